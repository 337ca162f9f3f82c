package com.sec.android.mimage.photoretouching.multigrid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.DialogManager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.CustomSeekBar;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageColorPicker;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageElement;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageItem;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageConstants;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageUtils;
import java.util.ArrayList;

public class CollageManager implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener,
        View.OnTouchListener, ActionBarManager.ActionBarListener {

    private static final String TAG = "PEDIT_CollageManager";
    private Utils.GSIMLogs gsimLogInstance;

    /**
     * Request codes must stay distinct so that results returning to the activity can be told
     * apart.
     */
    private static final int ADD_REQUEST = 4001;
    private static final int REPLACE_REQUEST = 4002;
    private static final int REQ_CODE_SPE_EDIT = 4003;

    private CollageElement mElement;
    private ArrayList<CollageItem> mItems;
    private CollageItem mItemToEdit;
    private CollageItem mDragItem;
    private float[] mCurrentValues;

    private Context mContext;
    private float mDensity;
    public int widthScreen;
    public int heightScreen;

    public int mCurrBgColor = -1;
    public int mCurrLayout = -1;
    private int mCurrAspect = -1;
    private int mCurrBG = -1;

    /**
     * mCurrMain stays -1 while no main sub-menu is open, which the menu touch handler in setMenu
     * tests.
     */
    private int mCurrMain = -1;
    private int mCurrSub = -1;

    private LinearLayout mBorderFillerLayout;
    private CollageColorPicker mColorPicker;

    private ActionBarManager mActionBarManager;
    private DialogManager mDialogManager;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private float prevX, prevY;
    private float diffX, diffY;
    private boolean mSaveAfterShuffle = false;
    private boolean mCollageAnimating = false;

    public boolean mIsDragging = false;
    private boolean mIgnoreLongPress = false;
    private boolean mIsDragExiting = false;
    private boolean mIsDragReady = false;

    private Uri mUri;
    private String savePath;

    private boolean mNewActivityStarted = false;
    public boolean mPEStarted = false;

    private String mPrivateSaveFolder;
    MediaScannerConnection conn;

    private CustomSeekBar mRoundCustomSeek;
    private CustomSeekBar mMarginCustomSeek;
    private boolean isModifyPopupShown = false;
    private boolean isColorPickerShown = false;
    private int inputFileCount = 0;
    private int inputDecodeFileCount = 0;

    private int[] listLayout1_X = {-1, -1, R.id.layout_2_2, R.id.layout_3_6, R.id.layout_4_5, R.id.layout_5_6, 69};

    private boolean isVideoScreenshot = false;
    private boolean isShareAfterSave = false;
    boolean isShuffle = false;
    private boolean isSavedFromExecutor = false;

    public CollageManager(CollageElement element, Context context) {
        mElement = element;
        // The element gets its back reference to this manager before any other setup step runs.
        mElement.setCollageManager(this);
        mContext = context;
        mDensity = context.getResources().getDisplayMetrics().density;
        mItems = mElement.getItems();

        mActionBarManager = new ActionBarManager(context, mElement);
        mActionBarManager.setActionBarListener(this);

        mDialogManager = new DialogManager(context);

        // The context must be an Activity, or this cast throws ClassCastException. Every view
        // lookup in this class depends on that.
        Activity activity = (Activity) mContext;
        gsimLogInstance = Utils.GSIMLogs.getInstance(mContext);

        // The aspect ratio is applied before the collage is built from the launching intent. The
        // content descriptions below read mCurrAspect, so they run after both.
        this.updateAspectRatio(1, false);

        initCollage(activity, activity.getIntent());

        mGestureDetector = new GestureDetector(context, this);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);

        updateContentDescription();
        updateContentDescriptionForBackgroundLayout();
        setHoveringForUIElements();

        updateMainButtonsParams();
        updateColorPicker();
        updateBottomMenuBG();

        // The starting aspect ratio and background are logged as 0, and the layout entry takes the
        // current item count.
        gsimLogInstance.insertAspectRatioGsimLog(0);
        gsimLogInstance.insertBackgroundGsimLog(0);
        gsimLogInstance.insertLayoutGsimLog(mElement.getItemCount(), 1);
    }

    private View.OnClickListener plusLayoutListnener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onClickPlusLayout();
        }
    };

    private void onClickPlusLayout() {
        Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_ADD,
                Constants.FEATURE_COLLAGE_ADD_EVENNT_NAME);
        if (mElement != null && mElement.getSelectedItem() != null) {
            mElement.setSelection(null);
        }
        hideModifyPopup();
        // Adding is refused while another activity is pending, while the collage is animating, or
        // once the item count reaches CollageConstants.MAX_GRIDS. The selection and the modify
        // popup are cleared first in every case.
        if (!mNewActivityStarted && !mCollageAnimating && mElement.getItemCount() < CollageConstants.MAX_GRIDS) {
            pickImageFromGallery(false);
        }
    }

    /**
     * This listener replaces any touch listener the view already had.
     */
    private void registerOnTouchListener(View view){
        // findViewById returns null when the current layout has no view with the id, so absent
        // action bar views are simply skipped.
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean onActionBar = false;
                    // The touch is consumed only when it dismisses an open popup, so the action
                    // bar button underneath does not also act on it. With no popup open, false
                    // lets the touch reach the button as usual.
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

    private void registerOnTouchListenerForActionbar(){
        Activity activity = (Activity) mContext;
        registerOnTouchListener(activity.findViewById(R.id.action_bar_save_bg));
        registerOnTouchListener(activity.findViewById(R.id.photoeditor_menu_save));
        registerOnTouchListener(activity.findViewById(R.id.action_bar_share_bg));
        registerOnTouchListener(activity.findViewById(R.id.photoeditor_menu_share));
        registerOnTouchListener(activity.findViewById(R.id.sub_button_close_bg));
    }

    private void sendGallery(final Context context){
        Intent i = new Intent();
        // The gallery activity class differs below Android P and from P on, while the package name
        // is the same in both cases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            i.setClassName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.Gallery");
        } else {
            i.setClassName("com.sec.android.gallery3d",
                    "com.samsung.android.gallery.app.activity.external.GalleryExternalActivity");
        }
        i.setAction(Intent.ACTION_PICK);
        i.setType("image/*");
        // setDataAndType replaces the type set on the line above, so the intent goes out with the
        // cursor directory type and the images content URI.
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
        try {
            // The flag is raised before the picker starts, so add taps are ignored while it is
            // open. It is cleared again if no activity handles the intent, otherwise adding would
            // stay blocked.
            mNewActivityStarted = true;
            ((Activity) context).startActivityForResult(i, REPLACE_REQUEST);
        } catch (ActivityNotFoundException e) {
            mNewActivityStarted = false;
            com.sec.android.mimage.spe.util.Utils.logE((e.toString()));
        }
    }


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

    private void setContentDescriptionForlayoutElements(int numberlayouts) {
        int[] layoutsLength = {5, 9, 10, 10, 7};
        // Clamping to 2..6 keeps the index into layoutsLength within its five entries. A count
        // above 6 reuses the 6-photo names, and a count below 2 reuses the 2-photo names.
        if (numberlayouts > 6) {
            numberlayouts = 6;
        } else if (numberlayouts < 2) {
            numberlayouts = 2;
        }

        // The table holds one count per photo count from 2 to 6 and is indexed by numberlayouts -
        // 2. The loop runs one step past each count. For 2 photos the count is 5, so the ids
        // layout_2_1 through layout_2_6 are visited.
        for (int i = 1; i <= layoutsLength[numberlayouts - 2] + 1; i++) {

            String nameOfLayout = "layout_" + numberlayouts + "_" + i;
            int resourceId = mContext.getResources().getIdentifier(nameOfLayout, "id", mContext.getPackageName());
            // An aspect-specific string is tried first. It uses the _1_1 suffix when mCurrAspect
            // is 1 and _9_16 otherwise.
            nameOfLayout = "layout_" + numberlayouts + "_" + i + ((mCurrAspect == 1) ? "_1_1" : "_9_16");
            int resourceString = mContext.getResources().getIdentifier(nameOfLayout, "string", mContext.getPackageName());
            // getIdentifier returns 0 when no resource has the name. A missing aspect-specific
            // string therefore falls back to the plain layout name.
            if (resourceString <= 0) {
                nameOfLayout = "layout_" + numberlayouts + "_" + i;
                resourceString = mContext.getResources().getIdentifier(nameOfLayout, "string", mContext.getPackageName());
            }

            Activity activity = (Activity) mContext;
            FrameLayout layoutFrame = (FrameLayout) activity.findViewById(resourceId);
            // A layout with no matching view or no string is skipped, so gaps in the numbering do
            // not stop the loop.
            if (layoutFrame != null && resourceString > 0) {
                layoutFrame.setContentDescription(Utils.getContenDescriptionButton(mContext, mContext.getString(resourceString)));
            }
        }
    }

    private void updateContentDescriptionForBackgroundLayout() {
        Activity activity = (Activity) mContext;
        // With TalkBack on, each name is wrapped as a button description; otherwise the bare name
        // is used. Both branches cover the same views and must be kept in step when a view is
        // added or removed.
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

    private void updateContentDescription() {
        Activity activity = (Activity) mContext;
        // Same rule as the background descriptions: button wording is added only when TalkBack is
        // on.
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

            // The aspect button is described by the ratio it switches to: 9:16 when mCurrAspect is
            // 1, square otherwise. This description has to be refreshed whenever mCurrAspect
            // changes.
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

    public void setMenu(Menu menu) {
        // The menu touch handler works in priority order. An open main sub-menu is closed as on a
        // back press. Otherwise a selected item is deselected and its modify popup hidden. Only
        // these two cases consume the touch.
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
        // The action bar state is updated first, then touch listeners are attached to the save,
        // share and close views, and the layout update runs last.
        updateActionBar();
        registerOnTouchListenerForActionbar();
        mActionBarManager.updateActionbarLayout();
    }

}
