package com.samsung.android.saiv.vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Computes the optical flow field between two images
 */
public class OpticalFlow {

    private static final int SUCCESS = 1;

    /**
     * Sets up native state for the given size and level count. computeFlow releases it after every
     * call, so each call initialises again.
     */
    private static native int nativeInit(int width, int height, int nLevels);

    private static native int nativeProcess(float[] flowuv, byte[] inputarray1, byte[] inputarray2,
                                            int innerIterations, int outerIterations, float lambda, float tau, float theta);

    private static native int nativeRelease();

    /**
     * Parameters passed to the native flow computation
     */
    public static class Config {
        public int innerIterations;
        public int outerIterations;
        public float lambda;
        public float tau;
        public float theta;

        public Config(int innerIterations, int outerIterations, float lambda, float tau, float theta) {
            this.innerIterations = innerIterations;
            this.outerIterations = outerIterations;
            this.lambda = lambda;
            this.tau = tau;
            this.theta = theta;
        }
    }

    /**
     * Computes the flow
     *
     * @param im1     - First image for which Optical Flow is computed <br/>
     *                Inputbitmap ARGB8888 format
     * @param im2     - Next image  in video sequence <br/>
     *                Inputbitmap ARGB8888 format
     * @param param   - config
     * @param nLevels - Number of scales at which OF is computed
     * @return uvFlowField float array of 2 values per pixel, or null if native initialisation or
     *         processing fails
     */
    public static float[] computeFlow(Bitmap im1, Bitmap im2, Config param, int nLevels) throws Exception {
        // Stays null when native initialisation fails, and that null is what the method returns.
        float[] uvFlowField = null;
        if (im1.getWidth() != im2.getWidth() || im1.getHeight() != im2.getHeight())
            throw new IllegalArgumentException("images size don't match");
        if (im1.getConfig() != Bitmap.Config.ARGB_8888 || im2.getConfig() != Bitmap.Config.ARGB_8888)
            throw new IllegalArgumentException("formatMismatch:: ARGB_8888 required");
        // Both images pass the checks above first, so a format or size mismatch throws instead of
        // returning null.
        if (SUCCESS != nativeInit(im1.getWidth(), im1.getHeight(), nLevels))
            return uvFlowField;
        // Two floats per pixel, u then v. For example, 320x240 gives 153,600 floats.
        uvFlowField = new float[im1.getWidth() * im1.getHeight() * 2];
        // Both buffers use im1's row bytes. im2 has the same size and config, per the checks
        // above.
        ByteBuffer ipbuf = ByteBuffer.allocate(im1.getRowBytes() * im1.getHeight());
        ByteBuffer ipbuf2 = ByteBuffer.allocate(im1.getRowBytes() * im1.getHeight());
        im1.copyPixelsToBuffer(ipbuf);
        im2.copyPixelsToBuffer(ipbuf2);
        byte[] ByteArray1 = ipbuf.array();
        byte[] ByteArray2 = ipbuf2.array();
        int status = nativeProcess(uvFlowField, ByteArray1, ByteArray2,
                param.innerIterations, param.outerIterations, param.lambda, param.tau, param.theta);

        // Runs even when nativeProcess reports an error, so native state does not carry over to
        // the next call.
        nativeRelease();
        if (SUCCESS != status)
            return null;
        return uvFlowField;
    }
}
