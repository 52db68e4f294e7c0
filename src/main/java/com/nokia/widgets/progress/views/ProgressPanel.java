/*
 * Builds and refreshes a Swing progress view from the ProgressModel that the controller supplies,
 * in either a full bar layout or a compact status layout. initialize() reads the model, builds one
 * of the two layouts (each creates a fresh JProgressBar), sets accessible text, then calls
 * scheduleUpdate(). scheduleUpdate() posts a ProgressUpdater to the AWT event queue, and that
 * updater copies model values into the bar and labels. refreshState() and setEnabled() keep the
 * bar, labels and icon in line with the model state, and the inherited
 * BaseProgressPanel.controlFlag decides whether several branches return early or fall through.
 */
package com.nokia.widgets.progress.views;

import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.layout.FormLayout;
import com.nokia.widgets.layout.PaddedLayout;
import com.nokia.widgets.progress.ProgressConfig;
import com.nokia.widgets.progress.models.ProgressModel;
import com.nokia.widgets.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionListener;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressPanel extends BaseProgressPanel implements ActionListener {
    /**
     * Replaced by each layout build and null until one creates it, so every use outside the
     * builders checks for null.
     */
    protected JProgressBar progressBar;
    /**
     * Only the compact layout assigns this; ProgressUpdater rewrites its text on each update.
     */
    protected JLabel statusLabel;
    /**
     * Taken from the controller in initialize(), so it is null before the first initialize() call.
     */
    protected ProgressModel model;
    /**
     * Filled once at class load; the entries are used as client-property keys, message keys and a
     * name added to names.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        // Each char is XORed with the key picked by its index mod 5, so index 7 uses the case-2
        // key; interning lets equal results share one instance.
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    public ProgressPanel(ProgressConfig c) {
        super(c);
        names.add(STRINGS[7]);
    }

    @Override
    protected void initialize() {
        // Defaults to TRUE for the first build, when no earlier bar exists to read from.
        Object oldBarProperty = Boolean.TRUE;

        if (progressBar != null) {
            oldBarProperty = progressBar.getClientProperty(STRINGS[4]);
        }

        // The old bar's property is read before this call and before the layout code below creates
        // a new bar, so the value carries across rebuilds.
        super.initialize();
        this.model = controller.getModel();
        setLayout(new BorderLayout());
        layout: {
            if (this.model.isCompact()) {
                initCompactComponents();
                buildCompactLayout();
                // A zero controlFlag ends the block after the compact build; otherwise the bar
                // layout is also built and the saved property is restored.
                if (BaseProgressPanel.controlFlag == 0) {
                    break layout;
                }
            }
            buildBarLayout();
            if (this.progressBar != null) {
                // Copies the value read under STRINGS[4] onto the new bar under STRINGS[5].
                this.progressBar.putClientProperty(STRINGS[5], oldBarProperty);
            }
        }

        if (this.progressBar != null) {
            setAccessibleText();
        }
        finishLayout();
        // Runs after the layout exists, because ProgressUpdater writes straight into progressBar
        // and the labels.
        scheduleUpdate();

        revalidate();
    }

    /**
     * Throws NullPointerException if called before a layout has created progressBar.
     */
    public void setStringPaintedOnTrack(boolean stringPainted) {
        this.progressBar.putClientProperty(STRINGS[6], stringPainted);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Returns early when the state is unchanged, which also skips the child updates below.
        if (super.isEnabled() == enabled) {
            return;
        }

        super.setEnabled(enabled);

        if (this.progressBar != null) {
            this.progressBar.setEnabled(enabled);
        }
        if (this.secondaryLabel != null) {
            this.secondaryLabel.setEnabled(enabled);
        }
        if (this.secondaryValue != null) {
            this.secondaryValue.setEnabled(enabled);
        }
        if (this.primaryLabel != null) {
            this.primaryLabel.setEnabled(enabled);
        }
        if (this.primaryValue != null) {
            this.primaryValue.setEnabled(enabled);
        }
        // In compact mode the icon follows the enabled state; with a nonzero controlFlag a
        // disabled panel still ends with the enabled icon.
        if (this.model.isCompact()) {
            if (!(enabled)) {
                this.iconLabel.setIcon(this.disabledIcon);
                if (BaseProgressPanel.controlFlag == 0) {
                    return;
                }
            }
            this.iconLabel.setIcon(this.enabledIcon);
        }
    }

    protected void buildBarLayout() {
        Box topBox = Box.createHorizontalBox();
        // Always a new bar, which is why initialize() saves the old bar's client property first.
        this.progressBar = new JProgressBar();

        topBox.add(this.progressBar);

        if (this.model.hasActionButton()) {
            topBox.add(Box.createHorizontalStrut(12));
            topBox.add(this.actionButton);
            initActionButton();
        }

        Box labelBox = Box.createVerticalBox();
        Box labelValueBox = Box.createVerticalBox();

        Box bottomBox = Box.createHorizontalBox();

        if (this.model.showsPrimaryDetails()) {
            labelBox.add(this.primaryLabel);
            labelValueBox.add(this.primaryValue);
        }

        if (this.model.showsSecondaryDetails()) {
            // The 6-pixel spacer goes in only when both detail rows are shown, so a single row has
            // no leading gap.
            if (this.model.showsPrimaryDetails()) {
                labelBox.add(Box.createRigidArea(new Dimension(0, 6)));
                labelValueBox.add(Box.createRigidArea(new Dimension(0, 6)));
            }

            labelBox.add(this.secondaryLabel);
            labelValueBox.add(this.secondaryValue);
        }

        // Glue at the bottom of both columns keeps the label and value rows aligned at the top.
        labelBox.add(Box.createVerticalGlue());
        labelValueBox.add(Box.createVerticalGlue());

        bottomBox.add(labelBox);
        bottomBox.add(Box.createHorizontalStrut(6));
        bottomBox.add(labelValueBox);
        bottomBox.add(Box.createHorizontalGlue());

        Box content = Box.createVerticalBox();
        content.add(topBox);
        content.add(Box.createVerticalStrut(6));
        content.add(bottomBox);
        add(content);

        // Model state 2 disables the panel and its parts through setEnabled().
        setEnabled(this.model.getState() != 2);
    }

    protected void buildCompactLayout() {
        PaddedLayout pl = new PaddedLayout(4, 3, 6, 6);
        pl.setAlignment(0);
        JPanel p = new JPanel(pl);
        Box statusPanel = Box.createHorizontalBox();

        // Runs before this build creates a bar, so it acts on the bar from an earlier build or
        // stops after the superclass step when there is none.
        refreshState();

        this.statusLabel = LabelFactory.createLabel(this.model.getStatusText());
        this.statusLabel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        p.add(this.statusLabel);
        // The bar is created only when some detail row is shown; otherwise the icon label takes
        // its place.
        if (this.model.showsSecondaryDetails() || this.model.showsPrimaryDetails()) {
            this.progressBar = new JProgressBar();
            this.progressBar.setPreferredSize(new Dimension(170, 15));
            this.progressBar.setIndeterminate(this.model.isIndeterminate());
            // Starts disabled; refreshState() enables it only for model state 0.
            this.progressBar.setEnabled(false);
            statusPanel.add(this.progressBar);
            if (BaseProgressPanel.controlFlag != 0) {
                statusPanel.add(this.iconLabel);
            }
        }
        else {
            statusPanel.add(this.iconLabel);
        }

        if (this.model.hasActionButton()) {
            statusPanel.add(Box.createHorizontalStrut(12));
            statusPanel.add(this.actionButton);
            initActionButton();
        }
        statusPanel.add(Box.createHorizontalGlue());

        p.add(statusPanel);

        FormLayout statusLayout = new FormLayout(2, 12, 0, 0, 0);
        statusLayout.setAlignment(4);
        JPanel sp = new JPanel(statusLayout);
        // Primary details need both flags, while secondary details need one, so sp can be added
        // with no children.
        if ((this.model.showsPrimaryDetails()) && (this.model.showsPrimaryDetailsWhenCompact())) {
            sp.add(this.primaryLabel);
            sp.add(this.primaryValue);
        }
        if (this.model.showsSecondaryDetails()) {
            sp.add(this.secondaryLabel);
            sp.add(this.secondaryValue);
        }
        if ((this.model.showsPrimaryDetails()) || (this.model.showsSecondaryDetails())) {
            p.add(sp);
        }

        add(p);
    }

    @Override
    protected void refreshState() {
        // Read before super.refreshState() and used for every early return below.
        int flag = BaseProgressPanel.controlFlag;
        super.refreshState();

        // Nothing is done for the full layout or before a bar and model exist.
        if ((this.progressBar == null) || (this.model == null)) return;
        if (!(this.model.isCompact()))
            return;
        if (this.statusLabel != null) {
            // Hides the label when its text is empty, so an empty status takes no space.
            this.statusLabel.setVisible(!("".equals(this.statusLabel.getText())));
        }

        // State 0 makes the bar indeterminate and enabled, state 1 fills it, and state 3 or any
        // other state empties it; with a nonzero controlFlag each branch falls through to the
        // final reset.
        if (this.model.getState() == 0) {
            this.progressBar.setIndeterminate(true);
            this.progressBar.setEnabled(true);
            if (flag == 0) return;
        }
        if (this.model.getState() == 1) {
            this.progressBar.setIndeterminate(false);
            this.progressBar.setValue(this.progressBar.getMaximum());
            if (flag == 0) return;
        }
        if (this.model.getState() == 3) {
            this.progressBar.setIndeterminate(false);
            this.progressBar.setValue(0);
            if (flag == 0) return;
        }

        this.progressBar.setIndeterminate(false);
        this.progressBar.setValue(0);
    }

    @Override
    protected void scheduleUpdate() {
        super.scheduleUpdate();

        // Posts the update to the event queue, so it runs after the current event, including the
        // revalidate() at the end of initialize().
        EventQueue.invokeLater(new ProgressUpdater(this));
    }

    private void setAccessibleText() {
        // Messages looks up the accessible name and description under the keys in STRINGS[1] and
        // STRINGS[0].
        this.progressBar.getAccessibleContext().setAccessibleName(Messages.get(STRINGS[1]));

        this.progressBar.getAccessibleContext().setAccessibleDescription(Messages.get(STRINGS[0]));
    }

    public AccessibleContext getProgressAccessibleContext() {
        // Returns null until a layout has created a bar, for example a compact panel with no
        // detail rows.
        if (this.progressBar == null) {
            return null;
        }
        return this.progressBar.getAccessibleContext();
    }
}
