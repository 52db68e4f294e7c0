/*
 * Presents a two-tab Swing dialog that collects print options and hands them to a PrintController
 * built from the given Printable. Construction builds the tabs and button bar, applies the default
 * selections, and only then attaches listeners, so the defaults do not trigger any handler. Text
 * for labels, mnemonics, layout constraints and file suffixes comes from a static table that is
 * decoded once when the class loads. When printing starts, startPrinting copies the control values
 * into the controller, may ask for an output file, and validates the page range. It then prints to
 * the service that matches the selected printer index and disposes the dialog only on success.
 */
package com.nokia.widgets.print;

import com.nokia.widgets.ButtonBarPanel;
import com.nokia.widgets.PrintComboBox;
import com.nokia.widgets.Settings;
import com.nokia.widgets.TabbedPane;
import com.nokia.widgets.buttons.DefaultButton;
import com.nokia.widgets.buttons.ExtraButtonPanel;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.layout.FormLayout;
import com.nokia.widgets.layout.PaddedLayout;
import com.nokia.widgets.spinner.NumberSpinner;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.Messages;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.print.Printable;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PageRanges;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

/**
 * A dialog class that contains UI controls for selecting print settings:
 * printer, page range, copies, paper size, paper source, document
 * orientation, and margins.
 */
public class PrintSettingsDialog extends JDialog {
	/**
	 * Initial and minimum value of the copies spinner; it is boxed as an Integer, which the
	 * Integer cast in startPrinting depends on.
	 */
	private static final int DEFAULT_COPIES = 1;
	/**
	 * Starting value for all four margin spinners, used both in their models and again in
	 * applyDefaults.
	 */
	private static final double DEFAULT_MARGIN_MM = 25;
	/**
	 * Divisor and multiplier used by convertMargins when the margin mode changes; with the
	 * defaults, 25 becomes 1.0 and 1.0 returns to 25.0.
	 */
	private static final double RELATIVE_UNIT_MM = 25;

	private TabbedPane tabs;

	/**
	 * Package-private, like collateCheck, pageRangeRadio, pageRangeField and copiesSpinner, so
	 * other classes in this package can reach it. Every constructor creates it before buildUi,
	 * because fillPrinterNames reads printer names from it during construction.
	 */
	PrintController printController;

	/**
	 * Value labels on the general tab; setPrinterInfo replaces their text in list order, first to
	 * fourth.
	 */
	private LabelFactory firstInfoLabel, secondInfoLabel;
	private LabelFactory thirdInfoLabel, fourthInfoLabel;

	private PrintComboBox printerCombo;
	private PrintComboBox paperSizeCombo;
	private PrintComboBox trayCombo;

	private JCheckBox printToFileCheck;

	JCheckBox collateCheck;

	private JRadioButton allPagesRadio, selectionRadio;
	JRadioButton pageRangeRadio;
	private JRadioButton portraitRadio, landscapeRadio;
	private JRadioButton fixedMarginsRadio, relativeMarginsRadio;

	PTextField pageRangeField;

	private DefaultButton okButton;
	private JButton cancelButton;
	private ExtraButtonPanel helpButton;

	NumberSpinner copiesSpinner;
	private NumberSpinner topMarginSpinner, bottomMarginSpinner;
	private NumberSpinner rightMarginSpinner, leftMarginSpinner;

	/**
	 * Page that is printed when the selection choice is made; zero, the value left by the two
	 * shorter constructors, means that choice sets no page range.
	 */
	private int selectedPage;

	/**
	 * Static, so it is shared by all dialogs; the four-argument constructor may flip it, and
	 * convertMargins reads it to decide whether its division branch falls through to the
	 * multiplication.
	 */
	public static boolean bypassFlag;

	/**
	 * Filled once by the static initializer; indexes into it supply message keys, mnemonic keys,
	 * prototype display values, layout constraints and file suffixes throughout the class.
	 */
	private static final String[] LOCALIZED_STRINGS;

