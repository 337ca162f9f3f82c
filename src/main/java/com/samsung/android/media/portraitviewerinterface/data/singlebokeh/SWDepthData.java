/*
 * Carries a byte buffer and its key, and getData yields one byte per pixel only when the key
 * equals the literal tested below.
 */
package com.samsung.android.media.portraitviewerinterface.data.singlebokeh;

import java.util.Objects;

public class SWDepthData extends SEFdata{
    public SWDepthData(byte[] data, String key) {
        super(data,key);
    }

    @Override
    public void setEncoded(String key) {
        this.isEncoded = Objects.equals(key, "SingeShot_DepthMap_6");
    }
}
