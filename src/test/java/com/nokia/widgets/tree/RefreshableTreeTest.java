/*
 * Checks that RefreshableTree.refresh and reloadLayout measure a row again after its node's user
 * object changes, while the parent stays expanded and the selection stays.
 */
package com.nokia.widgets.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class RefreshableTreeTest {

    /** Job 7: refresh and reloadLayout measure changed nodes again, keeping expansion and selection. */
    @Test
    void refreshMeasuresNodesAgain() throws Exception {
        Edt.run(() -> {
            DefaultMutableTreeNode[] n = TreeSearchTest.nodes();
            RefreshableTree tree = new RefreshableTree(n[0]);
            TreePath apple = TreeSearchTest.path(n[2]);
            tree.expandPath(apple.getParentPath());
            tree.setSelectionPath(apple);
            int width = tree.getPathBounds(apple).width;

            n[2].setUserObject("an apple with a much longer name");
            // Changing the user object directly sends no model event, so the cached row width
            // stays until refresh.
            assertEquals(width, tree.getPathBounds(apple).width);
            tree.refresh();
            int longer = tree.getPathBounds(apple).width;
            assertTrue(longer > width);
            assertTrue(tree.isExpanded(apple.getParentPath()));
            assertEquals(apple, tree.getSelectionPath());

            n[2].setUserObject("apple");
            // Going back to "apple" and reloading the layout brings the first width back.
            tree.reloadLayout();
            assertEquals(width, tree.getPathBounds(apple).width);
            assertEquals(apple, tree.getSelectionPath());
        });
    }
}
