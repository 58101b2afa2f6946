/*
 * Two-method callback for reacting to a primary and a secondary action.
 */
package app.callback;

public interface ActionCallback {
    void onPrimaryAction();

    void onSecondaryAction();
}
