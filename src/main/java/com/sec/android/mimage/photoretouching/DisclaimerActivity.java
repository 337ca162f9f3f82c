/*
 * Shows the disclaimer text inside a fragment under a collapsing toolbar. setupToolbar runs on
 * create and again on each handled configuration change, re-titling and re-coloring the bars and
 * replacing the fragment. onCreate then sets the status-bar icon appearance from night mode. The
 * fragment fills in the app name and sizes its text box by the screen's width class in dp.
 */
package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import feature.FeatureFlags;

import util.DensityUtils;
import utils.ActivityUtils;
import utils.CompatUtils;

public class DisclaimerActivity extends AppCompatActivity {

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupToolbar();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclaimer_layout);
        setupToolbar();

        // uiMode is masked to its night bits; status-bar icons get the light-bar (dark icon)
        // appearance only outside night mode.
        boolean isNightModeActive = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        Window window = getWindow();
        WindowInsetsControllerCompat insetsControllerCompat =
                WindowCompat.getInsetsController(window, window.getDecorView());

        insetsControllerCompat.setAppearanceLightStatusBars(!isNightModeActive);
    }

    /**
     * The same title goes on the activity, the collapsing toolbar and the toolbar, and one color
     * on all three bars. setSupportActionBar must come before getSupportActionBar, which otherwise
     * has no toolbar to return.
     */
    public final void setupToolbar() {
        DensityUtils.applyDisplaySettings(this);
        setTitle(getString(R.string.disclaimer));
        AppBarLayout appBarLayout = findViewById(R.id.appbarlayout);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        Toolbar toolbar = findViewById(R.id.toolbar);

        String disclaimerTitle = getString(R.string.disclaimer);
        collapsingToolbar.setTitle(disclaimerTitle);
        toolbar.setTitle(disclaimerTitle);

        Context context = getApplicationContext();
        int toolbarColor = context.getColor(R.color.fixed_colorAccentPrimary);
        collapsingToolbar.setBackgroundColor(toolbarColor);
        toolbar.setBackgroundColor(toolbarColor);
        appBarLayout.setBackgroundColor(toolbarColor);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getWindow().getDecorView().setBackgroundColor(getColor(R.color.bg_color_end));
        CompatUtils.applyStatusBarStyle(this);

        // replace swaps out any fragment already in the container, so repeated calls from
        // onConfigurationChanged leave a single disclaimer fragment.
        DisclaimerFragment fragment = new DisclaimerFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in setupToolbar; it closes the screen, and the
        // event still passes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public static class DisclaimerFragment extends Fragment {
        public TextView messageView;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.disclaimer_fragment_layout, container, false);
            rootView.setBackgroundColor(getResources().getColor(R.color.bg_color_end, null));

            // The disclaimer string is a format whose placeholder takes the app name string.
            String message = String.format(getString(R.string.disclaimer_msg), getString(R.string.disclaimer_app_name));
            messageView = rootView.findViewById(R.id.disclaimer_message);
            messageView.setText(message);
            messageView.setTextColor(ContextCompat.getColor(getContext(), R.color.savedPage_text_color));

            // Large screens get a fixed 20 dp text size; others keep the layout's size.
            if (ActivityUtils.isLargeScreen(getContext())) {
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
            }

            FrameLayout layout = rootView.findViewById(R.id.disclaimer_text_layout);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();

            Context context = getContext();
            float screenWidth = FeatureFlags.getScreenWidth(getContext());
            float scale = DensityUtils.scaleFactor;
            float density = context.getResources().getDisplayMetrics().density;
            float adjustedWidth = screenWidth / density;

            // Text width depends on the screen width class in dp
            if (adjustedWidth < 480.0F) {
                layoutParams.width = Math.round(ActivityUtils.narrowWidthRatio * screenWidth);
            } else if (adjustedWidth < 589.0F) {
                layoutParams.width = Math.round(ActivityUtils.mediumWidthRatio * screenWidth);
            } else if (adjustedWidth < 960.0F) {
                layoutParams.width = Math.round(ActivityUtils.wideWidthRatio * screenWidth);
            } else {
                layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.DOF_max_button_width);
            }

            layoutParams.gravity = Gravity.TOP;
            return rootView;
        }
    }
}
