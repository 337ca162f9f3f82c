/* Stand-in for the vendor vision core library (libsaiv_1_0.so) behind saiv.vision.Image: an image
 * record (size, format ordinal, data bytes, description) owned by a native handle; a format
 * conversion to another format is refused (false), to the same one it succeeds. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

typedef struct { int w, h, fmt, len; unsigned char *data; char *desc; } img_t;

#define IMG(p) ((img_t *) (intptr_t) (p))

JNIEXPORT jlong JNICALL Java_com_samsung_android_saiv_vision_Image_init(JNIEnv *env, jobject self) { return (jlong) (intptr_t) calloc(1, sizeof(img_t)); }

JNIEXPORT void JNICALL Java_com_samsung_android_saiv_vision_Image_release(JNIEnv *env, jobject self, jlong p) {
    if (p == 0) return;
    free(IMG(p)->data);
    free(IMG(p)->desc);
    free(IMG(p));
}

JNIEXPORT jint JNICALL Java_com_samsung_android_saiv_vision_Image_getWidth(JNIEnv *env, jobject self, jlong p) { return p ? IMG(p)->w : 0; }
JNIEXPORT void JNICALL Java_com_samsung_android_saiv_vision_Image_setWidth(JNIEnv *env, jobject self, jint v, jlong p) { if (p) IMG(p)->w = v; }
JNIEXPORT jint JNICALL Java_com_samsung_android_saiv_vision_Image_getHeight(JNIEnv *env, jobject self, jlong p) { return p ? IMG(p)->h : 0; }
JNIEXPORT void JNICALL Java_com_samsung_android_saiv_vision_Image_setHeight(JNIEnv *env, jobject self, jint v, jlong p) { if (p) IMG(p)->h = v; }
JNIEXPORT jint JNICALL Java_com_samsung_android_saiv_vision_Image_getFormat(JNIEnv *env, jobject self, jlong p) { return p ? IMG(p)->fmt : 0; }
JNIEXPORT void JNICALL Java_com_samsung_android_saiv_vision_Image_setFormat(JNIEnv *env, jobject self, jint v, jlong p) { if (p) IMG(p)->fmt = v; }

JNIEXPORT jbyteArray JNICALL Java_com_samsung_android_saiv_vision_Image_getData(JNIEnv *env, jobject self, jlong p) {
    if (p == 0 || IMG(p)->data == NULL) return NULL;
    jbyteArray out = (*env)->NewByteArray(env, IMG(p)->len);
    (*env)->SetByteArrayRegion(env, out, 0, IMG(p)->len, (const jbyte *) IMG(p)->data);
    return out;
}

JNIEXPORT void JNICALL Java_com_samsung_android_saiv_vision_Image_setData(JNIEnv *env, jobject self, jbyteArray data, jlong p) {
    if (p == 0) return;
    free(IMG(p)->data);
    IMG(p)->data = NULL;
    IMG(p)->len = 0;
    if (data == NULL) return;
    IMG(p)->len = (*env)->GetArrayLength(env, data);
    IMG(p)->data = malloc(IMG(p)->len ? IMG(p)->len : 1);
    (*env)->GetByteArrayRegion(env, data, 0, IMG(p)->len, (jbyte *) IMG(p)->data);
}

JNIEXPORT jboolean JNICALL Java_com_samsung_android_saiv_vision_Image_convertToFormat(JNIEnv *env, jobject self, jint fmt, jlong p) {
    return p != 0 && IMG(p)->fmt == fmt ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_samsung_android_saiv_vision_Image_getDescription(JNIEnv *env, jobject self, jlong p) {
    return p && IMG(p)->desc ? (*env)->NewStringUTF(env, IMG(p)->desc) : NULL;
}

JNIEXPORT void JNICALL Java_com_samsung_android_saiv_vision_Image_setDescription(JNIEnv *env, jobject self, jstring s, jlong p) {
    if (p == 0) return;
    free(IMG(p)->desc);
    IMG(p)->desc = NULL;
    if (s == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    IMG(p)->desc = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}
