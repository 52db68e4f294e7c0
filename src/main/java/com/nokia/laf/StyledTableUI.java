/*
 * Gives JTable a custom Swing look by extending BasicTableUI. installDefaults registers renderers,
 * editors, row height, intercell spacing, borders and a hover Point client property.
 * installListeners attaches mouse, focus, container, selection and property listeners that repaint
 * or reconfigure the table. Painting runs from update to paint, then to paintGridLines and
 * paintCells, then to paintCell for each cell, where prepareRendererComponent and the color
 * helpers push selection, striping, hover and focus state into the renderer before edit markers
 * and icons are drawn on top. The paint methods share per-paint state in leftmostColumn,
 * cellSelectionOnly and the model references that update refreshes, and read colors and icons
 * loaded once when the class loads.
 */
package com.nokia.laf;

import com.nokia.laf.borders.FocusBorder;
import com.nokia.laf.util.BackgroundPainter;
import com.nokia.laf.util.GraphicsUtils;
import com.nokia.laf.util.ListenerRegistry;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.table.BaseCellRenderers;
import com.nokia.widgets.table.CellFlagTableModel;
import com.nokia.widgets.table.CellIconTableModel;
import com.nokia.widgets.table.CellStateTableModel;
import com.nokia.widgets.table.CellTextHighlight;
import com.nokia.widgets.table.CellValueKind;
import com.nokia.widgets.table.EnhancedTable;
import com.nokia.widgets.table.RowMappingTableModel;
import com.nokia.widgets.table.SizedCellRenderer;
import com.nokia.widgets.table.TextCellEditor;
import com.nokia.widgets.text.DecimalDocument;
import com.nokia.widgets.text.IntegerDocument;
import com.nokia.widgets.text.NumericDocument;
import com.nokia.widgets.util.ComponentUtil;
import com.nokia.widgets.util.DesktopUtil;
import com.nokia.widgets.util.HighlightColors;
import com.nokia.widgets.util.PropertyUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonModel;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.Document;

public class StyledTableUI extends BasicTableUI {
    
    /**
     * Theme colors shared by every instance. The static block reads them from UIManager when the
     * class loads, so later changes to the UIManager defaults do not reach these fields.
     */
    private static Color evenRowBackground;
    private static Color cellBackground;
    private static Color stripedGridColor;
    private static Color gridLineColor;
    private static Color verticalLineColor;
    private static Color defaultForeground;
    private static Color selectedRowBackground;
    private static Color editableForeground;
    private static Color disabledBackground;

    /**
     * Icons drawn near the right edge of cells that a CellIconTableModel reports; paintCellIcons
     * uses the primary icon's width to place both of them.
     */
    private static Icon primaryIcon;
    private static Icon secondaryIcon;

	/**
	 * Listener objects are created per UI instance, so installListeners and uninstallListeners add
	 * and remove exactly the same objects.
	 */
	private PropertyChangeListener propertyListener = new TablePropertyListener();
	private MouseInputAdapter mouseHandler = new HoverMouseHandler();
	private ContainerListener containerListener = new EditorContainerListener();
	private FocusListener focusListener = new FocusRepaintListener();
	/**
	 * Scratch Insets filled by table.getInsets in paintCells and reused on every paint instead of
	 * allocating a new object per call.
	 */
	private Insets reusableInsets = new Insets( 0, 0, 0, 0 );
	/**
	 * Recomputed at the start of each paint from ComponentUtil; when true, updateCellBackground
	 * uses cellBackground for unselected cells of a non-simple grid instead of white or hover
	 * colors.
	 */
	private boolean cellSelectionOnly = false;
	/**
	 * Set by installDefaults to a reflected no-argument method of the table class, or by the
	 * property listener to an event's new value; convertRowIndex converts rows only while this is
	 * non-null.
	 */
	private Object cachedValue;
	/**
	 * Int-argument method looked up lazily by convertRowIndex and cached here; the property
	 * listener clears it so the next call looks it up again.
	 */
	private Method convertIndexMethod;
	/**
	 * View index of the first painted cell that starts within 4 pixels of the left edge; paint
	 * resets it to -1 and prepareRendererComponent uses it to mark a cell as the left end of a
	 * selection run.
	 */
	private int leftmostColumn = -1;
	/**
	 * Refreshed by updateModelReferences on each update call and null when the model does not
	 * implement the interface, which turns off edit markers and cell styling.
	 */
	private CellStateTableModel cellStateModel;
	private CellFlagTableModel cellFlagModel;
    /**
     * Kept on the current selection model; the property listener moves it when the table's
     * selection model is replaced.
     */
    private ListSelectionListener selectionListener = new SelectionRepaintListener();
    /**
     * Client property and UIManager keys read by index throughout the class, filled by the static
     * block at the end.
     */
    private static final String[] STRINGS;

	/**
	 * Decodes a string that is stored XOR-ed with a five-part key.
	 */
	private static String decode( String value, int key0, int key1, int key2, int key3, int key4 ) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// Each character is XOR-ed with the key chosen by its position modulo 5, so index 0
			// uses key0, index 6 uses key1 and index 9 uses key4.
			switch (index % 5) {
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// The result is interned, so equal keys share one String instance.
		return new String( chars ).intern();
	}

    /**
     * Returns a new instance per table, because the UI keeps per-table state such as its
     * listeners, cached models and the reflected method.
     */
    public static ComponentUI createUI(JComponent c) {
        return new StyledTableUI();
    }

    protected void installDefaults() {
        super.installDefaults();
        
        table.putClientProperty( STRINGS[12], Boolean.TRUE );
        // With this set, a keystroke that starts editing moves focus into the editor component
        // instead of leaving it on the table.
        table.setSurrendersFocusOnKeystroke( true );
        
    	// A missing UIManager value counts as enabled, so the client property is set unless the
    	// default is present and not Boolean.TRUE.
    	Object spanSetting = UIManager.get( STRINGS[7] );
    	if (spanSetting == null || Boolean.TRUE.equals( spanSetting )) {
    		table.putClientProperty( STRINGS[10], Boolean.TRUE );
    	}
    	
    	// Renderers and editors are installed before the row height, and updateIntercellSpacing
    	// below sets the row height again because it ends with updateRowHeight.
    	installDefaultRenderers();
    	installDefaultEditors();
    	updateRowHeight();
    	// Seeds the hover location with (-1, -1), a point outside every cell; the mouse handler
    	// and property listener move a Point read from a client property in place instead of
    	// storing a new one.
    	table.putClientProperty( STRINGS[9], new Point(-1, -1) );

    	updateIntercellSpacing();

        // a table inside a scroll pane has its borders removed, any other table gets the borders installed
        boolean installBorders = true;
        if (table.getParent() instanceof JViewport && table.getParent().getParent() instanceof JScrollPane){
            LookAndFeel.uninstallBorder(table);
            installBorders = false;
            if (table.getTableHeader() != null) {
                LookAndFeel.uninstallBorder(table.getTableHeader());
                // With a header present, both borders are reinstalled below only when the
                // look-and-feel flag is nonzero; a table in a scroll pane without a header keeps
                // its border removed.
                installBorders = NokiaLookAndFeel.flag != 0;
            }
        }
        if (installBorders) {
            LookAndFeel.installBorder(table, STRINGS[11]);
            if (table.getTableHeader() != null) {
                LookAndFeel.installBorder(table.getTableHeader(), STRINGS[13]);
            }
        }
        
        // The looked-up method is only tested for null by convertRowIndex; if the lookup throws,
        // cachedValue keeps whatever it held.
        if (DesktopUtil.isRowMappingEnabled())
            try {
				cachedValue = table.getClass().getMethod( STRINGS[8] );
			} catch (Exception e) {
			}
    }
    
    /**
     * Leaves one pixel of vertical spacing only when the grid is not simple, horizontal lines are
     * shown and the flag is zero; every other case ends with spacing (1, 0). Both paths finish by
     * recomputing the row height. DimensionUIResource marks the value as set by the look and feel
     * rather than by the application.
     */
    private void updateIntercellSpacing() {
		if (!isSimpleGrid() && table.getShowHorizontalLines()) {
			table.setIntercellSpacing( new DimensionUIResource( 1, 1 ) );
			if (NokiaLookAndFeel.flag == 0) {
				updateRowHeight();
				return;
			}
		}
		table.setIntercellSpacing( new DimensionUIResource( 1, 0 ) );
    	updateRowHeight();
	}

