/* Stand-in for the vendor portrait beauty library (libPhotoEditorBeauty.so): face detection on the
 * luma plane (one face, the box that stands apart from the border) and beautify of the chosen
 * faces (softened and brightened luma) by the levels set with setProperty. */
#include <jni.h>
#include <stdlib.h>
#include "standin_util.h"
#include "standin_beauty.h"

static int g_face[4]; /* left, top, right, bottom */
static int g_faces;
static int g_soften, g_bright;

JNIEXPORT jboolean JNICALL Java_com_samsung_android_beauty_PhotoEditorBeauty_Init(JNIEnv *env, jclass c) {
    g_faces = 0;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_samsung_android_beauty_PhotoEditorBeauty_Release(JNIEnv *env, jclass c) {
    g_faces = 0;
}

/* called as (soften, bright, slender, eye enlarge) levels 0..100 */
JNIEXPORT void JNICALL Java_com_samsung_android_beauty_PhotoEditorBeauty_setProperty
  (JNIEnv *env, jclass c, jint soften, jint bright, jint slender, jint eye) {
    g_soften = soften;
    g_bright = bright;
}

/* data starts with the w*h luma plane; the box is in the data's own coordinates, so every
 * orientation finds it. */
JNIEXPORT jint JNICALL Java_com_samsung_android_beauty_PhotoEditorBeauty_runFD
  (JNIEnv *env, jclass c, jbyteArray data, jint w, jint h, jint orientation) {
    g_faces = 0;
    if (data == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, data) < w * h) return 0;
    unsigned char *lum = malloc((size_t) w * h);
    (*env)->GetByteArrayRegion(env, data, 0, w * h, (jbyte *) lum);
    int l, t, r, b;
    if (su_box_apart(lum, w, h, 32, &l, &t, &r, &b)) {
        g_face[0] = l; g_face[1] = t; g_face[2] = r; g_face[3] = b;
        g_faces = 1;
    }
    free(lum);
    return g_faces;
}

/* {left, right, top, bottom} of face index */
JNIEXPORT jintArray JNICALL Java_com_samsung_android_beauty_PhotoEditorBeauty_getFaceRect1(JNIEnv *env, jclass c, jint index) {
    jint v[4] = {0, 0, 0, 0};
    if (index >= 0 && index < g_faces) { v[0] = g_face[0]; v[1] = g_face[2]; v[2] = g_face[1]; v[3] = g_face[3]; }
    jintArray out = (*env)->NewIntArray(env, 4);
    (*env)->SetIntArrayRegion(env, out, 0, 4, v);
    return out;
}

/* Beautifies in place the faces listed in targets (indices of the last runFD). */
JNIEXPORT void JNICALL Java_com_samsung_android_beauty_PhotoEditorBeauty_runBeauty
  (JNIEnv *env, jclass c, jbyteArray data, jint w, jint h, jintArray targets, jint count) {
    if (data == NULL || targets == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, data) < w * h) return;
    int n = (*env)->GetArrayLength(env, targets);
    jint *t = (*env)->GetIntArrayElements(env, targets, NULL);
    jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
    for (int i = 0; i < n && i < count; i++)
        if (t[i] >= 0 && t[i] < g_faces)
            sb_soften((unsigned char *) d, 1, (unsigned char *) d, w, h, g_face[0], g_face[1], g_face[2], g_face[3], g_soften, g_bright);
    (*env)->ReleaseIntArrayElements(env, targets, t, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, data, d, 0);
}
