/*
 * Reads the DOF metadata headers of a dual-shot image into the FocusShot parameter objects held by
 * DualBokehData. parsingMeta first runs setDOFParams, which picks the input size and, for version
 * 2 headers, unpacks the effect word and the switch-input flag. parsingMeta then uses that flag to
 * scale the stored focus point, and copies the depth, blur and orientation fields. A version 3
 * blur table is copied into the static IConstants.BLUR_LEVEL_v3 array, which every reader of that
 * array shares. ReWriteSEFMetaInfoDOFImage later re-packs the effect word and scales the focus
 * point back when saving.
 */
package com.samsung.android.media.portraitviewerinterface.dualbokeh;

import android.util.Log;

import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.FocusShotMetaInfo;
import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.ImageDataDual;
import com.samsung.android.media.portraitviewerinterface.utils.IConstants;

import java.util.Arrays;

public class ParsingMeta implements IConstants {

	private final static String TAG="DOFV_ParsingMeta";
	/**
	 * Parsing Meta
	 */
	public boolean parsingMeta(final ImageDataDual imageDataDual, final DualBokehData dualBokehData,
							   final int Width, final int Height) {

		if ( (imageDataDual != null) && (imageDataDual.mSEFMetaData != null) &&
				(imageDataDual.mSEFMetaData.mDofHeader1 != null) &&
				(imageDataDual.mSEFMetaData.mDofHeader2 != null)) {
			// setDOFParams must run first, because it sets mIsSwitchInput, which the focus point
			// scaling below reads.
			setDOFParams(imageDataDual ,Width, Height,
					dualBokehData.mFocusShotDOF.dofParam, dualBokehData.mFocusShotDOF.runDOFParam);
			Log.i(TAG, "mImageInputWidth:" + dualBokehData.mFocusShotDOF.dofParam.mImageInputWidth + "::mImageInputHeight:" + dualBokehData.mFocusShotDOF.dofParam.mImageInputHeight);
			int[] mFGPosition=imageDataDual.mSEFMetaData.mDofHeader2.mFGPosition;
			// setDOFParams sets mIsSwitchInput only for version 2 headers, so the ver_major check
			// keeps a flag left from an earlier image from applying here. With switch input, the
			// main-image focus point is scaled to sub-image coordinates with truncating integer
			// division: for example, x 2000 with main width 4000 and sub width 1000 gives 500.
			if(imageDataDual.mSEFMetaData.mDofHeader1.ver_major==2 && dualBokehData.mFocusShotDOF.dofParam.mIsSwitchInput)
			{
				dualBokehData.mFocusShotDOF.fgInfo.si_x = (mFGPosition[0] * imageDataDual.mSEFMetaData.mDofHeader2.mInputSubWidth)/imageDataDual.mSEFMetaData.mDofHeader2.mInputMainWidth;
				dualBokehData.mFocusShotDOF.fgInfo.si_y = (mFGPosition[1] * imageDataDual.mSEFMetaData.mDofHeader2.mInputSubHeight)/imageDataDual.mSEFMetaData.mDofHeader2.mInputMainHeight;
			}else{
				dualBokehData.mFocusShotDOF.fgInfo.si_x = mFGPosition[0];
				dualBokehData.mFocusShotDOF.fgInfo.si_y = mFGPosition[1];
			}
			Log.i(TAG, "mFGPosition : "+ dualBokehData.mFocusShotDOF.fgInfo.si_x +" "+ dualBokehData.mFocusShotDOF.fgInfo.si_y);

			dualBokehData.mFocusShotDOF.fgInfo.si_focusrange = imageDataDual.mSEFMetaData.mDofHeader2.mFocusRange;
			dualBokehData.mFocusShotDOF.dofParam.image_orientation = imageDataDual.mSEFMetaData.mDofHeader2.mDeviceOrientation;
			dualBokehData.mFocusShotDOF.dofParam.si_depthprov = imageDataDual.mSEFMetaData.mDofHeader2.mDepthSolutionProvider;
			dualBokehData.mFocusShotDOF.dofParam.si_camtype = imageDataDual.mSEFMetaData.mDofHeader2.mDepthCameraType;
			dualBokehData.mFocusShotDOF.dofParam.si_mindisp = imageDataDual.mSEFMetaData.mDofHeader2.mDepthMinDisparity;
			dualBokehData.mFocusShotDOF.dofParam.si_maxdisp = imageDataDual.mSEFMetaData.mDofHeader2.mDepthMaxDisparity;
			dualBokehData.mFocusShotDOF.dofParam.cal_disparity = imageDataDual.mSEFMetaData.mDofHeader2.mDepthCalDisparity;
			dualBokehData.mFocusShotDOF.dofParam.si_blurval = imageDataDual.mSEFMetaData.mDofHeader2.mBlurLevel;
			dualBokehData.mFocusShotDOF.dofParam.si_blurver = imageDataDual.mSEFMetaData.mDofHeader2.mBlurLevelVer;
			// Only blur version 3 carries its own table, and exactly eight entries are copied, so
			// mBlurLevelTable needs at least eight. The static array is not reset for other
			// versions, so it keeps the last version 3 table read.
			if(imageDataDual.mSEFMetaData.mDofHeader2.mBlurLevelVer == 3) {
				for(int i = 0; i < 8; i++)
					IConstants.BLUR_LEVEL_v3[i] = imageDataDual.mSEFMetaData.mDofHeader2.mBlurLevelTable[i];
				Log.i(TAG, "BLUR_LEVEL_v3 " + Arrays.toString(IConstants.BLUR_LEVEL_v3));
			}
			// These run parameters are set to fixed values for every parsed image, replacing
			// whatever an earlier image left.
			dualBokehData.mFocusShotDOF.runDOFParam.si_ProcessMode = 2;
			dualBokehData.mFocusShotDOF.runDOFParam.isDebugMode = false;
			dualBokehData.mFocusShotDOF.runDOFParam.input1_X = 0;
			dualBokehData.mFocusShotDOF.runDOFParam.input2_X = 0;
			dualBokehData.mFocusShotDOF.runDOFParam.debugTOF = 0;

			Log.i(TAG, "focusrange:"+ dualBokehData.mFocusShotDOF.fgInfo.si_focusrange + " ::depthprov:"+ dualBokehData.mFocusShotDOF.dofParam.si_depthprov+ " ::camtype:"+ dualBokehData.mFocusShotDOF.dofParam.si_camtype + " ::mindisp:"+ dualBokehData.mFocusShotDOF.dofParam.si_mindisp + " ::maxdisp:"+ dualBokehData.mFocusShotDOF.dofParam.si_maxdisp + " ::cal_disparity:"+ dualBokehData.mFocusShotDOF.dofParam.cal_disparity + " ::ProcessMode:"+dualBokehData.mFocusShotDOF.runDOFParam.si_ProcessMode );
			return true;
		}
		return false;
	}

