/*
 * Renders decorative text labels into bitmaps in two ways. getLabelBitmap styles one reusable
 * inflated layout through setLabelSettings and tiles its middle strip to the measured text width.
 * It then snapshots the layout's drawing cache, rescales it and, for styles 13 to 24, pads it with
 * a transparent margin. getAdvancedLabel paints onto a fresh 512x512 canvas instead: the number of
 * drawables from getDrawables picks one of three draw methods, and getComponentRectInfo gives the
 * bands that images and text fill. Text longer than ten characters is split into two lines at the
 * index from splitByUnicodeForIndex, and destroy must be the last call.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.FontUtils;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.regex.MatchResult;
import java.util.regex.Pattern;

/**
 * Holds one inflated label layout plus its child views, and reuses them for every getLabelBitmap
 * call. The advanced path uses only mContext and the two CJK flags from this state, and draws onto
 * new canvases each time. None of the fields are guarded, so calls that overlap on one instance
 * share and overwrite the same views and flags.
 */
public class LabelBuilder {

    public static final String TAG = "LabelBuilder";
    /**
     * Character cap for two-line advanced labels. Characters past this index are dropped by the
     * free-style and split-image paths, and getMaxCharacters returns it for most styles.
     */
    private static int MAX_CHAR_NORMAL = 20;
    /**
     * Serves as the one-line limit for advanced labels and as the default line-break index in
     * splitByUnicodeForIndex. Changing it moves both the single-line cutoff and the split point
     * together.
     */
    private static int MAX_CHAR_EXCEPTION = 10;
    /**
     * Styles 1 to 12 use left, middle and right drawables in the view path. Styles 13 to 24 are
     * text-only there. The advanced path also accepts the raw values 25 to 29, which have no
     * constant.
     */
    public static final int LABEL_STYLE_1 = 1;
    public static final int LABEL_STYLE_2 = 2;
    public static final int LABEL_STYLE_3 = 3;
    public static final int LABEL_STYLE_4 = 4;
    public static final int LABEL_STYLE_5 = 5;
    public static final int LABEL_STYLE_6 = 6;
    public static final int LABEL_STYLE_7 = 7;
    public static final int LABEL_STYLE_8 = 8;
    public static final int LABEL_STYLE_9 = 9;
    public static final int LABEL_STYLE_10 = 10;
    public static final int LABEL_STYLE_11 = 11;
    public static final int LABEL_STYLE_12 = 12;
    public static final int LABEL_STYLE_13 = 13;
    public static final int LABEL_STYLE_14 = 14;
    public static final int LABEL_STYLE_15 = 15;
    public static final int LABEL_STYLE_16 = 16;
    public static final int LABEL_STYLE_17 = 17;
    public static final int LABEL_STYLE_18 = 18;
    public static final int LABEL_STYLE_19 = 19;
    public static final int LABEL_STYLE_20 = 20;
    public static final int LABEL_STYLE_21 = 21;
    public static final int LABEL_STYLE_22 = 22;
    public static final int LABEL_STYLE_23 = 23;
    public static final int LABEL_STYLE_24 = 24;

    /**
     * Used to load resources, to create the tile and measurement views, and, in getDpValue, cast
     * to Activity. The advanced path therefore needs an Activity context.
     */
    private Context mContext = null;
    /**
     * A pixel size read once from the label_text_size dimension. It is used only to size the
     * reference TextView that sets the scale in getLabelBitmap.
     */
    private int TEXT_SIZE = 0;
    /**
     * The four views below come from the single inflated layout. setLabelSettings mutates them on
     * each call, so the result of one call only lasts until the next.
     */
    private TextView mTextView = null;
    private ImageView mLeftImage = null;
    private LinearLayout mMiddleImage = null;
    private ImageView mRightImage = null;
    private LinearLayout mLabelLayout = null;
    /**
     * Set by the code-point scan in getAdvancedLabel when any code point passes Utils.isCJK. It is
     * reset to false at the start of every call.
     */
    boolean isKoreanJapanese = false;
    /**
     * The per-call CJK decision in getAdvancedLabel. It selects the smaller grid size in
     * getFontSize and holds its value until the next call.
     */
    boolean mIsCJK = false;

    /**
     * constructor
     */
    public LabelBuilder(Context context) {
        mContext = context;

        // getDimension already returns pixels, and the cast truncates any fraction. A value of
        // 41.6 px, for example, becomes 41.
        TEXT_SIZE = (int) mContext.getResources().getDimension(R.dimen.label_text_size);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the XML root's layout_ attributes are not applied. The
        // layout is measured standalone later with unspecified specs, so it takes its natural
        // size.
        mLabelLayout = (LinearLayout) inflater.inflate(R.layout.label_layout, null);

        // findViewById returns null for an id that is not in label_layout. setLabelSettings and
        // getLabelBitmap dereference mTextView, the side images and mMiddleImage without checks.
        mTextView = (TextView) mLabelLayout.findViewById(R.id.label_text);
        mLeftImage = (ImageView) mLabelLayout.findViewById(R.id.label_left_image);
        mMiddleImage = (LinearLayout) mLabelLayout.findViewById(R.id.label_middle_image);
        mRightImage = (ImageView) mLabelLayout.findViewById(R.id.label_right_image);
    }

    /**
     * Restores WRAP_CONTENT sizing before each rebuild, so the side images and the middle strip
     * size themselves to the new bitmaps and tiles.
     */
    private void resetLayoutSize() {
        // One LayoutParams object is shared by both side images, which is fine because neither
        // image changes it afterwards.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mLeftImage != null)
            mLeftImage.setLayoutParams(imageParams);

        if (mRightImage != null)
            mRightImage.setLayoutParams(imageParams);

        // Unlike the side images, the middle strip gets FrameLayout params, centred both ways. A
        // params type that does not match the strip's parent in label_layout would fail when the
        // layout is measured.
        FrameLayout.LayoutParams imageParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        if (mMiddleImage != null)
            mMiddleImage.setLayoutParams(imageParams1);
    }

