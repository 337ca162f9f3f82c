package com.samsung.app.video.editor.external;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A timeline containing collection of audio/video elements.
 * <p/>
 * <p>TranscodeElement holds the audio/video elements participating in export together with
 * text, sticker and doodle parameters. It also allows full movie duration, theme, main volume,
 * area of interest etc to be set before transcoding.</p>
 */
public class TranscodeElement implements Serializable {
    /**
     * Keep this value fixed so that stored instances still deserialize after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 425322203122752509L;

    /**
     * There are 4 sets of elements, addressed by group index:
     * <ol><li>Main element (index 0) -> the only group whose elements get the region
     * change listener.</li>
     * <li>Mix element (index 1)</li>
     * <li>PiP element (index 2)</li>
     * <li>Stickers element (index 3)</li></ol>
     */
    private List<Element> elementList = new Vector<Element>();
    private List<Element> elementList1 = new Vector<Element>();
    private List<Element> elementList2 = new Vector<Element>();
    private List<Element> elementList3 = new Vector<Element>();

    /**
     * The index in this list is the group number used by addElement, getElementList and
     * removeElementAt, so the lists must be added in the order main, mix, PiP, sticker. Java
     * serialization keeps shared references, so after deserialization these entries still point at
     * the same lists as elementList to elementList3.
     */
    private List<List<Element>> elementLists = new ArrayList<List<Element>>();
    private List<Element> additionlAudioEleList = new Vector<Element>();
    private List<ClipartParams> textEleList = new Vector<ClipartParams>();
    private List<StickerParams> gifEleList = new Vector<StickerParams>();
    private List<ClipartParams> drawingEleList = new Vector<ClipartParams>();
    private List<DoodleParams> mDoodleParamsList = new Vector<DoodleParams>();

    private int mClipVideoAspectRatioEnum;
    private int mClipVideoCollageType;

    /**
     * AssetManager is not serializable, so this field is skipped. After deserialization it is null
     * until setAssetManager is called. copy passes the same instance along.
     */
    private transient AssetManager mAssetManager;

    private String TAG = TranscodeElement.class.getSimpleName();
    private int mainVolumeLevel = DEFAULT_VOLUME;

    private int fullMovieDuration = 0;

    /**
     * The aspect ratio starts at one by one and stays there unless it is assigned directly. No
     * method in this class changes it except copy.
     */
    private ClipVideoAspectRatio mClipVideoAspectRatio = ClipVideoAspectRatio.ONE_BY_ONE;
    private int mThemeName;
    private int nextGroupID = 0;
    private ROIInfo roiInfo;
    private ROIDeltaInfo roiDeltaInfo;
    private ViewPortInfo viewportInfo;
    private final static int DEFAULT_VOLUME = 100;

    public TranscodeElement() {
        elementLists.add(elementList);
        elementLists.add(elementList1);
        elementLists.add(elementList2);
        elementLists.add(elementList3);
    }

    public TranscodeElement(AssetManager assetManager) {
        mAssetManager = assetManager;
        elementLists.add(elementList);
        elementLists.add(elementList1);
        elementLists.add(elementList2);
        elementLists.add(elementList3);

    }

    /**
     * Logs the full movie duration around adding a region.
     *
     * @param speed new speed for slow motion
     * @param time  time difference between start and end time of region.
     */
    private void changeDurationOnAddRegion(Speed speed, int time) {
        // fullMovieDuration is not changed here, so the before and after values logged are always
        // equal. Within this class, only setFullMovieDuration and copy write that field.
        Log.i(TAG, "Full movie duration before add region = " + fullMovieDuration);

        Log.i(TAG, "changeDurationOnAddRegion: time = " + time + " speed = " + speed.toString());

        Log.i(TAG, "Full movie duration after add region = " + fullMovieDuration);
    }

    /**
     * Logs the full movie duration around deleting a region.
     *
     * @param speed new speed for slow motion
     * @param time  time difference between start and end time of region.
     */
    private void changeDurationOnRemoveRegion(Speed speed, int time) {
        Log.i(TAG, "Full movie duration before remove region = " + fullMovieDuration);

        Log.i(TAG, "changeDurationOnRemoveRegion: time = " + time + " speed = " + speed.toString());

        Log.i(TAG, "Full movie duration after remove region = " + fullMovieDuration);
    }

