/*
 * Pushes the current ProgressModel values into a ProgressPanel's bar and status label, and
 * ProgressPanel.scheduleUpdate() runs it on the AWT event queue. It reads and writes the panel's
 * package-visible fields directly, so it needs a panel whose layout and model are already set.
 * After the branch that matches the model, it syncs the enabled state and repaints the panel.
 */
package com.nokia.widgets.progress.views;

class ProgressUpdater implements Runnable {
    /**
     * The panel it updates, fixed at construction; the updater never replaces its bar or labels.
     */
    final ProgressPanel progressPanel;
    private static final String[] STRINGS = {
            decode(""), decode("")
    };

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        // Same per-index mod-5 XOR scheme as ProgressPanel, with a different key set.
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    ProgressUpdater(ProgressPanel progressPanel) {
        this.progressPanel = progressPanel;
    }

    @Override
    public void run() {
        // With a zero flag only the first matching branch runs; with a nonzero flag the compact
        // and indeterminate branches fall through to the determinate update.
        int flag = BaseProgressPanel.controlFlag;
        update: {
            if (this.progressPanel.model.isCompact()) {
                this.progressPanel.refreshState();

                // The model is checked here only after refreshState() and isCompact() have already
                // used it.
                if (this.progressPanel.statusLabel == null || this.progressPanel.model == null) {
                    break update;
                }
                this.progressPanel.statusLabel.setText(this.progressPanel.model.getStatusText());
                if (flag == 0) break update;
            }
            // An indeterminate model animates only in state 0 and shows its status text on the
            // bar.
            if (this.progressPanel.model.isIndeterminate()) {
                this.progressPanel.progressBar.setIndeterminate(this.progressPanel.model.getState() == 0);
                this.progressPanel.progressBar.setStringPainted(this.progressPanel.model.isStringPainted());
                this.progressPanel.progressBar.setString(this.progressPanel.model.getStatusText());
                this.progressPanel.progressBar.putClientProperty(STRINGS[1], this.progressPanel.model.getBarStyleHint());
                // States 2 and 3 show an empty bar; any other state shows a full one.
                if ((this.progressPanel.model.getState() == 2) || (this.progressPanel.model.getState() == 3)) {
                    this.progressPanel.progressBar.setValue(this.progressPanel.progressBar.getMinimum());
                    if (flag == 0) break update;
                }
                this.progressPanel.progressBar.setValue(this.progressPanel.progressBar.getMaximum());
                if (flag == 0) break update;
            }
            this.progressPanel.progressBar.putClientProperty(STRINGS[0], this.progressPanel.model.getBarStyleHint());
            int min = this.progressPanel.model.getMinimum();
            int max = this.progressPanel.model.getMaximum();
            int val = this.progressPanel.model.getValue();

            // Values go in as the model holds them, and JProgressBar keeps its value within its
            // minimum and maximum.
            this.progressPanel.progressBar.setMinimum(min);
            this.progressPanel.progressBar.setMaximum(max);
            this.progressPanel.progressBar.setValue(val);

            this.progressPanel.progressBar.setStringPainted(this.progressPanel.model.isStringPainted());
            if (this.progressPanel.model.isStringPainted()) {
                String progressStr = this.progressPanel.model.getStatusText();
                // Without status text the bar shows a whole-number percentage, for example min 0,
                // max 200, value 50 gives 25.
                if ((progressStr == null) || (progressStr.length() == 0))
                    progressStr = "" + (int) ((float) (val - min) / (max - min) * 100.0F) + "";

                this.progressPanel.progressBar.setString(progressStr);
            }
        }

        if (this.progressPanel.model != null) {
            // Runs whatever branch was taken; only state 2 disables the panel.
            this.progressPanel.setEnabled(this.progressPanel.model.getState() != 2);
        }
        this.progressPanel.repaint();
    }
}
