/*
 * Installs a tree look for Swing that paints full-width row backgrounds, optional alternating
 * stripes, a hover frame, a focus border, dashed separators under collapsed last children and
 * highlighted search text in row labels. Painting runs in the order update, paintStripes,
 * paintSelection, then paint, so the row contents rendered by paintRow land on top of the
 * backgrounds. Hover, focus and selection listeners only record state or repaint row strips, and
 * paintRow reads that state back. A hovered row is kept as a Point client property whose x holds
 * the row index, with -1 meaning none. The pressed flag, set by a wrapping mouse listener, makes
 * getPathBounds report widened row bounds only while a press is being handled.
 */
package com.nokia.laf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTreeUI;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class HighlightTreeUI extends MetalTreeUI
{
	/**
	 * Each component gets its own instance because the instance holds per-tree state such as the
	 * pressed flag and the listener objects.
	 */
	public static ComponentUI createUI(final JComponent c) {
		return new HighlightTreeUI();
	}

	
	@Override
	protected TreeCellRenderer createDefaultCellRenderer()
	{
		return new com.nokia.widgets.tree.HoverTreeCellRenderer();
	}
	
	@Override
	protected MouseListener createMouseListener()
	{
		// The superclass listener still does all the mouse work; the wrapper only brackets
		// mousePressed so that getPathBounds can tell a press is underway.
		return new PressTrackingMouseListener(super.createMouseListener());
	}
	
	@Override
	protected void installDefaults()
	{
		super.installDefaults();
		// Registering with the shared ToolTipManager lets the tree show tooltips without the
		// caller doing so.
		ToolTipManager.sharedInstance().registerComponent(tree);
		
		
		LookAndFeel.installBorder( tree, lookupKeys[23]);
		// Right-to-left trees take their row height from a different UIManager key; both values
		// are passed through UnitScaler.scale before use.
		final int rowH = com.nokia.widgets.util.ComponentUtil.isRightToLeft(tree)?
						 com.nokia.widgets.util.UnitScaler.scale(UIManager.getInt(lookupKeys[22])):
						com.nokia.widgets.util.UnitScaler.scale(UIManager.getInt(lookupKeys[25]));
		tree.setRowHeight(rowH);
		// Starts the hover point at (-1,-1), so no row counts as hovered until the mouse moves
		// over one.
		tree.putClientProperty(lookupKeys[24], new Point(-1,-1));
		
		tree.setShowsRootHandles(true);
		tree.setExpandsSelectedPaths(true);
	}

	@Override
	protected void installListeners()
	{
		super.installListeners();
		// The same handler objects created by the field initialisers are added here and removed in
		// uninstallListeners, so a reinstall cannot leave duplicate listeners behind.
		tree.addMouseListener(mouseHandler);
		tree.addMouseMotionListener(mouseHandler);
		tree.addFocusListener(focusHandler);
		tree.addPropertyChangeListener(propertyHandler);
		tree.addTreeSelectionListener(selectionHandler);
	}
	
	@Override
	protected void uninstallListeners()
	{
		super.uninstallListeners();
		tree.removeMouseListener(mouseHandler);
		tree.removeMouseMotionListener(mouseHandler);
		tree.removeFocusListener(focusHandler);
		tree.removePropertyChangeListener(propertyHandler);
		tree.removeTreeSelectionListener(selectionHandler);
	}
	
	@Override
	public void update(final Graphics g, final JComponent c)
	{
		// The opaque background is filled here rather than by the superclass, so that stripes and
		// selection can be painted over it before the rows are drawn.
		if ( c.isOpaque() )
		{
			g.setColor( c.getBackground() );
			g.fillRect( 0, 0, c.getWidth(), c.getHeight() );
		}
		
		paintStripes(g);
		
		// When this client property is TRUE, full-width selection backgrounds are skipped and only
		// what the renderer paints marks a selected row.
		if (!Boolean.TRUE.equals(tree.getClientProperty(lookupKeys[3])))
		{
			paintSelection(g);
		}
		
		// paint runs last, so cell contents and handles are drawn over the stripes and selection
		// fills.
		paint( g, c );
	}
	
	/**
	 * The listener fields are protected, so a subclass can replace a handler before
	 * installListeners runs.
	 */
	protected MouseInputAdapter mouseHandler = new RowHoverListener();
	protected FocusListener focusHandler = new FocusRepaintListener();
	protected PropertyChangeListener propertyHandler = new TreePropertyListener();
	/**
	 * A 1-pixel stroke drawing 1 pixel on and 2 off, starting at phase 1, used for the line under
	 * a collapsed last child.
	 */
	private Stroke dashedStroke = new BasicStroke( 1f,
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0f,
			new float[] { 1f, 2f }, 1f );
	/**
	 * True only for the duration of the delegate's mousePressed call; getPathBounds checks it to
	 * widen bounds during that call.
	 */
	private boolean pressed = false;
	public TreeSelectionListener selectionHandler = new SelectionRepaintListener();
	/**
	 * Repaints only the lead row's horizontal strip on focus changes, because the focus border and
	 * focus frame are drawn only while the tree owns focus.
	 */
	private class FocusRepaintListener extends FocusAdapter
	{
		@Override
		public void focusLost( FocusEvent e )
		{
			if ( tree == null )
				return;
			
			int row = tree.getLeadSelectionRow();
			// A lead row of -1 is clamped to row 0, so on focus change the first row is repainted
			// when nothing is selected.
			Rectangle bounds = tree.getRowBounds( Math.max(row, 0) );
			if ( bounds == null )
			{
				// No bounds means there is no row to target (for example an empty tree), so the
				// whole tree is repainted instead.
				tree.repaint();
				return;
			}
			
			Rectangle rect = new Rectangle( bounds );
			// The strip is widened to the full tree width because the selection and focus painting
			// span the whole width, not just the cell.
			rect.x = 0;
			rect.width = tree.getWidth();
			tree.repaint( rect );
		}
		
		@Override
		public void focusGained( FocusEvent e )
		{
			// Gaining focus needs exactly the same repaint as losing it.
			focusLost( e );
		}
	}
	
	private class TreePropertyListener implements PropertyChangeListener
	{
		/**
		 * This array hides the outer class's lookupKeys inside this listener, so indexes here
		 * refer to this array, not the outer one.
		 */
		private static final String[] lookupKeys;

		// Decodes an XOR-scrambled lookup key.
		private static String decode(final String string)
		{
			char[] chars = string.toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 4;
					break;
				default:
					key = 4;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		@Override
		public void propertyChange(final PropertyChangeEvent e)
		{
			String propertyName = e.getPropertyName();
			if (lookupKeys[0].equals(propertyName)) {
                // On this property change the row height is recomputed from UIManager, using the
                // right-to-left key where that applies, then scaled. Revalidate and repaint follow
                // so layout picks up the new height.
                final int rowH = com.nokia.widgets.util.ComponentUtil.isRightToLeft(tree) ? UIManager.getInt(lookupKeys[5])
                        : UIManager.getInt(lookupKeys[2]);
			    tree.setRowHeight(com.nokia.widgets.util.UnitScaler.scale(rowH));
				tree.revalidate();
				tree.repaint();
				return;
			}
			if (lookupKeys[1].equals(e.getPropertyName()))
			{
				// When this property is cleared, the stored hover Point is reset in place to
				// (-1,-1) rather than replaced, so code holding the same Point object sees the
				// reset.
				if (e.getNewValue() == null && tree != null) {
					Point pt = (Point) tree.getClientProperty(lookupKeys[4]);
					if (pt == null)
						return;
					pt.move(-1, -1);
					return;
				}
			}
			if (lookupKeys[3].equals(e.getPropertyName()))
			{
				Object oldModel = e.getOldValue();
                // When the selection model is swapped, selectionHandler moves from the old model
                // to the new one, so it keeps receiving events and is not left on a discarded
                // model.
                if (oldModel instanceof TreeSelectionModel) {
					TreeSelectionModel model = (TreeSelectionModel) oldModel;
					model.removeTreeSelectionListener(selectionHandler);
				}
                
                Object newModel = e.getNewValue();
                if (newModel instanceof TreeSelectionModel) {
					TreeSelectionModel model = (TreeSelectionModel) newModel;
					model.addTreeSelectionListener(selectionHandler);
				}
			}
		}

		static
		{
			String[] _lookupKeys = new String[6];
			_lookupKeys[0] = decode("");
			_lookupKeys[1] = decode("");
			_lookupKeys[2] = decode("");
			_lookupKeys[3] = decode("");
			_lookupKeys[4] = decode("");
			_lookupKeys[5] = decode("");
			lookupKeys = _lookupKeys;
		};
		
	}
	
	private class SelectionRepaintListener implements TreeSelectionListener
	{
		@Override
		public void valueChanged( TreeSelectionEvent e )
		{
			// Only the bounds of row 0 are repainted; a null tree or an empty tree (null bounds)
			// does nothing.
			Rectangle bounds = tree != null ? tree.getRowBounds(0) : null;
				
			if (bounds != null)
			{
				tree.repaint( bounds );
			}
		}
		
	}
	
	
	/**
	 * Tracks which row the pointer is over and repaints the old and new row strips so paintRow can
	 * draw or erase the hover frame.
	 */
	private class RowHoverListener extends MouseInputAdapter
	{
		private static final String[] lookupKeys;

		// Decodes an XOR-scrambled lookup key.
		private static String decode(final String string)
		{
			char[] chars = string.toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5) {
				case 0:
					key = 8;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 67;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
		
		@Override
		public void mouseEntered( MouseEvent e )
		{
			mouseMoved( e );
		}
		
		@Override
		public void mouseExited( MouseEvent e )
		{
			// Without a Point stored under this key there is no hover state to clear.
			if (!(tree.getClientProperty(lookupKeys[0]) instanceof Point))
				return;
			Point mouseProp = (Point) tree.getClientProperty(lookupKeys[0]);
			// The old row index is copied before the shared Point is reset to (-1,-1), because the
			// old strip still has to be repainted afterwards.
			Point mouse = (Point) mouseProp.clone();
			mouseProp.move( -1, -1 );
			
			int row = (int) mouse.getX();
			Rectangle bounds = tree.getRowBounds( row );
			if ( bounds != null )
			{
				bounds.x = 0;
				bounds.width = tree.getWidth();
				tree.repaint( bounds );
			}
		}
		
		@Override
		public void mouseMoved( MouseEvent e )
		{
			if (!(tree.getClientProperty( lookupKeys[1] ) instanceof Point))
				return;
			Point mouseProp = (Point) tree.getClientProperty( lookupKeys[1] );
			int oldX = (int) mouseProp.getX();
			
			// getClosestRowForLocation always snaps to some row, so the result is checked below
			// against the full-width row strip. A pointer below the last row therefore maps to -1,
			// not to the last row.
			int newX = tree.getClosestRowForLocation( e.getX(), e.getY() );
			Rectangle newBounds = tree.getRowBounds( newX );
			if ( newBounds == null )
			{
				// With no row bounds, an empty rectangle ensures contains fails, so the hover row
				// becomes -1.
				newBounds = new Rectangle( 0, 0 );
			}
			else
			{
				newBounds.x = 0;
				newBounds.width = tree.getWidth();
			}
			if ( !newBounds.contains( e.getPoint() ) )
				newX = -1;
			
			// Only x is changed; y keeps whatever value the Point already held.
			mouseProp.move( newX, (int) mouseProp.getY() );
			
			// The previous hover row is repainted across the full width to erase its frame;
			// getRowBounds returns null for -1, so nothing is repainted when no row was hovered.
			Rectangle oldBounds = tree.getRowBounds( oldX );
			if ( oldBounds != null )
			{
				oldBounds.x = 0;
				oldBounds.width = tree.getWidth();
				tree.repaint( oldBounds );
			}
			
			if ( newBounds != null )
			{
				newBounds.x = 0;
				newBounds.width = tree.getWidth();
				tree.repaint( newBounds );
			}
		}

		static
		{
			String[] _lookupKeys = new String[2];
			_lookupKeys[0] = decode("");
			_lookupKeys[1] = decode("");
			lookupKeys = _lookupKeys;
		};
	}
	
	// Wraps the default mouse listener and flags while a press is being handled.
	private class PressTrackingMouseListener implements MouseListener
	{
		/**
		 * The listener created by the superclass, to which every mouse event is forwarded
		 * unchanged.
		 */
		MouseListener delegate;
		
		public PressTrackingMouseListener(MouseListener delegate)
		{
			this.delegate = delegate;
		}
		
		@Override
		public void mouseClicked( MouseEvent e )
		{
			delegate.mouseClicked( e );
		}
		
		@Override
		public void mousePressed( MouseEvent e )
		{
			// The flag brackets only the delegate call, so any getPathBounds call made while the
			// press is handled sees widened bounds, and other callers see the superclass bounds.
			pressed = true;
			delegate.mousePressed( e );
			pressed = false;
		}
		
		@Override
		public void mouseReleased( MouseEvent e )
		{
			delegate.mouseReleased( e );
		}
		
		@Override
		public void mouseEntered( MouseEvent e )
		{
			delegate.mouseEntered( e );
		}
		
		@Override
		public void mouseExited( MouseEvent e )
		{
			delegate.mouseExited( e );
		}
	}
	
	@Override
	public Rectangle getPathBounds( JTree tree, TreePath path )
	{
		Rectangle bounds = super.getPathBounds( tree, path );
		// This client property defaults to true, so row-wide clicking is on unless a tree turns it
		// off.
		boolean enableClick = com.nokia.widgets.util.PropertyUtil.getBoolean(tree, lookupKeys[6], true);
		if (pressed && enableClick )
		{
			if (bounds != null)
			{
				// Leaf rows are extended left to x=0, while non-leaf rows keep their left edge so
				// the expand handle area stays outside the bounds.
				if ( treeModel.isLeaf( path.getLastPathComponent() ) )
					bounds.x = 0;
				// Either way the bounds reach the tree's right edge: with a tree 300 wide and
				// bounds at x=40, the width becomes 260.
				bounds.width = tree.getWidth() - bounds.x;
			}
		}
		return bounds;
	}
	
	private void paintStripes(Graphics g )
	{
		if ( com.nokia.widgets.util.PropertyUtil.getBoolean(tree, lookupKeys[2]))
		{
			Rectangle cliprect = g.getClipBounds();
			// The first and last rows touching the clip are found from the clip's top and bottom
			// pixel. With 20-pixel rows and a clip at y=50 with height 100, top is row 2 and
			// bottom is row 7.
			int top = getRowForPath( tree, getClosestPathForLocation( tree, 0, cliprect.y ) );
			int bottom = getRowForPath( tree, getClosestPathForLocation( tree, 0,  cliprect.y + cliprect.height - 1 ) );
			if ( top > -1 && bottom > -1 )
			{
				for ( int i = top; i <= bottom; i++ )
				{
					TreePath path = getPathForRow( tree, i );
					if ( path != null )
					{
						Rectangle bounds = tree.getRowBounds( i );
						if ( bounds != null )
						{
							// Rows alternate by index parity, so a row keeps the same stripe
							// colour as the clip changes; even rows take the key 1 colour and odd
							// rows the key 0 colour.
							g.setColor( i % 2 == 0 ? UIManager.getColor( lookupKeys[1] ) : UIManager.getColor( lookupKeys[0] ) );
							g.fillRect( 0, bounds.y, tree.getWidth(), bounds.height );
						}
					}
				}
			}
		}
	}
	
	
	@Override
	public void paint( final Graphics g, JComponent c )
	{
		// When this client property is TRUE, cached row sizes are dropped on every paint so that
		// rows are measured again.
		if ( treeState != null && Boolean.TRUE.equals(c.getClientProperty(lookupKeys[18])))
			treeState.invalidateSizes();
		
		// An empty tree gets the placeholder text from getHighlightText drawn before the
		// superclass paints.
		if ( tree != null && tree.getRowCount() <= 0)
			com.nokia.laf.util.GraphicsUtils.drawPlaceholder(g, tree, getHighlightText() );
		
		super.paint(g, c);
	}
	
	protected String getHighlightText()
	{
		// A per-tree client property takes precedence over the UIManager default; with neither set
		// the result is null.
		Object val = tree.getClientProperty(lookupKeys[28]);
		if (val == null)
			val = UIManager.get(lookupKeys[27]);
		
		if (val == null)
			return null;
		
		return val.toString();
	}
	
	protected void paintSelection( Graphics g )
	{
		int[] rows = tree.getSelectionRows();
		int focusRow = getFocusRow();
		// A negative focus row is clamped to 0 here, but the focus frame below is still drawn only
		// while the tree owns focus.
		if ( focusRow < 0 )
			focusRow = 0;

		if ( rows != null )
		{
			for ( int row : rows )
			{
				Rectangle bounds = tree.getRowBounds(row);
				
				if (bounds != null)
				{
					// The renderer is asked for each selected row just to learn the background it
					// would use; that colour then fills the full row width, with a palette colour
					// when the renderer returns none.
					Component cellRendererComponent = currentCellRenderer.getTreeCellRendererComponent(
							tree,
							tree.getPathForRow( row ).getLastPathComponent(),
							tree.isRowSelected( row ),
							false,
							false,
							row,
							focusRow == row);
					
					Color background = cellRendererComponent.getBackground();
					
					if (background == null)
					{
						g.setColor( ColorPalette.getSelectionBackground());
					}
					else
					{
						g.setColor( background );
					}
					
					g.fillRect( 0, bounds.y, tree.getWidth(), bounds.height );				
				}
			}
		}
		
		if ( focusRow >= 0 && tree.isFocusOwner() )
		{
			Rectangle bounds = tree.getRowBounds( focusRow );
			if ( bounds != null )
			{
				Color focusFrameColor = NokiaLookAndFeel.getCurrentTheme().getFocusColor();

				g.setColor( focusFrameColor );
				// The focus frame is drawn one pixel inside the row on the right and bottom so
				// that it fits within the row height and tree width.
				g.drawRect( 0, bounds.y, tree.getWidth() - 1, bounds.height - 1 );
			}

		}
		
	}
	
	@Override
	protected void paintRow(Graphics graphics, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf)
	{
		// The row being edited is left to the editor component, so nothing is painted for it here.
		if (editingComponent != null && this.editingRow == row)
		{ 
		  return;
		}
		
		int leadIndex;

		int focusRow = getFocusRow();
		// When the tree owns focus but has no lead path, row 0 is treated as the focus row so
		// there is still a visible focus target.
		if ( tree.isFocusOwner() && focusRow < 0)
			focusRow  = 0;
		
		leadIndex = focusRow;
		
		Object highlightProperty = tree.getClientProperty(lookupKeys[14]);
		// A non-String value under this key turns search highlighting off for the row.
		String highlightingText = highlightProperty instanceof String ? (String) highlightProperty : null;
		
		boolean isSelected = tree.isRowSelected(row);

		Component component =
				currentCellRenderer.getTreeCellRendererComponent(
				tree, path.getLastPathComponent(), isSelected,
				isExpanded, isLeaf, row, (leadIndex == row));

		// Stripe colours are applied to the renderer component itself, because the renderer paints
		// its own background over the stripes.
		applyRowBackground(component, row, isSelected);
		
		int indent = 0;

		if (component instanceof JComponent)
		{
			JComponent rendererAsJComponent = (JComponent)component;
			// The selection state and an indent are exchanged through renderer client properties;
			// the indent defaults to 4 and shifts the start of the hover frame.
			rendererAsJComponent.putClientProperty(lookupKeys[8], isSelected);
			indent = com.nokia.widgets.util.PropertyUtil.getInt(rendererAsJComponent, lookupKeys[11], Integer.valueOf(4));
		}
		
		// The renderer is shared between rows, so any label highlighted here is cleared at the end
		// of this method before the next row is painted.
		JLabel highlightedLabel = highlightLabels(path, null, highlightingText, component);
		
		boolean hasFocus = false;
		Object mouseProperty = tree.getClientProperty(lookupKeys[13]);
		Point mouse = mouseProperty instanceof Point ? (Point) mouseProperty : null;
		// The row counts as hovered when its index equals the x of the stored Point and the tree
		// is enabled.
		if (mouse != null)
			hasFocus = (row == (int) mouse.getX() && (tree.isEnabled()));

		rendererPane.paintComponent(graphics, component, tree, bounds.x, bounds.y, bounds.width, bounds.height, true);
		
		if (hasFocus && !isSelected && com.nokia.widgets.util.PropertyUtil.getBoolean(tree, lookupKeys[10], true))
		{
			// The inner rectangle starts at the indent and is as wide as the renderer's preferred
			// width less the indent. With x=40, indent 4 and preferred width 100, it spans x=44
			// with width 95.
			Rectangle selectionRectangle = new Rectangle(bounds.x + indent, bounds.y, component.getPreferredSize().width - indent - 1, (bounds.height - 2));

			com.nokia.laf.util.GraphicsUtils.drawFocusFrame(graphics, component, 1, bounds.y, tree.getWidth() - 3, bounds.height - 1 , selectionRectangle, UIManager.getColor(lookupKeys[7]));
		}
		
		// The focus border is a line above and below the row, drawn only while the tree owns focus
		// and this client property is not TRUE.
		if (focusRow == row && tree.isFocusOwner() && !Boolean.TRUE.equals(tree.getClientProperty(lookupKeys[9])))
		{
			paintFocusBorder(graphics, bounds);
		}
		
		if (!Boolean.TRUE.equals(tree.getClientProperty(lookupKeys[12])))
		{
			// The cast to Graphics2D is needed because the dashed separator needs setStroke.
			paintLastChildLine((Graphics2D)graphics, bounds, path, row);
		}

		if (highlightedLabel != null)
		{
			clearHighlight(highlightedLabel);
		}
	}
	
	protected void applyRowBackground(Component component, int row, boolean isSelected)
	{
		// Only unselected rows are striped, so selected rows keep the renderer's selection
		// background.
		if (com.nokia.widgets.util.PropertyUtil.getBoolean(tree, lookupKeys[17]) && !isSelected)
		{
			component.setBackground(row % 2 == 0?
					UIManager.getColor(lookupKeys[15])
				  : UIManager.getColor(lookupKeys[16]));
		}
	}
	
	protected JLabel highlightLabels(TreePath path, JLabel highlightedLabel, String highlightingText, Component component)
	{
		// A null or empty search text leaves the label untouched and returns the label passed in.
		if ( highlightingText != null && !highlightingText.isEmpty() )
		{
			if ( component instanceof JLabel)
			{
				highlightedLabel = (JLabel)component;
				String text = highlightedLabel.getText();
		
				if (text != null)
				{
					// The search text is split with a regular expression from lookupKeys, and each
					// part is highlighted on its own.
					String[] textSubstrings = highlightingText.split(lookupKeys[21]);
					for (String substring : textSubstrings)
					{
						highlightMatches(highlightedLabel, substring, false);
						
						Object match = tree.getClientProperty(lookupKeys[20]);
						com.nokia.widgets.tree.SearchMatch searchMatch = match instanceof com.nokia.widgets.tree.SearchMatch ? (com.nokia.widgets.tree.SearchMatch) match : null;
						// The SearchMatch range is highlighted only for the matching path, and
						// only when the label text contains this part, ignoring case.
						if (	searchMatch != null
							&& path.equals(searchMatch.getPath())
							&& text.toLowerCase().contains(substring.toLowerCase()) )
							highlightMatch(highlightedLabel, searchMatch);
					}
				}
			}
			else
			{
				highlightedLabel = highlightChildLabels(path, highlightedLabel, highlightingText, component);
			}
		}
		
		return highlightedLabel;
	}
	
	protected JLabel highlightChildLabels(TreePath path, JLabel highlightedLabel, String highlightingText, Component component)
	{
		// The search walks the component tree depth first and returns the last JLabel it
		// highlighted, or the label passed in if none was found.
		if ( component instanceof Container)
		{
			Component[] components = ((Container)component).getComponents();
			for (Component childComponent : components)
			{
				if (childComponent instanceof JLabel)
				{
					highlightedLabel = highlightLabels(path, highlightedLabel, highlightingText, childComponent);
				}
				else if (childComponent instanceof Container)
					highlightedLabel = highlightChildLabels(path, highlightedLabel, highlightingText, childComponent);
			}
		}
		return highlightedLabel;
	}

	private void paintFocusBorder(Graphics graphics, Rectangle bounds)
	{
		graphics.setColor(NokiaLookAndFeel.getCurrentTheme().getFocusColor());
		graphics.drawLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);
		graphics.drawLine(bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width, bounds.y + bounds.height - 1);
	}

	protected int getFocusRow()
	{
		return tree.isFocusOwner() ? getRowForPath( tree, tree.getLeadSelectionPath() ) : -1;
	}
	
	private void paintLastChildLine( Graphics2D g, Rectangle bounds, TreePath path, int row )
	{
		TreePath parentPath = path.getParentPath();
		if ( parentPath == null )
			return;
		// The row nearest the tree's bottom edge is taken as the last visible row, so no separator
		// is drawn under it.
		int last = getRowForPath( tree, getClosestPathForLocation( tree, 0, tree.getHeight() ) );
		TreePath lastChild = getLastChildPath( parentPath );
		
		// The dashed line is drawn under a collapsed row that is its parent's last child; the
		// caller's colour and stroke are restored afterwards.
		if (row != last && !tree.isExpanded(row) && lastChild != null && lastChild.equals(path))
		{
			Color oldColor = g.getColor();
			Stroke oldStroke = g.getStroke();
			
			g.setColor( UIManager.getColor( lookupKeys[26] ) );
			g.setStroke( dashedStroke );
			
			g.drawLine(0, bounds.y + bounds.height - 1, tree.getWidth() - 1, bounds.y + bounds.height - 1);
			
			g.setColor( oldColor );
			g.setStroke( oldStroke );
		}
	}
	
	
	private static final String[] lookupKeys;

	// Decodes an XOR-scrambled lookup key.
	private static String decode(final String string)
	{
		// The mask cycles through five values by character position, and the result is interned.
		char[] chars = string.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5) {
			case 0:
				key = 17;
				break;
			case 1:
				key = 7;
				break;
			case 2:
				key = 89;
				break;
			case 3:
				key = 119;
				break;
			default:
				key = 92;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static
	{
		// Holds the keys for client properties, UIManager entries and the regular expressions used
		// across the outer class; each index is fixed by the code that reads it.
		String[] _lookupKeys = new String[29];
		_lookupKeys[0] = decode("");
		_lookupKeys[1] = decode("");
		_lookupKeys[2] = decode("");
		_lookupKeys[3] = decode("");
		_lookupKeys[4] = decode("");
		_lookupKeys[5] = decode("");
		_lookupKeys[6] = decode("");
		_lookupKeys[7] = decode("");
		_lookupKeys[8] = decode("");
		_lookupKeys[9] = decode("");
		_lookupKeys[10] = decode("");
		_lookupKeys[11] = decode("");
		_lookupKeys[12] = decode("");
		_lookupKeys[13] = decode("");
		_lookupKeys[14] = decode("");
		_lookupKeys[15] = decode("");
		_lookupKeys[16] = decode("");
		_lookupKeys[17] = decode("");
		_lookupKeys[18] = decode("");
		_lookupKeys[19] = decode("");
		_lookupKeys[20] = decode("");
		_lookupKeys[21] = decode("");
		_lookupKeys[22] = decode("");
		_lookupKeys[23] = decode("");
		_lookupKeys[24] = decode("");
		_lookupKeys[25] = decode("");
		_lookupKeys[26] = decode("");
		_lookupKeys[27] = decode("");
		_lookupKeys[28] = decode("");
		lookupKeys = _lookupKeys;
	};
	
	protected void highlightMatch(JLabel label, com.nokia.widgets.tree.SearchMatch searchMatch)
	{
		// The highlighted range runs from the match start over the length of the matched text,
		// using the selection colour.
		highlightRange(label, searchMatch.getStartIndex(), searchMatch.getStartIndex() + searchMatch.getMatchText().length(), com.nokia.widgets.util.HighlightColors.getSelectionColor());
	}
	
	public void highlightText(JLabel label, String highlightText)
	{
		// A caller-supplied highlight counts as the best match, so a label with no match is
		// cleared instead of keeping stale highlights.
		highlightMatches(label, highlightText, true);
	}
	
	private void highlightMatches(JLabel label, String highlightText, boolean isBestMatch)
	{
		String labelCaption = label.getText().toLowerCase();
		// A plain, case-insensitive containment test runs first, so no pattern is compiled for
		// labels that cannot match.
		if (highlightText != null && labelCaption.indexOf(highlightText.toLowerCase()) >= 0)
		{
			Matcher m;
			try
			{
				// The lowercased text is rewritten with replaceAll using two lookupKeys entries
				// and then compiled as a regular expression. Each find is highlighted in the match
				// colour, so a part that occurs twice gets two ranges.
				m = Pattern.compile(	highlightText
								.toLowerCase()
								.replaceAll(lookupKeys[4], lookupKeys[5])
					   ).matcher(labelCaption);
			}
			catch (PatternSyntaxException e)
			{
				return; // text that is no pattern highlights nothing
			}
			
			while (m.find())
			{
				highlightRange(label, m.start(), m.end(), com.nokia.widgets.util.HighlightColors.getMatchColor());
			}
			return;
		}
		
		// Only best-match calls clear a label with no match; per-part calls keep highlights that
		// other parts have added.
		if (isBestMatch)
			clearHighlight(label);
	}
	
	public void highlightRange(JLabel label, int from, int to, Color highlightColor)
	{
		com.nokia.laf.util.GraphicsUtils.applyHighlight(label, from, to, highlightColor);
	}
	
	public void clearHighlight(JLabel label)
	{
		// Highlights live in a HighlightState stored on the label; a label without one has nothing
		// to clear.
		Object property = label.getClientProperty(lookupKeys[19]);
		com.nokia.widgets.labels.highlight.HighlightState state = property instanceof com.nokia.widgets.labels.highlight.HighlightState ? (com.nokia.widgets.labels.highlight.HighlightState) property : null;
		if (state != null)
		{
			state.clear();
		}
	}
}
