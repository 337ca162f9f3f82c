/* Shared helpers of the stand-in JNI libraries in stubs/native: bitmap pixels through the Java
 * Bitmap API, luma, and the box of the pixels that stand apart from the image border. */
#ifndef STANDIN_UTIL_H
#define STANDIN_UTIL_H

#include <jni.h>
#include <stdlib.h>
#include <string.h>

static inline int su_luma(jint c) {
    return ((((c >> 16) & 0xff) * 77) + (((c >> 8) & 0xff) * 150) + ((c & 0xff) * 29)) >> 8;
}

/* ARGB pixels of an android.graphics.Bitmap (malloc'd, caller frees); NULL for a null bitmap. */
static inline jint *su_get_pixels(JNIEnv *env, jobject bitmap, int *w, int *h) {
    if (bitmap == NULL) return NULL;
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    *w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    *h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    int n = (*w) * (*h);
    jintArray arr = (*env)->NewIntArray(env, n);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
                           arr, 0, *w, 0, 0, *w, *h);
    jint *px = malloc(sizeof(jint) * (n > 0 ? n : 1));
    (*env)->GetIntArrayRegion(env, arr, 0, n, px);
    (*env)->DeleteLocalRef(env, arr);
    (*env)->DeleteLocalRef(env, cls);
    return px;
}

/* Writes ARGB pixels into a mutable Bitmap of size w x h. */
static inline void su_set_pixels(JNIEnv *env, jobject bitmap, const jint *px, int w, int h) {
    if (bitmap == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jintArray arr = (*env)->NewIntArray(env, w * h);
    (*env)->SetIntArrayRegion(env, arr, 0, w * h, px);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V"),
                           arr, 0, w, 0, 0, w, h);
    (*env)->DeleteLocalRef(env, arr);
    (*env)->DeleteLocalRef(env, cls);
}

/* Mean luma of the image border (w, h > 0). lum holds w*h luma values. */
static inline int su_border_mean(const unsigned char *lum, int w, int h) {
    long sum = 0, n = 0;
    for (int x = 0; x < w; x++) { sum += lum[x] + lum[(h - 1) * w + x]; n += 2; }
    for (int y = 0; y < h; y++) { sum += lum[y * w] + lum[y * w + w - 1]; n += 2; }
    return (int) (sum / n);
}

/* Box [l, t, r, b) of the pixels whose luma differs from the border's mean luma by more than thr;
 * returns 0 when no pixel does. lum holds w*h luma values. */
static inline int su_box_apart(const unsigned char *lum, int w, int h, int thr, int *l, int *t, int *r, int *b) {
    if (w <= 0 || h <= 0) return 0;
    int mean = su_border_mean(lum, w, h);
    int L = w, T = h, R = -1, B = -1;
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++)
            if (abs(lum[y * w + x] - mean) > thr) {
                if (x < L) L = x;
                if (x > R) R = x;
                if (y < T) T = y;
                if (y > B) B = y;
            }
    if (R < 0) return 0;
    *l = L; *t = T; *r = R + 1; *b = B + 1;
    return 1;
}

/* Luma plane of ARGB pixels (malloc'd). */
static inline unsigned char *su_luma_plane(const jint *px, int n) {
    unsigned char *lum = malloc(n > 0 ? n : 1);
    for (int i = 0; i < n; i++) lum[i] = (unsigned char) su_luma(px[i]);
    return lum;
}

#endif
