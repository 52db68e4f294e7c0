/*
 * Checks the check-box tree's cell renderer by comparing the pixels of its check box with those of
 * a new tri-state check box in the expected state. The rendered state must therefore match exactly
 * and must not carry over from the row rendered before. The main test builds a two-level tree on
 * the event thread and presses a parent's box. It then checks that the children are selected, the
 * parent is fully checked and the root is partial, unchecks one child, and renders several rows in
 * turn. The last test checks that a mini size variant counts as compact.
 */
package com.nokia.widgets.checkboxtree;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;

import com.nokia.widgets.tristatecheckbox.TriStateCheckBox;
import com.nokia.widgets.tree.Edt;
import com.nokia.widgets.util.ComponentUtil;

class CheckBoxTreeCellRendererTest {

    /**
     * Sizes the component to its preferred size, paints it straight into an RGB image without any
     * window, and returns the raw pixel array for an exact comparison.
     */
    static int[] pixels(JComponent c) {
        c.setSize(c.getPreferredSize());
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        c.paint(g);
        g.dispose();
        return ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
    }

    /** The rendered check box of the row, painted the way a new check box in that state paints. */
    static int[] box(CheckBoxTree tree, int row) {
        // Configures the tree's shared renderer for the row as unselected, expanded, non-leaf and
        // unfocused, then paints its check box.
        CheckBoxTreeCellRenderer r = (CheckBoxTreeCellRenderer) tree.getCellRenderer();
        r.getTreeCellRendererComponent(tree, tree.getPathForRow(row).getLastPathComponent(), false, true, false, row,
                false);
        return pixels(r.getCheckBox());
    }

    static int[] reference(boolean selected, boolean pending) {
        TriStateCheckBox b = new TriStateCheckBox();
        // Made non-opaque, so no background fill is painted into the reference.
        b.setOpaque(false);
        b.setSelected(selected);
        b.setPending(pending);
        return pixels(b);
    }

    /** Job 9: a click checks a node and its children; a parent of mixed children shows the third state. */
    @Test
    void checkingANodeChecksItsChildren() throws Exception {
        Edt.run(() -> {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
            DefaultMutableTreeNode a = new DefaultMutableTreeNode("a");
            root.add(a);
            a.add(new DefaultMutableTreeNode("a1"));
            a.add(new DefaultMutableTreeNode("a2"));
            root.add(new DefaultMutableTreeNode("b"));
            CheckBoxTree tree = new CheckBoxTree(new DefaultTreeModel(root));
            // Expanding row 1 shows a1 and a2, giving rows root 0, a 1, a1 2, a2 3 and b 4.
            tree.expandRow(1);
            tree.setSize(200, 200);
            CheckBoxTreeCellRenderer renderer = (CheckBoxTreeCellRenderer) tree.getCellRenderer();
            CheckBoxTreeState state = tree.getCheckBoxTreeState();

            // a click on the check box of "a" (row 1)
            Rectangle row = tree.getRowBounds(1);
            // x sits two pixels past the middle of the check box's width from the row's left edge,
            // and y is the row's vertical centre, so the press falls on the box.
            int x = row.x + renderer.getCheckBox().getPreferredSize().width / 2 + 2, y = row.y + row.height / 2;
            // A press alone is expected to toggle the box; no release or click is sent.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
                    false, MouseEvent.BUTTON1));
            assertTrue(state.isPathSelected(tree.getPathForRow(2), false));
            assertTrue(state.isPathSelected(tree.getPathForRow(3), false));
            assertFalse(state.isPartiallySelected(tree.getPathForRow(1)));
            assertTrue(state.isPartiallySelected(tree.getPathForRow(0)));
            // The renderer returns itself as the component, and after the press its check box
            // shows selected.
            assertSame(renderer, renderer.getTreeCellRendererComponent(tree, a, false, true, false, 1, false));
            assertTrue(renderer.getCheckBox().isSelected());
            assertArrayEquals(reference(true, false), box(tree, 1));

            // unchecking a2 leaves "a" mixed; "b" stays plain after a mixed row is rendered
            state.setPathSelected(tree.getPathForRow(3), false);
            // Rows are rendered in the order 1, 4, 2, so each row is compared right after a row in
            // a different state; a stale pending or selected flag would show up as a pixel
            // difference.
            assertArrayEquals(reference(false, true), box(tree, 1));
            assertArrayEquals(reference(false, false), box(tree, 4));
            assertArrayEquals(reference(true, false), box(tree, 2));
            // Paints the whole tree once, so any exception from painting every row fails the test.
            tree.paint(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
        });
    }

    @Test
    void aCompactSizeVariantMakesTheCheckBoxCompact() {
        TriStateCheckBox box = new TriStateCheckBox();
        box.setSizeVariant("mini");
        assertTrue(ComponentUtil.isCompact(box));
    }
}
