// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt.sdk): the served tbssdk downloads its
// core and reports to Tencent hosts; this one runs on the system android.webkit.WebView.
package com.tencent.smtt.sdk;

/** Page navigation callbacks of a {@link WebView}. */
public class WebViewClient {

    /** True if the app handled {@code url} itself; false lets the WebView load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
