/*
 * Handles drags of the four corner handles of a perspective quad kept in a GLDecoration. onTouch
 * tracks a single-finger drag, and each move calls onTouchPerspectiveUpdate. That method converts
 * the handle's new centre to image coordinates, then drops the move in three cases: the quad's
 * screen bounding box grows too large, the box centre leaves the allowed area around the
 * background, or the checkPn test for that corner fails. An accepted move writes the new corner
 * into the decoration and moves the handle view. setWidthHeight and setBitmapFitScreenWidthHeight
 * must be called before dragging starts.
 */
package com.sec.android.mimage.photoretouching.lpe.perspective;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLDecoration;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLImageView;

public class PerspectiveTouchHandler {

    //Perspective Update constants
    //Required Angles
    private static final float ANGLE_LIMIT      = 2.9670596F;
    /**
     * Screen and background sizes, read only by getInversePointerCoordsDouble and set through
     * setWidthHeight.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private int mBackgroundWidth;
    private int mBackgroundHeight;

    /**
     * The background's size when fitted to the screen. The centre test lets the box centre go past
     * each background edge by half of the difference between this size and the background size.
     */
    private float bitmapFitScreenHeight;
    private float bitmapFitScreenWidth;

    public float distance(double x1, double y1, double x2, double y2) {
        float dist = (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
        return dist;
    }

    /**
     * Tests corner b on the path a, b, c. acos of the normalised dot product of AB and BC gives
     * the turn between the two edges, so PI minus it is the inner angle at b. Example: a (0,0), b
     * (10,0), c (10,10) give dot 0, angle PI/2 and cross 100, so the result is true; with c at
     * (10,-10) the cross is -100 and the result is false. If b coincides with a or c, the division
     * is 0/0, the angle is NaN, the comparison fails and the result is false.
     */
    public boolean isAngleSafe(Point a, Point b, Point c) {
        Point AB = new Point( b.x-a.x,   b.y-a.y );
        Point BC = new Point( c.x-b.x,   c.y-b.y );

        float dotProd = (float) (AB.x*BC.x + AB.y*BC.y);
        float modAB   = (float) (Math.sqrt( AB.x*AB.x + AB.y*AB.y ));
        float modBC   = (float) (Math.sqrt( BC.x*BC.x + BC.y*BC.y ));
        float angle   = (float) (Math.PI - Math.acos(dotProd/(modAB*modBC)));
        // Cross product of AB and AC. Requiring it to be positive rejects any point that would
        // reverse the direction in which a, b, c turn.
        float cross   = (float) ((b.x-a.x)*(c.y-a.y)-(b.y-a.y)*(c.x-a.x));

        // The turn must stay below the limit and keep the winding order
        if (!(angle < ANGLE_LIMIT)  || !(cross > 0.0f))
            return false;
        else
            return true;
    }

    /**
     * Tests p1 replaced by the new point, walking the quad in the order p1, p4, p3, p2. Only the
     * three angles that involve the moved corner are tested: at p4, at p2 and at the new point.
     * The angle at p3 does not change. The new point must also lie more than
     * minimumDistanceBetweenBubbles from each other corner.
     */
    public boolean checkP1(float newX, float newY) {

        Point newPoint = new Point(newX, newY);

        if (isAngleSafe(newPoint, mGLDecoration.p4, mGLDecoration.p3)
            && isAngleSafe(mGLDecoration.p3, mGLDecoration.p2, newPoint)
            && isAngleSafe(mGLDecoration.p2, newPoint, mGLDecoration.p4)
            && distance(newX, newY, mGLDecoration.p2.x, mGLDecoration.p2.y) > mGLDecoration.minimumDistanceBetweenBubbles
            && distance(newX, newY, mGLDecoration.p4.x, mGLDecoration.p4.y) > mGLDecoration.minimumDistanceBetweenBubbles
            && distance(newX, newY, mGLDecoration.p3.x, mGLDecoration.p3.y) > mGLDecoration.minimumDistanceBetweenBubbles
            )
            return true;
        else
            return false;
    }

    /**
     * Same rules for p2 in the same walk order: angles at p3, at the new point and at p1, plus the
     * minimum distance to p1, p3 and p4.
     */
    public boolean checkP2(float newX, float newY) {
        Point newPoint = new Point(newX, newY);

        if (isAngleSafe(mGLDecoration.p4, mGLDecoration.p3, newPoint)
            && isAngleSafe(mGLDecoration.p3, newPoint, mGLDecoration.p1)
            && isAngleSafe(newPoint, mGLDecoration.p1, mGLDecoration.p4)
            && distance(newX, newY, mGLDecoration.p1.x, mGLDecoration.p1.y) > mGLDecoration.minimumDistanceBetweenBubbles
            && distance(newX, newY, mGLDecoration.p3.x, mGLDecoration.p3.y) > mGLDecoration.minimumDistanceBetweenBubbles
            && distance(newX, newY, mGLDecoration.p4.x, mGLDecoration.p4.y) > mGLDecoration.minimumDistanceBetweenBubbles
            )
            return true;
        else
            return false;
    }

    /**
     * Same rules for p3: angles at p4, at the new point and at p2, plus the minimum distance to
     * p1, p2 and p4.
     */
    public boolean checkP3(float newX, float newY) {
        Point newPoint = new Point(newX, newY);

        if (isAngleSafe(mGLDecoration.p1, mGLDecoration.p4, newPoint)
            && isAngleSafe(mGLDecoration.p4, newPoint, mGLDecoration.p2)
            && isAngleSafe(newPoint, mGLDecoration.p2, mGLDecoration.p1)
            && distance(newX, newY, mGLDecoration.p2.x, mGLDecoration.p2.y) > mGLDecoration.minimumDistanceBetweenBubbles
            && distance(newX, newY, mGLDecoration.p4.x, mGLDecoration.p4.y) > mGLDecoration.minimumDistanceBetweenBubbles
            && distance(newX, newY, mGLDecoration.p1.x, mGLDecoration.p1.y) > mGLDecoration.minimumDistanceBetweenBubbles
            )
            return true;
        else
            return false;
    }

    /**
     * Same rules for p4: angles at p1, at the new point and at p3, plus the minimum distance to
     * p1, p2 and p3.
     */
    public boolean checkP4(float newX, float newY) {
        Point newPoint = new Point(newX, newY);

        if (isAngleSafe(mGLDecoration.p2, mGLDecoration.p1, newPoint)
            && isAngleSafe(mGLDecoration.p1, newPoint, mGLDecoration.p3)
            && isAngleSafe(newPoint, mGLDecoration.p3, mGLDecoration.p2)
            && distance(newX, newY, mGLDecoration.p1.x, mGLDecoration.p1.y) > mGLDecoration.minimumDistanceBetweenBubbles
            && distance(newX, newY, mGLDecoration.p3.x, mGLDecoration.p3.y) > mGLDecoration.minimumDistanceBetweenBubbles
            && distance(newX, newY, mGLDecoration.p2.x, mGLDecoration.p2.y) > mGLDecoration.minimumDistanceBetweenBubbles
            )
            return true;
        else
            return false;
    }

    private RectF mPreviewRect;
    public void setPreviewRect(RectF previewRect){
        mPreviewRect = previewRect;
    }

    /**
     * With no preview rectangle set, every point passes. Otherwise RectF.contains applies, which
     * includes the left and top edges but not the right and bottom ones.
     */
    public boolean checkPointBoundary(float newX, float newY){

        if (mPreviewRect == null){
            return true;
        }
        else{
            return mPreviewRect.contains(newX,newY);
        }
    }

    /**
     * True from a single-finger ACTION_DOWN until the next ACTION_UP, ACTION_CANCEL or
     * multi-pointer event. Moves change the quad only while it is set.
     */
    private boolean isTouched = false;

    public boolean isTouched() {
        return isTouched;
    }

    public GLDecoration mGLDecoration;
    public PerspectiveTouchHandler(GLDecoration glDecoration) {
        mGLDecoration   = glDecoration;
    }

    /**
     * Limits on the quad's screen bounding box relative to the decoration's screen rect.
     * onTouchPerspectiveUpdate also drops any box whose width and height ratios multiply to more
     * than 1.
     */
    private static final float MAX_WIDTH_SCALE_FACTOR  = 3.0F;
    private static final float MAX_HEIGHT_SCALE_FACTOR = 3.0F;

    /**
     * Last pointer position in the handle view's own coordinates. It is refreshed on each
     * single-pointer move, even when no drag is active.
     */
    private float mPrevX;
    private float mPrevY;


    /**
     * When more than one pointer is down, this returns false and clears isTouched, so the handle
     * stays still until a new ACTION_DOWN. Single-pointer events always return true.
     */
    public boolean onTouch(GLImageView imageView, MotionEvent event) {
        boolean result = false;
        int action = event.getAction();
        int pointerCount = event.getPointerCount();
        if (pointerCount > 1) {
            isTouched = false;
        } else {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mPrevX = event.getX();
                    mPrevY = event.getY();
                    isTouched = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isTouched) {
                        onTouchPerspectiveUpdate(event, imageView);
                    }
                    // The previous position is updated after the move is applied, so each move
                    // uses only the change since the last event.
                    mPrevX = event.getX();
                    mPrevY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isTouched = false;
                    break;
            }
            result = true;
        }
        return result;
    }


    // Corner handle ids: -1 top left (p1), -2 top right (p2), -3 bottom left (p3), -4 bottom right (p4)
    private void onTouchPerspectiveUpdate(MotionEvent event, GLImageView imageView) {
        float currX = event.getX();
        float currY = event.getY();
        float mLeft = imageView.getLeft();
        float mTop = imageView.getTop();

        // MotionEvent coordinates are relative to the handle view, so currX - mPrevX is the
        // finger's shift since the last event, and adding the view's left gives the handle's new
        // left edge. Example: left 200, previous x 20 and current x 35 give 215.
        int curSetX = (int) (currX - mPrevX + mLeft);
        int curSetY = (int) (currY - mPrevY + mTop);

        // Half the icon size is added so that the handle's centre, not its corner, is converted to
        // image coordinates.
        float[] imageCoord = mGLDecoration.getPointerCoords(curSetX + mGLDecoration.mIconSizeSmall / 2, curSetY + mGLDecoration.mIconSizeSmall / 2);

        float imageCordX = imageCoord[0];
        float imageCordY = imageCoord[1];

        // cX and cY are the centre of the quad's range with the moved corner in place. They stay 0
        // for any view id outside -1 to -4.
        float cX = 0.0F;
        float cY = 0.0F;
        if (imageView.getId() == -1) {
            cX = center(imageCordX, mGLDecoration.p2.x, mGLDecoration.p3.x, mGLDecoration.p4.x);
            cY = center(imageCordY, mGLDecoration.p2.y, mGLDecoration.p3.y, mGLDecoration.p4.y);
        } else if (imageView.getId() == -2) {
            cX = center(imageCordX, mGLDecoration.p1.x, mGLDecoration.p3.x, mGLDecoration.p4.x);
            cY = center(imageCordY, mGLDecoration.p1.y, mGLDecoration.p3.y, mGLDecoration.p4.y);
        }else if (imageView.getId() == -3) {
            cX = center(imageCordX, mGLDecoration.p1.x, mGLDecoration.p2.x, mGLDecoration.p4.x);
            cY = center(imageCordY, mGLDecoration.p1.y, mGLDecoration.p2.y, mGLDecoration.p4.y);
        }else if (imageView.getId() == -4) {
            cX = center(imageCordX, mGLDecoration.p1.x, mGLDecoration.p3.x, mGLDecoration.p2.x);
            cY = center(imageCordY, mGLDecoration.p1.y, mGLDecoration.p3.y, mGLDecoration.p2.y);
        }

        // The box is measured with the dragged corner replaced by the new corner position.
        float [] coords = getPerspectiveBoundingRectScreenCoord(imageView.getId(), new Point(imageCordX,imageCordY));

        float Width = coords[2];
        float Height = coords[3];

        // Example: a box 2.0 times the screen width and 0.6 times its height stays under both 3.0
        // limits, but the product 1.2 is over 1, so the move is dropped. A box of 3.5 by 0.2
        // passes the product test but fails the width limit.
        float widthScale = Width / mGLDecoration.getmScreenRect().width();
        float heightScale = Height / mGLDecoration.getmScreenRect().height();

        if (    widthScale > MAX_WIDTH_SCALE_FACTOR || heightScale > MAX_HEIGHT_SCALE_FACTOR
                || (widthScale * heightScale) > 1.0f
            ) {
            // A dropped move still requests a render but leaves the corners and the handle
            // untouched.
            mGLDecoration.requestRender();
            return ;
        }
        // The centre test is skipped for the 360 superimpose service. Otherwise, a background
        // width of 1000 with a fit width of 1200 allows cX from -100 to 1100.
        if (!mGLDecoration.isSuperImpose360Service()) {
            if (!(     cX >= -(bitmapFitScreenWidth-mGLDecoration.getBackgroundWidth())/2
                    && cX <= mGLDecoration.getBackgroundWidth() + (bitmapFitScreenWidth-mGLDecoration.getBackgroundWidth())/2
                    && cY >= -(bitmapFitScreenHeight-mGLDecoration.getBackgroundHeight())/2
                    && cY <= mGLDecoration.getBackgroundHeight() + (bitmapFitScreenHeight-mGLDecoration.getBackgroundHeight())/2
                    )){
                mGLDecoration.requestRender();
                return ;
            }
        }
        if (imageView.getId() == -1) {
            if (checkP1(imageCordX, imageCordY)) {
                // The handle view moves only after the corner passes checkP1, so the view and p1
                // change together. The corner buttons and the centre point are then refreshed from
                // the new corners.
                imageView.setSize(curSetX, curSetY, (int) mGLDecoration.mIconSizeSmall, (int) mGLDecoration.mIconSizeSmall);
                mGLDecoration.p1.x = imageCordX;
                mGLDecoration.p1.y = imageCordY;
                mGLDecoration.updateCornerUIButtons();
                mGLDecoration.updateCentrePointImageCords();
            }
        }else if (imageView.getId() == -2) {
            if (checkP2(imageCordX, imageCordY)) {
                imageView.setSize(curSetX, curSetY, (int) mGLDecoration.mIconSizeSmall, (int) mGLDecoration.mIconSizeSmall);
                mGLDecoration.p2.x = imageCordX;
                mGLDecoration.p2.y = imageCordY;
                mGLDecoration.updateCornerUIButtons();
                mGLDecoration.updateCentrePointImageCords();
            }
        }else if (imageView.getId() == -3) {
            if (checkP3(imageCordX, imageCordY)) {
                imageView.setSize(curSetX, curSetY, (int) mGLDecoration.mIconSizeSmall, (int) mGLDecoration.mIconSizeSmall);
                mGLDecoration.p3.x = imageCordX;
                mGLDecoration.p3.y = imageCordY;
                mGLDecoration.updateCornerUIButtons();
                mGLDecoration.updateCentrePointImageCords();
            }
        }else if (imageView.getId() == -4) {
            if (checkP4(imageCordX, imageCordY)) {
                imageView.setSize(curSetX, curSetY, (int) mGLDecoration.mIconSizeSmall, (int) mGLDecoration.mIconSizeSmall);
                mGLDecoration.p4.x = imageCordX;
                mGLDecoration.p4.y = imageCordY;
                mGLDecoration.updateCornerUIButtons();
                mGLDecoration.updateCentrePointImageCords();
            }
        }
        mGLDecoration.requestRender();
    }

    /**
     * Returns the midpoint between the smallest and largest of four values, which is the centre of
     * their range, not their mean. Example: 10, 50, 30 and 0 give (50 + 0) / 2 = 25.
     */
    private float center(float a, double b, double c, double d){
        double max1 = Math.max(a, b);
        double max2 = Math.max(c, d);
        double maxOftwo = Math.max(max1, max2);

        double min1 = Math.min(a, b);
        double min2 = Math.min(c, d);
        double minOftwo = Math.min(min1, min2);

        float center = (float) ((maxOftwo+minOftwo)/2.0);
        return center;
    }



    //Returns the screen bounding rectangle of the perspective quad with the given corner replaced by the point
    //Array is [lBound, tBound, Width, Height, Center.x, Center.y]
    public float[] getPerspectiveBoundingRectScreenCoord(int index, Point perspO)
    {
        // index must be -1 to -4; any other value leaves all four corners null for the mapping
        // below.
        Point perspC = null;
        Point perspD = null;
        Point perspE = null;
        Point perspF = null;
        if (index == -1) {
            perspC = perspO;
            perspD = mGLDecoration.p2;
            perspE = mGLDecoration.p3;
            perspF = mGLDecoration.p4;

        }else if (index == -2) {
            perspC = mGLDecoration.p1;
            perspD = perspO;
            perspE = mGLDecoration.p3;
            perspF = mGLDecoration.p4;

        }else if (index == -3) {
            perspC = mGLDecoration.p1;
            perspD = mGLDecoration.p2;
            perspE = perspO;
            perspF = mGLDecoration.p4;

        }else if (index == -4) {
            perspC = mGLDecoration.p1;
            perspD = mGLDecoration.p2;
            perspE = mGLDecoration.p3;
            perspF = perspO;

        }

        // Each corner is mapped to the screen first, so the box is measured in the same units as
        // the screen rect used in the ratio test.
        double[] pointc = getInversePointerCoordsDouble( perspC );
        double[] pointd = getInversePointerCoordsDouble( perspD );
        double[] pointe = getInversePointerCoordsDouble( perspE );
        double[] pointf = getInversePointerCoordsDouble( perspF );
        float minX  = (float) (Math.min( Math.min(pointc[0], pointd[0]), Math.min(pointe[0],pointf[0]) ));
        float minY = (float)  (Math.min( Math.min(pointc[1], pointd[1]), Math.min(pointe[1],pointf[1]) ));
        float maxX = 	(float) (Math.max( Math.max(pointc[0], pointd[0]), Math.max(pointe[0],pointf[0]) ));
        float maxY = 	(float) (Math.max( Math.max(pointc[1], pointd[1]), Math.max(pointe[1],pointf[1]) ));
        //Array is [lBound, tBound, Width, Height, Center.x, Center.y]
        return new float[] { minX, minY, maxX - minX, maxY - minY, (maxX + minX)/2, (maxY + minY)/2 };
    }

    /**
     * Maps an image point onto the screen with the background letterboxed to fit. On a relatively
     * wider screen the image fills the height between equal side bars; on a taller one it fills
     * the width between top and bottom bars. Example: a 2000 by 1000 screen and a 1000 by 1000
     * background give a side offset of 500, so image x 500 maps to 500 + 0.5 * 1000 = 1000. The
     * stored heights must be non-zero, or the ratios become NaN or infinite.
     */
    public final double[] getInversePointerCoordsDouble(Point imageCoords) {
        float surface_aspect_ratio = ((float) mScreenWidth) / mScreenHeight;
        float image_aspect_ratio = ((float) mBackgroundWidth) / mBackgroundHeight;

        double[] screenPos = null;

        if (surface_aspect_ratio > image_aspect_ratio) {
            // Fit height
            int inv_offset = (int) (mScreenWidth - mScreenHeight * image_aspect_ratio);
            // The bar width is kept in whole pixels: the difference is truncated to an int, then
            // halved by integer division.
            inv_offset = inv_offset / 2;

            screenPos = new double[] { (float) imageCoords.x, (float) imageCoords.y };
            screenPos[0] = (float) (inv_offset + imageCoords.x / (float) mBackgroundWidth * (mScreenWidth - 2 * inv_offset));
            screenPos[1] = (float) (0 + imageCoords.y / (float) mBackgroundHeight * mScreenHeight);
        } else if (surface_aspect_ratio == image_aspect_ratio) {
            // Exact fit
            screenPos = new double[] { (float) imageCoords.x, (float) imageCoords.y };
            screenPos[0] = (float) (0 + imageCoords.x / (float) mBackgroundWidth * mScreenWidth);
            screenPos[1] = (float) (0 + imageCoords.y / (float) mBackgroundHeight * mScreenHeight);
        } else {
            // Fit width
            int inv_offset = (int) (mScreenHeight - mScreenWidth / image_aspect_ratio);
            inv_offset = inv_offset / 2;

            screenPos = new double[] { (float) imageCoords.x, (float) imageCoords.y };
            screenPos[0] = (float) (0 + imageCoords.x / (float) mBackgroundWidth * mScreenWidth);
            screenPos[1] = (float) (inv_offset + imageCoords.y / (float) mBackgroundHeight * (mScreenHeight - 2*inv_offset));
        }
        return screenPos;
    }

    /**
     * Must run before any drag, because getInversePointerCoordsDouble reads these values.
     */
    public void setWidthHeight(int screenWidth, int screenHeight, int backgroundWidth, int backgroundHeight){
        mScreenHeight = screenHeight;
        mScreenWidth = screenWidth;
        mBackgroundHeight = backgroundHeight;
        mBackgroundWidth = backgroundWidth;
    }
    /**
     * Sets the fit size that bounds the quad's centre in onTouchPerspectiveUpdate.
     */
    public void setBitmapFitScreenWidthHeight(float w, float h){
        bitmapFitScreenWidth = w;
        bitmapFitScreenHeight = h;
    }
}
