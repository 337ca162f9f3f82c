/*
 * Builds custom views by hand in a Robolectric activity and checks that they construct, lay out
 * and draw. The colour bar must have children after initPager. The effect slider list, holding one
 * item per AdjustType from ModeParamsFactory, is measured and laid out at exactly 1000 by 200
 * before its adapter offset is read. The chess board gets its two colours from an attribute set.
 * It is drawn inside a FrameLayout onto a hardware canvas, and that canvas's pixels are copied
 * back into a bitmap.
 */
package com.sec.android.mimage.photoretouching.spe.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import adjust.AdjustItem;
import adjust.AdjustType;
import adjust.ModeParamsFactory;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.recycler.CarouselLayoutManager;
import com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.recycler.EffectModeAdapter;
import com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.recycler.EffectModeListView;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.spe.view.customview.ChessBoardView;
import com.sec.android.mimage.photoretouching.spe.view.customview.ColorBar;
import com.sec.android.mimage.photoretouching.spe.view.customview.ExpandableVerticalSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeViewsInflateTest {
    @Test
    public void colorBarAndSeekBarInflate() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ColorBar bar = new ColorBar(a, null);
        bar.initPager();
        assertTrue(bar.getChildCount() > 0);
        ExpandableVerticalSeekBar sb = new ExpandableVerticalSeekBar(a, null);
        assertNotNull(sb);
    }

    @Test
    public void filterSlidersOfAFullRowStartAtTheListsLeftEdge() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SparseArray<AdjustItem> items = new SparseArray<>();
        // Keys are the enum ordinals, so the sparse array holds each AdjustType once, in
        // declaration order.
        for (AdjustType t : AdjustType.values()) items.put(t.ordinal(), ModeParamsFactory.create(t));
        EffectModeListView list = new EffectModeListView(a, null);
        list.setAdapter(new EffectModeAdapter(a, items));
        list.setLayoutManager(new CarouselLayoutManager(a, 0, false));
        int exactly = View.MeasureSpec.EXACTLY;
        // Exact specs fix the row at 1000 by 200, so item widths and any offset are computed
        // against a known width.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, exactly), View.MeasureSpec.makeMeasureSpec(200, exactly));
        list.layout(0, 0, 1000, 200);
        // five sliders of 200 px fill the 1000 px row: the first is not pushed right
        assertEquals(0, list.getAdapter().offset);
    }

    @Test
    public void chessBoardFromALayoutDrawsItsTwoColoursInTurn() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ChessBoardView board = new ChessBoardView(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.chess_board_view_00_color1, "#ff0000ff")
                .addAttribute(R.attr.chess_board_view_01_color2, "#ffff0000").build());
        // Sizing the board at four cells each way puts cell (0,0) and the cell to its right at
        // known pixels.
        int cell = a.getResources().getDimensionPixelSize(R.dimen.chessboard_grid_size);
        // Drawn by a layout without a background, which skips a view that will not draw.
        FrameLayout layout = new FrameLayout(a);
        layout.addView(board, 4 * cell, 4 * cell);
        layout.measure(View.MeasureSpec.makeMeasureSpec(4 * cell, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4 * cell, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 4 * cell, 4 * cell);
        // RuntimeShader draws only on a hardware canvas, as on a phone's screen.
        ImageReader screen = ImageReader.newInstance(4 * cell, 4 * cell, PixelFormat.RGBA_8888, 1);
        Canvas canvas = screen.getSurface().lockHardwareCanvas();
        layout.draw(canvas);
        screen.getSurface().unlockCanvasAndPost(canvas);
        Bitmap shown = Bitmap.createBitmap(4 * cell, 4 * cell, Bitmap.Config.ARGB_8888);
        // Plane 0 of the RGBA_8888 image holds the interleaved channels, which
        // copyPixelsFromBuffer reads into the ARGB_8888 bitmap.
        shown.copyPixelsFromBuffer(screen.acquireNextImage().getPlanes()[0].getBuffer());
        // Sampling the centre of each cell avoids edge blending: the first cell shows colour1
        // (blue) and the next cell to the right shows colour2 (red), so the colours alternate
        // along a row.
        assertEquals(Color.BLUE, shown.getPixel(cell / 2, cell / 2));
        assertEquals(Color.RED, shown.getPixel(cell + cell / 2, cell / 2));
    }
}
