/*
 * Lets the user mark part of an image, either with a freeform lasso or with a shape crop, and then
 * apply the selection. onCreate reads intent extras and flags, sets translucency and registers the
 * picker launcher, then either shows the notice dialog or goes to checkStoragePermission. Once
 * image access is granted, initViews builds a two-thread executor and the panels, then picks a URI
 * from the intent, the saved state or the picker and passes it to loadSourceImage, which creates
 * the drawing surface and submits the load tasks. Selection pixels pass through
 * applyLassoSelection into the shared maskPixels array, and applyMaskToEngine turns that array
 * into a mask bitmap for the viewport. onStart and onStop attach and detach the window-layout
 * listener and resume or pause the surface, and onDestroy shuts the executor down and releases the
 * session, history and queues.
 */
package com.sec.android.mimage.photoretouching;

import util.MathUtils;

import canvas.ImageSurfaceView;

import action.HideAction;

import editor.BaseActivity;
import editor.ClickListener;
import editor.DialogCallback;
import editor.ImageLoadTask;
import editor.PoolThreadFactory;
import editor.WindowInfoCallback;
import editor.BackCallback;
import editor.ActionListener;
import editor.CancelListener;
import editor.UiTask;
import editor.ReferrerMapper;
import editor.AccessibilityListener;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowInfoTracker;

import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.ShapeView;
import com.sec.android.mimage.photoretouching.spe.util.model.ClipInfo;
import com.sec.android.mimage.photoretouching.spe.view.customview.TalkBackHandleHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import assistant.AssistantSettingsController;

import settings.SettingsHolder;
import history.HistoryStack;
import queue.TaskQueue;
import queue.QueueTask;
import adapter.ToolAdapter;
import touch.ImageTouchListener;
import gestures.GestureListener;
import task.PathTask;
import dialog.DialogBuilder;
import flags.FlagReader;
import device.DeviceUtils;
import analytics.AnalyticsLogger;
import analytics.LogScreen;
import analytics.EventFeature;

import callback.EditorCallbacks;
import callback.ImageCallbacks;

import util.AccessibilityUtils;
import utils.ActivityUtils;
import utils.CompatUtils;
import util.DensityUtils;
import util.FeatureUtils;
import util.LogKeys;
import helper.ShapeCatalog;

/**
 * Activity for selecting objects within an image, either with a freeform
 * lasso selection or with a shape crop.
 */
public class LassoEditActivity extends BaseActivity implements EditorCallbacks, ImageCallbacks {

    /**
     * Created in initViews as a fixed pool of two threads and only shut down in onDestroy, so it
     * stays null until image access is granted.
     */
    public ExecutorService executor;
    /**
     * Created in initViews; attach is called before each image load and again when OK is pressed,
     * and release is called in onDestroy.
     */
    public AssistantSettingsController lassoSession;
    public SettingsHolder settings;

    /**
     * A copy of the configuration from onCreate, overwritten at the end of every
     * onConfigurationChanged so that each change is compared with the previous one.
     */
    public Configuration lastConfiguration;
    /**
     * Kept from onCreate because initViews may run later, after a permission grant, and still
     * needs to read "data_uri" from it.
     */
    public Bundle savedState;
    /**
     * Written to the saved state under "data_uri" and set by loadSourceImage, even when the URI
     * given there is null.
     */
    public Uri dataUri;
    /**
     * One ARGB value per source pixel in row-major order, covering width times height entries; a
     * nonzero entry counts as selected.
     */
    public int[] maskPixels;
    /**
     * Read as the old mask in applyLassoSelection: wherever its alpha is zero, new selection
     * pixels are dropped.
     */
    public int[] basePixels;

    // Receives window layout (folding) changes while the activity is started
    public WindowInfoTrackerCallbackAdapter windowInfoAdapter;
    /**
     * Added to the adapter in onStart and removed in onStop, so it only gets layout updates while
     * the activity is started.
     */
    public final WindowInfoCallback windowInfoListener = new WindowInfoCallback(this, 0);
    public FoldingFeature.State foldState;

    public final ClipInfo importedClipInfo = new ClipInfo(0.5f, 0.5f, 1.0f, 1.0f, 0.0f, 0, 0, 0, 0.0f, 0.0f);

    /**
     * Holds the path resolved from dataUri, or the raw URI path when that resolution returns null.
     */
    public String filePath;
    public Bitmap sourceBitmap;

    public boolean hasSelection;

    /**
     * Registered in onCreate, because androidx requires result launchers to be registered before
     * the activity is started.
     */
    public androidx.activity.result.ActivityResultLauncher pickerLauncher;

