/*
 * Shows the bundled open-source notices on a screen with a collapsing toolbar. onCreate builds the
 * app bar and window colors, then puts a LicenseFragment into the container. The fragment inflates
 * a layout holding a WebView in onCreateView. In onActivityCreated it reads the NOTICE asset,
 * wraps it in a preformatted HTML page tinted with the theme's text color, and loads it. onDestroy
 * tears the WebView down, and the Up button closes the activity.
 */
package com.sec.android.mimage.photoretouching;

import util.MathUtils;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import utils.CompatUtils;
import util.DensityUtils;

public class OpenSourceLicenseActivity extends AppCompatActivity {

    public static class LicenseFragment extends Fragment {
        public WebView webView;

        /**
         * Returns the NOTICE asset decoded as UTF-8, with a newline placed before each line rather
         * than after it, so lines "A" and "B" give "\nA\nB". If the asset can't be opened or read,
         * the error is logged and whatever was read so far is returned; that is an empty string
         * when opening fails.
         */
        public final String readNoticeText() {
            StringBuilder sb = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("NOTICE"), StandardCharsets.UTF_8))) {
                String line = br.readLine();
                while (line != null) {
                    sb.append('\n');
                    sb.append(line);
                    line = br.readLine();
                }
            } catch (IOException e) {
                MathUtils.logError("readTextFromAsset: ", e, "OpenSourceLicenseActivity");
            }
            return sb.toString();
        }

        @Override
        public final void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            try{
                // webView is assigned in onCreateView, which the fragment lifecycle runs before
                // this callback; when no view was found, nothing is loaded or configured.
                if(webView != null) {
                    // CSS color as #rrggbb, zero-padded to six hex digits
                    final String color = String.format("#%06x", ContextCompat.getColor(requireContext(), R.color.sesl3_list_primary_text_color) & 0xFFFFFF);
                    // The color is joined into the format template before formatting, while the
                    // notice goes in as the single %s argument; the String[] is passed as the
                    // varargs array itself.
                    final String base = String.format("<html><head></head><meta name='viewport' content='width=device-width, user-scalable=yes'/><body style='color: " + color + ";'><pre>%s</pre></body></html>", new String[]{readNoticeText()});
                    // URLEncoder turns spaces into '+', which a data URL does not read back as a
                    // space, so each '+' is rewritten to %20 to keep spaces from showing as plus
                    // signs.
                    String data = URLEncoder.encode(base, "utf-8").replaceAll("\\+", "%20");
                    webView.loadData(data, "text/html", "utf-8");
                    webView.setBackgroundColor(getResources().getColor(R.color.os_license_webview_bg_color, null));
                    WebSettings settings = webView.getSettings();
                    // Wide viewport with overview mode fits the page to the screen width, and
                    // pinch zoom stays on while the on-screen zoom buttons are hidden.
                    settings.setUseWideViewPort(true);
                    settings.setSupportZoom(true);
                    settings.setBuiltInZoomControls(true);
                    settings.setDisplayZoomControls(false);
                    settings.setLoadWithOverviewMode(true);
                    settings.setDefaultFontSize(13);
                }
            }catch(UnsupportedEncodingException e) {
                Log.e("OpenSourceLicenseActivity", "onActivityCreated: " + e);
            }
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.sec_os_license_webview, container, false);
            webView = view.findViewById(R.id.openSourceLicenseView);
            return view;
        }

        @Override
        public final void onDestroy() {
            // Child views are removed before the WebView is destroyed, and the field is cleared so
            // nothing later in the fragment reaches the destroyed view.
            super.onDestroy();
            WebView view = webView;
            if (view != null) {
                view.removeAllViews();
                webView.destroy();
                webView = null;
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reapplies the window colors after a configuration change, the same call onCreate makes
        // last.
        DensityUtils.applyWindowColors(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sec_os_license_main);
        setTitle(getString(R.string.str_opensource_license));
        AppBarLayout appBarLayout = findViewById(R.id.os_license_appBarLayout);
        CollapsingToolbarLayout collapsingToolBarLayout = findViewById(R.id.os_license_collapsingToolBar);
        Toolbar mToolbar = findViewById(R.id.os_license_toolbar);
        // The same title goes on the collapsing layout, the toolbar and the activity, so it shows
        // whether the bar is expanded or collapsed.
        collapsingToolBarLayout.setTitle(getString(R.string.str_opensource_license));
        mToolbar.setTitle(getString(R.string.str_opensource_license));
        collapsingToolBarLayout.setBackgroundColor(getApplicationContext().getColor(R.color.simplified_background));
        mToolbar.setBackgroundColor(getApplicationContext().getColor(R.color.simplified_background));
        appBarLayout.setBackgroundColor(getApplicationContext().getColor(R.color.simplified_background));
        // The toolbar must become the support action bar before getSupportActionBar is called, or
        // that call returns null and enabling Up fails.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.main_screen_background_color));
        CompatUtils.applyWindowStyle(this);
        Fragment licenseFragment = new LicenseFragment();
        // replace swaps out any fragment already in the container, so the container shows the
        // LicenseFragment just created.
        getSupportFragmentManager().beginTransaction().replace(R.id.os_license_fragment_container, licenseFragment).commit();
        // Masking uiMode with 0x30 keeps the night-mode bits, and 0x20 means night mode is on;
        // outside night mode the status bar is marked light, which gives dark icons.
        boolean isDark = (getResources().getConfiguration().uiMode & 0x30) == 0x20;
        WindowInsetsControllerCompat compat = WindowCompat.getInsetsController(
                getWindow(), getWindow().getDecorView()
        );
        compat.setAppearanceLightStatusBars(!isDark);
        DensityUtils.applyWindowColors(this);
    }

    @Override
    public final boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Up finishes the activity, and the item is still passed to the superclass, whose result
        // is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
