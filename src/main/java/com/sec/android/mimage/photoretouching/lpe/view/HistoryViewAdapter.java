/*
 * Holds history thumbnails and a parallel list of label string resource ids, and turns them into
 * cover-flow cards. Each updateData call scales its input so the shorter side equals
 * CARD_VIEW_WIDTH and appends one image and one label, keeping the two lists index-aligned;
 * removeData drops both entries together. getCoverFlowItem sizes each card and its image from
 * getRealWidthItem and getRealHeightItem.
 */
package com.sec.android.mimage.photoretouching.lpe.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.states.StateManager;

import java.util.ArrayList;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

public class HistoryViewAdapter extends FancyCoverFlowAdapter {

	private Context context;
	private ArrayList<Bitmap> images = new ArrayList<Bitmap>();
	private ArrayList<Integer> labels = new ArrayList<Integer>();
	private StateManager mStateManager;

/**
 * Static, so every adapter instance shares the card size last loaded by a constructor or
 * setSizeItem.
 */
public static int CARD_VIEW_WIDTH;
public static int CARD_VIEW_HEIGHT;

public HistoryViewAdapter(Context mContext, StateManager stateManager ) {

	mStateManager = stateManager;
	this.context = mContext;

        CARD_VIEW_WIDTH = (int)this.context.getResources().getDimension(R.dimen.card_view_width);
	CARD_VIEW_HEIGHT = (int)this.context.getResources().getDimension(R.dimen.card_view_height);

}
	 
	public void setSizeItem( Context mContext){
	CARD_VIEW_WIDTH = (int)mContext.getResources().getDimension(R.dimen.card_view_width);
	CARD_VIEW_HEIGHT = (int)mContext.getResources().getDimension(R.dimen.card_view_height);
}

	public int getCount() {
		return images.size();
	}

