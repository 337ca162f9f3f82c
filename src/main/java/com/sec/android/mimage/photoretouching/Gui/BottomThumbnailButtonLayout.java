/*
 * Builds one effect button for a bottom strip: an icon showing a preview of an effect applied to a
 * small pixel buffer, a text label, and overlay views that mark selection. The caller hands over
 * the raw buffer with setThumbnail(int[], int, int) and then calls init with an effect id from
 * ViewStatus.SubMode. init stores the id, sets the label, and starts a ThumbnailAsync whose
 * callback renders the effect on a worker thread and crops a centred square. Back on the main
 * thread the callback shows that square and keeps it as mThumbnail, which configurationChanged
 * reuses after re-inflating the views. When QuramUtil.isNobleFeature() is true, ids that index
 * external GPU filters take their names from GPUFilterLoader and are rendered by SecImaging.
 * destroy cancels the task, recycles the bitmap and drops the layout, context and effect
 * references.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.secimaging.SecImaging;
import com.sec.android.mimage.photoretouching.Core.EffectEffect;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.util.GPUFilterLoader;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public class BottomThumbnailButtonLayout extends LinearLayout {

	/**
	 * Remembered selection state, so configurationChanged can apply it again to the freshly
	 * inflated views.
	 */
	private boolean mSelected = false;

	/**
	 * Position constants read by setPadding; the constructor's buttonType argument is one of
	 * these, while init's argument is an effect id.
	 */
	public static final int MIDDLE = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;

	/**
	 * Effect id from ViewStatus.SubMode, set by init; it selects both the label and the rendering,
	 * and in the GPU filter path it doubles as an index into the external filter list. Holds
	 * MIDDLE (0) until init runs.
	 */
	private int mButtonType = MIDDLE;

	private Context mContext = null;

	private Bitmap mThumbnail = null;

	/**
	 * Source pixels for the preview, width * height ints in ARGB order; the reference is stored,
	 * not copied.
	 */
	private int[] mTempThumb = null;
	private int mThumbnailWidth = 0;
	private int mThumbnailHeight = 0;

	private ViewGroup mLayout = null;

	/**
	 * Supplies effect textures to the background render; destroy sets it to null, after which a
	 * render that starts returns null.
	 */
	private EffectEffect mEffectEffect = null;

	private ThumbnailAsync mThumbnailAsync = null;

	/**
	 * Optional prebuilt textures; a render uses one only when its length equals width * height of
	 * the buffer, otherwise it asks mEffectEffect for a texture of that size.
	 */
	private int[] mTexture1;
	private int[] mTexture2;
	/**
	 * Names of the external GPU filters, loaded by init; position in the list equals the effect id
	 * that shows the name.
	 */
	private ArrayList<String> mEffectNames = null;
	public SecImaging mSecimaging = null;
	GPUFilterLoader gpuFilterloader = null;

	/**
	 * buttonType here picks the padding position (LEFT, RIGHT or MIDDLE), not the effect. The
	 * SecImaging and filter loader are kept only when isNobleFeature is true, and stay null
	 * otherwise. A null effectEffect fails the instanceof test, so the field stays null.
	 */
	public BottomThumbnailButtonLayout(Context c, EffectEffect effectEffect, int buttonType, SecImaging secimaging ,GPUFilterLoader filterLoader) {
		super(c);

		mContext = c;

		// With this view passed as root, inflate attaches the layout to it and returns the root,
		// so mLayout refers to this object and getChildAt(0) is the inflated root view.
		mLayout = (ViewGroup) inflate(mContext, R.layout.bottom_thumbnail_button_layout, this);

		setPadding(buttonType);

		if(QuramUtil.isNobleFeature()){
			mSecimaging = secimaging;
			gpuFilterloader = filterLoader;
		}

		if(effectEffect instanceof EffectEffect){
			mEffectEffect = effectEffect;
		}

	}

	/**
	 * Pads so that a row of LEFT, MIDDLE, MIDDLE, RIGHT buttons has exactly one padding width
	 * between neighbours: LEFT pads all four sides, MIDDLE every side but the left, RIGHT only top
	 * and bottom. An unknown value returns without changing anything.
	 */
	public void setPadding(int buttonType) {
		// After destroy mLayout is null and this does nothing.
		if (mLayout != null) {

			int paddindLeft = 0;
			int paddingTop = 0;
			int paddingRight = 0;
			int paddingBottom = 0;

			switch (buttonType) {
			case LEFT:
				paddindLeft = paddingRight = paddingTop = paddingBottom = mContext.getResources()
						.getDimensionPixelSize(R.dimen.submenu_icon_padding);
				break;
			case RIGHT:
				paddingTop = paddingBottom = mContext.getResources()
						.getDimensionPixelSize(R.dimen.submenu_icon_padding);
				break;
			case MIDDLE:
				paddingRight = paddingTop = paddingBottom = mContext.getResources()
						.getDimensionPixelSize(R.dimen.submenu_icon_padding);
				break;
			default:
				return;
			}

			mLayout.setPadding(paddindLeft, paddingTop, paddingRight, paddingBottom);
		}
	}

	/**
	 * Only records the buffer and its size; rendering starts later in init or
	 * configurationChanged, which read these three fields.
	 */
	public void setThumbnail(int[] thumbnailBuffer, int width, int height) {
		if (mTempThumb != null) {
			mTempThumb = null;
		}

		mTempThumb = thumbnailBuffer;
		mThumbnailWidth = width;
		mThumbnailHeight = height;
	}

	/**
	 * The previous bitmap goes through QuramUtil.recycleBitmap before being replaced; onPostExcute
	 * calls this after the icon already shows the new bitmap, so the old one is no longer on
	 * screen.
	 */
	public void setThumbnail(Bitmap thumbnail) {
		mThumbnail = QuramUtil.recycleBitmap(mThumbnail);

		mThumbnail = thumbnail;
	}

	public Bitmap getThumbnail() {
		return mThumbnail;
	}

	/**
	 * Returns the stored array itself, the same reference given to setThumbnail.
	 */
	public int[] getThumbnailBuffer() {
		return mTempThumb;
	}

	/**
	 * Call after setThumbnail(int[], int, int); with no buffer the icon keeps its inflated image.
	 * mButtonType is set first because both the label lookup and the background render read it.
	 * With isNobleFeature true, this needs the filter loader passed to the constructor.
	 */
	public void init(int buttonType) {

		mButtonType = buttonType;

		if(QuramUtil.isNobleFeature())
		{
			mEffectNames = gpuFilterloader.getExternalEffectNames();
		}

		ImageView icon = (ImageView) findViewById(R.id.icon);
		if(icon != null){
			// The task reads mButtonType, the textures and mEffectEffect when it runs on the
			// worker, not at this call.
			if (mTempThumb != null) {
				applyEffectThumbnailAsync(icon, mTempThumb, mThumbnailWidth, mThumbnailHeight);
			}
	
		}

		TextView tView = (TextView) findViewById(R.id.text);

		final Typeface font = Typeface.create("sans-serif-regular", Typeface.NORMAL );
		if(tView!=null){
			tView.setTypeface(font);
		}
		// The GPU filter lookup also covers external filter indexes; the plain lookup knows only
		// the built-in effects.
		String text = null;
		if(QuramUtil.isNobleFeature()){

			text = getTextForGpuFiltersEffects();
		}
		else{
			text = getText();
		}
		// An id with no label returns null, which leaves the text view and its content description
		// as inflated.
		if (tView!=null && text != null) {
			tView.setText(text);
			tView.setContentDescription(QuramUtil.getContenDescriptionButton(mContext, text, true));
		}
	}

	/**
	 * Cancelling means AsyncTask will not call onPostExecute, so a late result is never put on the
	 * cleared icon. After this the instance holds no layout or context.
	 */
	public void destroy() {
		if (mThumbnailAsync != null) {
			mThumbnailAsync.cancel(true);
		}
		mThumbnailAsync = null;

		ImageView icon = (ImageView) findViewById(R.id.icon);
		if(icon != null){
			// The icon drops its reference before the bitmap is recycled, so it never draws a
			// recycled bitmap.
			icon.setImageBitmap(null);
		}
		

		if (mThumbnail != null && !mThumbnail.isRecycled()) {
			mThumbnail.recycle();
		}
		mThumbnail = null;
		mTempThumb = null;

		mLayout.removeAllViewsInLayout();
		mLayout = null;
		mContext = null;
		mEffectEffect = null;

		// Clears the list before dropping it.
		if(mEffectNames!=null){
			mEffectNames.clear();
		}
		mEffectNames = null;
	}

	/**
	 * Returns the width declared in the inflated root's layout params, which can be MATCH_PARENT
	 * or WRAP_CONTENT rather than measured pixels. The cast holds because this view, a
	 * LinearLayout, is the parent.
	 */
	public int getLayoutWidth() {
		ViewGroup layout = (ViewGroup) getChildAt(0);
		LinearLayout.LayoutParams lp = (LayoutParams) layout.getLayoutParams();
		return lp.width;
	}

	public int getLayoutHeight() {
		ViewGroup layout = (ViewGroup) getChildAt(0);
		LinearLayout.LayoutParams lp = (LayoutParams) layout.getLayoutParams();
		return lp.height;
	}

	public int getThumbnailWidth() {
		return mThumbnailWidth;
	}

	public int getThumbnailHeight() {
		return mThumbnailHeight;
	}

	/**
	 * Maps a built-in effect id to its string resource; any other id returns null.
	 */
	private String getText() {
		String ret = null;

		switch (mButtonType) {
		case ViewStatus.SubMode.VIGNETTE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.vignette);
			break;
		case ViewStatus.SubMode.VINTAGE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.lomo);
			break;
		case ViewStatus.SubMode.NOSTALGIA_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.nostalgia);
			break;
		case ViewStatus.SubMode.FADEDCOLOURS_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.fade);
			break;
		case ViewStatus.SubMode.GREYSCALE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.greyscale);
			break;
		case ViewStatus.SubMode.SEPIA_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.sepia);
			break;
		case ViewStatus.SubMode.RAINBOW_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.tint);
			break;
		case ViewStatus.SubMode.STARDUST_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.stardust);
			break;
		case ViewStatus.SubMode.LIGHT_FLARE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.lightflare);
			break;
		case ViewStatus.SubMode.LIGHT_STREAK_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.light_streak);
			break;
		case ViewStatus.SubMode.DOWNLIGHT_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.downlight);
			break;
		case ViewStatus.SubMode.BLUEWASH_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.bluewash);
			break;
		case ViewStatus.SubMode.SHARPEN_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.sharpen);
			break;
		case ViewStatus.SubMode.SOFTGLOW_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.softglow);
			break;
		case ViewStatus.SubMode.TURQUOISE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.turquoise);
			break;
		case ViewStatus.SubMode.IMPRESSIONIST_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.impressionist);
			break;
		case ViewStatus.SubMode.COMIC_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.cartoon);
			break;
		case ViewStatus.SubMode.NEGATIVE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.negative);
			break;
		case ViewStatus.SubMode.SKETCH_ART_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.sketch_art);
			break;
		case ViewStatus.SubMode.POP_ART_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.popart);
			break;
		case ViewStatus.SubMode.YELLOWGLOW_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.yellowglow);
			break;
		case ViewStatus.SubMode.DAWNCAST_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.dawn_cast);
			break;
		case ViewStatus.SubMode.POSTERISE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.posterize);
			break;
		case ViewStatus.SubMode.GOTHICNOIR_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.gothic_noir);
			break;
		case ViewStatus.SubMode.MAGICPEN_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.magicpen);
			break;
		case ViewStatus.SubMode.SPHERICITY_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.fisheye);
			break;
		case ViewStatus.SubMode.TWIRL_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.twirl);
			break;
		case ViewStatus.SubMode.MOSAIC_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.mosaic);
			break;
		case ViewStatus.SubMode.NO_EFFECT_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.no_effect);
			break;
		}

		return ret;
	}

	/**
	 * Same table as getText, plus the default branch for external filters, which needs
	 * mEffectNames loaded by init. An id matching a built-in constant gets the built-in label
	 * before the index rule is tried.
	 */
	private String getTextForGpuFiltersEffects() {
		String ret = null;

		switch (mButtonType) {
		case ViewStatus.SubMode.VIGNETTE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.vignette);
			break;
		case ViewStatus.SubMode.VINTAGE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.lomo);
			break;
		case ViewStatus.SubMode.NOSTALGIA_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.nostalgia);
			break;
		case ViewStatus.SubMode.FADEDCOLOURS_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.fade);
			break;
		case ViewStatus.SubMode.GREYSCALE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.greyscale);
			break;
		case ViewStatus.SubMode.SEPIA_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.sepia);
			break;
		case ViewStatus.SubMode.RAINBOW_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.tint);
			break;
		case ViewStatus.SubMode.STARDUST_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.stardust);
			break;
		case ViewStatus.SubMode.LIGHT_FLARE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.lightflare);
			break;
		case ViewStatus.SubMode.LIGHT_STREAK_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.light_streak);
			break;
		case ViewStatus.SubMode.DOWNLIGHT_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.downlight);
			break;
		case ViewStatus.SubMode.BLUEWASH_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.bluewash);
			break;
		case ViewStatus.SubMode.SHARPEN_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.sharpen);
			break;
		case ViewStatus.SubMode.SOFTGLOW_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.softglow);
			break;
		case ViewStatus.SubMode.TURQUOISE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.turquoise);
			break;
		case ViewStatus.SubMode.IMPRESSIONIST_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.impressionist);
			break;
		case ViewStatus.SubMode.COMIC_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.cartoon);
			break;
		case ViewStatus.SubMode.NEGATIVE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.negative);
			break;
		case ViewStatus.SubMode.SKETCH_ART_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.sketch_art);
			break;

		case ViewStatus.SubMode.POP_ART_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.popart);
			break;
		case ViewStatus.SubMode.YELLOWGLOW_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.yellowglow);
			break;
		case ViewStatus.SubMode.DAWNCAST_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.dawn_cast);
			break;
		case ViewStatus.SubMode.POSTERISE_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.posterize);
			break;
		case ViewStatus.SubMode.GOTHICNOIR_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.gothic_noir);
			break;
		case ViewStatus.SubMode.MAGICPEN_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.magicpen);
			break;
		case ViewStatus.SubMode.SPHERICITY_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.fisheye);
			break;
		case ViewStatus.SubMode.TWIRL_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.twirl);
			break;
		case ViewStatus.SubMode.MOSAIC_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.mosaic);
			break;
		case ViewStatus.SubMode.NO_EFFECT_BUTTON:
			ret = QuramUtil.getString(mContext, R.string.no_effect);
			break;
					default:
						// External GPU filters are identified by their index
						if(mButtonType >= 0 && mButtonType < mEffectNames.size())
							ret = mEffectNames.get(mButtonType);
						break;

		}

		return ret;
	}

	/**
	 * Starts one background render of in (width by height) and shows the cropped result in icon
	 * when it arrives. A null result leaves the icon's current image in place.
	 */
	private void applyEffectThumbnailAsync(final ImageView icon, final int[] in, final int width, final int height) {

		mThumbnailAsync = null;
		mThumbnailAsync = new ThumbnailAsync(new AsyncCallback() {

			@Override
			public Bitmap donInBackground() {

				Bitmap bitmap = null;

				// Reading the field once into a local keeps the render using one EffectEffect even
				// if destroy nulls the field on the main thread.
				final EffectEffect effectEffect = mEffectEffect;
				if (mContext == null || effectEffect == null) {
					return null;
				}

				// out starts as all zeros; a case that fails, or an id with no case, leaves it
				// zero and the crop below yields a fully transparent square. The mask is a zeroed
				// byte per pixel.
				int[] out = new int[width * height];

				byte[] mask = new byte[width * height];

				Rect roi = new Rect();
				roi.set(width, height, 0, 0);

				// Used only by the NO_EFFECT case.
				Bitmap input;

				if(QuramUtil.isNobleFeature()){
					int GpuFilterCount = gpuFilterloader.getExternalEffectCount();

					try {
						// Valid external filter index: let SecImaging render it
						if(GpuFilterCount != 369104639 && GpuFilterCount != 268439557  && GpuFilterCount >= 0 && mButtonType < GpuFilterCount){
							// The filter has to be selected before doProcess so that call renders
							// with it.
							mSecimaging.setEffectFilter(mButtonType);

							// The output bitmap must be at least width by height; otherwise
							// getPixels throws, the catch below logs it and out stays zero. Both
							// temporary bitmaps are recycled once their pixels are copied.
							final Bitmap colabedBitmap = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);

							final Bitmap outputBitmap = mSecimaging.doProcess(colabedBitmap);

							outputBitmap.getPixels(out, 0, width, 0, 0, width, height);
							colabedBitmap.recycle();
							outputBitmap.recycle();
						}
						else{
							// Built-in effects, the same table as the path used when
							// isNobleFeature is false.
							switch (mButtonType) {
							case ViewStatus.SubMode.VIGNETTE_BUTTON:
								Engine.applyVignette(in, out, width, height);
								break;
							case ViewStatus.SubMode.VINTAGE_BUTTON:
								Engine.applyVintage(in, out, width, height);
								break;
							case ViewStatus.SubMode.NOSTALGIA_BUTTON:
								Engine.applyNostalgia(in, out, width, height);
								break;
							case ViewStatus.SubMode.FADEDCOLOURS_BUTTON:
								Engine.controlFadedColour(in, mask, out, width, height, 50, roi);
								break;
							case ViewStatus.SubMode.GREYSCALE_BUTTON:
								Engine.controlGreyscale(in, mask, out, width, height, 10, roi);
								break;
							case ViewStatus.SubMode.SEPIA_BUTTON:
								Engine.applySepia(in, out, width, height);
								break;
							case ViewStatus.SubMode.RAINBOW_BUTTON:
								Engine.applyRainbow(in, out, width, height);
								break;
							case ViewStatus.SubMode.STARDUST_BUTTON:
	
								// Texture effects return null when a texture cannot be obtained,
								// so no thumbnail is produced and the icon keeps its old image.
								if (mEffectEffect == null) {
									return null;
								}
	
								int[] texture1 = null;
								// mTexture1 is reused only when it matches this buffer exactly in
								// size; e.g. for a 120x90 buffer it must hold 10800 ints, else a
								// texture of that size is requested.
								if (mTexture1 != null && mTexture1.length == width * height) {
									texture1 = mTexture1;
								} else {
									texture1 = effectEffect.getTexture(ViewStatus.SubMode.STARDUST_BUTTON, width, height);
								}
	
								if (texture1 == null) {
									return null;
								}
	
								Engine.applyStardustPartial(in, out, texture1, mask, width, height, roi);
								break;
							case ViewStatus.SubMode.LIGHT_FLARE_BUTTON:
	
								if (mEffectEffect == null) {
									return null;
								}
	
								int[] texture2 = null;
								if (mTexture1 != null && mTexture1.length == width * height) {
									texture2 = mTexture1;
								} else {
									texture2 = effectEffect.getTexture(ViewStatus.SubMode.LIGHT_FLARE_BUTTON, width, height);
								}
	
								if (texture2 == null) {
									return null;
								}
	
								Engine.applyLightFlarePartial(in, out, texture2, mask, width, height, roi);
								break;
							case ViewStatus.SubMode.LIGHT_STREAK_BUTTON:
	
								if (mEffectEffect == null) {
									return null;
								}
	
								int[] texture3 = null;
								if (mTexture1 != null && mTexture1.length == width * height) {
									texture3 = mTexture1;
								} else {
									texture3 = effectEffect.getTexture(ViewStatus.SubMode.LIGHT_STREAK_BUTTON, width, height);
								}
	
								if (texture3 == null) {
									return null;
								}
	
								Engine.applyLightStreakPartial(in, out, texture3, mask, width, height, roi);
								break;
							case ViewStatus.SubMode.DOWNLIGHT_BUTTON:
								Engine.applyDownlight(in, out, width, height);
								break;
							case ViewStatus.SubMode.BLUEWASH_BUTTON:
								Engine.applyBluewash(in, out, width, height);
								break;
							case ViewStatus.SubMode.SHARPEN_BUTTON:
								Engine.applySharpen(in, out, width, height, 4);
								break;
							case ViewStatus.SubMode.SOFTGLOW_BUTTON:
								Engine.applySoftglow(in, out, width, height, 50);
								break;
							case ViewStatus.SubMode.TURQUOISE_BUTTON:
								Engine.applyTurquoise(in, out, width, height);
								break;
							case ViewStatus.SubMode.IMPRESSIONIST_BUTTON:
	
								if (mEffectEffect == null) {
									return null;
								}
	
								int[] texture4 = null;
								if (mTexture1 != null && mTexture1.length == width * height) {
									texture4 = mTexture1;
								} else {
									texture4 = effectEffect.getTexture(ViewStatus.SubMode.IMPRESSIONIST_BUTTON, width, height);
								}
	
								if (mEffectEffect == null) {
									return null;
								}
	
								// Effects with two textures take the second from mTexture2 under
								// the same size rule.
								int[] texture5 = null;
								if (mTexture2 != null && mTexture2.length == width * height) {
									texture5 = mTexture2;
								} else {
									// IMPRESSIONIST_BUTTON_2 here and DAWNCAST_BUTTON_2 in the dawn cast case have no
									// label in getText; they serve only as keys for the second
									// texture.
									texture5 = effectEffect.getTexture(ViewStatus.SubMode.IMPRESSIONIST_BUTTON_2, width, height);
								}
	
								if (texture4 == null || texture5 == null) {
									return null;
								}
								Engine.applyImpressionist(in, out, texture4, texture5, width, height);
								break;
							case ViewStatus.SubMode.COMIC_BUTTON:
								Engine.applyCartoonize(in, out, width, height);
								break;
							case ViewStatus.SubMode.NEGATIVE_BUTTON:
								Engine.applyInvert(in, mask, out, width, height, roi);
								break;
							case ViewStatus.SubMode.SKETCH_ART_BUTTON:
	
								if (mEffectEffect == null) {
									return null;
								}
	
								int[] texture6 = null;
								if (mTexture1 != null && mTexture1.length == width * height) {
									texture6 = mTexture1;
								} else {
									texture6 = effectEffect.getTexture(ViewStatus.SubMode.SKETCH_ART_BUTTON, width, height);
								}
	
								if (texture6 == null) {
									return null;
								}
	
								Engine.applySketchTexture(in, out, texture6, width, height);
								break;
	
							case ViewStatus.SubMode.POP_ART_BUTTON:
								Engine.applyPopArt(in, out, width, height);
								break;
							case ViewStatus.SubMode.YELLOWGLOW_BUTTON:
								Engine.applyYellowglow(in, out, width, height);
								break;
							case ViewStatus.SubMode.DAWNCAST_BUTTON:
	
								if (mEffectEffect == null) {
									return null;
								}
	
								int[] texture7 = null;
								if (mTexture1 != null && mTexture1.length == width * height) {
									texture7 = mTexture1;
								} else {
									texture7 = effectEffect.getTexture(ViewStatus.SubMode.DAWNCAST_BUTTON, width, height);
								}
	
								if (mEffectEffect == null) {
									return null;
								}
	
								int[] texture8 = null;
								if (mTexture2 != null && mTexture2.length == width * height) {
									texture8 = mTexture2;
								} else {
									texture8 = effectEffect.getTexture(ViewStatus.SubMode.DAWNCAST_BUTTON_2, width, height);
								}
	
								if (texture7 == null || texture8 == null) {
									return null;
								}
	
								Engine.applyDawnCast(in, out, texture7, texture8, width, height);
								break;
							case ViewStatus.SubMode.POSTERISE_BUTTON:
								Engine.applyPosterizePartial(in, mask, out, width, height, 100, roi);
								break;
							case ViewStatus.SubMode.GOTHICNOIR_BUTTON:
								Engine.applyGothicNoirPartial(in, out, mask, width, height, roi);
								break;
							case ViewStatus.SubMode.MAGICPEN_BUTTON:
								Engine.applyMagicPenPartial(in, mask, out, width, height, roi);
								break;
							case ViewStatus.SubMode.NO_EFFECT_BUTTON:
								// Copies the source pixels into out through a temporary Bitmap, so
								// the crop below works on the unchanged image.
								input = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
								input.getPixels(out, 0, width, 0, 0, width, height);
								break;
								default:
									break;
							}
						}
					} catch (Exception e) {
						// Any exception in this path is only printed; the crop still runs on
						// whatever out holds.
						e.printStackTrace();
					}
				}
				else{
				// Same effect table as the GPU filter branch, with no try block around it.
				switch (mButtonType) {
				case ViewStatus.SubMode.VIGNETTE_BUTTON:
					Engine.applyVignette(in, out, width, height);
					break;
				case ViewStatus.SubMode.VINTAGE_BUTTON:
					Engine.applyVintage(in, out, width, height);
					break;
				case ViewStatus.SubMode.NOSTALGIA_BUTTON:
					Engine.applyNostalgia(in, out, width, height);
					break;
				case ViewStatus.SubMode.FADEDCOLOURS_BUTTON:
					Engine.controlFadedColour(in, mask, out, width, height, 50, roi);
					break;
				case ViewStatus.SubMode.GREYSCALE_BUTTON:
					Engine.controlGreyscale(in, mask, out, width, height, 10, roi);
					break;
				case ViewStatus.SubMode.SEPIA_BUTTON:
					Engine.applySepia(in, out, width, height);
					break;
				case ViewStatus.SubMode.RAINBOW_BUTTON:
					Engine.applyRainbow(in, out, width, height);
					break;
				case ViewStatus.SubMode.STARDUST_BUTTON:

					if (mEffectEffect == null) {
						return null;
					}

					int[] texture1 = null;
					if (mTexture1 != null && mTexture1.length == width * height) {
						texture1 = mTexture1;
					} else {
						texture1 = effectEffect.getTexture(ViewStatus.SubMode.STARDUST_BUTTON, width, height);
					}

					if (texture1 == null) {
						return null;
					}

					Engine.applyStardustPartial(in, out, texture1, mask, width, height, roi);
					break;
				case ViewStatus.SubMode.LIGHT_FLARE_BUTTON:

					if (mEffectEffect == null) {
						return null;
					}

					int[] texture2 = null;
					if (mTexture1 != null && mTexture1.length == width * height) {
						texture2 = mTexture1;
					} else {
						texture2 = effectEffect.getTexture(ViewStatus.SubMode.LIGHT_FLARE_BUTTON, width, height);
					}

					if (texture2 == null) {
						return null;
					}

					Engine.applyLightFlarePartial(in, out, texture2, mask, width, height, roi);
					break;
				case ViewStatus.SubMode.LIGHT_STREAK_BUTTON:

					if (mEffectEffect == null) {
						return null;
					}

					int[] texture3 = null;
					if (mTexture1 != null && mTexture1.length == width * height) {
						texture3 = mTexture1;
					} else {
						texture3 = effectEffect.getTexture(ViewStatus.SubMode.LIGHT_STREAK_BUTTON, width, height);
					}

					if (texture3 == null) {
						return null;
					}

					Engine.applyLightStreakPartial(in, out, texture3, mask, width, height, roi);
					break;
				case ViewStatus.SubMode.DOWNLIGHT_BUTTON:
					Engine.applyDownlight(in, out, width, height);
					break;
				case ViewStatus.SubMode.BLUEWASH_BUTTON:
					Engine.applyBluewash(in, out, width, height);
					break;
				case ViewStatus.SubMode.SHARPEN_BUTTON:
					Engine.applySharpen(in, out, width, height, 4);
					break;
				case ViewStatus.SubMode.SOFTGLOW_BUTTON:
					Engine.applySoftglow(in, out, width, height, 50);
					break;
				case ViewStatus.SubMode.TURQUOISE_BUTTON:
					Engine.applyTurquoise(in, out, width, height);
					break;
				case ViewStatus.SubMode.IMPRESSIONIST_BUTTON:

					if (mEffectEffect == null) {
						return null;
					}

					int[] texture4 = null;
					if (mTexture1 != null && mTexture1.length == width * height) {
						texture4 = mTexture1;
					} else {
						texture4 = effectEffect.getTexture(ViewStatus.SubMode.IMPRESSIONIST_BUTTON, width, height);
					}

					if (mEffectEffect == null) {
						return null;
					}

					int[] texture5 = null;
					if (mTexture2 != null && mTexture2.length == width * height) {
						texture5 = mTexture2;
					} else {
						texture5 = effectEffect.getTexture(ViewStatus.SubMode.IMPRESSIONIST_BUTTON_2, width, height);
					}

					if (texture4 == null || texture5 == null) {
						return null;
					}
					Engine.applyImpressionist(in, out, texture4, texture5, width, height);
					break;
				case ViewStatus.SubMode.COMIC_BUTTON:
					Engine.applyCartoonize(in, out, width, height);
					break;
				case ViewStatus.SubMode.NEGATIVE_BUTTON:
					Engine.applyInvert(in, mask, out, width, height, roi);
					break;
				case ViewStatus.SubMode.SKETCH_ART_BUTTON:

					if (mEffectEffect == null) {
						return null;
					}

					int[] texture6 = null;
					if (mTexture1 != null && mTexture1.length == width * height) {
						texture6 = mTexture1;
					} else {
						texture6 = effectEffect.getTexture(ViewStatus.SubMode.SKETCH_ART_BUTTON, width, height);
					}

					if (texture6 == null) {
						return null;
					}

					Engine.applySketchTexture(in, out, texture6, width, height);
					break;

				case ViewStatus.SubMode.POP_ART_BUTTON:
					Engine.applyPopArt(in, out, width, height);
					break;
				case ViewStatus.SubMode.YELLOWGLOW_BUTTON:
					Engine.applyYellowglow(in, out, width, height);
					break;
				case ViewStatus.SubMode.DAWNCAST_BUTTON:

					if (mEffectEffect == null) {
						return null;
					}

					int[] texture7 = null;
					if (mTexture1 != null && mTexture1.length == width * height) {
						texture7 = mTexture1;
					} else {
						texture7 = effectEffect.getTexture(ViewStatus.SubMode.DAWNCAST_BUTTON, width, height);
					}

					if (mEffectEffect == null) {
						return null;
					}

					int[] texture8 = null;
					if (mTexture2 != null && mTexture2.length == width * height) {
						texture8 = mTexture2;
					} else {
						texture8 = effectEffect.getTexture(ViewStatus.SubMode.DAWNCAST_BUTTON_2, width, height);
					}

					if (texture7 == null || texture8 == null) {
						return null;
					}

					Engine.applyDawnCast(in, out, texture7, texture8, width, height);
					break;
				case ViewStatus.SubMode.POSTERISE_BUTTON:
					Engine.applyPosterizePartial(in, mask, out, width, height, 100, roi);
					break;
				case ViewStatus.SubMode.GOTHICNOIR_BUTTON:
					Engine.applyGothicNoirPartial(in, out, mask, width, height, roi);
					break;
				case ViewStatus.SubMode.MAGICPEN_BUTTON:
					Engine.applyMagicPenPartial(in, mask, out, width, height, roi);
					break;
				case ViewStatus.SubMode.NO_EFFECT_BUTTON:
					input = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
					input.getPixels(out, 0, width, 0, 0, width, height);
					break;
					default:
						break;
				}
				}

				// Crop the centred square out of the processed buffer
				int thumbnailWidth = width;
				// Example: 200x150 gives a 150x150 square starting at offset (200-150)/2 + 0 = 25,
				// so each row skips 25 pixels. 150x200 gives 150x150 starting at 0 + 25*150 =
				// 3750, the start of row 25. The stride stays width because out keeps the full row
				// length.
				int thumbnailHeight = height;
				if (width > height) {
					thumbnailWidth = height;
				} else if (width < height) {
					thumbnailHeight = width;
				}

				bitmap = Bitmap.createBitmap(thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888);
				bitmap.setPixels(out, (width - thumbnailWidth) / 2 + ((height - thumbnailHeight) / 2) * width, width,
						0, 0, thumbnailWidth, thumbnailHeight);

				return bitmap;
			}

			@Override
			public void onPostExcute(Bitmap result) {
				if (result != null) {
					icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					icon.setImageBitmap(result);
					setThumbnail(result);
				}

			}

		});
		// execute() uses AsyncTask's default serial executor, so renders started by several
		// buttons run one at a time in start order.
		mThumbnailAsync.execute();

	}

	/**
	 * Adds only a log line to the platform behaviour.
	 */
	@Override
	@RemotableViewMethod
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		QuramUtil.LogD("sj, enabled : " + enabled);
	}

	/**
	 * The check mark depends on both the selection and the current mode read from ViewStatus, so a
	 * selected button outside EFFECT_VIEW shows no check.
	 */
	@Override
	public void setSelected(boolean selected) {

		mSelected = selected;

		super.setSelected(mSelected);

		QuramUtil.LogD("sj, selected : " + selected);

		ImageView iconOverlay = (ImageView) findViewById(R.id.icon_overlay);

		if(iconOverlay != null){

			ImageView iconGradiation =  (ImageView) findViewById(R.id.icon_gradiation);
			// The check mark appears only for a selected button in mode EFFECT_VIEW; the gradient
			// view is made visible in both branches.
			if (selected && ViewStatus.getCurrentMode() == ViewStatus.EFFECT_VIEW) {
				iconOverlay.setImageResource(R.drawable.effect_check);
				if(iconGradiation != null)
					iconGradiation.setVisibility(View.VISIBLE);
			} else {
				// Resource id 0 clears the overlay image.
				iconOverlay.setImageResource(0);
				if(iconGradiation != null)
					iconGradiation.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);

		QuramUtil.LogD("sj, pressed : " + pressed);
	}

	@Override
	public void setFocusable(boolean focusable) {
		super.setFocusable(focusable);

		QuramUtil.LogD("sj, focusable : " + focusable);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		QuramUtil.LogD("sj, onFocusChanged() - gainFocus : " + gainFocus + " / rect : " + previouslyFocusedRect);
	}

	/**
	 * Reports the focus of the overlay image, not of this layout. When that view is missing it
	 * falls back to the first child of mLayout, which needs mLayout to still be set, as it is
	 * until destroy.
	 */
	@Override
	public boolean isFocused() {
		boolean isFocused = false;

		ImageView icon = (ImageView) findViewById(R.id.icon_overlay);

		if (icon != null) {
			QuramUtil.LogD("sj, BTBL - isFocused() - icon.isFocused() : " + icon.isFocused());
			isFocused = icon.isFocused();
		} else {
			isFocused = mLayout.getChildAt(0).isFocused();
		}

		return isFocused;
	}

	/**
	 * Re-inflates the button so resources for the new configuration apply. It reuses the cached
	 * preview if it is still usable, otherwise renders again from the stored buffer. It then
	 * restores the label and selection.
	 */
	public void configurationChanged() {

		ImageView v = (ImageView) findViewById(R.id.icon);

		// Removing the old views first keeps the new inflation from adding a second copy next to
		// them.
		removeAllViews();
		mLayout = (ViewGroup) inflate(mContext, R.layout.bottom_thumbnail_button_layout, this);

		ImageView icon = (ImageView) findViewById(R.id.icon);
		// Unlike init, there is no null check here, so the layout must contain the icon view.
		icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

		if (mThumbnail != null && !mThumbnail.isRecycled()) {
			icon.setImageBitmap(mThumbnail);
		} else {
			applyEffectThumbnailAsync(icon, mTempThumb, mThumbnailWidth, mThumbnailHeight);
		}

		TextView tView = (TextView) findViewById(R.id.text);
		if(tView!=null){
			// The marquee and fading edge are set only on this path, not in init.
			tView.setHorizontalFadingEdgeEnabled(true);
			tView.setEllipsize(TextUtils.TruncateAt.MARQUEE);	
		}
		

		final Typeface font = Typeface.create("sans-serif-regular", Typeface.NORMAL );
		if(tView!=null){
			tView.setTypeface(font);
		}
		String text = null;
		if(QuramUtil.isNobleFeature()){

			text = getTextForGpuFiltersEffects();
		}
		else{
			text = getText();
		}
		if (tView!=null && text != null) {
			tView.setText(text);
		}

		// Selection is applied to this view and to the inflated root, and pressed is cleared,
		// since the new views start in their default states.
		setSelected(mSelected);
		View childview = getChildAt(0);
		childview.setSelected(mSelected);
		setPressed(false);

	}

	/**
	 * Returns the effect id from init, or MIDDLE (0) if init has not run.
	 */
	public int getIconType() {
		return mButtonType;
	}

	/**
	 * The array reference is stored as is; it is used for single-texture effects and as the first
	 * texture of two-texture effects, but only when its length equals width * height of the
	 * render.
	 */
	public void setTexture1(int[] texture) {
		mTexture1 = texture;
	}

	/**
	 * Second texture for effects that take two, under the same size rule as setTexture1.
	 */
	public void setTexture2(int[] texture) {
		mTexture2 = texture;
	}

	/**
	 * Splits a render into a worker step that builds the bitmap and a main-thread step that
	 * receives it, which may be null.
	 */
	interface AsyncCallback {
		Bitmap donInBackground();

		void onPostExcute(Bitmap bitmap);
	}

	/**
	 * Adapts AsyncCallback to AsyncTask so the render runs on a worker and the result comes back
	 * on the main thread.
	 */
	private class ThumbnailAsync extends AsyncTask<Void, Void, Bitmap> {
		AsyncCallback asyncCallback = null;

		public ThumbnailAsync(AsyncCallback callback) {
			asyncCallback = callback;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			return asyncCallback.donInBackground();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// AsyncTask calls this only when the task was not cancelled, so destroy's cancel keeps
			// the callback from touching cleared views.
			asyncCallback.onPostExcute(result);

			super.onPostExecute(result);
		}
	}

}
