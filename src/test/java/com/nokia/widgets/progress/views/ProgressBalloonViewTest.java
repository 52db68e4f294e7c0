/*
 * Tests a view that turns a ProgressModel2 task tree into labelled rows with state icons, plus an
 * optional progress bar, status text, counts and buttons. It can also pop balloon windows anchored
 * below rows. Each test builds a model, constructs the view, changes items and calls flush, shared
 * with ProgressPanelTest, so model changes reach the view before the asserts. The look and feel is
 * set once for the class and restored afterwards. The static BaseProgressPanel.counter is reset in
 * finally so other tests are not affected.
 */
package com.nokia.widgets.progress.views;

import static com.nokia.widgets.progress.views.ProgressPanelTest.find;
import static com.nokia.widgets.progress.views.ProgressPanelTest.flush;
import static com.nokia.widgets.progress.views.ProgressPanelTest.texts;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.widgets.balloon.BalloonTip;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.progress.ProgressConfig;
import com.nokia.widgets.progress.models.ProgressItem;
import com.nokia.widgets.progress.models.ProgressModel2;

class ProgressBalloonViewTest {

    /**
     * Holds the look and feel in place before this class runs, so restore can put it back.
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

    /** Tasks a (a1 done, a2 running) and b. */
    static ProgressModel2 tasks() {
        // Item states are plain numbers here: 3 shows the done icon and 1 the running icon, as the
        // first test checks; 5 later gives the error icon.
        ProgressModel2 m = new ProgressModel2();
        m.addItem(null, "a", "A");
        m.addItem(null, "b", "B");
        m.addItem("a", "a1", "A1").setState(3);
        m.addItem("a", "a2", "A2").setState(1);
        return m;
    }

    /**
     * Finds a row by component name, which the view sets to the item name; null when the item has
     * no row, for example when it is hidden.
     */
    static JLabel row(ProgressBalloonView v, String name) {
        for (JLabel l : find(v, JLabel.class)) {
            if (name.equals(l.getName())) {
                return l;
            }
        }
        return null;
    }

