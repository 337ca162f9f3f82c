/* Stand-in for the vendor image-quality library (libImageScreener.camera.samsung.so): measures the
 * luma plane of a YUV420 image: contrast, exposure, sharpness, feature share and brightness. */
#include <jni.h>
#include <stdlib.h>
#include <math.h>
#include <stdint.h>

JNIEXPORT jlong JNICALL Java_com_samsung_android_camera_imageprocessing_ImageScreener_init
  (JNIEnv *env, jobject self, jstring dir) {
    return (jlong) (intptr_t) calloc(1, 8);
}

JNIEXPORT jint JNICALL Java_com_samsung_android_camera_imageprocessing_ImageScreener_addClassifier
  (JNIEnv *env, jobject self, jlong h, jstring path) { return h != 0 ? 0 : -1; }

JNIEXPORT jint JNICALL Java_com_samsung_android_camera_imageprocessing_ImageScreener_release
  (JNIEnv *env, jobject self, jlong h) {
    free((void *) (intptr_t) h);
    return 0;
}

/* factors: 0 contrast, 1 blur share, 2 exposure quality, 3 over-exposure, 4 under-exposure,
 * 5 feature share, 6 feature spread, 7 skyline tilt, 9 motion blur, 10 brightness mean,
 * 11 blur of the centre, 12 low quality flag, 13 total quality; all 0..1 */
static int measure(JNIEnv *env, jbyteArray data, int w, int h, int stride, float *f) {
    if (data == NULL || w <= 2 || h <= 2) return 0;
    if (stride < w) stride = w;
    if ((*env)->GetArrayLength(env, data) < stride * (h - 1) + w) return 0;
    jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
    const unsigned char *y = (const unsigned char *) d;
    double sum = 0, sq = 0;
    long over = 0, under = 0, edges = 0, flat = 0, cflat = 0, ccount = 0;
    long edgeLeft = 0;
    long n = (long) w * h;
    for (int j = 0; j < h; j++) {
        for (int i = 0; i < w; i++) {
            int v = y[j * stride + i];
            sum += v; sq += (double) v * v;
            if (v > 240) over++;
            if (v < 16) under++;
            if (i > 0 && j > 0 && i < w - 1 && j < h - 1) {
                int g = abs(y[j * stride + i + 1] - y[j * stride + i - 1]) + abs(y[(j + 1) * stride + i] - y[(j - 1) * stride + i]);
                int centre = i > w / 4 && i < 3 * w / 4 && j > h / 4 && j < 3 * h / 4;
                if (g > 40) { edges++; if (i < w / 2) edgeLeft++; }
                if (g < 4) { flat++; if (centre) cflat++; }
                if (centre) ccount++;
            }
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
    double mean = sum / n;
    double sd = sqrt(fmax(0, sq / n - mean * mean));
    f[0] = (float) fmin(1.0, sd / 64.0);
    f[1] = (float) flat / n;
    f[3] = (float) over / n;
    f[4] = (float) under / n;
    f[2] = 1.0f - f[3] - f[4];
    f[5] = (float) fmin(1.0, edges * 20.0 / n);
    f[6] = edges > 0 ? (float) (1.0 - fabs(2.0 * edgeLeft / edges - 1.0)) : 0.0f;
    f[7] = 0.0f;
    f[9] = 0.0f;
    f[10] = (float) (mean / 255.0);
    f[11] = ccount > 0 ? (float) cflat / ccount : 0.0f;
    f[13] = (f[0] + f[2] + (1.0f - f[1])) / 3.0f;
    f[12] = f[13] < 0.3f ? 1.0f : 0.0f;
    return 1;
}

JNIEXPORT jboolean JNICALL Java_com_samsung_android_camera_imageprocessing_ImageScreener_getAllQualityFactors
  (JNIEnv *env, jobject self, jlong h, jbyteArray data, jint w, jint hh, jint stride, jfloatArray out) {
    float f[20] = {0};
    if (!measure(env, data, w, hh, stride, f)) return JNI_FALSE;
    int len = (*env)->GetArrayLength(env, out);
    (*env)->SetFloatArrayRegion(env, out, 0, len < 20 ? len : 20, f);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_samsung_android_camera_imageprocessing_ImageScreener_isLowQuality
  (JNIEnv *env, jobject self, jlong h, jbyteArray data, jint w, jint hh, jint stride) {
    float f[20] = {0};
    if (!measure(env, data, w, hh, stride, f)) return JNI_TRUE;
    return f[12] > 0 ? JNI_TRUE : JNI_FALSE;
}
