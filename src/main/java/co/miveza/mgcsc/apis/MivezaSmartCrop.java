/*
 * Implements MivezaSmartCropInterface over one CropEngine per instance, which poInit creates from
 * an engine file and release clears. Both scoring methods shrink the input to 300 by 300 and
 * extract feature, edge and texture maps from it. They then have the engine generate crop windows
 * sized to the original bitmap. A static lock guards engine creation, release and crop generation.
 * init or poInit must succeed before scoring, or smartCropEngine is null.
 */
package co.miveza.mgcsc.apis;

import android.content.Context;
import android.graphics.Bitmap;

import co.miveza.mgcsc.SdkLog;
import co.miveza.mgcsc.v2.processors.CropFilter;
import co.miveza.mgcsc.entities.CropWindow;
import co.miveza.mgcsc.entities.ImageFeatures;
import co.miveza.mgcsc.v2.utils.FeatureExtractor;
import co.miveza.mgcsc.utils.BitmapCropper;
import co.miveza.mgcsc.utils.NotProguard;
import co.miveza.mgcsc.v2.EngineInfo;
import co.miveza.mgcsc.v2.engine.CropEngine;

import java.io.File;
import java.util.List;

public class MivezaSmartCrop implements MivezaSmartCropInterface {

    /**
     * Static, so calls on different instances are serialised against each other even though each
     * instance holds its own engine.
     */
    private final static Object lock = new Object();

    public CropEngine getSmartCropEngine() {
        return smartCropEngine;
    }

    private CropEngine smartCropEngine;

    @Override
    @NotProguard
    public String engine() {
        return EngineInfo.version();
    }

    @Override
    @NotProguard
    public float getFullImageScore(Bitmap src) {
        boolean createdBitmap = false;
        Bitmap scaledSrc = src;
        // The engine works on a 300x300 copy; a new bitmap is made, and later recycled, only when
        // the size differs, so the caller's bitmap is not recycled here.
        if (src.getWidth() != 300 || src.getHeight() != 300) {
            scaledSrc = Bitmap.createScaledBitmap(src, 300, 300, true);
            createdBitmap = true;
        }
        ImageFeatures feature = FeatureExtractor.extract(scaledSrc);
        feature.compute();
        if (createdBitmap) {
            scaledSrc.recycle();
        }

        List<CropWindow> crops;
        // Only crop generation is locked here; feature extraction runs outside the lock, unlike in
        // getTopScoreCrops.
        synchronized (lock) {
            crops = smartCropEngine.generateCrops(
                    feature.featureMap, feature.edgeMap, feature.textureMap,
                    src.getWidth(), src.getHeight(),
                    -1, -1
            );
        }

        for (CropWindow crop : crops) {
            // Picks the window covering the whole source, e.g. 0,0 to 1920,1080 for a 1920x1080
            // bitmap; returns 0 when the engine produced no such window.
            if (crop.left == 0 && crop.right == src.getWidth() && crop.top == 0 && crop.bottom == src.getHeight()) {
                return crop.score;
            }
        }

        return 0;
    }

