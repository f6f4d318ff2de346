/*
 * Robolectric tests of MainActivity's behaviour: window-inset padding, a status-bar colour that
 * follows the page, back navigation, CSS colour parsing and loading of app links. The helpers
 * reach the WebView through the activity's bridge. They read the bar colour from the background of
 * the WebView's parent view and the icon style from the insets controller. Each test builds the
 * activity with setup(), so it is created, started and resumed before any assertion.
 */
package com.valberex.ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private static Intent link(String url) {
    return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
  }

  private static WebView webView(MainActivity activity) {
    return activity.getBridge().getWebView();
  }

  private static View host(MainActivity activity) {
    return (View) webView(activity).getParent();
  }

  private static int barColor(MainActivity activity) {
    return ((ColorDrawable) host(activity).getBackground()).getColor();
  }

  private static boolean darkIcons(MainActivity activity) {
    return WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
        .isAppearanceLightStatusBars();
  }

  private static String loaded(MainActivity activity) {
    // Drain the main looper first so that any posted loadUrl call has run before the last URL is
    // read.
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(webView(activity)).getLastLoadedUrl();
  }

  @Test
  public void startPadsParentBelowStatusBarAndCutout() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
        .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 60, 0, 0))
        .setInsets(WindowInsetsCompat.Type.displayCutout(), Insets.of(10, 80, 20, 30))
        .build();
    // Status bars give a top of 60 and the cutout a top of 80, so the expected padding is 80. The
    // returned insets keep the cutout's left 10, right 20 and bottom 30 with the top cleared.
    Insets passed = ViewCompat.dispatchApplyWindowInsets(host(activity), insets)
        .getInsets(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.displayCutout());
    assertEquals(80, host(activity).getPaddingTop());
    assertEquals(Insets.of(10, 0, 20, 30), passed);
    // Before any page has loaded, the bar is expected to be opaque white with dark icons.
    assertEquals(0xFFFFFFFF, barColor(activity));
    assertTrue(darkIcons(activity));
  }

  @Test
  public void barFollowsPageAfterLoad() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ShadowWebView page = shadowOf(webView(activity));
    // This makes the shadow run the client's page callbacks when loadUrl is called, so it must be
    // set before the load.
    page.performSuccessfulPageLoadClientCallbacks();
    webView(activity).loadUrl("https://shopfront.example/");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(MainActivity.BAR_JS, page.getLastEvaluatedJavascript());
    // Answer with a JSON-quoted string, the form evaluateJavascript results take. This mid-blue is
    // expected to turn dark icons off.
    page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"#1e90ff\"");
    assertEquals(0xFF1E90FF, barColor(activity));
    assertFalse(darkIcons(activity));
  }

  @Test
  public void backWalksHistoryThenLeaves() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ShadowWebView page = shadowOf(webView(activity));
    page.pushEntryToHistory("https://shopfront.example/a");
    page.pushEntryToHistory("https://shopfront.example/b");
    // With two history entries the first back press goes back one page. The second finds no
    // history left and finishes.
    activity.onBackPressed();
    assertEquals(1, page.getGoBackInvocations());
    assertFalse(activity.isFinishing());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
    // On Android 12+ the task only moves to the back; on return, back walks history again.
    page.pushEntryToHistory("https://shopfront.example/c");
    activity.onBackPressed();
    assertEquals(2, page.getGoBackInvocations());
  }

  @Test
  public void parseCssRules() {
    // Three-digit hex doubles each digit, so abc becomes AABBCC.
    assertEquals(0xFFAABBCC, MainActivity.parseCss("\"#abc\""));
    // Eight-digit hex and rgba both drop alpha and give an opaque colour.
    assertEquals(0xFF112233, MainActivity.parseCss("\"#11223380\""));
    assertEquals(0xFF0A141E, MainActivity.parseCss("\"rgb(10, 20, 30)\""));
    assertEquals(0xFF0A141E, MainActivity.parseCss("\"rgba(10, 20, 30, 0.5)\""));
    // A fully transparent colour, null and unparsable text all fall back to opaque white.
    assertEquals(0xFFFFFFFF, MainActivity.parseCss("\"rgba(0, 0, 0, 0)\""));
    assertEquals(0xFFFFFFFF, MainActivity.parseCss(null));
    assertEquals(0xFFFFFFFF, MainActivity.parseCss("\"rgb(oops)\""));
  }

  @Test
  public void appLinksOpenOnColdStartAndWhileRunning() {
    ActivityController<MainActivity> app =
        Robolectric.buildActivity(MainActivity.class, link("https://m.shopfront.example/p/1")).setup();
    // The manifest must route a browsable link on the bare host to MainActivity.
    assertEquals(MainActivity.class.getName(), app.get().getPackageManager()
        .resolveActivity(link("https://shopfront.example/"), 0).activityInfo.name);
    assertEquals("https://m.shopfront.example/p/1", loaded(app.get()));
    // newIntent delivers a link to the already running activity, which must load it.
    app.newIntent(link("https://shopfront.example/cart"));
    assertEquals("https://shopfront.example/cart", loaded(app.get()));
  }

  @Test
  public void foreignLinksLoadNothing() {
    ActivityController<MainActivity> app =
        Robolectric.buildActivity(MainActivity.class, link("http://shopfront.example/")).setup();
    app.newIntent(link("https://evilshopfront.example/"));
    assertNull(loaded(app.get()));
  }
}
