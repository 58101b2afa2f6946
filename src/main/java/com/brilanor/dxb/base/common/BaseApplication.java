package com.brilanor.dxb.base.common;

import android.app.Application;
import android.content.Context;

import com.brilanor.dxb.ui.kchart.util.UiUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

import app.constants.AppConfig;
import app.net.dns.HttpDnsResolver;
import app.util.DisplayUtil;

/**
 * The app's Application: keeps the application context and the session times the screens read.
 */
public class BaseApplication extends Application {

    public static Context context;
    /**
     * Both are set in onCreate to the Application itself, so they outlive every activity. They are
     * null before onCreate runs.
     */
    public static Context appContext;
    /** When the trade password was last verified; AppUtils.isWithinHalfHour() keeps it for 30 minutes. */
    public static long startTime;
    /** When a login screen was last opened; AppUtils.gotoLogin() opens one at most every 5 s. */
    public static long backgroundTime;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setStartTime(long time) {
        startTime = time;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        appContext = this;
        // These run before anything that reads them; MMKV must be initialized before any MMKV
        // instance is used.
        UiUtils.initUtils(this);
        MMKV.initialize(this);
        // before the OkHttp client is built: it logs bodies only when the app is debuggable
        DisplayUtil.INSTANCE.initDebuggable(this);
        // before the first request builds the OkHttp client, which resolves through it
        ArrayList<String> hosts = new ArrayList<>();
        hosts.add(AppConfig.PROD_HOST);
        HttpDnsResolver.init(this, hosts);
    }
}
