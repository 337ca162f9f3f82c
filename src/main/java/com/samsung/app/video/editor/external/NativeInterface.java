/*
 * Bridges Java callers to a native video editing engine through one eagerly built instance. Most
 * public methods log, then call a private native method and add one of three stored handles.
 * native_launch creates playExportHandle, which playback, export, transform and ROI calls use and
 * terminate zeroes. thumbnailInitialise stores thumbnailHandle for the doodle and scale calls, and
 * the summary calls keep mSummaryHandle. The engine reports events through postEventFromNative,
 * which maps int codes to playerState for the one registered listener. setEngineSurface creates
 * the GPU engine at most once until callOnSurfaceDestroyed resets the guard.
 */
package com.samsung.app.video.editor.external;

import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import java.io.FileDescriptor;
import java.util.List;

/**
 * Package-private, with a private constructor, so the eager static instance is the only object;
 * its monitor is the lock shared by every synchronized instance method and synchronized native
 * method.
 */
class NativeInterface
{
    public static final String NATIVE_TAG = "VideoEditorNative";
    /**
     * native_launch returns this when the engine handle was created; the field is not final, so
     * the value compared by callers is whatever it holds at that moment.
     */
    public static int SUCCESS = 0;
    /**
     * native_launch returns this when NewVideoEditorLaunch hands back a zero handle, before any
     * setup call is made.
     */
    public static int FAILURE = 1;

    /**
     * Receives translated engine events from postEventFromNative, which is static synchronized, so
     * onStateChanged runs while the class object's lock is held and should not block on it.
     */
    public interface previewPlayerStateListener
    {
        public void onStateChanged(playerState state);
    }

    /**
     * Declared in the same order as the int codes 0 to 13 further down, but translation goes
     * through the switch in getMessageFromEngine, so this order carries no meaning for the engine.
     */
    public enum playerState
    {

        VT_PREVIEW_PLAYER_CREATED, //
        VT_PREVIEW_PLAYER_PLAYING, //
        VT_PREVIEW_PLAYER_PLAYBACK_COMPLETE, //
        VT_PREVIEW_PLAYER_STOPED,
        VT_PREVIEW_PLAYER_CLOSED, //
        VT_PREVIEW_PLAYER_PAUSED, //
        VT_PREVIEW_PLAYER_RESUMED, //
        VT_PREVIEW_PLAYER_STOPED_ON_ERROR,
        VT_PREVIEW_PLAYER_VIDEO_DECODE_FAIL,
        VT_PREVIEW_PLAYER_AUDIO_DECODE_FAIL, //
        VT_PREVIEW_PLAYER_FILE_OPEN_FAIL, //
        VT_PREVIEW_PLAYER_DAM_CONFIGURE, //
        VT_PREVIEW_PLAYER_DAM_DISPLAY, //
        VT_PREVIEW_PLAYER_DAM_UNREGISTER;

    }

    /**
     * Built during class initialisation, so the constructor's NativeLibSetup.init() call runs the
     * first time any member of this class is used.
     */
    public static final NativeInterface instance = new NativeInterface();

    /**
     * Static and single-valued: a new registration replaces the old one, and null stops delivery,
     * because postEventFromNative skips a null listener.
     */
    private static previewPlayerStateListener mStackStateListener;

    public static NativeInterface getInstance()
    {
        return instance;
    }

    /**
     * Returns the native int unchanged; the path is passed as given, and what each value means is
     * decided by the engine.
     */
    public int findIfJPEGNative(String path)

    {
        Log.e("LIBRARY", " <<<<<<<<<<<< findIfJPEGNative start>>>>>>>>>>  ");
        int retVal = FindIfJPEG(path);
        Log.e("LIBRARY", " <<<<<<<<<<<< findIfJPEGNative end>>>>>>>>>>  ");
        return retVal;
    }

    /**
     * Returns nothing, so any LUT data can only come back through the list the caller passes in;
     * that list must be a type the native side can fill.
     */
    public void fetchLUTInfoNative(List<LUTInfo> lutInfoArray)

