/* Stand-in for the selection and drawing library behind jni.Util (libphotoeditorUtil.so): brush, smart and lasso selection strokes painted into the byte mask (0 or 1) with the object ROI kept as their bounding box, mask inversion and reset, and plain drawing of images (copy, nearest-neighbour scaling, alpha, mask contour). */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static int min_i(int a, int b) { return a < b ? a : b; }
static int max_i(int a, int b) { return a > b ? a : b; }

static int g_radius = 60, g_step = 1;
static int g_w, g_h;
static int g_roi[4] = {0, 0, -1, -1}; /* left, top, right, bottom; empty when right < left */
static int *g_lasso; static int g_lasso_n, g_lasso_cap;

static void rect_get(JNIEnv *env, jobject r, int *v) {
    jclass c = (*env)->GetObjectClass(env, r);
    v[0] = (*env)->GetIntField(env, r, (*env)->GetFieldID(env, c, "left", "I"));
    v[1] = (*env)->GetIntField(env, r, (*env)->GetFieldID(env, c, "top", "I"));
    v[2] = (*env)->GetIntField(env, r, (*env)->GetFieldID(env, c, "right", "I"));
    v[3] = (*env)->GetIntField(env, r, (*env)->GetFieldID(env, c, "bottom", "I"));
}

static void rect_set(JNIEnv *env, jobject r, const int *v) {
    if (r == NULL) return;
    jclass c = (*env)->GetObjectClass(env, r);
    (*env)->SetIntField(env, r, (*env)->GetFieldID(env, c, "left", "I"), v[0]);
    (*env)->SetIntField(env, r, (*env)->GetFieldID(env, c, "top", "I"), v[1]);
    (*env)->SetIntField(env, r, (*env)->GetFieldID(env, c, "right", "I"), v[2]);
    (*env)->SetIntField(env, r, (*env)->GetFieldID(env, c, "bottom", "I"), v[3]);
}

static void point_get(JNIEnv *env, jobject p, int *x, int *y) {
    jclass c = (*env)->GetObjectClass(env, p);
    *x = (*env)->GetIntField(env, p, (*env)->GetFieldID(env, c, "x", "I"));
    *y = (*env)->GetIntField(env, p, (*env)->GetFieldID(env, c, "y", "I"));
}

