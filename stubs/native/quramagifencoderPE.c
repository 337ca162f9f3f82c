/* Stand-in for the vendor animated GIF library (libquramagifencoderPE) behind
 * com.obrovio.agifDecoder.QuramAGIFDecoder: a plain GIF87a/89a decoder (LZW, local and global
 * colour tables, interlace, transparency, disposal); each decodeFrame call composes the next frame
 * onto the canvas and writes the canvas into the caller's bitmap. Encoding goes through the served
 * GIF encoder on the Java side (QuramAGIFEncoder). */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "standin_util.h"

typedef struct {
    unsigned char *data;
    long len;
    int width, height;
    int frames;
    int first_delay;     /* ms */
    long first_frame;    /* offset of the first block after the header */
    long pos;            /* next block to read */
    jint *canvas;
    jint *previous;
    jint global[256];
    int global_size;
    int bg_index;
    int last_disposal, lx, ly, lw, lh;  /* disposal of the frame shown last, and its rect */
} Gif;

static int u16(const unsigned char *p) { return p[0] | (p[1] << 8); }

static long skip_sub_blocks(Gif *g, long p) {
    while (p < g->len && g->data[p] != 0) p += g->data[p] + 1;
    return p + 1;
}

static void read_table(const unsigned char *p, int n, jint *out) {
    for (int i = 0; i < n; i++)
        out[i] = (jint) (0xFF000000u | (p[3 * i] << 16) | (p[3 * i + 1] << 8) | p[3 * i + 2]);
}

/* Walks the blocks from the first frame; counts frames and reads the first frame's delay. */
static void scan(Gif *g) {
    long p = g->first_frame;
    int delay = -1;
    g->frames = 0;
    g->first_delay = 100;
    while (p < g->len) {
        int b = g->data[p];
        if (b == 0x21 && p + 1 < g->len) {
            if (g->data[p + 1] == 0xF9 && p + 7 < g->len && delay < 0) delay = u16(g->data + p + 4) * 10;
            p = skip_sub_blocks(g, p + 2);
        } else if (b == 0x2C && p + 10 <= g->len) {
            int flags = g->data[p + 9];
            p += 10;
            if (flags & 0x80) p += 3 * (1 << ((flags & 7) + 1));
            p = skip_sub_blocks(g, p + 1);
            g->frames++;
        } else {
            break;
        }
    }
    if (delay > 0) g->first_delay = delay;
}

/* LZW-decodes the image data at p into idx (w*h indices); returns the offset after the data. */
static long lzw(Gif *g, long p, unsigned char *idx, int npix) {
    int min = g->data[p++];
    if (min < 1 || min > 11) return skip_sub_blocks(g, p);
    int clear = 1 << min, end = clear + 1, size = min + 1, next = clear + 2, old = -1;
    static unsigned short prefix[4096];
    static unsigned char suffix[4096], stack[4097];
    for (int i = 0; i < clear; i++) { prefix[i] = 0xFFFF; suffix[i] = (unsigned char) i; }
    unsigned int bits = 0, nbits = 0;
    int out = 0, first = 0, done = 0;
    while (p < g->len && g->data[p] != 0) {
        int blen = g->data[p++];
        for (int k = 0; k < blen && p < g->len; k++) {
            bits |= (unsigned int) g->data[p++] << nbits;
            nbits += 8;
            while (!done && nbits >= (unsigned) size) {
                int code = bits & ((1 << size) - 1);
                bits >>= size;
                nbits -= size;
                if (code == clear) { size = min + 1; next = clear + 2; old = -1; continue; }
                if (code == end) { done = 1; break; }
                int sp = 0, c = code;
                if (old < 0) {
                    if (out < npix) idx[out++] = suffix[code];
                    old = code; first = code;
                    continue;
                }
                if (code >= next) { stack[sp++] = (unsigned char) first; c = old; }
                while (c >= clear && sp < 4096) { stack[sp++] = suffix[c]; c = prefix[c]; }
                stack[sp++] = suffix[c];
                first = suffix[c];
                while (sp > 0 && out < npix) idx[out++] = stack[--sp];
                if (next < 4096) {
                    prefix[next] = (unsigned short) old;
                    suffix[next] = (unsigned char) first;
                    next++;
                    if (next == (1 << size) && size < 12) size++;
                }
                old = code;
            }
        }
    }
    return p + 1;
}

/* Composes the next frame onto the canvas; returns 0 when there is none. */
static int next_frame(Gif *g) {
    int disposal = 0, transparent = -1;
    long p = g->pos;
    while (p < g->len) {
        int b = g->data[p];
        if (b == 0x21 && p + 1 < g->len) {
            if (g->data[p + 1] == 0xF9 && p + 7 < g->len) {
                int f = g->data[p + 3];
                disposal = (f >> 2) & 7;
                if (f & 1) transparent = g->data[p + 6];
            }
            p = skip_sub_blocks(g, p + 2);
        } else if (b == 0x2C && p + 10 <= g->len) {
            int x = u16(g->data + p + 1), y = u16(g->data + p + 3);
            int w = u16(g->data + p + 5), h = u16(g->data + p + 7), flags = g->data[p + 9];
            p += 10;
            jint table[256];
            int tsize = g->global_size;
            memcpy(table, g->global, sizeof(table));
            if (flags & 0x80) {
                tsize = 1 << ((flags & 7) + 1);
                if (p + 3 * tsize > g->len) return 0;
                read_table(g->data + p, tsize, table);
                p += 3 * tsize;
            }
            unsigned char *idx = calloc((size_t) w * h + 1, 1);
            p = lzw(g, p, idx, w * h);
            if (disposal == 3) memcpy(g->previous, g->canvas, sizeof(jint) * g->width * g->height);
            int interlaced = flags & 0x40;
            int row = 0, pass = 0, step = interlaced ? 8 : 1;
            for (int r = 0; r < h; r++) {
                int dy = y + row;
                for (int c = 0; c < w; c++) {
                    int ix = idx[r * w + c], dx = x + c;
                    if (ix == transparent || ix >= tsize || dx >= g->width || dy >= g->height) continue;
                    g->canvas[dy * g->width + dx] = table[ix];
                }
                row += step;
                while (interlaced && row >= h && pass < 3) {
                    pass++;
                    row = pass == 1 ? 4 : pass == 2 ? 2 : 1;
                    step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
                }
            }
            free(idx);
            g->pos = p;
            g->last_disposal = disposal;
            g->lx = x; g->ly = y; g->lw = w; g->lh = h;
            return 1;
        } else {
            break;
        }
    }
    return 0;
}