    /**
     * Set unique ID for the element.
     *
     * @param element generate mUniqueGroupID for this element
     */
    private void setUniqueID(Element element) {
        // The counter is pre-incremented, so the first ID handed out is 1 and 0 is never assigned.
        // Background audio and all four groups draw from this one counter.
        ++nextGroupID;
        element.setGroupID(nextGroupID);

    }

    /**
     * This adds a user selected element to background audio list
     *
     * @param elementParams2 resource media wrapped in Element
     * @return true if element was added to list,false if element was empty or already present in
     * prepared list
     */
    public boolean addBGM(Element elementParams2) {
        // A rejected element gets no ID. An accepted one gets its ID only after it has been added
        // to the list.
        if (elementParams2 == null || elementParams2.getFilePath() == null
                || elementList.contains(elementParams2)
                || additionlAudioEleList.contains(elementParams2)) {
            return false;
        }

        additionlAudioEleList.add(elementParams2);
        setUniqueID(elementParams2);
        return true;
    }

    /**
     * This adds user created doodle parameters to a list
     * @param doodleParam {@link DoodleParams}
     * @return true if the parameters were added
     */
    public boolean addDoodleParams(DoodleParams doodleParam) {
        Log.d(TAG, "addDoodleParams = "+ doodleParam);
        // Vector.add always returns true, so this result is always true.
        return mDoodleParamsList.add(doodleParam);
    }

    /**
     * This adds /insert a user selected element at given position in user selected group.
     *
     * @param group      element set group
     * @param position   Position to insert the element
     * @param elementObj user selected element, should not be empty or already present in
     *                   prepared list
     * @return true if element was added/inserted to list,false if element was empty or already
     * present in prepared list
     */

    public boolean addElement(int group, int position, Element elementObj) {
        // An element already in the main group is rejected for every group, not only for group 0.
        if (elementObj == null || elementObj.getType() == null || elementObj.getFilePath() == null
                || elementList.contains(elementObj)) {
            return false;
        }

        // Insertion happens before setUniqueID, so an out-of-range group or position throws before
        // an ID is used up. Position may be anything from 0 to the group's current size.
        elementLists.get(group).add(position, elementObj);
        setUniqueID(elementObj);

        // Only main-group elements get the change listener and have their slow-motion regions
        // walked. Elements in the mix, PiP and sticker groups are stored without either step.
        if (group == 0) {
            elementObj.setElementChangeListener(mElementChangeListener);
            RecordingMode mode = elementObj.getRecordingMode();
            List<Region> regionList = elementObj.getRegions();
            for (Region region : regionList) {
                Log.i(TAG, "Element :  RecordingMode = " + mode + "; Region : startTime = "
                        + region.getSlowStartTime() + " endTime = " + region.getSlowEndTime());
                // The region's own speed value is mapped through the element for the two V2 slow
                // modes. For any other mode it is passed on unchanged. The duration passed is
                // always slow end time minus slow start time.
                if (elementObj.isSlowV2_120(mode)) {
                    Log.d(TAG, "RecordingMode.SLOW_V2_120");
                    changeDurationOnAddRegion(elementObj.getSpeedMapForV2120(region
                            .getSpeedSlowRegion()), region.getSlowEndTime()
                            - region.getSlowStartTime());
                } else if (mode == RecordingMode.SLOW_V2) {
                    Log.d(TAG, "RecordingMode.SLOW_V2_240");
                    changeDurationOnAddRegion(elementObj.getSpeedMapForV2240(region
                                    .getSpeedSlowRegion()),
                            region.getSlowEndTime() - region.getSlowStartTime());
                } else {
                    changeDurationOnAddRegion(region.getSpeedSlowRegion(),
                            region.getSlowEndTime() - region.getSlowStartTime());
                }
            }
        }
        return true;
    }

