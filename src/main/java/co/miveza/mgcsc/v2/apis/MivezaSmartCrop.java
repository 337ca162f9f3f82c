/*
 * Scores and proposes image crops by scaling the input to 300x300, extracting feature, edge and
 * texture maps, and letting a CropEngine generate scored windows in full-image coordinates.
 * poInit, reached through init, must create the engine before either scoring call, and release
 * discards it so a later init builds a new one. The top-crop path filters candidates, derives one
 * rotation angle from lines in the first crop and trims every window to the requested aspect
 * ratio. A static lock serializes engine setup, use and teardown.
 */
package co.miveza.mgcsc.v2.apis;

import android.content.Context;
import android.graphics.Bitmap;

import co.miveza.mgcsc.MivezaBestComposition;
import co.miveza.mgcsc.apis.MivezaSmartCropInterface;
import co.miveza.mgcsc.entities.CropWindow;
import co.miveza.mgcsc.entities.ImageFeatures;
import co.miveza.mgcsc.utils.LineDetectResult;
import co.miveza.mgcsc.utils.NotProguard;
import co.miveza.mgcsc.v2.EngineInfo;
import co.miveza.mgcsc.v2.engine.CropEngine;
import co.miveza.mgcsc.v2.processors.CropFilter;
import co.miveza.mgcsc.utils.BitmapCropper;
import co.miveza.mgcsc.v2.utils.FeatureExtractor;

import java.io.File;
import java.util.List;

public class MivezaSmartCrop implements MivezaSmartCropInterface {

    /**
     * Static, so calls on separate instances also wait for each other, even though each instance
     * owns its own engine.
     */
    private static final Object lock = new Object();
    private CropEngine cropEngine;

    /**
     * Null before poInit succeeds and again after release.
     */
    public CropEngine getCropEngine() {
        return cropEngine;
    }

    /**
     * Get engine version
     *
     * @return Engine version
     */
    @NotProguard
    @Override
    public String engine() {
        return EngineInfo.version();
    }

    /**
     * Get the score of the full image
     *
     * @param bitmap        Input image bitmap
     * @return score of the full image
     */
    @NotProguard
    @Override
    public float getFullImageScore(Bitmap bitmap) {
        synchronized (lock) {
        boolean needRecycle = false;
        Bitmap saliencyMapBitmap;

        // A 300x300 input is used as is; any other size is scaled to 300x300, and only that
        // temporary bitmap is recycled after feature extraction.
        if (bitmap.getWidth() == 300 && bitmap.getHeight() == 300) {
            saliencyMapBitmap = bitmap;
        } else {
            saliencyMapBitmap = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
            needRecycle = true;
        }

        ImageFeatures features = FeatureExtractor.extract(saliencyMapBitmap);
        features.compute();

        if (needRecycle) {
            saliencyMapBitmap.recycle();
        }

        // The maps come from the 300x300 copy, but the windows use the original width and height;
        // -1, -1 requests no fixed aspect ratio. Without an engine from poInit this throws
        // NullPointerException.
        List<CropWindow> cropWindowList = cropEngine.generateCrops(
                features.featureMap, features.edgeMap, features.textureMap, bitmap.getWidth(), bitmap.getHeight(), -1, -1);

        // Only a window exactly covering 0,0 to width,height counts; if none was generated the
        // score is 0.
        for (CropWindow v : cropWindowList) {
            if (v.left == 0 && v.right == bitmap.getWidth()
                    && v.top == 0 && v.bottom == bitmap.getHeight()) {
                return v.score;
            }
        }

        return 0;
        }
    }

