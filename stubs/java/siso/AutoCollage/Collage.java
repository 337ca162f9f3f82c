// Stand-in for the vendor auto-collage library (siso.AutoCollage): lays the source images out in an even grid, each centre-cropped into its cell.
package siso.AutoCollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.sec.android.collage.MultiGridCollage;

import java.util.ArrayList;

public class Collage {
    public enum PixelFormat { ARGB_8888, RGB_565 }

    private int mWidth = 800;
    private int mHeight = 800;
    private Bitmap.Config mConfig = Bitmap.Config.ARGB_8888;
    private Bitmap mOutput;
    private ImageROIInfo mROI;

    public Collage(Context context) {
    }

    public void clear() {
        mOutput = null;
        mROI = null;
    }

    public void setConfig(int width, int height, PixelFormat format) {
        mWidth = width;
        mHeight = height;
        mConfig = format == PixelFormat.RGB_565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
    }

    /** One cell per path; a path's bitmap, when given, is used instead of decoding the file. */
    public boolean create(ArrayList<String> paths, ArrayList<Bitmap> bitmaps) {
        int n = paths == null ? 0 : paths.size();
        if (n == 0)
            return false;
        // Only the last row may hold fewer, wider cells: n = 5 gives 3 columns, 2 rows and a last
        // row of 2 half-width cells.
        int cols = (int) Math.ceil(Math.sqrt(n));
        int rows = (int) Math.ceil(n / (double) cols);
        Bitmap out = Bitmap.createBitmap(mWidth, mHeight, mConfig);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        ImageROIInfo roi = new ImageROIInfo();
        for (int i = 0; i < n; i++) {
            int r = i / cols;
            int inRow = r == rows - 1 ? n - r * cols : cols;
            float cw = mWidth / (float) inRow, ch = mHeight / (float) rows;
            RectF cell = new RectF((i - r * cols) * cw, r * ch, (i - r * cols + 1) * cw, (r + 1) * ch);
            Bitmap src = bitmaps != null && bitmaps.size() > i ? bitmaps.get(i) : null;
            if (src == null && paths.get(i) != null)
                src = decode(paths.get(i), (int) cw, (int) ch);
            if (src != null) {
                // The larger scale makes the source cover the cell, and its centre is cropped: a
                // 400x200 source in a 200x200 cell uses its middle 200x200.
                float scale = Math.max(cell.width() / src.getWidth(), cell.height() / src.getHeight());
                int sw = (int) (cell.width() / scale), sh = (int) (cell.height() / scale);
                int sx = (src.getWidth() - sw) / 2, sy = (src.getHeight() - sh) / 2;
                canvas.drawBitmap(src, new Rect(sx, sy, sx + sw, sy + sh), cell, paint);
            }
            roi.add(paths.get(i), cell);
        }
        mOutput = out;
        mROI = roi;
        return true;
    }

    /** Reads a saved collage file (image with its cells' source paths) and lays it out again. */
    public boolean loadCollage(String path) {
        MultiGridCollage file = new MultiGridCollage();
        if (!file.load(path))
            return false;
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < file.getROICount(); i++)
            paths.add(file.getROIInfo(i).getFilePath());
        return create(paths, null);
    }

    public ImageROIInfo getAllImageROI() {
        return mROI;
    }

    public Bitmap getOutputBitmap() {
        return mOutput;
    }

    private static Bitmap decode(String path, int w, int h) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0 || o.outHeight <= 0)
            return null;
        o.inJustDecodeBounds = false;
        o.inSampleSize = Math.max(1, Math.min(o.outWidth / Math.max(1, w), o.outHeight / Math.max(1, h)));
        return BitmapFactory.decodeFile(path, o);
    }
}
