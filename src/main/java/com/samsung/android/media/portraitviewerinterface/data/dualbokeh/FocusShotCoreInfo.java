/*
 * Parses a camera-core metadata byte array into a Header of plain fields, and lets a few of those
 * fields be rewritten in place inside the same array. The constructor reads a 120-byte base block
 * through one ByteArrayInputStream. It then reads optional blocks in a fixed order, each only when
 * the array is long enough to hold it and every block before it. The private set helpers share
 * that stream and must run in this order, because each one continues where the previous one
 * stopped. The update methods write little-endian ints straight into coreBuffer at the byte
 * offsets the constructor reads those fields from, and they leave mHeader untouched.
 */
package com.samsung.android.media.portraitviewerinterface.data.dualbokeh;

import util.MathUtils;

import com.samsung.android.media.portraitviewerinterface.utils.DataUtils;

import java.io.ByteArrayInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Holds the raw array and the Header parsed from it once, at construction.
 */
public class FocusShotCoreInfo
{
    static private final String TAG = "DOFV_FocusShotCoreInfo";
    /**
     * Same array the caller passed in, not a copy, so update writes are visible to anyone else
     * holding that array.
     */
    public byte[] coreBuffer;
    public Header mHeader;
    /**
     * Reads every field sequentially from offset 0; a null array throws NullPointerException.
     */
    public FocusShotCoreInfo(byte[] coreInfo)
    {
        this.coreBuffer = coreInfo;
        ByteArrayInputStream bais = new ByteArrayInputStream(coreBuffer);
        mHeader = new Header();
        // Records the whole array length, including any bytes beyond the blocks that get parsed.
        mHeader.CoreInfoSize = coreInfo.length;
        MathUtils.logAppended(new StringBuilder("core size::"), coreInfo.length, TAG);
        // Base layout: two shorts fill bytes 0-3, then 29 four-byte values fill 4-119, which puts
        // nSetDofRange at byte 100.
        mHeader.core_ver_major = DataUtils.readShort(bais);
        mHeader.core_ver_minor = DataUtils.readShort(bais);
        MathUtils.logAppended(new StringBuilder("core version::").append(mHeader.core_ver_major).append("."), mHeader.core_ver_minor, TAG);
        mHeader.zoomRatio      = DataUtils.readFloat(bais);
        mHeader.scene_info     = DataUtils.readInt(bais);
        mHeader.gain           = DataUtils.readFloat(bais);
        mHeader.drc_gain       = DataUtils.readFloat(bais);
        mHeader.ev             = DataUtils.readFloat(bais);
        mHeader.run_type       = DataUtils.readInt(bais);
        // Various timings
        mHeader.lHDRTime       = DataUtils.readInt(bais);
        mHeader.lLLSTime       = DataUtils.readInt(bais);
        mHeader.lSRTime        = DataUtils.readInt(bais);
        mHeader.lDepthCalcTime = DataUtils.readInt(bais);
        mHeader.lLTMTime       = DataUtils.readInt(bais);
        mHeader.lBlurRenderingTime = DataUtils.readInt(bais);
        mHeader.lBeautyTime    = DataUtils.readInt(bais);
        mHeader.nCamera_Type   = DataUtils.readInt(bais);
        mHeader.nGyro_MotionFlag  = DataUtils.readInt(bais);
        mHeader.fExpTime          = DataUtils.readFloat(bais);
        mHeader.fDRCGain          = DataUtils.readFloat(bais);
        mHeader.nLuminamceIdx     = DataUtils.readInt(bais);
        mHeader.nDenoiseIntensity = DataUtils.readInt(bais);
        mHeader.nSharpenIntensity = DataUtils.readInt(bais);
        mHeader.nRefNum           = DataUtils.readInt(bais);
        mHeader.nShineThres       = DataUtils.readInt(bais);
        mHeader.nShineLevel       = DataUtils.readInt(bais);
        mHeader.nSetBokehType     = DataUtils.readInt(bais);
        mHeader.nSetDofRange      = DataUtils.readInt(bais);
        mHeader.nSetColorSpotable = DataUtils.readInt(bais);
        mHeader.isHdrReveresed    = DataUtils.readInt(bais);
        mHeader.isSceneDetected   = DataUtils.readInt(bais);
        // Ends the 120-byte base at byte 119. Each optional block is gated on a threshold equal to
        // its end offset (140, 224, 280, 292, 304, 320, 344), so a block is read only when every
        // earlier one is too. Example: a 300-byte array reads through the memory block, leaving
        // the stream at 292, and skips 360 lighting because 300 < 304. Its fields keep their
        // initial values, such as 1000 for both lighting directions.
        mHeader.lSceneDetectTime  = DataUtils.readInt(bais);
        // ADD HEADER PARAMS
        if (coreInfo.length >= 140) setHeaderParamScoreExtraInfo(bais);
        // ADD HEADER PARAMS FOR CORERELIGHT
        if (coreInfo.length >= 224) setmHeaderParamForCoreRelight(bais);
        // ADD HEADER PARAMS FOR CORENIGHT
        if (coreInfo.length >= 280) setHeaderParamsCoreNight(bais);
        // ADD HEADER PARAMS FOR CORE MEMORY
        if (coreInfo.length >= 292) setHeaderParamsCoreMemory(bais);
        // FocusShot360 Lighting
        if (coreInfo.length >= 304) setHeaderParamsCore360Light(bais);
        // ADD NOISE PARAMS
        if (coreInfo.length >= 320) setHeaderParamsCoreAddNoise(bais);
        // GLASSES PARAMS
        if (coreInfo.length >= 344) setGlasses(bais);
    }


