// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt.sdk): the served tbssdk downloads its
// core and reports to Tencent hosts; this one runs on the system android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout holding a system WebView that fills it; the app's own children (a progress bar)
 * stack on top. The X5 clients get this view, not the inner one, in their callbacks.
 */
public class WebView extends FrameLayout {

    private final android.webkit.WebView view;
    private final WebSettings settings;

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        view = new android.webkit.WebView(context);
        settings = new WebSettings(view.getSettings());
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(WebViewClient client) {
        // In this stub, only shouldOverrideUrlLoading and onPageFinished reach the X5 client,
        // whereas the X5 SDK's WebView also passes on callbacks such as onPageStarted and
        // onReceivedError.
        view.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(android.webkit.WebView inner, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageFinished(android.webkit.WebView inner, String url) {
                client.onPageFinished(WebView.this, url);
            }
        });
    }

    public void setWebChromeClient(WebChromeClient client) {
        // Likewise, only these three chrome callbacks are forwarded here, while the SDK forwards
        // the rest as well, onReceivedTitle included.
        view.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }

            @Override
            public void onProgressChanged(android.webkit.WebView inner, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView inner, android.webkit.ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                WebChromeClient.FileChooserParams x5Params = new WebChromeClient.FileChooserParams() {
                    @Override
                    public String[] getAcceptTypes() {
                        return params.getAcceptTypes();
                    }
                };
                return client.onShowFileChooser(WebView.this, callback::onReceiveValue, x5Params);
            }
        });
    }

    public void setDownloadListener(DownloadListener listener) {
        view.setDownloadListener(listener::onDownloadStart);
    }

    public void addJavascriptInterface(Object object, String name) {
        view.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        view.loadUrl(url);
    }

    public String getUrl() {
        return view.getUrl();
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public void goBack() {
        view.goBack();
    }

    public void onPause() {
        view.onPause();
    }

    public void onResume() {
        view.onResume();
    }

    public void destroy() {
        removeView(view);
        view.destroy();
    }
}
