package com.brilanor.dxb.base;

import android.app.Activity;

import com.brilanor.dxb.base.common.BaseApplication;

import app.lifecycle.LifecycleCallbacksAdapter;
import app.lifecycle.LoginExpiryWatcher;
import app.util.ActivityCollector;

/**
 * The Application named in the manifest: knows the activity in front, keeps the login session
 * fresh (LoginExpiryWatcher) and closes the app.
 */
public class BaseApp extends BaseApplication {

    private static BaseApp instance;
    private Activity currentActivity;

    public static BaseApp getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance() returns null.
        instance = this;
        registerActivityLifecycleCallbacks(new LifecycleCallbacksAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Set on resume rather than create, so this holds the activity in front.
                currentActivity = activity;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is still the current one, so an
                // activity resumed later is kept.
                if (currentActivity == activity) currentActivity = null;
            }
        });
        registerActivityLifecycleCallbacks(LoginExpiryWatcher.Companion.getInstance());
    }

    /** Finishes every activity the app has open. */
    public void exitApp() {
        ActivityCollector.INSTANCE.finishAll();
    }
}
