/*
 * Shows a strip of layer thumbnails on a GL surface, with an add button at one end and a stacked
 * preview of all layers at the other, and lets the user scroll, tap and long-press them. The strip
 * holds six equal slots: the add button, four visible thumbnail slots and the merged preview.
 * initSizes computes the geometry for the current orientation, and updateThumbPositions places
 * each thumbnail from the shared scroll offset mPosition. Touch, fling and scroll input change
 * mPosition and mVelocity, and draw() eases any remaining velocity to a stop frame by frame while
 * clipping the thumbnails to the visible run. App state changes slide the strip in or out.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.animation.Animator;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.interpolator.SineEaseInOut;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.states.AppState;
import com.sec.android.mimage.photoretouching.lpe.core.Listeners;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLTransAnimation;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerData;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.ArrayList;

/**
 * A scrollable strip of layer thumbnails with an add button and a merged layer icon.
 */
public class GLLayerLayout extends GLViewGroup implements GestureDetector.OnGestureListener, Listeners.StateChangeListener{
    /**
     * Number of thumbnail slots between the add button and the merged preview; scrolling is
     * enabled only when more layers than this exist.
     */
    private static final int MAX_VISIBLE_LAYERS = 4;
    private static final String TAG = "PEDIT_GLLayerLayout";

    /**
     * Gap between slots and around the strip's edges, read from resources in init().
     */
    private int mLayerThumbnailMargin;
    private int mMaxLayerThumbSize;
    private int mLayerMargin;
    /**
     * Thickness of the strip across its long axis; init() sets it equal to the maximum thumbnail
     * size.
     */
    private int mLayerLayoutSize;

    private GLImageButton mAddButton;
    private GLImageView mBackground;
    private GLImageView mSIView;
    private GLImageView mFocus;

    /**
     * Thumbnails in insertion order; index i sits at i slot steps from the start of the visible
     * run, before the scroll offset is applied.
     */
    private ArrayList<GLImageView> mLayerThumbs = new ArrayList<GLImageView>();

    /**
     * Id of the selected layer; -1 means no selection, so the focus outline matches no thumbnail.
     */
    private int mCurrLayerId = -1;
    private int mNumLayers;

    private int mOrientation;

    private GestureDetector mGestureDetector;
    private float mVelocity = 0;
    /**
     * Scroll offset in pixels along the strip's long axis (vertical in landscape, horizontal in
     * portrait); 0 shows the first thumbnail at the start of the visible run.
     */
    private float mPosition = 0;
    /**
     * Offset captured on ACTION_DOWN; if it differs at ACTION_UP, the gesture scrolled and is not
     * treated as a tap.
     */
    private float mTouchDownPosition;
    private int mThumbSize;
    /**
     * Visible thumbnail run in layout-local coordinates; in landscape its right field holds the
     * thumbnail width, and in portrait its bottom field holds the thumbnail height.
     */
    private Rect mLayersRect;
    /**
     * Total length of all thumbnails plus the gaps between them; for n thumbnails it is n*thumb +
     * (n-1)*margin.
     */
    private int mScrollLength;
    /**
     * Offset as a fraction of (mScrollLength - mThumbSize), saved across an orientation change so
     * that the same relative point stays in view.
     */
    private float mPosLengthRatio;

    /**
     * Per-frame factor applied to fling velocity in draw().
     */
    private float mDecceleration = 0.985f;

    private GLBaseView.OnLongClickListener mOnLongClickListener;

    /**
     * Visible thumbnail run in screen coordinates, used for touch hit-testing and for the GL
     * scissor box.
     */
    private Rect mScissorRect;
    private int MSG_LONG_CLICK = 0;
    /**
     * Delay in milliseconds before a held touch counts as a long click.
     */
    private int LONG_CLICK_DURATION = 750;
    /**
     * Child hit by the last ACTION_DOWN; the long-click handler clears it to null so the following
     * ACTION_UP cannot also fire a click.
     */
    private GLBaseView touchedView;

