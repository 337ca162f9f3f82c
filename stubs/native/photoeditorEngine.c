/* Stand-in for the image engine library behind jni.Engine (libphotoeditorEngine): plain results computed from the input (copies, tone controls, greyscale, invert and sepia, the effect screen's filters each in its plainest form, red-eye fix, background blur outside the face, nearest-neighbour scaling, rotation, mirroring, masks, averages). */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>

static int min_i(int a, int b) { return a < b ? a : b; }
static int max_i(int a, int b) { return a > b ? a : b; }

static void copy_pixels(JNIEnv *env, jintArray in, jintArray out, int n) {
    if (in == NULL || out == NULL || (*env)->IsSameObject(env, in, out)) return;
    n = min_i(n, min_i((*env)->GetArrayLength(env, in), (*env)->GetArrayLength(env, out)));
    if (n <= 0) return;
    jint *src = (*env)->GetIntArrayElements(env, in, NULL);
    (*env)->SetIntArrayRegion(env, out, 0, n, src);
    (*env)->ReleaseIntArrayElements(env, in, src, JNI_ABORT);
}

static void copy_alpha(JNIEnv *env, jintArray in, jintArray out, int n) {
    if (in == NULL || out == NULL) return;
    n = min_i(n, min_i((*env)->GetArrayLength(env, in), (*env)->GetArrayLength(env, out)));
    jint *src = (*env)->GetIntArrayElements(env, in, NULL);
    jint *dst = (*env)->GetIntArrayElements(env, out, NULL);
    for (int i = 0; i < n; i++) dst[i] = (dst[i] & 0x00FFFFFF) | (src[i] & 0xFF000000);
    (*env)->ReleaseIntArrayElements(env, out, dst, 0);
    (*env)->ReleaseIntArrayElements(env, in, src, JNI_ABORT);
}

/* nearest-neighbour resampling of a sw x sh image into a dw x dh image */
static void scale_pixels(JNIEnv *env, jintArray in, int sw, int sh, jintArray out, int dw, int dh) {
    if (in == NULL || out == NULL || sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0) return;
    if ((*env)->GetArrayLength(env, in) < sw * sh || (*env)->GetArrayLength(env, out) < dw * dh) return;
    jint *src = (*env)->GetIntArrayElements(env, in, NULL);
    jint *dst = (*env)->IsSameObject(env, in, out) ? malloc(sizeof(jint) * dw * dh) : (*env)->GetIntArrayElements(env, out, NULL);
    for (int y = 0; y < dh; y++) {
        int sy = (int) ((long) y * sh / dh);
        for (int x = 0; x < dw; x++) dst[y * dw + x] = src[sy * sw + (int) ((long) x * sw / dw)];
    }
    if ((*env)->IsSameObject(env, in, out)) {
        (*env)->ReleaseIntArrayElements(env, in, src, JNI_ABORT);
        (*env)->SetIntArrayRegion(env, out, 0, dw * dh, dst);
        free(dst);
    } else {
        (*env)->ReleaseIntArrayElements(env, out, dst, 0);
        (*env)->ReleaseIntArrayElements(env, in, src, JNI_ABORT);
    }
}

static void get_rect(JNIEnv *env, jobject r, int *l, int *t, int *rt, int *b) {
    jclass c = (*env)->GetObjectClass(env, r);
    *l = (*env)->GetIntField(env, r, (*env)->GetFieldID(env, c, "left", "I"));
    *t = (*env)->GetIntField(env, r, (*env)->GetFieldID(env, c, "top", "I"));
    *rt = (*env)->GetIntField(env, r, (*env)->GetFieldID(env, c, "right", "I"));
    *b = (*env)->GetIntField(env, r, (*env)->GetFieldID(env, c, "bottom", "I"));
}

static void set_rect(JNIEnv *env, jobject r, int l, int t, int rt, int b) {
    jclass c = (*env)->GetObjectClass(env, r);
    (*env)->SetIntField(env, r, (*env)->GetFieldID(env, c, "left", "I"), l);
    (*env)->SetIntField(env, r, (*env)->GetFieldID(env, c, "top", "I"), t);
    (*env)->SetIntField(env, r, (*env)->GetFieldID(env, c, "right", "I"), rt);
    (*env)->SetIntField(env, r, (*env)->GetFieldID(env, c, "bottom", "I"), b);
}

static int luma(jint p) { return (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000; }

/* ---- stored object / mask (kept for undo of copy and selection) ---- */
static jint *g_object; static int g_object_w, g_object_h, g_object_l, g_object_t;
static jbyte *g_mask; static int g_mask_w, g_mask_h, g_mask_l, g_mask_t;

static void deleteStoredObject_impl(JNIEnv *env) { free(g_object); g_object = NULL; }
static void deleteStoredMask_impl(JNIEnv *env) { free(g_mask); g_mask = NULL; }

static void storeObject_impl(JNIEnv *env, jintArray in, jint w, jint h, jobject roi) {
    int l, t, r, b; get_rect(env, roi, &l, &t, &r, &b);
    l = max_i(l, 0); t = max_i(t, 0); r = min_i(r, w - 1); b = min_i(b, h - 1);
    deleteStoredObject_impl(env);
    if (r < l || b < t) return;
    g_object_w = r - l + 1; g_object_h = b - t + 1; g_object_l = l; g_object_t = t;
    g_object = malloc(sizeof(jint) * g_object_w * g_object_h);
    for (int y = 0; y < g_object_h; y++) (*env)->GetIntArrayRegion(env, in, (t + y) * w + l, g_object_w, g_object + y * g_object_w);
}

static void recoverObject_impl(JNIEnv *env, jintArray in, jint w, jint h, jobject roi) {
    if (g_object == NULL) return;
    for (int y = 0; y < g_object_h && g_object_t + y < h; y++)
        (*env)->SetIntArrayRegion(env, in, (g_object_t + y) * w + g_object_l, min_i(g_object_w, w - g_object_l), g_object + y * g_object_w);
}

static void storeMask_impl(JNIEnv *env, jbyteArray mask, jint w, jint h, jobject roi) {
    int l, t, r, b; get_rect(env, roi, &l, &t, &r, &b);
    l = max_i(l, 0); t = max_i(t, 0); r = min_i(r, w - 1); b = min_i(b, h - 1);
    deleteStoredMask_impl(env);
    if (r < l || b < t) return;
    g_mask_w = r - l + 1; g_mask_h = b - t + 1; g_mask_l = l; g_mask_t = t;
    g_mask = malloc(g_mask_w * g_mask_h);
    for (int y = 0; y < g_mask_h; y++) (*env)->GetByteArrayRegion(env, mask, (t + y) * w + l, g_mask_w, g_mask + y * g_mask_w);
}

static void recoverMask_impl(JNIEnv *env, jbyteArray mask, jint w, jint h, jobject roi) {
    if (g_mask == NULL) return;
    for (int y = 0; y < g_mask_h && g_mask_t + y < h; y++)
        (*env)->SetByteArrayRegion(env, mask, (g_mask_t + y) * w + g_mask_l, min_i(g_mask_w, w - g_mask_l), g_mask + y * g_mask_w);
}

/* bounding box of the non-zero mask pixels */
static void setObjectRegion_impl(JNIEnv *env, jbyteArray mask, jint w, jint h, jobject roi, jint maxDiff) {
    if (mask == NULL || (*env)->GetArrayLength(env, mask) < w * h) return;
    jbyte *m = (*env)->GetByteArrayElements(env, mask, NULL);
    int l = w, t = h, r = -1, b = -1;
    for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) if (m[y * w + x]) {
        l = min_i(l, x); r = max_i(r, x); t = min_i(t, y); b = max_i(b, y);
    }
    (*env)->ReleaseByteArrayElements(env, mask, m, JNI_ABORT);
    if (r >= 0) set_rect(env, roi, l, t, r, b); else set_rect(env, roi, 0, 0, 0, 0);
}

