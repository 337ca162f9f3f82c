/*
 * Per-frame camera inputs: auto-exposure and autofocus states, mode, a pixel rectangle, head pose
 * and face lists.
 */
package co.miveza.mgcsc.entities;

import android.graphics.Rect;
import android.hardware.camera2.params.Face;

import co.miveza.mgcsc.utils.NotProguard;

import java.util.List;

@NotProguard
public class ImageParam {
    public int bvValue;
    public int aeState;
    public int afState;
    public int afMode;
    public int mode;
    public Rect cPixelRect;
    public HeadPose headPose;
    public Face[] detFaces; // faces detected by the camera api
    /**
     * Raw list, so its element type is not checked at compile time.
     */
    public List faces;
}
