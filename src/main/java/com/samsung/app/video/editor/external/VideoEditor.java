package com.samsung.app.video.editor.external;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import java.io.FileDescriptor;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * VideoEditor is the singleton class to control the operations like drawing
 * graphic, image or video frames. It will be the only class that will be
 * instantiated by the application at the time of initialization and will be
 * used as the one point control to control and interact with the VE Library.
 * This class may be used by developers as the client reference for application
 * interaction.
 */
public class VideoEditor {
    private static final String TAG = "VideoEditor";
    /**
     SDK Release Version
      <Major>.<Feature>.<Bug>
               - Major: Major PRODUCT change
               - Feature: New Feature
               - Bug: Bug Fix
    */
    public static final String VERSION = "5.0.10";

    private static VideoEditor instance = null;

    private VEController mMainController = null;

    protected VideoEditor(AssetManager mAssetManager, Context context) {
        Log.d(TAG, "Creating VideoEditor instance");
        // Construction is refused whenever the static instance is already set. The message points
        // callers to getInstance.
        if (VideoEditor.instance != null) {
            throw new RuntimeException("Cannot create, please use getInstance");
        } else {
            Log.d(TAG, "SDK Version Name = " + VERSION);
            mMainController = new VEController(mAssetManager);
            String dataPath = context.getApplicationInfo().dataDir;
            Log.d(TAG,"Data path setting as "+dataPath);
            // The package path goes to the native layer during construction, before init or launch
            // runs on the controller. It is taken from the app's own data directory.
            updatePackagePath(dataPath);
        }
    }

    /**
     * This function enables a user to manipulate an image overlay. Application
     * can interact with the GPU to add effects or graphics on top of an image.
     */
    public boolean addEffectToVideoThumbnail(int framekey, byte[] encodedImage, int thumbwidth, int thumbheight, int format,
            LUTInfo lutType, int lutindex, LayerTransformParams layerParameter, ThumbnailListener callback) {
        Log.e(TAG, "In addEffectToVideoThumbnailWithTransform()");
        // A width or height of 0 passes this check; only negative sizes and a null image are
        // rejected. A return of true only means the request was handed to the controller.
        if (encodedImage != null && thumbwidth>=0 && thumbheight>=0) {
            mMainController.addEffectToVideoThumbnailRequest(framekey, encodedImage, thumbwidth, thumbheight, format, lutType,
                    lutindex, layerParameter, callback);
            return true;
        } else {
            return false;
        }
    }

    /**
     * This function can be used to modify the video properties with the
     * application provided values.
     */

    public void controlTone(ToneParams toneParams) {
        Log.d(TAG, "In controlTone()");
        // A null toneParams is only logged and is still passed to the controller.
        if (toneParams == null) {
            Log.d(TAG, "controlTone: Null toneParams");
        }
        mMainController.controlTone(toneParams);
    }

    /**
     * This function is used to initialize with the input freehand data
     */
    public void createFreeHandLayer(DoodleStroke layer) {
        Log.d(TAG, "In createFreeHandLayer()");
        mMainController.createFreeHandLayer(layer);
    }

    /**
     * This function can be used to create a summary video of a specified length
     * from the given input video. The summary video length can be obtained from
     * the getMinBestMaxSummaryDurations API at first.
     */
    public boolean createSummary(TranscodeElement trans, TranscodeElement prevTrans, double summaryDuration, SummaryMode summaryMode) {
        // A null element on either side, or a duration of zero or less, returns false before the
        // controller is reached.
        if(trans == null || prevTrans == null || summaryDuration <= 0)
            return false;
        else
            return mMainController.createSummary(trans, prevTrans, summaryDuration, summaryMode);
    }

    /**
     * This function destroys all the managers and the elements present in
     * storyboard. init() method should be called after deinit() to reuse the
     * same object for future operations.
     */
    public boolean deinit() {
        Log.d(TAG, "In deinit()");
        // Always returns true, because the controller's outcome is not reported. init must run
        // again before the object is reused.
        mMainController.deinit();
        return true;
    }

