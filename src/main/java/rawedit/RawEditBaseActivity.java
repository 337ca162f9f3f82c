/*
 * Holds the shared state of the RAW edit screen. Its code assumes the running object is a
 * RawEditActivity, since the worker handler and the nested helpers cast to it or hold it. Tone
 * values live in progressMap, one int array per EditMode, and are read through the current mode,
 * so switching mode changes every value the dials and seek bar show. The worker thread decodes,
 * renders and saves through RawEditActivity.processImage, while PreviewBitmapTask and main-looper
 * posts carry results back to the UI thread. The histogram view builds its channel paths from
 * packed counts and can collapse into a corner thumbnail.
 */
package rawedit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import androidx.annotation.Nullable;
import com.sec.android.mimage.photoretouching.spe.controller.states.tone.ToneRoundedSeekbar;
import com.sec.android.mimage.photoretouching.spe.view.customview.PieProgressView;
import java.util.Arrays;
import tasks.HideAction;
import util.MathUtils;
import util.ViewAnimatorListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.masteringnet.MasteringNetClient;
import com.samsung.android.sum.solution.Option;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.RawEditActivity;
import com.sec.android.mimage.photoretouching.spe.controller.states.tone.ToneScrollView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import scroll.UpdateCallbackG;
import shared.SharedData;
import utils.ToneTitles;

/**
 * Base of the RAW (DNG) edit screen: the tone items (pie dials), their progress per edit mode, the
 * dial scroller, the seek bar, the bars and the worker messages (0 load, 1 render, 2 save, 3 stop).
 * The views of the screen are its inner classes.
 */
public abstract class RawEditBaseActivity extends AppCompatActivity implements Handler.Callback, UpdateCallbackG {
    public EditMode mode = EditMode.MANUAL;
    /**
     * Each mode's array must exist and hold at least itemCount entries before getCurrentProgress
     * or selectPie runs, because the lookup does not check for a missing mode.
     */
    public final Map<EditMode, int[]> progressMap = new HashMap<>();
    /**
     * currentIndex is the selected dial; selectPie also copies it into scrollIndex, so both agree
     * after any selection.
     */
    public int currentIndex;
    public int itemCount;
    public int scrollIndex;
    public int pageCount;
    public int seekOffset;
    public boolean initialized;
    public boolean toastDismissed;
    public Locale currentLocale;

    public RawEditPieProgressView[] pieViews;
    public LinearLayout pieContainer;
    public ToneScrollView scrollView;
    public View overlayView;
    public View topBar;
    public View bottomBar;
    public View bottomBarLayout;
    public View infoBar;
    public View toastView;
    public TextView label;
    public View seekbarLayout;
    public RawEditRoundedSeekbar seekbar;
    public RawEditHistogramView histogramView;

    /** No dial item scrolls the screen itself. */
    public abstract boolean canScroll();

    public abstract void onSettingsChanged();

    public abstract void disableDoneButton();

    public abstract void enableDoneButton(float alpha);

    public abstract boolean isZoomLocked(boolean down);

    public abstract boolean isSeekEnabled();

    /** Touches on the dial scroller and on the seek bar both end here; neither needs more. */
    public void onTouch(MotionEvent event) {
    }

    /** Neutral value of item i: -100 (shown as 0 of 0..100) for centered items, 0 for the others. */
    public int getDefaultProgress(int i) {
        // Reads the resource array on every call; a centered item's -100 is what a centered
        // RawEditPieProgressView stores as 0, because setProgress maps (-100 + 100) / 2 = 0.
        return getResources().getIntArray(R.array.pie_adjust_centered)[i] == 1 ? -100 : 0;
    }

    public int getCurrentProgress(int i) {
        // Uses the active mode's array, so the same index gives different values in MANUAL, AUTO
        // and MANUAL_ON_AUTO.
        return progressMap.get(mode)[i];
    }

    public String getTitle(int i) {
        return getString(ToneTitles.getTitleRes(i));
    }

    public ImageView getIconView(int i) {
        return pieContainer.getChildAt(i).findViewById(R.id.rawedit_pie_icon);
    }

    public TextView getValueView(int i) {
        return pieContainer.getChildAt(i).findViewById(R.id.rawedit_pie_value);
    }

