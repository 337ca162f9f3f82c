/* Stand-in for the vendor matting library (libDMCImageMatting.so) behind ImageMatte: the matte is
 * the mask's alpha averaged over a square of the matte width, so its edge ramps from 0 to 255. */
#include <jni.h>
#include <stdlib.h>
#include "standin_util.h"

JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_ImageMatte_getMatteFromMask
  (JNIEnv *env, jclass cls, jobject input, jobject mask, jobject out, jint width) {
    int w = 0, h = 0, ow = 0, oh = 0;
    jint *m = su_get_pixels(env, mask, &w, &h);
    jint *o = su_get_pixels(env, out, &ow, &oh);
    if (m == NULL || o == NULL || w != ow || h != oh) { free(m); free(o); return; }
    int r = width / 2 > 0 ? width / 2 : 1;
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            long sum = 0, cnt = 0;
            for (int dy = -r; dy <= r; dy++)
                for (int dx = -r; dx <= r; dx++) {
                    int xx = x + dx, yy = y + dy;
                    if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                    sum += ((unsigned int) m[yy * w + xx]) >> 24;
                    cnt++;
                }
            o[y * w + x] = (jint) ((unsigned int) (sum / cnt) << 24);
        }
    su_set_pixels(env, out, o, w, h);
    free(m); free(o);
}
