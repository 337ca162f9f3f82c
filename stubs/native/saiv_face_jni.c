/* Stand-in for the vendor face library (libsaiv_face_jni.so): face detection (FaceNativeApi: one
 * face, the box of the pixels that stand apart from the image border) and slim figure
 * (slimFigureEngine: the foot is the lowest row of that region, slimming squeezes the rows above
 * the foot towards the centre by up to a fifth, and the result crop drops the side margins it
 * leaves). */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include "standin_util.h"

static int g_faces, g_box[4];
static int g_foot = -1, g_margin;

static jobject new_rect(JNIEnv *env, const int *b) {
    jclass rc = (*env)->FindClass(env, "android/graphics/Rect");
    return (*env)->NewObject(env, rc, (*env)->GetMethodID(env, rc, "<init>", "(IIII)V"), b[0], b[1], b[2], b[3]);
}

JNIEXPORT jint JNICALL Java_com_samsung_android_saiv_face_FaceNativeApi_detectionCreate(JNIEnv *env, jclass c) { g_faces = 0; return 0; }
JNIEXPORT void JNICALL Java_com_samsung_android_saiv_face_FaceNativeApi_detectionDestroy(JNIEnv *env, jclass c) { g_faces = 0; }
JNIEXPORT jint JNICALL Java_com_samsung_android_saiv_face_FaceNativeApi_detectionGetFaceNum(JNIEnv *env, jclass c) { return g_faces; }
JNIEXPORT jint JNICALL Java_com_samsung_android_saiv_face_FaceNativeApi_detectionGetFacePose(JNIEnv *env, jclass c, jint i) { return 0; }

/* data starts with the w*h luma plane */
JNIEXPORT jint JNICALL Java_com_samsung_android_saiv_face_FaceNativeApi_detectionFindFace(JNIEnv *env, jclass c, jbyteArray data, jint w, jint h) {
    g_faces = 0;
    if (data == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, data) < w * h) return 0;
    unsigned char *lum = malloc((size_t) w * h);
    (*env)->GetByteArrayRegion(env, data, 0, w * h, (jbyte *) lum);
    g_faces = su_box_apart(lum, w, h, 32, &g_box[0], &g_box[1], &g_box[2], &g_box[3]);
    free(lum);
    return g_faces;
}

JNIEXPORT jint JNICALL Java_com_samsung_android_saiv_face_FaceNativeApi_detectionFindFaceOnBitmap(JNIEnv *env, jclass c, jobject bitmap) {
    int w = 0, h = 0;
    g_faces = 0;
    jint *px = su_get_pixels(env, bitmap, &w, &h);
    if (px == NULL) return 0;
    unsigned char *lum = su_luma_plane(px, w * h);
    g_faces = su_box_apart(lum, w, h, 32, &g_box[0], &g_box[1], &g_box[2], &g_box[3]);
    free(lum); free(px);
    return g_faces;
}

JNIEXPORT jobject JNICALL Java_com_samsung_android_saiv_face_FaceNativeApi_detectionGetFaceRect(JNIEnv *env, jclass c, jint i, jint offset) {
    if (i < 0 || i >= g_faces) return NULL;
    return new_rect(env, g_box);
}

JNIEXPORT void JNICALL Java_com_samsung_android_saiv_face_slimFigureEngine_Init(JNIEnv *env, jclass c) { g_foot = -1; g_margin = 0; }
JNIEXPORT void JNICALL Java_com_samsung_android_saiv_face_slimFigureEngine_Release(JNIEnv *env, jclass c) { g_foot = -1; g_margin = 0; }

JNIEXPORT jint JNICALL Java_com_samsung_android_saiv_face_slimFigureEngine_GetFootPosition(JNIEnv *env, jclass c, jintArray argb, jint w, jint h, jint count,
                                            jintArray left, jintArray top, jintArray fw, jintArray fh) {
    if (argb == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, argb) < w * h) return -1;
    jint *px = (*env)->GetIntArrayElements(env, argb, NULL);
    unsigned char *lum = su_luma_plane(px, w * h);
    (*env)->ReleaseIntArrayElements(env, argb, px, JNI_ABORT);
    int b[4];
    g_foot = su_box_apart(lum, w, h, 32, &b[0], &b[1], &b[2], &b[3]) ? b[3] - 1 : h - 1;
    free(lum);
    return g_foot;
}

JNIEXPORT jint JNICALL Java_com_samsung_android_saiv_face_slimFigureEngine_UpdateFootPosition(JNIEnv *env, jclass c) { return g_foot; }

JNIEXPORT void JNICALL Java_com_samsung_android_saiv_face_slimFigureEngine_slimBodyRun(JNIEnv *env, jclass c, jintArray in, jintArray out, jint foot, jint w, jint h, jint level) {
    if (in == NULL || out == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, in) < w * h
        || (*env)->GetArrayLength(env, out) < w * h) return;
    if (level < 0) level = 0;
    if (level > 100) level = 100;
    jint *s = (*env)->GetIntArrayElements(env, in, NULL);
    jint *d = (*env)->GetIntArrayElements(env, out, NULL);
    double scale = 1.0 - level / 500.0; /* up to a fifth narrower */
    int top = foot < 0 || foot >= h ? h : foot + 1;
    double cx = (w - 1) / 2.0;
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            if (y >= top) { d[y * w + x] = s[y * w + x]; continue; }
            int sx = (int) (cx + (x - cx) / scale + 0.5);
            if (sx < 0) sx = 0;
            if (sx >= w) sx = w - 1;
            d[y * w + x] = s[y * w + sx];
        }
    g_margin = (int) ((w - w * scale) / 2);
    (*env)->ReleaseIntArrayElements(env, in, s, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, out, d, 0);
}

/* Drops g_margin columns on each side, packing the rows at the new width; returns that width. */
JNIEXPORT jint JNICALL Java_com_samsung_android_saiv_face_slimFigureEngine_ResultCrop(JNIEnv *env, jclass c, jintArray argb, jint w, jint h) {
    if (argb == NULL || w <= 2 * g_margin || (*env)->GetArrayLength(env, argb) < w * h) return w;
    int nw = w - 2 * g_margin;
    jint *px = (*env)->GetIntArrayElements(env, argb, NULL);
    for (int y = 0; y < h; y++) memmove(px + y * nw, px + y * w + g_margin, sizeof(jint) * nw);
    (*env)->ReleaseIntArrayElements(env, argb, px, 0);
    g_margin = 0;
    return nw;
}
