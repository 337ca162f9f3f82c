/*
 * Mutable crop rectangle in pixel coordinates, with a rotation angle, score and ranking data; the
 * crop API builds, filters and trims lists of these.
 */
package co.miveza.mgcsc.entities;

public class CropWindow {

    public int left, top, right, bottom;
    /**
     * MivezaSmartCrop.getTopScoreCrops stores radians here, converted from degrees.
     */
    public double angle;
    public float score;
    public float ratioGap = 1f;
    public int rank = 1;

    public String objectsStr = null;
    public String ruleStr = null;

    public CropWindow() {
    }

    public CropWindow(int left, int top, int right, int bottom, double angle) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.angle = angle;
    }

    public CropWindow(int left, int top, int right, int bottom, double angle, float score) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.angle = angle;
        this.score = score;
    }

    /**
     * Width times height from the raw edges with no clamping; for example 100..400 by 50..350
     * gives 300 * 300 = 90000.
     */
    public int area() {
        return (this.right - this.left) * (this.bottom - this.top);
    }

    /**
     * objectsStr and ruleStr are not carried over and stay null in the copy.
     */
    public CropWindow copy() {
        CropWindow cropWindow = new CropWindow(left, top, right, bottom, angle, score);
        cropWindow.ratioGap = ratioGap;
        cropWindow.rank = rank;
        return cropWindow;
    }
}
