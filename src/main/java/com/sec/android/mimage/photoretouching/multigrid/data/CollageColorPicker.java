/*
 * Drives a collage background color picker made of fourteen color chips (the last one shows the
 * custom color), a round palette and a brightness strip, all found in the activity's view tree. A
 * palette touch samples a pixel from a scaled palette bitmap and rebuilds the strip as a value
 * gradient of that hue and saturation; the final color is then read from the strip at the saved
 * strip column. Strip touches read the strip directly. Each chosen color goes through
 * ColorPickerCallback, which must be set before any touch or focus event because those paths call
 * it unguarded. Marker centres, the strip column and the widths they were measured against are
 * kept in fields, so configurationChanged can rebuild the views and rescale the markers.
 */
package com.sec.android.mimage.photoretouching.multigrid.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.multigrid.CollageManager;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageConstants;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageUtils;
import com.sec.android.mimage.spe.util.Utils;

public class CollageColorPicker {
	/**
	 * Receives each chosen color. The boolean result is checked only on chip focus and after a
	 * configuration change, where true lets the chip marker be drawn.
	 */
	public interface ColorPickerCallback {
		boolean setCollageBackgroundColor(int color);
	}

	private static final int COLOR_BUTTON_NUM = 14;

	private OnFocusChangeListener focusChangeListener;
	/**
	 * Palette scaled to the palette dimensions; getColor samples its pixels directly.
	 */
	private Bitmap mColorPaletteBitmap;
	private Context mContext = null;
	private Activity mAct = null;

	private LinearLayout mColorPickerLayout = null;
	private RelativeLayout mColorPalette = null;
	private RelativeLayout mColorHSV = null;

	private RelativeLayout mColorPickerColor = null;
	private LinearLayout mColorChipPicker = null;
	private LinearLayout mColorPalettePicker = null;
	private LinearLayout mColorValueHSVPicker = null;
	private LinearLayout mCurrentColorBtn = null;
	private ImageView imgHSV = null;

	private OnTouchListener mOnTouchColorPalette = null;
	private OnTouchListener mOnTouchColorHSV = null;

	private Bitmap mColorPaletteBitmapOri = null;
	/**
	 * Current brightness strip. Every makeBitmap call rebuilds it, and it is sampled on row 0.
	 */
	private Bitmap mColorHSVBitmap = null;

	private ColorPickerCallback mColorPickerCallback = null;
	/**
	 * Last chosen ARGB color. When it is set through setCurrentColorOnTouch, a 0 becomes white.
	 */
	private int mCurrentColor = Color.WHITE;
	private int mPickerWidth = 0;
	private int mPickerHeight = 0;
	private int mPickeraHSVWidth = 0;
	/**
	 * Sample column in the strip bitmap, kept between 0 and BITMAP_HSV_WIDTH - 1. It starts at the
	 * rightmost column, which is the brightest end of a wide strip.
	 */
	private int mPositionXickeraHSV = 0;
	private int mColorPaletteWidth = 0;
	private int BITMAP_HSV_WIDTH = 0;
	private int BITMAP_HSV_HIGHT = 0;
	/**
	 * Id of the last selected chip, or 0 when none; configurationChanged uses it to reselect.
	 */
	private int idSelectedColor = 0;
	/**
	 * Marker centres in palette and strip layout coordinates, each a margin plus half the layout
	 * width; setPickerPos() rescales them after a size change.
	 */
	private int mColorPalettePickerLeft = 0;
	private int mColorPalettePickerTop = 0;
	private int mColorValueHSVPickerLeft = 0;
	/**
	 * Palette and strip widths at the time the centres were saved. They are the denominators when
	 * rescaling, so they must be refreshed only after setPickerPos() has run.
	 */
	private int _mColorPaletteWidth = 0;
	private int _mPickeraHSVWidth = 0;
	/**
	 * Raw palette color under the marker, before the strip's value is applied; used to rebuild the
	 * strip after a configuration change.
	 */
	private int colorHSVCurent = Color.WHITE;
	
	private boolean isPickerPosShow = false;
	/**
	 * Synthetic ACTION_UP from the last gesture end. updateColorOnClick replays it to redraw the
	 * palette marker when the custom chip is clicked.
	 */
	MotionEvent mEvent = null;

	private CollageManager mManager;