    {
        Log.e("LIBRARY", "<<<<<<<<<<<<<<<<<<<<<<<<<< fetchLUTInfoNative start >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
        fetchLutInfo(lutInfoArray);
        Log.e("LIBRARY", "<<<<<<<<<<<<<<<<<<<<<<<<<< fetchLUTInfoNative end >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    /**
     * One of three overloads that differ only in which native is called: this one takes no LUT,
     * the next adds a LUTInfo, and the third adds layer transform parameters. Arguments bind by
     * position, so height lands in the native's length slot and width in its hex slot.
     */
    public byte[] applyEffectToVideoThumbnailNative(byte[] thumbnalBuffer, int height, int width,
            int color, int rotate)

    {
        Log.e("LIBRARY", " <<<<<<<<<<<< applyEffectToVideoThumbnailNative start>>>>>>>>>>  ");
        byte ret[] = null;
        // The byte array comes straight from the engine; this wrapper neither checks its size nor
        // handles a null result.
        ret = applyEffectToVideoThumbnail(thumbnalBuffer, height, width, color, rotate);

        Log.e("LIBRARY", " <<<<<<<<<<<< applyEffectToVideoThumbnailNative end>>>>>>>>>>  ");
        return ret;
    }

    public byte[] applyEffectToVideoThumbnailNative(byte[] thumbnalBuffer, int height, int width,
            int color, LUTInfo lutInfo, int rotate)

    {
        Log.e("LIBRARY", " <<<<<<<<<<<< applyEffectToVideoThumbnailNative start>>>>>>>>>>  ");
        byte ret[] = null;
        // Arguments go to applyLUTEffectToVideoThumbnail in position order, with lutInfo placed
        // before rotate.
        ret = applyLUTEffectToVideoThumbnail(thumbnalBuffer, height, width, color, lutInfo, rotate);

        Log.e("LIBRARY", " <<<<<<<<<<<< applyEffectToVideoThumbnailNative end>>>>>>>>>>  ");
        return ret;
    }

    public byte[] applyEffectToVideoThumbnailNative(byte[] thumbnalBuffer, int height, int width,
            int color, LUTInfo lutInfo, int rotate, LayerTransformParams layerTransformParam)

    {
        Log.e("LIBRARY", " <<<<<<<<<<<< applyEffectToVideoThumbnailNative start>>>>>>>>>>  ");
        byte ret[] = null;
        // The transform variant passes lutInfo and rotate before layerTransformParam, matching the
        // native's seven-slot order.
        ret = applyEffectToVideoThumbnailWithTransform(thumbnalBuffer, height, width, color, lutInfo, rotate, layerTransformParam);

        Log.e("LIBRARY", " <<<<<<<<<<<< applyEffectToVideoThumbnailNative end>>>>>>>>>>  ");
        return ret;
    }

    /**
     * Export and play both drive startVeEngine with the same engine handle. Export passes position
     * 0 plus non-null export settings and a file descriptor, while play passes null for both, so
     * these two arguments alone separate the two modes.
     */
    public void export(TranscodeElement mTranscodeElement, TranscodeElement.ExportParameters exportSettings,
            FileDescriptor fd)

    {
        Log.e("LIBRARY", " <<<<<<<<<<<< Export start>>>>>>>>>>  ");
        // The int returned by startVeEngine is dropped, so a failed start is not reported to the
        // caller.
        startVeEngine(playExportHandle, mTranscodeElement, 0, exportSettings, fd);
        Log.e("LIBRARY", " <<<<<<<<<<<< Export end>>>>>>>>>>  ");
    }

    public void setExportInProgress(boolean export)
    {
        // Only stores the flag on this instance; no native call is made, and the engine is not
        // told.
        exportInProgress = export;
        Log.e("LIBRARY", "<<<<<<<<<<<< setExportInProgress = " + export + " >>>>>>>>>>");
    }

    /**
     * Returns 0 in every case, whatever startVeEngine reports, so callers cannot detect a failed
     * start from this value.
     */
    public int play(int position, TranscodeElement mTranscodeElement)

    {
        Log.e("LIBRARY", " <<<<<<<<<<<< play with pos >>>>>>>>>>  " + position);
        startVeEngine(playExportHandle, mTranscodeElement, position, null, null);
        Log.e("LIBRARY", " <<<<<<<<<<<< play with pos end >>>>>>>>>>  ");
        return 0;
    }

    /**
     * Calls the same stopVeEngine as stop(); pauseExport is the method that uses PauseVeEngine
     * instead.
     */
    public void pause()

    {
        Log.e("LIBRARY", "<<<<<<<<<<<< pause start >>>>>>>>>>");
        stopVeEngine(playExportHandle);
        Log.e("LIBRARY", "<<<<<<<<<<<< pause end >>>>>>>>>>");
    }

    /**
     * Meant to follow pauseExport; the position is passed to ResumeVeEngine unchanged.
     */
    public void resumeExport(int position)

    {
        Log.e("LIBRARY", " <<<<<<<<<<<< Resume  Export start>>>>>>>>>>  ");
        ResumeVeEngine(playExportHandle, position);
        Log.e("LIBRARY", " <<<<<<<<<<<< Resume Export end >>>>>>>>>>  ");
    }

    public int pauseExport()

    {
        Log.e("LIBRARY", " <<<<<<<<<<<< Pause Export start>>>>>>>>>>  ");
        // Unlike pause(), this goes through PauseVeEngine and returns the engine's int result to
        // the caller.
        int res = PauseVeEngine(playExportHandle);
        Log.e("LIBRARY", " <<<<<<<<<<<< Pause Export end >>>>>>>>>>  ");
        return res;
    }

    /**
     * Static, so the path is shared by all callers; it starts as the platform data directory
     * followed by a slash.
     */
    public static String getExportPath()
    {
        Log.e("LIBRARY", "<<<<<<<<<<<< getExportPath >>>>>>>>>>");
        return EXPORT_PATH;
    }

    /**
     * Replaces the shared static path with no checks; null or a path without a trailing separator
     * is stored as given.
     */
    public static void setExportPath(String path)
    {
        Log.e("LIBRARY", "<<<<<<<<<<<< setExportPath >>>>>>>>>>");
        EXPORT_PATH = path;
    }

    public int getFileProperties(String inputFileName)

    {
        Log.e("LIBRARY", " <<<<<<<<<<<< getFileProperties start >>>>>>>>>>  ");
        // Needs the engine handle from native_launch; before launch or after terminate the native
        // receives 0.
        int retValue = GetCodecFileProperties(playExportHandle, inputFileName);
        Log.e("LIBRARY", " <<<<<<<<<<<< getFileProperties end>>>>>>>>>>  ");
        return retValue;

    }

    /**
     * Logs mirrorVertical under the label isSpherical. The native takes the engine handle third
     * and surfaceHandle fourth, so the two longs must stay in this order.
     */
    public void changeSphericalSurfaceNative(boolean mirrorVertical, int displayType,
            long surfaceHandle)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< changeSphericalSurfaceNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + "isSpherical " + mirrorVertical);
        changeSphericalSurface(mirrorVertical, displayType, playExportHandle, surfaceHandle);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< changeSphericalSurfaceNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    /**
     * Same argument layout as changeSphericalSurfaceNative: the flag, the display type, the engine
     * handle, then the caller's surface handle.
     */
    public void resetSphericalSurfaceNative(boolean mirrorVertical, int displayType,
            long surfaceHandle)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< resetSphericalSurfaceNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + "isSpherical " + mirrorVertical + " display type " + displayType);
        resetSphericalSurface(mirrorVertical, displayType, playExportHandle, surfaceHandle);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< resetSphericalSurfaceNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    /**
     * RotationType becomes its int through getValue() before crossing to native code. This
     * overload passes checkRoi as a trailing twelfth argument, and the float result is returned
     * unchanged.
     */
    public float performRotationNative(long surfaceHandle, int displayType,
            RotationType rotationType, float[] origin, ROIInfo rectF, int width, int height,
            float[] scaleFactor, float[] previewOffset, int rotateFlags, boolean checkRoi)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< performRotationNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + "order: " + rotateFlags);
        // The ternary on origin passes the same reference either way, so a null origin reaches the
        // native as null.
        return performRotation(surfaceHandle, displayType, playExportHandle,
                rotationType.getValue(), origin == null ? null : origin, rectF, width, height,
                scaleFactor, previewOffset, rotateFlags, checkRoi);
    }

    /**
     * Same as the overload above without the checkRoi flag, so it binds to the eleven-argument
     * native.
     */
    public float performRotationNative(long surfaceHandle, int displayType,
            RotationType rotationType, float[] origin, ROIInfo rectF, int width, int height,
            float[] scaleFactor, float[] previewOffset, int rotateFlags)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< performRotationNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + "order: " + rotateFlags);
        return performRotation(surfaceHandle, displayType, playExportHandle,
                rotationType.getValue(), origin == null ? null : origin, rectF, width, height,
                scaleFactor, previewOffset, rotateFlags);
    }

    /**
     * The crop rectangle, size, start and end points and preview offset are passed positionally
     * after the surface and engine handles; the native returns nothing, so any result goes back
     * through the passed objects.
     */
    public void performCropNative(long surfaceHandle, ROIInfo rectF, int width, int height,
            float[] startPoint, float[] endPoint, float[] previewOffset)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< performCropNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
        performCrop(surfaceHandle, playExportHandle, rectF, width, height, startPoint, endPoint,
                previewOffset);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< performCropNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    /**
     * Adds isPreviewOffsetEnable as a ninth argument, so it binds to the nine-argument performCrop
     * overload.
     */
    public void performCropNative(long surfaceHandle, ROIInfo rectF, int width, int height,
            float[] startPoint, float[] endPoint, float[] previewOffset, boolean isPreviewOffsetEnable)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< performCropNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
        performCrop(surfaceHandle, playExportHandle, rectF, width, height, startPoint, endPoint,
                previewOffset, isPreviewOffsetEnable);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< performCropNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    public void performFlipNative(long surfaceHandle, int displayType, boolean axisX,
            boolean axisY, boolean axisZ)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< performFlipNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + "axisX: " + axisX + ", axisY: " + axisY + ", axisZ: " + axisZ);
        // The three booleans go through in x, y, z order to native slots whose names do not follow
        // that order; the position alone decides the axis.
        performFlip(surfaceHandle, displayType, playExportHandle, axisX, axisY, axisZ);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< performFlipNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    /**
     * The log line prints the degrees array reference, not its contents.
     */
    public void performSkewNative(long surfaceHandle, int displayType, float[] degrees,
            int rotateFlags, boolean flip, float[] scaleFactors)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< performSkewNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + "degree: " + degrees + ", order: " + rotateFlags);
        // Skew angles, the order flags, the flip flag and scaleFactors follow the display type and
        // engine handle in that order.
        performSkew(surfaceHandle, displayType, playExportHandle, degrees, rotateFlags, flip,
                scaleFactors);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< performSkewNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    /**
     * The focal coordinates are logged with the label pivot; all six floats reach performZoom
     * positionally, scales first and focal points after.
     */
    public void performZoomNative(long surfaceHandle, int displayType, float scaleX, float scaleY,
            float scaleZ, float focalX, float focalY, float focalZ)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< performZoomNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + "scaleX: " + scaleX + ", scaleY: " + scaleY + ", scaleZ: " + scaleZ
                        + ", pivotX: " + focalX + ", pivotY: " + focalY + ", pivotZ: " + focalZ);
        performZoom(surfaceHandle, displayType, playExportHandle, scaleX, scaleY, scaleZ, focalX,
                focalY, focalZ);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< performZoomNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    public void performPanningNative(long surfaceHandle, int displayType, float deltaX,
            float deltaY)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< performPanningNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + "dX: " + deltaX + ", dY: " + deltaY);
        // Deltas are passed as given, with no clamping or scaling on the Java side.
        performPanning(surfaceHandle, displayType, playExportHandle, deltaX, deltaY);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< performPanningNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    public void updateViewportNative(long surfaceHandle, int width, int height, ROIDeltaInfo roi)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateViewPortNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + "width: " + width + ", height: " + height);
        // Passes the caller's surface handle first and the engine handle second, then the new
        // viewport size and the ROI delta.
        updateViewport(surfaceHandle, playExportHandle, width, height, roi);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateViewPortNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    public void setLayerTransformInfoNative(long surfaceHandle, int displayType,
            LayerTransformParams layerTransformParams)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< setLayerTransformInfoNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + "params: " + layerTransformParams + ", " + "displayType : " + displayType);
        // The params object goes to native code as is; any change the engine makes can only show
        // up on that same object.
        setLayerTransformInfo(surfaceHandle, displayType, playExportHandle, layerTransformParams);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< setLayerTransformInfoNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    public LayerTransformParams getLayerTransformInfoNative(long surfaceHandle, int displayType,
            GraphicLayerType layerType, int layerIndex, boolean isClipArt)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< getLayerTransformInfoNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + "type: " + layerType + ", " + "index: " + layerIndex + ", " + "displayType : " + displayType);
        // The layer type crosses as its int from getValue(), because the native signature takes an
        // int.
        LayerTransformParams layerTransformInfo = getLayerTransformInfo(surfaceHandle, displayType,
                playExportHandle, layerType.getValue(), layerIndex, isClipArt);
        // The enum is set back on the result from the caller's argument, so the returned object
        // carries the type that was asked for; a null result skips this and is returned as null.
        if (layerTransformInfo != null)
        {
            layerTransformInfo.setLayerType(layerType);
        }

        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< getLayerTransformInfoNative >>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        return layerTransformInfo;
    }

    /**
     * Uses thumbnailHandle, which is 0 until thumbnailInitialise runs, so this needs that call
     * first.
     */
    public void createFreeHandLayerNative(DoodleStroke doodleStroke)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< createFreeHandLayerNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + "doodleStroke " + doodleStroke);
        createFreeHandLayer(doodleStroke, thumbnailHandle);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< createFreeHandLayerNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    /**
     * Takes a raw List, so element types are not checked at compile time, and returns the engine's
     * byte buffer directly after a single log line.
     */
    public byte[] getStaticDoodleBufferNative(List doodleCommandInfos, int width,
            int height, int previewType)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< getStaticDoodleBuffer >>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + "doodleStroke : " + doodleCommandInfos);
        return getStaticDoodleBuffer(doodleCommandInfos, width, height, previewType,
                thumbnailHandle);
    }

    /**
     * Forwards one doodle command with the thumbnail handle, not the engine handle.
     */
    public void updateEngineDoodleNative(DoodleCommandInfo doodleCommandInfo)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateEngineDoodleNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + "doodleStroke : " + doodleCommandInfo);
        updateEngineDoodle(doodleCommandInfo, thumbnailHandle);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateEngineDoodleNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    /**
     * Sends the whole raw point list in one native call with the thumbnail handle.
     */
    public void updateDoodleSurfaceOnTouchNative(List doodlePoints)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateDoodleSurfaceOnTouchNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + "doodlePoints : " + doodlePoints);
        updateDoodleSurfaceOnTouchWithPoints(doodlePoints, thumbnailHandle);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateDoodleSurfaceOnTouchNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    /**
     * No handle is passed and nothing is logged; the engine returns the params object directly.
     */
    public PerspectiveViewParams getPerspectiveViewInfoNative()
    {
        return getPerspectiveViewInfo();
    }

    /**
     * Logs isFrame under the label isInAppMode, the name of the matching native parameter; no
     * handle is passed.
     */
    public void setZoomLimitationNative(float minimum, float maximum, boolean isFrame)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< setZoomLimitationNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + "minZoom: " + minimum + ", maxZoom : " + maximum + ", isInAppMode: "
                        + isFrame);
        setZoomLimitation(minimum, maximum, isFrame);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< setZoomLimitationNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    /**
     * No handle is passed, so the tone settings go to the engine without naming a player or
     * surface.
     */
    public void controlToneNative(ToneParams toneParams)

    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< controlTone >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
        controlTone(toneParams);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< controlTone >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    public void updatePlayerParamNative(PlayerUpdateParams playerUpdateParams)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updatePlayerParamNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
        updatePlayerParam(playExportHandle, playerUpdateParams);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updatePlayerParamNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    /**
     * Returns the native float array directly; its length and layout are set by the engine.
     */
    public float[] updateNextRoiNative(long surfaceHandle, ROIInfo rect, TranscodeElement te,
            int displayType)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateNextROINative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
        return updateNextRoi(surfaceHandle, playExportHandle, rect, te, displayType);
    }

    /**
     * Four-argument form that sends both the delta and the current ROI plus the display type, so
     * it binds to the five-argument updateRoi.
     */
    public void updateRoiNative(long surfaceHandle, ROIDeltaInfo roiDeltaInfo, ROIDeltaInfo curROIInfo, int displayType)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateROINative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
        updateRoi(surfaceHandle, playExportHandle, roiDeltaInfo, curROIInfo, displayType);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateROINative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");

    }

    /**
     * Two-argument form; binds to the three-argument updateRoi with only the delta.
     */
    public void updateRoiNative(long surfaceHandle, ROIDeltaInfo roiDeltaInfo)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateROINative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
        updateRoi(surfaceHandle, playExportHandle, roiDeltaInfo);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateROINative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    /**
     * Needs mSummaryHandle from createSummaryNative or updateSummaryDurationNative. mElement is
     * filled by the native call; copyEnumElementType then runs on it. Success is any non-zero
     * return: 0 gives false, 7 gives true.
     */
    public boolean getSummaryElementInElementListAtNative(Element mElement, int index)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< getSummaryElementInElementListAtNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
        long returned = getSummaryElementInElementListAt(mElement, mSummaryHandle, index);
        // Guards only the copy step; a null mElement is still passed to the native call.
        if (mElement != null)
        {
            mElement.copyEnumElementType();
        }
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< getSummaryElementInElementListAtNative END >>>>>>>>>>>>>>>>>>>>>>>>>>>>  returned : "
                        + returned);
        return ((0 != returned) ? true : false);

    }

    public int[] getMinBestMaxSummaryDurationsNative()
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< getMinBestMaxSummaryDurations >>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        return getMinBestMaxSummaryDurations();
    }

    public boolean createSummaryNative(TranscodeElement mTranscodeElement,
            TranscodeElement outputMediaElement, double d, int storySize)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< createSummaryNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
        // Any non-zero handle means success; the handle is kept for the element query and for
        // freeSummaryOutputNative.
        mSummaryHandle = createSummary(mTranscodeElement, outputMediaElement, d, storySize);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< createSummaryNative END >>>>>>>>>>>>>>>>>>>>>>>>>>>>  returned : "
                        + mSummaryHandle);
        return (0 != mSummaryHandle) ? true : false; /* Return true as success */
    }

    public boolean updateSummaryDurationNative(int inDuration)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateSummaryDurationNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + "duration = " + inDuration);
        // Overwrites mSummaryHandle with the new result, so a zero here leaves 0 in the field for
        // later summary calls.
        mSummaryHandle = updateSummaryDuration(inDuration);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateSummaryDurationNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                        + "summaryHandle = " + mSummaryHandle);
        return (0 != mSummaryHandle) ? true : false; /* Return true as success */
    }

    public void stopSummaryNative()
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< stopSummaryNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
        stopSummary();
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< stopSummaryNative END >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    /**
     * Uses the opposite rule to createSummaryNative: 0 from the native means success, so 0 gives
     * true and 3 gives false.
     */
    public boolean freeSummaryOutputNative()
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< freeSummaryOutputNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
        long returned = freeSummaryOutput(mSummaryHandle);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< freeSummaryOutputNative END >>>>>>>>>>>>>>>>>>>>>>>>>>>>  returned : "
                        + returned);
        return ((0 == returned) ? true : false);
    }

    public boolean deleteSummaryInstanceNative()
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< deleteSummaryInstanceNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
        // Success needs exactly 1, so 0, 2 or -1 all return false.
        int returned = deleteSummaryInstance();
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< deleteSummaryInstanceNative END >>>>>>>>>>>>>>>>>>>>>>>>>>>>  returned : "
                        + returned);
        return ((1 == returned) ? true : false);
    }

    /**
     * The native returns an int, widened into the long, and only exactly 1 counts as success.
     */
    public boolean createInstanceSummaryNative(TranscodeElement mainImageTE, int ap, int width)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< createInstanceSummaryNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
        long returned = 0L;
        returned = createInstanceSummary(mainImageTE, ap, width);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< createInstanceSummaryNative END >>>>>>>>>>>>>>>>>>>>>>>>>>>>  returned : "
                        + returned);
        return ((1 == returned) ? true : false); /* Return true as success */
    }

    /**
     * Returns nothing; the scale and position values come back in the two arrays the caller passes
     * in, read with the thumbnail handle.
     */
    public void getCurScalePosInfoNative(float[] scaleInfo, float[] positionInfo)
    
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< getCurScalePosInfoNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
        getCurScalePosInfo(scaleInfo, positionInfo, thumbnailHandle);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< getCurScalePosInfoNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    public int getVideoTimestamp()
    
    {
        int timestamp = 0;
        // Needs both handles, the thumbnail one and the engine one, in that order.
        timestamp = getVideoTimestampOfVeEngine(thumbnailHandle, playExportHandle);
        Log.e("LIBRARY", "<<<<<<<<<<<< getVideoTimestamp  = " + timestamp + " >>>>>>>>>>");
        return timestamp;
    }

    public String getEngineVersionNative()
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< getEngineVersionNative >>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        return getEngineVersion();
    }

    /**
     * Returns nothing; any thumbnail result comes back through the passed element.
     */
    public void getThumbnailForClipVideoFromNative(TranscodeElement mMediaTranscodeElement,
            float storyboardTime)
    
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< getThumbnail ForClipVideo >>>>>>>>>>>>>>>>>>>>>>>>>>>>  storyBoardTime = "
                        + storyboardTime);
        getThumbnailForClipVideo(mMediaTranscodeElement, storyboardTime);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< getThumbnail ForClipVideo END >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    /**
     * surfaceView must be non-null: its isValid() is read for the log, which happens after
     * setTransform has already run. The order is transform, then preview display, then GPU engine
     * creation.
     */
    public void setEngineSurface(Surface surfaceView, int surfaceWidth, int surfaceHeight,
            int displayFlip, int previewType, ROIInfo rect, ROIDeltaInfo roi, int screenWidth, int screenHeight, boolean isReconfigureMode)
    {
        Log.e("LIBRARY",
                "Inside setEngineSurface with roiDeltaInfo isReconfigureMode =  " + isReconfigureMode);
        setTransform(playExportHandle, surfaceWidth, surfaceHeight, displayFlip, previewType, rect,
                roi, screenWidth, screenHeight);
        Log.e("LIBRARY",
                " <<<<<<<<<<<< setPreviewDisplay >>>>>>>>>> "
                        + " and is surface Valid? " + surfaceView.isValid());
        // isReconfigureMode fills the native slot named useOnlyGlSurface.
        setPreviewDisplay(playExportHandle, surfaceView, isReconfigureMode);
        Log.e("LIBRARY",
                " <<<<<<<<<<<< AFTER setPreviewDisplay >>>>>>>>>> "
                        + "and is surface Valid? " + surfaceView.isValid());
        // Creates the GPU engine only on the first call after launch or after
        // callOnSurfaceDestroyed; later calls return at once, and the result is dropped here.
        _createGPUEngine();

    }

    public void updatePackagePathNative(String packagePath)
    {
        Log.e("LIBRARY",
                " <<<<<<<<<<<< updatePackagePathNative start>>>>>>>>>>  ");
        // The path goes to native code as is, with no handle.
        updatePackagePath(packagePath);
        Log.e("LIBRARY",
                " <<<<<<<<<<<< updatePackagePathNative end>>>>>>>>>>  ");
    }

    public void stop()
    
    {
        Log.e("LIBRARY", " <<<<<<<<<<<< stopVeEngine start>>>>>>>>>>  ");
        // Same native call as pause(); neither one clears playExportHandle, so play or resume can
        // follow.
        stopVeEngine(playExportHandle);
        Log.e("LIBRARY", " <<<<<<<<<<<< stopVeEngine end>>>>>>>>>>  ");

    }

    public void getThumbnailFromNative(Element mainImageElement, Element subImageElement,
            long surfaceHandle, int displayType, int width, int height, int previewType,
            List<ClipartParams> clipartParam, List<ClipartParams> direcParam,
            List<StickerParams> stickerParam, float storyBoardTime, List<DoodleParams> doodleInfo)
    {

        // Logs displayType labeled as time along with the board time and preview type.
        Log.e("LIBRARY", " <<<<<<<<<<<< getThumbnail : time >>>>>>>>>>  " + displayType + "StoryBoardTime = " + storyBoardTime + " Preview Type = " + previewType);

        // The sticker list chooses the native. When it is null, doodleInfo is not passed on. When
        // it is set, both the stickers and the doodles go to getThumbnailWithStickers.
        if (stickerParam == null)
        {
            Log.e("LIBRARY", "Without Stickers");
            // Binds to the ten-argument getThumbnail with a long in its third slot, which takes
            // surfaceHandle.
            getThumbnail(mainImageElement, subImageElement, surfaceHandle, displayType, width, height, previewType, clipartParam, direcParam, storyBoardTime);
        }
        else
        {
            Log.e("LIBRARY", "With Stickers");
            getThumbnailWithStickers(mainImageElement, subImageElement, surfaceHandle, displayType, width, height, previewType, clipartParam, direcParam, stickerParam, storyBoardTime, doodleInfo);
        }
        Log.e("LIBRARY", " <<<<<<<<<<<< getThumbnail END >>>>>>>>>>");
    }

    public byte[] getThumbnailForScrollBarFromNative(Element mainImageElement,
            Element subImageElement, long surfaceHandle, int displayType, int width, int height,
            int previewType, List<ClipartParams> clipartParam, List<ClipartParams> direcParam,
            float storyBoardTime, List<DoodleParams> doodleInfo)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< getThumbnail For Scroll Bar >>>>>>>>>>>>>>>>>>>>>>>>>>>> " + displayType
                        + " storyBoardTime = " + storyBoardTime + " Preview Type = " + previewType);
        // Returns the engine's buffer directly; arguments follow the native's parameter order with
        // doodleInfo last.
        byte[] thumbnail = getThumbnailForScrollBar(mainImageElement, subImageElement, surfaceHandle,
                displayType, width, height, previewType, clipartParam, direcParam, storyBoardTime,
                doodleInfo);
        Log.e("LIBRARY", " <<<<<<<<<<<< getThumbnail For Scroll Bar END >>>>>>>>>>");
        return thumbnail;
    }

    public void updateFrameNative(long surfaceHandle)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateFrame >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
        // One-argument overload that refreshes the given surface without sending any element or
        // layer lists.
        updateFrame(surfaceHandle);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateFrame >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    public void updateFrameFromNative(Element varMainImageElement, long surfaceHandle, int displayType, float queryTime, int rotation, int previewType, List<ClipartParams> varClipartParams,
            List<ClipartParams> varDirectoryClipartParams,
            List<StickerParams> varStickerParams, List<DoodleParams> varDoodleParams)
    {
        Log.e("LIBRARY", " <<<<<<<<<<<< updateFrame : time >>>>>>>>>>  " + displayType + "StoryBoardTime = " + queryTime);
        // Ten-argument overload. queryTime fills the native's fourth slot and rotation its fifth,
        // matched by position.
        updateFrame(varMainImageElement, surfaceHandle, displayType, queryTime, rotation, previewType, varClipartParams, varDirectoryClipartParams, varStickerParams, varDoodleParams);
        Log.e("LIBRARY", " <<<<<<<<<<<< updateFrame END >>>>>>>>>>");
    }

    public void updateSurfaceOnTouchNative(float deltaX, float deltaY, int previewType,
            long surfaceHandle)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateSurfaceOnTouchNative >>>>>>>>>>>>>>>>>>>>>>>>>>>>"
                        + " changeX" + deltaX + " changeY" + deltaY + " displayType" + previewType);
        // The engine handle is passed third and the caller's surface handle last, the slots the
        // native names surfaceHandle and handle.
        updateSurfaceOnTouch(deltaX, deltaY, playExportHandle, previewType, surfaceHandle);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateSurfaceOnTouchNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    public void updateSurfaceOnZoomNative(float scaleFactor, int displayType, long surfaceHandle)
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateSurfaceOnZoomNative >>>>>>>>>>>>>>>>>>>>>>>>>>>>"
                        + " scalefactor" + scaleFactor + " display type " + displayType);
        // As with the touch update, the engine handle takes the second slot and the caller's
        // surfaceHandle the last.
        updateSurfaceOnZoom(scaleFactor, playExportHandle, displayType, surfaceHandle);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< updateSurfaceOnZoomNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
    }

    public int native_launch()
    {
        // Stored before checking, so a failed launch leaves the static handle at 0 and later
        // handle-based calls pass 0.
        playExportHandle = NewVideoEditorLaunch();
        Log.e("LIBRARY",
                "<<<<<<<<<<<< VideoEditorLaunch >>>>>>>>>> play export handle = " + playExportHandle);
        if (playExportHandle == 0)
        {
            return FAILURE;
        }
        else
        {
            // Build type selects the value: eng and userdebug send 0, user sends 1, and any other
            // type makes no currentBinaryType call.
            if (Build.TYPE.equals("eng"))
            {
                currentBinaryType(playExportHandle, 0);
            }
            else if (Build.TYPE.equals("userdebug"))
            {
                currentBinaryType(playExportHandle, 0);
            }
            else if (Build.TYPE.equals("user"))
            {
                currentBinaryType(playExportHandle, 1);
            }
            // Runs only after a non-zero handle and after the binary type is set.
            native_setup(playExportHandle);
            return SUCCESS;
        }
    }

    public void native_init()
    {
        Log.e("LIBRARY", "<<<<<<<<<<<< native_init start >>>>>>>>>>");
        // Passes the engine handle, so native_launch must have returned SUCCESS first.
        native_initfimc(playExportHandle);
        Log.e("LIBRARY", "<<<<<<<<<<<< native_init end >>>>>>>>>>");
    }

    public void setStackChangeListener(previewPlayerStateListener l)
    {
        // Not synchronized; postEventFromNative reads the field once into a local, so swapping the
        // listener here cannot change it halfway through a delivery.
        mStackStateListener = l;
    }

    // Called by the native engine to report player state changes.
    private static synchronized void postEventFromNative(Object nativeRef, int what, int arg1,
            int arg2, Object obj)
    {
        // A null reference is logged and the event dropped; an object of another class would throw
        // ClassCastException here.
        NativeInterface nativeInterface = (NativeInterface) nativeRef;
        if (nativeInterface == null)
        {
            Log.e("LIBRARY", "Object reference is NULL");
            return;
        }
        Log.e("LIBRARY", "<<<<<<<<<<<<<<<<<< Event from Native : " + what);
        // For example, code 5 becomes VT_PREVIEW_PLAYER_PAUSED, while code 14 matches no case and
        // becomes null.
        playerState state = getMessageFromEngine(what);
        // Reading the static once keeps the null check and the call on the same listener, even if
        // setStackChangeListener runs in between.
        previewPlayerStateListener listener = mStackStateListener;
        // Codes with no mapping give a null state and are dropped here without
        // reaching the listener.
        if (listener != null && state != null)
        {
            listener.onStateChanged(state);
        }
    }

    /**
     * Maps the engine's int event code to the enum through an explicit switch, not through
     * ordinal(), so reordering playerState does not change the translation. Any code without a
     * case returns null.
     */
    private static playerState getMessageFromEngine(int what)
    {
        // Stays null for any code the switch does not list.
        playerState fragmentToshow = null;

        switch (what)
        {
            // This label is the private int constant of the same name, not the enum value, because
            // the unqualified name resolves to the field inside this switch on an int.
            case VT_PREVIEW_PLAYER_CREATED:
                fragmentToshow = playerState.VT_PREVIEW_PLAYER_CREATED;
                break;

            case VT_PREVIEW_PLAYER_PLAYING:
                fragmentToshow = playerState.VT_PREVIEW_PLAYER_PLAYING;
                break;
            case VT_PREVIEW_PLAYER_STOPED:
                fragmentToshow = playerState.VT_PREVIEW_PLAYER_STOPED;
                break;
            case VT_PREVIEW_PLAYER_PAUSED:
                fragmentToshow = playerState.VT_PREVIEW_PLAYER_PAUSED;
                break;
            case VT_PREVIEW_PLAYER_RESUMED:
                fragmentToshow = playerState.VT_PREVIEW_PLAYER_RESUMED;
                break;
            case VT_PREVIEW_PLAYER_PLAYBACK_COMPLETE:
                fragmentToshow = playerState.VT_PREVIEW_PLAYER_PLAYBACK_COMPLETE;
                break;
            case VT_PREVIEW_PLAYER_VIDEO_DECODE_FAIL:
                fragmentToshow = playerState.VT_PREVIEW_PLAYER_VIDEO_DECODE_FAIL;
                break;
            case VT_PREVIEW_PLAYER_AUDIO_DECODE_FAIL:
                fragmentToshow = playerState.VT_PREVIEW_PLAYER_AUDIO_DECODE_FAIL;
                break;
            case VT_PREVIEW_PLAYER_CLOSED:
                fragmentToshow = playerState.VT_PREVIEW_PLAYER_CLOSED;
                break;
            case VT_PREVIEW_PLAYER_STOPED_ON_ERROR:
                fragmentToshow = playerState.VT_PREVIEW_PLAYER_STOPED_ON_ERROR;
                break;
            case VT_PREVIEW_PLAYER_FILE_OPEN_FAIL:
                fragmentToshow = playerState.VT_PREVIEW_PLAYER_FILE_OPEN_FAIL;
                break;
            case VT_PREVIEW_PLAYER_DAM_CONFIGURE:
                fragmentToshow = playerState.VT_PREVIEW_PLAYER_DAM_CONFIGURE;
                break;

            case VT_PREVIEW_PLAYER_DAM_DISPLAY:
                fragmentToshow = playerState.VT_PREVIEW_PLAYER_DAM_DISPLAY;
                break;

            case VT_PREVIEW_PLAYER_DAM_UNREGISTER:
                fragmentToshow = playerState.VT_PREVIEW_PLAYER_DAM_UNREGISTER;
                break;

        }

        return fragmentToshow;
    }

    /**
     * Codes 0 to 13 must match the numbers the engine passes in the event callback; changing one
     * breaks the translation of that event.
     */
    private static final int VT_PREVIEW_PLAYER_CREATED = 0;

    private static final int VT_PREVIEW_PLAYER_PLAYING = 1;

    private static final int VT_PREVIEW_PLAYER_PLAYBACK_COMPLETE = 2;

    private static final int VT_PREVIEW_PLAYER_STOPED = 3;

    private static final int VT_PREVIEW_PLAYER_CLOSED = 4;

    private static final int VT_PREVIEW_PLAYER_PAUSED = 5;

    private static final int VT_PREVIEW_PLAYER_RESUMED = 6;

    private static final int VT_PREVIEW_PLAYER_STOPED_ON_ERROR = 7;

    private static final int VT_PREVIEW_PLAYER_VIDEO_DECODE_FAIL = 8;

    private static final int VT_PREVIEW_PLAYER_AUDIO_DECODE_FAIL = 9;

    private static final int VT_PREVIEW_PLAYER_FILE_OPEN_FAIL = 10;

    private static final int VT_PREVIEW_PLAYER_DAM_CONFIGURE = 11;

    private static final int VT_PREVIEW_PLAYER_DAM_DISPLAY = 12;

    private static final int VT_PREVIEW_PLAYER_DAM_UNREGISTER = 13;

    private static final int VM_PORTRAIT_MODE = 0;

    private static final int VM_LANDSCAPE_MODE = 1;

    /**
     * Built once from the platform data directory plus a slash; setExportPath can replace it.
     */
    public static String EXPORT_PATH = Environment.getDataDirectory() + "/";

    /**
     * Guard for _createGPUEngine, shared by the whole process because it is static; true from the
     * first create until callOnSurfaceDestroyed.
     */
    private static volatile boolean mGPUCreated = false;

    /**
     * 0 means no engine exists: before native_launch, after a failed launch and after terminate.
     * Most wrappers read it without a lock.
     */
    private static volatile long playExportHandle = 0;

    /**
     * Set by thumbnailInitialise and passed to the doodle, scale and timestamp calls; 0 until that
     * call runs.
     */
    private static volatile long thumbnailHandle = 0;

    /**
     * Instance field on the singleton, not volatile, written by createSummaryNative and
     * updateSummaryDurationNative.
     */
    private long mSummaryHandle;

    private boolean exportInProgress = false;

    private NativeLibSetup nativeLibSetup = null;

    private NativeInterface()
    {
        // Runs once, because only the static instance is ever constructed.
        nativeLibSetup = new NativeLibSetup();
        nativeLibSetup.init();
    }

    public int getPositionOfPlayer()
    {
        int currentPosition = 0;
        // Returns the engine's position unchanged, with no check that an engine handle exists.
        currentPosition = getCurrentPositionOfVeEngine(playExportHandle);
        Log.e("LIBRARY",
                "<<<<<<<<<<<< getPositionOfPlayer  = " + currentPosition + " >>>>>>>>>>");
        return currentPosition;

    }

    public int getVideoDuration(String path)
    {
        // Uses the handle-based overload, so native_launch must have run first.
        return GetVideoDuration(playExportHandle, path);
    }

    public void update(TranscodeElement transcodeElement, int position, int option)
    {
        // option fills the native slot named previewType, and position the one named param2.
        updateVeEngine(playExportHandle, transcodeElement, position, option);
    }

    public void terminate()
    {
        Log.e("LIBRARY", "<<<<<<<<<<<< terminate start >>>>>>>>>>");
        // The handle is zeroed after the native call, so any later wrapper sends 0 until
        // native_launch runs again.
        VideoEditorTerminate(playExportHandle);
        playExportHandle = 0;
        Log.e("LIBRARY", "<<<<<<<<<<<< terminate end >>>>>>>>>>");
    }

    public void deInit()
    {
        Log.e("LIBRARY", "<<<<<<<<<<<< deInit start >>>>>>>>>>");
        // Unlike terminate, this keeps playExportHandle unchanged after the native call.
        native_terminate(playExportHandle);
        Log.e("LIBRARY", "<<<<<<<<<<<< deInit end >>>>>>>>>>");
    }

    public long thumbnailInitialise(AssetManager assetManager, Element overlayElement,
            boolean isFixedSize, int h, int w)
    {
        Log.e("LIBRARY", " <<<<<<<<<<<< thumbnailInitialise start >>>>>>>>>>  ");
        // The chained assignment stores the native result in the static field and returns the same
        // value, so the caller and the doodle wrappers share one handle.
        long handle = thumbnailHandle = thumbnailInit(assetManager, overlayElement, isFixedSize, h, w);
        Log.e("LIBRARY", " <<<<<<<<<<<< thumbnailInitialise end >>>>>>>>>>  ");
        return handle;
    }

    /**
     * The parameter shadows the static field of the same name, so the field is written through the
     * class name; it receives the native int result.
     */
    public int thumbnailDeinitialise(long thumbnailHandle)
    {
        Log.e("LIBRARY", " <<<<<<<<<<<< thumbnailDeinit start >>>>>>>>>>  ");
        int res = thumbnailDeinit(thumbnailHandle);
        NativeInterface.thumbnailHandle = res;
        Log.e("LIBRARY", " <<<<<<<<<<<< thumbnailDeinit end >>>>>>>>>>  ");
        return res;
    }

    public void ve_appexitfromJNINative()
    {
        Log.e("LIBRARY",
                " <<<<<<<<<<<< ve_appexitfromJNINative start>>>>>>>>>>  ");
        // Passes the current engine handle, which is 0 if terminate has already run.
        ve_appexitfromJNI(playExportHandle);
        Log.e("LIBRARY", " <<<<<<<<<<<< ve_appexitfromJNINative end>>>>>>>>>>  ");
    }

    public void setAppName(int attach)
    {
        // The int is passed with the engine handle and nothing is logged.
        appName(playExportHandle, attach);
    }

    /**
     * Synchronized on the singleton, so two surface setups cannot both see false. The flag is set
     * before the native call, so a failed create still counts as created until
     * callOnSurfaceDestroyed. A second call with no surface teardown in between returns 0 without
     * a native call.
     */
    private synchronized int _createGPUEngine()
    {
        if (mGPUCreated == false)
        {
            mGPUCreated = true;
            Log.e("LIBRARY", " <<<<<<<<<<<< CreateGPUEngine >>>>>>>>>>  ");
            int c = CreateGPUEngine(playExportHandle);
            Log.e("LIBRARY", " <<<<<<<<<<<< AFTER CreateGPUEngine >>>>>>>>>>  ");
            return c;
        }
        return 0;
    }

    public synchronized void callOnSurfaceDestroyed()
    {
        // Cleared before notifying native code, under the same lock as _createGPUEngine, so the
        // next setEngineSurface creates the GPU engine again.
        mGPUCreated = false;
        Log.e("LIBRARY", " <<<<<<<<<<<< surfaceDestroyed >>>>>>>>>>  ");
        surfaceDestroyed(playExportHandle);
        Log.e("LIBRARY", " <<<<<<<<<<<< AFTER surfaceDestroyed >>>>>>>>>>  ");
    }

    public int isUHDFileSupported()
    {
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< IsUHDFileSupportedNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
        // The int result is returned as given; it is logged but never interpreted here.
        int ret = IsUHDFileSupported(playExportHandle);
        Log.e("LIBRARY",
                "<<<<<<<<<<<<<<<<<<<<<<<<<< IsUHDFileSupportedNative >>>>>>>>>>>>>>>>>>>>>>>>>>>> ,  result = "
                        + ret);
        return ret;
    }

    /**
     * Native methods marked synchronized hold the singleton's monitor for their whole native call,
     * like _createGPUEngine and callOnSurfaceDestroyed; those without the keyword, such as the
     * transform and ROI calls, can run alongside them.
     */
    private synchronized native int CreateGPUEngine();

    private synchronized native int CreateGPUEngine(long handle);

    private synchronized native int FindIfJPEG(String param);

    private synchronized native int GetCodecFileProperties(long handle, String param);

    private native int IsUHDFileSupported(long handle);

    private synchronized native long NewVideoEditorLaunch();

    private synchronized native int getMetadataOfPreviewPlayer();

    private native int getCurrentPositionOfPreviewPlayer();

    private native int getCurrentPositionOfVeEngine(long handle);

    private synchronized native void appName(long handle, int val);

    private synchronized native void PlayerInitImage(String param);

    private synchronized native void PlayerInitImage(long handle, String param);

    private synchronized native void PlayerDeinitImage(String param);

    private synchronized native void PlayerDeinitImage(long handle, String param);

    private synchronized native int ReadJpegHeader(String param);

    private native void fetchLutInfo(List<LUTInfo> lutInfoArray);

    private native void getCurScalePosInfo(float[] origin, float[] point, long handle);

    /**
     * Bound by position from applyEffectToVideoThumbnailNative: buffer, height, width, color,
     * rotate fill these five slots in that order.
     */
    private synchronized native byte[] applyEffectToVideoThumbnail(byte[] input, int length,
            int hex, int slength, int hex1);

    /**
     * Seven slots filled in order by the wrapper: buffer, height, width, color, LUT info, rotate,
     * layer transform.
     */
    private synchronized native byte[] applyEffectToVideoThumbnailWithTransform(byte[] input,
            int length, int width, int field, LUTInfo info, int hex, LayerTransformParams info1);

    /**
     * Filled in order with buffer, height, width, color, LUT info and rotate.
     */
    private synchronized native byte[] applyLUTEffectToVideoThumbnail(byte[] input, int length,
            int hex, int slength, LUTInfo info, int hex1);

    private synchronized native byte[] JpegtoRGB565(String param, int a, int b);

    /**
     * The wrapper passes surfaceHandle into imageRect, then display type, width, height and
     * preview type into the three int slots after it.
     */
    private synchronized native byte[] getThumbnailForScrollBar(Element mediaElement,
            Element overlayElement, long imageRect, int height, int mSurfaceWidth,
            int mSurfaceHeight, int displayFlip, List<ClipartParams> clipArtArray,
            List<ClipartParams> dirClipArtArray, float storyboardtime,
            List<DoodleParams> doodleOverlayParams);

    /**
     * Called with scale factor, engine handle, display type and surface handle, in that order.
     */
    private native void updateSurfaceOnZoom(float scaleFactor, long surfaceHandle,
            int previewType, long handle);

    /**
     * Called with both deltas, then the engine handle, the preview type and the caller's surface
     * handle.
     */
    private native void updateSurfaceOnTouch(float deltaX, float deltaY, long surfaceHandle,
            int previewType, long handle);

    private final synchronized native void native_initfimc(long handle);

    private final synchronized native void native_initfimc();

    private final synchronized native void native_setup();

    private final synchronized native void native_setup(long handle);

    private final synchronized native void native_terminate();

    private final synchronized native void native_terminate(long handle);

    private final synchronized native void playbackCompleted();

    private synchronized native void terminatePreviewPlayer();

    private synchronized native int getVideoType();

    private synchronized native void VideoEditorLaunch();

    private synchronized native void VideoEditorTerminate();

    private synchronized native void VideoEditorTerminate(long handle);

    private synchronized native int GetVideoDuration(long handle, String param);

    private synchronized native void currentBinaryType(int type);

    private synchronized native void currentBinaryType(long handle, int type);

    private synchronized native int Width();

    private synchronized native int Height();

    private synchronized native int ImageWidth();

    private synchronized native int ImageHeight();

    private synchronized native int PinchInit(String param);

    private synchronized native void PinchDeInit(String param);

    private synchronized native byte[] VEGetKenburnsFrame(String param, Element overlayElement,
            Element mediaElement, int mediaLength, int displayFlip, int altitude, int dstWidth);

    private synchronized native void previewFrame(Element mediaElement, Element overlayElement,
            int mediaLength, int displayFlip, int altitude);

    private synchronized native void createPreviewPlayer();

    private synchronized native void createPreviewPlayer(TranscodeElement mediaElement);

    /**
     * play passes a position and two nulls here; export passes 0, the export settings and a file
     * descriptor.
     */
    private synchronized native int startVeEngine(long handle, TranscodeElement mediaElement,
            int displayFlip, TranscodeElement.ExportParameters overlayElement, FileDescriptor mediaLength);

    private synchronized native int startPreviewPlayer(TranscodeElement mediaElement,
            int overlayElement);

    private synchronized native byte[] VEGetFrameRGB565Buffer(String param, int a, int b, int c);

    private synchronized native byte[] PinchVEGetFrameRGB565Buffer(int a, int b, int c);

    private synchronized native long getEstimatedSize(TranscodeElement param, int a, int b);

    private synchronized native int GetVideoDuration(String param);

    private synchronized native int GetEstimatedTime();

    private synchronized native void setDisplayForPreviewPlayer(TranscodeElement mediaElement);

    /**
     * The wrapper's reconfigure flag arrives in useOnlyGlSurface.
     */
    private final synchronized native void setPreviewDisplay(long handle, Surface surface,
            boolean useOnlyGlSurface);

    private final synchronized native void setPreviewDisplay(Surface surface);

    /**
     * setEngineSurface calls this before setPreviewDisplay with the engine handle first.
     */
    private synchronized native void setTransform(long handle, int surfaceWidth,
            int surfaceHeight, int displayFlip, int previewType, ROIInfo rect, ROIDeltaInfo roi,
            int screenWidth, int screenHeight);

    private synchronized native void updatePreviewDisplay(Element mediaElement, int previewType);

    private synchronized native void surfaceDestroyed();

    private synchronized native void surfaceDestroyed(long handle);

    private native int VEEdit(TranscodeElement mediaElement, String param, boolean isFFRequired);

    private synchronized native void stopVeEngine(long handle);

    private synchronized native void pausePreviewPlayer();

    private synchronized native void PauseVEEditExportFunction();

    private synchronized native int PauseVeEngine(long handle);

    private synchronized native void ResumeVeEngine(long handle, int position);

    private synchronized native void ResumeVEEditExportFunction();

    private synchronized native void resumeVeEngine(long handle);

    private synchronized native void stopPreviewPlayer();

    private synchronized native void StopVEEditExportFunction();

    private synchronized native int getSummaryInstance();

    private synchronized native void seekPreviewPlayer(int param);

    private synchronized native void denit();

    private native int getEditInEditListAt(Edit param, int location, int a);

    private native float[] getLayerPositionInfo(long handle, int displayType, long surfaceHandle,
            int a, int i);

    private native float[] getLayerScaleInfo(long handle, int displayType, long surfaceHandle,
            int a, int i);

    private native float[] getLayerRotationInfo(long handle, int displayType, long surfaceHandle,
            int a, int degree);

    /**
     * Called with surface handle, display type, engine handle, rotation type int, origin, ROI,
     * width, height, scale factors, preview offset and order flags.
     */
    private native float performRotation(long handle, int degree, long previewType, int param,
            float[] index, ROIInfo a, int width, int height, float[] startPoint, float[] endPoint,
            int order);

    /**
     * Same order as the overload above with checkRoi last.
     */
    private native float performRotation(long handle, int degree, long previewType, int param,
            float[] index, ROIInfo a, int width, int height, float[] startPoint, float[] endPoint,
            int order, boolean checkRoi);

    /**
     * Receives surface handle, engine handle, ROI, width, height, start point, end point and
     * preview offset in that order.
     */
    private native void performCrop(long handle, long previewType, ROIInfo param,
            int index, int a, float[] startPoint, float[] endPoint, float[] previewOffset);

    private native void performCrop(long handle, long previewType, ROIInfo param,
            int index, int a, float[] startPoint, float[] endPoint, float[] previewOffset,
            boolean previewOffSet);

    /**
     * Receives surface handle, display type, engine handle and the x, y and z flip flags.
     */
    private native void performFlip(long handle, int degree, long previewType, boolean param,
            boolean a, boolean index);

    /**
     * Receives surface handle, display type, engine handle, skew degrees, order flags, flip flag
     * and scale factors.
     */
    private native void performSkew(long handle, int degree, long previewType, float[] param,
            int a, boolean index, float[] zoomPoint);

    /**
     * Receives surface handle, display type, engine handle, three scale values and three focal
     * values.
     */
    private native void performZoom(long handle, int degree, long previewType, float param,
            float a, float index, float startPoint, float param1, float a1);

    /**
     * Receives surface handle, display type, engine handle, delta x and delta y.
     */
    private native void performPanning(long handle, int degree, long previewType, float param,
            float a);

    private native void updateDoodleSurfaceOnTouchWithPoints(List doodlePoints,
            long surfaceHandle);

    private native void updateEngineDoodle(DoodleCommandInfo doodleCommandInfo, long surfaceHandle);

    /**
     * Receives surface handle, engine handle, ROI, transcode element and display type.
     */
    private native float[] updateNextRoi(long handle, long param, ROIInfo surfaceHandle,
            TranscodeElement previewType, int param1);

    private synchronized native boolean getOverlapCondition(Element param, Element surfaceHandle);

    private native int getVideoTimestampOfVeEngine(long handle, long param);

    private native String getEngineVersion();

    private native void updatePlayerParam(long handle, PlayerUpdateParams param);

    private native void controlTone(ToneParams param);

    private synchronized native void getThumbnailForClipVideo(TranscodeElement surfaceHandle, float index);

    private synchronized native void getThumbnail(Element mediaElement, Element overlayElement,
            int mode, int iSurfaceWidth, int iSurfaceHeight, int displayFlip, int previewType,
            List<ClipartParams> clipArtArray, float storyboardtime);

    /**
     * Ten-argument form used when no stickers are given; surfaceHandle arrives in imageRect.
     */
    private synchronized native void getThumbnail(Element mediaElement, Element overlayElement,
            long imageRect, int height, int mSurfaceWidth, int mSurfaceHeight, int displayFlip,
            List<ClipartParams> clipArtArray, List<ClipartParams> dirClipArtArray,
            float storyboardtime);

    /**
     * Used when a sticker list is given; it also receives the doodle list.
     */
    private synchronized native void getThumbnailWithStickers(Element mediaElement,
            Element overlayElement, long imageRect, int height, int mSurfaceWidth,
            int mSurfaceHeight, int displayFlip, List<ClipartParams> clipArtArray,
            List<ClipartParams> dirClipArtArray, List<StickerParams> stickerArray,
            float storyboardtime, List<DoodleParams> doodleOverlayParams);

    private native void updateRoi(long handle, long param, ROIDeltaInfo roi);

    private native void updateRoi(long handle, long param, ROIDeltaInfo roi, ROIDeltaInfo a,
            int index);

    private native void updateViewport(long handle, long param, int width, int height,
            ROIDeltaInfo roi);

    /**
     * Ten-argument form used by updateFrameFromNative, with query time fourth and rotation fifth.
     */
    private synchronized native void updateFrame(Element mediaElement, long imageRect, int height,
            float storyboardtime, int index, int mSurfaceWidth, List<ClipartParams> clipArtArray,
            List<ClipartParams> dirClipArtArray, List<StickerParams> stickerArray,
            List<DoodleParams> doodleOverlayParams);

    private native void updateFrame(long surfaceHandle);

    private synchronized native void updatePackagePath(String param);

    private synchronized native int release();

    private synchronized native void ve_appexitfromJNI();

    private synchronized native void ve_appexitfromJNI(long handle);

    private synchronized native void updateVeEngine(long handle, TranscodeElement surfaceHandle,
            int param2, int previewType);

    private synchronized native int deleteSummaryInstance();

    private synchronized native int deleteSummaryInstance(int param);

    private synchronized native long freeSummaryOutput(long handle);

    /**
     * Receives the element to fill, mSummaryHandle as location and the index.
     */
    private native long getSummaryElementInElementListAt(Element param, long location, int a);

    private native int getClipArtParamsAtParamsList(ClipartParams param, int location);

    /**
     * Receives the main image element, ap and width.
     */
    private native int createInstanceSummary(TranscodeElement param, int location, int a);

    /**
     * This long-returning form is the one createSummaryNative uses.
     */
    private native long createSummary(TranscodeElement param, TranscodeElement location, double a,
            int width);

    private native int createSummary(TranscodeElement param, TranscodeElement location, double a,
            int width, int ap);

    private native long updateSummaryDuration(int duration);

    private synchronized native void stopSummary();

    private synchronized native void stopSummary(int param);

    /**
     * Its int result becomes the return value of thumbnailDeinitialise and is also written to the
     * static thumbnailHandle.
     */
    private synchronized native int thumbnailDeinit(long handle);

    /**
     * This Element overload is the one thumbnailInitialise calls.
     */
    private synchronized native long thumbnailInit(AssetManager assetManager,
            Element overlayElement, boolean isFixedSize, int h, int w);

    private synchronized native long thumbnailInit(AssetManager assetManager, String param);

    private synchronized native long thumbnailInit(AssetManager assetManager, String param,
            boolean isFixedSize, int h, int w);

    /**
     * Receives surface handle, display type, engine handle, layer type int, layer index and the
     * clip art flag.
     */
    private native LayerTransformParams getLayerTransformInfo(long handle, int displayType,
            long surfaceHandle, int a, int i, boolean index);

    /**
     * Receives surface handle, display type, engine handle and the params object.
     */
    private native void setLayerTransformInfo(long handle, int displayType, long surfaceHandle,
            LayerTransformParams a);

    private native void createFreeHandLayer(DoodleStroke doodleStroke, long surfaceHandle);

    private native byte[] getStaticDoodleBuffer(List doodleCommandInfos,
            int width, int height, int previewType, long surfaceHandle);

    private native PerspectiveViewParams getPerspectiveViewInfo();

    private native void setZoomLimitation(float minimum, float maximum, boolean isInAppMode);

    private native int[] getMinBestMaxSummaryDurations();

    /**
     * The wrapper puts the engine handle in surfaceHandle and the caller's surface handle in
     * sphericalValue.
     */
    private native void changeSphericalSurface(boolean mirrorVertical, int c, long surfaceHandle,
            long sphericalValue);

    /**
     * Same slot use as changeSphericalSurface: engine handle third, caller's surface handle
     * fourth.
     */
    private native void resetSphericalSurface(boolean mirrorVertical, int c, long surfaceHandle,
            long sphericalRestValue);

}
