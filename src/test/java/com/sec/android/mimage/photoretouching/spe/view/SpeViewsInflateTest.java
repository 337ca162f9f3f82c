package com.sec.android.mimage.photoretouching.spe.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import adjust.AdjustItem;
import adjust.AdjustType;
import adjust.ModeParamsFactory;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.recycler.CarouselLayoutManager;
import com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.recycler.EffectModeAdapter;
import com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.recycler.EffectModeListView;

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
        for (AdjustType t : AdjustType.values()) items.put(t.ordinal(), ModeParamsFactory.create(t));
        EffectModeListView list = new EffectModeListView(a, null);
        list.setAdapter(new EffectModeAdapter(a, items));
        list.setLayoutManager(new CarouselLayoutManager(a, 0, false));
        int exactly = View.MeasureSpec.EXACTLY;
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, exactly), View.MeasureSpec.makeMeasureSpec(200, exactly));
        list.layout(0, 0, 1000, 200);
        // five sliders of 200 px fill the 1000 px row: the first is not pushed right
        assertEquals(0, list.getAdapter().offset);
    }
}
