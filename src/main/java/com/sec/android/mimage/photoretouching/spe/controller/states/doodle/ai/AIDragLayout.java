/*
 * Shows a bitmap the user has picked as a selection over the doodle canvas. The selection can be
 * moved, scaled and rotated, and is drawn with a frame, three corner markers and a bottom-right
 * handle; on confirmation it becomes a canvas overlay. setBitmap fits the bitmap into targetRect
 * and stores that rect in normalizedBounds as fractions of the canvas bounds, so updateVisibleRect
 * can rebuild it after a layout change. updateMatrix folds offsetX, offsetY, scale and rotation
 * into imageMatrix on each onDraw. The gesture, scale and touch listeners built in the constructor
 * receive this view, and its transform fields are public. setAIDoodleManager must run before
 * setBitmap, hide, confirmSelection or an onDraw with a bitmap, because each of them reads
 * doodleManager.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ai;

import render.RenderTask;

import touch.PageTouchListener;

import util.MathUtils;

import talkback.ScaleGestureListener;
import widgets.TalkBackExploreHelper;
import talkback.TalkBackExploreHelperAdapter;

import doodle.DoneClickListener;
import doodle.DoodleManager;
import doodle.GestureListener;
import doodle.TouchHelper;

import overlay.DoodleOverlay;
import overlay.DoodleStroke;

import doodle.DoodleBrushSettings;

import stroke.MagicStroke;

import doodleutil.DoodleUtils;

import task.LayoutRunnableAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.sec.android.mimage.photoretouching.agif.MotionPhotoActivity;
import com.sec.android.mimage.photoretouching.spe.view.customview.TalkBackHandleHelper;

import analytics.AnalyticsLogger;
import analytics.EventFeature;
import analytics.LogScreen;

import feature.FeatureFlags;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import bitmaputil.BitmapScaler;

import common.ColorResources;
import handle.CornerPosition;

import util.AccessibilityUtils;
import utils.ActivityUtils;
import util.BitmapUtils;
import util.DensityUtils;
import com.sec.android.mimage.photoretouching.R;

public class AIDragLayout extends View {

    public static final int MODE_DEFAULT = 0;
    public final TouchHelper dragHelper;
    public DoodleManager doodleManager;
    public final Paint strokePaint;
    /**
     * onDraw multiplies this by density and divides by the on-screen pixels per bitmap pixel, so
     * at 0 the backdrop rect has square corners.
     */
    private static final float DEFAULT_CORNER_RADIUS_DP = 0.0f;
    /**
     * Frame colour used whenever no edge handle is active or the image is rotated by more than one
     * degree.
     */
    private static final int DEFAULT_STROKE_COLOR = -328966;
    private static final float DEFAULT_STROKE_WEIGHT = 2.0f;
    /**
     * Edge length of the square bottom-right handle, turned into pixels with display density, e.g.
     * 24 dp at density 3 gives 72 px.
     */
    private static final float HANDLE_SIZE_DP = 24.0f;
    private static final int HIGHLIGHT_COLOR = -12800;
    /**
     * setBitmap adds this margin when it raises the padding to its minimum, and subtracts it again
     * before the height check.
     */
    private static final float OPAQUE_THRESHOLD = 0.02f;
    /**
     * widthRatio and heightRatio are offsets stored as fractions of the visible rect;
     * updateVisibleRect turns them back into offsetX and offsetY, and setBitmap with
     * resetTransform sets both to 0.
     */
    public float heightRatio;
    public float widthRatio;
    /**
     * The four handle flags only change the frame colour in onDraw; they are cleared at
     * construction and not set anywhere in this class.
     */
    public boolean bottomHandleActive;
    /**
     * The four crop values are half-extents of the frame measured from the bitmap centre, as
     * fractions of half the bitmap size; 1 means the frame reaches the bitmap edge. setBitmap
     * keeps left equal to right and top equal to bottom.
     */
    public float cropBottom;
    public float cropLeft;
    public float cropRight;
    public final Paint fillPaint;
    public boolean leftHandleActive;
    public float cropTop;
    /**
     * The handle and corner bitmaps are null until the first onDraw with a selected image loads
     * them; they are kept from then on.
     */
    public Bitmap handleIconBitmap;
    /**
     * Owned by this view: setBitmap recycles the previous bitmap before storing the new one.
     */
    public Bitmap selectedImage;
    public boolean rightHandleActive;
    public Bitmap handleBackgroundBitmap;
    public Bitmap cornerBitmap;
    public boolean topHandleActive;
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleGestureDetector;
    /**
     * Rotation in degrees about the image centre, used by updateMatrix, by the straightness check
     * in onDraw and by confirmSelection.
     */
    public float rotation;
    /**
     * Uniform user zoom, applied after the bitmap is stretched to the offset targetRect.
     */
    public float scale;
    public float scaleP;
    /**
     * targetRect stored as fractions of the canvas bounds (0 = left or top edge, 1 = right or
     * bottom edge), written by updateNormalizedRect.
     */
    public final RectF normalizedBounds;
    /**
     * Screen bounds of the whole bitmap after imageMatrix; onDraw refreshes it on each draw.
     */
    public final RectF mappedImageRect;
    /**
     * View-space rect the bitmap is fitted into before offset, scale and rotation; hide and
     * confirmSelection replace it with an empty rect.
     */
    public RectF targetRect;
    /**
     * Backdrop rect in bitmap pixel coordinates, built from the crop fractions each draw.
     */
    public final RectF fillRect;
    /**
     * Scratch rect that onDraw reuses for the bottom-right handle and then for each corner marker.
     */
    public final RectF handleRect;
    /**
     * Screen area minus system insets and the sidebar; onDraw clips all drawing to it.
     */
    public final RectF visibleBounds;
    /**
     * Maps bitmap pixels to view coordinates; rebuilt by updateMatrix and also read by
     * confirmSelection.
     */
    public final Matrix imageMatrix;
    /**
     * offsetX and offsetY are the drag translation in pixels, added to targetRect before the
     * matrix is built.
     */
    public float offsetX;
    public float offsetY;
    public final Rect handleBackgroundSrcRect;
    public final Rect handleIconSrcRect;
    public final Rect cornerSrcRect;
    public float unusedScaleK;
    public float unusedScaleL;
    public float unusedScaleM;
    public float unusedScaleN;
    public float unusedScaleO;
    public boolean unusedFlagP;
    public float unusedScaleQ;
    public float unusedScaleR;
    public float unusedScaleS;
    public float unusedScaleT;
    /**
     * Looked up from the activity the first time setVisibility runs without it.
     */
    public ViewGroup cornerPointContainer;
    public ImageView doneButton;
    /**
     * Null until setStickerTalkBackHandler is called; onDraw then publishes corner bounds to it.
     */
    public TalkBackHandleHelper talkBackHelper;

    public AIDragLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.targetRect = new RectF();
        this.normalizedBounds = new RectF();
        this.scale = 1.0f;
        this.rotation = 0.0f;
        this.imageMatrix = new Matrix();
        this.unusedFlagP = false;
        this.topHandleActive = false;
        this.rightHandleActive = false;
        this.bottomHandleActive = false;
        this.leftHandleActive = false;
        // Starting all crop values at 1 makes the frame cover the whole bitmap until setBitmap
        // with adjustPadding narrows it.
        this.cropLeft = 1.0f;
        this.cropTop = 1.0f;
        this.cropRight = 1.0f;
        this.cropBottom = 1.0f;
        this.handleRect = new RectF();
        this.visibleBounds = new RectF();
        this.doneButton = null;

        GestureListener gestureListener = new GestureListener(0, this);
        ScaleGestureListener scaleListener = new ScaleGestureListener(1, this);
        PageTouchListener touchListener = new PageTouchListener(this, 1);

        this.fillRect = new RectF();
        this.handleBackgroundSrcRect = new Rect();
        this.handleIconSrcRect = new Rect();
        this.cornerSrcRect = new Rect();
        this.mappedImageRect = new RectF();

        gestureDetector = new GestureDetector(context, gestureListener);
        scaleGestureDetector = new ScaleGestureDetector(context, scaleListener);
        dragHelper = new TouchHelper(this);

        // Touch events reach the PageTouchListener; the two detectors are public fields it can
        // read.
        setOnTouchListener(touchListener);
        strokePaint = new Paint();
        strokePaint.setColor(DEFAULT_STROKE_COLOR);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Paint for the translucent-or-coloured backdrop rect drawn under the bitmap in onDraw.
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(-1306846437);
    }

    /**
     * Rasterises the drawable at its intrinsic size into a new ARGB_8888 bitmap. A drawable that
     * reports no intrinsic size (-1) makes createBitmap throw, so resId must name one that has a
     * size.
     */
    public static Bitmap loadDrawableBitmap(Resources resources, int resId) {
        Drawable drawable = resources.getDrawable(resId);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Acts only when the container exists and is already visible. For VISIBLE it clears the
     * bottom-right TalkBack point to an empty rect and hides each child except the done button;
     * any other value leaves everything as is.
     */
    private void setCornerPointViewVisibility(int visibility) {
        View view = this.cornerPointContainer;
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        TalkBackHandleHelper handleHelper = this.talkBackHelper;
        if (handleHelper != null && visibility == View.VISIBLE) {
            handleHelper.setPointBounds(CornerPosition.BOTTOM_RIGHT, new RectF());
        }
        for (int i = 0; i < this.cornerPointContainer.getChildCount(); i++) {
            View child = this.cornerPointContainer.getChildAt(i);
            if (child != this.doneButton && visibility == View.VISIBLE) {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The accessibility description is set on each call, while the tooltip and content description
     * are cleared to null unless visibility is VISIBLE. Each call also installs a fresh
     * DoneClickListener, and any non-VISIBLE value hides the button with GONE.
     */
    private void setTalkbackDoneButton(int visibility) {
        ImageView imageView = this.doneButton;
        if (imageView == null) {
            return;
        }
        AccessibilityUtils.setButtonDescription(imageView, getContext().getString(R.string.aidrag_layout_string_02c9));
        this.doneButton.setTooltipText(visibility == View.VISIBLE ? getContext().getString(R.string.aidrag_layout_string_02c9) : null);
        this.doneButton.setContentDescription(visibility == View.VISIBLE ? getContext().getString(R.string.aidrag_layout_string_02c9) : null);
        this.doneButton.setClickable(true);
        this.doneButton.setOnClickListener(new DoneClickListener(this));
        this.doneButton.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the selection without committing it: shows the activity view again, drops the fitted
     * rect and lets the main layout show its magic strokes. Through the setVisibility override
     * this also hides the corner-point container and done button.
     */
    public final void hide() {
        setVisibility(View.INVISIBLE);
        ((Activity) getContext()).findViewById(R.id.aidrag_layout_id_00b1).setVisibility(View.VISIBLE);
        this.targetRect = new RectF();
        AIMainLayout aiMainLayout = this.doodleManager.mainLayout;
        aiMainLayout.scaleBNext = true;
        aiMainLayout.setMagicStrokeVisibility(true);
    }

    /**
     * Does nothing when no bitmap is selected.
     */
    public final void confirmSelection() {
        if (this.selectedImage != null) {
            AnalyticsLogger.logEvent(LogScreen.SCREEN_DECORATION, EventFeature.SPE_MAGIC_PEN_DOODLE_FINAL_SELECTED_IMAGE_DONE_BUTTON_EVENT_ID);
            setVisibility(View.INVISIBLE);
            AIMainLayout aiMainLayout = this.doodleManager.mainLayout;
            ArrayList<MagicStroke> activeStrokes = aiMainLayout.magicStrokes;
            // Each magic stroke is removed under the brush settings lock, both from the active
            // list and, if present, from the manager's stroke map.
            if (activeStrokes != null) {
                DoodleBrushSettings aiDoodleBrushSettings = (DoodleBrushSettings) aiMainLayout.doodleManager.brushSettings;
                synchronized (aiDoodleBrushSettings.lock) {
                    Iterator<MagicStroke> iterator = activeStrokes.iterator();
                    while (iterator.hasNext()) {
                        MagicStroke curStroke = iterator.next();
                        aiDoodleBrushSettings.activeStrokes.remove(curStroke);
                        DoodleManager manager = aiDoodleBrushSettings.doodleManager;
                        if (manager != null) {
                            ConcurrentHashMap map = manager.strokeMap;
                            if (map.containsKey(curStroke)) {
                                map.remove(curStroke);
                                Handler handler = manager.handler;
                                // Clearing messages 1 and 2 before sending 2 leaves a single
                                // message 2 queued however many strokes are removed. The flag
                                // passed to updateState is true only when the state is 8 and the
                                // manager is not busy.
                                handler.removeMessages(2);
                                handler.removeMessages(1);
                                handler.sendEmptyMessage(2);
                                manager.updateState(((DoodleBrushSettings) manager.brushSettings).getState() == 8 && !manager.isBusy());
                            }
                        }
                    }
                    // One render request after all removals, still inside the lock.
                    aiDoodleBrushSettings.renderView.requestRender();
                }
                aiMainLayout.setMagicStrokeVisibility(true);
                // Alpha 0 with the strokes visible, followed by a redraw of the main layout.
                aiMainLayout.strokeAlpha = 0;
                aiMainLayout.postInvalidate();
            }
            Matrix matrix = new Matrix();
            // Rotating about the bitmap centre with a matrix makes createBitmap size the result to
            // the rotated bounding box; for example, a 200x100 bitmap at 90 degrees becomes
            // 100x200.
            matrix.postRotate(this.rotation, this.selectedImage.getWidth() / 2.0f, this.selectedImage.getHeight() / 2.0f);
            Bitmap rotatedBitmap = Bitmap.createBitmap(this.selectedImage, 0, 0, this.selectedImage.getWidth(), this.selectedImage.getHeight(), matrix, false);
            Bitmap finalBitmap = rotatedBitmap;
            RectF finalRect = new RectF(0.0f, 0.0f, this.selectedImage.getWidth(), this.selectedImage.getHeight());
            // imageMatrix includes rotation, so this gives the axis-aligned screen box of the
            // rotated image, which matches the rotated bitmap's shape.
            this.imageMatrix.mapRect(finalRect);
            RectF screenRect = new RectF(finalRect);
            RectF canvasRect = new RectF(this.doodleManager.brushSettings.getCanvasBounds());
            Matrix screenMatrix = this.doodleManager.brushSettings.getScreenMatrix();
            RectF normalizedRect = new RectF();
            // The canvas bounds are moved into screen space with the screen matrix. If the two
            // rects do not overlap, intersect leaves screenRect unchanged and no crop happens.
            screenMatrix.mapRect(normalizedRect, canvasRect);
            screenRect.intersect(normalizedRect);
            if (!screenRect.equals(finalRect)) {
                // The visible part is expressed as fractions of finalRect and then applied to the
                // rotated bitmap. For example, finalRect from 100 to 300 and screenRect.left 150
                // give left 0.25, so a 400 px wide bitmap is cut from x 100. The int casts
                // truncate.
                float left = (screenRect.left - finalRect.left) / finalRect.width();
                float top = (screenRect.top - finalRect.top) / finalRect.height();
                float right = (screenRect.right - finalRect.left) / finalRect.width();
                float bottom = (screenRect.bottom - finalRect.top) / finalRect.height();
                float newLeft = Math.max(left, 0.0f);
                float newTop = Math.max(top, 0.0f);
                float newRight = Math.min(right, 1.0f);
                float newBottom = Math.min(bottom, 1.0f);
                int x = (int) (rotatedBitmap.getWidth() * newLeft);
                int y = (int) (rotatedBitmap.getHeight() * newTop);
                int width = (int) (rotatedBitmap.getWidth() * (newRight - newLeft));
                int height = (int) (rotatedBitmap.getHeight() * (newBottom - newTop));
                Bitmap croppedBitmap = Bitmap.createBitmap(rotatedBitmap, x, y, width, height);
                // The full rotated copy is recycled once the cropped copy exists, and the overlay
                // is placed at the clipped screen rect.
                rotatedBitmap.recycle();
                finalBitmap = croppedBitmap;
                finalRect = screenRect;
            }
            DoodleBrushSettings aiDoodleBrushSettings2 = (DoodleBrushSettings) this.doodleManager.brushSettings;
            if (aiDoodleBrushSettings2.doodleManager != null) {
                // A doodle in state 8 is committed before the overlay is set.
                if (aiDoodleBrushSettings2.stateMachine.getState() == 8) {
                    aiDoodleBrushSettings2.commitDoodle(false, false);
                }
                RectF displayRect = new RectF(finalRect);
                // finalRect is in screen space; the display matrix converts it into the space the
                // overlay expects.
                aiDoodleBrushSettings2.getDisplayMatrix().mapRect(displayRect);
                // The overlay registered under type 7 receives the bitmap; if none is found the
                // bitmap is not placed.
                DoodleOverlay aiDoodleOverlay = (DoodleOverlay) aiDoodleBrushSettings2.findOverlay(7);
                if (aiDoodleOverlay != null) {
                    aiDoodleOverlay.setOverlay(finalBitmap, displayRect, aiDoodleBrushSettings2.overlayFlag, false);
                }
                Vector<DoodleStroke> vector = aiDoodleBrushSettings2.activeStrokes;
                // Expects at least one active stroke; an empty vector throws here.
                DoodleStroke doodleStroke = vector.get(vector.size() - 1);
                long startTime = SystemClock.uptimeMillis();
                // Wait up to 3.5 s for the last stroke's render task to finish.
                synchronized (aiDoodleBrushSettings2.waitLock) {
                    while (true) {
                        RenderTask renderTask = doodleStroke.renderTask;
                        // A null render task does not end the wait, so the loop runs until the
                        // 3500 ms limit. An interrupt is printed and polling continues every 100
                        // ms.
                        if (renderTask != null && renderTask.finished || SystemClock.uptimeMillis() - startTime >= 3500L) {
                            break;
                        }
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Handler handler2 = aiDoodleBrushSettings2.doodleManager.handler;
                handler2.removeMessages(2);
                handler2.removeMessages(1);
                handler2.sendEmptyMessage(2);
            }
            // The counter drops by the number of magic strokes minus one, e.g. 5 with 3 strokes
            // gives 3, and is stored only while strokeCountLocked is false. BitmapScaler is
            // updated the same way from its own base without that check.
            int newCount = FeatureFlags.magicStrokeCount - (this.doodleManager.mainLayout.getMagicStrokes().size() - 1);
            if (!FeatureFlags.strokeCountLocked) {
                FeatureFlags.magicStrokeCount = newCount;
            }
            BitmapScaler.setStrokeCount(BitmapScaler.strokeCountBase - (this.doodleManager.mainLayout.getMagicStrokes().size() - 1));
            // The old rect object is zeroed before a new empty one replaces it.
            this.targetRect.set(0.0f, 0.0f, 0.0f, 0.0f);
            ((Activity) getContext()).findViewById(R.id.aidrag_layout_id_00b1).setVisibility(View.VISIBLE);
            this.targetRect = new RectF();
            DoodleManager manager2 = this.doodleManager;
            // As in hide, the main layout is flagged and a single message 2 is queued after
            // clearing 1 and 2.
            manager2.mainLayout.scaleBNext = true;
            Handler handler3 = manager2.handler;
            handler3.removeMessages(2);
            handler3.removeMessages(1);
            handler3.sendEmptyMessage(2);
        }
    }

    /**
     * Rebuilds targetRect from normalizedBounds against the current canvas bounds and scales the
     * drag offset by widthRatio and heightRatio, e.g. a 1000 px wide rect and widthRatio 0.1 give
     * offsetX 100. Does nothing until doodleManager is set.
     */
    public final void updateVisibleRect() {
        if (this.doodleManager != null) {
            Log.i("AIDragLayout", "onConfigurationChanged: width: " + FeatureFlags.getScreenWidth(getContext()) + " - height: " + FeatureFlags.getScreenHeight(getContext()));
            RectF visibleRect = this.doodleManager.brushSettings.getVisibleRect();
            Log.i("AIDragLayout", "onConfigurationChanged: visibleRect: " + visibleRect);
            RectF canvasRect = this.doodleManager.brushSettings.getCanvasBounds();
            // Each edge is mapped from its stored fraction using the canvas rect and its left or
            // top origin; updateNormalizedRect writes those fractions.
            this.targetRect.set(
                com.samsung.android.sdk.scs.ai.language.service.a_2.scaleWidth(canvasRect, this.normalizedBounds.left, canvasRect.left),
                com.samsung.android.sdk.scs.ai.language.service.a_2.scaleHeight(canvasRect, this.normalizedBounds.top, canvasRect.top),
                com.samsung.android.sdk.scs.ai.language.service.a_2.scaleWidth(canvasRect, this.normalizedBounds.right, canvasRect.left),
                com.samsung.android.sdk.scs.ai.language.service.a_2.scaleHeight(canvasRect, this.normalizedBounds.bottom, canvasRect.top)
            );
            this.offsetX = visibleRect.width() * this.widthRatio;
            this.offsetY = visibleRect.height() * this.heightRatio;
            invalidate();
        }
    }

    /**
     * Requires doodleManager, since updateNormalizedRect reads it. updateVisibleRect runs first
     * against the previous normalized bounds, and the view is made visible before the new bitmap
     * is stored.
     */
    public final void setBitmap(Bitmap bitmap, RectF boundingRect, boolean resetTransform, boolean adjustPadding) {
        updateVisibleRect();
        setVisibility(View.VISIBLE);
        Bitmap oldBitmap = this.selectedImage;
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            this.selectedImage.recycle();
        }
        this.selectedImage = bitmap;
        if (adjustPadding) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = this.selectedImage.getHeight();
            Rect boundingBox = BitmapUtils.getContentBounds(this.selectedImage);
            // Horizontal check: half of 3% of the bounding width must reach minPadPx. For example,
            // a width of 200 gives 3 px; if minPadPx is 24 then padding becomes max(0.05, 24/100)
            // + 0.02 = 0.26, otherwise padding stays 0.05.
            float widthPadding = boundingRect.width() * 0.030000001f / 2.0f;
            float minPadPx = ColorResources.dpToPx(8);
            float padding = 0.05f;
            if (widthPadding < minPadPx) {
                float minPaddingWidth = Math.max(padding, minPadPx / (boundingRect.width() / 2.0f)) + OPAQUE_THRESHOLD;
                padding = minPaddingWidth;
            }
            float adjustedPadding = padding - OPAQUE_THRESHOLD;
            // Vertical check on the padding without the added margin. For example, 0.24 of a
            // height of 300 halved is 36; that is not below 24, so padding is unchanged.
            if (((adjustedPadding * boundingRect.height()) / 2.0f) < minPadPx) {
                float minPaddingHeight = Math.max(padding, minPadPx / (boundingRect.height() / 2.0f)) + OPAQUE_THRESHOLD;
                padding = minPaddingHeight;
            }
            // cropLeft becomes the farther of the left and right content edges, measured from the
            // centre as a fraction of half the width. For example, width 400 with content from 50
            // to 330 gives max(150/200, 130/200) = 0.75. int division halves odd sizes down.
            float leftOpaqueRatio = (bitmapWidth / 2) - boundingBox.left;
            float rightOpaqueRatio = (boundingBox.right - (bitmapWidth / 2)) / (bitmapWidth / 2.0f);
            this.cropLeft = Math.max(leftOpaqueRatio / (bitmapWidth / 2.0f), rightOpaqueRatio);
            float topOpaqueRatio = (bitmapHeight / 2) - boundingBox.top;
            float bottomOpaqueRatio = (boundingBox.bottom - (bitmapHeight / 2)) / (bitmapHeight / 2.0f);
            this.cropTop = Math.max(topOpaqueRatio / (bitmapHeight / 2.0f), bottomOpaqueRatio);
            // Padding is added and capped at 1, and the same value is used for both sides, so the
            // frame stays symmetric about the bitmap centre.
            float xOffset = Math.min(1.0f, padding + this.cropLeft);
            this.cropLeft = xOffset;
            this.cropRight = xOffset;
            float yOffset = Math.min(1.0f, padding + this.cropTop);
            this.cropTop = yOffset;
            this.cropBottom = yOffset;
        }
        float imgWidth = bitmap.getWidth();
        float imgHeight = bitmap.getHeight();
        RectF srcRect = new RectF(0.0f, 0.0f, imgWidth, imgHeight);
        RectF targetRect = new RectF(boundingRect);
        // The larger ratio makes the scaled bitmap cover boundingRect while centred on it. For
        // example, 100x50 into 200x200 scales by max(2, 4) = 4, giving 400x200 that overhangs
        // horizontally.
        float scale = Math.max(targetRect.width() / srcRect.width(), targetRect.height() / srcRect.height());
        this.targetRect = new RectF(
            boundingRect.centerX() - ((srcRect.width() * scale) / 2.0f),
            boundingRect.centerY() - ((srcRect.height() * scale) / 2.0f),
            boundingRect.centerX() + ((srcRect.width() * scale) / 2.0f),
            boundingRect.centerY() + ((srcRect.height() * scale) / 2.0f)
        );
        // Without resetTransform, the previous drag, zoom and rotation carry over to the new
        // bitmap.
        if (resetTransform) {
            this.offsetX = 0.0f;
            this.offsetY = 0.0f;
            this.widthRatio = 0.0f;
            this.heightRatio = 0.0f;
            this.scale = 1.0f;
            this.rotation = 0.0f;
        }
        updateNormalizedRect();
        invalidate();
    }

    /**
     * Requires selectedImage. The order is: centre the bitmap on the origin, stretch it to the
     * offset rect, zoom, rotate about the centre, then move to the rect centre. For example, a
     * 100x50 bitmap with a 400x200 rect centred at (300,250) and scale 1.5 maps pixel (0,0) to
     * -50,-25, then -200,-100, then -300,-150, and finally (0,100).
     */
    public final void updateMatrix() {
        RectF displayRect = new RectF(this.targetRect);
        displayRect.offset(this.offsetX, this.offsetY);
        Matrix matrix = this.imageMatrix;
        matrix.reset();
        matrix.postTranslate((-this.selectedImage.getWidth()) / 2.0f, (-this.selectedImage.getHeight()) / 2.0f);
        matrix.postScale(displayRect.width() / this.selectedImage.getWidth(), displayRect.height() / this.selectedImage.getHeight());
        float scale = this.scale;
        matrix.postScale(scale, scale);
        matrix.postRotate(this.rotation);
        matrix.postTranslate(displayRect.centerX(), displayRect.centerY());
    }

    public final void updateNormalizedRect() {
        // Despite the variable name, these are the canvas bounds. For example, left 100 and width
        // 1000 with target left 350 store 0.25.
        RectF visibleRect = this.doodleManager.brushSettings.getCanvasBounds();
        this.normalizedBounds.set((this.targetRect.left - visibleRect.left) / visibleRect.width(),
                        (this.targetRect.top - visibleRect.top) / visibleRect.height(),
                        (this.targetRect.right - visibleRect.left) / visibleRect.width(),
                        (this.targetRect.bottom - visibleRect.top) / visibleRect.height());
    }

    public float getScale() {
        return this.scale;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape only, an adapter runnable with code 25 is posted to run after 200 ms;
        // portrait changes post nothing.
        if (DoodleUtils.isLandscape(getContext())) {
            postDelayed(new LayoutRunnableAdapter(this, 25), 200L);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Nothing is drawn until a bitmap is set.
        if (this.selectedImage != null) {
            if (this.handleBackgroundBitmap == null) {
                Resources resources = getResources();
                getResources().getColor(R.color.aidrag_layout_color_06f5);
                this.handleBackgroundBitmap = loadDrawableBitmap(resources, R.drawable.move_handle_bitmap_0a34);
            }
            if (this.handleIconBitmap == null) {
                this.handleIconBitmap = loadDrawableBitmap(getResources(), R.drawable.move_handle_bitmap_0a34);
            }
            if (this.cornerBitmap == null) {
                Resources resources = getResources();
                getResources().getColor(R.color.aidrag_layout_color_06f5);
                this.cornerBitmap = loadDrawableBitmap(resources, R.drawable.corner_handle_bitmap_0da0);
            }
            // By use, insets holds left, top, right and bottom at indices 0 to 3.
            int[] insets = FeatureFlags.getInsets(getContext());
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            Uri contentUri = ActivityUtils.contentUri;
            // The sidebar dimension depends on whether the host is MotionPhotoActivity.
            int sidebarWidth = getResources().getDimensionPixelSize(getContext() instanceof MotionPhotoActivity ? R.dimen.sidebar_width_02f5 : R.dimen.sidebar_width_0ee7);
            this.visibleBounds.top = insets[1];
            // On a phone outside split view, the sidebar is taken from the left in RTL and from
            // the right otherwise, e.g. width 1080 with a 200 px sidebar and no insets gives right
            // 880. On tablets or in split view it is taken from the bottom.
            if (!DensityUtils.isTabletMode(getContext()) && !FeatureFlags.isSplitView(getContext())) {
                this.visibleBounds.bottom = screenHeight - insets[3];
                if (DensityUtils.isRtlLayout(getContext())) {
                    this.visibleBounds.left = sidebarWidth + insets[0];
                    this.visibleBounds.right = screenWidth - insets[2];
                } else {
                    this.visibleBounds.left = insets[0];
                    this.visibleBounds.right = (screenWidth - sidebarWidth) - insets[2];
                }
            } else {
                this.visibleBounds.left = insets[0];
                this.visibleBounds.right = screenWidth - insets[2];
                this.visibleBounds.bottom = (screenHeight - sidebarWidth) - insets[3];
            }
            // Rebuilding the matrix on each draw makes any change to offset, scale or rotation
            // show on the next invalidate.
            updateMatrix();
            this.mappedImageRect.set(0.0f, 0.0f, this.selectedImage.getWidth(), this.selectedImage.getHeight());
            this.imageMatrix.mapRect(this.mappedImageRect);
            // The clip is applied before save, so it also covers the bitmap, frame and handles
            // drawn after restore.
            canvas.clipRect(this.visibleBounds);
            canvas.save();
            // setMatrix replaces the canvas matrix, so fillRect is drawn in bitmap pixel
            // coordinates and ends up rotated with the image.
            canvas.setMatrix(this.imageMatrix);
            // Radius converted to bitmap pixels by dividing by on-screen pixels per bitmap pixel
            // times zoom.
            float cornerRadius = (DEFAULT_CORNER_RADIUS_DP * getResources().getDisplayMetrics().density) / ((this.targetRect.width() / this.selectedImage.getWidth()) * this.scale);
            this.fillRect.set(
                MathUtils.startEdge(this.cropLeft, this.selectedImage.getWidth(), 2.0f, this.selectedImage.getWidth() / 2.0f),
                MathUtils.startEdge(this.cropTop, this.selectedImage.getHeight(), 2.0f, this.selectedImage.getHeight() / 2.0f),
                MathUtils.endEdge(this.cropRight, this.selectedImage.getWidth(), 2.0f, this.selectedImage.getWidth() / 2.0f),
                MathUtils.endEdge(this.cropBottom, this.selectedImage.getHeight(), 2.0f, this.selectedImage.getHeight() / 2.0f)
            );
            canvas.drawRoundRect(this.fillRect, cornerRadius, cornerRadius, this.fillPaint);
            canvas.restore();
            canvas.drawBitmap(this.selectedImage, this.imageMatrix, null);
            float handleWidth = HANDLE_SIZE_DP * getResources().getDisplayMetrics().density;
            float cornerPointSize = 16.0f * getResources().getDisplayMetrics().density;
            // x,y pairs for the top-left, top-right, bottom-right and bottom-left frame corners in
            // bitmap coordinates, built from the same crop edges as fillRect.
            float[] handlePoints = new float[]{
                MathUtils.startEdge(this.cropLeft, this.selectedImage.getWidth(), 2.0f, this.selectedImage.getWidth() / 2.0f),
                MathUtils.startEdge(this.cropTop, this.selectedImage.getHeight(), 2.0f, this.selectedImage.getHeight() / 2.0f),
                MathUtils.endEdge(this.cropRight, this.selectedImage.getWidth(), 2.0f, this.selectedImage.getWidth() / 2.0f),
                MathUtils.startEdge(this.cropTop, this.selectedImage.getHeight(), 2.0f, this.selectedImage.getHeight() / 2.0f),
                MathUtils.endEdge(this.cropRight, this.selectedImage.getWidth(), 2.0f, this.selectedImage.getWidth() / 2.0f),
                MathUtils.endEdge(this.cropBottom, this.selectedImage.getHeight(), 2.0f, this.selectedImage.getHeight() / 2.0f),
                MathUtils.startEdge(this.cropLeft, this.selectedImage.getWidth(), 2.0f, this.selectedImage.getWidth() / 2.0f),
                MathUtils.endEdge(this.cropBottom, this.selectedImage.getHeight(), 2.0f, this.selectedImage.getHeight() / 2.0f)
            };
            // Highlight the frame only while a handle is active and the image is not rotated.
            boolean isStraight = Math.abs(this.rotation) <= 1.0f;
            if (isStraight && (this.rightHandleActive || this.topHandleActive || this.bottomHandleActive || this.leftHandleActive)) {
                this.strokePaint.setColor(HIGHLIGHT_COLOR);
            } else {
                this.strokePaint.setColor(DEFAULT_STROKE_COLOR);
            }
            // Mapped into view space, so the frame lines and markers follow rotation and zoom.
            this.imageMatrix.mapPoints(handlePoints);
            // Frame width is 2 dp in pixels.
            this.strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density * DEFAULT_STROKE_WEIGHT);
            canvas.drawLine(handlePoints[0], handlePoints[1], handlePoints[2], handlePoints[3], this.strokePaint);
            canvas.drawLine(handlePoints[2], handlePoints[3], handlePoints[4], handlePoints[5], this.strokePaint);
            canvas.drawLine(handlePoints[4], handlePoints[5], handlePoints[6], handlePoints[7], this.strokePaint);
            canvas.drawLine(handlePoints[6], handlePoints[7], handlePoints[0], handlePoints[1], this.strokePaint);
            // The handle box is an unrotated square centred on the bottom-right corner.
            this.handleRect.set(
                handlePoints[4] - (handleWidth / 2.0f),
                handlePoints[5] - (handleWidth / 2.0f),
                handlePoints[4] + (handleWidth / 2.0f),
                handlePoints[5] + (handleWidth / 2.0f)
            );
            this.handleBackgroundSrcRect.set(0, 0, this.handleBackgroundBitmap.getWidth(), this.handleBackgroundBitmap.getHeight());
            this.handleIconSrcRect.set(0, 0, this.handleIconBitmap.getWidth(), this.handleIconBitmap.getHeight());
            canvas.drawBitmap(this.handleBackgroundBitmap, this.handleBackgroundSrcRect, this.handleRect, null);
            canvas.drawBitmap(this.handleIconBitmap, this.handleIconSrcRect, this.handleRect, null);
            canvas.save();
            float pivotX = this.handleRect.centerX();
            float pivotY = this.handleRect.centerY();
            this.handleRect.offset(-pivotX, -pivotY);
            canvas.translate(pivotX, pivotY);
            canvas.rotate(this.rotation);
            canvas.restore();
            // The three remaining corners each get an unrotated 16 dp marker.
            this.cornerSrcRect.set(0, 0, this.cornerBitmap.getWidth(), this.cornerBitmap.getHeight());
            this.handleRect.set(
                handlePoints[0] - (cornerPointSize / 2.0f),
                handlePoints[1] - (cornerPointSize / 2.0f),
                handlePoints[0] + (cornerPointSize / 2.0f),
                handlePoints[1] + (cornerPointSize / 2.0f)
            );
            canvas.drawBitmap(this.cornerBitmap, this.cornerSrcRect, this.handleRect, null);
            this.handleRect.set(
                handlePoints[2] - (cornerPointSize / 2.0f),
                handlePoints[3] - (cornerPointSize / 2.0f),
                handlePoints[2] + (cornerPointSize / 2.0f),
                handlePoints[3] + (cornerPointSize / 2.0f)
            );
            canvas.drawBitmap(this.cornerBitmap, this.cornerSrcRect, this.handleRect, null);
            this.handleRect.set(
                handlePoints[6] - (cornerPointSize / 2.0f),
                handlePoints[7] - (cornerPointSize / 2.0f),
                handlePoints[6] + (cornerPointSize / 2.0f),
                handlePoints[7] + (cornerPointSize / 2.0f)
            );
            canvas.drawBitmap(this.cornerBitmap, this.cornerSrcRect, this.handleRect, null);
            // TalkBack bounds and the done button position are only updated while the render
            // surface exists and a helper is set.
            if (this.doodleManager.brushSettings.renderState.surface.isDestroyed() || this.talkBackHelper == null) {
                return;
            }
            RectF topLeftBounds = new RectF(
                handlePoints[0] - (cornerPointSize / 2.0f),
                handlePoints[1] - (cornerPointSize / 2.0f),
                handlePoints[0] + (cornerPointSize / 2.0f),
                handlePoints[1] + (cornerPointSize / 2.0f)
            );
            RectF topRightBounds = new RectF(
                handlePoints[2] - (cornerPointSize / 2.0f),
                handlePoints[3] - (cornerPointSize / 2.0f),
                handlePoints[2] + (cornerPointSize / 2.0f),
                handlePoints[3] + (cornerPointSize / 2.0f)
            );
            // Same box as the drawn handle; it positions the done button over the handle and is
            // not passed to TalkBack.
            RectF bottomRightBounds = new RectF(
                handlePoints[4] - (handleWidth / 2.0f),
                handlePoints[5] - (handleWidth / 2.0f),
                handlePoints[4] + (handleWidth / 2.0f),
                handlePoints[5] + (handleWidth / 2.0f)
            );
            RectF bottomLeftBounds = new RectF(
                handlePoints[6] - (cornerPointSize / 2.0f),
                handlePoints[7] - (cornerPointSize / 2.0f),
                handlePoints[6] + (cornerPointSize / 2.0f),
                handlePoints[7] + (cornerPointSize / 2.0f)
            );
            this.talkBackHelper.setPointBounds(CornerPosition.TOP_LEFT, topLeftBounds);
            this.talkBackHelper.setPointBounds(CornerPosition.TOP_RIGHT, topRightBounds);
            if (this.doneButton != null) {
                // The done button must sit in a RelativeLayout for this cast. Its margins and size
                // are truncated to whole pixels.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.doneButton.getLayoutParams();
                layoutParams.leftMargin = (int) bottomRightBounds.left;
                layoutParams.topMargin = (int) bottomRightBounds.top;
                layoutParams.width = (int) bottomRightBounds.width();
                layoutParams.height = (int) bottomRightBounds.height();
                this.doneButton.setLayoutParams(layoutParams);
            }
            this.talkBackHelper.setPointBounds(CornerPosition.BOTTOM_LEFT, bottomLeftBounds);
        }
    }

    /**
     * Must be called before setBitmap, hide, confirmSelection or a draw with an image.
     */
    public void setAIDoodleManager(DoodleManager aiDoodleManager) {
        this.doodleManager = aiDoodleManager;
    }

    /**
     * The helper must be non-null; it is wrapped in an explore adapter, which setVisibility checks
     * for later.
     */
    public void setStickerTalkBackHandler(TalkBackHandleHelper talkBackHandleHelper) {
        this.talkBackHelper = talkBackHandleHelper;
        this.talkBackHelper.setTalkBackExploreTouchHelper(new TalkBackExploreHelperAdapter(this.talkBackHelper));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (this.doneButton == null || this.cornerPointContainer == null) {
            if (this.cornerPointContainer == null) {
                this.cornerPointContainer = (ViewGroup) ((Activity) getContext()).findViewById(R.id.corner_point_container_034c);
            }
            if (this.doneButton == null) {
                this.doneButton = (ImageView) this.cornerPointContainer.findViewById(R.id.done_button_0258);
                TalkBackHandleHelper handleHelper = this.talkBackHelper;
                if (handleHelper != null) {
                    TalkBackExploreHelper exploreHelper = handleHelper.exploreTouchHelper;
                    if (exploreHelper.host != null) {
                        exploreHelper.refresh();
                    }
                }
            }
        }
        // The done button is configured before the container is shown or hidden.
        setTalkbackDoneButton(visibility);
        boolean isVisible = visibility == View.VISIBLE;
        ViewGroup container = this.cornerPointContainer;
        if (container != null) {
            container.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            TalkBackHandleHelper handleHelper = this.talkBackHelper;
            if (handleHelper != null && handleHelper.getExploreTouchHelper() instanceof TalkBackExploreHelperAdapter) {
                this.talkBackHelper.setShowedCornerPoint(isVisible);
            }
            this.doneButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            // Children other than the done button and the excluded id are flipped opposite to this
            // view: hidden while it is visible, shown otherwise.
            for (int i = 0; i < this.cornerPointContainer.getChildCount(); i++) {
                View child = this.cornerPointContainer.getChildAt(i);
                if (child != this.doneButton && child.getId() != R.id.aidrag_layout_id_03d2) {
                    child.setVisibility(isVisible ? View.GONE : View.VISIBLE);
                }
            }
        }
        // INVISIBLE is passed on as GONE; the helper only acts once the container is visible.
        setCornerPointViewVisibility(visibility == View.INVISIBLE ? View.GONE : visibility);
    }
}
