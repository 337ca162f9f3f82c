/* Stand-in for the face reshaping library (libVPSNative.so, with libFaceTrackerlib.so) behind jni.FaceSurgery: the result image is the user image set last, unchanged; set calls succeed */
#include <jni.h>
#include <string.h>
#include <stdlib.h>

static jint *g_user; static jsize g_user_len;

static __attribute__((unused)) void sc_copy_int(JNIEnv *env, jintArray src, jintArray dst) {
    if (src == NULL || dst == NULL || (*env)->IsSameObject(env, src, dst)) return;
    jsize n = (*env)->GetArrayLength(env, src), m = (*env)->GetArrayLength(env, dst);
    if (m < n) n = m;
    jint *p = (*env)->GetIntArrayElements(env, src, NULL);
    (*env)->SetIntArrayRegion(env, dst, 0, n, p);
    (*env)->ReleaseIntArrayElements(env, src, p, JNI_ABORT);
}

JNIEXPORT jboolean JNICALL Java_com_sec_android_mimage_photoretouching_jni_FaceSurgery_Init(JNIEnv *env, jobject thiz, jint w, jint h, jboolean is_raw) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_sec_android_mimage_photoretouching_jni_FaceSurgery_SetStarTemplate(JNIEnv *env, jobject thiz, jint temp_id) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_sec_android_mimage_photoretouching_jni_FaceSurgery_SetUserImage(JNIEnv *env, jobject thiz, jint w, jint h, jintArray argb) {
    free(g_user); g_user = NULL; g_user_len = 0;
    if (argb == NULL) return JNI_FALSE;
    g_user_len = (*env)->GetArrayLength(env, argb);
    g_user = malloc(sizeof(jint) * (g_user_len ? g_user_len : 1));
    (*env)->GetIntArrayRegion(env, argb, 0, g_user_len, g_user);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_FaceSurgery_GetResultImage(JNIEnv *env, jobject thiz, jint w, jint h, jintArray argb) {
    if (g_user == NULL || argb == NULL) return;
    jsize n = (*env)->GetArrayLength(env, argb);
    (*env)->SetIntArrayRegion(env, argb, 0, n < g_user_len ? n : g_user_len, g_user);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_FaceSurgery_GetFeaturePoint(JNIEnv *env, jobject thiz, jfloatArray x, jfloatArray y) {
    /* nothing to compute */
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_FaceSurgery_SetFeaturePoint(JNIEnv *env, jobject thiz, jfloatArray x, jfloatArray y) {
    /* nothing to compute */
}

JNIEXPORT jboolean JNICALL Java_com_sec_android_mimage_photoretouching_jni_FaceSurgery_SetParam(JNIEnv *env, jobject thiz, jint id, jfloat value) {
    return JNI_TRUE;
}

JNIEXPORT jfloat JNICALL Java_com_sec_android_mimage_photoretouching_jni_FaceSurgery_GetParam(JNIEnv *env, jobject thiz, jint id) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_FaceSurgery_Free(JNIEnv *env, jobject thiz) {
    free(g_user); g_user = NULL; g_user_len = 0;
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_FaceSurgery_GetFaceRect(JNIEnv *env, jobject thiz, jintArray out_rect) {
    /* nothing to compute */
}
