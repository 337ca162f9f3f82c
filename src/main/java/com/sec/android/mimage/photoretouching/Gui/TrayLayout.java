/*
 * A slide-out tray that holds TrayButton entries. The constructors inflate the tray layout into
 * this view, buttons go into its body container, and a MultiDirectionSlidingDrawer opens and
 * closes it. The caller owns the button list and passes it to each method: addFirstButton puts the
 * add button in, the addButton variants append image slots, and the loops that switch long-press
 * behaviour start at index 1. The drawer callbacks registered through setShowHideButtonInterface
 * swap the handle icon for the current orientation, report the state to the tray manager's
 * function and keep mIsShow in step.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.Gui.listener.DefaultButtonsListener;
import com.sec.android.mimage.photoretouching.common.MultiDirectionSlidingDrawer;
import com.sec.android.mimage.photoretouching.Interface.IntentManager;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public class TrayLayout extends LinearLayout {

    /**
     * Cap on list entries, add button included. The add button opens a picker only while the list
     * is smaller, so with the add button plus four images the user gets a toast instead.
     */
    public static final int MAX = 5;

    private boolean mIsShow = false;

    private ViewGroup mLayout = null;
    private Context mContext = null;

    public TrayLayout(Context context) {
        super(context);

        mContext = context;
        // View.inflate with a root returns that root, so mLayout refers to this view itself.
        mLayout = (ViewGroup) inflate(mContext, R.layout.tray_layout, this);
    }

    public TrayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mLayout = (ViewGroup) inflate(mContext, R.layout.tray_layout, this);
    }

    public TrayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        mLayout = (ViewGroup) inflate(mContext, R.layout.tray_layout, this);
    }

    public void setShowHideButtonInterface(final TrayManager.TrayTouchFunction touchFunction) {
        initTrayLayoutButton(touchFunction);
    }

    /**
     * Removes only the tray buttons inside the body, not the tray layout itself.
     */
    @Override
    public void removeAllViews() {
        LinearLayout body = (LinearLayout) findViewById(R.id.body);
        if (body != null) {
            body.removeAllViews();
        }
    }

    public void resume() {
    }

    public void destroy() {
        if (mLayout != null) {
            // Because mLayout is this view, this clears the whole inflated tray, drawer included,
            // which the overridden removeAllViews does not.
            mLayout.removeAllViewsInLayout();
        }
        mLayout = null;
    }

    /**
     * Rebuilds the body in list order, add button first. Each button is detached from its old
     * parent beforehand, because addView throws if the child still has one.
     */
    public void onConfigurationChanged(ArrayList<TrayButton> list) {

        LinearLayout body = (LinearLayout) findViewById(R.id.body);

        if (body != null) {
            body.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                TrayButton button = list.get(i);
                ViewGroup vGroup = (ViewGroup) button.getParent();

                if (vGroup != null) {
                    vGroup.removeView(button);
                }
                body.addView(button);
            }
        }

        // Shifts the tray up by the scroll area's layout height; for example, a height of 120
        // gives a translation of -120.
        LinearLayout child = (LinearLayout) findViewById(R.id.tray_scroll_layout);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        this.setTranslationY(-lp.height);
    }

    public void showTray() {
        MultiDirectionSlidingDrawer slider = (MultiDirectionSlidingDrawer) findViewById(R.id.tray_multi_direction_slidind_drawer);
        // Only starts the drawer; mIsShow changes when the drawer's open callback runs.
        slider.open();
    }

    public void hideTray() {
        MultiDirectionSlidingDrawer slider = (MultiDirectionSlidingDrawer) findViewById(R.id.tray_multi_direction_slidind_drawer);
        slider.close();
    }

    public void enableButtonTouch() {
    }

    public void disableButtonTouch() {
    }

    /**
     * Appends to the list before init, so the new button can compute its slot index from its list
     * position. The body add is posted to the UI thread, so when this is called off that thread
     * the button is returned before it is in the body.
     */
    public TrayButton addButton(final ArrayList<TrayButton> list, final DefaultButtonsListener.DefaultTouchInterface touchFunction, final DefaultButtonsListener.DefaultTouchInterface deleteListener) {

        TrayButton child = null;

        final LinearLayout body = (LinearLayout) findViewById(R.id.body);
        if (body != null) {
            child = new TrayButton(mContext);
            if (!list.contains(child)) {
                list.add(child);
                child.init(list, false, touchFunction, deleteListener);
                final TrayButton fchild = child;

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        ViewGroup vGroup = (ViewGroup) fchild.getParent();
                        if (vGroup == null) {
                            body.addView(fchild);
                        }
                        QuramUtil.LogD("tray button child id:" + String.valueOf(fchild));
                    }
                });
            }
        }

        return child;
    }

    /**
     * Works like the other addButton, except that long press is set as asked, the delete button is
     * hidden, and the view is added on the calling thread.
     */
    public TrayButton addButton(final ArrayList<TrayButton> list, boolean longPressEnable, final DefaultButtonsListener.DefaultTouchInterface touchFunction, final DefaultButtonsListener.DefaultTouchInterface deleteListener) {

        TrayButton child = null;

        final LinearLayout body = (LinearLayout) findViewById(R.id.body);
        if (body != null) {
            child = new TrayButton(mContext);
            if (!list.contains(child)) {
                list.add(child);
                child.init(list, longPressEnable, touchFunction, deleteListener);
                child.invisibleDeleteButton();

                ViewGroup vGroup = (ViewGroup) child.getParent();
                if (vGroup == null) {
                    body.addView(child);
                }

                TrayButton fchild = child;
                QuramUtil.LogD("long click tray button child id:" + String.valueOf(fchild));
            }
        }

        return child;
    }

    public void addFirstButton(final ArrayList<TrayButton> list) {
        LinearLayout body = (LinearLayout) findViewById(R.id.body);
        if (body != null) {
            TrayButton child = new TrayButton(mContext);

            DefaultButtonsListener.DefaultTouchInterface touchFunction = new DefaultButtonsListener.DefaultTouchInterface() {

                public void TouchFunction(View v) {
                    // Checked at touch time against the current list size, which counts this add
                    // button too.
                    if (list.size() < MAX) {
                        // Modes that pick several images at once use the multiple-image picker
                        if (((ViewStatus.getCurrentMode() & ~0xf00000) == ViewStatus.INIT_COLLAGE_VIEW)
                                || ((ViewStatus.getCurrentMode() & ~0xff0000) == ViewStatus.MULTIGRID_SPLIT_VIEW)) {
                            IntentManager.getMultipleImageForTray(mContext, list.size());
                        } else {
                            IntentManager.openGalleryForTray(mContext);
                        }
                    } else {
                        QuramUtil.showToastShort(mContext, R.string.maximum_number_of_images_reached);
                    }
                }

                public void TouchFunction(View v, MotionEvent event) {

                }

                public void GestureLongPress(View v) {

                }
            };

            // The add button's init does not read its list position, so it can join the list after
            // init. The long-click loops skip index 0, which holds this button only if the list
            // was empty here.
            child.init(list, touchFunction);
            list.add(child);

            body.addView(child);
        }
    }

    public void dispatchTouchEvent() {
    }

    public boolean isTrayButtonFocused() {
        return false;
    }

    public boolean isShow() {
        return mIsShow;
    }

    public void setTrayiconLongClick(ArrayList<TrayButton> list, final DefaultButtonsListener.DefaultTouchInterface buttonTouch, final DefaultButtonsListener.DefaultTouchInterface deleteTouch) {
        // Starts at 1 to skip the add button, which has no delete button for setLongClick to use;
        // enable also lifts any earlier disable() on each slot.
        for (int i = 1; i < list.size(); i++) {
            TrayButton tButton = list.get(i);

            tButton.setLongClick(list, buttonTouch, deleteTouch);
            tButton.enable();
        }
    }

    /**
     * Only swaps the touch listeners: unlike setTrayiconLongClick, it leaves each slot's enabled
     * state as it is, and a null list is ignored.
     */
    public void setDisableTrayiconLongClick(ArrayList<TrayButton> list, final DefaultButtonsListener.DefaultTouchInterface buttonTouch, final DefaultButtonsListener.DefaultTouchInterface deleteTouch) {
        TrayButton tButton;
        if (list != null) {
            for (int i = 1; i < list.size(); i++) {
                tButton = list.get(i);
                tButton.setDisableLongClick(list, buttonTouch, deleteTouch);
            }
        }
    }

    private void initTrayLayoutButton(final TrayManager.TrayTouchFunction touchFunction) {

        MultiDirectionSlidingDrawer slider = (MultiDirectionSlidingDrawer) findViewById(R.id.tray_multi_direction_slidind_drawer);
        // Without the drawer no callbacks are set, so isShow stays false.
        if (slider != null) {
            slider.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
                public void onDrawerClosed() {
                    touchFunction.showButtonTouch(false);
                    ImageView view = (ImageView) findViewById(R.id.tray_layout_button_icon);
                    // The handle icon is chosen by orientation each time the drawer closes or
                    // opens, so it matches the current rotation.
                    if (ViewStatus.isLandscape()) {
                        view.setImageResource(R.drawable.tray_handler_icon_closed_h);
                    } else {
                        view.setImageResource(R.drawable.tray_handler_icon_closed);
                    }
                    mIsShow = false;
                }
            });

            slider.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
                public void onDrawerOpened() {
                    touchFunction.showButtonTouch(true);
                    ImageView view = (ImageView) findViewById(R.id.tray_layout_button_icon);
                    if (ViewStatus.isLandscape()) {
                        view.setImageResource(R.drawable.tray_handler_icon_open_h);
                    } else {
                        view.setImageResource(R.drawable.tray_handler_icon_open);
                    }
                    mIsShow = true;
                }
            });
        }
    }
}
