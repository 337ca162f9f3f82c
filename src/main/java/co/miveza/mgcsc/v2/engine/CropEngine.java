package co.miveza.mgcsc.v2.engine;

import android.content.Context;

import co.miveza.mgcsc.MivezaSmartCrop;
import co.miveza.mgcsc.entities.CropWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The smart crop engine: merges the feature maps of the analysis image into one score map, lets
 * the native best-composition library (MivezaSmartCrop) rank windows of the wanted aspect ratio on
 * it, and maps the windows back to source pixels. init loads the crop database into the library.
 */
public class CropEngine {
    private MivezaSmartCrop mNative;

    public static void setUseGpu(boolean useGpu) {
        MivezaSmartCrop.useGPU(useGpu);
    }

    public void init(Context context, String dbPath) {
        mNative = new MivezaSmartCrop();
        mNative.initSC(dbPath, null);
    }

    /**
     * Windows of ratio ratioW:ratioH in source pixels (any ratio when either is not positive),
     * best first; the whole image is among them when no ratio is asked.
     */
    public List<CropWindow> generateCrops(byte[] featureMap, byte[] edgeMap, byte[] textureMap,
                                          int srcWidth, int srcHeight, int ratioW, int ratioH) {
        int n = featureMap.length;
        int side = (int) Math.round(Math.sqrt(n));
        byte[] score = new byte[n];
        for (int i = 0; i < n; i++) {
            int s = (featureMap[i] & 0xff) + (edgeMap == null ? 0 : (edgeMap[i] & 0xff) / 2)
                    + (textureMap == null ? 0 : (textureMap[i] & 0xff) / 4);
            score[i] = (byte) Math.min(255, s);
        }
        // A window of ratio ratioW:ratioH in the source is (ratioW*srcHeight):(ratioH*srcWidth)
        // on the square analysis map.
        int targetW = ratioW > 0 && ratioH > 0 ? ratioW * srcHeight : -1;
        int targetH = ratioW > 0 && ratioH > 0 ? ratioH * srcWidth : -1;
        CropWindow[] windows = mNative.getTopScoreCrops(score, side, side, targetW, targetH);
        List<CropWindow> result = new ArrayList<>();
        if (windows == null) {
            return result;
        }
        for (CropWindow w : windows) {
            result.add(new CropWindow(w.left * srcWidth / side, w.top * srcHeight / side,
                    w.right * srcWidth / side, w.bottom * srcHeight / side, 0, w.score));
        }
        result.sort((a, b) -> Float.compare(b.score, a.score));
        return result;
    }

    public void release() {
        if (mNative != null) {
            mNative.releaseSC();
            mNative = null;
        }
    }
}
