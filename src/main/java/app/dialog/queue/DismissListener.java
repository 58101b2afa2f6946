/*
 * Reports a dismissal; in DialogQueue, true keeps the entry queued and false removes it.
 */
package app.dialog.queue;

/**
 * dismiss 监听
 */
public interface DismissListener {
    public void onDismiss(boolean result);
}
