/* Stand-in for the vendor JPEG codec library (libqjpegforphotoeditor) behind com.obrovio.qrb
 * (QuramBitmapFactory, QrBitmapDecoder): decoding hands on to Android's BitmapFactory through JNI;
 * a decode handle names the file or a copy of the bytes, the result is scaled to the caller's
 * bitmap; encoding to a file hands on to Bitmap.compress. Buffer, iterative and stream decodes,
 * buffer and YUV encodes, EXIF and JPEG comparison are not offered (fail). */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include "standin_util.h"

#define QR_FAIL 0
#define QR_SUCC 1
#define QR_CANCEL_SUCC 6
#define MAX_HANDLES 256

typedef struct {
    char *path;
    jbyte *data;
    int len;
    int width, height;
    int cancelled;
} Source;

static Source sources[MAX_HANDLES];
static int next_slot = 0;

static int new_handle(void) {
    int slot = next_slot;
    next_slot = (next_slot + 1) % MAX_HANDLES;
    if (slot == 0) { slot = 1; next_slot = 2; }  /* handle 0 means none */
    free(sources[slot].path);
    free(sources[slot].data);
    memset(&sources[slot], 0, sizeof(Source));
    return slot;
}

static Source *get_source(int h) {
    return (h > 0 && h < MAX_HANDLES && (sources[h].path || sources[h].data)) ? &sources[h] : NULL;
}

/* BitmapFactory.Options with inJustDecodeBounds / inSampleSize set. */
static jobject bf_options(JNIEnv *env, int bounds, int sample) {
    jclass cls = (*env)->FindClass(env, "android/graphics/BitmapFactory$Options");
    jobject o = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->SetBooleanField(env, o, (*env)->GetFieldID(env, cls, "inJustDecodeBounds", "Z"), bounds ? JNI_TRUE : JNI_FALSE);
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, cls, "inSampleSize", "I"), sample > 0 ? sample : 1);
    jclass cfg = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = (*env)->GetStaticObjectField(env, cfg, (*env)->GetStaticFieldID(env, cfg, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, cls, "inPreferredConfig", "Landroid/graphics/Bitmap$Config;"), argb);
    return o;
}

/* Decodes a source (file or bytes) through BitmapFactory; bounds only when bounds != 0. */
static jobject bf_decode(JNIEnv *env, Source *s, jobject opts) {
    jclass bf = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jobject bmp;
    if (s->path) {
        jstring p = (*env)->NewStringUTF(env, s->path);
        bmp = (*env)->CallStaticObjectMethod(env, bf, (*env)->GetStaticMethodID(env, bf, "decodeFile",
                "(Ljava/lang/String;Landroid/graphics/BitmapFactory$Options;)Landroid/graphics/Bitmap;"), p, opts);
    } else {
        jbyteArray arr = (*env)->NewByteArray(env, s->len);
        (*env)->SetByteArrayRegion(env, arr, 0, s->len, s->data);
        bmp = (*env)->CallStaticObjectMethod(env, bf, (*env)->GetStaticMethodID(env, bf, "decodeByteArray",
                "([BIILandroid/graphics/BitmapFactory$Options;)Landroid/graphics/Bitmap;"), arr, 0, s->len, opts);
    }
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return NULL; }
    return bmp;
}

static int read_bounds(JNIEnv *env, Source *s) {
    jobject o = bf_options(env, 1, 1);
    bf_decode(env, s, o);
    jclass cls = (*env)->GetObjectClass(env, o);
    s->width = (*env)->GetIntField(env, o, (*env)->GetFieldID(env, cls, "outWidth", "I"));
    s->height = (*env)->GetIntField(env, o, (*env)->GetFieldID(env, cls, "outHeight", "I"));
    return s->width > 0 && s->height > 0;
}

static void set_quram_options(JNIEnv *env, jobject option, int handle, int w, int h) {
    if (option == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, option);
    (*env)->SetIntField(env, option, (*env)->GetFieldID(env, cls, "mDecodeHandle", "I"), handle);
    (*env)->SetIntField(env, option, (*env)->GetFieldID(env, cls, "mWidth", "I"), w);
    (*env)->SetIntField(env, option, (*env)->GetFieldID(env, cls, "mHeight", "I"), h);
}

