/*
 * Logs the header fields of a dual-shot image's core info block and copies one value from it, the
 * relighting intensity, into the run parameters held by DualBokehData. The boolean result tells
 * the caller whether any core info was present.
 */
package com.samsung.android.media.portraitviewerinterface.dualbokeh;

import android.util.Log;

import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.ImageDataDual;

public class ParsingCore {

	private final static String TAG="DOFV_ParsingCore";
	/**
	 * Parsing core
	 */
	public boolean parsingCore(final ImageDataDual imageDataDual, final DualBokehData dualBokehData) {

		if ( (imageDataDual != null) && (imageDataDual.mSEFCoreData != null)) {
			Log.i(TAG, " # Coreinfo #");
			// These header fields are only written to the log and are not copied anywhere, so
			// changing this logging has no effect on rendering.
			Log.i(TAG, "LocalTm::"+ imageDataDual.mSEFCoreData.mHeader.ltm_camera_type +
					":"+imageDataDual.mSEFCoreData.mHeader.zoomRatio +
					":"+imageDataDual.mSEFCoreData.mHeader.scene_info +
					":"+imageDataDual.mSEFCoreData.mHeader.gain +
					":"+imageDataDual.mSEFCoreData.mHeader.drc_gain + ":" +
					imageDataDual.mSEFCoreData.mHeader.ev + ":" +
					imageDataDual.mSEFCoreData.mHeader.run_type);
			Log.i(TAG, "ProcessingTime::"+ imageDataDual.mSEFCoreData.mHeader.lHDRTime +":"+
					imageDataDual.mSEFCoreData.mHeader.lLLSTime +":"+
					imageDataDual.mSEFCoreData.mHeader.lSRTime +":"+
					imageDataDual.mSEFCoreData.mHeader.lDepthCalcTime +":"+
					imageDataDual.mSEFCoreData.mHeader.lDepthCalcTime +":"+
					imageDataDual.mSEFCoreData.mHeader.lBlurRenderingTime +":" +
					imageDataDual.mSEFCoreData.mHeader.lBeautyTime);

			Log.i(TAG, "BokehTune::"+ imageDataDual.mSEFCoreData.mHeader.nCamera_Type +":"+
					imageDataDual.mSEFCoreData.mHeader.nGyro_MotionFlag);

			Log.i(TAG, "SR::"+ imageDataDual.mSEFCoreData.mHeader.fExpTime +":"+
					imageDataDual.mSEFCoreData.mHeader.fDRCGain +":"+
					imageDataDual.mSEFCoreData.mHeader.nLuminamceIdx +":" +
					imageDataDual.mSEFCoreData.mHeader.nDenoiseIntensity +":" +
					imageDataDual.mSEFCoreData.mHeader.nSharpenIntensity +":"+
					imageDataDual.mSEFCoreData.mHeader.nRefNum);

			Log.i(TAG, "SpotBloom::"+ imageDataDual.mSEFCoreData.mHeader.nShineThres +":"+
					imageDataDual.mSEFCoreData.mHeader.nShineLevel);
			// the relight intensity is only read from core info of at least 224 bytes
			if (imageDataDual.mSEFCoreData.getCoreInfo().length >= 224) {
				Log.i(TAG, "nReLightLevelIntensity::" + imageDataDual.mSEFCoreData.mHeader.nReLightLevelIntensity);
				// ReWriteSEFCoreInfoDOFImage writes mLightingValue back into the block on save
				// when it is zero or more. For a shorter block, the saved intensity therefore
				// comes from whatever mLightingValue held before this call.
				dualBokehData.mFocusShotDOF.runDOFParam.mLightingValue = imageDataDual.mSEFCoreData.mHeader.nReLightLevelIntensity;
			}
			return true;
		}
		Log.i(TAG, "No Coreinfo");
		return false;
	}
}
