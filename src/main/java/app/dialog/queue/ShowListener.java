package app.dialog.queue;

/**
 * Dialog show 监听
 */
public interface ShowListener {
    /**
     * Called once the dialog is visible.
     */
    public void onShow();
}
