/*
 * Builds a user-defined filter from a reference image chosen in a picker, then saves it into the
 * shared filter list and sends it to an external provider service. onCreate rebuilds the working
 * bitmaps from pixel arrays in PixelCache, wires the views and either opens the gallery picker or
 * loads the URI from the launching intent; onActivityResult sends a picked URI back into
 * loadImageFromIntent, which starts a decode thread at once or after a timer. The crop panel, name
 * editor and press-to-compare preview share state through this activity's fields, the static
 * FilterSession values and FilterStore.filters, which myFilters points to. The layout methods
 * recompute every size and RelativeLayout rule from the screen metrics and are called again on
 * each configuration change. Apply joins the decode thread, assembles a MyFilterEffect from that
 * shared state, stores it and finishes with RESULT_OK.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.effects.effectcore.myfilter;

import analytics.AnalyticsLogger;
import analytics.Detail;
import analytics.EventFeature;
import analytics.LogScreen;

import callbacks.BooleanRunnable;
import callbacks.ClickDispatcher;
import callbacks.ParentClickListener;
import callbacks.ReceiverDispatcher;
import callbacks.RunnableTask;

import cropping.BitmapCroppingWorkerTask;
import cropping.CropCompleteListener;
import cropping.ImageDecodeUtil;

import feature.FeatureFlags;

import effectparams.FilterValue;

import effects.EffectState;
import effects.MyFilterEffect;

import feature.Features;

import filtersession.FilterSession;

import filterstore.FilterParamCodec;
import filterstore.FilterStore;

import keyboard.KeyboardHeightListener;
import keyboard.KeyboardHeightProvider;

import keyevents.KeyDispatcher;

import launch.ActivityLauncher;

import myfilterui.ContentLayoutChangeListener;
import myfilterui.DecodeTimerTask;
import myfilterui.FoldStateListener;
import myfilterui.ImageLoadRunnable;
import myfilterui.MyFilterHost;
import myfilterui.MyFilterRunnable;
import myfilterui.NameCharFilter;
import myfilterui.NameEditorActionListener;
import myfilterui.NameLengthFilter;
import myfilterui.PanelAnimationListener;
import myfilterui.RefImageLayoutListener;

import pixelcache.PixelCache;

import textwatch.NameTextWatcher;

import device.DeviceCheck;
import uiutil.ViewHelper;
import uiutil.ViewLayoutUtil;

import util.AccessibilityUtils;
import util.AppUtils;
import util.DensityUtils;
import util.FileUtils;

import utils.CompatUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.view.SemWindowManager;
import com.sec.android.mimage.photoretouching.spe.controller.states.effects.crop.CropImageView;
import com.sec.android.mimage.photoretouching.spe.controller.states.effects.crop.CropOverlayView;
import com.sec.android.mimage.photoretouching.spe.util.model.ClipInfo;

import java.io.ByteArrayOutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.sec.android.mimage.photoretouching.R;

public class MyFilterActivity extends Activity implements View.OnTouchListener, KeyboardHeightListener, CropCompleteListener, MyFilterHost {
    /**
     * Static handle to the live activity, assigned at the end of onCreate's pixel-data branch, so
     * it is set only when PixelCache returned pixels for the "fileCount" key.
     */
    public static MyFilterHost currentInstance;
    public TextView nameDoneTextView;
    public Bitmap effectBitmap;
    public TextView messageView;
    /**
     * PixelCache key read from the "effectData" extra; -1 means no effect image was passed, and
     * onDestroy releases the cache entry only when it is not -1.
     */
    public int effectDataIndex;
    public TextView guideTextView;
    public Button cancelButton;
    public Button applyButton;
    public Button cropCancelButton;
    public Button cropDoneButton;
    public EditText nameEditText;
    public LinearLayout optionLayout;
    public View mainPanel;
    public View cropPanel;
    public View foldOnlyStartView;
    public View foldOnlyEndView;
    public View foldOnlyView;
    /**
     * imageWidth and imageHeight start as the "width" and "height" extras and give the row stride
     * of the cached pixel arrays; when a ClipInfo is present, onCreate then replaces them with the
     * clipped bitmap's size.
     */
    public int imageWidth;
    public int imageHeight;
    public int thumbnailWidth;
    public int thumbnailHeight;
    /**
     * Only ever set to true, by onCreate and onConfigurationChanged; while it is true, drawPreview
     * composes the preview off-screen instead of handing the bitmap straight to the ImageView.
     */
    public boolean multiWindowMode;
    /**
     * Window-space rectangle from the "left", "top", "right" and "bottom" extras (each -1 when
     * absent); layoutBottomBar places imageContainer at it, shifted by the current insets.
     */
    public RectF cropRect;
    public RelativeLayout topLayout;
    /**
     * The four inset fields hold the system window insets last read by layoutBottomBar, which pads
     * the root view with them and subtracts them from cropRect.
     */
    public int insetTop;
    public RelativeLayout contentLayout;
    public int insetBottom;
    public RelativeLayout editLayout;
    public int insetRight;
    public RelativeLayout cornerLayout;
    public int insetLeft;
    public RelativeLayout previewLayout;
    public LinearLayout bottomPanel;
    public KeyboardHeightProvider nameEditor;
    public LinearLayout buttonsLayout;
    public LinearLayout cropButtonsLayout;
    public IntentFilter receiverFilter;
    public ReceiverDispatcher receiver;
    /**
     * Set by onPause when the pause came less than 150 ms after lastPauseTime; onResume then posts
     * a delayed runnable on contentLayout.
     */
    public boolean resumedQuickly;
    public LinearLayout nameLayout;
    /**
     * mapCropRect reads index 0 as the source image width and index 1 as its height, in the same
     * pixel space as initialCropRect.
     */
    public int[] imageSize;
    public LinearLayout nameDoneLayout;
    public Handler handler;
    public RelativeLayout fullImageLayout;
    public RelativeLayout imageContainer;
    /**
     * Set to true after the first tap on the reference image loads previewBitmap into the crop
     * view, so later taps reopen the crop panel without resetting its window.
     */
    public boolean cropInitialized;
    public ImageView imageView;
    /**
     * Joined before Apply builds the filter and again in onDestroy, so the bitmaps it produces are
     * complete before they are read or recycled.
     */
    public Thread decodeThread;
    public ImageView refImageView;
    /**
     * Crop rectangle in source-image pixels; in the picker-intent flow it is copied from
     * FilterSession.cropRect, and mapCropRect converts it into previewBitmap coordinates.
     */
    public Rect initialCropRect;
    public Bitmap sourceBitmap;
    /**
     * decodeRequested and decodePending together gate loadFilteredBitmap, which clears both on
     * entry, so each decode applies the initial crop only once.
     */
    public boolean decodeRequested;
    public Bitmap copyBitmap;
    public boolean decodePending;
    public Bitmap previewBitmap;
    public Bitmap baseBitmap;
    public Dialog dialog;
    public Bitmap filteredBitmap;
    public CropImageView cropImageView;
    public TextView titleTextView;
    /**
     * Placement matrix that drawPreview uses in multi-window mode to draw the filtered image onto
     * a bitmap the size of the ImageView.
     */
    public final Matrix imageMatrix = new Matrix();
    public final RectF displayRect = new RectF();
    /**
     * onCreate replaces this list with FilterStore.filters itself, so name checks see filters that
     * Apply inserts into the store.
     */
    public CopyOnWriteArrayList myFilters = new CopyOnWriteArrayList<>();
    public boolean isFullImage = false;
    public boolean inputLocked = false;
    public boolean isTablet = false;
    public boolean fromHalfPicker = false;
    public boolean fromPickerIntent = false;
    /**
     * The initial crop window in previewBitmap coordinates, written by loadFilteredBitmap and
     * handed to the crop overlay when the crop panel is first opened.
     */
    public final RectF cropRectF = new RectF();
    /**
     * Copy of the last applied Configuration; onConfigurationChanged diffs the new one against it
     * and only then overwrites it.
     */
    public final Configuration lastConfig = new Configuration();
    public boolean imageRequested = false;
    public long lastPauseTime = 0L;
    public boolean isPressing = false;
    public boolean isReady = false;
    public boolean optionFlag = false;
    public boolean isFolded = false;
    public FoldStateListener foldStateListener = null;

    /**
     * Null-safe and skips bitmaps that are already recycled, so onDestroy can call it on every
     * bitmap field whatever state the load reached.
     */
    public static void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Fills a FilterValue from one entry of the filter JSON. The "strength" key ignores the JSON
     * and always gets default 50, range 0 to 50, step 1. For other keys, the value is read with
     * getString and parsed again as an object whose "min", "max", "default" and "step" are integer
     * strings; for example {"contrast":"{\"min\":\"-10\",\"max\":\"10\"}"} sets min -10 and max 10
     * and leaves default and step unchanged. A missing key leaves the value untouched. A null
     * json, bad JSON or a non-integer such as "1.5" is only logged, and fields set before the
     * failure keep their new values.
     */
    public static void loadEffectParam(String json, String key, FilterValue value) {
        if (key.equals("strength")) {
            value.defaultValue = 50;
            value.min = 0;
            value.max = 50;
            value.step = 1;
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (object.has(key)) {
                String paramJson = object.getString(key);
                JSONObject param = new JSONObject(paramJson);
                if (param.has("min")) {
                    value.min = Integer.parseInt(param.getString("min"));
                }
                if (param.has("max")) {
                    value.max = Integer.parseInt(param.getString("max"));
                }
                if (param.has("default")) {
                    value.defaultValue = Integer.parseInt(param.getString("default"));
                }
                if (param.has("step")) {
                    value.step = Integer.parseInt(param.getString("step"));
                }
            }
        } catch (JSONException | NullPointerException | NumberFormatException e) {
            Log.e("SPE_MyFilterActivity", "getEffectValueParam : " + e);
        }
    }

    /**
     * Runs the activity setup: display and fold state, view lookup and listeners, then the bitmaps
     * rebuilt from PixelCache, and finally the choice between opening the picker and loading the
     * intent's image. A recreated activity (non-null saved state) finishes straight away instead
     * of restoring itself.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateSystemUiVisibility();
        DeviceCheck.refreshDisplayInfo(this);
        this.isFolded = FeatureFlags.isFolded;
        // The fold listener is registered here and unregistered in onDestroy; isFolded is seeded
        // from the global flag before any fold callback arrives.
        this.foldStateListener = new FoldStateListener(this);
        SemWindowManager.getInstance().registerFoldStateListener(this.foldStateListener, null);
        setContentView(R.layout.my_filter_activity_layout_00d1);
        Configuration currentConfig = getResources().getConfiguration();
        // Keeps a snapshot of the starting configuration so the first onConfigurationChanged has
        // something to diff against.
        this.lastConfig.setTo(currentConfig);
        this.topLayout = (RelativeLayout) findViewById(R.id.top_layout_0204);
        this.bottomPanel = (LinearLayout) findViewById(R.id.bottom_panel_08c8);
        this.buttonsLayout = (LinearLayout) findViewById(R.id.buttons_layout_08c6);
        this.mainPanel = findViewById(R.id.main_panel_021d);
        this.cropPanel = findViewById(R.id.crop_panel_021b);
        this.previewLayout = (RelativeLayout) findViewById(R.id.preview_layout_08d3);
        this.cropButtonsLayout = (LinearLayout) findViewById(R.id.crop_buttons_layout_08c7);
        this.imageView = (ImageView) findViewById(R.id.image_view_03ae);
        this.imageContainer = (RelativeLayout) findViewById(R.id.image_container_03af);
        this.refImageView = (ImageView) findViewById(R.id.ref_image_view_0474);
        this.cropImageView = (CropImageView) findViewById(R.id.crop_image_view_03b1);
        this.fullImageLayout = (RelativeLayout) findViewById(R.id.full_image_layout_0168);
        this.cancelButton = (Button) findViewById(R.id.cancel_button_0171);
        this.applyButton = (Button) findViewById(R.id.apply_button_0172);
        updateToggleLabels();
        this.cropCancelButton = (Button) findViewById(R.id.crop_cancel_button_0164);
        this.cropDoneButton = (Button) findViewById(R.id.crop_done_button_0165);
        this.nameLayout = (LinearLayout) findViewById(R.id.name_layout_0878);
        this.titleTextView = (TextView) findViewById(R.id.title_text_view_0877);
        this.nameDoneLayout = (LinearLayout) findViewById(R.id.name_done_layout_0167);
        this.nameDoneTextView = (TextView) findViewById(R.id.name_done_text_view_0874);
        this.contentLayout = (RelativeLayout) findViewById(R.id.content_layout_08d1);
        this.editLayout = (RelativeLayout) findViewById(R.id.edit_layout_03dd);
        this.guideTextView = (TextView) findViewById(R.id.guide_text_view_05d2);
        this.cornerLayout = (RelativeLayout) findViewById(R.id.corner_layout_08cb);
        this.optionLayout = (LinearLayout) findViewById(R.id.option_layout_0473);
        this.nameEditText = (EditText) findViewById(R.id.name_edit_text_02ad);
        // The fold-only views are looked up only when the feature flag says the layout has them;
        // otherwise these fields stay null.
        if (Features.hasFoldViews) {
            this.foldOnlyView = findViewById(R.id.fold_only_view_022b);
            this.foldOnlyStartView = findViewById(R.id.fold_only_start_view_0229);
            this.foldOnlyEndView = findViewById(R.id.fold_only_end_view_0228);
        }
        this.optionLayout.setOnClickListener(new ClickDispatcher(this, 2));
        // Both input filters run on every edit of the name field, the length filter first and the
        // character filter second.
        this.nameEditText.setFilters(new InputFilter[]{new NameLengthFilter(this), new NameCharFilter(this)});
        this.nameEditText.addTextChangedListener(new NameTextWatcher(this, 2));
        this.nameEditText.setOnEditorActionListener(new NameEditorActionListener(this));
        this.nameEditText.setOnKeyListener(new KeyDispatcher(this, 1));
        this.imageView.setOnTouchListener(this);
        this.cropImageView.setOnCropImageCompleteListener(this);
        // Main-looper handler used by onTouch for the delayed press runnable and cleared with
        // removeCallbacksAndMessages on release and in onDestroy.
        this.handler = new Handler(getMainLooper());
        refreshLocalizedText();
        this.dialog = CompatUtils.createProgressDialog(this, this.dialog);
        // -1 is used as the PixelCache key when the extra is missing; a null result skips the
        // whole bitmap setup below.
        int fileCount = getIntent().getIntExtra("fileCount", -1);
        // Half-picker mode needs all three: a "uri" string extra, the "isFromHalfPicker" flag and
        // device support. fromPickerIntent starts as a copy and is cleared when the user opens the
        // crop panel.
        this.fromHalfPicker = getIntent().getStringExtra("uri") != null && getIntent().getBooleanExtra("isFromHalfPicker", false) && Features.isHalfPickerSupported();
        this.fromPickerIntent = this.fromHalfPicker;
        this.isTablet = DeviceCheck.isTabletDevice(this);
        int[] imgData = PixelCache.getPixels(fileCount);
        // With no cached pixels, sourceBitmap, copyBitmap and the title stay unset and
        // currentInstance is not assigned, but the picker or URI load below still runs.
        if (imgData != null) {
            this.imageWidth = getIntent().getIntExtra("width", -1);
            this.imageHeight = getIntent().getIntExtra("height", -1);
            this.thumbnailWidth = getIntent().getIntExtra("widthThumbnail", -1);
            this.thumbnailHeight = getIntent().getIntExtra("heightThumbnail", -1);
            if (this.cropRect == null) {
                this.cropRect = new RectF(getIntent().getFloatExtra("left", -1.0f), getIntent().getFloatExtra("top", -1.0f), getIntent().getFloatExtra("right", -1.0f), getIntent().getFloatExtra("bottom", -1.0f));
            }
            ClipInfo info = (ClipInfo) getIntent().getParcelableExtra("getClipInfo");
            this.effectDataIndex = getIntent().getIntExtra("effectData", -1);
            // The optional effect image comes from a second PixelCache entry and gets the same
            // ClipInfo treatment as the source image.
            if (this.effectDataIndex != -1) {
                int[] effectImg = PixelCache.getPixels(this.effectDataIndex);
                if (effectImg != null) {
                    if (info != null) {
                        // Built before imageWidth and imageHeight are overwritten below, so
                        // applyClipInfo still reads the effect pixels with the stride from the
                        // intent; reordering these blocks would read the array with the clipped
                        // size.
                        this.effectBitmap = applyClipInfo(info, effectImg);
                    } else {
                        this.effectBitmap = Bitmap.createBitmap(effectImg, this.imageWidth, this.imageHeight, Bitmap.Config.ARGB_8888);
                    }
                }
            }
            if (info != null) {
                this.sourceBitmap = applyClipInfo(info, imgData);
                // After clipping, the bitmap size is the clip fraction of the original, so the
                // dimension fields are replaced to describe the bitmap actually held.
                this.imageWidth = this.sourceBitmap.getWidth();
                this.imageHeight = this.sourceBitmap.getHeight();
            } else {
                this.sourceBitmap = Bitmap.createBitmap(imgData, this.imageWidth, this.imageHeight, Bitmap.Config.ARGB_8888);
            }
            // Bitmap.getConfig can return null for some formats; ARGB_8888 is the fallback so the
            // mutable copy can always be made.
            Bitmap.Config config = this.sourceBitmap.getConfig();
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            this.copyBitmap = this.sourceBitmap.copy(config, true);
            this.displayRect.set(getIntent().getFloatExtra("left", -1.0f), getIntent().getFloatExtra("top", -1.0f), getIntent().getFloatExtra("right", -1.0f), getIntent().getFloatExtra("bottom", -1.0f));
            // getClass() on the static instance throws NullPointerException when no FilterStore
            // exists, before the shared list is taken.
            FilterStore.instance.getClass();
            this.myFilters = FilterStore.filters;
            // Runs after myFilters points at the store's list, so the default title skips names
            // already saved.
            this.titleTextView.setText(createDefaultName());
            currentInstance = this;
        }
        // Any saved state means the platform recreated the activity; it is finished instead of
        // rebuilt, since the pixel cache and picker flow are not restored.
        if (savedInstanceState != null) {
            finish();
        } else {
            // On a non-tablet launch without the half-picker the gallery is opened first;
            // otherwise the image URI already in the launch intent is loaded directly.
            if (!this.isTablet && !this.fromHalfPicker) {
                pickGalleryImage();
            } else {
                loadImageFromIntent(getIntent());
            }
            if (isInMultiWindowMode() || DensityUtils.isFreeformMode(this)) {
                this.multiWindowMode = true;
            }
        }
    }

    /**
     * Turns a cached ARGB pixel array of imageWidth by imageHeight into the clipped bitmap
     * ClipInfo describes. It draws the pixels, applies any flip and quarter-turn, then renders the
     * region whose center, size and angle are given as fractions of the image into a new bitmap.
     * Example: on a 1000x800 image with centerX and centerY 0.5, width and height 0.5 and rotation
     * 0, the output is 500x400 and holds pixels 250 to 750 across and 200 to 600 down. Each
     * intermediate bitmap is recycled once it has been drawn.
     */
    public final Bitmap applyClipInfo(ClipInfo clipInfo, int[] pixels) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inMutable = true;
        Bitmap out = Bitmap.createBitmap(this.imageWidth, this.imageHeight, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(out);
        int width = this.imageWidth;
        bitmapCanvas.drawBitmap(pixels, 0, width, 0, 0, width, this.imageHeight, true, paint);
        // The flip and rotation step is skipped when all three fields are zero, which saves one
        // full-size bitmap copy.
        if (clipInfo.rotate != 0 || clipInfo.hFlip != 0 || clipInfo.vFlip != 0) {
            Matrix matrix = new Matrix();
            float clipX = clipInfo.hFlip == 1 ? -1.0f : 1.0f;
            float clipY = clipInfo.vFlip == 1 ? -1.0f : 1.0f;
            matrix.postScale(clipX, clipY);
            // rotate counts quarter turns: rotate 1 gives postRotate(270), 2 gives 180 and 3 gives
            // 90, while 0 with only a flip gives 360, which leaves the orientation as it was. A 90
            // or 270 degree turn swaps the width and height of the result.
            matrix.postRotate(90 * (4 - clipInfo.rotate), out.getWidth() / 2.0f, out.getHeight() / 2.0f);
            Bitmap modify = Bitmap.createBitmap(out, 0, 0, out.getWidth(), out.getHeight(), matrix, true);
            out.recycle();
            out = modify;
        }
        // Output size is the clip fraction of the rotated image, rounded, for example 0.5 of 801
        // pixels gives 401.
        Bitmap rotationAdjustedOriginal = Bitmap.createBitmap(Math.round(clipInfo.width * out.getWidth()), Math.round(clipInfo.height * out.getHeight()), Bitmap.Config.ARGB_8888);
        Matrix matrix2 = new Matrix();
        float targetX = clipInfo.width * out.getWidth();
        float targetY = clipInfo.height * out.getHeight();
        // Moves the clip center to the origin so that the scale and the rotation by
        // -clipInfo.rotation happen about that center; the last translate puts it in the middle of
        // the output. The scale corrects only for rounding, such as 401/400.5.
        matrix2.setTranslate((-clipInfo.centerX) * out.getWidth(), (-clipInfo.centerY) * out.getHeight());
        matrix2.postScale(rotationAdjustedOriginal.getWidth() / targetX, rotationAdjustedOriginal.getHeight() / targetY);
        matrix2.postRotate(-clipInfo.rotation);
        matrix2.postTranslate(rotationAdjustedOriginal.getWidth() / 2.0f, rotationAdjustedOriginal.getHeight() / 2.0f);
        new Canvas(rotationAdjustedOriginal).drawBitmap(out, matrix2, paint);
        out.recycle();
        return rotationAdjustedOriginal;
    }

    /**
     * Switches between the name editor and the normal screen. editLayout is GONE when hidden,
     * while the name row and buttons become INVISIBLE so they keep their space, and the reference
     * image stops taking focus and clicks while editing.
     */
    public final void setEditMode(boolean isEditMode) {
        this.editLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        this.nameLayout.setVisibility(isEditMode ? View.INVISIBLE : View.VISIBLE);
        this.buttonsLayout.setVisibility(isEditMode ? View.INVISIBLE : View.VISIBLE);
        this.refImageView.setFocusable(!isEditMode);
        this.refImageView.setClickable(!isEditMode);
    }

    public final void showKeyboard() {
        // "input_method" is the Context.INPUT_METHOD_SERVICE name; a null manager just skips
        // showing the keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        if (imm != null) {
            imm.showSoftInput(this.nameEditText, 0);
        }
    }

    /**
     * Acts only when the keyboard is showing. With TalkBack on, toggleSoftInput is used instead of
     * hiding by the name field's window token.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        boolean isTalkBackOn = DeviceCheck.isTalkBackOn(this);
        if (imm != null && DeviceCheck.isKeyboardShown(this)) {
            if (isTalkBackOn) {
                imm.toggleSoftInput(0, 0);
            } else {
                imm.hideSoftInputFromWindow(this.nameEditText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Finds the message view lazily on first use; margins, padding and text size are applied again
     * only when it is being shown.
     */
    public final void setMessageVisible(boolean enabled) {
        if (this.messageView == null) {
            this.messageView = (TextView) findViewById(R.id.message_view_0553);
        }
        if (enabled) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.messageView.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.top_margin_0ab1);
            params.height = getResources().getDimensionPixelSize(R.dimen.height_0a17);
            this.messageView.setLayoutParams(params);
            this.messageView.setPadding(getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_0ab5), 0, getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_0ab5), 0);
            this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_0ab6));
        }
        this.messageView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Places the guide text above the crop view. Foldables pin it to the parent top, adding a top
     * margin in flex mode, or placing it after the crop view and above the crop buttons when the
     * screen is not large or is in multi-window. Wide non-foldable screens put it after the crop
     * view and above the buttons. Narrow ones pin it to the parent top. Old rules are removed
     * first because RelativeLayout params keep rules from earlier calls.
     */
    public final void layoutInfoText(boolean isNarrow, boolean isLargeScreen) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.guideTextView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.bottomMargin = 0;
        params.topMargin = 0;
        if (FeatureFlags.isFoldable()) {
            params.removeRule(12);
            params.removeRule(17);
            params.removeRule(2);
            params.removeRule(10);
            params.addRule(10);
            if (FeatureFlags.isFlexMode(this)) {
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.top_margin_05d1);
            } else if (!isLargeScreen || isInMultiWindowMode()) {
                params.addRule(17, R.id.crop_image_view_03b1);
                params.addRule(2, R.id.crop_buttons_layout_08c7);
            }
        } else if (!isNarrow) {
            // Lifts the text to about the middle of the screen: on a 2000 px screen with a 200 px
            // button bar dimension, the bottom margin is 1000 - 200 = 800.
            params.bottomMargin = (FeatureFlags.getScreenHeight(this) / 2) - getResources().getDimensionPixelSize(R.dimen.bottom_margin_097c);
            params.removeRule(3);
            params.removeRule(10);
            params.addRule(17, R.id.crop_image_view_03b1);
            params.addRule(2, R.id.crop_buttons_layout_08c7);
        } else {
            params.removeRule(12);
            params.removeRule(21);
            params.removeRule(3);
            params.removeRule(2);
            params.removeRule(17);
            params.addRule(10);
        }
        this.guideTextView.setLayoutParams(params);
        int padding = isInMultiWindowMode() ? getResources().getDimensionPixelSize(R.dimen.padding_097e) : getResources().getDimensionPixelSize(R.dimen.padding_097d);
        this.guideTextView.setPadding(padding, 0, padding, 0);
        this.guideTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_097f));
    }

    /**
     * Lays out the crop panel: the crop button bar, its two buttons, the guide text and the crop
     * view, with branches for foldable or not and for narrow or wide screens. It returns early
     * once cropImageView is null, as it is after onDestroy.
     */
    public final void layoutButtons(boolean isNarrow) {
        boolean useFoldDeviceMargin;
        if (this.cropImageView == null) {
            return;
        }
        boolean isFolded = FeatureFlags.isFolded;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.cropButtonsLayout.getLayoutParams();
        this.guideTextView.measure(-2, -2);
        int padding = isInMultiWindowMode() ? getResources().getDimensionPixelSize(R.dimen.padding_097e) : getResources().getDimensionPixelSize(R.dimen.padding_097d);
        // The crop buttons span the full width when the screen is narrow or large and not in
        // multi-window; otherwise they are as wide as the guide text plus padding on both sides,
        // for example 300 + 2 * 24 = 348 px.
        if (isNarrow || (DensityUtils.isLargeScreen() && !isInMultiWindowMode())) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = (padding * 2) + this.guideTextView.getMeasuredWidth();
        }
        params.height = getResources().getDimensionPixelSize(R.dimen.bottom_margin_097c);
        params.setMarginEnd(0);
        this.cropButtonsLayout.setWeightSum(2.0f);
        // On foldables the bar is pinned to the bottom. In landscape it also moves to the end
        // unless the screen is large and not in multi-window, and the buttons then use
        // WRAP_CONTENT instead of the fixed width.
        if (FeatureFlags.isFoldable()) {
            params.addRule(12);
            boolean isPortrait = DeviceCheck.isPortrait(this);
            useFoldDeviceMargin = true;
            if (!isPortrait) {
                if (DensityUtils.isLargeScreen() && !isInMultiWindowMode()) {
                    params.removeRule(10);
                    params.removeRule(21);
                    params.addRule(12);
                } else {
                    params.addRule(21);
                    useFoldDeviceMargin = false;
                }
            }
        } else {
            if (isNarrow) {
                params.removeRule(21);
                params.addRule(12);
            } else {
                params.addRule(12);
                params.addRule(21);
            }
            // Off foldables the fixed button width is used only in the narrow layout; the wide
            // layout lets both buttons wrap their text.
            useFoldDeviceMargin = isNarrow;
        }
        this.cropButtonsLayout.setLayoutParams(params);
        LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) this.cropCancelButton.getLayoutParams();
        if (useFoldDeviceMargin) {
            cancelParams.width = getResources().getDimensionPixelSize(R.dimen.width_0238);
        } else {
            cancelParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        cancelParams.height = getResources().getDimensionPixelSize(R.dimen.height_0e63);
        cancelParams.weight = 1.0f;
        cancelParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_0235));
        this.cropCancelButton.setLayoutParams(cancelParams);
        this.cropCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_0237));
        this.cropCancelButton.setText(getResources().getString(R.string.my_filter_activity_string_0233));
        LinearLayout.LayoutParams applyParams = (LinearLayout.LayoutParams) this.cropDoneButton.getLayoutParams();
        if (useFoldDeviceMargin) {
            applyParams.width = getResources().getDimensionPixelSize(R.dimen.width_0238);
        } else {
            applyParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        applyParams.height = getResources().getDimensionPixelSize(R.dimen.height_0e63);
        applyParams.weight = 1.0f;
        applyParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_0235));
        this.cropDoneButton.setLayoutParams(applyParams);
        this.cropDoneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_0237));
        this.cropDoneButton.setText(getResources().getString(R.string.my_filter_activity_string_02d2));
        boolean showButtonShapes = ViewHelper.isShowButtonShapes(getApplicationContext());
        // The fold state is passed into layoutInfoText's isLargeScreen parameter.
        layoutInfoText(isNarrow, isFolded);
        RelativeLayout.LayoutParams cropParams = (RelativeLayout.LayoutParams) this.cropImageView.getLayoutParams();
        if (FeatureFlags.isFoldable()) {
            if (DeviceCheck.isPortrait(this)) {
                cropParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                cropParams.removeRule(20);
                cropParams.removeRule(17);
                cropParams.removeRule(10);
                cropParams.addRule(2, R.id.crop_buttons_layout_08c7);
                cropParams.addRule(3, R.id.guide_text_view_05d2);
            } else {
                cropParams.removeRule(2);
                cropParams.removeRule(3);
                cropParams.removeRule(20);
                cropParams.removeRule(17);
                cropParams.removeRule(10);
                cropParams.topMargin = 0;
                // Foldable landscape: when folded and not in multi-window, the crop view fills the
                // width and the top half of the screen under the guide text, so 2200 px high with
                // a 120 px guide gives 1100 - 120 = 980. Otherwise it takes the width left beside
                // the guide text and the full height.
                int h = FeatureFlags.getScreenHeight(this);
                int w = FeatureFlags.getScreenWidth(this);
                if (isFolded && !isInMultiWindowMode()) {
                    this.guideTextView.measure(-2, -2);
                    cropParams.height = (h / 2) - this.guideTextView.getMeasuredHeight();
                    cropParams.width = w;
                    cropParams.addRule(20);
                    cropParams.topMargin = this.guideTextView.getMeasuredHeight();
                } else {
                    cropParams.width = computeCropWidth();
                    cropParams.height = h;
                    cropParams.addRule(10);
                }
                cropParams.setMarginStart(0);
                cropParams.setMarginEnd(0);
                cropParams.bottomMargin = 0;
            }
        } else {
            // Off foldables the crop view gets an equal margin on every side. Narrow and unfolded,
            // it sits between the guide text and the button bar, and its height is the screen
            // minus the bar dimension, the button height and both margins.
            int cropParamsSize = getResources().getDimensionPixelSize(R.dimen.top_margin_05d1);
            cropParams.setMargins(cropParamsSize, cropParamsSize, cropParamsSize, cropParamsSize);
            if (isNarrow) {
                int fm = FeatureFlags.getScreenWidth(this);
                cropParams.width = fm - (cropParamsSize * 2);
                cropParams.removeRule(20);
                cropParams.removeRule(17);
                cropParams.removeRule(15);
                if (isFolded && !isInMultiWindowMode()) {
                    cropParams.removeRule(2);
                    cropParams.removeRule(3);
                    // Folded phone in portrait: the crop view is given 40% of the screen height,
                    // for example 0.4 * 2000 = 800 px, below a top margin equal to the guide text
                    // height.
                    cropParams.height = (int) (FeatureFlags.getScreenHeight(this) * 0.4d);
                    this.guideTextView.measure(-2, -2);
                    cropParams.topMargin = this.guideTextView.getMeasuredHeight();
                } else {
                    cropParams.removeRule(10);
                    cropParams.addRule(2, R.id.crop_buttons_layout_08c7);
                    cropParams.addRule(3, R.id.guide_text_view_05d2);
                    cropParams.height = (FeatureFlags.getScreenHeight(this) - getResources().getDimensionPixelSize(R.dimen.bottom_margin_097c)) - getResources().getDimensionPixelSize(R.dimen.height_0e63);
                    cropParams.height -= cropParamsSize * 2;
                }
            } else {
                // Wide non-foldable layout: a square whose side is computeCropWidth, centered
                // vertically at the start edge.
                cropParams.height = computeCropWidth();
                cropParams.width = cropParams.height;
                cropParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.top_margin_05d1));
                cropParams.removeRule(2);
                cropParams.removeRule(3);
                cropParams.addRule(20);
                cropParams.addRule(15);
            }
        }
        this.cropImageView.setLayoutParams(cropParams);
        RelativeLayout.LayoutParams doneParams = (RelativeLayout.LayoutParams) this.nameDoneLayout.getLayoutParams();
        doneParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        doneParams.height = getResources().getDimensionPixelSize(R.dimen.height_0e63);
        this.nameDoneLayout.setLayoutParams(doneParams);
        this.nameDoneTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_0049), 0, getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_0049), 0);
        // When the system's button-shapes setting is on, the name Done control gets a filled
        // background, a color list and no text shadow.
        if (ViewHelper.isShowButtonShapes(this)) {
            this.nameDoneLayout.setBackground(getResources().getDrawable(R.drawable.my_filter_activity_drawable_0fb8, null));
            this.nameDoneTextView.setTextColor(getResources().getColorStateList(R.color.my_filter_activity_color_0014, null));
            this.nameDoneTextView.setShadowLayer(0.0f, 0.0f, 0.0f, Color.parseColor("#CC000000"));
        }
    }

    /**
     * Sizes the crop view from explicit values given by a caller. Foldables take the width, start
     * margin and top margin as given, plus the bottom inset as a bottom margin. Other devices use
     * equal margins and stack the view under the guide text in portrait, or at the top when
     * isFolded, and sit it at the start in landscape. The height is set to maxHeight in every
     * case.
     */
    public final void layoutCropView(int maxWidth, int maxHeight, int marginStart, int topMargin, boolean isFolded) {
        int screenHeight = FeatureFlags.getScreenHeight(this);
        boolean isPortrait = FeatureFlags.getScreenWidth(this) < screenHeight;
        CropImageView cropper = this.cropImageView;
        if (cropper == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropper.getLayoutParams();
        if (FeatureFlags.isFoldable()) {
            params.width = maxWidth;
            params.setMarginStart(marginStart);
            params.topMargin = topMargin;
            params.bottomMargin = this.insetBottom;
        } else {
            int cropPadding = getResources().getDimensionPixelSize(R.dimen.top_margin_05d1);
            params.setMargins(cropPadding, cropPadding, cropPadding, cropPadding);
            if (isPortrait) {
                params.removeRule(20);
                params.removeRule(17);
                params.removeRule(3);
                params.removeRule(10);
                params.removeRule(2);
                if (isFolded) {
                    params.addRule(10);
                } else {
                    params.addRule(3, R.id.guide_text_view_05d2);
                }
            } else {
                params.width = maxWidth;
                params.removeRule(2);
                params.removeRule(3);
                params.addRule(20);
                params.addRule(17, R.id.crop_image_view_03b1);
            }
        }
        params.height = maxHeight;
        this.cropImageView.setLayoutParams(params);
    }

    /**
     * In multi-window mode the filtered image is drawn through imageMatrix onto a new bitmap the
     * size of the ImageView, which is posted to the UI thread; a null image then draws nothing.
     * Outside multi-window the bitmap is set directly, so this call must come from the UI thread,
     * and null clears the view.
     */
    public final void drawPreview(Bitmap filteredImage) {
        if (this.multiWindowMode) {
            ImageView imageView = this.imageView;
            Matrix matrix = this.imageMatrix;
            synchronized (this) {
                if (filteredImage != null) {
                    Bitmap outputBitmap = Bitmap.createBitmap(this.imageView.getWidth(), this.imageView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(outputBitmap);
                    canvas.drawBitmap(filteredImage, matrix, null);
                    runOnUiThread(new RunnableTask(15, imageView, outputBitmap));
                }
            }
            return;
        }
        this.imageView.setImageBitmap(filteredImage);
    }

    /**
     * Case-insensitive exact match against every saved filter name. The caller trims first when
     * needed; iterating the copy-on-write list reads a snapshot, so a concurrent insert cannot
     * break the loop.
     */
    public final boolean isNameTaken(String name) {
        for (EffectState effect : (CopyOnWriteArrayList<EffectState>) this.myFilters) {
            if (name.equalsIgnoreCase(effect.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the name typed in the editor. A name taken by a saved filter shows a toast and keeps
     * focus in the field; any other name is trimmed, so " Warm " becomes "Warm", set as the title,
     * and the editor closes.
     */
    public final void confirmNameEdit() {
        String text = this.nameEditText.getText().toString();
        boolean processing = FilterSession.isProcessing;
        // An empty or whitespace-only name only closes the keyboard
        if (text.matches("^(?![\\s\\S])") || text.matches("^(\\s+)")) {
            hideKeyboard();
        } else if (isNameTaken(text.trim())) {
            DeviceCheck.showToast(getApplicationContext(), getString(R.string.rounded_seekbar_string_035d));
            this.nameEditText.requestFocus();
        } else {
            this.titleTextView.setText(text.trim());
            setEditMode(false);
            hideKeyboard();
        }
    }

    /**
     * Back is ignored until isReady is set. It closes the crop panel first, then inside the name
     * editor hides the keyboard before a second press leaves edit mode, and otherwise reopens the
     * picker when an image was already picked outside half-picker mode, or leaves the activity.
     */
    @Override
    public final void onBackPressed() {
        if (!this.isReady) {
            return;
        }
        if (this.mainPanel.getVisibility() == View.VISIBLE) {
            this.buttonsLayout.setVisibility(View.VISIBLE);
            hideCropPanel();
        } else if (this.editLayout.getVisibility() == View.VISIBLE) {
            if (DeviceCheck.isKeyboardShown(this)) {
                hideKeyboard();
            } else {
                setEditMode(false);
            }
        } else {
            this.cornerLayout.setVisibility(View.INVISIBLE);
            if (this.imageRequested && !this.fromHalfPicker) {
                pickGalleryImage();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Single click handler for the screen's controls, keyed by view id. It does nothing while
     * inputLocked is set. Each branch logs an analytics event before acting.
     */
    public void onClickMyFilter(View v) {
        if (this.inputLocked) {
            return;
        }
        int id = v.getId();
        if (id == R.id.full_image_layout_0168) {
            // Toggles between whole-image and fit-to-screen, then refreshes the toggle's label,
            // tooltip and description.
            if (this.isFullImage) {
                AnalyticsLogger.sendEvent(LogScreen.SCREEN_MY_FILTER, EventFeature.SPE_MY_FILTER_FULL_IMAGE_EVENT_ID, Detail.FIT_TO_SCREEN);
                this.isFullImage = false;
            } else {
                AnalyticsLogger.sendEvent(LogScreen.SCREEN_MY_FILTER, EventFeature.SPE_MY_FILTER_FULL_IMAGE_EVENT_ID, Detail.WHOLE_IMAGE);
                this.isFullImage = true;
            }
            updateToggleLabels();
        } else if (id == R.id.cancel_button_0171) {
            AnalyticsLogger.sendEvent(LogScreen.SCREEN_MY_FILTER, EventFeature.SPE_MY_FILTER_CANCEL_EVENT_ID);
            // Cancel returns to the picker when an image was already requested, unless filter
            // parameters and the half-picker are both supported and this launch came from the
            // half-picker; in that case it finishes with RESULT_CANCELED (0).
            if (this.imageRequested && (!Features.supportsFilterParams() || !Features.isHalfPickerSupported() || !this.fromHalfPicker)) {
                pickGalleryImage();
            } else {
                setResult(0);
                finish();
            }
        } else if (id == R.id.apply_button_0172) {
            // A title that clashes with a saved filter is replaced with a fresh default name, and
            // nothing is saved; the user has to press Apply again.
            if (isNameTaken(this.titleTextView.getText().toString())) {
                DeviceCheck.showToast(getApplicationContext(), getString(R.string.rounded_seekbar_string_035d));
                String newName = createDefaultName();
                this.titleTextView.setText(newName);
                this.nameEditText.setText(newName);
            } else {
                try {
                    // Waits on the UI thread for the decode thread so baseBitmap and
                    // filteredBitmap are complete before use; an interrupt is only printed.
                    Thread thread = this.decodeThread;
                    if (thread != null) {
                        thread.join();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Disabling the button stops a second tap from inserting the same filter twice
                // before finish takes effect.
                v.setEnabled(false);
                LogScreen screen = LogScreen.SCREEN_MY_FILTER;
                EventFeature event = EventFeature.SPE_MY_FILTER_APPLY_EVENT_ID;
                AnalyticsLogger.sendEvent(screen, event);
                // Without a decoded base image no filter is built, but the activity still finishes
                // with RESULT_OK.
                if (this.baseBitmap != null) {
                    EffectState effect = new MyFilterEffect(0);
                    effect.name = this.titleTextView.getText().toString();
                    effect.displayName = this.titleTextView.getText().toString();
                    effect.lutBitmap = FilterSession.lutBitmap;
                    effect.thumbnail = ImageDecodeUtil.createThumbnail(this, this.baseBitmap);
                    // thumbnailWidth and thumbnailHeight must be positive, since
                    // createScaledBitmap rejects zero or negative sizes, and filteredBitmap must
                    // not be null.
                    effect.previewBitmap = Bitmap.createScaledBitmap(this.filteredBitmap, this.thumbnailWidth, this.thumbnailHeight, true);
                    effect.type = 4;
                    effect.auxData = FilterSession.auxData;
                    String json = FilterSession.jsonData;
                    effect.jsonData = json;
                    effect.strength = new FilterValue();
                    effect.contrast = new FilterValue();
                    effect.temperature = new FilterValue();
                    effect.saturation = new FilterValue();
                    effect.grainPower = new FilterValue();
                    // With parameter support, strength gets the fixed 0 to 50 range and the other
                    // four come from the session JSON. Without it, only strength is set, to a 0 to
                    // 100 range with default 100, and the others keep a fresh FilterValue's
                    // fields.
                    if (Features.supportsFilterParams()) {
                        loadEffectParam(json, "strength", effect.strength);
                        loadEffectParam(json, "contrast", effect.contrast);
                        loadEffectParam(json, "temperature", effect.temperature);
                        loadEffectParam(json, "saturation", effect.saturation);
                        loadEffectParam(json, "ai_grain_power", effect.grainPower);
                    } else {
                        FilterValue strength = effect.strength;
                        strength.defaultValue = 100;
                        strength.min = 0;
                        strength.max = 100;
                        strength.step = 1;
                    }
                    // The starting strength matches the default chosen above, 50 or 100; the other
                    // starting values copy each parameter's default.
                    effect.strengthValue = Features.supportsFilterParams() ? 50 : 100;
                    effect.contrastValue = effect.contrast.defaultValue;
                    effect.temperatureValue = effect.temperature.defaultValue;
                    effect.saturationValue = effect.saturation.defaultValue;
                    effect.grainValue = effect.grainPower.defaultValue;
                    effect.state = 2;
                    // Inserts the effect into the shared list at the store's chosen index, which
                    // myFilters also sees, and increments the store's insert counter. It then
                    // sends the name, a ".sel" file name, the LUT and thumbnail as PNG bytes, the
                    // JSON, the aux data and the encoded parameters to the provider service. PNG
                    // is lossless, so the quality value 100 has no effect.
                    FilterStore store = FilterStore.instance;
                    if (store != null) {
                        FilterStore.filters.add(FilterStore.getInsertIndex(), effect);
                        store.insertCount++;
                        store.providerHelper.getClass();
                        Intent intent = new Intent("com.samsung.android.provider.filterprovider.INSERT_MYFILTER");
                        intent.setPackage("com.samsung.android.provider.filterprovider");
                        intent.putExtra("name", effect.name);
                        intent.putExtra("filename", effect.name + ".sel");
                        Bitmap bitmap = effect.lutBitmap;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                        bitmap.compress(format, 100, stream);
                        intent.putExtra("filter_data", stream.toByteArray());
                        Bitmap bitmap2 = effect.thumbnail;
                        ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                        bitmap2.compress(format, 100, stream2);
                        intent.putExtra("filter_thumbnail", stream2.toByteArray());
                        intent.putExtra("json_data", effect.jsonData);
                        intent.putExtra("aux_data", effect.auxData);
                        intent.putExtra("param_filter_saturation", FilterParamCodec.encode(effect.saturation));
                        intent.putExtra("param_filter_contrast", FilterParamCodec.encode(effect.contrast));
                        intent.putExtra("param_filter_temperature", FilterParamCodec.encode(effect.temperature));
                        intent.putExtra("param_grain_power", FilterParamCodec.encode(effect.grainPower));
                        store.context.startService(intent);
                        // Only the most recent filter's LUT string is kept, under "filter_lut" in
                        // the private "myfilter" preferences; each Apply overwrites it.
                        String temp = effect.toLutString();
                        SharedPreferences.Editor editor = getSharedPreferences("myfilter", MODE_PRIVATE).edit();
                        editor.putString("filter_lut", temp);
                        editor.apply();
                    }
                    // Analytics detail: "002" holds the first 30 session parameters. "003" encodes
                    // indices 30 and 31: "0" when both are 0 or neither is exactly 1, "1" when
                    // only [30] is 1, "2" when only [31] is 1 and "3" when both are. For example 1
                    // and 0.5 gives "1". The params array needs at least 32 entries.
                    HashMap vals = new HashMap<>();
                    vals.put("001", "My filter name edited");
                    vals.put("002", Arrays.toString(Arrays.copyOfRange(FilterSession.params, 0, 30)));
                    float[] fArr = FilterSession.params;
                    float first = fArr[30];
                    String result = "0";
                    if (first != 0.0f || fArr[31] != 0.0f) {
                        if (first == 1.0f && fArr[31] == 1.0f) {
                            result = "3";
                        } else if (first == 1.0f) {
                            result = "1";
                        } else if (fArr[31] == 1.0f) {
                            result = "2";
                        }
                    }
                    vals.put("003", result);
                    AnalyticsLogger.sendEventDetails(vals, screen, event);
                }
                // -1 is RESULT_OK; the empty intent carries no data, since the new filter is
                // already in the shared store.
                setResult(-1, new Intent());
                finish();
            }
        } else if (id == R.id.crop_cancel_button_0164) {
            AnalyticsLogger.sendEvent(LogScreen.SCREEN_MY_FILTER_CROP_IMAGE, EventFeature.FEATURE_MY_FILTER_CROP_IMAGE_CANCEL);
            this.buttonsLayout.setVisibility(View.VISIBLE);
            this.bottomPanel.setVisibility(View.VISIBLE);
            hideCropPanel();
        } else if (id == R.id.crop_done_button_0165) {
            AnalyticsLogger.sendEvent(LogScreen.SCREEN_MY_FILTER_CROP_IMAGE, EventFeature.FEATURE_MY_FILTER_CROP_IMAGE_DONE);
            // Starts an asynchronous crop whose result arrives through the completion listener set
            // in onCreate, and saves the current overlay window so the crop panel can show it
            // again later.
            this.cropImageView.getCroppedImageAsync();
            CropImageView cropper = this.cropImageView;
            if (cropper.savedCropRect == null) {
                cropper.savedCropRect = new RectF();
            }
            cropper.savedCropRect.set(cropper.cropOverlayView.getCropWindowRect());
        } else if (id == R.id.my_filter_activity_id_0303) {
            AnalyticsLogger.sendEvent(LogScreen.SCREEN_MY_FILTER, EventFeature.SPE_MY_FILTER_EDIT_FILTER_NAME_EVENT_ID);
            // The keyboard height provider is created and started once and reused on later edits;
            // this activity receives its height callbacks.
            if (this.nameEditor == null) {
                this.nameEditor = new KeyboardHeightProvider(this);
                this.nameEditor.start();
                this.nameEditor.listener = this;
            }
            // Copies the title into the editor and puts the cursor at the end. The field is made
            // invisible right after the keyboard request, and a layout-change listener on
            // contentLayout is added.
            this.nameEditText.setText(this.titleTextView.getText());
            this.nameEditText.requestFocus();
            EditText editText = this.nameEditText;
            editText.setSelection(editText.getText().length());
            setEditMode(true);
            showKeyboard();
            this.nameEditText.setVisibility(View.INVISIBLE);
            this.contentLayout.addOnLayoutChangeListener(new ContentLayoutChangeListener(this, 0));
        } else if (id == R.id.name_done_layout_0167) {
            AnalyticsLogger.sendEvent(LogScreen.SCREEN_MY_FILTER_EDIT_TEXT, EventFeature.FEATURE_MY_FILTER_TEXT_DONE);
            confirmNameEdit();
        } else if (id == R.id.ref_image_view_0474) {
            // Opens the crop panel with an enter animation. Clearing fromPickerIntent makes later
            // image loads decode normally instead of waiting for session filter data.
            AnalyticsLogger.sendEvent(LogScreen.SCREEN_MY_FILTER, EventFeature.SPE_MY_FILTER_ADJUST_REF_IMAGE_AREA);
            this.fromPickerIntent = false;
            this.buttonsLayout.setVisibility(View.INVISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, com.sec.android.mimage.photoretouching.R.anim.anim_0021);
            anim.setInterpolator(new PathInterpolator(0.22f, 0.5f, 0.0f, 1.0f));
            anim.setAnimationListener(new PanelAnimationListener(this, 0));
            this.mainPanel.startAnimation(anim);
            this.cropPanel.setVisibility(View.GONE);
            this.mainPanel.setVisibility(View.VISIBLE);
            // The crop view receives previewBitmap and the padding it needs only on the first
            // opening. The initial window comes from cropRectF only when an initial crop rect
            // exists; otherwise null is passed. cropInitialized becomes true even when no bitmap
            // was available.
            if (!this.cropInitialized) {
                CropImageView cropper = this.cropImageView;
                Bitmap bitmap = this.previewBitmap;
                RectF initialRect = this.initialCropRect != null ? this.cropRectF : null;
                if (bitmap == null) {
                    cropper.getClass();
                } else {
                    float paddingHeight = cropper.computePaddingHeight(bitmap);
                    CropOverlayView cropOverlayView = cropper.cropOverlayView;
                    cropOverlayView.setPaddingHeight(paddingHeight);
                    cropOverlayView.setPaddingWidth(cropper.getPaddingWidth());
                    cropOverlayView.setInitialCropWindowRect(initialRect);
                    cropper.setBitmap(bitmap);
                }
                this.cropImageView.savedCropRect = null;
                this.cropInitialized = true;
            }
        } else if (id == R.id.content_layout_08d1) {
            // A tap on the content area outside the editor leaves edit mode and closes the
            // keyboard.
            setEditMode(false);
            hideKeyboard();
        }
    }

    /**
     * Starts the exit animation on mainPanel and shows the top layout and cropPanel again.
     * mainPanel's own visibility is not changed here; the animation listener is attached to it.
     */
    public final void hideCropPanel() {
        Animation anim = AnimationUtils.loadAnimation(this, com.sec.android.mimage.photoretouching.R.anim.anim_0022);
        anim.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.1f, 1.0f));
        anim.setAnimationListener(new PanelAnimationListener(this, 1));
        this.mainPanel.startAnimation(anim);
        this.topLayout.setVisibility(View.VISIBLE);
        this.cropPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Press-to-compare on the preview. ACTION_DOWN posts a runnable 300 ms later, so a tap
     * released sooner only cancels it and clicks. While isPressing is set, up or cancel clears it,
     * redraws the filtered bitmap and hides the message. Any event that ends with isPressing false
     * redraws the filtered image and is consumed; events while pressing return false. Example:
     * down, then up after 100 ms clears the pending runnable, calls performClick and redraws the
     * filtered image.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (this.inputLocked) {
            return true;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_CANCEL) {
                    this.handler.removeCallbacksAndMessages(null);
                    if (this.isPressing) {
                        this.isPressing = false;
                        drawPreview(this.filteredBitmap);
                        setMessageVisible(false);
                    }
                }
            } else {
                this.handler.removeCallbacksAndMessages(null);
                if (this.isPressing) {
                    this.isPressing = false;
                    drawPreview(this.filteredBitmap);
                    setMessageVisible(false);
                }
                v.performClick();
            }
        } else if (this.isPressing) {
            this.isPressing = false;
            drawPreview(this.filteredBitmap);
            setMessageVisible(false);
            return true;
        } else {
            this.handler.postDelayed(new MyFilterRunnable(this, 8), 300L);
        }
        if (!this.isPressing) {
            drawPreview(this.filteredBitmap);
            return true;
        }
        return false;
    }

    /**
     * Goes through runOnUiThread so the decode and loader threads can show or hide progress.
     */
    public final void setProgressVisible(boolean isVisible) {
        runOnUiThread(new BooleanRunnable(2, this, isVisible));
    }

    /**
     * Looks the buttons up by id on each call instead of using the cropCancelButton and
     * cropDoneButton fields.
     */
    public final void setCropButtonsEnabled(boolean enabled) {
        findViewById(R.id.crop_cancel_button_0164).setEnabled(enabled);
        findViewById(R.id.crop_done_button_0165).setEnabled(enabled);
    }

    /**
     * requestCode is not checked. RESULT_OK (-1) loads the picked image; any other result, such as
     * backing out of the picker, finishes this activity with RESULT_CANCELED.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            loadImageFromIntent(data);
            return;
        }
        setResult(0);
        finish();
    }

    public final void pickGalleryImage() {
        Intent intent = new Intent();
        intent.setClassName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.Gallery");
        intent.setAction("android.intent.action.PICK");
        intent.setType("image/*");
        intent.putExtra("picker_usage_title", getResources().getString(R.string.my_filter_activity_string_0562));
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
        try {
            ActivityLauncher.startForResult(this, 4112, intent, 2);
        } catch (ActivityNotFoundException e) {
            Log.e("SPE_MyFilterActivity", "pickGalleryImage failed : " + e);
        }
    }

    /**
     * Loads the chosen image. The URI comes from the "uri" string extra or else the first entry of
     * "selectedItems", and the method returns before changing any state when neither is present.
     * It then resets the reference view and corner overlay, copies sourceBitmap into
     * filteredBitmap and creates the decode thread, which either waits for session filter data or
     * is started directly or by a timer.
     */
    public final void loadImageFromIntent(Intent intent) {
        Uri targetUri;
        String data = intent.getStringExtra("uri");
        if (data != null) {
            targetUri = Uri.parse(data);
        } else {
            Bundle extra = intent.getExtras();
            if (extra == null) {
                return;
            }
            ArrayList<Uri> list = extra.getParcelableArrayList("selectedItems");
            if (list == null || list.isEmpty()) {
                return;
            }
            targetUri = list.get(0);
        }
        this.decodePending = false;
        layoutBottomBar();
        ImageView imageView = this.refImageView;
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
        View view = this.cornerLayout;
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        // A null entry in "selectedItems" stops here, after the layout and reference view have
        // already been reset.
        if (targetUri == null) {
            return;
        }
        if (!this.imageRequested) {
            this.imageRequested = true;
        }
        String mPath = FileUtils.getFilePath(getApplicationContext(), targetUri);
        // Outside the picker-intent flow, a separate loader thread is started with a second
        // ImageLoadRunnable built with the URI first, and progress is shown.
        if (!this.fromPickerIntent) {
            new Thread(new ImageLoadRunnable(this, targetUri, mPath)).start();
            setProgressVisible(true);
        }
        // Back presses are ignored from here until isReady is set again.
        this.isReady = false;
        Bitmap bitmap = this.sourceBitmap;
        // filteredBitmap restarts as a mutable copy of sourceBitmap, and the preview is refreshed
        // on the UI thread.
        if (bitmap != null && bitmap.getConfig() != null) {
            Bitmap bitmap2 = this.sourceBitmap;
            this.filteredBitmap = bitmap2.copy(bitmap2.getConfig(), true);
            if (this.imageView != null) {
                runOnUiThread(new MyFilterRunnable(this, 0));
            }
        }
        this.decodeThread = new Thread(new ImageLoadRunnable(this, mPath, targetUri));
        this.decodeThread.setName("Decode Thread");
        if (this.fromPickerIntent) {
            // When the session has no filter JSON yet, a callback is stored in
            // FilterSession.callback and the decode thread is left created but not started.
            ParentClickListener parentClickListener = new ParentClickListener(this, 5);
            // Wait for the filter data before decoding
            if (FilterSession.jsonData == null) {
                FilterSession.callback = parentClickListener;
                runOnUiThread(new MyFilterRunnable(this, 7));
                return;
            }
        }
        // Half-picker launches decode at once. Other launches start after 500 ms through
        // DecodeTimerTask, on a Timer thread that is cancelled once the task has run.
        if (this.fromHalfPicker) {
            this.decodeThread.start();
            return;
        }
        final Timer timer = new Timer();
        final DecodeTimerTask decodeTask = new DecodeTimerTask(this);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    decodeTask.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 500L);
    }

    /**
     * Applies the initial crop after decoding, but only when a decode is pending and it was
     * requested or came from a picker intent; both flags are cleared at once, so repeated calls do
     * nothing. A non-empty initial rect is mapped into preview coordinates with the file's
     * rotation and EXIF orientation, and a new cropping task replaces any running one. Without a
     * rect, runnable 6 is posted when a filtered bitmap exists, and otherwise the missing bitmap
     * is logged.
     */
    public final void loadFilteredBitmap(Uri uri, String mPath) {
        if ((this.fromPickerIntent || this.decodeRequested) && this.decodePending) {
            getApplicationContext().getContentResolver();
            int rotation = ImageDecodeUtil.getRotationDegrees(mPath);
            int orientation = ImageDecodeUtil.getExifOrientation(getApplicationContext().getContentResolver(), uri, mPath, false);
            this.decodeRequested = false;
            this.decodePending = false;
            if (this.fromPickerIntent) {
                this.initialCropRect = FilterSession.cropRect;
            }
            Rect rect = this.initialCropRect;
            if (rect != null && !rect.isEmpty()) {
                RectF originalRect = mapCropRect(rotation, orientation, this.initialCropRect);
                RectF cropRectF = this.cropRectF;
                cropRectF.set(originalRect);
                CropImageView cropper = this.cropImageView;
                if (cropper != null) {
                    Bitmap bitmap = this.previewBitmap;
                    // The crop task needs both the crop view's own bitmap and previewBitmap; if
                    // either is missing, cropRectF is still updated but no crop runs.
                    if (cropper.imageBitmap != null && bitmap != null) {
                        Reference reference = cropper.croppingTaskRef;
                        AsyncTask task;
                        if (reference != null) {
                            task = (BitmapCroppingWorkerTask) reference.get();
                        } else {
                            task = null;
                        }
                        if (task != null) {
                            task.cancel(true);
                        }
                        // The four corners go clockwise from top-left as x,y pairs: (left,top),
                        // (right,top), (right,bottom), (left,bottom). The task runs on the shared
                        // thread pool, and the view keeps only a weak reference to it so it can be
                        // cancelled next time.
                        float[] points = {cropRectF.left, cropRectF.top, cropRectF.right, cropRectF.top, cropRectF.right, cropRectF.bottom, cropRectF.left, cropRectF.bottom};
                        BitmapCroppingWorkerTask croppingTask = new BitmapCroppingWorkerTask(cropper, bitmap, points);
                        ((cropper.croppingTaskRef = new WeakReference<>(croppingTask)).get())
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                }
            } else if (this.filteredBitmap != null) {
                runOnUiThread(new MyFilterRunnable(this, 6));
            } else {
                Log.e("SPE_MyFilterActivity", "getFilteredBitmap : No bitmap");
            }
        }
    }

    /**
     * Maps a rect from source-image pixels into previewBitmap pixels: it turns about the image
     * center by the rotation, re-centers on the rotated size, scales to the preview width and
     * clamps to the preview bounds. Example: imageSize 4000x3000, rotation 90, preview width 1000
     * gives scale 1000/3000, and the full rect (0,0,4000,3000) becomes (0,0,1000,1333). With no
     * previewBitmap the result is an empty rect.
     */
    public final RectF mapCropRect(int rotation, int orientation, Rect rect) {
        RectF sourceRect = new RectF();
        sourceRect.set(rect);
        Matrix matrix = new Matrix();
        RectF cropRect = new RectF();
        Bitmap preview = this.previewBitmap;
        if (preview != null) {
            // EXIF orientations 5 and 7 are transposed rotations
            if (orientation == 5) {
                rotation = 90;
            } else if (orientation == 7) {
                rotation = 270;
            }
            float intrinsicScale;
            // For 0 or 180 degrees the preview width matches the source width; for 90 or 270 it
            // matches the source height, and the re-centering offsets swap axes to match.
            if (rotation != 90 && rotation != 270) {
                int[] size = this.imageSize;
                intrinsicScale = (float) preview.getWidth() / size[0];
                matrix.postTranslate(-(float) size[0] / 2.0f, -(float) size[1] / 2.0f);
                matrix.postRotate(rotation);
                int[] iArr = this.imageSize;
                matrix.postTranslate(iArr[0] / 2.0f, iArr[1] / 2.0f);
            } else {
                int[] size = this.imageSize;
                intrinsicScale = (float) preview.getWidth() / size[1];
                matrix.postTranslate(-(float) size[0] / 2.0f, -(float) size[1] / 2.0f);
                matrix.postRotate(rotation);
                int[] iArr = this.imageSize;
                matrix.postTranslate(iArr[1] / 2.0f, iArr[0] / 2.0f);
            }
            matrix.postScale(intrinsicScale, intrinsicScale);
            matrix.mapRect(cropRect, sourceRect);
            if (cropRect.left < 0.0f) {
                cropRect.left = 0.0f;
            }
            if (cropRect.top < 0.0f) {
                cropRect.top = 0.0f;
            }
            if (cropRect.right > this.previewBitmap.getWidth()) {
                cropRect.right = this.previewBitmap.getWidth();
            }
            if (cropRect.bottom > this.previewBitmap.getHeight()) {
                cropRect.bottom = this.previewBitmap.getHeight();
            }
        }
        return cropRect;
    }

    /**
     * The fold state is refreshed only after leaving multi-window, and the activity's current mode
     * is read instead of the argument.
     */
    @Override
    public final void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (!isInMultiWindowMode()) {
            this.isFolded = FeatureFlags.isFolded;
        }
    }

    /**
     * Refreshes tablet and display state, system UI and the main layout, then posts runnable 9 on
     * previewLayout so it runs after the new layout. The diff is taken against lastConfig before
     * that copy is updated. Flag 4 is Configuration.CONFIG_LOCALE, and text is reloaded only when
     * the first locale's language or country differs, so a change of script alone is ignored.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isInMultiWindowMode() || DensityUtils.isFreeformMode(this)) {
            this.multiWindowMode = true;
        }
        Configuration nextConfig = this.lastConfig;
        int diff = newConfig.diff(nextConfig);
        this.isTablet = DensityUtils.isTabletMode(this);
        DeviceCheck.refreshDisplayInfo(this);
        updateSystemUiVisibility();
        layoutBottomBar();
        this.previewLayout.post(new MyFilterRunnable(this, 9));
        boolean isLocaleChanged = DeviceCheck.hasFlag(diff, 4) && (!newConfig.getLocales().get(0).getLanguage().equals(nextConfig.getLocales().get(0).getLanguage()) || !newConfig.getLocales().get(0).getCountry().equals(nextConfig.getLocales().get(0).getCountry()));
        if (isLocaleChanged) {
            refreshLocalizedText();
        }
        nextConfig.setTo(newConfig);
    }

    /**
     * The receiver registered in onResume is unregistered on every pause and the field nulled, so
     * onResume makes a new one. The keyboard is hidden unless the name field has focus.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (System.currentTimeMillis() - this.lastPauseTime < 150L) {
            this.resumedQuickly = true;
        }
        ReceiverDispatcher receiver = this.receiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        this.receiver = null;
        EditText editText = this.nameEditText;
        if (editText != null && !editText.hasFocus()) {
            hideKeyboard();
        }
    }

    /**
     * Registration is skipped until the layout is bound. The filter with its single
     * "ResponseAxT9Info" action is built once, while the receiver is recreated after each pause;
     * the third argument is a registration flags value.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (this.contentLayout != null) {
            if (this.receiverFilter == null) {
                IntentFilter intentFil = new IntentFilter();
                this.receiverFilter = intentFil;
                intentFil.addAction("ResponseAxT9Info");
            }
            if (this.receiver == null) {
                this.receiver = new ReceiverDispatcher(this, 3);
            }
            registerReceiver(this.receiver, this.receiverFilter, 2);
            // After a quick pause and resume, runnable 11 is posted with a 400 ms delay on
            // contentLayout.
            if (this.resumedQuickly) {
                this.contentLayout.postDelayed(new MyFilterRunnable(this, 11), 400L);
            }
        }
    }

    /**
     * Teardown: the decode thread is joined before the bitmaps it may use are recycled, then the
     * keyboard popup, the receiver, the handler, the crop view's overlay bitmaps, the effect's
     * PixelCache entry and the fold listener are released. A receiver that is already unregistered
     * only has its exception printed.
     */
    @Override
    public final void onDestroy() {
        try {
            Thread thread = this.decodeThread;
            if (thread != null) {
                thread.join();
                this.decodeThread = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // nameEditor is a PopupWindow; it is closed and dropped only when it is still showing.
        PopupWindow popupWindow = this.nameEditor;
        if (popupWindow != null && popupWindow.isShowing()) {
            this.nameEditor.close();
            this.nameEditor = null;
        }
        recycleBitmap(this.filteredBitmap);
        recycleBitmap(this.sourceBitmap);
        recycleBitmap(this.previewBitmap);
        recycleBitmap(this.baseBitmap);
        recycleBitmap(this.copyBitmap);
        recycleBitmap(this.effectBitmap);
        ReceiverDispatcher receiver = this.receiver;
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            } finally {
                this.receiver = null;
            }
        }
        this.handler.removeCallbacksAndMessages(null);
        this.handler = null;
        this.dialog = null;
        this.cropImageView.setOnCropImageCompleteListener(null);
        CropOverlayView cropOverlayView = this.cropImageView.cropOverlayView;
        Bitmap guideBitmap = cropOverlayView.guideBitmap;
        if (guideBitmap != null) {
            guideBitmap.recycle();
            cropOverlayView.guideBitmap = null;
        }
        Bitmap edgeBitmap = cropOverlayView.edgeBitmap;
        if (edgeBitmap != null) {
            edgeBitmap.recycle();
            cropOverlayView.edgeBitmap = null;
        }
        Bitmap cornerBitmap = cropOverlayView.cornerBitmap;
        if (cornerBitmap != null) {
            cornerBitmap.recycle();
            cropOverlayView.cornerBitmap = null;
        }
        Bitmap cornerPressedBitmap = cropOverlayView.cornerPressedBitmap;
        if (cornerPressedBitmap != null) {
            cornerPressedBitmap.recycle();
            cropOverlayView.cornerPressedBitmap = null;
        }
        this.cropImageView = null;
        int index = this.effectDataIndex;
        if (index != -1) {
            PixelCache.release(index);
        }
        if (this.foldStateListener != null) {
            SemWindowManager.getInstance().unregisterFoldStateListener(this.foldStateListener);
        }
        super.onDestroy();
    }

    /**
     * Width left for a square crop view beside the guide text: screen width minus the text's
     * measured width minus padding on both sides, for example 2400 - 600 - 2 * 24 = 1752.
     */
    public final int computeCropWidth() {
        int w = FeatureFlags.getScreenWidth(this);
        this.guideTextView.measure(-2, -2);
        int padding = isInMultiWindowMode() ? getResources().getDimensionPixelSize(R.dimen.padding_097e) : getResources().getDimensionPixelSize(R.dimen.padding_097d);
        return (w - this.guideTextView.getMeasuredWidth()) - (padding * 2);
    }

    /**
     * Reloads every locale-dependent string and hover text. onCreate calls it and
     * onConfigurationChanged calls it on a locale change. The name field's max length is
     * recomputed for its current text.
     */
    public final void refreshLocalizedText() {
        AccessibilityUtils.setHoverText(findViewById(R.id.my_filter_activity_id_0303), AppUtils.getLocalizedString(this, R.string.my_filter_activity_string_035c));
        this.refImageView.setContentDescription(getResources().getString(R.string.my_filter_activity_string_047b));
        AccessibilityUtils.setHoverText(this.nameDoneLayout, AppUtils.getLocalizedString(this, R.string.my_filter_activity_string_02d2));
        this.guideTextView.setText(AppUtils.getLocalizedString(getApplicationContext(), R.string.my_filter_activity_string_047e));
        this.nameDoneTextView.setText(R.string.my_filter_activity_string_02d2);
        EditText editText = this.nameEditText;
        ViewLayoutUtil.applyMaxLength(this, editText, ViewLayoutUtil.getMaxLength(getApplicationContext(), editText.getText().toString()));
        updateToggleLabels();
    }

    /**
     * The full-image toggle's description and tooltip show one string when isFullImage is set and
     * another otherwise. The tooltip is set only when tooltips are not suppressed, and the cancel
     * and apply hover texts are refreshed too.
     */
    public final void updateToggleLabels() {
        String label;
        if (this.isFullImage) {
            this.fullImageLayout.setContentDescription(CompatUtils.getButtonDescription(getApplicationContext(), AppUtils.getLocalizedString(getApplicationContext(), R.string.my_filter_activity_string_071b)));
            label = AppUtils.getLocalizedString(getApplicationContext(), R.string.my_filter_activity_string_071b);
        } else {
            this.fullImageLayout.setContentDescription(CompatUtils.getButtonDescription(getApplicationContext(), AppUtils.getLocalizedString(getApplicationContext(), R.string.my_filter_activity_string_0369)));
            label = AppUtils.getLocalizedString(getApplicationContext(), R.string.my_filter_activity_string_0369);
        }
        if (!ViewHelper.isTooltipSuppressed(getApplicationContext())) {
            this.fullImageLayout.setTooltipText(label);
        }
        AccessibilityUtils.setHoverText(this.cancelButton, AppUtils.getLocalizedString(getApplicationContext(), R.string.my_filter_activity_string_0515));
        AccessibilityUtils.setHoverText(this.applyButton, AppUtils.getLocalizedString(getApplicationContext(), R.string.my_filter_activity_string_02a3));
    }

    /**
     * Shrinks contentLayout to the given height only while the keyboard is shown and the height is
     * below the screen height; otherwise it fills the parent. Example: screen 2000, height 1200
     * gives 1200; height 2100, or no keyboard, gives MATCH_PARENT.
     */
    @Override
    public final void setCropHeight(int height) {
        RelativeLayout.LayoutParams cropViewParams = (RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams();
        int h = FeatureFlags.getScreenHeight(this);
        if (DeviceCheck.isKeyboardShown(this)) {
            if (height < h) {
                cropViewParams.height = height;
            } else {
                cropViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else {
            cropViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        this.contentLayout.setLayoutParams(cropViewParams);
    }

    /**
     * Sizes the corner frame around the reference image to the base bitmap's aspect ratio, fitting
     * the long side to imageSize2 and adding a border dimension on each side. Example: a 3000x4000
     * base, size 800 and border 10 gives 0.75 * 800 + 20 = 620 by 820; a 4000x3000 base gives 820
     * by 620. baseBitmap must not be null.
     */
    public final void layoutEffectPreview(int imageSize2) {
        float size = imageSize2;
        float ratio = (float) this.baseBitmap.getWidth() / this.baseBitmap.getHeight();
        float viewWidth;
        float viewHeight;
        if (ratio < 1.0f) {
            viewWidth = (ratio * size) + (getResources().getDimensionPixelSize(R.dimen.view_width_05c1) * 2.0f);
            viewHeight = (getResources().getDimensionPixelSize(R.dimen.view_width_05c1) * 2.0f) + size;
        } else {
            viewWidth = (getResources().getDimensionPixelSize(R.dimen.view_width_05c1) * 2.0f) + size;
            viewHeight = (size / ratio) + (getResources().getDimensionPixelSize(R.dimen.view_width_05c1) * 2.0f);
        }
        RelativeLayout.LayoutParams cornerParams = (RelativeLayout.LayoutParams) this.cornerLayout.getLayoutParams();
        cornerParams.width = (int) viewWidth;
        cornerParams.height = (int) viewHeight;
        this.cornerLayout.setLayoutParams(cornerParams);
        ViewLayoutUtil.setSizeAndMargins(this, R.id.my_filter_activity_id_08cc, R.dimen.my_filter_activity_dimen_05c2, R.dimen.my_filter_activity_dimen_05c2, R.dimen.my_filter_activity_dimen_03d5, R.dimen.my_filter_activity_dimen_03d5, R.dimen.my_filter_activity_dimen_03d5, R.dimen.my_filter_activity_dimen_03d5);
        ViewLayoutUtil.setSizeAndMargins(this, R.id.my_filter_activity_id_08cd, R.dimen.my_filter_activity_dimen_05c2, R.dimen.my_filter_activity_dimen_05c2, R.dimen.my_filter_activity_dimen_03d5, R.dimen.my_filter_activity_dimen_03d5, R.dimen.my_filter_activity_dimen_03d5, R.dimen.my_filter_activity_dimen_03d5);
        ViewLayoutUtil.setSizeAndMargins(this, R.id.my_filter_activity_id_08ce, R.dimen.my_filter_activity_dimen_05c2, R.dimen.my_filter_activity_dimen_05c2, R.dimen.my_filter_activity_dimen_03d5, R.dimen.my_filter_activity_dimen_03d5, R.dimen.my_filter_activity_dimen_03d5, R.dimen.my_filter_activity_dimen_03d5);
        ViewLayoutUtil.setSizeAndMargins(this, R.id.my_filter_activity_id_08cf, R.dimen.my_filter_activity_dimen_05c2, R.dimen.my_filter_activity_dimen_05c2, R.dimen.my_filter_activity_dimen_03d5, R.dimen.my_filter_activity_dimen_03d5, R.dimen.my_filter_activity_dimen_03d5, R.dimen.my_filter_activity_dimen_03d5);
        // In right-to-left layouts the four corner markers are turned by plus and minus 90
        // degrees; otherwise they are reset to 0, since rotation persists across calls.
        if (DeviceCheck.isRtl(this)) {
            findViewById(R.id.my_filter_activity_id_08cc).setRotation(90.0f);
            findViewById(R.id.my_filter_activity_id_08cd).setRotation(-90.0f);
            findViewById(R.id.my_filter_activity_id_08ce).setRotation(90.0f);
            findViewById(R.id.my_filter_activity_id_08cf).setRotation(-90.0f);
        } else {
            findViewById(R.id.my_filter_activity_id_08cc).setRotation(0.0f);
            findViewById(R.id.my_filter_activity_id_08cd).setRotation(0.0f);
            findViewById(R.id.my_filter_activity_id_08ce).setRotation(0.0f);
            findViewById(R.id.my_filter_activity_id_08cf).setRotation(0.0f);
        }
        // Clears any running corner animation before making the frame visible and starting its
        // fade animation again.
        this.cornerLayout.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), com.sec.android.mimage.photoretouching.R.anim.anim_0000);
        anim.setAnimationListener(new PanelAnimationListener(this, 2));
        this.cornerLayout.setVisibility(View.VISIBLE);
        this.cornerLayout.startAnimation(anim);
    }

    /**
     * Side-by-side layout: the first params, the bottom panel, are pinned to the end at a fixed
     * width and full height, and the second, the top layout, fill the rest from the start.
     * Example: 2400 wide with a 400 px panel leaves 2000.
     */
    public final void layoutSideBySide(int maxWidth, RelativeLayout.LayoutParams params, RelativeLayout.LayoutParams params2) {
        params.addRule(21);
        params.removeRule(12);
        params.width = getResources().getDimensionPixelSize(R.dimen.width_094e);
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params2.removeRule(10);
        params2.addRule(20);
        params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params2.width = maxWidth - params.width;
    }

    /**
     * Main screen layout, run on image load and every configuration change. It pads the root with
     * the system insets, chooses the narrow or wide arrangement, sizes the buttons, panels,
     * preview and name row, places imageContainer over cropRect and finally lays out the crop
     * panel. Foldables count as narrow when folded outside multi-window; other devices count as
     * narrow when width is at most height.
     */
    public final void layoutBottomBar() {
        int screenHeight = FeatureFlags.getScreenHeight(this);
        int screenWidth = FeatureFlags.getScreenWidth(this);
        WindowInsets insets = getWindowManager().getCurrentWindowMetrics().getWindowInsets();
        this.insetTop = insets.getSystemWindowInsetTop();
        this.insetBottom = insets.getSystemWindowInsetBottom();
        this.insetRight = insets.getSystemWindowInsetRight();
        this.insetLeft = insets.getSystemWindowInsetLeft();
        findViewById(R.id.my_filter_activity_id_0472).setPadding(this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        boolean isPortraitLayout;
        if (FeatureFlags.isFoldable()) {
            isPortraitLayout = DeviceCheck.isPortrait(this);
        } else {
            isPortraitLayout = screenWidth <= screenHeight;
        }
        boolean isFolded = FeatureFlags.isFolded;
        boolean isNarrow;
        if (FeatureFlags.isFoldable() && isFolded && !isInMultiWindowMode()) {
            isNarrow = true;
        } else {
            isNarrow = isPortraitLayout;
        }
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) this.buttonsLayout.getLayoutParams();
        buttonParams.addRule(12);
        // Narrow: the button bar spans the full width at the bottom; wide: it sits at the bottom
        // end with the side panel's width.
        if (isNarrow) {
            buttonParams.removeRule(21);
            buttonParams.addRule(20);
            buttonParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            buttonParams.addRule(21);
            buttonParams.removeRule(20);
            buttonParams.width = getResources().getDimensionPixelSize(R.dimen.width_094e);
        }
        buttonParams.height = getResources().getDimensionPixelSize(R.dimen.height_0e63);
        this.buttonsLayout.setLayoutParams(buttonParams);
        LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) this.cancelButton.getLayoutParams();
        if (isNarrow) {
            cancelParams.width = getResources().getDimensionPixelSize(R.dimen.width_0238);
        } else {
            cancelParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        cancelParams.height = getResources().getDimensionPixelSize(R.dimen.height_052b);
        cancelParams.weight = 1.0f;
        cancelParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_0235));
        cancelParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_0235));
        this.cancelButton.setLayoutParams(cancelParams);
        this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_0237));
        this.cancelButton.setText(R.string.my_filter_activity_string_047d);
        LinearLayout.LayoutParams applyParams = (LinearLayout.LayoutParams) this.applyButton.getLayoutParams();
        if (isNarrow) {
            applyParams.width = getResources().getDimensionPixelSize(R.dimen.width_0236);
        } else {
            applyParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        applyParams.height = getResources().getDimensionPixelSize(R.dimen.height_052b);
        applyParams.weight = 1.0f;
        applyParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_0235));
        this.applyButton.setLayoutParams(applyParams);
        this.applyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_0237));
        this.applyButton.setText(getResources().getString(R.string.my_filter_activity_string_02d2));
        boolean showButtonShapes = ViewHelper.isShowButtonShapes(getApplicationContext());
        int buttonsHeight = DeviceCheck.isGestureNavigation(this) ? getResources().getDimensionPixelSize(R.dimen.buttons_height_0956) : getResources().getDimensionPixelSize(R.dimen.buttons_height_0955);
        int rCornerX = FeatureFlags.getScreenWidth(this);
        int rCornerY = FeatureFlags.getScreenHeight(this);
        if (FeatureFlags.isFoldable()) {
            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) this.bottomPanel.getLayoutParams();
            RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) this.topLayout.getLayoutParams();
            RelativeLayout.LayoutParams cropLayoutParams = (RelativeLayout.LayoutParams) this.previewLayout.getLayoutParams();
            RelativeLayout.LayoutParams textParam = (RelativeLayout.LayoutParams) this.nameLayout.getLayoutParams();
            // Flex mode stacks the panel at the bottom and gives the top layout the remaining
            // height: screen height minus the panel, the button bar and one more dimension.
            if (FeatureFlags.isFlexMode(this)) {
                contentLayoutParams.removeRule(21);
                contentLayoutParams.addRule(12);
                contentLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.width_094e);
                contentLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                buttonLayoutParams.removeRule(20);
                buttonLayoutParams.addRule(10);
                buttonLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                buttonLayoutParams.height = rCornerY - contentLayoutParams.height - getResources().getDimensionPixelSize(R.dimen.height_0e63) - getResources().getDimensionPixelSize(R.dimen.height_10a4);
                cropLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.top_margin_10a6);
                cropLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                cropLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                textParam.height = getResources().getDimensionPixelSize(R.dimen.height_1064);
                int textOffset = getResources().getDimensionPixelSize(R.dimen.text_offset_094f) * 2 + textParam.height + buttonsHeight;
                textParam.bottomMargin = getResources().getDimensionPixelSize(R.dimen.height_0e63) + textOffset;
                textParam.addRule(14);
            } else {
                RelativeLayout.LayoutParams contentLayoutParams2 = (RelativeLayout.LayoutParams) this.bottomPanel.getLayoutParams();
                RelativeLayout.LayoutParams buttonLayoutParams2 = (RelativeLayout.LayoutParams) this.topLayout.getLayoutParams();
                RelativeLayout.LayoutParams cropLayoutParams2 = (RelativeLayout.LayoutParams) this.previewLayout.getLayoutParams();
                RelativeLayout.LayoutParams textParam2 = (RelativeLayout.LayoutParams) this.nameLayout.getLayoutParams();
                this.nameLayout.measure(-2, -2);
                textParam2.addRule(14);
                if (isNarrow) {
                    contentLayoutParams2.removeRule(21);
                    contentLayoutParams2.addRule(12);
                    contentLayoutParams2.height = getResources().getDimensionPixelSize(R.dimen.width_094e);
                    contentLayoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    buttonLayoutParams2.removeRule(20);
                    buttonLayoutParams2.addRule(10);
                    buttonLayoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Foldable but not in flex mode: narrow gives the top layout half the screen
                    // height; wide uses the side-by-side split.
                    buttonLayoutParams2.height = rCornerY / 2;
                    cropLayoutParams2.topMargin = 0;
                    cropLayoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    cropLayoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    int marginTotal = getResources().getDimensionPixelSize(R.dimen.text_offset_094f) * 2;
                    int textOffset = this.nameLayout.getMeasuredHeight() + marginTotal + buttonsHeight;
                    textParam2.bottomMargin = getResources().getDimensionPixelSize(R.dimen.height_0e63) + textOffset;
                } else {
                    layoutSideBySide(rCornerX, contentLayoutParams2, buttonLayoutParams2);
                    cropLayoutParams2.topMargin = 0;
                    cropLayoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    cropLayoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    int halfHeight = rCornerY / 2;
                    int textOffset = buttonsHeight / 2 + halfHeight;
                    // Wide foldable: the name row is raised to about mid-screen, for example 2000
                    // screen and 100 buttons height gives 1000 + 50, plus a margin and the bottom
                    // inset.
                    textParam2.bottomMargin = getResources().getDimensionPixelSize(R.dimen.bottom_margin_04eb) + textOffset + this.insetBottom;
                }
            }
        } else if (isNarrow) {
            RelativeLayout.LayoutParams contentLayoutParams3 = (RelativeLayout.LayoutParams) this.bottomPanel.getLayoutParams();
            RelativeLayout.LayoutParams buttonLayoutParams3 = (RelativeLayout.LayoutParams) this.topLayout.getLayoutParams();
            RelativeLayout.LayoutParams cropLayoutParams3 = (RelativeLayout.LayoutParams) this.previewLayout.getLayoutParams();
            RelativeLayout.LayoutParams textParam3 = (RelativeLayout.LayoutParams) this.nameLayout.getLayoutParams();
            this.nameLayout.measure(-2, -2);
            contentLayoutParams3.removeRule(21);
            contentLayoutParams3.addRule(12);
            contentLayoutParams3.height = getResources().getDimensionPixelSize(R.dimen.width_094e);
            contentLayoutParams3.width = ViewGroup.LayoutParams.MATCH_PARENT;
            buttonLayoutParams3.removeRule(20);
            buttonLayoutParams3.addRule(10);
            buttonLayoutParams3.width = rCornerX;
            // Narrow non-foldable: top layout height is the screen minus the panel, the button bar
            // and half a margin, for example 2000 - 400 - 150 - 40 / 2 = 1430.
            buttonLayoutParams3.height = rCornerY - contentLayoutParams3.height - getResources().getDimensionPixelSize(R.dimen.height_0e63) - getResources().getDimensionPixelSize(R.dimen.bottom_margin_04eb) / 2;
            // When folded and not in multi-window, the preview gets a fixed height and the screen
            // width minus a margin on each side.
            if (FeatureFlags.isFolded && !isInMultiWindowMode()) {
                cropLayoutParams3.height = getResources().getDimensionPixelSize(R.dimen.height_0979);
                cropLayoutParams3.width = rCornerX - getResources().getDimensionPixelSize(R.dimen.width_097a) * 2;
            } else {
                cropLayoutParams3.width = ViewGroup.LayoutParams.MATCH_PARENT;
                cropLayoutParams3.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            cropLayoutParams3.topMargin = getResources().getDimensionPixelSize(R.dimen.top_margin_10a6);
            textParam3.width = ViewGroup.LayoutParams.MATCH_PARENT;
            int marginTotal = getResources().getDimensionPixelSize(R.dimen.text_offset_094f) * 2;
            int textOffset = this.nameLayout.getMeasuredHeight() + marginTotal + buttonsHeight;
            textParam3.bottomMargin = getResources().getDimensionPixelSize(R.dimen.height_0e63) + textOffset;
            textParam3.addRule(14);
        } else {
            RelativeLayout.LayoutParams contentLayoutParams4 = (RelativeLayout.LayoutParams) this.bottomPanel.getLayoutParams();
            RelativeLayout.LayoutParams buttonLayoutParams4 = (RelativeLayout.LayoutParams) this.topLayout.getLayoutParams();
            RelativeLayout.LayoutParams cropLayoutParams4 = (RelativeLayout.LayoutParams) this.previewLayout.getLayoutParams();
            RelativeLayout.LayoutParams textParam4 = (RelativeLayout.LayoutParams) this.nameLayout.getLayoutParams();
            layoutSideBySide(rCornerX, contentLayoutParams4, buttonLayoutParams4);
            cropLayoutParams4.topMargin = 0;
            cropLayoutParams4.height = rCornerY;
            // Wide non-foldable: a landscape image gets the width left beside the panel minus two
            // margins, while a portrait or square image gets a width equal to the screen height.
            if (this.imageWidth > this.imageHeight) {
                cropLayoutParams4.width = rCornerX - contentLayoutParams4.width - getResources().getDimensionPixelSize(R.dimen.width_04ee) * 2;
            } else {
                cropLayoutParams4.width = rCornerY;
            }
            textParam4.addRule(14);
            textParam4.width = getResources().getDimensionPixelSize(R.dimen.width_094e);
            // Centers the name row vertically: on 1080 px high with a 120 px bar and 100 px
            // buttons, the offset is (1080 - 120) / 2 + 50 = 530, before the two margins are
            // added.
            int halfHeight = (rCornerY - getResources().getDimensionPixelSize(R.dimen.height_0e63)) / 2;
            int textOffset = buttonsHeight / 2 + halfHeight;
            int marginOffset = getResources().getDimensionPixelSize(R.dimen.bottom_margin_04eb) + textOffset;
            textParam4.bottomMargin = getResources().getDimensionPixelSize(R.dimen.text_offset_094f) + marginOffset;
            // In a freeform window outside multi-window mode, the navigation bar height is taken
            // off the name row's margin.
            if (DensityUtils.isFreeformMode(this) && !isInMultiWindowMode()) {
                textParam4.bottomMargin -= DeviceCheck.getNavigationBarHeight(this);
            }
        }
        // cropRect is in window coordinates while imageContainer lives inside the inset-padded
        // root, so the insets are subtracted: left 300 with insetLeft 0 stays 300, top 150 with
        // insetTop 80 becomes 70.
        if (this.cropRect != null) {
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) this.imageContainer.getLayoutParams();
            containerParams.setMarginStart((int) this.cropRect.left - this.insetLeft);
            RectF rect = this.cropRect;
            containerParams.topMargin = (int) rect.top - this.insetTop;
            containerParams.width = (int) rect.width();
            containerParams.height = (int) this.cropRect.height();
            this.imageContainer.setLayoutParams(containerParams);
        }
        RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams) this.nameLayout.getLayoutParams();
        nameLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        nameLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.height_1064);
        this.nameLayout.setLayoutParams(nameLayoutParams);
        this.nameLayout.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.height_1064));
        this.nameLayout.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_1067));
        View view = (LinearLayout) findViewById(R.id.my_filter_activity_id_0303);
        ((LinearLayout.LayoutParams) view.getLayoutParams()).height = getResources().getDimensionPixelSize(R.dimen.height_1064);
        view.setBackground(getResources().getDrawable(R.drawable.my_filter_activity_drawable_0d1c));
        ((RelativeLayout.LayoutParams) this.optionLayout.getLayoutParams()).height = getResources().getDimensionPixelSize(R.dimen.height_1063);
        this.optionLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_1068), 0, getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_1068), 0);
        this.optionLayout.setBackground(getResources().getDrawable(R.drawable.my_filter_activity_drawable_0d1a));
        LinearLayout.LayoutParams titleParam = (LinearLayout.LayoutParams) this.titleTextView.getLayoutParams();
        titleParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleParam.setMarginStart(getResources().getDimensionPixelSize(R.dimen.margin_1066));
        titleParam.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_1065));
        this.titleTextView.setLayoutParams(titleParam);
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) findViewById(R.id.layout_param_0302).getLayoutParams();
        layoutParam.width = getResources().getDimensionPixelSize(R.dimen.width_094c);
        layoutParam.height = getResources().getDimensionPixelSize(R.dimen.width_094c);
        layoutParam.setMarginStart(getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_1065));
        ViewLayoutUtil.setSizeAndMargins(this, R.id.full_image_layout_0168, R.dimen.my_filter_activity_dimen_0232, R.dimen.my_filter_activity_dimen_0232, 0, R.dimen.my_filter_activity_dimen_0231, R.dimen.my_filter_activity_dimen_0231, 0);
        this.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_1069));
        this.nameDoneTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_0042));
        this.nameEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.my_filter_activity_dimen_044b));
        // A new global-layout listener is added on each call with the narrow flag computed here.
        this.refImageView.getViewTreeObserver().addOnGlobalLayoutListener(new RefImageLayoutListener(this, isNarrow));
        // The crop panel is laid out with the plain portrait flag, not the fold-adjusted narrow
        // flag.
        layoutButtons(isPortraitLayout);
    }

    /**
     * Full-screen immersive flags are set only for single-window portrait; multi-window or
     * landscape shows the system bars.
     */
    public final void updateSystemUiVisibility() {
        View decorView = getWindow().getDecorView();
        if (isInMultiWindowMode() || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Formats the name string resource with 1, 2, 3 and so on until isNameTaken finds no
     * case-insensitive match, so if the names for 1 and 2 exist it returns the one for 3. The
     * number is formatted in the default locale.
     */
    public final String createDefaultName() {
        String name = String.format(Locale.getDefault(), getString(R.string.name_0479), Integer.valueOf(1));
        int n = 1;
        while (isNameTaken(name)) {
            n++;
            name = String.format(Locale.getDefault(), getString(R.string.name_0479), n);
        }
        return name;
    }

    /**
     * Activity's two-argument onCreate forwards to the one-argument version, so the full setup
     * still runs on this path.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
