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

/**
 * Builds a photo stamp from Android views (a background image plus a text line or a placeholder
 * image) inside frame layers, then renders those layers into a bitmap and drops them.
 */
public class StampEffect {

    int i = 0;

    /**
     * Values for the "type" argument of setStampStyle. THUMBNAIL gets no vertical padding and no
     * layer placement.
     */
    public static final int THUMBNAIL = 0;
    public static final int PREVIEW = 1;

    public static final int ORIGINAL = 2;
    /**
     * Stamp layer indexes. Only FIRST_STAMP and SECOND_STAMP have layers of their own. Every other
     * value goes to the third layer.
     */
    public static final int FIRST_STAMP = 1;
    public static final int SECOND_STAMP = 2;
    public static final int THIRD_STAMP = 3;
    public static final int FOURTH_STAMP = 4;
    public static final int FIFTH_STAMP = 5;
    /**
     * Passed as resId, it still adds a base-sized background view but gives it no drawable. A
     * resId of 0 skips the background step entirely.
     */
    public static final int NON_BACKGROUND = 1;
    public static final int DUPLICATED_BACKGROUND = 0;
    /**
     * Same value as ViewGroup.LayoutParams.MATCH_PARENT, so it is passed straight into layout
     * params and is never scaled.
     */
    public static final int MATCH_PARENT = -1;
    public static final String EXIF_LOC_FEATURE_PREFIX = "feature:";
    public static final String EXIF_LOC_LOCALITY_PREFIX = "locality:";
    public static final String EXIF_LOC_SUBLOCALITY_PREFIX = "sublocality:";
    public static final String EXIF_LOC_THOROUGHFARE_PREFIX = "thoroughfare:";

    public static final String EXIF_CAMERA_ISO_PREFIX = "iso:";
    public static final String EXIF_CAMERA_EXPOSURE_PREFIX = "exposure:";
    public static final String EXIF_CAMERA_FNUMBER_PREFIX = "fnumber:";
    public static final int EXIF_CAMERA_ISO = 1;
    public static final int EXIF_CAMERA_EXPOSURE_TIME = 2;
    public static final int EXIF_CAMERA_FNUMBER = 3;

    private Context mContext = null;
    private ImageData mImageData = null;
    private int mId = 0;
    public interface OnMyStampCallback {
        void reset();
    }

    private RelativeLayout mStampParentLayer = null;
    private FrameLayout mOriginalStampLayer = null;
    private FrameLayout mStampLayer = null;
    private FrameLayout mResizedStampLayer = null;

    private FrameLayout mOriginalStampLayer2 = null;
    private FrameLayout mStampLayer2 = null;
    private FrameLayout mResizedStampLayer2 = null;

    private FrameLayout mOriginalStampLayer3 = null;
    private FrameLayout mStampLayer3 = null;
    private FrameLayout mResizedStampLayer3 = null;

    private LinearLayout mMiddleLayer = null;
    private int mBaseW = 0;
    private int mBaseH = 0;
    private float mResizeRatio = 1.0f;

    public boolean mDone = false;
    private OnMyStampCallback myCallback = null;

    private Paint mPaint = null;

    private Bitmap mTempBitmap = null;

    private FrameLayout mViewPagerParent = null;
    private FrameLayout mFlipperLayout = null;
    private ViewPager mViewPager = null;
    private ViewPagerAdapter mPagerAdapter = null;
    private LinearLayout mCurrentLinearLayout = null;
    private int mInitialPos = 0;
    private boolean mStart = false;
    private String mExifLocationCityInfo = null;
    private String mExifLocationThroughfareInfo = null;
    private String mExifInfo = null;

    private String mExifCameraInfo = null;
    private boolean mBottomAlign = false;
    private boolean mThroughfareIsMaster = false;
    private boolean mCityIsMaster = false;
    /**
     * Held in pixels. It is converted to scaled dp each time it is compared with the working text
     * size.
     */
    private float mMimimunTextSize = 0;

