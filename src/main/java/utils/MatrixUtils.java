package utils;

/** A shared scratch buffer for reading the nine values of a 3x3 matrix. */
public final class MatrixUtils {
    public static final float[] values = new float[9];

    private MatrixUtils() {
    }
}
