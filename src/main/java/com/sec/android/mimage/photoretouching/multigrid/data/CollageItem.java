/*
 * Holds one decoded picture shown in a collage cell. It keeps the cell's pixel box and a crop
 * rectangle, mImageRect, in 0..1 fractions of the zoomed picture, which marks the visible part.
 * loadImage hands decoding to the executor, and decodeImage reads bounds, downsizes, decodes,
 * corrects rotation and looks up a face centre as point of interest. calcFitScale and reset then
 * place the crop and the listener is told. updateDimensions turns relative cell coordinates into
 * pixels from the listener's window size and margin. Scroll, pinch and fling gestures move or
 * resize the crop, and adjustImageRect pulls it back inside the picture and reports each change.
 */
package com.sec.android.mimage.photoretouching.multigrid.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.ScaleGestureDetector;

import com.sec.android.mimage.photoretouching.agif.util.DecodeUtil;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.multigrid.ui.CollageAnimation;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

public class CollageItem {
    private static final String TAG = "PEDIT_CollageItem";
    /**
     * Indices into the DLInfo margins and into the limitEdge array that adjustImageRect builds.
     */
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;
    /**
     * Modes for updateDimensions: IDLE lays out from the reference values, ANIM from mAnimValues.
     */
    public static final int IDLE = 0;
    public static final int ANIM = 1;
    public static final int DRAG = 2;
    private Context mContext = null;
    private ExecutorService mExecutor;
    private CollageItemListener mListener;
    private Bitmap mBitmap;
    /**
     * Cell centre and size as fractions of the window, copied from the first four entries of the
     * item info array.
     */
    private float mRefX;
    private float mRefY;
    private float mRefWidth;
    private float mRefHeight;
    /**
     * Pixel box of the cell, computed by updateDimensions.
     */
    private float mLeft;
    private float mTop;
    private float mWidth;
    private float mHeight;
    private float mMargin;
    private DLInfo mDLInfo;
    /**
     * Pixel size of the whole picture as displayed (bitmap size times fit scale times user scale);
     * used to turn pixel moves into crop fractions.
     */
    private float zoomedWidth;
    private float zoomedHeight;
    /**
     * Zoom from gestures on top of the fit scale; every zoom path clamps it to 1..10.
     */
    private float mUserScale;
    /**
     * Scale that makes the bitmap cover the cell; zero until calcFitScale has run with a bitmap.
     */
    private float mFitScale;
    /**
     * Point of interest in 0..1 picture coordinates that reset centres the crop on; null when no
     * face was found.
     */
    private PointF mPOI;
    /**
     * User scale at the start of a pinch; onScale multiplies it by the detector factor.
     */
    float mInitialScale = 1.0f;
    public String mediaId;
    public String cloudId;
    public boolean isReplace = false;
    private float[] mItemInfo;
    
    private String mFilePath = null;
    /**
     * Left/top/right/bottom as fractions of the zoomed picture; its width times zoomedWidth equals
     * mWidth.
     */
    private RectF mImageRect = new RectF(0, 0, 1, 1); //Current movement status
        
    private CollageAnimation mAnimation; //Animation status

    /**
     * Fraction of velocity lost per elapsed millisecond in update.
     */
    private static final float mDec = 0.0025f; //Fling friction
    private float mVelocityFactor = 0.0075f; //Fling sensitivity for panning
    private float mVelx;
    private float mVely;
    /**
     * Time of the last fling step, so update can decay the velocity by elapsed milliseconds.
     */
    private long mPreviousUpdate;
    /**
     * Flings that arrive within SCALE_FLING_DELAY ms of a pinch ending are ignored.
     */
    private long mScaleEndTime;
    private long SCALE_FLING_DELAY = 100;
        
    /**
     * Animated layout: 0-3 cell centre and size, 4-7 edge margins in LEFT/TOP/RIGHT/BOTTOM order,
     * 8-9 crop left and top.
     */
    private float[] mAnimValues = new float[10];
    /**
     * True between onScaleBegin and onScaleEnd; blocks scrolling and flings.
     */
    private boolean mIsScaling = false;
    /**
     * Set from outside; makes updateAnimation do one IDLE relayout once no animation is running.
     */
    private boolean isShuffle = false;
    
