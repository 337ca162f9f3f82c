package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.exif.GalleryExifInterface;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class StampEffect {
    private Context mContext = null;
    private ImageData mImageData = null;
    private int mId = 0;
    private RelativeLayout mStampParentLayer = null;
    private FrameLayout mResizedStampLayer = null;
    private FrameLayout mResizedStampLayer2 = null;
    private FrameLayout mResizedStampLayer3 = null;
    private int mBaseW = 0;
    private int mBaseH = 0;
    private float mResizeRatio = 1.0f;
    private boolean mBottomAlign = false;
    private float mMimimunTextSize = 0.0f;

    /**
     * Builds one stamp element into the layer picked by stampLayerIndex (1 to 3), scaling sizes
     * and offsets by mResizeRatio. When saveStamp is set, it renders the whole parent layer into
     * ARGB pixels (width times height, row stride equal to width), tears every layer down and
     * returns the pixels; otherwise it returns null.
     */
    public int[] setStampResizedStyle(int stampType, int stampViewResId, int stampLayerIndex, int textGravityH, int textGravityV, float textSize, int textWidth, int textHeight, int textHeight2, int gravity, float rotationDegree, int rulePrimary, int ruleSecond, int xOffset, int yOffset, int noInfoXOffset, int noInfoYOffset, int noInfoResId, int noInfoRule, int color, Typeface typeFace, String text, boolean isMaster, boolean saveStamp) {
        // 0 means no stamp image. 1 builds the sized frame without a background resource.
        if (stampViewResId != 0) {
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(this.mBaseW, this.mBaseH);
            // Rule 11 is ALIGN_PARENT_RIGHT. The start margin also pushes the layer so its right
            // edge meets the parent's measured width.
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
            ImageView imageView = new ImageView(this.mContext);
            // 17 is Gravity.CENTER.
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(this.mBaseW, this.mBaseH, 17);
            imageView.setLayoutParams(imageParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (stampViewResId != 1) {
                imageView.setBackgroundResource(stampViewResId);
            }
            // The stamp image always goes into the first layer, whatever stampLayerIndex is.
            if (this.mResizedStampLayer != null) {
                this.mResizedStampLayer.addView(imageView);
            }
        }
        // -1 is MATCH_PARENT and is kept unscaled. For example, 200 at ratio 0.5 becomes 100.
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
                // textSize is in pixels; dividing by density gives dp, then the ratio applies.
                // Unit 1 is COMPLEX_UNIT_DIP. For example, 48 px at density 3 and ratio 0.5 gives
                // 8 dp.
                float actualTextSize = textSize / textView.getResources().getDisplayMetrics().density * this.mResizeRatio;
                textView.setTextSize(1, actualTextSize);
                textView.setShadowLayer(0.0f, 0.0f, 0.0f, this.mContext.getResources().getColor(R.color.stamp_shadow_color));
                // A rotated line gets MATCH_PARENT width and a height equal to its unrotated
                // measured width.
                if (rotationDegree != 0.0f) {
                    textWidth = -1;
                    if (text == "None") {
                        actualTextSize = (float) (((double) actualTextSize) * 0.8d);
                        textView.setTextSize(1, actualTextSize);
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
                int xOffset2 = (int) (((float) xOffset) * this.mResizeRatio);
                int yOffset2 = (int) (((float) yOffset) * this.mResizeRatio);
                // Shrink the text until it fits the stamp width, ellipsizing below the minimum size
                textView.measure(0, 0);
                // Scales the size by the overflow ratio and measures again until the text fits
                // mBaseW. For example, measured 300 against mBaseW 200 gives a size times 0.667.
                // Below the minimum (converted with the same formula as the size), the size stays
                // at its last applied value and the end is ellipsized.
                while (textView.getMeasuredWidth() > this.mBaseW) {
                    float textScale = ((float) this.mBaseW) / ((float) textView.getMeasuredWidth());
                    actualTextSize *= textScale;
                    if (actualTextSize < this.mMimimunTextSize / textView.getResources().getDisplayMetrics().density * this.mResizeRatio) {
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        QuramUtil.LogD("JW setEllipsize");
                        break;
                    }
                    textView.setTextSize(1, actualTextSize);
                    textView.measure(0, 0);
                }
                // A second fit against the scaled textWidth runs only when the width is fixed, not
                // -1 (MATCH_PARENT).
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
                        textView.setTextSize(1, actualTextSize);
                        textView.measure(0, 0);
                    }
                }
                int extra = 0;
                // extra is half the gap between the measured and expected height and may be
                // negative. For example, measured 40 against expected 30 gives 5, which the
                // vertical margin loses so the line stays centred on its slot.
                if (textView.getMeasuredHeight() > scaledTextHeight || textView.getMeasuredHeight() < scaledTextHeight) {
                    extra = (textView.getMeasuredHeight() - scaledTextHeight) / 2;
                }
                int margin = 0;
                // Only the master element gets this margin: the full scaled text height when
                // bottom-aligned, else half the scaled textHeight2.
                if (isMaster) {
                    if (this.mBottomAlign) {
                        margin = scaledTextHeight;
                    } else {
                        margin = ((int) (((float) textHeight2) * this.mResizeRatio)) / 2;
                    }
                }
                FrameLayout.LayoutParams textFrameParam = new FrameLayout.LayoutParams(textWidth, -2, textGravityH | textGravityV);
                // 48 is Gravity.TOP and 80 is BOTTOM; 8388611 is START and 8388613 is END. An
                // offset applies only on the side the gravity anchors to; other gravities get no
                // margin.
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
                // The text "None" shows the noInfoResId image instead, sized to its own measured
                // size times the ratio.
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
                // A zero offset leaves that margin at 0.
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
            // With any other index, the view is built but never attached.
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
        int[] pixels = null;
        // Measure must run before layout, and layout before buildDrawingCache, so the cache gets
        // the measured size. measure(0, 0) is UNSPECIFIED, so the size is the content size.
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
            // After a save, every layer field is null, so later calls skip every add while they
            // stay null.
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
     * Returns null when there is no image, when reading fails (the exception is only printed), or
     * when the value is empty. A path-less image falls back to its URI: content URIs are resolved
     * through QuramUtil, others use the URI path.
     */
    public String getExifInfo(int infoType) {
        String exifInfo = null;
        if (this.mImageData != null) {
            String filePath = this.mImageData.getPath();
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
     * Splits on the first "-". The city part keeps the dash: "A-B" gives "-B" for a city and "A"
     * otherwise. With no dash or a null input, a city is "", and the other part is the input
     * itself, null included.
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
     * Date.getYear counts from 1900 and getMonth from 0. The output is "yyyy:MM:dd HH:mm:ss" with
     * two-digit fields; a null date gives null.
     */
    private String rearrangeDateInfo(Date date) {
        if (date == null) {
            return null;
        }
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
     * When mId lies in the first block, indexes 0 to 20 map to 827326603 plus the index, so 5
     * becomes 827326608. In the second block, indexes 0 to 12 map to 827326624 plus the index. Any
     * other index, and any mId outside both blocks, returns id unchanged.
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
     * Calendar fields 1, 2 and 5 are YEAR, MONTH (from 0) and DAY_OF_MONTH. The output uses the
     * same layout as rearrangeDateInfo.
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
     * Returns an upper-case English weekday name, or "None" for null or input shorter than 10
     * characters.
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
                // For "yyyy:m:d hh…", index 6 is ':', so the month is one digit. A space at index
                // 8 then makes the day one digit too.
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
            // Integer.parseInt throws NumberFormatException on any part that is not plain digits.
            int yyInt = Integer.parseInt(yy);
            int mmInt = Integer.parseInt(mm);
            int ddInt = Integer.parseInt(dd);
            Calendar c = Calendar.getInstance();
            // clear() zeroes the time fields so only the date sets the weekday.
            c.clear();
            c.set(yyInt, mmInt - 1, ddInt);
            // 7 is DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday.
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
}
