/*
 * Stand-in for Android-skin-support 4.x (skin.support; published on JCenter only, so not served):
 * resources as the current skin has them. No skin packages are loaded by this app, so these are the
 * app's own resources.
 */
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class SkinCompatResources {

    private SkinCompatResources() {
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
