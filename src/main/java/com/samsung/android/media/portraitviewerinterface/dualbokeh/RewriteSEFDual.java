/*
 * Saves both edited dual-shot blocks by running the meta info writer and then the core info writer
 * on the same file. Their results are not checked, and the method returns true in every case.
 */
package com.samsung.android.media.portraitviewerinterface.dualbokeh;

import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.ImageDataDual;
import com.samsung.android.media.portraitviewerinterface.model.SEFResult;

import java.io.File;

public class RewriteSEFDual {
	public boolean reWriteSEFDual(final File saveFile, final ImageDataDual imageDataDual,
										final DualBokehData dualBokehData, final SEFResult sefResult) {
		new ReWriteSEFMetaInfoDOFImage().reWriteSEFMetaInfoDOFImage(saveFile, imageDataDual,dualBokehData, sefResult);
		new ReWriteSEFCoreInfoDOFImage().reWriteSEFCoreInfoDOFImage(saveFile, imageDataDual,dualBokehData, sefResult);
		return true;
	}
}
