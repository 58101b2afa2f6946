/*
 * Advert dialog that loads a remote image and opens its link in WebActivity when tapped,
 * implementing ShowableDialog so DialogQueue can schedule it. dismissWithResult stores its flag
 * before dismissing so the dismiss listener can report it. The queue reads true as displaced and
 * false as finished.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brilanor.dxb.R;
import com.brilanor.dxb.ui.activity.WebActivity;

import app.util.AppUtils;
import app.util.ImageLoader;
import app.dialog.queue.DismissListener;
import app.dialog.queue.ShowListener;
import app.dialog.queue.ShowableDialog;

public class ImageAdDialog extends Dialog implements ShowableDialog {

    private final Context context;
    private final String linkUrl;
    private final String imageUrl;
    /**
     * Starts false; a dismissal that does not go through dismissWithResult reports whatever value
     * was stored last.
     */
    private boolean dismissResult;

    public ImageAdDialog(Context context, String link, String image) {
        super(context, R.style.round_dialogs);
        this.context = context;
        this.linkUrl = link;
        this.imageUrl = image;
    }

    @Override
    public boolean canBeShown() {
        // Always true, so the queue never holds this dialog back.
        return true;
    }

    /**
     * @Description 移除Dialog
     */
    @Override
    public void dismissWithResult(boolean result) {
        dismissResult = result;
        super.dismiss();
    }

    /**
     * @return boolean
     * @Description 调用系统默认的isShowing 方法处理
     */
    @Override
    public boolean isDialogShowing() {
        return super.isShowing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_dialog);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            int width = AppUtils.INSTANCE.getScreenWidth();
            int round = AppUtils.INSTANCE.dpToPx(90);//左右边距各45
            layoutParams.width = width - round;
            dialogWindow.setAttributes(layoutParams);
        }

        ImageView imageView = findViewById(R.id.advert_iv);
        ImageView closeIv = findViewById(R.id.advert_iv_close);
        ImageLoader.INSTANCE.loadImage(context, imageUrl, imageView);

        imageView.setOnClickListener(v -> {
            WebActivity.Companion.start(context, "", linkUrl, true);
            // Tapping the image or the close icon both end with false, so the queue drops this
            // entry and tries the next.
            dismissWithResult(false);
        });
        closeIv.setOnClickListener(view -> dismissWithResult(false));
    }

    @Override
    public void setOnDismissListener(final DismissListener listener) {
        // The cast selects Dialog's own setOnDismissListener rather than recursing into this
        // overload; each call replaces the previous listener.
        this.setOnDismissListener((DialogInterface.OnDismissListener) dialog -> {
            listener.onDismiss(dismissResult);
        });
    }

    @Override
    public void setOnShowListener(final ShowListener listener) {
        // A one-argument lambda fits only DialogInterface.OnShowListener, so this calls Dialog's
        // version, not itself.
        this.setOnShowListener(dialog -> {
            listener.onShow();
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
