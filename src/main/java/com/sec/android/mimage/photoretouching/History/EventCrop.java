/*
 * Stores one crop-tool state so it can be put back later: the crop frame's rectangle, its four
 * rotated corners, center, angle, touch type and fixed size, plus a free-crop mask and flags.
 * Setters copy values into the record. undo and redo both set the global Mode and actions to the
 * recorded mode, then branch on it: 2307 builds a blank Crop, 2323 reloads the mask, and any other
 * mode maps the stored geometry into a Crop through the view's current base matrix. Both finish by
 * scrolling the bottom menu and invalidating the view.
 */
package com.sec.android.mimage.photoretouching.History;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.sec.android.mimage.photoretouching.Crop;
import com.sec.android.mimage.photoretouching.EffectController;
import com.sec.android.mimage.photoretouching.Mode;
import com.sec.android.mimage.photoretouching.WorkSpace;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.menu.JBottomCustomMenu;
import com.sec.android.mimage.photoretouching.util.ByteUtils;
import com.sec.android.mimage.photoretouching.util.ModeUtils;

import java.io.IOException;

public class EventCrop extends EditEvent{	
	public static final int CROP_CHANGE = 1;
	public static final int CROP_TRANSLATE = 2;
	
	
	/**
	 * Mode value this record restores; it is written to Mode, the controller action and
	 * workSpace.mAction, and it picks the undo/redo branch.
	 */
	private int mMode;
	/**
	 * Taken from ImageInfo.isPortrait() at construction; undo/redo compare it with the image's
	 * current orientation.
	 */
	private boolean mIsPortrait = false;
	private boolean mUndoRedoForCurrentOrientation = false;
	private boolean mRotateTogle = false;
	
	
	///////////////////////////////////////////////////
	//destROI
	private Rect mDestROI;
	//Rotate
	private Point mCenterPoint;
	/**
	 * Corners of the crop frame after rotation: top-left, top-right, bottom-right, bottom-left,
	 * filled in that order by the private setDestROI.
	 */
	private Point mPt1, mPt2, mPt3, mPt4;
	private Rect mRect;
	private int mAngle;
	/**
	 * Held by reference, not copied; undo/redo pass it to ByteUtils.unpackRaw before loading it
	 * into the mask manager.
	 */
	private byte[] mMask;
	//Translate
	private int mTouchType;
	//Crop
	private boolean mIsCrop;
	
	/**
	 * Passed unchanged to Crop.setFixedValue on undo/redo; both stay 0 until setFixedValue is
	 * called.
	 */
	private int mFixedWidth;
	private int mFixedHeight;
	
	public EventCrop(int Mode, ImageInfo ii, boolean rotateTogle){
		mMode = Mode;
		
		// Rect and Point objects are allocated once here, and the setters copy coordinates into
		// them, so later changes to a caller's Rect or Point do not reach this record.
		mRect = new Rect();
		mDestROI = new Rect();
		
		mCenterPoint = new Point();
		mPt1 = new Point();
		mPt2 = new Point();
		mPt3 = new Point();
		mPt4 = new Point();
		mAngle = 0;
		
		mTouchType = 0;
		
		mFixedWidth = 0;
		mFixedHeight = 0;
		
		mIsPortrait = ii.isPortrait();
		mRotateTogle = rotateTogle;
	}
	
	public void setRect(Rect rect)
	{
		mRect.left = rect.left;
		mRect.right = rect.right;
		mRect.bottom = rect.bottom;
		mRect.top = rect.top;
	}
	
	/**
	 * Sets the rectangle, then rotates each corner by mAngle around the rectangle's center with
	 * crop.GetRotationPoint. For (left 0, right 100, top 0, bottom 50) the center is (50, 25). The
	 * sum is cast and then divided as an int, so an odd sum truncates: left 0, right 101 gives 50.
	 */
	private void setDestROI(Crop crop, int left, int right, int top, int bottom)
	{
		mDestROI.set(left, top, right, bottom);
		
		int offset_x = (int)(mDestROI.left+mDestROI.right)/2;
		int offset_y = (int)(mDestROI.top+mDestROI.bottom)/2;
		Point pt = crop.GetRotationPoint(mDestROI.left, mDestROI.top, mAngle, offset_x, offset_y);
		mPt1.set((int)pt.x, (int)pt.y);
		
		pt = crop.GetRotationPoint(mDestROI.right, mDestROI.top, mAngle, offset_x, offset_y);
		mPt2.set((int)pt.x, (int)pt.y);
		
		pt = crop.GetRotationPoint(mDestROI.right, mDestROI.bottom, mAngle, offset_x, offset_y);
		mPt3.set((int)pt.x, (int)pt.y);
		
		pt = crop.GetRotationPoint(mDestROI.left, mDestROI.bottom, mAngle, offset_x, offset_y);
		mPt4.set((int)pt.x, (int)pt.y);
		
		mCenterPoint.x = (int)(mDestROI.left+mDestROI.right)/2;
		mCenterPoint.y = (int)(mDestROI.top+mDestROI.bottom)/2;	
	}
	
