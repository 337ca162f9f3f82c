package com.sec.android.mimage.photoretouching;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.animation.Animation;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.DistortFilter;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import com.sec.android.mimage.photoretouching.util.RemoteFilterUtils;

/**
 * Routes effect codes to Engine or DistortFilter calls for thumbnails, and keeps the touch state
 * for the twirl/sphericity circle and the tilt-shift band.
 */
public class EffectController implements Animation.AnimationListener {
	private WorkspaceView mView;
	private ImageInfo mImageInfo;
	private MaskManager mMask;
	
	private int mCenter_x = 0;
	private int mCenter_y = 0;
	private int mRadius = 0;
	private int mRefraction;
	private int mAngle = 0;
	private int mAction = 0;
	private int mTouchType;
	private boolean mMoveCircle = false;
	private boolean mResizeRadius = false;
	private boolean isInitPortrait = false;
	
	public boolean isTiltPortrait = false;
	boolean isTiltFirstTouch = false;

	public boolean applyThumbnail(int[] src, int[] thumb, int eff_value)
	throws RemoteException{
		boolean isApplied = false;
		int thumb_w = Constants.getThumbnailWidth();
		int thumb_h = Constants.getThumbnailHeight();
		
		// Both buffers must hold exactly one thumbnail (width * height pixels). On a mismatch this
		// returns false and thumb is left untouched.
		if (src.length != thumb.length || src.length != thumb_w * thumb_h)
			return isApplied;
		
		Rect objROI = new Rect();
		Util.get_objectROI(objROI);
		// Whatever get_objectROI wrote is overwritten with an inverted box: left is the image
		// width, right 0, top the image height, bottom 0. Every filter below that takes objROI
		// gets this box, except 521 and 565, which replace it.
		objROI.left = mImageInfo.getImageWidth();
		objROI.right = 0;
		objROI.top = mImageInfo.getImageHeight();
		objROI.bottom = 0;
		
		// From here the result stays true unless a remote-filter branch below clears it.
		isApplied = true;

		// These copies are not all overwritten below. For 1841 the second switch does nothing, so
		// this copy is the only thing that fills thumb.
		if (Mode.getMain(eff_value) == 1792 && !isInitPortrait) {
			QuramUtil.LogD("hanyoung applyThumnail");
			switch (eff_value) {
			case 1794:
				System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
				break;
			case 1795:
				System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
				break;
			case 1796:
				System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
				break;
			case 1828:
				System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
				break;
			case 1829:
				System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
				break;
			case 1841:
				System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
				break;
			case 1857:
				System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
				break;
			
			}
		}
		
		switch (eff_value) {
		case 257:
			Engine.applyAutoAdjust(src, thumb, thumb_w, thumb_h);
			break;
		case 258:
			Engine.controlBrightness(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, 15, objROI);
			break;
		case 259:
			Engine.controlContrast(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, 15, objROI);
			break;
		case 260:
			Engine.controlSaturation(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, 15, objROI);
			break;
		case 261:
			System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
			break;
		case 262:
			Engine.controlTemperature(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, 15, objROI);
			break;
		case 263:
			Engine.controlExposure(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, 15, objROI);
			break;
		case 264:
			Engine.controlHue(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, 15, objROI);
			break;
		case 265:
			Engine.applyDarken(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, objROI);
			break;
		case 266:
			Engine.applyLighten(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, objROI);
			break;
		case 267:
			Engine.controlTopLens(src, thumb, thumb_w, thumb_h, 15, 30);
			break;
		case 268:
			Engine.controlEdgeLens(src, thumb, thumb_w, thumb_h, 15, 15);
			break;
		case 513:
			Engine.applyVignette(src, thumb, thumb_w, thumb_h);
			break;
		case 514:
			Engine.controlGreyscale(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, 10, objROI);
			break;
		case 515:
			Engine.applySepia(src, thumb, thumb_w, thumb_h);
			break;
		case 516:
			Engine.applyVintage(src, thumb, thumb_w, thumb_h);
			break;
		case 517:
			Engine.applyTurquoise(src, thumb, thumb_w, thumb_h);
			break;
		case 518:
			Engine.applyRainbow(src, thumb, thumb_w, thumb_h);
			break;
		case 519:
			Engine.applyCartoonize(src, thumb, thumb_w, thumb_h);
			break;
		case 520:
			Engine.applyGothicNoir(src, thumb, thumb_w, thumb_h);
			break;
		case 521:
			// The full image as an inclusive box: right and bottom are the last pixel index.
			objROI.left = 0;
			objROI.right = mImageInfo.getImageWidth() - 1;
			objROI.top = 0;
			objROI.bottom = mImageInfo.getImageHeight() - 1;
			Engine.runSphericity(src, thumb, thumb_w, thumb_h, thumb_w / 2,
					thumb_h / 2, 20, 100, objROI, 0);
			break;
		case 528:
			Engine.applyNostalgia(src, thumb, thumb_w, thumb_h);
			break;
		case 529:
			Engine.applyInvert(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, objROI);
			break;
		case 530:
			Engine.controlFadedColour(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, 60, objROI);
			break;
		case 531:
			impressionist(0, true, src, thumb);
			break;
		case 532:
			Engine.applySketchTexture(src, thumb, getTexture(2, thumb_w, thumb_h), thumb_w, thumb_h);
			break;
		case 533:
			Engine.applyDownlight(src, thumb, thumb_w, thumb_h);
			break;
		case 534:
			Engine.applyBluewash(src, thumb, thumb_w, thumb_h);
			break;
		case 535:
			Engine.applyYellowglow(src, thumb, thumb_w, thumb_h);
			break;
		case 536:
			Engine.applySharpen(src, thumb, thumb_w, thumb_h, 4);
			break;
		case 537:
			Engine.applyBlur(src, mMask.getSBuff(false), thumb, thumb_w, thumb_h, 6, objROI);
			break;
		case 544:
			Engine.applySoftglow(src, thumb, thumb_w, thumb_h, 50);
			break;
		case 545:
			Engine.applyRetro(src, thumb, thumb_w, thumb_h);
			break;
		case 546:
			Engine.applySunshine(src, thumb, thumb_w, thumb_h);
			break;
		case 547:
			// getTexture reads resources through mView.
			if (mView != null)
				Engine.applyOldPhotoTexture(src, thumb, getTexture(3, thumb_w, thumb_h), thumb_w, thumb_h);
			break;
			
		case 565:
			
			objROI.left = 0;
			objROI.right = mImageInfo.getImageWidth();
			objROI.top = 0;
			objROI.bottom = mImageInfo.getImageHeight();
			// Without the remote distort filter, thumb keeps its previous contents and false is
			// returned. The same applies to 566 and 567.
			if(RemoteFilterUtils.getRemoteDistortFilter() != null){
			DistortFilter.runTwirl(src, thumb, thumb_w, thumb_h, thumb_w / 2,
					thumb_h / 2, 20, 100, objROI, 0);
			} else {
				isApplied = false;
			}
			break;
		case 566:
			if(RemoteFilterUtils.getRemoteDistortFilter() != null){
			DistortFilter.runMirror(src, thumb_w, thumb_h, thumb, thumb_w, thumb_h, thumb_w / 2,
					57347, 57346);
			} else {
				isApplied = false;
			}
			break;
		case 567:
			if(RemoteFilterUtils.getRemoteDistortFilter() != null){
			DistortFilter.applyPixelize(src, thumb, thumb_w, thumb_h, 2);
			} else {
				isApplied = false;
			}
			break;

			
		case 551:
			// The downloaded filter's own result becomes the return value, so a failed filter
			// reports false.
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.ARTISTIC_FILTER", 551, src, thumb, thumb_w, thumb_h);
			break;
		case 552:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.ARTISTIC_FILTER", 552, src, thumb, thumb_w, thumb_h);
			break;
		case 553:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.ARTISTIC_FILTER", 553, src, thumb, thumb_w, thumb_h);
			break;
		case 560:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.ARTISTIC_FILTER", 560, src, thumb, thumb_w, thumb_h);
			break;
		case 561:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.ARTISTIC_FILTER", 561, src, thumb, thumb_w, thumb_h);
			break;
		case 562:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.ARTISTIC_FILTER", 562, src, thumb, thumb_w, thumb_h);
			break;
		case 563:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.ARTISTIC_FILTER", 563, src, thumb, thumb_w, thumb_h);
			break;
		case 564:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.ARTISTIC_FILTER", 564, src, thumb, thumb_w, thumb_h);
			break;

		case 568:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.BLENDED_FILTER", 568, src, thumb, thumb_w, thumb_h);
			break;
		case 569:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.BLENDED_FILTER", 569, src, thumb, thumb_w, thumb_h);
			break;
		case 576:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.BLENDED_FILTER", 576, src, thumb, thumb_w, thumb_h);
			break;
		case 577:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.BLENDED_FILTER", 577, src, thumb, thumb_w, thumb_h);
			break;
		case 578:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.BLENDED_FILTER", 578, src, thumb, thumb_w, thumb_h);
			
			break;
			
		// Portrait
		case 1794:
			Engine.runLightenInPortrait(src, thumb, thumb_w, thumb_h, 10);
			break;
		case 1795:
			Engine.runBeautyInPortrait(src, thumb, thumb_w, thumb_h, 0);
			break;
		case 1796:
			Engine.runOutfocusInPortrait(src, thumb, thumb_w, thumb_h, 0);
			break;
		case 1828:
			Engine.setFacebeauty(1, 3, 2);
			Engine.runFacebeauty(src, thumb, thumb_w, thumb_h);
			break;
		case 1829:
			System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
			break;
		case 1841:
			// Leaves thumb as the first switch wrote it. If that switch did not run, thumb is
			// unchanged.
			break;
		case 1857:
			System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
			break;
		default:
			// Unknown codes show an unmodified copy and still return true.
			System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
		}
		return isApplied;
	}
	/**
	 * efftype 0 to 3 picks a drawable. Any other value, or a failed decode, returns null. The
	 * texture is scaled to dst_wdt x dst_hgt without filtering and returned as ARGB ints. Both
	 * bitmaps are recycled, so the array is the only copy that remains.
	 */
	private int[] getTexture(int efftype, int dst_wdt, int dst_hgt) {
		int[] texture = null;
		Bitmap bitmapImg = null, resizedBitmapImg = null;

		switch (efftype) {
		case 0:
			bitmapImg = BitmapFactory.decodeResource(mView.getResources(), R.drawable.texture_vangoghbrush);
			break;
		case 1:
			bitmapImg = BitmapFactory.decodeResource(mView.getResources(), R.drawable.canvas_canvas7);
			break;
		case 2:
			bitmapImg = BitmapFactory.decodeResource(mView.getResources(), R.drawable.sketch_texture);
			break;
		case 3:
			bitmapImg = BitmapFactory.decodeResource(mView.getResources(), R.drawable.editor_effect_old_photo);
			break;
		default:
			return texture;
		}

		if (bitmapImg != null) {
			resizedBitmapImg = Bitmap.createScaledBitmap(bitmapImg, dst_wdt, dst_hgt, false);
			texture = new int[dst_wdt * dst_hgt];
			resizedBitmapImg.getPixels(texture, 0, dst_wdt, 0, 0, dst_wdt, dst_hgt);

			bitmapImg.recycle();

			resizedBitmapImg.recycle();
		}

		return texture;
	}

