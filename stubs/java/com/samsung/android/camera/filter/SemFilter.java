// Stand-in for the vendor camera filter framework (com.samsung.android.camera.filter.SemFilter): one installed GPU filter.
package com.samsung.android.camera.filter;

public class SemFilter {
    private final String mFilterName;
    private final String mTitle;
    private final String mVendor;

    public SemFilter(String filterName, String title, String vendor) {
        mFilterName = filterName;
        mTitle = title;
        mVendor = vendor;
    }

    public String getFilterName() { return mFilterName; }
    public String getTitle() { return mTitle; }
    public String getVendor() { return mVendor; }
}
