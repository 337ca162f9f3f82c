/*
 * Drives a collage editor around a CollageElement, which holds and draws the grid items: images
 * from the launch intent or from picks are filtered and added to it, and the layout strips, border
 * panel, color picker, modify popup, add icon and action bar follow fields such as mCurrLayout,
 * mCurrBG and mCurrMain. Touches enter onTouch and go to DL resizing, drag-and-swap code or the
 * gesture detectors. Clicks converge on onClick(int), which ends by refreshing the views. Saving
 * composes all items in getFinalBitmap on a worker thread, then may share or return the file.
 * initUI must run before the seek bar paths.
 */
package com.sec.android.mimage.photoretouching.multigrid;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManager;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.view.animation.SineInOut60;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.DialogManager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.CustomSeekBar;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageColorPicker;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageElement;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageItem;
import com.sec.android.mimage.photoretouching.multigrid.data.DLInfo;
import com.sec.android.mimage.photoretouching.multigrid.ui.CollageAnimation;
import com.sec.android.mimage.photoretouching.multigrid.ui.GLCollageWidget;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageConstants;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * One object is the scale and gesture listener of its own two detectors, the touch listener of
 * whichever view registers it, and the action bar listener set in the constructor, so every input
 * path reaches the same state fields without extra plumbing.
 */