    /**
     * Last block, bytes 320-343: the adjust-before position pair, then four ints.
     */
    private void setGlasses(ByteArrayInputStream bais)
    {
        mHeader.mFGPositionAdjustBefore[0] = DataUtils.readInt(bais);
        mHeader.mFGPositionAdjustBefore[1] = DataUtils.readInt(bais);
        mHeader.nGlassesRet                = DataUtils.readInt(bais);
        mHeader.nGlassesMajorVersion       = DataUtils.readInt(bais);
        mHeader.nGlassesTime               = DataUtils.readInt(bais);
        mHeader.nGetSolution               = DataUtils.readInt(bais);
    }

    /**
     * Bytes 120-139; when the array is shorter than 140 these fields stay 0.
     */
    private void setHeaderParamScoreExtraInfo(ByteArrayInputStream bais)
    {
        mHeader.ISSRTime           = DataUtils.readInt(bais);
        mHeader.fLensFocusDistance = DataUtils.readFloat(bais);
        mHeader.fEv                = DataUtils.readFloat(bais);
        mHeader.nDeviceID          = DataUtils.readInt(bais);
        mHeader.nDeviceSubID       = DataUtils.readInt(bais);
    }

    /**
     * Bytes 292-303. Direction H sits at 296 and V at 300, the offsets overwritten by
     * update360RelightDirectionH and update360RelightDirectionV.
     */
    private void setHeaderParamsCore360Light(ByteArrayInputStream bais)
    {
        mHeader.n360Lighting               = DataUtils.readInt(bais);
        mHeader.n360LightingDirectionH     = DataUtils.readInt(bais);
        mHeader.n360LightingDirectionV     = DataUtils.readInt(bais);
    }

    /**
     * Bytes 304-319: an int, a float, then two ints.
     */
    private void setHeaderParamsCoreAddNoise(ByteArrayInputStream bais)
    {
        mHeader.applyFrontBlur    = DataUtils.readInt(bais);
        mHeader.addNoise_Intensity = DataUtils.readFloat(bais);
        mHeader.addNoise_Mode      = DataUtils.readInt(bais);
        mHeader.addNoise_SetMode   = DataUtils.readInt(bais);
    }

    /**
     * Bytes 280-291; when the array is shorter, nOverHeatLevel stays -1 and both memory values
     * stay 0.
     */
    private void setHeaderParamsCoreMemory(ByteArrayInputStream bais)
    {
        mHeader.nOverHeatLevel   = DataUtils.readInt(bais);
        mHeader.lAvailableMemory = DataUtils.readInt(bais);
        mHeader.lThreadholdMemory = DataUtils.readInt(bais);
    }

    /**
     * Bytes 224-279: two ints, four eight-byte longs at 232-263, then four crop ints at 264-279
     * filling the preallocated array.
     */
    private void setHeaderParamsCoreNight(ByteArrayInputStream bais)
    {
        mHeader.nNightFlag         = DataUtils.readInt(bais);
        mHeader.nNightSelectedSub  = DataUtils.readInt(bais);
        mHeader.NightMainTimeStamp = DataUtils.readLong(bais);
        mHeader.NightsubTimeStamp_1 = DataUtils.readLong(bais);
        mHeader.NightsubTimeStamp_2 = DataUtils.readLong(bais);
        mHeader.NightsubTimeStamp_3 = DataUtils.readLong(bais);

        for(int idx = 0; idx < 4; idx++) mHeader.mNightSWISPCrop[idx] = DataUtils.readInt(bais);
    }

