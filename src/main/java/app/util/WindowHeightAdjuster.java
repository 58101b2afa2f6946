/*
 * Reads the visible window frame on each global layout pass and resizes the wrapped view only when
 * the frame's bottom has moved. The static hasNavigationBar answers from a framework boolean
 * resource, overridden by a system property read through reflection.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.reflect.Method;

/**
 * 窗口高度调整器
 * <p>
 * 布局变化时，将视图高度设为窗口可见区域的底部坐标
 */
public class WindowHeightAdjuster {
    public static void attach(View view) {
        // The caller needs no reference to the instance; the listener registered with the view
        // tree keeps it reachable.
        new WindowHeightAdjuster(view);
    }

    /* -------------------------------------------------------------- */

    /**
     * 判断当前设备是否有虚拟导航栏
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;

        Resources resources = context.getResources();

        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            hasNavigationBar = resources.getBoolean(resourceId);
        }

        Class<?> systemPropertiesClass;
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");

            Method get = systemPropertiesClass.getMethod("get", String.class);

            // A value of "1" means hardware keys and no bar, and "0" forces a bar. Any other
            // value, or a failed reflective call, keeps the resource value.
            String navBarOverride = (String) get.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception ignored) {
        }

        return hasNavigationBar;
    }

    /* -------------------------------------------------------------- */

    public final View view;
    public final ViewGroup.LayoutParams layoutParams;

    public int lastHeight;

    public WindowHeightAdjuster(View view) {
        this.view = view;

        ViewTreeObserver viewTreeObserver = this.view.getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateLayoutHeight();
            }
        });

        // This is read after the listener is registered. The listener runs only on a later layout
        // pass, by which time this field is set.
        layoutParams = this.view.getLayoutParams();
    }

    /**
     * 获取窗口可见区域的底部坐标
     */
    private int getVisibleBottom() {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        // This is a screen y coordinate, not a height; updateLayoutHeight uses it as the height
        // unchanged.
        return rect.bottom;
    }

    /**
     * 更新视图布局的高度
     */
    private void updateLayoutHeight() {
        int visibleBottom = getVisibleBottom();

        // lastHeight starts at 0, so the first pass writes unless the bottom is 0. If a keyboard
        // moves the bottom from 1920 to 1100, the height becomes 1100. The layout this triggers
        // sees 1100 again and stops, so no endless relayout loop follows.
        if (visibleBottom != lastHeight) {
            layoutParams.height = visibleBottom;
            this.view.requestLayout();
            lastHeight = visibleBottom;
        }
    }
}
