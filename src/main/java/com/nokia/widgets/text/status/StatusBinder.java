package com.nokia.widgets.text.status;

import com.nokia.widgets.Settings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Comparator;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.text.JTextComponent;

/**
 * Listens for property changes of a Swing component, reads its current value
 * and stores in a client property whether that value differs from a stored one.
 */
public abstract class StatusBinder implements PropertyChangeListener  {

    protected JComponent component;
    public static int changeCount = 0;

    private static Comparator<Object> defaultComparator = new NullSafeComparator();
    private static final String[] keys = { decode(""), decode(""), decode(""), decode(""), decode("") };
    public static StatusBinder createForTextComponent(JTextComponent component){
        return new TextComponentBinder(component);
    }

    public static StatusBinder createForSpinner(JSpinner spinner){
        return new SpinnerBinder(spinner);
    }

    public static StatusBinder createForComboBox(JComboBox combobox){
        return new ComboBoxBinder(combobox);
    }

    public static StatusBinder createForButton(AbstractButton button){
        return new ButtonBinder(button);
    }

    public StatusBinder(JComponent component){
        this.component = component;
    }

    protected void install(){
        this.component.addPropertyChangeListener(this);
    }

    protected void uninstall(){
        this.component.removePropertyChangeListener(this);
    }

    // The given component is ignored; this binder is simply uninstalled.
    public void detach(JComponent target) {
        uninstall();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if(keys[0].equals(evt.getPropertyName()) && !(evt.getNewValue() instanceof Boolean)){
            refresh();
        }
    }

    protected void refresh(){
        int statusChangeCount = changeCount;
                    // without this property set, clear the flag and stop
                    if (component.getClientProperty(keys[2])==null) {
                        this.component.putClientProperty(keys[3], null);
                        this.component.repaint();
                        return ;
                     }

                    Object value = readValue();
                    this.component.putClientProperty(keys[4], isDifferent(this.component, value));
                    this.component.repaint();

                    if (statusChangeCount != 0) {
                        Settings.toggleFlag = !Settings.toggleFlag;
                    }

    }
    public abstract Object readValue();
    private boolean isDifferent(JComponent component, Object value){
        Object referenceValue = component.getClientProperty(keys[1]);
        // without a stored value there is nothing to compare against
        if (referenceValue == null)
            return false;

        Comparator<Object> c = (Comparator<Object>)component.getClientProperty(com.nokia.widgets.WidgetConstants.VALUE_COMPARATOR_PROPERTY);
        if (c == null)
            c = defaultComparator;

        
        if (c.compare(referenceValue, value) == 0)
            return false;
        return true;
    }

    /**
     * Compares two values. If <br>
     * one value is smaller than the other a negative int is returned.<br>
     * If the two values are equal, 0 is returned,<br>
     * otherwise a positive int is returned. <br>
     */
    private static class NullSafeComparator implements Comparator<Object> {

        public int compare(Object o1, Object o2){

            if (o1 == null && o2 == null) {
                return 0;
            }
            if (o1 == null && o2 != null) {

                // an empty string counts as equal to null
                if ((o2.toString().length()) == 0) {
                    return 0;
                }
                return -1;
            }

            if (o1 != null && o2 == null) {


                // an empty string counts as equal to null
                if ((o1.toString().length()) == 0) {
                    return 0;
                }
                return 1;
            }

            //o1 != null && o2 != null at this point
            try {
                BigDecimal a = new BigDecimal(o1.toString());
                BigDecimal b = new BigDecimal(o2.toString());

                return a.compareTo(b);
            }
            catch (Exception e) {
               return o1.toString().compareTo(o2.toString());
            }
        }
    }

    // XOR-decodes an obfuscated key string
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 118;
                break;
            case 1:
                key = 27;
                break;
            case 2:
                key = 101;
                break;
            case 3:
                key = 60;
                break;
            default:
                key = 114;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
