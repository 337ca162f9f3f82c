/*
 * Sorts DownloadPackagesInfo entries by ascending getIndex, which the database helper fills with
 * the provider row id.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import java.util.Comparator;

public class CustomComparator implements Comparator<DownloadPackagesInfo> {
    @Override
    public int compare(DownloadPackagesInfo object1, DownloadPackagesInfo object2) {
        return object1.getIndex() - object2.getIndex();
    }
}