	public void setOrientation(boolean isPortrait) {
		mIsPortrait = isPortrait;
	}
	
	public void setDestROI(Rect dest)
	{
		mDestROI.left = dest.left;
		mDestROI.right = dest.right;
		mDestROI.bottom = dest.bottom;
		mDestROI.top = dest.top;
	}
	public void setPoint(Point point)
	{
		mCenterPoint.x = point.x;
		mCenterPoint.y = point.y;
	}
	public void setPt1(Point point)
	{
		mPt1.x = point.x;
		mPt1.y = point.y;
	}
	public void setPt2(Point point)
	{
		mPt2.x = point.x;
		mPt2.y = point.y;
	}
	public void setPt3(Point point)
	{
		mPt3.x = point.x;
		mPt3.y = point.y;
	}
	public void setPt4(Point point)
	{
		mPt4.x = point.x;
		mPt4.y = point.y;
	}
	public void setAngle(int angle)
	{
		mAngle = angle;
	}
	
	/**
	 * Matrix.mapRect writes the bounding box of the mapped corners, so under a rotating matrix the
	 * result can be larger than the input rectangle.
	 */
	public RectF convertToPreviewRect(Rect rect, Matrix matrix) 
	{
		RectF orgRect = new RectF(rect);
		RectF retRect = new RectF();
		
		matrix.mapRect(retRect, orgRect);
		
		return retRect;
	}
	
	/**
	 * The mapped floats are cast to int, which truncates toward zero: 12.7 becomes 12 and -3.5
	 * becomes -3.
	 */
	public Point convertToPreviewPoint(Point point, Matrix matrix) 
	{
		Point retPt = new Point();
		
		float[] orgPts = {point.x, point.y};
		float[] retPts = new float[2];
		
		matrix.mapPoints(retPts, orgPts);
		
		retPt.set((int)retPts[0], (int)retPts[1]);
		
		return retPt;
	}
	
	/////////////////////////////////////////Translate
	public void setTouchType(int TouchType)
	{
		mTouchType = TouchType;
	}
	/////////////////////////////////////////Free Crop
	public void setMaskBuff(byte[] maskBuff) {
		mMask = maskBuff;
	}
	/////////////////////////////////////////////////////////
	
	/////////////////////////////////////////Crop
	
	public void setCrop(boolean crop)
	{
		mIsCrop = crop;		
	}
	
	public void setFixedValue(int width, int height)
	{
		mFixedWidth = width;
		mFixedHeight = height;
	}
	/////////////////////////////////////////////////////////
	
	private void changeRectByOrientation(Crop crop, ImageInfo ii) {
		Rect  destROI = new Rect();
		destROI.set(mDestROI);
		
		float[] pts = ii.changePtByOrientation(destROI.left, destROI.top);
		destROI.left = (int) pts[0]; destROI.top = (int) pts[1];
		pts = ii.changePtByOrientation(destROI.right, destROI.bottom);
		destROI.right = (int) pts[0]; destROI.bottom = (int) pts[1];
		setDestROI(crop, destROI.left, destROI.right, destROI.top, destROI.bottom);
	}

