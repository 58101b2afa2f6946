/*
 * Skin-support inflater hook that builds a SkinNestedScrollView wherever a layout uses the
 * androidx NestedScrollView tag, so layouts get that subclass without changing their XML.
 */
package app.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.brilanor.dxb.widgets.SkinNestedScrollView;

import skin.support.app.SkinLayoutInflater;

public class SkinNestedScrollViewFactory implements SkinLayoutInflater {
    @Override
    public View createView(@NonNull Context context, String name, @NonNull AttributeSet attrs) {
        // The name must match the fully qualified tag exactly; any other tag returns null and is
        // left to other inflaters.
        switch (name) {
            //返回一个你自己的自定义View
            case "androidx.core.widget.NestedScrollView":
                return new SkinNestedScrollView(context, attrs);
            default:
                return null;
        }
    }
}
