/*
 * Exposes postMessage to page JavaScript once this object is registered on a WebView, and forwards
 * each raw message string unchanged to the listener.
 */
package com.garnovel.paysdk.sdk;

import android.webkit.JavascriptInterface;

public class ZtoPayWebviewJsBridge {

    private WebSDKActivity.MyListener listener;

    public ZtoPayWebviewJsBridge(WebSDKActivity.MyListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        listener.callback(message);
    }
}
