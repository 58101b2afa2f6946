/*
 * Shows the privacy-policy consent dialog, which neither back press nor an outside touch can
 * cancel, so the user must pick one of its two buttons. Agreeing stores acceptance through
 * MMKVManager, dismisses the dialog, then calls the optional AgreeListener. Declining dismisses
 * the dialog and calls ActivityCollector.finishAll. The text comes from a string resource in which
 * two fixed character ranges become blue, non-underlined links that open the user agreement and
 * the privacy policy in WebActivity.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brilanor.dxb.R;
import com.brilanor.dxb.base.utils.MMKVManager;
import com.brilanor.dxb.ui.activity.WebActivity;

import app.util.ActivityCollector;
import app.util.AppUtils;

public class PolicyDialog extends Dialog {

    public final Context context;
    public final AgreeListener agreeListener;

    /**
     * Only stores the Builder's values; the layout is set up later in onCreate.
     */
    public PolicyDialog(Builder builder) {
        super(Builder.getContext(builder), R.style.round_dialogs);
        context = Builder.getContext(builder);
        agreeListener = Builder.getAgreeListener(builder);
    }

    public static class Builder {
        public Context context;
        public AgreeListener agreeListener;

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static AgreeListener getAgreeListener(Builder builder) {
            return builder.agreeListener;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }


        public Builder setAgreeListener(AgreeListener agreeListener) {
            this.agreeListener = agreeListener;
            return this;
        }

        public PolicyDialog build() {
            return new PolicyDialog(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, which return null
        // without it.
        setContentView(R.layout.dialog_privacy_policy);
        getWindow().setGravity(Gravity.CENTER);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is the screen width minus dpToPx(45), with the window centered.
        lp.width = AppUtils.INSTANCE.getScreenWidth() - AppUtils.INSTANCE.dpToPx(45);
        dialogWindow.setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView contentText = findViewById(R.id.tv_policy_content);
        Button notAgreeButton = findViewById(R.id.btn_not_agree);
        Button agreeButton = findViewById(R.id.btn_do_agree);

        agreeButton.setOnClickListener(view -> {
            // Acceptance is saved before the listener runs, so the listener finds it already
            // stored.
            MMKVManager.INSTANCE.setPolicyAccepted(true);
            dismiss();
            //通知已同意
            if (agreeListener != null) {
                agreeListener.onAgree();
            }
        });
        notAgreeButton.setOnClickListener(view -> {
            dismiss();
            ActivityCollector.INSTANCE.finishAll();
        });

        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(context.getString(R.string.main_policy_dialog_content));

        ClickableSpan memberSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                WebActivity.Companion.open(context, "用户协议", "https://agreement.example/userAgreement?source=app", true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The ranges are fixed offsets into the resource text, with an exclusive end: 19–25 covers
        // characters 19 to 24, and 26–32 covers 26 to 31. The string must be at least 32
        // characters long or setSpan throws, and rewording or translating it moves the links off
        // the intended words.
        builder.setSpan(memberSpan, 19, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan serviceSpan = new ClickableSpan() {


            @Override
            public void onClick(@NonNull View view) {
                WebActivity.Companion.open(context, "隐私政策", "https://agreement.example/privacyPolicy?source=app", true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(serviceSpan, 26, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#4C8DF7"));
        builder.setSpan(foregroundColorSpan, 19, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#4C8DF7"));
        builder.setSpan(foregroundColorSpan2, 26, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(builder);
        // 禁止点击时背景变色
        contentText.setHighlightColor(Color.TRANSPARENT);
    }

    public interface AgreeListener {
        void onAgree();
    }
}