public class CollageManager implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener,
        View.OnTouchListener, ActionBarManager.ActionBarListener {


    private static final String TAG = "PEDIT_CollageManager";

    /**
     * Logging helper fetched in the constructor. destroy calls onDestroy on it and sets it to
     * null, while the click and seek bar handlers use it without null checks, so those handlers
     * are only expected to run before destroy.
     */
    private Utils.GSIMLogs gsimLogInstance;


    /**
     * Request codes for the add-images pick, the single-image replace pick and the external
     * editor. pickImageFromGallery, startIntentToSPE, startAgainPE and onActivityResult write the
     * same numbers as literals, so a changed value has to be changed in those places too.
     */
    private static final int ADD_REQUEST = 4001;

    private static final int REPLACE_REQUEST = 4002;

    private static final int REQ_CODE_SPE_EDIT = 4003;


    /**
     * Collage model and renderer. It receives this manager through setCollageManager and supplies
     * the items, selection, dimensions, margin, saved flag and render requests that nearly every
     * method here reads or changes.
     */
    private CollageElement mElement;

    /**
     * Item list taken from the element at construction. shuffle and updateLayoutDuringShuffle
     * index it in parallel with the rows of the layout data, onLongPress and onDragTouch hit-test
     * against it, and checkIfPrivateImageExists scans its file paths.
     */
    private ArrayList<CollageItem> mItems;

    /**
     * Item the editor or the delete action works on. doEditImage sets it before launching the
     * editor, and the 4003 branch of onActivityResult loads the edited file back into it, so it
     * must still point at that item when the editor returns.
     */
    private CollageItem mItemToEdit;

    /**
     * Item under drag, set in initDrag and cleared in deInitDrag. cancelDrag and onDragTouch
     * dereference it, so they are only valid while mIsDragging is true.
     */
    private CollageItem mDragItem;

    /**
     * The dragged item's animation value array from getAnimValues. Indices 0 to 3 hold its
     * position and size as fractions of the element, 4 to 7 its four DL margins; onDragTouch moves
     * the item by adding pointer deltas to indices 0 and 1, and cancelDrag animates from these
     * values back to the cell.
     */
    private float[] mCurrentValues;


    private Context mContext;

    /**
     * Display density last applied to the margin. onConfigurationChanged compares it with the
     * current density and asks the element to rescale the margin from the old value to the new one
     * before storing the new one here.
     */
    private float mDensity;

    /**
     * Width available to the collage, set by updateScreenSize from the window or, when the
     * navigation bar hide setting is on, from the GL widget.
     */
    public int widthScreen;

    /**
     * Height used to fit the collage frame. updateScreenSize sets it to the full height, then
     * updateAspectRatio subtracts the action bar and bottom panel heights from it in place, so
     * after a layout pass it holds the free height rather than the window height.
     */
    public int heightScreen;


    /**
     * Color chosen in the picker popup. It is -1 after a pattern or preset color is picked, a
     * swatch id after updateColorPickerBG, and 0 while updateUI re-syncs an open picker;
     * resetBGColor sets it to the first preset color id.
     */
    public int mCurrBgColor = -1;

    /**
     * View id of the selected layout style button, or -1 before the first layout is applied.
     * updateLayout changes it, and getCurrentStyle and shuffle read its position among sibling
     * buttons.
     */
    public int mCurrLayout = -1;

    /**
     * Aspect mode: 1 for a square frame, 2 for a 9:16 frame, and -1 only until the constructor's
     * first updateAspectRatio call. It also picks the _1_1 or _9_16 variant of the layout
     * description strings.
     */
    private int mCurrAspect = -1;

    /**
     * Id of the selected background view: a pattern thumbnail, a preset color, or background_0_0
     * for the custom picker; -1 after resetBGColor. The picker callback applies colors only while
     * this equals background_0_0.
     */
    private int mCurrBG = -1;


    /**
     * Id of the open main panel. Only main_button_background_ll is ever stored; -1 means the main
     * buttons and layout strips are shown. updateUI0 switches panel visibility on it, and back
     * handling closes the panel by resetting it.
     */
    private int mCurrMain = -1;

    /**
     * Id of the sub-option view that updateUI last marked selected, so the next updateUI can clear
     * that mark before selecting the current layout or background.
     */
    private int mCurrSub = -1;


    /**
     * Divider between the two seek bars; initUI gives it MyOnTouchListener so touches landing on
     * it are consumed.
     */
    private LinearLayout mBorderFillerLayout;

    /**
     * Custom color picker, created lazily by initColorPicker and destroyed in destroy; callers
     * null-check it or call initColorPicker first.
     */
    private CollageColorPicker mColorPicker;


    private ActionBarManager mActionBarManager;

    private DialogManager mDialogManager;


    private GestureDetector mGestureDetector;

    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * Last pointer position during a drag. onLongPress seeds it and onDragTouch replaces it after
     * each move; both write it while holding the mElement lock.
     */
    private float prevX, prevY;

    /**
     * Pointer movement in pixels for one move event, computed in onDragTouch before being divided
     * by the element size.
     */
    private float diffX, diffY;

    /**
     * Save requested while a shuffle animation was running. doSave sets it and returns; the
     * animation end handler sees it and calls doSave again once the layout is committed. While it
     * is set doShuffle does nothing, and the save thread clears it.
     */
    private boolean mSaveAfterShuffle = false;

    /**
     * True from the first shuffle animation start until the handler that commits the new layout
     * runs. onClickPlusLayout refuses to open the picker and doSave defers while it is true.
     */
    private boolean mCollageAnimating = false;


    /**
     * True from initDrag until the drag either swaps or finishes cancelling through deInitDrag;
     * onTouch sends every event to onDragTouch while it holds.
     */
    public boolean mIsDragging = false;

    /**
     * Set by onTouch whenever an event goes to DL resizing or drag handling, cleared on events
     * that go to the detectors; onLongPress returns early while it is set.
     */
    private boolean mIgnoreLongPress = false;

    /**
     * Set once the drag has begun to end, by lifting the finger or by cancelDrag. onDragTouch
     * ignores later events, onSingleTapUp does nothing, and onClick and the seek bar listeners
     * don't call cancelDrag a second time.
     */
    private boolean mIsDragExiting = false;

    /**
     * False until the shrink animation from initDrag ends or is cancelled; onDragTouch ignores
     * moves before then so the values being animated are not changed mid-animation.
     */
    private boolean mIsDragReady = false;


    /**
     * Media store URI inserted for the last saved file; set by getFinalBitmap and returned by
     * getUri.
     */
    private Uri mUri;

    /**
     * Full path of the last saved JPEG, set in getFinalBitmap and set to null when the output file
     * can't be created. doShare and the back dialog hand it on, and shareToGallery treats null as
     * a cancelled result.
     */
    private String savePath;


    /**
     * Set just before starting the picker or the editor and cleared in onResume or when the launch
     * throws, so repeated taps can't start a second activity and the modify popup actions are
     * ignored while one is pending.
     */
    private boolean mNewActivityStarted = false;

    /**
     * Set when the editor is launched. onResume relaunches it with startAgainPE if this is still
     * set and the editor's service reports itself active; otherwise onResume clears it.
     */
    public boolean mPEStarted = false;


    private String mPrivateSaveFolder;

    /**
     * Media scanner connection for the most recent save. The callbacks created in getFinalBitmap
     * use this field to scan and then disconnect, so a new save replaces it.
     */
    MediaScannerConnection conn;


    /**
     * Roundness and spacing seek bars, looked up in initUI. updateBorderBackgroundLayoutParams
     * calls updateThumb on both, so it needs initUI to have run first.
     */
    private CustomSeekBar mRoundCustomSeek;

    private CustomSeekBar mMarginCustomSeek;

    /**
     * Flags that mirror whether the modify popup and the color picker popup are open. The show and
     * hide helpers keep them in step with the views, and touch and seek bar handlers read them to
     * decide whether a touch should only close a popup.
     */
    private boolean isModifyPopupShown = false;

    private boolean isColorPickerShown = false;

    /**
     * Number of URIs in the latest launch or add pick, before any are dropped.
     */
    private int inputFileCount = 0;

    /**
     * How many of those URIs were accepted for decoding after dropping unresolved, unreadable and
     * unsupported files.
     */
    private int inputDecodeFileCount = 0;


    /**
     * Layout ids by item count, used by updateUIElements only when every input is a video
     * screenshot and 1x mode is on. Entries for counts 0 and 1 hold -1, and the entry for six
     * items is passed straight to updateLayout, which then stores the layout_6_1 id.
     */
    private int[] listLayout1_X = {-1, -1, R.id.layout_2_2, R.id.layout_3_6, R.id.layout_4_5, R.id.layout_5_6, 69};


    /**
     * True when no resolvable input path lies outside a /VideoScreenShot/ folder; decided in
     * initCollage.
     */
    private boolean isVideoScreenshot = false;

    /**
     * Share waiting on a save: doShare sets it before calling doSave, and the save's UI-thread
     * completion calls doShare again and clears it. Every early return in doSave clears it as
     * well.
     */
    private boolean isShareAfterSave = false;

    /**
     * Set by the back dialog's OK button so the save completion returns the saved file to the
     * caller and finishes; cleared when the save fails.
     */
    private boolean isFinishAfterSave = false;

    /**
     * True from the start of a shuffle until a layout button is tapped. While set, updateUI marks
     * the shuffle button selected instead of a layout button, and a layout tap first redirects any
     * items still animating.
     */
    boolean isShuffle = false;

    /**
     * Marks an onClick that came from doSaveFromExecutor so that call does not cancel a drag;
     * onClick clears it on every call.
     */
    private boolean isSavedFromExecutor = false;


    /**
     * The order matters: the element link and managers come first, then updateAspectRatio(1,
     * false) sets mCurrAspect and the frame size before initCollage, which picks _1_1 strings from
     * mCurrAspect and positions the add icon from those dimensions. Descriptions, hover and sizes
     * are applied afterwards to the views initCollage configured. initCollage may call finish(),
     * and the constructor still completes.
     */
    public CollageManager(CollageElement element, Context context) {
        mElement = element;
        mElement.setCollageManager(this);
        mContext = context;
        mDensity = context.getResources().getDisplayMetrics().density;
        mItems = mElement.getItems();

        mActionBarManager = new ActionBarManager(context, mElement);
        mActionBarManager.setActionBarListener(this);

        mDialogManager = new DialogManager(context);

        Activity activity = (Activity) mContext;
        gsimLogInstance = Utils.GSIMLogs.getInstance(mContext);

        this.updateAspectRatio(1, false);

        initCollage(activity, activity.getIntent());

        // The detectors are created after initCollage; onTouch null-checks them, so events before
        // this point would skip them.
        mGestureDetector = new GestureDetector(context, this);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);

        updateContentDescription();
        updateContentDescriptionForBackgroundLayout();
        setHoveringForUIElements();

        updateMainButtonsParams();
        updateColorPicker();
        updateBottomMenuBG();

        // Records the starting state: aspect code 0, which updateAspectRatio also logs for square,
        // background code 0, and the item count with style 1.
        gsimLogInstance.insertAspectRatioGsimLog(0);
        gsimLogInstance.insertBackgroundGsimLog(0);
        gsimLogInstance.insertLayoutGsimLog(mElement.getItemCount(), 1);
    }


    /**
     * Shared click listener for the add icon and add button. Shuffle animations install null in
     * its place while running and put it back when the layout is committed.
     */
    private View.OnClickListener plusLayoutListnener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onClickPlusLayout();
        }
    };


    /**
     * Clears any selection and the modify popup, then opens the multi-pick only when no other
     * activity is pending, no shuffle animation is running and the collage is below MAX_GRIDS.
     * Reached from the add icon, the add button, key presses on them, a tap on an empty cell and
     * the executor.
     */
    private void onClickPlusLayout() {
        Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_ADD,
                Constants.FEATURE_COLLAGE_ADD_EVENNT_NAME);
        if (mElement != null && mElement.getSelectedItem() != null) {
            mElement.setSelection(null);
        }
        hideModifyPopup();
        if (!mNewActivityStarted && !mCollageAnimating && mElement.getItemCount() < CollageConstants.MAX_GRIDS) {
            pickImageFromGallery(false);
        }
    }


    /**
     * Installs a touch listener that, when the modify popup or color picker is open, closes both,
     * clears the selection and consumes the event, so the first touch on the view only dismisses
     * popups and the view's own click does not fire. With no popup open it returns false and the
     * view handles the touch normally. Null views are skipped.
     */
    private void registerOnTouchListener(View view){
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean onActionBar = false;
                    if (isModifyPopupShown || isColorPickerShown) {
                        hideColorPickerPopup();
                        hideModifyPopup();

                        if (mElement != null) {
                            mElement.setSelection(null);
                        }

                        onActionBar = true;
                    }
                    return onActionBar;
                }
            });
        }
    }


    /**
     * Gives the save, share and close controls that dismiss-first behavior; the add icon and add
     * button receive it in setAddImageIconTouchListener.
     */
    private void registerOnTouchListenerForActionbar(){
        Activity activity = (Activity) mContext;
        registerOnTouchListener(activity.findViewById(R.id.action_bar_save_bg));
        registerOnTouchListener(activity.findViewById(R.id.photoeditor_menu_save));
        registerOnTouchListener(activity.findViewById(R.id.action_bar_share_bg));
        registerOnTouchListener(activity.findViewById(R.id.photoeditor_menu_share));
        registerOnTouchListener(activity.findViewById(R.id.sub_button_close_bg));
    }


    /**
     * Starts a single-image pick from an explicitly named gallery activity, whose class differs
     * before and after Android P, with result code REPLACE_REQUEST. onActivityResult then replaces
     * the selected item, so the selection must survive until the result arrives, which onClick
     * allows for the replace button.
     */
    private void sendGallery(final Context context){
        Intent i = new Intent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            i.setClassName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.Gallery");
        } else {
            i.setClassName("com.sec.android.gallery3d",
                    "com.samsung.android.gallery.app.activity.external.GalleryExternalActivity");
        }
        i.setAction(Intent.ACTION_PICK);
        i.setType("image/*");
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
        try {
            // Set before the launch so a second tap is blocked; reset when no activity matches so
            // the buttons work again.
            mNewActivityStarted = true;
            ((Activity) context).startActivityForResult(i, REPLACE_REQUEST);
        } catch (ActivityNotFoundException e) {
            mNewActivityStarted = false;
            com.sec.android.mimage.spe.util.Utils.logE((e.toString()));
        }
    }



    /**
     * Enables or disables the add button container only; the floating add icon is handled by
     * setAddImageIconVisibility.
     */
    public void setAddEnable(boolean enable) {
        Activity activity = (Activity) mContext;
        activity.findViewById(R.id.main_button_add_ll).setEnabled(enable);
    }


    /*
     * Enables hovering on the collage UI elements (for accessibility)
     */
    private void setHoveringForUIElements() {
        // Collage modify
        Activity activity = (Activity) mContext;
        View v = activity.findViewById(R.id.collage_modify_01_replace);
        Utils.setHovering(mContext, v);
        Utils.setHovering(mContext, activity.findViewById(R.id.collage_modify_02_remove));
        Utils.setHovering(mContext, activity.findViewById(R.id.collage_modify_04_rotate));
        Utils.setHovering(mContext, activity.findViewById(R.id.seekbar_layout_collage_roundness_icon));
        Utils.setHovering(mContext, activity.findViewById(R.id.seekbar_layout_collage_spacing_icon));

        // Collage layout
        Utils.setHovering(mContext, activity.findViewById(R.id.main_button_add_ll));
        Utils.setHovering(mContext, activity.findViewById(R.id.main_button_background_ll));
        Utils.setHovering(mContext, activity.findViewById(R.id.main_button_aspect_ratio_ll));
        Utils.setHovering(mContext, activity.findViewById(R.id.layout_random_bg));

        // Collage Bottom
        Utils.setHovering(mContext, activity.findViewById(R.id.sub_button_close_fl));
    }


    /**
     * Sets descriptions on every style button for the given count. The count is clamped to 2..6
     * and layoutsLength[count - 2] + 1 is the number of buttons: 2 gives layout_2_1..2_6, 3 gives
     * 3_1..3_10, 4 gives 4_1..4_11, 5 gives 5_1..5_11 and 6 gives 6_1..6_8, matching the cases in
     * onClick.
     */
    private void setContentDescriptionForlayoutElements(int numberlayouts) {
        int[] layoutsLength = {5, 9, 10, 10, 7};
        if (numberlayouts > 6) {
            numberlayouts = 6;
        } else if (numberlayouts < 2) {
            numberlayouts = 2;
        }

        for (int i = 1; i <= layoutsLength[numberlayouts - 2] + 1; i++) {

            String nameOfLayout = "layout_" + numberlayouts + "_" + i;
            // getIdentifier returns 0 when no resource has the name, which is what the <= 0 and >
            // 0 checks test; the aspect-specific string is tried first and the plain name is the
            // fallback.
            int resourceId = mContext.getResources().getIdentifier(nameOfLayout, "id", mContext.getPackageName());
            nameOfLayout = "layout_" + numberlayouts + "_" + i + ((mCurrAspect == 1) ? "_1_1" : "_9_16");
            int resourceString = mContext.getResources().getIdentifier(nameOfLayout, "string", mContext.getPackageName());
            if (resourceString <= 0) {
                nameOfLayout = "layout_" + numberlayouts + "_" + i;
                resourceString = mContext.getResources().getIdentifier(nameOfLayout, "string", mContext.getPackageName());
            }

            Activity activity = (Activity) mContext;
            FrameLayout layoutFrame = (FrameLayout) activity.findViewById(resourceId);
            // A button without a view or a name without a string keeps its old description.
            if (layoutFrame != null && resourceString > 0) {
                layoutFrame.setContentDescription(Utils.getContenDescriptionButton(mContext, mContext.getString(resourceString)));
            }
        }
    }


    /**
     * Labels each preset color and pattern thumbnail. With TalkBack on, getContenDescriptionButton
     * adds button wording to the label; otherwise the bare label is used. Every id is looked up
     * without a null check, so each one must exist in the layout.
     */
    private void updateContentDescriptionForBackgroundLayout() {
        Activity activity = (Activity) mContext;
        if (Utils.isTalkBackEnabled(mContext)) {
            View v = activity.findViewById(R.id.background_colorpicker_color_01);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.white)));

            v = activity.findViewById(R.id.background_colorpicker_color_02);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.black)));

            v = activity.findViewById(R.id.background_colorpicker_color_03);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.pink)));

            v = activity.findViewById(R.id.background_colorpicker_color_04);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.sky_blue)));

            v = activity.findViewById(R.id.background_colorpicker_color_05);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.light_green)));

            v = activity.findViewById(R.id.background_colorpicker_color_06);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.light_yellow)));

            v = activity.findViewById(R.id.background_0_0);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.color_picker)));

            v = activity.findViewById(R.id.background_1_1);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.blue_and_pink_lines_on_white_background)));

            v = activity.findViewById(R.id.background_1_4);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.yellow_and_pink_lines_on_white_background)));

            v = activity.findViewById(R.id.background_1_6);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.lines_of_blue_and_red_hexagons_on_black_background)));

            v = activity.findViewById(R.id.background_1_7);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.white_and_dark_blue_up_and_down_angles_on_dark_blue_background)));

            v = activity.findViewById(R.id.background_1_8);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.blue_and_green_diamond_pattern_on_beige_background)));

            v = activity.findViewById(R.id.background_1_12);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.black_diagonal_lines_on_white_background)));

            v = activity.findViewById(R.id.background_2_1);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.white_paper_pattern)));

            v = activity.findViewById(R.id.background_2_3);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.slate_pattern)));

            v = activity.findViewById(R.id.background_2_6);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.light_gray_pattern)));

            v = activity.findViewById(R.id.background_2_7);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.graph_paper_pattern)));

        } else {
            View v = activity.findViewById(R.id.background_colorpicker_color_01);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.white));

            v = activity.findViewById(R.id.background_colorpicker_color_02);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.black));

            v = activity.findViewById(R.id.background_colorpicker_color_03);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.pink));

            v = activity.findViewById(R.id.background_colorpicker_color_04);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.sky_blue));

            v = activity.findViewById(R.id.background_colorpicker_color_05);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.light_green));

            v = activity.findViewById(R.id.background_colorpicker_color_06);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.light_yellow));

            v = activity.findViewById(R.id.background_0_0);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.color_picker));

            v = activity.findViewById(R.id.background_1_1);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.blue_and_pink_lines_on_white_background));

            v = activity.findViewById(R.id.background_1_4);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.yellow_and_pink_lines_on_white_background));

            v = activity.findViewById(R.id.background_1_6);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.lines_of_blue_and_red_hexagons_on_black_background));

            v = activity.findViewById(R.id.background_1_7);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.white_and_dark_blue_up_and_down_angles_on_dark_blue_background));

            v = activity.findViewById(R.id.background_1_8);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.blue_and_green_diamond_pattern_on_beige_background));

            v = activity.findViewById(R.id.background_1_12);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.black_diagonal_lines_on_white_background));

            v = activity.findViewById(R.id.background_2_1);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.white_paper_pattern));

            v = activity.findViewById(R.id.background_2_3);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.slate_pattern));

            v = activity.findViewById(R.id.background_2_6);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.light_gray_pattern));

            v = activity.findViewById(R.id.background_2_7);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.graph_paper_pattern));
        }
    }


    /**
     * Labels the modify popup, main buttons, shuffle and close controls the same two ways. The
     * aspect button describes the ratio it will switch to: square mode (1) gets the 9:16 label and
     * 9:16 mode the square label. Called again after an aspect change and on resume.
     */
    private void updateContentDescription() {
        Activity activity = (Activity) mContext;
        if (Utils.isTalkBackEnabled(mContext)) {
            View v = activity.findViewById(R.id.collage_modify_01_replace);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.collage_popup_replace)));

            v = activity.findViewById(R.id.collage_modify_02_remove);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.delete)));

            v = activity.findViewById(R.id.collage_modify_04_rotate);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.adjustment)));


            v = activity.findViewById(R.id.main_button_add_ll);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.add_image)));

            v = activity.findViewById(R.id.main_button_background_ll);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.border)));

            if (mCurrAspect == 1) {
                v = activity.findViewById(R.id.main_button_aspect_ratio_ll);
                v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.convert_to_nine_by_sixteen_ratio)));
            } else {
                v = activity.findViewById(R.id.main_button_aspect_ratio_ll);
                v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.convert_to_square_ratio)));
            }

            v = activity.findViewById(R.id.layout_random_bg);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.shuffle)));

            v = activity.findViewById(R.id.sub_button_close_fl);
            v.setContentDescription(CollageUtils.getContenDescriptionButton(mContext, CollageUtils.getString(mContext, R.string.close)));

        } else {
            View v = activity.findViewById(R.id.collage_modify_01_replace);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.collage_popup_replace));

            v = activity.findViewById(R.id.collage_modify_02_remove);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.delete));

            v = activity.findViewById(R.id.collage_modify_04_rotate);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.transform_10));

            v = activity.findViewById(R.id.main_button_add_ll);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.add_image));

            v = activity.findViewById(R.id.main_button_background_ll);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.border));

            if (mCurrAspect == 1) {
                v = activity.findViewById(R.id.main_button_aspect_ratio_ll);
                v.setContentDescription(CollageUtils.getString(mContext, R.string.convert_to_nine_by_sixteen_ratio));
            } else {
                v = activity.findViewById(R.id.main_button_aspect_ratio_ll);
                v.setContentDescription(CollageUtils.getString(mContext, R.string.convert_to_square_ratio));
            }

            v = activity.findViewById(R.id.layout_random_bg);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.shuffle));

            v = activity.findViewById(R.id.sub_button_close_fl);
            v.setContentDescription(CollageUtils.getString(mContext, R.string.close));
        }
    }


    /**
     * Hands the menu to ActionBarManager with a touch listener that closes an open panel through
     * updateUIOnBackPress or else clears a selection and its popup, consuming the touch only when
     * one of those happened. The action bar is then refreshed and the dismiss-first listeners
     * attached.
     */
    public void setMenu(Menu menu) {
        mActionBarManager.setCollageMenu(menu, this, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean boImp = false;

                if (mCurrMain != -1) {
                    Activity activity = (Activity) mContext;
                    updateUIOnBackPress(activity);
                    boImp = true;
                } else if (mElement != null && mElement.getSelectedItem() != null) {
                    hideModifyPopup();
                    mElement.setSelection(null);
                    boImp = true;
                }
                return boImp;
            }
        });
        updateActionBar();
        registerOnTouchListenerForActionbar();
        mActionBarManager.updateActionbarLayout();
    }


    /**
     * Loads the launch selection. Each URI is resolved to a path; unresolvable, unreadable or
     * unsupported ones are dropped, the rest become grid items, and a single survivor gets an
     * empty second cell. The layout comes from the layout_number extra or is random, then the
     * style strip for the count is shown and its selected button focused. Nothing happens when the
     * intent has no extras.
     */
    private void initCollage(Activity activity, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            ArrayList<Uri> selectedItems = extras
                    .getParcelableArrayList("selectedItems");
            if (selectedItems == null
                    && intent.getBooleanExtra("call_from_executor", false)) {
                // Executor launches without a selection get two URIs for the same fixed test file,
                // so the collage starts with two cells.
                selectedItems = new ArrayList<Uri>();
                selectedItems.add(Utils.getImageContentUri(activity, new File(
                        "/sdcard/PhotoEditor/TestImage.jpg")));
                selectedItems.add(Utils.getImageContentUri(activity, new File(
                        "/sdcard/PhotoEditor/TestImage.jpg")));
            }
            if (selectedItems != null && selectedItems.size() > 0) {

                // Check whether the picked images are video screenshots
                inputFileCount = selectedItems.size();
                // Start by assuming every input is a video screenshot and clear the flag at the
                // first resolved path outside a /VideoScreenShot/ folder; unresolved paths leave
                // it unchanged, so if none resolve it stays true.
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

                if (isVideoScreenshot && Utils.isEnable1xMode()) {
                    // ENABLE_DL_FEATURE is a static field, so switching it off here holds for the
                    // rest of the process, not just this collage.
                    CollageConstants.ENABLE_DL_FEATURE = false;
                }

                for (int i = 0; i < selectedItems.size(); i++) {
                    grallerypickerPaths = Utils.getPathAndId(mContext,
                            selectedItems.get(i));
                    // A URI whose path and id can't be looked up is skipped without a message.
                    // Cloud files get metadata straight from the URI and path; other files are
                    // queried through getUriMetaData, and null metadata or a path rejected by
                    // isCheckNotSupportFile is dropped.
                    if (grallerypickerPaths != null) {
                        CollageUtils.ImageMetaData metaData = null;

                        if (Utils.isCloudFile(grallerypickerPaths[0])) {
                            metaData = new CollageUtils.ImageMetaData(
                                    selectedItems.get(i), grallerypickerPaths[0]);
                        } else {
                            metaData = CollageUtils.getUriMetaData(mContext,
                                    selectedItems.get(i));
                        }

                        if (metaData != null && !isCheckNotSupportFile(metaData.getPath())) {
                            inputDecodeFileList.add(metaData);
                        }
                    }
                }
                inputDecodeFileCount = inputDecodeFileList.size();
                // resetDecodeCount is called once before adding the batch, the same sequence the
                // add-pick and replace paths use.
                mElement.resetDecodeCount();
                for (CollageUtils.ImageMetaData m : inputDecodeFileList) {
                    mElement.addGrid(m);
                }

                // When nothing could be loaded the user sees a toast and the activity is asked to
                // finish; finish() only schedules closing, so the rest of this method still runs.
                if (mElement.getItemCount() <= 0) {
                    Log.i("PEDIT_CollageManager",
                            "All image could not be loaded");
                    Toast.makeText(
                            mContext,
                            mContext.getString(R.string.cant_open_file_file_format_not_supported),
                            Toast.LENGTH_LONG).show();
                    activity.finish();
                }

                // A single loaded image gets an empty partner cell built from null metadata, which
                // later shows the add icon.
                if (mElement.getItemCount() == 1) {
                    mElement.addGrid(null);
                }

                // layout_number picks a style within the count, and -1, the default, asks for a
                // random layout. When the DreamUX check fails the value becomes 0, which goes to
                // getExtraLayout instead of the random path.
                int nLaunchedGalleryLayoutStyle = extras.getInt(
                        "layout_number", -1);
                Log.i("PEDIT_CollageManager", "Layout style from  Gallery: " + nLaunchedGalleryLayoutStyle);
                if (!Utils.isDreamUX()) {
                    nLaunchedGalleryLayoutStyle = 0;
                }
                setContentDescriptionForlayoutElements(mElement.getItemCount());
                updateUIElements(nLaunchedGalleryLayoutStyle);
                updateLayoutStyle();
                // Focus the selected style button only when mCurrLayout has a view.
                if (activity.findViewById(mCurrLayout) != null) {
                    activity.findViewById(mCurrLayout).requestFocus();
                }

                gsimLogInstance.insertNumberOfImagesLaunchedGsimLog(selectedItems
                        .size());

            } else {
                // Extras without a usable selection close the screen.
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


    /**
     * Shows the low-storage toast and finishes the given activity; being static it needs no
     * manager instance.
     */
    public static void exitLowSDCardMemory(Activity activity) {
        com.sec.android.mimage.spe.util.Utils.showToastShort(activity,
                R.string.alert_dialog_not_enough_mem_unable_launch_app);
        activity.finish();
    }


    /**
     * Chooses the first layout and sets up the screen. -1 means no style was requested: the fixed
     * table serves 1x video screenshots, otherwise a random layout for the count; any other value
     * picks that style through getExtraLayout. The background then resets to the first preset
     * color, the UI refreshes, and the add icon is placed over the empty cell or hidden when there
     * is none.
     */
    public void updateUIElements(int nLaunchedGalleryLayoutStyle) {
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
        if (mElement.getEmptyItem() == null) {
            setAddImageIconVisibility(mContext, View.GONE);
        } else {
            setAddImageIconVisibility(mContext, View.VISIBLE);
        }
    }


    /**
     * Applies a random background by picking one child of bg_parent with a time-seeded Random. The
     * custom-picker entry background_0_0 falls back to the default color instead of opening the
     * picker; any other child is applied as a pattern asynchronously.
     */
    public void updateRandomBG() {
        Random rand = new Random(System.currentTimeMillis());
        ViewGroup bgParent = (ViewGroup) ((Activity) mContext).findViewById(R.id.bg_parent);
        int count = bgParent.getChildCount(), id;
        id = bgParent.getChildAt(rand.nextInt(count)).getId();
        if (id == R.id.background_0_0)
            resetBGColor();
        else
            updateBG(id, mCurrAspect, true);
    }


    /**
     * If the editor was launched and its service is still active, it is reopened. Otherwise both
     * launch flags are cleared, which unblocks the picker and popup actions, and the descriptions
     * are refreshed.
     */
    public void onResume() {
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


    /**
     * Moves the add icon over the empty cell. Item coordinates are relative to the element, so the
     * element origin is added: element at (40, 200) and item at (0, 300) sized 500×300 give the
     * screen rect (40, 500, 540, 800). Nothing happens when no cell is empty.
     */
    public void updateAddImagePosition() {
        CollageItem item = mElement.getEmptyItem();
        if (null != item) {
            RectF addImageRectF = new RectF(mElement.getLeft() + item.getLeft(),
                    mElement.getTop() + item.getTop(), (mElement.getLeft()
                            + item.getLeft() + item.getWidth()),
                    (mElement.getTop() + item.getTop() + item.getHeight()));
            Utils.l("CollageManager::updateAddImagePosition" + addImageRectF);
            changeAddImageIconAlignment(addImageRectF, mContext);
        }
    }


    /**
     * Starts the multi-pick. For adding, the limit is the free grid count plus one when an empty
     * cell exists, because that cell counts toward getItemCount without holding an image: with 3
     * items, one of them empty, the limit is MAX_GRIDS - 3 + 1. The single branch allows one image
     * and uses the replace code 4002.
     */
    private void pickImageFromGallery(boolean single) {
        Intent i = new Intent("com.samsung.intent.action.MULTIPLE_PICK");
        i.setType("image/*");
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


    /**
     * Dims the add button and removes its ripple at MAX_GRIDS, and shows Save while the collage is
     * unsaved or Share once it is saved, never both. Called after most edits so the buttons follow
     * the element's saved flag.
     */
    public void updateActionBar() {
        if (mElement.getItemCount() >= CollageConstants.MAX_GRIDS) {
            ((Activity) mContext).findViewById(R.id.ic_main_button_add).setAlpha(0.3f);
            ((Activity) mContext).findViewById(R.id.ic_main_button_add).setBackground(null);

        } else {
            ((Activity) mContext).findViewById(R.id.ic_main_button_add).setAlpha(1.0f);
            ((Activity) mContext).findViewById(R.id.ic_main_button_add).setBackgroundResource(R.drawable.sub_menu_btn_ripple_background);
        }

        mActionBarManager.enableSave(true);
        if (mElement.isCollageSaved()) {
            mActionBarManager.setSaveVisibility(View.GONE);
            mActionBarManager.setShareViaVisibility(View.VISIBLE);
        } else {
            mActionBarManager.setSaveVisibility(View.VISIBLE);
            mActionBarManager.setShareViaVisibility(View.GONE);
        }
    }


    /**
     * Dispatches picker and editor results. Successful add picks (4001) are filtered like
     * initCollage and appended; successful replace picks (4002) swap the selected item's image;
     * editor returns (4003) are handled whatever the result code by reading the editor's output
     * file; a cancelled add pick closes any open panel. Every path ends by refreshing the style
     * strip visibility.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK
                && requestCode != 4003) {
            if (requestCode == 4001) {
                Bundle extras = data.getExtras();
                // Count before adding, compared afterwards to decide whether the layout must
                // change.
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
                                // As at launch, a pick whose path can't be looked up is left out.
                                if (grallerypickerPaths == null) {
                                    continue;
                                }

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
                            // Same acceptance rule as at launch: only metadata with a supported
                            // path is decoded, and the accepted count is stored.
                            inputDecodeFileCount = inputDecodeFileList.size();
                            mElement.resetDecodeCount();
                            for (CollageUtils.ImageMetaData m : inputDecodeFileList) {
                                mElement.addGrid(m);
                            }

                            if (inputDecodeFileList.size() == 0) {
                                Toast.makeText(
                                        mContext,
                                        R.string.cant_open_file_file_format_not_supported,
                                        Toast.LENGTH_LONG).show();
                            }

                            // The add icon is hidden and the collage marked unsaved, and the style
                            // descriptions are refreshed for the new count.
                            setAddImageIconVisibility(mContext, View.GONE);
                            mElement.setCollageSaved(false);

                            setContentDescriptionForlayoutElements(mElement.getItemCount());

                            // The layout changes only when items were added: getCurrentLayout maps
                            // the new count and the 1-based position of the current style button
                            // to a layout id.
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
                    // The logged count includes every URI returned, rejected ones too.
                    if (selectedItems != null) {
                        gsimLogInstance
                                .insertNumberOfImagesAddedGsimLog(selectedItems
                                        .size());
                        gsimLogInstance.insertLayoutGsimLog(mElement.getItemCount(), 1);
                    }
                }
            } else if (requestCode == 4002) {
                // Only the first returned URI is used. A cloud path builds metadata directly;
                // otherwise the URI is queried even when the path lookup failed, whereas the add
                // path skips such URIs.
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
                        if (grallerypickerPaths != null && Utils.isCloudFile(grallerypickerPaths[0])) {
                            metaData = new CollageUtils.ImageMetaData(selectedItems.get(0), grallerypickerPaths[0]);
                        } else {
                            metaData = CollageUtils.getUriMetaData(mContext,
                                            selectedItems.get(0));
                        }

                        // Missing metadata or an unsupported path leaves the item unchanged and
                        // shows a toast; otherwise the selected item's image is replaced in place
                        // and the collage marked unsaved.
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

                    gsimLogInstance.insertPopUpReplaceGsimLog();
                }
            }
        } else if (requestCode == 4003) {

            // The editor writes its result to PE_RESULT_PATH. The file is decoded into the edited
            // item and then deleted, and startIntentToSPE deletes it before each launch too, so a
            // leftover file from an earlier edit is never applied. No file means no change,
            // whatever the result code.
            String outputFilePath = CollageConstants.PE_RESULT_PATH;
            boolean ifDeleted;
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
            // A cancelled add pick runs the back-style close, shutting the border panel or the
            // picker if open.
            Activity activity = ((Activity) mContext);
            updateUIOnBackPress(activity);
        }

        updateLayoutStyle();
    }


    /**
     * Shows only the style strip for the current count, 2 to 6; any other count hides all five.
     * Button sizes are then reapplied.
     */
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
     * Rejects a null path and any path whose lowercase form ends in dng, such as IMG_0001.DNG.
     * Static so the launch, add and replace paths share one rule.
     */
    public static boolean isCheckNotSupportFile(String path) {
        return (path == null || path.toLowerCase().endsWith("dng"));
    }


    /**
     * Font scale changes rebuild the action bar and the dialogs.
     */
    public void updateFontScale() {
        mActionBarManager.onOrientationChanged();
        reCreateDialogScreenResolution();
    }


    public void onConfigurationColorPickerChanged() {
         mColorPicker.configurationChanged();
    }


    /**
     * Re-lays out everything after a configuration change. The element is flagged as changing
     * orientation throughout; a density change rescales the margin first; the frame is recomputed
     * with orientationChanged set, which skips its render request, and a single requestRender at
     * the end draws the final state. The border panel layout is applied 200 ms later on a Handler.
     */
    public void onConfigurationChanged() {
        mElement.setOrientationChange(true);
        float newDensity = mContext.getResources().getDisplayMetrics().density;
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
        // A selected item gets its modify popup repositioned for the new geometry.
        if (mElement.getSelectedItem() != null) {
            mElement.getCollageManager().showModifyPopUp();
        }
        // Reinstalls plusLayoutListnener on the add icon and button, including after a shuffle had
        // set null there.
        setAddImageIconTouchListener(plusLayoutListnener);
        mActionBarManager.onOrientationChanged();
        updateBottomMenuBG();
        updateAddIconSize();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                updateBorderBackgroundLayoutParams();
            }
        }, 200);
        mElement.getCollageManager().updateAddImagePosition();
        mElement.setOrientationChange(false);
        mElement.requestRender();
    }


    /**
     * Reapplies the add icon's size and drawable from resources, which can resolve differently
     * after a configuration change.
     */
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
     * Top margin that centers a view of height transLayoutHeight in the space between the action
     * bar and the bottom panels: action bar height plus half the leftover. With main 2000, view
     * 600, action bar 150, sub background 200 and border 250 this is 150 + (2000 - 600 - 150 - 200
     * - 250) / 2 = 550.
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


    /**
     * Lifts the picker popup above the bottom panels: in portrait the sub background, border panel
     * and popup margin are added up; in landscape only the landscape color strip height and the
     * popup margin.
     */
    private void updateColorPicker() {
        final FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) ((Activity) mContext).findViewById(R.id.collage_colorpicker_popup_root)
                .getLayoutParams();
        int orientation = mContext.getResources().getConfiguration()
                .orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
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


    /**
     * Sets the bottom bar height from the portrait or landscape dimension.
     */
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


    /**
     * Sizes the shuffle button, style strip container, shuffle and close icons for the
     * orientation, then every style strip and the main button group.
     */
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
        // All five strips are updated, not only the visible one, so a later count change needs no
        // extra pass.
        updateLayoutStyle(R.id.layout_2style);
        updateLayoutStyle(R.id.layout_3style);
        updateLayoutStyle(R.id.layout_4style);
        updateLayoutStyle(R.id.layout_5style);
        updateLayoutStyle(R.id.layout_6style);
        updateSubButtonLayout();
    }


    /**
     * In portrait or on tablets the main buttons form a centered horizontal row above the bottom
     * bar. On phones in landscape they form a vertical column at the end edge, lifted by 0.714 of
     * the height left after the column, bottom panel and action bar: for a 1080 px window with
     * 300, 200 and 150 removed that is (int)(0.714 × 430) = 307.
     */
    public void updateSubButtonLayout(){
        LinearLayout mainButtonlayout = (LinearLayout)((Activity)mContext).findViewById(R.id.collage_sub_buttons_layout_bg);
        LinearLayout.LayoutParams mainButtonLayoutParam = (LinearLayout.LayoutParams)mainButtonlayout.getLayoutParams();
        if ( (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            || Utils.isTabletUI(mContext)){
            Utils.updateLinearLayoutParams(mContext, R.id.main_button_add_ll, R.dimen.main_button_add_width, R.dimen.main_button_add_width,
                    R.dimen.main_button_add_margin_start, R.dimen.main_button_add_margin_left, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateFrameLayoutParams(mContext, R.id.ic_main_button_add, R.dimen.main_button_add_width, R.dimen.main_button_add_width,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateLinearLayoutParams(mContext, R.id.main_button_background_ll, R.dimen.main_button_add_width, R.dimen.main_button_add_width,
                    R.dimen.main_button_add_margin_left, R.dimen.main_button_add_margin_start, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateFrameLayoutParams(mContext, R.id.ic_main_button_background, R.dimen.main_button_add_width, R.dimen.main_button_add_width,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateLinearLayoutParams(mContext, R.id.main_button_aspect_ratio_ll, R.dimen.main_button_add_width, R.dimen.main_button_add_width,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateFrameLayoutParams(mContext, R.id.ic_main_button_aspect_ratio, R.dimen.main_button_add_width, R.dimen.main_button_add_width,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
            mainButtonlayout.setOrientation(LinearLayout.HORIZONTAL);
            mainButtonLayoutParam.gravity = Gravity.CENTER;
            mainButtonLayoutParam.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0));
            mainButtonLayoutParam.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.main_button_add_margin_bottom);

        } else {
            Utils.updateLinearLayoutParams(mContext, R.id.main_button_add_ll, R.dimen.main_button_add_width, R.dimen.main_button_add_width,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.main_button_add_margin_left, R.dimen.main_button_add_margin_start);
            Utils.updateFrameLayoutParams(mContext, R.id.ic_main_button_add, R.dimen.main_button_add_width, R.dimen.main_button_add_width,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateLinearLayoutParams(mContext, R.id.main_button_background_ll, R.dimen.main_button_add_width, R.dimen.main_button_add_width,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.main_button_add_margin_start, R.dimen.main_button_add_margin_left);
            Utils.updateFrameLayoutParams(mContext, R.id.ic_main_button_background, R.dimen.main_button_add_width, R.dimen.main_button_add_width,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateLinearLayoutParams(mContext, R.id.main_button_aspect_ratio_ll, R.dimen.main_button_add_width, R.dimen.main_button_add_width,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateFrameLayoutParams(mContext, R.id.ic_main_button_aspect_ratio, R.dimen.main_button_add_width, R.dimen.main_button_add_width,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
            mainButtonlayout.setOrientation(LinearLayout.VERTICAL);
            mainButtonLayoutParam.gravity = Gravity.END;
            mainButtonLayoutParam.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.main_button_add_margin_bottom));
            mainButtonLayoutParam.bottomMargin = (int)(0.714F * (Utils.getWindowHeight(mContext)
                    - mContext.getResources().getDimensionPixelSize(R.dimen.collage_sub_buttons_layout_bg_width)
                    - mContext.getResources().getDimensionPixelSize(R.dimen.sub_background_heigh_land)
                    - mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_return_layout_height)));
        }
        mainButtonlayout.setLayoutParams(mainButtonLayoutParam);
    }


    /**
     * Spaces the buttons of one style strip: the first has no margins, middle ones a start margin,
     * the last a start and an end margin; a strip with one button takes only the first rule. Each
     * button's first child is its icon and gets the icon size.
     */
    public void updateLayoutStyle(int layoutStyle){
        LinearLayout mainButtonlayout = (LinearLayout)((Activity)mContext).findViewById(layoutStyle);
        final int count = mainButtonlayout.getChildCount();
        for (int index = 0; index < count; index++) {
            FrameLayout layoutItem = (FrameLayout) mainButtonlayout.getChildAt(index);
            int layoutItemId = layoutItem.getId();
            int layoutChildId = layoutItem.getChildAt(0).getId();

            if (index == 0) {
                Utils.updateLinearLayoutParams(mContext, layoutItemId, R.dimen.collage_layout_item_width, R.dimen.collage_layout_item_height,
                        R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
            }
            else if (index < count - 1){
                Utils.updateLinearLayoutParams(mContext, layoutItemId, R.dimen.collage_layout_item_width, R.dimen.collage_layout_item_height,
                        R.dimen.collage_submenu_layout_style_margin_start, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
            }
            else if (index == count - 1){
                Utils.updateLinearLayoutParams(mContext, layoutItemId, R.dimen.collage_layout_item_width, R.dimen.collage_layout_item_height,
                        R.dimen.collage_submenu_layout_style_margin_start, R.dimen.collage_submenu_layout_style_margin_start, R.dimen.dimen_0, R.dimen.dimen_0);
            }
            Utils.updateFrameLayoutParams(mContext, layoutChildId, R.dimen.collage_submenu_icon_width, R.dimen.collage_submenu_icon_height,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
        }
    }


    /**
     * Arranges the border (seek bar) panel and the background strip. Phone portrait stacks the
     * border panel below the strip at full width; otherwise they sit side by side, the border
     * panel fixed-width on landscape tablets and half the window wide elsewhere, with the strip
     * placed at its start. Seek bar rows, icons and thumbnails are then sized for that
     * arrangement.
     */
    public void updateBorderBackgroundLayoutParams() {

        // layout id
        HorizontalScrollView subBackground = (HorizontalScrollView)((Activity)mContext).findViewById(R.id.sub_background);
        LinearLayout subBorder = (LinearLayout)((Activity)mContext).findViewById(R.id.sub_border);

        if ( (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                && !Utils.isTabletUI(mContext)){

            // layout params
            RelativeLayout.LayoutParams relativeLayoutParams;

            // sub border layout
            relativeLayoutParams = (RelativeLayout.LayoutParams) subBorder.getLayoutParams();
            relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.sub_background);
            relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            relativeLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            relativeLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            relativeLayoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0));
            relativeLayoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0));
            relativeLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0);
            relativeLayoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0);
            subBorder.setLayoutParams(relativeLayoutParams);

            // sub background layout
            relativeLayoutParams = (RelativeLayout.LayoutParams) subBackground.getLayoutParams();
            relativeLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            relativeLayoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.sub_background_heigh);
            // addRule with 0 removes the START_OF rule set by the side-by-side branch, so
            // returning to portrait doesn't keep the strip beside the panel.
            relativeLayoutParams.addRule(RelativeLayout.START_OF, 0);
            subBackground.setLayoutParams(relativeLayoutParams);

            // sub border layout
            Utils.updateLinearLayoutParams(mContext, R.id.seekbar_layout_collage_bg, RelativeLayout.LayoutParams.WRAP_CONTENT, R.dimen.collage_border_layout_height,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateRelativeLayoutParams(mContext, R.id.seekbar_layout_collage_roundness_layout, RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.collage_border_seekbar_layout_height,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateRelativeLayoutParams(mContext, R.id.seekbar_layout_collage_spliter, RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.collage_border_seekbar_layout_splitter_height,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateRelativeLayoutParams(mContext, R.id.seekbar_layout_collage_spacing, RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.collage_border_seekbar_layout_height,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);

            // seek bar
            ViewGroup roundnessParent = (ViewGroup)((Activity) mContext).findViewById(R.id.seekbar_layout_collage_roundness_layout);
            // Each row's first child is the seek bar's own container, sized below by its id.
            int roundnessChildId = roundnessParent.getChildAt(0).getId();
            ViewGroup spacingParent = (ViewGroup)((Activity) mContext).findViewById(R.id.seekbar_layout_collage_spacing);
            int spacingChildId = spacingParent.getChildAt(0).getId();

            Utils.updateLinearLayoutParams(mContext, roundnessChildId, RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.collage_border_seekbar_layout_height,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateLinearLayoutParams(mContext, spacingChildId, RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.collage_border_seekbar_layout_height,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);

            // icon
            Utils.updateLinearLayoutParams(mContext, R.id.seekbar_layout_collage_roundness_icon, R.dimen.collage_border_icon_width, R.dimen.collage_border_icon_height,
                    R.dimen.collage_border_popup_icon_left_margin, R.dimen.collage_border_popup_icon_right_margin, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateLinearLayoutParams(mContext, R.id.seekbar_layout_collage_spacing_icon, R.dimen.collage_border_icon_width, R.dimen.collage_border_icon_height,
                    R.dimen.collage_border_popup_icon_left_margin, R.dimen.collage_border_popup_icon_right_margin, R.dimen.dimen_0, R.dimen.dimen_0);

            // seek bars
            Utils.updateLinearLayoutParams(mContext, R.id.seekbar_roundness, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                    R.dimen.dimen_0, R.dimen.collage_border_seekbar_margin_right, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateLinearLayoutParams(mContext, R.id.seekbar_margin, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                    R.dimen.dimen_0, R.dimen.collage_border_seekbar_margin_right, R.dimen.dimen_0, R.dimen.dimen_0);
            // Both thumbs are redrawn after the bar widths change.
            mMarginCustomSeek.updateThumb(true);
            mRoundCustomSeek.updateThumb(true);

            // sub color picker
            LinearLayout subColorLayout = (LinearLayout)((Activity)mContext).findViewById(R.id.bg_parent);
            final int subColorCount = subColorLayout.getChildCount();
            for (int index = 0; index < subColorCount; index++) {
                FrameLayout colorBgItemLayout = (FrameLayout)subColorLayout.getChildAt(index);
                int colorBgItemLayoutId = colorBgItemLayout.getId();

                // The first and last thumbnails get the edge padding on their outer side and the
                // rest only the gap margin; child 2 of each thumbnail is its selection overlay,
                // whose drawable depends on desktop mode.
                Utils.updateLinearLayoutParams(mContext, colorBgItemLayoutId, R.dimen.sub_bg_thumbnail_width, R.dimen.sub_bg_thumbnail_height,
                        (index == 0)? R.dimen.first_sub_bg_thumbnail_padding_left: R.dimen.collage_colorpicker_color_02_margin_start,
                        (index == subColorCount-1)? R.dimen.first_sub_bg_thumbnail_padding_left: R.dimen.dimen_0,
                        R.dimen.dimen_0, R.dimen.dimen_0);

                ImageView thumbSelection = (ImageView)colorBgItemLayout.getChildAt(2);
                if (Utils.isDesktopMode(mContext)) {
                    thumbSelection.setBackgroundResource(R.drawable.backgound_collage_thumb_selection_desktopmode);
                } else {
                    thumbSelection.setBackgroundResource(R.drawable.backgound_collage_thumb_selection);
                }
            }
        } else {
            // layout params
            RelativeLayout.LayoutParams relativeLayoutParams;

            // sub border layout
            relativeLayoutParams = (RelativeLayout.LayoutParams) subBorder.getLayoutParams();
            // Clears the portrait BELOW and CENTER_HORIZONTAL rules before the side-by-side layout
            // is applied.
            relativeLayoutParams.addRule(RelativeLayout.BELOW, 0);
            relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            if ( mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && Utils.isTabletUI(mContext)){
                relativeLayoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.sub_border_width);
            } else {
                // Outside landscape tablets the border panel takes half the window width, e.g.
                // 1200 px of a 2400 px window.
                relativeLayoutParams.width = Utils.getWindowWidth(mContext) / 2;
            }
            relativeLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            relativeLayoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0));
            relativeLayoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0));
            relativeLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0);
            relativeLayoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0);
            subBorder.setLayoutParams(relativeLayoutParams);

            // sub background layout
            relativeLayoutParams = (RelativeLayout.LayoutParams) subBackground.getLayoutParams();
            relativeLayoutParams.addRule(RelativeLayout.START_OF, R.id.sub_border);
            relativeLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            relativeLayoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.sub_color_background_heigh_land);
            subBackground.setLayoutParams(relativeLayoutParams);

            // sub border layout
            Utils.updateLinearLayoutParams(mContext, R.id.seekbar_layout_collage_bg, RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.collage_border_layout_height_land,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateRelativeLayoutParams(mContext, R.id.seekbar_layout_collage_roundness_layout, RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.collage_border_seekbar_layout_height,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateRelativeLayoutParams(mContext, R.id.seekbar_layout_collage_spliter, RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.collage_border_seekbar_layout_splitter_height_land,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateRelativeLayoutParams(mContext, R.id.seekbar_layout_collage_spacing, RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.collage_border_seekbar_layout_height,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);

            // seek bar
            ViewGroup roundnessParent = (ViewGroup)((Activity) mContext).findViewById(R.id.seekbar_layout_collage_roundness_layout);
            int roundnessChildId = roundnessParent.getChildAt(0).getId();
            ViewGroup spacingParent = (ViewGroup)((Activity) mContext).findViewById(R.id.seekbar_layout_collage_spacing);
            int spacingChildId = spacingParent.getChildAt(0).getId();

            Utils.updateLinearLayoutParams(mContext, roundnessChildId, RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.collage_border_seekbar_layout_height,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateLinearLayoutParams(mContext, spacingChildId, RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.collage_border_seekbar_layout_height,
                    R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0, R.dimen.dimen_0);

            // icon
            Utils.updateLinearLayoutParams(mContext, R.id.seekbar_layout_collage_roundness_icon, R.dimen.collage_border_icon_width, R.dimen.collage_border_icon_height,
                    R.dimen.collage_border_popup_icon_left_margin_land, R.dimen.collage_border_popup_icon_right_margin, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateLinearLayoutParams(mContext, R.id.seekbar_layout_collage_spacing_icon, R.dimen.collage_border_icon_width, R.dimen.collage_border_icon_height,
                    R.dimen.collage_border_popup_icon_left_margin_land, R.dimen.collage_border_popup_icon_right_margin, R.dimen.dimen_0, R.dimen.dimen_0);

            // seek bars
            Utils.updateLinearLayoutParams(mContext, R.id.seekbar_roundness, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                    R.dimen.dimen_0, R.dimen.collage_border_popup_icon_left_margin_land, R.dimen.dimen_0, R.dimen.dimen_0);
            Utils.updateLinearLayoutParams(mContext, R.id.seekbar_margin, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                    R.dimen.dimen_0, R.dimen.collage_border_popup_icon_left_margin_land, R.dimen.dimen_0, R.dimen.dimen_0);
            mMarginCustomSeek.updateThumb(true);
            mRoundCustomSeek.updateThumb(true);

            // sub color picker
            LinearLayout subColorLayout = (LinearLayout)((Activity)mContext).findViewById(R.id.bg_parent);
            final int subColorCount = subColorLayout.getChildCount();
            for (int index = 0; index < subColorCount; index++) {
                FrameLayout colorBgItemLayout = (FrameLayout)subColorLayout.getChildAt(index);
                int colorBgItemLayoutId = colorBgItemLayout.getId();

                Utils.updateLinearLayoutParams(mContext, colorBgItemLayoutId, R.dimen.sub_bg_thumbnail_width, R.dimen.sub_bg_thumbnail_height,
                        (index == 0)? R.dimen.first_sub_bg_thumbnail_padding_left_land: R.dimen.collage_colorpicker_color_02_margin_start,
                        (index == subColorCount-1)? R.dimen.first_sub_bg_thumbnail_padding_left_land: R.dimen.dimen_0,
                        R.dimen.dimen_0, R.dimen.dimen_0);

                ImageView thumbSelection = (ImageView)colorBgItemLayout.getChildAt(2);
                if (Utils.isDesktopMode(mContext)) {
                    thumbSelection.setBackgroundResource(R.drawable.backgound_collage_thumb_selection_desktopmode);
                } else {
                    thumbSelection.setBackgroundResource(R.drawable.backgound_collage_thumb_selection);
                }
            }
        }
    }


    /**
     * Resets the popup frame and spaces its buttons: the first gets both
     * main_button_add_margin_start and main_button_add_margin_left, a middle one only margin_left,
     * the last only margin_start. With three buttons that totals two of each margin, which is the
     * width setPosition computes.
     */
    private void updateModifyPopupParams() {
        Utils.updateFrameLayoutParams(mContext, R.id.collage_modify_popup, 0, 0, 0, 0, 0, 0);
        LinearLayout layoutparent = (LinearLayout) ((Activity) mContext).findViewById(R.id.collage_modify_popup);

        int childCount = layoutparent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            FrameLayout layoutButton = (FrameLayout) layoutparent.getChildAt(i);
            int frameId = layoutButton.getId();

            if (i == 0) {
                Utils.updateLinearLayoutParams(mContext, frameId,
                        R.dimen.collage_modify_button_layout_width,
                        R.dimen.collage_modify_button_layout_height,
                        R.dimen.main_button_add_margin_start,
                        R.dimen.main_button_add_margin_left,
                        R.dimen.collage_modify_button_layout_marginTop,
                        R.dimen.collage_modify_button_layout_marginTop);
            } else if (i == childCount - 1) {
                Utils.updateLinearLayoutParams(mContext, frameId,
                        R.dimen.collage_modify_button_layout_width,
                        R.dimen.collage_modify_button_layout_height,
                        R.dimen.dimen_0,
                        R.dimen.main_button_add_margin_start,
                        R.dimen.collage_modify_button_layout_marginTop,
                        R.dimen.collage_modify_button_layout_marginTop);
            } else {
                Utils.updateLinearLayoutParams(mContext, frameId,
                        R.dimen.collage_modify_button_layout_width,
                        R.dimen.collage_modify_button_layout_height,
                        R.dimen.dimen_0,
                        R.dimen.main_button_add_margin_left,
                        R.dimen.collage_modify_button_layout_marginTop,
                        R.dimen.collage_modify_button_layout_marginTop);
            }
        }

        ((ImageView) layoutparent.findViewById(R.id.collage_modify_01_replace).findViewById(R.id.icon))
                .setImageDrawable(mContext.getDrawable(R.drawable.collage_mini_popup_ic_replace));
        ((ImageView) layoutparent.findViewById(R.id.collage_modify_02_remove).findViewById(R.id.icon))
                .setImageDrawable(mContext.getDrawable(R.drawable.collage_mini_popup_ic_remove));
        ((ImageView) layoutparent.findViewById(R.id.collage_modify_04_rotate).findViewById(R.id.icon))
                .setImageDrawable(mContext.getDrawable(R.drawable.collage_mini_popup_ic_adjustment));
    }


    public void onLanguageChanged() {
        mActionBarManager.onLanguageChanged();
        mDialogManager.onLanguageChanged();
    }


    public void updateAspectRatio(boolean orientationChanged) {
        updateAspectRatio(mCurrAspect, orientationChanged);
    }


    /**
     * Uses the window size, but when the navigationbar_hide_bar_enabled setting is 1 and the GL
     * widget exists, the widget's size instead; a missing setting leaves the window size.
     */
    public void updateScreenSize() {
        widthScreen = Utils.getWindowWidth(mContext);
        heightScreen = Utils.getWindowHeight(mContext);

        GLCollageWidget mGlCollageWidget = ((MultiGridActivity) mContext).getCollageWidget();
        if (mGlCollageWidget != null) {
            try {
                if (Settings.Global.getInt(mContext.getContentResolver(), "navigationbar_hide_bar_enabled") == 1) { // Navigation bar hidden: use the widget's size
                    widthScreen = mGlCollageWidget.getScreenWidth();
                    heightScreen = mGlCollageWidget.getScreenHeight();
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Recomputes the frame only when the aspect changes or a configuration change forces it;
     * values other than 1 and 2 only store the aspect and refresh the screen size. The render
     * request is skipped for configuration changes because onConfigurationChanged renders once at
     * its end.
     */
    private void updateAspectRatio(int aspectRatio, boolean orientationChanged) {
        if (aspectRatio != mCurrAspect || orientationChanged) {
            mCurrAspect = aspectRatio;
            updateScreenSize();

            switch (mCurrAspect) {
            case 1:
                float img_ratio = 1.f;
                // Square in landscape: the side is the shorter window side minus the bottom panel.
                // On a 2400×1080 window with a 200 px panel the side is 880, placed at x = (2400 -
                // 880) / 2 = 760, y = 0.
                int size = Math.min(widthScreen, heightScreen);
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (Utils.isTabletUI(mContext)) {
                        size -= mContext.getResources().getDimensionPixelSize(R.dimen.sub_color_background_heigh_land);
                    } else {
                        size -= mContext.getResources().getDimensionPixelSize(R.dimen.sub_background_heigh_land);
                    }
                    mElement.setDimensions((widthScreen - size) / 2, 0, size, size);
                } else {

                    // Square in portrait: the free height is what remains below the action bar and
                    // above both bottom panels. On 1080×2200 with 150, 200 and 250 removed it is
                    // 1600; since 1 > 1080 / 1600 the width limits the side to 1080, and the
                    // square's top is (1600 - 1080) / 2 + 150 = 410.
                    heightScreen = heightScreen - mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_return_layout_height)
                            - mContext.getResources().getDimensionPixelSize(R.dimen.sub_background_heigh)
                            - mContext.getResources().getDimensionPixelSize(R.dimen.collage_border_layout_height);
                    float w, h;
                    float screen_ratio = widthScreen / (float) heightScreen;
                    if (img_ratio > screen_ratio) {
                        w = widthScreen;
                        h = w;
                    } else {
                        w = heightScreen;
                        h = w;
                    }

                    mElement.setDimensions((widthScreen - w) / 2, (heightScreen - h) / 2 + mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_return_layout_height), w, h);
                }
                if(gsimLogInstance != null) {
                    gsimLogInstance.insertAspectRatioGsimLog(0);
                }
                break;
            case 2:
                // 9:16 fit: when the frame ratio exceeds the free area's ratio, width limits it,
                // otherwise height does. Portrait, 1080 wide with 1600 free: 0.5625 < 0.675, so h
                // = 1600 and w = 900, at left 90 and top 150 once the action bar is added.
                img_ratio = 9 / (float) 16;
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    heightScreen = heightScreen - mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_return_layout_height)
                            - mContext.getResources().getDimensionPixelSize(R.dimen.sub_background_heigh)
                            - mContext.getResources().getDimensionPixelSize(R.dimen.collage_border_layout_height);
                    float w, h;
                    float screen_ratio = widthScreen / (float) heightScreen;
                    if (img_ratio > screen_ratio) {
                        w = widthScreen;
                        h = w / img_ratio;
                    } else {
                        h = heightScreen;
                        w = h * img_ratio;
                    }
                    mElement.setDimensions((widthScreen - w) / 2, (heightScreen - h) / 2 + mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_return_layout_height), w,
                            h);
                } else {

                    // 9:16 in landscape: only the bottom panel comes off the height. On 2400×1080
                    // with 200 removed, h = 880, w = 495 and the frame starts at x = 952.5, y = 0.
                    if (Utils.isTabletUI(mContext)) {
                        heightScreen -= mContext.getResources().getDimensionPixelSize(R.dimen.sub_color_background_heigh_land);
                    } else {
                        heightScreen -= mContext.getResources().getDimensionPixelSize(R.dimen.sub_background_heigh_land);
                    }

                    float w, h;
                    float screen_ratio = widthScreen / (float) heightScreen;
                    if (img_ratio > screen_ratio) {
                        w = widthScreen;
                        h = w / img_ratio;
                    } else {
                        h = heightScreen;
                        w = h * img_ratio;
                    }
                    mElement.setDimensions((widthScreen - w) / 2, (heightScreen - h) / 2, w, h);
                }
                if(gsimLogInstance != null) {
                    gsimLogInstance.insertAspectRatioGsimLog(1);
                }
                break;
            }
            if (!orientationChanged) {
                mElement.requestRender();
            }
        }
    }


    public int getAspectId() {
        return mCurrAspect;
    }


    /**
     * Applies a layout when it differs from the current one. The previous button's description
     * goes back to its plain form and the new button's takes the selected form, then mCurrLayout
     * is stored and the element rebuilds its cells. String names use the count clamped to 2..6
     * with the aspect suffix first; the fallback name uses the unclamped count.
     */
    public void updateLayout(int layout) {
        if (mCurrLayout != layout) {
            if (mCurrLayout != -1) {
                FrameLayout layoutFrame = (FrameLayout) ((Activity) mContext).findViewById(mCurrLayout);
                if (layoutFrame != null) {
                    int layoutPosition = CollageConstants.getIndexOfLayout(mElement.getItemCount(), mCurrLayout);

                    int numberlayouts = mElement.getItemCount();
                    if (mElement.getItemCount() < 2) {
                        numberlayouts = 2;
                    } else if (mElement.getItemCount() > 6) {
                        numberlayouts = 6;
                    }

                    String nameOfString = "layout_" + numberlayouts + "_" + layoutPosition + (mCurrAspect == 1 ? "_1_1" : "_9_16");
                    int resourceString = mContext.getResources().getIdentifier(nameOfString, "string", mContext.getPackageName());
                    if (resourceString <= 0) {
                        nameOfString = "layout_" + mElement.getItemCount() + "_" + layoutPosition;
                        resourceString = mContext.getResources().getIdentifier(nameOfString, "string", mContext.getPackageName());
                    }

                    if (resourceString > 0) {
                        layoutFrame.setContentDescription(Utils.getContenDescriptionButton(mContext, mContext.getString(resourceString)));
                    }
                }
            }

            FrameLayout layoutFrame = (FrameLayout) ((Activity) mContext).findViewById(layout);
            if (layoutFrame != null) {
                int layoutPosition = CollageConstants.getIndexOfLayout(mElement.getItemCount(), layout);

                int numberlayouts = mElement.getItemCount();
                if (mElement.getItemCount() < 2) {
                    numberlayouts = 2;
                } else if (mElement.getItemCount() > 6) {
                    numberlayouts = 6;
                }

                String nameOfString = "layout_" + numberlayouts + "_" + layoutPosition + (mCurrAspect == 1 ? "_1_1" : "_9_16");
                int resourceString = mContext.getResources().getIdentifier(nameOfString, "string", mContext.getPackageName());
                if (resourceString <= 0) {
                    nameOfString = "layout_" + mElement.getItemCount() + "_" + layoutPosition;
                    resourceString = mContext.getResources().getIdentifier(nameOfString, "string", mContext.getPackageName());
                }

                if (resourceString > 0) {
                    layoutFrame.setContentDescription(Utils.getContenDescriptionButtonWithSelection(mContext, mContext.getString(resourceString)));
                }
            }

            mCurrLayout = layout;
            mElement.updateLayout(layout);
        }

        // The 69 entry of listLayout1_X reaches the element unchanged, but mCurrLayout then holds
        // the layout_6_1 button id; this runs even when nothing else changed.
        if (layout == 69) {
            mCurrLayout = R.id.layout_6_1;
        }
    }


    /**
     * Applies a pattern background and clears mCurrBgColor, since a pattern replaces any picked
     * color.
     */
    private void updateBG(int id, int aspectId, boolean async) {
        mCurrBG = id;
        mCurrBgColor = -1;
        mElement.updateBG(id, aspectId, mContext, async);
    }


    /**
     * Restores the default: no selected background view, the first preset color id recorded as the
     * color, and BG_COLOR_01 applied to the element.
     */
    public void resetBGColor() {
        mCurrBG = -1;
        mCurrBgColor = R.id.background_colorpicker_color_01;
        mElement.updateBGColor(CollageConstants.BG_COLOR_01);
    }


    /**
     * Releases the picker and element resources and drops references. onTouch checks both
     * detectors for null, so touches after destroy no longer reach them; the log instance is shut
     * down and set to null.
     */
    public synchronized void destroy() {
        if (mColorPicker != null) {
            mColorPicker.destroy();
        }
        if (mElement != null) {
            mElement.cleanUp();
        }
        if (mGestureDetector != null) {
            mGestureDetector = null;
        }
        if (mScaleGestureDetector != null) {
            mScaleGestureDetector = null;
        }
        if (mDialogManager != null) {
            mDialogManager = null;
        }
        if (gsimLogInstance != null) {
            gsimLogInstance.onDestroy();
            gsimLogInstance = null;
        }
    }


	/**
	 * Central click dispatcher for panel buttons, popup actions, layout and background options,
	 * action bar items and executor calls. After the chosen action it cancels an active drag,
	 * clears the selection depending on the button and the popup's visibility, refreshes the UI
	 * except for share, and always updates the action bar and the add icon position.
	 */
	public void onClick(int id) {
		Activity b = (Activity)mContext;

		switch (id) {

			// for border option
			case R.id.background_0_0:
				// The custom-color entry toggles the picker popup. The collage is marked unsaved
				// only when switching to this entry from another background; picked colors reach
				// the element through the picker callback, which checks that mCurrBG is this id.
				if (mCurrBG != id) {
					mElement.setCollageSaved(false);
					mCurrBG = id;
				}

				mCurrBgColor = -1;

				if (mColorPicker == null) {
					initColorPicker();
				}

				if (!isColorPickerShown) {
					showColorPickerPopup();
					updateColorPicker();
					mColorPicker.setPickerDefault();
					mColorPicker.setPickerVisibility();
				} else {
					hideColorPickerPopup();
				}

				gsimLogInstance.insertBackgroundGsimLog(0);
				break;

			// for border item
			case R.id.background_1_1:
				// Pattern thumbnails all go through updateBG, which records the pattern, clears
				// mCurrBgColor and applies it asynchronously; only the logged code differs between
				// cases.
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(1);
				break;

			case R.id.background_1_12:
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(12);
				break;

			case R.id.background_1_4:
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(4);
				break;

			case R.id.background_1_6:
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(6);
				break;

			case R.id.background_1_7:
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(7);
				break;

			case R.id.background_1_8:
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(8);
				break;

			case R.id.background_2_1:
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(13);
				break;

			case R.id.background_2_6:
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(18);
				break;

			case R.id.background_2_3:
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(15);
				break;

			case R.id.background_2_7:
				updateBG(id, mCurrAspect, true);
				gsimLogInstance.insertBackgroundGsimLog(19);
				break;

			//for color option item
			case R.id.background_colorpicker_color_01:
				// Preset colors are applied only when not already current, so repeated taps don't
				// reapply; mCurrBgColor is cleared since no picker swatch is active.
				Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
						"Select background");
				if (mCurrBG != id) {
					mElement.updateBGColor(CollageConstants.getBGColorPicker(id));
					mCurrBG = id;
				}

				mCurrBgColor = -1;
				gsimLogInstance.insertBackgroundGsimLog(0);
				break;

			case R.id.background_colorpicker_color_02:
				if (mCurrBG != id) {
					mElement.updateBGColor(CollageConstants.getBGColorPicker(id));
					mCurrBG = id;
				}

				mCurrBgColor = -1;
				gsimLogInstance.insertBackgroundGsimLog(0);
				break;

			case R.id.background_colorpicker_color_03:
				if (mCurrBG != id) {
					mElement.updateBGColor(CollageConstants.getBGColorPicker(id));
					mCurrBG = id;
				}

				mCurrBgColor = -1;
				gsimLogInstance.insertBackgroundGsimLog(0);
				break;

			case R.id.background_colorpicker_color_04:
				if (mCurrBG != id) {
					mElement.updateBGColor(CollageConstants.getBGColorPicker(id));
					mCurrBG = id;
				}

				mCurrBgColor = -1;
				gsimLogInstance.insertBackgroundGsimLog(0);
				break;

			case R.id.background_colorpicker_color_05:
				if (mCurrBG != id) {
					mElement.updateBGColor(CollageConstants.getBGColorPicker(id));
					mCurrBG = id;
				}

				mCurrBgColor = -1;
				gsimLogInstance.insertBackgroundGsimLog(0);
				break;

			case R.id.background_colorpicker_color_06:
				if (mCurrBG != id) {
					mElement.updateBGColor(CollageConstants.getBGColorPicker(id));
					mCurrBG = id;
				}

				mCurrBgColor = -1;
				gsimLogInstance.insertBackgroundGsimLog(0);
				break;

			// Picker swatches pass their id to the picker, which applies the color through its
			// callback.
			case R.id.collage_colorpicker_color_01:
			case R.id.collage_colorpicker_color_02:
			case R.id.collage_colorpicker_color_03:
			case R.id.collage_colorpicker_color_04:
			case R.id.collage_colorpicker_color_05:
			case R.id.collage_colorpicker_color_06:
			case R.id.collage_colorpicker_color_07:
			case R.id.collage_colorpicker_color_08:
			case R.id.collage_colorpicker_color_09:
			case R.id.collage_colorpicker_color_10:
			case R.id.collage_colorpicker_color_11:
			case R.id.collage_colorpicker_color_12:
			case R.id.collage_colorpicker_color_13:
			case R.id.collage_colorpicker_color_14:
				updateColorPickerBG(id);
				break;

			//default close button
			case R.id.sub_button_close_fl:
				// Close leaves the border panel; updateUI at the end then shows the main buttons
				// again.
				Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_BG_CLOSE,
						Constants.FEATURE_COLLAGE_BG_CLOSE_EVENT_NAME);
				mCurrMain = -1;
				hideColorPickerPopup();
				break;

			// for modify popup
			case R.id.collage_modify_01_replace:
				// Popup actions are ignored while an activity launched from here has not returned.
				if (!mNewActivityStarted) {
					Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_REPLACE,
							"Replace");
					doReplace();
					gsimLogInstance.insertPopUpReplaceGsimLog();
				}
				break;

			//for remove
			case R.id.collage_modify_02_remove:
				if (!mNewActivityStarted) {
					Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_REMOVE,
							"Remove");
					doDelete();
					gsimLogInstance.insertPopUpRemoveGsimLog();
					// Logged after doDelete, so it records the new item count.
					gsimLogInstance.insertLayoutGsimLog(mElement.getItemCount(), 1);
				}
				break;

			// for rotate/edit image
			case R.id.collage_modify_04_rotate:
				if (!mNewActivityStarted) {
					Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_EDIT_IMAGE_2,
							"Edit image");
					doEditImage();
					gsimLogInstance.insertPopUpAdjustmentGsimLog();
				}
				break;

			//for aspect ratio
			case R.id.main_button_aspect_ratio_ll:
				((FrameLayout) b.findViewById(R.id.main_button_aspect_ratio_ll)).setSelected(false);
				// Toggles between square (1) and 9:16 (2), swapping the icon, refreshing style and
				// button descriptions for the new suffix, and marking the collage unsaved.
				if (getAspectId() == 1) {
					Utils.insertEventHaveValueSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_1_TO_1,
							"9 to 16", 1L);
					updateAspectRatio(2, false);
					((ImageView) ((Activity)mContext).findViewById(R.id.ic_main_button_aspect_ratio)).setImageResource(R.drawable.collage_popup_ratio_02);
				} else {
					Utils.insertEventHaveValueSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_1_TO_1,
							"1 to 1", 0L);
					updateAspectRatio(1, false);
					((ImageView) ((Activity)mContext).findViewById(R.id.ic_main_button_aspect_ratio)).setImageResource(R.drawable.collage_popup_ratio_01);
				}
				setContentDescriptionForlayoutElements(mElement.getItemCount());
				updateContentDescription();
				mElement.setCollageSaved(false);
				break;

			//for shuffle
			case R.id.layout_random_bg:
				Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SHUFFLE,
						"Shuffle");
				doShuffle();
				gsimLogInstance.insertShuffleGsimLog();
				break;

			//for layout option item
			case R.id.layout_2_1:
				// Every layout button follows this pattern. isShuffle stays true after a shuffle
				// until a layout button is tapped, and updateLayoutDuringShuffle only redirects
				// items still animating, so after the animation ends that call changes nothing.
				// The element is reset only when the layout actually changed, so tapping the
				// current button leaves it as it is.
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout2_1 = mCurrLayout;
				updateLayout(id);
				if (previousLayout2_1 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(2, 1);
				break;

			case R.id.layout_2_2:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout2_2 = mCurrLayout;
				updateLayout(id);
				if (previousLayout2_2 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(2, 2);
				break;

			case R.id.layout_2_3:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout2_3 = mCurrLayout;
				updateLayout(id);
				if (previousLayout2_3 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(2, 3);
				break;

			case R.id.layout_2_4:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout2_4 = mCurrLayout;
				updateLayout(id);
				if (previousLayout2_4 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(2, 4);

				break;

			case R.id.layout_2_5:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout2_5 = mCurrLayout;
				updateLayout(id);
				if (previousLayout2_5 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(2, 5);
				break;

			case R.id.layout_2_6:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout2_6 = mCurrLayout;
				updateLayout(id);
				if (previousLayout2_6 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(2, 6);
				break;
			case R.id.layout_3_1:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_1 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_1 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 1);
				break;

			case R.id.layout_3_2:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_2 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_2 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 2);
				break;

			case R.id.layout_3_3:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_3 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_3 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 3);
				break;

			case R.id.layout_3_4:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_4 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_4 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 4);
				break;

			case R.id.layout_3_5:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_5 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_5 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 5);
				break;
			case R.id.layout_3_6:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_6 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_6 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 6);
				break;

			case R.id.layout_3_7:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_7 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_7 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 7);
				break;

			case R.id.layout_3_8:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_8 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_8 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 8);
				break;

			case R.id.layout_3_9:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_9 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_9 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 9);
				break;

			case R.id.layout_3_10:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout3_10 = mCurrLayout;
				updateLayout(id);
				if (previousLayout3_10 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(3, 10);
				break;

			case R.id.layout_4_1:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_1 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_1 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 1);
				break;

			case R.id.layout_4_2:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_2 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_2 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 2);
				break;

			case R.id.layout_4_3:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_3 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_3 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 3);
				break;

			case R.id.layout_4_4:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_4 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_4 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 4);
				break;

			case R.id.layout_4_5:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_5 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_5 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 5);
				break;
			case R.id.layout_4_6:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_6 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_6 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 6);
				break;
			case R.id.layout_4_7:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_7 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_7 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 7);
				break;
			case R.id.layout_4_8:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_8 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_8 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 8);
				break;
			case R.id.layout_4_9:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_9 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_9 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 9);
				break;
			case R.id.layout_4_10:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_10 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_10 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 10);
				break;
			case R.id.layout_4_11:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout4_11 = mCurrLayout;
				updateLayout(id);
				if (previousLayout4_11 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(4, 11);
				break;
			case R.id.layout_5_1:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_1 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_1 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 1);
				break;
			case R.id.layout_5_2:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_2 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_2 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 2);
				break;
			case R.id.layout_5_3:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_3 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_3 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 3);
				break;
			case R.id.layout_5_4:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_4 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_4 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 4);
				break;
			case R.id.layout_5_5:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_5 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_5 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 5);
				break;
			case R.id.layout_5_6:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_6 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_6 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 6);
				break;
			case R.id.layout_5_7:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_7 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_7 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 7);
				break;
			case R.id.layout_5_8:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_8 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_8 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 8);
				break;
			case R.id.layout_5_9:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_9 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_9 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 9);
				break;
			case R.id.layout_5_10:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_10 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_10 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 10);
				break;
			case R.id.layout_5_11:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout5_11 = mCurrLayout;
				updateLayout(id);
				if (previousLayout5_11 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(5, 11);
				break;
			case R.id.layout_6_1:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout6_1 = mCurrLayout;
				updateLayout(id);
				if (previousLayout6_1 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(6, 1);
				break;
			case R.id.layout_6_2:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout6_2 = mCurrLayout;
				updateLayout(id);
				if (previousLayout6_2 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(6, 2);
				break;
			case R.id.layout_6_3:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout6_3 = mCurrLayout;
				updateLayout(id);
				if (previousLayout6_3 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(6, 3);
				break;
			case R.id.layout_6_4:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout6_4 = mCurrLayout;
				updateLayout(id);
				if (previousLayout6_4 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(6, 4);
				break;
			case R.id.layout_6_5:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout6_5 = mCurrLayout;
				updateLayout(id);
				if (previousLayout6_5 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(6, 5);
				break;
			case R.id.layout_6_6:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout6_6 = mCurrLayout;
				updateLayout(id);
				if (previousLayout6_6 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(6, 6);
				break;
			case R.id.layout_6_7:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout6_7 = mCurrLayout;
				updateLayout(id);
				if (previousLayout6_7 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(6, 7);
				break;
			case R.id.layout_6_8:
				if (isShuffle) {
					updateLayoutDuringShuffle(id);
				}
				isShuffle = false;
				int previousLayout6_8 = mCurrLayout;
				updateLayout(id);
				if (previousLayout6_8 != mCurrLayout) {
					mElement.reset();
				}
				gsimLogInstance.insertLayoutGsimLog(6, 8);
				break;

			//for border
			case R.id.main_button_background_ll:
				Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_BORDER,
						"Border");
				// The border button toggles the panel: pressing it while open closes it.
				mCurrMain = mCurrMain == R.id.main_button_background_ll ? -1 : R.id.main_button_background_ll;

				//update focus
				b.findViewById(R.id.background_colorpicker_color_01).requestFocus();
				// Focus is requested on the first preset color and then on the seek bar container.
				b.findViewById(R.id.seekbar_layout_collage_bg).requestFocus();
				break;

			//implementing save
			case R.id.action_bar_save_bg:
			case R.id.photoeditor_menu_save:
				Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SAVE,
						"Save");
				// The save starts here and its write continues on a worker thread; the popup is
				// hidden right away.
				doSave();
				hideModifyPopup();
				gsimLogInstance.logInGsimLogs();
				break;

			//implementing share
			case R.id.action_bar_share_bg:
			case R.id.photoeditor_menu_share:
				Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SHARE,
						"Share");
				hideModifyPopup();
				// Share may hand off to a save first; see doShare.
				doShare();
				break;

			case R.id.action_bar_return:
				Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_UP_BUTTON,
						"Up button");
				doBackPress();
				break;

			default:
				break;
		}

		// Any click during a drag that has not begun ending cancels it, except the one sent by
		// doSaveFromExecutor; the flag is reset whatever happened.
		if (mIsDragging && !mIsDragExiting && !isSavedFromExecutor) {
			cancelDrag();
		}
		isSavedFromExecutor = false;


		// Visibility of the modify popup, read from the view rather than from isModifyPopupShown.
		Boolean dimState3 = ((Activity) mContext).findViewById(R.id.modify_popup_layout).getVisibility() == View.VISIBLE;

		// The two checks below decide the selection. Replace always keeps it, because its result
		// is applied to getSelectedItem; rotate keeps it only while the popup is visible; any
		// other id clears it. Save and share hide the popup before this point, so they clear it
		// too.
		if (mElement.getSelectedItem() != null && !dimState3) {
			if (id != R.id.collage_modify_01_replace && id != R.id.collage_modify_02_remove) {
				mElement.setSelection(null);
			}
		}

		if (mElement.getSelectedItem() != null || dimState3) {
			if (id != R.id.collage_modify_01_replace && id != R.id.collage_modify_04_rotate && id != R.id.action_bar_save_bg && id != R.id.photoeditor_menu_save && id != R.id.action_bar_share_bg && id != R.id.photoeditor_menu_share) {
				mElement.setSelection(null);
			}
		}

		// Share skips the refresh, since it may open the chooser or start a background save.
		if (id != R.id.action_bar_share_bg && id != R.id.photoeditor_menu_share) {
			updateUI();
		}


		//for ratio change
		if (id == R.id.main_button_aspect_ratio_ll) {
			(b.findViewById(R.id.main_button_aspect_ratio_ll)).setSelected(true);
			(b.findViewById(R.id.main_button_aspect_ratio_ll)).setSelected(false);
		}


		// Runs after every click so the save/share buttons and the add icon reflect the new state.
		updateActionBar();
		updateAddImagePosition();
	}

    

    /**
     * Shares the saved file directly when the collage is saved and a path exists. Otherwise it
     * saves first with isShareAfterSave set, and the save completion calls back here, where the
     * saved state now leads to shareVia.
     */
    private void doShare() {
        if (savePath != null && mElement.isCollageSaved()) {
            shareVia(savePath, null);
        } else {
            isShareAfterSave = true;
            doSave();
        }
    }


    public String getSavePath() {
        return savePath;
    }


  /**
   * Opens the share chooser for the file at path. It returns false without the save/share
   * permission or without a content URI for the file, and true once the chooser is started. A
   * non-null appList is passed to the chooser with a state flag of 1.
   */
  public boolean shareVia(String path, String appList) {
		if (!((MultiGridActivity)mContext).launchPermissionForSaveShare()) {
			return false;
		}
  	  	Uri uri = com.sec.android.mimage.photoretouching.lpe.util.Utils.getImageContentUri(mContext, new File(path));
  	  	if (uri == null)
  		  	return false;
  	  	// Content URIs without user info get the current user id in their authority: the process
  	  	// uid divided by 100000, Android's per-user uid range, so uid 1010123 gives 10 and an
  	  	// authority of the form 10@authority.
  	  	if ((uri.getUserInfo() == null) || (uri.getUserInfo().length() == 0)) {
			uri = uri.buildUpon().encodedAuthority((android.os.Process.myUid() / 100000) + "@" + uri.getEncodedAuthority()).build();
		}
  	  	boolean result = false;
		DisplayManager displayManager = (DisplayManager) mContext.getSystemService(
				Context.DISPLAY_SERVICE);
		// Screen-sharing support adds one extra; without it, mirroring and player-change support
		// are checked for their own extras.
		result = com.sec.android.mimage.photoretouching.lpe.util.Utils.checkForScreenSharingSupport(displayManager);
  	  	Intent shareIntent = new Intent();
  	  	shareIntent.setAction(Intent.ACTION_SEND);
  	  	shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
  	  	if(result == true) shareIntent.putExtra("more_actions_screen_sharing", 1);
			else {
				if (com.sec.android.mimage.photoretouching.lpe.util.Utils.checkForScreenMirroringSupport(mContext))
				shareIntent.putExtra("more_actions_screen_mirroring", 1);
			if (com.sec.android.mimage.photoretouching.lpe.util.Utils.checkForChangePlayerSupport(mContext))
  	  		shareIntent.putExtra("more_actions_change_player", 1);
			}
  	  	if(com.sec.android.mimage.photoretouching.lpe.util.Utils.isInstalledQuickConnect(mContext) || com.sec.android.mimage.photoretouching.lpe.util.Utils.isInstalledOneConnect(mContext))
  	  		shareIntent.putExtra("more_actions_quick_connect", 1);
  	  	shareIntent.putExtra("more_actions_print", 1);
  	  	shareIntent.setType("image/*");
  	  	shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
  	  	shareIntent.addFlags(
  	  		Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
  	  	PackageManager packageManager = mContext.getApplicationContext().getPackageManager();
  	  	// Queries activities for the share intent and removes the first entry that belongs to this
  	  	// package from that local list.
  	  	if (packageManager != null) {
  	  		// drop this app from the resolved share targets
  	  		List<ResolveInfo> resInfoList =
  	    	packageManager.queryIntentActivities(shareIntent, 0);
  	    	int loc = -1;
  	    	String package_name = mContext.getApplicationContext().getPackageName();
  	    	for (int i = 0; i < resInfoList.size(); i++) {
  	    	  ResolveInfo resInfo = resInfoList.get(i);
  	    	  if (resInfo.activityInfo.packageName.equals(package_name)) {
  	    	    loc = i;
  	    	    break;
  	    	  }
  	    	}
  	    	if (loc >= 0) {
  	    	  resInfoList.remove(loc);
  	    	}
  	  	}
  	  	List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
  	  	Intent chooserIntent =
  	  	  Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.share_via));
  	  LabeledIntent[] extraIntents =
  	    intentList.toArray(new LabeledIntent[intentList.size()]);
  	  	chooserIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
  	  	chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", extraIntents);
  	  	chooserIntent.addFlags(
  	  		Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

  	  	if (appList != null) {
  	  		chooserIntent.putExtra("extra_chooser_bixby_applist", appList);
  	  		chooserIntent.putExtra("extra_chooser_bixby_state", 1);
  	  	}
  	  ((Activity)mContext).startActivity(chooserIntent);
  	  	return true;
  }


    /**
     * Routes the up button through the activity's back handling, the same method the system back
     * key reaches.
     */
    private void doBackPress() {
        Activity activity = (Activity) mContext;
        activity.onBackPressed();
    }


    /**
     * Opens the selected item in the editor, refusing bitmaps narrower or shorter than 100 px with
     * a toast; with no selection or no bitmap nothing happens. mItemToEdit keeps the target for
     * the result.
     */
    private void doEditImage() {
        Log.i("PEDIT_CollageManager", "doEditImage");
        if (mElement == null)
            return;
        mItemToEdit = mElement.getSelectedItem();
        if (mItemToEdit == null)
            return;
        Bitmap bmp = mItemToEdit.getBitmap();

        if (bmp != null && (bmp.getWidth() < 100 || bmp.getHeight() < 100)) {
            com.sec.android.mimage.spe.util.Utils.showToastShort(mContext,
                    Utils.getString(mContext, R.string.cant_edit_image_image_too_small));
        } else if (bmp != null) {
            startIntentToSPE(bmp);
        }
    }


    /**
     * Writes the bitmap as a quality-100 JPEG to a hidden temp file in FILE_DIRECTORY, deletes any
     * old editor result and starts the editor with result code 4003. The launch flags are set
     * before the call and reset if anything throws, file errors included.
     */
    private void startIntentToSPE(Bitmap bmp) {
        Log.i("PEDIT_CollageManager", "startIntentToLPE: CallEditImage");

        try {
            boolean mFlag = true;
			File d = new File(CollageConstants.FILE_DIRECTORY);
            if (!d.exists()) {
                mFlag = d.mkdir();
            }
            // Only a failed mkdir is logged; the write below is attempted regardless.
            if(!mFlag)
			com.sec.android.mimage.spe.util.Utils.logD(CollageConstants.FILE_DIRECTORY + "fails to create");
            File f = new File(d, ".collage_temp.jpg");
            FileOutputStream fos = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

            Intent in = new Intent();

            in
            .setClassName("com.sec.android.mimage.photoretouching", "com.sec.android.mimage.photoretouching.SPEActivity");
            in.putExtra("service", "collage_service");
            in.putExtra("filepath", f.getAbsolutePath());
            mPEStarted = true;
            mNewActivityStarted = true;
            new File(CollageConstants.PE_RESULT_PATH).delete();
            ((MultiGridActivity)mContext).startActivityForResult(in, 4003);
            Log.i("PEDIT_CollageManager", "startIntentToLPE End");

        } catch (ActivityNotFoundException e) {
            mPEStarted = false;
            mNewActivityStarted = false;
            e.printStackTrace();
        } catch (Exception ee) {
            mPEStarted = false;
            mNewActivityStarted = false;
            ee.printStackTrace();
        }

    }


    /**
     * Reopens the editor with the open_again service extra under the same result code, so its
     * output still lands in the 4003 branch.
     */
    private void startAgainPE() {
        try {
            Intent in = new Intent();
            in
                    .setClassName("com.sec.android.mimage.photoretouching",
                            "com.sec.android.mimage.photoretouching.PhotoRetouching");
            in.putExtra("service", "open_again");
            mPEStarted = true;
            mNewActivityStarted = true;
            ((MultiGridActivity)mContext).startActivityForResult(in, 4003);

        } catch (ActivityNotFoundException e) {
            mPEStarted = false;
            mNewActivityStarted = false;
            e.printStackTrace();
        }
    }


    private void doReplace() {
        sendGallery(mContext);
    }


    /**
     * Logs the settings of the collage being saved. Roundness is logged ×100 and margin in pixels,
     * each only when it differs from its start value: roundness 0 and margin 2 × density, the
     * margin initUI sets. The current layout and background ids are then logged by name.
     */
    private void addSALogCollage() {

        // Collage_ROUNDNESS_MARGIN
        if (mElement.getRoundedness() != 0 || mElement.getMargin() != 2 * CollageUtils.getDisplayDensity(mContext)) {
            if (0 != mElement.getRoundedness()) {
                Utils.insertEventHaveValueSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_ROUNDNESS,
                        "Roundness", (long) (mElement.getRoundedness() * 100));
            }

            if (mElement.getMargin() != 2 * CollageUtils.getDisplayDensity(mContext)) {
                Utils.insertEventHaveValueSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_MARGIN, "Margin",
                        (long) mElement.getMargin());
            }
        }

        // Collage_LAYOUT
        if (mCurrLayout != -1) {
            switch (mCurrLayout) {
                case R.id.layout_2_1:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 2(1)");
                    break;
                case R.id.layout_2_2:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 2(2)");
                    break;
                case R.id.layout_2_3:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 2(3)");
                    break;
                case R.id.layout_2_4:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 2(4)");
                    break;
                case R.id.layout_2_5:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 2(5)");
                    break;
                case R.id.layout_2_6:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 2(6)");
                    break;
                case R.id.layout_3_1:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(1)");
                    break;
                case R.id.layout_3_2:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(2)");
                    break;
                case R.id.layout_3_3:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(3)");
                    break;
                case R.id.layout_3_4:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(4)");
                    break;
                case R.id.layout_3_5:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(5)");
                    break;
                case R.id.layout_3_6:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(6)");
                    break;
                case R.id.layout_3_7:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(7)");
                    break;
                case R.id.layout_3_8:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(8)");
                    break;
                case R.id.layout_3_9:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(9)");
                    break;
                case R.id.layout_3_10:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 3(10)");
                    break;

                case R.id.layout_4_1:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(1)");
                    break;
                case R.id.layout_4_2:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(2)");
                    break;
                case R.id.layout_4_3:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(3)");
                    break;
                case R.id.layout_4_4:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(4)");
                    break;
                case R.id.layout_4_5:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(5)");
                    break;
                case R.id.layout_4_6:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(6)");
                    break;
                case R.id.layout_4_7:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(7)");
                    break;
                case R.id.layout_4_8:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(8)");
                    break;
                case R.id.layout_4_9:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(9)");
                    break;
                case R.id.layout_4_10:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(10)");
                    break;
                case R.id.layout_4_11:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 4(11)");
                    break;
                case R.id.layout_5_1:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(1)");
                    break;
                case R.id.layout_5_2:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(2)");
                    break;
                case R.id.layout_5_3:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(3)");
                    break;
                case R.id.layout_5_4:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(4)");
                    break;
                case R.id.layout_5_5:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(5)");
                    break;
                case R.id.layout_5_6:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(6)");
                    break;
                case R.id.layout_5_7:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(7)");
                    break;
                case R.id.layout_5_8:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(8)");
                    break;
                case R.id.layout_5_9:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(9)");
                    break;
                case R.id.layout_5_10:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(10)");
                    break;
                case R.id.layout_5_11:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 5(11)");
                    break;

                case R.id.layout_6_1:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 6(1)");
                    break;
                case R.id.layout_6_2:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 6(2)");
                    break;
                case R.id.layout_6_3:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 6(3)");
                    break;
                case R.id.layout_6_4:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 6(4)");
                    break;
                case R.id.layout_6_5:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 6(5)");
                    break;
                case R.id.layout_6_6:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 6(6)");
                    break;
                case R.id.layout_6_7:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 6(7)");
                    break;
                case R.id.layout_6_8:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_LAYOUT_STYLE,
                            "Layout style 6(8)");
                    break;
                default:
                    break;
            }
        }

        // background
        if (mCurrBG != -1) {
            switch (mCurrBG) {
                case R.id.background_0_0:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND_COLOR,
                            "Select background color");
                    break;
                case R.id.background_1_1:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 2");
                    break;
                case R.id.background_1_4:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 5");
                    break;
                case R.id.background_1_6:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 7");
                    break;
                case R.id.background_1_7:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 8");
                    break;
                case R.id.background_1_8:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 9");
                    break;
                case R.id.background_1_12:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 13");
                    break;
                case R.id.background_2_1:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 14");
                    break;
                case R.id.background_2_3:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 16");
                    break;
                case R.id.background_2_6:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 19");
                    break;
                case R.id.background_2_7:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background 20");
                    break;
                case R.id.background_colorpicker_color_01:
                    Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_SELECT_BACKGROUND,
                            "Select background");
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Touch listener for the divider between the seek bars, installed in initUI.
     */
    private static class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consume touches on the seek bar container itself
            return v != null && v.getId() == R.id.seekbar_layout_collage_spliter;
        }
    }


    /**
     * Saves the collage. An empty cell shows a toast and reports failure, a missing permission
     * reports failure, and a running shuffle defers through mSaveAfterShuffle; each clears
     * isShareAfterSave. An already saved collage only reports success. Otherwise the collage is
     * marked saved at once, a non-cancelable dialog shows and a worker thread runs getFinalBitmap.
     */
    private void doSave() {
        if (mElement.getEmptyItem() != null) {
            // The plural resource is read with quantity 2 and formatted with 2.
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
        if (mCollageAnimating) {
            mSaveAfterShuffle = true;
            isShareAfterSave = false;
            return;
        }
        if (!mElement.isCollageSaved()) {
            addSALogCollage();
            // Marked saved before the write so repeated taps during it do nothing; the failure
            // branch below reverts it.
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
                    // A null bitmap means no file was written.
                    final boolean written = getFinalBitmap() != null;
                    // Cleared on the worker thread once the write is done, which lets doShuffle
                    // run again.
                    mSaveAfterShuffle = false;

                    ((Activity)mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (written) {
                                CharSequence text = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), Utils.getDirFromSavePath(mContext, savePath));
                                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                                ((MultiGridActivity)mContext).sendExecutorResponseWithNLG(BixbyApi.ResponseResults.STATE_SUCCESS, "Save", "Success", "yes");
                            } else {
                                // The collage stays unsaved and open; nothing is shared or returned.
                                mElement.setCollageSaved(false);
                                isShareAfterSave = false;
                                isFinishAfterSave = false;
                                Toast.makeText(mContext, R.string.multigrid_save_failed, Toast.LENGTH_SHORT).show();
                                ((MultiGridActivity)mContext).sendExecutorResponseWithNLG(BixbyApi.ResponseResults.STATE_FAILURE, "Save", "Success", "no");
                            }

                            // The dialog is cancelled only when the activity is neither finishing
                            // nor destroyed.
                            if (dialog != null && dialog.isShowing()) {
                                if (!((Activity) mContext).isFinishing()
                                        && !((Activity) mContext).isDestroyed()) {
                                    dialog.cancel();
                                }
                            }
                            // A pending share now finds the collage saved and opens the chooser; a
                            // pending return hands savePath to the caller and finishes.
                            if(isShareAfterSave) {
                                doShare();
                                isShareAfterSave = false;
                            }
                            if (isFinishAfterSave) {
                                shareToGallery(savePath);
                            }
                        }

                    });
                }

            };
            t.start();
        } else {
            // Nothing has changed since the last save, so no file is written and success is
            // reported.
            mSaveAfterShuffle = false;
            ((MultiGridActivity)mContext).sendExecutorResponseWithNLG(BixbyApi.ResponseResults.STATE_SUCCESS, "Save", "Success", "yes");
        }
    }


    /**
     * Runs the normal save click so logging and popup hiding match a user tap; the flag keeps that
     * click from cancelling a drag.
     */
    public void doSaveFromExecutor() {
        isSavedFromExecutor = true;
        onClick(R.id.photoeditor_menu_save);
    }


    /**
     * Returns the result to the launching activity and finishes: a null path gives
     * RESULT_CANCELED, otherwise the saved file's content URI is added to the launch intent as
     * saved_uri with RESULT_OK.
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
     * True if any item's file path contains the personal page root; a null root gives false.
     * getFinalBitmap uses it to choose the private save folder.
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
     * Returns the relative folder "Private" joined with DCIM/Photo editor and stores the first
     * part in mPrivateSaveFolder.
     */
    public String getPrivateSaveFolder() {
        mPrivateSaveFolder = "Private";
        return mPrivateSaveFolder + File.separator + "DCIM/Photo editor";
    }


    /**
     * Shuffle is ignored while a save waits for a shuffle to finish.
     */
    private void doShuffle() {
        if (!mSaveAfterShuffle) {
            shuffle();
        }
    }


    /**
     * Removes the selected item when the collage has more than one item and no empty cell. With
     * more than two it is removed; with exactly two it becomes the empty cell, loaded with blank
     * metadata sized to the cell, and the add icon shows over it. Otherwise a toast says at least
     * one image must remain. The layout is then recomputed for the count at the same style
     * position.
     */
    private void doDelete() {
        if(mElement == null) return;
        mItemToEdit = mElement.getSelectedItem();
        if(mItemToEdit == null) return;
        if(mElement.getItemCount() > 1 && mElement.getEmptyItem() == null) {

            if (mElement.getItemCount() > 2) {
                mElement.removeItem(mElement.getSelectedItem());
            } else {
                mElement.setEmptyItem(mElement.getSelectedItem());
                CollageUtils.ImageMetaData imageMetaData = new CollageUtils.ImageMetaData(null, null, (int) mElement.getSelectedItem().getWidth(),(int)mElement.getSelectedItem().getHeight());
                mElement.getSelectedItem().loadImage(imageMetaData);
                mElement.setSelection(null);
                updateAddImagePosition();
                setAddImageIconVisibility(mContext, View.VISIBLE);
            }
            mElement.setCollageSaved(false);
            updateLayout(CollageConstants.getCurrentLayout(mElement.getItemCount(),getCurrentStyle(), mContext));
        } else {
            mElement.setSelection(null);
            String msg = mContext.getResources().getString(R.string.collage_must_have_at_least_1_image);
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }

        updateLayoutStyle();
    }


    /**
     * Creates the picker if needed, records the swatch id and lets the picker apply the color.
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


    /**
     * A single empty state set matches every view state, so the color applies whatever state the
     * view is in.
     */
    private static ColorStateList colorToColorStateList(int color) {
        int[][] EMPTY = {{}};
        return new ColorStateList(EMPTY, new int[] {color});
    }


    /**
     * Wires the border panel: seek bar styling when no theme is installed, the two change
     * listeners, start values and key steps, then the color picker and add listeners. mCurrBG
     * starts at the first preset color.
     */
    public void initUI() {
        mBorderFillerLayout = (LinearLayout) ((Activity) mContext).findViewById(R.id.seekbar_layout_collage_spliter);
        mBorderFillerLayout.setOnTouchListener(new MyOnTouchListener());

        mMarginCustomSeek = (CustomSeekBar) ((Activity) mContext).findViewById(R.id.seekbar_margin);
        mRoundCustomSeek = (CustomSeekBar) ((Activity) mContext).findViewById(R.id.seekbar_roundness);
        mMarginCustomSeek.isCollage = true;
        mRoundCustomSeek.isCollage = true;

        mRoundCustomSeek.setTextVisible(false);

        if(!Utils.isThemeInstalled(mContext)) {
            ColorStateList progressBgColor = colorToColorStateList(mContext.getColor(R.color.collage_seekbar_background_tint));
            ColorStateList progressColor = colorToColorStateList(mContext.getColor(R.color.collage_seekbar_scrubber));
            mRoundCustomSeek.setThumbTintList(android.content.res.ColorStateList.valueOf(mContext.getColor(R.color.collage_seekbar_thumb_tint)));
            mRoundCustomSeek.setProgressTintList(progressColor);
            mRoundCustomSeek.setProgressBackgroundTintList(progressBgColor);
            mRoundCustomSeek.setBackgroundResource(R.drawable.seekbar_ripple_dark);
            mRoundCustomSeek.setTitle(mContext.getString(R.string.seekbar_layout_collage_roundness));

            mMarginCustomSeek.setThumbTintList(android.content.res.ColorStateList.valueOf(mContext.getColor(R.color.collage_seekbar_thumb_tint)));
            mMarginCustomSeek.setProgressTintList(progressColor);
            mMarginCustomSeek.setProgressBackgroundTintList(progressBgColor);
            mMarginCustomSeek.setBackgroundResource(R.drawable.seekbar_ripple_dark);
            mMarginCustomSeek.setTitle(mContext.getString(R.string.seekbar_layout_collage_spacing));
        }

        // Both bars use a range of 2500; the listeners convert progress with getCustomMax.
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

            // Roundness is progress over the custom maximum, 0 to 1: 625 of 2500 gives 0.25. An
            // active drag is cancelled first, and open popups are closed and the selection
            // cleared.
            @Override
            public void onProgressChange(int progress) {
                if (mIsDragging && !mIsDragExiting) {
                    cancelDrag();
                }
                if(mElement != null) {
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

        // Keyboard step is the element's roundness increment as a fraction of the range.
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

            // Margin changes cancel an active drag first. cancelDrag leaves mIsDragging set until
            // its animation ends, so the change that cancels the drag is not applied.
            @Override
            public void onProgressChange(int progress) {
                if (mIsDragging && !mIsDragExiting) {
                    cancelDrag();
                }

                if(!mIsDragging) {
                    // Margin in pixels is (int)(25 × density) × progress / custom maximum, so 0 to
                    // about 25 dp: at density 3 with a custom maximum of 2500, progress 1250 gives
                    // 75 × 1250 / 2500 = 37.5.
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
        // Starting margin progress is 2/25 of the maximum, which the formula turns into 2 ×
        // density: with a custom maximum of 2500 the progress is 200, and at density 3 that gives
        // 75 × 200 / 2500 = 6.
        mMarginCustomSeek.setStateProgress((mRoundCustomSeek.getCustomMax() * 2) / 25);

        mMarginCustomSeek.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mMarginCustomSeek.setPressed(hasFocus);
            }

        });

        // Key increment: smallest progress step that changes the margin by one pixel
        for (int i=0; i<mMarginCustomSeek.getCustomMax(); i++ )  {
            // The product is integer arithmetic: at density 2.625, (int)65.625 = 65, and 65 × i /
            // 2500 first equals 1 at i = 39, so the key step is 39/2500 of the range.
            int step = (int) (25.0f * mDensity) * i / mMarginCustomSeek.getCustomMax();
            if(step == 1) {
                mMarginCustomSeek.setKeyProgressIncrement((int) ((i * 1.0f / mMarginCustomSeek.getCustomMax()) * mMarginCustomSeek.getMax()));
                break;
            }
        }

        initColorPicker();
        setAddImageIconTouchListener(plusLayoutListnener);

        mCurrBG = R.id.background_colorpicker_color_01;
    }


    /**
     * Turns mouse wheel motion into horizontal scrolling of a strip: 100 px per unit of the
     * vertical scroll axis, so a wheel value of -1 scrolls 100 px toward the end. Returning false
     * leaves the event to other handlers as well.
     */
    private static class MyOnGenericMotionListener implements View.OnGenericMotionListener {

        private final HorizontalScrollView horizontalScrollView;

        public MyOnGenericMotionListener(HorizontalScrollView horizontalScrollView) {
            this.horizontalScrollView = horizontalScrollView;
        }

        @Override
        public boolean onGenericMotion(View v, MotionEvent event) {
            final float scrollX = event.getAxisValue(MotionEvent.AXIS_VSCROLL) * 100;
            final int currentPosition = horizontalScrollView.getScrollX();
            horizontalScrollView.scrollTo((int)(currentPosition - scrollX), 0);
            return false;
        }
    }


    /**
     * In desktop mode both strips show scroll bars and scroll with the mouse wheel; otherwise
     * their scroll bars are off.
     */
    public void initForDesktopMode() {
        final HorizontalScrollView subBackground = (HorizontalScrollView) ((Activity) mContext).findViewById(R.id.sub_background);
        final HorizontalScrollView subStyleLayout = (HorizontalScrollView) ((Activity) mContext).findViewById(R.id.sub_layout);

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


    /**
     * Creates the picker once. Its callback applies a color only while the custom-color entry is
     * the selected background, so picker changes after choosing a pattern don't repaint the
     * collage.
     */
    private void initColorPicker() {
        if (mColorPicker == null) {
            mColorPicker = new CollageColorPicker(mContext, this);
            mColorPicker.setPickerDefault();
            mColorPicker.setColorPickerCallback(new CollageColorPicker.ColorPickerCallback(){
                @Override
                public boolean setCollageBackgroundColor(int rgb) {
                    if (mCurrBG == R.id.background_0_0) {
                        mElement.updateBGColor(rgb);
                    }
                    return true;
                }
            });
        }
    }


    /**
     * Shows either the border panel or the main buttons with the bottom bar, decided by mCurrMain.
     */
    public void updateUI0(Activity activity) {
        activity.findViewById(R.id.sub_border_background_root).setVisibility(mCurrMain == R.id.main_button_background_ll ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.mainbuttons_layout).setVisibility(mCurrMain == R.id.main_button_background_ll ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.collage_bottom_bg).setVisibility(mCurrMain != R.id.main_button_background_ll ? View.VISIBLE : View.GONE);
    }


    /**
     * Blocks the add and border buttons and the add icon during a drag; deInitDrag turns them back
     * on.
     */
    public static void setClickable(Activity activity, boolean isClickable) {
        activity.findViewById(R.id.main_button_add_ll).setClickable(isClickable);
        activity.findViewById(R.id.main_button_background_ll).setClickable(isClickable);
        activity.findViewById(R.id.add_collage_icon_container).setClickable(isClickable);
    }


    /**
     * Back closes the color picker first when it is open over the custom-color entry; a later back
     * closes the border panel and refreshes.
     */
    public void updateUIOnBackPress(Activity activity) {
        if (mCurrMain == R.id.main_button_background_ll && mCurrBG == R.id.background_0_0 && isColorPickerShown) {
            hideColorPickerPopup();
        } else {
            mCurrMain = -1;
            updateUI0((Activity) mContext);
            updateUI();
        }
    }


    /**
     * Brings the selection marks in line with the state: clears the old mark, and with the main
     * buttons shown, shows the strip for the count and marks the current layout, or the shuffle
     * button after a shuffle. With the border panel open it marks the current background and keeps
     * an open picker in sync. The modify popup is hidden when nothing is selected.
     */
    public void updateUI() {
        Activity activity = (Activity)mContext;
        updateUI0(activity);

        if (mCurrSub != -1) {
            activity.findViewById(mCurrSub).setSelected(false);
            mCurrSub = -1;

        }
        if (mCurrMain == -1) {
            int itemCount = mElement.getItemCount();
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
                    // When mCurrLayout has no view, the first style for the count is applied
                    // instead, layout_2_1 for counts outside 2..6, resetting the element when that
                    // changes the layout.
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
                    if (resId != mCurrLayout)
                        mElement.reset();
                    updateLayout(resId);
                }
                if (isShuffle) {
                   activity.findViewById(R.id.layout_random_bg).setSelected(true);
                } else {
                    activity.findViewById(R.id.layout_random_bg).setSelected(false);

                }
                mCurrSub = mCurrLayout;
            }
        }
        // An open picker over the custom entry is re-synced with mCurrBgColor set to 0; with any
        // other background an open picker is closed.
        if (mCurrMain == R.id.main_button_background_ll && mCurrBG != -1) {
            if (mCurrBG == R.id.background_0_0 && isColorPickerShown) {
                if (mColorPicker == null) {
                    initColorPicker();
                }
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

        if (mElement.getSelectedItem() == null) {
            hideModifyPopup();
        }
    }


    /**
     * Both popup helpers update their flag even when the popup view can't be found.
     */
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


    /**
     * Shows the popup for the selected item and places it with setPosition; without a selection
     * nothing changes.
     */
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
            setPosition(item, act.findViewById(R.id.modify_popup_root));
        }
    }


    /**
     * Closes the picker and passes the press to the element. The false return doesn't end the
     * gesture, because onTouch returns true for every event regardless of what the detectors
     * report.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        updateUI0((Activity) mContext);

        if (isColorPickerShown)
            hideColorPickerPopup();

        mElement.onTouchDown(e);

        return false;
    }


    @Override
    public void onShowPress(MotionEvent e) {

    }


    /**
     * A tap on an image while one is selected opens the popup, a tap on the empty cell starts
     * adding, anything else hides the popup. Taps that arrive while a drag is ending are ignored.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!mIsDragExiting) {
            if (mElement.getSelectedItem() != null
                    && mElement.getTouchedItem() != null
                    && mElement.getTouchedItem().getBitmap() != null) {
                showModifyPopUp();
            } else if (mElement.getTouchedItem() != null
                    && mElement.getTouchedItem().getBitmap() == null) {
                onClickPlusLayout();
            } else {
                hideModifyPopup();
            }

            if (isColorPickerShown)
                hideColorPickerPopup();

            updateUI0((Activity) mContext);
        }

        return false;
    }


    /**
     * Pans the touched image through the element, closing the picker first, then refreshes the
     * action bar.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        updateUI0((Activity) mContext);

        if (isColorPickerShown)
            hideColorPickerPopup();

        mElement.onScroll(e1, e2, distanceX, distanceY);

        updateActionBar();
        return false;
    }

    

    /**
     * Fling and scale updates are forwarded to the element and followed by an action bar refresh.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mElement.onFling(velocityX, velocityY);

        updateActionBar();
        return false;
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mElement.onScale(detector);

        updateActionBar();
        
        return false;
    }


    /**
     * Returning true keeps the scale detector reporting the rest of the pinch.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        updateUI0((Activity) mContext);

        mElement.onScaleBegin(detector);

        return true;
    }


    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mElement.onScaleEnd(detector);
    }


    /**
     * Routes each touch by mode: DL resizing first, also moving the add icon when a cell is empty;
     * then an active drag; otherwise both detectors, with a touch-up forwarded to the element on
     * UP or CANCEL. Always returns true so the view keeps receiving the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Utils.l("CollageManager::onTouch");
        if (mElement.isDLResizing()) {
            mElement.onDLTouch(event);
            mIgnoreLongPress = true;
            if (mElement.getEmptyItem() != null)
                updateAddImagePosition();
        } else if (mIsDragging) {
            onDragTouch(event);
            mIgnoreLongPress = true;
        } else {
            if (mScaleGestureDetector != null)
                mScaleGestureDetector.onTouchEvent(event);

            if (mGestureDetector != null)
                mGestureDetector.onTouchEvent(event);

            mIgnoreLongPress = false;

            if (event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_UP) {
                mElement.onTouchUp();
            }
        }

        return true;
    }


    /**
     * Long presses on menu items do nothing, clicks go to onClick, and the menu is reported as
     * never shown.
     */
    @Override
    public void onMenuLongClicked(int id) {
    }


    @Override
    public void onMenuClicked(int id) {
        onClick(id);
    }


    @Override
    public boolean isMenuShown() {
        return false;
    }


    /**
     * Gets the current style in Modify view
     * 
     * @return the current style
     */
    public int getCurrentStyle() {
        // Returns the 1-based position of the current layout button among its siblings, e.g. 4 for
        // the fourth button of its strip; 1 when the button has no view or isn't among them.
        if (((Activity) mContext).findViewById(mCurrLayout) == null)
            return 1;

        ViewGroup currlayout = (ViewGroup) ((Activity) mContext).findViewById(
                mCurrLayout).getParent();

        for (int i = 0; i < currlayout.getChildCount(); i++) {
            if (currlayout.getChildAt(i).getId() == mCurrLayout)
                return i + 1;
        }

        return 1;
    }

    /**
     * Animates every item into a random, different layout of the same strip. Each item gets a 400
     * ms animation from its cell, or from its in-flight values, to the new cell with zero margins,
     * keeping its point of interest centered. The first end handler that sees an uncancelled run
     * with the same item count commits the layout and ends the animating state.
     */
    public void shuffle() {

    	// Set before any early return, so updateUI treats the shuffle button as active.
    	isShuffle = true;

        mElement.setSelection(null);
        Activity activity = ((Activity) mContext);
        updateUI0(activity);

        Random random = new Random();

        View currentLayoutView = ((Activity) mContext).findViewById(mCurrLayout);

        if (currentLayoutView == null) {
            return;
        }

        final ViewGroup currlayout = (ViewGroup) currentLayoutView.getParent();
        int layoutCount = currlayout.getChildCount();
        // Candidates are the sibling buttons of the current layout button; with more than one, the
        // loop below draws again until it differs from the current one.
        int tmp = currlayout.getChildAt(random.nextInt(layoutCount)).getId();
        final int itemCount = mElement.getItemCount();

        // pick a layout other than the current one when there is a choice
        while (layoutCount > 1 && tmp == mCurrLayout) {
            tmp = currlayout.getChildAt(random.nextInt(layoutCount)).getId();
        }

        final int randomLayout = tmp;

        // One row per item is read from the layout data, so the data needs at least as many rows
        // as mItems has items.
        float[][] collageData = CollageConstants.getCollageData(randomLayout);
        if (collageData == null)
            return;

        // animating
        int size = mItems.size();

        float[] itemInfo, newItemInfo;
        DLInfo dlInfo;
        CollageAnimation animation;
        RectF imgRect;
        for (int i = 0; i < size; i++) {

            CollageItem item = mItems.get(i);
            item.setIsShuffle(true);
            itemInfo = item.getItemInfo();
            newItemInfo = collageData[i];
            dlInfo = item.getDLInfo();
            imgRect = item.getImageRect();

            // calc
            PointF poi = item.getPOI();
            Bitmap bmp = item.getBitmap();

            float img_left = imgRect.left;
            float img_top = imgRect.top;
            // Computes where the image must sit in the new cell so its point of interest lands at
            // the cell center.
            if (poi != null && bmp != null) {
                float eleWidth = mElement.getWidth();
                float eleHeight = mElement.getHeight();

                float margin = mElement.getMargin();

                // Target cell size in pixels from its fraction of the element minus margins:
                // element 1000×1000, margin 10 and fractions 0.5 × 1 give 485 × 980.
                float finalWidth = (newItemInfo[2] * (eleWidth - margin) - margin);
                float finalHeight = (newItemInfo[3] * (eleHeight - margin) - margin);

                float fitScale = 1.0f;
                // Scale that covers the cell: a 2000×1000 bitmap into 485×980 compares 0.49 with
                // 2.0 and takes 980 / 1000 = 0.98, so at user scale 1 the bitmap becomes 1960×980.
                if (finalWidth / (finalHeight) > (float) (bmp.getWidth())
                        / (float) (bmp.getHeight()))
                    fitScale = finalWidth / (float) (bmp.getWidth()); // find scale
                else
                    fitScale = finalHeight / (float) (bmp.getHeight());


                float zoomedWidth = bmp.getWidth() * fitScale * item.getUserScale();
                float zoomedHeight = bmp.getHeight() * fitScale * item.getUserScale();

                // Offset of the cell's top-left inside the zoomed image: with the point of
                // interest at (0.5, 0.5), transX = 980 - 242.5 = 737.5 and transY = 0, stored as
                // fractions 737.5 / 1960 ≈ 0.376 and 0.
                float transX = poi.x * zoomedWidth - finalWidth / 2f;
                float transY = poi.y * zoomedHeight - finalHeight / 2f;

                img_left = transX / zoomedWidth;
                img_top = transY / zoomedHeight;
            }

            // An idle item animates from its cell and DL margins; an item already moving starts
            // from its current animated values and its old animation is cancelled.
            if (!item.isAnimating()) {
                animation = new CollageAnimation(
                        0, item.getAnimValues(), itemInfo[0], itemInfo[1],
                        itemInfo[2], itemInfo[3], dlInfo.getMargin(0), dlInfo.getMargin(1),
                        dlInfo.getMargin(2), dlInfo.getMargin(3), imgRect.left, imgRect.top,
                        newItemInfo[0], newItemInfo[1], newItemInfo[2], newItemInfo[3], 0f, 0f, 0f, 0f,
                        img_left, img_top);
            } else {
                float[] currentValues = item.getAnimValues();

                animation = new CollageAnimation(
                        0, currentValues, currentValues[0],
                        currentValues[1], currentValues[2], currentValues[3], currentValues[4],
                        currentValues[5], currentValues[6], currentValues[7], imgRect.left,
                        imgRect.top, newItemInfo[0], newItemInfo[1], newItemInfo[2], newItemInfo[3],
                        0f, 0f, 0f, 0f, img_left, img_top);

                item.getAnimation().cancel();
            }

            animation.setDuration(400);
            item.setAnimation(animation);
            animation.setAnimatorListener(new Animator.AnimatorListener() {

                boolean cancelled = false;

                // On start the animating state blocks adding and defers saves, the add icon is
                // hidden and its listener removed.
                @Override
                public void onAnimationStart(Animator arg0) {
                    mElement.requestRender();

                    mCollageAnimating = true;
                    setAddImageIconTouchListener(null);
                    updateActionBar();

                    if (((Activity) mContext).findViewById(R.id._add_collage_image_icon) != null)
                        ((Activity) mContext).findViewById(R.id._add_collage_image_icon)
                                .setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    // updateLayout sets mCurrLayout to randomLayout, so only the first qualifying
                    // end commits; a cancelled animation or a changed item count skips the commit.
                    // A deferred save then runs.
                    if (mCurrLayout != randomLayout && !cancelled && itemCount == mElement.getItemCount()) {
                        updateLayout(randomLayout);
                        updateUI();
                        updateAddImagePosition();

                        mCollageAnimating = false;
                        setAddImageIconTouchListener(plusLayoutListnener);

                        if (mSaveAfterShuffle) {
                        	doSave();
                            mElement.setCollageSaved(true);
                            updateActionBar();
                        }
                    }

                    if (((Activity) mContext).findViewById(R.id._add_collage_image_icon) != null)
                        ((Activity) mContext).findViewById(R.id._add_collage_image_icon)
                                .setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                    cancelled = true;
                }
            });

            animation.setInterpolator(new SineInOut60());
            animation.start();
        }
    }

    
    /**
     * Redirects items still moving from a shuffle to the tapped layout with a 50 ms animation,
     * using the same point-of-interest placement as shuffle. Items that have already finished are
     * left alone, and the caller's updateLayout applies the layout right after.
     */
    private void updateLayoutDuringShuffle(final int layout) {
        final int itemCount = mElement.getItemCount();

        float[][] collageData = CollageConstants.getCollageData(layout);
        if (collageData == null)
            return;

        // animating
        int size = mItems.size();

        float[] newItemInfo;
        CollageAnimation animation;
        RectF imgRect;
        for (int i = 0; i < size; i++) {

            CollageItem item = mItems.get(i);
            item.setIsShuffle(true);
            newItemInfo = collageData[i];
            imgRect = item.getImageRect();

            // calc
            PointF poi = item.getPOI();
            Bitmap bmp = item.getBitmap();

            float img_left = imgRect.left;
            float img_top = imgRect.top;
            if (poi != null && bmp != null) {
                float eleWidth = mElement.getWidth();
                float eleHeight = mElement.getHeight();

                float margin = mElement.getMargin();

                float finalWidth = (newItemInfo[2] * (eleWidth - margin) - margin);
                float finalHeight = (newItemInfo[3] * (eleHeight - margin) - margin);

                float fitScale = 1.0f;
                if (finalWidth / (finalHeight) > (float) (bmp.getWidth())
                        / (float) (bmp.getHeight()))
                    fitScale = finalWidth / (float) (bmp.getWidth()); // find scale
                else
                    fitScale = finalHeight / (float) (bmp.getHeight());


                float zoomedWidth = bmp.getWidth() * fitScale * item.getUserScale();
                float zoomedHeight = bmp.getHeight() * fitScale * item.getUserScale();

                float transX = poi.x * zoomedWidth - finalWidth / 2f;
                float transY = poi.y * zoomedHeight - finalHeight / 2f;

                img_left = transX / zoomedWidth;
                img_top = transY / zoomedHeight;
            }

            // only items that are still animating are redirected to the new layout
            if (item.isAnimating()) {
                float[] currentValues = item.getAnimValues();

                animation = new CollageAnimation(
                        0, currentValues, currentValues[0],
                        currentValues[1], currentValues[2], currentValues[3], currentValues[4],
                        currentValues[5], currentValues[6], currentValues[7], imgRect.left,
                        imgRect.top, newItemInfo[0], newItemInfo[1], newItemInfo[2], newItemInfo[3],
                        0f, 0f, 0f, 0f, img_left, img_top);

                item.getAnimation().cancel();

                animation.setDuration(50);
                item.setAnimation(animation);
                animation.setAnimatorListener(new Animator.AnimatorListener() {

                    boolean cancelled = false;

                    @Override
                    public void onAnimationStart(Animator arg0) {
                        mElement.requestRender();

                        mCollageAnimating = true;
                        setAddImageIconTouchListener(null);
                        updateActionBar();

                        if (((Activity) mContext).findViewById(R.id._add_collage_image_icon) != null)
                            ((Activity) mContext).findViewById(R.id._add_collage_image_icon)
                                    .setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        // The tap has already switched to this layout, so the first item to end
                        // (not cancelled, item count unchanged) ends the animating state.
                        if (mCollageAnimating && !cancelled && itemCount == mElement.getItemCount()) {
                            updateLayout(layout);
                            updateUI();
                            updateAddImagePosition();

                            mCollageAnimating = false;
                            setAddImageIconTouchListener(plusLayoutListnener);

                            if (mSaveAfterShuffle) {
                            	doSave();
                                mElement.setCollageSaved(true);
                                updateActionBar();
                            }
                        }

                        if (((Activity) mContext).findViewById(R.id._add_collage_image_icon) != null)
                            ((Activity) mContext).findViewById(R.id._add_collage_image_icon)
                                    .setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                        cancelled = true;
                    }
                });

                animation.setInterpolator(new SineInOut60());
                animation.start();
            }
        }

    }


    
    /**
     * Starts dragging the image under the finger. Empty cells can't be dragged. The element sees
     * the press first; the drag is refused during DL resizing, within 250 ms of the last DL
     * change, while events are routed elsewhere, or when a drag is already running.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        CollageItem dragItem = mElement.getTouchedItem();
        if (dragItem != null && dragItem.getBitmap() == null)
            return;

        updateUI0((Activity) mContext);

        if (isColorPickerShown)
            hideColorPickerPopup();

        mElement.onLongPress(e);

        // return if not proper condition for DL
        if (mElement.isDLResizing() || System.currentTimeMillis() - mElement.getLastDLTime() <= 250L || mIgnoreLongPress
                || mIsDragging)
            return;

        // Hit testing is in element coordinates with strict bounds: a press at x = 300 with the
        // element at left 40 gives x = 260, inside an item spanning 0 to 500.
        float x = e.getX() - mElement.getLeft();
        float y = e.getY() - mElement.getTop();

        // find range
        for (CollageItem item : mItems) {
            if (x > item.getLeft() && x < item.getLeft() + item.getWidth()) {
                if (y > item.getTop() && y < item.getTop() + item.getHeight()) {

                    synchronized (mElement) {
                        prevX = e.getX();
                        prevY = e.getY();
                    }

                    initDrag(item);

                    break;
                }
            }
        }
    }

    
    /**
     * Enters drag mode: copies the item's cell and DL margins into its animation values and
     * shrinks all eight values to 75% over 250 ms, anchored at the cell position. Moves count only
     * after that animation ends or is cancelled. The buttons are made unclickable and the popup
     * hidden.
     */
    private void initDrag(final CollageItem item) {
        mIsDragExiting = false;
        mIsDragReady = false;
        mIsDragging = true;
        mDragItem = item;

        float[] itemInfo = item.getItemInfo();
        DLInfo dlInfo = item.getDLInfo();
        // The same array is handed to the shrink animation below and later moved by onDragTouch.
        mCurrentValues = item.getAnimValues();
        System.arraycopy(itemInfo, 0, mCurrentValues, 0, 4);
        for (int i = 0; i < 4; i++)
            mCurrentValues[i + 4] = dlInfo.getMargin(i);

        RectF imgRect = item.getImageRect();
        // shrink the dragged item to three quarters of its size
        CollageAnimation animation = new CollageAnimation(
                1, mCurrentValues, mCurrentValues[0], mCurrentValues[1], mCurrentValues[2],
                mCurrentValues[3], mCurrentValues[4], mCurrentValues[5], mCurrentValues[6],
                mCurrentValues[7], imgRect.left, imgRect.top, mCurrentValues[0], mCurrentValues[1],
                mCurrentValues[2] * 0.75F,
                mCurrentValues[3] * 0.75F,
                mCurrentValues[4] * 0.75F,
                mCurrentValues[5] * 0.75F,
                mCurrentValues[6] * 0.75F,
                mCurrentValues[7] * 0.75F, imgRect.left, imgRect.top);

        animation.setDuration(250);
        item.setAnimation(animation);
        animation.setAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                mElement.onDragStart(item);
                mElement.onAnimating(item);

                mElement.requestRender();

                mElement.setSelection(null);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mIsDragReady = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mIsDragReady = true;
            }
        });

        animation.setInterpolator(new SineInOut60());
        animation.start();

        updateActionBar();
        setClickable((Activity) mContext, false);


        hideModifyPopup();
    }


    /**
     * Leaves drag mode: tells the element, clears the drag fields, refreshes the action bar and
     * makes the buttons clickable again.
     */
    private void deInitDrag() {
        mElement.onDragEnd();
        mIsDragging = false;
        mIsDragExiting = false;
        mDragItem = null;
        updateActionBar();
        setClickable((Activity) mContext, true);
    }


    /**
     * Animates the dragged item from its current drag values back to its cell and DL margins over
     * 300 ms, then ends drag mode. mIsDragExiting is set first so no other path starts a second
     * cancel.
     */
    private void cancelDrag() {
        mIsDragExiting = true;
        float[] itemInfo = mDragItem.getItemInfo();
        DLInfo dlInfo = mDragItem.getDLInfo();

        RectF imgRect = mDragItem.getImageRect();
        CollageAnimation animation = new CollageAnimation(
                1, mDragItem.getAnimValues(), mCurrentValues[0], mCurrentValues[1],
                mCurrentValues[2], mCurrentValues[3], mCurrentValues[4], mCurrentValues[5],
                mCurrentValues[6], mCurrentValues[7], imgRect.left, imgRect.top, itemInfo[0],
                itemInfo[1], itemInfo[2], itemInfo[3], dlInfo.getMargin(0), dlInfo.getMargin(1),
                dlInfo.getMargin(2), dlInfo.getMargin(3), imgRect.left, imgRect.top);

        animation.setDuration(300);
        mDragItem.setAnimation(animation);
        mElement.onAnimating(mDragItem);
        animation.setAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                mElement.requestRender();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                deInitDrag();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });

        animation.setInterpolator(new SineInOut60());
        animation.start();
    }


    /**
     * Places the modify popup above the selected item, centered and kept within the screen width,
     * falling back to below the item or to its top when above doesn't fit.
     */
    public void setPosition(final CollageItem item, View mCollageModifyPopupLayout) {
        updateModifyPopupParams();

        if (item != null) {
            Activity act = ((Activity) mContext);

            // Item rect in screen coordinates, extended up and down by the item margin.
            RectF selectedRectF = new RectF(mElement.getLeft() + item.getLeft(), mElement.getTop()
                    + item.getTop() - item.getMargin(), mElement.getLeft() + item.getLeft()
                    + item.getWidth(), mElement.getTop() + item.getTop() + item.getHeight()
                    + item.getMargin());

            int displayWidth = mElement.getScreenWidth();
            int displayHeight = mElement.getScreenHeight();

            int arrowHeight = mContext.getResources().getDimensionPixelSize(
                    R.dimen.collage_modify_popup_margin_bottom);

            // Popup width: three buttons plus two of each margin that updateModifyPopupParams
            // assigns, so it assumes the popup has three buttons.
            int popupWidth = (mContext.getResources().getDimensionPixelSize(
                    R.dimen.collage_modify_button_layout_width)) * 3
                    + mContext.getResources().getDimensionPixelSize(
                            R.dimen.main_button_add_margin_start)
                    * 2
                    + mContext.getResources().getDimensionPixelSize(
                            R.dimen.main_button_add_margin_left) * 2;
            int popupHeight = mContext.getResources().getDimensionPixelSize(
                    R.dimen.collage_modify_button_layout_height);

            int marginTop, marginLeft;

            // Example: a rect top of 500, popup height 120 and arrow 20 give 360; a center of 1000
            // with width 600 gives 700, which on a 1080 px screen is pulled back to 480.
            marginTop = (int) selectedRectF.top - popupHeight - arrowHeight;
            marginLeft = (int) (selectedRectF.centerX() - popupWidth / 2);

            if (displayWidth < marginLeft + popupWidth) {
                marginLeft = displayWidth - popupWidth;
            } else if (marginLeft < 0) {
                marginLeft = 0;
            }

            // Too close to the bottom: drop the arrow gap, and if that goes above the screen, use
            // the rect top.
            if (displayHeight - popupHeight < marginTop + popupHeight) {
                marginTop = (int) (selectedRectF.top - popupHeight);

                if (marginTop < 0)
                    marginTop = (int) selectedRectF.top;
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            params.topMargin = marginTop;
            // In RTL the same left position becomes a start margin measured from the right edge.
            if (Utils.isRTL(mContext)) {
                params.setMarginStart(displayWidth - popupWidth - marginLeft);
            } else {
                params.leftMargin = marginLeft;
            }

            // If the popup would cover the action bar it moves below the item; if that is too low
            // for the main buttons, it goes to the rect top but not above the action bar height.
            if (marginTop < act.getActionBar().getHeight()) {
                marginTop = (int) selectedRectF.bottom + arrowHeight;
                int collage_main_button_height = mContext.getResources().getDimensionPixelSize(R.dimen.collage_main_button_height);
                if (marginTop > displayHeight - collage_main_button_height - popupHeight) {
                    int actionBarHeight = Constants.getActionBarHeight(mContext);
                    marginTop = (int) selectedRectF.top;
                    if (marginTop < actionBarHeight) {
                        marginTop = actionBarHeight;
                    }
                }
            }

            params.topMargin = marginTop;

            mCollageModifyPopupLayout.setLayoutParams(params);
        }
    }


    /**
     * Handles touches during a drag. Moves shift the item and report the item underneath to the
     * element; lifting over another item swaps the two with a grow-in animation, and lifting
     * anywhere else cancels the drag.
     */
    public void onDragTouch(MotionEvent ev) {
        if (mIsDragExiting) {
            return;
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            synchronized (mElement) {
                if (mIsDragReady == false) {
                    return;
                }
                diffX = ev.getX() - prevX;
                diffY = ev.getY() - prevY;
                prevX = ev.getX();
                prevY = ev.getY();
                // Deltas are divided by the element size: a 50 px move on a 1000 px element adds
                // 0.05.
                mCurrentValues[0] += diffX / mElement.getWidth();
                mCurrentValues[1] += diffY / mElement.getHeight();
                mDragItem.updateDimensions(1, true, true);
                CollageItem dragMoveItem = null;
                for (CollageItem item : mItems) {
                    float x = ev.getX();
                    float y = ev.getY();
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

            // Set at once so later events and other handlers don't start another cancel or swap.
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
                    mElement.onDragMove(null);

                    // Each of the pair animates into the other's cell, growing from 75% to full
                    // size over 300 ms.
                    for (int i = 0; i < 2; i++) {
                        CollageItem animItem = animItems[i];
                        float[] itemInfo = animItems[1 - i].getItemInfo();
                        DLInfo dlInfo = animItems[1 - i].getDLInfo();
                        RectF imgRect = animItem.getImageRect();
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
                            // Swapping with the empty cell hides the add icon while the items
                            // move.
                            public void onAnimationStart(Animator animation) {
                                if (item == mElement.getEmptyItem()) {
                                    setAddImageIconVisibility(mContext, View.GONE);
                                }
                                mElement.requestRender();
                            }

                            public void onAnimationRepeat(Animator animation) {
                            }

                            public void onAnimationEnd(Animator animation) {
                                // Both animations reach this handler; the first clears
                                // mIsDragging, so the swap and deInitDrag happen once.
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

            // Released outside every other item: animate back to the original cell.
            cancelDrag();
        }
    }


    /**
     * Renders the collage at about 8 MP, writes it as a JPEG in the chosen folder and registers it
     * with the media store. Returns the bitmap, or null when the output size is empty or the file
     * can't be created, in which case savePath is null too. Synchronized, so two calls can't
     * interleave.
     */
    public synchronized Bitmap getFinalBitmap() {
        float eleWidth = mElement.getWidth();
        float eleHeight = mElement.getHeight();

        // scale the output to about 8 megapixels (2^23 pixels)
        float scale = (float) Math.sqrt(8388608.0f / (eleWidth * eleHeight));
        // An element of 1000×1000 gives a scale of √8.388608 ≈ 2.896 and an output of 2896×2896.
        int saveWidth = Math.round(scale * eleWidth);
        int saveHeight = Math.round(scale * eleHeight);

        Bitmap saveBmp = null;

        // A zero-size element makes the scale infinite and the product NaN, which Math.round turns
        // into 0, so nothing is written.
        if (saveWidth < 1 || saveHeight < 1) {
            return saveBmp;
        }

        saveBmp = Bitmap.createBitmap(saveWidth, saveHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(saveBmp);
        // A pattern background is tiled by the element's tile counts and stretched over the whole
        // output.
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
        // Comma-separated media and cloud ids of the items, passed to scanFile below.
        StringBuilder mediaIdList = new StringBuilder();
        StringBuilder cloudIdList = new StringBuilder();
        for (CollageItem item : items) {
            if (null != item.cloudId) {
                cloudIdList.append(item.cloudId);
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
            // Empty cells and recycled bitmaps draw nothing but still advance index.
            if (itemBmp == null || itemBmp.isRecycled()) {
                continue;
            }
            RectF imageRect = new RectF(item.getImageRect());
            float itemWidth = item.getWidth();
            float itemHeight = item.getHeight();
            float itemLeft = item.getLeft();
            float itemTop = item.getTop();
            // Cell size in output pixels: a 500 px cell of a 1000 px element becomes 1448 px at a
            // 2896 px output.
            int width = Math.round(saveWidth * itemWidth / eleWidth);
            int height = Math.round(saveHeight * itemHeight / eleHeight);
            if (width <= 0 || height <= 0) {
                continue;
            }
            // scaling
            Bitmap tmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas tmpCanvas = new Canvas(tmp);
            // imageRect is the visible part of the bitmap as fractions; multiplying by the bitmap
            // size gives the source crop, which is stretched over the cell.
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
            // Corner radius is roundedness × half the shorter side: 0.25 on a 400×600 cell gives
            // 50. A pixel is cleared when (50 - i)² + (50 - j)² > 2500, so (0,0) and (10,10) are
            // cleared and (20,20), at 1800, is kept; each hit is mirrored to all four corners.
            float size = roundedness * (tmpWidth > tmpHeight ? tmpHeight / 2 : tmpWidth / 2);
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size - i; j++) {
                    if ((size - i) * (size - i) + (size - j) * (size - j) > size * size) {
                        tmp.setPixel(i, j, Color.TRANSPARENT);
                        tmp.setPixel(tmpWidth - i - 1, j, Color.TRANSPARENT);
                        tmp.setPixel(i, tmpHeight - 1 - j, Color.TRANSPARENT);
                        tmp.setPixel(tmpWidth - i - 1, tmpHeight - 1 - j, Color.TRANSPARENT);
                    }
                }
            }

            // Draw the cell at its offset scaled to the output, then recycle the temporary bitmap.
            canvas.drawBitmap(tmp, (long) saveWidth * itemLeft / eleWidth,
                    (long) saveHeight * itemTop / eleHeight, null);

            tmp.recycle();
        }

        String saveFilePath;

        // Private source images send the output to the private folder; otherwise to a folder
        // derived from the items.
        if (checkIfPrivateImageExists()) {
            saveFilePath = CollageUtils.getSaveDirPathForPrivate(mContext, mItems);
        } else {
            saveFilePath = CollageUtils.getSaveDirPath(mItems);
        }

        // No folder falls back to MOTION_PHOTO_SAVE_DIR; a missing folder is created, and a
        // failure to create it is only logged.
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

        // The grace check and the unsupported-folder check can both replace the folder chosen
        // above.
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

        savePath = saveFilePath + File.separator + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";

        try {
            FileOutputStream out = new FileOutputStream(savePath);

            // JPEG quality 80. The row inserted next records the path, orientation 0 and the
            // output size, and a scan broadcast is sent for its URI.
            saveBmp.compress(Bitmap.CompressFormat.JPEG, 80, out);

            ContentValues values = new ContentValues();

            values.put(MediaStore.MediaColumns.DATA, savePath);
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            values.put(MediaStore.MediaColumns.WIDTH, saveWidth);
            values.put(MediaStore.MediaColumns.HEIGHT, saveHeight);

            mUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mUri));
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // No file was created, so there is no path to share and nothing to index.
            savePath = null;
            return null;
        } catch (IOException e) {
            // Other write errors are only logged, and the method goes on with the path.
            e.printStackTrace();
        }

        // With a media store row, scanFile receives the id lists, or null for an empty list.
        if (mUri != null) {
            Utils.scanFile(mContext, mUri, savePath, "image/jpg", false, mediaIdList.length() > 0 ? mediaIdList.toString()
                    : null, cloudIdList.length() > 0 ? cloudIdList.toString() : null);
        }
        try {
            // The EXIF orientation is read now and written back unchanged once the scanner has
            // processed the file, after which another scan broadcast is sent and the connection
            // closed. The callbacks use the conn field, not a local.
            final ExifInterface exifInfo = new ExifInterface(savePath);
            final int finalExifRotation = exifInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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

        // The bitmap is returned even when indexing it failed; null when the file was not created.
        return saveBmp;
    }


    public Uri getUri() {
        return mUri;
    }


    /**
     * Labels the add icon container and sets its visibility. Only INVISIBLE disables it;
     * changeAddImageIconAlignment enables it again.
     */
    public void setAddImageIconVisibility(Context context, int visibility) {

        FrameLayout addImageIconContainer = (FrameLayout) ((Activity) context).findViewById(R.id.add_collage_icon_container);

        if (Utils.isTalkBackEnabled(mContext)) {
            addImageIconContainer.setContentDescription(CollageUtils.getContenDescriptionButton(context,
                    CollageUtils.getString(context, R.string.add)));
        } else {
            addImageIconContainer.setContentDescription(CollageUtils.getString(context,
                    R.string.add));
        }
        Utils.setHovering(mContext, addImageIconContainer.findViewById(R.id._add_collage_image_icon));
        if (visibility == View.INVISIBLE) {
            addImageIconContainer.setEnabled(false);
        }

        addImageIconContainer.setVisibility(visibility);
    }


    /**
     * Sets the add icon and add button click listeners, null during a shuffle, plus dismiss-first
     * touch listeners. The key listeners call onClickPlusLayout directly, which still refuses
     * during a shuffle through mCollageAnimating.
     */
    public void setAddImageIconTouchListener(View.OnClickListener listnener) {
        FrameLayout addImageIconContainer = (FrameLayout) ((Activity) mContext).findViewById(R.id.add_collage_icon_container);
        registerOnTouchListener(addImageIconContainer);
        addImageIconContainer.setOnClickListener(listnener);
        addImageIconContainer.findViewById(R.id._add_collage_image_icon).setOnKeyListener(new View.OnKeyListener() {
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

        FrameLayout addImageButtonContainer = (FrameLayout) ((Activity) mContext).findViewById(R.id.main_button_add_ll);
        registerOnTouchListener(addImageButtonContainer);
        addImageButtonContainer.setOnClickListener(listnener);
        // findViewById on a view returns the view itself when its id matches, so this key listener
        // sits on the button container.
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


    /**
     * Sizes the add icon container to the empty cell and places it there. In RTL it uses a start
     * margin from the right edge: a window width of 1080 and a cell right edge of 540 give 540.
     */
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


    /**
     * Back handling in order: close an open panel, clear a selection, offer to save an unsaved
     * complete collage, show the dialog when a cell is empty, or else return savePath and finish.
     * Always consumes the event.
     */
    public boolean onBackPressed() {

        if (mCurrMain != -1) {
            Activity activity = (Activity) mContext;
            updateUIOnBackPress(activity);
        } else if (mElement != null && mElement.getSelectedItem() != null) {
            hideModifyPopup();
            mElement.setSelection(null);
        } else if (mElement != null && mElement.isCollageSaved() == false &&  mActionBarManager.isShowSave() == true
                       && mElement.getEmptyItem() == null) {
            // Unsaved, Save showing and no empty cell: the other button returns savePath, where
            // null gives a cancelled result, and finishes; OK saves and returns through
            // isFinishAfterSave.
            mDialogManager.show(10,
                    new DialogManager.DialogListener() {
                        @Override
                        public void onOther(Object data) {
                            shareToGallery(savePath);
                            ((Activity) mContext).finish();

                        }

                        @Override
                        public void onOk() {
                            // The result goes back and the activity finishes once the save has
                            // written the file.
                            isFinishAfterSave = true;
                            doSave();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

        } else if (mElement != null && mElement.getEmptyItem() != null) {
            // With an empty cell, OK runs doSave, which stops at the add-at-least toast, and the
            // other button just finishes.
            mDialogManager.show(10,
                    new DialogManager.DialogListener() {
                        @Override
                        public void onOther(Object data) {
                            ((Activity) mContext).finish();
                        }

                        @Override
                        public void onOk() {
                            doSave();

                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else {

            // Nothing pending: return the last saved file, or a cancelled result if none, and
            // close.
            shareToGallery(savePath);
            ((Activity) mContext).finish();
        }
        return true;
    }


    /**
     * Sets the roundness key step as a fraction of the range: 0.01 of 2500 is 25.
     */
    public void setRoundSeekBarKeyIncrement(float value) {
        if (null != mRoundCustomSeek) {
            mRoundCustomSeek.setKeyProgressIncrement((int) (mRoundCustomSeek.getMax() * value));
        }
    }


    /**
     * Rebuilds the dialogs through their language-change path; updateFontScale calls this.
     */
    public void reCreateDialogScreenResolution() {
        if (mDialogManager != null) {
            mDialogManager.onLanguageChanged();
        }
    }


    public void resetCurrMain() {
        mCurrMain = -1;
    }


    /**
     * While the border panel is open, clicking its button again resets mCurrMain, so updateUI
     * shows the main buttons.
     */
    public void showMainLayoutFromExecutor() {

        if (mCurrMain == R.id.main_button_background_ll) {
            onClick(R.id.main_button_background_ll);
        }

    }


    /**
     * Below MAX_GRIDS, requests the CollageEditor NLG response, runs the add click and reports
     * success; at the limit, shows a toast and reports failure.
     */
    public void addImageFromExecutor() {
        if (mElement.getItemCount() < CollageConstants.MAX_GRIDS) {
            ((MultiGridActivity) mContext).requestNlgWithoutParameters("CollageEditor");
            onClickPlusLayout();
            ((MultiGridActivity) mContext).sendExecutorResponse(BixbyApi.ResponseResults.STATE_SUCCESS);
        } else {
            Toast.makeText(mContext, R.string.maximum_number_of_images_reached, Toast.LENGTH_LONG).show();
            ((MultiGridActivity) mContext).sendExecutorResponse(BixbyApi.ResponseResults.STATE_FAILURE);
        }
    }
}
