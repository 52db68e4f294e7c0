package com.nokia.widgets.print;

import static com.nokia.widgets.FontChooserDialogTest.await;
import static com.nokia.widgets.FontChooserDialogTest.find;
import static com.nokia.widgets.FontChooserDialogTest.onEdt;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.PrinterMakeAndModel;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nokia.widgets.ButtonBarPanel;
import com.nokia.widgets.FontChooserDialogTest;
import com.nokia.widgets.PrintComboBox;
import com.nokia.widgets.buttons.DefaultButton;
import com.nokia.widgets.spinner.NumberSpinner;

import standin.print.StandInPrintService;

class PrintSettingsDialogTest {

    @TempDir
    Path dir;

    /** The page formats of the pages printed; three pages exist. */
    final List<PageFormat> printed = new ArrayList<>();
    /**
     * Pages 0, 1 and 2 exist; from index 3 on it answers NO_SUCH_PAGE. A format is recorded only
     * for pages that are actually rendered.
     */
    final Printable printable = (g, format, index) -> {
        if (index > 2) {
            return Printable.NO_SUCH_PAGE;
        }
        printed.add(format);
        g.drawString("page " + (index + 1), 100, 100);
        return Printable.PAGE_EXISTS;
    };

    JFrame frame;
    PrintSettingsDialog dialog;

    @BeforeAll
    static void lookAndFeel() throws Exception {
        FontChooserDialogTest.lookAndFeel();
    }

    @BeforeEach
    void open() throws Exception {
        System.setProperty(StandInPrintService.DIR_PROPERTY, dir.toString());
        onEdt(() -> {
            frame = new JFrame();
            dialog = new PrintSettingsDialog(frame, printable);
            dialog.setVisible(true);
        });
    }

    @AfterEach
    void close() throws Exception {
        onEdt(frame::dispose);
    }

    PrintComboBox combo(int i) {
        // The index refers to find's order; for example 0 is the printer list, 1 the media sizes
        // and 2 the trays, as the tests use them.
        return find(dialog, PrintComboBox.class, false).get(i);
    }

    JRadioButton radio(int i) {
        return find(dialog, JRadioButton.class, false).get(i);
    }

    NumberSpinner spinner(int i) {
        return find(dialog, NumberSpinner.class, false).get(i);
    }

    double[] margins() {
        // skip(1) drops the copies spinner at index 0, leaving the four margin values as doubles
        // in find's order; spinner(3) therefore becomes the third value.
        return find(dialog, NumberSpinner.class, false).stream().skip(1)
                .mapToDouble(s -> (Double) s.getValue()).toArray();
    }

    /** Waits for a message dialog and closes it. */
    static void dismissMessage() throws Exception {
        // Searches every showing window for a JOptionPane; returning null means no message has
        // appeared yet.
        JOptionPane pane = await(() -> {
            for (Window w : Window.getWindows()) {
                List<JOptionPane> p = w.isShowing() ? find(w, JOptionPane.class, false) : List.of();
                if (!p.isEmpty()) {
                    return p.get(0);
                }
            }
            return null;
        });
        // Setting the value closes the option pane's dialog; waiting until it is hidden keeps the
        // next step from finding the same pane again.
        onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
        await(() -> !pane.isShowing());
    }

    List<Path> output() throws Exception {
        // try-with-resources closes the directory stream that Files.list opens.
        try (var files = Files.list(dir)) {
            return files.toList();
        }
    }

