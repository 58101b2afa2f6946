// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt.sdk): the served tbssdk downloads its
// core and reports to Tencent hosts; this one runs on the system android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.net.Uri;

/** Browser UI callbacks of a {@link WebView}. */
public class WebChromeClient {

    /** What a page's file input asks for. */
    public abstract static class FileChooserParams {

        public abstract String[] getAcceptTypes();
    }

    public void onHideCustomView() {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /** True if the app will answer {@code filePathCallback}; false cancels the file input. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }
}
