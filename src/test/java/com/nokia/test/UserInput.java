/*
 * Drives Swing components through the real screen for tests. It shows them in frames, moves and
 * clicks the mouse and presses keys with one shared java.awt.Robot at the components' on-screen
 * bounds, and reads pixels back. Reads of component state go through onEdt, which runs them on the
 * event thread while the calling test thread blocks. Every input step ends with idle so that later
 * reads see its effects. For that reason these methods must be called from a thread other than the
 * event thread.
 */
package com.nokia.test;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Test helper: shows components in real frames and drives them with real mouse and key events
 * (java.awt.Robot) at their on-screen bounds, as a user would. Call it off the event thread.
 */
public final class UserInput {

    /**
     * Created on first use by robot() and shared by every helper after that.
     */
    private static Robot robot;

    private UserInput() {
    }

    /**
     * Synchronized so that two threads asking at once still get a single Robot. If the platform
     * refuses one, the AWTException comes back as an IllegalStateException. The 15 ms auto delay
     * is a pause the Robot adds after each event it generates.
     */
    public static synchronized Robot robot() {
        if (robot == null) {
            try {
                robot = new Robot();
            } catch (AWTException e) {
                throw new IllegalStateException(e);
            }
            robot.setAutoDelay(15);
        }
        return robot;
    }

