/*
 * Hosts the app's web page in a Capacitor bridge activity and draws it edge to edge behind the
 * system bars, using one light page color for the window, the decor view and the web view's
 * parent. An insets listener on that parent pads the left, top and right sides. It reports the
 * bottom inset to the page as a CSS variable and, on API 30 and later, passes only bottom insets
 * down to children.
 */
package cn.braratix.yzyd;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, which creates the bridge and loads the plugins
        // registered so far.
        registerPlugin(ClientPlatformPlugin.class);
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // With false, content lays out under the status and navigation bars, so the listener below
        // must supply the spacing.
        WindowCompat.setDecorFitsSystemWindows(window, false);

        int pageBackgroundColor = Color.parseColor("#eff4f1");
        window.setBackgroundDrawable(new ColorDrawable(pageBackgroundColor));
        window.setStatusBarColor(pageBackgroundColor);
        window.setNavigationBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // This call exists from API 29; turning it off stops the system drawing a scrim behind
            // the transparent navigation bar.
            window.setNavigationBarContrastEnforced(false);
        }

        View decorView = window.getDecorView();
        decorView.setBackgroundColor(pageBackgroundColor);

        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(
            window,
            decorView
        );
        // Light bars mean dark icons, which stay readable on the light page color.
        controller.setAppearanceLightStatusBars(true);
        controller.setAppearanceLightNavigationBars(true);

        View rootView = (View) getBridge().getWebView().getParent();
        if (rootView != null) {
            rootView.setBackgroundColor(pageBackgroundColor);
        }

        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            Insets systemBars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() |
                WindowInsetsCompat.Type.displayCutout()
            );

            // Bottom padding stays zero so the page reaches under the navigation bar and uses the
            // --safe-bottom value instead.
            v.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                0
            );

            // Expose the bottom inset (in CSS pixels) to the web page as a CSS variable
            float density = getResources().getDisplayMetrics().density;
            // For example, a bottom inset of 63 px at density 2.625 gives 24.0, so the page
            // receives '24.0px'.
            float safeAreaBottom = systemBars.bottom / density;
            if (getBridge() != null && getBridge().getWebView() != null) {
                getBridge().getWebView().post(() ->
                    getBridge().getWebView().evaluateJavascript(
                        "if (document.documentElement) " +
                            "document.documentElement.style.setProperty('--safe-bottom', '" +
                            safeAreaBottom +
                            "px');",
                        null
                    )
                );
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return insets;
            }

            // Pass only the bottom insets on to children; the padding above covers the rest
            WindowInsetsCompat.Builder builder = new WindowInsetsCompat.Builder(insets);
            int[] types = new int[]{
                WindowInsetsCompat.Type.statusBars(),
                WindowInsetsCompat.Type.navigationBars(),
                WindowInsetsCompat.Type.captionBar(),
                WindowInsetsCompat.Type.displayCutout()
            };

            // Each type keeps only its bottom edge: status bars (0,72,0,0) become zero, while
            // navigation bars (0,0,0,63) pass unchanged.
            for (int type : types) {
                Insets typeInsets = insets.getInsets(type);
                builder.setInsets(type, Insets.of(0, 0, 0, typeInsets.bottom));
            }

            return builder.build();
        });
        // Requests an insets pass now so the listener runs at once.
        ViewCompat.requestApplyInsets(rootView);
    }
}
