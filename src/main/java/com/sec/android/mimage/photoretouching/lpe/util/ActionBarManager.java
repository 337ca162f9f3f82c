/*
 * Builds and drives the custom action bar of the editing screen. It inflates a custom layout into
 * the activity's ActionBar, wires its buttons to this object and forwards every click or long
 * click to one ActionBarListener by view id. Editor states arrive through onStateChange and switch
 * the bar between an apply/cancel form and an undo/redo/save/share form. A switch between the two
 * forms goes through a Handler that fades the bar out and then rebuilds it. Measured button widths
 * decide which buttons stay on the bar and which move into overflow menu items. setMenu must run
 * before most other methods, because it runs init and stores the Menu that many methods use
 * directly.
 */
package com.sec.android.mimage.photoretouching.lpe.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ActionMenuView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.states.AppState;
import com.sec.android.mimage.photoretouching.lpe.core.Listeners;

/**
 * Receives state changes, menu item clicks, button clicks, long clicks and touches, and turns them
 * into listener calls or bar updates; one instance serves one activity, whose Context is cast to
 * Activity throughout.
 */
public class ActionBarManager
                       implements Listeners.StateChangeListener, MenuItem.OnMenuItemClickListener,
                       View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    private static final String TAG = "PEDIT_ActionBarManager";
    private Context mContext;
    private ActionBar mActionBar;
    private View mCustomMenu;
    private Menu mMenu;
    private ActionBarListener mListener;
    /**
     * Last state applied or recorded; -1 means no state has arrived yet, and setMenu,
     * setSaveVisibility and setShareViaVisibility skip updateActionBar in that case.
     */
    private int mState = -1;
    /**
     * Read only by updateActionBar, where it decides whether the back button is shown in one
     * non-sub branch.
     */
    private boolean mBackKeyState = true;
    /**
     * True selects the save button, false the share button; setSaveVisibility and
     * setShareViaVisibility both write it, so whichever ran last decides.
     */
    private boolean mShowSave = true;
    /**
     * -1 is the normal editor; any other value forces the apply/cancel form in updateActionBar,
     * keeps the handler from showing the bar again and skips setUndoRedoVisibility.
     */
    private int mServiceId = -1;
    /**
     * Set at the end of init so updateContentDescription does nothing before the custom view
     * exists.
     */
    private boolean mIsInited = false;
    private static final int ANIMATE_ACTION_BAR = 0;
    private static final int UPDATE_ACTION_BAR = 1;
    /**
     * Runs the two-step fade: ANIMATE_ACTION_BAR hides the bar and queues UPDATE_ACTION_BAR, which
     * rebuilds it for mTmpState.
     */
    private Handler mHandler;
    /**
     * Target state stored by onStateChange for the queued UPDATE_ACTION_BAR message to read.
     */
    private int mTmpState;

    /**
     * Delay in milliseconds between the hide step and the update step; at 0 the update runs on the
     * next pass of the message loop.
     */
    private static final int ACTIONBAR_ANIM_DURATION = 0;

    /**
     * Only stores the context and creates the handler; no views are touched until setMenu calls
     * init.
     */
    public ActionBarManager(Context context) {
        mContext = context;
        // The no-argument Handler constructor binds to the looper of the constructing thread, so
        // the messages are handled on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Both cases check mActionBar first, so messages still queued after cleanUp
                    // has cleared it do nothing.
                    case ANIMATE_ACTION_BAR:
                        if (mActionBar != null) {
                            hide();
                            // The update is queued rather than run inline, so the hide animation
                            // has started before the bar content changes.
                            sendEmptyMessageDelayed(UPDATE_ACTION_BAR, ACTIONBAR_ANIM_DURATION);
                        }
                        break;

                    case UPDATE_ACTION_BAR:
                        if (mActionBar != null) {
                            // The bar is shown again only for the idle state in the normal editor;
                            // any other target state, or a set service id, leaves it hidden after
                            // the fade-out.
                            if ((mTmpState == AppState.STATE_IDLE) && (mServiceId == -1)) {
                                updateActionBar(mTmpState);
                                show();
                            } else {
                                hide();
                            }
                        }
                        break;

                    default:
                        break;
                }

            }
        };
    }

    /**
     * Fades the whole action bar container in. It climbs from the custom view to its Toolbar
     * parent and then to that Toolbar's parent, so mActionBar must be set and the custom view must
     * sit inside a Toolbar.
     */
    public void show() {
        // The custom view set in init is the start point for finding the container that is
        // actually faded.
        final View mCustomView = mActionBar.getCustomView();
        final Toolbar t = (Toolbar) mCustomView.getParent();
        final View mRootView = (View) t.getParent();
        AlphaAnimation a = new AlphaAnimation(0, 1);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mRootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The 100 ms start offset plus 100 ms duration puts the fully visible frame about 200 ms
        // after the call; visibility is switched to VISIBLE in onAnimationStart, so the container
        // stays hidden during the offset.
        a.setStartOffset(100);
        a.setDuration(100);
        a.setFillAfter(false);

        // Starts only when the container is not already shown, so repeated calls do not restart
        // the fade.
        if (!mRootView.isShown()) {
            mRootView.clearAnimation();
            mRootView.startAnimation(a);
        }
    }

    /**
     * Fades the same container out over 100 ms and sets it to GONE when the animation ends; it
     * needs the same view nesting as show.
     */
    public void hide() {

        final View mCustomView = mActionBar.getCustomView();
        final Toolbar t = (Toolbar) mCustomView.getParent();
        final View mRootView = (View) t.getParent();

        AlphaAnimation a = new AlphaAnimation(1, 0);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fill-after is off, so without this GONE the container would return to full
                // opacity once the animation finishes.
                mRootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        a.setDuration(100);
        a.setFillAfter(false);

         // Runs only while the container is shown, so hiding an already hidden bar does nothing.
         if (mRootView.isShown()) {
            mRootView.clearAnimation();
            mRootView.startAnimation(a);
        }
    }

    /**
     * Changes to the service id reach the bar only through later init, updateActionBar and
     * setUndoRedoVisibility calls; this setter redraws nothing.
     */
    public void setServiceId(int id) {
        mServiceId = id;
    }

    /**
     * Pixel widths of the bar's text buttons, filled by calculateActionbarItemWidth; a view that
     * cannot be found leaves 0. moreWidth may also come from the platform overflow view in
     * getMoreButtonWidth.
     */
    private int undoWidth;
    private int redoWidth;
    private int saveWidth;
    private int shareWidth;
    private int moreWidth;
    /**
     * Returns 0 when undo, redo and save (or share) all fit beside the back button, 1 when only
     * save or share plus the more button fit, and 2 otherwise. For example, with a 1080 px screen
     * and a 150 px back button, 930 px are free: 200+200+300=700 gives 0, while 400+400+300=1100
     * fails, and then 300+150=450 gives 1.
     */
    public int checkIfActionbarFit() {
        int actionbar_back_width = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_back_button_width);
        int screenWidth = Utils.getWindowWidth(mContext);
        int barWidth = 0;
        int retValue = 0;  //0 - everything is in the actionbar, 1 - more is in the actionbar, 2 - everything is in context menu
        if (mShowSave)
           barWidth = undoWidth + redoWidth + saveWidth ;
        else
           barWidth = undoWidth + redoWidth + shareWidth  ;
        // The free width is the window width less the back button width; a window narrower than
        // the back button makes it negative, which gives 2 unless every width is 0.
        if (barWidth <= (screenWidth - actionbar_back_width)) {
           retValue = 0;
        } else if ((barWidth = (mShowSave ? saveWidth : shareWidth) + moreWidth) <= (screenWidth - actionbar_back_width)) {
           retValue = 1;
        } else {
           retValue = 2;
        }
        return retValue;
    }

    /**
     * Looks up the view in the whole activity, not only in the custom menu, and returns 0 when the
     * id is missing, so a missing view counts as taking no space.
     */
    public int getWidth(int itemId) {
        TextView tView;
        int width = 0;

        tView = (TextView)((Activity)mContext).findViewById(itemId);
        if (tView != null) {
            // Passing 0 for both specs measures with UNSPECIFIED mode, so the result is the view's
            // natural width regardless of the current layout.
            tView.measure(0,0);
            width = tView.getMeasuredWidth();
        }
        return width;
    }

    /**
     * Under Grace UX the overflow width is re-read from the platform action bar before the
     * backgrounds and back icon are reapplied.
     */
    public void updateActionbarLayout() {
        if (Utils.isGraceUX())
            getMoreButtonWidth();
        setButtonBackgrounds();
    }

    /**
     * Creates the custom bar and wires it. It must run after mMenu is set, because the enableUndo
     * and enableRedo calls at the end use mMenu whenever the custom view exists.
     */
    private void init() {
        mActionBar = ((Activity) mContext).getActionBar();
        mCustomMenu = ((Activity) mContext).getLayoutInflater().inflate(R.layout.actionbar_layout_lpe, null);
        mActionBar.setCustomView(mCustomMenu, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // In service mode under Grace UX the bar and its custom view are hidden at once, so the
        // editing buttons never appear.
        if (mServiceId != -1 && Utils.isGraceUX()) {
            mActionBar.hide();
            mActionBar.getCustomView().setVisibility(View.GONE);
        }

        // Under Grace UX the apply and cancel views are found in the activity rather than in the
        // custom layout, so clicks on either copy reach onClick.
        if (Utils.isGraceUX()) {
            View tView = (View)((Activity)mContext).findViewById(R.id.action_bar_done);
            tView.setOnClickListener(this);
        } else
            mCustomMenu.findViewById(R.id.action_bar_done).setOnClickListener(this);

        setContentDescriptionForActionBarItems();

        if (Utils.isGraceUX()) {
            View cView = (View)((Activity)mContext).findViewById(R.id.action_bar_cancel);
            cView.setOnClickListener(this);
        } else {
            mCustomMenu.findViewById(R.id.action_bar_cancel).setOnClickListener(this);
        }
        mCustomMenu.findViewById(R.id.action_bar_return).setOnClickListener(this);

        mCustomMenu.findViewById(R.id.action_bar_undo_bg).setOnClickListener(this);
        mCustomMenu.findViewById(R.id.action_bar_redo_bg).setOnClickListener(this);
        mCustomMenu.findViewById(R.id.action_bar_undo_bg).setOnLongClickListener(this);
        mCustomMenu.findViewById(R.id.action_bar_redo_bg).setOnLongClickListener(this);
        mCustomMenu.findViewById(R.id.action_bar_save_bg).setOnClickListener(this);
        mCustomMenu.findViewById(R.id.action_bar_share_bg).setOnClickListener(this);
        // Apply and cancel backgrounds start hidden; updateActionBar or showApplyCancel shows them
        // when a sub state needs them.
        mCustomMenu.findViewById(R.id.action_bar_cancel_bg).setVisibility(View.GONE);
        mCustomMenu.findViewById(R.id.action_bar_done_bg).setVisibility(View.GONE);

        Utils.setHovering(mContext.getApplicationContext(), mCustomMenu.findViewById(R.id.action_bar_return));
        // In service mode only apply and cancel remain usable, so back, undo, redo, save and share
        // are removed from the start.
        if (mServiceId != -1) {
            mCustomMenu.findViewById(R.id.action_bar_return).setVisibility(View.GONE);
            mCustomMenu.findViewById(R.id.action_bar_undo).setVisibility(View.GONE);
            mCustomMenu.findViewById(R.id.action_bar_redo).setVisibility(View.GONE);
            mCustomMenu.findViewById(R.id.action_bar_save).setVisibility(View.GONE);
            mCustomMenu.findViewById(R.id.action_bar_share).setVisibility(View.GONE);
        }

        // Text size is fixed first, because calculateActionbarItemWidth measures the text views
        // and setUndoRedoVisibility then uses those widths to choose the layout.
        controlTextSize();
        calculateActionbarItemWidth();
        setUndoRedoVisibility();
        setButtonBackgrounds();

        // Same back-icon setup as setButtonBackgrounds: a fixed tint colour unless Great UX, and
        // auto-mirroring so the arrow flips in right-to-left layouts.
        final Drawable myIcon = mContext.getResources().getDrawable(R.drawable.tw_ic_ab_back_mtrl);
        if (!Utils.isGreatUX())
            myIcon.setTint(0xFF252525);
        myIcon.setAutoMirrored(true);
        ImageView imView = (ImageView) mCustomMenu.findViewById(R.id.imview_return);
        if (imView != null)
            imView.setImageDrawable(myIcon);

        // Labels are set from string resources in upper case through Utils, so they follow the
        // current locale.
        TextView undo = (TextView) mCustomMenu.findViewById(R.id.action_bar_undo);
        String str = Utils.toUppercaseString(mContext.getResources().getString(R.string.undo));
        undo.setText(str);

        TextView redo = (TextView) mCustomMenu.findViewById(R.id.action_bar_redo);
        str = Utils.toUppercaseString(mContext.getResources().getString(R.string.redo));
        redo.setText(str);

        TextView save = (TextView) mCustomMenu.findViewById(R.id.action_bar_save);
        str =  Utils.toUppercaseString(mContext.getResources().getString(R.string.save));
        save.setText(str);

        TextView share = (TextView) mCustomMenu.findViewById(R.id.action_bar_share);
        str =  Utils.toUppercaseString(mContext.getResources().getString(R.string.share));
        share.setText(str);

        TextView done = (TextView) mCustomMenu.findViewById(R.id.action_bar_done);
        str = Utils.toUppercaseString(mContext.getResources().getString(R.string.apply));
        done.setText(str);

        TextView cancel = (TextView) mCustomMenu.findViewById(R.id.action_bar_cancel);
        str = Utils.toUppercaseString(mContext.getResources().getString(R.string.cancel));
        cancel.setText(str);

        // Undo, redo and save start disabled and dimmed; callers enable them as edit history and
        // unsaved changes appear.
        enableUndo(false);
        enableRedo(false);
        enableSave(false);

        // From here on updateContentDescription is allowed to touch the custom view.
        mIsInited = true;

        // Runs last because it needs the undo and redo background views that are now wired.
        initForDesktopMode();
    }

    /**
     * Adds mouse handling. Pointer scroll events over the bar are consumed, and undo and redo get
     * a touch listener plus context menu registration, so a right click opens the activity's
     * context menu through onTouch.
     */
    public void initForDesktopMode() {
        mCustomMenu.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent ev) {
                // Consume pointer scroll events over the action bar
                if ((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                    // Only ACTION_SCROLL from a pointer-class source is consumed; other generic
                    // events pass on to the views underneath.
                    return ev.getAction() == MotionEvent.ACTION_SCROLL;
                }
                return false;
            }
        });

        // Registering for the context menu lets onTouch call showContextMenu on these views; the
        // activity builds the menu contents.
        mCustomMenu.findViewById(R.id.action_bar_undo_bg).setOnTouchListener(this);
        ((Activity)mContext).registerForContextMenu(mCustomMenu.findViewById(R.id.action_bar_undo_bg));

        mCustomMenu.findViewById(R.id.action_bar_redo_bg).setOnTouchListener(this);
        ((Activity)mContext).registerForContextMenu(mCustomMenu.findViewById(R.id.action_bar_redo_bg));
    }

    /**
     * Wires the activity's drawing done and cancel text views, given by id, to onClick, so their
     * ids reach the listener; both get a text stroke with the 0.2f factor passed to Utils.
     */
    public void setDrawingListeners(int doneId, int cancelId) {

        TextView doneDrawing = (TextView) ((Activity) mContext).findViewById(doneId);
        Utils.setStrokeForText(doneDrawing, mContext.getResources().getColor(R.color.stroke_color),
                0.2f);
        doneDrawing.setOnClickListener(this);

        TextView cancelDrawing = (TextView) ((Activity) mContext).findViewById(cancelId);
        Utils.setStrokeForText(cancelDrawing, mContext.getResources().getColor(R.color.stroke_color),
                0.2f);
        cancelDrawing.setOnClickListener(this);

        // When the system button-background setting is on under Grace UX, the background goes on
        // each text's parent so the whole touch area is outlined.
        if (Utils.isGraceUX() && Utils.isButtonBackgroundShown(mContext)) {
            ((View) doneDrawing.getParent()).setBackgroundResource(R.drawable.show_background);
            ((View) cancelDrawing.getParent()).setBackgroundResource(R.drawable.show_background);
        }
    }

    /**
     * Same wiring as setDrawingListeners for FrameLayout buttons; here the background is set on
     * the frames themselves and no text stroke is applied.
     */
    public void setDrawingListenersForDream(int doneId, int cancelId) {
        FrameLayout doneDrawing = (FrameLayout) ((Activity) mContext).findViewById(doneId);
        doneDrawing.setOnClickListener(this);

        FrameLayout cancelDrawing = (FrameLayout) ((Activity) mContext).findViewById(cancelId);
        cancelDrawing.setOnClickListener(this);

        if (Utils.isGraceUX() && Utils.isButtonBackgroundShown(mContext)) {
            doneDrawing.setBackgroundResource(R.drawable.show_background);
            cancelDrawing.setBackgroundResource(R.drawable.show_background);
        }
    }

    /**
     * Reapplies the back icon and, when button backgrounds are on, a background to each of the six
     * buttons. It checks mCustomMenu, so it can run before init.
     */
    public void setButtonBackgrounds() {
        final Drawable myIcon = mContext.getResources().getDrawable(R.drawable.tw_ic_ab_back_mtrl);     // sets the back button icon in custom menu of action bar
        if (!Utils.isGreatUX())
            myIcon.setTint(0xFF252525);
        myIcon.setAutoMirrored(true);
        ImageView imView = null;
        if (mCustomMenu != null)
            imView = (ImageView) mCustomMenu.findViewById(R.id.imview_return);

        if (imView != null)
            imView.setImageDrawable(myIcon);

        if (Utils.isButtonBackgroundShown(mContext)) {
            // A separate Drawable is loaded for each button, because a Drawable instance holds its
            // own bounds and state and should not be shared between views.
            Drawable cancelBG = mContext.getResources().getDrawable(R.drawable.show_background);
            Drawable doneBG = mContext.getResources().getDrawable(R.drawable.show_background);
            Drawable undoBG = mContext.getResources().getDrawable(R.drawable.show_actionbar_background);
            Drawable redoBG = mContext.getResources().getDrawable(R.drawable.show_actionbar_background);
            Drawable saveBG = mContext.getResources().getDrawable(R.drawable.show_actionbar_background);
            Drawable shareBG = mContext.getResources().getDrawable(R.drawable.show_actionbar_background);
            if (mCustomMenu != null) {
                mCustomMenu.findViewById(R.id.action_bar_cancel_bg).setBackground(cancelBG);
                mCustomMenu.findViewById(R.id.action_bar_done_bg).setBackground(doneBG);
                mCustomMenu.findViewById(R.id.action_bar_undo_bg).setBackground(undoBG);
                mCustomMenu.findViewById(R.id.action_bar_redo_bg).setBackground(redoBG);
                mCustomMenu.findViewById(R.id.action_bar_save_bg).setBackground(saveBG);
                mCustomMenu.findViewById(R.id.action_bar_share_bg).setBackground(shareBG);
            }
        }
    }

    /**
     * Recomputes all five widths read by checkIfActionbarFit; it must run again after any change
     * to text or text size.
     */
    private void calculateActionbarItemWidth() {
        undoWidth = getWidth(R.id.action_bar_undo);
        redoWidth = getWidth(R.id.action_bar_redo);
        saveWidth = getWidth(R.id.action_bar_save);
        shareWidth = getWidth(R.id.action_bar_share);
        moreWidth = getWidth(R.id.action_bar_more);
    }

    /**
     * Finds the platform action bar view in the decor view and takes the natural width of its
     * first ActionMenuView child as moreWidth, replacing the value taken from the custom layout.
     */
    public void getMoreButtonWidth() {
      Window window = ((Activity)mContext).getWindow();
      // The id is looked up by name in the android package because the platform action bar id is
      // not in this app's R class.
      int resId = mContext.getResources().getIdentifier("action_bar", "id", "android");
      View viewGroup = (View) window.getDecorView().findViewById(resId);
      for (int index = 0; index < ((ViewGroup) viewGroup).getChildCount(); index++) {
        View nextChild = ((ViewGroup) viewGroup).getChildAt(index);
        if (nextChild instanceof ActionMenuView) {
            // The loop stops at the first ActionMenuView; if there is none, moreWidth keeps its
            // earlier value.
            nextChild.measure(0,0);
            moreWidth = nextChild.getMeasuredWidth();
           break;
        }
    }
 }

    /**
     * Only when Utils reports a huge font setting are fixed text sizes applied, so the bar buttons
     * are not scaled past those sizes.
     */
    private void controlTextSize() {

        if (Utils.checkIfHugeFont(mContext)) {
            setMaxTextSizeforCancelApply(R.id.action_bar_done);
            setMaxTextSizeforCancelApply(R.id.action_bar_cancel);
            setMaxTextSize(R.id.action_bar_undo);
            setMaxTextSize(R.id.action_bar_redo);
            setMaxTextSize(R.id.action_bar_save);
            setMaxTextSize(R.id.action_bar_share);
            setMaxTextSize(R.id.action_bar_more);
        }
    }

    /**
     * Sets a fixed 18dp size on one bar button; the instanceof check also skips ids that are
     * missing, because instanceof is false for null.
     */
    private void setMaxTextSize(int itemId) {
        if (((Activity)mContext).findViewById(itemId) instanceof TextView) {
            TextView tv = (TextView) ((Activity)mContext).findViewById(itemId);
            if(tv != null)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18); //18dp
        }
    }

    /**
     * Apply and cancel get a slightly larger fixed size, 20.5dp, than the other bar buttons.
     */
    private void setMaxTextSizeforCancelApply(int itemId) {
        if (((Activity)mContext).findViewById(itemId) instanceof TextView) {
            TextView tv = (TextView) ((Activity)mContext).findViewById(itemId);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20.5f);
        }
    }

    /**
     * Refreshes only the back button description, for use when TalkBack is turned on or off after
     * init.
     */
    public void updateContentDescription() {
        if (mIsInited) {
            if (Utils.isTalkBackEnabled(mContext)) {
                mCustomMenu.findViewById(R.id.action_bar_return).setContentDescription(
                    Utils.getContenDescriptionButton(mContext, Utils.getString(mContext,
                    R.string.Navigate_up)));
            } else {
                mCustomMenu.findViewById(R.id.action_bar_return).setContentDescription(
                        Utils.getString(mContext, R.string.Navigate_up));
            }
        }
    }

    /**
     * Gives every bar button an accessibility description. Apply, cancel, undo, redo, save and
     * share always use the button form from Utils.
     */
    private void setContentDescriptionForActionBarItems() {
        mCustomMenu.findViewById(R.id.action_bar_done).setContentDescription(
                 Utils.getContenDescriptionButton(mContext, Utils.getString(mContext, R.string.apply)));

        mCustomMenu.findViewById(R.id.action_bar_cancel).setContentDescription(
                 Utils.getContenDescriptionButton(mContext, Utils.getString(mContext, R.string.cancel)));

        // The back button uses the button form only while TalkBack is on and the plain string
        // otherwise, matching updateContentDescription.
        if (Utils.isTalkBackEnabled(mContext)) {
            mCustomMenu.findViewById(R.id.action_bar_return).setContentDescription(
                    Utils.getContenDescriptionButton(mContext, Utils.getString(mContext, R.string.Navigate_up)));
        } else {
            mCustomMenu.findViewById(R.id.action_bar_return).setContentDescription(Utils.getString(mContext, R.string.Navigate_up));
        }
        mCustomMenu.findViewById(R.id.action_bar_undo).setContentDescription(
                Utils.getContenDescriptionButton(mContext, Utils.getString(mContext, R.string.undo)));

        mCustomMenu.findViewById(R.id.action_bar_redo).setContentDescription(
                Utils.getContenDescriptionButton(mContext, Utils.getString(mContext,
                R.string.redo)));

        mCustomMenu.findViewById(R.id.action_bar_undo_bg).setOnLongClickListener(this);
        mCustomMenu.findViewById(R.id.action_bar_undo).setContentDescription(
                Utils.getContenDescriptionButton(mContext, Utils.getString(mContext, R.string.undo)));
        mCustomMenu.findViewById(R.id.action_bar_redo_bg).setOnLongClickListener(this);
        mCustomMenu.findViewById(R.id.action_bar_redo).setContentDescription(
                Utils.getContenDescriptionButton(mContext, Utils.getString(mContext, R.string.redo)));

        mCustomMenu.findViewById(R.id.action_bar_save).setContentDescription(
                Utils.getContenDescriptionButton(mContext, Utils.getString(mContext, R.string.save)));

        mCustomMenu.findViewById(R.id.action_bar_share).setContentDescription(
                Utils.getContenDescriptionButton(mContext, Utils.getString(mContext, R.string.share)));
    }

    /**
     * Dimensions can differ per orientation, so the layout and the widths are recomputed first.
     */
    public void onOrientationChanged(int orientation) {
        updateLayout();
        // Only in state 256 or before any state has arrived are the button choices redone from the
        // new widths; other states keep their current visibility.
        if (mState == 256 || mState == -1)            // We need the next call to set undo & redo visibility  for not updated UI
           setUndoRedoVisibility();
    }

    /**
     * Reapplies text sizes, paddings and back-button sizes from dimension resources, which can
     * change with configuration, and then remeasures.
     */
    public void updateLayout() {
        // One padding value is used on all four sides of every text button and as the end padding
        // of the save/share container.
        int actionbar_text_padding = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_text_padding);

        if (mCustomMenu != null) {
            TextView tv = (TextView)mCustomMenu.findViewById(R.id.action_bar_undo);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)mContext.getResources().getDimensionPixelSize(R.dimen.action_bar_text_size));
            tv.setPadding(actionbar_text_padding,actionbar_text_padding,actionbar_text_padding,actionbar_text_padding);
            tv.requestLayout();

            tv = (TextView)mCustomMenu.findViewById(R.id.action_bar_redo);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)mContext.getResources().getDimensionPixelSize(R.dimen.action_bar_text_size));
            tv.setPadding(actionbar_text_padding,actionbar_text_padding,actionbar_text_padding,actionbar_text_padding);
            tv.requestLayout();

            tv = (TextView)mCustomMenu.findViewById(R.id.action_bar_save);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)mContext.getResources().getDimensionPixelSize(R.dimen.action_bar_text_size));
            tv.setPadding(actionbar_text_padding,actionbar_text_padding,actionbar_text_padding,actionbar_text_padding);
            tv.requestLayout();

            tv = (TextView)mCustomMenu.findViewById(R.id.action_bar_share);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)mContext.getResources().getDimensionPixelSize(R.dimen.action_bar_text_size));
            tv.setPadding(actionbar_text_padding,actionbar_text_padding,actionbar_text_padding,actionbar_text_padding);
            tv.requestLayout();

            tv = (TextView)mCustomMenu.findViewById(R.id.action_bar_more);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)mContext.getResources().getDimensionPixelSize(R.dimen.action_bar_text_size));
            tv.setPadding(actionbar_text_padding,actionbar_text_padding,actionbar_text_padding,actionbar_text_padding);
            tv.requestLayout();

            // The back icon and its parent layout are resized as squares, using one dimension for
            // both width and height.
            LinearLayout.LayoutParams LLParams;
            View imview_return = mCustomMenu.findViewById(R.id.imview_return);
            LLParams = (LinearLayout.LayoutParams)imview_return.getLayoutParams();
            LLParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_back_width);
            LLParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_back_width);
            imview_return.setLayoutParams(LLParams);
            View save_share_layout = mCustomMenu.findViewById(R.id.save_share_layout);
            save_share_layout.setPadding(0,0,actionbar_text_padding,0);

            View back_button = (View) mCustomMenu.findViewById(R.id.imview_return).getParent();
            LLParams = (LinearLayout.LayoutParams)back_button.getLayoutParams();
            LLParams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.action_bar_return_margin_left));
            LLParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_return_layout_width);
            LLParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_return_layout_width);
            back_button.setLayoutParams(LLParams);
        }
        // The huge-font override runs after the pixel sizes above so it wins, and widths are
        // measured last because they depend on the final text size.
        controlTextSize();
        calculateActionbarItemWidth();
    }

    /**
     * Entry point for setup: the menu is stored before init, because init and the enable methods
     * use it, and a state that arrived earlier is then applied.
     */
    public void setMenu(final Menu menu) {
        mMenu = menu;
        init();
        // A state received before the menu existed was only recorded in mState; it is drawn now.
        if (mState != -1)
            updateActionBar(mState);
    }

    public void refresh() {
    }

    public void setActionBarListener(ActionBarListener listener) {
        mListener = listener;
    }

    /**
     * Callback interface for the screen that owns the bar; ids passed to it are view ids or menu
     * item ids.
     */
    public interface ActionBarListener {
        /**
         * Receives the id of the clicked button or menu item; apply, cancel, back, undo, redo,
         * save, share and the drawing buttons all come through here.
         */
        public void onMenuClicked(int res);
        /**
         * Consulted by update before showing the bar again for a non-zero layer count.
         */
        public boolean isMenuShown();
        /**
         * Receives long clicks, which are wired on the undo and redo backgrounds.
         */
        public void onMenuLongClicked(int res);
    }

    /**
     * Applies one state to the custom view. Sub states show apply/cancel and hide editing buttons
     * and their overflow items; other states show undo, redo and back. It always records mState,
     * but changes views only once init has made the custom view.
     */
    private void updateActionBar(int state) {

        mState = state;
        // A state counts as sub when its low byte is non-zero, when its bits above the low byte
        // equal 262144 or 524288, or in service mode. For example 0x80003 is sub through its low
        // byte 3, and 256 alone is not.
        boolean isSub = (((state & 0xFF) != 0) || ((state & ~0xFF) == 262144) || ((state & ~0xFF) == 524288) || mServiceId != -1) ? true : false;
        if (mCustomMenu != null) {
           // This branch also uses mMenu without a check, so it relies on setMenu having stored
           // the menu.
           if (isSub) {
                mCustomMenu.findViewById(R.id.action_bar_done).setVisibility(View.VISIBLE);
                mCustomMenu.findViewById(R.id.action_bar_cancel).setVisibility(View.VISIBLE);
                mCustomMenu.findViewById(R.id.action_bar_return).setVisibility(View.GONE);
                mCustomMenu.findViewById(R.id.action_bar_undo).setVisibility(View.GONE);
                mCustomMenu.findViewById(R.id.action_bar_redo).setVisibility(View.GONE);
                mCustomMenu.findViewById(R.id.action_bar_save).setVisibility(View.GONE);
                mCustomMenu.findViewById(R.id.action_bar_share).setVisibility(View.GONE);
                // The overflow copies are hidden as well, so undo, redo, save and share cannot be
                // reached from the menu while apply/cancel is shown.
                mMenu.findItem(R.id.photoeditor_menu_undo).setVisible(false);
                mMenu.findItem(R.id.photoeditor_menu_redo).setVisible(false);
                mMenu.findItem(R.id.photoeditor_menu_save).setVisible(false);
                mMenu.findItem(R.id.photoeditor_menu_share).setVisible(false);
                mCustomMenu.findViewById(R.id.action_bar_cancel_bg).setVisibility(View.VISIBLE);
                mCustomMenu.findViewById(R.id.action_bar_done_bg).setVisibility(View.VISIBLE);
                mCustomMenu.findViewById(R.id.action_bar_undo_bg).setVisibility(View.GONE);
                mCustomMenu.findViewById(R.id.action_bar_redo_bg).setVisibility(View.GONE);
                mCustomMenu.findViewById(R.id.action_bar_save_bg).setVisibility(View.GONE);
                mCustomMenu.findViewById(R.id.action_bar_share_bg).setVisibility(View.GONE);
            } else {

                switch (state) {
                   case 524288:
                        mCustomMenu.findViewById(R.id.action_bar_undo).setVisibility(View.VISIBLE);
                        mCustomMenu.findViewById(R.id.action_bar_redo).setVisibility(View.VISIBLE);
                        mCustomMenu.findViewById(R.id.action_bar_return).setVisibility(mBackKeyState ? View.VISIBLE : View.GONE);
                        mCustomMenu.findViewById(R.id.action_bar_done).setVisibility(View.GONE);
                        mCustomMenu.findViewById(R.id.action_bar_cancel).setVisibility(View.VISIBLE);
                        break;
                    // Save and share are not touched here; their visibility stays as
                    // setUndoRedoVisibility last set it.
                    default:
                        mCustomMenu.findViewById(R.id.action_bar_undo).setVisibility(View.VISIBLE);
                        mCustomMenu.findViewById(R.id.action_bar_redo).setVisibility(View.VISIBLE);
                        mCustomMenu.findViewById(R.id.action_bar_return).setVisibility(View.VISIBLE);
                        mCustomMenu.findViewById(R.id.action_bar_done).setVisibility(View.GONE);
                        mCustomMenu.findViewById(R.id.action_bar_cancel).setVisibility(View.GONE);
                        mCustomMenu.findViewById(R.id.action_bar_cancel_bg).setVisibility(View.GONE);
                        mCustomMenu.findViewById(R.id.action_bar_done_bg).setVisibility(View.GONE);
                        break;
                }
            }
            // Backgrounds and, under Grace UX, the overflow width are refreshed after every
            // visibility change.
            updateActionbarLayout();
        }
    }

    /**
     * Distributes undo, redo, save and share between the bar and the overflow menu from the result
     * of checkIfActionbarFit. In each case only one of save and share is offered, chosen by
     * mShowSave. Service mode skips it all.
     */
    public void setUndoRedoVisibility() {
        if (mServiceId == -1) {
           // Result 0: all buttons sit on the bar, so all four overflow items are hidden to avoid
           // duplicates.
           if (checkIfActionbarFit() == 0) {  //all fit
               if (mCustomMenu != null) {
                   mCustomMenu.findViewById(R.id.action_bar_undo).setVisibility(View.VISIBLE);
                   mCustomMenu.findViewById(R.id.action_bar_redo).setVisibility(View.VISIBLE);
                   mCustomMenu.findViewById(R.id.action_bar_undo_bg).setVisibility(View.VISIBLE);
                   mCustomMenu.findViewById(R.id.action_bar_redo_bg).setVisibility(View.VISIBLE);

                   if (mShowSave) {
                      mCustomMenu.findViewById(R.id.action_bar_save).setVisibility(View.VISIBLE);
                      mCustomMenu.findViewById(R.id.action_bar_share).setVisibility(View.GONE);
                      mCustomMenu.findViewById(R.id.action_bar_save_bg).setVisibility(View.VISIBLE);
                      mCustomMenu.findViewById(R.id.action_bar_share_bg).setVisibility(View.GONE);
                   } else {
                      mCustomMenu.findViewById(R.id.action_bar_share).setVisibility(View.VISIBLE);
                      mCustomMenu.findViewById(R.id.action_bar_save).setVisibility(View.GONE);
                      mCustomMenu.findViewById(R.id.action_bar_save_bg).setVisibility(View.GONE);
                      mCustomMenu.findViewById(R.id.action_bar_share_bg).setVisibility(View.VISIBLE);

                   }
               } if (mMenu != null) {
                   mMenu.findItem(R.id.photoeditor_menu_undo).setVisible(false);
                   mMenu.findItem(R.id.photoeditor_menu_redo).setVisible(false);
                   mMenu.findItem(R.id.photoeditor_menu_save).setVisible(false);
                   mMenu.findItem(R.id.photoeditor_menu_share).setVisible(false);
               }
           } else if (checkIfActionbarFit() == 1) {
               if (mCustomMenu != null) {
                   mCustomMenu.findViewById(R.id.action_bar_undo).setVisibility(View.GONE);
                   mCustomMenu.findViewById(R.id.action_bar_redo).setVisibility(View.GONE);
                   mCustomMenu.findViewById(R.id.action_bar_undo_bg).setVisibility(View.GONE);
                   mCustomMenu.findViewById(R.id.action_bar_redo_bg).setVisibility(View.GONE);

                   if (mShowSave) {
                      mCustomMenu.findViewById(R.id.action_bar_save).setVisibility(View.VISIBLE);
                      mCustomMenu.findViewById(R.id.action_bar_share).setVisibility(View.GONE);
                      mCustomMenu.findViewById(R.id.action_bar_save_bg).setVisibility(View.VISIBLE);
                      mCustomMenu.findViewById(R.id.action_bar_share_bg).setVisibility(View.GONE);

                   } else {
                      mCustomMenu.findViewById(R.id.action_bar_share).setVisibility(View.VISIBLE);
                      mCustomMenu.findViewById(R.id.action_bar_save).setVisibility(View.GONE);
                      mCustomMenu.findViewById(R.id.action_bar_save_bg).setVisibility(View.GONE);
                      mCustomMenu.findViewById(R.id.action_bar_share_bg).setVisibility(View.VISIBLE);
                   }
               } if (mMenu != null) {
                   mMenu.findItem(R.id.photoeditor_menu_undo).setVisible(true);
                   mMenu.findItem(R.id.photoeditor_menu_redo).setVisible(true);
                   mMenu.findItem(R.id.photoeditor_menu_save).setVisible(false);
                   mMenu.findItem(R.id.photoeditor_menu_share).setVisible(false);
               }
           } else {
               // Result 2: nothing stays on the bar; undo, redo and whichever of save or share
               // mShowSave selects appear in the overflow menu.
               if (mCustomMenu != null) {
                   mCustomMenu.findViewById(R.id.action_bar_undo).setVisibility(View.GONE);
                   mCustomMenu.findViewById(R.id.action_bar_redo).setVisibility(View.GONE);
                   mCustomMenu.findViewById(R.id.action_bar_save).setVisibility(View.GONE);
                   mCustomMenu.findViewById(R.id.action_bar_share).setVisibility(View.GONE);
                   mCustomMenu.findViewById(R.id.action_bar_undo_bg).setVisibility(View.GONE);
                   mCustomMenu.findViewById(R.id.action_bar_redo_bg).setVisibility(View.GONE);
                   mCustomMenu.findViewById(R.id.action_bar_save_bg).setVisibility(View.GONE);
                   mCustomMenu.findViewById(R.id.action_bar_share_bg).setVisibility(View.GONE);
               }
               if (mMenu != null) {
                   mMenu.findItem(R.id.photoeditor_menu_undo).setVisible(true);
                   mMenu.findItem(R.id.photoeditor_menu_redo).setVisible(true);
                   mMenu.findItem(R.id.photoeditor_menu_save).setVisible(mShowSave);
                   mMenu.findItem(R.id.photoeditor_menu_share).setVisible(!mShowSave);
               }
           }
        }
    }

    /**
     * Handles editor state changes. A change only within the low byte is recorded without
     * redrawing, a change between sub and non-sub goes through the fade handler, and any other
     * change redraws at once.
     */
    @Override
    public void onStateChange(int oldState, int state) {
        // Same sub test as updateActionBar but without service mode, so the fade decision depends
        // only on the two states.
        boolean isOldSub = (((oldState & 0xFF) != 0) || ((oldState & ~0xFF) == 262144) || ((oldState & ~0xFF) == 524288)) ? true : false;
        boolean isNewSub = (((state & 0xFF) != 0) || ((state & ~0xFF) == 262144) || ((state & ~0xFF) == 524288)) ? true : false;
        Log.i(TAG, "isOldSub, isNewSub: " + isOldSub + ',' + isNewSub);
        // For example 0x100 to 0x101 keeps the same bits above the low byte, so isSame is true;
        // 0x100 to 0x40000 does not.
        boolean isSame = ((oldState & ~0xFF) == (state & ~0xFF)) ? true : false;

        // In that second example the old state is not sub and the new one is, because 0x40000
        // equals 262144, so the fade path is taken.
        if (!isSame) {
            if (isOldSub != isNewSub) {
                // Pending fade messages are dropped, so after quick successive changes only the
                // newest target state is applied.
                mHandler.removeCallbacksAndMessages(null);
                mTmpState = state;
                mHandler.sendEmptyMessage(ANIMATE_ACTION_BAR);

            } else {
                updateActionBar(state);
            }
        } else {
            // Only the low byte changed; mState is kept current so later redraws, such as after a
            // menu or visibility change, use the right state.
            mState = state;
        }
    }

    /**
     * Only changes the enabled flag, not visibility; it does nothing before init.
     */
    public void enableDone(boolean enable) {
        if (mCustomMenu != null)
            mCustomMenu.findViewById(R.id.action_bar_done).setEnabled(enable);
    }

    public void enableCancel(boolean enable) {
        if (mCustomMenu != null)
            mCustomMenu.findViewById(R.id.action_bar_cancel).setEnabled(enable);
    }

    /**
     * Both the bar background and the overflow item are switched, so share behaves the same
     * wherever it is placed.
     */
    public void enableShareVia(boolean enable) {
        if (mCustomMenu != null)
            mCustomMenu.findViewById(R.id.action_bar_share_bg).setEnabled(enable);
        if (mMenu != null)
            mMenu.findItem(R.id.photoeditor_menu_share).setEnabled(enable);
    }

    /**
     * Dims the save label when disabled and disables its background and overflow item; focusable
     * follows enable so keyboard focus skips a disabled save.
     */
    public void enableSave(boolean enable) {
        if (mCustomMenu != null) {
            TextView textView = (TextView) mCustomMenu.findViewById(R.id.action_bar_save);
            if (textView != null) {
                // Alpha 0.95 when enabled and 0.4 when disabled; the stroke effect is reapplied on
                // every call.
                textView.setAlpha(enable ? 0.95f : 0.4f);
                Utils.addStrokeTextEffect(textView, mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_text_stroke_size),
                        mContext.getResources().getColor(R.color.actionbar_text_color), 0.75f);
            }
            mCustomMenu.findViewById(R.id.action_bar_save_bg).setEnabled(enable);
            // The background view carries the click listener, so its enabled flag is what actually
            // blocks saving.
            mCustomMenu.findViewById(R.id.action_bar_save_bg).setFocusable(enable);
        }
        if (mMenu != null)
            mMenu.findItem(R.id.photoeditor_menu_save).setEnabled(enable);
    }

    /**
     * True only when the save background is both enabled and visible, so a save moved to the
     * overflow menu (fit result 2) reports false even if enabled.
     */
    public boolean isEnableSave() {
        if (mCustomMenu != null && mCustomMenu.findViewById(R.id.action_bar_save_bg).isEnabled()
                && mCustomMenu.findViewById(R.id.action_bar_save_bg).getVisibility() == View.VISIBLE)
            return true;
        return false;
    }

    /**
     * Only the save text view is changed directly, and only when the bar is not fully in overflow;
     * mShowSave becomes true exactly when visibility is VISIBLE, and a known state is redrawn.
     */
    public void setSaveVisibility(int visibility) {
       if (checkIfActionbarFit() != 2 && mCustomMenu != null)
           mCustomMenu.findViewById(R.id.action_bar_save).setVisibility(visibility);
       // The fit check above used the mShowSave value from before this call.
       mShowSave = (visibility == View.VISIBLE) ? true : false;
       if (mState != -1)
           updateActionBar(mState);
    }

    public void setShareViaVisibility(int visibility) {
        if (checkIfActionbarFit() !=2 && mCustomMenu != null)
            mCustomMenu.findViewById(R.id.action_bar_share).setVisibility(visibility);
        // The reverse of setSaveVisibility: a visible share button sets mShowSave to false, and
        // anything else sets it to true.
        mShowSave = (visibility == View.VISIBLE) ? false : true;
        if (mState != -1)
            updateActionBar(mState);
    }

    /**
     * Same pattern as enableSave, but the overflow item is updated inside the custom-view check
     * and without a null check on mMenu, so it needs setMenu to have run.
     */
    public void enableUndo(boolean enable) {
        if (mCustomMenu != null) {
            TextView textView = (TextView) mCustomMenu.findViewById(R.id.action_bar_undo);
            if (textView != null) {
                textView.setAlpha(enable ? 0.95f : 0.4f);
                Utils.addStrokeTextEffect(textView, mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_text_stroke_size),
                        mContext.getResources().getColor(R.color.actionbar_text_color), 0.75f);
            }
            mCustomMenu.findViewById(R.id.action_bar_undo_bg).setEnabled(enable);
            mCustomMenu.findViewById(R.id.action_bar_undo_bg).setFocusable(enable);
            // Keeps the overflow copy in step with the bar button for fit results 1 and 2.
            mMenu.findItem(R.id.photoeditor_menu_undo).setEnabled(enable);
        }
    }

    /**
     * Mirror of enableUndo for the redo label, background and overflow item, with the same
     * dependence on mMenu.
     */
    public void enableRedo(boolean enable) {
        if (mCustomMenu != null) {
            TextView textView = (TextView) mCustomMenu.findViewById(R.id.action_bar_redo);
            if (textView != null) {
                textView.setAlpha(enable ? 0.95f : 0.4f);
                Utils.addStrokeTextEffect(textView, mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_text_stroke_size),
                        mContext.getResources().getColor(R.color.actionbar_text_color), 0.75f);
            }
            mCustomMenu.findViewById(R.id.action_bar_redo_bg).setEnabled(enable);
            mCustomMenu.findViewById(R.id.action_bar_redo_bg).setFocusable(enable);
            mMenu.findItem(R.id.photoeditor_menu_redo).setEnabled(enable);
        }
    }

    /**
     * Overflow menu items reach the listener by menu item id, the same channel the bar buttons
     * use.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (mListener != null)
            mListener.onMenuClicked(item.getItemId());
        // Returning false leaves the click unconsumed, so the platform may still apply its default
        // handling.
        return false;
    }

    /**
     * Every button wired in this class forwards its view id; the listener tells the buttons apart
     * by that id.
     */
    @Override
    public void onClick(View view) {
        if (mListener != null)
            mListener.onMenuClicked(view.getId());
    }

    /**
     * True only when the apply button is visible and enabled; it requires init to have created the
     * custom view.
     */
    public boolean isDoneEnabled() {
        View t = mCustomMenu.findViewById(R.id.action_bar_done);
        return (t.getVisibility() == View.VISIBLE && t.isEnabled());
    }

    /**
     * Hides the bar when it is shown and there are no layers, and shows it when it is hidden,
     * there are layers and the listener reports the menu shown. In the idle state the layout is
     * redrawn as well.
     */
    public void update(final int state, final int layerCount) {
        if (mCustomMenu != null) {
            ActionBar bar = ((Activity) mContext).getActionBar();
            // The same custom view, Toolbar, container chain used by show and hide, read fresh
            // from the activity's ActionBar.
            View root = (View) bar.getCustomView().getParent().getParent();
            boolean showing = root.isShown();
            // With layerCount 0 a shown bar is hidden; with layerCount 2 a hidden bar is shown
            // only if isMenuShown returns true, and the listener must be set for that check.
            if (showing && layerCount == 0) {
                hide();
            } else if (!showing && layerCount > 0 && mListener
                    .isMenuShown()) {
                show();
            }

            // Only the idle state is redrawn here; other states rely on onStateChange.
            if (state == AppState.STATE_IDLE) {
                updateActionBar(state);
            }
        }
    }

    /**
     * Wired on the undo and redo backgrounds in init and in
     * setContentDescriptionForActionBarItems.
     */
    @Override
    public boolean onLongClick(View view) {
        if (mListener != null)
            mListener.onMenuLongClicked(view.getId());
        // Returning true marks the long click as handled, so the view does not go on to open its
        // registered context menu on a long press.
        return true;
    }

    /**
     * Opens the context menu at the pointer position on a secondary-button press over undo or
     * redo, and consumes that event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent e) {
        if ((view.getId() == R.id.action_bar_undo_bg || view.getId() == R.id.action_bar_redo_bg)) {
            // Any other touch returns false so normal click and long-click handling still runs.
            if (e.getButtonState() == MotionEvent.BUTTON_SECONDARY && e.getAction() == MotionEvent.ACTION_DOWN) {
                view.showContextMenu(e.getX(), e.getY());
                return true;
            }
        }
        return false;
    }

    /**
     * Only stored; it takes effect at the next updateActionBar call.
     */
    public void setBackKeyState(final boolean state) {
        mBackKeyState = state;
    }

    /**
     * Reloads every label, overflow title and content description for a new locale and then
     * remeasures, because translated text changes button widths. It requires setMenu to have run.
     */
    public void onLanguageChanged() {

       // The activity-level apply and cancel views, as used under Grace UX, get the strings as
       // stored, without upper-casing; the instanceof check skips the block when the id is
       // missing.
       if (((Activity)mContext).findViewById(R.id.action_bar_done) instanceof TextView) {
           TextView tv = (TextView) ((Activity)mContext).findViewById(R.id.action_bar_done);
           tv.setText(R.string.apply);
           tv = (TextView) ((Activity)mContext).findViewById(R.id.action_bar_cancel);
           tv.setText(R.string.cancel);
        }

       // Custom-menu labels are upper-cased through Utils, as in init, except the more label,
       // which is set as stored.
       TextView tv = (TextView) mCustomMenu.findViewById(R.id.action_bar_done);
        tv.setText(Utils.toUppercaseString(mContext.getResources().getString(R.string.apply)));
        tv = (TextView) mCustomMenu.findViewById(R.id.action_bar_cancel);
        tv.setText(Utils.toUppercaseString(mContext.getResources().getString(R.string.cancel)));
        tv = (TextView) mCustomMenu.findViewById(R.id.action_bar_undo);
        tv.setText(Utils.toUppercaseString(mContext.getResources().getString(R.string.undo)));
        tv = (TextView) mCustomMenu.findViewById(R.id.action_bar_redo);
        tv.setText(Utils.toUppercaseString(mContext.getResources().getString(R.string.redo)));
        tv = (TextView) mCustomMenu.findViewById(R.id.action_bar_save);
        tv.setText(Utils.toUppercaseString(mContext.getResources().getString(R.string.save)));
        tv = (TextView) mCustomMenu.findViewById(R.id.action_bar_share);
        tv.setText(Utils.toUppercaseString(mContext.getResources().getString(R.string.share)));
        tv = (TextView) mCustomMenu.findViewById(R.id.action_bar_more);
        tv.setText(R.string.more);

        mMenu.findItem(R.id.photoeditor_menu_undo).setTitle(R.string.undo);
        mMenu.findItem(R.id.photoeditor_menu_redo).setTitle(R.string.redo);
        mMenu.findItem(R.id.photoeditor_menu_save).setTitle(R.string.save);
        mMenu.findItem(R.id.photoeditor_menu_share).setTitle(R.string.share);
        setContentDescriptionForActionBarItems();

        // Widths are measured after the new text is set so the fit check sees the translated
        // lengths.
        calculateActionbarItemWidth();
        // As in onOrientationChanged, only state 256 or no state yet re-runs the bar/overflow
        // split.
        if (mState == 256 || mState == -1)          // We need this line to update visibility value
        setUndoRedoVisibility();
        updateActionbarLayout();
    }

    /**
     * Switches apply and cancel together with their backgrounds, so a label never shows without
     * its touch area; it requires init to have run.
     */
    public void showApplyCancel(boolean show) {
        mCustomMenu.findViewById(R.id.action_bar_done).setVisibility(show ? View.VISIBLE : View.GONE);
        mCustomMenu.findViewById(R.id.action_bar_cancel).setVisibility(show ? View.VISIBLE : View.GONE);
        mCustomMenu.findViewById(R.id.action_bar_cancel_bg).setVisibility(show ? View.VISIBLE : View.GONE);
        mCustomMenu.findViewById(R.id.action_bar_done_bg).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Releases the context, ActionBar, custom view and listener. Later calls that use mContext or
     * the custom view without a null check would throw, while pending handler messages do nothing
     * because mActionBar is now null.
     */
    public void cleanUp() {
        mContext = null;
        mActionBar = null;
        mCustomMenu = null;
        mListener = null;
    }
}