/* object pixels (objectW x objectH) where the mask is set are drawn into out at roi's top-left */
static void paste(JNIEnv *env, jintArray object, jbyteArray objectMask, jintArray out, int ow, int oh, int w, int h, jobject roi) {
    int l, t, r, b; get_rect(env, roi, &l, &t, &r, &b);
    if (object == NULL || out == NULL) return;
    jint *o = (*env)->GetIntArrayElements(env, object, NULL);
    jbyte *m = objectMask ? (*env)->GetByteArrayElements(env, objectMask, NULL) : NULL;
    jint *d = (*env)->GetIntArrayElements(env, out, NULL);
    int on = (*env)->GetArrayLength(env, object), mn = objectMask ? (*env)->GetArrayLength(env, objectMask) : 0;
    for (int y = 0; y < oh; y++) for (int x = 0; x < ow; x++) {
        int dx = l + x, dy = t + y, i = y * ow + x;
        if (dx < 0 || dy < 0 || dx >= w || dy >= h || i >= on) continue;
        if (m != NULL && (i >= mn || m[i] == 0)) continue;
        d[dy * w + dx] = o[i];
    }
    (*env)->ReleaseIntArrayElements(env, out, d, 0);
    if (m) (*env)->ReleaseByteArrayElements(env, objectMask, m, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, object, o, JNI_ABORT);
}

static void pasteObject_impl(JNIEnv *env, jintArray object, jintArray in, jbyteArray objectMask, jintArray out, jint ow, jint oh, jint w, jint h, jobject roi) {
    copy_pixels(env, in, out, w * h);
    paste(env, object, objectMask, out, ow, oh, w, h, roi);
}

static void runCopyPaste_impl(JNIEnv *env, jintArray object, jintArray in, jbyteArray objectMask, jintArray out, jint ow, jint oh, jint w, jint h, jobject roi, jint ar, jint ag, jint ab) {
    pasteObject_impl(env, object, in, objectMask, out, ow, oh, w, h, roi);
}

/* the object is what the mask leaves of the object buffer: unmasked pixels become transparent */
static void runCopyObject_impl(JNIEnv *env, jintArray object, jbyteArray objectMask, jint ow, jint oh, jintArray back, jint bw, jint bh) {
    if (object == NULL || objectMask == NULL) return;
    int n = min_i(ow * oh, min_i((*env)->GetArrayLength(env, object), (*env)->GetArrayLength(env, objectMask)));
    jint *o = (*env)->GetIntArrayElements(env, object, NULL);
    jbyte *m = (*env)->GetByteArrayElements(env, objectMask, NULL);
    for (int i = 0; i < n; i++) if (m[i] == 0) o[i] = 0;
    (*env)->ReleaseByteArrayElements(env, objectMask, m, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, object, o, 0);
}

/* cuts the roi of image and mask, turned by angle degrees about its centre, into destW x destH */
static void runRotateN_impl(JNIEnv *env, jintArray in, jbyteArray mask, jintArray object, jbyteArray objectMask, jint w, jint h, jint objectW, jint objectH, jint angle, jobject roi, jint destW, jint destH) {
    int l, t, r, b; get_rect(env, roi, &l, &t, &r, &b);
    if (in == NULL || object == NULL || destW <= 0 || destH <= 0) return;
    if ((*env)->GetArrayLength(env, object) < destW * destH) return;
    jint *src = (*env)->GetIntArrayElements(env, in, NULL);
    jbyte *m = mask ? (*env)->GetByteArrayElements(env, mask, NULL) : NULL;
    jint *o = (*env)->GetIntArrayElements(env, object, NULL);
    jbyte *om = objectMask && (*env)->GetArrayLength(env, objectMask) >= destW * destH ? (*env)->GetByteArrayElements(env, objectMask, NULL) : NULL;
    double rad = angle * M_PI / 180.0, c = cos(rad), s = sin(rad);
    double cx = (l + r) / 2.0, cy = (t + b) / 2.0;
    for (int y = 0; y < destH; y++) for (int x = 0; x < destW; x++) {
        double dx = x - destW / 2.0, dy = y - destH / 2.0;
        int sx = (int) floor(cx + dx * c + dy * s + 0.5), sy = (int) floor(cy - dx * s + dy * c + 0.5);
        int inside = sx >= 0 && sy >= 0 && sx < w && sy < h;
        int keep = inside && (m == NULL || m[sy * w + sx] != 0);
        o[y * destW + x] = keep ? src[sy * w + sx] : 0;
        if (om) om[y * destW + x] = keep ? (m ? m[sy * w + sx] : (jbyte) 1) : 0;
    }
    if (om) (*env)->ReleaseByteArrayElements(env, objectMask, om, 0);
    (*env)->ReleaseIntArrayElements(env, object, o, 0);
    if (m) (*env)->ReleaseByteArrayElements(env, mask, m, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, in, src, JNI_ABORT);
}

/* in place: rotate quarter turns clockwise, then flip horizontally and/or vertically */
static void runRotateFlip_impl(JNIEnv *env, jintArray in, jint w, jint h, jint rotate, jint hFlip, jint vFlip) {
    if (in == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, in) < w * h) return;
    jint *p = (*env)->GetIntArrayElements(env, in, NULL);
    jint *tmp = malloc(sizeof(jint) * w * h);
    int q = ((rotate % 4) + 4) % 4, ow = (q % 2) ? h : w, oh = (q % 2) ? w : h;
    for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
        int nx, ny;
        switch (q) {
            case 1: nx = h - 1 - y; ny = x; break;
            case 2: nx = w - 1 - x; ny = h - 1 - y; break;
            case 3: nx = y; ny = w - 1 - x; break;
            default: nx = x; ny = y;
        }
        if (hFlip) nx = ow - 1 - nx;
        if (vFlip) ny = oh - 1 - ny;
        tmp[ny * ow + nx] = p[y * w + x];
    }
    memcpy(p, tmp, sizeof(jint) * w * h);
    free(tmp);
    (*env)->ReleaseIntArrayElements(env, in, p, 0);
}

/* 57347 keeps the part left of the axis, 57348 the part right of it; the kept part is mirrored beside itself */
static jint getMirrorOutwidth_impl(JNIEnv *env, jint w, jint axis, jint side, jint gridSize) {
    axis = max_i(0, min_i(axis, w));
    return side == 57347 ? 2 * axis : 2 * (w - axis);
}

static void runMirror_impl(JNIEnv *env, jintArray in, jint w, jint h, jintArray out, jint outW, jint outH, jint axis, jint side, jint gridSize) {
    if (in == NULL || out == NULL || outW <= 0) return;
    if ((*env)->GetArrayLength(env, in) < w * h || (*env)->GetArrayLength(env, out) < outW * outH) return;
    jint *s = (*env)->GetIntArrayElements(env, in, NULL);
    jint *d = (*env)->GetIntArrayElements(env, out, NULL);
    int half = outW / 2, start = side == 57347 ? 0 : max_i(0, min_i(axis, w));
    for (int y = 0; y < min_i(h, outH); y++) for (int x = 0; x < half; x++) {
        jint p = s[y * w + start + x];
        if (side == 57347) { d[y * outW + x] = p; d[y * outW + outW - 1 - x] = p; }
        else { d[y * outW + half + x] = p; d[y * outW + half - 1 - x] = p; }
    }
    (*env)->ReleaseIntArrayElements(env, out, d, 0);
    (*env)->ReleaseIntArrayElements(env, in, s, JNI_ABORT);
}

