/*
 * A tray entry that is either the add button or an image slot. One of the two init methods
 * inflates the matching layout, sets the view id that later branches test, and attaches
 * DefaultButtonsListener touch handling. An image slot then gets decoded data through
 * setDecodeInfo, which builds a thumbnail, a new ImageData and a HistoryManager whose first states
 * are recorded on a background thread. reloadDecodeInfo instead refreshes the same ImageData and
 * rebuilds the history. Visibility flags for the save notice and the delete button live in fields
 * and are applied by initSaveNoti and initDeleteButton, so they survive re-decodes.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Gui.listener.DefaultButtonsListener;
import com.sec.android.mimage.photoretouching.Interface.HistoryManager;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class TrayButton extends LinearLayout {

    public static final int ADD_BUTTON = 0;
    public static final int TRAY_BUTTON = 1;

    /**
     * Set only by disable() on an image slot and cleared by enable(); while it is true, the
     * setEnabled override drops any request to enable.
     */
    private boolean mIsDisable = false;
    /**
     * Wanted delete button visibility, applied by initDeleteButton whenever the view is refreshed;
     * the image-slot init turns it on.
     */
    private boolean mShowDeletebutton = false;
    private boolean mShowSaveNoti = false;

    private ImageView mButton = null;
    private LinearLayout mSaveNoti = null;
    private LinearLayout mDeleteButton = null;
    private Context mContext = null;

    //data
    private ImageData mImageData = null;
    private HistoryManager mHistoryManager = null;
    private Bitmap mThumbnailBitmap = null;
    /**
     * Position among image slots: the list index minus one, because the add button sits first in
     * the list; stays -1 for the add button.
     */
    private int mIndex = -1;

    public TrayButton(Context context) {
        super(context);
        mContext = context;
    }

    public TrayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TrayButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Sets up the add button. Only the image view is looked up, so mSaveNoti and mDeleteButton
     * stay null and the visibility helpers do nothing on this button; long press is never enabled
     * here.
     */
    public void init(ArrayList<TrayButton> list, final DefaultButtonsListener.DefaultTouchInterface touchFunction) {

        inflate(mContext, R.layout.tray_add_button_layout, this);
        mButton = (ImageView) findViewById(R.id.tray_button);

        this.setOnTouchListener(new DefaultButtonsListener(mContext, list, touchFunction, false));
        this.setFocusable(true);
        this.setId(ADD_BUTTON);
    }

    public void init(ArrayList<TrayButton> list, boolean longPressEnable, final DefaultButtonsListener.DefaultTouchInterface touchFunction, final DefaultButtonsListener.DefaultTouchInterface deleteListener) {

        // The caller must have put this button in the list before this call. With the add button
        // at index 0 and this one appended at 1, mIndex becomes 0; if the button is absent,
        // indexOf gives -1 and mIndex becomes -2.
        mIndex = list.indexOf(this) - 1;
        inflate(mContext, R.layout.tray_button_layout, this);
        mButton = (ImageView) findViewById(R.id.tray_button);
        mSaveNoti = (LinearLayout) findViewById(R.id.tray_save_noti);
        initSaveNoti();

        mDeleteButton = (LinearLayout) findViewById(R.id.tray_delete_button);
        // The delete button starts visible; callers that want it hidden call invisibleDeleteButton
        // afterwards, as TrayLayout's long-press addButton does.
        mShowDeletebutton = true;
        initDeleteButton();
        mDeleteButton.setOnTouchListener(new DefaultButtonsListener(mContext, list, deleteListener, false));

        this.setOnTouchListener(new DefaultButtonsListener(mContext, list, touchFunction, longPressEnable));
        this.setFocusable(true);
        this.setId(TRAY_BUTTON);
    }

    /**
     * First load for a slot. It returns before the history's first original and preview states are
     * recorded, since initHistoryManager does that on its own thread.
     */
    public void setDecodeInfo(PhotoRetouching.DecodeInfo decodeInfo, int decodeFrom) {
        initSaveNoti();
        initDeleteButton();
        initThumbnail(decodeInfo);
        initImageData(decodeInfo, decodeFrom);
        initHistoryManager();
    }

    /**
     * Reuses the existing mImageData, so setDecodeInfo must have run first. The history is then
     * rebuilt synchronously from the refreshed data, discarding earlier history states.
     */
    public void reloadDecodeInfo(PhotoRetouching.DecodeInfo decodeInfo, int decodeFrom) {

        initSaveNoti();
        initDeleteButton();
        initThumbnail(decodeInfo);
        reloadImageData(decodeInfo, decodeFrom);
        resetHistoryManager();
    }

    /**
     * Needs mDeleteButton, so it works only on a button set up by the image-slot init;
     * TrayLayout's loops skip index 0, where the add button sits.
     */
    public void setLongClick(ArrayList<TrayButton> list, final DefaultButtonsListener.DefaultTouchInterface touchFunction, final DefaultButtonsListener.DefaultTouchInterface deleteListener) {

        this.setOnTouchListener(new DefaultButtonsListener(mContext, list, touchFunction, true));
        mDeleteButton.setOnTouchListener(new DefaultButtonsListener(mContext, list, deleteListener, false));
    }

    public void setDisableLongClick(ArrayList<TrayButton> list, final DefaultButtonsListener.DefaultTouchInterface touchFunction, final DefaultButtonsListener.DefaultTouchInterface deleteListener) {

        this.setOnTouchListener(new DefaultButtonsListener(mContext, list, touchFunction, false));
        mDeleteButton.setOnTouchListener(new DefaultButtonsListener(mContext, list, deleteListener, false));
    }

    /**
     * Releases the decode data and the history, and detaches the thumbnail from the image view
     * before recycling it. It also drops the view and context references, so later calls that post
     * to the UI thread skip posting because mContext is null.
     */
    public void destroy() {

        if (mImageData != null) {
            mImageData.destroy();
        }
        mImageData = null;

        if (mHistoryManager != null) {
            mHistoryManager.destroy();
        }
        mHistoryManager = null;

        mContext = null;

        if (mButton != null) {
            mButton.setImageBitmap(null);
        }
        mButton = null;
        mSaveNoti = null;
        mDeleteButton = null;

        mThumbnailBitmap = QuramUtil.recycleBitmap(mThumbnailBitmap);
    }

    public void visibleSaveNoti() {
        mShowSaveNoti = true;
        initSaveNoti();
    }

    public void visibleDeleteButton() {
        mShowDeletebutton = true;
        initDeleteButton();
    }

    public void invisibleSaveNoti() {
        mShowSaveNoti = false;
        initSaveNoti();
    }

    public void invisibleDeleteButton() {
        mShowDeletebutton = false;
        initDeleteButton();
    }

    public boolean getSaveVisiblity() {
        return mShowSaveNoti;
    }

    public ImageData getImageData() {
        return mImageData;
    }

    public Bitmap getIconBitmap() {
        // Returns an immutable ARGB_8888 copy, which the caller can keep after this button
        // recycles its own thumbnail in destroy or on the next decode.
        return mThumbnailBitmap.copy(Config.ARGB_8888, false);
    }

    public HistoryManager getHistoryManager() {
        return mHistoryManager;
    }

    public int getIndexFromTrayButtonList() {
        return mIndex;
    }

    public void disable() {
        QuramUtil.LogD("tray button disabled");

        // The add button gets no disabled flag: it is only dimmed to 60% opacity, mIsDisable stays
        // false, and enable restores full opacity.
        if (this.getId() == ADD_BUTTON) {
            if (mContext != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        ImageView image = (ImageView) findViewById(R.id.tray_button);
                        image.setAlpha(0.6f);
                    }
                });
            }
        } else {
            // Set before posting, so isDisabled reports true at once even though the view changes
            // happen later on the UI thread.
            mIsDisable = true;

            if (mContext != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        setEnabled(false);
                        LinearLayout thumbFrame = (LinearLayout) findViewById(R.id.tray_focus_frame);
                        thumbFrame.setPressed(true);
                    }
                });
            }
        }
    }

    public void enable() {
        // Cleared before setEnabled(true), otherwise the override would ignore the request. Unlike
        // disable, the view updates here run on the calling thread.
        mIsDisable = false;
        this.setEnabled(true);


        if (this.getId() == ADD_BUTTON) {
            ImageView image = (ImageView) findViewById(R.id.tray_button);
            image.setAlpha(1.0f);
        } else {
            LinearLayout thumbFrame = (LinearLayout) findViewById(R.id.tray_focus_frame);
            thumbFrame.setPressed(false);
        }
    }

    /**
     * Enabling is ignored while the button is disabled through {@link #disable()}.
     */
    @Override
    public void setEnabled(boolean enabled) {

        if (enabled) {
            if (!mIsDisable) {
                super.setEnabled(enabled);
            }
        } else {
            super.setEnabled(enabled);
        }
    }

    public boolean isDisabled() {
        return mIsDisable;
    }

    /**
     * Changes visibility directly without touching mShowDeletebutton, so the next initDeleteButton
     * call, for example from setDecodeInfo, restores the flag's state.
     */
    public void setVisibleDeleteButton(int visible) {
        if (mDeleteButton != null) {
            mDeleteButton.setVisibility(visible);
            QuramUtil.LogI("setVisibleDeleteButton true");
        }
    }

    /**
     * The previous thumbnail is recycled once the view shows the new one. A supplied thumbnail is copied as mutable, so this
     * button owns a bitmap that does not depend on decodeInfo. Without one, a thumbnail is drawn
     * from the full image.
     */
    private void initThumbnail(PhotoRetouching.DecodeInfo decodeInfo) {

        final Bitmap oldThumbnail = mThumbnailBitmap;
        if (decodeInfo.thumbnail != null) {
            mThumbnailBitmap = decodeInfo.thumbnail.copy(Config.ARGB_8888, true);
        } else {
            mThumbnailBitmap = makeThumbnail(decodeInfo.image);
        }

        // With no context, no view update is posted, so the old thumbnail is recycled immediately.
        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    if (mButton != null) {
                        mButton.setImageBitmap(mThumbnailBitmap);
                    }
                    QuramUtil.recycleBitmap(oldThumbnail);
                }
            });
        } else {
            QuramUtil.recycleBitmap(oldThumbnail);
        }
    }

    /**
     * Takes the same source-kind branch as initImageData, but writes into the current ImageData
     * object rather than a new one.
     */
    private void reloadImageData(PhotoRetouching.DecodeInfo decodeInfo, int decodeFrom) {
        if (decodeInfo.isUri) {
            mImageData.setDecodedImage(mContext, decodeInfo.image, decodeInfo.uri, decodeFrom);
        } else {
            mImageData.setDecodedImage(mContext, decodeInfo.image, decodeInfo.path, decodeInfo.isCamera, decodeInfo.fileName, decodeFrom);
        }
    }

    private void resetHistoryManager() {
        // Does nothing unless both a history and image data exist. Unlike initHistoryManager, it
        // records the first original and preview states on the calling thread and makes no face
        // detection query.
        if (mHistoryManager != null && mImageData != null) {
            mHistoryManager.destroy();
            mHistoryManager = new HistoryManager(mContext);
            mHistoryManager.initFirstOriginalHistory(mImageData.getOriginalInputData(), mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
            mHistoryManager.initFirstPreviewHistory(mImageData.getPreviewInputBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
        }
    }

    private void initImageData(PhotoRetouching.DecodeInfo decodeInfo, int decodeFrom) {
        mImageData = new ImageData();
        if (decodeInfo.isUri) {
            mImageData.setDecodedImage(mContext, decodeInfo.image, decodeInfo.uri, decodeFrom);
        } else {
            mImageData.setDecodedImage(mContext, decodeInfo.image, decodeInfo.path, decodeInfo.isCamera, decodeInfo.fileName, decodeFrom);
        }
    }

    private void initHistoryManager() {

        mHistoryManager = new HistoryManager(mContext);
        // When isNobleFeature holds, the face detection query runs on the calling thread, on the
        // preview buffer, before the history thread starts.
        if (QuramUtil.isNobleFeature()) {
            mHistoryManager.firstTimeQueryForTheFaceDetection(mImageData.getPreviewInputBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
        }

        // getHistoryManager can hand out this manager before this thread has recorded the first
        // original and preview states.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // With no image data or either buffer missing, there is nothing to record, and
                    // the history is left without first states.
                    if (mImageData == null || mImageData.getPreviewInputBuffer() == null || mImageData.getOriginalInputData() == null) {
                        return;
                    }

                    mHistoryManager.initFirstOriginalHistory(mImageData.getOriginalInputData(), mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
                    mHistoryManager.initFirstPreviewHistory(mImageData.getPreviewInputBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight());

                } catch (NullPointerException e) {
                    // destroy() can null mImageData or mHistoryManager while this thread runs; the
                    // resulting exception is only logged and ends the recording.
                    QuramUtil.LogE("TrayButton - initHistoryManager() : " + e.toString());
                }
            }
        };
        thread.start();
    }

    /**
     * Draws the image into a bitmap of the button's measured size, aligned to the
     * bottom or right edge, and frames it with a black border.
     *
     * @param image
     * @return
     */
    private Bitmap makeThumbnail(Bitmap image) {
        // scale shrinks an image larger than the thumb to fit it and leaves a smaller one unscaled.
        // In a 100x80 thumb, a 60x60 image (ratio 1.0 < 1.25) moves down by 20 so the bottoms meet.
        // A 200x100 image (ratio 2) is halved to 100x50 and fills the width.
        float scale = 1.0f;
        Canvas c;
        Matrix m;
        Bitmap bitmap;
        Paint p;
        int bitmap_w;
        int bitmap_h;
        int w;
        int h;

        // measure(0, 0) passes UNSPECIFIED specs, so the size comes from the inflated layout. A
        // zero measured size makes createBitmap throw. The decode thread calls this, so the view is
        // measured on the UI thread, which may be measuring the tray meanwhile, and waited for.
        FutureTask<int[]> measured = new FutureTask<int[]>(new Callable<int[]>() {
            public int[] call() {
                measure(0, 0);
                return new int[] {getMeasuredWidth(), getMeasuredHeight()};
            }
        });
        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(measured);
        } else {
            measured.run();
        }
        int[] size = {0, 0};
        try {
            // get() blocks until the UI thread has run the measurement. Activity.runOnUiThread
            // runs the task at once when already on the UI thread, so a call from there does not
            // wait forever. On failure, size stays {0, 0}.
            size = measured.get();
        } catch (Exception e) {
            QuramUtil.LogE("TrayButton - makeThumbnail() : " + e.toString());
        }
        int w_thumb = size[0];
        int h_thumb = size[1];

        bitmap = Bitmap.createBitmap(w_thumb, h_thumb, Config.ARGB_8888);
        c = new Canvas(bitmap);
        m = new Matrix();
        p = new Paint();
        p.setFilterBitmap(true);

        bitmap_w = image.getWidth();
        bitmap_h = image.getHeight();

        float view_ratio = (float) w_thumb / h_thumb;
        float bitmap_ratio = (float) bitmap_w / bitmap_h;
        // A view ratio above the bitmap ratio means the image is relatively taller than the thumb,
        // so its height bounds the scale; equal ratios take the width branch.
        if (view_ratio > bitmap_ratio) {
            scale = Math.min(1.0f, (float) h_thumb / bitmap_h);
            // Adding 0.5f rounds the scaled height to the nearest pixel before the bottom offset
            // is computed.
            h = (int) (bitmap_h * scale + 0.5f);
            m.postScale(scale, scale);
            m.postTranslate(0, h_thumb - h);

            c.drawBitmap(image, m, p);
        } else {
            scale = Math.min(1.0f, (float) w_thumb / bitmap_w);
            w = (int) (bitmap_w * scale + 0.5f);
            m.postScale(scale, scale);
            m.postTranslate(w_thumb - w, 0);

            c.drawBitmap(image, m, p);
        }

        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        // The rectangle ends at w_thumb - 1 and h_thumb - 1, so the one-pixel right and bottom
        // edges fall on the last column and row inside the bitmap.
        c.drawRect(0, 0, w_thumb - 1, h_thumb - 1, p);

        return bitmap;
    }

    private void initSaveNoti() {

        if (mSaveNoti != null) {
            if (mShowSaveNoti) {
                mSaveNoti.setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the notice's space, so the button's layout does
                // not change when the notice toggles.
                mSaveNoti.setVisibility(INVISIBLE);
            }
        }
    }

    private void initDeleteButton() {

        if (mDeleteButton != null) {
            if (mShowDeletebutton) {
                mDeleteButton.setVisibility(VISIBLE);
            } else {
                mDeleteButton.setVisibility(INVISIBLE);
            }
        }
    }
}
