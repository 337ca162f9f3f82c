/*
 * Parses a byte block that starts with the ASCII signature "DOFS" into typed key/value records,
 * and copies the values a viewer needs into a NewHeader. The constructor copies the input and
 * reads an 18-byte fixed prefix: the signature, version ints at offsets 4 and 8, the total size at
 * 12 and the key count at 16. It then walks the key records into mMetaKeys and fills mHeader
 * through the typed getters. Each getter scans mMetaKeys by name and type and returns -1, -1.0 or
 * null when nothing matches. writeIntKey patches metaBuffer in place, while the getters read
 * per-key copies made during parsing, so written values show in getMetaInfo but not in later
 * getter results.
 */
package com.samsung.android.media.portraitviewerinterface.data.singlebokeh;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class DOFSMetaBlock {
    private static final String TAG = "DOFV_DOFSMetaBlock";
    /**
     * The class's own copy of the input, not the caller's array; writeIntKey changes these bytes
     * and getMetaInfo returns them.
     */
    public byte[] metaBuffer;
    /**
     * Length of the input, checked against the total size field stored at offset 12.
     */
    public int metaBlockSize;
    public int ver_major;
    public int ver_minor;
    public NewHeader mHeader;
    /**
     * Holds records in buffer order; every lookup returns the first record matching name and type,
     * so a later duplicate is never reached.
     */
    private ArrayList<MetaKey> mMetaKeys = new ArrayList<>();
    /**
     * One parsed record: its type, its ASCII name, a private copy of its value bytes, and where
     * those bytes start in metaBuffer.
     */
    public static class MetaKey {
        DOFSMetaType keyType;
        int keyNameLength;
        String keyName;
        int keyValueLength;
        byte[] keyValue;
        /**
         * Offset of the first value byte inside metaBuffer, used only by writeIntKey to patch the
         * value in place.
         */
        int keyIndexInBuffer;

        private MetaKey() {}
    }

    /**
     * The type byte of each record is used as an index into values(), so the declaration order
     * fixes the encoding: D_BOOL is 0, D_INT is 5, D_FLOAT is 9 and D_BUFFER is 11. Reordering or
     * inserting constants changes how existing data parses.
     */
    public enum DOFSMetaType {
        D_BOOL, D_CHAR, D_UCHAR, D_SHORT, D_USHORT, D_INT, D_UINT, D_LONG, D_ULONG, D_FLOAT, D_DOUBLE, D_BUFFER
    }

    /**
     * Only a block shorter than 18 bytes stops parsing. A bad signature, an unexpected version or
     * a size mismatch is logged and parsing goes on. A null buffer throws NullPointerException at
     * buffer.length.
     */
    public DOFSMetaBlock(byte[] buffer, boolean isDebugMode) {

        metaBlockSize = buffer.length;
        metaBuffer = new byte[metaBlockSize];
        mHeader = new NewHeader();

        // 1. save buffer to metaBuffer
        System.arraycopy(buffer, 0, metaBuffer, 0, metaBlockSize);

        // 2. parse ver_major, ver_minor
        if (metaBuffer.length < 18) {
            Log.e(TAG, "Parse error: buffer block size is too small");
            // Returning here leaves mHeader with its field defaults: numFace 1, the strengths 70,
            // numPet and the face rect -1, everything else 0 or null.
            return;
        }
        // Checks the first four bytes but only logs; the key records are still parsed.
        if (!(metaBuffer[0] == 'D' && metaBuffer[1] == 'O' && metaBuffer[2] == 'F' && metaBuffer[3] == 'S')) {
            Log.e(TAG, "Parse error: signature not exists");
        }
        setVerMajorVerMinor();

        // 3. parse total_size
        int totalsize = readBufferAsInt(metaBuffer, 12);
        // The size field is little-endian like every other number in the block, and a mismatch is
        // only logged.
        if (totalsize != metaBlockSize) {
            Log.e(TAG, "Parse error: total_length different from real buffer size " + totalsize + "/" + metaBlockSize);
        }

        // 4. parse Meta Key & Type
        addDOFSMetaKey(isDebugMode);
        // Must run after addDOFSMetaKey because every value comes from mMetaKeys. It assigns
        // mNumFace from getIntKey, so a missing numFace key gives -1, which the next check turns
        // into 1.
        setNewHeaderAttribute();


        if(mHeader.mNumFace == -1) {
            mHeader.mNumFace = 1;
            Log.d(TAG, "NoKey::numFace : "+ mHeader.mNumFace);
        }

        mHeader.mEffectType = getIntKey("effectType");
        Log.d(TAG, "effectType : "+ mHeader.mEffectType);

        // A missing effectStrength key yields -1 and selects the per-effect strengths below. When
        // the key exists, those fields keep their default 70. Inside the branch, any single
        // missing key becomes -1, not 70.
        mHeader.mEffectStrength = getIntKeyEffect("effectStrength");
        Log.d(TAG, "effectStrength : "+ mHeader.mEffectStrength);

        if(mHeader.mEffectStrength == -1) {
            mHeader.mBlurStrength = getIntKey("blurStrength");
            Log.d(TAG, "blurStrength : "+ mHeader.mBlurStrength);
            mHeader.mSpinStrength = getIntKey("spinStrength");
            Log.d(TAG, "spinStrength : "+ mHeader.mSpinStrength);
            mHeader.mZoomStrength = getIntKey("zoomStrength");
            Log.d(TAG, "zoomStrength : "+ mHeader.mZoomStrength);

            mHeader.mColorpopStrength = getIntKey("colorpopStrength");
            Log.d(TAG, "colorpopStrength : "+ mHeader.mColorpopStrength);
            mHeader.mMonoStrength = getIntKey("monoStrength");
            Log.d(TAG, "monoStrength : "+ mHeader.mMonoStrength);
            mHeader.mSidelightStrength = getIntKey("sidelightStrength");
            Log.d(TAG, "sidelightStrength : "+ mHeader.mSidelightStrength);
            mHeader.mVintageStrength = getIntKey("vintageStrength");
            Log.d(TAG, "vintageStrength : "+ mHeader.mVintageStrength);
        }

        // Missing keys from here on give -1 (or -1.0f for realEV). For numPet and the face rect
        // this equals their initial value, so absence leaves them unchanged.
        mHeader.mIsArtBokehAvailable = getIntKey("isArtBokeh");
        Log.d(TAG, "isArtBokeh : "+ mHeader.mIsArtBokehAvailable);
        mHeader.mBokehShape = getIntKey("bokehShape");
        Log.d(TAG, "bokehShape : "+ mHeader.mBokehShape);
        mHeader.mPerfMode = getIntKey("perfMode");
        Log.d(TAG, "perfMode : "+ mHeader.mPerfMode);
        mHeader.mRealEV = getFloatKey("realEV");
        Log.d(TAG, "realEV : "+ mHeader.mRealEV);

        mHeader.mNumPet = getIntKey("numPet");
        Log.d(TAG, "numPet : "+ mHeader.mNumPet);

        mHeader.fRectLeft = getIntKey("fRectLeft");
        Log.d(TAG, "fRectLeft : "+ mHeader.fRectLeft);

        mHeader.fRectTop = getIntKey("fRectTop");
        Log.d(TAG, "fRectTop : "+ mHeader.fRectTop);

        mHeader.fRectRight= getIntKey("fRectRight");
        Log.d(TAG, "fRectRight : "+ mHeader.fRectRight);

        mHeader.fRectBottom = getIntKey("fRectBottom");
        Log.d(TAG, "fRectBottom : "+ mHeader.fRectBottom);

    }

    /**
     * Each record is 1 type byte, 1 unsigned name-length byte (0 to 255), the ASCII name, a 2-byte
     * little-endian unsigned value length, then the value. Example: a record at 18 with a 9-byte
     * name and a 4-byte value has its name at 20..28, its length at 29..30 and its value at
     * 31..34, and the next record starts at 35.
     */
    private void addDOFSMetaKey(boolean isDebugMode) {
        // key count is stored at offset 16, keys start at offset 18
        int numKey = readBufferAsUShort(metaBuffer, 16);
        int startIndex = 18;

        // A bad type or an overrunning length breaks out of the loop, keeping the records already
        // parsed. A count larger than the real number of records ends the same way.
        for (int i = 0; i < numKey; i++) {
            try {
                MetaKey metaKey = new MetaKey();
                DOFSMetaType[] types = DOFSMetaType.values();
                // The byte is signed, so stored values 0x80 to 0xFF come out negative and are
                // rejected by the range check.
                int typeIndex = metaBuffer[startIndex];
                if (typeIndex < 0 || typeIndex >= types.length) {
                    Log.e(TAG, "Parse error: invalid key type " + typeIndex);
                    break;
                }
                metaKey.keyType = types[typeIndex];
                metaKey.keyNameLength = metaBuffer[startIndex + 1] & 0xff;
                startIndex += 2;
                // Without these checks the String constructor and arraycopy would throw; here they
                // end parsing with a log line.
                if (startIndex + metaKey.keyNameLength > metaBuffer.length) {
                    Log.e(TAG, "Parse error: key name exceeds buffer size");
                    break;
                }
                metaKey.keyName = new String(metaBuffer, startIndex, metaKey.keyNameLength, Charset.forName("US-ASCII"));
                startIndex += metaKey.keyNameLength;
                // If fewer than two bytes remain, arraycopy inside readBufferAsUShort throws, and
                // the catch below drops this record without adding it.
                metaKey.keyValueLength = readBufferAsUShort(metaBuffer, startIndex);
                startIndex += 2;
                if (startIndex + metaKey.keyValueLength > metaBuffer.length) {
                    Log.e(TAG, "Parse error: key value exceeds buffer size");
                    break;
                }
                // Recorded before startIndex moves past the value, so it points at the value's
                // first byte.
                metaKey.keyIndexInBuffer = startIndex;
                // The getters read this copy rather than metaBuffer, which is why writeIntKey does
                // not change their results.
                metaKey.keyValue = new byte[metaKey.keyValueLength];
                System.arraycopy(metaBuffer, startIndex, metaKey.keyValue, 0, metaKey.keyValueLength);
                startIndex += metaKey.keyValueLength;

                if (isDebugMode)
                    Log.d(TAG, "keyname:" + metaKey.keyName + " ::keyType:" + metaKey.keyType);

                mMetaKeys.add(metaKey);
            }catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the same instance the constructor filled, not a copy.
     */
    public NewHeader newHeader() {
        return mHeader;
    }

    /**
     * Plain public holder. Fields the parser never assigns keep Java defaults, and the nonzero
     * initial values apply only where parsing skips the field or stops early.
     */
    public static class NewHeader {

        public int mVer_major;
        public int mVer_minor;
        public int mE2eMode;
        public int mImageInputWidth;
        public int mImageInputHeight;
        public int mImageOutputWidth;
        public int mImageOutputHeight;
        public int mImageSegWidth;
        public int mImageSegHeight;
        public int mSegBufferSize;
        public int mImageSegChannel;
        /**
         * Default used when the block is too short to parse. After parsing, a missing numFace key
         * ends as 1 through the constructor's check.
         */
        public int mNumFace = 1;

        public String keyNames;
        public String keyTypes;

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

        public int mBokehShape;
        public int mPerfMode;
        public float mRealEV;
        public int mEffectType;
        public int mEffectStrength;
        public int mIsArtBokehAvailable;
        /**
         * These 70 defaults survive only when effectStrength exists or parsing returned early.
         */
        public int mBlurStrength = 70;
        public int mSpinStrength = 70;
        public int mZoomStrength = 70;
        public int mColorpopStrength = 70;
        public int mMonoStrength = 70;
        public int mSidelightStrength = 70;
        public int mVintageStrength = 70;

        public int Version_SecPortrait;
        public int Version_CNNInterface;
        public int Version_HumanAware;
        public String segName;
        public String depName;
        public String mattName;
        public String bodydepthName;

        public int mBeautyRetouchLevel;
        public int mBeautyColorLevel;
        public int mRelightLevel;
        public int mRelightVersion;
        public int mRelightDirectionH;
        public int mRelightDirectionV;
        public int mBgdColorLevel;
        /**
         * -1 matches what getIntKey returns for a missing key, so absent and default look the
         * same.
         */
        public int mNumPet = -1;
        public int fRectLeft = -1;
        public int fRectTop = -1;
        public int fRectRight = -1;
        public int fRectBottom = -1;

    }


    /**
     * Reads 8 bytes as a little-endian double. It throws if fewer than 8 bytes follow startIndex;
     * getDoubleKey catches that.
     */
    private double readBufferAsDouble(byte[] buffer, int startIndex) {
        byte[] tempBuffer = new byte[8];
        System.arraycopy(buffer, startIndex, tempBuffer, 0, tempBuffer.length);
        ByteBuffer bb = ByteBuffer.wrap(tempBuffer);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getDouble();
    }

    /**
     * Reads 4 bytes little-endian, e.g. 10 00 00 00 gives 16. The constructor uses it at offsets
     * 4, 8 and 12, all inside the 18-byte minimum. A value array shorter than 4 bytes makes it
     * throw, which the calling getter catches.
     */
    private int readBufferAsInt(byte[] buffer, int startIndex) {
        byte[] tempBuffer = new byte[4];
        System.arraycopy(buffer, startIndex, tempBuffer, 0, tempBuffer.length);
        ByteBuffer bb = ByteBuffer.wrap(tempBuffer);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getInt();
    }

    /**
     * Overwrites the first D_INT record with this name, writing 4 little-endian bytes at its
     * recorded offset in metaBuffer. The record's keyValue copy is untouched, so getIntKey keeps
     * returning the parsed value. An unknown name only logs.
     */
    public void writeIntKey(String keyname, int intValue) {
        for (int i = 0; i < mMetaKeys.size(); i++) {
            MetaKey metaKey = mMetaKeys.get(i);
            if (metaKey.keyName.equals(keyname) && metaKey.keyType == DOFSMetaType.D_INT) {
                Log.i(TAG, "WriteIntKey::keyname:" + keyname + "::value:" + intValue);
                ByteBuffer bb = ByteBuffer.allocate(4);
                bb.order(ByteOrder.LITTLE_ENDIAN);
                bb.putInt(intValue);
                byte[] bytes = bb.array();

                System.arraycopy(bytes, 0, metaBuffer, metaKey.keyIndexInBuffer, 4);
                return;
            }
        }
        Log.e(TAG, "writeIntKey::Key does not exists:" + keyname);
    }

    /**
     * Scans in order and takes the first record with this name and type D_INT; a record with the
     * name but another type counts as missing. It returns -1 for a missing key or a value shorter
     * than 4 bytes, so a stored -1 cannot be told apart from absence.
     */
    public int getIntKey(String keyname) {
        try {
            for (int i = 0; i < mMetaKeys.size(); i++) {
                MetaKey metaKey = mMetaKeys.get(i);
                if (metaKey.keyName.equals(keyname) && metaKey.keyType == DOFSMetaType.D_INT) {
                    return readBufferAsInt(metaKey.keyValue, 0);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "Key does not exists : "+keyname);
        return -1;
    }

    /**
     * Same lookup as getIntKey, used only for effectStrength. On an exception it also sets
     * mHeader.mEffectStrength to -1 before returning -1, so the constructor ends with -1 either
     * way.
     */
    private int getIntKeyEffect(String keyname) {
        try {
            for (int i = 0; i < mMetaKeys.size(); i++) {
                MetaKey metaKey = mMetaKeys.get(i);
                if (metaKey.keyName.equals(keyname) && metaKey.keyType == DOFSMetaType.D_INT) {
                    return readBufferAsInt(metaKey.keyValue, 0);
                }
            }
        } catch (Exception e) {
            mHeader.mEffectStrength = -1;
            Log.d(TAG, "effectStrength : "+ mHeader.mEffectStrength);
            e.printStackTrace();
        }
        Log.e(TAG,"Key does not exists : "+keyname);
        return -1;
    }

    /**
     * Matches only D_FLOAT records and returns -1.0f when none match or the value is shorter than
     * 4 bytes.
     */
    public float getFloatKey(String keyname) {
        try {
            for (int i = 0; i < mMetaKeys.size(); i++) {
                MetaKey metaKey = mMetaKeys.get(i);
                if (metaKey.keyName.equals(keyname) && metaKey.keyType == DOFSMetaType.D_FLOAT) {
                    return readBufferAsFloat(metaKey.keyValue, 0);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG,"Key does not exists : "+keyname);
        return -1.0f;
    }

    /**
     * Decodes the bytes as UTF-8 despite the name; zero bytes become U+0000 characters in the
     * result. UTF-8 is required on every Java platform, so the empty-string fallback is not
     * reached in practice.
     */
    private String readBufferAsByte(byte[] buffer, int startIndex, int length) {
        byte[] tempBuffer = new byte[length];
        System.arraycopy(buffer, startIndex, tempBuffer, 0, tempBuffer.length);
        String value = "";
        try {
            value = new String(tempBuffer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The result comes from the two bytes combined by hand; the ByteBuffer and its byte order play
     * no part. Example: bytes 34 12 give 0x1234 = 4660, always in 0..65535.
     */
    private int readBufferAsUShort(byte[] buffer, int startIndex) {
        byte[] tempBuffer = new byte[2];
        System.arraycopy(buffer, startIndex, tempBuffer, 0, tempBuffer.length);
        ByteBuffer bb = ByteBuffer.wrap(tempBuffer);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return (tempBuffer[1] & 0xff) << 8 | (tempBuffer[0] & 0xff);
    }

    /**
     * Reads 4 bytes as a little-endian IEEE float; it throws if fewer than 4 bytes follow
     * startIndex.
     */
    public float readBufferAsFloat(byte[] buffer, int startIndex) {
        byte[] tempBuffer = new byte[4];
        System.arraycopy(buffer, startIndex, tempBuffer, 0, tempBuffer.length);
        ByteBuffer bb = ByteBuffer.wrap(tempBuffer);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getFloat();
    }

    /**
     * Returns the record's own keyValue array, not a copy, so a caller that changes it also
     * changes later results of this method and getString_UCharKey. Returns null when no D_BUFFER
     * record has the name.
     */
    public byte[] getBufferKey(String keyname) {
        for (int i = 0; i < mMetaKeys.size(); i++) {
            MetaKey metaKey = mMetaKeys.get(i);
            if (metaKey.keyName.equals(keyname) && metaKey.keyType == DOFSMetaType.D_BUFFER) {
                return metaKey.keyValue;
            }
        }

        Log.e(TAG, "getBufferKey::Key does not exists : " + keyname);
        return null;
    }

    /**
     * Matches only D_DOUBLE records; returns -1.0 when none match or the value is shorter than 8
     * bytes.
     */
    public double getDoubleKey(String keyname) {
        try {
            for (int i = 0; i < mMetaKeys.size(); i++) {
                MetaKey metaKey = mMetaKeys.get(i);
                if (metaKey.keyName.equals(keyname) && metaKey.keyType == DOFSMetaType.D_DOUBLE) {
                    return readBufferAsDouble(metaKey.keyValue, 0);
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "getDoubleKey::Key does not exists : " + keyname);
        return -1.0;
    }

    /**
     * Accepts D_UCHAR or D_BUFFER records and decodes the whole value; returns null when none
     * match.
     */
    public String getString_UCharKey(String keyname) {
        try {
            for (int i = 0; i < mMetaKeys.size(); i++) {
                MetaKey metaKey = mMetaKeys.get(i);
                if (metaKey.keyName.equals(keyname) &&
                        (metaKey.keyType == DOFSMetaType.D_UCHAR || metaKey.keyType == DOFSMetaType.D_BUFFER)) {
                    return readBufferAsByte(metaKey.keyValue, 0, metaKey.keyValueLength);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "getString_UCharKey::Key does not exists : " + keyname);
        return null;
    }

    /**
     * The version check only logs. Anything other than 3.0 is still parsed with the same record
     * layout.
     */
    private void setVerMajorVerMinor() {
        ver_major = readBufferAsInt(metaBuffer, 4);
        ver_minor = readBufferAsInt(metaBuffer, 8);
        if (ver_major != 3 || ver_minor != 0) {
            Log.e(TAG, "Parse error: Unsupported meta version " + ver_major + "." + ver_minor);
        }
        mHeader.mVer_major = ver_major;
        mHeader.mVer_minor = ver_minor;
    }

    /**
     * Each missing int key becomes -1 and each missing string key null. The final numFace
     * assignment replaces the default of 1, and the constructor restores it when the key is
     * missing.
     */
    private void setNewHeaderAttribute() {

        mHeader.Version_SecPortrait = getIntKey("Version_SecPortrait");
        mHeader.Version_CNNInterface = getIntKey("Version_CNNInterface");
        mHeader.Version_HumanAware = getIntKey("Version_HumanAware");
        mHeader.segName = getString_UCharKey("segName");
        mHeader.depName = getString_UCharKey("depName");

        Log.i(TAG, "Version_SecPortrait : " + mHeader.Version_SecPortrait +"\n"
                + "Version_CNNInterface : " + mHeader.Version_CNNInterface+"\n"
                + "Version_HumanAware : " + mHeader.Version_HumanAware+"\n"
                + "DOFV_DOFSMetaBlock" + "segName : " + mHeader.segName+"\n"
                + "DOFV_DOFSMetaBlock" + "depName : " + mHeader.depName);

        mHeader.mattName = getString_UCharKey("mattName");
        mHeader.bodydepthName = getString_UCharKey("bodydepName");
        mHeader.mImageInputWidth = getIntKey("inputWidth");

        Log.d(TAG, "mattName : " + mHeader.mattName+"\n"
                + "DOFV_DOFSMetaBlock" + "bodydepName : " + mHeader.bodydepthName+"\n"
                + "DOFV_DOFSMetaBlock" + "inputWidth : " + mHeader.mImageInputWidth);

        mHeader.mE2eMode = getIntKey("e2eMode");
        mHeader.mImageInputHeight = getIntKey("inputHeight");
        mHeader.mImageOutputWidth = getIntKey("outputWidth");
        mHeader.mImageOutputHeight = getIntKey("outputHeight");

        Log.d(TAG, "inputHeight : " + mHeader.mImageInputHeight+"\n"
                + "DOFV_DOFSMetaBlock" + "outputWidth : " + mHeader.mImageOutputWidth+"\n"
                + "DOFV_DOFSMetaBlock" + "outputHeight : " + mHeader.mImageOutputHeight);

        mHeader.mImageSegWidth = getIntKey("segWidth");
        mHeader.mImageSegHeight = getIntKey("segHeight");
        mHeader.mSegBufferSize = getIntKey("segBuffSize");

        Log.d(TAG, "segWidth : " + mHeader.mImageSegWidth+"\n"
                + "DOFV_DOFSMetaBlock" + "segHeight : " + mHeader.mImageSegHeight+"\n"
                + "DOFV_DOFSMetaBlock" + "segBuffSize : " + mHeader.mSegBufferSize);

        mHeader.mImageSegChannel = getIntKey("segChannel");
        Log.d(TAG, "segChannel : " + mHeader.mImageSegChannel);

        mHeader.mDepthSWWidth = getIntKey("depthSWWidth");
        Log.d(TAG, "depthSWWidth : " + mHeader.mDepthSWWidth);

        mHeader.mDepthSWHeight = getIntKey("depthSWHeight");
        Log.d(TAG, "depthSWHeight : " + mHeader.mDepthSWHeight);

        mHeader.mDepthSWBufferSize = getIntKey("depthSWBuffSize");
        Log.d(TAG, "depthSWBuffSize : " + mHeader.mDepthSWBufferSize);

        mHeader.mDepthHWWidth = getIntKey("depthHWWidth");
        Log.d(TAG, "depthHWWidth : " + mHeader.mDepthHWWidth);
        mHeader.mDepthHWHeight = getIntKey("depthHWHeight");
        Log.d(TAG, "depthHWHeight : " + mHeader.mDepthHWHeight);

        mHeader.mMattingWidth = getIntKey("mattingWidth");
        Log.d(TAG, "mattingWidth : " + mHeader.mMattingWidth);

        mHeader.mMattingHeight = getIntKey("mattingHeight");
        Log.d(TAG, "mattingHeight : " + mHeader.mMattingHeight);

        mHeader.mMattingBufferSize = getIntKey("mattingBuffSize");
        Log.d(TAG, "mattingBuffSize : " + mHeader.mMattingBufferSize);

        mHeader.mBodyDepthWidth = getIntKey("bodydepthSWWidth");
        Log.d(TAG, "bodyDepthWidth : " + mHeader.mBodyDepthWidth);

        mHeader.mBodyDepthHeight = getIntKey("bodydepthSWHeight");
        Log.d(TAG, "bodyDepthHeight : " + mHeader.mBodyDepthHeight);

        mHeader.mBodyDeptBufferSize = getIntKey("bodydepthSWBuffSize");
        Log.d(TAG, "bodydepthSWBuffSize : " + mHeader.mBodyDeptBufferSize);

        mHeader.mFinalMapWidth = getIntKey("finalMapWidth");
        Log.d(TAG, "finalMapWidth : " + mHeader.mFinalMapWidth);

        mHeader.mFinalMapHeight = getIntKey("finalMapHeight");
        Log.d(TAG, "finalMapHeight : " + mHeader.mFinalMapHeight);

        mHeader.mFinalMapResizeRatio = getIntKey("finalMapResizeRatio");
        Log.d(TAG, "finalMapResizeRatio : " + mHeader.mFinalMapResizeRatio);

        mHeader.mFinalMapBufferSize = getIntKey("finalMapBuffSize");
        Log.d(TAG, "finalMapBuffSize : " + mHeader.mFinalMapBufferSize);

        mHeader.mFlipStatus = getIntKey("flipStatus");
        Log.d(TAG, "flipStatus : " + mHeader.mFlipStatus);

        mHeader.mLensFacing = getIntKey("lensFacing");
        Log.d(TAG, "lensFacing : " + mHeader.mLensFacing);

        mHeader.mDeviceOrientation = getIntKey("deviceOrientation");
        Log.d(TAG, "deviceOrientation : " + mHeader.mDeviceOrientation);

        mHeader.mObjectOrientation = getIntKey("objectOrientation");
        Log.d(TAG, "objectOrientation : " + mHeader.mObjectOrientation);

        mHeader.mBeautyRetouchLevel = getIntKey("beautyRetouchLevel");
        mHeader.mBeautyColorLevel = getIntKey("beautyColorLevel");

        Log.d(TAG, "beautyRetouchLevel : " + mHeader.mBeautyRetouchLevel+"\n"
                + "DOFV_DOFSMetaBlock" + "beautyColorLevel : " + mHeader.mBeautyColorLevel);

        mHeader.mRelightLevel = getIntKey("relightLevel");
        mHeader.mRelightVersion = getIntKey("relightVersion");

        Log.d(TAG, "relightLevel : " + mHeader.mRelightLevel+"\n"
                + "DOFV_DOFSMetaBlock" + "relightVersion : " + mHeader.mRelightVersion);


        mHeader.mRelightDirectionH = getIntKey("relightDirectionH");
        mHeader.mRelightDirectionV = getIntKey("relightDirectionV");

        Log.d(TAG, "relightDirectionH : " + mHeader.mRelightDirectionH+"\n"
                + "DOFV_DOFSMetaBlock" + "relightDirectionV : " + mHeader.mRelightDirectionV);

        mHeader.mBgdColorLevel = getIntKey("bgdColorLevel");
        Log.d(TAG, "bgdColorLevel : " + mHeader.mBgdColorLevel);

        mHeader.mNumFace = getIntKey("numFace");
        Log.d(TAG, "numFace : " + mHeader.mNumFace);

    }

    /**
     * Returns the internal array itself, including any writeIntKey changes, not a copy.
     */
    public byte[] getMetaInfo() {
        return metaBuffer;
    }
}
