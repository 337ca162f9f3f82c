/* Stand-in for the vendor buffer library (libsecbufferhandler.camera.samsung.so) behind
 * BufferHandler: native NV21 and data buffers owned by a handle (freed by Deinit), JPEG decode to
 * NV21 (through the platform's BitmapFactory, scaled to the size asked), NV21 to bitmap, the face
 * box of an NV21 image (the pixels that stand apart from the border) and a beauty softening of it.
 * All callers pass width before height, so the decode and landmark calls read them in that order. */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>
#include <string.h>
#include "standin_util.h"
#include "standin_beauty.h"

typedef struct { void **bufs; int n, cap; } handle_t;

static int clamp255(int v) { return v < 0 ? 0 : (v > 255 ? 255 : v); }

static void *own(handle_t *h, size_t size) {
    void *p = calloc(1, size ? size : 1);
    if (h != NULL) {
        if (h->n == h->cap) { h->cap = h->cap ? 2 * h->cap : 8; h->bufs = realloc(h->bufs, sizeof(void *) * h->cap); }
        h->bufs[h->n++] = p;
    }
    return p;
}

JNIEXPORT jlong JNICALL Java_com_samsung_app_focusshot_BufferHandler_InitLib(JNIEnv *env, jclass c) {
    return (jlong) (intptr_t) calloc(1, sizeof(handle_t));
}

JNIEXPORT void JNICALL Java_com_samsung_app_focusshot_BufferHandler_Deinit(JNIEnv *env, jclass c, jlong addr) {
    handle_t *h = (handle_t *) (intptr_t) addr;
    if (h == NULL) return;
    for (int i = 0; i < h->n; i++) free(h->bufs[i]);
    free(h->bufs);
    free(h);
}

JNIEXPORT jlong JNICALL Java_com_samsung_app_focusshot_BufferHandler_AllocateBuffer(JNIEnv *env, jclass c, jlong addr, jbyteArray data) {
    if (data == NULL) return 0;
    int len = (*env)->GetArrayLength(env, data);
    void *p = own((handle_t *) (intptr_t) addr, len);
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) p);
    return (jlong) (intptr_t) p;
}

JNIEXPORT void JNICALL Java_com_samsung_app_focusshot_BufferHandler_GetBufferAsByteArray(JNIEnv *env, jclass c, jlong addr, jlong buffer, jbyteArray data, jint len) {
    if (buffer == 0 || data == NULL) return;
    int n = (*env)->GetArrayLength(env, data);
    (*env)->SetByteArrayRegion(env, data, 0, len < n ? len : n, (const jbyte *) (intptr_t) buffer);
}

static void argb_to_nv21(const jint *px, unsigned char *o, int w, int h) {
    int n = w * h;
    for (int j = 0; j < h; j++)
        for (int i = 0; i < w; i++) {
            jint c = px[j * w + i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            o[j * w + i] = (unsigned char) clamp255((77 * r + 150 * g + 29 * b) >> 8);
            if ((i & 1) == 0 && (j & 1) == 0) {
                int ci = n + (j / 2) * w + i;
                o[ci] = (unsigned char) clamp255(((128 * r - 107 * g - 21 * b) >> 8) + 128);
                if (i + 1 < w) o[ci + 1] = (unsigned char) clamp255(((-43 * r - 85 * g + 128 * b) >> 8) + 128);
            }
        }
}

JNIEXPORT jlong JNICALL Java_com_samsung_app_focusshot_BufferHandler_DecodeJpegBufferToNV21(JNIEnv *env, jclass c, jlong addr, jbyteArray jpeg, jint w, jint h) {
    if (jpeg == NULL || w <= 0 || h <= 0) return 0;
    jclass bf = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jobject bmp = (*env)->CallStaticObjectMethod(env, bf, (*env)->GetStaticMethodID(env, bf, "decodeByteArray", "([BII)Landroid/graphics/Bitmap;"),
                                                 jpeg, 0, (*env)->GetArrayLength(env, jpeg));
    if (bmp == NULL) return 0;
    jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
    jobject scaled = (*env)->CallStaticObjectMethod(env, bc, (*env)->GetStaticMethodID(env, bc, "createScaledBitmap", "(Landroid/graphics/Bitmap;IIZ)Landroid/graphics/Bitmap;"),
                                                    bmp, w, h, JNI_TRUE);
    int bw = 0, bh = 0;
    jint *px = su_get_pixels(env, scaled, &bw, &bh);
    if (px == NULL) return 0;
    unsigned char *o = own((handle_t *) (intptr_t) addr, (size_t) w * h * 3 / 2 + w);
    argb_to_nv21(px, o, bw, bh);
    free(px);
    return (jlong) (intptr_t) o;
}

JNIEXPORT void JNICALL Java_com_samsung_app_focusshot_BufferHandler_ConvertNV21AndWriteToBitmap(JNIEnv *env, jclass c, jlong addr, jlong buffer, jint w, jint h, jobject bitmap) {
    if (buffer == 0 || bitmap == NULL || w <= 0 || h <= 0) return;
    const unsigned char *in = (const unsigned char *) (intptr_t) buffer;
    int n = w * h;
    jint *px = malloc(sizeof(jint) * n);
    for (int j = 0; j < h; j++)
        for (int i = 0; i < w; i++) {
            int ci = n + (j / 2) * w + (i & ~1);
            int y = in[j * w + i], v = in[ci] - 128, u = (i | 1) < w ? in[ci + 1] - 128 : 0;
            int r = clamp255(y + ((359 * v) >> 8)), g = clamp255(y - ((88 * u + 183 * v) >> 8)), b = clamp255(y + ((454 * u) >> 8));
            px[j * w + i] = (jint) (0xff000000u | (r << 16) | (g << 8) | b);
        }
    su_set_pixels(env, bitmap, px, w, h);
    free(px);
}

/* faceRect gets {left, top, right, bottom} of the face; returns the number of faces (0 or 1). */
JNIEXPORT jint JNICALL Java_com_samsung_app_focusshot_BufferHandler_FaceLandmark(JNIEnv *env, jclass c, jlong addr, jlong buffer, jint w, jint h, jintArray faceRect,
                                         jfloatArray scores, jint maxFaces, jint orientation, jintArray landmarks) {
    int box[4];
    if (buffer == 0 || w <= 0 || h <= 0 || maxFaces <= 0) return 0;
    if (!su_box_apart((const unsigned char *) (intptr_t) buffer, w, h, 32, &box[0], &box[1], &box[2], &box[3])) return 0;
    if (faceRect != NULL && (*env)->GetArrayLength(env, faceRect) >= 4) (*env)->SetIntArrayRegion(env, faceRect, 0, 4, (const jint *) box);
    return 1;
}

/* Softens (by blurAmount) and brightens (by brighteningRatio) the luma of the face box in place. */
JNIEXPORT void JNICALL Java_com_samsung_app_focusshot_BufferHandler_ApplyBeautyEffect(JNIEnv *env, jclass c, jlong addr, jlong buffer, jint w, jint h, jint blur,
                                              jint sharpen, jint contours, jint colors, jint bright) {
    int box[4];
    unsigned char *y = (unsigned char *) (intptr_t) buffer;
    if (y == NULL || w <= 0 || h <= 0) return;
    if (!su_box_apart(y, w, h, 32, &box[0], &box[1], &box[2], &box[3])) return;
    sb_soften(y, 1, y, w, h, box[0], box[1], box[2], box[3], blur > 100 ? 100 : (blur < 0 ? 0 : blur), bright);
}
