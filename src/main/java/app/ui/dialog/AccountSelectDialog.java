/*
 * Shows a bottom sheet for picking one of up to three fund accounts and reports the chosen bean to
 * a listener. The constructor inflates the layout and calls bindAccounts. bindAccounts sets which
 * rows show from the list size, sorts each bean into the hk, a or t0 slot by isT0 and exchange
 * code, and wires row taps that update selectedAccount. onCreate only styles the window. The
 * switch button hands selectedAccount to the listener and dismisses.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilanor.dxb.R;
import com.brilanor.dxb.base.net.data.FundListBean;

import app.util.AppUtils;

import java.util.ArrayList;

public class AccountSelectDialog extends Dialog {

    private final Context context;
    private final ArrayList<FundListBean> accounts;
    private final AccountSelectListener listener;
    /**
     * selectedAccount starts as the bean that arrives checked and then follows row taps. Each of
     * the three slots keeps the last bean of its kind met in the list.
     */
    private FundListBean selectedAccount;
    private FundListBean aAccount, hkAccount, t0Account;
    /**
     * Set in initView before bindAccounts runs, because bindAccounts finds every row view inside
     * it.
     */
    private View contentView;


    public AccountSelectDialog(Context context, ArrayList<FundListBean> accounts, AccountSelectListener listener) {
        super(context);
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;
        // Runs in the constructor, so content and row bindings exist before show(); onCreate later
        // only adjusts the window.
        initView();
    }

    /**
     * Receives selectedAccount on switch. That value is null when no bean came in checked and no
     * row was tapped.
     */
    public interface AccountSelectListener {
        void onAccountSelected(FundListBean account);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Anchors the sheet at the bottom and uses the menu animation. The cleared background lets
        // the layout's own background show. The width stretches to the full screen width reported
        // by AppUtils.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menu_dialog_ainm);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = AppUtils.INSTANCE.getScreenWidth();
        window.setAttributes(lp);
    }


    private void initView() {
        contentView = View.inflate(context, R.layout.dialog_choose_account, null);
        ImageView closeButton = contentView.findViewById(R.id.mIvCloseDialog);
        // Closing this way never calls the listener.
        closeButton.setOnClickListener(v -> dismiss());

        bindAccounts(accounts);
        // Must come before setContentView, which would otherwise make the feature request throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
    }


    /**
     * Row visibility depends only on list size. One bean shows just its own row with no dividers.
     * Two beans show the hk and a rows with one divider. Any other size shows all three rows and
     * both dividers.
     */
    public void bindAccounts(ArrayList<FundListBean> accounts) {

        RelativeLayout hkAccountLayout = contentView.findViewById(R.id.mRlHkAccount);
        TextView hkAccountName = contentView.findViewById(R.id.mTvHkAccountName);
        TextView hkAccountCode = contentView.findViewById(R.id.mTvHkAccountCode);
        RadioButton hkAccountRadioBtn = contentView.findViewById(R.id.mCbHkAccount);

        RelativeLayout aAccountLayout = contentView.findViewById(R.id.mRlAAccount);
        TextView aAccountName = contentView.findViewById(R.id.mTvAAccountName);
        TextView aAccountCode = contentView.findViewById(R.id.mTvAAccountCode);
        RadioButton aAccountRadioBtn = contentView.findViewById(R.id.mCbAAccount);

        RelativeLayout t0AcountLayout = contentView.findViewById(R.id.mRlT0Account);
        TextView t0AccountName = contentView.findViewById(R.id.mTvT0AccountName);
        TextView t0AccountCode = contentView.findViewById(R.id.mTvT0AccountCode);
        RadioButton t0AccountRadioBtn = contentView.findViewById(R.id.mCbT0Account);

        View mLine1 = contentView.findViewById(R.id.mViewLine);
        View mLine2 = contentView.findViewById(R.id.mViewLine2);

        if (accounts.size() == 1) {
            // Marks the lone bean checked on the caller's object, so the loop below selects it and
            // its radio button starts checked.
            accounts.get(0).setChecked(true);
            mLine1.setVisibility(View.GONE);
            mLine2.setVisibility(View.GONE);
            t0AcountLayout.setVisibility(View.GONE);

            // Exchange "K" puts a lone bean in the hk row; any other code, null included, shows
            // the a row.
            if ("K".equals(accounts.get(0).getSecurityExchange())) {
                hkAccountLayout.setVisibility(View.VISIBLE);
                aAccountLayout.setVisibility(View.GONE);
            } else {
                aAccountLayout.setVisibility(View.VISIBLE);
                hkAccountLayout.setVisibility(View.GONE);
            }
        } else if (accounts.size() == 2) {
            hkAccountLayout.setVisibility(View.VISIBLE);
            aAccountLayout.setVisibility(View.VISIBLE);
            mLine1.setVisibility(View.VISIBLE);
            mLine2.setVisibility(View.GONE);
            t0AcountLayout.setVisibility(View.GONE);

        } else {
            // 有 t0 账户
            hkAccountLayout.setVisibility(View.VISIBLE);
            aAccountLayout.setVisibility(View.VISIBLE);
            t0AcountLayout.setVisibility(View.VISIBLE);
            mLine1.setVisibility(View.VISIBLE);
            mLine2.setVisibility(View.VISIBLE);
        }

        // isT0 is tested before the exchange code. A later bean of the same kind overwrites the
        // slot, and the last checked bean becomes selectedAccount. Example: [hk bean checked, t0
        // bean] fills hkAccount and t0Account and selects the hk bean.
        for (FundListBean accountItem : accounts) {
            if (accountItem.getChecked()) {
                selectedAccount = accountItem;
            }
            if (accountItem.isT0()) {
                t0Account = accountItem;
            } else if ("K".equals(accountItem.getSecurityExchange())) {
                hkAccount = accountItem;
            } else {
                aAccount = accountItem;
            }
        }

        // A filled slot copies name, code and checked flag into its row and makes the row
        // tappable. An empty slot leaves its row's views unchanged and untappable.
        if (hkAccount != null) {
            hkAccountName.setText(hkAccount.getShowName());
            hkAccountCode.setText(hkAccount.getFundCode());
            hkAccountRadioBtn.setChecked(hkAccount.getChecked());
            hkAccountLayout.setOnClickListener(v -> {
                // Tapping a row checks its own radio button and clears the others, since no
                // group is shown enforcing one choice.
                hkAccountRadioBtn.setChecked(true);
                aAccountRadioBtn.setChecked(false);
                t0AccountRadioBtn.setChecked(false);
                selectedAccount = hkAccount;
            });

        }
        if (aAccount != null) {
            aAccountName.setText(aAccount.getShowName());
            aAccountCode.setText(aAccount.getFundCode());
            aAccountRadioBtn.setChecked(aAccount.getChecked());
            aAccountLayout.setOnClickListener(v -> {
                aAccountRadioBtn.setChecked(true);
                hkAccountRadioBtn.setChecked(false);
                t0AccountRadioBtn.setChecked(false);
                selectedAccount = aAccount;
            });
        }
        if (t0Account != null) {
            t0AccountName.setText(t0Account.getShowName());
            t0AccountCode.setText(t0Account.getFundCode());
            t0AccountRadioBtn.setChecked(t0Account.getChecked());
            t0AcountLayout.setOnClickListener(v -> {
                t0AccountRadioBtn.setChecked(true);
                hkAccountRadioBtn.setChecked(false);
                aAccountRadioBtn.setChecked(false);
                selectedAccount = t0Account;
            });
        }

        Button switchButton = contentView.findViewById(R.id.mSwitchBtn);
        // Sends the current selection, possibly null, then dismisses. With a null listener it only
        // dismisses.
        switchButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAccountSelected(selectedAccount);
            }
            dismiss();
        });
    }

}
