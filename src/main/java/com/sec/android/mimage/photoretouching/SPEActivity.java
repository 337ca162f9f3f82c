/*
 * Hosts the photo editor screen: it gates start-up on a notice dialog or the two media-read
 * permissions, builds the EditorView and an EditorController, and forwards menu, key,
 * configuration, activity-result and voice-assistant events to that controller. Only one editor is
 * registered at a time, through the static speInstance field. A second launch stores itself in
 * waitingActivity and finishes the registered editor, whose onDestroy then flags a DNG redo on the
 * waiting activity and posts a delayed RestartRunnable. Start-up runs onCreate, then either the
 * notice dialog or checkPermissions, then initEditor, which inflates the layout once and calls
 * initController unless an image must first be picked. onDestroy clears the static flags,
 * receivers, crash handler, bitmaps and subscriptions that start-up set.
 */
package com.sec.android.mimage.photoretouching;

import action.ActionConsumer;

import analytics.Analytics;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import async.AsyncExecutor;

import base.ActivityRunnable;
import base.BaseEditorActivity;
import base.CancelListener;
import base.DialogListener;
import base.DisplayChangeListener;
import base.MainLayoutListener;
import base.MediaReceiver;
import base.PendingTask;
import base.RestartRunnable;
import base.UpdateObserver;

import bixby.BixbyListener;

import com.samsung.android.sdk.bixby.BixbyApi;
import com.sec.android.mimage.photoretouching.agif.MotionPhotoActivity;
import com.sec.android.mimage.photoretouching.service.CollageService;

import consent.Consent;

import constants.EditorConstants;
import constants.ModeHolder;

import controller.BaseController;
import controller.BixbyCallback;
import controller.BixbyHandler;
import controller.ControllerTask;
import controller.EditorController;
import controller.StateManager;

import device.DeviceState;
import device.MediaObserver;

import diag.ConfigType;
import diag.CrashHandler;
import diag.DiagLogger;

import diaglog.DiagLog;

import diagutil.DiagUtils;

import dialog.DialogUtils;
import dialog.PopupHelper;

import feature.Features;

import image.ImageData;
import image.ImageSource;
import image.Renderer;

import info.ResultInfo;

import item.EditItem;
import item.ItemFunction;
import item.PreviewTask;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

import layout.ShadowLayoutListener;

import listeners.ButtonClickListener;

import logging.SaLogUtil;

import settings.DiagSettings;

import shared.SharedData;

import support.ActivityReceiver;
import support.LogStrings;

import tools.MediaTool;
import tools.ObjectTool;
import tools.ToolAction;

import tracker.TrackerCore;

import tracking.TrackerConfig;

import ui.ActionBarManager;
import ui.BottomMenu;
import ui.FadeListener;
import ui.TaskScheduler;

import update.UpdateInfo;
import update.UpdateListener;
import update.UpdateManager;
import update.UpdateTask;

import util.EditorFlags;
import util.EditorUtils;
import util.FeatureUtils;
import util.FileUtils;
import util.IntentUtils;
import util.SystemUtils;
import util.ViewUtils;
import util.WindowUtils;

import view.EditorView;
import view.OverlayView;

import window.HdrRatioListener;
import window.InsetsListener;

/**
 * The activity is its own update listener, touch listener and voice-assistant listener, so
 * UpdateManager and the voice handler call straight back into the methods below.
 */
public class SPEActivity extends BaseEditorActivity implements UpdateListener, View.OnTouchListener, BixbyListener, LifecycleOwner {
    /**
     * Holds an activity whose initEditor found another editor still registered and backed off. The
     * registered editor's onDestroy reads this field, puts redo_dng_edit on the waiting activity's
     * intent and posts a RestartRunnable after EditorConstants.restartDelay. initEditor sets the
     * field back to null once it registers itself.
     */
    public static SPEActivity waitingActivity;
    /**
     * Registered with LocalBroadcastManager for exit_broadcast in initEditor and unregistered in
     * onDestroy, where an IllegalArgumentException from a receiver that was never registered is
     * caught and logged.
     */
    public final ActivityReceiver exitReceiver = new ActivityReceiver(this, 3);

    /**
     * Clears the shared registration only when the given activity is the one registered, so an
     * older editor that finishes late cannot wipe out the registration of a newer one. Called from
     * both finish and onDestroy; the second call does nothing because speInstance no longer
     * matches.
     */
    public static void deRegister(SPEActivity sPEActivity) {
        Log.e("SPE_SPEActivity", "deRegister speActivity : " + sPEActivity + " speInstance : " + BaseEditorActivity.speInstance);
        if (sPEActivity == BaseEditorActivity.speInstance) {
            BaseEditorActivity.speInstance = null;
            EditorUtils.instanceRegistered = false;
        }
    }

    /**
     * True while either this editor or a MotionPhotoActivity is registered. initEditor uses it to
     * back off, and checkPermissions only recomputes crop mode when it is false.
     */
    public static boolean hasPEInstance() {
        StringBuilder sb = new StringBuilder("hasPEInstance : ");
        sb.append(BaseEditorActivity.speInstance);
        Log.e("SPE_SPEActivity", sb.toString());
        return (BaseEditorActivity.speInstance == null && MotionPhotoActivity.instance == null) ? false : true;
    }

    @Override
    public final void onUpdateMessage(String message) {
        UpdateManager.showResult(this, message);
    }

    @Override
    public final boolean isUpdateSuppressed() {
        return false;
    }

    @Override
    public final void onUpdateNotNecessary(UpdateInfo updateInfo) {
        Log.d("SPE_SPEActivity", "Photo Editor : onUpdateNotNecessary");
        // Each update outcome callback hands its UpdateInfo back to UpdateManager.release; in this
        // class only this one also ends the running check.
        UpdateManager.release(updateInfo);
        UpdateManager.finishCheck();
    }

    @Override
    public final boolean isPermissionGranted() {
        // Set by checkPermissions and by the request-11 permission result; menus, configuration
        // handling, the DNG finish path and save or share all read it.
        return this.permissionGranted;
    }

    @Override
    public final void onUpdateStarted() {
    }

    @Override
    public final void onUpdateStopped() {
    }

    @Override
    public final OverlayView getOverlayView() {
        return null;
    }

    @Override
    public final void onItemSelected(EditItem editItem) {
    }

    @Override
    public final void finish() {
        // A controller flagged removeTask closes the whole task rather than just this activity;
        // without a controller the plain finish is used.
        BaseController controller = this.controller;
        if (controller != null && controller.removeTask) {
            super.finishAndRemoveTask();
        } else {
            super.finish();
        }
        BaseController controller2 = this.controller;
        // The effect panel, if any, gets ToolAction(16) after the finish call; Optional skips the
        // step when no panel exists.
        if (controller2 != null) {
            Optional.ofNullable(controller2.stateManager.effectPanel).ifPresent(new ToolAction(16));
        }
        // Deregistering here as well as in onDestroy lets a new launch stop seeing this editor as
        // registered as soon as it starts finishing.
        deRegister(this);
    }

    @Override
    public final void finishAfterTransition() {
        BaseController controller = this.controller;
        if (controller != null) {
            // Same effect-panel step as finish, run before the exit transition starts.
            Optional.ofNullable(controller.stateManager.effectPanel).ifPresent(new ToolAction(16));
        }
        super.finishAfterTransition();
    }

    @Override
    public final void onResult(boolean success, ResultInfo resultInfo) {
    }

