/* Stand-in for the vision library's smart cropping natives (libsmart_cropping) behind
 * com.samsung.android.saiv.imageprocessing.SmartCropper: the crop for a ratio is the largest
 * window of that ratio centred on the image's brightness centroid; the object box is the image. */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>

typedef struct {
    int width, height;
    float minRatio;
    double cx, cy;
} Cropper;

static jobject new_rect(JNIEnv *env, int l, int t, int r, int b) {
    jclass cls = (*env)->FindClass(env, "android/graphics/Rect");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(IIII)V");
    return (*env)->NewObject(env, cls, init, l, t, r, b);
}

JNIEXPORT jlong JNICALL Java_com_samsung_android_saiv_imageprocessing_SmartCropper_nativeCreate(JNIEnv *env, jclass cls) {
    Cropper *c = calloc(1, sizeof(Cropper));
    c->minRatio = 0.5f;
    return (jlong) (intptr_t) c;
}

JNIEXPORT void JNICALL Java_com_samsung_android_saiv_imageprocessing_SmartCropper_nativeSetMinCropSize(JNIEnv *env, jclass cls, jlong h, jfloat ratio) {
    ((Cropper *) (intptr_t) h)->minRatio = ratio;
}

JNIEXPORT void JNICALL Java_com_samsung_android_saiv_imageprocessing_SmartCropper_nativeSetImage(JNIEnv *env, jclass cls, jlong h,
        jintArray argb, jint width, jint height, jint maxSize) {
    Cropper *c = (Cropper *) (intptr_t) h;
    c->width = width;
    c->height = height;
    c->cx = width / 2.0;
    c->cy = height / 2.0;
    if (argb == NULL || width <= 0 || height <= 0) return;
    jint n = (*env)->GetArrayLength(env, argb);
    if (n < width * height) return;
    jint *px = (*env)->GetIntArrayElements(env, argb, NULL);
    double sum = 0, sx = 0, sy = 0;
    for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
            jint p = px[y * width + x];
            double l = (((p >> 16) & 0xff) * 77 + ((p >> 8) & 0xff) * 150 + (p & 0xff) * 29) >> 8;
            sum += l; sx += l * x; sy += l * y;
        }
    }
    (*env)->ReleaseIntArrayElements(env, argb, px, JNI_ABORT);
    if (sum > 0) { c->cx = sx / sum; c->cy = sy / sum; }
}

JNIEXPORT jobject JNICALL Java_com_samsung_android_saiv_imageprocessing_SmartCropper_nativeFindCropRect(JNIEnv *env, jclass cls, jlong h,
        jint rw, jint rh) {
    Cropper *c = (Cropper *) (intptr_t) h;
    if (c->width <= 0 || c->height <= 0 || rw <= 0 || rh <= 0) return new_rect(env, 0, 0, c->width, c->height);
    int w = c->width, hh = (int) ((long) c->width * rh / rw);
    if (hh > c->height) { hh = c->height; w = (int) ((long) c->height * rw / rh); }
    int l = (int) (c->cx - w / 2.0), t = (int) (c->cy - hh / 2.0);
    if (l < 0) l = 0;
    if (t < 0) t = 0;
    if (l + w > c->width) l = c->width - w;
    if (t + hh > c->height) t = c->height - hh;
    return new_rect(env, l, t, l + w, t + hh);
}

JNIEXPORT jobject JNICALL Java_com_samsung_android_saiv_imageprocessing_SmartCropper_nativeFindObjectRect(JNIEnv *env, jclass cls, jlong h) {
    Cropper *c = (Cropper *) (intptr_t) h;
    return new_rect(env, 0, 0, c->width, c->height);
}
