package com.sec.android.mimage.photoretouching.multigrid;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.samsung.android.view.animation.SineInOut60;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageElement;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageItem;
import com.sec.android.mimage.photoretouching.multigrid.data.DLInfo;
import com.sec.android.mimage.photoretouching.multigrid.ui.CollageAnimation;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageConstants;
import java.util.ArrayList;
import java.util.Random;

public class CollageManager implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener,
        View.OnTouchListener, ActionBarManager.ActionBarListener {

    // scale & gesture
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    /** The m context. */
    private Context mContext;
    private CollageElement mElement;
    private ArrayList<CollageItem> mItems;

    // DL
    private CollageItem mDragItem;
    private float[] mCurrentValues;

    /** The m curr layout. */
    public int mCurrLayout = -1;

    private boolean mSaveAfterShuffle = false;
    private boolean mCollageAnimating = false;
    public boolean mIsDragging = false;
    private boolean mIgnoreLongPress = false;
    private boolean mIsDragExiting = false;
    private boolean mIsDragReady = false;
    private float prevX, prevY;
    private boolean isColorPickerShown = false;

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

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps are ignored while a cancelled drag animates back.
        if (!mIsDragExiting) {
            // A touched cell with an image, while an item is selected, opens the modify popup. A
            // touched empty cell starts adding an image. Anything else closes the popup.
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

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        updateUI0((Activity) mContext);

        if (isColorPickerShown)
            hideColorPickerPopup();

        mElement.onScroll(e1, e2, distanceX, distanceY);

        updateActionBar();
        return false;
    }
    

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

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        updateUI0((Activity) mContext);

        mElement.onScaleBegin(detector);

        // Returning true lets the detector continue the scale gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mElement.onScaleEnd(detector);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Utils.l("CollageManager::onTouch");
        // Events go to exactly one handler, in priority order: divider resizing, then dragging,
        // then the normal gesture detectors.
        if (mElement.isDLResizing()) {
            mElement.onDLTouch(event);
            // Marks the touch as consumed by resizing or dragging, so onLongPress bails out. The
            // normal path clears the mark.
            mIgnoreLongPress = true;
            if (mElement.getEmptyItem() != null)
                updateAddImagePosition();
        } else if (mIsDragging) {
            onDragTouch(event);
            mIgnoreLongPress = true;
        } else {
            // The scale detector sees each event before the gesture detector.
            if (mScaleGestureDetector != null)
                mScaleGestureDetector.onTouchEvent(event);

            if (mGestureDetector != null)
                mGestureDetector.onTouchEvent(event);

            mIgnoreLongPress = false;

            // The element gets its touch-up on both UP and CANCEL, so an interrupted gesture also
            // ends its touch state.
            if (event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_UP) {
                mElement.onTouchUp();
            }
        }

        // Always consumes the event so the detectors receive the whole stream from DOWN onward.
        return true;
    }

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
        // Returns the 1-based position of the current layout view among its siblings, for example
        // 1 for the first child. Falls back to 1 if the view or id is not found.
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
    
    boolean isShuffle = false;
    public void shuffle() {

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
        int tmp = currlayout.getChildAt(random.nextInt(layoutCount)).getId();
        final int itemCount = mElement.getItemCount();

        // pick a layout other than the current one when there is a choice
        while (layoutCount > 1 && tmp == mCurrLayout) {
            tmp = currlayout.getChildAt(random.nextInt(layoutCount)).getId();
        }

        final int randomLayout = tmp;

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
            // Rows of collageData are taken by item index, so the chosen layout must define at
            // least mItems.size() rows.
            newItemInfo = collageData[i];
            dlInfo = item.getDLInfo();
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

                // Target cell size in pixels: a fraction of the element minus the margins. For
                // example, fraction 0.5, width 1000 and margin 20 give 0.5 * 980 - 20 = 470.
                float finalWidth = (newItemInfo[2] * (eleWidth - margin) - margin);
                float finalHeight = (newItemInfo[3] * (eleHeight - margin) - margin);

                float fitScale = 1.0f;
                // Cover fit: scale by the side that makes the bitmap fill both dimensions. A
                // 470x300 cell with a 400x400 bitmap is wider in ratio (1.57 > 1), so fitScale =
                // 470 / 400 = 1.175 and the bitmap becomes 470x470, which covers the 300 height.
                if (finalWidth / (float) (finalHeight) > (float) (bmp.getWidth())
                        / (float) (bmp.getHeight()))
                    fitScale = finalWidth / (float) (bmp.getWidth()); // find scale
                else
                    fitScale = finalHeight / (float) (bmp.getHeight());


                float zoomedWidth = bmp.getWidth() * fitScale * item.getUserScale();
                float zoomedHeight = bmp.getHeight() * fitScale * item.getUserScale();

                // Offset that puts the point of interest (a fraction of the zoomed image) at the
                // cell centre. With POI x 0.5, zoomed width 470 and cell width 470, transX = 0.
                float transX = poi.x * zoomedWidth - finalWidth / 2f;
                float transY = poi.y * zoomedHeight - finalHeight / 2f;

                // The image offset is kept as a fraction of the zoomed size, not in pixels.
                img_left = transX / (float) zoomedWidth;
                img_top = transY / (float) zoomedHeight;
            }

            // An idle item starts from its stored layout and margins. A moving item starts from
            // its current animated values, so it does not jump.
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

                // The new animation is already built from the old one's current values before the
                // old one is cancelled. Its listener's cancelled flag then makes its end handler
                // skip the layout switch.
                item.getAnimation().cancel();
            }

            animation.setDuration(400);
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
                    // This runs once per item. The layout switch and the optional save happen only
                    // while the current layout still differs from the target, this animation was
                    // not cancelled, and the item count is unchanged since the shuffle began.
                    if (mCurrLayout != randomLayout && !cancelled && itemCount == mElement.getItemCount()) {
                        updateLayout(randomLayout);
                        updateUI();
                        updateAddImagePosition();

                        mCollageAnimating = false;
                        setAddImageIconTouchListener(plusLayoutListnener);

                        // A save requested while shuffling is deferred to here, so it sees the new
                        // layout.
                        if (mSaveAfterShuffle) {
                        	doSave();
                            mElement.setCollageSaved(true);
                            updateActionBar();
                        }
                    }

                    // The add-image icon is shown again even after a cancelled or skipped switch,
                    // undoing the GONE set at start.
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
     * Redirects items that are still animating towards another layout in 50 ms. Idle items are
     * left untouched.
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
                if (finalWidth / (float) (finalHeight) > (float) (bmp.getWidth())
                        / (float) (bmp.getHeight()))
                    fitScale = finalWidth / (float) (bmp.getWidth()); // find scale
                else
                    fitScale = finalHeight / (float) (bmp.getHeight());


                float zoomedWidth = bmp.getWidth() * fitScale * item.getUserScale();
                float zoomedHeight = bmp.getHeight() * fitScale * item.getUserScale();

                float transX = poi.x * zoomedWidth - finalWidth / 2f;
                float transY = poi.y * zoomedHeight - finalHeight / 2f;

                img_left = transX / (float) zoomedWidth;
                img_top = transY / (float) zoomedHeight;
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
                        // Same guard as in shuffle: switch only if not cancelled, not already on
                        // this layout, and the item count is unchanged.
                        if (mCurrLayout != layout && !cancelled && itemCount == mElement.getItemCount()) {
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
    
    private View.OnClickListener plusLayoutListnener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            onClickPlusLayout();
        }
    };

    
    @Override
    public void onLongPress(MotionEvent e) {
        CollageItem dragItem = mElement.getTouchedItem();
        // Long-pressing an empty cell does nothing.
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

        // Converts to element coordinates, since item bounds are relative to the element.
        float x = e.getX() - mElement.getLeft();
        float y = e.getY() - mElement.getTop();

        // find range
        for (CollageItem item : mItems) {
            // Strict bounds, so a press exactly on a cell edge starts no drag. The first matching
            // item wins.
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
     * mCurrentValues is the item's own animation value array. Slots 0 to 3 hold the item info and
     * slots 4 to 7 hold the four divider margins.
     */
    private void initDrag(final CollageItem item) {
        mIsDragExiting = false;
        mIsDragReady = false;
        mIsDragging = true;
        mDragItem = item;

        float[] itemInfo = item.getItemInfo();
        DLInfo dlInfo = item.getDLInfo();
        mCurrentValues = item.getAnimValues();
        // Seeds the array from the item's resting state, so the shrink starts where the item is
        // drawn.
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
                // Ready is set on both end and cancel, so a cancelled shrink still lets dragging
                // continue.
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
        // Other views are made non-clickable for the whole drag and made clickable again in
        // deInitDrag.
        setClickable((Activity) mContext, false);


        hideModifyPopup();
    }

    private void deInitDrag() {
        mElement.onDragEnd();
        mIsDragging = false;
        mIsDragExiting = false;
        mDragItem = null;
        updateActionBar();
        setClickable((Activity) mContext, true);
    }

    /**
     * Requires an active drag, because mDragItem is dereferenced. The item animates from the
     * shrunken values back to its stored info and margins.
     */
    private void cancelDrag() {
        // Stays true until deInitDrag, so taps are ignored during the return animation.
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
                // Drag state is cleared only when the return animation ends.
                deInitDrag();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });

        animation.setInterpolator(new SineInOut60());
        animation.start();
    }

    public void setPosition(final CollageItem item, View mCollageModifyPopupLayout) {
        updateModifyPopupParams();

        if (item != null) {
            Activity act = ((Activity) mContext);

            // The item's rectangle in screen terms, widened vertically by the item margin.
            RectF selectedRectF = new RectF(mElement.getLeft() + item.getLeft(), mElement.getTop()
                    + item.getTop() - item.getMargin(), mElement.getLeft() + item.getLeft()
                    + item.getWidth(), mElement.getTop() + item.getTop() + item.getHeight()
                    + item.getMargin());

            int displayWidth = mElement.getScreenWidth();
            int displayHeight = mElement.getScreenHeight();

            int arrowHeight = mContext.getResources().getDimensionPixelSize(
                    R.dimen.collage_modify_popup_margin_bottom);

            // Popup width is three buttons plus two of each side margin.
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

            // First choice: above the item, leaving room for the arrow, and centred horizontally.
            marginTop = (int) selectedRectF.top - popupHeight - arrowHeight;
            marginLeft = (int) (selectedRectF.centerX() - popupWidth / 2);

            // Keeps the popup on screen horizontally: pinned to the right edge if it would
            // overflow, or to 0 if it would go negative.
            if (displayWidth < marginLeft + popupWidth) {
                marginLeft = displayWidth - popupWidth;
            } else if (marginLeft < 0) {
                marginLeft = 0;
            }

            // If the popup would come within popupHeight of the bottom, the arrow gap is dropped.
            // If that goes above the screen, the item top is used.
            if (displayHeight - popupHeight < marginTop + popupHeight) {
                marginTop = (int) (selectedRectF.top - popupHeight);

                if (marginTop < 0)
                    marginTop = (int) selectedRectF.top;
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            params.topMargin = marginTop;
            // In RTL the same offset is given from the start side. For example, display 1080,
            // popup 600 and left 300 give a start margin of 180.
            if (Utils.isRTL(mContext)) {
                params.setMarginStart(displayWidth - popupWidth - marginLeft);
            } else {
                params.leftMargin = marginLeft;
            }

            // A popup under the action bar is moved below the item. If that would hit the main
            // buttons, it goes to the item top, clamped to at least the action bar height.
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

            // Assigned again because topMargin above was set before the action bar adjustment.
            params.topMargin = marginTop;

            mCollageModifyPopupLayout.setLayoutParams(params);
        }
    }
    
}
