/*
 * Holds one emoji entry, a category number and its code string as read from a resource, both fixed
 * at construction.
 */
package com.sec.android.mimage.photoretouching.Decoration;

public class EmojiInfo {

    private int mCategoryID;
    private String mEmoticonCode;

    public EmojiInfo(int categoryID, String EmocitonCode) {
        mCategoryID = categoryID;
        mEmoticonCode = EmocitonCode;
    }

    public int getCategoryID() {
        return mCategoryID;
    }

    public String getEmoticonCode() {
        return mEmoticonCode;
    }

}
