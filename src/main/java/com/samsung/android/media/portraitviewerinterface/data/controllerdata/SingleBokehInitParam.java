/*
 * Bundles the native addresses and sizes of the inputs that single bokeh setup takes: the preview
 * image, the capture buffer, the segmentation, depth, matting, body depth and final maps, and a
 * metadata block, along with the preview and capture dimensions. Each map is stored as a long
 * address followed by an int size. A caller can either build an empty instance and set the fields,
 * or pass every value except e2eMode to the long constructor. toString prints the addresses in hex
 * and every other field in decimal.
 */
package com.samsung.android.media.portraitviewerinterface.data.controllerdata;

import com.samsung.android.media.semportraiteditor.controllerinterface.PortraitData;

public class SingleBokehInitParam extends PortraitData {

    // prevew drawn image buffer
    public long previewImgAddress;
    // preview width
    public int previewWidth;
    // preview height
    public int previewHeight;

    // capture image width
    public int imageWidth;
    // capture image height
    public int imageHeight;

    // rgba buffer
    public long captureInputAddress;

    // half segmentation
    public long segMapAddress;
    // buffer size
    public int segMapSize;

    // SW depth
    public long depthSWMapAddress;
    // buffer size
    public int depthSWMapSize;

    // matting map
    public long mattingMapAddress;
    // buffer size
    public int mattingMapSize;

    // body depth map
    public long bodyDepthMapAddress;
    // buffer size
    public int bodyDepthMapSize;

    // final map
    public long finalMapAddress;
    // final map Size
    public int finalMapSize;

    // meta data
    public long metaBuffAddress;
    // buffer size
    public int metaLength;

    /**
     * Stored as an int; it starts at zero unless the long constructor is given a value.
     */
    public int isRelightSupported;

    /**
     * Stored exactly as given, with no range check.
     */
    public int deviceOrientation;
    /**
     * Only the no-argument constructor assigns this, setting it to zero. The long constructor
     * leaves it at Java's default, also zero, and toString never prints it, so set it directly
     * after construction.
     */
    public int e2eMode;

    /**
     * Sets every address, size and dimension to zero explicitly; these values match Java's field
     * defaults, so the result equals an instance that was never assigned.
     */
    public SingleBokehInitParam() {
        previewImgAddress = 0L;
        previewWidth = 0;
        previewHeight = 0;
        imageWidth = 0;
        imageHeight = 0;
        captureInputAddress = 0;
        segMapAddress = 0;
        segMapSize = 0;
        depthSWMapAddress = 0;
        depthSWMapSize = 0;
        mattingMapAddress = 0;
        mattingMapSize = 0;
        bodyDepthMapAddress = 0;
        bodyDepthMapSize = 0;
        finalMapAddress = 0;
        finalMapSize = 0;
        metaBuffAddress = 0;
        metaLength = 0;
        isRelightSupported = 0;
        deviceOrientation = 0;
        e2eMode = 0;
    }

    /**
     * Assigns each argument to the field of the same name, in order. Order matters because
     * neighbouring arguments often share a type: swapping previewWidth and previewHeight still
     * compiles and quietly transposes the preview.
     */
    public SingleBokehInitParam(long previewImgAddress, int previewWidth, int previewHeight,
            int imageWidth, int imageHeight, long captureInputAddress, long segMapAddress,
            int segMapSize, long depthSWMapAddress, int depthSWMapSize,
            long mattingMapAddress, int mattingMapSize, long bodyDepthMapAddress,
            int bodyDepthMapSize, long finalMapAddress, int finalMapSize,
            long metaBuffAddress, int metaLength, int isRelightSupported,
            int deviceOrientation) {
        this.previewImgAddress = previewImgAddress;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.captureInputAddress = captureInputAddress;
        this.segMapAddress = segMapAddress;
        this.segMapSize = segMapSize;
        this.depthSWMapAddress = depthSWMapAddress;
        this.depthSWMapSize = depthSWMapSize;
        this.mattingMapAddress = mattingMapAddress;
        this.mattingMapSize = mattingMapSize;
        this.bodyDepthMapAddress = bodyDepthMapAddress;
        this.bodyDepthMapSize = bodyDepthMapSize;
        this.finalMapAddress = finalMapAddress;
        this.finalMapSize = finalMapSize;
        this.metaBuffAddress = metaBuffAddress;
        this.metaLength = metaLength;
        this.isRelightSupported = isRelightSupported;
        this.deviceOrientation = deviceOrientation;
    }

    /**
     * Prints the twenty fields other than e2eMode. Addresses go through Long.toHexString with no
     * prefix, so an address of 4096 shows as 1000 and a negative one shows as sixteen hex digits;
     * sizes and dimensions stay in decimal.
     */
    @Override
    public String toString() {
        return "SingleBokehInitParam{" +
                "previewImgAddress=" + Long.toHexString(previewImgAddress) +
                ", previewWidth=" + previewWidth +
                ", previewHeight=" + previewHeight +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", captureInputAddress=" + Long.toHexString(captureInputAddress) +
                ", segMapAddress=" + Long.toHexString(segMapAddress) +
                ", segMapSize=" + segMapSize +
                ", depthSWMapAddress=" + Long.toHexString(depthSWMapAddress) +
                ", depthSWMapSize=" + depthSWMapSize +
                ", mattingMapAddress=" + Long.toHexString(mattingMapAddress) +
                ", mattingMapSize=" + mattingMapSize +
                ", bodyDepthMapAddress=" + Long.toHexString(bodyDepthMapAddress) +
                ", bodyDepthMapSize=" + bodyDepthMapSize +
                ", finalMapAddress=" + Long.toHexString(finalMapAddress) +
                ", finalMapSize=" + finalMapSize +
                ", metaBuffAddress=" + Long.toHexString(metaBuffAddress) +
                ", metaLength=" + metaLength +
                ", isRelightSupported=" + isRelightSupported +
                ", deviceOrientation=" + deviceOrientation +
                '}';
    }
}