    public GestureDetector gestureDetector;
    public Future loadTask;
    /**
     * Only submitted when originalEnabled is set, so it stays null otherwise.
     */
    public Future optionalTask;

    /**
     * Read from the "enable_original" extra, which defaults to false; it gates both window
     * translucency and the second load task.
     */
    public boolean originalEnabled;
    public HistoryStack historyCache;
    /**
     * onDestroy treats a non-null value here as meaning that historyCache, saveQueue and
     * renderQueue are all set as well.
     */
    public HistoryStack historyManager;
    public TaskQueue renderQueue;
    public TaskQueue saveQueue;

    public float lastX;
    public float lastY;

    public Path lassoPath;
    public int touchState;

    /**
     * True unless the "disable_select_all" extra is true.
     */
    public boolean selectAllEnabled;
    public AlertDialog errorDialog;
    public Dialog loadingDialog;
    public boolean isEnabled = true;
    public final RectF transformRect = new RectF();
    public final Matrix transformMatrix = new Matrix();

    /**
     * The value last passed to setTranslucent; updateWindowTranslucent compares against it so the
     * window is changed only when the result flips.
     */
    public boolean windowTranslucent;

    public final ActionListener stickerListener = new ActionListener(this, 1);
    public final ActionListener shapeListener = new ActionListener(this, 2);
    public final ActionListener maskListener = new ActionListener(this, 3);
    public final ActionListener cropListener = new ActionListener(this, 4);

    public static final int DEFAULT_MODE = 0;

    /**
     * Shows the dialog and wires its cancel handling.
     */
    public final void showLoadingDialog() {
        // Each call builds a fresh dialog and replaces the field; onConfigurationChanged depends
        // on this to rebuild a visible dialog under the new configuration.
        loadingDialog = util.ViewUtils.createNoticeDialog(this);
        loadingDialog.setOnCancelListener(new CancelListener(this, 0));
        loadingDialog.findViewById(R.id.notice_ok_button).setOnClickListener(new ClickListener(
                this, 0));
    }

    /**
     * Merges the given pixels into the selection mask and updates the viewport.
     * When 'save' is set, the new outline is compared with the last queued path.
     */
    public final void applyLassoSelection(int[] pixels, boolean save) {
        // Stays empty when pixels is null, so a later length check on it fails (length 0 is not
        // above 1) and no path comparison is posted.
        Path poly = new Path();

        int i;
        // Ends up true once any mask entry is nonzero, which means the mask is not empty after
        // this call.
        boolean remove = false;

        if (pixels != null) {
            // pixels, maskPixels and basePixels are indexed with the same i up to pixels.length,
            // so all three must be at least that long.
            int[] oldMask = basePixels;
            remove = false;
            i = 0;

            while (i < pixels.length) {
                // In MODE_DESELECT only opaque white input pixels (-1) act: each one clears a set
                // mask pixel, or is itself zeroed when the mask is already empty there, so it adds
                // nothing to the outline built below.
                if (mode == MODE_DESELECT) {
                    if (pixels[i] == -1) {
                        if (maskPixels[i] != 0) {
                            maskPixels[i] = 0;
                        } else {
                            pixels[i] = 0;
                        }
                    }
                } else {
                    // Outside deselect mode, an input pixel is considered only when its alpha is
                    // nonzero and higher than the current mask alpha. For example, input alpha 200
                    // against mask alpha 100 replaces the mask pixel when base alpha is 255; when
                    // base alpha is 0, both the mask pixel and the caller's input pixel are set to
                    // 0.
                    int g = Color.alpha(pixels[i]);
                    if (g != 0 && g > Color.alpha(maskPixels[i])) {
                        if (Color.alpha(oldMask[i]) != 0) {
                            maskPixels[i] = pixels[i];
                        } else {
                            maskPixels[i] = pixels[i] = 0;
                        }
                    }
                }

                // Works as a sticky OR: after the first nonzero mask entry it stays true for the
                // rest of the loop.
                if (remove || maskPixels[i] != 0) {
                    remove = true;
                } else {
                    remove = false;
                }

                i += 1;
            }

            // The outline comes from the input pixels as edited in place above, not from the whole
            // mask, so pixels the loop zeroed do not appear in it.
            poly.set(ShapeCatalog.toPath(sourceBitmap.getWidth(), sourceBitmap.getHeight(), pixels));
        } else {
            i = 0;
            remove = false;

            // With no new pixels, the scan stops at the first nonzero mask entry, because that
            // alone proves the mask is not empty.
            while (i < maskPixels.length && remove == false) {
                if (maskPixels[i] != 0) {
                    remove = true;
                } else {
                    remove = false;
                }
                i += 1;
            }
        }

        // Becomes true only when save is set and both the queued path and the new outline are
        // longer than one unit.
        boolean change = save;
        if (change) {
            // Takes the head of the viewport's path queue and removes it, so each saved call uses
            // up one queued path.
            Path last = (Path) viewport.pathQueue.poll();
            PathMeasure a = new PathMeasure(last, false);
            PathMeasure b = new PathMeasure(poly, false);
            change = a.getLength() > 1.0f && b.getLength() > 1.0f;

            if (change) {
                // Both paths are handed to the UI thread, because this method can be called from
                // executor threads.
                runOnUiThread(new PathTask(this, 1, last, poly));
            }
        }

        // Unlike poly, these polygons cover the whole merged mask, not only this stroke.
        ArrayList pathPolygons = ShapeCatalog.toPolygons(sourceBitmap.getWidth(), sourceBitmap.getHeight(), maskPixels);
        // change is passed as commit, so when no path comparison was posted, applyMaskToEngine
        // clears the viewport mask right after setting it.
        applyMaskToEngine(pathPolygons, change);

        // An empty mask always triggers UiTask 7. For a non-empty mask on a save, UiTask 8 runs
        // only while the preference flag is unset, and the flag is then written so it runs once
        // per install.
        if (remove == false) {
            runOnUiThread(new UiTask(this, 7));
        } else if (save
                && (getSharedPreferences("show_lasso_object_selection_toast_pref", MODE_PRIVATE)
                .getBoolean("show_lasso_object_selection_toast", false) == false)) {
            runOnUiThread(new UiTask(this, 8));
            SharedPreferences.Editor editor = getSharedPreferences("show_lasso_object_selection_toast_pref", MODE_PRIVATE).edit();
            editor.putBoolean("show_lasso_object_selection_toast", true);
            editor.apply();
        }
    }