/* The region [l, t, r, b) of the source (whole image when r <= l), scaled into dst. */
static int decode_into(JNIEnv *env, Source *s, jobject dst, int l, int t, int r, int b, int sample) {
    if (s == NULL || dst == NULL) return QR_FAIL;
    if (s->cancelled) return QR_CANCEL_SUCC;
    jobject src = bf_decode(env, s, bf_options(env, 0, sample > 0 ? sample : 1));
    if (src == NULL) return QR_FAIL;
    int sw, sh, dw, dh;
    jint *sp = su_get_pixels(env, src, &sw, &sh);
    jint *dp = su_get_pixels(env, dst, &dw, &dh);
    /* region in full-image pixels, mapped onto the decoded (possibly sampled) image */
    float fx = s->width > 0 ? (float) sw / s->width : 1.f, fy = s->height > 0 ? (float) sh / s->height : 1.f;
    if (r <= l || b <= t) { l = 0; t = 0; r = s->width > 0 ? s->width : sw; b = s->height > 0 ? s->height : sh; }
    float rl = l * fx, rt = t * fy, rw = (r - l) * fx, rh = (b - t) * fy;
    for (int y = 0; y < dh; y++) {
        int sy = (int) (rt + (y + 0.5f) * rh / dh);
        if (sy < 0) sy = 0; else if (sy >= sh) sy = sh - 1;
        for (int x = 0; x < dw; x++) {
            int sx = (int) (rl + (x + 0.5f) * rw / dw);
            if (sx < 0) sx = 0; else if (sx >= sw) sx = sw - 1;
            dp[y * dw + x] = sp[sy * sw + sx];
        }
    }
    su_set_pixels(env, dst, dp, dw, dh);
    free(sp);
    free(dp);
    return QR_SUCC;
}

#define QBF(name) Java_com_obrovio_qrb_QuramBitmapFactory_##name
#define QRD(name) Java_com_obrovio_qrb_QrBitmapDecoder_##name

JNIEXPORT jint JNICALL QBF(CreateDecodeInfoFromFile)(JNIEnv *env, jclass c, jstring path, jobject option, jint useFd) {
    if (path == NULL) return QR_FAIL;
    int h = new_handle();
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    sources[h].path = strdup(p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!read_bounds(env, &sources[h])) { free(sources[h].path); sources[h].path = NULL; return QR_FAIL; }
    set_quram_options(env, option, h, sources[h].width, sources[h].height);
    return QR_SUCC;
}

JNIEXPORT jint JNICALL QBF(CreateDecodeInfoFromBuffer)(JNIEnv *env, jclass c, jbyteArray data, jint off, jint len, jobject option) {
    if (data == NULL || len <= 0) return QR_FAIL;
    int h = new_handle();
    sources[h].data = malloc(len);
    sources[h].len = len;
    (*env)->GetByteArrayRegion(env, data, off, len, sources[h].data);
    if (!read_bounds(env, &sources[h])) { free(sources[h].data); sources[h].data = NULL; return QR_FAIL; }
    set_quram_options(env, option, h, sources[h].width, sources[h].height);
    return QR_SUCC;
}

JNIEXPORT jint JNICALL QBF(DecodeJPEGFromFile)(JNIEnv *env, jclass c, jint h, jobject dst, jint w, jint ht, jint sample) {
    return decode_into(env, get_source(h), dst, 0, 0, 0, 0, sample);
}

JNIEXPORT jint JNICALL QBF(PDecodeJPEGFromFile)(JNIEnv *env, jclass c, jint h, jobject dst, jint w, jint ht, jint sample) {
    return decode_into(env, get_source(h), dst, 0, 0, 0, 0, sample);
}

JNIEXPORT jint JNICALL QBF(DecodeJPEGThumbnail)(JNIEnv *env, jclass c, jint h, jobject dst, jint w, jint ht, jint sample) {
    return decode_into(env, get_source(h), dst, 0, 0, 0, 0, sample);
}

JNIEXPORT jint JNICALL QBF(PartialDecodeJPEGFromFile)(JNIEnv *env, jclass c, jint h, jobject dst, jint left, jint top, jint w, jint ht, jint sample) {
    int s = sample > 0 ? sample : 1;
    return decode_into(env, get_source(h), dst, left, top, left + w * s, top + ht * s, 1);
}