    /**
     * The paint filters and dithers, because setStampStyle draws the rendered stamp bitmap onto
     * the photo with it.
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

    public StampEffect () {
    }

    /**
     * Returns 0 while no image data is attached, as getHeight does.
     */
    public int getWidth() {
        return (mImageData != null) ? mImageData.getOriginalWidth() : 0;
    }

    public int getHeight() {
        return (mImageData != null) ? mImageData.getOriginalHeight() : 0;
    }

    /**
     * Shallow copy that shares the same context, image data, parent layer and temp bitmap objects
     * with the source. Base size, resize ratio and the child layers are not copied. A null
     * argument leaves this object unchanged.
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
     * Adds one stamp element to a layer. Because it is synchronized, calls building the same
     * layers never interleave. With isFinish it also renders every layer into a bitmap and then
     * discards all layers.
     */
    public synchronized void setStampStyle(
            int type, int resId, int stampLayerIndex, int textGravityX, int textGravityY, float textSize, int textWidth, int textHeight, int textHeight2,
            int textAlign, float textDegree, int stampGravityY, int stampGravityX, int marginX, int marginY, int noInfoMarginX, int noInfoMarginY,
            int noInfoRrc, int noInfoGravity, int textColor, Typeface typeFace, String exifInfo, boolean isMaster, boolean isFinish) {

        // A resId of 0 leaves both the parent padding and this layer's position untouched. Only
        // the text or placeholder part is added.
        if (resId != 0) {
            FrameLayout.LayoutParams param = null;
            if (mStampParentLayer != null) {
                param = (FrameLayout.LayoutParams) mStampParentLayer.getLayoutParams();
            }
            // The padding stays 0 for THUMBNAIL and for any other type value.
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
                // The same padding goes on top and bottom, so the stamp area matches the image
                // content band.
                param.topMargin = previewPadding;
                param.bottomMargin = param.topMargin;
                if (mStampParentLayer != null) {
                    mStampParentLayer.setLayoutParams(param);
                }
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBaseW, mBaseH);
            if (stampGravityX == RelativeLayout.ALIGN_PARENT_RIGHT) {
            	// measure(0, 0) uses UNSPECIFIED specs, so the parent reports its natural width.
            	// For example, a parent of 1080 and a base width of 400 give a start margin of
            	// 680.
            	mStampParentLayer.measure(0, 0);
            	params.setMarginStart(mStampParentLayer.getMeasuredWidth() - mBaseW);
            }
            // stampGravityY and stampGravityX must be RelativeLayout rule verbs such as
            // ALIGN_PARENT_BOTTOM.
            params.addRule(stampGravityY);
            params.addRule(stampGravityX);
            params.alignWithParent = true;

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
            // The background is always added to the first layer of the given type, whatever
            // stampLayerIndex is.
            ImageView background = new ImageView(mContext);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(mBaseW, mBaseH, Gravity.CENTER);
            background.setLayoutParams(params2);
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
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
        // The compound assignment truncates back to int. For example, 301 * 0.5 gives 150.
        if (textWidth != MATCH_PARENT) {
            textWidth *= mResizeRatio;
        }
        int scaledTextHeight = (int)(textHeight * mResizeRatio);
        TextView tv = new TextView(mContext);
        View stampTextView = null;
        // Null info adds nothing. The text "None" adds the placeholder image instead of text.
        if (exifInfo != null) {
            if ((!exifInfo.equals("None"))) {
                tv.setGravity(textAlign);
                tv.setText(exifInfo);
                tv.setTypeface(typeFace);
                tv.setTextColor(textColor);
                // Converts the pixel size to dp and applies the resize ratio. For example, 48 px
                // at density 3 gives 16 dp, and a ratio of 0.5 makes it 8 dp.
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
                    // Measured before the rotation takes effect, so the width here is the
                    // unrotated length of the text.
                    tv.measure(0, 0);
                    scaledTextHeight = tv.getMeasuredWidth();
                    params = new LinearLayout.LayoutParams(textWidth, scaledTextHeight);
                } else {
                    params = new LinearLayout.LayoutParams(textWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                tv.setLayoutParams(params);
                tv.setRotation(textDegree);
                tv.setIncludeFontPadding(false);
                // One line is forced so that the measured width is the full text length the fit
                // loops compare against.
                tv.setLines(1);

                int gap3 = (int) (marginY * mResizeRatio);
                int gap4 = (int) (marginX * mResizeRatio);

                // Shrink the text until it fits the stamp width, ellipsizing below the minimum size
                tv.measure(0, 0);
                while (tv.getMeasuredWidth() > mBaseW) {
                    // Shrinks in proportion to the overflow. For example, measured 500 against a
                    // base width of 400 scales the size by 0.8, and the text is measured again.
                    float percent = ((float) mBaseW / (float) tv.getMeasuredWidth());
                    gap1 *= percent;
                    QuramUtil.LogD("JW textSize="+gap1);
                    // The minimum is brought into the same scaled-dp unit as gap1. When the next
                    // size would drop below it, that size is not applied. The text keeps the
                    // previous size and is ellipsized instead.
                    if (gap1 < mMimimunTextSize / tv.getResources().getDisplayMetrics().density * mResizeRatio) {
                        tv.setEllipsize(TextUtils.TruncateAt.END);
                        QuramUtil.LogD("JW setEllipsize");
                        break;
                    } else {
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, gap1);
                    }
                    tv.measure(0, 0);
                }
                // A fixed text box gets a second fit pass against its own width, using the same
                // minimum and ellipsizing rule.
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
                // Half the signed difference between the real and the expected line height,
                // truncated toward zero. For example, 60 measured against 50 expected gives 5,
                // which is taken off the margin so the line stays centred on its slot.
                int gap5 = 0;
                if (tv.getMeasuredHeight() > scaledTextHeight || tv.getMeasuredHeight() < scaledTextHeight) {
                    gap5 = (tv.getMeasuredHeight() - scaledTextHeight) / 2;
                }

                int gap6 = 0;
                // Only the master text is pushed further. It moves by a whole line when
                // bottom-aligned, otherwise by half of the scaled textHeight2.
                if (isMaster) {
                    if (mBottomAlign) {
                        gap6 = scaledTextHeight;
                    } else {
                        gap6 = (int)(textHeight2 * mResizeRatio) / 2;
                    }
                }
                FrameLayout.LayoutParams dateLayoutParams = new FrameLayout.LayoutParams(textWidth, FrameLayout.LayoutParams.WRAP_CONTENT, textGravityX | textGravityY);
                // Margins apply only for TOP/BOTTOM and START/END gravity. A centred text gets
                // none.
                if (textGravityY == Gravity.TOP) {
                    dateLayoutParams.topMargin = gap3 - gap5 + gap6;
                } else if (textGravityY == Gravity.BOTTOM) {
                    dateLayoutParams.bottomMargin = gap3 - gap5 + gap6;
                }
                if (textGravityX == Gravity.START) {
                    dateLayoutParams.leftMargin = gap4;
                } else if (textGravityX == Gravity.END) {
                    dateLayoutParams.rightMargin = gap4;
                }
                LinearLayout textLayout = new LinearLayout(mContext);
                textLayout.setLayoutParams(dateLayoutParams);
                textLayout.addView(tv);
                stampTextView = textLayout;

            } else {
                // Placeholder shown when the info is "None". It uses RelativeLayout params because
                // it sits in a RelativeLayout and is positioned by the noInfoGravity rule.
                ImageView backgroundRed = new ImageView(mContext);
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                backgroundRed.setLayoutParams(imageParams);
                backgroundRed.setScaleType(ImageView.ScaleType.CENTER_CROP);
                backgroundRed.setBackgroundResource(noInfoRrc);
                RelativeLayout.LayoutParams params2s = (RelativeLayout.LayoutParams) backgroundRed.getLayoutParams();
                // The drawable's natural size, scaled by the resize ratio.
                backgroundRed.measure(0, 0);
                params2s.width = (int) (backgroundRed.getMeasuredWidth() * mResizeRatio);
                params2s.height = (int) (backgroundRed.getMeasuredHeight() * mResizeRatio);
                params2s.addRule(noInfoGravity);
                backgroundRed.setLayoutParams(params2s);

                FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(textWidth, FrameLayout.LayoutParams.WRAP_CONTENT, textGravityX | textGravityY);
                // Zero margins are skipped, leaving the default of 0.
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
            // Uses the same index rule as the layer positioning above: 1 and 2 are their own
            // layers, anything else is the third.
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

        // Renders the built layers. For ORIGINAL it burns them into the original pixel buffer. For
        // PREVIEW it keeps a stamp-only overlay in mTempBitmap.
        if (isFinish == true) {
            Bitmap toBeDrawn = null;
            Bitmap resultStamp = null;
            if (mImageData != null) {
                switch (type) {
                case PREVIEW:
                    toBeDrawn = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
                    Canvas stampCanvas = new Canvas(toBeDrawn);
                    if (mStampParentLayer != null) {
                        // Detached views must be measured and laid out before draw, otherwise they
                        // draw at size 0.
                        mStampParentLayer.measure(0, 0);
                        mStampParentLayer.layout(0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
                        mStampParentLayer.draw(stampCanvas);
                    }
                    break;
                case ORIGINAL:
                    toBeDrawn = Bitmap.createBitmap(mImageData.getOriginalWidth(), mImageData.getOriginalHeight(), Bitmap.Config.ARGB_8888);
                    Canvas stampCanvas1 = new Canvas(toBeDrawn);
                    // The middle layer is drawn first, so the stamps end up on top of it.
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
                switch (type) {
                case PREVIEW:
                    if (mDone) {
                        resultStamp = mImageData.getPreviewBitmap().copy(Bitmap.Config.ARGB_8888, true);
                    }
                    break;
                case ORIGINAL:
                    // Rebuilds the original photo from its pixel buffer, draws the stamp bitmap
                    // over it and writes the result back.
                    resultStamp = Bitmap.createBitmap(mImageData.getOriginalWidth(), mImageData.getOriginalHeight(), Bitmap.Config.ARGB_8888);
                    resultStamp.setPixels(mImageData.getOriginalInputData(), 0, mImageData.getOriginalWidth(), 0, 0, mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
                    break;
                }
                switch (type) {
                case PREVIEW:
                    // Keeps its own copy, because toBeDrawn is recycled below.
                    mTempBitmap = toBeDrawn.copy(Bitmap.Config.ARGB_8888, true);
                    break;
                case ORIGINAL:
                    Canvas sc = new Canvas(resultStamp);
                    sc.drawBitmap(toBeDrawn, 0, 0, mPaint);
                    mImageData.updateOriginalBuffer(resultStamp);
                    break;
                }
            }
            // When mDone is set, mTempBitmap ends up holding the result bitmap with the stamps
            // drawn on it instead of the overlay alone. The flag is cleared, so the next finish
            // goes back to storing only the overlay.
            if (mDone) {
                mTempBitmap.recycle();
                mTempBitmap = null;
                mDone = false;
                Canvas sc2 = new Canvas(resultStamp);
                sc2.drawBitmap(toBeDrawn, 0, 0, mPaint);
                mTempBitmap = resultStamp.copy(Bitmap.Config.ARGB_8888, true);
            }
            // Every layer is emptied and dropped. Another round of setStampStyle needs freshly
            // created layers, including the parent.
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

}
