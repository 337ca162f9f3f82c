/*
 * Keeps a display-size copy of the background pixels and a sticker bitmap decoded from a file, and
 * places that sticker centred on the image. Its placement has two parts: an unrotated box
 * (DestROI) and four corner points, which are that box rotated by Angle about DestCenterPT. A
 * touch gesture runs InitMoveObject to pick a handle and record the start position, then
 * StartMoveObject for each move step, then EndMoveObject to finish. run_blending_org scales the
 * placement to the original image and alpha-composites the rotated sticker into the original pixel
 * buffer. ReloadBackground swaps the background pixels and, in seamless mode, runs the sticker
 * through Engine.runCopyObject.
 */
package com.sec.android.mimage.photoretouching;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.DecodeUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * Every method shares the placement state, which is DestROI, Angle, DestCenterPT and DestPt1..4,
 * so a change to one field must be matched by the others. Most operations do nothing when bApply
 * is false.
 */
public class Clipboard {

	/**
	 * Row-major ARGB pixels, BackImgWidth wide, copied from the display buffer. DrawPreview reads
	 * it and ReloadBackground overwrites it in place.
	 */
	public int [] BackImg;
	private String BackImgPath;
	/**
	 * Only SetBackImgInCopyTo fills these two buffers. Their sizes come from that method's
	 * arguments, not from BackImgWidth/Height.
	 */
	public int [] BackImgCopyTo_port;
	public int [] BackImgCopyTo_land;
	
	WorkspaceView mView;
	
	private int BackImgWidth;
	private int BackImgHeight;
	
	/**
	 * The source selection, clamped to the display image. run_blending_org rescales it in place,
	 * so after that call it holds original-image coordinates.
	 */
	private Rect OrgObjectROI;	
	/**
	 * Inclusive size of the clamped selection. Edge drags use it as the base for their half-size
	 * and double-size limits, and ReloadBackground reads pixels at this size.
	 */
	private int OrgObjectWidth;
	private int OrgObjectHeight;		
	/**
	 * Size of the decoded bitmap after EXIF rotation, or -1 when bApply is false. The corner drags
	 * for TouchType 7 and 8 take their size limits from these values.
	 */
	private int ObjectWidth;
	private int ObjectHeight;
	private int Object_avg_r;
	private int Object_avg_g;
	private int Object_avg_b;	
	
	private Bitmap OrgObjectBmp;

	private String OrgPath;
	/**
	 * True only when the clamped selection has left <= right and top <= bottom.
	 */
	boolean bApply;
	boolean bSeamless;

	/**
	 * Unrotated placement box in display coordinates with inclusive edges. It stays null when
	 * bApply is false, so methods that read it rely on the bApply guard.
	 */
	private Rect DestROI;
	/**
	 * StartPT is the reference for the rotation handle. It is set to the unrotated top-right of
	 * DestROI when that handle is grabbed. EndPT holds the latest finger position during rotation.
	 */
	Point StartPT;
	Point DestCenterPT;
	Point EndPT;
	/**
	 * Corners in the order top-left, top-right, bottom-right, bottom-left of the unrotated box.
	 * CheckPointInRect depends on this winding, and InitMoveObject treats DestPt2 as the rotation
	 * handle.
	 */
	Point DestPt1;
	Point DestPt2;
	Point DestPt3;
	Point DestPt4;

	/**
	 * Set by InitMoveObject, read by StartMoveObject and cleared by EndMoveObject. 0 means no
	 * handle, 1 means move, 2-5 are edges, 6-8 are corners and 9 is rotation.
	 */
	private int TouchType;
	/**
	 * Integer degrees. Every corner computation passes this value to GetRotationPoint.
	 */
	private int Angle; // mouse rotation angle

	/**
	 * Last touch position. Each StartMoveObject step measures its delta from here.
	 */
	private float prevX;
	private float prevY;

	/**
	 * These three are only stored and returned in this class. Nothing here draws with them.
	 */
	private Rect mDrawBdry = null;
	private Point mDrawCenterPt = null;
	private int mDrawType = 0;
	
	/**
	 * Corner drags for TouchType 6-8 accept a shrink only while the width divided by
	 * imgInfo.getScale() stays at least this value. Growing drags are exempt.
	 */
	private final int MIN_STICKER_WIDTH = 80;
	
	/**
	 * Builds the placement from the caller's selection. It clamps the selection, copies the
	 * display pixels, decodes and EXIF-rotates the sticker file, then centres the sticker on the
	 * image.
	 */
	public Clipboard(WorkspaceView view, Rect srcroi, ImageInfo imgInfo, MaskManager mask, String path, boolean bseamless) {
		BackImg = null;
		BackImgPath = null;
		BackImgCopyTo_port = null;
		BackImgCopyTo_land = null;

		bSeamless = bseamless;
		OrgPath = path;
		mView = view;
		
		OrgObjectROI = new Rect();
		StartPT = new Point();
		DestCenterPT = new Point();
		EndPT = new Point();
		DestPt1 = new Point();
		DestPt2 = new Point();
		DestPt3 = new Point();
		DestPt4 = new Point();
		mDrawBdry = new Rect();
		mDrawCenterPt = new Point();
		
		mDrawType = 0;
		Angle = 0;
		OrgObjectBmp = null;
		
		// The clamps write into the caller's Rect. Example: (-5, 10, 700, 400) on a 640x480 image
		// becomes (0, 10, 639, 400).
		if (srcroi.left < 0) {
			srcroi.left = 0;
		}
		
		if (srcroi.top < 0) {
			srcroi.top = 0;
		}
		
		if (srcroi.right > imgInfo.getSWidth() - 1) {
			srcroi.right = imgInfo.getSWidth() - 1;
		}
		
		if (srcroi.bottom > imgInfo.getSHeight() - 1) {
			srcroi.bottom = imgInfo.getSHeight() - 1;
		}
		
		OrgObjectROI.set(srcroi);

		// If clamping leaves the selection inverted, for example a selection lying entirely right
		// of the image, bApply becomes false and sticker decoding is skipped.
		if (OrgObjectROI.left <= OrgObjectROI.right && OrgObjectROI.top <= OrgObjectROI.bottom) {
			bApply = true;
		} else {
			bApply = false;
		}

		BackImgWidth = imgInfo.getSWidth();
		BackImgHeight = imgInfo.getSHeight();
		
		// arraycopy needs getSBuff() to hold at least width*height entries, otherwise it throws.
		BackImg = new int[BackImgWidth * BackImgHeight];
		int[] img = imgInfo.getSBuff();
		System.arraycopy(img, 0, BackImg, 0, BackImgWidth * BackImgHeight);
		
		if (bApply) {
			byte []orgObjectMask;
			int count = 0;

			Object_avg_r = 0;
			Object_avg_g = 0;
			Object_avg_b = 0;
			// Mask Data
			orgObjectMask = mask.getSBuff(true);
			Engine.setObjectRegion(orgObjectMask, imgInfo.getSWidth(), imgInfo.getSHeight(), OrgObjectROI, 3);
			DestROI = new Rect();
			
			final int x_center = imgInfo.getSWidth() / 2;
			final int y_center = imgInfo.getSHeight() / 2;
			
			// Sizes are inclusive. Left 10 and right 109 give a width of 100.
			OrgObjectWidth =  OrgObjectROI.right - OrgObjectROI.left + 1;
			OrgObjectHeight = OrgObjectROI.bottom - OrgObjectROI.top + 1;
			ObjectWidth = OrgObjectWidth;
			ObjectHeight = OrgObjectHeight;
			
			// Forcing count to at least 1 keeps the three divisions below from dividing by zero.
			if (count <= 0) {
				count = 1;
			}
			Object_avg_r /= count;
			Object_avg_g /= count;
			Object_avg_b /= count;
			
			//decode sticker image from file
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.outWidth  = ObjectWidth;
			opt.outHeight = ObjectHeight;
			
			OrgObjectBmp = BitmapFactory.decodeFile(path, opt);
			
			Matrix m = new Matrix();
			// Only 90, 180 and 270 produce a matrix rotation. Any other value is reset to 0, so
			// the bitmap is not re-created.
			int rotate = DecodeUtil.getRotateDegree(path);
			
			if (rotate != 0) {
				if (rotate == 90) m.postRotate(90);
				else if (rotate == 180) m.postRotate(180);
				else if (rotate == 270) m.postRotate(270);
				else rotate = 0;
			}
			
			if (rotate != 0) {
				// A 90 or 270 rotation swaps width and height, which is why ObjectWidth/Height are
				// read again from the new bitmap.
				Bitmap bitmap = Bitmap.createBitmap(OrgObjectBmp, 0, 0, OrgObjectBmp.getWidth(), OrgObjectBmp.getHeight(), m, true);
				OrgObjectBmp.recycle();
				OrgObjectBmp = bitmap;
			}
			
			ObjectWidth = OrgObjectBmp.getWidth();
			ObjectHeight = OrgObjectBmp.getHeight();
			
			// Centres the bitmap. On a 640x480 image with a 200x100 bitmap this gives left 220,
			// right 419, top 190 and bottom 289.
			DestROI.left = x_center - ObjectWidth / 2;
			DestROI.right = DestROI.left + ObjectWidth - 1;
			DestROI.top = y_center - ObjectHeight / 2;
			DestROI.bottom = DestROI.top + ObjectHeight - 1;
			
			// Clamping trims only the sides that cross the image border. A bitmap larger than the
			// image ends up with a smaller DestROI, and run_blending_org later stretches the
			// bitmap to that size.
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
			
			// With no rotation yet, the corners are the box corners, and the centre is the
			// midpoint of the box.
			DestPt1.set(DestROI.left, DestROI.top);
			DestPt2.set(DestROI.right, DestROI.top);
			DestPt3.set(DestROI.right, DestROI.bottom);
			DestPt4.set(DestROI.left, DestROI.bottom);
			DestCenterPT.x = (DestROI.left + DestROI.right) / 2;
			DestCenterPT.y = (DestROI.top + DestROI.bottom) / 2;
		} else {
			ObjectWidth = -1;
			ObjectHeight = -1;
		}
		
	}
	
