package com.samsung.android.saiv.vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class KeyPointMatcher {
    private long pFeatureExtractor0;
    private long pFeatureExtractor1;
    private long pImageMatcher;
    /**
     * Selectors passed as the pos argument of nativeGetOutput; each picks one of the three arrays
     * copied into OutputKPM.
     */
    private static final int IMAGE1_MATCH_POINTS = 0;  // X and Y is a pair
    private static final int IMAGE2_MATCH_POINTS = 1;
    private static final int MATCH_POINTS_DISTANCES = 2;

    /**
     * Filled by getOutput. The two point arrays hold X,Y pairs; distances comes from the same
     * matcher state.
     */
    public static class OutputKPM {
        float[] matchPoints1;
        float[] matchPoints2;
        float[] distances;
    }

    /**
     * contruct KeyPointMatcher object
     *
     * @param max_keypoints max keypoints created in feature point detection
     * @param threshold     parameter passed to the native matcher together with max_keypoints
     */
    public KeyPointMatcher(int max_keypoints, double threshold) {
        create(max_keypoints, threshold);
    }


    /**
     * initializing pointers to the Native modules
     */
    private boolean create(int max_keypoints, double threshold) {
        // Three separate native handles: one per input image plus one for the matcher. All get the
        // same parameters.
        pFeatureExtractor0 = nativeInit();
        pFeatureExtractor1 = nativeInit();
        pImageMatcher = nativeInit();
        nativeSetparam(pFeatureExtractor0, max_keypoints, threshold);
        nativeSetparam(pFeatureExtractor1, max_keypoints, threshold);
        nativeSetparam(pImageMatcher, max_keypoints, threshold);
        return true;
    }

    /**
     * extract the keypoints and corresponding feature vectors from input image
     *
     * @param image    image for keypoint extraction,should be alive until match
     * @param image_id id of image should be 0 or 1
     * @return value returned by the native extractor
     */
    public int extractFeaturePoints(Bitmap image, int image_id) throws Exception {
        // Any image_id other than 0 goes to the second extractor, so 1 and 5 both fill the same
        // slot.
        int featureid;
        if (image.getConfig() != Bitmap.Config.ARGB_8888)
            throw new IllegalArgumentException("FormatMismatch:: InputImage ARGB_8888 required");

        // Row bytes times height covers the whole pixel store, including any row padding. The
        // native side receives width and height separately.
        int size = image.getRowBytes() * image.getHeight();
        ByteBuffer inbuf = ByteBuffer.allocate(size);
        image.copyPixelsToBuffer(inbuf);
        byte[] inputByteArray = inbuf.array();
        if (image_id == 0)
            featureid = nativeExtractFeaturePoints(pFeatureExtractor0, inputByteArray, image.getWidth(), image.getHeight());
        else
            featureid = nativeExtractFeaturePoints(pFeatureExtractor1, inputByteArray, image.getWidth(), image.getHeight());
        return featureid;
    }

    /**
     * match the feature vectors of input pair images
     *
     * @return true->success, false->failure
     */
    public boolean matchKeypoints() {
        // Reads the features stored by both extractors, so both images must be extracted before
        // this call.
        boolean result = nativeMatchKeypoints(pImageMatcher, pFeatureExtractor0, pFeatureExtractor1);
        return result;
    }

    /**
     * fills the matched points of both images and the distances between them
     *
     * @param outputParams receives the output
     */
    public void getOutput(OutputKPM outputParams) {
        // Valid only after matchKeypoints; each call replaces the arrays already in outputParams.
        outputParams.matchPoints1 = nativeGetOutput(pImageMatcher, IMAGE1_MATCH_POINTS);
        outputParams.matchPoints2 = nativeGetOutput(pImageMatcher, IMAGE2_MATCH_POINTS);
        outputParams.distances = nativeGetOutput(pImageMatcher, MATCH_POINTS_DISTANCES);
    }

    /*
     *	 clearing keypoints and feature vectors
     */
    public void release( int image_id)
    {
    	// Clears only the chosen extractor's features, so the other image can be kept and matched
    	// against a new one.
    	if (image_id == 0)
    	nativeClearMatcher(pFeatureExtractor0);
    	else
    	nativeClearMatcher(pFeatureExtractor1);	
    }
    /**
     * clean up resources
     */
    protected void delete() {
        // Frees all three handles, matcher first. The object must not be used afterwards.
        if (pImageMatcher == 0)
            return;
        nativeDeleteMatcher(pImageMatcher);
        nativeDeleteMatcher(pFeatureExtractor0);
        nativeDeleteMatcher(pFeatureExtractor1);
        pImageMatcher = 0;
        pFeatureExtractor0 = 0;
        pFeatureExtractor1 = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            delete();
        } finally {
            super.finalize();
        }
    }

    private native long nativeInit();

    native private void nativeSetparam(long mnative, int nparam, double pthreshold);

    private native int nativeExtractFeaturePoints(long pFeatureExtractor, byte[] byteArray, int width, int height);

    private native boolean nativeMatchKeypoints(long pImageMatcher, long pFeatureExtractor0, long pFeatureExtractor1);

    private native void nativeDeleteMatcher(long pMatcher);
    
    private native void nativeClearMatcher(long pMatcher);

    private native float[] nativeGetOutput(long PImageMatcher, int pos);
}
