/*
 * Checks that a progress panel built from a model and an optional action mirrors the model into
 * its child components: range, value, detail texts, the indeterminate flag and the state. Each
 * test changes the model, then calls flush so that queued event-thread updates have run before
 * find and texts search the component tree. The custom look and feel is installed once before all
 * tests, and the earlier one is put back afterwards so other test classes keep theirs.
 */
package com.nokia.widgets.progress.views;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.widgets.progress.ProgressConfig;
import com.nokia.widgets.progress.models.ProgressModel;

class ProgressPanelTest {

    /**
     * Look and feel that was active before this class ran; saved in laf and restored in restore.
     */
    static LookAndFeel previous;

    @BeforeAll
    static void laf() throws Exception {
        previous = UIManager.getLookAndFeel();
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    @AfterAll
    static void restore() throws Exception {
        UIManager.setLookAndFeel(previous);
    }

    /**
     * Posts an empty task and waits for it, so every update the panel queued on the event thread
     * before this call has already run.
     */
    static void flush() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Walks the tree depth first, parent before children, so a matching container is both
     * collected and searched. For a panel holding a single bar, get(0) in the tests returns that
     * bar.
     */
    static <T extends Component> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Label texts in the same depth-first order; the tests only use contains, so the order does
     * not affect them.
     */
    static List<String> texts(Container c) {
        List<String> texts = new ArrayList<>();
        for (JLabel l : find(c, JLabel.class)) {
            texts.add(l.getText());
        }
        return texts;
    }

    @Test
    void barPanelFollowsTheModel() throws Exception {
        ProgressModel model = new ProgressModel();
        model.setActionButton(true);
        model.setShowsPrimaryDetails(true);
        model.setShowsSecondaryDetails(true);
        model.setPrimaryDetails("Files", "3");
        model.setRange(0, 200);
        model.setValue(50);
        List<ActionEvent> clicks = new ArrayList<>();
        // The action records each event so the click below can be counted, and its name is
        // expected as the button text.
        ProgressPanel p = new ProgressPanel(new ProgressConfig(model, new AbstractAction("Stop") {
            @Override
            public void actionPerformed(ActionEvent e) {
                clicks.add(e);
            }
        }));
        flush();
        JProgressBar bar = find(p, JProgressBar.class).get(0);
        assertSame(bar, p.progressBar);
        assertEquals(200, bar.getMaximum());
        assertEquals(50, bar.getValue());
        // Range 0 to 200 with value 50 must appear as bar maximum 200 and bar value 50, and the
        // primary details pair must appear as two labels.
        assertTrue(texts(p).containsAll(List.of("Files", "3")));

        model.setValue(120);
        model.setSecondaryDetails("Left", "9");
        flush();
        assertEquals(120, bar.getValue());
        assertTrue(texts(p).containsAll(List.of("Left", "9")));

        JButton button = find(p, JButton.class).get(0);
        assertEquals("Stop", button.getText());
        // doClick runs the action synchronously, so the count is checked without flushing.
        button.doClick();
        assertEquals(1, clicks.size());

        model.setIndeterminate(true);
        flush();
        assertTrue(bar.isIndeterminate());
        // State 2 must drop the indeterminate look and disable the panel, the bar and the button
        // together.
        model.setState(2);
        flush();
        assertFalse(bar.isIndeterminate());
        assertFalse(p.isEnabled() || bar.isEnabled() || button.isEnabled());
        // Returning to state 1 re-enables the panel and shows the bar full, with its value equal
        // to its maximum.
        model.setState(1);
        flush();
        assertTrue(p.isEnabled() && button.isEnabled());
        assertEquals(bar.getMaximum(), bar.getValue());
    }

    @Test
    void compactPanelShowsStatusAndState() throws Exception {
        ProgressModel model = new ProgressModel();
        // No range or value is set here, and the compact panel is expected to start indeterminate.
        model.setCompact(true);
        model.setStatusText("Copying");
        model.setShowsSecondaryDetails(true);
        ProgressPanel p = new ProgressPanel(new ProgressConfig(model, null));
        flush();
        assertTrue(texts(p).contains("Copying"));
        JProgressBar bar = p.progressBar;
        assertTrue(bar.isIndeterminate());
        model.setStatusText("Done");
        model.setState(1);
        flush();
        assertTrue(texts(p).contains("Done"));
        assertFalse(bar.isIndeterminate());
        assertEquals(bar.getMaximum(), bar.getValue());

        model.setShowsSecondaryDetails(false);
        model.setState(2);
        // Built from the same model after state 2 with secondary details off, the panel has no bar
        // at all and shows its disabled icon.
        ProgressPanel iconOnly = new ProgressPanel(new ProgressConfig(model, null));
        flush();
        assertNull(iconOnly.progressBar);
        assertFalse(iconOnly.isEnabled());
        assertSame(iconOnly.disabledIcon, iconOnly.iconLabel.getIcon());
    }

    @Test
    void percentageCountsFromTheMinimum() throws Exception {
        ProgressModel model = new ProgressModel();
        model.setStringPainted(true);
        // Worked example: value 100 in the range 50 to 150 is (100 - 50) / (150 - 50) = 50
        // percent, whereas counting from zero would give 100 / 150.
        model.setRange(50, 150);
        model.setValue(100);
        ProgressPanel p = new ProgressPanel(new ProgressConfig(model, null));
        flush();
        assertTrue(p.progressBar.isStringPainted());
        assertEquals("50", p.progressBar.getString());
    }
}
