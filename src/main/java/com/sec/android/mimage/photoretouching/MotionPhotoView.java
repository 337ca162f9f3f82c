/*
 * Holds a list of decoded photos and draws the current one through DrawInfo, together with a
 * selection mask that the user paints by touch. The first photo fixes the pixel size, the mask
 * size and the fit-to-view matrix. Touches go from onTouchEvent into PinchZoomEffect, which pans
 * and zooms a matrix it shares with DrawInfo and passes single-finger events to the brush listener
 * built in the constructor; that listener maps screen points back to image pixels and drives the
 * Util selection calls. Later photos are fitted to the first photo's size, so setAdaptMaskBuffer
 * can merge them pixel by pixel. In play mode onDraw steps through the list by elapsed time.
 */
package com.sec.android.mimage.photoretouching;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.util.DecodeUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows a set of images, all fitted into the first one's size, and lets the user paint a selection
 * mask over the shown image with pinch zoom. In play mode it cycles through the images as frames.
 */
public class MotionPhotoView extends View {

	/**
	 * Index in mDrawItemList of the frame shown while playing; onDraw moves it forward as time
	 * passes.
	 */
	private int mCurPlayPhoto;
	/**
	 * uptimeMillis when playback started; the frame index is derived from the time since this.
	 */
	private long mPlayStartTime;
    private Context mContext;
    /**
     * Start values only; onLayout replaces both with the view's width and height, which become the
     * view buffer size and the fit target.
     */
    public int MAX_DRAW_WIDTH = 800;
    public int MAX_DRAW_HEIGHT = 800;
	/**
	 * Index 0 holds the first photo decoded successfully; every later photo is fitted to its size.
	 */
	private ArrayList<DrawItem> mDrawItemList = new ArrayList<DrawItem>();

	private Bitmap mPlayBM = null;
	boolean mPlayMode = false;
	boolean mIsPlaying = false;
	/**
	 * True once a stroke has started the native selection; setRadius only forwards the brush size
	 * while this is true, and undoMask clears it.
	 */
	boolean mSelctionInit = false;
	
	/**
	 * Set when a delayed stroke actually starts, so an UP outside the image can still end it
	 * through the callback.
	 */
	private boolean mStartTouch = false; 
	/**
	 * Null until onLayout centres it on the view; a tap inside it starts playback.
	 */
	private Rect mPlayIconRect = null;
	private Rect drawroi;
	private int mBrushSize = 60;
	/**
	 * Previous brush point in image pixels; (-1, -1) means the stroke has no previous point yet.
	 */
	private Point prePt; 
	/**
	 * Selection bounds read back from the native code after each move; setAdaptMaskBuffer does
	 * nothing while it is empty.
	 */
	private Rect objroi;
	/**
	 * Copy of objroi taken by undoMask for redoMask to restore.
	 */
	private Rect mStoreObjroi = null;
	private OnLayoutCallback mOnLayoutCallback = null;
	private DrawInfo mDrawInfo = null;
	private PinchZoomEffect mPinchZoomEffect = null;
	private OnTouchDown mOnTouchDown = null;
	private OnSelectAreaCallback mOnSelectAreaCallback = null;

	
	/**
	 * Holds a pending stroke start: ACTION_DOWN creates one that captures its event time, and the
	 * stroke begins only when a later event comes more than 30 ms after it.
	 */
	private interface OnTouchDown {
		public void touchDown();
		public long firstTouchTime();
	}
	
	private interface OnLayoutCallback {
		public void setDrawItemList();
	}
	
	/**
	 * Receives a call after every brush move, and when a stroke ends either by lifting inside the
	 * image or by UP or CANCEL outside it.
	 */
	public interface OnSelectAreaCallback {

		public void endBrushCallback();
		public void moveBrushCallback();
	
	}
	
	/**
	 * Builds the shared DrawInfo and the pinch zoom handler in single-touch mode, so one-finger
	 * events reach the brush listener below while two-finger gestures pan and zoom.
	 */
	public MotionPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mDrawInfo = new DrawInfo();
		drawroi = new Rect();
        objroi = new Rect();
        mStoreObjroi = new Rect();
        prePt = new Point( -1, -1 );
		
