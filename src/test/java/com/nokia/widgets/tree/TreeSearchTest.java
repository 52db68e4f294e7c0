/*
 * Checks TreeSearch on a JTree with a hidden root. Setting text finds every occurrence in the
 * shown nodes and expands the parents of hits but no other nodes. The selection stays, listeners
 * hear start and stop with the tree as source, and the max search count bounds the hits. nodes and
 * path build the fixture that the other tree tests share.
 */
package com.nokia.widgets.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.search.SearchListener;

class TreeSearchTest {

    /** root > fruit (apple, banana), nuts (cashew); the tree shows the root's children only. */
    static DefaultMutableTreeNode[] nodes() {
        // The index order is root 0, fruit 1, apple 2, banana 3, nuts 4, cashew 5;
        // HoverTreeCellRendererTest and RefreshableTreeTest index into this array.
        DefaultMutableTreeNode[] n = {new DefaultMutableTreeNode("root"), new DefaultMutableTreeNode("fruit"),
                new DefaultMutableTreeNode("apple"), new DefaultMutableTreeNode("banana"),
                new DefaultMutableTreeNode("nuts"), new DefaultMutableTreeNode("cashew")};
        n[0].add(n[1]);
        n[1].add(n[2]);
        n[1].add(n[3]);
        n[0].add(n[4]);
        n[4].add(n[5]);
        return n;
    }

    static TreePath path(DefaultMutableTreeNode n) {
        return new TreePath(n.getPath());
    }

    /** Job 5: the hits are found and expanded, the selection stays, listeners hear the run. */
    @Test
    void treeSearchFindsAndExpandsHits() throws Exception {
        Edt.run(() -> {
            DefaultMutableTreeNode[] n = nodes();
            JTree tree = new JTree(n[0]);
            tree.setRootVisible(false);
            tree.setSelectionPath(path(n[4]));
            TreeSearch search = new TreeSearch(tree);
            // A zero delay makes setText search at once, so both listener calls are heard before
            // setText returns.
            search.setAutoDelay(0);
            List<String> heard = new ArrayList<String>();
            search.addSearchListener(new SearchListener() {
                @Override
                public void searchStarted(SearchEvent e) {
                    heard.add("start " + (e.getSource() == tree));
                }

                @Override
                public void searchStopped(SearchEvent e) {
                    heard.add("stop " + (e.getSource() == tree));
                }
            });

            search.setText("an");
            assertEquals(List.of("start true", "stop true"), heard);
            List<SearchMatch> matches = search.getMatches();
            // "an" occurs twice in banana, at 1 and 3, and nowhere else, so only fruit gets
            // expanded.
            assertEquals(2, matches.size());
            assertEquals(path(n[3]), matches.get(0).getPath());
            assertEquals(1, matches.get(0).getStartIndex());
            assertEquals(3, matches.get(1).getStartIndex());
            assertEquals("AN", matches.get(0).getMatchText());
            assertTrue(tree.isExpanded(path(n[1])));
            assertFalse(tree.isExpanded(path(n[4])));
            assertEquals(path(n[4]), tree.getSelectionPath());

            // the hidden root is not searched; the max search count bounds the hits
            search.setText("o");
            assertTrue(search.getMatches().isEmpty());
            // Each occurrence counts: "a" gives apple 1, banana 3 and cashew 1, so 5; "o" is only
            // in the hidden root.
            search.setText("a");
            assertEquals(5, search.getMatches().size());
            search.setMaxSearchCount(0);
            // The detour through "ap" makes the next "a" a new text; with a max of 0, the test
            // expects one hit.
            search.setText("ap");
            search.setText("a");
            assertEquals(1, search.getMatches().size());
            assertSame(tree, search.getTree());
        });
    }
}
