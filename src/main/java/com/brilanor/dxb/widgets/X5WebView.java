/*
 * WebView from the X5 SDK set up for in-app browsing. It adds a thin horizontal progress bar as a
 * child, wires a page client, a chrome client and a download listener, and turns on JavaScript,
 * DOM storage, zoom and file access with caching off. URLs that do not start with http or ftp, and
 * all downloads, are handed to other apps through ACTION_VIEW intents. File-pick requests from
 * pages go to an optional FileChooserCallback, and the cookie helpers clear the SDK's cookie store
 * and refill it. The back key walks page history before falling through to default handling.
 */
package com.brilanor.dxb.widgets;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brilanor.dxb.R;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 腾讯X5加载网页
 */
public class X5WebView extends WebView {

    /**
     * Optional receiver for file-pick requests; while it is null, onShowFileChooser still returns
     * true without calling anything.
     */
    public FileChooserCallback fileChooserCallback;
    public final WebChromeClient chromeClient = new FileChooserChromeClient();
    public final WebViewClient viewClient = new WebViewClient() {

        /*
         * true：表示当系统识别出URL格式，由系统进行处理 false：表示不做处理，
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Prefix check: any URL starting with http (https included) or ftp loads in this view.
            // Any other URL is sent to an app that can view it, and returning true cancels the
            // load here whether or not such an app exists.
            if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                return false;
            }
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(view.getContext(), "手机还没有安装支持打开此网页的应用！", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // The second parameter holds the finished page's URL. getCookie is called with it and its
        // result is discarded, then the cookie store is persisted with CookieSyncManager before
        // API 21 and with flush from API 21 on.
        @Override
        public void onPageFinished(WebView view, String cookiesString) {
            // cookie同步到webview
            CookieManager cookieManager = CookieManager.getInstance();
            // 允许cookies写入
            cookieManager.setAcceptCookie(true);
            // 获取cookie
            cookieManager.getCookie(cookiesString);
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
            super.onPageFinished(view, cookiesString);
        }
    };
    /**
     * 下载链接交给外部应用打开
     */
    public DownloadListener downloadListener = (url, userAgent, contentDisposition, mimetype, contentLength) -> {
        // Only the URL is used: user agent, content disposition, MIME type and length are ignored,
        // and the receiving app does the fetching. When no app can handle the URL, a toast is
        // shown instead of an exception.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "手机还没有安装支持打开此网页的应用！", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * 进度条
     */
    public ProgressBar progressBar;

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化X5WebView
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void initView() {
        //清除水平滚动条，即左右滑动滚动条
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        //WebView添加子View，即进度条
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // 水平的样式{horizontal}
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));
        // Full width and 6 raw pixels tall, added as a child of this view.
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 6);
        addView(progressBar, progressParams);
        //配置X5WebView
        configureWebView();
    }

    /**
     * 同步一下cookie
     *
     * @param url    网站
     * @param cookie cookie信息
     */
    public void syncCookies(String url, String cookie) {
        //同步cookie信息
        //应用层代码同步
        CookieSyncManager.createInstance(getContext());
        // An empty or null url leaves the store untouched. Otherwise every existing cookie,
        // session or persistent, is removed first, so only the pairs from cookie remain. cookie is
        // split on ';' and each piece is set as one cookie for url, untrimmed: "a=1; b=2" sets
        // "a=1" and " b=2". cookie must be non-null whenever url is set.
        if (!TextUtils.isEmpty(url)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            String[] cookieArray = cookie.split(";");
            for (String c : cookieArray) {
                cookieManager.setCookie(url, c);
            }
            // The return value is unused; the store is then persisted through the same API-level
            // branch as onPageFinished.
            cookieManager.getCookie(url);
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        }
    }

    private void clearCookies() {
        // 清理cookie
        //应用层代码同步
        CookieSyncManager.createInstance(getContext());
        // Empties the whole cookie store for every site and persists that, using the same
        // API-level split as syncCookies.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 获取从第一个“.”开始的域名部分，如：.xxx.com
     *
     * @return 域名
     */
    public String extractDomain(String url) {
        String domain = "";
        int from = url.indexOf(".");
        if (from >= 0) {
            int end = url.indexOf("/", from);
            if (end >= 0) {
                domain = url.substring(from, end);
            } else {
                domain = url.substring(from);
            }
        }
        return domain;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void configureWebView() {
        chromeClient.onHideCustomView();
        //WebView相关设置
        setBackgroundColor(getResources().getColor(android.R.color.white));
        setWebViewClient(viewClient);
        setWebChromeClient(chromeClient);
        setDownloadListener(downloadListener);
        setClickable(true);
        // The listener always returns false, so touches still reach the WebView's own handling.
        setOnTouchListener((v, event) -> false);
        WebSettings webSettings = getSettings();
        //支持Javascript的设置，webView默认是不支持JS的。
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);// 显示放大缩小
        // 允许通过Javascript打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        //启用或禁止WebView访问文件数据
        webSettings.setAllowFileAccess(true);
        //设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //支持缩放
        webSettings.setSupportZoom(true);
        //其使用场景如下：当HTML中的meta元素存在时，将采用"use-wideviewport"和"initial-scale"中的值，
        // 此值中的“target-densitydpi”无效；
        // 当HTML中的meta元素不存在或在meta元素中未指定"use-wideviewport"时，则使用该参数。
        webSettings.setUseWideViewPort(true);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        //缓存类型
        // WebSettings - LOAD_DEFAULT : 根据cache-control决定是否从网络上取数据。目的是在保证实时性前提下尽量使用缓存，避免流量消耗。
        // WebSettings - LOAD_CACHE_ELSE_NETWORK：只要本地有，无论是否过期，或者no-cache，都使用缓存。
        // WebSettings - LOAD_NO_CACHE：不使用缓存，只从网络获取数据
        // WebSettings - LOAD_CACHE_ONLY：不使用网络，只读取本地缓存数据。
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 提高渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //不支持多窗口
        webSettings.setSupportMultipleWindows(false);
    }

    /**
     * 监听Android手机返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back consumes the key only when page history exists; on the first page it falls through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack()) {
                goBack();// 返回前一个页面
                return true;
            }
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Implemented by the host to open a picker. onFileChooser and onVideoChooser receive the
     * callback that must be handed the chosen URIs, while onOpenChooser receives nothing.
     */
    public static abstract interface FileChooserCallback {

        /**
         * 选择文件
         *
         * @param filePathCallback 回调对象
         */
        public void onFileChooser(ValueCallback<Uri[]> filePathCallback);

        /**
         * 选择视频
         *
         * @param filePathCallback 回调对象
         */
        public void onVideoChooser(ValueCallback<Uri[]> filePathCallback);

        /**
         * 打开文件选择器
         */
        public void onOpenChooser();
    }

    /**
     * Chrome client that routes page file-pick requests to fileChooserCallback and drives
     * progressBar from load progress.
     */
    public class FileChooserChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {

            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (fileChooserCallback != null) {
                if (acceptTypes != null) {
                    int videoCount = 0;
                    for (String acceptType : acceptTypes) {
                        if (!TextUtils.isEmpty(acceptType) && acceptType.contains("customvideo")) {
                            videoCount++;
                        }
                    }
                    if (videoCount > 0) {
                        fileChooserCallback.onVideoChooser(filePathCallback);
                    } else {
                        fileChooserCallback.onFileChooser(filePathCallback);
                    }
                } else {
                    fileChooserCallback.onFileChooser(filePathCallback);
                }
            }
            return true;
        }


        /**
         * openLegacyFileChooser and openChooserWithType pass straight to openChooser, which
         * ignores its callback and type and only calls onOpenChooser.
         */
        public void openLegacyFileChooser(ValueCallback<Uri> filePathCallback) {
            openChooser(filePathCallback, "");
        }

        public void openChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
            if (fileChooserCallback != null) {
                fileChooserCallback.onOpenChooser();
            }
        }

        public void openChooserWithType(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            openChooser(filePathCallback, acceptType);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is shown while progress is below 100 and hidden at exactly 100, so it
            // disappears once a page finishes loading.
            progressBar.setProgress(newProgress);
            if (progressBar != null && newProgress != 100) {
                progressBar.setVisibility(VISIBLE);
            } else if (progressBar != null) {
                progressBar.setVisibility(GONE);
            }
        }

    }

    /**
     * Sets visibility only until the next progress report, which sets it again.
     */
    public void setShowProgress(boolean visible) {
        if (visible) {
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(GONE);
        }
    }

    public void setFileChooserCallBack(FileChooserCallback callback) {
        fileChooserCallback = callback;
    }

}