    @Override
    public final boolean hasGainmap() {
        // Needs sourceBitmap to be loaded first; Bitmap.getGainmap returns null when the bitmap
        // carries no gain map.
        return sourceBitmap.getGainmap() != null;
    }

    /**
     * Updates the window translucency from the "enable_original" extra, the
     * translucency check and the referrer.
     */
    public final void updateWindowTranslucent() {
        boolean last = windowTranslucent;
        // True only when originalEnabled is set, the translucency check returns false, and the
        // referrer maps to true; a null referrer becomes false through the empty Optional.
        windowTranslucent = originalEnabled
                && (ActivityUtils.isTranslucentSupported(this) == false
                && (Boolean) Optional.ofNullable(getReferrer()).map(new ReferrerMapper(this, 0)).orElse(false));

        // Both onCreate and onConfigurationChanged call this, and the comparison keeps
        // setTranslucent and the log line to actual changes.
        if (last != windowTranslucent) {
            MathUtils.logValue(new StringBuilder("updateWindowTranslucent "), windowTranslucent, "SPE_LassoEditActivity");
            setTranslucent(windowTranslucent);
        }
    }

    @Override
    public final void onFrameUpdated() {
        if (editState != null) {
            editState.onResumeEditing();

            // On any tab other than 2, the viewport selection is cleared and committed. On tab 2,
            // the sticker offsets are refreshed only once the edit state is ready and the sticker
            // view is visible.
            if (activeTab != 2) {
                if (viewport != null) {
                    viewport.clearSelection();
                    viewport.commit();
                }
            } else if (editState.isReady()
                    && stickerView != null && stickerView.getVisibility() == View.VISIBLE) {
                stickerView.updateOffsets();
            }
        }
    }

    @Override
    public final void onSurfaceChanged() {
        if (editState != null) {
            editState.resetState();
            // stickerView is used without a null check, so it must exist whenever editState does.
            selectionRect.set(editState.getBounds());
            stickerView.updateOffsets();
            runOnUiThread(new UiTask(this, 3));
        }

        if (viewport != null) {
            // The viewport gets the same RectF instance rather than a copy, so later writes to
            // selectionRect are visible to it.
            viewport.viewBounds = selectionRect;
            viewport.minScale = 8.0f;
            viewport.apply();
        }

        runOnUiThread(new UiTask(this, 4));
    }

    @Override
    public final void onSurfaceCreated() {
    }

