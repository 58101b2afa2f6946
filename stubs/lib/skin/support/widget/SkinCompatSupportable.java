/*
 * Stand-in for Android-skin-support 4.x (skin.support; published on JCenter only, so not served): a view
 * that re-reads its skinnable resources.
 */
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
