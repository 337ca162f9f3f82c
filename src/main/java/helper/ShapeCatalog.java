/*
 * Draws the shape-cut masks by name and turns selection pixels into a Path. Each Shape paints
 * itself white on a transparent square; toPath scans every row for runs of non-zero pixels and
 * adds a one-pixel-tall rectangle per run, and toPolygons wraps that single path in a list.
 */
package helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

/**
 * The shapes the shape cut offers, and outlines traced from selection pixels: a pixel is selected
 * when it is not 0; the outline is the union of the selected runs of each row.
 */
public final class ShapeCatalog {
    public static final class Shape {
        public final String name;

        Shape(String name) {
            this.name = name;
        }

        /** The shape, opaque on a transparent square of the given size. */
        public Bitmap createMask(int size) {
            Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // Anti-aliasing leaves partly transparent pixels along curved and slanted edges.
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(Color.WHITE);
            float s = size;
            Path path = new Path();
            switch (name) {
                case "Circle":
                    c.drawCircle(s / 2, s / 2, s / 2, p);
                    return b;
                case "TriAngle":
                    // Apex at the top middle, base along the bottom edge.
                    path.moveTo(s / 2, 0);
                    path.lineTo(s, s);
                    path.lineTo(0, s);
                    break;
                case "Star":
                    // Ten points every 36 degrees starting at the top, alternating outer radius
                    // s/2 and inner s/5; for size 100 the first is (50, 0).
                    for (int i = 0; i < 10; i++) {
                        double a = Math.PI * i / 5 - Math.PI / 2;
                        float r = i % 2 == 0 ? s / 2 : s / 5;
                        float x = (float) (s / 2 + r * Math.cos(a));
                        float y = (float) (s / 2 + r * Math.sin(a));
                        if (i == 0) {
                            path.moveTo(x, y);
                        } else {
                            path.lineTo(x, y);
                        }
                    }
                    break;
                case "Heart":
                    // Two circles of radius 0.25s form the lobes; the triangle from y 0.4s down to
                    // the bottom middle forms the point.
                    c.drawCircle(s * 0.3f, s * 0.3f, s * 0.25f, p);
                    c.drawCircle(s * 0.7f, s * 0.3f, s * 0.25f, p);
                    path.moveTo(s * 0.07f, s * 0.4f);
                    path.lineTo(s * 0.93f, s * 0.4f);
                    path.lineTo(s / 2, s);
                    break;
                default:
                    // Any other name, "RectAngle" included, fills the whole square.
                    c.drawColor(Color.WHITE);
                    return b;
            }
            path.close();
            c.drawPath(path, p);
            return b;
        }
    }

    public static final Shape[] DEFAULT_SHAPES = {new Shape("RectAngle"), new Shape("Circle"), new Shape("Heart")};
    public static final Shape[] EXTENDED_SHAPES = {new Shape("RectAngle"), new Shape("Circle"), new Shape("Heart"), new Shape("Star"), new Shape("TriAngle")};

    private ShapeCatalog() {
    }

    /**
     * pixels must hold at least width × height values in row order; a pixel counts when its int is
     * non-zero, so opaque black is selected and transparent black is not.
     */
    public static Path toPath(int width, int height, int[] pixels) {
        Path path = new Path();
        for (int y = 0; y < height; y++) {
            int x = 0;
            while (x < width) {
                if (pixels[y * width + x] == 0) {
                    x++;
                    continue;
                }
                int start = x;
                while (x < width && pixels[y * width + x] != 0) {
                    x++;
                }
                // Runs end exclusive: row 0,5,5,0,7 with width 5 gives rectangles from x 1 to 3
                // and from x 4 to 5.
                path.addRect(start, y, x, y + 1, Path.Direction.CW);
            }
        }
        return path;
    }

    /** The outlines of a mask: one path of its selected pixels, none when nothing is selected. */
    public static ArrayList toPolygons(int width, int height, int[] mask) {
        ArrayList list = new ArrayList();
        Path path = toPath(width, height, mask);
        if (!path.isEmpty()) {
            list.add(path);
        }
        return list;
    }
}
