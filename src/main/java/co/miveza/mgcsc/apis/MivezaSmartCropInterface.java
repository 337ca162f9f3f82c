package co.miveza.mgcsc.apis;

import android.content.Context;
import android.graphics.Bitmap;

import co.miveza.mgcsc.entities.CropWindow;

import java.util.List;

/**
 * MivezaSDKLoader.LoadMivezaSmartCrop always returns the v2 implementation of this interface; this
 * package's MivezaSmartCrop implements it too.
 */
public interface MivezaSmartCropInterface {

    /**
     * return the engine version
     */
    String engine();

    /**
     * Initialize the SmartCrop Engine
     *
     * @return true if initialize success
     */
    boolean init(Context context);

    /**
     * Enable analyze by GPU
     */
    void useGPU(boolean on);

    /**
     * Release the SmartCrop Engine
     */
    void release();

    /**
     * Get top score CropWindows
     */
    List<CropWindow> getTopScoreCrops(Bitmap src, int windowWidth, int windowHeight);

    /**
     * Get Full Image Crop Window Score
     */
    float getFullImageScore(Bitmap src);

    /**
     * return the sdk version
     */
    String sdkVersion();
}
