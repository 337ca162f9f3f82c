package com.sec.android.mimage.photoretouching.spe.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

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
}
