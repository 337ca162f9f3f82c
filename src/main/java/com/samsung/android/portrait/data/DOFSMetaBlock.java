/*
 * Parses a little-endian binary metadata block into a list of typed, named keys and copies
 * selected key values into a NewHeader. The constructor copies the input and checks an 18-byte
 * header: four signature bytes, major and minor version ints, a total-length int and a key-count
 * ushort. addDOFSMetaKey then walks the entries that follow, and setNewHeaderAttribute plus the
 * constructor's own reads fill mHeader through the typed getters. Each getter scans mMetaKeys by
 * name and type and returns -1 or null on no match, so header fields hold -1 or null for absent
 * keys. writeIntKey patches metaBuffer in place, and getMetaInfo exposes that buffer.
 */
package com.samsung.android.portrait.data;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class DOFSMetaBlock {
    private static final String TAG = "DOFV_DOFSMetaBlock";

    /**
     * Private copy of the caller's bytes; writeIntKey edits it in place, while each
     * MetaKey.keyValue is a separate copy taken at parse time.
     */
    public byte[] metaBuffer;
    public int metaBlockSize;
    public int ver_major;
    public int ver_minor;

    public NewHeader mHeader;

    /**
     * One parsed entry, laid out as a type byte, a name-length byte, the ASCII name, a
     * little-endian ushort value length, then the value bytes.
     */
    public static class MetaKey {
        DOFSMetaType keyType;
        int keyNameLength;
        String keyName;
        int keyValueLength;
        byte[] keyValue;
        /**
         * Offset of the first value byte inside metaBuffer, used by writeIntKey to patch the value
         * where it sits.
         */
        int keyIndexInBuffer; // index position in buffer
    }

    /**
     * Entries in buffer order; duplicate names are all kept, and getters return the first entry
     * whose name and type both match.
     */
    private ArrayList<MetaKey> mMetaKeys = new ArrayList<>();

    public DOFSMetaBlock(byte[] buffer, boolean verbose){
         metaBlockSize = buffer.length;
         metaBuffer = new byte[metaBlockSize];
         mHeader = new NewHeader();

         // Working on a copy means later changes to the caller's array do not affect parsing or
         // the stored bytes.
         System.arraycopy(buffer, 0,  metaBuffer,0, metaBlockSize);

        // 18 bytes is the fixed header (4 + 4 + 4 + 4 + 2); returning here leaves mMetaKeys empty
        // and mHeader at its field defaults (mNumFace 1, strengths 70, pet count and rect -1, the
        // rest 0).
        if(metaBuffer.length<18) {
            Log.e(TAG,"Parse error: buffer block size is too small");
            return;
        }

        // A missing signature is only logged; parsing continues on the same bytes.
        if(metaBuffer[0]!='D' || metaBuffer[1]!='O'|| metaBuffer[2]!='F'|| metaBuffer[3]!='S'){
            Log.e(TAG,"Parse error: signature not exists");
        }

        setVerMajorVerMinor();
        // The declared length is only compared and logged; all later reads are bounded by the real
        // array length.
        int totalMetaLength = readBufferAsInt(metaBuffer, 12);
        if(totalMetaLength != metaBlockSize){
            Log.e(TAG,"Parse error: total_length different from real buffer size "+totalMetaLength+"/"+metaBlockSize);
        }
        // Must run before any header read, because every getter searches mMetaKeys.
        addDOFSMetaKey(verbose);
        setNewHeaderAttribute();

        // -------------------------------------------------------------------------
        // Default value for Legacy Formats
        // If Effect Strength is not available at the meta, each strength is read from its own key
        // -------------------------------------------------------------------------
        if(mHeader.mNumFace == -1) {
            // setNewHeaderAttribute ends by assigning getIntKey("numFace"), which is -1 when the
            // key is absent, so a missing face count becomes 1 here.
            mHeader.mNumFace = 1;
            Log.d(TAG,"NoKey::numFace : " +  mHeader.mNumFace);
        }

        mHeader.mEffectType = getIntKey("effectType");
        Log.d(TAG,"effectType : " + mHeader.mEffectType);

        // A separate lookup so that a failure while reading this key also forces mEffectStrength
        // to -1 and selects the per-effect branch below.
        mHeader.mEffectStrength = getIntKeyEffect("effectStrength");
        Log.d(TAG,"effectStrength : " + mHeader.mEffectStrength);

        // Taken when effectStrength is absent or stored as -1; each per-effect getIntKey then
        // returns -1 for a missing key, replacing the 70 default, whereas when effectStrength is
        // found the per-effect fields keep 70.
        if(mHeader.mEffectStrength == -1) {
            mHeader.mBlurStrength = getIntKey("blurStrength");
            Log.d(TAG,"blurStrength : " + mHeader.mBlurStrength);

            mHeader.mSpinStrength = getIntKey("spinStrength");
            Log.d(TAG, "spinStrength : " + mHeader.mSpinStrength);

            mHeader.mZoomStrength = getIntKey("zoomStrength");
            Log.d(TAG, "zoomStrength : " + mHeader.mZoomStrength);

            mHeader.mColorpopStrength = getIntKey("colorpopStrength");
            Log.d(TAG, "colorpopStrength : " + mHeader.mColorpopStrength);

            mHeader.mMonoStrength = getIntKey("monoStrength");
            Log.d(TAG, "monoStrength : " + mHeader.mMonoStrength);

            mHeader.mSidelightStrength = getIntKey("sidelightStrength");
            Log.d(TAG, "sidelightStrength : " + mHeader.mSidelightStrength);

            mHeader.mVintageStrength = getIntKey("vintageStrength");
            Log.d(TAG, "vintageStrength : " + mHeader.mVintageStrength);
        }

        mHeader.mIsArtBokehAvailable = getIntKey("isArtBokeh");
        Log.d(TAG,"isArtBokeh : " + mHeader.mIsArtBokehAvailable);

        mHeader.mBokehShape = getIntKey("bokehShape");
        Log.d(TAG,"bokehShape : " + mHeader.mBokehShape);

        mHeader.mPerfMode = getIntKey("perfMode");
        Log.d(TAG,"perfMode : " + mHeader.mPerfMode);

        // getFloatKey gives -1.0f when realEV is absent or not stored as D_FLOAT.
        mHeader.mRealEV = getFloatKey("realEV");
        Log.d(TAG, "realEV : " + mHeader.mRealEV);

        mHeader.mNumPet = getIntKey("numPet");
        Log.d(TAG,"numPet : " + mHeader.mNumPet);

        mHeader.fRectLeft = getIntKey("fRectLeft");
        Log.d(TAG,"fRectLeft : " + mHeader.fRectLeft);

        mHeader.fRectTop = getIntKey("fRectTop");
        Log.d(TAG,"fRectTop : " + mHeader.fRectTop);

        mHeader.fRectRight = getIntKey("fRectRight");
        Log.d(TAG,"fRectRight : " + mHeader.fRectRight);

        mHeader.fRectBottom = getIntKey("fRectBottom");
        Log.d(TAG,"fRectBottom : " + mHeader.fRectBottom);

    }
    private void addDOFSMetaKey(boolean verbose){
        // Key count is an unsigned 16-bit value at offset 16 (0 to 65535); entries begin right
        // after the header at offset 18.
        int numKey = readBufferAsUShort(metaBuffer, 16);
        int keyOffset=18;// keyindex
        MetaKey keyInfo;

        for(int i=0;i<numKey;i++) {
            try {
                keyInfo = new MetaKey();
                // The type byte is used as an ordinal into DOFSMetaType, e.g. 5 gives D_INT; a
                // negative byte or one of 12 or more throws ArrayIndexOutOfBoundsException, caught
                // below.
                keyInfo.keyType = DOFSMetaType.values()[metaBuffer[keyOffset]];
                // Masking makes the length unsigned, 0 to 255.
                keyInfo.keyNameLength = metaBuffer[keyOffset+1] & 0xff;
                keyInfo.keyName = new String(metaBuffer, keyOffset+2, keyInfo.keyNameLength, Charset.forName("US-ASCII"));
                // Example: a D_INT key "numFace" at offset 18 has its name at 20 to 26, so
                // keyOffset becomes 27 and the value length is read from 27 to 28; the value
                // starts at 29 and the next entry at 33, 15 bytes after 18.
                keyOffset+= keyInfo.keyNameLength+2;
                keyInfo.keyValueLength = readBufferAsUShort(metaBuffer, keyOffset);
                keyInfo.keyIndexInBuffer = keyOffset+2;//because ushort is 2 bytes
                keyInfo.keyValue = new byte[keyInfo.keyValueLength];
                System.arraycopy(metaBuffer, keyInfo.keyIndexInBuffer,  keyInfo.keyValue,0, keyInfo.keyValueLength);
                // Skips the 2-byte length field and the value itself to land on the next entry's
                // type byte.
                keyOffset+=(2+keyInfo.keyValueLength);
                if(verbose)
                    Log.d(TAG,"keyname:" + keyInfo.keyName+" ::keyType:"+keyInfo.keyType);
                mMetaKeys.add(keyInfo);
            } catch( IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Signed 32-bit little-endian read, e.g. bytes 03 00 00 00 give 3; throws if fewer than four
     * bytes remain after offset.
     */
    private int readBufferAsInt(byte[] buffer, int offset){
        byte[] bIn = new byte[4];
        System.arraycopy(buffer, offset,  bIn,0, 4);
        ByteBuffer wrapped = ByteBuffer.wrap(bIn);
        wrapped.order(ByteOrder.LITTLE_ENDIAN);
        return  wrapped.getInt();
    }
    /**
     * Builds the value by hand from bIn, high byte bIn[1] then low byte bIn[0], so bytes 34 12
     * give 0x1234 = 4660; the result is never negative.
     */
    private int readBufferAsUShort(byte[] buffer, int offset){
        byte[] bIn = new byte[2];
        int number = 0;
        System.arraycopy(buffer, offset,  bIn,0, 2);
        ByteBuffer wrapped = ByteBuffer.wrap(bIn);
        wrapped.order(ByteOrder.LITTLE_ENDIAN);
        number |= bIn[1]& 0xFF;
        number <<=8;
        number |= bIn[0]& 0xFF;

        return number;
    }
    /**
     * Four bytes read as a little-endian IEEE float.
     */
    public float readBufferAsFloat(byte[] buffer, int offset){
        byte[] bIn = new byte[4];
        System.arraycopy(buffer, offset,  bIn, 0, 4);
        ByteBuffer wrapped = ByteBuffer.wrap(bIn);
        wrapped.order(ByteOrder.LITTLE_ENDIAN);
        return wrapped.getFloat();
    }
    /**
     * Eight bytes read as a little-endian IEEE double.
     */
    private double readBufferAsDouble(byte[] buffer, int offset){
        byte[] bIn = new byte[8];
        System.arraycopy(buffer, offset,  bIn,0, 8);
        ByteBuffer wrapped = ByteBuffer.wrap(bIn);
        wrapped.order(ByteOrder.LITTLE_ENDIAN);
        return (double)wrapped.getDouble();
    }
    /**
     * Decodes length bytes from offset as UTF-8; returns an empty string if decoding throws
     * UnsupportedEncodingException.
     */
    private String readBufferAsByte(byte[] buffer, int offset,int length){
        byte[] bIn = new byte[length];
        String out="";
        System.arraycopy(buffer, offset,  bIn,0, length);
        try {
            out = new String(bIn, "UTF-8");
        }catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return out;
    }

    /**
     * Linear scan for the first key with this name and type D_INT; returns -1 when none matches or
     * reading fails, which cannot be told apart from a stored -1.
     */
    public int getIntKey(String keyName){
        try {
            for(int i=0;i<mMetaKeys.size();i++){
                MetaKey key = mMetaKeys.get(i);
                if(key.keyName.equals(keyName)){
                    if(key.keyType == DOFSMetaType.D_INT){
                        // Reads only the first four value bytes; a shorter value throws inside the
                        // try and the method falls through to -1.
                        return readBufferAsInt(key.keyValue,0);
                    }
                }
            }
        }
        catch(Exception e ) {
            e.printStackTrace();
        }
        Log.d(TAG,"Key does not exists : "+ keyName);
        return -1;
    }

    /**
     * Same matching as getIntKey, but the try is inside the loop, and a failure also stores -1 in
     * mHeader.mEffectStrength and stops the scan.
     */
    private int getIntKeyEffect(String keyName){
        for(int i=0;i<mMetaKeys.size();i++){
            try {
                MetaKey key = mMetaKeys.get(i);
                if(key.keyName.equals(keyName)){
                    if(key.keyType == DOFSMetaType.D_INT){
                        return readBufferAsInt(key.keyValue,0);
                    }
                }
            }
            catch(Exception e ) {
                // The constructor assigns this method's -1 return to the same field, so both paths
                // leave it at -1.
                mHeader.mEffectStrength = -1;
                Log.d(TAG,"effectStrength : " + mHeader.mEffectStrength);
                e.printStackTrace();
                break;
            }
        }
        Log.d(TAG,"Key does not exists : "+ keyName);
        return -1;
    }

    /**
     * Matches only D_FLOAT keys; the int literal -1 is returned as -1.0f.
     */
    public float getFloatKey(String keyName){
        try {
            for(int i=0;i<mMetaKeys.size();i++){
                MetaKey key = mMetaKeys.get(i);
                if(key.keyName.equals(keyName)){
                    if(key.keyType == DOFSMetaType.D_FLOAT){
                        return readBufferAsFloat(key.keyValue,0);
                    }
                }
            }
        }
        catch(Exception e ) {
            e.printStackTrace();
        }
        Log.d(TAG,"Key does not exists : "+ keyName);
        return -1;
    }

    /**
     * Matches only D_DOUBLE keys and returns -1.0 when none is found or reading fails.
     */
    public double getDoubleKey(String keyName){
        try {
            for(int i=0;i<mMetaKeys.size();i++){
                MetaKey key = mMetaKeys.get(i);
                if(key.keyName.equals(keyName)){
                    if(key.keyType == DOFSMetaType.D_DOUBLE){
                        return readBufferAsDouble(key.keyValue,0);
                    }
                }
            }
        }
        catch(Exception e ) {
            e.printStackTrace();
        }
        Log.i(TAG,"getDoubleKey::Key does not exists : "+ keyName);
        return -1;
    }

    /**
     * Returns the stored keyValue array itself, the copy made during parsing, so edits through it
     * do not reach metaBuffer; null when no D_BUFFER key matches.
     */
    public byte[] getBufferKey(String keyName){
        for(int i=0;i<mMetaKeys.size();i++){
            MetaKey key = mMetaKeys.get(i);
            if(key.keyName.equals(keyName)){
                if(key.keyType == DOFSMetaType.D_BUFFER){
                    return key.keyValue;
                }
            }
        }
        Log.i(TAG,"getBufferKey::Key does not exists : "+ keyName);
        return null;
    }
    /**
     * Accepts D_UCHAR or D_BUFFER entries and decodes the whole value as UTF-8; null when nothing
     * matches.
     */
    public String getString_UCharKey(String keyName){
        try {
            for(int i=0;i<mMetaKeys.size();i++){
                MetaKey key = mMetaKeys.get(i);
                if(key.keyName.equals(keyName)){
                    if(key.keyType == DOFSMetaType.D_UCHAR ||key.keyType == DOFSMetaType.D_BUFFER ){
                        return readBufferAsByte(key.keyValue,0,key.keyValueLength);
                    }
                }
            }
        }
        catch(Exception e ) {
            e.printStackTrace();
        }
        Log.i(TAG,"getString_UCharKey::Key does not exists : "+ keyName);
        return null;
    }

    /**
     * Returns the live buffer, including any values patched by writeIntKey.
     */
    public byte[] getMetaInfo() {
        return metaBuffer;
    }

    /**
     * The same NewHeader instance filled during construction, not a copy.
     */
    public NewHeader newHeader() {
        return mHeader;
    }

    /**
     * Overwrites the first matching D_INT value in metaBuffer with newValue in little-endian
     * order; a missing key is only logged.
     */
    public void writeIntKey(String keyName, int newValue){
        for(int i=0;i<mMetaKeys.size();i++){
            MetaKey key = mMetaKeys.get(i);
            if(key.keyName.equals(keyName)){
                // The write happens only if the stored value holds at least four bytes and the
                // four bytes fit inside metaBuffer; otherwise the scan continues to later entries.
                if(key.keyType == DOFSMetaType.D_INT && key.keyValueLength >= 4
                        && key.keyIndexInBuffer + 4 <= metaBuffer.length){
                    Log.i(TAG,"WriteIntKey::keyname:" + keyName+ "::value:"+newValue);
                    ByteBuffer bbuf = ByteBuffer.allocate(4);
                    bbuf.order(ByteOrder.LITTLE_ENDIAN);
                    bbuf.putInt(newValue);
                    // Only metaBuffer changes; key.keyValue and mHeader keep their parse-time
                    // values, so getIntKey still returns the old number afterwards.
                    System.arraycopy(bbuf.array(),0, metaBuffer,  key.keyIndexInBuffer, 4);
                    return;
                }
            }
        }
        Log.i(TAG,"writeIntKey::Key does not exists:" + keyName);
    }

    /**
     * Declaration order fixes the numeric type codes read from the buffer (D_UCHAR 2, D_INT 5,
     * D_FLOAT 9, D_DOUBLE 10, D_BUFFER 11), so reordering or inserting constants changes how every
     * entry is read.
     */
    public enum DOFSMetaType{
        D_BOOL,//basic
        D_CHAR,//basic
        D_UCHAR,//String
        D_SHORT,//basic
        D_USHORT,//basic
        D_INT,//basic
        D_UINT,//basic
        D_LONG,//basic
        D_ULONG,//basic
        D_FLOAT,//basic
        D_DOUBLE,//basic
        D_BUFFER
    }


    /**
     * Versions are little-endian ints at offsets 4 and 8; anything but 3.0 is logged, yet parsing
     * still proceeds and the values are copied into mHeader.
     */
    private void setVerMajorVerMinor(){
        ver_major = readBufferAsInt(metaBuffer, 4);
        ver_minor = readBufferAsInt(metaBuffer, 8);
        if(ver_major != 3 || ver_minor != 0){
            Log.e(TAG,"Parse error: Unsupported meta version "+ver_major+"."+ver_minor);
        }

        mHeader.mVer_major = ver_major;
        mHeader.mVer_minor = ver_minor;
    }

    /**
     * Maps key names onto mHeader fields; a missing int key leaves -1 and a missing string key
     * leaves null, so fields without key data end up -1 or null rather than 0.
     */
    private void setNewHeaderAttribute(){
        mHeader.Version_SecPortrait = getIntKey("Version_SecPortrait");
        mHeader.Version_CNNInterface = getIntKey("Version_CNNInterface");
        mHeader.Version_HumanAware = getIntKey("Version_HumanAware");
        mHeader.segName = getString_UCharKey("segName");
        mHeader.depName = getString_UCharKey("depName");
        Log.d(TAG,"Version_SecPortrait : " + mHeader.Version_SecPortrait + "\n"+"Version_CNNInterface : " +
                mHeader.Version_CNNInterface + "\n"+"Version_HumanAware : " + mHeader.Version_HumanAware +
                "\n"+"DOFV_DOFSMetaBlock" + "segName : " + mHeader.segName + "\n"+"DOFV_DOFSMetaBlock" + "depName : " +
                mHeader.depName);

        mHeader.mattName = getString_UCharKey("mattName");
        // The key is "bodydepName" while the field is bodydepthName, so the key string must be
        // matched exactly when renaming.
        mHeader.bodydepthName = getString_UCharKey("bodydepName");
        mHeader.mImageInputWidth = getIntKey("inputWidth");
        Log.d(TAG,"mattName : " + mHeader.mattName + "\n"+"DOFV_DOFSMetaBlock" + "bodydepName : " +
                mHeader.bodydepthName + "\n"+"DOFV_DOFSMetaBlock" + "inputWidth : " + mHeader.mImageInputWidth);


        mHeader.mImageInputHeight = getIntKey("inputHeight");
        mHeader.mImageOutputWidth = getIntKey("outputWidth");
        mHeader.mImageOutputHeight = getIntKey("outputHeight");
        Log.d(TAG,"inputHeight : " + mHeader.mImageInputHeight + "\n"+"DOFV_DOFSMetaBlock" + "outputWidth : " +
                mHeader.mImageOutputWidth + "\n"+"DOFV_DOFSMetaBlock" + "outputHeight : " + mHeader.mImageOutputHeight);


        mHeader.mImageSegWidth = getIntKey("segWidth");
        mHeader.mImageSegHeight = getIntKey("segHeight");
        mHeader.mSegBufferSize = getIntKey("segBuffSize");
        Log.d(TAG,"segWidth : " + mHeader.mImageSegWidth + "\n"+"DOFV_DOFSMetaBlock" + "segHeight : " +
                mHeader.mImageSegHeight + "\n"+"DOFV_DOFSMetaBlock" + "segBuffSize : " + mHeader.mSegBufferSize);

        mHeader.mImageSegChannel = getIntKey("segChannel");
        Log.d(TAG,"segChannel : " + mHeader.mImageSegChannel);

        mHeader.mDepthSWWidth = getIntKey("depthSWWidth");
        Log.d(TAG,"depthSWWidth : " + mHeader.mDepthSWWidth);

        mHeader.mDepthSWHeight = getIntKey("depthSWHeight");
        Log.d(TAG,"depthSWHeight : " + mHeader.mDepthSWHeight);

        mHeader.mDepthSWBufferSize = getIntKey("depthSWBuffSize");
        Log.d(TAG,"depthSWBuffSize : " + mHeader.mDepthSWBufferSize);

        mHeader.mDepthHWWidth = getIntKey("depthHWWidth");
        Log.d(TAG,"depthHWWidth : " + mHeader.mDepthHWWidth);

        mHeader.mDepthHWHeight = getIntKey("depthHWHeight");
        Log.d(TAG,"depthHWHeight : " + mHeader.mDepthHWHeight);

        mHeader.mMattingWidth = getIntKey("mattingWidth");
        Log.d(TAG,"mattingWidth : " + mHeader.mMattingWidth);

        mHeader.mMattingHeight = getIntKey("mattingHeight");
        Log.d(TAG,"mattingHeight : " + mHeader.mMattingHeight);

        mHeader.mMattingBufferSize = getIntKey("mattingBuffSize");
        Log.d(TAG,"mattingBuffSize : " + mHeader.mMattingBufferSize);

        // The "bodydepthSW..." keys feed the mBodyDepth... fields.
        mHeader.mBodyDepthWidth = getIntKey("bodydepthSWWidth");
        Log.d(TAG,"bodyDepthWidth : " + mHeader.mBodyDepthWidth);

        mHeader.mBodyDepthHeight = getIntKey("bodydepthSWHeight");
        Log.d(TAG,"bodyDepthHeight : " + mHeader.mBodyDepthHeight);

        mHeader.mBodyDeptBufferSize = getIntKey("bodydepthSWBuffSize");
        Log.d(TAG,"bodydepthSWBuffSize : " + mHeader.mBodyDeptBufferSize);

        mHeader.mFinalMapWidth = getIntKey("finalMapWidth");
        Log.d(TAG,"finalMapWidth : " + mHeader.mFinalMapWidth);

        mHeader.mFinalMapHeight = getIntKey("finalMapHeight");
        Log.d(TAG,"finalMapHeight : " + mHeader.mFinalMapHeight);

        mHeader.mFinalMapResizeRatio = getIntKey("finalMapResizeRatio");
        Log.d(TAG,"finalMapResizeRatio : " + mHeader.mFinalMapResizeRatio);

        mHeader.mFinalMapBufferSize = getIntKey("finalMapBuffSize");
        Log.d(TAG,"finalMapBuffSize : " + mHeader.mFinalMapBufferSize);

        mHeader.mFlipStatus = getIntKey("flipStatus");
        Log.d(TAG,"flipStatus : " + mHeader.mFlipStatus);

        mHeader.mLensFacing = getIntKey("lensFacing");
        Log.d(TAG,"lensFacing : " + mHeader.mLensFacing);

        mHeader.mDeviceOrientation = getIntKey("deviceOrientation");
        Log.d(TAG,"deviceOrientation : " + mHeader.mDeviceOrientation);

        mHeader.mObjectOrientation = getIntKey("objectOrientation");
        Log.d(TAG,"objectOrientation : " + mHeader.mObjectOrientation);

        mHeader.mBeautyRetouchLevel = getIntKey("beautyRetouchLevel");
        mHeader.mBeautyColorLevel = getIntKey("beautyColorLevel");
        Log.d(TAG,"beautyRetouchLevel : " + mHeader.mBeautyRetouchLevel + "\n"+"DOFV_DOFSMetaBlock" + "beautyColorLevel : " +
                mHeader.mBeautyColorLevel);

        mHeader.mRelightLevel = getIntKey("relightLevel");
        mHeader.mRelightVersion = getIntKey("relightVersion");
        Log.d(TAG,"relightLevel : " + mHeader.mRelightLevel + "\n"+"DOFV_DOFSMetaBlock" + "relightVersion : " +
                mHeader.mRelightVersion);


        mHeader.mRelightDirectionH = getIntKey("relightDirectionH");
        mHeader.mRelightDirectionV = getIntKey("relightDirectionV");
        Log.d(TAG,"relightDirectionH : " + mHeader.mRelightDirectionH + "\n"+"DOFV_DOFSMetaBlock" + "relightDirectionV : " +
                mHeader.mRelightDirectionV);

        mHeader.mBgdColorLevel = getIntKey("bgdColorLevel");
        Log.d(TAG,"bgdColorLevel : " + mHeader.mBgdColorLevel);

        // Assigned last, and the constructor turns a -1 here into 1.
        mHeader.mNumFace = getIntKey("numFace");
        Log.d(TAG,"numFace : " + mHeader.mNumFace);
    }

    /**
     * Plain holder for parsed values, filled by DOFSMetaBlock and read through newHeader().
     */
    public static class NewHeader{
        public int mVer_major;
        public int mVer_minor;
        public int Version_SecPortrait;
        public int Version_CNNInterface;
        public int Version_HumanAware;
        /**
         * These keep -1 only until the constructor reads them, and then hold -1 again whenever
         * their key is absent.
         */
        public int mNumPet = -1;
        public int fRectLeft = -1;
        public int fRectTop = -1;
        public int fRectRight = -1;
        public int fRectBottom = -1;

        // Strengths default value (=70)
        public int mNumFace = 1;
        public int mBlurStrength = 70;
        public int mSpinStrength = 70;
        public int mZoomStrength  = 70;
        public int mColorpopStrength = 70;
        public int mMonoStrength = 70;
        public int mSidelightStrength = 70;
        public int mVintageStrength = 70;

        /**
         * Fields without an initializer stay 0 if construction returns early on a short buffer.
         */
        public int mEffectType;
        public int mEffectStrength;
        public int mIsArtBokehAvailable;
        public int mBokehShape;
        public int mPerfMode;
        public String segName;
        public String depName;
        public String mattName;
        public String bodydepthName;
        public String  keyNames;
        public String  keyTypes;
        public int mImageInputWidth;
        public int mImageInputHeight;
        public int mImageOutputWidth;
        public int mImageOutputHeight;
        public int mImageSegWidth;
        public int mImageSegHeight;
        public int mSegBufferSize;
        public int mImageSegChannel;
        public int mDepthSWWidth;
        public int mDepthSWHeight;
        public int mDepthSWBufferSize;

        public int mDepthHWWidth;
        public int mDepthHWHeight;

        public int mMattingWidth;
        public int mMattingHeight;
        public int mMattingBufferSize;

        public int mBodyDepthWidth;
        public int mBodyDepthHeight;
        public int mBodyDeptBufferSize;

        public int mFinalMapWidth;
        public int mFinalMapHeight;
        public int mFinalMapResizeRatio;
        public int mFinalMapBufferSize;
        public int mFlipStatus;
        public int mLensFacing;
        public int mDeviceOrientation;
        public int mObjectOrientation;

        public int mBeautyRetouchLevel;
        public int mBeautyColorLevel;

        public int mRelightLevel;
        public int mRelightVersion;
        public int mRelightDirectionH;
        public int mRelightDirectionV;
        public int mBgdColorLevel;
        public float mRealEV;

    }
}
