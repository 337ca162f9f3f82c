/* Stand-in for the vendor face-swap support library (libFaceOffWrapper.camera.samsung.so) behind
 * FaceOffSupporterInterface: bitmap to NV21, NV21 to ARGB, and byte buffers. */
#include <jni.h>
#include <stdlib.h>
#include "standin_util.h"
#include "standin_yuv.h"

JNIEXPORT jint JNICALL Java_com_samsung_android_faceoff_FaceOffSupporterInterface_convertBitmaptoNV21(JNIEnv *env, jclass c, jobject bmp, jbyteArray out) {
    int w = 0, h = 0;
    jint *px = su_get_pixels(env, bmp, &w, &h);
    if (px == NULL || out == NULL || (*env)->GetArrayLength(env, out) < w * h * 3 / 2) { free(px); return -1; }
    jbyte *o = (*env)->GetByteArrayElements(env, out, NULL);
    sy_argb_to_nv21(px, (unsigned char *) o, w, h);
    (*env)->ReleaseByteArrayElements(env, out, o, 0);
    free(px);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_samsung_android_faceoff_FaceOffSupporterInterface_convertNV21toARGB(JNIEnv *env, jclass c, jint w, jint h, jbyteArray nv21, jintArray argb) {
    if (nv21 == NULL || argb == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, nv21) < w * h * 3 / 2
        || (*env)->GetArrayLength(env, argb) < w * h) return -1;
    jbyte *in = (*env)->GetByteArrayElements(env, nv21, NULL);
    jint *px = (*env)->GetIntArrayElements(env, argb, NULL);
    sy_nv21_to_argb((const unsigned char *) in, px, w, h);
    (*env)->ReleaseByteArrayElements(env, nv21, in, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, argb, px, 0);
    return 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_samsung_android_faceoff_FaceOffSupporterInterface_makeByteArray(JNIEnv *env, jclass c, jint len) {
    return len < 0 ? NULL : (*env)->NewByteArray(env, len);
}

JNIEXPORT jint JNICALL Java_com_samsung_android_faceoff_FaceOffSupporterInterface_releaseByteArray(JNIEnv *env, jclass c, jbyteArray data) { return 0; }
