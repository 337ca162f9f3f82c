/*
 * Edits a RAW image given by the intent extra "filepath": the image is rendered through
 * MasteringNet, and eight tone dials, a seekbar, zoom and an Original toggle drive that render.
 * onCreate calls initialize, which builds the dials, the zoom handler and the PreviewLoader, shows
 * a loading dialog and starts a "raw_edit" HandlerThread whose PresetHandler receives message 0.
 * processImage turns a message into a render: message 1 (queued by requestRender) makes a
 * preview-sized image and its histogram, and message 2 (queued by Done) makes the full-size
 * output. Statics are shared across activity instances: instance, pendingActivity, pendingBitmap
 * and configChanged. A second editor that starts while one is live waits as pendingActivity until
 * the old one's onDestroy calls its initialize.
 */
package com.sec.android.mimage.photoretouching;

import tasks.DelayedAction;
import handlers.PresetHandler;
import tasks.ScrollToPositionTask;

import listeners.GenericMotionHandler;
import listeners.KeyListener;

import util.LogUtils;
import util.ZoomAnimationListener;

import seekbar.SeekListener;

import base.BaseEditorActivity;
import util.EditorFlags;
import rawedit.ButtonAccessibilityDelegate;
import rawedit.ControlsTouchListener;
import rawedit.DiscardDialogListener;
import rawedit.EditMode;
import rawedit.LoadingDialogTask;
import rawedit.PreviewLoader;
import rawedit.RawEditBaseActivity;
import rawedit.RawEditViewListener;
import rawedit.ScrollUpdateTask;
import rawedit.ZoomTouchHandler;

import shared.SharedData;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;

import com.samsung.android.masteringnet.MasteringNetClient;
import com.samsung.android.sum.core.buffer.MediaBuffer;
import com.samsung.android.sum.core.buffer.MutableMediaBuffer;
import com.samsung.android.sum.core.types.ColorFormat;
import com.sec.android.mimage.photoretouching.spe.view.customview.RoundedSeekbar;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import actionbar.ActionbarTouchListener;

import util.AccessibilityUtils;
import utils.CompatUtils;
import videopreview.PreviewFlags;
import utils.RectUtils;
import utils.ToneItem;
import utils.ToneTitles;
import utils.UiUtils;

import analytics.AnalyticsLogger;
import analytics.EventFeature;
import analytics.LogScreen;

import feature.FeatureFlags;

import provider.ProviderContract;

import controller.RawEditViewController;

import scroll.AccessibilityScrollListener;
import scroll.ScrollListener;

/**
 * Implements its own click, scroll, seek, action-bar-touch and accessibility-scroll listeners, so
 * the views built in initialize call back into this activity rather than into separate listener
 * objects.
 */
public class RawEditActivity extends RawEditBaseActivity implements View.OnClickListener, ScrollListener, SeekListener, ActionbarTouchListener, AccessibilityScrollListener {

    /**
     * instance holds the single live editor. pendingActivity waits for it to be destroyed.
     */
    public static RawEditActivity instance;
    /**
     * A bitmap that RawEditImageView.onSizeChanged takes over as the preview the first time the
     * view is sized while it is set. That method then sets it to null. If it was never taken,
     * onDestroy recycles it.
     */
    public static Bitmap pendingBitmap;
    /**
     * Set in onDestroy from isChangingConfigurations(). The next initialize that finds it true
     * resets it, returns result 0 with "isConfigChanged" and finishes, without building the
     * editor.
     */
    public static boolean configChanged;
    public static RawEditActivity pendingActivity;

    /**
     * Looper thread named "raw_edit" that backs workHandler. onDestroy sets it to null after
     * queuing message 3.
     */
    public HandlerThread workerThread;
    /**
     * Receives empty messages from this file: 0 once from initialize, 1 from requestRender, 2 from
     * the Done buttons and 3 from onDestroy.
     */
    public PresetHandler workHandler;
    public RawEditImageView imageView;
    public Bitmap previewBitmap;
    /**
     * Serves two requests, run for the render and gethist for the histogram. Both return futures
     * that this class waits on with get().
     */
    public MasteringNetClient masteringClient;
    public ZoomTouchHandler zoomController;
    /**
     * When false, processImage ends the activity with RESULT_OK and a null SharedData.dngResult
     * instead of rendering.
     */
    public boolean inputValid;
    public RawEditViewController viewController;
    public RelativeLayout rootLayout;
    public PreviewLoader previewLoader;
    public AlertDialog discardDialog;
    /**
     * Copy of the first rotated preview, shown while the Original button is selected. onDestroy
     * recycles it.
     */
    public Bitmap originalBitmap;
    public Dialog configDialog;
    public Dialog loadingDialog;
    /**
     * initialize postpones the enter transition. The first onSizeChanged starts it and clears this
     * flag, so the transition starts once.
     */
    public boolean enterTransitionPending = true;
    /**
     * Read from EXIF by processImage and applied to each preview by applyExifRotation in
     * updatePreview.
     */
    public int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
    /**
     * Page index chosen when a scroll is released. onScrollChanged selects it once the scroll
     * settles, and -1 means no page is waiting.
     */
    public int pendingIndex = -1;
    /**
     * Set by onTouchDrag and reset by onScrollTouch on release. It decides whether a release
     * scrolls to the chosen page.
     */
    public boolean touchPending = false;
    /**
     * The defaults 4000x3000 stay in place when EXIF cannot be read. After a successful read,
     * processImage overwrites both fields with the preview size, not the file size.
     */
    public int imageWidth = 4000;
    public int imageHeight = 3000;
    /**
     * Null until the first processImage. It stays null when the EXIF read throws, so the next
     * message tries again.
     */
    public ExifInterface exif = null;
    public boolean processing = false;
    /**
     * Passed to the ZoomTouchHandler as its listener in initialize.
     */
    public final EffectModeAdapter gestureListener = new EffectModeAdapter(this);

