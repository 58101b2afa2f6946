package app.dialog.queue;

/**
 * Contract the queue relies on to show, dismiss and observe a dialog.
 */
public interface ShowableDialog {
    public boolean isDialogShowing();

    /**
     * @return 是否可以立即显示
     */
    public boolean canBeShown();

    /**
     * 显示Dialog
     */
    public void show();

    /**
     * 移除Dialog
     *
     * @param refresh 是否刷新列表栈
     */
    public void dismissWithResult(boolean refresh);

    /**
     * Dialog 显示完成监听
     *
     * @param listener 监听接口
     */
    public void setOnShowListener(final ShowListener listener);

    /**
     * Dialog 被移除之后监听
     *
     * @param listener 监听接口
     */
    public void setOnDismissListener(final DismissListener listener);
}
