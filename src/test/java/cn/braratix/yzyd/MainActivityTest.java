/*
 * Robolectric tests that launch MainActivity with a fake WebView package and the shadowed service
 * worker controller. They check three things: the page background and light system bars, how
 * window insets are split between parent padding and a CSS variable, and a full JavaScript bridge
 * round trip to the ClientPlatform plugin. setUp runs before each test, so every test gets a
 * freshly built activity and its bridge WebView.
 */
package cn.braratix.yzyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.getcapacitor.MessageHandler;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServiceWorkerController.class)
public class MainActivityTest {

    /**
     * Both the decor view and the WebView's parent must carry exactly this colour as a
     * ColorDrawable, or the casts and comparisons below fail.
     */
    private static final int PAGE_BACKGROUND = Color.parseColor("#eff4f1");

    private MainActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        // The WebView package is registered before the activity is built, so anything that asks
        // for the current WebView package during bridge setup gets an answer.
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "120.0.0.0";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        // setup() drives the activity through create, start and resume, so the bridge and its
        // WebView exist by the next line.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.getBridge().getWebView();
    }

    @Test
    public void launchPaintsThePageAndLoadsItInTheBridge() {
        View parent = (View) webView.getParent();
        View decorView = activity.getWindow().getDecorView();
        assertEquals(PAGE_BACKGROUND, ((ColorDrawable) decorView.getBackground()).getColor());
        assertEquals(PAGE_BACKGROUND, ((ColorDrawable) parent.getBackground()).getColor());
        WindowInsetsControllerCompat controller =
            new WindowInsetsControllerCompat(activity.getWindow(), decorView);
        assertTrue(controller.isAppearanceLightStatusBars());
        assertTrue(controller.isAppearanceLightNavigationBars());
        assertEquals("https://localhost", webView.getUrl());
        assertNotNull(activity.getBridge().getPlugin("ClientPlatform"));
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void insetsPadTheParentReportTheBottomAndPassOnlyBottomEdges() {
        View parent = (View) webView.getParent();
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 72, 0, 0))
            .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 63))
            .build();

        // The 72 px status bar inset ends up as top padding, and the status bar insets are
        // consumed to NONE in what is passed on. Only the bottom navigation inset reaches the
        // children.
        WindowInsetsCompat passedOn = ViewCompat.dispatchApplyWindowInsets(parent, insets);
        // Any work posted to the main looper runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(0, 72, 0, 0), Arrays.asList(parent.getPaddingLeft(),
            parent.getPaddingTop(), parent.getPaddingRight(), parent.getPaddingBottom()));
        assertEquals(
            "if (document.documentElement) document.documentElement.style.setProperty('--safe-bottom', '24.0px');",
            shadowOf(webView).getLastEvaluatedJavascript()
        );
        assertEquals(Insets.NONE, passedOn.getInsets(WindowInsetsCompat.Type.statusBars()));
        assertEquals(Insets.of(0, 0, 0, 63), passedOn.getInsets(WindowInsetsCompat.Type.navigationBars()));
    }

    @Test
    public void pageCallToClientPlatformAnswersAndroid() {
        ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage(
            "{\"callbackId\":\"7\",\"pluginId\":\"ClientPlatform\",\"methodName\":\"getPlatform\",\"options\":{}}"
        );
        // Every looper is idled so the queued call is processed wherever it was posted. The main
        // looper is then idled again to run work those steps posted back.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        // The answer is passed as the failure message, so a failing run shows the JavaScript that
        // was actually evaluated.
        assertTrue(answer, answer.contains("\"callbackId\":\"7\"") && answer.contains("\"platform\":\"android\""));
    }
}
