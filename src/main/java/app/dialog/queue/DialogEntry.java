/*
 * Holds one queued dialog with its priority and two flags that DialogQueue reads and its listeners
 * flip: shown while the dialog is on screen, and pendingShow while it waits to be displayed or
 * redisplayed. Instances come only from the nested Builder, and the public setters let the queue
 * change state afterwards.
 */
package app.dialog.queue;

public class DialogEntry {

    private ShowableDialog dialog;
    private int priority;
    private boolean shown;
    private boolean pendingShow;

    public ShowableDialog getDialog() {
        return dialog;
    }

    public int getPriority() {
        return priority;
    }

    public boolean getPendingShow() {
        return pendingShow;
    }

    public boolean isShown() {
        return shown;
    }

    public void setDialog(ShowableDialog dialog) {
        this.dialog = dialog;
    }

    public void setPendingShow(boolean pendingShow) {
        this.pendingShow = pendingShow;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setShown(boolean isShown) {
        this.shown = isShown;
    }

    /**
     * shown is not taken from the builder, so every new entry starts as not shown.
     */
    private DialogEntry(Builder builder) {
        dialog = Builder.getDialog(builder);
        priority = Builder.getPriority(builder);
        pendingShow = Builder.getPendingShow(builder);
    }

    public static class Builder {

        private ShowableDialog dialog;
        private int priority;
        /**
         * New entries default to pending, so showNextDialog may display them; priority defaults to
         * 0.
         */
        private boolean pendingShow = true;

        private static ShowableDialog getDialog(Builder builder) {
            return builder.dialog;
        }

        private static int getPriority(Builder builder) {
            return builder.priority;
        }

        private static boolean getPendingShow(Builder builder) {
            return builder.pendingShow;
        }

        public DialogEntry build() {
            return new DialogEntry(this);
        }

        public Builder setDialog(ShowableDialog dialog) {
            this.dialog = dialog;
            return this;
        }

        public Builder setPendingShow(boolean pendingShow) {
            this.pendingShow = pendingShow;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }
    }
}
