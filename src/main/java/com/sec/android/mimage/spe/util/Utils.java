/*
 * Static helpers shared across the photo editor: logging and toasts, plane geometry for
 * hit-testing and rotating an on-screen quad, window and preview measurement, layout-parameter
 * updates from dimension resources, saving an edited bitmap with copied EXIF and an attached SEF
 * block, MediaStore lookups, accessibility strings, ARGB/YUV conversion and the crop mapping
 * matrix. Several public static fields act as process-wide state. setIsPortrait stores the
 * orientation that isPortrait(Context) falls back to in desktop mode, isOpening steers
 * getPreviewSizeForMainScreen, and time_start_service, when set elsewhere, makes
 * deleteNotifChannel defer its work. Many methods cast their Context to Activity, so callers must
 * pass an Activity wherever findViewById, getWindowManager or isInMultiWindowMode is reached.
 */
package com.sec.android.mimage.spe.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.graphics.spr.SemPathRenderingDrawable;
import com.samsung.android.media.SemExtendedFormat;
import com.samsung.android.media.imageprocessingPE.SemAutoEnhanceImageROIPE;
import com.samsung.android.media.imageprocessingPE.SemAutoEnhancePE;
import com.samsung.android.privatemode.SemPrivateModeManager;
import com.samsung.android.util.SemLog;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.exif.GalleryExifInterface;
import com.sec.android.mimage.spe.core.ClipInfo;
import com.sec.android.mimage.spe.core.ImageData;
import com.sec.android.mimage.spe.ui.GLContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {
    public static final String TAG = "SPEDIT_Utils";

    /**
     * Read by getPreviewSizeForMainScreen: while true and the launching intent names the collage
     * service, the main-screen insets are replaced by the adjustment insets.
     */
    public static boolean isOpening = false;

    /**
     * Name of the private preferences file that hasPermissionDialogShownPE uses to remember
     * whether it has run before.
     */
    private static final String PERMISSION_SP = "permission_sp";
    private static final String PermissionShownBeforeGE = "permission_ge";

    public final static String PHOTOSTUDIO_SAVEPATH = "DCIM/Photo editor";
    public final static int SMALL_BITMAP_INPUT_FILE = 1;

    public static final String INTELLIGENT_PHOTOEDITOR_DATA = "Intelligent_PhotoEditor_Data";
    public static final int INTELLIGENT_PHOTOEDITOR_DATA_TYPE = 0xB51;
    public static final String AGIF = "Agif";

    /**
     * Largest edge, in pixels, that getResizeRatioPreview lets a preview dimension keep before
     * scaling it down.
     */
    private static final int MAX_TEXTURE_SIZE = 8192;

    /**
     * Orientation stored by setIsPortrait; isPortrait(Context) returns it instead of the
     * configuration when in desktop mode or given a null context, and it is false until first set.
     */
    public static boolean isPortrait;

    public static boolean isPELabsPopupShown = false;

    public static boolean isStickerTrayShown = true;

    /**
     * Gate for logI and logE; private and never reassigned here, so both always log.
     */
    private static boolean isLog = true;

    /**
     * Holds the most recent long toast from showToast; the short variants do not touch it.
     */
    private static Toast mToast = null;

    /**
     * Private and never reassigned, so getPreviewWidth and getPreviewHeight always return these
     * values.
     */
    private static int mPreviewWidth = 1920;
    private static int mPreviewHeight = 1080;

    public static final String AUTHORITY = "com.samsung.cmh";
    /**
     * Base URI of the story provider that updateStory updates and then notifies.
     */
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    public static boolean isSavingImage = false;
    public static boolean isDummyNeededToDecode = false;

    public static boolean isOpenedFromGallery = false;

    public static int currStickerState = -1;

    /**
     * Compared against zero when building the selected-state content description.
     */
    public static int SEP9_5_VERSION = 2701;

    public static String PE_CHANNEL_ID = "pe_channel_id";
    public static int NOTIF_ID = 1;

    public static boolean is_decode_fail = false;

    /**
     * Start time in milliseconds of a related service, or -1 when unset; deleteNotifChannel reads
     * it to decide whether to wait, and resets it to -1 after deleting the channel.
     */
    public static long time_start_service = -1;

    public static void log(String msg) {
        Log.i("spe", msg);
    }

    public static void gl(String msg) {
        Log.i("spe", msg);
    }

    public static void l(String msg) {
        Log.i("spe", msg);
    }

    public static final int BUTTON_SHOW_HIDE_ANIMATION_DURATION = 300;

    /**
     * When false, logD discards its message.
     */
    public static boolean Debug = false;
    public static String DebugTag = "140630_QURAM_K_MR_v1";

    public static void logD(String string) {
        if(Debug)   SemLog.d(DebugTag, string);
    }

    public static void logI(String text) {
        if (isLog) {
            Log.i(TAG, text);
        }
    }

    public static void logE(String text) {
        if (isLog) {
            Log.e(TAG, text);
        }
    }

    /**
     * Long toast whose instance is kept in mToast; a NullPointerException, such as one from a null
     * context, is printed instead of thrown.
     */
    public static void showToast(Context context, String text) {
        try {
            mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            mToast.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The local mToast shadows the static field, so this toast is not kept.
     */
    public static void showToastShort(Context context, int resId) {
        try {
            Toast mToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
            mToast.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the resource-id variant, a null context is checked up front rather than caught.
     */
    public static void showToastShort(Context context, String text) {
        if (context != null) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Cancels notification NOTIF_ID and deletes its channel; notification channels exist only from
     * API 26, so older releases do nothing.
     */
    public static void deleteNotifChannel(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            final Context finalContext = context;
            // If the service started less than 500 ms ago, the same work is posted to the main
            // looper 500 ms later instead of running now. Example: started 200 ms ago, so the
            // channel is deleted about 500 ms after this call.
            if (time_start_service != -1 && System.currentTimeMillis() - time_start_service < 500) {
                new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NotificationManager mNotificationManager = (NotificationManager) finalContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancel(NOTIF_ID);
                        mNotificationManager.deleteNotificationChannel(PE_CHANNEL_ID);
                        time_start_service = -1;
                    }
                }, 500);
            } else {
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(NOTIF_ID);
                mNotificationManager.deleteNotificationChannel(PE_CHANNEL_ID);
                time_start_service = -1;
            }
        }
    }

    /**
     * Returns the largest power of two p for which width / p (integer division) still exceeds
     * tempSize, or 1 when width is not above tempSize. Example: width 4000, tempSize 1000: the
     * loop keeps 1 and 2, stops at 4 because 1000 is not above 1000, adds 1 to get 3, and the
     * return subtracts 1 to give 2.
     */
    public static int getSampleSize(int width, int tempSize) {
        int samplesize = 1;
        if (width > tempSize) {
            for (int tempsize = 1; width / tempsize > tempSize; tempsize *= 2) {
                samplesize = tempsize;
            }
            samplesize = samplesize + 1;
        }
        return samplesize != 1 ? samplesize - 1 : samplesize;
    }

    /**
     * Turns an area ratio into a per-side scale factor. Example: a 16,000,000-pixel image against
     * a maxsize of 4,000,000 gives ratio 4 and returns 2; images at or below maxsize return 1.
     */
    public static float getResizeRatio(float imagesize, float maxsize) {
        float ratio = imagesize / maxsize;
        if (ratio < 1)
            ratio = 1;

        return (float) Math.sqrt(ratio);
    }

    /**
     * Returns the per-side divisor that first brings the longer side down to MAX_TEXTURE_SIZE and
     * then brings the area down to maxsize. Example: 10000 x 5000 with maxsize 8,000,000: ratio
     * 10000/8192 ≈ 1.2207, squared ≈ 1.4901, remaining area ≈ 33,554,432, multiplied by ≈ 4.194 to
     * 6.25, square root 2.5, and 50,000,000 / 2.5² = 8,000,000.
     */
    public static float getResizeRatioPreview(float width, float height, float maxsize) {
        float ratio = 1;
        if (width > MAX_TEXTURE_SIZE || height > MAX_TEXTURE_SIZE) {
            if (width >= height)
                ratio = width / (float) MAX_TEXTURE_SIZE;
            else
                ratio = height / (float) MAX_TEXTURE_SIZE;
        }
        // Squaring turns the side ratio into an area ratio, so both limits combine as area factors
        // before the final square root.
        ratio *= ratio;
        float imagesize = (width * height) / ratio;
        if (imagesize > maxsize) {
            ratio *= (imagesize / maxsize);
        }
        return (float) Math.sqrt(ratio);
    }

    /**
     * Returns false only on the first call for this app's preferences and records the key at the
     * same time, so later calls return true. commit writes synchronously, so the flag is stored
     * before this returns.
     */
    public static boolean hasPermissionDialogShownPE(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PERMISSION_SP, Context.MODE_PRIVATE);

        if (!sp.contains(PermissionShownBeforeGE)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(PermissionShownBeforeGE, true);
            editor.commit();
            return false;
        } else
            return true;
    }

    /**
     * Tests whether (x, y) lies inside the quad whose corners are stored in the order
     * updateVertices writes them: pairs 0,1 and 2,3 form one edge, pairs 4,5 and 6,7 the opposite
     * edge. The four triangles from the point to each side sum to the quad area only when the
     * point is inside; A covers half the quad, hence the 2 * A.
     */
    public static boolean isInside(float vertices[], Rect viewRect, float x, float y) {

        float A1 = area(vertices[0], vertices[1], x, y, vertices[4], vertices[5]);

        float A2 = area(vertices[0], vertices[1], x, y, vertices[2], vertices[3]);

        float A3 = area(vertices[4], vertices[5], x, y, vertices[6], vertices[7]);

        float A4 = area(vertices[6], vertices[7], x, y, vertices[2], vertices[3]);

        float A = area(vertices[2], vertices[3], vertices[4], vertices[5], vertices[6], vertices[7]);

        // Accepts a relative error of 5e-6 either way to absorb float rounding; outside points
        // give a larger sum. A degenerate quad with zero area makes the ratio NaN or infinite,
        // which fails both comparisons.
        if ((A1 + A2 + A3 + A4) / (2 * A) > 0.999995 && (A1 + A2 + A3 + A4) / (2 * A) < 1.000005)
            return true;
        else
            return false;

    }

    /**
     * Absolute triangle area from the shoelace formula; for (0,0), (4,0), (0,3) the terms are 0,
     * 12 and 0, giving 6.
     */
    public static float area(float x1, float y1, float x2, float y2, float x3, float y3) {
        return Math.abs((y2 - y3) * x1 + (y3 - y1) * x2 + (y1 - y2) * x3) / 2.0f;
    }

    /**
     * Writes the four corners of mTrackingRect after scaling by mScaleVal about its center,
     * rotating by mRotationVal degrees and translating by (mTransX, mTransY); a and b are the
     * scaled half-width and half-height. With rotation 0 the pairs come out as (cx-a, cy-b),
     * (cx+a, cy-b), (cx-a, cy+b), (cx+a, cy+b), the corner order isInside expects. The array must
     * hold at least eight floats.
     */
    public static void updateVertices(float mImageVertices[], RectF mTrackingRect, float mScaleVal, float mRotationVal, float mTransX, float mTransY) {
        float a = mTrackingRect.width() * mScaleVal / 2.0f;
        float b = mTrackingRect.height() * mScaleVal / 2.0f;
        double c = mRotationVal * Math.PI / 180;

        mImageVertices[0] = (float) ((mTrackingRect.centerX() + mTransX) - a * Math.cos(c) - b * Math.sin(c));
        mImageVertices[1] = (float) ((mTrackingRect.centerY() + mTransY) + a * Math.sin(c) - b * Math.cos(c));

        mImageVertices[2] = (float) ((mTrackingRect.centerX() + mTransX) + a * Math.cos(c) - b * Math.sin(c));
        mImageVertices[3] = (float) ((mTrackingRect.centerY() + mTransY) - a * Math.sin(c) - b * Math.cos(c));

        mImageVertices[4] = (float) ((mTrackingRect.centerX() + mTransX) - a * Math.cos(c) + b * Math.sin(c));
        mImageVertices[5] = (float) ((mTrackingRect.centerY() + mTransY) + a * Math.sin(c) + b * Math.cos(c));

        mImageVertices[6] = (float) ((mTrackingRect.centerX() + mTransX) + a * Math.cos(c) + b * Math.sin(c));
        mImageVertices[7] = (float) ((mTrackingRect.centerY() + mTransY) - a * Math.sin(c) + b * Math.cos(c));
    }

    /**
     * Distance from (x1, y1) to the infinite line through (a, b) and (c, d). The line is rewritten
     * as m*x + y + c1 = 0, with m the negated slope, and the point-to-line formula applied.
     * Example: line (0,0)-(2,2) and point (2,0) give m = -1, c1 = 0, and |-2| / sqrt(2) ≈ 1.414.
     */
    public static float getPerpendicularFromLine(float a, float b, float c, float d, float x1, float y1) {

        // A vertical line has no slope, so the distance is the horizontal gap.
        if (a == c)
            return Math.abs(x1 - a);

        float m = (b - d) / (c - a);
        float c1 = (d - b) * a / (c - a) - b;
        return (float) (Math.abs(m * x1 + y1 + c1) / Math.sqrt(m * m + 1));

    }

    /**
     * Intersection of the infinite lines through (a,b)-(c,d) and (e,f)-(g,h), returned as {x, y}.
     * Each non-vertical line is put in slope-intercept form; a vertical one fixes x and the other
     * line supplies y. Example: (0,0)-(2,2) and (0,2)-(2,0) give slopes 1 and -1 with intercepts 0
     * and 2, so x = 1 and y = 1.
     */
    public static float[] getPointOfIntersection(float a, float b, float c, float d, float e, float f, float g, float h) {
        float[] xy = new float[2];

        if (a == c) {
            xy[0] = a;
            xy[1] = (xy[0] - e) * (h - f) / (g - e) + f;
        } else if (e == g) {
            xy[0] = e;
            xy[1] = (xy[0] - a) * (d - b) / (c - a) + b;
        } else {
            float m1 = (d - b) / (c - a);
            float c1 = b + (b - d) * a / (c - a);

            float m2 = (h - f) / (g - e);
            float c2 = f + (f - h) * e / (g - e);

            // Lines with equal slopes make this a float division by zero, so the coordinates come
            // out infinite or NaN rather than raising an exception.
            xy[0] = (c2 - c1) / (m1 - m2);
            xy[1] = xy[0] * m1 + c1;
        }

        return xy;
    }

    /**
     * Centroid of a simple polygon from the shoelace area and the standard centroid sums, rounded
     * to integers. Example: square (0,0), (2,0), (2,2), (0,2) gives A = 4, cx = cy = 24, f = 1/24,
     * so (1, 1).
     */
    public static Point polygonCenterOfMass(ArrayList<PointF> polygon) {
        int N = polygon.size();
        double A = 0.0;
        int i, j;
        for (i = 0; i < N; i++) {
            j = (i + 1) % N;
            A += polygon.get(i).x * polygon.get(j).y;
            A -= polygon.get(i).y * polygon.get(j).x;
        }
        // The area is made positive, so for a polygon listed clockwise the centroid sums keep a
        // negative sign; the Math.abs at the end restores it for polygons in the positive
        // quadrant. An empty list gives A = 0, an infinite f and NaN sums, and Math.round(NaN) is
        // 0, so the result is (0, 0).
        A = Math.abs(A / 2.0);

        // Now calculate Cx, Cy
        double cx = 0.0;
        double cy = 0.0;
        double f;
        for (i = 0; i < N; i++) {
            j = (i + 1) % N;
            f = (polygon.get(i).x * polygon.get(j).y - polygon.get(j).x * polygon.get(i).y);
            cx += (polygon.get(i).x + polygon.get(j).x) * f;
            cy += (polygon.get(i).y + polygon.get(j).y) * f;
        }
        f = 1.0 / (6.0 * A);
        cx *= f;
        cy *= f;

        int i1 = (int) Math.abs(Math.round(cx));
        int i2 = (int) Math.abs(Math.round(cy));

        return new Point(i1, i2);
    }

    /***
     * @param x1 start point x co-ordinate
     * @param y1 start point y co-ordinate
     * @param x2 end point x co-ordinate
     * @param y2 end point y co-ordinate
     * @param x  Check for this point x co-ordinate
     * @param y  Check for this point y co-ordinate
     * @return true if a point (x,y) is on line segment drawn from a point (x1,y1) to (x2,y2)
     */
    public static boolean isPointOnLineSegment(float x1, float y1, float x2, float y2, float x, float y) {
        // By the triangle inequality this difference is never positive, and it is near zero only
        // when (x, y) sits on the segment; up to 2 coordinate units of detour are accepted as a
        // touch tolerance.
        double dist = Math.sqrt((y1 - y2) * (y1 - y2) + (x1 - x2) * (x1 - x2)) -
                Math.sqrt((y - y2) * (y - y2) + (x - x2) * (x - x2)) -
                Math.sqrt((y1 - y) * (y1 - y) + (x1 - x) * (x1 - x));
        return (dist > -2 && dist < 2);
    }

    /***
     * @param x1      start point x co-ordinate
     * @param y1      start point y co-ordinate
     * @param x2      end point x co-ordinate
     * @param y2      end point y co-ordinate
     * @param py2     image height
     * @return rotation angle
     */
    public static double rotationAroundXAxis(float x1, float y1, float x2, float y2, int py2) {

        // Screen y grows downward; subtracting from py2 makes y grow upward so the angle is
        // measured counterclockwise from the positive x axis.
        float flippedY1 = py2 - y1;
        float flippedY2 = py2 - y2;

        // atan covers only -π/2..π/2, so the checks below move the angle into the correct
        // half-plane; equal x values divide by zero, giving ±Infinity and ±π/2 before adjustment.
        // Example: (0,10) to (10,0) with py2 = 10 flips to (0,0) to (10,10), atan(1) = π/4, and no
        // adjustment applies.
        double rotAngle = Math.atan((flippedY2 - flippedY1) / (x2 - x1));

        // Moving down on screen with a positive arctangent means the direction is down-left, so π
        // is added.
        if (y2 > y1 && rotAngle > 0)
            rotAngle = rotAngle + Math.PI;

        // Moving down with a negative arctangent means down-right; adding 2π keeps the result
        // non-negative.
        if (y2 > y1 && rotAngle < 0)
            rotAngle = rotAngle + 2 * Math.PI;

        // Moving up with a negative arctangent means up-left, which lies π away.
        if (y1 > y2 && rotAngle < 0)
            rotAngle = rotAngle + Math.PI;

        return rotAngle;
    }

    /***
     * @param a start point x co-ordinate
     * @param b start point y co-ordinate
     * @param c end point x co-ordinate
     * @param d end point y co-ordinate
     * @param t access point
     * @return point on line a,b to c,d
     */
    public static float[] pointOnLineSegment(float a, float b, float c, float d, float t) {

        // Linear interpolation: t = 0 gives the start, t = 1 the end, 0.5 the midpoint; values
        // outside 0..1 extrapolate along the line.
        float xy[] = new float[2];

        xy[0] = ((1 - t) * a) + (t * c);

        xy[1] = ((1 - t) * b) + (t * d);

        return xy;
    }

    /**
     * Treats non-positive ids and a null context as absent and returns null instead of calling
     * getString.
     */
    public static String getString(Context context, int resId) {
        if (resId <= 0 || context == null)
            return null;

        return context.getString(resId);

    }

    /**
     * Appends the localized button role after a comma, so a description "Crop" becomes "Crop, "
     * plus the role word. A null description yields an empty string; a null context returns the
     * description unchanged.
     */
    public static String getContentDescriptionButton(Context context, String description) {

        String contentDescription = "";

        if (description != null) {

            StringBuilder strDescription = new StringBuilder(description);

            if (context != null) {

                String strButton = context.getString(R.string.button);
                strDescription.append(", ").append(strButton);

            }

            contentDescription = strDescription.toString();

        }

        return contentDescription;
    }

    /**
     * Installs an accessibility delegate that, while a screen reader is on, speaks the state, the
     * description and the radio-button role as one announcement whenever the view gains
     * accessibility focus or is selected. The selected state is read from the view at event time,
     * not when the delegate is set.
     */
    public static void setContentDescriptionRadioButton(final Context context, final View view, final String description) {

        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {

            @Override
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {

                super.onPopulateAccessibilityEvent(host, event);

                if (Utils.isTalkBackEnabled(context)) {
                    int eventType = event.getEventType();

                    if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED ||
                            eventType == AccessibilityEvent.TYPE_VIEW_SELECTED) {

                        AccessibilityManager mAccessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

                        // A separate announcement event carries the combined text; item count and
                        // source are cleared so no list position or node is attached to it.
                        AccessibilityEvent mTalkbackEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);

                        mTalkbackEvent.getText().add((view.isSelected() ? Utils.getString(context, R.string.selected) : Utils.getString(context, R.string.pen_string_not_selected)) + ", " + description + ", " + Utils.getString(context, R.string.radio_button));

                        mTalkbackEvent.setItemCount(0);
                        mTalkbackEvent.setSource(null);

                        if (mAccessibilityManager != null) {

                            mAccessibilityManager.sendAccessibilityEvent(mTalkbackEvent);

                        }

                        // The original event is rewritten to a focus-cleared event after the
                        // announcement is sent, so it no longer reaches listeners as a focus or
                        // selection event.
                        event.setEventType(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);

                    }

                }

            }

        });

    }

    /**
     * True when the UI mode type is desk; isPortrait(Context) uses this to switch to the stored
     * orientation.
     */
    public static boolean isDesktopMode(Context context) {
        return ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK);
    }

    public static int getSurfaceWidth(GLContext mSurfaceView) {
        return mSurfaceView.getSurfaceWidth();
    }

    public static int getSurfaceHeight(GLContext mSurfaceView) {
        return mSurfaceView.getSurfaceHeight();
    }

    /**
     * Context must be an Activity. Once main_layout has been laid out its measured width wins;
     * before that the default display width is used.
     */
    public static int getWindowWidth(Context context) {

        DisplayMetrics dm = new DisplayMetrics();

        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int resultWidth = dm.widthPixels;

        // findCaller reports the method that called getWindowWidth, because the Throwable is
        // created here.
        l("Utils::getWindowWidth = " + resultWidth + " caller = " + Utils.findCaller(new Throwable()));

        if (((Activity) context).findViewById(R.id.main_layout) != null) {
            int layoutWidth = ((Activity) context).findViewById(R.id.main_layout).getWidth();
            if (layoutWidth > 0) {
                return layoutWidth;
            }
        }

        // In landscape with the navigation bar hidden by the global setting and outside
        // multi-window, the bar dimension is added back to the display width.
        // Settings.Global.getInt without a default throws when the key is missing; that and any
        // other exception leave the display width as is.
        try {
            int naviBarHeightPortread = context.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && Settings.Global.getInt(context.getContentResolver(), "navigationbar_hide_bar_enabled") == 1
                    && !((Activity) context).isInMultiWindowMode()) {
                resultWidth = resultWidth + naviBarHeightPortread;
            }
        } catch (Exception e) {
        }


        return resultWidth;
    }

    /**
     * Plain display-metrics height, with none of the layout or navigation-bar corrections that
     * getWindowWidth applies.
     */
    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Uses the configuration orientation normally; in desktop mode or with a null context it
     * returns the value last stored by setIsPortrait.
     */
    public static boolean isPortrait(Context context) {

        boolean isPortrait = true;

        if (context != null && !Utils.isDesktopMode(context)) {
            isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        } else {
            isPortrait = Utils.isPortrait;
        }

        return isPortrait;
    }

    /**
     * Context must be an Activity; width and height are the window size the caller measured, and a
     * square counts as portrait.
     */
    public static void setIsPortrait(Context context, int width, int height) {

        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks for the first of up to 50 running tasks whose top activity belongs to this
        // package.
        List<ActivityManager.RunningTaskInfo> RunningTask = activityManager.getRunningTasks(50);
        ActivityManager.RunningTaskInfo currenttaskInfo = null;
        for (ActivityManager.RunningTaskInfo taskInfo : RunningTask) {
            if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                currenttaskInfo = taskInfo;
                break;
            }
        }

        // In a freeform multi-window window the caption bar height is added before comparing, so
        // the orientation reflects the window including its caption.
        if (((Activity) context).isInMultiWindowMode() && currenttaskInfo != null && currenttaskInfo.configuration.windowConfiguration.getWindowingMode() == android.app.WindowConfiguration.WINDOWING_MODE_FREEFORM) {
            int CaptionHeight = getCaptionBarHeight(((Activity) context));
            height = height + CaptionHeight;
        }
        Utils.isPortrait = width <= height;

    }

    /**
     * Returns preview insets as {left, top, right, bottom} in pixels built from dimension
     * resources. Portrait reserves the action bar on top and the stacked button rows at the
     * bottom; landscape reserves the crop controls and button bar on the right. Under RTL the left
     * and right values swap.
     */
    public static int[] getPreviewSizeForAdjustment(Context context) {
        int left;
        int top;
        int right;
        int bottom;

        if (Utils.isPortrait(context)) {

            left = context.getResources().getDimensionPixelSize(R.dimen.main_screen_margin_left);
            top = context.getResources().getDimensionPixelSize(R.dimen.spe_actionbar_height) + context.getResources().getDimensionPixelSize(R.dimen.spe_preview_margin_top);
            right = context.getResources().getDimensionPixelSize(R.dimen.main_screen_margin_left);
            bottom = context.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height) + context.getResources().getDimensionPixelSize(R.dimen.main_screen_2_depth) + context.getResources().getDimensionPixelSize(R.dimen.main_screen_3_depth) + context.getResources().getDimensionPixelSize(R.dimen.main_screen_image_bottom_margin);
        } else {
            left = context.getResources().getDimensionPixelSize(R.dimen.main_screen_margin_left);
            top = context.getResources().getDimensionPixelSize(R.dimen.spe_actionbar_height) + context.getResources().getDimensionPixelSize(R.dimen.spe_preview_margin_top);
            right = context.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_btn_width) + context.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_text_degree_width_land) + context.getResources().getDimensionPixelSize(R.dimen.spe_crop_seek_height)
                    + context.getResources().getDimensionPixelSize(R.dimen.adjustment_layout_bottom_margin) + context.getResources().getDimensionPixelSize(R.dimen.adjustment_crop_margin_end_landscape) + context.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height) + context.getResources().getDimensionPixelSize(R.dimen.main_screen_image_bottom_margin);
            bottom = context.getResources().getDimensionPixelSize(R.dimen.main_screen_margin_left);
        }

        return Utils.isRTL(context) ? new int[]{right, top, left, bottom} : new int[]{left, top, right, bottom};
    }

    /**
     * Insets for the main screen; landscape keeps only a right inset equal to the main button
     * height, and no RTL swap happens here.
     */
    public static int[] getPreviewSizeForMainScreen(Context context) {

        int left;
        int top;
        int right;
        int bottom;

        // While opening from an intent whose service extra is the collage service, the adjustment
        // insets are returned instead.
        if (Utils.isOpening && ((Activity) context).getIntent() != null && ((Activity) context).getIntent().getStringExtra("service") != null
                && ((Activity) context).getIntent().getStringExtra("service").equals("collage_service")) {
            return getPreviewSizeForAdjustment(context);
        }

        if (Utils.isPortrait(context)) {

            left = context.getResources().getDimensionPixelSize(R.dimen.main_screen_margin_left);
            top = context.getResources().getDimensionPixelSize(R.dimen.spe_actionbar_height) + context.getResources().getDimensionPixelSize(R.dimen.spe_preview_margin_top);
            right = context.getResources().getDimensionPixelSize(R.dimen.main_screen_margin_left);
            bottom = context.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height) + context.getResources().getDimensionPixelSize(R.dimen.main_screen_2_depth) + context.getResources().getDimensionPixelSize(R.dimen.main_screen_3_depth) + context.getResources().getDimensionPixelSize(R.dimen.main_screen_image_bottom_margin);
        } else {
            left = 0;
            top = 0;
            right = context.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
            bottom = 0;
        }

        return new int[]{left, top, right, bottom};

    }

    /**
     * Reads the configuration layout direction; a null context counts as left-to-right.
     */
    public static boolean isRTL(Context context) {
        boolean isRTL = false;

        if (context != null) {
            Configuration config = context.getResources().getConfiguration();
            isRTL = config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }

        return isRTL;
    }

    /**
     * Converts dp to pixels with rounding; 16 dp at density 2.625 is 42 px.
     */
    public static int getPx(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Compares height/width against 1.6 and 0.625 with exact float equality, so only sizes whose
     * quotient rounds to those floats match, e.g. 2560 x 1600 gives 0.625. The width comes from
     * getWindowWidth and may be the main layout width rather than the display width.
     */
    public static boolean isScreenRatio1610(Context context) {

        float screen_width = Utils.getWindowWidth(context);
        float screen_height = Utils.getWindowHeight(context);
        float screen_ratio = screen_height / screen_width;

        if (screen_ratio == 1.6f || screen_ratio == 0.625f) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always returns null so callers can recycle and clear a reference in one assignment: bmp =
     * recycleBitmap(bmp).
     */
    public static Bitmap recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return null;
    }

    /**
     * Reads the system setting with a default of 0, so a missing key means no button backgrounds.
     */
    public static boolean isButtonBackgroundShown(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "show_button_background", 0) > 0;
    }

    /**
     * facesRect must hold at least faceNum rectangles; each is copied into a region-of-interest
     * object before enhanceImage writes outBuffer from inBuffer. The return code is only logged,
     * so callers get no failure signal from here.
     */
    public static void applyAutoEnhance(Context mContext, int[] inBuffer, int[] outBuffer, int width, int height, int faceNum, int orientation, Rect facesRect[]) {
        int ret;
        SemAutoEnhanceImageROIPE faceInfo[] = new SemAutoEnhanceImageROIPE[faceNum];
        for (int count = 0; count < faceNum; count++) {
            Log.d("PEDIT_AutoAdjust", "faceRect[" + count + "] = " + facesRect[count]);
            faceInfo[count] = new SemAutoEnhanceImageROIPE(facesRect[count].left, facesRect[count].top, facesRect[count].right, facesRect[count].bottom);
        }
        ret = SemAutoEnhancePE.enhanceImage(inBuffer, outBuffer, width, height, orientation, faceNum, faceInfo, mContext);
        Log.d("PEDIT_AutoAdjust", "Utils.applyAutoEnhance ret = " + ret);
    }

    /**
     * Path-rendering drawables provide their own bitmap; any other drawable, or a null bitmap from
     * one, falls back to decoding the resource.
     */
    public static Bitmap decodeResource(Resources resource, int resId) {

        Bitmap mBitmapLeft = null;

        Drawable drawable = resource.getDrawable(resId);

        if (drawable instanceof SemPathRenderingDrawable) {
            mBitmapLeft = ((SemPathRenderingDrawable) drawable).getBitmap();
        }

        if (mBitmapLeft == null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

            mBitmapLeft = BitmapFactory.decodeResource(resource, resId);
        }

        return mBitmapLeft;
    }

    /**
     * mContext must be the Activity to finish. A null path cancels; otherwise the saved file's
     * content URI and path are put on the intent and returned as RESULT_OK. Both branches finish
     * the activity.
     */
    public static void shareToGallery(Intent intent, String path, Context mContext) {
        Activity act = (Activity) mContext;

        Log.i("ShareToGal", "Returning Intent to Gallery ");

        if (path == null) {
            act.setResult(Activity.RESULT_CANCELED);
            act.finish();
        } else {
            Uri uri = getImageContentUri(mContext, new File(path));

            intent.putExtra("saved_uri", uri);
            intent.putExtra("output", path);

            if (intent.getExtras().getBoolean("add_to_story", false)) {
                intent.putExtra("add_to_story", true);
            }

            Log.i("ShareToGal", "Setting Result SUCCESS");
            act.setResult(Activity.RESULT_OK, intent);
            act.finish();
        }
    }

    /**
     * Looks the file up in MediaStore by absolute path and appends its id to the external images
     * base URI. If no row exists but the file does, a new row is inserted and its URI returned; a
     * missing file gives null.
     */
    public static Uri getImageContentUri(Context context, File imgFile) {
        String imgFileAbsolutePath = imgFile.getAbsolutePath();
        Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=? ",
                new String[]{imgFileAbsolutePath}, null);

        Uri retUri = null;
        if (cur != null && cur.moveToFirst()) {
            int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            retUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            if (imgFile.exists()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, imgFileAbsolutePath);
                retUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                retUri = null;
            }
        }

        if (cur != null) {
            cur.close();
        }
        return retUri;
    }

    /**
     * Looks the view up by id in the Activity and applies dimension resources: width, height and
     * each margin are resource ids, and a value of 0 or less leaves that property unchanged. The
     * view's parent must be a FrameLayout, or the cast throws ClassCastException; a missing view
     * is ignored.
     */
    public static void updateFrameLayoutParams(Context mContext, int id, int width, int height, int marginStart, int marginEnd, int marginBot, int marginTop) {

        View layout = ((Activity) mContext).findViewById(id);
        FrameLayout.LayoutParams layoutParams;

        if (layout != null) {
            layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
            if (width > 0) {
                layoutParams.width = mContext.getResources().getDimensionPixelSize(width);
            }
            if (height > 0) {
                layoutParams.height = mContext.getResources().getDimensionPixelSize(height);
            }

            if (marginStart > 0) {
                layoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(marginStart));
            }
            if (marginEnd > 0) {
                layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(marginEnd));
            }
            if (marginTop > 0) {
                layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(marginTop);
            }

            if (marginBot > 0) {
                layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(marginBot);
            }

            // Reassigning the params requests a new layout pass; changing the fields alone does
            // not.
            layout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same rules as updateFrameLayoutParams, but for a view the caller already holds; a null view
     * is ignored.
     */
    public static void updateFrameLayoutParamsForView(Context mContext, View view, int width, int height, int marginStart, int marginEnd, int marginBot, int marginTop) {

        FrameLayout.LayoutParams layoutParams;

        if (view != null) {
            layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (width > 0) {
                layoutParams.width = mContext.getResources().getDimensionPixelSize(width);
            }
            if (height > 0) {
                layoutParams.height = mContext.getResources().getDimensionPixelSize(height);
            }

            if (marginStart > 0) {
                layoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(marginStart));
            }
            if (marginEnd > 0) {
                layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(marginEnd));
            }
            if (marginTop > 0) {
                layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(marginTop);
            }

            if (marginBot > 0) {
                layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(marginBot);
            }

            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * RelativeLayout variant with the same rules, so the view's parent must be a RelativeLayout.
     */
    public static void updateRelativeLayoutParams(Context mContext, int id, int width, int height, int marginStart, int marginEnd, int marginBot, int marginTop) {

        View layout = ((Activity) mContext).findViewById(id);
        RelativeLayout.LayoutParams layoutParams;

        if (layout != null) {
            layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            if (width > 0) {
                layoutParams.width = mContext.getResources().getDimensionPixelSize(width);
            }
            if (height > 0) {
                layoutParams.height = mContext.getResources().getDimensionPixelSize(height);
            }

            if (marginStart > 0) {
                layoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(marginStart));
            }
            if (marginEnd > 0) {
                layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(marginEnd));
            }
            if (marginTop > 0) {
                layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(marginTop);
            }

            if (marginBot > 0) {
                layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(marginBot);
            }

            layout.setLayoutParams(layoutParams);
        }
    }

    /**
     * RelativeLayout variant for a view the caller holds; a null view is ignored.
     */
    public static void updateRelativeLayoutParamsForView(Context mContext, View layout, int width, int height, int marginStart, int marginEnd, int marginBot, int marginTop) {

        RelativeLayout.LayoutParams layoutParams;

        if (layout != null) {
            layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            if (width > 0) {
                layoutParams.width = mContext.getResources().getDimensionPixelSize(width);
            }
            if (height > 0) {
                layoutParams.height = mContext.getResources().getDimensionPixelSize(height);
            }

            if (marginStart > 0) {
                layoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(marginStart));
            }
            if (marginEnd > 0) {
                layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(marginEnd));
            }
            if (marginTop > 0) {
                layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(marginTop);
            }

            if (marginBot > 0) {
                layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(marginBot);
            }

            layout.setLayoutParams(layoutParams);
        }
    }

    /**
     * LinearLayout variant with the same rules; the view's parent must be a LinearLayout.
     */
    public static void updateLinearLayoutParams(Context mContext, int id, int width, int height, int marginStart, int marginEnd, int marginBot, int marginTop) {

        View layout = ((Activity) mContext).findViewById(id);
        LinearLayout.LayoutParams layoutParams;

        if (layout != null) {
            layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            if (width > 0) {
                layoutParams.width = mContext.getResources().getDimensionPixelSize(width);
            }
            if (height > 0) {
                layoutParams.height = mContext.getResources().getDimensionPixelSize(height);
            }

            if (marginStart > 0) {
                layoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(marginStart));
            }
            if (marginEnd > 0) {
                layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(marginEnd));
            }
            if (marginTop > 0) {
                layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(marginTop);
            }

            if (marginBot > 0) {
                layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(marginBot);
            }

            layout.setLayoutParams(layoutParams);
        }
    }

    /**
     * LinearLayout variant for a view the caller holds; a null view is ignored.
     */
    public static void updateLinearLayoutParamsForView(Context mContext, View view, int width, int height, int marginStart, int marginEnd, int marginBot, int marginTop) {

        LinearLayout.LayoutParams layoutParams;

        if (view != null) {
            layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (width > 0) {
                layoutParams.width = mContext.getResources().getDimensionPixelSize(width);
            }
            if (height > 0) {
                layoutParams.height = mContext.getResources().getDimensionPixelSize(height);
            }

            if (marginStart > 0) {
                layoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(marginStart));
            }
            if (marginEnd > 0) {
                layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(marginEnd));
            }
            if (marginTop > 0) {
                layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(marginTop);
            }

            if (marginBot > 0) {
                layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(marginBot);
            }

            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Builds a short display folder for a save path. The first 9 characters are dropped, and 9
     * more when the path is not on removable storage. Example:
     * /storage/emulated/0/DCIM/Camera/a.jpg becomes 0/DCIM/Camera/a.jpg, splits into 4 parts, and
     * returns /DCIM/Camera, or /Camera/DCIM under RTL.
     */
    public static String getDirFromSavePath(Context context, String srcPath) {

        String path = srcPath.substring(9);

        if (!isExternalStorageRemovable(srcPath)) {
            path = path.substring(9);
        }

        String[] pathArray = path.split("/");

        // The first segment is replaced by a storage label, which reaches the output only with
        // exactly 3 segments (e.g. /label/DCIM) or 2 segments (/label).
        if (isInternalStorageEmulated(srcPath)) {
            pathArray[0] = context.getResources().getString(R.string.internal_storage);
        } else {
            pathArray[0] = context.getResources().getString(R.string.sd_card);
        }

        String result;
        if (pathArray.length >= 3) {
            result = Utils.isRTL(context) ? "/" + pathArray[pathArray.length - 2] + "/" + pathArray[pathArray.length - 3] : "/" + pathArray[pathArray.length - 3] + "/" + pathArray[pathArray.length - 2];
        } else if (pathArray.length == 2) {
            result = "/" + pathArray[pathArray.length - 2];
        } else {
            // A single segment falls back to the untrimmed source path.
            result = "/" + srcPath;
        }

        return result;
    }

    /**
     * Environment throws IllegalArgumentException for a path outside known storage volumes; that
     * case counts as not removable.
     */
    private static boolean isExternalStorageRemovable(String srcPath) {

        boolean bExternalStorageRemovable = false;

        try {
            bExternalStorageRemovable = Environment.isExternalStorageRemovable(new File(srcPath));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return bExternalStorageRemovable;
    }

    /**
     * Same handling: a path outside known volumes counts as not emulated.
     */
    private static boolean isInternalStorageEmulated(String srcPath) {
        boolean bInternalStorageEmulated = false;

        try {
            bInternalStorageEmulated = Environment.isExternalStorageEmulated(new File(srcPath));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return bInternalStorageEmulated;
    }

    /**
     * Writes bitmap as PNG or JPEG, chosen by iData.isPng(), under a timestamp name. It then
     * passes the file to updateMediaDB, adds SEF data when isApplyIPE is set, and returns the
     * registered path, or null when the folder cannot be created or the image cannot be written. Names have one-second
     * resolution, so two saves within the same second target the same file.
     */
    public static String getSaveDirPath(Context context, ImageData iData, Bitmap bitmap, int width, int height, boolean isApplyIPE, String tag) {
        StringBuilder builder = new StringBuilder();
        String filename = getSimpleDate();
        String srcPath = iData.getFilePath();
        File nf;

        // indexOf(0) looks for a NUL character; only a non-null path without one is used to pick
        // the folder.
        if (srcPath != null && srcPath.indexOf(0) < 0) {
            // Sources in folders that isNotSupportFolder rejects are saved to
            // MOTION_PHOTO_SAVE_DIR instead.
            if (com.sec.android.mimage.photoretouching.lpe.util.Utils.isNotSupportFolder(srcPath)) {
                builder.append(com.sec.android.mimage.photoretouching.lpe.util.Constants.MOTION_PHOTO_SAVE_DIR);
            } else {
                nf = new File(srcPath);
                if (nf.exists()) {
                    // An existing source keeps its own folder, including the trailing slash, so
                    // the filename can be appended directly.
                    builder.append(srcPath.substring(0, srcPath.lastIndexOf('/') + 1));
                } else {
                    nf = new File(com.sec.android.mimage.photoretouching.lpe.util.Constants.MOTION_PHOTO_SAVE_DIR);
                    if (!nf.exists()) {
                        nf.mkdirs();
                    }
                    builder.append(com.sec.android.mimage.photoretouching.lpe.util.Constants.MOTION_PHOTO_SAVE_DIR);
                }
            }
        } else {
            nf = new File(com.sec.android.mimage.photoretouching.lpe.util.Constants.MOTION_PHOTO_SAVE_DIR);
            if (!nf.exists()) {
                nf.mkdirs();
            }
            builder.append(com.sec.android.mimage.photoretouching.lpe.util.Constants.MOTION_PHOTO_SAVE_DIR);
        }

        Bitmap.CompressFormat cf;
        if (iData.isPng()) {
            cf = Bitmap.CompressFormat.PNG;
            filename += ".png";
        } else {
            cf = Bitmap.CompressFormat.JPEG;
            filename += ".jpg";
        }

        String dir = builder.toString();

        try {
            // On removable storage a /storage/ prefix (9 characters) is replaced by /mnt/media_rw/
            // for the actual write, e.g. /storage/XXXX-XXXX/DCIM/ becomes
            // /mnt/media_rw/XXXX-XXXX/DCIM/. Only the write location changes: updateMediaDB and
            // the return value still use the /storage/ form held in builder.
            if (android.os.Environment.isExternalStorageRemovable(new File(dir)) && dir.startsWith("/storage/")) {
                dir = dir.substring(9, dir.length());
                dir = ("/mnt/media_rw/" + dir);
            }
        } catch (Exception e) {
        }

        // The target folder is created if missing; failure returns null before any file is
        // written.
        nf = new File(dir);
        if (!nf.exists()) {
            try {
                boolean result = nf.mkdirs();
                if (!result) {
                    Utils.logE("make directory!!, fail");
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        File saveFile = new File(dir, filename);

        OutputStream out = null;
        FileOutputStream fOut = null;
        GalleryExifInterface resultExif = null;

        if (cf == Bitmap.CompressFormat.JPEG) {
            if (srcPath != null) {
                // For JPEG output the source EXIF is copied so metadata carries over to the
                // re-encoded file, and an epoch-start GPS date stamp is removed. Any exception
                // while reading that tag is swallowed, leaving the copied EXIF unchanged.
                resultExif = com.sec.android.mimage.photoretouching.lpe.util.Utils.copyExif(srcPath);
                try {
                    String date = resultExif.getTag(GalleryExifInterface.TAG_GPS_DATE_STAMP).getValueAsString();
                    if (date.startsWith("1970:01:01"))
                        resultExif.deleteTag(GalleryExifInterface.TAG_GPS_DATE_STAMP);
                } catch (Exception e) {
                }
            }

            saveFile.setReadable(true, false);
            if (saveFile.setWritable(true, false)) {
                Utils.l("failed to give write permission...");
            }
        }

        boolean compressed = false;
        try {

            // With copied EXIF, the JPEG is compressed into the stream obtained from it for this
            // file; otherwise the bitmap goes straight to the file in the chosen format at quality
            // 100.
            if (resultExif != null) {
                out = resultExif.getExifWriterStream(saveFile.getAbsolutePath());
                compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else {
                fOut = new FileOutputStream(saveFile);
                compressed = bitmap.compress(cf, 100, fOut);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only one of the two streams is ever opened, so closing whichever is non-null covers
            // both cases.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A failed compress removes the partial file so no empty or truncated image is left
        // behind.
        if (!compressed) {
            saveFile.delete();
            return null;
        }

        Log.d("SPEDIT_Utils", "param updateMediaDB : " + builder.toString() + filename);
        // The new file is registered under its /storage/ path together with the source path and
        // the given width and height.
        com.sec.android.mimage.photoretouching.lpe.util.Utils.updateMediaDB(context, srcPath, builder.toString() + filename,
                builder.toString(), filename, width, height);

        // SEF data is attached only after the file is written and registered, and only when
        // isApplyIPE is set; tag is the stored payload.
        if (isApplyIPE) {
            addSef(tag, context, saveFile.getAbsolutePath());
        }

        return builder + filename;
    }

    /**
     * Returns the INTELLIGENT_PHOTOEDITOR_DATA block as a string decoded with the default charset,
     * or null when the file is not a valid SEF container, lacks the block, or an IOException
     * occurs.
     */
    public static String extractSEFData(String mContentPath) {
        try {
            File file = new File(mContentPath);

            if (SemExtendedFormat.isValidFile(file)) {
                if (SemExtendedFormat.hasData(file, Utils.INTELLIGENT_PHOTOEDITOR_DATA)) {

                    byte sefByteData[] = SemExtendedFormat.getData(new File(mContentPath), Utils.INTELLIGENT_PHOTOEDITOR_DATA);
                    if (sefByteData != null) {
                        return new String(sefByteData);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes value to a helper file in the app's files directory, then attaches that file under
     * INTELLIGENT_PHOTOEDITOR_DATA with INTELLIGENT_PHOTOEDITOR_DATA_TYPE. A write failure or an
     * IOException only logs, leaving the image without the block.
     */
    private static void addSef(String value, Context mContext, String mContentPath) {
        String dataName = mContext.getFilesDir().getAbsolutePath();
        String outputPath = createBinFile(value.toString(), dataName);
        if (outputPath == null) {
            Log.d("SPEDIT_Utils", "sef header file not written, Path : " + mContentPath);
            return;
        }
        try {
            SemExtendedFormat.addData(new File(mContentPath), INTELLIGENT_PHOTOEDITOR_DATA, new File(outputPath), INTELLIGENT_PHOTOEDITOR_DATA_TYPE, 4096);
            Log.d("SPEDIT_Utils", "sef add : " + value + " // Path : " + mContentPath);
        } catch (IOException ioe) {
            Log.d("SPEDIT_Utils", "throwing IO exp:" + ioe);
        }
    }

    /**
     * Writes contents with the default charset into a fixed-name file under targetFilePath and
     * returns its absolute path, or null on IOException. Because the name is fixed, each call
     * replaces the content of the previous helper file.
     */
    private static String createBinFile(String contents, String targetFilePath) {
        String outputPath = null;
        FileOutputStream fos = null;
        try {
            File targetFile = new File(targetFilePath, "SlowFastMotionHeader.bin");
            if (!targetFile.exists()) {
                if (targetFile.createNewFile()) {
                }
            }
            fos = new FileOutputStream(targetFile);
            fos.write(contents.getBytes());
            outputPath = targetFile.getAbsolutePath();
            fos.flush();
        } catch (IOException e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return outputPath;
    }

    /**
     * Shows the content description as a tooltip, only on devices that report the hovering-UI
     * system feature.
     */
    public static void setHovering(Context context, View v) {
        if (isHoveringUI(context)) {
            v.setTooltipText(v.getContentDescription());
        }
    }

    /**
     * A null context or package manager counts as no hovering support.
     */
    public static boolean isHoveringUI(Context context) {
        return (context != null && context.getPackageManager() != null) ? context.getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui") : false;
    }

    public static boolean isThemeInstalled(Context context) {
        // A null context is treated as a theme being installed.
        return (context == null || (Settings.System.getString(context.getContentResolver(), "current_sec_active_themepackage") != null));
    }

    /**
     * True when a hardware keyboard is exposed rather than hidden.
     */
    public static boolean isMobileKeyboardAvailable(Context mContext) {
        Configuration config = mContext.getResources().getConfiguration();
        return (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO);
    }

    public static boolean isLiteVersion() {
        return "lite".equals("mid");
    }

    /**
     * True when the two values share any set bit, e.g. 0b0110 and 0b0100.
     */
    public static boolean isBitMaskEnabled(int mask, int value) {
        return ((mask & value) != 0) ? true : false;
    }

    /**
     * Android user ids are uid / 100000, so this is true only for a process running as user 0, the
     * primary user.
     */
    public static boolean isOwner() {
        return android.os.Process.myUid() / 100000 == 0;
    }

    /**
     * Two MediaStore lookups by path: a group_id of "0" means the image is not grouped and returns
     * false at once; otherwise sef_file_type is compared with SEF_BURST_SHOT_ID. Any exception,
     * such as a null column value or an unknown column, is caught and reported as false, and both
     * cursors are closed in finally.
     */
    public static boolean isBurstShotImage(String filePath, Context context) {
        if (filePath != null) {
            Cursor cur = null;
            Cursor cur2 = null;
            try {
                String SEF_BURST_SHOT_ID = "2528";

                String projection[] = {"sef_file_type"};

                String projection2[] = {"group_id"};

                cur2 = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection2, "_data=? ",
                        new String[]{filePath}, null);
                if (cur2 != null && cur2.moveToFirst()) {
                    Log.i(TAG, "cur2.getString(0) is " + cur2.getString(0));
                    if (cur2.getString(0).equals("0")) return false;
                }
                cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ",
                        new String[]{filePath}, null);
                if (cur != null && cur.moveToFirst()) {
                    Log.i(TAG, "isBurstShotFile :: " + String.valueOf(cur.getString(0).equals("2528")));
                    Log.i(TAG, "cur.getString(0) is " + cur.getString(0));
                    return cur.getString(0).equals(SEF_BURST_SHOT_ID);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cur2 != null && !cur2.isClosed())
                    cur2.close();
                if (cur != null && !cur.isClosed())
                    cur.close();
            }
        }
        Log.i(TAG, "isBurstShotFile :: false");
        return false;
    }

    /**
     * Returns every image path sharing the file's bucket_id and group_id, in provider order. When
     * the group has a single member or the lookup fails or throws, the result is a one-element
     * array holding filePath itself, which is {null} for a null path.
     */
    public static String[] getBurstShotFiles(String filePath, Context context) {
        String burstShotFiles[] = null;
        Cursor cur = null;
        Cursor cur2 = null;

        if (filePath != null) {
            try {
                String projection[] = {"bucket_id", "group_id"};

                cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ",
                        new String[]{filePath}, null);
                if (cur != null && cur.moveToFirst()) {
                    int columnIndex = cur.getColumnIndex("bucket_id");
                    String bucketId = cur.getString(columnIndex);
                    columnIndex = cur.getColumnIndex("group_id");
                    String groupId = cur.getString(columnIndex);

                    String projections[] = {MediaStore.Images.Media.DATA};

                    cur2 = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections,
                            "bucket_id = ? AND group_id = ? ",
                            new String[]{String.valueOf(bucketId), String.valueOf(groupId)}, null);

                    // Requiring more than one row means a lone image is returned through the
                    // fallback below rather than from this cursor.
                    if (cur2 != null && cur2.getCount() > 1) {
                        burstShotFiles = new String[cur2.getCount()];
                        Log.i(TAG, "BurstShot count :: " + burstShotFiles.length);
                        for (int i = 0; i < burstShotFiles.length; i++) {
                            cur2.moveToPosition(i);
                            burstShotFiles[i] = cur2.getString(0);
                            Log.i(TAG, "burstShotFile :: " + burstShotFiles[i]);
                        }
                    }
                }

            } catch (Exception e) {
                burstShotFiles = null;
            } finally {
                if (cur != null && !cur.isClosed())
                    cur.close();
                if (cur2 != null && !cur2.isClosed())
                    cur2.close();
            }
        }

        if (burstShotFiles == null) {
            burstShotFiles = new String[]{filePath};
        }

        return burstShotFiles;
    }

    /**
     * Starts fully transparent, makes the view visible, then fades to opaque over duration
     * milliseconds.
     */
    public static void setAlphaAnimateVisible(View view, long duration) {
        if (view != null) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            // Each view reuses one ViewPropertyAnimator, so setListener(null) drops a listener
            // left by setAlphaAnimateGone, which would otherwise hide the view when this fade-in
            // ends.
            view.animate()
                    .alpha(1f)
                    .setDuration(duration)
                    .setListener(null);
        }
    }

    /**
     * Fades to transparent and sets GONE only when the animation ends, so the view keeps its
     * layout space during the fade.
     */
    public static void setAlphaAnimateGone(final View view, long duration) {
        if (view != null) {
            view.animate()
                    .alpha(0f)
                    .setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * String.format uses the default locale, so in locales that format digits with non-ASCII
     * numerals the zero differs from "0" and this returns true; with ASCII digits it returns
     * false.
     */
    public static boolean isSupportRoundedSeekbarDegreeRTL() {
        String arabicNumber = String.format("%d", 0);
        String widthMode = arabicNumber.equals("0") ? "original" : "expansion";
        return !widthMode.equals("original");
    }

    /**
     * Links the saved image at path to the story named by the intent's story_id extra: the image's
     * MediaStore id is looked up by path (0 if not found) and written into that story row, marked
     * recommended and not new, then observers of the story URI are notified.
     */
    public static void updateStory(Intent intent, Context mContext, String path) {
        int media_id = 0;
        String WHERE = null;
        int story_id = -1;
        if (intent != null) {
            // Bundle.getInt returns 0 for a missing key, so only a null intent or null extras
            // keeps story_id at -1 and skips the update.
            if (intent.getExtras() != null)
                story_id = intent.getExtras().getInt("story_id");
        }

        if (story_id != -1) {
            Cursor cursor = (mContext).getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, "_data=? ",
                    new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                media_id = cursor.getInt(column_index);
            }
            if (cursor != null) {
                cursor.close();
            }

            ContentValues values = new ContentValues();
            values.put("media_id", String.valueOf(media_id));
            values.put("is_recommended", 1);
            values.put("new_content", 0);

            // The story id is bound as a selection argument rather than placed in the clause text.
            WHERE = "story_id = ?";

            (mContext).getContentResolver().update(Uri.withAppendedPath(AUTHORITY_URI, "story"), values, WHERE, new String[]{String.valueOf(story_id)});
            (mContext).getContentResolver().notifyChange(Uri.withAppendedPath(AUTHORITY_URI, "story"), null);
        }
    }

    /**
     * True only when the system setting equals 1; a missing key counts as 0.
     */
    public static boolean isUltraPowerSavingMode(Context mContext) {
        int mode = Settings.System.getInt(mContext.getContentResolver(), "emergency_mode", 0);
        return (mode == 1);
    }

    public static boolean isJadeChina() {
        return com.sec.android.mimage.photoretouching.lpe.util.Utils.isJadeChina();
    }

    public static boolean isGreatChina() {
        return com.sec.android.mimage.photoretouching.lpe.util.Utils.isGreatChina();
    }

    /**
     * Sends one analytics event for the given screen with eventDetail under the custom dimension
     * "det".
     */
    public static void insertEventSALog(String screenId, String eventId, String eventDetail) {
        Map<String, String> customDimen = new HashMap<>();
        customDimen.put("det", eventDetail);

        SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder().setEventName(eventId).setDimension(customDimen).setScreenView(screenId).build());
    }

    /**
     * Same event as insertEventSALog with a numeric event value added.
     */
    public static void insertEventHaveValueSALog(String screenId, String eventId, String eventDetail, long eventValue) {
        Map<String, String> customDimen = new HashMap<>();
        customDimen.put("det", eventDetail);

        SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder().setEventName(eventId).setDimension(customDimen).setScreenView(screenId).setEventValue(eventValue).build());
    }

    public static void getDateTakenFromFilePath(final Context context, String filePath) {
        com.sec.android.mimage.photoretouching.lpe.util.Utils.getDateTakenFromFilePath(context, filePath);
    }

    public static void getFavoriteFromFilePath(final Context context, String filePath) {
        com.sec.android.mimage.photoretouching.lpe.util.Utils.getFavoriteFromFilePath(context, filePath);
    }

    public static void resetDataTaken() {
        com.sec.android.mimage.photoretouching.lpe.util.Utils.resetDataTaken();
    }

    public static boolean is3DStickerLabSupported() {
        return com.sec.android.mimage.photoretouching.lpe.util.Utils.is3DStickerLabSupported();
    }

    /**
     * True when the SEF container holds any of the three dual-shot blocks; an invalid container or
     * an IOException gives false.
     */
    public static boolean isDualShotImage(String srcPath) {
        boolean result = false;

        File fileImage = new File(srcPath);
        try {
            if (SemExtendedFormat.isValidFile(fileImage)) {
                if ((SemExtendedFormat.hasData(fileImage, "DualShot_1")
                        || SemExtendedFormat.hasData(fileImage, "DualShot_2")
                        || SemExtendedFormat.hasData(fileImage, "DualShot_3"))) {
                    result = true;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Rewrites the orientation of a JPEG stored as an SEF block: the block is copied to a
     * temporary file on external storage, its EXIF orientation set through ExifInterface, and the
     * temp file added back under the same tag before being deleted. An IOException before addData
     * leaves the block unchanged and is only printed.
     */
    public static void applyExifOrientationToSEF(File outputFile, String tag, final String orientation) {
        FileOutputStream fos = null;
        try {
            String exifSaveTmpPath = Environment.getExternalStorageDirectory() + "/spe_tmp_exif.jpg";
            File tmpFileExif = new File(exifSaveTmpPath);
            byte[] jpgData = SemExtendedFormat.getData(outputFile, tag);
            fos = new FileOutputStream(tmpFileExif);
            fos.write(jpgData);
            fos.close();
            ExifInterface exifInfo = new ExifInterface(exifSaveTmpPath);
            exifInfo.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
            exifInfo.saveAttributes();
            SemExtendedFormat.addData(outputFile, tag, tmpFileExif, 1, 1);
            tmpFileExif.delete();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(TAG, "" + e);
                }
            }
        }
    }

    /**
     * Angle in whole degrees from the vector centerPt→targetPt1 to centerPt→targetPt2. acos gives
     * 0..180, and the sign of the cross product decides whether to take 360 minus it. Example:
     * center (0,0), (1,0) and (0,1) give dot 0, 90 degrees and cross 1, so 90; with (0,-1) the
     * cross is -1 and the result is 270. A zero-length vector makes the cosine NaN, which the int
     * cast turns into 0.
     */
    public static int getAngle(Point centerPt, Point targetPt1, Point targetPt2) {
        Point vector1 = new Point();
        vector1.x = targetPt1.x - centerPt.x;
        vector1.y = targetPt1.y - centerPt.y;

        Point vector2 = new Point();
        vector2.x = targetPt2.x - centerPt.x;
        vector2.y = targetPt2.y - centerPt.y;

        double l1 = Math.sqrt((vector1.x * vector1.x) + (vector1.y * vector1.y));
        double l2 = Math.sqrt((vector2.x * vector2.x) + (vector2.y * vector2.y));

        int dot = ((vector1.x * vector2.x) + (vector1.y * vector2.y));
        // The int dot product is divided by a double, so the cosine keeps its fraction.
        double a = dot / (l1 * l2);

        int angleSign = (int) ((vector1.x * vector2.y) - (vector1.y * vector2.x));

        double fangle = Math.toDegrees(Math.acos(a));

        // The cast truncates, so 89.9 degrees becomes 89.
        int angle = (int) fangle;

        if (angleSign < 0) {
            angle = 360 - angle;
        }

        if (angle > 360) {
            angle = angle - 360;
        }

        return angle;
    }

    /**
     * Float variant of the same computation, returning fractional degrees. Float rounding can push
     * the cosine slightly past ±1 for nearly parallel vectors, and acos then returns NaN, which
     * passes through unchanged.
     */
    public static float getAngle(PointF centerPt, PointF targetPt1, PointF targetPt2) {
        PointF vector1 = new PointF();
        vector1.x = targetPt1.x - centerPt.x;
        vector1.y = targetPt1.y - centerPt.y;

        PointF vector2 = new PointF();
        vector2.x = targetPt2.x - centerPt.x;
        vector2.y = targetPt2.y - centerPt.y;

        float l1 = (float) Math.sqrt((vector1.x * vector1.x) + (vector1.y * vector1.y));
        float l2 = (float) Math.sqrt((vector2.x * vector2.x) + (vector2.y * vector2.y));

        float dot = ((vector1.x * vector2.x) + (vector1.y * vector2.y));
        float a = dot / (l1 * l2);

        float angleSign = (float) ((vector1.x * vector2.y) - (vector1.y * vector2.x));

        float fangle = (float) Math.toDegrees(Math.acos(a));

        if (angleSign < 0) {
            fangle = 360 - fangle;
        }

        if (fangle > 360f) {
            fangle = fangle - 360f;
        }

        return fangle;
    }

    /**
     * Appends the button role, and when isSelected also the selected state, but only while a
     * screen reader is on per isTalkBackEnabled; otherwise the description comes back unchanged. A
     * null description gives an empty string.
     */
    public static String getContentDescriptionButton(Context context, String description, boolean isSelected) {
        String contentDescription = "";

        if (description != null) {

            if (!isSelected) {

                StringBuilder strDescription = new StringBuilder(description);

                if (context != null && isTalkBackEnabled(context)) {
                    String strButton = context.getString(R.string.button);
                    strDescription.append(", ").append(strButton);

                }

                contentDescription = strDescription.toString();

            } else {

                StringBuilder strDescription = new StringBuilder(description);

                if (context != null && isTalkBackEnabled(context)) {
                    String strButton = context.getString(R.string.button);
                    String strSelected = context.getString(R.string.selected);
                    strDescription.append(", ").append(strButton);
                    if (0 < SEP9_5_VERSION /* stock Android has no SEP version */) {
                        strDescription.append(", ").append(strSelected);
                    }
                }

                contentDescription = strDescription.toString();

            }
        }

        return contentDescription;
    }

    /**
     * Builds state, description and check-box role, each preceded by ", ". A null context gives an
     * empty string even when a description is given.
     */
    public static String getContentDescriptionEffectManagerButtonWithSelection(Context context, String description, boolean isSelected) {
        String contentDescription = "";

        if (description != null) {

            StringBuilder strDescription = new StringBuilder();

            if (context != null) {
                String StrSelect = context.getString(R.string.checked);
                String StrUnSelect = context.getString(R.string.not_checked);
                String StrMenu = context.getString(R.string.check_box);

                if (isSelected) {
                    strDescription.append(", ").append(StrSelect);
                } else {
                    strDescription.append(", ").append(StrUnSelect);
                }

                strDescription.append(", ").append(description);

                strDescription.append(", ").append(StrMenu);
            }

            contentDescription = strDescription.toString();
        }

        return contentDescription;
    }

    /**
     * Puts the localized selected or not-selected state before the description; a null description
     * or context returns an empty string.
     */
    public static String getContentDescriptionForImageIcon(Context context, String description, boolean isSelected) {

        String contentDescription = "";

        if (description != null && context != null) {

            String strStateString = isSelected ? context.getString(R.string.selected) : context.getString(R.string.pen_string_not_selected);

            StringBuilder strDescription = new StringBuilder(strStateString);

            strDescription.append(", ").append(description);
            contentDescription = strDescription.toString();
        }

        return contentDescription;
    }

    /**
     * Parses the colon-separated ENABLED_ACCESSIBILITY_SERVICES setting and returns true once an
     * entry belongs to one of the three screen-reader packages named in the check while the
     * setting also contains that reader's full service component. A null setting is treated as
     * empty, giving false.
     */
    public static boolean isTalkBackEnabled(Context context) {
        boolean bServiceEnabled = false;

        TextUtils.SimpleStringSplitter sStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (context != null) {
            String settingValue = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            if (settingValue == null) settingValue = "";
            sStringColonSplitter.setString(settingValue);
            while (sStringColonSplitter.hasNext()) {
                String componentNameString = sStringColonSplitter.next();

                ComponentName enabledService = ComponentName.unflattenFromString(
                        componentNameString);

                if (enabledService != null &&
                        ((("com.google.android.marvin.talkback").equals(enabledService.getPackageName()) && settingValue.contains("com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService"))
                                || (("com.samsung.accessibility").equals(enabledService.getPackageName()) && settingValue.contains("com.samsung.accessibility/com.samsung.android.app.talkback.TalkBackService"))
                                || (("com.samsung.android.app.screenreader").equals(enabledService.getPackageName()) && settingValue.contains("com.samsung.android.app.screenreader/com.samsung.android.app.screenreader.ScreenReaderService")))) {
                    bServiceEnabled = true;
                    break;
                }
            }
        }

        return bServiceEnabled;
    }

    public static int getPreviewWidth() {
        return mPreviewWidth;
    }

    public static int getPreviewHeight() {
        return mPreviewHeight;
    }

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String ret = null;
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            Cursor cur = null;
            try {
                cur = MediaStore.Images.Media.query(context.getContentResolver(), uri, null);
                // Returning here still closes the cursor in finally.
                if (!cur.moveToFirst()) {
                    return null;
                }

                int columnIndex = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                ret = cur.getString(columnIndex);
                if (ret == null || ret.isEmpty()) {
                    columnIndex = cur.getColumnIndex("thumb_data_path");
                    ret = cur.getString(columnIndex);
                }

                cur.close();

            } catch (Exception e) {
                ret = null;
            } finally {
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            }

        } else {
            if (uri.getPath().contains("/uri/file://")) {
                ret = uri.getPath().replaceFirst("/uri/file://", "");
            } else {
                ret = uri.getPath();
            }

            Log.i(TAG, "Uri Path : " + ret);
        }

        return ret;
    }

    /**
     * Case-insensitive suffix check on the letters alone, so it matches .dng, .heic and .heif and
     * any name ending in those letters; a null path throws.
     */
    public static boolean isProgressDialogNeededToShow(String srcPath) {
        return (srcPath.toLowerCase().endsWith("dng") || srcPath.toLowerCase().endsWith("heic") || srcPath.toLowerCase().endsWith("heif")) ? true : false;
    }

    /**
     * mContext must be an Activity; managedQuery ties the cursor to the Activity lifecycle, so it
     * is not closed here. Returns null for a null URI, a null cursor or no rows.
     */
    public static String getRealPathFromURI(Uri contentUri, Context mContext) {

        String retVal = null;

        if (contentUri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = ((Activity) mContext).managedQuery(contentUri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst())
                    retVal = cursor.getString(column_index);
            }

        }

        return retVal;

    }

    /**
     * Build.PRODUCT, the value the device-prefix checks below test.
     */
    public static String getDeviceName() {
        return Build.PRODUCT;
    }

    public static boolean isTabS3Device() {
        return getDeviceName().startsWith("gts3") == true;
    }

    /**
     * Sets the width of the bottom button bar view so every button gets the same whole-pixel
     * width. Example: window 1080, margin 24, 5 buttons of minimum 150: 750 plus 48 fits, so the
     * bar stretches to 1080 - 48 = 1032, and the remainder 1032 % 5 = 2 is trimmed to give 1030.
     */
    public static void calculatorBottomButtonWidth(View view, Context mContext, int numberButtons, boolean isMainView) {
        int margin = 0;

        // Tab S3 devices use their own edge margins
        if (isTabS3Device()) {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                margin = mContext.getResources().getDimensionPixelSize(R.dimen.main_bottom_button_tab_s3_edge_margin);
            } else {
                margin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_icon_height) + (mContext.getResources().getDimensionPixelOffset(R.dimen.text_sub_actionbar_margin_right)
                        + mContext.getResources().getDimensionPixelSize(R.dimen.text_sub_actionbar_margin_left));
            }
        } else {
            // Outside the isTabS3Device branch, the main view and any portrait sub view use the
            // edge margin; a landscape sub view reserves room for the sub action bar icon and its
            // margins.
            if (isMainView
                    || (!isMainView && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
                margin = mContext.getResources().getDimensionPixelSize(R.dimen.main_bottom_button_edge_margin);
            } else {
                margin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_icon_height) + (mContext.getResources().getDimensionPixelSize(R.dimen.text_sub_actionbar_margin_right)
                        + mContext.getResources().getDimensionPixelSize(R.dimen.text_sub_actionbar_margin_left));
            }
        }

        int windowWidth = Utils.getWindowWidth(mContext);

        int minButtonWidth = getButtonWidth(mContext, numberButtons);

        int buttonsize = numberButtons * minButtonWidth;

        // With seven or more buttons that overflow the window, the inter-button margins are added
        // to the bar width.
        if (numberButtons >= 7 && getWindowWidth(mContext) < buttonsize) {

            int buttonMarginStart = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_button_margin_left);

            buttonsize = numberButtons * minButtonWidth + (buttonMarginStart * (numberButtons - 1));
        }

        // If the buttons plus both margins overflow the window, the natural width is kept;
        // otherwise the bar fills the window between the margins.
        if (margin * 2 + buttonsize > windowWidth) {
            int gap = buttonsize % numberButtons;
            buttonsize = buttonsize - gap;
        } else {
            buttonsize = windowWidth - margin * 2;
        }

        // Rounding down to a multiple of numberButtons leaves no remainder pixels to share out.
        int gap = buttonsize % numberButtons;

        buttonsize = buttonsize - gap;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // Landscape drops the bar's own start and end margins.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.setMarginEnd(0);
            layoutParams.setMarginStart(0);
        }

        layoutParams.width = buttonsize;

        view.setLayoutParams(layoutParams);
    }

    /**
     * Sets width and/or height from dimension resource ids on any layout type; 0 or less leaves a
     * value unchanged.
     */
    public static void updateViewGroupParamsForView(Context mContext, View view, int width, int height) {

        ViewGroup.LayoutParams layoutParams;

        if (view != null) {
            layoutParams = view.getLayoutParams();
            if (width > 0) {
                layoutParams.width = mContext.getResources().getDimensionPixelSize(width);
            }
            if (height > 0) {
                layoutParams.height = mContext.getResources().getDimensionPixelSize(height);
            }

            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Under seven buttons this is the minimum width. From seven on, buttons are sized so five and
     * a half fit across the window after five inter-button margins and one edge margin, never
     * below the minimum. Example: window 1080, margin 8, edge 24: (1080 - 40 - 24) / 5.5 ≈ 184.7,
     * returned as 184.
     */
    public static int getButtonWidth(Context context, int numberButtons) {
        double buttonMinWidth = context.getResources().getDimensionPixelSize(R.dimen.min_bottom_button_width);
        double buttonWidth = buttonMinWidth;

        if (numberButtons >= 7) {
            buttonWidth = (Utils.getWindowWidth(context) - (context.getResources().getDimensionPixelSize(R.dimen.bottom_button_margin_left) * 5)
                    - context.getResources().getDimensionPixelSize(R.dimen.main_bottom_button_edge_margin)) / 5.5;
            if (buttonWidth < buttonMinWidth)
                buttonWidth = buttonMinWidth;
        }

        return (int) buttonWidth;
    }

    /**
     * Bytes are sign-extended, so 0xFF becomes -1 rather than 255.
     */
    public static int[] convertToIntArray(byte[] input) {
        int[] ret = new int[input.length];
        for (int i = 0; i < input.length; i++) {
            ret[i] = input[i];
        }
        return ret;
    }

    /**
     * Tries the first library name, then the second; a successful call also loads the library, and
     * false means neither could be loaded.
     */
    public static boolean isSmartCropSupport() {
        boolean loadEnabled = true;
        try {
            System.loadLibrary("smart_cropping.camera.samsung");
        } catch (UnsatisfiedLinkError err1) {
            Log.e(TAG, "Load smart_cropping.camera.samsung library fail : " + err1.toString());
            try {
                System.loadLibrary("smart_cropping");
            } catch (UnsatisfiedLinkError err2) {
                Log.e(TAG, "Load smart_cropping library fail : " + err2.toString());
                loadEnabled = false;
            }
        }

        return loadEnabled;
    }

    /**
     * Rescales a one-byte-per-pixel mask with filtering. srcBuff must hold at least srcWidth *
     * srcHeight bytes and dstBuff dstWidth * dstHeight bytes; a null buffer returns without
     * change. Both temporary bitmaps are recycled here.
     */
    public static void makeScaleMaskBuff(byte[] srcBuff, int srcWidth, int srcHeight, byte[] dstBuff, int dstWidth, int dstHeight) {
        if (srcBuff == null || dstBuff == null)
            return;

        Bitmap rawViewMask = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ALPHA_8);
        ByteBuffer srcBuffer = ByteBuffer.wrap(srcBuff);
        rawViewMask.copyPixelsFromBuffer(srcBuffer);

        Bitmap scaledViewMask = Bitmap.createScaledBitmap(rawViewMask, dstWidth, dstHeight, true);
        rawViewMask.recycle();
        ByteBuffer viewMask = ByteBuffer.wrap(dstBuff);
        scaledViewMask.copyPixelsToBuffer(viewMask);
        scaledViewMask.recycle();
    }

    /**
     * Turns a ClipInfo crop into an output size and a matrix. bufferSize is read as the source
     * size and overwritten with the rounded crop size; mappingMatrix receives the
     * crop-and-straighten transform followed by the rotation-and-flip transform. Invalid input
     * returns early and leaves both untouched. Example: 4000 x 3000 with an odd rotation becomes
     * 3000 x 4000, and a 0.5 x 0.5 clip gives 1500 x 2000.
     */
    public static void calculateMappingInfo(int[] bufferSize, ClipInfo clipInfo, Matrix mappingMatrix) {

        if (bufferSize == null || bufferSize.length != 2 || bufferSize[0] <= 0 || bufferSize[1] <= 0
                || mappingMatrix == null || clipInfo == null)
            return;

        Matrix rotation = new Matrix();
        Matrix translation = new Matrix();

        //1. rotation
        if (clipInfo.getRotation() != 0 || clipInfo.getmHFlip() != 0 || clipInfo.getmVFlip() != 0) {
            // Rotation is in quarter turns offset by 4, so the angle is (rotation - 4) * 90
            // degrees around the buffer center; flips then follow as negative scales about the
            // origin.
            rotation.postRotate((clipInfo.getRotation() - 4) * 90, bufferSize[0] / 2, bufferSize[1] / 2);
            rotation.postScale(clipInfo.getmHFlip() == 1 ? -1 : 1, clipInfo.getmVFlip() == 1 ? -1 : 1);

            // Mapping the four corners and shifting by the smallest x and y moves the transformed
            // image back so its top-left corner sits at the origin.
            float[] ptsCorner = new float[2 * 4];
            rotation.mapPoints(ptsCorner, new float[]{0, 0, 0, bufferSize[1],
                    bufferSize[0], 0, bufferSize[0], bufferSize[1]});

            // An odd quarter-turn count swaps width and height, so the crop below is measured on
            // the rotated size.
            if (clipInfo.getRotation() % 2 == 1) {
                int temp = bufferSize[0];
                bufferSize[0] = bufferSize[1];
                bufferSize[1] = temp;
            }

            float[] topLeftCorner = {ptsCorner[0], ptsCorner[1]};
            for (int i = 1; i < 4; i++) {
                if (topLeftCorner[0] > ptsCorner[i * 2]) {
                    topLeftCorner[0] = (int) ptsCorner[i * 2];
                }
                if (topLeftCorner[1] > ptsCorner[i * 2 + 1]) {
                    topLeftCorner[1] = (int) ptsCorner[i * 2 + 1];
                }
            }

            rotation.postTranslate(-topLeftCorner[0], -topLeftCorner[1]);
            Log.d(TAG, "calculateMappingInfo::rotation: " + rotation.toString());

        }

        //2. straighten & cropping
        float croppedWidth = clipInfo.getWidth() * bufferSize[0];
        // Clip width, height and center are fractions of the possibly swapped buffer size;
        // rounding gives the whole-pixel output size.
        float croppedHeight = clipInfo.getHeight() * bufferSize[1];

        int roundedCroppedWidth = Math.round(croppedWidth);
        int roundedCroppedHeight = Math.round(croppedHeight);

        // Builds the crop transform: center the output at the origin, apply the straighten angle,
        // undo the rounding by scaling, then move to the clip center in buffer pixels. The halves
        // use integer division.
        translation.postTranslate(-roundedCroppedWidth / 2, -roundedCroppedHeight / 2);
        translation.postRotate(clipInfo.getStraighten());

        // scaleX and scaleY are rounded over exact size, so scaling by their inverse stretches the
        // rounded size back to the exact one; 1500.4 rounds to 1500 and scales by about 1.00027.
        float scaleX = roundedCroppedWidth / croppedWidth;
        float scaleY = roundedCroppedHeight / croppedHeight;
        translation.postScale(1 / scaleX, 1 / scaleY);
        translation.postTranslate(clipInfo.getCenterX() * bufferSize[0], clipInfo.getCenterY() * bufferSize[1]);
        Log.d(TAG, "calculateMappingInfo::translation: " + translation.toString());

        // set output
        bufferSize[0] = roundedCroppedWidth;
        bufferSize[1] = roundedCroppedHeight;

        // set followed by postConcat applies translation to a point first and rotation second.
        mappingMatrix.set(translation);
        mappingMatrix.postConcat(rotation);
        Log.d(TAG, "calculateMappingInfo::bufferSize: " + bufferSize[0] + ", " + bufferSize[1]);
    }

    public static boolean isInDepthAnimationEnabled(Context context) {
        return "full".equals("mid") && (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Returns the label of the package named in the call, or null when that package is not
     * installed.
     */
    public static String getAppLabel(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo("com.sec.android.app.samsungapps", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return (String) (appInfo != null ? pm.getApplicationLabel(appInfo) : null);
    }

    /**
     * Prefix test of Build.PRODUCT against the listed names.
     */
    public static boolean isASeries() {
        String deviceName = getDeviceName();

        return deviceName.startsWith("a10") || deviceName.startsWith("a20") || deviceName.startsWith("a30") || deviceName.startsWith("a40")
                || deviceName.startsWith("a50") || deviceName.startsWith("a60") || deviceName.startsWith("a70") || deviceName.startsWith("a80") || deviceName.startsWith("a90");
    }

    public static boolean isDavinci() {
        return "beyond".contains("davinci");
    }

    /**
     * The status bar counts as shown when FLAG_FULLSCREEN is not set on the window.
     */
    public static boolean isStatusBarEnable(Activity activity) {
        WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
        boolean isStatusBarEnabled = (attr.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;

        return isStatusBarEnabled;
    }

    /**
     * In multi-window the window always leaves fullscreen. Otherwise devices outside isASeries go
     * fullscreen, while isASeries devices go fullscreen only in landscape and keep the status bar
     * in portrait.
     */
    public static void setFullScreen(Activity activity) {
        boolean handlePunchHole = isASeries();

        if (activity.isInMultiWindowMode()) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            if (handlePunchHole == false) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }
    }

    /**
     * Looks up the platform dimension for the current orientation by name; 0 when the resource
     * does not exist.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();

        int statusBarId = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? resources
                .getIdentifier("status_bar_height_landscape", "dimen", "android") :
                resources.getIdentifier("status_bar_height_portrait", "dimen", "android");

        return statusBarId > 0 ? resources.getDimensionPixelSize(statusBarId) : 0;
    }

    /**
     * Larger of the portrait and landscape platform values, each 0 when missing.
     */
    public static int getStatusBarHeightMax(Context context) {
        Resources resources = context.getResources();

        int statusBarIdPortrait = resources.getIdentifier("status_bar_height_portrait", "dimen", "android");
        int statusBarIdLandscape = resources.getIdentifier("status_bar_height_landscape", "dimen", "android");

        int statusBarHeightPortrait = statusBarIdPortrait > 0 ? resources.getDimensionPixelSize(statusBarIdPortrait) : 0;
        int statusBarHeightLandscape = statusBarIdLandscape > 0 ? resources.getDimensionPixelSize(statusBarIdLandscape) : 0;

        return Math.max(statusBarHeightPortrait, statusBarHeightLandscape);
    }

    /**
     * Converts ARGB pixels to 4:2:0 semi-planar YUV with the V byte before U in each chroma pair,
     * using integer limited-range coefficients. Odd dimensions are cut to even ones and written to
     * finalSize; the output holds fw*fh luma bytes followed by fw*fh/2 interleaved chroma bytes.
     * Example: 5 x 3 becomes 4 x 2 and 12 bytes.
     */
    public static byte[] convertARGBToYUV(int[] pix, int w, int h, int[] finalSize) {
        int yIndex;
        int uvIndex;
        int R, G, B, Y, U, V;
        int fw = finalSize[0] = ((w % 2) == 0) ? w : w - 1;
        int fh = finalSize[1] = ((h % 2) != 0) ? h - 1 : h;
        final byte[] yuv420sp = new byte[fw * fh * 3 / 2];

        int frameSize = fw * fh;

        yIndex = 0;
        uvIndex = frameSize;

        for (int j = 0; j < fh; j++) {
            for (int i = 0; i < fw; i++) {
                // Rows are read with the source width w as stride, so trimming a column does not
                // shift later rows.
                int index = j * w + i;
                R = (pix[index] & 0xff0000) >> 16;
                G = (pix[index] & 0xff00) >> 8;
                B = (pix[index] & 0xff);
                // Example: white (255,255,255) gives (220*255 + 128) >> 8 = 219, plus 16 = 235,
                // while U and V both come out at 128.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                yuv420sp[yIndex++] = (byte) (Y < 0 ? 0 : ((Y > 255) ? 255 : Y));
                // Chroma is taken from the top-left pixel of each 2 x 2 block, not averaged.
                if ((j % 2) == 0) {
                    if ((i % 2) == 0) {
                        // source is RGB, value should be changed V <--> U
                        U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                        V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                        yuv420sp[uvIndex++] = (byte) (V < 0 ? 0 : ((V > 255) ? 255 : V)); // value=V
                        yuv420sp[uvIndex++] = (byte) (U < 0 ? 0 : ((U > 255) ? 255 : U)); // value = U
                    }
                }
            }
        }

        return yuv420sp;
    }

    /**
     * Inverse of convertARGBToYUV: srcSize is the YUV frame size and width the row stride of rgb,
     * which needs at least (srcSize[1] - 1) * width + srcSize[0] entries. Luma and chroma are
     * combined in fixed point scaled by 1024.
     */
    public static void convertYUVToARGB(int[] rgb, byte[] yuv420sp, int width, int height, int[] srcSize) {

        final int width_limit = srcSize[0];
        final int height_limit = srcSize[1];

        int frameSize = width_limit * height_limit;

        for (int j = 0, yp = 0; j < height_limit; j++) {

            // Each chroma row serves two luma rows and spans the even-rounded width, so row j
            // starts at frameSize + (j / 2) * evenWidth.
            int uvp = frameSize + (j >> 1) * (width_limit >> 1 << 1), u = 0, v = 0;

            for (int i = 0; i < width_limit; i++) {
                int y1192, y, r, g, b, index;

                index = j * width + i;

                y = (yuv420sp[yp++] & 0xff) - 16;
                if (y < 0)
                    y = 0;
                if ((i % 2) == 0) {
                    v = (yuv420sp[uvp++] & 0xff) - 128;
                    u = (yuv420sp[uvp++] & 0xff) - 128;
                }

                // 1192/1024 ≈ 1.164 scales luma; clamping to 262143 keeps each channel within 18
                // bits before the shifts.
                y1192 = 1192 * y;
                r = y1192 + 1634 * v;
                g = y1192 - 833 * v - 400 * u;
                b = y1192 + 2066 * u;

                r = (r < 0) ? 0 : ((r > 262143) ? 262143 : r);
                g = (g < 0) ? 0 : ((g > 262143) ? 262143 : g);
                b = (b < 0) ? 0 : ((b > 262143) ? 262143 : b);

                // The shifts keep bits 10 to 17 of each value, dividing by 1024, and place them as
                // R, G and B with full alpha. Example: Y 235 with neutral chroma gives y = 219 and
                // 261048 per channel, and 261048 / 1024 ≈ 254.9, so 254.
                rgb[index] = (0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff));
            }
        }
    }

    /**
     * Returns -1 unless the file carries the distortion SEF block and its text starts with the
     * device's floating-feature value; then the third comma-separated field is parsed as the
     * ratio, or 0.5 with fewer than three fields. Any exception, including a parse failure or a
     * missing feature value, is logged and leaves -1. Example: a block F,x,0.8 whose prefix F
     * matches gives 0.8.
     */
    public static float isShowShapeCorrectionMenu(String mFilePath) {
        float imageHeightRatio = -1f;

        File sefFile = new File(mFilePath);
        try {
            boolean hasDistortionData = SemExtendedFormat.hasData(sefFile, "UltraWide_PhotoEditor_Data");
            Log.i("DistortionCorrection", "has sef_data: " + hasDistortionData);

            if (hasDistortionData) {
                byte[] sef_data = SemExtendedFormat.getData(sefFile, "UltraWide_PhotoEditor_Data");

                String featureValue = SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_SWLENS_DISTORTION_CORRECTION");

                String sefDistortValue = new String(sef_data);
                Log.i("DistortionCorrection", "sef_data: " + sefDistortValue);
                if (sefDistortValue.startsWith(featureValue)) {
                    String[] array = sefDistortValue.split(",");
                    if (array.length >= 3 && array[2] != null) {
                        imageHeightRatio = Float.parseFloat(array[2]);
                    } else { // set default ratio value
                        imageHeightRatio = 0.5f;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DistortionCorrection", " isShowShapeCorrectionMenu error: " + e.getMessage());
        }

        return imageHeightRatio;
    }

    /**
     * True while an input method has an active text connection, which stands in here for an open
     * soft keyboard.
     */
    public static boolean isKeyboardOpened(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isAcceptingText();
    }

    /**
     * Height of the platform caption view, 0 when that view is absent or not yet laid out.
     */
    public static int getCaptionBarHeight(Activity activity) {
        int captionHeight = 0;
        View view = activity.findViewById(activity.getResources().getIdentifier("caption", "id", "android"));
        if (view != null) {
            captionHeight = view.getHeight();
        }
        return captionHeight;
    }

    /**
     * Reads EXIF dimensions and swaps them for 90 or 270 degree orientations so the result is the
     * displayed size. Missing tags give -1; an IOException leaves {0, 0}.
     */
    public static int[] getSizeOfImage(String filepath) {
        int[] size = new int[2];
        try {
            ExifInterface exifInfo = new ExifInterface(filepath);
            int width = exifInfo.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);
            int height = exifInfo.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);
            int originalRotate = exifInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (originalRotate == ExifInterface.ORIENTATION_ROTATE_90 || originalRotate == ExifInterface.ORIENTATION_ROTATE_270) {
                size[0] = height;
                size[1] = width;
            } else {
                size[0] = width;
                size[1] = height;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Returns a rectangle of the full real display size. In 270 rotation on devices other than
     * isWinnerDevice, the difference between real and app widths is treated as the navigation bar
     * and shifts the rectangle left by that amount.
     */
    public static Rect getRectGalleryDummyImage(Context mContext) {
        boolean handlePunchHoleWinner = Utils.isWinnerDevice();
        DisplayMetrics realMetrics = new DisplayMetrics();
        Display d = ((WindowManager) ((Activity) mContext).getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        d.getRealMetrics(realMetrics);

        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);

        Rect rect;

        int width = realMetrics.widthPixels;
        int height = realMetrics.heightPixels;

        int marginX = 0;
        int marginY = 0;
        int navigationBarHeight = 0;

        int statusBarHeight = 0;

        if (d.getRotation() == Surface.ROTATION_270) {
            if (handlePunchHoleWinner == false) {
                navigationBarHeight = width - statusBarHeight - metrics.widthPixels;
                marginX = marginX - navigationBarHeight;
            }
        } else if (d.getRotation() == Surface.ROTATION_90) {
            marginX = marginX - statusBarHeight;
        } else {
            marginY = marginY - statusBarHeight;
        }

        rect = new Rect(marginX, marginY, marginX + width, height);

        return rect;
    }

    /**
     * Returns 0 when the platform config says there is no navigation bar. In gesture mode only the
     * gesture-hint height counts, and only while the hint is enabled; otherwise the
     * orientation-specific bar height is returned. context must be an Activity.
     */
    public static int getNavigationBarHeightFromSetting(Context context) {
        int resultHeight = 0;

        Context app = context.getApplicationContext();

        Resources resources = app.getResources();

        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0 && resources.getBoolean(id)) {
            if (isNavigationBarGestureEnabled(context)) {
                boolean handleGestureHintEnabled = isNavigationBarGestureHintEnabled(context);
                if (handleGestureHintEnabled) {
                    id = resources.getIdentifier("navigation_bar_height_for_gesture_hint", "dimen", "android");
                    resultHeight = resources.getDimensionPixelSize(id);
                }

            } else {
                if (((Activity) context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    id = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
                } else {
                    id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                }

                resultHeight = resources.getDimensionPixelSize(id);
            }
        }

        return resultHeight;
    }

    /**
     * A missing setting defaults to 0, meaning not enabled.
     */
    public static boolean isNavigationBarGestureEnabled(Context context) {
        return (Settings.Global.getInt(((Activity) context).getContentResolver(), "navigation_bar_gesture_while_hidden", 0) != 0) ? true : false;
    }

    /**
     * A missing setting defaults to 1, so the hint counts as enabled.
     */
    public static boolean isNavigationBarGestureHintEnabled(Context context) {
        return (Settings.Global.getInt(((Activity) context).getContentResolver(), "navigation_bar_gesture_hint", 1) != 0) ? true : false;
    }

    /**
     * Case-insensitive prefix check on Build.PRODUCT; a null or empty product gives false.
     */
    public static boolean isWinnerDevice() {
        String deviceName = getDeviceName();

        return deviceName != null && deviceName.length() > 0 && deviceName.toLowerCase().startsWith("winner");
    }

    /**
     * Returns the same value as isDavinci().
     */
    public static boolean isImprovementTextEditorSupported() {

        StringBuilder enableSilentUpgrade = new StringBuilder();

        if (isDavinci()) {
            enableSilentUpgrade.append("true");
        }

        String improvementText = enableSilentUpgrade.toString();
        if (improvementText.equals("true")) {
            return true;
        }

        return false;
    }

    /**
     * Reads the application context's configuration rather than that of the given context.
     */
    public static boolean isPortraitDevice(Context context) {
        return context.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Dismisses any dialog passed in, then shows a full-screen, non-cancelable dialog only when
     * both window height and width are at most min_size_popup. Returns the new dialog or null;
     * callers keep it and pass it back on the next call so it can be dismissed.
     */
    public static Dialog checkMinSizePopup(Context mContext, Dialog mPopupSize) {

        int minSize = mContext.getResources().getDimensionPixelSize(R.dimen.min_size_popup);

        Dialog mPopup = null;

        if (mPopupSize != null && mPopupSize.isShowing()) {
            mPopupSize.dismiss();
        }

        if (!(Utils.getWindowHeight(mContext) > minSize) && !(Utils.getWindowWidth(mContext) > minSize)) {

            mPopup = new Dialog(mContext);

            mPopup.setCancelable(false);
            mPopup.setCanceledOnTouchOutside(false);
            mPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mPopup.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopup.setContentView(R.layout.popup_size_under_256_layout);

            mPopup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            mPopup.show();
        }

        return mPopup;
    }

    /**
     * A null context returns null without calling the private-mode manager.
     */
    public static String getPersonalPageRoot(Context context) {
        return (context == null) ? null : SemPrivateModeManager.getPrivateStoragePath(context);
    }

    /**
     * Returns the parent folder without a trailing slash: /a/b/c.jpg gives /a/b, a name with no
     * slash gives null, and /c.jpg gives an empty string.
     */
    public static String getFilePath(String path) {
        if (path == null || path.length() <= 0) {
            return null;
        }

        String ret = null;
        int endIndex = path.lastIndexOf('/');

        if (endIndex != -1) {
            ret = path.substring(0, endIndex);
        }

        return ret;
    }

    /**
     * yyyyMMdd_HHmmss in the default time zone: 15 characters with one-second resolution.
     */
    public static String getSimpleDate() {
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return sdfNow.format(new Date(System.currentTimeMillis())).trim();
    }

    /**
     * Recycles the bitmap behind a BitmapDrawable but leaves the drawable on the view, so the
     * caller must replace or clear it before the view draws again. Returns null after recycling; a
     * bitmap that was already recycled is returned as is.
     */
    public static Bitmap recycleBitmap(ImageView view) {
        Bitmap bitmap = null;

        if (view != null) {
            Drawable ld = view.getDrawable();

            if (ld instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) ld).getBitmap();

                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }

        return bitmap;
    }

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        SharedPreferences ret = null;
        if (context != null) {
            ret = context.getSharedPreferences(name, mode);
        }
        return ret;
    }

    /**
     * Removes every occurrence of the app package prefix, shortening names in log lines.
     */
    public static String removeAppName(String org) {
        return org.replace("com.sec.android.mimage.photoretouching.", "");
    }

    /**
     * elements[0] is the method that created t, so elements[1] is its caller; t must carry at
     * least two frames.
     */
    public static String findCaller(Throwable t) {
        StackTraceElement[] elements = t.getStackTrace();

        return Utils.removeAppName(elements[1].getMethodName()) + "() (" + elements[1].getFileName() + ":" + elements[1].getLineNumber() + ")";
    }

    public static int getOrientation(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.orientation;
    }

    /**
     * Same value as getWindowHeight.
     */
    public static int getWindowDefaultHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

}
