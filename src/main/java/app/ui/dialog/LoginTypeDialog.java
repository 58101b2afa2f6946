/*
 * Bottom-sheet menu of other login methods. It hides the method now in use and reports the chosen
 * code to a listener before closing. The constructor inflates and wires every row. onCreate only
 * sets the window's gravity, animation, transparent background and full screen width. Each row tap
 * passes one of the four constants, or nothing when the listener is null, and then dismisses.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brilanor.dxb.R;
import com.brilanor.dxb.base.utils.MMKVManager;

import app.util.AppUtils;

public class LoginTypeDialog extends Dialog {
    /**
     * These codes are passed to onLoginTypeSelected and compared with the constructor's loginType.
     * Only the verify-code and password values hide a row.
     */
    public static final int LOGIN_PASSWORD = 2;
    public static final int LOGIN_FINGERPRINT = 0;
    public static final int LOGIN_VERIFY_CODE = 1;
    public static final int LOGIN_CHANGE_USER = 3;
    private final Context context;
    private final LoginTypeListener listener;
    private final int loginType;

    public interface LoginTypeListener {
        void onLoginTypeSelected(int loginType);
    }


    public LoginTypeDialog(Context context, int loginType, LoginTypeListener listener) {
        super(context);
        this.context = context;
        this.loginType = loginType;
        this.listener = listener;
        initView();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menu_dialog_ainm);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = AppUtils.INSTANCE.getScreenWidth();
        window.setAttributes(lp);
    }

    private void initView() {
        @SuppressLint("InflateParams") View loginTypeLayout = View.inflate(context, R.layout.dialog_choose_login_type, null);
        View fingerView = loginTypeLayout.findViewById(R.id.mTvFingerPrintLogin);
        View verifyCodeView = loginTypeLayout.findViewById(R.id.mTvVerifyCodeLogin);
        View pwdView = loginTypeLayout.findViewById(R.id.mTvPasswordLogin);
        View verifyCodeLine = loginTypeLayout.findViewById(R.id.mVerifyCodeLine);
        View passwordLine = loginTypeLayout.findViewById(R.id.mPasswordLine);

        //未开启指纹登录时隐藏
        if (MMKVManager.INSTANCE.isOpenFingerprint()) {
            // This row depends only on the stored fingerprint setting from MMKVManager, not on
            // loginType, so it can show even while fingerprint is the current type.
            fingerView.setVisibility(View.VISIBLE);
        } else {
            fingerView.setVisibility(View.GONE);
        }
        fingerView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLoginTypeSelected(LOGIN_FINGERPRINT);
            }
            dismiss();
        });

        /*隐藏当前登录方式*/
        verifyCodeView.setVisibility(loginType == LOGIN_VERIFY_CODE ? View.GONE : View.VISIBLE);
        // The divider is hidden together with its row, so no stray line is left where the row was.
        verifyCodeLine.setVisibility(loginType == LOGIN_VERIFY_CODE ? View.GONE : View.VISIBLE);
        verifyCodeView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLoginTypeSelected(LOGIN_VERIFY_CODE);
            }
            dismiss();
        });

        // The password row and its divider follow the same rule, keyed on LOGIN_PASSWORD.
        pwdView.setVisibility(loginType == LOGIN_PASSWORD ? View.GONE : View.VISIBLE);
        passwordLine.setVisibility(loginType == LOGIN_PASSWORD ? View.GONE : View.VISIBLE);
        pwdView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLoginTypeSelected(LOGIN_PASSWORD);
            }
            dismiss();
        });

        View changeUser = loginTypeLayout.findViewById(R.id.mTvChangeUser);
        // The change-user row is never hidden.
        changeUser.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLoginTypeSelected(LOGIN_CHANGE_USER);
            }
            dismiss();
        });

        // The close icon dismisses without notifying the listener.
        loginTypeLayout.findViewById(R.id.mIvCloseDialog).setOnClickListener(view -> dismiss());
        setContentView(loginTypeLayout);
    }
}
