package effect;

/** The portrait background effect state: the face rectangle's freshness, the picture's EXIF orientation, draws counted. */
public class PortraitEffectState extends AnimationController {
    /** Set when the face rectangle was read again for the current picture. */
    public boolean faceRectUpdated;
    /** EXIF orientation of the picture (1 normal, 3 upside down, 6 and 8 turned). */
    public int exifOrientation = 1;
    public int circleDraws;

    /** The face circle was drawn; the next draw may reuse the face rectangle. */
    public void onCircleDrawn() {
        circleDraws++;
        faceRectUpdated = false;
    }
}
