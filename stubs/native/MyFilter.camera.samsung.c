/* Stand-in for the vendor my-filter library (libMyFilter.camera.samsung.so) behind AIMyFilterEngine,
 * MyFilterEngine and MyFilterCeresOptimizer: default contrast, saturation and temperature are
 * measured on the YUV input (luma spread, chroma distance from grey, V minus U) and written as the
 * first intensity byte; the vignetting mask is opaque in the middle and fades towards the corners
 * by vignetting[0]; a filter is a renderer and gives its input back (library version 1.0.0, the
 * RGBA path); style extraction takes the colour shift from the first picture to the second and
 * applies it to the third; restoration and grain detection have no model and change nothing. */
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

static void vignetting(JNIEnv *env, jobject input, jobject mask, jfloatArray vig) {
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

JNIEXPORT void JNICALL Java_com_sec_android_vsw_myfilter_solution_AIMyFilterEngine_GenerateVignettingMask(JNIEnv *env, jclass c, jobject input, jobject mask, jfloatArray vig, jbyteArray buf) {
    vignetting(env, input, mask, vig);
}

JNIEXPORT void JNICALL Java_com_sec_android_vsw_myfilter_solution_MyFilterEngine_GenerateVignettingMask(JNIEnv *env, jclass c, jobject input, jobject mask, jfloatArray vig, jbyteArray buf) {
    vignetting(env, input, mask, vig);
}

JNIEXPORT void JNICALL Java_com_sec_android_vsw_myfilter_solution_AIMyFilterEngine_StopEngine(JNIEnv *env, jclass c) { }
JNIEXPORT void JNICALL Java_com_sec_android_vsw_myfilter_solution_AIMyFilterEngine_InitRestoration(JNIEnv *env, jclass c, jstring path) { }
JNIEXPORT void JNICALL Java_com_sec_android_vsw_myfilter_solution_AIMyFilterEngine_DeinitRestoration(JNIEnv *env, jclass c) { }
JNIEXPORT void JNICALL Java_com_sec_android_vsw_myfilter_solution_AIMyFilterEngine_ProcessRestoration(JNIEnv *env, jclass c, jstring f, jfloatArray a, jfloatArray b) { }
JNIEXPORT void JNICALL Java_com_sec_android_vsw_myfilter_solution_AIMyFilterEngine_ProcessDetection(JNIEnv *env, jclass c, jstring m, jfloatArray a, jfloatArray b) { }
JNIEXPORT void JNICALL Java_com_sec_android_vsw_myfilter_solution_AIMyFilterEngine_DetectGrain(JNIEnv *env, jclass c, jstring m, jfloatArray a, jfloatArray b, jint w, jint h) { }

#define MF Java_com_sec_android_vsw_myfilter_solution_MyFilterEngine
#define MO Java_com_sec_android_vsw_myfilter_solution_optimizer_MyFilterCeresOptimizer
#define JOIN(a, b) a##b
#define NAME(a, b) JOIN(a, b)

JNIEXPORT jstring JNICALL NAME(MF, _GetLibVersion)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "1.0.0"); }
JNIEXPORT void JNICALL NAME(MF, _ProcessRestoration)(JNIEnv *env, jclass c, jstring f, jfloatArray a, jfloatArray b) { }
JNIEXPORT void JNICALL NAME(MF, _ProcessRestorationV2)(JNIEnv *env, jclass c, jstring in, jstring out, jfloatArray a,
        jfloatArray b, jfloatArray d, jfloatArray e, jint p, jint y) { }
JNIEXPORT void JNICALL NAME(MF, _ProcessBitmap)(JNIEnv *env, jclass c, jobject bmp, jbyteArray yuv, jint w, jint h, jdouble z) { }
JNIEXPORT void JNICALL NAME(MF, _ProcessBitmapV2)(JNIEnv *env, jclass c, jobject bmp, jbyteArray yuv, jobject grain,
        jbyteArray params, jstring f, jdouble z) { }

JNIEXPORT void JNICALL NAME(MF, _ProcessRGBA)(JNIEnv *env, jclass c, jbyteArray src, jbyteArray dst, jbyteArray yuv, jint w, jint h, jdouble z) {
    if (src == NULL || dst == NULL) return;
    int n = (*env)->GetArrayLength(env, src), m = (*env)->GetArrayLength(env, dst);
    jbyte *s = (*env)->GetByteArrayElements(env, src, NULL);
    (*env)->SetByteArrayRegion(env, dst, 0, n < m ? n : m, s);
    (*env)->ReleaseByteArrayElements(env, src, s, JNI_ABORT);
}

/* mean of each RGBA channel */
static void means(JNIEnv *env, jbyteArray a, double *m) {
    m[0] = m[1] = m[2] = 0;
    if (a == NULL) return;
    int n = (*env)->GetArrayLength(env, a) / 4;
    if (n <= 0) return;
    jbyte *p = (*env)->GetByteArrayElements(env, a, NULL);
    for (int i = 0; i < n; i++)
        for (int k = 0; k < 3; k++) m[k] += (unsigned char) p[4 * i + k];
    (*env)->ReleaseByteArrayElements(env, a, p, JNI_ABORT);
    for (int k = 0; k < 3; k++) m[k] /= n;
}

static int extract(JNIEnv *env, jbyteArray first, jbyteArray second, jbyteArray third, jbyteArray out, jfloat weight, jfloatArray features) {
    double a[3], b[3];
    if (third == NULL || out == NULL) return -1;
    means(env, first, a);
    means(env, second, b);
    int n = (*env)->GetArrayLength(env, third), m = (*env)->GetArrayLength(env, out);
    if (m < n) n = m;
    jbyte *t = (*env)->GetByteArrayElements(env, third, NULL);
    jbyte *o = (*env)->GetByteArrayElements(env, out, NULL);
    for (int i = 0; i + 3 < n; i += 4) {
        for (int k = 0; k < 3; k++) {
            double v = (unsigned char) t[i + k] + weight * (b[k] - a[k]);
            o[i + k] = (jbyte) (v < 0 ? 0 : (v > 255 ? 255 : (int) v));
        }
        o[i + 3] = t[i + 3];
    }
    (*env)->ReleaseByteArrayElements(env, third, t, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, o, 0);
    if (features != NULL) {
        int fl = (*env)->GetArrayLength(env, features);
        float f[3] = {(float) ((b[0] - a[0]) / 255), (float) ((b[1] - a[1]) / 255), (float) ((b[2] - a[2]) / 255)};
        (*env)->SetFloatArrayRegion(env, features, 0, fl < 3 ? fl : 3, f);
    }
    return 0;
}

JNIEXPORT jint JNICALL NAME(MO, _ExtractAIMyFilter)(JNIEnv *env, jclass c, jbyteArray a, jbyteArray b, jbyteArray t, jbyteArray o,
        jfloat w, jfloatArray f, jboolean enabled) { return extract(env, a, b, t, o, w, f); }
JNIEXPORT jboolean JNICALL NAME(MO, _ExtractStyleFeature)(JNIEnv *env, jclass c, jbyteArray a, jbyteArray b, jbyteArray t, jbyteArray o,
        jfloat w, jfloatArray f) { return extract(env, a, b, t, o, w, f) == 0 ? JNI_TRUE : JNI_FALSE; }
JNIEXPORT jstring JNICALL NAME(MO, _GetOptimizerLibVersion)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "1.0.0"); }
JNIEXPORT void JNICALL NAME(MO, _StopEngine)(JNIEnv *env, jclass c) { }