	/**
	 * Scales the base height by the font size delta and truncates. Example: base 26 with delta 2
	 * gives 26 + 26/14 * 2 = 29.71, so 29; the small variant with base 20 and delta -1 gives
	 * 18.57, so 18.
	 */
	private void updateRowHeight() {
		int delta = NokiaLookAndFeel.getFontSizeDelta();
        int defaultSize = ComponentUtil.isSmallVariant(table) ? 20 : 26;
        table.setRowHeight( (int) (defaultSize + defaultSize/14f * delta) );
    }

    /**
     * Installs the default cell editors.
     * To override the default editors use setDefaultEditor.
     */
    private void installDefaultEditors() {
        table.setDefaultEditor( Boolean.class, new CheckBoxCellEditor() );
        table.setDefaultEditor( Object.class, new ConstructorCellEditor() );
        // Registered for Number, so number columns get a right-aligned text editor;
        // ConstructorCellEditor still looks up the constructor of the column's own class.
        table.setDefaultEditor( Number.class, new RightAlignedCellEditor() );
    }
    
    /**
     * JTable picks the renderer of the closest registered superclass, so Integer gets its own
     * right-aligned label while Double and Float are formatted through NumberFormat and other
     * Number types fall back to the Number entry.
     */
    private void installDefaultRenderers(){
    	table.setDefaultRenderer( Number.class, new RightAlignedRenderer() );
    	table.setDefaultRenderer( Integer.class, new RightAlignedRenderer() );
        table.setDefaultRenderer( Double.class, new NumberFormatRenderer() );
        table.setDefaultRenderer( Float.class, new NumberFormatRenderer() );
        table.setDefaultRenderer( Object.class, new BaseCellRenderers() );
        table.setDefaultRenderer( Icon.class, new IconCellRenderer() );
        table.setDefaultRenderer( ImageIcon.class, new IconCellRenderer() );
        table.setDefaultRenderer( Date.class, new DateCellRenderer() );
        table.setDefaultRenderer( Boolean.class, new CheckBoxRenderer() );
    	
        // Values whose column class is CellValueKind are drawn by a SizedCellRenderer set to a
        // size variant named by a key from STRINGS.
        SizedCellRenderer inputFields = new SizedCellRenderer();
        inputFields.setSizeVariant( STRINGS[17] );
        table.setDefaultRenderer( CellValueKind.class, inputFields );
    }
    
    /**
     * Finds the action key bound to one keystroke in the ancestor input map and replaces its entry
     * in the action map with EnterKeyAction, so the existing key binding now runs this UI's
     * action.
     */
    protected void installKeyboardActions() {
    	super.installKeyboardActions();
    	InputMap inputMap = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    	KeyStroke key = KeyStroke.getKeyStroke(STRINGS[45]);
        if (key != null)
            table.getActionMap().put(inputMap.get(key), new EnterKeyAction());
    }
    
    /**
     * Removes the action-map entry behind one keystroke's binding before the superclass tears down
     * its own keyboard actions.
     */
    protected void uninstallKeyboardActions() {
    	InputMap inputMap = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    	KeyStroke key = KeyStroke.getKeyStroke(STRINGS[6]);
    	if (key != null)
    		table.getActionMap().remove(inputMap.get(key));
    	super.uninstallKeyboardActions();
   	}

    /**
     * Every listener added here is removed in uninstallListeners. The selection listener is
     * attached only when a selection model exists, and later model replacements are handled by the
     * property listener.
     */
    protected void installListeners() {
        super.installListeners();

        table.addPropertyChangeListener( propertyListener );
        table.addMouseMotionListener( mouseHandler );
        table.addMouseListener( mouseHandler );
        table.addContainerListener( containerListener );
        table.addFocusListener( focusListener );
        if (table.getSelectionModel() != null)
            table.getSelectionModel().addListSelectionListener( selectionListener );

        // Registers the table with the shared ListenerRegistry; uninstallListeners unregisters it
        // again.
        ListenerRegistry.getInstance().register( table );
    }
    
    protected void uninstallListeners() {
        super.uninstallListeners();
        
        table.removePropertyChangeListener( propertyListener );
        table.removeMouseMotionListener( mouseHandler );
        table.removeMouseListener( mouseHandler );
        table.removeContainerListener( containerListener );
        table.removeFocusListener( focusListener );
        if (table.getSelectionModel() != null)
            table.getSelectionModel().removeListSelectionListener( selectionListener );

        ListenerRegistry.getInstance().unregister( table );
    }
    
    /**
     * Refreshes the model references first, since paint and its helpers read cellStateModel and
     * cellFlagModel. For opaque tables this method paints the background itself and calls paint
     * directly instead of letting the superclass fill the background.
     */
    public void update( Graphics g, JComponent c ) {
        updateModelReferences();

        if (c.isOpaque()) {
        	Color old = g.getColor();
			// The last argument is 1 when the table sits directly in a viewport and 0 otherwise.
			BackgroundPainter.paintBackground( c, g, (c.getParent() instanceof JViewport ? 1 : 0) );

			// fill the space below the content of the table, only if the parent is a viewport
			int bottom = table.getRowCount() * table.getRowHeight();
			if (c.getParent() instanceof JViewport && bottom < c.getParent().getHeight()) {
				Shape clip = g.getClip();
				g.clipRect( 0, bottom, table.getWidth(), table.getHeight() );
				GraphicsUtils.fillArea( g, table, SwingUtilities.getLocalBounds( c ) );
				g.setClip( clip );
			}

            // A background set by application code is not a UIResource and covers the whole table
            // on top of the theme background.
            if (!(c.getBackground() instanceof UIResource)) {
                g.setColor( c.getBackground() );
                g.fillRect( 0, 0, table.getWidth(), table.getHeight() );
            }
            g.setColor( old );
			paint( g, c );
        }
        else
            super.update( g, c );
    }
    
	protected void updateModelReferences() {
		TableModel model = table.getModel();
        cellStateModel = model instanceof CellStateTableModel ? (CellStateTableModel) model : null;
        cellFlagModel = model instanceof CellFlagTableModel ? (CellFlagTableModel) model : null;
	}

	public void paint( Graphics g, JComponent c ) {        
		// update rendering hints for anti-aliasing settings
		NokiaLookAndFeel.applyRenderingHints( g );
		// An empty model, with no rows or no columns, skips all cell painting and shows only the
		// empty message.
		if (table.getRowCount() <= 0 || table.getColumnCount() <= 0) {
			// nothing to paint but an informational text
			paintEmptyMessage( g );
			return;
		}

		// Resets per-paint state; paintCell recomputes leftmostColumn from the first cell painted
		// near the left edge.
		leftmostColumn = -1;
		cellSelectionOnly = ComponentUtil.isCellSelectionOnly( table );

        // The clip's corners are mapped to rows and columns, so only cells in the damaged area are
        // painted.
        Rectangle clip = g.getClipBounds();
        Point upperLeft = clip.getLocation();
        Point lowerRight = new Point( clip.x + clip.width - 1, clip.y + clip.height - 1 );

        // rowAtPoint returns -1 off the rows; a -1 for the upper corner falls back to row 0, and a
        // -1 for the lower corner to the last row.
        int rMin = table.rowAtPoint( upperLeft );
        int rMax = table.rowAtPoint( lowerRight );
        if (rMin == -1) {
            rMin = 0;
        }
        // below the last row, use the last row
        if (rMax == -1) {
            rMax = table.getRowCount() - 1;
        }

        boolean ltr = table.getComponentOrientation().isLeftToRight();
        // In right-to-left orientation, column 0 is on the right, so the corners swap roles to
        // keep cMin at or below cMax.
        int cMin = table.columnAtPoint( ltr ? upperLeft : lowerRight );
        int cMax = table.columnAtPoint( ltr ? lowerRight : upperLeft );
        if (cMin == -1) {
            cMin = 0;
        }
        // If the table does not have enough columns to fill the view we'll get -1.
        // Replace this with the index of the last column.
        if (cMax == -1) {
            cMax = table.getColumnCount() - 1;
        }

        // Grid lines are drawn before the cells, so renderers paint over them.
        paintGridLines(g, rMin, rMax, cMin, cMax);
        paintCells(g, rMin, rMax, cMin, cMax);
    }
	
