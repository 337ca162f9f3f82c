/*
 * Warps an elliptical region of an ARGB pixel array so its content looks stretched or squeezed
 * toward a destination rectangle, using fixed-point integer math. Init records the original ROI,
 * its center and size, and sets both scale ratios to 512, which means unchanged. setDestRoi checks
 * a proposed rectangle and stores its width and height. warp_region and restore_warp_region turn
 * those sizes into ratios in units of 1/512 and remap each pixel inside the ellipse by sampling a
 * source pixel nearer to or farther from the center. The save methods apply the ratios from the
 * last warp around another bound, writing back into the same array through a temporary native
 * buffer.
 */
package com.sec.android.mimage.photoretouching;

import android.graphics.Point;
import android.graphics.Rect;

import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.mask.MaskManager;

public class Warping {
	/**
	 * Pixel count of the original ROI, with both edges counted, used by the one-argument
	 * setDestRoi as the area reference.
	 */
	private int OrgRegion;
	private int destRegion;
	private Rect OrgSrcROI = new Rect();
	private Rect DestROI = new Rect();
	private int pad_h, pad_v;
	
	private int org_w, org_h;
	private int dst_w, dst_h;
	
	private Point center = new Point();
	
	private ImageInfo mImageInfo;
	/**
	 * Scale ratios in units of 1/512 of the original size: 512 means no change, 1024 means the
	 * destination is twice as large on that axis.
	 */
	private int r_dst_y, r_dst_x;
	
	/**
	 * After this call the instance can't be used again, because Init and the warp methods write
	 * into the rectangles and point set to null here.
	 */
	public void Destroy() {
		OrgSrcROI = null;
		DestROI = null;
		center = null;
		mImageInfo = null;
	}
	
	/**
	 * Copies initROI into both rectangles, so later changes to the caller's Rect don't reach this
	 * object. Example: ROI (10,20)-(109,69) gives org_w 100, org_h 50, OrgRegion 5000 and center
	 * (59,44).
	 */
	public void Init(Rect initROI,ImageInfo imgInfo,MaskManager mb) {
		OrgSrcROI.set(initROI);
		DestROI.set(initROI);
		
		mImageInfo = imgInfo;
		OrgRegion = (OrgSrcROI.right-OrgSrcROI.left+1) * (OrgSrcROI.bottom-OrgSrcROI.top+1);
		center  .x = (OrgSrcROI.left + OrgSrcROI.right) >> 1;
		center  .y = (OrgSrcROI.top + OrgSrcROI.bottom) >> 1;
		r_dst_y = 512;
		r_dst_x = 512;
		
		org_w = dst_w = OrgSrcROI.right - OrgSrcROI.left + 1;
		org_h = dst_h = OrgSrcROI.bottom - OrgSrcROI.top + 1;
	}
	
	/**
	 * Accepts roi only inside the image and with an area from half to four times OrgRegion. dst_w
	 * and dst_h are stored before the area test, so a roi rejected for its area still changes the
	 * sizes the warp methods turn into ratios.
	 */
	public boolean setDestRoi(Rect roi) {
		boolean res = false;
		if(roi.left < 0 || roi.right >= mImageInfo.getSWidth() || roi.top < 0 || roi.bottom >= mImageInfo.getSHeight()
				) {
			res = false;
		} else {
			destRegion = (roi.right - roi.left + 1) * (roi.bottom - roi.top + 1);
			dst_w = roi.right - roi.left + 1;
			dst_h = roi.bottom - roi.top + 1;
			if(destRegion >= OrgRegion/2 && destRegion <= OrgRegion*4) {
				DestROI.set(roi);
				res = true;
			}
		}
		return res;
	}
	
