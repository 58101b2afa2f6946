// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush): not served, and a push service that cannot be
// reached here. It keeps the stopped/resumed state, a registration id and the tags in the app's
// preferences, sends nothing, and delivers the notifications a test sends as the push service would.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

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

    /**
     * The sequence is ignored and no result comes back, unlike JPush, which reports the tag result
     * with that sequence to the app's receiver.
     */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        preferences(context).edit().putStringSet("tags", tags).apply();
    }

    /**
     * A notification reaching this device: unless push is stopped, the app's receivers of
     * ACTION_NOTIFICATION_RECEIVED get its text and its extras (a JSON object), as from the push service.
     */
    public static void deliverNotification(Context context, String alert, String extras) {
        if (isPushStopped(context)) {
            return;
        }
        context.sendBroadcast(new Intent(ACTION_NOTIFICATION_RECEIVED).setPackage(context.getPackageName())
                .putExtra(EXTRA_ALERT, alert).putExtra(EXTRA_EXTRA, extras));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