    /**
     * This is a deep copy of every element and params list, made through each item's own copy
     * method or copy constructor. The scalar settings are copied by value.
     */
    TranscodeElement copy() {
        TranscodeElement copyObj = new TranscodeElement();
        copyObj.mAssetManager = this.mAssetManager;
        copyObj.fullMovieDuration = this.fullMovieDuration;
        copyObj.mClipVideoAspectRatioEnum = this.mClipVideoAspectRatioEnum;
        copyObj.mClipVideoAspectRatio = this.mClipVideoAspectRatio;
        copyObj.mClipVideoCollageType = this.mClipVideoCollageType;
        // The copy continues the ID sequence instead of restarting at zero, so elements added to
        // the copy get IDs that its copied elements do not already use.
        copyObj.nextGroupID = this.nextGroupID;
        if (this.elementList != null) {
            copyObj.elementList = new Vector<Element>();
            for (Element element : this.elementList) {
                // Each element is copied with element.copy(), so the copy does not hold the same
                // Element objects as the original.
                copyObj.elementList.add(element.copy());
            }
        }
        if (this.elementList1 != null) {
            copyObj.elementList1 = new Vector<Element>();
            for (Element element : this.elementList1) {
                copyObj.elementList1.add(element.copy());
            }
        }
        if (this.elementList2 != null) {
            copyObj.elementList2 = new Vector<Element>();
            for (Element element : this.elementList2) {
                copyObj.elementList2.add(element.copy());
            }
        }
        if (this.elementList3 != null) {
            copyObj.elementList3 = new Vector<Element>();
            for (Element element : this.elementList3) {
                copyObj.elementList3.add(element.copy());
            }
        }
        // drop the empty lists registered by the constructor so group indexes point at the copies
        copyObj.elementLists.clear();
        copyObj.elementLists.add(copyObj.elementList);
        copyObj.elementLists.add(copyObj.elementList1);
        copyObj.elementLists.add(copyObj.elementList2);
        copyObj.elementLists.add(copyObj.elementList3);
        if (this.additionlAudioEleList != null) {
            copyObj.additionlAudioEleList = new Vector<Element>();
            for (Element element : this.additionlAudioEleList) {
                copyObj.additionlAudioEleList.add(element.copy());
            }
        }
        if (this.textEleList != null) {
            copyObj.textEleList = new Vector<ClipartParams>();
            for (ClipartParams textEle : this.textEleList) {
                copyObj.textEleList.add(new ClipartParams(textEle));
            }
        }
        if (this.drawingEleList != null) {
            copyObj.drawingEleList = new Vector<ClipartParams>();
            for (ClipartParams textEle : this.drawingEleList) {
                copyObj.drawingEleList.add(new ClipartParams(textEle));
            }
        }
        if (this.gifEleList != null) {
            copyObj.gifEleList = new Vector<StickerParams>();
            for (StickerParams textEle : this.gifEleList) {
                copyObj.gifEleList.add(new StickerParams(textEle));
            }
        }
        if (this.mDoodleParamsList != null) {
            copyObj.mDoodleParamsList = new Vector<DoodleParams>();
            for(DoodleParams doodleParam : this.mDoodleParamsList){
                copyObj.mDoodleParamsList.add(new DoodleParams(doodleParam));
            }
        }
        copyObj.mThemeName = this.mThemeName;
        // These three objects are shared by reference with the original rather than duplicated, so
        // changing their contents through one timeline shows in the other.
        copyObj.roiInfo = this.roiInfo;
        copyObj.roiDeltaInfo = this.roiDeltaInfo;
        copyObj.viewportInfo = this.viewportInfo;
        copyObj.mainVolumeLevel = this.mainVolumeLevel;

        return copyObj;
    }

    /**
     * This method allows to get background audio element at specified time.
     *
     * @param time time
     * @return Element at given time
     */
    public Element getBGMAtTime(int time) {

        // The audio elements are treated as played back to back, so the element returned is the
        // first one whose cumulative end reaches the time. For example, with durations 3000 and
        // 2000, time 4000 returns the second element because 3000 < 4000 <= 5000, and time 3000
        // still returns the first.
        float totDuration = 0;
        for (int iterator = 0; iterator < additionlAudioEleList.size(); iterator++) {
            Element element = additionlAudioEleList.get(iterator);
            totDuration = totDuration + (element.getEndTime() - element.getStartTime());
            if (totDuration >= time) {
                return element;
            }
        }
        // This is reached when the list is empty or the time is past the summed duration, for
        // example 6000 in the 3000 + 2000 case above.
        return null;
    }

    /**
     * This method gets full movie duration as last set with {@link #setFullMovieDuration}.
     *
     * @return Full movie duration
     */
    public int getFullMovieDuration() {
        Log.i(TAG, "getFullMovieDuration  = " + fullMovieDuration);
        return fullMovieDuration;
    }

    /***
     * This method allows to get background audio list.
     *
     * @return background audio list
     */
    public List<Element> getBGMList() {
        // This returns the live list rather than a copy, so changes made by the caller change this
        // timeline directly. The same holds for the other list getters.
        return additionlAudioEleList;
    }

