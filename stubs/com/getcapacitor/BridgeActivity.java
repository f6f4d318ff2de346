/*
 * Stand-in for Capacitor's BridgeActivity, which is not on Maven Central: shows a WebView inside a
 * parent view and hands out its Bridge.
 */
package com.getcapacitor;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

public class BridgeActivity extends ComponentActivity {

  private Bridge bridge;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout parent = new FrameLayout(this);
    WebView webView = new WebView(this);
    parent.addView(webView);
    setContentView(parent);
    bridge = new Bridge(webView);
  }

  public Bridge getBridge() {
    return bridge;
  }
}
