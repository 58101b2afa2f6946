/*
 * Shows a list of MessageEntity items one at a time in a centered dialog and pages through them
 * with previous and next buttons. The Builder collects the context, the list, the cancel flags and
 * an IndexListener; the constructor copies them and calls initView. initView inflates the layout,
 * binds the close, image and paging clicks, renders the first message through showMessage and sets
 * the content view. currentIndex is the shared cursor: showMessage renders whatever index it is
 * given, and the button handlers move currentIndex only afterwards, so during a handler it still
 * holds the message being left. The listener receives that index on close, when a detail page
 * opens, on each forward page turn, and on a backward turn only when leaving the last message.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilanor.dxb.R;
import com.brilanor.dxb.base.net.data.MessageEntity;
import com.brilanor.dxb.base.utils.MMKVManager;
import com.brilanor.dxb.ui.activity.WebActivity;

import app.quote.socket.LoginGate;
import app.util.AppUtils;
import app.util.ImageLoader;

import java.util.List;

public class MessageRemindDialog extends Dialog {
    public final Context context;
    public TextView contentText;
    public TextView titleText;
    /**
     * Messages are shown in list order; initView stops before rendering when this list is null or
     * empty.
     */
    public final List<MessageEntity> messages;
    public ImageView adImage;
    public final boolean cancelable;
    public final boolean canceledOnTouchOutside;
    /**
     * Optional; every call site null-checks it before use.
     */
    public final IndexListener listener;
    /**
     * Index of the message on screen. showMessage does not update it, so the paging handlers
     * adjust it themselves after rendering.
     */
    public int currentIndex = 0;
    public View dialogView;
    public LinearLayout contentLayout;

    public interface ActionListener {
        void onAction();
    }

    /** The "查看详情" link under a long message was tapped. */
    public interface DetailClickListener {
        void onDetailClick();
    }

    /**
     * Reads the Builder's values through its static getters and builds the whole view right away,
     * so onCreate only has to adjust the window.
     */
    public MessageRemindDialog(Builder builder) {
        super(Builder.getContext(builder), R.style.round_dialogs);
        this.context = Builder.getContext(builder);
        this.messages = Builder.getMessages(builder);
        this.cancelable = Builder.isCancelable(builder);
        this.canceledOnTouchOutside = Builder.isCanceledOnTouchOutside(builder);
        this.listener = Builder.getListener(builder);
        initView();
    }

    private void initView() {
        dialogView = View.inflate(context, R.layout.dialog_message_remind, null);
        contentText = dialogView.findViewById(R.id.tv_message_dialog_content);
        titleText = dialogView.findViewById(R.id.tv_message_dialog_title);
        ImageView closeImage = dialogView.findViewById(R.id.iv_close);
        adImage = dialogView.findViewById(R.id.iv_advert);
        contentLayout = dialogView.findViewById(R.id.ll_dialog_content);
        Button previousButton = dialogView.findViewById(R.id.message_btn_previous);
        Button nextButton = dialogView.findViewById(R.id.message_btn_next);

        //绑定关闭按钮
        closeImage.setOnClickListener(view -> {
            // Reports the index that is open at the moment of closing, before the dialog goes
            // away.
            if (listener != null) {
                listener.onIndexChanged(currentIndex);
            }
            dismiss();
        });
        //绑定内容点击事件
        adImage.setOnClickListener(view -> {
            // Only messages with a non-empty redirect URL react to an image tap; for the others
            // the tap does nothing and the dialog stays open.
            if (!TextUtils.isEmpty(messages.get(currentIndex).getRedirectUrl())) {
                // Without a login, the login page opens and the URL and message id are saved in
                // MMKVManager instead of the page opening now. With a login, openRedirectUrl opens
                // the page and notifies the listener.
                if (!MMKVManager.INSTANCE.isAppLogin()) {
                    LoginGate.INSTANCE.showLoginPage(context);
                    MMKVManager.INSTANCE.setMessageDetailUrl(messages.get(currentIndex).getRedirectUrl());
                    MMKVManager.INSTANCE.setNeedReadMessageId(messages.get(currentIndex).getId());
                } else {
                    openRedirectUrl();
                }
                // The dialog closes in both branches.
                dismiss();
            }
        });
        RelativeLayout bottomButtonLayout = dialogView.findViewById(R.id.rl_bottom_button);
        if (messages == null || messages.size() == 0) {
            return;
        }
        // 如果只有一个消息  就不显示上下和下面一排额按钮
        if (messages.size() == 1) {
            bottomButtonLayout.setVisibility(View.GONE);
        } else {
            bottomButtonLayout.setVisibility(View.VISIBLE);
        }
        // currentIndex is still 0 here, so message 0 is rendered and the check below always hides
        // previous and centers next.
        showMessage(currentIndex);
        //如果是第一个消息 就不显示上一个按钮
        if (currentIndex == 0) {
            previousButton.setVisibility(View.GONE);
            centerButton(nextButton);
        }
        //绑定上一页的监听器
        previousButton.setOnClickListener(view -> {
            // Renders the earlier message first; currentIndex still points at the message being
            // left.
            if (currentIndex > 0) {
                showMessage(currentIndex - 1);
            }
            //离开最后一个消息时通知监听器
            if (currentIndex == messages.size() - 1) {
                if (listener != null) {
                    listener.onIndexChanged(currentIndex);
                }
            }
            // The decrement comes after rendering so the checks below see the new position.
            // Example with 3 messages at index 2: shows message 1, notifies 2, moves to 1, and
            // shows next again with previous aligned to the start.
            currentIndex--;
            //如果是第一个消息 就不显示上一个按钮
            if (currentIndex == 0) {
                previousButton.setVisibility(View.GONE);
                centerButton(nextButton);
            }
            // Any step back leaves a later message behind, so next is shown again. Previous is
            // moved back to the start edge because it may have been centered while the last
            // message was shown.
            if (currentIndex < messages.size() - 1) {
                nextButton.setVisibility(View.VISIBLE);
                alignStart(previousButton);
            }
        });
        //绑定下一页监听器
        nextButton.setOnClickListener(view -> {
            // Next is hidden on the last message, so this check holds on a normal tap; the
            // listener gets the index being left.
            if (currentIndex < messages.size() - 1) {
                showMessage(currentIndex + 1);
                if (listener != null) {
                    listener.onIndexChanged(currentIndex);
                }
            }
            // Example with 3 messages: from 0 it renders 1, notifies 0, moves to 1 and shows both
            // buttons at the edges; from 1 it renders 2, notifies 1, moves to 2, hides next and
            // centers previous.
            currentIndex++;
            //如果是最后一个消息 就不显示下一个按钮
            if (currentIndex == messages.size() - 1) {
                nextButton.setVisibility(View.GONE);
                centerButton(previousButton);
            } else if (currentIndex > 0) {
                previousButton.setVisibility(View.VISIBLE);
                alignStart(previousButton);
                alignEnd(nextButton);
            }
        });

        // These flags come from the Builder, and both default to true.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setContentView(dialogView);
    }

    /**
     * Opens the message's redirect URL in WebActivity, then reports the current index.
     */
    private void openRedirectUrl() {
        WebActivity.Companion.open(context, "消息详情", messages.get(currentIndex).getRedirectUrl(), true);
        if (listener != null) {
            listener.onIndexChanged(currentIndex);
        }
    }

    /**
     * Works like openRedirectUrl, but builds the detail page address from the message id.
     */
    private void openMessageDetail() {
        WebActivity.Companion.open(context, "消息详情", "https://h5.example/index.html#/msgInfo?bizMsgId=" + messages.get(currentIndex).getId(), true);
        if (listener != null) {
            listener.onIndexChanged(currentIndex);
        }
    }

    /**
     * Each placement helper builds fresh LayoutParams with a fixed width of dpToPx(112) and full
     * parent height. Rules from an earlier placement, such as CENTER_IN_PARENT, are therefore
     * dropped rather than combined.
     */
    private void alignEnd(Button nextButton) {
        RelativeLayout.LayoutParams nextButtonParam = new RelativeLayout.LayoutParams(AppUtils.INSTANCE.dpToPx(112), RelativeLayout.LayoutParams.MATCH_PARENT);
        nextButtonParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        nextButton.setLayoutParams(nextButtonParam);
    }

    private void alignStart(Button previousButton) {
        RelativeLayout.LayoutParams previousButtonParam = new RelativeLayout.LayoutParams(AppUtils.INSTANCE.dpToPx(112), RelativeLayout.LayoutParams.MATCH_PARENT);
        previousButtonParam.addRule(RelativeLayout.ALIGN_PARENT_START);
        previousButton.setLayoutParams(previousButtonParam);
    }

    /**
     * 居中显示按钮
     *
     * @param button 要居中的按钮
     */
    private void centerButton(Button button) {
        // Unlike alignStart and alignEnd, this also makes the button visible. The paging handlers
        // rely on that when they center a button that was hidden, e.g. previous after moving from
        // 0 to the last of two messages.
        button.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams nextButtonParam = new RelativeLayout.LayoutParams(AppUtils.INSTANCE.dpToPx(112), RelativeLayout.LayoutParams.MATCH_PARENT);
        nextButtonParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        button.setLayoutParams(nextButtonParam);
    }

    /**
     * 显示消息
     *
     * @param index 消息下标
     */
    private void showMessage(int index) {
        //如果是图片
        if (messages.get(index).getMode().equals("FILE")) {
            showImageMessage(index);
        } else {
            //展示文字消息
            showTextMessage(index);
        }
    }

    /**
     * 显示图片
     *
     * @param index 消息下标
     */
    private void showImageMessage(int index) {
        // The image and text areas are toggled so that only one of them is visible at a time.
        adImage.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        //加载网络图片
        ImageLoader.INSTANCE.loadOrPlaceholder(context, messages.get(index).getLayerPathUrl(), adImage);
    }

    /**
     * 展示文字消息
     *
     * @param index 消息下标
     */
    private void showTextMessage(int index) {
        ImageLoader.INSTANCE.loadOrPlaceholder(context, "", adImage);
        contentLayout.setVisibility(View.VISIBLE);
        adImage.setVisibility(View.GONE);
        titleText.setText(messages.get(index).getTitle());
        contentText.setText(messages.get(index).getContent());
        // The tap callback mirrors the image tap. Without a login it saves the detail address and
        // message id and opens the login page; otherwise it calls openMessageDetail. The dialog
        // closes either way. It uses the index passed in, which matches the message shown.
        EllipsizeTextHelper.setupEllipsizedText(context, contentText, messages.get(index).getContent(), 6, () -> {
            if (!MMKVManager.INSTANCE.isAppLogin()) {
                LoginGate.INSTANCE.showLoginPage(context);
                MMKVManager.INSTANCE.setMessageDetailUrl("https://h5.example/index.html#/msgInfo?bizMsgId=" + messages.get(index).getId());
                MMKVManager.INSTANCE.setNeedReadMessageId(messages.get(index).getId());
            } else {
                openMessageDetail();
            }
            dismiss();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Centers the window, makes its background transparent and sets its width to the screen
        // width minus dpToPx(64).
        getWindow().setGravity(Gravity.CENTER);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        lp.width = AppUtils.INSTANCE.getScreenWidth() - AppUtils.INSTANCE.dpToPx(64);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Fluent setters return the builder, and the dialog constructor reads the fields back through
     * the static getters. The cancel flags default to true; the context and messages have no
     * default.
     */
    public static class Builder {
        public Context context;
        public List<MessageEntity> messages;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public IndexListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessages(List<MessageEntity> messages) {
            this.messages = messages;
            return this;
        }

        public Builder setListener(IndexListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public MessageRemindDialog build() {
            return new MessageRemindDialog(this);
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        /**
         * Returns the raw List type, which the constructor assigns to List<MessageEntity> without
         * a check.
         */
        public static List getMessages(Builder builder) {
            return builder.messages;
        }

        public static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        public static boolean isCanceledOnTouchOutside(Builder builder) {
            return builder.canceledOnTouchOutside;
        }

        public static IndexListener getListener(Builder builder) {
            return builder.listener;
        }
    }

    /**
     * Called with the index of the message being left or acted on, from initView's handlers and
     * the two open methods.
     */
    public interface IndexListener {
        void onIndexChanged(int index);
    }
}
