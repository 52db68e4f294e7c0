/*
 * Supplies a Swing option-pane look built on BasicOptionPaneUI, laying out the message beside an
 * optional icon and placing the buttons in a GroupedFlowLayout row. installDefaults reads two
 * background colors from UIManager, and createMessageArea and createButtonArea later apply them,
 * so defaults must be installed before those areas are built. getButtons either returns the pane's
 * own options or builds ButtonSpec entries whose text, mnemonic and icon come from UIManager.
 * addButtonComponents then turns each entry into a component, wires its action listener and sets
 * up default-button handling. Every UIManager key and layout constraint used here is read from the
 * STR table, which a static initializer fills once, when the class loads, by running decode over
 * each stored string.
 */
package com.nokia.laf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

import com.nokia.widgets.layout.GroupedFlowLayout;

public class NokiaOptionPaneUI extends BasicOptionPaneUI
{
    /**
     * Background for the message panel; it is null until installDefaults runs and again after
     * uninstallDefaults.
     */
    private Color messageBackground;
    /**
     * Background for the button row, applied only when the pane has at least one button.
     */
    private Color buttonBackground;
            
    /**
     * Returns a fresh instance on each call, so each option pane keeps its own color fields rather
     * than sharing one UI object.
     */
    public static ComponentUI createUI( JComponent comp )
    {
        return new NokiaOptionPaneUI();
    }

    @Override
    public void installDefaults()
    {
        // The superclass installs its defaults first. The two colors are then read under keys from
        // STR, and a missing key leaves the field null, so the panel takes its parent's
        // background.
        super.installDefaults();
        this.messageBackground = UIManager.getColor( STR[29] );
        this.buttonBackground = UIManager.getColor( STR[30] );
    }

    @Override
    public void uninstallDefaults()
    {
        // Clearing the colors drops the references, so an uninstalled UI does not keep the old
        // look's values.
        super.uninstallDefaults();
        this.messageBackground = null;
        this.buttonBackground = null;
    }
    
    /**
     * Creates a container containing the message area of the dialog
     */
    @Override
    protected Container createMessageArea()
    {
        JPanel panel = new JPanel( ); // message panel
        panel.setBorder( UIManager.getBorder( STR[36] ) );
        panel.setLayout( new BorderLayout() );

        // Single panel container for all message content
        JPanel contentsContainer = new JPanel();
        // top places the optional icon and the message grid side by side along the line axis; the
        // icon comes first because addIcon runs before the grid is added.
        JPanel top = new JPanel();
        top.setLayout( new BoxLayout( top, BoxLayout.LINE_AXIS ) );
        addIcon( top );
        top.add( contentsContainer );
        contentsContainer.setLayout( new GridBagLayout() );

        GridBagConstraints attrs = new GridBagConstraints();
        attrs.gridy = 0;
        attrs.gridx = 0;
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so each message component ends its
        // row and the pieces stack vertically starting at row 0.
        attrs.gridwidth = 0;
        attrs.gridheight = 1;
        attrs.anchor = GridBagConstraints.LINE_START;
        // This 4-pixel left inset adds to the icon label's own 14-pixel right border.
        attrs.insets = new Insets( 0, 4, 0, 0 );

        Object message = getMessage();

        /* If the message is an object array with more than one item and the
         * first item is a string, that first item is left out of the message.
         */
        if( message instanceof Object[] )
        {
            Object[] msgArray = ( Object[] )message;
            // For example, {"Title", "Body", field} becomes {"Body", field}, while a single-item
            // array {"Only"} is kept whole because the length must exceed 1.
            boolean hasTitle = (( msgArray.length > 1 ) && ( msgArray[ 0 ] instanceof String ));
            if( hasTitle )
            {
                Object[] tmp = new Object[ msgArray.length - 1 ];
                System.arraycopy( msgArray, 1, tmp, 0, tmp.length );
                message = tmp;
            }
        }
        // false tells the superclass the message was supplied by the caller rather than built
        // internally; the line-length limit comes from the option pane.
        addMessageComponents( contentsContainer, attrs, message,
            getMaxCharactersPerLineCount(), false );

        // Added without a constraint, top goes in the BorderLayout center and fills the panel.
        panel.add( top );
        panel.setBackground( messageBackground );
        // The padding that applies in the end is 18 pixels top, 14 left, 24 bottom and 20 right.
        panel.setBorder( BorderFactory.createEmptyBorder( 18, 14, 24, 20 ));
        return panel;
    }