    @Override
    @NotProguard
    public List<CropWindow> getTopScoreCrops(Bitmap src, int windowWidth, int windowHeight) {
        synchronized (lock) {
            long st = System.currentTimeMillis();
            boolean createdBitmap = false;
            Bitmap scaledSrc = src;
            if (src.getWidth() != 300 || src.getHeight() != 300) {
                scaledSrc = Bitmap.createScaledBitmap(src, 300, 300, true);
                createdBitmap = true;
            }
            ImageFeatures feature = FeatureExtractor.extract(scaledSrc);
            feature.compute();
            if (createdBitmap) {
                scaledSrc.recycle();
            }

            List<CropWindow> crops = smartCropEngine.generateCrops(
                    feature.featureMap, feature.edgeMap, feature.textureMap,
                    src.getWidth(), src.getHeight(),
                    windowWidth, windowHeight
            );

            long ded = System.currentTimeMillis() - st;

            SdkLog.logger.log("MIVEZA_SC: SC process: " + ded + "ms", new Object[0]);

            // The angle step below reads crops.get(0) after this filter, so the filtered order
            // decides which window supplies the angle.
            crops = CropFilter.filter(crops, windowWidth, windowHeight, src, 5);

            double angle = 0;
            // The dominant line angle of the first window is converted from degrees to radians and
            // set on every window; with no windows, angle stays 0.
            if (!crops.isEmpty()) {
                Bitmap bitmap = BitmapCropper.crop(src, crops.get(0));

                // analyze line
                Bitmap resizedBitmap = BitmapCropper.scale(bitmap, 300, 300);
                ImageFeatures resizeImageFeatures = FeatureExtractor.extract(resizedBitmap);

                resizedBitmap.recycle();
                angle = FeatureExtractor.dominantAngle(FeatureExtractor.detectLines(resizeImageFeatures).lines) * Math.PI / 180.0;

                bitmap.recycle();
                resizedBitmap.recycle();
            }

            for (CropWindow crop : crops) {
                crop.angle = angle;
                // Windows are trimmed only when a positive target size is given, removing equal
                // amounts from both sides so each window keeps its centre and approaches the
                // target aspect ratio.
                if (windowWidth > 0 && windowHeight > 0) {
                    float ratio1 = (float) (crop.right - crop.left) / (crop.bottom - crop.top);
                    float ratio2 = (float) windowWidth / windowHeight;
                    if (ratio1 == ratio2) {
                        continue;
                    } else {
                        if (ratio2 > ratio1) {
                            // Window too tall: a 400x400 window with a 16x9 target gives dh =
                            // round(400 - 225) / 2 = 87 by integer division, leaving height 226.
                            int dh = Math.round((crop.bottom - crop.top) - (crop.right - crop.left) / ratio2) / 2;
                            crop.top += dh;
                            crop.bottom -= dh;
                        } else {
                            // Window too wide: a 400x300 window with a 1x1 target gives dw =
                            // round(400 - 300) / 2 = 50, leaving width 300.
                            int dw = Math.round((crop.right - crop.left) - (crop.bottom - crop.top) * ratio2) / 2;
                            crop.left += dw;
                            crop.right -= dw;
                        }
                    }
                }
            }
            return crops;
        }
    }

    @NotProguard
    public boolean poInit(Context context, String engineFile) {
        synchronized (lock) {
            // An existing engine is kept, so repeated calls return true without reloading.
            if (smartCropEngine == null) {
                try {
                    File file = new File(engineFile);

                    // A missing file returns false. An exception from engine init is printed and
                    // also returns false; in both cases smartCropEngine stays null.
                    if (!file.exists()) {
                        return false;
                    }

                    CropEngine engine = new CropEngine();
                    engine.init(context, engineFile);
                    // Assigned only after init returns, so a failing init leaves the field unset.
                    smartCropEngine = engine;
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Initialize the MivezaSDK
     * @return true if initialize success
     */
    @Override
    @NotProguard
    public boolean init(Context context) {
        String engineFile = "/vendor/saiv/best_composition_db/SmartCrop.miveza.db";

        return poInit(context, engineFile);
    }

    /**
     * Release the engine
     */
    @Override
    @NotProguard
    public void release() {
        synchronized (lock) {
            if (smartCropEngine != null) {
                // Clearing the field lets a later init build a fresh engine.
                smartCropEngine.release();
                smartCropEngine = null;
            }
        }
    }

    @Override
    @NotProguard
    public String sdkVersion() {
        return "2.23";
    }

    /**
     * Enable Preview analyze by GPU
     */
    @Override
    @NotProguard
    public void useGPU(boolean on) {
        // Called statically on CropEngine, so it needs no initialised engine.
        CropEngine.setUseGpu(on);
    }
}
