/*
 * Modal, centred dialog for entering a trade password, built only through TradePasswordBuilder. On
 * confirm it either gives the trimmed text to a PasswordInputListener and closes, or sends it to
 * TradePasswordPresenter: it verifies against bizType when one is set and initialises otherwise.
 * The presenter, whose view points back here, answers through the TradePasswordView2 callbacks.
 * Success closes and notifies that flow's listener, an init error shows the wrong-password hint,
 * and an invalid login opens the login screen. Views are found in onCreate, so methods that touch
 * them work only after show().
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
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

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.presenter.TradePasswordPresenter;
import app.presenter.TradePasswordView2;
import app.ui.helper.LoadingDialog;
import app.util.AppUtils;

import com.brilanor.dxb.R;
import com.brilanor.dxb.base.net.data.InitTradePasswordBean;
import com.brilanor.dxb.ui.activity.LoginActivityNew;

import org.jetbrains.annotations.NotNull;

public class TradePasswordDialog extends Dialog implements TradePasswordView2 {
    private final PasswordInputListener inputListener;
    private EditText passwordInput;
    private Button confirmButton;
    private final ForgotPasswordListener forgotListener;
    private final TradePasswordPresenter presenter;
    private final String bizType;
    private TextView wrongPasswordText;
    private final Context context;
    private final PasswordVerifiedListener successListener;
    /**
     * navigateToLogin makes the close icon also open the login screen; useInputCallback bypasses
     * the presenter entirely.
     */
    private final boolean navigateToLogin;
    private final boolean useInputCallback;
    private LoadingDialog loadingDialog;

    public interface ForgotPasswordListener {
        void onForgotPassword();
    }

    public interface PasswordVerifiedListener {
        void onSuccess(InitTradePasswordBean basePojo);
    }

    public interface PasswordInputListener {
        void onPasswordInput(String password);
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set here, not in the constructor, so passwordInput, confirmButton and
        // wrongPasswordText stay null until show() creates the dialog.
        setContentView(R.layout.dialog_enter_trade_password);
        getWindow().setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Screen width minus 60dp; with centre gravity that leaves 30dp on each side.
        params.width = AppUtils.INSTANCE.getScreenWidth() - AppUtils.INSTANCE.dpToPx(60);
        getWindow().setAttributes(params);
        // Back presses and outside taps cannot close it. Only the close icon or a presenter
        // callback does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ImageView closeButton = findViewById(R.id.mIvCloseTradePasswordDialog);
        wrongPasswordText = findViewById(R.id.mTvWrongPassword);
        passwordInput = findViewById(R.id.mEtEnterTradePasswordCode);

        // Turning off long-press suppresses the text selection menu for this field.
        passwordInput.setLongClickable(false);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the wrong-password hint, and confirm is enabled only while the
                // field is non-empty. confirmButton is assigned just below, before the user can
                // type, so it is set by the time this runs.
                wrongPasswordText.setVisibility(View.INVISIBLE);
                confirmButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmButton = findViewById(R.id.mBtnEnterTradePasswordConfirm);
        confirmButton.setOnClickListener(view -> {
            // In input-callback mode with a null inputListener, the tap does nothing and the
            // dialog stays open.
            if (useInputCallback) {
                if (inputListener != null) {
                    hideKeyboard();
                    inputListener.onPasswordInput(passwordInput.getText().toString().trim());
                    dismiss();
                }
            } else {
                hideKeyboard();
                // Stays open while the request runs; it is dismissed on success, so a
                // wrong-password hint can still be shown.
                if (!TextUtils.isEmpty(bizType)) {
                    // A non-empty bizType verifies the password for that type; a null or empty one
                    // goes to initTradePassword.
                    presenter.verifyTradePassword(passwordInput.getText().toString().trim(), bizType);
                } else {
                    presenter.initTradePassword(passwordInput.getText().toString().trim());
                }
            }
        });

        closeButton.setOnClickListener(v -> {
            dismiss();
            // Dismiss runs first; the login screen is then started from the stored context.
            if (navigateToLogin) {
                LoginActivityNew.launcher.start(context, "login", false);
            }

        });
    }

    /**
     * Copies every builder setting and points presenter.view at this dialog before anything is
     * shown.
     */
    private TradePasswordDialog(TradePasswordBuilder builder) {
        // builder.context is read directly because the super call must be the first statement;
        // round_dialogs is the window theme.
        super(builder.context, R.style.round_dialogs);
        this.context = TradePasswordBuilder.getContext(builder);
        this.forgotListener = TradePasswordBuilder.getForgotListener(builder);
        this.successListener = TradePasswordBuilder.getSuccessListener(builder);
        this.inputListener = TradePasswordBuilder.getInputListener(builder);
        this.bizType = TradePasswordBuilder.getBizType(builder);
        this.navigateToLogin = TradePasswordBuilder.isNavigateToLogin(builder);
        this.useInputCallback = TradePasswordBuilder.isUseInputCallback(builder);
        this.presenter = new TradePasswordPresenter();
        presenter.view = this;
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        // Pending presenter requests are cancelled each time a dismiss listener is registered,
        // before the listener is passed on.
        presenter.cancelRequests();
        super.setOnDismissListener(listener);
    }

    @Override
    public void onInitError() {
        showWrongPasswordText();
    }

    @Override
    public void onVerifySuccess() {
        // Closes first, then runs forgotListener when one is set. Without it, a successful verify
        // only closes the dialog.
        dismiss();
        if (forgotListener != null) {
            hideKeyboard();
            forgotListener.onForgotPassword();
        }
    }

    public void hideKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void showTradePasswordInfo(@NotNull InitTradePasswordBean basePojo) {
        // After a successful init, closes and passes the returned bean to successListener.
        dismiss();
        if (successListener != null) {
            hideKeyboard();
            successListener.onSuccess(basePojo);
        }
    }

    @Override
    public void showBadNetwork() {

    }

    @Override
    public void showLoadError(@NotNull String msg) {
        // Errors appear as a long toast and messages below as a short one. Empty or null text
        // shows nothing.
        hideKeyboard();
        if (!TextUtils.isEmpty(msg)) {
            AppUtils.INSTANCE.showLongToast(msg);
        }
    }

    @Override
    public void showMessage(@org.jetbrains.annotations.Nullable String msg) {
        hideKeyboard();
        if (!TextUtils.isEmpty(msg)) {
            AppUtils.INSTANCE.showShortToast(msg);
        }
    }

    @Override
    public void showMessageLong(@org.jetbrains.annotations.Nullable String msg) {

    }

    @Override
    public void loginInvalid() {
        dismiss();
        // context must be an Activity here, or the cast throws ClassCastException.
        AppUtils.INSTANCE.gotoLogin(((Activity) context));
    }

    /**
     * Call only after show(), because passwordInput is assigned in onCreate. It also forces the
     * soft keyboard visible for this window.
     */
    public void requestPasswordFocus() {
        passwordInput.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void showWaitDialog() {
        // One LoadingDialog is created on first use and reused for every later request.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        loadingDialog.showLoading(context, 0);
    }

    public void showWrongPasswordText() {
        // The hint stays visible until the next edit hides it.
        wrongPasswordText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWaitDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }


    /**
     * Collects settings for the private constructor. Set context before build(), because the
     * Dialog super constructor receives it.
     */
    public static class TradePasswordBuilder {
        private Context context;
        private PasswordVerifiedListener successListener;
        private ForgotPasswordListener forgotListener;
        private PasswordInputListener inputListener;
        private String bizType;
        private boolean navigateToLogin = false;
        private boolean useInputCallback = false;

        public TradePasswordBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public TradePasswordBuilder setSuccessListener(PasswordVerifiedListener successListener) {
            this.successListener = successListener;
            return this;
        }

        public TradePasswordBuilder setForgotListener(ForgotPasswordListener forgotListener) {
            this.forgotListener = forgotListener;
            return this;
        }

        public TradePasswordBuilder setInputListener(PasswordInputListener inputListener) {
            this.inputListener = inputListener;
            return this;
        }

        public TradePasswordBuilder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public TradePasswordBuilder setNavigateToLogin(boolean navigateToLogin) {
            this.navigateToLogin = navigateToLogin;
            return this;
        }

        /**
         * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed.
         */
        public TradePasswordBuilder setUseInputCallback(Boolean useInputCallback) {
            this.useInputCallback = useInputCallback;
            return this;
        }

        public TradePasswordDialog build() {
            return new TradePasswordDialog(this);
        }

        /**
         * Static readers the dialog constructor uses to copy each setting.
         */
        public static Context getContext(TradePasswordBuilder builder) {
            return builder.context;
        }

        public static ForgotPasswordListener getForgotListener(TradePasswordBuilder builder) {
            return builder.forgotListener;
        }

        public static PasswordVerifiedListener getSuccessListener(TradePasswordBuilder builder) {
            return builder.successListener;
        }

        public static PasswordInputListener getInputListener(TradePasswordBuilder builder) {
            return builder.inputListener;
        }

        public static String getBizType(TradePasswordBuilder builder) {
            return builder.bizType;
        }

        public static boolean isNavigateToLogin(TradePasswordBuilder builder) {
            return builder.navigateToLogin;
        }

        public static boolean isUseInputCallback(TradePasswordBuilder builder) {
            return builder.useInputCallback;
        }
    }
}