    @Override
    public final void onSurfacePaused() {
        if (editState != null) {
            // Also called directly from onStop, so pausing the edit state and resetting the
            // viewport happen even without a surface.
            editState.pauseEditing();
        }
        if (viewport != null) {
            viewport.reset();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dialogs that are showing are rebuilt so they take on the new configuration; the error
        // dialog is reassigned to a newly built one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            showLoadingDialog();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog = DialogBuilder.create(this, new DialogCallback(this, 0));
        }

        // Re-applies the theme's attributes after the configuration change.
        getTheme().rebase();
        updateWindowTranslucent();
        // viewsReady is set only in initViews, so before the views exist, layout and labels are
        // not touched here.
        if (viewsReady) {
            if (DensityUtils.hasLayoutChanged(lastConfiguration, newConfig)) {
                if (surfaceView != null) {
                    // -3 and -1 are the PixelFormat values for translucent and opaque surfaces,
                    // chosen by the same check used when the surface is created.
                    surfaceView.getHolder().setFormat((ActivityUtils.isTranslucentSupported(this) ? -3 : -1));
                }

                refreshLayout();
            }

            // Labels are refreshed only when the language or country of the first locale differs
            // from the previous configuration.
            if (!newConfig.getLocales().get(0).getLanguage().equals(lastConfiguration.getLocales().get(0).getLanguage())
                    || !newConfig.getLocales().get(0).getCountry().equals(lastConfiguration.getLocales().get(0).getCountry())) {
                updateLabels();
            }
        }

        if (editState != null) {
            editState.onConfigChanged();
        }
        // Must stay last so that the comparisons above still see the old configuration.
        lastConfiguration.setTo(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsLogger.init(getApplication());
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new ActionListener(this, 5));
        AccessibilityUtils.setupWindow(getWindow());

        // True when there is no referrer, or when the referrer's host differs from the fixed
        // package string, compared ignoring case.
        fromStickerCenter = getReferrer() == null
                || !"com.samsung.android.stickercenter".equalsIgnoreCase(getReferrer().getHost());
        useShapeList = FlagReader.isShapeEnabled(this);
        featureEnabled = FlagReader.isMaskEnabled(this);
        originalEnabled = getIntent().getBooleanExtra("enable_original", false);

        updateWindowTranslucent();
        savedState = savedInstanceState;

        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActionListener(
                this, 0));
        // Copied so that later setTo calls do not change the resources' own configuration object.
        lastConfiguration = new Configuration(getResources().getConfiguration());
        windowInfoAdapter = new WindowInfoTrackerCallbackAdapter(WindowInfoTracker.Companion.getOrCreate(this));
        getOnBackPressedDispatcher().addCallback(this, new BackCallback(this));

