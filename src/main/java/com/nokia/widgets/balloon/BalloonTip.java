/*
 * Shows a titled tip in an undecorated window placed under an anchor component. The content panel
 * is built once in the constructor. place creates the window when it is needed and dismiss
 * disposes of it, so each display after a dismiss builds a new window around the same content. The
 * displayed flag records the request to show, which lets attachTo place a balloon whose anchor was
 * off screen. The timer, a click and the action button all end in dismiss.
 */
package com.nokia.widgets.balloon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * A balloon tip anchored to a component: a title over a text, in a window of its own just under
 * the anchor. It closes after its timeout (none when it is 0 or less), on a click, or on
 * {@link #dismiss()}; with an action, a button under the text runs it and closes the balloon.
 * A balloon shown while its anchor is not on screen appears once it is attached to one that is.
 */
public class BalloonTip {

    /**
     * The owner handed to every window that place creates.
     */
    private final Window owner;
    private final JPanel content = new JPanel(new BorderLayout(0, 4));
    private final JButton actionButton = new JButton();
    private final Timer timer;
    private JComponent anchor;
    private JWindow window;
    /**
     * True from display until dismiss, whether or not a window is actually up.
     */
    private boolean displayed;

    /**
     * Creates a balloon.
     *
     * @param anchor the component it points at
     * @param owner the window that owns it, or {@code null}
     * @param text the text
     * @param title the title
     * @param timeout the time in milliseconds after which it closes, none when 0 or less
     */
    public BalloonTip(JComponent anchor, Window owner, String text, String title, int timeout) {
        this.anchor = anchor;
        this.owner = owner;
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        content.add(titleLabel, BorderLayout.NORTH);
        content.add(new JLabel(text), BorderLayout.CENTER);
        // Hidden until setAction gives it an action.
        actionButton.setVisible(false);
        // Clicking the button closes the balloon as well as running the action.
        actionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dismiss();
            }
        });
        content.add(actionButton, BorderLayout.SOUTH);
        Color background = UIManager.getColor("ToolTip.background");
        content.setBackground(background != null ? background : new Color(255, 255, 225));
        content.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
                BorderFactory.createEmptyBorder(4, 8, 6, 8)));
        content.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                dismiss();
            }
        });
        // A negative timeout is clamped to 0, and display never starts a timer with delay 0, so
        // such a balloon stays until it is clicked or dismissed.
        timer = new Timer(Math.max(timeout, 0), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dismiss();
            }
        });
        // One shot: the balloon closes once, not again after every delay.
        timer.setRepeats(false);
    }

    /**
     * Sets the action that a button in the balloon runs.
     *
     * @param action the action, or {@code null} for no button
     */
    public void setAction(Action action) {
        actionButton.setAction(action);
        actionButton.setVisible(action != null);
    }

    /** Shows the balloon under its anchor, and starts its timeout. */
    public void display() {
        displayed = true;
        // restart rather than start, so showing the balloon again resets the countdown.
        if (timer.getDelay() > 0) {
            timer.restart();
        }
        place();
    }

    /** Closes the balloon. */
    public void dismiss() {
        displayed = false;
        timer.stop();
        if (window != null) {
            window.dispose();
            window = null;
        }
    }

    /**
     * Points the balloon at another component; a shown balloon moves under it.
     *
     * @param component the new anchor
     */
    public void attachTo(JComponent component) {
        anchor = component;
        if (displayed) {
            place();
        }
    }

    private void place() {
        // getLocationOnScreen throws for a component that is not showing, so nothing is shown
        // here; displayed stays true, and attachTo tries again.
        if (!anchor.isShowing()) {
            return;
        }
        if (window == null) {
            window = new JWindow(owner);
            // Keeps the balloon from taking focus from the window the user is working in.
            window.setFocusableWindowState(false);
            window.getContentPane().add(content);
        }
        // Packed at every placing, so the size follows the current text and button.
        window.pack();
        Point p = anchor.getLocationOnScreen();
        // The left edge sits at the anchor's horizontal middle and the top at its lower edge: an
        // anchor at (100, 50) sized 80 by 20 puts the balloon at (140, 70).
        window.setLocation(p.x + anchor.getWidth() / 2, p.y + anchor.getHeight());
        window.setVisible(true);
    }
}
