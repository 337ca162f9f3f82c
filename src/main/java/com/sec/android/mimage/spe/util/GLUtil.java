package com.sec.android.mimage.spe.util;

/**
 * The spe GL helpers are the lpe ones (same members); this adds the ortho quad with texture
 * coordinates for four free corners.
 */
public class GLUtil extends com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil {

    /**
     * Four corners given in screen pixels (top-left, top-right, bottom-left, bottom-right as x, y
     * pairs), as a triangle strip of x, y, u, v vertices in ortho-normalised coordinates.
     */
    public static float[] getOrthoNormalizedCoordinatesWithTextureBuffer(float tlx, float tly, float trx, float try_,
            float blx, float bly, float brx, float bry, int width, int height) {
        float[] tl = screenToOrthoNorm(tlx, tly, width, height);
        float[] tr = screenToOrthoNorm(trx, try_, width, height);
        float[] bl = screenToOrthoNorm(blx, bly, width, height);
        float[] br = screenToOrthoNorm(brx, bry, width, height);
        return new float[] {
                tl[0], tl[1], 0.0f, 0.0f,
                bl[0], bl[1], 0.0f, 1.0f,
                tr[0], tr[1], 1.0f, 0.0f,
                br[0], br[1], 1.0f, 1.0f, };
    }
}