    /**
     * Get the candidate crops in an input image
     *
     * @param bitmap Input image bitmap
     * @param ratioW If > 0, set aspect ratio width and height
     * @return Candidate crop list
     */
    @NotProguard
    @Override
    public List<CropWindow> getTopScoreCrops(Bitmap bitmap, int ratioW, int ratioH) {
        synchronized (lock) {

            System.currentTimeMillis();

            boolean needRecycle = false;
            Bitmap saliencyMapBitmap;

            if (bitmap.getWidth() == 300 && bitmap.getHeight() == 300) {
                saliencyMapBitmap = bitmap;
            } else {
                saliencyMapBitmap = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
                needRecycle = true;
            }

            ImageFeatures features = FeatureExtractor.extract(saliencyMapBitmap);
            features.compute();

            if (needRecycle) {
                saliencyMapBitmap.recycle();
            }

            // dynamic aspect ratios seg window positioning
            List<CropWindow> cropWindowList = cropEngine.generateCrops(features.featureMap, features.edgeMap, features.textureMap,
                    bitmap.getWidth(), bitmap.getHeight(), ratioW, ratioH);
            System.currentTimeMillis();

            cropWindowList = CropFilter.filter(cropWindowList, ratioW, ratioH, bitmap, 5);

            // get crop angle
            double angle = 0;
            // With no candidates the angle stays 0 and an empty list is returned.
            if (!cropWindowList.isEmpty()) {
                // Only the first window is analysed; its angle is then applied to every candidate.
                CropWindow cropWindow = cropWindowList.get(0);

                Bitmap croppedBitmap = BitmapCropper.crop(bitmap, cropWindow);
                Bitmap scaledBitmap = BitmapCropper.scale(croppedBitmap, 300, 300);

                ImageFeatures croppedFeatures = FeatureExtractor.extract(scaledBitmap);
                scaledBitmap.recycle();

                LineDetectResult croppedLineDetectResult = FeatureExtractor.detectLines(croppedFeatures);
                // The conversion treats the dominant angle as degrees and stores radians, e.g. 90
                // becomes about 1.5708.
                angle = FeatureExtractor.dominantAngle(croppedLineDetectResult.lines) * Math.PI / 180.0;

                croppedBitmap.recycle();
                scaledBitmap.recycle();
            }

            for (CropWindow cropWindow : cropWindowList) {
                cropWindow.angle = angle;

                // Trimming runs only when both ratio values are positive, and it only shrinks the
                // window, evenly from both sides.
                if (ratioW > 0 && ratioH > 0) {
                    float cWidth = cropWindow.right - cropWindow.left;
                    float cHeight = cropWindow.bottom - cropWindow.top;
                    float cRatio = cWidth / cHeight;
                    float targetRatio = ratioW / (float) ratioH;

                    if (cRatio != targetRatio) { // Should resize crop
                        // A target wider than the window removes height: a 300x400 window at 1:1
                        // gives cropH = round(400 - 300) = 100, so 50 comes off top and bottom,
                        // leaving 300x300.
                        if (targetRatio > cRatio) { // Should crop from top and bottom
                            int cropH = Math.round(cHeight - (cWidth / targetRatio)); // diff only height
                            int cropTop = cropH / 2;
                            cropWindow.top += cropTop;
                            cropWindow.bottom -= cropTop;
                        } else { // Should crop from left and right
                            int cropW = Math.round(cWidth - (cHeight * targetRatio));
                            int cropLeft = cropW / 2;
                            cropWindow.left += cropLeft;
                            cropWindow.right -= cropLeft;
                        }
                    }
                }
            }

            return cropWindowList;
        }
    }

    /**
     * Initialize
     *
     * @param context context
     * @return init status
     */
    @NotProguard
    @Override
    public boolean init(Context context) {
        String cropDbPath = null;
        String mivezaBMDbPath = null;

        try {
            // Any exception or Error from the version lookup leaves the value null, which selects
            // the vendor path.
            mivezaBMDbPath = MivezaBestComposition.version();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        // Versions 1.1 through 1.5, or no version, pick the vendor database path; any other
        // version picks the system path.
        if (mivezaBMDbPath != null
                && !mivezaBMDbPath.equals("1.1") && !mivezaBMDbPath.equals("1.2")
                && !mivezaBMDbPath.equals("1.3") && !mivezaBMDbPath.equals("1.4") && !mivezaBMDbPath.equals("1.5")) {
            cropDbPath = "/system/saiv/best_composition_db/SmartCrop.miveza.db";
        } else {
            cropDbPath = "/vendor/saiv/best_composition_db/SmartCrop.miveza.db";
        }

        return poInit(context, cropDbPath);
    }

    @NotProguard
    public boolean poInit(Context context, String bcDbPath) {
        synchronized (lock) {
            // An existing engine returns true without reloading, even if bcDbPath differs.
            if (cropEngine == null) {
                try {
                    boolean dbExists = new File(bcDbPath).exists();
                    // A missing database file returns false before any engine is created.
                    if (!dbExists) {
                        return false;
                    }

                    cropEngine = new CropEngine();
                    cropEngine.init(context, bcDbPath);

                    return true;
                } catch (Exception e) {
                    // A failed engine init is discarded so a later call can try again.
                    cropEngine = null;
                    e.printStackTrace();
                }

                return false;
            } else return true;
        }
    }

    /**
     * Release resources
     */
    @NotProguard
    @Override
    public void release() {
        synchronized (lock) {
            if (cropEngine != null) {
                cropEngine.release();
                // Clearing the field lets poInit build a fresh engine; a second release does
                // nothing.
                cropEngine = null;
            }
        }
    }

    /**
     * Get sdk version
     *
     * @return sdk version
     */
    @NotProguard
    @Override
    public String sdkVersion() {
        return "2.23";
    }

    /**
     * Set to use GPU
     *
     * @param useGPU use gpu
     */
    @NotProguard
    @Override
    public void useGPU(boolean useGPU) {
        // Goes through a static CropEngine setter, not this instance's engine, and does not take
        // the lock.
        CropEngine.setUseGpu(useGPU);
    }
}
