/* Stand-in for the vendor light balance library (liblightbalance.so) behind lb TonePlus: no GL;
 * the tone pass runs on the CPU, lifting shadows (f), midtones (m) and pulling highlights (hi),
 * strengths 0..100, by each pixel's luma; the map and GL entry points only keep the handle. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include "standin_util.h"

static void tone(const jint *src, jint *dst, int n, int f, int m, int hi) {
    for (int i = 0; i < n; i++) {
        float t = su_luma(src[i]) / 255.0f;
        int d = (int) ((f * (1 - t) * (1 - t) + m * t * (1 - t) - hi * t * t) * 64 / 100);
        jint c = src[i] & 0xff000000;
        for (int s = 0; s < 24; s += 8) {
            int v = ((src[i] >> s) & 0xff) + d;
            c |= (v < 0 ? 0 : (v > 255 ? 255 : v)) << s;
        }
        dst[i] = c;
    }
}

JNIEXPORT jlong JNICALL Java_com_samsung_android_lb_TonePlus_createInstance(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) calloc(1, 16);
}

JNIEXPORT void JNICALL Java_com_samsung_android_lb_TonePlus_initGL(JNIEnv *env, jclass cls, jlong handle, jint w, jint h,
        jstring vs, jstring fs, jstring shvs, jstring shfs) {
}

JNIEXPORT void JNICALL Java_com_samsung_android_lb_TonePlus_loadMapsToGL(JNIEnv *env, jclass cls, jlong handle) {
}

JNIEXPORT void JNICALL Java_com_samsung_android_lb_TonePlus_deinitGL(JNIEnv *env, jclass cls, jlong handle) {
}

JNIEXPORT void JNICALL Java_com_samsung_android_lb_TonePlus_preparePreviewMap(JNIEnv *env, jclass cls, jlong handle,
        jintArray px, jint w, jint h, jfloatArray eot, jboolean deferred) {
}

JNIEXPORT void JNICALL Java_com_samsung_android_lb_TonePlus_prepareOriginalMap(JNIEnv *env, jclass cls, jlong handle,
        jintArray px, jint w, jint h, jfloatArray eot, jboolean mirror) {
}

/* dest = pixels through the tone pass; returns dest */
JNIEXPORT jintArray JNICALL Java_com_samsung_android_lb_TonePlus_drawAndUpdate(JNIEnv *env, jclass cls, jlong handle,
        jintArray pixels, jintArray dest, jint w, jint h, jint f, jint m, jint hi, jint histL, jint histM, jint histH,
        jint numFaces, jfloatArray faces, jint lux, jint style) {
    if (pixels == NULL || dest == NULL) return dest;
    int n = w * h, np = (*env)->GetArrayLength(env, pixels), nd = (*env)->GetArrayLength(env, dest);
    if (np < n) n = np;
    if (nd < n) n = nd;
    jint *s = (*env)->GetIntArrayElements(env, pixels, NULL);
    jint *d = (*env)->GetIntArrayElements(env, dest, NULL);
    tone(s, d, n, f, m, hi);
    (*env)->ReleaseIntArrayElements(env, pixels, s, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, dest, d, 0);
    return dest;
}

/* the tone pass in place on the full-size pixels */
JNIEXPORT void JNICALL Java_com_samsung_android_lb_TonePlus_applyOriginal(JNIEnv *env, jclass cls, jintArray pixels,
        jint w, jint h, jint f, jint m, jint hi, jint histL, jint histM, jint histH, jint numFaces, jfloatArray faces,
        jstring vs, jstring fs, jstring shvs, jstring shfs) {
    if (pixels == NULL) return;
    int n = w * h, np = (*env)->GetArrayLength(env, pixels);
    if (np < n) n = np;
    jint *s = (*env)->GetIntArrayElements(env, pixels, NULL);
    tone(s, s, n, f, m, hi);
    (*env)->ReleaseIntArrayElements(env, pixels, s, 0);
}
