/*
 * Mutable float point in three dimensions. The copy constructor and set(CPoint3D) copy the three
 * fields, and subtract builds a new point from the component differences without changing either
 * input.
 */
package com.sec.android.mimage.photoretouching.lpe.perspective;

public class CPoint3D {
    public float x;
    public float y;
    public float z;
    
    public CPoint3D() {
        this.x = 0;
        this.y = 0;
        this.z = 0;
    }
    
    public CPoint3D(CPoint3D p) {
        this.x = p.x;
        this.y = p.y;
        this.z = p.z;
    }
    
    public CPoint3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    public final void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    public final void set(CPoint3D p) {
        this.x = p.x;
        this.y = p.y;
        this.z = p.z;
    }
    
    public static CPoint3D subtract(CPoint3D pt0, CPoint3D pt1) {
        // Example: (3,5,1) minus (1,2,1) gives (2,3,0).
        return new CPoint3D(
            pt0.x - pt1.x,
            pt0.y - pt1.y,
            pt0.z - pt1.z
        );
    }
}
