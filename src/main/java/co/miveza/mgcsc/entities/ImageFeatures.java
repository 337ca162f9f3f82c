package co.miveza.mgcsc.entities;

import co.miveza.mgcsc.utils.NotProguard;

/**
 * Feature maps of a (300x300) analysis image, one byte per pixel: luma and edges from
 * FeatureExtractor.extract, saliency (featureMap) and texture from compute().
 */
@NotProguard
public class ImageFeatures {
    public int width;
    public int height;
    public int[] pixels;
    public byte[] gray;
    public byte[] edgeMap;
    public byte[] featureMap;
    public byte[] textureMap;

    /**
     * Saliency is the distance of each pixel's luma from the image's mean luma (doubled, capped
     * at 255); texture is the absolute Laplacian of the luma.
     */
    public void compute() {
        int n = width * height;
        long sum = 0;
        for (int i = 0; i < n; i++) {
            sum += gray[i] & 0xff;
        }
        int mean = n == 0 ? 0 : (int) (sum / n);
        featureMap = new byte[n];
        textureMap = new byte[n];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int g = gray[i] & 0xff;
                featureMap[i] = (byte) Math.min(255, 2 * Math.abs(g - mean));
                if (x > 0 && y > 0 && x < width - 1 && y < height - 1) {
                    int lap = 4 * g - (gray[i - 1] & 0xff) - (gray[i + 1] & 0xff)
                            - (gray[i - width] & 0xff) - (gray[i + width] & 0xff);
                    textureMap[i] = (byte) Math.min(255, Math.abs(lap));
                }
            }
        }
    }
}
