package image;

import com.sec.android.mimage.photoretouching.spe.util.model.ClipInfo;

/** The edited picture's clip (crop, rotation, flips) as the portrait effect reads it. */
public class ImageInfoHolder {
    public ClipInfo clipInfo = new ClipInfo();
}
