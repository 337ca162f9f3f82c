package rawedit;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.sec.android.mimage.photoretouching.RawEditActivity;

/** Window insets of the RAW editor (kept clear of the system bars) and size changes of its image view. */
public class RawEditViewListener implements OnApplyWindowInsetsListener {
    public final RawEditActivity activity;

    public RawEditViewListener(RawEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }
}