static jint getAverageLuminance_impl(JNIEnv *env, jintArray in, jint w, jint h, jint left, jint top, jint aw, jint ah) {
    if (in == NULL || (*env)->GetArrayLength(env, in) < w * h) return 0;
    jint *p = (*env)->GetIntArrayElements(env, in, NULL);
    long sum = 0, n = 0;
    for (int y = max_i(top, 0); y < min_i(top + ah, h); y++)
        for (int x = max_i(left, 0); x < min_i(left + aw, w); x++) { sum += luma(p[y * w + x]); n++; }
    (*env)->ReleaseIntArrayElements(env, in, p, JNI_ABORT);
    return n ? (jint) (sum / n) : 0;
}

/* backlight level 0..100: how much darker the centre is than the border */
static jint getBacklightLevel_impl(JNIEnv *env, jintArray in, jint w, jint h) {
    int centre = getAverageLuminance_impl(env, in, w, h, w / 4, h / 4, w / 2, h / 2);
    int all = getAverageLuminance_impl(env, in, w, h, 0, 0, w, h);
    return max_i(0, min_i(100, (all - centre) * 100 / 255 * 2));
}

static jfloat getColorFulness_impl(JNIEnv *env, jintArray in, jint w, jint h) {
    if (in == NULL || w * h <= 0 || (*env)->GetArrayLength(env, in) < w * h) return 0;
    jint *p = (*env)->GetIntArrayElements(env, in, NULL);
    double sum = 0;
    for (int i = 0; i < w * h; i++) {
        int r = (p[i] >> 16) & 0xFF, g = (p[i] >> 8) & 0xFF, b = p[i] & 0xFF;
        sum += max_i(r, max_i(g, b)) - min_i(r, min_i(g, b));
    }
    (*env)->ReleaseIntArrayElements(env, in, p, JNI_ABORT);
    return (jfloat) (sum / (w * h) / 255.0);
}

static void loadHistogram_impl(JNIEnv *env, jintArray in, jintArray bins, jint w, jint h, jint binCount) {
    if (in == NULL || bins == NULL || (*env)->GetArrayLength(env, in) < w * h) return;
    int n = (*env)->GetArrayLength(env, bins);
    jint *p = (*env)->GetIntArrayElements(env, in, NULL);
    jint *hist = (*env)->GetIntArrayElements(env, bins, NULL);
    for (int i = 0; i < n; i++) hist[i] = 0;
    for (int i = 0; i < w * h; i++) { int k = luma(p[i]) * binCount / 256; if (k < n) hist[k]++; }
    (*env)->ReleaseIntArrayElements(env, bins, hist, 0);
    (*env)->ReleaseIntArrayElements(env, in, p, JNI_ABORT);
}

/* -1 under-exposed, 1 over-exposed, 0 balanced */
static jint getExposureStatus_impl(JNIEnv *env, jintArray in, jintArray bins, jint w, jint h) {
    int avg = getAverageLuminance_impl(env, in, w, h, 0, 0, w, h);
    loadHistogram_impl(env, in, bins, w, h, 256);
    return avg < 70 ? -1 : avg > 185 ? 1 : 0;
}

/* identity curve: parameters 0, mapping table i -> i */
static void getCurveParameters_impl(JNIEnv *env, jint type, jintArray curveInfo, jintArray bound, jint sw, jint sh, jfloatArray fitting, jint n, jfloatArray parameters, jintArray table) {
    if (table != NULL) {
        int len = (*env)->GetArrayLength(env, table);
        jint *t = (*env)->GetIntArrayElements(env, table, NULL);
        for (int i = 0; i < len; i++) t[i] = i % 256;
        (*env)->ReleaseIntArrayElements(env, table, t, 0);
    }
}

/* size x size crop around (x, y); outside the image is the background colour */
static void getZoomImage_impl(JNIEnv *env, jintArray in, jintArray out, jint w, jint h, jint x, jint y, jint size, jint background) {
    if (in == NULL || out == NULL || (*env)->GetArrayLength(env, out) < size * size || (*env)->GetArrayLength(env, in) < w * h) return;
    jint *s = (*env)->GetIntArrayElements(env, in, NULL);
    jint *d = (*env)->GetIntArrayElements(env, out, NULL);
    for (int j = 0; j < size; j++) for (int i = 0; i < size; i++) {
        int sx = x - size / 2 + i, sy = y - size / 2 + j;
        d[j * size + i] = (sx >= 0 && sy >= 0 && sx < w && sy < h) ? s[sy * w + sx] : background;
    }
    (*env)->ReleaseIntArrayElements(env, out, d, 0);
    (*env)->ReleaseIntArrayElements(env, in, s, JNI_ABORT);
}

static int g_portrait;
static int g_face[6]; /* the face box [l, t, r, b) found by initPortrait, in an image of g_face[4] x g_face[5] */
static jint getportraitstatus_impl(JNIEnv *env) { return g_portrait; }
/* one face: the box of the pixels whose luma stands apart from the border's mean luma, eyes at
 * 3/10 and 7/10 of its width, 4/10 of its height; handed to faces.setFaceInfo(count, data) and kept
 * for the background blur */
static void initPortrait_impl(JNIEnv *env, jint mode, jint a, jint b, jintArray in, jint w, jint h, jobject faces) {
    g_portrait = in != NULL && w > 0 && h > 0;
    if (!g_portrait || faces == NULL || (*env)->GetArrayLength(env, in) < w * h) return;
    jint *p = (*env)->GetIntArrayElements(env, in, NULL);
    long sum = 0, n = 0;
    for (int x = 0; x < w; x++) { sum += luma(p[x]) + luma(p[(h - 1) * w + x]); n += 2; }
    for (int y = 0; y < h; y++) { sum += luma(p[y * w]) + luma(p[y * w + w - 1]); n += 2; }
    int mean = (int) (sum / n), L = w, T = h, R = -1, B = -1;
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++)
            if (abs(luma(p[y * w + x]) - mean) > 32) { L = min_i(L, x); R = max_i(R, x); T = min_i(T, y); B = max_i(B, y); }
    (*env)->ReleaseIntArrayElements(env, in, p, JNI_ABORT);
    int box[6] = {L, T, R + 1, B + 1, w, h};
    memcpy(g_face, box, sizeof(box));
    jclass c = (*env)->GetObjectClass(env, faces);
    jmethodID set = (*env)->GetMethodID(env, c, "setFaceInfo", "(I[I)V");
    if (set == NULL) { (*env)->ExceptionClear(env); return; }
    int fw = R - L + 1, fh = B - T + 1;
    jint data[9] = {1, L, T, fw, fh, L + fw * 3 / 10, T + fh * 4 / 10, L + fw * 7 / 10, T + fh * 4 / 10};
    jintArray arr = (*env)->NewIntArray(env, 9);
    (*env)->SetIntArrayRegion(env, arr, 0, 9, data);
    (*env)->CallVoidMethod(env, faces, set, R < 0 ? 0 : 1, arr);
}
static void finishPortrait_impl(JNIEnv *env) { g_portrait = 0; }

static void setGrayInSplash_impl(JNIEnv *env, jintArray in, jintArray out, jint w, jint h) {
    if (in == NULL || out == NULL) return;
    int n = min_i(w * h, min_i((*env)->GetArrayLength(env, in), (*env)->GetArrayLength(env, out)));
    jint *s = (*env)->GetIntArrayElements(env, in, NULL);
    jint *d = (*env)->IsSameObject(env, in, out) ? s : (*env)->GetIntArrayElements(env, out, NULL);
    for (int i = 0; i < n; i++) { int l = luma(s[i]); d[i] = (s[i] & 0xFF000000) | (l << 16) | (l << 8) | l; }
    if (d != s) (*env)->ReleaseIntArrayElements(env, out, d, 0);
    (*env)->ReleaseIntArrayElements(env, in, s, 0);
}

