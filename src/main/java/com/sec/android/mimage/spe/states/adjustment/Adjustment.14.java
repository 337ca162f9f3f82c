package com.sec.android.mimage.spe.states.adjustment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.core.ImageData;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLAdjustmentPreview;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.RoundedSeekbar;
import com.sec.android.mimage.spe.util.Constants;
import com.sec.android.mimage.spe.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Adjustment state: straighten slider, rotate, flip, crop ratio and zoom over a GL preview.
 * Transforms reported by the preview are mirrored into the crop widget and the in-depth rects.
 */
public class Adjustment extends AppState implements
        GLAdjustmentPreview.AdjustmentPreviewListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {

    private GLAdjustmentPreview mPreview;
    private View mPerspectiveLayout;
    private View mRoundSeekbarParent;
    private View mThumSeekbarDefault;
    private View mAdjustmentLayout;
    private View mAutoButton;
    private LinearLayout zoomLayout;
    private RoundedSeekbar mRoundedSeekbar;

    private AdjustmentPinchHelper mPinchHelper;

    private long mTapTime;

    private GLContext mContext;

    private RectF mCurrentRect;
    private RectF mCropScreenRect;
    private RectF mFirstDepthRect;
    private RectF mSecondDepthRect;

    private float mRotation = 0f;
    private float mTransX = 0f;
    private float mTransY = 0f;
    private float mScale = 1f;

    // screen coordinates + rotation. len = 8
    private float[] mImageVertices = new float[8];

    private boolean mIsCropScaling = false;

    private boolean mInitialized = false;

    private RectF mNormalRect;

    private float mProgress = 0f;

    /**
     * Permutation of corner indices 0..3. getVertexBuffer inverts it to choose the triangle order.
     */
    private int[] mReferenceArray = { 0, 1, 2, 3 };

    /**
     * Number of quarter turns. Its parity decides whether width and height swap.
     */
    private int mRotate = 0;

    private RectF mRotatedRect;

    private Matrix mScreenToPrevMatrix = new Matrix();
    private Matrix mPreviewToScreenMatrix = new Matrix();

    private boolean isCropLayoutVisible = false;

    private float degree = 0;
    private boolean isFlipVer = false;    // need to reset
    private boolean isFlipHor = false;    // need to reset
    /**
     * Tolerance in degrees. It is used both for matching the auto angle and for hiding the
     * slider's number near zero.
     */
    private float AUTO_DEGREE_RANGE = 0.3f;

    // consumes hover events on the zoom buttons
    private static class ZoomBtnOnHoverListener implements View.OnHoverListener {

        /**
         * Returning true consumes the hover event.
         */
        @Override
        public boolean onHover(View v, MotionEvent event) {
            return true;
        }
    }

    /**
     * Maps mCurrentRect from surface pixels to GL coordinates: x and y run from -1 to 1, and the
     * longer axis is stretched by the aspect ratio. For example, on a 1000x500 surface the ratio
     * is 2, so left 0 becomes x -2 and top 0 becomes y 1. Corners 0..3 are top-left, bottom-left,
     * bottom-right, top-right.
     */
    private FloatBuffer getVertexBuffer() {
        final float width = mContext.getSurfaceWidth();
        final float height = mContext.getSurfaceHeight();
        float[][] tmpFloats = new float[4][];

        if (width > height) {
            float ratio = width / height;

            tmpFloats[0] = new float[]{(2 * (mCurrentRect.left / width) - 1) * ratio, 1 - 2 * mCurrentRect.top / height};
            tmpFloats[1] = new float[]{(2 * (mCurrentRect.left / width) - 1) * ratio, 1 - 2 * (mCurrentRect.top + mCurrentRect.height()) / height};
            tmpFloats[2] = new float[]{(2 * (mCurrentRect.left + mCurrentRect.width()) / width - 1) * ratio, 1 - 2 * (mCurrentRect.top + mCurrentRect.height()) / height};
            tmpFloats[3] = new float[]{(2 * (mCurrentRect.left + mCurrentRect.width()) / width - 1) * ratio, 1 - 2 * mCurrentRect.top / height};
        } else {
            float ratio = height / width;

            tmpFloats[0] = new float[]{2 * (mCurrentRect.left / width) - 1, (1 - 2 * mCurrentRect.top / height) * ratio};
            tmpFloats[1] = new float[]{2 * (mCurrentRect.left / width) - 1, (1 - 2 * (mCurrentRect.top + mCurrentRect.height()) / height) * ratio};
            tmpFloats[2] = new float[]{2 * (mCurrentRect.left + mCurrentRect.width()) / width - 1, (1 - 2 * (mCurrentRect.top + mCurrentRect.height()) / height) * ratio};
            tmpFloats[3] = new float[]{2 * (mCurrentRect.left + mCurrentRect.width()) / width - 1, (1 - 2 * mCurrentRect.top / height) * ratio};
        }

        // Inverts mReferenceArray, so tmp2[i] is the position j that holds corner i. If a corner
        // is missing, its entry stays 0. If a corner appears twice, the last position wins.
        int[] tmp2 = new int[4];

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < mReferenceArray.length; j++) {
                if (mReferenceArray[j] == i) {
                    tmp2[i] = j;
                }
            }
        }

        float vertices[] = new float[12];

        FloatBuffer vertexBuffer;

        // GL reads vertex data from a direct buffer in native byte order, so the buffer is
        // allocated with allocateDirect and ordered before use.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();
        // Writes two triangles, (1,3,0) and (1,2,3), that share the 1-3 diagonal. That is 6
        // vertices of 2 floats each, filling the 12-float direct buffer.
        vertexBuffer.put(tmpFloats[tmp2[1]]);
        vertexBuffer.put(tmpFloats[tmp2[3]]);
        vertexBuffer.put(tmpFloats[tmp2[0]]);
        vertexBuffer.put(tmpFloats[tmp2[1]]);
        vertexBuffer.put(tmpFloats[tmp2[2]]);
        vertexBuffer.put(tmpFloats[tmp2[3]]);
        vertexBuffer.position(0);

        return vertexBuffer;
    }

    @Override
    public void onUpdate(float scale, float rotation, float transX, float transY) {
        // The fields are stored before the calls below, because updateInDepthRects reads mScale,
        // mRotation, mTransX and mTransY.
        mScale = scale;
        mRotation = rotation;
        mTransX = transX;
        mTransY = transY;

        Utils.l("sc, ro, tX, tY: " + scale + "," + rotation + ","
                + transX + "," + transY);

        Utils.updateVertices(mImageVertices, mCurrentRect, mScale, mRotation, mTransX, mTransY);

        adjustCropRect(10);
        updateCropWidget();
        updateInDepthRects();
        mStateManager.updateSaveReset();
    }

    @Override
    public void onStateChange(int newState, int oldState) {
        // Forwards only states whose bits above the low byte equal 131072, which covers
        // 131072..131327. This range includes the ratio states 131077..131082 logged below.
        if ((newState & 0xffffff00) == 131072) {
            if (mPreview != null) {
                mPreview.setState(newState);
            }
        }
        super.onStateChange(newState, oldState);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mPreview.onScale(detector);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        mIsCropScaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // two taps within 300 ms count as a double tap
        long time = System.currentTimeMillis();
        if (time - mTapTime < 300) {
            mPinchHelper.onDoubleTap(e.getX(), e.getY());
            // Cleared so that a third quick tap starts a new pair instead of firing a second
            // double tap.
            mTapTime = 0;
        } else {
            mTapTime = time;
        }
        return false;
    }

    @Override
    public void onProgressChange(float progress) {

        int tmp;

        onSmoothProgressChange(progress);

        TextView stepNumTxt = (TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber);
        TextView stepNumLandTxt = (TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber_land);
        ImageView degreeIcon = (ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon);
        ImageView degreeIconLand = (ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon_land);
        ImageView autoImage = (ImageView) mAutoButton.findViewById(R.id.ic_btn_auto_straighten);

        // Highlights the auto icon when the slider is within AUTO_DEGREE_RANGE of the detected
        // angle. A degree of 0 means there is nothing to match.
        if (Math.abs(progress - degree) < AUTO_DEGREE_RANGE && degree != 0) {
            stepNumTxt.setTextColor(Color.parseColor("#ffb72b"));
            degreeIcon.setColorFilter(Color.parseColor("#ffb72b"));
            stepNumLandTxt.setTextColor(Color.parseColor("#ffb72b"));
            degreeIconLand.setColorFilter(Color.parseColor("#ffb72b"));
            autoImage.setImageResource(R.drawable.photo_ic_rotate_auto_on);

            autoImage.setContentDescription(Utils.getContentDescriptionButton(mContext.getContext(),
                    ((Activity) mContext.getContext()).getString(R.string.auto), true));
        } else {

            // Shows the auto button only for detected angles within 6 degrees either way, and only
            // when nothing but transforms has changed or isIPE() holds.
            if (Math.abs(degree) <= 6 && degree != 0 && (mStateManager.hasNoChangesExceptTransfroms() || mStateManager.isIPE())) {
                mAutoButton.setVisibility(View.VISIBLE);
                autoImage.setImageResource(R.drawable.photo_ic_rotate_auto_off);
                autoImage.setContentDescription(Utils.getContentDescriptionButton(mContext.getContext(),
                        ((Activity) mContext.getContext()).getString(R.string.auto)));
            }

            stepNumTxt.setTextColor(Color.parseColor("#ffb72b"));
            degreeIcon.setColorFilter(Color.parseColor("#ffb72b"));
            stepNumLandTxt.setTextColor(Color.parseColor("#ffb72b"));
            degreeIconLand.setColorFilter(Color.parseColor("#ffb72b"));
        }

        // The displayed angle is the negated progress. For example, progress -0.7 shows "0.7" and
        // rounds to 1, which picks the singular "degree" string.
        tmp = Math.round(-progress);
        // Within ±AUTO_DEGREE_RANGE the number and icon are hidden and the default thumb is shown
        // instead. For example, progress 0.2 shows no number.
        if (-progress > AUTO_DEGREE_RANGE || -progress < -AUTO_DEGREE_RANGE) {
            mThumSeekbarDefault.setVisibility(View.INVISIBLE);
            mRoundSeekbarParent.findViewById(R.id.stepNumber).setVisibility(View.VISIBLE);
            mRoundSeekbarParent.findViewById(R.id.degree_icon).setVisibility(View.VISIBLE);
            stepNumTxt.setText(String.format("%.1f", -progress));
        } else {
            mThumSeekbarDefault.setVisibility(View.VISIBLE);
            mRoundSeekbarParent.findViewById(R.id.stepNumber).setVisibility(View.INVISIBLE);
            mRoundSeekbarParent.findViewById(R.id.degree_icon).setVisibility(View.INVISIBLE);
        }

        if (tmp == 1 || tmp == -1) {
            mRoundedSeekbar.setContentDescription(tmp + " "
                    + Utils.getString((Activity) mContext.getContext(), R.string.degree) + ", " +
                    Utils.getString((Activity) mContext.getContext(), R.string.slider));
        } else {
            mRoundedSeekbar.setContentDescription(tmp + " "
                    + Utils.getString((Activity) mContext.getContext(), R.string.degrees) + ", " +
                    Utils.getString((Activity) mContext.getContext(), R.string.slider));
        }
    }

    public void setSeekBarProgress(int progress) {
        mRoundedSeekbar.setProgress(progress);
    }

    @Override
    public void onTranslationReset() {
        mCropScreenRect.set(mCurrentRect);
        updateCropWidget();
    }

    @Override
    public boolean isAdjustmentInitialized() {
        return mInitialized;
    }

    /**
     * Both layouts are searched for the seekbar, and each one found is detached from this
     * listener. mContext is null afterwards, so methods that read it must not run after cleanup.
     */
    public void cleanUp() {

        if (mPerspectiveLayout != null) {
            mRoundedSeekbar = (RoundedSeekbar) mPerspectiveLayout.findViewById(R.id.rseekbar);
        }

        if (mRoundedSeekbar != null) {
            mRoundedSeekbar.cleanUp();
            mRoundedSeekbar.setSeekListener(null);
            mRoundedSeekbar = null;
        }

        if (mRoundSeekbarParent != null) {
            mRoundedSeekbar = (RoundedSeekbar) mRoundSeekbarParent.findViewById(R.id.rseekbar);
        }

        if (mRoundedSeekbar != null) {
            mRoundedSeekbar.cleanUp();
            mRoundedSeekbar.setSeekListener(null);
            mRoundedSeekbar = null;
        }

        mRoundSeekbarParent = null;
        mContext = null;
    }

    public RectF getCurrentRect() {
        return mCurrentRect;
    }

    private float[] mMatrixBeforeFlip = new float[16];

    /**
     * Copies value by value into this object's own array, so the snapshot is kept separate from
     * that array.
     */
    public void setMatrixBeforeFlip() {
        for (int i = 0; i < 16; i++) {
            mMatrixBeforeFlip[i] = mPreview.getPinchMatrix()[i];
        }
    }

    /**
     * Returns the internal array, so callers share the same storage.
     */
    public float[] getMatrixBeforeFlip() {
        return mMatrixBeforeFlip;
    }

    public float[] getMatrix() {
        return mPreview.getPinchMatrix();
    }

    public int getRotate() {
        return mRotate;
    }

    public void addSALogAdjustment() {
        if (mProgress != 0) {
            // The cast truncates toward zero, so -2.7 logs -2, and any nonzero value below 1 logs
            // 0.
            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_STRAIGHTEN, "Straighten", (long) mProgress);
        }

        if (mRotate != 0) {
            // mRotate counts quarter turns and is logged as 360 - 90 * mRotate degrees: 1 logs
            // 270, 3 logs 90.
            switch (mRotate) {
                case 1:
                    Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_ROTATE, "Rotate", 270);
                    break;
                case 2:
                    Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_ROTATE, "Rotate", 180);
                    break;
                case 3:
                    Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_ROTATE, "Rotate", 90);
                    break;
                default:
                    break;
            }
        }

        if (isFlipHor) {
            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_FLIP_HORIZONTAL, "Flip Horizontal", (long) 1);
        }

        if (isFlipVer) {
            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT,
                    com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_FLIP_VERTICAL, "Flip Vertical", (long) 1);
        }

        switch (mCurrState) {
            case 131079:
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_4_3, "4 to 3");
                break;
            case 131080:
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_3_4, "3 to 4");
                break;
            case 131081:
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_16_9, "16 to 9");
                break;
            case 131082:
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_9_16, "9 to 16");
                break;
            case 131078:
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_1_1, "1 to 1");
                break;
            case 131077:
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_ORIGINAL, "Original");
                break;
            // Any state not listed is logged as the free ratio.
            default:
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_FREE, "Free");
                break;
        }

        // The flip flags are cleared after logging, so a later call does not report the same flips
        // again.
        isFlipVer = false;
        isFlipHor = false;
    }


    public float getRotation() {
        return mRotation;
    }

    public void initZoomButton() {
        zoomLayout = (LinearLayout) ((Activity) mContext.getContext())
                .findViewById(R.id.zoom_layout);
        if (zoomLayout != null) {
            zoomLayout.setVisibility(View.VISIBLE);
            LinearLayout zoomInButton = (LinearLayout) zoomLayout
                    .findViewById(R.id.btn_zoom_in);
            LinearLayout zoomOutButton = (LinearLayout) zoomLayout
                    .findViewById(R.id.btn_zoom_out);

            zoomInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT,
                            com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_ZOOM_IN, "Zoom in");
                    mPinchHelper.setZoomWithAnimation(1.4f);
                }
            });

            zoomOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT,
                            com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_ZOOM_OUT, "Zoom out");
                    // The zoom-in and zoom-out factors are reciprocals of each other.
                    mPinchHelper.setZoomWithAnimation(1 / 1.4f);
                }
            });

            zoomInButton.setOnHoverListener(new ZoomBtnOnHoverListener());
            zoomOutButton.setOnHoverListener(new ZoomBtnOnHoverListener());

            if (com.sec.android.mimage.photoretouching.lpe.util.Utils
                    .isTalkBackEnabled(mContext.getContext())) {
                zoomInButton
                        .setContentDescription(Utils.getContentDescriptionButton(
                                mContext.getContext(),
                                Utils.getString(
                                        mContext.getContext(),
                                        R.string.zoom_in)));
                zoomOutButton
                        .setContentDescription(Utils.getContentDescriptionButton(
                                mContext.getContext(),
                                Utils.getString(
                                        mContext.getContext(),
                                        R.string.zoom_out)));
            }
        }
    }

    /**
     * Builds the screen-to-preview mapping. It undoes translation and the scaled rect offset, then
     * rotates about the scaled rect's centre, then scales to preview pixels. For example, with a
     * 500-px-wide rect, mScale 1 and a 1000-px preview width, x is doubled.
     */
    private void calculateMatrices() {
        mScreenToPrevMatrix.reset();

        ImageData imageData = mAppManager.getImageData();

        float iwidth;
        float iheight;

        // An odd mRotate is a quarter turn, so preview width and height swap.
        if (mRotate%2 == 0) {
            iwidth = imageData.getPreviewWidth();
        } else {
            iwidth = imageData.getPreviewHeight();
        }

        if (mRotate%2 == 0) {
            iheight = imageData.getPreviewHeight();
        } else {
            iheight = imageData.getPreviewWidth();
        }

        mScreenToPrevMatrix.setTranslate(
                (mScale-1)*mCurrentRect.width()/2 - mTransX - mCurrentRect.left,
                (mScale-1)*mCurrentRect.height()/2 - mTransY - mCurrentRect.top);
        mScreenToPrevMatrix.postRotate(mRotation, mScale*mCurrentRect.width()/2, mScale*mCurrentRect.height()/2);

        mScreenToPrevMatrix.postScale(iwidth/(mScale*mCurrentRect.width()), iheight/(mScale*mCurrentRect.height()));
        // Matrix.invert leaves mPreviewToScreenMatrix unchanged when the mapping is singular, for
        // example when mScale is 0 or the rect is empty.
        mScreenToPrevMatrix.invert(mPreviewToScreenMatrix);
    }

    public void showCropLayout(boolean bShow) {
        // A square crop rect counts as landscape, so it gets the 16:9 and 4:3 buttons.
        showCropImagePortait(mCropScreenRect.width() < mCropScreenRect.height());
        mAdjustmentLayout.findViewById(R.id.adjustment_crop_layout)
                .setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
        isCropLayoutVisible = bShow;
        mAdjustmentLayout.findViewById(R.id.sub_button_arrow_layout_crop)
                .setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
        if (bShow) {
            mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_ratio).setSelected(true);
            // Focus is requested only while the group layout is visible.
            if (mAdjustmentLayout.getVisibility() == View.VISIBLE) {
                mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_free).requestFocus();
            }
        } else {
            mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_ratio).setSelected(false);
        }
    }

    public boolean isCropLayoutVisible() {
        return isCropLayoutVisible;
    }

    public void showGroupAdjustmentLayout(boolean bShow) {
        // The crop layout is always hidden first, so toggling the group never leaves it open.
        showCropLayout(false);
        mAdjustmentLayout.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    public void showCropImagePortait(boolean bPortrait) {
        mAdjustmentLayout.findViewById(R.id.adjustment_crop_layout).findViewById(R.id.spe_sub_btn_adjustment_9_16)
                .setVisibility(
                        bPortrait ? View.VISIBLE : View.GONE);
        mAdjustmentLayout.findViewById(R.id.adjustment_crop_layout).findViewById(R.id.spe_sub_btn_adjustment_3_4)
                .setVisibility(
                        bPortrait ? View.VISIBLE : View.GONE);
        mAdjustmentLayout.findViewById(R.id.adjustment_crop_layout).findViewById(R.id.spe_sub_btn_adjustment_16_9)
                .setVisibility(
                        bPortrait ? View.GONE : View.VISIBLE);
        mAdjustmentLayout.findViewById(R.id.adjustment_crop_layout).findViewById(R.id.spe_sub_btn_adjustment_4_3)
                .setVisibility(
                        bPortrait ? View.GONE : View.VISIBLE);

    }

    private void updateInDepthRects() {

        mFirstDepthRect = new RectF(mCropScreenRect);

        float finalWidth = mFirstDepthRect.width() * Constants.IN_DEPTH_SCALE;
        float finalHeight = mFirstDepthRect.height() * Constants.IN_DEPTH_SCALE;

        // The second rect is the crop rect scaled by IN_DEPTH_SCALE, centred horizontally and
        // aligned to the same bottom edge.
        mSecondDepthRect = new RectF(
                mFirstDepthRect.centerX() - finalWidth / 2,
                mFirstDepthRect.bottom - finalHeight,
                mFirstDepthRect.centerX() + finalWidth / 2,
                mFirstDepthRect.bottom
        );

        // This local copy shadows the field. It picks mNormalRect or mRotatedRect by the parity of
        // the quarter turn.
        RectF mCurrentRect = new RectF((mRotate%2 == 0) ? mNormalRect : mRotatedRect);

        // The image offset from the crop centre is scaled by IN_DEPTH_SCALE, then re-anchored on
        // the second rect's centre.
        float toTransX = (mTransX  + mCurrentRect.centerX() - mFirstDepthRect.centerX()) * Constants.IN_DEPTH_SCALE - mCurrentRect.centerX()
                + mSecondDepthRect.centerX();
        float toTransY = (mTransY + mCurrentRect.centerY() - mFirstDepthRect.centerY()) * Constants.IN_DEPTH_SCALE - mCurrentRect.centerY()
                + mSecondDepthRect.centerY();

        float toScale = mScale * Constants.IN_DEPTH_SCALE;

        setInDepthMatrix(mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight(),
                mCurrentRect.centerX(), mCurrentRect.centerY(), toTransX, toTransY, toScale, mRotation);
    }
}