	/**
	 * Draws nothing when getEmptyText returns null.
	 */
	protected void paintEmptyMessage( Graphics g ) {
		String message = getEmptyText();
		if (message == null)
			return;
		FontMetrics metrics = g.getFontMetrics();
		Insets insets = table.getInsets();
		
		// paint opaque background?
		if (table.getBorder() instanceof FocusBorder && table.isEnabled()) {
			g.setColor( NokiaLookAndFeel.getWhite() );
			g.fillRect( insets.left, 0, table.getWidth() - 1 - (insets.left + insets.right), table.getHeight() - 1 - insets.bottom );
		}
		
		// paint the message
		Border border = UIManager.getBorder( STRINGS[29] );
		// When the table owns focus, the UIManager border is drawn around one text line at the
		// top, so an empty table still shows that it has focus.
		if (table.isFocusOwner() && border != null) {
			border.paintBorder( table, g, insets.left, insets.top, table.getWidth() - (insets.left + insets.right), metrics.getHeight() + 1 );
		}
		g.setColor( (table.isEnabled() ? UIManager.getColor( STRINGS[28] ) : UIManager.getColor( STRINGS[27] )) );
		// The text starts 10 pixels in, with its baseline one pixel below the font's maximum
		// ascent. The color depends on whether the table is enabled.
		g.drawString( message, 10, metrics.getMaxAscent() + 1 );
	}

	/**
	 * Adds room for the empty message line, one pixel inside a viewport, and the vertical insets;
	 * the horizontal insets are added unless a Boolean client property is true. Example: an empty
	 * table with text, a font height of 16, inside a viewport, with insets of 1 on each side,
	 * grows by 17 + 1 + 2 in height.
	 */
	public Dimension getPreferredSize(JComponent c) {
		Dimension dimension = super.getPreferredSize( c );
		if (table.getRowCount() <= 0 && getEmptyText() != null) {
			FontMetrics metrics = table.getFontMetrics( table.getFont() );
			dimension.height += metrics.getHeight() + 1;
		}
		Insets insets = table.getInsets();
		if (table.getParent() instanceof JViewport) {
			dimension.height += 1;
		}
		dimension.height += insets.top + insets.bottom;
		if (!PropertyUtil.isTrue( table, STRINGS[19] ))
			dimension.width += insets.left + insets.right;
		return dimension;
	}
	
	/**
	 * Applies the same viewport pixel and insets as getPreferredSize, but never adds the empty
	 * message line and always adds the horizontal insets.
	 */
	public Dimension getMinimumSize(JComponent c) {
		Dimension dimension = super.getMinimumSize( c );
		Insets insets = table.getInsets();
		if (table.getParent() instanceof JViewport) {
			dimension.height += 1;
		}
		dimension.height += insets.top + insets.bottom;
		dimension.width += insets.left + insets.right;
		return dimension;
	}

	/**
	 * The table's own client property wins over the UIManager default, and any non-null value is
	 * turned into text with toString.
	 */
	protected String getEmptyText() {
		Object value = table.getClientProperty( STRINGS[25] );
		if (value == null)
			value = UIManager.get( STRINGS[26] );
		return (value == null ? null : value.toString());
	}

	/**
	 * The damaged area is the union of the first and last cell rectangles including spacing, so
	 * lines are limited to the range being repainted.
	 */
	private void paintGridLines(Graphics g, int rMin, int rMax, int cMin, int cMax) {
        boolean large = NokiaLookAndFeel.flag != 0;
        Rectangle minCell = table.getCellRect(rMin, cMin, true);
        Rectangle maxCell = table.getCellRect(rMax, cMax, true);
        Rectangle damagedArea = minCell.union(maxCell);

        // A grid color set by application code is not a UIResource.
        boolean customGridColor = !(table.getGridColor() instanceof UIResource);
        boolean simpleGrid = isSimpleGrid();

        
        if (table.getShowHorizontalLines() && !simpleGrid ) {
            int x1 = damagedArea.x;
            int x2 = x1 + damagedArea.width;

            int y1 = damagedArea.y;
            int y = y1;
            
            boolean first = large;
            for (int row = rMin; first || row <= rMax; row++) {
                first = false;
                // Each horizontal line sits on the last pixel row of its table row, at y - 1 after
                // adding that row's height.
                y += table.getRowHeight(row);

                // With the flag zero, a custom grid color is used as it is. Otherwise, while the
                // table is enabled, even rows and rows whose column 1 is editable get the striped
                // color, or the plain grid color when the flag is nonzero. All other rows get the
                // plain grid line color.
                Color color;
                // if using theme grid color, change the color to valid color
                if (customGridColor && !large)
                	color = table.getGridColor();
                else if ((row % 2 == 0 || (table.getColumnCount() > 1 && table.isCellEditable(row, 1))) && table.isEnabled())
                	color = large ? gridLineColor : stripedGridColor;
                else
                	color = gridLineColor;
                g.setColor( color );
                g.drawLine(x1, y - 1, x2 - 1, y - 1);
            }
        }

        // A custom grid color is used only while the flag is zero; in every other case vertical
        // lines use verticalLineColor, or a UIManager color when the table is disabled.
        if (table.getShowVerticalLines()) {
            if (customGridColor) {
            	g.setColor(table.getGridColor());
            	if (large)
            		g.setColor( table.isEnabled() ? verticalLineColor : UIManager.getColor( STRINGS[23] ) );
            }
            else
            	g.setColor( table.isEnabled() ? verticalLineColor : UIManager.getColor( STRINGS[23] ) );

            TableColumnModel cm = table.getColumnModel();

            int y2 = damagedArea.y + damagedArea.height;

            if (table.getComponentOrientation().isLeftToRight()) {
                int x = damagedArea.x;
                boolean first = large;
                for (int column = cMin; first || column <= cMax; column++) {
                    first = false;
                    // With the flag zero, no vertical line is drawn after the last column, and
                    // lines of earlier columns span the full damaged height.
                    if (column != table.getColumnCount() - 1 || large) {
                        int w = cm.getColumn(column).getWidth();
                        x += w;
                        g.drawLine(x - 1, 0, x - 1, column < (table.getColumnCount() - 1) ? y2 - 1 : y2 - 4); //changed to fit the horizontal line if not last column
                    }
                }
                if (!large)
                	return;
            }
            // Right-to-left case: walks from the right edge of the damaged area leftward and draws
            // a line at each column boundary, then one more line left of cMax.
            int x = damagedArea.x + damagedArea.width;
            boolean first = large;
            for (int column = cMin; first || column < cMax; column++) {
                first = false;
                int w = cm.getColumn(column).getWidth();
                x -= w;
                g.drawLine(x - 1, 0, x - 1, y2 - 1);
            }
            // Paint the (w-1)'st line
            g.drawLine((x - cm.getColumn(cMax).getWidth()), 0, (x - cm.getColumn(cMax).getWidth()), y2 - 1);
        }
    }