/* Disposal of the frame just shown: 2 clears its rect, 3 restores the canvas from before it. */
static void dispose_after(Gif *g) {
    if (g->last_disposal == 2) {
        for (int y = g->ly; y < g->ly + g->lh && y < g->height; y++)
            for (int x = g->lx; x < g->lx + g->lw && x < g->width; x++) g->canvas[y * g->width + x] = 0;
    } else if (g->last_disposal == 3) {
        memcpy(g->canvas, g->previous, sizeof(jint) * g->width * g->height);
    }
}

static Gif *handle_of(jlong h) { return (Gif *) (intptr_t) h; }

#define AGD(name) Java_com_obrovio_agifDecoder_QuramAGIFDecoder_##name

JNIEXPORT void JNICALL AGD(nativeInitHandle)(JNIEnv *env, jobject self, jobject obj, jstring path) {
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(name, "rb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (f == NULL) return;
    fseek(f, 0, SEEK_END);
    long len = ftell(f);
    fseek(f, 0, SEEK_SET);
    if (len < 13) { fclose(f); return; }
    unsigned char *data = malloc(len);
    if (fread(data, 1, len, f) != (size_t) len) { fclose(f); free(data); return; }
    fclose(f);
    if (memcmp(data, "GIF87a", 6) != 0 && memcmp(data, "GIF89a", 6) != 0) { free(data); return; }
    Gif *g = calloc(1, sizeof(Gif));
    g->data = data;
    g->len = len;
    g->width = u16(data + 6);
    g->height = u16(data + 8);
    int flags = data[10];
    g->bg_index = data[11];
    long p = 13;
    if (flags & 0x80) {
        g->global_size = 1 << ((flags & 7) + 1);
        if (p + 3 * g->global_size > len) { free(data); free(g); return; }
        read_table(data + p, g->global_size, g->global);
        p += 3 * g->global_size;
    }
    g->first_frame = g->pos = p;
    scan(g);
    g->canvas = calloc((size_t) g->width * g->height + 1, sizeof(jint));
    g->previous = calloc((size_t) g->width * g->height + 1, sizeof(jint));
    jclass cls = (*env)->GetObjectClass(env, obj);
    (*env)->SetLongField(env, obj, (*env)->GetFieldID(env, cls, "mHandle", "J"), (jlong) (intptr_t) g);
}

JNIEXPORT jint JNICALL AGD(nativeGetDelay)(JNIEnv *env, jobject self, jlong h) {
    return handle_of(h) ? handle_of(h)->first_delay : 0;
}

JNIEXPORT jint JNICALL AGD(nativeGetNumOfFrame)(JNIEnv *env, jobject self, jlong h) {
    return handle_of(h) ? handle_of(h)->frames : 0;
}

JNIEXPORT jint JNICALL AGD(nativeGetWidth)(JNIEnv *env, jobject self, jlong h) {
    return handle_of(h) ? handle_of(h)->width : 0;
}

JNIEXPORT jint JNICALL AGD(nativeGetHeight)(JNIEnv *env, jobject self, jlong h) {
    return handle_of(h) ? handle_of(h)->height : 0;
}

/* Writes the next frame (the first again after the last) into the bitmap, scaled to its size.
 * Returns 1, or 0 when there is no frame. */
JNIEXPORT jint JNICALL AGD(nativeDecodeFrame)(JNIEnv *env, jobject self, jlong h, jobject bitmap) {
    Gif *g = handle_of(h);
    if (g == NULL || g->frames <= 0) return 0;
    if (!next_frame(g)) {
        g->pos = g->first_frame;
        memset(g->canvas, 0, sizeof(jint) * g->width * g->height);
        if (!next_frame(g)) return 0;
    }
    int bw, bh;
    jint *px = su_get_pixels(env, bitmap, &bw, &bh);
    for (int y = 0; y < bh; y++)
        for (int x = 0; x < bw; x++)
            px[y * bw + x] = g->canvas[(y * g->height / bh) * g->width + (x * g->width / bw)];
    su_set_pixels(env, bitmap, px, bw, bh);
    free(px);
    dispose_after(g);
    return 1;
}

JNIEXPORT jboolean JNICALL AGD(nativeFinish)(JNIEnv *env, jobject self, jlong h) {
    Gif *g = handle_of(h);
    if (g == NULL) return JNI_FALSE;
    free(g->data);
    free(g->canvas);
    free(g->previous);
    free(g);
    return JNI_TRUE;
}
