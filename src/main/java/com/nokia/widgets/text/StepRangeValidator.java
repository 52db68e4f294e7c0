/*
 * Extends the range check so that the value must also equal the minimum plus a whole multiple of
 * the step. validate replaces the parent's version, computes the offset from the minimum in
 * BigDecimal and reuses isOutOfRange. On failure the message receives the value, the minimum, the
 * next allowed value (minimum plus step) and the maximum. The constructors reject a zero step.
 */
package com.nokia.widgets.text;

import java.math.BigDecimal;
import java.text.MessageFormat;

import javax.swing.text.BadLocationException;

import com.nokia.widgets.util.Messages;

/**
 * Range validator with definable step size.
 *
 *
 */
public class StepRangeValidator extends RangeValidator
{
  protected double step;
  protected int precision = -1;

  public StepRangeValidator(double minValue, double maxValue, double aStepSize)
  {
    super(minValue, maxValue);

    //check for a valid stepsize to avoid DivisionByZero exception later on
    if ( BigDecimal.valueOf(aStepSize).compareTo(BigDecimal.ZERO) == 0 )
      throw new java.lang.IllegalArgumentException(lookupStrings[1]);
    step = aStepSize;
  }

  public StepRangeValidator(double minValue, double maxValue, double aStepSize, int aPrecision)
  {
    // Chaining to the three-argument constructor keeps the zero-step check for this form too.
    this(minValue, maxValue, aStepSize);
    precision = aPrecision;
  }


  public void setStep(double aNewStepSize)
  {
    step = aNewStepSize;
  }

  public void setPrecision(int aNewPrecision)
  {
    precision = aNewPrecision;
  }

  @Override
  public void validate(ValidationInput objectToValidate) throws InvalidInputException
  {
    // The range 0 to getLength reads the whole document; a BadLocationException yields an
    // InvalidInputException without a message.
    String value; try { value = objectToValidate.getDocument().getText(0, objectToValidate.getDocument().getLength()); } catch (BadLocationException e) { throw new InvalidInputException(); }
    if (value.trim().length() == 0)
    {
      return; // empty input is accepted
    }
    try
    {
      // subtract() (immutability again) returns copy
      BigDecimal x = BigDecimal.valueOf(Double.parseDouble(value)).subtract(BigDecimal.valueOf(getMinValue()));

      // With minimum 0 and step 0.5, "1.5" leaves remainder 0.0, which compareTo treats as zero,
      // so it passes; "1.25" leaves 0.25 and fails.
      if (isOutOfRange(value) || x.remainder(BigDecimal.valueOf(step)).compareTo(BigDecimal.ZERO) != 0)
      {
        String errorTemplate = Messages.get(lookupStrings[0]);
        if (  objectToValidate.getDocument() != null
           && objectToValidate.getDocument() instanceof IntegerDocument
           || objectToValidate.getDocument() instanceof DecimalDocument2
           )
        {
          // For these document types the second allowed value is shown as the rounded minimum plus
          // the rounded step, such as 0 and 1 for minimum 0.4 and step 0.6.
          errorTemplate = MessageFormat.format(errorTemplate,  new Object[]
                                          { value, String.valueOf(Math.round(getMinValue())), String.valueOf(Math.round(getMinValue()) + Math.round(step)), String.valueOf(Math.round(getMaxValue())) });
        }
        String stepValString = String.valueOf(step);
        // The counters are taken from the string forms of the step and the minimum, and the larger
        // one sets the scale of the second allowed value.
        int precisionCounter = stepValString.substring(stepValString.indexOf("")).length()-1;
        String minValString = String.valueOf(getMinValue());
        int minPrecisionCounter = minValString.substring(minValString.indexOf("")).length()-1;
        // scale the second allowed value to the larger of both precisions
        errorTemplate = MessageFormat.format(errorTemplate,  new Object[]
                                                    { value, minValString, String.valueOf((new BigDecimal(getMinValue()+step)).setScale(Math.max(precisionCounter, minPrecisionCounter), BigDecimal.ROUND_HALF_UP)), String.valueOf(getMaxValue()) });

        throw new InvalidInputException(errorTemplate);
      }
    }
    catch(NumberFormatException e)
    {
      throw new InvalidInputException();
    }
  }
  
  private static final String[] lookupStrings;
  static {
    String[] s = new String[2];
    // Index 0 is the error message key, and index 1 is the message for the zero-step
    // IllegalArgumentException.
    s[0] = decode("");
    s[1] = decode("");
    lookupStrings = s;
  }

  // XORs every character with a key that cycles through five values
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length)
    {
      int key;
      switch (index % 5)
      {
        case 0:
          key = 6;
          break;
        case 1:
          key = 58;
          break;
        case 2:
          key = 83;
          break;
        case 3:
          key = 29;
          break;
        default:
          key = 83;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }
}
