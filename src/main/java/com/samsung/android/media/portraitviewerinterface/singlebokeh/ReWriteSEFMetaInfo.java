/*
 * Writes the current effect settings from SingleBokehData into the image's metadata object as
 * integer keys, then publishes the metadata bytes into SEFResult's data map. reWriteSEFMetaInfo is
 * the entry point: it writes the effect strengths, the effect type and the bokeh shape, then calls
 * writeIntKey for the relight values, and finally calls updateSefResult. Writes are grouped in try
 * blocks that print and swallow exceptions, so a failure skips only the rest of its group. Nothing
 * is written when mSEFMetaData is null.
 */
package com.samsung.android.media.portraitviewerinterface.singlebokeh;

import android.util.Log;

import com.samsung.android.media.SemExtendedFormat;
import com.samsung.android.media.portraitviewerinterface.data.singlebokeh.DOFSMetaBlock;
import com.samsung.android.media.portraitviewerinterface.data.singlebokeh.FocusShotSIOF;
import com.samsung.android.media.portraitviewerinterface.data.singlebokeh.ImageDataSingle;
import com.samsung.android.media.portraitviewerinterface.model.SEFResult;

import java.io.File;

public class ReWriteSEFMetaInfo {
    static final String TAG="DOFV_S_ReWriteSEFMetaInfo";
    /**
     * Order matters: updateSefResult runs last and takes getMetaInfo after all keys are written,
     * so any key written after it would not reach the map.
     */
    public void reWriteSEFMetaInfo(File newFile, SEFResult sefResult, ImageDataSingle imageData, SingleBokehData bokehData) {
            if (imageData.mSEFMetaData != null) {
                    // An effect_strength of -1 marks that no single strength was set.
                    int status = -1;
                    // All seven strengths share one try block, so an exception on one key skips
                    // the keys after it, including the orientation key.
                    if (bokehData.mFocusShotSIOF.runDOFParam.effect_strength == status) {
                            // effect strength is unset: store every effect's own strength
                            try {
                                    imageData.mSEFMetaData.writeIntKey("blurStrength", bokehData.mFocusShotSIOF.runDOFParam.blur_strength);
                                    imageData.mSEFMetaData.writeIntKey("spinStrength", bokehData.mFocusShotSIOF.runDOFParam.spin_strength);
                                    imageData.mSEFMetaData.writeIntKey("zoomStrength", bokehData.mFocusShotSIOF.runDOFParam.zoom_strength);
                                    imageData.mSEFMetaData.writeIntKey("vintageStrength", bokehData.mFocusShotSIOF.runDOFParam.vintage_strength);
                                    imageData.mSEFMetaData.writeIntKey("sidelightStrength", bokehData.mFocusShotSIOF.runDOFParam.stagelight_side_strength);
                                    imageData.mSEFMetaData.writeIntKey("monoStrength", bokehData.mFocusShotSIOF.runDOFParam.mono_strength);
                                    imageData.mSEFMetaData.writeIntKey("colorpopStrength", bokehData.mFocusShotSIOF.runDOFParam.colorpop_strength);
                                    // Only when mPortrait is 3 is faceRotation also stored under
                                    // "mObjectOrientation".
                                    if (bokehData.mFocusShotSIOF.dofParam.mPortrait == 3)
                                    imageData.mSEFMetaData.writeIntKey("mObjectOrientation", bokehData.mFocusShotSIOF.dofParam.faceRotation);
                            } catch (Exception e) {
                                    e.printStackTrace();
                            }
                    } else {
                            // Otherwise effectStrength is written, and the same value is copied to
                            // the key of the selected effect. For example, effect 2 with strength
                            // 50 writes zoomStrength 50 and leaves the other strengths as stored.
                            // Effects outside 0..6 get no per-effect key.
                            try {
                                imageData.mSEFMetaData.writeIntKey("effectStrength", bokehData.mFocusShotSIOF.runDOFParam.effect_strength);
                            } catch (Exception e) {
                                    e.printStackTrace();
                            }
                            try {
                                int currentSelectedEffect = bokehData.mFocusShotSIOF.runDOFParam.currentSelectedEffect;
                                if (currentSelectedEffect == 0) {
                                    imageData.mSEFMetaData.writeIntKey("blurStrength", bokehData.mFocusShotSIOF.runDOFParam.effect_strength);
                                } else if (currentSelectedEffect == 1) {
                                    imageData.mSEFMetaData.writeIntKey("spinStrength", bokehData.mFocusShotSIOF.runDOFParam.effect_strength);
                                } else if (currentSelectedEffect == 2) {
                                    imageData.mSEFMetaData.writeIntKey("zoomStrength", bokehData.mFocusShotSIOF.runDOFParam.effect_strength);
                                } else if (currentSelectedEffect == 3) {
                                    imageData.mSEFMetaData.writeIntKey("vintageStrength", bokehData.mFocusShotSIOF.runDOFParam.effect_strength);
                                } else if (currentSelectedEffect == 4) {
                                    imageData.mSEFMetaData.writeIntKey("sidelightStrength", bokehData.mFocusShotSIOF.runDOFParam.effect_strength);
                                } else if (currentSelectedEffect == 5) {
                                    imageData.mSEFMetaData.writeIntKey("monoStrength", bokehData.mFocusShotSIOF.runDOFParam.effect_strength);
                                }
                                else if (currentSelectedEffect == 6) {
                                    imageData.mSEFMetaData.writeIntKey("colorpopStrength", bokehData.mFocusShotSIOF.runDOFParam.effect_strength);
                                }
                            } catch (Exception e) {
                                    e.printStackTrace();
                            }
                    }
                    // effectType is written in every case. bokehShape carries the art-bokeh
                    // sub-effect only when isArtBokehSupports is 1 and currentSelectedEffectIndex
                    // is 1; otherwise it is 0.
                    try {
                            imageData.mSEFMetaData.writeIntKey("effectType", bokehData.mFocusShotSIOF.runDOFParam.currentSelectedEffect);
                            if (bokehData.mFocusShotSIOF.dofParam.isArtBokehSupports != 1) {
                                    imageData.mSEFMetaData.writeIntKey("bokehShape", 0);
                            } else if (bokehData.mFocusShotSIOF.runDOFParam.currentSelectedEffectIndex == 1) {
                                    imageData.mSEFMetaData.writeIntKey("bokehShape", bokehData.mFocusShotSIOF.runDOFParam.currentSelectedArtBokehSubEffect);
                            } else {
                                    imageData.mSEFMetaData.writeIntKey("bokehShape",0);
                            }
                    } catch (Exception e) {
                            e.printStackTrace();
                    }
                    writeIntKey(imageData, bokehData);
                    updateSefResult(newFile, sefResult, imageData, bokehData);
            }
    }

