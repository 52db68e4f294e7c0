// A short example: installs the look-and-feel through Swing and opens a frame with a few
// standard Swing components and a few of the library's widgets. See the README for how to run it.

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.widgets.datepicker.DatePicker;
import com.nokia.widgets.speedometer.Speedometer;
import com.nokia.widgets.table.EnhancedTable;
import com.nokia.widgets.table.RowMappingTableModel;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.RangeValidator;
import com.nokia.widgets.toggle.ToggleButton;

/**
 * Builds and shows a demo window on the Swing event thread. NokiaLookAndFeel is installed first,
 * so every component created afterwards gets that look's delegates. It then places a grid of
 * standard and library controls along the top, a two-column table in the centre and a speedometer
 * on the right. If the look and feel fails to install, the program stops before any window
 * appears.
 */
public class Demo {

    public static void main(String[] args) throws Exception {
        // invokeAndWait runs the whole setup on the event dispatch thread and blocks main until it
        // finishes. An exception thrown inside comes back out as an InvocationTargetException,
        // which main passes on through its throws clause.
        SwingUtilities.invokeAndWait(() -> {
            try {
                UIManager.setLookAndFeel(new NokiaLookAndFeel());
            } catch (Exception e) {
                // setLookAndFeel throws checked exceptions, which a Runnable can't declare, so
                // they are wrapped in an unchecked one.
                throw new IllegalStateException(e);
            }
            // Zero rows with two columns lets the grid grow by rows: the seven controls below fill
            // four rows, with one empty cell in the last, and they are spaced 8 pixels apart.
            JPanel controls = new JPanel(new GridLayout(0, 2, 8, 8));
            controls.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            controls.add(new JButton("Button"));
            controls.add(new JCheckBox("Check box"));
            controls.add(new JComboBox<>(new String[] {"One", "Two", "Three"}));
            controls.add(new JSlider());
            PTextField number = new PTextField("", 10);
            number.setClearable(true);
            number.addValidator(new RangeValidator(0, 100));
            controls.add(number);
            controls.add(new DatePicker());
            controls.add(new ToggleButton("Switch"));

            DefaultTableModel data = new DefaultTableModel(
                    new Object[][] {{"Oslo", 3}, {"Espoo", 1}, {"Tampere", 2}}, new Object[] {"City", "Rank"});
            EnhancedTable table = new EnhancedTable(new RowMappingTableModel(data));

            JFrame frame = new JFrame("Demo");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(controls, BorderLayout.NORTH);
            frame.add(new JScrollPane(table), BorderLayout.CENTER);
            frame.add(new Speedometer<Integer>(40, 0, 100), BorderLayout.EAST);
            frame.setSize(900, 560);
            // Passing null centres the frame on the screen; it comes after setSize so that the
            // centring uses the final size.
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }
}
