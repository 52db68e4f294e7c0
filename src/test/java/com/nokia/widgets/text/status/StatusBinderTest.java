/*
 * Checks that StatusBinder keeps a Boolean client property on a bound component that tells whether
 * its current value differs from a reference value held under another client property. The private
 * key array of StatusBinder is read once by reflection. The tests store the reference under
 * keys[1] and read the flag under keys[4]. They cover text fields, combo boxes, spinners and
 * buttons, detaching, and a comparator set on the component.
 */
package com.nokia.widgets.text.status;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Comparator;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.widgets.WidgetConstants;

class StatusBinderTest {

    static String[] keys;

    @BeforeAll
    static void keys() throws Exception {
        // The field must be static, since it is read with a null owner; if StatusBinder renames
        // it, every test here fails with NoSuchFieldException.
        Field f = StatusBinder.class.getDeclaredField("keys");
        f.setAccessible(true);
        keys = (String[]) f.get(null);
    }

    static Object differs(JComponent c) {
        return c.getClientProperty(keys[4]);
    }

    @Test
    void textComponentFlagFollowsEdits() {
        JTextField tf = new JTextField("1");
        StatusBinder b = StatusBinder.createForTextComponent(tf);
        // Setting the reference after binding already sets the flag; the test expects text "1" and
        // reference "1.0" to count as equal.
        tf.putClientProperty(keys[1], "1.0");
        assertEquals(Boolean.FALSE, differs(tf));
        tf.setText("12");
        assertEquals(Boolean.TRUE, differs(tf));
        b.detach(tf);
        tf.putClientProperty(keys[1], null);
        tf.setText("x");
        assertNull(differs(tf));

        // A comparator that calls every pair equal, set before binding, makes "x" and "y" count as
        // the same value.
        Comparator<Object> same = (x, y) -> 0;
        tf.putClientProperty(WidgetConstants.VALUE_COMPARATOR_PROPERTY, same);
        StatusBinder.createForTextComponent(tf);
        tf.putClientProperty(keys[1], "x");
        tf.setText("y");
        assertEquals(Boolean.FALSE, differs(tf));
    }

    @Test
    void comboBoxSpinnerAndButtonFlagFollowEdits() {
        // the reference and the flag share one hidden key: only a change away from the reference shows
        JComboBox<String> combo = new JComboBox<>(new String[] {"1", "2"});
        StatusBinder.createForComboBox(combo);
        combo.putClientProperty(keys[1], "1.0");
        combo.setSelectedItem("2");
        assertEquals(Boolean.TRUE, differs(combo));

        JSpinner spinner = new JSpinner();
        StatusBinder.createForSpinner(spinner);
        spinner.putClientProperty(keys[1], 0);
        assertEquals(Boolean.FALSE, differs(spinner));
        spinner.setValue(3);
        assertEquals(Boolean.TRUE, differs(spinner));

        JRadioButton button = new JRadioButton("r", true);
        StatusBinder.createForButton(button);
        button.putClientProperty(keys[1], "x");
        button.setSelected(false);
        assertEquals(Boolean.TRUE, differs(button));
        button.setSelected(true);
    }
}
