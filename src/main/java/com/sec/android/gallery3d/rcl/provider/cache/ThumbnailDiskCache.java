/*
 * Keeps JPEG copies of thumbnails in one shared CrossBlobCache file under external storage,
 * addressed by a CRC-64 of a path, modification time and resolution-type key. put() stores the
 * full key bytes, then the JPEG, then two metadata flag bytes. get() looks the entry up by CRC,
 * confirms that the stored key prefix matches, and decodes everything after it. The blob cache and
 * the singleton are static and guarded by DISK_CACHE_LOCK. After clear() closes them, the next
 * getCache() opens a fresh one.
 */
package com.sec.android.gallery3d.rcl.provider.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ThumbnailDiskCache {
    private static final String TAG = "ThumbnailDiskCache";

    private static final Object DISK_CACHE_LOCK = new Object();
    private static final String EXTERNAL_STORAGE_DIRECTORY = Environment.getExternalStorageDirectory().toString();
    private static final String CACHE_DIRECTORY = EXTERNAL_STORAGE_DIRECTORY + "/Android/data/com.sec.android.gallery3d/" + "cache/";

    private static final String CACHE_NAME_MEDIUM = "cross";
    private static final int CACHE_MAX_ENTRIES = 10000;
    private static final int CACHE_MAX_SIZE = 600 * 1024 * 1024;

    private static final int CACHE_VERSION = 8;
    private static final int BYTEBUFFER_POOL_SIZE = 4;
    /**
     * Four pooled read buffers of 204800 bytes each are shared by get() calls.
     */
    private static final int BYTESBUFFER_SIZE = 50 * 4096;

    private static final int DEFAULT_JPEG_QUALITY = 100;

    private static final long POLY64REV = 0x95AC9329AC4BC9B5L;
    private static final long INITIALCRC = 0xFFFFFFFFFFFFFFFFL;

    private static final CrossBytesBufferPool sMicroThumbBufferPool = new CrossBytesBufferPool(BYTEBUFFER_POOL_SIZE, BYTESBUFFER_SIZE);

    private static long[] sCrcTable = new long[256];
    private static ThumbnailDiskCache sThumbnailDiskCache = null;
    private static CrossBlobCache mCacheMedium = null;

    static {
        // This fills the table that crc64Long() uses: each entry is its byte index shifted right
        // eight times, XORing in POLY64REV whenever the bit shifted out is 1.
        for (int i = 0; i < 256; ++i) {
            long part = i;
            for (int j = 0; j < 8; ++j) {
                final int value = ((int) part & 1);
                if (value != 0)
                    part = (part >> 1) ^ POLY64REV;
                else
                    part >>= 1;
            }
            sCrcTable[i] = part;
        }
    }

    public ThumbnailDiskCache() {
        Log.d(TAG, "cacheDir " + CACHE_DIRECTORY);
        final String cachePath = CACHE_DIRECTORY + CACHE_NAME_MEDIUM;
        boolean success = true;
        final File dir = new File(CACHE_DIRECTORY);
        if (!dir.exists()) {
            success = dir.mkdirs();
        }
        // If the directory cannot be made or CrossBlobCache throws, mCacheMedium stays null; get()
        // then returns null and put() stores nothing.
        if (success) {
            try {
                Log.d(TAG, "Create CrossBlobCache");
                // Because the blob cache is static, a new instance reuses one that is still open.
                if (mCacheMedium == null) {
                    mCacheMedium = new CrossBlobCache(cachePath, CACHE_MAX_ENTRIES, CACHE_MAX_SIZE, false, CACHE_VERSION);
                }
            } catch (Exception ex) {
                ex.printStackTrace(System.err);
            }
        }
    }

    public static ThumbnailDiskCache getCache() {
        synchronized (DISK_CACHE_LOCK) {
            if (sThumbnailDiskCache == null) {
                sThumbnailDiskCache = new ThumbnailDiskCache();
            }
        }
        return sThumbnailDiskCache;
    }

    public static void clear() {
        sMicroThumbBufferPool.clear();
        // The buffer pool is cleared outside the lock, while closing and nulling the blob cache
        // happens inside it so no lookup or insert runs against a closed file.
        synchronized (DISK_CACHE_LOCK) {
            sThumbnailDiskCache = null;
            if (mCacheMedium != null) {
                mCacheMedium.close();
                mCacheMedium = null;
            }
        }
    }

    public Bitmap get(String pathStr, long modifiedTime, int resolutionType) {
        final byte[] cacheKeyBytes = makeCacheKey(pathStr, modifiedTime, resolutionType);
        final long cacheKey = crc64Long(cacheKeyBytes);

        final CrossBytesBufferPool.BytesBuffer buffer = sMicroThumbBufferPool.get();
        Bitmap sampleSizedBitmap = null;
        try {
            final CrossBlobCache.LookupRequest request = new CrossBlobCache.LookupRequest();
            request.key = cacheKey;
            request.buffer = buffer.data;
            synchronized (DISK_CACHE_LOCK) {
                // Even on this early return, the finally block still hands the buffer back to the
                // pool.
                if (mCacheMedium == null || !mCacheMedium.lookup(request)) {
                    return null;
                }
            }

            // The stored entry starts with the full key bytes; compare them to rule out CRC collisions.
            if (isSameKey(cacheKeyBytes, request.buffer)) {
                // The array the lookup left in the request is stored back, so that same array is
                // decoded and then recycled.
                buffer.data = request.buffer;
                buffer.offset = cacheKeyBytes.length;
                // Decoding starts just past the key, and the length covers the JPEG plus the
                // trailing metadata bytes.
                buffer.length = request.length - buffer.offset;

                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inSampleSize = 1;
                options.inJustDecodeBounds = false;
                options.inMutable = true;
                // The bitmap is decoded at full size as a mutable ARGB_8888 bitmap; an IOException
                // leaves it null.
                sampleSizedBitmap = BitmapFactory.decodeByteArray(buffer.data, buffer.offset, buffer.length, options);
            }
        } catch (IOException e) {
        } finally {
            sMicroThumbBufferPool.recycle(buffer);
        }
        return sampleSizedBitmap;
    }

    public void put(String pathStr, long modifiedTime, int resolutionType, Bitmap samplesizedBitmap) {
        final byte[] bitmapBuf = writeBitmapToByteBuffer(samplesizedBitmap).array();
        final byte[] cacheKeyBytes = makeCacheKey(pathStr, modifiedTime, resolutionType);
        final long cacheKey = crc64Long(cacheKeyBytes);
        // The entry layout is key bytes followed by the JPEG and metadata, which is the order
        // get() relies on when it skips cacheKeyBytes.length bytes.
        final ByteBuffer buffer = ByteBuffer.allocate(cacheKeyBytes.length + bitmapBuf.length);
        buffer.put(cacheKeyBytes);
        buffer.put(bitmapBuf);

        // Compression runs outside the lock; only the insert is serialized with lookups and
        // clear().
        synchronized (DISK_CACHE_LOCK) {
            try {
                if (mCacheMedium != null) {
                    mCacheMedium.insert(cacheKey, buffer.array());
                }
            } catch (IOException ignored) {
            }
        }
    }

    private byte[] makeCacheKey(String pathStr, long modifiedTime, int resolutionType) {
        final StringBuffer keyStrBuf = new StringBuffer();
        keyStrBuf.append(pathStr).append('+').append(modifiedTime).append('+').append(resolutionType);
        final String keyStr = keyStrBuf.toString();
        // Each char becomes two bytes, low byte first; for example, "/x.jpg+5+1" (path "/x.jpg",
        // time 5, type 1) is 10 chars and gives 20 bytes.
        final byte[] result = new byte[keyStr.length() * 2];
        int output = 0;
        for (char ch : keyStr.toCharArray()) {
            result[output++] = (byte) (ch & 0xFF);
            result[output++] = (byte) (ch >> 8);
        }
        return result;
    }

    private boolean isSameKey(byte[] key, byte[] buffer) {
        final int n = key.length;
        // Only the first n bytes of the array are compared, so any data past the key is ignored.
        if (buffer.length < n) {
            return false;
        }
        for (int i = 0; i < n; ++i) {
            if (key[i] != buffer[i]) {
                return false;
            }
        }
        return true;
    }

    private long crc64Long(byte[] buffer) {
        long crc = INITIALCRC;
        for (int k = 0, N = buffer.length; k < N; ++k) {
            // The table index is the low byte of crc XORed with the next key byte, and the
            // remaining crc bits are shifted right by eight.
            crc = sCrcTable[((int) crc ^ buffer[k]) & 0xff] ^ (crc >> 8);
        }
        return crc;
    }

    private ByteBuffer writeBitmapToByteBuffer(Bitmap srcBitmap) {
        final byte[] bitmapArray = compressToBytes(srcBitmap);
        final boolean isSound = false, isGif = false;
        byte[] metadataArray = null;
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final DataOutputStream daos = new DataOutputStream(baos);
            // DataOutputStream writes each boolean as one byte, so the metadata is always two
            // bytes, and both flags are false here.
            daos.writeBoolean(isSound);      // 0: Bitmap, 1: Sound
            daos.writeBoolean(isGif);        // 0: Not Gif, 1: Gif
            metadataArray = baos.toByteArray();
            daos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int bitmapLength = bitmapArray.length;
        int metadataLength = metadataArray != null ? metadataArray.length : 0;
        Log.v(TAG, "bitmapLength = " + bitmapLength + ", metadataLength = " + metadataLength);
        Log.v(TAG, "isSound = " + isSound + ", isGif = " + isGif);
        final ByteBuffer ret = ByteBuffer.allocate(bitmapArray.length + metadataLength);
        ret.put(bitmapArray);
        if (metadataArray != null) {
            ret.put(metadataArray);
        }
        return ret;
    }

    public static byte[] compressToBytes(Bitmap bitmap) {
        return compressToBytes(bitmap, DEFAULT_JPEG_QUALITY);
    }

    public static byte[] compressToBytes(Bitmap bitmap, int quality) {
        // The 64 KiB starting capacity grows as needed for larger JPEGs.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(64 * 1024);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }
}