    /**
     * Performs one render for the given message and waits on the MasteringNet future, so calling
     * it on the UI thread would stall the UI. For what == 2 it renders the full-size output. For
     * any other value it renders at preview size, updates the histogram, and updatePreview then
     * shows the result.
     */
    public static void processImage(RawEditActivity activity, Message message) {
        // A message taken up after onDestroy has nothing to render into: its views are cleared.
        if (activity.isDestroyed()) {
            return;
        }
        // Invalid input still reports RESULT_OK, but with a null SharedData.dngResult, so the
        // caller receives no image.
        if (!activity.inputValid) {
            Log.i("RawEditDebug", "Input DNG is invalid...");
            Intent intent = new Intent();
            SharedData.dngResult = null;
            activity.setResult(RESULT_OK, intent);
            activity.finish();
            return;
        }

        // A full-size render takes longer, so a LoadingDialogTask is posted to the UI thread
        // before it starts.
        if (message.what == 2) {
            activity.runOnUiThread(new LoadingDialogTask(activity, 0));
        }

        // initialize has already finished the activity when this extra is null, so a render only
        // runs with a path.
        String path = activity.getIntent().getStringExtra("filepath");

        // EXIF is parsed once per activity. Later messages reuse the stored orientation and the
        // preview size.
        if (activity.exif == null) {
            try {
                activity.exif = new ExifInterface(path);
                activity.exifOrientation = activity.exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                activity.imageWidth = activity.exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 4000);
                activity.imageHeight = activity.exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 3000);
                int width = activity.imageWidth;
                int height = activity.imageHeight;
                // Previews above 3 MP get a longer side of 2000 and an even shorter side
                int[] resizePreview;
                // Worked examples: 1600x1200 (1.92 MP) is kept as is. 6000x4000 gives
                // round(4000*2000/6000) = 1333, which is odd and becomes 1334, so the result is
                // 2000x1334. 3000x4000 gives round(3000*2000/4000) = 1500, so the result is
                // 1500x2000.
                if (width * height <= 3000000) {
                    resizePreview = new int[]{width, height};
                } else if (width > height) {
                    int round = Math.round(height * 2000.0f / width);
                    resizePreview = new int[]{2000, round % 2 == 1 ? round + 1 : round};
                } else {
                    int round = Math.round(width * 2000.0f / height);
                    resizePreview = new int[]{round % 2 == 1 ? round + 1 : round, 2000};
                }
                // From here on, imageWidth and imageHeight hold the preview size, and preview
                // renders read them below.
                activity.imageWidth = resizePreview[0];
                activity.imageHeight = resizePreview[1];
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Used for a full-size render when exif is null, so the output request still has a size.
        int outBufWidth = 4000;
        int outBufHeight = 3000;

        if (message.what == 2) {
            if (activity.exif != null) {
                int imgWidth = activity.exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 4000);
                int imgHeight = activity.exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 3000);
                int pixels = imgWidth * imgHeight;

                // Full output is limited to 32 MP, with both sides padded to a multiple of 4
                int[] resizePadPreview;
                // 33554432 is 32x1024x1024. For 8000x6000 (48,000,000 pixels): scale =
                // sqrt(33554432/48000000) ≈ 0.83609, giving 6688x5016, and both are already
                // multiples of 4. The area is 33,547,008, within the limit, so 6688x5016 is used.
                if (pixels <= 33554432) {
                    resizePadPreview = new int[]{imgWidth, imgHeight};
                } else {
                    float scale = (float) Math.sqrt((float) 33554432 / pixels);
                    int scaledWidth = (int) (imgWidth * scale);
                    int scaledHeight = (int) (scale * imgHeight);
                    // Rounds up to the next multiple of 4, for example 4001 becomes 4001 + 3 =
                    // 4004, while 4000 gets (4 - 0) % 4 = 0 added and stays 4000.
                    int paddedWidth = (4 - scaledWidth % 4) % 4 + scaledWidth;
                    int paddedHeight = (4 - scaledHeight % 4) % 4 + scaledHeight;
                    int paddedPixels = paddedWidth * paddedHeight;
                    // If padding pushed the area past the limit, each side drops by 4, which puts
                    // each side up to 4 pixels below its scaled value.
                    resizePadPreview = new int[]{paddedPixels > 33554432 ? paddedWidth - 4 : paddedWidth,
                            paddedPixels > 33554432 ? paddedHeight - 4 : paddedHeight};
                }

                outBufWidth = resizePadPreview[0];
                outBufHeight = resizePadPreview[1];
            }
        } else {
            // Preview renders use the preview size computed from EXIF, or 4000x3000 when it was
            // never read.
            outBufWidth = activity.imageWidth;
            outBufHeight = activity.imageHeight;
        }

        // The input buffer carries no pixels here. MasteringNet receives the file path and target
        // size as extras.
        MediaBuffer inbuf = MediaBuffer.imageOf(ColorFormat.RGB);
        inbuf.setExtra("mastering-target-dng", path);
        inbuf.setExtra("mastering-target-width", outBufWidth);
        inbuf.setExtra("mastering-target-height", outBufHeight);

        Log.i("RawEditDebug", "Setting Width and Height :: " + outBufWidth + "," + outBufHeight);
        // In auto mode no adjustment values are passed to MasteringNet
        if (activity.mode != EditMode.AUTO) {
            // The preset keys are indexed like pieViews: the first itemCount keys get dial values,
            // and the rest are sent as 0 so every key has a value.
            String[] keys = activity.getResources().getStringArray(R.array.rawedit_presets);
            int i = 0;
            for (; i < activity.itemCount; i++) {
                boolean adjustedValue;
                adjustedValue = activity.pieViews[i].centered;
                int progress = activity.pieViews[i].getProgress();
                // A centered dial's -100..100 position is mapped to 0..100 with integer division,
                // for example -100 gives 0, 0 gives 50 and 40 gives 70. processImage and
                // updatePreview undo this with v*2-100.
                if (adjustedValue) {
                    progress = (progress + 100) / 2;
                }
                inbuf.setExtra(keys[i], progress);
                Log.i("RawEditDebug", "MasteringNet Set Val :: " + keys[i] + " -> " + progress);
            }
            for (; i < keys.length; i++) {
                inbuf.setExtra(keys[i], 0);
            }
        } else {
            Log.i("RawEditDebug", "Setting highlight and shadow :: NONE ");
        }

        // Output buffer
        MutableMediaBuffer outbuf = MediaBuffer.mutableImageOf(ColorFormat.RGBA);

        try {
            long startTime = SystemClock.uptimeMillis();
            // Blocks until MasteringNet finishes. If getBuffer returns null, requireNonNull throws
            // NullPointerException, which the catch below does not handle, so it leaves this
            // method after the finally block runs.
            MediaBuffer mbuffer = activity.masteringClient.run(inbuf, outbuf).get().getBuffer();
            Objects.requireNonNull(mbuffer);
            // A separate ARGB_8888 copy is kept, so previewBitmap is a bitmap of its own and not
            // the buffer's data. For what == 2 this new bitmap only replaces previewBitmap,
            // because updatePreview ignores that message.
            activity.previewBitmap = mbuffer.getTypedData(Bitmap.class).copy(Bitmap.Config.ARGB_8888, false);
            Log.i("RawEditDebug", "MasteringNet time: " + (SystemClock.uptimeMillis() - startTime) + " ms");
            // The screen was destroyed during the render: its views are cleared.
            if (activity.isDestroyed()) {
                return;
            }

            try {
                // Only preview renders refresh the histogram. Its errors are logged so that
                // updatePreview still runs.
                if (message.what != 2) {
                    activity.updateHistogram(mbuffer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            activity.updatePreview(message, mbuffer);

        } catch (UnsupportedOperationException | ExecutionException | InterruptedException | CancellationException e) {
            e.printStackTrace();
        } finally {
            // After a preview render, a LoadingDialogTask with argument 1 is posted while a
            // loading dialog exists and the activity is not finishing. Because this is in finally,
            // it also happens when the render failed.
            if (message.what == 1 && activity.loadingDialog != null && !activity.isFinishing()) {
                activity.runOnUiThread(new LoadingDialogTask(activity, 1));
            }
        }
    }

    /**
     * Touch down and touch up need no action here; only drags are recorded, in onTouchDrag.
     */
    @Override
    public final void onTouchDown(MotionEvent motionEvent) {
    }

    /**
     * Fades and shifts the seekbar indicator with the handle offset. With a title height of 40 px
     * (half 20), offset 10 gives alpha 0.5, and offset 20 gives alpha 0, which is replaced by 1.0.
     * The view moves against the offset in left-to-right layouts and with it in right-to-left
     * ones.
     */
    @Override
    public final void updateHandleOffset(float offset) {
        View indicatorView = findViewById(R.id.seekbar_indicator);
        // getDimensionPixelSize returns an int, so the halving is integer division, for example 41
        // px gives 20.
        float halfTitleHeight = getResources().getDimensionPixelSize(R.dimen.mode_title_height) / 2;
        float alpha = halfTitleHeight == 0.0f ? 1.0f : 1.0f - (Math.abs(offset) * (1.0f / halfTitleHeight));
        if (alpha != 0.0f) {
            indicatorView.setAlpha(alpha);
        } else {
            indicatorView.setAlpha(1.0f);
        }
        if (CompatUtils.isRtl(this)) {
            indicatorView.setTranslationX(offset);
        } else {
            indicatorView.setTranslationX(-offset);
        }
    }

    @Override
    public final void onTouchUp() {
    }

    @Override
    public final void onTouchCancel(MotionEvent motionEvent) {
    }

    /**
     * Returns the input unchanged for a normal orientation, a null or recycled bitmap, a finishing
     * activity, or any orientation other than the three rotations. Otherwise it returns a new
     * rotated bitmap and recycles the input, so the caller must replace every reference to the
     * input, as updatePreview does with previewBitmap.
     */
    public final Bitmap applyExifRotation(int exifOrientation, Bitmap bitmap) {
        if (exifOrientation != ExifInterface.ORIENTATION_NORMAL) {
            if (bitmap != null && !bitmap.isRecycled() && !isFinishing()) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                switch (exifOrientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                    case ExifInterface.ORIENTATION_ROTATE_180:
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        long startTime = SystemClock.uptimeMillis();
                        Matrix rotateMatrix = new Matrix();
                        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                            rotateMatrix.postRotate(90);
                        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                            rotateMatrix.postRotate(180);
                        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            rotateMatrix.postRotate(270);
                        }
                        // If the input has been recycled by this point, a blank ARGB_8888 bitmap
                        // of the earlier size is returned and no rotation is done.
                        if (bitmap.isRecycled()) {
                            return Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                        }
                        // For 90 and 270 degrees the sides swap, for example 2000x1334 becomes
                        // 1334x2000. The final argument turns on bitmap filtering.
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);
                        bitmap.recycle();
                        Log.i("RawEditDebug", "Exif Rotation time: " + (SystemClock.uptimeMillis() - startTime) + " ms");
                        return rotatedBitmap;
                }
            }

        }
        return bitmap;
    }

    @Override
    public final boolean canScroll() {
        return false;
    }

    /**
     * Undoes the SCREEN_ORIENTATION_LOCKED set in initialize and closes the loading dialog.
     * onDestroy calls it first.
     */
    public final void restoreOrientation() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
        Dialog dialog = loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public final void initialize() {
        // Single-instance handoff. When another editor is live, this one records itself as
        // pending, finishes the live editor and the SPE editor, and returns with nothing built.
        // The old editor's onDestroy then calls initialize on it again.
        RawEditActivity activity = instance;
        if (activity != null) {
            pendingActivity = this;
            activity.finish();
            SPEActivity speActivity = BaseEditorActivity.speInstance;
            if (speActivity != null) {
                speActivity.finish();
            }
            return;
        }
        instance = this;
        pendingActivity = null;
        // A missing path finishes the activity without calling setResult.
        if (getIntent().getStringExtra("filepath") == null) {
            Log.i("RawEditDebug", "Input DNG is missing...");
            finish();
            return;
        }
        // A recreation that follows a configuration-change destroy is not rebuilt. The caller gets
        // result code 0 with "isConfigChanged" set to true.
        if (configChanged) {
            configChanged = false;
            Intent intent = new Intent();
            intent.putExtra("isConfigChanged", true);
            setResult(0, intent);
            finish();
            return;
        }

        getWindow().setNavigationBarColor(getResources().getColor(R.color.bottom_bar_background_color));
        // Each of the three modes gets its own array of itemCount values, filled with the
        // defaults, so each mode starts from neutral values.
        this.itemCount = getResources().getInteger(R.integer.num_rawedit_progress);
        progressMap.put(EditMode.MANUAL, new int[this.itemCount]);
        progressMap.put(EditMode.AUTO, new int[this.itemCount]);
        progressMap.put(EditMode.MANUAL_ON_AUTO, new int[this.itemCount]);
        for (int i = 0; i < this.itemCount; i++) {
            progressMap.get(EditMode.MANUAL)[i] = getDefaultProgress(i);
            progressMap.get(EditMode.AUTO)[i] = getDefaultProgress(i);
            progressMap.get(EditMode.MANUAL_ON_AUTO)[i] = getDefaultProgress(i);
        }

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.rawedit_theme);
        this.initialized = true;
        viewController = new RawEditViewController(this, this);
        this.currentLocale = getResources().getConfiguration().locale;

        rootLayout = findViewById(R.id.root_view);
        scrollView = findViewById(R.id.scroll_view);
        overlayView = findViewById(R.id.l_l_4);
        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBarLayout = findViewById(R.id.bottom_bar_layout);
        label = findViewById(R.id.rawedit_theme);
        pieContainer = findViewById(R.id.pies_container);
        infoBar = findViewById(R.id.info_bar);

        scrollView.setListener(this);
        scrollView.setOnGenericMotionListener(new GenericMotionHandler(1));

        RawEditImageView rawEditImageView = this.imageView = findViewById(R.id.raw_image_view);

        EffectModeAdapter effectModeAdapter = gestureListener;
        // The zoom handler starts at scale 1 with an identity matrix and an empty display rect,
        // and zoom is limited to 1x–5x. It forwards gestures to gestureListener.
        ZoomTouchHandler touchHelper = new ZoomTouchHandler();
        touchHelper.scale = 1.0f;
        touchHelper.matrix = new Matrix();
        touchHelper.displayRect = new RectF();
        touchHelper.maxScale = 5.0f;
        touchHelper.minScale = 1.0f;
        touchHelper.animating = false;
        touchHelper.view = rawEditImageView;
        touchHelper.scaleDetector = new ScaleGestureDetector(this, touchHelper);
        touchHelper.gestureDetector = new GestureDetector(this, touchHelper);
        touchHelper.listener = effectModeAdapter;

        zoomController = touchHelper;

        // Gives the image view a route back to this activity. onSizeChanged reads its activity
        // field.
        imageView.sizeListener = new RawEditViewListener(this);

        toastView = findViewById(R.id.toast_layout);
        toastView.setVisibility(View.INVISIBLE);
        // The container is emptied so that the dials inflated below are its only children and each
        // child index equals its dial index. The tags and getChildAt(0) below depend on this.
        pieContainer.removeAllViews();

        pieViews = new RawEditPieProgressView[this.itemCount];
        TypedArray array = getResources().obtainTypedArray(R.array.png_icon_ids);

        for (int i = 0; i < this.itemCount; i++) {
            // inflate appends to pieContainer, so the last child is the dial just added, and its
            // layout is tagged with index i.
            getLayoutInflater().inflate(R.layout.rawedit_pie_view, pieContainer);
            View itemView = pieContainer.getChildAt(pieContainer.getChildCount() - 1);
            itemView.findViewById(R.id.piePresetLayout).setTag(i);
            pieViews[i] = itemView.findViewById(R.id.rawedit_pie_progress_view);
            int[] centeredFlags = getResources().getIntArray(R.array.pie_adjust_centered);
            // A value of 1 in pie_adjust_centered marks a centered dial. A centered dial runs from
            // -100 to 100 and is rescaled whenever it is shown or sent.
            pieViews[i].centered = (centeredFlags[i] == 1);
            pieViews[i].setProgress(getDefaultProgress(i));
            getIconView(i).setImageResource(array.getResourceId(i, 0));
            pieViews[i].setValueMax(100);
        }

        histogramView = findViewById(R.id.histogram_view);
        histogramView.setVisibility(View.INVISIBLE);

        seekbarLayout = findViewById(R.id.seek_bar_layout);
        seekbarLayout.setVisibility(View.VISIBLE);
        seekbar = seekbarLayout.findViewById(R.id.seek_bar);
        seekbar.resetDefaults();

        seekbar.setSeekListener(this);
        // The seekbar is enabled only for an uncentered dial with a nonzero offset. onSeekProgress
        // updates this on each move.
        setSeekEnabled(!pieViews[currentIndex].centered && (seekOffset != 0));

        if (this.infoBar == null) {
            this.infoBar = findViewById(R.id.info_bar);
        }

        infoBar.setOnTouchListener(new ControlsTouchListener(this, 1));
        seekbar.setOnTouchListener(new ControlsTouchListener(this, 0));

        applyLayout();
        label.setText(getTitle(currentIndex));

        pieContainer.getChildAt(0).findViewById(R.id.piePresetLayout).setSelected(true);

        ZoomTouchHandler zoomController = this.zoomController;
        RawEditImageView imageView2 = this.imageView;
        RawEditViewController controller = viewController;

        RelativeLayout previewContainer = this.rootLayout;

        // The preview loader posts to the main looper and holds the zoom handler, image view,
        // controller and root layout, so it can place the first preview before a render arrives.
        PreviewLoader previewLoader = new PreviewLoader();
        previewLoader.handler = new Handler(Looper.getMainLooper());
        previewLoader.released = false;
        previewLoader.callback = null;
        previewLoader.activity = this;
        previewLoader.zoomController = zoomController;
        previewLoader.imageView = imageView2;
        previewLoader.viewController = controller;
        previewLoader.container = previewContainer;

        if (FeatureFlags.isPreviewAlignedLoading()) {
            PreviewFlags.alignToPreview = true;
        }

        this.previewLoader = previewLoader;
        previewLoader.start();
        // Orientation stays locked while editing. restoreOrientation in onDestroy releases it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        showLoadingDialog(this);

        this.imageView.setOnTouchListener(this.zoomController);

        AnalyticsLogger.init(getApplication());

        workerThread = new HandlerThread("raw_edit");
        workerThread.start();
        // Messages are handled on the worker looper, away from the UI thread. Message 0 is the
        // first one queued.
        workHandler = new PresetHandler(this, workerThread.getLooper(), 7);

        workHandler.sendEmptyMessage(0);

        topBar.findViewById(R.id.btn_cancel_bar).setOnClickListener(this);
        topBar.findViewById(R.id.btn_done_bar).setOnClickListener(this);

        AccessibilityUtils.setButtonDescription(topBar.findViewById(R.id.btn_cancel), getString(R.string.cancel));
        AccessibilityUtils.setButtonDescription(bottomBar.findViewById(R.id.btn_cancel), getString(R.string.cancel));
        AccessibilityUtils.setButtonDescription(topBar.findViewById(R.id.btn_done), getString(R.string.done));
        AccessibilityUtils.setButtonDescription(bottomBar.findViewById(R.id.btn_done), getString(R.string.done));
        bottomBar.findViewById(R.id.btn_done).setOnClickListener(this);
        bottomBar.findViewById(R.id.btn_cancel).setOnClickListener(this);

        findViewById(R.id.btn_auto).setOnClickListener(this);
        findViewById(R.id.btn_original).setOnClickListener(this);
        findViewById(R.id.btn_original).bringToFront();

        // Paired with startPostponedEnterTransition in RawEditImageView.onSizeChanged, which runs
        // once the view has a size.
        postponeEnterTransition();
        setupViews();

        View auto = findViewById(R.id.btn_auto);
        if (auto != null) {
            AccessibilityUtils.setToggleDescription(auto, getString(R.string.auto_enhance));
            ViewCompat.setAccessibilityDelegate(auto, new ButtonAccessibilityDelegate(1));
        }

        // Each dial's first inner view gets the same KeyListener type.
        for (int j = 0; j < pieContainer.getChildCount(); j++) {
            ((ViewGroup) pieContainer.getChildAt(j)).getChildAt(0).setOnKeyListener(new KeyListener(this, 2));

        }
        // The eight tone items map in order to entries 0–7 of rawedit_preset_descriptions. Because
        // the array lists exactly these eight constants, the default branch is not reached.
        for (ToneItem tag : new ToneItem[]{ToneItem.EXPOSURE, ToneItem.CONTRAST, ToneItem.HIGHLIGHT, ToneItem.SHADOW, ToneItem.VIBRANCE, ToneItem.SATURATION, ToneItem.TEMPERATURE, ToneItem.DENOISE}) {
            View itemView = tag.findView(this);
            Objects.requireNonNull(itemView);
            ViewCompat.setAccessibilityDelegate(itemView, new ButtonAccessibilityDelegate(0));
            View sameItemView = tag.findView(this);
            Objects.requireNonNull(sameItemView);
            switch (tag) {
                case EXPOSURE:
                    sameItemView.setContentDescription(getResources().getStringArray(R.array.rawedit_preset_descriptions)[0]);
                    break;
                case CONTRAST:
                    sameItemView.setContentDescription(getResources().getStringArray(R.array.rawedit_preset_descriptions)[1]);
                    break;
                case HIGHLIGHT:
                    sameItemView.setContentDescription(getResources().getStringArray(R.array.rawedit_preset_descriptions)[2]);
                    break;
                case SHADOW:
                    sameItemView.setContentDescription(getResources().getStringArray(R.array.rawedit_preset_descriptions)[3]);
                    break;
                case VIBRANCE:
                    sameItemView.setContentDescription(getResources().getStringArray(R.array.rawedit_preset_descriptions)[4]);
                    break;
                case SATURATION:
                    sameItemView.setContentDescription(getResources().getStringArray(R.array.rawedit_preset_descriptions)[5]);
                    break;
                case TEMPERATURE:
                    sameItemView.setContentDescription(getResources().getStringArray(R.array.rawedit_preset_descriptions)[6]);
                    break;
                case DENOISE:
                    sameItemView.setContentDescription(getResources().getStringArray(R.array.rawedit_preset_descriptions)[7]);
                    break;
                default:
                    throw new IncompatibleClassChangeError();
            }
        }

        String contentDescription = UiUtils.buildDescription(this, getResources().getString(ToneTitles.getTitleRes(currentIndex)), getString(R.string.double_tap_and_hold_to_select_for_adjustment), false);
        this.scrollView.setContentDescription(contentDescription);

        // onNext and onPrevious bound their page index by pageCount.
        this.pageCount = this.itemCount;
        this.scrollView.setAccessibilityScrollListener(this);

        // Hides the controls and the overlay at startup, and passing false also skips the tips
        // toast logic.
        setOverlayVisible(false);
    }

    /**
     * Places the loading progress view exactly over the image's display rect, shifted by the decor
     * padding. Example: rect (0, 180, 1080, 900) with a top padding of 60 gives margins 0 and 240
     * and a size of 1080x720. It does nothing unless the dialog is showing and a display rect
     * exists.
     */
    public final void updatePreviewBounds() {
        Dialog dialog = loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            ZoomTouchHandler zoomController = this.zoomController;
            if (zoomController != null && zoomController.displayRect != null) {
                RectF rectF = new RectF(this.zoomController.displayRect);
                View findViewById = loadingDialog.findViewById(R.id.loading_progress_view);
                View decorView = getWindow().getDecorView();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.leftMargin = decorView.getPaddingLeft() + (int) rectF.left;
                layoutParams.topMargin = decorView.getPaddingTop() + (int) rectF.top;
                layoutParams.width = (int) rectF.width();
                layoutParams.height = (int) rectF.height();
                findViewById.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Only preview renders reach the view. The rotated bitmap replaces previewBitmap and is tagged
     * with the RAW colour space, which is DCI-P3 when SharedData.dngColorSpace is null.
     */
    public final void updatePreview(Message message, MediaBuffer mediaBuffer) {
        if (message.what != 2) {
            Bitmap rotatedBitmap = applyExifRotation(exifOrientation, previewBitmap);
            previewBitmap = rotatedBitmap;

            ColorSpace cs = SharedData.dngColorSpace;
            if (cs == null) {
                cs = ColorSpace.get(ColorSpace.Named.DCI_P3);
            }
            Log.i("RawEditDebug", "applying colorSpace to preview: " + cs);
            rotatedBitmap.setColorSpace(cs);
            previewBitmap = rotatedBitmap;

            // Only the first preview is copied, and later renders keep that copy for the Original
            // toggle.
            if (originalBitmap == null) {
                originalBitmap = rotatedBitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
            // The bitmap is handed to the image view through post, so the view is updated on its
            // own thread.
            imageView.post(new PreviewBitmapTask(this, previewBitmap));

            int[] vals = new int[itemCount];
            String[] uiKeys = getResources().getStringArray(R.array.rawedit_presets);
            Map<String, Object> extras = mediaBuffer.getExtra();
            for (String key : extras.keySet()) {
                androidx.constraintlayout.motion.widget.a_2.logMessage("obuf extra : ", key, "RawEditDebug");
            }

            // Reads back the values MasteringNet returned under the same preset keys. Keys that
            // are missing leave 0 in vals.
            for (int i = 0; i < uiKeys.length; ++i) {
                if (extras.containsKey(uiKeys[i])) {
                    vals[i] = (Integer) mediaBuffer.getExtra(uiKeys[i]);
                    LogUtils.logValue(new StringBuilder("MasteringNet return Value:: ").append(uiKeys[i]).append(" :: "), vals[i], "RawEditDebug");
                }
            }
            for (int i = 0; i < itemCount; i++) {
                // Undoes the 0..100 mapping for centered dials, for example 0 gives -100, 50 gives
                // 0 and 70 gives 40.
                if (pieViews[i].centered) {
                    vals[i] = (vals[i] * 2) - 100;
                }
            }
            // Only in AUTO mode are the returned values pushed back to the seekbar and dials.
            if (mode == EditMode.AUTO) {
                seekbar.post(new ScrollToPositionTask(17, this, vals));
            }
        }
    }

    @Override
    public final void onSeekProgress(float value) {
        // The seekbar reports positions negated. For example value = -12.4 stores an offset of 12.
        int offset = Math.round(-value);
        this.seekOffset = offset;
        if (this.pieViews != null) {
            setSeekEnabled(!this.pieViews[this.currentIndex].centered && offset != 0);
        }
        // Read before any change. onScrollChanged turns the listener off and sets silentUpdate
        // while pages scroll, and both flags decide below whether a render is requested.
        boolean listenerEnabled = this.seekbar.listenerEnabled;
        if (!isFinishing()) {
            if (this.toastView.getVisibility() == View.VISIBLE) {
                this.toastView.setVisibility(View.INVISIBLE);
                this.toastDismissed = true;
            }
            // A user drag in AUTO switches to MANUAL_ON_AUTO, so the edit is stored in that mode's
            // array and the AUTO values are left as they were.
            this.mode = (listenerEnabled && this.mode == EditMode.AUTO) ? EditMode.MANUAL_ON_AUTO : this.mode;
            this.progressMap.get(this.mode)[this.currentIndex] = offset;
            if (this.pieViews == null) {
                this.pieViews = new RawEditPieProgressView[this.itemCount];
            }
            this.pieViews[this.currentIndex].setProgress(getCurrentProgress(this.currentIndex));
            TextView valueView = getValueView(this.currentIndex);
            int index = this.currentIndex;
            // Centered dials show (p+100)/2, for example -100 shows 0 and 0 shows 50. Other dials
            // show the raw value.
            valueView.setText(String.valueOf(this.pieViews[index].centered ? (getCurrentProgress(index) + 100) / 2 : getCurrentProgress(index)));
            setDoneEnabled(getCurrentProgress(this.currentIndex) == getDefaultProgress(this.currentIndex));
            // The other dials show their icon again and hide their value text, so only the current
            // dial shows a number.
            for (int i = 0; i < this.itemCount; i++) {
                if (i != this.currentIndex) {
                    getIconView(i).setVisibility(View.VISIBLE);
                    getValueView(i).setVisibility(View.GONE);
                }
            }
            if (listenerEnabled || this.seekbar.silentUpdate) {
                requestRender();
            }
        }
    }

    /**
     * Shows or hides the overlay, bottom bar and info bar together. The controls follow them
     * unless they are pinned.
     */
    public final void setOverlayVisible(boolean show) {
        if (!FeatureFlags.isControlsPinned(this)) {
            setControlsVisible(show);
        }
        findViewById(R.id.l_l_4).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.bottom_bar_layout).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.info_bar).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        // The tips toast is only considered when showing, and not in multi-window mode.
        if (!show || isInMultiWindowMode()) {
            return;
        }
        int rawEditString;
        Uri uri = ProviderContract.CONTENT_URI;
        SharedPreferences sharedPreferences = getSharedPreferences("raw_edit_toast_shown", Context.MODE_PRIVATE);
        // Counter trace: a stored 0 becomes 1 and the toast shows; a stored 3 becomes 4 and it
        // does not show; a stored 4 is left unchanged. The toast therefore appears on the first
        // three shows.
        rawEditString = sharedPreferences.getInt("numTimes", 0);
        if (rawEditString <= 3) {
            sharedPreferences.edit().putInt("numTimes", ++rawEditString).apply();
        }
        if (rawEditString <= 3) {
            showToast();
            this.toastView.setVisibility(View.VISIBLE);
            return;
        }
        this.toastView.setVisibility(View.INVISIBLE);
        this.toastDismissed = true;
    }

    /**
     * Positions the info bar over the image's display rect.
     */
    public final void setInfoBarVisible(boolean show) {
        boolean leftAligned = CompatUtils.isLeftAligned(this);
        final View rl = findViewById(R.id.rl_3);
        rl.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rl.getLayoutParams();
            final LinearLayout ll = rl.findViewById(R.id.ll_3);
            FrameLayout.LayoutParams llParams = (FrameLayout.LayoutParams) ll.getLayoutParams();
            final TextView textView = (TextView) rl.findViewById(R.id.count_text);
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            RectF rectF = this.zoomController.displayRect;
            // Left-aligned layouts use rect.left as the left margin. Otherwise the bar is centred
            // with an end margin equal to the screen width minus rect.right, for example 1080 -
            // 1040 = 40.
            if (leftAligned) {
                rlParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.leftMargin = (int) rectF.left;
            } else {
                rlParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rlParams.setMarginEnd((int) (((float) getResources().getDisplayMetrics().widthPixels) - rectF.right));
            }
            rlParams.topMargin = (int) (rectF.top + getResources().getDimensionPixelSize(R.dimen.infoBar_image_vertical_margin));
            // A display rect near the top, combined with the margin, can give a negative value,
            // which is clamped to 0.
            if (rlParams.topMargin < 0) {
                rlParams.topMargin = 0;
            }
            rlParams.width = (int) rectF.width();
            ll.setBackgroundResource(R.drawable.info_bar_background);
            // -2 is LayoutParams.WRAP_CONTENT, so the background and the text size to their
            // content.
            llParams.width = -2;
            llParams.height = getResources().getDimensionPixelSize(R.dimen.infoBar_background_height);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.infoBar_text_size));
            textView.setTextColor(getResources().getColor(R.color.text_color));
            textParams.width = -2;
            textParams.height = -2;
            textParams.setMargins(getResources().getDimensionPixelSize(R.dimen.start_space), getResources().getDimensionPixelSize(R.dimen.infoBar_text_top_margin),
                    getResources().getDimensionPixelSize(R.dimen.start_space),
                    getResources().getDimensionPixelSize(R.dimen.infoBar_text_top_margin));
            textView.setPadding(getResources().getDimensionPixelSize(R.dimen.infoBar_text_left_margin), getResources().getDimensionPixelSize(R.dimen.infoBar_text_top_padding),
                    getResources().getDimensionPixelSize(R.dimen.infoBar_text_left_margin),
                    getResources().getDimensionPixelSize(R.dimen.infoBar_text_top_padding));
            rl.setLayoutParams(rlParams);
            ll.setLayoutParams(llParams);
            textView.setLayoutParams(textParams);
        }
    }

    /**
     * Creates the dialog once and reuses it later. It cannot be cancelled, fills the window with a
     * transparent background and hides the status bars.
     */
    public final void showLoadingDialog(Context context) {
        Dialog dialog = loadingDialog;
        if (dialog == null) {
            loadingDialog = new Dialog(context, R.style.LoadingDialog);
            loadingDialog.setCancelable(false);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = loadingDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
                loadingDialog.setContentView(R.layout.raw_edit_loading_dialog);
                // -1 is MATCH_PARENT for both sides, so the dialog covers the whole screen.
                window.setLayout(-1, -1);
                WindowInsetsController insetsController = window.getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars());
                }
            }
            loadingDialog.show();
            // With preview-aligned loading, the progress view is moved over the image as soon as
            // the dialog shows.
            if (FeatureFlags.isPreviewAlignedLoading()) {
                updatePreviewBounds();
            }
        } else if (!dialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setOnKeyListener(null);
    }

    /**
     * A second, blocking MasteringNet request that turns the rendered buffer into histogram data
     * for histogramView. Its exceptions propagate to processImage, which logs them.
     */
    public final void updateHistogram(MediaBuffer inBuffer) throws InterruptedException, ExecutionException {
        MutableMediaBuffer outbuf;
        outbuf = MediaBuffer.mutableImageOf(ColorFormat.RGBA);
        Log.d("RawEditDebug", "masteringNet.gethist before entry:");
        MediaBuffer retBuf = masteringClient.gethist(inBuffer, outbuf).get().getBuffer();

        int retHistChannels = (int) (retBuf.getExtra("mastering-hist-channels"));
        int retHistLength = (int) (retBuf.getExtra("mastering-hist-length"));

        Log.d("RawEditDebug", "Debug(retHistChannels,retHistLength) " + String.format("%d, %d",
                retHistChannels, retHistLength));

        ByteBuffer buff = retBuf.getTypedData(ByteBuffer.class);
        // All of the buffer's capacity is copied into byteArray from its current position.
        int length = buff.capacity();
        byte[] byteArray = new byte[length];
        buff.get(byteArray);
        Log.d("RawEditDebug", "byteArray length:" + length);

        // Each histogram value is a little-endian 32-bit integer
        int[] histArray = new int[1024];
        int i_index = 0;
        for (int i = 0; i < length; ) {
            // Example: the bytes 0x10, 0x02, 0x00, 0x00 give 16 + 2*256 = 528.
            histArray[i_index++] = (byteArray[i++] & 0xff) + (byteArray[i++] & 0xff) * 256
                    + (byteArray[i++] & 0xff) * 65536 + (byteArray[i++] & 0xff) * 16777216;
        }

        // The histogram takes the saturation dial's value from index 5, and 0 when there are not
        // more than five dials.
        histogramView.setSaturationValue((pieViews != null && pieViews.length > 5) ?
                pieViews[5].getProgress() : 0);
        histogramView.setValues(Arrays.copyOf(histArray, 1024));
        Log.d("RawEditDebug", "Debug(retHistChannels,retHistLength) =" + String.format("%d, %d",
                retHistChannels, retHistLength));
    }

    @Override
    public final void onTouchDrag(MotionEvent motionEvent) {
        // Recorded so that the next scroll release in onScrollTouch knows the user dragged.
        this.touchPending = true;
    }

    /**
     * Collapses queued work into one fresh preview render. A queued Done render (2) is queued
     * again after it, so Done is not lost. Example: a queue of [1, 1] becomes [1], and a queue of
     * [1, 2] becomes [1, 2].
     */
    public final void requestRender() {
        Handler handler = workHandler;
        if (handler != null) {
            if (handler.hasMessages(2)) {
                workHandler.removeCallbacksAndMessages(null);
                workHandler.sendEmptyMessage(1);
                workHandler.sendEmptyMessage(2);
            } else {
                workHandler.removeCallbacksAndMessages(null);
                workHandler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public final void onNext() {
        // In right-to-left layouts the page position is mirrored: with 8 pages, index 2 scrolls to
        // position 5, which is x = 5 * itemWidth.
        int scrollTo = this.scrollIndex + 1;
        if (scrollTo < this.pageCount) {
            this.pendingIndex = -1;
            int position = CompatUtils.isRtl(this) ? this.pageCount - 1 - scrollTo : scrollTo;
            scrollToPage(getItemWidth() * position);
        }
    }

    @Override
    public final void onPrevious() {
        // Same mirroring as onNext. Moving below index 0 is ignored.
        int scrollTo = this.scrollIndex - 1;
        if (scrollTo >= 0) {
            this.pendingIndex = -1;
            int position = CompatUtils.isRtl(this) ? this.pageCount - 1 - scrollTo : scrollTo;
            scrollToPage(getItemWidth() * position);
        }
    }

    @Override
    public final void finish() {
        // Turns off the exit animation every time the activity finishes.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onSettingsChanged() {

        // Leaving auto-plus-manual copies those values into MANUAL, so the manual state keeps the
        // last edits.
        if (mode == EditMode.MANUAL_ON_AUTO) {
            for (int i = 0; i < itemCount; i++) {
                progressMap.get(EditMode.MANUAL)[i]
                        = progressMap.get(EditMode.MANUAL_ON_AUTO)[i];
            }
        }

        // Updates the seekbar label to the current dial. A plus or minus sign is shown only for
        // uncentered dials.
        RoundedSeekbar seekbar = this.seekbar;
        if (seekbar != null) {
            String title = getTitle(this.currentIndex);
            boolean showSign = !this.pieViews[this.currentIndex].centered;
            seekbar.labelSource = seekbar;
            seekbar.title = title;
            seekbar.showSign = showSign;
        }
    }

    @Override
    public final void onScrollTouch(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.pendingIndex = -1;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            float currentVelocity = this.scrollView.getXVelocity();
            float itemWidth = getItemWidth();
            int releaseIndex = Math.round(this.scrollView.getScrollX() / itemWidth);
            int pageDelta = (int) ((currentVelocity * -0.15f) / itemWidth);
            LogUtils.logValue(new StringBuilder("dispatchTouchListener xVelocity = ").append(currentVelocity)
                    .append(", actionUpIndex = ").append(releaseIndex).append(", idxToGo "), pageDelta, "RawEditDebug");
            // A release without a fling in a left-to-right layout snaps to the nearest page. After
            // a drag, selecting that page is deferred to onScrollChanged through pendingIndex.
            // Right-to-left layouts always take the path below.
            if (pageDelta == 0 && !CompatUtils.isRtl(this)) {
                snapToPage(releaseIndex);
                if (this.touchPending) {
                    this.scrollIndex = releaseIndex;
                    this.pendingIndex = releaseIndex;
                    if (releaseIndex == 0 && releaseIndex != this.scrollView.getCurrIndex()) {
                        scrollToPage(getItemWidth() * this.scrollIndex);
                    }
                }
                this.touchPending = false;
                return;
            }
            int targetIndex = releaseIndex + pageDelta;
            if (targetIndex < 0) {
                targetIndex = 0;
            } else {
                if (targetIndex >= this.itemCount) {
                    targetIndex = this.itemCount - 1;
                }
            }
            this.scrollIndex = targetIndex;
            if (this.touchPending) {
                scrollToPage(getItemWidth() * targetIndex);
            }
            this.touchPending = false;
        }
    }

    @Override
    public final void onScrollChanged(int x, int oldX, boolean touching) {

        // Each scroll step stops the seekbar animation and turns the seekbar's listener off before
        // a ScrollUpdateTask posted on this thread updates it.
        Log.d("dev_trace", "onScrollChanged: called");

        this.seekbar.cancelAnimator();
        this.seekbar.listenerEnabled = false;
        this.seekbar.silentUpdate = true;
        new Handler().post(new ScrollUpdateTask(this, x, oldX, 0));
        int diff = x - oldX;
        // There are two thresholds, both applied only when no touch is down. A move of up to 4 px
        // selects the pending dial, and a move of up to 2 px also refreshes the Done state.
        // Example: a move of 3 px selects the dial but leaves Done as it is.
        boolean settled = Math.abs(diff) <= 2 && !touching;
        if (Math.abs(diff) <= 4 && !touching) {
            if (this.pendingIndex != -1) {
                if (this.pendingIndex != this.currentIndex) {
                    selectPie(this.pendingIndex, false);
                }
                this.pendingIndex = -1;
            }
        }
        if (settled) {
            setDoneEnabled(this.pieViews[this.currentIndex].getProgress() == getDefaultProgress(this.currentIndex));
        }
    }

    @Override
    public final void onScrollRequested(int position, boolean smooth) {
        // A jump to a nonzero position only enables Done. Smooth requests and position 0 scroll
        // the pages.
        if (!smooth && position != 0) {
            setDoneEnabled(true);
        } else {
            scrollToPage(position);
        }
    }

    @Override
    public final boolean isSeekEnabled() {
        return false;
    }

    @Override
    public final void onBackPressed() {
        // AUTO always counts as changed. Other modes count as changed when any dial differs from
        // its neutral value, and a fully neutral editor finishes with result 0 and no prompt.
        boolean changed = true;
        if (this.mode != EditMode.AUTO) {
            changed = false;
            for (int i = 0; i < this.itemCount; i++) {
                RawEditPieProgressView view = this.pieViews[i];
                // A value differs from its neutral position: 0 for signed items, -100 for centered ones
                changed |= view.centered ? view.getProgress() != -100 : view.getProgress() != 0;
            }
        }
        if (changed) {
            // An older discard dialog is cancelled first, so only one prompt is on screen.
            Dialog dialog = discardDialog;
            if (dialog != null && dialog.isShowing()) {
                discardDialog.cancel();
            }
            if (!isFinishing()) {
                discardDialog = new AlertDialog.Builder(this, R.style.DiscardDialogTheme)
                        .setMessage(R.string.discard_changes_question)
                        .setPositiveButton(R.string.discard, new DiscardDialogListener(this, 0))
                        .setNegativeButton(R.string.keep_editing, new DiscardDialogListener(this, 1))
                        .create();
                Window window = discardDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.gravity = Gravity.BOTTOM;
                    window.setAttributes(attributes);
                }
                discardDialog.show();
            }
            // The button styles are set after show, because AlertDialog buttons are available only
            // after the dialog is shown.
            discardDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextAppearance(R.style.DialogButtonText);
            discardDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(R.style.DialogButtonText);
        } else {
            setResult(0);
            finish();
        }
    }

    @Override
    public void onClick(View view) {

        // Any click hides the tips toast, which then counts as dismissed and stays hidden after
        // configuration changes.
        if (this.toastView.getVisibility() == View.VISIBLE) {
            this.toastView.setVisibility(View.INVISIBLE);
            this.toastDismissed = true;
        }

        switch (view.getId()) {
            case R.id.btn_cancel:
            case R.id.btn_cancel_bar: {
                float scale = CompatUtils.scale;
                AnalyticsLogger.sendEvent(LogScreen.SCREEN_RAW_EDIT, EventFeature.RAW_EDIT_CANCEL_EVENT_ID);
                setResult(0);
                finish();
                return;
            }
            case R.id.btn_done:
            case R.id.btn_done_bar: {
                // Done queues the full-size render (message 2) and animates the zoom back over 200
                // ms from the current translation and scale. It then logs which of the eight dials
                // differ from their defaults.
                this.workHandler.sendEmptyMessage(2);
                ZoomTouchHandler zoomController = this.zoomController;
                float translateX = zoomController.translateX;
                float translateY = zoomController.translateY;
                float scale = zoomController.scale;

                ValueAnimator valueAnimator = new ValueAnimator();
                valueAnimator.setDuration(200);
                valueAnimator.setFloatValues(0.0f, 1.0f);
                valueAnimator.start();
                valueAnimator.addUpdateListener(new ZoomAnimationListener(zoomController, valueAnimator, translateX, translateY, scale, 1));

                AnalyticsLogger.sendEvent(LogScreen.SCREEN_RAW_EDIT, EventFeature.RAW_EDIT_DONE_EVENT_ID);
                HashMap<String, String> details = new HashMap<>();
                String[] detailIds = {"DNGedit03", "DNGedit04", "DNGedit01", "DNGedit02", "DNGedit05", "DNGedit06", "DNGedit07", "DNGedit08"};
                String[] itemNames = {"Exposure", "Contrast", "Highlights", "Shadows", "Vibrance", "Saturation", "Temperature", "Denoise"};
                for (int i = 0; i < 8; i++) {
                    RawEditPieProgressView pieView = this.pieViews[i];
                    if (pieView != null && pieView.getProgress() != getDefaultProgress(i)) {
                        details.put(detailIds[i], itemNames[i]);
                    }
                }
                AnalyticsLogger.sendEventDetails(details, LogScreen.SCREEN_RAW_EDIT, EventFeature.SA_SAVING_LOG_EVENT_ID);
                return;
            }
            case R.id.btn_auto: {
                // Toggles between AUTO and MANUAL, and MANUAL_ON_AUTO also goes to AUTO because it
                // is not AUTO. The button stays selected whenever the mode is not MANUAL.
                this.mode = this.mode == EditMode.AUTO ? EditMode.MANUAL : EditMode.AUTO;
                // The current dial's value goes to the seekbar silently, and the other dials are
                // set directly, so all dials show the new mode's values before the render.
                this.seekbar.setProgressSilently(getCurrentProgress(this.currentIndex));
                for (int i = 0; i < this.itemCount; i++) {
                    if (i != this.currentIndex) {
                        this.pieViews[i].setProgress(getCurrentProgress(i));
                    }
                }
                requestRender();
                view.setSelected(this.mode != EditMode.MANUAL);
                float scale = CompatUtils.scale;
                AnalyticsLogger.sendEvent(LogScreen.SCREEN_RAW_EDIT, EventFeature.RAW_EDIT_AUTO_EVENT_ID);
                return;
            }
            case R.id.btn_original: {
                // A tap shows the first render (the photo without the edit), the next the edit again.
                view.setSelected(!view.isSelected());
                imageView.setImageBitmap(view.isSelected() ? originalBitmap : previewBitmap);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.configDialog = UiUtils.refreshDialog(this, this.configDialog);
        Locale locale = newConfig.locale;
        // Only a change of language or country reloads the title and the button texts. Other
        // changes skip to the layout refresh below.
        if (locale != null && this.currentLocale != null && (!locale.getLanguage().equals(this.currentLocale.getLanguage()) || !newConfig.locale.getCountry().equals(this.currentLocale.getCountry()))) {
            TextView textView = this.label;
            if (textView != null) {
                textView.setText(getTitle(this.currentIndex));
            }
            View topBarView = this.topBar;
            if (topBarView != null && this.bottomBar != null) {
                ((TextView) topBarView.findViewById(R.id.btn_cancel).findViewById(R.id.text_button)).setText(getResources().getString(R.string.cancel));
                ((TextView) this.bottomBar.findViewById(R.id.btn_cancel).findViewById(R.id.text_button)).setText(getResources().getString(R.string.cancel));
                ((TextView) this.topBar.findViewById(R.id.btn_done).findViewById(R.id.text_button)).setText(getResources().getString(R.string.done));
                ((TextView) this.bottomBar.findViewById(R.id.btn_done).findViewById(R.id.text_button)).setText(getResources().getString(R.string.done));
            }
            if (this.initialized) {
                // A DelayedAction runs 200 ms later, and only once initialize has built the views.
                new Handler().postDelayed(new DelayedAction(this, 17), 200L);
            }
        }

        // Stored after the comparison above, so the next change is compared with this locale.
        this.currentLocale = newConfig.locale;
        if (this.imageView != null) {
            refreshLayout();
            this.histogramView.updateLayout();
        }

        View view = this.toastView;
        if (view != null) {
            // The toast comes back only outside multi-window mode and if it was never dismissed.
            view.setVisibility(!isInMultiWindowMode() && !this.toastDismissed ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window insets are routed to a RawEditViewListener before initialize builds the layout.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new RawEditViewListener(this));
        AccessibilityUtils.applyWindowSettings(getWindow());
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        // initialize may finish at once, when another editor is live, the path is missing or a
        // configuration change is being replayed.
        initialize();
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onDestroy() {
        // Order matters: the orientation is released first, then message 3 is queued under the
        // handler's lock before the handler and thread references are set to null.
        restoreOrientation();
        if (workHandler != null) {
            synchronized (workHandler) {
                Log.i("RawEditDebug", "RawEditActivity onDestroy..");
                workHandler.sendEmptyMessage(3);
                workHandler = null;
                workerThread = null;
            }
        }

        super.onDestroy();

        // The preview is kept when it was handed out as SharedData.dngResult. The receiver
        // still owns it.
        if (previewBitmap != null && previewBitmap != SharedData.dngResult) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        instance = null;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (discardDialog != null && discardDialog.isShowing()) {
            discardDialog.cancel();
            discardDialog = null;
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (pendingBitmap != null) {
            pendingBitmap.recycle();
            pendingBitmap = null;
        }
        imageView = null;
        zoomController = null;
        pieViews = null;
        histogramView = null;
        SharedData.dngColorSpace = null;
        if (previewLoader != null) {
            previewLoader.release();
        }
        previewLoader = null;
        overridePendingTransition(0, 0);
        // Read by the next initialize to tell a configuration-change recreation from a fresh
        // start.
        configChanged = isChangingConfigurations();
        // Runs only after instance was cleared above, because initialize() treats a non-null
        // instance as a live instance and would only queue itself again.
        if (pendingActivity != null) {
            pendingActivity.initialize();
        }
    }

    @Override
    public final void onResume() {
        // The RAW editor only stays open while the SPE editor instance exists and
        // EditorFlags.active is set, and otherwise it finishes on resume.
        super.onResume();
        SPEActivity speActivity = BaseEditorActivity.speInstance;
        if (speActivity == null || !EditorFlags.active) {
            finish();
        }
    }

    /**
     * Acts on the auto button: it becomes disabled and dimmed to alpha 0.25.
     */
    @Override
    public final void disableDoneButton() {
        View autoButton = findViewById(R.id.btn_auto);
        if (autoButton != null) {
            View sameAutoButton = findViewById(R.id.btn_auto);
            if (sameAutoButton != null) {
                autoButton.setEnabled(false);
                sameAutoButton.setAlpha(0.25f);
            }
        }
    }

    /**
     * Enables the auto button at full alpha. The alpha parameter is not used.
     */
    @Override
    public final void enableDoneButton(float alpha) {
        View autoButton = findViewById(R.id.btn_auto);
        if (autoButton != null) {
            View sameAutoButton = findViewById(R.id.btn_auto);
            if (sameAutoButton != null) {
                autoButton.setEnabled(true);
                sameAutoButton.setAlpha(1.0f);
            }
        }
    }

    @Override
    public final boolean isZoomLocked(boolean down) {
        return false;
    }

    /**
     * Image view that advances the zoom animation as it draws and refits the preview when its size
     * changes.
     */
    public static class RawEditImageView extends ImageView {

        public RawEditViewListener sizeListener;
        public ZoomTouchHandler touchHelper;

        public RawEditImageView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Dropping the listener on detach stops later size changes from reaching the activity.
         */
        @Override
        public final void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            sizeListener = null;
        }

        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            ZoomTouchHandler touchHelper = this.touchHelper;
            // While the zoom animates, each draw advances it one step and requests another frame,
            // until the handler clears animating.
            if (touchHelper != null && touchHelper.animating) {
                touchHelper.stepAnimation();
                postInvalidate();
            }
        }

        @Override
        public final void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            RawEditViewListener listener = this.sizeListener;
            if (listener != null) {
                RawEditActivity activity = listener.activity;
                // A waiting pendingBitmap is taken over here: its size becomes the zoom bounds, it
                // becomes the shown and preview bitmap and the loader's bitmap, and the static is
                // then cleared.
                Bitmap bitmap = RawEditActivity.pendingBitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    ZoomTouchHandler zoomController = activity.zoomController;
                    int width = RawEditActivity.pendingBitmap.getWidth();
                    int height = RawEditActivity.pendingBitmap.getHeight();
                    zoomController.imageBounds = new Rect(0, 0, width, height);
                    activity.imageView.setImageBitmap(RawEditActivity.pendingBitmap);
                    activity.previewBitmap = RawEditActivity.pendingBitmap;
                    activity.previewLoader.bitmap = activity.previewBitmap;
                    RawEditActivity.pendingBitmap = null;
                }
                // The fit runs on every size change, so rotation or a window resize refits the
                // image.
                fitPreview(activity, activity.previewBitmap);
                if (activity.enterTransitionPending) {
                    activity.startPostponedEnterTransition();
                    activity.enterTransitionPending = false;
                }
                if (FeatureFlags.isPreviewAlignedLoading()) {
                    activity.updatePreviewBounds();
                }
            }
        }

        /** Fits previewBitmap (the bitmap the view shows) into the view and sets the zoom matrix from the fit. */
        public final void fitPreview(RawEditActivity activity, Bitmap previewBitmap) {
            Rect rect = new Rect();
            activity.imageView.getGlobalVisibleRect(rect);
            if (previewBitmap != null) {
                // The display rect fits the preview into the view's visible area between the top bar and the dial panel, and the zoom
                // matrix is rebuilt from it.
                RectF displayRect = RectUtils.fitRects(rect.right, rect.bottom, previewBitmap.getWidth(), previewBitmap.getHeight(), activity)[0];
                activity.zoomController.setDisplayRect(displayRect);
            }
            // Without a bitmap, the matrix is rebuilt from the existing display rect.
            activity.zoomController.updateMatrix();
            activity.imageView.setImageMatrix(activity.zoomController.matrix);
            activity.imageView.postInvalidate();
        }

        @Override
        public void setOnTouchListener(OnTouchListener l) {
            // The listener is also kept as the zoom handler that onDraw animates. Any listener
            // that is not a ZoomTouchHandler throws ClassCastException.
            super.setOnTouchListener(l);
            this.touchHelper = (ZoomTouchHandler) l;
        }
    }
}
