/*
 * Base activity that can place a full-screen, non-touchable overlay window over the display to
 * paint around a camera cutout in landscape. When mHasPunchHole is set, onStart adds the overlay
 * and onStop removes it. Both are skipped while the activity has just launched another one for a
 * result, and onResume clears that skip flag. The overlay's insets listener reads the cutout's
 * safe insets through reflection into the shared safeInsets field, which onDraw then uses to size
 * the painted areas. Configuration changes rebuild the overlay, and setNavigationBarColor repaints
 * it so its fill follows the new bar color.
 */
package com.sec.android.mimage.photoretouching;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.sec.android.mimage.spe.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {

    private PunchHoleRoundRect mPunchHoleView = null;
    private boolean mHasPunchHole;
    private WindowManager mWindowManager;
    /**
     * Set by startActivityForResult and cleared in onResume, so the overlay is neither added nor
     * removed across the start and stop caused by the launched activity.
     */
    private boolean mIgnoreTransition = false;
    /**
     * Holds per-side inset widths from the display cutout (left, top, right, bottom), not screen
     * coordinates. It is null when the last insets had no cutout.
     */
    private Rect safeInsets;
    /**
     * The overlay takes no focus or touches, so all input reaches the activity beneath it.
     */
    private static final int WINDOW_MANAGER_LAYOUT_FLAG =
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
        WindowManager.LayoutParams.FLAG_FULLSCREEN;
    private static final int WINDOW_MANAGER_LAYOUT_TYPE = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

    private View.OnApplyWindowInsetsListener mWindowInsetListener = new View.OnApplyWindowInsetsListener() {
        @Override
        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
            // Cleared first so a dispatch without a cutout leaves no stale insets. If reflection
            // fails after the Rect is created below, the exception is only printed and safeInsets
            // stays an empty Rect rather than null.
            safeInsets = null;
            try {
                List<Rect> boundingRects = new ArrayList<Rect>();
                // getDisplayCutout is looked up by reflection. Where it does not exist,
                // NoSuchMethodException is caught and safeInsets stays null.
                Method m = WindowInsets.class.getDeclaredMethod("getDisplayCutout");
                Object displayCutout = m.invoke(insets);
                if (displayCutout != null) {
                    safeInsets = new Rect();
                    Class<?> cls = displayCutout.getClass();
                    int top = ((Integer) cls.getDeclaredMethod("getSafeInsetTop")
                            .invoke(displayCutout)).intValue();
                    int bottom = ((Integer) cls.getDeclaredMethod("getSafeInsetBottom")
                            .invoke(displayCutout)).intValue();
                    int left = ((Integer) cls.getDeclaredMethod("getSafeInsetLeft")
                            .invoke(displayCutout)).intValue();
                    int right = ((Integer) cls.getDeclaredMethod("getSafeInsetRight")
                            .invoke(displayCutout)).intValue();
                    // Example: a cutout with a right safe inset of 80 and the others 0 gives
                    // safeInsets (0, 0, 80, 0), whose width() of 80 is what onDraw subtracts.
                    safeInsets.set(left, top, right, bottom);
                    boundingRects.addAll((List<Rect>)cls.getDeclaredMethod("getBoundingRects").invoke(displayCutout));
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            // The insets are returned unchanged; the listener only records them.
            return insets;
        }
    };

    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Set after the call so that the onStop which follows, when the new activity covers this
        // one, skips removing the overlay.
        mIgnoreTransition = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // mHasPunchHole is cleared just before the test, so the check below is false and
        // showPunchHoleView is not reached from here.
        mHasPunchHole = false;
        if (mHasPunchHole && !mIgnoreTransition) {
            showPunchHoleView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIgnoreTransition = false;
    }

    private void showPunchHoleView() {
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mPunchHoleView = new PunchHoleRoundRect(getApplicationContext());
        DisplayMetrics realMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getRealMetrics(realMetrics);
        // The overlay is sized to the real display metrics, which include the system bar areas,
        // and is centred on the display.
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(realMetrics.widthPixels,
                realMetrics.heightPixels, WINDOW_MANAGER_LAYOUT_TYPE, WINDOW_MANAGER_LAYOUT_FLAG,
                 PixelFormat.TRANSLUCENT);
        // The cutout mode field is set through reflection so the code runs where the field is
        // absent. In that case NoSuchFieldException is caught and the params keep their default
        // mode.
        try {
            Field f = mParams.getClass().getField("layoutInDisplayCutoutMode");
            try {
                f.setInt(mParams, 1);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        mParams.gravity = Gravity.CENTER;
        mParams.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN;
        mWindowManager.addView(mPunchHoleView, mParams);

        // The listener is attached and an insets pass is requested after the view is added, so
        // safeInsets gets filled for the overlay window.
        mPunchHoleView.setOnApplyWindowInsetsListener(mWindowInsetListener);
        mPunchHoleView.requestApplyInsets();
    }

    /**
     * Assumes showPunchHoleView has run. Clearing both fields lets setNavigationBarColor and
     * onConfigurationChanged see that there is no overlay.
     */
    private void hidePunchHoleView() {
        mWindowManager.removeView(mPunchHoleView);
        mWindowManager = null;
        mPunchHoleView = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors the check in onStart, so the overlay stays in place while an activity started
        // for a result is in front.
        if (mHasPunchHole && !mIgnoreTransition) {
            hidePunchHoleView();
        }
    }

    public void setNavigationBarColor(int color) {
        getWindow().setNavigationBarColor(color);
        // postInvalidate makes the overlay redraw, and onDraw then reads the navigation bar color
        // again.
        if (mPunchHoleView != null) {
            mPunchHoleView.postInvalidate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!mHasPunchHole) {
            return;
        }
        if (mPunchHoleView != null) {
            ((PunchHoleRoundRect) mPunchHoleView).handleConfigChange();
        }
    }

    /**
     * Overlay view that paints around the cutout. On every draw it reads the outer activity's
     * safeInsets, mWindowManager and window state.
     */
    public class PunchHoleRoundRect extends View {
        private Paint mPaint;
        /**
         * Controls whether onDraw paints the rounded frame. It is set only when mHasPunchHole is
         * set, and then only in landscape, outside multi-window mode and outside desktop mode.
         */
        private boolean mShowPunchRoundRect;
        private boolean mIsPunchHoleOnRight;

        public PunchHoleRoundRect(Context context) {
            super(context);
            this.mShowPunchRoundRect = false;
            this.mIsPunchHoleOnRight = true;

            // The paint is only created here, when mHasPunchHole is set.
            if (mHasPunchHole) {
                mPaint = new Paint();
                mPaint.setColor(Color.BLACK);
                setVisibility(View.VISIBLE);
                this.mShowPunchRoundRect = (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                        || isInMultiWindowMode() || Utils.isDesktopMode(getApplicationContext())) ? false : true;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Display d = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
         // To hide punch hole along with status bar in MultiWindow Mode
            if (safeInsets != null && isInMultiWindowMode()) {
                // The wider of the left and right safe insets gives the strip width x.
                int x = Math.max(safeInsets.left, safeInsets.right);
                Rect rect = new Rect();
                int[] xy = new int[2];
                final DisplayMetrics realMetrics = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getRealMetrics(realMetrics);
                BaseActivity.this.getWindow().getDecorView().getLocationOnScreen(xy);
                // Rotation 3 is Surface.ROTATION_270, and the activity window's left edge must lie
                // past a quarter of the real width. Example: width 2400, x 80, density 3 and a
                // navigation bar give navi_height 144 and a strip from 2176 to 2256.
                if (d.getRotation() == 3 && xy[0] > realMetrics.widthPixels/4) {
                    int navi_height = (int)(48 * BaseActivity.this.getResources().getDisplayMetrics().density);
                    // Check for Gesture Navbar
                    boolean isNavigationBarEnabled = com.sec.android.mimage.photoretouching.lpe.util.Utils.isNavigationBarEnabled(BaseActivity.this.getApplicationContext());
                    if(!isNavigationBarEnabled) {
                        navi_height = 0;
                    }
                    rect.set(realMetrics.widthPixels - x - navi_height, 0, realMetrics.widthPixels - navi_height, canvas.getHeight());
                } else if (d.getRotation() == 1 && xy[0] <  realMetrics.widthPixels/4) {
                    // Rotation 1 is Surface.ROTATION_90 with the window in the left quarter, so
                    // the strip covers the first x pixels. In any other case rect stays empty and
                    // the drawRect below paints nothing.
                    rect.set(0, 0, 0 + x , canvas.getHeight());
                }
                canvas.drawRect(rect, mPaint);
            }

            if (mShowPunchRoundRect && !isFinishing()) {
                // The frame is placed on the right only at rotation 3; any other rotation uses the
                // left layout.
                mIsPunchHoleOnRight = (d.getRotation() == 3) ? true : false;
                Path path = new Path();
                // The corner radius is a twelfth of the canvas height, e.g. 90 for a canvas 1080
                // pixels high.
                float roundRadius = canvas.getHeight() / 12.0f;
                int w = canvas.getWidth();
                int h = canvas.getHeight();
                Rect rect = new Rect();
                View decorView = BaseActivity.this.getWindow().getDecorView();
                decorView.getGlobalVisibleRect(rect);
                // Offset of the visible decor width from the canvas's left edge. Example: a canvas
                // 2400 wide and a visible decor 2320 wide give startX 80.
                int startX  = w - rect.width();
                if (mIsPunchHoleOnRight) {
                    Rect tempRect = new Rect();
                    getGlobalVisibleRect(tempRect);
                    if (safeInsets != null) {
                        // The rounded rect ends safeInsets.width() short of the overlay's width,
                        // and the left-half rect squares off its left corners. Only the right
                        // corners and the strip beyond them fall outside the path.
                        path.addRoundRect(new RectF(0.0f, 0.0f,
                                tempRect.width() - safeInsets.width(), h), roundRadius, roundRadius, Path.Direction.CW);
                        path.addRect(new RectF(0, 0, w/2 , h), Path.Direction.CW);
                    } else {
                        path.addRect(new RectF(0.0f, 0.0f, tempRect.width(), tempRect.height()), Path.Direction.CW);
                    }
                } else {
                    path.addRoundRect(new RectF(startX, 0.0f, rect.right, h), roundRadius, roundRadius, Path.Direction.CW);
                    // Mirror of the right case: the rounded rect spans the visible decor area and
                    // the right-half rect squares off its right corners.
                    path.addRect(new RectF(w/2, 0 , w, h), Path.Direction.CW);
                }
                // DIFFERENCE clips the path away, so drawColor below fills only the area outside
                // it.
                canvas.clipPath(path, Region.Op.DIFFERENCE);
                int color = BaseActivity.this.getWindow().getNavigationBarColor();
                // Any bar color other than black is replaced by 0xfffafafa, so the frame is
                // painted in one of these two colors.
                if (color != Color.BLACK) {
                    color = 0xfffafafa;
                }
                canvas.drawColor(color);
            }
        }

        protected void handleConfigChange() {
            if (!mHasPunchHole) {
                return;
            }

            mShowPunchRoundRect = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    && !isInMultiWindowMode();
            // Rebuilds the overlay window. The new view computes its own show flag in its
            // constructor.
            if (mPunchHoleView != null) {
                hidePunchHoleView();
                showPunchHoleView();
            }
        }
    }
}
