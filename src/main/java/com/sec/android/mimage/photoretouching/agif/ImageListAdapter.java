/*
 * Keeps an ordered strip of animation frames and builds the on-screen view for each one.
 * itemsAddMode holds every frame in display order, including frames still loading from a URI and
 * frames marked for delete. itemsPlayMode holds the committed frames, and after a remove or
 * reorder it becomes an exact copy of itemsAddMode. Adding a frame hands the decode to ImageLoader
 * at the frame's index. Tapping a delete button plays a short nudge animation and then drops the
 * frame or flags it, and a long press on a frame starts a drag that DragEventListener completes
 * through swapAgifImage.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.agif.MotionPhotoActivity.ASPECT_RATIO;
import com.sec.android.mimage.photoretouching.agif.util.DecodeUtil;
import com.sec.android.mimage.photoretouching.agif.util.QuramUtil;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.ArrayList;

public class ImageListAdapter {

	public MotionPhotoActivity activity;
	/**
	 * Every frame in display order, including uncommitted and marked-for-delete items; the delete,
	 * index and drag paths all look frames up here.
	 */
	ArrayList<BitmapInfo> itemsAddMode;
	/**
	 * Frames to play. Filled only with committed items on add, but replaced by a full copy of
	 * itemsAddMode after removeAgifImage or swapAgifImage.
	 */
	ArrayList<BitmapInfo> itemsPlayMode;
	/**
	 * Static, so it is shared by every adapter instance and replaced by each constructor call;
	 * destroy clears it only when it came from this adapter's activity.
	 */
	private static LayoutInflater inflater = null;

	private static final String TAG = "PEDIT_ImageListAdapter";

	public ImageLoader imageLoader;
	/**
	 * Time in milliseconds of the last delete-button click, used to ignore clicks that come within
	 * 300 ms of the previous one.
	 */
	public long deleteClickTime = 0;
	private boolean deleteLongClicked = false;
	/**
	 * Starts at -1 so the first add gives file handler 0, then 1, 2 and so on.
	 */
	private int mNoOfBitmapLoaded = -1;

	/** Moves frames in the list by drag and drop; made with the list view it acts on. */
	public DragEventListener mDragListener;

	public ImageListAdapter(MotionPhotoActivity a, EditImageView editView) {
		// Runs the other constructor first so that itemsAddMode exists and the drag listener gets
		// this same list object, not a null reference.
		this(a);
		mDragListener = new DragEventListener(a, a, itemsAddMode, editView);
	}

	/**
	 * With this constructor mDragListener stays null.
	 */
	public ImageListAdapter(MotionPhotoActivity a) {
		activity = a;
		itemsAddMode = new ArrayList<BitmapInfo>();
		itemsPlayMode = new ArrayList<BitmapInfo>();
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity, a, this, activity.mPhotoView);
	}

	/**
	 * A frame that is already decoded (a GIF frame) goes straight into both lists; any other item
	 * is loaded as add(item, true) loads it.
	 */
	public void add(BitmapInfo item) {
		if (item.getBitmap() != null) {
			mNoOfBitmapLoaded++;
			item.setFileHandler(mNoOfBitmapLoaded);
			// The index passed is the current size, which is the slot the item is about to take.
			item.setBitmap(item.getBitmap(), itemsAddMode.size());
			itemsPlayMode.add(item);
			itemsAddMode.add(item);
			// Committed items are only flagged on delete, never removed from the list outright.
			item.setCommited(true);
		} else {
			add(item, true);
		}
	}

	/**
	 * Items that already hold a thumbnail are not added. A file-path item goes into both lists and
	 * is committed at once. A URI item goes only into itemsAddMode and stays uncommitted, so
	 * deleting it later removes it outright. boolVal is passed unchanged to
	 * ImageLoader.displayImage.
	 */
	public void add(BitmapInfo item, boolean boolVal){
		mNoOfBitmapLoaded++;
		if( item.getThumbnailBitmap() == null){
			item.setFileHandler(mNoOfBitmapLoaded);
			if(item.filePath != null){
				itemsPlayMode.add(item);
				itemsAddMode.add(item);
				imageLoader.displayImage(item.filePath, (itemsAddMode.size()-1), boolVal);
				item.setCommited(true);
			}else{
				itemsAddMode.add(item);
				imageLoader.displayImage(item.uri, (itemsAddMode.size()-1), boolVal);
			}

		}
	}

	/**
	 * Same as add(item, boolVal), but inserts at position, which must be a valid insertion index
	 * (0 to size) for each list it is added to, or ArrayList.add throws.
	 */
	public void add(int position, BitmapInfo item, boolean boolVal){
		mNoOfBitmapLoaded++;
		if( item.getThumbnailBitmap() == null){
			item.setFileHandler(mNoOfBitmapLoaded);
			if(item.filePath != null){
				itemsPlayMode.add(position, item);
				itemsAddMode.add(position, item);
				imageLoader.displayImage(item.filePath, position, boolVal);
				item.setCommited(true);
			}else{
				itemsAddMode.add(position, item);
				imageLoader.displayImage(item.uri, position, boolVal);
			}
		}
	}

	public void shutDownExecutor(){
		// The instanceof test is false when imageLoader is null, for example after destroy, so the
		// call is skipped then.
		if (imageLoader instanceof ImageLoader)
			imageLoader.shutDownExecutor();
	}

	/**
	 * Raw index into itemsAddMode; items marked for delete are counted.
	 */
	public BitmapInfo getItem(int position){
		return itemsAddMode.get(position);
	}

	// Index counted only over items that are not marked for delete
	public int getIndexFromBitmap(Bitmap bitmap){
		// Compares bitmaps by reference. Example: for [A marked, B, C], C's bitmap gives 1. A
		// matching item that is marked for delete is skipped, so the result can be -1.
		int returnIndex = 0;
		for( int i = 0; i < itemsAddMode.size(); i++){
			if(!itemsAddMode.get(i).isMarkedForDelete()){
				if( !(itemsAddMode.get(i).getThumbnailBitmap() == bitmap)){
					returnIndex++;
				}else{
					if(itemsAddMode.get(i).getThumbnailBitmap() == bitmap)
						return returnIndex;
				}
			}
		}
		return -1;
	}

	/**
	 * Raw list index, marked items included. Items that do not hold a thumbnail yet are skipped.
	 */
	public int getIndexFromBitmapAsItIs(Bitmap bitmap){
		for( int i = 0; i < itemsAddMode.size(); i++){
			if( itemsAddMode.get(i).getThumbnailBitmap() != null && itemsAddMode.get(i).getThumbnailBitmap().equals(bitmap)){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Maps an index counted over unmarked items to the raw list index. Example: for [A, B marked,
	 * C], virtual index 1 returns 2. Returns -1 when virtualIndex is out of range.
	 */
	public int getActualndexFromVirtualIndex(int virtualIndex){
		int returnIndex = 0;
		for( int i = 0; i < itemsAddMode.size(); i++){
			if(!itemsAddMode.get(i).isMarkedForDelete()){
				if( returnIndex == virtualIndex){
					return i;
				}
				returnIndex++;
			}
		}
		return -1;
	}

	/**
	 * The hovering mode picks the crop: 1 centre-crops the source to the destination aspect and
	 * fills the whole output, 2 keeps the whole source and shrinks the output to fit its aspect,
	 * and any other value stretches the whole source over the whole output.
	 */
	private Bitmap createScaledImageBitmap(Bitmap unscaledImgBitmap, int dstWidth, int dstHeight, int hovering){
		Rect srcImageRect = calculateImageSrcRect(unscaledImgBitmap.getWidth(), unscaledImgBitmap.getHeight(), dstWidth, dstHeight, hovering);
		Rect dstImageRect = calculateImageDstRect(unscaledImgBitmap.getWidth(), unscaledImgBitmap.getHeight(), dstWidth, dstHeight, hovering);

		Bitmap scaledImgBmp = Bitmap.createBitmap(dstImageRect.width(), dstImageRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaledImgBmp);
		canvas.drawBitmap(unscaledImgBitmap, srcImageRect, dstImageRect,
				new Paint(Paint.FILTER_BITMAP_FLAG));

		return scaledImgBmp;
	}

	private Rect calculateImageSrcRect(int srcImgWidth, int srcImgHeight, int dstWidth, int dstHeight, int hovering){
		Rect rect = null;
		if( hovering == 1){
			float srcImgAspect = (srcImgWidth /(float) srcImgHeight);
			float dstImgAspect = (dstWidth/(float) dstHeight);
			if(srcImgAspect > dstImgAspect){
				// Example: a 400x200 source into 100x100 gives width 200 and left 100, so the
				// source rect is (100,0,300,200).
				int srcRectWidth = (int) (srcImgHeight * dstImgAspect);
				int srcRectLeft = (srcImgWidth - srcRectWidth)/2;
				rect = new Rect( srcRectLeft, 0, srcRectLeft + srcRectWidth, 0 + srcImgHeight);
			}else{
				int srcImgRectHeight = (int)(srcImgWidth /dstImgAspect);
				int srcImgRectTop = (srcImgHeight - srcImgRectHeight)/2;
				rect = new Rect( 0, srcImgRectTop, 0 + srcImgWidth , srcImgRectTop + srcImgRectHeight);
			}
		}else{
			rect = new Rect( 0, 0, 0 + srcImgWidth, 0 + srcImgHeight);
		}
		return rect;
	}

	private Rect calculateImageDstRect(int srcImgWidth, int srcImgHeight, int dstWidth, int dstHeight, int hovering){
		Rect rect = null;
		if( hovering == 2){
			float srcImgAspect = (srcImgWidth /(float) srcImgHeight);
			float dstImgAspect = (dstWidth/(float) dstHeight);
			if(srcImgAspect > dstImgAspect){
				// Example: a 400x200 source into 100x100 gives the output rect (0,0,100,50).
				rect = new Rect( 0, 0, dstWidth, (int)(dstWidth/srcImgAspect));
			}else{
				rect = new Rect( 0, 0, (int)(dstHeight*srcImgAspect), dstHeight);
			}
		}else{
			rect = new Rect(0,0,dstWidth, dstHeight);
		}
		return rect;
	}

	public View getView(int position, View convertView, ViewGroup parent){
		View vi=convertView;
		// Stays -1 if currentAspectRatio matches none of the cases below.
		float aspect_ratio = -1.0f;
		if (convertView == null)
			vi = inflater.inflate(R.layout.agif_image_item, null);
		if(activity.currentAspectRatio == ASPECT_RATIO.aOrig){
			if(itemsAddMode.get(position).getThumbnailBitmap() == null){
				if(itemsAddMode.get(position).filePath != null){
					BitmapFactory.Options optsResolution = new BitmapFactory.Options();
					// Reads only the image bounds, so the size is known without decoding the
					// pixels.
					optsResolution.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(itemsAddMode.get(position).filePath, optsResolution);
					int imageWidth = optsResolution.outWidth;
					int imageHeight = optsResolution.outHeight;
					aspect_ratio = (float) imageWidth / imageHeight;
					float rotate = DecodeUtil.getRotateDegree(itemsAddMode.get(position).filePath);
					// A quarter-turn rotation inverts the ratio.
					if (rotate % 180 != 0) {
						// Example: a 4000x3000 file rotated 90 degrees gives 0.75.
						aspect_ratio = 1 / aspect_ratio;
					}
				}else{
					BitmapFactory.Options optsResolution = new BitmapFactory.Options();
					optsResolution.inJustDecodeBounds = true;
					String path = QuramUtil.getPath(activity, itemsAddMode.get(position).uri);
					BitmapFactory.decodeFile(path, optsResolution);
					int imageWidth = optsResolution.outWidth;
					int imageHeight = optsResolution.outHeight;
					aspect_ratio = (float) imageWidth / imageHeight;
					float rotate = DecodeUtil.getRotateDegree(activity.getContentResolver(), itemsAddMode.get(position).uri);
					if (rotate % 180 != 0) {
						aspect_ratio = 1 / aspect_ratio;
					}
				}
			}else{
				// With a thumbnail present, its own dimensions give the ratio and no file is read.
				aspect_ratio = itemsAddMode.get(position).getThumbnailBitmap().getWidth()
						/ (float) itemsAddMode.get(position).getThumbnailBitmap().getHeight();
			}
		}else if(activity.currentAspectRatio == ASPECT_RATIO.a4_3){
			aspect_ratio = 4/(float)3;
		}else if(activity.currentAspectRatio == ASPECT_RATIO.a1_1){
			aspect_ratio = 1;
		}else if(activity.currentAspectRatio == ASPECT_RATIO.a16_9){
			// On a 16:10 screen the 16:9 choice uses 16:10 instead; the same applies to 9:16
			// below.
			if(!Utils.isScreenRatio1610(activity)){
				aspect_ratio = 16/(float)9;
			}else{
				aspect_ratio = 16/(float)10;
			}
		}else if(activity.currentAspectRatio == ASPECT_RATIO.a3_4){
			aspect_ratio = 3/(float)4;
		}else if(activity.currentAspectRatio == ASPECT_RATIO.a_9_16){
			if(!Utils.isScreenRatio1610(activity)){
				aspect_ratio = 9/(float)16;
			}else{
				aspect_ratio = 10/(float)16;
			}
		}

		// Only in landscape is the item sized here: fixed height of 240 dp and width scaled by the
		// ratio. For example, ratio 4/3 gives a width of 320 dp in pixels. viewWidth is updated
		// only on this path.
		if(!activity.isPortrait()){
			int height = activity.dpToPx(240);
			int width = (int) (activity.dpToPx(240) * aspect_ratio);
			viewWidth = width;

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth,height);
			params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			vi.setLayoutParams(params);
		}
		ImageView mainImage=(ImageView)vi.findViewById(R.id.mainImage_agif);
		final FrameLayout delLayout=(FrameLayout)vi.findViewById(R.id.delete_layout);
		final Button deleteImage=(Button)delLayout.findViewById(R.id.delete_Image);
		com.sec.android.mimage.photoretouching.agif.util.QuramUtil.setHovering(activity, delLayout);
		// Stores the bound ImageView on the item, so the item points at whichever view last showed
		// it.
		itemsAddMode.get(position).mainImageView = mainImage;
		if(itemsAddMode.get(position).filePath != null) {
			// The description is the file name between the last '/' and the last '.', or the end
			// when the name has no '.'.
			int fileNameIndex = itemsAddMode.get(position).filePath.lastIndexOf("/");
			int fileTypeIndex = itemsAddMode.get(position).filePath.lastIndexOf(".");
			if (fileTypeIndex <= fileNameIndex) {
				fileTypeIndex = itemsAddMode.get(position).filePath.length();
			}
			// Example: "/dcim/cat.jpg" gives "cat".
			String filename = itemsAddMode.get(position).filePath.substring(fileNameIndex + 1, fileTypeIndex);
			itemsAddMode.get(position).mainImageView.setContentDescription(filename);
		}else {
			String filePath  = QuramUtil.getPath(activity, itemsAddMode.get(position).uri);
			if(filePath != null){
				int fileNameIndex = filePath.lastIndexOf("/");
				int fileTypeIndex = filePath.lastIndexOf(".");
				if (fileTypeIndex <= fileNameIndex) {
					fileTypeIndex = filePath.length();
				}
				String filename = filePath.substring(fileNameIndex + 1, fileTypeIndex);
				itemsAddMode.get(position).mainImageView.setContentDescription(filename);
			}
		}

		vi.setOnLongClickListener(imageLongClickListener);
		vi.setOnDragListener(mDragListener);
		delLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The timestamp is updated on every click, so a quick series of taps keeps being
				// ignored until 300 ms pass without a tap.
				if( (System.currentTimeMillis() - deleteClickTime) > 300){
					runDeleteAnim(v);
				}
				deleteClickTime = System.currentTimeMillis();

			}
		});
		delLayout.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				deleteLongClicked = true;
				delLayout.setScaleX(0.8f);
				delLayout.setScaleY(0.8f);
				// Plays only the nudge; unlike runDeleteAnim it has no end listener, so no frame
				// is deleted here.
				runDeleteAnimLongPress(v);
				return true;
			}
		});
		int[] locations = new int[2];
		delLayout.getLocationOnScreen(locations);
		delLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent pEvent) {
				// Forwards the event to the view's own handling and consumes it, so the click and
				// long-click listeners above still fire while the parent does not receive the
				// touch.
				view.onTouchEvent(pEvent);
				return true;

			}
		});

		mainImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					((ImageView)v).setBackgroundResource(R.drawable.agif_imageview_border_onfocus);
	            }else{
					((ImageView)v).setBackground(null);
	            }
			}
		});
		delLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					((FrameLayout)v).setBackgroundResource(R.drawable.agif_imageview_border_onfocus);
	            }else{
	            	((FrameLayout)v).setBackground(null);
	            }
			}
		});
		// Loads the delete icon into the button through the same loader as the frames.
		imageLoader.displayImage(R.drawable.ic_agif_deleted, deleteImage);
		return vi;
	}

	public void removeAgifImage(int position){
		// Refuses out-of-range positions and never removes the last remaining item.
		if(position < 0 || (position >= itemsAddMode.size()) || (itemsAddMode.size() == 1)){
			return;
		}
		itemsAddMode.get(position).destroy();
		itemsAddMode.remove(position);
		// Rebuilding from itemsAddMode keeps both lists in the same order.
		itemsPlayMode.clear();
		itemsPlayMode.addAll(itemsAddMode);
		Log.d(TAG, " Play Mode Size " + itemsPlayMode.size());
		Log.d(TAG, " ADD Mode Size " + itemsAddMode.size());
	}

	public void removeAllAgifImage(){
		for(int i = 0; i < itemsAddMode.size(); i++){
			itemsAddMode.get(i).destroy();
		}
		itemsAddMode.clear();
		itemsPlayMode.clear();
	}

	public boolean deleteLongPressed(){
		return deleteLongClicked;
	}
	/**
	 * Starts a drag of the pressed frame unless at most one unmarked frame remains. The drag
	 * shadow is a centre-crop of the shown bitmap, and the dragged item is given to the drag
	 * listener as a virtual index.
	 */
	private View.OnLongClickListener imageLongClickListener= new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			ImageView mainImage=(ImageView)v.findViewById(R.id.mainImage_agif);
			mainImage.clearAnimation();
			Bitmap mainBmp, dragImageBitmap;
			int deleteMarkedImages = 0;
			for(int i = 0; i < itemsAddMode.size(); i++){
				if(itemsAddMode.get(i).isMarkedForDelete()){
					deleteMarkedImages++;
				}
			}
			if( (itemsAddMode.size() - deleteMarkedImages) <= 1){
				return false;
			}

			mainBmp = ((BitmapDrawable)mainImage.getDrawable()).getBitmap();
			int parentWidth = mainImage.getWidth();
			int parentHeight = mainImage.getHeight();
			// A side of exactly 3000 fails the first three tests and falls to the 600x600 case.
			if(parentWidth < 3000 && parentHeight < 3000){
				dragImageBitmap = createScaledImageBitmap(mainBmp,mainImage.getWidth(),mainImage.getHeight(),
						1);
			}else if(parentWidth > 3000 && parentHeight < 3000){
				dragImageBitmap = createScaledImageBitmap(mainBmp,1000,500,
						1);
			}else if(parentHeight > 3000 && parentWidth < 3000){
				dragImageBitmap = createScaledImageBitmap(mainBmp,500,1000,
						1);
			}else{
				dragImageBitmap = createScaledImageBitmap(mainBmp,600,600,
						1);
			}

			// The image view's tag must be a String, or this cast throws.
			ClipData.Item addSDItem = new ClipData.Item((String)mainImage.getTag());
			ClipData dragData = new ClipData((CharSequence)mainImage.getTag(),
					new String[]{"text/plain"}, addSDItem);
			@SuppressWarnings("deprecation")
			View.DragShadowBuilder mDragShadow = new MyDragShadowBuilder(mainImage,activity, dragImageBitmap);
			mDragListener.setDragItem(getIndexFromBitmap(mainBmp));
			// Generate the drag operation.
			return mainImage.startDrag(dragData, mDragShadow, null, 0);
		}
	};


	/**
	 * Expects the view that holds the mainImage_agif child, which runDeleteAnim passes. It finds
	 * the frame by its shown bitmap and raw index.
	 */
	public void deletePostAnim(View v){
		ImageView mainImage=(ImageView)v.findViewById(R.id.mainImage_agif);
		Bitmap mainBmp = ((BitmapDrawable)mainImage.getDrawable()).getBitmap();
		int position =	getIndexFromBitmapAsItIs(mainBmp);
		if(position !=  -1){
			activity.setSaveEnabled(false);

			// An uncommitted frame is removed and its original bitmap recycled. A committed one is
			// only flagged, so it stays in the list and drops out of the virtual index.
			if(itemsAddMode.get(position).isCommited() == false){
				if(itemsAddMode.get(position).mOrgBitmap != null){
					itemsAddMode.get(position).mOrgBitmap.recycle();
					itemsAddMode.get(position).mOrgBitmap = null;
				}
				itemsAddMode.remove(itemsAddMode.get(position));
			}else{

				itemsAddMode.get(position).setMarkedForDelete(true);

			}
			activity.agifChanged();
			activity.setSaveEnabled(true);


			int deleteMarkedImages = 0;
			for(int i = 0; i < itemsAddMode.size(); i++){
				if(itemsAddMode.get(i).isMarkedForDelete()){
					deleteMarkedImages++;
				}
			}
			// Example: with three frames of which one is already marked, deleting another leaves 3
			// - 2 = 1, so saving is turned off and the done button is dimmed to 0.3 and made
			// unfocusable.
			if( (itemsAddMode.size() - deleteMarkedImages) <= 1){
				activity.setSaveEnabled(false);
				activity.doneButtonLayout.setAlpha(0.3f);
				activity.doneButtonLayout.setFocusable(false);
			}
		}

	}

	/**
	 * Scales the tapped delete view to 0.8 and moves its grandparent 5 dp right and down over 100
	 * ms. When the move ends, it runs deletePostAnim on the delete view's parent.
	 */
	public void runDeleteAnim(final View view){
		AnimatorSet animSetXY = new AnimatorSet();
		ObjectAnimator y = ObjectAnimator.ofFloat(view.getParent().getParent(), "translationX", 0, activity.dpToPx(5));
		ObjectAnimator x = ObjectAnimator.ofFloat(view.getParent().getParent(), "translationY", 0, activity.dpToPx(5));
		animSetXY.playTogether(x, y);
		animSetXY.setInterpolator(new LinearInterpolator());
		animSetXY.setDuration(100);

		view.setScaleX(0.8f);
		view.setScaleY(0.8f);

		animSetXY.addListener( new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				deletePostAnim((View)view.getParent());
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animSetXY.start();
	}

	public void runDeleteAnimLongPress(View view){
		AnimatorSet animSetXY = new AnimatorSet();
		ObjectAnimator y = ObjectAnimator.ofFloat(view.getParent().getParent(), "translationX", 0, activity.dpToPx(5));
		ObjectAnimator x = ObjectAnimator.ofFloat(view.getParent().getParent(), "translationY", 0, activity.dpToPx(5));
		animSetXY.playTogether(x, y);
		animSetXY.setInterpolator(new LinearInterpolator());
		animSetXY.setDuration(100);
		animSetXY.start();
	}
	private int viewWidth = 0;
	public int getViewWidth(){
		return viewWidth;
	}

	/**
	 * Moves one item rather than exchanging two. Example: [A,B,C,D] with start 0 and drop 2
	 * becomes [B,C,A,D].
	 */
	public void swapAgifImage(int startPosition, int dropPosition){
		if(startPosition == dropPosition){
			return;
		}
		if(startPosition < 0 || (dropPosition >= itemsAddMode.size()) || (itemsAddMode.size() == 1)){
			return;
		}
		for(int i = 0; i < itemsAddMode.size(); i++){
			Log.d(TAG, "filePath  " + i + " : " + itemsAddMode.get(i).uri);
		}
		BitmapInfo startTemp = itemsAddMode.get(startPosition);
		itemsAddMode.remove(startTemp);
		itemsAddMode.add(dropPosition, startTemp);
		itemsPlayMode.clear();
		itemsPlayMode.addAll(itemsAddMode);
		for(int i = 0; i < itemsPlayMode.size(); i++){
			Log.d(TAG, "filePath  " + i + " : " + itemsPlayMode.get(i).uri);
		}
	}

	/**
	 * Releases the loader, the static inflater when it belongs to this activity, and every item in
	 * both lists, walking each list from the end so removals do not shift the indices still to
	 * visit.
	 */
	public void destroy(){
		if(imageLoader != null ){
			imageLoader.destroy();
			imageLoader = null;
		}
		if(activity != null){
			if(inflater != null && inflater.getContext() == activity){
				inflater = null;
			}
			activity = null;
		}
		if(itemsAddMode != null){
			int size = itemsAddMode.size();
			for(int i = size-1; i >= 0;i--){
				BitmapInfo bitmapInfoData = itemsAddMode.get(i);
				bitmapInfoData.destroy();
				itemsAddMode.remove(i);
			}
			itemsAddMode.clear();
			itemsAddMode = null;
		}
		if(itemsPlayMode != null){
			int size = itemsPlayMode.size();
			for(int i = size-1; i >= 0; i--){
				BitmapInfo bitmapInfoData = itemsPlayMode.get(i);
				bitmapInfoData.destroy();
				itemsPlayMode.remove(i);
			}
			itemsPlayMode.clear();
			itemsPlayMode = null;
		}
	}
}
