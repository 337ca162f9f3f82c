/*
 * A horizontal list of editing modes, each shown as a ModeListButton, that keeps the selected mode
 * centered. Padding on each end of (parent width − item width) / 2 lets the first and last items
 * reach the center, and the snap helper settles scrolling on an item. The selected button is drawn
 * black at weight 600 and the others white at weight 400. The center background's width is
 * reported to the width listener by blending the centered item with its neighbour. When needVI is
 * set, a copy of the focused button animates into the center. Touches within 1.2 s of
 * lastTouchTime are dropped. layoutManager, gestureDetector, genAiMenuView and viewHelper are read
 * here but not assigned, so they must be set before the methods that use them run.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.adjustment.modeList;

import scroll.ScrollHelper;

import util.MathUtils;
import helpers.ModeAnimatorListener;

import listeners.LayoutListener;

import support.ModeFunction;
import support.ModeSelectionConsumer;

import tasks.LayoutTask;

import runnables.PositionRunnable;

import consumers.SizeConsumer;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.a_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.spe.view.customview.AdjustmentSubLayout;

import java.util.Optional;

import feature.FeatureFlags;

import viewhelper.ViewHelperImpl;
import viewhelper.FadeUpdateListener;

import modes.ModeItemBinder;
import modes.SeekbarRecyclerView;
import modes.ModeSnapHelper;
import modes.ModeViewCallbacks;
import modes.ModeViewHolder;
import modes.ModeAdapter;
import modes.ModeListRunnable;
import modes.AnimationUpdateListener;
import modes.ModeConsumer;
import modes.ScrollConsumer;
import modes.PaddingConsumer;
import modes.CenterBackgroundWidthChangeListener;
import modes.ItemListener;
import modes.ViewHelper;
import modes.FontConstants;
import modes.ModeId;
import modes.ModeLabels;

import util.DensityUtils;
import utils.ActivityUtils;
import utils.CompatUtils;
import utils.TranslateDirection;

public class ModeListView extends SeekbarRecyclerView implements ModeItemBinder, ModeViewCallbacks {
    public static final int INITIAL_VALUE = 0;
    public CarouselLayoutManager layoutManager;
    public ItemListener itemListener;
    public CenterBackgroundWidthChangeListener centerBackgroundWidthChangeListener;
    public GestureDetector gestureDetector;
    /**
     * Cleared when a new item is clicked.
     */
    public boolean scrollPending;
    /**
     * Snapshot used by onConfigurationChanged to react only when screenLayout changes.
     */
    public Configuration lastConfiguration;
    public GenAiMenuView genAiMenuView;
    /**
     * The item view that the focus animation copies; onItemScrolled records it only while needVI
     * is set.
     */
    public View focusedView;
    public ViewHelper viewHelper;
    /**
     * Checked before a new focus animation starts, so a second copy is not launched while one is
     * still moving.
     */
    public ObjectAnimator centerAnimator;
    public ObjectAnimator fadeOutAnimator;
    public ObjectAnimator fadeInAnimator;
    /**
     * Position to restore after a layout change; -1 until an item is clicked.
     */
    public int pendingPosition = -1;
    /**
     * -1 means nothing is selected yet, and bindItemView skips styling until it changes.
     */
    public int currentPosition = -1;
    /**
     * 0 is RecyclerView's idle state; onItemClick compares against it.
     */
    public int scrollState = 0;
    public final ScrollHelper scrollHelper = new ScrollHelper(this);
    /**
     * When true, newly bound buttons start at alpha 0 and the focus animation reveals them.
     */
    public boolean needVI = false;
    /**
     * Set from outside through setLastTouchTime; isQuickTouch measures from it.
     */
    public long lastTouchTime = 0;
    public final ModeListRunnable showFocusRunnable = new ModeListRunnable(this, 0);
    /**
     * Posted with a 50 ms delay by onItemScrolled, and again by the focus animation when the panel
     * is not yet measured.
     */
    public final ModeListRunnable updateFocusRunnable = new ModeListRunnable(this, 1);
    public final ModeSnapHelper snapHelper = new ModeSnapHelper();

    @Override
    @Nullable
    public ModeAdapter getAdapter() {
        // Narrows the type; returns null while no adapter is set.
        return (ModeAdapter) super.getAdapter();
    }

    public ModeListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Attached here so snapping applies from the first scroll.
        this.snapHelper.attachToRecyclerView(this);
    }

    // Animates a copy of the focused mode button from its list position into the center background.
    public static void startFocusAnimation(ModeListView modeListView) {
        // Does nothing without a focused view or when needVI is off.
        if (modeListView.focusedView != null && modeListView.needVI) {
            ObjectAnimator runningAnimator = modeListView.centerAnimator;
            if (runningAnimator == null || !runningAnimator.isRunning()) {
                ViewGroup viewGroup = (ViewGroup) ((Activity) modeListView.getContext()).findViewById(R.id.controller_popup);
                View panelControl = ((Activity) modeListView.getContext()).findViewById(R.id.panel_control);
                Rect startRect = new Rect();
                Rect panelRect = new Rect();
                panelControl.getGlobalVisibleRect(panelRect);
                // A zero-width panel has not been laid out yet, so the animation is retried 50 ms
                // later with nothing changed.
                if (panelRect.width() == 0) {
                    modeListView.getHandler().postDelayed(modeListView.updateFocusRunnable, 50);
                    return;
                }
                Rect focusedRect = new Rect();
                modeListView.focusedView.getGlobalVisibleRect(focusedRect);
                Context context = modeListView.getContext();
                Uri contentUri = ActivityUtils.contentUri;
                // In multi-window mode or with the feature flag on, both top and bottom move up by
                // the system-bar top inset, so the rect keeps its height.
                if (((Activity) context).isInMultiWindowMode() || FeatureFlags.isEnabled(modeListView.getContext())) {
                    WindowInsets rootWindowInsets = ((Activity) modeListView.getContext()).getWindow().getDecorView().getRootWindowInsets();
                    if (rootWindowInsets != null) {
                        int insetTop = rootWindowInsets.getInsets(WindowInsets.Type.systemBars()).top;
                        focusedRect.top -= insetTop;
                        focusedRect.bottom -= insetTop;
                    }
                }
                // The real item is hidden and the GenAI menu's mode background is turned off while
                // the copy moves.
                modeListView.focusedView.setVisibility(View.INVISIBLE);
                GenAiMenuView genAiMenu = ((ViewHelperImpl) modeListView.viewHelper).genAiMenuView;
                if (genAiMenu != null) {
                    genAiMenu.setVisibleModeBackground(false);
                }
                View animationRoot = ((LayoutInflater) modeListView.getContext().getSystemService("layout_inflater")).inflate(R.layout.mode_item_animation, null);
                ImageView imageView = (ImageView) animationRoot.findViewById(R.id.mode_animation_background);
                imageView.setImageDrawable(modeListView.getResources().getDrawable(R.drawable.shooting_mode_center_background, null));
                View animationView = animationRoot.findViewById(R.id.mode_animation);
                animationView.setAlpha(0.0f);
                View animationLayout = animationView.findViewById(R.id.mode_animation_layout);
                ModeListButton animationButton = (ModeListButton) animationView.findViewById(R.id.mode_animation_layout_button);
                ModeListButton focusedButton = (ModeListButton) modeListView.focusedView.findViewById(R.id.mode_item_layout_button);
                animationButton.setTextColor(modeListView.getResources().getColor(R.color.mode_list_text_color_black, null));
                int fontStyle = FontConstants.fontStyle;
                animationButton.setTypeface(Typeface.create(Typeface.create("sec", 0), 600, false));
                // Margins and size start from startRect, which is never filled and so is all
                // zeros; the copy therefore grows from the container's origin.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(startRect.width(), startRect.height());
                layoutParams.leftMargin = startRect.left;
                layoutParams.topMargin = startRect.top;
                if (DensityUtils.isRtl(modeListView.getContext())) {
                    // Rule 21 is ALIGN_PARENT_END, which anchors the copy to the end edge in
                    // right-to-left layouts.
                    layoutParams.addRule(21);
                }
                viewGroup.addView(animationRoot, layoutParams);
                // Scales the copy by the ratio of the animation font size to the list font size;
                // for example, 18 / 14 gives about 1.29.
                float focusScaleSize = modeListView.getFocusScaleSize();
                animationView.setScaleX(focusScaleSize);
                animationView.setScaleY(focusScaleSize);
                int size;
                // If the focused item is clipped at the left edge, the copy uses the whole panel
                // width as its target instead of the item's width.
                if (focusedRect.left <= 0 && panelRect.width() != 0) {
                    size = panelRect.width();
                } else {
                    size = focusedRect.width();
                }
                int buttonWidth = focusedButton.getWidth();
                RectF focusRect = ((ViewHelperImpl) modeListView.viewHelper).getFocusRect();
                int targetLeft = (int) a_2.centredStart(focusRect.width(), size, 2.0f, focusRect.left);
                // Centers the button in the target width; for example, (300 − 200) / 2 = 50.
                int buttonStartMargin = (size - buttonWidth) / 2;
                int startTop = startRect.top;
                int topOffset = focusedRect.top - startTop;
                int startLeft = startRect.left;
                modeListView.centerAnimator = new ObjectAnimator();
                // Six int properties run together, and AnimationUpdateListener reads their
                // animated values to lay out the copy each frame.
                modeListView.centerAnimator.setValues(new PropertyValuesHolder[]{PropertyValuesHolder.ofInt("marginLeft", new int[]{startRect.left, targetLeft}), PropertyValuesHolder.ofInt("marginTop", new int[]{startRect.top, focusedRect.top}), PropertyValuesHolder.ofInt("width", new int[]{startRect.width(), size}), PropertyValuesHolder.ofInt("height", new int[]{startRect.height(), focusedRect.height()}), PropertyValuesHolder.ofInt("btnStartMargin", new int[]{0, buttonStartMargin}), PropertyValuesHolder.ofInt("btnWidth", new int[]{startRect.width(), buttonWidth})});
                modeListView.centerAnimator.setInterpolator(new PathInterpolator(0.22f, 0.25f, 0.0f, 1.0f));
                modeListView.centerAnimator.setDuration(modeListView.getResources().getInteger(android.R.integer.config_mediumAnimTime));
                modeListView.centerAnimator.addUpdateListener(new AnimationUpdateListener(modeListView, animationLayout, animationRoot, startTop, topOffset, targetLeft, startLeft, imageView));
                modeListView.centerAnimator.addListener(new ModeAnimatorListener(modeListView, animationRoot, viewGroup, 2));
                modeListView.centerAnimator.start();
                View backgroundSolid = animationRoot.findViewById(R.id.mode_animation_background_solid);
                // Over 200 ms, alpha goes from 1 to 0, applied through the listener to the
                // animation view and its solid background.
                ObjectAnimator fadeOut = new ObjectAnimator();
                modeListView.fadeOutAnimator = fadeOut;
                fadeOut.setDuration(200);
                modeListView.fadeOutAnimator.setValues(new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("alpha", new float[]{1.0f, 0.0f})});
                modeListView.fadeOutAnimator.addUpdateListener(new FadeUpdateListener(animationView, backgroundSolid, 2));
                modeListView.fadeOutAnimator.start();
                // The buttons at positions 1 and 2 are hidden now and faded in over 200 ms after a
                // 400 ms delay; a view that is not laid out stays null and is passed to the
                // listener as null.
                View findViewByPosition = modeListView.layoutManager.findViewByPosition(1);
                View findViewByPosition2 = modeListView.layoutManager.findViewByPosition(2);
                ObjectAnimator fadeIn = new ObjectAnimator();
                modeListView.fadeInAnimator = fadeIn;
                fadeIn.setDuration(200);
                if (findViewByPosition != null) {
                    findViewByPosition = findViewByPosition.findViewById(R.id.mode_item_layout_button);
                    findViewByPosition.setAlpha(0.0f);
                }
                if (findViewByPosition2 != null) {
                    findViewByPosition2 = findViewByPosition2.findViewById(R.id.mode_item_layout_button);
                    findViewByPosition2.setAlpha(0.0f);
                }
                modeListView.fadeInAnimator.setValues(new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("alpha", new float[]{0.0f, 1.0f})});
                modeListView.fadeInAnimator.addUpdateListener(new FadeUpdateListener(findViewByPosition, findViewByPosition2, 1));
                modeListView.fadeInAnimator.setStartDelay(400);
                modeListView.fadeInAnimator.start();
            }
        }
    }

    public static void applyLeftPaddingFromView(ModeListView modeListView, View view) {
        modeListView.setLeftPadding(view.getWidth());
    }

    public static void applyRightPaddingFromView(ModeListView modeListView, View view) {
        modeListView.setRightPadding(view.getWidth());
    }

    /**
     * The background width is the item layout width × focus scale + extraWidth; for example, 100 ×
     * 1.2 + 24 = 144. The listener must be a GenAiMenuView, or the cast fails.
     */
    public static void updateCenterBackground(ModeListView modeListView, RelativeLayout relativeLayout, int extraWidth, CenterBackgroundWidthChangeListener centerBackgroundWidthChangeListener) {
        GenAiMenuView genAiMenuView = (GenAiMenuView) centerBackgroundWidthChangeListener;
        genAiMenuView.backgroundImage.setVisibility(View.VISIBLE);
        genAiMenuView.updateLayoutSize((int) ((((float) relativeLayout.getWidth()) * modeListView.getFocusScaleSize()) + ((float) extraWidth)));
    }

    /**
     * The left padding comes from the first item, and the right padding from the last item only
     * when the list holds more than one.
     */
    public static void applyAdapterPadding(ModeListView modeListView, ModeAdapter modeAdapter) {
        modeListView.setLeftPadding(modeAdapter.getItemWidth(0));
        if (modeListView.getAdapter() != null && modeListView.getAdapter().items.size() > 1) {
            modeListView.setRightPadding(modeAdapter.getItemWidth(modeAdapter.items.size() - 1));
        }
    }

    private float getFocusScaleSize() {
        return getResources().getDimension(R.dimen.mode_list_button_font_animation) / getResources().getDimension(R.dimen.mode_list_button_font_text);
    }

    private int getModeListWidth() {
        // Needs the parent to be a View that has already been measured; otherwise the width is 0.
        return ((View) getParent()).getWidth();
    }

    private void setContentDescription(ModeId modeId) {
        Context context = getContext();
        setContentDescription(CompatUtils.decorate(context, getContext().getResources().getString(ModeLabels.of(modeId).labelRes)));
    }

    /**
     * Centers the first item; for example, (1080 − 200) / 2 = 440. Does nothing when the item
     * width or the result is not positive, or when the value equals the current left padding. In
     * RTL the value goes into the right padding, and top and bottom padding are always reset to 0.
     */
    private void setLeftPadding(int itemWidth) {
        if (itemWidth > 0) {
            int modeListWidth = (getModeListWidth() - itemWidth) / 2;
            if (modeListWidth != getPaddingLeft() && modeListWidth > 0) {
                if (DensityUtils.isRtl(getContext())) {
                    setPadding(getPaddingLeft(), 0, modeListWidth, 0);
                } else {
                    setPadding(modeListWidth, 0, getPaddingRight(), 0);
                }
            }
        }
    }

    /**
     * Centers the last item the same way, but only skips when the value equals the current right
     * padding. In RTL it writes the left padding.
     */
    private void setRightPadding(int itemWidth) {
        int modeListWidth = (getModeListWidth() - itemWidth) / 2;
        if (modeListWidth != getPaddingRight()) {
            if (DensityUtils.isRtl(getContext())) {
                setPadding(modeListWidth, 0, getPaddingRight(), 0);
            } else {
                setPadding(getPaddingLeft(), 0, modeListWidth, 0);
            }
        }
    }

    @Override
    public final void bindItemView(int position, View view) {
        // Items bound before any selection keep their inflated defaults.
        if (this.currentPosition == -1) {
            return;
        }
        ModeAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        ModeListButton modeListButton = (ModeListButton) view.findViewById(R.id.mode_item_layout_button);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) modeListButton.getLayoutParams();
        layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.mode_list_button_height);
        layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.mode_list_button_margin_top);
        layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.mode_list_button_margin_bottom);
        modeListButton.setMinWidth(getContext().getResources().getDimensionPixelSize(R.dimen.mode_list_button_min_width));
        modeListButton.setLayoutParams(layoutParams);
        ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.mode_item_layout_button_panel);
        // Styling compares each button's mode with the adapter's mode at currentPosition.
        updateButtonStyle(adapter.getModeAt(this.currentPosition), modeListButton);
        if (constraintLayout != null) {
            constraintLayout.setMinWidth(getContext().getResources().getDimensionPixelSize(R.dimen.mode_list_button_min_width));
            constraintLayout.setMinHeight(getContext().getResources().getDimensionPixelSize(R.dimen.mode_list_button_min_height));
            // Posted so LayoutTask runs after the panel has been laid out with its new minimum
            // sizes.
            constraintLayout.post(new LayoutTask(this, 16, modeListButton, constraintLayout));
            modeListButton.setAlpha(this.needVI ? 0.0f : 1.0f);
        }
    }

    @Override
    public final boolean isNeedVI() {
        return this.needVI;
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        return true;
    }

    /**
     * Picks the neighbour on the far side of the center: if the item's center, ceil(left + width /
     * 2), is left of the view's center, it takes the next item, otherwise the previous one. At
     * either end of the list the item itself is used, which routes to the single-item case.
     */
    public final void updateItemScale(RecyclerView recyclerView, ModeViewHolder modeViewHolder) {
        ModeViewHolder neighbourHolder;
        ModeAdapter adapter = getAdapter();
        if (!(modeViewHolder == null || adapter == null)) {
            int center = getWidth() / 2;
            int childAdapterPosition = recyclerView.getChildAdapterPosition(modeViewHolder.itemView);
            // Example: an item with left 400 and width 150 has its center at 475; if the view is
            // 1080 wide (center 540), the next item is chosen.
            if (((int) Math.ceil((double) ((((float) modeViewHolder.itemView.getWidth()) / 2.0f) + ((float) modeViewHolder.itemView.getLeft())))) < center) {
                int nextPosition = childAdapterPosition + 1;
                if (nextPosition >= adapter.items.size()) {
                    nextPosition = childAdapterPosition;
                }
                neighbourHolder = (ModeViewHolder) recyclerView.findViewHolderForAdapterPosition(nextPosition);
            } else {
                int previousPosition = childAdapterPosition - 1;
                if (previousPosition < 0) {
                    previousPosition = childAdapterPosition;
                }
                neighbourHolder = (ModeViewHolder) recyclerView.findViewHolderForAdapterPosition(previousPosition);
            }
            int dimension = (int) (getContext().getResources().getDimension(R.dimen.mode_list_button_panel_padding) * 2.0f);
            ConstraintLayout constraintLayout = (ConstraintLayout) modeViewHolder.itemView.findViewById(R.id.mode_item_layout_button_panel);
            RelativeLayout relativeLayout = (RelativeLayout) modeViewHolder.itemView.findViewById(R.id.mode_item_layout);
            if (neighbourHolder == null || modeViewHolder.equals(neighbourHolder)) {
                // With no distinct neighbour, only this item's layout and the doubled padding are
                // reported.
                Optional.ofNullable(this.centerBackgroundWidthChangeListener).ifPresent(new SizeConsumer(dimension, 3, relativeLayout));
                return;
            }
            ConstraintLayout neighbourPanel = (ConstraintLayout) neighbourHolder.itemView.findViewById(R.id.mode_item_layout_button_panel);
            RelativeLayout neighbourLayout = (RelativeLayout) neighbourHolder.itemView.findViewById(R.id.mode_item_layout);
            int left = constraintLayout.getLeft();
            int distance = Math.abs((constraintLayout.getWidth() / 2) + left - center);
            int neighbourLeft = neighbourPanel.getLeft();
            int neighbourDistance = Math.abs((neighbourPanel.getWidth() / 2) + neighbourLeft - center);
            float totalDistance = distance + neighbourDistance;
            float width = relativeLayout.getWidth();
            // Each weight is 1 − own distance / total distance. For example, distances 30 and 90
            // give weights 0.75 and 0.25, so widths 200 and 160 at scale 1 become 150 and 40. Both
            // use this item's scaleX. A total of 0 gives NaN, which the int cast turns into 0.
            int width1 = (int) (relativeLayout.getScaleX() * (1.0f - distance / totalDistance) * width);
            float neighbourWidth = neighbourLayout.getWidth();
            int width2 = (int) (relativeLayout.getScaleX() * (1.0f - neighbourDistance / totalDistance) * neighbourWidth);
            Optional.ofNullable(this.centerBackgroundWidthChangeListener).ifPresent(new PaddingConsumer(width1, width2, dimension));
        }
    }

    /**
     * Stops at the first missing child or button, leaving any later children unstyled.
     * requestLayout runs because a weight change can change the text width.
     */
    public final void refreshButtonStyles(ModeId modeId) {
        for (int index = 0; index < getChildCount(); index++) {
            View childAt = getChildAt(index);
            if (childAt == null) {
                return;
            }
            ModeListButton modeListButton = (ModeListButton) childAt.findViewById(R.id.mode_item_layout_button);
            if (modeListButton == null) {
                return;
            }
            updateButtonStyle(modeId, modeListButton);
            modeListButton.requestLayout();
        }
    }

    public final void executeItemCommand(ModeId modeId) {
        // A null mode is logged and ignored before anything else changes.
        if (modeId == null) {
            Log.w("ModeListView", "executeItemCommand return, modeId is null");
            return;
        }
        int index = 0;
        while (index < getChildCount()) {
            View childAt = getChildAt(index);
            if (childAt == null) {
                break;
            }
            ModeListButton modeListButton = (ModeListButton) childAt.findViewById(R.id.mode_item_layout_button);
            if (modeListButton == null) {
                break;
            }
            modeListButton.getModeId();
            index++;
        }
        // Only posts when the view is attached and has a handler.
        Optional.ofNullable(getHandler()).ifPresent(new ModeConsumer(this, 0));
        setContentDescription(modeId);
        GenAiMenuView genAiMenuView = this.genAiMenuView;
        genAiMenuView.currentMode = modeId;
        // genAiMenuView must already be assigned, since it is dereferenced without a check.
        genAiMenuView.modeSource.selectMode(modeId);
    }

    public final void refreshAdapter() {
        if (getAdapter() != null) {
            try {
                // If this throws, every item is reported changed by range instead.
                getAdapter().notifyDataSetChanged();
            } catch (Throwable error) {
                getAdapter().notifyItemRangeChanged(0, getAdapter().items.size());
            }
        }
    }

    /**
     * Recenters the list for the new item width. Removing the pending update first means rapid
     * scrolls leave only one update, 50 ms after the last one. Needs an attached handler.
     */
    public final void onItemScrolled(int itemWidth, View view) {
        setLeftPadding(itemWidth);
        if (this.needVI) {
            this.focusedView = view;
        }
        getHandler().removeCallbacks(this.updateFocusRunnable);
        getHandler().postDelayed(this.updateFocusRunnable, 50);
    }

    public final void onItemClick(int position) {
        if (isQuickTouch()) {
            return;
        }
        // Clicking the current item does not reselect it. If the list is not idle, a 1 px scroll
        // is issued instead.
        if (this.currentPosition == position) {
            Log.w("ModeListView", MathUtils.builderOf(position, "Ignore onItemClick event. Current focus position is ", " Last scroll state is ").append(this.scrollState).toString());
            if (this.scrollState != 0) {
                smoothScrollBy(1, 0);
                return;
            }
            return;
        }
        this.scrollPending = false;
        this.currentPosition = position;
        smoothScrollToPosition(position);
        this.currentPosition = position;
        // pendingPosition lets onLayout restore this selection if the size changes mid-scroll.
        this.pendingPosition = position;
        Optional.ofNullable(getAdapter()).ifPresent(new ScrollConsumer(this, position, 0));
    }

    public final void setRightPaddingValue(int itemWidth) {
        setRightPadding(itemWidth);
    }

    // Touches within 1.2 seconds of the last recorded touch are ignored.
    public final boolean isQuickTouch() {
        boolean quickTouch;
        // For example, a touch 900 ms after lastTouchTime counts as quick (900 < 1200), and one
        // 1300 ms after does not.
        if (System.currentTimeMillis() - this.lastTouchTime < 1200) {
            quickTouch = true;
        } else {
            quickTouch = false;
        }
        if (quickTouch) {
            StringBuilder sb = new StringBuilder("quickTouch: time ");
            Log.i("ModeListView", a_2.appendElapsed(System.currentTimeMillis(), this.lastTouchTime, sb));
        }
        return quickTouch;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Configuration previousConfiguration = this.lastConfiguration;
        // The first call stores a copy of the application's configuration and always continues.
        // Later calls continue only when screenLayout differs from the stored value.
        if (previousConfiguration == null) {
            this.lastConfiguration = new Configuration(getContext().getApplicationContext().getResources().getConfiguration());
        } else {
            if (previousConfiguration.screenLayout == configuration.screenLayout) {
                return;
            }
            this.lastConfiguration = configuration;
        }
        Optional.ofNullable(getAdapter()).ifPresent(new ModeConsumer(this, 8));
        // The listener defers the rest of the update until the next global layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 8));
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Quick touches are neither intercepted nor passed on.
        if (isQuickTouch()) {
            return false;
        }
        // Anything the gesture detector consumes is taken from the children.
        if (this.gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only on a size change: padding is reapplied from the first and last children, the last
        // only when there is more than one item, and then the pending position is posted.
        if (changed) {
            Optional.ofNullable(getChildAt(0)).ifPresent(new ModeConsumer(this, 5));
            ModeAdapter adapter = getAdapter();
            if (adapter != null && adapter.items.size() > 1) {
                Optional.ofNullable(getChildAt(getChildCount() - 1)).ifPresent(new ModeConsumer(this, 6));
            }
            int position = this.pendingPosition;
            // Posted, so it runs after this layout pass, including super.onLayout, has finished.
            getHandler().post(new PositionRunnable(position, 25, this));
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (isQuickTouch()) {
            return false;
        }
        return super.onTouchEvent(motionEvent);
    }

    public final void translateShootingModeList(int direction) {
        a_2.logInfo(direction, "translateShootingModeList: ", "ModeListView");
        // PREVIOUS stops at position 0. NEXT passes currentPosition + 1 as is, and other
        // directions are ignored.
        if (direction == TranslateDirection.PREVIOUS) {
            int previousPosition = this.currentPosition - 1;
            if (previousPosition >= 0) {
                Optional.ofNullable(getAdapter()).ifPresent(new ScrollConsumer(this, previousPosition, 1));
            }
        } else if (direction == TranslateDirection.NEXT) {
            int nextPosition = this.currentPosition + 1;
            Optional.ofNullable(getAdapter()).ifPresent(new ScrollConsumer(this, nextPosition, 2));
        }
    }

    public final void updateButtonStyle(ModeId modeId, ModeListButton modeListButton) {
        // Matches by reference on the mode id; only the selected mode gets the black weight-600
        // style.
        if (modeListButton.getModeId() == modeId) {
            modeListButton.setTextColor(getResources().getColor(R.color.mode_list_text_color_black, null));
            int fontStyle = FontConstants.fontStyle;
            modeListButton.setTypeface(Typeface.create(Typeface.create("sec", 0), 600, false));
            return;
        }
        modeListButton.setTextColor(getResources().getColor(R.color.mode_list_text_color_white, null));
        int fontStyle = FontConstants.fontStyle;
        modeListButton.setTypeface(Typeface.create(Typeface.create("sec", 0), 400, false));
    }

    @Override
    public final boolean requestFocus(int direction, Rect rect) {
        // Returns without calling super, so this path never moves focus into the list.
        return false;
    }

    public void setAdapter(ModeAdapter modeAdapter) {
        // Stable ids are set before the adapter is attached, and the list registers itself as the
        // adapter's binder and callbacks.
        modeAdapter.setHasStableIds(true);
        modeAdapter.itemBinder = this;
        modeAdapter.viewCallbacks = this;
        modeAdapter.callbacks = this;
        super.setAdapter(modeAdapter);
        // Requires the view to be attached, since getHandler is used without a null check.
        getHandler().post(new ModeListRunnable(this, 2));
    }

    public void setCenterBackgroundWidthChangeListener(CenterBackgroundWidthChangeListener centerBackgroundWidthChangeListener) {
        this.centerBackgroundWidthChangeListener = centerBackgroundWidthChangeListener;
    }

    public void setInitialMode(@NonNull ModeId modeId) {
        boolean canTouch;
        CarouselLayoutManager carouselLayoutManager = this.layoutManager;
        // Scrolling is enabled even when the list is hidden; the selection and accessibility steps
        // run only when it is visible.
        carouselLayoutManager.scrollable = true;
        this.scrollHelper.scrollable = true;
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        Optional.ofNullable(getAdapter()).map(new ModeFunction(modeId, 22)).ifPresent(new ModeSelectionConsumer(19, this, modeId));
        setContentDescription(modeId);
        ViewHelper helper = this.viewHelper;
        // Touch on the adjustment sub-layout is enabled only for the generative edit mode;
        // viewHelper must be a ViewHelperImpl.
        if (modeId == ModeId.GENERATIVE_EDIT) {
            canTouch = true;
        } else {
            canTouch = false;
        }
        AdjustmentSubLayout subLayout = ((ViewHelperImpl) helper).subLayout;
        if (subLayout != null) {
            subLayout.setCanTouch(canTouch);
        }
    }

    public void setLastTouchTime(long lastTouchTime) {
        this.lastTouchTime = lastTouchTime;
    }

    public void setNeedVI(boolean needVI) {
        this.needVI = needVI;
        // Posts only when turning the flag on and when a handler exists.
        if (needVI) {
            Optional.ofNullable(getHandler()).ifPresent(new ModeConsumer(this, 7));
        }
    }

    public void setViewHelper(ViewHelper viewHelper) {
        this.viewHelper = viewHelper;
    }
}
