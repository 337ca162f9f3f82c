package filterstore;

import android.content.Context;

import effects.EffectState;
import effects.MyFilterEffect;

import java.util.concurrent.CopyOnWriteArrayList;

/** The filters the effects list shows; the user's own filters come first, and new ones go to the provider app. */
public final class FilterStore {
    public static FilterStore instance;
    public static final CopyOnWriteArrayList<EffectState> filters = new CopyOnWriteArrayList<>();
    public final Context context;
    /** Package of the filter provider that keeps the user's filters. */
    public final String providerHelper = "com.samsung.android.provider.filterprovider";
    /** Filters added in this session. */
    public int insertCount;

    public FilterStore(Context context) {
        this.context = context;
    }

    /** Index after the user's own filters, so a new one follows the ones made before. */
    public static int getInsertIndex() {
        int index = 0;
        for (EffectState effect : filters) {
            if (effect instanceof MyFilterEffect) {
                index++;
            }
        }
        return index;
    }
}