    /**
     * Constructor for basic initialization.
     *
     * @param context
     * @param left
     * @param top
     *            The coordinates of the {@code GLLayerLayout}'s top-left corner.
     * @param width
     *            The width of the {@code GLLayerLayout}.
     * @param height
     *            The height of the {@code GLLayerLayout}.
     */
    public GLLayerLayout(GLContext context, float left, float top, float width, float height) {
        super(context, left, top, width, height);
        this.setClickable(false);
        init();
    }

    /**
     * Constructor for basic initialization.
     *
     * @param context
     * @param id
     *          An unique id for the {@code GLLayerLayout}.
     */
    public GLLayerLayout(GLContext context, int id) {
        super(context, id);
        init();
    }

    /**
     * Initializes this {@code GLLayerLayout}.
     */
    private synchronized void init() {
        // Only resource dimensions and the gesture detector are set here; child views and geometry
        // come later from initChildren and initSizes.
        mLayerThumbnailMargin = mContext.getResources().getDimensionPixelSize(R.dimen.layer_thumbnail_margin);
        mMaxLayerThumbSize = mContext.getResources().getDimensionPixelSize(R.dimen.layer_thumbnail_max_size);
        mLayerMargin = mContext.getResources().getDimensionPixelSize(R.dimen.layer_margin);
        mLayerLayoutSize = mMaxLayerThumbSize;
        mGestureDetector = new GestureDetector(this);

        // Cached orientation that every layout and scroll branch reads; onOrientationChanged
        // replaces it.
        mOrientation = mContext.getOrientation();
    }

    @Override
    public void initChildren() {
        // The background, add button and merged preview use fixed ids, so removeLayer and
        // updateLayerIcon must never be given one of these ids as a layer id.
        mBackground = new GLImageView(mContext, -2);
        mAddButton = new GLImageButton(mContext, 268435456);
        mBackground.setEnabled(false);
        mSIView = new GLImageView(mContext, 268435460);
        mSIView.setColor(0xFF00FF00);
        mSIView.setVisible(false);
        mFocus = new GLImageView(mContext, -3);
        mFocus.setColor(mContext.getResources().getColor(R.color.selection_color));
        mFocus.setEnabled(false);

        // Children are added before initSizes runs, because initSizes sizes each of them.
        addView(mBackground);
        addView(mAddButton);
        addView(mFocus);
        addView(mSIView);
        initSizes();
    }

    /**
     * Sets the current selected layer.
     * @param layerId Layer id
     */
    public void setSelection(int layerId) {
        mCurrLayerId = layerId;
        // The focus outline is hidden when the merged preview's id is selected, because the
        // outline only follows thumbnails.
        mFocus.setVisible(mCurrLayerId != 268435460);
        updateThumbPositions();
    }

    /**
     * Adds a layer to the UI.
     * @param layerData Layer data
     */
    public void addLayer(LayerData layerData) {
        // The thumbnail takes the layer's id, which removeLayer, updateLayerIcon and the focus
        // lookup later match against.
        GLImageView imageview = new GLImageView(mContext, 0);
        imageview.setId(layerData.getLayerId());
        mLayerThumbs.add(imageview);
        mNumLayers++;
        addView(imageview);
        updateThumbPositions();
        mFocus.setVisible(true);
        // The merged preview only makes sense with at least two layers to stack.
        mSIView.setVisible(mNumLayers >= 2);
    }

