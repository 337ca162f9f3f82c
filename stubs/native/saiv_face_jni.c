/* Stand-in for the vendor face library (libsaiv_face_jni.so) behind FaceNativeApi's face
 * detection: one face, the box of the pixels that stand apart from the image border (luma plane
 * of the data, or the bitmap); pose 0. */
#include <jni.h>
#include <stdlib.h>
#include "standin_util.h"

static int g_faces, g_box[4];

static jobject new_rect(JNIEnv *env, const int *b) {
    jclass rc = (*env)->FindClass(env, "android/graphics/Rect");
    return (*env)->NewObject(env, rc, (*env)->GetMethodID(env, rc, "<init>", "(IIII)V"), b[0], b[1], b[2], b[3]);
}

static int find_luma(JNIEnv *env, jbyteArray data, int w, int h) {
    if (data == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, data) < w * h) return 0;
    unsigned char *lum = malloc((size_t) w * h);
    (*env)->GetByteArrayRegion(env, data, 0, w * h, (jbyte *) lum);
    int found = su_box_apart(lum, w, h, 32, &g_box[0], &g_box[1], &g_box[2], &g_box[3]);
    free(lum);
    return found;
}

static int find_bitmap(JNIEnv *env, jobject bitmap) {
    int w = 0, h = 0;
    jint *px = su_get_pixels(env, bitmap, &w, &h);
    if (px == NULL) return 0;
    unsigned char *lum = su_luma_plane(px, w * h);
    int found = su_box_apart(lum, w, h, 32, &g_box[0], &g_box[1], &g_box[2], &g_box[3]);
    free(lum); free(px);
    return found;
}

JNIEXPORT jint JNICALL Java_com_samsung_android_saiv_face_FaceNativeApi_detectionCreate(JNIEnv *env, jclass c) { g_faces = 0; return 0; }
JNIEXPORT void JNICALL Java_com_samsung_android_saiv_face_FaceNativeApi_detectionDestroy(JNIEnv *env, jclass c) { g_faces = 0; }
JNIEXPORT jint JNICALL Java_com_samsung_android_saiv_face_FaceNativeApi_detectionGetFaceNum(JNIEnv *env, jclass c) { return g_faces; }
JNIEXPORT jint JNICALL Java_com_samsung_android_saiv_face_FaceNativeApi_detectionGetFacePose(JNIEnv *env, jclass c, jint i) { return 0; }
JNIEXPORT jint JNICALL Java_com_samsung_android_saiv_face_FaceNativeApi_detectionFindFace(JNIEnv *env, jclass c, jbyteArray data, jint w, jint h) { return g_faces = find_luma(env, data, w, h); }
JNIEXPORT jint JNICALL Java_com_samsung_android_saiv_face_FaceNativeApi_detectionFindFaceOnBitmap(JNIEnv *env, jclass c, jobject bitmap) { return g_faces = find_bitmap(env, bitmap); }

JNIEXPORT jobject JNICALL Java_com_samsung_android_saiv_face_FaceNativeApi_detectionGetFaceRect(JNIEnv *env, jclass c, jint i, jint offset) {
    return i >= 0 && i < g_faces ? new_rect(env, g_box) : NULL;
}
