package com.sec.android.secvision.segmentation;

import android.graphics.Bitmap;
import android.graphics.Path;

import java.util.ArrayList;

/**
 * A scribble-driven segmenter: initialize with the image, feed scribbles to segment(), read the
 * contours and the result images, step back and forth through the history.
 */
public interface ISegmenter {
    boolean initialize(Bitmap imageToBeSegmented);

    ArrayList<Path> segment(ScribblePath inputPath);

    void cancelSegmentation();

    boolean canUndo();

    ArrayList<Path> undo();

    boolean canRedo();

    ArrayList<Path> redo();

    Bitmap getResultImageMask();

    Bitmap getResultImageSegment();

    Bitmap getResultImageSegment(int matteWidth);

    void deInitialize();

    void reset();
}
