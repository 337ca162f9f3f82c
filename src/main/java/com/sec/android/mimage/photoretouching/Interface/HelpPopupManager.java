/*
 * Shows a full-screen help dialog for the editor mode given at construction, and stores in shared
 * preferences that the user has dismissed it. The constructor keeps the mode and builds the
 * close-button click and key listeners once. showCurrentModeHelpPopup creates a HelpPopupDialog,
 * whose constructor inflates the mode's layout through getCurrentModeHelpPopup and attaches those
 * listeners to its close button. Closing by button, Enter or Back runs touchCancelButton, which
 * writes the flags, dismisses the dialog, clears the field and notifies the callback. Callers
 * query isDoNotShowPopup statically, and configurationChange rebuilds a dialog that is open.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class HelpPopupManager {

    /**
     * Must be an Activity for any mode that inflates a layout, because getCurrentModeHelpPopup
     * casts it; it also supplies the application context for preferences.
     */
    private Context mContext = null;
    /**
     * Picks the layout and forms the preference key; it is set only in the constructor.
     */
    private int mCurrentMode = 0;
    /**
     * Non-null only while a dialog is open; configurationChange uses this to decide whether to
     * rebuild.
     */
    private HelpPopupDialog mHelpPopupDialog = null;
    private OnKeyListener mCloseButtonKeyListener = null;
    private OnClickListener mCloseButtonClickListener = null;
    /**
     * Not changed anywhere in this class; when false, showCurrentModeHelpPopup returns without
     * showing anything.
     */
    private boolean mIsEnablePopupFunction = true;

    /**
     * Preferences file holding one boolean per mode, keyed by getPrefIdFromMode.
     */
    private static final String helpPopUpPrefName = "PhotoStudioHelpPopUp";

    /**
     * Same value as the case in getCurrentModeHelpPopup that inflates the color help layout.
     */
    public static final int mColorSubModeMaskedValue = 352325632;
    public static final int mColorSubModeMaskingValue = -4096;

    public static final int mEffectSubModeMaskedValue = 369104384;
    public static final int mEffectSubModeMaskingValue = -256;

    public HelpPopupManager(Context context, int currentMode) {
        mContext = context;
        mCurrentMode = currentMode;
        initListener();
    }

    /**
     * Optional; it is called only from touchCancelButton, so a dismissal inside
     * configurationChange does not notify it.
     */
    HelpPopupCallback mHelpPopupCallback = null;
    public interface HelpPopupCallback {
        void onPopupClosed();
    }

    public void setHelpPopupCallback(HelpPopupCallback cb) {
        mHelpPopupCallback = cb;
    }

    /**
     * Inflates a new view tree on each call and returns null for any mode without a case. Several
     * modes share one layout: COLOR_VIEW, EFFECT_VIEW, VIGNETTE_BUTTON and the three face sub
     * modes all use the effect layout.
     */
    public View getCurrentModeHelpPopup() {
        View ret = null;

        switch (mCurrentMode) {
        case ViewStatus.NORMAL_VIEW:
            ret = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popup_help_layout_normal_view, null);
            break;
        case ViewStatus.SubMode.ROTATE_MIRROR_BUTTON:
            ret = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popup_help_layout_mirror_view, null);
            break;
        case ViewStatus.ROTATE_VIEW:
            ret = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popup_help_layout_rotate_view, null);
            break;
        case ViewStatus.CROP_VIEW:
            ret = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popup_help_layout_crop_view, null);
            break;
        case ViewStatus.SELECT_VIEW:
            ret = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popup_help_layout_seletion_view, null);
            break;
        case ViewStatus.COLOR_VIEW:
            ret = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popup_help_layout_effect_before, null);
            break;
        // Equal to mColorSubModeMaskedValue.
        case 352325632:
            ret = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popup_help_layout_color_before, null);
            break;
        case ViewStatus.EFFECT_VIEW:
        case ViewStatus.SubMode.VIGNETTE_BUTTON:
            ret = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popup_help_layout_effect_before, null);
            break;
        case ViewStatus.SubMode.REDEYEFIX_BUTTON:
            ret = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popup_help_layout_redeye_fix, null);
            break;
        case ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON:
        case ViewStatus.SubMode.AIRBRUSHFACE_BUTTON:
        case ViewStatus.SubMode.OUTOFFOCUS_BUTTON:
            ret = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popup_help_layout_effect_before, null);
            break;
        // Chooses by the global sub mode instead of mCurrentMode; any sub mode other than the
        // three listed leaves ret null.
        case ViewStatus.PORTRAIT_VIEW: {
                switch (ViewStatus.SubMode.getSubMode()) {
                case ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON:
                    ret = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popup_help_layout_facebrightness, null);
                    break;
                case ViewStatus.SubMode.AIRBRUSHFACE_BUTTON:
                    ret = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popup_help_layout_airbrushface, null);
                    break;
                case ViewStatus.SubMode.OUTOFFOCUS_BUTTON:
                    ret = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popup_help_layout_out_of_focus, null);
                    break;

                }
            }
            break;
        case ViewStatus.SubMode.COLLAGE_BOTTOM_03_BORDER:
            ret = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popup_help_layout_collage_border, null);
            break;
        case ViewStatus.INIT_COLLAGE_VIEW:
            ret = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popup_help_layout_collage_view, null);
            break;
        case 824180736:
            ret = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popup_help_layout_frame_view, null);
            break;
        case ViewStatus.STAMP_VIEW:
            ret = ((Activity) mContext).getLayoutInflater().inflate(R.layout.popup_help_layout_stamp_view, null);
            break;

        }
        return ret;
    }

    /**
     * Creates a new dialog on every call and does not check isDoNotShowPopup, so that check is the
     * caller's job.
     */
    public void showCurrentModeHelpPopup() {
        if (!mIsEnablePopupFunction || mContext == null) {
            return;
        }
        mHelpPopupDialog = new HelpPopupDialog(mContext);
        mHelpPopupDialog.show();
    }

    private void setHelpPopupCloseBtnListener(LinearLayout closeBtn) {

        closeBtn.setOnClickListener(mCloseButtonClickListener);
        closeBtn.setOnKeyListener(mCloseButtonKeyListener);
    }

    /**
     * Writes the flags before dismissing. Nulling the field stops configurationChange from
     * rebuilding a closed popup, and the callback runs last, after the dialog is gone.
     */
    private void touchCancelButton() {
        setDoNotShowPopup();
        mHelpPopupDialog.dismiss();
        mHelpPopupDialog = null;
        if(mHelpPopupCallback != null) mHelpPopupCallback.onPopupClosed();
    }

    /**
     * Returns false for a null context or a key never written, so a mode's popup counts as not
     * dismissed until setDoNotShowPopup stores true for it.
     */
    public static boolean isDoNotShowPopup(Context context, int currentMode) {

        boolean ret = false;
        String id = getPrefIdFromMode(currentMode);
        if (context != null) {
            SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(helpPopUpPrefName,
                    Context.MODE_PRIVATE);
            ret = sharedPref.getBoolean(id, false);
        }

        return ret;
    }

    /**
     * Needs a non-null mContext, unlike the static check. commit writes synchronously, so a later
     * isDoNotShowPopup call sees the new flags.
     */
    public void setDoNotShowPopup() {

        String id = getPrefIdFromMode(mCurrentMode);
        SharedPreferences sharedPref = mContext.getApplicationContext().getSharedPreferences(helpPopUpPrefName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(id, true);

        // Modes that share a help popup are marked as shown together
        if (mCurrentMode == 824180736) {
            editor.putBoolean(getPrefIdFromMode(ViewStatus.STAMP_VIEW), true);
        } else if(mCurrentMode == ViewStatus.STAMP_VIEW) {
            editor.putBoolean(getPrefIdFromMode(824180736), true);
        }

        // Effect-related modes mark each other as shown. Mode PORTRAIT_VIEW is only marked from
        // COLOR_VIEW and EFFECT_VIEW.
        if (mCurrentMode == ViewStatus.COLOR_VIEW) {

            editor.putBoolean(getPrefIdFromMode(ViewStatus.EFFECT_VIEW), true);
            editor.putBoolean(getPrefIdFromMode(ViewStatus.PORTRAIT_VIEW), true);
            editor.putBoolean(getPrefIdFromMode(ViewStatus.SubMode.AIRBRUSHFACE_BUTTON), true);
            editor.putBoolean(getPrefIdFromMode(ViewStatus.SubMode.OUTOFFOCUS_BUTTON), true);
            editor.putBoolean(getPrefIdFromMode(ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON), true);
        } else if (mCurrentMode == ViewStatus.EFFECT_VIEW) {

            editor.putBoolean(getPrefIdFromMode(ViewStatus.COLOR_VIEW), true);
            editor.putBoolean(getPrefIdFromMode(ViewStatus.PORTRAIT_VIEW), true);
            editor.putBoolean(getPrefIdFromMode(ViewStatus.SubMode.AIRBRUSHFACE_BUTTON), true);
            editor.putBoolean(getPrefIdFromMode(ViewStatus.SubMode.OUTOFFOCUS_BUTTON), true);
            editor.putBoolean(getPrefIdFromMode(ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON), true);
        } else if (mCurrentMode == ViewStatus.SubMode.AIRBRUSHFACE_BUTTON) {

            editor.putBoolean(getPrefIdFromMode(ViewStatus.COLOR_VIEW), true);
            editor.putBoolean(getPrefIdFromMode(ViewStatus.EFFECT_VIEW), true);
            editor.putBoolean(getPrefIdFromMode(ViewStatus.SubMode.OUTOFFOCUS_BUTTON), true);
            editor.putBoolean(getPrefIdFromMode(ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON), true);
        } else if (mCurrentMode == ViewStatus.SubMode.OUTOFFOCUS_BUTTON) {

            editor.putBoolean(getPrefIdFromMode(ViewStatus.COLOR_VIEW), true);
            editor.putBoolean(getPrefIdFromMode(ViewStatus.EFFECT_VIEW), true);
            editor.putBoolean(getPrefIdFromMode(ViewStatus.SubMode.AIRBRUSHFACE_BUTTON), true);
            editor.putBoolean(getPrefIdFromMode(ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON), true);
        } else if (mCurrentMode == ViewStatus.SubMode.FACEBRIGHTNESS_BUTTON) {

            editor.putBoolean(getPrefIdFromMode(ViewStatus.COLOR_VIEW), true);
            editor.putBoolean(getPrefIdFromMode(ViewStatus.EFFECT_VIEW), true);
            editor.putBoolean(getPrefIdFromMode(ViewStatus.SubMode.AIRBRUSHFACE_BUTTON), true);
            editor.putBoolean(getPrefIdFromMode(ViewStatus.SubMode.OUTOFFOCUS_BUTTON), true);
        }

        // One commit stores the current key together with any linked keys; when the mode is
        // PORTRAIT_VIEW, no branch matches and only its own key is set.
        editor.commit();
    }

    /**
     * For example, mode 824180736 gives the key "id_824180736".
     */
    private static String getPrefIdFromMode(int currentMode) {
        return "id_" + currentMode;
    }

    /**
     * Acts only when a dialog is open. The new dialog inflates the layout again for the new
     * configuration; this dismissal writes no flag and does not call the callback.
     */
    public void configurationChange() {
        if (mHelpPopupDialog != null) {
            mHelpPopupDialog.dismiss();
            mHelpPopupDialog = null;

            if (mContext != null) {
                mHelpPopupDialog = new HelpPopupDialog(mContext);
                mHelpPopupDialog.show();
            }
        }
    }

    /**
     * A non-cancelable, untitled, full-screen dialog whose window background is translucent black.
     */
    class HelpPopupDialog extends Dialog {

        public HelpPopupDialog(Context context) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            ColorDrawable color = new ColorDrawable(Color.BLACK);
            // 140 of 255 gives about 55 percent opacity over the image behind.
            color.setAlpha(140);
            getWindow().setBackgroundDrawable(color);

            // Touching outside does not close the dialog; Back reaches onBackPressed, which routes
            // through touchCancelButton.
            this.setCancelable(false);

            // When this is null, no content view or close listener is set, yet
            // showCurrentModeHelpPopup still shows the dialog.
            View currentModePopupLayout = getCurrentModeHelpPopup();
            if (currentModePopupLayout != null) {
                this.setContentView(currentModePopupLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                // The listeners are the manager's shared instances, so every dialog's close button
                // ends in touchCancelButton.
                LinearLayout closeBtn = (LinearLayout) currentModePopupLayout.findViewById(R.id.help_popup_close_btn);
                QuramUtil.setHovering(mContext, closeBtn);
                setHelpPopupCloseBtnListener(closeBtn);
            } else {
                QuramUtil.LogD("devuser, currentModePopupLayout == null, HelpPopupDialog, HelpPopupManager");
            }

        }

        @Override
        public void onBackPressed() {
            // The flags are written and the dialog dismissed before the superclass handles Back.
            touchCancelButton();
            super.onBackPressed();
        }
    }

    /**
     * Called once from the constructor; every dialog created later reuses both listeners.
     */
    private void initListener() {
        initCloseButtonKeyListener();
        initCloseButtonClickListener();
    }

    private void initCloseButtonClickListener() {
        mCloseButtonClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                touchCancelButton();
            }
        };
    }

    private void initCloseButtonKeyListener() {
        mCloseButtonKeyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Reacts only to the release of Enter. It returns false in all cases, so the key
                // event is never consumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

                    // Inflates the current mode's layout again and closes only if that layout's
                    // close button reports focus.
                    View currentModePopupLayout = getCurrentModeHelpPopup();
                    if (currentModePopupLayout != null) {
                        LinearLayout closeBtn = (LinearLayout) currentModePopupLayout.findViewById(R.id.help_popup_close_btn);
                        if (closeBtn != null && closeBtn.isFocused()) {
                            touchCancelButton();
                        }
                    }

                }

                return false;
            }
        };
    }
}
