/*
 * Cuts a masked object out of a source pixel buffer, lets the user move, resize and rotate it over
 * a display-size background by touch, and finally pastes it at full resolution. The constructor or
 * Init crops the source rectangle into a bitmap, clears the alpha of unmasked pixels, averages the
 * masked colour and centres a destination box on the background. Touch handling runs in order:
 * InitMoveObject picks a handle, StartMoveObject applies each drag, and EndMoveObject settles the
 * corners. All three share DestROI (the unrotated box), DestPt1 to DestPt4 (its corners rotated by
 * Angle about CenterPT) and the previous touch point. run_blending_org then scales everything to
 * original-image coordinates, lets Engine rotate and paste the object, and rebuilds the mask
 * around the pasted pixels.
 */
package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.Image;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * One instance holds a single pasted object; when bApply is false, DestROI and the object bitmap
 * stay null, so only calls that check bApply are usable.
 */
public class CopyPaste {

	/**
	 * Set only by ReloadBackground and needed there, because run_blending_org reloads the
	 * background bitmap through it.
	 */
	private Context mContext = null;
	/**
	 * Chooses Engine.runCopyPaste with the average object colour over the plain
	 * Engine.pasteObject, and makes Init and ReloadBackground run Engine.runCopyObject on the
	 * object first.
	 */
	boolean bSeamless;
	
	/* 
	 * Member variable for Copy Image data
	 */
	private Rect OrgObjectROI;			// Extracted object's ROI
	/**
	 * Inclusive size of the cropped source area; the resize handles keep the box between a quarter
	 * and four times this size.
	 */
	private int OrgObjectWidth;			// Object Width
	private int OrgObjectHeight;		// Object Height
	/**
	 * StartPT is fixed at the unrotated top-right corner when rotation starts, so each rotation
	 * drag measures an absolute angle rather than a step from the last event.
	 */
	Point StartPT;						// Rotate Start Point
	Point CenterPT;							// Center Point of rotation
	Point EndPT;						// Rotate End Point
	/**
	 * The four DestPt corners run clockwise on screen from top-left and already include the
	 * rotation, while DestROI stays axis-aligned.
	 */
	Point DestPt1;						// Top/Left Point of Object
	Point DestPt2;						// Top/Right Point of Object
	Point DestPt3;						// Bottom/Right Point of Object
	Point DestPt4;						// Bottom/Left Point of Object
	/**
	 * Scratch corners written only by checkRectBoundray.
	 */
	Point CheckPt1, CheckPt2, CheckPt3, CheckPt4;
	/**
	 * 0 means the last touch hit nothing; 1 is a move of the whole box.
	 */
	private int TouchType;				// Touch Type (1 : rect, 2: left, 3: top, 4: right, 5: bottom, 6: TopLeft, 7: BottomRight, 8: BottomLeft, 9: rotate)
	/**
	 * Degrees, changed only when every rotated corner would stay inside the background.
	 */
	private int Angle;					// Rotated Angle
	/**
	 * Pixels outside the mask have alpha 0, and ReloadBackground depends on that to rebuild the
	 * mask.
	 */
	private Bitmap OrgObjectBmp;		// copied object's bitmap
	private Rect DestROI;				// Dest ROI (modified by moving and resizing)
	private int ObjectWidth;			// Object Width
	private int ObjectHeight;			// Object Height
	/**
	 * Last touch position; each StartMoveObject call measures its drag from it.
	 */
	private float prevX, prevY;			// Prev Coordinates
	boolean bApply;						// Whether the source ROI is valid

	/**
	 * Display-size background copy; DrawPreview hands it out, and seamless mode passes it to
	 * Engine.runCopyObject.
	 */
	public  int[] BackImg = null;
	private int BackImgWidth;
	private int BackImgHeight;	
	
	/**
	 * Integer mean of each channel over masked pixels only, passed to Engine.runCopyPaste in
	 * seamless mode.
	 */
	private int Object_avg_r;
	private int Object_avg_g;
	private int Object_avg_b;
	
	/**
	 * Changes the caller's srcroi in place by clamping it to the source buffer, which is imgInfo's
	 * scaled buffer when copyInfo is null and copyInfo's buffer otherwise.
	 */
	public CopyPaste(Rect srcroi, CopyImageInfo copyInfo, ImageInfo imgInfo,
			MaskManager mask, boolean bseamless) {
		int[] img;
		bSeamless = bseamless;

		OrgObjectROI = new Rect();

		StartPT = new Point();
		CenterPT = new Point();
		EndPT = new Point();
		DestPt1 = new Point();
		DestPt2 = new Point();
		DestPt3 = new Point();
		DestPt4 = new Point();
		CheckPt1 = new Point();
		CheckPt2 = new Point();
		CheckPt3 = new Point();
		CheckPt4 = new Point();

		Angle = 0;

		OrgObjectBmp = null;

		if(copyInfo == null) {	// Background Image is captured image? or other image?
			if(srcroi.left < 0)
				srcroi.left = 0;
			if(srcroi.top < 0)
				srcroi.top = 0;
			if(srcroi.right > (imgInfo.getSWidth()-1))
				srcroi.right = imgInfo.getSWidth()-1;
			if(srcroi.bottom > (imgInfo.getSHeight()-1))
				srcroi.bottom = imgInfo.getSHeight()-1;
		} else {
			if(srcroi.left < 0)
				srcroi.left = 0;
			if(srcroi.top < 0)
				srcroi.top = 0;
			if(srcroi.right > (copyInfo.getWidth()-1))
				srcroi.right = copyInfo.getWidth()-1;
			if(srcroi.bottom > (copyInfo.getHeight()-1))
				srcroi.bottom = copyInfo.getHeight()-1;
		}
		
		OrgObjectROI.set(srcroi);
		
		// The clamped box can end up empty, for example left 10 and right 5 after clipping; then
		// no object is built and bApply stays false.
		if((OrgObjectROI.left<=OrgObjectROI.right)&&(OrgObjectROI.top<=OrgObjectROI.bottom))
			bApply = true;
		else
			bApply = false;
		
		// The background always takes imgInfo's scaled size, even when the object comes from
		// another image.
		BackImgWidth = imgInfo.getSWidth();
		BackImgHeight = imgInfo.getSHeight();
		BackImg = new int[(BackImgWidth*BackImgHeight)];
		
		// BackImg receives pixels here only for a copy within the same image; otherwise it stays
		// zero until ReloadBackground fills it.
		if(copyInfo == null) {		// Background image is captured image
			img = imgInfo.getSBuff();
			System.arraycopy(img, 0, BackImg, 0, (BackImgWidth*BackImgHeight));
		} else {									// Background image is other image
			img = copyInfo.getBuff();
		}
		
		if(bApply) {
			int count = 0;
			Object_avg_r = 0;
			Object_avg_g = 0;
			Object_avg_b = 0;
		
			// The mask is read with the source buffer's stride, so it must cover at least the
			// source width times height.
			byte[] orgObjectMask = mask.getSBuff(true);
			if(copyInfo == null)
				Engine.setObjectRegion(orgObjectMask, imgInfo.getSWidth(), imgInfo.getSHeight(), OrgObjectROI, 3);
			else
				Engine.setObjectRegion(orgObjectMask, copyInfo.getWidth(), copyInfo.getHeight(), OrgObjectROI, 3);
			
			DestROI = new Rect();

			int x_center = (int) (imgInfo.getSWidth() / 2);
			int y_center = (int) (imgInfo.getSHeight() / 2);

			// Sizes are inclusive: left 10 and right 19 give a width of 10.
			OrgObjectWidth = OrgObjectROI.right - OrgObjectROI.left + 1;
			OrgObjectHeight = OrgObjectROI.bottom - OrgObjectROI.top + 1;
			ObjectWidth = OrgObjectWidth;
			ObjectHeight = OrgObjectHeight;

			int[] objectData = new int[OrgObjectWidth * OrgObjectHeight];

			int i, j;
			int col, index;
			int r_val, g_val, b_val;

			int imgWidth = 0;
			
			if(copyInfo == null)
				imgWidth = imgInfo.getSWidth();
			else
				imgWidth = copyInfo.getWidth();
			
			for (j = OrgObjectROI.top; j <= OrgObjectROI.bottom; j++) {
				for (i = OrgObjectROI.left; i <= OrgObjectROI.right; i++) {
					index = imgWidth * j + i;
					try{
					// An unmasked pixel keeps its RGB but loses its alpha, so it draws as
					// transparent; only masked pixels count toward the average.
					if (orgObjectMask[index] == 0 ) {
							col = img[imgWidth * j + i] & 0x00ffffff;
						} else {
							col = img[imgWidth * j + i];

							r_val = (col >> 16) & 0xff;
							g_val = (col >> 8) & 0xff;
							b_val = col & 0xff;

							Object_avg_r += r_val;
							Object_avg_g += g_val;
							Object_avg_b += b_val;
							count++;

						}

						// The row stride is ObjectWidth, which equals OrgObjectWidth at this
						// point, so the crop is packed with no padding.
						objectData[ObjectWidth
								* (j - OrgObjectROI.top)
								+ (i - OrgObjectROI.left)] = col;
						
					}catch (ArrayIndexOutOfBoundsException e) {
						// A failed read is logged and its slot keeps the array default 0, a
						// transparent black pixel, so the crop continues.
						e.printStackTrace();
					}
				}
			}

			// With no masked pixel the averages would divide by zero; forcing count to 1 leaves
			// them at 0.
			if(count <= 0)
				count = 1;
			// Two masked pixels with red 100 and 201 sum to 301, and 301 / 2 gives 150.
			Object_avg_r /= count;
			Object_avg_g /= count;
			Object_avg_b /= count;	

			// The bitmap's alpha comes from the array, so the masked outline shows as
			// transparency.
			OrgObjectBmp = Bitmap.createBitmap(objectData, OrgObjectWidth, OrgObjectHeight, Bitmap.Config.ARGB_8888);

			// Centres the box: with a background 800 wide and an object 101 wide, left = 400 - 50
			// = 350 and right = 450.
			DestROI.left = x_center - (ObjectWidth / 2);
			DestROI.right = DestROI.left + ObjectWidth - 1;

			DestROI.top = y_center - (ObjectHeight / 2);
			DestROI.bottom = DestROI.top + ObjectHeight - 1;

			// If the object is larger than the background, the box is clipped here while
			// ObjectWidth and ObjectHeight keep the full size.
			if (DestROI.left < 0) {
				DestROI.left = 0;
			}

			if (DestROI.right >= BackImgWidth) {
				DestROI.right = BackImgWidth - 1;
			}

			if (DestROI.top < 0) {
				DestROI.top = 0;
			}

			if (DestROI.bottom >= BackImgHeight) {
				DestROI.bottom = BackImgHeight - 1;
			}

			// Angle is 0 here, so the corners are simply the box corners.
			DestPt1.set(DestROI.left, DestROI.top);
			DestPt2.set(DestROI.right, DestROI.top);
			DestPt3.set(DestROI.right, DestROI.bottom);
			DestPt4.set(DestROI.left, DestROI.bottom);
			CenterPT.x = (DestROI.left+DestROI.right)/2;
			CenterPT.y = (DestROI.top+DestROI.bottom)/2;
		} else {
			// -1 marks that there is no object to place.
			ObjectWidth = -1;
			ObjectHeight = -1;
		}
	}

