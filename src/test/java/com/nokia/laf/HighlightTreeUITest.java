/*
 * Tests the tree UI that highlights search matches and selects a row on a press. Also holds
 * helpers used by other test classes: tree builds a small tree with this UI, paint renders a
 * component into an offscreen image, and has searches a rectangle of that image for an exact
 * color. Two tests drive Swing directly inside Edt.run. The third shows a real window and reads
 * screen pixels with a robot, because it waits on repaints.
 */
package com.nokia.laf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.plaf.LabelUI;
import javax.swing.plaf.TreeUI;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

import com.nokia.test.UserInput;
import com.nokia.widgets.tree.TreeSearch;
import com.nokia.widgets.util.HighlightColors;
import com.nokia.widgets.tree.Edt;

class HighlightTreeUITest {

    /**
     * The root is shown by default, so the rows are root 0, kiwi 1, melon 2 and fig 3. The fixed
     * 300x200 size lets row bounds and painting work without a window.
     */
    static JTree tree() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        for (String s : new String[] {"kiwi", "melon", "fig"}) {
            root.add(new DefaultMutableTreeNode(s));
        }
        JTree tree = new JTree(root);
        tree.setUI((TreeUI) HighlightTreeUI.createUI(tree));
        tree.setSize(300, 200);
        return tree;
    }

    static BufferedImage paint(JComponent c) {
        // TYPE_INT_RGB has no alpha, so getRGB reports every pixel as opaque, and only opaque
        // colors can match it exactly in has.
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        // Sets an explicit clip so that paint code reading the clip bounds gets a rectangle rather
        // than null.
        g.setClip(0, 0, c.getWidth(), c.getHeight());
        c.paint(g);
        g.dispose();
        return img;
    }

    /**
     * Returns on the first pixel whose RGB, alpha included, equals the color. The rectangle must
     * lie inside the image, or getRGB throws.
     */
    static boolean has(BufferedImage img, Rectangle r, Color color) {
        for (int x = r.x; x < r.x + r.width; x++) {
            for (int y = r.y; y < r.y + r.height; y++) {
                if (img.getRGB(x, y) == color.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Job 12: the search text is highlighted in the rows that contain it. */
    @Test
    void searchTextIsHighlightedInRows() throws Exception {
        Edt.run(() -> {
            JTree tree = tree();
            JLabel renderer = (JLabel) tree.getCellRenderer();
            renderer.setUI((LabelUI) HighlightLabelUI.createUI(renderer));
            TreeSearch search = new TreeSearch(tree);
            search.setAutoDelay(0);
            // Of the leaves, only "melon" contains "l". With a zero delay, the search applies at
            // once.
            search.setText("l");
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false));
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_EXITED, 0, 0, 5, 5, 0, false));
            BufferedImage img = paint(tree);
            Color match = HighlightColors.getMatchColor();
            // Row 2 is melon, so it must show the match color, while kiwi in row 1 and fig in row
            // 3 must not.
            assertTrue(has(img, tree.getRowBounds(2), match));
            assertFalse(has(img, tree.getRowBounds(1), match));
            assertFalse(has(img, tree.getRowBounds(3), match));
        });
    }

    /** Job 12: a press anywhere on a row selects it. */
    @Test
    void rowClickSelects() throws Exception {
        Edt.run(() -> {
            JTree tree = tree();
            Rectangle fig = tree.getRowBounds(3);
            // The press is 5 pixels from the tree's right edge, well past the text "fig", and it
            // must still select row 3.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    tree.getWidth() - 5, fig.y + fig.height / 2, 1, false, MouseEvent.BUTTON1));
            assertArrayEquals(new int[] {3}, tree.getSelectionRows());
            paint(tree);
        });
    }

    /** Issue 29, find 16: a label inside a panel renderer loses its highlight when the search is cleared. */
    @Test
    void clearedSearchUnhighlightsPanelRenderer() throws Exception {
        // The renderer returns a panel that wraps the label, so the highlight has to reach a label
        // nested inside the rendered component.
        JTree tree = UserInput.onEdt(() -> {
            JTree t = new JTree(new DefaultMutableTreeNode("melon"));
            t.setUI((TreeUI) HighlightTreeUI.createUI(t));
            JLabel label = new JLabel();
            label.setUI((LabelUI) HighlightLabelUI.createUI(label));
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(label);
            t.setCellRenderer((tr, value, selected, expanded, leaf, row, focus) -> {
                label.setText(value.toString());
                return panel;
            });
            return t;
        });
        TreeSearch search = UserInput.onEdt(() -> new TreeSearch(tree));
        JFrame frame = UserInput.show(tree, new Dimension(300, 200));
        try {
            Rectangle row = UserInput.onEdt(() -> tree.getRowBounds(0));
            // The row rectangle is moved to screen coordinates, because the robot captures the
            // screen.
            row.setLocation(UserInput.onScreen(tree, row.x, row.y));
            Color match = HighlightColors.getMatchColor();
            UserInput.onEdt(() -> {
                search.setAutoDelay(0);
                search.setText("l");
            });
            // waitFor polls because the highlight reaches the screen only after an asynchronous
            // repaint.
            UserInput.waitFor(() -> has(UserInput.robot().createScreenCapture(row), new Rectangle(row.getSize()), match));
            UserInput.onEdt(() -> search.setText(""));
            // Waiting for idle lets the repaint after clearing finish. Without it, the capture
            // could still show the old highlight.
            UserInput.idle();
            assertFalse(has(UserInput.robot().createScreenCapture(row), new Rectangle(row.getSize()), match));
        } finally {
            // Closing in finally keeps a failed assertion from leaving the window open.
            UserInput.close(frame);
        }
    }
}