JNIEXPORT jobject JNICALL QBF(nativeDecodeByteArray)(JNIEnv *env, jclass c, jbyteArray data, jint off, jint len, jobject option) {
    if (data == NULL || len <= 0) return NULL;
    Source s = { 0 };
    s.data = malloc(len);
    s.len = len;
    (*env)->GetByteArrayRegion(env, data, off, len, s.data);
    jobject out = NULL;
    if (read_bounds(env, &s)) {
        int w = s.width, h = s.height, sample = 1;
        if (option != NULL) {
            jclass oc = (*env)->GetObjectClass(env, option);
            int tw = (*env)->GetIntField(env, option, (*env)->GetFieldID(env, oc, "mWidth", "I"));
            int th = (*env)->GetIntField(env, option, (*env)->GetFieldID(env, oc, "mHeight", "I"));
            sample = (*env)->GetIntField(env, option, (*env)->GetFieldID(env, oc, "inSampleSize", "I"));
            if (tw > 0 && th > 0) { w = tw; h = th; }
            else if (sample > 1) { w = s.width / sample; h = s.height / sample; }
        }
        jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
        jclass cfg = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
        jobject argb = (*env)->GetStaticObjectField(env, cfg, (*env)->GetStaticFieldID(env, cfg, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
        out = (*env)->CallStaticObjectMethod(env, bc, (*env)->GetStaticMethodID(env, bc, "createBitmap",
                "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), w > 0 ? w : 1, h > 0 ? h : 1, argb);
        if (decode_into(env, &s, out, 0, 0, 0, 0, sample) != QR_SUCC) out = NULL;
    }
    free(s.data);
    return out;
}

JNIEXPORT void JNICALL QBF(DecodeCancel)(JNIEnv *env, jclass c, jint h) {
    Source *s = get_source(h);
    if (s) s->cancelled = 1;
}

JNIEXPORT void JNICALL QBF(RegionMapCancel)(JNIEnv *env, jclass c, jint h) {
    Source *s = get_source(h);
    if (s) s->cancelled = 1;
}

JNIEXPORT jint JNICALL QBF(GetExifData)(JNIEnv *env, jclass c, jstring path, jint exif, jobject option) {
    return QR_FAIL;
}

/* Region decoder */
JNIEXPORT jobject JNICALL QRD(QrnativeNewInstance)(JNIEnv *env, jclass c, jstring path, jint offset, jboolean shareable) {
    if (QBF(CreateDecodeInfoFromFile)(env, c, path, NULL, 0) != QR_SUCC) return NULL;
    int h = (next_slot + MAX_HANDLES - 1) % MAX_HANDLES;
    jclass rc = (*env)->FindClass(env, "com/obrovio/qrb/QrBitmapRegionDecoder");
    return (*env)->NewObject(env, rc, (*env)->GetMethodID(env, rc, "<init>", "(I)V"), h);
}

JNIEXPORT jobject JNICALL QRD(QrnativeNewInstanceFromMemory)(JNIEnv *env, jclass c, jbyteArray data, jint off, jint len, jboolean shareable) {
    if (QBF(CreateDecodeInfoFromBuffer)(env, c, data, off, len, NULL) != QR_SUCC) return NULL;
    int h = (next_slot + MAX_HANDLES - 1) % MAX_HANDLES;
    jclass rc = (*env)->FindClass(env, "com/obrovio/qrb/QrBitmapRegionDecoder");
    return (*env)->NewObject(env, rc, (*env)->GetMethodID(env, rc, "<init>", "(I)V"), h);
}

JNIEXPORT jint JNICALL QRD(QrnativeGetWidth)(JNIEnv *env, jclass c, jint h) {
    Source *s = get_source(h);
    return s ? s->width : 0;
}

JNIEXPORT jint JNICALL QRD(QrnativeGetHeight)(JNIEnv *env, jclass c, jint h) {
    Source *s = get_source(h);
    return s ? s->height : 0;
}

JNIEXPORT void JNICALL QRD(QrnativeClean)(JNIEnv *env, jclass c, jint h) {
    Source *s = get_source(h);
    if (s) {
        free(s->path);
        free(s->data);
        memset(s, 0, sizeof(Source));
    }
}

JNIEXPORT jint JNICALL QRD(QrnativeDoDecodeRegion)(JNIEnv *env, jclass c, jobject out, jint h, jint x, jint y, jint w, jint ht, jint format, jint sample) {
    return decode_into(env, get_source(h), out, x, y, x + w, y + ht, 1);
}

/* Encodes bmp, scaled to outWidth x outHeight, as a JPEG file through Bitmap.compress. */
JNIEXPORT jint JNICALL QBF(EncodeJPEGtoFile)(JNIEnv *env, jclass c, jobject bmp, jstring path, jint w, jint h, jint quality, jobject option) {
    if (bmp == NULL || path == NULL || w <= 0 || h <= 0) return QR_FAIL;
    jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
    jobject src = (*env)->CallStaticObjectMethod(env, bc, (*env)->GetStaticMethodID(env, bc, "createScaledBitmap",
            "(Landroid/graphics/Bitmap;IIZ)Landroid/graphics/Bitmap;"), bmp, w, h, JNI_TRUE);
    jclass fc = (*env)->FindClass(env, "java/io/FileOutputStream");
    jobject out = (*env)->NewObject(env, fc, (*env)->GetMethodID(env, fc, "<init>", "(Ljava/lang/String;)V"), path);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return QR_FAIL; }
    jclass cf = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
    jobject jpeg = (*env)->GetStaticObjectField(env, cf, (*env)->GetStaticFieldID(env, cf, "JPEG", "Landroid/graphics/Bitmap$CompressFormat;"));
    jboolean ok = (*env)->CallBooleanMethod(env, src, (*env)->GetMethodID(env, bc, "compress",
            "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), jpeg, quality, out);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, fc, "close", "()V"));
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return QR_FAIL; }
    return ok ? QR_SUCC : QR_FAIL;
}