    /**
     * Get doodle params added with {@link #addDoodleParams}.
     *
     * @return list of doodle params
     */

    public List<DoodleParams> getDoodleParams(){ return mDoodleParamsList; }

    /**
     * This method allows to get element list based on index passed
     * For example
     * For main elementList, index = 0,
     * For mix elementList, index = 1,
     * For PiP elementList, index = 2,
     * For sticker elementList, index = 3,
     *
     * @param group Element group index
     * @return Collection of Element from the selected group
     */
    public List<Element> getElementList(int group) {
        // A group outside 0 to 3 throws IndexOutOfBoundsException.
        return elementLists.get(group);
    }

    /**
     * This method allows to get Sticker Element list.
     *
     * @return Gif Element list
     */
    public List<StickerParams> getGIFElementList() {
        return gifEleList;
    }

    public int getMainVolumeLevel() {
        return mainVolumeLevel;
    }

    /**
     * @return the relative ROI
     */
    public ROIDeltaInfo getRoiDeltaInfo() {
        return roiDeltaInfo;
    }

    /**
     * @return the initial ROI
     */
    public ROIInfo getRoiInfo() {
        return roiInfo;
    }

    /**
     * This method allows to get Text Element list.
     *
     * @return Text Element list
     */
    public List<ClipartParams> getTextElementList() {
        return textEleList;
    }

    public int getThemeName() {
        return mThemeName;
    }

    /*
     * get viewport info
     */
    public ViewPortInfo getViewportInfo() {
        return viewportInfo;
    }

    /**
     * This method allows to remove all background audio elements.
     */
    public void removeAllBGM() {

        // Group IDs already given to the removed elements are not reused, because nextGroupID is
        // never decreased.
        additionlAudioEleList.clear();
    }

    /**
     * This method removes a specified element from additional audio element list.
     *
     * @param element specific Element to be removed from audio list
     * @return true if element was removed from list, false if it was not in the list
     */
    public boolean removeBGM(Element element) {

        return additionlAudioEleList.remove(element);
    }

    /**
     * This method is used to remove an Element from the necessary group.
     * The Region listener of the removed element is set to null.
     * <p/>
     * For example
     * For main elementList, index = 0,
     * For mix elementList, index = 1,
     * For PiP elementList, index = 2,
     * For sticker elementList, index = 3,
     *
     * @param group   set of elements group.
     * @param indexEx Index which is used to remove element from the list.
     * @return Element Removed element
     * @throws ArrayIndexOutOfBoundsException if there is no element at given index
     */
    public Element removeElementAt(int group, int indexEx) {
        // Vector.remove throws ArrayIndexOutOfBoundsException for a bad index, and
        // elementLists.get throws IndexOutOfBoundsException for a group outside 0 to 3. The
        // listener is cleared whatever the group, which has no effect on elements that never had
        // one.
        Element element = elementLists.get(group).remove(indexEx);
        element.setElementChangeListener(null);
        return element;
    }

    /**
     *
     * @return true on success false if the asset manager is null
     */
    public boolean setAssetManager(AssetManager assetManager) {
        // A null argument leaves the current asset manager unchanged rather than clearing it.
        if (assetManager == null) {
            return false;
        }
        mAssetManager = assetManager;
        return true;
    }

    /**
     * This method set the full movie duration
     *
     * @param duration full movie duration
     * @return true if duration is not negative
     */
    public boolean setFullMovieDuration(int duration) {
        // Zero is accepted. A negative duration leaves the previous value in place.
        if (duration < 0) {
            return false;
        } else {
            fullMovieDuration = duration;
            Log.i(TAG, "setFullMovieDuration  = " + fullMovieDuration);
            return true;
        }
    }

    /**
     * Sets the main volume level.
     * <p/>
     * Negative values are not allowed.
     *
     * @param mainVolumeLevel level to which main volume should be set.
     * @return true on success, false on error.
     */
    public boolean setMainVolumeLevel(int mainVolumeLevel) {

        // There is no upper limit, and zero is accepted. A rejected value leaves the previous
        // level in place, which starts at DEFAULT_VOLUME.
        if (mainVolumeLevel < 0) {
            return false;
        }
        this.mainVolumeLevel = mainVolumeLevel;
        return true;
    }

