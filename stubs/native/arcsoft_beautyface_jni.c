/* Stand-in for the vendor beauty JNI library (libarcsoft_beautyface_jni.so) behind BeautyEngine:
 * face detection (one face, the box of the pixels that stand apart from the image border) and
 * beautify of the detected face (skin soften and brighten, slim face and large eyes by the
 * engine's property levels). */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>
#include <math.h>
#include "standin_util.h"
#include "standin_beauty.h"

#define FEATURE_SKIN_SOFTEN 1
#define FEATURE_SKIN_BRIGHT (1 << 5)
#define FEATURE_SLENDER_FACE (1 << 4)
#define FEATURE_EYE_ENLARGEMENT (1 << 7)

typedef struct { int soften, bright, slender, eye, features; } engine_t;

static const char *PROPS[] = {"iSkinSoftenLevel", "iSkinBrightLevel", "iSlenderFaceLevel", "iEyeEnlargementLevel", "iFeatureNeeded"};

static void read_props(JNIEnv *env, jobject o, engine_t *e) {
    jclass c = (*env)->GetObjectClass(env, o);
    int *dst[] = {&e->soften, &e->bright, &e->slender, &e->eye, &e->features};
    for (int i = 0; i < 5; i++) *dst[i] = (*env)->GetIntField(env, o, (*env)->GetFieldID(env, c, PROPS[i], "I"));
}

static void write_props(JNIEnv *env, jobject o, const engine_t *e) {
    jclass c = (*env)->GetObjectClass(env, o);
    const int src[] = {e->soften, e->bright, e->slender, e->eye, e->features};
    for (int i = 0; i < 5; i++) (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, PROPS[i], "I"), src[i]);
}

static jfieldID engine_field(JNIEnv *env, jobject self) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "mEngine", "J");
}

