// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush): not served, and a push service that cannot be
// reached here. It keeps the stopped/resumed state, a registration id and the tags in the app's
// preferences, and sends nothing.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.UUID;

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

    /** This device's id with the push service, made on first use. */
    public static String getRegistrationID(Context context) {
        String id = preferences(context).getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences(context).edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        preferences(context).edit().putStringSet("tags", tags).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
