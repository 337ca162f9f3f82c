/*
 * Face region rectangle paired with a raw list whose element type is not checked.
 */
package co.miveza.mgcsc.entities;

import android.graphics.Rect;

import co.miveza.mgcsc.utils.NotProguard;

import java.util.List;

@NotProguard
public class FaceItem {
    public Rect roi;
    public List lmFaces;
}
