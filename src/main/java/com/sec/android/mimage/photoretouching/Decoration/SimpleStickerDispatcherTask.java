package com.sec.android.mimage.photoretouching.Decoration;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.sec.android.mimage.photoretouching.Decoration.enhanced.utils.AbstractResourceDispatcherTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads one sticker thumbnail off the main thread for the resource dispatcher and shows it in the
 * dispatched ImageView. The key is what the grids hold: a drawable resource id of this app, a
 * sticker of a downloaded pack (StickerItem), a pack's tab (DecorationTabInfo) or a pack offered
 * by the store (PopularStickerPkgInfo, whose image is fetched from its address).
 */
public class SimpleStickerDispatcherTask extends AbstractResourceDispatcherTask<Object> {
    private final Context mContext;
    private final String mType;
    private final boolean mIsBlackTheme;

    public SimpleStickerDispatcherTask(Context context, Object key, String type, boolean isBlackTheme) {
        super(key);
        mContext = context.getApplicationContext();
        mType = type;
        mIsBlackTheme = isBlackTheme;
    }

    @Override
    public void onPreDispatch() {
        View view = getView();
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }

    @Override
    public Object onDispatch() throws IOException {
        Object key = getKey();
        if (key instanceof Integer) {
            return decode(mContext.getResources(), (Integer) key);
        }
        if (key instanceof StickerItem) {
            StickerItem item = (StickerItem) key;
            Resources res = packageResources(item.getPackageName());
            return res == null ? null : decode(res, res.getIdentifier(item.getItemRes(), "drawable", item.getPackageName()));
        }
        if (key instanceof DecorationTabInfo) {
            DecorationTabInfo info = (DecorationTabInfo) key;
            if (info.getOffBmp() != null) {
                return info.getOffBmp();
            }
            Resources res = packageResources(info.getPackageName());
            return res == null ? null : decode(res, res.getIdentifier(info.getTabIconResOff(), "drawable", info.getPackageName()));
        }
        if (key instanceof PopularStickerPkgInfo) {
            String address = ((PopularStickerPkgInfo) key).getImgURL();
            if (address == null || address.isEmpty()) {
                return null;
            }
            try (InputStream in = new URL(address).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }
        return null;
    }

    @Override
    public void onPostDispatch(Object updateValue, boolean fromCache) {
        View view = getView();
        if (view instanceof ImageView && updateValue instanceof Bitmap) {
            ((ImageView) view).setImageBitmap((Bitmap) updateValue);
            if (mIsBlackTheme) {
                view.setBackgroundColor(Color.BLACK);
            }
        }
    }

    /**
     * Bitmaps are left to the collector: a tab's bitmap is shared with its tab info.
     */
    @Override
    public void onDestroy() {
    }

    @Override
    public String toString() {
        return mType + ":" + getKey();
    }

    private Resources packageResources(String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            return mContext.getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A bitmap of the drawable; drawables that are not bitmaps (shapes, vectors) are drawn into one.
     */
    private static Bitmap decode(Resources res, int id) {
        if (id == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = res.getDrawable(id, null);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(out));
        return out;
    }
}
