/*
 * A timeline panel for editing animated GIFs, with a scrollable strip of thumbnails, frame
 * counters, a grid sub-menu and a trim view that replaces the grid while trimming. Nearly every
 * action goes through scrollListener, cast to AnimationListener, which holds the trim bar, seek
 * controller, playback controller and item lists that this panel reads and rewrites. The trim
 * button switches between grid and trim modes; leaving trim mode calls applyTrimRange, which
 * narrows the play list and visible items to the chosen range. Adapter positions are offset by one
 * from frame indices because position 0 is a leading spacer. The layout methods recompute margins
 * and sizes from portrait, multi-window, large-display and edge-to-edge checks, and are meant to
 * be re-run when those conditions change.
 */
package com.sec.android.mimage.photoretouching.agif.ui;

import callback.HeaderEntryWriter;

import screen.ScreenUtils;

import control.AnimationListener;
import control.ImageItems;
import control.PlaybackController;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.a_2;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.mimage.photoretouching.R;

import range.UpdateCallbackF;

import seek.SeekController;

import timeline.ThumbnailItem;
import timeline.ThumbnailView;
import timeline.TimelineAdapter;
import timeline.TimelineDragCallback;
import timeline.TimelineSetupTask;
import timeline.TrimButtonClickListener;

import analytics.AnalyticsLogger;
import analytics.EventFeature;
import analytics.LogScreen;

import device.FeatureFlags;

import java.util.ArrayList;

import utils.AccessibilityUtils;
import utils.ActivityUtils;
import utils.CompatUtils;
import utils.DensityUtils;

public class AgifTimelinePortrait extends FrameLayout {
    /**
     * Marks the state with no trim applied; it is not read inside this class.
     */
    public static final int NO_TRIM_STATE = 0;
    public final RecyclerView timelineRecycler;
    /**
     * seekToItem scrolls through this manager, so it has to be assigned before the first seek,
     * because nothing in this class sets it.
     */
    public LinearLayoutManager layoutManager;
    public final LinearLayout gridItemSubMenu;
    public final View gridDivider;
    /**
     * Stored as HeaderEntryWriter but cast to AnimationListener at every use, so whatever is set
     * here must be an AnimationListener or those casts throw.
     */
    public HeaderEntryWriter scrollListener;
    public TimelineAdapter adapterTimeline;
    public final TextView counterText, trimCounterText, totalCounterText;
    public final FrameLayout trimView;
    public final ImageButton menuButtonCenter, menuButtonLeft, menuButtonRight;
    public final LinearLayout viewCounterLayout;
    public final ImageView bottomButton;
    public TextView counterTextAlt;
    /**
     * Zero-based frame index, which is the adapter position minus one; -1 means no frame has been
     * chosen yet.
     */
    public int currentIndex = -1;
    public View timelineBar;
    public ImageView trimButton;
    /**
     * trimMode drives the trim button's icon and what the listener is told; trimActive records
     * that the user opened trim view, so onTimelineItemClick can bring it back when the strip
     * becomes visible again.
     */
    public boolean trimMode = false;
    public boolean trimActive = false;
    /**
     * Bound to the main looper, and cleared to null in onDetachedFromWindow, so any use after
     * detach finds null.
     */
    public Handler handler = new Handler(getContext().getMainLooper());
    public boolean pendingUpdate = false;
    /**
     * Pixel offset passed to scrollToPositionWithOffset, so the sought item lands at the same
     * place on every seek.
     */
    public int scrollOffset;
    public LinearLayout timelineContainer;

