/*
 * Writes the edited focus point, blur level, bokeh type and packed effect word back into a
 * dual-shot image's DOF metadata, updating both the parsed second header and the raw block. It
 * then stores the block into the saved file under whichever of three keys the file already holds,
 * checked in a fixed order. makeEffectblock packs the effect fields into the same byte layout that
 * ParsingMeta unpacks.
 */
package com.samsung.android.media.portraitviewerinterface.dualbokeh;

import android.annotation.SuppressLint;
import android.util.Log;

import com.samsung.android.media.SemExtendedFormat;
import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.ImageDataDual;
import com.samsung.android.media.portraitviewerinterface.model.SEFResult;
import com.samsung.android.media.portraitviewerinterface.utils.MapBlurValue;

import java.io.File;

public class ReWriteSEFMetaInfoDOFImage {

	private final static String TAG="DOFV_ReWriteSEFMetaInfoDOFImage";


	/**
	 * Builds the word by adding shifted values: watermark in the low byte, level in bits 8-15,
	 * mode in bits 16-23 and number in bits 24-31. For example, watermark 1, level 4, mode 3 and
	 * number 103 give 0x67030401. Because nothing is masked, an input above 255 or below zero
	 * spills into the neighbouring bytes.
	 */
	public static int makeEffectblock(int WaterMark,int mEffectLevel,
									   int mEffectMode, int m_iEffectNum) {
		int mEffectBlock = 0;
		mEffectBlock = mEffectBlock + WaterMark;
		mEffectBlock = mEffectBlock + (mEffectLevel << 8);
		mEffectBlock = mEffectBlock + (mEffectMode << 16);
		mEffectBlock = mEffectBlock + (m_iEffectNum << 24);
		return mEffectBlock;
	}

	@SuppressLint("LongLogTag")
	public boolean reWriteSEFMetaInfoDOFImage( final File saveFile, final ImageDataDual imageDataDual,
												   final DualBokehData dualBokehData, final SEFResult sefResult ) {
		// When refocus is disabled, the stored focus point is kept as it was.
		if( !dualBokehData.mFocusShotDOF.dofParam.disableRefocus) {
			int[] FGPosition=new int[2];
			// Reverses the scaling in ParsingMeta, moving the sub-image focus point back to
			// main-image coordinates: for example, x 500 with sub width 1000 and main width 4000
			// gives 2000.
			if(dualBokehData.mFocusShotDOF.dofParam.mIsSwitchInput)
			{
				FGPosition[0]=(dualBokehData.mFocusShotDOF.fgInfo.si_x * imageDataDual.mSEFMetaData.mDofHeader2.mInputMainWidth)/imageDataDual.mSEFMetaData.mDofHeader2.mInputSubWidth;
				FGPosition[1]=(dualBokehData.mFocusShotDOF.fgInfo.si_y *imageDataDual.mSEFMetaData.mDofHeader2.mInputMainHeight)/imageDataDual.mSEFMetaData.mDofHeader2.mInputSubHeight;
			}else{
				FGPosition[0]=dualBokehData.mFocusShotDOF.fgInfo.si_x;
				FGPosition[1]=dualBokehData.mFocusShotDOF.fgInfo.si_y;
			}
			imageDataDual.mSEFMetaData.mDofHeader2.mFGPosition = FGPosition;
			imageDataDual.mSEFMetaData.updateTouchPos(FGPosition);
		}
		imageDataDual.mSEFMetaData.mDofHeader2.mBlurLevel  = dualBokehData.mFocusShotDOF.dofParam.si_blurval;
		imageDataDual.mSEFMetaData.updateBlurLevel(imageDataDual.mSEFMetaData.mDofHeader2.mBlurLevel);

		// Headers older than version 2 get bokeh type 0 unless the effect mode is 7. ParsingMeta
		// sets mode 7 for old art bokeh images, so those keep their template.
		if(imageDataDual.mSEFMetaData.mDofHeader1.ver_major < 2 && dualBokehData.mFocusShotDOF.runDOFParam.EffectMode != 7){
			imageDataDual.mSEFMetaData.mDofHeader2.mBokehType = 0;
			imageDataDual.mSEFMetaData.updateBokehType(0);
		}else{
			imageDataDual.mSEFMetaData.mDofHeader2.mBokehType = dualBokehData.mFocusShotDOF.runDOFParam.ArtBokehTemplate;
			imageDataDual.mSEFMetaData.updateBokehType(imageDataDual.mSEFMetaData.mDofHeader2.mBokehType);
		}

		// The level is saved on the scale returned by mapBlurValueFrom100to7, while the log below
		// prints the unmapped level.
		int saveLevel = MapBlurValue.mapBlurValueFrom100to7(dualBokehData.mFocusShotDOF.runDOFParam.mEffectLevel);
		int effectmode = makeEffectblock(dualBokehData.mFocusShotDOF.dofParam.mWaterMark,
										 saveLevel,
										 dualBokehData.mFocusShotDOF.runDOFParam.EffectMode,
										 dualBokehData.mFocusShotDOF.runDOFParam.mEffectNum);
		imageDataDual.mSEFMetaData.mDofHeader2.mEffect = effectmode;

		Log.i(TAG, "updateEffectmode Num "+ dualBokehData.mFocusShotDOF.runDOFParam.mEffectNum + " Effect "+ dualBokehData.mFocusShotDOF.runDOFParam.EffectMode +
				" level " + dualBokehData.mFocusShotDOF.runDOFParam.mEffectLevel +" WaterMark "+dualBokehData.mFocusShotDOF.dofParam.mWaterMark);
		imageDataDual.mSEFMetaData.updateEffectmode(effectmode);

		if (saveFile == null ) return false;
		try {
			long start = System.currentTimeMillis();
			// The keys are tried in order and only the first one present is written. Only the
			// "DualShot_Meta_Info" case also puts the block into SEFResult.mDataMap.
			if( SemExtendedFormat.hasData(saveFile, "DualShot_Meta_Info") ){
				SEFResult.mDataMap.put("DualShot_Meta_Info", imageDataDual.mSEFMetaData.getMetaInfo());
				SemExtendedFormat.addData(saveFile, "DualShot_Meta_Info",imageDataDual.mSEFMetaData.getMetaInfo(), 2736, 1);
			}else if( SemExtendedFormat.hasData(saveFile, "ZoomInOut_Info") ){
				SemExtendedFormat.addData(saveFile, "ZoomInOut_Info",imageDataDual.mSEFMetaData.getMetaInfo(), 2752, 1 );
			}else if( SemExtendedFormat.hasData(saveFile, "Dual_Relighting_Bokeh_Info") ) {
				SemExtendedFormat.addData(saveFile, "Dual_Relighting_Bokeh_Info", imageDataDual.mSEFMetaData.getMetaInfo(), 3024, 1 );
			}
			Log.i(TAG, "ADDING UPDATED METAINFO TO SEF: " + (System.currentTimeMillis() - start) + " ms");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
