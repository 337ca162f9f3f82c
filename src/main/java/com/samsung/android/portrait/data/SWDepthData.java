/*
 * Flags its bytes as encoded, so getData converts them to 8-bit, only when the key is
 * SingeShot_DepthMap_6.
 */
package com.samsung.android.portrait.data;

import java.util.Objects;

public class SWDepthData extends SEFdata{
    public SWDepthData(byte[] data, String keyName) {
        super(data, keyName);
    }

    @Override
    public void setEncoded(String key){
        isEncoded =  Objects.equals(key, "SingeShot_DepthMap_6");
    }
}