	private void paintCells(Graphics g, int rMin, int rMax, int cMin, int cMax) {
		boolean large = NokiaLookAndFeel.flag != 0;
        JTableHeader header = table.getTableHeader();
        TableColumn draggedColumn = (header == null) ? null : header.getDraggedColumn();

        TableColumnModel cm = table.getColumnModel();
        int columnMargin = cm.getColumnMargin();

        Rectangle cellRect = null;
        TableColumn aColumn;
        int columnWidth;
        // Tables other than EnhancedTable start the first column after the left inset. Example: an
        // inset of 2 turns a cell at x 0, width 80 into x 2, width 78, and the values are restored
        // after painting.
        int inset = 0;
        if( !(table instanceof EnhancedTable) ) {
        	table.getInsets( reusableInsets );
        	inset = reusableInsets.left;
        }
        // The label property is passed on only when it is a String; paintCell uses it to adjust
        // JLabel text while painting.
        String labelProperty = table.getClientProperty( STRINGS[4] ) instanceof String ? (String) table.getClientProperty( STRINGS[4] ) : null;
        if (table.getComponentOrientation().isLeftToRight()) {
            for (int row = rMin; row <= rMax; row++) {
                // Each row starts at column cMin, and x then advances by the full column width,
                // while the painted width leaves out the column margin.
                cellRect = table.getCellRect(row, cMin, false);
                boolean first = large;
                for (int column = cMin; first || column <= cMax; column++) {
                    first = false;
                    aColumn = cm.getColumn(column);
                    columnWidth = aColumn.getWidth();
                    cellRect.width = columnWidth - columnMargin;
                    if ( column == table.getColumnCount() - 1 && table instanceof EnhancedTable && table.getParent() instanceof JViewport ) {
                    	// fill in the gap on the right
                    	cellRect.width += 1;
                    }
                    boolean firstColumn = (column == 0);
                    
                    if ( firstColumn ) {
                    	// adjust for inset
                    	cellRect.x += inset;
                    	cellRect.width -= inset;
                    }
					// The dragged column is skipped here and painted last by paintDraggedColumn,
					// offset by the drag distance.
					if (aColumn != draggedColumn) {
                        paintCell(g, cellRect, labelProperty, row, column);
                    }
                    if ( firstColumn ) {
                    	// restore for inset
                    	cellRect.x -= inset;
                    	cellRect.width += inset;
                    }
                    cellRect.x += columnWidth;
                }
            }
        } else {
            // Right-to-left case: cMin is the rightmost painted column, so x moves left by the
            // width of each following column.
            for (int row = rMin; row <= rMax; row++) {
                cellRect = table.getCellRect(row, cMin, false);
                aColumn = cm.getColumn(cMin);
                if (aColumn != draggedColumn) {
                    columnWidth = aColumn.getWidth();
                    cellRect.width = columnWidth - columnMargin;
                    paintCell(g, cellRect, labelProperty, row, cMin);
                }
                boolean first = large;
                for (int column = cMin + 1; first || column <= cMax; column++) {
                    first = false;
                    aColumn = cm.getColumn(column);
                    columnWidth = aColumn.getWidth();
                    cellRect.width = columnWidth - columnMargin;
                    cellRect.x -= columnWidth;

                    if (aColumn != draggedColumn) {
                        paintCell(g, cellRect, labelProperty, row, column);
                    }
                }
            }
        }

        // cellRect still holds the last painted cell of row rMax, which paintBottomBorder uses to
        // place its line.
        if (table.getShowHorizontalLines())
            paintBottomBorder( g, rMax, cellRect );

        // Side lines are drawn only when side lines are not hidden, the table sits in a scroll
        // pane whose vertical scroll bar is invisible, and horizontal lines are shown.
        if (!ComponentUtil.isSideLinesHidden( table ) && table.getParent() instanceof JViewport && table.getParent().getParent() instanceof JScrollPane) {
            JScrollPane scroller = (JScrollPane) table.getParent().getParent();
            if ( !scroller.getVerticalScrollBar().isVisible() && table.getShowHorizontalLines() ) {
            	// show border when vertical scroll bar is not visible
            	g.setColor( UIManager.getColor( STRINGS[5] ) );
            	// left
            	g.drawLine( 0, 0, 0, table.getHeight() - 2 );
            	// right
            	g.drawLine( table.getWidth() - 1, 0, table.getWidth() - 1, table.getHeight() - 2 );
            }
        }

        // Paint the dragged column if we are dragging.
        if (draggedColumn != null) {
            // The dragged column is painted after all other cells, so it appears above them.
            paintDraggedColumn(g, rMin, rMax, draggedColumn, header.getDraggedDistance());
        }

        // Remove any renderers that may be left in the rendererPane.
        rendererPane.removeAll();
	}

	/**
	 * Paints a line under the last row of the table if that row is the last painted one.
	 * 
	 * @param g
	 * @param rMax
	 * @param cellRect last painted cell rectangle, nothing is painted if it is <code>null</code>
	 */
	private void paintBottomBorder( Graphics g, int rMax, Rectangle cellRect ) {
		// check if the table is empty before we paint
		if (table.getRowCount() == 0)
			return;
		
		// The line sits just below the last row's cell at y + height and spans between the
		// horizontal insets; a null cellRect or a last painted row other than the table's last row
		// draws nothing.
		if (cellRect != null && rMax == table.getRowCount() - 1) {
    		Insets insets = table.getInsets();
    		g.setColor( UIManager.getColor( STRINGS[18] ) );
    		g.drawLine(
	    		insets.left, cellRect.y + cellRect.height,
	    		table.getWidth() - 1 - insets.right, cellRect.y + cellRect.height
	    	);
        }
	}

