package com.sec.android.mimage.photoretouching.lpe.perspective;

/**
 * Plane geometry for the perspective handles of a decoration.
 */
public class GeometryUtils {

    /**
     * Whether p lies inside the polygon of the first n points (in outline order), by counting the
     * edges that a ray from p to the right crosses.
     */
    public boolean isInside(Point[] polygon, int n, Point p) {
        boolean inside = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Point a = polygon[i];
            Point b = polygon[j];
            if ((a.y > p.y) != (b.y > p.y)
                    && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }
}