    @Override
    public final void onNoMatchingApplication(UpdateInfo updateInfo) {
        Log.d("SPE_SPEActivity", "Photo Editor : onNoMatchingApplication");
        UpdateManager.release(updateInfo);
    }

    @Override
    public final ImageSource getImageSource() {
        return null;
    }

    @Override
    public final void onBixbyResponse(BixbyApi.ResponseResults responseResults) {
        // Responses that arrive before initController has built the handler are dropped.
        BixbyHandler handler = this.bixbyHandler;
        if (handler != null) {
            handler.onResponse(responseResults);
        }
    }

    /**
     * Builds the controller for the current intent. fromPicker is true only on the picker-result
     * path in onActivityResult; initEditor passes false, or skips the call in pick mode until the
     * picked image arrives.
     */
    public final void initController(boolean fromPicker) {
        EditorView view = editorView;
        this.controller = new EditorController(view, this, fromPicker, null);
        // The voice handler is wired to the API and the new controller and published in
        // bixbyHandler under the activity's lock, and the controller is started inside the same
        // block. Code that synchronizes on this activity therefore sees either no handler or one
        // whose controller has already been started.
        synchronized (this) {
            BixbyApi api = bixbyApi;
            EditorController editorController = this.controller;
            BixbyHandler handler = new BixbyHandler();
            // The callback is built around the handler itself, so handler and listener refer to
            // each other.
            handler.listener = new BixbyCallback(handler);
            handler.api = api;
            handler.controller = editorController;
            bixbyHandler = handler;
            if (editorController != null) {
                editorController.start();
            }
        }
        // On displays that report an HDR/SDR ratio, the current ratio is copied to both the editor
        // view and the controller.
        if (getDisplay() != null && getDisplay().isHdrSdrRatioAvailable()) {
            EditorView editor = editorView;
            if (editor != null) {
                editor.hdrSdrRatio = getDisplay().getHdrSdrRatio();
            }
            this.controller.setHdrSdrRatio(getDisplay().getHdrSdrRatio());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results arriving while the activity is finishing or destroyed skip all handling and fall
        // through to the log call at the end.
        if (!isFinishing() && !isDestroyed()) {
            // Request 15 returns from the DNG edit. RESULT_OK (-1) with a live
            // SharedData.dngResult bitmap loads that bitmap into the editor. A result carrying
            // isConfigChanged only marks a redo, and any other result closes the editor when
            // permission was granted.
            if (requestCode == 15) {
                if (resultCode == -1 && !isFinishing()) {
                    overridePendingTransition(0, 0);
                    Bitmap dngResult = SharedData.dngResult;
                    // A null or recycled shared bitmap skips loading, but the refresh, history
                    // reset, state refresh and menu update after this block still run.
                    if (dngResult != null && !dngResult.isRecycled()) {
                        dngEdited = true;
                        // Recorded on the intent so later code can tell the image came from the
                        // DNG edit; dngEdited also stops save, share and save copy from calling
                        // onEditorMenuAction.
                        getIntent().putExtra("is_from_dng_edit", true);
                        Bitmap[] bitmaps = new Bitmap[1];
                        ImageView imageView = (ImageView) findViewById(R.id.preview_image);
                        Uri currentUri = EditorUtils.currentUri;
                        if (!isInMultiWindowMode()) {
                            imageView.setVisibility(View.VISIBLE);
                        }
                        int animated;
                        // In multi-window mode the preview image stays hidden and unanimated, and
                        // animated = 0 selects the shorter 250 ms delay for the PreviewTask below
                        // instead of 750 ms.
                        if (!isInMultiWindowMode()) {
                            this.controller.showPreview(true, imageView, true);
                            animated = 1;
                        } else {
                            animated = 0;
                        }
                        imageView.setTag(R.id.preview_image, Boolean.TRUE);
                        ImageData imageData = this.controller.imageData;
                        Bitmap source = SharedData.dngResult;
                        // Both dimensions of the controller's image must be non-zero. Otherwise
                        // the pixel copy is skipped, and only the preview flag and the delayed
                        // PreviewTask are applied, with an empty bitmaps array.
                        int targetWidth = imageData.width;
                        if (targetWidth != 0) {
                            int targetHeight = imageData.height;
                            if (targetHeight != 0) {
                                // The result is scaled, with filtering, to exactly the size of the
                                // image already loaded, so its pixel count matches. For example, a
                                // 4000x3000 result over a 2000x1500 image becomes 2000x1500,
                                // giving size 3,000,000 ints below.
                                Bitmap bitmap = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
                                // With a colour space recorded for the image, that colour space is
                                // set on the scaled bitmap directly, and the template step is
                                // skipped.
                                ColorSpace colorSpace = imageData.colorSpace;
                                if (colorSpace != null) {
                                    bitmap.setColorSpace(colorSpace);
                                } else {
                                    // Copy the pixels into a bitmap decoded from the bundled resource to take over its configuration
                                    InputStream rawStream = imageData.context.getResources().openRawResource(R.raw.display_p3_template);
                                    Bitmap decoded;
                                    try {
                                        decoded = BitmapFactory.decodeStream(rawStream);
                                    } finally {
                                        try {
                                            rawStream.close();
                                        } catch (IOException e) {
                                        }
                                    }
                                    // The template is stretched to the scaled bitmap's size, so
                                    // both hold the same number of pixels before the raw byte
                                    // copy.
                                    Bitmap converted = Bitmap.createScaledBitmap(decoded, bitmap.getWidth(), bitmap.getHeight(), true);
                                    int bufferWidth = bitmap.getWidth();
                                    // Sized at four bytes per pixel in native byte order; for
                                    // example, a 2000x1500 bitmap needs 12,000,000 bytes.
                                    ByteBuffer buffer = ByteBuffer.allocateDirect(bitmap.getHeight() * bufferWidth * 4)
                                            .order(ByteOrder.nativeOrder());
                                    ((Buffer) buffer).position(0);
                                    bitmap.copyPixelsToBuffer(buffer);
                                    ((Buffer) buffer).position(0);
                                    // copyPixelsToBuffer moved the position to the end, and it was
                                    // reset to zero just above, so the template bitmap reads the
                                    // bytes from their start. The filled template then replaces
                                    // the scaled bitmap.
                                    converted.copyPixelsFromBuffer(buffer);
                                    bitmap = converted;
                                }
                                bitmaps[0] = bitmap;
                                imageView.setImageBitmap(bitmap);
                                int width = bitmap.getWidth();
                                // size is width times height: the int count used for getPixels and
                                // for each array copy below.
                                int size = bitmap.getHeight() * width;
                                int[] pixels = new int[size];
                                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                                // setImage receives the new dimensions and pixels first. Each
                                // buffer copied into afterwards must already hold at least size
                                // ints, or System.arraycopy throws IndexOutOfBoundsException.
                                imageData.setImage(bitmap.getWidth(), bitmap.getHeight(), pixels);
                                int[] originalPixels = imageData.originalPixels;
                                if (originalPixels != null) {
                                    // Every non-null buffer (original, work, preview, undo, redo
                                    // and mask) is overwritten with the same pixels, so none of
                                    // them still holds the image from before the DNG edit.
                                    System.arraycopy(pixels, 0, originalPixels, 0, size);
                                }
                                imageData.bitmap = bitmap;
                                int[] workPixels = imageData.workPixels;
                                if (workPixels != null) {
                                    System.arraycopy(pixels, 0, workPixels, 0, size);
                                }
                                int[] previewPixels = imageData.previewPixels;
                                if (previewPixels != null) {
                                    System.arraycopy(pixels, 0, previewPixels, 0, size);
                                }
                                int[] undoPixels = imageData.undoPixels;
                                if (undoPixels != null) {
                                    System.arraycopy(pixels, 0, undoPixels, 0, size);
                                }
                                int[] redoPixels = imageData.redoPixels;
                                if (redoPixels != null) {
                                    System.arraycopy(pixels, 0, redoPixels, 0, size);
                                }
                                int[] maskPixels = imageData.maskPixels;
                                if (maskPixels != null) {
                                    System.arraycopy(pixels, 0, maskPixels, 0, size);
                                }
                                Renderer renderer = imageData.renderer;
                                if (renderer != null) {
                                    // The renderer, when present, gets a ControllerTask built from
                                    // the image data and the unscaled shared bitmap, not the
                                    // scaled copy.
                                    renderer.queue(new ControllerTask(5, imageData, source));
                                }
                            }
                        }
                        StateManager stateManager = this.controller.stateManager;
                        (stateManager != null ? stateManager.previewState : null).dngApplied = true;
                        // The PreviewTask receives the one-element bitmaps array, which is filled
                        // only when scaling ran. It runs after 750 ms when the preview was
                        // animated, or after 250 ms otherwise.
                        editorView.postDelayed(new PreviewTask(this, 2, imageView, bitmaps), animated != 0 ? 750L : 250L);
                    }
                    // In mode 0, ActivityRunnable(1) is posted to the editor view's queue, so it
                    // runs after this result handling returns.
                    if (this.controller.getCurrentMode() == 0) {
                        editorView.post(new ActivityRunnable(this, 1));
                    }
                    // These four calls run in this order after every RESULT_OK from request 15,
                    // whether or not a bitmap was loaded.
                    this.controller.refreshImage();
                    this.controller.stateManager.resetHistory();
                    this.controller.stateManager.refresh();
                    this.controller.stateManager.updateMenu();
                } else if (intent != null && intent.getBooleanExtra("isConfigChanged", false)) {
                    dngEdited = true;
                    getIntent().putExtra("redo_dng_edit", true);
                } else if (this.permissionGranted) {
                    finish();
                    dngEdited = true;
                    overridePendingTransition(0, 0);
                }
            } else if (pickMode) {
                if (resultCode == -1) {
                    pickMode = false;
                    // An OK result without extras returns with pickMode already cleared and no
                    // controller built.
                    if (intent.getExtras() == null) {
                        return;
                    }
                    setIntent(intent);
                    initController(true);
                    // The options menu is rebuilt so onCreateOptionsMenu runs again with the new
                    // controller.
                    invalidateOptionsMenu();
                } else {
                    finish();
                }
            } else {
                // All other request codes belong to the controller, when there is one.
                EditorController controller = this.controller;
                if (controller != null) {
                    controller.onActivityResult(requestCode, resultCode, intent);
                }
            }
            return;
        }
        androidx.constraintlayout.motion.widget.a_2.logInfo(requestCode,
                "onActivityResult ignore because of activity is finishing or destroyed. req code :", "SPE_SPEActivity");
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        Log.i("SPE_SPEActivity", "onConfigurationChanged newConfigs : " + configuration);
        // A showing notice dialog is dismissed and built again from the new resources; a dismissed
        // one is left alone.
        Dialog dialog = this.noticeDialog;
        if (dialog != null && dialog.isShowing()) {
            this.noticeDialog.dismiss();
            showNoticeDialog();
        }
        // A showing confirm dialog is likewise dismissed and replaced with a newly created one.
        Dialog dialog2 = this.confirmDialog;
        if (dialog2 != null && dialog2.isShowing()) {
            this.confirmDialog.dismiss();
            this.confirmDialog = DialogUtils.createConfirmDialog(this, new DialogListener(this, 1));
        }
        // The base context's resources are updated before super and the theme is rebased after it,
        // so resources looked up later in this method use the new configuration.
        getBaseContext().getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        super.onConfigurationChanged(configuration);
        getTheme().rebase();
        Configuration previous = this.lastConfiguration;
        int diff;
        // diff holds the changed-field bits relative to lastConfiguration. Without a stored
        // configuration it is 0, and the view-manager refresh below is skipped.
        if (previous != null) {
            diff = configuration.diff(previous);
        } else {
            diff = 0;
        }
        // The undo and redo icons are marked auto-mirrored so they flip in right-to-left layouts.
        getResources().getDrawable(R.drawable.ic_undo).setAutoMirrored(true);
        getResources().getDrawable(R.drawable.ic_redo).setAutoMirrored(true);
        // Everything below works on the controller built by initEditor, so it is all skipped while
        // permission is missing.
        if (permissionGranted) {
            Locale locale = configuration.locale;
            // A change in either language or country is reported to the controller; for example,
            // en-US to en-GB differs only in country and still counts. With no earlier locale
            // stored, nothing is reported and the new locale is just recorded.
            if (locale != null && currentLocale != null && (!locale.getLanguage().equals(currentLocale.getLanguage())
                    || !configuration.locale.getCountry().equals(currentLocale.getCountry()))) {
                this.controller.onLocaleChanged();
            }
            currentLocale = configuration.locale;
            // Either of the two checked bits in diff refreshes the controller's view manager.
            if (SystemUtils.hasFlag(diff, 4096) || SystemUtils.hasFlag(diff, 1073741824)) {
                BaseController controller = this.controller;
                if (controller != null) {
                    controller.viewManager.refresh();
                }
            }
            // A new layout direction is applied to the controller through ActionConsumer(20) and
            // then stored, so the same direction is not applied twice.
            if (layoutDirection != configuration.getLayoutDirection()) {
                Optional.ofNullable(this.controller).ifPresent(new ActionConsumer(20));
                layoutDirection = configuration.getLayoutDirection();
            }
            EditorController controller = this.controller;
            if (controller != null) {
                // The controller is notified first, then its action bar, with true passed to
                // update, and then the effect panel with the new configuration.
                controller.onConfigurationChanged();
                StateManager stateManager = this.controller.stateManager;
                if (stateManager != null) {
                    ActionBarManager actionBarManager = stateManager.actionBarManager;
                    if (actionBarManager != null) {
                        actionBarManager.update(true);
                    }
                    if (stateManager.effectPanel != null) {
                        stateManager.effectPanel.onConfigurationChanged(configuration);
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // UpdateManager gets the application context before anything else, because
        // checkPermissions later reads UpdateManager.context for its preferences.
        UpdateManager.init(getApplicationContext());
        super.onCreate(bundle);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new InsetsListener(this, 7));
        WindowUtils.setup(getWindow());
        SystemUtils.init();
        // On restored state only, easyModeChanged is true when the easy-mode setting saved by
        // onSaveInstanceState differs from the current one, for example saved true and now false.
        // initEditor then paints the root with the easy-mode background.
        if (bundle != null) {
            easyModeChanged = bundle.getBoolean("easyMode", false) != EditorUtils.isEasyMode(this);
        }
        PopupHelper.register(this);
        // Both package versions are logged here. galleryVersion also decides in initEditor whether
        // a transition may run in multi-window mode.
        editorVersion = EditorUtils.getVersionCode(this, "com.sec.android.mimage.photoretouching");
        galleryVersion = EditorUtils.getVersionCode(this, "com.sec.android.gallery3d");
        Log.i("SPE_SPEActivity", "*******************************************  " + System.currentTimeMillis());
        Log.i("SPE_SPEActivity", "Version flavor type : oneUIfull");
        Log.i("SPE_SPEActivity", "Version Photo Editor : " + editorVersion);
        Log.i("SPE_SPEActivity", "Version gallery : " + galleryVersion);
        Log.i("SPE_SPEActivity",
                LogStrings.logAndContinue(new StringBuilder("Version SEP : "), Build.VERSION.SDK_INT, "SPE_SPEActivity",
                "Intent File : ").append((Object) getIntent().getParcelableExtra("filepath")).toString());
        Log.i("SPE_SPEActivity", "Intent FilePath : " + FileUtils.getFilePath(this, (Uri) getIntent().getParcelableExtra("filepath")));
        Log.i("SPE_SPEActivity", "Intent Hidden FilePath : " + getIntent().getStringExtra("mde_hidden_file_path"));
        Log.i("SPE_SPEActivity", "getBundle : " + getIntent().getExtras());
        // Pick mode comes from the intent and is also forced on when the referrer's host is the
        // one package checked here. In pick mode, initEditor launches the image picker and defers
        // initController to the picker's result.
        pickMode = EditorUtils.isPickRequest(getIntent());
        Uri referrer = getReferrer();
        if (referrer != null && referrer.getHost() != null
                && referrer.getHost().equals("com.sec.android.app.samsungapps")) {
            pickMode = true;
        }
        // The service extra selects special flows, such as spe_crop and spe_effect, in the methods
        // below.
        if (getIntent().getExtras() != null) {
            service = getIntent().getExtras().getString("service");
        }
        // The voice API instance comes from the application; one named PhotoEditor is created only
        // when the application has none.
        bixbyApi = ((PhotoEditorApplication) getApplication()).getBixbyApi();
        if (bixbyApi == null) {
            bixbyApi = BixbyApi.createInstance(getApplicationContext(), "PhotoEditor");
        }
        // When the notice is required and the network is reachable, the notice dialog is shown
        // instead of calling checkPermissions; otherwise permission checking and the rest of
        // start-up run now.
        if (Features.isNoticeRequired() && com.bumptech.glide.c.isNetworkAvailable(this)) {
            showNoticeDialog();
        } else {
            checkPermissions();
        }
        if (getDisplay() != null && getDisplay().isHdrSdrRatioAvailable()) {
            Log.d("SPE_SPEActivity", "onCreate: registerHdrSdrRatioChangedListener");
            // The listener is created only if the field is empty, so an existing listener object
            // is reused for the registration below.
            if (hdrRatioListener == null) {
                hdrRatioListener = new HdrRatioListener(this, 4);
            }
            getDisplay().registerHdrSdrRatioChangedListener(new androidx.arch.core.executor.a_2(3), hdrRatioListener);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored even without permission, but items are inflated only once permission
        // is granted; onRequestPermissionsResult calls invalidateOptionsMenu to come back here.
        optionsMenu = menu;
        if (this.permissionGranted) {
            getMenuInflater().inflate(R.menu.editor_menu, menu);
            optionsMenu.findItem(R.id.menu_animation).setVisible(FeatureUtils.isAnimationSupported(getApplicationContext()));
            BaseController controller = this.controller;
            if (controller != null) {
                ActionBarManager actionBarManager = controller.actionBarManager;
                // The toolbar's container, two parents above the action bar's custom view, fades
                // in only when it is not already shown. The fade is a 1.5 s alpha ramp from 0 to 1
                // that starts after 100 ms and is not kept after it ends.
                if (actionBarManager.actionBar != null && !((Activity) actionBarManager.context).isFinishing()) {
                    View view = (View) ((Toolbar) actionBarManager.actionBar.getCustomView().getParent()).getParent();
                    Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimation.setAnimationListener(new FadeListener(0, view));
                    alphaAnimation.setStartOffset(100L);
                    alphaAnimation.setDuration(1500L);
                    alphaAnimation.setFillAfter(false);
                    if (view != null && !view.isShown()) {
                        view.clearAnimation();
                        view.startAnimation(alphaAnimation);
                    }
                }
                BottomMenu bottomMenu = controller.bottomMenu;
                // Bottom bars fade in over 300 ms only while the bottom menu is not hidden. The
                // portrait bar is used in portrait orientation or on a tablet layout, and the
                // landscape bar otherwise; a bar that is already visible is not faded again.
                if (!bottomMenu.isHidden()) {
                    if (bottomMenu.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        View bar = bottomMenu.portraitBar;
                        if (bar != null && bar.getVisibility() != View.VISIBLE) {
                            ViewUtils.fadeIn(300L, bottomMenu.portraitBar);
                        }
                    } else if (DeviceState.isTabletLayout(bottomMenu.context)) {
                        View bar = bottomMenu.portraitBar;
                        if (bar != null && bar.getVisibility() != View.VISIBLE) {
                            ViewUtils.fadeIn(300L, bottomMenu.portraitBar);
                        }
                    } else {
                        View bar = bottomMenu.landscapeBar;
                        if (bar != null && bar.getVisibility() != View.VISIBLE) {
                            ViewUtils.fadeIn(300L, bottomMenu.landscapeBar);
                        }
                    }
                    // The control bar fades in on every such call whatever its visibility, and the
                    // effect bar only when the launching intent's service is spe_effect.
                    ViewUtils.fadeIn(300L, bottomMenu.controlBar);
                    String stringExtra = ((Activity) bottomMenu.context).getIntent().getStringExtra("service");
                    if (stringExtra != null && stringExtra.equals("spe_effect")) {
                        ViewUtils.fadeIn(300L, bottomMenu.effectBar);
                    }
                }
            }
        }
        // Returns whatever the base class returns, whether items were inflated or not.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // The shared dialog is dismissed and cleared first, so no dialog window stays attached to
        // an activity being destroyed.
        Dialog dialog = EditorUtils.activeDialog;
        if (dialog != null && dialog.isShowing()) {
            EditorUtils.activeDialog.dismiss();
        }
        EditorUtils.activeDialog = null;
        // An edit-cancel broadcast and notification go out when either the controller check,
        // ItemFunction(16), or the service-extra check, ItemFunction(18), is true, unless the
        // output extra equals EditorConstants.outputType. A null controller or a missing service
        // extra counts as false.
        Optional optional = Optional.ofNullable(this.controller).map(new ItemFunction(16));
        Boolean bool = Boolean.FALSE;
        if ((((Boolean) optional.orElse(bool)).booleanValue()
                || ((Boolean) Optional.ofNullable(getIntent().getStringExtra("service")).map(new ItemFunction(18)).orElse(bool)).booleanValue())
                && !EditorConstants.outputType.equals(getIntent().getStringExtra("output"))) {
            Intent intent = new Intent();
            intent.setAction("pe_edit_cancel");
            sendBroadcast(intent);
            SystemUtils.notifyEditCancel(this);
        }
        // When the activity is destroyed for a configuration change, the intent is marked so the
        // recreated activity redoes the DNG edit, or otherwise the PBE step if it is running.
        if (isChangingConfigurations()) {
            if (dngEdited) {
                getIntent().putExtra("redo_dng_edit", true);
            } else if (SystemUtils.isPbeRunning(this)) {
                getIntent().putExtra("redo_pbe", true);
            }
        }
        // After super, the shared device and editor flags return to their starting values, and
        // pending main-handler work is removed, so nothing queued for this activity runs after it
        // is gone.
        super.onDestroy();
        DeviceState.editing = false;
        DeviceState.saving = false;
        DeviceState.loaded = false;
        destroyed = true;
        DeviceState.reset();
        mainHandler.removeCallbacksAndMessages(null);
        deRegister(this);
        releaseResources();
        Uri lastUri = MediaObserver.lastUri;
        MediaObserver observer;
        // The observer instance is read under MediaObserver's class lock and then handed to
        // ActionConsumer(18) if present.
        synchronized (MediaObserver.class) {
            observer = MediaObserver.instance;
        }
        Optional.ofNullable(observer).ifPresent(new ActionConsumer(18));
        DialogUtils.dialogShown = false;
        ImageView imageView = (ImageView) findViewById(R.id.transition_image);
        // The transition image's bitmap is detached from its view before it is recycled, so the
        // view does not keep a recycled bitmap; drawables that are not bitmaps are left alone.
        Bitmap bitmap = (imageView == null || !(imageView.getDrawable() instanceof BitmapDrawable)) ? null : ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        // The controller is destroyed before the shared DNG bitmap is recycled and nulled.
        BaseController controller = this.controller;
        if (controller != null) {
            controller.destroy();
        }
        this.controller = null;
        Bitmap dngResult = SharedData.dngResult;
        if (dngResult != null) {
            dngResult.recycle();
            SharedData.dngResult = null;
        }
        // When EditorUtils.needsRestart is true, ActivityRunnable(0) is queued on the main looper,
        // so it runs after onDestroy returns.
        if (EditorUtils.needsRestart(this)) {
            new Handler(Looper.getMainLooper()).post(new ActivityRunnable(this, 0));
        }
        // Unregistering a receiver that was never registered throws IllegalArgumentException. Each
        // of the three unregister calls catches it, so a start-up that stopped early can still be
        // torn down.
        try {
            Log.i("SPE_SPEActivity", "unregisterExitReceiver()");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.exitReceiver);
        } catch (IllegalArgumentException unused) {
            Log.i("SPE_SPEActivity", "unregisterExitReceiver() exception");
        }
        MediaReceiver receiver = mediaReceiver;
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException unused2) {
            }
        }
        // The collage receiver is registered only for collage intents in initEditor, so the same
        // test guards its removal; it must run before setIntent(null) below.
        if (IntentUtils.isFromCollage(getIntent())) {
            try {
                unregisterReceiver(this.collageReceiver);
            } catch (IllegalArgumentException unused3) {
            }
        }
        // The views and the intent are released; from here on, getIntent() returns null for this
        // activity.
        editorView = null;
        setIntent(null);
        previewLayout = null;
        // Puts back the default uncaught handler that was in place before initEditor installed a
        // CrashHandler, so a later initEditor can install it again.
        if (DiagLogger.uncaughtEnabled) {
            Thread.setDefaultUncaughtExceptionHandler(DiagLogger.defaultHandler);
            DiagLogger.uncaughtEnabled = false;
        }
        boolean dialogEnabled = DialogUtils.enabled;
        Uri currentUri = EditorUtils.currentUri;
        EditorFlags.transparentBackground = false;
        // The display listener registered in initEditor is removed and dropped.
        DisplayManager manager = displayManager;
        if (manager != null) {
            manager.unregisterDisplayListener(displayListener);
        }
        displayListener = null;
        Log.i("SPE_SPEActivity", "onDestroy");
        // Zoom state returns to its defaults: not zoomed, scale 1.0 and rotation 0.
        EditorFlags.zoomed = false;
        EditorFlags.zoomScale = 1.0f;
        EditorFlags.rotation = 0;
        // A waiting editor (see waitingActivity) gets redo_dng_edit on its intent and a
        // RestartRunnable after EditorConstants.restartDelay. A pending MotionPhotoActivity is
        // relaunched only when no editor is waiting.
        Activity activity = waitingActivity;
        if (activity != null) {
            if (activity.getIntent() != null) {
                waitingActivity.getIntent().putExtra("redo_dng_edit", true);
            }
            new Handler(Looper.getMainLooper()).postDelayed(new RestartRunnable(0), EditorConstants.restartDelay);
        } else {
            MotionPhotoActivity pending = MotionPhotoActivity.pendingInstance;
            if (pending != null) {
                pending.relaunch();
            }
        }
        // Every update subscription collected in checkPermissions is passed to ActionConsumer(19).
        updateSubscriptions.forEach(new ActionConsumer(19));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Ctrl state is kept on the controller between key down and key up so that Ctrl+D can be
        // recognised. Forward Delete or Ctrl+D deletes the object tool's selected item, if there
        // is one.
        BaseController controller = this.controller;
        if (controller != null) {
            if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
                controller.ctrlPressed = true;
            }
            if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL || (controller.ctrlPressed && keyCode == KeyEvent.KEYCODE_D)) {
                ObjectTool tool = controller.stateManager.objectTool;
                if (tool != null) {
                    EditItem item = tool.selectedItem;
                    if (item != null) {
                        tool.deleteItem(item);
                    }
                }
            }
        }
        // The key always goes on to super, whether it was handled or not.
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        BaseController controller = this.controller;
        if (controller != null) {
            if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
                controller.ctrlPressed = false;
            }
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                // The menu key only acts while the container and the redo button are visible
                View container = ((Activity) controller.context).findViewById(R.id.more_container);
                View redoView = SystemUtils.isLayoutRtl(controller.context) ? ((Activity) controller.context).findViewById(R.id.redo_button_rtl) : ((Activity) controller.context).findViewById(R.id.redo_button);
                // A null view does not block the action.
                if ((container == null || container.getVisibility() != View.GONE) && (redoView == null || (redoView.getVisibility() != View.INVISIBLE && redoView.getVisibility() != View.GONE))) {
                    controller.onMenuSelected(R.id.more_container);
                }
            }
        }
        // The menu key is always consumed, even with no controller or when the more menu did not
        // open, so the base class never handles it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public final void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, configuration);
        // Reads the activity's current state rather than the parameter, and acts only when
        // multi-window is on; leaving multi-window does not reach the view tool here.
        if (isInMultiWindowMode()) {
            BaseController controller = this.controller;
            if (controller != null) {
                controller.stateManager.viewTool.setMultiWindowMode(true);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Save, share and save copy first call onEditorMenuAction unless a DNG result was loaded;
        // every item, those included, then goes to the controller.
        if (menuItem != null && (menuItem.getItemId() == R.id.menu_save || menuItem.getItemId() == R.id.menu_share || menuItem.getItemId() == R.id.menu_save_copy)
                && !dngEdited) {
            onEditorMenuAction();
        }
        if (menuItem != null && controller != null) {
            controller.onMenuSelected(menuItem.getItemId());
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 11 comes from checkPermissions and launchPermissionForSaveShare. Both media
        // permissions are read again rather than taken from grantResults, and if either is missing
        // the editor closes.
        if (requestCode == 11) {
            boolean imagesGranted = checkSelfPermission("android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED;
            if (!(checkSelfPermission("android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED) || !imagesGranted) {
                this.permissionGranted = false;
                finish();
                return;
            } else {
                this.permissionGranted = true;
                // With both permissions granted, the editor is built with transitions off, the
                // menu is rebuilt, and onResume is called directly.
                initEditor(false);
                invalidateOptionsMenu();
                onResume();
                return;
            }
        }
        // Request 1234 goes only to the media tool, and only while it is the current tool;
        // otherwise the result is dropped.
        if (requestCode == 1234) {
            BaseController controller = this.controller;
            if (controller != null) {
                StateManager stateManager = controller.stateManager;
                if (stateManager != null) {
                    MediaTool tool = stateManager.mediaTool;
                    if (tool != null && stateManager.currentTool == tool) {
                        tool.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Saved before super so that onCreate can compare it with the current setting after
        // recreation.
        bundle.putBoolean("easyMode", EditorUtils.isEasyMode(this));
        super.onSaveInstanceState(bundle);
    }

    public void onStateClick(View view) {
        // Forwards the clicked view's id; the controller must already exist, as there is no null
        // check.
        this.controller.onStateClick(view.getId());
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Logs only actions 0, 1 and 3 by their raw codes; every event then goes to the activity's
        // onTouchEvent, and its return value is passed back.
        int action = motionEvent.getAction();
        if (action == 0) {
            Log.d("SPE_SPEActivity", "touched move");
        } else if (action == 1) {
            Log.d("SPE_SPEActivity", "touched up");
        } else if (action == 3) {
            Log.d("SPE_SPEActivity", "touched cancel");
        }
        return super.onTouchEvent(motionEvent);
    }

    public final void initEditor(boolean allowTransition) {
        // Locks the screen to its current orientation before anything else runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        if (hasPEInstance()) {
            // Another editor is still open: close it and start over once it is gone
            waitingActivity = this;
            // Both the registered editor and a registered MotionPhotoActivity are finished. This
            // activity stays unregistered until the old editor's onDestroy posts its
            // RestartRunnable.
            SPEActivity activity = BaseEditorActivity.speInstance;
            if (activity != null) {
                activity.finish();
            }
            MotionPhotoActivity motionPhotoActivity = MotionPhotoActivity.instance;
            if (motionPhotoActivity != null) {
                motionPhotoActivity.finish();
            }
            return;
        }
        // While background work is flagged, the editor shows a busy notice and exits instead of
        // starting.
        if (EditorUtils.backgroundWorking) {
            Toast.makeText(getApplicationContext(), getString(R.string.editor_busy_notice), Toast.LENGTH_SHORT).show();
            exitEditor();
            return;
        }
        // A RawEditActivity that is still open is finished, and its static reference is cleared.
        RawEditActivity activity = RawEditActivity.instance;
        if (activity != null) {
            activity.finish();
            RawEditActivity.instance = null;
        }
        waitingActivity = null;
        // The global editor flags are reset to an active, unpaused, visible, mode-0 state before
        // registration.
        EditorFlags.active = true;
        EditorFlags.paused = false;
        EditorFlags.hidden = false;
        ModeHolder.setMode(0);
        DeviceState.screenType = SystemUtils.getScreenType(this);
        this.registered = true;
        // Registration happens on every call that gets this far, but the layout below is built
        // only on the first call.
        BaseEditorActivity.speInstance = this;
        EditorUtils.instanceRegistered = true;
        Log.e("SPE_SPEActivity", "register Instance : " + BaseEditorActivity.speInstance);
        if (this.layoutInitialized) {
            return;
        }
        this.layoutInitialized = true;
        setContentView(R.layout.spe_main);
        // easyModeChanged comes from onCreate's comparison with the restored state.
        if (this.easyModeChanged) {
            findViewById(R.id.editor_root).setBackgroundColor(getResources().getColor(R.color.easy_mode_background));
        }
        // The display manager is kept so onDestroy can unregister displayListener; the listener is
        // registered only if it is already set.
        DisplayManager manager = (DisplayManager) getSystemService("display");
        displayManager = manager;
        DisplayChangeListener listener = this.displayListener;
        if (listener != null) {
            manager.registerDisplayListener(listener, this.displayHandler);
        }
        findViewById(R.id.editor_main_layout).addOnLayoutChangeListener(new MainLayoutListener());
        findViewById(R.id.editor_root).addOnLayoutChangeListener(new ShadowLayoutListener(this, 1));
        // Insets received before the layout existed are applied now.
        if (this.pendingInsets != null) {
            FileUtils.applyInsets(this);
        }
        // Pick mode starts a specific gallery activity's image picker for request 6, with local
        // images only. A missing picker activity is only logged, which leaves the editor without a
        // controller.
        if (pickMode) {
            Intent intent = new Intent();
            intent.setClassName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.Gallery");
            intent.setAction("android.intent.action.PICK");
            intent.setType("image/*");
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
            intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
            try {
                startActivityForResult(intent, 6);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        previewLayout = (FrameLayout) findViewById(R.id.preview_layout_034e);
        // A transition is used only when the caller allows it, the intent asks for it and the
        // device supports it, and then either outside multi-window mode or with a gallery version
        // below minGalleryVersion. For example, allowTransition false, as passed from
        // onRequestPermissionsResult, always gives false.
        boolean withTransition = allowTransition && getIntent().getBooleanExtra("with_transition", false) && IntentUtils.isTransitionSupported(this)
                && (!isInMultiWindowMode() || (galleryVersion < this.minGalleryVersion && isInMultiWindowMode()));
        EditorFlags.useTransition = withTransition;
        // showImmediately is the inverse: without a transition, the image is shown at once.
        showImmediately = !withTransition;
        previewLayout.addView(editorView);
        this.transitionEnabled = EditorFlags.useTransition;
        findViewById(R.id.preview_image).setVisibility(View.INVISIBLE);
        // With a transition, the enter transition is postponed and the editor view is told not to
        // draw.
        if (EditorFlags.useTransition) {
            Log.i("SPE_SPEActivity", "start Transaction postponeEnterTransition");
            postponeEnterTransition();
            editorView.setDraw(false);
        }
        // The locale and layout direction are stored so that onConfigurationChanged can detect
        // changes to them.
        Configuration configuration = getResources().getConfiguration();
        this.currentLocale = configuration.locale;
        layoutDirection = configuration.getLayoutDirection();
        // In pick mode, the controller is built in onActivityResult once the picked image arrives.
        if (!pickMode) {
            initController(false);
        }
        Application application = getApplication();
        String appVersion = SaLogUtil.appVersion;
        Log.d("SaLogUtil", "init: setSAConfiguration");
        // The analytics tracker gets the service id, the app version and automatic device ids, and
        // then a task wrapping its core runs on the async executor. A NullPointerException there
        // is logged, and start-up continues.
        TrackerConfig trackerConfig = new TrackerConfig();
        trackerConfig.trackingId = "YOUR_SERVICE_ID";
        trackerConfig.version = SaLogUtil.appVersion;
        trackerConfig.enableAutoDeviceId = true;
        Analytics.init(application, trackerConfig);
        Analytics analytics = Analytics.getInstance();
        try {
            TrackerCore core = analytics.core;
            AsyncExecutor executor = AsyncExecutor.getInstance();
            Analytics task = new Analytics(core);
            AsyncExecutor.execute(task);
        } catch (NullPointerException e) {
            com.bumptech.glide.d_2.logException(e, Analytics.class);
        }
        Context applicationContext = application.getApplicationContext();
        DiagSettings currentSettings = DiagLogger.config;
        // Diagnostic logging is configured at most once: a custom configuration or an existing one
        // is left alone. Otherwise the diagnostics agent's package version decides, and version 0,
        // which is also used when the package is not found, turns it off.
        DiagLog.init(applicationContext, "YOUR_SERVICE_ID");
        if (DiagLogger.type == ConfigType.CUSTOM) {
            DiagLog.w("setDefaultConfiguration can't be used because CustomLogging is using");
        } else if (DiagLogger.config != null) {
            DiagLog.w("setDefaultConfiguration is already set");
        } else {
            int versionCode;
            try {
                versionCode = applicationContext.getPackageManager().getPackageInfo("com.sec.android.diagmonagent", 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                DiagLog.e("DMA Client is not exist");
                versionCode = 0;
            }
            if (versionCode == 0) {
                Log.w(DiagUtils.TAG, "It is not supported : NO_DMA");
            } else {
                // The settings start with empty ids and no agreement and then get the device id;
                // mode 1 also attaches a Consent object that keeps its own agreement.
                DiagSettings settings = new DiagSettings(0);
                settings.serviceId = "";
                settings.deviceId = "";
                settings.agreement = "";
                settings.context = applicationContext;
                settings.agreed = false;
                settings.deviceId = SharedData.getDeviceId(applicationContext);
                if (DiagUtils.getMode(applicationContext) == 1) {
                    Consent consent = new Consent(3);
                    consent.agreed = false;
                    consent.agreement = "";
                    settings.consent = consent;
                }
                // The agreement is set to D. In mode 1 it is copied to the consent, where S would
                // become Y, and the consent agrees only for Y or D, so D gives agreed true; empty
                // or other values give false with a warning. Outside mode 1, D or S sets
                // settings.agreed true, and anything else sets it false.
                settings.serviceId = "YOUR_SERVICE_ID";
                settings.agreement = "D";
                if (DiagUtils.getMode(applicationContext) == 1) {
                    String agreement = (String) settings.agreement;
                    Consent consent = (Consent) settings.consent;
                    consent.agreement = agreement;
                    if ("S".equals(agreement)) {
                        consent.agreement = "Y";
                    }
                    if (!((String) consent.agreement).isEmpty()) {
                        if (!"Y".equals((String) consent.agreement) && !"D".equals((String) consent.agreement)) {
                            Log.w(DiagUtils.TAG, "Wrong agreement : ".concat(agreement));
                            consent.agreed = false;
                        } else {
                            consent.agreed = true;
                        }
                    } else {
                        Log.w(DiagUtils.TAG, "Empty agreement");
                        consent.agreed = false;
                    }
                } else if (!"D".equals((String) settings.agreement) && !"S".equals((String) settings.agreement)) {
                    settings.agreed = false;
                } else {
                    settings.agreed = true;
                }
                // The settings become the shared default configuration, and logging starts.
                DiagLogger.config = settings;
                DiagLogger.type = ConfigType.DEFAULT;
                DiagLog.d("setConfiguration type : " + DiagLogger.type);
                DiagLogger.start();
            }
        }
        Context applicationContext2 = application.getApplicationContext();
        try {
            // The uncaught-exception hook needs a configuration and a type other than NONE, and it
            // is installed only once. The previous default handler is kept in
            // DiagLogger.defaultHandler and passed to the CrashHandler; any exception here is
            // logged and does not stop start-up.
            DiagSettings settings2 = DiagLogger.config;
            if (settings2 == null) {
                Log.w(DiagUtils.TAG, "UncaughtExceptionLogging can't be enabled because Configuration is null");
            } else {
                DiagLog.init((Context) settings2.context, (String) settings2.serviceId);
                if (DiagLogger.type == ConfigType.NONE) {
                    DiagLog.w("You first have to call configuration method");
                } else if (DiagLogger.uncaughtEnabled) {
                    DiagLog.w("UncaughtExceptionLogging is already enabled");
                } else {
                    DiagLogger.uncaughtEnabled = true;
                    DiagLogger.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(applicationContext2, DiagLogger.defaultHandler, DiagLogger.config));
                }
            }
        } catch (Exception e) {
            DiagLog.e("failed to enableUncaughtExceptionLogging" + e);
        }
        SaLogUtil.register(getApplication());
        // The exit receiver is registered through LocalBroadcastManager, so only broadcasts sent
        // within this app's process reach it.
        IntentFilter intentFilter = new IntentFilter("exit_broadcast");
        Log.i("SPE_SPEActivity", "registerExitReceiver()");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.exitReceiver, intentFilter);
        // The media receiver, when present, listens for unmount events on file-scheme data,
        // registered with flags value 2.
        MediaReceiver receiver = mediaReceiver;
        if (receiver != null) {
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("android.intent.action.MEDIA_UNMOUNTED");
            intentFilter2.addDataScheme("file");
            registerReceiver(receiver, intentFilter2, 2);
        }
        // Collage launches also listen for collage_destroy_broadcast; onDestroy removes this
        // receiver under the same test.
        if (IntentUtils.isFromCollage(getIntent())) {
            IntentFilter intentFilter3 = new IntentFilter();
            intentFilter3.addAction("collage_destroy_broadcast");
            registerReceiver(this.collageReceiver, intentFilter3, 2);
        }
        boolean largeScreen = DeviceState.isLargeScreen(this);
        int navigationMode = WindowUtils.navigationMode;
        EditorUtils.largeScreen = largeScreen;
    }

    @Override
    public final void onUpdateCheckFail(UpdateInfo updateInfo) {
        Log.d("SPE_SPEActivity", "Photo Editor : onUpdateCheckFail");
        UpdateManager.release(updateInfo);
    }

    public final void checkPermissions() {
        boolean askedBefore;
        // Both media-read permissions are needed, and each missing one is collected for a single
        // request. For example, images granted and video denied gives permissionGranted false and
        // a one-entry request.
        boolean imagesGranted = checkSelfPermission("android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED;
        boolean videoGranted = checkSelfPermission("android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED;
        ArrayList missingPermissions = new ArrayList();
        if (!imagesGranted) {
            this.permissionGranted = false;
            missingPermissions.add("android.permission.READ_MEDIA_IMAGES");
        }
        if (!videoGranted) {
            this.permissionGranted = false;
            missingPermissions.add("android.permission.READ_MEDIA_VIDEO");
        }
        if (imagesGranted && videoGranted) {
            this.permissionGranted = true;
        }
        if (!missingPermissions.isEmpty()) {
            Uri currentUri = EditorUtils.currentUri;
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("permission_sp", Context.MODE_PRIVATE);
            // The first request always goes to the system dialog; later ones may need the settings screen
            if (!sharedPreferences.contains("permission_pe")) {
                // The first request is recorded at once in permission_sp, so any later call counts
                // as asked before, whatever the user answered.
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("permission_pe", true);
                edit.apply();
                askedBefore = false;
            } else {
                askedBefore = true;
            }
            if (askedBefore) {
                // After an earlier request, if neither permission calls for a rationale, the
                // system would not show its dialog again, so the settings page for the media
                // permission group is opened instead; otherwise the request is repeated.
                if (!shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_IMAGES") && !shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_VIDEO")) {
                    ViewUtils.openPermissionSettings(this, "android.permission-group.READ_MEDIA_VISUAL");
                } else {
                    requestPermissions((String[]) missingPermissions.toArray(new String[missingPermissions.size()]), 11);
                }
            } else {
                requestPermissions((String[]) missingPermissions.toArray(new String[missingPermissions.size()]), 11);
            }
        }
        // The popup task is scheduled with value 20 whenever PopupHelper is enabled, whatever the
        // permission outcome.
        if (PopupHelper.isEnabled()) {
            new TaskScheduler(this).schedule(20, new PendingTask(this, 0));
        }
        // Without another registered editor, crop mode is on only for the spe_crop service when no
        // transition is requested and EditorUtils.isCropExcluded is false. Outside crop mode, the
        // window gets the editor background and transparency is cleared.
        if (!hasPEInstance()) {
            String str = this.service;
            EditorUtils.cropMode = (str == null || !str.equals("spe_crop") || getIntent().getBooleanExtra("with_transition", false) || EditorUtils.isCropExcluded(this)) ? false : true;
            if (!EditorUtils.cropMode) {
                getWindow().setBackgroundDrawableResource(R.color.editor_window_background);
                EditorFlags.transparentBackground = false;
            }
        }
        // The editor view is created whether or not permission is granted, since initEditor adds
        // it to the preview layout; without permission it is kept invisible.
        editorView = new EditorView(this);
        if (this.permissionGranted) {
            initEditor(true);
        } else {
            // Even without permission, a service matched by ItemFunction(17) still starts
            // CollageService.
            if (((Boolean) Optional.ofNullable(getIntent().getStringExtra("service")).map(new ItemFunction(17)).orElse(Boolean.FALSE)).booleanValue()) {
                startService(new Intent(this, CollageService.class));
            }
            editorView.setVisibility(View.INVISIBLE);
        }
        getResources().getDrawable(R.drawable.ic_undo).setAutoMirrored(true);
        getResources().getDrawable(R.drawable.ic_redo).setAutoMirrored(true);
        // Unless it is disabled, the media observer is started at most once, guarded by its own
        // lock and started flag; otherwise it gets a single update(null, true).
        if (!Features.isObserverDisabled() && !Features.legacyMode) {
            MediaObserver observer = MediaObserver.getInstance(this);
            Object lock = observer.lock;
            synchronized (lock) {
                if (!observer.started) {
                    observer.started = true;
                    observer.start();
                }
            }
        } else {
            MediaObserver.getInstance(this).update(null, true);
        }
        // Clears the update key in UpdateManager's preferences on every call.
        SharedPreferences.Editor editor = UpdateManager.context.getSharedPreferences(UpdateManager.prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(UpdateManager.updateKey, false);
        editor.apply();
        BaseController controller = this.controller;
        if (controller != null) {
            controller.actionBarManager.reset();
        }
        // The status, progress, result, error, availability and check subscriptions are added only
        // outside restricted mode and when updates are available; onDestroy processes the same
        // list.
        if (!FileUtils.isRestrictedMode()) {
            float scale = SystemUtils.scale;
            if (!DeviceState.isRestricted(this) && UpdateManager.isAvailable()) {
                updateSubscriptions.add(UpdateManager.subscribeStatus(new UpdateObserver(this, 0)));
                updateSubscriptions.add(UpdateManager.subscribeProgress(new UpdateObserver(this, 1)));
                updateSubscriptions.add(UpdateManager.subscribeResult(new UpdateObserver(this, 2)));
                updateSubscriptions.add(UpdateManager.subscribeError(new UpdateObserver(this, 3)));
                updateSubscriptions.add(UpdateManager.subscribeAvailability(new UpdateObserver(this, 4)));
                updateSubscriptions.add(UpdateManager.subscribeCheck(this));
            }
        }
        // onInitFinished runs last on every path, even when the permission request is still
        // pending.
        onInitFinished();
    }

    public final void showNoticeDialog() {
        // The dialog is kept in noticeDialog so onConfigurationChanged can rebuild it; cancel goes
        // to CancelListener(1) and the OK button to ButtonClickListener(2).
        Dialog dialog = ViewUtils.createNoticeDialog(this);
        noticeDialog = dialog;
        dialog.setOnCancelListener(new CancelListener(this, 1));
        ((Button) noticeDialog.findViewById(R.id.notice_ok_button)).setOnClickListener(new ButtonClickListener(this, 2));
    }

    @Override
    public final void onUpdateAvailable(UpdateInfo updateInfo) {
        Log.d("SPE_SPEActivity", "Photo Editor : onUpdateAvailable");
        UpdateManager.release(updateInfo);
        showUpdateBadge();
    }

    @Override
    public final void onUpdateDownload(UpdateInfo updateInfo) {
        // The download runs as an UpdateTask on AsyncTask's thread pool, with the update's URL as
        // its only argument and this activity as its listener.
        String[] urls = {updateInfo.url};
        String version = updateInfo.version;
        Context context = UpdateManager.context;
        UpdateTask task = new UpdateTask();
        task.version = version;
        task.listener = this;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls);
    }

    // ---- Members the single-image GL editor's managers (spe AppManager, StateManager, BottomUIManager) call on their host. ----

    /** Set while the labs popup over the bottom bar shows; the spe screens clear it when they close it. */
    public boolean isPeLabsPopupShowing = false;
    /**
     * Dismissed and nulled by hidePopup, and resized by updatePopupparms while it shows.
     */
    private android.widget.PopupWindow mLabsPopup = null;
    /**
     * The last button count passed to updatePopupparms.
     */
    private int mPopupButtons = 0;

    /** The labs popup sits over the bottom bar, which now has this many buttons. */
    public void updatePopupparms(int numberOfButtons) {
        mPopupButtons = numberOfButtons;
        if (mLabsPopup != null && mLabsPopup.isShowing()) {
            View anchor = getWindow().getDecorView();
            // The popup width is the decor view's width shared among the buttons; for example,
            // 1080 px over 4 buttons gives 270. A count of zero or less uses the full width, and
            // height -2 is the wrap-content value.
            mLabsPopup.update(numberOfButtons > 0 ? anchor.getWidth() / numberOfButtons : anchor.getWidth(), -2);
        }
    }

    /**
     * Dismisses the popup only when it is showing, but always clears the reference.
     */
    public void hidePopup() {
        if (mLabsPopup != null && mLabsPopup.isShowing()) {
            mLabsPopup.dismiss();
        }
        mLabsPopup = null;
    }

    /** Shows the first frame the GL editor drew in the dummy view until its surface is up. */
    public void applyDummyBitmap(Bitmap bitmap) {
        // A missing view or a null bitmap leaves the dummy view unchanged.
        ImageView dummy = (ImageView) findViewById(R.id.dummyView);
        if (dummy != null && bitmap != null) {
            dummy.setImageBitmap(bitmap);
        }
    }

    /** True when saving or sharing may go ahead; otherwise the media permissions are asked for (request 11) and the caller stops. */
    public boolean launchPermissionForSaveShare() {
        // The request reuses code 11, so a grant builds the editor through
        // onRequestPermissionsResult. The return value is the state before the request, so a call
        // without permission returns false.
        if (!permissionGranted) {
            requestPermissions(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"}, 11);
        }
        return permissionGranted;
    }

    public boolean getPermissionGranted() {
        return permissionGranted;
    }

    /** The sticker tray of the spe state manager; this host runs the newest editor's controller instead, so it has none. */
    public com.sec.android.mimage.spe.states.stickers.Stickers getStickers() {
        return null;
    }

    /** Tells the voice assistant how the step it asked for ended. */
    public void sendExecutorResponse(BixbyApi.ResponseResults result) {
        // Follows the same path as onBixbyResponse, so the response is dropped until
        // initController has built the handler.
        onBixbyResponse(result);
    }

    /** The voice assistant's path rule that started the editor, or null. */
    public String getRuleID() {
        // Null when there is no API instance or no path rule info.
        return bixbyApi != null && bixbyApi.getPathRuleInfo() != null ? bixbyApi.getPathRuleInfo().getPathRuleId() : null;
    }
}
