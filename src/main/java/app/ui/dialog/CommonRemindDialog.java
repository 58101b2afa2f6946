/*
 * Builds a centered confirm prompt with a title, a message and one or two buttons.
 * CommonRemindBuilder collects the texts, flags, context and listener. build() hands the builder
 * to the private constructor, which copies each value through the builder's static getters and
 * then inflates the layout at once, so the content setters work straight after build(), even
 * before show(). A button click reports to CommonRemindListener when one is set and then dismisses
 * the dialog. onCreate runs when the dialog is first shown; it centers the window and sets its
 * width.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilanor.dxb.R;

import app.util.AppUtils;

public class CommonRemindDialog extends Dialog {
    private final Context context;
    private final CommonRemindListener listener;
    /**
     * The inflated root is kept so the public setters can look up the same title, content and
     * button views after construction.
     */
    private View view;

    private final String title;
    private final String content;
    private final String cancelText;
    private final String confirmText;
    private final boolean cancelable;
    private final boolean canceledOnTouchOutside;
    private final boolean singleButton;

    public interface CommonRemindListener {
        void onCancel();

        void onConfirm2();
    }

    /**
     * The builder's context is used twice: once for the Dialog superclass with the round_dialogs
     * theme and once for inflation in initView().
     */
    private CommonRemindDialog(CommonRemindBuilder builder) {
        super(builder.getContext(builder), R.style.round_dialogs);
        context = builder.getContext(builder);
        listener = builder.getListener(builder);
        title = builder.getTitle(builder);
        content = builder.getContent(builder);
        cancelText = builder.getCancelText(builder);
        confirmText = builder.getConfirmText(builder);
        cancelable = builder.isCancelable(builder);
        canceledOnTouchOutside = builder.isCanceledOnTouchOutside(builder);
        singleButton = builder.isSingleButton(builder);
        // This call must come last because it reads every field assigned above; calling it earlier
        // would inflate with null texts and false flags.
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        view = View.inflate(context, R.layout.dialog_common_remind, null);
        TextView tvTitle = view.findViewById(R.id.tv_common_dialog_title);
        tvTitle.setText(title);
        TextView tvContent = view.findViewById(R.id.tv_common_dialog_content);
        tvContent.setText(content);
        Button mBtnConfirmCommon2 = view.findViewById(R.id.mBtnConfirmCommon2);
        mBtnConfirmCommon2.setText(confirmText);
        // In single-button mode the cancel button gets no text and no listener, and cancelText is
        // ignored, so the confirm button is the only one that can be clicked.
        if (singleButton) {
            // 单按钮模式：隐藏取消按钮，确认按钮去掉左边距
            view.findViewById(R.id.mBtnCancelCommon2).setVisibility(View.GONE);
            // The cast requires the confirm button's parent in dialog_common_remind to be a
            // LinearLayout; any other parent type would throw ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBtnConfirmCommon2.getLayoutParams();
            layoutParams.leftMargin = 0;
            mBtnConfirmCommon2.setLayoutParams(layoutParams);
        } else {
            Button mBtnCancelCommon2 = view.findViewById(R.id.mBtnCancelCommon2);
            mBtnCancelCommon2.setText(cancelText);
            // This calls onCancel only when a listener was set and then always dismisses. In this
            // class the cancel button is the only caller of onCancel, so closing by back press or
            // by a touch outside does not reach it.
            view.findViewById(R.id.mBtnCancelCommon2).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCancel();
                }
                CommonRemindDialog.this.dismiss();
            });
        }
        // This follows the same pattern as the cancel button: it calls onConfirm2 if a listener
        // exists, then dismisses, in both button modes.
        view.findViewById(R.id.mBtnConfirmCommon2).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm2();
            }
            CommonRemindDialog.this.dismiss();
        });
        // These flags come from the builder, whose defaults are both true.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setContentView(view);
    }

    /**
     * Replaces the message with styled text. The view is set in the constructor, so this can be
     * called any time after build().
     */
    public void setSpannedContent(Spanned spanned) {
        TextView tvContent = view.findViewById(R.id.tv_common_dialog_content);
        tvContent.setText(spanned);
        view.invalidate();
    }

    public void setContent(String content) {
        TextView tvContent = view.findViewById(R.id.tv_common_dialog_content);
        tvContent.setText(content);
        view.invalidate();
    }

    public void setTitleAndContent(String title, String content) {
        TextView tvTitle = view.findViewById(R.id.tv_common_dialog_title);
        tvTitle.setText(title);
        TextView tvContent = view.findViewById(R.id.tv_common_dialog_content);
        tvContent.setText(content);
        view.invalidate();
    }

    public void setConfirmText(String confirmText) {
        Button mBtnConfirmCommon2 = view.findViewById(R.id.mBtnConfirmCommon2);
        mBtnConfirmCommon2.setText(confirmText);
        view.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent background leaves only the inflated layout's own background visible. The
        // width is the screen width minus dpToPx(64). For example, with a 1080 px screen where
        // dpToPx(64) returns 192, the window is 888 px wide, which leaves 96 px on each side
        // because it is centered.
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        attributes.width = AppUtils.INSTANCE.getScreenWidth() - AppUtils.INSTANCE.dpToPx(64);
        getWindow().setAttributes(attributes);
    }

    /**
     * A fluent builder: each setter returns this so calls can be chained. build() may be called
     * more than once, and each call creates a new dialog from the current values.
     */
    public static class CommonRemindBuilder {
        private boolean singleButton;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;
        private String content;
        private String title;
        private String cancelText;
        private String confirmText;
        private Context context;
        private CommonRemindListener listener;

        /**
         * The defaults are two buttons and a dialog that closes on back press and on a touch
         * outside. All texts, the context and the listener stay null until they are set.
         */
        public CommonRemindBuilder() {
            singleButton = false;
            cancelable = true;
            canceledOnTouchOutside = true;
        }

        /**
         * Once this is called, the same builder cannot be switched back to two buttons.
         */
        public CommonRemindBuilder setSingleButton() {
            this.singleButton = true;
            return this;
        }

        public CommonRemindBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonRemindBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public CommonRemindBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public CommonRemindBuilder setListener(CommonRemindListener listener) {
            this.listener = listener;
            return this;
        }

        public CommonRemindBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public CommonRemindBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public CommonRemindBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonRemindBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public CommonRemindDialog build() {
            return new CommonRemindDialog(this);
        }

        /**
         * The dialog constructor uses these static accessors to read the builder's private fields;
         * each one takes the builder to read from as its argument.
         */
        public static Context getContext(CommonRemindBuilder builder) {
            return builder.context;
        }

        public static CommonRemindListener getListener(CommonRemindBuilder builder) {
            return builder.listener;
        }

        public static String getTitle(CommonRemindBuilder builder) {
            return builder.title;
        }

        public static String getContent(CommonRemindBuilder builder) {
            return builder.content;
        }

        public static String getCancelText(CommonRemindBuilder builder) {
            return builder.cancelText;
        }

        public static String getConfirmText(CommonRemindBuilder builder) {
            return builder.confirmText;
        }

        public static boolean isCancelable(CommonRemindBuilder builder) {
            return builder.cancelable;
        }

        public static boolean isCanceledOnTouchOutside(CommonRemindBuilder builder) {
            return builder.canceledOnTouchOutside;
        }

        public static boolean isSingleButton(CommonRemindBuilder builder) {
            return builder.singleButton;
        }

    }
}
