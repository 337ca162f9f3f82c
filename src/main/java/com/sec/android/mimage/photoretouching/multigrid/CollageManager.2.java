package com.sec.android.mimage.photoretouching.multigrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageColorPicker;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageElement;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageItem;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageConstants;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Drives the collage screen. It handles the launch selection, picker and PE results, layout style
 * controls and configuration changes, and it also serves as the gesture, touch and action bar
 * listener.
 */
public class CollageManager implements
        ScaleGestureDetector.OnScaleGestureListener,
        GestureDetector.OnGestureListener, View.OnTouchListener, ActionBarManager.ActionBarListener {
    private CollageElement mElement;
    public int mCurrLayout = -1;
    private int mCurrAspect = -1;

    private Context mContext;
    private boolean mNewActivityStarted = false;
    public boolean mPEStarted = false;

    private int inputFileCount = 0;
    private int inputDecodeFileCount = 0;

    private ActionBarManager mActionBarManager;
    private CollageColorPicker mColorPicker;

    /**
     * The index is the current grid count, and the array covers counts 0 to 6 only. Counts 0 and 1
     * are never used here, because a single image always gets an empty grid added, which gives
     * two.
     */
    private int[] listLayout1_X = { -1, -1, R.id.layout_2_2, R.id.layout_3_6,
                                    R.id.layout_4_5, R.id.layout_5_6, 69 };
    private boolean isVideoScreenshot = false;

    private View.OnClickListener plusLayoutListnener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            onClickPlusLayout();
        }
    };

    private float mDensity;
    private CollageItem mItemToEdit;
    private Utils.GSIMLogs gsimLogInstance;

    /**
     * Reads the picked URIs from the launch intent. If there are none and call_from_executor is
     * set, two copies of a fixed test file are used instead. With no extras bundle nothing happens
     * at all; an empty or missing list finishes the activity.
     */
    private void initCollage(Activity activity, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            ArrayList<Uri> selectedItems = extras
                    .getParcelableArrayList("selectedItems");
            if (selectedItems == null
                    && intent.getBooleanExtra("call_from_executor", false)) {
                selectedItems = new ArrayList<Uri>();
                selectedItems.add(Utils.getImageContentUri(activity, new File(
                        "/sdcard/PhotoEditor/TestImage.jpg")));
                selectedItems.add(Utils.getImageContentUri(activity, new File(
                        "/sdcard/PhotoEditor/TestImage.jpg")));
            }
            if (selectedItems != null && selectedItems.size() > 0) {

                // Check whether the picked images are video screenshots
                inputFileCount = selectedItems.size();
                // This flag starts true. The first selected item whose path resolves outside
                // "/VideoScreenShot/" clears it. Paths that resolve to null never clear it, so a
                // selection whose paths all fail to resolve still counts as video screenshots.
                isVideoScreenshot = true;
                String[] grallerypickerPaths = null;
                ArrayList<CollageUtils.ImageMetaData> inputDecodeFileList = new ArrayList<CollageUtils.ImageMetaData>();
                for (int i = 0; i < selectedItems.size(); i++) {
                    String filePath = CollageUtils.getPath(mContext,
                            selectedItems.get(i));
                    if (filePath != null
                            && !filePath.contains("/VideoScreenShot/")) {
                        isVideoScreenshot = false;
                        break;
                    }
                }

                // This is a static flag, so turning it off affects every later use in the process,
                // not just this collage.
                if (isVideoScreenshot && Utils.isEnable1xMode()) {
                    CollageConstants.ENABLE_DL_FEATURE = false;
                }

                for (int i = 0; i < selectedItems.size(); i++) {
                    grallerypickerPaths = Utils.getPathAndId(mContext,
                            selectedItems.get(i));
                    if (grallerypickerPaths != null) {
                        CollageUtils.ImageMetaData metaData = null;

                        // Cloud files keep the picker path as their metadata; local files are
                        // queried through getUriMetaData.
                        if (Utils.isCloudFile(grallerypickerPaths[0])) {
                            metaData = new CollageUtils.ImageMetaData(
                                    selectedItems.get(i), grallerypickerPaths[0]);
                        } else {
                            metaData = CollageUtils.getUriMetaData(mContext,
                                    selectedItems.get(i));
                        }

                        // Items with no path, or whose path ends in "dng" in any case, are dropped
                        // here. inputFileCount keeps the picked total, so the two counters can
                        // differ: 3 picked with 1 DNG gives 3 and 2.
                        if (metaData != null && !isCheckNotSupportFile(metaData.getPath())) {
                            inputDecodeFileList.add(metaData);
                        }
                    }
                }
                inputDecodeFileCount = inputDecodeFileList.size();
                // The decode counter is reset before this batch is added.
                mElement.resetDecodeCount();
                for (CollageUtils.ImageMetaData m : inputDecodeFileList) {
                    mElement.addGrid(m);
                }

                // finish() only schedules teardown and this method does not return. The layout
                // setup below still runs with zero items.
                if (mElement.getItemCount() <= 0) {
                    Log.i("PEDIT_CollageManager",
                            "All image could not be loaded");
                    Toast.makeText(
                            mContext,
                            mContext.getString(R.string.cant_open_file_file_format_not_supported),
                            Toast.LENGTH_LONG).show();
                    activity.finish();
                }

                // A lone image is paired with an empty grid, so a collage always has at least two
                // cells. The empty cell is what carries the add icon.
                if (mElement.getItemCount() == 1) {
                    mElement.addGrid(null);
                }

                int nLaunchedGalleryLayoutStyle = extras.getInt(
                        "layout_number", -1);
                Log.i("PEDIT_CollageManager", "Layout style from  Gallery: " + nLaunchedGalleryLayoutStyle);
                // A layout style from the gallery is honoured only on DreamUX. Elsewhere style 0
                // is forced, and -1 (no style given) is no longer possible.
                if (!Utils.isDreamUX()) {
                    nLaunchedGalleryLayoutStyle = 0;
                }
                setContentDescriptionForlayoutElements(mElement.getItemCount());
                updateUIElements(nLaunchedGalleryLayoutStyle);
                updateLayoutStyle();
                if (activity.findViewById(mCurrLayout) != null) {
                    activity.findViewById(mCurrLayout).requestFocus();
                }

                gsimLogInstance.insertNumberOfImagesLaunchedGsimLog(selectedItems
                        .size());

            } else {
                activity.finish();
            }
        }
    }

    public int getInputFileCount() {
        return inputFileCount;
    }

    public int getInputDecodeFileCount() {
        return inputDecodeFileCount;
    }

    public static void exitLowSDCardMemory(Activity activity) {
        com.sec.android.mimage.spe.util.Utils.showToastShort(activity,
                R.string.alert_dialog_not_enough_mem_unable_launch_app);
        activity.finish();
    }

    public void updateUIElements(int nLaunchedGalleryLayoutStyle) {
        // -1 means no style was requested. Video screenshots in 1x mode get a fixed layout per
        // count; everything else gets a random layout for the count.
        if (nLaunchedGalleryLayoutStyle == -1) {
            if (isVideoScreenshot && Utils.isEnable1xMode()) {
                updateLayout(listLayout1_X[mElement.getItemCount()]);
            } else {
                updateLayout(CollageConstants.getRandomLayout(mContext,
                        mElement.getItemCount()));
            }
        } else {
            updateLayout(CollageConstants.getExtraLayout(mElement.getItemCount(),
                    nLaunchedGalleryLayoutStyle));
        }
        resetBGColor();
        updateUI();
        updateAddImagePosition();
        // The add icon is visible only while an empty grid exists.
        if (mElement.getEmptyItem() == null) {
            setAddImageIconVisibility(mContext, View.GONE);
        } else {
            setAddImageIconVisibility(mContext, View.VISIBLE);
        }
    }

    public void updateRandomBG() {
        // bg_parent must have at least one child, since nextInt(0) throws. Picking background_0_0
        // means a plain colour reset rather than a background image.
        Random rand = new Random(System.currentTimeMillis());
        ViewGroup bgParent = (ViewGroup) ((Activity) mContext).findViewById(R.id.bg_parent);
        int count = bgParent.getChildCount(), id;
        id = bgParent.getChildAt(rand.nextInt(count)).getId();
        if (id == R.id.background_0_0)
            resetBGColor();
        else
            updateBG(id, mCurrAspect, true);
    }

    public void onResume() {
        // If PE was started and its service is still active, resuming restarts PE instead of
        // refreshing this screen. Otherwise both launch flags are cleared.
        if (mPEStarted && Utils.hasPEInstanceSerivceActive()) {
            startAgainPE();
        } else {
            mPEStarted = false;
            mNewActivityStarted = false;
            updateContentDescription();
            if (mActionBarManager != null)
                mActionBarManager.updateContentDescriptionForReturn();
        }
    }

    public void updateAddImagePosition() {
        CollageItem item = mElement.getEmptyItem();
        if (null != item) {
            // The rect is in container coordinates: the element offset plus the item offset. An
            // element at (10,20) with an item at (5,5) sized 100x80 gives (15,25,115,105).
            RectF addImageRectF = new RectF(mElement.getLeft() + item.getLeft(),
                    mElement.getTop() + item.getTop(), (mElement.getLeft()
                            + item.getLeft() + item.getWidth()),
                    (mElement.getTop() + item.getTop() + item.getHeight()));
            Utils.l("CollageManager::updateAddImagePosition" + addImageRectF);
            changeAddImageIconAlignment(addImageRectF, mContext);
        }
    }

    private void pickImageFromGallery(boolean single) {
        Intent i = new Intent("com.samsung.intent.action.MULTIPLE_PICK");
        i.setType("image/*");
        // The user may fill every free slot, plus one more when an empty grid exists, because a
        // picked image can take that empty cell. When the collage is full, or a single pick is
        // asked for, it falls back to a one-image pick under the replace request code.
        if (!single && mElement.getItemCount() < CollageConstants.MAX_GRIDS) {
            int maxPickCount = CollageConstants.MAX_GRIDS - mElement.getItemCount();
            i.putExtra("pick-max-item", maxPickCount
                    + ((mElement.getEmptyItem() == null) ? 0 : 1));
            mNewActivityStarted = true;
            ((Activity) mContext).startActivityForResult(i, 4001);
        } else {
            i.putExtra("pick-max-item", 1);
            mNewActivityStarted = true;
            ((Activity) mContext).startActivityForResult(i, 4002);
        }
    }

    public void updateActionBar() {
        // At MAX_GRIDS items the add button is dimmed and loses its ripple background.
        if (mElement.getItemCount() >= CollageConstants.MAX_GRIDS) {
            ((Activity) mContext).findViewById(R.id.ic_main_button_add).setAlpha(0.3f);
            ((Activity) mContext).findViewById(R.id.ic_main_button_add).setBackground(null);

        } else {
            ((Activity) mContext).findViewById(R.id.ic_main_button_add).setAlpha(1.0f);
            ((Activity) mContext).findViewById(R.id.ic_main_button_add).setBackgroundResource(R.drawable.sub_menu_btn_ripple_background);
        }

        mActionBarManager.enableSave(true);
        // Save and Share via are never shown together; which one appears follows the saved state.
        if (mElement.isCollageSaved()) {
            mActionBarManager.setSaveVisibility(View.GONE);
            mActionBarManager.setShareViaVisibility(View.VISIBLE);
        } else {
            mActionBarManager.setSaveVisibility(View.VISIBLE);
            mActionBarManager.setShareViaVisibility(View.GONE);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The PE result (4003) is handled whatever the result code, since only the presence of the
        // output file decides whether anything changes.
        if (resultCode == Activity.RESULT_OK
                && requestCode != 4003) {
            if (requestCode == 4001) {
                Bundle extras = data.getExtras();
                // The count before adding is kept, so the layout is recomputed only when the grid
                // count actually grew.
                int editCount = mElement.getItemCount();

                if (extras != null) {
                    ArrayList<Uri> selectedItems = extras
                            .getParcelableArrayList("selectedItems");
                    String[] grallerypickerPaths = null;
                    ArrayList<CollageUtils.ImageMetaData> inputDecodeFileList = new ArrayList<CollageUtils.ImageMetaData>();
                    if (selectedItems != null) {
                        inputFileCount = selectedItems.size();
                        if (selectedItems.size() > 0) {
                            for (int i = 0; i < selectedItems.size(); i++) {
                                CollageUtils.ImageMetaData metaData = null;
                                grallerypickerPaths = Utils.getPathAndId(mContext,
                                        selectedItems.get(i));

                                if (Utils.isCloudFile(grallerypickerPaths[0])) {
                                    metaData = new CollageUtils.ImageMetaData(selectedItems.get(i), grallerypickerPaths[0]);
                                } else {
                                    metaData = CollageUtils
                                            .getUriMetaData(mContext, selectedItems.get(i));
                                }

                                if (metaData != null && !isCheckNotSupportFile(metaData.getPath())) {
                                    inputDecodeFileList.add(metaData);

                                }
                            }
                            inputDecodeFileCount = inputDecodeFileList.size();
                            mElement.resetDecodeCount();
                            for (CollageUtils.ImageMetaData m : inputDecodeFileList) {
                                mElement.addGrid(m);
                            }

                            // When nothing picked can be decoded, only a toast is shown. Unlike at
                            // launch, the existing collage stays open.
                            if (inputDecodeFileList.size() == 0) {
                                Toast.makeText(
                                        mContext,
                                        R.string.cant_open_file_file_format_not_supported,
                                        Toast.LENGTH_LONG).show();
                            }

                            // After adding images the add icon is hidden and the collage is marked
                            // unsaved.
                            setAddImageIconVisibility(mContext, View.GONE);
                            mElement.setCollageSaved(false);

                            setContentDescriptionForlayoutElements(mElement.getItemCount());

                            if (editCount < mElement.getItemCount()) {
                                updateLayout(CollageConstants.getCurrentLayout(
                                        mElement.getItemCount(), getCurrentStyle(),
                                        mContext));
                                updateUI();
                            }
                            updateActionBar();
                            mElement.setSelection(null);

                        }

                    }
                    // The logged count is the number picked, including items rejected above.
                    if (selectedItems != null) {
                        gsimLogInstance
                                .insertNumberOfImagesAddedGsimLog(selectedItems
                                        .size());
                        gsimLogInstance.insertLayoutGsimLog(mElement.getItemCount(), 1);
                    }
                }
            } else if (requestCode == 4002) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    ArrayList<Uri> selectedItems = extras
                            .getParcelableArrayList("selectedItems");
                    if (selectedItems != null && selectedItems.size() > 0) {
                        inputFileCount = selectedItems.size();
                        String[] grallerypickerPaths = Utils.getPathAndId(
                                mContext, selectedItems.get(0));

                        CollageUtils.ImageMetaData metaData = null;

                        // check whether path is cloud file
                        if (Utils.isCloudFile(grallerypickerPaths[0])) {
                            metaData = new CollageUtils.ImageMetaData(selectedItems.get(0), grallerypickerPaths[0]);
                        } else {
                            metaData = CollageUtils.getUriMetaData(mContext,
                                            selectedItems.get(0));
                        }

                        // A missing or unsupported pick leaves the selected item unchanged.
                        if ((metaData == null)
                                || (metaData != null && isCheckNotSupportFile(metaData.getPath()))) {
                            Toast.makeText(
                                    mContext,
                                    R.string.cant_open_file_file_format_not_supported,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            mElement.resetDecodeCount();
                            CollageElement.replaceItem(mElement.getSelectedItem(),
                                    metaData);
                            mElement.setCollageSaved(false);
                            updateActionBar();
                        }
                    }

                    // This is logged whenever extras are present, even if no item was replaced.
                    gsimLogInstance.insertPopUpReplaceGsimLog();
                }
            }
        } else if (requestCode == 4003) {

            String outputFilePath = CollageConstants.PE_RESULT_PATH;
            boolean ifDeleted;
            // PE leaves its result at a fixed path. It is decoded into the item being edited and
            // then deleted, so a later return with no new file changes nothing.
            if (new File(outputFilePath).exists()) {
                Bitmap temp = null;
                temp = BitmapFactory.decodeFile(outputFilePath);
                if (mItemToEdit != null) {
                    mItemToEdit.setBitmap(temp, true);
                }
                File f = new File(outputFilePath);
                ifDeleted = f.delete();
                if (ifDeleted) {
                    com.sec.android.mimage.spe.util.Utils.logD("onActivity Result.. file deleted ");
                }

                mElement.setCollageSaved(false);
                updateActionBar();
            }
        } else if (requestCode == 4001
                && resultCode == Activity.RESULT_CANCELED) {
            Activity activity = ((Activity) mContext);
            updateUIOnBackPress(activity);
        }

        // This runs after every result, including cancels and unhandled request codes.
        updateLayoutStyle();
    }

    public void updateLayoutStyle() {
        Activity activity = (Activity) mContext;

        int count = mElement.getItemCount();
        activity.findViewById(R.id.layout_2style).setVisibility(
                (count == 2) ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.layout_3style).setVisibility(
                (count == 3) ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.layout_4style).setVisibility(
                (count == 4) ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.layout_5style).setVisibility(
                (count == 5) ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.layout_6style).setVisibility(
                (count == 6) ? View.VISIBLE : View.GONE);
        updateLayoutStyleButtonsParams();
    }

    /**
     * A null path counts as unsupported. The suffix test has no dot, so "photo.DNG" matches, and
     * so would any name ending in those three letters.
     */
    public static boolean isCheckNotSupportFile(String path) {
        return (path == null || path.toLowerCase().endsWith("dng"));
    }

    public void updateFontScale() {
        mActionBarManager.onOrientationChanged();
        reCreateDialogScreenResolution();
    }

    public void onConfigurationColorPickerChanged() {
         mColorPicker.configurationChanged();
    }

    public void onConfigurationChanged() {
        // The orientation-change flag stays set for the whole relayout and is cleared just before
        // the final render request.
        mElement.setOrientationChange(true);
        float newDensity = mContext.getResources().getDisplayMetrics().density;
        // Margins are rescaled only when the display density changed. updateMargin receives the
        // new and old values before mDensity is overwritten.
        if (newDensity != mDensity) {
            // Margin need to be updated if current device run under different screen.
            mElement.updateMargin(newDensity, mDensity);
            mDensity = newDensity;
        }
        updateAspectRatio(true);
        updateUI();
        updateMainButtonsParams();
        updateLayoutStyleButtonsParams();
        updateModifyPopupParams();
        updateColorPicker();
        if (mElement.getSelectedItem() != null) {
            mElement.getCollageManager().showModifyPopUp();
        }
        setAddImageIconTouchListener(plusLayoutListnener);
        mActionBarManager.onOrientationChanged();
        updateBottomMenuBG();
        updateAddIconSize();
        // The border params are applied 200 ms later, so they land after everything else in this
        // method, including requestRender.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                updateBorderBackgroundLayoutParams();
            }
        }, 200);
        mElement.getCollageManager().updateAddImagePosition();
        mElement.setOrientationChange(false);
        mElement.requestRender();
    }

    public void updateAddIconSize() {
        ImageView mAddImageIcon = (ImageView) ((FrameLayout) ((Activity) mContext).findViewById(R.id.add_collage_icon_container)).findViewById(R.id._add_collage_image_icon);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAddImageIcon
                .getLayoutParams();
        params.height = mContext.getResources().getDimensionPixelSize(R.dimen.collage_add_icon_size);
        params.width = mContext.getResources().getDimensionPixelSize(R.dimen.collage_add_icon_size);
        mAddImageIcon.setImageDrawable(mContext.getDrawable(R.drawable.collage_ic_plus));
        mAddImageIcon.setLayoutParams(params);
    }

    public void updateBottomMenuBG() {
        if (mContext == null) {
            return;
        }
        ImageView mb = (ImageView) ((Activity) mContext).findViewById(R.id.collage_bottom_bg);
        if (mb != null) {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mb.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_bar_collage_bg_color));
            } else {
                mb.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_bar_collage_bg_color));
            }
        }
    }

    /**
     * This centres the middle layout in the space between the return action bar and the bottom
     * bars. Example: bar 100, main 2000, trans 1000, sub 200, border 100 gives 100 + (2000 - 1000
     * - 100 - 200 - 100) / 2 = 400. Integer division drops any odd pixel.
     */
    private int getViewMarginTop(int mainlayoutHeight, int transLayoutHeight) {
        return mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_return_layout_height)
                + (mainlayoutHeight
                          - transLayoutHeight
                          - mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_return_layout_height)
                          - mContext.getResources().getDimensionPixelSize(R.dimen.sub_background_heigh)
                          - mContext.getResources()
                                    .getDimensionPixelSize(R.dimen.collage_border_layout_height)) / 2;
    }

    private void updateColorPicker() {
        final FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) ((Activity) mContext).findViewById(R.id.collage_colorpicker_popup_root)
                .getLayoutParams();
        int orientation = mContext.getResources().getConfiguration()
                .orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the popup clears the sub background, the border layout and its own
            // margin. In landscape it clears only the landscape sub background and its margin.
            layoutparams.bottomMargin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.sub_background_heigh)
                    + mContext.getResources()
                    .getDimensionPixelSize(R.dimen.collage_border_layout_height)
                    + mContext.getResources().getDimensionPixelSize(
                            R.dimen.collage_colorpicker_popup_bottom_margin);
        } else {
            layoutparams
                    .bottomMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.sub_color_background_heigh_land)
                            + mContext
                            .getResources()
                            .getDimensionPixelSize(
                                    R.dimen.collage_colorpicker_popup_bottom_margin);
        }
        ((Activity) mContext).findViewById(R.id.collage_colorpicker_popup_root).setLayoutParams(layoutparams);
    }

    private void updateMainButtonsParams() {
        if (mContext.getResources().getConfiguration().orientation ==
        		Configuration.ORIENTATION_PORTRAIT) {
            Utils.updateViewGroupParams(
                    mContext,
                    R.id.collage_bottom_bg,
                    0,
                    R.dimen.common_bottom_collage_button_height);
        } else {
            Utils.updateViewGroupParams(mContext,
                    R.id.collage_bottom_bg,
                    0,
                    R.dimen.sub_background_heigh_land);
        }
    }

    public void updateLayoutStyleButtonsParams() {
        if (mContext.getResources().getConfiguration().orientation ==
        		Configuration.ORIENTATION_PORTRAIT) {
            Utils.updateLinearLayoutParams(
                    mContext,
                    R.id.layout_random_bg,
                    R.dimen.layout_random_bg_width,
                    R.dimen.common_bottom_collage_button_height,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0,
                    R.dimen.dimen_0);
        } else {
            Utils.updateLinearLayoutParams(
                    mContext,
                    R.id.layout_random_bg,
                    R.dimen.layout_random_bg_width,
                    R.dimen.sub_background_heigh_land,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0,
                    R.dimen.dimen_0);
        }

        if (Utils.isDesktopMode(mContext)) {
            Utils.updateLinearLayoutParams(mContext, R.id.sub_layout,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0,
                    R.dimen.dimen_0);
        } else {
            Utils.updateLinearLayoutParams(mContext, R.id.sub_layout,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0,
                    R.dimen.dimen_0);
        }
        Utils.updateFrameLayoutParams(
                mContext,
                R.id.icon_random_bg,
                R.dimen.icon_random_bg_width,
                R.dimen.icon_random_bg_height,
                R.dimen.icon_random_bg_margin_start,
                R.dimen.dimen_0,
                R.dimen.dimen_0,
                R.dimen.dimen_0);
        Utils.updateFrameLayoutParams(
                mContext,
                R.id.icon_bg_random_bg,
                R.dimen.icon_random_bg_width,
                R.dimen.icon_random_bg_height,
                R.dimen.icon_random_bg_margin_start,
                R.dimen.dimen_0,
                R.dimen.dimen_0,
                R.dimen.dimen_0);
        Utils.updateFrameLayoutParams(
                mContext,
                R.id.sub_button_close_fl,
                R.dimen.sub_button_close_width,
                R.dimen.sub_button_close_height,
                R.dimen.dimen_0,
                R.dimen.sub_button_close_margin_end,
                R.dimen.sub_button_close_margin_bottom,
                R.dimen.dimen_0);
        Utils.updateFrameLayoutParams(
                mContext,
                R.id.sub_button_close,
                R.dimen.sub_button_close_width,
                R.dimen.sub_button_close_height,
                R.dimen.dimen_0,
                R.dimen.dimen_0,
                R.dimen.dimen_0,
                R.dimen.dimen_0);
        Utils.updateFrameLayoutParams(
                mContext,
                R.id.icon_bg_random_close_bg,
                R.dimen.sub_button_close_width,
                R.dimen.sub_button_close_height,
                R.dimen.dimen_0,
                R.dimen.dimen_0,
                R.dimen.dimen_0,
                R.dimen.dimen_0);
        ((ImageView) ((Activity) mContext).findViewById(R.id.icon_bg_random_close_bg))
                .setBackgroundResource(R.drawable.sub_menu_btn_ripple_background);
        // Each style row's buttons are resized whether or not that row is currently visible.
        updateLayoutStyle(R.id.layout_2style);
        updateLayoutStyle(R.id.layout_3style);
        updateLayoutStyle(R.id.layout_4style);
        updateLayoutStyle(R.id.layout_5style);
        updateLayoutStyle(R.id.layout_6style);
        updateSubButtonLayout();
    }
}