	static {
		// Encoded string table, decoded once when the class is loaded
		String[] strings = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "" };
		// Each entry is replaced in place by its decoded, interned form before the array is
		// published through the final field.
		for (int index = 0; index < strings.length; index++) {
			strings[index] = decode(strings[index]);
		}
		LOCALIZED_STRINGS = strings;
	}

	/**
	 * Decodes an encoded string by XOR-ing its characters with a repeating key.
	 */
	private static String decode(String encoded) {
		// toCharArray returns a fresh array, so the argument string is left unchanged.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key cycles every five characters, so positions 0, 5 and 10 share the first value
			// and positions 4, 9 and 14 share the last one.
			switch (index % 5) {
			case 0:
				key = 64;
				break;
			case 1:
				key = 50;
				break;
			case 2:
				key = 126;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 121;
				break;
			}
			// XOR with the same key is its own inverse, so applying the same loop again would
			// restore the input.
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning makes equal decoded strings share a single instance.
		return new String(chars).intern();
	}

	/**
	 * Constructs the dialog with the given parent frame and associates it
	 * with a printable target.
	 * 
	 * This constructor doesn't use a modal dialog.
	 * 
	 * @param frame
	 *            parent frame
	 * @param printable
	 *            target to associate the dialog with
	 */
	public PrintSettingsDialog(Frame frame, Printable printable) {
		// JDialog(Frame) creates a non-modal dialog owned by the given frame.
		super(frame);

		printController = new PrintController(printable);

		buildUi();
	}

	/**
	 * Constructs the dialog with the given parent frame and associates it
	 * with a printable target.
	 * 
	 * @param frame
	 *            parent frame
	 * @param modal
	 *            specifies whether the dialog is modal.
	 * @param printable
	 *            target to associate the dialog with
	 */
	public PrintSettingsDialog(Frame frame, boolean modal,
			Printable printable) {
		super(frame, modal);

		printController = new PrintController(printable);

		buildUi();
	}

	/**
	 * Constructs the dialog with the given parent frame and associates it
	 * with a printable target.
	 * 
	 * Allows to specify currently selected page.
	 * 
	 * @param frame
	 *            parent frame
	 * @param modal
	 *            specifies whether the dialog is modal.
	 * @param printable
	 *            target to associate the dialog with
	 * @param currentPage
	 *            specifies currently selected page
	 */
	public PrintSettingsDialog(Frame frame, boolean modal,
			Printable printable, int currentPage) {
		super(frame, modal);
		// The static flag is read before the UI is built; if Settings.enabled is true, it is then
		// set to the negation of that value, which affects every dialog because the field is
		// static.
		boolean flag = bypassFlag;
		printController = new PrintController(printable);
		// Stored before buildUi, although only startPrinting reads it later.
		this.selectedPage = currentPage;

		buildUi();
		if (Settings.enabled)
			bypassFlag = !flag;
	}

	/**
	 * Builds the user interface.
	 */
	private void buildUi() {
		// Order matters here: the controls must exist before applyDefaults sets them, and pack
		// runs only after all content is added so the non-resizable dialog gets its preferred
		// size.
		setTitle(Messages.getString(LOCALIZED_STRINGS[52]));

		JPanel mainPanel = (JPanel)getContentPane();
		mainPanel.setLayout(new PaddedLayout(0));

		// The second argument is a constraint string from the table that PaddedLayout interprets;
		// the tab pane and the button bar use different entries.
		mainPanel.add(createTabs(), LOCALIZED_STRINGS[53]);

		mainPanel.add(createButtonPanel(), LOCALIZED_STRINGS[51]);

		applyDefaults();

		// Registered only after the defaults, so the initial fixed-margin selection never reaches
		// MarginModeListener and the names added by fillPrinterNames never reach
		// PrinterSelectionListener.
		registerListeners();

		pack();

		// Set after pack, so the packed size becomes the final size.
		setResizable(false);
	}

	/**
	 * Creates tabbed pane.
	 */
	private JTabbedPane createTabs() {
		tabs = new TabbedPane();

		tabs.add(Messages.getString(LOCALIZED_STRINGS[55]), createGeneralTab());

		tabs.add(Messages.getString(LOCALIZED_STRINGS[54]), createLayoutTab());

		// Empty border of 8 pixels on top and 3 pixels on each other side.
		tabs.setBorder(BorderFactory.createEmptyBorder(8, 3, 3, 3));

		return tabs;
	}

	/**
	 * Creates general tab contents.
	 */
	private JPanel createGeneralTab() {
		JPanel generalTabPanel = new JPanel();

		PaddedLayout paddedLayout = new PaddedLayout(0);
		paddedLayout.setGap(7);
		generalTabPanel.setLayout(paddedLayout);

		JPanel printerPanel = new JPanel();
		printerPanel.setLayout(new FormLayout(3, 12, 2, 0, 0));

		Dimension rigidDimension = new Dimension(1, 0);

		LabelFactory printerLabel = LabelFactory
				.createLabel(Messages.getString(LOCALIZED_STRINGS[29]));
		printerPanel.add(printerLabel);

		printerCombo = new PrintComboBox();
		printerCombo.setPrototypeDisplayValue(LOCALIZED_STRINGS[31]);
		printerLabel.setDisplayedMnemonic(Messages.getMnemonic(LOCALIZED_STRINGS[28]));
		printerLabel.setLabelFor(printerCombo);
		printerPanel.add(printerCombo);

		printerPanel.add(Box.createRigidArea(rigidDimension));

		// Filled before registerListeners runs; the position of each name in the combo is later
		// mapped back to a service by getSelectedPrintService.
		fillPrinterNames();

		printerPanel.add(LabelFactory.createLabel(Messages
				.getString(LOCALIZED_STRINGS[49])));
		// The four value labels start with message text from the table, and setPrinterInfo or
		// resetPrinterInfo overwrites them later.
		firstInfoLabel = LabelFactory.createValueLabel(Messages
				.getString(LOCALIZED_STRINGS[36]));
		printerPanel.add(firstInfoLabel);

		printerPanel.add(Box.createRigidArea(rigidDimension));

		printerPanel.add(LabelFactory.createLabel(Messages
				.getString(LOCALIZED_STRINGS[40])));
		secondInfoLabel = LabelFactory.createValueLabel(Messages
				.getString(LOCALIZED_STRINGS[48]));
		printerPanel.add(secondInfoLabel);

		printerPanel.add(Box.createRigidArea(rigidDimension));

		printerPanel.add(LabelFactory.createLabel(Messages
				.getString(LOCALIZED_STRINGS[35])));
		thirdInfoLabel = LabelFactory.createValueLabel(Messages
				.getString(LOCALIZED_STRINGS[39]));
		printerPanel.add(thirdInfoLabel);

		printerPanel.add(Box.createRigidArea(rigidDimension));

		printerPanel.add(LabelFactory.createLabel(Messages
				.getString(LOCALIZED_STRINGS[27])));
		fourthInfoLabel = LabelFactory.createValueLabel(Messages
				.getString(LOCALIZED_STRINGS[26]));
		printerPanel.add(fourthInfoLabel);

		printToFileCheck = new JCheckBox();
		printToFileCheck.setText(Messages.getString(LOCALIZED_STRINGS[43]));
		printToFileCheck.setMnemonic(Messages
				.getMnemonic(LOCALIZED_STRINGS[47]));
		printerPanel.add(printToFileCheck);

		JPanel pageRangePanel = new JPanel();

		FormLayout formLayout = new FormLayout(2);
		formLayout.setMargin(0);
		formLayout.setVerticalGap(0);
		formLayout.setHorizontalGap(10);
		pageRangePanel.setLayout(formLayout);

		allPagesRadio = new JRadioButton();
		allPagesRadio.setText(Messages.getString(LOCALIZED_STRINGS[37]));
		allPagesRadio.setMnemonic(Messages
				.getMnemonic(LOCALIZED_STRINGS[46]));
		pageRangePanel.add(allPagesRadio);

		pageRangePanel.add(Box.createRigidArea(new Dimension(10, 0)));

		selectionRadio = new JRadioButton();
		selectionRadio.setText(Messages.getString(LOCALIZED_STRINGS[38]));
		selectionRadio.setMnemonic(Messages
				.getMnemonic(LOCALIZED_STRINGS[30]));
		pageRangePanel.add(selectionRadio);

		pageRangePanel.add(Box.createRigidArea(new Dimension(10, 0)));

		pageRangeRadio = new JRadioButton();
		pageRangeRadio.setText(Messages.getString(LOCALIZED_STRINGS[32]));
		pageRangeRadio.setMnemonic(Messages
				.getMnemonic(LOCALIZED_STRINGS[33]));
		pageRangePanel.add(pageRangeRadio);

		pageRangeField = new PTextField();
		pageRangeField.setColumns(10);
		pageRangePanel.add(pageRangeField);

		// The group keeps only one of the three page choices selected at a time; applyDefaults
		// starts with all pages.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(allPagesRadio);
		buttonGroup.add(selectionRadio);
		buttonGroup.add(pageRangeRadio);

		JPanel copiesPanel = new JPanel();

		GridBagLayout gridBagLayout = new GridBagLayout();
		copiesPanel.setLayout(gridBagLayout);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// Insets are top, left, bottom, right; the copies label gets a 12-pixel left inset.
		gridBagConstraints.insets.set(1, 12, 1, 3);
		gridBagConstraints.fill = GridBagConstraints.BOTH;

		LabelFactory copiesLabel = LabelFactory.createLabel(Messages
				.getString(LOCALIZED_STRINGS[44]));
		// Width 2 for the label, then REMAINDER for the spinner, ends the first row; the collate
		// box, also REMAINDER, takes a row of its own.
		gridBagConstraints.gridwidth = 2;
		gridBagLayout.setConstraints(copiesLabel, gridBagConstraints);
		copiesPanel.add(copiesLabel);

		// Range 1 to 100 in steps of 1, starting at DEFAULT_COPIES.
		copiesSpinner = new NumberSpinner(new SpinnerNumberModel(DEFAULT_COPIES, 1, 100, 1));
		copiesLabel.setDisplayedMnemonic(Messages
				.getMnemonic(LOCALIZED_STRINGS[45]));
		copiesLabel.setLabelFor(copiesSpinner);

		gridBagConstraints.insets.set(1, 9, 1, 3);
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagLayout.setConstraints(copiesSpinner, gridBagConstraints);
		copiesPanel.add(copiesSpinner);

		collateCheck = new JCheckBox();
		collateCheck.setText(Messages.getString(LOCALIZED_STRINGS[41]));
		collateCheck.setMnemonic(Messages
				.getMnemonic(LOCALIZED_STRINGS[50]));
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		// The 92-pixel left inset shifts the collate box well to the right of the 12- and 9-pixel
		// insets used on the row above.
		gridBagConstraints.insets.set(1, 92, 1, 3);
		gridBagLayout.setConstraints(collateCheck, gridBagConstraints);

		copiesPanel.add(collateCheck);

		JPanel notePanel = new JPanel();

		PaddedLayout paddedLayout2 = new PaddedLayout(0);
		paddedLayout2.setGap(0);
		paddedLayout2.setPadding(0);
		notePanel.setLayout(paddedLayout2);
		notePanel.add(LabelFactory.createLabel(Messages
				.getString(LOCALIZED_STRINGS[34])));

		generalTabPanel.add(printerPanel);
		generalTabPanel
				.add(LabelFactory.createHeader(Messages.getString(LOCALIZED_STRINGS[42])));
		generalTabPanel.add(pageRangePanel);
		generalTabPanel.add(notePanel);
		generalTabPanel.add(LabelFactory.createHeader(Messages
				.getString(LOCALIZED_STRINGS[25])));
		generalTabPanel.add(copiesPanel);

		return generalTabPanel;
	}

	/**
	 * Creates layout tab contents.
	 */
	private JPanel createLayoutTab() {
		JPanel layoutTabPanel = new JPanel(new PaddedLayout());

		PaddedLayout paddedLayout = new PaddedLayout(0);
		paddedLayout.setGap(7);
		layoutTabPanel.setLayout(paddedLayout);

		JPanel paperPanel = new JPanel();

		FormLayout formLayout = new FormLayout(3, 12, 6, 3, 3);
		formLayout.setAlignment(2);
		paperPanel.setLayout(formLayout);

		paperPanel.add(Box.createRigidArea(new Dimension(1, 0)));

		LabelFactory paperSizeLabel = LabelFactory.createLabel(Messages
				.getString(LOCALIZED_STRINGS[1]));
		paperPanel.add(paperSizeLabel);

		paperSizeCombo = new PrintComboBox();
		paperSizeCombo.setPrototypeDisplayValue(LOCALIZED_STRINGS[8]);
		paperSizeLabel.setDisplayedMnemonic(Messages
				.getMnemonic(LOCALIZED_STRINGS[21]));
		paperSizeLabel.setLabelFor(paperSizeCombo);

		paperPanel.add(paperSizeCombo);

		paperPanel.add(Box.createRigidArea(new Dimension(1, 0)));

		LabelFactory traySourceLabel = LabelFactory.createLabel(Messages
				.getString(LOCALIZED_STRINGS[19]));
		paperPanel.add(traySourceLabel);

		trayCombo = new PrintComboBox();
		trayCombo.setPrototypeDisplayValue(LOCALIZED_STRINGS[3]);
		traySourceLabel.setDisplayedMnemonic(Messages
				.getMnemonic(LOCALIZED_STRINGS[18]));
		traySourceLabel.setLabelFor(trayCombo);

		paperPanel.add(trayCombo);

		JPanel orientationPanel = new JPanel();

		FormLayout formLayout2 = new FormLayout(2);
		formLayout2.setMargin(0);
		formLayout2.setVerticalGap(2);

		orientationPanel.setLayout(formLayout2);
		orientationPanel.add(new JLabel(IconFactory.getPortraitIcon()));

		portraitRadio = new JRadioButton();
		portraitRadio.setText(Messages.getString(LOCALIZED_STRINGS[22]));
		portraitRadio.setMnemonic(Messages
				.getMnemonic(LOCALIZED_STRINGS[9]));

		orientationPanel.add(portraitRadio);
		orientationPanel.add(new JLabel(IconFactory.getLandscapeIcon()));

		landscapeRadio = new JRadioButton();
		landscapeRadio.setText(Messages.getString(LOCALIZED_STRINGS[2]));
		landscapeRadio.setMnemonic(Messages
				.getMnemonic(LOCALIZED_STRINGS[7]));

		orientationPanel.add(landscapeRadio);

		ButtonGroup orientationGroup = new ButtonGroup();
		orientationGroup.add(portraitRadio);
		orientationGroup.add(landscapeRadio);

		JPanel marginsPanel = new JPanel(new FormLayout(8, 12, 6, 3, 3));

		marginsPanel.add(Box.createRigidArea(new Dimension(1, 0)));

		// Every margin spinner uses 0.0 to 5000.0 in steps of 0.1, starting at DEFAULT_MARGIN_MM;
		// these Double values match the Double casts in startPrinting and convertMargins.
		bottomMarginSpinner = new NumberSpinner(new SpinnerNumberModel(
				DEFAULT_MARGIN_MM, 0.0, 5000.0, 0.1));

		LabelFactory bottomMarginLabel = LabelFactory.createFieldLabel(Messages
				.getString(LOCALIZED_STRINGS[10]));
		bottomMarginLabel.setDisplayedMnemonic(Messages
				.getMnemonic(LOCALIZED_STRINGS[14]));
		bottomMarginLabel.setLabelFor(bottomMarginSpinner);

		// The add order, bottom, right, fixed radio, then top, left, relative radio, sets the
		// order of the cells in this panel.
		marginsPanel.add(bottomMarginLabel);
		marginsPanel.add(bottomMarginSpinner);

		marginsPanel.add(Box.createRigidArea(new Dimension(1, 0)));

		rightMarginSpinner = new NumberSpinner(new SpinnerNumberModel(
				DEFAULT_MARGIN_MM, 0.0, 5000.0, 0.1));

		LabelFactory rightMarginLabel = LabelFactory.createFieldLabel(Messages
				.getString(LOCALIZED_STRINGS[12]));
		rightMarginLabel.setDisplayedMnemonic(Messages
				.getMnemonic(LOCALIZED_STRINGS[0]));
		rightMarginLabel.setLabelFor(rightMarginSpinner);

		marginsPanel.add(rightMarginLabel);
		marginsPanel.add(rightMarginSpinner);

		marginsPanel.add(Box.createRigidArea(new Dimension(1, 0)));

		fixedMarginsRadio = new JRadioButton();
		fixedMarginsRadio.setText(Messages.getString(LOCALIZED_STRINGS[11]));
		fixedMarginsRadio.setMnemonic(Messages
				.getMnemonic(LOCALIZED_STRINGS[6]));

		marginsPanel.add(fixedMarginsRadio);

		marginsPanel.add(Box.createRigidArea(new Dimension(1, 0)));

		topMarginSpinner = new NumberSpinner(new SpinnerNumberModel(
				DEFAULT_MARGIN_MM, 0.0, 5000.0, 0.1));

		LabelFactory topMarginLabel = LabelFactory.createFieldLabel(Messages
				.getString(LOCALIZED_STRINGS[15]));
		topMarginLabel.setDisplayedMnemonic(Messages
				.getMnemonic(LOCALIZED_STRINGS[4]));
		topMarginLabel.setLabelFor(topMarginSpinner);

		marginsPanel.add(topMarginLabel);
		marginsPanel.add(topMarginSpinner);

		marginsPanel.add(Box.createRigidArea(new Dimension(1, 0)));

		leftMarginSpinner = new NumberSpinner(new SpinnerNumberModel(
				DEFAULT_MARGIN_MM, 0.0, 5000.0, 0.1));

		LabelFactory leftMarginLabel = LabelFactory.createFieldLabel(Messages
				.getString(LOCALIZED_STRINGS[24]));
		leftMarginLabel.setDisplayedMnemonic(Messages
				.getMnemonic(LOCALIZED_STRINGS[17]));
		leftMarginLabel.setLabelFor(leftMarginSpinner);

		marginsPanel.add(leftMarginLabel);
		marginsPanel.add(leftMarginSpinner);

		marginsPanel.add(Box.createRigidArea(new Dimension(1, 0)));

		relativeMarginsRadio = new JRadioButton();
		relativeMarginsRadio.setText(Messages
				.getString(LOCALIZED_STRINGS[20]));
		relativeMarginsRadio.setMnemonic(Messages
				.getMnemonic(LOCALIZED_STRINGS[16]));

		marginsPanel.add(relativeMarginsRadio);

		// Only fixedMarginsRadio gets a listener; the group deselects it whenever relative is
		// chosen, so its item events cover a switch in either direction.
		ButtonGroup marginsButtonGroup = new ButtonGroup();
		marginsButtonGroup.add(fixedMarginsRadio);
		marginsButtonGroup.add(relativeMarginsRadio);

		layoutTabPanel.add(LabelFactory.createHeader(Messages
				.getString(LOCALIZED_STRINGS[5])));
		layoutTabPanel.add(paperPanel);

		layoutTabPanel.add(LabelFactory.createHeader(Messages
				.getString(LOCALIZED_STRINGS[23])));
		layoutTabPanel.add(orientationPanel);

		layoutTabPanel.add(LabelFactory.createHeader(Messages
				.getString(LOCALIZED_STRINGS[13])));
		layoutTabPanel.add(marginsPanel);

		return layoutTabPanel;
	}

	/**
	 * Creates main button panel.
	 */
	private JPanel createButtonPanel() {
		okButton = new DefaultButton(Messages
				.getString(LOCALIZED_STRINGS[60]));
		okButton.setDefaultButton(true);
		// Each listener receives the dialog itself so it can call back into it.
		okButton.addActionListener(new OkButtonListener(this));

		cancelButton = new JButton(Messages
				.getString(LOCALIZED_STRINGS[61]));
		cancelButton.addActionListener(new CancelButtonListener(this));

		helpButton = new ExtraButtonPanel();

		ButtonBarPanel buttonPanel = new ButtonBarPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		return buttonPanel;
	}

	/**
	 * Registers dialog listeners.
	 */
	private void registerListeners() {
		// Printer changes arrive as combo action events, the range and margin choices as radio
		// item events, and copies as spinner change events.
		printerCombo.addActionListener(new PrinterSelectionListener(this));

		pageRangeRadio.addItemListener(new PageRangeSelectionListener(this));

		fixedMarginsRadio.addItemListener(new MarginModeListener(this));

		copiesSpinner.addChangeListener(new CopiesChangeListener(this));
	}

	/**
	 * Applies default selections to the UI.
	 */
	private void applyDefaults() {
		// Fixed margins are selected first, so the default values of 25 are in the fixed unit that
		// convertMargins divides when relative is chosen.
		fixedMarginsRadio.setSelected(true);
		allPagesRadio.setSelected(true);
		portraitRadio.setSelected(true);

		topMarginSpinner.setValue(DEFAULT_MARGIN_MM);
		bottomMarginSpinner.setValue(DEFAULT_MARGIN_MM);
		rightMarginSpinner.setValue(DEFAULT_MARGIN_MM);
		leftMarginSpinner.setValue(DEFAULT_MARGIN_MM);

		copiesSpinner.setValue(DEFAULT_COPIES);

		// The range field starts disabled to match the all-pages default; isValidPageRange rejects
		// a disabled field.
		pageRangeField.setEnabled(false);

		// Collate starts checked but disabled; its checked state is still passed to setCollate in
		// startPrinting.
		collateCheck.setSelected(true);
		collateCheck.setEnabled(false);

		// Runs last, once every combo and label exists, so the three updaters work on fully built
		// controls.
		refreshAllLists();
	}

	/**
	 * Refresh all lists.
	 */
	final void refreshAllLists() {
		// A new updater object is made for each refresh, in the order printer info, paper sizes,
		// then paper sources.
		new PrinterInfoUpdater(this).refresh();
		new PaperSizeUpdater(this).refresh();
		new PaperSourceUpdater(this).refresh();
	}

	/**
	 * Updates paper sizes list.
	 * 
	 * @param mediaList
	 *            list of supported paper sizes
	 */
	final void updatePaperSizes(List<Media> mediaList) {
		// Old items are removed first, so repeated calls replace the list instead of appending; an
		// empty list leaves the combo empty and disabled, and startPrinting then reads a null
		// size.
		paperSizeCombo.removeAllItems();

		for (Iterator<Media> iterator = mediaList.iterator(); iterator.hasNext();) {
			Media media = iterator.next();
			paperSizeCombo.addItem(media);
		}

		paperSizeCombo.setEnabled(!mediaList.isEmpty());
	}

	/**
	 * Updates paper sources list.
	 * 
	 * @param mediaList
	 *            list of supported paper sources
	 */
	final void updatePaperSources(List<Media> mediaList) {
		// Same replace-then-disable rule as updatePaperSizes; with an empty list, setPaperSource
		// receives null.
		trayCombo.removeAllItems();

		for (Iterator<Media> iterator = mediaList.iterator(); iterator.hasNext();) {
			Media media = iterator.next();
			trayCombo.addItem(media);
		}

		trayCombo.setEnabled(!mediaList.isEmpty());
	}

	/**
	 * Fills the printer combo box with the printer names of the print
	 * controller.
	 */
	private void fillPrinterNames() {
		// Names are added in the controller's order, which getSelectedPrintService relies on when
		// it passes the selected index back to the controller.
		for (String str : printController.getPrinterNames())
			printerCombo.addItem(str);
	}

	/**
	 * Sets printer information.
	 * 
	 * @param infoList
	 *            list of info strings
	 */
	final void setPrinterInfo(List<String> infoList) {
		// Needs at least four entries; any extra entries are ignored, and fewer than four throw
		// IndexOutOfBoundsException from List.get.
		firstInfoLabel.setText(infoList.get(0));
		secondInfoLabel.setText(infoList.get(1));
		thirdInfoLabel.setText(infoList.get(2));
		fourthInfoLabel.setText(infoList.get(3));
	}

	/**
	 * Resets printer information.
	 */
	final void resetPrinterInfo() {
		// Supplies exactly four message texts, one for each value label.
		setPrinterInfo(Arrays.asList(new String[] { Messages
				.getString(LOCALIZED_STRINGS[58]),
				Messages.getString(LOCALIZED_STRINGS[59]),
				Messages.getString(LOCALIZED_STRINGS[57]),
				Messages.getString(LOCALIZED_STRINGS[56]) }));
	}

	/**
	 * Gets currently selected print service.
	 */
	final PrintService getSelectedPrintService() {
		// The combo's position, not its text, selects the service, so the combo and the controller
		// must keep the same order.
		return printController.getPrintService(printerCombo.getSelectedIndex());
	}

	/**
	 * Performs printing.
	 */
	final void startPrinting() {
		// All copy, layout and margin settings reach the controller before the file and range
		// checks, so they stay set there even if one of the early returns below is taken.
		printController.setCopies(((Integer) this.copiesSpinner.getValue())
				.intValue());
		printController.setLandscape(this.landscapeRadio.isSelected());
		printController.setFixedMargins(this.fixedMarginsRadio.isSelected());
		// The cast requires each paper-size item to be a MediaSizeName; an empty combo yields
		// null.
		printController.setMediaSize((MediaSizeName) this.paperSizeCombo
				.getSelectedItem());
		printController.setPaperSource((Media) this.trayCombo.getSelectedItem());

		// Arguments are passed as top, left, bottom, right, which is not the order the spinners
		// appear in the panel.
		printController.setMargins(
				((Double) this.topMarginSpinner.getValue()).doubleValue(),
				((Double) this.leftMarginSpinner.getValue()).doubleValue(),
				((Double) this.bottomMarginSpinner.getValue()).doubleValue(),
				((Double) this.rightMarginSpinner.getValue()).doubleValue());

		printController.setCollate(this.collateCheck.isSelected());

		if (printToFileCheck.isSelected()) {
			JFileChooser fileChooser = new JFileChooser();
			// Cancelling the chooser returns with the dialog still open and nothing printed.
			if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
				return;

			File saveFile = fileChooser.getSelectedFile();

			// A path that already ends in either accepted suffix is used as chosen; any other path
			// gets the suffix at index 69 appended before it becomes a URI.
			if ((saveFile.getAbsolutePath().endsWith(LOCALIZED_STRINGS[68]))
					|| (saveFile.getAbsolutePath()
							.endsWith(LOCALIZED_STRINGS[66]))) {
				printController.setOutputFile(saveFile.toURI());
			} else {
				File fileOut = new File(saveFile.getAbsolutePath()
						+ LOCALIZED_STRINGS[69]);

				printController.setOutputFile(fileOut.toURI());
			}
		} else {
			// Clearing the output file stops an earlier print-to-file choice on this controller
			// from carrying over.
			printController.setOutputFile(null);
		}

		if (this.pageRangeRadio.isSelected()) {
			// An invalid or empty range shows an error and returns, leaving the dialog open so the
			// text can be corrected.
			if (!isValidPageRange()) {
				JOptionPane.showMessageDialog(null, new String[] {
						Messages.getString(LOCALIZED_STRINGS[63]),
						Messages.getString(LOCALIZED_STRINGS[62]) },
						Messages.getString(LOCALIZED_STRINGS[64]),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			printController.setPageRanges(parsePageRanges());
		} else if ((this.selectionRadio.isSelected())
				&& (this.selectedPage != 0)) {
			printController.setPageRanges(new PageRanges(selectedPage));
		}

		try {
			// dispose is reached only when print returns without a PrintException; on failure the
			// exception message is shown and the dialog stays open.
			printController.print(getSelectedPrintService());
		} catch (PrintException printException) {
			JOptionPane.showMessageDialog(null, new String[] {
					Messages.getString(LOCALIZED_STRINGS[65]),
					printException.getMessage() },
					Messages.getString(LOCALIZED_STRINGS[67]),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		dispose();
	}

	/**
	 * Converts the margin values by a factor of 25 when the margin mode
	 * selection changes.
	 */
	final void convertMargins() {
		// All four values are read before any spinner is changed, so every conversion uses the
		// values from before the mode change.
		double topMargin = ((Double) this.topMarginSpinner.getValue())
				.doubleValue();
		double leftMargin = ((Double) this.leftMarginSpinner.getValue())
				.doubleValue();
		double bottomMargin = ((Double) this.bottomMarginSpinner.getValue())
				.doubleValue();
		double rightMargin = ((Double) this.rightMarginSpinner.getValue())
				.doubleValue();

		// With fixed selected, the loop breaks straight to the multiplication; otherwise the saved
		// values are divided and the method returns, unless bypassFlag is set, in which case it
		// also breaks to the multiplication of the saved values. For example, 25 with relative
		// selected becomes 1.0, and 1.0 with fixed selected becomes 25.0.
		do {
			if (this.fixedMarginsRadio.isSelected())
				break;
			this.topMarginSpinner.setValue(Double.valueOf(topMargin
					/ RELATIVE_UNIT_MM));
			this.leftMarginSpinner.setValue(Double.valueOf(leftMargin
					/ RELATIVE_UNIT_MM));
			this.bottomMarginSpinner.setValue(Double.valueOf(bottomMargin
					/ RELATIVE_UNIT_MM));
			this.rightMarginSpinner.setValue(Double.valueOf(rightMargin
					/ RELATIVE_UNIT_MM));
			if (bypassFlag)
				break;
			return;
		} while (bypassFlag);

		this.topMarginSpinner.setValue(Double.valueOf(topMargin
				* RELATIVE_UNIT_MM));
		this.leftMarginSpinner.setValue(Double.valueOf(leftMargin
				* RELATIVE_UNIT_MM));
		this.bottomMarginSpinner.setValue(Double.valueOf(bottomMargin
				* RELATIVE_UNIT_MM));
		this.rightMarginSpinner.setValue(Double.valueOf(rightMargin
				* RELATIVE_UNIT_MM));
	}

	/**
	 * Parses page ranges string.
	 * 
	 * @return page ranges.
	 */
	private PageRanges parsePageRanges() {
		// Relies on the PageRanges constructor to parse the text, which throws
		// IllegalArgumentException for syntax it rejects.
		return new PageRanges(this.pageRangeField.getText());
	}

	/**
	 * Checks range string.
	 * 
	 * @return true if valid, false otherwise.
	 */
	private boolean isValidPageRange() {
		// A disabled or empty field is never valid, so choosing the range option with no text
		// always leads to the error dialog in startPrinting.
		if (this.pageRangeField.isEnabled()
				&& this.pageRangeField.getText().length() != 0) {
			String str = this.pageRangeField.getText().trim();
			// The character check runs on the trimmed text, so outer spaces pass but inner ones
			// fail: "1-3,5" passes, while "1 3" fails.
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (!Character.isDigit(c) && c != '-' && c != ',')
					return false;
			}
			// Text made only of digits, dashes and commas can still be rejected by PageRanges;
			// that exception is caught here and reported as invalid.
			try {
				return parsePageRanges() != null;
			} catch (IllegalArgumentException e) {
				return false;
			}
		}
		return false;
	}
}
