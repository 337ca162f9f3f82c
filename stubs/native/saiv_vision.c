/* Stand-in for the vendor vision library (libsaiv_vision.so): scribble segmentation (Segmentation)
 * that selects the pixels inside the loops and along the strokes drawn, with undo/redo, and
 * matting (Matting) that softens the mask edge over the strip width, smart crop (SmartCropper)
 * around the main object, backlight compensation and tilt estimation (PhotoEnhance). */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>
#include "standin_util.h"
#include "standin_seg.h"

static seg_t g_seg;
static unsigned char *g_src; /* RGBA bytes of the image */

static void write_result(JNIEnv *env, jbyteArray maskArr, jbyteArray blendArr) {
    int n = g_seg.w * g_seg.h;
    const unsigned char *m = seg_mask(&g_seg);
    if (maskArr != NULL && (*env)->GetArrayLength(env, maskArr) >= n) {
        jbyte *mb = (*env)->GetByteArrayElements(env, maskArr, NULL);
        for (int i = 0; i < n; i++) mb[i] = (jbyte) (m[i] ? 255 : 0);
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

/* Matte: the mask averaged over a square of the strip width, so its edge ramps from 0 to 255. */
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

/* --- SmartCropper: the object is the box of the pixels apart from the border; the crop window of
 * ratio rw:rh is centred on it, at least minSize of the largest such window and big enough to
 * hold the object when it can, inside the image. --- */

static int object_box(JNIEnv *env, jintArray argb, int w, int h, int *box) {
    if (argb == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, argb) < w * h) return -1;
    jint *px = (*env)->GetIntArrayElements(env, argb, NULL);
    unsigned char *lum = su_luma_plane(px, w * h);
    (*env)->ReleaseIntArrayElements(env, argb, px, JNI_ABORT);
    int found = su_box_apart(lum, w, h, 32, &box[0], &box[1], &box[2], &box[3]);
    free(lum);
    if (!found) { box[0] = 0; box[1] = 0; box[2] = w; box[3] = h; }
    return found;
}

static jintArray int4(JNIEnv *env, const int *v) {
    jintArray out = (*env)->NewIntArray(env, 4);
    (*env)->SetIntArrayRegion(env, out, 0, 4, (const jint *) v);
    return out;
}

JNIEXPORT jintArray JNICALL Java_com_samsung_android_saiv_imageprocessing_SmartCropper_nativeFindObjectRect
  (JNIEnv *env, jclass cls, jintArray argb, jint w, jint h) {
    int box[4];
    if (object_box(env, argb, w, h, box) < 0) return NULL;
    return int4(env, box);
}

JNIEXPORT jintArray JNICALL Java_com_samsung_android_saiv_imageprocessing_SmartCropper_nativeFindCropRect
  (JNIEnv *env, jclass cls, jintArray argb, jint w, jint h, jint rw, jint rh, jfloat minSize) {
    int box[4];
    if (rw <= 0 || rh <= 0 || object_box(env, argb, w, h, box) < 0) return NULL;
    double aspect = (double) rw / rh;
    double mw = w, mh = w / aspect;
    if (mh > h) { mh = h; mw = h * aspect; }
    double cw = mw * minSize, ch = mh * minSize;
    double ow = box[2] - box[0], oh = box[3] - box[1];
    if (ow > cw) { cw = ow; ch = cw / aspect; }
    if (oh > ch) { ch = oh; cw = ch * aspect; }
    if (cw > mw) { cw = mw; ch = mh; }
    double cx = (box[0] + box[2]) / 2.0, cy = (box[1] + box[3]) / 2.0;
    double l = cx - cw / 2, t = cy - ch / 2;
    if (l < 0) l = 0;
    if (t < 0) t = 0;
    if (l + cw > w) l = w - cw;
    if (t + ch > h) t = h - ch;
    int r[4] = {(int) (l + 0.5), (int) (t + 0.5), (int) (l + cw + 0.5), (int) (t + ch + 0.5)};
    if (r[2] > w) r[2] = w;
    if (r[3] > h) r[3] = h;
    return int4(env, r);
}

/* --- PhotoEnhance --- */

/* Backlight compensation: each channel is lifted towards 255 by level times the darkness of the
 * pixel, so shadows brighten most and highlights stay. */
JNIEXPORT void JNICALL Java_com_samsung_android_saiv_imageprocessing_PhotoEnhance_Blc
  (JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jfloat level) {
    if (in == NULL || out == NULL || (*env)->GetArrayLength(env, in) < w * h || (*env)->GetArrayLength(env, out) < w * h) return;
    jint *s = (*env)->GetIntArrayElements(env, in, NULL);
    jint *d = (*env)->GetIntArrayElements(env, out, NULL);
    for (int i = 0; i < w * h; i++) {
        jint c = s[i];
        int y = su_luma(c);
        double lift = level * (255 - y) / 255.0;
        int ch[3] = {(c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff};
        for (int k = 0; k < 3; k++) ch[k] = (int) (ch[k] + (255 - ch[k]) * lift * 0.5 + 0.5);
        d[i] = (c & (jint) 0xff000000u) | (ch[0] << 16) | (ch[1] << 8) | ch[2];
    }
    (*env)->ReleaseIntArrayElements(env, in, s, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, out, d, 0);
}

/* Tilt: the mean orientation, relative to the nearest axis, of the strong luma edges, weighted by
 * their strength; degrees in -45..45, 0 when there are none. */
JNIEXPORT jfloat JNICALL Java_com_samsung_android_saiv_imageprocessing_PhotoEnhance_TiltEstimation
  (JNIEnv *env, jclass cls, jintArray argb, jint w, jint h) {
    if (argb == NULL || w < 3 || h < 3 || (*env)->GetArrayLength(env, argb) < w * h) return 0;
    jint *px = (*env)->GetIntArrayElements(env, argb, NULL);
    unsigned char *lum = su_luma_plane(px, w * h);
    (*env)->ReleaseIntArrayElements(env, argb, px, JNI_ABORT);
    double sum = 0, weight = 0;
    for (int y = 1; y < h - 1; y++)
        for (int x = 1; x < w - 1; x++) {
            int gx = lum[y * w + x + 1] - lum[y * w + x - 1];
            int gy = lum[(y + 1) * w + x] - lum[(y - 1) * w + x];
            double mag = sqrt((double) gx * gx + (double) gy * gy);
            if (mag < 64) continue;
            /* the edge runs across the gradient */
            double a = atan2((double) gx, (double) -gy) * 180.0 / M_PI;
            while (a > 45) a -= 90;
            while (a < -45) a += 90;
            sum += a * mag;
            weight += mag;
        }
    free(lum);
    return weight > 0 ? (jfloat) (sum / weight) : 0.0f;
}
