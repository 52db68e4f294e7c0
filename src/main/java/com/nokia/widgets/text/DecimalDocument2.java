package com.nokia.widgets.text;

/**
 * A decimal document that the range validators tell apart from
 * {@link DecimalDocument}: they write the bounds in their messages as whole
 * numbers for it, as for an {@link IntegerDocument}.
 */
public class DecimalDocument2 extends DecimalDocument {
}
