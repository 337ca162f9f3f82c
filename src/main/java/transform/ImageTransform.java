package transform;

import edit.ImageEditState;

/** A state that draws over the preview of the image. */
public class ImageTransform {
    public ImageEditState preview = new ImageEditState();
}