	@Override
	public void undo(Object obj) {
		// Any argument other than a WorkSpace leaves all state untouched.
		if(!(obj instanceof WorkSpace))
			return;
		
		WorkSpace workSpace = (WorkSpace)obj;
		EffectController effectController = workSpace.getEffectController();
		JBottomCustomMenu bottomCustomMenu = workSpace.getBottomCustomMenu();
		
		
		// The global mode, the controller action and the workspace action are all set to the
		// recorded mode before any branch runs. The branches below compare against the mode
		// that was active before this step.
		int prevMode = Mode.get();
		Mode.set(mMode);
		effectController.setAction(mMode);
		workSpace.mAction = mMode;
		// Starts from the recorded crop flag; the 2323 branch below may set it to true when the
		// restored mask has a non-empty object ROI.
		workSpace.bCropImageDraw = mIsCrop;
		workSpace.setClickOK(true);
		
		if (workSpace.getImageInfo().isPortrait() != mIsPortrait) {
			mUndoRedoForCurrentOrientation = false;
		}
		// After the blank Crop is installed, Mode is set to 2339. That later makes the menu code
		// take scrollViewToLeft instead of scrollViewTo.
		if(mMode == 2307) {			// data null init	
			Crop crop = new Crop(workSpace, workSpace.getImageInfo(), 0, 0, 0, 0);
			Point pt = new Point();
			pt.x = workSpace.getImageInfo().getCanvasRoi().left + crop.GetCenterPt().x;
			pt.y = workSpace.getImageInfo().getCanvasRoi().top+ crop.GetCenterPt().y;
			workSpace.getView().setCropBdry(crop.getGrayBackgroundPort(), crop.GetDrawROI(workSpace.getImageInfo()), pt, 0);
			workSpace.getView().setAngle(crop.GetAngle());
			workSpace.getView().mbUpdateZoom = true;
			
			effectController.setCrop(crop);
			Mode.set(2339);
		}
		else if(mMode == 2323){			// free crop: restore the saved mask
			Util.set_objectROI(new Rect(1, 1, 0, 0));// placeholder object ROI
			// When the tool is already in 2323, only the mask is reloaded. Otherwise the brush,
			// matrix and mask size are set up first, so the buffer is loaded into a mask sized
			// from the current image's SWidth, SHeight and scale.
			if(mMode == prevMode){
				try {
					workSpace.getMaskManager().setBuff(ByteUtils.unpackRaw(mMask));
					workSpace.getMaskManager().calcRemainRoi();
				} catch (IOException e) {
					// If unpacking fails, the exception is only printed. setCropFreeBitmap below
					// still runs with whatever buffer the mask manager already held.
					e.printStackTrace();
				}
				workSpace.getImageInfo().setCropFreeBitmap(workSpace.getMaskManager());				
				if(!workSpace.getMaskManager().getCurrentObjroi().isEmpty()) {
					workSpace.bCropImageDraw = true;
					workSpace.getCustomBar().setSaveEnable(true);
				}
			}
			else {
				workSpace.getBrush().setFreeCropSetting();
				workSpace.setMatrixForFreeCrop();

				workSpace.getMaskManager().setSMask(workSpace.getImageInfo().getSWidth(), workSpace.getImageInfo().getSHeight(), workSpace.getImageInfo().getScale());

				try {
					workSpace.getMaskManager().setBuff(ByteUtils.unpackRaw(mMask));
					workSpace.getMaskManager().calcRemainRoi();
				} catch (IOException e) {
					e.printStackTrace();
				}

				workSpace.getImageInfo().setCropFreeBitmap(workSpace.getMaskManager());				
				if(!workSpace.getMaskManager().getCurrentObjroi().isEmpty()) {
					workSpace.bCropImageDraw = true;
					workSpace.getCustomBar().setSaveEnable(true);
				}
				effectController.getView().setAngle(0);		
			}
		}
		else {
			// leaving free crop: rebuild the effect controller for this mode
			if(prevMode == 2323){
				workSpace.EffectCancel();
				
				effectController = new EffectController(workSpace.getImageInfo(), workSpace.getMaskManager(), mMode);
				effectController.setWorkspace(workSpace);
				effectController.setView(workSpace.getView());
				effectController.setAction(mMode);
				effectController.run(0);
				
				workSpace.setEffectController(effectController);
			}
			
			Crop crop = effectController.getCrop();
			// A controller without a Crop gets a blank one, so the geometry below always has a
			// target.
			if(crop == null){
				crop = new Crop(workSpace, workSpace.getImageInfo(), 0, 0, 0, 0);
				effectController.setCrop(crop);
			}
			
			// Mode.get() equals mMode here, because it was set at the top and only the 2307 branch
			// changes it again.
			if(Mode.get() == 2387 || Mode.get() == 2371) {
				crop.setRotateTogle(mRotateTogle);
			}
			
			// The stored rectangle, center and corners are mapped through the view's free-scale
			// base matrix for the current image size before they are given to Crop. The angle is
			// passed unmapped.
			Matrix curBaseMatrix = new Matrix();
			workSpace.getView().getFreeScaleBaseMatrix(workSpace.getImageInfo().getImageWidth(), workSpace.getImageInfo().getImageHeight(), curBaseMatrix);
			
			RectF convRect = convertToPreviewRect(mDestROI, curBaseMatrix);
			Point convCenterPt = convertToPreviewPoint(mCenterPoint, curBaseMatrix);
			
			Point convDestPt1 = convertToPreviewPoint(mPt1, curBaseMatrix);
			Point convDestPt2 = convertToPreviewPoint(mPt2, curBaseMatrix);
			Point convDestPt3 = convertToPreviewPoint(mPt3, curBaseMatrix);
			Point convDestPt4 = convertToPreviewPoint(mPt4, curBaseMatrix);
			
			// Crop.SetDestROI takes its arguments in the order left, right, top, bottom, unlike
			// Rect.set.
			if(mDestROI != null) crop.SetDestROI((int)convRect.left, (int)convRect.right, (int)convRect.top, (int)convRect.bottom);
			
			crop.setAngle(mAngle);
			crop.setCenterPt(convCenterPt);

			crop.setDestPt1(convDestPt1);
			crop.setDestPt2(convDestPt2);
			crop.setDestPt3(convDestPt3);
			crop.setDestPt4(convDestPt4);
			
			crop.setFixedValue(mFixedWidth, mFixedHeight);
			
			// The view receives the crop center offset by the canvas ROI origin: a canvas left of
			// 40 and a center x of 200 give 240.
			Point pt = new Point();
			pt.x = workSpace.getImageInfo().getCanvasRoi().left + crop.GetCenterPt().x;
			pt.y = workSpace.getImageInfo().getCanvasRoi().top + crop.GetCenterPt().y;
			workSpace.getView().setCropBdry(crop.getGrayBackgroundPort(), crop.GetDrawROI(workSpace.getImageInfo()), pt, mTouchType);
			workSpace.getView().setAngle(crop.GetAngle());
			workSpace.getView().mbUpdateZoom = true;
		}
		
		// The menu button comes from the recorded mode, but the scroll style comes from the
		// current Mode, which is 2339 after the 2307 branch.
		View v = bottomCustomMenu.getButton(ModeUtils.cropModeToBtnId(mMode));		
		if(v != null){
			if(Mode.get() == 2339) {
				bottomCustomMenu.scrollViewToLeft(v);
			}
			else {
				bottomCustomMenu.scrollViewTo(v);
			}
		}
		
		workSpace.getView().invalidate();
	}

