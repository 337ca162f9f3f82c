package com.sec.android.mimage.spe.states.adjustment;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.os.AsyncTask;
import android.util.Log;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import com.samsung.android.media.vision.SemSegmentation;
import com.sec.android.mimage.spe.core.ImageData;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLAdjustmentPreview;
import com.sec.android.mimage.spe.ui.GLSmartWidget;
import com.sec.android.mimage.spe.ui.RoundedSeekbar;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adjustment state that handles preview, scale and gesture input and seek bar changes, and runs
 * the smart segmentation engine in background tasks.
 */
public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener{
    private GLAdjustmentPreview mPreview;
    private int mRotate = 0;

    private GLSmartWidget mSmartWidget;
	private SemSegmentation segEng;
	private ArrayList<Path> mSmartContour;
    private ArrayList<Path> mSmartContourCopy;
	private Bitmap mSmartMaskBitmap;
	private Bitmap mSmartBmp;
	private int[] mSmartARGB;
	private int mSmartRotate = -1;
    private int mSmartFlipH = -1;
    private int mSmartFlipV = -1;
    private float mSmartPerAngle = -1;



    private int mHFlip;
    private int mVFlip;
    private int[] tmpBuffer = null;

    // Prepares the segmentation engine on a rotated/flipped copy of the preview; returns false if nothing changed or init failed
    public class InitSmartTask extends AsyncTask<Void,Void,Boolean>{
        @Override
        protected Boolean doInBackground(Void... arg0) {
            Log.i("SPE_Adjustment", "InitSmartAsyncTask: "+Thread.currentThread().getName());
            // Holds the same lock as the reset in SmartApplyAsyncTask and DeInitSmartTask, so the
            // engine and bitmap are never swapped while another task uses or frees them.
            synchronized (Adjustment.this) {
                ImageData id = mAppManager.getImageData();
                if(id.getPreviewBuffer() != null) {
                    tmpBuffer = Arrays.copyOf(id.getPreviewBuffer(), id.getPreviewBuffer().length);
                }

                // mSmartPerAngle is stored as 0 below, so a rebuild is skipped only while the
                // preview perspective is 0.
                if (segEng != null && mSmartBmp != null && mSmartFlipH == mHFlip && mSmartFlipV == mVFlip && mSmartRotate == mRotate && mSmartPerAngle == mPreview.getPerspective()) {
                    return false;
                }
                mSmartFlipH = mHFlip;
                mSmartFlipV = mVFlip;
                mSmartRotate = mRotate;
                mSmartPerAngle = 0;

                if (mSmartBmp != null) {
                    mSmartBmp.recycle();
                }
                int width;
                // Odd quarter turns swap the axes, e.g. a 4000x3000 preview with mRotate 1 gives a
                // 3000x4000 bitmap.
                if (mRotate % 2 == 0) {
                    width = id.getPreviewWidth();
                } else {
                    width = id.getPreviewHeight();
                }

                int height;
                if (mRotate % 2 == 0) {
                    height = id.getPreviewHeight();
                } else {
                    height = id.getPreviewWidth();
                }
                // With no preview buffer, the previous pixel copy is kept; if none ever existed,
                // the bitmap stays blank.
                if(id.getPreviewBuffer() != null) {
                    mSmartARGB = Arrays.copyOf(id.getPreviewBuffer(), id.getPreviewBuffer().length);
                }
                mSmartBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                if (mSmartARGB != null) {
                    if (mRotate == 0 && mSmartFlipH == 0 && mSmartFlipV == 0 && mSmartPerAngle == 0){
                        mSmartBmp.setPixels(mSmartARGB, 0, width, 0, 0, width, height);
                    } else {
                        float perHozAngle = mPreview.getHozPerspective();
                        float perVerAngle = mPreview.getVerPerspective();
                        // Passes the opposite quarter-turn count, so mRotate 1 gives 3 and 0 stays
                        // 0.
                        runRotateFlipPerspective(mSmartARGB, id.getPreviewWidth(), id.getPreviewHeight(),(4 - mRotate)%4 , mSmartFlipH,
                                mSmartFlipV, perHozAngle, perVerAngle);
                        mSmartBmp.setPixels(mSmartARGB, 0, width, 0, 0, width, height);
                    }
                }

                mSmartWidget.setPreviewInfo(width, height);

                // The old engine is released before a new one is built on the new bitmap.
                if (segEng != null) {
                    segEng.release();
                }

                try {
                    segEng = SemSegmentation.getInstance(mSmartBmp);
                } catch (Exception e) {
                    // Leaving both null makes the check at the top fail next time, so init is
                    // retried.
                    segEng = null;
                    mSmartBmp.recycle();
                    mSmartBmp = null;
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs whatever the result, including the early false when nothing changed.
            handleSmartTouchUp();
            super.onPostExecute(result);
        }
    }

    private class SmartApplyAsyncTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The apply step works on this shallow copy, because the live list is cleared and
            // nulled next.
            mSmartContourCopy = (ArrayList<Path>) mSmartContour.clone();
            mSmartContour.clear();
            mSmartContour = null;
            if (segEng != null) {
                synchronized (Adjustment.this){
                    segEng.reset();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Log.i("SPE_Adjustment", "SmartApplyAsyncTask: "+Thread.currentThread().getName());
            applySmartCrop();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }

    /**
     * Frees the engine and bitmap under the same lock InitSmartTask uses to build them.
     */
    public class DeInitSmartTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... arg0) {
            Log.i("SPE_Adjustment", "DeInitSmartTask: "+Thread.currentThread().getName());
            synchronized (Adjustment.this){
                if (segEng != null) {
                    segEng.release();
                    segEng = null;
                }

                if (mSmartBmp != null) {
                    mSmartBmp.recycle();
                    mSmartBmp = null;
                }
                if (mSmartMaskBitmap != null) {
                    mSmartMaskBitmap = null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
