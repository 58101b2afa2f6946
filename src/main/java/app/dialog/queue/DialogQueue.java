/*
 * Keeps a process-wide list of prioritised dialog entries and decides which one is on screen.
 * enqueue adds an entry and wires show and dismiss listeners that flip its shown and pendingShow
 * flags; showTopDialog or showDialog then display a dialog. A new dialog of higher or equal
 * priority displaces the one showing, which is dismissed with result true and stays queued. A
 * dismissal with result false removes the entry, and showNextDialog then shows the
 * highest-priority entry if it is pending.
 */
package app.dialog.queue;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示Dialog队列
 */
public class DialogQueue {

    private static DialogQueue instance;

    /**
     * Stays null until the first enqueue; showDialog treats null as nothing ever queued.
     */
    private List<DialogEntry> dialogs;

    public static DialogQueue getInstance() {
        if (instance == null) {
            // 加锁,保证在有多个线程来调用getInstance()时,保证线程安全,并且只创建一次实例
            synchronized (DialogQueue.class) {
                // 再次检测对象是否已经存在, 保证只创建一次实例
                if (instance == null) {
                    instance = new DialogQueue();
                }
            }
        }
        return instance;
    }

    /**
     * Ties go to the later entry because of >=, so priorities [2, 5, 5] give index 2. Seeding from
     * the first element lets negative priorities win as well. Shown and pending state are not
     * checked. Returns null for a null or empty list.
     */
    private synchronized DialogEntry findHighestPriority() {
        if (dialogs != null) {
            int i = 0;
            int size = dialogs.size();
            int highestPriorityIndex = -1;
            int priority = -1;
            for (; i < size; i++) {
                DialogEntry entry = dialogs.get(i);
                if (i == 0) {
                    priority = entry.getPriority();
                    highestPriorityIndex = 0;
                } else {
                    if (entry.getPriority() >= priority) {
                        priority = entry.getPriority();
                        highestPriorityIndex = i;
                    }
                }
            }
            if (highestPriorityIndex != -1) {
                return dialogs.get(highestPriorityIndex);
            }
        }

        return null;
    }

    /**
     * Returns the first entry whose shown flag the show listener has set, which is the dialog
     * currently on screen, or null if none is.
     */
    private synchronized DialogEntry findFirstShowable() {
        if (dialogs != null) {
            int size = dialogs.size();
            for (int i = 0; i < size; i++) {
                DialogEntry entry = dialogs.get(i);
                if (entry != null && entry.getDialog() != null && entry.isShown()) {
                    return entry;
                }
            }
        }

        return null;
    }

    /**
     * Reached only through showDialog, which holds the lock. With nothing on screen, the entry is
     * shown if its dialog allows it. Otherwise it needs at least the shown entry's priority, so
     * equal priority also replaces it. The replaced dialog is dismissed with true, which keeps it
     * listed and pending.
     */
    private void showIfHighestPriority(DialogEntry entry) {
        if (entry == null || entry.getDialog() == null) {
            return;
        }

        DialogEntry toShowEntry = findFirstShowable();
        if (toShowEntry == null) {
            if (entry.getDialog().canBeShown()) {
                entry.getDialog().show();
            }
        } else if (entry.getPriority() >= toShowEntry.getPriority()) {
            if (entry.getDialog().canBeShown()) {
                entry.getDialog().show();
                toShowEntry.getDialog().dismissWithResult(true);
                toShowEntry.setPendingShow(true);
            }
        }
    }

    /**
     * Considers only the single highest-priority entry; if that entry is not pending, nothing is
     * shown, even when a lower one is.
     */
    private synchronized void showNextDialog() {
        DialogEntry entry = findHighestPriority();
        if (entry != null) {
            if (entry.getPendingShow()) {
                if (entry.getDialog().canBeShown()) {
                    entry.getDialog().show();
                }
            }
        }
    }

    /**
     * Adding does not display anything. contains compares identity here, because DialogEntry has
     * no equals, so the same object is never added twice. The dialog's existing listeners are
     * replaced.
     */
    public synchronized void enqueue(final DialogEntry entry) {
        System.out.println("add");
        if (entry != null && entry.getDialog() != null) {
            if (dialogs == null) {
                dialogs = new ArrayList<>();
            }

            if (dialogs.contains(entry)) {
                return;
            }

            entry.getDialog().setOnShowListener(new ShowListener() {
                @Override
                public void onShow() {
                    entry.setShown(true);
                    entry.setPendingShow(false);
                }
            });

            // true means the dialog was displaced and should return, so it stays listed; false
            // removes it and tries the next entry.
            entry.getDialog().setOnDismissListener(new DismissListener() {
                @Override
                public void onDismiss(boolean result) {
                    entry.setShown(false);

                    if (result) {
                        entry.setPendingShow(true);
                    } else {
                        dialogs.remove(entry);
                        showNextDialog();
                    }
                }
            });

            dialogs.add(entry);
        }
    }

    /**
     * Pending flags are cleared first so a showNextDialog triggered by a dismiss finds nothing to
     * redisplay. Only dialogs that are showing get dismissed.
     */
    public synchronized void dismissAllAndClear() {
        if (dialogs != null) {
            int size = dialogs.size();
            for (int i = 0; i < size; i++) {
                if (dialogs.get(i) != null) {
                    dialogs.get(i).setPendingShow(false);
                }
            }

            int csize = dialogs.size();
            for (int i = 0; i < csize; i++) {
                if (dialogs.get(i) != null) {
                    ShowableDialog dialog = dialogs.get(i).getDialog();
                    if (dialog != null && dialog.isDialogShowing()) {
                        dialog.dismissWithResult(false);
                    }
                }
            }

            dialogs.clear();
        }
    }

    /**
     * When dismiss is true, every dialog is dismissed whether showing or not. When it is false,
     * the entries are dropped while their dialogs keep the queue's listeners.
     */
    public synchronized void clearDialogs(boolean dismiss) {
        if (dialogs != null) {
            int size = dialogs.size();
            for (int i = 0; i < size; i++) {
                if (dialogs.get(i) != null) {
                    dialogs.get(i).setPendingShow(false);
                }
            }
            if (dismiss) {
                int csize = dialogs.size();
                for (int i = 0; i < csize; i++) {
                    if (dialogs.get(i) != null) {
                        ShowableDialog dialog = dialogs.get(i).getDialog();
                        if (dialog != null) {
                            dialog.dismissWithResult(false);
                        }
                    }
                }
            }
            dialogs.clear();
        }
    }

    public synchronized boolean hasDialogs() {
        return dialogs != null && dialogs.size() > 0;
    }

    /**
     * Ignores pendingShow and any dialog already on screen.
     */
    public synchronized void showTopDialog() {
        System.out.println("size--" + (dialogs == null ? 0 : dialogs.size()));
        DialogEntry entry = findHighestPriority();
        if (entry != null) {
            ShowableDialog dialog = entry.getDialog();
            if (dialog != null) {
                if (dialog.canBeShown()) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Before the first enqueue, the entry is shown directly; otherwise it competes with the dialog
     * currently shown.
     */
    public synchronized void showDialog(DialogEntry entry) {
        if (entry != null && entry.getDialog() != null) {
            if (dialogs == null) {
                if (entry.getDialog().canBeShown()) {
                    entry.getDialog().show();
                }
            } else {
                showIfHighestPriority(entry);
            }
        }
    }
}
