/*
 * Shows one image as a thumbnail cell in a tray, with overlays for remove, animated-image play and
 * saved state. The path-based constructor calls init, which resolves a file path and reads the
 * rotation. setPreViewThumbnail then posts a LoadImage decode to the UI thread. If no Uri or path
 * can be resolved, a toast is shown and the hosting Activity is finished. Callers wire clicks
 * through the listener setters, and a failed decode in certain modes fires the hidden
 * failed-decoding listener view. destroy nulls the views and context, so no method that touches
 * them may run afterwards.
 */
package com.sec.android.mimage.photoretouching.menu;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.sec.android.mimage.photoretouching.Mode;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.common.Image;
import com.sec.android.mimage.photoretouching.util.DecodeUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;

import junit.framework.Assert;

public class JTrayPictureItem extends FrameLayout  {
    /**
     * Hidden view that carries the failed-decoding callback; LoadImage triggers it with
     * callOnClick rather than waiting for a user tap.
     */
    private  View mRemoveTrayItemListenerView;
    private ImageView mThumbView;
    private View mIconView;
    private View mPlayIconView; // agif
    private View mSavedIconView;
    private Uri mUri;
    private int mId;
    private int removeBtnId;
    private Context mContext;
    /**
     * Only read in destroy, where it is recycled if still live.
     */
    private Bitmap mThumbnailBitmap = null;
    private String mPath;
    /**
     * Set once by init; unlike mUri it is not replaced by updateImage, so it keeps the Uri the
     * item was created with.
     */
    private Uri mOrgUri;
    private int mOrientation;
    private  boolean isSaved = false;
    private View.OnClickListener mItemListener;
    private View.OnClickListener mItemRemoveListener;

    /**
     * Item and remove-button ids are prefix + seconds since epoch (as int) + idx, e.g. idx 3
     * created at second 1000 gives 0x930000 + 1003.
     */
    public static final int JTRAY_ITEM_ID_PREFIX = 0x930000;
    public static final int JTRAY_REMOVE_BTN_ID_PREFIX = 0x810000;

    private boolean isTrayLoadingFinish = false;
    /**
     * True when init resolved a path; for content URIs getRealPathFromURI later overwrites it with
     * whether the query returned a cursor.
     */
    private boolean isContentCursorExist = false;

    /**
     * Ids and scale type are only assigned when init found a path; otherwise mId and removeBtnId
     * stay 0. The context must be an Activity because init's thumbnail loading casts it to post UI
     * work.
     */
    public JTrayPictureItem(Context context, Uri uri, String path, int idx) {
        super(context);
        inflate(context, R.layout.j_tray_picture_item_skeleton, this);
        mContext = context;
        mThumbView = (ImageView) findViewById(R.id.j_tray_picture_item_skeleton_thumbnail);
        mThumbView.setFocusable(true);
        mRemoveTrayItemListenerView = findViewById(R.id.j_tray_picture_remove_tray_item_listener);
        mIconView = findViewById(R.id.j_tray_picture_item_skeleton_delete_btn);
        mPlayIconView = findViewById(R.id.j_tray_picture_item_skeleton_play_btn); // agif
        mSavedIconView = findViewById(R.id.j_tray_picture_item_skeleton_saved);

        int curtime = (int)(System.currentTimeMillis()/1000);
        init(uri, path);
        if (isContentCursorExist) {
            mId = JTRAY_ITEM_ID_PREFIX + curtime + idx;
            removeBtnId = JTRAY_REMOVE_BTN_ID_PREFIX + curtime + idx;
            mThumbView.setId(mId);
            mIconView.setId(removeBtnId);
            mThumbView.setScaleType(ScaleType.CENTER_CROP);
        }
    }

