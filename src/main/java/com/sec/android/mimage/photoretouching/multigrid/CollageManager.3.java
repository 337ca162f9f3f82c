package com.sec.android.mimage.photoretouching.multigrid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.CustomSeekBar;

/**
 * Resizes and repositions the collage screen's buttons, border seek bars and colour picker to
 * match the current orientation and whether the tablet UI is in use.
 */
public class CollageManager implements ActionBarManager.ActionBarListener, View.OnTouchListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener
{
    private Context mContext = null;

    private CustomSeekBar mMarginCustomSeek = null;
    private CustomSeekBar mRoundCustomSeek = null;

    /**
     * Lays out the main button bar as a horizontal row along the bottom, or as a vertical column
     * at the end edge on landscape phones. mContext must be the Activity holding
     * collage_sub_buttons_layout_bg; otherwise the cast or the lookup fails.
     */
    public void updateSubButtonLayout(){
        LinearLayout mainButtonlayout = (LinearLayout)((Activity)mContext).findViewById(R.id.collage_sub_buttons_layout_bg);
        LinearLayout.LayoutParams mainButtonLayoutParam = (LinearLayout.LayoutParams)mainButtonlayout.getLayoutParams();
        // Portrait phones and all tablets, in either orientation, get the horizontal bar; only
        // landscape phones take the vertical branch. This test differs from the one in
        // updateBorderBackgroundLayoutParams, where tablets always take the else branch.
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
            // In this branch the add and background items carry their spacing in the last two
            // margin slots rather than the first two. The two items also swap margin_start and
            // margin_left between the branches.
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
            // Example: window height 2000, sub-button bar 200, landscape sub background 300,
            // return bar 100 gives (int)(0.714 * 1400) = 999; the cast truncates 999.6. If the
            // three dimensions add up to more than the window height, the margin comes out
            // negative.
            mainButtonLayoutParam.bottomMargin = (int)(0.714F * (Utils.getWindowHeight(mContext)
                    - mContext.getResources().getDimensionPixelSize(R.dimen.collage_sub_buttons_layout_bg_width)
                    - mContext.getResources().getDimensionPixelSize(R.dimen.sub_background_heigh_land)
                    - mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_return_layout_height)));
        }
        // The fields above were changed on the existing params object, so it is set back on the
        // view to make the new values take effect.
        mainButtonlayout.setLayoutParams(mainButtonLayoutParam);
    }

    /**
     * layoutStyle is the id of a LinearLayout, not a style. Every child must be a FrameLayout with
     * at least one child that has its own id. The first item gets no margins and the rest get a
     * start margin, so the row is evenly spaced; an empty layout leaves the loop with nothing to
     * do.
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
     * Switches the colour-background strip and the border seek-bar panel between stacked (portrait
     * phone) and side-by-side placement, then resizes the panel's rows, icons, seek bars and
     * colour thumbnails to match.
     */
    public void updateBorderBackgroundLayoutParams() {

        // layout id
        HorizontalScrollView subBackground = (HorizontalScrollView)((Activity)mContext).findViewById(R.id.sub_background);
        LinearLayout subBorder = (LinearLayout)((Activity)mContext).findViewById(R.id.sub_border);

        // Only portrait phones take this branch. Tablets in any orientation and landscape phones
        // share the else branch, which tests tablet landscape again for the border width.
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
            // Passing 0 removes the START_OF rule that the else branch adds. The same params
            // object is reused across orientation changes, so without this the background would
            // stay anchored beside the border.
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
            // Child 0 of each seek-bar row must carry an id, because Utils looks the view up by
            // that id.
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
            // Both custom seek bars must already be assigned, because the fields start as null.
            // This runs after the seek-bar params have been updated.
            mMarginCustomSeek.updateThumb(true);
            mRoundCustomSeek.updateThumb(true);

            // sub color picker
            LinearLayout subColorLayout = (LinearLayout)((Activity)mContext).findViewById(R.id.bg_parent);
            final int subColorCount = subColorLayout.getChildCount();
            for (int index = 0; index < subColorCount; index++) {
                FrameLayout colorBgItemLayout = (FrameLayout)subColorLayout.getChildAt(index);
                int colorBgItemLayoutId = colorBgItemLayout.getId();

                // The first thumbnail gets the wide leading margin and the last one gets it as a
                // trailing margin. A single thumbnail gets both.
                Utils.updateLinearLayoutParams(mContext, colorBgItemLayoutId, R.dimen.sub_bg_thumbnail_width, R.dimen.sub_bg_thumbnail_height,
                        (index == 0)? R.dimen.first_sub_bg_thumbnail_padding_left: R.dimen.collage_colorpicker_color_02_margin_start,
                        (index == subColorCount-1)? R.dimen.first_sub_bg_thumbnail_padding_left: R.dimen.dimen_0,
                        R.dimen.dimen_0, R.dimen.dimen_0);

                // Each colour item must have at least three children, and child 2 must be the
                // selection ImageView.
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
            // Clears the BELOW and CENTER_HORIZONTAL rules that the portrait branch adds, for the
            // same reason: rules on the reused params object persist until removed.
            relativeLayoutParams.addRule(RelativeLayout.BELOW, 0);
            relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            if ( mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && Utils.isTabletUI(mContext)){
                // Only landscape tablets get the fixed sub_border_width.
                relativeLayoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.sub_border_width);
            } else {
                // Landscape phones and portrait tablets both reach this line, so the border panel
                // takes half the window width, e.g. 2400 / 2 = 1200 px. The division truncates odd
                // widths.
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

                // Same spacing rule as the portrait loop, with the landscape leading margin.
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

}
