package com.sec.android.mimage.photoretouching.lpe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sec.android.mimage.photoretouching.Decoration.StickerConstants;
import com.sec.android.mimage.photoretouching.Decoration.StickerItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The editable text of stickers: the date of the preset (date) stickers, the time, the place and
 * the weather of the watermark stickers, and the drawing of that text onto a sticker bitmap.
 * Place and weather come from the services named by the java system properties
 * "lpe.location.url" and "lpe.weather.url" (each given "?lat=..&lon=.." and answering JSON with a
 * "name" field); without them nothing is requested and those texts stay empty.
 */
public class EditableStickerUtil {
    private static final String TAG = "PEDIT_EditableStickerUtil";

    /** Watermark sticker types whose text is the time, the place and the weather. */
    private static final int TYPE_TIME = 11;
    private static final int TYPE_TRAVEL = 12;
    private static final int TYPE_WEATHER = 13;

    private static String sPresetDay;
    private static String sPresetDayOfWeek;
    private static String sPresetMonth;
    private static int sPresetMonthByInt;
    private static String sPresetYear;
    private static String sTime = "";
    private static String sLocation = "";
    private static String sWeather = "";

    /** Sets the date and time texts to now. */
    public static void initTime() {
        Calendar c = Calendar.getInstance();
        sPresetDay = String.valueOf(c.get(Calendar.DATE));
        sPresetDayOfWeek = new SimpleDateFormat("EEE", Locale.getDefault()).format(c.getTime()).toUpperCase();
        sPresetMonthByInt = c.get(Calendar.MONTH);
        sPresetMonth = Utils.getMonthName(sPresetMonthByInt + 1);
        sPresetYear = String.valueOf(c.get(Calendar.YEAR));
        sTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(c.getTime());
    }

    public static String getPresetDay() {
        return sPresetDay;
    }

    public static void setPresetDay(String day) {
        sPresetDay = day;
    }

    public static void setPresetDayOfWeek(String dayOfWeek) {
        sPresetDayOfWeek = dayOfWeek;
    }

    public static void setPresetMonth(String month) {
        sPresetMonth = month;
    }

    public static int getPresetMonthByInt() {
        return sPresetMonthByInt;
    }

    public static void setPresetMonthByInt(int month) {
        sPresetMonthByInt = month;
    }

    public static String getPresetYear() {
        return sPresetYear;
    }

    public static void setPresetYear(String year) {
        sPresetYear = year;
    }

    public static boolean doubleEquals(double a, double b) {
        return Math.abs(a - b) < 1e-9;
    }

    public static boolean isNetworkAvailable(Context context) {
        return context != null && Utils.isNetworkAvailable(context);
    }

    /** Position of itemRes among the names, or -1. */
    public static int getEditableStickerIndex(String itemRes, String[] names) {
        if (itemRes != null && names != null) {
            for (int i = 0; i < names.length; i++) {
                if (itemRes.equals(names[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static void initLocation(Location location, RequestQueue queue, String tag) {
        request(location, queue, tag, "lpe.location.url", true);
    }

    public static void initWeather(Location location, RequestQueue queue, String tag) {
        request(location, queue, tag, "lpe.weather.url", false);
    }

    /** Without a location the weather is not known. */
    public static void initWeather(Context context) {
        sWeather = "";
    }

    private static void request(Location location, RequestQueue queue, String tag, String setting,
            final boolean isLocation) {
        String url = System.getProperty(setting);
        if (location == null || queue == null || url == null) {
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url + "?lat=" + location.getLatitude() + "&lon=" + location.getLongitude(), null,
                response -> {
                    String name = response.optString("name", "");
                    if (isLocation) {
                        sLocation = name;
                    } else {
                        sWeather = name;
                    }
                },
                error -> Log.e(TAG, "request failed: " + error));
        request.setTag(tag);
        queue.add(request);
    }

    /** The text fields of a sticker of the label menus: the time, place or weather watermarks have one. */
    public static ArrayList<EditTextInfo> getStickerEditTextInfo(Context context, int type, int id) {
        switch (type) {
            case TYPE_TIME:
                return oneLine(sTime, false);
            case TYPE_TRAVEL:
                return oneLine(sLocation, false);
            case TYPE_WEATHER:
                return oneLine(sWeather, false);
            default:
                return null;
        }
    }

    /** The text fields of a sticker of a category: the date of the preset stickers (category 0, past the add-image item). */
    public static ArrayList<EditTextInfo> getStickerEditTextInfoForChinaMR(Context context, int categoryId, int index) {
        if (categoryId == 0 && index > 0) {
            return presetDate();
        }
        return null;
    }

    /** The text fields of a recent sticker (a StickerItem row, or its resource name). */
    public static ArrayList<EditTextInfo> getRecentStickerEditTextInfoForChinaMR(Context context, Object item) {
        String resName = item instanceof StickerItem ? ((StickerItem) item).getItemRes() : String.valueOf(item);
        int index = getEditableStickerIndex(resName, StickerConstants.mPresetThumbResNames);
        return getStickerEditTextInfoForChinaMR(context, 0, index);
    }

    private static ArrayList<EditTextInfo> presetDate() {
        if (sPresetDay == null) {
            initTime();
        }
        return oneLine(sPresetDayOfWeek + " " + sPresetMonth + " " + sPresetDay + " " + sPresetYear, true);
    }

    /** One centred line across the lower part of the sticker (in the sticker's reference units). */
    private static ArrayList<EditTextInfo> oneLine(String text, boolean preset) {
        float ref = preset ? 180 : 64;
        ArrayList<EditTextInfo> list = new ArrayList<>();
        list.add(new EditTextInfo(ref * 0.05f, ref * 0.7f, ref * 0.9f, ref * 0.25f, true, false,
                text, 0xFFFFFFFF, ref * 0.12f, ref * 0.1f, Typeface.DEFAULT_BOLD, 1, preset));
        return list;
    }

    /** Draws the text of the field into its box on the bitmap, shrunk to fit the box's width. */
    public static void updateStickerWithText(Context context, EditTextInfo info, Bitmap bitmap) {
        String text = info.getCurrentString();
        if (text == null || text.isEmpty() || bitmap == null || !bitmap.isMutable()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(info.getFontColor());
        paint.setTypeface(info.getTypeFace());
        paint.setTextSize(info.getfontSizeSingleLine());
        float width = paint.measureText(text);
        if (width > info.getWidth() && width > 0) {
            paint.setTextSize(info.getfontSizeSingleLine() * info.getWidth() / width);
            width = paint.measureText(text);
        }
        float x;
        switch (info.getTextAlignment()) {
            case EditTextInfo.LEFT:
                x = info.getLeft();
                break;
            case EditTextInfo.RIGHT:
                x = info.getLeft() + info.getWidth() - width;
                break;
            default:
                x = info.getLeft() + (info.getWidth() - width) / 2;
                break;
        }
        float y = info.getTop() + (info.getHeight() - paint.ascent() - paint.descent()) / 2;
        Canvas canvas = new Canvas(bitmap);
        if (info.isVertical()) {
            canvas.rotate(-90, info.getLeft() + info.getWidth() / 2, info.getTop() + info.getHeight() / 2);
        }
        canvas.drawText(text, x, y, paint);
    }
}
