/*
 * Carries a light type, intensity, and horizontal and vertical values as public ints; the
 * no-argument constructor leaves all four at zero.
 */
package com.samsung.android.media.portraitviewerinterface.model;

public class RelightParams {
    public int lightH;
    public int lightIntensity;
    public int lightType;
    public int lightV;

    public RelightParams(int lightType, int lightIntensity, int lightH, int lightV) {
        this.lightType = lightType;
        this.lightIntensity = lightIntensity;
        this.lightH = lightH;
        this.lightV = lightV;
    }


    public RelightParams() {
    }
}
