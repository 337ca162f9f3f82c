package com.sec.android.mimage.photoretouching.lpe.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.samsung.android.graphics.spr.SemPathRenderingDrawable;
import com.samsung.android.media.SemExtendedFormat;
import com.sec.android.mimage.photoretouching.R;
import java.io.File;
import java.io.IOException;

public class Utils {

    /**
     * Path-rendered drawables are turned into a bitmap first. Any other drawable, or one that
     * yields no bitmap, falls back to decoding the resource. That decode returns null when the
     * resource is not an image it can read.
     */
    public static Bitmap decodeResource(Context mContext, int drawableId) {
        Bitmap mBitmapLeft = null;
        Drawable drawable = mContext.getResources().getDrawable(drawableId);
        if (drawable instanceof SemPathRenderingDrawable) {
            mBitmapLeft = ((SemPathRenderingDrawable) drawable).getBitmap();
        }
        if (mBitmapLeft == null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            mBitmapLeft = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
        }
        return mBitmapLeft;
    }

    /**
     * True when the two share at least one set bit: mask 0b0110 with value 0b0100 is true. A value
     * of 0 is always false.
     */
    public static boolean isBitMaskEnabled(int mask, int value) {
        return (mask & value) != 0;
    }

    /**
     * context must be an Activity, and the button with id must be a LinearLayout inside a
     * LinearLayout, or a cast throws. Five or more buttons in multi-window or landscape make the
     * button fill its parent; every other case takes the computed width.
     */
    public static void updateSubButtonLayout(Context context, View view, int id, int idBackground, int numberButton, boolean isViewHaveMainButtons) {
        LinearLayout button = (LinearLayout) view.findViewById(id);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        if (numberButton >= 5) {
            if (((Activity) context).isInMultiWindowMode() || context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.width = calculateSubButtonWidth(context, numberButton, isViewHaveMainButtons);
            }
        } else {
            params.width = calculateSubButtonWidth(context, numberButton, isViewHaveMainButtons);
        }
        button.setLayoutParams(params);

        // resize background
        LinearLayout background = button.findViewById(idBackground);

        // Only direct children of the background and one nested level are resized. Deeper views
        // keep their sizes.
        for (int i = 0; i < background.getChildCount(); i++) {

            View child = background.getChildAt(i);
            if (child instanceof ImageView) {
                params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.width = context.getResources().getDimensionPixelSize(R.dimen.bottom_button_icon_width);
                params.height = context.getResources().getDimensionPixelSize(R.dimen.bottom_button_icon_width);
                child.setLayoutParams(params);
            } else if (child instanceof TextView) {
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) child.getLayoutParams();
                params1.height = context.getResources().getDimensionPixelSize(R.dimen.main_text_height);
                params1.topMargin = context.getResources().getDimensionPixelSize(R.dimen.button_text_margin_top);

                ((TextView) child).setFadingEdgeLength(context.getResources().getDimensionPixelSize(R.dimen.sub_btn_text_fading_edge_length));
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(
                                R.dimen.main_text_size));
                child.setLayoutParams(params1);
            } else if (child instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
                    View child1 = ((ViewGroup) child).getChildAt(j);
                    if (child1 instanceof ImageView) {
                        ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) child1.getLayoutParams();
                        params1.width = context.getResources().getDimensionPixelSize(R.dimen.bottom_button_icon_width);
                        params1.height = context.getResources().getDimensionPixelSize(R.dimen.bottom_button_icon_width);

                        // findViewById also searches child itself and its descendants. The red dot
                        // is resized once for every ImageView in the group, always to the same
                        // value, so the repeats change nothing.
                        View redDot = child.findViewById(R.id.red_dot);
                        if (redDot != null) {
                            ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) redDot.getLayoutParams();
                            params2.width = context.getResources().getDimensionPixelSize(R.dimen.red_dot_width_height);
                            params2.height = context.getResources().getDimensionPixelSize(R.dimen.red_dot_width_height);
                            redDot.setLayoutParams(params2);
                        }
                        child1.setLayoutParams(params1);
                    }
                }
            }
        }
    }

    /**
     * Each int is a dimension resource id, resolved to pixels. A value of 0 or less leaves that
     * field as it was. No view for id means nothing happens. context must be an Activity, and the
     * view's layout params must be LinearLayout ones or the cast throws.
     */
    public static void updateLinearLayoutParams (Context mContext, int id, int width, int height, int marginStart, int marginEnd, int marginBot, int marginTop) {
        View layout = ((Activity) mContext).findViewById(id);
        if (layout != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
            if (width > 0) {
                lp.width = mContext.getResources().getDimensionPixelSize(width);
            }

            if (height > 0) {
                lp.height = mContext.getResources().getDimensionPixelSize(height);
            }

            if (marginStart > 0) {
                lp.setMarginStart(mContext.getResources().getDimensionPixelSize(marginStart));
            }

            if (marginEnd > 0) {
                lp.setMarginEnd(mContext.getResources().getDimensionPixelSize(marginEnd));
            }

            if (marginTop > 0) {
                lp.topMargin = mContext.getResources().getDimensionPixelSize(marginTop);
            }

            if (marginBot > 0) {
                lp.bottomMargin = mContext.getResources().getDimensionPixelSize(marginBot);
            }
            layout.setLayoutParams(lp);
        }
    }

    /**
     * Same rules as updateLinearLayoutParams, applied to a given view; null does nothing.
     */
    public static void updateLinearLayoutParamsForView (Context mContext, View view, int width, int height, int marginStart, int marginEnd, int marginBot, int marginTop) {
        if (view != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (width > 0) {
                lp.width = mContext.getResources().getDimensionPixelSize(width);
            }

            if (height > 0) {
                lp.height = mContext.getResources().getDimensionPixelSize(height);
            }

            if (marginStart > 0) {
                lp.setMarginStart(mContext.getResources().getDimensionPixelSize(marginStart));
            }

            if (marginEnd > 0) {
                lp.setMarginEnd(mContext.getResources().getDimensionPixelSize(marginEnd));
            }

            if (marginTop > 0) {
                lp.topMargin = mContext.getResources().getDimensionPixelSize(marginTop);
            }

            if (marginBot > 0) {
                lp.bottomMargin = mContext.getResources().getDimensionPixelSize(marginBot);
            }
            view.setLayoutParams(lp);
        }
    }

    /**
     * Same resource-id rules, for a view whose layout params are FrameLayout ones.
     */
    public static void updateFrameLayoutParams (Context mContext, int id, int width, int height, int marginStart, int marginEnd, int marginBot, int marginTop) {
        View layout = ((Activity) mContext).findViewById(id);
        if (layout != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
            if (width > 0) {
                lp.width = mContext.getResources().getDimensionPixelSize(width);
            }

            if (height > 0) {
                lp.height = mContext.getResources().getDimensionPixelSize(height);
            }

            if (marginStart > 0) {
                lp.setMarginStart(mContext.getResources().getDimensionPixelSize(marginStart));
            }

            if (marginEnd >0) {
                lp.setMarginEnd(mContext.getResources().getDimensionPixelSize(marginEnd));
            }

            if (marginTop > 0) {
                lp.topMargin = mContext.getResources().getDimensionPixelSize(marginTop);
            }

            if (marginBot > 0) {
                lp.bottomMargin = mContext.getResources().getDimensionPixelSize(marginBot);
            }
            layout.setLayoutParams(lp);
        }
    }

    /**
     * Unlike the eight-argument overload, these values are raw pixels, not resource ids. Width and
     * height are set only when positive, so MATCH_PARENT and WRAP_CONTENT cannot be passed. The
     * three margins are always written, so 0 clears them.
     */
    public static void updateRelativeLayoutParams (Context mContext, int id, int width, int height, int marginStart, int marginTop, int marginBottom) {
        View layout = ((Activity) mContext).findViewById(id);
        if (layout != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            if (width > 0) {
                lp.width = width;
            }

            if (height > 0) {
                lp.height = height;
            }

            lp.setMarginStart(marginStart);
            lp.topMargin = marginTop;
            lp.bottomMargin = marginBottom;

            layout.setLayoutParams(lp);
        }
    }

    /**
     * Resource-id version: a value of 0 or less keeps the current field.
     */
    public static void updateRelativeLayoutParams (Context mContext, int id, int width, int height, int marginStart, int marginEnd, int marginBot, int marginTop) {
        View layout = ((Activity) mContext).findViewById(id);
        if (layout != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            if (width > 0) {
                lp.width = mContext.getResources().getDimensionPixelSize(width);
            }

            if (height > 0) {
                lp.height = mContext.getResources().getDimensionPixelSize(height);
            }

            if (marginStart > 0) {
                lp.setMarginStart(mContext.getResources().getDimensionPixelSize(marginStart));
            }

            if (marginEnd > 0) {
                lp.setMarginEnd(mContext.getResources().getDimensionPixelSize(marginEnd));
            }

            if (marginTop > 0) {
                lp.topMargin = mContext.getResources().getDimensionPixelSize(marginTop);
            }

            if (marginBot > 0) {
                lp.bottomMargin = mContext.getResources().getDimensionPixelSize(marginBot);
            }
            layout.setLayoutParams(lp);
        }
    }

    /**
     * Width and height only, as resource ids; works with any layout params type.
     */
    public static void updateViewGroupParams (Context mContext, int id, int width, int height) {
        View layout = ((Activity) mContext).findViewById(id);
        if (layout != null) {
            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            if (width > 0) {
                lp.width = mContext.getResources().getDimensionPixelSize(width);
            }

            if (height > 0) {
                lp.height = mContext.getResources().getDimensionPixelSize(height);
            }
            layout.setLayoutParams(lp);
        }
    }

    public static void updateViewGroupParamsForView (Context mContext, View view, int width, int height) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (width > 0) {
                lp.width = mContext.getResources().getDimensionPixelSize(width);
            }

            if (height > 0) {
                lp.height = mContext.getResources().getDimensionPixelSize(height);
            }
            view.setLayoutParams(lp);
        }
    }

    /**
     * Reads R.dimen.test_dimen in dp and logs a label for it; the caller gets only the number. The
     * tens pick the label and the last digit picks the orientation: 361 gives "360 land", 362 "360
     * port". An unmatched tens value logs the bare number, and a last digit other than 1 or 2 adds
     * no orientation.
     */
    public static float checkValueDimeninMultiwindows(Activity activity) {
        final float density = activity.getResources().getDisplayMetrics().density;
        String value = "";
        // Pixels over density, truncated: 1083 px at density 3.0 gives 361.
        int dimen = (int) (activity.getResources().getDimension(R.dimen.test_dimen) / density);
        int fd = dimen / 10;
        int db = dimen % 10;
        if (fd == 22) {
            value += "220 ";
        } else if (fd == 23) {
            value += "220 x ";
        } else if (fd == 24) {
            value += "220 xx ";
        } else if (fd == 32) {
            value += "320 ";
        } else if (fd == 36) {
            value += "360 ";
        } else if (fd == 46) {
            value += "360 x ";
        } else if (fd == 56) {
            value += "360 xx ";
        } else if (fd == 66) {
            value += "360 xxx ";
        } else if (fd == 56) {
            value += "360 ";
        } else if (fd == 31) {
            value += "316 x ";
        } else if (fd == 37) {
            value += "360 h ";
        } else if (fd == 384) {
            value += "384 ";
        } else if (fd == 41) {
            value += "411 ";
        } else if (fd == 43) {
            value += "411 xxx ";
        } else if (fd == 42) {
            value += "411 xx ";
        } else if (fd == 38) {
            value += "380 ";
        } else if (fd == 39) {
            value += "384 ";
        } else if (fd == 80) {
            value += "800 ";
        } else if (fd == 81) {
            value += "800 mdpi ";
        } else if (fd == 82) {
            value += "800 hdpi ";
        } else if (fd == 61) {
            value += "600 tvpi ";
        } else if (fd == 61) {
            value += "600 tvpi ";
        } else if (fd == 76) {
            value += "768 mdpi ";
        } else if (fd == 77) {
            value += "768 xhdpi ";
        } else {
            value = dimen + " ";
        }
        if (db == 1) {
            value += "land";
        } else if (db == 2) {
            value += "port";
        }

        Log.i("currentdimen", "current folder dimen " + value + " density:" + density);
        return dimen;
    }


    /**
     * True if the file carries any of these five extended-format tags. An IOException counts as
     * false. A null filepath throws from the File constructor, which this catch does not cover.
     */
    public static boolean is360Image(Context context, String filepath) {
        File inputFile1;
        try {
            inputFile1 = new File(filepath);
            return SemExtendedFormat.hasData(inputFile1, "Easy_360_Info")
                    || SemExtendedFormat.hasData(inputFile1, "Jpeg360_2D_Info")
                    || SemExtendedFormat.hasData(inputFile1, "Jpeg360_2D_NotStitched")
                    || SemExtendedFormat.hasData(inputFile1, "Jpeg360_HDR_Stitched")
                    || SemExtendedFormat.hasData(inputFile1, "Jpeg360_HDR_NotStitched");
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a totalWidth x totalHeight bitmap showing the part of original under a width x height
     * rectangle, rotated by angle (radians) and centred in the result. The float sizes are cut to
     * int, so 100.9 gives 100 px, and a size under 1 makes createBitmap throw. original stays
     * owned by the caller; only the temporary mask is recycled here.
     */
    public static Bitmap getSquareMaskedBitmap(Bitmap original, float left, float top, float totalWidth, float totalHeight, float angle, float width, float height) {

        Paint paint = new Paint();
        Bitmap mask;

        Bitmap result = Bitmap.createBitmap((int) totalWidth, (int) totalHeight, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(result);
        mask = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.WHITE);
        float cX = totalWidth / 2;
        float cY = totalHeight / 2;
        paint.setAntiAlias(true);
        Matrix mat = new Matrix();
        mat.reset();
        // The order matters: move the mask centre to the origin, rotate, then move it to the
        // canvas centre, so the rectangle turns about its own middle. The int halves truncate, so
        // a 101 px wide mask shifts by 50.
        mat.postTranslate(-mask.getWidth() / 2, -mask.getHeight() / 2);
        // Matrix rotation takes degrees, so the radian angle is converted: PI/2 becomes 90.
        mat.postRotate((float) (180 * angle / Math.PI));
        mat.postTranslate(cX, cY);
        resultCanvas.drawBitmap(mask, mat, paint);
        // The transfer mode is set only after the mask is drawn so the mask lands as plain white.
        // SRC_IN then keeps original's pixels only where the mask left alpha, and drops everything
        // else to transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Drawing at -left, -top puts original's point (left, top) at the result's top-left
        // corner.
        resultCanvas.drawBitmap(original, -left, -top, paint);
        mask.recycle();

        return result;
    }

    /**
     * Cuts a size x size circle out of original, with (left, top) at the corner of its bounding
     * square. Centre and radius use int division, so size 101 gives centre 50 and radius 50. The
     * last row and column then stay transparent.
     */
    public static Bitmap getCircleMaskedBitmap(Bitmap original, int left, int top, int size) {

        Paint paint = new Paint();
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(result);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // The white circle supplies only the alpha shape. Anti-aliasing gives its rim partial
        // alpha, and SRC_IN carries that over as a soft edge.
        resultCanvas.drawCircle(size / 2, size / 2, size / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        resultCanvas.drawBitmap(original, -left, -top, paint);
        return result;
    }

    /**
     * The result takes the mask's size, and only the mask's alpha counts. Its colours are replaced
     * by original's wherever SRC_IN keeps a pixel, and (left, top) of original maps to the result
     * origin.
     */
    public static Bitmap applyBitmapMask(Bitmap original, Bitmap mask, int left, int top) {

        Paint paint = new Paint();
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(result);
        // The mask is drawn with no paint, so it goes down as-is before the transfer mode is
        // applied to original.
        resultCanvas.drawBitmap(mask, 0, 0, null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        resultCanvas.drawBitmap(original, -left, -top, paint);
        return result;
    }

    /**
     * Build.PRODUCT, logged on every call, so each device check below writes a log line.
     */
    public static String getProductName() {
        Log.d("PEDIT_Utils","getProductName : " + Build.PRODUCT);

        return Build.PRODUCT;
    }

    /**
     * Prefix match, so any product name that begins with a listed string counts. The match is
     * case-sensitive.
     */
    public static boolean isGreatChina() {
        String product_name = getProductName();
        return product_name.startsWith("greatqltezc") || product_name.startsWith("greatqltezm") || product_name.startsWith("greatqltelduzc")
                || product_name.startsWith("c9ltezc") || product_name.startsWith("jackpotqltezc")
                || product_name.startsWith("jackpot2qltezc") || product_name.startsWith("jackpotqltechn")
                || product_name.startsWith("jackpot2qltechn") || product_name.startsWith("kellyltezc")
                || product_name.startsWith("dreamqltezm") || product_name.startsWith("starqltezc")
                || product_name.startsWith("star2qltezc") || product_name.startsWith("dreamqltezc")
                || product_name.startsWith("dream2qltezc") || product_name.startsWith("dreamqltelduzc")
                || product_name.startsWith("dream2qltelduzc") || product_name.startsWith("dreamliteqltezc")
                || product_name.startsWith("astarqltezc") || product_name.startsWith("a6pltezc")
                || product_name.startsWith("a6pltezm") || product_name.startsWith("a6pltelduzc")
                || product_name.startsWith("astarqltezm") || product_name.startsWith("j8pltezc")
                || product_name.startsWith("crownqltezc") || product_name.startsWith("crownqltezm")
                || product_name.startsWith("crownqltelduzc") || product_name.startsWith("gts4lltezc")
                || product_name.startsWith("beyond0qltezc") || product_name.startsWith("beyond0qltezm")
                || product_name.startsWith("beyond1qltezc") || product_name.startsWith("beyond2qltezc")
                || product_name.startsWith("beyond0qltelduzc") || product_name.startsWith("beyond1qltelduzc")
                || product_name.startsWith("beyond2qltelduzc") || product_name.startsWith("a30zc")
                || product_name.startsWith("a30c") || product_name.startsWith("a30zm")
                || product_name.startsWith("a60qzc") || product_name.startsWith("a70qzc")
                || product_name.startsWith("a90qzc")
                || product_name.startsWith("wisdomwifizc")
                || product_name.startsWith("gts4lvwifizc") || product_name.startsWith("gts4lvwifildu")
                || product_name.startsWith("gts4lvzc")
                || product_name.startsWith("beyond1qltezm") || product_name.startsWith("beyond2qltezm")
                || product_name.startsWith("a9y18qltezc")
                || product_name.startsWith("r1qzc")
                || product_name.startsWith("winnerltezc");
    }

    /**
     * Also true for every device isJadeChina accepts.
     */
    public static boolean is3DStickerLabSupported(){
        String product_name = getProductName();
        return (product_name.startsWith("greatqltezc")||product_name.startsWith("greatqltezm")
                ||product_name.startsWith("greatqltelduzc")||product_name.startsWith("star2qltezc")
                ||product_name.startsWith("astarqltezc")||product_name.startsWith("j8pltezc")
                ||product_name.startsWith("a6pltezc")||product_name.startsWith("a6pltezm")
                ||product_name.startsWith("astarqltezm")||product_name.startsWith("a6pltelduzc")
                ||product_name.startsWith("a8sqltezc")
                ||product_name.startsWith("crownqltezc")||product_name.startsWith("crownqltezm")
                ||product_name.startsWith("crownqltelduzc")
                ||product_name.startsWith("lykanltezc")
                ||product_name.startsWith("lykanltelduzc")
                ||product_name.startsWith("beyond0qltezc")||product_name.startsWith("beyond0qltezm")
                ||product_name.startsWith("beyond1qltezc")||product_name.startsWith("beyond2qltezc")
                ||product_name.startsWith("beyond0qltelduzc")||product_name.startsWith("beyond1qltelduzc")
                ||product_name.startsWith("beyond2qltelduzc")||product_name.startsWith("a30zc")
                ||product_name.startsWith("a30c")||product_name.startsWith("a30zm")||product_name.startsWith("a30zh")
                ||product_name.startsWith("a60qzc")||product_name.startsWith("a60qzh")
                ||product_name.startsWith("a70qzc")||product_name.startsWith("a70qzh")
                ||product_name.startsWith("a90qzc")||product_name.startsWith("a90qzh")
                ||product_name.startsWith("winnerltezc")||product_name.startsWith("winnerltezh")
                ||product_name.startsWith("beyond1qltezm")||product_name.startsWith("beyond2qltezm")
                ||product_name.startsWith("a9y18qltezc")||product_name.startsWith("a9y18qltezh")
                ||product_name.startsWith("r1qzc")||product_name.startsWith("r1qzh")
                ||product_name.startsWith("gts4lvzc")||product_name.startsWith("gts4lvzh")
                ||product_name.startsWith("gts4lvwifizc")||product_name.startsWith("gts4lvwifildu")
                ||Utils.isJadeChina());
    }

    /**
     * The broad prefixes match whole name families, such as everything starting with "dream". The
     * isC9Device exclusion removes only the isGreatChina term, so a name that matches a later
     * prefix still returns true.
     */
    public static boolean isSupport360PEDownloadApk(){
        String product_name = getProductName();
        return (Utils.isJadeChina()||(Utils.isGreatChina()&&!isC9Device())
                ||product_name.startsWith("hero")
                ||product_name.startsWith("noble")
                ||product_name.startsWith("zen")
                ||product_name.startsWith("poseidon")
                ||product_name.startsWith("gracer")
                ||product_name.startsWith("dream")
                ||product_name.startsWith("cruiser")
                ||product_name.startsWith("great")
                ||product_name.startsWith("star")
                ||product_name.startsWith("crown")
                ||product_name.startsWith("beyond")
                ||product_name.startsWith("winner")
                ||product_name.startsWith("gts3l")
                ||product_name.startsWith("gts4l")
                ||product_name.startsWith("SC-02J")
                ||product_name.startsWith("SC-03J")
                ||product_name.startsWith("SC-01K")
                ||product_name.startsWith("SC-02K")
                ||product_name.startsWith("SC-03K")
                ||product_name.startsWith("SC-01L")
                ||product_name.startsWith("SC-03L")
                ||product_name.startsWith("SC-04L")
                ||product_name.startsWith("SC-06L")
                ||product_name.startsWith("SCV35")
                ||product_name.startsWith("SCV36")
                ||product_name.startsWith("SCV37")
                ||product_name.startsWith("SCV38")
                ||product_name.startsWith("SCV39")
                ||product_name.startsWith("SCV40")
                ||product_name.startsWith("SCV41")
                ||product_name.startsWith("SCV44"));
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which leaves the
     * result false.
     */
    public static boolean isGear360Installed(Context context){
        boolean isInstalled = false;

        try {
            context.getPackageManager().getPackageInfo("com.sec.android.mimage.gear360editor", 0);
            isInstalled = true ;
        } catch (PackageManager.NameNotFoundException e) { }

        return isInstalled ;
    }

    public static boolean isJadeChina() {
        String product_name = getProductName();
        return product_name.startsWith("jadeltezc")
                || product_name.startsWith("jadeltezm")
                || product_name.startsWith("jadeltelduzc");
    }
}
