/*
 * Shows a trade confirmation dialog in one of four modes chosen by an int type. Sell confirm, sell
 * change and condition order share one layout filled by bindSellConfirm, while cancel confirm uses
 * another layout filled by bindCancelOrder. The Builder supplies the context, the type, a
 * SellConfirmEntity holding the display values and a SellConfirmListener. The constructor inflates
 * and binds everything at once, and onCreate only sizes the window. In every mode the cancel
 * button calls onCancel and the confirm button calls onConfirm with the same entity, each followed
 * by dismiss.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilanor.dxb.R;
import com.brilanor.dxb.base.net.data.SellConfirmEntity;
import com.brilanor.dxb.base.utils.MMKVManager;

import app.util.AppUtils;
import app.util.NumberUtils2;

public class SellConfirmDialog extends Dialog {

    public final Context context;
    /**
     * Holds one of the TYPE_ constants. It picks the layout and, for the sell layout, which rows
     * are shown.
     */
    public final int type;
    public final SellConfirmListener listener;
    public final SellConfirmEntity entity;
    public View dialogView;
    /**
     * The Builder's type defaults to 0, so an unset type means TYPE_SELL_CONFIRM.
     */
    public static final int TYPE_SELL_CONFIRM = 0;
    public static final int TYPE_SELL_CHANGE = 1;
    public static final int TYPE_CANCEL_CONFIRM = 2;
    public static final int TYPE_CONDITION_ORDER = 3;

    /**
     * Pulls the values from the Builder and binds the view immediately. The entity must be set
     * before build(), because both bind methods read its fields here.
     */
    public SellConfirmDialog(Builder builder) {
        super(Builder.getContext(builder), R.style.round_dialogs);
        context = Builder.getContext(builder);
        type = Builder.getType(builder);
        listener = Builder.getListener(builder);
        entity = Builder.getEntity(builder);
        initView();
    }

    private void initView() {
        // Three types share the sell layout; bindSellConfirm branches on the type again inside.
        switch (type) {
            case TYPE_SELL_CONFIRM:
            case TYPE_SELL_CHANGE:
            case TYPE_CONDITION_ORDER:
                dialogView = View.inflate(context, R.layout.dialog_sell_confirm, null);
                bindSellConfirm(entity);
                break;
            case TYPE_CANCEL_CONFIRM:
                dialogView = View.inflate(context, R.layout.dialog_cancel_confirm, null);
                bindCancelOrder(entity);
                break;
        }
        setContentView(dialogView);
    }

    /**
     * Copies the entity's strings into the cancel layout as they are, without formatting.
     */
    public void bindCancelOrder(SellConfirmEntity entity) {
        TextView customerNoText = dialogView.findViewById(R.id.tv_cancel_order_customer_no_value);
        customerNoText.setText(entity.fundCode);
        TextView securitiesNameText = dialogView.findViewById(R.id.tv_cancel_order_securities_name_value);
        securitiesNameText.setText(entity.securityNameToShow);
        TextView securitiesCodeText = dialogView.findViewById(R.id.tv_tv_cancel_order_securities_code_value);
        securitiesCodeText.setText(entity.securityCode);
        TextView commissionNumText = dialogView.findViewById(R.id.tv_cancel_order_securities_num_value);
        commissionNumText.setText(entity.securitiesNum);
        TextView commissionPriceText = dialogView.findViewById(R.id.tv_cancel_order_securities_price_value);
        commissionPriceText.setText(entity.securitiesPrice);
        TextView refAmountText = dialogView.findViewById(R.id.tv_cancel_order_reference_amount_value);
        refAmountText.setText(entity.referenceAmount);
        View cancelButton = dialogView.findViewById(R.id.btn_cancel_order_cancel);
        // The listener is notified before dismiss; with a null listener the button only closes the
        // dialog.
        cancelButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        });
        View confirmButton = dialogView.findViewById(R.id.btn_cancel_order_confirm);
        confirmButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onConfirm(entity);
            }
            dismiss();
        });
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void bindSellConfirm(SellConfirmEntity entity) {
        TextView titleText = dialogView.findViewById(R.id.tv_dialog_title);
        titleText.setText(type == TYPE_SELL_CONFIRM ? context.getString(R.string.sell_out_confirm_title) : context.getString(R.string.sell_out_change_title));
        if (TextUtils.equals(context.getString(R.string.sell_out_confirm_title), titleText.getText().toString())) {
            titleText.setText(("1".equals(entity.entrustBs) ? "买入" : "卖出") + titleText.getText().toString());
        }

        TextView titleView = dialogView.findViewById(R.id.tv_dialog_title);
        titleView.setText(type == TYPE_SELL_CHANGE ? context.getString(R.string.sell_out_change_title) : context.getString(R.string.sell_out_confirm_title));
        TextView customerNoText = dialogView.findViewById(R.id.tv_customer_no_value);
        // The selected state lets these single-line fields scroll if the layout gives them marquee
        // ellipsizing.
        customerNoText.setSelected(true);
        // The account text comes from MMKVManager, not from the entity.
        customerNoText.setText(MMKVManager.INSTANCE.getCurrentAccountInfo());
        TextView tradeTypeText = dialogView.findViewById(R.id.tv_trade_type_value);
        tradeTypeText.setText(entity.tradeType);
        TextView tradeDirText = dialogView.findViewById(R.id.tv_trade_direction_value);
        // An entrustBs of "1" gives the buy label, the _DD4B40 color and the buy tag background.
        // Any other value, null included, gives the sell label, _4C8DF7 and the sell tag.
        tradeDirText.setText("1".equals(entity.entrustBs) ? "买入" : "卖出");
        tradeDirText.setTextColor("1".equals(entity.entrustBs) ? context.getResources().getColor(R.color._DD4B40) : context.getResources().getColor(R.color._4C8DF7));
        tradeDirText.setBackgroundDrawable("1".equals(entity.entrustBs) ? context.getResources().getDrawable(R.drawable.bg_dialog_trade_buy_tag) : context.getResources().getDrawable(R.drawable.bg_dialog_trade_sell_tag));
        TextView securitiesNameText = dialogView.findViewById(R.id.tv_securities_name_value);
        securitiesNameText.setSelected(true);
        securitiesNameText.setText(entity.securityNameToShow);
        TextView commissionNumText = dialogView.findViewById(R.id.tv_commission_num_value);
        commissionNumText.setText(entity.entrustAmount);
        TextView commissionPriceText = dialogView.findViewById(R.id.tv_commission_price_text);
        TextView commissionPriceValueText = dialogView.findViewById(R.id.tv_commission_price_value);
        View viewLine = dialogView.findViewById(R.id.view_line);
        TextView refeAmountText = dialogView.findViewById(R.id.tv_reference_amount_text);
        TextView refeAmountValueText = dialogView.findViewById(R.id.tv_reference_amount_value);
        TextView conditionText = dialogView.findViewById(R.id.tv_condition_text);
        TextView conditionValueText = dialogView.findViewById(R.id.tv_condition_value);
        TextView conditionOrderRemindText = dialogView.findViewById(R.id.tv_condition_order_remind);
        TextView conditionOrderTradeDisclaimerText = dialogView.findViewById(R.id.condition_order_trade_disclaimer);
        TextView estimatedProfitText = dialogView.findViewById(R.id.tv_estimated_profit);
        TextView estimatedProfitValueText = dialogView.findViewById(R.id.tv_estimated_profit_value);
        // Condition orders first show every optional row; the switch below then hides or fills
        // some of them according to conType.
        if (type == TYPE_CONDITION_ORDER) {
            conditionText.setVisibility(View.VISIBLE);
            conditionValueText.setVisibility(View.VISIBLE);
            conditionOrderTradeDisclaimerText.setVisibility(View.VISIBLE);
            conditionOrderRemindText.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            refeAmountText.setVisibility(View.VISIBLE);
            refeAmountValueText.setVisibility(View.VISIBLE);
            commissionPriceText.setVisibility(View.VISIBLE);
            commissionPriceValueText.setVisibility(View.VISIBLE);
            // CLOSE_SELL and OPEN_SELL fill the condition row from the condition_time string with
            // entity.date. The price row shows a fixed title string instead of a number, the
            // reference amount is "--", and the estimated profit row is hidden. A conType matching
            // no case leaves these values as the layout set them.
            switch (entity.conType) {
                case "CLOSE_SELL":
                    conditionValueText.setText(context.getString(R.string.condition_order_trade_condition_time, entity.date));
                    estimatedProfitText.setVisibility(View.GONE);
                    estimatedProfitValueText.setVisibility(View.GONE);
                    conditionOrderRemindText.setVisibility(View.VISIBLE);
                    conditionOrderRemindText.setText(context.getString(R.string.condition_order_trade_condition_remind_close_for_sale));
                    commissionPriceValueText.setText(context.getString(R.string.condition_order_trade_distance_close_price_title));
                    refeAmountValueText.setText("--");
                    break;
                case "OPEN_SELL":
                    conditionValueText.setText(context.getString(R.string.condition_order_trade_condition_time, entity.date));
                    estimatedProfitText.setVisibility(View.GONE);
                    estimatedProfitValueText.setVisibility(View.GONE);
                    conditionOrderRemindText.setVisibility(View.VISIBLE);
                    conditionOrderRemindText.setText(context.getString(R.string.condition_order_trade_condition_remind_open_for_sale));
                    commissionPriceValueText.setText(context.getString(R.string.condition_order_trade_distance_open_price_title));
                    refeAmountValueText.setText("--");
                    break;
                // TAKE_PROFIT and STOP_LOSS fill the condition row with the trigger price and the
                // price row with the entrust price, both passed through NumberUtils2.formatString
                // with 64. The profit row shows estimatedProfitText and the remind line is hidden.
                case "TAKE_PROFIT":
                case "STOP_LOSS":
                    conditionValueText.setText(context.getString(R.string.condition_order_trade_condition_price, NumberUtils2.formatString(entity.conTriggerPrice, 64)));
                    estimatedProfitText.setVisibility(View.VISIBLE);
                    estimatedProfitValueText.setVisibility(View.VISIBLE);
                    estimatedProfitValueText.setText(entity.estimatedProfitText);
                    conditionOrderRemindText.setVisibility(View.GONE);
                    commissionPriceValueText.setText(NumberUtils2.formatString(entity.entrustPrice, 64));
                    refeAmountValueText.setText(entity.referenceAmount);
                    break;
            }
        } else {
            //市价委托和竞价委托不显示参考委托金额和委托价
            conditionText.setVisibility(View.GONE);
            // Outside condition orders the condition, remind, profit and disclaimer rows are
            // always hidden; only the price block depends on the trade type.
            conditionValueText.setVisibility(View.GONE);
            conditionOrderRemindText.setVisibility(View.GONE);
            estimatedProfitText.setVisibility(View.GONE);
            estimatedProfitValueText.setVisibility(View.GONE);
            conditionOrderTradeDisclaimerText.setVisibility(View.GONE);
            // The trade type is compared with the localized string resources, so the entity must
            // carry exactly the same text for market and bidding orders to be recognized.
            if (entity.tradeType.equals(context.getString(R.string.sell_out_market_order)) || entity.tradeType.equals(context.getString(R.string.sell_out_bidding_order))) {
                viewLine.setVisibility(View.GONE);
                refeAmountText.setVisibility(View.GONE);
                refeAmountValueText.setVisibility(View.GONE);
                commissionPriceText.setVisibility(View.GONE);
                commissionPriceValueText.setVisibility(View.GONE);
            } else {
                viewLine.setVisibility(View.VISIBLE);
                refeAmountText.setVisibility(View.VISIBLE);
                refeAmountValueText.setVisibility(View.VISIBLE);
                commissionPriceText.setVisibility(View.VISIBLE);
                commissionPriceValueText.setVisibility(View.VISIBLE);
                // Other trade types show the entrust price formatted by NumberUtils2.formatString
                // and the reference amount as given.
                commissionPriceValueText.setText(NumberUtils2.formatString(entity.entrustPrice, 64));
                refeAmountValueText.setText(entity.referenceAmount);
            }
        }


        // Same button contract as bindCancelOrder: the listener is called first, then the dialog
        // is dismissed.
        View cancelButton = dialogView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        });
        View confirmButton = dialogView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onConfirm(entity);
            }
            dismiss();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The window is centered and transparent, and its width is the screen width minus
        // dpToPx(50).
        lp.width = AppUtils.INSTANCE.getScreenWidth() - AppUtils.INSTANCE.dpToPx(50);
        dialogWindow.setAttributes(lp);
    }

    /**
     * onConfirm receives the same entity instance that was given to the Builder.
     */
    public interface SellConfirmListener {
        void onConfirm(SellConfirmEntity sellConfirmEntity);

        void onCancel();
    }

    /**
     * Setters return the builder, and the static getters are read by the dialog constructor. No
     * field is validated, and type defaults to 0.
     */
    public static class Builder {
        public Context context;
        public int type;
        public SellConfirmListener listener;
        public SellConfirmEntity entity;

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static int getType(Builder builder) {
            return builder.type;
        }

        public static SellConfirmListener getListener(Builder builder) {
            return builder.listener;
        }

        public static SellConfirmEntity getEntity(Builder builder) {
            return builder.entity;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setEntity(SellConfirmEntity entity) {
            this.entity = entity;
            return this;
        }

        public Builder setListener(SellConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public SellConfirmDialog build() {
            return new SellConfirmDialog(this);
        }
    }
}