	/**
	 * The context is cast to Activity, so any other context type throws ClassCastException. The
	 * widths are snapshotted after init, so the first rescale ratio is 1.
	 */
	public CollageColorPicker(Context context, CollageManager manager) {
		this.mContext = context;
		this.mManager = manager;
		this.mAct = (Activity) context;
		this.init();
		this._mColorPaletteWidth = this.mColorPaletteWidth;
		this._mPickeraHSVWidth = this.mPickeraHSVWidth;
	}

	/**
	 * Acts only while neither the chip marker nor the palette marker is shown. It selects the
	 * first chip, centres the palette marker, puts the strip marker at the strip's right end and
	 * rebuilds a white strip.
	 */
	public void setPickerDefault() {
		if (mColorChipPicker != null && mColorChipPicker.getVisibility() != View.VISIBLE && mColorPalettePicker.getVisibility() != View.VISIBLE) {
			setCurrentColorOnTouch(CollageConstants.COLOR_01);
			setSelected(this.mColorPickerLayout.findViewById(R.id.collage_colorpicker_color_01));
			idSelectedColor = R.id.collage_colorpicker_color_01;

			RelativeLayout.LayoutParams lp;
			lp = (RelativeLayout.LayoutParams) mColorPalettePicker.getLayoutParams();
			// With palette width 300 and a 40 pixel marker, both margins become 130, so the
			// marker's centre lands on the palette centre (150,150).
			lp.leftMargin = mColorPaletteWidth / 2 - mPickerWidth / 2;
			lp.topMargin = mColorPaletteWidth / 2 - mPickerHeight / 2;
			mColorPalettePicker.setLayoutParams(lp);
			mColorPalettePickerLeft = lp.leftMargin + lp.width / 2;
			mColorPalettePickerTop = lp.topMargin + lp.width / 2;

			lp = (RelativeLayout.LayoutParams) mColorValueHSVPicker.getLayoutParams();
			lp.leftMargin = mPickeraHSVWidth - mPickerWidth;
			lp.topMargin = 0;
			mColorValueHSVPicker.setLayoutParams(lp);
			mColorValueHSVPickerLeft = lp.leftMargin + lp.width / 2;

			imgHSV.setImageDrawable(makeBitmap(Color.WHITE, BITMAP_HSV_WIDTH, BITMAP_HSV_HIGHT));

			if (mColorPalettePicker.getVisibility() == View.VISIBLE) {
				setCurrentColorOnTouch(mColorHSVBitmap.getPixel(mPositionXickeraHSV, 0));
				mColorPickerCallback.setCollageBackgroundColor(mCurrentColor);
			}
		}
	}

	public void setPickerVisibility() {
		mColorPalettePicker.setVisibility(View.VISIBLE);
		mColorValueHSVPicker.setVisibility(View.VISIBLE);
	}

	/**
	 * Restores both markers after a size change by scaling each saved centre by new width over old
	 * width. For example, a centre at 150 with the palette growing from 300 to 400 moves to 200,
	 * and the margin becomes 200 minus half the marker.
	 */
	private void setPickerPos() {
		mColorPalettePicker.setVisibility(View.VISIBLE);
		mColorValueHSVPicker.setVisibility(View.VISIBLE);

		float mScale = (float) mColorPaletteWidth / this._mColorPaletteWidth;
		RelativeLayout.LayoutParams lp;
		lp = (RelativeLayout.LayoutParams) mColorPalettePicker.getLayoutParams();
		lp.leftMargin = (int) (mColorPalettePickerLeft * mScale) - lp.width / 2;
		lp.topMargin = (int) (mColorPalettePickerTop * mScale) - lp.width / 2;
		mColorPalettePicker.setLayoutParams(lp);
		mColorPalettePickerLeft = lp.leftMargin + lp.width / 2;
		mColorPalettePickerTop = lp.topMargin + lp.width / 2;

		mScale = (float) mPickeraHSVWidth / this._mPickeraHSVWidth;

		lp = (RelativeLayout.LayoutParams) mColorValueHSVPicker.getLayoutParams();
		lp.leftMargin = (int) (mColorValueHSVPickerLeft * mScale) - lp.width / 2;
		lp.topMargin = 0;
		mColorValueHSVPicker.setLayoutParams(lp);
		mColorValueHSVPickerLeft = lp.leftMargin + lp.width / 2;

		// Rebuilds the strip from the palette color saved at the last touch, which also replaces
		// mColorHSVBitmap.
		imgHSV.setImageDrawable(makeBitmap(colorHSVCurent, BITMAP_HSV_WIDTH, BITMAP_HSV_HIGHT));
	}

