/* Stand-in for the downloadable distort filter library behind jni.DistortFilter (loaded by path from the filter service): each distortion gives its input back, sizes stay the input's */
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

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_DistortFilter_runSphericity(JNIEnv *env, jclass c, jintArray out_rgb, jintArray in_rgb, jint w, jint h, jint mid_x, jint mid_y, jint r, jint strength, jobject inval_rect, jint is_preview) {
    sc_copy_int(env, in_rgb, out_rgb);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_DistortFilter_runTwirl(JNIEnv *env, jclass c, jintArray out_rgb, jintArray in_rgb, jint w, jint h, jint mid_x, jint mid_y, jint r, jint strength, jobject inval_rect, jint is_preview) {
    sc_copy_int(env, in_rgb, out_rgb);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_DistortFilter_getMirrorOutwidth(JNIEnv *env, jclass c, jint in_width, jint in_height, jint type, jint grid_size) {
    return in_width;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_DistortFilter_getMirrorOutheight(JNIEnv *env, jclass c, jint in_width, jint in_height, jint type, jint grid_size) {
    return in_height;
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_DistortFilter_runMirror(JNIEnv *env, jclass c, jintArray out_rgb, jint out_width, jint out_height, jintArray in_rgb, jint in_width, jint in_height, jint type, jint side, jint grid_size) {
    sc_copy_int(env, in_rgb, out_rgb);
    return 0;
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_DistortFilter_applyPixelize(JNIEnv *env, jclass c, jintArray out_rgb, jintArray in_rgb, jint w, jint h, jint size) {
    sc_copy_int(env, in_rgb, out_rgb);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_DistortFilter_rubPixelize(JNIEnv *env, jclass c, jintArray out_rgb, jint in_buff_width, jint in_buff_height, jint x, jint y, jint r, jint pixelSize) {
    /* nothing to compute */
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_DistortFilter_rubPixelizePreview(JNIEnv *env, jclass c, jintArray out_rgb, jint in_buff_width, jint in_buff_height, jintArray prev_buff, jint prev_width, jint prev_height, jint x, jint y, jint r, jint pixelSize) {
    /* nothing to compute */
}
