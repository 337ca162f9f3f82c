/*
 * Built from an existing DecorationTabInfo through its one-argument parent constructor, adding an
 * integer index that getIndex returns and toString includes.
 */
package com.sec.android.mimage.photoretouching.Decoration;

public class DownloadPackagesInfo extends DecorationTabInfo {

    private int index;

    public DownloadPackagesInfo(DecorationTabInfo info, int index) {
        super(info);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "DownloadPackagesInfo{" +
                "index=" + index +
                "info" + super.toString() +
                '}';
    }
}
