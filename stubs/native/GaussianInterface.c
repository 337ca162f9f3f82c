/* Stand-in for the vendor matting blur library (libGaussianInterface.so) behind GaussianEngine: the
 * mask is the image's luma averaged over a square of the kernel size, computed every sampleStep
 * pixels and held over the step. */
#include <jni.h>
#include <stdlib.h>
#include "standin_util.h"

JNIEXPORT jint JNICALL Java_com_samsung_matting_GaussianEngine_runDTGaussianBlur
  (JNIEnv *env, jobject self, jobject origin, jint h, jint w, jbyteArray mask, jint step, jint kernel) {
    int bw = 0, bh = 0;
    jint *px = su_get_pixels(env, origin, &bw, &bh);
    if (px == NULL || mask == NULL || bw != w || bh != h || (*env)->GetArrayLength(env, mask) < w * h) { free(px); return -1; }
    unsigned char *lum = su_luma_plane(px, w * h);
    free(px);
    if (step < 1) step = 1;
    int r = kernel / 2 > 0 ? kernel / 2 : 1;
    jbyte *m = (*env)->GetByteArrayElements(env, mask, NULL);
    for (int y0 = 0; y0 < h; y0 += step)
        for (int x0 = 0; x0 < w; x0 += step) {
            long sum = 0, cnt = 0;
            for (int dy = -r; dy <= r; dy++)
                for (int dx = -r; dx <= r; dx++) {
                    int x = x0 + dx, y = y0 + dy;
                    if (x < 0 || y < 0 || x >= w || y >= h) continue;
                    sum += lum[y * w + x];
                    cnt++;
                }
            jbyte v = (jbyte) (sum / cnt);
            for (int y = y0; y < y0 + step && y < h; y++)
                for (int x = x0; x < x0 + step && x < w; x++) m[y * w + x] = v;
        }
    (*env)->ReleaseByteArrayElements(env, mask, m, 0);
    free(lum);
    return 0;
}
