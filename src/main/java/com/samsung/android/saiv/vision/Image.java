package com.samsung.android.saiv.vision;

/**
 * Image
 */
public class Image {
    private static final String TAG = "PEDIT_Image";
    /**
     * Address of the native image, or 0 after release().
     */
    private long mImagePtr;

    static {
        System.loadLibrary("saiv_1_0");
    }

    // Constructor
    // @param imageRef_ptr
    public Image(long imageRef_ptr) {
        // Wraps an existing native image. finalize() will call release on it too, so the same
        // pointer should not be wrapped by two Image objects.
        mImagePtr = imageRef_ptr;
    }

    // @param width
    public Image(int width, int height, byte[] imageData, ImageBufferFormat imageFormat) {
        // init() must run first, because every setter below writes through mImagePtr.
        mImagePtr = init();
        setWidth(width);
        setHeight(height);
        setData(imageData);
        setFormat(imageFormat);
    }

    @Override
    protected void finalize() throws Throwable {
        // Runs even if release() was already called. In that case the native release receives 0.
        release();
        super.finalize();
    }

    // Release the data allocated in native
    public void release() {
        release(mImagePtr);
        // Zeroing marks the image as released. Later calls pass 0 to native.
        mImagePtr = 0;
    }

    // Get the width of the image
    // @return The width of the image
    public int getWidth() {
        return getWidth(mImagePtr);
    }

    // Set the width of the image
    // @param imageWidth The width of the image
    private void setWidth(int imageWidth) {
        setWidth(imageWidth, mImagePtr);
    }

    // Get the height of the image
    // @return The height of the image
    public int getHeight() {
        return getHeight(mImagePtr);
    }

    // Set the height of the image
    // @param imageHeight The height of the image
    private void setHeight(int imageHeight) {
        setHeight(imageHeight, mImagePtr);
    }

    // Get the image data
    // @return The image data
    public byte[] getData() {
        return getData(mImagePtr);
    }

    // Set the image data
    // @param imageData The image data
    private void setData(byte[] imageData) {
        setData(imageData, mImagePtr);
    }

    // Get the format of the image data
    // @return The format of the image data
    public ImageBufferFormat getFormat() {
        // Native keeps the format as an enum ordinal. A value outside the enum throws
        // ArrayIndexOutOfBoundsException.
        return ImageBufferFormat.values()[getFormat(mImagePtr)];
    }

    // Set the format of the image data
    // @param imageFormat  The format of the image data
    private void setFormat(ImageBufferFormat imageFormat) {
        // The enum order is shared with native. Reordering or inserting constants changes which
        // format a stored number means.
        setFormat(imageFormat.ordinal(), mImagePtr);
    }

    // Convert image data format
    // @param format
    public boolean convertToFormat(ImageBufferFormat format) {
        return convertToFormat(format.ordinal(), mImagePtr);
    }

    // Get the image description
    // The description will be used to store additional information about the image
    // @return The image description
    public String getDescription() {
        return getDescription(mImagePtr);
    }

    // Set the image description
    // @param imageDescription The image description
    public void setDescription(String imageDescription) {
        setDescription(imageDescription, mImagePtr);
    }

    // Get the reference pointer for the object located native
    // @return The reference pointer
    public long getPtr() {
        // The pointer stays owned by this object and becomes 0 once release() runs.
        return mImagePtr;
    }

    // Image buffer format, passed to native by ordinal
    public enum ImageBufferFormat {RGBA32, BGRA32, RGB24, BGR24, RGB565, GRAY32, GRAY8, YUV2, YVU9, YUV420P, YUV420SP, YV16, ARGB32, UNKNOWN}

    private native long init();

    private native void release(long ptr);

    private native int getWidth(long ptr);

    private native void setWidth(int width, long ptr);

    private native int getHeight(long ptr);

    private native void setHeight(int height, long ptr);

    private native byte[] getData(long ptr);

    private native void setData(byte[] data, long ptr);

    private native int getFormat(long ptr);

    private native void setFormat(int f, long ptr);

    private native boolean convertToFormat(int f, long ptr);

    private native String getDescription(long ptr);

    private native void setDescription(String des, long ptr);
}
