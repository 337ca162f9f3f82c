/* Stand-in for the auto-enhance engine (libSemAutoEnhancePE.so): ARGB <-> planar YUV420 and an
 * auto-levels enhance that stretches the luma between its 1st and 99th percentiles to 0..255;
 * the decision is 1 when the luma range is narrower than that. */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>

typedef struct { int lo, hi, decided; } ae_t;

static int clamp255(int v) { return v < 0 ? 0 : (v > 255 ? 255 : v); }

JNIEXPORT void JNICALL Java_com_samsung_android_media_imageprocessingPE_SemAutoEnhanceNativePE_ARGBToYUV420
  (JNIEnv *env, jclass cls, jintArray argb, jbyteArray yuv, jint w, jint h) {
    int cw = (w + 1) / 2, ch = (h + 1) / 2;
    jint *px = (*env)->GetIntArrayElements(env, argb, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, yuv, NULL);
    unsigned char *Y = (unsigned char *) out, *U = Y + w * h, *V = U + cw * ch;
    for (int j = 0; j < h; j++)
        for (int i = 0; i < w; i++) {
            jint c = px[j * w + i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            Y[j * w + i] = (unsigned char) clamp255((77 * r + 150 * g + 29 * b) >> 8);
            if ((i & 1) == 0 && (j & 1) == 0) {
                U[(j / 2) * cw + i / 2] = (unsigned char) clamp255(((-43 * r - 85 * g + 128 * b) >> 8) + 128);
                V[(j / 2) * cw + i / 2] = (unsigned char) clamp255(((128 * r - 107 * g - 21 * b) >> 8) + 128);
            }
        }
    (*env)->ReleaseIntArrayElements(env, argb, px, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, yuv, out, 0);
}

JNIEXPORT void JNICALL Java_com_samsung_android_media_imageprocessingPE_SemAutoEnhanceNativePE_YUV420ToARGB
  (JNIEnv *env, jclass cls, jbyteArray yuv, jintArray argb, jint w, jint h) {
    int cw = (w + 1) / 2, ch = (h + 1) / 2;
    jbyte *in = (*env)->GetByteArrayElements(env, yuv, NULL);
    jint *px = (*env)->GetIntArrayElements(env, argb, NULL);
    unsigned char *Y = (unsigned char *) in, *U = Y + w * h, *V = U + cw * ch;
    for (int j = 0; j < h; j++)
        for (int i = 0; i < w; i++) {
            int y = Y[j * w + i], u = U[(j / 2) * cw + i / 2] - 128, v = V[(j / 2) * cw + i / 2] - 128;
            int r = clamp255(y + ((359 * v) >> 8));
            int g = clamp255(y - ((88 * u + 183 * v) >> 8));
            int b = clamp255(y + ((454 * u) >> 8));
            px[j * w + i] = (jint) (0xff000000u | (r << 16) | (g << 8) | b);
        }
    (*env)->ReleaseByteArrayElements(env, yuv, in, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, argb, px, 0);
}

static jbyteArray info_buffer(JNIEnv *env, jobject info, int *w, int *h) {
    jclass c = (*env)->GetObjectClass(env, info);
    *w = (*env)->GetIntField(env, info, (*env)->GetFieldID(env, c, "width", "I"));
    *h = (*env)->GetIntField(env, info, (*env)->GetFieldID(env, c, "height", "I"));
    return (jbyteArray) (*env)->GetObjectField(env, info, (*env)->GetFieldID(env, c, "pBuffer", "[B"));
}

JNIEXPORT jlong JNICALL Java_com_samsung_android_media_imageprocessingPE_SemAutoEnhanceNativePE_AutoEnhanceInit
  (JNIEnv *env, jclass cls, jobject input, jobject params) {
    int w, h;
    if (input == NULL) return 0;
    jbyteArray buf = info_buffer(env, input, &w, &h);
    if (buf == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, buf) < w * h) return 0;
    long hist[256] = {0};
    jbyte *d = (*env)->GetByteArrayElements(env, buf, NULL);
    for (int i = 0; i < w * h; i++) hist[(unsigned char) d[i]]++;
    (*env)->ReleaseByteArrayElements(env, buf, d, JNI_ABORT);
    ae_t *ae = calloc(1, sizeof(ae_t));
    long acc = 0, n = (long) w * h;
    ae->lo = 0; ae->hi = 255;
    for (int v = 0; v < 256; v++) { acc += hist[v]; if (acc * 100 >= n) { ae->lo = v; break; } }
    acc = 0;
    for (int v = 255; v >= 0; v--) { acc += hist[v]; if (acc * 100 >= n) { ae->hi = v; break; } }
    return (jlong) (intptr_t) ae;
}

JNIEXPORT jint JNICALL Java_com_samsung_android_media_imageprocessingPE_SemAutoEnhanceNativePE_AutoEnhanceDecision
  (JNIEnv *env, jclass cls, jlong handle) {
    ae_t *ae = (ae_t *) (intptr_t) handle;
    if (ae == NULL) return 1;
    ae->decided = ae->hi > ae->lo && (ae->lo > 0 || ae->hi < 255);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_samsung_android_media_imageprocessingPE_SemAutoEnhanceNativePE_getAutoEnhanceDecision
  (JNIEnv *env, jclass cls, jlong handle) {
    ae_t *ae = (ae_t *) (intptr_t) handle;
    return ae == NULL ? 0 : ae->decided;
}

JNIEXPORT jint JNICALL Java_com_samsung_android_media_imageprocessingPE_SemAutoEnhanceNativePE_AutoEnhanceApply
  (JNIEnv *env, jclass cls, jlong handle, jobject input, jobject output, jint faces) {
    ae_t *ae = (ae_t *) (intptr_t) handle;
    int w, h, ow, oh;
    if (ae == NULL || input == NULL || output == NULL) return 1;
    jbyteArray ib = info_buffer(env, input, &w, &h), ob = info_buffer(env, output, &ow, &oh);
    if (ib == NULL || ob == NULL || w != ow || h != oh) return 1;
    int len = (*env)->GetArrayLength(env, ib);
    if ((*env)->GetArrayLength(env, ob) < len) return 1;
    jbyte *in = (*env)->GetByteArrayElements(env, ib, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, ob, NULL);
    for (int i = 0; i < len; i++) out[i] = in[i];
    if (ae->decided) {
        for (int i = 0; i < w * h; i++) {
            int y = (unsigned char) in[i];
            out[i] = (jbyte) clamp255((y - ae->lo) * 255 / (ae->hi - ae->lo));
        }
    }
    (*env)->ReleaseByteArrayElements(env, ib, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, ob, out, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_samsung_android_media_imageprocessingPE_SemAutoEnhanceNativePE_AutoEnhanceDeInit
  (JNIEnv *env, jclass cls, jlong handle) {
    free((void *) (intptr_t) handle);
    return 0;
}

JNIEXPORT void JNICALL Java_com_samsung_android_media_imageprocessingPE_SemAutoEnhanceNativePE_nativeByteRelease
  (JNIEnv *env, jclass cls, jbyteArray buffer) { }