	/**
	 * Shrinks the bitmap to fit the canvas and keeps its aspect ratio. It never enlarges. A bitmap
	 * that already fits is returned as is. Otherwise the input is recycled, and the caller must
	 * use only the returned bitmap.
	 */
	public Bitmap fitPreviewOutput(Bitmap bitmap) {
		Bitmap bitmapFirst = null;
		Bitmap bitmapSecond = null;
		int viewWdt = mImageInfo.getCanvasWidth();
		int viewHgt = mImageInfo.getCanvasHeight();
		int bitmap_w, bitmap_h;
		float scaleFromOriginal, viewRatio, bitmapRatio;

		bitmap_w = bitmap.getWidth();
		bitmap_h = bitmap.getHeight();
		viewRatio = (float) viewWdt / (float) viewHgt;
		bitmapRatio = (float) bitmap_w / (float) bitmap_h;

		// A relatively wider canvas means height is the limit. Example: canvas 1080x1920 (0.5625)
		// and bitmap 4000x3000 (1.333) take the width branch with scale 0.27, giving 1080x810.
		if (viewRatio > bitmapRatio) {
			if (viewHgt > bitmap_h) {
				bitmapSecond = bitmap;
			} else {
				scaleFromOriginal = (float) viewHgt / (float) bitmap_h;
				bitmap_w = (int) ((float) bitmap_w * scaleFromOriginal + 0.5f);
				bitmap_h = viewHgt;

				// At equal size createScaledBitmap can return the source itself. A copy keeps the
				// result valid after bitmap.recycle().
				if (bitmap_w == bitmap.getWidth() && bitmap_h == bitmap.getHeight()) {
					bitmapFirst = bitmap.copy(Bitmap.Config.ARGB_8888, true);
				} else {
					bitmapFirst = Bitmap.createScaledBitmap(bitmap, bitmap_w, bitmap_h, true);
				}
				bitmap.recycle();
				bitmapSecond = bitmapFirst;
			}
		} else {
			if (viewWdt > bitmap_w) {
				bitmapSecond = bitmap;
			} else {
				scaleFromOriginal = (float) viewWdt / (float) bitmap_w;
				bitmap_w = viewWdt;
				bitmap_h = (int) ((float) bitmap_h * scaleFromOriginal + 0.5f);

				if (bitmap_w == bitmap.getWidth() && bitmap_h == bitmap.getHeight()) {
					bitmapFirst = bitmap.copy(Bitmap.Config.ARGB_8888, true);
				} else {
					bitmapFirst = Bitmap.createScaledBitmap(bitmap, bitmap_w, bitmap_h, true);
				}
				bitmap.recycle();
				bitmapSecond = bitmapFirst;
			}
		}
		return bitmapSecond;
	}