/* drops the colour at each erased index; returns the new count */
static jint updateColorList_impl(JNIEnv *env, jintArray colors, jintArray colorsOut, jintArray eraseIndex, jint eraseColor, jint last) {
    if (colors == NULL || colorsOut == NULL) return 0;
    int n = min_i(last + 1, (*env)->GetArrayLength(env, colors));
    jint *c = (*env)->GetIntArrayElements(env, colors, NULL);
    jint *o = (*env)->GetIntArrayElements(env, colorsOut, NULL);
    int on = (*env)->GetArrayLength(env, colorsOut), k = 0;
    for (int i = 0; i < n; i++) if (c[i] != eraseColor && k < on) o[k++] = c[i];
    (*env)->ReleaseIntArrayElements(env, colorsOut, o, 0);
    (*env)->ReleaseIntArrayElements(env, colors, c, JNI_ABORT);
    return k;
}

/* paints value along the stroke (x1,y1)-(x2,y2) with the radius; returns how many pixels changed */
static jint updateMaskErase_impl(JNIEnv *env, jintArray mask, jint w, jint h, jint x1, jint y1, jint x2, jint y2, jint radius, jint value) {
    if (mask == NULL || (*env)->GetArrayLength(env, mask) < w * h) return 0;
    jint *m = (*env)->GetIntArrayElements(env, mask, NULL);
    int steps = max_i(1, max_i(abs(x2 - x1), abs(y2 - y1))), count = 0;
    for (int s = 0; s <= steps; s++) {
        int cx = x1 + (x2 - x1) * s / steps, cy = y1 + (y2 - y1) * s / steps;
        for (int y = max_i(0, cy - radius); y <= min_i(h - 1, cy + radius); y++)
            for (int x = max_i(0, cx - radius); x <= min_i(w - 1, cx + radius); x++)
                if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius && m[y * w + x] != value) { m[y * w + x] = value; count++; }
    }
    (*env)->ReleaseIntArrayElements(env, mask, m, 0);
    return count;
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_DeInitBLC(JNIEnv *env, jclass cls, jint mode) {
    /* state of the engine only; nothing to compute here */
}

/* ---- per-pixel controls ----
 * kind: 0 brightness, 1 contrast, 2 saturation, 3 hue, 4 temperature, 5 red/green/blue steps (all
 * on a 0..100 scale, 50 leaving the pixel as it is); 6 greyscale (step 10 is full grey), 7 invert,
 * 8 sepia. A non-empty roi is a selection: only its pixels with a set mask byte change. */
static int clamp255(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }

static void tone_range100(JNIEnv *env, jintArray in, jbyteArray mask, jintArray out, int w, int h,
                          int kind, int step, int stepG, int stepB, jobject roi) {
    if (in == NULL || out == NULL || w <= 0 || h <= 0) return;
    int n = w * h;
    if ((*env)->GetArrayLength(env, in) < n || (*env)->GetArrayLength(env, out) < n) return;
    int l = 0, t = 0, r = -1, b = -1;
    if (roi != NULL) get_rect(env, roi, &l, &t, &r, &b);
    int selected = l < r && t < b && mask != NULL && (*env)->GetArrayLength(env, mask) >= n;
    jbyte *m = selected ? (*env)->GetByteArrayElements(env, mask, NULL) : NULL;
    jint *src = (*env)->GetIntArrayElements(env, in, NULL);
    jint *dst = malloc(sizeof(jint) * n);
    double d = step - 50, a = d * 3.6 * M_PI / 180.0;
    double c = cos(a), sn = sin(a);
    for (int i = 0; i < n; i++) {
        int p = src[i], x = i % w, y = i / w;
        dst[i] = p;
        if (selected && (x < l || x > r || y < t || y > b || m[i] == 0)) continue;
        int R = (p >> 16) & 255, G = (p >> 8) & 255, B = p & 255;
        double fr = R, fg = G, fb = B, grey = 0.299 * R + 0.587 * G + 0.114 * B;
        switch (kind) {
        case 0: fr += d * 2.55; fg += d * 2.55; fb += d * 2.55; break;
        case 1: { double f = (50 + d) / 50; fr = (R - 128) * f + 128; fg = (G - 128) * f + 128; fb = (B - 128) * f + 128; break; }
        case 2: { double f = (50 + d) / 50; fr = grey + (R - grey) * f; fg = grey + (G - grey) * f; fb = grey + (B - grey) * f; break; }
        case 3: { /* rotation of the colour about the grey axis */
            double k = (1 - c) / 3, q = sqrt(1.0 / 3) * sn;
            fr = R * (c + k) + G * (k - q) + B * (k + q);
            fg = R * (k + q) + G * (c + k) + B * (k - q);
            fb = R * (k - q) + G * (k + q) + B * (c + k);
            break; }
        case 4: fr += d; fb -= d; break;
        case 5: fr += (step - 50) * 2.55; fg += (stepG - 50) * 2.55; fb += (stepB - 50) * 2.55; break;
        case 6: { double f = step >= 10 ? 1 : step / 10.0; fr += (grey - R) * f; fg += (grey - G) * f; fb += (grey - B) * f; break; }
        case 7: fr = 255 - R; fg = 255 - G; fb = 255 - B; break;
        case 8: fr = 0.393 * R + 0.769 * G + 0.189 * B; fg = 0.349 * R + 0.686 * G + 0.168 * B; fb = 0.272 * R + 0.534 * G + 0.131 * B; break;
        }
        dst[i] = (p & 0xFF000000) | (clamp255((int) lround(fr)) << 16) | (clamp255((int) lround(fg)) << 8) | clamp255((int) lround(fb));
    }
    (*env)->ReleaseIntArrayElements(env, in, src, JNI_ABORT);
    if (m != NULL) (*env)->ReleaseByteArrayElements(env, mask, m, JNI_ABORT);
    (*env)->SetIntArrayRegion(env, out, 0, n, dst);
    free(dst);
}

/* ---- the effect screen's filters ----
 * Each gives the output pixel at (x, y) from the source s (w x h); filter_partial runs one over
 * the image, or over the selected pixels only when the roi is not empty (as tone_range100). */
typedef jint (*filter_fn)(const jint *s, int w, int h, int x, int y, int step);
#define CR(p) (((p) >> 16) & 255)
#define CG(p) (((p) >> 8) & 255)
#define CB(p) ((p) & 255)
static jint argb(jint p, double r, double g, double b) {
    return (p & 0xFF000000) | (clamp255((int) lround(r)) << 16) | (clamp255((int) lround(g)) << 8) | clamp255((int) lround(b));
}
static jint at(const jint *s, int w, int h, int x, int y) { return s[min_i(max_i(y, 0), h - 1) * w + min_i(max_i(x, 0), w - 1)]; }
/* mean colour of the (2k+1) x (2k+1) box around (x, y) */
static jint box_mean(const jint *s, int w, int h, int x, int y, int k) {
    int r = 0, g = 0, b = 0, n = (2 * k + 1) * (2 * k + 1);
    for (int dy = -k; dy <= k; dy++) for (int dx = -k; dx <= k; dx++) { jint p = at(s, w, h, x + dx, y + dy); r += CR(p); g += CG(p); b += CB(p); }
    return argb(s[y * w + x], r / n, g / n, b / n);
}
/* luma gradient magnitude (Sobel) */
static int edge(const jint *s, int w, int h, int x, int y) {
#define L(dx, dy) luma(at(s, w, h, x + (dx), y + (dy)))
    int gx = L(1, -1) + 2 * L(1, 0) + L(1, 1) - L(-1, -1) - 2 * L(-1, 0) - L(-1, 1);
    int gy = L(-1, 1) + 2 * L(0, 1) + L(1, 1) - L(-1, -1) - 2 * L(0, -1) - L(1, -1);
#undef L
    return (int) sqrt((double) gx * gx + (double) gy * gy);
}
/* 0 at the centre, 1 at the corners */
static double radial(int w, int h, int x, int y) {
    double dx = (x - w / 2.0) / (w / 2.0), dy = (y - h / 2.0) / (h / 2.0);
    return (dx * dx + dy * dy) / 2;
}
static jint quantize(jint p, int levels) {
#define Q(v) ((v) * levels / 256 * 255.0 / (levels - 1))
    return argb(p, Q(CR(p)), Q(CG(p)), Q(CB(p)));
#undef Q
}
static jint screen(jint p, jint q) {
    return argb(p, 255 - (255 - CR(p)) * (255 - CR(q)) / 255, 255 - (255 - CG(p)) * (255 - CG(q)) / 255, 255 - (255 - CB(p)) * (255 - CB(q)) / 255);
}

