/*
 * Renders date, location and camera-info stamps as Android view trees and bakes them into bitmaps
 * or pixel buffers for the image held by ImageData. A caller stores the stamp id and the date,
 * location and camera strings. setStampLayer then builds a RelativeLayout parent holding one to
 * three square FrameLayout layers sized from the image. makeStamp runs a fixed sequence of
 * setStampStyle calls for the chosen design, and the last call in that sequence passes isFinish so
 * the tree is drawn. Each call formats one line, or a no-location image, and scales its size and
 * margins by mResizeRatio, so a design keeps its proportions at preview and at full resolution.
 * Preview output ends up in mTempBitmap, original output is drawn over the source pixels and
 * handed back to ImageData, and the thumbnail path through setStampResizedStyle returns a pixel
 * array.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import com.sec.android.mimage.photoretouching.exif.GalleryExifInterface;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import android.text.format.DateFormat;
import java.util.Locale;
import android.view.ViewGroup;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore.Images;
import java.io.File;

/**
 * Holds one stamp pass at a time: the view containers, the stamp size derived from the image and
 * the formatted strings are all fields, so a pass must finish before the next one starts.
 * setStampStyle and applyPreview are synchronized on the instance, so two of those calls cannot
 * interleave; the other methods take no lock. Every view tree here is measured, laid out and drawn
 * by explicit calls.
 */
public class StampEffect {

    int i = 0;

    /**
     * Values for the type argument of setStampStyle and setStampLayer. setStampStyle has cases
     * only for PREVIEW and ORIGINAL, so a THUMBNAIL call there adds no views and renders nothing;
     * thumbnails go through setStampResizedStyle and the resized layers instead.
     */
    public static final int THUMBNAIL = 0;
    public static final int PREVIEW = 1;

    /**
     * setStampLayer treats every type other than 0 and 1 as ORIGINAL, while setStampStyle matches
     * ORIGINAL exactly.
     */
    public static final int ORIGINAL = 2;
    /**
     * Layer indices for stampLayerIndex. Only the first three have containers: setStampStyle sends
     * every index other than 1 and 2 to the third layer, and setStampResizedStyle drops views for
     * indices outside 1 to 3.
     */
    public static final int FIRST_STAMP = 1;
    public static final int SECOND_STAMP = 2;
    public static final int THIRD_STAMP = 3;
    public static final int FOURTH_STAMP = 4;
    public static final int FIFTH_STAMP = 5;
    /**
     * As a resId, NON_BACKGROUND positions the layer and adds an image view with no drawable. A
     * resId of 0, the value of DUPLICATED_BACKGROUND, skips the positioning and background block
     * entirely. In makeStamp's sequences the first call for a layer passes a non-zero resId.
     */
    public static final int NON_BACKGROUND = 1;
    public static final int DUPLICATED_BACKGROUND = 0;
    /**
     * Same value as ViewGroup.LayoutParams.MATCH_PARENT. As textWidth it means the line spans its
     * layer, and such a width is neither scaled nor used by the second width-fitting loop.
     */
    public static final int MATCH_PARENT = -1;
    public static final String EXIF_LOC_FEATURE_PREFIX = "feature:";
    public static final String EXIF_LOC_LOCALITY_PREFIX = "locality:";
    public static final String EXIF_LOC_SUBLOCALITY_PREFIX = "sublocality:";
    public static final String EXIF_LOC_THOROUGHFARE_PREFIX = "thoroughfare:";

    /**
     * Key prefixes that getCameraInfoByParsing looks for in the comma-separated camera string,
     * where they appear as the same literals. EXIF_CAMERA_ISO, _EXPOSURE_TIME and _FNUMBER (1 to
     * 3) match its stampType cases.
     */
    public static final String EXIF_CAMERA_ISO_PREFIX = "iso:";
    public static final String EXIF_CAMERA_EXPOSURE_PREFIX = "exposure:";
    public static final String EXIF_CAMERA_FNUMBER_PREFIX = "fnumber:";
    public static final int EXIF_CAMERA_ISO = 1;
    public static final int EXIF_CAMERA_EXPOSURE_TIME = 2;
    public static final int EXIF_CAMERA_FNUMBER = 3;

    /**
     * Needed for every view, resource dimension and the 24-hour setting. Only the two-argument
     * constructor and copy() set it.
     */
    private Context mContext = null;
    /**
     * Source of sizes, paddings, the path or uri, the preview bitmap and the original pixels. When
     * it is null, setStampLayer skips its sizing steps, so mBaseW, mBaseH and mResizeRatio keep
     * their previous values.
     */
    private ImageData mImageData = null;
    /**
     * Stamp id set by setResId and copied by copy(). applyOriginal uses it directly as the stamp
     * id. changeId and makeStamp test which id range it falls in to decide how to turn a page
     * position into an id.
     */
    private int mId = 0;
    public interface OnMyStampCallback {
        void reset();
    }

    /**
     * Root of the current stamp tree. setStampLayer replaces it and adds the layer containers.
     * setStampStyle sets its vertical margins and, on the finishing call, lays it out and draws
     * it, then empties it and sets it to null.
     */
    private RelativeLayout mStampParentLayer = null;
    /**
     * mOriginalStampLayer, mStampLayer and mResizedStampLayer are the first-layer containers of
     * the ORIGINAL, PREVIEW and THUMBNAIL passes. The fields ending in 2 and 3 are second and
     * third layers that setStampLayer creates only for the ids that use them.
     */
    private FrameLayout mOriginalStampLayer = null;
    private FrameLayout mStampLayer = null;
    private FrameLayout mResizedStampLayer = null;

    /**
     * For ids that use only one layer, setStampLayer neither recreates these second layers nor
     * adds them to the parent, so any view placed in a leftover container is not drawn.
     */
    private FrameLayout mOriginalStampLayer2 = null;
    private FrameLayout mStampLayer2 = null;
    private FrameLayout mResizedStampLayer2 = null;

    /**
     * Third layers, created only for the single id per pass that uses three layers.
     */
    private FrameLayout mOriginalStampLayer3 = null;
    private FrameLayout mStampLayer3 = null;
    private FrameLayout mResizedStampLayer3 = null;

    /**
     * Full-size LinearLayout that the ORIGINAL finishing pass draws before the stamp tree.
     * setStampLayer gives it a translucent black fill for ORIGINAL; the preview path creates it
     * without a fill and never draws it.
     */
    private LinearLayout mMiddleLayer = null;
    /**
     * Side of the square stamp area, in pixels of the current pass. setStampLayer always makes
     * mBaseH equal to mBaseW. Layers get this size, and the first text-fitting loop keeps lines
     * within this width.
     */
    private int mBaseW = 0;
    private int mBaseH = 0;
    /**
     * mBaseW divided by the stamp_background_default_size dimension. Every designed size, margin,
     * width and text size is multiplied by it. It stays 1.0 until setStampLayer runs with image
     * data.
     */
    private float mResizeRatio = 1.0f;

    /**
     * Set by applyPreview before makeStamp. On the finishing call, PREVIEW uses it to leave the
     * preview with the stamp drawn on it in mTempBitmap, instead of the stamp overlay alone. The
     * finishing call resets it to false.
     */
    public boolean mDone = false;
    private OnMyStampCallback myCallback = null;

    /**
     * Anti-aliased, filtering and dithering paint used to draw the rendered stamp overlay onto its
     * base bitmap.
     */
    private Paint mPaint = null;

    /**
     * Result of the last PREVIEW pass, returned by applyPreview and getCurBitmap. copy() shares
     * this reference with another instance, and releaseViewPager recycles it.
     */
    private Bitmap mTempBitmap = null;

    /**
     * Pager state. getCurPos and getFlipperLayout read it, and releaseViewPager empties the views
     * and drops the references.
     */
    private FrameLayout mViewPagerParent = null;
    private FrameLayout mFlipperLayout = null;
    private ViewPager mViewPager = null;
    private ViewPagerAdapter mPagerAdapter = null;
    private LinearLayout mCurrentLinearLayout = null;
    private int mInitialPos = 0;
    private boolean mStart = false;
    /**
     * City and thoroughfare text for location lines. The value "None" makes setStampStyle show
     * that part's no-location image, and null adds nothing for that part.
     */
    private String mExifLocationCityInfo = null;
    private String mExifLocationThroughfareInfo = null;
    /**
     * Date string in the colon form "yyyy:mm:dd hh:mm..." or the slash form "dd/mm/yyyy hh:mm",
     * set by setExifInfo. Every date part and the weekday are parsed from it while the stamp is
     * built.
     */
    private String mExifInfo = null;

    /**
     * Comma-separated "key:value" list that getCameraInfoByParsing reads for ISO, exposure and
     * f-number.
     */
    private String mExifCameraInfo = null;
    /**
     * When true, a master line is moved by its own scaled height instead of half the paired line's
     * height. makeStamp sets it before the two location lines of some designs and clears it before
     * their date lines.
     */
    private boolean mBottomAlign = false;
    /**
     * The location line whose master flag is set gets an extra offset in setStampStyle. Setting
     * one location string to null marks the other as master, and changeLocationInfo marks the
     * city. Only copy() can set these flags back to false, by taking the source's values.
     */
    private boolean mThroughfareIsMaster = false;
    private boolean mCityIsMaster = false;
    /**
     * Minimum text size in pixels, from stamp_minimum_text_size. Before comparing, the fitting
     * loops convert it to dp and scale it by mResizeRatio. Below it they ellipsize the line
     * instead of shrinking it further.
     */
    private float mMimimunTextSize = 0;

