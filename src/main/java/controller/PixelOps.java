package controller;

/** The pixel work of the editing states, on ARGB ints; alpha is kept. */
public final class PixelOps {
    private PixelOps() {
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }

    private static int argb(int a, int r, int g, int b) {
        return (a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    /** Tone: value -100..100 shifts the brightness by up to 128 levels. */
    public static void brightness(int[] src, int[] dst, int value) {
        int shift = value * 128 / 100;
        for (int i = 0; i < src.length; i++) {
            int p = src[i];
            dst[i] = argb(p >>> 24, ((p >> 16) & 0xff) + shift, ((p >> 8) & 0xff) + shift, (p & 0xff) + shift);
        }
    }

    /** Colour: value -100 (grey) .. 100 (twice as saturated) moves each channel from the pixel's grey. */
    public static void saturation(int[] src, int[] dst, int value) {
        float s = 1f + value / 100f;
        for (int i = 0; i < src.length; i++) {
            int p = src[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            dst[i] = argb(p >>> 24, Math.round(grey + (r - grey) * s), Math.round(grey + (g - grey) * s), Math.round(grey + (b - grey) * s));
        }
    }

    /** Effect: the sepia filter mixed in by |value| percent. */
    public static void sepia(int[] src, int[] dst, int value) {
        float t = Math.abs(value) / 100f;
        for (int i = 0; i < src.length; i++) {
            int p = src[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            int sr = (int) (0.393f * r + 0.769f * g + 0.189f * b);
            int sg = (int) (0.349f * r + 0.686f * g + 0.168f * b);
            int sb = (int) (0.272f * r + 0.534f * g + 0.131f * b);
            dst[i] = argb(p >>> 24, Math.round(r + (Math.min(255, sr) - r) * t), Math.round(g + (Math.min(255, sg) - g) * t),
                    Math.round(b + (Math.min(255, sb) - b) * t));
        }
    }

    /**
     * Portrait background effect: everything outside the centred ellipse (the subject) is blurred
     * with a box of radius |value| / 10 pixels and darkened a little toward the edges.
     */
    public static void backgroundBlur(int[] src, int[] dst, int w, int h, int value) {
        int radius = Math.max(1, Math.abs(value) / 10);
        int[] blurred = boxBlur(src, w, h, radius);
        float cx = w / 2f, cy = h / 2f, rx = w * 0.35f, ry = h * 0.4f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = (x - cx) / rx, dy = (y - cy) / ry;
                float d = dx * dx + dy * dy;
                int i = y * w + x;
                if (d <= 1f) {
                    dst[i] = src[i];
                } else {
                    float t = Math.min(1f, d - 1f);
                    int p = src[i], q = blurred[i];
                    int r = Math.round(((p >> 16) & 0xff) * (1 - t) + ((q >> 16) & 0xff) * t);
                    int g = Math.round(((p >> 8) & 0xff) * (1 - t) + ((q >> 8) & 0xff) * t);
                    int b = Math.round((p & 0xff) * (1 - t) + (q & 0xff) * t);
                    dst[i] = argb(p >>> 24, r, g, b);
                }
            }
        }
    }

    static int[] boxBlur(int[] src, int w, int h, int r) {
        int[] tmp = new int[src.length];
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sr = 0, sg = 0, sb = 0, n = 0;
                for (int k = Math.max(0, x - r); k <= Math.min(w - 1, x + r); k++) {
                    int p = src[y * w + k];
                    sr += (p >> 16) & 0xff; sg += (p >> 8) & 0xff; sb += p & 0xff; n++;
                }
                tmp[y * w + x] = (src[y * w + x] & 0xff000000) | ((sr / n) << 16) | ((sg / n) << 8) | (sb / n);
            }
        }
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int sr = 0, sg = 0, sb = 0, n = 0;
                for (int k = Math.max(0, y - r); k <= Math.min(h - 1, y + r); k++) {
                    int p = tmp[k * w + x];
                    sr += (p >> 16) & 0xff; sg += (p >> 8) & 0xff; sb += p & 0xff; n++;
                }
                out[y * w + x] = (tmp[y * w + x] & 0xff000000) | ((sr / n) << 16) | ((sg / n) << 8) | (sb / n);
            }
        }
        return out;
    }

    /** Adjustment: the image turned a quarter to the right; the result is h wide and w high. */
    public static int[] rotateRight(int[] src, int w, int h) {
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[x * h + (h - 1 - y)] = src[y * w + x];
            }
        }
        return out;
    }

    /** Adjustment: the image mirrored left to right. */
    public static int[] flipHorizontal(int[] src, int w, int h) {
        int[] out = new int[src.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + (w - 1 - x)] = src[y * w + x];
            }
        }
        return out;
    }

    /** Crop preview: the pixels outside the rectangle at half brightness. */
    public static void dimOutside(int[] src, int[] dst, int w, android.graphics.Rect r) {
        for (int i = 0; i < src.length; i++) {
            int x = i % w, y = i / w;
            dst[i] = x >= r.left && x < r.right && y >= r.top && y < r.bottom ? src[i] : (src[i] & 0xff000000) | ((src[i] >> 1) & 0x7f7f7f);
        }
    }

    /** Crop: the pixels of the rectangle, a row of r.width() after another. */
    public static int[] crop(int[] src, int w, android.graphics.Rect r) {
        int[] out = new int[r.width() * r.height()];
        for (int y = 0; y < r.height(); y++) {
            System.arraycopy(src, (r.top + y) * w + r.left, out, y * r.width(), r.width());
        }
        return out;
    }

    /** Mosaic: the square of side cell around (cx, cy) takes the average colour of its cell grid. */
    public static void mosaic(int[] px, int w, int h, int cx, int cy, int radius, int cell) {
        int x0 = Math.max(0, (cx - radius) / cell * cell), y0 = Math.max(0, (cy - radius) / cell * cell);
        for (int by = y0; by < Math.min(h, cy + radius); by += cell) {
            for (int bx = x0; bx < Math.min(w, cx + radius); bx += cell) {
                int sr = 0, sg = 0, sb = 0, n = 0;
                for (int y = by; y < Math.min(h, by + cell); y++) {
                    for (int x = bx; x < Math.min(w, bx + cell); x++) {
                        int p = px[y * w + x];
                        sr += (p >> 16) & 0xff; sg += (p >> 8) & 0xff; sb += p & 0xff; n++;
                    }
                }
                int avg = ((sr / n) << 16) | ((sg / n) << 8) | (sb / n);
                for (int y = by; y < Math.min(h, by + cell); y++) {
                    for (int x = bx; x < Math.min(w, bx + cell); x++) {
                        px[y * w + x] = (px[y * w + x] & 0xff000000) | avg;
                    }
                }
            }
        }
    }
}
