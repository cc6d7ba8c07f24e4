/*
 * Callback contract that receives an X5 WebView to apply settings to.
 */
package com.pelritia.web;

import com.tencent.smtt.sdk.WebView;

public interface ATRNX5WebViewConfig {
    void configWebView(WebView webview);
}