    /**
     * set the region of interest
     *
     * @param roiDeltaInfo relative ROI
     */
    public void setRoiDeltaInfo(ROIDeltaInfo roiDeltaInfo) {
        this.roiDeltaInfo = roiDeltaInfo;

    }

    /**
     * set the region of interest
     *
     * @param roiInfo ROI to set
     */

    public void setRoiInfo(ROIInfo roiInfo) {
        this.roiInfo = roiInfo;

    }

    public void setThemeName(int themeName) {
        mThemeName = themeName;
    }

    /**
     * set viewport info
     *
     * @param scroll viewport info
     */
    public void setViewportInfo(ViewPortInfo scroll) {
        this.viewportInfo = scroll;

    }

    /**
     * Listener for the region changes of the main elements; it only logs the changes.
     */
    private ElementChangeListener mElementChangeListener = new ElementChangeListener() {


        @Override
        public void onDurationChange(int time) {
            Log.i(TAG, " onDurationChange Region : time = " + time);
            Log.i(TAG, "Full movie duration before element duration change = " + fullMovieDuration);

            Log.i(TAG, "Full movie duration after element duration change = " + fullMovieDuration);
        }

        @Override
        public void onSlowRegionDurationChange(final int time, Speed speed) {
            Log.i(TAG, " onSlowRegionDurationChange Region : time = " + time);

            Log.i(TAG, "Full movie duration after change region duration= " + fullMovieDuration);
            return;
        }

        @Override
        public void onSlowRegionSpeedChange(Speed oldSpeed, Speed newSpeed, int time) {

            Log.d(TAG, "onSlowRegionSpeedChange");

            // A speed change is logged as removing the region at its old speed and then adding it
            // at its new speed, over the same time span.
            changeDurationOnRemoveRegion(oldSpeed, time);

            changeDurationOnAddRegion(newSpeed, time);

        }

        /**
         * Speed of the region was changed while increasing.
         *
         * @param speed new speed of the region
         * @param time  time difference between start duration and end duration of the region.
         */
        @Override
        public void speedChangeOnAddRegion(Speed speed, int time) {
            Log.i(TAG, " speedChangeOnAddRegion Region : time = " + time + "; speed = " + speed);

            changeDurationOnAddRegion(speed, time);
        }

        /**
         * Speed of the region was changed while decreasing.
         *
         * @param speed new speed of the region
         * @param time  time difference between start duration and end duration of the region.
         */
        @Override
        public void speedChangeOnRemoveRegion(Speed speed, int time) {
            Log.i(TAG, " speedChangeOnRemoveRegion Region : time = " + time + "; speed = " + speed);
            changeDurationOnRemoveRegion(speed, time);
        }


    };


    /**
     * This follows the same acceptance rules and main-group handling as addElement(group,
     * position, element).
     */
    public boolean addElement(Element ele, boolean isAudioElement, int groupId) {
        Log.d(TAG, "addElement");
        if (ele == null || ele.getType() == null || ele.getFilePath() == null
                || elementList.contains(ele)) {
            return false;
        }

        // This form appends to the end of the group, unlike the other addElement, which inserts at
        // a given position. A group outside 0 to 3 throws before any ID is assigned.
        elementLists.get(groupId).add(ele);
        setUniqueID(ele);
        if (groupId == 0) {
            ele.setElementChangeListener(mElementChangeListener);
            RecordingMode mode = ele.getRecordingMode();
            List<Region> regionList = ele.getRegions();
            for (Region region : regionList) {
                Log.i(TAG, "Element :  RecordingMode = " + mode + "; Region : startTime = "
                        + region.getSlowStartTime() + " endTime = " + region.getSlowEndTime());
                if (ele.isSlowV2_120(mode)) {
                    Log.d(TAG, "RecordingMode.SLOW_V2_120");
                    changeDurationOnAddRegion(ele.getSpeedMapForV2120(region.getSpeedSlowRegion()),
                            region.getSlowEndTime() - region.getSlowStartTime());
                } else if (mode == RecordingMode.SLOW_V2) {
                    Log.d(TAG, "RecordingMode.SLOW_V2_240");
                    changeDurationOnAddRegion(ele.getSpeedMapForV2240(region.getSpeedSlowRegion()),
                            region.getSlowEndTime() - region.getSlowStartTime());
                } else {
                    changeDurationOnAddRegion(region.getSpeedSlowRegion(),
                            region.getSlowEndTime() - region.getSlowStartTime());
                }
            }
        }

        return true;
    }