/* Lomo: strong contrast, dark corners */
static jint f_lomo(const jint *s, int w, int h, int x, int y, int step) {
    jint p = s[y * w + x]; double k = 1 - 0.6 * radial(w, h, x, y);
    return argb(p, ((CR(p) - 128) * 1.4 + 128) * k, ((CG(p) - 128) * 1.4 + 128) * k, ((CB(p) - 128) * 1.4 + 128) * k);
}
/* Nostalgia: a faded sepia */
static jint f_nostalgia(const jint *s, int w, int h, int x, int y, int step) {
    jint p = s[y * w + x]; int r = CR(p), g = CG(p), b = CB(p);
    return argb(p, (0.393 * r + 0.769 * g + 0.189 * b) * 0.8 + 30, (0.349 * r + 0.686 * g + 0.168 * b) * 0.8 + 30, (0.272 * r + 0.534 * g + 0.131 * b) * 0.8 + 30);
}
/* Tint: a third of each column's rainbow colour, red at the left through green to blue at the right */
static jint f_tint(const jint *s, int w, int h, int x, int y, int step) {
    jint p = s[y * w + x]; double a = 2 * M_PI * x / w * 2 / 3;
    return argb(p, CR(p) * 0.67 + 42 * (1 + cos(a)), CG(p) * 0.67 + 42 * (1 + cos(a - 2 * M_PI / 3)), CB(p) * 0.67 + 42 * (1 + cos(a - 4 * M_PI / 3)));
}
/* Stardust: white specks of 2 x 2 pixels scattered over the photo */
static jint f_stardust(const jint *s, int w, int h, int x, int y, int step) {
    unsigned hash = (unsigned) (x / 2) * 73856093u ^ (unsigned) (y / 2) * 19349663u;
    return hash % 53 == 0 ? (s[y * w + x] | 0x00FFFFFF) : s[y * w + x];
}
/* Light flare: a warm glow around a point up and left of the centre */
static jint f_lightflare(const jint *s, int w, int h, int x, int y, int step) {
    jint p = s[y * w + x]; double rad = max_i(w, h) / 2.0, d = hypot(x - w / 4.0, y - h / 4.0), a = d < rad ? 180 * (1 - d / rad) * (1 - d / rad) : 0;
    return argb(p, CR(p) + a, CG(p) + a * 0.9, CB(p) + a * 0.7);
}
/* Light streak: a bright band along the diagonal from the top left to the bottom right */
static jint f_lightstreak(const jint *s, int w, int h, int x, int y, int step) {
    jint p = s[y * w + x]; double d = fabs((double) x * h - (double) y * w) / hypot(w, h), bw = min_i(w, h) / 8.0, a = d < bw ? 160 * (1 - d / bw) : 0;
    return argb(p, CR(p) + a, CG(p) + a, CB(p) + a);
}
/* Downlight: light from above, the top lighter and the bottom darker */
static jint f_downlight(const jint *s, int w, int h, int x, int y, int step) {
    jint p = s[y * w + x]; double k = 1.3 - 0.8 * y / h;
    return argb(p, CR(p) * k, CG(p) * k, CB(p) * k);
}
/* Bluewash: the luma in shades of blue */
static jint f_bluewash(const jint *s, int w, int h, int x, int y, int step) {
    jint p = s[y * w + x]; int l = luma(p);
    return argb(p, l * 0.55, l * 0.75, l * 0.8 + 60);
}
/* Sharpen: each channel pushed away from its 3 x 3 mean (by 1 + step/10) */
static jint f_sharpen(const jint *s, int w, int h, int x, int y, int step) {
    jint p = s[y * w + x], m = box_mean(s, w, h, x, y, 1); double k = 1 + step / 10.0;
    return argb(p, CR(p) + (CR(p) - CR(m)) * k, CG(p) + (CG(p) - CG(m)) * k, CB(p) + (CB(p) - CB(m)) * k);
}
/* Softglow: the photo screened with its blur (5 x 5 mean) */
static jint f_softglow(const jint *s, int w, int h, int x, int y, int step) {
    return screen(box_mean(s, w, h, x, y, 2), s[y * w + x]);
}
/* Yellowglow: a soft glow turned yellow */
static jint f_yellowglow(const jint *s, int w, int h, int x, int y, int step) {
    jint p = f_softglow(s, w, h, x, y, step);
    return argb(p, CR(p) + 20, CG(p) + 15, CB(p) - 40);
}
/* Dawn cast: warm orange light falling from the top */
static jint f_dawncast(const jint *s, int w, int h, int x, int y, int step) {
    jint p = s[y * w + x]; double t = 1 - (double) y / h;
    return argb(p, CR(p) + 80 * t, CG(p) + 30 * t, CB(p) - 30 * t);
}
/* Turquoise: red taken out, green and blue raised */
static jint f_turquoise(const jint *s, int w, int h, int x, int y, int step) {
    jint p = s[y * w + x];
    return argb(p, CR(p) * 0.5, CG(p) * 0.8 + 45, CB(p) * 0.8 + 50);
}
/* Impressionist: brush strokes, the mean of 9 pixels along a diagonal that turns with each 8 x 8 cell */
static jint f_impressionist(const jint *s, int w, int h, int x, int y, int step) {
    int r = 0, g = 0, b = 0, dir = ((x / 8 + y / 8) & 1) ? 1 : -1;
    for (int i = -4; i <= 4; i++) { jint q = at(s, w, h, x + i, y + dir * i); r += CR(q); g += CG(q); b += CB(q); }
    return quantize(argb(s[y * w + x], r / 9, g / 9, b / 9), 16);
}
/* Cartoon: posterized colours with dark edges */
static jint f_cartoon(const jint *s, int w, int h, int x, int y, int step) {
    return edge(s, w, h, x, y) > 96 ? (s[y * w + x] & 0xFF000000) | 0x202020 : quantize(box_mean(s, w, h, x, y, 1), 4);
}
/* Sketch art: the edges traced in grey on white */
static jint f_sketch(const jint *s, int w, int h, int x, int y, int step) {
    int v = 255 - min_i(255, edge(s, w, h, x, y) * 2);
    return argb(s[y * w + x], v, v, v);
}
/* Popart: each channel full or none */
static jint f_popart(const jint *s, int w, int h, int x, int y, int step) {
    return quantize(s[y * w + x], 2);
}
/* Posterize: each channel quantized to step levels (4 below 2) */
static jint f_posterize(const jint *s, int w, int h, int x, int y, int step) {
    return quantize(s[y * w + x], step >= 2 ? step : 4);
}
/* Gothic noir: dark, hard black and white */
static jint f_gothicnoir(const jint *s, int w, int h, int x, int y, int step) {
    jint p = s[y * w + x]; double v = (luma(p) - 128) * 1.5 + 100;
    return argb(p, v, v, v);
}
/* Magicpen: the edges drawn in their own colours on black */
static jint f_magicpen(const jint *s, int w, int h, int x, int y, int step) {
    jint p = s[y * w + x]; double k = min_i(255, edge(s, w, h, x, y) * 2) / 255.0;
    return argb(p, CR(p) * k, CG(p) * k, CB(p) * k);
}
/* Vignette: the edges darkened, most in the corners */
static jint f_vignette(const jint *s, int w, int h, int x, int y, int step) {
    jint p = s[y * w + x]; double k = 1 - 0.7 * radial(w, h, x, y);
    return argb(p, CR(p) * k, CG(p) * k, CB(p) * k);
}
/* Fade: colour and contrast taken down by step/100 */
static jint f_fade(const jint *s, int w, int h, int x, int y, int step) {
    jint p = s[y * w + x]; double f = step / 100.0, l = luma(p);
#define F(v) ((l + ((v) - l) * (1 - f)) * (1 - f / 2) + 128 * f / 2)
    return argb(p, F(CR(p)), F(CG(p)), F(CB(p)));
#undef F
}