	private void paintCell(Graphics g, Rectangle cellRect, String labelProperty, int row, int column) {
		// The first cell painted within 4 pixels of the left edge fixes leftmostColumn for the
		// rest of this paint, before prepareRendererComponent reads it.
		if (leftmostColumn < 0 && cellRect.x < 4)
			leftmostColumn = column;
		
		ListSelectionModel rsm = table.getSelectionModel();
		TableColumnModel cm = table.getColumnModel();
		
		boolean rowIsLead = (rsm.getLeadSelectionIndex() == row);
		boolean colIsLead = (cm.getSelectionModel().getLeadSelectionIndex() == column);
        
        // Only the lead cell of a focused table shows focus. With no lead row or lead column, cell
        // (0, 0) takes it, which is why the focus and selection listeners repaint that cell.
        boolean hasFocus = rowIsLead && colIsLead && table.isFocusOwner();
        
        if (table.isFocusOwner() && (rsm.getLeadSelectionIndex() < 0 || cm.getSelectionModel().getLeadSelectionIndex() < 0)) {
            hasFocus = (row == 0 && column == 0);
        }

        // The editor component is sized to the editing cell; with the flag zero, no renderer is
        // painted under it.
        boolean editing = table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column;
        if ( editing ) {
        	Component component = table.getEditorComponent();
            component.setBounds(cellRect);
            component.validate();
            if (NokiaLookAndFeel.flag == 0)
            	return;
        }
        
        TableCellRenderer renderer = table.getCellRenderer(row, column);
        Component component = prepareRendererComponent( renderer, row, column, hasFocus );
        // disabled reflects the enabled state that prepareRendererComponent has just set on the
        // renderer, which is also off for flagged cells.
        boolean disabled = ((table != null && !table.isEnabled()) || (component != null && !component.isEnabled()));
        
        // apply overall table style
        applyCellStyle( g, cellRect, row, column, component );
        
        // Label text is changed only for JLabel renderers and only while painting; it is restored
        // after the icons are drawn, so the shared renderer is left as it was found.
        JLabel label = null;
        if (labelProperty != null && component instanceof JLabel) {
        	// adjust the label text for painting, it is restored afterwards
        	label = (JLabel) component;
        	GraphicsUtils.applyLabelText( label, labelProperty );
        	decorateLabel( label, row, column );
        }
        
        rendererPane.paintComponent(g, component, table, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
        // Within an enabled table, disabled cells on odd rows that are neither focused nor
        // selected get a top line, plus a bottom line unless they are in the last row.
        if (table.isEnabled() && disabled) {
        	// separate disabled odd rows with lines
            if( row > 0 && !hasFocus && !table.isCellSelected( row, column ) && row % 2 == 1 ) {
            	g.setColor( UIManager.getColor( STRINGS[22] ) );
            	// top line
            	g.drawLine( cellRect.x, cellRect.y, cellRect.x + cellRect.width - 1, cellRect.y );
            	// bottom line, unless this is the last row
            	if (row < table.getRowCount() - 1)
	            	g.drawLine( cellRect.x, cellRect.y + cellRect.height - 1, cellRect.x + cellRect.width - 1, cellRect.y + cellRect.height - 1 );
            }
        }
        
        // The edit marker and icons are painted after the renderer, so they sit on top of the cell
        // content.
        if (component != null) {
			paintEditableMarker( g, cellRect, row, column, component, hasFocus );

	        // paint cell icons
	        paintCellIcons( g, cellRect, row, column, component, hasFocus );
	        
	        if (label != null) {
	        	// cleanup, restore the label text
	        	GraphicsUtils.restoreLabelText( label );
	        }
	    }
	}

    /**
     * Can be used to apply special highlight or other painting to a shorted label on top of the renderers.
     * 
     * @param label 
     * @param row view row
     * @param column view column
     */
	protected void decorateLabel( JLabel label, int row, int column ) {
		// the highlight shares its empty run-time key with the label property that leads here
		CellTextHighlight highlight = table.getClientProperty( STRINGS[30] ) instanceof CellTextHighlight ? (CellTextHighlight) table.getClientProperty( STRINGS[30] ) : null;
		if (highlight == null)
			return;
		// The highlight's row goes through mapRow when the model maps rows, and its model column
		// is converted to a view column before it is compared with the painted cell.
		int realRow = highlight.getRow();
        if (table.getModel() instanceof RowMappingTableModel)
        	realRow = ((RowMappingTableModel) table.getModel()).mapRow( realRow );
		if (row == realRow && column == table.convertColumnIndexToView( highlight.getColumn() ))
			applyCellHighlight( label, highlight );
	}

	protected void paintCellIcons(Graphics g, Rectangle cellRect, int row, int column, Component component, boolean hasFocus ) {
		CellIconTableModel iconModel = null;
		// Icons appear only in enabled tables whose model is a CellIconTableModel; otherwise both
		// icon checks below are false.
		if (table.isEnabled() && table.getModel() instanceof CellIconTableModel) {
        	iconModel = (CellIconTableModel) table.getModel();
        }
        
        int modelCol = table.convertColumnIndexToModel( column );
        int modelRow = convertRowIndex( row );
        boolean paintFavorite = (iconModel != null && iconModel.hasPrimaryIcon( modelRow, modelCol ));
        boolean paintWarning = (iconModel != null && iconModel.hasSecondaryIcon( modelRow, modelCol ));

        // Example: a cell at x 100 with width 80 and a 16-pixel primary icon gives x 159; the
        // primary icon is then drawn 3 pixels further right than the secondary one.
        int x = cellRect.x + cellRect.width - primaryIcon.getIconWidth() - 5;

        // indent given by the renderer component
        int indent = 0;
        // A renderer can shift the icons by an integer client property, but only when its Boolean
        // companion property is true.
        if (component instanceof JComponent && PropertyUtil.isTrue( (JComponent) component, STRINGS[15] )) {
	        indent = PropertyUtil.getInt( (JComponent) component, STRINGS[16] );
        }
        
        if ( paintWarning ) {
            Shape clip = g.getClip();
            // Clipping to the cell keeps an icon that overhangs from painting into neighbouring
            // cells; the previous clip is restored right after.
            g.setClip( cellRect );
            secondaryIcon.paintIcon( table, g, x + indent, cellRect.y + cellRect.height / 2 - secondaryIcon.getIconHeight() / 2 );
            g.setClip( clip );
            
            // With the flag zero, a cell that shows the secondary icon does not also get the
            // primary one.
            if( NokiaLookAndFeel.flag == 0 )
            	return;
        }
        if( paintFavorite ) {
            Shape clip = g.getClip();
            g.setClip( cellRect );
            primaryIcon.paintIcon( table, g, x + indent + 3, cellRect.y + cellRect.height / 2 - primaryIcon.getIconHeight() / 2 );
            g.setClip( clip );
        }
	}

	protected void paintEditableMarker( Graphics g, Rectangle cellRect, int row, int column, Component component, boolean hasFocus ) {
		// Requires an enabled table, a state model and an editable cell; the model must then
		// report both a marker and that the marker is shown.
		if (!table.isEnabled() || cellStateModel == null || !table.isCellEditable( row, column ))
			return;
		
		// Indexes are converted to model positions because the state model is keyed by model row
		// and column.
		int modelCol = table.convertColumnIndexToModel( column );
        int modelRow = convertRowIndex( row );
        if (cellStateModel.hasEditMarker( modelRow, modelCol ) && cellStateModel.isEditMarkerShown( modelRow, modelCol )) {
	        // indent given by the renderer component
	        int indent = 0;
	        // The arrow can be shifted by an integer client property on the renderer, but only
	        // when its Boolean companion property is true.
	        if (component instanceof JComponent && PropertyUtil.isTrue( (JComponent) component, STRINGS[31] )) {
		        indent = PropertyUtil.getInt( (JComponent) component, STRINGS[32] );
	        }
	        
	        // finally paint arrow
	        GraphicsUtils.paintArrow( g, (JComponent) component, 
	    		cellRect.x + cellRect.width - 5 + indent, cellRect.y + cellRect.height / 2 + 1, 8
	    	);
        }
	}
	
	/**
     * Renders cells that the state model reports as not modifiable with the bold foreground and font.
     */
	protected void applyCellStyle( Graphics g, Rectangle cellRect, int row, int column, Component component ) {
		if (cellStateModel == null)
			return;
		
		int modelCol = table.convertColumnIndexToModel( column );
        int modelRow = convertRowIndex( row );
        boolean modifiable = cellStateModel.isModifiable( modelRow, modelCol );
    	// Only unmodifiable cells of an enabled table are restyled, and only when the renderer's
    	// foreground is null or a UIResource, so colors that a renderer set explicitly survive.
    	if (!modifiable && table.isEnabled()) {
    		// unless the cell has a foreground color already set
    		Color old = component.getForeground();
    		if (old == null || old instanceof UIResource) {
	    		component.setForeground( UIManager.getColor( STRINGS[21] ) );
	    		component.setFont( UIManager.getFont( STRINGS[20] ) );
    		}
    	}
    }

    /**
     * Returns the row unchanged unless row mapping is enabled and cachedValue is non-null. In that
     * case it calls an int method of the table class by reflection, caches the Method, and falls
     * back to the unchanged row when the lookup or the call throws.
     */
    protected int convertRowIndex(int row) {
    	if (DesktopUtil.isRowMappingEnabled()) {
	    	if (cachedValue == null)
	    		return row;
			try {
				if (convertIndexMethod == null)
					convertIndexMethod = table.getClass().getMethod( STRINGS[33], int.class );
				return (Integer) convertIndexMethod.invoke( table, row );
			} catch (Exception e) {
			}
	    	return row;
    	}
    	else
    		return row;
	}

	/**
	 * Lets the table prepare the renderer, tags it with client properties that describe the cell,
	 * and then sets its background, foreground and enabled state. Returns null when the table
	 * gives no component.
	 */
	protected Component prepareRendererComponent(TableCellRenderer renderer, int row,
            int column, boolean hasFocus) {
        Component component = table.prepareRenderer( renderer, row, column );
        if (component == null)
        	return null;
        
        // editable and enableEditable differ: the latter also needs a table client property, which
        // defaults to true.
        boolean editable = isEditableCell( table, row, column ) && table.isEnabled();
        // Flagged cells count as disabled, as does every cell of a disabled table.
        boolean disabled = !table.isEnabled() || isHighlightedCell( table, row, column );
        boolean enableEditable = table.isCellEditable( row, column ) && table.isEnabled() &&
        	PropertyUtil.getBoolean( table, STRINGS[41], true );
        
        boolean invalidateBackground = false;
        
        if  (component instanceof JComponent) {
        	JComponent c = (JComponent) component;
	        c.putClientProperty( STRINGS[37], table.isCellSelected( row, column ) );
			c.putClientProperty( STRINGS[44], enableEditable );
			// make left cell side
	        c.putClientProperty( STRINGS[35], (leftmostColumn == column || !table.isCellSelected( row, column - 1 )) );
			c.putClientProperty( STRINGS[38], (column >= table.getColumnCount() - 1 || !table.isCellSelected( row, column + 1 )) );
			// Marks even rows, so row 4 gets true and row 5 gets false.
			c.putClientProperty( STRINGS[36], (row % 2) == 0 );
			c.putClientProperty( STRINGS[43], ComponentUtil.isHoverCell( table, row, column ) );
			
			c.putClientProperty( STRINGS[42], hasFocus );
			c.putClientProperty( STRINGS[40], table.isEnabled() );
			// Copies a table-level client property onto the renderer, so the renderer can read it
			// directly.
			c.putClientProperty( STRINGS[34], table.getClientProperty( STRINGS[39] ) );
			// replace the default background of a disabled table
			invalidateBackground = !table.isEnabled() && GraphicsUtils.hasDisabledBackground( table );
        }
        
        updateCellBackground(row, column, hasFocus, component, editable, disabled);
        updateCellForeground(row, column, component, editable, disabled, enableEditable);
        
        // Set after the color updates, so the renderer paints with the enabled state computed
        // above.
        component.setEnabled( !disabled );
        
        if (invalidateBackground && component.getBackground() instanceof UIResource) {
        	component.setBackground( disabledBackground );
        }

		return component;
    }

	/**
	 * Only null or UIResource foregrounds are replaced. With the flag zero, unselected cells get
	 * the control info color when editable, editableForeground when disabled and defaultForeground
	 * otherwise. Selected cells, and every cell when the flag is nonzero, get defaultForeground
	 * when editable and enable-editable with the flag zero, and the selection foreground in all
	 * other cases.
	 */
	protected void updateCellForeground( int row, int column, Component component, boolean editable, boolean disabled, boolean enableEditable ) {
		boolean large = NokiaLookAndFeel.flag != 0;
		Color existing = component.getForeground();
		boolean changeForeground = (existing == null || existing instanceof UIResource);
		if (changeForeground) {
			Color color;
			// do not paint this way that the row/cell is opaque, rather make the foreground readable
			if( !table.isCellSelected( row, column ) && !large ) {
				if( editable )
					color = NokiaLookAndFeel.getControlInfo();
				else if( disabled )
					color = editableForeground;
				else
					color = defaultForeground;
			}
			else {
				if ( editable && enableEditable ) {
					color = defaultForeground;
					if (large)
						color = table.getSelectionForeground();
				}
				else
					color = table.getSelectionForeground();
			}
			
			component.setForeground( color );
		}
	}
	
	protected void updateCellBackground( int row, int column, boolean hasFocus, Component component, boolean editable, boolean disabled ) {
		boolean large = NokiaLookAndFeel.flag != 0;
		Color existing = component.getBackground();
		boolean changeBackground = existing == null || existing instanceof UIResource;
        
		if (changeBackground) {
            Color color;
            boolean simpleGrid = isSimpleGrid();
            // singleSel is true when rows cannot be selected or single-cell selection is on; then
            // hover tints only the hovered cell, not its whole row.
            boolean singleSel = !table.getRowSelectionAllowed() || table.getCellSelectionEnabled();
            boolean hoverRow = ComponentUtil.isHoverCell( table, row, column ) || (!singleSel && ComponentUtil.isHoverRow( table, row ));
            
            // Unselected cells with the flag zero: a non-simple grid uses cellBackground when only
            // cells can be selected, otherwise white or a hover color. A simple grid keeps
            // disabled cells on cellBackground and stripes the rest, so row 4 gets
            // evenRowBackground and row 5 cellBackground, with hover colors replacing both.
            if (!table.isCellSelected( row, column ) && !large) {
				if (!simpleGrid) {
                	if( cellSelectionOnly ) {
                		// no striping at all
						color = cellBackground;
                	}
                	else
                		color = (hoverRow ? UIManager.getColor( STRINGS[0] ) : NokiaLookAndFeel.getWhite());
            	}            	
                else if (disabled) {
					color = cellBackground;
                }
				else if (row % 2 == 0) {
                	color = (hoverRow ? UIManager.getColor( STRINGS[1] ) : evenRowBackground);
				}
                else
                	color = (hoverRow ? UIManager.getColor( STRINGS[2] ) : cellBackground);
            }
            else {
				// Selected cells, and every cell when the flag is nonzero, use the selection
				// background. The exception is the focused editable cell of a multi-column table
				// without cell-only selection, which gets selectedRowBackground while the flag is
				// zero.
				if (hasFocus && editable && table.getColumnCount() > 1 && !cellSelectionOnly ) {
					// change selection background to theme color
					color = selectedRowBackground;
					if (large)
						color = table.getSelectionBackground();
				}
				else {
					color = table.getSelectionBackground();
				}
            }
            component.setBackground( color );
        }
	}
	
	/**
	 * Determines if the table grid is simple.
	 * 
	 * @return <code>false</code> if the client property is set to a value other than <code>Boolean.TRUE</code>,
	 * <code>true</code> otherwise
	 */
	protected boolean isSimpleGrid() {
    	Object value = table.getClientProperty( STRINGS[3] );
    	return (value == null || (Boolean.TRUE.equals( value )));
	}

	/**
	 * Hook for prepareRendererComponent; subclasses can override which cells count as editable,
	 * and the default defers to JTable.isCellEditable.
	 */
	protected boolean isEditableCell( JTable table, int row, int column ) {
		return table.isCellEditable( row, column );
	}

	protected boolean isHighlightedCell( JTable table, int row, int column ) {
		int modelRow = row;
		int modelColumn = column;
		// Indexes are converted to model positions only when a table client property is true;
		// otherwise view indexes go to the flag model unchanged. A null flag model means no cell
		// is highlighted.
		if (PropertyUtil.getBoolean( this.table, STRINGS[14], false)) {
			modelRow = table.convertRowIndexToModel( row );
			modelColumn = table.convertColumnIndexToModel( column );
		}
		if (cellFlagModel != null && cellFlagModel.isFlagged( modelRow, modelColumn ))
			return true;
		return false;
	}

	/**
	 * First fills the column's old slot with the parent's background, then paints the moved copy,
	 * shifted by the drag distance, with the table background, its own grid lines and its cells.
	 */
	private void paintDraggedColumn(Graphics g, int rMin, int rMax, TableColumn draggedColumn, int distance) {
		boolean large = NokiaLookAndFeel.flag != 0;
        int column = getColumnIndex(draggedColumn);
        
        String labelProperty = table.getClientProperty( STRINGS[24] ) instanceof String ? (String) table.getClientProperty( STRINGS[24] ) : null;

        // Paint a gray well in place of the moving column.
        Rectangle cellRect = table.getCellRect(rMin, column, true).union(table.getCellRect(rMax, column, true));
		g.setColor(table.getParent().getBackground());
        g.fillRect( cellRect.x, cellRect.y, cellRect.width, cellRect.height );

        cellRect.x += distance;

        // Fill the background.
        g.setColor(table.getBackground());
        g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);

        if (table.getShowVerticalLines()) {
            g.setColor(table.getGridColor());
            int x1 = cellRect.x;
            int y1 = cellRect.y;
            int x2 = x1 + cellRect.width - 1;
            int y2 = y1 + cellRect.height - 1;
            // Left
            g.drawLine(x1 - 1, y1, x1 - 1, y2);
            // Right
            g.drawLine(x2, y1, x2, y2);
        }

        boolean first = large;
        for (int row = rMin; first || row <= rMax; row++) {
            first = false;
            // Render the cell value
        	cellRect = table.getCellRect(row, column, false);
            cellRect.x += distance;
            paintCell(g, cellRect, labelProperty, row, column);

            // Paint the (lower) horizontal grid line if there is one.
            if (table.getShowHorizontalLines()) {
                g.setColor(table.getGridColor());
                Rectangle rcr = table.getCellRect(row, column, true);
                rcr.x += distance;
                int x1 = rcr.x;
                int y1 = rcr.y;
                int x2 = x1 + rcr.width - 1;
                int y2 = y1 + rcr.height - 1;
                g.drawLine(x1, y2, x2, y2);
            }
        }
    }

