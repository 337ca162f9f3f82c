package effect;

import transform.ImageTransform;

/**
 * The portrait effect's point of interest (pointX, pointY in -1..1 of the face circle, 0 the
 * centre) and the effect shown (0 none).
 */
public class AnimationController extends ImageTransform {
    public int effectMode;
    public float pointX;
    public float pointY;
    /** Mirrors the point for previews shown mirrored (front-camera pictures). */
    public boolean mirrored;

    /** Maps a point between the effect's and the view's orientation (the view is mirrored or not). */
    public void mapPoint(float[] point, boolean toView) {
        if (mirrored) {
            point[0] = -point[0];
        }
    }

    /** The point moved inside the circle of the given centre and radius (unchanged when inside). */
    public static float[] clampToCircle(float x, float y, float cx, float cy, float radius) {
        float dx = x - cx;
        float dy = y - cy;
        float d = (float) Math.hypot(dx, dy);
        if (d <= radius || d == 0f) {
            return new float[]{x, y};
        }
        float k = radius / d;
        return new float[]{cx + dx * k, cy + dy * k};
    }
}
