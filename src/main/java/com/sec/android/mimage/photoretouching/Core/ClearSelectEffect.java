/*
 * Clears the current selection held by the shared ImageData: empties its draw path, zeroes the
 * whole original mask and resets the mask bounds.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.graphics.Path;
import android.graphics.Rect;

import java.util.Arrays;

public class ClearSelectEffect {

    private ImageData mImageData = null;

    public void init(ImageData imageData) {
        mImageData = imageData;
    }

    public void copy(ClearSelectEffect clearselecteffect) {
        mImageData = clearselecteffect.mImageData;
    }

    public int[] applyOriginal() {
        
        Path path = mImageData.getDrawPathList();
        path.reset();
        path.rewind();

        byte[] buffer = mImageData.getOriginalMaskBuffer();
        Arrays.fill(buffer, (byte)0);

        // Left and top are set to the image size and right and bottom to 0, so the rectangle
        // starts inverted and empty.
        mImageData.setOriginalMaskRoi(new Rect(mImageData.getOriginalWidth(), mImageData.getOriginalHeight(), 0, 0));

        return null;
    }

    public void destroy() {
        mImageData = null;
    }
}