    /**
     * Finds the column's view index by identity and returns -1 when the column is not in the
     * column model.
     */
    private int getColumnIndex(TableColumn column) {
        boolean large = NokiaLookAndFeel.flag != 0;
        TableColumnModel cm = table.getColumnModel();
        boolean first = large;
        for (int index = 0; first || index < cm.getColumnCount(); index++) {
            first = false;
            if (cm.getColumn(index) == column) {
                return index;
            }
        }
        return -1;
    }

    private void applyCellHighlight( JLabel label, CellTextHighlight highlight ) {
        // Highlights the label text from the offset to the offset plus the text length. Example:
        // offset 3 with the text "abc" covers positions 3 to 6.
        GraphicsUtils.highlightText( label, highlight.getOffset(), highlight.getOffset() + highlight.getText().length(), HighlightColors.getHighlightColor() );
    }
    
    public class FocusRepaintListener implements FocusListener {
        /**
         * Repaints cell (0, 0) when there is no lead cell, since paintCell shows focus there in
         * that case. It repaints the whole table when it has no rows, so the empty message's focus
         * border is updated.
         */
        public void focusGained( FocusEvent e ) {
            int rsmLeadSelectionIndex = table.getSelectionModel().getLeadSelectionIndex();
            int cmLeadSelectionIndex = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
            // without a lead cell the first cell shows the focus
            if (rsmLeadSelectionIndex < 0 || cmLeadSelectionIndex < 0) {
                Rectangle rect = table.getCellRect( 0, 0, true );
                if (rect != null)
                	table.repaint( rect );
            }
            
            // special handling for empty table
            if (table.getRowCount() <= 0)
            	table.repaint();
        }

        /**
         * Losing focus needs the same repaints as gaining it.
         */
        public void focusLost( FocusEvent e ) {
           focusGained(e);
       }
    }
    
	/**
	 * Tracks the pointer in a Point held as a table client property and repaints the rows it
	 * leaves and enters; each handler returns early when that property is not a Point.
	 */
	public class HoverMouseHandler extends MouseInputAdapter {
		/**
		 * Client property keys for this handler, built with decode in the static block below.
		 */
		private static final String[] STRINGS;

		static {
			STRINGS = new String[] {
				decode( "", 89, 28, 14, 84, 42 ),
				decode( "", 89, 28, 14, 84, 42 )
			};
		}
		
	    public HoverMouseHandler() {
        }
        
        public void mouseEntered( MouseEvent e ) {
            mouseMoved( e );
        }

