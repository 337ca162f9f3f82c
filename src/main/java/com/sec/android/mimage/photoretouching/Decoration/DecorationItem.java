/*
 * Holds one sticker entry: its type, numeric id, a resource reference, an optional bitmap,
 * edit-text info and a date-sticker flag. The constructor sets every field and no setter exists,
 * so an item never changes which values it refers to.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.graphics.Bitmap;

import com.sec.android.mimage.photoretouching.lpe.util.EditTextInfo;

import java.util.ArrayList;

/**
 * @brief
 * 		Sticker
 *		<pre>
 * 			Sticker DecorationItem
 *      <pre>
 */
public class DecorationItem {

    public String getType() {
        return type;
    }

    private String type = null;
    private int id = 0;

    public int getId() {
        return id;
    }

    /**
     * Typed as Object, so readers must cast it to whatever type the creator passed in.
     */
    private Object resId = null;

    public Object getResId() {
        return resId;
    }

    private Bitmap mBmp = null;

    public Bitmap getBmp() {
        return mBmp;
    }
    private boolean mIsDateSticker;
    public boolean isDateSticker() {
        return mIsDateSticker;
    }
    private ArrayList<EditTextInfo> mEditTextinfo = null;
    public ArrayList<EditTextInfo> getEditTextInfo() {
        return mEditTextinfo;
    }

    /**
     * Keeps the bitmap and list references as given, so later changes the caller makes to them
     * show through the getters.
     */
    public DecorationItem(String type, int id, Object resId, Bitmap bmp, ArrayList<EditTextInfo> editTextinfo, boolean isDateSticker) {
        this.type = type;
        this.id = id;
        this.resId = resId;
        this.mBmp = bmp;
        this.mEditTextinfo = editTextinfo;
        mIsDateSticker = isDateSticker;
    }
}
