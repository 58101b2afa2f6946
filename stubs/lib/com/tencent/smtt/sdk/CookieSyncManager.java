// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt.sdk): the served tbssdk downloads its
// core and reports to Tencent hosts; this one runs on the system android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

/** Writes the cookie store to disk; on the system WebView that is CookieManager.flush(). */
public class CookieSyncManager {

    private static CookieSyncManager instance;

    private CookieSyncManager() {
    }

    /**
     * The context is ignored; the system cookie store needs none.
     */
    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called before CookieSyncManager::getInstance()");
        }
        return instance;
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
