/* Stand-in for the vendor animation library (libSGICopyAndPaste.so, SamsungAnimationDesc.mName)
 * behind samsunganimation: animations are numbered records of type and from/to values (handles
 * from 1, freed by delete); the GL wallpaper surface is a renderer, so its calls draw nothing. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define MAX_ANIMATIONS 1024
#define MAX_VALUES 8

typedef struct { int used, type, n; float from[MAX_VALUES], to[MAX_VALUES]; } anim_t;

static anim_t g_anims[MAX_ANIMATIONS];

JNIEXPORT jint JNICALL Java_com_sec_android_samsunganimation_animation_SABasicAnimation_nativeCreateSABasicAnimation(JNIEnv *env, jclass c, jint type) {
    for (int i = 1; i < MAX_ANIMATIONS; i++)
        if (!g_anims[i].used) {
            memset(&g_anims[i], 0, sizeof(anim_t));
            g_anims[i].used = 1;
            g_anims[i].type = type;
            return i;
        }
    return 0;
}

JNIEXPORT void JNICALL Java_com_sec_android_samsunganimation_animation_SABasicAnimation_nativeSetValueSABasicAnimation(JNIEnv *env, jclass c, jint h, jint type,
                                                                            jfloatArray from, jfloatArray to) {
    if (h <= 0 || h >= MAX_ANIMATIONS || !g_anims[h].used || from == NULL || to == NULL) return;
    int n = (*env)->GetArrayLength(env, from);
    int m = (*env)->GetArrayLength(env, to);
    if (m < n) n = m;
    if (n > MAX_VALUES) n = MAX_VALUES;
    g_anims[h].type = type;
    g_anims[h].n = n;
    (*env)->GetFloatArrayRegion(env, from, 0, n, g_anims[h].from);
    (*env)->GetFloatArrayRegion(env, to, 0, n, g_anims[h].to);
}

JNIEXPORT void JNICALL Java_com_sec_android_samsunganimation_animation_SAPropertyAnimation_nativeDeleteAnimation(JNIEnv *env, jclass c, jint h) {
    if (h > 0 && h < MAX_ANIMATIONS) g_anims[h].used = 0;
}

JNIEXPORT void JNICALL Java_com_sec_android_samsunganimation_glwallpaperservice_SAWallpaperNative_nativeInitSAGLSurface(JNIEnv *env, jclass c, jint h) { }
JNIEXPORT void JNICALL Java_com_sec_android_samsunganimation_glwallpaperservice_SAWallpaperNative_nativeResizeSAGLSurface(JNIEnv *env, jclass c, jint w, jint h, jint vp) { }
JNIEXPORT void JNICALL Java_com_sec_android_samsunganimation_glwallpaperservice_SAWallpaperNative_nativeRenderSAGLSurface(JNIEnv *env, jclass c, jint h) { }
JNIEXPORT void JNICALL Java_com_sec_android_samsunganimation_glwallpaperservice_SAWallpaperNative_nativeSwapAnimationSAGLSurface(JNIEnv *env, jclass c) { }
JNIEXPORT void JNICALL Java_com_sec_android_samsunganimation_glwallpaperservice_SAWallpaperNative_nativePauseSAGLSurface(JNIEnv *env, jclass c) { }
JNIEXPORT void JNICALL Java_com_sec_android_samsunganimation_glwallpaperservice_SAWallpaperNative_nativeResumeSAGLSurface(JNIEnv *env, jclass c) { }
JNIEXPORT void JNICALL Java_com_sec_android_samsunganimation_glwallpaperservice_SAWallpaperNative_nativeSetAssetManager(JNIEnv *env, jclass c, jobject mgr) { }
JNIEXPORT void JNICALL Java_com_sec_android_samsunganimation_glwallpaperservice_SAWallpaperNative_nativeSetBlurCapture(JNIEnv *env, jclass c, jint w) { }
JNIEXPORT void JNICALL Java_com_sec_android_samsunganimation_glwallpaperservice_SAWallpaperNative_nativeClearBlurCapture(JNIEnv *env, jclass c) { }
JNIEXPORT void JNICALL Java_com_sec_android_samsunganimation_glwallpaperservice_SAWallpaperNative_nativeEnableLogFPS(JNIEnv *env, jclass c, jboolean e) { }
JNIEXPORT void JNICALL Java_com_sec_android_samsunganimation_glwallpaperservice_SAWallpaperNative_nativeEnableShowFPS(JNIEnv *env, jclass c, jboolean e) { }
JNIEXPORT void JNICALL Java_com_sec_android_samsunganimation_glwallpaperservice_SAWallpaperNative_nativeEnableTranslucent(JNIEnv *env, jclass c, jboolean e) { }
