package U0;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the app's plain info screens with a header (title, icon and a button that closes the
 * screen). Subclasses find their views in setupLayout, which runs again on configuration changes.
 */
public abstract class BaseActivity extends Activity {
    public View rootView;
    public LinearLayout headerLayout;
    public TextView headerTitle;
    public FrameLayout backButton;
    public ImageView headerIcon;

    public abstract void setupLayout();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (backButton != null) {
            backButton.setOnClickListener(v -> finish());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupLayout();
    }
}
