/*
 * Each load call adds one 512 KiB byte block to items, keeping it reachable while the maker is
 * referenced.
 */
package app.init.hook;

import android.content.Context;

public class ByteArrayLeak extends LeakMaker<ByteArrayLeak.ByteBlock> {

    @Override
    public void load(Context context) {
        items.add(new ByteBlock());//0.5*1024*1024 = 0.5M
    }

    public static class ByteBlock {
        final byte[] buffer = new byte[512 * 1024];
    }
}
