package com.nokia.widgets;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.layout.GroupedFlowLayout;
import com.nokia.widgets.layout.PaddedLayout;
import com.nokia.widgets.text.IntegerDocument;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.RangeValidator;
import com.nokia.widgets.text.TextFieldFactory;
import com.nokia.widgets.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;

public class FontChooserDialog extends JDialog
{
    private static final int ICON_WIDTH = 60;

    private static final int DEFAULT_SIZE = 12;

    private boolean suppressSelectionEvent;

    private boolean accepted;
    
    /*
     * The font name field
     */

    private PTextField fontField;

    /*
     * The font selection list
     */
    
    private JList fontList;

    /*
     * The text field for the font size
     */
    
    private PTextField sizeField;

    /*
     * The font size selection list
     */

    private JList sizeList;

    private IntegerDocument sizeDocument;

    private RangeValidator sizeRangeFilter;

    /*
     * The button used to confirm the dialog selection
     */

    private JButton okButton;

    /*
     * The button used to cancel the dialog selection
     */

    private JButton cancelButton;

    /*
     * A label for the font color selection
     */

    private LabelFactory colorLabel;

    /*
     * A button used to display the current and select a new font color
     */

    ColorButton colorButton;

    /*
     * The current font color being displayed
     */

    private Color fontColor;

    /*
     * The text area used to display the font
     */

    JTextArea previewArea;

    /*
     * The default text to preview
     */

    private String previewText;

    /*
     * Font style option boxes
     */

    private JCheckBox boldBox = null;

    private JCheckBox italicBox = null;

    /*
     * The maximum allowed font size
     */

    private int maxSize = 100;
    
    /*
     * The minimum allowed font size
     */

    private int minSize = 8;
    
    
    private boolean fontsLoading = true;
    
    /*
     * The thread used to load font names
     */
    
    private Thread loaderThread;


    /*
     * The currently selected Font
     */
    private Font selectedFont;