    /**
     * The exact-class match counts visible plain JWindow instances, which is how balloons appear;
     * subclasses are left out.
     */
    static List<JWindow> balloons() {
        List<JWindow> shown = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w.getClass() == JWindow.class && w.isVisible()) {
                shown.add((JWindow) w);
            }
        }
        return shown;
    }

    /**
     * Polls up to 100 times at 20 ms, about two seconds, then asserts, so a timeout fails the
     * test.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void rowsPerVisibleItemWithIconIndentAndCounts() throws Exception {
        ProgressModel2 m = tasks();
        m.setShowsProgress(true);
        m.setStatusText("Working");
        ProgressBalloonView v = new ProgressBalloonView(new ProgressConfig(m, null));
        assertSame(IconFactory.doneIcon(), row(v, "a1").getIcon());
        assertSame(IconFactory.runningIcon(), row(v, "a2").getIcon());
        // getItems lists items in tree order a, a1, a2, b, so index 1 is the child a1, indented by
        // 22; index 3 is b and index 2 is a2 below.
        assertEquals(22, v.computeIndent(m.getItems().get(1)));
        assertEquals("a a1 a2 b", String.join(" ", v.labels.stream().map(l -> ((JLabel) l).getName()).toList()));
        // This combined string starts with the parent's text; renaming item a changes its start,
        // as balloonsOnRows checks after dispose.
        assertTrue(texts(v).contains("A22 A2"));
        // showsProgress adds exactly one progress bar; buttons are off by default, so there are
        // none.
        assertEquals(1, find(v, JProgressBar.class).size());
        assertTrue(texts(v).contains("Working"));
        assertTrue(find(v, JButton.class).isEmpty());

        // Hiding b and setting a2 to state 5 take effect on flush: b loses its row and a2 gets the
        // error icon.
        m.getItems().get(3).setVisible(false);
        m.getItems().get(2).setState(5);
        flush();
        assertNull(row(v, "b"));
        assertSame(IconFactory.errorIcon(), row(v, "a2").getIcon());
        v.dispose();
    }

    @Test
    void withTheCounterOnRowsAndFooterAreAsWithoutItAndAViewWithoutBalloonsDisposes() throws Exception {
        ProgressModel2 m = tasks();
        m.getItems().get(3).setVisible(false);
        m.setShowsProgress(true);
        BaseProgressPanel.counter = 1;
        try {
            ProgressBalloonView v = new ProgressBalloonView(new ProgressConfig(m, null));
            assertNull(row(v, "b"));
            assertTrue(texts(v).contains("A22 A2"));
            assertFalse(texts(v).contains("A"), "one text for the parent");
            // The minimum height is 55 both here and in the many-items test below, where the
            // footer holds more.
            assertEquals(55, v.container.getMinimumSize().height);
            m.getItems().forEach(item -> item.setVisible(false));
            flush();
            // With every item hidden, refreshing from index 0 leaves no rows.
            v.refreshItems(0);
            assertTrue(v.labels.isEmpty());
            v.dispose();
        } finally {
            BaseProgressPanel.counter = 0;
        }
    }

    /** Whether the up and the down arrow show. */
    static List<Boolean> arrows(ProgressBalloonView v) {
        List<Object> icons = find(v.itemsPanel, JLabel.class).stream().map(l -> (Object) l.getIcon()).toList();
        return List.of(icons.contains(v.moreAboveIcon), icons.contains(v.moreBelowIcon));
    }

    @Test
    void footerByModelFlagsAndArrowsWhenMany() throws Exception {
        ProgressModel2 m = new ProgressModel2();
        for (int i = 0; i < 20; i++) {
            // Five items done and fifteen in state 0 give the 5/20 count checked below.
            m.addItem(null, "t" + i, "T" + i).setState(i < 5 ? 3 : 0);
        }
        m.setScrollable(true);
        m.setShowsDetails(true);
        m.setShowsButtons(true);
        ProgressBalloonView v = new ProgressBalloonView(new ProgressConfig(m, null));
        // Of 20 items, 17 get rows at once; at the top only the down arrow shows.
        assertEquals(17, v.labels.size());
        assertEquals(List.of(false, true), arrows(v));
        // Starting at index 2 puts t2 first, with items both above and below, so both arrows show.
        v.refreshItems(2);
        assertEquals("t2", ((JLabel) v.labels.get(0)).getName());
        assertEquals(List.of(true, true), arrows(v));
        // Index 10 is clamped: 17 rows from t3 end at t19, the last item, so t3 comes first and
        // only the up arrow shows.
        v.refreshItems(10);
        assertEquals("t3", ((JLabel) v.labels.get(0)).getName());
        assertEquals(List.of(true, false), arrows(v));
        assertEquals(1, find(v, JProgressBar.class).size());
        assertTrue(texts(v).contains("5/20"));
        // showsButtons adds one button; showsDetails gives the done-over-total text above.
        assertEquals(1, find(v, JButton.class).size());
        assertEquals(55, v.container.getMinimumSize().height);
    }

    @Test
    void scrollableListWithFewItems() {
        ProgressModel2 m = tasks();
        m.setScrollable(true);
        ProgressBalloonView v = new ProgressBalloonView(new ProgressConfig(m, null));
        // With only four items the scrollable list builds all four rows.
        assertEquals(4, v.labels.size());
    }

    @Test
    void balloonsOnRows() throws Exception {
        ProgressModel2 m = tasks();
        m.setShowsProgress(true);
        JFrame f = new JFrame();
        ProgressBalloonView v = new ProgressBalloonView(new ProgressConfig(m, null));
        try {
            f.add(v);
            f.pack();
            f.setVisible(true);
            // The frame must be packed and visible so the rows have screen positions for placing
            // balloons.
            assertTrue(v.itemsPanel.getHeight() > 0 && v.container.getHeight() > 0);
            SwingUtilities.invokeAndWait(() -> v.addBalloon("a2", "Title", "Text", 0));
            flush();
            waitFor(() -> balloons().size() == 1);
            JWindow w = balloons().get(0);
            assertTrue(texts(w.getContentPane()).containsAll(List.of("Title", "Text")));
            JLabel a2 = row(v, "a2");
            Point p = a2.getLocationOnScreen();
            // A balloon is placed at the horizontal middle of its row's bottom edge.
            assertEquals(new Point(p.x + a2.getWidth() / 2, p.y + a2.getHeight()), w.getLocation());

            List<ActionEvent> runs = new ArrayList<>();
            SwingUtilities.invokeAndWait(() -> v.addBalloonWithAction("b", "T2", "X2", 0, new AbstractAction("Go") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    runs.add(e);
                }
            }));
            flush();
            waitFor(() -> balloons().size() == 2);
            // The new balloon is whichever one is not w.
            JWindow withAction = balloons().stream().filter(x -> x != w).findFirst().get();
            find(withAction.getContentPane(), JButton.class).get(0).doClick();
            assertEquals(1, runs.size());
            // Clicking the balloon's button runs the action once and hides that balloon.
            assertFalse(withAction.isVisible());

            // A ready BalloonTip is attached to row a; the count reaches 2 and then drops back to
            // 1 when that tip closes by itself.
            SwingUtilities.invokeAndWait(() -> v.putBalloon("a", new BalloonTip(v, f, "Soon", "Gone", 50)));
            waitFor(() -> balloons().size() == 2);
            waitFor(() -> balloons().size() == 1);
            SwingUtilities.invokeAndWait(v::hideAllBalloons);
            assertTrue(balloons().isEmpty());

            SwingUtilities.invokeAndWait(() -> v.addBalloon("a1", "T3", "X3", 0));
            waitFor(() -> balloons().size() == 1);
            // After dispose no balloons stay open, and the view no longer follows model changes,
            // as the rename below shows.
            SwingUtilities.invokeAndWait(v::dispose);
            flush();
            assertTrue(balloons().isEmpty());
            m.getItems().get(0).setText("Changed");
            flush();
            assertFalse(texts(v).contains("Changed22 A2"));
        } finally {
            v.hideAllBalloons();
            f.dispose();
        }
    }

    @Test
    void renderHookAndViewEvents() {
        List<String> rendered = new ArrayList<>();
        ProgressModel2 m = tasks();
        // onItemRendered runs once per row, in row order, while the view is built.
        ProgressBalloonView v = new ProgressBalloonView(new ProgressConfig(m, null)) {
            @Override
            protected void onItemRendered(ProgressItem item) {
                rendered.add(item.getName());
            }
        };
        assertEquals(List.of("a", "a1", "a2", "b"), rendered);
        List<PropertyChangeEvent> events = new ArrayList<>();
        v.addPropertyChangeListener(events::add);
        // An image update reaches listeners as a single property change whose new value is a
        // ViewEvent.
        v.imageUpdate(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), 0, 0, 0, 1, 1);
        assertEquals(1, events.size());
        assertTrue(events.get(0).getNewValue() instanceof ViewEvent);
        assertTrue(v.getAccessibleContext() instanceof ProgressBalloonView.AccessibleProgressView);
    }
}
