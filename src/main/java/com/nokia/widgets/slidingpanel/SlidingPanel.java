package com.nokia.widgets.slidingpanel;

import com.nokia.widgets.Settings;
import com.nokia.widgets.util.IconImageUtil;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * The internal super class for the animating panel.
 */
public class SlidingPanel extends Settings implements ActionListener {
    
    protected static final int TIMER_DELAY = 33;
    
    protected static final float MIN_SPEED = 1;
    
    protected static final float MAX_SPEED = 6;
    
    protected static final float SPEED_STEP = 0.5F;
    
    protected static final float SNAP_DISTANCE = 36;
    
    protected Timer timer;
    
    /**
     * Animation state: 0 collapsed, 1 expanded, 2 collapsing, 3 expanding.
     */
    protected int state = 0;
    
    protected Dimension currentSize = new Dimension();
    
    protected Dimension targetSize = new Dimension();
    
    protected float speed = MIN_SPEED;
    
    protected final List<PanelListener> listeners = new ArrayList<PanelListener>();
    
    private SoftReference<BufferedImage> imageCache;
    
    private boolean optimizedPainting = false;
    
    private boolean preferredSizeSet = false;
    
    public static boolean toggleFlag;

    public SlidingPanel() {
        super();
        boolean toggle = SlidingPanel.toggleFlag;
        timer = new Timer(TIMER_DELAY, this);
        timer.setCoalesce(false);
        if (toggle) {
            Settings.invertToggles = !Settings.invertToggles;
        }
    }
    
    /**
     * The delay between each animation step, in milliseconds. The default delay
     * is 33 ms.
     * 
     * @param delay
     *            the number of milliseconds.
     * @see Timer#setDelay(int)
     */
    public void setTimerDelay(int delay) {
        timer.setDelay(delay);
    }
    
    /**
     * Determines if an optimized painting strategy should be used on this
     * component. By default it is set to <code>false</code>, yet if set to
     * <code>true</code> then the optimized painting will kick in until the
     * animation cycle is completed.
     * 
     * @param optimized
     *            True to enable optimized painting, false otherwise.
     */
    public void setOptimizedPainting(boolean optimized) {
        this.optimizedPainting = optimized;
    }

    /**
     * Start expanding this panel. Notify all its <link>PanelListener</link>
     * listeners about this action.
     * 
     */
    public void expand() {
        boolean toggle = SlidingPanel.toggleFlag;
        setVisible(true);
        if (optimizedPainting && state != 1) {
            if (getHeight() > 0 && getWidth() > 0) {
                updateImageCache();
                BufferedImage image = imageCache.get();
                if (image != null) {
                    Graphics2D g2d = image.createGraphics();
                    Dimension dim = getSize();
                    setSize(targetSize);
                    doLayout();
                    super.paint(g2d);
                    setSize(dim);
                    g2d.dispose();
                }
            }
        }
        setState(3);
        timer.start();
        if (Settings.invertToggles) {
            SlidingPanel.toggleFlag = !toggle;
        }
    }

    /**
     * Starts collapsing this panel. Notifies all its <link>PanelListener</link>
     * listeners about this action.
     * 
     */
    public void collapse() {
        if (optimizedPainting && state != 0) {
            if (getHeight() > 0 && getWidth() > 0) {
                updateImageCache();
                BufferedImage image = imageCache.get();
                if (image != null) {
                    Graphics2D g2d = image.createGraphics();
                    super.paint(g2d);
                    g2d.dispose();
                }
            }
        }
        setState(2);
        timer.start();
    }
    
