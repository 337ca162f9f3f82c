/* Stand-in for the downloadable artistic filter library behind jni.ArtisticFilter (loaded by path from the filter service): each filter gives its input back */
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

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_applyCartoonize(JNIEnv *env, jclass c, jintArray out_rgb, jintArray in_rgb, jint width, jint height) {
    sc_copy_int(env, in_rgb, out_rgb);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_applyHalftone(JNIEnv *env, jclass c, jintArray out_rgb, jintArray in_rgb, jint width, jint height) {
    sc_copy_int(env, in_rgb, out_rgb);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_applySketchTexture(JNIEnv *env, jclass c, jintArray out_rgb, jintArray in_rgb, jintArray img, jint width, jint height) {
    sc_copy_int(env, in_rgb, out_rgb);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_applyPosterize(JNIEnv *env, jclass c, jintArray out_rgb, jintArray in_rgb, jint width, jint height, jint nColorLevel) {
    sc_copy_int(env, in_rgb, out_rgb);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_applySketch(JNIEnv *env, jclass c, jintArray out_rgb, jintArray in_rgb, jint width, jint height) {
    sc_copy_int(env, in_rgb, out_rgb);
    return 0;
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_applyPopArt(JNIEnv *env, jclass c, jintArray out_pair, jintArray in_rgb, jint width, jint height) {
    sc_copy_int(env, in_rgb, out_pair);
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_applyMagicPen(JNIEnv *env, jclass c, jintArray out_rgb, jintArray in_rgb, jint width, jint height) {
    sc_copy_int(env, in_rgb, out_rgb);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_applyOilpaint(JNIEnv *env, jclass c, jintArray out_rgb, jintArray in_rgb, jint width, jint height) {
    sc_copy_int(env, in_rgb, out_rgb);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_applyCartoonizePartial(JNIEnv *env, jclass c, jintArray out_rgb, jbyteArray out_mask, jintArray in_rgb, jint width, jint height, jobject rect) {
    sc_copy_int(env, in_rgb, out_rgb);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_applyHalftonePartial(JNIEnv *env, jclass c, jintArray out_rgb, jbyteArray out_mask, jintArray in_rgb, jint width, jint height, jobject rect) {
    sc_copy_int(env, in_rgb, out_rgb);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_applySketchTexturePartial(JNIEnv *env, jclass c, jintArray out_rgb, jintArray in_rgb, jintArray img, jbyteArray out_mask, jint width, jint height, jobject rect) {
    sc_copy_int(env, in_rgb, out_rgb);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_applyPosterizePartial(JNIEnv *env, jclass c, jintArray out_rgb, jbyteArray out_mask, jintArray in_rgb, jint width, jint height, jint nColorLevel, jobject rect) {
    sc_copy_int(env, in_rgb, out_rgb);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_applySketchPartial(JNIEnv *env, jclass c, jintArray out_rgb, jbyteArray out_mask, jintArray in_rgb, jint width, jint height, jobject rect) {
    sc_copy_int(env, in_rgb, out_rgb);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_applyMagicPenPartial(JNIEnv *env, jclass c, jintArray out_rgb, jbyteArray out_mask, jintArray in_rgb, jint width, jint height, jobject rect) {
    sc_copy_int(env, in_rgb, out_rgb);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_applyOilpaintPartial(JNIEnv *env, jclass c, jintArray out_rgb, jbyteArray out_mask, jintArray in_rgb, jint width, jint height, jobject rect) {
    sc_copy_int(env, in_rgb, out_rgb);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_initSplash(JNIEnv *env, jclass c, jintArray inBuff, jint w, jint h) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_finishSplash(JNIEnv *env, jclass c) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_drawSplashPreview(JNIEnv *env, jclass c, jintArray inBuff, jint w, jint h, jint strength, jint scalefactor, jintArray splashBuff, jint sw, jint sh, jint r) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_drawSplash(JNIEnv *env, jclass c, jintArray inBuff, jint x, jint y, jint strength, jint scalefactor, jint r) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_recoverSplash(JNIEnv *env, jclass c, jintArray inBuff, jint w, jint h) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_ArtisticFilter_setGrayInSplash(JNIEnv *env, jclass c, jintArray outBuff, jintArray inBuff, jint width, jint height) {
    sc_copy_int(env, inBuff, outBuff);
    return 0;
}
