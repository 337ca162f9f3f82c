package com.arcsoft.aisfimage;

/**
 * 单色图像的数据
 *
 */
public class AISFPlane {
    /**
     * Row pitch of mplane; with padded rows it exceeds the visible row width.
     */
    public byte[] mplane = null;   // 图像数据
    public int miPitch = 0;        // pitch 步幅
}
