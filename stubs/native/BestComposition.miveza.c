/* Stand-in for the vendor best-composition library (libBestComposition.miveza.so): ranks crop
 * windows on a score map (MivezaSmartCrop) and finds the salient object (MivezaObjectDetection).
 * A window's score is the share of the map's score it holds less half its share of the area. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include "standin_util.h"

#define MAX_WINDOWS 10

static int g_initialized = 0;

typedef struct { int l, t, r, b; float s; } win_t;

static int cmp_win(const void *a, const void *b) {
    float d = ((const win_t *) b)->s - ((const win_t *) a)->s;
    return d > 0 ? 1 : (d < 0 ? -1 : 0);
}

static jobjectArray rank_windows(JNIEnv *env, jbyteArray map, jint w, jint h, jint tw, jint th) {
    if (map == NULL || w <= 0 || h <= 0) return NULL;
    jbyte *m = (*env)->GetByteArrayElements(env, map, NULL);
    /* integral image of the map */
    double *ii = calloc((size_t) (w + 1) * (h + 1), sizeof(double));
    for (int y = 0; y < h; y++) {
        double row = 0;
        for (int x = 0; x < w; x++) {
            row += (unsigned char) m[y * w + x];
            ii[(y + 1) * (w + 1) + x + 1] = ii[y * (w + 1) + x + 1] + row;
        }
    }
    (*env)->ReleaseByteArrayElements(env, map, m, JNI_ABORT);
    double total = ii[h * (w + 1) + w];
    double aspect = (tw > 0 && th > 0) ? (double) tw / th : (double) w / h;
    int cap = 4096, count = 0;
    win_t *wins = malloc(sizeof(win_t) * cap);
    if (tw <= 0 || th <= 0) {
        wins[count++] = (win_t) {0, 0, w, h, total > 0 ? 0.5f : 0.0f};
    }
    for (int si = 10; si >= 5; si--) {
        double ww = w, wh = w / aspect;
        if (wh > h) { wh = h; ww = h * aspect; }
        ww = ww * si / 10.0; wh = wh * si / 10.0;
        int iw = (int) (ww + 0.5), ih = (int) (wh + 0.5);
        if (iw < 1 || ih < 1 || iw > w || ih > h) continue;
        int step = w / 20 > 0 ? w / 20 : 1;
        for (int y = 0; y + ih <= h; y += step) {
            for (int x = 0; x + iw <= w; x += step) {
                if ((tw <= 0 || th <= 0) && x == 0 && y == 0 && iw == w && ih == h) continue;
                double s = ii[(y + ih) * (w + 1) + x + iw] - ii[y * (w + 1) + x + iw]
                         - ii[(y + ih) * (w + 1) + x] + ii[y * (w + 1) + x];
                float score = (float) ((total > 0 ? s / total : 0) - 0.5 * (double) iw * ih / ((double) w * h));
                if (count == cap) { cap *= 2; wins = realloc(wins, sizeof(win_t) * cap); }
                wins[count++] = (win_t) {x, y, x + iw, y + ih, score};
            }
        }
    }
    free(ii);
    qsort(wins, count, sizeof(win_t), cmp_win);
    int n = count < MAX_WINDOWS ? count : MAX_WINDOWS;
    if (tw <= 0 || th <= 0) {
        /* the whole image stays among the answers, so its score can be read */
        int hasFull = 0;
        for (int i = 0; i < n; i++) if (wins[i].l == 0 && wins[i].t == 0 && wins[i].r == w && wins[i].b == h) hasFull = 1;
        if (!hasFull) {
            for (int i = n; i < count; i++)
                if (wins[i].l == 0 && wins[i].t == 0 && wins[i].r == w && wins[i].b == h) { wins[n - 1] = wins[i]; break; }
        }
    }
    jclass cls = (*env)->FindClass(env, "co/miveza/mgcsc/entities/CropWindow");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(IIIIDF)V");
    jobjectArray out = (*env)->NewObjectArray(env, n, cls, NULL);
    for (int i = 0; i < n; i++) {
        jobject o = (*env)->NewObject(env, cls, ctor, wins[i].l, wins[i].t, wins[i].r, wins[i].b, 0.0, wins[i].s);
        (*env)->SetObjectArrayElement(env, out, i, o);
        (*env)->DeleteLocalRef(env, o);
    }
    free(wins);
    return out;
}

JNIEXPORT void JNICALL Java_co_miveza_mgcsc_MivezaSmartCrop_initSC__Ljava_lang_String_2Ljava_lang_String_2
  (JNIEnv *env, jobject self, jstring model, jstring weight) { g_initialized = 1; }

JNIEXPORT void JNICALL Java_co_miveza_mgcsc_MivezaSmartCrop_initSC___3B
  (JNIEnv *env, jobject self, jbyteArray data) { g_initialized = 1; }

JNIEXPORT jobjectArray JNICALL Java_co_miveza_mgcsc_MivezaSmartCrop_getTopScoreCrops
  (JNIEnv *env, jobject self, jbyteArray map, jint w, jint h, jint tw, jint th) {
    return rank_windows(env, map, w, h, tw, th);
}

JNIEXPORT jobjectArray JNICALL Java_co_miveza_mgcsc_MivezaSmartCrop_getTopScoreCropsWithInstance
  (JNIEnv *env, jobject self, jbyteArray map, jint w, jint h, jint tw, jint th, jobject inst) {
    return rank_windows(env, map, w, h, tw, th);
}

