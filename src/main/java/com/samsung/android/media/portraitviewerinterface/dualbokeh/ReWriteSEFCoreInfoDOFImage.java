/*
 * Writes the user's current edits back into a dual-shot image's core info block before saving. The
 * mapped blur range, relight intensity, 360 lighting directions and region colour limits are set
 * in the parsed header and, through the update calls, in the block bytes as well. When the saved
 * file already holds a "DualShot_Core_Info" entry, the updated bytes are put into the static
 * SEFResult.mDataMap under that key.
 */
package com.samsung.android.media.portraitviewerinterface.dualbokeh;

import android.annotation.SuppressLint;
import android.util.Log;

import com.samsung.android.media.SemExtendedFormat;
import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.ImageDataDual;
import com.samsung.android.media.portraitviewerinterface.model.SEFResult;
import com.samsung.android.media.portraitviewerinterface.utils.MapBlurValue;

import java.io.File;

public class ReWriteSEFCoreInfoDOFImage {

	private final static String TAG = "DOFV_ReWriteSEFCoreInfoDOFImage";


	@SuppressLint("LongLogTag")
	public boolean reWriteSEFCoreInfoDOFImage( final File saveFile, final ImageDataDual imageDataDual,
												   final DualBokehData dualBokehData, final SEFResult sefResult ) {
		if(imageDataDual.mSEFCoreData == null) {
			Log.i(TAG, "No COREINFO");
			return false;
		}
		// si_blurver and si_blurval come from ParsingMeta; MapBlurValue turns them into the range
		// stored in nSetDofRange.
		int blurrange = MapBlurValue.mapDOFValue(dualBokehData.mFocusShotDOF.dofParam.si_blurver, dualBokehData.mFocusShotDOF.dofParam.si_blurval);
		imageDataDual.mSEFCoreData.mHeader.nSetDofRange = blurrange;
		imageDataDual.mSEFCoreData.updateDofRange(blurrange);
		int relight = dualBokehData.mFocusShotDOF.runDOFParam.mLightingValue;
		// A negative mLightingValue leaves the stored intensity unchanged, while zero is written.
		if(relight >= 0){
			imageDataDual.mSEFCoreData.mHeader.nReLightLevelIntensity = relight ;
			Log.i(TAG, "update relight intensity when save " + relight);
			imageDataDual.mSEFCoreData.updateReLightLevelIntensity(relight);
		}
		if(dualBokehData.core_info != null) {
			int lightDirectionH = dualBokehData.mFocusShotDOF.runDOFParam.mLightDirectionH;
			imageDataDual.mSEFCoreData.mHeader.n360LightingDirectionH = lightDirectionH;
			imageDataDual.mSEFCoreData.update360RelightDirectionH(lightDirectionH);

			int lightDirectionV = dualBokehData.mFocusShotDOF.runDOFParam.mLightDirectionV;
			imageDataDual.mSEFCoreData.mHeader.n360LightingDirectionV = lightDirectionV;
			imageDataDual.mSEFCoreData.update360RelightDirectionV(lightDirectionV);
		}

		int crRegionColorMax=dualBokehData.mFocusShotDOF.runDOFParam.crRegionColorMax;
		int crRegionColorMin=dualBokehData.mFocusShotDOF.runDOFParam.crRegionColorMin;

		// A value of -1 marks an unset colour limit. When either limit is set, both are written,
		// so an unset partner is stored as -1.
		if (crRegionColorMax != -1 || crRegionColorMin != -1) {
			imageDataDual.mSEFCoreData.mHeader.nSetRegionColorMax = crRegionColorMax;
			imageDataDual.mSEFCoreData.updateRegionColorMax(crRegionColorMax);
			imageDataDual.mSEFCoreData.mHeader.nSetRegionColorMin = crRegionColorMin;
			imageDataDual.mSEFCoreData.updateRegionColorMin(crRegionColorMin);
		}


		if (saveFile == null ) return false;
		try {
			long start = System.currentTimeMillis();
			// The map entry is added only when the file already holds this key.
			if( SemExtendedFormat.hasData(saveFile, "DualShot_Core_Info") ){
				SEFResult.mDataMap.put("DualShot_Core_Info", imageDataDual.mSEFCoreData.getCoreInfo());
			}
			Log.i(TAG, "ADDING UPDATED COREINFO TO SEF: " + (System.currentTimeMillis() - start) + " ms");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
