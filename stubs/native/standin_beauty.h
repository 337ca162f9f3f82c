/* Shared core of the stand-in beauty libraries in stubs/native: skin softening as a blend of each
 * channel with its 5x5 mean inside a box, by level/100, and brightening by level/4, of the face's
 * own pixels there (those the face finders tell apart from the border); the background stays. */
#ifndef STANDIN_BEAUTY_H
#define STANDIN_BEAUTY_H

#include <stdlib.h>
#include <string.h>
#include "standin_util.h"

/* plane: w*h samples of stride step bytes apart (1 for luma, 4 for ARGB channels); lum: the w*h
 * luma of the photo, by which a pixel within 32 of the border's mean is background */
static inline void sb_soften(unsigned char *plane, int step, const unsigned char *lum, int w, int h,
                             int l, int t, int r, int b, int soften, int bright) {
    if (l < 0) l = 0;
    if (t < 0) t = 0;
    if (r > w) r = w;
    if (b > h) b = h;
    if (r <= l || b <= t) return;
    unsigned char *copy = malloc((size_t) w * h * step);
    memcpy(copy, plane, (size_t) w * h * step);
    int bg = su_border_mean(lum, w, h);
    for (int y = t; y < b; y++)
        for (int x = l; x < r; x++) {
            if (abs(lum[y * w + x] - bg) <= 32) continue;
            int sum = 0, cnt = 0;
            for (int dy = -2; dy <= 2; dy++)
                for (int dx = -2; dx <= 2; dx++) {
                    int xx = x + dx, yy = y + dy;
                    if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                    sum += copy[(yy * w + xx) * step];
                    cnt++;
                }
            int v = copy[(y * w + x) * step];
            v = v + (sum / cnt - v) * soften / 100 + bright / 4;
            plane[(y * w + x) * step] = (unsigned char) (v < 0 ? 0 : (v > 255 ? 255 : v));
        }
    free(copy);
}

#endif