	/**
	 * Mode below 3 tests only the horizontal bounds and a width from half to twice org_w; any
	 * other mode tests only the vertical bounds and the height. Example: org_w 100 accepts widths
	 * 50 to 200.
	 */
	public boolean setDestRoi(Rect roi,int mode) {
		boolean res = false;
		boolean inBounds = true, sizeInRange = true;
		if(mode < 3) {
			if(roi.left < 0 || roi.right >= mImageInfo.getSWidth())
				inBounds = false;
		} else {
			if(roi.top < 0 || roi.bottom >= mImageInfo.getSHeight())
				inBounds = false;
		}
		
		if(!inBounds) {
			res = false;
		} else {
			destRegion = (roi.right - roi.left + 1) * (roi.bottom - roi.top + 1);
			dst_w = roi.right - roi.left + 1;
			dst_h = roi.bottom - roi.top + 1;
			if(mode < 3) {
				if(dst_w < org_w/2 || dst_w > org_w*2)
					sizeInRange = false;
			} else {
				if(dst_h > org_h*2 || dst_h < org_h/2)
					sizeInRange = false;
			}
			if(sizeInRange) {
				DestROI.set(roi);
				res = true;
			}
		}
		return res;
	}
	public Rect getOrgROI() {
		return OrgSrcROI;
	}
	
	public Rect getDestRoi() {
		return DestROI;
	}
	
	public void setPad(int horpad,int verpad) {
		pad_h = horpad;
		pad_v = verpad;
	}
	
	public int getPadHor() {
		return pad_h;
	}
	public int getPadVer() {
		return pad_v;
	}
	
	/**
	 * dst receives a full copy of src first, so pixels outside the ellipse, and the last ROI row
	 * and column the loops skip, keep their source values.
	 */
	public void warp_region(int[] src,int[] dst,int w,int h,int warp_mode) {
		System.arraycopy(src, 0, dst, 0, w*h);
		
		// The radii come from the original ROI size, so clamping does not shrink the ellipse.
		// The ROI needs right-left and bottom-top of at least 2, or a radius is 0 and the
		// divisions throw ArithmeticException.
		int R_x = (org_w - 1) >> 1;
		int R_y = (org_h - 1) >> 1;
		
		// This clamp writes into OrgSrcROI itself, so the clipped rectangle persists for later
		// calls and for callers holding the Rect from getOrgROI.
		OrgSrcROI.left = Math.max(OrgSrcROI.left, 0);
		OrgSrcROI.right = Math.min(OrgSrcROI.right, w - 1);
		OrgSrcROI.top = Math.max(OrgSrcROI.top, 0);
		OrgSrcROI.bottom = Math.min(OrgSrcROI.bottom, h - 1);
		
		// Only the ratio for the active axis is recomputed; the other keeps its last value, 512
		// after Init.
		if(warp_mode < 3) {
			r_dst_x = 512 * dst_w / org_w;
		} else {
			r_dst_y = 512 * dst_h / org_h;
		}
			
		for(int j = OrgSrcROI.top;j < OrgSrcROI.bottom;j++) {
			for(int i = OrgSrcROI.left;i < OrgSrcROI.right;i++) {
				int x = i - center.x;
				int y = j - center.y;
				int x1,x2,y1,y2;
				// tmp is 4096 at the center and falls to 0 on the ellipse edge, as 4096 times one
				// minus the squared normalized distance; pixels with tmp of 0 or less stay as
				// copied.
				int tmp = 4096 - ((((x*x) << 12) / (R_x*R_x))+(((y*y) << 12) / (R_y*R_y)));
				
				if(tmp > 0) {
					// I1 and I2 are sampling scales in units of 1/1024. Example at the center with
					// r_dst_x 1024: I2 = 1024 - (4096*(256-50) >> 12) = 818, so pixels are read
					// about 0.8 times as far out, which enlarges the content; with r_dst_x 256, I2
					// = 1024 + 64 = 1088, which shrinks it. Near the edge tmp nears 0, so the
					// scale returns to 1024 and the result joins the unwarped image smoothly.
					int I1 = 1024;
					if(r_dst_y > 512) {
						I1 = 1024 - ((tmp * (r_dst_y / 4 - 50)) >> 12);
					} else if(r_dst_y == 512) {
						I1 = 1024;
					} else {
						I1 = 1024 + ((tmp * ((512 - r_dst_y) / 4)) >> 12);
					}
					int I2 = 1024;
					if(r_dst_x > 512) {
						I2 = 1024 - ((tmp * (r_dst_x / 4 - 50)) >> 12);
					} else if(r_dst_x == 512) {
						I2 = 1024;
					} else {
						I2 = 1024 + ((tmp * ((512 - r_dst_x) / 4)) >> 12);
					}
					x1 = center.x + ((I2 * x) >> 10);
					y1 = center.y + ((I1 * y) >> 10);
					// Clamping keeps the sampled pixel inside the image when the scaled offset
					// points past a border.
					x1 = Math.max(0, Math.min(w-1, x1));
					y1 = Math.max(0, Math.min(h-1, y1));
					x2 = x1;
					y2 = y1;
					
					// Each destination pixel pulls its nearest source pixel, which leaves no holes
					// whatever the scale.
					dst[j*w+i] = src[y2*w+x2];
				} 
				
			}
		}
	}
	
