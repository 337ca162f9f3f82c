/*
 * Scores image quality through a native library. The constructor creates a native handle from a
 * directory path, and every other method passes that handle to a native call together with the
 * image bytes, width, height and stride. isLowQuality returns only the native verdict, while
 * getQualityFactorScores fetches all raw factors into a float array and maps or combines them into
 * a QualityFactorScores object. release frees the handle once and zeroes it, and finalize calls
 * release so that a handle the caller forgets is still freed during garbage collection.
 */
package com.samsung.android.camera.imageprocessing;

public class ImageScreener {
    /**
     * The FACTOR_* values are slot indexes in the array filled by getAllQualityFactors, and
     * getQualityFactorScores reads the same slots by literal index.
     */
    private static final int FACTOR_BLUREXTENT = 2;
    private static final int FACTOR_BLURPER = 1;
    private static final int FACTOR_BRIGHTNESSMEAN = 10;
    private static final int FACTOR_CONTRAST = 0;
    private static final int FACTOR_CROPBLURPER = 11;
    private static final int FACTOR_FEATUREPOINTDISTRIBUTION = 6;
    private static final int FACTOR_GRAD_HISTO_SPAN = 8;
    private static final int FACTOR_IS_LOW_QUALITY = 12;
    private static final int FACTOR_MOTIONBLUR = 9;
    private static final int FACTOR_NFEATURE = 5;
    private static final int FACTOR_OVEREXPOSURE = 3;
    private static final int FACTOR_SKYLINEINCLINE = 7;
    private static final int FACTOR_TOTAL_QUALITY = 13;
    private static final int FACTOR_UNDEREXPOSURE = 4;
    public static final int IMAGE_FORMAT_ARGB32 = 12;
    public static final int IMAGE_FORMAT_YUV420P = 9;
    /**
     * Native handle, where 0 means it was never created or has already been released.
     */
    private long mSeipHandle = 0;

    private native int addClassifier(long handle, String classifierPath);

    private native boolean getAllQualityFactors(long handle, byte[] data, int width, int height, int stride, float[] factors);

    private native long init(String dir);

    private native boolean isLowQuality(long handle, byte[] data, int width, int height, int stride);

    private native int release(long handle);

    static {
        // Runs once when the class is first used, before any native method can be called.
        System.loadLibrary("ImageScreener.camera.samsung");
    }

    public void addClassifier(String classifierPath) {
        addClassifier(this.mSeipHandle, classifierPath);
    }

    @Override
    public void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public boolean isLowQuality(byte[] yuv420Data, int imageWidth, int imageHeight, int stride) {
        return isLowQuality(this.mSeipHandle, yuv420Data, imageWidth, imageHeight, stride);
    }

    public int release() {
        int errorCode = 0;
        long handle = this.mSeipHandle;
        if (handle != 0) {
            errorCode = release(handle);
            // Zeroing the handle makes a second release, including the one from finalize, return 0
            // without calling native code.
            this.mSeipHandle = 0L;
        }
        return errorCode;
    }

    /**
     * Its defaults of all zeros and isLowQuality true are also what getQualityFactorScores returns
     * when the native call fails.
     */
    public class QualityFactorScores {
        public float blur = 0.0f;
        public float brightnessMean = 0.0f;
        public float contrast = 0.0f;
        public float featureNumber = 0.0f;
        public float featurePointDistribution = 0.0f;
        public boolean isLowQuality = true;
        public float motionBlur = 0.0f;
        public float outFocusBackground = 0.0f;
        public float overExposure = 0.0f;
        public float skylineIncline = 0.0f;
        public float totalQuality = 0.0f;
        public float underExposure = 0.0f;

        public QualityFactorScores() {
        }
    }

    public QualityFactorScores getQualityFactorScores(byte[] yuv420Data, int imageWidth, int imageHeight, int stride) {
        // The native call fills this array in place, and the 20 slots leave room beyond the
        // highest index read here, which is 13.
        float[] factors = new float[20];
        if (!getAllQualityFactors(this.mSeipHandle, yuv420Data, imageWidth, imageHeight, stride, factors)) {
            return new QualityFactorScores();
        }
        QualityFactorScores scores = new QualityFactorScores();
        scores.contrast = factors[0];
        scores.brightnessMean = factors[10];
        // For example, factors[2]=0.5 and factors[1]=0.4 give 1-(0.5*0.4)=0.8, so blur becomes
        // 0.64.
        float blurFrontExposureQuality = 1.0f - ((1.0f - factors[2]) * factors[1]);
        scores.blur = blurFrontExposureQuality * blurFrontExposureQuality;
        scores.motionBlur = factors[9];
        // Averages blur percentage, crop blur, feature number and feature distribution
        float outFocusLowQuality = 1.0f - ((((factors[1] + factors[11]) + factors[5]) + factors[6]) / 4.0f);
        // For example, slots 1, 11, 5 and 6 holding 0.4, 0.6, 0.2 and 0.2 average to 0.35, so
        // outFocusLowQuality is 0.65 and the score is 1-0.4225=0.5775.
        scores.outFocusBackground = 1.0f - (outFocusLowQuality * outFocusLowQuality);
        scores.overExposure = factors[3];
        scores.underExposure = factors[4];
        scores.featureNumber = factors[5];
        scores.featurePointDistribution = factors[6];
        scores.skylineIncline = factors[7];
        // Any positive value in this slot counts as low quality, while zero or a negative value
        // does not.
        scores.isLowQuality = factors[12] > 0.0f;
        scores.totalQuality = factors[13];
        return scores;
    }

    public ImageScreener(String seienrDir) {
        this.mSeipHandle = init(seienrDir);
    }
}
