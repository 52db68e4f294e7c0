/*
 * Checks TreeTable, a table whose rows follow a JTree and whose column 0 holds the row's node
 * while the other columns come from a TreeNode2 model. It covers expanding and collapsing, handle
 * clicks, editing into the tree model, and painting the right node when sorted. It also covers
 * searching with SearchableTreeTable and TreeTableSearch, which find hits in every column, expand
 * parents, keep the selection, step through hits with wrap-around and scroll to them. Most tests
 * run inside Edt.run on a table that is sized but never shown; the "(" test uses a real frame and
 * typed keys.
 */
package com.nokia.widgets.treetable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import com.nokia.laf.HighlightTreeUI;
import com.nokia.test.UserInput;
import com.nokia.widgets.table.RowMappingTableModel;
import com.nokia.widgets.tree.Edt;
import com.nokia.widgets.tree.TreeSearch;

class TreeTableTest {

    /** root > a (a1, a2), b, c; column 1 holds the node name upper-cased, column 2 its length. */
    static class Model extends DefaultTreeModel implements TreeNode2 {
        /**
         * Each node's user object is its name, and all column values derive from toString, so
         * alpha1 gives "ALPHA1" in column 1 and 6 in column 2.
         */
        final DefaultMutableTreeNode a = node("a"), a1 = node("alpha1"), a2 = node("alpha2"), b = node("b"),
                c = node("c");

        Model() {
            // The root comes from the static node helper because instance fields are not yet set
            // while the superclass constructor runs.
            super(node("root"));
            DefaultMutableTreeNode r = (DefaultMutableTreeNode) getRoot();
            r.add(a);
            a.add(a1);
            a.add(a2);
            r.add(b);
            r.add(c);
        }

        static DefaultMutableTreeNode node(String name) {
            return new DefaultMutableTreeNode(name);
        }

        public int getColumnCount() {
            return 3;
        }

        public String getColumnName(int column) {
            return "col" + column;
        }

        public Object getColumnValue(Object node, int column) {
            String s = node.toString();
            // Any column but 1 gives the length, autoboxed to Integer, which is why getValueAt(3,
            // 2) equals 6.
            return column == 1 ? s.toUpperCase() : s.length();
        }

        TreePath path(DefaultMutableTreeNode n) {
            return new TreePath(n.getPath());
        }
    }