    /**
     * Checks if this panel is in the expanded state.
     * 
     * @return True if in the expanded state, false otherwise.
     */
    public boolean isExpanded() {
        if (state == 1) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Associates the specified panel listener with this panel. 
     * 
     * @param listener The panel listener.
     */
    public synchronized void addListener(PanelListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);    
        }
    }
    
    /**
     * Remove the specified panel listener from this panel
     * 
     * @param listener The panel listener.
     */
    public synchronized void removeListener(PanelListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Fire a specified <code>PanelEvent</code> event on this panel
     * 
     * @param event The panel event
     */
    public void fireEvent(PanelEvent event) {
        if (event == null || listeners.isEmpty()) {
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            try {
                PanelListener listener = listeners.get(i);
                listener.onPanelEvent(event);
            } catch (Exception e) {
                // Listener failures are ignored.
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean toggle = SlidingPanel.toggleFlag;
        grow: {
            switch (state) {
            case 0:
                timer.stop();
                setVisible(false);
                speed = MIN_SPEED;
                if (toggle) {
                    break;
                }
                return;
            case 1:
                timer.stop();
                speed = MIN_SPEED;
                return;
            case 2:
                break grow;
            case 3:
                break;
            default:
                return;
            }
            growStep();
            if (!toggle) {
                return;
            }
        }
        shrinkStep();
        if (!toggle) {
            return;
        }
        timer.stop();
        speed = MIN_SPEED;
    }
    
    @Override
    public void addNotify() {
        super.addNotify();
        initSize();
    }
    
    protected void initSize() {
        if (isExpanded()) {
            return;
        }
        preferredSizeSet = isPreferredSizeSet();
        targetSize = getPreferredSize();
        setState(0);
        currentSize.width = targetSize.width;
        currentSize.height = 0;
        setSize(currentSize);
        setPreferredSize(currentSize);
        setMinimumSize(currentSize);
        setMaximumSize(currentSize);
        setVisible(false);
        revalidate();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Component#removeNotify()
     */
    @Override
    public void removeNotify() {
        if (isExpanded()) {
            super.removeNotify();
            return;
        }
        setVisible(false);
        setState(0);
        super.removeNotify();
        setSize(targetSize);
        setMinimumSize(targetSize);
        setPreferredSize(preferredSizeSet ? targetSize : null);
        setMaximumSize(targetSize);
    }

    /*
     * Shrink this component's height a bit when animating. Once the height
     * has reached zero, go into the collapsed state.
     */
    private void shrinkStep() {
        boolean toggle = SlidingPanel.toggleFlag;
        currentSize = getSize(currentSize);
        if (currentSize.height == 0) {
            setState(0);
            return;
        }
        int newHeight = currentSize.height - (int) speed;
        adjust: {
            if (newHeight <= 0) {
                // Zero height, no need to decelerate.
                newHeight = 0;
                if (!toggle) {
                    break adjust;
                }
            }
            // Accelerate when near the starting edge.
            if (newHeight >= (targetSize.height - SNAP_DISTANCE)) {
                speed += SPEED_STEP;
                speed = Math.min(speed, MAX_SPEED);
                if (!toggle) {
                    break adjust;
                }
            }
            // Decelerate when near the collapsed state.
            if (newHeight <= SNAP_DISTANCE) {
                speed -= SPEED_STEP;
                speed = Math.max(speed, MIN_SPEED);
            }
        }
        currentSize.height = newHeight;
        setSize(currentSize);
        setPreferredSize(currentSize);
        setMaximumSize(currentSize);
        revalidate();
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g) {
        if (optimizedPainting && imageCache != null) {
            // Paint only the image cache if the panel is animating.
            if (state == 2 || state == 3) {
                g.drawImage(imageCache.get(), 0, 0, null);
                return;
            }
        }
        super.paint(g);
    }

    /*
     * Grow this component's height a bit when animating. If the height is
     * equal/larger than the target height then set the same and go into
     * EXPANDED state.
     */
    private void growStep() {
        boolean toggle = SlidingPanel.toggleFlag;
        currentSize = getSize(currentSize);
        // Check if we have reached the max size (100%).
        if (currentSize.height >= targetSize.height) {
            setState(1);
            if (!preferredSizeSet) {
                // Restore preferred size to be null only if it was initially
                // null.
                setPreferredSize(null);
            }
            return;
        }
        int newHeight = currentSize.height + (int) speed;
        adjust: {
            if (newHeight > targetSize.height) {
                // Exceeding height, set to the target size. no need to
                // decelerate.
                newHeight = targetSize.height;
                if (!toggle) {
                    break adjust;
                }
            }
            // Fast acceleration when collapsed.
            if (newHeight <= SNAP_DISTANCE) {
                speed += SPEED_STEP;
                speed = Math.min(speed, MAX_SPEED);
                if (!toggle) {
                    break adjust;
                }
            }
            // Decelerate when near the preferred height.
            if (newHeight >= (targetSize.height - SNAP_DISTANCE)) {
                speed -= SPEED_STEP;
                speed = Math.max(speed, MIN_SPEED);
            }
        }
        currentSize.height = newHeight;
        setSize(currentSize);
        setPreferredSize(currentSize);
        setMaximumSize(currentSize);
        revalidate();
    }

    private void setState(int state) {
        if (this.state == state) {
            // Already set, return
            return;
        }
        this.state = state;
        fireEvent(new PanelEvent(this, this.state));
    }
    
    private void updateImageCache() {
        if (!needsNewImage()) {
            return;
        }
        imageCache = new SoftReference<BufferedImage>(IconImageUtil
                .createImage(getWidth(), getHeight()));
    }

    private boolean needsNewImage() {
        if (imageCache == null) {
            return true;
        }
        BufferedImage bi = imageCache.get();
        if (bi == null) {
            return true;
        }
        return bi.getWidth() != getWidth() || bi.getHeight() != getHeight();
    }
}
