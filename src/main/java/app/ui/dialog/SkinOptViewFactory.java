/*
 * Skin-support inflater hook that builds a SkinOptView wherever a layout uses the
 * com.mukesh.OtpView tag, so layouts get that subclass unchanged.
 */
package app.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.brilanor.dxb.widgets.SkinOptView;

import skin.support.app.SkinLayoutInflater;

public class SkinOptViewFactory implements SkinLayoutInflater {
    @Override
    public View createView(@NonNull Context context, String name, @NonNull AttributeSet attrs) {
        // Only this exact tag name matches; any other name returns null and is left to other
        // inflaters.
        switch (name) {
            //返回一个你自己的自定义View
            case "com.mukesh.OtpView":
                return new SkinOptView(context, attrs);
            default:
                return null;
        }
    }
}
