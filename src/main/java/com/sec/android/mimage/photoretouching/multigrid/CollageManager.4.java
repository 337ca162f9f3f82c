package com.sec.android.mimage.photoretouching.multigrid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.DialogManager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageColorPicker;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageElement;
import com.sec.android.mimage.photoretouching.multigrid.ui.GLCollageWidget;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageConstants;

public class CollageManager implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener,
        View.OnTouchListener, ActionBarManager.ActionBarListener {
    public int mCurrBgColor = -1;
    public int mCurrLayout = -1;
    private int mCurrAspect = -1;
    private int mCurrBG = -1;

    private Context mContext;
    public int widthScreen;
    public int heightScreen;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private ActionBarManager mActionBarManager;

    private CollageElement mElement;
    private CollageColorPicker mColorPicker;
    private DialogManager mDialogManager;

    private Utils.GSIMLogs gsimLogInstance;

    /**
     * Every child of the popup must be a FrameLayout and mContext must be an Activity, or the
     * casts throw. The first and last buttons get different start margins than the middle ones.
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
        // Re-applies the current aspect. With false nothing happens, because the id is unchanged.
        updateAspectRatio(mCurrAspect, orientationChanged);
    }

    public void updateScreenSize() {
        widthScreen = Utils.getWindowWidth(mContext);
        heightScreen = Utils.getWindowHeight(mContext);

        // mContext must be a MultiGridActivity; the widget can be null before it is created.
        GLCollageWidget mGlCollageWidget = ((MultiGridActivity) mContext).getCollageWidget();
        if (mGlCollageWidget != null) {
            try {
                // Reading this global setting throws when the key is absent; the window size is
                // then kept.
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
     * Recomputes the collage frame only when the aspect id changes or the orientation flipped. Id
     * 1 is a square, id 2 is 9:16 portrait; any other id only stores the id and may still request
     * a render. This overwrites heightScreen with the height left after bars are subtracted, so
     * the fields no longer hold the raw window size afterwards.
     */
    private void updateAspectRatio(int aspectRatio, boolean orientationChanged) {
        if (aspectRatio != mCurrAspect || orientationChanged) {
            mCurrAspect = aspectRatio;
            updateScreenSize();

            switch (mCurrAspect) {
            case 1:
                float img_ratio = 1.f;
                int size = Math.min(widthScreen, heightScreen);
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (Utils.isTabletUI(mContext)) {
                        size -= mContext.getResources().getDimensionPixelSize(R.dimen.sub_color_background_heigh_land);
                    } else {
                        size -= mContext.getResources().getDimensionPixelSize(R.dimen.sub_background_heigh_land);
                    }
                    // In landscape the square is shrunk by the bottom bar height, centred
                    // horizontally and pinned to the top.
                    mElement.setDimensions((widthScreen - size) / 2, 0, size, size);
                } else {

                    heightScreen = heightScreen - mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_return_layout_height)
                            - mContext.getResources().getDimensionPixelSize(R.dimen.sub_background_heigh)
                            - mContext.getResources().getDimensionPixelSize(R.dimen.collage_border_layout_height);
                    float w, h;
                    float screen_ratio = widthScreen / (float) heightScreen;
                    // The square fits the shorter side: width when the area is taller than wide,
                    // otherwise height.
                    if (img_ratio > screen_ratio) {
                        w = widthScreen;
                        h = w;
                    } else {
                        w = heightScreen;
                        h = w;
                    }

                    // Example: width 1080, remaining height 1500 gives ratio 0.72, so the square
                    // is 1080 by 1080, placed at x 0 and y 210 plus the action bar height.
                    mElement.setDimensions((widthScreen - w) / 2, (heightScreen - h) / 2 + mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_return_layout_height), w, h);
                }
                if(gsimLogInstance != null) {
                    // Log code 0 is used for the square aspect and 1 for 9:16.
                    gsimLogInstance.insertAspectRatioGsimLog(0);
                }
                break;
            case 2:
                img_ratio = 9 / (float) 16;
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    heightScreen = heightScreen - mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_return_layout_height)
                            - mContext.getResources().getDimensionPixelSize(R.dimen.sub_background_heigh)
                            - mContext.getResources().getDimensionPixelSize(R.dimen.collage_border_layout_height);
                    float w, h;
                    float screen_ratio = widthScreen / (float) heightScreen;
                    // Example: width 1080, remaining height 1600 gives ratio 0.675, above 0.5625,
                    // so h is 1600, w is 900 and the frame starts at x 90.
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
            // After a rotation the render is left to the caller; only a real aspect change renders
            // here.
            if (!orientationChanged) {
                mElement.requestRender();
            }
        }
    }

    public int getAspectId() {
        return mCurrAspect;
    }

    /**
     * Moves the selection between layout buttons: the old button gets a plain description and the
     * new one a description with selection state.
     */
    public void updateLayout(int layout) {
        if (mCurrLayout != layout) {
            if (mCurrLayout != -1) {
                FrameLayout layoutFrame = (FrameLayout) ((Activity) mContext).findViewById(mCurrLayout);
                if (layoutFrame != null) {
                    // The string name clamps the item count to 2..6. Example: 3 items, position 2,
                    // aspect 1 gives "layout_3_2_1_1".
                    int layoutPosition = CollageConstants.getIndexOfLayout(mElement.getItemCount(), mCurrLayout);

                    int numberlayouts = mElement.getItemCount();
                    if (mElement.getItemCount() < 2) {
                        numberlayouts = 2;
                    } else if (mElement.getItemCount() > 6) {
                        numberlayouts = 6;
                    }

                    String nameOfString = "layout_" + numberlayouts + "_" + layoutPosition + (mCurrAspect == 1 ? "_1_1" : "_9_16");
                    int resourceString = mContext.getResources().getIdentifier(nameOfString, "string", mContext.getPackageName());
                    // getIdentifier returns 0 when no such string exists, so a name without the
                    // aspect suffix and with the raw count is tried next.
                    if (resourceString <= 0) {
                        nameOfString = "layout_" + mElement.getItemCount() + "_" + layoutPosition;
                        resourceString = mContext.getResources().getIdentifier(nameOfString, "string", mContext.getPackageName());
                    }

                    // If neither name resolves, the description is left unchanged.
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

        // When 69 is passed, the element gets 69 but the stored layout becomes R.id.layout_6_1, so
        // a later call with 69 is never seen as unchanged.
        if (layout == 69) {
            mCurrLayout = R.id.layout_6_1;
        }
    }

    /**
     * An image background and a picked colour are exclusive: choosing one clears the other's
     * stored id.
     */
    private void updateBG(int id, int aspectId, boolean async) {
        mCurrBG = id;
        mCurrBgColor = -1;
        mElement.updateBG(id, aspectId, mContext, async);
    }

    public void resetBGColor() {
        mCurrBG = -1;
        // The colour id here and BG_COLOR_01 must stay paired so the picker selection matches the
        // drawn colour.
        mCurrBgColor = R.id.background_colorpicker_color_01;
        mElement.updateBGColor(CollageConstants.BG_COLOR_01);
    }

    /**
     * Synchronized so two callers cannot tear down the picker and element at once. Fields set to
     * null are skipped on a repeated call, but the picker and element are not nulled and get
     * cleaned up again.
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
            // Cleared so the aspect code's null check skips logging after teardown.
            gsimLogInstance = null;
        }
    }

}
