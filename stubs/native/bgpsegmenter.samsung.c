/* Stand-in for the vendor background/person segmenter post-processing library
 * (libbgpsegmenter.samsung.so) behind BGPSegmenterUtility: remaps the raw instance mask in place,
 * each pixel of instance k (1..numOfInstance, 0 background) getting k * originDimension /
 * numOfInstance; returns the number of instances present. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_samsung_bgpsegmenter_BGPSegmenterUtility_preprocessMask(JNIEnv *env, jobject self, jobject bmp, jint num, jintArray mask, jintArray labels, jint dim) {
    if (mask == NULL || num <= 0) return -1;
    int n = (*env)->GetArrayLength(env, mask);
    jint *m = (*env)->GetIntArrayElements(env, mask, NULL);
    int seen[256] = {0}, present = 0;
    for (int i = 0; i < n; i++) {
        int k = m[i];
        if (k < 0 || k > num) k = 0;
        if (k > 0 && k < 256 && !seen[k]) { seen[k] = 1; present++; }
        m[i] = k * dim / num;
    }
    (*env)->ReleaseIntArrayElements(env, mask, m, 0);
    return present;
}
