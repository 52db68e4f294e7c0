/*
 * Extends JTextField with decorations painted over the normal field and an error state driven by
 * validators. Every constructor calls initialize, which wires a MouseHandler for the icon area and
 * a ChangeHandler that validates on focus loss and, as a document listener, repaints and fires
 * search events on each edit. The icon at the right edge is chosen afresh on every paint and hit
 * test by getAreaIcon from the inError, clearable and searchField flags, and getInsets widens the
 * right inset so text stays clear of it. Validation results go through setError, which drives the
 * error icon, tool tip, info tip and client property. indicateError adds a brief red frame that a
 * one-shot timer removes.
 */
package com.nokia.widgets.text;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.text.Document;

import com.nokia.widgets.search.SearchEvent;
import com.nokia.widgets.search.SearchListener;
import com.nokia.widgets.util.ComponentUtil;

/**
 * The text field of the widgets. Besides a JTextField it offers a prompt shown
 * while the field is empty, an icon area at the right edge (error indicator,
 * clear button or search mark), validators run when the focus is lost, size
 * variants, document listeners that follow a replaced document and search
 * listeners told about every change of the text.
 */
public class PTextField extends JTextField implements ValidatingTextComponent, ValidationInput {

    /**
     * Width, in pixels, of the strip added to the right inset. The icon is centred in this strip
     * and hit tests use it.
     */
    private static final int ICON_AREA_WIDTH = 20;
    /**
     * Shared by the highlight frame and the error disc of the icon.
     */
    private static final Color ERROR_COLOR = new Color(204, 0, 0);
    /**
     * The kinds 0, 1 and 2 select the drawing in DecorationIcon. The instances are shared, and the
     * mouse handler compares them by identity.
     */
    private static final Icon ERROR_ICON = new DecorationIcon(0);
    private static final Icon CLEAR_ICON = new DecorationIcon(1);
    private static final Icon SEARCH_ICON = new DecorationIcon(2);

