package com.nokia.widgets;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import com.nokia.laf.util.BackgroundPainter;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.layout.SpacedLayout;
import com.nokia.widgets.table.RowFilter;
import com.nokia.widgets.table.RowMappingTableModel;
import com.nokia.widgets.util.Messages;

/**
 * Description: A panel that displays filtering messages and row counts for the given table. 
 * <p>The user interface contains following:
 * <ul>
 * <li> a filtering icon which is hidden if no filter is set and disabled if the filter is not active </li>
 * <li> filtering message, which is hidden if filtering is not used 
 * <li> filtered row count, which is hidden if filtering is not used 
 * <li> a message </li>
 * <li> a row count </li>
 * </ul>
 */
public class TableSummaryPanel extends Settings
   implements PropertyChangeListener {
    private JLabel iconLabel = new JLabel(IconFactory.createIcon());
    private LabelFactory filteredCountLabel = LabelFactory.createEmptyLabel();
    private LabelFactory totalCountLabel = LabelFactory.createEmptyLabel();
    JLabel captionLabel = new JLabel(Messages.getMessage(strings[3]));
    JLabel unitLabel = new JLabel(Messages.getMessage(strings[4]));
        
    JTable table = null;
    private TableModelListener tableModelListener;

    /**
     * Creates a new table summary panel for given table.
     * @param table a table
     */
    public TableSummaryPanel(JTable table) {
		this();

    	this.table = table;
        
        this.iconLabel.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 2));
        this.filteredCountLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
        
        addComponents(iconLabel, captionLabel, 
                filteredCountLabel, unitLabel, 
                totalCountLabel);
        
        updateCounts(table.getModel());

        tableModelListener = new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                updateCounts((TableModel) e.getSource());
            }
        };
        
        this.table.addPropertyChangeListener(this);
        table.getModel().addTableModelListener(tableModelListener);
    }

    /**
     * Creates a new table summary panel without a table.
     */
    public TableSummaryPanel() {
    	setLayout(new SpacedLayout(2, 2, 0, 0));
        setBorder(BorderFactory.createEmptyBorder(4, 8, 1, 4));
    }

    @Override
    protected void paintComponent(Graphics g) {
    	BackgroundPainter.paint(this, g, strings[1], 0, 1, getWidth(), getHeight()-1);

    	g.setColor(UIManager.getColor(strings[2]));   
    	g.drawLine(0, 0, getWidth(), 0);
    }

    /**
     * Updates the table summary panel contents to given table model.
     * @param tableModel the table model
     */
    private void updateCounts(TableModel tableModel) {
        if (tableModel instanceof RowMappingTableModel) {
            RowMappingTableModel model = (RowMappingTableModel) tableModel;
            
            totalCountLabel.setText(String.valueOf(model.getSourceModel().getRowCount()));

            RowFilter filter = model.getFilter();
            if (filter != null) {
                filteredCountLabel.setText(String.valueOf(model.getRowCount()));
            }
            
            iconLabel.setVisible(filter != null);

            boolean filtered = filter != null && filter.isActive(); 
            captionLabel.setVisible(filtered);
            filteredCountLabel.setVisible(filtered);
            iconLabel.setEnabled(filtered);
        } else {
            totalCountLabel.setText(String.valueOf(tableModel.getRowCount()));

            captionLabel.setVisible(false);
            filteredCountLabel.setVisible(false);
            iconLabel.setVisible(false);
        }
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    	if(strings[0].equals(evt.getPropertyName()) && evt.getNewValue() instanceof TableModel) {
    		TableModel newModel= (TableModel) evt.getNewValue();
    		TableModel oldModel= (TableModel) evt.getOldValue();
    		
    		if(oldModel != null) {
    			oldModel.removeTableModelListener(tableModelListener);
    		}
    		
    		if(newModel != null) {
    			newModel.addTableModelListener(tableModelListener);
    			updateCounts(newModel);
    		}
    	}
    }
    private static final String[] strings;
    static {
        // Decodes the obfuscated string table
        String[] encoded = { "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 113;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
      }
}
