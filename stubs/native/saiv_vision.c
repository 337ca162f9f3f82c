/* Stand-in for the vendor vision library (libsaiv_vision.so): scribble segmentation (Segmentation)
 * that selects the pixels inside the loops and along the strokes drawn, with undo/redo, and
 * matting (Matting) that softens the mask edge over the strip width. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include "standin_seg.h"

static seg_t g_seg;
static unsigned char *g_src; /* RGBA bytes of the image */

static void write_result(JNIEnv *env, jbyteArray maskArr, jbyteArray blendArr) {
    int n = g_seg.w * g_seg.h;
    const unsigned char *m = seg_mask(&g_seg);
    if (maskArr != NULL && (*env)->GetArrayLength(env, maskArr) >= n) {
        jbyte *mb = (*env)->GetByteArrayElements(env, maskArr, NULL);
        /* The mask covers what lies outside the selection: callers punch it out of the image. */
        for (int i = 0; i < n; i++) mb[i] = (jbyte) (m[i] ? 0 : 255);
        (*env)->ReleaseByteArrayElements(env, maskArr, mb, 0);
    }
    if (blendArr != NULL && g_src != NULL && (*env)->GetArrayLength(env, blendArr) >= 4 * n) {
        jbyte *bb = (*env)->GetByteArrayElements(env, blendArr, NULL);
        for (int i = 0; i < n; i++)
            for (int c = 0; c < 4; c++) bb[4 * i + c] = (jbyte) (m[i] ? g_src[4 * i + c] : 0);
        (*env)->ReleaseByteArrayElements(env, blendArr, bb, 0);
    }
}

JNIEXPORT jboolean JNICALL Java_com_samsung_android_saiv_vision_Segmentation_nativeCreate
  (JNIEnv *env, jclass cls, jbyteArray src, jint w, jint h) {
    if (src == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, src) < 4 * w * h) return JNI_FALSE;
    free(g_src);
    g_src = malloc((size_t) 4 * w * h);
    (*env)->GetByteArrayRegion(env, src, 0, 4 * w * h, (jbyte *) g_src);
    seg_init(&g_seg, w, h);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_samsung_android_saiv_vision_Segmentation_nativeRelease(JNIEnv *env, jobject self) {
    seg_free(&g_seg);
    free(g_src);
    g_src = NULL;
}

/* mode is the ordinal of Segmentation.Mode: even ones add (FG), odd ones remove (BG); 0, 1, 4, 5
 * are loops, 2, 3, 6, 7 strokes. */
JNIEXPORT jintArray JNICALL Java_com_samsung_android_saiv_vision_Segmentation_nativeProcess
  (JNIEnv *env, jobject self, jbyteArray maskArr, jbyteArray blendArr, jint mode, jintArray points) {
    if (g_seg.hist[0] == NULL || points == NULL) return seg_contour(env, &g_seg);
    g_seg.cancelled = 0;
    int len = (*env)->GetArrayLength(env, points);
    jint *p = (*env)->GetIntArrayElements(env, points, NULL);
    unsigned char *m = seg_push(&g_seg);
    int value = (mode % 2) == 0 ? 1 : 0;
    if ((mode / 2) % 2 == 0) seg_fill_polygon(&g_seg, m, p, len / 2, value);
    else seg_stroke(&g_seg, m, p, len / 2, value);
    (*env)->ReleaseIntArrayElements(env, points, p, JNI_ABORT);
    write_result(env, maskArr, blendArr);
    return seg_contour(env, &g_seg);
}

JNIEXPORT void JNICALL Java_com_samsung_android_saiv_vision_Segmentation_nativeCancel
  (JNIEnv *env, jobject self, jboolean atomic) { g_seg.cancelled = 1; }

JNIEXPORT jboolean JNICALL Java_com_samsung_android_saiv_vision_Segmentation_nativeCanUndo(JNIEnv *env, jobject self) {
    return g_seg.cur > 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jintArray JNICALL Java_com_samsung_android_saiv_vision_Segmentation_nativeUndo
  (JNIEnv *env, jobject self, jbyteArray maskArr, jbyteArray blendArr) {
    if (g_seg.cur > 0) g_seg.cur--;
    write_result(env, maskArr, blendArr);
    return seg_contour(env, &g_seg);
}

JNIEXPORT jboolean JNICALL Java_com_samsung_android_saiv_vision_Segmentation_nativeCanRedo(JNIEnv *env, jobject self) {
    return g_seg.cur < g_seg.top ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jintArray JNICALL Java_com_samsung_android_saiv_vision_Segmentation_nativeRedo
  (JNIEnv *env, jobject self, jbyteArray maskArr, jbyteArray blendArr) {
    if (g_seg.cur < g_seg.top) g_seg.cur++;
    write_result(env, maskArr, blendArr);
    return seg_contour(env, &g_seg);
}

JNIEXPORT void JNICALL Java_com_samsung_android_saiv_vision_Segmentation_nativeReset(JNIEnv *env, jobject self) {
    seg_init(&g_seg, g_seg.w, g_seg.h);
}

/* Matte: the mask (what lies outside the selection) averaged over a square of the strip width, so
 * its edge ramps from 0 to 255. */
JNIEXPORT jint JNICALL Java_com_samsung_android_saiv_vision_Matting_nativeDoMatting
  (JNIEnv *env, jclass cls, jbyteArray input, jbyteArray mask, jbyteArray matte, jint strip, jint w, jint h) {
    int n = w * h;
    if (mask == NULL || matte == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, mask) < n
        || (*env)->GetArrayLength(env, matte) < n) return 0;
    jbyte *m = (*env)->GetByteArrayElements(env, mask, NULL);
    jbyte *o = (*env)->GetByteArrayElements(env, matte, NULL);
    int r = strip / 2 > 0 ? strip / 2 : 1;
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            long sum = 0, cnt = 0;
            for (int dy = -r; dy <= r; dy++)
                for (int dx = -r; dx <= r; dx++) {
                    int xx = x + dx, yy = y + dy;
                    if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                    sum += (unsigned char) m[yy * w + xx];
                    cnt++;
                }
            o[y * w + x] = (jbyte) (sum / cnt);
        }
    (*env)->ReleaseByteArrayElements(env, mask, m, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, matte, o, 0);
    return 1;
}
