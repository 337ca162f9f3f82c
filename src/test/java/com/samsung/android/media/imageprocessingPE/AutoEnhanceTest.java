/*
 * Feeds the effect manager activity's thumbnail path a dull grey gradient and checks that effect
 * 4170 stretches its tones. The preference listing 4170 as enabled is committed before the
 * activity is built, so it is in place when the activity starts.
 */
package com.samsung.android.media.imageprocessingPE;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sec.android.mimage.spe.states.effects.EffectManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoEnhanceTest {
    /** The effect manager's auto-enhance thumbnail (effect 4170) spreads the tones of a dull photo. */
    @Test
    public void autoEnhanceThumbnailGetsTheFullRange() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("effects_pref", Context.MODE_PRIVATE).edit()
                .putString("effects_info", "[[4170,true]]").commit();
        EffectManagerActivity activity = Robolectric.buildActivity(EffectManagerActivity.class,
                new Intent("com.sec.android.mimage.spe.states.effects.EffectManagerActivity")).setup().get();
        int w = 40, h = 30;
        int[] in = new int[w * h];
        for (int i = 0; i < in.length; i++) {
            // Each row runs from grey 100 to 139, because i % 40 goes from 0 to 39.
            int v = 100 + (i % w);
            in[i] = 0xff000000 | (v << 16) | (v << 8) | v;
        }

        Bitmap thumbnail = activity.getEffectManagerThumbnail(in, w, h, 4170);

        int min = 255, max = 0;
        for (int x = 0; x < w; x++) {
            // The low byte is the blue channel; its minimum across the middle row must fall below
            // 20 and its maximum rise above 235.
            int v = thumbnail.getPixel(x, h / 2) & 0xff;
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        assertTrue(min < 20 && max > 235);
    }
}