    /** Runs the body on the event thread and gives its result; rethrows what it throws. */
    public static <T> T onEdt(Callable<T> body) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(body.call());
                } catch (Exception e) {
                    // A Runnable cannot throw checked exceptions, so every exception of the body,
                    // checked or not, is wrapped here and unwrapped below.
                    throw new IllegalStateException(e);
                }
            });
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // A wrapped body exception is rethrown as itself, so a test sees its own exception
            // rather than the wrapper. An Error passes through unchanged. Anything else thrown on
            // the event thread can only be unchecked.
            if (cause instanceof IllegalStateException && cause.getCause() instanceof Exception) {
                throw (Exception) cause.getCause();
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw (RuntimeException) cause;
        }
        return result.get();
    }

    /** Runs the body on the event thread. */
    public static void onEdt(Runnable body) throws Exception {
        onEdt(() -> {
            body.run();
            return null;
        });
    }

    /** Shows the component alone in a frame of its preferred size, or of the given size if not null. */
    public static JFrame show(Component content, java.awt.Dimension size) throws Exception {
        JFrame frame = onEdt(() -> {
            JFrame f = new JFrame();
            f.add(content);
            if (size != null) {
                f.setSize(size);
            } else {
                f.pack();
            }
            f.setLocation(40, 40);
            f.setVisible(true);
            f.toFront();
            return f;
        });
        // Key input only reaches a focused window, so the frame is returned only once it holds
        // focus. A frame that never gains focus fails with an AssertionError after five seconds.
        waitFor(frame::isFocused);
        return frame;
    }

    /** Waits, up to five seconds, until the condition (read on the event thread) holds; fails if it never does. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // The condition is read through onEdt on every pass, with idle between passes. The
        // deadline is checked only after a failed read.
        while (!onEdt(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain");
            }
            idle();
        }
        idle();
    }

    /** Waits until the event queue is empty and painting has happened. */
    public static void idle() {
        // Events posted during the 50 ms pause are flushed by the second waitForIdle.
        robot().waitForIdle();
        robot().delay(50);
        robot().waitForIdle();
    }

    /** The part's bounds on screen, read on the event thread; fails if the part is not shown or empty. */
    public static Rectangle screenBounds(Component c) throws Exception {
        // getLocationOnScreen needs the component to be showing, so a hidden one yields null
        // instead. Both that case and a zero width or height end in an AssertionError that names
        // the class.
        Rectangle r = onEdt(() -> c.isShowing() ? new Rectangle(c.getLocationOnScreen(), c.getSize()) : null);
        if (r == null || r.isEmpty()) {
            throw new AssertionError("not on screen: " + c.getClass().getName() + " " + r);
        }
        return r;
    }

    /** Moves the mouse to the point of the component (its own coordinates). */
    public static void moveTo(Component c, int x, int y) throws Exception {
        Rectangle r = screenBounds(c);
        // x and y are relative to the component's top-left corner. For example, (5, 5) on a
        // component at screen (100, 200) moves the mouse to (105, 205).
        robot().mouseMove(r.x + x, r.y + y);
        robot().delay(30);
        idle();
    }

    /** Clicks the button (InputEvent.BUTTON1_DOWN_MASK...) at the point of the component. */
    public static void click(Component c, int x, int y, int buttonMask) throws Exception {
        moveTo(c, x, y);
        robot().mousePress(buttonMask);
        robot().mouseRelease(buttonMask);
        idle();
    }

    /** Left-clicks the point of the component. */
    public static void click(Component c, int x, int y) throws Exception {
        click(c, x, y, InputEvent.BUTTON1_DOWN_MASK);
    }

    /** Left-clicks the middle of the component. */
    public static void click(Component c) throws Exception {
        Rectangle r = screenBounds(c);
        click(c, r.width / 2, r.height / 2);
    }

    /** Right-clicks the point of the component. */
    public static void rightClick(Component c, int x, int y) throws Exception {
        click(c, x, y, InputEvent.BUTTON3_DOWN_MASK);
    }

    /** Presses and releases the keys, the first ones held as modifiers (e.g. VK_SHIFT, VK_ENTER). */
    public static void key(int... keyCodes) {
        // Keys are pressed in the given order and released in reverse. So key(VK_SHIFT, VK_9)
        // holds Shift down while 9 is pressed and released.
        for (int k : keyCodes) {
            robot().keyPress(k);
        }
        for (int i = keyCodes.length - 1; i >= 0; i--) {
            robot().keyRelease(keyCodes[i]);
        }
        idle();
    }

    /** Types letters, digits, spaces and the characters ( ) . - / , as a user on a US keyboard would. */
    public static void type(String text) {
        for (char ch : text.toCharArray()) {
            switch (ch) {
            case '(':
                key(KeyEvent.VK_SHIFT, KeyEvent.VK_9);
                break;
            case ')':
                key(KeyEvent.VK_SHIFT, KeyEvent.VK_0);
                break;
            default:
                // Upper-case letters are typed as Shift plus the letter's key. Every other
                // character is pressed through the key code that
                // KeyEvent.getExtendedKeyCodeForChar gives for it.
                if (Character.isUpperCase(ch)) {
                    key(KeyEvent.VK_SHIFT, KeyEvent.getExtendedKeyCodeForChar(ch));
                } else {
                    key(KeyEvent.getExtendedKeyCodeForChar(ch));
                }
            }
        }
    }

    /** Focuses the component by clicking it. */
    public static void focus(Component c) throws Exception {
        click(c);
    }

    /** Waits until the part's area on screen holds a dark pixel (something is drawn in it). */
    public static void waitForDarkPixels(Component c) throws Exception {
        // Called once first so that a part that is not on screen fails at once, rather than after
        // the five-second wait.
        screenBounds(c);
        waitFor(() -> {
            BufferedImage shot = robot().createScreenCapture(new Rectangle(c.getLocationOnScreen(), c.getSize()));
            for (int i = 0; i < shot.getWidth() * shot.getHeight(); i++) {
                // A pixel counts as dark when the top two bits of each of red, green and blue are
                // zero, so every channel is below 64. For example, 0x303030 passes and 0x404040
                // does not.
                if ((shot.getRGB(i % shot.getWidth(), i / shot.getWidth()) & 0xC0C0C0) == 0) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The colour on screen at the point of the component. */
    public static Color pixel(Component c, int x, int y) throws Exception {
        Rectangle r = screenBounds(c);
        return robot().getPixelColor(r.x + x, r.y + y);
    }

    /** The component's point on screen. */
    public static Point onScreen(Component c, int x, int y) throws Exception {
        Rectangle r = screenBounds(c);
        return new Point(r.x + x, r.y + y);
    }

    /** Disposes the window, if any. */
    public static void close(Window w) throws Exception {
        if (w != null) {
            onEdt(() -> w.dispose());
        }
    }
}
