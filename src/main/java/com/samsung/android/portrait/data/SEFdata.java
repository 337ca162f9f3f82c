/*
 * Pairs a byte array with its key. Each constructor or setData call reruns the overridable
 * setEncoded with that key, so subclasses decide the flag. getData converts encoded bytes to 8-bit
 * on every call, while getOriginalData never converts them.
 */
package com.samsung.android.portrait.data;

public abstract class SEFdata {
    String keyName;
    byte[] data;
    boolean isEncoded = false;

    public SEFdata(byte[] data, String keyName) {
        this.data = data;
        this.keyName = keyName;
        setEncoded(keyName);
    }
    public byte[] getData() {
        if (isEncoded)
            return ImageUtil.get8bit(data);
        else
            return data;
    }

    public byte[] getOriginalData() {
        return data;
    }

    public void setData(byte[] data, String keyName) {
        this.data = data;
        this.keyName = keyName;
        setEncoded(keyName);
    }

    public String getKeyName() {
        return keyName;
    }

    public void setEncoded(String key) {
        isEncoded = false;
    }
}
