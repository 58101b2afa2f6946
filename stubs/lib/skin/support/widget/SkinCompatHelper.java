/*
 * Stand-in for Android-skin-support 4.x (skin.support; published on JCenter only, so not served): base
 * of the per-view skin helpers.
 */
package skin.support.widget;

public abstract class SkinCompatHelper {

    protected static final int INVALID_ID = 0;

    /** The id if a skin may replace it; INVALID_ID for none and for framework (android.R) resources. */
    public static int checkResourceId(int resId) {
        return (resId >>> 24) == 0x01 ? INVALID_ID : resId;
    }

    public abstract void applySkin();
}