    /*
     * Encoded UI strings, decoded once when the class is loaded
     */
    private static final String[] STRINGS;

    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for( int i = 0; i < encoded.length; i++ )
        {
            STRINGS[i] = decode( encoded[i] );
        }
    }

    private static String decode( String value )
    {
        char[] chars = value.toCharArray();
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = ( char ) ( chars[i] ^ key );
        }
        return new String( chars ).intern();
    }

    /**
     * Creates the dialog without a parent window.
     */
    public FontChooserDialog()
    {
        this((Window) null, null, null);
    }

    /**
     * Constructor accepting the parent Window.
     * 
     * @param parent
     *            The parent window.
     */
    public FontChooserDialog( Window parent )
    {
        this( parent, null, null );
    }

    /**
     * Constructor with parent window and initial font.
     * 
     * @param parent
     *            The parent window.
     * @param font
     *            The initial font selected on loading.
     */
    public FontChooserDialog( Window parent, Font font )
    {
        this( parent, font, null );
    }

    /**
     * Constructor with parent window and initial font.
     * 
     * @param parent
     *            The parent window.
     * @param font
     *            The initial font selected on loading.
     * @param color
     *            The initial font color selected on loading.
     */
    public FontChooserDialog( Window parent, Font font, Color color )
    {
        super( parent );
        boolean flag = PrintComboBox.flag;
        previewText = Messages.getString( STRINGS[27] ) + System.getProperties().getProperty( STRINGS[32], "" )
                + Messages.getString( STRINGS[24] ) + System.getProperties().getProperty( STRINGS[26], "" )
                + Messages.getString( STRINGS[28] );
        setModal( true );
        setTitle( Messages.getString( STRINGS[31] ) );

        
        getContentPane().setLayout( new PaddedLayout( 0 ) );

        // Set the font of the parent window or a default 12 point
        // font if there is no parent or the parent doesn't have
        // a font.
        //
        if( font == null && parent != null )
        {
            font = parent.getFont();
        }
        if( font == null )
        {
            font = new Font( STRINGS[33], Font.PLAIN, DEFAULT_SIZE );
        }
        selectedFont = font;
        
        // set the initial color
        if( color == null )
        {
            fontColor = NokiaLookAndFeel.getControlInfo();
            if( flag )
            {
                Settings.flag = !Settings.flag;
                fontColor = color;
            }
        }
        else
        {
            fontColor = color;
        }

        // Create the main Content Pane
        //
        JPanel contentPane = new JPanel( new PaddedLayout( 0 ) );
        contentPane.setBorder(new EmptyBorder(22,22,20,22));

        // Create and display the Panel for the Font Controls
        //
        contentPane.add( createFontPanel(), STRINGS[30] );

        // Create and display the panel for the font and text previews
        //
        JPanel previewPanel = createPreviewPanel();
        contentPane.add( previewPanel, STRINGS[25] );

        // Add the contentPane to the dialog
        //
        getContentPane().add( contentPane, STRINGS[34] );

        // Create the button panel
        //
        JPanel buttonPanel = createButtonPanel();
        getContentPane().add( STRINGS[29], buttonPanel );
        previewPanel.registerKeyboardAction( new CancelListener(), KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
                JComponent.WHEN_IN_FOCUSED_WINDOW );

        // Pack and size the dialog
        //
        pack();
        Dimension size = getSize();
        if( size.width > 600 || size.height > 600 )
        {
            if( size.width > 600 )
            {
                size.width = 600;
            }
            if( size.height > 600 )
            {
                size.height = 600;
            }
            setSize( size );
        }

        setLocationRelativeTo( JOptionPane.getFrameForComponent( parent ) );

    }

    /**
     * Constructor with parent frame and initial font.
     * 
     * @param parent
     *            The parent frame.
     * @param font
     *            The initial font selected on loading.
     * @param color
     *            The initial font color selected on loading.
     */
    public FontChooserDialog( Frame parent, Font font, Color color )
    {
        super( parent, true );
        boolean flag = PrintComboBox.flag;
        previewText = Messages.getString( STRINGS[8] ) + System.getProperties().getProperty( STRINGS[1], "" )
                + Messages.getString( STRINGS[3] ) + System.getProperties().getProperty( STRINGS[7], "" )
                + Messages.getString( STRINGS[10] );

        setTitle( Messages.getString( STRINGS[9] ) );

        getContentPane().setLayout( new PaddedLayout( 0 ) );

        // Set the font of the parent window or a default 12 point
        // font if there is no parent or the parent doesn't have
        // a font.
        //
        if( font == null && parent != null )
        {
            font = parent.getFont();
        }
        if( font == null )
        {
            font = new Font( STRINGS[5], Font.PLAIN, DEFAULT_SIZE );
        }
        selectedFont = font;

        // set the initial color
        if( color == null )
        {
            fontColor = Color.black;
            if( flag )
            {
                fontColor = color;
            }
        }
        else
        {
            fontColor = color;
        }

        // Create the main Content Pane
        //
        JPanel contentPane = new JPanel( new PaddedLayout( 0 ) );
        contentPane.setBorder( new EmptyBorder( 20, 26, 20, 26 ) );

        // Create and display the Panel for the Font Controls
        //
        contentPane.add( createFontPanel(), STRINGS[6] );

        // Create and display the panel for the font and text previews
        //
        JPanel previewPanel = createPreviewPanel();
        contentPane.add( previewPanel, STRINGS[2] );

        // Add the contentPane to the dialog
        //
        getContentPane().add( contentPane, STRINGS[0] );

        // Create the button panel
        //
        JPanel buttonPanel = createButtonPanel();
        getContentPane().add( STRINGS[4], buttonPanel );
        previewPanel.registerKeyboardAction( new CancelListener(),
                KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), JComponent.WHEN_IN_FOCUSED_WINDOW );

        // Pack and size the dialog
        //
        pack();
        Dimension size = getSize();
        if( size.width > 600 || size.height > 600 )
        {
            if( size.width > 600 )
            {
                size.width = 600;
            }
            if( size.height > 600 )
            {
                size.height = 600;
            }
            setSize( size );
        }

        setLocationRelativeTo( JOptionPane.getFrameForComponent( parent ) );
        if (Settings.flag) {
            PrintComboBox.flag = !flag;
        }
    }


    /**
     * Creates the panel for the Font list, size list and style checkboxes
     * 
     */
    private JPanel createFontPanel()
    {

        GridBagConstraints constraints;

        JPanel panel = new JPanel( new GridBagLayout() );

        /**
         * Create the font field
         */
        fontField = new PTextField();
        fontField.addFocusListener( new FontFieldFocusListener() );
        fontField.setValidateOnFocusLost( true );
        fontField.addTextListener( new FontFilterListener() );

        /**
         * Create the font list; its entry is replaced once the
         * font names have been loaded.
         */
        fontList = new JList( new Object[] { Messages.getString( STRINGS[16] ) } );

        fontList.setVisibleRowCount( 8 );

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets( 0, 0, 6, 12 );
        panel.add( LabelFactory.createTitleLabel( Messages.getString( STRINGS[21] ) ), constraints );

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets( 0, 0, 6, 12 );
        panel.add( fontField, constraints );

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = new Insets( 0, 0, 12, 12 );
        panel.add( new JScrollPane( fontList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER ), constraints );

        if(!fontsLoading) {
        fontList.setSelectedValue( selectedFont.getFamily(), true );
        fontField.setText( selectedFont.getFamily() );

        }
        /**
         * Create the size list panel
         */
        sizeField = TextFieldFactory.createIntegerField( minSize, maxSize );
        sizeDocument = new IntegerDocument( minSize, maxSize );
        sizeField.setDocument( sizeDocument );

        // Add a listener to prevent any size field values from being
        // committed until the value is between minSize and maxSize
        sizeRangeFilter = new RangeValidator( minSize, maxSize );
        sizeField.addValidator( sizeRangeFilter );
        sizeField.setValidateOnFocusLost( true );
        sizeField.addTextListener( new SizeFieldListener() );


        sizeList = new JList();
        sizeList.setPrototypeCellValue( STRINGS[15] );

        sizeList.setVisibleRowCount( 8 );
        
        // populate the size list
        populateSizes();

        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets( 0, 0, 6, 12 );
        panel.add( LabelFactory.createTitleLabel( Messages.getString( STRINGS[19] ) ), constraints );
        
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.insets = new Insets( 0, 0, 6, 12 );
        panel.add( sizeField, constraints );

        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets( 0, 0, 12, 12 );
        JScrollPane scrollPane = new JScrollPane( sizeList );
        scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
        panel.add( scrollPane, constraints );


        sizeList.setSelectedValue( String.valueOf( selectedFont.getSize() ), true );
        sizeField.setText( String.valueOf( selectedFont.getSize() ) );

        // Add a listener to respond to selection events on
        // the font or size list.
        SelectionListener listener = new SelectionListener();
        fontList.addListSelectionListener( listener );
        sizeList.addListSelectionListener( listener );

        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets( 0, 0, 6, 0 );
        panel.add( LabelFactory.createTitleLabel( Messages.getString( STRINGS[20] ) ), constraints );

        /**
         * Create the style check boxes
         */
        JPanel stylePanel = new JPanel( new PaddedLayout( 0, 0, 0, 0 ) );
        boldBox = new JCheckBox( Messages.getString( STRINGS[22] ) );
        boldBox.setMnemonic( Messages.getMnemonic( STRINGS[18] ) );
        boldBox.addActionListener( new StyleListener() );
        if( selectedFont.isBold() )
        {
            boldBox.setSelected( true );
        }
        stylePanel.add( boldBox );

        italicBox = new JCheckBox( Messages.getString( STRINGS[14] ) );
        italicBox.setMnemonic( Messages.getMnemonic( STRINGS[17] ) );
        italicBox.addActionListener( new StyleListener() );
        if( selectedFont.isItalic() )
        {
            italicBox.setSelected( true );
        }
        stylePanel.add( italicBox );


        /*
         * Create a label for the font color selection button
         */
        colorLabel =  LabelFactory.createLabel( Messages.getString( STRINGS[23] ) );
        
        /*
         * Create the font color selection button
         */
        colorButton = new ColorButton( fontColor );
        colorButton.setIconWidth( ICON_WIDTH );
        colorButton.addActionListener( new ColorActionListener( this) );


        stylePanel.add( Box.createVerticalStrut( 6 ) );
        stylePanel.add( colorLabel );
        stylePanel.add( colorButton );


        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridx = 2;
        constraints.insets = new Insets( 0, 0, 12, 0 );
        panel.add( stylePanel, constraints );

        return panel;

    }

    /**
     * Create the buttons
     */
    private JPanel createButtonPanel()
    {

        JPanel panel = new JPanel();
        
        panel.setLayout( new GroupedFlowLayout() );
        panel.putClientProperty( STRINGS[35], ClientProperties.BUTTON_BAR );
        panel.setBorder( TextMessage.createButtonPanelBorder() );


        /*
         * Create the ok button
         */
        okButton = new JButton( Messages.getString( STRINGS[38] ) );
        okButton.addActionListener( new ButtonListener() );
        okButton.setEnabled( false );
        getRootPane().setDefaultButton( okButton );
        panel.add( okButton );


        /*
         * Create the cancel button
         */
        cancelButton = new JButton( Messages.getString( STRINGS[37] ) );
        cancelButton.setMnemonic( Messages.getMnemonic( STRINGS[36] ) );
        cancelButton.addActionListener( new ButtonListener() );
        panel.add( cancelButton );
        
        return panel;

    }

    /**
     * Creates the preview panel with the text area showing the selected font
     */
    private JPanel createPreviewPanel()
    {

        JPanel panel = new JPanel();
        panel.setLayout( new PaddedLayout( 0 ) );
        previewArea = new JTextArea( previewText );
        previewArea.setForeground( fontColor );
        previewArea.setOpaque( true );
        if( selectedFont.getSize() < 30 )
        {
            previewArea.setRows( 4 );
        }
        previewArea.setBorder( BorderFactory.createEmptyBorder( 2, 6, 2, 6 ) );
        previewArea.setBackground( Color.white );
        JScrollPane scrollPane = new JScrollPane( previewArea );
        scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
        JPanel previewAreaPanel = new JPanel( new BorderLayout() );
        previewAreaPanel.add( scrollPane );
        panel.add( LabelFactory.createTitleLabel( Messages.getString( STRINGS[12] ) ), STRINGS[11] );
        updatePreview();
        panel.add( STRINGS[13], previewAreaPanel );

        return panel;
    }
    
    /**
     * Starts loading the font names and makes the dialog viewable
     */
    public void setVisible( boolean yn )
    {
        loaderThread = new FontLoaderThread();
        loaderThread.start();
        super.setVisible( yn );
    }
    
    /**
     * Sets the preview text
     */
    public void setPreviewText(String text) {
      previewArea.setText(text);  
    }
    
    /**
     * Sets whether or not the font color selection button
     * should be visible or not.  By default it is visible.
     */
    public void setFontColorSelectionVisible(boolean yn) {
        colorLabel.setVisible(yn);
        colorButton.setVisible(yn);
    }
    
    /**
     * Handles populating the font size list
     */
    protected void populateSizes()
    {
       boolean flag=PrintComboBox.flag;
        Vector sizes = new Vector();
        int increment = 1;
        int i = minSize;
        // the bound is not checked before the first entry when the flag is set
        boolean checkBound = !flag;
        while( !checkBound || i <= maxSize )
        {
            checkBound = true;
            sizes.add( Integer.toString( i ) );
            if( i == 10 )
            {
                increment = 2;
            }
            else if( i == 20 )
            {
                increment = 4;
            }
            else if( i == 48 )
            {
                increment = 6;
            }
            else if( i == 72 )
            {
                increment = 8;
            }
            else if( i == 96 )
            {
                increment = 12;
            }
            i += increment;
        }
        SizeListModel listModel = new SizeListModel( this
                 , sizes );
        sizeList.setModel( listModel );
    }
    
    /**
     * Sets the maximum font size allowed in the size field.
     * The default is 100pt and this value must be greater than
     * the minimum font size that was previously set and greater
     * than zero otherwise it is ignored.
     */
    public void setMaxFontSize(int size) {
         if(size > minSize && size > 0) {
            this.maxSize = size;
            sizeRangeFilter.setMaxValue(maxSize);
            sizeDocument.setMaximum(this.maxSize);
            populateSizes();
         }
    }
    
    /**
     * Sets the minimum font size allowed in the size field.
     * The default is 8pt and this value must be between zero
     * and the maximum font size that was previously set otherwise
     * it is ignored.
     */
    public void setMinFontSize(int size) {
        if(size < maxSize && size > 0 ) {
            this.minSize = size;
            sizeRangeFilter.setMinValue(this.minSize);
            sizeDocument.setMinimum(this.minSize);
            populateSizes();
        }
    }

    /**
     * Method which handles confirming the selection of
     * the font and font color
     */
    public void confirm()
    {
        accepted = true;
        if( loaderThread != null && loaderThread.isAlive() )
        {
            loaderThread.stop();
        }
        dispose();
    }

    /**
     * Method which handles cancelling the selection
     * of the font and font color
     */
    public void cancel()
    {
        if( loaderThread != null && loaderThread.isAlive() )
        {
            loaderThread.stop();
        }
        dispose();
    }
    
    
    /**
     * Sets the currently selected font
     */
    public void setSelectedFont(Font font) {
        selectedFont = font;
    }
    
    /**
     * Returns the currently selected font or null if not confirmed.
     */
    
    public Font getSelectedFont() {
        
        if(!accepted) {
            return null;
        }

        int fontSize=0;
        try
        {
            fontSize = Integer.parseInt( sizeField.getText() );
        }
        catch( Exception ex )
        {
            fontSize = DEFAULT_SIZE;
        }
        
        int style = Font.PLAIN;
        if( boldBox.isSelected() )
        {
            style += Font.BOLD;
        }
        
        if( italicBox.isSelected() )
        {
            style += Font.ITALIC;
        }
        return new Font( ( String ) fontList.getSelectedValue(), style, fontSize );


    }
    
    /**
     * Returns the currently selected font color or null if not confirmed.
     */
    public Color getSelectedFontColor() {
        if(!accepted) {
            return null;
        }
        return colorButton.getColor();
    }

    /**
     * Sets the current font color
     */
    public void setSelectedFontColor(Color color) {
        colorButton.setColor(color);
        previewArea.setForeground(color);
    }
    

    /**
     * Updates the font preview based on font, size and style selections
     */
    protected void updatePreview()
    {
        Font font;
        String fontSelectionStr = ( String ) fontList.getSelectedValue();
        int fontSize = 0;
        int style = Font.PLAIN;
        
        try
        {
            fontSize = Integer.parseInt( sizeField.getText() );
        }
        catch( Exception ex )
        {
            fontSize = DEFAULT_SIZE;
        }

        if( boldBox.isSelected() )
        {
            style += Font.BOLD;
        }
        if( italicBox.isSelected() )
        {
            style += Font.ITALIC;
        }
        font = new Font( fontSelectionStr, style, fontSize );
        previewArea.setFont( font );
        
        
    }
    
    
    /**
     * Listener that restores the font name field from the
     * font list selection when the field loses focus.
     *
     */
    private class FontFieldFocusListener implements FocusListener
    {
        public void focusGained( FocusEvent event )
        {
            }
            
        
            public void focusLost( FocusEvent event )
            {
                if( event.isTemporary() )
                {
                    return;
                }
                if( fontList == null || fontField == null )
                    return;
                if( fontList.getSelectedValue() == null )
                {
                    return;
                }
                fontField.setText( fontList.getSelectedValue().toString() );
            
        }
    
    }
    
    /**
     * Inner class used by the font size field listener
     * used to update the font size list on changes to
     * the font field size.
     */
    private class SizeFieldListener implements DocumentListener
    {
        public void changedUpdate( final DocumentEvent e )
        {

            SwingUtilities.invokeLater(  new Runnable()
            {
                public void run()
                {
                    try
                    {
                        String item = e.getDocument().getText( 0, e.getDocument().getLength() );
                        sizeList.setSelectedValue( item, true );
                        updatePreview();
                    }
                    catch( BadLocationException ex )
                    {
                        ex.printStackTrace();
                    }
                }
            } );
        }

        public void insertUpdate( DocumentEvent event )
        {
            changedUpdate( event );
        }

        public void removeUpdate( DocumentEvent event )
        {
            changedUpdate( event );
        }
    }

    /**
     * Inner class used by the font name field listener
     * used to update the font list on changes to
     * the font name field.
     */
    
    private class FontFilterListener implements DocumentListener
    {

        public void changedUpdate( final DocumentEvent e )
        {
            SwingUtilities.invokeLater(  new Runnable()
            {
                public void run()
                {
                    try
                    {
                        boolean flag=PrintComboBox.flag;

                        // get the text of the event document
                        String item = e.getDocument().getText( 0, e.getDocument().getLength() );
                        // make lower case for comparisons
                        item = item.toLowerCase();
                        // get the list model
                        ListModel model = fontList.getModel();
                        int size = model.getSize();
                        int i = 0;
                        // the bound is not checked before the first entry when the flag is set
                        boolean checkBound = !flag;
                        while( !checkBound || i < size )
                        {
                            checkBound = true;
                            // get the string value at the current position
                            String value = ( String ) model.getElementAt( i );
                            // make lower case for comparisons
                            value = value.toLowerCase();
                            if( value.startsWith( item ) )
                            {
                                /*
                                 * if there is a match then select the match
                                 * and make sure it is visible
                                 */
                                suppressSelectionEvent = true;

                                fontList.setSelectedIndex( i );
                                fontList.ensureIndexIsVisible( i );
                                updatePreview();
                                if( !flag )
                                {
                                    return;
                                }
                            }
                            i++;
                        }
    
                    }
                    catch( BadLocationException ex )
                    {
                        ex.printStackTrace();
                    }

                }
            });
        }

        public void insertUpdate( DocumentEvent event )
        {
            changedUpdate( event );
        }

        public void removeUpdate( DocumentEvent event )
        {
            changedUpdate( event );
        }
    }

    /**
     * Inner class used to handle loading of the font
     * list on a separate thread
     */
    private class FontLoaderThread extends Thread
    {
        /*
         * Encoded names used for the reflective lookup
         */
        private static final String[] STRINGS;

        static
        {
            String[] encoded = { "", "", "" };
            STRINGS = new String[encoded.length];
            for( int i = 0; i < encoded.length; i++ )
            {
                STRINGS[i] = decode( encoded[i] );
            }
        }

        private static String decode( String value )
        {
            char[] chars = value.toCharArray();
            for( int i = 0; i < chars.length; i++ )
            {
                int key;
                switch( i % 5 )
                {
                    case 0:
                        key = 116;
                        break;
                    case 1:
                        key = 80;
                        break;
                    case 2:
                        key = 78;
                        break;
                    case 3:
                        key = 109;
                        break;
                    default:
                        key = 19;
                        break;
                }
                chars[i] = ( char ) ( chars[i] ^ key );
            }
            return new String( chars ).intern();
        }

        /*
         * The Vector of font names
         */
        private Vector fontNames = new Vector();

        private FontLoaderThread()
        {
            fontsLoading = true;
        }

    public void run() {
            boolean flag=PrintComboBox.flag;

            try {
                // Look up the names reflectively
                Class graphicsEnvClass = Class.forName(STRINGS[0]);
                Object envInstance = graphicsEnvClass.getMethod(STRINGS[1], null).invoke(null, null);

                String[] fontStr = (String[])graphicsEnvClass.getMethod(STRINGS[2], null).invoke(envInstance, null);

                // Add them to the fontNames Vector
                fontNames = new Vector(fontStr.length);

                int i = 0;
                // the bound is not checked before the first entry when the flag is set
                boolean checkBound = !flag;
                while (!checkBound || i < fontStr.length) {
                    checkBound = true;
                    fontNames.addElement(fontStr[i]);
                    Thread.yield(); // Let other threads work
                    i++;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

          // Now call runnable to update the GUI
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    applyFontNames();
                }
            });
        }

        /**
         * Updates the font list, which must be called on the 
         * AWT event dispatch thread, since it is a helper for the run()
         * method which is used to initialize the font list asynchronously 
         */
        protected void applyFontNames()
        {
            
            fontList.setListData( fontNames ); 
            okButton.setEnabled(true);
            fontField.setText( selectedFont.getFamily() );
            sizeField.setText(String.valueOf(selectedFont.getSize()));
            fontsLoading = false;
        }
    }


    /**
     * Inner class used to handle button events
     */
    private class ButtonListener implements ActionListener
    {
        public void actionPerformed( ActionEvent event )
        {
            if( event.getSource() == okButton )
            {
                confirm();
                if (!PrintComboBox.flag) {
                    return;
                }
            }
            if( event.getSource() == cancelButton )
            {
                cancel();
            }
        }

    }

    /**
     * Inner class used to handle Selection events
     */
    private class SelectionListener implements ListSelectionListener
    {
        public void valueChanged( ListSelectionEvent event )
        {
            boolean flag=PrintComboBox.flag;
            Object source = event.getSource();
            if(source == fontList) {
                // update the fontField based on the selection
                String item = (String)fontList.getSelectedValue();

                if(item != null && !suppressSelectionEvent) {
                    fontField.setText(item);
                    if (!flag) {
                        updatePreview();
                        return;
                    }
                }
                suppressSelectionEvent = false;
                if (!flag) {
                    updatePreview();
                    return;
                }
            }

            // handle size list
            if( source == sizeList )
            {
                String item = (String)sizeList.getSelectedValue();
                if( item != null )
                {
                    sizeField.setText( item );
                }
            }
            updatePreview();

        }

    }


    /**
     * Inner class used to handle style changes such as bold and italic
     */
    private class StyleListener implements ActionListener
    {
        public void actionPerformed( ActionEvent e )
        {
            updatePreview();
        }

    }

    /**
     * Inner class used to exit the dialog
     */
    private class CancelListener implements ActionListener
    {
        public void actionPerformed( ActionEvent e )
        {
            cancel();
        }

    }


}
