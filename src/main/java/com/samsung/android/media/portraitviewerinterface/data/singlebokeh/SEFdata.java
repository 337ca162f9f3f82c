/*
 * Holds a keyed byte buffer whose isEncoded flag subclasses derive from the key. getData then
 * re-decodes the bytes through ImgaeUtil.get8bit on every call, while getOriginalData returns them
 * as stored.
 */
package com.samsung.android.media.portraitviewerinterface.data.singlebokeh;

public abstract class SEFdata {
    String keyName;
    byte[] data;
    boolean isEncoded;

    public SEFdata(byte[] data, String key) {
        this.data = data;
        this.keyName = key;
        // Java runs a subclass override here before that subclass's own field initializers, so an
        // override may rely only on the key argument.
        setEncoded(key);
    }

    public byte[] getData() {
        if(isEncoded){
            return ImgaeUtil.get8bit(data);
        }
        return data;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setEncoded(String key){
        this.isEncoded = false;
    }

    public byte[] getOriginalData() {
        return data;
    }

    public void setData(byte[] data, String key) {
        this.data = data;
        this.keyName = key;
        setEncoded(key);
    }
}
