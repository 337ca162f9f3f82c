/* Stand-in for the downloadable blended filter library behind jni.BlendedFilter (loaded by path from the filter service): each blend gives its input back */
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

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_BlendedFilter_applyDawnCast(JNIEnv *env, jclass c, jintArray out_rgb, jintArray in_rgb, jintArray bg_argb, jintArray fg_argb, jint w, jint h) {
    sc_copy_int(env, in_rgb, out_rgb);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_BlendedFilter_applyLightFlare(JNIEnv *env, jclass c, jintArray out_rgb, jintArray in_rgb, jintArray fg_argb, jint w, jint h) {
    sc_copy_int(env, in_rgb, out_rgb);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_BlendedFilter_applyLightStreak(JNIEnv *env, jclass c, jintArray out_rgb, jintArray in_rgb, jintArray fg_argb, jint w, jint h) {
    sc_copy_int(env, in_rgb, out_rgb);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_BlendedFilter_applyStardust(JNIEnv *env, jclass c, jintArray out_rgb, jintArray in_rgb, jintArray fg_argb, jint w, jint h) {
    sc_copy_int(env, in_rgb, out_rgb);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_BlendedFilter_applySunburst(JNIEnv *env, jclass c, jintArray out_rgb, jintArray in_rgb, jintArray fg_argb, jint w, jint h) {
    sc_copy_int(env, in_rgb, out_rgb);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_BlendedFilter_applyDawnCastPartial(JNIEnv *env, jclass c, jintArray out_rgb, jintArray org_rgb, jintArray bg_argb, jintArray fg_argb, jbyteArray mask, jint w, jint h, jobject rect) {
    sc_copy_int(env, org_rgb, out_rgb);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_BlendedFilter_applyLightFlarePartial(JNIEnv *env, jclass c, jintArray out_rgb, jintArray org_rgb, jintArray fg_argb, jbyteArray mask, jint w, jint h, jobject rect) {
    sc_copy_int(env, org_rgb, out_rgb);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_BlendedFilter_applyLightStreakPartial(JNIEnv *env, jclass c, jintArray out_rgb, jintArray org_rgb, jintArray fg_argb, jbyteArray mask, jint w, jint h, jobject rect) {
    sc_copy_int(env, org_rgb, out_rgb);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_BlendedFilter_applyStardustPartial(JNIEnv *env, jclass c, jintArray out_rgb, jintArray org_rgb, jintArray fg_argb, jbyteArray mask, jint w, jint h, jobject rect) {
    sc_copy_int(env, org_rgb, out_rgb);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_BlendedFilter_applySunburstPartial(JNIEnv *env, jclass c, jintArray out_rgb, jintArray org_rgb, jintArray fg_argb, jbyteArray mask, jint w, jint h, jobject rect) {
    sc_copy_int(env, org_rgb, out_rgb);
}
