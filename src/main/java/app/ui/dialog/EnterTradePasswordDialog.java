/*
 * Modal dialog that collects a trade password and passes it to a listener. The Builder supplies
 * the context and the listener. onCreate sets the layout, sizes the window and wires the input,
 * confirm and close views. Confirming does not close the dialog; the caller either dismisses it or
 * calls showWrongPasswordHint, and that hint stays visible until the text next changes.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilanor.dxb.R;

import app.util.AppUtils;

/**
 * Description:交易密码输入dialog
 */
public class EnterTradePasswordDialog extends Dialog {

    /**
     * Receives the trimmed input each time confirm is tapped, so it can be called many times for
     * one dialog.
     */
    public interface PasswordListener {
        void onPasswordEntered(String password);
    }
    private final Context context;

    private final PasswordListener listener;

    private EditText passwordInput;
    private Button confirmButton;
    private TextView wrongPasswordText;

    private EnterTradePasswordDialog(Builder builder) {
        super(Builder.getContext(builder), R.style.round_dialogs);
        this.context = Builder.getContext(builder);
        this.listener = Builder.getListener(builder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_enter_trade_password);
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is the screen width minus 60 dp, which with centered gravity leaves 30 dp on
        // each side.
        lp.width = AppUtils.INSTANCE.getScreenWidth() - AppUtils.INSTANCE.dpToPx(60);
        getWindow().setAttributes(lp);
        // Neither the back key nor an outside touch closes the dialog; only the close icon or a
        // caller's dismiss does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ImageView closeIv = findViewById(R.id.mIvCloseTradePasswordDialog);
        wrongPasswordText = findViewById(R.id.mTvWrongPassword);
        passwordInput = findViewById(R.id.mEtEnterTradePasswordCode);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                wrongPasswordText.setVisibility(View.INVISIBLE);
                // confirmButton is assigned a few lines below, before the watcher can fire.
                // Whitespace-only text still enables the button, and after trim the listener then
                // receives an empty string.
                confirmButton.setEnabled(!TextUtils.isEmpty(charSequence.toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        confirmButton = findViewById(R.id.mBtnEnterTradePasswordConfirm);
        confirmButton.setOnClickListener(v -> {
            // Without a listener, the tap does nothing, not even hiding the keyboard.
            if (listener != null) {
                //收起键盘
                hideKeyboard();
                listener.onPasswordEntered(passwordInput.getText().toString().trim());
            }
        });
        closeIv.setOnClickListener(v -> {
            dismiss();
        });
    }

    public void hideKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Needs onCreate to have run, because passwordInput is set only there; the same applies to
     * showWrongPasswordHint.
     */
    public void showKeyboard() {
        passwordInput.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    public void showWrongPasswordHint() {
        wrongPasswordText.setVisibility(View.VISIBLE);
    }

    /**
     * Leaving the listener unset makes the confirm button inert.
     */
    public static class Builder {

        private Context context;

        private PasswordListener listener;

        private static Context getContext(EnterTradePasswordDialog.Builder builder) {
            return builder.context;
        }

        private static PasswordListener getListener(EnterTradePasswordDialog.Builder builder) {
            return builder.listener;
        }

        public EnterTradePasswordDialog.Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public EnterTradePasswordDialog.Builder setListener(PasswordListener listener) {
            this.listener = listener;
            return this;
        }

        public EnterTradePasswordDialog build() {
            return new EnterTradePasswordDialog(this);
        }
    }
}
