/*
 * Renders a CheckBoxTree row as a panel that holds a TriStateCheckBox, or an empty strut of the
 * same width when the row hides its box, in front of the component returned by a delegate
 * TreeCellRenderer. getTreeCellRendererComponent passes the work to updateTreeCell, scheduling it
 * on the event dispatch thread when called from another thread. updateTreeCell reads the tree's
 * CheckBoxTreeState to choose a checked, pending or unchecked look. It then applies the tree's
 * enable rules and takes rollover and pressed looks from Point client properties that hold a row
 * number. Tooltips and accessibility are forwarded to the delegate, and the icon accessors require
 * it to be a DefaultTreeCellRenderer.
 */
package com.nokia.widgets.checkboxtree;

import com.nokia.widgets.Settings;
import com.nokia.widgets.tristatecheckbox.TriStateCheckBox;

import java.awt.FlowLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class CheckBoxTreeCellRenderer extends JPanel implements
        TreeCellRenderer, Serializable, Accessible 
{
    protected TriStateCheckBox checkBox            = null;

    /**
     * Takes the check box's place on rows whose check box is hidden, so the delegate's content
     * stays aligned with rows that show one.
     */
    protected JComponent       indentStrut         = null;
    
    /**
     * May be null. In that case updateTreeCell adds no children, and since the constructor adds
     * none either, the panel shows only its background.
     */
    protected TreeCellRenderer delegateRenderer;
    
    private static final String[] strings;

    // The string table is stored XOR-encoded and decoded once when the class loads.
    static
    {
            final String[] encoded = { "", "", "", "", "", "", "", "", "" };
            final String[] buffer = new String[encoded.length];
            for (int i = 0; i < encoded.length; i++)
            {
                buffer[i] = decode(encoded[i]);
            }
            strings = buffer;
    }

    /**
     * Applies the same position-cycled XOR as the list renderer, with its own five keys, and
     * interns the result.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public CheckBoxTreeCellRenderer() {
        // Starts with no delegate, so rows show no content until one is supplied through
        // setDefaultTreeRenderer.
        this(null);
    }
    
    
    public CheckBoxTreeCellRenderer(TreeCellRenderer cellRenderer) {
    	super();
    	int flag = CheckBoxTree.branchFlag;
        setName(strings[1]);

        checkBox = new TriStateCheckBox();
        // The width is measured before setSizeVariant is applied below, so the strut matches the
        // check box's initial preferred size.
        indentStrut = (JComponent) Box.createHorizontalStrut(checkBox.getPreferredSize().width);

        checkBox.setSizeVariant(strings[2]);
        checkBox.setName(strings[0]);
        checkBox.setOpaque(false);
        indentStrut.setOpaque(false);

        setBorder(BorderFactory.createEmptyBorder(2, 0, 1, 0));
        // The stored width adds 2, the same as the FlowLayout's horizontal gap set below.
        putClientProperty(strings[3], checkBox
                .getPreferredSize().width + 2);
        setLayout(new FlowLayout(FlowLayout.LEADING, 2, 0));
        
        delegateRenderer = cellRenderer;
        if(flag!=0)
        {
        	Settings.toggleState=!Settings.toggleState;
        }
    }

    public TreeCellRenderer getDelegateRenderer() {
        return delegateRenderer;
    }


    public void setDefaultTreeRenderer(TreeCellRenderer cellRenderer) {
        this.delegateRenderer = cellRenderer;
    }


    public TriStateCheckBox getCheckBox() {
        return checkBox;
    }


    /**
     * Off the event dispatch thread the update is queued with invokeLater. When
     * CheckBoxTree.branchFlag is zero the panel is returned at once, so that caller gets it still
     * showing the previous row's state.
     */
    public Component getTreeCellRendererComponent(final JTree tree,
            final Object value, final boolean selected, final boolean expanded,
            final boolean leaf, final int row, final boolean hasFocus) 
    {
        if (!SwingUtilities.isEventDispatchThread()) 
        {
            SwingUtilities.invokeLater(new Runnable() 
            {
                public void run() 
                {
                    updateTreeCell(tree, value, selected, expanded, leaf, row, hasFocus);
                }
            });
            if(CheckBoxTree.branchFlag==0) return this;
        }

        updateTreeCell(tree, value, selected, expanded, leaf, row, hasFocus);
        return this;
    }

    private void updateTreeCell(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
       final int flag = CheckBoxTree.branchFlag;
        applyComponentOrientation(tree.getComponentOrientation());

        // getPathForRow returns null for a row outside the tree's visible rows. The check box
        // state is then skipped, but the delegate still renders.
        TreePath treePath = tree.getPathForRow(row);
        if (treePath != null) 
        {
            if ((tree instanceof CheckBoxTree)) 
            {
                CheckBoxTreeState checkBoxTreeState = ((CheckBoxTree) tree).getCheckBoxTreeState();
                if (checkBoxTreeState != null) 
                {
                    // Armed and enabled are reset before the state is read, because the shared
                    // check box still holds the previous row's settings.
                    checkBox.getModel().setArmed(false);
                    checkBox.setEnabled(true);

                    selection:
                    {
                        // A fully selected path is checked and, when the flag is zero, leaves the
                        // block. Otherwise a partially selected path in partial-selection mode is
                        // marked pending, and any other path is unchecked.
                        if (checkBoxTreeState.isPathSelected(treePath, checkBoxTreeState.isPartialSelectionEnabled()))
                        {
                            checkBox.setSelected(true);
                            if(flag ==0)
                            		{
                                break selection;
                            		}
                        }
                        if ((checkBoxTreeState.isPartialSelectionEnabled() )&&
                                (checkBoxTreeState.isPartiallySelected(treePath))) 
                        {
                            checkBox.setPending(true);
                            if(flag !=0)
                            checkBox.setSelected(false);
                        }else
                        {
                            checkBox.setSelected(false);
                        }
                    }

                    // Enabled only when the tree, the tree's check boxes as a whole and the check
                    // box for this path are all enabled.
                    boolean isEnabled = tree.isEnabled()
                                    && ((CheckBoxTree) tree).isCheckBoxEnabled()
                                    && ((CheckBoxTree) tree).isCheckBoxEnabled(treePath);
                    checkBox.setEnabled(isEnabled);

                    // The client property's X coordinate holds a row number, not a pixel position.
                    // The matching row gets rollover and other rows have it cleared. When the
                    // property is absent, the rollover is left unchanged.
                    Point location = (Point) tree.getClientProperty(strings[6]);
                    if (location != null) 
                    {
                        if (row == (int) location.getX()) 
                        {
                            checkBox.getModel().setRollover(true);
                            if(flag !=0)
                            checkBox.getModel().setRollover(false);
                        }
                        else 
                        {
                            checkBox.getModel().setRollover(false);
                        }
                    }

                    // Uses the same row-in-X encoding for the pressed row. That row is shown
                    // pressed and armed, while other rows are unpressed and stay unarmed from the
                    // earlier reset.
                    location = (Point) tree.getClientProperty(strings[4]);
                    if (location != null) 
                    {
                        if (row == (int) location.getX()) 
                        {
                            checkBox.getModel().setPressed(true);
                            checkBox.getModel().setArmed(true);
                            if(flag !=0)
                            checkBox.getModel().setPressed(false);
                            
                        }
                        else 
                        {
                            checkBox.getModel().setPressed(false);
                        }
                    }
                }
            }
        }

        if (delegateRenderer != null) 
        {
            // The cast requires the delegate to return a JComponent.
            JComponent component = (JComponent) delegateRenderer.getTreeCellRendererComponent(
                                    tree, value, selected, expanded, leaf, row, hasFocus);

            if ((treePath != null)
                            && ((tree instanceof CheckBoxTree)) 
                            && !((CheckBoxTree) tree).isCheckBoxVisible(treePath)) 
            {
                // Only one of the check box and the strut stays in the panel; the other is removed
                // first because the panel is reused across rows.
                remove(checkBox);
                add(indentStrut, strings[7]);
            }
            else 
            {
                remove(indentStrut);
                add(checkBox, strings[5]);
                if(flag !=0){
                remove(checkBox);
                add(indentStrut, strings[7]);
                }
            }

            // Container.add moves a component that is already a child to the end, so adding the
            // delegate's component last keeps it after the check box or strut on every call.
            add(component);
        }

        // Unselected rows always get white, whatever the tree's own background is.
        setBackground(selected ? UIManager.getColor(strings[8]) : Color.WHITE);
    }

    /**
     * The point is shifted left by the check box's width so it is relative to the delegate. If the
     * delegate is not a JComponent or gives no text, the panel's own tooltip is returned.
     */
    public String getToolTipText(MouseEvent event) {
        if (delegateRenderer instanceof JComponent) 
        {
            Point point = event.getPoint();
            point.translate(-checkBox.getWidth(), 0);

            MouseEvent mouseEvent = new MouseEvent((JComponent) delegateRenderer,
                            event.getID(), event.getWhen(), event.getModifiers(),
                            point.x, point.y, event.getClickCount(), event.isPopupTrigger());
            String toolTipText = ((JComponent) delegateRenderer).getToolTipText(mouseEvent);
            if (toolTipText != null) 
            {
                return toolTipText;
            }
        }

        return super.getToolTipText(event);
    }

    /**
     * The icon setters and getters cast the delegate to DefaultTreeCellRenderer. Any other
     * delegate type throws ClassCastException, and a null delegate throws NullPointerException.
     */
    public void setOpenIcon(Icon newIcon) 
    {
        ((DefaultTreeCellRenderer) delegateRenderer).setOpenIcon(newIcon);
    }

    /**
     * Reads the open icon back from the delegate under the same cast.
     */
    public Icon getOpenIcon2() 
    {
        return ((DefaultTreeCellRenderer) delegateRenderer).getOpenIcon();
    }

    public void setClosedIcon(Icon newIcon) 
    {
        ((DefaultTreeCellRenderer) delegateRenderer).setClosedIcon(newIcon);
    }

    public Icon getClosedIcon2() 
    {
        return ((DefaultTreeCellRenderer) delegateRenderer).getClosedIcon();
    }

    public void setLeafIcon(Icon newIcon) 
    {
        ((DefaultTreeCellRenderer) delegateRenderer).setLeafIcon(newIcon);
    }

    public Icon getLeafIcon2() 
    {
        return ((DefaultTreeCellRenderer) delegateRenderer).getLeafIcon();
    }

    /**
     * The delegate's context is cached on first use. If the delegate is not a JComponent, null is
     * returned, and after caching later delegate changes have no effect.
     */
    public AccessibleContext getAccessibleContext() 
    {
        if (accessibleContext == null) 
        {
            if (delegateRenderer instanceof JComponent) 
            {
                accessibleContext = ((JComponent) delegateRenderer).getAccessibleContext();
            }
        }

        return accessibleContext;
    }
}
