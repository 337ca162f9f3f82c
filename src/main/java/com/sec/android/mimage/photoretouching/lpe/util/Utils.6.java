package com.sec.android.mimage.photoretouching.lpe.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.icu.text.DecimalFormat;
import android.icu.text.NumberFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import com.sec.android.mimage.photoretouching.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /**
     * Base URI for the story table. "story" is appended for both the update and the change
     * notification.
     */
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.samsung.cmh");
    /**
     * Decode target in pixels: 1024 x 1024 = 1,048,576.
     */
    private static int MAX_TEST_IMAGE_SIZE = 1024 * 1024;

    /**
     * Fixed preview size. Nothing in this class changes it after start-up.
     */
    private static int mPreviewWidth = 1920;
    private static int mPreviewHeight = 1080;

    public static boolean isEnable1xMode() {
        String deviceName = getProductName();
        // Prefix matches: "c9" also covers every name that merely starts with "c9".
        return deviceName.startsWith("c9") || deviceName.startsWith("c5pro") || deviceName.startsWith("c7pro")
                || deviceName.startsWith("jadeltezc") || deviceName.startsWith("c10p") ||
                deviceName.startsWith("veneno") || deviceName.startsWith("j3y17q") ||
                deviceName.startsWith("dreamqltezc") || deviceName.startsWith("dream2qltezc") ||
                deviceName.startsWith("dreamqltelduzc") || deviceName.startsWith("dream2qltelduzc") ||
                deviceName.startsWith("dreamqltezm") || deviceName.startsWith("greatqltezc") ||
                deviceName.startsWith("greatqltezm") || deviceName.startsWith("greatqltelduzc") ||
                deviceName.startsWith("greatqltezh");
    }

    public static boolean isC9Device() {
        String deviceName = getProductName();
        return deviceName.startsWith("c9ltezc");
    }

    public static String readRawTextFile(Context ctx, int resId) {
        InputStream inputStream = ctx.getResources().openRawResource(resId);
        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuilder text = new StringBuilder();

        try {
            // readLine strips each terminator and a '\n' is appended to every line, including the
            // last. An empty resource yields "".
            while ((line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            // A read failure returns null instead of partial text. The finally block still closes
            // the reader and the streams under it.
            return null;
        } finally {
            try {
                buffreader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return text.toString();
    }

    public static void caculaterBottomButtonWidth(View view, Context mContext, int numberButtons, boolean isMainView) {
        int margin = 0;

        if (isTabS3Device()) {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                margin = mContext.getResources().getDimensionPixelSize(R.dimen.main_bottom_button_tab_s3_edge_margin);
            } else {
                int width = mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_icon_height);
                int actionBarPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.text_sub_actionbar_margin_right) + mContext.getResources().getDimensionPixelSize(R.dimen.text_sub_actionbar_margin_left);
                margin = width + actionBarPadding;
            }
        } else if (!isMainView && (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)) {
            margin = mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port) * 2 + mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
        } else {
            margin = mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_land);
        }
        int windowWidth = getWindowWidth(mContext);
        int calculatedButtonWidth = 0;
        int buttonWidth = getButtonWidth(mContext, numberButtons);
        int width = 0;

        // Only with seven or more buttons that overflow the window are the gaps between buttons
        // added: one gap fewer than there are buttons.
        if (numberButtons >= 7 && getWindowWidth(mContext) < buttonWidth * numberButtons) {
            calculatedButtonWidth = (buttonWidth * numberButtons) + ((numberButtons - 1) * mContext.getResources().getDimensionPixelSize(R.dimen.bottom_button_margin_left));
        } else
            calculatedButtonWidth = buttonWidth * numberButtons;

        // When both side margins plus the buttons do not fit, the width keeps the buttons' total.
        // Otherwise it fills the window minus a margin on each side.
        if ((margin * 2) + calculatedButtonWidth > windowWidth) {
            width = calculatedButtonWidth - (calculatedButtonWidth % numberButtons);
        } else {
            width = windowWidth - (margin * 2);
        }

        // Rounds down to a multiple of the button count so each button gets the same whole-pixel
        // share. For example, 1075 px with 7 buttons gives 1071. numberButtons must be positive.
        width = width - (width % numberButtons);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // Only landscape sets start and end margins here. In other orientations the view keeps its
        // current margins.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port));
            layoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port));
        }

        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    public static void calculateBottomButtonWidth(View view, Context mContext, int numberButtons, boolean isMainView, boolean isViewHaveMainButtons) {
        int calculatedButtonWidth = 0;
        int margin = 0;
        int width = 0;
        // Both methods below cast the context, so it must be an Activity.
        boolean isMultiWindow = ((Activity) mContext).isInMultiWindowMode();

        if (isTabletDevice()) {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                margin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0) * 2;
            } else {
                margin = mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_land) * 2;
                if (isViewHaveMainButtons)
                    margin += mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
            }
        } else if (isWinnerDevice()) {
            if (isMainView || (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && (isMultiWindow || getWindowWidth(mContext) < 1000))) {
                margin = mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port) * 2;
            } else {
                margin = mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_land) * 2;
                if (isViewHaveMainButtons && (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT || isMultiWindow || getWindowWidth(mContext) <= 1000))
                    margin += mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
            }
        } else if (isMainView || mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            margin = mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port) * 2;
        } else {
            margin = mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_land) * 2;
            if (isViewHaveMainButtons)
                margin += mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
        }


        int windowWidth = getWindowWidth(mContext);
        int buttonWidth = calculateSubButtonWidth(mContext, numberButtons, isViewHaveMainButtons);
        calculatedButtonWidth = buttonWidth * numberButtons;
        width = calculatedButtonWidth;


        // These conditions mirror the branch choice in calculateSubButtonWidth. Change them
        // together, or the row width and the button width will disagree. In all other cases the
        // row is exactly the buttons' total width.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ||
                (isWinnerDevice() && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !isMultiWindow && getWindowWidth(mContext) > 1000) ||
                (isTabletDevice() && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !isMultiWindow)) {
            width = windowWidth - margin;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                || (isWinnerDevice() && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !isMultiWindow && getWindowWidth(mContext) > 1000)) {
            layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_land));
            layoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_land));
        } else if (isTabletDevice() && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !isMultiWindow) {
            layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0));
            layoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0));
        } else {
            layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port));
            layoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port));
        }

        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    public static int calculateSubButtonWidth(Context context, int numButtons, boolean isViewHaveMainButtons) {
        boolean isMultiWindow = ((Activity) context).isInMultiWindowMode();
        double minButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.min_bottom_button_width);
        int buttonWidth = 0;

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            buttonWidth = getWindowWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_land) * 2;
            if (isViewHaveMainButtons)
                buttonWidth = buttonWidth - context.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
            // With fewer than five buttons the space is still split five ways. With 1800 px and 3
            // buttons, each gets 360 rather than 600.
            if (numButtons < 5) {
                buttonWidth = buttonWidth / 5;
            } else
                buttonWidth = buttonWidth / numButtons;
        } else if (isWinnerDevice() && !isMultiWindow && getWindowWidth(context) > 1000) {
            buttonWidth = getWindowWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_land) * 2;
            if (numButtons < 5) {
                buttonWidth = buttonWidth / 5;
            } else
                buttonWidth = buttonWidth / numButtons;
        } else if (isTabletDevice() && !isMultiWindow) {
            buttonWidth = getWindowWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.dimen_0) * 2;
            if (numButtons < 5) {
                buttonWidth = buttonWidth / 5;
            } else
                buttonWidth = buttonWidth / numButtons;
        } else {
            buttonWidth = getWindowWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port);
            if (numButtons >= 5) {
                // Five or more buttons are sized so about four and a half fit the width. For
                // example, 1040 px gives 231.
                buttonWidth = (int) ((double) buttonWidth / 4.5);
            } else {
                // With fewer than five buttons, the margin is taken off a second time before the
                // split.
                buttonWidth = (buttonWidth - context.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port)) / numButtons;
            }
        }
        // The minimum width wins over every branch, so the buttons together may exceed the window.
        if (buttonWidth < minButtonWidth) {
            buttonWidth = (int) minButtonWidth;
        }
        return buttonWidth;
    }

    public static int getButtonWidth(Context context, int numButtons) {
        double minButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.min_bottom_button_width);
        int buttonWidth = 0;

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            buttonWidth = getWindowWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.main_bottom_button_edge_margin) * 2; // side margin
            buttonWidth = buttonWidth - context.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height); // main button area
            // numButtons must be positive here. Landscape always divides by the actual count, with
            // no five-way floor.
            buttonWidth = buttonWidth / numButtons;
        } else {
            buttonWidth = getWindowWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port);

            // Same 4.5 split as the narrow branch of calculateSubButtonWidth.
            if (numButtons >= 5) {
                buttonWidth = (int) ((double) buttonWidth / 4.5);
            } else {
                buttonWidth = buttonWidth / numButtons;
            }
        }
        if (buttonWidth < minButtonWidth) {
            buttonWidth = (int) minButtonWidth;
        }
        return buttonWidth;
    }


    public static boolean isAdvancedModeSupported() {
        String productName = getProductName();

        // Also true for any model accepted by isDavinciModel, whatever its prefix.
        return productName.startsWith("gracer") ||
                productName.startsWith("dream") ||
                productName.startsWith("SC-02J") ||
                productName.startsWith("SC-03J") ||
                productName.startsWith("SCV36") ||
                productName.startsWith("SCV35") ||
                productName.startsWith("SCV37") ||
                productName.startsWith("SCV38") ||
                productName.startsWith("SCV39") ||
                productName.startsWith("SC-02K") ||
                productName.startsWith("SC-03K") ||
                productName.startsWith("SGH-N327") ||
                productName.startsWith("SGH-N943") ||
                productName.startsWith("PXZ") ||
                productName.startsWith("QYA") ||
                productName.startsWith("SGH-N206") ||
                productName.startsWith("SGH-N171") ||
                productName.startsWith("NVX") ||
                productName.startsWith("MUW") ||
                productName.startsWith("cruiser") ||
                productName.startsWith("c10") ||
                productName.startsWith("SC-01K") ||
                productName.startsWith("great") ||
                productName.startsWith("jade") ||
                productName.startsWith("star") ||
                productName.startsWith("hero") ||
                productName.startsWith("poseidon") ||
                productName.startsWith("noble") ||
                productName.startsWith("zen") ||
                productName.startsWith("SM-A460") ||
                productName.startsWith("SGH-N058") ||
                productName.startsWith("crown") ||
                productName.startsWith("beyond") ||
                productName.startsWith("SCV41") ||
                productName.startsWith("SCV42") ||
                productName.startsWith("SC-03L") ||
                productName.startsWith("SC-04L") ||
                productName.startsWith("SCV40") ||
                productName.startsWith("SC-01L") ||
                productName.startsWith("SCV44") ||
                productName.startsWith("SC-06L") ||
                productName.startsWith("winner") ||
                isDavinciModel();
    }

    public static boolean isCJK(String str) {
        // Returns true at the first character in any listed block. An empty string returns false.
        int len = str.length();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
            Log.d("PEDIT_Utils", ub.toString());

            if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(ub) ||
                    Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS.equals(ub) ||
                    Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A.equals(ub) ||
                    Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION.equals(ub) ||
                    Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS.equals(ub)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCJK(int codepoint) {
        // Only Hangul, Hiragana and Katakana count. Unlike the String overload, Han ideographs
        // return false.
        return Character.UnicodeScript.of(codepoint) == Character.UnicodeScript.HANGUL ||
                Character.UnicodeScript.of(codepoint) == Character.UnicodeScript.HIRAGANA ||
                Character.UnicodeScript.of(codepoint) == Character.UnicodeScript.KATAKANA;
    }

    public static void updateStory(Context mContext, String path) {
        int media_id = 0;
        int story_id = -1;
        // The context must be an Activity. A missing extra leaves story_id at -1, and nothing is
        // updated.
        if (((Activity) mContext).getIntent().getExtras() != null) {
            story_id = ((Activity) mContext).getIntent().getExtras().getInt("story_id", -1);
        }
        if (story_id != -1) {
            Cursor c = null;
            // Looks up the media row by its file path in the DATA column. media_id keeps 0 when no
            // row matches.
            c = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
            if (c != null && c.moveToFirst()) {
                media_id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            }
            if (c != null) {
                c.close();
            }
            ContentValues values = new ContentValues();
            // media_id is stored as a string, and the story is marked recommended and not new.
            values.put("media_id", String.valueOf(media_id));
            values.put("is_recommended", 1);
            values.put("new_content", 0);
            String WHERE = "story_id = ?";
            mContext.getContentResolver().update(Uri.withAppendedPath(AUTHORITY_URI, "story"), values, WHERE, new String[]{String.valueOf(story_id)});
            // Observers of the story URI are notified only after the update has been written.
            mContext.getContentResolver().notifyChange(Uri.withAppendedPath(AUTHORITY_URI, "story"), null);
        }
    }

    public static String formatCurrentStepText(Object stepNumber) {
        String str = "";
        Locale l = Locale.getDefault();
        NumberFormat nf = NumberFormat.getCurrencyInstance(l);

        DecimalFormat df = (DecimalFormat) nf;
        // This pattern replaces the currency pattern, so no symbol, decimals or grouping are
        // printed. 12.6 gives "13". stepNumber must be a Number.
        df.applyPattern("###");
        str = df.format(stepNumber);
        return str;
    }

    /*
     *  Decodes the image scaled down to about MAX_TEST_IMAGE_SIZE pixels
     */
    public static Bitmap decodeScaleBitmap(Context context, Uri uri) throws FileNotFoundException, IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bmp = null;
        Bitmap tmp = null;
        int width = 0;
        int height = 0;
        int tmpWidth, outHeight;
        float scale;

        InputStream input = null;
        input = context.getContentResolver().openInputStream(uri);
        // A null stream skips decoding and the method returns null.
        if (input != null) {
            // The first pass reads only the dimensions. It consumes the stream, so the image is
            // opened again before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, options);
            input.close();

            // Odd dimensions are rounded down to even, so 1001 x 751 is treated as 1000 x 750 in
            // every size calculation below.
            tmpWidth = (options.outWidth % 2 == 0) ? options.outWidth : (options.outWidth - 1);
            outHeight = (options.outHeight % 2 == 0) ? options.outHeight : (options.outHeight - 1);

            scale = getResizeRatio((float) (tmpWidth * outHeight), (float) MAX_TEST_IMAGE_SIZE);
            width = Math.round((float) tmpWidth / scale);
            height = Math.round((float) outHeight / scale);

            // decode with inSampleSize
            options.inJustDecodeBounds = false;
            // inSampleSize gives a cheaper, approximate decode. createScaledBitmap then brings it
            // to the exact width and height computed above.
            options.inSampleSize = getSampleSize(tmpWidth * outHeight, MAX_TEST_IMAGE_SIZE);
            input = context.getContentResolver().openInputStream(uri);
            tmp = BitmapFactory.decodeStream(input, null, options);
            input.close();
            // The bitmap stays null when the second decode fails or yields an empty image.
            if (tmp != null && tmp.getWidth() > 0 && tmp.getHeight() > 0) {
                bmp = Bitmap.createScaledBitmap(tmp, width, height, true);
                // createScaledBitmap can hand back the same instance when the size already
                // matches, so the source is recycled only when a new bitmap was made.
                if (tmp != null && bmp != tmp) {
                    tmp.recycle();
                }
            }
        }
        return bmp;
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A connection that is still being set up already counts as available.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public static boolean isNetworkRoaming(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isRoaming();
    }

    /**
     * Checks whether the state without its lowest four bits equals the sub mode.
     */
    public static boolean isSameSubMode(int state, int subMode) {
        // Clears only the low four bits of state, so 0x1235 and 0x123F both match sub mode 0x1230.
        // A sub mode with any of those bits set can never match.
        return (state & ~0xf) == subMode;
    }

    /**
     * Checks that both the sticker center and the app store are installed.
     */
    public static boolean isStickerCenter(Context context) {
        // Both packages must be installed. The first missing one returns false straight away, and
        // a null context also gives false.
        boolean ret = false;
        if (context != null) {
            try {
                context.getPackageManager().getPackageInfo("com.samsung.android.stickercenter", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Log.d("PEDIT_Utils", "com.samsung.android.stickercenter is not found");
                return ret;
            }

            try {
                context.getPackageManager().getPackageInfo("com.sec.android.app.samsungapps", PackageManager.GET_ACTIVITIES);
                ret = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Log.d("PEDIT_Utils", "com.sec.android.app.samsungapps is not found");
            }
        }
        return ret;
    }

    public static boolean isSupportContinuousShots() {
        // Unlike the other device checks, this one matches on getDeviceName rather than
        // getProductName.
        String mProductName = getDeviceName();

        return mProductName.startsWith("gta") || mProductName.startsWith("gte")
                || mProductName.startsWith("gt5") || mProductName.startsWith("gprime")
                || mProductName.startsWith("e5") || mProductName.startsWith("cprime")
                || mProductName.startsWith("s5neo") || mProductName.startsWith("j2") || mProductName.startsWith("j1")
                || mProductName.startsWith("gts3ll") || mProductName.startsWith("o5") || mProductName.startsWith("SC-01H")
                || mProductName.startsWith("o7") || mProductName.startsWith("a5x") || mProductName.startsWith("a7x") || mProductName.startsWith("SCV32")
                || mProductName.startsWith("LDT") || mProductName.startsWith("a3") || mProductName.startsWith("j3")
                || mProductName.startsWith("j7") || mProductName.startsWith("j5") || mProductName.startsWith("xcover3")
                || mProductName.startsWith("gts28ve") || mProductName.startsWith("gts210ve") || mProductName.startsWith("a9x")
                || mProductName.startsWith("degas2wifi") || mProductName.startsWith("on5") || mProductName.startsWith("on7") ||
                mProductName.startsWith("c5") || mProductName.startsWith("c7") || mProductName.startsWith("elite") ||
                mProductName.startsWith("j8");
    }

    public static void showToast(Context context, String string) {
        try {
            Toast toast = Toast.makeText(context, string, Toast.LENGTH_LONG);
            toast.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static int getPreviewWidth() {
        return mPreviewWidth;
    }

    public static int getPreviewHeight() {
        return mPreviewHeight;
    }

    public static String getSaveFileName(int type) {
        // Names have one-second resolution, so two saves in the same second get the same name.
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String strNow = sdfNow.format(new Date(System.currentTimeMillis()));
        String retString;
        switch (type) {
            // Type 1 gives png and type 2 gives gif. Any other value gives jpg.
            case 1:
                retString = strNow + ".png";
                break;
            case 2:
                retString = strNow + ".gif";
                break;
            default:
                retString = strNow + ".jpg";
                break;
        }
        return retString;
    }
}