static void filter_partial(JNIEnv *env, jintArray in, jbyteArray mask, jintArray out, int w, int h, jobject roi, filter_fn f, int step) {
    if (in == NULL || out == NULL || w <= 0 || h <= 0) return;
    int n = w * h;
    if ((*env)->GetArrayLength(env, in) < n || (*env)->GetArrayLength(env, out) < n) return;
    int l = 0, t = 0, r = -1, b = -1;
    if (roi != NULL) get_rect(env, roi, &l, &t, &r, &b);
    int selected = l < r && t < b && mask != NULL && (*env)->GetArrayLength(env, mask) >= n;
    jbyte *m = selected ? (*env)->GetByteArrayElements(env, mask, NULL) : NULL;
    jint *src = malloc(sizeof(jint) * n), *dst = malloc(sizeof(jint) * n);
    (*env)->GetIntArrayRegion(env, in, 0, n, src);
    for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
        int i = y * w + x;
        dst[i] = selected && (x < l || x > r || y < t || y > b || m[i] == 0) ? src[i] : f(src, w, h, x, y, step);
    }
    if (m != NULL) (*env)->ReleaseByteArrayElements(env, mask, m, JNI_ABORT);
    (*env)->SetIntArrayRegion(env, out, 0, n, dst);
    free(src); free(dst);
}

/* Fix red eye: within size of the tapped point (x, y), a pixel of in whose red is over twice its
 * green and blue (a red pupil) takes the mean of its green and blue as its red, written to out;
 * the rest of out stays as it is, so each tap adds to the earlier ones. */
static void removeRedeyeApplyOnFull_impl(JNIEnv *env, jintArray in, jintArray out, jint w, jint h, jint x, jint y, jint size) {
    if (in == NULL || out == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, in) < w * h || (*env)->GetArrayLength(env, out) < w * h) return;
    jint *s = (*env)->GetIntArrayElements(env, in, NULL);
    jint *p = (*env)->GetIntArrayElements(env, out, NULL);
    for (int j = max_i(0, y - size); j <= min_i(h - 1, y + size); j++)
        for (int i = max_i(0, x - size); i <= min_i(w - 1, x + size); i++) {
            jint c = s[j * w + i];
            int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
            if ((i - x) * (i - x) + (j - y) * (j - y) <= size * size && r > 2 * max_i(g, b) && r > 60)
                p[j * w + i] = (c & 0xFF00FFFF) | (((g + b) / 2) << 16);
        }
    (*env)->ReleaseIntArrayElements(env, in, s, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, out, p, 0);
}

/* Blur background: the photo (scaled to the preview) with each pixel outside the face box of
 * initPortrait replaced by the mean of the box of radius step (the editor's levels are 0..7). */