    /**
     * Click handler for the hidden listener view; a null callback is accepted and clicks are then
     * ignored.
     */
    public void setRemoveItemFailedDecodingClickListener(final RemoveItemFailedDecodingCB removeClickCallback) {
        mRemoveTrayItemListenerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(removeClickCallback != null) {
            		removeClickCallback.removeTrayItemFailedDecoding(JTrayPictureItem.this);
            	}	
            }
        });
    }

    /**
     * Creates an empty cell with no image; ids are computed immediately so getId works at once,
     * while applying them to the views is posted to the UI thread, which also requires an Activity
     * context.
     */
    public JTrayPictureItem(Context context, int idx) {
        super(context);

        inflate(context, R.layout.j_tray_picture_item_skeleton, this);
        mContext = context;

        mThumbView = (ImageView) findViewById(R.id.j_tray_picture_item_skeleton_thumbnail);
        mThumbView.setFocusable(true);
        mRemoveTrayItemListenerView = findViewById(R.id.j_tray_picture_remove_tray_item_listener);
        mIconView = findViewById(R.id.j_tray_picture_item_skeleton_delete_btn);
        mPlayIconView = findViewById(R.id.j_tray_picture_item_skeleton_play_btn); // agif
        mSavedIconView = findViewById(R.id.j_tray_picture_item_skeleton_saved);
        int curtime = (int)(System.currentTimeMillis()/1000);
        mId = (JTRAY_ITEM_ID_PREFIX + curtime + idx);
        removeBtnId = JTRAY_REMOVE_BTN_ID_PREFIX + curtime + idx;
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mThumbView != null) {
                    mThumbView.setFocusable(true);
                    mThumbView.setId(mId );
                    mThumbView.setScaleType(ScaleType.CENTER_CROP);
                }
                if (mIconView != null)
                {
                    mIconView.setId(removeBtnId);
                }
            }
        });
    }

    /**
     * An explicit path wins over the Uri; only when path is null is it looked up from the Uri.
     * isTrayLoadingFinish becomes true once the decode is scheduled, not when the bitmap is shown.
     */
    public void init(Uri uri, String path) {
    	QuramUtil.LogI("init, JTrayPictureItem");
        mUri = uri;
        mOrgUri = uri;
        if (path == null) {
            if (mUri != null) {
                mPath = Image.getRealPathFromURI(uri, mContext);
            }
        } else {
            mPath = path;
        }

        if (mPath == null) {
            isContentCursorExist = false;
        }else {
            isContentCursorExist = true;
            mOrientation = Image.getRotateDegree(mPath);
            setPreViewThumbnail();
            isTrayLoadingFinish = true;
        }
    }

    /**
     * Releases views, context and listeners and recycles the thumbnail bitmap; the item cannot be
     * reused after this.
     */
    public void destroy() {
        mRemoveTrayItemListenerView = null;
        mThumbView = null;
        mIconView =null;
        mPlayIconView =null; // agif
        mSavedIconView =null;
        mUri = null;
        mOrgUri = null;
        mPath = null;
        mContext = null;
        isSaved = false;

        mItemListener = null;
        mItemRemoveListener = null;
        isTrayLoadingFinish = false;

        if(mThumbnailBitmap != null) {
            if(!mThumbnailBitmap.isRecycled() ) {
                mThumbnailBitmap.recycle();
            }
            mThumbnailBitmap = null;
        }
    }

    public boolean isTrayItemLoadingFinished() {
        return isTrayLoadingFinish;
    }

    /**
     * Shows the saved badge for true and removes it from layout (GONE) for false.
     */
    public void setSaved(boolean isSaved) {
        this.isSaved = isSaved;

        if(this.isSaved) {
            mSavedIconView.setVisibility(View.VISIBLE);
        }else {
            mSavedIconView.setVisibility(View.GONE);
        }
    }

    public boolean isSaved() {
        return isSaved;
    }

    /**
     * Overrides View.getId to return mId, which may differ from the framework id until the posted
     * runnable calls setId.
     */
    public int getId() {
        return mId;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public String getIdString() {
        return Integer.toString(mId);
    }

    /**
     * The plain path is used both as the Uri and as the file path. Orientation comes from the
     * first MediaStore row whose DATA matches the path, or 0 when none matches. The thumbnail is
     * then reloaded through the same tag-checked LoadImage path.
     */
    public void updateImage(String path) {
        mUri =  Uri.parse(path);
        mPath = path;
        Uri images = Media.getContentUri("external");

        Cursor cursor=mContext.getContentResolver().query(images, null, Media.DATA + " LIKE ?", new String[] { mPath }, null);

        if(cursor.moveToFirst())
        {
            mOrientation = cursor.getInt(cursor.getColumnIndex(Media.ORIENTATION));
        }
        else
        {
            mOrientation = 0;
        }

        cursor.close();

        setPreViewThumbnail();
    }

    public int getRemoveBtnId() {
        return removeBtnId;
    }


    /**
     * Overrides the FrameLayout method so clicks are attached to the thumbnail view, not to the
     * item itself.
     */
    public void setOnClickListener(OnClickListener listener) {
        mItemListener = listener;
        mThumbView.setOnClickListener(mItemListener);
    }

    public void setRemoveBtnClickListener(OnClickListener listener) {
        mItemRemoveListener = listener;
        mIconView.setOnClickListener(mItemRemoveListener);
    }
    /**
     * Wraps the callback so the receiver gets this item; a null callback makes clicks do nothing.
     */
    public void setRemoveBtnClickListener(final OnRemoveBtnClickCallback removeClickCallback) {
        mIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(removeClickCallback != null) {
                    removeClickCallback.removeCallback(JTrayPictureItem.this);
                }
            }
        });
    }

    /**
     * Both branches post to the UI thread, since AsyncTask.execute and Toast must be called from
     * the main thread. The tag set here is what LoadImage later compares to discard stale results.
     */
    private void setPreViewThumbnail() {

        QuramUtil.LogI("setPreViewThumbnail, JTrayPictureItem");
        final int size = mContext.getResources().getDimensionPixelSize(R.dimen.j_tray_thumnail_size);

        if (mUri == null) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(mContext, R.string.alert_dialog_cannot_open_image, Toast.LENGTH_LONG);
                    toast.show();

                    ((Activity) mContext).finish();
                }
            });
            return;
        }

        // Resolving the path here also updates isContentCursorExist for content URIs.
        final String tempPath = getRealPathFromURI(mUri);

        if (tempPath != null) {
        	QuramUtil.LogI("if(tempPath != null), setPreViewThumbnail");
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mThumbView.setTag(tempPath);
                    mThumbView.setScaleType(ScaleType.CENTER_CROP);
                    new LoadImage(mContext, mThumbView, mUri).execute(size);
                }
            });
        } else {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(mContext, R.string.alert_dialog_cannot_open_image, Toast.LENGTH_LONG);
                    toast.show();

                    ((Activity) mContext).finish();
                }
            });
        }

    }

    /**
     * Decodes the thumbnail off the UI thread; it remembers the view's tag at construction so a
     * result that arrives after the view was pointed at another image is dropped.
     */
    class LoadImage extends AsyncTask<Object, Void, Bitmap> {
        private String path;
        private int size;
        private ImageView imv;
        private Uri currentUri;
        private Context context;

        public LoadImage(Context mContext, ImageView imv, Uri uri) {
            this.imv = imv;
            this.path = imv.getTag().toString();
            this.currentUri = uri;
            context = mContext;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            // The single execute argument is used as both target width and height.
            size = (Integer) params[0];

            Bitmap bitmap;
            try {
                bitmap = resizeImage(context, path, currentUri, size, size);
            } catch (OutOfMemoryError e) {
            	QuramUtil.LogI("catch (OutOfMemoryError e ,doInBackground, JTrayPictureItem");
                bitmap = null;
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            // onPostExecute already runs on the UI thread, so runOnUiThread executes the runnable
            // immediately there.
            if (imv.getTag().toString().equals(path)) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            imv.setImageBitmap(result);
                        } else {
                            QuramUtil.LogI("Decoding Failed, onPostExecute JTrayPictureItem -> finish()");
                            imv.setImageBitmap(null);
                            // Only in modes 2563 and 2564 does a failed decode show the toast and
                            // fire the failed-decoding listener; in other modes the cell simply
                            // stays blank.
                            if( Mode.get() == 2563 || Mode.get() == 2564 ) {
                                QuramUtil.showToast(context, R.string.alert_dialog_cannot_open_image);
                                if( mRemoveTrayItemListenerView != null) {
                                    mRemoveTrayItemListenerView.callOnClick();
                                }
                            }
                        }
                        imv.invalidate();
                    }

                });
            }

        }
    }

    //agif
    public void setAgifMode() {
        // Swaps the remove button for the play icon; the remove button can be shown again with
        // showRemoveButton.
        mIconView.setVisibility(View.GONE);
        mPlayIconView.setVisibility(View.VISIBLE);
    }

    public void goneRemoveButton() {
    	if (mIconView != null)
    	{
    		mIconView.setVisibility(View.GONE);
    	}
    }

    public void showRemoveButton() {
    	if (mIconView != null) {
    		mIconView.setVisibility(View.VISIBLE);
    	}
    }

    public interface OnRemoveBtnClickCallback {
        void removeCallback(JTrayPictureItem item);
    }

    public interface RemoveItemFailedDecodingCB {
        void removeTrayItemFailedDecoding(JTrayPictureItem item);
    }


    /**
     * Returns the thumbnail view's drawing cache; the bitmap belongs to the view and must not be
     * used after destroyThumBitmap.
     */
    public Bitmap getThumBitmap() {

        mThumbView.buildDrawingCache(); //ImageView api

        return mThumbView.getDrawingCache();

    }

    public void destroyThumBitmap() {

        mThumbView.destroyDrawingCache();

    }

    public Uri getUri() {
        return mUri;
    }

    public Uri getOrgUri() {
        return mOrgUri;
    }

    public String getPath() {
        return mPath;
    }

    private String getRealPathFromURI(Uri contentURI) {
    	String resultPath = null;

    	Cursor cursor;

        Assert.assertEquals(false, contentURI == null);

        QuramUtil.LogD("getRealPathFromURI contentURI " + contentURI.toString());
        if (contentURI.toString().startsWith("content://")== true){
        	cursor = mContext.getContentResolver().query(contentURI,  null,    null, null, null);
        }else{
        	if (contentURI != null)
        	{
        		File file = new File(contentURI.getPath());
        		if (file.exists()) {
        			resultPath = file.getAbsolutePath();
        		}
        	}
        	
        	return resultPath;
        }
			
        if ( cursor == null )
        {
            isContentCursorExist = false;
            return resultPath;
        } else {
            if (cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(ImageColumns.DATA);
                resultPath = cursor.getString(idx);
            }
            cursor.close();
            // Set whenever a cursor came back, even if it had no rows and resultPath stayed null.
            isContentCursorExist = true;
        }

        return resultPath;
    }

    /**
     * With a Uri, decoding is delegated to DecodeUtil without cropping, and no rotation is applied
     * here. Without one, the file's bounds are read first, then the image is decoded full size or
     * downsampled and rotated.
     */
    private static Bitmap resizeImage(final Context context, String imagePath, Uri currentUri, int dstW, int dstH) {
    	QuramUtil.LogI("resizeImage, JTrayPictureItem");
        Bitmap reSizedImage = null;

        if (currentUri != null) {
        	QuramUtil.LogI("currentUri != null ,resizeImage, JTrayPictureItem");
            reSizedImage = DecodeUtil.getBitmapFromUri(context.getContentResolver(), currentUri, dstW, dstH, DecodeUtil.DECODE_NOCROP);

            QuramUtil.LogD("devlog, reSizedImage = " + reSizedImage);
        } else {
        	QuramUtil.LogI("currentUri == null ,resizeImage, JTrayPictureItem");
            QuramUtil.LogD("devlog, reSizedImage else");
            BitmapFactory.Options bnd = new BitmapFactory.Options();
            bnd.inJustDecodeBounds = true;

            reSizedImage = null;

            BitmapFactory.decodeFile(imagePath, bnd);

            // outWidth/outHeight of -1 mean the bounds could not be read, so null is returned.
            if ( bnd.outWidth != -1 && bnd.outHeight != -1 ) {
                int width = bnd.outWidth;
                int height = bnd.outHeight;

                if (width <= dstW && height <= dstH)
                    reSizedImage = BitmapFactory.decodeFile(imagePath);
                else {
                    int scale;
                    // The longer side sets the sample size, e.g. 4000x3000 to 200 gives 4000/200 =
                    // 20. Integer division means a 300x250 source gives 1, which is a full-size
                    // decode.
                    if (width > height)
                        scale = width / dstW;
                    else
                        scale = height / dstH;

                    BitmapFactory.Options resample = new BitmapFactory.Options();
                    resample.inSampleSize = scale;
                    reSizedImage = BitmapFactory.decodeFile(imagePath, resample);
                }

                Matrix m = new Matrix();
                int degree = DecodeUtil.getRotateDegree(imagePath);

                boolean isRotateNeeded = false;

                // Only 90, 180 and 270 degrees cause a rotation; any other value leaves the bitmap
                // as decoded.
                if( degree != 0 ) {
                    if( degree == 90) {
                        m.postRotate(degree);
                        isRotateNeeded = true;
                    }else if (degree == 180) {
                        m.postRotate(degree);
                        isRotateNeeded = true;
                    }else if( degree ==270) {
                        m.postRotate(degree);
                        isRotateNeeded = true;
                    }
                }

                if (isRotateNeeded) {
                    Bitmap b = Bitmap.createBitmap(reSizedImage , 0 , 0 ,  reSizedImage .getWidth() , reSizedImage.getHeight(), m, true);
                    // createBitmap may return the same object, so the source is recycled only when
                    // a new bitmap was produced.
                    if (reSizedImage != b) {
                        reSizedImage.recycle();
                        reSizedImage = b;
                    }
                }
            }
        }
        return reSizedImage;
    }

    /**
     * Reflects the most recent path lookup, which can be from init or from a later
     * getRealPathFromURI call.
     */
    public boolean isContentCursorExist() {
        return isContentCursorExist;
    }
}
