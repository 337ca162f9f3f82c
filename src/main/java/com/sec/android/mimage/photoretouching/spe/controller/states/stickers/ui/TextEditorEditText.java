/*
 * Sticker text editing field that paints theme-dependent shapes behind each laid-out line and
 * renders its text through an off-screen bitmap. The constructor sets input and IME options and
 * attaches a length filter, five span controllers and three text watchers. In onDraw, background
 * shapes go straight onto the view canvas. The text, plus a contrasting outline for the Stroke
 * theme, is drawn into overlayBitmap, which is then copied over them. textPaint stays null until
 * setTypeface runs and textSizeRatio is only set by setTextSize, so both must be called before a
 * themed draw with an editor attached. Several methods cast textEditor to StickerTextEditor, so
 * the callback must be of that type.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.ui;

import gestures.GestureListener;

import filters.TextLengthFilter;

import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.spancontroller.TE_ABS_SpanController;
import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.spancontroller.TE_AbsoluteSizeSpanController;
import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.spancontroller.TE_BackgroundColorSpanController;
import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.spancontroller.TE_ForegroundColorSpanController;
import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.spancontroller.TE_PaddingBackgroundColorSpanController;
import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.spancontroller.TE_UnderlineSpanController;

import editor.StickerTextEditor;
import editor.StickerTextEditorBase;

import java.util.ArrayList;
import java.util.HashSet;

import feature.FeatureFlags;

import spans.SpanConstants;

import callbacks.TextEditorCallback;

import themes.TextTheme;

import support.BitmapCanvas;
import support.EditorTextWatcher;
import support.SpanTextWatcher;

import util.DensityUtils;
import com.sec.android.mimage.photoretouching.R;

public class TextEditorEditText extends EditText {
    /**
     * Static, so every instance shares it; setText clears it only while super.setText runs and
     * then sets it back to true.
     */
    public static boolean textChangeEnabled = true;
    public final SpanTextWatcher watcherPrimary;
    /**
     * Registered after the EditorTextWatcher and in this order, primary before secondary.
     */
    public final SpanTextWatcher watcherSecondary;
    public TE_AbsoluteSizeSpanController absoluteSizeSpanController;
    public TE_BackgroundColorSpanController backgroundColorSpanController;
    public TE_ForegroundColorSpanController foregroundColorSpanController;
    public TE_PaddingBackgroundColorSpanController paddingBackgroundColorSpanController;
    public TE_UnderlineSpanController underlineSpanController;
    public TextTheme theme;
    public final GestureDetector gestureDetector;
    public TextEditorCallback textEditor;
    /**
     * While true, invalidate() does nothing; onDraw sets it during the Stroke pass so its own
     * paint and setTextColor changes do not request another redraw.
     */
    public boolean invalidateBlocked;
    /**
     * Current text size in pixels over DensityUtils.toPixels of 40, or of 57 when
     * FeatureFlags.isLargeLayout(); for example 120 px over a converted 80 gives 1.5, which scales
     * theme offsets in onDraw.
     */
    public float textSizeRatio;
    /**
     * Fill paint for the background shapes and outlines; created by the first setTypeface call as
     * a copy of the view paint, and recoloured on every themed draw.
     */
    public TextPaint textPaint;
    /**
     * Reallocated in onDraw whenever the size needed changes; each frame it is cleared, drawn
     * into, then copied onto the view canvas.
     */
    public Bitmap overlayBitmap;
    public BitmapCanvas overlayCanvas;
    /**
     * Set after the first back press on a tablet, so that any later back press dismisses the
     * editor.
     */
    public boolean backPressed;


    public TextEditorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.invalidateBlocked = false;
        this.theme = new TextTheme();
        // Multi-line plain text with suggestions, extract UI and spell checking off, plus simple
        // line breaking without hyphenation.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        setPrivateImeOptions("disableSpellCheck=true");
        setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        setTextIsSelectable(true);
        gestureDetector = new GestureDetector(getContext(), new GestureListener(this, 5));
        ArrayList<TE_ABS_SpanController> absSpanControllerList = new ArrayList();
        ArrayList<TE_ABS_SpanController> absCharSpanControllerList = new ArrayList();
        // Replaces any filters set from the XML attributes with the single length filter.
        setFilters(new InputFilter[]{new TextLengthFilter(this)});
        // Each controller is bound to this view; onDetachedFromWindow clears all five again.
        this.absoluteSizeSpanController = new TE_AbsoluteSizeSpanController(this);
        this.backgroundColorSpanController = new TE_BackgroundColorSpanController(this);
        this.foregroundColorSpanController = new TE_ForegroundColorSpanController(this);
        this.paddingBackgroundColorSpanController = new TE_PaddingBackgroundColorSpanController(this);
        this.underlineSpanController = new TE_UnderlineSpanController(this);
        EditorTextWatcher watcher = new EditorTextWatcher(this);
        this.watcherPrimary = new SpanTextWatcher(1, this);
        this.watcherSecondary = new SpanTextWatcher(0, this);
        // The listeners are added in this order.
        addTextChangedListener(watcher);
        addTextChangedListener(watcherPrimary);
        addTextChangedListener(watcherSecondary);
    }

    // A line is blank when it holds only a line break, or is the empty last line.
    public final boolean isBlankLine(Layout layout, int line) {
        int start = layout.getLineStart(line);
        int end = layout.getLineEnd(line);
        return (start == end - 1 && getText().charAt(start) == '\n') || (start == end && line == layout.getLineCount() - 1);
    }

    // Draws one rounded outline around a block of consecutive line rectangles.
    public final void drawOutline(Canvas canvas, float padding, ArrayList<RectF> mLineRectList) {
        // An empty run draws nothing, so callers can flush after every blank line without
        // checking.
        if (!mLineRectList.isEmpty()) {
            ArrayList<PointF> plist = new ArrayList<>();
            // Collects the top-left and bottom-left corners of each line from top to bottom. The
            // int casts truncate to whole pixels, so lines with the same edge meet offsetPoint's
            // exact x1 == x2 test.
            for (int i = 0; i < mLineRectList.size(); i++) {
                plist.add(new PointF((int) mLineRectList.get(i).left, (int) mLineRectList.get(i).top));
                plist.add(new PointF((int) mLineRectList.get(i).left, (int) mLineRectList.get(i).bottom));
            }
            // Adds the right edges from bottom to top, so the points run down the left side and
            // back up the right.
            for (int i = mLineRectList.size() - 1; i >= 0; i--) {
                plist.add(new PointF((int) mLineRectList.get(i).right, (int) mLineRectList.get(i).bottom));
                plist.add(new PointF((int) mLineRectList.get(i).right, (int) mLineRectList.get(i).top));
            }
            // Repeats the first two points, so that the loop also rounds the first corner, with
            // the last point and the second point as its neighbours.
            plist.add(new PointF(plist.get(0).x, plist.get(0).y));
            plist.add(new PointF(plist.get(1).x, plist.get(1).y));
            Path path = new Path();
            // Starts one padding below the first corner, the point where the final curve of the
            // loop ends when that edge is long enough.
            path.moveTo(plist.get(0).x, plist.get(0).y + padding);
            for (int index = 1; index < plist.size() - 1; index++) {
                float startX = plist.get(index - 1).x;
                float startY = plist.get(index - 1).y;
                float controlX = plist.get(index).x;
                float controlY = plist.get(index).y;
                int next = index + 1;
                float endX = plist.get(next).x;
                float endY = plist.get(next).y;
                // Each corner becomes a straight line to a point padding before it, then a
                // quadratic curve with the corner as control to a point padding after it.
                PointF p1 = offsetPoint(startX, startY, controlX, controlY, padding, true);
                PointF p2 = offsetPoint(controlX, controlY, endX, endY, padding, false);
                path.lineTo(p1.x, p1.y);
                path.quadTo(controlX, controlY, p2.x, p2.y);
            }
            path.lineTo(plist.get(0).x, plist.get(0).y + padding);
            canvas.drawPath(path, this.textPaint);
        }
    }

    // Moves a point along an axis-aligned segment by the padding, falling back to the midpoint for short segments.
    public static PointF offsetPoint(float x1, float y1, float x2, float y2, float padding, boolean isStart) {
        float newX;
        float newY;
        float newY2;
        float newX2;
        // With isStart the point is measured back from (x2,y2) toward (x1,y1), otherwise forward
        // from (x1,y1). Any segment whose x values differ is treated as horizontal at y2.
        if (isStart) {
            if (x1 == x2) {
                float sign = Math.signum(y2 - y1);
                float newY3 = y2 - (padding * sign);
                // Accepts the offset only if twice the padding fits: y1=0, y2=100, padding 20
                // gives 80, since 60 lies inside; y2=30 gives 10, whose test value -10 does not,
                // so the midpoint 15 is used.
                if (isBetween(newY3 - (sign * padding), y1, y2)) {
                    newY2 = newY3;
                } else {
                    newY2 = (y1 + y2) / 2.0f;
                }
                return new PointF(x2, newY2);
            }
            float sign2 = Math.signum(x2 - x1);
            float newX3 = x2 - (padding * sign2);
            if (isBetween(newX3 - (sign2 * padding), x1, x2)) {
                newX2 = newX3;
            } else {
                newX2 = (x1 + x2) / 2.0f;
            }
            return new PointF(newX2, y2);
        } else if (x1 == x2) {
            float sign3 = Math.signum(y2 - y1);
            // A zero-length segment gives sign 0, and isBetween fails on equal bounds, so the
            // midpoint (the point itself) is returned.
            float newY4 = (sign3 * padding) + y1;
            if (isBetween((sign3 * padding) + newY4, y1, y2)) {
                newY = newY4;
            } else {
                newY = (y1 + y2) / 2.0f;
            }
            return new PointF(x2, newY);
        } else {
            float sign4 = Math.signum(x2 - x1);
            float newX4 = (sign4 * padding) + x1;
            if (isBetween((sign4 * padding) + newX4, x1, x2)) {
                newX = newX4;
            } else {
                newX = (x1 + x2) / 2.0f;
            }
            return new PointF(newX, y2);
        }
    }

    // True when v1 lies strictly between v2 and v3.
    public static boolean isBetween(float v1, float v2, float v3) {
        // The product is negative only when v1 lies on opposite sides of the two bounds; equal to
        // either bound or with v2 == v3 it is zero, so false.
        return (v1 - v3) * (v1 - v2) < 0.0f;
    }

    /**
     * Maps the theme name to a style index and returns {2, y, y}, with y equal to 1 for Thin and
     * Typewriter and 2 for Bold and Stroke. Italic, Underline and any other name get 1.5. A null
     * name makes the String switch throw NullPointerException.
     */
    public static float[] getStyleScales(TextTheme textTheme) {
        int styleIndex;
        switch (textTheme.name) {
            case "Italic":
                styleIndex = 5;
                break;
            case "Stroke":
                styleIndex = 3;
                break;
            case "Bold":
                styleIndex = 2;
                break;
            case "Thin":
                styleIndex = 0;
                break;
            case "Underline":
                styleIndex = 4;
                break;
            case "Typewriter":
                styleIndex = 1;
                break;
            default:
                styleIndex = -1;
                break;
        }
        float y;
        if (styleIndex == 0 || styleIndex == 1) {
            y = 1.0f;
        } else if (styleIndex == 2 || styleIndex == 3) {
            y = 2.0f;
        } else {
            y = 1.5f;
        }
        return new float[]{2.0f, y, y};
    }

    /**
     * Flag 1 is Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL, so each line is wrapped in its own
     * paragraph.
     */
    public String getHtml() {
        // Removes the &#8203; entities that zero-width spaces in the text become in the HTML.
        return new StringBuffer().append(Html.toHtml(getEditableText(), 1)).toString().replaceAll("&#8203;", "");
    }

    /**
     * Must be a StickerTextEditor: onSizeChanged, onKeyPreIme and dispatchTouchEvent cast it, and
     * onDraw casts it to StickerTextEditorBase.
     */
    public void setTextEditor(TextEditorCallback textEditor) {
        this.textEditor = textEditor;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only on a real size change with an editor set. It lays out editor.editText at the
        // box width minus its compound paddings, without touching this view's own layout.
        if ((w != oldw || h != oldh) && this.textEditor != null) {
            StickerTextEditorBase editor = (StickerTextEditor) this.textEditor;
            Layout layout = StaticLayout.Builder.obtain(editor.editText.getText(), 0, editor.editText.length(), editor.editText.getPaint(),
                    editor.boxSize - editor.editText.getCompoundPaddingLeft() - editor.editText.getCompoundPaddingRight())
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(editor.editText.getLineSpacingExtra(), editor.editText.getLineSpacingMultiplier())
                    .setIncludePad(true).build();
            // Shrink the text so its laid-out height fits into 90% of the box.
            float scale = Math.min(1.0f, editor.boxSize * 0.9f / layout.getHeight());
            // boxSize 500 with a 600 px layout gives 450/600 = 0.75; a 300 px layout gives 1.5,
            // capped to 1, so text is never enlarged. A zero-height layout gives infinity, and the
            // result is also 1.
            editor.editText.setScaleX(scale);
            editor.editText.setScaleY(scale);
            editor.refreshLayout();
        }
    }

    @Override
    public final boolean dispatchDragEvent(DragEvent event) {
        // Refuses drags whose clip description lists an image MIME type; drags without a
        // description go to the normal handling.
        ClipDescription description = event.getClipDescription();
        return (description == null || !description.hasMimeType("image/*")) && super.dispatchDragEvent(event);
    }

    @Override // android.widget.TextView, android.view.View
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of Back is handled here; Back key-down and every other key go straight
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            super.onKeyPreIme(keyCode, event);
            if (this.textEditor != null) {
                // On phones each back dismisses; on tablets the first back calls onBackPressed and
                // arms backPressed, and the next dismisses.
                if (this.backPressed || !DensityUtils.isTablet(getContext())) {
                    ((StickerTextEditor) this.textEditor).onDismiss();
                } else {
                    ((StickerTextEditor) this.textEditor).onBackPressed();
                    this.backPressed = true;
                }
            }
            // The release is consumed even when no editor is set.
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // While the editor's touchBlocked is set, touches are dropped before onTouchEvent, so the
        // gesture detector does not see them either.
        if (this.textEditor == null || !((StickerTextEditor) this.textEditor).touchBlocked) {
            return super.dispatchTouchEvent(event);
        }
        return false;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // setBackground checks for this null, but setTheme and onDraw mode 1 use
        // underlineSpanController without a check, so those expect a view still attached.
        this.absoluteSizeSpanController = null;
        this.backgroundColorSpanController = null;
        this.foregroundColorSpanController = null;
        this.paddingBackgroundColorSpanController = null;
        this.underlineSpanController = null;
    }

    @Override
    public final void setText(CharSequence text, TextView.BufferType type) {
        // textChangeEnabled is false only while the superclass replaces the text.
        textChangeEnabled = false;
        super.setText(text, type);
        textChangeEnabled = true;
    }

    @Override // android.widget.TextView, android.view.View
    public final void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        // Uses getMaxHeight when it is positive and below the canvas limit, otherwise the largest
        // bitmap height the canvas accepts.
        int height = (getMaxHeight() <= 0 || getMaxHeight() >= canvas.getMaximumBitmapHeight()) ? canvas.getMaximumBitmapHeight() : getMaxHeight();
        // Allocates only when no bitmap exists or its size differs; the old one is recycled first.
        if (this.overlayBitmap == null || this.overlayCanvas.getWidth() != width || this.overlayCanvas.getHeight() != height) {
            if (this.overlayBitmap != null) {
                this.overlayBitmap.recycle();
            }
            this.overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.overlayCanvas = new BitmapCanvas(this.overlayBitmap);
        }
        // Cleared to transparent so that text from the previous frame does not remain.
        this.overlayBitmap.eraseColor(0);
        if (this.theme != null) {
            Layout layout = getLayout();
            if (!(layout == null || this.textEditor == null)) {
                // Shapes use the editor's text colour through textPaint, which setTypeface must
                // already have created.
                this.textPaint.setColor(((StickerTextEditorBase) this.textEditor).getTextColor());
                // Background shape drawn behind each line, chosen by the theme mode.
                switch (this.theme.mode) {
                    // Plain box from ascent to descent per non-blank line, shifted down by a tenth
                    // of the descent, or half when underlineSpanController.isExisted over the
                    // whole text is true. The box is widened left by offsetX and right by
                    // extraWidth, both scaled by textSizeRatio.
                    case 1:
                        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
                        int paddingTop = getCompoundPaddingTop();
                        int paddingLeft = getCompoundPaddingLeft();
                        for (int index = 0; index < getLineCount(); index++) {
                            if (!isBlankLine(layout, index)) {
                                // Layout coordinates are relative to the text area, so the
                                // compound top and left paddings are added.
                                float top = layout.getLineBaseline(index) + paddingTop + fontMetrics.ascent;
                                float rectTop = (this.underlineSpanController.isExisted(0, length()) ? 0.5f : 0.1f) * fontMetrics.descent + top;
                                float bottom = layout.getLineBaseline(index) + paddingTop + fontMetrics.descent;
                                float rectBottom = (this.underlineSpanController.isExisted(0, length()) ? 0.5f : 0.1f) * fontMetrics.descent + bottom;
                                float start = (float) paddingLeft;
                                float left = (layout.getLineLeft(index) + start) - DensityUtils.toPixels(getContext(), this.theme.offsetX * this.textSizeRatio);
                                canvas.drawRect(new RectF(left, rectTop, DensityUtils.toPixels(getContext(), this.theme.extraWidth * this.textSizeRatio) + (layout.getLineRight(index) + start), rectBottom), this.textPaint);
                            }
                        }
                        break;
                    // Same horizontal extent as mode 1 but without the vertical shift, drawn as a
                    // rounded rectangle with corner radius twice the left padding.
                    case 2:
                        Paint.FontMetrics fontMetrics2 = getPaint().getFontMetrics();
                        int paddingTop2 = getCompoundPaddingTop();
                        int paddingLeft2 = getCompoundPaddingLeft();
                        for (int index2 = 0; index2 < getLineCount(); index2++) {
                            if (!isBlankLine(layout, index2)) {
                                float top2 = layout.getLineBaseline(index2) + paddingTop2 + fontMetrics2.ascent;
                                float bottom4 = layout.getLineBaseline(index2) + paddingTop2 + fontMetrics2.descent;
                                float start2 = (float) paddingLeft2;
                                float left2 = (layout.getLineLeft(index2) + start2) - DensityUtils.toPixels(getContext(), this.theme.offsetX * this.textSizeRatio);
                                canvas.drawRoundRect(new RectF(left2, top2, (layout.getLineRight(index2) + start2) + DensityUtils.toPixels(getContext(), this.theme.extraWidth * this.textSizeRatio), bottom4), (float) (paddingLeft2 * 2), (float) (paddingLeft2 * 2), this.textPaint);
                            }
                        }
                        break;
                    case 3:
                        Paint.FontMetrics fontMetrics3 = getPaint().getFontMetrics();
                        int paddingTop3 = getCompoundPaddingTop();
                        int paddingLeft3 = getCompoundPaddingLeft();
                        double textSize = (double) getTextSize();
                        // Horizontal shift of a 16 degree slant over the text height.
                        float offset = (float) (Math.tan(Math.toRadians(16.0d)) * textSize);
                        for (int index3 = 0; index3 < getLineCount(); index3++) {
                            if (!isBlankLine(layout, index3)) {
                                float top3 = layout.getLineBaseline(index3) + paddingTop3 + fontMetrics3.ascent;
                                float bottom5 = layout.getLineBaseline(index3) + paddingTop3 + fontMetrics3.descent;
                                float start3 = (float) paddingLeft3;
                                float left3 = (layout.getLineLeft(index3) + start3) - (DensityUtils.toPixels(getContext(), this.theme.offsetX) * this.textSizeRatio);
                                float right = (layout.getLineRight(index3) + start3) + (DensityUtils.toPixels(getContext(), this.theme.extraWidth) * this.textSizeRatio);
                                Path path = new Path();
                                // The top edge moves right by half the slant and the bottom edge
                                // moves left by half, so each line gets a parallelogram.
                                float height2 = offset / 2.0f;
                                path.moveTo(left3 + height2, top3);
                                path.lineTo(left3 - height2, bottom5);
                                path.lineTo(right - height2, bottom5);
                                path.lineTo(right + height2, top3);
                                path.close();
                                canvas.drawPath(path, this.textPaint);
                            }
                        }
                        break;
                    case 4:
                        int paddingTop4 = getCompoundPaddingTop();
                        int paddingLeft4 = getCompoundPaddingLeft();
                        // Corner rounding scales with text size, so 60 px text rounds corners by
                        // 20 px.
                        float padding = getTextSize() / 3.0f;
                        ArrayList<RectF> mLineRectList = new ArrayList<>();
                        for (int index4 = 0; index4 < getLineCount(); index4++) {
                            // A blank line ends the current block: its rounded outline is drawn
                            // and a new block starts. Modes other than 1 to 4 draw no background.
                            if (isBlankLine(layout, index4)) {
                                drawOutline(canvas, padding, mLineRectList);
                                mLineRectList.clear();
                            } else {
                                // Uses full line top and bottom so the rectangles of adjacent
                                // lines touch and join into one outline.
                                float top4 = ((float) paddingTop4) + layout.getLineTop(index4);
                                float bottom6 = layout.getLineBottom(index4) + ((float) paddingTop4);
                                float start4 = (float) paddingLeft4;
                                float left4 = (layout.getLineLeft(index4) + start4) - DensityUtils.toPixels(getContext(), this.theme.offsetX);
                                mLineRectList.add(new RectF(left4, top4, DensityUtils.toPixels(getContext(), this.theme.extraWidth) + (layout.getLineRight(index4) + start4), bottom6));
                            }
                        }
                        // Draws the block still open after the last line.
                        drawOutline(canvas, padding, mLineRectList);
                        break;
                }
            }
            // The plain text is drawn onto the view canvas first. A filled and stroked copy in a
            // contrasting colour then goes into the overlay, and the paint style and colour are
            // restored before the final pass.
            if (this.theme.name.equals("Stroke")) {
                this.invalidateBlocked = true;
                super.onDraw(canvas);
                int textColor = getCurrentTextColor();
                // Outline in black for light text, in white otherwise.
                int strokeColor = (textColor == -1 || Color.luminance(textColor) > 0.9d) ? -16777216 : -1;
                Paint.Style style = Paint.Style.FILL_AND_STROKE;
                Paint paint = getPaint();
                paint.setStyle(style);
                paint.setStrokeWidth(getResources().getDimension(R.dimen.text_editor_edit_text_dimen_0fb5));
                setTextColor(strokeColor);
                super.onDraw(this.overlayCanvas);
                Paint.Style style2 = Paint.Style.FILL;
                Paint paint2 = getPaint();
                paint2.setStyle(style2);
                paint2.setStrokeWidth(getResources().getDimension(R.dimen.text_editor_edit_text_dimen_0fb5));
                setTextColor(textColor);
                this.invalidateBlocked = false;
            }
        }
        // The text is drawn into the overlay for every frame, over any stroke copy. The overlay is
        // then composited at the origin, above the background shapes.
        super.onDraw(this.overlayCanvas);
        canvas.drawBitmap(this.overlayBitmap, 0.0f, 0.0f, null);
    }

    @Override
    public final void invalidate() {
        // Skipped while onDraw changes the paint or text colour for the stroke pass.
        if (!this.invalidateBlocked) {
            super.invalidate();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every touch reaches the gesture detector first; its result is ignored and super decides
        // the return value.
        this.gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public TextTheme getTheme() {
        return this.theme;
    }

    public void setTheme(TextTheme newTheme) {
        this.theme = newTheme;
        // The Underline theme applies underline spans to the whole text, and any other theme
        // removes them. A null theme or name throws here, though onDraw accepts a null theme.
        if (this.theme.name.equals("Underline")) {
            this.underlineSpanController.applySpan(0, length());
        } else {
            this.underlineSpanController.removeAllSpans(0, length());
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // The null check covers calls made before the constructor creates the controller or after
        // onDetachedFromWindow clears it.
        if (this.paddingBackgroundColorSpanController != null) {
            this.paddingBackgroundColorSpanController.removeAllSpans(0, length());
        }
        super.setBackground(background);
    }

    public float getTextSizeScale() {
        return this.textSizeRatio;
    }

    @Override
    public void setTypeface(Typeface tf) {
        // Later calls keep the same paint and only change its typeface.
        if (this.textPaint == null) {
            this.textPaint = new TextPaint(getPaint());
        }
        this.textPaint.setTypeface(tf);
        super.setTypeface(tf);
    }

    @Override // android.widget.TextView
    public void setTextSize(float size) {
        super.setTextSize(size);
        float currentTextSize = getTextSize();
        Context context = getContext();
        HashSet hashSet = SpanConstants.NAMES;
        // Example: if toPixels(40) returns 80 and the text is 120 px, the ratio is 1.5.
        this.textSizeRatio = currentTextSize / DensityUtils.toPixels(context, FeatureFlags.isLargeLayout() ? 57.0f : 40.0f);
    }

    @Override // android.widget.TextView
    public final void setTextSize(int unit, float size) {
        // Recomputes textSizeRatio with the same formula, so it stays current whichever overload
        // sets the size.
        super.setTextSize(unit, size);
        float currentTextSize = getTextSize();
        Context context = getContext();
        HashSet hashSet = SpanConstants.NAMES;
        this.textSizeRatio = currentTextSize / DensityUtils.toPixels(context, FeatureFlags.isLargeLayout() ? 57.0f : 40.0f);
    }
}
