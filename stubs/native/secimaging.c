/* Stand-in for the vendor filter library (libsecimaging.so) behind SecImaging and Image.convert:
 * converts ARGB pixels to the FORMAT_* layouts (NV21, NV12, YUV420P, RGB888, BGR888, GREY, ARGB)
 * and back; a filter gives its input pixels back unchanged, the plainest result. */
#include <jni.h>
#include <stdlib.h>

#define FMT(a, b, c, d) ((a) | ((b) << 8) | ((c) << 16) | ((d) << 24))
#define F_NV21 FMT('N', 'V', '2', '1')
#define F_NV12 FMT('N', 'V', '1', '2')
#define F_YUV420P FMT('Y', 'U', 'V', 'P')
#define F_RGB888 FMT('R', 'G', 'B', '8')
#define F_BGR888 FMT('B', 'G', 'R', '8')
#define F_GREY FMT('G', 'R', 'E', 'Y')
#define F_ARGB FMT('A', 'R', 'G', 'B')

static int clamp255(int v) { return v < 0 ? 0 : (v > 255 ? 255 : v); }

static jfieldID handle_field(JNIEnv *env, jobject self) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "mNativeObject", "I");
}

JNIEXPORT jint JNICALL Java_com_sec_android_secimaging_SecImaging_native_1create(JNIEnv *env, jobject self, jint filter) {
    (*env)->SetIntField(env, self, handle_field(env, self), filter | 0x10000);
    return 0;
}

JNIEXPORT void JNICALL Java_com_sec_android_secimaging_SecImaging_native_1clear(JNIEnv *env, jobject self) {
    (*env)->SetIntField(env, self, handle_field(env, self), 0);
}

JNIEXPORT jint JNICALL Java_com_sec_android_secimaging_SecImaging_getValue(JNIEnv *env, jobject self, jint key, jint def) { return def; }
JNIEXPORT jint JNICALL Java_com_sec_android_secimaging_SecImaging_setInt(JNIEnv *env, jobject self, jint key, jint value) { return 0; }
JNIEXPORT jobject JNICALL Java_com_sec_android_secimaging_SecImaging_native_1getOptionValue(JNIEnv *env, jobject self, jstring code) { return NULL; }
JNIEXPORT jobjectArray JNICALL Java_com_sec_android_secimaging_SecImaging_native_1getOptions(JNIEnv *env, jobject self) {
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "com/sec/android/secimaging/EffectOption"), NULL);
}
JNIEXPORT void JNICALL Java_com_sec_android_secimaging_SecImaging_native_1setOptionF(JNIEnv *env, jobject self, jstring code, jfloat v) { }
JNIEXPORT void JNICALL Java_com_sec_android_secimaging_SecImaging_native_1setOptionI(JNIEnv *env, jobject self, jstring code, jint v) { }
JNIEXPORT void JNICALL Java_com_sec_android_secimaging_SecImaging_native_1setOptionS(JNIEnv *env, jobject self, jstring code, jstring v) { }

JNIEXPORT jbyteArray JNICALL Java_com_sec_android_secimaging_SecImaging_native_1convertBitmapData
  (JNIEnv *env, jclass cls, jintArray pixels, jint w, jint h, jint fmt) {
    if (pixels == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, pixels) < w * h) return NULL;
    int n = w * h, cw = (w + 1) / 2, ch = (h + 1) / 2, size;
    if (fmt == F_NV21 || fmt == F_NV12 || fmt == F_YUV420P) size = n + 2 * cw * ch;
    else if (fmt == F_RGB888 || fmt == F_BGR888) size = 3 * n;
    else if (fmt == F_GREY) size = n;
    else if (fmt == F_ARGB) size = 4 * n;
    else return NULL;
    jint *px = (*env)->GetIntArrayElements(env, pixels, NULL);
    unsigned char *o = malloc(size);
    for (int j = 0; j < h; j++)
        for (int i = 0; i < w; i++) {
            jint c = px[j * w + i];
            int a = (c >> 24) & 0xff, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff, k = j * w + i;
            int y = clamp255((77 * r + 150 * g + 29 * b) >> 8);
            if (fmt == F_RGB888) { o[3 * k] = r; o[3 * k + 1] = g; o[3 * k + 2] = b; }
            else if (fmt == F_BGR888) { o[3 * k] = b; o[3 * k + 1] = g; o[3 * k + 2] = r; }
            else if (fmt == F_GREY) o[k] = y;
            else if (fmt == F_ARGB) { o[4 * k] = a; o[4 * k + 1] = r; o[4 * k + 2] = g; o[4 * k + 3] = b; }
            else {
                o[k] = y;
                if ((i & 1) == 0 && (j & 1) == 0) {
                    int u = clamp255(((-43 * r - 85 * g + 128 * b) >> 8) + 128);
                    int v = clamp255(((128 * r - 107 * g - 21 * b) >> 8) + 128);
                    int ci = (j / 2) * cw + i / 2;
                    if (fmt == F_NV21) { o[n + 2 * ci] = v; o[n + 2 * ci + 1] = u; }
                    else if (fmt == F_NV12) { o[n + 2 * ci] = u; o[n + 2 * ci + 1] = v; }
                    else { o[n + ci] = u; o[n + cw * ch + ci] = v; }
                }
            }
        }
    (*env)->ReleaseIntArrayElements(env, pixels, px, JNI_ABORT);
    jbyteArray out = (*env)->NewByteArray(env, size);
    (*env)->SetByteArrayRegion(env, out, 0, size, (jbyte *) o);
    free(o);
    return out;
}

/* The filter's output: the input image (NV21, NV12 or GREY) as ARGB pixels. */
JNIEXPORT jintArray JNICALL Java_com_sec_android_secimaging_SecImaging_native_1doEffect(JNIEnv *env, jobject self, jbyteArray input, jint w, jint h, jint fmt) {
    if (input == NULL || w <= 0 || h <= 0) return NULL;
    int n = w * h, cw = (w + 1) / 2;
    int len = (*env)->GetArrayLength(env, input);
    int chroma = (fmt == F_NV21 || fmt == F_NV12) && len >= n + 2 * cw * ((h + 1) / 2);
    if (len < n) return NULL;
    jbyte *d = (*env)->GetByteArrayElements(env, input, NULL);
    const unsigned char *in = (const unsigned char *) d;
    jint *px = malloc(sizeof(jint) * n);
    for (int j = 0; j < h; j++)
        for (int i = 0; i < w; i++) {
            int y = in[j * w + i], u = 0, v = 0;
            if (chroma) {
                int ci = n + 2 * ((j / 2) * cw + i / 2);
                v = (fmt == F_NV21 ? in[ci] : in[ci + 1]) - 128;
                u = (fmt == F_NV21 ? in[ci + 1] : in[ci]) - 128;
            }
            int r = clamp255(y + ((359 * v) >> 8)), g = clamp255(y - ((88 * u + 183 * v) >> 8)), b = clamp255(y + ((454 * u) >> 8));
            px[j * w + i] = (jint) (0xff000000u | (r << 16) | (g << 8) | b);
        }
    (*env)->ReleaseByteArrayElements(env, input, d, JNI_ABORT);
    jintArray out = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, out, 0, n, px);
    free(px);
    return out;
}