    /**
     * Sticker params get no group ID and have no duplicate check. Only null is rejected.
     */
    public boolean addGIFElement(StickerParams stickerParams) {
        if (stickerParams == null) {
            return false;
        }
        gifEleList.add(stickerParams);
        return true;
    }

    /**
     * Add text element to text element list.
     *
     * @param textParams ClipartParams
     * @return true if text clip was added
     */
    public boolean addTextElement(ClipartParams textParams) {
        // Text params get no group ID and have no duplicate check. Only null is rejected.
        if (textParams == null) {
            return false;
        }
        textEleList.add(textParams);
        return true;
    }

    public void clearTextElementList() {
        textEleList.clear();
    }

    public AssetManager getAssetManager() {
        return mAssetManager;
    }

    /**
     * This method allows to get background audio element at given index.
     *
     * @param index position of audio element to be accessed.
     * @return Element the Element at given index
     * @throws ArrayIndexOutOfBoundsException
     */
    public Element getBGMAtIndex(int index) {

        // Vector.get throws ArrayIndexOutOfBoundsException when the index is negative or not below
        // the list size.
        return additionlAudioEleList.get(index);
    }

    /**
     * Export parameters with roi's and export information
     */
    public static class ExportParameters {
        public String outputFileName;
        public int exportWidth, exportHeight;
        /**
         * This stays 0 unless setExportRecordingMode is called. No constructor sets it.
         */
        public int exportRecordingMode = 0;
        public int exportBitdepth, exportFrameRate;
        public int origRoiWidth, origRoiHeight, origRoiXPos, origRoiYPos;
        public int roiWidth, roiHeight, roiXPos, roiYPos;
        public boolean isHevcTranscodeOn;
        /**
         * locationInfo and isLocationAvailable are set only through their setters, and no
         * constructor assigns them.
         */
        public String locationInfo;
        public boolean isLocationAvailable;
        public FileDescriptor outputFd;
        public long creationTime;

        /**
         * @param outputFileName   export file name with path
         * @param exportWidth      export width
         * @param exportHeight     export height
         * @param origRoiWidth     roi width on original resolution
         * @param origRoiHeight    roi height on original resolution
         * @param origRoiXPos      roi starting x position on original resolution
         * @param origRoiYPos      roi starting y position on original resolution
         * @param roiWidth         roi width on preview resolution
         * @param roiHeight        roi height on preview resolution
         * @param roiXPos          roi starting x position on preview resolution
         * @param roiYPos          roi starting y position on preview resolution
         * @param isHevcTranscodeOn if true hevc encoding else h264 encoding otpion
         */
        public ExportParameters(String outputFileName, int exportWidth, int exportHeight,
                                int origRoiWidth, int origRoiHeight, int origRoiXPos, int origRoiYPos,
                                int roiWidth, int roiHeight, int roiXPos, int roiYPos,
                                boolean isHevcTranscodeOn, long creationTime, int bitdepth, int frameRate,
                                FileDescriptor outputFd) {
            this.outputFileName = outputFileName;
            this.exportWidth = exportWidth;
            this.exportHeight = exportHeight;
            this.isHevcTranscodeOn = isHevcTranscodeOn;
            this.creationTime = creationTime;
            this.origRoiWidth = origRoiWidth;
            this.origRoiHeight = origRoiHeight;
            this.origRoiXPos = origRoiXPos;
            this.origRoiYPos = origRoiYPos;
            this.roiWidth = roiWidth;
            this.roiHeight = roiHeight;
            this.roiXPos = roiXPos;
            this.roiYPos = roiYPos;
            this.exportBitdepth = bitdepth;
            this.exportFrameRate = frameRate;
            this.outputFd = outputFd;
        }

