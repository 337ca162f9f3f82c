/*
 * Gives the attribute arrays of several custom views shorter names; each field refers to the same
 * array as its R.styleable counterpart.
 */
package resources;

import com.sec.android.mimage.photoretouching.R;

/** Attribute sets of the newest editor's custom views, in the index order the views read them. */
public final class StyleableIds {
    public static final int[] RadiusImageView = R.styleable.SpeRadiusImageView;
    public static final int[] CircleImageView = R.styleable.SpeCircleImageView;
    public static final int[] RoundSeekbar = R.styleable.SpeRoundSeekbar;
    public static final int[] MarqueeTextView = R.styleable.SpeMarqueeTextView;
    public static final int[] ColorBar = R.styleable.SpeColorBar;
    public static final int[] AttachSheetRecyclerView = R.styleable.SpeAttachSheetRecyclerView;
    public static final int[] CirclePortraitImageView = R.styleable.SpeCirclePortraitImageView;
    public static final int[] StrokeTextView = R.styleable.SpeStrokeTextView;

    /**
     * The constructor is private, so this holder of static arrays cannot be created from outside.
     */
    private StyleableIds() {
    }
}
