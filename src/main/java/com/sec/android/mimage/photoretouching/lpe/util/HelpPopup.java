/*
 * Shows a full-screen, dimmed, non-cancelable help overlay, using shown-once flags kept in the
 * "help" shared preferences. The constructor reads the "beforeView" flag and, on Grace UX, starts
 * HelpPopupTask. That task builds the dialog on the UI thread, then inflates the layout for the
 * popup type and clears its flag on a worker thread. It then attaches the content and shows it on
 * the UI thread. mHelpPopupDialog is the state shared by every method here. hidePopup sets it to
 * null, after which showPopup, onLanguageChanged and onConfigurationChanged do nothing. Closing
 * the before-view popup can chain, once, into the labs popup window of PhotoRetouching.
 */
package com.sec.android.mimage.photoretouching.lpe.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.states.StateManager;

public class HelpPopup {

    /**
     * Popup type codes stored in HelpPopupDialog.mPopupType; they choose the layout, the
     * preference key and the text-size rules.
     */
    private static final int LONG_PRESS_POPUP = 0;
    private static final int RED_EYE_POPUP = 1;
    private static final int BEFORE_VIEW_POPUP = 3;
    private static final int COLLAGE_POPUP = 2;

    /**
     * Null when no popup exists. It is created in HelpPopupTask.onPreExecute and cleared by
     * hidePopup or when the activity is finishing.
     */
    private HelpPopupDialog mHelpPopupDialog = null;

    private GLContext mContext;
    /**
     * Activity context used only for COLLAGE_POPUP inflation and by updateViews.
     * onConfigurationChanged checks it for null before use.
     */
    private Context mContextCollage;

    private StateManager mStateManager;

    /**
     * Preferences file "help", holding the keys beforeView, showEye and showLongPress.
     */
    private SharedPreferences mHelpPrefs;
    private boolean mShowBeforeViewPopup;
    private boolean mShowCollagePopup;

    public HelpPopup(GLContext context, StateManager stateManager) {
        mContext = context;
        mStateManager = stateManager;

        mHelpPrefs = context.getAppContext().getSharedPreferences("help", Context.MODE_PRIVATE);
        // Defaults to true, so the popup appears until the task writes false.
        mShowBeforeViewPopup = mHelpPrefs.getBoolean("beforeView", true);

        // The popup is only scheduled on Grace UX, and only while the flag is still set.
        if (mShowBeforeViewPopup && Utils.isGraceUX()) {
            new HelpPopupTask().execute(BEFORE_VIEW_POPUP);
        }
    }

    /**
     * Dismissing first means a popup that is already visible is re-shown rather than shown twice.
     * With no dialog, nothing happens.
     */
    private void showPopup() {
        if (mHelpPopupDialog != null) {
            if (mHelpPopupDialog.isShowing()) {
                mHelpPopupDialog.dismiss();
            }
            mHelpPopupDialog.show();
        }
    }

