/*
 * Stand-in for Android-skin-support 4.x (skin.support; published on JCenter only, so not served): a
 * factory that may create the view for a layout tag.
 */
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public interface SkinLayoutInflater {
    /** The view for this tag, or null to leave it to the next inflater. */
    View createView(@NonNull Context context, String name, @NonNull AttributeSet attrs);
}
