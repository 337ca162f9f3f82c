/*
 * Copies sizes, orientations, face and pet counts, a rectangle and relight settings from the
 * header parsed out of a DOFSMetaBlock into the params object of an AnimationListener, then logs
 * what was copied. Both arguments must be non-null: otherwise nothing is written and 0 is
 * returned, and on success 1 is returned. The parsed header is kept in a field, so the instance
 * holds the header from its latest successful call.
 */
package com.samsung.android.portrait.data;

import android.util.Log;

import focusshot.AnimationListener;

public class SetMetaParam {
    private static final String TAG = "DOFV_" + "SetMetaParam";
    /**
     * Replaced on every call that passes both null checks, and left untouched when either argument
     * is null.
     */
    private DOFSMetaBlock.NewHeader Metainfo_parsed;

    /**
     * The return value works as a success flag: 0 means the listener's params were not touched and
     * still hold whatever they had before, 1 means every field below was overwritten.
     */
    public int setMetaParam(DOFSMetaBlock metaInfo, AnimationListener focusShotSIOF) {
        if (metaInfo == null) {
            Log.i(TAG, "Metainfo null");
            return 0;
        }
        if (focusShotSIOF == null) {
            Log.i(TAG, "mFocusShotSIOF null");
            return 0;
        }

        // newHeader is called once, and every field below reads from that one header object, so
        // all params come from the same parse; values are copied as they are, with no range or
        // consistency checks.
        this.Metainfo_parsed = metaInfo.newHeader();
        Log.i(TAG, "SIOFV Metadata");
        // The length is taken from the block itself rather than from the parsed header.
        focusShotSIOF.params.metaLength = metaInfo.metaBlockSize;
        Log.i(TAG, "metaLength " + focusShotSIOF.params.metaLength);

        // Input and segmentation sizes are copied in width/height pairs, and the segmentation
        // channel count travels with them.
        focusShotSIOF.params.inputWidth = Metainfo_parsed.mImageInputWidth;
        focusShotSIOF.params.inputHeight = Metainfo_parsed.mImageInputHeight;
        focusShotSIOF.params.segWidth = Metainfo_parsed.mImageSegWidth;
        focusShotSIOF.params.segHeight = Metainfo_parsed.mImageSegHeight;
        focusShotSIOF.params.segChannel = Metainfo_parsed.mImageSegChannel;

        // Each intermediate map (software depth, hardware depth, matting, body depth, final map)
        // keeps its own width and height, so params can describe maps of different resolutions.
        focusShotSIOF.params.swDepthWidth = Metainfo_parsed.mDepthSWWidth;
        focusShotSIOF.params.swDepthHeight = Metainfo_parsed.mDepthSWHeight;
        focusShotSIOF.params.hwDepthWidth = Metainfo_parsed.mDepthHWWidth;
        focusShotSIOF.params.hwDepthHeight = Metainfo_parsed.mDepthHWHeight;
        focusShotSIOF.params.mattingWidth = Metainfo_parsed.mMattingWidth;
        focusShotSIOF.params.mattingHeight = Metainfo_parsed.mMattingHeight;
        focusShotSIOF.params.bodyDepthWidth = Metainfo_parsed.mBodyDepthWidth;
        focusShotSIOF.params.bodyDepthHeight = Metainfo_parsed.mBodyDepthHeight;
        focusShotSIOF.params.finalMapWidth = Metainfo_parsed.mFinalMapWidth;
        focusShotSIOF.params.finalMapHeight = Metainfo_parsed.mFinalMapHeight;

        // Output size and both orientations are copied in the header's own encoding, with no
        // conversion.
        focusShotSIOF.params.outputWidth = Metainfo_parsed.mImageOutputWidth;
        focusShotSIOF.params.outputHeight = Metainfo_parsed.mImageOutputHeight;
        focusShotSIOF.params.objectOrientation = Metainfo_parsed.mObjectOrientation;
        focusShotSIOF.params.deviceOrientation = Metainfo_parsed.mDeviceOrientation;

        focusShotSIOF.params.numFace = Metainfo_parsed.mNumFace;
        int numFaceBoth = Metainfo_parsed.mRelightLevel;
        focusShotSIOF.params.flipStatus = Metainfo_parsed.mFlipStatus;


        focusShotSIOF.params.numPet = Metainfo_parsed.mNumPet;
        // Rectangle edges map one to one to the same-named params fields.
        focusShotSIOF.params.rectLeft = Metainfo_parsed.fRectLeft;
        focusShotSIOF.params.rectRight = Metainfo_parsed.fRectRight;
        focusShotSIOF.params.rectTop = Metainfo_parsed.fRectTop;
        focusShotSIOF.params.rectBottom = Metainfo_parsed.fRectBottom;

        // Relight direction and version are copied together, so a consumer reading relightVersion
        // sees the direction values from the same header.
        focusShotSIOF.params.lightDirectionH = Metainfo_parsed.mRelightDirectionH;
        focusShotSIOF.params.lightDirectionV = Metainfo_parsed.mRelightDirectionV;
        focusShotSIOF.params.relightVersion = Metainfo_parsed.mRelightVersion;

        // The logs read back from params after copying, so they show exactly what the listener
        // received rather than the raw header values.
        Log.i(TAG, "inputWidth:" + focusShotSIOF.params.inputWidth
                + "::inputHeight:" + focusShotSIOF.params.inputHeight);
        Log.i(TAG, "segWidth:" + focusShotSIOF.params.segWidth
                + "::segHeight:" + focusShotSIOF.params.segHeight
                + "::segChannel:" + focusShotSIOF.params.segChannel);
        Log.i(TAG, "swDepthWidth:" + focusShotSIOF.params.swDepthWidth
                + "::swDepthHeight:" + focusShotSIOF.params.swDepthHeight);
        Log.i(TAG, "hwDepthWidth:" + focusShotSIOF.params.hwDepthWidth
                + "::hwDepthHeight:" + focusShotSIOF.params.hwDepthHeight);
        Log.i(TAG, "mattingWidth:" + focusShotSIOF.params.mattingWidth
                + "::mattingHeight:" + focusShotSIOF.params.mattingHeight);
        Log.i(TAG, "outputWidth:" + focusShotSIOF.params.outputWidth
                + "::outputHeight:" + focusShotSIOF.params.outputHeight);
        Log.i(TAG, "objectOrientation:" + focusShotSIOF.params.objectOrientation
                + "::deviceOrientation:" + focusShotSIOF.params.deviceOrientation);
        Log.i(TAG, "numFace:" + focusShotSIOF.params.numFace
                + "numPet:" + focusShotSIOF.params.numPet
                + "::isLightingSupports:false");

        Log.i(TAG, "FlipStatus:" + focusShotSIOF.params.flipStatus
                + " ::rectLeft:" + focusShotSIOF.params.rectLeft
                + " ::rectRight:" + focusShotSIOF.params.rectRight
                + " ::rectTop:" + focusShotSIOF.params.rectTop
                + " ::rectBottom:" + focusShotSIOF.params.rectBottom);
        Log.i(TAG, "relightVersion:" + focusShotSIOF.params.relightVersion
                + "lightDirectionH:" + focusShotSIOF.params.lightDirectionH
                + "::lightDirectionV:" + focusShotSIOF.params.lightDirectionV
        );
        // Reached only after every field has been assigned.
        return 1;

    }
}
