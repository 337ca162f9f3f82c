/* Shared core of the stand-in segmentation libraries in stubs/native: a selection mask (one byte
 * per pixel) with an undo/redo history, filled from scribble loops and strokes, and its outline in
 * the contour array layout [count, {points, x0, y0, ..., 0}...]. */
#ifndef STANDIN_SEG_H
#define STANDIN_SEG_H

#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define SEG_HISTORY 32
#define SEG_PEN 4

typedef struct {
    int w, h;
    unsigned char *hist[SEG_HISTORY]; /* hist[0] is the empty mask */
    int top, cur;                     /* hist[0..top] exist, hist[cur] is shown */
    int cancelled;
} seg_t;

static inline void seg_init(seg_t *s, int w, int h) {
    for (int i = 0; i <= s->top; i++) { free(s->hist[i]); s->hist[i] = NULL; }
    s->w = w; s->h = h; s->top = s->cur = 0; s->cancelled = 0;
    s->hist[0] = calloc((size_t) (w > 0 ? w : 1) * (h > 0 ? h : 1), 1);
}

static inline void seg_free(seg_t *s) {
    for (int i = 0; i <= s->top; i++) { free(s->hist[i]); s->hist[i] = NULL; }
    s->top = s->cur = 0; s->w = s->h = 0;
}

static inline unsigned char *seg_mask(seg_t *s) { return s->hist[s->cur]; }

/* Pushes a new mask after the shown one, dropping the redo states. */
static inline unsigned char *seg_push(seg_t *s) {
    size_t n = (size_t) s->w * s->h;
    for (int i = s->cur + 1; i <= s->top; i++) { free(s->hist[i]); s->hist[i] = NULL; }
    if (s->cur + 1 >= SEG_HISTORY) {
        free(s->hist[1]);
        memmove(&s->hist[1], &s->hist[2], sizeof(unsigned char *) * (SEG_HISTORY - 2));
        s->cur--;
    }
    unsigned char *m = malloc(n ? n : 1);
    memcpy(m, s->hist[s->cur], n);
    s->hist[++s->cur] = m;
    s->top = s->cur;
    return m;
}

/* Sets (value 1) or clears (0) the pixels inside the closed polygon pts (x, y pairs). */
static inline void seg_fill_polygon(seg_t *s, unsigned char *m, const jint *pts, int npts, int value) {
    if (npts < 3) return;
    for (int y = 0; y < s->h; y++) {
        double fy = y + 0.5;
        for (int x = 0; x < s->w; x++) {
            double fx = x + 0.5;
            int inside = 0;
            for (int i = 0, j = npts - 1; i < npts; j = i++) {
                double xi = pts[2 * i], yi = pts[2 * i + 1], xj = pts[2 * j], yj = pts[2 * j + 1];
                if (((yi > fy) != (yj > fy)) && (fx < (xj - xi) * (fy - yi) / (yj - yi) + xi)) inside = !inside;
            }
            if (inside) m[y * s->w + x] = (unsigned char) value;
        }
    }
}

/* Sets or clears the pixels within SEG_PEN of the polyline pts. */
static inline void seg_stroke(seg_t *s, unsigned char *m, const jint *pts, int npts, int value) {
    for (int i = 0; i < npts; i++) {
        int x0 = pts[2 * i], y0 = pts[2 * i + 1];
        int x1 = i + 1 < npts ? pts[2 * i + 2] : x0, y1 = i + 1 < npts ? pts[2 * i + 3] : y0;
        int steps = abs(x1 - x0) > abs(y1 - y0) ? abs(x1 - x0) : abs(y1 - y0);
        for (int k = 0; k <= steps; k++) {
            int cx = steps ? x0 + (x1 - x0) * k / steps : x0, cy = steps ? y0 + (y1 - y0) * k / steps : y0;
            for (int dy = -SEG_PEN; dy <= SEG_PEN; dy++)
                for (int dx = -SEG_PEN; dx <= SEG_PEN; dx++) {
                    int x = cx + dx, y = cy + dy;
                    if (x >= 0 && y >= 0 && x < s->w && y < s->h && dx * dx + dy * dy <= SEG_PEN * SEG_PEN)
                        m[y * s->w + x] = (unsigned char) value;
                }
        }
    }
}

/* Outline of the mask: the leftmost pixel of each row top to bottom, then the rightmost bottom to
 * top, as one contour; [0] when the mask is empty. */
static inline jintArray seg_contour(JNIEnv *env, seg_t *s) {
    const unsigned char *m = seg_mask(s);
    int *left = malloc(sizeof(int) * (s->h > 0 ? s->h : 1)), *right = malloc(sizeof(int) * (s->h > 0 ? s->h : 1));
    int rows = 0;
    for (int y = 0; y < s->h; y++) {
        left[y] = -1;
        for (int x = 0; x < s->w; x++) if (m && m[y * s->w + x]) { if (left[y] < 0) left[y] = x; right[y] = x + 1; }
        if (left[y] >= 0) rows++;
    }
    int len = rows ? 1 + 1 + 4 * rows + 1 : 1;
    jint *a = malloc(sizeof(jint) * len);
    int k = 0;
    a[k++] = rows ? 1 : 0;
    if (rows) {
        a[k++] = 2 * rows;
        for (int y = 0; y < s->h; y++) if (left[y] >= 0) { a[k++] = left[y]; a[k++] = y; }
        for (int y = s->h - 1; y >= 0; y--) if (left[y] >= 0) { a[k++] = right[y]; a[k++] = y; }
        a[k++] = 0;
    }
    jintArray out = (*env)->NewIntArray(env, len);
    (*env)->SetIntArrayRegion(env, out, 0, len, a);
    free(a); free(left); free(right);
    return out;
}

#endif
