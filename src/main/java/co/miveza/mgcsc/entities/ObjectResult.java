package co.miveza.mgcsc.entities;

import co.miveza.mgcsc.utils.NotProguard;

/**
 * One object that object detection found: its label, its score and its box in image pixels.
 */
@NotProguard
public class ObjectResult {
    public String label;
    public float score;
    public int left, top, right, bottom;
}