	/**
	 * Same mapping as warp_region but with both ratios recomputed from dst_w and dst_h and no
	 * clamping of OrgSrcROI here, so it relies on OrgSrcROI already lying inside the image.
	 */
	public void restore_warp_region(int[] src,int[] dst,int w,int h) {
		System.arraycopy(src, 0, dst, 0, w*h);

		int R_x = (org_w - 1) >> 1;
		int R_y = (org_h - 1) >> 1;
			
		r_dst_x = 512 * dst_w / org_w;
		r_dst_y = 512 * dst_h / org_h;

		for(int j = OrgSrcROI.top;j < OrgSrcROI.bottom;j++) {
			for(int i = OrgSrcROI.left;i < OrgSrcROI.right;i++) {
				int x = i - center.x;
				int y = j - center.y;
				int x1,x2,y1,y2;
				int tmp = 4096 - ((((x*x) << 12) / (R_x*R_x))+(((y*y) << 12) / (R_y*R_y)));
				
				if(tmp > 0) {
					int I1 = 1024;
					if(r_dst_y > 512) {
						I1 = 1024 - ((tmp * (r_dst_y / 4 - 50)) >> 12);
					} else if(r_dst_y == 512) {
						I1 = 1024;
					} else {
						I1 = 1024 + ((tmp * ((512 - r_dst_y) / 4)) >> 12);
					}
					int I2 = 1024;
					if(r_dst_x > 512) {
						I2 = 1024 - ((tmp * (r_dst_x / 4 - 50)) >> 12);
					} else if(r_dst_x == 512) {
						I2 = 1024;
					} else {
						I2 = 1024 + ((tmp * ((512 - r_dst_x) / 4)) >> 12);
					}
					x1 = center.x + ((I2 * x) >> 10);
					y1 = center.y + ((I1 * y) >> 10);
					x1 = Math.max(0, Math.min(w-1, x1));
					y1 = Math.max(0, Math.min(h-1, y1));
					x2 = x1;
					y2 = y1;
					
					dst[j*w+i] = src[y2*w+x2];
				}
			}
		}
	}
	
