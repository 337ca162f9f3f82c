/* Shared NV21 <-> ARGB conversion of the stand-in JNI libraries in stubs/native. */
#ifndef STANDIN_YUV_H
#define STANDIN_YUV_H

#include <jni.h>

static inline int sy_clamp(int v) { return v < 0 ? 0 : (v > 255 ? 255 : v); }

static inline void sy_argb_to_nv21(const jint *px, unsigned char *o, int w, int h) {
    int n = w * h;
    for (int j = 0; j < h; j++)
        for (int i = 0; i < w; i++) {
            jint c = px[j * w + i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            o[j * w + i] = (unsigned char) sy_clamp((77 * r + 150 * g + 29 * b) >> 8);
            if ((i & 1) == 0 && (j & 1) == 0) {
                int ci = n + (j / 2) * w + i;
                o[ci] = (unsigned char) sy_clamp(((128 * r - 107 * g - 21 * b) >> 8) + 128);
                if (i + 1 < w) o[ci + 1] = (unsigned char) sy_clamp(((-43 * r - 85 * g + 128 * b) >> 8) + 128);
            }
        }
}

static inline void sy_nv21_to_argb(const unsigned char *in, jint *px, int w, int h) {
    int n = w * h;
    for (int j = 0; j < h; j++)
        for (int i = 0; i < w; i++) {
            int ci = n + (j / 2) * w + (i & ~1);
            int y = in[j * w + i], v = in[ci] - 128, u = (i | 1) < w ? in[ci + 1] - 128 : 0;
            int r = sy_clamp(y + ((359 * v) >> 8)), g = sy_clamp(y - ((88 * u + 183 * v) >> 8)), b = sy_clamp(y + ((454 * u) >> 8));
            px[j * w + i] = (jint) (0xff000000u | (r << 16) | (g << 8) | b);
        }
}

#endif
