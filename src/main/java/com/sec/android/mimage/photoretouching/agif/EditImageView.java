/*
 * Builds a strip of image items from an ImageListAdapter and lets two items swap places with a
 * short slide. The strip is vertical in portrait and horizontal in landscape. setAdapter rebuilds
 * every child: a leading separator line, then for each item not marked for delete its view
 * followed by another separator, and finally an add button while the live item count is below the
 * activity's limit. Item n therefore sits at child index 2n+1, the mapping updatedAdapterAnim
 * relies on. Every separator carries the adapter's drag listener, so the gaps between items act as
 * drop targets.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class EditImageView extends LinearLayout {
    private int lineWidth = 0;
    int lineColor = -65536;
    private static final String TAG = "AGIFMotion";
    public ImageListAdapter mAdapter;
    public static final int MENU_REMOVE = 0;
    private Context mContext;
    int topMarginLine = 0;

    public EditImageView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
    }

    /**
     * Scales dp by the display density, and adding 0.5 before the cast rounds to the nearest
     * pixel; with density 3, 240 dp gives 720 px.
     */
    private int dpToPx(float f) {
        return (int) ((this.mContext.getResources().getDisplayMetrics().density * f) + 0.5f);
    }

    /**
     * Clearing all children first means repeated calls replace the strip rather than append to it;
     * the adapter is stored before anything reads mAdapter.activity.
     */
    public void setAdapter(ImageListAdapter adapter) {
        int i;
        int startMargin;
        LayoutParams params;
        LayoutParams itemParams;
        Log.d("AGIFMotion", "EditImageView == setAdapter-->adapter.getCount()= " + adapter.itemsAddMode.size());
        this.mAdapter = adapter;
        removeAllViews();
        View vv;
        // In portrait each separator spans the width, and equal start and end margins centre a 240
        // dp column; with deviceWidth 1080 and density 3 each margin is (1080 - 720) / 2 = 180 px.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setOrientation(LinearLayout.VERTICAL);
            vv = new View(mContext);
            vv.setBackgroundColor(this.lineColor);

            // -1 is MATCH_PARENT, so the line fills the width while its height is lineWidth in dp.
            params = new LayoutParams(-1, dpToPx(this.lineWidth));
            startMargin = (this.mAdapter.activity.deviceWidth - dpToPx(240)) / 2;
            params.setMarginsRelative(startMargin, dpToPx(this.topMarginLine), startMargin, 0);
            vv.setLayoutParams(params);
            vv.setVisibility(View.VISIBLE);
            vv.setOnDragListener(this.mAdapter.mDragListener);
            addView(vv);

        } else {
            setOrientation(LinearLayout.HORIZONTAL);
            vv = new View(mContext);
            vv.setBackgroundColor(this.lineColor);
            params = new LayoutParams(dpToPx(this.lineWidth), -1);
            int top = this.mAdapter.activity.getLandScapeTop();
            // In landscape the line is lineWidth wide and fills the height, with its top at
            // getLandScapeTop() and a bottom margin of deviceHeight minus 240 dp minus
            // getMarginTopLandscape().
            params.setMarginsRelative(dpToPx(this.topMarginLine), top, 0, (this.mAdapter.activity.deviceHeight - dpToPx(240)) - this.mAdapter.activity.getMarginTopLandscape());
            vv.setLayoutParams(params);
            vv.setVisibility(View.VISIBLE);
            vv.setOnDragListener(this.mAdapter.mDragListener);
            addView(vv);
        }

        // Items marked for delete get neither a view nor a separator.
        for (i = 0; i < this.mAdapter.itemsAddMode.size(); i++) {
            if (!this.mAdapter.itemsAddMode.get(i).isMarkedForDelete()) {
                // Passing null as convertView and parent asks the adapter for a new view on each
                // call.
                View v = this.mAdapter.getView(i, null, null);
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setOrientation(LinearLayout.VERTICAL);
                    itemParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    startMargin = (this.mAdapter.activity.deviceWidth - dpToPx(240)) / 2;
                    itemParams.setMarginsRelative(0, 0, 0, 0);
                    addView(v, itemParams);
                    // The bitmap work runs only when both the original bitmap and its image view
                    // exist. The width/height ratio of the original (1200x800 gives 1.5), the face
                    // rect and the current bitmap's size are then passed to setItemView.
                    if (this.mAdapter != null && !(this.mAdapter.itemsAddMode == null || this.mAdapter.itemsAddMode.get(i) == null || this.mAdapter.itemsAddMode.get(i).mOrgBitmap == null || this.mAdapter.itemsAddMode.get(i).mainImageView == null)) {
                        this.mAdapter.itemsAddMode.get(i).mainImageView.setImageBitmap(this.mAdapter.itemsAddMode.get(i).mOrgBitmap);
                        float aspect_ratio = ((float) this.mAdapter.itemsAddMode.get(i).mOrgBitmap.getWidth()) / ((float) this.mAdapter.itemsAddMode.get(i).mOrgBitmap.getHeight());
                        this.mAdapter.activity.setItemView(this.mAdapter.itemsAddMode.get(i).mainImageView, aspect_ratio, this.mAdapter.itemsAddMode.get(i).faceRect, this.mAdapter.itemsAddMode.get(i).getBitmap().getWidth(), this.mAdapter.itemsAddMode.get(i).getBitmap().getHeight());
                    }
                    // A separator after every item keeps lines and items alternating, which the
                    // index arithmetic in updatedAdapterAnim depends on.
                    vv = new View(mContext);
                    vv.setBackgroundColor(this.lineColor);
                    params = new LayoutParams(-1, dpToPx(this.lineWidth));
                    params.setMarginsRelative(startMargin, dpToPx(this.topMarginLine), startMargin, 0);
                    vv.setLayoutParams(params);
                    vv.setVisibility(View.VISIBLE);
                    vv.setOnDragListener(this.mAdapter.mDragListener);
                    addView(vv);
                } else {
                    setOrientation(LinearLayout.HORIZONTAL);
                    // Under a right-to-left layout direction in landscape, the item width is the
                    // adapter's getViewWidth() instead of MATCH_PARENT.
                    if (isRTL()) {
                        itemParams = new LayoutParams(this.mAdapter.getViewWidth(), -1);
                    } else {
                        itemParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    int top = this.mAdapter.activity.getLandScapeTop();
                    itemParams.setMarginsRelative(0, 0, 0, 0);
                    addView(v, itemParams);
                    if (!(this.mAdapter == null || this.mAdapter.itemsAddMode == null || this.mAdapter.itemsAddMode.get(i) == null || this.mAdapter.itemsAddMode.get(i).mOrgBitmap == null || this.mAdapter.itemsAddMode.get(i).mainImageView == null)) {
                        this.mAdapter.itemsAddMode.get(i).mainImageView.setImageBitmap(this.mAdapter.itemsAddMode.get(i).mOrgBitmap);
                        float aspect_ratio = ((float) this.mAdapter.itemsAddMode.get(i).mOrgBitmap.getWidth()) / ((float) this.mAdapter.itemsAddMode.get(i).mOrgBitmap.getHeight());
                        this.mAdapter.activity.setItemView(this.mAdapter.itemsAddMode.get(i).mainImageView, aspect_ratio, this.mAdapter.itemsAddMode.get(i).faceRect, this.mAdapter.itemsAddMode.get(i).getBitmap().getWidth(), this.mAdapter.itemsAddMode.get(i).getBitmap().getHeight());
                    }
                    vv = new View(mContext);
                    vv.setBackgroundColor(this.lineColor);
                    params = new LayoutParams(dpToPx(this.lineWidth), -1);
                    params.setMarginsRelative(dpToPx(this.topMarginLine), top, 0, (this.mAdapter.activity.deviceHeight - dpToPx(240)) - this.mAdapter.activity.getMarginTopLandscape());
                    vv.setLayoutParams(params);
                    vv.setVisibility(View.VISIBLE);
                    vv.setOnDragListener(this.mAdapter.mDragListener);
                    addView(vv);
                }
            }
        }
        // vv now refers to the last separator added, or to the leading one if no item was shown.
        Log.d("AGIFMotion", "EditImageView == setAdapter-->index= " + indexOfChild(vv));
        // Despite its name, this counts items marked for delete; subtracting it from the list size
        // gives the number of items actually shown.
        int visibleCnt = 0;
        for (i = 0; i < this.mAdapter.itemsAddMode.size(); i++) {
            if (this.mAdapter.itemsAddMode.get(i).isMarkedForDelete()) {
                visibleCnt++;
            }
        }
        // The add button is appended after the last separator only while fewer than
        // THUMB_VIEW_TOTAL_NUM items remain.
        if (this.mAdapter.itemsAddMode.size() - visibleCnt < MotionPhotoActivity.THUMB_VIEW_TOTAL_NUM) {
            this.mAdapter.activity.addADDButton(this);
        }
    }

    private boolean isRTL() {
        return this.mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Takes two item positions, not child indexes. Both must map to existing children, since
     * getChildAt returns null for an index out of range.
     */
    public void updatedAdapterAnim(int ind1, int ind2) {
        boolean isNext;
        int ind1f;
        int ind2f;
        // item views sit at odd child indexes, between the separator lines
        ind1 = ind1 * 2 + 1;
        ind2 = ind2 * 2 + 1;
        // ind1f is always the lower child index. isNext is true when the item at ind1 moves
        // forward; items 0 and 2 map to children 1 and 5 with isNext true.
        if (ind1 > ind2) {
            isNext = false;
            ind1f = ind2;
            ind2f = ind1;
        } else {
            isNext = true;
            ind1f = ind1;
            ind2f = ind2;
        }
        final View child1 = getChildAt(ind1f);
        final View child2 = getChildAt(ind2f);
        child1.clearAnimation();
        child2.clearAnimation();
        Animation  translate1 = null;
        final int indf1 = ind1f;
        final int indf2 = ind2f;
        final EditImageView view = this;
        // Both views are removed before either is reinserted, so the views between them return to
        // their old indexes and each moved view lands exactly in the other's slot.
        this.mAdapter.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.removeView(child1);
                view.removeView(child2);
                view.addView(child2, indf1);
                view.addView(child1, indf2);
            }
        });
        // The slide starts one item back from the new place and ends at it within 200ms; the size
        // comes from child1 in both cases.
        if (isNext) {
            if (this.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                translate1 = new TranslateAnimation((float) (-child1.getWidth()), 0.0f, 0.0f, 0.0f);
            } else {
                translate1 = new TranslateAnimation(0.0f, 0.0f, -((float) child1.getHeight()), 0.0f);
            }
        } else if (this.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            translate1 = new TranslateAnimation((float) child1.getWidth(), 0.0f, 0.0f, 0.0f);
        } else {
            translate1 = new TranslateAnimation(0.0f, 0.0f, (float) child1.getHeight(), 0.0f);
        }

        translate1.setDuration(200);

        final Animation animation = translate1;

        translate1.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {

            }
        });
        // runOnUiThread runs the task at once on the UI thread and otherwise queues it behind the
        // swap, so the animation starts from the view's new slot.
        if (isNext) {
            this.mAdapter.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    child1.clearAnimation();
                    child1.startAnimation(animation);
                }
            });

        } else {
            this.mAdapter.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    child2.clearAnimation();
                    child2.startAnimation(animation);
                }
            });

        }

    }
}