    /**
     * Fills the shared layout for one style. It sets the text, applies font, appearance and
     * shadow, loads the side drawables for styles 1 to 12, and rebuilds the middle strip from
     * tiles sized to the measured text. It must run before the layout is measured or snapshotted.
     */
    private void setLabelSettings(String text, int style) {
        int middle_left_resId = 0;
        Bitmap middle_left_bitmap = null;
        int middle_right_resId = 0;
        Bitmap middle_right_bitmap = null;
        Bitmap middle_bitmap = null;
        if (mLabelLayout != null) {
            // Looks the text view up again from the layout, so text is set on the child the layout
            // actually holds even if the field was replaced.
            mTextView = (TextView) mLabelLayout.findViewById(R.id.label_text);

            // Must come before new bitmaps and tiles are set, so that sizes left by the previous
            // style do not carry over.
            resetLayoutSize();
            // The five styles that get a trailing space are exactly those given an italic or
            // bold-italic typeface below. The space widens the measured width by one advance,
            // leaving room past the slanted last glyph.
            if (style != LABEL_STYLE_7 &&
                    style != LABEL_STYLE_14 &&
                    style != LABEL_STYLE_16 &&
                    style != LABEL_STYLE_18 &&
                    style != LABEL_STYLE_23) {
                mTextView.setText(text, TextView.BufferType.SPANNABLE);
            } else {
                mTextView.setText(text + " ", TextView.BufferType.SPANNABLE);
            }

            Typeface typeface = null;
            int leftResID = 0;
            int middleResID = 0;
            int rightResID = 0;

            // setTextAppearance comes before setShadowLayer in every case, because the appearance
            // style would otherwise reset the shadow. A style outside 1 to 24 matches no case: it
            // keeps the previous appearance, and every resource id stays 0.
            switch (style) {
                case LABEL_STYLE_1:
                    typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
                    leftResID = R.drawable.decoration_label_01_left;
                    middleResID = R.drawable.decoration_label_01_center;
                    rightResID = R.drawable.decoration_label_01_right;
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab1_1);
                    mTextView.setShadowLayer(1, 2, 2, 0xFF608F2D);
                    break;
                case LABEL_STYLE_2:
                    typeface = Typeface.create("sans-serif", Typeface.BOLD);
                    leftResID = R.drawable.decoration_label_02_left;
                    middleResID = R.drawable.decoration_label_02_center;
                    rightResID = R.drawable.decoration_label_02_right;
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab1_2);
                    mTextView.setShadowLayer(1, 1, 1, 0x7AFFFFFF);
                    break;
                case LABEL_STYLE_3:
                    typeface = Typeface.create("sans-serif", Typeface.BOLD);
                    leftResID = R.drawable.decoration_label_03_left;
                    middleResID = R.drawable.decoration_label_03_center;
                    rightResID = R.drawable.decoration_label_03_right;
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab1_3);
                    mTextView.setShadowLayer(3, 0, 3, 0xFF0D0E0E);
                    break;
                case LABEL_STYLE_4:
                    typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
                    leftResID = R.drawable.decoration_label_04_left;
                    middleResID = R.drawable.decoration_label_04_center;
                    rightResID = R.drawable.decoration_label_04_right;
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab1_4);
                    mTextView.setShadowLayer(0, 0, 0, 0);
                    break;
                case LABEL_STYLE_5:
                    typeface = Typeface.create("sans-serif", Typeface.BOLD);
                    leftResID = R.drawable.decoration_label_05_left;
                    middleResID = R.drawable.decoration_label_05_center;
                    rightResID = R.drawable.decoration_label_05_right;
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab1_5);
                    mTextView.setShadowLayer(0, 0, 0, 0);
                    break;
                case LABEL_STYLE_6:
                    typeface = Typeface.create("sans-serif", Typeface.BOLD);
                    leftResID = R.drawable.decoration_label_06_left;
                    middleResID = R.drawable.decoration_label_06_center;
                    rightResID = R.drawable.decoration_label_06_right;
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab1_6);
                    mTextView.setShadowLayer(0, 0, 0, 0);
                    break;
                case LABEL_STYLE_7:
                    typeface = Typeface.create("sans-serif", Typeface.BOLD_ITALIC);
                    leftResID = R.drawable.decoration_label_07_left;
                    middleResID = R.drawable.decoration_label_07_center;
                    rightResID = R.drawable.decoration_label_07_right;
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab1_7);
                    mTextView.setShadowLayer(0, 0, 0, 0);
                    break;
                case LABEL_STYLE_8:
                    typeface = Typeface.create("sans-serif", Typeface.NORMAL);
                    leftResID = R.drawable.decoration_label_08_left;
                    middleResID = R.drawable.decoration_label_08_center;
                    rightResID = R.drawable.decoration_label_08_right;
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab1_8);
                    mTextView.setShadowLayer(0, 0, 0, 0);
                    break;
                case LABEL_STYLE_9:
                    typeface = Typeface.create("sans-serif", Typeface.BOLD);
                    leftResID = R.drawable.decoration_label_09_left;
                    // Style 9 builds its middle from three pieces: a left fill tile, a single
                    // centre piece and a right fill tile. The later switch handles it on its own.
                    middleResID = R.drawable.decoration_label_09_center_02;
                    rightResID = R.drawable.decoration_label_09_right;
                    middle_left_resId = R.drawable.decoration_label_09_center_01;
                    middle_right_resId = R.drawable.decoration_label_09_center_03;
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab1_9);
                    mTextView.setShadowLayer(0, 0, 0, 0);
                    break;
                case LABEL_STYLE_10:
                    typeface = Typeface.create("sans-serif", Typeface.NORMAL);
                    leftResID = R.drawable.decoration_label_10_left;
                    middleResID = R.drawable.decoration_label_10_center;
                    rightResID = R.drawable.decoration_label_10_right;
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab1_10);
                    mTextView.setShadowLayer(0, 0, 0, 0);
                    break;
                case LABEL_STYLE_11:
                    typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
                    leftResID = R.drawable.decoration_label_11_left;
                    middleResID = R.drawable.decoration_label_11_center;
                    rightResID = R.drawable.decoration_label_11_right;
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab1_11);
                    mTextView.setShadowLayer(0, 0, 0, 0);
                    break;
                case LABEL_STYLE_12:
                    typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
                    leftResID = R.drawable.decoration_label_12_left;
                    middleResID = R.drawable.decoration_label_12_center;
                    rightResID = R.drawable.decoration_label_12_right;
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab1_12);
                    mTextView.setShadowLayer(0, 0, 0, 0);
                    break;
                // Styles 13 to 24 set no drawable ids. They leave left, middle and right at 0, so
                // no bitmaps are decoded and the strip gets no tiles.
                case LABEL_STYLE_13:
                    typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab2_1);
                    mTextView.setShadowLayer(0, 0, 0, 0);
                    break;
                case LABEL_STYLE_14:
                    typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD_ITALIC);
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab2_2);
                    mTextView.setShadowLayer(1, 1, 1, 0x7BFFFFFF);
                    break;
                case LABEL_STYLE_15:
                    typeface = Typeface.create("sans-serif", Typeface.BOLD);
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab2_3);
                    mTextView.setShadowLayer(1, 0, 1, 0xFF000000);
                    break;
                case LABEL_STYLE_16:
                    typeface = Typeface.create("sans-serif-light", Typeface.ITALIC);
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab2_4);
                    mTextView.setShadowLayer(0, 0, 0, 0x00000000);
                    break;
                case LABEL_STYLE_17:
                    typeface = Typeface.create("sans-serif", Typeface.BOLD);
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab2_5);
                    mTextView.setShadowLayer(0, 0, 0, 0x00000000);
                    break;
                case LABEL_STYLE_18:
                    typeface = Typeface.create("sans-serif", Typeface.BOLD_ITALIC);
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab2_6);
                    mTextView.setShadowLayer(0, 0, 0, 0x00000000);
                    break;
                case LABEL_STYLE_19:
                    typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab2_7);
                    mTextView.setShadowLayer(0, 0, 0, 0x00000000);
                    break;
                case LABEL_STYLE_20:
                    typeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab2_8);
                    mTextView.setShadowLayer(0, 0, 0, 0x00000000);
                    break;
                case LABEL_STYLE_21:
                    typeface = Typeface.create("sans-serif", Typeface.BOLD);
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab2_9);
                    mTextView.setShadowLayer(1, 0, 1, 0xFF000000);
                    break;
                case LABEL_STYLE_22:
                    typeface = Typeface.create("sans-serif", Typeface.NORMAL);
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab2_10);
                    mTextView.setShadowLayer(0, 0, 0, 0x00000000);
                    break;
                case LABEL_STYLE_23:
                    typeface = Typeface.create("sans-serif", Typeface.BOLD_ITALIC);
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab2_11);
                    mTextView.setShadowLayer(0, 0, 0, 0x00000000);
                    break;
                case LABEL_STYLE_24:
                    typeface = Typeface.create("sans-serif", Typeface.NORMAL);
                    mTextView.setTextAppearance(mContext, R.style.deco_label_text_style_tab2_12);
                    mTextView.setShadowLayer(0, 0, 0, 0x00000000);
                    break;
            }

            // Measures the text before setTypeface is applied further down. The width used for
            // tiling therefore reflects the appearance style's font and size, plus the padding
            // from measureTextRect.
            Rect textRect = measureTextRect(mTextView);

            Bitmap leftLabelBitmap = null;
            Bitmap middleLabelBitmap = null;
            Bitmap rightLabelBitmap = null;

            // Only styles 1 to 12 have drawables. For other styles the three bitmaps stay null,
            // and setting null below clears any side image left from an earlier call.
            if ((style >= LABEL_STYLE_1) && (style <= LABEL_STYLE_12)) {

                leftLabelBitmap = BitmapFactory.decodeResource(mContext.getResources(), leftResID);
                middleLabelBitmap = BitmapFactory.decodeResource(mContext.getResources(), middleResID);
                rightLabelBitmap = BitmapFactory.decodeResource(mContext.getResources(), rightResID);
            }

            mLeftImage.setImageBitmap(leftLabelBitmap);
            mRightImage.setImageBitmap(rightLabelBitmap);

            if (typeface != null) {
                mTextView.setTypeface(typeface);
            }

            // For styles 13 to 24 middle_bitmap is null, and the strip is emptied but not
            // refilled.
            middle_bitmap = middleLabelBitmap;
            int textWidth = textRect.width();
            // Removes tiles from the previous call. Their bitmaps were already recycled by
            // clearViewResource at the end of getLabelBitmap.
            mMiddleImage.removeAllViews();
            switch (style) {
                case LABEL_STYLE_1:
                case LABEL_STYLE_2:
                case LABEL_STYLE_3:
                case LABEL_STYLE_4:
                case LABEL_STYLE_5:
                case LABEL_STYLE_6:
                case LABEL_STYLE_7:
                case LABEL_STYLE_8:
                case LABEL_STYLE_10:
                case LABEL_STYLE_11:
                case LABEL_STYLE_12:
                    if (middle_bitmap != null) {

                        // loop + 1 tiles are added, so the strip is at least one tile wider than
                        // the text. For example, textWidth 250 and a 40 px tile give ceil(6.25) =
                        // 7, so eight tiles span 320 px.
                        int loop = (int) Math.ceil((float) textWidth / middle_bitmap.getWidth());
                        for (int i = 0; i <= loop; i++) {
                            ImageView imageView = new ImageView(mContext);
                            imageView.setImageBitmap(middle_bitmap);
                            mMiddleImage.addView(imageView);
                        }
                    }
                    break;
                case LABEL_STYLE_9:
                    middle_left_bitmap = BitmapFactory.decodeResource(mContext.getResources(), middle_left_resId);
                    middle_right_bitmap = BitmapFactory.decodeResource(mContext.getResources(), middle_right_resId);

                    // textWidth / width is integer division, so ceil has no effect. The halving
                    // then truncates. With textWidth 250 and a 40 px tile: 250 / 40 = 6, 6 / 2.0 =
                    // 3, so four left tiles are added by the loop's <=.
                    int middle_left_loop = (int) (Math.ceil(textWidth / middle_left_bitmap.getWidth()) / 2.0);
                    for (int i = 0; i <= middle_left_loop; i++) {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setImageBitmap(middle_left_bitmap);
                        mMiddleImage.addView(imageView);
                    }

                    // The centre piece is added exactly once, between the left and right fill
                    // tiles.
                    ImageView imageView = new ImageView(mContext);
                    imageView.setImageBitmap(middle_bitmap);
                    mMiddleImage.addView(imageView);

                    int middle_right_loop = (int) (Math.ceil(textWidth / middle_right_bitmap.getWidth()) / 2.0);
                    for (int i = 0; i <= middle_right_loop; i++) {
                        ImageView imageView1 = new ImageView(mContext);
                        imageView1.setImageBitmap(middle_right_bitmap);
                        mMiddleImage.addView(imageView1);
                    }
                    break;
                // Styles 13 to 24 and unknown styles add nothing to the strip, so the label shows
                // only the text view.
                default:
                    break;
            }
        }
    }

    /**
     * Measures the view at its natural size and widens it by a pad on each side. The 300x50
     * starting size is always replaced. If a view measures 200 px and the pad is 20 px, the result
     * is 240 px wide.
     */
    private Rect measureTextRect(TextView textView) {
        Rect textRect = new Rect(0, 0, 300, 50);
        // measure(0, 0) passes UNSPECIFIED specs with size 0, so the view reports the size its
        // content needs rather than a constrained size.
        textView.measure(0, 0);
        int pad = Utils.getDpToPixel(mContext, 10);
        // Only the width gets padding. The height is the measured height as-is.
        textRect.set(0, 0, textView.getMeasuredWidth() + (pad * 2), textView.getMeasuredHeight());

        return textRect;
    }

    /**
     * Builds the label through setLabelSettings and rescales the layout so its middle matches the
     * width the text takes at TEXT_SIZE. Styles 13 to 24 also get a transparent margin. The
     * preview size arguments are not read. A style outside 1 to 24 returns null.
     */
    public Bitmap getLabelBitmap(String text, int style, int mPreviewWidth, int mPreviewHeight) {
        Bitmap bmp = null;

        setLabelSettings(text, style);

        // A new Matrix is the identity, so its inverse is also the identity and both scale values
        // read 1.0. The margin further down is therefore always 40x40 px.
        Matrix mat = new Matrix();
        Matrix inverse = new Matrix();
        float[] val = new float[9];

        mat.invert(inverse);
        inverse.getValues(val);

        float scale_x = val[Matrix.MSCALE_X];
        float scale_y = val[Matrix.MSCALE_Y];

        // A fresh TextView with only the text and TEXT_SIZE, and no appearance style. Its padded
        // width is the target width that the styled label is scaled toward.
        TextView calcText = new TextView(mContext);
        calcText.setText(text);
        float scaleTextSize = TEXT_SIZE;
        calcText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleTextSize);
        Rect textRect = measureTextRect(calcText);
        int middleLayoutWidth = 0;
        // For tiled styles the reference is the full tile strip. For text-only styles it is the
        // styled text view. Other styles keep 0, which makes the ratio below infinite.
        if ((style >= LABEL_STYLE_1) && (style <= LABEL_STYLE_12)) {
            mMiddleImage.measure(0, 0);
            middleLayoutWidth = mMiddleImage.getMeasuredWidth();
        } else if ((style >= LABEL_STYLE_13) && (style <= LABEL_STYLE_24)) {
            mTextView.measure(0, 0);
            middleLayoutWidth = mTextView.getMeasuredWidth();
        }
        // The ratio maps the reference width onto the target. A padded target of 240 px over a 320
        // px tile strip gives 0.75, so the whole snapshot is shrunk to three quarters.
        float convertScale = (float) textRect.width() / middleLayoutWidth;
        // Style 4 is enlarged by half again. A ratio of 0.75 becomes 1.125.
        if (style == LABEL_STYLE_4) {
            convertScale = convertScale * 1.5f;
        }
        if (mLabelLayout != null) {
            // Measuring, laying out and building the cache must happen in this order. A detached
            // view gets no layout pass of its own, so without layout() the cache would have no
            // size.
            mLabelLayout.measure(0, 0);
            mLabelLayout.layout(0, 0, mLabelLayout.getMeasuredWidth(), mLabelLayout.getMeasuredHeight());
            mLabelLayout.buildDrawingCache();
            Bitmap bitmap = mLabelLayout.getDrawingCache();

            if (bitmap != null) {
                int unit_width = bitmap.getWidth();
                int unit_height = bitmap.getHeight();
                // Falls back to no scaling when the ratio is zero, negative or infinite, for
                // example when the reference width was 0.
                if (convertScale <= 0 || Float.isInfinite(convertScale)) {
                    convertScale = 1;
                }
                // Truncation to int can lose up to a pixel on each side. A 401x99 snapshot at 0.75
                // becomes 300x74.
                int bitmapWidth = (int) (bitmap.getWidth() * convertScale);
                int bitmapHeight = (int) (bitmap.getHeight() * convertScale);

                Bitmap tmpLabelBitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);

                // Tiled styles return the scaled snapshot unchanged.
                if ((style >= LABEL_STYLE_1) && (style <= LABEL_STYLE_12)) {
                    bmp = tmpLabelBitmap;
                } else if ((style >= LABEL_STYLE_13) && (style <= LABEL_STYLE_24)) {
                    int width = (int) (40 * scale_x);
                    int height = (int) (40 * scale_y);
                    if (tmpLabelBitmap != null) {

                        // The array is sized from bitmapWidth and bitmapHeight, which match the
                        // scaled copy's size exactly, because createScaledBitmap produced it at
                        // those dimensions.
                        int pixels[] = new int[bitmapWidth * bitmapHeight];
                        tmpLabelBitmap.getPixels(pixels, 0, tmpLabelBitmap.getWidth(), 0, 0,
                                tmpLabelBitmap.getWidth(), tmpLabelBitmap.getHeight());

                        bmp = Bitmap.createBitmap(bitmapWidth + width, bitmapHeight + height, Bitmap.Config.ARGB_8888);

                        int startX, startY;
                        // Centres the copy in the larger bitmap. With a 40 px margin the offset is
                        // always (bitmapWidth + 40 - bitmapWidth) / 2 = 20, and max() only guards
                        // a negative result.
                        startX = Math.max((bmp.getWidth() - tmpLabelBitmap.getWidth()) / 2, 0);
                        startY = Math.max((bmp.getHeight() - tmpLabelBitmap.getHeight()) / 2, 0);

                        bmp.setPixels(pixels, 0, tmpLabelBitmap.getWidth(), startX, startY, tmpLabelBitmap.getWidth(), tmpLabelBitmap.getHeight());

                        // The padded copy now owns the pixels, so the scaled intermediate is
                        // released at once.
                        tmpLabelBitmap.recycle();
                    }
                }

                bitmap.recycle();
            }

            // Discards the layout's drawing cache, so the next call builds a snapshot from fresh
            // state.
            mLabelLayout.destroyDrawingCache();
        }

        // Recycles every bitmap the views hold, including the decoded side drawables and each
        // middle tile. Each call decodes them again, so a later call never sees a recycled bitmap.
        clearViewResource(mLeftImage);
        clearViewResource(mMiddleImage);
        clearViewResource(mRightImage);

        return bmp;
    }

    /**
     * Recycles the bitmap behind an ImageView, or behind each direct ImageView child of a
     * LinearLayout, then clears the view's image. Drawables that are not BitmapDrawable are
     * cleared without recycling. Views of any other type are left untouched.
     */
    private void clearViewResource(View view) {
        if (view != null) {
            if (view instanceof ImageView) {
                Drawable drawable = ((ImageView) view).getDrawable();

                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);

                    if (bitmapDrawable != null) {
                        Bitmap bitmap = bitmapDrawable.getBitmap();

                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                }

                ((ImageView) view).setImageBitmap(null);
            } else if (view instanceof LinearLayout) {
                // Only direct children are visited. Many tiles share one Bitmap, and recycling it
                // repeatedly is allowed because recycle does nothing on a bitmap that is already
                // recycled.
                LinearLayout linearLayout = ((LinearLayout) view);

                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    View childView = linearLayout.getChildAt(i);

                    if (childView instanceof ImageView) {

                        Drawable drawable = ((ImageView) childView).getDrawable();

                        if (drawable instanceof BitmapDrawable) {
                            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);

                            if (bitmapDrawable != null) {
                                Bitmap bitmap = bitmapDrawable.getBitmap();

                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                            }
                        }

                        ((ImageView) childView).setImageBitmap(null);
                    }

                }
            }
        }
    }

    /**
     * Drops references to the context and views. Both label methods dereference these fields, so
     * no call may follow this one.
     */
    public void destroy() {
        mContext = null;
        mTextView = null;
        mLeftImage = null;
        mMiddleImage = null;
        mRightImage = null;
        mLabelLayout = null;
    }

    /**
     * Styles 7, 11, 16 and 20 are limited to ten characters, and every other style to twenty.
     * These four are also the only styles whose rect table fills just entries 0 and 1.
     */
    public int getMaxCharacters(int styleNum) {
        if (styleNum == LABEL_STYLE_7 || styleNum == LABEL_STYLE_11 || styleNum == LABEL_STYLE_16 || styleNum == LABEL_STYLE_20) {
            return MAX_CHAR_EXCEPTION;
        } else {
            return MAX_CHAR_NORMAL;
        }
    }

    /* Advanced label */
    private final static int BITMAP_WIDTH = 64;
    /**
     * Side length of every advanced label bitmap. Rects are laid out on a 64-unit design grid and
     * scaled up to this size.
     */
    private final static int OUTPUT_SIZE = 512;

    /**
     * Converts a dp value to pixels using the default display's density, truncating the result.
     * The context must be an Activity, or the cast fails.
     */
    private int getDpValue(Context context, float data) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return ((int) (metrics.density * data));
    }

    /**
     * Returns 512 * px(guiValue) / px(64), with each px truncated. At density 2 this gives 19 → 38
     * → 512*38/128 = 152, which is 8 px per grid unit. At density 1.5, 17.5 → 26 → 138 instead of
     * 140, because of the truncation.
     */
    private int getActualDimens(float guiValue) {
        // Scales a value on the BITMAP_WIDTH grid to the OUTPUT_SIZE bitmap
        float guiSize = getDpValue(mContext, BITMAP_WIDTH);
        float pixels = getDpValue(mContext, guiValue);

        return (int) (OUTPUT_SIZE * pixels / guiSize);
    }

    /**
     * Returns six band rects for a style, all spanning the full 512 px width. Styles with two
     * drawables (1, 2, 4, 10, 13 and 19) also fill entries 3 to 5. Styles 7, 11, 16 and 20 fill
     * only entries 0 and 1. Any entry left unset is null.
     */
    private Rect[] getComponentRectInfo(int styleNum) {// actual pixels
        // Short text uses [0] to [2], split images with long text use [3] to [5]
        int left, top, width, height;
        Rect[] r = new Rect[6];
        switch (styleNum) {
            case LABEL_STYLE_1:
                // 00 is an octal literal, but its value is 0, the same as the plain 0 used in
                // style 7.
                left = 00;
                top = getActualDimens(19.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(9.0f);
                // At density 2, style 1's bands stack with no gaps: r[0] is 152 to 224, r[1] is
                // 224 to 288 and r[2] is 288 to 360. These are the top image, the text line and
                // the bottom image.
                r[0] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(28.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(8.0f);
                r[1] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(36.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(9.0f);
                r[2] = new Rect(left, top, left + width, top + height);

                // The long-text bands for style 1 at density 2 are r[3] at 120 to 192, r[4] at 192
                // to 320 and r[5] at 320 to 392. The text band is twice as tall as r[1], so its
                // two halves each hold one line.
                left = 00;
                top = getActualDimens(15.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(9.0f);
                r[3] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(24.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(16.0f);
                r[4] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(40.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(9.0f);
                r[5] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_2:
                left = 00;
                top = getActualDimens(17.5f);
                width = OUTPUT_SIZE;
                height = getActualDimens(4.0f);
                r[0] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(24.5f);
                width = OUTPUT_SIZE;
                height = getActualDimens(8.0f);
                r[1] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(32.5f);
                width = OUTPUT_SIZE;
                height = getActualDimens(14.0f);
                r[2] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(13.5f);
                width = OUTPUT_SIZE;
                height = getActualDimens(4.0f);
                r[3] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(20.5f);
                width = OUTPUT_SIZE;
                height = getActualDimens(16.0f);
                r[4] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(36.5f);
                width = OUTPUT_SIZE;
                height = getActualDimens(14.0f);
                r[5] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_3:
                // Single-image styles use r[0] as the full 512x512 square, so the background fills
                // the whole output. Text goes in r[1] for one line and in r[2] for two.
                left = 00;
                top = 00;
                width = OUTPUT_SIZE;
                height = OUTPUT_SIZE;
                r[0] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(28.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(8.0f);
                r[1] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(24.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(16.0f);
                r[2] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_4:
                left = 00;
                top = getActualDimens(18.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(11.0f);
                r[0] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(29.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(10.0f);
                r[1] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(39.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(7.0f);
                r[2] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(15.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(11.0f);
                r[3] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(26.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(20.0f);
                r[4] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(46.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(7.0f);
                r[5] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_5:
                left = 00;
                top = 00;
                width = OUTPUT_SIZE;
                height = OUTPUT_SIZE;
                r[0] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(28.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(8.0f);
                r[1] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(24.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(16.0f);
                r[2] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_6:
                left = 00;
                top = 00;
                width = OUTPUT_SIZE;
                height = OUTPUT_SIZE;
                r[0] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(28.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(8.0f);
                r[1] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(24.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(16.0f);
                r[2] = new Rect(left, top, left + width, top + height);
                break;

            // Style 7 fills only r[0] and r[1]. Its max-character limit of ten means
            // drawLabelForSingleImage never reads the missing r[2].
            case LABEL_STYLE_7:
                left = 0;
                top = 0;
                width = OUTPUT_SIZE;
                height = OUTPUT_SIZE;
                r[0] = new Rect(left, top, left + width, top + height);

                left = 0;
                top = getActualDimens(28.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(8.0f);
                r[1] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_8:
                left = 00;
                top = 00;
                width = OUTPUT_SIZE;
                height = OUTPUT_SIZE;
                r[0] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(28.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(8.0f);
                r[1] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(24.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(16.0f);
                r[2] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_9:
                left = 00;
                top = 00;
                width = OUTPUT_SIZE;
                height = OUTPUT_SIZE;
                r[0] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(28.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(8.0f);
                r[1] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(24.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(16.0f);
                r[2] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_10:
                left = 00;
                top = getActualDimens(16.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(19.0f);
                r[0] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(35.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(11.0f);
                r[1] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(46.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(2.0f);
                r[2] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(12.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(19.0f);
                r[3] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(31.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(23.0f);
                r[4] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(54.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(2.0f);
                r[5] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_11:
                left = 00;
                top = 00;
                width = OUTPUT_SIZE;
                height = OUTPUT_SIZE;
                r[0] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(25.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(10.0f);
                r[1] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_12:
                left = 00;
                top = 00;
                width = OUTPUT_SIZE;
                height = OUTPUT_SIZE;
                r[0] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(28.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(8.0f);
                r[1] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(24.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(16.0f);
                r[2] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_13:
                left = 00;
                top = getActualDimens(19.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(10.0f);
                r[0] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(29.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(8.0f);
                r[1] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(37.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(8.0f);
                r[2] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(16.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(10.0f);
                r[3] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(26.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(18.0f);
                r[4] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(44.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(8.0f);
                r[5] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_14:
                left = 00;
                top = 00;
                width = OUTPUT_SIZE;
                height = OUTPUT_SIZE;
                r[0] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(28.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(8.0f);
                r[1] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(24.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(16.0f);
                r[2] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_15:
                left = 00;
                top = 00;
                width = OUTPUT_SIZE;
                height = OUTPUT_SIZE;
                r[0] = new Rect(left, top, left + width, top + height);

                // For style 15, r[1] and r[2] are identical, so one-line and two-line text share
                // the same band.
                left = 00;
                top = getActualDimens(21.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(16.0f);
                r[1] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(21.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(16.0f);
                r[2] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_16:
                left = 00;
                top = 00;
                width = OUTPUT_SIZE;
                height = OUTPUT_SIZE;
                r[0] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(47.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(11.0f);
                r[1] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_17:
                left = 00;
                top = 00;
                width = OUTPUT_SIZE;
                height = OUTPUT_SIZE;
                r[0] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(28.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(8.0f);
                r[1] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(24.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(18.0f);
                r[2] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_18:
                left = 00;
                top = 00;
                width = OUTPUT_SIZE;
                height = OUTPUT_SIZE;
                r[0] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(20.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(15.0f);
                r[1] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(20.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(17.0f);
                r[2] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_19:
                left = 00;
                top = getActualDimens(9.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(19.0f);
                r[0] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(28.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(8.0f);
                r[1] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(36.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(19.0f);
                r[2] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(6.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(10.0f);
                r[3] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(25.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(18.0f);
                r[4] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(43.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(19.0f);
                r[5] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_20:
                left = 00;
                top = 00;
                width = OUTPUT_SIZE;
                height = OUTPUT_SIZE;
                r[0] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(32.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(13.0f);
                r[1] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_21:
                left = 00;
                top = 00;
                width = OUTPUT_SIZE;
                height = OUTPUT_SIZE;
                r[0] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(28.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(8.0f);
                r[1] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(24.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(16.0f);
                r[2] = new Rect(left, top, left + width, top + height);
                break;

            case LABEL_STYLE_22:
                left = 00;
                top = 00;
                width = OUTPUT_SIZE;
                height = OUTPUT_SIZE;
                r[0] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(28.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(8.0f);
                r[1] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(24.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(18.0f);
                r[2] = new Rect(left, top, left + width, top + height);
                break;

            // Styles 23 to 29 have no drawables and are drawn by drawLabelForFreeStyle. That
            // method reads only r[1] for short text and r[2] for long text, so r[0] is filled but
            // not read.
            case LABEL_STYLE_23:
            case LABEL_STYLE_24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                left = 00;
                top = 00;
                width = OUTPUT_SIZE;
                height = OUTPUT_SIZE;
                r[0] = new Rect(left, top, left + width, top + height);

                left = 00;
                top = getActualDimens(28.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(10.0f);
                r[1] = new Rect(left, top, left + width, top + height);
                left = 00;
                top = getActualDimens(24.0f);
                width = OUTPUT_SIZE;
                height = getActualDimens(20.0f);
                r[2] = new Rect(left, top, left + width, top + height);
                break;
        }

        // For a style matching no case, every entry is null, and the draw methods throw when they
        // read the rect.
        return r;
    }

    /**
     * Maps each style from 1 to 29 to a FontUtils font. Any other value returns null, and
     * Paint.setTypeface(null) then clears to the default typeface.
     */
    private Typeface getTypeFace(int styleNum) {
        Typeface mFace = null;
        switch (styleNum) {
            case LABEL_STYLE_1:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_REGULAR);
                break;
            case LABEL_STYLE_2:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_REGULAR_ITALIC);
                break;
            case LABEL_STYLE_3:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_REGULAR);
                break;
            case LABEL_STYLE_4:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_REGULAR);
                break;
            case LABEL_STYLE_5:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_REGULAR);
                break;
            case LABEL_STYLE_6:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_REGULAR);
                break;
            case LABEL_STYLE_7:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_BOLD);
                break;
            case LABEL_STYLE_8:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_REGULAR);
                break;
            case LABEL_STYLE_9:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_REGULAR);
                break;
            case LABEL_STYLE_10:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_REGULAR);
                break;
            case LABEL_STYLE_11:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_BOLD);
                break;
            case LABEL_STYLE_12:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_REGULAR);
                break;
            case LABEL_STYLE_13:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_REGULAR);
                break;
            case LABEL_STYLE_14:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_BOLD);
                break;
            case LABEL_STYLE_15:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_BOLD);
                break;
            case LABEL_STYLE_16:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_REGULAR_ITALIC);
                break;
            case LABEL_STYLE_17:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_BOLD);
                break;
            case LABEL_STYLE_18:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_REGULAR);
                break;
            case LABEL_STYLE_19:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_REGULAR);
                break;
            case LABEL_STYLE_20:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_BOLD);
                break;
            case LABEL_STYLE_21:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_BOLD);
                break;
            case LABEL_STYLE_22:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_REGULAR);
                break;
            case LABEL_STYLE_23:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_CONDENSED_REGULAR);
                break;
            case LABEL_STYLE_24:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_ITALIC);
                break;
            case 25:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_REGULAR);
                break;
            case 26:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_ITALIC);
                break;
            case 27:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_ITALIC);
                break;
            case 28:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.CUTIVE_MONO);
                break;
            case 29:
                mFace = FontUtils.getTextFont(FontUtils.TextFont.ROBOTO_REGULAR);
                break;
        }
        return mFace;
    }

    /**
     * Returns the text size in output pixels. The grid size is smaller for CJK text. At density 2,
     * style 10 gives 11 units → 88 px normally, or 6 units → 48 px for CJK. An unknown style gives
     * 0.
     */
    private int getFontSize(int styleNum, boolean isCJK) {
        int fontSize = 0;
        switch (styleNum) {
            case LABEL_STYLE_1:
                fontSize = getActualDimens(!isCJK ? 7.0f : 6.0f);
                break;
            case LABEL_STYLE_2:
                fontSize = getActualDimens(!isCJK ? 7.0f : 6.0f);
                break;
            case LABEL_STYLE_3:
                fontSize = getActualDimens(!isCJK ? 7.0f : 4.0f);
                break;
            case LABEL_STYLE_4:
                fontSize = getActualDimens(!isCJK ? 9.0f : 6.0f);
                break;
            case LABEL_STYLE_5:
                fontSize = getActualDimens(!isCJK ? 8.0f : 6.0f);
                break;
            case LABEL_STYLE_6:
                fontSize = getActualDimens(!isCJK ? 7.0f : 4.0f);
                break;
            case LABEL_STYLE_7:
                fontSize = getActualDimens(!isCJK ? 7.0f : 5.0f);
                break;
            case LABEL_STYLE_8:
                fontSize = getActualDimens(!isCJK ? 7.0f : 4.0f);
                break;
            case LABEL_STYLE_9:
                fontSize = getActualDimens(!isCJK ? 7.0f : 5.0f);
                break;
            case LABEL_STYLE_10:
                fontSize = getActualDimens(!isCJK ? 11.0f : 6.0f);
                break;
            case LABEL_STYLE_11:
                fontSize = getActualDimens(!isCJK ? 7.0f : 5.0f);
                break;
            case LABEL_STYLE_12:
                fontSize = getActualDimens(!isCJK ? 7.0f : 4.0f);
                break;
            case LABEL_STYLE_13:
                fontSize = getActualDimens(!isCJK ? 8.0f : 6.0f);
                break;
            case LABEL_STYLE_14:
                fontSize = getActualDimens(!isCJK ? 8.0f : 4.0f);
                break;
            case LABEL_STYLE_15:
                fontSize = getActualDimens(!isCJK ? 8.0f : 6.0f);
                break;
            case LABEL_STYLE_16:
                fontSize = getActualDimens(!isCJK ? 9.0f : 6.0f);
                break;
            case LABEL_STYLE_17:
                fontSize = getActualDimens(!isCJK ? 9.0f : 6.0f);
                break;
            case LABEL_STYLE_18:
                fontSize = getActualDimens(!isCJK ? 8.0f : 6.0f);
                break;
            case LABEL_STYLE_19:
                fontSize = getActualDimens(!isCJK ? 8.0f : 6.0f);
                break;
            case LABEL_STYLE_20:
                fontSize = getActualDimens(!isCJK ? 9.0f : 6.0f);
                break;
            case LABEL_STYLE_21:
                fontSize = getActualDimens(!isCJK ? 8.0f : 6.0f);
                break;
            case LABEL_STYLE_22:
                fontSize = getActualDimens(!isCJK ? 9.0f : 6.0f);
                break;
            case LABEL_STYLE_23:
                fontSize = getActualDimens(!isCJK ? 9.0f : 6.0f);
                break;
            case LABEL_STYLE_24:
                fontSize = getActualDimens(!isCJK ? 9.0f : 6.0f);
                break;
            case 25:
                fontSize = getActualDimens(!isCJK ? 9.0f : 6.0f);
                break;
            case 26:
                fontSize = getActualDimens(!isCJK ? 9.0f : 6.0f);
                break;
            case 27:
                fontSize = getActualDimens(!isCJK ? 9.0f : 6.0f);
                break;
            case 28:
                fontSize = getActualDimens(!isCJK ? 9.0f : 6.0f);
                break;
            case 29:
                fontSize = getActualDimens(!isCJK ? 9.0f : 6.0f);
                break;

        }
        return fontSize;
    }

    /**
     * Returns an ARGB text colour. Style 11 uses alpha 204. An unlisted style returns 0, which is
     * fully transparent, so its text would not show.
     */
    private int getFontColor(int styleNum) {
        int fontColor = 0;
        switch (styleNum) {
            case LABEL_STYLE_1:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_2:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_3:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_4:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_5:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_6:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_7:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_8:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_9:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_10:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_11:
                fontColor = Color.argb(204, 0x25, 0x25, 0x25);
                break;
            case LABEL_STYLE_12:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_13:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_14:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_15:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_16:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_17:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_18:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_19:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_20:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_21:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_22:
                fontColor = Color.WHITE;
                break;
            case LABEL_STYLE_23:
                fontColor = Color.argb(255, 0xFA, 0xFA, 0xFA);
                break;
            case LABEL_STYLE_24:
                fontColor = Color.argb(255, 0xF7, 0xEE, 0x00);
                break;
            case 25:
                fontColor = Color.argb(255, 0xEB, 0x29, 0x00);
                break;
            case 26:
                fontColor = Color.argb(255, 0xED, 0xA0, 0x31);
                break;
            case 27:
                fontColor = Color.argb(255, 0x00, 0x4E, 0xFF);
                break;
            case 28:
                fontColor = Color.argb(255, 0x25, 0x25, 0x25);
                break;
            case 29:
                fontColor = Color.argb(255, 0x00, 0xBD, 0x1F);
                break;
        }
        return fontColor;
    }

    /**
     * Returns up to two background drawable ids, with -1 meaning none. getAdvancedLabel uses how
     * many ids are set to choose the draw method. Styles outside 1 to 22, including 23 to 29,
     * return {-1, -1}.
     */
    private int[] getDrawables(int styleNum) {
        int drawables[] = {-1, -1};
        switch (styleNum) {
            case 1:
                drawables[0] = R.drawable.label_01_1;
                drawables[1] = R.drawable.label_01_2;
                break;
            case 2:
                drawables[0] = R.drawable.label_02_1;
                drawables[1] = R.drawable.label_02_2;
                break;
            case 3:
                drawables[0] = R.drawable.label_03;
                break;
            case 4:
                drawables[0] = R.drawable.label_04_1;
                drawables[1] = R.drawable.label_04_2;
                break;
            case 5:
                drawables[0] = R.drawable.label_05;
                break;
            case 6:
                drawables[0] = R.drawable.label_06;
                break;
            case 7:
                drawables[0] = R.drawable.label_07;
                break;
            case 8:
                drawables[0] = R.drawable.label_08;
                break;
            case 9:
                drawables[0] = R.drawable.label_09;
                break;
            case 10:
                drawables[0] = R.drawable.label_10_1;
                drawables[1] = R.drawable.label_10_2;
                break;
            case 11:
                drawables[0] = R.drawable.label_11;
                break;
            case 12:
                drawables[0] = R.drawable.label_12;
                break;
            case 13:
                drawables[0] = R.drawable.label_13_1;
                drawables[1] = R.drawable.label_13_2;
                break;
            case 14:
                drawables[0] = R.drawable.label_14;
                break;
            case 15:
                drawables[0] = R.drawable.label_15;
                break;
            case 16:
                drawables[0] = R.drawable.label_16;
                break;
            case 17:
                drawables[0] = R.drawable.label_17;
                break;
            case 18:
                drawables[0] = R.drawable.label_18;
                break;
            case 19:
                drawables[0] = R.drawable.label_19_1;
                drawables[1] = R.drawable.label_19_2;
                break;
            case 20:
                drawables[0] = R.drawable.label_20;
                break;
            case 21:
                drawables[0] = R.drawable.label_21;
                break;
            case 22:
                drawables[0] = R.drawable.label_22;
                break;
        }
        return drawables;
    }

    /**
     * Detects CJK text, creates a transparent 512x512 bitmap, and hands it to one of three draw
     * methods with the style's font, size, colour and rects. text must not be null. The returned
     * bitmap is new on each call and belongs to the caller.
     */
    public Bitmap getAdvancedLabel(int styleNum, String text) {
        int l = text.length();
        int offset = 0;
        int cp = 0;
        int cc = 0;
        isKoreanJapanese = false;
        // Walks by code point, not by char, so a surrogate pair advances offset by 2. The scan
        // stops at the first code point that passes Utils.isCJK.
        while (offset < l) {
            cp = text.codePointAt(offset);
            cc = Character.charCount(cp);
            offset += cc;
            if ((Utils.isCJK(cp))) {
                isKoreanJapanese = true;
                break;
            }
        }

        // The string overload of Utils.isCJK is checked as well. Either check alone makes the text
        // count as CJK for sizing.
        if (Utils.isCJK(text) || isKoreanJapanese) {
            mIsCJK = true;
        } else {
            mIsCJK = false;
        }

        int totalWidth = OUTPUT_SIZE, totalHeight = OUTPUT_SIZE;
        Bitmap result = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        int drawable[] = getDrawables(styleNum);
        Rect mTextRects[] = getComponentRectInfo(styleNum);
        // No drawables means free-style text. One drawable means a single background. Two mean a
        // background image above and below the text.
        if (drawable[0] == -1) {
            drawLabelForFreeStyle(result, text, getTypeFace(styleNum), getFontSize(styleNum, mIsCJK),
                    getFontColor(styleNum), mTextRects, styleNum);
        } else if (drawable[1] == -1) {
            drawLabelForSingleImage(result, text, drawable[0], getTypeFace(styleNum),
                    getMaxCharacters(styleNum), getFontSize(styleNum, mIsCJK), getFontColor(styleNum), mTextRects);
        } else {
            drawLabelForSplitImages(result, text, drawable, getTypeFace(styleNum),
                    getFontSize(styleNum, mIsCJK), getFontColor(styleNum), mTextRects);
        }
        return result;
    }

    /**
     * Draws text with no background, using rect 1 for up to ten characters or the two halves of
     * rect 2 for longer text. Each line gets a fill pass and then a faint outline pass.
     */
    private void drawLabelForFreeStyle(Bitmap result, String text, Typeface typeFace, int fontSize,
                                       int fontColor, Rect mTextRects[], int styleNum) {
        Canvas can = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(fontColor);
        paint.setTextSize(fontSize);
        paint.setTypeface(typeFace);

        String str;
        int len;
        // MAX_CHAR_EXCEPTION counts chars, not code points. A ten-char string with one
        // surrogate-pair emoji still fits on one line.
        if (text.length() <= MAX_CHAR_EXCEPTION) {
            len = text.length();
            str = text;
            Rect mTextRectsA = new Rect(mTextRects[1]);
            RectF r = new RectF(mTextRectsA);
            // right and bottom are reused to hold the text's width and line height rather than
            // coordinates. The two lines after them centre the text in the band.
            r.right = paint.measureText(str, 0, str.length());
            r.bottom = paint.descent() - paint.ascent();
            r.left += (mTextRectsA.width() - r.right) / 2.0f;
            // Worked for style 23 at density 2: the band is 0 to 512 by 224 to 304, the text is
            // 200 px wide, ascent is -60 and descent 16. That gives left = 156 and top = 224 + (80
            // - 76) / 2 = 226.
            r.top += (mTextRectsA.height() - r.bottom) / 2.0f;

            paint.setColor(fontColor);
            // drawText's y is the baseline, so subtracting the negative ascent moves it down from
            // the line top. In the example the baseline is 226 + 60 = 286.
            can.drawText(str, r.left, r.top - paint.ascent(), paint);

            // Draws the same text again as a stroke at alpha 77. Style 28 gets a light outline and
            // every other style a dark one.
            paint.setStyle(Paint.Style.STROKE);
            // The stroke width is half a grid unit, truncated by getActualDimens: 4 px at density
            // 2, 2 px at density 3, and 0 at density 1. Paint draws a width of 0 as a hairline.
            paint.setStrokeWidth(getActualDimens(0.5f));
            if (styleNum == 28) {
                paint.setColor(Color.argb(77, 0xFA, 0xFA, 0xFA));
            } else {
                paint.setColor(Color.argb(77, 0, 0, 0));
            }
            can.drawText(str, r.left, r.top - paint.ascent(), paint);

        } else {
            // Only the first twenty chars are kept. The first line ends at break_len, normally 10,
            // and the second runs from there to len.
            len = Math.min(text.length(), MAX_CHAR_NORMAL);
            int break_len = splitByUnicodeForIndex(text);
            str = text.substring(0, break_len);

            // The first line is centred in the upper half of rect 2 and the second in the lower
            // half. For style 23 at density 2 these halves are 192 to 272 and 272 to 352.
            Rect mTextRectsA = new Rect(mTextRects[2].left, mTextRects[2].top, mTextRects[2].right, mTextRects[2].top + mTextRects[2].height() / 2);
            RectF r = new RectF(mTextRectsA);
            r.right = paint.measureText(str, 0, str.length());
            r.bottom = paint.descent() - paint.ascent();
            r.left += (mTextRectsA.width() - r.right) / 2.0f;
            r.top += (mTextRectsA.height() - r.bottom) / 2.0f;

            paint.setColor(fontColor);
            // Resets to FILL, because the outline pass of an earlier line left the paint in STROKE
            // style.
            paint.setStyle(Paint.Style.FILL);
            can.drawText(str, r.left, r.top - paint.ascent(), paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(getActualDimens(0.5f));
            if (styleNum == 28) {
                paint.setColor(Color.argb(77, 0xFA, 0xFA, 0xFA));
            } else {
                paint.setColor(Color.argb(77, 0, 0, 0));
            }
            can.drawText(str, r.left, r.top - paint.ascent(), paint);

            // break_len comes from splitByUnicodeForIndex and can exceed 10 when an emoji spans
            // the default break. The second line then starts after that emoji.
            str = text.substring(break_len, len);
            Rect mTextRectsB = new Rect(mTextRects[2].left, (mTextRects[2].top + mTextRects[2].height() / 2), mTextRects[2].right, mTextRects[2].bottom);

            RectF rB = new RectF(mTextRectsB);
            rB.right = paint.measureText(str, 0, str.length());
            rB.bottom = paint.descent() - paint.ascent();
            rB.left += (mTextRectsB.width() - rB.right) / 2.0f;
            rB.top += (mTextRectsB.height() - rB.bottom) / 2.0f;

            paint.setColor(fontColor);
            paint.setStyle(Paint.Style.FILL);
            can.drawText(str, rB.left, rB.top - paint.ascent(), paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(getActualDimens(0.5f));
            if (styleNum == 28) {
                paint.setColor(Color.argb(77, 0xFA, 0xFA, 0xFA));
            } else {
                paint.setColor(Color.argb(77, 0, 0, 0));
            }
            can.drawText(str, rB.left, rB.top - paint.ascent(), paint);
        }
    }

    /**
     * Draws one background scaled into rect 0, then the text centred over it. The text is on two
     * lines in rect 2 only when it is longer than ten chars and the style allows twenty. Otherwise
     * it is one line in rect 1.
     */
    private void drawLabelForSingleImage(Bitmap result, String text, int backgroundId, Typeface typeFace, int maxChar, int fontSize, int fontColor, Rect mTextRects[]) {
        Bitmap background = BitmapFactory.decodeResource(mContext.getResources(), backgroundId);

        Canvas can = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(fontColor);
        paint.setTextSize(fontSize);
        paint.setTypeface(typeFace);
        // A null source rect draws the whole decoded bitmap scaled into rect 0. The bitmap is
        // recycled right after, since the canvas has already copied its pixels.
        can.drawBitmap(background, null, mTextRects[0], paint);
        background.recycle();

        String str;
        int len;

        // Styles limited to ten characters never take the two-line branch, since their rect tables
        // have no entry 2.
        if (text.length() > MAX_CHAR_EXCEPTION && maxChar != MAX_CHAR_EXCEPTION) {
            len = Math.min(text.length(), MAX_CHAR_NORMAL);
            int break_len = splitByUnicodeForIndex(text);
            str = text.substring(0, break_len);

            Rect mTextRectsA = new Rect(mTextRects[2].left, mTextRects[2].top, mTextRects[2].right, mTextRects[2].top + mTextRects[2].height() / 2);
            RectF r = new RectF(mTextRectsA);

            r.right = paint.measureText(str, 0, str.length());
            r.bottom = paint.descent() - paint.ascent();
            r.left += (mTextRectsA.width() - r.right) / 2.0f;
            r.top += (mTextRectsA.height() - r.bottom) / 2.0f;
            paint.setColor(fontColor);
            can.drawText(str, r.left, r.top - paint.ascent(), paint);

            // This second line runs to the end of the text, while the free-style and split paths
            // cap theirs at twenty chars.
            str = text.substring(break_len, text.length());

            Rect mTextRectsB = new Rect(mTextRects[2].left, (mTextRects[2].top + mTextRects[2].height() / 2), mTextRects[2].right, mTextRects[2].bottom);
            RectF rB = new RectF(mTextRectsB);
            rB.right = paint.measureText(str, 0, str.length());
            rB.bottom = paint.descent() - paint.ascent();
            rB.left += (mTextRectsB.width() - rB.right) / 2.0f;
            rB.top += (mTextRectsB.height() - rB.bottom) / 2.0f;
            paint.setColor(fontColor);

            can.drawText(str, rB.left, rB.top - paint.ascent(), paint);
        } else {
            // Text over ten chars is cut to its first ten here, for example in style 7.
            len = Math.min(text.length(), MAX_CHAR_EXCEPTION);
            str = text.substring(0, len);
            Rect mTextRectsA = new Rect(mTextRects[1]);
            RectF r = new RectF(mTextRectsA);
            r.right = paint.measureText(str, 0, str.length());
            r.bottom = paint.descent() - paint.ascent();
            r.left += (mTextRectsA.width() - r.right) / 2.0f;
            r.top += (mTextRectsA.height() - r.bottom) / 2.0f;

            paint.setColor(fontColor);
            can.drawText(str, r.left, r.top - paint.ascent(), paint);
        }
    }

    /**
     * Draws two background images around the text. Short text uses rects 0, 1 and 2. Longer text
     * uses rects 3 to 5, where the taller middle band holds two centred lines.
     */
    private void drawLabelForSplitImages(Bitmap result, String text, int backgroundId[], Typeface typeFace, int fontSize, int fontColor, Rect mTextRects[]) {
        Bitmap background1 = BitmapFactory.decodeResource(mContext.getResources(), backgroundId[0]);
        Bitmap background2 = BitmapFactory.decodeResource(mContext.getResources(), backgroundId[1]);

        Canvas can = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(fontColor);
        paint.setTextSize(fontSize);
        paint.setTypeface(typeFace);

        String str;
        int len;

        // For style 1 at density 2, the short layout stacks image 1 in 152 to 224, the text in 224
        // to 288 and image 2 in 288 to 360.
        if (text.length() <= MAX_CHAR_EXCEPTION) {
            can.drawBitmap(background1, null, mTextRects[0], paint);
            len = Math.min(text.length(), MAX_CHAR_EXCEPTION);
            str = text.substring(0, len);

            Rect mTextRectsA = new Rect(mTextRects[1]);
            RectF r = new RectF(mTextRectsA);
            r.right = paint.measureText(str, 0, str.length());
            r.bottom = paint.descent() - paint.ascent();
            r.left += (mTextRectsA.width() - r.right) / 2.0f;
            r.top += (mTextRectsA.height() - r.bottom) / 2.0f;
            paint.setColor(fontColor);
            can.drawText(str, r.left, r.top - paint.ascent(), paint);
            can.drawBitmap(background2, null, mTextRects[2], paint);
        } else {
            // The long layout uses the same images in taller bands, so both backgrounds are drawn
            // scaled to rects 3 and 5 instead.
            can.drawBitmap(background1, null, mTextRects[3], paint);
            len = Math.min(text.length(), MAX_CHAR_NORMAL);
            int break_len = splitByUnicodeForIndex(text);
            str = text.substring(0, break_len);

            Rect mTextRectsA = new Rect(mTextRects[4].left, mTextRects[4].top, mTextRects[4].right, mTextRects[4].top + mTextRects[4].height() / 2);
            RectF r = new RectF(mTextRectsA);
            r.right = paint.measureText(str, 0, str.length());
            r.bottom = paint.descent() - paint.ascent();
            r.left += (mTextRectsA.width() - r.right) / 2.0f;
            r.top += (mTextRectsA.height() - r.bottom) / 2.0f;
            paint.setColor(fontColor);
            can.drawText(str, r.left, r.top - paint.ascent(), paint);

            str = text.substring(break_len, len);

            Rect mTextRectsB = new Rect(mTextRects[4].left, (mTextRects[4].top + mTextRects[4].height() / 2),
                    mTextRects[4].right, mTextRects[4].bottom);
            RectF rB = new RectF(mTextRectsB);
            rB.right = paint.measureText(str, 0, str.length());
            rB.bottom = paint.descent() - paint.ascent();
            rB.left += (mTextRectsB.width() - rB.right) / 2.0f;
            rB.top += (mTextRectsB.height() - rB.bottom) / 2.0f;
            paint.setColor(fontColor);
            can.drawText(str, rB.left, rB.top - paint.ascent(), paint);
            can.drawBitmap(background2, null, mTextRects[5], paint);
        }

        // Both decoded backgrounds are recycled on either branch, once their pixels are on the
        // canvas.
        background1.recycle();
        background2.recycle();
    }

    /**
     * Returns where a long label's first line ends. The default is 10 chars, moved to the end of
     * the first emoji match that starts before index 10 and ends at or after it. Any exception
     * falls back to 10.
     */
    public int splitByUnicodeForIndex(String string) {

        int break_len = MAX_CHAR_EXCEPTION;

        try {
            Pattern Emoji_PATTERN = EmojiUtil.getEmojiPattern(mContext);
            // Do not split inside an emoji that spans the default break position
            for (MatchResult result : EmojiUtil.findAllMatches(Emoji_PATTERN, string)) {
                Log.d(TAG, "emoji pattern match start = " + result.start() + " end = " + result.end());
                // Examples: an emoji spanning 9 to 11 gives 11. One spanning 8 to 10 leaves 10.
                // One starting at 10 is ignored. Only the first qualifying match is used.
                if ((MAX_CHAR_EXCEPTION > result.start()) && (result.end() >= MAX_CHAR_EXCEPTION)) {
                    break_len = result.end();
                    break;
                }
            }
            Log.d("LabelBuilder", "break_len = " + break_len);
        } catch (Exception e) {
            Log.d(TAG, "Exception split ");
            e.printStackTrace();
            // Resetting here covers an exception thrown after break_len was already changed, so
            // the caller always gets a usable index.
            break_len = MAX_CHAR_EXCEPTION;
        }
        return break_len;
    }

    /**
     * Steps through str two chars at a time from start and returns the pair boundary nearest to
     * defaultBreakLen without passing it. Two adjustments follow for flags and joined emoji. Every
     * index it visits needs index + 2 within str, and the body runs once even when start is not
     * below end.
     */
    public int findCharBreak(String str, int start, int end, int defaultBreakLen) {
        int charBreak = defaultBreakLen;
        boolean isBreakAtFlag = false;
        int index = start;
        do {
            // The flag check runs on every pair, but its result is kept only when that pair is
            // where the break lands.
            String charFlag = str.substring(index, index + 2);
            boolean isFlag = EmojiUtil.hasFlagString(charFlag, mContext);
            // Since index moves in steps of two from start, it keeps start's parity. Starting at 0
            // with default 9 ends at 8, because 8 + 2 > 9.
            if (index + 2 > defaultBreakLen) {
                // need separate the string
                charBreak = index;
                isBreakAtFlag = isFlag;
                break;
            }
            // With an even start and an even default such as 10, the walk reaches 8, where 8 + 2
            // == 10, and the default is kept.
            if (index + 2 == defaultBreakLen) {
                // no need separate the string
                charBreak = defaultBreakLen;
                break;
            }
            index += 2;
        } while (index < end);
        int len = str.length();
        // Worked case: start 1 and default 8 stop at index 7. If the pair at 7 is a flag and str
        // is longer than 17 chars, the break moves to 11.
        if (isBreakAtFlag && len > 17 && charBreak == 7) {
            charBreak = 11;
        }
        // A zero-width joiner in a span longer than four chars moves the break to end, overriding
        // both earlier results, so the joined sequence is not split.
        boolean isFamilyEmoji = str.substring(start, end).contains("\u200D");
        if (end - start > 4 && isFamilyEmoji) {
            charBreak = end;
        }
        return charBreak;
    }
}
