/*
 * Extends EditText into a sticker text box that fits its text to a pixel max width and height by
 * binary-searching font sizes and writing absolute-size spans through span controllers that also
 * hold per-range colors. setTheme maps a theme to a style, and adjustTextSize, run after text,
 * size and limit changes, picks the fit: NORMAL sizes all text alike, MODERN searches a ratio and
 * sizes each wrapped line. Without the improvement editor, a length filter and a watcher cap input
 * at 50 characters and 4 lines; with it, a watcher colors typed ranges. A static monitoring flag
 * shared by all instances pauses that coloring during programmatic text.
 */
package com.sec.android.mimage.spe.states.stickers;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.sec.android.mimage.photoretouching.Decoration.EmojiInfo;
import com.sec.android.mimage.photoretouching.Decoration.EmojiUtil;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.states.stickers.span.SpanProperty;
import com.sec.android.mimage.spe.states.stickers.spancontroller.TE_AbsoluteSizeSpanController;
import com.sec.android.mimage.spe.states.stickers.spancontroller.TE_BackgroundColorSpanController;
import com.sec.android.mimage.spe.states.stickers.spancontroller.TE_ForegroundColorSpanController;
import com.sec.android.mimage.spe.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextEditorEditText extends EditText implements ISizeTester, IStyleChange {
    /**
     * Size bounds in dp for MODERN style, converted to pixels in init and onStyleChange; at a
     * density of 3 they become 60 and 360 px.
     */
    public static final float MODERN_MIN_FONT_SIZE = 20;
    public static final float MODERN_MAX_FONT_SIZE = 120;
    /**
     * Integer bounds of the MODERN ratio search; a trial ratio r scales sizes by r / 50, so 25
     * halves them.
     */
    public static final float MODERN_MIN_FONT_RATIO = 1;
    public static final float MODERN_MAX_FONT_RATIO = 50;

    /**
     * Size bounds in dp for NORMAL style; applyNormalStyle searches whole-pixel sizes between
     * their pixel values, 3 to 90 px at density 3.
     */
    public static final float NORMAL_MIN_FONT_SIZE = 1;
    public static final float NORMAL_MAX_FONT_SIZE = 30;

    /**
     * Alignment values stored in each SpanProperty; the fitting code in this class passes
     * MIDDLE_ALIGNMENT every time.
     */
    public static final int LEFT_ALIGNMENT = 0x13;
    public static final int MIDDLE_ALIGNMENT = 0x11;
    public static final int RIGHT_ALIGNMENT = 0x15;

    /**
     * STYLE_NONE leaves sizing and colors to TextView; the other two select a fitting strategy in
     * adjustTextSize.
     */
    public static final int STYLE_NONE = 0;
    public static final int STYLE_NORMAL = 1;
    public static final int STYLE_MODERN = 2;

    /**
     * Themes map to styles in setTheme; among the named themes only POPART adds a visual effect in
     * updateEffect.
     */
    public static final int THEME_NORMAL = 0;
    public static final int THEME_BRAVE = 1;
    public static final int THEME_SLIM = 2;
    public static final int THEME_POPART = 3;
    public static final int THEME_MONOTYPE = 4;

    public static final int NORMAL_ALPHA = 1;
    public static final int NORMAL_OPAQUE_ALPHA = 2;
    public static final int NORMAL_TRANSLUCENCY_ALPHA = 3;
    public static final int NORMAL_OPAQUE_ALPHA_BG_PERCENTAGE = 255;
    public static final int NORMAL_TRANSLUCENCY_ALPHA_BG_PERCENTAGE = 153;

    /**
     * Limits enforced only on the non-improvement path: the length filter caps characters and the
     * lines watcher caps wrapped lines.
     */
    public static final int TEXT_EDITOR_MAX_LENGTH_COUNT = 50;
    public static final int TEXT_EDITOR_LINE_COUNT = 4;
    /**
     * Zero-based index of the last allowed line, 3, used to find where the fourth line ends.
     */
    public static final int TEXT_EDITOR_END_LINE_INDEX = TEXT_EDITOR_LINE_COUNT - 1;
    /**
     * Marks mMaxLines as unlimited, which makes the rectangle size test skip its line-count check.
     */
    private static final int NO_LINE_LIMIT = -1;
    /**
     * Characters consumed per flag-pattern match when getCharBreak counts down the remaining room.
     */
    private static final int FLAG_PATTERN_NUM_CHARACTER_MATCH = 2;

    /**
     * Typed spaces are swapped for no-break spaces, which keep the layout from wrapping lines at
     * them.
     */
    public static final char SPACE = 0x20;
    public static final char NO_BREAK_SPACE = 0xA0;

    /**
     * getHtml removes this escape from its output.
     */
    public static final String ZERO_WIDTH_SPACE_STR_ESCAPE = "&#8203;";

    private static final String TAG = TextEditorEditText.class.getSimpleName();

    /**
     * Private copy of the view's paint used for trial measurements, so fitting does not change the
     * drawn paint; created on the first setTypeface call.
     */
    private TextPaint mTextPaint;
    private GradientDrawable mBackgroundDrawable;
    /**
     * Box from (0,0) to (mMaxWidth, mMaxHeight) that NORMAL-style trial text must fit inside.
     */
    private RectF mAvailableSpaceRectF;
    private RectF mTextRectF;
    private Rect mTextRect;

    /**
     * Pixel bounds of the size search; onStyleChange overwrites both when the style becomes NORMAL
     * or MODERN.
     */
    private float mMinTextSize;
    private float mTextSize;
    /**
     * Per-line spans from the latest MODERN trial; the Apply list keeps a copy of those from the
     * last trial that fit.
     */
    List<SpanProperty> mSpanPropertyListTest;
    List<SpanProperty> mSpanPropertyListApply;

    private int mStyle;
    private int mTheme = THEME_NORMAL;
    /**
     * Upper and lower bounds of the MODERN ratio search; mFontSizeRatio is also the divisor that
     * turns a ratio into a fraction.
     */
    private float mFontSizeRatio;
    private float mMinFontSizeRatio;
    /**
     * Content box recomputed on every adjustTextSize as max width or height minus compound
     * padding; every onTestSize variant measures against these.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    private int mWidthLimit;
    private int mHeightLimit;
    /**
     * Mirror of the line limit that getMaxLines returns; NO_LINE_LIMIT when unset or multi-line.
     */
    private int mMaxLines;
    private int mCornerRadius;
    /**
     * Stays false until init finishes, so adjustTextSize ignores calls made by the superclass
     * constructor or midway through init.
     */
    private boolean mInitiallized = false;

    /**
     * Rebuilt by onLanguageChanged so their text follows the current locale.
     */
    private Toast mCharacterFullToast;
    private Toast mLineFullToast;
    private Configuration mLastConfiguration = new Configuration();
    private TextWatcher mLinesLimitTextWatcher;
    private TextWatcher mColorSpanTextWatcher;
    private TextWatcher mSpaceReplaceTextWatcher;

    private InputFilter.LengthFilter mLengthFilter;
    /**
     * Where the cursor is put after the filter or the lines watcher rewrites the text; the watcher
     * sets it to the end of the range about to be replaced.
     */
    public int mCursorPosition;

    private ITextEditor mTextEditor;
    IStyleChange mStyleChangeListener;

    TE_AbsoluteSizeSpanController mAbsoluteSizeSpanController;
    TE_BackgroundColorSpanController mBackgroundColorSpanController;
    TE_ForegroundColorSpanController mForegroundColorSpanController;

    /**
     * Static, so stopping the monitor in one instance pauses color spanning in every instance.
     */
    private static boolean mIsMonitoring = true;
    int mCurrentSelectedTextColor;
    /**
     * Compiled lazily by hasFlagString and shared across instances.
     */
    private static Pattern flagPattern;
    /**
     * Codes joined into the alternation that getFlagPattern compiles; each entry is converted to
     * UTF-16 before quoting.
     */
    private static final EmojiInfo[] flagCharMap = {
            new EmojiInfo(10, "0x1f1e6"),
            new EmojiInfo(10, "0x1f1e7"),
            new EmojiInfo(10, "0x1f1e8"),
            new EmojiInfo(10, "0x1f1e9"),
            new EmojiInfo(10, "0x1f1ea"),
            new EmojiInfo(10, "0x1f1eb"),
            new EmojiInfo(10, "0x1f1ec"),
            new EmojiInfo(10, "0x1f1ed"),
            new EmojiInfo(10, "0x1f1ee"),
            new EmojiInfo(10, "0x1f1ef"),
            new EmojiInfo(10, "0x1f1f0"),
            new EmojiInfo(10, "0x1f1f1"),
            new EmojiInfo(10, "0x1f1f2"),
            new EmojiInfo(10, "0x1f1f3"),
            new EmojiInfo(10, "0x1f1f4"),
            new EmojiInfo(10, "0x1f1f5"),
            new EmojiInfo(10, "0x1f1f6"),
            new EmojiInfo(10, "0x1f1f7"),
            new EmojiInfo(10, "0x1f1f8"),
            new EmojiInfo(10, "0x1f1f9"),
            new EmojiInfo(10, "0x1f1fa"),
            new EmojiInfo(10, "0x1f1fb"),
            new EmojiInfo(10, "0x1f1fc"),
            new EmojiInfo(10, "0x1f1fd"),
            new EmojiInfo(10, "0x1f1fe"),
            new EmojiInfo(10, "0x1f1ff"),
    };
    /**
     * Lets the back key hide the keyboard first and forward onBackPressed only on a later press.
     */
    public boolean isKeyboardHidden;

    public TextEditorEditText(Context context) {
        super(context);
        init();
    }

    public TextEditorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextEditorEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Sets up state in the order later steps need: the drawable exists before onDensityChanged
     * sets its radius, the controllers exist before the watchers that call them, and mInitiallized
     * is set last so no fitting runs on a half-built view. Starting bounds are the MODERN ones,
     * converted from dp to pixels.
     */
    private void init() {
        // Multi-line text without suggestions; the no-extract flag keeps the IME from showing its
        // full-screen editor.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        setTextIsSelectable(true);

        mFontSizeRatio = MODERN_MAX_FONT_RATIO;
        mMinFontSizeRatio = MODERN_MIN_FONT_RATIO;
        if (mMaxLines == 0) {
            // no value was assigned during construction
            mMaxLines = NO_LINE_LIMIT;
        }
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MODERN_MIN_FONT_SIZE, getResources()
                .getDisplayMetrics());
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MODERN_MAX_FONT_SIZE, getResources()
                .getDisplayMetrics());
        mBackgroundDrawable = new GradientDrawable();
        mAvailableSpaceRectF = new RectF();
        mTextRectF = new RectF();
        mTextRect = new Rect();
        mStyle = STYLE_NONE;
        mSpanPropertyListTest = new Vector<SpanProperty>();
        mSpanPropertyListApply = new ArrayList<SpanProperty>();

        // Snapshot compared against later configurations in onConfigurationChanged.
        mLastConfiguration.setTo(getResources().getConfiguration());
        onLanguageChanged();
        onDensityChanged();
        setupLengthFilter();
        setupSpanController();
        setupTextWatcher();

        mInitiallized = true;
    }

    /**
     * Builds a 50-character LengthFilter that also avoids cutting between the characters of a flag
     * match and shows a toast when input is cut.
     */
    private void setupLengthFilter() {
        mLengthFilter = new InputFilter.LengthFilter(TEXT_EDITOR_MAX_LENGTH_COUNT) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The base filter returns null when the edit fits, so the rest runs only for input
                // past the limit; it may return an empty sequence when no room is left.
                CharSequence rst = super.filter(source, start, end, dest, dstart, dend);
                if (rst != null) {
                    if (rst.length() > 0) {
                        // initCount is the length left after removing the replaced range. Example:
                        // 48 characters, appending a 4-character source made of two 2-character
                        // matches: room is 2, the first match uses it, the second finds none, the
                        // odd count backs off 2, so charBreak is 48 and rst becomes empty instead
                        // of keeping half.
                        if (hasFlagString(source)) {
                            int initCount = getText().length() - (dend - dstart);
                            int charBreak = getCharBreak(initCount, source.toString());
                            if (charBreak != -1) {
                                rst = source.subSequence(0, charBreak - initCount);
                            }
                        }
                        // Writes the kept text straight into the view; setText stops monitoring,
                        // so no color spans are added for it.
                        setText(TextUtils.concat(dest.subSequence(0, dstart), rst, dest.subSequence(dend, dest.length())));
                    }
                    // Runs even when nothing is kept; the plain-string setText below drops any
                    // spans the text carried.
                    if (mCharacterFullToast != null && !mCharacterFullToast.getView().isShown()) {
                        mCharacterFullToast.show();
                        String currentString = TextUtils.concat(dest.subSequence(0, dstart), rst, dest.subSequence(dend, dest.length())).toString();
                        setText(currentString);
                        // The cursor goes after the kept part. At position 0 it keeps the value
                        // setText left, the end of the text.
                        if (dstart > 0 && rst.length() > 0)
                            mCursorPosition = rst.length() + dstart;
                        setSelection(mCursorPosition);
                    }
                }
                // The framework inserts this value in place of source.
                return rst;
            }
        };
        // Installed only when the improvement editor is off, the same condition that picks the
        // lines watcher below.
        if (!Utils.isImprovementTextEditorSupported())
            setFilters(new InputFilter[] { mLengthFilter });
    }

    private void setupSpanController() {
        mAbsoluteSizeSpanController = new TE_AbsoluteSizeSpanController(getContext(), this);
        mBackgroundColorSpanController = new TE_BackgroundColorSpanController(getContext(), this);
        mForegroundColorSpanController = new TE_ForegroundColorSpanController(getContext(), this);
    }

    /**
     * Creates three watchers but registers one of them, chosen by the improvement flag at the end.
     */
    private void setupTextWatcher() {
        // Colors each typed range with the editor's current background and text colors.
        mColorSpanTextWatcher = new TextWatcher() {
            int startPos = 0;
            int endPos = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the range the new text will occupy, start to start + after; while
                // monitoring is off the previous range is kept.
                if (mIsMonitoring) {
                    startPos = start;
                    endPos = start + after;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mIsMonitoring) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipped for programmatic text, because setText and fromHtml stop monitoring, and
                // when no editor is attached to supply colors.
                if (mIsMonitoring && mTextEditor != null) {
                    mBackgroundColorSpanController.applySpan(s, startPos, endPos, mTextEditor.getEditTextBackground());
                    mForegroundColorSpanController.applySpan(s, startPos, endPos, mTextEditor.getEditTextColor());
                }
            }
        };

        // Keeps the text within TEXT_EDITOR_LINE_COUNT wrapped lines by checking the laid-out line
        // count before the next draw and rolling back when it is exceeded.
        mLinesLimitTextWatcher = new TextWatcher() {
            private String mPrevValidString;
            private int mLineCount;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saves the pre-edit text as the rollback candidate and the end of the replaced
                // range as the cursor to restore.
                mPrevValidString = s.toString();
                mCursorPosition = start + count;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Detached while it rewrites the text, because the replace below would call
                    // back into this watcher.
                    removeTextChangedListener(this);

                    // Rewrites the whole text with spaces turned into no-break spaces, copying
                    // spans over so colors and sizes survive.
                    if (getText().toString().indexOf(' ') != -1) {
                        SpannableString tmpText = new SpannableString(getText().toString().replace(SPACE, NO_BREAK_SPACE));
                        TextUtils.copySpansFrom(getEditableText(), 0, getEditableText().length(), null, tmpText, 0);
                        getEditableText().replace(0, length(), tmpText);
                    }

                    // Line count is reliable only after relayout, so the check waits for the next
                    // pre-draw and unregisters itself on first run.
                    getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            getViewTreeObserver().removeOnPreDrawListener(this);
                            if (getLayout() != null) {
                                mLineCount = getLayout().getLineCount();

                                if (mLineCount > TEXT_EDITOR_LINE_COUNT) {
                                    // restore text from last valid string saved in beforeTextChanged
                                    int startLineCount = getLayout().getLineStart(0);
                                    int endLineCount = getLayout().getLineEnd(TEXT_EDITOR_END_LINE_INDEX);
                                    Log.d(TAG, "mPrevValidString " + mPrevValidString + " length = " + mPrevValidString.length());
                                    // With no earlier text, such as a paste into an empty box, the
                                    // text is cut to what the first four lines hold minus its last
                                    // character; otherwise the pre-edit text is restored only if
                                    // this edit made the text longer.
                                    if (mPrevValidString.length() == 0) {
                                        String updatedText = getText().toString().substring(startLineCount, endLineCount - 1);
                                        setText(updatedText);
                                    } else if (getText().toString().length() > mPrevValidString.length()) {
                                        setText(mPrevValidString);
                                        if (mLineFullToast != null && !mLineFullToast.getView().isShown()) {
                                            mLineFullToast.show();
                                        }
                                    }
                                    if (mLineFullToast != null && !mLineFullToast.getView().isShown()) {
                                        mLineFullToast.show();
                                    }

                                    // The restored text can be shorter than the saved cursor, in
                                    // which case setSelection throws and the cursor goes to the
                                    // end instead.
                                    try {
                                        setSelection(mCursorPosition);
                                    } catch (Exception e) {
                                        Log.e(TAG, "TextEditorEditText Cursor Position : Exception " + e.getMessage());
                                        setSelection(getText().length());
                                    }
                                    // Returning false cancels this frame so the over-long layout
                                    // is not drawn.
                                    return false;
                                } else {
                                    // A text that fits becomes the new rollback candidate.
                                    mPrevValidString = getText().toString();
                                }
                            }
                            return true;
                        }
                    });
                    // Re-registered only after the rewrite, so later edits are watched again.
                    addTextChangedListener(this);
                } catch (Exception e) {
                    Log.e(TAG, "TextEditorEditText TextWatcher: " + e.toString());
                }
            }
        };
        // Replaces spaces only inside the newly inserted range, then swaps in the whole text with
        // spans copied; the nested change this triggers finds no spaces and stops.
        mSpaceReplaceTextWatcher = new TextWatcher() {
            StringBuilder tmpString;
            boolean replaced;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tmpString = new StringBuilder(s);
                replaced = false;
                for (int i = 0; i < count; i++) {
                    if (s.charAt(start + i) == SPACE) {
                        replaced = true;
                        tmpString.setCharAt(start + i, NO_BREAK_SPACE);
                    }
                }
                if (replaced) {
                    SpannableString newString = new SpannableString(tmpString);
                    Editable editable = getEditableText();
                    TextUtils.copySpansFrom(editable, 0, editable.length(), null, newString, 0);
                    editable.replace(0, editable.length(), newString);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // One watcher is registered, depending on whether the improvement editor is supported.
        if (!Utils.isImprovementTextEditorSupported())
            addTextChangedListener(mLinesLimitTextWatcher);
        else
            addTextChangedListener(mColorSpanTextWatcher);
    }

    /**
     * Static toggle for the color watcher; it affects every instance.
     */
    public static void startMonitor() {
        mIsMonitoring = true;
    }

    public static void stopMonitor() {
        mIsMonitoring = false;
    }

    /**
     * Appends parsed HTML to the current text instead of replacing it. Paragraphs are separated by
     * a single line break, and one trailing break is removed so the box does not end on an empty
     * line. Monitoring is off during the append so the color watcher leaves the parsed colors
     * alone.
     */
    public void fromHtml(String html) {
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH);
        stopMonitor();
        Editable editable = getEditableText();
        editable.append(spanned);
        int length = editable.length();
        if (length > 0 && editable.charAt(length - 1) == '\n') {
            editable.delete(length - 1, length);
        }
        startMonitor();
    }

    /**
     * Serializes each line as its own paragraph and removes the zero-width-space escape from the
     * result.
     */
    public String getHtml() {
        StringBuffer html = new StringBuffer();
        String editTextHtml = Html.toHtml(getEditableText(), Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
        html.append(editTextHtml);
        return html.toString().replaceAll(ZERO_WIDTH_SPACE_STR_ESCAPE, "");
    }

    public void clear() {
        Editable editable = getEditableText();
        editable.clear();
        mAbsoluteSizeSpanController.removeAllSpans(0, editable.length());
        mBackgroundColorSpanController.removeAllSpans(0, editable.length());
        mForegroundColorSpanController.removeAllSpans(0, editable.length());
    }

    public int getStyle() {
        return mStyle;
    }

    /**
     * Runs this view's own onStyleChange first, so size bounds are updated and text refitted
     * before the external listener hears of the change.
     */
    public void setStyle(int newStyle) {
        int oldStyle = mStyle;
        mStyle = newStyle;
        onStyleChange(oldStyle, newStyle);

        if (mStyleChangeListener != null) {
            mStyleChangeListener.onStyleChange(oldStyle, newStyle);
        }
    }

    /**
     * Without the improvement editor every theme gives STYLE_NONE and no effect is refreshed;
     * otherwise BRAVE, SLIM and POPART give MODERN, while NORMAL, MONOTYPE and unknown values give
     * NORMAL, and the effect is then updated.
     */
    public void setTheme(int theme) {
        mTheme = theme;

        if (!Utils.isImprovementTextEditorSupported()) {
            setStyle(STYLE_NONE);

        } else {
            switch (theme) {
                case THEME_NORMAL:
                    setStyle(STYLE_NORMAL);
                    break;
                case THEME_BRAVE:
                    setStyle(STYLE_MODERN);
                    break;
                case THEME_SLIM:
                    setStyle(STYLE_MODERN);
                    break;
                case THEME_POPART:
                    setStyle(STYLE_MODERN);
                    break;
                case THEME_MONOTYPE:
                    setStyle(STYLE_NORMAL);
                    break;
                default:
                    setStyle(STYLE_NORMAL);
            }
            updateEffect();
        }
    }

    public IStyleChange getStyleChangeListener() {
        return mStyleChangeListener;
    }

    public void setStyleChangeListener(IStyleChange styleChange) {
        mStyleChangeListener = styleChange;
    }

    /**
     * Creates the measuring paint from the view paint on first call, keeps its typeface in step
     * with the view, then refits since glyph widths change.
     */
    @Override
    public void setTypeface(Typeface tf) {
        if (mTextPaint == null) {
            mTextPaint = new TextPaint(getPaint());
        }
        mTextPaint.setTypeface(tf);
        super.setTypeface(tf);

        adjustTextSize(length(), length());
    }

    public void setTextEditor(ITextEditor textEditor) {
        mTextEditor = textEditor;
    }

    /**
     * In STYLE_NONE the size goes to TextView; otherwise it only becomes the upper bound of the
     * search, stored without unit conversion, and the fit decides the drawn size.
     */
    @Override
    public void setTextSize(float size) {
        if (mStyle == STYLE_NONE) {
            super.setTextSize(size);
        } else {
            mTextSize = size;
            adjustTextSize(length(), length());
        }
    }

    /**
     * Same as the single-argument form, but converts from the given unit to pixels, using system
     * resources when there is no context.
     */
    @Override
    public void setTextSize(int unit, float size) {
        if (mStyle == STYLE_NONE) {
            super.setTextSize(unit, size);
        } else {
            Context context = getContext();
            Resources resources;

            if (context == null) {
                resources = Resources.getSystem();
            } else {
                resources = context.getResources();
            }
            mTextSize = TypedValue.applyDimension(unit, size, resources.getDisplayMetrics());
            adjustTextSize(length(), length());
        }
    }

    /**
     * Monitoring is stopped around every programmatic set, including those from the filter and
     * watchers, so the color watcher leaves that text alone.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        stopMonitor();
        super.setText(text, type);
        startMonitor();
    }

    /**
     * Moves the search floor and refits right away.
     */
    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
        adjustTextSize(length(), length());
    }

    public float getMinTextSize() {
        return mMinTextSize;
    }

    /**
     * Each line-limit setter updates the mirror that getMaxLines returns and refits, since the
     * size test uses it for the single-line case and the line-count check.
     */
    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        mMaxLines = maxlines;
        adjustTextSize(length(), length());
    }

    /**
     * Returns the mirror, not TextView's own value, so NO_LINE_LIMIT means unlimited here.
     */
    @Override
    public int getMaxLines() {
        return mMaxLines;
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        mMaxLines = 1;
        adjustTextSize(length(), length());
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            mMaxLines = 1;
        } else {
            mMaxLines = NO_LINE_LIMIT;
        }
        adjustTextSize(length(), length());
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        mMaxLines = lines;
        adjustTextSize(length(), length());
    }

    @Override
    public void setMaxWidth(int maxpixels) {
        super.setMaxWidth(maxpixels);
    }

    public int getWidthLimit() {
        return mWidthLimit;
    }

    public void setWidthLimit(int widthLimit) {
        mWidthLimit = widthLimit;

    }

    public int getHeightLimit() {
        return mHeightLimit;
    }

    public void setHeightLimit(int heightLimit) {
        mHeightLimit = heightLimit;

    }

    public int getCurrentSelectedTextColor() {
        return mCurrentSelectedTextColor;
    }

    /**
     * In STYLE_NONE colors the whole view through the rounded background drawable and text color;
     * otherwise writes spans over the selection, or over all text when the cursor is collapsed.
     */
    public void setColorStyle(int backgroundColor, int foregroundColor) {
        if (mStyle == STYLE_NONE) {
            mBackgroundDrawable.setColor(backgroundColor);
            setBackground(mBackgroundDrawable);
            setTextColor(foregroundColor);
        } else {
            int selStart = getSelectionStart();
            int selEnd = getSelectionEnd();
            if (selStart == selEnd) {
                mBackgroundColorSpanController.applySpan(0, length(), backgroundColor);
                mForegroundColorSpanController.applySpan(0, length(), foregroundColor);
            } else {
                mBackgroundColorSpanController.applySpan(selStart, selEnd, backgroundColor);
                mForegroundColorSpanController.applySpan(selStart, selEnd, foregroundColor);
            }
        }
    }

    /**
     * Uses the selection range as it is, collapsed or not, unlike setColorStyle.
     */
    public void setBackgroundColorStyle(int backgroundColor) {
        mBackgroundColorSpanController.applySpan(getSelectionStart(), getSelectionEnd(), backgroundColor);
    }

    public void setForegroundColorStyle(int foregroundColor) {
        mForegroundColorSpanController.applySpan(getSelectionStart(), getSelectionEnd(), foregroundColor);
    }

    /**
     * Consumes the back key release: the first hides the keyboard, later ones call the editor's
     * onBackPressed. Other keys, including the back press itself, go to the superclass. The
     * release is consumed even with no editor attached.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            super.onKeyPreIme(keyCode, event);
            if (mTextEditor != null){
                if(!isKeyboardHidden){
                    mTextEditor.hideKeyboard();
                    isKeyboardHidden = true;
                }else{
                    mTextEditor.onBackPressed();
                }
            }
        } else {
            ret = super.onKeyPreIme(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {

        super.onSelectionChanged(selStart, selEnd);
    }

    /**
     * Compares with the stored configuration: toasts are rebuilt only when the first locale's
     * language or country really changed, and the corner radius is reloaded on a density change.
     * The new configuration is then stored for the next diff.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mLastConfiguration != null) {
            int diffConfig = newConfig.diff(mLastConfiguration);

            if (Utils.isBitMaskEnabled(diffConfig, ActivityInfo.CONFIG_LOCALE)) {
                if (!newConfig.getLocales().get(0).getLanguage().equals(mLastConfiguration.getLocales().get(0).getLanguage())
                        || !newConfig.getLocales().get(0).getCountry().equals(mLastConfiguration.getLocales().get(0).getCountry())) {
                    onLanguageChanged();
                }
            }

            if (Utils.isBitMaskEnabled(diffConfig, ActivityInfo.CONFIG_DENSITY)) {
                onDensityChanged();
            }

            mLastConfiguration.setTo(newConfig);
        }
    }

    /**
     * Creates fresh toasts because an existing Toast keeps the text it was built with.
     */
    private void onLanguageChanged() {
        String text = getContext().getString(R.string.maximum_number_of_characters_reached);
        mCharacterFullToast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);

        text = getContext().getString(R.string.maximum_number_of_lines_reached);
        mLineFullToast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
    }

    /**
     * Reloads the corner radius in pixels, which depends on density, and applies it to the
     * background drawable.
     */
    private void onDensityChanged() {
        mCornerRadius = getContext().getResources().getDimensionPixelSize(R.dimen.edit_text_corner_radius);

        mBackgroundDrawable.setCornerRadius(mCornerRadius);
    }

    /**
     * Runs on every text change, including those made during superclass construction, which
     * adjustTextSize ignores until init is done. The footer overlap check is skipped for empty
     * text.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mTextEditor != null && !getText().toString().isEmpty()) {
            mTextEditor.checkOverlapWithFooter();
        }
        adjustTextSize(lengthBefore, lengthAfter);
        updateEffect();
    }

    /**
     * Refits only on a real size change; the fit itself reads max width and height, not w and h.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != oldw || h != oldh) {
            adjustTextSize(length(), length());
        }
    }

    /**
     * Swaps the pixel search bounds for the new style: NORMAL 1 to 30 dp, MODERN 20 to 120 dp.
     * Switching to STYLE_NONE leaves bounds unchanged and does no refit, and setting the same
     * style again does not refit.
     */
    @Override
    public void onStyleChange(int before, int after) {
        if (after != STYLE_NONE) {
            if (after == STYLE_NORMAL) {
                mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NORMAL_MIN_FONT_SIZE, getResources()
                        .getDisplayMetrics());
                mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NORMAL_MAX_FONT_SIZE, getResources()
                        .getDisplayMetrics());

            } else if (after == STYLE_MODERN) {
                mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MODERN_MIN_FONT_SIZE, getResources()
                        .getDisplayMetrics());
                mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MODERN_MAX_FONT_SIZE, getResources()
                        .getDisplayMetrics());
            }

            if (before != after) {
                adjustTextSize(length(), length());
            }
        }
    }

    /**
     * Trial for one MODERN ratio: wraps the plain text at minimum size times ratio to fix the line
     * breaks, then finds for each wrapped line the largest size from min*ratio to max*ratio whose
     * width fits, and sums the line heights. Returns -1 as soon as the sum passes mMaxHeight.
     * Example at density 3 and ratio 0.5: lines are searched between 30 and 180 px.
     */
    @Override
    public int onTestSize(float ratio) {
        int minTextSize = Math.round(mMinTextSize * ratio);
        mTextPaint.setTextSize(minTextSize);
        int maxWidth = mMaxWidth;

        StaticLayout.Builder builder = StaticLayout.Builder.obtain(getText().toString(), 0, length(), mTextPaint, maxWidth)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
            .setIncludePad(true);
        StaticLayout layout = builder.build();

        // Cleared and refilled with new objects each trial, so the references copied into the
        // apply list are not changed later.
        mSpanPropertyListTest.clear();
        for (int i = 0; i < layout.getLineCount(); i++) {
            mSpanPropertyListTest.add(new SpanProperty(minTextSize, layout.getLineStart(i), layout.getLineEnd(i),
                    MIDDLE_ALIGNMENT));
        }
        int heightSum = 0;
        for (SpanProperty spanProperty : mSpanPropertyListTest) {
            int height = binaryTextSizeSearch(minTextSize, Math.round(mTextSize * ratio), spanProperty, this);
            heightSum += height;
            if (heightSum > mMaxHeight) {
                heightSum = -1;
                break;
            }
        }

        return heightSum;
    }

    /**
     * NORMAL-style trial for one size: builds the text's bounding box, one line tall and as wide
     * as the text for single-line, else the layout height by its widest line. Returns 1 if the box
     * fits the available space, -1 if not or if the layout has more lines than the limit.
     */
    @Override
    public int onTestSize(int suggestedSize, RectF availableSpace) {
        int result = -1;
        mTextRectF.offsetTo(0, 0);
        mTextPaint.setTextSize(suggestedSize);
        String text = getText().toString();

        boolean singleline;

        if (getMaxLines() == 1) {
            singleline = true;
        } else {
            singleline = false;
        }

        if (singleline) {
            mTextRectF.bottom = mTextRectF.top + mTextPaint.getFontSpacing();
            mTextRectF.right = mTextRectF.left + mTextPaint.measureText(text);
        } else {
            int maxWidth = mMaxWidth;

            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), mTextPaint, maxWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(true);
            StaticLayout layout = builder.build();

            if (getMaxLines() != NO_LINE_LIMIT && layout.getLineCount() > getMaxLines()) {
                return result;
            } else {
                mTextRectF.bottom = mTextRectF.top + layout.getHeight();
                int tempWidth = -1;
                for (int i = 0; i < layout.getLineCount(); i++) {
                    if (tempWidth < layout.getLineWidth(i)) {
                        tempWidth = (int) layout.getLineWidth(i);
                    }
                }
                mTextRectF.right = mTextRectF.left + tempWidth;
            }
        }

        if (availableSpace.contains(mTextRectF)) {
            result = 1;
        }

        return result;
    }

    /**
     * Line trial: the string fits when its width, rounded up, is at most mMaxWidth; the result is
     * then its line height, font top-to-bottom scaled by the spacing multiplier plus the extra,
     * else -1.
     */
    @Override
    public int onTestSize(int suggestedSize, String string) {
        mTextPaint.setTextSize(suggestedSize);

        float tempWidth = mTextPaint.measureText(string);

        if (Math.ceil(tempWidth) <= mMaxWidth) {
            return Math.round((mTextPaint.getFontMetrics().bottom - mTextPaint.getFontMetrics().top) * getLineSpacingMultiplier() + getLineSpacingExtra());
        } else {
            return -1;
        }
    }

    /**
     * Lays out start to end, dropping a final line break so it does not add an empty line; an
     * empty range is measured as one space so there is still a line. Returns the height only when
     * the text stays on one line, else -1.
     */
    @Override
    public int onTestSize(int suggestedSize, String string, int start, int end) {
        int result = -1;
        mTextPaint.setTextSize(suggestedSize);

        if(start >= end){
            string = " ";
            end = string.length();
        }

        StaticLayout.Builder builder = StaticLayout.Builder.obtain(string, start, (string.charAt(end - 1) == '\n') ? end - 1 : end, mTextPaint, mMaxWidth)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
            .setIncludePad(true);
        StaticLayout layout = builder.build();

        if (layout.getLineCount() <= 1) {
            result = layout.getHeight();
        }

        return result;
    }

    /**
     * Compiles the shared pattern on first use; returns true when any match occurs in the text,
     * and false if the matcher throws IllegalStateException.
     */
    public boolean hasFlagString(CharSequence chars) {
        boolean find = false;
        try {
            if (flagPattern == null)
                flagPattern = getFlagPattern(getContext());
            Matcher match = flagPattern.matcher(chars);
            find = match.find();
        } catch (IllegalStateException e) {
            Log.e(TAG, " hasFlagString Exception " + e);
        }
        return find;
    }

    /**
     * Builds a group of alternatives, each entry converted to UTF-16 and quoted so it matches
     * literally; the trailing separator is swapped for the closing parenthesis. The pattern is
     * compiled anew on every call.
     */
    public Pattern getFlagPattern(Context mContext) {
        final StringBuilder flagPatternBuilder = new StringBuilder(getFlagCharMap().length * 2);

        flagPatternBuilder.append('(');
        EmojiInfo[] list = getFlagCharMap();
        for (int i = 0; i < list.length; i++) {
            String str = list[i].getEmoticonCode();
            flagPatternBuilder.append(Pattern.quote(EmojiUtil.unicodeToUTF16(str)));
            flagPatternBuilder.append('|');
        }

        flagPatternBuilder.replace(flagPatternBuilder.length() - 1, flagPatternBuilder.length(), ")");

        return Pattern.compile(flagPatternBuilder.toString());
    }

    public EmojiInfo[] getFlagCharMap() {
        return flagCharMap;
    }
    /**
     * Returns the position in the final text where the inserted string must be cut so no match is
     * split, or -1 when every match fits or none occurs. Room is 50 minus the existing length, and
     * each match uses two of it. When room runs out, an even count cuts at that match and an odd
     * count backs off one more match. With no room at all the result is 50.
     */
    private int getCharBreak(int initCharCount, String str) {
        int i = -1;
        int textToFill = TEXT_EDITOR_MAX_LENGTH_COUNT - initCharCount;
        if (textToFill == 0)
            i = TEXT_EDITOR_MAX_LENGTH_COUNT;
        else{
            try{
                int temp = textToFill;
                int flagSeparatorsCount = 0;
                Pattern pattern = getFlagPattern(getContext());
            for (MatchResult match : EmojiUtil.findAllMatches(pattern, str)) {
                Log.d(TAG, "emoji pattern match start = " + match.start() + " end = " + match.end() );
                // stop once the remaining length cannot hold a whole flag; each flag takes 2 characters
                 if(temp < FLAG_PATTERN_NUM_CHARACTER_MATCH){
                    return (flagSeparatorsCount % 2 == 0) ? match.start() +initCharCount : (match.start() +initCharCount) - FLAG_PATTERN_NUM_CHARACTER_MATCH;
                 }
                temp -= FLAG_PATTERN_NUM_CHARACTER_MATCH;
                 flagSeparatorsCount ++;
                }
            }catch(Exception e){
                Log.e(TAG, "Exception split"+ e);
            }
        }
        return i;
    }

    /**
     * Recomputes the content box and runs the style's fit. Skips work before init completes and
     * when the max width is not positive; TextView reports -1 when no pixel max width has been
     * set, so fitting needs setMaxWidth.
     */
    private void adjustTextSize(int lengthBefore, int lengthAfter) {
        if (!mInitiallized) {
            return;
        }

        mMaxHeight = getMaxHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        mMaxWidth = getMaxWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();

        if (mMaxWidth <= 0) {
            return;
        }

        mAvailableSpaceRectF.offsetTo(0, 0);
        mAvailableSpaceRectF.right = mAvailableSpaceRectF.left + mMaxWidth;
        mAvailableSpaceRectF.bottom = mAvailableSpaceRectF.top + mMaxHeight;
        if (mStyle == STYLE_NONE) {
        } else if (mStyle == STYLE_NORMAL) {
            applyNormalStyle();
        } else if (mStyle == STYLE_MODERN) {
            applyModernStyle();
        }
    }

    /**
     * Finds the largest whole-pixel size whose text box fits, applies it as one size span over all
     * text and as the view size. It calls super.setTextSize so the overriding setter, which would
     * refit, is bypassed.
     */
    private void applyNormalStyle() {
        Editable editable = getEditableText();
        mRatio = binaryTextSizeSearch(Math.round(mMinTextSize), Math.round(mTextSize),
                this, mAvailableSpaceRectF);
        mAbsoluteSizeSpanController.applySpan(0, editable.length(), Math.round(mRatio));
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRatio);
    }

    /**
     * Searches the ratio, replaces all size spans with the per-line spans of the best trial, and
     * sets the view size to ratio times the max size divided by 50; ratio 25 with a 360 px max
     * gives 180 px.
     */
    private void applyModernStyle() {
        Editable editable = getEditableText();
        mRatio = binaryFontRatioSearch(Math.round(mMinFontSizeRatio), Math.round(mFontSizeRatio), this);

        mAbsoluteSizeSpanController.removeAllSpans(0, editable.length());
        mAbsoluteSizeSpanController.applyAllSpans(mSpanPropertyListApply);

        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRatio * mTextSize / mFontSizeRatio);
    }

    /**
     * Result of the last fit: a pixel size in NORMAL style, an integer ratio in MODERN style.
     */
    private float mRatio;

    /**
     * Largest size from min to max that passes, assuming that if a size fails all larger ones do;
     * returns min when none passes. The unsigned shift keeps the midpoint correct even if lo + hi
     * overflows.
     */
    private int binaryTextSizeSearch(int min, int max, ISizeTester sizeTest, RectF availableSpace) {
        int lastBest = min;
        int lo = min;
        int hi = max;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midValCmp = sizeTest.onTestSize(mid, availableSpace);
            if (midValCmp >= 0) {
                lastBest = mid;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        Log.d(TAG, "AdjustTextSize best text size " + lastBest);
        return lastBest;
    }

    /**
     * Per-line search: stores the best size in the span and returns its height, or 0 with the size
     * left at min when no size fits.
     */
    private int binaryTextSizeSearch(int min, int max, SpanProperty spanProperty, ISizeTester sizeTest) {
        int lastBest = min;
        int height = 0;
        int lo = min;
        int hi = max;
        String testText = getText().subSequence(spanProperty.getStart(), spanProperty.getEnd()).toString();
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midValCmp = sizeTest.onTestSize(mid, testText);
            if (midValCmp >= 0) {
                lastBest = mid;
                height = midValCmp;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }

        spanProperty.setSize(lastBest);

        return height;
    }

    /**
     * Seeds the apply list with one whole-text span at the smallest ratio, 1 * min / 50 rounded,
     * which is 1 px at density 3, used if no ratio passes. Each passing trial has a larger ratio
     * than the one before, so the copy made on a pass leaves the list holding the spans of the
     * returned ratio.
     */
    private int binaryFontRatioSearch(int min, int max, ISizeTester sizeTest) {
        int lastBest = min;
        int lo = min;
        int hi = max;
        mSpanPropertyListApply.clear();
        mSpanPropertyListApply.add(new SpanProperty(Math.round(mMinFontSizeRatio * mMinTextSize / mFontSizeRatio),
                0, length(), MIDDLE_ALIGNMENT));
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            // The trial gets mid / max as a fraction, from 1/50 to 1.
            int midValCmp = sizeTest.onTestSize((float) mid / max);
            if (midValCmp >= 0) {
                lastBest = mid;
                lo = mid + 1;
                mSpanPropertyListApply.clear();
                mSpanPropertyListApply.addAll(mSpanPropertyListTest);
            } else {
                hi = mid - 1;
            }
        }
        Log.d(TAG, "AdjustTextSize best font ratio size " + lastBest);
        return lastBest;
    }
    /**
     * Clears earlier effects and then adds the current theme's: a vertical two-color gradient
     * shader for theme -1 when there is text, a black shadow offset 5,5 with radius 7 for POPART,
     * nothing for the rest.
     */
    public void updateEffect() {
        Paint paint = getPaint();
        resetEffectText();

         if(mTheme == -1){
            Rect rect = new Rect();
            if(!getText().toString().equals("")){
                paint.getTextBounds(getText().toString(), 0, getText().length(), rect);

                int textWidth = rect.right;
                if(rect.right > getWidth()) {
                    textWidth = getWidth();
                }

                Shader textShader=new LinearGradient(0, 13, 0, 118, new int[]{Color.parseColor("#FF0000") ,Color.parseColor("#0000FF") },
                        null, Shader.TileMode.REPEAT);
                paint.setShader(textShader);
            }
        }

        else if (mTheme == THEME_POPART) {
            setShadowLayer(7, 5, 5, Color.BLACK);
        }
    }

    /**
     * Undoes each effect updateEffect may add: shadow, stroke width and shader.
     */
    public void resetEffectText() {
        Paint paint = getPaint();
        setShadowLayer(0, 0, 0, 0);
        getPaint().setStrokeWidth(0);
        paint.setShader(null);
    }
}