    /**
     * Bytes 140-223, which also back three update methods: region color max at 156 and min at 160.
     * After two more ints and the two six-int arrays at 164-211, relight intensity lands at 220.
     */
    private void setmHeaderParamForCoreRelight(ByteArrayInputStream bais)
    {
        mHeader.mFGPositionOriginal[0] = DataUtils.readInt(bais);
        mHeader.mFGPositionOriginal[1] = DataUtils.readInt(bais);
        mHeader.nColorSpotvalue   = DataUtils.readInt(bais);
        mHeader.ltm_camera_type   = DataUtils.readInt(bais);
        mHeader.nSetRegionColorMax = DataUtils.readInt(bais);
        mHeader.nSetRegionColorMin = DataUtils.readInt(bais);
        for(int idx = 0; idx < 6; idx++) mHeader.mLargestFD[idx] = DataUtils.readInt(bais);
        for(int idx = 0; idx < 6; idx++) mHeader.mLargestPET[idx] = DataUtils.readInt(bais);
        mHeader.isRelightingTime = DataUtils.readInt(bais);
        mHeader.nReLightLevelBar = DataUtils.readInt(bais);
        mHeader.nReLightLevelIntensity = DataUtils.readInt(bais);
    }

    /**
     * Fields from optional blocks carry initial values (0, -1 or 1000) that remain when the array
     * is too short to contain them. The arrays are allocated here at exactly the sizes the parser
     * fills.
     */
    public static class Header
    {
        public int CoreInfoSize;
        public short core_ver_major;
        public short core_ver_minor;
        public float   zoomRatio;
        public int     scene_info;
        public float   gain;
        public float   drc_gain;
        public float   ev;
        public int     run_type;
        public int     lHDRTime;
        public int     lLLSTime;
        public int     lSRTime;
        public int     lDepthCalcTime;
        public int     lLTMTime;
        public int     lBlurRenderingTime;
        public int     lBeautyTime;
        public int     nCamera_Type;
        public int     nGyro_MotionFlag;
        public float   fExpTime, fDRCGain;
        public int     nLuminamceIdx;
        public int     nDenoiseIntensity;
        public int     nSharpenIntensity;
        public int     nRefNum;
        public int     nShineThres;
        public int     nShineLevel;
        public int     nSetBokehType;
        public int     nSetDofRange;
        public int     nSetColorSpotable;
        public int     isHdrReveresed;
        public int     isSceneDetected;
        public int     lSceneDetectTime;
        public int     ISSRTime = 0;
        public float   fLensFocusDistance = 0;
        public float   fEv = 0;
        public int     nDeviceID    = 0;
        public int     nDeviceSubID = 0;
        public int     nSetRegionColorMax = -1;
        public int     nSetRegionColorMin = -1;
        public int[]   mLargestFD  = new int[6];
        public int[]   mLargestPET = new int[6];
        public int     nNightFlag = -1;
        public int     nNightSelectedSub = -1;
        public long	   NightMainTimeStamp;
        public long	   NightsubTimeStamp_1;
        public long	   NightsubTimeStamp_2;
        public long	   NightsubTimeStamp_3;
        public int[]   mNightSWISPCrop = new int[4];
        public int     nOverHeatLevel = -1;
        public int     lAvailableMemory = 0;
        public int     lThreadholdMemory = 0;
        public int     isRelightingTime = 0;
        public int     n360Lighting = 0;
        public int     n360LightingDirectionH = 1000;
        public int     n360LightingDirectionV = 1000;
        public int applyFrontBlur = -1;
        public float addNoise_Intensity;
        public int addNoise_Mode;
        public int[] mFGPositionOriginal=new int[2];
        public int[] mFGPositionAdjustBefore=new int[2];
        public int nReLightLevelBar;
        public int nReLightLevelIntensity;
        public int nColorSpotvalue;
        public int nGlassesRet;
        public int nGlassesMajorVersion;
        public int nGlassesTime;
        public int addNoise_SetMode;
        public int nGetSolution;
        public int ltm_camera_type;
    }

    /**
     * Returns the live array, including any bytes changed by the update methods.
     */
    public byte[] getCoreInfo()
    {
        return this.coreBuffer;
    }

