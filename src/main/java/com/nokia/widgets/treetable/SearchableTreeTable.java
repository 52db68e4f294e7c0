package com.nokia.widgets.treetable;

import com.nokia.widgets.table.EventTableModel;
import com.nokia.widgets.table.ModelChangeListener;
import com.nokia.widgets.table.ModelChangeEvent;
import com.nokia.widgets.table.RowMappingTableModel;
import com.nokia.widgets.tree.TreeModelIterator;
import com.nokia.widgets.tree.TreeSearchBase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Adds search capability to the TreeTable
 * 
 */
public class SearchableTreeTable extends TreeSearchBase implements ModelChangeListener {
    /**
     * The TreeTable being searched.
     */
    protected TreeTable treeWidget;

    /**
     * Constructs a new searchable tree table.
     * 
     * @param treeTable
     */
    public SearchableTreeTable(TreeTable treeTable) {
        super(treeTable);
        setName(STRINGS[8]);
        treeWidget = treeTable;
        treeWidget.addPropertyChangeListener(STRINGS[7], this);
        if (treeWidget.getModel() instanceof EventTableModel) {
            ((EventTableModel)treeWidget.getModel()).addModelChangeListener(this);
        }
    }

    /**
     * Returns the tree table being searched.
     */
    public TreeTable getTreeWidget() {
    	return treeWidget;
    }
    
    /**
     * Class that can sort based on the table model ordering
     *
     */
    private class PathOrderComparator implements Comparator<RowRenderInfo> {
        /**
         * used to map from model to view row when reordering.
         */
        private final RowMappingTableModel rowMapper;

        /**
         * Constructs a new path order comparator.
         * 
         * @param rowMapper
         */
        public PathOrderComparator(RowMappingTableModel rowMapper) {
            this.rowMapper = rowMapper;
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public int compare(RowRenderInfo o1, RowRenderInfo o2) {
            JTree tree = treeWidget.getTree();
            int r1 = tree.getRowForPath(o1.getPath());
            int r2 = tree.getRowForPath(o2.getPath());

            r1 = (rowMapper == null) ? r1 : rowMapper.modelToView(r1);
            r2 = (rowMapper == null) ? r2 : rowMapper.modelToView(r2);

            if (r1 != r2) {
                return r1 - r2;
            }
            int c1 = treeWidget.convertColumnIndexToView(o1.getColumn());
            int c2 = treeWidget.convertColumnIndexToView(o2.getColumn());

            if (c1 != c2) {
                return c1 - c2;
            }
            return o1.getStart() - o2.getStart();
        }
    }


    /**
     * The matches found by the search.
     */
    private List<RowRenderInfo> matches = new LinkedList<RowRenderInfo>();

    /**
     * Gets the list of matches found by the last search.
     * @return The list of matches.
     */
    public List<RowRenderInfo> getMatches() {
        return matches;
    }

    @Override
    protected ActionListener createActionListener() {
        return new SearchTriggerListener();
    }

    /**
     * Collects all matches for the pattern across the entire tree
     * 
     * @param nodeiterator
     *            Iterator of all nodes in the tree, in the underlying treemodel.
     * @param pattern
     *            The pattern that should match to be included.
     */
    protected void collectMatches(Iterator<?> nodeiterator, Pattern pattern) {
        collectMatchesFrom(nodeiterator, pattern, null, true);
    }