    /**
     * Builds the paint for drawing the overlay and reads the minimum text size once. The context
     * must be non-null, because its resources are used at once.
     */
    public StampEffect (Context c, ImageData imageData) {
        mImageData = imageData;
        mContext = c;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        mMimimunTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_minimum_text_size);

    }

    /**
     * Leaves the context and image data null. Most methods read resources from mContext, which
     * stays null until copy() sets it.
     */
    public StampEffect () {
    }

    /**
     * Original image width, or 0 when no image data is attached; getHeight below works the same
     * way.
     */
    public int getWidth() {
        return (mImageData != null) ? mImageData.getOriginalWidth() : 0;
    }

    public int getHeight() {
        return (mImageData != null) ? mImageData.getOriginalHeight() : 0;
    }

    /**
     * Shares, rather than duplicates, the source's image data, context, date, location and camera
     * strings, master flags, parent layout and preview bitmap. This object keeps its own layer
     * containers, sizes, ratio, mDone and mBottomAlign. A null source changes nothing.
     */
    public void copy(StampEffect copy) {
        if (copy != null) {
            mImageData = copy.mImageData;
            mId = copy.mId;
            mContext = copy.mContext;
            mExifInfo = copy.mExifInfo;
            mExifLocationCityInfo = copy.mExifLocationCityInfo;
            mExifLocationThroughfareInfo = copy.mExifLocationThroughfareInfo;
            mExifCameraInfo = copy.mExifCameraInfo;
            mCityIsMaster = copy.mCityIsMaster;
            mThroughfareIsMaster = copy.mThroughfareIsMaster;
            mStampParentLayer = copy.mStampParentLayer;
            mTempBitmap = copy.mTempBitmap;
            mCityIsMaster = copy.mCityIsMaster;
            mThroughfareIsMaster = copy.mThroughfareIsMaster;
        }
    }

    public void setOnCallback(OnMyStampCallback callback) {
        this.myCallback = callback;
    }

    public void onDestroy() {
    }


    /**
     * Adds one line of a stamp design to the current tree and, when isFinish is set, renders the
     * whole tree. A non-zero resId first repositions the target layer with parent rules and adds a
     * background image. The text is then sized from the designed values times mResizeRatio, shrunk
     * until it fits, and wrapped in a LinearLayout placed in the layer by
     * textGravityX|textGravityY. A null exifInfo adds no line, and "None" adds the noInfoRrc image
     * instead. setStampLayer must have run for the same type beforehand, because the finishing
     * call tears the tree down.
     */
    public synchronized void setStampStyle(
            int type, int resId, int stampLayerIndex, int textGravityX, int textGravityY, float textSize, int textWidth, int textHeight, int textHeight2,
            int textAlign, float textDegree, int stampGravityY, int stampGravityX, int marginX, int marginY, int noInfoMarginX, int noInfoMarginY,
            int noInfoRrc, int noInfoGravity, int textColor, Typeface typeFace, String exifInfo, boolean isMaster, boolean isFinish) {

        // A resId of 0 means an earlier call in the sequence already positioned this layer and
        // gave it its background.
        if (resId != 0) {
            FrameLayout.LayoutParams param = null;
            if (mStampParentLayer != null) {
                param = (FrameLayout.LayoutParams) mStampParentLayer.getLayoutParams();
            }
            // Vertical padding of the image inside its view for this pass; THUMBNAIL keeps 0.
            // Equal top and bottom margins offset the whole tree from both edges by that padding.
            int previewPadding = 0;
            if (mImageData != null) {
                switch (type) {
                case PREVIEW:
                    previewPadding = mImageData.getPreviewPaddingY();
                    break;
                case ORIGINAL:
                    previewPadding = (int)mImageData.getOriginalPaddingY();
                    break;
                }
                param.topMargin = previewPadding;
                param.bottomMargin = param.topMargin;
                if (mStampParentLayer != null) {
                    mStampParentLayer.setLayoutParams(param);
                }
            }

            // Each repositioning gives the layer new params of the square stamp size and two
            // parent rules, vertical then horizontal, for example ALIGN_PARENT_TOP (10) with
            // CENTER_HORIZONTAL (14).
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBaseW, mBaseH);
            // For right alignment, the parent is measured with unspecified specs and the layer's
            // start margin is set to the measured parent width minus mBaseW.
            if (stampGravityX == RelativeLayout.ALIGN_PARENT_RIGHT) {
            	mStampParentLayer.measure(0, 0);
            	params.setMarginStart(mStampParentLayer.getMeasuredWidth() - mBaseW);
            }
            params.addRule(stampGravityY);
            params.addRule(stampGravityX);
            params.alignWithParent = true;

            // The params go to the layer picked by index and type. Indices other than 1 and 2 pick
            // the third layer, and a null container is skipped.
            if (stampLayerIndex == FIRST_STAMP) {
                switch (type) {
                case PREVIEW:
                    if (mStampLayer != null) {
                        mStampLayer.setLayoutParams(params);
                    }
                    break;
                case ORIGINAL:
                    if (mOriginalStampLayer != null) {
                        mOriginalStampLayer.setLayoutParams(params);
                    }
                    break;
                }
            } else if (stampLayerIndex == SECOND_STAMP) {
                switch (type) {
                case PREVIEW:
                    if (mStampLayer2 != null) {
                        mStampLayer2.setLayoutParams(params);
                    }
                    break;
                case ORIGINAL:
                    if (mOriginalStampLayer2 != null) {
                        mOriginalStampLayer2.setLayoutParams(params);
                    }
                    break;
                }
            } else {
                switch (type) {
                case PREVIEW:
                    if (mStampLayer3 != null) {
                        mStampLayer3.setLayoutParams(params);
                    }
                    break;
                case ORIGINAL:
                    if (mOriginalStampLayer3 != null) {
                        mOriginalStampLayer3.setLayoutParams(params);
                    }
                    break;
                }
            }
            // Background view of the full stamp size, centered in the layer, with its drawable
            // cropped to fill the square.
            ImageView background = new ImageView(mContext);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(mBaseW, mBaseH, Gravity.CENTER);
            background.setLayoutParams(params2);
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A resId of 1 leaves the view without a drawable, so the layer is placed but nothing
            // is drawn behind the text.
            if (resId != NON_BACKGROUND) {
                background.setBackgroundResource(resId);
            }
            switch (type) {
            case PREVIEW:
                if (mStampLayer != null) {
                    mStampLayer.addView(background);
                }
                break;
            case ORIGINAL:
                if (mOriginalStampLayer != null) {
                    mOriginalStampLayer.addView(background);
                }
                break;
            }
        }
        QuramUtil.LogD("JW mResizeRatio="+mResizeRatio);
        // Designed pixel widths are scaled, for example 300 at a ratio of 0.5 gives 150.
        // MATCH_PARENT is left alone: scaling -1 by a ratio below 1 and casting back to int would
        // give 0.
        if (textWidth != MATCH_PARENT) {
            textWidth *= mResizeRatio;
        }
        // Designed line height scaled to this pass. The rotated branch below replaces it with the
        // measured text width.
        int scaledTextHeight = (int)(textHeight * mResizeRatio);
        TextView tv = new TextView(mContext);
        View stampTextView = null;
        // null means this part has nothing to show, so no view is added. "None" marks a missing
        // value and switches to the no-info image in the else branch.
        if (exifInfo != null) {
            if ((!exifInfo.equals("None"))) {
                tv.setGravity(textAlign);
                tv.setText(exifInfo);
                tv.setTypeface(typeFace);
                tv.setTextColor(textColor);
                // textSize is a pixel dimension. Dividing by density gives dp, and the ratio
                // scales it to this pass: 48 px at density 3.0 is 16 dp, and at a ratio of 0.5 the
                // line is set at 8 dp.
                float gap1 = textSize / tv.getResources().getDisplayMetrics().density;
                gap1 *= mResizeRatio;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gap1);
                tv.setShadowLayer(0.0f, 0.0f, 0.0f, mContext.getResources().getColor(R.color.stamp_shadow_color));
                LinearLayout.LayoutParams params = null;
                if (textDegree != 0.0f) {
                    // Rotated text: the measured width becomes the layout height
                    textWidth = MATCH_PARENT;
                    if (exifInfo == "None") {
                        gap1 *= 0.8;
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gap1);
                    }
                    // Measuring with 0 specs, which are unspecified, gives the natural unwrapped
                    // width. That width becomes the layout height, so a line turned by -90 degrees
                    // has room along its length. Because textWidth is now MATCH_PARENT, the second
                    // fitting loop below is skipped.
                    tv.measure(0, 0);
                    scaledTextHeight = tv.getMeasuredWidth();
                    params = new LinearLayout.LayoutParams(textWidth, scaledTextHeight);
                } else {
                    params = new LinearLayout.LayoutParams(textWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                tv.setLayoutParams(params);
                // The rotation is applied at draw time, after layout. Font padding is dropped and
                // the line count is fixed at one, so long text cannot wrap and the measured height
                // excludes the extra font padding.
                tv.setRotation(textDegree);
                tv.setIncludeFontPadding(false);
                tv.setLines(1);

                // Designed margins scaled to this pass: gap3 is the vertical margin and gap4 the
                // horizontal one.
                int gap3 = (int) (marginY * mResizeRatio);
                int gap4 = (int) (marginX * mResizeRatio);

                // Shrink the text until it fits the stamp width, ellipsizing below the minimum size
                tv.measure(0, 0);
                // Each pass scales the size by the overflow ratio and remeasures, repeating while
                // the width still exceeds mBaseW. For example, mBaseW 300 with a measured width of
                // 400 gives a ratio of 0.75, so 16 dp becomes 12 dp.
                while (tv.getMeasuredWidth() > mBaseW) {
                    float percent = ((float) mBaseW / (float) tv.getMeasuredWidth());
                    gap1 *= percent;
                    QuramUtil.LogD("JW textSize="+gap1);
                    // The minimum is put into the same scaled dp unit as gap1: 24 px at density
                    // 3.0 is 8 dp, and at a ratio of 0.5 the threshold is 4 dp. Below it the size
                    // stays at its last applied value and the end is ellipsized.
                    if (gap1 < mMimimunTextSize / tv.getResources().getDisplayMetrics().density * mResizeRatio) {
                        tv.setEllipsize(TextUtils.TruncateAt.END);
                        QuramUtil.LogD("JW setEllipsize");
                        break;
                    } else {
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gap1);
                    }
                    tv.measure(0, 0);
                }
                // A fixed designed width gets a second round of the same shrinking, measured
                // against the scaled textWidth instead of the stamp width.
                if (textWidth != MATCH_PARENT) {
                    tv.measure(0, 0);
                    while (tv.getMeasuredWidth() > textWidth) {
                        float percent = ((float) textWidth / tv.getMeasuredWidth());
                        gap1 *= percent;
                        if (gap1 < mMimimunTextSize / tv.getResources().getDisplayMetrics().density * mResizeRatio) {
                            tv.setEllipsize(TextUtils.TruncateAt.END);
                            QuramUtil.LogD("JW setEllipsize");
                            break;
                        } else {
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gap1);
                        }
                        tv.measure(0, 0);
                    }
                }
                // gap5 is half the difference between the measured and designed line heights,
                // positive when the text is taller. Subtracting it from the margin centers the
                // measured line on the designed line box. The test is a plain inequality, and
                // integer division drops halves, so a difference of 7 gives 3.
                int gap5 = 0;
                if (tv.getMeasuredHeight() > scaledTextHeight || tv.getMeasuredHeight() < scaledTextHeight) {
                    gap5 = (tv.getMeasuredHeight() - scaledTextHeight) / 2;
                }

                // Only a master line gets gap6: its own scaled height when mBottomAlign is set,
                // otherwise half the scaled textHeight2. makeStamp fills textHeight2 with the
                // height of the paired location line.
                int gap6 = 0;
                if (isMaster) {
                    if (mBottomAlign) {
                        gap6 = scaledTextHeight;
                    } else {
                        gap6 = (int)(textHeight2 * mResizeRatio) / 2;
                    }
                }
                FrameLayout.LayoutParams dateLayoutParams = new FrameLayout.LayoutParams(textWidth, FrameLayout.LayoutParams.WRAP_CONTENT, textGravityX | textGravityY);
                // The margin goes on the edge named by the vertical gravity. For example, marginY
                // 60 at a ratio of 0.5 gives gap3 30; a measured height 6 above the designed 20
                // gives gap5 3; a master gap6 of 12 then makes the top margin 30 - 3 + 12 = 39.
                // Other vertical gravities get no margin.
                if (textGravityY == Gravity.TOP) {
                    dateLayoutParams.topMargin = gap3 - gap5 + gap6;
                } else if (textGravityY == Gravity.BOTTOM) {
                    dateLayoutParams.bottomMargin = gap3 - gap5 + gap6;
                }
                // The horizontal margin applies only for START or END gravity. CENTER_HORIZONTAL,
                // value 1 and used by many designs, ignores marginX.
                if (textGravityX == Gravity.START) {
                    dateLayoutParams.leftMargin = gap4;
                } else if (textGravityX == Gravity.END) {
                    dateLayoutParams.rightMargin = gap4;
                }
                // The wrapper LinearLayout carries the position inside the frame layer, while the
                // TextView inside keeps the LinearLayout params set above.
                LinearLayout textLayout = new LinearLayout(mContext);
                textLayout.setLayoutParams(dateLayoutParams);
                textLayout.addView(tv);
                stampTextView = textLayout;

            } else {
                // No-info branch for "None": an image placed inside a RelativeLayout by the
                // noInfoGravity rule. A noInfoRrc of 0, which date and weekday lines pass, clears
                // the background, so the image shows nothing.
                ImageView backgroundRed = new ImageView(mContext);
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                backgroundRed.setLayoutParams(imageParams);
                backgroundRed.setScaleType(ImageView.ScaleType.CENTER_CROP);
                backgroundRed.setBackgroundResource(noInfoRrc);
                RelativeLayout.LayoutParams params2s = (RelativeLayout.LayoutParams) backgroundRed.getLayoutParams();
                // Measuring with unspecified specs gives the background's own size, which is then
                // scaled; an 80x40 image at a ratio of 0.5 becomes 40x20.
                backgroundRed.measure(0, 0);
                params2s.width = (int) (backgroundRed.getMeasuredWidth() * mResizeRatio);
                params2s.height = (int) (backgroundRed.getMeasuredHeight() * mResizeRatio);
                params2s.addRule(noInfoGravity);
                backgroundRed.setLayoutParams(params2s);

                // The wrapper uses the same width and gravity a text line would. Margins apply
                // only when the design gives a non-zero no-info margin, so other no-info parts sit
                // flush at their gravity.
                FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(textWidth, FrameLayout.LayoutParams.WRAP_CONTENT, textGravityX | textGravityY);
                if (noInfoMarginY != 0) {
                    if (textGravityY == Gravity.TOP) {
                        backgroundParams.topMargin = (int) (noInfoMarginY * mResizeRatio);
                    } else if (textGravityY == Gravity.BOTTOM) {
                        backgroundParams.bottomMargin = (int) (noInfoMarginY * mResizeRatio);
                    }
                }
                if (noInfoMarginX != 0) {
                    if (textGravityX == Gravity.START) {
                        backgroundParams.leftMargin = (int) (noInfoMarginX * mResizeRatio);
                    } else if (textGravityX == Gravity.END) {
                        backgroundParams.rightMargin = (int) (noInfoMarginX * mResizeRatio);
                    }
                }
                RelativeLayout layout = new RelativeLayout(mContext);
                layout.setLayoutParams(backgroundParams);
                layout.addView(backgroundRed);
                stampTextView = layout;
                QuramUtil.LogD("JW setStampStyle: noExif");
            }
            // Attaches the finished line or no-info view to the chosen layer. For a THUMBNAIL type
            // no case matches and the view is dropped.
            if (stampLayerIndex == FIRST_STAMP) {
                switch (type) {
                case PREVIEW:
                    if (mStampLayer != null) {
                        mStampLayer.addView(stampTextView);
                    }
                    break;
                case ORIGINAL:
                    if (mOriginalStampLayer != null) {
                        mOriginalStampLayer.addView(stampTextView);
                    }
                    break;
                }
            } else if (stampLayerIndex == SECOND_STAMP) {
                switch (type) {
                case PREVIEW:
                    if (mStampLayer2 != null) {
                        mStampLayer2.addView(stampTextView);
                    }
                    break;
                case ORIGINAL:
                    if (mOriginalStampLayer2 != null) {
                        mOriginalStampLayer2.addView(stampTextView);
                    }
                    break;
                }
            } else {
                switch (type) {
                case PREVIEW:
                    if (mStampLayer3 != null) {
                        mStampLayer3.addView(stampTextView);
                    }
                    break;
                case ORIGINAL:
                    if (mOriginalStampLayer3 != null) {
                        mOriginalStampLayer3.addView(stampTextView);
                    }
                    break;
                }
            }
        }

        // Finishing call: renders the whole tree into a bitmap of the pass size, combines it with
        // a base according to the type and mDone, then tears the tree down.
        if (isFinish == true) {
            Bitmap toBeDrawn = null;
            Bitmap resultStamp = null;
            if (mImageData != null) {
                switch (type) {
                case PREVIEW:
                    // The tree is measured, laid out to the preview size by hand and drawn
                    // straight onto the canvas. Those layout bounds are what the parent rules
                    // align the layers against.
                    toBeDrawn = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
                    Canvas stampCanvas = new Canvas(toBeDrawn);
                    if (mStampParentLayer != null) {
                        mStampParentLayer.measure(0, 0);
                        mStampParentLayer.layout(0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
                        mStampParentLayer.draw(stampCanvas);
                    }
                    break;
                case ORIGINAL:
                    // ORIGINAL draws the middle layer first, so its translucent fill lies under
                    // the stamp tree in the same overlay bitmap.
                    toBeDrawn = Bitmap.createBitmap(mImageData.getOriginalWidth(), mImageData.getOriginalHeight(), Bitmap.Config.ARGB_8888);
                    Canvas stampCanvas1 = new Canvas(toBeDrawn);
                    if (mMiddleLayer != null) {
                        mMiddleLayer.measure(0, 0);
                        mMiddleLayer.layout(0, 0, mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
                        mMiddleLayer.draw(stampCanvas1);
                    }
                    if (mStampParentLayer != null) {
                        mStampParentLayer.measure(0, 0);
                        mStampParentLayer.layout(0, 0, mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
                        mStampParentLayer.draw(stampCanvas1);
                    }
                    break;
                }
                // Base for the combine step. For PREVIEW it is a mutable copy of the preview
                // bitmap, made only when mDone is set. For ORIGINAL it is a new bitmap filled from
                // the original pixel buffer, with a row stride equal to the width.
                switch (type) {
                case PREVIEW:
                    if (mDone) {
                        resultStamp = mImageData.getPreviewBitmap().copy(Bitmap.Config.ARGB_8888, true);
                    }
                    break;
                case ORIGINAL:
                    resultStamp = Bitmap.createBitmap(mImageData.getOriginalWidth(), mImageData.getOriginalHeight(), Bitmap.Config.ARGB_8888);
                    resultStamp.setPixels(mImageData.getOriginalInputData(), 0, mImageData.getOriginalWidth(), 0, 0, mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
                    break;
                }
                switch (type) {
                case PREVIEW:
                    // For PREVIEW, mTempBitmap holds the overlay alone unless the mDone step below
                    // replaces it.
                    mTempBitmap = toBeDrawn.copy(Bitmap.Config.ARGB_8888, true);
                    break;
                case ORIGINAL:
                    // ORIGINAL draws the overlay over the original pixels with mPaint and hands
                    // the result to mImageData.updateOriginalBuffer.
                    Canvas sc = new Canvas(resultStamp);
                    sc.drawBitmap(toBeDrawn, 0, 0, mPaint);
                    mImageData.updateOriginalBuffer(resultStamp);
                    break;
                }
            }
            // With mDone, the overlay-only copy is recycled and replaced by a copy of the base
            // with the overlay drawn on it. The flag is then cleared, so the next pass starts
            // without it.
            if (mDone) {
                mTempBitmap.recycle();
                mTempBitmap = null;
                mDone = false;
                Canvas sc2 = new Canvas(resultStamp);
                sc2.drawBitmap(toBeDrawn, 0, 0, mPaint);
                mTempBitmap = resultStamp.copy(Bitmap.Config.ARGB_8888, true);
            }
            // Teardown: the parent and every container are emptied and set to null, and the
            // working bitmaps are recycled. A new setStampLayer call therefore has to come before
            // the next setStampStyle sequence.
            mStampParentLayer.removeAllViews();
            mStampParentLayer = null;
            resultStamp = QuramUtil.recycleBitmap(resultStamp);
            toBeDrawn = QuramUtil.recycleBitmap(toBeDrawn);
            resultStamp = QuramUtil.recycleBitmap(resultStamp);
            if (mStampLayer != null) {
                mStampLayer.removeAllViews();
                mStampLayer = null;
            }
            if (mStampLayer2 != null) {
                mStampLayer2.removeAllViews();
                mStampLayer2 = null;
            }
            if (mStampLayer3 != null) {
                mStampLayer3.removeAllViews();
                mStampLayer3 = null;
            }
            if (mOriginalStampLayer != null) {
                mOriginalStampLayer.removeAllViews();
                mOriginalStampLayer = null;
            }
            if (mOriginalStampLayer2 != null) {
                mOriginalStampLayer2.removeAllViews();
                mOriginalStampLayer2 = null;
            }
            if (mOriginalStampLayer3 != null) {
                mOriginalStampLayer3.removeAllViews();
                mOriginalStampLayer3 = null;
            }
        }
        QuramUtil.LogD("JW setstampStyle end");
    }

    /**
     * Thumbnail counterpart of setStampStyle, working on the three resized layers with the same
     * sizing, fitting and margin rules. It writes the library constants as plain numbers: 17
     * Gravity.CENTER, 48 TOP, 80 BOTTOM, 8388611 START, 8388613 END, and -1 and -2 MATCH_PARENT
     * and WRAP_CONTENT. When saveStamp is set it returns the rendered tree as ARGB pixels;
     * otherwise it returns null.
     */
    public int[] setStampResizedStyle(int stampType, int stampViewResId, int stampLayerIndex, int textGravityH, int textGravityV, float textSize, int textWidth, int textHeight, int textHeight2, int gravity, float rotationDegree, int rulePrimary, int ruleSecond, int xOffset, int yOffset, int noInfoXOffset, int noInfoYOffset, int noInfoResId, int noInfoRule, int color, Typeface typeFace, String text, boolean isMaster, boolean saveStamp) {
        if (stampViewResId != 0) {
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(this.mBaseW, this.mBaseH);
            // 11 is RelativeLayout.ALIGN_PARENT_RIGHT. As in setStampStyle, it becomes a start
            // margin of the measured parent width minus mBaseW.
            if (ruleSecond == 11) {
                this.mStampParentLayer.measure(0, 0);
                layoutParam.setMarginStart(this.mStampParentLayer.getMeasuredWidth() - this.mBaseW);
            }
            layoutParam.addRule(rulePrimary);
            layoutParam.addRule(ruleSecond);
            layoutParam.alignWithParent = true;
            switch (stampLayerIndex) {
                case 1:
                    if (this.mResizedStampLayer != null) {
                        this.mResizedStampLayer.setLayoutParams(layoutParam);
                    }
                    break;
                case 2:
                    if (this.mResizedStampLayer2 != null) {
                        this.mResizedStampLayer2.setLayoutParams(layoutParam);
                    }
                    break;
                case 3:
                    if (this.mResizedStampLayer3 != null) {
                        this.mResizedStampLayer3.setLayoutParams(layoutParam);
                    }
                    break;
                default:
                    break;
            }
            // The background view goes into mResizedStampLayer. A stampViewResId of 1 leaves it
            // without a drawable.
            ImageView imageView = new ImageView(this.mContext);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(this.mBaseW, this.mBaseH, 17);
            imageView.setLayoutParams(imageParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (stampViewResId != 1) {
                imageView.setBackgroundResource(stampViewResId);
            }
            if (this.mResizedStampLayer != null) {
                this.mResizedStampLayer.addView(imageView);
            }
        }
        // -1 (MATCH_PARENT) stays unscaled; other widths are scaled, for example 200 at a ratio of
        // 0.4 gives 80.
        if (textWidth != -1) {
            textWidth = (int) (((float) textWidth) * this.mResizeRatio);
        }
        int scaledTextHeight = (int) (((float) textHeight) * this.mResizeRatio);
        TextView textView = new TextView(this.mContext);
        if (text != null) {
            View view;
            if (!text.equals("None")) {
                textView.setGravity(gravity);
                textView.setText(text);
                textView.setTypeface(typeFace);
                textView.setTextColor(color);
                // Same px-to-dp conversion as setStampStyle, done in one expression: 36 px at
                // density 3.0 with a ratio of 0.5 gives 6 dp.
                float actualTextSize = textSize / textView.getResources().getDisplayMetrics().density * this.mResizeRatio;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, actualTextSize);
                textView.setShadowLayer(0.0f, 0.0f, 0.0f, this.mContext.getResources().getColor(R.color.stamp_shadow_color));
                // A rotated line takes MATCH_PARENT width and a height equal to its measured
                // width, so only the first fitting loop applies to it.
                if (rotationDegree != 0.0f) {
                    textWidth = -1;
                    if (text == "None") {
                        actualTextSize = (float) (((double) actualTextSize) * 0.8d);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, actualTextSize);
                    }
                    textView.measure(0, 0);
                    // A rotated line takes its measured width as its height
                    scaledTextHeight = textView.getMeasuredWidth();
                    textView.setLayoutParams(new LinearLayout.LayoutParams(textWidth, scaledTextHeight));
                } else {
                    textView.setLayoutParams(new LinearLayout.LayoutParams(textWidth, -2));
                }
                textView.setRotation(rotationDegree);
                textView.setIncludeFontPadding(false);
                textView.setLines(1);
                // Scaled offsets: xOffset2 is used for START or END gravity, and yOffset2 for TOP
                // or BOTTOM.
                int xOffset2 = (int) (((float) xOffset) * this.mResizeRatio);
                int yOffset2 = (int) (((float) yOffset) * this.mResizeRatio);
                // Shrink the text until it fits the stamp width, ellipsizing below the minimum size
                textView.measure(0, 0);
                while (textView.getMeasuredWidth() > this.mBaseW) {
                    float textScale = ((float) this.mBaseW) / ((float) textView.getMeasuredWidth());
                    actualTextSize *= textScale;
                    // The threshold is in scaled dp, for example 30 px at density 2.0 and a ratio
                    // of 0.5 is 7.5 dp. Below it the line is ellipsized and the last size that was
                    // set is kept.
                    if (actualTextSize < this.mMimimunTextSize / textView.getResources().getDisplayMetrics().density * this.mResizeRatio) {
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        QuramUtil.LogD("JW setEllipsize");
                        break;
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, actualTextSize);
                    textView.measure(0, 0);
                }
                if (textWidth != -1) {
                    textView.measure(0, 0);
                    while (textView.getMeasuredWidth() > textWidth) {
                        float textScale = ((float) textWidth) / ((float) textView.getMeasuredWidth());
                        actualTextSize *= textScale;
                        if (actualTextSize < this.mMimimunTextSize / textView.getResources().getDisplayMetrics().density * this.mResizeRatio) {
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            QuramUtil.LogD("JW setEllipsize");
                            break;
                        }
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, actualTextSize);
                        textView.measure(0, 0);
                    }
                }
                // extra centers the measured line on the designed height; a measured 18 against a
                // designed 14 gives 2.
                int extra = 0;
                if (textView.getMeasuredHeight() > scaledTextHeight || textView.getMeasuredHeight() < scaledTextHeight) {
                    extra = (textView.getMeasuredHeight() - scaledTextHeight) / 2;
                }
                // Master offset as in setStampStyle: the line's own scaled height with
                // mBottomAlign, otherwise half of the scaled textHeight2.
                int margin = 0;
                if (isMaster) {
                    if (this.mBottomAlign) {
                        margin = scaledTextHeight;
                    } else {
                        margin = ((int) (((float) textHeight2) * this.mResizeRatio)) / 2;
                    }
                }
                FrameLayout.LayoutParams textFrameParam = new FrameLayout.LayoutParams(textWidth, -2, textGravityH | textGravityV);
                // The vertical offset is applied only for TOP (48) or BOTTOM (80), and the
                // horizontal one only for START (8388611) or END (8388613).
                if (textGravityV == 48) {
                    textFrameParam.topMargin = yOffset2 - extra + margin;
                } else if (textGravityV == 80) {
                    textFrameParam.bottomMargin = yOffset2 - extra + margin;
                }
                if (textGravityH == 8388611) {
                    textFrameParam.leftMargin = xOffset2;
                } else if (textGravityH == 8388613) {
                    textFrameParam.rightMargin = xOffset2;
                }
                LinearLayout textLayout = new LinearLayout(this.mContext);
                textLayout.setLayoutParams(textFrameParam);
                textLayout.addView(textView);
                view = textLayout;
            } else {
                // No-info branch for "None": the noInfoResId image is scaled from its measured
                // size and placed by noInfoRule. Margins apply only when the no-info offsets are
                // non-zero.
                ImageView imageView2 = new ImageView(this.mContext);
                RelativeLayout.LayoutParams ivParam = new RelativeLayout.LayoutParams(-2, -2);
                imageView2.setLayoutParams(ivParam);
                imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView2.setBackgroundResource(noInfoResId);
                RelativeLayout.LayoutParams ivParam2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
                imageView2.measure(0, 0);
                ivParam2.width = (int) (((float) imageView2.getMeasuredWidth()) * this.mResizeRatio);
                ivParam2.height = (int) (((float) imageView2.getMeasuredHeight()) * this.mResizeRatio);
                ivParam2.addRule(noInfoRule);
                imageView2.setLayoutParams(ivParam2);
                FrameLayout.LayoutParams ivFrameParam = new FrameLayout.LayoutParams(textWidth, -2, textGravityH | textGravityV);
                if (noInfoYOffset != 0) {
                    if (textGravityV == 48) {
                        ivFrameParam.topMargin = (int) (((float) noInfoYOffset) * this.mResizeRatio);
                    } else if (textGravityV == 80) {
                        ivFrameParam.bottomMargin = (int) (((float) noInfoYOffset) * this.mResizeRatio);
                    }
                }
                if (noInfoXOffset != 0) {
                    if (textGravityH == 8388611) {
                        ivFrameParam.leftMargin = (int) (((float) noInfoXOffset) * this.mResizeRatio);
                    } else if (textGravityH == 8388613) {
                        ivFrameParam.rightMargin = (int) (((float) noInfoXOffset) * this.mResizeRatio);
                    }
                }
                RelativeLayout ivLayout = new RelativeLayout(this.mContext);
                ivLayout.setLayoutParams(ivFrameParam);
                ivLayout.addView(imageView2);
                view = ivLayout;
                QuramUtil.LogD("JW setStampStyle: noExif");
            }
            // Indices 1 to 3 pick a resized layer; any other index drops the view.
            switch (stampLayerIndex) {
                case 1:
                    if (this.mResizedStampLayer != null) {
                        this.mResizedStampLayer.addView(view);
                    }
                    break;
                case 2:
                    if (this.mResizedStampLayer2 != null) {
                        this.mResizedStampLayer2.addView(view);
                    }
                    break;
                case 3:
                    if (this.mResizedStampLayer3 != null) {
                        this.mResizedStampLayer3.addView(view);
                    }
                    break;
                default:
                    break;
            }
        }
        // When saveStamp is set, the tree is measured with unspecified specs, laid out at its own
        // measured size and read back through the drawing cache. The result is a row-major ARGB
        // array whose stride equals the width, so a 120x120 tree gives 14400 ints. With no parent
        // the result stays null.
        int[] pixels = null;
        if (saveStamp) {
            if (this.mStampParentLayer != null) {
                this.mStampParentLayer.measure(0, 0);
                int parentLayerW = this.mStampParentLayer.getMeasuredWidth();
                int parentLayerH = this.mStampParentLayer.getMeasuredHeight();
                this.mStampParentLayer.layout(0, 0, parentLayerW, parentLayerH);
                this.mStampParentLayer.buildDrawingCache();
                pixels = new int[(parentLayerW * parentLayerH)];
                this.mStampParentLayer.getDrawingCache().getPixels(pixels, 0, parentLayerW, 0, 0, parentLayerW, parentLayerH);
                this.mStampParentLayer.removeAllViews();
            }
            // The parent is emptied, and every resized layer is cleared and dropped, so
            // setStampLayer(0, ...) must run again before the next thumbnail.
            if (this.mResizedStampLayer != null) {
                this.mResizedStampLayer.removeAllViews();
                this.mResizedStampLayer = null;
            }
            if (this.mResizedStampLayer2 != null) {
                this.mResizedStampLayer2.removeAllViews();
                this.mResizedStampLayer2 = null;
            }
            if (this.mResizedStampLayer3 != null) {
                this.mResizedStampLayer3.removeAllViews();
                this.mResizedStampLayer3 = null;
            }
            this.mStampParentLayer = null;
        }
        return pixels;
    }

    /**
     * Returns the value GalleryExifInterface gives for infoType. It returns null when there is no
     * image data, when reading throws a FileNotFound, IO or IllegalArgument exception, or when the
     * value is empty.
     */
    public String getExifInfo(int infoType) {
        String exifInfo = null;
        if (this.mImageData != null) {
            String filePath = this.mImageData.getPath();
            // The stored path is used first. Otherwise a content uri is resolved through
            // QuramUtil.getPath, and any other uri uses its path part.
            if (filePath == null) {
                if (this.mImageData.getUri().getScheme().equals("content")) {
                    filePath = QuramUtil.getPath(this.mContext, this.mImageData.getUri());
                } else {
                    filePath = this.mImageData.getUri().getPath();
                }
            }
            GalleryExifInterface exif = new GalleryExifInterface();
            try {
                exif.readExif(filePath);
                exifInfo = exif.getExifData(infoType, this.mContext);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } catch (IllegalArgumentException e3) {
                e3.printStackTrace();
            }
            if (exifInfo != null && exifInfo.length() == 0) {
                exifInfo = null;
            }
        }
        return exifInfo;
    }

    /**
     * Splits a location at its first hyphen. For "A-B" the city form is "-B", keeping the hyphen,
     * and the other form is "A". Without a hyphen the city form is empty and the other form is the
     * whole string. For null the city form is empty and the other form stays null.
     */
    public String getLocationInfoByParsing(String location, boolean isCity) {
        String cityInfo;
        if (location != null) {
            int index = location.indexOf("-");
            if (index != -1) {
                if (isCity) {
                    cityInfo = location.substring(index, location.length());
                } else {
                    cityInfo = location.substring(0, index);
                }
            } else if (isCity) {
                cityInfo = "";
            } else {
                cityInfo = location;
            }
        } else if (isCity) {
            cityInfo = "";
        } else {
            cityInfo = location;
        }
        return cityInfo;
    }

    /**
     * Formats a Date as year:month:day hour:minute:second, with every field after the year padded
     * to two digits, which is the colon form the date parsers read. The deprecated getters read
     * the fields in the default time zone.
     */
    private String rearrangeDateInfo(Date date) {
        if (date == null) {
            return null;
        }
        // getYear counts from 1900 and getMonth from 0, hence the offsets. A single digit such as
        // month 3 is padded to "03" below.
        int year = date.getYear() + 1900;
        String month = String.valueOf(date.getMonth() + 1);
        String day = String.valueOf(date.getDate());
        String hours = String.valueOf(date.getHours());
        String minutes = String.valueOf(date.getMinutes());
        String seconds = String.valueOf(date.getSeconds());
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }
        if (hours.length() == 1) {
            hours = "0" + hours;
        }
        if (minutes.length() == 1) {
            minutes = "0" + minutes;
        }
        if (seconds.length() == 1) {
            seconds = "0" + seconds;
        }
        String rearrangedInfo = year + ":" + month + ":" + day + " " + hours + ":" + minutes + ":" + seconds;
        QuramUtil.LogD("JW rearrangedInfo=" + rearrangedInfo);
        return rearrangedInfo;
    }

    /**
     * Turns a page position into a stamp id when mId lies in one of two id ranges. The first range
     * holds 21 consecutive ids, so position p from 0 to 20 maps to 827326603 + p. The second holds
     * 13, so p from 0 to 12 maps to 827326624 + p. Positions outside those spans, and any position
     * when mId is outside both ranges, come back unchanged.
     */
    public int changeId(int id) {
        if (this.mId >= 827326603 && this.mId <= 827326623) {
            switch (id) {
                case 0:
                    id = 827326603;
                    break;
                case 1:
                    id = 827326604;
                    break;
                case 2:
                    id = 827326605;
                    break;
                case 3:
                    id = 827326606;
                    break;
                case 4:
                    id = 827326607;
                    break;
                case 5:
                    id = 827326608;
                    break;
                case 6:
                    id = 827326609;
                    break;
                case 7:
                    id = 827326610;
                    break;
                case 8:
                    id = 827326611;
                    break;
                case 9:
                    id = 827326612;
                    break;
                case 10:
                    id = 827326613;
                    break;
                case 11:
                    id = 827326614;
                    break;
                case 12:
                    id = 827326615;
                    break;
                case 13:
                    id = 827326616;
                    break;
                case 14:
                    id = 827326617;
                    break;
                case 15:
                    id = 827326618;
                    break;
                case 16:
                    id = 827326619;
                    break;
                case 17:
                    id = 827326620;
                    break;
                case 18:
                    id = 827326621;
                    break;
                case 19:
                    id = 827326622;
                    break;
                case 20:
                    id = 827326623;
                    break;
            }
        } else if (this.mId < 827326624 || this.mId > 827326636) {
            return id;
        } else {
            switch (id) {
                case 0:
                    id = 827326624;
                    break;
                case 1:
                    id = 827326625;
                    break;
                case 2:
                    id = 827326626;
                    break;
                case 3:
                    id = 827326627;
                    break;
                case 4:
                    id = 827326628;
                    break;
                case 5:
                    id = 827326629;
                    break;
                case 6:
                    id = 827326630;
                    break;
                case 7:
                    id = 827326631;
                    break;
                case 8:
                    id = 827326632;
                    break;
                case 9:
                    id = 827326633;
                    break;
                case 10:
                    id = 827326634;
                    break;
                case 11:
                    id = 827326635;
                    break;
                case 12:
                    id = 827326636;
                    break;
            }
        }
        return id;
    }

    /**
     * Current local time in the same colon form as rearrangeDateInfo, used when no date can be
     * found for the image. Calendar fields 1, 2 and 5 are YEAR, the zero-based MONTH and
     * DAY_OF_MONTH.
     */
    private String getToday() {
        Calendar c = Calendar.getInstance();
        int year = c.get(1);
        String month = String.valueOf(c.get(2) + 1);
        String date = String.valueOf(c.get(5));
        Date d = c.getTime();
        String hours = String.valueOf(d.getHours());
        String minutes = String.valueOf(d.getMinutes());
        String seconds = String.valueOf(d.getSeconds());
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (date.length() == 1) {
            date = "0" + date;
        }
        if (hours.length() == 1) {
            hours = "0" + hours;
        }
        if (minutes.length() == 1) {
            minutes = "0" + minutes;
        }
        if (seconds.length() == 1) {
            seconds = "0" + seconds;
        }
        String today = year + ":" + month + ":" + date + " " + hours + ":" + minutes + ":" + seconds;
        QuramUtil.LogD("JW getToday: today=" + today);
        return today;
    }

    /**
     * Returns the English weekday name in capitals for a date string. It returns "None" when the
     * string is null or shorter than 10 characters, which setStampStyle shows as the no-info
     * image.
     */
    public String getDayOfTheWeek(String date) {
        String yy = null;
        String mm = null;
        String dd = null;
        String dayOfTheWeek = null;
        if (date != null && date.length() >= 10) {
            if (!date.contains("/")) {
                // "yyyy:mm:dd", also with one-digit month or day
                yy = date.substring(0, 4);
                mm = date.substring(5, 7);
                dd = date.substring(8, 10);
                // A colon at index 6 means a one-digit month, so the day starts at index 7; a
                // space at index 8 then means the day has one digit as well. For example,
                // "YYYY:3:17 ..." gives month "3" and day "17", and "YYYY:3:7 ..." gives "3" and
                // "7".
                if (date.startsWith(":", 6)) {
                    mm = date.substring(5, 6);
                    dd = date.substring(7, 9);
                    if (date.startsWith(" ", 8)) {
                        dd = date.substring(7, 8);
                    }
                }
            } else if (date.indexOf(47) == 2) {
                // "dd/mm/yyyy"
                dd = date.substring(0, 2);
                mm = date.substring(3, 5);
                yy = date.substring(6, 10);
            }
            // The fields are parsed as integers, so leading zeros drop out. Calendar months are
            // zero-based, hence mmInt - 1.
            int yyInt = Integer.parseInt(yy);
            int mmInt = Integer.parseInt(mm);
            int ddInt = Integer.parseInt(dd);
            // clear() zeroes the time fields before the date is set, so only year, month and day
            // decide the weekday. get(7) reads DAY_OF_WEEK, which runs from 1 for Sunday to 7 for
            // Saturday.
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(yyInt, mmInt - 1, ddInt);
            switch (c.get(7)) {
                case 1:
                    dayOfTheWeek = "SUNDAY";
                    break;
                case 2:
                    dayOfTheWeek = "MONDAY";
                    break;
                case 3:
                    dayOfTheWeek = "TUESDAY";
                    break;
                case 4:
                    dayOfTheWeek = "WEDNESDAY";
                    break;
                case 5:
                    dayOfTheWeek = "THURSDAY";
                    break;
                case 6:
                    dayOfTheWeek = "FRIDAY";
                    break;
                case 7:
                    dayOfTheWeek = "SATURDAY";
                    break;
            }
            c.clear();
        } else {
            dayOfTheWeek = "None";
        }
        return dayOfTheWeek;
    }

    // Builds the text of one stamp part from a date string such as "yyyy:mm:dd hh:mm" or "dd/mm/yyyy hh:mm"
    public String getDateInfoByParsing(String dateInfo, int stampType, int stampPart){

        String date = null;
        String mHour = null;
        String mMinutes = null;
        String tempyy = null;
        String tempyy_two = null;
        String tempmm = null;
        String tempdd = null;
        String temphh = null;

        if(dateInfo != null){

            // Colon form: the year is at indices 0 to 3, and its last two digits give the short
            // year. Month and day sit at 5 to 6 and 8 to 9 unless shorter fields shift them, as
            // below.
            if(!dateInfo.contains("/")){
                tempyy = dateInfo.substring(0, 4);
                tempyy_two = tempyy.substring(2,4);
                tempmm = dateInfo.substring(5, 7);
                tempdd = dateInfo.substring(8, 10);

                // timeStart follows the date: 11 when month and day both have two digits, 10 when
                // the month has one, and 9 when both have one. The time is read as "hh:mm" from
                // there, so in this form the hour must have two digits.
                int timeStart = 11;
                if(dateInfo.startsWith(":", 6)){
                    tempmm = dateInfo.substring(5, 6);
                    tempdd = dateInfo.substring(7, 9);
                    timeStart = 10;
                    if(dateInfo.startsWith(" ", 8)){
                        tempdd = dateInfo.substring(7, 8);
                        timeStart = 9;
                    }
                }
                // For "...:03:07 14:05" this gives mHour "14:05", temphh "14" and mMinutes "05".
                mHour = dateInfo.substring(timeStart, timeStart + 5);
                temphh = dateInfo.substring(timeStart, timeStart + 2);
                mMinutes = dateInfo.substring(timeStart + 3, timeStart + 5);
            }
            else{
                // In the slash form, only a slash at index 2 is parsed, as dd/mm/yyyy with the
                // time starting at index 11.
                int itemp = dateInfo.indexOf('/');
                if(itemp == 2){
                    //dd/mm/yyyy hh:mm
                    tempdd=dateInfo.substring(0, 2);
                    tempmm=dateInfo.substring(3, 5);
                    tempyy=dateInfo.substring(6, 10);
                    tempyy_two=dateInfo.substring(8, 10);

                    // A colon at index 12 means a one-digit hour. For "dd/mm/yyyy 9:05", hourShift
                    // is 1, the hour is "9" and the minutes are read from indices 13 to 14 as
                    // "05".
                    int hourShift = dateInfo.startsWith(":", 12) ? 1 : 0;
                    mHour = dateInfo.substring(11, 16 - hourShift);
                    temphh = dateInfo.substring(11, 13 - hourShift);
                    mMinutes = dateInfo.substring(14 - hourShift, 16 - hourShift);
                }
            }
            // Day, month and hour become ints, so "07" prints as 7. The minutes stay a string and
            // keep their leading zero.
            int iyy = Integer.parseInt(tempyy);
            int imm = Integer.parseInt(tempmm);
            int idd = Integer.parseInt(tempdd);
            int ihh = Integer.parseInt(temphh);
            String signal = "";
            // In 12-hour mode, 0 becomes 12 AM, 12 stays 12 PM, and 13 to 23 lose 12, so 14 gives
            // 2 PM. In 24-hour mode signal stays empty, and formats that end with a space plus
            // signal end with a trailing space.
            if(!DateFormat.is24HourFormat(mContext)){
                if(ihh>=12){
                    if(ihh>12){
                        ihh =ihh-12;
                    }
                    signal="PM";
                }else{
                    if(ihh==0){
                        ihh=12;
                    }
                    signal="AM";
                }
            }
            // Two-digit year for the short form of type 7. In the colon form it comes from
            // characters 2 to 3 of the year, and in the slash form from characters 8 to 9.
            int iyy_two = Integer.parseInt(tempyy_two);

            // cal is used only for English month and weekday names. clear() leaves no time of day,
            // and the month is zero-based.
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(iyy, imm-1, idd);
            // stampType picks the design and stampPart the line within it. A combination with no
            // case, such as part 1 of type 10, leaves date null, and setStampStyle adds no view
            // for a null line.
            switch(stampType){
            case 1:
                // Type 1 reads as year.MONTHNAME.day / hour:minutes signal, for example
                // "YYYY.MARCH.7 / 2:05 PM" in 12-hour mode.
                date=iyy + "."+cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH).toUpperCase()
                + "." + idd + " / " + ihh + ":" + mMinutes + " " + signal;
                break;
            case 2:
                date=iyy + "." + imm  + "." + idd + " / " + ihh + ":" + mMinutes + " " + signal;
                break;
            case 7:
                // Type 7 gives an apostrophe and the two-digit year, then month.day, for example
                // "'YY 3.7".
                date="\'" + iyy_two + " " + imm + "." +idd;
                break;
            case 3:
            case 26:
                // Types 3 and 26 split into three parts: the long date, the time without AM or PM,
                // and the lowercase "am" or "pm" alone, which is empty in 24-hour mode.
                if(stampPart==1){date=iyy + "."+cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH).toUpperCase() + "." + idd;}
                else if(stampPart==2){date=ihh + ":" + mMinutes;}
                else if(stampPart==3){
                    if(signal.trim()!=null){signal =signal.trim();}
                    if(signal!=null){signal = signal.toLowerCase();date = signal;}
                }

                break;
            // Types 4, 5, 6 and 27 give the numeric year.month.day whatever the part.
            case 4:
            case 5:
            case 6:
            case 27:
                date=iyy + "." + imm + "." + idd;
                break;
            case 8:
                switch(stampPart){
                    // Type 8 gives the day number, then the short month in capitals with the year,
                    // such as "MAR/YYYY".
                    case 1: date="" + idd;
                    break;
                    case 2: date=cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH).toUpperCase() + "/" + iyy;
                    break;
                }
                break;
            case 9:
                switch(stampPart){
                    case 1: date="" + idd;
                    break;
                    case 2: date=cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
                    break;
                    case 3: date="" + iyy;
                    break;
                }
                break;
            case 10:
                switch(stampPart){
                    case 2: date= "" + idd;
                    break;
                    case 3: date= cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH).toUpperCase();
                    break;
                }
                break;
            case 11:
                switch(stampPart){
                    case 1: date=cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH).toUpperCase();
                    break;
                    case 2: date= "" + idd;
                    break;
                }
                break;
            case 12:
                switch(stampPart){
                    case 2: date= "" + idd;
                    break;
                    case 3: date= cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH).toUpperCase();
                    break;
                }
                break;
            case 13:
            case 14:
            case 15:
            case 16:
                switch(stampPart){
                    // Types 13 to 16 give the full weekday in capitals for part 3 and the long
                    // date for part 4; parts 1 and 2 give null.
                    case 3: date= cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).toUpperCase();
                    break;
                    case 4: date=iyy + "."+cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH).toUpperCase() + "." + idd;
                    break;
                }
                break;
            case 17:
                switch(stampPart){
                    case 3: date=iyy + "." + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH).toUpperCase() + "." + idd;
                    break;
                    case 4: date=cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).toUpperCase();
                    break;
                }
                break;
            case 18:
                switch(stampPart){
                    case 1: date=cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.ENGLISH).toUpperCase();
                    break;
                    case 2: date= "" + idd;
                    break;
                    case 3: date= cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH).toUpperCase();
                    break;
                }
                break;
            case 19:
                switch(stampPart) {
                    case 2: date= "" + idd;
                    break;
                    case 3: date= cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH).toUpperCase();
                    break;
                }
                break;
            case 20:
                switch(stampPart){
                    case 1: date = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
                    break;
                    case 2: date = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH).toUpperCase() + "/" +iyy;
                    break;
                    case 3: date = "" + idd;
                    break;
                }
                break;
            case 21:
                switch(stampPart){
                    // Type 21 has only part 2, which puts the full weekday and the long date on
                    // one line.
                    case 2: date = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).toUpperCase()
                                        + " / " + iyy + "." + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH).toUpperCase() + "." + idd;
                }
                break;
            default:
                break;
            }
            cal.clear();
        }
        else{
            // A null date string gives "None", which setStampStyle shows as the line's no-info
            // image.
            date = "None";
        }
        return date;
    }

    /**
     * Extracts one value from a comma-separated "key:value" list: type 1 reads the ISO value, type
     * 2 the exposure and type 3 the f-number. A null input, a missing key or any other type gives
     * "-", so the result is never null.
     */
    public String getCameraInfoByParsing(String cameraInfo, int stampType){
        String cameraData = null;

        if(cameraInfo == null){
            cameraData = "-";
        }
        else{
            String[] cameradata = cameraInfo.split(",");
            QuramUtil.LogD("sj, SE - getCameraInfoByParsing() - cameraInfo : " + cameraInfo + " / values : " + cameradata);

            switch(stampType) {
                case 1:
                    for(String s:cameradata){
                        if(s != null){
                            // The first entry with the prefix wins and ends the loop. From
                            // "iso:200,exposure:1/60", type 1 gives "200" and type 2 gives "1/60".
                            if(s.startsWith("iso:")){
                                cameraData = s.substring(new String("iso:").length());
                                break;
                            }
                            QuramUtil.LogD("sj, SE - getCameraInfoByParsing() - iso - str : " + s + " / info : " + cameraData);
                        }
                    }
                    break;
                case 2:
                    for(String s:cameradata){
                        if(s != null){if(s.startsWith("exposure:")){
                                cameraData = s.substring(new String("exposure:").length());
                                break;
                            }
                        }
                    }
                    break;
                case 3:
                    for(String s:cameradata){
                        if(s != null){
                            if(s.startsWith("fnumber:")){
                                s = s.substring(new String("fnumber:").length());
                                // The f-number must be a fraction with exactly one slash,
                                // otherwise "-" is returned at once. The fraction is divided out
                                // and printed with one decimal, so "22/10" gives "F2.2".
                                String[] fnumberArr = s.split("/");
                                if(fnumberArr.length != 2){
                                    return "-";
                                }
                                float fvalue= 0;
                                int numerator = 0, denominator=0;
                                numerator = Integer.parseInt(fnumberArr[0]);
                                denominator =Integer.parseInt(fnumberArr[1]);
                                fvalue = (float)numerator/(float)denominator;
                                cameraData = ("F"+String.format("%.1f", fvalue));
                                break;
                            }
                        }
                    }

                    break;
                default:
                    break;
            }

            if(cameraData == null)
                cameraData = "-";
        }

        return cameraData;
    }
    
    // type: 0 = thumbnail, 1 = preview, otherwise original
    public void setStampLayer(int type, int id) {        
        // Builds a fresh tree for one pass. It sizes the parent to the preview, the thumbnail or
        // the original, and sets mBaseW, mBaseH and mResizeRatio for that size. It then creates
        // the first layer container plus any second and third containers the id uses, and adds
        // them all to the parent in index order.
        if(mStampParentLayer != null) {
            mStampParentLayer.removeAllViews();
            mStampParentLayer = null;
        }
        
        mStampParentLayer = new RelativeLayout(mContext);
        
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        // The parent is the preview size, a square of stamp_thumbnail_size, or the original size.
        // Without image data it stays MATCH_PARENT and its params are not set.
        if(mImageData != null) {
            if(type == 1) {
                param.width = mImageData.getPreviewWidth();
                param.height = mImageData.getPreviewHeight();
            } else if(type == 0) {
                param.width = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_thumbnail_size);
                param.height = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_thumbnail_size);
            } else {
                param.width = mImageData.getOriginalWidth();
                param.height = mImageData.getOriginalHeight();
            }
            
            mStampParentLayer.setLayoutParams(param);
        }
        
        if (type == 1) {
            if(mImageData != null) {
                float scale = 0;
                // scale compares the designed stamp size D with the shorter preview side S, so
                // dividing a designed size by scale maps it onto S. Full-background ids get mBaseW
                // = S; the others get the except-margin size E mapped the same way. With D 600, E
                // 500 and a 1080x720 preview, scale is 1.2 and mBaseW is 416.
                if (mImageData.getPreviewWidth() > mImageData.getPreviewHeight()) {                    
                    scale = (float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size) / (float)mImageData.getPreviewHeight();
                } else {
                    scale = (float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size) / (float)mImageData.getPreviewWidth();
                }                
                
                switch(id) {
                    case 827326612:
                    case 827326617:
                    case 827326622:
                    case 827326623:
                    case 827326630:
                    case 827326634:
                    case 827326635:
                    case 827326636:
                        mBaseW = (int) ((float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size) / scale);
                        mBaseH = mBaseW;
                        break;
                        
                    default:
                        mBaseW = (int)((float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_except_margin_size) / scale);
                        mBaseH = mBaseW;
                        break; 
                }
                
                // Continuing that example, 416 / 600 gives a ratio of about 0.693, and every
                // designed dimension in the pass is multiplied by it.
                mResizeRatio = (float)mBaseW / (float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size);
            }
            
            // The middle layer is rebuilt for the preview pass without a fill; the preview
            // finishing step does not draw it.
            if(mMiddleLayer != null) {
                mMiddleLayer.removeAllViews();
                mMiddleLayer = null;
            }
            
            mMiddleLayer = new LinearLayout(mContext);
            
            FrameLayout.LayoutParams middleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mMiddleLayer.setLayoutParams(middleParams);
            
            if(mStampLayer != null) {
                mStampLayer.removeAllViews();
                mStampLayer = null;
            }
            
            // A preview pass always has a first layer. Ids 827326603 and 827326608 add a second
            // layer, and 827326605 adds a second and a third, each of the same square size.
            mStampLayer = new FrameLayout(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBaseW, mBaseH);
            mStampLayer.setLayoutParams(params);
            
            
            switch(id) {
                case 827326603:
                case 827326608:
                    if(mStampLayer2 != null) {
                        mStampLayer2.removeAllViews();
                        mStampLayer2 = null;
                    }
                    
                    mStampLayer2 = new FrameLayout(mContext);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(mBaseW, mBaseH);
                    mStampLayer2.setLayoutParams(params1);
                    break;
                    
                case 827326605:
                    if(mStampLayer2 != null) {
                        mStampLayer2.removeAllViews();
                        mStampLayer2 = null;
                    }
                    
                    mStampLayer2 = new FrameLayout(mContext);
                    RelativeLayout.LayoutParams params1_1 = new RelativeLayout.LayoutParams(mBaseW, mBaseH);
                    mStampLayer2.setLayoutParams(params1_1);
                    
                    if(mStampLayer3 != null) {
                        mStampLayer3.removeAllViews();
                        mStampLayer3 = null;
                    }
                    
                    mStampLayer3 = new FrameLayout(mContext);
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(mBaseW, mBaseH);
                    mStampLayer3.setLayoutParams(params2);
                    break;
            }
        } else if(type == 0) {
            // Thumbnail pass: scale is D / T, where T is the thumbnail side. Full-background ids
            // in this separate small-number list get mBaseW = T and the others E * T / D. With D
            // 600, E 500 and T 150 that gives 125 and a ratio of about 0.208.
            if(mImageData != null) {
                int thumbnailWidth = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_thumbnail_size);
                float scale = (float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size) / (float)thumbnailWidth;
                
                switch(id) {
                    case 10:
                    case 15:
                    case 20:
                    case 21:
                    case 28:
                    case 32:
                    case 33:
                    case 34:
                        mBaseW = (int) ((float) mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size) / scale);
                        mBaseH = mBaseW;
                        break;
                        
                    default:
                        mBaseW = (int) ((float) mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_except_margin_size) / scale);
                        mBaseH = mBaseW;
                        break; 
                }
                
                mResizeRatio = (float) mBaseW / (float) mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size);
            }
            
            if(mResizedStampLayer != null) {
                mResizedStampLayer.removeAllViews();
                mResizedStampLayer = null;
            }
            
            mResizedStampLayer = new FrameLayout(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBaseW, mBaseH);
            mResizedStampLayer.setLayoutParams(params);
            
            // Thumbnail ids 1 and 6 add a second resized layer, and id 3 adds a second and a
            // third. All of them share the first layer's params object.
            switch(id) {
                case 1:
                case 6:
                    if(mResizedStampLayer2 != null) {
                        mResizedStampLayer2.removeAllViews();
                        mResizedStampLayer2 = null;
                    }
                    
                    mResizedStampLayer2 = new FrameLayout(mContext);
                    mResizedStampLayer2.setLayoutParams(params);
                    break;
                    
                case 3:
                    if(mResizedStampLayer2 != null) {
                        mResizedStampLayer2.removeAllViews();
                        mResizedStampLayer2 = null;
                    }
                    
                    mResizedStampLayer2 = new FrameLayout(mContext);
                    mResizedStampLayer2.setLayoutParams(params);
                    
                    if(mResizedStampLayer3 != null) {
                        mResizedStampLayer3.removeAllViews();
                        mResizedStampLayer3 = null;
                    }
                    
                    mResizedStampLayer3 = new FrameLayout(mContext);
                    mResizedStampLayer3.setLayoutParams(params);
                    break;
            }
        } else {
            // Original pass, sized the same way from the original dimensions. The stamp therefore
            // takes the same share of the shorter side as in the preview, since mBaseW / S equals
            // E / D, or 1 for full-background ids, in both passes.
            if(mImageData != null) {
                float scale = 0;
                if (mImageData.getOriginalWidth() > mImageData.getOriginalHeight()) {                    
                    scale = (float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size) / (float)mImageData.getOriginalHeight();
                } else {
                    scale = (float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size) / (float)mImageData.getOriginalWidth();
                }                
                
                switch(id) {
                    case 827326612:
                    case 827326617:
                    case 827326622:
                    case 827326623:
                    case 827326630:
                    case 827326634:
                    case 827326635:
                    case 827326636:
                        mBaseW = (int)((float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size) / scale);
                        mBaseH = mBaseW ;
                        break;
                        
                    default:
                        mBaseW = (int)((float)mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_except_margin_size) / scale);
                        mBaseH = mBaseW;
                        break; 
                }
                
                mResizeRatio = (float) mBaseW / (float) mContext.getResources().getDimensionPixelSize(R.dimen.stamp_background_default_size);
            }
            
            if(mMiddleLayer != null) {
                mMiddleLayer.removeAllViews();
                mMiddleLayer = null;
            }
            
            mMiddleLayer = new LinearLayout(mContext);
            
            FrameLayout.LayoutParams middleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mMiddleLayer.setLayoutParams(middleParams);
            // Black at alpha 0x19 on the middle layer, which the ORIGINAL finishing step draws
            // under the stamp over the whole image.
            mMiddleLayer.setBackgroundColor(0x19000000);
            mMiddleLayer.setVisibility(View.GONE);
            mMiddleLayer.setVisibility(View.VISIBLE);
            
            if(mOriginalStampLayer != null) {
                mOriginalStampLayer.removeAllViews();
                mOriginalStampLayer = null;
            }
            
            mOriginalStampLayer = new FrameLayout(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBaseW, mBaseH);
            mOriginalStampLayer.setLayoutParams(params);
            
            // Extra original layers follow the same ids as the preview layers and share the first
            // layer's params object.
            switch(id) {
                case 827326603:
                case 827326608:
                    if(mOriginalStampLayer2 != null) {
                        mOriginalStampLayer2.removeAllViews();
                        mOriginalStampLayer2 = null;
                    }
                    
                    mOriginalStampLayer2 = new FrameLayout(mContext);
                    mOriginalStampLayer2.setLayoutParams(params);
                    break;
                    
                case 827326605:
                    if(mOriginalStampLayer2 != null) {
                        mOriginalStampLayer2.removeAllViews();
                        mOriginalStampLayer2 = null;
                    }
                    
                    mOriginalStampLayer2 = new FrameLayout(mContext);
                    mOriginalStampLayer2.setLayoutParams(params);
                    
                    if(mOriginalStampLayer3 != null) {
                        mOriginalStampLayer3.removeAllViews();
                        mOriginalStampLayer3 = null;
                    }
                    
                    mOriginalStampLayer3 = new FrameLayout(mContext);
                    mOriginalStampLayer3.setLayoutParams(params);
                    break;
            }
        }
        
        // Containers are added in index order, so where they overlap, later layers are drawn over
        // earlier ones.
        if (type == 1) {
            mStampParentLayer.addView(mStampLayer);
            
            QuramUtil.LogD("ZQ setStampLayer: styleNum=" + id);
            
            switch(id) {
                case 827326603:
                case 827326608:
                    mStampParentLayer.addView(mStampLayer2);
                    break;
                    
                case 827326605:
                    mStampParentLayer.addView(mStampLayer2);
                    mStampParentLayer.addView(mStampLayer3);
                    break;
            }
        } else if (type == 0) {
            mStampParentLayer.addView(mResizedStampLayer);
            
            switch(id) {
                case 1:
                case 6:
                    mStampParentLayer.addView(mResizedStampLayer2);
                    break;       
                
                case 3:
                    mStampParentLayer.addView(mResizedStampLayer2);
                    mStampParentLayer.addView(mResizedStampLayer3);
                    break;
            }
        } else {
            mStampParentLayer.addView(mOriginalStampLayer);
            
            switch(id) {
                case 827326603:
                case 827326608:
                    mStampParentLayer.addView(mOriginalStampLayer2);
                    break;
                    
                case 827326605:
                    mStampParentLayer.addView(mOriginalStampLayer2);
                    mStampParentLayer.addView(mOriginalStampLayer3);
                    break;
            }
        }
    }
    
    /**
     * Lets a caller supply the first thumbnail container; a later setStampLayer(0, ...) replaces
     * it with a new one.
     */
    public void setResizedStampLayer(FrameLayout layout) {
        mResizedStampLayer = layout;
    }
    
    /**
     * Empties and clears the background of the preview layer, then empties, clears and hides the
     * parent before a new preview pass. The middle layer is hidden but not removed.
     */
    public void resetStampLayer() {
        if(mStampLayer != null) {
            mStampLayer.setBackground(null);
            mStampLayer.removeAllViews();
        }
        
        if(mStampParentLayer != null) {
            mStampParentLayer.removeAllViews();
            mStampParentLayer.setBackground(null);
            mStampParentLayer.setVisibility(View.GONE);
        }

        if(mMiddleLayer != null) {
            mMiddleLayer.setVisibility(View.GONE);
        }
    }
    
    /**
     * VISIBLE rebuilds the middle layer with its fill, but only if one exists, and shows the
     * preview layer. Any other value clears and hides the preview layer and hides the middle
     * layer.
     */
    public void setStampViewVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (mMiddleLayer != null) {
                mMiddleLayer = null;
            
                mMiddleLayer = new LinearLayout(mContext);
                
                FrameLayout.LayoutParams middleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mMiddleLayer.setLayoutParams(middleParams);
                mMiddleLayer.setBackgroundColor(0x19000000);
                mMiddleLayer.setVisibility(View.VISIBLE);
            }
            
            if(mStampLayer != null) {
                mStampLayer.setVisibility(View.VISIBLE);
            }
        } else {
            if(mStampLayer != null) {
                mStampLayer.setBackground(null);
                mStampLayer.removeAllViews();
                mStampLayer.setVisibility(View.GONE);
            }

            if(mMiddleLayer != null) {
                mMiddleLayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Renders the stamp for mId into the original image. It builds an ORIGINAL tree and runs the
     * design's setStampStyle calls with mId taken as a stamp id, not a page position. It returns
     * the original buffer from mImageData after the finishing call has passed the stamped result
     * to updateOriginalBuffer.
     */
    public int[] applyOriginal() {
        QuramUtil.LogD("ZQ applyOriginal: mId=" + mId);

        setStampLayer(2, mId);
        
        makeStamp(2, mId, false);

        return mImageData.getOriginalInputData();
    }

    /**
     * Renders a preview for a page position. The position is mapped to a stamp id, the preview
     * tree is built for that id, and mDone decides whether the returned bitmap is the stamped
     * preview or the stamp overlay alone.
     */
    public synchronized Bitmap applyPreview(int id, boolean applyDone) {
        resetStampLayer();
        
        // makeStamp maps the id again because isPageNum is set, but its cases only rewrite values
        // from 0 to 20 or 0 to 12, so an id already mapped here passes through unchanged.
        id = changeId(id);
        
        setStampLayer(1, id);
        
        setStampViewVisibility(View.VISIBLE);
        
        // mDone must be set before makeStamp, because the finishing setStampStyle call reads it.
        mDone = applyDone;
        
        makeStamp(1, id, true);
        
        return mTempBitmap;
    }
	
	/*
	 * Builds the stamp layout for the given stamp id and fills in the date, location and camera text.
	 * When isPageNum is set, id is a page index and is first mapped to the stamp id of the current group.
	 */
	private void makeStamp (int idx, int id, boolean isPageNum) {
		// Page positions are mapped by index onto the R.id sequences, picked by the id range mId
		// falls in. When mId is outside both ranges, or isPageNum is false, id is used as given.
		if (isPageNum) {
			if (mId >= R.id.day_info_00 && mId <= R.id.day_info_20) {
				switch (id) {
				case 0: id = R.id.day_info_00; break;
				case 1: id = R.id.day_info_01; break;
				case 2: id = R.id.day_info_02; break;
				case 3: id = R.id.day_info_03; break;
				case 4: id = R.id.day_info_04; break;
				case 5: id = R.id.day_info_05; break;
				case 6: id = R.id.day_info_06; break;
				case 7: id = R.id.day_info_07; break;
				case 8: id = R.id.day_info_08; break;
				case 9: id = R.id.day_info_09; break;
				case 10: id = R.id.day_info_10; break;
				case 11: id = R.id.day_info_11; break;
				case 12: id = R.id.day_info_12; break;
				case 13: id = R.id.day_info_13; break;
				case 14: id = R.id.day_info_14; break;
				case 15: id = R.id.day_info_15; break;
				case 16: id = R.id.day_info_16; break;
				case 17: id = R.id.day_info_17; break;
				case 18: id = R.id.day_info_18; break;
				case 19: id = R.id.day_info_19; break;
				case 20: id = R.id.day_info_20; break;
				}
			} else if (mId >= R.id.camera_info_00 && mId <= R.id.camera_info_12) {
				switch (id) {
				case 0: id = R.id.camera_info_00; break;
				case 1: id = R.id.camera_info_01; break;
				case 2: id = R.id.camera_info_02; break;
				case 3: id = R.id.camera_info_03; break;
				case 4: id = R.id.camera_info_04; break;
				case 5: id = R.id.camera_info_05; break;
				case 6: id = R.id.camera_info_06; break;
				case 7: id = R.id.camera_info_07; break;
				case 8: id = R.id.camera_info_08; break;
				case 9: id = R.id.camera_info_09; break;
				case 10: id = R.id.camera_info_10; break;
				case 11: id = R.id.camera_info_11; break;
				case 12: id = R.id.camera_info_12; break;
				}
			}
		}
		
		// Each design issues its lines in order, and only its last call passes isFinish true,
		// which renders and tears down the tree; an id with no case adds and renders nothing.
		// Arguments follow setStampStyle's order. Rules 9 to 14 are ALIGN_PARENT_LEFT, TOP, RIGHT
		// and BOTTOM, then CENTER_IN_PARENT and CENTER_HORIZONTAL, and text gravity 1 is
		// CENTER_HORIZONTAL.
		switch (id) {
		case R.id.day_info_00:
			// Two layers: the weekday on layer 1 at the top of the parent, and the full type 1
			// date with time on layer 2 at the bottom.
			setStampStyle(idx, R.drawable.day_info_mordern_01, 1, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style1_1st_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style1_1st_height), 0, 17, 0.0F, 10, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style1_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style1_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDayOfTheWeek(mExifInfo), false, false);
			setStampStyle(idx, 1, 2, 1, 80, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style1_2nd_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style1_2nd_height), 0, 17, 0.0F, 12, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style1_2nd_bottom_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style1_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 1, -1), false, true);
			break;
		case R.id.day_info_01:
			// One layer with a blank background: the weekday at its top and the numeric date with
			// time at its bottom, both centered.
			setStampStyle(idx, 1, 1, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style2_1st_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style2_1st_height), 0, 1, 0.0F, 0, 13, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style2_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style2_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDayOfTheWeek(mExifInfo), false, false);
			setStampStyle(idx, 0, 1, 1, 80, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style2_2nd_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style2_2nd_height), 0, 1, 0.0F, 0, 13, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style2_2nd_bottom_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style2_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 2, -1), false, true);
			break;
		case R.id.day_info_02:
			// Three layers: the long date on layer 1 at the top of the parent; the time and the
			// lowercase am or pm on layer 2 in the center, at its top and bottom; and the weekday
			// on layer 3 at the bottom of the parent.
			setStampStyle(idx, 1, 1, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style3_1st_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style3_1st_height), 0, 1, 0.0F, 10, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style3_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style1_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 3, 1), false, false);
			setStampStyle(idx, 1, 2, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style3_2nd_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style3_2nd_height), 0, 1, 0.0F, 13, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style3_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style1_1st_text_color), Typeface.create("sans-serif-condensed", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 3, 2), false, false);
			setStampStyle(idx, 0, 2, 1, 80, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style3_3rd_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style3_3rd_height), 0, 1, 0.0F, 13, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style3_3rd_bottom_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style1_1st_text_color), Typeface.create("sans-serif-condensed", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 3, 3), false, false);
			setStampStyle(idx, 1, 3, 1, 80, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style3_4th_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style3_4th_height), 0, 1, 0.0F, 12, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style3_4th_bottom_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style1_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDayOfTheWeek(mExifInfo), false, true);
			break;
		case R.id.day_info_03:
			// Location design. The city line has a no-location image for "None" and can be master.
			// Each location line passes the other's height as textHeight2, so when one string is
			// null the remaining master line moves by half the other line's height. The date and
			// weekday sit at the bottom.
			setStampStyle(idx, R.drawable.day_info_mordern_04, 1, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style4_1st_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style4_1st_height), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style4_2nd_height), 1, 0.0F, 13, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style4_1st_top_margin), 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style4_noinfo_top_margin), R.drawable.no_location_01, 14, mContext.getResources().getColor(R.color.stamp_style4_1st_text_color), Typeface.create("sans-serif-thin", Typeface.NORMAL), mExifLocationCityInfo, mCityIsMaster, false);
			setStampStyle(idx, 0, 1, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style4_2nd_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style4_2nd_height), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style4_1st_height), 1, 0.0F, 13, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style4_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style4_1st_text_color), Typeface.create("sans-serif-thin", Typeface.NORMAL), mExifLocationThroughfareInfo, mThroughfareIsMaster, false);
			setStampStyle(idx, 0, 1, 1, 80, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style4_3rd_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style4_3rd_height), 0, 1, 0.0F, 13, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style4_3rd_bottom_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style4_1st_text_color), Typeface.create("sans-serif-thin", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 4, 0), false, false);
			setStampStyle(idx, 0, 1, 1, 80, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style4_4th_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style4_4th_height), 0, 1, 0.0F, 13, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style4_4th_bottom_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style4_1st_text_color), Typeface.create("sans-serif-thin", Typeface.NORMAL), getDayOfTheWeek(mExifInfo), false, true);
			break;
		case R.id.day_info_04:
			setStampStyle(idx, R.drawable.day_info_mordern_05, 1, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style5_1st_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style5_1st_height), 0, 1, 0.0F, 13, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style5_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style4_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDayOfTheWeek(mExifInfo), false, false);
			setStampStyle(idx, 0, 1, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style5_2nd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style5_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style5_2nd_height), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style5_3rd_height), 1, 0.0F, 13, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style5_2nd_top_margin), 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style5_noinfo_top_margin), R.drawable.no_location_01, 14, mContext.getResources().getColor(R.color.stamp_style4_1st_text_color), Typeface.create("sans-serif-thin", Typeface.NORMAL), mExifLocationCityInfo, mCityIsMaster, false);
			setStampStyle(idx, 0, 1, 1, 80, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style5_3rd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style5_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style5_3rd_height), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style5_2nd_height), 1, 0.0F, 13, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style5_3rd_bottom_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style4_1st_text_color), Typeface.create("sans-serif-thin", Typeface.NORMAL), mExifLocationThroughfareInfo, mThroughfareIsMaster, false);
			setStampStyle(idx, 0, 1, 1, 80, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style5_4th_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style5_4th_height), 0, 1, 0.0F, 13, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style5_4th_bottom_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style4_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 5, 0), false, true);
			break;
		case R.id.day_info_05:
			// The weekday and numeric date go on layer 1 at the bottom of the parent, then the two
			// location lines on layer 2, which rules 13 and 14 center. The thoroughfare line is
			// the finishing call.
			setStampStyle(idx, R.drawable.day_info_mordern_06, 1, 1, 80, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style6_3rd_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style6_3rd_height), 0, 1, 0.0F, 12, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style6_3rd_bottom_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style1_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDayOfTheWeek(mExifInfo), false, false);
			setStampStyle(idx, 0, 1, 1, 80, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style6_4th_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style6_4th_height), 0, 1, 0.0F, 12, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style6_4th_bottom_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style1_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 6, 0), false, false);
			setStampStyle(idx, 1, 2, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style6_1st_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style6_1st_height), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style6_2nd_height), 1, 0.0F, 13, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style6_1st_top_margin), 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style6_noinfo_top_margin), R.drawable.no_location_01, 14, mContext.getResources().getColor(R.color.stamp_style1_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), mExifLocationCityInfo, mCityIsMaster, false);
			setStampStyle(idx, 0, 2, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style6_2nd_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style6_2nd_height), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style6_1st_height), 1, 0.0F, 13, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style6_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style1_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), mExifLocationThroughfareInfo, mThroughfareIsMaster, true);
			break;
		case R.id.day_info_06:
			// A single line in the lower right. Rule 11 triggers the start-margin placement of the
			// layer, and END text gravity applies the right margin.
			setStampStyle(idx, 1, 1, 8388613, 80, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style7_1st_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style7_1st_height), 0, 8388613, 0.0F, 12, 11, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style7_1st_right_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style7_1st_bottom_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style7_1st_text_color), Typeface.create("sans-serif", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 7, 0), false, true);
			break;
		case R.id.day_info_07:
			setStampStyle(idx, R.drawable.day_info_label_01, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style8_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style8_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style8_1st_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style8_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style8_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style8_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 8, 1), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style8_2nd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style8_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style8_2nd_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style8_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style8_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style8_1st_text_color), Typeface.create("sans-serif", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 8, 2), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style8_3rd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style8_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style8_3rd_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style8_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style8_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style8_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDayOfTheWeek(mExifInfo), false, true);
			break;
		case R.id.day_info_08:
			setStampStyle(idx, R.drawable.day_info_label_02, 1, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_1st_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_1st_height), 0, 1, 0.0F, 12, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style9_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 9, 1), false, false);
			// The month name is computed here only so arrangeMonth can pick a margin from its
			// length. The line uses END gravity, so that value becomes its right margin.
			String temp_str = getDateInfoByParsing(mExifInfo, 9, 2);
			setStampStyle(idx, 0, 1, 8388613, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_height), 0, 1, 0.0F, 12, 14, arrangeMonth(temp_str), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style9_1st_text_color), Typeface.create("sans-serif", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 9, 2), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_3rd_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_3rd_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style9_1st_text_color), Typeface.create("sans-serif", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 9, 3), false, false);
			setStampStyle(idx, 0, 1, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_4th_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_4th_height), 0, 1, 0.0F, 12, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_4th_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style9_4th_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDayOfTheWeek(mExifInfo), false, true);
			break;
		case R.id.day_info_09:
			setStampStyle(idx, R.drawable.day_info_label_03, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style10_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style10_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style10_1st_height), 0, 1, 0.0F, 12, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style10_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style10_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style4_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDayOfTheWeek(mExifInfo), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style10_2nd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style10_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style10_2nd_height), 0, 1, 0.0F, 12, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style10_2nd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style10_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style4_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 10, 2), false, false);
			// The third line is rotated by -90 degrees, so setStampStyle gives it MATCH_PARENT
			// width and a height equal to its measured width.
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style10_3rd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style10_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style10_3rd_height), 0, 1, -90.0F, 12, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style10_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style10_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style4_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 10, 3), false, true);
			break;
		case R.id.day_info_10:
			setStampStyle(idx, R.drawable.day_info_label_04, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style11_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style11_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style11_1st_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style11_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style11_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style11_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 11, 1), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style11_2nd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style11_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style11_2nd_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style11_2nd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style11_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style4_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 11, 2), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style11_3rd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style11_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style11_3rd_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style11_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style11_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style4_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDayOfTheWeek(mExifInfo), false, true);
			break;
		case R.id.day_info_11:
			setStampStyle(idx, R.drawable.day_info_label_05, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style12_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style12_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style12_1st_height), 0, 1, 0.0F, 10, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style12_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style12_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style4_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDayOfTheWeek(mExifInfo), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style12_2nd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style12_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style12_2nd_height), 0, 1, 0.0F, 10, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style12_2nd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style12_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style4_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 12, 2), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style12_3rd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style12_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style12_3rd_height), 0, 1, 0.0F, 10, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style12_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style12_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style12_3rd_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 12, 3), false, true);
			break;
		case R.id.day_info_12:
			// mBottomAlign is true only for this design's two location lines and is cleared before
			// the date lines, because setStampStyle reads it on every call.
			mBottomAlign = true;
			setStampStyle(idx, R.drawable.day_info_label_06, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_1st_height), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_2nd_height), 8388611, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_1st_top_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_noinfo_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_noinfo_top_margin), R.drawable.no_location_02, 5, mContext.getResources().getColor(R.color.stamp_style13_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), mExifLocationCityInfo, mCityIsMaster, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_2nd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_2nd_height), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_1st_height), 8388611, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style13_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), mExifLocationThroughfareInfo, mThroughfareIsMaster, false);
			mBottomAlign = false;
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_3rd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_3rd_height), 0, 8388611, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style13_1st_text_color), Typeface.create("sans-serif", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 13, 3), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_4th_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_4th_height), 0, 8388611, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style13_4th_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style13_1st_text_color), Typeface.create("sans-serif", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 13, 4), false, true);
			break;
		case R.id.day_info_13:
			mBottomAlign = true;
			setStampStyle(idx, R.drawable.day_info_label_07, 1, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style14_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style14_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style14_1st_height), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style14_2nd_height), 1, 0.0F, 12, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style14_1st_top_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style14_noinfo_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style14_noinfo_top_margin), R.drawable.no_location_02, 14, mContext.getResources().getColor(R.color.stamp_style14_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), mExifLocationCityInfo, mCityIsMaster, false);
			setStampStyle(idx, 0, 1, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style14_2nd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style14_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style14_2nd_height), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style14_1st_height), 1, 0.0F, 12, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style14_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style14_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), mExifLocationThroughfareInfo, mThroughfareIsMaster, false);
			mBottomAlign = false;
			setStampStyle(idx, 0, 1, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style14_3rd_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style14_3rd_height), 0, 1, 0.0F, 12, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style14_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style14_1st_text_color), Typeface.create("sans-serif", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 14, 3), false, false);
			setStampStyle(idx, 0, 1, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style14_4th_text_size), -1, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style14_4th_height), 0, 1, 0.0F, 12, 14, 0, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style14_4th_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style14_1st_text_color), Typeface.create("sans-serif", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 14, 4), false, true);
			break;
		case R.id.day_info_14:
			mBottomAlign = true;
			setStampStyle(idx, R.drawable.day_info_label_08, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_1st_height), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_2nd_height), 8388611, 0.0F, 12, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_1st_top_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_noinfo_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_noinfo_top_margin), R.drawable.no_location_03, 5, mContext.getResources().getColor(R.color.stamp_style15_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), mExifLocationCityInfo, mCityIsMaster, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_2nd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_2nd_height), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_1st_height), 8388611, 0.0F, 12, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style15_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), mExifLocationThroughfareInfo, mThroughfareIsMaster, false);
			mBottomAlign = false;
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_3rd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_3rd_height), 0, 8388611, 0.0F, 12, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style15_1st_text_color), Typeface.create("sans-serif", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 15, 3), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_4th_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_4th_height), 0, 8388611, 0.0F, 12, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style15_4th_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style15_1st_text_color), Typeface.create("sans-serif", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 15, 4), false, true);
			break;
		case R.id.day_info_15:
			mBottomAlign = true;
			setStampStyle(idx, R.drawable.day_info_label_09, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_1st_height), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_2nd_height), 8388611, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_1st_top_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_noinfo_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_noinfo_top_margin), R.drawable.no_location_03, 5, mContext.getResources().getColor(R.color.stamp_style16_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), mExifLocationCityInfo, mCityIsMaster, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_2nd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_2nd_height), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_1st_height), 8388611, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style16_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), mExifLocationThroughfareInfo, mThroughfareIsMaster, false);
			mBottomAlign = false;
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_3rd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_3rd_height), 0, 8388611, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style16_1st_text_color), Typeface.create("sans-serif", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 16, 3), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_4th_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_4th_height), 0, 8388611, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style16_4th_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style16_1st_text_color), Typeface.create("sans-serif", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 16, 4), false, true);
			break;
		case R.id.day_info_16:
			mBottomAlign = true;
			setStampStyle(idx, R.drawable.day_info_label_10, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_1st_height), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_2nd_height), 1, 0.0F, 10, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_1st_top_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_noinfo_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_noinfo_top_margin), R.drawable.no_location_03, 14, mContext.getResources().getColor(R.color.stamp_style17_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), mExifLocationCityInfo, mCityIsMaster, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_2nd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_2nd_height), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_1st_height), 1, 0.0F, 10, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style17_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), mExifLocationThroughfareInfo, mThroughfareIsMaster, false);
			mBottomAlign = false;
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_3rd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_3rd_height), 0, 1, 0.0F, 10, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style17_1st_text_color), Typeface.create("sans-serif", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 17, 3), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_4th_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_4th_height), 0, 1, 0.0F, 10, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style17_4th_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style17_1st_text_color), Typeface.create("sans-serif", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 17, 4), false, true);
			break;
		case R.id.day_info_17:
			setStampStyle(idx, R.drawable.day_info_casual_fun_01, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style18_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style18_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style18_1st_height), 0, 17, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style18_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style18_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style18_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 18, 1), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style18_2nd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style18_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style18_2nd_height), 0, 17, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style18_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style18_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style18_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 18, 2), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style18_3rd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style18_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style18_3rd_height), 0, 17, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style18_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style18_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style18_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 18, 3), false, true);
			break;
		case R.id.day_info_18:
			setStampStyle(idx, R.drawable.day_info_casual_fun_02, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style19_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style19_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style19_1st_height), 0, 17, 0.0F, 10, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style19_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style19_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style19_1st_text_color), Typeface.create("sans-serif", Typeface.NORMAL), getDayOfTheWeek(mExifInfo), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style19_2nd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style19_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style19_2nd_height), 0, 1, 0.0F, 10, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style19_2nd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style19_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style19_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 19, 2), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style19_3rd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style19_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style19_3rd_height), 0, 1, 0.0F, 10, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style19_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style19_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style19_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 19, 3), false, true);
			break;
		case R.id.day_info_19:
			setStampStyle(idx, R.drawable.day_info_casual_fun_03, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style20_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style20_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style20_1st_height), 0, 1, 0.0F, 12, 11, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style20_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style20_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style20_1st_text_color), Typeface.create("sans-serif-light", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 20, 1), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style20_2nd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style20_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style20_2nd_height), 0, 1, 0.0F, 12, 11, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style20_2nd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style20_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style20_1st_text_color), Typeface.create("sans-serif-light", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 20, 2), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style20_3rd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style20_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style20_3rd_height), 0, 1, 0.0F, 12, 11, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style20_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style20_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style20_3rd_text_color), Typeface.create("sans-serif-light", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 20, 3), false, true);
			break;
		case R.id.day_info_20:
			// The city line here always passes isMaster false, so it gets no master offset even
			// when mCityIsMaster is set.
			setStampStyle(idx, R.drawable.day_info_casual_fun_04, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style21_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style21_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style21_1st_height), 0, 1, 0.0F, 12, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style21_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style21_1st_top_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style21_noinfo_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style21_noinfo_top_margin), R.drawable.no_location_04, 14, mContext.getResources().getColor(R.color.stamp_style21_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), mExifLocationCityInfo, false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style21_2nd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style21_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style21_2nd_height), 0, 1, 0.0F, 12, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style21_2nd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style21_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style21_1st_text_color), Typeface.create("sans-serif", Typeface.NORMAL), getDateInfoByParsing(mExifInfo, 21, 2), false, true);
			break;
		case R.id.camera_info_00:
			// Camera designs read f-number (3), exposure (2) and ISO (1) from mExifCameraInfo.
			// Each gives "-" when missing rather than null, so every line shows text.
			setStampStyle(idx, R.drawable.camera_info_modern_01, 1, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style22_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style22_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style22_1st_height), 0, 1, 0.0F, 13, 13, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style22_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style22_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style22_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 3), false, false);
			setStampStyle(idx, 0, 1, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style22_2nd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style22_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style22_2nd_height), 0, 1, 0.0F, 13, 13, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style22_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style22_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style22_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 2), false, false);
			setStampStyle(idx, 0, 1, 1, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style22_3rd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style22_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style22_3rd_height), 0, 1, 0.0F, 13, 13, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style22_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style22_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style22_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 1), false, true);
			break;
		case R.id.camera_info_01:
			setStampStyle(idx, R.drawable.camera_info_modern_02, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style23_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style23_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style23_1st_height), 0, 8388611, 0.0F, 10, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style23_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style23_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style23_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 3), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style23_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style23_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style23_2nd_height), 0, 8388611, 0.0F, 10, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style23_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style23_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style23_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 2), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style23_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style23_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style23_3rd_height), 0, 8388611, 0.0F, 10, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style23_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style23_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style23_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 1), false, true);
			break;
		case R.id.camera_info_02:
			setStampStyle(idx, R.drawable.camera_info_modern_03, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style24_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style24_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style24_1st_height), 0, 17, 0.0F, 12, 11, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style24_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style24_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style24_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 3), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style24_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style24_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style24_2nd_height), 0, 17, 0.0F, 12, 11, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style24_2nd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style24_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style24_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 2), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style24_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style24_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style24_3rd_height), 0, 17, 0.0F, 12, 11, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style24_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style24_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style24_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 1), false, true);
			break;
		case R.id.camera_info_03:
			setStampStyle(idx, R.drawable.camera_info_modern_04, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style25_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style25_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style25_1st_height), 0, 8388611, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style25_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style25_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style25_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 3), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style25_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style25_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style25_2nd_height), 0, 8388611, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style25_2nd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style25_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style25_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 2), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style25_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style25_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style25_3rd_height), 0, 8388611, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style25_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style25_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style25_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 1), false, true);
			break;
		case R.id.camera_info_04:
			setStampStyle(idx, R.drawable.camera_info_label_01, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_1st_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style26_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 2), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_2nd_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_2nd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style26_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 1), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_3rd_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style26_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 3), false, false);
			// The fourth line takes the long date from mExifInfo as part 1 of type 26.
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_4th_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_4th_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_4th_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_4th_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style26_4th_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style26_4th_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 26, 1), false, true);
			break;
		case R.id.camera_info_05:
			setStampStyle(idx, R.drawable.camera_info_label_02, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_1st_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style27_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 2), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_2nd_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_2nd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style27_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 1), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_3rd_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style27_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 3), false, false);
			// Type 27 gives the numeric date for any part, so part 0 is enough here.
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_4th_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_4th_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_4th_height), 0, 8388611, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_4th_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style27_4th_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style27_4th_text_color), Typeface.create("sans-serif", Typeface.BOLD), getDateInfoByParsing(mExifInfo, 27, 0), false, true);
			break;
		case R.id.camera_info_06:
			setStampStyle(idx, R.drawable.camera_info_label_03, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style28_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style28_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style28_1st_height), 0, 1, 0.0F, 12, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style28_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style28_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style28_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 2), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style28_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style28_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style28_2nd_height), 0, 1, 0.0F, 12, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style28_2nd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style28_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style28_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 1), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style28_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style28_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style28_3rd_height), 0, 1, 0.0F, 12, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style28_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style28_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style28_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 3), false, true);
			break;
		case R.id.camera_info_07:
			setStampStyle(idx, R.drawable.camera_info_label_04, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style29_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style29_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style29_1st_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style29_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style29_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style29_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 2), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style29_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style29_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style29_2nd_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style29_2nd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style29_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style29_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 1), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style29_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style29_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style29_3rd_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style29_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style29_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style29_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 3), false, true);
			break;
		case R.id.camera_info_08:
			setStampStyle(idx, R.drawable.camera_info_label_05, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style30_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style30_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style30_1st_height), 0, 1, 0.0F, 10, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style30_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style30_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style30_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 2), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style30_2nd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style30_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style30_2nd_height), 0, 1, 0.0F, 10, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style30_2nd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style30_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style30_2nd_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 3), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style30_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style30_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style30_3rd_height), 0, 1, 0.0F, 10, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style30_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style30_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style30_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 1), false, true);
			break;
		case R.id.camera_info_09:
			setStampStyle(idx, R.drawable.camera_info_label_06, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style31_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style31_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style31_1st_height), 0, 1, 0.0F, 10, 11, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style31_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style31_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style31_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 2), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style31_2nd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style31_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style31_2nd_height), 0, 1, 0.0F, 10, 11, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style31_2nd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style31_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style31_2nd_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 1), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style31_2nd_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style31_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style31_3rd_height), 0, 1, 0.0F, 10, 11, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style31_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style31_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style31_2nd_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 3), false, true);
			break;
		case R.id.camera_info_10:
			setStampStyle(idx, R.drawable.camera_info_casual_fun_01, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style32_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style32_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style32_1st_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style32_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style32_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style32_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 2), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style32_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style32_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style32_2nd_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style32_2nd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style32_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style32_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 1), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style32_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style32_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style32_3rd_height), 0, 1, 0.0F, 12, 14, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style32_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style32_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style32_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 3), false, true);
			break;
		case R.id.camera_info_11:
			setStampStyle(idx, R.drawable.camera_info_casual_fun_02, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style33_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style33_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style33_1st_height), 0, 8388611, 0.0F, 12, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style33_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style33_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style33_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 3), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style33_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style33_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style33_2nd_height), 0, 8388611, 0.0F, 12, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style33_2nd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style33_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style33_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 1), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style33_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style33_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style33_3rd_height), 0, 8388611, 0.0F, 12, 9, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style33_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style33_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style33_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 2), false, true);
			break;
		case R.id.camera_info_12:
			setStampStyle(idx, R.drawable.camera_info_casual_fun_03, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style34_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style34_1st_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style34_1st_height), 0, 8388611, 0.0F, 12, 11, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style34_1st_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style34_1st_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style34_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 3), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style34_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style34_2nd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style34_2nd_height), 0, 8388611, 0.0F, 12, 11, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style34_2nd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style34_2nd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style34_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 1), false, false);
			setStampStyle(idx, 0, 1, 8388611, 48, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style34_1st_text_size), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style34_3rd_width), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style34_3rd_height), 0, 8388611, 0.0F, 12, 11, mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style34_3rd_left_margin), mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style34_3rd_top_margin), 0, 0, 0, 0, mContext.getResources().getColor(R.color.stamp_style34_1st_text_color), Typeface.create("sans-serif", Typeface.BOLD), getCameraInfoByParsing(mExifCameraInfo, 2), false, true);
			break;
		}
	}

	/**
	 * The bitmap applyPreview returned last. releaseViewPager recycles it, and the next preview
	 * pass replaces it.
	 */
	public Bitmap getCurBitmap() {
		return this.mTempBitmap;
	}

	/**
	 * Current pager page, or mInitialPos when there is no pager.
	 */
	public int getCurPos() {
		return (mViewPager != null) ? mViewPager.getCurrentItem() : mInitialPos;
	}


	public int getItemId() { return this.mId; }

	public FrameLayout getFlipperLayout() { return this.mFlipperLayout; }

	/**
	 * The bitmap is recycled and all pager views are dropped, so getCurPos gives the initial
	 * position until the pager is set up again.
	 */
	public void releaseViewPager() {
		mTempBitmap = QuramUtil.recycleBitmap(mTempBitmap);

		if (mViewPager != null) {
			mViewPager.removeAllViews();
		}
		if (mViewPagerParent != null) {
			mViewPagerParent.removeAllViews();
		}
		if (mFlipperLayout != null) {
			mFlipperLayout.removeAllViews();
		}

		mFlipperLayout = null;
		mViewPagerParent = null;
		mViewPager = null;
		mCurrentLinearLayout = null;
		mPagerAdapter = null;

		System.gc();
	}

	/**
	 * Rebuilds the middle layer, but only if one exists, full size and visible. Unlike
	 * setStampLayer and setStampViewVisibility, it gives the layer no fill.
	 */
	public void configurationChanged() {
		if (mMiddleLayer != null) {
			(mMiddleLayer).removeAllViews();
			mMiddleLayer = null;

			mMiddleLayer = new LinearLayout(mContext);
			FrameLayout.LayoutParams lp_middle =
					new FrameLayout.LayoutParams(
																	ViewGroup.LayoutParams.MATCH_PARENT,
																	ViewGroup.LayoutParams.MATCH_PARENT);

			mMiddleLayer.setLayoutParams(lp_middle);
			mMiddleLayer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the date string every date part is built from. A given string is stored as is and
	 * must follow one of the forms the parsers read. For null, DATE_TAKEN is looked up for the
	 * image through the content resolver, with the current time as the fallback.
	 */
	public String setExifInfo(String info) {
		if (info == null) {
			// The query uses the stored uri, or a file uri built from the path, sorts by
			// DATE_TAKEN descending and reads only the first row.
			String[] projection = {Images.Media._ID, Images.Media.DATE_TAKEN};
			Date mediaDateInfo = null;

			ContentResolver cr = null;
			Cursor cursor = null;
			Uri uri = mImageData.getUri();

			if (uri == null) {
				uri = Uri.fromFile(new File(mImageData.getPath()));
			}

			if (mContext != null) cr = mContext.getContentResolver();
			try {
				if (cr != null) cursor = cr.query(uri, projection, null, null,  projection[1] + " DESC");
				if (cursor != null && cursor.moveToFirst())  {
						// DATE_TAKEN is in milliseconds since the epoch. It is turned into a Date
						// and then into the colon form that rearrangeDateInfo writes.
						mediaDateInfo = new Date(cursor.getLong(1));
						mExifInfo = rearrangeDateInfo(mediaDateInfo);
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}

			if (cursor != null) cursor.close();

			// Checking mediaDateInfo as well keeps an older mExifInfo from surviving a failed
			// lookup; the current time is used instead.
			if (mExifInfo == null || mediaDateInfo == null) {
				mExifInfo = getToday();
			}

		} else {
			mExifInfo = info;
		}

		return mExifInfo;
	}


	/**
	 * A null city makes the thoroughfare master, so its line gets the master offset in
	 * setStampStyle.
	 */
	public void setExifLocationCityInfo(String info) {
		mExifLocationCityInfo = info;

		if (info == null) mThroughfareIsMaster = true;
	}

	/**
	 * A null thoroughfare makes the city master, the mirror case of setExifLocationCityInfo.
	 */
	public void setExifLocationThroughfareInfo(String info) {
		mExifLocationThroughfareInfo = info;

		if (info == null) mCityIsMaster = true;
	}

	public void setExifCameraInfo(String info) {
		mExifCameraInfo = info;
	}

	/**
	 * Marks the city as missing with "None", so its line shows the no-location image, and makes
	 * the city master.
	 */
	public void changeLocationInfo() {
		mExifLocationCityInfo = "None";
		mCityIsMaster = true;
	}

	public boolean isCityMaster() {
		return mCityIsMaster;
	}

	public boolean isThroughfareMaster() {
		return mThroughfareIsMaster;
	}

	public void setBottomAlign(boolean isBottom) {
		mBottomAlign = isBottom;
	}


	/**
	 * Sets mId, which decides the id range used for page mapping and is the id applyOriginal
	 * renders.
	 */
	public void setResId(int resId) {
		mId = resId;
	}

	/**
	 * Picks a margin dimension from the length of a month name, 3 to 9 characters: "May" gives the
	 * _3 value and "September" the _9 value. Any other length, including the 4 characters of
	 * "None", uses the _4 value. month must be non-null.
	 */
	public int arrangeMonth(String month) {
		int rtnVal;

		switch (month.length()) {
		case 9:
			rtnVal = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_month_margin_9);
			break;
		case 8:
			rtnVal = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_month_margin_8);
			break;
		case 7:
			rtnVal = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_month_margin_7);
			break;
		case 6:
			rtnVal = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_month_margin_6);
			break;
		case 5:
			rtnVal = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_month_margin_5);
			break;
		case 4:
			rtnVal = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_month_margin_4);
			break;
		case 3:
			rtnVal = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_month_margin_3);
			break;
		default:
			rtnVal = mContext.getResources().getDimensionPixelSize(R.dimen.stamp_style9_2nd_month_margin_4);
			break;
		}

		return rtnVal;
	}

}