    /**
     * Inflates the layout, looks up the child views, and queues TimelineSetupTask with post so it
     * runs after construction finishes. scrollListener and trimButton are still null here, so the
     * closing setTrimMode(false) only clears the flag.
     */
    public AgifTimelinePortrait(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.zoom_grid_timeline_viewversion, this);
        gridItemSubMenu = findViewById(R.id.grid_item_sub_menu);
        menuButtonLeft = findViewById(R.id.agif_grid_menu_left_button);
        menuButtonRight = findViewById(R.id.agif_grid_menu_right_button);
        menuButtonCenter = findViewById(R.id.agif_grid_menu_center_button);
        viewCounterLayout = findViewById(R.id.agif_counter_layout);
        counterText = findViewById(R.id.agif_counter_text);
        trimCounterText = findViewById(R.id.agif_trim_counter_text);
        totalCounterText = findViewById(R.id.agif_total_counter_text);
        // This counter comes from the activity, not from this view's own tree, and may be null if
        // the activity has not inflated it yet; setTextCounter looks it up again in that case.
        counterTextAlt = ((Activity) getContext()).findViewById(R.id.agif_count_text);
        timelineBar = findViewById(R.id.zoom_abs_layout);
        trimView = findViewById(R.id.agif_trim_view);
        gridDivider = findViewById(R.id.agif_grid_divider);
        timelineRecycler = findViewById(R.id.agif_timeline_recycler_view);
        timelineRecycler.setFocusable(true);
        // The three menu buttons are all placed after the same view id in accessibility traversal
        // order.
        menuButtonLeft.setAccessibilityTraversalAfter(2131297595);
        menuButtonCenter.setAccessibilityTraversalAfter(2131297595);
        menuButtonRight.setAccessibilityTraversalAfter(2131297595);
        bottomButton = findViewById(R.id.agif_bottom_button);
        post(new TimelineSetupTask(this, 0));
        setTrimMode(false);
    }

    /**
     * Does nothing while the strip is scrolling or settling. Otherwise it cancels any trim-bar
     * selection, then uses the timeline bar's visibility as the mode switch: visible means grid
     * mode, so it enters trim mode; hidden means trim mode, so it returns to the grid and commits
     * the range.
     */
    public static void onTrimButtonClick(AgifTimelinePortrait self) {
        if (self.timelineRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            ((AnimationListener) self.scrollListener).trimBar.cancelSelection();
            // Resets the bar's alpha after the selection is cancelled, the same way
            // consumeBackPress does.
            self.timelineBar.setAlpha(1.0f);
            if (self.timelineBar.getVisibility() == View.VISIBLE) {
                Log.i("AgifTimelinePortrait", "onclick trim icon");
                AnalyticsLogger.log(LogScreen.SCREEN_AGIF, EventFeature.FEATURE_AGIF_TRIM_SELECT);
                String contentDescription = ActivityUtils.getString(self.getContext(), R.string.auto_trim) +
                        ", " +
                        ActivityUtils.getString(self.getContext(), R.string.composer_drawer_off);
                // Announces the button's label joined with a second string for accessibility
                // services.
                CompatUtils.announce(self.getContext(), contentDescription);
                ((AnimationListener) self.scrollListener).seekController.setHidden(false);
                // Sets trimActive before setTrimMode so the listener and a later
                // onTimelineItemClick both see the trim state.
                self.trimActive = true;
                self.setTrimMode(true);
                self.setVisibilityGridLayout(View.GONE);
                self.trimView.setVisibility(View.VISIBLE);
                self.setDescriptionFroTrimBtn(true);
            } else {
                Log.i("AgifTimelinePortrait", "onclick back to timeline");
                self.trimActive = false;
                self.setVisibilityGridLayout(View.VISIBLE);
                AnalyticsLogger.log(LogScreen.SCREEN_AGIF, EventFeature.FEATURE_AGIF_BACK_TO_TIMELINE_SELECT);
                String contentDescription = ActivityUtils.getString(self.getContext(), R.string.auto_back_to_timeline) +
                        ", " +
                        ActivityUtils.getString(self.getContext(), R.string.composer_drawer_off);
                CompatUtils.announce(self.getContext(), contentDescription);
                self.trimView.setVisibility(View.GONE);
                ((AnimationListener) self.scrollListener).seekController.seekBar.setActive(false);
                self.applyTrimRange();
                self.setTrimMode(false);
            }
        }
    }

    /**
     * Stores the flag, tells the listener when one is set, and swaps the trim button icon; leaving
     * trim mode also clears any rotation on the button. updateTrimButton repeats the icon step
     * after relayout.
     */
    private void setTrimMode(boolean mode) {
        trimMode = mode;
        if (scrollListener != null) {
            ((AnimationListener) scrollListener).onTrimModeChanged(trimMode);
        }
        if (trimButton != null) {
            if (trimMode) {
                trimButton.setImageResource(R.drawable.selector_agif_back_to_timeline_btn);
            } else {
                trimButton.setImageResource(R.drawable.selector_agif_auto_trim_btn);
                trimButton.setRotation(0f);
            }
        }
    }

    /**
     * Shows or hides the grid-mode pieces (timeline bar, divider, counter and sub-menu) together,
     * so grid and trim view are never shown partly.
     */
    private void setVisibilityGridLayout(int visibility) {
        timelineBar.setVisibility(visibility);
        gridDivider.setVisibility(visibility);
        // setViewCounterVisible picks the portrait or landscape counter; it does not simply set
        // one view.
        setViewCounterVisible(visibility);
        gridItemSubMenu.setVisibility(visibility);
    }

    /**
     * Hides the whole panel's content: seek controller, counters, strip, timeline bar, trim view
     * and sub-menu. If trim mode was on, the pending range is still committed, so hiding never
     * throws away a trim.
     */
    public final void hideTrimAndGrid() {
        ((AnimationListener) scrollListener).seekController.setHidden(true);
        setViewCounterVisible(View.INVISIBLE);
        timelineRecycler.setVisibility(View.INVISIBLE);
        timelineBar.setVisibility(View.INVISIBLE);
        if (trimView != null) {
            trimView.setVisibility(View.GONE);
        }
        ((AnimationListener) scrollListener).seekController.seekBar.setActive(false);
        gridDivider.setVisibility(View.GONE);
        if (gridItemSubMenu != null) {
            gridItemSubMenu.setVisibility(View.INVISIBLE);
        }
        if (trimMode) {
            applyTrimRange();
        }
    }

    /**
     * Returns true when the back press was used: either an active trim-bar selection was
     * cancelled, or the strip is still scrolling. It returns false only when the strip is idle and
     * nothing was being selected.
     */
    public final boolean consumeBackPress() {
        if (((AnimationListener) scrollListener).trimBar.isSelecting) {
            ((AnimationListener) scrollListener).trimBar.cancelSelection();
            timelineBar.setAlpha(1.0f);
            return true;
        }
        return timelineRecycler.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Commits the trim bar's start and end to the listener, clamps the current frame into that
     * range, and then rebuilds both the playback list and the visible thumbnail list from it. The
     * start or end values are written back to the trim bar at the end, so any clamping shows in
     * the bar.
     */
    public final void applyTrimRange() {
        AnimationListener listener = (AnimationListener) scrollListener;
        listener.startIndex = listener.trimBar.getStartIndex();
        listener.endIndex = listener.trimBar.getEndIndex();
        // Two clamps keep the current frame inside the range. For example, with a range of 3..7, a
        // current frame of 1 becomes 3 and a current frame of 9 becomes 7.
        if (listener.trimBar.getCurrentIndex() < listener.startIndex) {
            listener.trimBar.setCurrentIndex(listener.startIndex);
        }
        if (listener.trimBar.getCurrentIndex() > listener.endIndex) {
            listener.trimBar.setCurrentIndex(listener.endIndex);
        }
        a_2.logValue(new StringBuilder("trim ").append(listener.startIndex).append(" "), listener.endIndex,
                "PEDIT_AgifButtonControlManage");
        // End must stay below allItems.size() because both copy loops below call get(i) up to
        // endIndex. For example, with 10 items and endIndex 12, endIndex becomes 9, and a current
        // frame of 11 is moved to 9.
        if (listener.endIndex >= listener.allItems.size()) {
            listener.endIndex = listener.allItems.size() - 1;
            if (listener.trimBar.getCurrentIndex() > listener.endIndex) {
                listener.trimBar.setCurrentIndex(listener.endIndex);
            }
        }
        PlaybackController controller = listener.playbackController;
        if (controller != null) {
            int start = listener.startIndex;
            int end = listener.endIndex;
            AnalyticsLogger.log(LogScreen.SCREEN_AGIF, EventFeature.FEATURE_AGIF_REMOVE_IMAGE);
            // Restrict the play list to the trimmed range
            ImageItems items = controller.imageItems;
            ((ArrayList) items.playList).clear();
            ArrayList playItems = new ArrayList<>();
            for (int i = start; i <= end; i++) {
                playItems.add(((ArrayList) items.allImages).get(i));
            }
            ((ArrayList) items.playList).addAll(playItems);
            // startOffset keeps the first played frame's index within the full list, so play
            // positions can be mapped back.
            items.startOffset = start;
            Log.d("PEDIT_ImageListAdapter",
                    androidx.appsearch.app.a_2.labelledPair(start, end, " Play Mode Size   ", " ", " ")
                            .append(((ArrayList) items.playList).size()).toString());
            // Play state is recomputed only after the list changes, and then the view is
            // refreshed, the total counter set to the new list size, the playback view reset and
            // the thumbnails updated, in that order.
            controller.playState = controller.computePlayState();
            controller.refresh();
            AnimationListener buttonControl = controller.buttonControl;
            if (buttonControl != null) {
                int size = ((ArrayList) controller.imageItems.playList).size();
                buttonControl.timeline.setTotalCounter(size);
            }
            controller.playbackView.reset();
            controller.thumbnailAdapter.update();
        }
        // The visible items are rebuilt from the same clamped start and end, so the strip shows
        // the same frames that play.
        listener.visibleItems.clear();
        ArrayList newList = new ArrayList<>();
        for (int i = listener.startIndex; i <= listener.endIndex; i++) {
            newList.add(listener.allItems.get(i));
        }
        listener.visibleItems.addAll(newList);
        listener.timelineAdapter.notifyDataSetChanged();
        // The seek controller is given the full item list, not just the trimmed one.
        listener.seekController.updateItems(listener.allItems);
        listener.trimBar.setStartIndex(listener.startIndex);
        listener.trimBar.setEndIndex(listener.endIndex);
        Log.d("onAttachedToWindow", getCurrentIndex() + " " + timelineRecycler.getAdapter().getItemCount());
        setDescriptionFroTrimBtn(false);
    }

    /**
     * Scrolls the strip to an adapter position, moves the seek bar to match, and updates the
     * counter. The seek position is a linear map, step * index + base, that sends the trim start
     * to the bounds' start and the trim end to the bounds' end. Which map is used depends on the
     * seek controller's index mode and the playback mode.
     */
    public final void seekToItem(int position) {
        layoutManager.scrollToPositionWithOffset(position, scrollOffset);
        // Position 0 is the leading spacer, so frame index is position minus one.
        int index = position - 1;
        AnimationListener listener = (AnimationListener) scrollListener;
        float step;
        float base;
        SeekController seekController;
        if (!listener.seekController.indexMode && listener.playbackController.mode != 0x50000) {
            // Time based mapping between trim range and seek bar
            if (listener.trimBar.getEndTrim() - listener.trimBar.getStartTrim() >= 1000) {
                SeekController timeSeek = listener.seekController;
                step = (timeSeek.bounds.getTimeEnd() - timeSeek.bounds.timeStart)
                        / (listener.trimBar.getEndTrim() / 1000 - listener.trimBar.getStartTrim() / 1000);
                base = listener.seekController.bounds.timeStart - listener.trimBar.getStartTrim() / 1000 * step;
                seekController = listener.seekController;
                seekController.seekBar.setSeekPos(seekController.positionToSeek((int) (step * index + base)));
            }
        } else if (listener.trimBar.getEndIndex() != listener.trimBar.getStartIndex()) {
            // Index based mapping between trim range and seek bar
            UpdateCallbackF bounds = listener.seekController.bounds;
            step = (bounds.indexEnd - bounds.indexStart)
                    / (listener.trimBar.getEndIndex() - listener.trimBar.getStartIndex());
            base = listener.seekController.bounds.indexStart - listener.trimBar.getStartIndex() * step;
            seekController = listener.seekController;
            seekController.seekBar.setSeekPos(seekController.positionToSeek((int) (step * index + base)));
        }
        // Always updates the counter, even when neither map moves the seek bar.
        setTextCounter(position);
    }

    /**
     * Puts a spoken label like "name, 3 of 8" on the thumbnail at the position. The total leaves
     * out two adapter positions. If that item is not laid out yet, the position is stored in the
     * adapter's pendingFocusPosition instead.
     */
    public final void updateItemLabel(int position, boolean isFocused) {
        if (timelineRecycler != null) {
            View itemView = timelineRecycler.getLayoutManager().findViewByPosition(position);
            if (itemView != null) {
                ThumbnailItem thumb = (ThumbnailView) itemView;
                thumb.updateLabel(thumb.getFileName() + ", " + position + " of " + (adapterTimeline.getItemCount() - 2), isFocused);
            } else {
                ((AnimationListener) scrollListener).timelineAdapter.pendingFocusPosition = position;
            }
        }
    }

    /**
     * Turns off hover popups on all three menu buttons by setting the popup type to 0.
     */
    public final void disableHoverPopups() {
        menuButtonLeft.semSetHoverPopupType(0);
        menuButtonCenter.semSetHoverPopupType(0);
        menuButtonRight.semSetHoverPopupType(0);
    }

    /**
     * Returns the frame index under the screen's horizontal centre, or -1 if none is there.
     * Display width is used in portrait and window width otherwise. Each child's span is widened
     * by the thumbnail margin on both sides, so the gaps between thumbnails also count, and the
     * first matching child wins. For example, with the centre at 540, a child spanning 500..620
     * and a margin of 8 matches because 492 ≤ 540 ≤ 628.
     */
    public int getBCenter() {
        int screenCenterOffset = FeatureFlags.getDisplayWidth(getContext()) / 2;
        if (!ScreenUtils.isPortrait(getContext())) {
            screenCenterOffset = AccessibilityUtils.getWindowWidth(getContext()) / 2;
        }
        for (int i = 0; i < timelineRecycler.getChildCount(); i++) {
            View child = timelineRecycler.getChildAt(i);
            if (child.getLeft() - getThumbnailMargin() <= screenCenterOffset &&
                    child.getRight() + getThumbnailMargin() >= screenCenterOffset) {
                // The first adapter position is a leading spacer
                return timelineRecycler.getChildAdapterPosition(child) - 1;
            }
        }
        return -1;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public LinearLayout getGridItemSubMenuLayout() {
        return gridItemSubMenu;
    }

    /**
     * Left inset that centres a thumbnail in the strip: half of the width minus the recycler gap,
     * less one image margin. For example, with width 1080, gap 200 and margin 10, it gives 430.
     * Landscape uses window width, and the gap shrinks to the no-gap size unless in multi-window
     * or on a large display.
     */
    public int getMarginLeft() {
        int marginOffset = (FeatureFlags.getDisplayWidth(getContext()) -
                getResources().getDimensionPixelOffset(R.dimen.agif_recycler_gap)) / 2 -
                getResources().getDimensionPixelOffset(R.dimen.zoom_timeline_image_margin);
        if (!ScreenUtils.isPortrait(getContext())) {
            marginOffset = (AccessibilityUtils.getWindowWidth(getContext()) -
                    ((!((Activity) getContext()).isInMultiWindowMode() && !DensityUtils.isLargeDisplay(getContext()))
                            ? getResources().getDimensionPixelSize(R.dimen.agif_recycler_gap_without)
                            : getResources().getDimensionPixelOffset(R.dimen.agif_recycler_gap))) / 2 -
                    getResources().getDimensionPixelOffset(R.dimen.zoom_timeline_image_margin);
        }
        return marginOffset;
    }

    public int getThumbnailMargin() {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.zoom_timeline_image_margin);
    }

    /**
     * Uses the same centre test as getBCenter but returns the child view itself, or null when
     * nothing covers the centre.
     */
    public View getViewCenter() {
        int screenCenterOffset = FeatureFlags.getDisplayWidth(getContext()) / 2;
        if (!ScreenUtils.isPortrait(getContext())) {
            screenCenterOffset = AccessibilityUtils.getWindowWidth(getContext()) / 2;
        }
        for (int i = 0; i < timelineRecycler.getChildCount(); i++) {
            View child = timelineRecycler.getChildAt(i);
            if (child.getLeft() - getThumbnailMargin() <= screenCenterOffset &&
                    child.getRight() + getThumbnailMargin() >= screenCenterOffset) {
                return child;
            }
        }
        return null;
    }

    /**
     * The strip's width is the window width in landscape and the display width in portrait,
     * matching the centre tests above.
     */
    public int getWidthRecycleView() {
        if (!ScreenUtils.isPortrait(getContext())) {
            return AccessibilityUtils.getWindowWidth(getContext());
        }
        return FeatureFlags.getDisplayWidth(getContext());
    }

    /**
     * Shows the trim view and turns trim mode on, or only hides the trim view; hiding leaves
     * trimMode unchanged. The listener is then told trim mode is on if the flag is set or the
     * playback mode is 0x50000, and the trim view's bottom margin follows that same mode check.
     */
    public final void updateTrimView(boolean mode) {
        if (trimView != null) {
            if (mode) {
                trimView.setVisibility(View.VISIBLE);
                setTrimMode(true);
            } else {
                trimView.setVisibility(View.GONE);
            }
        }
        AnimationListener listener = (AnimationListener) scrollListener;
        listener.onTrimModeChanged(listener.playbackController.mode == 0x50000 || trimMode);
        updateTrimBottomMargin(((AnimationListener) scrollListener).playbackController.mode == 0x50000);
    }

    /**
     * Acts only while the strip is hidden, showing it again and restoring either grid or trim
     * mode. If trim view was open, trimActive is still true, so the trim layout comes back instead
     * of the grid.
     */
    public final void onTimelineItemClick(int position) {
        if (timelineRecycler.getVisibility() != View.VISIBLE) {
            timelineRecycler.setVisibility(View.VISIBLE);
            if (trimView != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) trimView.getLayoutParams();
                // The trim view keeps a bottom margin only in portrait.
                params.bottomMargin = ScreenUtils.isPortrait(getContext()) ? getResources().getDimensionPixelSize(R.dimen.agif_timeline_view_bottom_margin) : 0;
                trimView.setLayoutParams(params);
            }
            if (!trimActive) {
                setVisibilityGridLayout(View.VISIBLE);
                currentIndex = position;
                setTrimMode(false);
                ((AnimationListener) scrollListener).currentIndex = currentIndex;
                // currentIndex + 1 turns the frame index back into an adapter position. seekToItem
                // already sets the counter, so the next line writes the same value again.
                seekToItem(currentIndex + 1);
                setTextCounter(currentIndex + 1);
                if (trimView != null) {
                    trimView.setVisibility(View.GONE);
                }
            } else if (trimView != null) {
                ((AnimationListener) scrollListener).seekController.setHidden(false);
                trimActive = true;
                setTrimMode(true);
                setVisibilityGridLayout(View.GONE);
                trimView.setVisibility(View.VISIBLE);
                setDescriptionFroTrimBtn(true);
            }
        }
    }

    /**
     * Sizes the counter area as the timeline height minus a vertical text offset. The offset
     * depends on whether the view is in landscape outside multi-window. The start margin differs
     * for tablets and is zero for edge-to-edge. All three counters get the same pixel text size.
     */
    public final void updateTextSize() {
        int size = getResources().getDimensionPixelSize(
                (!ScreenUtils.isPortrait(getContext()) && !((Activity) getContext()).isInMultiWindowMode())
                        ? R.dimen.agif_counter_text_y_without_no_split_window_mode
                        : R.dimen.agif_counter_text_y_without_split_window_mode);
        int margin = getResources().getDimensionPixelSize(FeatureFlags.isTablet(getContext()) ? R.dimen.agif_total_counter_margin_levitation : R.dimen.agif_total_counter_margin_no_levitation);
        if (FeatureFlags.isEdgeToEdge(getContext())) {
            margin = 0;
        }
        int totalHeight = getResources().getDimensionPixelSize(R.dimen.zoom_timeline_view_height);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewCounterLayout.getLayoutParams();
        params.height = totalHeight - size;
        params.setMarginStart(margin);
        totalCounterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.agif_bottom_position_grid_text_size));
        counterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.agif_bottom_position_grid_text_size));
        trimCounterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.agif_bottom_position_grid_text_size));
    }

    /**
     * Gives the grid divider the timeline's height and a bottom margin picked by multi-window
     * first, then orientation.
     */
    public final void updateSeekBarLayout() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) gridDivider.getLayoutParams();
        params.height = getContext().getResources().getDimensionPixelSize(R.dimen.zoom_timeline_view_height);
        if (((Activity) getContext()).isInMultiWindowMode()) {
            params.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.agif_grid_seekbar_bottom_margin_multiwindow);
        } else if (ScreenUtils.isPortrait(getContext())) {
            params.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.agif_grid_seekbar_bottom_margin_landscape);
        } else {
            params.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.agif_grid_seekbar_bottom_margin);
        }
        gridDivider.setLayoutParams(params);
    }

    /**
     * Makes the timeline bar full width with no side margins and a fixed background drawable.
     */
    public final void resetTimelineBackground() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) timelineBar.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.setMarginEnd(0);
        params.setMarginStart(0);
        timelineBar.setLayoutParams(params);
        timelineBar.setBackground(getResources().getDrawable(R.drawable.agif_grid_timeline_bg_doodle_land, getContext().getTheme()));
    }

    /**
     * Sets the trim view's bottom margin. When trim is visible, the base margin is lowered by a
     * trim-mode decrement. Multi-window that is not freeform overrides both cases with its own
     * margin less a different decrement, so that check has to stay last.
     */
    public final void updateTrimBottomMargin(boolean trimVisible) {
        LinearLayout.LayoutParams params;
        if (trimView == null) return;
        params = (LinearLayout.LayoutParams) trimView.getLayoutParams();
        if (trimVisible) {
            params.bottomMargin = ((ScreenUtils.isPortrait(getContext()) || ((Activity) getContext()).isInMultiWindowMode())
                    ? getResources().getDimensionPixelSize(R.dimen.agif_timeline_view_bottom_margin_trim)
                    : getResources().getDimensionPixelSize(R.dimen.agif_timeline_view_bottom_margin))
                    - getResources().getDimensionPixelOffset(R.dimen.agif_trim_view_bottom_margin_decrement_trim_mode);
        } else {
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.agif_timeline_view_bottom_margin);
        }
        if (((Activity) getContext()).isInMultiWindowMode() && !FeatureFlags.isFreeform(getContext())) {
            params.bottomMargin =
                    getResources().getDimensionPixelSize(R.dimen.agif_timeline_view_bottom_margin_trim_multiwindow) -
                            getResources().getDimensionPixelOffset(R.dimen.agif_trim_view_bottom_margin_decrement);
        }
        trimView.setLayoutParams(params);
    }

    /**
     * Recomputes the container's and this view's size and margins for the current orientation,
     * window mode and display size, then reapplies recycler padding. Portrait lets the container
     * wrap its content. Landscape uses a fixed height picked by multi-window, except on large
     * displays where it also wraps.
     */
    public final void updateLayoutParams() {
        timelineContainer = findViewById(R.id.timeline_container);
        ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) timelineContainer.getLayoutParams();
        ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int sideMargin = 0;
        if (ScreenUtils.isPortrait(getContext())) {
            containerParams.setMarginStart(0);
            containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            int heightValue = getResources().getDimensionPixelSize(
                    ((Activity) getContext()).isInMultiWindowMode() ? 2131165455 : 2131165454);
            ActivityUtils.checkWindowMode(getContext());
            containerParams.height = !DensityUtils.isLargeDisplay(getContext())
                    ? heightValue
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
            containerParams.setMarginStart(0);
        }
        // The container always spans the strip width used by the centre calculations.
        containerParams.width = getWidthRecycleView();
        // Margins are reset to zero before the branches below, so each branch starts from a clean
        // state and only sets what it needs.
        viewParams.setMarginStart(0);
        viewParams.bottomMargin = 0;
        viewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        timelineContainer.setLayoutParams(containerParams);
        viewParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // An expanded trim bar widens this view: full width in portrait, and window width in
        // multi-window landscape.
        if (((AnimationListener) scrollListener).trimBar.isExpanded) {
            if (ScreenUtils.isPortrait(getContext())) {
                viewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (((Activity) getContext()).isInMultiWindowMode()) {
                viewParams.setMarginStart(0);
                viewParams.width = AccessibilityUtils.getWindowWidth(getContext());
            }
        }
        // Portrait adds equal side margins only for edge-to-edge. Bottom margin is the trim-mode
        // decrement.
        if (ScreenUtils.isPortrait(getContext())) {
            if (FeatureFlags.isEdgeToEdge(getContext())) {
                sideMargin = getResources().getDimensionPixelOffset(R.dimen.agif_editing_container_margin_stream);
            }
            viewParams.setMarginStart(sideMargin);
            viewParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.agif_trim_view_bottom_margin_decrement_trim_mode);
            viewParams.setMarginEnd(sideMargin);
        } else {
            viewParams.setMarginStart(0);
            viewParams.setMarginEnd(((Activity) getContext()).isInMultiWindowMode() ?
                    getResources().getDimensionPixelOffset(R.dimen.zoom_timelineview_end_margin) :
                    getResources().getDimensionPixelOffset(R.dimen.agif_editing_container_margin_offset));
            viewParams.bottomMargin = ((Activity) getContext()).isInMultiWindowMode() ?
                    getResources().getDimensionPixelOffset(R.dimen.agif_trim_view_bottom_margin_decrement) : 0;
            // On a large display outside multi-window, the landscape margins are replaced; an
            // expanded trim bar then drops the start margin and keeps only the container offset at
            // the end.
            if (DensityUtils.isLargeDisplay(getContext()) && !((Activity) getContext()).isInMultiWindowMode()) {
                viewParams.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.zoom_timeline_view_end_icon_margin));
                int widthOffset = getResources().getDimensionPixelOffset(R.dimen.agif_editing_container_margin_offset) + getResources().getDimensionPixelOffset(R.dimen.zoom_timeline_view_end_icon_margin);
                viewParams.setMarginEnd(widthOffset - getResources().getDimensionPixelOffset(R.dimen.zoom_timelineview_end_margin));
                if (((AnimationListener) scrollListener).trimBar.isExpanded) {
                    viewParams.setMarginStart(0);
                    viewParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.agif_editing_container_margin_offset));
                }
                viewParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.agif_timeline_item_margin_bottom);
            }
        }
        setLayoutParams(viewParams);
        updateRecyclerPadding();
    }

    /**
     * Sets only the recycler's end padding, using the no-gap size only in single-window landscape
     * on a display that is not large.
     */
    public final void updateRecyclerPadding() {
        CompatUtils.applyPaddingRes(
                getContext(),
                timelineRecycler,
                0,
                (!ScreenUtils.isPortrait(getContext()) && !((Activity) getContext()).isInMultiWindowMode()
                        && !DensityUtils.isLargeDisplay(getContext()))
                        ? R.dimen.agif_recycler_gap_without
                        : R.dimen.agif_recycler_gap);
    }

    /**
     * The trim button belongs to the activity layout, so it is looked up here rather than in the
     * constructor. It is only looked up and wired when this view has a trim view, and then sized
     * and positioned.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (trimView != null) {
            trimButton = ((Activity) getContext()).findViewById(R.id.timeline_trim_button);
            trimButton.setOnClickListener(new TrimButtonClickListener(this, 0));
        }
        updateTrimButton();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler = null;
    }

    /**
     * Start and end padding come from the same condition, so the bottom button stays symmetric.
     */
    public final void updateBottomButton() {
        Context context = getContext();
        int startPadding = (!ScreenUtils.isPortrait(getContext()) && !((Activity) getContext()).isInMultiWindowMode()
                && !DensityUtils.isLargeDisplay(getContext()))
                ? R.dimen.agif_recycler_gap_without
                : R.dimen.agif_recycler_gap;
        int endPadding = (!ScreenUtils.isPortrait(getContext()) && !((Activity) getContext()).isInMultiWindowMode()
                && !DensityUtils.isLargeDisplay(getContext()))
                ? R.dimen.agif_recycler_gap_without
                : R.dimen.agif_recycler_gap;
        CompatUtils.applyPaddingRes(context, bottomButton, startPadding, endPadding);
        bottomButton.setBackground(getResources().getDrawable(R.drawable.agif_create_preview_selector, getContext().getTheme()));
    }

    /**
     * Sizes the trim button as a square and positions it for the layout case. Portrait and
     * multi-window align it to the end; large landscape displays align it to the end with a margin
     * derived from the container offsets; other landscape cases remove end alignment and place it
     * by a start margin equal to the container offset less the button size.
     */
    public final void updateTrimButton() {
        if (trimButton == null) return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) trimButton.getLayoutParams();
        int trimButtonSize = getResources().getDimensionPixelSize(R.dimen.agif_trim_button_size);
        params.width = trimButtonSize;
        params.height = trimButtonSize;
        trimButton.setLayoutParams(params);
        if (ScreenUtils.isPortrait(getContext())) {
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            int marginEnd = getResources().getDimensionPixelOffset(2131165469);
            if (FeatureFlags.isEdgeToEdge(getContext())) {
                marginEnd += getResources().getDimensionPixelOffset(R.dimen.agif_editing_container_margin_stream);
            }
            params.setMarginStart(0);
            // On tablets or in multi-window, this replaces the portrait end margin computed above,
            // edge-to-edge addition included.
            if (FeatureFlags.isTablet(getContext()) || ((Activity) getContext()).isInMultiWindowMode()) {
                marginEnd = getResources().getDimensionPixelOffset(R.dimen.agif_trim_button_margin_stream);
            }
            params.setMarginEnd(marginEnd);
            params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.agif_recycler_gap)
                    + getResources().getDimensionPixelSize(2131165366)
                    + getContext().getResources().getDimensionPixelOffset(R.dimen.agif_trim_button_margin_bottom_offset)
                    + getContext().getResources().getDimensionPixelOffset(R.dimen.agif_trim_view_bottom_margin_decrement_trim_mode);
        } else {
            if (((Activity) getContext()).isInMultiWindowMode()) {
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.agif_trim_button_margin_multiwindow));
                params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.agif_trim_button_margin_bottom_stream);
            } else if (DensityUtils.isLargeDisplay(getContext())) {
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                int marginEnd = getResources().getDimensionPixelOffset(R.dimen.agif_editing_container_margin_offset);
                marginEnd += getResources().getDimensionPixelOffset(R.dimen.zoom_timeline_view_end_icon_margin);
                marginEnd -= getResources().getDimensionPixelOffset(R.dimen.zoom_timelineview_end_margin);
                params.setMarginEnd(marginEnd - trimButtonSize - getResources().getDimensionPixelOffset(R.dimen.agif_trim_button_margin_bottom_foldable));
                params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.agif_trim_button_margin_bottom_foldable_view);
            } else {
                params.removeRule(RelativeLayout.ALIGN_PARENT_END);
                Context context = getContext();
                params.setMarginStart(com.samsung.android.sdk.scs.ai.language.service.a_2.layoutDimension(context,
                        R.dimen.agif_editing_container_margin_offset, FeatureFlags.getLayoutMode(context))
                        - context.getResources().getDimensionPixelSize(R.dimen.agif_trim_button_size));
                params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.agif_trim_button_margin_bottom);
            }
        }
        // Layout params are applied again here because they changed after the first call above.
        // The icon is then set to match trimMode, just as setTrimMode does.
        trimButton.setLayoutParams(params);
        if (trimButton != null) {
            if (trimMode) {
                trimButton.setImageResource(R.drawable.selector_agif_back_to_timeline_btn);
            } else {
                trimButton.setImageResource(R.drawable.selector_agif_auto_trim_btn);
                trimButton.setRotation(0f);
            }
        }
    }

    /**
     * Attaches the adapter and an ItemTouchHelper whose callback holds the same adapter, so touch
     * gestures on the strip go to that adapter.
     */
    public void setAdapterTimeline(TimelineAdapter adapter) {
        this.adapterTimeline = adapter;
        timelineRecycler.setAdapter(adapterTimeline);
        TimelineDragCallback callback = new TimelineDragCallback();
        callback.adapter = adapterTimeline;
        if (timelineRecycler.getResources() != null) {
            new ItemTouchHelper(callback).attachToRecyclerView(timelineRecycler);
        }
    }

    /**
     * The tooltip and spoken description name what the button does next: trim while in grid mode,
     * and return to the timeline while in trim mode. Hover popups stay off either way.
     */
    public void setDescriptionFroTrimBtn(boolean isTrimMode) {
        if (trimButton == null) return;
        if (!isTrimMode) {
            trimButton.setTooltipText(ActivityUtils.getString(getContext(), R.string.auto_trim));
            trimButton.setContentDescription(ActivityUtils.getString(getContext(), R.string.auto_trim));
        } else {
            trimButton.setTooltipText(ActivityUtils.getString(getContext(), R.string.auto_back_to_timeline));
            trimButton.setContentDescription(ActivityUtils.getString(getContext(), R.string.auto_back_to_timeline));
        }
        trimButton.semSetHoverPopupType(0);
    }

    /**
     * Picks one of two colours by whether any item is selected, and applies it to both the local
     * counter and the activity counter, skipping whichever is null.
     */
    public void setHighLightTextCounter(boolean hasSelectedItem) {
        int counterColor = getContext().getColor(hasSelectedItem ? R.color.agif_text_counter_color_has_item : R.color.agif_text_counter_color_zero_selected);
        if (counterText != null) counterText.setTextColor(counterColor);
        if (counterTextAlt != null) counterTextAlt.setTextColor(counterColor);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
    }

    public void setScrollListener(HeaderEntryWriter listener) {
        scrollListener = listener;
    }

    /**
     * Takes an adapter position: stores position minus one as the frame index, and shows position
     * itself as the one-based frame number in both counters.
     */
    public void setTextCounter(int position) {
        currentIndex = position - 1;
        counterText.setText(AccessibilityUtils.formatNumber(Integer.valueOf(position)));
        if (counterTextAlt == null) {
            counterTextAlt = ((Activity) getContext()).findViewById(R.id.agif_count_text);
        }
        counterTextAlt.setText(AccessibilityUtils.formatNumber(Integer.valueOf(position)));
    }

    /**
     * Writes the total to this view's counter and to a second total counter in the activity
     * layout, so both layouts agree.
     */
    public void setTotalCounter(int total) {
        totalCounterText.setText(AccessibilityUtils.formatNumber(Integer.valueOf(total)));
        TextView totalCounterText = ((Activity) getContext()).findViewById(R.id.agif_total_count_text);
        totalCounterText.setText(AccessibilityUtils.formatNumber(Integer.valueOf(total)));
    }

    /**
     * Only one counter layout is used per orientation: portrait shows the local one and hides the
     * activity's, and landscape does the reverse. The given visibility goes only to the one in
     * use.
     */
    public void setViewCounterVisible(int visibility) {
        if (ScreenUtils.isPortrait(getContext())) {
            viewCounterLayout.setVisibility(visibility);
            ((Activity) getContext()).findViewById(R.id.agif_counter_layout_velocity).setVisibility(GONE);
        } else {
            ((Activity) getContext()).findViewById(R.id.agif_counter_layout_velocity).setVisibility(visibility);
            viewCounterLayout.setVisibility(GONE);
        }
    }
}
