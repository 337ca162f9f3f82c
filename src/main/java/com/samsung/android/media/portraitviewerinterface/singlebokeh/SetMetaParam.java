/*
 * Copies a parsed metadata header into the dofParam and runDOFParam of a FocusShotSIOF. A null
 * argument returns 0 with nothing changed; otherwise every field is copied and 1 is returned. The
 * parsed header is also kept in an instance field until the next successful call.
 */
package com.samsung.android.media.portraitviewerinterface.singlebokeh;

import android.util.Log;

import com.samsung.android.media.portraitviewerinterface.data.singlebokeh.DOFSMetaBlock;
import com.samsung.android.media.portraitviewerinterface.data.singlebokeh.FocusShotSIOF;

public class SetMetaParam {
        /**
         * Header parsed by the most recent successful call; it is replaced each time and stays
         * after the call returns.
         */
        private DOFSMetaBlock.NewHeader Metainfo_parsed;
        private static final String TAG = "SEMPortrait_SetMetaParam";
        /**
         * Returns 1 on success and 0 when either argument is null. The source object's mPortrait
         * and faceRotation must already be set, because the orientation choice reads them.
         */
        public int setMetaParam(DOFSMetaBlock Metainfo, FocusShotSIOF mFocusShotSIOF) {
            if (Metainfo == null) {
                Log.i(TAG, "Metainfo null");
                return 0;
            }
            if (mFocusShotSIOF == null) {
                Log.i(TAG,"mFocusShotSIOF null");
                return 0;
            }

            Metainfo_parsed = Metainfo.newHeader();
            Log.i(TAG, "SIOFV Metadata");

            // Length comes from the block's size field, not from the parsed header.
            mFocusShotSIOF.dofParam.metaLength = Metainfo.metaBlockSize;
            Log.i(TAG,"metaLength "+mFocusShotSIOF.dofParam.metaLength);
            mFocusShotSIOF.dofParam.e2eMode = Metainfo_parsed.mE2eMode;
            mFocusShotSIOF.dofParam.inputWidth = Metainfo_parsed.mImageInputWidth;
            mFocusShotSIOF.dofParam.inputHeight = Metainfo_parsed.mImageInputHeight;
            mFocusShotSIOF.dofParam.segWidth = Metainfo_parsed.mImageSegWidth;
            mFocusShotSIOF.dofParam.segHeight = Metainfo_parsed.mImageSegHeight;
            mFocusShotSIOF.dofParam.segChannel = Metainfo_parsed.mImageSegChannel;
            mFocusShotSIOF.dofParam.swDepthWidth = Metainfo_parsed.mDepthSWWidth;
            mFocusShotSIOF.dofParam.swDepthHeight = Metainfo_parsed.mDepthSWHeight;
            mFocusShotSIOF.dofParam.hwDepthWidth = Metainfo_parsed.mDepthHWWidth;
            mFocusShotSIOF.dofParam.hwDepthHeight = Metainfo_parsed.mDepthHWHeight;
            mFocusShotSIOF.dofParam.mattingWidth = Metainfo_parsed.mMattingWidth;
            mFocusShotSIOF.dofParam.mattingHeight = Metainfo_parsed.mMattingHeight;
            mFocusShotSIOF.dofParam.bodyDepthWidth = Metainfo_parsed.mBodyDepthWidth;
            mFocusShotSIOF.dofParam.bodyDepthHeight = Metainfo_parsed.mBodyDepthHeight;
            mFocusShotSIOF.dofParam.finalMapWidth = Metainfo_parsed.mFinalMapWidth;
            mFocusShotSIOF.dofParam.finalMapHeight = Metainfo_parsed.mFinalMapHeight;
            mFocusShotSIOF.dofParam.outputWidth = Metainfo_parsed.mImageOutputWidth;
            mFocusShotSIOF.dofParam.outputHeight = Metainfo_parsed.mImageOutputHeight;

        // An mPortrait of 0 takes the header's object orientation. Any other value uses the
        // faceRotation already in dofParam, so that must be set before this call.
        if (mFocusShotSIOF.dofParam.mPortrait == 0) {
            mFocusShotSIOF.dofParam.objectOrientation = Metainfo_parsed.mObjectOrientation;
        } else {
            mFocusShotSIOF.dofParam.objectOrientation = mFocusShotSIOF.dofParam.faceRotation;
        }
            mFocusShotSIOF.dofParam.deviceOrientation = Metainfo_parsed.mDeviceOrientation;
            mFocusShotSIOF.dofParam.numFace = Metainfo_parsed.mNumFace;
            // Relight level goes straight to runDOFParam, while the light directions go to
            // dofParam first and are copied over at the end.
            mFocusShotSIOF.runDOFParam.relightLevel =Metainfo_parsed.mRelightLevel;
            mFocusShotSIOF.dofParam.flipStatus = Metainfo_parsed.mFlipStatus;
            mFocusShotSIOF.dofParam.numPet = Metainfo_parsed.mNumPet;
            mFocusShotSIOF.dofParam.rectLeft = Metainfo_parsed.fRectLeft;
            mFocusShotSIOF.dofParam.rectRight = Metainfo_parsed.fRectRight;
            mFocusShotSIOF.dofParam.rectTop = Metainfo_parsed.fRectTop;
            mFocusShotSIOF.dofParam.rectBottom = Metainfo_parsed.fRectBottom;
            mFocusShotSIOF.dofParam.lightDirectionH = Metainfo_parsed.mRelightDirectionH;
            mFocusShotSIOF.dofParam.lightDirectionV = Metainfo_parsed.mRelightDirectionV;
            mFocusShotSIOF.dofParam.relightVersion =  Metainfo_parsed.mRelightVersion;
            // Seeds runDOFParam's directions from the stored values, so runtime edits start from
            // what the file holds. They are assigned ints, so changing runDOFParam later leaves
            // dofParam untouched.
            mFocusShotSIOF.runDOFParam.lightDirectionH = mFocusShotSIOF.dofParam.lightDirectionH;
            mFocusShotSIOF.runDOFParam.lightDirectionV = mFocusShotSIOF.dofParam.lightDirectionV;

            Log.i(TAG, "inputWidth:" +  mFocusShotSIOF.dofParam.inputWidth + "::inputHeight:" +  mFocusShotSIOF.dofParam.inputHeight);
            Log.i(TAG, "segWidth:" +  mFocusShotSIOF.dofParam.segWidth + "::segHeight:" +  mFocusShotSIOF.dofParam.segHeight
                        + "::segChannel:" +  mFocusShotSIOF.dofParam.segChannel);
            Log.i(TAG, "swDepthWidth:" +  mFocusShotSIOF.dofParam.swDepthWidth + "::swDepthHeight:" +  mFocusShotSIOF.dofParam.swDepthHeight);
            Log.i(TAG, "hwDepthWidth:" +  mFocusShotSIOF.dofParam.hwDepthWidth + "::hwDepthHeight:" +  mFocusShotSIOF.dofParam.hwDepthHeight);
            Log.i(TAG, "mattingWidth:" +  mFocusShotSIOF.dofParam.mattingWidth + "::mattingHeight:" +  mFocusShotSIOF.dofParam.mattingHeight);
            Log.i(TAG, "outputWidth:" +  mFocusShotSIOF.dofParam.outputWidth + "::outputHeight:" +  mFocusShotSIOF.dofParam.outputHeight);
            Log.i(TAG, "objectOrientation:" +  mFocusShotSIOF.dofParam.objectOrientation+ "::deviceOrientation:" +  mFocusShotSIOF.dofParam.deviceOrientation);
            // isLightingSupports is only logged; its value must come from an assignment made
            // outside this method.
            Log.i(TAG, "numFace:" +  mFocusShotSIOF.dofParam.numFace + "numPet:" +  mFocusShotSIOF.dofParam.numPet + "::isLightingSupports:" +  mFocusShotSIOF.dofParam.isLightingSupports
            );
            Log.i(TAG, "FlipStatus:" +  mFocusShotSIOF.dofParam.flipStatus + " ::rectLeft:" +  mFocusShotSIOF.dofParam.rectLeft+" ::rectRight:" +  mFocusShotSIOF.dofParam.rectRight+" ::rectTop:" +  mFocusShotSIOF.dofParam.rectTop+" ::rectBottom:" +  mFocusShotSIOF.dofParam.rectBottom);

            Log.i(TAG, "relightVersion:" +  mFocusShotSIOF.dofParam.relightVersion + "lightDirectionH:" +  mFocusShotSIOF.dofParam.lightDirectionH+"::lightDirectionV:" +  mFocusShotSIOF.dofParam.lightDirectionV
            );
            return 1;
        }

}
