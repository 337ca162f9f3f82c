package settingsui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sec.android.mimage.photoretouching.R;

/**
 * Base of the settings screens: a toolbar titled by getThemeResId (a string), an up button that
 * closes the screen, and the tag of the page shown.
 */
public abstract class BaseSettingsActivity extends AppCompatActivity {
    public String currentFragmentTag;

    public abstract void closeSettings();

    /** The title string of the page shown. */
    public int getThemeResId() {
        return R.string.settings;
    }

    public void initLayout() {
        getWindow().getDecorView().setBackgroundColor(getColor(R.color.bg_color_end));
    }

    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(v -> closeSettings());
        }
        setTitle(getThemeResId());
    }

    /** The toolbar becomes the action bar (once) with its up button; subclasses decide when it shows. */
    public void updateHomeAsUp() {
        if (getSupportActionBar() == null) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar == null) {
                return;
            }
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void updateTitle() {
        setTitle(getThemeResId());
    }
}