    /**
     * Creates container containing buttons for the <code>OptionPane</code>
     * dialog.
     *
     * @return Container which holds the buttons
     * @see #addButtonComponents
     */
    @Override
    protected Container createButtonArea()
    {
        Object[] buttons = getButtons();
        JPanel bottom = new JPanel();

        bottom.setBorder( UIManager.getBorder(STR[0]) );
        // A null or zero-length button list skips the layout and the background altogether.
        if (buttons != null && buttons.length != 0)
        {
            GroupedFlowLayout l = new GroupedFlowLayout(new Dimension(24, 24), null, true);
            l.setAlignment(0);
            bottom.setLayout(l);
            // getInitialValueIndex picks the button that gets initial focus and, if it is a
            // JButton, becomes the default button.
            addButtonComponents(bottom, buttons, getInitialValueIndex());
            bottom.setBackground(buttonBackground);
        }
        else
        {
            // A zero preferred size keeps an empty button row from taking up space in the dialog.
            bottom.setPreferredSize( new Dimension( 0, 0 ) );
        }
        return bottom;
    }

    /**
     * Adds the buttons represented by <code>buttons</code> to
     * <code>container</code>. If a button in <code>buttons</code>
     * is not a JComponent, it is wrapped in a JButton.
     * The component at <code>initialIndex</code> becomes the initial
     * focus component; if it is a JButton, it is made the default button
     * of its root pane once it is added to one.
     *
     * @see #getButtons
     * @see #addIcon
     */
    @Override
    protected void addButtonComponents( Container container, Object[] buttons, int initialIndex )
    {
        // The loop index is passed to createButtonActionListener, so each listener reports the
        // choice by its position in buttons.
        for( int counter = 0, maxCounter = buttons.length; counter < maxCounter; counter++ )
        {
            Object button = buttons[ counter ];
            final JComponent c;
            if( button instanceof JComponent )
            {
                c = ( JComponent )button;
                // Flags that a caller-supplied component is present; such components get no action
                // listener here.
                hasCustomComponents = true;
            }
            else
            {
                JButton aButton;
                if( button instanceof ButtonSpec )
                {
                    aButton = (( ButtonSpec )button ).createButton();
                }
                else if( button instanceof Icon )
                {
                    aButton = new JButton(( Icon )button );
                }
                else if( button instanceof Action )
                {
                    Action action = ( Action )button;
                    aButton = new JButton( action );
                    // The action's value under one STR key is copied onto the button as a client
                    // property under another STR key.
                    Object value = action.getValue( STR[26]);
                    aButton.putClientProperty( STR[25], value );
                }
                else
                {
                    // Any other object, a String included, becomes a button labelled with its
                    // toString text.
                    aButton = new JButton( button.toString() );
                }
                // The name copies whatever text the button was given, so buttons can be looked up
                // by their label.
                aButton.setName( aButton.getText() );
                // Clicks closer together than this UIManager interval count as one. A missing key
                // gives 0, which sets no threshold.
                aButton.setMultiClickThreshhold( UIManager.getInt( STR[27]) );

                ActionListener actionListener = createButtonActionListener( counter );
                // Buttons get a listener only when the superclass supplies one.
                if( actionListener != null )
                {
                    aButton.addActionListener( actionListener );
                }
                c = aButton;
            }
            addButton( container, c );
            if( counter == initialIndex )
            {
                // Caller-supplied components can also become the focus target, but only a JButton
                // gets the default-button listener below.
                initialFocusComponent = c;
                if( initialFocusComponent instanceof JButton )
                {
                    (( JButton )initialFocusComponent ).addAncestorListener( new AncestorListener()
                    {

                        @Override
                        public void ancestorAdded( AncestorEvent evt )
                        {
                            // At construction the button has no root pane yet, so the default
                            // button is set only once it joins a hierarchy. The listener stays
                            // attached, so each later addition repeats this, and the null check
                            // covers a hierarchy that has no root pane yet.
                            JButton self = ( JButton )evt.getComponent();
                            JRootPane rootPane = SwingUtilities.getRootPane( self );
                            if( rootPane != null )
                            {
                                rootPane.setDefaultButton( self );
                            }
                        }

                        // Moves and removals need no action.
                        @Override
                        public void ancestorMoved( AncestorEvent evt )
                        {
                        }

                        @Override
                        public void ancestorRemoved( AncestorEvent evt )
                        {
                        }
                    });
                }
            }
        }
    }

