/*
 * Maps an integer type code to a new instance of one of six SecPortraitInterface implementations,
 * creating a fresh object on each call; any unlisted code returns null, so callers must check the
 * result before use.
 */
package com.samsung.android.portrait.portraitinterface;

public class SecPortraitFactory {

    public static SecPortraitInterface create(int type) {
        switch (type) {
            case 52:
                return new SecPortraitGalleryCMH();
            case 54:
                return new SecPortraitGalleryPreprocess();
            case 56:
                return new SecPortraitGalleryDecision();
            case 70:
                return new SecPortraitGalleryDecisionFaceEffect();
            case 60:
                return new SecPortraitPhoto();
            case 300:
                return new SecPortraitDepthGeneric();
            default:
                return null;
        }
    }

}
