package gallery;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.gallerypicker.GalleryRecyclerView;

/** Leaves the gallery grid's item spacing around each picture (half on each side of a gap). */
public final class GalleryItemDecoration extends RecyclerView.ItemDecoration {
    private final GalleryRecyclerView view;

    public GalleryItemDecoration(GalleryRecyclerView view) {
        this.view = view;
    }

    @Override
    public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
        int half = view.itemSpacing / 2;
        outRect.set(half, half, half, half);
    }
}