	/**
	 * Drops the buffers and placement objects and recycles the sticker bitmap. Init rebuilds the
	 * points and DestROI but not mDrawBdry or mDrawCenterPt.
	 */
	public void DestoryResource() {
		BackImg = null;
		BackImgWidth = -1;
		BackImgHeight = -1;
		DestROI = null;
		
		BackImgPath = null;
		BackImgCopyTo_port = null;
		BackImgCopyTo_land = null;
		
		StartPT = null;
		DestCenterPT = null;
		EndPT = null;
		DestPt1 = null;
		DestPt2 = null;
		DestPt3 = null;
		DestPt4 = null;
		mDrawBdry = null;
		mDrawCenterPt = null;
		mDrawType = 0;
		if(OrgObjectBmp != null) {
			OrgObjectBmp.recycle();
			OrgObjectBmp = null;
		}
	}
	
	/**
	 * Repeats the constructor's setup for a new selection. It decodes from the stored OrgPath,
	 * makes no Engine.setObjectRegion call, and leaves Angle unchanged.
	 */
	public void Init(Rect srcroi, ImageInfo imgInfo, MaskManager mask) {
		BackImg = null;
		BackImgWidth = -1;
		BackImgHeight = -1;
		DestROI = null;
		StartPT = null;
		DestCenterPT = null;
		EndPT = null;
		DestPt1 = null;
		DestPt2 = null;
		DestPt3 = null;
		DestPt4 = null;
		if(OrgObjectBmp != null) {
			OrgObjectBmp.recycle();
			OrgObjectBmp = null;
		}
		
		// Creates fresh objects, so Points or Rects returned earlier by the getters no longer
		// follow the placement.
		OrgObjectROI = new Rect();
		StartPT = new Point();
		DestCenterPT = new Point();
		EndPT = new Point();
		DestPt1 = new Point();
		DestPt2 = new Point();
		DestPt3 = new Point();
		DestPt4 = new Point();
		OrgObjectBmp = null;

		// Clamps the caller's Rect in place, as the constructor does.
		if (srcroi.left < 0) {
			srcroi.left = 0;
		}
		
		if (srcroi.top < 0) {
			srcroi.top = 0;
		}
		
		if (srcroi.right > imgInfo.getSWidth() - 1) {
			srcroi.right = imgInfo.getSWidth() - 1;
		}
		
		if (srcroi.bottom > imgInfo.getSHeight() - 1) {
			srcroi.bottom = imgInfo.getSHeight() - 1;
		}
		
		OrgObjectROI.set(srcroi);
		if (OrgObjectROI.left <= OrgObjectROI.right && OrgObjectROI.top <= OrgObjectROI.bottom) {
			bApply = true;
		} else {
			bApply = false;
		}

		BackImgWidth = imgInfo.getSWidth();
		BackImgHeight = imgInfo.getSHeight();
		
		BackImg = new int[BackImgWidth * BackImgHeight];
		int[] img = imgInfo.getSBuff();
		System.arraycopy(img, 0, BackImg, 0, BackImgWidth * BackImgHeight);
		
		if (bApply) {
			DestROI = new Rect();
			
			final int x_center = imgInfo.getSWidth() / 2;
			final int y_center = imgInfo.getSHeight() / 2;
			
			OrgObjectWidth =  OrgObjectROI.right - OrgObjectROI.left + 1;
			OrgObjectHeight = OrgObjectROI.bottom - OrgObjectROI.top + 1;
			ObjectWidth = OrgObjectWidth;
			ObjectHeight = OrgObjectHeight;

			int count = 0;
			Object_avg_r = 0;
			Object_avg_g = 0;
			Object_avg_b = 0;
			
			if (count <= 0) {
				count = 1;
			}
			
			Object_avg_r /= count;
			Object_avg_g /= count;
			Object_avg_b /= count;
			
			//decode sticker image from file
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.outWidth  = ObjectWidth;
			opt.outHeight = ObjectHeight;
			OrgObjectBmp = BitmapFactory.decodeFile(OrgPath, opt);
			
			Matrix m = new Matrix();
			int rotate = DecodeUtil.getRotateDegree(OrgPath);
			
			// Same EXIF handling as the constructor: only a right-angle value rotates the bitmap,
			// and a new rotated bitmap replaces the recycled one.
			if (rotate == 90 || rotate == 180 || rotate == 270) {
				m.postRotate(rotate);
				Bitmap bitmap = Bitmap.createBitmap(OrgObjectBmp, 0, 0, OrgObjectBmp.getWidth(), OrgObjectBmp.getHeight(), m, true);
				OrgObjectBmp.recycle();
				OrgObjectBmp = bitmap;
			}
			
			ObjectWidth = OrgObjectBmp.getWidth();
			ObjectHeight = OrgObjectBmp.getHeight();
			
			// Centres the possibly rotated bitmap on the display image and then clips the box to
			// the image bounds.
			DestROI.left = x_center - ObjectWidth / 2;
			DestROI.right = DestROI.left + ObjectWidth - 1;
			DestROI.top = y_center - ObjectHeight / 2;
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
			DestCenterPT.x = (DestROI.left + DestROI.right) / 2;
			DestCenterPT.y = (DestROI.top + DestROI.bottom) / 2;
		} else {
			ObjectWidth = -1;
			ObjectHeight = -1;
		}
	}
	