    /**
     * This function can be used to export the VideoEditor project.
     */
    public boolean export(TranscodeElement trans, TranscodeElement.ExportParameters data) {
        boolean status=false;

        Log.d(TAG, "In export()");
        if (trans == null || data == null){
            return false;
        }
        // A descriptor supplied by the app takes priority over outputFileName. This method neither
        // opens nor closes that descriptor.
        if (null!=data.outputFd) {
            Log.i(TAG, "export() - get outputFd from App");
            mMainController.export(trans, data, data.outputFd);
            status=true;
        } else {

            String outFile=data.outputFileName;
            RandomAccessFile outputFile = null;
            // Stays null if the output file cannot be opened
            FileDescriptor fd = null;
            try {
                // Mode "rws" opens the file for reading and writing and creates it if it is
                // absent. It also writes content and metadata to storage synchronously.
                // setLength(0) then drops any bytes left over from an earlier file with the same
                // name.
                outputFile = new RandomAccessFile(outFile, "rws");
                outputFile.setLength(0);
                fd = outputFile.getFD();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally
            {
                // Export is attempted only when the file was opened and fd is set. The file is
                // closed as soon as this call returns.
                if (fd != null) {
                    mMainController.export(trans, data, fd);
                }
                if(outputFile!=null) {
                    try {
                        outputFile.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The result is true only when the output file could be opened, whatever happened
            // inside the controller.
            status = (fd != null);
        }
        return status;
    }

    /**
     * This function can be used to fetch all the luts information
     */
    public void fetchLutInfo(List<LUTInfo> luts) {
        Log.d(TAG, "In fetchLutInfo()");
        mMainController.fetchLutInfo(luts);
    }

    /**
     * This function can be used to get current playback scale animation position
     * information
     */
    public void getCurScalePosInfo(float[] scaleInfo, float[] posInfo) {
        Log.d(TAG, "In getCurScalePosInfo()");
        mMainController.getCurScalePosInfo(scaleInfo, posInfo);
    }

    /**
     * This function returns the current play position.
     */
    public int getCurrentPlayPosition() {
        Log.d(TAG, "In getCurrentPlayPosition()");
        return mMainController.getCurrentPlayPosition();
    }

    /**
     * This function can be used to get VideoEditor Engine Version.
     */
    public String getEngineVersion() {
        Log.d(TAG, "In getEngineVersion()");
        return mMainController.getEngineVersion();
    }

    /**
     * This function can be used to retrieve layer specific parameters
     */
    public LayerTransformParams getLayerTransformInfo(GraphicLayerType layerType, int layerIndex, boolean bDoodle) {
        Log.d(TAG, "In getLayerTransformInfo()");
        return mMainController.getLayerTransformInfo(layerType, layerIndex, bDoodle);
    }

    /**
     * This function will be used to get minimum/best/maximum duration of manual summary video. (sec)
     * duration[0] will be minimum.
     * duration[1] will be best.
     * duration[2] will be maximum.
     */
    public int[] getMinBestMaxSummaryDurations() {
        Log.d(TAG, "In getMinBestMaxSummaryDurations()");
        return mMainController.getMinBestMaxSummaryDurations();
    }

    /**
     * This function can be used to get preview frame at a Particular frame count
     */
    public boolean getPreviewThumbnail(Element prevElem, Element nextElem,
                                       long startTime, int frameWidth, int frameHeight, boolean isProjectAZoom,
                                       PreviewFrameType previewFrameType, float storyboardTimeMs, List<ClipartParams> currClipart,
                                       List<ClipartParams> prevClipart, List<StickerParams> stickerInfoList, int initStickerPlaytime,
                                       List<DoodleParams> doodleInfoList) {
        Log.d(TAG, "In getPreviewFrame() framekey : " + initStickerPlaytime +"time : "+startTime);
        // nextElem may be null. Unlike getStoryboardThumbnail, a width or height of 0 is accepted
        // here. The log labels initStickerPlaytime as the framekey.
        if(prevElem == null || startTime<0 || frameWidth < 0 || frameHeight < 0){
            return false;
        }
        mMainController.getPreviewThumbnail(prevElem, nextElem, startTime, frameWidth, frameHeight,
                isProjectAZoom, previewFrameType, storyboardTimeMs, currClipart, prevClipart, stickerInfoList,initStickerPlaytime, doodleInfoList);
        return true;
    }

    /**
     * This function is used to get Static doodle image associated with above doodle infolist
     */
    public byte[] getStaticDoodleBuffer(List doodleInfoList, int width, int height, int framecount) {
        Log.d(TAG, "In getStaticDoodleBuffer()");
        return mMainController.getStaticDoodleBuffer(doodleInfoList,width,height,framecount);
    }

    /**
     * This function can be used to get the list of frames of every transcode
     * element, by specifying the number of frames. This API caters multiple
     * frames based on the number of videos in the storyboard.
     */
    public boolean getStoryboardThumbnail(Element prevElem, Element nextElem, long time, int thumbnailWidth, int thumbnailHeight, boolean aZoomOn,
                                          ThumbnailType thumbnailType, float storyBoardTime, List<ClipartParams> nextClipart, List<ClipartParams> prevClipart,
                                          ThumbnailListener callback, List<DoodleParams> doodleInfo) {
        Log.d(TAG, "In getStoryboardThumbnail()");
        // Width and height must be at least 1. nextElem is not checked.
        if(prevElem == null || time < 0 || thumbnailWidth <= 0 || thumbnailHeight <= 0){
            Log.d(TAG,"In getStoryboardThumbnail: Invalid arguments time = "+time+"; width = "+thumbnailWidth+"; height = "+thumbnailHeight);
            return false;
        }
        mMainController.getStoryboardThumbnail(prevElem, nextElem, time, thumbnailWidth, thumbnailHeight, aZoomOn, thumbnailType,
                storyBoardTime, nextClipart, prevClipart, callback, doodleInfo);
        return true;
    }

    /**
     * This function can be used to get the available durations of the input
     * video. If the input file is null, -1 will be returned.
     */
    public int getVideoDuration(String inputFile) {
        Log.d(TAG, "In getVideoDuration()");
        if(inputFile==null)
            return -1;
        return mMainController.getVideoDuration(inputFile);
    }

    /**
     * This function can be used to get information about an application image
     * overlay on top of the video.
     */
    public Bitmap getVideoThumbnail(byte[] encodedImage, int desiredWidth, int desiredHeight, int format,
            LUTInfo lutType, int lut, LayerTransformParams layerParameter) {
        Log.e(TAG, "In getVideoThumbnail()");
        if (encodedImage == null ||
            desiredWidth<0 || desiredHeight<0) {
            return null;
        }
        return mMainController.getVideoThumbnail(encodedImage, desiredWidth, desiredHeight, format, lutType, lut,
                    layerParameter);
    }

    /**
     * This function can be used by Developers to get the current time offset of
     * the video being played.
     */
    public int getVideoTimestamp() {
        Log.d(TAG, "In getVideoTimestamp()");
        return mMainController.getVideoTimestamp();
    }

    /**
     * This function initializes the VE library.
     */
    public boolean init() {
        Log.d(TAG, "In init() ");
        // Always returns true, whatever the controller does.
        mMainController.init();
        return true;
    }

    /**
     * This function does a native check of the input file to validate whether
     * it exists and is a supported image file.
     */
    public int isSupportedImage(String inputFile) {
        Log.d(TAG, "In isSupportedImage()");

        // A null path returns -2 here, while isSupportedVideo returns -1 for the same case. All
        // other values come from the controller's JPEG check.
        if(inputFile==null)
            return -2;

        return mMainController.findIfJpeg(inputFile);
    }

    /**
     * This function does a native check of the input file to validate whether
     * it exists and is a supported video file.
     */
    public int isSupportedVideo(String inputFile) {
        Log.d(TAG, "In isSupportedVideo()");

        if(inputFile==null)
            return -1;

        return mMainController.getFileProperties(inputFile);
    }

    /**
     * This function is responsible for starting the Main Thread of VE Library.
     */
    public void launch() {
        Log.e(TAG, "In launch() SDK Version Name = " + VERSION);
        mMainController.launch();
        // This runs after the controller starts, so every launch sets the app name to
        // APP_NAME_VE_FULL.
        setAppName(AppName.APP_NAME_VE_FULL);
    }

    /**
     * This function can be used to pause the preview or the export.
     */
    public int pause(boolean export) {
        Log.d(TAG, "In pause() -  mode :" + export);
        // Pausing the preview returns the play position read after the pause. Pausing the export
        // returns whatever the controller reports.
        if(!export)
        {
            mMainController.pausePreview();
            return getCurrentPlayPosition();
        }
        else
        {
            return mMainController.pauseExport();
        }
    }

    /**
     * This function can crop the input image, video and the background as per
     * the aspect ratio of the output video specified by the developer.
     */
    public void performCrop(ROIInfo input, int outputAspectRatio, int offset, float[] retVertices, float[] interVertices, float[] theta) {
        Log.d(TAG, "In performCrop()");
        mMainController.performCrop(input, outputAspectRatio, offset, retVertices, interVertices, theta);
    }

    /**
     * This function can flip the input image, video and layers (doodle,
     * clipart, text etal.) in the desired directions.
     */
    public void performFlip(boolean bHorizontal, boolean bVertical, boolean bDoodle) {
        Log.d(TAG, "In performFlip()");
        mMainController.performFlip(bHorizontal,bVertical, bDoodle);
    }

    /**
     * This function can be used to perform panning of videos in the specified
     * direction.
     */
    public void performPanning(float distanceInPixelsx, float distanceInPixelsy)
    {
        Log.d(TAG, "In performPanning()");
        mMainController.performPanning(distanceInPixelsx, distanceInPixelsy);
    }

    /**
     * This function can rotate the input image and video elements based on the
     * degree of the rotation done and based on the reference point.
     */
    public float performRotation(RotationType angle, float[] rotationValues, ROIInfo input, int finalWidth, int finalHeight, float[] retVertices, float[] interVertices, TransformOrder transformOrder)
    {
        Log.d(TAG, "In performRotation()");
        return mMainController.performRotation(angle, rotationValues, input, finalWidth, finalHeight, retVertices, interVertices, transformOrder);
    }

    /**
     * This function can perform a skew operation on the transcode element. User
     * can perform vertical skew or horizontal skew which will modify the element
     * vertices to incorporate the skew transformation matrix.
     */
    public void performSkew(float[] roi, TransformOrder transformOrder, boolean isSkewOnMediaLayer, float[] xyAngleArray) {
        Log.d(TAG, "In performSkew()");
        mMainController.performSkew(roi, transformOrder, isSkewOnMediaLayer, xyAngleArray);
    }

    /**
     * This function can be used to modify the picture view by applying the
     * different zoom levels.
     */
    public void performZoom(float factorToZoom, float x_centerofZoom, float y_centerofZoom, float threshHoldDuration, float thresholdSpeed, float deltaTheta) {
        Log.d(TAG, "In performZoom()");
        mMainController.performZoom(factorToZoom, x_centerofZoom, y_centerofZoom, threshHoldDuration, thresholdSpeed, deltaTheta);
    }

    /**
     * This function can be used to play a video based on the start time
     * provided by the developer.
     */
    public boolean play(int elementCount, TranscodeElement transcodeElement) {
        Log.d(TAG, "In play()");
        if (elementCount < 0 || transcodeElement == null){
            return false;
        }
        return mMainController.play(elementCount, transcodeElement);
    }

    /**
     * This function prepares the Surface for playback purposes.
     */
    public boolean prepareSurface(Surface surface, int width, int height, int currRatio,int currOffset, int videoWidth, int videoHeight, ROIInfo ROI_currElem, ROIDeltaInfo ROI_delta_currElem, int aZoomOn, int bPlayRev, boolean bRotZoom) {
        Log.d(TAG, "In prepareSurface() - roiDeltaInfo");
        // currRatio and currOffset are not part of surface setup; they go to setThumbnailParams.
        // Both calls happen only when the surface is non-null and both sizes are zero or more.
        if(surface != null && width >=0 && height >= 0){
            mMainController.prepareSurface(surface, width, height, videoWidth, videoHeight, ROI_currElem, ROI_delta_currElem, aZoomOn, bPlayRev, bRotZoom);
            mMainController.setThumbnailParams(currRatio, currOffset);
        }else{
            return false;
        }
        return true;
    }

    /**
     * This function is used to reset the SurfaceTexture for preview
     */
    public void releaseSurface() {
        Log.d(TAG, "In releasesurface()");
        mMainController.destroySurface();
    }

    /**
     * This API will be used to resume the export. Only export mode can be
     * resumed; for preview it returns false.
     */
    public boolean resume(boolean export, int playFrom) {
        Log.d(TAG, "In resume - mode : " + export + ", time : " + playFrom);
        // Only export can resume, so preview always returns false. A negative playFrom is rejected
        // without touching the controller.
        if(export)
        {
            if (playFrom < 0)
            {
                return false;
            }
            mMainController.resumeExport(playFrom);
        }
        else
        {
            return false;
        }
        return true;
    }

    /**
     * This function can be used to set the previous frame parameters, perform
     * stroke operations and set perspective parameters of a clipart and text.
     */
    public void setLayerTransformInfo(LayerTransformParams previousLayerParams) {
        Log.d(TAG, "In setLayerTransformParams()");
        mMainController.setLayerTransformInfo(previousLayerParams);
    }

    /**
     * This function limits the zooming of the input media.
     */
    public void setZoomLimitation(float minZoom, float maxZoom, boolean defaultValues) {
        Log.d(TAG, "In setZoomLimitation()");
        mMainController.setZoomLimitation(minZoom, maxZoom, defaultValues);
    }

    /**
     * This function can be used to stop the operation currently being performed
     * on the surface.
     */
    public boolean stop() {
        Log.d(TAG, "In stop()");
        // Always returns true.
        mMainController.stop();
        return true;
    }

    /**
     * This function terminates the VE library.
     */
    public void terminate() {
        Log.d(TAG, "In terminate()");
        mMainController.terminate();
    }

    /**
     * This function updates the doodle surface with the given doodle infolist
     */
    public void updateDoodleSurfaceOnTouch(List doodleInfoList)
    {
        Log.d(TAG, "In updateDoodleSurfaceOnTouch()");
        mMainController.updateDoodleSurfaceOnTouch(doodleInfoList);
    }

    /**
     * This function dispatches the doodle command to VE engine
     */
    public void updateEngineDoodle(DoodleCommandInfo commandInfo) {
        Log.d(TAG, "In updateEngineDoodle()");
        mMainController.updateEngineDoodle(commandInfo);
    }

    /**
     * This function is used to update the current frame of the Video Preview.
     */
    public void updateFrame() {
        Log.d(TAG, "In updateFrame()");
        mMainController.updateFrame();
    }

    /**
     * This function is used to get the next Region of Interest for a given input.
     * The input is a TranscodeElement.
     */
    public float[] updateNextRoi(ROIInfo ROI_currElem, TranscodeElement transcodeElement) {
        Log.d(TAG, "In updateNextRoi()");
        // A null element is only logged and is still forwarded.
        if(transcodeElement == null){
            Log.d(TAG,"updateNextRoi: Null transcodeElement");
        }
        return mMainController.updateNextRoi(ROI_currElem, transcodeElement);
    }

    /**
     * This function handles panZoom and also calculates the intermediate ROI
     * value based on the values provided by the developer.
     */
    public boolean updateRoi(ROIDeltaInfo ROIDeltaValues) {
        // The argument is not checked, and the result is always true whatever the controller does.
        mMainController.updateRoi(ROIDeltaValues);
        return true;
    }

    /**
     * Sets the summary duration
     *
     * @param durationInSeconds summary duration
     * @return true if successful
     */
    public boolean updateSummaryDuration(int durationInSeconds) {
        Log.d(TAG, "In updateSummaryDuration()");
        return mMainController.updateSummaryDuration(durationInSeconds);
    }

    /**
     * This function can be used to change the width and height of the preview
     * window at run time.
     */
    public boolean updateViewport(int width, int height, ROIDeltaInfo info){
        Log.d(TAG, "In updateViewport()"+" width : "+width+",height : "+height);
        // A size of 0 passes; only negative values are rejected.
        if(width >=0 && height >= 0){
            mMainController.updateViewport(width, height, info);
        }else{
            return false;
        }
        return true;
    }

    /**
     * This overload has no SummaryMode. It never calls the controller and always returns false.
     */
    public boolean createSummary(TranscodeElement backTrans, TranscodeElement frontTrans, double summaryDuration) {
        Log.d(TAG, "createSummary- Do nothing");
        return false;
    }

    /**
     * Updates the ROI of the front and the back Transcode element
     */
    public boolean updateRoi(ROIDeltaInfo ROIDeltaValuesFront,ROIDeltaInfo ROIDeltaValuesBack, int aZoomOn) {
        // The arguments are not checked, and the result is always true.
        mMainController.updateRoi(ROIDeltaValuesFront,ROIDeltaValuesBack,aZoomOn);
        return true;
    }

    /**
     * This function can crop the input image, video and the background as per
     * the aspect ratio of the output video specified by the developer.
     */
    public void performCrop(ROIInfo input, int outputAspectRatio, int offset, float[] retVertices, float[] interVertices, float[] theta, boolean bZoomRotation) {
        Log.d(TAG, "In performCrop()");
        mMainController.performCrop(input, outputAspectRatio, offset, retVertices, interVertices, theta, bZoomRotation);
    }
    /**
     * This function can rotate the input image and video elements based on the
     * degree of the rotation done and based on the reference point.
     */
    public float performRotation(RotationType angle, float[] rotationValues, ROIInfo input, int finalWidth, int finalHeight, float[] retVertices, float[] interVertices, TransformOrder transformOrder, boolean bZoomOn) {
        Log.d(TAG, "In performRotation()");
        return mMainController.performRotation(angle, rotationValues, input, finalWidth, finalHeight, retVertices, interVertices, transformOrder, bZoomOn);
    }

    /**
     * Only logs; the position, orientation and scale arguments are ignored.
     */
    public void updateDoodleSurfaceOnTouch(float x, float y, float w, float h, float orientX, float orientY, float scale) {
        Log.d(TAG, "In updateDoodleSurfaceOnTouch() - Do nothing");
    }

    public boolean updateFrame(Element eEl, long ulFrameTime, float frameProgress, int nBackAngle, int nFrontAngle, List<ClipartParams> backClipinfo,
                               List<ClipartParams> currClipinfo, List<StickerParams> stickerInfo, List<DoodleParams> doodleInfo) {
        Log.d(TAG, "In updateFrame() frametime : "+ulFrameTime+", storyBoardTime : "+frameProgress);
        // Both angles and the frame time must be zero or more. frameProgress and the lists are
        // passed through unchecked.
        if(eEl != null && ulFrameTime>=0 && nBackAngle >= 0 && nFrontAngle >= 0) {
            mMainController.updateFrame(eEl, ulFrameTime, frameProgress, nBackAngle, nFrontAngle, backClipinfo, currClipinfo, stickerInfo, doodleInfo);
        }else {
            return false;
        }
        return true;
    }

    /**
     * Unlike the overload with bRotZoom, this one only logs and always returns false.
     */
    public boolean prepareSurface(Surface surface, int width, int height, int currRatio,int currOffset, int videoWidth, int videoHeight, ROIInfo ROI_currElem, ROIDeltaInfo ROI_delta_currElem, int aZoomOn, int bPlayRev) {
        Log.d(TAG, "In prepareSurface() - roiDeltaInfo - Do nothing");
        return false;
    }

    public void changeSphericalSurface(boolean enable) {
        mMainController.changeSphericalSurface(enable);
    }

    /**
     * clear effect thumbnail request
     */

    public void clearEffectToVideoThumbnailRequest() {
        mMainController.clearEffectToVideoThumbnailRequest();
    }

    /**
     * clear thumbnail request
     */

    public void clearStoryBoardThumbnailRequest() {
        mMainController.clearStoryBoardThumbnailRequest();
    }

    /**
     * Destroys the summary
     *
     * @see #getMinBestMaxSummaryDurations()
     * @see #createSummary(TranscodeElement, TranscodeElement, double, SummaryMode mode)
     * to find out about the methods used for creating the summary
     * @see #updateSummaryDuration(int)
     * to find out about updating summary duration
     */
    public boolean destroySummary() {
        return mMainController.destroySummary();
    }

    /**
     * This function is used to force stop summary video creation
     */
    public boolean forceStopSummaryCreation() {
        return mMainController.forceStopSummaryCreation();
    }

    /**
     * Always returns null without asking the controller.
     */
    public float[] getMediaLayerVertices() {
        Log.d(TAG, "getMediaLayerVertices- Do nothing");
        return null;
    }


    /**
     * Get perspective value list
     */
    public PerspectiveViewParams getPerspectiveViewInfo() {
        return mMainController.getPerspectiveViewInfo();
    }

    /**
     * Gets the summary element at the given index of the Element list
     *
     * @param pElement element to save
     * @param index in element list
     * @see #createSummary(TranscodeElement, TranscodeElement, double, SummaryMode mode)
     */
    public boolean getSummaryElementInElementList(Element pElement, int index) {
        // A null element or a negative index returns false before the controller is reached.
        if(pElement == null || index < 0)
            return false;
        else
            return mMainController.getSummaryElementInElementList(pElement, index);
    }

    /**
     * Always returns 0 without asking the controller.
     */
    public int getSupportFeature() {
        Log.d(TAG, "In getSupportFeature()- Do nothing");
        return 0;
    }

    /**
     * Check if Remuxing and UHD feature is supported in Video Editor
     */
    public UHDMode isUHDFileSupported() {
        return mMainController.isUHDFileSupported();
    }

    /**
     * disable and enable only vr mode for rendering in spherical video
     */
    public void resetSphericalSurface(boolean vrMode) {
        mMainController.resetSphericalSurface(vrMode);
    }

    /**
     * Only logs; no rotation is applied.
     */
    public void rotateMediaLayer(float[] xyAngleArray, float deltaTheta, TransformOrder transformOrder, boolean isDoodleLayerPresent, float[] handleVertex) {
        Log.d(TAG, "In rotateMediaLayer()- Do nothing");
    }


    /**
     * This function should be called by the user to pass App Name to the Library
     */
    public boolean setAppName(AppName appName) {
        // A null name returns false. Otherwise the enum's value, not the enum itself, is handed to
        // the controller.
        if(appName == null){
            return false;
        }
        mMainController.setAppName(appName.getValue());
        return true;
    }

    /**
     * Only logs; the zoom arguments are ignored.
     */
    public void setSurfaceZoom(float currentzoom, float centerX, float centerY ,float lastZoom) {
        Log.d(TAG, "In setSurfaceZoom()- Do nothing");
    }

    /**
     * This function set VECallbackListener to VideoEditor Controller
     * VE sends state change event to application
     */
    public void setVEStateChangeListener(VECallbackListener listener) {
        mMainController.setVEStateChangeListener(listener);
    }

    /**
     * This function updates the current transcode element into the transcoder
     * queue.
     */
    public boolean update(TranscodeElement transcodeElement, int frameWidth, int frameHeight) {
        // A frame size of 0 is accepted; only negative sizes and a null element return false.
        if(transcodeElement == null || frameWidth < 0 || frameHeight < 0){
            return false;
        }
        mMainController.update(transcodeElement, frameWidth, frameHeight);
        return true;
    }

    /**
     * This function is used to update package path
     */
    public boolean updatePackagePath(String packagePath) {
        // This goes to the native interface directly rather than through the controller, and the
        // constructor relies on it.
        if(packagePath==null) {
            return false;
        } else {
            NativeInterface.getInstance().updatePackagePathNative(packagePath);
            return true;
        }
    }


    /**
     * This API should be called by the user to update the PlayerParams at runtime
     */
    public boolean updatePlayerParam(PlayerUpdateParams playerParams) {
        if(playerParams == null) {
            return false;
        } else {
            mMainController.updatePlayerParam(playerParams);
        }
        return true;
    }

    /**
     * This function is used to update surface during touch up of a video element
     */
    public void updateSurfaceOnTouch(float theta, float lastZoom) {
        mMainController.updateSurfaceOnTouch(theta, lastZoom);
    }

    /**
     * This function is used to update surface during zoom of a video element
     */
    public void updateSurfaceOnZoom(float zoom) {
        mMainController.updateSurfaceOnZoom(zoom);
    }
}
