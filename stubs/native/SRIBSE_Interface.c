/* Stand-in for the vendor scribble segmentation library (libSRIBSE_Interface.so) behind
 * DMCSegmentationEngine: the marker bitmap's blue channel labels pixels (4, 2 foreground; 3, 1
 * background; 0 unknown); a segment sets the labelled pixels of the selection, keeps the rest,
 * and writes the selected source pixels and the mask of the rest; undo/redo walk the history. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include "standin_util.h"
#include "standin_seg.h"

static seg_t g_seg;
static jint *g_src;
static unsigned char *g_labels;

static void write_result(JNIEnv *env, jobject out, jobject mask) {
    int n = g_seg.w * g_seg.h;
    if (n <= 0) return;
    const unsigned char *m = seg_mask(&g_seg);
    jint *px = malloc(sizeof(jint) * n);
    for (int i = 0; i < n; i++) px[i] = m[i] && g_src ? g_src[i] : 0;
    su_set_pixels(env, out, px, g_seg.w, g_seg.h);
    /* The mask covers what lies outside the selection (the engine's segment is the image with the
     * mask punched out). */
    for (int i = 0; i < n; i++) px[i] = m[i] ? 0 : (jint) 0xff000000u;
    su_set_pixels(env, mask, px, g_seg.w, g_seg.h);
    free(px);
}

static void segment(JNIEnv *env, jobject out, jobject mask) {
    if (g_seg.hist[0] == NULL) return;
    unsigned char *m = seg_push(&g_seg);
    for (int i = 0; g_labels && i < g_seg.w * g_seg.h; i++) {
        if (g_labels[i] == 4 || g_labels[i] == 2) m[i] = 1;
        else if (g_labels[i] == 3 || g_labels[i] == 1) m[i] = 0;
    }
    write_result(env, out, mask);
}

JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_startJNI(JNIEnv *env, jclass c, jstring a, jstring b, jstring d, jstring e) { }
JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_setLibrariesJNI(JNIEnv *env, jclass c, jboolean a, jboolean b) { }
JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_setIntelligentUpscaling(JNIEnv *env, jclass c, jboolean a) { }
JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_setSlimcut(JNIEnv *env, jclass c, jboolean a) { }
JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_setROI(JNIEnv *env, jclass c, jboolean a) { }
JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_setScaleFactorJNI(JNIEnv *env, jclass c, jint a) { }
JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_saveImagesJNI(JNIEnv *env, jclass c, jstring a) { }
JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_setCurrentMarkerVectorJNI(JNIEnv *env, jclass c, jfloat w, jintArray v) { }
JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_cancelSegmentationJNI(JNIEnv *env, jclass c) { g_seg.cancelled = 1; }

JNIEXPORT jint JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_getImageWidth(JNIEnv *env, jclass c) { return g_seg.w; }
JNIEXPORT jint JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_getImageHeight(JNIEnv *env, jclass c) { return g_seg.h; }
JNIEXPORT jdouble JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_getTotalSegmentationTime(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_getMaxFlowTime(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_getDjikstraTime(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_getConstructGraphTime(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_getShapePriorGeodesicTime(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_getBetaSearchTime(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_getGMMColorEstimateTime(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_getDiceCoefficient(JNIEnv *env, jclass c) { return 0; }

JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_setSourceImageJNI(JNIEnv *env, jclass c, jobject bitmap) {
    int w = 0, h = 0;
    free(g_src);
    g_src = su_get_pixels(env, bitmap, &w, &h);
    seg_init(&g_seg, w, h);
}

JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_setMarkerImageJNI(JNIEnv *env, jclass c, jobject marker, jint type) {
    int w = 0, h = 0;
    jint *px = su_get_pixels(env, marker, &w, &h);
    free(g_labels);
    g_labels = NULL;
    if (px == NULL || w != g_seg.w || h != g_seg.h) { free(px); return; }
    g_labels = malloc((size_t) w * h);
    for (int i = 0; i < w * h; i++) g_labels[i] = (unsigned char) (px[i] & 0xff);
    free(px);
}

JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_initSegmentationEngineJNI(JNIEnv *env, jclass c) {
    if (g_seg.hist[0] == NULL) seg_init(&g_seg, g_seg.w, g_seg.h);
}

JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_deInitSegmentationEngineJNI(JNIEnv *env, jclass c) {
    seg_free(&g_seg);
    free(g_src); g_src = NULL;
    free(g_labels); g_labels = NULL;
}

JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_resetJNI(JNIEnv *env, jclass c) {
    if (g_seg.hist[0] != NULL) seg_init(&g_seg, g_seg.w, g_seg.h);
}

JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_SegmentJNI(JNIEnv *env, jclass c, jobject out, jobject mask) { segment(env, out, mask); }
JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_ManuallyCutObjectJNI(JNIEnv *env, jclass c, jobject out, jobject mask) { segment(env, out, mask); }

JNIEXPORT jboolean JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_canUndoJNI(JNIEnv *env, jclass c) { return g_seg.cur > 0 ? JNI_TRUE : JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_canRedoJNI(JNIEnv *env, jclass c) { return g_seg.cur < g_seg.top ? JNI_TRUE : JNI_FALSE; }

JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_undoJNI__Landroid_graphics_Bitmap_2(JNIEnv *env, jclass c, jobject out) {
    if (g_seg.cur > 0) g_seg.cur--;
    write_result(env, out, NULL);
}

JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_redoJNI__Landroid_graphics_Bitmap_2(JNIEnv *env, jclass c, jobject out) {
    if (g_seg.cur < g_seg.top) g_seg.cur++;
    write_result(env, out, NULL);
}

JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_undoJNI__Landroid_graphics_Bitmap_2Landroid_graphics_Bitmap_2(JNIEnv *env, jclass c, jobject out, jobject mask) {
    if (g_seg.cur > 0) g_seg.cur--;
    write_result(env, out, mask);
}

JNIEXPORT void JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_redoJNI__Landroid_graphics_Bitmap_2Landroid_graphics_Bitmap_2(JNIEnv *env, jclass c, jobject out, jobject mask) {
    if (g_seg.cur < g_seg.top) g_seg.cur++;
    write_result(env, out, mask);
}

JNIEXPORT jintArray JNICALL Java_com_sec_android_secvision_segmentation_DMCSegmentationEngine_getPathArrayJNI(JNIEnv *env, jclass c) { return seg_contour(env, &g_seg); }
