/*
 * Each load call decodes a 512 KiB byte array with the default charset and keeps the resulting
 * string in items.
 */
package app.init.hook;

import android.content.Context;

public class StringLeak extends LeakMaker<String> {
    @Override
    public void load(Context context) {
        String leakStr = new String(new byte[512 * 1024]);
        items.add(leakStr);//泄漏
    }
}