static void roi_add(int *roi, int l, int t, int r, int b) {
    if (roi[2] < roi[0]) { roi[0] = l; roi[1] = t; roi[2] = r; roi[3] = b; return; }
    roi[0] = min_i(roi[0], l); roi[1] = min_i(roi[1], t); roi[2] = max_i(roi[2], r); roi[3] = max_i(roi[3], b);
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_get_1brush_1radius(JNIEnv *env, jclass c) { return g_radius; }
JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_get_1brush_1center(JNIEnv *env, jclass c) { return g_step; }
JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_set_1brush_1size(JNIEnv *env, jclass c, jint r, jint center) {
    g_radius = max_i(1, r); g_step = center;
}

JNIEXPORT jintArray JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_nativeIntAlloc(JNIEnv *env, jclass c, jint length) {
    return (*env)->NewIntArray(env, max_i(0, length));
}
JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_nativeIntRelease(JNIEnv *env, jclass c, jintArray b) { return 0; }

static jint blend(jint d, jint s, int a) { /* a 0..256 */
    int r = (((s >> 16) & 0xFF) * a + ((d >> 16) & 0xFF) * (256 - a)) >> 8;
    int g = (((s >> 8) & 0xFF) * a + ((d >> 8) & 0xFF) * (256 - a)) >> 8;
    int b = ((s & 0xFF) * a + (d & 0xFF) * (256 - a)) >> 8;
    return (d & 0xFF000000) | (r << 16) | (g << 8) | b;
}

/* src (sw x sh) drawn at (x, y) of dst (dw x dh), or scaled to the whole dst when scale is set;
 * with a mask (mw x mh, scaled onto src) its contour is drawn white. */
static void draw(JNIEnv *env, jintArray dst, int dw, int dh, jintArray src, int sw, int sh, jbyteArray mask,
                 int mw, int mh, float alpha, int x, int y, int scale, jobject inval) {
    if (dst == NULL || src == NULL || dw <= 0 || dh <= 0 || sw <= 0 || sh <= 0) return;
    if ((*env)->GetArrayLength(env, dst) < dw * dh || (*env)->GetArrayLength(env, src) < sw * sh) return;
    jint *d = (*env)->GetIntArrayElements(env, dst, NULL);
    jint *s = (*env)->GetIntArrayElements(env, src, NULL);
    jbyte *m = (mask != NULL && mw > 0 && mh > 0 && (*env)->GetArrayLength(env, mask) >= mw * mh) ? (*env)->GetByteArrayElements(env, mask, NULL) : NULL;
    int a = (int) (alpha * 256); if (a < 0) a = 0; if (a > 256) a = 256;
    int ow = scale ? dw : sw, oh = scale ? dh : sh, ox = scale ? 0 : x, oy = scale ? 0 : y;
    for (int j = 0; j < oh; j++) for (int i = 0; i < ow; i++) {
        int tx = ox + i, ty = oy + j;
        if (tx < 0 || ty < 0 || tx >= dw || ty >= dh) continue;
        int si = scale ? (int) ((long) i * sw / dw) : i, sj = scale ? (int) ((long) j * sh / dh) : j;
        jint p = s[sj * sw + si];
        d[ty * dw + tx] = a >= 256 ? p : blend(d[ty * dw + tx], p, a);
        if (m) {
            int mi = (int) ((long) si * mw / sw), mj = (int) ((long) sj * mh / sh);
            int in = m[mj * mw + mi] != 0;
            int edge = in && (mi == 0 || mj == 0 || mi == mw - 1 || mj == mh - 1 || !m[mj * mw + mi - 1] || !m[mj * mw + mi + 1] || !m[(mj - 1) * mw + mi] || !m[(mj + 1) * mw + mi]);
            if (edge) d[ty * dw + tx] = (jint) 0xFFFFFFFF;
        }
    }
    if (m) (*env)->ReleaseByteArrayElements(env, mask, m, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, src, s, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, dst, d, 0);
    if (inval) { int v[4] = {max_i(0, ox), max_i(0, oy), min_i(dw, ox + ow), min_i(dh, oy + oh)}; rect_set(env, inval, v); }
}

JNIEXPORT jboolean JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_native_1drawImage(JNIEnv *env, jclass c,
        jintArray dst, jint dw, jint dh, jintArray src, jint sw, jint sh, jfloat alpha, jint x, jint y, jobject inval) {
    draw(env, dst, dw, dh, src, sw, sh, NULL, 0, 0, alpha, x, y, 0, inval);
    return JNI_TRUE;
}
JNIEXPORT jboolean JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_native_1drawSmallImage(JNIEnv *env, jclass c,
        jintArray dst, jint dw, jint dh, jintArray src, jint sw, jint sh, jobject inval) {
    draw(env, dst, dw, dh, src, sw, sh, NULL, 0, 0, 1.0f, 0, 0, 1, inval);
    return JNI_TRUE;
}
JNIEXPORT jboolean JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_native_1drawImageWithMaskContour(JNIEnv *env, jclass c,
        jintArray dst, jint dw, jint dh, jintArray src, jint sw, jint sh, jbyteArray mask, jfloat alpha, jint x, jint y,
        jint color1, jint color2, jobject inval) {
    /* As its callers pass it: the view-to-image mapping (scale alpha, offsets x, y; src = dst * scale + offset)
     * over the inclusive rect inval of dst; pixels on the edge of the mask (src-sized) take color1. */
    if (dst == NULL || src == NULL || inval == NULL || dw <= 0 || dh <= 0 || sw <= 0 || sh <= 0) return JNI_FALSE;
    if ((*env)->GetArrayLength(env, dst) < dw * dh || (*env)->GetArrayLength(env, src) < sw * sh) return JNI_FALSE;
    int v[4];
    rect_get(env, inval, v);
    jint *d = (*env)->GetIntArrayElements(env, dst, NULL);
    jint *s = (*env)->GetIntArrayElements(env, src, NULL);
    jbyte *m = (mask != NULL && (*env)->GetArrayLength(env, mask) >= sw * sh) ? (*env)->GetByteArrayElements(env, mask, NULL) : NULL;
    for (int ty = max_i(0, v[1]); ty <= min_i(dh - 1, v[3]); ty++) for (int tx = max_i(0, v[0]); tx <= min_i(dw - 1, v[2]); tx++) {
        int si = (int) (tx * alpha) + x, sj = (int) (ty * alpha) + y;
        if (si < 0 || sj < 0 || si >= sw || sj >= sh) continue;
        int i = sj * sw + si, edge = m && m[i] && (si == 0 || sj == 0 || si == sw - 1 || sj == sh - 1 || !m[i - 1] || !m[i + 1] || !m[i - sw] || !m[i + sw]);
        d[ty * dw + tx] = edge ? color1 : s[i];
    }
    if (m) (*env)->ReleaseByteArrayElements(env, mask, m, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, src, s, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, dst, d, 0);
    return JNI_TRUE;
}
JNIEXPORT jboolean JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_native_1drawSmallImageWithMaskContour(JNIEnv *env, jclass c,
        jintArray dst, jint dw, jint dh, jintArray src, jint sw, jint sh, jbyteArray mask, jint aw, jint ah, jobject inval) {
    draw(env, dst, dw, dh, src, sw, sh, mask, aw, ah, 1.0f, 0, 0, 1, inval);
    return JNI_TRUE;
}

/* masked_image gets the pixels outside the mask (inside ones are cleared) */
JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_draw_1reversemask(JNIEnv *env, jclass c,
        jintArray rgb, jintArray masked, jbyteArray mask, jint mw, jint mh) {
    if (rgb == NULL || masked == NULL || mask == NULL) return;
    int n = min_i(mw * mh, min_i((*env)->GetArrayLength(env, rgb), min_i((*env)->GetArrayLength(env, masked), (*env)->GetArrayLength(env, mask))));
    jint *s = (*env)->GetIntArrayElements(env, rgb, NULL);
    jint *d = (*env)->GetIntArrayElements(env, masked, NULL);
    jbyte *m = (*env)->GetByteArrayElements(env, mask, NULL);
    for (int i = 0; i < n; i++) d[i] = m[i] ? 0 : s[i];
    (*env)->ReleaseByteArrayElements(env, mask, m, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, masked, d, 0);
    (*env)->ReleaseIntArrayElements(env, rgb, s, JNI_ABORT);
}

/* inside the rect, rgb takes frontImage where the mask is set */
JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_draw_1withmask(JNIEnv *env, jclass c,
        jintArray rgb, jintArray front, jbyteArray mask, jint mw, jobject inval) {
    if (rgb == NULL || front == NULL || mask == NULL || mw <= 0) return;
    int n = min_i((*env)->GetArrayLength(env, rgb), min_i((*env)->GetArrayLength(env, front), (*env)->GetArrayLength(env, mask)));
    int mh = n / mw, v[4] = {0, 0, mw - 1, mh - 1};
    if (inval) rect_get(env, inval, v);
    jint *d = (*env)->GetIntArrayElements(env, rgb, NULL);
    jint *s = (*env)->GetIntArrayElements(env, front, NULL);
    jbyte *m = (*env)->GetByteArrayElements(env, mask, NULL);
    for (int y = max_i(0, v[1]); y <= min_i(mh - 1, v[3]); y++)
        for (int x = max_i(0, v[0]); x <= min_i(mw - 1, v[2]); x++) {
            int i = y * mw + x, a = (unsigned char) m[i];
            if (a) d[i] = s[i];
        }
    (*env)->ReleaseByteArrayElements(env, mask, m, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, front, s, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, rgb, d, 0);
}

static void update_roi(JNIEnv *env, jbyteArray mask, int w, int h) {
    g_roi[0] = 0; g_roi[1] = 0; g_roi[2] = -1; g_roi[3] = -1;
    if (mask == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, mask) < w * h) return;
    jbyte *m = (*env)->GetByteArrayElements(env, mask, NULL);
    for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) if (m[y * w + x]) roi_add(g_roi, x, y, x, y);
    (*env)->ReleaseByteArrayElements(env, mask, m, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_inverse_1objectsel(JNIEnv *env, jclass c, jbyteArray mask, jint w, jint h) {
    if (mask == NULL) return;
    int n = min_i(w * h, (*env)->GetArrayLength(env, mask));
    jbyte *m = (*env)->GetByteArrayElements(env, mask, NULL);
    for (int i = 0; i < n; i++) m[i] = m[i] ? 0 : 1;
    (*env)->ReleaseByteArrayElements(env, mask, m, 0);
    update_roi(env, mask, w, h);
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_init_1objectsel(JNIEnv *env, jclass c, jint w, jint h) {
    g_w = w; g_h = h; g_lasso_n = 0;
    g_roi[0] = 0; g_roi[1] = 0; g_roi[2] = -1; g_roi[3] = -1;
    return 0;
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_destroy_1objectsel(JNIEnv *env, jclass c) {
    free(g_lasso); g_lasso = NULL; g_lasso_n = g_lasso_cap = 0;
}

static void paint_disc(jbyte *m, int w, int h, int cx, int cy, int r, jbyte v, int *box) {
    for (int y = max_i(0, cy - r); y <= min_i(h - 1, cy + r); y++)
        for (int x = max_i(0, cx - r); x <= min_i(w - 1, cx + r); x++)
            if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r) m[y * w + x] = v;
    roi_add(box, max_i(0, cx - r), max_i(0, cy - r), min_i(w - 1, cx + r), min_i(h - 1, cy + r));
}

static void lasso_add(int x, int y) {
    if (g_lasso_n == g_lasso_cap) { g_lasso_cap = g_lasso_cap ? g_lasso_cap * 2 : 256; g_lasso = realloc(g_lasso, sizeof(int) * 2 * g_lasso_cap); }
    g_lasso[2 * g_lasso_n] = x; g_lasso[2 * g_lasso_n + 1] = y; g_lasso_n++;
}

/* even-odd fill of the lasso polygon */
static void fill_lasso(jbyte *m, int w, int h, jbyte v, int *box) {
    if (g_lasso_n < 3) return;
    unsigned char *inside = malloc(w);
    for (int y = 0; y < h; y++) {
        memset(inside, 0, w);
        for (int i = 0, j = g_lasso_n - 1; i < g_lasso_n; j = i++) {
            int yi = g_lasso[2 * i + 1], yj = g_lasso[2 * j + 1];
            if ((yi > y) == (yj > y)) continue;
            int xi = g_lasso[2 * i], xj = g_lasso[2 * j];
            int xc = xi + (int) ((long) (y - yi) * (xj - xi) / (yj - yi));
            for (int x = max_i(0, xc); x < w; x++) inside[x] ^= 1;
        }
        for (int x = 0; x < w; x++) if (inside[x]) m[y * w + x] = v;
    }
    free(inside);
    for (int i = 0; i < g_lasso_n; i++) {
        int x = max_i(0, min_i(w - 1, g_lasso[2 * i])), y = max_i(0, min_i(h - 1, g_lasso[2 * i + 1]));
        roi_add(box, x, y, x, y);
    }
}

/* A stroke segment from end to start (end is (-1,-1) at the first point) in mode: 0/2 add and
 * 1/3 erase with the brush, 4/5 lasso add/erase (the polygon is filled when last is 1). */
JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_modify_1objectsel(JNIEnv *env, jclass c,
        jintArray image, jbyteArray mask, jint w, jint h, jobject start, jobject end, jint mode, jobject inval, jint last) {
    if (mask == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, mask) < w * h) return;
    int x0, y0, x1, y1;
    point_get(env, start, &x0, &y0);
    point_get(env, end, &x1, &y1);
    if (x1 < 0 || y1 < 0) { x1 = x0; y1 = y0; }
    jbyte *m = (*env)->GetByteArrayElements(env, mask, NULL);
    int box[4] = {0, 0, -1, -1};
    int add = mode == 0 || mode == 2 || mode == 4;
    if (mode == 4 || mode == 5) {
        if (g_lasso_n == 0) lasso_add(x1, y1);
        lasso_add(x0, y0);
        if (last) { fill_lasso(m, w, h, add ? (jbyte) 1 : 0, box); g_lasso_n = 0; }
        else roi_add(box, min_i(x0, x1), min_i(y0, y1), max_i(x0, x1), max_i(y0, y1));
    } else {
        int steps = max_i(1, max_i(abs(x1 - x0), abs(y1 - y0)));
        for (int s = 0; s <= steps; s++)
            paint_disc(m, w, h, x1 + (x0 - x1) * s / steps, y1 + (y0 - y1) * s / steps, g_radius, add ? (jbyte) 1 : 0, box);
    }
    (*env)->ReleaseByteArrayElements(env, mask, m, 0);
    if (add && box[2] >= box[0]) roi_add(g_roi, box[0], box[1], box[2], box[3]);
    if (inval && box[2] >= box[0]) { /* the caller's rect is widened to the stroke (right and bottom exclusive) */
        int v[4]; rect_get(env, inval, v);
        int u[4] = {min_i(v[0], box[0]), min_i(v[1], box[1]), max_i(v[2], box[2] + 1), max_i(v[3], box[3] + 1)};
        rect_set(env, inval, u);
    }
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_reinit_1objectsel(JNIEnv *env, jclass c,
        jbyteArray mask, jint maxw, jint maxh, jobject real) {
    g_w = maxw; g_h = maxh; g_lasso_n = 0;
    if (real) rect_get(env, real, g_roi); else update_roi(env, mask, maxw, maxh);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_reset_1objectsel(JNIEnv *env, jclass c, jbyteArray obj, jint w, jint h) {
    if (obj != NULL) {
        int n = min_i(w * h, (*env)->GetArrayLength(env, obj));
        jbyte *m = (*env)->GetByteArrayElements(env, obj, NULL);
        memset(m, 0, n);
        (*env)->ReleaseByteArrayElements(env, obj, m, 0);
    }
    g_lasso_n = 0;
    g_roi[0] = 0; g_roi[1] = 0; g_roi[2] = -1; g_roi[3] = -1;
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_reset_1fill_1ROI(JNIEnv *env, jclass c, jint w, jint h) {
    g_w = w; g_h = h; g_lasso_n = 0;
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_update_1objectROI(JNIEnv *env, jclass c, jbyteArray mask, jint w, jint h) {
    update_roi(env, mask, w, h);
}

/* the bounding box of the selection; an empty Rect when nothing is selected */
JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_get_1objectROI(JNIEnv *env, jclass c, jobject r) {
    int v[4] = {0, 0, 0, 0};
    if (g_roi[2] >= g_roi[0]) { v[0] = g_roi[0]; v[1] = g_roi[1]; v[2] = g_roi[2] + 1; v[3] = g_roi[3] + 1; }
    rect_set(env, r, v);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_set_1objectROI(JNIEnv *env, jclass c, jobject r) {
    int v[4]; rect_get(env, r, v);
    if (v[2] > v[0] && v[3] > v[1]) { g_roi[0] = v[0]; g_roi[1] = v[1]; g_roi[2] = v[2] - 1; g_roi[3] = v[3] - 1; }
    else { g_roi[0] = 0; g_roi[1] = 0; g_roi[2] = -1; g_roi[3] = -1; }
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Util_native_1setImagePoints(JNIEnv *env, jclass c,
        jint w, jint h, jint pl, jint pt, jfloat scale, jint ow, jint oh, jintArray points) {
    /* the image placement is only needed by the vendor's own renderer */
}