    /**
     * Sends a pressed and a released event with button 1 but no clicked event; clicks sets the
     * click count, so 2 makes a double click.
     */
    static void press(Component c, int x, int y, int clicks) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, clicks,
                false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, clicks, false, MouseEvent.BUTTON1));
    }

    /** Job 1: rows follow the tree, values per column, handle clicks, editing, the edit key. */
    @Test
    void treeTableFollowsItsTree() throws Exception {
        Edt.run(() -> {
            Model m = new Model();
            TreeTable t = new TreeTable(m);
            t.setSize(300, 200);
            assertInstanceOf(TreeTable.TreeTableUI.class, t.getUI());
            // Only the root is expanded, giving rows root, a, b, c, so row 2 is b.
            assertEquals(4, t.getRowCount());
            assertEquals(m.b, t.getValueAt(2, 0));
            assertEquals("B", t.getValueAt(2, 1));
            assertEquals(m, t.getTreeModel());

            // With all expanded, the rows are root, a, alpha1, alpha2, b, c, so row 3 is alpha2
            // with length 6; collapsing all also collapses the root, leaving 1 row.
            t.expandAll();
            assertEquals(6, t.getRowCount());
            assertEquals(m.a2, t.getValueAt(3, 0));
            assertEquals(6, t.getValueAt(3, 2));
            t.collapseAll();
            assertEquals(1, t.getRowCount());

            // a click on the handle of "a" in the tree column expands it
            JTree tree = t.getTree();
            tree.expandRow(0);
            assertEquals(4, t.getRowCount());
            Rectangle b = tree.getPathBounds(m.path(m.a));
            // The expand handle sits left of the node's bounds by BasicTreeUI's right child
            // indent; the table-space x adds the tree column's cell x, and y is the row's middle.
            int handleX = b.x - ((BasicTreeUI) tree.getUI()).getRightChildIndent();
            press(t, t.getCellRect(1, 0, true).x + handleX, b.y + b.height / 2, 1);
            assertEquals(6, t.getRowCount());

            // not editable: a double click only selects; editable: the text goes to the tree model
            Rectangle cell = t.getCellRect(4, 0, true);
            press(t, cell.x + cell.width - 5, cell.y + 5, 2);
            assertFalse(t.isEditing());
            t.setTreeEditable(true);
            assertTrue(t.isTreeEditable());
            press(t, cell.x + cell.width - 5, cell.y + 5, 2);
            assertTrue(t.isEditing());
            JTextField field = (JTextField) t.getEditorComponent();
            assertEquals("b", field.getText());
            field.setText("beta");
            // Stopping the editor writes "beta" into b's user object, and column 1 derives "BETA"
            // from it.
            t.getCellEditor().stopCellEditing();
            assertEquals("beta", m.b.getUserObject());
            assertEquals("BETA", t.getValueAt(4, 1));

            // the edit key action edits the selected cell
            t.changeSelection(1, 0, false, false);
            // The edit action is found by type, not by key, since the test does not know which key
            // it is bound to; every KeyAction in the map is fired.
            for (Object key : t.getActionMap().keys()) {
                if (t.getActionMap().get(key) instanceof KeyAction) {
                    t.getActionMap().get(key).actionPerformed(new ActionEvent(t, 0, null));
                }
            }
            assertTrue(t.isEditing());
            assertEquals("a", ((JTextField) t.getEditorComponent()).getText());
            t.getCellEditor().cancelCellEditing();
        });
    }

    /** Job 2: painting a tree column cell paints the tree row of that row, also when sorted. */
    @Test
    void treeColumnPaintsTheRowsNode() throws Exception {
        Edt.run(() -> {
            Model m = new Model();
            TreeTable t = new TreeTable(m);
            List<Object> painted = new ArrayList<Object>();
            // The renderer records the text it holds at the moment it paints, so each row check
            // can see which node a cell drew.
            t.setTreeCellRenderer(new TreeCellRenderer2(t) {
                @Override
                public void paint(Graphics g) {
                    painted.add(getText());
                    super.paint(g);
                }
            });
            t.expandAll();
            t.setSize(300, t.getRowHeight() * t.getRowCount());
            for (int row = 0; row < t.getRowCount(); row++) {
                painted.clear();
                paintCell(t, row);
                assertTrue(painted.contains(t.getValueAt(row, 0).toString()), row + ": " + painted);
            }

            // Sorting by column 2, the lengths, reorders the view; the test expects c at view row
            // 1, and painting that cell must draw "c", the node of the view row, not a, which sits
            // at tree row 1.
            t.setSortable(true);
            ((RowMappingTableModel) t.getModel()).setPrimarySort(2, 1);
            assertEquals(m.c, t.getValueAt(1, 0));
            painted.clear();
            paintCell(t, 1);
            assertEquals(List.of("c"), painted);
        });
    }

    static void paint(Component c) {
        Graphics g = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics();
        g.setClip(0, 0, c.getWidth(), c.getHeight());
        c.paint(g);
        g.dispose();
    }

    static void paintCell(TreeTable t, int row) {
        // Paints one cell the way the table would: with the renderer prepared for that row and
        // column 0, sized to the cell without spacing, into an image of that size, so only what
        // that cell draws is recorded.
        Rectangle r = t.getCellRect(row, 0, false);
        Component c = t.prepareRenderer(t.getCellRenderer(row, 0), row, 0);
        c.setBounds(0, 0, r.width, r.height);
        Graphics g = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB).getGraphics();
        g.setClip(0, 0, r.width, r.height);
        c.paint(g);
        g.dispose();
    }

    /** Job 3: typed text finds nodes in every column, expands their parents, keeps the selection. */
    @Test
    void searchableTreeTableFindsAndExpands() throws Exception {
        Edt.run(() -> {
            Model m = new Model();
            TreeTable t = new TreeTable(m);
            t.setSize(300, 200);
            SearchableTreeTable search = new SearchableTreeTable(t);
            search.setAutoDelay(0);
            // alpha2 holds "ha2" at index 3 in column 0, and column 1's "ALPHA2" matches there
            // too, so matching ignores case; column 2's "6" does not, giving 2 hits and expanding
            // a to 6 rows.
            search.setText("ha2");
            List<RowRenderInfo> matches = search.getMatches();
            assertEquals(2, matches.size());
            assertEquals(m.path(m.a2), matches.get(0).getPath());
            assertEquals(0, matches.get(0).getColumn());
            assertEquals(3, matches.get(0).getStart());
            assertEquals(1, matches.get(1).getColumn());
            assertTrue(t.getTree().isExpanded(m.path(m.a)));
            assertEquals(6, t.getRowCount());
            search.setText("");
            assertTrue(search.getMatches().isEmpty());
        });
    }

    /** "(" typed into a tree search and a tree table search finds nothing, throws nothing; the trees still paint. */
    @Test
    void searchForARegexCharacterFindsNothing() throws Exception {
        // Collects exceptions that reach the default handler on any thread, the event thread
        // included, during the test. A copy-on-write list is used because the handler runs on
        // other threads. The old handler comes back in the finally block.
        List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        Model m = new Model();
        // Renaming a1 puts a "(" into a shown node, yet the test expects no hits at all from
        // either search.
        m.a1.setUserObject("f(x)");
        JTree tree = new JTree(m);
        TreeTable t = new TreeTable(m);
        TreeSearch treeSearch = new TreeSearch(tree);
        SearchableTreeTable tableSearch = new SearchableTreeTable(t);
        JPanel panel = new JPanel(new GridLayout(2, 2));
        // The components are made on the test thread, but their UI change, expanding and placing
        // in the 2 by 2 grid run on the event thread.
        UserInput.onEdt(() -> {
            tree.setUI((TreeUI) HighlightTreeUI.createUI(tree));
            tree.expandRow(1);
            t.getTree().expandRow(1);
            treeSearch.setAutoDelay(0);
            tableSearch.setAutoDelay(0);
            panel.add(treeSearch);
            panel.add(tableSearch);
            panel.add(tree);
            panel.add(t);
        });
        // A shown frame is needed because the text reaches the fields as typed keys after a click
        // gives them focus.
        JFrame frame = UserInput.show(panel, new Dimension(400, 300));
        try {
            UserInput.click(treeSearch);
            UserInput.type("(");
            UserInput.click(tableSearch);
            UserInput.type("(");
            // Both trees are painted once more after the searches, so a failure while drawing the
            // search state is caught too.
            UserInput.onEdt(() -> {
                paint(tree);
                paint(t);
            });
            assertEquals(List.of(), thrown);
            assertEquals(List.of("(", "("), List.of(treeSearch.getText(), tableSearch.getText()));
            assertTrue(treeSearch.getMatches().isEmpty() && tableSearch.getMatches().isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
            UserInput.close(frame);
        }
    }

    /** SearchableTreeTable puts the selected node back at its view row, not at a model row. */
    @Test
    void searchKeepsTheSelectionInASortedTable() throws Exception {
        Edt.run(() -> {
            Model m = new Model();
            TreeTable t = new TreeTable(m);
            t.setSortable(true);
            ((RowMappingTableModel) t.getModel()).setPrimarySort(1, 1);
            SearchableTreeTable search = new SearchableTreeTable(t);
            search.setAutoDelay(0);
            // The table is sorted by column 1. After "alpha" expands a, the tree rows shift, and
            // b's selection must land on the table row that toViewRow maps its new tree row to.
            t.getTree().setSelectionPath(m.path(m.b));
            search.setText("alpha");
            int view = t.toViewRow(t.getTree().getRowForPath(m.path(m.b)));
            assertEquals(m.b, t.getValueAt(view, 0));
            assertTrue(t.isRowSelected(view));
        });
    }

    /** Job 4: next / previous through the hits, wrapping; the count limited by the max search count. */
    @Test
    void treeTableSearchStepsThroughHits() throws Exception {
        Edt.run(() -> {
            Model m = new Model();
            TreeTable t = new TreeTable(m);
            t.setSize(300, 200);
            TreeTableSearch bar = new TreeTableSearch(t);
            SearchableTreeTable field = bar.getSearchField2();
            field.setAutoDelay(0);
            // "alpha" gives 4 hits: alpha1 and alpha2, each in column 0 and in column 1.
            field.setText("alpha");
            assertEquals(4, field.getMatches().size());
            paint(t);
            // The expected indices trace forward to hit 0, forward to hit 1, back to hit 0, and
            // back again wrapping to hit 3, the last of the four.
            bar.searchForward(null);
            assertEquals(0, bar.getHits().previousIndex());
            bar.searchForward(null);
            assertEquals(1, bar.getHits().previousIndex());
            bar.searchBackward(null);
            assertEquals(0, bar.getHits().nextIndex());
            bar.searchBackward(null);
            assertEquals(3, bar.getHits().nextIndex());
            paint(t);

            // With a max search count of 1, the test expects 2 hits for "alph", which unbounded
            // would give 4.
            bar.setMaxSearchCount(1);
            field.setText("alph");
            assertEquals(2, field.getMatches().size());
        });
    }

    /** A hit under a collapsed parent is scrolled to once its parent is expanded. */
    @Test
    void treeTableSearchScrollsToAHitUnderACollapsedParent() throws Exception {
        Edt.run(() -> {
            Model m = new Model();
            TreeTable t = new TreeTable(m);
            // Rows of 20 pixels and a viewport 40 pixels high show two rows; the layouts run by
            // hand because the pane is never shown.
            t.setRowHeight(20);
            JScrollPane sp = new JScrollPane(t);
            sp.setSize(200, 40 + sp.getInsets().top + sp.getInsets().bottom);
            sp.doLayout();
            sp.getViewport().doLayout();
            TreeTableSearch bar = new TreeTableSearch(t);
            bar.getSearchField2().setAutoDelay(0);
            bar.getSearchField2().setText("alpha1");
            // Collapsing a after the search hides alpha1's row, and moving the view down takes the
            // top rows out of sight, so searchForward must expand a again and scroll to the hit.
            t.getTree().collapsePath(m.path(m.a));
            sp.getViewport().setViewPosition(new Point(0, 40));
            bar.searchForward(null);
            int row = t.getTree().getRowForPath(m.path(m.a1));
            assertTrue(t.getVisibleRect().contains(t.getCellRect(row, 0, true)));
        });
    }
}
