/*
 * Exercises the chart panel end to end: building the title, plot, axis labels and legend from axis
 * models and data sets; keeping axes in step with the data and with a listened data set;
 * rebuilding the plot when properties or axis ranges change; exporting images, clipboard text and
 * CSV; drag zooming with undo buttons; and detaching on clear or reset. Helpers build a two-series
 * data set, walk the component tree to find legend entries, plots and dialogs, and dispatch
 * synthetic mouse events. The look and feel is installed once before all tests. Each test that
 * shows the panel stores its frame in the instance field, so the after-each hook can dispose it.
 */
package com.nokia.widgets.chart.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.test.UserInput;
import com.nokia.widgets.chart.AxisFactory;
import com.nokia.widgets.chart.ChartView;
import com.nokia.widgets.chart.GraphRenderer;
import com.nokia.widgets.chart.data.DataSeries;
import com.nokia.widgets.chart.data.DataSet;
import com.nokia.widgets.chart.data.DateDataSeries;
import com.nokia.widgets.labels.TitleLabel;

class ChartPanelTest {

    /** A renderer that counts what reaches it. */
    static class Recorder implements GraphRenderer, MouseMotionListener {
        /**
         * Holds the view passed to setChart, so a test can assert that the panel hands itself to
         * each renderer it is given.
         */
        ChartView chart;
        /**
         * Raised once per paint call; toImage on a chart with two models is expected to raise it
         * by two.
         */
        int painted;
        /**
         * Counts mouseMoved calls only; dragged events are ignored.
         */
        int moved;

        public void setChart(ChartView c) {
            chart = c;
        }

        public void paint(Graphics2D g, GraphModel m, GraphPanel p) {
            painted++;
        }

        public void mouseMoved(MouseEvent e) {
            moved++;
        }

        public void mouseDragged(MouseEvent e) {
        }
    }

    private JFrame frame;

    @BeforeAll
    static void laf() throws Exception {
        UIManager.setLookAndFeel(new NokiaLookAndFeel());
    }

