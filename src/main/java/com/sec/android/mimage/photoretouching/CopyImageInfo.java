package com.sec.android.mimage.photoretouching;

import com.sec.android.mimage.photoretouching.common.ImageInfo;

/**
 * Snapshot of both the portrait and landscape screen buffers, with their sizes and scales. The
 * pixels are copied, so later changes to the source arrays do not reach this object.
 */
public class CopyImageInfo {
	private boolean flagPortrait;
	private int[] portBuff = null;
	private int[] landBuff = null;	
	private int portWidth, portHeight, landWidth, landHeight;
	private float portScale, landScale;

	public CopyImageInfo(ImageInfo imginfo)
	{
		// portrait
		flagPortrait = imginfo.isPortrait();
		
		portBuff = null;
		landBuff = null;
		
		portWidth = imginfo.getSWidth(true);
		portHeight = imginfo.getSHeight(true);
		portScale = imginfo.getScale(true);
		portBuff = new int[portWidth * portHeight];
		// The source buffer must hold at least width*height ints, or arraycopy throws.
		System.arraycopy(imginfo.getSBuff(true), 0, portBuff, 0, portWidth * portHeight);
		
		landWidth = imginfo.getSWidth(false);
		landHeight = imginfo.getSHeight(false);
		landScale = imginfo.getScale(false);
		landBuff = new int[landWidth * landHeight];
		System.arraycopy(imginfo.getSBuff(false), 0, landBuff, 0, landWidth * landHeight);
	}
	
	/**
	 * After this call, getBuff returns null for both orientations.
	 */
	public void Destroy() {
		portBuff = null;
		landBuff = null;
	}

	/**
	 * 현재 화면이 portrait 인지 landscape 인지에 따라 해당 냥식의 이미지의 pixel 배열을 반환한다.
	 * @return
	 */
	public int[] getBuff() {
		return isPortrait() ? portBuff : landBuff;		
	}	
	
	/**
	 * 현재 화면이 portrait 인지 landscape 인지에 따라 해당 냥식의 이미지의 scale 을 반환한다.
	 * @return
	 */
	public float getScale() {
		return isPortrait() ? portScale : landScale;		
	}
	
	/**
	 * 현재 화면이 portrait 인지 landscape 인지에 따라 해당 냥식의 이미지의 width를 반환한다.
	 * @return
	 */
	public int getWidth() {
		return isPortrait() ? portWidth : landWidth;
	}
	
	/**
	 * 현재 화면이 portrait 인지 landscape 인지에 따라 해당 냥식의 이미지의 height를 반환한다.
	 * @return
	 */
	public int getHeight() {
		return isPortrait() ? portHeight : landHeight;
	}
	
	/**
	 * 현재 화면이 portrait 인지 landscape 인지를 Setting 한다.
	 *  - screen 이 portrait 로 바뀌었으면 portrait => true
	 *  - screen 이 landscape 로 바뀌었으면 landscape => false
	 * @param b
	 */
	public void setPortrait(boolean b) {
		// Only chooses which stored copy the getters return; nothing is recomputed.
		flagPortrait = b;
	}
	
	/**
	 * 현재 화면이 portrait 인지 landscape 인지를 반환한다.
	 * @return
	 */
	public boolean isPortrait() {	    	
		return flagPortrait;
	}
}
