// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt.sdk): the served tbssdk downloads its
// core and reports to Tencent hosts; this one runs on the system android.webkit.WebView.
package com.tencent.smtt.sdk;

/** A result callback; X5's is the system one under its own name. */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
