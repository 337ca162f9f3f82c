// Stand-in for the SUM core client running the RAW mastering engine (Samsung media framework, not available): for a graph
// with a "MasteringNet" node, decodes the photo named by "mastering-target-dng" at the target size and applies the exposure,
// contrast and saturation extras; without them (auto) it stretches the photo's own levels to the full range. A graph without
// that node does nothing: the output buffer comes back as it was given.
package com.samsung.android.sum.core.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.samsung.android.sum.core.buffer.MediaBuffer;
import com.samsung.android.sum.core.buffer.MutableMediaBuffer;
import com.samsung.android.sum.core.graph.MFDescriptorGraph;
import com.samsung.android.sum.core.message.Response;
import com.samsung.android.sum.core.service.ServiceProxy;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class SumClient {
    public final ServiceProxy proxy;
    public final MFDescriptorGraph graph;

    public SumClient(ServiceProxy proxy, MFDescriptorGraph graph) {
        this.proxy = proxy;
        this.graph = graph;
    }

    public Future<Response> run(MediaBuffer in, MediaBuffer out) {
        CompletableFuture<Response> future = new CompletableFuture<>();
        if (graph.nodes.stream().noneMatch(node -> "MasteringNet".equals(node.operation))) {
            future.complete(new Response(out));
            return future;
        }
        Bitmap source = BitmapFactory.decodeFile((String) in.getExtra("mastering-target-dng"));
        if (source == null) {
            future.completeExceptionally(new UnsupportedOperationException("cannot decode input"));
            return future;
        }
        int width = intExtra(in, "mastering-target-width", source.getWidth());
        int height = intExtra(in, "mastering-target-height", source.getHeight());
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Exposure, contrast and saturation are signed, -100..100: 0 leaves the image as it is.
        float exposure = intExtra(in, "exposure", 0) * 1.28f;
        float contrast = 1.0f + intExtra(in, "contrast", 0) / 100.0f;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1.0f + intExtra(in, "saturation", 0) / 100.0f);
        float offset = 128 * (1 - contrast) + exposure;
        if (!in.getExtra().containsKey("exposure")) {
            // Auto: no values handed in, so the photo's darkest and lightest levels go to 0 and 255 (a flat photo stays).
            int[] pixels = new int[source.getWidth() * source.getHeight()];
            source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
            int low = 255, high = 0;
            for (int p : pixels) {
                for (int shift = 0; shift < 24; shift += 8) {
                    low = Math.min(low, (p >> shift) & 0xFF);
                    high = Math.max(high, (p >> shift) & 0xFF);
                }
            }
            if (high > low) {
                contrast = 255.0f / (high - low);
                offset = -low * contrast;
            }
        }
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, null, new android.graphics.Rect(0, 0, width, height), paint);
        source.recycle();
        for (String key : in.getExtra().keySet()) {
            out.setExtra(key, in.getExtra(key));
        }
        ((MutableMediaBuffer) out).setData(result);
        future.complete(new Response(out));
        return future;
    }

    private static int intExtra(MediaBuffer buffer, String key, int fallback) {
        Object value = buffer.getExtra(key);
        return value instanceof Integer ? (Integer) value : fallback;
    }
}
