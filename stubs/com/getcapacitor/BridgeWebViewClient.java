/*
 * Stand-in for Capacitor's BridgeWebViewClient, which is not on Maven Central: a plain
 * WebViewClient made from a Bridge.
 */
package com.getcapacitor;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

  public BridgeWebViewClient(Bridge bridge) { }
}
