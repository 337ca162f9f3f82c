/* Stand-in for the vendor my-filter library (libMyFilter.camera.samsung.so) behind AIMyFilterEngine:
 * default contrast, saturation and temperature are measured on the YUV input (luma spread, chroma
 * distance from grey, V minus U) and written as the first intensity byte; the vignetting mask is
 * the input's alpha darkened towards the corners by vignetting[0]; restoration and grain detection
 * have no model, so their parameters are left as given. */
#include <jni.h>
#include <stdlib.h>
#include <math.h>
#include "standin_util.h"

static int measure(JNIEnv *env, jbyteArray yuv, jbyteArray out, int which) {
    if (yuv == NULL) return -1;
    int len = (*env)->GetArrayLength(env, yuv);
    int n = len * 2 / 3;
    if (n <= 0) return -1;
    jbyte *d = (*env)->GetByteArrayElements(env, yuv, NULL);
    const unsigned char *p = (const unsigned char *) d;
    double s = 0, sq = 0, chroma = 0, warm = 0;
    for (int i = 0; i < n; i++) { s += p[i]; sq += (double) p[i] * p[i]; }
    int pairs = (len - n) / 2;
    for (int i = 0; i < pairs; i++) {
        int v = p[n + 2 * i] - 128, u = p[n + 2 * i + 1] - 128;
        chroma += sqrt((double) u * u + (double) v * v);
        warm += v - u;
    }
    (*env)->ReleaseByteArrayElements(env, yuv, d, JNI_ABORT);
    double mean = s / n;
    int value;
    if (which == 0) value = (int) fmin(255, sqrt(fmax(0, sq / n - mean * mean)) * 2);
    else if (which == 1) value = pairs ? (int) fmin(255, chroma / pairs * 2) : 0;
    else value = pairs ? (int) fmax(0, fmin(255, 128 + warm / pairs)) : 128;
    if (out != NULL && (*env)->GetArrayLength(env, out) > 0) {
        jbyte b = (jbyte) value;
        (*env)->SetByteArrayRegion(env, out, 0, 1, &b);
    }
    return value;
}

JNIEXPORT jint JNICALL Java_com_sec_android_vsw_myfilter_solution_AIMyFilterEngine_estimateDefaultContrast(JNIEnv *env, jclass c, jbyteArray yuv, jbyteArray out) { return measure(env, yuv, out, 0); }
JNIEXPORT jint JNICALL Java_com_sec_android_vsw_myfilter_solution_AIMyFilterEngine_estimateDefaultSaturation(JNIEnv *env, jclass c, jbyteArray yuv, jbyteArray out) { return measure(env, yuv, out, 1); }
JNIEXPORT jint JNICALL Java_com_sec_android_vsw_myfilter_solution_AIMyFilterEngine_estimateDefaultTemperature(JNIEnv *env, jclass c, jbyteArray yuv, jbyteArray out) { return measure(env, yuv, out, 2); }

JNIEXPORT void JNICALL Java_com_sec_android_vsw_myfilter_solution_AIMyFilterEngine_GenerateVignettingMask(JNIEnv *env, jclass c, jobject input, jobject mask, jfloatArray vig, jbyteArray buf) {
    int w = 0, h = 0;
    jint *px = su_get_pixels(env, input, &w, &h);
    if (px == NULL || mask == NULL) { free(px); return; }
    float strength = 0;
    if (vig != NULL && (*env)->GetArrayLength(env, vig) > 0) (*env)->GetFloatArrayRegion(env, vig, 0, 1, &strength);
    double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0, maxd = sqrt(cx * cx + cy * cy);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            double d = maxd > 0 ? sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / maxd : 0;
            int a = (int) (255 * (1.0 - fmin(1.0, fmax(0.0, strength)) * d * d));
            px[y * w + x] = (jint) ((unsigned int) a << 24);
        }
    su_set_pixels(env, mask, px, w, h);
    free(px);
}

JNIEXPORT void JNICALL Java_com_sec_android_vsw_myfilter_solution_AIMyFilterEngine_StopEngine(JNIEnv *env, jclass c) { }
JNIEXPORT void JNICALL Java_com_sec_android_vsw_myfilter_solution_AIMyFilterEngine_InitRestoration(JNIEnv *env, jclass c, jstring path) { }
JNIEXPORT void JNICALL Java_com_sec_android_vsw_myfilter_solution_AIMyFilterEngine_DeinitRestoration(JNIEnv *env, jclass c) { }
JNIEXPORT void JNICALL Java_com_sec_android_vsw_myfilter_solution_AIMyFilterEngine_ProcessRestoration(JNIEnv *env, jclass c, jstring f, jfloatArray a, jfloatArray b) { }
JNIEXPORT void JNICALL Java_com_sec_android_vsw_myfilter_solution_AIMyFilterEngine_ProcessDetection(JNIEnv *env, jclass c, jstring m, jfloatArray a, jfloatArray b) { }
JNIEXPORT void JNICALL Java_com_sec_android_vsw_myfilter_solution_AIMyFilterEngine_DetectGrain(JNIEnv *env, jclass c, jstring m, jfloatArray a, jfloatArray b, jint w, jint h) { }
