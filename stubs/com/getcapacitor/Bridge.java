/*
 * Stand-in for Capacitor's Bridge, which is not on Maven Central: holds the app's WebView.
 */
package com.getcapacitor;

import android.webkit.WebView;

public class Bridge {

  private final WebView webView;

  Bridge(WebView webView) {
    this.webView = webView;
  }

  public WebView getWebView() {
    return webView;
  }

  public void setWebViewClient(BridgeWebViewClient client) {
    webView.setWebViewClient(client);
  }
}