        public void mouseMoved( MouseEvent e ) {
            if (!(table.getClientProperty( STRINGS[0] ) instanceof Point)) return;
            Point oldLocation = (Point) table.getClientProperty( STRINGS[0] );
            int oldRow = table.rowAtPoint( oldLocation );
            int oldCol = table.columnAtPoint( oldLocation );
            
            Point newLocation = e.getPoint();
            int row = table.rowAtPoint( newLocation );
            int col = table.columnAtPoint( newLocation );
            
            // The stored Point is moved in place, so every reader of the client property sees the
            // new location without putClientProperty firing a change event.
            oldLocation.move( (int) newLocation.getX(), (int) newLocation.getY() );

            // repaint the whole width of the previous and the current row
            Rectangle rect = table.getCellRect( oldRow, oldCol, true );
            rect.setFrame( 0, rect.getY(), table.getWidth(), rect.getHeight() );
            table.repaint( rect );

            rect = table.getCellRect( row, col, true );
            rect.setFrame( 0, rect.getY(), table.getWidth(), rect.getHeight() );
            table.repaint( rect );

        }
        
        public void mouseExited( MouseEvent e ) {
            if (!(table.getClientProperty( STRINGS[1] ) instanceof Point)) return;
            Point location = (Point) table.getClientProperty( STRINGS[1] );
            // The old position is cloned before the stored Point moves to (-1, -1), a location
            // outside every cell, so its row can still be repainted.
            Point oldLocation = (Point) location.clone();
            location.move( -1, -1 );

            int oldRow = table.rowAtPoint( oldLocation );
            int oldCol = table.columnAtPoint( oldLocation );
            
            Rectangle rect = table.getCellRect( oldRow, oldCol, true );
            rect.setFrame( 0, rect.getY(), table.getWidth(), rect.getHeight() );
            table.repaint( rect );
        }
    }

	/**
	 * JTable adds the editor component as a child when editing starts, so this listener adjusts
	 * the current editor at that moment.
	 */
	public class EditorContainerListener extends ContainerAdapter {
		private static final String[] STRINGS;

		static {
			STRINGS = new String[] {
				decode( "", 34, 33, 67, 88, 109 ),
				decode( "", 34, 33, 67, 88, 109 )
			};
		}

		public void componentAdded( ContainerEvent e ) {
			if (table == null)
				return;

			Component editor = table.getEditorComponent();
			Insets insets = table.getInsets();
			// Tags the editor with a client property whose key and value come from STRINGS.
			if (editor instanceof JComponent)
				((JComponent) editor).putClientProperty( STRINGS[1], STRINGS[0] );

			// right align numeric editors
			if (editor instanceof JTextField) {
				JTextField field = (JTextField) editor;
				Document document = field.getDocument();
				if (document instanceof IntegerDocument || document instanceof NumericDocument
						|| document instanceof DecimalDocument)
					field.setHorizontalAlignment( SwingConstants.RIGHT );
			}

			// keep the added editor inside the left inset
			if (editor != null && editor == e.getChild() && insets != null && insets.left > 0) {
				Rectangle bounds = editor.getBounds();
				if (bounds.x < insets.left) {
					bounds.x += insets.left;
					bounds.width -= insets.left;
					editor.setBounds( bounds );
				}
			}
		}
	}
    
    private class EnterKeyAction extends AbstractAction {
    	/**
    	 * Stops any edit, then forwards the event to the action that the root pane binds to plain
    	 * Enter in its WHEN_IN_FOCUSED_WINDOW map. With the flag zero, a key press that ended an
    	 * edit goes no further.
    	 */
    	public void actionPerformed(ActionEvent e){
        	if (table == null)
				return;

			if( table.isEditing() ) {
				table.getCellEditor().stopCellEditing();
				if( NokiaLookAndFeel.flag == 0 )
					return;
			}

			JRootPane root = table.getRootPane();
			if (root == null)
				return;

			InputMap map = root.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW );
			ActionMap actionMap = root.getActionMap();
			if (map == null || actionMap == null)
				return;

