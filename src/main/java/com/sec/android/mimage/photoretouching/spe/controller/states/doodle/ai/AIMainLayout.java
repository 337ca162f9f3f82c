/*
 * Hosts the auto-draw style picker over the doodle editor. It holds a RecyclerView category list,
 * a themed preview of the selected drawable, and a dashed frame drawn around the selected area.
 * Drawables and style themes come from another installed package, reached through a lazily created
 * package Context and Resources. applyStyleTheme chooses a stroke-size style with getStyleIndex
 * and inflates the selected drawable with it into styleDrawable; showDoodleBitmap then rasterizes
 * it, recomputes bounds from the fractional insets and passes it to the manager's preview view.
 * Several methods dereference the HeaderEntryReader given to setAIDoodleManager without a null
 * check, so it must be set first.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ai;

import posttasks.ScrollToPositionTask;

import util.MathUtils;

import doodle.DoodleBrushSettings;
import doodle.DoodleEditState;

import autodoodle.AnimationListener;
import autodoodle.HeaderEntryReader;
import autodoodle.UpdateCallbackH;
import autodoodle.AutoDoodleAdapter;

import pen.DoodlePen;
import pen.MagicStrokeRenderer;

import bitmaputil.ScreenUtils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import feature.FeatureFlags;

import org.xmlpull.v1.XmlPullParserException;

import util.DensityUtils;
import util.FeatureUtils;

import device.DeviceUtils;
import common.ColorResources;
import doodleutil.DoodleUtils;
import magicstroke.MagicStroke;
import runnables.LayoutRunnable;
import uirunnables.UiRunnable;
import com.sec.android.mimage.photoretouching.R;

public class AIMainLayout extends RelativeLayout {
    /**
     * Border width, in pixels, of the list background built in updateLayout.
     */
    public final int strokeWidth;
    public final Paint strokePaint;
    /**
     * Reused buffer that onDraw fills from the view matrix on each frame, so drawing allocates no
     * array.
     */
    public final float[] matrixValues;
    /**
     * Per-frame working rectangles for onDraw. scratchRect holds the enlarged selection frame and
     * clipRect holds the image area, both in view coordinates.
     */
    public final RectF scratchRect;
    public final RectF clipRect;
    public final ArrayList items;
    public boolean enabled;
    public Context autoDoodleContext;
    public Resources autoDoodleResources;
    public AutoDoodleAdapter adapter;
    public RelativeLayout overlayLayout;
    public RecyclerView recyclerView;
    public ArrayList<String> categoryNames;
    public VectorDrawable styleDrawable;
    /**
     * Selected area in the same space as the editor's image rect. It is rebuilt from insets by
     * showDoodleBitmap and postDoodleBitmap, and getStyleIndex and onDraw read it.
     */
    public RectF bounds;
    /**
     * Fractions of the image rect rather than pixels. For example, left 0.25 on an image 800 wide
     * starting at 0 puts bounds.left at 200.
     */
    public RectF insets;
    public AnimationListener results;
    public HeaderEntryReader doodleManager;
    /**
     * Position in the adapter's drawableIds, or -1 for no selection. Every rendering path checks
     * for -1 before indexing.
     */
    public int selectedIndex;
    public int defaultIndex;
    /**
     * Alpha of the dashed frame. onDraw recomputes it on every frame as either 0 or 127.
     */
    public int strokeAlpha;
    public ArrayList<MagicStroke> magicStrokes;
    public final UpdateCallbackH helper;
    /**
     * Gates all of the frame drawing in onDraw, together with a non-null bounds.
     */
    public boolean strokeEnabled;

    public AIMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.selectedIndex = -1;
        this.defaultIndex = -2;
        this.enabled = true;
        this.strokeWidth = 1;
        this.strokePaint = new Paint();
        this.matrixValues = new float[9];
        this.scratchRect = new RectF();
        this.clipRect = new RectF();
        this.items = new ArrayList<>();
        this.strokeAlpha = 0;
        this.magicStrokes = null;
        this.helper = new UpdateCallbackH(this);
        this.strokeEnabled = false;
    }
    /**
     * Static route to the private getStyleIndex, so code holding only a layout reference can
     * resolve the style resource id.
     */
    public static int styleIndexOf(AIMainLayout layout) {
        return layout.getStyleIndex();
    }
    public void setCategoryNames(ArrayList<String> arrayList) {
        this.categoryNames = arrayList;
    }
    /**
     * Changes highlighted and requests a render only on renderers whose flag differs, so strokes
     * already in the wanted state are not redrawn. Each list element is cast to
     * MagicStrokeRenderer. Nothing happens while magicStrokes is null.
     */
    public void setMagicStrokeVisibility(boolean z) {
        if (this.magicStrokes != null) {
            if (z) {
                Iterator<MagicStroke> it = this.magicStrokes.iterator();
                while (it.hasNext()) {
                    MagicStrokeRenderer magicStrokeRenderer = (MagicStrokeRenderer) it.next();
                    if (true != magicStrokeRenderer.highlighted) {
                        magicStrokeRenderer.highlighted = true;
                        magicStrokeRenderer.view.requestRender();
                    }
                }
                // Only on showing is the visible list refreshed, so its items can reflect the new
                // state. Hiding leaves the adapter untouched.
                if (this.recyclerView.getVisibility() == View.VISIBLE) {
                    this.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
            Iterator<MagicStroke> it2 = this.magicStrokes.iterator();
            while (it2.hasNext()) {
                MagicStrokeRenderer magicStrokeRenderer2 = (MagicStrokeRenderer) it2.next();
                if (magicStrokeRenderer2.highlighted) {
                    magicStrokeRenderer2.highlighted = false;
                    magicStrokeRenderer2.view.requestRender();
                }
            }
        }
    }
    public void setResults(AnimationListener animationListener) {
        // The listener is not stored here. It is handed to a task that post() runs later on the UI
        // thread, after any pending layout work queued before it.
        ScrollToPositionTask task = new ScrollToPositionTask(8, this, animationListener);
        post(task);
    }
    public void setAIDoodleManager(HeaderEntryReader doodleManager) {
        this.doodleManager = doodleManager;
    }
    /**
     * The list stays visible when the manager asks to keep it or when no manager is set. The other
     * view is shown either way. getContext() must be an Activity, or the cast fails.
     */
    public final void hideCategoryList() {
        HeaderEntryReader manager = this.doodleManager;
        if (manager != null && !manager.keepListVisible && this.recyclerView.getVisibility() == View.VISIBLE) {
            this.recyclerView.setVisibility(View.INVISIBLE);
        }
        View view = ((Activity) getContext()).findViewById(R.id.aimain_layout_id_025a);
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Created once and cached. If the package is missing, the field stays null, this returns null,
     * and the next call tries again.
     */
    public Context getADContext() {
        if (this.autoDoodleContext == null) {
            try {
                this.autoDoodleContext = getContext().createPackageContext("com.sec.android.autodoodle.service", 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("SPE_AIMainLayout", "Exception in creating package ");
            }
        }
        return this.autoDoodleContext;
    }
    /**
     * Cached the same way as getADContext, so callers must handle a null result whenever the
     * package is not installed.
     */
    public Resources getADResources() {
        if (this.autoDoodleResources == null) {
            try {
                this.autoDoodleResources = getContext().getPackageManager().getResourcesForApplication("com.sec.android.autodoodle.service");
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("SPE_AIMainLayout", "Exception in getting Resource");
            }
        }
        return this.autoDoodleResources;
    }
    /**
     * With z true, the style chosen by getStyleIndex becomes the theme for inflating the selected
     * drawable. The style is computed from bounds as they stand, before showDoodleBitmap rebuilds
     * them. With z false, the current styleDrawable is shown again without inflating anything.
     */
    public final void applyStyleTheme(boolean z) {
        if (z) {
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getADContext(), getStyleIndex());
            int i = this.selectedIndex;
            // With no selection, the method returns early and nothing is shown.
            if (i != -1) {
                int intValue = (Integer) this.adapter.drawableIds.get(i);
                Resources.Theme theme = contextThemeWrapper.getTheme();
                if (getADResources() != null) {
                    XmlResourceParser xml = getADResources().getXml(intValue);
                    if (xml != null) {
                        try {
                            this.styleDrawable = (VectorDrawable) Drawable.createFromXml(getADResources(), xml, theme);
                        } catch (XmlPullParserException e) {
                            Log.d("SPE_AIMainLayout", "XmlPullParserException in getting theme resource");
                        } catch (IOException e2) {
                            Log.d("SPE_AIMainLayout", "IOException in getting theme resource");
                        } finally {
                            // The parser is closed whether or not inflation succeeded. A failed
                            // inflation leaves the previous styleDrawable in place.
                            xml.close();
                        }
                    }
                }
            } else {
                return;
            }
        }
        showDoodleBitmap(false);
    }
    // Resolves the auto-draw stroke size style that matches the current pen size relative to the selected area.
    private int getStyleIndex() {
        float scale;
        // Pen width is converted to image space by dividing by the viewport zoom and by the
        // preview's own scale when the preview is showing.
        if (this.doodleManager.previewView.getVisibility() == View.VISIBLE) {
            scale = this.doodleManager.previewView.getScale();
        } else {
            scale = 1.0f;
        }
        DoodleEditState editState = this.doodleManager.editState;
        DoodlePen pen = editState.pen;
        float minSize = pen.minSize;
        float maxSize = pen.maxSize;
        float width = MathUtils.interpolate(pen.size, minSize, maxSize, minSize) / ((DoodleBrushSettings) editState).viewport.zoom / scale;
        RectF rectF = new RectF(this.bounds);
        float max = Math.max(rectF.width(), rectF.height());
        // This reduces to width / max for positive values: the pen width as a fraction of the
        // longer side of bounds. bounds must be non-null here.
        float ratio = (float) Math.sqrt((width * width) / (max * max));
        int i = this.selectedIndex;
        // Reference width in dp. It falls back to 1920 when nothing is selected, when loading
        // fails, or when the drawable is wider than 1920 dp. For example, an intrinsic 1200 px at
        // density 3 gives 400.
        int drawableWidth = 1920;
        if (i != -1) {
            int intValue = (Integer) this.adapter.drawableIds.get(i);
            XmlResourceParser xml = getADResources() != null ? getADResources().getXml(intValue) : null;
            if (xml != null) {
                try {
                    int round = Math.round(((VectorDrawable) Drawable.createFromXml(getADResources(), xml)).getIntrinsicWidth() / getResources().getDisplayMetrics().density);
                    if (round <= 1920) {
                        drawableWidth = round;
                    }
                } catch (XmlPullParserException e) {
                    Log.d("SPE_AIMainLayout", "XmlPullParserException for style index");
                } catch (IOException e2) {
                    Log.d("SPE_AIMainLayout", "IOException for style index");
                } finally {
                    xml.close();
                }
            }
        }
        // The size is snapped to a multiple of 3, then clamped. Worked with width 1920: ratio 0.1
        // gives 192, which is kept; ratio 0.2 gives 384, which is above 264 and floors to a
        // multiple of 25, giving 375; ratio 0.3 gives 576, which caps at 500. Anything below 9
        // becomes 9.
        int strokeSize = Math.round(drawableWidth * ratio / 3.0f) * 3;
        if (strokeSize < 9) {
            strokeSize = 9;
        } else if (strokeSize > 264) {
            if (strokeSize <= 500) {
                strokeSize = strokeSize / 25 * 25;
            } else {
                strokeSize = 500;
            }
        }
        // This overrides the clamping above, so drawables narrower than 100 dp always get size 2.
        if (drawableWidth < 100) {
            strokeSize = 2;
        }
        Resources adResources = getADResources();
        // The result is 0 when the resources are unavailable, and also when getIdentifier finds no
        // style with that name.
        return adResources != null ? adResources.getIdentifier("auto_draw_stroke_size_" + strokeSize, "style", "com.sec.android.autodoodle.service") : 0;
    }
    public final void showDoodleBitmap(boolean z) {
        // Runs only while the preview is visible, something is selected, and the other package's
        // resources are available. Otherwise the call does nothing.
        if (this.doodleManager.previewView.getVisibility() == View.VISIBLE && this.selectedIndex != -1 && getADResources() != null) {
            Bitmap bitmap = ScreenUtils.toBitmap(this.styleDrawable, ((DoodleBrushSettings) this.doodleManager.editState).renderSize);
            RectF imageRect = this.doodleManager.editState.getImageRect();
            RectF rectF = this.bounds;
            if (rectF != null) {
                // Each inset fraction is scaled by the image rect's width or height and offset
                // from its left or top.
                rectF.set(imageRect.left + (this.insets.left * imageRect.width()), imageRect.top + (this.insets.top * imageRect.height()), imageRect.left + (this.insets.right * imageRect.width()), imageRect.top + (this.insets.bottom * imageRect.height()));
            }
            RectF mappedRect = new RectF(this.bounds);
            // Mapped through the view matrix, so the preview receives screen-space coordinates,
            // while bounds keeps image space for onDraw and getStyleIndex.
            this.doodleManager.editState.getViewMatrix().mapRect(mappedRect);
            this.overlayLayout.setVisibility(View.INVISIBLE);
            this.doodleManager.previewView.showDoodle(bitmap, mappedRect, false, z);
            this.adapter.notifyDataSetChanged();
        }
    }
    /**
     * Same guards and rasterizing as showDoodleBitmap, but bounds are built from the preview rect
     * and are not mapped through the view matrix. runOnUiThread runs the task at once if already
     * on the UI thread and posts it otherwise.
     */
    public final void postDoodleBitmap() {
        if (this.doodleManager.previewView.getVisibility() == View.VISIBLE && this.selectedIndex != -1 && getADResources() != null) {
            Bitmap bitmap = ScreenUtils.toBitmap(this.styleDrawable, ((DoodleBrushSettings) this.doodleManager.editState).renderSize);
            RectF previewRect = this.doodleManager.editState.getPreviewRect();
            RectF rectF = this.bounds;
            if (rectF != null) {
                rectF.set(previewRect.left + (this.insets.left * previewRect.width()), previewRect.top + (this.insets.top * previewRect.height()), previewRect.left + (this.insets.right * previewRect.width()), previewRect.top + (this.insets.bottom * previewRect.height()));
            }
            ((Activity) getContext()).runOnUiThread(new UiRunnable(5, this, bitmap));
        }
    }
    public final void updateLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Multi-window outside freeform is laid out like portrait, as a horizontal strip across
        // the full width.
        boolean z = FeatureFlags.isMultiWindowMode(getContext()) && !DensityUtils.isFreeformMode(getContext());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || z) {
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The top margin is dropped in full screen and in that multi-window case.
            layoutParams.setMargins(0, (FeatureFlags.isFullScreen(getContext()) || z) ? 0 : getResources().getDimensionPixelSize(R.dimen.aimain_layout_dimen_0ec4), 0, 0);
        } else {
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The side margin goes to the right or left edge depending on the reported rotation
            // value. When neither rotation case matches, the margins already in layoutParams are
            // kept.
            if (!DeviceUtils.supportsSideMargins() || FeatureFlags.isDesktopMode(getContext())) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else if (DensityUtils.isNavigationBarVisible(getContext()) && FeatureUtils.getDisplayRotation(getContext()) == 3) {
                layoutParams.setMargins(0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.aimain_layout_dimen_0ae2), 0);
            } else if (FeatureUtils.getDisplayRotation(getContext()) == 1) {
                layoutParams.setMargins(getContext().getResources().getDimensionPixelSize(R.dimen.aimain_layout_dimen_0ae2), 0, 0, 0);
            }
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(this.strokeWidth, getResources().getColor(R.color.aimain_layout_color_0032));
        gradientDrawable.setColor(getResources().getColor(R.color.aimain_layout_color_0033));
        recyclerView.setBackground(gradientDrawable);
        adapter.notifyDataSetChanged();
        // The layout manager is replaced on each call, because orientation can flip between
        // horizontal and vertical.
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLayoutParams(layoutParams);
    }
    /**
     * Returns the stored list itself, which may be null.
     */
    public List<MagicStroke> getMagicStrokes() {
        return this.magicStrokes;
    }
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Nothing is laid out until auto draw is supported and the list view exists.
        if (DoodleUtils.isAutoDrawSupported(getContext())) {
            if (this.recyclerView == null) {
                return;
            }
            updateLayout();
            // A delayed follow-up runs only once insets have been set, that is, after a selection
            // area exists.
            if (this.insets != null) {
                postDelayed(new LayoutRunnable(this, 26), 250);
            }
        }
    }
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame is hidden (alpha 0) while the manager is busy, has no strokes, or shows the
        // preview. Otherwise it is half-opaque white.
        if (this.bounds != null && this.strokeEnabled) {
            Paint paint = this.strokePaint;
            paint.setStyle(Paint.Style.STROKE);
            HeaderEntryReader manager = this.doodleManager;
            if (manager.busy || manager.strokes.size() == 0 || this.doodleManager.previewView.getVisibility() == View.VISIBLE) {
                this.strokeAlpha = 0;
            } else {
                this.strokeAlpha = 127;
            }
            paint.setARGB(this.strokeAlpha, 255, 255, 255);
            Matrix matrix = this.doodleManager.editState.getViewMatrix();
            float[] fArr = this.matrixValues;
            matrix.getValues(fArr);
            // fArr[0] is the matrix's x scale, so the 2 dp line and the 8 dp dashes grow and
            // shrink with zoom.
            paint.setStrokeWidth((((float) getResources().getDisplayMetrics().density) * 2.0f) * fArr[0]);
            float density = ((float) getResources().getDisplayMetrics().density) * 8.0f * fArr[0];
            paint.setPathEffect(new DashPathEffect(new float[]{density, density}, 0.0f));
            RectF rectF = this.scratchRect;
            rectF.set(this.bounds);
            // Each side of the frame grows by the larger of b and a quarter of the side length.
            // With b = 30 and width 100, a quarter is 25, which is less than 30, so f2 = 60/100 +
            // 1 = 1.6 and each side moves out 30. At width 200, f2 stays 1.5 and each side moves
            // out 50.
            float b = ((float) ColorResources.dpToPx(8)) * 1.25f;
            float width = (rectF.width() * 0.5f) / 2.0f;
            float f = 1.5f;
            float f2 = width < b ? ((b * 2.0f) / rectF.width()) + 1.0f : 1.5f;
            if ((rectF.height() * 0.5f) / 2.0f < b) {
                f = ((b * 2.0f) / rectF.height()) + 1.0f;
            }
            rectF.set(rectF.centerX() - ((rectF.width() / 2.0f) * f2), rectF.centerY() - ((rectF.height() / 2.0f) * f), rectF.centerX() + ((rectF.width() / 2.0f) * f2), rectF.centerY() + ((rectF.height() / 2.0f) * f));
            RectF rectF2 = this.clipRect;
            rectF2.set(this.doodleManager.editState.getImageRect());

            // Both rectangles go into view coordinates, and intersect() trims the frame to the
            // visible image. When they don't overlap, nothing is drawn.
            this.doodleManager.editState.getViewMatrix().mapRect(rectF2);
            this.doodleManager.editState.getViewMatrix().mapRect(rectF);

            if (rectF.intersect(rectF2)) {
                canvas.drawRect(rectF, paint);
            }

        }
    }
}
