// Stand-in for the Umeng analytics SDK (com.umeng.umsdk:common): an analytics service that reports
// over the network, which is not allowed here. Events go nowhere; in debug mode they are logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static volatile boolean debug;

    private MobclickAgent() {
    }

    public static void setDebugMode(boolean enabled) {
        debug = enabled;
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
        if (debug) {
            Log.d("MobclickAgent", "event " + eventId + " " + attributes + " value " + value);
        }
    }
}