	/**
	 * Releases all buffers, points and the bitmap; after this the getters return null and nothing
	 * else may be called. Clearing BackImgUri also stops run_blending_org from reloading.
	 */
	public void DestoryResource() {
		BackImg = null;
		BackImgWidth = -1;
		BackImgHeight = -1;
		DestROI = null;
		
		BackImgUri = null;
		BackImgCopyTo_port = null;
		BackImgCopyTo_land = null;

		StartPT = null;
		CenterPT = null;
		EndPT = null;
		DestPt1 = null;
		DestPt2 = null;
		DestPt3 = null;
		DestPt4 = null;
		CheckPt1 = null;
		CheckPt2 = null;
		CheckPt3 = null;
		CheckPt4 = null;
	
		if (OrgObjectBmp != null) {
			OrgObjectBmp.recycle();
			OrgObjectBmp = null;
		}
	}
	
	/**
	 * Rebuilds the object on an existing instance, like the constructor, but also restores the
	 * saved full background for the current orientation when copying from another image. It also
	 * keeps a cropped mask so seamless mode can run Engine.runCopyObject before the bitmap is
	 * made.
	 */
	public void Init(Rect srcroi, CopyImageInfo copyInfo, ImageInfo imgInfo, MaskManager mask) {

		int[] img;
		int i, j;
		
		BackImg = null;
		BackImgWidth = -1;
		BackImgHeight = -1;
		DestROI = null;

		StartPT = null;
		CenterPT = null;
		EndPT = null;
		DestPt1 = null;
		DestPt2 = null;
		DestPt3 = null;
		DestPt4 = null;
		CheckPt1 = null;
		CheckPt2 = null;
		CheckPt3 = null;
		CheckPt4 = null;
	
		// Recycles the old bitmap before a new one replaces it, so its native pixels are freed
		// now.
		if (OrgObjectBmp != null) {
			OrgObjectBmp.recycle();
			OrgObjectBmp = null;
		}

		OrgObjectROI = new Rect();

		StartPT = new Point();
		CenterPT = new Point();
		EndPT = new Point();
		DestPt1 = new Point();
		DestPt2 = new Point();
		DestPt3 = new Point();
		DestPt4 = new Point();
		CheckPt1 = new Point();
		CheckPt2 = new Point();
		CheckPt3 = new Point();
		CheckPt4 = new Point();

		OrgObjectBmp = null;
		
		if(copyInfo == null) {
			if(srcroi.left < 0)
				srcroi.left = 0;
			if(srcroi.top < 0)
				srcroi.top = 0;
			if(srcroi.right > (imgInfo.getSWidth()-1))
				srcroi.right = imgInfo.getSWidth()-1;
			if(srcroi.bottom > (imgInfo.getSHeight()-1))
				srcroi.bottom = imgInfo.getSHeight()-1;
		} else {
			if(srcroi.left < 0)
				srcroi.left = 0;
			if(srcroi.top < 0)
				srcroi.top = 0;
			if(srcroi.right > (copyInfo.getWidth()-1))
				srcroi.right = copyInfo.getWidth()-1;
			if(srcroi.bottom > (copyInfo.getHeight()-1))
				srcroi.bottom = copyInfo.getHeight()-1;
		}
		
		OrgObjectROI.set(srcroi);
		
		if((OrgObjectROI.left<=OrgObjectROI.right)&&(OrgObjectROI.top<=OrgObjectROI.bottom))
			bApply = true;
		else
			bApply = false;
		
		BackImgWidth = imgInfo.getSWidth();
		BackImgHeight = imgInfo.getSHeight();
		BackImg = new int[(BackImgWidth*BackImgHeight)];
		
		// Needs SetBackImgInCopyTo to have run with arrays of at least the current scaled size;
		// the restored background is also written into imgInfo's output buffer.
		if(copyInfo != null) {
			if(imgInfo.isPortrait()) {
				System.arraycopy(BackImgCopyTo_port, 0, BackImg, 0, (imgInfo.getSWidth()*imgInfo.getSHeight()));
				System.arraycopy(BackImg, 0, imgInfo.getSOutBuff(), 0, (imgInfo.getSWidth()*imgInfo.getSHeight()));
			} else {
				System.arraycopy(BackImgCopyTo_land, 0, BackImg, 0, (imgInfo.getSWidth()*imgInfo.getSHeight()));
				System.arraycopy(BackImg, 0, imgInfo.getSOutBuff(), 0, (imgInfo.getSWidth()*imgInfo.getSHeight()));
			}
		}
		
		// For a copy within the same image, this overwrites BackImg with the current scaled
		// buffer.
		if(copyInfo == null) {
			img = imgInfo.getSBuff();
			System.arraycopy(img, 0, BackImg, 0, (BackImgWidth*BackImgHeight));
		} else {
			img = copyInfo.getBuff();
		}
		
		if(bApply) {
			byte[] orgObjectMask = mask.getSBuff(true);
			if(copyInfo == null)
				Engine.setObjectRegion(orgObjectMask, imgInfo.getSWidth(), imgInfo.getSHeight(), OrgObjectROI, 3);
			else
				Engine.setObjectRegion(orgObjectMask, copyInfo.getWidth(), copyInfo.getHeight(), OrgObjectROI, 3);
			
			DestROI = new Rect();

			int x_center = (int) (imgInfo.getSWidth() / 2);
			int y_center = (int) (imgInfo.getSHeight() / 2);

			OrgObjectWidth = OrgObjectROI.right - OrgObjectROI.left + 1;
			OrgObjectHeight = OrgObjectROI.bottom - OrgObjectROI.top + 1;
			ObjectWidth = OrgObjectWidth;
			ObjectHeight = OrgObjectHeight;

			// Holds the mask values cropped with the same layout as objectData, so the engine can
			// pair them index by index.
			byte[] objectMask = new byte[OrgObjectWidth * OrgObjectHeight];
			int[] objectData = new int[OrgObjectWidth * OrgObjectHeight];

			int col;
			int r_val, g_val, b_val;
			int count = 0;
			Object_avg_r = 0;
			Object_avg_g = 0;
			Object_avg_b = 0;
			
			int imgWidth = 0;
			
			if(copyInfo == null)
				imgWidth = imgInfo.getSWidth();
			else
				imgWidth = copyInfo.getWidth();
			
			for (j = OrgObjectROI.top; j <= OrgObjectROI.bottom; j++) {
				for (i = OrgObjectROI.left; i <= OrgObjectROI.right; i++) {
					
					if (orgObjectMask[imgWidth * j + i] == 0) {
						col = img[imgWidth * j + i] & 0x00ffffff;
					} else {
						col = img[imgWidth * j + i];

						r_val = (col >> 16) & 0xff;
						g_val = (col >> 8) & 0xff;
						b_val = col & 0xff;

						Object_avg_r += r_val;
						Object_avg_g += g_val;
						Object_avg_b += b_val;
						count++;

					}

					objectMask[ObjectWidth * (j - OrgObjectROI.top) + (i - OrgObjectROI.left)] = orgObjectMask[imgWidth * j + i];
					objectData[ObjectWidth * (j - OrgObjectROI.top) + (i - OrgObjectROI.left)] = col;
				}
			}

			if(count <= 0)
				count = 1;
			Object_avg_r /= count;
			Object_avg_g /= count;
			Object_avg_b /= count;	

			
			// seamless only
			if(bSeamless) {
				// The bitmap below is built from objectData after this call, so any pixels the
				// engine writes here appear in OrgObjectBmp.
				Engine.runCopyObject(objectData, objectMask, OrgObjectWidth, OrgObjectHeight, BackImg, BackImgWidth, BackImgHeight);
			}
			
			
			OrgObjectBmp = Bitmap.createBitmap(objectData, OrgObjectWidth, OrgObjectHeight, Bitmap.Config.ARGB_8888);

			DestROI.left = x_center - (ObjectWidth / 2);
			DestROI.right = DestROI.left + ObjectWidth - 1;

			DestROI.top = y_center - (ObjectHeight / 2);
			DestROI.bottom = DestROI.top + ObjectHeight - 1;

			if (DestROI.left < 0) {
				DestROI.left = 0;
			}

			if (DestROI.right >= BackImgWidth) {
				DestROI.right = BackImgWidth - 1;
			}

			if (DestROI.top < 0) {
				DestROI.top = 0;
			}

			if (DestROI.bottom >= BackImgHeight) {
				DestROI.bottom = BackImgHeight - 1;
			}

			DestPt1.set(DestROI.left, DestROI.top);
			DestPt2.set(DestROI.right, DestROI.top);
			DestPt3.set(DestROI.right, DestROI.bottom);
			DestPt4.set(DestROI.left, DestROI.bottom);
			CenterPT.x = (DestROI.left+DestROI.right)/2;
			CenterPT.y = (DestROI.top+DestROI.bottom)/2;
		} else {
	
			ObjectWidth = -1;
			ObjectHeight = -1;
		}
	}

