/*
 * Keeps the status bar coloured like the loaded web page, and routes back presses and incoming
 * https links into the Capacitor WebView. On create, fitStatusBar finds the WebView's parent, pads
 * it below the status bar and cutout, and paints it white. After every page load, BAR_JS reads the
 * page colour, parseCss turns it into an int and setBar paints it. Back presses walk WebView
 * history before leaving. openLink runs on a cold start and from onNewIntent, and loads only https
 * links whose host is ROOT or a subdomain of it.
 */
package com.valberex.ph;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.BridgeWebViewClient;

public class MainActivity extends BridgeActivity {

  // Status bar colour (white) used until the page reports its own colour via
  // <meta name="theme-color"> or its background.
  private static final int DEFAULT_BAR = 0xFFFFFFFF;
  /**
   * The WebView's parent, set by fitStatusBar; until it is set, setBar does nothing.
   */
  private View host;

  // Set the status bar to a colour and flip the icons so they stay visible
  // whether the bar is dark or light.
  void setBar(int color) {
    if (host == null) return;
    host.setBackgroundColor(color);
    getWindow().setStatusBarColor(color);
    // Weighted brightness from 0 to 1: white gives 1.0, so the bar gets dark icons, while pure red
    // gives about 0.3, so it gets light icons.
    double luma = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
    WindowInsetsControllerCompat controller =
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
    controller.setAppearanceLightStatusBars(luma > 0.6);
  }

  void fitStatusBar() {
    if (getBridge() == null) return;
    host = (View) getBridge().getWebView().getParent();
    if (host == null) return;
    setBar(DEFAULT_BAR);
    final int mask = WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.displayCutout();
    ViewCompat.setOnApplyWindowInsetsListener(host, (v, insets) -> {
      Insets bars = insets.getInsets(mask);
      // Padding the host by the bar height keeps web content below the status bar and cutout.
      v.setPadding(0, bars.top, 0, 0);
      // Passes the insets on with the top zeroed, so the WebView does not add the same offset
      // again; the sides and bottom are unchanged.
      return new WindowInsetsCompat.Builder(insets)
          .setInsets(mask, Insets.of(bars.left, 0, bars.right, bars.bottom))
          .build();
    });
    // Asks for a fresh inset pass so the listener runs for the current window.
    ViewCompat.requestApplyInsets(host);
  }

  /**
   * Returns the theme-color meta content, or else the body's computed background, or else an empty
   * string.
   */
  static final String BAR_JS =
    "(function(){var m=document.querySelector('meta[name=theme-color]');var c=m&&m.content;" +
    "if(!c){c=getComputedStyle(document.body||document.documentElement).backgroundColor;}" +
    "return c||'';})()";

  // Parse the string our BAR_JS returns (a CSS color as hex or rgb()).
  static int parseCss(String v) {
    if (v == null) return DEFAULT_BAR;
    // evaluateJavascript hands back a JSON-encoded value, so the quotes around the string are
    // stripped.
    v = v.replace("\"", "").trim();
    try {
      if (v.startsWith("#")) {
        // Expands short hex, e.g. #abc becomes #aabbcc.
        if (v.length() == 4) v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
        // Keeps at most #rrggbb, dropping any trailing alpha digits.
        return Color.parseColor(v.substring(0, Math.min(v.length(), 7)));
      }
      if (v.startsWith("rgb")) {
        String[] p = v.substring(v.indexOf('(') + 1, v.indexOf(')')).split(",");
        // A fully transparent rgba, such as the common rgba(0, 0, 0, 0) background, falls back to
        // white; any other alpha is ignored.
        if (p.length == 4 && Double.parseDouble(p[3].trim()) == 0) return DEFAULT_BAR;
        return Color.rgb(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
      }
    } catch (Exception ignored) { }
    return DEFAULT_BAR;
  }

  // After each page load, recolour the status bar to match the page.
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    fitStatusBar();
    if (getBridge() != null) {
      getBridge().setWebViewClient(new BridgeWebViewClient(getBridge()) {
        @Override
        public void onPageFinished(WebView view, String url) {
          super.onPageFinished(view, url);
          // The result arrives on the UI thread, so setBar can touch views directly.
          view.evaluateJavascript(BAR_JS, v -> setBar(parseCss(v)));
        }
      });
    }
    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        WebView webView = getBridge() != null ? getBridge().getWebView() : null;
        if (webView != null && webView.canGoBack()) {
          webView.goBack();
        } else {
          // Nothing left in WebView history: hand back to the system, then re-enable so back
          // walks history again if the task was only moved to the back.
          setEnabled(false);
          getOnBackPressedDispatcher().onBackPressed();
          setEnabled(true);
        }
      }
    });
    // Only on a cold start: onNewIntent below handles links that arrive while
    // the app is already running.
    if (savedInstanceState == null) openLink(getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    openLink(intent);
  }

  // App Links: load a tapped https link on our own domain (or one of its
  // subdomains) in the WebView.
  private void openLink(Intent intent) {
    if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) return;
    Uri data = intent.getData();
    if (data == null || data.getHost() == null || !"https".equals(data.getScheme())) return;
    String host = data.getHost().toLowerCase();
    // The dot prefix means a host only counts as a subdomain at a label boundary.
    if (!host.equals(ROOT) && !host.endsWith("." + ROOT)) return; // only ever ours
    final String url = data.toString();
    WebView webView = getBridge() != null ? getBridge().getWebView() : null;
    if (webView == null) return;
    // Posting runs the load from the view's message queue rather than inside the intent handler.
    webView.post(() -> webView.loadUrl(url));
  }

  /**
   * Compared against the lowercased link host, so it must stay lowercase.
   */
  private static final String ROOT = "shopfront.example";
}
