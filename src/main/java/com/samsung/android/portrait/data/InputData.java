/*
 * Input image holder, never encoded, so getData returns bytes unchanged.
 */
package com.samsung.android.portrait.data;

public class InputData extends SEFdata{
    public InputData(byte[] data, String keyName) {
        super(data, keyName);
    }

}
