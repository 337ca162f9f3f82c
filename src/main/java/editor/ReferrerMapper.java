package editor;

import android.net.Uri;

import com.sec.android.mimage.photoretouching.LassoEditActivity;

import java.util.function.Function;

/** Kind 0: whether the lasso screen was opened by the gallery (it shows over the gallery's photo). */
public class ReferrerMapper implements Function<Uri, Boolean> {
    private final LassoEditActivity activity;
    private final int kind;

    public ReferrerMapper(LassoEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Boolean apply(Uri referrer) {
        return "com.sec.android.gallery3d".equalsIgnoreCase(referrer.getHost());
    }
}