        /**
         * @param outputFileName   export file name with path
         * @param exportWidth      export width
         * @param exportHeight     export height
         * @param origRoiWidth     roi width on original resolution
         * @param origRoiHeight    roi height on original resolution
         * @param origRoiXPos      roi starting x position on original resolution
         * @param origRoiYPos      roi starting y position on original resolution
         * @param roiWidth         roi width on preview resolution
         * @param roiHeight        roi height on preview resolution
         * @param roiXPos          roi starting x position on preview resolution
         * @param roiYPos          roi starting y position on preview resolution
         * @param isHevcTranscodeOn if true hevc encoding else h264 encoding otpion
         */
        public ExportParameters(String outputFileName, int exportWidth, int exportHeight,
                                int origRoiWidth, int origRoiHeight, int origRoiXPos, int origRoiYPos,
                                int roiWidth, int roiHeight, int roiXPos, int roiYPos,
                                boolean isHevcTranscodeOn, long creationTime, int bitdepth, int frameRate) {
            this.outputFileName = outputFileName;
            this.exportWidth = exportWidth;
            this.exportHeight = exportHeight;
            this.isHevcTranscodeOn = isHevcTranscodeOn;
            this.creationTime = creationTime;
            this.origRoiWidth = origRoiWidth;
            this.origRoiHeight = origRoiHeight;
            this.origRoiXPos = origRoiXPos;
            this.origRoiYPos = origRoiYPos;
            this.roiWidth = roiWidth;
            this.roiHeight = roiHeight;
            this.roiXPos = roiXPos;
            this.roiYPos = roiYPos;
            this.exportBitdepth = bitdepth;
            this.exportFrameRate = frameRate;
            this.outputFd = null;
        }

        /**
         * @param outputFileName   export file name with path
         * @param exportWidth      export width
         * @param exportHeight     export height
         * @param origRoiWidth     roi width on original resolution
         * @param origRoiHeight    roi height on original resolution
         * @param origRoiXPos      roi starting x position on original resolution
         * @param origRoiYPos      roi starting y position on original resolution
         * @param roiWidth         roi width on preview resolution
         * @param roiHeight        roi height on preview resolution
         * @param roiXPos          roi starting x position on preview resolution
         * @param roiYPos          roi starting y position on preview resolution
         * @param isHevcTranscodeOn if true hevc encoding else h264 encoding otpion
         */
        public ExportParameters(String outputFileName, int exportWidth, int exportHeight,
                                int origRoiWidth, int origRoiHeight, int origRoiXPos, int origRoiYPos,
                                int roiWidth, int roiHeight, int roiXPos, int roiYPos,
                                boolean isHevcTranscodeOn, long creationTime) {
            this.outputFileName = outputFileName;
            this.exportWidth = exportWidth;
            this.exportHeight = exportHeight;
            this.isHevcTranscodeOn = isHevcTranscodeOn;
            this.creationTime = creationTime;
            this.origRoiWidth = origRoiWidth;
            this.origRoiHeight = origRoiHeight;
            this.origRoiXPos = origRoiXPos;
            this.origRoiYPos = origRoiYPos;
            this.roiWidth = roiWidth;
            this.roiHeight = roiHeight;
            this.roiXPos = roiXPos;
            this.roiYPos = roiYPos;
            // Constructors without bitdepth and frameRate parameters fall back to 8 and 30.
            this.exportBitdepth = 8;
            this.exportFrameRate = 30;
            // Constructors without a file descriptor leave outputFd null, so only outputFileName
            // identifies the output.
            this.outputFd = null;
        }

        /**
         * @param outputFileName   export file name with path
         * @param exportWidth      export width
         * @param exportHeight     export height
         * @param origRoiWidth     roi width on original resolution
         * @param origRoiHeight    roi height on original resolution
         * @param origRoiXPos      roi starting x position on original resolution
         * @param origRoiYPos      roi starting y position on original resolution
         * @param roiWidth         roi width on preview resolution
         * @param roiHeight        roi height on preview resolution
         * @param roiXPos          roi starting x position on preview resolution
         * @param roiYPos          roi starting y position on preview resolution
         * @param isHevcTranscodeOn if true hevc encoding else h264 encoding otpion
         */
        public ExportParameters(String outputFileName, int exportWidth, int exportHeight,
                                int origRoiWidth, int origRoiHeight, int origRoiXPos, int origRoiYPos,
                                int roiWidth, int roiHeight, int roiXPos, int roiYPos,
                                boolean colorspaceBt709, boolean videoRangeFull, boolean isHevcTranscodeOn,
                                long creationTime) {
            this.outputFileName = outputFileName;
            this.exportWidth = exportWidth;
            this.exportHeight = exportHeight;
            this.isHevcTranscodeOn = isHevcTranscodeOn;
            this.creationTime = creationTime;
            this.origRoiWidth = origRoiWidth;
            this.origRoiHeight = origRoiHeight;
            this.origRoiXPos = origRoiXPos;
            this.origRoiYPos = origRoiYPos;
            this.roiWidth = roiWidth;
            this.roiHeight = roiHeight;
            this.roiXPos = roiXPos;
            this.roiYPos = roiYPos;
            this.exportBitdepth = 8;
            this.exportFrameRate = 30;
            this.outputFd = null;
        }

