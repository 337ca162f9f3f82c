package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A frame or stamp button of the decoration menu: the photo's thumbnail at the button's size,
 * the id of the frame or stamp it stands for, and the picture the menu shows for it.
 * With only this constructor it can be built in code but not inflated from XML.
 */
public class FrameButtonLayout extends LinearLayout {
    /** Side of the button's picture in dp. */
    private static final int SIDE_DP = 72;
    private int mThumbnailId;
    private int[] mThumbnail;
    private int mThumbnailWidth;
    private int mThumbnailHeight;
    private final ArrayList<Bitmap> mPictures = new ArrayList<Bitmap>();

    public FrameButtonLayout(Context context) {
        super(context);
    } 

    public int getLayoutWidth() {
        return (int) (SIDE_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getLayoutHeight() {
        return getLayoutWidth();
    }

    public void setThumbnailId(int id) {
        mThumbnailId = id;
    }

    public int getThumbnailId() {
        return mThumbnailId;
    }

    /** The photo's thumbnail, width x height pixels, for a frame button. */
    public void setThumbnail(int[] thumbnail, int width, int height) {
        mThumbnail = thumbnail;
        mThumbnailWidth = width;
        mThumbnailHeight = height;
    }

    /** The photo's thumbnail for a stamp button. */
    public void setStampThumbnail(int[] thumbnail, int width, int height) {
        setThumbnail(thumbnail, width, height);
    }

    /** The thumbnail as the plain background that every stamp picture starts from. */
    public Bitmap applyEffectThumbnail(int[] thumbnail, int width, int height) {
        return Bitmap.createBitmap(thumbnail, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The frame's picture: the thumbnail inside a border; element 0 of the list. */
    public ArrayList<Bitmap> initFrame(int frameId) {
        mThumbnailId = frameId;
        Bitmap picture = thumbnailBitmap(mThumbnail, mThumbnailWidth, mThumbnailHeight);
        if (picture != null) {
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            border.setColor(0xFFFFFFFF);
            border.setStrokeWidth(Math.max(2, Math.min(picture.getWidth(), picture.getHeight()) / 10));
            new Canvas(picture).drawRect(0, 0, picture.getWidth(), picture.getHeight(), border);
            mPictures.add(picture);
        }
        return mPictures;
    }

    /** The stamp's picture on the shared basic thumbnail (or this button's own); element 0 of the list. */
    public ArrayList<Bitmap> initStamp(int stampId, int[] basicThumbnail) {
        mThumbnailId = stampId;
        int[] source = basicThumbnail != null && basicThumbnail.length >= mThumbnailWidth * mThumbnailHeight ? basicThumbnail : mThumbnail;
        Bitmap picture = thumbnailBitmap(source, mThumbnailWidth, mThumbnailHeight);
        if (picture != null) {
            mPictures.add(picture);
        }
        return mPictures;
    }

    private static Bitmap thumbnailBitmap(int[] pixels, int width, int height) {
        if (pixels == null || width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    public void destroy() {
        mThumbnail = null;
        mPictures.clear();
    }
}