	/**
	 * The argument order is left, right, top, bottom, unlike Rect.set, so callers must not swap
	 * it. The corners are rebuilt at the current Angle around the new centre, and DestROI must
	 * already exist.
	 */
	public void SetDestROI(int left, int right, int top, int bottom) {
		DestROI.set(left, top, right, bottom);

		Point pt;
		int offset_x = (DestROI.left+DestROI.right)/2;
		int offset_y = (DestROI.top+DestROI.bottom)/2;
		// The rotation centre is the midpoint of the new box; CenterPT gets the same value below.
		pt = GetRotationPoint(DestROI.left, DestROI.top, Angle, offset_x, offset_y);
		DestPt1.set(pt.x, pt.y);
		pt = GetRotationPoint(DestROI.right, DestROI.top, Angle, offset_x, offset_y);
		DestPt2.set(pt.x, pt.y);
		pt = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, offset_x, offset_y);
		DestPt3.set(pt.x, pt.y);
		pt = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, offset_x, offset_y);
		DestPt4.set(pt.x, pt.y);
		CenterPT.x = (DestROI.left+DestROI.right)/2;
		CenterPT.y = (DestROI.top+DestROI.bottom)/2;
	}

	/**
	 * Sets only the centre; the corners keep their current positions until something rebuilds
	 * them.
	 */
	public void SetCenterPt(int x, int y) {
		CenterPT.set(x, y);
	}

	/**
	 * The getters return the live field objects, so any change the caller makes also changes this
	 * object's state.
	 */
	public Rect GetOrgObjectROI() {
		return OrgObjectROI;
	} 

	public Rect GetDestROI() {
		return DestROI;
	}

	public Point GetDestPt1() {
		return DestPt1;
	}

	public Point GetDestPt2() {
		return DestPt2;
	}

	public Point GetDestPt3() {
		return DestPt3;
	}

	public Point GetDestPt4() {
		return DestPt4;
	}

	public Point GetCenterPt() {
		return CenterPT;
	}

	public int GetAngle() {
		return Angle;
	}

	public Bitmap GetObjectBitmap() {
		return OrgObjectBmp;
	}

	/**
	 * Needs preview to hold at least BackImgWidth times BackImgHeight ints, and does nothing when
	 * there is no object.
	 */
	public void DrawPreview(int[] preview, ImageInfo imgInfo) {
		if(bApply == true)
			System.arraycopy(BackImg, 0, preview, 0, (BackImgWidth*BackImgHeight));
	}

	/**
	 * Changes DestROI and OrgObjectROI in place by scaling them to original-image coordinates, so
	 * they stop matching the display-size corners after this runs. The object is rotated out of
	 * the full-size image and mask, pasted into the possibly reloaded background, and the mask is
	 * rebuilt to mark exactly the pasted pixels.
	 */
	public void run_blending_org(CopyImageInfo copyInfo, ImageInfo imgInfo,
			Rect objROI, MaskManager mask) {
	
		if(bApply) {
			int i, j;
	
			int orgwidth = imgInfo.getImageWidth();
			int orgheight = imgInfo.getImageHeight();
			int src_orgwidth;
			int src_orgheight;
			
			// When the object comes from another image, the destination is bounded by the parent
			// size and the source by the image size.
			if(copyInfo == null) {
				src_orgwidth = imgInfo.getImageWidth();
				src_orgheight = imgInfo.getImageHeight();
			} else {
				src_orgwidth = imgInfo.getParentWidth();
				src_orgheight = imgInfo.getParentHeight();
			}
	
			int[] orgimg = imgInfo.getImageBuff();
			byte[] orgmask = mask.getBuff();
	
			int left = 0;
			int top = 0;
	
			// Display to original: with scale 2.5, a left edge of 100 becomes 250, then is clamped
			// into the image.
			DestROI.left = (int) (DestROI.left * imgInfo.getScale());
			DestROI.left = Math.max(0, DestROI.left);
			DestROI.left = Math.min(src_orgwidth - 1, DestROI.left);
	
			DestROI.top = (int) (DestROI.top * imgInfo.getScale());
			DestROI.top = Math.max(0, DestROI.top);
			DestROI.top = Math.min(src_orgheight - 1, DestROI.top);
	
			DestROI.right = (int) (DestROI.right * imgInfo.getScale());
			DestROI.right = Math.max(0, DestROI.right);
			DestROI.right = Math.min(src_orgwidth - 1, DestROI.right);
	
			DestROI.bottom = (int) (DestROI.bottom * imgInfo.getScale());
			DestROI.bottom = Math.max(0, DestROI.bottom);
			DestROI.bottom = Math.min(src_orgheight - 1, DestROI.bottom);
	
			// The unrotated target size goes to runRotateN along with the rotated buffer size.
			int destWidth = DestROI.right - DestROI.left + 1;
			int destHeight = DestROI.bottom - DestROI.top + 1;
				
			// Source coordinates are scaled by the scale of the image they were cut from, which is
			// copyInfo's when it exists.
			if(copyInfo == null) {
				OrgObjectROI.left = (int) (OrgObjectROI.left * imgInfo.getScale());
			} else {
				OrgObjectROI.left = (int) (OrgObjectROI.left * copyInfo.getScale());
			}
			OrgObjectROI.left = Math.max(0, OrgObjectROI.left);
			OrgObjectROI.left = Math.min(orgwidth - 1, OrgObjectROI.left);
			
			if(copyInfo == null) {
				OrgObjectROI.right = (int) (OrgObjectROI.right * imgInfo.getScale());
			} else {
				OrgObjectROI.right = (int) (OrgObjectROI.right * copyInfo.getScale());
			}
			OrgObjectROI.right = Math.max(0, OrgObjectROI.right);
			OrgObjectROI.right = Math.min(orgwidth - 1, OrgObjectROI.right);
			
			if(copyInfo == null) {
				OrgObjectROI.top = (int) (OrgObjectROI.top * imgInfo.getScale());
			} else {
				OrgObjectROI.top = (int) (OrgObjectROI.top * copyInfo.getScale());
			}
			OrgObjectROI.top = Math.max(0, OrgObjectROI.top);
			OrgObjectROI.top = Math.min(orgheight - 1, OrgObjectROI.top);
			
			if(copyInfo == null) {
				OrgObjectROI.bottom = (int) (OrgObjectROI.bottom * imgInfo.getScale());
			} else {
				OrgObjectROI.bottom = (int) (OrgObjectROI.bottom * copyInfo.getScale());
			}
			OrgObjectROI.bottom = Math.max(0, OrgObjectROI.bottom);
			OrgObjectROI.bottom = Math.min(orgheight - 1, OrgObjectROI.bottom);
	
			int step = 0;
			
			// The step is three times the scale, truncated, matching the 3 used at display size:
			// scale 2.5 gives 7.
			if(copyInfo == null) {
				step = (int) (imgInfo.getScale() * 3.0f);
				Engine.setObjectRegion(orgmask, orgwidth, orgheight, OrgObjectROI, step);
			} else {
				step = (int) (copyInfo.getScale() * 3.0f);
				Engine.setObjectRegion(orgmask, orgwidth, orgheight, OrgObjectROI, step);
			}
	
			// Takes the bounding box of the rotated corners, scaled like DestROI, which sets the
			// size of the temporary object buffers.
			Rect destROI = new Rect();
			destROI.left = Math.min(DestPt1.x,
					Math.min(DestPt2.x, Math.min(DestPt3.x, DestPt4.x)));
			destROI.right = Math.max(DestPt1.x,
					Math.max(DestPt2.x, Math.max(DestPt3.x, DestPt4.x)));
			destROI.top = Math.min(DestPt1.y,
					Math.min(DestPt2.y, Math.min(DestPt3.y, DestPt4.y)));
			destROI.bottom = Math.max(DestPt1.y,
					Math.max(DestPt2.y, Math.max(DestPt3.y, DestPt4.y)));
	
			float scale = imgInfo.getScale();
	
			destROI.left = (int) (destROI.left * scale);
			destROI.left = Math.max(0, destROI.left);
			destROI.left = Math.min(src_orgwidth - 1, destROI.left);
	
			destROI.top = (int) (destROI.top * scale);
			destROI.top = Math.max(0, destROI.top);
			destROI.top = Math.min(src_orgheight - 1, destROI.top);
	
			destROI.right = (int) (destROI.right * scale);
			destROI.right = Math.max(0, destROI.right);
			destROI.right = Math.min(src_orgwidth - 1, destROI.right);
	
			destROI.bottom = (int) (destROI.bottom * scale);
			destROI.bottom = Math.max(0, destROI.bottom);
			destROI.bottom = Math.min(src_orgheight - 1, destROI.bottom);
	
			int TmpObjectWidth = destROI.right - destROI.left + 1;
			int TmpObjectHeight = destROI.bottom - destROI.top + 1;
			int[] TmpObjectData = new int[TmpObjectWidth * TmpObjectHeight];
			byte[] TmpObjectMask = new byte[TmpObjectWidth * TmpObjectHeight];
			
			// The temporary data and mask arrays, sized to the rotated bounding box, are output
			// arguments that the paste and mask rebuild below read.
			Engine.runRotateN(orgimg, orgmask, TmpObjectData, TmpObjectMask, orgwidth,
					orgheight, TmpObjectWidth, TmpObjectHeight, Angle, OrgObjectROI,
					destWidth, destHeight);
	
			// Reload the background image from its URI before pasting
			if (BackImgUri != null) {
				// One-element array that receives the rotation read while loading, which is passed
				// on to setImageBuff.
				int[] rotate = new int[1];
				Bitmap tmp = Image.loadBitmap(mContext, BackImgUri, rotate);
	
				imgInfo.setImageBuff(tmp, BackImgUri, rotate[0], false);
			}
	
			// Read again because the reload may have replaced the image buffer and its size; the
			// object was already taken from the old buffer above.
			orgimg = imgInfo.getImageBuff();
	
			orgwidth = imgInfo.getImageWidth();
			orgheight = imgInfo.getImageHeight();
	
			// The background is both input and output of the paste, so it is changed in place.
			if (!bSeamless) {
				Engine.pasteObject(TmpObjectData, orgimg, TmpObjectMask,
						orgimg, TmpObjectWidth, TmpObjectHeight, orgwidth,
						orgheight, destROI);
			} else {
				Engine.runCopyPaste(TmpObjectData, orgimg, TmpObjectMask,
						orgimg, TmpObjectWidth, TmpObjectHeight, orgwidth,
						orgheight, destROI, Object_avg_r, Object_avg_g, Object_avg_b);
			}
	
			// A mask from another image has that image's size, so it is reallocated at the
			// background size before it is rewritten.
			if(copyInfo != null) {
				mask.release();
				mask.set(orgwidth, orgheight);
				orgmask = mask.getBuff();
			}
	
			for (i = 0; i < orgwidth * orgheight; i++) {
				orgmask[i] = 0;
			}
	
			// Keeps the paste offset, then reuses destROI with inverted limits so the first masked
			// pixel sets all four; if no pixel is marked, the box stays inverted.
			top = destROI.top;
			left = destROI.left;
	
			destROI.left = orgwidth;
			destROI.right = 0;
			destROI.top = orgheight;
			destROI.bottom = 0;
	
			for (j = 0; j < TmpObjectHeight; j++) {
				for (i = 0; i < TmpObjectWidth; i++) {
					// A temporary mask value of 1 marks a pasted pixel, which is copied at the
					// paste offset and widens the tight bounds.
					if (TmpObjectMask[j * TmpObjectWidth + i] == (byte) 1) {
						orgmask[(j + top) * orgwidth + (i + left)] = (byte) 1;
						destROI.left = Math.min(destROI.left, i + left);
						destROI.right = Math.max(destROI.right, i + left);
						destROI.top = Math.min(destROI.top, j + top);
						destROI.bottom = Math.max(destROI.bottom, j + top);
					}
				}
			}
	
			mask.setObjectROI(destROI);
		}
	}

	/**
	 * Returns the handle under the touch, checking in order: rotate (top-right), edge midpoints,
	 * remaining corners, then the interior. The first match wins, so overlapping zones on a small
	 * box go to the earlier test. Returns 0 when there is no object or no hit.
	 */
	public int InitMoveObject(float x, float y) {
		int dst;
		TouchType = 0;
		if(bApply == false)
			dst = TouchType;
		else {
			int offset;

			// The hit radius is a quarter of the shorter side, kept between 1 and the configured
			// box offset: a box spanning 199 by 79 gives 79 / 4 = 19.
			if ((DestROI.right - DestROI.left) > (DestROI.bottom - DestROI.top)) {
				offset = (int) ((DestROI.bottom - DestROI.top) / 4);
			} else {
				offset = (int) ((DestROI.right - DestROI.left) / 4);
			}

			if (offset < 1) {
				offset = 1;
			}

			if (offset > Constants.getCopyToBoxOffset()) {
				offset = Constants.getCopyToBoxOffset();
			}

			// 1.Top Right Touch (rotate)
			if ((Math.abs(x - DestPt2.x) < offset)
					&& (Math.abs(y - DestPt2.y) < offset)) {
				int h_mid = (DestROI.left + DestROI.right) / 2;
				int v_mid = (DestROI.top + DestROI.bottom) / 2;
				
				CenterPT.set(h_mid, v_mid);
				StartPT.set(DestROI.right, DestROI.top);
				TouchType = 9;
			}
			// 2.Left Touch
			else if ((Math.abs(x - ((DestPt1.x + DestPt4.x) / 2)) < offset)
					&& (Math.abs(y - ((DestPt1.y + DestPt4.y) / 2)) < offset)) {
				TouchType = 2;
			}
			// 3.Top Touch
			else if ((Math.abs(x - ((DestPt1.x + DestPt2.x) / 2)) < offset)
					&& (Math.abs(y - ((DestPt1.y + DestPt2.y) / 2)) < offset)) {
				TouchType = 3;
			}
			// 4.Right Touch
			else if ((Math.abs(x - ((DestPt2.x + DestPt3.x) / 2)) < offset)
					&& (Math.abs(y - ((DestPt2.y + DestPt3.y) / 2)) < offset)) {
				TouchType = 4;
			}
			// 5.Bottom Touch
			else if ((Math.abs(x - ((DestPt3.x + DestPt4.x) / 2)) < offset)
					&& (Math.abs(y - ((DestPt3.y + DestPt4.y) / 2)) < offset)) {
				TouchType = 5;
			}
			// 6.TopLeft Touch
			else if ((Math.abs(x - (DestPt1.x)) < offset)
					&& (Math.abs(y - (DestPt1.y)) < offset)) {
				TouchType = 6;
			}
			// 7.BottomRight Touch
			else if ((Math.abs(x - (DestPt3.x)) < offset)
					&& (Math.abs(y - (DestPt3.y)) < offset)) {
				TouchType = 7;
			}
			// 8.BottomLeft Touch
			else if ((Math.abs(x - (DestPt4.x)) < offset)
					&& (Math.abs(y - (DestPt4.y)) < offset)) {
				TouchType = 8;
			}
			// 9.Move All
			else if (CheckPointInRect(x, y, DestPt1, DestPt2, DestPt3, DestPt4) == true) {
				TouchType = 1;
			}

			QuramUtil.LogD("TouchType = " + TouchType);
			// 10.Set prev point
			prevX = x;
			prevY = y;
			dst = TouchType;
		}
		return dst;
	}

	/**
	 * Applies one drag event for the handle chosen by InitMoveObject; with TouchType 0 it only
	 * updates the previous point. Resizing rebuilds only the moved corners and leaves CenterPT
	 * unchanged, and EndMoveObject recentres afterwards.
	 */
	public void StartMoveObject(float x, float y, ImageInfo imgInfo, int[] preview) {

		Rect objectROI = new Rect();
		int width = imgInfo.getSWidth();
		int height = imgInfo.getSHeight();
		int offsetx, offsety;
		int angle;
		int left, right, top, bottom;
		int dwidth, dheight;
	
		// Screen delta truncated to whole pixels, used only by the move case; the resize cases
		// recompute it in the object's own frame.
		offsetx = (int) (x - prevX);
		offsety = (int) (y - prevY);
	
		if (TouchType == 9) {
			int h_mid = CenterPT.x;
			int v_mid = CenterPT.y;
	
			EndPT.set((int)x, (int)y);
			// The corners follow the new angle even when it is rejected below; EndMoveObject
			// rebuilds them from the committed Angle.
			angle = QuramUtil.getAngle(CenterPT, StartPT, EndPT);
	
			Point pt;
			pt = GetRotationPoint(DestROI.left, DestROI.top, angle, h_mid, v_mid);
			DestPt1.set(pt.x, pt.y);
			pt = GetRotationPoint(DestROI.right, DestROI.top, angle, h_mid, v_mid);
			DestPt2.set(pt.x, pt.y);
			pt = GetRotationPoint(DestROI.right, DestROI.bottom, angle, h_mid, v_mid);
			DestPt3.set(pt.x, pt.y);
			pt = GetRotationPoint(DestROI.left, DestROI.bottom, angle, h_mid, v_mid);
			DestPt4.set(pt.x, pt.y);
	
			if((DestPt1.x >= 0 && DestPt1.x <= (width-1)) && (DestPt1.y >= 0 && DestPt1.y <= (height-1)) &&
				(DestPt2.x >= 0 && DestPt2.x <= (width-1)) && (DestPt2.y >= 0 && DestPt2.y <= (height-1)) &&
				(DestPt3.x >= 0 && DestPt3.x <= (width-1)) && (DestPt3.y >= 0 && DestPt3.y <= (height-1)) &&
				(DestPt4.x >= 0 && DestPt4.x <= (width-1)) && (DestPt4.y >= 0 && DestPt4.y <= (height-1))) {
				Angle = angle;
			}
	
		} else if (TouchType > 0) {
			if (TouchType == 1) {	// Move
				int left_x = DestPt1.x + offsetx;
				int left_y = DestPt1.y + offsety;
				int top_x = DestPt2.x + offsetx;
				int top_y = DestPt2.y + offsety;
				int right_x = DestPt3.x + offsetx;
				int right_y = DestPt3.y + offsety;
				int bottom_x = DestPt4.x + offsetx;
				int bottom_y = DestPt4.y + offsety;
	
				// Upright boxes move freely here and are bounded later; rotated ones apply x and y
				// separately, only when all four corners stay inside, so the box slides along an
				// edge instead of stopping.
				if(Angle == 0) {
					DestPt1.x = left_x;
					DestPt2.x = top_x;
					DestPt3.x = right_x;
					DestPt4.x = bottom_x;
					DestPt1.y = left_y;
					DestPt2.y = top_y;
					DestPt3.y = right_y;
					DestPt4.y = bottom_y;
				} else {
					if((left_x >= 0 && left_x <= (width-1)) && (top_x >= 0 && top_x <= (width-1)) &&
							(right_x >= 0 && right_x <= (width-1)) && (bottom_x >= 0 && bottom_x <= (width-1))) {
							DestPt1.x = left_x;
							DestPt2.x = top_x;
							DestPt3.x = right_x;
							DestPt4.x = bottom_x;
					}
					
					if((left_y >= 0 && left_y <= (height-1)) && (top_y >= 0 && top_y <= (height-1)) &&
							(right_y >= 0 && right_y <= (height-1)) && (bottom_y >= 0 && bottom_y <= (height-1))) {
							DestPt1.y = left_y;
							DestPt2.y = top_y;
							DestPt3.y = right_y;
							DestPt4.y = bottom_y;
					}
				}
				
				// A move keeps the size, so the box dimensions are taken before DestROI is
				// rebuilt.
				int objectW = DestROI.right - DestROI.left + 1;
				int objectH = DestROI.bottom - DestROI.top + 1;
				
				objectROI.left = Math.min(DestPt4.x,
						Math.min(DestPt3.x, Math.min(DestPt1.x, DestPt2.x)));
				objectROI.right = Math.max(DestPt4.x,
						Math.max(DestPt3.x, Math.max(DestPt1.x, DestPt2.x)));
				objectROI.top = Math.min(DestPt4.y,
						Math.min(DestPt3.y, Math.min(DestPt1.y, DestPt2.y)));
				objectROI.bottom = Math.max(DestPt4.y,
						Math.max(DestPt3.y, Math.max(DestPt1.y, DestPt2.y)));
				
				// If the shifted box fits, undoing the rotation of DestPt1 about the new centre
				// gives DestROI's top-left, which is then pushed inside the background while
				// keeping its size.
				if (checkRectBoundray(DestROI, objectROI)) {
					CenterPT.x = (objectROI.left+objectROI.right)/2;
					CenterPT.y = (objectROI.top+objectROI.bottom)/2;
		
					Point pt;
					pt = GetRotationPoint(DestPt1, -Angle, CenterPT.x, CenterPT.y);
					DestROI.left = pt.x;
					
					if (DestROI.left < 0)
						DestROI.left = 0;
					
					DestROI.top = pt.y;
		
					if (DestROI.top < 0)
						DestROI.top = 0;
					
					DestROI.right = DestROI.left + objectW - 1;
					DestROI.bottom = DestROI.top + objectH - 1;
		
					if (DestROI.right >= width) {
						DestROI.right = width - 1;
						DestROI.left = DestROI.right - objectW + 1;
					}
		
					if (DestROI.bottom >= height) {
						DestROI.bottom = height - 1;
						DestROI.top = DestROI.bottom - objectH + 1;
					}
					
				QuramUtil.LogD("left : " + DestROI.left + " right : " + DestROI.right + " top : " + DestROI.top + " bottom : " + DestROI.bottom);
				}
			} else if (TouchType == 2) {	// Left Touch
				Point CurrPt1, CurrPt2;
				
				// Both touch points are turned back by -Angle about the centre, so the drag is
				// measured along the object's own axes.
				CurrPt1 = GetRotationPoint((int)x, (int)y, 0-Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, 0-Angle, CenterPT.x, CenterPT.y);
				
				offsetx = CurrPt1.x - CurrPt2.x;

				left = DestROI.left + offsetx;
	
				dwidth = DestROI.right - left + 1;
				
				// The width stays between a quarter and four times the original: with
				// OrgObjectWidth 100, right 300 and a new left of 290, the width 11 becomes 25 and
				// left becomes 276.
				if (dwidth < (int) (OrgObjectWidth / 4)) {
					dwidth = (int) (OrgObjectWidth / 4);
				} else if (dwidth > OrgObjectWidth * 4) {
					dwidth = OrgObjectWidth * 4;
				}

				left = DestROI.right - dwidth + 1;

				Point pt1, pt4;
				pt1 = GetRotationPoint(left, DestROI.top, Angle, CenterPT.x, CenterPT.y);
				pt4 = GetRotationPoint(left, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
	
				// The edge moves only if both of its rotated corners stay inside the background;
				// otherwise the drag is ignored.
				if((pt1.x >= 0 && pt1.x <= (width-1)) && (pt4.x >= 0 && pt4.x <= (width-1)) &&
					(pt1.y >= 0 && pt1.y <= (height-1)) && (pt4.y >= 0 && pt4.y <= (height-1))) {
					DestROI.left = left;
					DestPt1.set(pt1.x, pt1.y);
					DestPt4.set(pt4.x, pt4.y);
				}
			} else if (TouchType == 3) {	// Top Touch
				Point CurrPt1, CurrPt2;
				
				CurrPt1 = GetRotationPoint((int)x, (int)y, 0-Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, 0-Angle, CenterPT.x, CenterPT.y);
				
				offsety = CurrPt1.y - CurrPt2.y;
				
				top = DestROI.top + offsety;
	
				dheight = DestROI.bottom - top + 1;
				
				if (dheight < (int) (OrgObjectHeight / 4)) {
					dheight = (int) (OrgObjectHeight / 4);
				} else if (dheight > OrgObjectHeight * 4) {
					dheight = OrgObjectHeight * 4;
				}

				top = DestROI.bottom - dheight + 1;

				Point pt1, pt2;
				pt1 = GetRotationPoint(DestROI.left, top, Angle, CenterPT.x, CenterPT.y);
				pt2 = GetRotationPoint(DestROI.right, top, Angle, CenterPT.x, CenterPT.y);
	
				if((pt1.x >= 0 && pt1.x <= (width-1)) && (pt2.x >= 0 && pt2.x <= (width-1)) &&
					(pt1.y >= 0 && pt1.y <= (height-1)) && (pt2.y >= 0 && pt2.y <= (height-1))) {
					DestROI.top = top;
					DestPt1.set(pt1.x, pt1.y);
					DestPt2.set(pt2.x, pt2.y);
				}
			} else if (TouchType == 4) {	// Right Touch
				Point CurrPt1, CurrPt2;
				
				CurrPt1 = GetRotationPoint((int)x, (int)y, 0-Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, 0-Angle, CenterPT.x, CenterPT.y);
				
				offsetx = CurrPt1.x - CurrPt2.x;

				right = DestROI.right + offsetx;
	
				dwidth = right - DestROI.left + 1;
				
				if (dwidth < (int) (OrgObjectWidth / 4)) {
					dwidth = (int) (OrgObjectWidth / 4);
				} else if (dwidth > OrgObjectWidth * 4) {
					dwidth = OrgObjectWidth * 4;
				}

				right = DestROI.left + dwidth - 1;

				Point pt2, pt3;
				pt2 = GetRotationPoint(right, DestROI.top, Angle, CenterPT.x, CenterPT.y);
				pt3 = GetRotationPoint(right, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
	
				if((pt2.x >= 0 && pt2.x <= (width-1)) && (pt3.x >= 0 && pt3.x <= (width-1)) &&
					(pt2.y >= 0 && pt2.y <= (height-1)) && (pt3.y >= 0 && pt3.y <= (height-1))) {
					DestROI.right = right;
					DestPt2.set(pt2.x, pt2.y);
					DestPt3.set(pt3.x, pt3.y);
				}
			} else if (TouchType == 5) {	// Bottom Touch
				Point CurrPt1, CurrPt2;
				
				CurrPt1 = GetRotationPoint((int)x, (int)y, 0-Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, 0-Angle, CenterPT.x, CenterPT.y);
				
				offsety = CurrPt1.y - CurrPt2.y;
				
				bottom = DestROI.bottom + offsety;
	
				dheight = bottom - DestROI.top + 1;
				
				if (dheight < (int) (OrgObjectHeight / 4)) {
					dheight = (int) (OrgObjectHeight / 4);
				} else if (dheight > OrgObjectHeight * 4) {
					dheight = OrgObjectHeight * 4;
				}

				bottom = DestROI.top + dheight - 1;

				Point pt3, pt4;
				pt3 = GetRotationPoint(DestROI.right, bottom, Angle, CenterPT.x, CenterPT.y);
				pt4 = GetRotationPoint(DestROI.left, bottom, Angle, CenterPT.x, CenterPT.y);
	
				if((pt3.x >= 0 && pt3.x <= (width-1)) && (pt4.x >= 0 && pt4.x <= (width-1)) &&
					(pt3.y >= 0 && pt3.y <= (height-1)) && (pt4.y >= 0 && pt4.y <= (height-1))) {
					DestROI.bottom = bottom;
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);
				}
			} else if (TouchType == 6) {	// TopLeft Touch
				Point CurrPt1, CurrPt2;
				
				CurrPt1 = GetRotationPoint((int)x, (int)y, 0-Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, 0-Angle, CenterPT.x, CenterPT.y);
	
				offsetx = CurrPt1.x - CurrPt2.x;
				offsety = CurrPt1.y - CurrPt2.y;
	
				left = DestROI.left + offsetx;
				top = DestROI.top + offsety;

				dwidth = DestROI.right - left + 1;
				
				if (dwidth < (int) (OrgObjectWidth / 4)) {
					dwidth = (int) (OrgObjectWidth / 4);
				} else if (dwidth > OrgObjectWidth * 4) {
					dwidth = OrgObjectWidth * 4;
				}

				left = DestROI.right - dwidth + 1;

				dheight = DestROI.bottom - top + 1;
				
				if (dheight < (int) (OrgObjectHeight / 4)) {
					dheight = (int) (OrgObjectHeight / 4);
				} else if (dheight > OrgObjectHeight * 4) {
					dheight = OrgObjectHeight * 4;
				}

				top = DestROI.bottom - dheight + 1;
	
				Point pt1, pt2, pt4;
				pt1 = GetRotationPoint(left, top, Angle, CenterPT.x, CenterPT.y);
				pt2 = GetRotationPoint(DestROI.right, top, Angle, CenterPT.x, CenterPT.y);
				pt4 = GetRotationPoint(left, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
	
				if((pt1.x >= 0 && pt1.x <= (width-1)) && (pt4.x >= 0 && pt4.x <= (width-1)) &&
					(pt1.y >= 0 && pt1.y <= (height-1)) && (pt4.y >= 0 && pt4.y <= (height-1))) {
					DestROI.left = left;
					DestPt1.set(pt1.x, pt1.y);
					DestPt4.set(pt4.x, pt4.y);
				}

				if((pt1.x >= 0 && pt1.x <= (width-1)) && (pt2.x >= 0 && pt2.x <= (width-1)) &&
					(pt1.y >= 0 && pt1.y <= (height-1)) && (pt2.y >= 0 && pt2.y <= (height-1))) {
					DestROI.top = top;
					DestPt1.set(pt1.x, pt1.y);
					DestPt2.set(pt2.x, pt2.y);
				}
			} else if (TouchType == 7) {	// BottomRight Touch
				Point CurrPt1, CurrPt2;
				
				CurrPt1 = GetRotationPoint((int)x, (int)y, 0-Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, 0-Angle, CenterPT.x, CenterPT.y);
			
				offsetx = CurrPt1.x - CurrPt2.x;
				offsety = CurrPt1.y - CurrPt2.y;
	
				right = DestROI.right + offsetx;
	
				dwidth = right - DestROI.left + 1;
				
				if (dwidth < (int) (OrgObjectWidth / 4)) {
					dwidth = (int) (OrgObjectWidth / 4);
				} else if (dwidth > OrgObjectWidth * 4) {
					dwidth = OrgObjectWidth * 4;
				}

				right = DestROI.left + dwidth - 1;

				bottom = DestROI.bottom + offsety;

				dheight = bottom - DestROI.top + 1;
				
				if (dheight < (int) (OrgObjectHeight / 4)) {
					dheight = (int) (OrgObjectHeight / 4);
				} else if (dheight > OrgObjectHeight * 4) {
					dheight = OrgObjectHeight * 4;
				}

				bottom = DestROI.top + dheight - 1;
	
				Point pt2, pt3, pt4;
				pt2 = GetRotationPoint(right, DestROI.top, Angle, CenterPT.x, CenterPT.y);
				pt3 = GetRotationPoint(right, bottom, Angle, CenterPT.x, CenterPT.y);
				pt4 = GetRotationPoint(DestROI.left, bottom, Angle, CenterPT.x, CenterPT.y);
	
				if((pt2.x >= 0 && pt2.x <= (width-1)) && (pt3.x >= 0 && pt3.x <= (width-1)) &&
					(pt2.y >= 0 && pt2.y <= (height-1)) && (pt3.y >= 0 && pt3.y <= (height-1))) {
					DestROI.right = right;
					DestPt2.set(pt2.x, pt2.y);
					DestPt3.set(pt3.x, pt3.y);
				}

				if((pt3.x >= 0 && pt3.x <= (width-1)) && (pt4.x >= 0 && pt4.x <= (width-1)) &&
					(pt3.y >= 0 && pt3.y <= (height-1)) && (pt4.y >= 0 && pt4.y <= (height-1))) {
					DestROI.bottom = bottom;
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);
				}
			} else if (TouchType == 8) {	// BottomLeft Touch
				Point CurrPt1, CurrPt2;
				
				CurrPt1 = GetRotationPoint((int)x, (int)y, 0-Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, 0-Angle, CenterPT.x, CenterPT.y);
							
				offsetx = CurrPt1.x - CurrPt2.x;
				offsety = CurrPt1.y - CurrPt2.y;
	
				left = DestROI.left + offsetx;
				bottom = DestROI.bottom + offsety;
				
				dwidth = DestROI.right - left + 1;
				
				if (dwidth < (int) (OrgObjectWidth / 4)) {
					dwidth = (int) (OrgObjectWidth / 4);
				} else if (dwidth > OrgObjectWidth * 4) {
					dwidth = OrgObjectWidth * 4;
				}

				left = DestROI.right - dwidth + 1;

				dheight = bottom - DestROI.top + 1;
				
				if (dheight < (int) (OrgObjectHeight / 4)) {
					dheight = (int) (OrgObjectHeight / 4);
				} else if (dheight > OrgObjectHeight * 4) {
					dheight = OrgObjectHeight * 4;
				}

				bottom = DestROI.top + dheight - 1;	
	
				Point pt1, pt3, pt4;
				pt1 = GetRotationPoint(left, DestROI.top, Angle, CenterPT.x, CenterPT.y);
				pt3 = GetRotationPoint(DestROI.right, bottom, Angle, CenterPT.x, CenterPT.y);
				pt4 = GetRotationPoint(left, bottom, Angle, CenterPT.x, CenterPT.y);
	
				if((pt1.x >= 0 && pt1.x <= (width-1)) && (pt4.x >= 0 && pt4.x <= (width-1)) &&
					(pt1.y >= 0 && pt1.y <= (height-1)) && (pt4.y >= 0 && pt4.y <= (height-1))) {
					DestROI.left = left;
					DestPt1.set(pt1.x, pt1.y);
					DestPt4.set(pt4.x, pt4.y);
				}

				if((pt3.x >= 0 && pt3.x <= (width-1)) && (pt4.x >= 0 && pt4.x <= (width-1)) &&
					(pt3.y >= 0 && pt3.y <= (height-1)) && (pt4.y >= 0 && pt4.y <= (height-1))) {
					DestROI.bottom = bottom;
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);
				}
			}
		}
	
		// Updated on every event, even with no handle, so deltas never build up across ignored
		// events.
		prevX = x;
		prevY = y;
	}

	/**
	 * Rebuilds the corners from DestROI and the committed Angle, clamping each into the
	 * background. After a resize it also recentres, because CenterPT was held fixed while
	 * dragging. Resetting TouchType means later drags do nothing until InitMoveObject runs again.
	 */
	public void EndMoveObject(float x, float y, ImageInfo imgInfo, int[] preview) {
		
		if(bApply == true) {
			if((TouchType == 9) || (TouchType == 1)) {

				int width = imgInfo.getSWidth();
				int height = imgInfo.getSHeight();
				
				Point pt;
				pt = GetRotationPoint(DestROI.left, DestROI.top, Angle, CenterPT.x, CenterPT.y);
				pt.x = Math.max(0, pt.x);
				pt.x = Math.min(width-1, pt.x);
				pt.y = Math.max(0, pt.y);
				pt.y = Math.min(height-1, pt.y);
				DestPt1.set(pt.x, pt.y);
				pt = GetRotationPoint(DestROI.right, DestROI.top, Angle, CenterPT.x, CenterPT.y);
				pt.x = Math.max(0, pt.x);
				pt.x = Math.min(width-1, pt.x);
				pt.y = Math.max(0, pt.y);
				pt.y = Math.min(height-1, pt.y);
				DestPt2.set(pt.x, pt.y);
				pt = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
				pt.x = Math.max(0, pt.x);
				pt.x = Math.min(width-1, pt.x);
				pt.y = Math.max(0, pt.y);
				pt.y = Math.min(height-1, pt.y);
				DestPt3.set(pt.x, pt.y);
				pt = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
				pt.x = Math.max(0, pt.x);
				pt.x = Math.min(width-1, pt.x);
				pt.y = Math.max(0, pt.y);
				pt.y = Math.min(height-1, pt.y);
				DestPt4.set(pt.x, pt.y);
			} else if (TouchType > 0) {
				int width = imgInfo.getSWidth();
				int height = imgInfo.getSHeight();
				
				Rect objectROI = new Rect();
				
				int objectW = DestROI.right - DestROI.left + 1;
				int objectH = DestROI.bottom - DestROI.top + 1;
				
				Point pt;

				pt = GetRotationPoint(DestROI.left, DestROI.top, Angle, CenterPT.x, CenterPT.y);
				pt.x = Math.max(0, pt.x);
				pt.x = Math.min(width-1, pt.x);
				pt.y = Math.max(0, pt.y);
				pt.y = Math.min(height-1, pt.y);
				DestPt1.set(pt.x, pt.y);
				pt = GetRotationPoint(DestROI.right, DestROI.top, Angle, CenterPT.x, CenterPT.y);
				pt.x = Math.max(0, pt.x);
				pt.x = Math.min(width-1, pt.x);
				pt.y = Math.max(0, pt.y);
				pt.y = Math.min(height-1, pt.y);
				DestPt2.set(pt.x, pt.y);
				pt = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
				pt.x = Math.max(0, pt.x);
				pt.x = Math.min(width-1, pt.x);
				pt.y = Math.max(0, pt.y);
				pt.y = Math.min(height-1, pt.y);
				DestPt3.set(pt.x, pt.y);
				pt = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
				pt.x = Math.max(0, pt.x);
				pt.x = Math.min(width-1, pt.x);
				pt.y = Math.max(0, pt.y);
				pt.y = Math.min(height-1, pt.y);
				DestPt4.set(pt.x, pt.y);
				
				objectROI.left = Math.min(DestPt4.x,
						Math.min(DestPt3.x, Math.min(DestPt1.x, DestPt2.x)));
				objectROI.right = Math.max(DestPt4.x,
						Math.max(DestPt3.x, Math.max(DestPt1.x, DestPt2.x)));
				objectROI.top = Math.min(DestPt4.y,
						Math.min(DestPt3.y, Math.min(DestPt1.y, DestPt2.y)));
				objectROI.bottom = Math.max(DestPt4.y,
						Math.max(DestPt3.y, Math.max(DestPt1.y, DestPt2.y)));

					CenterPT.x = (objectROI.left+objectROI.right)/2;
					CenterPT.y = (objectROI.top+objectROI.bottom)/2;
		
					pt = GetRotationPoint(DestPt1, -Angle, CenterPT.x, CenterPT.y);
					DestROI.left = pt.x;
		
					DestROI.top = pt.y;
		
					DestROI.right = DestROI.left + objectW - 1;
					DestROI.bottom = DestROI.top + objectH - 1;
	
			}
			TouchType = 0;
		}
	}
	
	/**
	 * When set, run_blending_org reloads the full-size background from this URI before pasting.
	 */
	private Uri BackImgUri = null;
	/**
	 * Full-size backgrounds for portrait and landscape, filled by SetBackImgInCopyTo and restored
	 * by Init.
	 */
	public int BackImgCopyTo_port[] = null;
	public int BackImgCopyTo_land[] = null;
	
	/**
	 * Needs backbmp to be at least BackImgWidth by BackImgHeight. In seamless mode, OrgObjectBmp
	 * must exist, since its pixels are reprocessed against the new background and the bitmap is
	 * replaced.
	 */
	public void ReloadBackground(Context context, Uri uri, Bitmap backbmp) {
		BackImgUri = uri;
		mContext = context;
		backbmp.getPixels (BackImg, 0, BackImgWidth, 0, 0, BackImgWidth, BackImgHeight);
		if(bSeamless) {
			int[] objectData = new int[OrgObjectWidth * OrgObjectHeight];
			byte[] objectMask = new byte[OrgObjectWidth * OrgObjectHeight];

			OrgObjectBmp.getPixels(objectData, 0, OrgObjectWidth, 0, 0, OrgObjectWidth, OrgObjectHeight);
			
			// Rebuild the mask from the alpha channel of the object bitmap
			for(int j = 0;j < OrgObjectHeight;j++) {
				for(int i = 0;i < OrgObjectWidth;i++) {
					// Extraction cleared the alpha of unmasked pixels, so a nonzero alpha marks
					// the pixel as part of the object.
					if((objectData[OrgObjectWidth * j + i] & 0xff000000) != 0) 
						objectMask[OrgObjectWidth * j + i] = 1;
					else
						objectMask[OrgObjectWidth * j + i] = 0;
				}
			}
			
			Engine.runCopyObject(objectData, objectMask, OrgObjectWidth, OrgObjectHeight, BackImg, BackImgWidth, BackImgHeight);
			
			OrgObjectBmp.recycle();
			OrgObjectBmp = Bitmap.createBitmap(objectData, OrgObjectWidth, OrgObjectHeight, Bitmap.Config.ARGB_8888);
		}
	}
	
	/**
	 * Portrait data is stored at swidth by sheight and landscape at sotherwidth by sotherheight;
	 * Init later copies the scaled width times height from the array matching isPortrait.
	 */
	public void SetBackImgInCopyTo(int swidth, int sheight, int sotherwidth, int sotherheight, Bitmap bmp_port, Bitmap bmp_land) {
		BackImgCopyTo_port = new int[(swidth*sheight)]; 
		BackImgCopyTo_land  = new int[(sotherwidth*sotherheight)]; 

		bmp_port.getPixels (BackImgCopyTo_port, 0, swidth, 0, 0, swidth, sheight);
		bmp_land.getPixels(BackImgCopyTo_land, 0, sotherwidth, 0, 0, sotherwidth, sotherheight);		
	}
	
	/**
	 * Returns degrees from 0 up to 360 for the turn from the start vector to the end vector about
	 * the centre. acos gives 0 to 180, and a negative cross product gives 360 minus that. Centre
	 * (0,0) and start (10,0) give 90 for end (0,10) and 270 for end (0,-10). A zero-length vector
	 * makes the cosine NaN, and the int cast then gives 0.
	 */
	public int GetAngle(Point centerPt, Point startPt, Point endPt) {
		Point a = new Point();
		Point b = new Point();
		int a_b;
		double value, dist_a, dist_b, fangle;
		int angle, temp;

		a.x = startPt.x - centerPt.x;
		a.y = startPt.y - centerPt.y;
		b.x = endPt.x - centerPt.x;
		b.y = endPt.y - centerPt.y;

		dist_a = Math.sqrt((a.x * a.x) + (a.y * a.y));
		dist_b = Math.sqrt((b.x * b.x) + (b.y * b.y));

		a_b = ((a.x * b.x) + (a.y * b.y));

		value = (double) a_b / (double) (dist_a * dist_b);
		temp = (a.x * b.y) - (a.y * b.x);
		fangle = Math.toDegrees(Math.acos(value));

		angle = (int) (fangle);
		if (temp < 0) {
			angle = 360 - angle;
		}

		if (angle > 360) {
			angle = angle - 360;
		}

		return angle;
	}
	
	/**
	 * Rotates the point about (offset_x, offset_y) and rounds to whole pixels. With y pointing
	 * down, a positive angle turns clockwise on screen: (10,0) about (0,0) by 90 gives (0,10).
	 */
	public Point GetRotationPoint(Point pt, int angle, int offset_x, int offset_y) {
		Point retPt = new Point();
		double cos, sin;
		double radian;
		
		radian = Math.toRadians(angle);
		
        cos = Math.cos(radian);
        sin = Math.sin(radian);
        
        retPt.x = (int)Math.round(((pt.x-offset_x)*cos) - ((pt.y-offset_y)*sin));
        retPt.y = (int)Math.round(((pt.x-offset_x)*sin) + ((pt.y-offset_y)*cos));

        retPt.x += offset_x;
        retPt.y += offset_y;
		
        return retPt;
	}
	
	/**
	 * Same rotation as the Point overload, for separate coordinates; each call returns a new
	 * Point.
	 */
	public Point GetRotationPoint(int x, int y, int angle, int offset_x, int offset_y) {
		Point retPt = new Point();
		double cos, sin;
		double radian;
		
		radian = Math.toRadians(angle);
		
        cos = Math.cos(radian);
        sin = Math.sin(radian);
        
        retPt.x = (int)Math.round(((x-offset_x)*cos) - ((y-offset_y)*sin));
        retPt.y = (int)Math.round(((x-offset_x)*sin) + ((y-offset_y)*cos));

        retPt.x += offset_x;
        retPt.y += offset_y;
		
        return retPt;
	}
	
	/**
	 * Always accepts an upright box. Otherwise it repeats the move commit in StartMoveObject: it
	 * turns DestPt1 back about the moved box's centre, fits a box of rect's size into the
	 * background, rotates its corners again into CheckPt1 to CheckPt4, and refuses if any corner
	 * falls outside.
	 */
	private boolean checkRectBoundray(Rect rect, Rect objRect) {
		boolean retOpt = true;
		Point pt;
		int left, right, top, bottom;
		int objectW = rect.right - rect.left + 1;
		int objectH = rect.bottom - rect.top + 1;
		int offset_x;
		int offset_y;
		int CenterPTx = (objRect.left+objRect.right)/2;
		int CenterPTy = (objRect.top+objRect.bottom)/2;
	
		if (Angle == 0) {
			retOpt = true;
		} else {
			pt = GetRotationPoint(DestPt1, -Angle, CenterPTx, CenterPTy);
			offset_x = pt.x;
			offset_y = pt.y;

				left = offset_x;
				if (left < 0)
					left = 0;

				top = offset_y;
				if (top < 0)
					top = 0;

				right = left + objectW - 1;
				bottom = top + objectH - 1;
				
				if (right >= BackImgWidth) {
					right = BackImgWidth - 1;
					left = right - objectW + 1;
				}

				if (bottom >= BackImgHeight) {
					bottom = BackImgHeight - 1;
					top = bottom - objectH + 1;
				}

			pt = GetRotationPoint(left, top, Angle, CenterPTx, CenterPTy);
			CheckPt1.set(pt.x, pt.y);
			pt = GetRotationPoint(right, top, Angle, CenterPTx, CenterPTy);
			CheckPt2.set(pt.x, pt.y);
			pt = GetRotationPoint(right, bottom, Angle, CenterPTx, CenterPTy);
			CheckPt3.set(pt.x, pt.y);
			pt = GetRotationPoint(left, bottom, Angle, CenterPTx, CenterPTy);
			CheckPt4.set(pt.x, pt.y);
			
			if((CheckPt1.x < 0 || CheckPt1.x > (BackImgWidth-1) || CheckPt1.y < 0 || CheckPt1.y > (BackImgHeight-1)) ||
					(CheckPt2.x < 0 || CheckPt2.x > (BackImgWidth-1) || CheckPt2.y < 0 || CheckPt2.y > (BackImgHeight-1)) ||
			        (CheckPt3.x < 0 || CheckPt3.x > (BackImgWidth-1) || CheckPt3.y < 0 || CheckPt3.y > (BackImgHeight-1)) ||
				    (CheckPt4.x < 0 || CheckPt4.x > (BackImgWidth-1) || CheckPt4.y < 0 || CheckPt4.y > (BackImgHeight-1)))
				retOpt = false;
		}

		return retOpt;
	}

	/**
	 * The point is inside when it lies strictly on the inner side of all four edges taken in
	 * clockwise screen order; a point exactly on an edge counts as outside. With P1 (0,0) and P2
	 * (10,0), the point (5,5) gives 50 for the first edge.
	 */
	public boolean CheckPointInRect(float x, float y, Point P1, Point P2,
			Point P3, Point P4) {
		boolean bRet = false;
		int ccw1, ccw2, ccw3, ccw4;
		Point currentPoint = new Point();
	
		currentPoint.set((int) x, (int) y);
	
		ccw1 = ccw(P1, P2, currentPoint);
		ccw2 = ccw(P2, P3, currentPoint);
		ccw3 = ccw(P3, P4, currentPoint);
		ccw4 = ccw(P4, P1, currentPoint);
	
		if (ccw1 > 0 && ccw2 > 0 && ccw3 > 0 && ccw4 > 0)
			bRet = true;
	
		return bRet;
	}
	
	/**
	 * Returns the z part of the cross product of p1 to p2 and p1 to p3; with y pointing down, it
	 * is positive when p3 lies to the right of the direction from p1 to p2.
	 */
	private int ccw(Point p1, Point p2, Point p3) {
		int ret = (p2.x-p1.x)*(p3.y-p1.y) - (p2.y-p1.y)*(p3.x-p1.x);
		return ret;
	}	
}
