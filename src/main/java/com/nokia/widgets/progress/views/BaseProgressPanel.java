/*
 * Builds a progress view around a config's model. The constructor stores the model in
 * ProgressModelProvider for the subclass layouts, registers a change listener and creates the
 * detail labels and button. Each model change only queues refreshState on the event thread.
 * updateView fills the list footer from the model's bar values and, for a ProgressModel2, the
 * count of finished tasks. dispose unhooks the listener.
 */
package com.nokia.widgets.progress.views;

import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.labels.LabelFactory;
import com.nokia.widgets.progress.ProgressConfig;
import com.nokia.widgets.progress.models.ProgressItem;
import com.nokia.widgets.progress.models.ProgressModel;
import com.nokia.widgets.progress.models.ProgressModel2;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The base of the progress views. It follows the model of its {@link ProgressConfig}, scheduling
 * an update on each change, runs the config's action from its button, and holds the parts that
 * the views lay out.
 * <p>
 * The single-task view is built by {@link #initialize()}, which this constructor calls, with
 * {@link #initCompactComponents()}, {@link #initActionButton()}, {@link #finishLayout()} and
 * {@link #refreshState()}. The list view is built after this constructor by
 * {@link #initComponents()} and {@link #setupView()}, and shows its footer by {@link #updateView()}.
 */
public abstract class BaseProgressPanel extends JPanel implements ActionListener {

    /** Internal switches of the views; both stay 0. */
    protected static int counter;
    protected static int controlFlag;

    /** The config: the model and the button's action. */
    protected final ProgressConfig controller;
    /** The names the view goes by. */
    protected final Collection<String> names = new ArrayList<>();

    /** The parts of the list view's footer, made by {@link #initComponents()}. */
    protected JLabel statusLabel;
    protected JProgressBar progressBar;
    protected JLabel detailLabel;
    protected JProgressBar detailBar;
    protected JPanel buttonPanel;

    /** The parts of the single-task view, made by {@link #initialize()}. */
    protected JLabel primaryLabel;
    protected JLabel primaryValue;
    protected JLabel secondaryLabel;
    protected JLabel secondaryValue;
    protected JButton actionButton;
    /** The state icon of the compact view, made by {@link #initCompactComponents()}. */
    protected JLabel iconLabel;
    protected Icon enabledIcon;
    protected Icon disabledIcon;

    /**
     * May be called on whatever thread the model fires from, so it only queues work; the Swing
     * parts are touched later, inside scheduleUpdate's runnable.
     */
    private final ChangeListener changeHandler = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            scheduleUpdate();
        }
    };

    /**
     * Creates the view, follows the config's model and calls {@link #initialize()}.
     *
     * @param config the config
     */
    protected BaseProgressPanel(ProgressConfig config) {
        controller = config;
        // Set before initialize and any subclass layout run, so layout code reached while building
        // can read this model through the provider.
        ProgressModelProvider.setModel(config.getModel());
        // Registered here and removed only by dispose.
        config.getModel().addChangeListener(changeHandler);
        initialize();
    }

    /** Creates the detail labels and the button, in an empty view. */
    protected void initialize() {
        // Empties the panel first, so a second run drops the parts added earlier before creating
        // new ones.
        removeAll();
        primaryLabel = LabelFactory.createFieldLabel(null);
        primaryValue = LabelFactory.createValueLabel(null);
        secondaryLabel = LabelFactory.createFieldLabel(null);
        secondaryValue = LabelFactory.createValueLabel(null);
        // The button must exist before initComponents puts it into the footer and initActionButton
        // names it.
        actionButton = new JButton();
    }

    /** Creates the state icon of the compact view. */
    protected void initCompactComponents() {
        enabledIcon = IconFactory.runningIcon();
        disabledIcon = IconFactory.stoppedIcon();
        iconLabel = new JLabel(enabledIcon);
    }

    /** Names the button after the config's action, and runs it on a click. */
    protected void initActionButton() {
        Action action = controller.getAction();
        // A missing action leaves the button without text; the click listener is still added, and
        // actionPerformed then does nothing.
        actionButton.setText(action == null ? null : (String) action.getValue(Action.NAME));
        actionButton.addActionListener(this);
    }

    /** Shows the model right after the layout. */
    protected void finishLayout() {
        refreshState();
    }

    /** Shows the model's detail lines. */
    protected void refreshState() {
        // Reads the four detail strings through the base ProgressModel, so any model works;
        // initialize must have run, or the labels are still null.
        ProgressModel model = controller.getModel();
        primaryLabel.setText(model.getPrimaryLabel());
        primaryValue.setText(model.getPrimaryValue());
        secondaryLabel.setText(model.getSecondaryLabel());
        secondaryValue.setText(model.getSecondaryValue());
    }

    /** Creates the parts of the list view's footer, whatever the model shows. */
    protected void initComponents() {
        statusLabel = LabelFactory.createLabel();
        progressBar = new JProgressBar();
        detailLabel = LabelFactory.createLabel();
        detailBar = new JProgressBar();
        buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        // Puts the button made by initialize into the footer panel, which is why initialize must
        // come first.
        buttonPanel.add(actionButton);
        initActionButton();
    }

    /** Lays the view out. */
    protected void setupView() {
        layoutComponents();
    }

    /** Lays out the parts; here, empties the view. */
    protected void layoutComponents() {
        // Subclasses override this to add their parts; the base version only clears the panel.
        removeAll();
    }

    /** Shows the model in the list view's footer: the status and bar, and the finished tasks. */
    protected void updateView() {
        ProgressModel model = controller.getModel();
        statusLabel.setText(model.getStatusText());
        // The bar spins only while the model is indeterminate and its state is 0; in any other
        // state it shows the value.
        progressBar.setIndeterminate(model.isIndeterminate() && model.getState() == 0);
        progressBar.setMinimum(model.getMinimum());
        progressBar.setMaximum(model.getMaximum());
        progressBar.setValue(model.getValue());
        progressBar.setStringPainted(model.isStringPainted());
        // Only a ProgressModel2 has tasks; with any other model the detail label and bar keep
        // whatever they showed before.
        if (model instanceof ProgressModel2) {
            List<ProgressItem> items = ((ProgressModel2) model).getItems();
            int done = 0;
            for (ProgressItem item : items) {
                // A task counts as finished at state 3 or higher. With five tasks, two of them at
                // 3 or more, the bar gets maximum 5 and value 2, and the label reads 2/5.
                if (item.getState() >= 3) {
                    done++;
                }
            }
            detailBar.setMaximum(items.size());
            detailBar.setValue(done);
            detailLabel.setText(done + "/" + items.size());
        }
    }

    /** Schedules bringing the view up to date on the event thread. */
    protected void scheduleUpdate() {
        // Queued with invokeLater so the labels change only on the event thread. Each model change
        // queues its own run, and only the detail labels are refreshed here, not the footer.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                refreshState();
            }
        });
    }

    /** Runs the config's action: the button was clicked. */
    @Override
    public void actionPerformed(ActionEvent e) {
        Action action = controller.getAction();
        // With no action the click is ignored; otherwise the button's event is passed on
        // unchanged.
        if (action != null) {
            action.actionPerformed(e);
        }
    }

    /** Tells the property change listeners of a view event, under its name. */
    protected void fireEvent(ViewEvent e) {
        // The source is the event's name, so listeners registered for that property name receive
        // it. The null old value differs from the event, so the change is always fired.
        firePropertyChange((String) e.getSource(), null, e);
    }

    /** Enables or disables the view and its button. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Kept in step by hand, since enabling or disabling a Swing container does not change its
        // children.
        actionButton.setEnabled(enabled);
    }

    /** Stops following the model. */
    public void dispose() {
        // Only unhooks the listener; runs already queued by scheduleUpdate still go ahead.
        controller.getModel().removeChangeListener(changeHandler);
    }

    /** The accessible context of a progress view. */
    protected class BaseAccessibleContext extends AccessibleJPanel {
        protected BaseAccessibleContext() {
        }
    }
}
