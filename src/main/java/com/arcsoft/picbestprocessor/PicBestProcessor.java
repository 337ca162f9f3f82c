/*
 * Wraps one native-backed Processor in a fixed call order. Init loads the native libraries,
 * retains the shared Processor_Builder and creates and initialises a processor in mode 0. Frame
 * methods then forward to it, and Uninit destroys the processor and drops the builder reference.
 * Every public method except GetVersion and Uninit dereferences mProcessor directly, so they must
 * only be called after Init returns 0. The shared mSDKParam and mProcessorInitParam objects carry
 * values from one call into the next.
 */
package com.arcsoft.picbestprocessor;

import com.arcsoft.aisfbasicdefinition.AISFLog;
import com.arcsoft.aisfimage.AISFImage;
import com.arcsoft.aisfprocessorcommon.AISFProcessorVersion;

public class PicBestProcessor
{
    private static final String TAG = PicBestProcessor.class.getSimpleName();
    protected Processor_Builder mBuilder;
    protected Processor         mProcessor;
    /**
     * Mode written here persists: after InitEx sets 1, later Reset calls also pass mode 1.
     */
    protected Processor_InitParam mProcessorInitParam = new Processor_InitParam();
    protected Processor_Metadata mMetadata = new Processor_Metadata();
    /**
     * One parameter object is reused by every frame call. Each wrapper overwrites only its own
     * fields, so IDs and sizes set by an earlier call are still present in later ones.
     */
    protected Processor_Param mSDKParam = new Processor_Param();

    /**
     * Only builds a processor when none exists; with one already present it returns 0 without
     * re-initialising. It needs mBuilder to be set first, as Init does.
     */
    private int createProcessor(int mode, int type)
    {
        AISFLog.e(TAG, "createProcessor");
        int retval = 0;

        // create processor
        if(mProcessor == null)
        {
            mProcessor = mBuilder.CreateProcessor(type);
            if(mProcessor == null)
            {
                // -1 here is outside the Processor_Definition.ErrorCode range (0 to 7), so callers
                // can tell a failed create from a failed native Init.
                return -1;
            }
            // init libray
            mProcessorInitParam.mMode = mode;
            retval = mProcessor.Init(mProcessorInitParam, null);
            if(retval != Processor_Definition.ErrorCode.MOK)
            {
                AISFLog.e(TAG, "PicBest init failed!!!");
                // A processor whose Init failed is destroyed without UnInit, and the field is
                // cleared so a later createProcessor call starts afresh.
                mBuilder.DestroyProcessor(mProcessor);
                mProcessor = null;
                return retval;
            }
        }

        return retval;
    }

    private void destroyProcessor()
    {
        AISFLog.e(TAG, "destroyProcessor");
        // dest processor
        if(mBuilder != null && mProcessor != null)
        {
            // The callback is detached before UnInit so the native side is handed a null callback
            // before teardown begins.
            mProcessor.SetCallback(null);
            mProcessor.UnInit();
            mBuilder.DestroyProcessor(mProcessor);
            mProcessor = null;
        }
    }

    /**
     * Creates the processor if there is none, otherwise re-initialises it with the stored init
     * param, then sets the abort value to MOK (0).
     */
    private int resetProcessor(int mode, int type)
    {
        AISFLog.e(TAG, "resetProcessor");
        int retval = -1;
        mProcessorInitParam.mMode = mode;

        if(mProcessor == null)
        {
            retval = createProcessor(mode, type);
        }
        else
        {
            retval = mProcessor.Reset(mProcessorInitParam, null);
        }

        mProcessor.SetAbort(Processor_Definition.ErrorCode.MOK);

        return retval;
    }

    public int GetFusionResultInfo(AISFFusionResultOut aisfFacesOut)
    {
        // Requires a successful Init; the call goes straight to mProcessor.
        AISFLog.e(TAG, "GetFusionResultInfo");
        return mProcessor.GetFusionResultInfo(aisfFacesOut);
    }

    public int GetMatchInfos(Processor_Result processorResult)
    {
        AISFLog.e(TAG, "GetMatchInfos");
        return mProcessor.GetMatchInfos(processorResult);
    }

    public int GetPreviewResult(AISFImage image)
    {
        AISFLog.e(TAG, "GetPreviewResult");
        return mProcessor.GetPreviewResult(image);
    }