    /**
     * Holds only values parsed at construction; later update calls change the array but not these
     * fields.
     */
    public Header header()
    {
        return mHeader;
    }
    /**
     * Overwrites nSetDofRange at bytes 100-103 with no length check, so an array shorter than 104
     * bytes throws ArrayIndexOutOfBoundsException. Example: 3 is stored as bytes 03 00 00 00.
     */
    public void updateDofRange(int dofLevel)
    {
        ByteBuffer dofRangeBuff = ByteBuffer.allocate(4);
        dofRangeBuff.order(ByteOrder.LITTLE_ENDIAN);
        dofRangeBuff.putInt(dofLevel);
        byte[] dofRageBytesArray = new byte[4];
        ((Buffer) dofRangeBuff).flip();
        // This works only because flip first moved position back to 0 and limit to 4. Without it,
        // position would still be 4 after putInt, and get would throw BufferUnderflowException.
        dofRangeBuff.get(dofRageBytesArray);
        coreBuffer[100] = dofRageBytesArray[0];
        coreBuffer[101] = dofRageBytesArray[1];
        coreBuffer[102] = dofRageBytesArray[2];
        coreBuffer[103] = dofRageBytesArray[3];
    }
    /**
     * The 224 guard is the end of the relight block, so bytes 220-223 are written only when the
     * constructor could have read this field. Shorter arrays are left unchanged without any error.
     */
    public void updateReLightLevelIntensity(int reLightLevelIntensity)
    {
        if(coreBuffer.length >= 224)
        {
            ByteBuffer reLightLevelIntensityBuff = ByteBuffer.allocate(4);
            reLightLevelIntensityBuff.order(ByteOrder.LITTLE_ENDIAN);
            reLightLevelIntensityBuff.putInt(reLightLevelIntensity);
            byte[] reLightLevelIntensityArray = new byte[4];
            ((Buffer) reLightLevelIntensityBuff).flip();
            reLightLevelIntensityBuff.get(reLightLevelIntensityArray);
            coreBuffer[220] = reLightLevelIntensityArray[0];
            coreBuffer[221] = reLightLevelIntensityArray[1];
            coreBuffer[222] = reLightLevelIntensityArray[2];
            coreBuffer[223] = reLightLevelIntensityArray[3];
        }
    }
    /**
     * Same 224 guard; writes bytes 156-159, the nSetRegionColorMax slot. Example: -1 becomes FF FF
     * FF FF.
     */
    public void updateRegionColorMax(int colorMax)
    {
        if(coreBuffer.length >= 224)
        {
            ByteBuffer colorMaxBuff = ByteBuffer.allocate(4);
            colorMaxBuff.order(ByteOrder.LITTLE_ENDIAN);
            colorMaxBuff.putInt(colorMax);
            byte[] colorMaxArray = new byte[4];
            ((Buffer) colorMaxBuff).flip();
            colorMaxBuff.get(colorMaxArray);
            coreBuffer[156] = colorMaxArray[0];
            coreBuffer[157] = colorMaxArray[1];
            coreBuffer[158] = colorMaxArray[2];
            coreBuffer[159] = colorMaxArray[3];
        }
    }
    /**
     * Writes bytes 160-163, directly after the max value, under the same guard.
     */
    public void updateRegionColorMin(int colorMin)
    {
        if(coreBuffer.length >= 224)
        {
            ByteBuffer colorMinBuff = ByteBuffer.allocate(4);
            colorMinBuff.order(ByteOrder.LITTLE_ENDIAN);
            colorMinBuff.putInt(colorMin);
            byte[] colorMinArray = new byte[4];
            ((Buffer) colorMinBuff).flip();
            colorMinBuff.get(colorMinArray);
            coreBuffer[160] = colorMinArray[0];
            coreBuffer[161] = colorMinArray[1];
            coreBuffer[162] = colorMinArray[2];
            coreBuffer[163] = colorMinArray[3];
        }
    }
    /**
     * The 304 guard is the end of the 360 lighting block; writes direction H at 296-299. The local
     * names come from the color methods, but the buffer holds h.
     */
    public void update360RelightDirectionH(int h)
    {
        if(coreBuffer.length >= 304)
        {
            ByteBuffer colorMinBuff = ByteBuffer.allocate(4);
            colorMinBuff.order(ByteOrder.LITTLE_ENDIAN);
            colorMinBuff.putInt(h);
            byte[] colorMinArray = new byte[4];
            ((Buffer) colorMinBuff).flip();
            colorMinBuff.get(colorMinArray);
            coreBuffer[296] = colorMinArray[0];
            coreBuffer[297] = colorMinArray[1];
            coreBuffer[298] = colorMinArray[2];
            coreBuffer[299] = colorMinArray[3];
        }
    }
    /**
     * Writes direction V at 300-303, the last four bytes of the 360 lighting block.
     */
    public void update360RelightDirectionV(int v)
    {
        if(coreBuffer.length >= 304)
        {
            ByteBuffer colorMinBuff = ByteBuffer.allocate(4);
            colorMinBuff.order(ByteOrder.LITTLE_ENDIAN);
            colorMinBuff.putInt(v);
            byte[] colorMinArray = new byte[4];
            ((Buffer) colorMinBuff).flip();
            colorMinBuff.get(colorMinArray);
            coreBuffer[300] = colorMinArray[0];
            coreBuffer[301] = colorMinArray[1];
            coreBuffer[302] = colorMinArray[2];
            coreBuffer[303] = colorMinArray[3];
        }
    }
}