    @Test
    void printsWithTheChosenSettings() throws Exception {
        onEdt(() -> {
            PrintComboBox printers = combo(0);
            int index = Arrays.asList(dialog.printController.getPrinterNames()).indexOf("Stand-in printer");
            printers.setSelectedIndex(index);
            String type = dialog.printController.getPrintService(index).getAttribute(PrinterMakeAndModel.class)
                    .toString();
            assertTrue(find(dialog, JLabel.class, false).stream().anyMatch(l -> type.equals(l.getText())));
            assertEquals(MediaSizeName.ISO_A4, combo(1).getItemAt(0));
            assertTrue(combo(1).isEnabled() && combo(2).isEnabled());
            combo(1).setSelectedItem(MediaSizeName.ISO_A5);
            combo(2).setSelectedItem(MediaTray.MANUAL);
            radio(4).doClick(); // landscape
            radio(6).doClick(); // relative margins: the millimetres / 25
            // The default margins read 1 each in relative units, which matches 25 mm per margin.
            assertArrayEquals(new double[] { 1, 1, 1, 1 }, margins());
            spinner(3).setValue(0.5); // top
            radio(5).doClick(); // fixed margins: * 25
            // Switching back multiplies by 25, so the top margin of 0.5 becomes 12.5 and appears
            // as the third value.
            assertArrayEquals(new double[] { 25, 25, 12.5, 25 }, margins());
            // Collation is offered only for more than one copy; at 2 copies the box is enabled and
            // already checked.
            assertFalse(dialog.collateCheck.isEnabled());
            spinner(0).setValue(2); // copies
            assertTrue(dialog.collateCheck.isEnabled() && dialog.collateCheck.isSelected());
            radio(2).doClick(); // page range
            assertTrue(dialog.pageRangeField.isEnabled());
            dialog.pageRangeField.setText("2-3");
            // The first DefaultButton prints; printing finishes within this click, because the
            // dialog is already closed in the next line.
            find(dialog, DefaultButton.class, false).get(0).doClick();
            assertFalse(dialog.isDisplayable());
        });
        List<Path> files = output();
        assertEquals(1, files.size());
        String ps = Files.readString(files.get(0));
        assertTrue(ps.startsWith("%!PS") && ps.contains("/NumCopies 2") && ps.contains("/Collate true"), ps);
        // The range "2-3" yields only pages 2 and 3 in the output.
        assertEquals(List.of("%%Page: 2 2", "%%Page: 3 3"), ps.lines().filter(l -> l.startsWith("%%Page:")).toList());
        PageFormat format = printed.get(0);
        assertEquals(PageFormat.LANDSCAPE, format.getOrientation());
        // A5 is 148 mm wide, so 148 * 72 / 25.4 ≈ 419.5 points; the paper keeps the short side as
        // its width even in landscape.
        assertEquals(148 * 72 / 25.4, format.getPaper().getWidth(), 0.5); // A5
        // The top margin of 12.5 mm becomes the imageable Y: 12.5 * 72 / 25.4 ≈ 35.4 points.
        assertEquals(12.5 * 72 / 25.4, format.getPaper().getImageableY(), 0.01);
    }

    @Test
    void printsToAChosenFile() throws Exception {
        File target = dir.resolve("out.ps").toFile();
        onEdt(() -> find(dialog, javax.swing.JCheckBox.class, false).get(0).doClick()); // print to file
        // The click is queued rather than awaited, because it may block the event thread while the
        // file chooser is open.
        SwingUtilities.invokeLater(() -> find(dialog, DefaultButton.class, false).get(0).doClick());
        JFileChooser chooser = await(() -> {
            for (Window w : Window.getWindows()) {
                List<JFileChooser> c = w.isShowing() ? find(w, JFileChooser.class, false) : List.of();
                if (!c.isEmpty()) {
                    return c.get(0);
                }
            }
            return null;
        });
        onEdt(() -> {
            chooser.setSelectedFile(target);
            chooser.approveSelection();
        });
        // Once the selection is approved, printing runs and the dialog closes; the only file in
        // the directory must be the chosen one.
        await(() -> !dialog.isDisplayable());
        assertEquals(List.of(target.toPath()), output());
        assertTrue(Files.readString(target.toPath()).startsWith("%!PS"));
    }

    @Test
    void refusesABadRangeAndAMissingPrinterThenCancels() throws Exception {
        onEdt(() -> {
            radio(2).doClick();
            dialog.pageRangeField.setText("5-2"); // only digits and '-', yet no range
        });
        // Queued for the same reason as in the file test: the message dialog would block a
        // waited-on click.
        SwingUtilities.invokeLater(() -> find(dialog, DefaultButton.class, false).get(0).doClick());
        dismissMessage();
        onEdt(() -> {
            radio(0).doClick();
            // Deselecting the printer empties the media list and disables both the media and the
            // tray lists.
            combo(0).setSelectedIndex(-1); // no printer: empty, disabled lists
            assertEquals(0, combo(1).getItemCount());
            assertFalse(combo(1).isEnabled() || combo(2).isEnabled());
        });
        // Printing without a printer also produces a message, and the dialog stays open
        // afterwards.
        SwingUtilities.invokeLater(() -> find(dialog, DefaultButton.class, false).get(0).doClick());
        dismissMessage();
        onEdt(() -> {
            assertTrue(dialog.isDisplayable());
            find(dialog, ButtonBarPanel.class, false).get(0).getButton(1).doClick(); // cancel
            assertFalse(dialog.isDisplayable());
        });
        // After cancelling, no file was written and the printable was never called.
        assertEquals(List.of(), output());
        assertTrue(printed.isEmpty());
    }
}
