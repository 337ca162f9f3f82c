/*
 * Thin Java face over one native processor, identified by the integer UID issued by
 * Processor_Builder. Each public method forwards to a native method with that UID and a command
 * code from the PROCESS_ or PARAM_ tables, returning the native int result. Image-taking wrappers
 * return -1 on a null image before reaching native code. Result objects such as
 * AISFFusionResultOut, Processor_Result and AISFFaceInfoOut are passed through as the native
 * result argument.
 */
package com.arcsoft.picbestprocessor;

import com.arcsoft.aisfimage.AISFImage;

public class Processor
{
    // process command codes
    public static final int PROCESS_BASE = 100;
    /**
     * Process commands run from 101 (PROCESS) to 110 (NEEDDOPROCESS), each PROCESS_BASE plus an
     * offset.
     */
    public static final int PROCESS = PROCESS_BASE + 1;
    public static final int PROCESS_APPLY_PARAM = PROCESS_BASE + 2;
    public static final int PROCESS_REFIMGANDCANDIMGS_FRAME = PROCESS_BASE + 3;
    public static final int SETREF = PROCESS_BASE + 4;
    public static final int SETCAND = PROCESS_BASE + 5;
    public static final int GETMATCH = PROCESS_BASE + 6;

    public static final int GETPREVIEWRESULT = PROCESS_BASE + 7;
    public static final int GETFUSIONRESULTINFO = PROCESS_BASE + 8;
    public static final int NEEDFACEOFF = PROCESS_BASE + 9;
    public static final int NEEDDOPROCESS = PROCESS_BASE + 10;

    /**
     * Parameter commands run from 1000 (SET_CALLBACK) to 1006 (CHECK_IS_KEYFRAME), kept apart from
     * the 1xx process range.
     */
    public static final int PARAM_BASE = 1000;
    public static final int SET_CALLBACK = PARAM_BASE +0;
    public static final int SET_SDK_PARAM = PARAM_BASE +1;
    public static final int GET_SDK_PARAM = PARAM_BASE +2;
    public static final int PROCESS_ABORT = PARAM_BASE + 3;
    public static final int GET_NEXT_KEYFRAME = PARAM_BASE + 4;
    public static final int GET_PRE_KEYFRAME = PARAM_BASE + 5;
    public static final int CHECK_IS_KEYFRAME = PARAM_BASE + 6;


    /**
     * Handle passed as the first argument to every native call; Processor_Builder only constructs
     * a Processor when this is above 0.
     */
    protected int    mProcessorUID;
    protected int    mProcessorType;
    protected String mProcessorLibName;

    public Processor(String libName, int type, int UID)
    {
        mProcessorLibName = libName;
        mProcessorUID = UID;
        mProcessorType = type;
    }

    public int GetFusionResultInfo(AISFFusionResultOut aisfFacesOut)
    {
        int retval = 0;

        // -1 is returned before any native call, and it lies outside the ErrorCode values 0 to 7.
        if (aisfFacesOut == null) {
            return -1;
        }

        // No input image or parameters are needed; only the command code and the result object are
        // sent.
        retval = native_ProcessAISFImage(mProcessorUID, GETFUSIONRESULTINFO, null, null, aisfFacesOut);

        return retval;
    }

    public int GetMatchInfos(Processor_Result processorResult)
    {
        int retval = 0;

        if (processorResult == null) {
            return -1;
        }

        retval = native_ProcessAISFImage(mProcessorUID, GETMATCH, null, null, processorResult);

        return retval;
    }

    public int GetPreviewResult(AISFImage previewData)
    {
        int retval = 0;

        if (previewData == null) {
            return -1;
        }

        // The same image object is passed as both input and result argument of the fusion entry
        // point.
        retval = native_ProcessAISFImageFusion(mProcessorUID, GETPREVIEWRESULT, previewData, null, previewData);

        return retval;
    }

    public final String GetProcessorLibName()
    {
        return mProcessorLibName;
    }


    public final int GetProcessorType()
    {
        return mProcessorType;
    }

    /**
     * Uses GET_SDK_PARAM (1002) through the generic parameter getter.
     */
    public int GetSDKParam(Processor_Param processorParam)
    {
        // get param from the processor
        return native_GetParamsEx(mProcessorUID, GET_SDK_PARAM, processorParam);
    }

    public final int GetUID()
    {
        return mProcessorUID;
    }

    public Object GetVersion()
    {
        return native_GetProcessorVersion(mProcessorUID);
    }

    /**
     * Init and InitEx share their arguments and differ only in the native entry point they call.
     */
    public int Init(Processor_InitParam initParam, Object Metadata )
    {
        return native_InitProcessor(mProcessorUID, initParam, Metadata);
    }