        // When both checks pass, the notice dialog is shown and the permission check is not
        // started from here.
        if (DeviceUtils.isSupported() && com.bumptech.glide.c.isNetworkAvailable(this)) {
            showLoadingDialog();
        } else {
            checkStoragePermission();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdown lets tasks already submitted finish but rejects any new ones; the isShutdown
        // check skips a repeated call.
        if (executor != null && executor.isShutdown() == false) {
            executor.shutdown();
        }
        if (editState != null) {
            editState.release();
        }

        if (historyManager != null) {
            // historyCache, saveQueue and renderQueue are reached without their own null checks,
            // relying on historyManager having been set together with them.
            historyManager.submit(new HideAction(historyManager, 13));
            historyCache.clear();
            saveQueue.enqueue(new QueueTask(saveQueue, 0));
            renderQueue.enqueue(new QueueTask(renderQueue, 0));
        }

        if (lassoSession != null) {
            lassoSession.release();
        }

        // Removes the listener that initViews registered with the accessibility service.
        if (accessibilityListener != null) {
            ((AccessibilityManager) getSystemService("accessibility")).removeAccessibilityStateChangeListener(
                    accessibilityListener);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] p, int[] r) {
        super.onRequestPermissionsResult(requestCode, p, r);
        // 11 is the request code used by checkStoragePermission.
        if (requestCode == 11) {
            boolean x = false;
            int i = 0;

            while (i < p.length) {
                // A result of 0 is PackageManager.PERMISSION_GRANTED. If the request was
                // cancelled, the arrays are empty, the loop never runs and the denied path is
                // taken.
                if ("android.permission.READ_MEDIA_IMAGES".equals(p[i]) && r[i] == 0) {
                    initViews();
                    loadImageData();
                    x = true;
                    break;
                }
                i += 1;
            }
            if (x == false) {
                showPermissionDenied(true);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initViews reads this back through savedState when the intent carries no data.
        outState.putParcelable("data_uri", dataUri);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Layout updates are delivered through runOnUiThread, so the listener runs on the main
        // thread.
        windowInfoAdapter.addWindowLayoutInfoListener(this, this::runOnUiThread, windowInfoListener);

        if (surfaceView != null) {
            surfaceView.onResume();
        }
    }

    @Override
    public void onStateClick(View view) {
        if (view.getId() == R.id.btnOk) {
            HashMap<String, String> map = new HashMap<String, String>();

            // Picks between the two key sets: lasso keys when fromStickerCenter is true, sticker
            // keys otherwise.
            boolean lasso = fromStickerCenter;
            final String featureKey = lasso ? LogKeys.KEY_LASSO : LogKeys.KEY_STICKER;
            if (activeTab == 1) {
                String freeShape = lasso ? LogKeys.FREE_LASSO : LogKeys.FREE_STICKER;
                map.put(featureKey, freeShape);
            } else {
                // Looks up shapeIndex in the same catalog that initViews gave the adapter. Names
                // outside the five cases leave the map empty, but the event is still logged.
                String shapeName = ((useShapeList ? ShapeCatalog.EXTENDED_SHAPES : ShapeCatalog.DEFAULT_SHAPES)[shapeIndex]).name;
                switch (shapeName) {
                    case "RectAngle":
                        String rectAngle = lasso ? LogKeys.RECT_LASSO : LogKeys.RECT_STICKER;
                        map.put(featureKey, rectAngle);
                        break;
                    case "Star":
                        String star = lasso ? LogKeys.STAR_LASSO : LogKeys.STAR_STICKER;
                        map.put(featureKey, star);
                        break;
                    case "Heart":
                        String heart = lasso ? LogKeys.HEART_LASSO : LogKeys.HEART_STICKER;
                        map.put(featureKey, heart);
                        break;
                    case "TriAngle":
                        String triAngle = lasso ? LogKeys.TRI_LASSO : LogKeys.TRI_STICKER;
                        map.put(featureKey, triAngle);
                        break;
                    case "Circle":
                        String circle = lasso ? LogKeys.CIRCLE_LASSO : LogKeys.CIRCLE_STICKER;
                        map.put(featureKey, circle);
                        break;
                }
            }

            if (fromStickerCenter) {
                AnalyticsLogger.logEvent(map, LogScreen.SCREEN_LASSO, EventFeature.FEATURE_LASSO_APPLY);
            } else {
                AnalyticsLogger.logEvent(map, LogScreen.SCREEN_MY_STICKER_CREATION,
                        EventFeature.MYSTICKER_NEXT_EVENT_ID);
            }

            // The session is attached before UiTask 1 is queued on the executor.
            lassoSession.attach(this, null);
            executor.submit(new UiTask(this, 1));

        } else {
            super.onStateClick(view);
        }

        // Runs after every click, including those passed to the parent: the empty state is shown
        // while processing or when the selection rectangle is empty.
        if (isProcessing || selectionRect.isEmpty()) {
            showEmptyState();
        } else {
            showSelectionActions();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (surfaceView != null) {
            surfaceView.onPause();
        }
        // Called directly, without going through the surface, so the edit state and viewport are
        // paused or reset even when surfaceView is null.
        onSurfacePaused();
        windowInfoAdapter.removeWindowLayoutInfoListener(windowInfoListener);
    }

    @Override
    public final RectF getSelectionRect() {
        return selectionRect;
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean isBusy() {
        return false;
    }

    @Override
    public final int getStateId() {
        // Returns the same id as getParentStateId, so this state is its own parent.
        return 1114112;
    }

    @Override
    public final int getParentStateId() {
        return 1114112;
    }

    @Override
    public final boolean isInSubMenu() {
        return false;
    }

    @Override
    public final boolean isMultiSelect() {
        return false;
    }

    /**
     * Builds a mask bitmap from the selection pixels and hands it to the viewport
     * together with the given outlines.
     */
    public final void applyMaskToEngine(ArrayList polys, boolean commit) {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        int w = sourceBitmap.getWidth();
        // maskPixels must have at least width times height entries, because every index up to this
        // length is read.
        int length = w * sourceBitmap.getHeight();
        int[] e = new int[length];

        int i = 0;
        while (i < length) {
            // The mask is inverted: alpha below 127 becomes opaque white (-1) and everything else
            // becomes transparent. For example, alpha 126 maps to white, while 127 maps to 0.
            if (Color.alpha(maskPixels[i]) < 127) {
                e[i] = -1;
            } else {
                e[i] = 0;
            }
            i += 1;
        }

        Bitmap mask = Bitmap.createBitmap(e, sourceBitmap.getWidth(), sourceBitmap.getHeight(), config);
        viewport.setMask(mask, polys, false, false, false);

        // Without commit, the mask is set and then cleared straight away; the polygons are still
        // passed to setMask.
        if (commit == false) {
            viewport.clearMask();
        }

        // Cleared before UiTask 6 is posted, so the UI task sees no pending changes.
        hasPendingChanges = false;
        runOnUiThread(new UiTask(this, 6));
    }

    /**
     * Logs the current tap select/deselect mode to the analytics framework.
     */
    public final void reportSelectionEvent() {
        LogScreen feature;
        EventFeature eventName;
        if (fromStickerCenter) {
            feature = LogScreen.SCREEN_LASSO;
            eventName = EventFeature.LASSO_TAP_SELECT_DESELECT_EVENT_ID;
        } else {
            feature = LogScreen.SCREEN_MY_STICKER_CREATION;
            eventName = EventFeature.MYSTICKER_TAP_SELECT_DESELECT_EVENT_ID;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        // At most one key is added; a mode matching none of the three still logs the event, with
        // an empty map.
        if (mode == MODE_SELECT) {
            map.put(LogKeys.MODE1_KEY, LogKeys.MODE1_VALUE);
        } else if (mode == MODE_TAP) {
            map.put(LogKeys.MODE2_KEY, LogKeys.MODE2_VALUE);
        } else if (mode == MODE_DESELECT) {
            map.put(LogKeys.MODE3_KEY, LogKeys.MODE3_VALUE);
        }
        AnalyticsLogger.logEvent(map, feature, eventName);
    }

    /**
     * Sets up the views when image read access is granted, otherwise asks for it
     * or shows the permission notice.
     */
    public final void checkStoragePermission() {
        final Uri defaultUri = ActivityUtils.defaultUri;
        // Only READ_MEDIA_IMAGES is checked; if it is granted, views are set up without any
        // request.
        boolean filePermission = checkSelfPermission("android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED;

        if (filePermission) {
            initViews();
        } else {
            SharedPreferences sharedp = getApplicationContext().getSharedPreferences("permission_sp",
                    0);

            // shouldShowRequestPermissionRationale returns false both before the first request and
            // after a permanent denial, so the preference marks the first request. The first time,
            // the flag is stored and the request is made; later, a false rationale means the
            // custom rationale is shown and no request is made.
            if (sharedp.contains("permission_lasso") == false) {
                SharedPreferences.Editor e = sharedp.edit();
                e.putBoolean("permission_lasso", true);
                e.apply();
            } else if (shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_IMAGES") == false) {
                CompatUtils.showPermissionRationale(this, "android.permission-group.READ_MEDIA_VISUAL");
                return;
            }

            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 11);
        }
    }

    /**
     * Sets up the drawing surface and starts loading the given image on the
     * background executor.
     */
    public final void loadSourceImage(Uri uri) {
        dataUri = uri;
        // A null URI skips all surface setup and posts UiTask 5 instead.
        if (dataUri != null) {
            lassoSession.attach(this, null);

            String file = FeatureUtils.resolvePath(this, dataUri);
            if (file == null) {
                file = dataUri.getPath();
            }
            filePath = file;

            selectAllEnabled = getIntent().getBooleanExtra("disable_select_all", false) == false;
            isProcessing = false;
            isLoaded = false;

            // A new surface is created on every call, and the container is emptied first so it
            // only ever holds one surface.
            surfaceView = new ImageSurfaceView(this);
            surfaceView.setListener(this);
            surfaceView.setOnTouchListener(new ImageTouchListener(this, 4));
            surfaceView.getHolder().setFormat((ActivityUtils.isTranslucentSupported(this) ? -3 : -1));

            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.canvasContainer);
            viewGroup.removeAllViews();
            viewGroup.addView(surfaceView);

            // The pool has two threads, so these tasks and UiTask 9 from initViews may run at the
            // same time; submission order alone does not make UiTask 0 wait for the load tasks.
            loadTask = executor.submit(new ImageLoadTask(this, 0));
            if (originalEnabled) {
                optionalTask = executor.submit(new ImageLoadTask(this, 1));
            }
            executor.submit(new UiTask(this, 0));
            return;
        }

        runOnUiThread(new UiTask(this, 5));
    }

    /**
     * Inflates the layout, binds the panels and tool selectors, and then loads the
     * image from the intent, the saved state or the picker.
     */
    public final void initViews() {
        // Created here rather than in onCreate, so nothing is submitted before image access is
        // granted.
        executor = Executors.newFixedThreadPool(2, new PoolThreadFactory(0));
        executor.submit(new UiTask(this, 9));

        lassoSession = new AssistantSettingsController(this);
        gestureDetector = new GestureDetector(this, new GestureListener(this, 2));
        // The layout is inflated only now, so every findViewById below depends on fragment_draw.
        setContentView(R.layout.fragment_draw);

        bottomBar = findViewById(R.id.state_ok_ll);
        topPanel = findViewById(R.id.fragment_container);

        stickerView = (ShapeView) findViewById(R.id.sticker_view);
        TalkBackHandleHelper helper = (TalkBackHandleHelper) findViewById(R.id.talkback_handle);
        stickerView.talkBackHelper = helper;

        overlayView = findViewById(R.id.sticker_overlay_view);
        sideView = findViewById(R.id.side_view);

        rootPanel = (ViewGroup) findViewById(R.id.sticker_menu_root);
        listLayout = (LinearLayout) rootPanel.findViewById(R.id.root_layout);
        cropPanel = (ViewGroup) rootPanel.findViewById(R.id.sticker_crop_layout);
        shapePanel = (ViewGroup) rootPanel.findViewById(R.id.sticker_shape_layout);

        shapeTab = (ViewGroup) rootPanel.findViewById(R.id.sticker_shape_menu);
        shapeTab.setOnClickListener(new ClickListener(this, 1));

        shapeLabel = (TextView) rootPanel.findViewById(R.id.sticker_shape_menu_text);

        maskTab = (ViewGroup) rootPanel.findViewById(R.id.sticker_mask_menu);
        maskTab.setOnClickListener(new ClickListener(this, 1));

        maskLabel = (TextView) rootPanel.findViewById(R.id.sticker_mask_menu_text);
        tabListPanel = (ViewGroup) rootPanel.findViewById(R.id.tab_list_panel);

        // Uses the same catalog choice as the shape lookup in onStateClick, so shapeIndex refers
        // to the same list in both places.
        toolAdapter = new ToolAdapter(this, (useShapeList ? ShapeCatalog.EXTENDED_SHAPES : ShapeCatalog.DEFAULT_SHAPES),
                new ActionListener(this, 6));
        toolList = (RecyclerView) rootPanel.findViewById(R.id.tab_list_view);

        toolList.setAdapter(toolAdapter);
        scrollView = (ScrollView) rootPanel.findViewById(R.id.sticker_scroll_layout);
        footerLayout = (LinearLayout) rootPanel.findViewById(R.id.sticker_menu_ok_cancel_layout);

        indicatorShape = rootPanel.findViewById(R.id.indicator_shape);
        indicatorCrop = rootPanel.findViewById(R.id.indicator_crop);
        indicatorFree = rootPanel.findViewById(R.id.indicator_mask);

        topActionBar = (ViewGroup) findViewById(R.id.select_menu_top);
        bottomActionBar = (ViewGroup) findViewById(R.id.select_menu_bottom);

        topActionBar.findViewById(R.id.btnCancel).setOnClickListener(new ClickListener(this, 1));
        topActionBar.findViewById(R.id.btnOk).setOnClickListener(new ClickListener(this, 1));

        bottomActionBar.findViewById(R.id.btnCancel).setOnClickListener(new ClickListener(this, 1));
        bottomActionBar.findViewById(R.id.btnOk).setOnClickListener(new ClickListener(this, 1));

        // Set before refreshLayout so that later onConfigurationChanged calls know the views
        // exist.
        viewsReady = true;
        refreshLayout();
        updateLabels();

        // Bar button background, text color and shadow depend on the theme check
        if (FeatureUtils.isDarkTheme(this)) {
            topActionBar.findViewById(R.id.btnCancel).setBackgroundResource(R.drawable.rounded_navibar_background);
            topActionBar.findViewById(R.id.btnOk).setBackgroundResource(R.drawable.rounded_navibar_background);

            TextView topCancel = (TextView) topActionBar.findViewById(R.id.btnCancel).findViewById(R.id.text);
            topCancel.setTextColor(getColorStateList(R.color.text_button_color));
            topCancel.setShadowLayer(0.0f, 0.0f, 0.0f, getColor(R.color.dark_text_outline_color));

            TextView topOk = (TextView) topActionBar.findViewById(R.id.btnOk).findViewById(R.id.text);
            topOk.setTextColor(getColorStateList(R.color.text_button_color));
            topOk.setShadowLayer(0.0f, 0.0f, 0.0f, getColor(R.color.dark_text_outline_color));

            bottomActionBar.findViewById(R.id.btnCancel).setBackgroundResource(R.drawable.rounded_navibar_background);
            bottomActionBar.findViewById(R.id.btnOk).setBackgroundResource(R.drawable.rounded_navibar_background);

            TextView bottomCancel = (TextView) bottomActionBar.findViewById(R.id.btnCancel).findViewById(R.id.text);
            bottomCancel.setTextColor(getColorStateList(R.color.text_button_color));
            bottomCancel.setShadowLayer(0.0f, 0.0f, 0.0f, getColor(R.color.dark_text_outline_color));

            TextView bottomOk = (TextView) bottomActionBar.findViewById(R.id.btnOk).findViewById(R.id.text);
            bottomOk.setTextColor(getColorStateList(R.color.text_button_color));
            bottomOk.setShadowLayer(0.0f, 0.0f, 0.0f, getColor(R.color.dark_text_outline_color));
        } else {
            // Resource 0 removes the background; this branch also uses the light text colors and a
            // shadow radius of 2 instead of 0.
            topActionBar.findViewById(R.id.btnCancel).setBackgroundResource(0);
            topActionBar.findViewById(R.id.btnOk).setBackgroundResource(0);

            TextView topCancel = (TextView) topActionBar.findViewById(R.id.btnCancel).findViewById(R.id.text);
            topCancel.setTextColor(getColorStateList(R.color.light_text_button_color));
            topCancel.setShadowLayer(2.0f, 0.0f, 0.0f, getColor(R.color.dark_text_outline_color));

            TextView topOk = (TextView) topActionBar.findViewById(R.id.btnOk).findViewById(R.id.text);
            topOk.setTextColor(getColorStateList(R.color.light_text_button_color));
            topOk.setShadowLayer(2.0f, 0.0f, 0.0f, getColor(R.color.dark_text_outline_color));

            bottomActionBar.findViewById(R.id.btnCancel).setBackgroundResource(0);
            bottomActionBar.findViewById(R.id.btnOk).setBackgroundResource(0);

            TextView bottomCancel = (TextView) bottomActionBar.findViewById(R.id.btnCancel).findViewById(R.id.text);
            bottomCancel.setTextColor(getColorStateList(R.color.light_text_button_color));
            bottomCancel.setShadowLayer(2.0f, 0.0f, 0.0f, getColor(R.color.dark_text_outline_color));

            TextView bottomOk = (TextView) bottomActionBar.findViewById(R.id.btnOk).findViewById(R.id.text);
            bottomOk.setTextColor(getColorStateList(R.color.light_text_button_color));
            bottomOk.setShadowLayer(2.0f, 0.0f, 0.0f, getColor(R.color.dark_text_outline_color));
        }

        // With shapes disabled, the shape panel becomes invisible and state 2 is used. With
        // "disable_shape_crop", it becomes gone and state 1 is used. Otherwise a "crop_state" of
        // "shape", ignoring case, gives 2, and anything else gives 1.
        setMode(MODE_SELECT);
        if (useShapeList == false) {
            shapePanel.setVisibility(View.INVISIBLE);
            setCropState(2);
        } else if (getIntent().getBooleanExtra("disable_shape_crop", false)) {
            shapePanel.setVisibility(View.GONE);
            setCropState(1);
        } else if ("shape".equalsIgnoreCase(getIntent().getStringExtra("crop_state"))) {
            setCropState(2);
        } else {
            setCropState(1);
        }

        accessibilityListener = new AccessibilityListener(this, 0);
        ((AccessibilityManager) getSystemService("accessibility")).addAccessibilityStateChangeListener(
                accessibilityListener);

        // The URI is taken from the intent data first, then from the saved "data_uri", and only
        // when neither exists is the picker launched.
        boolean hasUri = getIntent().getData() != null;
        Uri defaultUri = null;
        if (hasUri == false) {
            if (savedState == null || (defaultUri = savedState.getParcelable("data_uri",
                    Uri.class)) == null) {
                Intent pickerIntent = DensityUtils.createPickerIntent();
                String customizedTitle = getString(R.string.select_an_image);
                String customTitle = getIntent().getStringExtra("picker_usage_title");

                if (customTitle != null) {
                    // The title extra is first tried as a string resource name; an identifier of 0
                    // means there is no such resource, so the raw text is used.
                    int resId = getResources().getIdentifier(customTitle, "string", getPackageName());
                    if (resId != 0) {
                        customizedTitle = getString(resId);
                    } else {
                        customizedTitle = customTitle;
                    }
                }

                pickerIntent.putExtra("picker_usage_title", customizedTitle);
                pickerIntent.putExtra("android.intent.extra.LOCAL_ONLY", true);
                pickerLauncher.launch(pickerIntent);
                // Returns without loading anything; no image is loaded in this method on the
                // picker path.
                return;
            }
        }

        // When hasUri is false, reaching here means defaultUri was restored from the saved state
        // and is not null.
        loadSourceImage(hasUri ? getIntent().getData() : defaultUri);
    }
}
