/* Stand-in for the vendor scene similarity library (libFeature.miveza.so) behind
 * CGSceneSimilarity: frames are stored and dropped; with no matcher the previous target is never
 * found in a new frame (null). */
#include <jni.h>
#include <stdlib.h>

static int g_stored;

JNIEXPORT void JNICALL Java_co_miveza_cv_feature_CGSceneSimilarity_initialise(JNIEnv *env, jobject self, jint a, jint b) { g_stored = 0; }
JNIEXPORT void JNICALL Java_co_miveza_cv_feature_CGSceneSimilarity_release(JNIEnv *env, jobject self) { g_stored = 0; }
JNIEXPORT void JNICALL Java_co_miveza_cv_feature_CGSceneSimilarity_setFrameSize(JNIEnv *env, jobject self, jint a, jint b, jint c, jint d) { }
JNIEXPORT void JNICALL Java_co_miveza_cv_feature_CGSceneSimilarity_storeData(JNIEnv *env, jobject self, jbyteArray data, jint n) { if (data != NULL) g_stored++; }
JNIEXPORT void JNICALL Java_co_miveza_cv_feature_CGSceneSimilarity_deleteData(JNIEnv *env, jobject self) { g_stored = 0; }
JNIEXPORT void JNICALL Java_co_miveza_cv_feature_CGSceneSimilarity_deleteHead(JNIEnv *env, jobject self) { if (g_stored > 0) g_stored--; }
JNIEXPORT jintArray JNICALL Java_co_miveza_cv_feature_CGSceneSimilarity_findPreviousTargetInNewFrame(JNIEnv *env, jobject self, jint a, jint b, jint c,
        jbyteArray frame, jint d, jfloat e, jfloat f) { return NULL; }