	public void twirlspherizeTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// The scaled image is centred on the canvas. These margins convert touch points to and
		// from image coordinates.
		int margin_x = (mImageInfo.getCanvasWidth() - mImageInfo.getSWidth()) / 2;
		int margin_y = (mImageInfo.getCanvasHeight() - mImageInfo.getSHeight()) / 2;
		
		destroyBrush();
		
		Rect visibleRect = new Rect();
		mView.getGlobalVisibleRect(visibleRect);
		x -= visibleRect.left;
		y -= visibleRect.top;
		
		// Touches on or outside the image border are dropped, including ACTION_UP, and stop any
		// circle drag.
		if ((x <= margin_x) || (x >= (margin_x + mImageInfo.getSWidth()))
				|| (y <= margin_y) || (y >= (margin_y + mImageInfo.getSHeight()))) {
			mMoveCircle = false;
			return;
		}
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			setControlCircle(x, y);
			break;
		case MotionEvent.ACTION_UP:
			doPreviewApplyCircle(x, y, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			doPreviewApplyCircle(x, y, 1);
			break;
		default:
			break;
		}
	}
	
	public void setControlCircle(float x, float y) {

		int margin_x = (mImageInfo.getCanvasWidth() - mImageInfo.getSWidth()) / 2;
		int margin_y = (mImageInfo.getCanvasHeight() - mImageInfo.getSHeight()) / 2;
		int touch_range = 15;
		// mCenter_x and mCenter_y are in image coordinates, so the margin is added before
		// comparing them with the touch point.
		float distance_x = x - (mCenter_x + margin_x);
		float distance_y = y - (mCenter_y + margin_y);
		// Inside the circle moves it; the ring just outside the edge resizes it
		float min_rr = mRadius * mRadius;
		// With a 15 px band and radius 100: moving needs a squared distance below 10000, and
		// resizing needs one up to 13225.
		float max_rr = (mRadius + touch_range) * (mRadius + touch_range);
		float circle = (distance_x * distance_x + distance_y * distance_y);

		if (circle < min_rr) {
			mMoveCircle = true;
			mResizeRadius = false;
			// Seeds the drag origin so the first move's delta is measured from the down point.
			old_x = x;
			old_y = y;
		} else if (circle >= min_rr && circle <= max_rr) {
			mMoveCircle = false;
			mResizeRadius = true;
		} else {
			mMoveCircle = false;
			mResizeRadius = false;
		}

	}
	
	public boolean doMoveCircle(){
		return mMoveCircle;
	}
	
	/**
	 * progress is not used. This only forces resize mode so doPreviewApplyCircleByRadius takes
	 * effect.
	 */
	public void setControlCircleByRadius(int progress) {
			mMoveCircle = false;
			mResizeRadius = true;
	}
	
	public void doPreviewApplyCircleByRadius(int progress){
		if (mMoveCircle || mResizeRadius) {
			mRadius = progress;
			doPreviewApplyTwirlSphericity(1);
			}
	}
	
	float old_x, old_y;
	public void doPreviewApplyCircle(float x, float y, int ismove) {
		if (mMoveCircle || mResizeRadius) {
			if (mMoveCircle) {
				// The float result is truncated back to int by the compound assignment, so
				// sub-pixel motion is dropped.
				mCenter_x += (int) x - old_x;
				mCenter_y += (int) y - old_y;
				old_x = x;
				old_y = y;
				if (mCenter_x < 0)
					mCenter_x = 0;
				else if (mCenter_x > mImageInfo.getSWidth())
					mCenter_x = mImageInfo.getSWidth() - 1;
				if (mCenter_y < 0)
					mCenter_y = 0;
				else if (mCenter_y > mImageInfo.getSHeight())
					mCenter_y = mImageInfo.getSHeight() - 1;
			}
			doPreviewApplyTwirlSphericity(ismove);
		}
	}
	
	/**
	 * Only sphericity (521) and twirl (565) render anything. Any other mAction only invalidates
	 * the view.
	 */
	public void doPreviewApplyTwirlSphericity(int ismove) {
		int dest_region_x = mImageInfo.getSWidth();
		if (dest_region_x > mImageInfo.getCanvasWidth())
			dest_region_x = mImageInfo.getCanvasWidth();
		int dest_region_y = mImageInfo.getSHeight();
		if (dest_region_y > mImageInfo.getCanvasHeight())
			dest_region_y = mImageInfo.getCanvasHeight();
		
		// The region is limited to the part of the scaled image that fits on the canvas, with
		// inclusive right and bottom.
		Rect r = new Rect(0, 0, dest_region_x - 1, dest_region_y - 1);
		if (521 == mAction) {
			Engine.runSphericity(mImageInfo.getSBuff(), mImageInfo.getSOutBuff(),
					mImageInfo.getSWidth(), mImageInfo.getSHeight(), mCenter_x,
					mCenter_y, mRadius, mRefraction, r, 0);
			// Only the sphericity path posts its output to the canvas here.
			postApplyEffectToCanvas();
		} else if (565 == mAction) {
			DistortFilter.runTwirl(mImageInfo.getSBuff(), mImageInfo.getSOutBuff(),
					mImageInfo.getSWidth(), mImageInfo.getSHeight(), mCenter_x, mCenter_y,
					mRadius, mAngle, r, 0);
		}
		mView.postInvalidate();
	}
	
	public int getCenter_x(){
		return mCenter_x;
	}
	public int getCenter_y(){
		return mCenter_y;
	}
	
	/**
	 * The centre is rescaled permanently, but the radius only for this render. Example: scale 0.5
	 * turns a centre of (200,300) into (100,150) and renders radius 80 as 40, then restores 80.
	 */
	public void doPreviewApplyCircleForConfigChange(float Imagescale){
		mCenter_x *= Imagescale;
		mCenter_y *= Imagescale;
		int tempRadius = mRadius;
		mRadius *= Imagescale;
		doPreviewApplyTwirlSphericity(0);
		mRadius = tempRadius;
	}

	
	public int getTouchType(){
		return mTouchType;
	}
	
	// tilt shift 전용
	Handler handler;
	private int mTSCenter, mTSRange;

	
	/**
	 * Turns a press held for 300 ms into a band placement. If the touch has moved, gained a second
	 * finger or lifted by then, nothing happens. It runs off the UI thread and reaches the UI
	 * through handler.
	 */
	class TiltEventThread extends Thread{
		float x, y;
		public TiltEventThread(float x, float y) {
			this.x = x;
			this.y = y;
		}
		
		public void run() { 
			isTSWorking = true;
			
			try {
				// An interrupt only cuts the wait short. The state check still decides.
				sleep(300); // sleep for 300 ms
			} catch (InterruptedException ignore) {
			}
			
			if(mTSTouchState == 1) {
				if(mImageInfo == null) {
					isTSWorking = false;
					return;
				}
				
				// The stored centre is relative to the canvas ROI top, while the view gets the raw
				// view y.
				mTSCenter = (int)(y - (float) mImageInfo.getCanvasRoi().top);
				mView.setTiltShiftRegion((int) y, -1);
				
				handler.sendMessage(handler.obtainMessage());
			}
			
			isTSWorking = false;
		}
	}

	int mTSTouchState;
	public float preScale;
	/**
	 * Converts the stored band centre and range from the previous scale to the current one.
	 * Example: with preScale 2 and scale 1, a centre of 100 becomes 200. The int compound
	 * assignments truncate.
	 */
	public void setTiltPortrait(boolean on) {
		isTiltPortrait = on;
		
		mTSCenter *= preScale;
		mTSRange *= preScale;
		
		mTSCenter /= mImageInfo.getScale();
		mTSRange /= mImageInfo.getScale();
		
		preScale = mImageInfo.getScale();
	}

	public int getTouchState(){
		return mTSTouchState;
	}
	
	// Touch states: 1 single touch, 2 two-finger touch, 3 single-finger move, 4 second finger lifted
	public void tiltShiftEffectTouch(MotionEvent event) {
		Rect rect = new Rect();
		mView.getGlobalVisibleRect(rect);
		float x = event.getX() - (float)rect.left;
		float y = event.getY() - (float)rect.top;
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mTSTouchState = 1;
			isTiltFirstTouch = true;
			// The tilt buffer is switched before the hold thread starts, so a quick band placement
			// already draws into it.
			changeTiltShiftBuffer(true);
			TiltEventThread mTiltEventThread = new TiltEventThread(x, y);
			mTiltEventThread.start();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mTSTouchState = 2;
			handler.sendMessage(handler.obtainMessage());
			break;
		case MotionEvent.ACTION_MOVE:
			if(mTSTouchState == 1 || mTSTouchState == 3) {
				mTSTouchState = 3;
				mTSCenter = (int)(y - (float) mImageInfo.getCanvasRoi().top);
				mView.setTiltShiftRegion((int) y, -1);
			} else if(mTSTouchState == 2) {
				// The band half-height is half of spacingY, and its centre follows center(event).
				float newDist = spacingY(event) / 2;
				float newCenter = center(event);
				mTSCenter = (int)(newCenter - (float) mImageInfo.getCanvasRoi().top);
				mTSRange = (int) newDist;
				mView.setTiltShiftRegion((int) newCenter, (int) newDist);
			}
			
			// Sent on every move, even in states 0 and 4, where the band does not change.
			handler.sendMessage(handler.obtainMessage());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// State 4 blocks further band edits until every finger lifts.
			mTSTouchState = 4;
			break;
		case MotionEvent.ACTION_UP:
			mTSTouchState = 0;
			changeTiltShiftBuffer(false);
			handler.sendMessage(handler.obtainMessage());
			break;
		}
	}

}