    /**
     * Kept so that setDocument can move these listeners to a replacement document.
     */
    private final List<DocumentListener> documentListeners = new ArrayList<DocumentListener>();
    private final List<Validator> validators = new ArrayList<Validator>();
    private final List<SearchListener> searchListeners = new ArrayList<SearchListener>();
    /**
     * Fires once per restart (see initialize) 600 ms after indicateError and clears the highlight.
     * Restarting it on each error extends the frame.
     */
    private final Timer errorTimer = new Timer(600, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            highlighted = false;
            repaint();
        }
    });
    private String prompt;
    private String sizeVariant;
    private boolean clearable;
    private boolean searchField;
    private boolean validateOnFocusLost;
    /**
     * True between indicateError and the timer firing. It is only read for painting.
     */
    private boolean highlighted;
    /**
     * The current validation state. It selects the error icon and widens the insets.
     */
    private boolean inError;
    /**
     * The message of the last failed validation, or null after a pass.
     */
    private String errorMessage;
    /**
     * Receives the error message as its tip text when validation fails.
     */
    private TextInfoTipListener infoTipListener;

    public PTextField() {
        initialize();
    }

    public PTextField(int columns) {
        super(columns);
        initialize();
    }

    public PTextField(String text) {
        super(text);
        initialize();
    }

    public PTextField(String text, int columns) {
        super(text, columns);
        initialize();
    }

    public PTextField(Document doc, String text, int columns) {
        super(doc, text, columns);
        initialize();
    }

    /** Installs the listeners of the field; called once by every constructor. */
    protected void initialize() {
        // Without this the timer would keep firing every 600 ms after the first error.
        errorTimer.setRepeats(false);
        // The tip starts empty. setError later puts the validation message in it.
        infoTipListener = new TextInfoTipListener(this, "");
        addMouseListener(infoTipListener);
        addMouseMotionListener(infoTipListener);
        MouseHandler mouseHandler = new MouseHandler();
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        // One handler serves as both focus and document listener. It is added through
        // addDocumentListener so that it follows a replaced document.
        ChangeHandler changeHandler = new ChangeHandler();
        addFocusListener(changeHandler);
        addDocumentListener(changeHandler);
        // Registering makes the tool tip manager ask getToolTipText(MouseEvent) even though no
        // fixed tip text is set.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    // decorations

    /** Sets the text shown in the empty field. */
    public void setPrompt(String prompt) {
        this.prompt = prompt;
        repaint();
    }

    /** Shows a clear button in the icon area while the field holds text. */
    public void setClearable(boolean clearable) {
        this.clearable = clearable;
        revalidate();
        repaint();
    }

    /** Shows the search mark in the icon area while nothing else is shown there. */
    public void setSearchField(boolean searchField) {
        this.searchField = searchField;
        revalidate();
        repaint();
    }

    /**
     * Scales the font to a size variant, named as the values of the
     * JComponent.sizeVariant client property: mini, small, regular or large.
     */
    public void setSizeVariant(String variant) {
        // The factor is relative to the current variant, and unknown names and null count as 1. A
        // 14-point regular font becomes 12 points for small (0.857) and then 10 points for mini
        // (0.714 / 0.857 ≈ 0.833).
        float scale = sizeScale(variant) / sizeScale(sizeVariant);
        sizeVariant = variant;
        Font font = getFont();
        // The variant is recorded even without a font. Setting the same variant again gives a
        // factor of 1 and changes nothing.
        if (font != null && scale != 1f) {
            setFont(font.deriveFont(font.getSize2D() * scale));
        }
    }

    private static float sizeScale(String variant) {
        if ("mini".equals(variant)) {
            return 0.714f;
        } else if ("small".equals(variant)) {
            return 0.857f;
        } else if ("large".equals(variant)) {
            return 1.15f;
        }
        return 1f;
    }

    /** Returns true while the error highlight of {@link #indicateError()} is shown. */
    public boolean isHighlighted() {
        return highlighted;
    }

    // icon area

    /** Returns true when the point lies in the icon area and an icon is shown there. */
    public boolean isInIndicatorArea(Point p) {
        // Only the x coordinate is tested, so the whole height of the strip counts. With no icon
        // shown, the area never reports a hit.
        return getAreaIcon() != null && p.x >= getAreaX();
    }

    /** Same as {@link #isInIndicatorArea(Point)}. */
    public boolean isOverIcon(Point p) {
        return isInIndicatorArea(p);
    }

    /** Same as {@link #isInIndicatorArea(Point)}. */
    public boolean isOverButton(Point p) {
        return isInIndicatorArea(p);
    }

    private int getAreaX() {
        // Measured from the border's own right inset, not the widened one from getInsets. A field
        // 200 wide with a right inset of 3 has its area start at 177.
        return getWidth() - super.getInsets().right - ICON_AREA_WIDTH;
    }

    private Icon getAreaIcon() {
        // The error icon wins over the others. The clear button shows only while there is text and
        // the field is enabled and editable. The search mark shows only when nothing else does.
        if (inError) {
            return ERROR_ICON;
        } else if (clearable && getDocument().getLength() > 0 && isEnabled() && isEditable()) {
            return CLEAR_ICON;
        }
        return searchField ? SEARCH_ICON : null;
    }

    /** Adds the icon area to the right inset while the field has one. */
    @Override
    public Insets getInsets() {
        Insets insets = super.getInsets();
        // The inset is widened whenever a decoration is possible, even while the clear button is
        // hidden on empty text. The text area therefore keeps its width as typing begins.
        if (!clearable && !searchField && !inError) {
            return insets;
        }
        return new Insets(insets.top, insets.left, insets.bottom, insets.right + ICON_AREA_WIDTH);
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        // Only in error, with a non-empty message, and over the icon area. Elsewhere the normal
        // tool tip applies.
        if (inError && errorMessage != null && errorMessage.length() > 0 && isInIndicatorArea(event.getPoint())) {
            return errorMessage;
        }
        return super.getToolTipText(event);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        // Painted after the normal content so it appears over the background, and only while the
        // document is empty, whatever the focus.
        if (prompt != null && getDocument().getLength() == 0) {
            paintPrompt(g2);
        }
        Icon icon = getAreaIcon();
        if (icon != null) {
            // Centres the icon in the strip. A 12-pixel icon sits (20 - 12) / 2 = 4 pixels right
            // of the area's start and is centred vertically in the same way.
            paintIcon(g2, icon, new Point(getAreaX() + (ICON_AREA_WIDTH - icon.getIconWidth()) / 2,
                                          (getHeight() - icon.getIconHeight()) / 2));
        }
        if (highlighted) {
            g2.setColor(ERROR_COLOR);
            // Two nested one-pixel rectangles form a two-pixel frame inside the bounds.
            g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            g2.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
        }
        // Releases the copy made at the start so colour and other changes do not reach the
        // caller's graphics.
        g2.dispose();
    }

    /** Paints an icon with its top left corner at the point. */
    protected void paintIcon(Graphics g, Icon icon, Point p) {
        icon.paintIcon(this, g, p.x, p.y);
    }

    private void paintPrompt(Graphics2D g) {
        // Uses the widened insets so a right-aligned prompt stays clear of the icon area.
        Insets insets = getInsets();
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        int width = (int) BasicGraphicsUtils.getStringWidth(this, fm, prompt);
        int align = getHorizontalAlignment();
        if (align == LEADING || align == TRAILING) {
            // LEADING means LEFT in left-to-right orientation and RIGHT otherwise, and TRAILING
            // the reverse. CENTER passes through to the centring branch.
            align = (align == LEADING) == getComponentOrientation().isLeftToRight() ? LEFT : RIGHT;
        }
        // Centring uses the space between the insets. Width 200, insets 5 and 25, and a prompt 50
        // wide give x = (5 + 200 - 25 - 50) / 2 = 65.
        int x = align == LEFT ? insets.left
              : align == RIGHT ? getWidth() - insets.right - width
              : (insets.left + getWidth() - insets.right - width) / 2;
        // Centres the line height in the inner area, then adds the ascent to get the baseline.
        int y = insets.top + (getHeight() - insets.top - insets.bottom - fm.getHeight()) / 2 + fm.getAscent();
        Color color = getDisabledTextColor();
        // The prompt uses the disabled text colour, or gray when the look and feel gives none.
        g.setColor(color != null ? color : Color.GRAY);
        BasicGraphicsUtils.drawString(this, g, prompt, x, y);
    }

    // document listeners

    /** Adds a listener to the document; it is moved along when the document is replaced. */
    public void addDocumentListener(DocumentListener listener) {
        // Recorded first so a later setDocument moves it. It is also attached to the current
        // document at once.
        documentListeners.add(listener);
        getDocument().addDocumentListener(listener);
    }

    /** Same as {@link #addDocumentListener(DocumentListener)}. */
    public void attachDocumentListener(DocumentListener listener) {
        addDocumentListener(listener);
    }

    /** Same as {@link #addDocumentListener(DocumentListener)}. */
    public void addTextListener(DocumentListener listener) {
        addDocumentListener(listener);
    }

    public void removeDocumentListener(DocumentListener listener) {
        // Once out of the list, the listener is no longer moved to a replacement document either.
        documentListeners.remove(listener);
        getDocument().removeDocumentListener(listener);
    }

    @Override
    public void setDocument(Document doc) {
        // the list is still null while the constructor of JTextField sets the first document
        if (documentListeners != null) {
            for (DocumentListener listener : documentListeners) {
                // Detaches from the outgoing document so old edits stop reaching the listeners.
                getDocument().removeDocumentListener(listener);
            }
        }
        super.setDocument(doc);
        if (documentListeners != null) {
            for (DocumentListener listener : documentListeners) {
                // Re-attaches every tracked listener, including the internal change handler, to
                // the new document.
                doc.addDocumentListener(listener);
            }
        }
    }

    // validation

    /** Adds a validator run when the focus is lost. */
    public void addValidator(Validator validator) {
        // Duplicates are kept and run twice. detachValidator removes one occurrence at a time.
        validators.add(validator);
    }

    /** Same as {@link #addValidator(Validator)}. */
    public void attachValidator(Validator validator) {
        addValidator(validator);
    }

    public void detachValidator(Validator validator) {
        validators.remove(validator);
    }

    /** Runs the validators whenever the field loses the focus. */
    public void setValidateOnFocusLost(boolean validate) {
        // validateInput is called only from focusLost and only when this is set, so validators
        // never run while it stays false.
        validateOnFocusLost = validate;
    }

    /**
     * Runs the validators. A failure shows the error indicator, whose tool tip and
     * info tip are the message, until a later run passes.
     */
    private void validateInput() {
        try {
            // Validators run in the order they were added, and the first that throws stops the
            // rest.
            for (Validator validator : validators) {
                validator.validate(this);
            }
            // Reached only when every validator passed, or when there are none. This clears any
            // shown error.
            setError(false, null);
        } catch (InvalidInputException e) {
            setError(true, e.getMessage());
            indicateError();
        }
    }

    private void setError(boolean error, String message) {
        // The tip text is replaced only on entering the error state or when the message changes,
        // so a repeated identical failure leaves the tip untouched.
        if (error && !(inError && Objects.equals(message, errorMessage))) {
            infoTipListener.setTipText(message != null ? message : "");
        }
        errorMessage = message;
        // Indicator, client property and layout change only when the state flips. revalidate is
        // needed because getInsets depends on inError.
        if (error != inError) {
            inError = error;
            ComponentUtil.setIndicatorShown(this, error);
            // Stores the state as a Boolean under the key held in TextInfoTipListener.strings[0].
            putClientProperty(TextInfoTipListener.strings[0], error);
            revalidate();
        }
        repaint();
    }

    /** Highlights the field in the error colour for a moment. */
    @Override
    public void indicateError() {
        highlighted = true;
        repaint();
        // restart sets the countdown afresh, so an error during an existing highlight keeps it for
        // another 600 ms.
        errorTimer.restart();
    }

    /** Hands a rejected edit to the error feedback of the look and feel. */
    @Override
    public void notifyRejected() {
        UIManager.getLookAndFeel().provideErrorFeedback(this);
    }

    // search listeners

    /** Adds a listener told with searchStarted and searchStopped about every change of the text. */
    public void addSearchListener(SearchListener listener) {
        // Null listeners are ignored rather than stored.
        if (listener != null) {
            searchListeners.add(listener);
        }
    }

    private void fireSearch() {
        // A single event goes to all listeners. Every listener gets searchStarted before any gets
        // searchStopped.
        SearchEvent event = new SearchEvent(this);
        for (SearchListener listener : searchListeners) {
            listener.searchStarted(event);
        }
        for (SearchListener listener : searchListeners) {
            listener.searchStopped(event);
        }
    }

    /**
     * Mouse handler of the icon area: a click on the clear button clears the
     * field, the cursor is the default one over the area and the text one elsewhere.
     */
    protected class MouseHandler extends MouseAdapter {

        @Override
        public void mouseReleased(MouseEvent e) {
            // Only the clear button reacts, checked by identity, so clicks on the error or search
            // mark do nothing. Clearing the text fires a removal and so a search event.
            if (SwingUtilities.isLeftMouseButton(e) && getAreaIcon() == CLEAR_ICON && isInIndicatorArea(e.getPoint())) {
                setText("");
                requestFocusInWindow();
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            // isInIndicatorArea is false when no icon is shown, so the text cursor stays across
            // the whole field then.
            setCursor(Cursor.getPredefinedCursor(isInIndicatorArea(e.getPoint()) ? Cursor.DEFAULT_CURSOR : Cursor.TEXT_CURSOR));
        }
    }

    /** Validates on focus loss; repaints and tells the search listeners on every edit. */
    private class ChangeHandler extends FocusAdapter implements DocumentListener {

        @Override
        public void focusLost(FocusEvent e) {
            if (validateOnFocusLost) {
                validateInput();
            }
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            // Repainting on each edit keeps the prompt and the clear button in step with whether
            // the field is empty.
            repaint();
            fireSearch();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            // Removals behave exactly like insertions: a repaint and a search event.
            insertUpdate(e);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            // Attribute changes only repaint and fire no search event.
            repaint();
        }
    }

    /** The icons of the icon area, drawn plainly: error mark, clear button, search mark. */
    private static final class DecorationIcon implements Icon {
        private static final int SIZE = 12;
        private final int kind;

        DecorationIcon(int kind) {
            this.kind = kind;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Translating lets each drawing below use icon-local coordinates within the 12-pixel
            // square.
            g2.translate(x, y);
            g2.setStroke(new BasicStroke(1.5f));
            // Kind 0 draws a red disc with a white bar and dot. Kind 1 draws a grey disc with a
            // white cross. Any other kind draws a magnifier outline, lighter on a disabled
            // component.
            if (kind == 0) {
                g2.setColor(ERROR_COLOR);
                g2.fillOval(0, 0, SIZE, SIZE);
                g2.setColor(Color.WHITE);
                g2.fillRect(5, 2, 2, 5);
                g2.fillRect(5, 8, 2, 2);
            } else if (kind == 1) {
                g2.setColor(Color.GRAY);
                g2.fillOval(0, 0, SIZE, SIZE);
                g2.setColor(Color.WHITE);
                g2.drawLine(4, 4, 8, 8);
                g2.drawLine(8, 4, 4, 8);
            } else {
                g2.setColor(c.isEnabled() ? Color.GRAY : Color.LIGHT_GRAY);
                g2.drawOval(1, 1, 7, 7);
                g2.drawLine(7, 7, 11, 11);
            }
            g2.dispose();
        }

        @Override
        public int getIconWidth() {
            return SIZE;
        }

        @Override
        public int getIconHeight() {
            return SIZE;
        }
    }
}