    public void removeLayer(int layerId) {
        // Scans all children, not just thumbnails, and removes every child whose id matches,
        // updating the count and positions after each removal.
        for (int i = 0; i < mChildren.size(); i++) {
            if (i < mChildren.size()) {
                GLBaseView view = mChildren.get(i);
                if (view.getId() == layerId) {
                    removeView(view);
                    mLayerThumbs.remove(view);
                    mNumLayers--;
                    updateThumbPositions();
                    if (mCurrLayerId == layerId) {
                        mCurrLayerId = -1;
                    }
                }
            }
        }
        // After the last thumbnail is gone, nothing is left to outline.
        if (mLayerThumbs.size() == 0) {
            mFocus.setVisible(false);
        }
        mSIView.setVisible(mNumLayers >= 2);
        if (mSIView.isVisible()) {
            mSIView.setImageBitmap(getSIBitmap());
        }
        // With four or fewer thumbnails everything fits, so the offset resets to 0; otherwise the
        // offset is pulled back so the strip's end is not left past the visible run.
        if (mLayerThumbs.size() <= MAX_VISIBLE_LAYERS) {
            mPosition = 0;
            updateThumbPositions();
        } else {
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Example with thumb 120 and margin 10: five thumbnails give a scroll length of
                // 640 and a visible run of 510, so the offset is capped at 130.
                if (mPosition > mScrollLength - mLayersRect.height()) {
                    mPosition = mScrollLength - mLayersRect.height();
                    updateThumbPositions();
                }
            } else {
                if (mPosition > mScrollLength - mLayersRect.width()) {
                    mPosition = mScrollLength - mLayersRect.width();
                    updateThumbPositions();
                }
            }
        }
    }

    @Override
    public void addView(GLBaseView view) {
        super.addView(view);
        // Every child added through this path gets the current click listener, including
        // thumbnails added later by addLayer.
        view.setOnClickListener(mOnClickListener);
    }

    /**
     * Lays out the background, add button, thumbnails and merged icon for the current orientation.
     */
    public synchronized void initSizes() {
       // Reads the orientation from the context, whereas updateThumbPositions reads mOrientation,
       // so both must agree when this runs; onOrientationChanged sets mOrientation first for that
       // reason.
       if (mContext.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
           // Landscape: the strip is vertical, centred in the area below the action bar and pinned
           // to the right edge with mLayerMargin spacing.
           int width = mLayerLayoutSize - mLayerThumbnailMargin * 2;
           int height = getThumbnailHeight();
           int thumbHeight = getLayoutHeight();
           int statusBarHeight = Constants.getActionBarHeight(mContext.getAppContext());
           int screenY = mContext.getScreenHeight() - statusBarHeight;
           int screenX = mContext.getScreenWidth();
           // Example: screen height 1080, action bar 100, layout 790 gives ypos (980 - 790)/2 +
           // 100 = 195.
           int ypos = (screenY - thumbHeight) / 2 + statusBarHeight;
           int xpos = screenX - mLayerLayoutSize - mLayerMargin;
           setSize(xpos, ypos, mLayerLayoutSize, thumbHeight);

           mBackground.setSize(0, 0, mLayerLayoutSize, thumbHeight);
           // Thumbnails are square, so the side length is the smaller of the across-width and the
           // computed slot height.
           int length = Math.min(width, height);
           mAddButton.setSize((mLayerLayoutSize - length) / 2, mLayerThumbnailMargin, length, length);
           mThumbSize = length;
           updateThumbPositions();

           // The merged preview takes slot index 5, after the add button in slot 0 and the four
           // thumbnail slots.
           mSIView.setSize((mLayerLayoutSize - length) / 2, (mLayerThumbnailMargin + height) * 5 + mLayerThumbnailMargin, length, height);
           int x = (int) getLeft() + (mLayerLayoutSize - length) / 2;
           int y = (int) getTop() + mLayerThumbnailMargin + mLayerThumbnailMargin + height;
           // Starts one slot below the top, after the add button, and spans four thumbnails with
           // three gaps; the layout's screen position is added so that it can be compared with raw
           // touch coordinates.
           mScissorRect = new Rect(x, y, x + length,  y + 4 * height + 3 * mLayerThumbnailMargin);
           mLayersRect = new Rect((mLayerLayoutSize - length) / 2, mLayerThumbnailMargin + mLayerThumbnailMargin + height,
                   length, mLayerThumbnailMargin + mLayerThumbnailMargin + height + 4 * height + 3 * mLayerThumbnailMargin);
       } else {
           // Portrait: the strip is horizontal, centred across the screen and placed mLayerMargin
           // below the action bar.
           int width = getThumbnailWidth();
           int height =  mLayerLayoutSize - mLayerThumbnailMargin * 2;
           int thumbWidth = getLayoutWidth();

           int screenWidth = mContext.getScreenWidth();
           int ypos = Constants.getActionBarHeight(mContext.getAppContext()) + mLayerMargin;
           int xpos = (screenWidth - thumbWidth) / 2;
           setSize(xpos, ypos, thumbWidth, mLayerLayoutSize);

           mBackground.setSize(0, 0, thumbWidth, mLayerLayoutSize);
           int length = Math.min(width, height);
           mAddButton.setSize(mLayerThumbnailMargin, (mLayerLayoutSize - length) / 2, length, length);
           mThumbSize = length;
           updateThumbPositions();

           mSIView.setSize(mLayerThumbnailMargin + (mLayerThumbnailMargin + width) * 5, (mLayerLayoutSize - length) / 2, width, length);

           int x = (int)getLeft() + mLayerThumbnailMargin + mThumbSize + mLayerThumbnailMargin;
           int y = (int)getTop() + (mLayerLayoutSize - mThumbSize) / 2;
           // Same run as in landscape but laid horizontally: one slot in from the left, four
           // thumbnails and three gaps wide, one thumbnail tall.
           mScissorRect = new Rect(x, y, x + 4 * mThumbSize + 3 * mLayerThumbnailMargin, y + mThumbSize);
           mLayersRect = new Rect(mLayerThumbnailMargin + mThumbSize + mLayerThumbnailMargin, (mLayerLayoutSize - mThumbSize) / 2,
                   mLayerThumbnailMargin + mThumbSize + mLayerThumbnailMargin + 4 * mThumbSize + 3 * mLayerThumbnailMargin, mThumbSize);
       }
    }

    private void updateThumbPositions() {
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Recomputed on every placement, so adding or removing thumbnails immediately changes
            // the scroll bounds used by draw, onScroll and removeLayer.
            mScrollLength = mLayerThumbs.size() * mThumbSize + mLayerThumbnailMargin * (mLayerThumbs.size() - 1);
            for (int i = 0; i < mLayerThumbs.size(); i++) {
                // Example with top 140, thumb 120, margin 10 and offset 65: thumbnail 1 lands at
                // 140 - 65 + 130 = 205 in layout-local coordinates.
                mLayerThumbs.get(i).setSize(mLayersRect.left, (int) (mLayersRect.top - mPosition + mThumbSize * i + mLayerThumbnailMargin * i), mLayersRect.right, mThumbSize);
                if (mLayerThumbs.get(i).getId() == mCurrLayerId) {
                    RectF rect = mLayerThumbs.get(i).getBoundRect();
                    // The focus outline is the selected thumbnail's bounds grown by 5 px on each
                    // side; draw() pads its scissor box by the same 5 px so that the outline is
                    // not cut off.
                    mFocus.setSize((int)rect.left - 5, (int)rect.top - 5, (int)rect.width() + 10, (int)rect.height() + 10);
                }
            }
        } else {
            mScrollLength = mLayerThumbs.size() * mThumbSize + mLayerThumbnailMargin * (mLayerThumbs.size() - 1);
            for (int i = 0; i < mLayerThumbs.size(); i++) {
                mLayerThumbs.get(i).setSize((int) (mLayersRect.left - mPosition + mThumbSize * i + mLayerThumbnailMargin * i), mLayersRect.top, mThumbSize, mThumbSize);
                if (mLayerThumbs.get(i).getId() == mCurrLayerId) {
                    RectF rect = mLayerThumbs.get(i).getBoundRect();
                    mFocus.setSize((int)rect.left - 5, (int)rect.top - 5, (int)rect.width() + 10, (int)rect.height() + 10);
                }
            }
        }
    }

    public int getThumbnailHeight() {
        // Six slots and seven gaps must fit in the screen height below the action bar, minus the
        // outer margins on both ends. Example: (1080 - 100 - 40 - 70)/6 = 145, then capped at the
        // maximum size.
        return Math.min(mMaxLayerThumbSize, (mContext.getScreenHeight() -
               Constants.getActionBarHeight(mContext.getAppContext()) - mLayerMargin * 2 -
               mLayerThumbnailMargin * 7) / 6);
    }

    public int getLayoutHeight() {
        int thumbHeight = Math.min(mMaxLayerThumbSize, (mContext.getScreenHeight() -
                Constants.getActionBarHeight(mContext.getAppContext()) - mLayerMargin * 2 -
                mLayerThumbnailMargin * 7) / 6);
         // Six thumbnail slots plus seven gaps; repeats getThumbnailHeight's formula, so the two
         // must stay in step.
         return thumbHeight * 6 + mLayerThumbnailMargin * 7;
    }

    public int getThumbnailWidth() {
        // The portrait counterpart of getThumbnailHeight, without the action bar term because the
        // strip runs across the screen width.
        return Math.min(mMaxLayerThumbSize, (mContext.getScreenWidth() -
                mLayerMargin * 2 - mLayerThumbnailMargin * 7) / 6);
    }

    public int getLayoutWidth() {
        int thumbWidth = Math.min(mMaxLayerThumbSize, (mContext.getScreenWidth() -
               mLayerMargin * 2 - mLayerThumbnailMargin * 7) / 6);
        return thumbWidth * 6 + mLayerThumbnailMargin * 7;
    }

    @Override
    public void setOnClickListener(
            GLBaseView.OnClickListener listener) {
        // Stored so that thumbnails added later through addView receive the same listener; the
        // background is skipped when existing children are re-assigned.
        mOnClickListener = listener;
        for (GLBaseView view : mChildren) {
            if (view != mBackground) {
                view.setOnClickListener(listener);
            }
        }
    }

    @Override
    public void setOnLongClickListener(
            GLBaseView.OnLongClickListener listener) {
        // Stored for the long-click handler only; the click detection in onTouchEvent does not use
        // it.
        mOnLongClickListener =  listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
       // Must be read before initSizes, because the new orientation can change mThumbSize and
       // mScrollLength. Example: offset 130, scroll 770, thumb 120 gives 130/650 = 0.2.
       mPosLengthRatio = mScrollLength > mThumbSize ? mPosition / (mScrollLength - mThumbSize) : 0;
       synchronized (this) {
           // Stops any fling so that draw() does not keep scrolling against the old geometry.
           mVelocity = 0;
       }

       mOrientation = orientation;
       initSizes();
       restorePosition();
    }

    private void restorePosition() {
        // Continuing the example: a new thumb of 100 with margin 10 gives scroll 650, so the
        // offset becomes 0.2 * 550 = 110, then is clamped to the new visible run and to 0.
        mPosition = mPosLengthRatio * (mScrollLength - mThumbSize);
        int visibleRun = mOrientation == Configuration.ORIENTATION_LANDSCAPE ? mLayersRect.height() : mLayersRect.width();
        if (mPosition > mScrollLength - visibleRun) {
            mPosition = mScrollLength - visibleRun;
        }
        if (mPosition < 0) {
            mPosition = 0;
        }
        updateThumbPositions();
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Touches outside the strip or while it is hidden fall to the else branch, which only
        // cancels a pending press.
        if (isVisible() && contains(me.getX(), me.getY())) {
            GLBaseView view = getChildAt(me.getX(), me.getY());
            if (view != null) {
                switch (me.getAction()) {
                    case MotionEvent.ACTION_UP:
                        mHandler.removeMessages(MSG_LONG_CLICK);
                        // A tap needs the same child under DOWN and UP and no scrolling in
                        // between; otherwise the release only restores the pressed scale.
                        if (touchedView == view && mPosition == mTouchDownPosition && view.isVisible()) {
                            touchedView.performClick();
                            mFocus.smoothScaleTo(0.95f, 1.0f, 75);
                        }
                        if (touchedView != null) {
                            touchedView.setPressed(false);
                            touchedView.smoothScaleTo(1.0f, 75);
                            if (touchedView.getId() == mCurrLayerId) {
                                mFocus.smoothScaleTo(1.0f, 75);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        touchedView = view;
                        mTouchDownPosition = mPosition;
                        synchronized (this) {
                            mVelocity = 0;
                        }
                        touchedView.setPressed(true);
                        touchedView.smoothScaleTo(0.95f, 75);
                        // Arms the long-click timer; ACTION_UP, scrolling, sliding off the child
                        // and leaving the strip all remove this message.
                        mHandler.sendEmptyMessageDelayed(MSG_LONG_CLICK, LONG_CLICK_DURATION);
                        if (touchedView.getId() == mCurrLayerId) {
                            mFocus.smoothScaleTo(0.95f, 75);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchedView != null) {
                            // Pressed state follows whether the finger is still over the original
                            // child, so sliding back re-presses it, but the cancelled long-click
                            // is not re-armed.
                            touchedView.setPressed(view == touchedView);
                            if (mPosition != mTouchDownPosition) {
                                mHandler.removeMessages(MSG_LONG_CLICK);
                            }
                            if (view != touchedView) {
                                mHandler.removeMessages(MSG_LONG_CLICK);
                                touchedView.smoothScaleTo(1.0f, 75);
                                if (touchedView.getId() == mCurrLayerId) {
                                    mFocus.smoothScaleTo(1.0f, 75);
                                }
                            }
                        }
                        break;
                }
            } else if (touchedView != null) {
                mHandler.removeMessages(MSG_LONG_CLICK);
                touchedView.setPressed(false);
                touchedView.smoothScaleTo(1.0f, 75);
                if (touchedView.getId() == mCurrLayerId) {
                    mFocus.smoothScaleTo(1.0f, 75);
                }
            }

            boolean isTouched = false;
            synchronized (this) {
                // The gesture detector is fed only for touches inside the visible thumbnail run,
                // so drags over the add button or the merged preview do not scroll.
                isTouched = mScissorRect.contains((int)me.getX(), (int)me.getY());
            }

            // Scrolling is only possible when more thumbnails exist than fit in the visible area
            if (mLayerThumbs.size() > MAX_VISIBLE_LAYERS && isTouched) {
                mGestureDetector.onTouchEvent(me);
            }

            // Consumes the event only when a child is under it, letting touches on gaps pass
            // through.
            return (view != null);
        } else {
            if (touchedView != null && touchedView.isPressed()) {
                touchedView.setPressed(false);
                touchedView.smoothScaleTo(1.0f, 75);
                if (mCurrLayerId == touchedView.getId()) {
                    mFocus.smoothScaleTo(1.0f, 75);
                }
                mHandler.removeMessages(MSG_LONG_CLICK);
            }
        }
        return false;
    }

    public void updateLayerIcon(Bitmap bmp, int layerId) {
        for (int i = 0; i < mChildren.size(); i++) {
            GLBaseView view = mChildren.get(i);
            // Only the first matching child is updated, and the background is excluded even if its
            // id matches.
            if (view.getId() == layerId && view != mBackground) {
                ((GLImageView)view).setImageBitmap(bmp, true);
                mContext.requestRender();
                break;
            }
        }

        // The merged preview is rebuilt after every icon change so that its stack reflects the new
        // thumbnail.
        mSIView.setImageBitmap(getSIBitmap());
    }

    private Bitmap getSIBitmap() {
        int numLayers = mLayerThumbs.size();
        float size = mContext.getResources().getDimensionPixelSize(R.dimen.layer_icon_thumb_size);
        // The canvas grows by 10% of the icon size for each layer beyond the first. Example: size
        // 60 with three layers gives 72 x 72.
        Bitmap bmp = Bitmap.createBitmap((int)((numLayers - 1) * 0.1f * size + size), (int)((numLayers - 1) * 0.1f * size + size), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        int i = 0;
        for (int k = 0; k < mLayerThumbs.size(); k++) {
            GLImageView view = mLayerThumbs.get(k);
            // Each successive layer is drawn 10% of the icon size further down and right, over the
            // earlier ones, at its own bitmap size; thumbnails without a bitmap still use up an
            // offset step.
            float left = i * size / 10.0f;
            float top = i * size / 10.0f;
            Bitmap b = view.getImageBitmap();
            if (b != null) {
                c.drawBitmap(b, left, top, null);
            }
            i++;
        }
        // The stacked canvas is scaled back to the standard icon size, and the oversized
        // intermediate bitmap is released.
        Bitmap result = Bitmap.createScaledBitmap(bmp, (int)size, (int)size, true);
        bmp.recycle();
        return result;
    }

    @Override
    public synchronized void draw() {
        // Fling animation: each frame multiplies velocity by 0.985 and advances the offset by 3%
        // of it. Example: velocity 1000 becomes 985 and the offset moves 29.55 px; it takes about
        // 198 frames to fall under the 50 cutoff.
        if (Math.abs(mVelocity) > 0) {
            mVelocity *= mDecceleration;
            mPosition += (mVelocity * 0.03);
            if (Math.abs(mVelocity) < 50) {
                mVelocity = 0;
            }
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (mPosition > mScrollLength - mLayersRect.height()) {
                    mPosition = mScrollLength - mLayersRect.height();
                    mVelocity = 0;
                }
            } else {
                if (mPosition > mScrollLength - mLayersRect.width()) {
                    mPosition = mScrollLength - mLayersRect.width();
                    mVelocity = 0;
                }
            }
            if (mPosition < 0) {
                mPosition = 0;
                mVelocity = 0;
            }
            // Requests another frame only while velocity remains, so the animation ends on its own
            // once clamped or slowed.
            if (Math.abs(mVelocity) > 0) {
                mContext.requestRender();
            }
            updateThumbPositions();
        }
        if (mBackground != null) {
            mBackground.onDraw();
        }
        if (mAddButton != null) {
            mAddButton.onDraw();
        }

        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // GL scissor y counts from the bottom of the screen, hence screen height minus the
            // rect's bottom; the box is padded by 5 px to include the focus outline.
            GLES20.glScissor(0, mContext.getScreenHeight() - mScissorRect.bottom - 5,  mContext.getScreenWidth(), mScissorRect.height() + 10);
        } else {
           GLES20.glScissor(mScissorRect.left - 5, 0, mScissorRect.width() + 10, mContext.getScreenHeight());
        }

        // The focus outline is drawn before the thumbnails, so only its 5 px border shows around
        // the selected one.
        if (mFocus != null) {
            mFocus.onDraw();
        }
        if (mLayerThumbs != null) {
            for (GLImageView layerThumb: mLayerThumbs) {
                layerThumb.onDraw();
            }
        }
        // The scissor box is reset to the full screen so that the merged preview and later drawing
        // are not clipped.
        GLES20.glScissor(0, 0,  mContext.getScreenWidth(), mContext.getScreenHeight());

        if (mSIView != null) {
            mSIView.onDraw();
        }
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }


    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float velocityX,
            float velocityY) {
        Utils.l("onFling: " + velocityY);
        synchronized (this) {
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Fling velocity points the way the finger moved, while the offset grows the
                // opposite way, so it is negated; halving it tames the throw.
                mVelocity = -velocityY * 0.5f;
            } else {
                mVelocity = -velocityX * 0.5f;
            }
        }
        // Starts the render loop that draw() keeps alive while velocity remains.
        mContext.requestRender();
        return false;
    }


    @Override
    public void onLongPress(MotionEvent arg0) {


    }


    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float distanceX,
            float distanceY) {
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Scroll distance is the previous minus the current position, so adding it moves the
            // thumbnails with the finger; the result is clamped to 0 and to scroll length minus
            // the visible run.
            float y = mPosition + distanceY;
            if (y < 0) {
                y = 0;
            }
            if (y > mScrollLength - mLayersRect.height()) {
                y = mScrollLength - mLayersRect.height();
            }
            mPosition = y;
        } else {
            float x = mPosition + distanceX;
            if (x < 0) {
                x = 0;
            }
            if (x > mScrollLength - mLayersRect.width()) {
                x = mScrollLength - mLayersRect.width();
            }
            mPosition = x;
        }
        updateThumbPositions();
        mContext.requestRender();
        return false;
    }


    @Override
    public void onShowPress(MotionEvent arg0) {
    }


    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    @Override
    public void onStateChange(int oldState, int newState) {
        // The merged preview appears only in the idle state and with at least two layers.
        mSIView.setVisible(newState == AppState.STATE_IDLE
                && mNumLayers >= 2);
        // Slides in on entering the idle state and out on leaving it; the visibility checks stop a
        // repeated state from restarting the animation.
        if (newState == AppState.STATE_IDLE && !isVisible()) {
            show();
        } else if (newState != AppState.STATE_IDLE && isVisible()) {
            Log.i(TAG, "Hide");
            hide();
        }
    }

    public void hide() {
        GLTransAnimation anim = null;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape only the x arguments differ, moving from left to left plus width; in
            // portrait only the y arguments differ, moving from top to minus height.
            anim = new GLTransAnimation(mContext.getAppContext(), getLeft(), getLeft() + getWidth(), getTop(), getTop(), getLeft(), getTop());
        } else {
            anim = new GLTransAnimation(mContext.getAppContext(), getLeft(), getLeft(), getTop(), -getHeight(), getLeft(), getTop());
        }
        anim.setDuration(250);
        anim.setInterpolator(new SineEaseInOut());
        anim.setAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // The strip stays visible and touchable until the slide-out completes.
                setVisible(false);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        setAnimation(anim);
        startAnimation();
    }

    public void show() {
        // Kept hidden until the animation starts, when onAnimationStart makes it visible and
        // requests a render 20 ms later.
        setVisible(false);

        GLTransAnimation anim = null;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            anim = new GLTransAnimation(mContext.getAppContext(), getLeft() + getWidth(), getLeft(),
                    getTop(), getTop(), getLeft(), getTop());
        } else {
            anim = new GLTransAnimation(mContext.getAppContext(), getLeft(), getLeft(),
                    -getHeight(), getTop(), getLeft(), getTop());
        }
        anim.setAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                setVisible(true);
                mContext.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mContext.requestRender();
                            }
                        }, 20);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        anim.setDuration(250);
        anim.setInterpolator(new SineEaseInOut());
        setAnimation(anim);
        startAnimation();

    }

    /**
     * Runs long clicks when the delayed message fires.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LONG_CLICK) {
                if (touchedView != null && mOnLongClickListener != null) {
                    // The add button gets no long-click callback, but its pressed state is still
                    // reset and touchedView cleared, so the later ACTION_UP does not click it
                    // either.
                    if (touchedView != mAddButton) {
                        mOnLongClickListener.onLongClick(touchedView);
                    }
                    touchedView.setPressed(false);
                    touchedView.smoothScaleTo(1.0f, 75);
                    if (touchedView.getId() == mCurrLayerId) {
                        mFocus.smoothScaleTo(1.0f, 75);
                    }
                    touchedView = null;
                }
            }
        }

    };
}