    @AfterEach
    void dispose() throws Exception {
        // Tests that never call show leave frame null, so nothing is disposed for them.
        if (frame != null) {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /**
     * Boxes the arguments in order into a mutable list, so series and axes can be built from
     * literals; nums(1, 2, 3) gives [1.0, 2.0, 3.0].
     */
    static List<Double> nums(double... v) {
        List<Double> l = new ArrayList<Double>();
        for (double d : v) {
            l.add(d);
        }
        return l;
    }

    static DataSeries series(String name, List<Double> x, List<Double> y) {
        return DataSeries.create(name, null, x, y);
    }

    /**
     * Builds a fresh set on each call, so a test that changes it does not affect another: A has y
     * 10, 20, 30 and B has y 5, 6, 7, both over x 1, 2, 3.
     */
    static DataSet data() {
        return new DataSet(new DataSeries[] {series("A", nums(1, 2, 3), nums(10, 20, 30)),
            series("B", nums(1, 2, 3), nums(5, 6, 7))});
    }

    /**
     * The first number of each axis is the slot that getAxis reads back: 0 for the left Y, 1 for
     * the right axis, 2 for X. After the data is set with a LineRenderer, updateAxes refills the
     * axes from that data.
     */
    static ChartPanel chart(DataSet ds) {
        ChartPanel cp = new ChartPanel("T", AxisFactory.createNumberAxis(2, "X", ds.getXValues()),
                AxisFactory.createNumberAxis(0, "Y", ds.getYValues()), null);
        cp.setDataSet(ds, true, new LineRenderer(), true);
        cp.updateAxes(ds);
        return cp;
    }

    /**
     * Adds the panel to a new 700 by 450 frame on the event thread and records the frame so that
     * dispose closes it after the test.
     */
    ChartPanel show(ChartPanel cp) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.add(cp);
            frame.setSize(700, 450);
            frame.setVisible(true);
        });
        return cp;
    }

    /**
     * Depth-first search below c that returns matches in component order. Matches are searched
     * into as well, so nested matches are found; c itself is never tested.
     */
    static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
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
     * Legend texts in tree order, which the tests compare against the order of the series.
     */
    static List<String> legend(ChartPanel cp) {
        List<String> names = new ArrayList<String>();
        for (LegendEntry e : find(cp, LegendEntry.class)) {
            names.add(e.getText());
        }
        return names;
    }

    /**
     * Returns the first component of the type in any showing window, or null while none is up.
     * This lets tests poll for dialogs and popup menus that open asynchronously.
     */
    static <T extends Component> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && !find(w, type).isEmpty()) {
                return find(w, type).get(0);
            }
        }
        return null;
    }

    /**
     * Dispatches one event at (x, 20) directly to c on the event thread. The BUTTON1 down mask is
     * set only for button 1, so a drag carries a pressed left button while a move carries no
     * button.
     */
    static void mouse(Component c, int id, int x, int button) throws Exception {
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : 0, x, 20, 1, false, button)));
    }

    @Test
    void constructorBuildsTitlePlotAxisLabelsAndLegend() throws Exception {
        AxisModel x = AxisFactory.createNumberAxis(2, "X", nums(1, 2, 3));
        // A range on X is what leads the panel to build the single title-label row asserted below.
        x.addRange(1.0, 2.0);
        ChartPanel cp = new ChartPanel("T", x, AxisFactory.createNumberAxis(0, "Y", nums(5, 30)),
                AxisFactory.createNumberAxis(1, "R", nums(0, 1)));
        assertEquals(1, find(cp, GraphPanel.class).size());
        assertEquals(1, find(cp, TitleLabel.class).size(), "swatch row shown for an axis with ranges");
        List<String> texts = new ArrayList<String>();
        for (JLabel l : find(cp, JLabel.class)) {
            texts.add(l.getText());
        }
        assertTrue(texts.containsAll(Arrays.asList("T", "X", "Y", "R")), texts.toString());
        assertEquals(2, find(cp, AxisLabel.class).size());
        assertTrue(legend(cp).isEmpty());
        DataSet ds = data();
        ((DataSeries) ds.getSeries().get(0)).setStyle(Color.RED);
        // The first series is styled red beforehand, so its drawing can be counted by exact pixel
        // colour even though no renderer is given here.
        cp.setDataSet(ds, true, null, false);
        assertEquals(Arrays.asList("A", "B"), legend(cp));
        show(cp);
        // Validating first lays out the plot, so its bounds are real before the image is cropped
        // to them.
        SwingUtilities.invokeAndWait(() -> frame.validate());
        GraphPanel plot = find(cp, GraphPanel.class).get(0);
        // Crops the whole-panel image to the plot's bounds, so only pixels inside the plot are
        // counted.
        BufferedImage img = UserInput.onEdt(() -> ((BufferedImage) cp.toImage()).getSubimage(plot.getX(), plot.getY(), plot.getWidth(), plot.getHeight()));
        assertTrue(red(img) > 100, "the plain renderer draws the series as a line: " + red(img));
    }

    static int red(BufferedImage img) {
        // Counts pixels whose RGB equals Color.RED exactly; a pixel of any other shade is not
        // counted.
        int red = 0;
        for (int px = 0; px < img.getWidth(); px++) {
            for (int py = 0; py < img.getHeight(); py++) {
                red += img.getRGB(px, py) == Color.RED.getRGB() ? 1 : 0;
            }
        }
        return red;
    }

    @Test
    void aChartWithoutAxesBuildsAndDrawsItsSeries() throws Exception {
        DataSet ds = data();
        ((DataSeries) ds.getSeries().get(0)).setStyle(Color.RED);
        // Built on the event thread with null for all three axes, to show that the series still
        // draws without any axis model.
        ChartPanel cp = show(UserInput.onEdt(() -> {
            ChartPanel c = new ChartPanel("T", null, null, null);
            c.setDataSet(ds, true, new LineRenderer(), true);
            c.updateAxes(ds);
            return c;
        }));
        // Lets queued painting finish, so the screen capture below sees the drawn series.
        UserInput.idle();
        GraphPanel plot = find(cp, GraphPanel.class).get(0);
        // Reads real screen pixels this time, rather than an offscreen image.
        assertTrue(red(UserInput.robot().createScreenCapture(UserInput.screenBounds(plot))) > 100);
    }

    @Test
    void feedingSeriesUpdatesModelsLegendAndPlot() throws Exception {
        ChartPanel cp = chart(data());
        Recorder r = new Recorder();
        // With an explicit renderer, the panel calls setChart on it with itself, and toImage
        // paints each of the two models through it once.
        cp.setDataSet(data(), true, r, false);
        assertSame(cp, r.chart);
        assertEquals(Arrays.asList("A", "B"), legend(cp));
        cp.toImage();
        assertEquals(2, r.painted, "each model drawn through its renderer");

        Recorder own = new Recorder();
        // Of the two series given with no renderer argument, the test expects one graph model,
        // drawn by the date series' own renderer, which also receives the panel.
        DateDataSeries dates = new DateDataSeries("D", null, Arrays.asList(new Date(0), new Date(1000)), nums(1, 2), own);
        cp.setDataSet(new DataSet(new DataSeries[] {dates, series("N", nums(1), nums(1))}), true, false);
        assertEquals(1, cp.getGraphModels().size());
        assertSame(own, cp.getGraphModels().get(0).getRenderer());
        assertSame(cp, own.chart);

        // The legend follows the replacement and the addition, and removeGraphModel finds the
        // model by series name.
        cp.setGraphModels(new ArrayList<GraphModel>(Arrays.asList(new GraphModel(series("P", nums(1), nums(1)), true, null))));
        cp.addGraphModel(new GraphModel(series("Q", nums(1), nums(2)), true, null));
        assertEquals(Arrays.asList("P", "Q"), legend(cp));
        cp.removeGraphModel("P");
        assertEquals(Arrays.asList("Q"), legend(cp));
        // A model created with a null renderer is expected to end up with a LineRenderer.
        assertTrue(cp.getGraphModels().get(0).getRenderer() instanceof LineRenderer);
    }

    @Test
    void updateAxesPicksTheAxisByValueType() {
        ChartPanel cp = chart(data());
        // Y holds the sorted union of both series' y values: 10, 20, 30 and 5, 6, 7 give 5, 6, 7,
        // 10, 20, 30.
        AxisModel y = (AxisModel) cp.getAxis(0);
        assertEquals("Y", y.getTitle());
        assertEquals(nums(5, 6, 7, 10, 20, 30), y.getValues());
        assertEquals(NumberFormat.getNumberInstance().format(2.5), y.format(2.5));

        // Dates given out of order, one day apart, come back sorted on the X axis, which keeps its
        // title and formats values in the short date-time style.
        Date d1 = new Date(86400000L);
        Date d0 = new Date(0);
        cp.updateAxes(new DataSet(new DataSeries[] {new DateDataSeries("D", null, Arrays.asList(d1, d0), nums(1, 2), null)}));
        AxisModel x = (AxisModel) cp.getAxis(2);
        assertEquals(Arrays.asList(d0, d1), x.getValues());
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(d0), x.format(d0));
        assertEquals("X", x.getTitle());

        // Long y values switch Y to integer formatting, and string x values give an X axis sorted
        // to a, b whose format returns the value unchanged.
        cp.updateAxes(new DataSet(new DataSeries[] {DataSeries.create("L", null, Arrays.asList("b", "a"),
                Arrays.asList(3000L, 1000L))}));
        assertEquals(Arrays.asList(1000L, 3000L), ((AxisModel) cp.getAxis(0)).getValues());
        assertEquals(NumberFormat.getIntegerInstance().format(3000L), ((AxisModel) cp.getAxis(0)).format(3000L));
        assertEquals(Arrays.asList("a", "b"), ((AxisModel) cp.getAxis(2)).getValues());
        assertEquals("b", ((AxisModel) cp.getAxis(2)).format("b"));
    }

    @Test
    void listenedDataSetShowsAddedRemovedAndChangedSeries() {
        // The panel listens to the data set it was built from, so adding, removing and re-adding a
        // series updates the legend and the axes without any further calls.
        DataSet ds = data();
        ChartPanel cp = chart(ds);
        DataSeries c = series("C", nums(4), nums(40));
        ds.addSeries(c);
        assertEquals(Arrays.asList("A", "B", "C"), legend(cp));
        // The new x value 4.0 lands at index 3, after 1, 2 and 3.
        assertEquals(4.0, ((AxisModel) cp.getAxis(2)).getValues().get(3));
        ds.removeSeries(c);
        assertEquals(Arrays.asList("A", "B"), legend(cp));
        // A new series named A takes the place of the first model, and its largest y, 99, becomes
        // the last Y value.
        DataSeries a2 = series("A", nums(1, 2), nums(99, 98));
        ds.addSeries(a2);
        assertSame(a2, cp.getGraphModels().get(0).getSeries());
        assertEquals(99.0, ((AxisModel) cp.getAxis(0)).getValues().get(((AxisModel) cp.getAxis(0)).getValues().size() - 1));
    }

    @Test
    void axesApiRoutesByTypeAndTheChartFollowsTheAxesItHolds() {
        ChartPanel cp = chart(data());
        AxisModel right = AxisFactory.createNumberAxis(1, "R", nums(0, 1));
        // setAxis routes by the axis's own number, so an axis made with 1 lands in the right-hand
        // slot.
        cp.setAxis(right);
        assertSame(right, cp.getAxis(1));
        GraphPanel plot = find(cp, GraphPanel.class).get(0);
        AxisModel x2 = AxisFactory.createNumberAxis(2, "X2", nums(1, 3));
        cp.setXAxisModel(x2);
        assertTrue(find(cp, JLabel.class).stream().anyMatch(l -> "X2".equals(l.getText())));
        assertSame(plot, find(cp, GraphPanel.class).get(0), "the setters don't rebuild");
        // The X label changed at once while the plot instance stayed the same; an explicit
        // axisChanged call is what replaces the GraphPanel.
        cp.axisChanged(x2);
        assertNotSame(plot, find(cp, GraphPanel.class).get(0));

        // After x3 replaces the old axis, a range added to the old one no longer reaches the
        // panel, while a range on x3 adds the title-label row.
        AxisModel old = (AxisModel) cp.getAxis(2);
        AxisModel x3 = AxisFactory.createNumberAxis(2, "X3", nums(1, 3));
        cp.setAxis(x3);
        old.addRange(1.0, 2.0);
        assertTrue(find(cp, TitleLabel.class).isEmpty(), "a replaced axis no longer rebuilds the chart");
        x3.addRange(1.0, 2.0);
        assertEquals(1, find(cp, TitleLabel.class).size(), "the new axis does");
    }

    @Test
    void axisModelsSetThroughTheSettersRebuildTheChartWhenTheirRangesChange() throws Exception {
        ChartPanel cp = show(chart(data()));
        AxisModel old = (AxisModel) cp.getAxis(2);
        AxisModel x = AxisFactory.createNumberAxis(2, "X2", nums(1, 3));
        AxisModel y = AxisFactory.createNumberAxis(0, "Y2", nums(5, 30));
        AxisModel r = AxisFactory.createNumberAxis(1, "R2", nums(0, 1));
        GraphPanel plot = find(cp, GraphPanel.class).get(0);
        // All three setters run on the event thread, and then a range is added to the replaced X
        // model.
        UserInput.onEdt(() -> {
            cp.setXAxisModel(x);
            cp.setYLeftAxisModel(y);
            cp.setYRightAxisModel(r);
            old.addRange(1.0, 2.0);
        });
        assertSame(plot, find(cp, GraphPanel.class).get(0), "the replaced model no longer rebuilds the chart");
        // Each newly set model (left Y, right Y and X) must replace the plot when it gains a
        // range.
        for (AxisModel m : new AxisModel[] {y, r, x}) {
            GraphPanel before = find(cp, GraphPanel.class).get(0);
            UserInput.onEdt(() -> m.addRange(1.0, 2.0));
            assertNotSame(before, find(cp, GraphPanel.class).get(0), m.getTitle());
        }
        // Polls until the title-label row built from these ranges is on screen.
        UserInput.waitFor(() -> find(cp, TitleLabel.class).get(0).isShowing());
    }

    @Test
    void propertiesTitleRepaintSwitchesAndLegendEditing() throws Exception {
        ChartPanel cp = chart(data());
        GraphPanel plot = find(cp, GraphPanel.class).get(0);
        // Setting a property rebuilds the plot, while setting an equal value again keeps the same
        // plot.
        cp.setProperty("k", 1);
        assertEquals(1, cp.getProperty("k"));
        GraphPanel rebuilt = find(cp, GraphPanel.class).get(0);
        assertNotSame(plot, rebuilt);
        cp.setProperty("k", 1);
        assertSame(rebuilt, find(cp, GraphPanel.class).get(0), "an equal value changes nothing");
        cp.setChartProperties(Map.of("m", "v"));
        assertEquals("v", cp.getProperties().get("m"));

        // With automatic repaint off, the new title is not put into any label until repaint is
        // turned back on.
        cp.setAutomaticRepaintEnabled(false);
        cp.setTitle("New");
        assertFalse(find(cp, JLabel.class).stream().anyMatch(l -> "New".equals(l.getText())));
        cp.setAutomaticRepaintEnabled(true);
        assertTrue(find(cp, JLabel.class).stream().anyMatch(l -> "New".equals(l.getText())));

        Recorder r = new Recorder();
        cp.setDataSet(data(), true, r, false);
        // With graph painting off, the renderer gets no paint calls at all; turned back on, it
        // paints both models once.
        cp.setGraphPaintingEnabled(false);
        cp.toImage();
        assertEquals(0, r.painted);
        cp.setGraphPaintingEnabled(true);
        cp.toImage();
        assertEquals(2, r.painted);

        // With editing on, a click on a legend entry opens a colour chooser. The click goes
        // through invokeLater so the test thread stays free while the chooser dialog is up, and
        // the test polls for the chooser instead.
        cp.setEditingEnabled(true);
        LegendEntry entry = find(cp, LegendEntry.class).get(0);
        SwingUtilities.invokeLater(() -> entry.dispatchEvent(new MouseEvent(entry, MouseEvent.MOUSE_CLICKED,
                0, 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
        UserInput.waitFor(() -> showing(JColorChooser.class) != null);
        JColorChooser chooser = showing(JColorChooser.class);
        // Picks magenta and presses the dialog's default button; both the series style and the
        // model colour are expected to follow.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setColor(Color.MAGENTA);
            ((JDialog) SwingUtilities.getWindowAncestor(chooser)).getRootPane().getDefaultButton().doClick();
        });
        UserInput.waitFor(() -> Color.MAGENTA.equals(cp.getGraphModels().get(0).getSeries().getStyle()));
        assertEquals(Color.MAGENTA, cp.getGraphModels().get(0).getColor());
    }

    @Test
    void anImageThatCantBeSavedIsReported(@TempDir Path dir) throws Exception {
        ChartPanel cp = chart(data());
        // One path's parent folder does not exist and the other path has no extension. Both
        // failures are expected to show up on standard error, not as exceptions.
        String noFolder = dir.resolve("missing").resolve("c.png").toString();
        String noExtension = dir.resolve("chart").toString();
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard error is captured, and finally always restores it, because the failures are
        // read from the printed text.
        System.setErr(new PrintStream(printed, true));
        try {
            SwingUtilities.invokeAndWait(() -> {
                cp.saveImage(noFolder);
                cp.saveImage(noExtension);
            });
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("IIOException"), "the folder is missing");
        assertTrue(printed.toString().contains(noExtension), "no format to write");
    }

    @Test
    void exportsImageClipboardCsvAndTheRightClickMenu(@TempDir Path dir) throws Exception {
        ChartPanel unsized = chart(data());
        // A panel that was never shown renders at its preferred width.
        BufferedImage img = (BufferedImage) unsized.toImage();
        assertEquals(unsized.getPreferredSize().width, img.getWidth());
        // Saving from a plain thread must also work; join waits up to five seconds before the file
        // is read back.
        Thread saver = new Thread(() -> unsized.saveImage(dir.resolve("c.png").toString()));
        saver.start();
        saver.join(5000);
        assertEquals(img.getWidth(), ImageIO.read(dir.resolve("c.png").toFile()).getWidth(), "saved off the event thread");

        ChartPanel cp = show(chart(data()));
        GraphPanel plot = find(cp, GraphPanel.class).get(0);
        // Menu item 1 copies the data as one tab-separated row per x value, headed by Y and the
        // series names. The menu has three items and hides after the click.
        JPopupMenu menu = clickMenuItem(plot, 1);
        assertEquals(3, menu.getComponentCount());
        assertFalse(menu.isVisible());
        String n = System.lineSeparator();
        assertEquals(String.join(n, "Y\tA\tB", "1.0\t10.0\t5.0", "2.0\t20.0\t6.0", "3.0\t30.0\t7.0", ""),
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

        File png = dir.resolve("chart.png").toFile();
        // Menu item 2 saves through a file chooser; the written PNG has the panel's width.
        clickMenuItem(plot, 2);
        chooseFile(png.getPath());
        UserInput.waitFor(() -> png.length() > 0);
        assertEquals(cp.getWidth(), ImageIO.read(png).getWidth(), "a PNG of the chart");

        // B now has x 2 and 4, so the CSV rows cover the union of x values 1 to 4. A cell is left
        // empty where a series has no point; for example, row 4.0 is 4.0,,7.0.
        cp.setDataSet(new DataSet(new DataSeries[] {series("A", nums(1, 2, 3), nums(10, 20, 30)),
            series("B", nums(2, 4), nums(5, 7))}), true, null, false);
        // invokeLater keeps the test thread free to fill in the chooser that exportCsv opens; the
        // name out is expected to be written inside the directory passed in.
        SwingUtilities.invokeLater(() -> cp.exportCsv(dir.toString()));
        chooseFile("out");
        File out = dir.resolve("out").toFile();
        UserInput.waitFor(() -> out.length() > 0);
        assertEquals(String.join(n, "Y,A,B", "1.0,10.0,", "2.0,20.0,5.0", "3.0,30.0,", "4.0,,7.0", ""),
                Files.readString(out.toPath()));
    }

    static JPopupMenu clickMenuItem(GraphPanel plot, int index) throws Exception {
        // Right-clicks the plot at (30, 20), waits for any popup menu to show, then clicks its
        // item at the index.
        UserInput.rightClick(plot, 30, 20);
        UserInput.waitFor(() -> showing(JPopupMenu.class) != null);
        JPopupMenu menu = showing(JPopupMenu.class);
        UserInput.click(menu.getComponent(index));
        return menu;
    }

    /** Types the name into the shown file chooser and approves it with Enter. */
    static void chooseFile(String name) throws Exception {
        UserInput.waitFor(() -> showing(JFileChooser.class) != null);
        // Types into the first text field found in the chooser's component tree.
        UserInput.click(find(showing(JFileChooser.class), JTextField.class).get(0));
        UserInput.type(name);
        UserInput.key(KeyEvent.VK_ENTER);
    }

    static List<JButton> zoomButtons(ChartPanel cp) {
        // Every JButton in the panel is counted; the tests expect none before zooming and two
        // after.
        return find(cp, JButton.class);
    }

    /**
     * Sends only a drag and a release, with no press, at the pixel columns of the two x values.
     * Layout is validated first, so getXPosition uses the real plot size.
     */
    void drag(ChartPanel cp, double from, double to) throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.validate());
        GraphPanel plot = find(cp, GraphPanel.class).get(0);
        mouse(plot, MouseEvent.MOUSE_DRAGGED, (int) plot.getXPosition(from), MouseEvent.BUTTON1);
        mouse(plot, MouseEvent.MOUSE_RELEASED, (int) plot.getXPosition(to), MouseEvent.BUTTON1);
    }

    static int points(ChartPanel cp) {
        // Point count of the first model's series, which zooming cuts down.
        return cp.getGraphModels().get(0).getSeries().getPointCount();
    }

    @Test
    void dragZoomCutsTheSeriesKeepsMarkersAndTheButtonsUndoIt() throws Exception {
        DataSet ds = new DataSet(new DataSeries[] {series("A", nums(1, 2, 3, 4, 5, 6, 7, 8, 9, 10),
                nums(1, 4, 9, 16, 25, 36, 49, 64, 81, 100))});
        ChartPanel cp = show(chart(ds));
        AxisModel x = (AxisModel) cp.getAxis(2);
        // A marker from 2 to 8 and a range from 3 to 4 on X let the test check what zooming keeps.
        x.addMarker(2.0, 8.0, "M");
        x.addRange(3.0, 4.0);
        assertTrue(zoomButtons(cp).isEmpty());
        // A drag from 6 back to 3 runs right to left, so all ten points stay.
        drag(cp, 6.0, 3.0);
        assertEquals(10, points(cp), "a right-to-left drag does not zoom");

        // Dragging from 3 to 6 keeps the five points at x 2 to 6. The marker's end is clipped to
        // 6, the range keeps its lower bound 3, and two buttons appear.
        drag(cp, 3.0, 6.0);
        assertEquals(nums(2, 3, 4, 5, 6), cp.getGraphModels().get(0).getSeries().getXValues());
        AxisModel zoomed = (AxisModel) cp.getAxis(2);
        assertEquals(nums(2, 3, 4, 5, 6), zoomed.getValues());
        assertEquals("M", zoomed.getMarkers().get(0).getLabel());
        assertEquals(6.0, zoomed.getMarkers().get(0).getEnd());
        assertEquals(3.0, zoomed.getRanges().get(0).getLower());
        assertEquals(2, zoomButtons(cp).size());

        // A second zoom from 3 to 5 leaves four points. The first button steps back to five, and
        // after zooming again the second button returns to all ten, removes the buttons and leaves
        // the one range.
        drag(cp, 3.0, 5.0);
        assertEquals(4, points(cp));
        SwingUtilities.invokeAndWait(zoomButtons(cp).get(0)::doClick);
        assertEquals(5, points(cp), "one step back");
        assertEquals("M", ((AxisModel) cp.getAxis(2)).getMarkers().get(0).getLabel());
        drag(cp, 3.0, 5.0);
        SwingUtilities.invokeAndWait(zoomButtons(cp).get(1)::doClick);
        assertEquals(10, points(cp), "back to the start");
        assertTrue(zoomButtons(cp).isEmpty());
        assertEquals(1, ((AxisModel) cp.getAxis(2)).getRanges().size());
    }

    @Test
    void hoverReachesTheMotionListeningRenderers() throws Exception {
        ChartPanel cp = show(chart(data()));
        Recorder r = new Recorder();
        // The models are cleared first, so the only model is drawn by the recorder. A move reaches
        // it, and so does the panel's mouseExited, which raises the count to two.
        cp.setGraphModels(new ArrayList<GraphModel>());
        cp.addGraphModel(new GraphModel(series("H", nums(1), nums(1)), true, r));
        GraphPanel plot = find(cp, GraphPanel.class).get(0);
        mouse(plot, MouseEvent.MOUSE_MOVED, 10, MouseEvent.NOBUTTON);
        assertEquals(1, r.moved);
        SwingUtilities.invokeAndWait(() -> cp.mouseExited(new MouseEvent(plot, MouseEvent.MOUSE_EXITED, 0, 0, 0, 0, 0, false)));
        assertEquals(2, r.moved);
    }

    @Test
    void clearAllAndResetDetachTheChart() {
        DataSet ds = data();
        ChartPanel cp = chart(ds);
        AxisModel x = (AxisModel) cp.getAxis(2);
        LegendEntry entry = find(cp, LegendEntry.class).get(0);
        // Counted before clearAll, so the test can see one mouse listener removed from the entry.
        int listeners = entry.getMouseListeners().length;
        cp.clearAll();
        assertTrue(cp.getGraphModels().isEmpty());
        assertTrue(legend(cp).isEmpty());
        assertEquals(listeners - 1, entry.getMouseListeners().length, "entries disposed");
        // After clearAll, changes to the old data set and to the old X axis no longer reach the
        // panel.
        ds.addSeries(series("C", nums(1), nums(1)));
        x.addRange(1.0, 2.0);
        assertTrue(cp.getGraphModels().isEmpty() && find(cp, TitleLabel.class).isEmpty());

        cp.setDataSet(data(), true, null, false);
        // reset removes the models and the X axis, so any x maps to the plot area's left edge, and
        // the panel can still render an image.
        cp.reset();
        assertTrue(cp.getGraphModels().isEmpty());
        GraphPanel plot = find(cp, GraphPanel.class).get(0);
        assertEquals(plot.getPlotArea().x, plot.getXPosition(2.0), "no x axis left");
        assertNotNull(cp.toImage());
    }

    @Test
    void legendColumnsHaveTheGapBetweenThemAndNoneAfterTheLast() {
        List<DataSeries> many = new ArrayList<DataSeries>();
        // Nine one-point series, S0 to S8.
        for (int i = 0; i < 9; i++) {
            many.add(series("S" + i, nums(1), nums(i)));
        }
        ChartPanel cp = chart(new DataSet(many.toArray(new DataSeries[0])));
        List<LegendEntry> entries = find(cp, LegendEntry.class);
        GridBagLayout layout = (GridBagLayout) entries.get(0).getParent().getLayout();
        for (int i = 0; i < 9; i++) {
            // Entries fill columns of three, so entry i is in column i / 3. Only the first two
            // columns have a right inset of 8; for example, entry 5 is in column 1 with inset 8,
            // and entry 6 is in column 2 with inset 0.
            assertEquals(i / 3, layout.getConstraints(entries.get(i)).gridx);
            assertEquals(i < 6 ? 8 : 0, layout.getConstraints(entries.get(i)).insets.right, "entry " + i);
        }
    }
}
