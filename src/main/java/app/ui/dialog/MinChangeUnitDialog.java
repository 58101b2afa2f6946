/*
 * Shows a centered notice whose only button, mBtnModify, simply dismisses it; no callback reaches
 * the caller. The builder holds only a context, so the title and message keep the layout's own
 * text until setTitleAndSpannedContent or setTitleAndContent is called. Those setters work before
 * or after show(), because the view is inflated in the constructor.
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
import android.widget.TextView;

import com.brilanor.dxb.R;

import app.util.AppUtils;

public class MinChangeUnitDialog extends Dialog {
    private final Context context;
    private View view;

    private MinChangeUnitDialog(MinChangeUnitBuilder builder) {
        super(builder.getContext(builder), R.style.round_dialogs);
        this.context = builder.getContext(builder);
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        view = View.inflate(context, R.layout.dialog_min_change_unit, null);
        View mBtnModify = view.findViewById(R.id.mBtnModify);
        mBtnModify.setOnClickListener(v -> MinChangeUnitDialog.this.dismiss());
        // Back press and touches outside both close the notice; these flags are fixed here and
        // cannot be configured.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(view);
    }

    /**
     * Both setters write to the same two views. This one takes a Spanned so that styling in the
     * message is kept.
     */
    public void setTitleAndSpannedContent(String title, Spanned spannedContent) {
        TextView mDialogTitle = view.findViewById(R.id.mDialogTitle);
        mDialogTitle.setText(title);
        TextView tvContent = view.findViewById(R.id.tvDialogMinChangeUnitContent);
        tvContent.setText(spannedContent);
        view.invalidate();
    }

    public void setTitleAndContent(String title, String content) {
        TextView mDialogTitle = view.findViewById(R.id.mDialogTitle);
        mDialogTitle.setText(title);
        TextView tvContent = view.findViewById(R.id.tvDialogMinChangeUnitContent);
        tvContent.setText(content);
        view.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is centered and its width is the screen width minus dpToPx(64). Unlike
        // CommonRemindDialog, the window background is not made transparent here.
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = AppUtils.INSTANCE.getScreenWidth() - AppUtils.INSTANCE.dpToPx(64);
        getWindow().setAttributes(attributes);
    }


    public static class MinChangeUnitBuilder {
        private Context context;

        public MinChangeUnitBuilder() {
        }

        public MinChangeUnitBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public MinChangeUnitDialog build() {
            return new MinChangeUnitDialog(this);
        }

        public static Context getContext(MinChangeUnitBuilder builder) {
            return builder.context;
        }
    }
}