    public int getItemWidth() {
        View child = pieContainer != null ? pieContainer.getChildAt(0) : null;
        int width = child != null ? child.getWidth() : 0;
        // Before the first layout the child width is still 0, so the dimension resource gives the
        // item width; this keeps snapToPage and applyLayout from working with a zero width.
        return width > 0 ? width : getResources().getDimensionPixelSize(R.dimen.rawedit_pie_item_width);
    }

    public void scrollToPage(int x) {
        if (scrollView != null) {
            scrollView.smoothScrollTo(x, 0);
        }
    }

    public void snapToPage(int index) {
        // Because applyLayout pads each side by half the spare width, a scroll of width * index
        // puts dial index in the middle of the screen.
        scrollToPage(getItemWidth() * index);
    }

    /** Makes item index the current one: its dial is selected, the label and seek bar follow it. */
    public void selectPie(int index, boolean fromUser) {
        // Indexes outside 0..itemCount-1 are ignored, so the selection and label stay as they
        // were.
        if (index < 0 || index >= itemCount) {
            return;
        }
        // The old dial is deselected before currentIndex moves; after the move it could no longer
        // be found.
        pieContainer.getChildAt(currentIndex).findViewById(R.id.piePresetLayout).setSelected(false);
        currentIndex = index;
        scrollIndex = index;
        pieContainer.getChildAt(index).findViewById(R.id.piePresetLayout).setSelected(true);
        label.setText(getTitle(index));
        // Silent, so the seek bar's listener does not write this value back as a user edit.
        seekbar.setProgressSilently(getCurrentProgress(index));
        // Only non-centered items with a nonzero value get an active seek bar; centered items and
        // items at 0 stay inactive.
        setSeekEnabled(!pieViews[index].centered && getCurrentProgress(index) != 0);
        onSettingsChanged();
    }

    public void setSeekEnabled(boolean enabled) {
        if (seekbar != null) {
            seekbar.setActivated(enabled);
        }
    }

    /** The done buttons stay usable; at the default value the current item shows its icon again. */
    public void setDoneEnabled(boolean atDefault) {
        // Does nothing until the container has a child at currentIndex, such as before the dials
        // are inflated.
        if (pieContainer == null || pieContainer.getChildCount() <= currentIndex) {
            return;
        }
        // Icon and value swap: at the default value the icon shows and the number hides; otherwise
        // the number shows.
        getIconView(currentIndex).setVisibility(atDefault ? View.VISIBLE : View.GONE);
        getValueView(currentIndex).setVisibility(atDefault ? View.GONE : View.VISIBLE);
    }

