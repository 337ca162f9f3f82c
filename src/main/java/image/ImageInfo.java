package image;

import com.sec.android.mimage.photoretouching.spe.util.model.ClipInfo;

/** The edited image as the portrait tools read it: size, pixels and the clip (crop) applied to it. */
public interface ImageInfo {
    int getWidth();

    int getHeight();

    int[] getPixels();

    ClipInfo getClipInfo();
}