    /**
     * Collects the matches of the pattern in every column of every node, sorts them and scrolls to the given path or
     * to the first match.
     * 
     * @param nodeiterator
     *            Iterator of all nodes in the tree, in the underlying treemodel.
     * @param pattern
     *            The pattern that should match to be included.
     * @param currentMatchPath
     *            The path to scroll to, or null for the first match.
     * @param continueOnMatch
     *            Not used.
     */
    protected void collectMatchesFrom(Iterator<?> nodeiterator, Pattern pattern, TreePath currentMatchPath,
            boolean continueOnMatch) {
        String patternString = pattern.pattern().replaceAll(STRINGS[2], STRINGS[1]);
        JTree tree = treeWidget.getTree();
        TreePath selPath = tree.getSelectionPath();

        while (nodeiterator.hasNext()) {
            // -1 means there is no limit on the number of matches
            if (getMaxSearchCount() != -1 && getMatches().size() > getMaxSearchCount()) {
                break;
            }
            Object node = nodeiterator.next();
            if (!tree.isRootVisible() && getParentNode(node) == null) {
                continue;
            }

            TreePath path = getPath(node);
            int rowNum = tree.getRowForPath(path);
            String text = treeWidget.convertCellToText(node, tree.isRowSelected(rowNum), tree.isExpanded(rowNum), true,
                     rowNum, 0, false);

            boolean needsExpand = true;
            Matcher treeColumnMatcher = pattern.matcher(text.toUpperCase());
            while (treeColumnMatcher.find()) {
                if (needsExpand) {
                    tree.expandPath(path.getParentPath());
                    needsExpand = false;
                    rowNum = tree.getRowForPath(path);
                }
                getMatches().add(new RowRenderInfo(path, patternString, 0, treeColumnMatcher.start()));
            }
            for (int i = 1; i < treeWidget.getColumnCount(); ++i) {
                Matcher columnSearchMatcher = pattern.matcher(treeWidget.convertCellToText(node, tree
                        .isRowSelected(rowNum), tree.isExpanded(rowNum), true, rowNum, i, false)
                        .toUpperCase());
                while (columnSearchMatcher.find()) {
                    if (needsExpand) {
                        tree.expandPath(path.getParentPath());
                        needsExpand = false;
                        rowNum = tree.getRowForPath(path);
                    }
                    getMatches().add(new RowRenderInfo(path, patternString, i, 
                            columnSearchMatcher.start()));
                }
            }
        }
        sortMatches();
        TreePath firstMatchComponent = null;
        if (currentMatchPath != null) {
            firstMatchComponent = currentMatchPath;
        } else if (getMatches().size() > 0) {
            firstMatchComponent = getMatches().get(0).getPath();
        }

        treeWidget.scrollPathToVisible(firstMatchComponent);

        if (selPath != null) {
            int row = treeWidget.toViewRow(tree.getRowForPath(selPath));
            treeWidget.getSelectionModel().addSelectionInterval(row, row);
        }
    }

    /**
     * Runs the search without a preferred path to scroll to.
     */
    public void searchAll(boolean opeAllNodes) {
        applySearch(null, opeAllNodes);
 
    }

    /**
     * Searches the entire tree for nodes.
     */
    public void search() {
         applySearch(null,true);
    }
    
    public void applySearch(TreePath candidatePathForScroll , boolean opeAllNodes){
        fireSearchStarted();
        matches.clear();
        treeWidget.getTree().stopEditing();
        
        String query = getText();
        
        //value for the table widget
        treeWidget.putClientProperty(STRINGS[5],query);
                
        //value for tree widget
        treeWidget.getTree().putClientProperty(STRINGS[3], query);
        
        if ((query == null) || query.length() == 0){
            treeWidget.repaint();
        }else{
            String userText = query.replaceAll(STRINGS[4], STRINGS[6]);
            userText = userText.toUpperCase();
            
            try {
                Pattern pattern = Pattern.compile(userText);
                collectMatchesFrom(createNodeIterator(), pattern, candidatePathForScroll, opeAllNodes);
            } catch (NullPointerException | PatternSyntaxException e) {
                // text that is no pattern, or a search that runs into a missing value, is abandoned
            }
        }

        fireSearchStopped();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        super.propertyChange(pce);
        if (!STRINGS[0].equals(pce.getPropertyName())) {
            return;
        }

        Object newModel = pce.getNewValue();

        if (pce.getOldValue() instanceof EventTableModel) {
            ((EventTableModel)pce.getOldValue()).removeModelChangeListener(this);
        }
        if (newModel instanceof EventTableModel) {
            ((EventTableModel)newModel).addModelChangeListener(this);
        }
        sortMatches();
    }

    /**
     * Re-orders the matches.
     * 
     */
    private void sortMatches() {
        RowMappingTableModel rowMappingModel = (treeWidget.getModel() instanceof RowMappingTableModel)
                ? (RowMappingTableModel)treeWidget.getModel()
                : null;
        Collections.sort(getMatches(), new PathOrderComparator(rowMappingModel));
    }

    /**
     * Creates a new iterator over all nodes in the tree.
     * 
     * @return A new TreeModeliterator pre initailized.
     */
    protected Iterator<?> createNodeIterator() {
        return new TreeModelIterator(treeWidget.getTree().getModel());
    }

    /** {@inheritDoc} */
    @Override
    public void modelRemoved(ModelChangeEvent e) {
    }

    /** {@inheritDoc} */
    @Override
    public void modelChanged(ModelChangeEvent e) {
        sortMatches();
    }

    /** Runs the search when an action is performed. */
    public final class SearchTriggerListener implements ActionListener {
        /** {@inheritDoc} */
        @Override
        public void actionPerformed(ActionEvent e) {
            search();
        }
    }

    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("") };

    // Decodes an XOR-encoded string literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
