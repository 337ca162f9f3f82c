/* Stand-in for the portrait engine library (libphotoeditorEnginePortrait.so) behind jni.EnginePortrait: outputs are copies of the input, status 0 */
#include <jni.h>
#include <string.h>

static __attribute__((unused)) void sc_copy_int(JNIEnv *env, jintArray src, jintArray dst) {
    if (src == NULL || dst == NULL || (*env)->IsSameObject(env, src, dst)) return;
    jsize n = (*env)->GetArrayLength(env, src), m = (*env)->GetArrayLength(env, dst);
    if (m < n) n = m;
    jint *p = (*env)->GetIntArrayElements(env, src, NULL);
    (*env)->SetIntArrayRegion(env, dst, 0, n, p);
    (*env)->ReleaseIntArrayElements(env, src, p, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_EnginePortrait_initPortrait(JNIEnv *env, jclass c, jint mode, jint w, jint h, jintArray nFaceModeArray, jint nFaceSize, jint nFaceCount, jobject faceInfos) {
    /* nothing to compute */
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_EnginePortrait_removeRedeyeApplyOnFull(JNIEnv *env, jclass c, jintArray rgbapixelArray, jintArray RGBAPixelArray, jint nRedeyeSize, jint w, jint h, jint LeftEyePosX, jint LeftEyePosY) {
    sc_copy_int(env, rgbapixelArray, RGBAPixelArray);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_EnginePortrait_runOutfocusInPortraitPreviewWithROI(JNIEnv *env, jclass c, jintArray rgbapixelArray, jint w, jint h, jintArray od_image, jint intensity, jint frontIdx, jint backIdx, jintArray ROIRect, jint commandCnt) {
    sc_copy_int(env, rgbapixelArray, od_image);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_EnginePortrait_getportraitstatus(JNIEnv *env, jclass c) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_EnginePortrait_finishPortrait(JNIEnv *env, jclass c) {
    /* nothing to compute */
}