			Object key = map.get( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ) );
			if (key != null) {
				Action action = actionMap.get( key );
				if (action != null)
					action.actionPerformed( new ActionEvent( root, e.getID(), e.getActionCommand(), e.getWhen(), e.getModifiers() ) );
			}
		}
	}
    
    public class SelectionRepaintListener implements ListSelectionListener {
		/**
		 * Ignores events while the selection is still adjusting, then repaints cell (0, 0), whose
		 * focus look depends on whether a lead cell exists.
		 */
		public void valueChanged( ListSelectionEvent e ) {
			if (e.getValueIsAdjusting())
				return;

			// repaint the first cell
			Rectangle rect = table.getCellRect( 0, 0, true );
			if (rect != null)
				table.repaint( rect );
		}
    }

	/**
	 * Dispatches on the property name. With the flag zero, most matched branches return, while
	 * with it nonzero the event also falls through to the later checks.
	 */
	public class TablePropertyListener implements PropertyChangeListener {
		/**
		 * Property names and border keys for this listener, built with decode in the static block
		 * below.
		 */
		private static final String[] STRINGS;

		static {
			STRINGS = new String[] {
				decode( "", 27, 58, 6, 25, 57 ),
				decode( "", 27, 58, 6, 25, 57 ),
				decode( "", 27, 58, 6, 25, 57 ),
				decode( "", 27, 58, 6, 25, 57 ),
				decode( "", 27, 58, 6, 25, 57 ),
				decode( "", 27, 58, 6, 25, 57 ),
				decode( "", 27, 58, 6, 25, 57 ),
				decode( "", 27, 58, 6, 25, 57 ),
				decode( "", 27, 58, 6, 25, 57 ),
				decode( "", 27, 58, 6, 25, 57 ),
				decode( "", 27, 58, 6, 25, 57 ),
				decode( "", 27, 58, 6, 25, 57 )
			};
		}
		
		public void propertyChange( PropertyChangeEvent event ) {
			boolean large = NokiaLookAndFeel.flag != 0;

			if (table == null)
				return;

            // When the new value is a viewport inside a scroll pane, the borders are removed as in
            // installDefaults; otherwise they are installed.
            if( STRINGS[7].equals( event.getPropertyName() ) ) {
            	Component parentComponent = event.getNewValue() instanceof Component ? (Component) event.getNewValue() : null;
            	boolean installBorders = true;
            	if(parentComponent instanceof JViewport && parentComponent.getParent() instanceof JScrollPane)
            	{
                    LookAndFeel.uninstallBorder(table);
                    installBorders = false;
                    if (table.getTableHeader() != null) {
                        LookAndFeel.uninstallBorder(table.getTableHeader());
                        installBorders = large;
                    }
            	}
            	if (installBorders) {
            	  LookAndFeel.installBorder(table, STRINGS[3]);
                    if (table.getTableHeader() != null) {
                        LookAndFeel.installBorder(table.getTableHeader(), STRINGS[8]);
                    }
            	}
            	// A null new value resets the stored hover Point to (-1, -1).
            	if (event.getNewValue() == null && table != null) {
            		// reset the hover position
            		Point location = (Point) table.getClientProperty( STRINGS[1] );
            		if (location != null)
            			location.move( -1, -1 );
            	}
        	}
            
			// A null new value is ignored. Otherwise it becomes cachedValue and the reflected
			// Method is cleared, so convertRowIndex looks it up again.
			if (STRINGS[6].equals( event.getPropertyName() )) {
				if (event.getNewValue() == null)
					return;
				if (!STRINGS[5].isEmpty()) table.putClientProperty( STRINGS[5], event.getNewValue() != null );
				cachedValue = event.getNewValue();
				convertIndexMethod = null;
				if (!large) {
					return;
				}
			}
			
			if (STRINGS[9].equals( event.getPropertyName() )) {
                table.revalidate();
                table.repaint();
                if (!large) {
                    return;
                }
			}
			
			// Recomputes the row height from the font size delta and base size, then relays out
			// and repaints the table.
			if (STRINGS[0].equals( event.getPropertyName() )) {
            	updateRowHeight();
                table.revalidate();
                table.repaint();
                if (!large) {
                    return;
                }
            }

            // Either of two properties recomputes intercell spacing, which also resets the row
            // height.
            if( STRINGS[4].equals( event.getPropertyName() ) || STRINGS[11].equals( event.getPropertyName() )) {
            	updateIntercellSpacing();
                table.revalidate();
                table.repaint();
                if( !large )
                	return;
            }
            
			// Repaints the enclosing scroll pane, and does nothing for tables whose parent is not
			// inside one.
			if (STRINGS[2].equals( event.getPropertyName() )) {
                if( !( table.getParent() != null && (table.getParent().getParent() instanceof JScrollPane) ) )
                	return;
                
                table.getParent().getParent().repaint();
                if( !large )
                	return;
            }
            
            if( STRINGS[10].equals( event.getPropertyName() ) ) {
            	// move the selection listener to the new selection model
            	Object selectionModel = event.getOldValue();
            	if( selectionModel instanceof ListSelectionModel )
            		((ListSelectionModel) selectionModel).removeListSelectionListener( selectionListener );
            	selectionModel = event.getNewValue();
            	if( selectionModel instanceof ListSelectionModel )
            		((ListSelectionModel) selectionModel).addListSelectionListener( selectionListener );
            }
		}
	}
	
	/**
	 * Label renderer fixed to right alignment, used for Number and Integer columns.
	 */
	static class RightAlignedRenderer extends BaseCellRenderers.LabelCellRenderer {
		public RightAlignedRenderer() {
			super( SwingConstants.RIGHT );
		}
    }
    
    /**
     * Formats values with a NumberFormat for the default locale, created on first use; null shows
     * an empty string.
     */
    static class NumberFormatRenderer extends RightAlignedRenderer {
        NumberFormat fmt;

        public void setValue( Object value ) {
            if( fmt == null )
                fmt = NumberFormat.getInstance();
            setText( null == value ? "" : fmt.format( value ) );
        }
    }

    /**
     * Formats values with the default date format, created on first use; null shows an empty
     * string.
     */
    static class DateCellRenderer extends BaseCellRenderers.LabelCellRenderer {
        DateFormat dateFormat;

        public void setValue( Object value ) {
            if( dateFormat == null )
                dateFormat = DateFormat.getDateInstance();
            setText( null == value ? "" : dateFormat.format( value ) );
        }
    }

    /**
     * Shows the value as the icon when it is an Icon and clears the icon otherwise; the text is
     * not touched.
     */
    static class IconCellRenderer extends BaseCellRenderers.LabelCellRenderer {
        public void setValue( Object value ) {
            setIcon( value instanceof Icon ? (Icon) value : null );
        }
    }

    /**
     * Edits Boolean cells with a centered JCheckBox that paints no focus outline and carries a
     * client property set from STRINGS.
     */
    static class CheckBoxCellEditor extends DefaultCellEditor {
    	private static final String[] STRINGS;

    	static {
    		STRINGS = new String[] {
    			decode( "", 8, 90, 92, 117, 64 ),
    			decode( "", 8, 90, 92, 117, 64 )
    		};
    	}
    	
    	public CheckBoxCellEditor() {
    		super( new JCheckBox() );
    		JCheckBox checkBox = (JCheckBox) getComponent();
    		checkBox.setHorizontalAlignment( SwingConstants.CENTER );
    		checkBox.putClientProperty( STRINGS[0], STRINGS[1] );
    		checkBox.setFocusPainted( false );
    	}

    }

    /**
     * A single check box renders every Boolean cell, so each call resets the enabled state,
     * colors, check state, rollover and border.
     */
    static class CheckBoxRenderer extends JCheckBox implements TableCellRenderer, UIResource {
        private static final Border emptyBorder = new EmptyBorder(1, 1, 1, 1);
        private static final String[] STRINGS;

        static {
        	STRINGS = new String[] {
        		decode( "", 120, 27, 103, 25, 95 ),
        		decode( "", 120, 27, 103, 25, 95 ),
        		decode( "", 120, 27, 103, 25, 95 )
        	};
        }

		public CheckBoxRenderer() {
			super();
			setHorizontalAlignment( SwingConstants.CENTER );
			putClientProperty( STRINGS[2], STRINGS[1] );
			setBorderPainted( true );
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        	boolean large = NokiaLookAndFeel.flag != 0;
        	
        	// Non-editable cells, and all cells of a disabled table, render disabled.
        	boolean editable = table.isCellEditable( row, column ) && table.isEnabled();

			setEnabled( editable );

			if (isSelected) {
				// ignore if editable or not
				setForeground( table.getSelectionForeground() );
				// Selected cells take the selection colors; with the flag nonzero, these are
				// overwritten with the table's normal colors.
				super.setBackground( table.getSelectionBackground() );
				if (large) {
					setForeground( table.getForeground() );
					setBackground( table.getBackground() );
				}
			} else {
				setForeground( table.getForeground() );
				setBackground( table.getBackground() );
			}

            // A null value renders unchecked.
            setSelected( value != null && ((Boolean) value).booleanValue() );

            ButtonModel buttonModel = getModel();
            // Rollover follows the hover cell, so the check box can show hover feedback while it
            // is only being rendered.
            buttonModel.setRollover( ComponentUtil.isHoverCell( table, row, column ) );
            buttonModel.setEnabled( editable );

            // The focused cell gets a UIManager border. Other cells, and every cell when the flag
            // is nonzero, end with the one-pixel empty border.
            if (hasFocus) {
                setBorder(UIManager.getBorder(STRINGS[0]) );
                if (!large)
                	return this;
            }
            setBorder( emptyBorder );

            return this;
        }

    }

    /**
     * Converts edited text into the column's class by calling that class's public String
     * constructor, with Object columns treated as String.
     */
    static class ConstructorCellEditor extends TextCellEditor {

        /**
         * The converted value from the last successful stop, returned by getCellEditorValue
         * instead of the raw text.
         */
        Object parsedValue;
        private Constructor<?> constructor;
        private Class<?>[] constructorArgTypes = {
            String.class
        };
        private static final String[] STRINGS;

        static {
        	STRINGS = new String[] {
        		decode( "", 91, 42, 91, 107, 11 ),
        		decode( "", 91, 42, 91, 107, 11 ),
        		decode( "", 91, 42, 91, 107, 11 )
        	};
        }

        public ConstructorCellEditor() {
			super( new JTextField() );
			getComponent().setName( STRINGS[2] );
        }
        
        public boolean stopCellEditing() {
            String string = (String) super.getCellEditorValue();

            // Empty text commits without parsing; parsedValue stays null unless the column type is
            // String.
            if( "".equals(string) )
			{
                if(constructor.getDeclaringClass() == String.class)
                    parsedValue = string;
                return super.stopCellEditing();
            }

            // If the constructor throws, the editor stays open: the text takes a UIManager color
            // and false is returned.
            try {
                parsedValue = constructor.newInstance( new Object[]{
                    string
                } );
            }
            catch( Exception exception ) {
                ((JComponent) getComponent()).setForeground( UIManager.getColor( STRINGS[1] ) );
                return false;
            }

            return super.stopCellEditing();
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Resets parsedValue and the text color left from an earlier failure, then resolves
            // the constructor.
            parsedValue = null;
            ((JComponent)getComponent()).setForeground( UIManager.getColor( STRINGS[0] ) );
            ((JComponent)getComponent()).setBorder( editorBorder );
            try {
                Class<?> type = table.getColumnClass( column );

                if (type == Object.class)
                    type = String.class;

                constructor = type.getConstructor( constructorArgTypes );
            } catch (Exception e) {
                // Returning null when the column class has no public String constructor makes
                // JTable abandon the edit.
                return null;
            }
            return super.getTableCellEditorComponent( table, value, isSelected, row, column );
        }

        public Object getCellEditorValue() {
            return parsedValue;
        }
    }

    static class RightAlignedCellEditor extends ConstructorCellEditor {
    	/**
    	 * Same parsing editor, with the text right aligned for number columns.
    	 */
    	public RightAlignedCellEditor() {
    		((JTextField) getComponent()).setHorizontalAlignment( SwingConstants.RIGHT );
    	}
    }

    static {
        // Fills the 46-entry key table with decode, then reads the shared colors and icons; this
        // runs once when the class loads, before any instance exists.
        STRINGS = new String[] {
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 ),
            decode( "", 15, 112, 7, 97, 110 )
        };

        evenRowBackground = UIManager.getColor(decode( "", 15, 112, 7, 97, 110 ));
        cellBackground = UIManager.getColor(decode( "", 15, 112, 7, 97, 110 ));
        stripedGridColor = UIManager.getColor(decode( "", 15, 112, 7, 97, 110 ));
        gridLineColor = UIManager.getColor(decode( "", 15, 112, 7, 97, 110 ));
        verticalLineColor = UIManager.getColor(decode( "", 15, 112, 7, 97, 110 ));
    	defaultForeground = UIManager.getColor(decode( "", 15, 112, 7, 97, 110 ));
        editableForeground = UIManager.getColor(decode( "", 15, 112, 7, 97, 110 ));
    	selectedRowBackground = UIManager.getColor(decode( "", 15, 112, 7, 97, 110 ));
        disabledBackground = UIManager.getColor(decode( "", 15, 112, 7, 97, 110 ));

    	// Both cell icons come from IconFactory once and are shared by every table using this UI.
    	primaryIcon = IconFactory.getPrimaryCellIcon();
    	secondaryIcon = IconFactory.getSecondaryCellIcon();
    }
}
