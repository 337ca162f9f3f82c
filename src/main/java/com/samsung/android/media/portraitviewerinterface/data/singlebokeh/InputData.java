/*
 * Wraps a byte buffer that getData always returns as stored, because setEncoded keeps the base
 * rule.
 */
package com.samsung.android.media.portraitviewerinterface.data.singlebokeh;

public class InputData extends SEFdata {
    public InputData(byte[] data, String key) {
        super(data,key);
    }

}