static void runOutfocusInPortraitPreview_impl(JNIEnv *env, jintArray org, jint ow, jint oh, jintArray out, jint w, jint h, jint step) {
    scale_pixels(env, org, ow, oh, out, w, h);
    int k = min_i(step, 10);
    if (k <= 0 || out == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, out) < w * h) return;
    int fw = max_i(g_face[4], 1), fh = max_i(g_face[5], 1);
    int l = g_face[0] * w / fw, t = g_face[1] * h / fh, r = g_face[2] * w / fw, b = g_face[3] * h / fh;
    jint *s = malloc(sizeof(jint) * w * h);
    (*env)->GetIntArrayRegion(env, out, 0, w * h, s);
    jint *d = (*env)->GetIntArrayElements(env, out, NULL);
    for (int y = 0; y < h; y++) for (int x = 0; x < w; x++)
        if (x < l || x >= r || y < t || y >= b) d[y * w + x] = box_mean(s, w, h, x, y, k);
    (*env)->ReleaseIntArrayElements(env, out, d, 0);
    free(s);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_adjustRGB(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint stepR, jint stepG, jint stepB, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_adjustRGBRange100(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint stepR, jint stepG, jint stepB, jobject roi) {
    tone_range100(env, in, mask, out, w, h, 5, stepR, stepG, stepB, roi);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyAutoAdjust(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyAutoWhiteBalance(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyBluewash(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h) {
    filter_partial(env, in, NULL, out, w, h, NULL, f_bluewash, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyBluewashPartial(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_bluewash, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyBlur(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint step, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyCartoonize(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h) {
    filter_partial(env, in, NULL, out, w, h, NULL, f_cartoon, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyCartoonizePartial(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_cartoon, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyDarken(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyDawnCast(JNIEnv *env, jclass cls, jintArray in, jintArray out, jintArray texture1, jintArray texture2, jint w, jint h) {
    filter_partial(env, in, NULL, out, w, h, NULL, f_dawncast, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyDawnCastPartial(JNIEnv *env, jclass cls, jintArray in, jintArray out, jintArray texture1, jintArray texture2, jbyteArray mask, jint w, jint h, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_dawncast, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyDownlight(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h) {
    filter_partial(env, in, NULL, out, w, h, NULL, f_downlight, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyDownlightPartial(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_downlight, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyGothicNoir(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyGothicNoirPartial(JNIEnv *env, jclass cls, jintArray in, jintArray out, jbyteArray mask, jint w, jint h, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_gothicnoir, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyHalftonePartial(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyImpressionist(JNIEnv *env, jclass cls, jintArray in, jintArray out, jintArray texture1, jintArray texture2, jint w, jint h) {
    filter_partial(env, in, NULL, out, w, h, NULL, f_impressionist, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyImpressionistPartial(JNIEnv *env, jclass cls, jintArray in, jintArray out, jintArray texture1, jintArray texture2, jbyteArray mask, jint w, jint h, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_impressionist, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyInvert(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    tone_range100(env, in, mask, out, w, h, 7, 0, 0, 0, roi);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyLightFlarePartial(JNIEnv *env, jclass cls, jintArray in, jintArray out, jintArray texture, jbyteArray mask, jint w, jint h, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_lightflare, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyLightStreakPartial(JNIEnv *env, jclass cls, jintArray in, jintArray out, jintArray texture, jbyteArray mask, jint w, jint h, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_lightstreak, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyLighten(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyMagicPenPartial(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_magicpen, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyNostalgia(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h) {
    filter_partial(env, in, NULL, out, w, h, NULL, f_nostalgia, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyNostalgiaPartial(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_nostalgia, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyOilpaintPartial(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyOldPhotoTexture(JNIEnv *env, jclass cls, jintArray in, jintArray out, jintArray texture, jint w, jint h) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyOldPhotoTexturePartial(JNIEnv *env, jclass cls, jintArray in, jintArray out, jintArray texture, jbyteArray mask, jint w, jint h, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyPixelize(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint size) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyPopArt(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h) {
    filter_partial(env, in, NULL, out, w, h, NULL, f_popart, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyPosterizePartial(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint level, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_posterize, level);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyRainbow(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h) {
    filter_partial(env, in, NULL, out, w, h, NULL, f_tint, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyRainbowPartial(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_tint, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyRegionBasedBrightness(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint x, jint y, jint value) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyRegionBasedContrast(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint x, jint y, jint value) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyRegionBasedExposure(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint x, jint y, jint value) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyRetro(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyRetroPartial(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applySepia(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h) {
    tone_range100(env, in, NULL, out, w, h, 8, 0, 0, 0, NULL);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applySepiaPartial(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    tone_range100(env, in, mask, out, w, h, 8, 0, 0, 0, roi);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applySharpen(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint step) {
    filter_partial(env, in, NULL, out, w, h, NULL, f_sharpen, step);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applySharpenPartial(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint step, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_sharpen, step);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applySketchTexture(JNIEnv *env, jclass cls, jintArray in, jintArray out, jintArray texture, jint w, jint h) {
    filter_partial(env, in, NULL, out, w, h, NULL, f_sketch, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applySketchTexturePartial(JNIEnv *env, jclass cls, jintArray in, jintArray out, jintArray texture, jbyteArray mask, jint w, jint h, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_sketch, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applySoftglow(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint step) {
    filter_partial(env, in, NULL, out, w, h, NULL, f_softglow, step);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applySoftglowPartial(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint step, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_softglow, step);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyStardustPartial(JNIEnv *env, jclass cls, jintArray in, jintArray out, jintArray texture, jbyteArray mask, jint w, jint h, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_stardust, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applySunburstPartial(JNIEnv *env, jclass cls, jintArray in, jintArray out, jintArray texture, jbyteArray mask, jint w, jint h, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applySunshine(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applySunshinePartial(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyTiltShift(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint center, jint range) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyToneCurve(JNIEnv *env, jclass cls, jintArray in, jint w, jint h, jintArray out, jintArray modified, jintArray mappingTable) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyTurquoise(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h) {
    filter_partial(env, in, NULL, out, w, h, NULL, f_turquoise, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyTurquoisePartial(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_turquoise, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyVignette(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h) {
    filter_partial(env, in, NULL, out, w, h, NULL, f_vignette, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyVignettePartial(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_vignette, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyVintage(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h) {
    filter_partial(env, in, NULL, out, w, h, NULL, f_lomo, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyVintagePartial(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_lomo, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyYellowglow(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h) {
    filter_partial(env, in, NULL, out, w, h, NULL, f_yellowglow, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_applyYellowglowPartial(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_yellowglow, 0);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_autoBLCInit(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint mode) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_autoTone(JNIEnv *env, jclass cls, jintArray in, jintArray out, jbyteArray mask, jintArray bins, jintArray result, jint w, jint h, jint binCount, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlBlackAndWhite(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint value) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlBrightness(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint step, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlBrightness2016(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint value) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlBrightnessRange100(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint step, jobject roi) {
    tone_range100(env, in, mask, out, w, h, 0, step, 0, 0, roi);
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlColorMono(JNIEnv *env, jclass cls, jintArray org, jintArray in, jintArray out, jintArray mask, jint w, jint h, jintArray colors, jint colorCount, jint label) {
    copy_pixels(env, in, out, w * h);
    return 0;
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlColorTuning(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jintArray hue, jintArray sat, jintArray lum, jintArray huePicker, jintArray satPicker, jintArray lumPicker, jintArray colors, jint colorCount) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlContrast(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint step, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlContrastRange100(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint step, jobject roi) {
    tone_range100(env, in, mask, out, w, h, 1, step, 0, 0, roi);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlEdgeLens(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint step, jint size) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlExposure___3I_3B_3IIIILandroid_graphics_Rect_2(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint step, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlExposure___3I_3IIII(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint value) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlFadedColour(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint step, jobject roi) {
    filter_partial(env, in, mask, out, w, h, roi, f_fade, step);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlGreyscale(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint step, jobject roi) {
    tone_range100(env, in, mask, out, w, h, 6, step, 0, 0, roi);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlHue(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint step, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlHueRange100(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint step, jobject roi) {
    tone_range100(env, in, mask, out, w, h, 3, step, 0, 0, roi);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlKelvinRange10000(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint step, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlSaturation(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint step, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlSaturationRange100(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint step, jobject roi) {
    tone_range100(env, in, mask, out, w, h, 2, step, 0, 0, roi);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlTemperature(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint step, jobject roi) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlTemperatureRange100(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint step, jobject roi) {
    tone_range100(env, in, mask, out, w, h, 4, step, 0, 0, roi);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_controlTopLens(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint step, jint size) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_copyInputAlpha(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h) {
    copy_alpha(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_deleteStoredMask(JNIEnv *env, jclass cls) {
    deleteStoredMask_impl(env);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_deleteStoredObject(JNIEnv *env, jclass cls) {
    deleteStoredObject_impl(env);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_destroyBlur(JNIEnv *env, jclass cls) {
    /* state of the engine only; nothing to compute here */
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_drawSplashPreview(JNIEnv *env, jclass cls, jintArray org, jint x, jint y, jint orgW, jint orgH, jintArray preview, jint previewW, jint previewH, jint radius) {
    scale_pixels(env, org, orgW, orgH, preview, previewW, previewH);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_exitEraser(JNIEnv *env, jclass cls) {
    /* state of the engine only; nothing to compute here */
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_finishPortrait(JNIEnv *env, jclass cls) {
    finishPortrait_impl(env);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_finishSplash(JNIEnv *env, jclass cls) {
    /* state of the engine only; nothing to compute here */
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_getAverageLuminance(JNIEnv *env, jclass cls, jintArray in, jint w, jint h, jint left, jint top, jint areaW, jint areaH) {
    return getAverageLuminance_impl(env, in, w, h, left, top, areaW, areaH);
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_getBacklightLevel(JNIEnv *env, jclass cls, jintArray in, jint w, jint h) {
    return getBacklightLevel_impl(env, in, w, h);
}

JNIEXPORT jfloat JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_getColorFulness(JNIEnv *env, jclass cls, jintArray in, jint w, jint h) {
    return getColorFulness_impl(env, in, w, h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_getCurveParameters(JNIEnv *env, jclass cls, jint type, jintArray curveInfo, jintArray bound, jint screenW, jint screenH, jfloatArray fittingPoints, jint pointCount, jfloatArray parameters, jintArray mappingTable) {
    getCurveParameters_impl(env, type, curveInfo, bound, screenW, screenH, fittingPoints, pointCount, parameters, mappingTable);
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_getExposureStatus(JNIEnv *env, jclass cls, jintArray in, jintArray bins, jint w, jint h) {
    return getExposureStatus_impl(env, in, bins, w, h);
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_getMirrorOutwidth(JNIEnv *env, jclass cls, jint w, jint axis, jint side, jint gridSize) {
    return getMirrorOutwidth_impl(env, w, axis, side, gridSize);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_getZoomImage(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint x, jint y, jint size, jint background) {
    getZoomImage_impl(env, in, out, w, h, x, y, size, background);
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_getportraitstatus(JNIEnv *env, jclass cls) {
    return getportraitstatus_impl(env);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_initBlur(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jint w, jint h, jobject roi) {
    /* state of the engine only; nothing to compute here */
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_initPortrait(JNIEnv *env, jclass cls, jint mode, jint a, jint b, jintArray in, jint w, jint h, jobject faces) {
    initPortrait_impl(env, mode, a, b, in, w, h, faces);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_initSplash(JNIEnv *env, jclass cls, jintArray in, jint w, jint h) {
    /* state of the engine only; nothing to compute here */
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_loadHistogram(JNIEnv *env, jclass cls, jintArray in, jintArray bins, jint w, jint h, jint binCount) {
    loadHistogram_impl(env, in, bins, w, h, binCount);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_pasteObject(JNIEnv *env, jclass cls, jintArray object, jintArray in, jbyteArray objectMask, jintArray out, jint objectW, jint objectH, jint w, jint h, jobject roi) {
    pasteObject_impl(env, object, in, objectMask, out, objectW, objectH, w, h, roi);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_recoverMask(JNIEnv *env, jclass cls, jbyteArray mask, jint w, jint h, jobject roi) {
    recoverMask_impl(env, mask, w, h, roi);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_recoverObject(JNIEnv *env, jclass cls, jintArray in, jint w, jint h, jobject roi) {
    recoverObject_impl(env, in, w, h, roi);
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_removeRedeye(JNIEnv *env, jclass cls, jintArray in, jint w, jint h, jint x, jint y, jint size) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_removeRedeyeApplyOnFull(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint x, jint y, jint size) {
    removeRedeyeApplyOnFull_impl(env, in, out, w, h, x, y, size);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_removeRedeyePreview(JNIEnv *env, jclass cls, jintArray org, jint orgW, jint orgH, jintArray preview, jint previewW, jint previewH, jint x, jint y, jint radius) {
    scale_pixels(env, org, orgW, orgH, preview, previewW, previewH);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_rubDarkenPreview(JNIEnv *env, jclass cls, jintArray org, jint x, jint y, jint orgW, jint orgH, jintArray preview, jint previewW, jint previewH, jint step, jint radius) {
    scale_pixels(env, org, orgW, orgH, preview, previewW, previewH);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_rubLightenPreview(JNIEnv *env, jclass cls, jintArray org, jint x, jint y, jint orgW, jint orgH, jintArray preview, jint previewW, jint previewH, jint step, jint radius) {
    scale_pixels(env, org, orgW, orgH, preview, previewW, previewH);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runBeautyInPortrait(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint step) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runBeautyInPortraitPreview(JNIEnv *env, jclass cls, jintArray org, jint orgW, jint orgH, jintArray preview, jint previewW, jint previewH, jint step) {
    scale_pixels(env, org, orgW, orgH, preview, previewW, previewH);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runBlurinPreview(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray out, jint w, jint h, jint step) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runCopyObject(JNIEnv *env, jclass cls, jintArray object, jbyteArray objectMask, jint objectW, jint objectH, jintArray back, jint backW, jint backH) {
    runCopyObject_impl(env, object, objectMask, objectW, objectH, back, backW, backH);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runCopyPaste(JNIEnv *env, jclass cls, jintArray object, jintArray in, jbyteArray objectMask, jintArray out, jint objectW, jint objectH, jint w, jint h, jobject roi, jint avgR, jint avgG, jint avgB) {
    runCopyPaste_impl(env, object, in, objectMask, out, objectW, objectH, w, h, roi, avgR, avgG, avgB);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runEraser(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jint w, jint h, jint left, jint top, jint right, jint bottom) {
    /* state of the engine only; nothing to compute here */
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runFacebeauty(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runLightenInPortrait(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint step) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runLightenInPortraitPreview(JNIEnv *env, jclass cls, jintArray org, jint orgW, jint orgH, jintArray preview, jint previewW, jint previewH, jint step) {
    scale_pixels(env, org, orgW, orgH, preview, previewW, previewH);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runMirror(JNIEnv *env, jclass cls, jintArray in, jint w, jint h, jintArray out, jint outW, jint outH, jint axis, jint side, jint gridSize) {
    runMirror_impl(env, in, w, h, out, outW, outH, axis, side, gridSize);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runOutfocusInPortrait(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint step) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runOutfocusInPortraitPreview(JNIEnv *env, jclass cls, jintArray org, jint orgW, jint orgH, jintArray preview, jint previewW, jint previewH, jint step) {
    runOutfocusInPortraitPreview_impl(env, org, orgW, orgH, preview, previewW, previewH, step);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runOutfocusInPortraitPreviewWithROI(JNIEnv *env, jclass cls, jintArray org, jint orgW, jint orgH, jintArray preview, jint previewW, jint previewH, jint step, jintArray faceRoi, jint faceCount) {
    scale_pixels(env, org, orgW, orgH, preview, previewW, previewH);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runPerspective(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jfloatArray matrix) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runRotateFlip(JNIEnv *env, jclass cls, jintArray in, jint w, jint h, jint rotate, jint hFlip, jint vFlip) {
    runRotateFlip_impl(env, in, w, h, rotate, hFlip, vFlip);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runRotateN(JNIEnv *env, jclass cls, jintArray in, jbyteArray mask, jintArray object, jbyteArray objectMask, jint w, jint h, jint objectW, jint objectH, jint angle, jobject roi, jint destW, jint destH) {
    runRotateN_impl(env, in, mask, object, objectMask, w, h, objectW, objectH, angle, roi, destW, destH);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runSphericity(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint centerX, jint centerY, jint radius, jint strength, jobject roi, jint preview) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runStraightenAngleOnMove(JNIEnv *env, jclass cls, jintArray org, jint orgW, jint orgH, jintArray preview, jint previewW, jint previewH, jfloat angle) {
    scale_pixels(env, org, orgW, orgH, preview, previewW, previewH);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runStraightenAngleOnUp(JNIEnv *env, jclass cls, jintArray org, jint orgW, jint orgH, jintArray preview, jint previewW, jint previewH, jfloat angle) {
    scale_pixels(env, org, orgW, orgH, preview, previewW, previewH);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_runTwirl(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h, jint centerX, jint centerY, jint radius, jint angle, jobject roi, jint preview) {
    copy_pixels(env, in, out, w * h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_scaleIntArray(JNIEnv *env, jclass cls, jintArray org, jintArray preview, jint orgW, jint orgH, jint previewW, jint previewH) {
    scale_pixels(env, org, orgW, orgH, preview, previewW, previewH);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_setFacebeauty(JNIEnv *env, jclass cls, jint a, jint b, jint c) {
    /* state of the engine only; nothing to compute here */
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_setGrayInSplash(JNIEnv *env, jclass cls, jintArray in, jintArray out, jint w, jint h) {
    setGrayInSplash_impl(env, in, out, w, h);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_setObjectRegion(JNIEnv *env, jclass cls, jbyteArray mask, jint w, jint h, jobject roi, jint maxDiff) {
    setObjectRegion_impl(env, mask, w, h, roi, maxDiff);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_storeMask(JNIEnv *env, jclass cls, jbyteArray mask, jint w, jint h, jobject roi) {
    storeMask_impl(env, mask, w, h, roi);
}

JNIEXPORT void JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_storeObject(JNIEnv *env, jclass cls, jintArray in, jint w, jint h, jobject roi) {
    storeObject_impl(env, in, w, h, roi);
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_updateColorList(JNIEnv *env, jclass cls, jintArray colors, jintArray colorsOut, jintArray eraseIndex, jint eraseColor, jint last) {
    return updateColorList_impl(env, colors, colorsOut, eraseIndex, eraseColor, last);
}

JNIEXPORT jint JNICALL Java_com_sec_android_mimage_photoretouching_jni_Engine_updateMaskErase(JNIEnv *env, jclass cls, jintArray mask, jint w, jint h, jint x1, jint y1, jint x2, jint y2, jint radius, jint value) {
    return updateMaskErase_impl(env, mask, w, h, x1, y1, x2, y2, radius, value);
}