		mPinchZoomEffect = new PinchZoomEffect(context, true);
		mPinchZoomEffect.init(mDrawInfo, new OnSingleTouchEvent() {
			public boolean onTouchEvent(MotionEvent event) {
				int action = event.getAction();
				float x = event.getX();
				float y = event.getY();

				// Brush events count only when image pixels exist and the touch lies inside the
				// visible image rectangle; everything else falls to the else branch.
				if(mDrawInfo.getOriginalBuff() != null && mDrawInfo.getDrawCanvasRoi().contains((int)x,(int)y)) {
					switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
					{
						// The stroke is not started here; keeping the down time lets a quick tap,
						// lifted within 30 ms, pass without starting a stroke.
						final long time = event.getEventTime();
						mOnTouchDown = new OnTouchDown() {
							
							@Override
							public void touchDown() {
								mStartTouch = true;
								// Passes the image width and height to startBrush, not the touch
								// point.
								startBrush(mDrawInfo.getOriginalWidth(), mDrawInfo.getOriginalHeight());
							}
							
							@Override
							public long firstTouchTime() {
								return time;
							}
						};
						
						break;
					}

					case MotionEvent.ACTION_UP:
					{
						if(mOnTouchDown != null) {
							// An UP more than 30 ms after DOWN, with no move in between, starts
							// the stroke but does not end it in the same event.
							if(event.getEventTime()-mOnTouchDown.firstTouchTime() > 30) {
								mOnTouchDown.touchDown();
								mOnTouchDown = null;
							}
							
						} else {
							// Maps the screen point through the inverse of the full preview matrix
							// to image pixels before ending the stroke.
							Point rp = getRealPosition(mDrawInfo, x, y);
							endBrush(rp.x, rp.y);
							mStartTouch = false;
						}
						break;
					}

					case MotionEvent.ACTION_MOVE:
					{
						// The first move more than 30 ms after DOWN starts the stroke; that move
						// is not drawn, and later moves are.
						if(mOnTouchDown != null) {
							if(event.getEventTime()-mOnTouchDown.firstTouchTime() > 30) {
								mOnTouchDown.touchDown();
								mOnTouchDown = null;
							}
							
						} else {
							Point rp = getRealPosition(mDrawInfo, x, y);
							moveBrush(rp.x, rp.y);
							
						}
						break;
					}
				}
	
				mDrawInfo.contour();
				} else {
					// A finger lifted outside the image still ends a started stroke, so the
					// callback sees the end of every stroke that started.
					switch (action & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							if(mOnSelectAreaCallback != null && mStartTouch == true) {
								mOnSelectAreaCallback.endBrushCallback();
								mStartTouch = false;
							}
							break;
					}
				}
				
				// Returning false tells PinchZoomEffect the event was not consumed;
				// MotionPhotoView.onTouchEvent still returns true on its own.
				return false;
			}
		});
		// The play icon is decoded once here and recycled in destroy.
		mPlayBM = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.video_ic_play_big);

	}
	
	public void setOnSelectAreaCallback(OnSelectAreaCallback callback) {
		mOnSelectAreaCallback = callback;
	}
	
	/**
	 * Single level: the whole mask is cleared after one copy is kept, rather than the last stroke
	 * being removed.
	 */
	public void undoMask() {
		mDrawInfo.undoMask();
	}
	
	public void redoMask() {
		mDrawInfo.redoMask();
	}
	
	/**
	 * Drops any zoom or pan so the image returns to its fitted place; the next onLayout rebuilds
	 * the base matrix itself.
	 */
	public void onConfigurationChanged() {

		if(mPinchZoomEffect != null) {
			mPinchZoomEffect.resetZoom();
		}

		QuramUtil.LogD("onConfigurationChanged");
	}
	
    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
        // The whole view becomes the drawing area; setGrid then rebuilds the fit matrix and the
        // view buffer for this size.
        MAX_DRAW_WIDTH = getWidth();
        MAX_DRAW_HEIGHT = getHeight();
        QuramUtil.LogD("onlayout setGrid");
        setGrid();
        // Centres the icon where onDraw paints it, e.g. a 200x200 icon in a 1080x1920 view gives
        // (440, 860, 640, 1060).
        mPlayIconRect = new Rect((MAX_DRAW_WIDTH -mPlayBM.getWidth())/2,(MAX_DRAW_HEIGHT -mPlayBM.getHeight())/2,
        		(MAX_DRAW_WIDTH -mPlayBM.getWidth())/2 + mPlayBM.getWidth(),(MAX_DRAW_HEIGHT -mPlayBM.getHeight())/2 + mPlayBM.getHeight());
        
        super.onLayout(changed, left, top, right, bottom);

        
    }
    
    /**
     * The second size passed is an eighth of the radius, e.g. 60 gives 7 by integer division;
     * before any stroke the value is only stored, and startBrush sends it.
     */
    public void setRadius(int radius) {
    	mBrushSize = radius;
		if(mSelctionInit) {
			Util.set_brush_size(mBrushSize, mBrushSize/8);
		}
	}
    
	/**
	 * pos must be below the list size, since ArrayList.get throws otherwise; the result is true
	 * only when that slot holds an item.
	 */
	public boolean hasDrawItem(int pos) {
		if (mDrawItemList.get(pos) != null) {
			return true;
		} else
			return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Outside play mode every event goes to pinch zoom, which forwards single-finger events to
		// the brush listener.
		if (!mPlayMode)
		{
			mPinchZoomEffect.onTouchEvent(event);//pinch

		}else{
			// While playing, touches are ignored; otherwise any event inside the icon, DOWN
			// included, starts playback.
			if (mIsPlaying == false)
			{
				if(mPlayIconRect.contains((int)event.getX(), (int)event.getY()))
				{
					PlayMovie();
				}
			}
				
		}
		invalidate();
		// Always true, so the view keeps getting the rest of each gesture.
		return true;
	}

	/**
	 * Sets up the native selection for a fresh stroke; x and y are the image size, as the
	 * constructor's listener passes them.
	 */
	private void startBrush(int x, int y) {
		mSelctionInit = true;
		Util.init_objectsel(x, y);
		Util.set_brush_size(mBrushSize, mBrushSize/8);
		Util.reset_fill_ROI(x, y);
    	// prePt at (-1, -1) marks no previous point, and drawroi starts inverted (left 99999,
    	// right 0) for the new stroke.
    	prePt.set(-1, -1);
    	drawroi.set(99999, 99999, 0, 0);
	}
	
	/**
	 * Adds the segment from prePt to the new image point through the native call, then makes the
	 * new point the previous one so the next move continues the line.
	 */
	private void moveBrush(int newX, int newY) {
    	int[] orgBuff = mDrawInfo.getOriginalBuff();
    	byte[] mask = mDrawInfo.getMask();
    	int imageW = mDrawInfo.getOriginalWidth();
    	int imageH = mDrawInfo.getOriginalHeight();
		if (orgBuff != null && mask != null && prePt != null && drawroi != null) {
			Point currPt = new Point(newX, newY);
			// The last argument is 0 here and 1 in endBrush; all the other arguments match.
			Util.modify_objectsel(orgBuff, mask, imageW, imageH, currPt, prePt, 2, drawroi, 0);
			if(prePt != null) {
				prePt.set(currPt.x, currPt.y);
			}
			// objroi is refreshed after every move, so setAdaptMaskBuffer and undo see the current
			// selection bounds.
			Util.get_objectROI(objroi);

			if(mOnSelectAreaCallback!=null) {
				mOnSelectAreaCallback.moveBrushCallback();
			}
		}
	}
	
	/**
	 * Applies the last segment with the final flag set, tells the callback, and clears prePt so
	 * the next stroke starts without a previous point.
	 */
	private void endBrush(int newX, int newY) {
    	int[] orgBuff = mDrawInfo.getOriginalBuff();
    	byte[] mask = mDrawInfo.getMask();
    	int imageW = mDrawInfo.getOriginalWidth();
    	int imageH = mDrawInfo.getOriginalHeight();
		if (orgBuff != null && mask != null && prePt != null && drawroi != null) {
			Point currPt = new Point(newX, newY);
			Util.modify_objectsel(orgBuff, mask, imageW, imageH, currPt, prePt, 2, drawroi, 1);
			if(mOnSelectAreaCallback!=null) {
				mOnSelectAreaCallback.endBrushCallback();
			}
			if(prePt != null) {
				prePt.set(-1, -1);
			}
		}
	}

	/**
	 * Starts playback from frame 0 at the current time; does nothing outside play mode.
	 */
	private void PlayMovie() {
		if (mPlayMode) {
			mPlayStartTime = SystemClock.uptimeMillis();
			mCurPlayPhoto = 0;
			mIsPlaying = true;
			invalidate();
		}
	}
	
	/**
	 * Returns the live mask array, one byte per pixel of the first photo, which the native brush
	 * also writes.
	 */
	public byte[] getMaskBuffer() {
		return mDrawInfo.getMask();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		// Draws whatever frame DrawInfo holds first; in play mode it may then swap the frame and
		// draw again over it.
		QuramUtil.LogI("onDraw111");
		if(mDrawInfo != null)
			mDrawInfo.onUpdateCanvas(canvas);
		
		// The activity's play speed is used as milliseconds per frame and must not be zero, since
		// it divides the elapsed time; mContext must be a MotionPhotoActivity.
		int speed = (int) ( (MotionPhotoActivity)mContext).getPlaySpeed();
		if (mPlayMode) {
			QuramUtil.LogI("onDraw222");

			if (mIsPlaying) {
				int currIdx;
				// E.g. speed 100 and 350 ms since the start give index 3; when the index is
				// unchanged, no pixels are copied.
				currIdx = (int) ((SystemClock.uptimeMillis() - mPlayStartTime) / speed);
				if (currIdx != mCurPlayPhoto) {
					// Past the last frame playback stops; the next draw shows frame 0 with the
					// icon again.
					if (currIdx >= mDrawItemList.size()) {
						mIsPlaying = false;
					} else {
						mCurPlayPhoto = currIdx;

						mDrawInfo.setOriginalBuff(mDrawItemList.get(mCurPlayPhoto).getImage());
						if(mDrawInfo != null)
							mDrawInfo.onUpdateCanvas(canvas);
					}
				}
				// Invalidating from onDraw keeps frames coming while playing, until the stop
				// above.
				invalidate();

			} else {
				QuramUtil.LogI("onDraw888");
							
				// Outside playback the first photo's pixels are copied into the shared buffer on
				// every draw, replacing any frame left over from playback.
				mDrawInfo.setOriginalBuff(mDrawItemList.get(0).getImage());
				if(mDrawInfo != null)
					mDrawInfo.onUpdateCanvas(canvas);
				canvas.drawBitmap(mPlayBM,
						(MAX_DRAW_WIDTH - mPlayBM.getWidth()) / 2,
						(MAX_DRAW_HEIGHT - mPlayBM.getHeight()) / 2, null);
				
			}
			QuramUtil.LogI("onDraw999");

		}

		super.onDraw(canvas);
	}
	
	public void doOnLayoutCallback() {
		if(mOnLayoutCallback != null) {
			mOnLayoutCallback.setDrawItemList();
		}
	}

	/**
	 * Returns the list itself, so changes made by callers affect what the view draws and plays.
	 */
	public ArrayList<DrawItem> getDrawImages() {
		return mDrawItemList;
	}
	
    /**
     * Photos already decoded get their grid set now; photos still without an image get a callback
     * that DecodeRunnable calls once decoding is done. Only the first photo's SetGrid changes the
     * layout.
     */
    public void setGrid() {
    	for(int i=0; i<mDrawItemList.size(); i++) {
    		if(mDrawItemList.get(i) != null) {
    			if(mDrawItemList.get(i).getImage() == null) {
    				mDrawItemList.get(i).setDrawItemCallback(new DrawItemCallback() {
						public void SetGridFunc(DrawItem parent) {

							parent.SetGrid();
						}
    				});
    			} else {
    				mDrawItemList.get(i).SetGrid();
    			}
    		}
    	}
    }
	
	/**
	 * Decodes synchronously in the DrawItem constructor. On success it adds the item and posts a
	 * redraw to the UI thread; on a failed decode it releases the item and returns false, leaving
	 * the list unchanged. mContext must be an Activity.
	 */
	public boolean addDrawImage(Uri intentParsingUri, int index) {
		QuramUtil.LogI("addDrawImage");
		boolean ret = false;
		DrawItem item = new DrawItem(intentParsingUri, index);
		if (item.getImage() != null) {
			ret = true;
			mDrawItemList.add(item);
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			});
		} else {
			item.destroy();
		}
		return ret;
	}

	/**
	 * An item matches only when its Uri is the same object as removeUri; if several match, the
	 * last one is removed.
	 */
	public void removeItem(Uri removeUri) {
		DrawItem removeitem = null;
			for(DrawItem item : mDrawItemList) {
				if(item.getUri() == removeUri) {
					removeitem = item;
				}
			}
			if(removeitem != null) {
				mDrawItemList.remove(removeitem);
				// When the first photo goes, the next one takes the first flag so SetGrid still
				// has an item to lay out; the image size stays that of the removed photo, which
				// the others were fitted to.
				if(removeitem.isFirst() && mDrawItemList.size() > 0) {
					mDrawItemList.get(0).setFirst();
				}
				removeitem.destroy();
			}
			// With no photos left the buffers are cleared; otherwise photo 0 is shown again.
			if (mDrawItemList.size() == 0) {
				mDrawInfo.setNoImage();
			} else {
				showImage(0);
			}

	}
    /**
     * One photo in the list: its source Uri, its bitmap fitted to the first photo's size, and
     * flags for loading and for being the photo whose size defines the layout.
     */
    public class DrawItem {

		private int idx;
		private Uri mUriName;
		private Bitmap mOriginal;

		private boolean isLoadingFinish = false;
		private boolean isFirst = false;
		
	    private DrawItemCallback drawItemCallback = null;

		
		public boolean isLoadingFinished() {
			return isLoadingFinish;
		}

		public DrawItem(Uri item, int i) {
			QuramUtil.LogI("DrawItem");
			mUriName = item;
			idx = i;

			// The first decoded photo sets the image size, allocates the mask and pixel buffer to
			// match, and becomes the shown frame.
			if (!mDrawInfo.isInitOriginal()) {
					Bitmap orgBitmap = DecodeUtil.getBitmapFromUri(
						mContext.getContentResolver(), 
						mUriName, Constants.getMaxImageWidth(), 
						Constants.getMaxImageHeight(),
						DecodeUtil.DECODE_NOCROP);
				if (orgBitmap != null) {
					int width, height;
					width = orgBitmap.getWidth();
					height = orgBitmap.getHeight();
					mOriginal = orgBitmap;
					mDrawInfo.initOriginalData(width, height);

					mDrawInfo.setOriginalBuff(mOriginal);
					if(drawItemCallback != null) {
						drawItemCallback.SetGridFunc(this);
					}
					drawItemCallback = null;
					isFirst = true;
					isLoadingFinish = true;
					
					System.gc();
				}
			} else {
				Bitmap orgBitmap = DecodeUtil.getBitmapFromUri(
						mContext.getContentResolver(), 
						mUriName, Constants.getMaxImageWidth(), 
						Constants.getMaxImageHeight(),
						DecodeUtil.DECODE_NOCROP);
				mOriginal = orgBitmap;
				if(mOriginal != null) {
					
					// Later images get exactly the first image's size so their pixels line up index
					// for index with the mask; each keeps its shape, fitted and centred with black
					// around, e.g. 3000x4000 is drawn 2250x3000 in the middle of 4000x3000.
					if (mDrawInfo.getOriginalWidth() != orgBitmap.getWidth()
							|| mDrawInfo.getOriginalHeight() != orgBitmap
									.getHeight()) {
						mOriginal = null;
						mOriginal = fitInside(orgBitmap,
								mDrawInfo.getOriginalWidth(),
								mDrawInfo.getOriginalHeight());
						orgBitmap.recycle();
					}
					if(drawItemCallback != null) {
						drawItemCallback.SetGridFunc(this);
					}
					drawItemCallback = null;
					isLoadingFinish = true;
					
					System.gc();
				}
			}
		}

		/**
		 * Recycles the bitmap unless it is already recycled; afterwards getImage and getUri return
		 * null.
		 */
		public void destroy() {
			
			if(mUriName != null) {
				mUriName = null;
			}
			
			if(mOriginal != null) {
				if(!mOriginal.isRecycled()) {
					mOriginal.recycle();
				}
				mOriginal = null;
			}
			idx = 0;
			drawItemCallback = null;
		}

		public void setDrawItemCallback(DrawItemCallback callback) {
			drawItemCallback = callback;
		}

		public Bitmap getImage() {
			return mOriginal;
		}

		public Uri getUri() {
			return mUriName;
		}

		public int getId() {
			return idx;
		}

		public boolean isFirst() {
			return isFirst;
		}

		public void setFirst() {
			isFirst = true;
		}

		/**
		 * Only the first photo builds the view buffer and the fit matrix; every item posts a
		 * redraw.
		 */
		public void SetGrid() {
			if(isFirst) {
			
				float maxGridWidth = MAX_DRAW_WIDTH;
				float maxGridHeight = MAX_DRAW_HEIGHT;
	
				float maxGridRatio = maxGridWidth / maxGridHeight;
				float orgRatio = (float)mDrawInfo.getOriginalWidth() / (float)mDrawInfo.getOriginalHeight();
				float previewRatio;
				// Picks the scale that fits the whole image: a view wider in ratio than the image
				// is height-limited. E.g. a 1080x1920 view (0.5625) and a 4000x3000 image (1.333)
				// take 1080/4000 = 0.27, drawn 1080x810.
				if (maxGridRatio > orgRatio) {
					previewRatio = maxGridHeight / (float)mDrawInfo.getOriginalHeight();
					
				} else {
					previewRatio = maxGridWidth / (float)mDrawInfo.getOriginalWidth();
					
				}
				mDrawInfo.initViewBuff(MAX_DRAW_WIDTH,MAX_DRAW_HEIGHT);
				mDrawInfo.initBaseMatrix(previewRatio);
				QuramUtil.LogD("first setgrid:"+idx);
			}
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					invalidate();

				}
			});
		}

		/**
		 * Decodes this item's photo once the first photo has set the image size, fits it to that
		 * size, and calls any grid callback set by setGrid.
		 */
		class DecodeRunnable implements Runnable {
			private int waitTime = 0;

			public DecodeRunnable() {
				
			}

			@Override
			public void run() {
				boolean isReturn = false;
				// Wait up to about one second for the original image data to be initialized
				while(mDrawInfo == null || mDrawInfo.isInitOriginal() == false) {
					try {
						// About a hundred 10 ms sleeps; after more than 1000 ms it gives up
						// without decoding.
						if(waitTime > 1000) {
							isReturn = true;
							break;
						} else {
							Thread.sleep(10);
							waitTime+=10;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if(!isReturn) {
					Bitmap d = DecodeUtil.getBitmapFromUri(
						mContext.getContentResolver(), 
						mUriName, 
						Constants.getMaxImageWidth(), 
						Constants.getMaxImageHeight(),
						DecodeUtil.DECODE_NOCROP);
	
					Bitmap resizeBitmap = d;
	
					// The same fitting as in the constructor, so the pixels line up with the mask.
					if (mDrawInfo.getOriginalWidth() != d.getWidth()
							|| mDrawInfo.getOriginalHeight() != d.getHeight()) {
						resizeBitmap = fitInside(d,
								mDrawInfo.getOriginalWidth(),
								mDrawInfo.getOriginalHeight());
						d.recycle();
					}
					mOriginal = resizeBitmap;
					if(drawItemCallback != null) {
						drawItemCallback.SetGridFunc(DrawItem.this);
					}
					drawItemCallback = null;
				}
				// Set on both paths, so isLoadingFinished means the attempt ended, not that an
				// image exists.
				isLoadingFinish = true;
			}
		}
	}
    
	/** The image fitted into width x height with its shape kept, centred, black around (as the GIF maker's scaleFitInside). */
	private static Bitmap fitInside(Bitmap image, int width, int height) {
		// E.g. a 1000x1000 image into 4000x3000: scale min(4, 3) = 3, drawn 3000x3000 from x 500
		// to 3500, with black at left and right.
		float scale = Math.min(width / (float) image.getWidth(), height / (float) image.getHeight());
		float w = image.getWidth() * scale, h = image.getHeight() * scale;
		Bitmap fitted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(fitted);
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(image, null, new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
		return fitted;
	}

	/**
	 * Copies the chosen photo's pixels into the shared buffer; the mask is kept, so one selection
	 * covers every photo.
	 */
	public void showImage(int idxForDrawItem) {
		DrawItem item = mDrawItemList.get(idxForDrawItem);
		
		mDrawInfo.setOriginalBuff(item.mOriginal);
	}
	/**
	 * The first photo's size, which every later photo was fitted to.
	 */
	public int getImageWidth() {
		return mDrawInfo.getOriginalWidth();
	}
    public int getImageHeight() {
		return mDrawInfo.getOriginalHeight();
	}
	/**
	 * Afterwards the list is empty and DrawInfo's buffers and matrices are null.
	 */
	public void destroy() {
		for (DrawItem item : mDrawItemList) {

			 item.destroy();
		}
		mDrawItemList.clear();
		mDrawInfo.destroy();
		mPlayBM.recycle();
	}

	/**
	 * Drops the zoom as it enters play mode, so frames play at the fitted size.
	 */
	public void setPlayMode() {
		mPlayMode = true;
		mPinchZoomEffect.resetZoom();
		invalidate();
	}
	
	/**
	 * The local isEmpty becomes true once a nonzero byte is found, so a true result means
	 * something is painted.
	 */
	public boolean isBufferMasked() {
		byte[] buff = mDrawInfo.getMask();
		boolean isEmpty = false;
		for (int i = 0; i < buff.length; i++) {
			if (buff[i] != 0) {
				isEmpty = true;
				break;
			}
		}
		return isEmpty;
	}
	
	/**
	 * Merges the selection into every photo after the first: where the mask byte is 0 the photo's
	 * pixel becomes the first photo's, so only the painted area keeps each photo's own content.
	 * E.g. mask [0,1,0], first [A,B,C], photo [X,Y,Z] gives [A,Y,C].
	 */
	public void setAdaptMaskBuffer() {
		byte[] buff = mDrawInfo.getMask();
		
		Bitmap fbm = (mDrawItemList.get(0).getImage());
		
		// Index j means the same pixel in the mask, the first photo and each photo, because all of
		// them share the first photo's size.
		int[] fpixels = new int[fbm.getWidth()*fbm.getHeight()];
		
		fbm.getPixels(fpixels, 0, fbm.getWidth(), 0, 0, fbm.getWidth(), fbm.getHeight());
		
		
		for (int i = 1; i < mDrawItemList.size(); i++) {
			DrawItem item = mDrawItemList.get(i);
			Bitmap itemImage = item.getImage();
			if (!itemImage.isRecycled() && itemImage != null) {
				
				int[] pixels;
				try {
				pixels = new int[itemImage.getWidth()*itemImage.getHeight()];
				
				} catch(OutOfMemoryError e) {
					e.printStackTrace();
					// Running out of memory stops the merge; photos already merged stay changed.
					return;
				}

				itemImage.getPixels(pixels, 0, itemImage.getWidth(), 0, 0, itemImage.getWidth(), itemImage.getHeight());

				// With empty selection bounds, the merge stops at the first photo checked.
				if (objroi != null && !objroi.isEmpty()) {
		        	int len = pixels.length;
		        	for(int j=0; j<len; j++) {
		        		if(buff[j] == 0) {
		        			pixels[j] = fpixels[j];
		        		}
		        	}					

					if ( itemImage != null && !itemImage.isRecycled()) {
						
						// The merged pixels are drawn back into the photo's own bitmap, replacing
						// its content in place.
						Canvas c = new Canvas(itemImage);
						c.drawBitmap(pixels, 0, itemImage.getWidth(), 0, 0, itemImage.getWidth(), itemImage.getHeight(), true, new Paint());

					}
				} else {
					return;
				}
			}
				
		}
		
	}
	/**
	 * Maps a touch through the inverse of the fit-times-zoom matrix into image pixels, truncating
	 * toward zero. E.g. scale 0.27 with a 555 px top offset maps touch (540, 960) to (2000, 1500).
	 */
	private Point getRealPosition(DrawInfo imageData, float touchX, float touchY) {
		Point pt = new Point();
		if(imageData != null) {
    		Matrix origToPreviewMatrix = imageData.getOriginalToPreviewMatrix();
    		Matrix previewToOrigMatrix = new Matrix();
    		origToPreviewMatrix.invert(previewToOrigMatrix);
    		
    		float[] src = new float[2];
    		float[] dst = new float[2];
    		
    		src[0] = touchX;
    		src[1] = touchY;
    		
    		previewToOrigMatrix.mapPoints(dst, src);
    		pt.x = (int)dst[0];
    		pt.y = (int)dst[1];
    		
        }
		return pt;
	}
	
	
	interface DrawItemCallback {
		void SetGridFunc(DrawItem parent);
	}
	
	/**
	 * Holds the image-sized pixel buffer and mask, the view-sized output buffer, and two matrices
	 * whose product maps image pixels to view pixels: a fit matrix and a zoom/pan matrix edited by
	 * PinchZoomEffect.
	 */
	private class DrawInfo {

		private int mImageWidth;
		private int mImageHeight;
		private Rect mDrawCanvasRoi;

		/**
		 * One byte per image pixel; setAdaptMaskBuffer reads 0 as unselected.
		 */
		private byte[] mMask;
		private byte[] mStoreMask;
		
		private Bitmap mOrgBitmap;
		/**
		 * ARGB pixels of the shown photo, filled by setOriginalBuff.
		 */
		private int[] mOrgBuff;

		/**
		 * View-sized output written by the native draw call and then drawn to the canvas.
		 */
		private int[] mViewBuff;

		private int mViewWidth;
		private int mViewHeight;
		
		private Matrix mOriginalToPreviewMatrix = null;
		/**
		 * The same object PinchZoomEffect edits through getSupMatrix, so its pans and zooms change
		 * the preview mapping directly.
		 */
		private Matrix mSupportMatrix = null;
		
		private boolean mIsInitOriginal = false;


		public DrawInfo() {
			mDrawCanvasRoi = new Rect();
			mOriginalToPreviewMatrix = new Matrix();
			mSupportMatrix = new Matrix();
		}

		public void destroy() {
			mOrgBitmap = null;
			mMask = null;
			mStoreMask = null;
			mOrgBuff = null;
			mViewBuff = null;
			mDrawCanvasRoi = null;
			mOriginalToPreviewMatrix = null;
			mSupportMatrix = null;
		}

		/**
		 * Sizes the mask and the pixel buffer to the first photo; every later bitmap given to
		 * setOriginalBuff must have this exact size.
		 */
		public void initOriginalData(int width, int height) {
			mImageWidth = width;
			mImageHeight = height;
			mMask = new byte[mImageWidth * mImageHeight];
			mOrgBuff = new int[mImageWidth * mImageHeight];
			mIsInitOriginal = true;
		}

		public void initViewBuff(int width, int height) {
			mViewWidth = width;
			mViewHeight = height;
			mViewBuff = new int[mViewWidth * mViewHeight];

			
		}
		
		/**
		 * mViewBuff must already exist, since it is filled rather than released; isInitOriginal
		 * turns false, so the next photo added becomes the first.
		 */
		public void setNoImage() {
			mImageWidth = 0;
			mImageHeight = 0;
			mMask = null;
			mOrgBuff = null;
			Arrays.fill(mViewBuff, 0);
			mIsInitOriginal = false;
		}

		/**
		 * Scales the image by previewRatio and centres it, e.g. 4000x3000 at 0.27 in 1080x1920
		 * gives 1080x810 shifted down (1920-810)/2 = 555; the zoom matrix is cleared.
		 */
		public void initBaseMatrix(float previewRatio) {
			int scaledImageWidth = (int)(mImageWidth * previewRatio);
			int scaledImageHeight = (int)(mImageHeight * previewRatio);
	
			mOriginalToPreviewMatrix.reset();
			mOriginalToPreviewMatrix.postScale(previewRatio, previewRatio);
			mOriginalToPreviewMatrix.postTranslate(
					(mViewWidth - scaledImageWidth)*0.5f,
					(mViewHeight - scaledImageHeight)*0.5f);
			initDrawCanvasRoi(scaledImageWidth, scaledImageHeight);
			mSupportMatrix.reset();
		}
		
		public boolean isInitOriginal() {
			return mIsInitOriginal;
		}

		/**
		 * Only the zoomed size is used: the canvas rectangle is recentred from the image size
		 * times the total X scale, on both axes. E.g. 4000x3000 at 0.27 zoomed 2x is 2160x1620,
		 * clipped in 1080x1920 to (0, 150, 1080, 1770).
		 */
		public void updatePinchZoomMatrix(Matrix m) {
			if(mOriginalToPreviewMatrix != null) {
				Matrix zoomMat = new Matrix();
				zoomMat.set(mOriginalToPreviewMatrix);
				zoomMat.postConcat(m);
				
				float[] v = new float[9];
				zoomMat.getValues(v);
				
				initDrawCanvasRoi(v[Matrix.MSCALE_X] * mImageWidth, v[Matrix.MSCALE_X] * mImageHeight);
				
			}
		}
		
		public void contour() {

		}

		/**
		 * Builds a new matrix on each call, fit first and then zoom, so callers may change or
		 * invert it freely.
		 */
		public Matrix getOriginalToPreviewMatrix() {
			Matrix matrix = new Matrix();
			matrix.set(mOriginalToPreviewMatrix);
			if(mSupportMatrix != null) {
				matrix.postConcat(mSupportMatrix);
			}
			return matrix;
		}

		public Matrix getSupMatrix() {
			return mSupportMatrix;
		}

		public Bitmap getOriginalBitmap() {
			return mOrgBitmap;
		}

		public int[] getOriginalBuff() {
			return mOrgBuff;
		}

		public int getOriginalWidth() {
			return mImageWidth;
		}

		public int getOriginalHeight() {
			return mImageHeight;
		}

		public Rect getDrawCanvasRoi() {
			return mDrawCanvasRoi;
		}

		public int getViewWidth() {
			return mViewWidth;
		}

		public int getViewHeight() {
			return mViewHeight;
		}

		public byte[] getMask() {
			return mMask;
		}

		/**
		 * Keeps one copy of the mask and the selection bounds, then empties both; a second undo
		 * overwrites that copy with the now empty mask.
		 */
		public void undoMask() {
			if (mMask != null) {
				mStoreMask = Arrays.copyOf(mMask, mMask.length);
				Arrays.fill(mMask, (byte) 0x0);
				mSelctionInit = false;
				mStoreObjroi.set(objroi);
				objroi.setEmpty();
			}
		}
		
		/**
		 * Restores only after an undo, and only once, since the copy is dropped.
		 */
		public void redoMask() {
			if (mStoreMask != null && mMask != null) {
				System.arraycopy(mStoreMask, 0, mMask, 0, mStoreMask.length);
				objroi.set(mStoreObjroi);
				mSelctionInit = true;
				mStoreMask = null;
			}
		}

		/**
		 * d must be exactly the image size, because getPixels writes its pixels into mOrgBuff,
		 * which was sized for the first photo.
		 */
		public void setOriginalBuff(Bitmap d) {
			mOrgBitmap = d;
			d.getPixels(mOrgBuff, 0, d.getWidth(), 0, 0, d.getWidth(), d.getHeight());
		}

		/**
		 * With a visible rectangle, the inverse matrix's scale and translation go to the native
		 * call with the mask and an inclusive rectangle (right and bottom minus 1), then the view
		 * buffer is drawn whole under the clip. An empty rectangle draws the bitmap through the
		 * matrix instead. The result is always false.
		 */
		public boolean onUpdateCanvas(Canvas canvas) {
			boolean isSuccessToContour = false;
			
			canvas.clipRect(mDrawCanvasRoi);

			if (mViewBuff != null && mMask != null && mOrgBitmap != null && mDrawCanvasRoi != null) {
				if (!mDrawCanvasRoi.isEmpty()) {
					Matrix matrix = getOriginalToPreviewMatrix();
					if(matrix != null) {
						Matrix drawCanvasInvertMatrix = new Matrix();
						matrix.invert(drawCanvasInvertMatrix);
	
						float[] values = new float[9];
						drawCanvasInvertMatrix.getValues(values);
	
						Util.native_drawImageWithMaskContour(mViewBuff, mViewWidth, mViewHeight,
								mOrgBuff, mImageWidth, mImageHeight, mMask, values[Matrix.MSCALE_X], 
								(int)values[Matrix.MTRANS_X], (int)values[Matrix.MTRANS_Y],
								0xFFFFFFFF, 0xFF000000, new Rect(mDrawCanvasRoi.left, mDrawCanvasRoi.top, 
										mDrawCanvasRoi.right - 1, mDrawCanvasRoi.bottom - 1));
					}
					
					canvas.drawBitmap(mViewBuff, 0, mViewWidth, 0, 0, mViewWidth, mViewHeight, true, new Paint());
				} else {
					Matrix mat = getOriginalToPreviewMatrix();
					if(mat != null) {
						
						Paint paint = new Paint();
						paint.setFilterBitmap(true);
						
						canvas.drawBitmap(mOrgBitmap, mat, paint);
					}
				}

			}
			return isSuccessToContour;
		}

		/**
		 * Centres a rectangle of the given size on the view and clips it to the view bounds.
		 */
		private void initDrawCanvasRoi(float scaledWidth, float scaledHeight) {
			if(mDrawCanvasRoi != null) {
				int left = (int)((mViewWidth - scaledWidth)/2.0f);
				int top = (int)((mViewHeight - scaledHeight)/2.0f);
				int right = (int)(left + scaledWidth);
				int bottom = (int)(top + scaledHeight);
				
				if(left < 0) {
					left = 0;
				}
				if(top < 0) {
					top = 0;
				}
				if(right > mViewWidth ) {
					right = mViewWidth;
				}
				if(bottom > mViewHeight) {
					bottom = mViewHeight;
				}
				
				mDrawCanvasRoi.left = left;
				mDrawCanvasRoi.top = top;
				mDrawCanvasRoi.right = right;
				mDrawCanvasRoi.bottom = bottom;
			}
	
		}


	}
    
    public interface OnSingleTouchEvent {
    	public boolean onTouchEvent(MotionEvent event);
    }
    
/**
 * Turns touch events into pan and zoom on the shared zoom matrix, keeping the scale between 1 and
 * 3 and the image centred or against the view edges; in single-touch mode one-finger events go to
 * the listener instead of scrolling.
 */
public class PinchZoomEffect {

		
		/**
		 * Snapshot of one event with its focus point (the midpoint of the first two fingers, or
		 * the single finger) and the finger spread.
		 */
		private class MultiTouchInfo {
			public MotionEvent event;
			public float focusX;
			public float focusY;
			public float fingerDiffX;
			public float fingerDiffY;
		}
		
		private MultiTouchInfo mCurr = null;
		private MultiTouchInfo mPrev = null;
		
		private Matrix mMatrix = null;
		/**
		 * The last matrix that passed the range check; a scale outside the range is rolled back to
		 * it.
		 */
		private Matrix mSavedMatrix = null;
		
		private ScaleGestureDetector mScaleGestureDetector = null;
		
		private boolean mIsSingleTouch = false;

		private boolean mIsMultiTouchStart;
		private boolean mIsMultiTouchEnd;
		
		/**
		 * Which edge the image was pushed back from on the last update; reported only after a pan.
		 */
		private boolean mIsLeftMax = false;
		private boolean mIsRightMax = false;
		private boolean mIsTopMax = false;
		private boolean mIsBottomMax = false;
		
		private boolean mIsTranslate = false;

		
		private DrawInfo mImageData = null;
		private OnSingleTouchEvent mListener = null;

		/**
		 * Per-finger moves under 2 px count as no move when deciding whether two fingers pan
		 * together.
		 */
		private final float TOUCH_TOLERANCE = 2;
		
		private class MySimpleOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Zooms about the fingers' focus; matrixTurning then rejects any result outside 1
				// to 3.
				mMatrix.postScale(detector.getScaleFactor(),
						detector.getScaleFactor(),
						detector.getFocusX(),
						detector.getFocusY());
				return true;
			}
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return true;
			}
			@Override
			public void onScaleEnd(ScaleGestureDetector detector) { }
		};
		
		public PinchZoomEffect(Context context, boolean singleTouch) {
			mScaleGestureDetector = new ScaleGestureDetector(context, new MySimpleOnScaleGestureListener());
			mSavedMatrix = new Matrix();
			mIsSingleTouch = singleTouch;
		}
		
		/**
		 * Takes DrawInfo's zoom matrix as its own, so both sides see every change; the first
		 * updateMatrix clamps it and sets the canvas rectangle.
		 */
		public void init(DrawInfo imageData, OnSingleTouchEvent listener) {
			mImageData = imageData;
			mListener = listener;
			mIsMultiTouchStart = false;
			mIsMultiTouchEnd = true;
			mCurr = new MultiTouchInfo();
			mPrev = new MultiTouchInfo();
			
			mMatrix = imageData.getSupMatrix();

			updateMatrix();
		}
		
		public void destroy() {
			mMatrix = null;
			mImageData = null;
			mSavedMatrix = null;
			
			if(mPrev != null && mPrev.event != null) {
				mPrev.event.recycle();
			}
			mPrev = null;
			if(mCurr != null && mCurr.event != null) {
				mCurr.event.recycle();
			}
			mCurr = null;
		}

		public boolean onTouchEvent(MotionEvent event) {
			
			boolean isEventStop = true;
			int action = event.getAction();
			
			// The scale detector sees every event first, so zooming runs alongside the pan logic
			// below.
			mScaleGestureDetector.onTouchEvent(event);
			
			if(mPrev != null && mCurr != null) {
				mIsTranslate = false;
				if (!mIsMultiTouchStart) {
					// Comparing the raw action matches a second finger down at index 1
					// (ACTION_POINTER_2_DOWN) or a pointer down at index 0.
					if ((action == MotionEvent.ACTION_POINTER_2_DOWN 
							|| action == MotionEvent.ACTION_POINTER_DOWN)
							&& event.getPointerCount() >= 2) {
						reset();
						mPrev.event = MotionEvent.obtain(event);
						set(event);
						mIsMultiTouchStart = true;
						mIsMultiTouchEnd = false;
					} else if (mIsMultiTouchEnd == false) {
						// After a pinch, events from the remaining finger are swallowed until the
						// last UP, so lifting one finger of a pinch does not start a brush stroke.
						if (action == MotionEvent.ACTION_UP && event.getPointerCount() == 1) {
								mIsMultiTouchEnd = true;
						} 
					} else {
						if (mIsSingleTouch) {
							if (mListener != null) {
								// The listener's answer is returned at once, so updateMatrix below
								// is skipped for single-finger events.
								return mListener.onTouchEvent(event);
							}
						} else {
							singleTouchScroll(event);
						}
					}
				} else {
					switch (action) {
						case MotionEvent.ACTION_POINTER_1_UP:
						case MotionEvent.ACTION_POINTER_2_UP: {
							set(event);
							// The pointer index in the action tells which finger lifted, and the
							// focus moves to the other one, e.g. ACTION_POINTER_2_UP gives 1, so
							// finger 0 remains.
							int idx = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
							if (idx == 0) {
								idx = 1;
							} else {
								idx = 0;
							}
							mCurr.focusX = event.getX(idx);
							mCurr.focusY = event.getY(idx);
							mIsMultiTouchStart = false;
							reset();
							break;
						}
	
						case MotionEvent.ACTION_MOVE: {
							set(event);
							int tempdx0 = ((int)mPrev.event.getX(0)) - ((int)mCurr.event.getX(0));
							int tempdy0 = ((int)mPrev.event.getY(0)) - ((int)mCurr.event.getY(0));
							
							int tempdx1 = ((int)mPrev.event.getX(1)) - ((int)mCurr.event.getX(1));
							int tempdy1 = ((int)mPrev.event.getY(1)) - ((int)mCurr.event.getY(1));
	
							tempdx0 = (Math.abs(tempdx0) < TOUCH_TOLERANCE) ? 0 : tempdx0;
							tempdy0 = (Math.abs(tempdy0) < TOUCH_TOLERANCE) ? 0 : tempdy0;
							
							tempdx1 = (Math.abs(tempdx1) < TOUCH_TOLERANCE) ? 0 : tempdx1;
							tempdy1 = (Math.abs(tempdy1) < TOUCH_TOLERANCE) ? 0 : tempdy1;
							
							// Pans only when both fingers move the same way on an axis; fingers
							// spreading apart (e.g. dx 5 and -5, product -25) zoom without
							// panning.
							if ((tempdx0  * tempdx1 > 0)
									|| (tempdy0  * tempdy1 > 0)) {
								float dx = mPrev.focusX - mCurr.focusX; 
								float dy = mPrev.focusY - mCurr.focusY;
								
								if (mIsSingleTouch) {
									// Moves the image by the shift of the focus point.
									mMatrix.postTranslate(-dx, -dy);
									mIsTranslate = true;
								}
							}
							mPrev.event.recycle();
							mPrev.event = MotionEvent.obtain(event);
							break;
						}
	
						case MotionEvent.ACTION_CANCEL: {
							mIsMultiTouchStart = false;
							reset();
							break;
						}
					}
				}
			}
			
			// Runs after every event that reaches here, so each pan or zoom is clamped and the
			// canvas rectangle follows.
			updateMatrix();
			return isEventStop;
		}

		/**
		 * True only at exactly 1x scale.
		 */
		public boolean isZoomMinRatio() {
			boolean ret = false;
			float[] values = new float[9];
			mMatrix.getValues(values);
			if(values[Matrix.MSCALE_X] == 1f && values[Matrix.MSCALE_Y] == 1f) {
				ret = true;
			} 
			return ret;
		}
		
		public void resetZoom() {
			if(mMatrix != null) {
				mMatrix.reset();
				updateMatrix();
			}
		}
		/**
		 * Triples the current scale about the point; from 1x this lands on the 3x limit, and from
		 * any larger scale matrixTurning rolls it back.
		 */
		public void setZoom(float posX, float posY) {			
			mMatrix.postScale(3,
					3,
					posX,
					posY);
			updateMatrix();
		}
		public Matrix getSubMatrix() {
			return mMatrix;
		}
		public void updateMatrix() {
			matrixTurning(mMatrix);
			mImageData.updatePinchZoomMatrix(mMatrix);
			
			
		}
		
		/**
		 * Edge flags count only when the last event panned.
		 */
		public boolean isLeftMax() {
			if(mIsTranslate) {
				return mIsLeftMax;
			} else {
				return false;
			}
		}

		public boolean isRightMax() {
			if(mIsTranslate) {
				return mIsRightMax;
			} else {
				return false;
			}
		}

		public boolean isTopMax() {
			if(mIsTranslate) {
				return mIsTopMax;
			} else {
				return false;
			}
		}

		public boolean isBottomMax() {
			if(mIsTranslate) {
				return mIsBottomMax;
			} else {
				return false;
			}
		}
		
		/**
		 * Rejects any scale above 3 or below 1 by restoring the last accepted scale and
		 * translation. Otherwise it maps the image rectangle through fit times zoom and shifts it:
		 * centred on an axis where it is smaller than the view, else pulled so no gap shows at an
		 * edge. E.g. view height 1000 and drawn height 800 at top 50 move down 50 to centre;
		 * height 1500 at top 20 moves up 20.
		 */
		private void matrixTurning(Matrix m) {
			if(mImageData != null) {
				float[] value = new float[9];
		        m.getValues(value);
				float[] savedvalue = new float[9];
				mSavedMatrix.getValues(savedvalue);
				if (value[Matrix.MSCALE_X] > 3f || value[Matrix.MSCALE_Y] > 3f) {
					value[Matrix.MSCALE_X] = savedvalue[Matrix.MSCALE_X];
					value[Matrix.MSCALE_Y] = savedvalue[Matrix.MSCALE_Y];
					value[Matrix.MTRANS_X] = savedvalue[Matrix.MTRANS_X];
					value[Matrix.MTRANS_Y] = savedvalue[Matrix.MTRANS_Y];
					m.setValues(value);
					mSavedMatrix.set(m);
				} else if (value[Matrix.MSCALE_X] < 1f || value[Matrix.MSCALE_Y] < 1f) {
					value[Matrix.MSCALE_X] = savedvalue[Matrix.MSCALE_X];
					value[Matrix.MSCALE_Y] = savedvalue[Matrix.MSCALE_Y];
					value[Matrix.MTRANS_X] = savedvalue[Matrix.MTRANS_X];
					value[Matrix.MTRANS_Y] = savedvalue[Matrix.MTRANS_Y];
					m.setValues(value);
					mSavedMatrix.set(m);
				} else {
					int width = mImageData.getViewWidth();
					int height = mImageData.getViewHeight();
					// This includes m itself, since m is DrawInfo's zoom matrix.
					Matrix matrix = mImageData.getOriginalToPreviewMatrix();
					RectF drawroi = new RectF (0, 0, mImageData.getOriginalWidth(), mImageData.getOriginalHeight()); 
					if(matrix != null) {
						matrix.mapRect(drawroi);
					}
					float deltaX = 0, deltaY = 0;
					float currHeight = drawroi.height();
					if (currHeight < height) {
						deltaY = (height - currHeight)/2 - drawroi.top;
						
							mIsTopMax = false;
							mIsBottomMax = false;
						
					} else if (drawroi.top > 0) {
						deltaY = -drawroi.top;
						
							mIsTopMax = true;
						
					} else if (drawroi.bottom < height) {
						deltaY = height - drawroi.bottom;
						
							mIsBottomMax = true;
						
					} else {
					
							mIsTopMax = false;
							mIsBottomMax = false;
						
					}	

					float currWidth = drawroi.width();
					if (currWidth < width) {
						deltaX = (width - currWidth)/2 - drawroi.left;
						
							mIsLeftMax = false;
							mIsRightMax = false;
					} else if (drawroi.left > 0) {
						deltaX = -drawroi.left;
						
							mIsLeftMax = true;
						
					} else if (drawroi.right < width) {
						deltaX = width - drawroi.right;
						
							mIsRightMax = true;
						
					} else {
						
							mIsLeftMax = false;
							mIsRightMax = false;
						
					}
					
					m.postTranslate(deltaX, deltaY);
					// The corrected matrix becomes the restore point for the next out-of-range
					// scale.
					mSavedMatrix.set(m);
				}
			
			}
		}
		
		/**
		 * Pans by the finger's movement between events; reached only when single-touch mode is
		 * off.
		 */
		private void singleTouchScroll(MotionEvent event) {
			int action = event.getAction();
			switch(action) {
			case MotionEvent.ACTION_DOWN:
				reset();
				mPrev.event = MotionEvent.obtain(event);
				set(event);
				break;
	
			case MotionEvent.ACTION_MOVE:
			{
				set(event);
				
				float dx = mPrev.focusX - mCurr.focusX; 
				float dy = mPrev.focusY - mCurr.focusY;
				mMatrix.postTranslate(-dx, -dy);
				mIsTranslate = true;
				if(mPrev != null && mPrev.event != null) {
					mPrev.event.recycle();
				}
				mPrev.event = MotionEvent.obtain(event);
			}
				break;
	
			case MotionEvent.ACTION_UP:
				set(event);
				mCurr.focusX = event.getX();
				mCurr.focusY = event.getY();
				mIsMultiTouchStart = false;
				reset();
				break;
	
			case MotionEvent.ACTION_CANCEL:
				break;
			}
		}

		/**
		 * Recycles the stored event copies and records the current matrix as the restore point.
		 */
		private void reset() {
			if(mPrev != null && mPrev.event != null) {
				mPrev.event.recycle();
				mPrev.event = null;
			}
			if(mCurr != null && mCurr.event != null) {
				mCurr.event.recycle();
				mCurr.event = null;
			}
			
			mSavedMatrix.set(mMatrix); 

		}

		/**
		 * Keeps a copy of the event and computes both focus points: the midpoint of fingers 0 and
		 * 1 when both events have two or more pointers, else finger 0. The stored copy from obtain
		 * is recycled before it is replaced.
		 */
		private void set(MotionEvent currEvent) {
			if(mCurr.event != null) {
				mCurr.event.recycle();
			}
			
			mCurr.event = MotionEvent.obtain(currEvent);
			
			MotionEvent prevEvent = mPrev.event;
			if(mPrev != null && mPrev.event != null) {
				if(mPrev.event.getPointerCount() > 1 
						&& mCurr.event.getPointerCount() > 1) {
					mPrev.fingerDiffX = prevEvent.getX(1) - prevEvent.getX(0);
					mPrev.fingerDiffY = prevEvent.getY(1) - prevEvent.getY(0);
					mCurr.fingerDiffX = currEvent.getX(1) - currEvent.getX(0);
					mCurr.fingerDiffY = currEvent.getY(1) - currEvent.getY(0);
					mCurr.focusX = currEvent.getX(0) + mCurr.fingerDiffX * 0.5f;
					mCurr.focusY = currEvent.getY(0) + mCurr.fingerDiffY * 0.5f;
					mPrev.focusX = prevEvent.getX(0) + mPrev.fingerDiffX * 0.5f;
					mPrev.focusY = prevEvent.getY(0) + mPrev.fingerDiffY * 0.5f;
				} else {
					mCurr.focusX = currEvent.getX(0);
					mCurr.focusY = currEvent.getY(0);
					mPrev.focusX = prevEvent.getX(0);
					mPrev.focusY = prevEvent.getY(0);

				}
			}
		}
	}
}