    /**
     * Adds the <code>JComponent</code> <code>c</code> to
     * <code>container</code>. Components that have either of two
     * client properties set to <code>Boolean.TRUE</code> are added with
     * one constraint, all others with another.
     *
     * @see #addButtonComponents
     */
    protected void addButton(Container container, JComponent c)
    {
        // A component with either client property set to Boolean.TRUE gets the first constraint. A
        // missing property or any other value, including Boolean.FALSE or the string "true", gets
        // the second.
        if (Boolean.TRUE.equals(c.getClientProperty(STR[34]))
        || Boolean.TRUE.equals(c.getClientProperty(STR[33])))
        {
            // The constraint string is handed to the container's layout, which is the
            // GroupedFlowLayout set up in createButtonArea.
            container.add(c, STR[31]);
        }
        else
        {
            container.add( c, STR[32]);
        }
    }

    @Override
    protected void addIcon( Container top )
    {
        // With no icon nothing is added, and the message grid starts at the left edge.
        Icon sideIcon = getIcon();
        if( sideIcon != null )
        {
            JLabel iconLabel = new JLabel( sideIcon );
            // The 14-pixel right gap plus the grid's 4-pixel inset leaves 18 pixels between icon
            // and text, and the top gap with TOP alignment keeps the icon at the top when the
            // message is tall.
            iconLabel.setBorder( BorderFactory.createEmptyBorder( 4, 0, 0, 14 ) );
            iconLabel.setVerticalAlignment( SwingConstants.TOP );
            top.add( iconLabel );
        }
    }
    