JNIEXPORT jint JNICALL Java_com_arcsoft_beautyface_jni_BeautyEngine_native_1init(JNIEnv *env, jobject self, jobject param) {
    if (param == NULL) return -1;
    engine_t *e = calloc(1, sizeof(engine_t));
    read_props(env, param, e);
    (*env)->SetLongField(env, self, engine_field(env, self), (jlong) (intptr_t) e);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_beautyface_jni_BeautyEngine_native_1uninit(JNIEnv *env, jobject self, jlong engine) {
    free((void *) (intptr_t) engine);
    (*env)->SetLongField(env, self, engine_field(env, self), 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_beautyface_jni_BeautyEngine_native_1getProperty(JNIEnv *env, jobject self, jlong engine, jobject pp) {
    engine_t *e = (engine_t *) (intptr_t) engine;
    if (e == NULL || pp == NULL) return -1;
    write_props(env, pp, e);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_beautyface_jni_BeautyEngine_native_1setProperty(JNIEnv *env, jobject self, jlong engine, jobject pp) {
    engine_t *e = (engine_t *) (intptr_t) engine;
    if (e == NULL || pp == NULL) return -1;
    read_props(env, pp, e);
    return 0;
}

/* fills fdr.rtFaces and fdr.FaceRolls; returns the number of faces */
static int find_faces(JNIEnv *env, const jint *px, int w, int h, jobject fdr, int *box) {
    unsigned char *lum = su_luma_plane(px, w * h);
    int found = su_box_apart(lum, w, h, 32, &box[0], &box[1], &box[2], &box[3]);
    free(lum);
    if (fdr != NULL) {
        jclass c = (*env)->GetObjectClass(env, fdr);
        jclass rc = (*env)->FindClass(env, "android/graphics/Rect");
        jobjectArray rects = (*env)->NewObjectArray(env, found, rc, NULL);
        if (found) {
            jobject r = (*env)->NewObject(env, rc, (*env)->GetMethodID(env, rc, "<init>", "(IIII)V"), box[0], box[1], box[2], box[3]);
            (*env)->SetObjectArrayElement(env, rects, 0, r);
        }
        jlongArray rolls = (*env)->NewLongArray(env, found);
        (*env)->SetObjectField(env, fdr, (*env)->GetFieldID(env, c, "rtFaces", "[Landroid/graphics/Rect;"), rects);
        (*env)->SetObjectField(env, fdr, (*env)->GetFieldID(env, c, "FaceRolls", "[J"), rolls);
    }
    return found;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_beautyface_jni_BeautyEngine_native_1getFaceRects__JLandroid_graphics_Bitmap_2Lcom_arcsoft_beautyface_jni_BeautyEngine_00024FaceRectInfo_2
  (JNIEnv *env, jobject self, jlong engine, jobject bmp, jobject fdr) {
    int w = 0, h = 0, box[4];
    jint *px = su_get_pixels(env, bmp, &w, &h);
    if (px == NULL) return -1;
    int n = find_faces(env, px, w, h, fdr, box);
    free(px);
    return n;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_beautyface_jni_BeautyEngine_native_1getFaceRects__J_3IIIILcom_arcsoft_beautyface_jni_BeautyEngine_00024FaceRectInfo_2
  (JNIEnv *env, jobject self, jlong engine, jintArray data, jint w, jint h, jint format, jobject fdr) {
    int box[4];
    if (data == NULL || (*env)->GetArrayLength(env, data) < w * h) return -1;
    jint *px = (*env)->GetIntArrayElements(env, data, NULL);
    int n = find_faces(env, px, w, h, fdr, box);
    (*env)->ReleaseIntArrayElements(env, data, px, JNI_ABORT);
    return n;
}

/* Slim face: the rows of the face box are drawn in toward its centre line; a pixel dx from it
 * takes the pixel dx * (1 + a * (1 - |dx| / H)) from it (a = level / 30 for the levels 0..10
 * that the editor sets, H = 3/4 of the box width), so the face narrows and the warp fades out at H. */
static void slim_face(jint *dst, const jint *src, int w, int h, const int *box, int level) {
    double a = (level < 10 ? level : 10) / 30.0, cx = (box[0] + box[2]) / 2.0, H = (box[2] - box[0]) * 0.75;
    for (int y = box[1]; y < box[3]; y++)
        for (int x = (int) (cx - H); x < cx + H; x++) {
            double dx = x - cx;
            int sx = (int) lround(cx + dx * (1 + a * (1 - fabs(dx) / H)));
            if (x >= 0 && x < w && sx >= 0 && sx < w) dst[y * w + x] = src[y * w + sx];
        }
}

/* Large eyes: within a fifth of the box width around each eye (3/10 and 7/10 across, 4/10 down
 * the box, as the face finders place them), a pixel d from the centre takes the pixel
 * d * (1 - k * (1 - d^2 / R^2)) from it (k = level / 20 for the levels 0..10): the middle
 * magnified by 1 / (1 - k). */
static void large_eyes(jint *dst, const jint *src, int w, int h, const int *box, int level) {
    double k = (level < 10 ? level : 10) / 20.0, R = (box[2] - box[0]) / 5.0;
    for (int e = 0; e < 2; e++) {
        double ex = box[0] + (box[2] - box[0]) * (e ? 7 : 3) / 10.0, ey = box[1] + (box[3] - box[1]) * 4 / 10.0;
        for (int y = (int) (ey - R); y <= ey + R; y++)
            for (int x = (int) (ex - R); x <= ex + R; x++) {
                double dx = x - ex, dy = y - ey, f = 1 - k * (1 - (dx * dx + dy * dy) / (R * R));
                int sx = (int) lround(ex + dx * f), sy = (int) lround(ey + dy * f);
                if (f <= 1 && x >= 0 && y >= 0 && x < w && y < h && sx >= 0 && sy >= 0 && sx < w && sy < h)
                    dst[y * w + x] = src[sy * w + sx];
            }
    }
}

/* dst = src with the face it finds (or the given face rects: none given, none changed) softened
 * and brightened, then slimmed and its eyes enlarged */
static int beautify(JNIEnv *env, engine_t *e, const jint *src, jint *dst, int w, int h, jobjectArray rects) {
    if (e == NULL) return -1;
    memcpy(dst, src, sizeof(jint) * w * h);
    int soften = (e->features & FEATURE_SKIN_SOFTEN) ? e->soften : 0;
    int bright = (e->features & FEATURE_SKIN_BRIGHT) ? e->bright : 0;
    int box[4];
    int nr = rects ? (*env)->GetArrayLength(env, rects) : 0;
    unsigned char *lum = su_luma_plane(src, w * h);
    for (int i = 0; i < (rects ? nr : 1); i++) {
        if (rects) {
            jobject r = (*env)->GetObjectArrayElement(env, rects, i);
            if (r == NULL) continue;
            jclass rc = (*env)->GetObjectClass(env, r);
            const char *f[] = {"left", "top", "right", "bottom"};
            for (int k = 0; k < 4; k++) box[k] = (*env)->GetIntField(env, r, (*env)->GetFieldID(env, rc, f[k], "I"));
        } else if (!su_box_apart(lum, w, h, 32, &box[0], &box[1], &box[2], &box[3])) break;
        for (int ch = 0; ch < 3; ch++)
            sb_soften((unsigned char *) dst + ch, 4, lum, w, h, box[0], box[1], box[2], box[3], soften, bright);
        jint *copy = malloc(sizeof(jint) * w * h);
        memcpy(copy, dst, sizeof(jint) * w * h);
        if ((e->features & FEATURE_SLENDER_FACE) && e->slender > 0) slim_face(dst, copy, w, h, box, e->slender);
        memcpy(copy, dst, sizeof(jint) * w * h);
        if ((e->features & FEATURE_EYE_ENLARGEMENT) && e->eye > 0) large_eyes(dst, copy, w, h, box, e->eye);
        free(copy);
    }
    free(lum);
    return 0;
}

static int beautify_arrays(JNIEnv *env, jlong engine, jintArray src, jint w, jint h, jintArray dst, jobjectArray rects) {
    if (src == NULL || dst == NULL || (*env)->GetArrayLength(env, src) < w * h || (*env)->GetArrayLength(env, dst) < w * h) return -1;
    jint *s = (*env)->GetIntArrayElements(env, src, NULL);
    jint *d = (*env)->GetIntArrayElements(env, dst, NULL);
    int rc = beautify(env, (engine_t *) (intptr_t) engine, s, d, w, h, rects);
    (*env)->ReleaseIntArrayElements(env, src, s, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, dst, d, 0);
    return rc;
}

static int beautify_bitmaps(JNIEnv *env, jlong engine, jobject src, jobject dst, jobjectArray rects) {
    int w = 0, h = 0;
    jint *s = su_get_pixels(env, src, &w, &h);
    if (s == NULL || dst == NULL) { free(s); return -1; }
    jint *d = malloc(sizeof(jint) * w * h);
    int rc = beautify(env, (engine_t *) (intptr_t) engine, s, d, w, h, rects);
    if (rc == 0) su_set_pixels(env, dst, d, w, h);
    free(s); free(d);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_arcsoft_beautyface_jni_BeautyEngine_native_1beautyFace__J_3IIII_3I
  (JNIEnv *env, jobject self, jlong engine, jintArray src, jint w, jint h, jint format, jintArray dst) {
    return beautify_arrays(env, engine, src, w, h, dst, NULL);
}

JNIEXPORT jint JNICALL Java_com_arcsoft_beautyface_jni_BeautyEngine_native_1beautyFace__JLandroid_graphics_Bitmap_2Landroid_graphics_Bitmap_2
  (JNIEnv *env, jobject self, jlong engine, jobject src, jobject dst) {
    return beautify_bitmaps(env, engine, src, dst, NULL);
}

JNIEXPORT jint JNICALL Java_com_arcsoft_beautyface_jni_BeautyEngine_native_1beautyFace__J_3IIII_3I_3Landroid_graphics_Rect_2_3J
  (JNIEnv *env, jobject self, jlong engine, jintArray src, jint w, jint h, jint format, jintArray dst, jobjectArray rects, jlongArray rolls) {
    return beautify_arrays(env, engine, src, w, h, dst, rects);
}

JNIEXPORT jint JNICALL Java_com_arcsoft_beautyface_jni_BeautyEngine_native_1beautyFace__JLandroid_graphics_Bitmap_2Landroid_graphics_Bitmap_2_3Landroid_graphics_Rect_2_3J
  (JNIEnv *env, jobject self, jlong engine, jobject src, jobject dst, jobjectArray rects, jlongArray rolls) {
    return beautify_bitmaps(env, engine, src, dst, rects);
}