    /**
     * Callbacks to the owner, which also supplies the window size, position and margin used in
     * layout.
     */
    public interface CollageItemListener {
        void onImageMoved(CollageItem item, RectF move, boolean isRequestRender);
        void onImageUpdated(CollageItem item);
        void onDecodeFailed(CollageItem item);
        void onDecodeFinished(CollageItem item, boolean isRequestRender);
        void onDimensionsUpdated(CollageItem item, boolean isRequestRender);
        float getWidth();
        float getHeight();
        float getLeft();
        float getTop();
        float getMargin();
        void startWinsetAnimation(float[] limitEdge);
    }
    
    public CollageItem(ExecutorService executor, CollageItemListener listener, Context context) {
        mExecutor = executor;
        mContext = context;
        mListener = listener;
        mVelx = 0.f;
        mVely = 0.f;
        mUserScale = 1.0f;
        mDLInfo = new DLInfo(this);
    }
    
    /**
     * Reads face boxes stored for this path from the smart-crop view, takes the largest by area
     * (the first wins ties), and returns its centre as fractions of the picture's stored size,
     * remapped for the orientation code. Example for code 6: centre (300,200) in a 1200x800 file
     * gives (1-200/800, 300/1200) = (0.75, 0.25). Returns null for a null path, a failed query or
     * no rows.
     */
    private static PointF getFaceInfo(String filePath, int orientation, Context context, Uri uri) {
        if (filePath == null) {
            return null;
        }
        
        Cursor cursor = null;
        try {
            String select = "data = ?";
            cursor = context.getContentResolver().query(Utils.SMARTCROP_VIEW_URI, new String[] {
                    "pos_left", "pos_top", "pos_right", "pos_bottom"
            }, select, new String[] { filePath }, null);
        } catch (SQLiteException sqle) {
            sqle.printStackTrace();
            cursor = null;
        } catch (Exception e) {
            e.printStackTrace();
            cursor = null;
        }
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            Rect[] faceRect = new Rect[cursor.getCount()];
            int i = 0;
            do {
                Rect mRect = new Rect();
                mRect.set(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3));
                faceRect[i++] = mRect;
            } while (cursor.moveToNext());
            cursor.close();
            Rect targetFace = faceRect[0];
            for (Rect f:faceRect) {
                Log.i(TAG, "Rect is : " + f);
                if (targetFace.width() * targetFace.height() < f.width() * f.height()) {
                    targetFace = f;
                }
            }
            int w, h;
            // Cloud files are measured through the content resolver and the URI instead of the
            // file path.
            if (!Utils.isCloudFile(filePath)) {
                int[] widthHeight = DecodeUtil.getImageWidthAndHeight(filePath);
                w = widthHeight[0];
                h = widthHeight[1];
            } else {
                int[] widthHeight = DecodeUtil.getImageWidthAndHeight(context.getContentResolver(), uri);
                w = widthHeight[0];
                h = widthHeight[1];
            }
            // Each orientation branch swaps or mirrors the normalized axes so the point matches
            // the picture after it has been rotated for display.
            if (orientation == 6) {
                return new PointF(1 - (float) targetFace.centerY() / h, (float) targetFace.centerX() / w);
            } else if (orientation == 8) {
                return new PointF((float) targetFace.centerY() / h, 1 - (float) targetFace.centerX() / w);
            } else if (orientation == 3) {
                return new PointF(1 - (float) targetFace.centerX() / w, 1 - (float) targetFace.centerY() / h);
            } else {
                return new PointF((float) targetFace.centerX() / w, (float) targetFace.centerY() / h);
            }
        }
        cursor.close();
        return null;        
    }
    
    /**
     * Clears the old point of interest so it cannot apply to the new picture. A null path reports
     * failure at once on the calling thread; otherwise decoding runs on the executor.
     */
    public void loadImage(final CollageUtils.ImageMetaData data) {
        if (data != null) {
            mFilePath = data.getPath();
            mPOI = null;
            if (mFilePath != null) {
                mExecutor.execute(new Runnable() {
                    public void run() {
                        decodeImage(data);
                    }
                });
            } else {
                mBitmap = null;
                mListener.onDecodeFailed(this);
            }
        }
    }
    
    public String getFilePath() {
    	return mFilePath;
    }
    
    /**
     * Runs on an executor thread. tmpBitmap keeps the previous bitmap so it can be restored when a
     * replacement fails, or recycled once a new one is ready.
     */
    private void decodeImage(CollageUtils.ImageMetaData data) {
        Log.d(TAG,"Decode Image Start");
        long startTime = System.currentTimeMillis();
        int mImageWidth;
        int mImageHeight;
        Bitmap tmpBitmap = mBitmap;
        FileInputStream is = null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        String filePath = data.getPath();
        // DNG files are refused before any stream is opened.
        if (filePath != null && filePath.toLowerCase().endsWith("dng")) {
            mListener.onDecodeFailed(this);
            return;
        }
        // Tries the plain file first. For a cloud folder it falls back to a descriptor from the
        // URI, and the finally block closes that descriptor only when no stream was built around
        // it.
        try{
            is= new FileInputStream(mFilePath);
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            if (Utils.isCloudFolder(mFilePath)) {
                ParcelFileDescriptor imageFileDescriptor = null;
                Uri cloudUri = data.getUri();
                try {
                    imageFileDescriptor = mContext.getContentResolver().openFileDescriptor(cloudUri, "r");
                    if (imageFileDescriptor != null) {
                        is= new ParcelFileDescriptor.AutoCloseInputStream(imageFileDescriptor);
                    }
                } catch(FileNotFoundException fnfe2) {
                    fnfe2.printStackTrace() ;
                } catch(IllegalArgumentException iae) {
                    iae.printStackTrace();
                } finally {
                    if (imageFileDescriptor != null && is == null) {
                        try {
                            imageFileDescriptor.close();
                        } catch (IOException ie) {
                            ie.printStackTrace();
                        }
                    }
                }
            }
        }
        
        if (is == null) {
            mListener.onDecodeFailed(this);
            return;
        }
        // Bounds-only pass: fills outWidth, outHeight and outMimeType without allocating pixels.
        BitmapFactory.decodeStream(is, null, o);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String mimeType = o.outMimeType;
        Log.d(TAG,"Decode Image mimeType = "+mimeType);
        
        // scale is a divisor with a target near 2,097,152 pixels; for example, 4000x3000 with a
        // divisor of 2 gives a target of 2000x1500.
        float scale = CollageUtils.getResizeRatio(o.outWidth*o.outHeight, 1024f*1024f*2f);      
      
        // Low-resolution devices replace the divisor with one derived from the screen.
        if (Utils.isLowResolutionDevice(mContext)) {
            scale = Utils.getScreenRatio(o.outWidth,o.outHeight,mContext);
        }
        mImageWidth = Math.round((float)o.outWidth / scale);
        mImageHeight = Math.round((float)o.outHeight / scale);  
        
        int m_orientation = ExifInterface.ORIENTATION_NORMAL;
        // Local JPEGs, checked by both extension and reported MIME type, are decoded by
        // QrBitmapFactory at the target size and rotated from their EXIF tag. Everything else goes
        // through BitmapFactory below.
        if (!Utils.isCloudFolder(filePath) && filePath != null && (filePath.toLowerCase().endsWith("jpg") || filePath.toLowerCase().endsWith("jpeg")) 
                && mimeType != null && (mimeType.contains("jpg") || mimeType.contains("jpeg"))) {
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(filePath);
                m_orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Decode JPEG images using ObroVio
                com.obrovio.images.QrBitmapFactory.Options qOp = new com.obrovio.images.QrBitmapFactory.Options();
                qOp.inPreferredConfig = 7;
                is = null;
                try {
                    is= new FileInputStream(filePath);
                    Bitmap tmp = com.obrovio.images.QrBitmapFactory.decodeStream(is, mImageWidth, mImageHeight, qOp);
                    if (tmp != null) {
                        if (m_orientation == ExifInterface.ORIENTATION_ROTATE_90 || m_orientation == ExifInterface.ORIENTATION_ROTATE_180 || m_orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            Matrix m_matrix = new Matrix();
                            if (m_orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                                m_matrix.postRotate((float)90.0);
                            } else if (m_orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                                m_matrix.postRotate((float)180.0);
                            } else if (m_orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                m_matrix.postRotate((float)270.0);
                            }
                            // Builds a rotated, filtered copy, then recycles the unrotated decode.
                            mBitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), m_matrix, true);
                            tmp.recycle();
                        } else {
                            mBitmap = tmp;
                        }
                    }
                    is.close();
                } catch (FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        } else {
            // Sample size comes from the same pixel budget; on low-resolution devices it is the
            // divisor truncated to an int.
            BitmapFactory.Options tmpOpts = new BitmapFactory.Options();
            tmpOpts.inJustDecodeBounds = false;
            tmpOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            tmpOpts.inSampleSize = CollageUtils.getSampleSize(o.outWidth*o.outHeight, 1024*1024*2);
            tmpOpts.inMutable = true;
            if (Utils.isLowResolutionDevice(mContext)) {
                tmpOpts.inSampleSize = (int)scale;
            }
            is = null;
            try {
                // Local files are decoded by path first. Cloud files, or a failed local decode,
                // are read through the content resolver.
                if (!Utils.isCloudFolder(filePath)) {
                    is= new FileInputStream(mFilePath);
                    mBitmap = BitmapFactory.decodeFile(filePath, tmpOpts);
                    is.close();
                }
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mBitmap == null || Utils.isCloudFolder(filePath)) {
                try {
                    InputStream is2= mContext.getContentResolver().openInputStream(data.getUri());
                    mBitmap = BitmapFactory.decodeStream(is2, null, tmpOpts);
                    if (is2 != null) {
                        is2.close();
                    }
                } catch (FileNotFoundException fnfe2) {
                    fnfe2.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // BitmapFactory does not apply EXIF orientation, so HEIC/HEIF and cloud JPEGs are
            // rotated here. Cloud images get their angle from the URI, local ones from their
            // metadata.
            if (mBitmap != null && filePath != null && (filePath.toLowerCase().endsWith("heic") || filePath.toLowerCase().endsWith("heif") 
                    || (Utils.isCloudFolder(filePath) && (filePath.toLowerCase().endsWith("jpg") || filePath.toLowerCase().endsWith("jpeg"))))) {
                try{
                    Matrix matrix = new Matrix();
                    if (Utils.isCloudFolder(filePath)) {
                        matrix.postRotate(CollageUtils.getRotateDegreeForCloudImage(mContext.getContentResolver(), data.getUri()));                        
                    } else {
                        //check if jpeg, check  if heic
                        if (filePath.toLowerCase().endsWith("heic") || filePath.toLowerCase().endsWith("heif")) {
                            m_orientation = CollageUtils.getOrientationForHEIFImage(filePath);
                        }else {
                            ExifInterface exif1 = new ExifInterface(filePath);
                            m_orientation = exif1.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                        }
                        // A negative orientation from the file falls back to the media store
                        // value.
                        if (m_orientation < 0) {
                            m_orientation = CollageUtils.getOrientationViaMediaStore(mContext, data.getUri());
                        }
                        
                        if (m_orientation == ExifInterface.ORIENTATION_ROTATE_90 || m_orientation == ExifInterface.ORIENTATION_ROTATE_180 || m_orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            if (m_orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                                matrix.postRotate((float)90.0);
                            } else if (m_orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                                matrix.postRotate((float)180.0);
                            } else if (m_orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                matrix.postRotate((float)270.0);
                            }
                        }
                    }
                    
                    Bitmap tmp = mBitmap;
                    mBitmap = Bitmap.createBitmap(tmp,0,0, tmp.getWidth(), tmp.getHeight(), matrix, true);
                    tmp.recycle();
                }catch(IOException e ){
                    e.printStackTrace();
                }
            } 
        }
        // A bitmap with a null config is redrawn into a new ARGB_8888 bitmap, and the original is
        // recycled.
        if (mBitmap != null) {
            //Sometimes getConfig() returns null from decoded bitmap
            if (mBitmap.getConfig() == null) {
                Bitmap tmp = mBitmap;
                mBitmap = Bitmap.createBitmap(tmp.getWidth(), tmp.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(mBitmap);
                c.drawBitmap(tmp, 0, 0, null);
                tmp.recycle();
            }
            // The face lookup must come before calcFitScale and reset, because reset centres the
            // crop on mPOI; the listener is told only after the crop is placed.
            mPOI = getFaceInfo(mFilePath, m_orientation, mContext, data.getUri());
            calcFitScale();
            reset();
            mListener.onDecodeFinished(this,true);
            long endTime = System.currentTimeMillis();
            Log.d(TAG," filePath is " + filePath + " / " +"decodeImage total time "+ (endTime-startTime));
            // The previous bitmap is recycled only after success and only if it is a different
            // object.
            if (tmpBitmap != null && tmpBitmap != mBitmap) {
                tmpBitmap.recycle();
            }
        } else {
            // A failed replacement keeps showing the previous picture.
            if (isReplace) {
                mBitmap = tmpBitmap;
            }
            mListener.onDecodeFailed(this);
        }
        // The replace flag is cleared whether decoding succeeded or failed.
        isReplace = false;
        Log.d(TAG,"Decode Image End");
    }

    public float[] getItemInfo() {
        return mItemInfo;
    }
    
    /**
     * The array must hold at least four values (centre x, centre y, width, height). DLInfo is
     * reinitialised before the IDLE layout, which notifies listeners without a render request.
     */
    public void setItemInfo(float[] itemInfo){
        mItemInfo = itemInfo;
        mRefX = mItemInfo[0];
        mRefY = mItemInfo[1];
        mRefWidth = mItemInfo[2];
        mRefHeight = mItemInfo[3];
        mDLInfo.init();
        
        updateDimensions(IDLE, true, false);
    }

    public DLInfo getDLInfo() {
        return mDLInfo;
    }

    /**
     * Margin is split between neighbours. Example: window width 1000, margin 10, ref width 0.5,
     * ref x 0.25 gives width 0.5*990-10 = 485 and left 5+247.5-242.5 = 10. DLInfo margins, as
     * window fractions, then push in each edge.
     */
    public void updateDimensions(int animating, boolean notifyListeners, boolean isRequestRender) {
        Utils.l("CollageItem::updateDimension = " + com.sec.android.mimage.spe.util.Utils.findCaller(new Throwable()));
        float margin = mListener.getMargin();
        float windowWidth = mListener.getWidth();
        float windowHeight = mListener.getHeight();

        if (animating == IDLE) {
            mWidth = mRefWidth * (windowWidth - margin) - margin;
            mHeight = mRefHeight * (windowHeight - margin) - margin;
            Utils.l("updateDimensions::IDLE left, top, width, height:: animating:  " + mLeft + "," + mTop + "," + mWidth + "," + mHeight);
            mMargin = margin;
            mLeft = (margin / 2) + mRefX * (windowWidth - margin) - (mWidth / 2);
            mTop = (margin / 2) + mRefY * (windowHeight - margin) - (mHeight / 2);
            mLeft += mDLInfo.getMargin(LEFT) * windowWidth;
            mTop += mDLInfo.getMargin(TOP) * windowHeight;
            mWidth -= (mDLInfo.getMargin(LEFT) + mDLInfo.getMargin(RIGHT)) * windowWidth;
            mHeight -= (mDLInfo.getMargin(TOP) + mDLInfo.getMargin(BOTTOM)) * windowHeight;
         }else if (animating == ANIM) {
            mWidth = mAnimValues[2] * (windowWidth - margin) - margin;
            mHeight = mAnimValues[3] * (windowHeight - margin) - margin;
            Utils.l("updateDimensions::ANIM left, top, width, height:: animating:  " + mLeft + "," + mTop + "," + mWidth + "," + mHeight);
            mMargin = margin;
            mLeft = margin / 2 + (windowWidth - margin) * mAnimValues[0] - mWidth / 2;
            mTop = margin / 2 + (windowHeight - margin) * mAnimValues[1] - mHeight / 2;
            mLeft += mAnimValues[4] * windowWidth;
            mTop += mAnimValues[5] * windowHeight;
            mWidth -= (mAnimValues[4] + mAnimValues[6]) * windowWidth;
            mHeight -= (mAnimValues[5] + mAnimValues[7]) * windowHeight;
            // Moves the crop to the animated left/top and keeps its size.
            mImageRect.offset(mAnimValues[8]-mImageRect.left,mAnimValues[9]-mImageRect.top);
        }

        // Any layout change stops a running fling.
        mVelx = 0;
        mVely = 0;
        if (mBitmap != null) {
            // A zero fit scale marks the first layout with a bitmap, so the crop is placed from
            // scratch. Otherwise the crop keeps its left/top and its right/bottom are recomputed
            // for the new cell size, then clamped.
            if (mFitScale == 0) {
                calcFitScale();
                reset();
            } else {
                float w = mBitmap.getWidth();
                float h = mBitmap.getHeight();
                calcFitScale();
                zoomedWidth = w * mFitScale * mUserScale;
                zoomedHeight = h * mFitScale * mUserScale;
                mImageRect.right = (mImageRect.left * zoomedWidth + mWidth)/zoomedWidth;
                mImageRect.bottom = (mImageRect.top * zoomedHeight + mHeight)/zoomedHeight;
                adjustImageRect(notifyListeners, isRequestRender);
            }
        }

        if (notifyListeners) {
            mListener.onDimensionsUpdated(this,isRequestRender);
        }
    }
    
    public PointF getPOI() {
        return mPOI;
    }
    
    public void setPOI(PointF poi) {
        mPOI = poi;
    }
    
    public float[] getAnimValues() {
        return mAnimValues;
    }

    public void setIsShuffle (boolean shuffle) {
        isShuffle = shuffle;
    }
    
    /**
     * Runs under the listener object's monitor. While an animation runs it advances the values and
     * lays out from them with a render request; afterwards a pending shuffle gets one IDLE
     * relayout.
     */
    public void updateAnimation() {
        synchronized(mListener) {
            if (mAnimation != null && mAnimation.isAnimating()){
                mAnimation.updateValues();
                updateDimensions(ANIM, true, true);
            } else {
                if (isShuffle) {
                    isShuffle = false;
                    updateDimensions(IDLE, true, false);
                }
            }
        }
    }
    public Bitmap getBitmap() {
        return  mBitmap;
    }
    
    public float getWidth() {
        return mWidth;
    }
    
    public float getHeight() {
        return mHeight;
    }
    
    public float getLeft() {
        return mLeft;
    }
    
    public float getMargin() {
        return mMargin;
    }
    
    public float getTop() {
        return mTop;
    }
    
    /**
     * Total display scale from bitmap pixels to screen pixels.
     */
    public float getScale() { 
        return mUserScale*mFitScale;
    }
    
    public RectF getImageRect() {
        return mImageRect;
    }
    
    /**
     * Copies the values; the caller's rectangle is not kept.
     */
    public void setImageRect(RectF rect) {
        mImageRect.set(rect);
    }
    
    /**
     * Recycles the bitmap but leaves the field pointing at it.
     */
    public void cleanUp() {
        if (mBitmap != null) {
            mBitmap.recycle();
        }   
    }
    
    /**
     * Cover fit: when the cell is relatively wider than the bitmap, widths are matched, otherwise
     * heights. Example: a 400x200 cell and a 1000x1000 bitmap give 0.4, a 400x400 display, and a
     * crop 0.5 tall.
     */
    private void calcFitScale() {
        if (mBitmap != null) {
            if (mWidth / mHeight > (float)mBitmap.getWidth()/(float)mBitmap.getHeight()) {
                mFitScale = mWidth / (float)mBitmap.getWidth();
            }else {
                mFitScale = mHeight / (float)mBitmap.getHeight();
            }
        }
    }
    
    /**
     * Resets zoom to 1 and centres the crop on the picture or on the point of interest. Continuing
     * the fit example with POI y = 0.2: transY = 80-100 = -20, so top = -0.05, which
     * adjustImageRect moves to 0.
     */
    public void reset() {
        if (mBitmap != null) {
            mUserScale = 1;
            float w = mBitmap.getWidth();
            float h = mBitmap.getHeight();
            zoomedWidth = w * mFitScale * mUserScale;
            zoomedHeight = h * mFitScale * mUserScale;
            float transX = (zoomedWidth - mWidth)/2;
            float transY = (zoomedHeight - mHeight)/2;
            if (mPOI != null) {
                transX = mPOI.x*zoomedWidth - mWidth/2;
                transY = mPOI.y*zoomedHeight - mHeight/2;
            }
            mImageRect.left = transX / zoomedWidth;
            mImageRect.top = transY / zoomedHeight;
            mImageRect.right = (mImageRect.left * zoomedWidth + mWidth)/zoomedWidth;
            mImageRect.bottom = (mImageRect.top * zoomedHeight + mHeight)/zoomedHeight;
            
            adjustImageRect(true,true);
            Log.i(TAG, "ImageRect is " + mImageRect);
        }
    }
    
    /**
     * Shifts the crop back into 0..1 on each axis, checking left before right and top before
     * bottom. It stops velocity on an axis that hit an edge and flags the edges reached in
     * LEFT/TOP/RIGHT/BOTTOM slots; startWinsetAnimation receives the flags before onImageMoved.
     */
    public void adjustImageRect(boolean notifyListeners, boolean isRequestRender){
        float[] limitEdge = {0,0,0,0};
        if (mImageRect.left < 0) {
            mImageRect.offset(-mImageRect.left,0);;
            mVelx = 0;
            limitEdge[0] = 1;
        } else if (mImageRect.right > 1) {
            mImageRect.offset(1-mImageRect.right,0);
            mVelx = 0;
            limitEdge[2] = 1;
        }
        
        if (mImageRect.top < 0){
            mImageRect.offset(0,-mImageRect.top);
            mVely = 0;
            limitEdge[1] = 1;
        } else if (mImageRect.bottom > 1){
            mImageRect.offset(0,1-mImageRect.bottom);
            mVely = 0;
            limitEdge[3] = 1;
        }
        
        if (notifyListeners) {
            mListener.startWinsetAnimation(limitEdge);
            mListener.onImageMoved(this, mImageRect, isRequestRender);
        }
    }
    
    
    /**
     * Pixel deltas become crop fractions by dividing by the displayed picture size; ignored during
     * a pinch.
     */
    public void onScroll(float lx, float ly) {
        if (!mIsScaling){
            mImageRect.offset(lx/zoomedWidth,ly/zoomedHeight);
            adjustImageRect(true,true);
        }
    }
    
    public void onLongPress() {
        
    }
    
    /**
     * Records the starting scale and stops any fling before the pinch changes the zoom.
     */
    public void onScaleBegin() {
        mInitialScale = mUserScale;
        mVelx = 0;
        mVely = 0;
        mIsScaling = true;
    }
    
    /**
     * New user scale is the start scale times the detector factor, clamped to 1..10. The crop
     * shrinks or grows by the scale ratio around its current centre. For example, going from scale
     * 2 to 4 turns a 0.5-wide crop into 0.25 wide.
     */
    public void onScale(ScaleGestureDetector detector){
          if (mBitmap != null) {
              float scaleFactor = detector.getScaleFactor();
              float cux = mUserScale;
              float crx = mImageRect.centerX();
              float cry = mImageRect.centerY();
              float wx = mImageRect.width();
              float wy = mImageRect.height();
              mUserScale = mInitialScale * scaleFactor;
              if (mUserScale < 1) {
                  mUserScale = 1;
              } else if (mUserScale > 10) {
                  mUserScale = 10;
              }
              float w = mBitmap.getWidth();
              float h = mBitmap.getHeight();
              zoomedWidth = w * mFitScale * mUserScale;
              zoomedHeight = h * mFitScale * mUserScale;
              float ratio = mUserScale / cux;
              wx /= ratio; 
              wy /= ratio;
              mImageRect.set(crx-wx/2, cry-wy/2, crx+wx/2, cry+wy/2);
              adjustImageRect(true,true);
          }
    }
    
    /**
     * Logs a zoom-in or zoom-out event from the last factor and stamps the end time for the fling
     * guard.
     */
    public void onScaleEnd(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        if (scaleFactor > 1) {
            Utils.insertEventSALog(Constants.SCREEN_MAIN, Constants.FEATURE_ZOOM_IN, "Zoom in");
        } else {
            Utils.insertEventSALog(Constants.SCREEN_MAIN, Constants.FEATURE_ZOOM_OUT, "Zoom out");
        }
        mIsScaling = false;
        mScaleEndTime = System.currentTimeMillis(); 
    }
    
    /**
     * Same centre-preserving resize as onScale, but the ratio multiplies the current scale instead
     * of the pinch start scale.
     */
    public void setZoom(float ratio){
         mVelx = 0;
         mVely = 0;
         if (mBitmap != null) {
             float cux = mUserScale;
             float crx = mImageRect.centerX();
             float cry = mImageRect.centerY();
             float wx = mImageRect.width();
             float wy = mImageRect.height();
             mUserScale *= ratio;
             if (mUserScale < 1) {
                 mUserScale = 1;
             } else if (mUserScale > 10) {
                 mUserScale = 10;
             }
             float w = mBitmap.getWidth();
             float h = mBitmap.getHeight();
             zoomedWidth = w * mFitScale * mUserScale;
             zoomedHeight = h * mFitScale * mUserScale;
             float scaleratio = mUserScale / cux;
             wx /= scaleratio; 
             wy /= scaleratio;
             mImageRect.set(crx-wx/2, cry-wy/2, crx+wx/2, cry+wy/2);
             adjustImageRect(true,true);
         }
    }
    
    /**
     * Speeds of 500 or less per axis are dropped. The sign is flipped because moving the crop left
     * makes the picture appear to move right, following the finger.
     */
    public void onFling(float velocityX, float velocityY){
        
        if(mIsScaling || (System.currentTimeMillis()-mScaleEndTime)<=SCALE_FLING_DELAY){
          return;
        }

        mVelx = (Math.abs(velocityX)>500)?-velocityX:0;
        mVely = (Math.abs(velocityY)>500)?-velocityY:0;
        
        mPreviousUpdate = System.currentTimeMillis();
        update();
    }
    
    public void onTouchDown(){
        mVelx = 0;
        mVely = 0;
    }
    
    /**
     * Called per frame. Velocity decays by elapsed ms times 0.0025, so 16 ms turns -1000 into
     * -960, which moves the crop by -960*0.0075 = -7.2 pixels over zoomedWidth. Speeds under 0.03
     * stop, and the animation step runs every call.
     */
    public void update(){
        if (mVelx != 0 || mVely != 0){
            mVelx -= (System.currentTimeMillis()-mPreviousUpdate)*mDec*mVelx;
            mVely -= (System.currentTimeMillis()-mPreviousUpdate)*mDec*mVely;
        
            if (mVelx==0 && mVely ==0){
                
            } else {
                mPreviousUpdate = System.currentTimeMillis();
                mImageRect.offset(mVelx*mVelocityFactor/zoomedWidth, mVely*mVelocityFactor/zoomedHeight);
                adjustImageRect(true,true);
                
                if (Math.abs(mVelx) < 0.03) mVelx = 0;
                if (Math.abs(mVely) < 0.03) mVely = 0;
            }
        }
        updateAnimation();
    }
    
    /**
     * Recycles the current bitmap and adopts the new one. The fit scale is recomputed before the
     * IDLE layout, so the crop keeps its position instead of being reset.
     */
    public void setBitmap(Bitmap bmp, boolean isRequestRender) {        
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = bmp;
        calcFitScale();
        updateDimensions(IDLE, true, isRequestRender);
        mListener.onDecodeFinished(this,isRequestRender);
    }
    public float getUserScale() {
        return mUserScale;
    }
    
    /**
     * Sets the zoom without recomputing the displayed size; that happens at the next layout or
     * zoom call.
     */
    public void setUserScale(float val) {
        mUserScale = val;
    }
    
    public boolean isAnimating() {
        if (mAnimation != null && mAnimation.isAnimating()){
            return true;
        } else {
            return false;
        }
        
    } 
    
    public CollageAnimation getAnimation() {
        return mAnimation;
    }
    
    public void setAnimation(CollageAnimation ani) {
        mAnimation = ani;
    }
    
    public void clearAnimation() {
        mAnimation = null;
    }
    
    /**
     * Read by decodeImage to decide whether a failed decode restores the previous bitmap.
     */
    public void setReplace(boolean val) {
        isReplace = val;
    }
    public boolean getReplace() {
        return isReplace;
    }
}