    /**
     * Returns the buttons to display from the JOptionPane the receiver is
     * providing the look and feel for. If the JOptionPane
     * <code>options</code> property is non-null, those options are returned.
     * <p>If <code>options</code> is null, this will check the JOptionPane's
     * <code>optionType</code> property and create button definitions for
     * <code>YES_NO_OPTION</code>, <code>YES_NO_CANCEL_OPTION</code>,
     * <code>OK_CANCEL_OPTION</code>, or a single button for any other type.
     * Returns null when there is no option pane.
     */
    @Override
    protected Object[] getButtons()
    {
        // Stays null when no option pane is installed, which createButtonArea treats as no
        // buttons.
        Object[] buttons = null;
        if( optionPane != null )
        {
            // Caller-supplied options are returned unchanged, even an empty array.
            buttons = optionPane.getOptions();
            if( buttons == null )
            {
                // Text and mnemonics are looked up in the pane's locale, while the icon lookups
                // take no locale.
                Locale locale = optionPane.getLocale();
                int type = optionPane.getOptionType();

                if( type == JOptionPane.YES_NO_OPTION )
                {
                    buttons = new ButtonSpec[] {
                        new ButtonSpec(
                            UIManager.getString( STR[13], locale ),
                            getIntResource( STR[6], locale ),
                            UIManager.getIcon( STR[2])),
                        new ButtonSpec(
                            UIManager.getString( STR[19], locale ),
                            getIntResource( STR[10], locale ),
                            UIManager.getIcon( STR[15]))
                    };
                }
                else if( type == JOptionPane.YES_NO_CANCEL_OPTION )
                {
                    buttons = new ButtonSpec[] {
                        new ButtonSpec(
                            UIManager.getString( STR[4], locale ),
                            getIntResource( STR[9], locale ),
                            UIManager.getIcon( STR[7])),
                        new ButtonSpec(
                            UIManager.getString( STR[11], locale ),
                            getIntResource( STR[16], locale ),
                            UIManager.getIcon( STR[23])),
                        new ButtonSpec(
                            UIManager.getString( STR[5], locale ),
                            getIntResource( STR[8], locale ),
                            UIManager.getIcon( STR[12]))
                    };
                }
                else if( type == JOptionPane.OK_CANCEL_OPTION )
                {
                    buttons = new ButtonSpec[] {
                        new ButtonSpec(
                            UIManager.getString( STR[1], locale ),
                            getIntResource( STR[3], locale ),
                            UIManager.getIcon( STR[21])),
                        new ButtonSpec(
                            UIManager.getString( STR[17], locale ),
                            getIntResource( STR[18], locale ),
                            UIManager.getIcon( STR[20]))
                    };
                }
                else
                {
                    // Every other option type, DEFAULT_OPTION included, yields a single button.
                    buttons = new ButtonSpec[] {
                        new ButtonSpec(
                            UIManager.getString( STR[14], locale ),
                            getIntResource( STR[24], locale ),
                            UIManager.getIcon( STR[22]))
                    };

                }
            }
        }
        return buttons;
    }

    /**
     * Turns a UIManager string into an int, with 0 meaning no value. For example, "77" gives 77,
     * while a missing key or "abc" gives 0, which ButtonSpec.createButton treats as no mnemonic.
     */
    private int getIntResource( String key, Locale locale )
    {
        String value = UIManager.getString( key, locale );
        if( value == null )
        {
            return 0;
        }
        try
        {
            return Integer.parseInt( value );
        }
        catch( NumberFormatException ex )
        {
            return 0;
        }
    }



    /**
     * Defines a button to be used in the OptionPane.
     * It stores the button's text, mnemonic and icon.
     */
    private static class ButtonSpec
    {
        /**
         * May be null; the JButton constructor then shows no text.
         */
        private String text;
        private int mnemonic;
        private Icon icon;
 
        ButtonSpec( String text, int mnemonic, Icon icon )
        {
            this.text = text;
            this.mnemonic = mnemonic;
            this.icon = icon;
        }

        /**
         * Icon and mnemonic are applied only when present, so a null icon or a zero mnemonic
         * leaves the button's default in place.
         */
        JButton createButton()
        {
            JButton result = new JButton( text );

			if (icon != null) {
				result.setIcon(icon);
			}
			if (mnemonic != 0) {
				result.setMnemonic(mnemonic);
			}

            return result;
        }
    }
    
    protected static final Dimension ZERO_SIZE = new Dimension( 0, 0 );
    
    /**
     * Indexed by fixed position throughout the class; the highest index used is 36, within the 38
     * entries decoded below.
     */
    private static final String[] STR;

    // String constants are stored XOR-encoded and decoded once at class load.
    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        // The decoded table has one entry per stored string, in the same order, so each index
        // refers to the same position in both arrays.
        STR = new String[ encoded.length ];
        for( int i = 0; i < encoded.length; i++ )
        {
            STR[ i ] = decode( encoded[ i ] );
        }
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, cycling through 32, 2, 14,
     * 60 and 110. For example, the character at index 7 uses 7 % 5 = 2 and so key 14. Because XOR
     * with the same key undoes itself, running this routine over a decoded string gives back the
     * stored form.
     */
    private static String decode( String s )
    {
        char[] chars = s.toCharArray();
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[ i ] = ( char )( chars[ i ] ^ key );
        }
        // intern returns a canonical instance, so equal decoded strings share one object.
        return new String( chars ).intern();
    }
}