	/**
	 * The arguments come in the order left, right, top, bottom, unlike Rect.set. The corners are
	 * rotated by the current Angle about the new box's own centre, and that centre becomes
	 * DestCenterPT.
	 */
	public void SetDestROI(int left, int right, int top, int bottom) {
		DestROI.set(left, top, right, bottom);
		
		final int offset_x = (DestROI.left + DestROI.right) / 2;
		final int offset_y = (DestROI.top + DestROI.bottom) / 2;
		
		Point pt = GetRotationPoint(DestROI.left, DestROI.top, Angle, offset_x, offset_y);
		DestPt1.set(pt.x, pt.y);
		
		pt = GetRotationPoint(DestROI.right, DestROI.top, Angle, offset_x, offset_y);
		DestPt2.set(pt.x, pt.y);
		
		pt = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, offset_x, offset_y);
		DestPt3.set(pt.x, pt.y);
		
		pt = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, offset_x, offset_y);
		DestPt4.set(pt.x, pt.y);
		
		DestCenterPT.x = (DestROI.left + DestROI.right) / 2;
		DestCenterPT.y = (DestROI.top + DestROI.bottom) / 2;
	}
	
	/**
	 * Moves the pivot only. The corners and DestROI are not recomputed until a later call rotates
	 * them about this point.
	 */
	public void SetDestCenterPt(int x, int y) {
		DestCenterPT.set(x, y);
	}
	
	/**
	 * The getters return the internal objects rather than copies, so a caller that mutates them
	 * changes the placement.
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
	
	public Point GetDestCenterPt() {
		return DestCenterPT;
	}
	
	public int GetAngle() {
		return Angle;
	}
	
	public Bitmap GetObjectBitmap() {
		return OrgObjectBmp;
	}
	
	/**
	 * Copies the whole background into preview, which must hold at least
	 * BackImgWidth*BackImgHeight entries. When bApply is false, preview is left untouched.
	 */
	public void DrawPreview(int []preview, ImageInfo imgInfo) {
		if (bApply) {
			// Preview system: BackImg => preview
			System.arraycopy(BackImg, 0, preview, 0, BackImgWidth * BackImgHeight);
		}
	}
	
	// Org Size
	public void run_blending_org(CopyImageInfo copyInfo, ImageInfo imgInfo, Rect objROI, MaskManager mask) {
		// DestROI and OrgObjectROI are overwritten with scaled values, so after this call they are
		// in original-image coordinates. The sticker pixels are then written into the buffer
		// returned by imgInfo.getImageBuff().
		if (bApply) {
			int orgwidth, orgheight, destWidth, destHeight;
			int[] orgimg;
			byte[] orgmask;
	
			orgwidth = imgInfo.getImageWidth();
			orgheight = imgInfo.getImageHeight();
			
			orgimg = imgInfo.getImageBuff();
			orgmask = mask.getBuff();
	
			// Destination ROI is based on display size and
			// convert original ROI into that ROI
			DestROI.left = (int) (DestROI.left * imgInfo.getScale());
			// Truncating scale. With scale 2.5, a left edge of 100 becomes 250.
			DestROI.top = (int) (DestROI.top * imgInfo.getScale());
			DestROI.right = (int) (DestROI.right * imgInfo.getScale());
			DestROI.bottom = (int) (DestROI.bottom * imgInfo.getScale());
	
			// Inclusive size of the scaled unrotated box. The sticker is first stretched to this
			// size before rotation.
			destWidth = DestROI.right - DestROI.left + 1;
			destHeight = DestROI.bottom - DestROI.top + 1;
			
			// The source selection uses copyInfo's scale when copyInfo is present, and imgInfo's
			// scale otherwise.
			if (copyInfo == null) {
				OrgObjectROI.left = (int)(OrgObjectROI.left * imgInfo.getScale());
			} else {
				OrgObjectROI.left = (int)(OrgObjectROI.left * copyInfo.getScale());
			}
			
			if (copyInfo == null) {
				OrgObjectROI.right = (int)(OrgObjectROI.right * imgInfo.getScale());
			} else {
				OrgObjectROI.right = (int)(OrgObjectROI.right * copyInfo.getScale());
			}
			
			if (copyInfo == null) {
				OrgObjectROI.top = (int)(OrgObjectROI.top * imgInfo.getScale());
			} else {
				OrgObjectROI.top = (int)(OrgObjectROI.top * copyInfo.getScale());
			}
			
			if (copyInfo == null) {
				OrgObjectROI.bottom = (int)(OrgObjectROI.bottom * imgInfo.getScale());
			} else {
				OrgObjectROI.bottom = (int)(OrgObjectROI.bottom * copyInfo.getScale());
			}
			
			if (copyInfo == null) {
				// The step is 3 times the chosen scale, truncated. A scale of 2.5 gives 7.
				int step = (int)(3 * imgInfo.getScale());
				Engine.setObjectRegion(orgmask, orgwidth, orgheight, OrgObjectROI, step);
			} else {
				int step = (int)(3 * copyInfo.getScale());
				Engine.setObjectRegion(orgmask, orgwidth, orgheight, OrgObjectROI, step);
			}
				
			Rect destROI = new  Rect();
			// Axis-aligned bounding box of the rotated corners. Corners (10,20), (50,10), (60,50)
			// and (20,60) give left 10, right 60, top 10 and bottom 60.
			destROI.left = Math.min(DestPt1.x, Math.min(DestPt2.x, Math.min(DestPt3.x, DestPt4.x)));
			destROI.right = Math.max(DestPt1.x, Math.max(DestPt2.x, Math.max(DestPt3.x, DestPt4.x)));
			destROI.top = Math.min(DestPt1.y, Math.min(DestPt2.y, Math.min(DestPt3.y, DestPt4.y)));
			destROI.bottom = Math.max(DestPt1.y, Math.max(DestPt2.y, Math.max(DestPt3.y, DestPt4.y)));
			
			float scale = imgInfo.getScale();
			
			destROI.left = (int)(destROI.left * scale);
			destROI.top = (int)(destROI.top * scale);
			destROI.right = (int)(destROI.right * scale);
			destROI.bottom = (int)(destROI.bottom * scale);
			
			// Inclusive size of the scaled bounding box. The rotated sticker is resampled to
			// exactly this size so its pixels line up with destROI.
			int TmpObjectWidth = destROI.right - destROI.left + 1;
			int TmpObjectHeight = destROI.bottom - destROI.top + 1;
			
			// The bitmap is scaled to the unrotated box, then rotated about its centre with
			// filtering, which lets createBitmap enlarge it to hold the rotated bounds. It is then
			// scaled again to the bounding box.
			Bitmap tempBitmap = Bitmap.createScaledBitmap(OrgObjectBmp, destWidth, destHeight, true);
			Matrix tempMatrix = new Matrix();
			tempMatrix.reset();
			tempMatrix.postRotate(Angle, destWidth / 2, destHeight / 2);
			Bitmap objBitmap0 = Bitmap.createBitmap(tempBitmap, 0, 0, destWidth, destHeight, tempMatrix, true);
			Bitmap objBitmap1 = Bitmap.createScaledBitmap(objBitmap0, TmpObjectWidth, TmpObjectHeight, true);
			
			int[] TmpObjectData = new int[TmpObjectWidth * TmpObjectHeight];
			objBitmap1.getPixels(TmpObjectData, 0, TmpObjectWidth, 0, 0, TmpObjectWidth, TmpObjectHeight);
			
			// The loop range is clipped to the original image. The sticker index below is still
			// measured from the unclipped destROI.left and destROI.top, so clipped rows and
			// columns are skipped correctly.
			int startX = destROI.left;
			int endX = destROI.right;
			int startY = destROI.top;
			int endY = destROI.bottom;
			
			if (destROI.left < 0) {
				startX = 0;
			}
			
			if (destROI.right >= orgwidth) {
				endX = orgwidth - 1;
			}
			
			if (destROI.top < 0) {
				startY = 0;
			}
			
			if (destROI.bottom >= orgheight) {
				endY = orgheight - 1;
			}
			
			int indexOriginalX, indexOriginalY;
			int indexRawX, indexRawY;
			int colorData, orgColor;
			int opaque, finalR, finalG, finalB;
			int orgR, orgG, orgB, objR, objG, objB;
			for (int i = startX; i <= endX; i++) {
				indexRawX = i - destROI.left;
				indexOriginalX = i;
				
				for (int j = startY; j <= endY; j++) {
					indexRawY = j - destROI.top;
					// The x loop is outer and the y loop inner. The row offset into orgimg is
					// j*orgwidth.
					indexOriginalY = j * orgwidth;
					colorData = TmpObjectData[(indexRawY * TmpObjectWidth) + indexRawX];
					// Shift binds tighter than the mask, so this takes the top byte. The mask
					// removes sign extension from the arithmetic shift.
					opaque = colorData >> 24 & 0xff;
					
					// Fully opaque pixels overwrite the original, zero-alpha pixels leave it
					// untouched, and any alpha in between blends.
					if (opaque == 255) {
						orgimg[indexOriginalY + indexOriginalX] = colorData;
					} else if (opaque != 0) {
						// calculate the output color
						// get original color value and apply sticker with alpha calculation
						orgColor = orgimg[indexOriginalY + indexOriginalX];
						orgR = orgColor >> 16 & 0xff;
						orgG = orgColor >> 8 & 0xff;
						orgB = orgColor & 0xff;
						objR = (colorData >> 16) & 0xff;
						objG = (colorData >> 8) & 0xff;
						objB = colorData & 0xff;
						// Per-channel weighted mix. With alpha 128, sticker 200 and original 100,
						// the result is (200*128 + 100*127)/255 = 150.
						finalR = (objR * opaque + orgR * (255 - opaque)) / 255;
						finalG = (objG * opaque + orgG * (255 - opaque)) / 255;
						finalB = (objB * opaque + orgB * (255 - opaque)) / 255;
						// The blended pixel is always stored with full alpha.
						orgimg[indexOriginalY + indexOriginalX] = (0xff << 24) | (finalR << 16) | (finalG << 8) | finalB;
					}
				}
			}
			
			// Free
			if (tempBitmap != null && !tempBitmap.isRecycled()) {
				tempBitmap.recycle();
			}
			
			if (objBitmap0 != null && !objBitmap0.isRecycled()) {
				objBitmap0.recycle();
			}
			
			if (objBitmap1 != null && !objBitmap1.isRecycled()) {
				objBitmap1.recycle();
			}
		}
	}
	
	/**
	 * Hit-tests the touch against the handles in a fixed order: the rotation handle at DestPt2,
	 * the left, top, right and bottom edge midpoints, corners 1, 3 and 4, then the interior. The
	 * first match wins. Returns 0 when nothing is hit or bApply is false, and in that second case
	 * the previous position is not recorded.
	 */
	public int InitMoveObject(float x, float y) {
		TouchType = 0;
		if (!bApply) {
			return TouchType;
		}

		final int offset = Constants.getCropTouchTypeOffset();
		int h_mid, v_mid;
		Rect objectROI = new Rect();
		objectROI.left = Math.min(DestPt4.x, Math.min(DestPt3.x, Math.min(DestPt1.x, DestPt2.x)));
		objectROI.right = Math.max(DestPt4.x, Math.max(DestPt3.x, Math.max(DestPt1.x, DestPt2.x)));
		objectROI.top = Math.min(DestPt4.y, Math.min(DestPt3.y, Math.min(DestPt1.y, DestPt2.y)));
		objectROI.bottom = Math.max(DestPt4.y, Math.max(DestPt3.y, Math.max(DestPt1.y, DestPt2.y)));

		// Re-centres the pivot on DestROI and sets StartPT to the unrotated top-right corner. The
		// angle StartMoveObject computes is then absolute from zero rotation, and grabbing the
		// rotated DestPt2 reproduces the current Angle.
		if (Math.abs(x - DestPt2.x) < offset && Math.abs(y - DestPt2.y) < offset) {
			h_mid = (DestROI.left + DestROI.right) / 2;
			v_mid = (DestROI.top + DestROI.bottom) / 2;
			DestCenterPT.set(h_mid, v_mid);
			StartPT.set(DestROI.right, DestROI.top);
			TouchType = 9; // Mouse Rotation
		} else if (Math.abs(x - (DestPt1.x + DestPt4.x) / 2) < offset && Math.abs(y - (DestPt1.y + DestPt4.y) / 2) < offset) {
			TouchType = 2; // Width drag(Left)
		} else if (Math.abs(x - (DestPt1.x + DestPt2.x) / 2) < offset && Math.abs(y - (DestPt1.y + DestPt2.y) / 2) < offset) {
			TouchType = 3; // Height drag(Upper)
		} else if (Math.abs(x - (DestPt2.x + DestPt3.x) / 2) < offset && Math.abs(y - (DestPt2.y + DestPt3.y) / 2) < offset) {
			TouchType = 4; // Width drag(Right)
		} else if (Math.abs(x - (DestPt3.x + DestPt4.x) / 2) < offset && Math.abs(y - (DestPt3.y + DestPt4.y) / 2) < offset) {
			TouchType = 5; // Height drag(Bottom)
		} else if (Math.abs(x - DestPt1.x) < offset && Math.abs(y - DestPt1.y) < offset) {
			TouchType = 6; // Width and height drag (left top corner)
		} else if (Math.abs(x - DestPt3.x) < offset && Math.abs(y - DestPt3.y) < offset) {
			TouchType = 7; // Width and height drag (right bottom corner)
		} else if (Math.abs(x - DestPt4.x) < offset && Math.abs(y - DestPt4.y) < offset) {
			TouchType = 8; // Width and height drag (left bottom corner)
		} else if (CheckPointInRect(x, y, DestPt1, DestPt2, DestPt3, DestPt4)) {
			TouchType = 1; // possible drag entire object
		}

		prevX = x;
		prevY = y;

		return TouchType;
	}
	
	/**
	 * The point is truncated to integers. It is inside only when it lies strictly on the same side
	 * of all four edges, which for corners in top-left, top-right, bottom-right, bottom-left order
	 * means every cross product is positive.
	 */
	public boolean CheckPointInRect(float x, float y, Point P1, Point P2, Point P3, Point P4) {
		Point currentPoint = new Point();
		currentPoint.set((int) x, (int) y);
		return (ccw(P1, P2, currentPoint) > 0 && ccw(P2, P3, currentPoint) > 0
				&& ccw(P3, P4, currentPoint) > 0 && ccw(P4, P1, currentPoint) > 0);
	}
	
	/**
	 * z-component of (p2-p1) x (p3-p1). With P1 (0,0), P2 (10,0) and point (5,5), this gives 50.
	 */
	private int ccw(Point p1, Point p2, Point p3) {
		return (p2.x - p1.x) * (p3.y - p1.y) - (p2.y - p1.y) * (p3.x - p1.x);
	}

	/**
	 * Applies one move step for the handle chosen by InitMoveObject, using the finger delta since
	 * the previous call. The deltas are truncated to integers.
	 */
	public void StartMoveObject(float x, float y, ImageInfo imgInfo, int []preview) {
		Rect objectROI = new Rect();
		int width = imgInfo.getSWidth();
		int height = imgInfo.getSHeight();
		int offsetx = (int) (x - prevX);
		int offsety = (int) (y - prevY);

		// Rotation changes only Angle and the corners. DestROI keeps the unrotated box, and the
		// corners are recomputed from it about DestCenterPT.
		if (TouchType == 9) { // Rotation
			EndPT.set((int)x, (int)y);
			final int angle = QuramUtil.getAngle(DestCenterPT, StartPT, EndPT);

			Point pt = GetRotationPoint(DestROI.left, DestROI.top, angle, DestCenterPT.x, DestCenterPT.y);
			DestPt1.set(pt.x, pt.y);
			
			pt = GetRotationPoint(DestROI.right, DestROI.top, angle, DestCenterPT.x, DestCenterPT.y);
			DestPt2.set(pt.x, pt.y);
			
			pt = GetRotationPoint(DestROI.right, DestROI.bottom, angle, DestCenterPT.x, DestCenterPT.y);
			DestPt3.set(pt.x, pt.y);
			
			pt = GetRotationPoint(DestROI.left, DestROI.bottom, angle, DestCenterPT.x, DestCenterPT.y);
			DestPt4.set(pt.x, pt.y);

			Angle = angle;
		} else if (TouchType > 0) {
			// Each axis of the translation is applied only when the new corner centroid stays
			// inside the image, so the sticker's centre cannot leave the image along that axis.
			if (TouchType == 1) { // move entire object
				final int x1 = DestPt1.x + offsetx;
				final int y1 = DestPt1.y + offsety;
				final int x2 = DestPt2.x + offsetx;
				final int y2 = DestPt2.y + offsety;
				final int x3 = DestPt3.x + offsetx;
				final int y3 = DestPt3.y + offsety;
				final int x4 = DestPt4.x + offsetx;
				final int y4 = DestPt4.y + offsety;
				final int centerX = (x1 + x2 + x3 + x4) / 4;
				final int centerY = (y1 + y2 + y3 + y4) / 4;
				final int objectW = DestROI.right - DestROI.left + 1;
				final int objectH = DestROI.bottom - DestROI.top + 1;
				int objectCenterX;
				int objectCenterY;
				
				if (centerX >= 0 && centerX <= width - 1) {
					DestPt1.x = x1;
					DestPt2.x = x2;
					DestPt3.x = x3;
					DestPt4.x = x4;
				}
				
				if (centerY >= 0 && centerY <= height - 1) {
					DestPt1.y = y1;
					DestPt2.y = y2;
					DestPt3.y = y3;
					DestPt4.y = y4;
				}

				objectROI.left = Math.min(DestPt4.x, Math.min(DestPt3.x, Math.min(DestPt1.x, DestPt2.x)));
				objectROI.right = Math.max(DestPt4.x, Math.max(DestPt3.x, Math.max(DestPt1.x, DestPt2.x)));
				objectROI.top = Math.min(DestPt4.y, Math.min(DestPt3.y, Math.min(DestPt1.y, DestPt2.y)));
				objectROI.bottom = Math.max(DestPt4.y, Math.max(DestPt3.y, Math.max(DestPt1.y, DestPt2.y)));

				// The centre of the moved corners' bounding box becomes the new pivot.
				DestCenterPT.x = (objectROI.left + objectROI.right) / 2;
				DestCenterPT.y = (objectROI.top + objectROI.bottom) / 2;

				// Un-rotating DestPt1 about the new pivot recovers the unrotated top-left. The box
				// size is kept from objectW and objectH.
				Point pt = GetRotationPoint(DestPt1, -Angle, DestCenterPT.x, DestCenterPT.y);
				objectCenterX = pt.x + objectW / 2;
				objectCenterY = pt.y + objectH / 2;

				// Keeps the box centre at x >= 0. With pt.x -150 and width 200, the centre is -50,
				// so left becomes -100 and the centre lands on 0.
				DestROI.left = pt.x;
				if (objectCenterX < 0)
					DestROI.left -= objectCenterX;
				DestROI.top = pt.y;
				if (objectCenterY < 0)
					DestROI.top -= objectCenterY;
				DestROI.right = DestROI.left + objectW - 1;
				DestROI.bottom = DestROI.top + objectH - 1;
				// Keeps the centre at width-1 or less. On a 640-wide image with a 200-wide box,
				// right becomes 739 and left 540.
				if (objectCenterX >= width) {
					DestROI.right = (width - 1) + objectW / 2;
					DestROI.left = DestROI.right - objectW + 1;
				}
				if (objectCenterY >= height) {
					DestROI.bottom = (height - 1) + objectH / 2;
					DestROI.top = DestROI.bottom - objectH + 1;
				}
			} else if (TouchType == 2) { // width drag (left)
				Point CurrPt1, CurrPt2;
				CurrPt1 = GetRotationPoint((int) x, (int) y, -Angle, DestCenterPT.x, DestCenterPT.y);
				CurrPt2 = GetRotationPoint((int) prevX, (int) prevY, -Angle, DestCenterPT.x, DestCenterPT.y);
				final int offset = CurrPt1.x - CurrPt2.x;

				int left = DestROI.left + offset;
				int dwidth = (DestROI.right - left + 1);
				if (dwidth < OrgObjectWidth / 2)
					dwidth = OrgObjectWidth / 2;
				else if (dwidth > OrgObjectWidth * 2)
					dwidth = OrgObjectWidth * 2;

				// Example: with OrgObjectWidth 100, right 300 and a drag of -200, the width is
				// 251, clamps to 200, and left becomes 101.
				left = DestROI.right - dwidth + 1;

				// apply rotation angle
				Point pt1 = GetRotationPoint(left, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
				Point pt4 = GetRotationPoint(left, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);

				final int centerX = (DestROI.right + left) / 2;
				final int centerY = (DestROI.top + DestROI.bottom) / 2;
				Point center = GetRotationPoint(centerX, centerY, Angle, DestCenterPT.x, DestCenterPT.y);
				// The change is committed only if the new box centre, rotated about the pivot,
				// stays inside the image. Otherwise the step is dropped.
				if (center.x >= 0 && center.x <= width - 1 && center.y >= 0
						&& center.y <= height - 1) {
					DestROI.left = left;
					DestPt1.set(pt1.x, pt1.y);
					DestPt4.set(pt4.x, pt4.y);
				}
			} else if (TouchType == 3) { // height drag(upper)
				Point CurrPt1, CurrPt2;
				CurrPt1 = GetRotationPoint((int) x, (int) y, -Angle, DestCenterPT.x, DestCenterPT.y);
				CurrPt2 = GetRotationPoint((int) prevX, (int) prevY, -Angle, DestCenterPT.x, DestCenterPT.y);
				final int offset = CurrPt1.y - CurrPt2.y;

				int top = DestROI.top + offset;
				int dheight = (DestROI.bottom - top + 1);
				if (dheight < OrgObjectHeight / 2)
					dheight = OrgObjectHeight / 2;
				else if (dheight > OrgObjectHeight * 2)
					dheight = OrgObjectHeight * 2;

				top = DestROI.bottom - dheight + 1;

				Point pt1 = GetRotationPoint(DestROI.left, top, Angle, DestCenterPT.x, DestCenterPT.y);
				Point pt2 = GetRotationPoint(DestROI.right, top, Angle, DestCenterPT.x, DestCenterPT.y);

				final int centerX = (DestROI.left + DestROI.right) / 2;
				final int centerY = (DestROI.bottom + top) / 2;
				Point center = GetRotationPoint(centerX, centerY, Angle, DestCenterPT.x, DestCenterPT.y);
				if (center.x >= 0 && center.x <= width - 1 && center.y >= 0
						&& center.y <= height - 1) {
					DestROI.top = top;
					DestPt1.set(pt1.x, pt1.y);
					DestPt2.set(pt2.x, pt2.y);
				}

			} else if (TouchType == 4) { // width drag (right)
				Point CurrPt1, CurrPt2;
				CurrPt1 = GetRotationPoint((int) x, (int) y, -Angle, DestCenterPT.x, DestCenterPT.y);
				CurrPt2 = GetRotationPoint((int) prevX, (int) prevY, -Angle, DestCenterPT.x, DestCenterPT.y);
				final int offset = CurrPt1.x - CurrPt2.x;

				int right = DestROI.right + offset;
				int dwidth = right - DestROI.left + 1;
				if (dwidth < OrgObjectWidth / 2)
					dwidth = OrgObjectWidth / 2;
				else if (dwidth > OrgObjectWidth * 2)
					dwidth = OrgObjectWidth * 2;

				right = DestROI.left + dwidth - 1;
				Point pt2 = GetRotationPoint(right, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
				Point pt3 = GetRotationPoint(right, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
				final int centerX = (DestROI.left + right) / 2;
				final int centerY = (DestROI.top + DestROI.bottom) / 2;
				Point center = GetRotationPoint(centerX, centerY, Angle, DestCenterPT.x, DestCenterPT.y);
				if (center.x >= 0 && center.x <= width - 1 && center.y >= 0
						&& center.y <= height - 1) {
					DestROI.right = right;
					DestPt2.set(pt2.x, pt2.y);
					DestPt3.set(pt3.x, pt3.y);
				}
			} else if (TouchType == 5) { // height drag(bottom)
				Point CurrPt1, CurrPt2;
				CurrPt1 = GetRotationPoint((int) x, (int) y, -Angle, DestCenterPT.x, DestCenterPT.y);
				CurrPt2 = GetRotationPoint((int) prevX, (int) prevY, -Angle, DestCenterPT.x, DestCenterPT.y);
				final int offset = CurrPt1.y - CurrPt2.y;

				int bottom = DestROI.bottom + offset;
				int dheight = bottom - DestROI.top + 1;
				if (dheight < OrgObjectHeight / 2)
					dheight = OrgObjectHeight / 2;
				else if (dheight > OrgObjectHeight * 2)
					dheight = OrgObjectHeight * 2;

				bottom = DestROI.top + dheight - 1;
				Point pt3 = GetRotationPoint(DestROI.right, bottom, Angle, DestCenterPT.x, DestCenterPT.y);
				Point pt4 = GetRotationPoint(DestROI.left, bottom, Angle, DestCenterPT.x, DestCenterPT.y);
				final int centerX = (DestROI.left + DestROI.right) / 2;
				final int centerY = (DestROI.top + bottom) / 2;
				Point center = GetRotationPoint(centerX, centerY, Angle, DestCenterPT.x, DestCenterPT.y);
				if (center.x >= 0 && center.x <= width - 1 && center.y >= 0
						&& center.y <= height - 1) {
					DestROI.bottom = bottom;
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);
				}
			} else if (TouchType == 6) { // diagonal top <-> bottom
				Point CurrPt1, CurrPt2;
				CurrPt1 = GetRotationPoint((int) x, (int) y, -Angle, DestCenterPT.x, DestCenterPT.y);
				CurrPt2 = GetRotationPoint((int) prevX, (int) prevY, -Angle, DestCenterPT.x, DestCenterPT.y);
				final int orgLeft = DestROI.left;
				final int orgDWidth = DestROI.right - orgLeft + 1;
				offsetx = CurrPt1.x - CurrPt2.x;
				offsety = CurrPt1.y - CurrPt2.y;

				if (offsetx < 0 && offsety < 0) {
					if (Math.abs(offsetx) > Math.abs(offsety)) {
						offsetx = offsety;
					} else {
						offsety = offsetx;
					}
				} else if (offsetx > 0 && offsety > 0) {
					if (Math.abs(offsetx) > Math.abs(offsety)) {
						offsetx = offsety;
					} else {
						offsety = offsetx;
					}
				} else {
					offsetx = 0;
					offsety = 0;
				}

				int left = DestROI.left + offsetx;
				int dwidth = DestROI.right - left + 1;
				final int preWidth = (int) (dwidth / imgInfo.getScale());
				// The step is accepted only if the new width lies strictly between half and double
				// OrgObjectWidth and it either keeps the width/scale at or above MIN_STICKER_WIDTH
				// or does not shrink the box.
				if (dwidth > OrgObjectWidth / 2 && dwidth < OrgObjectWidth * 2 &&
						(preWidth >= MIN_STICKER_WIDTH || orgDWidth <= dwidth)) {
					if (dwidth < OrgObjectWidth / 2)
						dwidth = OrgObjectWidth / 2;
					else if (dwidth > OrgObjectWidth * 2)
						dwidth = OrgObjectWidth * 2;

					// Left and top move by the offsets while right and bottom move by the opposite
					// amounts, so the box resizes symmetrically. An offset of -5 widens it by 10.
					int left1 = DestROI.right - dwidth + 1;
					int right = DestROI.right - offsetx;
					dwidth = right - DestROI.left + 1;
					if (dwidth < OrgObjectWidth / 2)
						dwidth = OrgObjectWidth / 2;
					else if (dwidth > OrgObjectWidth * 2)
						dwidth = OrgObjectWidth * 2;

					right = DestROI.left + dwidth - 1;

					int top = DestROI.top + offsety;
					int dheight = DestROI.bottom - top + 1;
					if (dheight < OrgObjectHeight / 2)
						dheight = OrgObjectHeight / 2;
					else if (dheight > OrgObjectHeight * 2)
						dheight = OrgObjectHeight * 2;

					top = DestROI.bottom - dheight + 1;
					int bottom = DestROI.bottom - offsety;

					Point pt1 = GetRotationPoint(left1, top, Angle, DestCenterPT.x, DestCenterPT.y);
					Point pt2 = GetRotationPoint(right, top, Angle, DestCenterPT.x, DestCenterPT.y);
					Point pt3 = GetRotationPoint(right, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
					Point pt4 = GetRotationPoint(left1, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
					DestROI.left = left1;
					DestROI.right = right;
					DestROI.top = top;
					DestROI.bottom = bottom;
					DestPt1.set(pt1.x, pt1.y);
					DestPt2.set(pt2.x, pt2.y);
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);
				} else {
					Point pt1 = GetRotationPoint(DestROI.left, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
					Point pt2 = GetRotationPoint(DestROI.right, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
					Point pt3 = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
					Point pt4 = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
					DestPt1.set(pt1.x, pt1.y);
					DestPt2.set(pt2.x, pt2.y);
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);
				}
			} else if (TouchType == 7) { // diagonal bottom <-> top
				Point CurrPt1, CurrPt2;
				CurrPt1 = GetRotationPoint((int) x, (int) y, -Angle, DestCenterPT.x, DestCenterPT.y);
				CurrPt2 = GetRotationPoint((int) prevX, (int) prevY, -Angle, DestCenterPT.x, DestCenterPT.y);
				final int orgLeft = DestROI.left;
				final int orgDWidth = DestROI.right - orgLeft + 1;
				final int orgTop = DestROI.top;
				final int orgDHeight = DestROI.bottom - orgTop + 1;
				offsetx = CurrPt1.x - CurrPt2.x;
				offsety = CurrPt1.y - CurrPt2.y;

				if (offsetx < 0 && offsety < 0) {
					if (Math.abs(offsetx) > Math.abs(offsety)) {
						offsetx = offsety;
					} else {
						offsety = offsetx;
					}
				} else if (offsetx > 0 && offsety > 0) {
					if (Math.abs(offsetx) > Math.abs(offsety)) {
						offsetx = offsety;
					} else {
						offsety = offsetx;
					}
				} else {
					offsetx = 0;
					offsety = 0;
				}

				// dwidth is the current width plus twice offsetx. A 200-wide box with offset 5
				// proposes 210.
				int left = DestROI.left - offsetx;
				int dwidth = DestROI.right - left + 1 + offsetx;
				int top = DestROI.top + offsety;
				int dheight = DestROI.bottom - top + 1 - offsety;
				final int preWidth = (int) (dwidth / imgInfo.getScale());
				final int preHeight = (int) (dheight / imgInfo.getScale());
				if (dwidth > ObjectWidth / 2 && dwidth < ObjectWidth * 2 &&
						(preWidth >= MIN_STICKER_WIDTH || orgDWidth <= dwidth)) {
					// Each edge moves outward by the offset, so the box stays centred.
					int left1 = DestROI.left - offsetx;
					int right = DestROI.right + offsetx;
					int top1 = DestROI.top - offsety;
					int bottom = DestROI.bottom + offsety;

					Point pt1 = GetRotationPoint(left1, top1, Angle, DestCenterPT.x, DestCenterPT.y);
					Point pt2 = GetRotationPoint(right, top1, Angle, DestCenterPT.x, DestCenterPT.y);
					Point pt3 = GetRotationPoint(right, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
					Point pt4 = GetRotationPoint(left1, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
					DestROI.left = left1;
					DestROI.right = right;
					DestROI.top = top1;
					DestROI.bottom = bottom;
					DestPt1.set(pt1.x, pt1.y);
					DestPt2.set(pt2.x, pt2.y);
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);
				} else {
					Point pt1 = GetRotationPoint(DestROI.left, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
					Point pt2 = GetRotationPoint(DestROI.right, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
					Point pt3 = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
					Point pt4 = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
					DestPt1.set(pt1.x, pt1.y);
					DestPt2.set(pt2.x, pt2.y);
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);
				}
			} else if (TouchType == 8) { // diagonal bottom <-> top
				Point CurrPt1, CurrPt2;
				CurrPt1 = GetRotationPoint((int) x, (int) y, -Angle, DestCenterPT.x, DestCenterPT.y);
				CurrPt2 = GetRotationPoint((int) prevX, (int) prevY, -Angle, DestCenterPT.x, DestCenterPT.y);
				final int orgLeft = DestROI.left;
				final int orgDWidth = DestROI.right - orgLeft + 1;
				final int orgTop = DestROI.top;
				final int orgDHeight = DestROI.bottom - orgTop + 1;
				offsetx = CurrPt1.x - CurrPt2.x;
				offsety = CurrPt1.y - CurrPt2.y;

				if (offsetx > 0 && offsety < 0) {
					if (Math.abs(offsetx) > Math.abs(offsety)) {
						offsetx = -offsety;
					} else {
						offsety = -offsetx;
					}
				} else if (offsetx < 0 && offsety > 0) {
					if (Math.abs(offsetx) > Math.abs(offsety)) {
						offsetx = -offsety;
					} else {
						offsety = -offsetx;
					}
				} else {
					offsetx = 0;
					offsety = 0;
				}

				int left = DestROI.left + offsetx;
				// dwidth is the current width minus twice offsetx. A left-down drag with offsetx
				// -5 grows a 200-wide box to 210.
				int dwidth = DestROI.right - left + 1 - offsetx;
				int top = DestROI.top + offsety;
				int dheight = DestROI.bottom - top + 1 - offsety;
				final int preWidth = (int) (dwidth / imgInfo.getScale());
				final int preHeight = (int) (dheight / imgInfo.getScale());
				if (dwidth > ObjectWidth / 2 && dwidth < ObjectWidth * 2 &&
						(preWidth >= MIN_STICKER_WIDTH || orgDWidth <= dwidth)) {
					// Left moves by offsetx and right by the opposite amount. Top moves by
					// -offsety and bottom by +offsety.
					int left1 = DestROI.left + offsetx;
					int right = DestROI.right - offsetx;
					dwidth = right - DestROI.left + 1;
					int top1 = DestROI.top - offsety;
					int bottom = DestROI.bottom + offsety;

					Point pt1 = GetRotationPoint(left1, top1, Angle, DestCenterPT.x, DestCenterPT.y);
					Point pt2 = GetRotationPoint(right, top1, Angle, DestCenterPT.x, DestCenterPT.y);
					Point pt3 = GetRotationPoint(right, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
					Point pt4 = GetRotationPoint(left1, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
					DestROI.left = left1;
					DestROI.right = right;
					DestROI.top = top1;
					DestROI.bottom = bottom;
					DestPt1.set(pt1.x, pt1.y);
					DestPt2.set(pt2.x, pt2.y);
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);
				} else {
					Point pt1 = GetRotationPoint(DestROI.left, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
					Point pt2 = GetRotationPoint(DestROI.right, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
					Point pt3 = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
					Point pt4 = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
					DestPt1.set(pt1.x, pt1.y);
					DestPt2.set(pt2.x, pt2.y);
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);
				}
			}
		}

		// The stored position is updated on every call, even when no handle is active.
		prevX = x;
		prevY = y;
	}
	
	/**
	 * After a rotation or whole-object move, the corners are rebuilt from DestROI, so a move snaps
	 * them to the clamped box. TouchType is reset only when bApply is true.
	 */
	public void EndMoveObject(float x, float y, ImageInfo imgInfo, int []preview) {
		if (bApply) {
			if (TouchType == 9 || TouchType == 1) {
				final int width = imgInfo.getSWidth();
				final int height = imgInfo.getSHeight();
				
				Point pt = GetRotationPoint(DestROI.left, DestROI.top, Angle,
						DestCenterPT.x, DestCenterPT.y);
				DestPt1.set(pt.x, pt.y);
				
				pt = GetRotationPoint(DestROI.right, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
				DestPt2.set(pt.x, pt.y);
				
				pt = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
				DestPt3.set(pt.x, pt.y);
				
				pt = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
				DestPt4.set(pt.x, pt.y);
			}
			
			TouchType = 0;
		}
	}
	
	/**
	 * Overwrites BackImg in place. backbmp must be at least BackImgWidth x BackImgHeight for
	 * getPixels to succeed.
	 */
	public void ReloadBackground(String path, Bitmap backbmp) {
		BackImgPath = path;
		
		backbmp.getPixels(BackImg, 0, BackImgWidth, 0, 0, BackImgWidth, BackImgHeight);
		
		if (bSeamless) {
			// Seamless mode reads the sticker at the selection size. OrgObjectBmp must therefore
			// be at least OrgObjectWidth x OrgObjectHeight.
			final byte []objectMask = new byte[OrgObjectWidth * OrgObjectHeight];
			final int []objectData = new int[OrgObjectWidth * OrgObjectHeight];
			
			OrgObjectBmp.getPixels(objectData, 0, OrgObjectWidth, 0, 0, OrgObjectWidth, OrgObjectHeight);
			
			for (int j = 0; j < OrgObjectHeight; j++) {
				for (int i = 0; i < OrgObjectWidth; i++) {
					// Any pixel with non-zero alpha, including partly transparent ones, is marked
					// 1 in the mask.
					if ((objectData[(OrgObjectWidth * j) + i] & 0xff000000) != 0) {
						objectMask[(OrgObjectWidth * j) + i] = 1;
					} else {
						objectMask[(OrgObjectWidth * j) + i] = 0;
					}
				}
			}
			
			Engine.runCopyObject(objectData, objectMask, OrgObjectWidth, OrgObjectHeight, BackImg,
					BackImgWidth, BackImgHeight);
			OrgObjectBmp.recycle();
			
			// The sticker is rebuilt from objectData as it stands after the native call. The old
			// bitmap was already recycled.
			OrgObjectBmp = Bitmap.createBitmap(objectData, OrgObjectWidth, OrgObjectHeight,
					Bitmap.Config.ARGB_8888);
		}
	}
	
	/**
	 * Allocates new buffers on each call. Each bitmap must be at least the size given for it.
	 */
	public void SetBackImgInCopyTo(int swidth, int sheight, int sotherwidth, int sotherheight,
			Bitmap bmp_port, Bitmap bmp_land) {
		BackImgCopyTo_port = new int[swidth * sheight];
		BackImgCopyTo_land = new int[sotherwidth * sotherheight];
		
		bmp_port.getPixels(BackImgCopyTo_port, 0, swidth, 0, 0, swidth, sheight);
		bmp_land.getPixels(BackImgCopyTo_land, 0, sotherwidth, 0, 0, sotherwidth, sotherheight);
	}

	/**
	 * Computes the angle between the vectors from centre to start and from centre to end using the
	 * dot product and acos, truncated to whole degrees. A negative cross product maps it to 360
	 * minus that angle. With centre (0,0) and start (10,0), an end of (0,10) gives 90 and an end
	 * of (0,-10) gives 270. If either point equals the centre, the value is NaN and the int cast
	 * yields 0.
	 */
	public int GetAngle(Point centerPt, Point startPt, Point endPt) {
		Point a = new Point();
		Point b = new Point();
		final int a_b;
		final int temp;
		int angle;
		
		a.x = startPt.x - centerPt.x;
		a.y = startPt.y - centerPt.y;
		b.x = endPt.x - centerPt.x;
		b.y = endPt.y - centerPt.y;

		final double dist_a = Math.sqrt(a.x * a.x + a.y * a.y);
		final double dist_b = Math.sqrt(b.x * b.x + b.y * b.y);
		a_b = a.x * b.x + a.y * b.y;
		final double value = a_b / (dist_a * dist_b);
		temp = a.x * b.y - a.y * b.x;
		double fangle = Math.toDegrees((Math.acos(value)));
		angle = (int) fangle;
		
		if (temp < 0) {
			angle = 360 - angle;
		}
		
		if (angle > 360) {
			angle -= 360;
		}
		
		return angle;
	}

	/**
	 * Rotates pt about (offset_x, offset_y) by angle degrees. In y-down screen coordinates, a
	 * positive angle turns clockwise: (10,0) about the origin at 90 gives (0,10). Adding 0.5
	 * before the int cast rounds positive values half up, but negative values still truncate
	 * toward zero.
	 */
	public Point GetRotationPoint(Point pt, int angle, int offset_x, int offset_y) {
		Point retPt = new Point();
		double radian = Math.toRadians((double)angle );
		final double cos, sin;

		cos = Math.cos(radian);
		sin = Math.sin(radian);

		retPt.x = (int)((pt.x-offset_x)*cos - (pt.y-offset_y)*sin + 0.5);
		retPt.y = (int)((pt.x-offset_x)*sin + (pt.y-offset_y)*cos + 0.5);

		retPt.x += offset_x;
		retPt.y += offset_y;
		
		return retPt;
	}

	/**
	 * Integer-coordinate form of the same rotation, with the same rounding.
	 */
	public Point GetRotationPoint(int x, int y, int angle, int offset_x, int offset_y) {
		Point retPt = new Point();
		final double radian = Math.toRadians((double)angle);
		final double cos;
		final double sin;
		
		cos = Math.cos(radian);
		sin = Math.sin(radian);

		retPt.x = (int)((x - offset_x) * cos - (y - offset_y) * sin + 0.5);
		retPt.y = (int)((x - offset_x) * sin + (y - offset_y)* cos + 0.5);

		retPt.x += offset_x;
		retPt.y += offset_y;

		return retPt;
	}
	
	public Rect getDrawBdry() {
		return mDrawBdry;
	}

	public Point getDrawCenterPT() {
		return mDrawCenterPt;
	}

	public int getDrawType() {
		return mDrawType;
	}

	public void setDrawBdry(Rect rect) {
		mDrawBdry = rect;
	}

	public void setDrawCenterPT(Point pt) {
		mDrawCenterPt = pt;
	}

	public void setDrawType(int type) {
		mDrawType = type;
	}

	/**
	 * Needs mDrawBdry to be non-null. It is null after DestoryResource or after setDrawBdry(null).
	 */
	public void clearDrawBdry() {
		mDrawBdry.setEmpty();
	}
	
	public String getOrgPath(){
		return OrgPath;
	}
	
	/**
	 * Sets the angle only. The corners are not recomputed, so callers normally also restore them
	 * with setDestPt1..4.
	 */
	public void setAngle(int angle) {
		Angle = angle;
	}
	
	/**
	 * Copies the coordinates into the existing Point, so references obtained from GetDestPt1 see
	 * the change.
	 */
	public void setDestPt1(Point p) {
		DestPt1.x = p.x;
		DestPt1.y = p.y;
	}
	
	public void setDestPt2(Point p) {
		DestPt2.x = p.x;
		DestPt2.y = p.y;
	}
	
	public void setDestPt3(Point p) {
		DestPt3.x = p.x;
		DestPt3.y = p.y;
	}
	
	public  void setDestPt4(Point p) {
		DestPt4.x = p.x;
		DestPt4.y = p.y;
	}
}