	/**
	 * For version 2 headers, the input size is taken from the main dimensions, or from the sub
	 * dimensions when switch input is on. Any other major version uses the caller's Width and
	 * Height.
	 */
	private void setDOFParams(final ImageDataDual imageDataDual ,final int Width, final int Height,
									FocusShot.DOFParam dofParam, FocusShot.RunDOFParam runDofParam ) {
		if(imageDataDual.mSEFMetaData.mDofHeader1.ver_major == 2) {
			Log.i(TAG, "metadata "+ imageDataDual.mSEFMetaData.mDofHeader1.ver_major + "."+ imageDataDual.mSEFMetaData.mDofHeader1.ver_minor);
			FocusShotMetaInfo.SecondHeader dofHeader2 = imageDataDual.mSEFMetaData.mDofHeader2;
			dofParam.mImageInputWidth = dofHeader2.mInputMainWidth;
			dofParam.mImageInputHeight= dofHeader2.mInputMainHeight;
			dofParam.BokehThreshhold = dofHeader2.mBokehThreshold;
			dofParam.enginesolution = dofHeader2.mSolutionModel;
			runDofParam.ArtBokehTemplate = dofHeader2.mBokehType;
			// Art bokeh is switched on by a positive threshold or by a debug device. Neither flag
			// is cleared here, so a true value set earlier stays true.
			if(dofParam.BokehThreshhold > 0.0f || dofParam.isDebugDevice) {
				dofParam.isArtBokeh = true;
				dofParam.mIsArtBokehSupports = 1;
			}

			// mEffect packs four bytes: effect number in bits 24-31, mode in bits 16-23, level in
			// bits 8-15 and watermark in bits 0-7. For example, 0x05030A01 gives number 5, mode 3,
			// level 10 and watermark 1. The shift is arithmetic, so a top byte of 0x80 or more
			// yields a negative number.
			runDofParam.mEffectNum = (dofHeader2.mEffect & 0XFF000000) >> 24;
			runDofParam.EffectMode = (dofHeader2.mEffect & 0XFF0000) >> 16;
			// Numbers below 100, negatives included, are replaced by mode plus 100, so the example
			// above becomes 103.
			if(runDofParam.mEffectNum < 100) {
				Log.i(TAG, "First edit::Change EffectNum to First Effect " + runDofParam.mEffectNum);
				runDofParam.mEffectNum = runDofParam.EffectMode + 100;
			}
			runDofParam.mEffectLevel = (dofHeader2.mEffect & 0XFF00) >> 8;
			dofParam.mWaterMark = dofHeader2.mEffect & 0xFF;
			// Bit 3 of mCaptureMode gives the HDR flag; for example, a capture mode of 0x0C yields
			// 1.
			dofParam.mIsHDR = (dofHeader2.mCaptureMode & 0x08) >> 3;
			Log.i(TAG, "ArtBokehTemplate "+ runDofParam.ArtBokehTemplate);
			Log.i(TAG, "mEffect "+ runDofParam.mEffectNum +" "+ runDofParam.EffectMode + " " +
					runDofParam.mEffectLevel);
			Log.i(TAG, "mWaterMark "+
					dofParam.mWaterMark + "::isHDR:"+ dofParam.mIsHDR);
			Log.i(TAG, "BokehThreshhold:"+dofParam.BokehThreshhold + "::isArtBokeh:"+dofParam.isArtBokeh);
			Log.i(TAG, "mInputSubWidth:" + imageDataDual.mSEFMetaData.mDofHeader2.mInputSubWidth + "::mInputSubHeight:" + imageDataDual.mSEFMetaData.mDofHeader2.mInputSubHeight);
			Log.i(TAG, "mInputMainWidth:" + imageDataDual.mSEFMetaData.mDofHeader2.mInputMainWidth + "::mInputMainHeight:" + imageDataDual.mSEFMetaData.mDofHeader2.mInputMainHeight );
			// The switch-input field is read only from minor version 1 onwards. For minor version
			// 0, mIsSwitchInput and imageDataDual.isSwitchInput keep the values they already had.
			if(imageDataDual.mSEFMetaData.mDofHeader1.ver_minor >= 1) {
				dofParam.mIsSwitchInput = imageDataDual.mSEFMetaData.mDofHeader2.mSwitchInput == 1 ? true : false;
				if( dofParam.mIsSwitchInput ){
					dofParam.mImageInputWidth = imageDataDual.mSEFMetaData.mDofHeader2.mInputSubWidth;
					dofParam.mImageInputHeight= imageDataDual.mSEFMetaData.mDofHeader2.mInputSubHeight;
					imageDataDual.isSwitchInput = true ;
				}else{
					imageDataDual.isSwitchInput = false;
				}
			}
			Log.i(TAG, "mIsSwitchInput : "+ dofParam.mIsSwitchInput);
		}
		else {
			dofParam.mImageInputWidth = Width;
			dofParam.mImageInputHeight= Height;
			// In this branch, EffectMode and ArtBokehTemplate are not read from the header, so
			// they hold whatever was set before. An art bokeh template with mode 0 is marked as
			// mode 7, which ReWriteSEFMetaInfoDOFImage later checks to keep the template.
			if(runDofParam.ArtBokehTemplate > 0 && runDofParam.EffectMode == 0){
				Log.i(TAG, "Old ArtBokeh image");
				runDofParam.EffectMode = 7;
			}
		}
	}
}