    /**
     * Dismisses and drops the dialog. When 3D sticker lab is supported and this was the
     * before-view popup, the labs window is opened at most once: pe_labs_popup is set to false
     * before createPELabsPopupWindow is called, so later closes skip that step.
     */
    private void hidePopup() {
        if (mHelpPopupDialog != null) {
            mHelpPopupDialog.dismiss();
            if (Utils.is3DStickerLabSupported()) {
                if (mHelpPopupDialog.mPopupType == BEFORE_VIEW_POPUP) {
                    SharedPreferences pref = mContext.getAppContext().getSharedPreferences("PE_labs_pref", Context.MODE_PRIVATE);
                    boolean isPopupEnabled = pref.getBoolean("pe_labs_popup", true);
                    if (isPopupEnabled) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("pe_labs_popup", false);
                        // commit writes synchronously, so the flag is stored before the labs
                        // window is created.
                        editor.commit();
                        ((PhotoRetouching) mContext.getAppContext()).createPELabsPopupWindow(false);
                    }
                }
            }
            // Nulling here makes later showPopup and configuration callbacks no-ops until a new
            // task creates a dialog.
            mHelpPopupDialog = null;
        }
    }

    /**
     * Reloads the string resources into the visible popup's text views so they show the new locale
     * without inflating the layout again. Only the long-press and before-view popups are handled.
     */
    public void onLanguageChanged() {
        if (mHelpPopupDialog != null && mHelpPopupDialog.isShowing()) {
            if (mHelpPopupDialog.mPopupType == LONG_PRESS_POPUP) {
                TextView longPress = (TextView) mHelpPopupDialog.findViewById(R.id.long_press_textview);
                int orientation = mContext.getResources().getConfiguration().orientation;
                // In landscape the text is kept on one line and marked selected, the same as in
                // initView.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    longPress.setSingleLine(true);
                    longPress.setSelected(true);
                }
                if (longPress != null) {
                    longPress.setText(R.string.tab_and_hold_the_screen_to_view_the_previous_image);
                }

            } else if(mHelpPopupDialog.mPopupType == BEFORE_VIEW_POPUP) {
                TextView longPress = (TextView) mHelpPopupDialog.findViewById(R.id.long_press_textview);
                int orientation = mContext.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                     longPress.setSingleLine(true);
                     longPress.setSelected(true);
                }
                if (longPress != null) {
                    longPress.setText(R.string.tab_and_hold_the_screen_to_view_the_previous_image);
                }

                TextView pinchText = (TextView) mHelpPopupDialog.findViewById(R.id.pinch_textview);
                if (pinchText != null) {
                    pinchText.setText(R.string.pinch_zoom_out_to_view_the_image_history);
                }

                TextView ok = (TextView) mHelpPopupDialog.findViewById(R.id.textView1);
                if (ok != null) {
                    ok.setText(R.string.ok);
                }
            }
       }
    }

    /**
     * Rebuilds the visible popup for the new configuration. initView must run before initView2,
     * because initView2 sets as content the layout that initView inflated. The popup is then
     * hidden in multi-window mode, and for the main context also when a mobile keyboard is
     * available; otherwise it is shown again.
     */
    public void onConfigurationChanged() {

        if (mHelpPopupDialog != null && mHelpPopupDialog.isShowing()) {
			mHelpPopupDialog.dismiss();
			mHelpPopupDialog.initView();
			mHelpPopupDialog.initView2();
			if (mContextCollage != null) {
                if (((Activity) mContextCollage).isInMultiWindowMode()) {
					hidePopup();
				} else {
					// For collage, the shuffle hint is repositioned against the new action bar
					// layout before showing.
					mHelpPopupDialog.updateViews();
					mHelpPopupDialog.show();
				}
			}

			if (mContext != null) {
                if (((Activity) mContext.getAppContext()).isInMultiWindowMode()
                        || (Utils.isMobileKeyboardAvailable(mContext.getAppContext()))) {
					hidePopup();
				} else {
					mHelpPopupDialog.show();
				}
            }
        }
    }

    /**
     * Inner class, so it reads the outer mContext, mContextCollage and hidePopup. The window is
     * full screen and draws behind the system bars.
     */
    class HelpPopupDialog extends Dialog {

        View currentModePopupLayout = null;
        int mPopupType;

        public HelpPopupDialog(Context context) {
            super(context);

            // Must run before any content is set, which initView2 does later.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Alpha 140 of 255 gives roughly 55% opaque black behind the help content.
            ColorDrawable color = new ColorDrawable(Color.BLACK);
            color.setAlpha(140);
            getWindow().setBackgroundDrawable(color);

            // Not cancelable, so the dialog's own back and outside-touch handling will not close
            // it. onBackPressed and the close button go through hidePopup instead.
            setCancelable(false);
        }

        public void setPopupType(int popupType) {
            this.mPopupType = popupType;
        }

        /**
         * Runs on the HelpPopupTask worker thread and only inflates; nothing is attached to the
         * window until initView2. The collage layout uses mContextCollage's inflater and the
         * others use the main activity's. An unknown type leaves currentModePopupLayout unchanged.
         */
        public void initView() {
            if (mPopupType == LONG_PRESS_POPUP) {
                LayoutInflater li = ((Activity) HelpPopup.this.mContext.getAppContext()).getLayoutInflater();
                currentModePopupLayout = li.inflate(R.layout.help_long_press_layout, null);
            } else if(mPopupType == RED_EYE_POPUP){
                LayoutInflater li = ((Activity) HelpPopup.this.mContext.getAppContext()).getLayoutInflater();
                currentModePopupLayout = li.inflate(R.layout.help_red_eye_layout, null);
            } else if(mPopupType == COLLAGE_POPUP){
                LayoutInflater li = ((Activity) HelpPopup.this.mContextCollage).getLayoutInflater();
                currentModePopupLayout = li.inflate(R.layout.popup_help_layout_collage_view, null);
                if (Utils.isGraceUX()) {
                    // On Grace UX the text sizes are capped when a huge system font is set.
                    controlTextSize(mContextCollage, COLLAGE_POPUP);
                }
            } else if (mPopupType == BEFORE_VIEW_POPUP) {
                LayoutInflater li = ((Activity) HelpPopup.this.mContext.getAppContext()).getLayoutInflater();
                currentModePopupLayout = li.inflate(R.layout.help_before_view, null);
                TextView mTextView = (TextView) currentModePopupLayout.findViewById(R.id.long_press_textview);
                int orientation = mContext.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mTextView.setSingleLine(true);
                    mTextView.setSelected(true);
                }
                if (Utils.isGraceUX()) {
                    controlTextSize(mContext.getAppContext(), BEFORE_VIEW_POPUP);
                }
            }
        }

        /**
         * Only acts when Utils.checkIfHugeFont is true. It pins the body text and the OK label of
         * the given popup type to fixed sizes. Other types are left alone.
         */
        private void controlTextSize(Context mContextCollage, int popup_type) {
            if (Utils.checkIfHugeFont(mContextCollage)) {
                switch (popup_type) {
                    case COLLAGE_POPUP: {
                        setMaxTextSize(currentModePopupLayout, R.id.help_popup_shuffle_textview);
                        setMaxTextSize(currentModePopupLayout, R.id.help_popup_edit_textview);
                        setMaxTextSize(currentModePopupLayout, R.id.help_popup_hold_textview);
                        setMaxTextSizeForButton(currentModePopupLayout, R.id.ok_textview);
                    }
                    break;

                    case BEFORE_VIEW_POPUP: {
                        setMaxTextSize(currentModePopupLayout, R.id.long_press_textview);
                        setMaxTextSize(currentModePopupLayout, R.id.pinch_textview);
                        setMaxTextSizeForButton(currentModePopupLayout, R.id.textView1);
                    }
                    break;
                    default: { }
                    break;

                }
            }
        }

        private void setMaxTextSize(View mHelpPopUpView, int id) {
           TextView mTextView = (TextView) mHelpPopUpView.findViewById(id);
           // COMPLEX_UNIT_DIP is not scaled by the user's font size setting, so 18dp stays at that
           // size even with a huge system font. The id must exist in the layout, or findViewById
           // returns null.
           mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        }

        private void setMaxTextSizeForButton(View mHelpPopUpView, int id) {
           TextView mTextView = (TextView) mHelpPopUpView.findViewById(id);
           // Button labels are capped slightly smaller, at 16.8dp.
           mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.8f);
        }

        /**
         * Attaches the inflated layout to fill the window. The close button is brought to the
         * front so it draws above, and receives touches before, its overlapping siblings; it is
         * then wired to hidePopup. Does nothing until initView has produced a layout.
         */
        public void initView2() {
            if (currentModePopupLayout != null) {
                android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                setContentView(currentModePopupLayout, lp);
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                LinearLayout okBtn = (LinearLayout) currentModePopupLayout
                        .findViewById(R.id.help_popup_close_btn);
                okBtn.bringToFront();
                setHelpPopupCloseBtnListener(okBtn);
            }
        }

        /**
         * hidePopup runs first so the labs-popup step and the nulling happen before the default
         * back handling.
         */
        @Override
        public void onBackPressed() {
            hidePopup();
            super.onBackPressed();
        }

        int shuffleWidth;
        int totalWidth;
        /**
         * Last visibility passed to showShuffle. updateViews applies it again after repositioning.
         */
        int show;

        /**
         * Lines the shuffle hint up under the action bar shuffle button, using the button's
         * position in the custom action bar view and dimension resources. Needs mContextCollage to
         * be an Activity whose action bar has a custom view containing save_share_layout.
         */
        public void updateViews() {
            if (currentModePopupLayout != null) {
                int gap = mContextCollage.getResources().getDimensionPixelSize(
                        R.dimen.actionbar_gap);
                int actionbar_default_gap = mContextCollage.getResources().getDimensionPixelSize(
                        R.dimen.actionbar_default_gap);
                int marginEnd = mContextCollage.getResources().getDimensionPixelSize(
                        R.dimen.help_popup_edit_point_margin_end);
                int vertical_gap = mContextCollage.getResources().getDimensionPixelSize(
                        R.dimen.help_popup_shuffle_vertical_gap);
                int text_point_gap = mContextCollage.getResources().getDimensionPixelSize(
                        R.dimen.help_popup_shuffle_point_text_gap);
                int screenWidth = Utils.getWindowWidth(mContextCollage);

                // "Shuffle" part
                View ll = currentModePopupLayout.findViewById(R.id.help_popup_shuffle);
                int min_gap = mContextCollage.getResources().getDimensionPixelSize(
                        R.dimen.help_popup_shuffle_text_min_gap);
                int shuffle_text_width = mContextCollage.getResources().getDimensionPixelSize(
                        R.dimen.help_popup_shuffle_textview_width);
                View mCustomMenu = ((Activity) mContextCollage).getActionBar()
                        .getCustomView().findViewById(R.id.save_share_layout);
                // Centres a hint of width shuffleWidth - gap on the button. For example, with menu
                // left 600, button left 40, shuffleWidth 100 and gap 10, the result is
                // 600+40+50-45=645. The width is 90, so the centre is 690, which is the button
                // centre 640+50.
                int shuffleMarginStart = mCustomMenu.getLeft()
                        + mCustomMenu.findViewById(R.id.action_bar_shuffle_bg).getLeft()
                        + shuffleWidth / 2 - (shuffleWidth - gap) / 2;
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) ll
                        .getLayoutParams();
                flp.setMarginStart(shuffleMarginStart);
                flp.width = shuffleWidth - gap;
                ll.setLayoutParams(flp);

                View ll1 = currentModePopupLayout.findViewById(R.id.help_popup_shuffle_point);
                FrameLayout.LayoutParams flp1 = (FrameLayout.LayoutParams) ll1
                        .getLayoutParams();
                // With the numbers above and marginEnd 20, the pointer starts at 50+645-10-20=665.
                flp1.setMarginStart(shuffleWidth / 2 + shuffleMarginStart - gap - marginEnd);
                ll1.setLayoutParams(flp1);

                View ll2 = currentModePopupLayout.findViewById(R.id.help_popup_shuffle_text);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll2
                        .getLayoutParams();
                // Grace UX uses a fixed end margin for the text. Other UX derives it from the
                // action bar widths and gaps.
                if (Utils.isGraceUX()) {
                    lp.setMarginEnd(mContextCollage.getResources()
                            .getDimensionPixelSize(R.dimen.help_popup_shuffle_text_margin_end));
                } else {
                    lp.setMarginEnd(totalWidth + actionbar_default_gap + shuffleWidth / 2 - gap
                        + vertical_gap + text_point_gap - marginEnd);
                }
                ll2.setLayoutParams(lp);

                TextView tView = (TextView) currentModePopupLayout.findViewById(R.id.help_popup_shuffle_textview);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tView.getLayoutParams();
                // On non-Grace UX, shrinks the text when margin plus width would overrun the
                // screen. For example, screen 1080, min_gap 40, margin 300 and width 800 give 1100
                // > 1040, so the width becomes 1080-40-300=740.
                if ((lp.getMarginEnd() + shuffle_text_width) > screenWidth - min_gap
                        && !Utils.isGraceUX()) {
                    // Shrink text view width
                    params.width = screenWidth - min_gap - lp.getMarginEnd();
                }

                showShuffle(show);
            }
        }

        /**
         * Takes a View visibility constant and applies it to the three shuffle views. The value is
         * kept even when no layout exists yet.
         */
        public void showShuffle(int show) {
            this.show = show;
            if (currentModePopupLayout != null) {
                // "Shuffle" part
                View view = currentModePopupLayout.findViewById(R.id.help_popup_shuffle);
                view.setVisibility(show);
                currentModePopupLayout.findViewById(R.id.help_popup_shuffle_point).setVisibility(show);
                TextView tView = (TextView) currentModePopupLayout.findViewById(R.id.help_popup_shuffle_textview);
                tView.setVisibility(show);
            }
        }
    }


    /**
     * Works in AsyncTask order: onPreExecute on the UI thread, doInBackground on a worker thread,
     * then onPostExecute back on the UI thread. The dialog therefore exists before the inflation
     * and preference write, and is shown only after both.
     */
    private class HelpPopupTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An existing dialog is reused. A new one is built with the main activity context,
            // since a Dialog needs a UI-thread context here.
            if (mHelpPopupDialog == null) {
                mHelpPopupDialog = new HelpPopupDialog(mContext.getAppContext());
            }
        }

        @Override
        protected Void doInBackground(Integer... arg0) {
            int popupType = arg0[0];
            mHelpPopupDialog.setPopupType(popupType);
            mHelpPopupDialog.initView();

            SharedPreferences.Editor editor = mHelpPrefs.edit();
            // Each type clears its own key. COLLAGE_POPUP writes none, but commit still runs on
            // the empty edit.
            if (popupType == RED_EYE_POPUP) {
                editor.putBoolean("showEye", false);
            } else if (popupType == LONG_PRESS_POPUP) {
                editor.putBoolean("showLongPress", false);
            } else if (popupType == BEFORE_VIEW_POPUP) {
                mShowBeforeViewPopup = false;
                editor.putBoolean("beforeView", false);
            }
            editor.commit();
            try {
                // Waits 150 ms before handing control back for display.
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mHelpPopupDialog != null) {
            mHelpPopupDialog.initView2();
            }
            Activity activity = (Activity) mContext.getAppContext();
            // If the activity is finishing, the dialog is not shown over it; any visible instance
            // is dismissed and the reference dropped.
            if (!activity.isFinishing()) {
                showPopup();
            } else {
                // Activity is finishing
                if (mHelpPopupDialog != null && mHelpPopupDialog.isShowing()) {
                    mHelpPopupDialog.dismiss();
                }
                mHelpPopupDialog = null;
            }
        }
    }



    /**
     * Tapping the close button takes the same path as back: hidePopup.
     */
    private void setHelpPopupCloseBtnListener(LinearLayout okBtn) {
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hidePopup();
            }
        });
    }

    /**
     * Only releases the state manager reference. A popup that is showing is left as it is.
     */
    public void cleanUp() {
        mStateManager = null;
    }
}