    public int InitEx(Processor_InitParam initParam, Object Metadata )
    {
        return native_InitProcessorEx(mProcessorUID, initParam, Metadata);
    }

    public int NeedDoProcess(AISFImage previewData, Object SDKParam)
    {
        int retval = 0;

        if (previewData == null) {
            return -1;
        }

        // No result object is passed, so the native int return is the only output.
        retval = native_ProcessAISFImage(mProcessorUID, NEEDDOPROCESS, previewData, SDKParam, null);

        return retval;
    }

    public int NeedFaceOff(AISFImage aisfImageData, Object SDKParam, AISFFaceInfoOut aisfFaceInfoOut)
    {
        int retval = 0;

        if (aisfImageData == null) {
            return -1;
        }

        retval = native_ProcessAISFImage(mProcessorUID, NEEDFACEOFF, aisfImageData, SDKParam, aisfFaceInfoOut);

        return retval;
    }

    public int ProcessAISFImage(AISFImage imgData, Object SDKParam)
    {
        int retval = 0;

        if (imgData == null) {
            return -1;
        }

        // Uses the same PROCESS (101) code as ProcessAISFImageWithResult but the non-fusion native
        // entry, with no result.
        retval = native_ProcessAISFImage(mProcessorUID, PROCESS, imgData, SDKParam, null);

        return retval;
    }

    public int ProcessAISFImageWithResult(AISFImage imgData, Object SDKParam, AISFImage imgDataResult)
    {
        int retval = 0;

        if (imgData == null) {
            return -1;
        }

        // Reaches the fusion native entry, whose last argument is an image rather than a generic
        // result object.
        retval = native_ProcessAISFImageFusion(mProcessorUID, PROCESS, imgData, SDKParam, imgDataResult);

        return retval;
    }

    public int Reset(Processor_InitParam initParam, Object Metadata )
    {
        return native_Reset(mProcessorUID, initParam, Metadata);
    }

    public int SetAbort(int abort)
    {
        // Abort goes through the integer setter with PROCESS_ABORT (1003); for example,
        // SetAbort(0) sends 1003 with param 0.
        return this.SetParamIntEx(PROCESS_ABORT, abort, null);
    }

    /**
     * @param cb if cb equals null, remove the callback which has set before
     */
    public void SetCallback(Processor_Callback cb)
    {
        // The native return value is discarded, so a failed registration is not reported.
        native_SetParamsEx(mProcessorUID, SET_CALLBACK, cb, null);
    }

    public int SetCandFrame(AISFImage aisfImageData, Object SDKParam, Processor_Result processResult)
    {
        int retval = 0;

        if (aisfImageData == null) {
            return -1;
        }

        // SETCAND (105) and SETREF (104) use the same argument layout; only the command code
        // differs.
        retval = native_ProcessAISFImage(mProcessorUID, SETCAND, aisfImageData, SDKParam, processResult);

        return retval;
    }

    public int SetParamIntEx(int type, int param, Object Metadata)
    {
        return native_SetParamsIntEx(mProcessorUID, type, param, Metadata);
    }

    public int SetRefFrame(AISFImage aisfImageData, Object SDKParam, Processor_Result processResult)
    {
        int retval = 0;

        if (aisfImageData == null) {
            return -1;
        }

        retval = native_ProcessAISFImage(mProcessorUID, SETREF, aisfImageData, SDKParam, processResult);

        return retval;
    }

    public int SetSDKParam(Processor_Param processorParam)
    {
        // set param to the processor
        return native_SetParamsEx(mProcessorUID, SET_SDK_PARAM, processorParam, null);
    }


    public void UnInit()
    {
        // uninit processor
        native_UnInitProcessor(mProcessorUID);
      }

    /**
     * Every native method takes the processor UID first, so one native library can serve several
     * processors.
     */
    public native int    native_GetParamsEx(int UID, int type, Object Metadata);
    public native Object native_GetProcessorVersion(int UID);
    public native int    native_InitProcessor(int UID, Object initParam, Object Metadata );
    public native int    native_InitProcessorEx(int UID, Object initParam, Object Metadata );
    public native int    native_ProcessAISFImage(int UID, int ProcType, AISFImage imgData, Object SDKParam, Object processResult);
    public native int    native_ProcessAISFImageFusion(int UID, int ProcType, AISFImage imgDataRef, Object SDKParam, AISFImage imgDataResult);
    public native int    native_Reset(int UID, Object initParam, Object Metadata );
    public native int    native_SetParamsEx(int UID, int type, Object param, Object Metadata);
    public native int    native_SetParamsIntEx(int UID, int type, int param, Object Metadata);
    public native void   native_UnInitProcessor(int UID);
}
