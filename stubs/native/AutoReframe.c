/* Stand-in for the auto reframe library (libAutoReframe.so, with libImageRoi.so and libdmcFaceEnginePE.so) behind autoreframe.jni: no suggestion is written */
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

JNIEXPORT void JNICALL Java_com_sec_android_app_autoreframe_jni_getSuggestedImageInfo(JNIEnv *env, jclass c, jintArray inputData, jint inputW, jint inputH, jintArray resultA, jintArray resultB, jintArray resultC, jintArray resultD, jbyteArray byteBufferA, jint sizeByteBufferA, jbyteArray byteBufferB, jint sizeByteBufferB, jbyteArray byteBufferC, jint sizeByteBufferC, jbyteArray byteBufferD, jint sizeByteBufferD) {
    /* nothing to compute */
}