JNIEXPORT void JNICALL Java_co_miveza_mgcsc_MivezaSmartCrop_releaseSC(JNIEnv *env, jobject self) { g_initialized = 0; }

JNIEXPORT void JNICALL Java_co_miveza_mgcsc_MivezaSmartCrop_releaseSCWithInstance
  (JNIEnv *env, jobject self, jobject inst) {
    void *p = inst ? (*env)->GetDirectBufferAddress(env, inst) : NULL;
    free(p);
}

static jobject new_instance(JNIEnv *env) {
    void *p = calloc(1, 16);
    return (*env)->NewDirectByteBuffer(env, p, 16);
}

JNIEXPORT jobject JNICALL Java_co_miveza_mgcsc_MivezaSmartCrop_initSCWithInstance__Ljava_lang_String_2Ljava_lang_String_2
  (JNIEnv *env, jobject self, jstring model, jstring weight) { return new_instance(env); }

JNIEXPORT jobject JNICALL Java_co_miveza_mgcsc_MivezaSmartCrop_initSCWithInstance___3B
  (JNIEnv *env, jobject self, jbyteArray data) { return new_instance(env); }

JNIEXPORT void JNICALL Java_co_miveza_mgcsc_MivezaSmartCrop_initSCTEST
  (JNIEnv *env, jobject self, jstring model, jstring weight) { g_initialized = 1; }

JNIEXPORT jobject JNICALL Java_co_miveza_mgcsc_MivezaSmartCrop_initSCTESTWithInstance
  (JNIEnv *env, jobject self, jstring model, jstring weight) { return new_instance(env); }

JNIEXPORT void JNICALL Java_co_miveza_mgcsc_MivezaSmartCrop_useGPU(JNIEnv *env, jclass cls, jboolean on) { }

JNIEXPORT jstring JNICALL Java_co_miveza_mgcsc_MivezaSmartCrop_version(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "2.0");
}

/* --- object detection: one object, the box of the pixels apart from the border --- */

JNIEXPORT void JNICALL Java_co_miveza_mgcsc_MivezaObjectDetection_initOD__Ljava_lang_String_2Ljava_lang_String_2
  (JNIEnv *env, jobject self, jstring model, jstring weight) { }

JNIEXPORT void JNICALL Java_co_miveza_mgcsc_MivezaObjectDetection_initOD___3B
  (JNIEnv *env, jobject self, jbyteArray data) { }

/* byteBuffer holds w*h pixels of 1 (grey), 3 (RGB) or 4 (RGBA) bytes each */
JNIEXPORT jobjectArray JNICALL Java_co_miveza_mgcsc_MivezaObjectDetection_objectDetection
  (JNIEnv *env, jobject self, jbyteArray buf, jint w, jint h) {
    jclass cls = (*env)->FindClass(env, "co/miveza/mgcsc/entities/ObjectResult");
    if (buf == NULL || w <= 0 || h <= 0) return (*env)->NewObjectArray(env, 0, cls, NULL);
    int len = (*env)->GetArrayLength(env, buf);
    int n = w * h, bpp = len >= n * 4 ? 4 : (len >= n * 3 ? 3 : 1);
    if (len < n) return (*env)->NewObjectArray(env, 0, cls, NULL);
    jbyte *d = (*env)->GetByteArrayElements(env, buf, NULL);
    unsigned char *lum = malloc(n);
    for (int i = 0; i < n; i++) {
        const unsigned char *p = (const unsigned char *) d + (size_t) i * bpp;
        lum[i] = bpp == 1 ? p[0] : (unsigned char) ((p[0] * 77 + p[1] * 150 + p[2] * 29) >> 8);
    }
    (*env)->ReleaseByteArrayElements(env, buf, d, JNI_ABORT);
    int l, t, r, b;
    int found = su_box_apart(lum, w, h, 32, &l, &t, &r, &b);
    free(lum);
    jobjectArray out = (*env)->NewObjectArray(env, found, cls, NULL);
    if (found) {
        jobject o = (*env)->AllocObject(env, cls);
        (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, cls, "label", "Ljava/lang/String;"), (*env)->NewStringUTF(env, "object"));
        (*env)->SetFloatField(env, o, (*env)->GetFieldID(env, cls, "score", "F"), (float) ((r - l) * (b - t)) / n);
        (*env)->SetIntField(env, o, (*env)->GetFieldID(env, cls, "left", "I"), l);
        (*env)->SetIntField(env, o, (*env)->GetFieldID(env, cls, "top", "I"), t);
        (*env)->SetIntField(env, o, (*env)->GetFieldID(env, cls, "right", "I"), r);
        (*env)->SetIntField(env, o, (*env)->GetFieldID(env, cls, "bottom", "I"), b);
        (*env)->SetObjectArrayElement(env, out, 0, o);
    }
    return out;
}

JNIEXPORT void JNICALL Java_co_miveza_mgcsc_MivezaObjectDetection_releaseOD(JNIEnv *env, jobject self) { }

JNIEXPORT void JNICALL Java_co_miveza_mgcsc_MivezaObjectDetection_useGPU(JNIEnv *env, jclass cls, jboolean on) { }

JNIEXPORT jstring JNICALL Java_co_miveza_mgcsc_MivezaObjectDetection_version(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "2.0");
}
