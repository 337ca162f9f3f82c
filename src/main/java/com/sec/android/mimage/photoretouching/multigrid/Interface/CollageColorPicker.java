/*
 * Builds a color picker popup with thirteen fixed color chips, a fourteenth chip holding a custom
 * color, and a palette image sampled under the finger. The popup is inflated apart from this view,
 * attached by show to a host layout found in the hosting activity, and then placed by setPosition.
 * Chip clicks, chip focus gains and palette touches all write mCurrentColor and pass it to the
 * registered ColorPickerCallback; where its boolean result is checked, it decides whether the
 * selection marker moves or the release time is recorded. setColorPickerCallback must be called
 * before any chip or palette input, and destroy releases the listeners, the button list and the
 * palette bitmap.
 */
package com.sec.android.mimage.photoretouching.multigrid.Interface;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridActivity;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public class CollageColorPicker extends LinearLayout {

	/**
	 * Drawable ids passed to setBackground; only COLLAGE_BACKGROUND switches the palette into
	 * live-preview mode.
	 */
	public static int COLLAGE_BACKGROUND = com.sec.android.mimage.photoretouching.R.drawable.collage_color_popup;
	public static int DECO_BACKGROUND = com.sec.android.mimage.photoretouching.R.drawable.decoration_color_popup;

	private Context mContext = null;
	private LinearLayout mColorPickerLayout = null;
	private ArrayList<LinearLayout> mColorButtonList = null;
	private RelativeLayout mColorPalette = null;

	private LinearLayout mMainLayout = null;
	private LinearLayout mColorChipPicker = null;
	private LinearLayout mColorPalettePicker = null;

	/**
	 * The fourteenth chip, whose background and Integer tag both hold the custom color last set
	 * through setCurrentColor.
	 */
	private LinearLayout mCurrentColorBtn = null;

	private View.OnClickListener mOnClickColorButton = null;
	private View.OnTouchListener mOnTouchColorPalette = null;
	private Bitmap mColorPaletteBitmap = null;

	private ColorPickerCallback mColorPickerCallback = null;

	private int mCurrentColor = 0xffffffff;

	/**
	 * Size of the palette crosshair image, read once in init and used to centre and clamp the
	 * crosshair on the touch point.
	 */
	private int mPickerWidth = 0;
	private int mPickerHeight = 0;
	/**
	 * Set to true only by setBackground and never reset, so once set it stays true for this
	 * instance.
	 */
	private boolean mIsForCollage = false;
	/**
	 * Time of the last release the callback accepted, checked by the move filter in non-collage
	 * mode.
	 */
	private long mTime = 0;

	/**
	 * Must match the number of consecutive chip ids scanned in initColorButtons and the cases in
	 * the click and focus switches.
	 */
	private static final int COLOR_BUTTON_NUM = 14;

	private static final int COLOR_01 = 0xffffffff;
	private static final int COLOR_02 = -131283;
	private static final int COLOR_03 = -31907;
	private static final int COLOR_04 = -50341;
	private static final int COLOR_05 = -46647;
	private static final int COLOR_06 = -3504641;
	private static final int COLOR_07 = -8767522;
	private static final int COLOR_08 = -16673746;
	private static final int COLOR_09 = -13063937;
	private static final int COLOR_10 = -13408259;
	private static final int COLOR_11 = -5855835;
	private static final int COLOR_12 = -13224394;
	private static final int COLOR_13 = 0xff000000;
	private static final int COLOR_14 = -6558;

	/**
	 * Returning true tells the picker that the color was applied; click and focus then move the
	 * chip marker, and a palette release records mTime.
	 */
	public interface ColorPickerCallback {
		public boolean setBackgroundColor(int color);
	}

	/**
	 * Every constructor funnels into init, so the popup, listeners and chips exist as soon as the
	 * view is built.
	 */
	public CollageColorPicker(Context context) {
		super(context);

		init(context);
	}

	public CollageColorPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	public CollageColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	/**
	 * Centres the crosshair on the touch point and clamps its margins so the centre stays inside
	 * the palette. With a 40 px picker, a touch at x = -30 gives a margin of -50, which is clamped
	 * to -20, putting the centre at 0. The event is read only when isShow is true, so callers that
	 * hide the crosshair may pass null.
	 */
	private void setPickerPos(MotionEvent event, boolean isShow) {
		if (isShow) {
			mColorPalettePicker.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mColorPalettePicker.getLayoutParams();

			lp.setMarginStart((int) event.getX() - mPickerWidth / 2);
			lp.topMargin = (int) event.getY() - mPickerHeight / 2;

			lp.setMarginStart(Math.min(mColorPalette.getWidth() - mColorPalette.getPaddingStart() - mPickerWidth / 2,
					lp.getMarginStart()));
			lp.setMarginStart(Math.max(-mPickerWidth / 2, lp.getMarginStart()));

			final Configuration config = mContext.getResources().getConfiguration();
			// In RTL the start margin counts from the right edge, so it is mirrored: with a 300 px
			// palette, a 100 px margin and a 40 px picker, the result is 160.
			if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
				lp.setMarginStart(mColorPalette.getWidth() - lp.getMarginStart() - mPickerWidth);
			}
			lp.topMargin = Math.min(mColorPalette.getHeight() - mColorPalette.getPaddingTop() - mPickerHeight / 2,
					lp.topMargin);
			lp.topMargin = Math.max(-mPickerHeight / 2, lp.topMargin);
			mColorPalettePicker.setLayoutParams(lp);
		} else {
			mColorPalettePicker.setVisibility(View.INVISIBLE);
		}
	}

	private void init(Context context) {
		QuramUtil.LogD("Jdoe, " + getClass().toString() + " : init : ");
		mContext = context;

		// Inflated with no parent, so it lives outside this LinearLayout until show adds it to the
		// activity's host layout.
		mColorPickerLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.collage_colorpicker_popup, null);

		mColorPalette = (RelativeLayout) mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette);
		// Starts GONE so that the first show call sees it as not visible and adds it.
		mColorPickerLayout.setVisibility(View.GONE);

		mColorChipPicker = (LinearLayout) mColorPickerLayout.findViewById(R.id.collage_colorpicker_picker);
		mColorPalettePicker = (LinearLayout) mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette_picker);
		mColorPalettePicker.setVisibility(View.INVISIBLE);
		// The bitmap is decoded only to measure the crosshair and is recycled right after.
		Bitmap mColorPalettePickerBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.decoration_color_palette_picker);
		mPickerWidth = mColorPalettePickerBitmap.getWidth();
		mPickerHeight = mColorPalettePickerBitmap.getHeight();
		QuramUtil.recycleBitmap(mColorPalettePickerBitmap);

		// Must run before initColorButtons, because the chips take mOnClickColorButton, which is
		// still null until initListener creates it; focusChangeListener is already set, since
		// field initializers run before the constructor body.
		initListener();

		initColorButtons();

		if (mColorPalette != null) {
			mColorPalette.setOnTouchListener(mOnTouchColorPalette);
		}
	}

	public void setBackground(int backId) {
		// The flag only turns on, never off, so later calls with DECO_BACKGROUND keep collage
		// mode.
		if (backId == COLLAGE_BACKGROUND) {
			mIsForCollage = true;
		}
		mColorPickerLayout.setBackgroundResource(backId);
	}

	public void setColorPickerCallback(ColorPickerCallback colorPickerCallback) {
		mColorPickerCallback = colorPickerCallback;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		QuramUtil.LogD("Jdoe, " + getClass().toString() + " : onLayout : " + l + " / " + t + " / " + r + " / " + b);
	}

	private void initListener() {
		// Consumes every touch on the popup, so touches do not reach views underneath it.
		mColorPickerLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		if (mOnClickColorButton == null) {
			mOnClickColorButton = new OnClickListener() {
				@Override
				public void onClick(View v) {
					QuramUtil.LogD("Jdoe, " + getClass().toString() + " : mOnClickColorButton : " + v.getId());
					switch (v.getId()) {
					case R.id.collage_colorpicker_color_01:
						mCurrentColor = COLOR_01;
						break;
					case R.id.collage_colorpicker_color_02:
						mCurrentColor = COLOR_02;
						break;
					case R.id.collage_colorpicker_color_03:
						mCurrentColor = COLOR_03;
						break;
					case R.id.collage_colorpicker_color_04:
						mCurrentColor = COLOR_04;
						break;
					case R.id.collage_colorpicker_color_05:
						mCurrentColor = COLOR_05;
						break;
					case R.id.collage_colorpicker_color_06:
						mCurrentColor = COLOR_06;
						break;
					case R.id.collage_colorpicker_color_07:
						mCurrentColor = COLOR_07;
						break;
					case R.id.collage_colorpicker_color_08:
						mCurrentColor = COLOR_08;
						break;
					case R.id.collage_colorpicker_color_09:
						mCurrentColor = COLOR_09;
						break;
					case R.id.collage_colorpicker_color_10:
						mCurrentColor = COLOR_10;
						break;
					case R.id.collage_colorpicker_color_11:
						mCurrentColor = COLOR_11;
						break;
					case R.id.collage_colorpicker_color_12:
						mCurrentColor = COLOR_12;
						break;
					case R.id.collage_colorpicker_color_13:
						mCurrentColor = COLOR_13;
						break;
					case R.id.collage_colorpicker_color_14:
						// The custom chip applies whatever color its tag holds, which
						// setCurrentColor keeps in step with its background.
						mCurrentColor = (Integer) mCurrentColorBtn.getTag();
						break;
					default:
						break;
					}
					// Choosing a chip hides the palette crosshair.
					setPickerPos(null, false);

					// The chip marker moves only when the callback accepts the color.
					if (mColorPickerCallback.setBackgroundColor(mCurrentColor)) {
						setSelected(v);
					}
				}
			};
		}

		// Decoded again only if missing or recycled; getColor samples this bitmap in view
		// coordinates.
		if (mColorPaletteBitmap == null || mColorPaletteBitmap.isRecycled()) {
			mColorPaletteBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.decoration_color_palette);
		}

		if (mOnTouchColorPalette == null) {
			mOnTouchColorPalette = new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Any palette touch moves the chip marker onto the custom chip, which
						// setCurrentColor is about to repaint.
						setSelected(mCurrentColorBtn);
						// In collage mode the color is applied live on press and move; otherwise
						// it is applied only on release.
						if (mIsForCollage) {
							setCurrentColor(getColor(event));
							setPickerPos(event, true);
							mColorPickerCallback.setBackgroundColor(mCurrentColor);
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// The callback receives the color under the release point. mTime
						// marks the release for the move filter below.
						setCurrentColor(getColor(event));
						if (mColorPickerCallback.setBackgroundColor(mCurrentColor)) {
							mTime = System.currentTimeMillis();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (mIsForCollage) {
							setCurrentColor(getColor(event));
							setPickerPos(event, true);
							mColorPickerCallback.setBackgroundColor(mCurrentColor);
						} else {
							// ignore moves arriving right after a release
							if (Math.abs(System.currentTimeMillis() - mTime) > 100) {
								setCurrentColor(getColor(event));
								setPickerPos(event, true);
							}
						}
						break;
					default:
						break;
					}

					QuramUtil.LogD("Jdoe, " + getClass().toString() + " : mOnTouchColorPalette : mCurrentColor : "
							+ Integer.toHexString(mCurrentColor));
					return true;
				}
			};
		}
	}

	/**
	 * View coordinates are used directly as pixel coordinates in mColorPaletteBitmap. They are
	 * clamped to the padding on the low side and to the view size on the high side, x to the last
	 * pixel column.
	 */
	private int getColor(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		// The upper bounds differ: x stops at the last column, while y may reach the full height,
		// which is caught below as black.
		x = Math.min(Math.max(mColorPalette.getPaddingStart(), x), mColorPalette.getWidth() - 1);
		y = Math.min(Math.max(mColorPalette.getPaddingTop(), y), mColorPalette.getHeight());

		int color = 0;

		// Edge cases: with a 300 px high palette and a top padding of 10, y = 320 is clamped to
		// 300 and gives opaque black, y = -5 becomes 10 and gives opaque white, and y = 150 reads
		// the bitmap pixel.
		if (y == mColorPalette.getHeight()) {
			color = 0xff000000;
		} else if (y == mColorPalette.getPaddingTop()) {
			color = 0xffffffff;
		} else {
			// The bitmap must cover the view's pixel area, since getPixel throws for coordinates
			// outside it.
			color = mColorPaletteBitmap.getPixel(x, y);
		}

		return color;
	}

	/**
	 * Detaches the popup and looks up the host layout again for the new configuration; it does not
	 * re-add the popup, which is left to the next show call.
	 */
	public void configurationChanged() {
		QuramUtil.LogD("Jdoe, " + getClass().toString() + " : configurationChanged : ");
		if (mColorPickerLayout != null) {
			ViewGroup vp = (ViewGroup) mColorPickerLayout.getParent();
			if (vp != null) {
				vp.removeViewInLayout(mColorPickerLayout);
			}
		}

		if (mContext instanceof MultiGridActivity) {
			mMainLayout = (LinearLayout) ((MultiGridActivity) mContext).findViewById(R.id.color_picker_layout);
		}

		if (mContext instanceof PhotoRetouching) {
			mMainLayout = (LinearLayout) ((PhotoRetouching) mContext).findViewById(R.id.color_picker_layout);
		}
	}

	/**
	 * After this the palette listener and button list are gone and the palette bitmap is recycled,
	 * so the picker should not receive input again.
	 */
	public void destroy() {
		if (mColorButtonList != null) {
			mColorButtonList.clear();
		}
		mColorButtonList = null;
		mOnTouchColorPalette = null;
		mOnClickColorButton = null;

		mColorPaletteBitmap = QuramUtil.recycleBitmap(mColorPaletteBitmap);
	}

	private void initColorButtons() {
		if (mColorButtonList == null) {
			mColorButtonList = new ArrayList<LinearLayout>();
		}

		LinearLayout btn = null;

		for (int i = 0; i < COLOR_BUTTON_NUM; i++) {
			// Relies on the fourteen chip ids being consecutive integers starting at color_01; any
			// id that finds no view is skipped.
			btn = (LinearLayout) mColorPickerLayout.findViewById(R.id.collage_colorpicker_color_01 + i);
			if (btn != null) {
				btn.setOnClickListener(mOnClickColorButton);
				btn.setOnFocusChangeListener(focusChangeListener);
				mColorButtonList.add(btn);
			}
		}

		mCurrentColorBtn = (LinearLayout) mColorPickerLayout.findViewById(R.id.collage_colorpicker_color_14);

		// Starts the custom chip as opaque white, matching the initial mCurrentColor.
		setCurrentColor(0xffffffff);
	}

	/**
	 * Handles a chip gaining focus the same way a click is handled, so moving focus onto a chip
	 * applies its color; losing focus does nothing.
	 */
	private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				switch (v.getId()) {
				case R.id.collage_colorpicker_color_01:
					mCurrentColor = COLOR_01;
					break;
				case R.id.collage_colorpicker_color_02:
					mCurrentColor = COLOR_02;
					break;
				case R.id.collage_colorpicker_color_03:
					mCurrentColor = COLOR_03;
					break;
				case R.id.collage_colorpicker_color_04:
					mCurrentColor = COLOR_04;
					break;
				case R.id.collage_colorpicker_color_05:
					mCurrentColor = COLOR_05;
					break;
				case R.id.collage_colorpicker_color_06:
					mCurrentColor = COLOR_06;
					break;
				case R.id.collage_colorpicker_color_07:
					mCurrentColor = COLOR_07;
					break;
				case R.id.collage_colorpicker_color_08:
					mCurrentColor = COLOR_08;
					break;
				case R.id.collage_colorpicker_color_09:
					mCurrentColor = COLOR_09;
					break;
				case R.id.collage_colorpicker_color_10:
					mCurrentColor = COLOR_10;
					break;
				case R.id.collage_colorpicker_color_11:
					mCurrentColor = COLOR_11;
					break;
				case R.id.collage_colorpicker_color_12:
					mCurrentColor = COLOR_12;
					break;
				case R.id.collage_colorpicker_color_13:
					mCurrentColor = COLOR_13;
					break;
				case R.id.collage_colorpicker_color_14:
					mCurrentColor = (Integer) mCurrentColorBtn.getTag();
					break;
				default:
					break;
				}
				setPickerPos(null, false);

				if (mColorPickerCallback.setBackgroundColor(mCurrentColor)) {
					setSelected(v);
				}
			}
		}
	};

	/**
	 * Centres the chip marker over the given button: a button at left 100 and 60 wide, with a 40
	 * px marker, gives a start margin of 100 + 30 - 20 = 110. Passing null hides the marker.
	 */
	private void setSelected(View btn) {
		if (btn != null) {
			mColorChipPicker.setVisibility(View.VISIBLE);

			int buttonSize = (int) mContext.getResources().getDimension(R.dimen.collage_colorpicker_chip_picker_width);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mColorChipPicker.getLayoutParams();

			lp.setMarginStart(btn.getLeft() + btn.getWidth() / 2 - buttonSize / 2);
			lp.topMargin = btn.getTop() + btn.getHeight() / 2 - buttonSize / 2;

			final Configuration config = mContext.getResources().getConfiguration();
			if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
				// Mirrored against the whole popup width for RTL, as in setPickerPos.
				lp.setMarginStart(mColorPickerLayout.getWidth() - lp.getMarginStart() - buttonSize);
			}
			mColorChipPicker.setLayoutParams(lp);
		} else {
			mColorChipPicker.setVisibility(View.INVISIBLE);
		}
	}

	public int getCurrentColor() {
		return mCurrentColor;
	}

	public void setCurrentColor(int color) {
		// A color of 0 (fully transparent) is stored as opaque white, so the custom chip never
		// becomes invisible.
		mCurrentColor = color == 0 ? 0xffffffff : color;
		mCurrentColorBtn.setBackgroundColor(mCurrentColor);

		// The tag is what the custom chip's click and focus handlers read back as their color.
		mCurrentColorBtn.setTag(mCurrentColor);
	}

	public void setPosition(int left, int top, boolean forCollage) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int density = (int) metrics.density;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		QuramUtil.LogD("Jdoe, " + getClass().toString() + " : setPosition : " + left + " / " + top);

		// In collage mode the popup has a fixed start margin and sits a fixed distance above top;
		// otherwise it is offset from both left and top.
		if (forCollage) {
			params.setMarginStart((int) mContext.getResources().getDimension(R.dimen.collage_colorpicker_left_margin));
			params.topMargin = top - (int) mContext.getResources().getDimension(R.dimen.collage_colorpicker_margin);
		} else {
			params.setMarginStart(left
					- (int) mContext.getResources().getDimension(R.dimen.frame_colorpicker_left_margin));
			params.topMargin = (int) mContext.getResources().getDimension(R.dimen.frame_colorpicker_top_margin) + top;
		}
		LinearLayout icon = (LinearLayout) mColorPickerLayout.findViewById(R.id.collage_colorpicker_popup);
		final Configuration config = mContext.getResources().getConfiguration();
		// In RTL the popup background is set to auto-mirror so its shape follows the layout
		// direction.
		if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
			Drawable myIcon = mContext.getResources().getDrawable(R.drawable.collage_color_popup);
			myIcon.setAutoMirrored(true);
			icon.setBackground(myIcon);
		}
		// LinearLayout parameters are used because the host layout that show adds the popup to is
		// a LinearLayout.
		mColorPickerLayout.setLayoutParams(params);
	}

	/**
	 * Returns true only when a visible popup was hidden by this call. mContext must be a
	 * MultiGridActivity when isCollage is true, and a PhotoRetouching otherwise, or the cast
	 * fails.
	 */
	public boolean show(boolean show, boolean isCollage) {
		boolean isPrevShowing = false;

		// Detaching first keeps addView from failing on a view that already has a parent; it also
		// means the popup can be re-added below even when it is already visible.
		ViewGroup vp = (ViewGroup) mColorPickerLayout.getParent();
		if (vp != null) {
			vp.removeViewInLayout(mColorPickerLayout);
		}

		if (isCollage) {
			mMainLayout = (LinearLayout) ((MultiGridActivity) mContext).findViewById(R.id.color_picker_layout);
		} else {
			mMainLayout = (LinearLayout) ((PhotoRetouching) mContext).findViewById(R.id.color_picker_layout);
		}

		if (show) {
			// Since the popup was just detached, the child-count test re-adds it whenever the host
			// layout has no other children, even if it is still marked visible.
			if (mColorPickerLayout.getVisibility() != View.VISIBLE || mMainLayout.getChildCount() == 0) {
				mMainLayout.setVisibility(View.VISIBLE);
				mMainLayout.addView(mColorPickerLayout);

				mColorPickerLayout.setVisibility(View.VISIBLE);
				// Outside the collage activity the color section gets an extra top margin from
				// resources.
				if (!(mContext instanceof MultiGridActivity)) {
					RelativeLayout layout = (RelativeLayout) mColorPickerLayout.findViewById(R.id.collage_colorpicker_color);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
					int topMargin = (int) mContext.getResources().getDimension(R.dimen.color_picker_topmargin);
					params.topMargin = topMargin;
					layout.setLayoutParams(params);
				}
			}
		} else {
			if (mColorPickerLayout.getVisibility() == View.VISIBLE) {
				mMainLayout.setVisibility(View.GONE);
				mColorPickerLayout.setVisibility(View.GONE);

				isPrevShowing = true;
			}
		}

		return isPrevShowing;

	}

	/**
	 * Position is applied after show, so the new layout parameters replace those of the freshly
	 * added popup.
	 */
	public void show(boolean flag, int left, int top, boolean forCollage) {
		show(flag, forCollage);

		setPosition(left, top, forCollage);
	}

	public boolean isShowing() {
		// Reflects only the popup's own visibility, not whether it is currently attached to a
		// parent.
		return mColorPickerLayout.getVisibility() == View.VISIBLE ? true : false;
	}
}
