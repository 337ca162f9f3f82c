package cropping;

/** Marks the screen that a crop view reports to; the crop view keeps the cropped result in croppedBitmap. */
public interface CropCompleteListener {
}