        /**
         * @param outputFileName   export file name with path
         * @param exportWidth      export width
         * @param exportHeight     export height
         * @param origRoiWidth     roi width on original resolution
         * @param origRoiHeight    roi height on original resolution
         * @param origRoiXPos      roi starting x position on original resolution
         * @param origRoiYPos      roi starting y position on original resolution
         * @param roiWidth         roi width on preview resolution
         * @param roiHeight        roi height on preview resolution
         * @param roiXPos          roi starting x position on preview resolution
         * @param roiYPos          roi starting y position on preview resolution
         * @param isHevcTranscodeOn if true hevc encoding else h264 encoding otpion
         */
        public ExportParameters(String outputFileName, int exportWidth, int exportHeight,
                                int origRoiWidth, int origRoiHeight, int origRoiXPos, int origRoiYPos,
                                int roiWidth, int roiHeight, int roiXPos, int roiYPos,
                                boolean colorspaceBt709, boolean videoRangeFull, boolean isHevcTranscodeOn,
                                long creationTime, int bitdepth, int frameRate) {
            this.outputFileName = outputFileName;
            this.exportWidth = exportWidth;
            this.exportHeight = exportHeight;
            this.isHevcTranscodeOn = isHevcTranscodeOn;
            this.creationTime = creationTime;
            this.origRoiWidth = origRoiWidth;
            this.origRoiHeight = origRoiHeight;
            this.origRoiXPos = origRoiXPos;
            this.origRoiYPos = origRoiYPos;
            this.roiWidth = roiWidth;
            this.roiHeight = roiHeight;
            this.roiXPos = roiXPos;
            this.roiYPos = roiYPos;
            this.exportBitdepth = bitdepth;
            this.exportFrameRate = frameRate;
            this.outputFd = null;
        }

        /**
         * @param outputFileName   export file name with path
         * @param exportWidth      export width
         * @param exportHeight     export height
         * @param origRoiWidth     roi width on original resolution
         * @param origRoiHeight    roi height on original resolution
         * @param origRoiXPos      roi starting x position on original resolution
         * @param origRoiYPos      roi starting y position on original resolution
         * @param roiWidth         roi width on preview resolution
         * @param roiHeight        roi height on preview resolution
         * @param roiXPos          roi starting x position on preview resolution
         * @param roiYPos          roi starting y position on preview resolution
         * @param isHevcTranscodeOn if true hevc encoding else h264 encoding otpion
         */
        public ExportParameters(String outputFileName, int exportWidth, int exportHeight,
                                int origRoiWidth, int origRoiHeight, int origRoiXPos, int origRoiYPos,
                                int roiWidth, int roiHeight, int roiXPos, int roiYPos,
                                boolean colorspaceBt709, boolean videoRangeFull, boolean isHevcTranscodeOn,
                                long creationTime, int bitdepth, int frameRate, FileDescriptor outputFd) {
            this.outputFileName = outputFileName;
            this.exportWidth = exportWidth;
            this.exportHeight = exportHeight;
            this.isHevcTranscodeOn = isHevcTranscodeOn;
            this.creationTime = creationTime;
            this.origRoiWidth = origRoiWidth;
            this.origRoiHeight = origRoiHeight;
            this.origRoiXPos = origRoiXPos;
            this.origRoiYPos = origRoiYPos;
            this.roiWidth = roiWidth;
            this.roiHeight = roiHeight;
            this.roiXPos = roiXPos;
            this.roiYPos = roiYPos;
            this.exportBitdepth = bitdepth;
            this.exportFrameRate = frameRate;
            this.outputFd = outputFd;
        }

        public int getExportRecordingMode(){
            return  exportRecordingMode;
        }

        public String getLocationInfo() {
            return locationInfo;
        }

        public boolean isLocationAvailable() {
            return isLocationAvailable;
        }

        public void setExportRecordingMode(int exportType) {
            this.exportRecordingMode = exportType;
        }

        public void setLocationAvailable(boolean isLocationAvailable) {
            this.isLocationAvailable = isLocationAvailable;
        }

        public void setLocationInfo(String locationInfo) {
            this.locationInfo = locationInfo;
        }
    }
}
