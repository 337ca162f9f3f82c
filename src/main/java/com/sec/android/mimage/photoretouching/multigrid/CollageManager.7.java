package com.sec.android.mimage.photoretouching.multigrid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.CustomSeekBar;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageColorPicker;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageElement;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageItem;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageConstants;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageUtils;

import java.io.File;
import java.util.ArrayList;

public class CollageManager implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener,
        View.OnTouchListener, ActionBarManager.ActionBarListener {

    public int mCurrBgColor = -1;
    public int mCurrLayout = -1;
    private int mCurrBG = -1;
    private int mCurrMain = -1;
    private int mCurrSub = -1;
    private boolean mSaveAfterShuffle = false;
    private boolean mCollageAnimating = false;
    public boolean mIsDragging = false;
    private boolean mIsDragExiting = false;
    private boolean isModifyPopupShown = false;
    private boolean isColorPickerShown = false;
    private boolean isShareAfterSave = false;
    boolean isShuffle = false;
    private boolean isSavedFromExecutor = false;
    private Utils.GSIMLogs gsimLogInstance;
    private float mDensity;

    private String savePath;
    private String mPrivateSaveFolder;

    private View.OnClickListener plusLayoutListnener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            onClickPlusLayout();
        }

    };
    private Context mContext;
    private CollageElement mElement;
    private ArrayList<CollageItem> mItems;
    private CustomSeekBar mMarginCustomSeek;
    private CustomSeekBar mRoundCustomSeek;
    private LinearLayout mBorderFillerLayout;
    private CollageItem mItemToEdit;
    private CollageColorPicker mColorPicker;

    private static class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consume touches on the seek bar container itself
            return v != null && v.getId() == R.id.seekbar_layout_collage_spliter;
        }
    }

    /**
     * Steps run in this order: an empty slot fails, then missing permission fails, then an
     * animation defers the save. Only an unsaved collage is rendered, on a background thread,
     * behind a dialog that cannot be cancelled.
     */
    private void doSave() {
        if (mElement.getEmptyItem() != null) {
            // The count 2 both selects the plural form and fills the number in the message.
            String toast = String.format(mContext.getResources().getQuantityString(R.plurals.add_at_least_pd_images_to_save_collage, 2), 2);
            com.sec.android.mimage.spe.util.Utils.showToastShort(mContext, toast);
            ((MultiGridActivity)mContext).sendExecutorResponseWithNLG(BixbyApi.ResponseResults.STATE_FAILURE, "Save", "Success", "no");
            isShareAfterSave = false;
            return;
        }
        boolean hasPermission = ((MultiGridActivity)mContext).launchPermissionForSaveShare();
        if (!hasPermission) {
            ((MultiGridActivity)mContext).sendExecutorResponse(BixbyApi.ResponseResults.STATE_FAILURE);
            isShareAfterSave = false;
            return;
        }
        // While the collage is animating, the save is only recorded in mSaveAfterShuffle.
        // doShuffle will not shuffle while that flag is set, and any pending share is dropped.
        if (mCollageAnimating) {
            mSaveAfterShuffle = true;
            isShareAfterSave = false;
            return;
        }
        if (!mElement.isCollageSaved()) {
            addSALogCollage();
            // The collage is marked saved before the worker thread starts, so a second save
            // request during rendering takes the else branch and reports success without rendering
            // again.
            mElement.setCollageSaved(true);

            final ProgressDialog dialog = new ProgressDialog(mContext,R.style.PEDialogTheme);
            dialog.setMessage(CollageUtils.getString(mContext, R.string.alert_dialog_please_wait));
            final android.view.Window window = dialog.getWindow();
            window.setGravity(android.view.Gravity.CENTER);
            dialog.show();
            dialog.setCancelable(false);

            Thread t = new Thread() {

                @Override
                public void run() {
                    getFinalBitmap();
                    // Clearing the flag here, on the worker thread, lets shuffle run again once
                    // rendering is finished.
                    mSaveAfterShuffle = false;

                    ((Activity)mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            CharSequence text = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), Utils.getDirFromSavePath(mContext, savePath));
                            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                            ((MultiGridActivity)mContext).sendExecutorResponseWithNLG(BixbyApi.ResponseResults.STATE_SUCCESS, "Save", "Success", "yes");

                            if (dialog != null && dialog.isShowing()) {
                                // The dialog is cancelled only while the activity is alive,
                                // because the save can finish after the activity has started
                                // finishing or been destroyed.
                                if (!((Activity) mContext).isFinishing()
                                        && !((Activity) mContext).isDestroyed()) {
                                    dialog.cancel();
                                }
                            }
                            // Share runs only after the save has completed and the toast is shown,
                            // so it always sees the saved result.
                            if(isShareAfterSave) {
                                doShare();
                                isShareAfterSave = false;
                            }
                        }

                    });
                }

            };
            t.start();
        } else {
            // The collage is already saved, so success is reported without rendering it again.
            mSaveAfterShuffle = false;
            ((MultiGridActivity)mContext).sendExecutorResponseWithNLG(BixbyApi.ResponseResults.STATE_SUCCESS, "Save", "Success", "yes");
        }
    }

    /**
     * The save is routed through the same click handling as the save button, with the flag set
     * first so that path can tell the request came from the executor.
     */
    public void doSaveFromExecutor() {
        isSavedFromExecutor = true;
        onClick(R.id.photoeditor_menu_save);
    }

    /**
     * A null path returns RESULT_CANCELED. Otherwise the content Uri is put into the launching
     * intent under "saved_uri" and returned with RESULT_OK. Both paths finish the activity.
     */
    public void shareToGallery(String path) {
        Log.i("PEDIT_CollageManager", "Returning Intent to Gallery " + (path));
        Activity act = (Activity) mContext;
        if(path == null) {
            act.setResult(Activity.RESULT_CANCELED);
            act.finish();
        } else {
            Uri uri = Utils.getImageContentUri(mContext, new File(path));
            Intent intent = act.getIntent();
            intent.putExtra("saved_uri", uri);
            Log.i("PEDIT_CollageManager", "Setting Result SUCCESS");
            act.setResult(Activity.RESULT_OK, intent);
            act.finish();
        }
    }
    /**
     * Returns true if any item's file path contains the private root as a substring. It returns
     * false when there is no private root or no items.
     */
    public boolean checkIfPrivateImageExists() {
        int i = 0;
        int count = mItems.size();
        String privateRoot = Utils.getPersonalPageRoot(mContext);
        if(privateRoot != null) {
            for(i=0; i<count; i++) {
                if(mItems.get(i).getFilePath() != null && mItems.get(i).getFilePath().contains(privateRoot)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns a relative path, "Private" + File.separator + "DCIM/Photo editor", and also stores
     * "Private" in mPrivateSaveFolder.
     */
    public String getPrivateSaveFolder() {
        mPrivateSaveFolder = "Private";
        return mPrivateSaveFolder + File.separator + "DCIM/Photo editor";
    }

    private void doShuffle() {
        if (!mSaveAfterShuffle) {
            shuffle();
        }
    }

    private void doDelete() {
        if(mElement == null) return;
        mItemToEdit = mElement.getSelectedItem();
        if(mItemToEdit == null) return;
        // A collage with one image, or one that already has an empty slot, cannot lose another
        // image. In that case the selection is cleared and a toast is shown.
        if(mElement.getItemCount() > 1 && mElement.getEmptyItem() == null) {

            // With more than two items the selected item is removed. With exactly two it is turned
            // into the empty placeholder so the layout keeps two slots.
            if (mElement.getItemCount() > 2) {
                mElement.removeItem(mElement.getSelectedItem());
            } else {
                mElement.setEmptyItem(mElement.getSelectedItem());
                // The placeholder gets no image data but keeps the slot's current width and
                // height.
                CollageUtils.ImageMetaData imageMetaData = new CollageUtils.ImageMetaData(null, null, (int) mElement.getSelectedItem().getWidth(),(int)mElement.getSelectedItem().getHeight());
                mElement.getSelectedItem().loadImage(imageMetaData);
                mElement.setSelection(null);
                updateAddImagePosition();
                setAddImageIconVisibility(mContext, View.VISIBLE);
            }
            mElement.setCollageSaved(false);
            // The item count is read after the removal, so the new layout matches the reduced
            // count.
            updateLayout(CollageConstants.getCurrentLayout(mElement.getItemCount(),getCurrentStyle(), mContext));
        } else {
            mElement.setSelection(null);
            String msg = mContext.getResources().getString(R.string.collage_must_have_at_least_1_image);
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }

        // This runs on every path that has a selected item, including when the delete was refused.
        updateLayoutStyle();
    }

    /**
     * The picker is created on first use. The chosen id is stored even if creation fails.
     */
    private void updateColorPickerBG(int id) {
        if (mColorPicker == null) {
            initColorPicker();
        }
        mCurrBgColor = id;
        if (mColorPicker != null) {
            mColorPicker.updateColorOnClick(id);
        }
    }

    private static ColorStateList colorToColorStateList(int color) {
        // A single empty state set matches every view state, so the one color applies in all
        // states.
        int[][] EMPTY = {{}};
        return new ColorStateList(EMPTY, new int[] {color});
    }

    public void initUI() {
        mBorderFillerLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.seekbar_layout_collage_spliter);
        // Touches on the seek bar container are consumed so they do not reach the views beneath
        // it.
        mBorderFillerLayout.setOnTouchListener(new MyOnTouchListener());

        mMarginCustomSeek = (CustomSeekBar) ((Activity) mContext).findViewById(R.id.seekbar_margin);
        mRoundCustomSeek = (CustomSeekBar) ((Activity) mContext).findViewById(R.id.seekbar_roundness);
        mMarginCustomSeek.isCollage = true;
        mRoundCustomSeek.isCollage = true;

        mRoundCustomSeek.setTextVisible(false);

        // Custom tints and titles are applied only when no theme is installed.
        if(!Utils.isThemeInstalled(mContext)) {
            ColorStateList progressBgColor = colorToColorStateList(mContext.getColor(R.color.collage_seekbar_background_tint));
            ColorStateList progressColor = colorToColorStateList(mContext.getColor(R.color.collage_seekbar_scrubber));
            mRoundCustomSeek.semSetThumbTintColor(mContext.getColor(R.color.collage_seekbar_thumb_tint));
            mRoundCustomSeek.setProgressTintList(progressColor);
            mRoundCustomSeek.setProgressBackgroundTintList(progressBgColor);
            mRoundCustomSeek.setBackgroundResource(R.drawable.seekbar_ripple_dark);
            mRoundCustomSeek.setTitle(mContext.getString(R.string.seekbar_layout_collage_roundness));

            mMarginCustomSeek.semSetThumbTintColor(mContext.getColor(R.color.collage_seekbar_thumb_tint));
            mMarginCustomSeek.setProgressTintList(progressColor);
            mMarginCustomSeek.setProgressBackgroundTintList(progressBgColor);
            mMarginCustomSeek.setBackgroundResource(R.drawable.seekbar_ripple_dark);
            mMarginCustomSeek.setTitle(mContext.getString(R.string.seekbar_layout_collage_spacing));
        }

        mRoundCustomSeek.setMax(2500);
        mRoundCustomSeek.setCustomSeekListener(new CustomSeekBar.CustomSeekBarListener() {

            @Override
            public void onStopTrackingTouch() {
            }

            @Override
            public void onStartTrackingTouch() {
            }

            @Override
            public void onSmoothProgressChange(float progress) {
            }

            @Override
            public void onProgressChange(int progress) {
                // An active drag is cancelled before the value is applied, unless the drag is
                // already exiting.
                if (mIsDragging && !mIsDragExiting) {
                    cancelDrag();
                }
                if(mElement != null) {
                    // Roundedness is stored as a fraction of getCustomMax(), so progress 1250 of
                    // 2500 gives 0.5.
                    mElement.setRoundedness(progress * 1.0f / mRoundCustomSeek.getCustomMax());
                    updateActionBar();
                    if (isColorPickerShown || isModifyPopupShown)
                    {
                        hideColorPickerPopup();
                        hideModifyPopup();
                        mElement.setSelection(null);
                    }
                }
                gsimLogInstance.insertBorderGsimLog(1); // roundness changed. 1 = roundness, 0 = margin
            }
        });

        mRoundCustomSeek.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mRoundCustomSeek.setPressed(hasFocus);
            }

        });

        mRoundCustomSeek.setStateProgress((int) (0.0f * mRoundCustomSeek.getCustomMax()));

        // The key increment is a fraction of the element's value range, scaled to the seek bar's
        // max.
        mRoundCustomSeek.setKeyProgressIncrement((int) (mElement.getRoundSeekBarKeyIncrement() * mRoundCustomSeek.getMax()));

        mMarginCustomSeek.setTextVisible(false);
        mMarginCustomSeek.setMax(2500);
        mMarginCustomSeek.setCustomSeekListener(new CustomSeekBar.CustomSeekBarListener() {

            @Override
            public void onStopTrackingTouch() {
            }

            @Override
            public void onStartTrackingTouch() {
            }

            @Override
            public void onSmoothProgressChange(float progress) {}

            @Override
            public void onProgressChange(int progress) {
                if (mIsDragging && !mIsDragExiting) {
                    cancelDrag();
                }

                // The margin is not changed while a drag is still in progress.
                if(!mIsDragging) {
                    // The margin runs from 0 to (int)(25 * density) pixels in proportion to
                    // progress, and the cast truncates the pixel maximum first. For example, at
                    // density 3 the maximum is 75 px, and progress 1250 of 2500 gives 37.5 px.
                    mElement.setMargin((float) (int) (25.0f * mDensity) * progress / mMarginCustomSeek.getCustomMax());
                    updateActionBar();
                    gsimLogInstance.insertBorderGsimLog(0); // margin changed. 1 = roundness, 0 = margin
                    showModifyPopUp();
                    updateAddImagePosition();
                }
                if (isColorPickerShown || isModifyPopupShown)
                {
                    hideColorPickerPopup();
                    hideModifyPopup();
                    if(mElement != null) {
                        mElement.setSelection(null);
                    }
                }
            }

        });
        // The starting margin is 2/25 of the custom range. With a custom max of 2500 that is
        // progress 200, which at density 3 gives 75 * 200 / 2500 = 6 px.
        mMarginCustomSeek.setStateProgress((mRoundCustomSeek.getCustomMax() * 2) / 25);

        mMarginCustomSeek.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mMarginCustomSeek.setPressed(hasFocus);
            }

        });

        // Key increment: smallest progress step that changes the margin by one pixel
        for (int i=0; i<mMarginCustomSeek.getCustomMax(); i++ )  {
            // Integer division makes step climb through 0, 1, 2 and so on. The first i with step 1
            // becomes the key increment: at density 3 that is i = 34, because 75 * 34 / 2500 = 1.
            // If no i gives exactly 1, the increment is left unchanged.
            int step = (int) (25.0f * mDensity) * i / mMarginCustomSeek.getCustomMax();
            if(step == 1) {
                mMarginCustomSeek.setKeyProgressIncrement((int) ((i * 1.0f / mMarginCustomSeek.getCustomMax()) * mMarginCustomSeek.getMax()));
                break;
            }
        }

        initColorPicker();
        setAddImageIconTouchListener(plusLayoutListnener);

        // The first background color is the default selection.
        mCurrBG = R.id.background_colorpicker_color_01;
    }

    private static class MyOnGenericMotionListener implements View.OnGenericMotionListener {

        private final HorizontalScrollView horizontalScrollView;

        public MyOnGenericMotionListener(HorizontalScrollView horizontalScrollView) {
            this.horizontalScrollView = horizontalScrollView;
        }

        @Override
        public boolean onGenericMotion(View v, MotionEvent event) {
            // The vertical wheel axis drives horizontal scrolling at 100 px per unit, and a
            // positive value scrolls left. Returning false leaves the event unconsumed.
            final float scrollX = event.getAxisValue(MotionEvent.AXIS_VSCROLL) * 100;
            final int currentPosition = horizontalScrollView.getScrollX();
            horizontalScrollView.scrollTo((int)(currentPosition - scrollX), 0);
            return false;
        }
    }

    public void initForDesktopMode() {
        final HorizontalScrollView subBackground = (HorizontalScrollView) ((Activity) mContext).findViewById(R.id.sub_background);
        final HorizontalScrollView subStyleLayout = (HorizontalScrollView) ((Activity) mContext).findViewById(R.id.sub_layout);

        // Scrollbars and wheel scrolling are enabled only in desktop mode.
        if (Utils.isDesktopMode(mContext)) {
            subBackground.setScrollbarFadingEnabled(true);
            subBackground.setHorizontalScrollBarEnabled(true);

            subStyleLayout.setScrollbarFadingEnabled(true);
            subStyleLayout.setHorizontalScrollBarEnabled(true);

            subBackground.setOnGenericMotionListener(new MyOnGenericMotionListener(subBackground));
            subStyleLayout.setOnGenericMotionListener(new MyOnGenericMotionListener(subStyleLayout));
        } else {
            subBackground.setScrollbarFadingEnabled(false);
            subBackground.setHorizontalScrollBarEnabled(false);

            subStyleLayout.setScrollbarFadingEnabled(false);
            subStyleLayout.setHorizontalScrollBarEnabled(false);
        }
    }

    private void initColorPicker() {
        if (mColorPicker == null) {
            mColorPicker = new CollageColorPicker(mContext, this);
            mColorPicker.setPickerDefault();
            mColorPicker.setColorPickerCallback(new CollageColorPicker.ColorPickerCallback(){
                @Override
                public boolean setCollageBackgroundColor(int rgb) {
                    // A picked color is applied only while background_0_0 is the current
                    // background choice. The callback returns true either way.
                    if (mCurrBG == R.id.background_0_0) {
                        mElement.updateBGColor(rgb);
                    }
                    return true;
                }
            });
        }
    }

    public void updateUI0(Activity activity) {
        // The background panel and the main buttons are never visible together.
        activity.findViewById(R.id.sub_border_background_root).setVisibility(mCurrMain == R.id.main_button_background_ll ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.mainbuttons_layout).setVisibility(mCurrMain == R.id.main_button_background_ll ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.collage_bottom_bg).setVisibility(mCurrMain != R.id.main_button_background_ll ? View.VISIBLE : View.GONE);
    }

    public static void setClickable(Activity activity, boolean isClickable) {
        activity.findViewById(R.id.main_button_add_ll).setClickable(isClickable);
        activity.findViewById(R.id.main_button_background_ll).setClickable(isClickable);
        activity.findViewById(R.id.add_collage_icon_container).setClickable(isClickable);
    }

    public void updateUIOnBackPress(Activity activity) {
        // Back first closes an open color picker. Only otherwise does it leave the main menu and
        // refresh the UI.
        if (mCurrMain == R.id.main_button_background_ll && mCurrBG == R.id.background_0_0 && isColorPickerShown) {
            hideColorPickerPopup();
        } else {
            mCurrMain = -1;
            updateUI0((Activity) mContext);
            updateUI();
        }
    }

    public void updateUI() {
        Activity activity = (Activity)mContext;
        updateUI0(activity);

        // The previous sub-selection is cleared before a new one is marked.
        if (mCurrSub != -1) {
            activity.findViewById(mCurrSub).setSelected(false);
            mCurrSub = -1;

        }
        if (mCurrMain == -1) {
            int itemCount = mElement.getItemCount();
            // Only the style row that matches the current item count stays visible.
            activity.findViewById(R.id.layout_2style).setVisibility(itemCount == 2 ? View.VISIBLE : View.GONE);
            activity.findViewById(R.id.layout_3style).setVisibility(itemCount == 3 ? View.VISIBLE : View.GONE);
            activity.findViewById(R.id.layout_4style).setVisibility(itemCount == 4 ? View.VISIBLE : View.GONE);
            activity.findViewById(R.id.layout_5style).setVisibility(itemCount == 5 ? View.VISIBLE : View.GONE);
            activity.findViewById(R.id.layout_6style).setVisibility(itemCount == 6 ? View.VISIBLE : View.GONE);
            if (mCurrLayout != -1) {

                if (activity.findViewById(mCurrLayout) != null) {
                    // Already on the desired layout, so no updateLayout() here.
                    if(!isShuffle) {
                        activity.findViewById(mCurrLayout).setSelected(true);
                    }
                } else {
                    // If the current layout has no view for this count, the first layout for the
                    // count is used. Counts outside 2 to 6 fall back to layout_2_1.
                    int resId = R.id.layout_2_1;
                    switch (itemCount) {
                    case 2:
                        resId = R.id.layout_2_1;
                        break;
                    case 3:
                        resId = R.id.layout_3_1;
                        break;
                    case 4:
                        resId = R.id.layout_4_1;
                        break;
                    case 5:
                        resId = R.id.layout_5_1;
                        break;
                    case 6:
                        resId = R.id.layout_6_1;
                        break;
                    }
                    if(!isShuffle)
                        activity.findViewById(resId).setSelected(true);
                    // The element is reset only when the fallback layout differs from the current
                    // one.
                    if (resId != mCurrLayout)
                        mElement.reset();
                    updateLayout(resId);
                }
                // In shuffle mode the random button shows as selected instead of a layout.
                if (isShuffle) {
                   activity.findViewById(R.id.layout_random_bg).setSelected(true);
                } else {
                    activity.findViewById(R.id.layout_random_bg).setSelected(false);

                }
                mCurrSub = mCurrLayout;
            }
        }
        if (mCurrMain == R.id.main_button_background_ll && mCurrBG != -1) {
            if (mCurrBG == R.id.background_0_0 && isColorPickerShown) {
                if (mColorPicker == null) {
                    initColorPicker();
                }
                // The background color is reset to 0 before the picker refreshes its color.
                mCurrBgColor = 0;
                if (mColorPicker != null) {
                    mColorPicker._updateColor();
                }
            } else if(isColorPickerShown) {
                hideColorPickerPopup();
            }
            activity.findViewById(mCurrBG).setSelected(true);
            mCurrSub = mCurrBG;
        }

        // The modify popup is hidden whenever no item is selected.
        if (mElement.getSelectedItem() == null) {
            hideModifyPopup();
        }
    }

    private void hideColorPickerPopup() {
        View view = ((Activity) mContext).findViewById(R.id.collage_colorpicker_popup_root);
        if(view!=null) view.setVisibility(View.GONE);
        isColorPickerShown = false;
    }
    private void showColorPickerPopup() {
        View view = ((Activity) mContext).findViewById(R.id.collage_colorpicker_popup_root);
        if(view!=null) view.setVisibility(View.VISIBLE);
        isColorPickerShown = true;
    }

    public void hideModifyPopup() {
        ((Activity) mContext).findViewById(R.id.modify_popup_layout).setVisibility(View.GONE);
        isModifyPopupShown = false;
    }

    public void showModifyPopUp() {
        Utils.l("CollageManager::showModifyPopUp = " + com.sec.android.mimage.spe.util.Utils.findCaller(new Throwable()));
        CollageItem item = mElement.getSelectedItem();
        if (item != null) {
            Activity act = (Activity) mContext;
            Bitmap bitmap = item.getBitmap();
            View rotate = act.findViewById(R.id.collage_modify_04_rotate);

            if (bitmap != null && (bitmap.getWidth() < 100 || bitmap.getHeight() < 100)) {
                rotate.setAlpha(0.3f);
                rotate.setEnabled(false);
            } else {
                rotate.setAlpha(1.0f);
                rotate.setEnabled(true);
            }

            rotate.setAlpha(1.0f);
            rotate.setEnabled(true);
            isModifyPopupShown = true;
            act.findViewById(R.id.modify_popup_layout).setVisibility(View.VISIBLE);
            // The popup is positioned relative to the selected item.
            setPosition(item, act.findViewById(R.id.modify_popup_root));
        }
    }

}