	/**
	 * Center and radii come from bound before it is clamped, and bound itself is clamped in place
	 * for the caller. The ratios are whatever the last warp or restore call left.
	 */
	public void warp_region_save_partial(int[] img,int w,int h,Rect bound) {
		Point cent = new Point();
		
		int cropWidth = bound.right-bound.left;
		int cropHeight = bound.bottom-bound.top;
		
		int[] tmpImg = null;
		try {
			// Pixels are gathered into this buffer and copied back only afterwards, so every read
			// from img sees unwarped values instead of pixels this pass has already moved.
			tmpImg = Util.nativeIntAlloc(cropWidth*cropHeight);
		
			cent.x = (bound.left + bound.right) >> 1;
			cent.y = (bound.top + bound.bottom) >> 1;
			int R_x = cent.x - bound.left;
			int R_y = cent.y - bound.top;
			
			bound.left = Math.max(bound.left, 0);
			bound.right = Math.min(bound.right, w - 1);
			bound.top = Math.max(bound.top, 0);
			bound.bottom = Math.min(bound.bottom, h - 1);

			for(int j = bound.top;j < bound.bottom;j++) {
				for(int i = bound.left;i < bound.right;i++) {
					int x = i - cent.x;
					int y = j - cent.y;
					int x1,x2,y1,y2;
					int tmp = 4096 - ((((x*x) << 12) / (R_x*R_x))+(((y*y) << 12) / (R_y*R_y)));
					
					if(tmp > 0) {
						int I1 = 1024;
						if(r_dst_y > 512) {
							I1 = 1024 - ((tmp * (r_dst_y / 4 - 50)) >> 12);
						} else if(r_dst_y == 512) {
							I1 = 1024;
						} else {
							I1 = 1024 + ((tmp * ((512 - r_dst_y) / 4)) >> 12);
						}
						int I2 = 1024;
						if(r_dst_x > 512) {
							I2 = 1024 - ((tmp * (r_dst_x / 4 - 50)) >> 12);
						} else if(r_dst_x == 512) {
							I2 = 1024;
						} else {
							I2 = 1024 + ((tmp * ((512 - r_dst_x) / 4)) >> 12);
						}
						x1 = cent.x + ((I2 * x) >> 10);
						y1 = cent.y + ((I1 * y) >> 10);
						x1 = Math.max(0, Math.min(w-1, x1));
						y1 = Math.max(0, Math.min(h-1, y1));
						x2 = x1;
						y2 = y1;
						
						// Inside the ellipse the remapped pixel is stored; outside it the original
						// pixel is kept, so the copy-back leaves those pixels unchanged.
						tmpImg[(j-bound.top)*cropWidth+(i-bound.left)] = img[y2*w+x2];
					} else {
						tmpImg[(j-bound.top)*cropWidth+(i-bound.left)] = img[j*w+i];
					}
					
				}
			}
			
			for(int j = bound.top;j < bound.bottom;j++) {
				for(int i = bound.left;i < bound.right;i++) {
					img[j*w+i] = tmpImg[(j-bound.top)*cropWidth+(i-bound.left)];
				}
			}
		} catch (Exception e) {
			// failures are silently ignored
		} finally {
			// The native buffer is released on both the normal and the failing path.
			if(tmpImg != null) Util.nativeIntRelease(tmpImg);
		}
	}
	
	/**
	 * Same remap over the whole image: img is copied into a full-size native buffer, pixels inside
	 * the ellipse of bound are overwritten there, and the buffer is copied back and released.
	 * bound is clamped in place.
	 */
	public void warp_region_save(int[] img,int w,int h,Rect bound) {
		Point cent = new Point();
		
		int[] tmpImg = Util.nativeIntAlloc(w*h);
	
		System.arraycopy(img, 0, tmpImg, 0, w*h);
		
		cent.x = (bound.left + bound.right) >> 1;
		cent.y = (bound.top + bound.bottom) >> 1;
		int R_x = cent.x - bound.left;
		int R_y = cent.y - bound.top;
		
		bound.left = Math.max(bound.left, 0);
		bound.right = Math.min(bound.right, w - 1);
		bound.top = Math.max(bound.top, 0);
		bound.bottom = Math.min(bound.bottom, h - 1);

		for(int j = bound.top;j < bound.bottom;j++) {
			for(int i = bound.left;i < bound.right;i++) {
				int x = i - cent.x;
				int y = j - cent.y;
				int x1,x2,y1,y2;
				int tmp = 4096 - ((((x*x) << 12) / (R_x*R_x))+(((y*y) << 12) / (R_y*R_y)));
				
				if(tmp > 0) {
					int I1 = 1024;
					if(r_dst_y > 512) {
						I1 = 1024 - ((tmp * (r_dst_y / 4 - 50)) >> 12);
					} else if(r_dst_y == 512) {
						I1 = 1024;
					} else {
						I1 = 1024 + ((tmp * ((512 - r_dst_y) / 4)) >> 12);
					}
					int I2 = 1024;
					if(r_dst_x > 512) {
						I2 = 1024 - ((tmp * (r_dst_x / 4 - 50)) >> 12);
					} else if(r_dst_x == 512) {
						I2 = 1024;
					} else {
						I2 = 1024 + ((tmp * ((512 - r_dst_x) / 4)) >> 12);
					}
					x1 = cent.x + ((I2 * x) >> 10);
					y1 = cent.y + ((I1 * y) >> 10);
					x1 = Math.max(0, Math.min(w-1, x1));
					y1 = Math.max(0, Math.min(h-1, y1));
					x2 = x1;
					y2 = y1;
					
					tmpImg[j*w+i] = img[y2*w+x2];
				}
				
			}
		}
		
		System.arraycopy(tmpImg, 0, img, 0, w*h);
		Util.nativeIntRelease(tmpImg);
	}
}