	/**
	 * Moves the palette marker under the touch while keeping it inside the round palette. With
	 * isShow false it only hides the palette marker and never reads event, so null is accepted
	 * there.
	 */
	private void setPickerPos(MotionEvent event, boolean isShow) {
		isPickerPosShow = isShow;
		if (isShow) {
			mColorPalettePicker.setVisibility(View.VISIBLE);
			mColorValueHSVPicker.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mColorPalettePicker.getLayoutParams();
			lp.leftMargin = (int) event.getX() - mPickerWidth / 2;
			lp.topMargin = (int) event.getY() - mPickerHeight / 2;

			int rImg = mColorPaletteWidth / 2;

			// Because leftMargin is x minus half the marker, the left side is the squared distance
			// from the touch to the palette centre. The test fires when the touch lies beyond the
			// radius shrunk by half the marker.
			if ((rImg - mPickerWidth / 2 - lp.topMargin) * (rImg - mPickerWidth / 2 - lp.topMargin) 
					+ 
				(rImg - mPickerWidth / 2 - lp.leftMargin) * (rImg - mPickerWidth / 2 - lp.leftMargin) 
				>
				(rImg - mPickerHeight / 2) * (rImg - mPickerHeight / 2)) {

				// Scales the offset from the centre back toward the shrunk radius. With radius 150
				// and a 40 pixel marker, a touch at (300,150) gives margins 280 and 130. The test
				// 22500 > 16900 passes, the scale is 130 / 131.5, and the margins become 258 and
				// 110.
				double scale = (rImg - mPickerWidth / 2)
				/ Math.sqrt((rImg - lp.topMargin) * (rImg - lp.topMargin) 
						+ 
						(rImg - lp.leftMargin) * (rImg - lp.leftMargin));

				lp.leftMargin = (int) (rImg - (rImg - lp.leftMargin) * scale) - mPickerHeight / 2;
				lp.topMargin = (int) (rImg - (rImg - lp.topMargin) * scale) - mPickerHeight / 2;
			}

			// The final clamp keeps the marker within the palette's square bounds, from 0 to width
			// minus marker.
			lp.leftMargin = Math.min(Math.max(0, lp.leftMargin), mColorPaletteWidth - mPickerWidth);
			lp.topMargin = Math.min(Math.max(0, lp.topMargin), mColorPaletteWidth - mPickerWidth);
			mColorPalettePickerLeft = lp.leftMargin + lp.width / 2;
			mColorPalettePickerTop = lp.topMargin + lp.width / 2;
			mColorPalettePicker.setLayoutParams(lp);
		} else {
			mColorPalettePicker.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Centres the strip marker on the touch x and clamps it to the strip; it also shows the
	 * palette marker. With strip width 300 and a 40 pixel marker, x=5 gives margin 0 and x=290
	 * gives 260. With isShow false the event is unused and only the strip marker is hidden.
	 */
	private void setPickerHSVPos(MotionEvent event, boolean isShow) {
		isPickerPosShow = isShow;
		if (isShow) {
			mColorPalettePicker.setVisibility(View.VISIBLE);
			mColorValueHSVPicker.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp;
			lp = (RelativeLayout.LayoutParams) mColorValueHSVPicker.getLayoutParams();
			lp.leftMargin = (int) event.getX() - mPickerHeight / 2;
			lp.topMargin = 0;

			lp.leftMargin = Math.max(0, lp.leftMargin);
			lp.leftMargin = Math.min(mPickeraHSVWidth - mPickerHeight, lp.leftMargin);
			mColorValueHSVPickerLeft = lp.leftMargin + lp.width / 2;
			mColorValueHSVPicker.setLayoutParams(lp);
		} else {
			mColorValueHSVPicker.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Finds the views, hides the markers, reads pixel sizes from resources and builds the scaled
	 * palette. configurationChanged calls it again so every size is re-read for the new
	 * configuration.
	 */
	private void init() {
		CollageConstants.setBGColorForDream();
		
		mColorPickerLayout = (LinearLayout) mAct.findViewById(R.id.collage_colorpicker_popup_root);
		mColorPalette = (RelativeLayout) mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette);
		mColorHSV = (RelativeLayout) mColorPickerLayout.findViewById(R.id.collage_colorpicker_hsv);
		imgHSV = (ImageView) mColorPickerLayout.findViewById(R.id.color_valuehsv);
		mColorPickerLayout.bringToFront();
		mColorChipPicker = (LinearLayout) mColorPickerLayout.findViewById(R.id.collage_colorpicker_picker);

		mColorPickerColor = (RelativeLayout) mColorPickerLayout.findViewById(R.id.collage_colorpicker_color);
		mColorPickerColor.setVisibility(View.GONE);

		mColorPalettePicker = (LinearLayout) mColorPickerLayout.findViewById(R.id.collage_colorpicker_palette_picker);
		mColorPalettePicker.setVisibility(View.INVISIBLE);

		mColorValueHSVPicker = (LinearLayout) mColorPickerLayout.findViewById(R.id.collage_colorpicker_valuehsv_picker);
		mColorValueHSVPicker.setVisibility(View.INVISIBLE);

		// Both sizes come from one dimension, so the marker is square and the code uses either
		// size interchangeably.
		mPickerWidth = mContext.getResources().getDimensionPixelSize(R.dimen.decoration_color_palette_picker_width_hight);
		mPickerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.decoration_color_palette_picker_width_hight);
		BITMAP_HSV_WIDTH = mContext.getResources().getDimensionPixelSize(R.dimen.color_valuehsv_width);
		BITMAP_HSV_HIGHT = mContext.getResources().getDimensionPixelSize(R.dimen.color_valuehsv_hight);

		mColorPaletteWidth = mContext.getResources().getDimensionPixelSize(R.dimen.layout_collage_colorpicker_palette_width);
		mPickeraHSVWidth = mContext.getResources().getDimensionPixelSize(R.dimen.collage_colorpicker_hsv_width);

		// Resets the strip sample to its rightmost column; configurationChanged saves and rescales
		// the old value around this call.
		mPositionXickeraHSV = BITMAP_HSV_WIDTH - 1;

		mCurrentColorBtn = (LinearLayout) mColorPickerLayout.findViewById(R.id.collage_colorpicker_color_14);
		// The touch listeners are built only while their fields are null, so later init calls
		// reuse them; the focus listener is rebuilt each time.
		this.initTouchListener();
		this.initHSVTouchListener();
		this.initFocusListener();
		if (mColorPalette != null) {
			mColorPalette.setOnTouchListener(mOnTouchColorPalette);
		}

		if (mColorHSV != null) {
			mColorHSV.setOnTouchListener(mOnTouchColorHSV);
		}

		// The original decode is reused unless it was recycled, and the scaled copy is replaced on
		// every init.
		if (mColorPaletteBitmapOri == null || mColorPaletteBitmapOri.isRecycled()) {
			mColorPaletteBitmapOri = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.decoration_color_palette);
		}
		mColorPaletteBitmap = Bitmap.createScaledBitmap(mColorPaletteBitmapOri,
				mContext.getResources().getDimensionPixelSize(R.dimen.collage_colorpicker_palette_width),
				mContext.getResources().getDimensionPixelSize(R.dimen.collage_colorpicker_palette_height), false);
	}

	/**
	 * On focus a chip takes its preset color and the palette marker is hidden. The chip marker is
	 * shown only if the callback accepts the color.
	 */
	private void initFocusListener() {
		focusChangeListener = new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mCurrentColor = CollageConstants.getBGColor(v.getId());
					setPickerPos(null, false);
					idSelectedColor = v.getId();
					if(mColorPickerCallback.setCollageBackgroundColor(mCurrentColor)) {
						setSelected(v);
					}
				}
			}
		};
		// Assumes the fourteen chip ids are consecutive integers starting at color_01;
		// findViewById returns null for an id not in the tree.
		for (int i = 0; i < COLOR_BUTTON_NUM; i++) {
			mColorPickerLayout.findViewById(R.id.collage_colorpicker_color_01 + i).setOnFocusChangeListener(focusChangeListener);
		}
	}

	public void setColorPickerCallback(ColorPickerCallback colorPickerCallback) {
		this.mColorPickerCallback = colorPickerCallback;
	}

	/**
	 * On DOWN the marker is shown before sampling, so getColor sees it visible and pushes the
	 * color at once; on MOVE it samples first, then moves the marker. Every event is consumed by
	 * returning true, clears the manager's current background color and refreshes its action bar.
	 */
	private void initTouchListener() {
		if (mOnTouchColorPalette == null) {
			mOnTouchColorPalette = new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						colorHSVCurent = getColor(event);
						setSelected(null);
						setPickerPos(event, true);
						break;
					case MotionEvent.ACTION_DOWN:
						Utils.insertEventSALog(Constants.SCREEN_COLLAGE, Constants.FEATURE_COLLAGE_COLOR_PICKER, "Color picker");
						setSelected(null);
						setPickerPos(event, true);
						colorHSVCurent = getColor(event);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Built from the raw touch point, so a replay puts the marker back where
						// the finger lifted.
						mEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, event.getX(), event.getY(), 0);
						break;
					default:
						break;
					}
					
					if (mManager != null) {
						mManager.mCurrBgColor = 0;
						mManager.updateActionBar();
					}
					
					return true;
				}
			};
		}
	}

	/**
	 * On both DOWN and MOVE, strip touches read the color from the strip bitmap at the clamped x,
	 * store it through setCurrentColorOnTouch and push it to the callback.
	 */
	private void initHSVTouchListener() {
		if (mOnTouchColorHSV == null) {
			mOnTouchColorHSV = new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						setCurrentColorOnTouch(getColorHSV(event));
						setSelected(null);
						setPickerHSVPos(event, true);
						mColorPickerCallback.setCollageBackgroundColor(mCurrentColor);
						break;
					case MotionEvent.ACTION_DOWN:
						setCurrentColorOnTouch(getColorHSV(event));
						setSelected(null);
						setPickerHSVPos(event, true);
						mColorPickerCallback.setCollageBackgroundColor(mCurrentColor);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Replay point is the palette marker centre, since strip coordinates do not map onto the palette.
						mEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mColorPalettePickerLeft, mColorPalettePickerTop, 0);
						break;
					default:
						break;
					}
					
					if (mManager != null) {
						mManager.mCurrBgColor = 0;
						mManager.updateActionBar();
					}
					
					return true;
				}
			};
		}
	}

	/**
	 * Maps a palette touch to a palette pixel and rebuilds the strip from that pixel. While the
	 * palette marker is visible, it applies the strip color at the saved column as the current
	 * color. It returns the raw palette pixel, which callers keep as colorHSVCurent.
	 */
	private int getColor(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		// Offsets the touch by half the marker, so the sampled point is relative to the marker's
		// top left.
		x -= mPickerWidth / 2;
		y -= mPickerWidth / 2;

		int rImg = (mColorPaletteBitmap.getWidth() / 2);

		// Pull points outside the round palette back onto its edge
		if ((rImg - x) * (rImg - x) + (rImg - y) * (rImg - y) > (rImg) * (rImg)) {
			// Points beyond the radius are pulled to radius minus one, then nudged one pixel
			// toward the centre on each axis. With radius 100, the point (250,100) gives scale
			// 99/150. x becomes 199 and then 198, while y stays 100 and then drops to 99.
			double scale = (rImg - 1) / Math.sqrt((rImg - x) * (rImg - x) + (rImg - y) * (rImg - y));
			x = (int) (rImg - (rImg - x) * scale);
			y = (int) (rImg - (rImg - y) * scale);

			if (x < rImg) {
				x += 1;
			} else {
				x -= 1;
			}
			if (y < rImg) {
				y += 1;
			} else {
				y -= 1;
			}
		}

		// A negative x or y puts the point farther than the radius, so it was already pulled in;
		// only the upper edge needs clamping.
		if (x >= mColorPaletteBitmap.getWidth()) {
			x = mColorPaletteBitmap.getWidth() - 1;
		}
		if (y >= mColorPaletteBitmap.getHeight()) {
			y = mColorPaletteBitmap.getHeight() - 1;
		}
		// Replaces mColorHSVBitmap, so the strip sample below already reflects the new hue.
		imgHSV.setImageDrawable(makeBitmap(mColorPaletteBitmap.getPixel(x, y), BITMAP_HSV_WIDTH, BITMAP_HSV_HIGHT));

		if (mColorPalettePicker.getVisibility() == View.VISIBLE) {
			setCurrentColorOnTouch(mColorHSVBitmap.getPixel(mPositionXickeraHSV, 0));
			mColorPickerCallback.setCollageBackgroundColor(mCurrentColor);
		}
		return mColorPaletteBitmap.getPixel(x, y);
	}

	/**
	 * Clamps the touch x to the strip bitmap's columns and remembers it for later palette touches.
	 * With width 300, x=-12 reads column 0 and x=350 reads column 299. This relies on the strip
	 * being BITMAP_HSV_WIDTH wide, which holds for every makeBitmap call here.
	 */
	private int getColorHSV(MotionEvent event) {
		mPositionXickeraHSV = (int) event.getX();
		mPositionXickeraHSV = Math.min(Math.max(0, mPositionXickeraHSV), BITMAP_HSV_WIDTH - 1);
		return mColorHSVBitmap.getPixel(mPositionXickeraHSV, 0);
	}

	/**
	 * Builds a brightness gradient that keeps the input color's hue and saturation, stores it in
	 * mColorHSVBitmap and returns a rounded drawable of it. Any call therefore changes the bitmap
	 * that getColor and getColorHSV sample.
	 */
	protected Drawable makeBitmap(int color, int w, int h) {
		boolean isWide = (w > h);
		int n = Math.max(w, h);
		int[] colors = new int[n];

		// Set HSV
		float[] hsv = new float[] { 0, 0, 0 };
		Color.colorToHSV(color, hsv);
		// A wide strip runs from value 0 up to (n-1)/n left to right, and a tall one from 1 down
		// to 1/n. With w=200, column 100 gets value 0.5 and the last column 0.995.
		for (int i = 0; i < n; i++) {
			if (isWide) {
				hsv[2] = 1 * (float) i / n;
			} else {
				hsv[2] = 1 * (1 - (float) i / n);
			}
			colors[i] = Color.HSVToColor(hsv);
		}

		int tempW = 1;
		if (isWide) {
			tempW = w;
		}
		int tempH = 1;
		if (isWide) {
			tempH = 1;
		} else {
			tempH = h;
		}

		this.mColorHSVBitmap = Bitmap.createBitmap(colors, tempW, tempH, Bitmap.Config.ARGB_8888);
		// The gradient is stretched to w by 2 pixels with filtering, so row 0 of a wide strip
		// holds the whole gradient across its width.
		this.mColorHSVBitmap = Bitmap.createScaledBitmap(mColorHSVBitmap, w, 2, true);
		RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), mColorHSVBitmap);
		drawable.setCornerRadius(mContext.getResources().getDimensionPixelSize(R.dimen.color_valuehsv_radius));
		drawable.setAntiAlias(true);
		return drawable;
	}

	/**
	 * Re-applies each picker view's size and margins from the current resources and re-runs init
	 * to re-read sizes and rebuild bitmaps. It then restores the markers scaled from the old
	 * widths and reselects the last chip.
	 */
	public void configurationChanged() {
		
		com.sec.android.mimage.photoretouching.lpe.util.Utils.updateLinearLayoutParams(mContext, R.id.collage_colorpicker_popup, 
				R.dimen.collage_colorpicker_popup_width, 
				R.dimen.collage_colorpicker_popup_height, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0);
		
		com.sec.android.mimage.photoretouching.lpe.util.Utils.updateRelativeLayoutParams(mContext, R.id.collage_colorpicker_palette, 
				R.dimen.layout_collage_colorpicker_palette_width, 
				R.dimen.layout_collage_colorpicker_palette_width, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.collage_colorpicker_palette_margin_top);
		
		com.sec.android.mimage.photoretouching.lpe.util.Utils.updateRelativeLayoutParams(mContext, R.id.collage_colorpicker_palette_bg, 
				R.dimen.collage_colorpicker_palette_width, 
				R.dimen.collage_colorpicker_palette_width, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0);
		
		com.sec.android.mimage.photoretouching.lpe.util.Utils.updateLinearLayoutParams(mContext, R.id.collage_colorpicker_palette_picker_img, 
				R.dimen.decoration_color_palette_picker_width_hight, 
				R.dimen.decoration_color_palette_picker_width_hight,
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0);
		
		com.sec.android.mimage.photoretouching.lpe.util.Utils.updateRelativeLayoutParams(mContext, R.id.collage_colorpicker_hsv, 
				R.dimen.collage_colorpicker_hsv_width, 
				R.dimen.decoration_color_palette_picker_width_hight, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.collage_colorpicker_hsv_margin_bottom, 
				R.dimen.dimen_0);

		com.sec.android.mimage.photoretouching.lpe.util.Utils.updateRelativeLayoutParams(mContext, R.id.color_valuehsv, 
				R.dimen.color_valuehsv_width, 
				R.dimen.color_valuehsv_hight, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0);
		
		com.sec.android.mimage.photoretouching.lpe.util.Utils.updateRelativeLayoutParams(mContext, R.id.color_valuehsv_shape, 
				R.dimen.color_valuehsv_width, 
				R.dimen.color_valuehsv_hight, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0);
		
		com.sec.android.mimage.photoretouching.lpe.util.Utils.updateLinearLayoutParams(mContext, R.id.collage_colorpicker_valuehsv_picker_img, 
				R.dimen.decoration_color_palette_picker_width_hight, 
				R.dimen.decoration_color_palette_picker_width_hight, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0);
		
		com.sec.android.mimage.photoretouching.lpe.util.Utils.updateRelativeLayoutParams(mContext, R.id.collage_colorpicker_color_01, 
				R.dimen.collage_colorpicker_color_width_height, 
				R.dimen.collage_colorpicker_color_width_height, 
				R.dimen.collage_colorpicker_color_01_margin_start, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.collage_colorpicker_color_01_margin_top);
		
		com.sec.android.mimage.photoretouching.lpe.util.Utils.updateRelativeLayoutParams(mContext, R.id.collage_colorpicker_color_02, 
				R.dimen.collage_colorpicker_color_width_height, 
				R.dimen.collage_colorpicker_color_width_height, 
				R.dimen.collage_colorpicker_color_02_margin_start, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0);
		
		com.sec.android.mimage.photoretouching.lpe.util.Utils.updateRelativeLayoutParams(mContext, R.id.collage_colorpicker_color_03, 
				R.dimen.collage_colorpicker_color_width_height, 
				R.dimen.collage_colorpicker_color_width_height, 
				R.dimen.collage_colorpicker_color_02_margin_start, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0);
		
		com.sec.android.mimage.photoretouching.lpe.util.Utils.updateRelativeLayoutParams(mContext, R.id.collage_colorpicker_color_04, 
				R.dimen.collage_colorpicker_color_width_height, 
				R.dimen.collage_colorpicker_color_width_height, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.collage_colorpicker_color_01_margin_top);
		
		com.sec.android.mimage.photoretouching.lpe.util.Utils.updateRelativeLayoutParams(mContext, R.id.collage_colorpicker_color_05, 
				R.dimen.collage_colorpicker_color_width_height, 
				R.dimen.collage_colorpicker_color_width_height, 
				R.dimen.collage_colorpicker_color_02_margin_start, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0);
		
		com.sec.android.mimage.photoretouching.lpe.util.Utils.updateRelativeLayoutParams(mContext, R.id.collage_colorpicker_color_06, 
				R.dimen.collage_colorpicker_color_width_height, 
				R.dimen.collage_colorpicker_color_width_height, 
				R.dimen.collage_colorpicker_color_02_margin_start, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0);
		
		com.sec.android.mimage.photoretouching.lpe.util.Utils.updateRelativeLayoutParams(mContext, R.id.collage_colorpicker_color_07, 
				R.dimen.collage_colorpicker_color_width_height, 
				R.dimen.collage_colorpicker_color_width_height, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.collage_colorpicker_color_01_margin_top);
		
		com.sec.android.mimage.photoretouching.lpe.util.Utils.updateRelativeLayoutParams(mContext, R.id.collage_colorpicker_color_08, 
				R.dimen.collage_colorpicker_color_width_height, 
				R.dimen.collage_colorpicker_color_width_height, 
				R.dimen.collage_colorpicker_color_02_margin_start, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0);
		
		com.sec.android.mimage.photoretouching.lpe.util.Utils.updateRelativeLayoutParams(mContext, R.id.collage_colorpicker_color_09, 
				R.dimen.collage_colorpicker_color_width_height, 
				R.dimen.collage_colorpicker_color_width_height, 
				R.dimen.collage_colorpicker_color_02_margin_start, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0);
		
		com.sec.android.mimage.photoretouching.lpe.util.Utils.updateLinearLayoutParams(mContext, R.id.collage_colorpicker_picker_img, 
				R.dimen.collage_colorpicker_chip_picker_width, 
				R.dimen.collage_colorpicker_chip_picker_width, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0, 
				R.dimen.dimen_0);
		
		// init resets the strip column, so it is saved first and scaled by new over old strip
		// width. Column 299 with the strip going from 300 to 400 becomes 398, then is clamped to
		// BITMAP_HSV_WIDTH - 1.
		int positionXickeraHSV = mPositionXickeraHSV;
		init();
		mPositionXickeraHSV = Math.min(Math.max(0, (int) (positionXickeraHSV * ((float) mPickeraHSVWidth / this._mPickeraHSVWidth))), BITMAP_HSV_WIDTH - 1);
		setPickerPos();
		
		// Refreshed only now, after setPickerPos() has used the old widths as denominators.
		this._mColorPaletteWidth = this.mColorPaletteWidth;
		this._mPickeraHSVWidth = this.mPickeraHSVWidth;
		
		((Activity) mContext).findViewById(R.id.collage_colorpicker_popup).setBackgroundResource(R.drawable.rounded_corner_colorpicker);
		
		// Reselects only when a chip marker was showing. The selection is posted to a Handler on
		// the current thread with a 5 ms delay, so setSelected reads the chip's left and top after
		// this method returns.
		if( ( idSelectedColor != 0 ) && ( mColorChipPicker.getVisibility() == View.VISIBLE ) ) {
			mCurrentColor = CollageConstants.getBGColor(idSelectedColor);
			if(mColorPickerCallback.setCollageBackgroundColor(mCurrentColor)) {
				Handler handler = new Handler();
				Runnable setSelectedRunnable = new Runnable() {
					@Override
					public void run() {
						setSelected(mColorPickerLayout.findViewById(idSelectedColor));
					}
				};
				handler.postDelayed(setSelectedRunnable, 5);
			}
		}
	}

	/**
	 * Drops the listener fields and recycles the three bitmaps. A later getPixel on them would
	 * throw, so the picker must not receive touches afterwards.
	 */
	public void destroy() {
		mOnTouchColorPalette = null;
		focusChangeListener = null;
		mOnTouchColorHSV = null;

		CollageUtils.recycleBitmap(mColorPaletteBitmap);
		CollageUtils.recycleBitmap(mColorHSVBitmap);
		CollageUtils.recycleBitmap(mColorPaletteBitmapOri);
	}

	/**
	 * Null hides the chip marker; otherwise the marker is centred on v. With v at left 100, width
	 * 40 and a 48 pixel marker, the start margin is 96. In RTL it is the container width minus
	 * 144, for example 256 for a width of 400.
	 */
	private void setSelected(View v) {
		if (v != null) {
			mColorChipPicker.setVisibility(View.VISIBLE);
			mColorChipPicker.findViewById(R.id.collage_colorpicker_picker_img).setVisibility(View.VISIBLE);

			int width = (int) mContext.getResources().getDimension(R.dimen.collage_colorpicker_chip_picker_width);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mColorChipPicker.getLayoutParams();

			// Check RTL
			if (com.sec.android.mimage.photoretouching.lpe.util.Utils.isRTL(mContext)) {
				lp.setMarginStart(mColorPickerColor.getWidth() - (v.getLeft() + (v.getWidth() / 2) + (width / 2)));
			} else { // Default
				lp.setMarginStart(v.getLeft() + (v.getWidth() / 2) - (width / 2));
			}

			lp.topMargin = v.getTop() + (v.getHeight() / 2) - (width / 2);

			mColorChipPicker.setLayoutParams(lp);

			// Uses the other marker drawable for this one exact color value.
			if (mCurrentColor == 0xFFFEFEFE) {
				mColorChipPicker.findViewById(R.id.collage_colorpicker_picker_img).setBackgroundResource(R.drawable.decoration_color_picker_02);
			} else {
				mColorChipPicker.findViewById(R.id.collage_colorpicker_picker_img).setBackgroundResource(R.drawable.decoration_color_picker_01);
			}
		} else {
			mColorChipPicker.findViewById(R.id.collage_colorpicker_picker_img).setVisibility(View.INVISIBLE);
			mColorChipPicker.setVisibility(View.INVISIBLE);
		}
	}

	public int getCurrentColor() {
		return mCurrentColor;
	}

	/**
	 * The tag mirrors the color so updateColorOnClick can read it back for the custom chip.
	 */
	public void setCurrentColorOnTouch(int color) {
		mCurrentColor = color == 0 ? Color.WHITE : color;
		mCurrentColorBtn.setBackgroundColor(mCurrentColor);
		mCurrentColorBtn.setTag(mCurrentColor);
	}

	/**
	 * The custom chip, color_14, takes the color from its tag and replays the saved gesture to
	 * redraw the palette marker. Other ids take their preset color and hide both markers. The
	 * chosen chip is then marked and the color sent on.
	 */
	public void updateColorOnClick(int id) {
		if (id == R.id.collage_colorpicker_color_14) {
			mCurrentColor = (Integer) mCurrentColorBtn.getTag();
			if (mEvent != null) {
				setPickerPos(mEvent, true);
			}
		} else {
			mCurrentColor = CollageConstants.getBGColor(id);
			setPickerPos(null, false);
			setPickerHSVPos(null, false);
		}
		if (mCurrentColor == -1) {
			mCurrentColor = Color.WHITE;
		}
		if (mColorPickerLayout != null) {
			setSelected(mColorPickerLayout.findViewById(id));
			idSelectedColor = id;
		}
		this._updateColor();
	}

	/**
	 * Unlike the touch paths, this one tolerates a missing callback.
	 */
	public void _updateColor() {
		if (this.mColorPickerCallback != null) {
			mColorPickerCallback.setCollageBackgroundColor(mCurrentColor);
		}
	}
}