    public String GetVersion()
    {
        // A failed Init leaves no processor; arcsoft_sdk_init logs the version before it returns the code.
        if(mProcessor == null)
        {
            return null;
        }
        // The native version call returns a plain Object, which is cast to the version record.
        AISFProcessorVersion aisfProcessorVersion = (AISFProcessorVersion) mProcessor.GetVersion();
        String strVersion = "ArcSoft_Picbest_Processor_"+
                aisfProcessorVersion.mMajor + "." +
                aisfProcessorVersion.mMinor + "." +
                aisfProcessorVersion.mRevison + "." +
                aisfProcessorVersion.mBuild +
                "#23200-6";

        return strVersion;
    }

    public int Init()
    {
        AISFLog.e(TAG, "Init");
        int retval = -1;

        // load dependent libs
        Processor_Helper.loadLibrary();

        // get builder
        mBuilder = Processor_Builder.RetainInstance(null);

        // create processor
        retval = createProcessor(0, 0);
        // A failure returns the code from createProcessor unchanged: either -1 or a native error
        // code.
        if (retval != Processor_Definition.ErrorCode.MOK)
        {
            return retval;
        }

        // success
        retval = 0;

        return retval;
    }

    public int InitEx() {
        AISFLog.e(TAG, "Init");
        // Mode 1 is written into the shared init param before the native Ex init runs on the
        // already-created processor.
        mProcessorInitParam.mMode = 1;
        return mProcessor.InitEx(mProcessorInitParam, null);
    }

    public int NeedDoProcess(int id, AISFImage aisfImageData, int faceID)
    {
        AISFLog.e(TAG, "NeedDoProcess");
        // The frame and face IDs stay in mSDKParam and are reused by a following NeedFaceOff.
        mSDKParam.i32CandImgFrameID = id;
        mSDKParam.i32FaceID = faceID;
        return mProcessor.NeedDoProcess(aisfImageData, mSDKParam);
    }

    public int NeedFaceOff(AISFImage aisfImageData, AISFFaceInfoOut aisfFaceInfoOut)
    {
        AISFLog.e(TAG, "NeedFaceOff");
        // No IDs are set here; the native call sees whatever frame ID, face ID, key-frame flag and
        // size earlier calls left in mSDKParam.
        return mProcessor.NeedFaceOff(aisfImageData, mSDKParam, aisfFaceInfoOut);
    }

    public int Process(int id, AISFImage aisfImageData , int faceID, AISFImage fusionImageResult)
    {
        AISFLog.e(TAG, "Process");
        mSDKParam.i32CandImgFrameID = id;
        mSDKParam.i32FaceID = faceID;
        return mProcessor.ProcessAISFImageWithResult(aisfImageData, mSDKParam, fusionImageResult);
    }

    public int Reset()
    {
        AISFLog.e(TAG, "Reset");
        return mProcessor.Reset(mProcessorInitParam, null);
    }

    public int SetAbort(int abort)
    {
        AISFLog.e(TAG, "SetAbort");
        return mProcessor.SetAbort(abort);
    }

    public int SetCandFrame(AISFImage aisfImageData, int index, int isKeyFrame)
    {
        AISFLog.e(TAG, "SetCandFrame");
        // Only the frame index and key-frame flag change; the image size from SetRefFrame is kept.
        mSDKParam.i32CandImgFrameID = index;
        mSDKParam.i32IsKeyFrame = isKeyFrame;
        return mProcessor.SetCandFrame(aisfImageData, mSDKParam, null);
    }

    public int SetRefFrame(AISFImage aisfImageData, int imageWidth, int imageHeight)
    {
        AISFLog.e(TAG, "SetRefFrame");
        // Stores the reference size in the shared parameter object, so later candidate and process
        // calls carry it too.
        mSDKParam.i32ImgWidth = imageWidth;
        mSDKParam.i32ImgHeight = imageHeight;
        return mProcessor.SetRefFrame(aisfImageData, mSDKParam, null);
    }

    public int Uninit()
    {
        AISFLog.e(TAG, "Uninit");

        // destory processor
        destroyProcessor();

        // release buidler
        if (mBuilder != null)
        {
            // Gives back the reference taken in Init; the shared builder is destroyed only when
            // the count reaches 0.
            Processor_Builder.ReleaseInstance();
        }
        mBuilder = null;

        return 0;
    }
}