    /**
     * Checks the file for data under four names in a fixed order. The first name present receives
     * imageData's getMetaInfo in the static SEFResult.mDataMap, shared by every caller. If none is
     * present, the map is unchanged; a checked exception is printed and swallowed.
     */
    public void updateSefResult(File newFile, SEFResult sefResult, ImageDataSingle imageData, SingleBokehData bokehData) {

            Log.i(TAG, "updateSefFile : " + bokehData.mFocusShotSIOF.dofParam.mPortrait);
            try {
                // Only the first matching name is updated, even if the file holds several of them.
                if (SemExtendedFormat.hasData(newFile, "SingleShot_Meta_Info"))
                        SEFResult.mDataMap.put("SingleShot_Meta_Info", imageData.mSEFMetaData.getMetaInfo());
                else if (SemExtendedFormat.hasData(newFile, "Single_Relighting_Bokeh_Info"))
                        SEFResult.mDataMap.put("Single_Relighting_Bokeh_Info", imageData.mSEFMetaData.getMetaInfo());
                else if (SemExtendedFormat.hasData(newFile, "SingleShot_Meta_Rear_Info"))
                        SEFResult.mDataMap.put("SingleShot_Meta_Rear_Info", imageData.mSEFMetaData.getMetaInfo());
                else if (SemExtendedFormat.hasData(newFile, "Single_Relighting_Bokeh_Rear_Info"))
                        SEFResult.mDataMap.put("Single_Relighting_Bokeh_Rear_Info", imageData.mSEFMetaData.getMetaInfo());
            } catch (Exception e) {
                    e.printStackTrace();
            }
    }


    /**
     * Writes relightLevel and the two light directions from runDOFParam, each in its own try so
     * that one failure does not skip the others. Then, only when the header's numFace is exactly
     * 101, numFace is rewritten as 1001; any other value is left as it is.
     */
    public void writeIntKey(ImageDataSingle imageData, SingleBokehData bokehData) {
        try {
            Log.i(TAG,"update relight intensity when save "+
                    bokehData.mFocusShotSIOF.runDOFParam.relightLevel);
            imageData.mSEFMetaData.writeIntKey("relightLevel",
                    bokehData.mFocusShotSIOF.runDOFParam.relightLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            imageData.mSEFMetaData.writeIntKey("relightDirectionH",
                    bokehData.mFocusShotSIOF.runDOFParam.lightDirectionH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            imageData.mSEFMetaData.writeIntKey("relightDirectionV",
                    bokehData.mFocusShotSIOF.runDOFParam.lightDirectionV);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imageData.mSEFMetaData.mHeader.mNumFace == 101) {
            try {
                imageData.mSEFMetaData.writeIntKey("numFace", 1001);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
