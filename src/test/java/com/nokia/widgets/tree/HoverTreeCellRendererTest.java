/*
 * Checks that HighlightTreeUI installs a HoverTreeCellRenderer, and that hovering a row whose text
 * the tree's width cuts off gives that text as tooltip while a row that fits gives none. Hovering
 * is simulated with dispatched mouse-move events, each followed by an off-screen paint.
 */
package com.nokia.widgets.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JTree;
import javax.swing.plaf.TreeUI;

import org.junit.jupiter.api.Test;

import com.nokia.laf.HighlightTreeUI;

class HoverTreeCellRendererTest {

    static void paint(JTree tree) {
        // Painting needs a nonzero tree size, since BufferedImage rejects a zero width or height.
        Graphics g = new BufferedImage(tree.getWidth(), tree.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics();
        g.setClip(0, 0, tree.getWidth(), tree.getHeight());
        tree.paint(g);
        g.dispose();
    }

    static MouseEvent event(JTree tree, int id, Rectangle row) {
        // The point is 5 pixels into the row and at its vertical middle; for a row at y 18 with
        // height 18, that is y 27.
        return new MouseEvent(tree, id, 0, 0, row.x + 5, row.y + row.height / 2, 0, false);
    }

    /** Job 6: a hovered row whose text the tree clips shows its text as tooltip. */
    @Test
    void hoveredClippedRowGetsItsTextAsTooltip() throws Exception {
        Edt.run(() -> {
            JTree tree = new JTree(TreeSearchTest.nodes()[0]);
            tree.setUI((TreeUI) HighlightTreeUI.createUI(tree));
            assertInstanceOf(HoverTreeCellRenderer.class, tree.getCellRenderer());
            tree.expandRow(1);
            Rectangle banana = tree.getRowBounds(3);
            // With the root visible and fruit expanded, row 2 is apple and row 3 banana; the width
            // stops 10 pixels short of banana's right edge, and the test expects the shorter apple
            // to fit.
            tree.setSize(banana.x + banana.width - 10, 200);

            // (the tree delegate's selection flag on the renderer also switches its tooltip on)
            tree.setSelectionRow(2);
            tree.dispatchEvent(event(tree, MouseEvent.MOUSE_MOVED, tree.getRowBounds(2)));
            paint(tree);
            assertNull(tree.getToolTipText(event(tree, MouseEvent.MOUSE_MOVED, tree.getRowBounds(2))));

            tree.setSelectionRow(3);
            tree.dispatchEvent(event(tree, MouseEvent.MOUSE_MOVED, banana));
            paint(tree);
            assertEquals("banana", tree.getToolTipText(event(tree, MouseEvent.MOUSE_MOVED, banana)));
        });
    }
}