	public Bitmap getItem(int i) {
		return images.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	/**
	 * Picks the card width from the thumbnail's aspect ratio. With a 200x300 card (viewRatio
	 * 0.667): 600x800 (0.75) gives 200; 400x800 (0.5) gives 300*0.5 = 150; 800x400 (1/2 = 0.5 <
	 * 0.667) gives CARD_VIEW_HEIGHT, 300; 1200x1000 (1/1.2 = 0.833) gives 200*1.2 = 240.
	 */
	public int getRealWidthItem(int index){
		int width, height;
		width = images.get(index).getWidth();
		height = images.get(index).getHeight();
	
		float viewRatio = (float)CARD_VIEW_WIDTH/(float)CARD_VIEW_HEIGHT, imageRatio = (float)width/(float)height;
	
		if(imageRatio < 1){
			if(imageRatio > viewRatio)
				width = CARD_VIEW_WIDTH;
			else
				width = (int)(CARD_VIEW_HEIGHT*imageRatio);
		}else{
			if(1/imageRatio < viewRatio)
				width = CARD_VIEW_HEIGHT;
			else
				width = (int)(CARD_VIEW_WIDTH*imageRatio);
		}
	
			return width;
	}

	/**
	 * Follows the same branches as getRealWidthItem for the height. With the same 200x300 card:
	 * 600x800 gives 200/0.75 = 266, 400x800 gives 300, 800x400 gives 300/2 = 150, and 1200x1000
	 * gives CARD_VIEW_WIDTH, 200.
	 */
	public int getRealHeightItem(int index){
	
		int width, height;
		width = images.get(index).getWidth();
		height = images.get(index).getHeight();
	
	
		float viewRatio = (float)CARD_VIEW_WIDTH/(float)CARD_VIEW_HEIGHT, imageRatio = (float)width/(float)height;
	
		if(imageRatio < 1){
			if(imageRatio > viewRatio)
				height = (int)(CARD_VIEW_WIDTH/imageRatio);
			else
				height = CARD_VIEW_HEIGHT;
		}else{
			if(1/imageRatio < viewRatio)
				height = (int)(CARD_VIEW_HEIGHT/imageRatio);
			else
				height = CARD_VIEW_WIDTH;
		}
	
		return height;
	}

	/**
	 * Out-of-range indices are ignored; the removed bitmap is not recycled here.
	 */
	public void removeData(int k){
		if(k >= 0 && k < images.size()){
			images.remove(k);
			labels.remove(k);
		}
	}
	
	/**
	 * Returns the tallest card height over all thumbnails, or 0 when there are none.
	 */
	public int getMaxHeight(){
		int i;
		int ret =0;
		
		for(i = 0; i < images.size() ; i++){
			getRealHeightItem(i);
			if(ret < getRealHeightItem(i))
				ret = getRealHeightItem(i);
		}

		return ret;
	}
	/**
	 * Expects width*height ARGB pixels. With a card width of 200, 1000x2000 becomes 200x400 and
	 * 2000x1000 becomes 400x200. The label is read from the StateManager's main state, so this
	 * overload needs the StateManager that release clears.
	 */
	public void updateData(int[] data, int width, int height) {
		Bitmap tmp;

		Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mBitmap.setPixels(data, 0, width, 0, 0, width, height);

		if (width < height) {
			tmp = Bitmap.createScaledBitmap(mBitmap, CARD_VIEW_WIDTH, (int)(CARD_VIEW_WIDTH*((float)height/(float)width)), false);
		} else {
			tmp = Bitmap.createScaledBitmap(mBitmap, (int)(CARD_VIEW_WIDTH*((float)width/(float)height)), CARD_VIEW_WIDTH, false);
		}

		if (tmp != null) {
        	images.add(tmp);
			updateLabelFromState(mStateManager.getMainState());

        	mBitmap.recycle();
		}

	}

	// Picks the history label for the editor's current main state
	private void updateLabelFromState(int state) {
		// Only these two state values get their own label; any other value falls back to the
		// original label.
		switch (state) {
			case 262144:
				labels.add(R.string.draw);
				break;
			case 524288:
				labels.add(R.string.decoration);
				break;
			default:
				labels.add(R.string.original);
				break;
		}

	}

	/**
	 * Same scaling as the pixel-array overload, but the caller's bitmap is left alone and the
	 * label is always the original one.
	 */
	public void updateData(Bitmap bmp, int width, int height) {
		Bitmap tmp;
		if (width < height) {
			tmp = Bitmap.createScaledBitmap(bmp, CARD_VIEW_WIDTH, (int)(CARD_VIEW_WIDTH*((float)height/(float)width)), false);
		} else {
			tmp = Bitmap.createScaledBitmap(bmp, (int)(CARD_VIEW_WIDTH*((float)width/(float)height)), CARD_VIEW_WIDTH, false);
		}
		if (tmp != null) {
			images.add(tmp);
			labels.add(R.string.original);
		}
	}

	/**
	 * Reuses the given card when there is one, otherwise creates a HistoryItemView; the card and
	 * its image both get the fitted size, and FIT_XY stretches the thumbnail to exactly that size.
	 */
	public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
		HistoryItemView container;
		if (reuseableView != null) {
			container = (HistoryItemView) reuseableView;
		} else {
			container = new HistoryItemView(viewGroup.getContext());
		}

		container.setLayoutParams(new FancyCoverFlow.LayoutParams(getRealWidthItem(i), getRealHeightItem(i)));
		container.requestLayout();
		ImageView imageView = container.getHistoryIcon();
		if (imageView != null) {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(getItem(i));
			imageView.setLayoutParams(new FrameLayout.LayoutParams(getRealWidthItem(i), getRealHeightItem(i)));
		}

		TextView label = container.getHistorylabel();
		Typeface fontLabel = Typeface.create("sec-roboto-condensed", Typeface.NORMAL);
		if (label != null) {
			label.setText(getCoverFlowLabel(i));
			label.setTypeface(fontLabel);
			Utils.addStrokeTextEffect(label, 1.0f, Color.parseColor("#252525"), 0.2f);
		}
		return container;
	}
	
	public String getCoverFlowLabel(int i) {
		return context.getString(labels.get(i));
	}

	/**
	 * Returns -1 past the end of the labels, while getCoverFlowLabel expects a valid index.
	 */
	public int getCoverFlowLabelResId(int i) {
		if (i < labels.size()) {
			return labels.get(i);
		} else {
			return -1;
		}
	}

	private static class HistoryItemView extends FrameLayout {
		private ViewGroup mLayout = null;

		public HistoryItemView(Context context) {
			super(context);
			mLayout = (ViewGroup) View.inflate(context, R.layout.history_item, this);
		}

		public ImageView getHistoryIcon() {
			return (ImageView) mLayout.findViewById(R.id.history_icon);
		}

		public TextView getHistorylabel() {
			return (TextView) mLayout.findViewById(R.id.history_label);
		}
	}

	/**
	 * Recycles and clears every thumbnail and drops the StateManager reference; the labels list is
	 * left as it is.
	 */
	public void release() {
		if (images != null && images.size() > 0) {
			for (Bitmap temp : images) {
				if (temp != null && !temp.isRecycled()) {
					temp.recycle();
				}
			}
			images.clear();
		}
		mStateManager = null;
	}
}
