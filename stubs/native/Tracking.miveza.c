/* Stand-in for the vendor object tracking library (libTracking.miveza.so) behind both CGTracker
 * fronts: tracking begins when the frame holds data and the box lies inside the frame size set;
 * no tracker runs, so every update reports the target lost (null). */
#include <jni.h>

static double g_w, g_h;
static int g_active;

#define TRACKER(NAME) \
JNIEXPORT void JNICALL Java_co_miveza_##NAME##_CGTracker_initialiseTracking(JNIEnv *env, jobject self) { g_active = 0; } \
JNIEXPORT void JNICALL Java_co_miveza_##NAME##_CGTracker_endTracking(JNIEnv *env, jobject self) { g_active = 0; } \
JNIEXPORT void JNICALL Java_co_miveza_##NAME##_CGTracker_setFrameSize(JNIEnv *env, jobject self, jdouble w, jdouble h, \
        jdouble pw, jdouble ph, jint fmt, jint rot) { g_w = w; g_h = h; } \
JNIEXPORT jboolean JNICALL Java_co_miveza_##NAME##_CGTracker_beginTracking(JNIEnv *env, jobject self, jbyteArray frame, \
        jdouble x, jdouble y, jdouble w, jdouble h) { \
    g_active = frame != NULL && (*env)->GetArrayLength(env, frame) > 0 && x >= 0 && y >= 0 && w > 0 && h > 0 \
        && x + w <= g_w && y + h <= g_h; \
    return g_active ? JNI_TRUE : JNI_FALSE; \
} \
JNIEXPORT jobject JNICALL Java_co_miveza_##NAME##_CGTracker_updateTracking(JNIEnv *env, jobject self, jbyteArray frame, jint r) { \
    return NULL; \
}

TRACKER(tracker)
TRACKER(cv_tracker)
