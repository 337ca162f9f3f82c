package com.sec.android.mimage.photoretouching.multigrid;

import android.animation.Animator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.view.animation.SineInOut60;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.DialogManager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.CustomSeekBar;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageElement;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageItem;
import com.sec.android.mimage.photoretouching.multigrid.data.DLInfo;
import com.sec.android.mimage.photoretouching.multigrid.ui.CollageAnimation;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageConstants;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CollageManager implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener,
        View.OnTouchListener, ActionBarManager.ActionBarListener {

    private DialogManager mDialogManager;
    private ActionBarManager mActionBarManager;

    private Uri mUri;
    private String savePath;

    private Utils.GSIMLogs gsimLogInstance;

    private ArrayList<CollageItem> mItems;

    // drag
    public boolean mIsDragging = false;
    private boolean mIsDragExiting = false;
    private boolean mIsDragReady = false;
    private CollageItem mDragItem;
    private float[] mCurrentValues;
    private CollageElement mElement;

    private float prevX, prevY, diffX, diffY;

    // seekbar
    private CustomSeekBar mRoundCustomSeek;

    private int mCurrMain = -1;

    private Context mContext;

    public void onDragTouch(MotionEvent ev) {
        // Once a release has started the swap or cancel, later events are ignored until the drag
        // state is reset.
        if (mIsDragExiting) {
            return;
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            // Moves are applied under the element lock, the same lock the swap uses. Position
            // updates therefore never interleave with the swap.
            synchronized (mElement) {
                if (mIsDragReady == false) {
                    return;
                }
                diffX = ev.getX() - prevX;
                diffY = ev.getY() - prevY;
                prevX = ev.getX();
                prevY = ev.getY();
                // Positions are stored as fractions of the element size. A 50-pixel move on a
                // 1000-pixel-wide element adds 0.05.
                mCurrentValues[0] += (float) diffX / mElement.getWidth();
                mCurrentValues[1] += (float) diffY / mElement.getHeight();
                mDragItem.updateDimensions(1, true, true);
                CollageItem dragMoveItem = null;
                for (CollageItem item : mItems) {
                    float x = ev.getX();
                    float y = ev.getY();
                    // Touch coordinates are compared with item bounds offset by the element
                    // origin. Edges are exclusive and the first hit wins. A null result tells the
                    // element that no item is under the finger.
                    if (item != mDragItem && x > mElement.getLeft() + item.getLeft()
                            && x < mElement.getLeft() + item.getLeft() + item.getWidth()
                            && y > mElement.getTop() + item.getTop()
                            && y < mElement.getTop() + item.getTop() + item.getHeight()) {
                        dragMoveItem = item;
                        break;
                    }
                }
                mElement.onDragMove(dragMoveItem);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {

            // Set before any animation starts, so further move events cannot change the dragged
            // item mid-swap.
            mIsDragExiting = true;

            ArrayList<CollageItem> items = mElement.getItems();

            for (CollageItem item : items) {
                float x = ev.getX();
                float y = ev.getY();
                if (item != mDragItem && x > mElement.getLeft() + item.getLeft()
                        && x < mElement.getLeft() + item.getLeft() + item.getWidth()
                        && y > mElement.getTop() + item.getTop()
                        && y < mElement.getTop() + item.getTop() + item.getHeight()) {

                    final CollageItem[] animItems = new CollageItem[] {
                            mDragItem, item
                    };
                    // Clears the drop-target highlight before the swap animations take over.
                    mElement.onDragMove(null);

                    for (int i = 0; i < 2; i++) {
                        CollageItem animItem = animItems[i];
                        float[] itemInfo = animItems[1 - i].getItemInfo();
                        DLInfo dlInfo = animItems[1 - i].getDLInfo();
                        RectF imgRect = animItem.getImageRect();
                        // Each item flies to the other's slot. It starts at 75% of the target size
                        // and margins and grows to full size, keeping its own image offset
                        // throughout.
                        CollageAnimation animation = new CollageAnimation(1,
                                animItem.getAnimValues(),
                                itemInfo[0],
                                itemInfo[1],
                                itemInfo[2] * 0.75f,
                                itemInfo[3] * 0.75f,
                                dlInfo.getMargin(0) * 0.75f,
                                dlInfo.getMargin(1) * 0.75f,
                                dlInfo.getMargin(2) * 0.75f,
                                dlInfo.getMargin(3) * 0.75f,
                                imgRect.left,
                                imgRect.top,
                                itemInfo[0],
                                itemInfo[1],
                                itemInfo[2],
                                itemInfo[3],
                                dlInfo.getMargin(0),
                                dlInfo.getMargin(1),
                                dlInfo.getMargin(2),
                                dlInfo.getMargin(3),
                                imgRect.left,
                                imgRect.top);
                        animation.setDuration(300);
                        animItem.setAnimation(animation);
                        mElement.onAnimating(animItem);
                        animation.setAnimatorListener(new Animator.AnimatorListener() {
                            public void onAnimationStart(Animator animation) {
                                if (item == mElement.getEmptyItem()) {
                                    setAddImageIconVisibility(mContext, View.GONE);
                                }
                                mElement.requestRender();
                            }

                            public void onAnimationRepeat(Animator animation) {
                            }

                            // Both swap animations share this listener logic. Only the first to
                            // end sees mIsDragging set, so the swap, save flag and drag teardown
                            // run once, not twice.
                            public void onAnimationEnd(Animator animation) {
                                if (mIsDragging) {
                                    mIsDragging = false;
                                    synchronized (mElement) {
                                        mElement.swap(mDragItem, item);
                                    }
                                    mElement.setCollageSaved(false);
                                    deInitDrag();
                                    mElement.requestRender();
                                    gsimLogInstance.insertSwapGsimLog();
                                }
                            }

                            public void onAnimationCancel(Animator animation) {
                            }
                        });
                        animation.setInterpolator(new SineInOut60());
                        animation.start();
                    }
                    return;
                }
            }

            // The release landed on no other item, so the drag is abandoned without a swap.
            cancelDrag();
        }
    }

    public synchronized Bitmap getFinalBitmap() {
        float eleWidth = (float) mElement.getWidth();
        float eleHeight = (float) mElement.getHeight();

        // scale the output to about 8 megapixels (2^23 pixels)
        float scale = (float) Math.sqrt(8388608.0f / (eleWidth * eleHeight));
        int saveWidth = Math.round(scale * eleWidth);
        int saveHeight = Math.round(scale * eleHeight);

        Bitmap saveBmp = null;

        // Only a zero-sized element reaches here, since NaN rounds to 0. The caller then gets null
        // and nothing is written.
        if (saveWidth < 1 || saveHeight < 1) {
            return saveBmp;
        }

        saveBmp = Bitmap.createBitmap(saveWidth, saveHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(saveBmp);
        Bitmap bgBmp = mElement.getBGBitmap();
        if (bgBmp != null) {
            int[] tiles = mElement.getBGTiles();
            Bitmap tiledBmp = CollageConstants.getTiledBitmap(bgBmp, tiles[0], tiles[1]);
            canvas.drawBitmap(tiledBmp,
                    new Rect(0, 0, tiledBmp.getWidth(), tiledBmp.getHeight()),
                    new Rect(0, 0, saveBmp.getWidth(), saveBmp.getHeight()), null);
        }

        ArrayList<CollageItem> items = mElement.getItems();
        Rect scrRect = new Rect();
        Rect dstRect = new Rect();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        int index = 0;
        StringBuilder mediaIdList = new StringBuilder();
        StringBuilder cloudIdList = new StringBuilder();
        for (CollageItem item : items) {
            if (null != item.cloudId) {
                cloudIdList.append(item.cloudId);
                // The separator depends on position in the full item list, counting items with no
                // id or no bitmap. index is therefore bumped before the bitmap check below.
                if (index < items.size() - 1) {
                    cloudIdList.append(",");
                }
            }
            if (null != item.mediaId) {
                mediaIdList.append(item.mediaId);
                if (index < items.size() - 1) {
                    mediaIdList.append(",");
                }
            }
            Bitmap itemBmp = item.getBitmap();
            index++;
            // Items with no live bitmap still contribute their ids but draw nothing, leaving the
            // background visible in their slot.
            if (itemBmp == null || itemBmp.isRecycled()) {
                continue;
            }
            RectF imageRect = new RectF(item.getImageRect());
            float itemWidth = item.getWidth();
            float itemHeight = item.getHeight();
            float itemLeft = item.getLeft();
            float itemTop = item.getTop();
            int width = Math.round(saveWidth * itemWidth / eleWidth);
            int height = Math.round(saveHeight * itemHeight / eleHeight);
            if (width <= 0 || height <= 0) {
                continue;
            }
            // scaling
            Bitmap tmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas tmpCanvas = new Canvas(tmp);
            // The image rect holds fractions of the source bitmap. A left of 0.25 on an 800-pixel
            // bitmap starts the crop at pixel 200.
            scrRect.set(Math.round(imageRect.left * itemBmp.getWidth()),
                    Math.round(imageRect.top * itemBmp.getHeight()),
                    Math.round(imageRect.right * itemBmp.getWidth()),
                    Math.round(imageRect.bottom * itemBmp.getHeight()));
            dstRect.set(0, 0, tmp.getWidth(), tmp.getHeight());
            tmpCanvas.drawBitmap(itemBmp, scrRect, dstRect, paint);

            int tmpWidth = tmp.getWidth();
            int tmpHeight = tmp.getHeight();

            // clear the pixels outside the rounded corners
            float roundedness = mElement.getRoundedness();
            // The corner radius is the roundedness fraction of half the shorter side, using
            // integer halving. A 400x300 tile with roundedness 0.2 clears a 30-pixel radius, and
            // roundedness 0 clears nothing.
            float size = roundedness * (tmpWidth > tmpHeight ? tmpHeight / 2 : tmpWidth / 2);
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size - i; j++) {
                    // Clears each pixel outside the circle of radius size centred at (size, size),
                    // mirrored into all four corners. The j bound keeps the scan to the corner
                    // triangle, where such pixels can lie.
                    if ((size - i) * (size - i) + (size - j) * (size - j) > size * size) {
                        tmp.setPixel(i, j, Color.TRANSPARENT);
                        tmp.setPixel(tmpWidth - i - 1, j, Color.TRANSPARENT);
                        tmp.setPixel(i, tmpHeight - 1 - j, Color.TRANSPARENT);
                        tmp.setPixel(tmpWidth - i - 1, tmpHeight - 1 - j, Color.TRANSPARENT);
                    }
                }
            }

            // Item bounds are in element coordinates and are rescaled to the output size the same
            // way as width and height above.
            canvas.drawBitmap(tmp, (long) saveWidth * itemLeft / eleWidth,
                    (long) saveHeight * itemTop / eleHeight, null);

            tmp.recycle();
        }

        String saveFilePath;

        if (checkIfPrivateImageExists()) {
            saveFilePath = CollageUtils.getSaveDirPathForPrivate(mContext, mItems);
        } else {
            saveFilePath = CollageUtils.getSaveDirPath(mItems);
        }

        // An existing directory is used as is. A null path falls back to the default save
        // directory, and a failed mkdirs is only logged.
        if (saveFilePath == null || new File(saveFilePath).exists()) {
            if (saveFilePath == null) {
                File dir = new File(Constants.MOTION_PHOTO_SAVE_DIR);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                saveFilePath = Constants.MOTION_PHOTO_SAVE_DIR;
            }
        } else {
            if (!new File(saveFilePath).mkdirs()) {
                com.sec.android.mimage.spe.util.Utils.logD(saveFilePath + " was not created ");
            }
        }

        // These overrides come after the directory choice above, so they win over private and
        // per-item directories.
        if(Utils.isGraceUX()) {
            File dir = new File(Constants.MOTION_GRACE_PHOTO_SAVE_DIR);
            if(!dir.exists()) {
                dir.mkdirs();
            }
            saveFilePath = Constants.MOTION_GRACE_PHOTO_SAVE_DIR;
        } else if(Utils.isNotSupportFolder(saveFilePath)) {
            File dir = new File(Constants.MOTION_PHOTO_SAVE_DIR);
            if(!dir.exists()) {
                dir.mkdirs();
            }
            saveFilePath = Constants.MOTION_PHOTO_SAVE_DIR;
        }

        // Names have one-second resolution, so two saves within the same second write to the same
        // file.
        savePath = saveFilePath + File.separator + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";

        try {
            FileOutputStream out = new FileOutputStream(savePath);

            saveBmp.compress(Bitmap.CompressFormat.JPEG, 80, out);

            ContentValues values = new ContentValues();

            values.put(MediaStore.MediaColumns.DATA, savePath);
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            values.put(MediaStore.MediaColumns.WIDTH, saveWidth);
            values.put(MediaStore.MediaColumns.HEIGHT, saveHeight);

            // mUri stays null when the insert fails, which skips the scanFile call below.
            mUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mUri));
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (mUri != null) {
            Utils.scanFile(mContext, mUri, savePath, "image/jpg", false, mediaIdList.length() > 0 ? mediaIdList.toString()
                    : null, cloudIdList.length() > 0 ? cloudIdList.toString() : null);
        }
        try {
            final ExifInterface exifInfo = new ExifInterface(savePath);
            final int finalExifRotation = Integer.parseInt(exifInfo.getAttribute(ExifInterface.TAG_ORIENTATION));
            // After the scanner indexes the file, the orientation read above is written back and
            // the file Uri is broadcast again. The connection then closes itself.
            conn = new MediaScannerConnection(mContext, new MediaScannerConnection.MediaScannerConnectionClient() {

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    try {
                        exifInfo.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(finalExifRotation));
                        exifInfo.saveAttributes();

                        File FileSD = new File(path);
                        uri = Uri.fromFile(FileSD);

                        Intent mi = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        mContext.sendBroadcast(mi);

                        conn.disconnect();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMediaScannerConnected() {
                    conn.scanFile(savePath, "image/jpeg");
                }
            });
            conn.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The bitmap is returned even when writing or indexing it failed.
        return saveBmp;
    }

    MediaScannerConnection conn;

    public Uri getUri() {
        return mUri;
    }

    public void setAddImageIconVisibility(Context context, int visibility) {

        // The context must be an Activity that holds the add-icon container.
        FrameLayout addImageIconContainer = (FrameLayout) ((Activity) context).findViewById(R.id.add_collage_icon_container);

        if (Utils.isTalkBackEnabled(mContext)) {
            addImageIconContainer.setContentDescription(CollageUtils.getContenDescriptionButton(context,
                    CollageUtils.getString(context, R.string.add)));
        } else {
            addImageIconContainer.setContentDescription(CollageUtils.getString(context,
                    R.string.add));
        }
        Utils.setHovering(mContext, addImageIconContainer.findViewById(R.id._add_collage_image_icon));
        // Only INVISIBLE disables the container. GONE and VISIBLE leave its enabled state as it
        // was.
        if (visibility == View.INVISIBLE) {
            addImageIconContainer.setEnabled(false);
        }

        addImageIconContainer.setVisibility(visibility);
    }

    public void setAddImageIconTouchListener(View.OnClickListener listnener) {
        FrameLayout addImageIconContainer = (FrameLayout) ((Activity) mContext).findViewById(R.id.add_collage_icon_container);
        registerOnTouchListener(addImageIconContainer);
        addImageIconContainer.setOnClickListener(listnener);
        addImageIconContainer.findViewById(R.id._add_collage_image_icon).setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isClickButtonKey = false;
                // Acts on key release only and consumes just that key. Other keys and the press
                // event pass on.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    onClickPlusLayout();
                    isClickButtonKey = true;
                }
                return isClickButtonKey;
            }
        });

        FrameLayout addImageButtonContainer = (FrameLayout) ((Activity) mContext).findViewById(R.id.main_button_add_ll);
        registerOnTouchListener(addImageButtonContainer);
        addImageButtonContainer.setOnClickListener(listnener);
        // findViewById matches the container itself here, since it carries this id.
        addImageButtonContainer.findViewById(R.id.main_button_add_ll).setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isClickButtonKey = false;
                if (event.getAction() == KeyEvent.ACTION_UP
                        && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    onClickPlusLayout();
                    isClickButtonKey = true;
                }
                return isClickButtonKey;
            }
        });
    }

    public void changeAddImageIconAlignment(RectF drawRect, Context context) {
        if (null != context) {
            int width = (int) drawRect.width();
            int height = (int) drawRect.height();
            int leftMarginIconBackground = (int) drawRect.left;
            int topMarginIconBackground = (int) drawRect.top;

            FrameLayout addImageIconContainer = (FrameLayout) ((Activity) context)
                    .findViewById(R.id.add_collage_icon_container);

            if (Utils.isTalkBackEnabled(mContext)) {
                addImageIconContainer.setContentDescription(CollageUtils.getContenDescriptionButton(context,
                        CollageUtils.getString(context, R.string.add)));
            } else {
                addImageIconContainer.setContentDescription(CollageUtils.getString(context, R.string.add));
            }

            addImageIconContainer.setEnabled(true);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            int viewWidth = Utils.getWindowWidth(context);
            // In RTL the start margin is measured from the window's right edge. A 1080-pixel
            // window with the rect's right at 900 gives a start margin of 180.
            if (isRTL(context)) {
                leftMarginIconBackground = (int) drawRect.right;
                lp.setMarginStart(viewWidth - leftMarginIconBackground);
            } else {
                lp.leftMargin = leftMarginIconBackground;
            }
            lp.topMargin = topMarginIconBackground;
            addImageIconContainer.setLayoutParams(lp);
            addImageIconContainer.setVisibility(View.VISIBLE);
        }
    }

    private static boolean isRTL(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) ? true
                : false;
    }

    public boolean onBackPressed() {

        // Back steps out of one level at a time: an open sub-menu, then the selected item, then
        // the unsaved-collage dialog. The last step shares and finishes.
        if (mCurrMain != -1) {
            Activity activity = (Activity) mContext;
            updateUIOnBackPress(activity);
        } else if (mElement != null && mElement.getSelectedItem() != null) {
            hideModifyPopup();
            mElement.setSelection(null);
        } else if (mElement != null && mElement.isCollageSaved() == false &&  mActionBarManager.isShowSave() == true
                       && mElement.getEmptyItem() == null) {
            mDialogManager.show(10,
                    new DialogManager.DialogListener() {
                        @Override
                        public void onOther(Object data) {
                            shareToGallery(savePath);
                            ((Activity) mContext).finish();

                        }

                        @Override
                        public void onOk() {
                            doSave();
                            shareToGallery(savePath);
                            ((Activity) mContext).finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

        } else if (mElement != null && mElement.getEmptyItem() != null) {
            mDialogManager.show(10,
                    new DialogManager.DialogListener() {
                        @Override
                        public void onOther(Object data) {
                            ((Activity) mContext).finish();
                        }

                        @Override
                        public void onOk() {
                            // Unlike the full-collage dialog, confirming here saves but leaves the
                            // activity open.
                            doSave();

                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else {

            shareToGallery(savePath);
            ((Activity) mContext).finish();
        }
        // Back is always consumed, so the activity finishes only through the paths above.
        return true;
    }

    public void setRoundSeekBarKeyIncrement(float value) {
        if (null != mRoundCustomSeek) {
            // The increment is a fraction of the seek bar maximum, truncated. A maximum of 100
            // with 0.05 steps by 5, and fractions under 0.01 give 0.
            mRoundCustomSeek.setKeyProgressIncrement((int) (mRoundCustomSeek.getMax() * value));
        }
    }

    public void reCreateDialogScreenResolution() {
        if (mDialogManager != null) {
            mDialogManager.onLanguageChanged();
        }
    }

    public void resetCurrMain() {
        mCurrMain = -1;
    }

    public void showMainLayoutFromExecutor() {

        if (mCurrMain == R.id.main_button_background_ll) {
            onClick(R.id.main_button_background_ll);
        }

    }

    public void addImageFromExecutor() {
        // Beyond MAX_GRIDS the request is refused with a toast. Either way a result is sent back
        // to the executor.
        if (mElement.getItemCount() < CollageConstants.MAX_GRIDS) {
            ((MultiGridActivity) mContext).requestNlgWithoutParameters("CollageEditor");
            onClickPlusLayout();
            ((MultiGridActivity) mContext).sendExecutorResponse(BixbyApi.ResponseResults.STATE_SUCCESS);
        } else {
            Toast.makeText(mContext, R.string.maximum_number_of_images_reached, Toast.LENGTH_LONG).show();
            ((MultiGridActivity) mContext).sendExecutorResponse(BixbyApi.ResponseResults.STATE_FAILURE);
        }
    }

    private static class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Touches on the splitter seek bar layout are consumed. Every other view falls through
            // to normal handling.
            if (view != null && view.getId() == R.id.seekbar_layout_collage_spliter) {
                return true;
            }

            return false;
        }
    }

    private static class MyOnGenericMotionListener implements View.OnGenericMotionListener {
        private final HorizontalScrollView horizontalScrollView;

        public MyOnGenericMotionListener(HorizontalScrollView horizontalScrollView) {
            this.horizontalScrollView = horizontalScrollView;
        }

        @Override
        public boolean onGenericMotion(View v, MotionEvent event) {
            // A vertical wheel scrolls the strip horizontally, 100 pixels per unit. A positive
            // value, wheel away from the user, moves the view left. The event is not consumed.
            float scrollAmount = event.getAxisValue(MotionEvent.AXIS_VSCROLL) * 100;

            int currentPosition = horizontalScrollView.getScrollX();
            horizontalScrollView.scrollTo((int) (currentPosition - scrollAmount), 0);

            return false;
        }
    }
}
