/*
 * Each load call allocates one 1920×1080 ARGB_8888 bitmap and keeps it in items, so it stays
 * reachable as long as the maker does.
 */
package app.init.hook;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapLeak extends LeakMaker<Bitmap> {

    @Override
    public void load(Context context) {
        Bitmap bitmap =
                Bitmap.createBitmap(
                        1920,
                        1080,
                        Bitmap.Config.ARGB_8888);// 约8M = 1920*1080*4/1000000
        items.add(bitmap); // 泄漏


    }
}