	@Override
	public void redo(Object obj) {		
		if(!(obj instanceof WorkSpace))
			return;
		// prevMode is read before Mode.set so that the branches can tell whether the tool was
		// already in 2323 or is leaving it.
		int prevMode = Mode.get();
		
		WorkSpace workSpace = (WorkSpace)obj;
		EffectController effectController = workSpace.getEffectController();
		JBottomCustomMenu bottomCustomMenu = workSpace.getBottomCustomMenu();	

		Mode.set(mMode);
		effectController.setAction(mMode);
		workSpace.mAction = mMode;
		workSpace.bCropImageDraw = mIsCrop;
		workSpace.setClickOK(true);
		
		
		if (workSpace.getImageInfo().isPortrait() != mIsPortrait) {
			mUndoRedoForCurrentOrientation = false;
		}
		if(mMode == 2307) {			// data null init	
			Crop crop = new Crop(workSpace, workSpace.getImageInfo(), 0, 0, 0, 0);
			Point pt = new Point();
			pt.x = workSpace.getImageInfo().getCanvasRoi().left + crop.GetCenterPt().x;
			pt.y = workSpace.getImageInfo().getCanvasRoi().top+ crop.GetCenterPt().y;
			workSpace.getView().setCropBdry(crop.getGrayBackgroundPort(), crop.GetDrawROI(workSpace.getImageInfo()), pt, 0);
			workSpace.getView().setAngle(crop.GetAngle());
			workSpace.getView().mbUpdateZoom = true;
			
			effectController.setCrop(crop);
			Mode.set(2339);

		}
		else if(mMode == 2323){			// free crop: restore the saved mask
			// Mirrors undo's 2323 branch but does not reset the object ROI through Util first, and
			// it calls calcRoi on the mask manager after the mask is restored.
			if(mMode == prevMode){
				try {
					workSpace.getMaskManager().setBuff(ByteUtils.unpackRaw(mMask));
					workSpace.getMaskManager().calcRemainRoi();
				} catch (IOException e) {
					e.printStackTrace();
				}
				workSpace.getImageInfo().setCropFreeBitmap(workSpace.getMaskManager());				
				if(!workSpace.getMaskManager().getCurrentObjroi().isEmpty()) {
					workSpace.bCropImageDraw = true;
					workSpace.getCustomBar().setSaveEnable(true);
				}
			}
			else {
				workSpace.getBrush().setFreeCropSetting();
				workSpace.setMatrixForFreeCrop();

				workSpace.getMaskManager().setSMask(workSpace.getImageInfo().getSWidth(), workSpace.getImageInfo().getSHeight(), workSpace.getImageInfo().getScale());

				try {
					workSpace.getMaskManager().setBuff(ByteUtils.unpackRaw(mMask));
					workSpace.getMaskManager().calcRemainRoi();
				} catch (IOException e) {
					e.printStackTrace();
				}

				workSpace.getImageInfo().setCropFreeBitmap(workSpace.getMaskManager());	
				if(!workSpace.getMaskManager().getCurrentObjroi().isEmpty()) {
					workSpace.bCropImageDraw = true;
					workSpace.getCustomBar().setSaveEnable(true);
				}
				effectController.getView().setAngle(0);		
			}
			
			workSpace.getMaskManager().calcRoi();
		}
		else {
			// leaving free crop: rebuild the effect controller for this mode
			if(prevMode == 2323){
				workSpace.EffectCancel();
				
				effectController = new EffectController(workSpace.getImageInfo(), workSpace.getMaskManager(), mMode);
				effectController.setWorkspace(workSpace);
				effectController.setView(workSpace.getView());
				effectController.setAction(mMode);
				effectController.run(0);
				
				workSpace.setEffectController(effectController);
			}
			
			Crop crop = effectController.getCrop();
			if(crop == null){
				crop = new Crop(workSpace, workSpace.getImageInfo(), 0, 0, 0, 0);
				effectController.setCrop(crop);
			}
			
			if(Mode.get() == 2387 || Mode.get() == 2371) {
				crop.setRotateTogle(mRotateTogle);
			}
			
			Matrix curBaseMatrix = new Matrix();
			workSpace.getView().getFreeScaleBaseMatrix(workSpace.getImageInfo().getImageWidth(), workSpace.getImageInfo().getImageHeight(), curBaseMatrix);
			
			RectF convRect = convertToPreviewRect(mDestROI, curBaseMatrix);
			Point convCenterPt = convertToPreviewPoint(mCenterPoint, curBaseMatrix);
			
			Point convDestPt1 = convertToPreviewPoint(mPt1, curBaseMatrix);
			Point convDestPt2 = convertToPreviewPoint(mPt2, curBaseMatrix);
			Point convDestPt3 = convertToPreviewPoint(mPt3, curBaseMatrix);
			Point convDestPt4 = convertToPreviewPoint(mPt4, curBaseMatrix);
			
			if(mDestROI != null) crop.SetDestROI((int)convRect.left, (int)convRect.right, (int)convRect.top, (int)convRect.bottom);
			
			crop.setAngle(mAngle);
			crop.setCenterPt(convCenterPt);

			crop.setDestPt1(convDestPt1);
			crop.setDestPt2(convDestPt2);
			crop.setDestPt3(convDestPt3);
			crop.setDestPt4(convDestPt4);
			
			crop.setFixedValue(mFixedWidth, mFixedHeight);
			
			Point pt = new Point();
			pt.x = workSpace.getImageInfo().getCanvasRoi().left + crop.GetCenterPt().x;
			pt.y = workSpace.getImageInfo().getCanvasRoi().top + crop.GetCenterPt().y;
			workSpace.getView().mbUpdateZoom = true;
			effectController.getView().setCropBdry(crop.getGrayBackgroundPort(), crop.GetDrawROI(workSpace.getImageInfo()), pt, mTouchType);
			effectController.getView().setAngle(crop.GetAngle());				
		}
		
		View v = bottomCustomMenu.getButton(ModeUtils.cropModeToBtnId(mMode));		
		if(v != null){
			if(Mode.get() == 2339) {
				bottomCustomMenu.scrollViewToLeft(v);
			}
			else {
				bottomCustomMenu.scrollViewTo(v);
			}
		}
		
		// Invalidates through the current local controller's view; after a rebuild, that is the
		// new controller.
		effectController.getView().invalidate();
	}
}
