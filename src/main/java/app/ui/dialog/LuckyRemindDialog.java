/*
 * Dialog that shows a stock name, a zero-padded code, a quantity and a message taken from an
 * AppLayerBean, and offers cancel or confirm. The Builder gathers the context, cancel behaviour, a
 * confirm listener and the bean. The constructor copies these and builds the whole content view
 * immediately, so the bean must be set before build. onCreate later only adjusts the window.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brilanor.dxb.R;
import com.brilanor.dxb.base.net.data.AppLayerBean;
import com.brilanor.dxb.base.net.data.SendParams;
import com.google.gson.Gson;

import app.util.AppUtils;

public class LuckyRemindDialog extends Dialog {
    private final Context context;
    private final boolean cancelable;
    private final boolean canceledOutside;
    private final ConfirmListener listener;
    private View contentView;
    private TextView stockNameText, stockCodeText, stockNumText, contentText;
    private final AppLayerBean layerBean;

    public interface ConfirmListener {
        void onConfirm(SendParams params);
    }

    private final Gson gson;

    /**
     * Runs from the constructor, before onCreate, so the layout is inflated by hand and set here.
     * layerBean and its getSendParams() must be non-null, or this throws.
     */
    private void initViews() {
        contentView = View.inflate(context, R.layout.dialog_lucky_remind, null);
        stockNameText = contentView.findViewById(R.id.tv_stock_name);
        stockCodeText = contentView.findViewById(R.id.tv_stock_code);
        stockNumText = contentView.findViewById(R.id.tv_stock_num);
        contentText = contentView.findViewById(R.id.tv_lucky_dialog_content);
        stockNameText.setText(layerBean.getSendParams().getSharesName());

        String securityCode = layerBean.getSendParams().getEntrustSecurityCode();
        String appendCode;
        if (securityCode != null) {
            // 股票代码左侧补0至5位
            String tmp = securityCode;
            // The loop bound uses the original length, so the count is fixed. Code "700" loops
            // twice to give "00700", and codes of five or more characters stay unchanged.
            for (int i = 0; i < 5 - securityCode.length(); i++) {
                tmp = "0" + tmp;
            }
            appendCode = tmp;
        } else {
            appendCode = "";
        }
        // A null code leaves the field empty instead of showing the formatted suffix.
        stockCodeText.setText(
                securityCode != null ? context.getString(R.string.condition_order_list_winning_shares_suffix, appendCode) : ""
        );

        stockNumText.setText(context.getString(R.string.condition_order_list_winning_shares_amount, layerBean.getSendParams().getQuantityAllotted()));
        contentText.setText(layerBean.getContent());
        Button cancelButton = contentView.findViewById(R.id.lucky_btn_cancel);
        Button confirmButton = contentView.findViewById(R.id.lucky_btn_next);
        cancelButton.setOnClickListener(v -> dismiss());
        // Without a listener, confirm does nothing and the dialog stays open.
        confirmButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(layerBean.getSendParams());
                dismiss();
            }
        });
        // Both values come from the builder and both default to true.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOutside);
        setContentView(contentView);
    }

    /**
     * Centers the window, makes its background transparent and sets its width to the screen width
     * minus 80 dp.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        lp.width = AppUtils.INSTANCE.getScreenWidth() - AppUtils.INSTANCE.dpToPx(80);
        getWindow().setAttributes(lp);
    }

    private LuckyRemindDialog(Builder builder) {
        super(Builder.getContext(builder), R.style.round_dialogs);
        context = Builder.getContext(builder);
        cancelable = Builder.isCancelable(builder);
        canceledOutside = Builder.isCanceledOutside(builder);
        listener = Builder.getListener(builder);
        layerBean = Builder.getLayerBean(builder);
        gson = new Gson();
        initViews();
    }

    /**
     * context and layerBean must be set before build, because the constructor uses both
     * immediately; the listener is optional.
     */
    public static class Builder {

        private Context context;
        private boolean cancelable = true;
        private boolean canceledOutside = true;
        private ConfirmListener listener;
        private AppLayerBean layerBean;

        private static Context getContext(Builder builder) {
            return builder.context;
        }

        private static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        private static boolean isCanceledOutside(Builder builder) {
            return builder.canceledOutside;
        }

        private static ConfirmListener getListener(Builder builder) {
            return builder.listener;
        }

        private static AppLayerBean getLayerBean(Builder builder) {
            return builder.layerBean;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Controls whether the back key closes the dialog; setCanceledOutside covers outside
         * touches.
         */
        public Builder setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOutside(boolean canceledOutside) {
            this.canceledOutside = canceledOutside;
            return this;
        }

        public Builder setListener(ConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setLayerBean(AppLayerBean layerBean) {
            this.layerBean = layerBean;
            return this;
        }

        public LuckyRemindDialog build() {
            return new LuckyRemindDialog(this);
        }
    }
}
