// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush): not served, and a push service that cannot be
// reached here. It keeps only the stopped/resumed state, in the app's preferences, and sends nothing.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

    private static final String STOPPED = "stopped";

    private JPushInterface() {
    }

    public static boolean isPushStopped(Context context) {
        return preferences(context).getBoolean(STOPPED, false);
    }

    public static void stopPush(Context context) {
        preferences(context).edit().putBoolean(STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        preferences(context).edit().putBoolean(STOPPED, false).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