    public void setControlsVisible(boolean show) {
        // INVISIBLE rather than GONE keeps the bars' space, so the layout does not jump when the
        // controls come back.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        if (topBar != null) {
            topBar.setVisibility(visibility);
        }
        if (seekbarLayout != null) {
            seekbarLayout.setVisibility(visibility);
        }
    }

    public void showToast() {
        if (toastView != null) {
            toastView.setVisibility(View.VISIBLE);
        }
    }

    public void applyLayout() {
        if (pieContainer == null) {
            return;
        }
        // Side padding lets the first and the last dial scroll to the middle.
        int side = Math.max(0, (getResources().getDisplayMetrics().widthPixels - getItemWidth()) / 2);
        pieContainer.setPaddingRelative(side, 0, side, 0);
    }

    public void refreshLayout() {
        // Padding is set before the scroll so the scroll offset is measured against the new side
        // space.
        applyLayout();
        snapToPage(currentIndex);
    }

    public void setupViews() {
        for (int i = 0; i < itemCount; i++) {
            View item = pieContainer.getChildAt(i).findViewById(R.id.piePresetLayout);
            // The loop index is copied into a final local so each click handler keeps its own
            // item.
            final int index = i;
            item.setOnClickListener(v -> {
                selectPie(index, true);
                // Selection happens first, then the scroller centres the tapped dial.
                snapToPage(index);
            });
        }
    }

    /** Worker messages, on the worker thread. */
    @Override
    public boolean handleMessage(Message message) {
        // Messages arrive on the worker thread, so view changes are posted to the main looper or
        // sent through runOnUiThread.
        RawEditActivity activity = (RawEditActivity) this;
        switch (message.what) {
            case 0: {
                String path = getIntent().getStringExtra("filepath");
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the bounds are decoded: a file that yields a positive width and height
                // counts as valid input, and no pixels are loaded.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                activity.inputValid = options.outWidth > 0 && options.outHeight > 0;
                // The client is created once and reused by later messages until message 3 releases
                // it.
                if (activity.masteringClient == null) {
                    activity.masteringClient = new MasteringNetClient(this, new Option());
                }
                RawEditActivity.processImage(activity, message);
                // Orientation is restored and the overlay shown on the main thread only after
                // processImage returns for the first load.
                new Handler(Looper.getMainLooper()).post(() -> {
                    activity.restoreOrientation();
                    activity.setOverlayVisible(true);
                });
                return true;
            }
            case 1:
                RawEditActivity.processImage(activity, message);
                return true;
            case 2: {
                RawEditActivity.processImage(activity, message);
                // When processing yields no bitmap, or the screen is already finishing, nothing is
                // handed over and the screen stays open.
                Bitmap result = activity.previewBitmap;
                if (result != null && !isFinishing()) {
                    // The result goes through a static field instead of the intent; the caller
                    // reads it after RESULT_OK.
                    SharedData.dngResult = result;
                    runOnUiThread(() -> {
                        setResult(RESULT_OK);
                        finish();
                    });
                }
                return true;
            }
            case 3:
                if (activity.masteringClient != null) {
                    activity.masteringClient.release();
                }
                // quitSafely lets messages already due finish before the worker loop ends;
                // messages sent after that are not handled.
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quitSafely();
                }
                return true;
            default:
                // Returning false for other codes lets the Handler pass them on to its own
                // handleMessage.
                return false;
        }
    }
    /** Gesture callbacks of the zoom handler: a single tap shows or hides the controls. */
    public static class EffectModeAdapter {
        public final RawEditActivity activity;

        public EffectModeAdapter(RawEditActivity activity) {
            this.activity = activity;
        }

        public void onSingleTap() {
            // The overlay counts as hidden when the view is missing or not VISIBLE, so a tap then
            // shows the controls; otherwise it hides them.
            View overlay = activity.findViewById(R.id.l_l_4);
            activity.setOverlayVisible(overlay == null || overlay.getVisibility() != View.VISIBLE);
        }

        public void onZoomChanged() {
            // Both the view and the zoom controller must exist; until then zoom changes are
            // dropped.
            if (activity.imageView != null && activity.zoomController != null) {
                activity.imageView.setImageMatrix(activity.zoomController.matrix);
                activity.imageView.invalidate();
            }
        }
    }

    /** Shows a rendered preview on the UI thread, fitted and centred in the view. */
    public static class PreviewBitmapTask implements Runnable {
        public final RawEditActivity activity;
        public final Bitmap bitmap;

        public PreviewBitmapTask(RawEditActivity activity, Bitmap bitmap) {
            this.activity = activity;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // Null or recycled bitmaps are skipped, so a preview that arrives after cleanup does
            // not reach the view.
            if (activity.imageView == null || bitmap == null || bitmap.isRecycled()) {
                return;
            }
            if (activity.zoomController != null) {
                // Zoom bounds are reset to the new bitmap's size before fitting, so panning limits
                // match what is shown.
                activity.zoomController.imageBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            if (activity.previewLoader != null) {
                activity.previewLoader.bitmap = bitmap;
            }
            activity.imageView.setImageBitmap(bitmap);
            activity.imageView.fitPreview(activity, bitmap);
            // The edit shows again, so Original is off.
            activity.findViewById(R.id.btn_original).setSelected(false);
        }
    }

    public static class RawEditPieProgressView extends PieProgressView {
        public boolean reset = false;
        public boolean centered = false;

        /**
         * Raw value as stored in the parent dial; for a centered item it is on the 0..100 scale.
         */
        public int savedProgress;

        public RawEditPieProgressView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Entering reset draws the dial at 0 and keeps savedProgress; leaving reset draws
         * savedProgress again, so the user's value returns.
         */
        public final void toggleReset() {
            reset = !reset;

            if (reset) {
                super.setProgress(centered == true ? 50 * 2 -100 : 0);
            } else {
                super.setProgress(savedProgress);
            }
        }

        public int getProgress() {
            if (centered) {
                // Maps back to the caller's scale: a stored 60 reads as 60 * 2 - 100 = 20; while
                // reset, a centered item reads -100 and others read 0.
                return (reset ? 0 : savedProgress) * 2 -100;
            } else {
                return (reset ? 0 : savedProgress);
            }

        }

        public boolean getmReset() {
            return reset;
        }

        @Override
        public void setProgress(int progress) {
            // Centered items take -100..100 and store (p + 100) / 2: 20 stores 60 and -100 stores
            // 0; odd inputs round down, so 21 also stores 60.
            if (centered) {
                int mavg = 0;
                mavg = progress + 100;
                mavg = mavg / 2;
                progress = mavg;
            }

            // A write of 0 while reset is dropped, so the dial stays reset; any other value clears
            // reset and becomes the saved value.
            if (reset && progress == 0) {
                return;
            }
            reset = false;
            savedProgress = progress;
            super.setProgress(progress);
        }
    }

    public static class RawEditRoundedSeekbar extends ToneRoundedSeekbar {
        public boolean listenerEnabled = true;

        public boolean silentUpdate = false;

        public RawEditRoundedSeekbar(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * The listener flag is off while the parent's progress changes, and both flags go back to
         * their earlier values afterwards; the value is passed in negated, so 30 sets -30.
         */
        public final void setProgressSilently(float progress) {
            boolean saveSilent = silentUpdate;
            listenerEnabled = false;
            silentUpdate = false;
            super.setProgress(-progress);
            listenerEnabled = true;
            silentUpdate = saveSilent;
        }

    }

    public static class RawEditHistogramView extends View implements View.OnClickListener {
        public ValueAnimator animator;
        public int saturationValue;
        public Bitmap margins;
        public Bitmap thumbnail;

        public float drawWidth;
        public float drawHeight;


        public Path paths[];

        public float inset;

        public int values[];
        /**
         * The four channels share one packed values array, in the order of these paints.
         */
        public final Paint paints[] = new Paint[4];//0: L, 1: R, 2: G, 3: B

        public final static int DEFAULT_MODE = 0;

        public int viewHeight;
        public int viewWidth;

        public  boolean hideWhileAnimating = false;
        public boolean alignedLeft = false;

        public RawEditHistogramView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);

            int[] histogramsColors = {
                    Color.argb(200, 255, 255, 255),
                    Color.argb(200, 255, 0, 0),
                    Color.argb(200, 0, 170, 0),
                    Color.argb(200, 0, 0, 255)
            };
            for (int i = 0; i < 4; i++) {
                paints[i] = new Paint();
                paints[i].setColor(histogramsColors[i]);
                paints[i].setStyle(Paint.Style.FILL_AND_STROKE);
            }
            setOnClickListener(this);

            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        }

        public void setSaturationValue(int saturationValue) {
            this.saturationValue = saturationValue;
        }
        public final void updateLayout() {
            // Uses the zoom controller's display rectangle, so the controller must exist before
            // the view is sized.
            RectF rect = ((RawEditActivity) getContext()).zoomController.displayRect;
            DisplayMetrics dm = getResources().getDisplayMetrics();

            float wratio;
            float spacing;

            wratio = 0.333F;
            spacing = 0.17777778F;

            // Example: with a 1080 px short side the view is 0.333 * 1080 ≈ 359.6 px wide (rounded
            // to 360) and 359.6 * 0.444 ≈ 159.8 px high (160), placed 359.6 * 0.1778 ≈ 63 px in
            // from the image's top and side edge.
            float width = wratio * Math.min(dm.widthPixels, dm.heightPixels);
            float height = width * 0.44444445F;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

            // Landscape puts the histogram at the image's left edge; portrait puts it at the right
            // edge.
            alignedLeft = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            layoutParams.width = Math.round(width);
            layoutParams.height = Math.round(height);
            layoutParams.topMargin = (int) (rect.top + width * spacing);

            if (alignedLeft)
                layoutParams.leftMargin = (int) (rect.left + width * spacing);
            else
                layoutParams.leftMargin = (int) (rect.right - width * spacing - layoutParams.width);

            setLayoutParams(layoutParams);
            invalidate();

        }

        @Override
        public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            viewWidth = width;
            viewHeight = height;
            // Example: a 360 x 160 view gets an inset of 0.075 * 160 = 12 px on each side of the
            // plot.
            inset = 0.075f * Math.min(width, height);
            // Layout params are updated from here on every size change, and the paths are rebuilt
            // for the new size.
            updateLayout();
            buildPaths();
            invalidate();
        }

        public final void buildPaths() {
            // No paths are built until values are set and the view has a size; onDraw then draws
            // the thumbnail instead.
            if (values == null || viewWidth <= 0 || viewHeight <= 0) {
                return;
            }
            final int numberOfBins = 256;

            paths = new Path[4];

            for (int c = 0; c < 4; c++) {

                float l = inset;
                float r = viewWidth - inset;

                // The plot width is viewWidth minus twice the inset, which is r - l.
                float width = r - inset;

                // values must hold at least 4 * 256 counts; channel c uses entries c * 256 up to
                // (c + 1) * 256.
                int[] values = Arrays.copyOfRange(this.values, c * numberOfBins, (c + 1) * numberOfBins);

                paths[c] = new Path();
                paths[c].moveTo(l, viewHeight);


                float maxValue = 0;
                long sum = 0;
                for (int v : values) {
                    sum += v;
                    maxValue = Math.max(maxValue, v);
                }

                // Integer average of the 256 bins, used to scale heights when no bin is a strong
                // peak.
                int averageValue = (int) ((float) (sum) / (float) (numberOfBins));

                boolean toohigh = false;

                for (int i = 0; i < numberOfBins; i++) {
                    final float cropCoef = 0.25f;
                    final float normCoef = 0.05f;
                    // A bin counts as too high when 0.25 * v / average > 0.95, that is above 3.8
                    // times the average: with an average of 100, a bin of 400 gives 1.0 and
                    // switches the scale.
                    if (cropCoef * values[i] / averageValue > 1 - normCoef) {
                        toohigh = true;
                        break;
                    }
                }
                androidx.constraintlayout.motion.widget.a_2.logDebugValue("hist: ", "RawEditDebug", toohigh);

                for (int i = 0; i < numberOfBins; i++) {
                    // Tall peaks scale to the maximum, so the largest bin reaches 95% of the
                    // height; otherwise the average bin reaches a quarter of the height.
                    paths[c].lineTo(MathUtils.scaleOffset(width, i, numberOfBins, l),
                                    toohigh
                                            ? (viewHeight - viewHeight * values[i] / maxValue * 0.95f)
                                            : (viewHeight - viewHeight * 0.25f * values[i] / averageValue));
                }


                // Closing along the bottom edge makes a filled area under the curve.
                paths[c].lineTo(r, viewHeight);
                paths[c].lineTo(l, viewHeight);
                postInvalidate();
            }
        }

        public void setValues(int[] values) {
            this.values = values;
            buildPaths();
            postInvalidate();
        }


        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            boolean animationRunning;

            if (animator != null && animator.isRunning()) {
                animationRunning = true;
            } else {
                animationRunning = false;
            }
            if (margins == null) {
                // The background and thumbnail bitmaps are built once and rebuilt only after
                // onDetachedFromWindow clears them.
                Drawable drawable = getResources().getDrawable(R.drawable.camera_histogram_bg3);

                margins = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas2 = new Canvas(margins);
                drawable.setBounds(0, 0, canvas2.getWidth(), canvas2.getHeight());
                drawable.draw(canvas2);

                drawable = getResources().getDrawable(R.drawable.camera_histogram_logo);

                thumbnail = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                canvas2 = new Canvas(thumbnail);
                drawable.setBounds(0, 0, canvas2.getWidth(), canvas2.getHeight());
                drawable.draw(canvas2);
                // The thumbnail keeps the middle part of the logo: 70% of its width from 15% in,
                // and 40% of its height from 30% down.
                thumbnail = Bitmap.createBitmap(thumbnail,
                        (int) (thumbnail.getWidth() * 0.15),
                        (int) (thumbnail.getHeight() * 0.3),
                        (int) (thumbnail.getWidth() * 0.7),
                        (int) (thumbnail.getHeight() * 0.4));
            }

            // The thumbnail is 0.8 of the canvas height wide, and its height keeps the cropped
            // bitmap's aspect ratio.
            drawWidth = (32 * canvas.getHeight()) / 40f;
            drawHeight = drawWidth * (thumbnail.getHeight()) / (thumbnail.getWidth());

            if (animationRunning) {
                canvas.save();
                final float animValue = (float)animator.getAnimatedValue();
                final float widthValue = MathUtils.interpolate(canvas.getWidth(), drawWidth, animValue, drawWidth);
                final float heightValue = MathUtils.interpolate(canvas.getHeight(), drawHeight, animValue, drawHeight);
                float pivotX;

                if (alignedLeft) {
                    pivotX = 0.0f;
                } else {
                    pivotX = getWidth();
                }
                // The canvas scales toward the thumbnail corner, the top-left when aligned left
                // and the top-right otherwise, so the chart shrinks into the spot where the
                // thumbnail sits.
                canvas.scale(widthValue / canvas.getWidth(), heightValue / canvas.getHeight(), pivotX, 0.0f);

                // Calling invalidate from onDraw asks for the next frame for as long as the
                // animator runs.
                invalidate();
            }

            // The chart draws while animating or when not collapsed; the resting collapsed state
            // draws only the thumbnail.
            if (paths != null && (animationRunning || !hideWhileAnimating)) {

                canvas.drawBitmap(margins,
                        new Rect(0, 0, margins.getWidth(), margins.getHeight()),
                        new Rect(0, 0, canvas.getWidth(), canvas.getHeight()),
                        null);


                // Fully desaturated: luminance only, otherwise the red, green and blue channels
                final int indexFrom = (saturationValue == -100) ? 0 : 1;
                final int indexTo   = (saturationValue == -100) ? 0 : 3;

                // Pass 0 fills every curve with a faint grey and switches the paint to a stroke
                // one hundredth of the width wide; pass 1 strokes the curves in channel colour
                // over the fills.
                for (int i = 0; i < 2; i++) {
                    // Channels are drawn from the highest index down, so red is stroked last and
                    // lies on top.
                    for (int k = indexTo; k >= indexFrom; k--) {
                        if (paths[k] == null) continue;

                        if (i == 0) {
                            int rcolor = paints[k].getColor();
                            paints[k].setColor(Color.argb(25, 225, 225, 225));
                            paints[k].setStyle(Paint.Style.FILL_AND_STROKE);
                            canvas.drawPath(paths[k], paints[k]);
                            paints[k].setStrokeWidth(canvas.getWidth() / 100.0f);
                            paints[k].setColor(rcolor);
                            paints[k].setStyle(Paint.Style.STROKE);
                        } else {
                            // The clip stops half a stroke above the bottom, so the closing
                            // baseline of the path is not stroked.
                            canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight() - canvas.getWidth() / 200.0f);
                            canvas.drawPath(paths[k], paints[k]);
                            canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight());
                        }
                    }
                }

            } else {
                if (alignedLeft) {
                    canvas.drawBitmap(thumbnail,
                            new Rect(0, 0, thumbnail.getWidth(), thumbnail.getHeight()),
                            new RectF(0, 0, drawWidth, drawHeight),
                            null);
                } else {
                    canvas.drawBitmap(thumbnail,
                            new Rect(0, 0, thumbnail.getWidth(), thumbnail.getHeight()),
                            new RectF(canvas.getWidth() - drawWidth, 0, canvas.getWidth(), drawHeight),
                            null);
                }
            }

            if (animationRunning)
                canvas.restore();
        }


        @Override
        public void onClick(View view) {
            // Taps do nothing before any paths exist or while an animation is still running.
            if (paths == null) return;
            if (animator == null|| !animator.isRunning()) {
                if (hideWhileAnimating) {
                    // The direction depends on hideWhileAnimating: 0 to 1 when it is set, 1 to 0
                    // otherwise, over 200 ms; the ViewAnimatorListener added below handles the
                    // end.
                    animator = ValueAnimator.ofFloat(0.0f, 1.0f);

                } else {
                    animator = ValueAnimator.ofFloat(1.0f, 0.0f);
                }

                animator.setDuration(200);
                animator.addListener(new ViewAnimatorListener(this, 3));
                animator.start();
                invalidate();
            }
        }

        @Override
        public final void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            // The view is hidden at once, and HideAction is posted to run 50 ms later.
            setVisibility(View.INVISIBLE);
            postDelayed(new HideAction(this, 10), 50);
        }

        @Override
        public final void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            if (margins != null) {
                // The bitmaps are recycled and set to null so that onDraw builds them again if the
                // view is attached once more.
                margins.recycle();
                margins = null;
            }
            if (thumbnail != null) {
                thumbnail.recycle();
                thumbnail = null;
            }

        }
    }

}
