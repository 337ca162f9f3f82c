/*
 * Builds one bottom-bar button by inflating a layout resource into itself, then filling its icon,
 * label, accessibility text, padding and, for submenu buttons, a divider chosen by the current
 * ViewStatus mode. The construction arguments and the last init or changeRes values are kept in
 * fields so that configurationChanged can discard the children, inflate them again and replay
 * init, selection and enabled state. Enabling, selecting and focus are forwarded to the inflated
 * children. Calls must follow construction, then init or initCollageButtonsWithoutTextDisplay;
 * destroy nulls mContext and mLayout, which both init methods and configurationChanged
 * dereference.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class BottomIconButtonLayout extends LinearLayout {
    /**
     * Side positions passed to init as side; they choose which relative padding edges a
     * non-submenu button receives.
     */
    public static final int MIDDLE = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    /**
     * Kept so configurationChanged can restore selection and enabled state onto the freshly
     * inflated children.
     */
    private boolean mSelected = false;
    private boolean mEnabled = true;
    /**
     * Becomes false only through setEnabledWithoutDim(false); configurationChanged then disables
     * without dimming.
     */
    private boolean mWithoutDimed = true;
    private boolean mRecent = false;

    /**
     * Holds the layout resource id, not a view id, so configurationChanged can inflate the same
     * layout again.
     */
    private int mButtonId = 0;
    private int mIconId = 0;
    private int mButtonType = 0;
    private String mTextId = null;
    /**
     * Set only by changeRes, so getButtonText returns null until that has been called.
     */
    private String buttonText = null;
    private boolean mIsSubmenuButton = false;
    private int mSideButton = 0;
    private LinearLayout mDivider = null;
    private Context mContext = null;

    private ViewGroup mLayout = null;

    private LinearLayout penColorLine = null;

    public BottomIconButtonLayout(Context context, int layoutId) {
        super(context);
        mContext = context;
        // Because a root is given, the inflated views are attached to this button and the returned
        // group is this layout itself, so mLayout padding and children are the button's own.
        mLayout = (ViewGroup) inflate(context, layoutId, this);
        mButtonId = layoutId;
    }

    public void destroy() {
        mTextId = null;
        mContext = null;
        mDivider = null;

        if (mLayout != null) {
            // Detaches children without requesting a new layout pass.
            mLayout.removeAllViewsInLayout();
            mLayout = null;
        }
    }

    /**
     * The text is both the label and the source of accessibility text; the divider logic reads the
     * mode, so the mode should be set before this is called.
     */
    public void init(int buttonType, int iconId, String text, boolean isSubmenu, int side) {
        mButtonType = buttonType;
        mIconId = iconId;
        mTextId = text;
        mIsSubmenuButton = isSubmenu;
        mSideButton = side;

        // Read up front but used only for the divider added in modes other than crop and pen.
        int btnDividerHeight = (int) mContext.getResources().getDimensionPixelSize(R.dimen.bottom_pen_btn_3depth_height);
        int btnDividerWidth = (int) mContext.getResources().getDimensionPixelSize(R.dimen.bottom_pen_btn_3depth_width);

        ImageView icon = (ImageView) findViewById(R.id.icon);

        if (icon != null) {
            Configuration config = mContext.getResources().getConfiguration();
            // In portrait RTL the dynamic-ratio crop button swaps iconId for a fixed drawable
            // marked auto-mirrored, so the system flips it; every other case shows iconId.
            if ((mButtonType == ViewStatus.SubMode.CROP_DYNAMIC_RATIO) && ViewStatus.isLandscape() == false
                    && (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)) {
                Drawable myIcon = (Drawable) mContext.getResources().getDrawable(R.drawable.crop_bottom_rect);
                myIcon.setAutoMirrored(true);
                icon.setImageDrawable(myIcon);
            } else {
                icon.setImageResource(iconId);
            }
            // Only submenu icons get a description here: pen and crop modes pass the text through
            // getContenDescriptionButton, other modes use the raw text.
            if (isSubmenu) {

                if (ViewStatus.getCurrentMode() == ViewStatus.PEN_VIEW
                        || ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
                    icon.setContentDescription(QuramUtil.getContenDescriptionButton(mContext, text, true));
                } else {
                    icon.setContentDescription(text);
                }
                QuramUtil.setHovering(mContext, icon);
            }
        }

        // Measuring with zero specs (UNSPECIFIED) gives the children measured sizes, which the
        // label-wrapping check below reads from the text view.
        mLayout.measure(0, 0);

        int padding = (int) mContext.getResources().getDimensionPixelSize(R.dimen.submenu_icon_padding);
        // MIDDLE pads top, end and bottom, LEFT pads all four edges, RIGHT pads only top and
        // bottom; any other side value leaves padding unchanged, and submenu buttons are skipped.
        if (!isSubmenu) {
            switch (mSideButton) {
                case MIDDLE:
                    mLayout.setPaddingRelative(0, padding, padding, padding);
                    break;
                case LEFT:
                    mLayout.setPaddingRelative(padding, padding, padding, padding);
                    break;
                case RIGHT:
                    mLayout.setPaddingRelative(0, padding, 0, padding);
                    break;
            }
        }

        TextView tView = (TextView) findViewById(R.id.text);

        Typeface font = Typeface.create("sans-serif-regular", Typeface.NORMAL);
        if (tView != null) {
            tView.setTypeface(font);
            if (text != null) {
                text = text.trim();
                // Outside portrait view each space becomes a line break: "Auto fix tone" gives
                // three lines; with four or more words only the first two are kept, and a single
                // word stays as is.
                if (text.contains(" ") && (ViewStatus.getCurrentMode() != ViewStatus.PORTRAIT_VIEW)) {
                    String[] subs = text.split(" ");
                    text = subs[0] + "\n" + subs[1];
                    if (subs.length == 3) {
                        text = subs[0] + "\n" + subs[1] + "\n" + subs[2];
                    }
                    // If the stacked effect-manager label still needs more than two lines at the
                    // measured width, it is forced to one line with a fading edge.
                    if (buttonType == ViewStatus.SubMode.EFFECT_MANAGER_BUTTON) {
                        int tempLine = getLineOfMultiLineText(text, tView.getTextSize(), tView.getMeasuredWidth());
                        if (tempLine > 2) {
                            tView.setHorizontalFadingEdgeEnabled(true);
                            tView.setSingleLine(true);
                        }
                    }
                }
                tView.setText(text);
            }
            // Non-submenu buttons put the description on the label, built from the reformatted
            // text.
            if (mIsSubmenuButton == false) {
                tView.setContentDescription(QuramUtil.getContenDescriptionButton(mContext, text, true));
            }
        }

        // The view id becomes the button type, so a parent can find this button with
        // findViewById(buttonType).
        setId(buttonType);

        // In crop and pen modes the previous divider is detached first, so re-running init there
        // does not stack dividers.
        if (mIsSubmenuButton) {
            if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW
                    || ViewStatus.getCurrentMode() == ViewStatus.PEN_VIEW) {
                removeView(mDivider);
            }

            mDivider = null;
            // mContext must be an Activity here, since its inflater creates the divider; crop mode
            // stacks vertically in landscape and horizontally in portrait, each with its own
            // divider layout.
            if (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) {
                if (ViewStatus.isLandscape()) {
                    setOrientation(LinearLayout.VERTICAL);
                    mDivider = (LinearLayout) ((Activity) mContext).getLayoutInflater().inflate(
                            R.layout.bottom_button_divide_layout_crop_l, null);
                } else {
                    setOrientation(LinearLayout.HORIZONTAL);
                    mDivider = (LinearLayout) ((Activity) mContext).getLayoutInflater().inflate(
                            R.layout.bottom_button_divide_layout_crop, null);

                }
                
                if (mDivider != null)
                    addView(mDivider);
                
            } else if (ViewStatus.getCurrentMode() == ViewStatus.PEN_VIEW) {
                mDivider = (LinearLayout) ((Activity) mContext).getLayoutInflater().inflate(
                        R.layout.bottom_button_divide_layout_pen, null);
                if (mDivider != null)
                    addView(mDivider);
            } else {
                mDivider = (LinearLayout) ((Activity) mContext).getLayoutInflater().inflate(
                        R.layout.bottom_button_divide_layout, null);
                // Only this divider gets an explicit size from the dimensions read at the top.
                if (mDivider != null)
                    addView(mDivider, btnDividerWidth, btnDividerHeight);
            }
        }
    }

    /**
     * Counts wrapped lines: each newline-separated segment is consumed with breakText, one line
     * per call. Example: a 10-character segment where 6 characters fit, then the remaining 4,
     * counts 2; an empty segment counts 0.
     */
    public int getLineOfMultiLineText(String text1, float textSize, int maxWidth) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        int start = 0;
        int end = 0;
        int linecount = 0;

        String[] split_text = text1.split("\n");

        for (String text : split_text) {
            // start never changes, so each segment is measured from its first character.
            end = start;
            while (end < text.length()) {
                end += paint.breakText(text, end, text.length(), true, maxWidth, null);
                linecount += 1;
            }
        }
        return linecount;
    }

    /**
     * Like init but sets no label text and adds no divider; the description is wrapped regardless
     * of mode, and padding is applied to submenu buttons, the opposite of init.
     */
    public void initCollageButtonsWithoutTextDisplay(int buttonType, int iconId, String text, boolean isSubmenu,
            int side) {
        mButtonType = buttonType;
        mIconId = iconId;
        mTextId = text;
        mIsSubmenuButton = isSubmenu;
        mSideButton = side;

        ImageView icon = (ImageView) findViewById(R.id.icon);

        if (icon != null) {
            icon.setImageResource(iconId);
            if (isSubmenu) {
                icon.setContentDescription(QuramUtil.getContenDescriptionButton(mContext, text, true));
                QuramUtil.setHovering(mContext, icon);
            }
        }

        mLayout.measure(0, 0);

        int padding = (int) mContext.getResources().getDimensionPixelSize(R.dimen.submenu_icon_padding);
        if (isSubmenu) {
            switch (mSideButton) {
                case MIDDLE:
                    mLayout.setPaddingRelative(0, padding, padding, padding);
                    break;
                case LEFT:
                    mLayout.setPaddingRelative(padding, padding, padding, padding);
                    break;
                case RIGHT:
                    mLayout.setPaddingRelative(0, padding, 0, padding);
                    break;
            }
        }

        setId(buttonType);

    }

    public void setVisibleText() {
        TextView tView = (TextView) findViewById(R.id.text);
        if (tView != null) {
            tView.setVisibility(View.VISIBLE);
        }
    }

    public void setRecent(boolean isRecent) {
        mRecent = isRecent;
    }

    public int getButtonType() {
        return mButtonType;
    }

    public boolean isRecent() {
        return mRecent;
    }

    /**
     * Hides the divider but leaves it attached; init replaces it.
     */
    public void removeDivider() {
        if (mDivider != null) {
            mDivider.setVisibility(View.GONE);
        }
    }

    /**
     * The text is stored in mTextId, so a later configurationChanged replays it, and in buttonText
     * for getButtonText.
     */
    public void changeRes(int iconId, String text) {
        mIconId = iconId;
        mTextId = text;
        buttonText = text;

        ImageView icon = (ImageView) findViewById(R.id.icon);

        if (icon != null) {
            icon.setImageResource(iconId);

            String s = QuramUtil.getString(mContext, R.string.ratio_button_tts);
            String talkbackString = "";
            // Only the four ratio strings are spoken; "4:3" formats the template with 4 and 3, and
            // any other non-null text produces an empty string for the description.
            if (text != null) {
                if (text.equals("16:9")) {
                    talkbackString = String.format(s, 16, 9);
                } else if (text.equals("9:16")) {
                    talkbackString = String.format(s, 9, 16);
                } else if (text.equals("4:3")) {
                    talkbackString = String.format(s, 4, 3);
                } else if (text.equals("3:4")) {
                    talkbackString = String.format(s, 3, 4);
                }
                icon.setContentDescription(QuramUtil.getContenDescriptionButton(mContext, talkbackString, true));
            }
        }

        TextView tView = (TextView) findViewById(R.id.text);
        Typeface font = Typeface.create("sans-serif-regular", Typeface.NORMAL);
        if (tView != null) {
            // In AGIF view the label and typeface are left as they are.
            if (ViewStatus.getCurrentMode() != ViewStatus.AGIF_VIEW) {
                tView.setTypeface(font);
                if (text != null) {
                    tView.setText(text);
                }
            }
        }
    }

    public String getButtonText() {
        return this.buttonText;
    }

    public void removeColorLine() {
        penColorLine = (LinearLayout) findViewById(R.id.pen_bottom_line);
        penColorLine.setVisibility(View.GONE);
    }

    /**
     * Updates mIconId too, so the new icon survives a configuration change.
     */
    public void setIconResource(int iconId) {
        Configuration config = mContext.getResources().getConfiguration();

        mIconId = iconId;
        ImageView icon = (ImageView) findViewById(R.id.icon);
        if (icon != null) {
            icon.setImageResource(iconId);
        }
    }

    /**
     * Child 0 is the inflated root; the base selected state is changed only when that child
     * exists.
     */
    public void setSelected(boolean selected) {
        mSelected = selected;

        if (getChildAt(0) != null) {
            getChildAt(0).setSelected(selected);
            super.setSelected((mSelected));
        }

        ImageView iconOverlay = (ImageView) findViewById(R.id.icon_overlay);
        if (iconOverlay != null) {
            // The overlay image is cleared on both selection and deselection.
            iconOverlay.setImageResource(0);
        }

        TextView tView = (TextView) findViewById(R.id.text);

        if (tView != null) {
            tView.setSelected(selected);
            tView.setHorizontalFadingEdgeEnabled(true);
            tView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    }

    /**
     * While mEnabled is false this call is ignored, so re-enabling must go through
     * setEnabledWidthChildren(true) or setEnabledWithoutDim(true), which reset mEnabled.
     */
    public void setEnabled(boolean enabled) {
        if (!mEnabled)
            return;
        super.setEnabled(enabled);
    }

    public void setPressed(boolean selected) {
        super.setPressed(selected);
    }

    /**
     * Returning true consumes every hover event, so it is not passed on to the parent.
     */
    public boolean onHoverEvent(MotionEvent event) {
        super.onHoverEvent(event);
        return true;
    }

    public void setEnabledWidthChildren(boolean enabled) {
        setEnabledWidthChildren(enabled, -1);
    }

    /**
     * Disabling dims the label and icon to 0.3 alpha. Button id COLLAGE_BOTTOM_03_BORDER uses the middle-button
     * colour list when enabling; -1 gives white text. A call from a non-UI thread is caught after
     * mEnabled has already changed, and the remaining steps are skipped.
     */
    public void setEnabledWidthChildren(boolean enabled, int buttonId) {
        QuramUtil.whoIsCallMe("sj", new Throwable());
        mEnabled = enabled;
        try {
            TextView tView = (TextView) findViewById(R.id.text);
            if (tView != null) {
                if (enabled) {
                    if (buttonId == ViewStatus.SubMode.COLLAGE_BOTTOM_03_BORDER) {
                        tView.setTextColor(getResources().getColorStateList(R.color.middle_button_text_color));
                    } else {
                        tView.setTextColor(Color.WHITE);
                    }
                    tView.setAlpha(1.0f);
                } else {
                    tView.setAlpha(0.3f);
                }

                tView.setEnabled(enabled);
                tView.setHorizontalFadingEdgeEnabled(true);
                tView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }

            ImageView icon = (ImageView) findViewById(R.id.icon);

            if (icon != null) {
                if (enabled) {
                    icon.setAlpha(1.0f);
                } else {
                    icon.setAlpha(0.3f);
                }

                icon.setEnabled(enabled);
            }

            // Toggling focusable on the inflated root keeps a disabled button out of focus
            // navigation.
            View parent = (View) getChildAt(0);

            if (parent != null) {
                parent.setEnabled(enabled);
                parent.setFocusable(enabled);
            }

            super.setEnabled(enabled);
        } catch (ViewRootImpl.CalledFromWrongThreadException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves all alpha values untouched; setting mWithoutDimed false makes configurationChanged
     * restore the disabled state without dimming.
     */
    public void setEnabledWithoutDim(boolean enabled) {
        mEnabled = enabled;
        mWithoutDimed = enabled;
        super.setEnabled(enabled);
    }

    /**
     * Submenu buttons report the icon's focus; other buttons report icon_background's focus, or
     * the first child's when that view is absent.
     */
    public boolean isFocused() {
        boolean isFocused = false;
        if (mIsSubmenuButton) {
            ImageView icon = (ImageView) findViewById(R.id.icon);
            if (icon != null) {
                isFocused = icon.isFocused();
            }
        } else {
            ImageView icon_background = (ImageView) findViewById(R.id.icon_background);
            if (icon_background != null) {
                isFocused = icon_background.isFocused();
            } else if (mLayout != null) {
                isFocused = mLayout.getChildAt(0).isFocused();
            }
        }
        return isFocused;
    }

    /**
     * Rebuilds in order: drop children, inflate again, replay init, then restore selection, clear
     * pressed and restore disabled state. A button disabled with setEnabledWithoutDim(false) is
     * only disabled again; one disabled with setEnabledWidthChildren(false) keeps mWithoutDimed
     * true and is dimmed again.
     */
    public void configurationChanged() {
        removeAllViews();
        mLayout = (ViewGroup) inflate(mContext, mButtonId, this);
        init(mButtonType, mIconId, mTextId, mIsSubmenuButton, mSideButton);
        setSelected(mSelected);
        setPressed(false);

        if (mEnabled == false && mWithoutDimed == false) {
            super.setEnabled(mEnabled);
        } else if (mEnabled == false) {
            setEnabledWidthChildren(mEnabled);
        }

        boolean isPortraitScreenOrientation = QuramUtil.isScreenOrientationPortrait(mContext);
        // In portrait, the crop and pen buttons get a fixed icon-container size and equal start
        // and end margins, unless isNobleFeature reports true.
        if (isPortraitScreenOrientation) {
            boolean isFirstLastIconButton = isFirstLastIconButton();
            if (isFirstLastIconButton && !QuramUtil.isNobleFeature()) {
                int width = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_menu_first_button);
                int height = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_menu_last_button_height);
                int leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_layout_left_right_margin);
                int rightMargin = mContext.getResources().getDimensionPixelSize(
                        R.dimen.bottom_layout_left_right_margin);

                setIconButtonMeasure(width, height, leftMargin, rightMargin);
            }

        }
    }

    /**
     * True only for the crop and pen button types.
     */
    public boolean isFirstLastIconButton() {
        boolean isFisrtAndLast = false;
        switch (mButtonType) {
            case ViewStatus.SubMode.CROP_BUTTON:
            case ViewStatus.SubMode.PEN_BUTTON:
                isFisrtAndLast = true;
                break;
            default:
                break;
        }
        return isFisrtAndLast;
    }

    public void setIconButtonMeasure(int width, int height, int leftMargin, int rightMargin) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.llIcon);
        // New params replace whatever llIcon had, so any weight or gravity from the layout file is
        // discarded.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.setMarginStart(leftMargin);
        lp.setMarginEnd(rightMargin);
        ll.setLayoutParams(lp);
    }

    public void setPaddingforDivider(int padding) {
        // Applies the same padding on all four sides of the divider created by init.
        mDivider.setPadding(padding, padding, padding, padding);
    }
}
