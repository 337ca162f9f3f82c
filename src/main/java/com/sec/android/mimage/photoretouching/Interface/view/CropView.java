/*
 * Runs the crop screen: it shows the preview with a crop frame and lets the user pick an aspect
 * ratio, straighten with a seekbar, turn and flip through 3D animations, zoom by pinch or
 * double-tap, and cut out a shape by lasso segmentation. OnTouch undoes the view transform and
 * feeds the gesture detector, whose single touches reach CropEffect before the image scrolls.
 * CropEffect, RotateEffect and PinchZoomEffect share one ImageData, and each zoom change is
 * followed by CropEffect.pinchZoom. The effects exist only after initEffect. doDone bakes rotation
 * and crop into the preview, while cancel and reset restore the buffer copied at construction.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.sec.android.app.autoreframe.jni;
import com.sec.android.mimage.photoretouching.Core.CropEffect;
import com.sec.android.mimage.photoretouching.Core.EffectInfo;
import com.sec.android.mimage.photoretouching.Core.Image;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.PinchZoomEffect;
import com.sec.android.mimage.photoretouching.Core.RotateEffect;
import com.sec.android.mimage.photoretouching.Gui.BottomIconButtonLayout;
import com.sec.android.mimage.photoretouching.Gui.ImageEditView;
import com.sec.android.mimage.photoretouching.Gui.listener.ActionbarButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DefaultButtonsListener;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.DialogsManager;
import com.sec.android.mimage.photoretouching.Interface.HistoryManager;
import com.sec.android.mimage.photoretouching.Interface.SeekbarManager;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.Interface.ViewButtonsManager;
import com.sec.android.mimage.photoretouching.Interface.ViewFrame;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridActivity;
import com.sec.android.mimage.photoretouching.util.MultiTouchGestureDetector;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.InputStream;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Both constructors pass this object to setInterface, so it serves as ViewFrame's callback target.
 * The anonymous listeners below read and write fields that are declared throughout the class, so
 * the order of declarations in the file does not follow the order of initialisation.
 */
public class CropView extends ViewFrame implements ViewFrame.TestInterface,
                                                    ViewFrame.InitViewCallback,
                                                    ViewFrame.CropLassoOnLayoutCallback
{

    static {
        // Loads the native saiv_vision library the first time the class is used. Both Exception
        // and Error are caught, so a missing or unloadable library only prints a stack trace and
        // class loading still completes.
        try {
            System.loadLibrary("saiv_vision");
        } catch(Exception e){
            e.printStackTrace();
        } catch(Error e){
            e.printStackTrace();
        }
    }

    /**
     * Percentage handed to ImageData.setViewSize in onLayout. setScaleForImage chooses it before
     * each layout from the orientation, the preview shape and the keyboard state.
     */
    private float mScalePercent;
    private final static int NUM_FRAMES = 7;    //the number of auto reframe
    /**
     * Net quarter turns recorded by the flip animations, kept in the range 0 to 3. A left turn
     * decrements and wraps -1 to 3, and a right turn increments and wraps 4 to 0. Together with
     * mFlipH and mFlipV it tells the change checks whether the image differs from the start, and
     * it is passed to CropEffect.setRotation when the edits are applied.
     */
    private int mAngle;
    /**
     * Horizontal and vertical mirror toggles, each 0 or 1. A flip button toggles one or the other
     * depending on mAngle, because at 90 or 270 degrees the screen's horizontal axis runs along
     * the image's vertical axis.
     */
    private int mFlipH;
    private int mFlipV;
    
    /**
     * Steps the crop handle animation one frame per message. Each run redraws, then either
     * increments CropEffect.noOfAnimation and reposts itself to mCropHandler, or calls
     * AnimationDone once the count has reached maxNoOfAnimation. Starting from a count n with
     * maximum m, it redraws m - n + 1 times. After onDestroy has nulled mCropEffect it only
     * redraws.
     */
    private final Runnable drawRunner = new Runnable() {
        
        public void run()
        {
            invalidateViews();
            if(mCropEffect != null)
            {
                if(mCropEffect.noOfAnimation < mCropEffect.maxNoOfAnimation)
                {
                    mCropEffect.noOfAnimation++;
                    mCropHandler.post(this);
                }
                else
                {
                    mCropEffect.AnimationDone();
                }
            }
        }
    };

    // Crop Buttons Listener
    DefaultButtonsListener.DefaultTouchInterface mCropOptions = new DefaultButtonsListener.DefaultTouchInterface() {

        // Handles the aspect ratio buttons. Each case resets the zoom, reinitialises CropEffect
        // for the pressed sub-mode and enables done. It then starts the handle animation through
        // drawRunner, unless a configuration change in lasso mode has set mIsLassoPressed. After
        // the switch, mSubMode becomes the button id, and the straighten scale and the
        // straightened image boundaries are recomputed for the new frame.
        public void TouchFunction(View v) {

            switch (v.getId())
            {
            // onButtonClicked first restores the default label on whichever of the 16:9 and 4:3
            // buttons was not pressed. resetZoom runs before pinchZoom so CropEffect is synced to
            // the reset zoom before init builds the 1:1 frame.
            case ViewStatus.SubMode.CROP_ONEBYONE:
                onButtonClicked(v);
                mPinchZoomEffect.resetZoom();
                if (mCropEffect != null)
                {
                    mCropEffect.pinchZoom();
                    mCropEffect.init(ViewStatus.SubMode.CROP_ONEBYONE, mImageData);
                }
                mActionBarManager.ableDone();
                // mIsLassoPressed is set by setConfigurationChanged in sub-mode CROP_LASSO. The
                // first crop press after that skips the handle animation, redraws once and clears
                // the flag.
                if (!mIsLassoPressed)
                {
                    mCropEffect.setCropHandlerAnimation(6);
                    mCropHandler.post(drawRunner);
                }
                else
                {
                    mIsLassoPressed = false;
                    invalidateViews();
                }
                mButtonsManager.setSubViewButtonSelected(ViewStatus.SubMode.CROP_ONEBYONE, true);
                mActionBarManager.buttonGone(15);
                break;
    
            // ===================================== 4 by 3 ========================================
    
            case ViewStatus.SubMode.CROP_FOURBYTHREE:
                onButtonClicked(v);
                // Pressing 4:3 while it is already selected flips the orientation toggle, so
                // repeated presses alternate between 4:3 and 3:4. Pressing it from another button
                // clears the toggle. If the toggle was set, the 16:9 button, which may be showing
                // 9:16, gets its plain label back first.
                if (v.isSelected())
                {
                    mCropEffect.setToggleRotate(!mCropEffect.getToggleRotate());
                }
                else
                {
                    if (mCropEffect.getToggleRotate())
                    {
                        BottomIconButtonLayout btn = null;
                        for (int i = 0; i < mButtonsManager.getMainBtnList().size(); i++)
                        {
                            btn = (BottomIconButtonLayout) (mButtonsManager.getMainBtnList().get(i));
                            if (btn.getButtonType() == ViewStatus.SubMode.CROP_SIXTEENBYNINE)
                            {
                                btn.changeRes(R.drawable.crop_sixteenbynine, "16:9");
                                break;
                            }
                        }
                    }
                    mCropEffect.setToggleRotate(false);
                }
    
                // The icon and label follow the toggle after the change: true shows 3:4 and false
                // shows 4:3.
                if (mCropEffect.getToggleRotate())
                {
                    ((BottomIconButtonLayout) v).changeRes(R.drawable.crop_threebyfour, "3:4");
                }
                else
                {
                    ((BottomIconButtonLayout) v).changeRes(R.drawable.crop_fourbythree, "4:3");
                }
                
                mButtonsManager.setSelectedButton(v, true);
    
                mPinchZoomEffect.resetZoom();
                if (mCropEffect != null)
                {
                    mCropEffect.pinchZoom();
                    mCropEffect.init(ViewStatus.SubMode.CROP_FOURBYTHREE, mImageData);
                }
                mActionBarManager.ableDone();
                if (!mIsLassoPressed)
                {
                    mIsLassoPressed = false;
                    mCropEffect.setCropHandlerAnimation(6);
                    mCropHandler.post(drawRunner);
                }
                else
                {
                    mIsLassoPressed = false;
                    invalidateViews();
                }
                mButtonsManager.setSubViewButtonSelected(ViewStatus.SubMode.CROP_FOURBYTHREE, true);
                mActionBarManager.buttonGone(15);
                break;
    
            // ===================================== 16 by 9 =======================================
    
            case ViewStatus.SubMode.CROP_SIXTEENBYNINE:
                onButtonClicked(v);
                // This case mirrors 4:3. A repeat press alternates between 16:9 and 9:16, and
                // switching in from another button clears the toggle and restores the 4:3 button's
                // label if the toggle was set. Unlike the 4:3 case, this one does not call
                // setSelectedButton.
                if (v.isSelected())
                {
                    mCropEffect.setToggleRotate(!mCropEffect.getToggleRotate());
                }
                else
                {
                    if (mCropEffect.getToggleRotate())
                    {
                        BottomIconButtonLayout btn = null;

                        for (int i = 0; i < mButtonsManager.getMainBtnList().size(); i++)
                        {
                            btn = (BottomIconButtonLayout) (mButtonsManager.getMainBtnList().get(i));
                            if (btn.getButtonType() == ViewStatus.SubMode.CROP_FOURBYTHREE)
                            {
                                btn.changeRes(R.drawable.crop_fourbythree, "4:3");
                                break;
                            }
                        }
                    }
                    mCropEffect.setToggleRotate(false);
                }
    
                if (mCropEffect.getToggleRotate())
                {
                    ((BottomIconButtonLayout) v).changeRes(R.drawable.crop_ninebysixteen, "9:16");
                }
                else
                {
                    ((BottomIconButtonLayout) v).changeRes(R.drawable.crop_sixteenbynine, "16:9");
                }
                mPinchZoomEffect.resetZoom();
                if (mCropEffect != null)
                {
                    mCropEffect.pinchZoom();
                    mCropEffect.init(ViewStatus.SubMode.CROP_SIXTEENBYNINE, mImageData);
                }
                mActionBarManager.ableDone();
                if (!mIsLassoPressed)
                {
                    mIsLassoPressed = false;
                    mCropEffect.setCropHandlerAnimation(6);
                    mCropHandler.post(drawRunner);
                }
                else
                {
                    mIsLassoPressed = false;
                    invalidateViews();
                }
                mButtonsManager.setSubViewButtonSelected(ViewStatus.SubMode.CROP_SIXTEENBYNINE, true);
                mActionBarManager.buttonGone(15);
                break;
    
            // ===================================== Segmentation ==================================
            
            case ViewStatus.SubMode.CROP_LASSO:
                
            	// Lasso segmentation is refused when CropEffect reports that the preview is too
            	// small for it. The early return also skips the mSubMode update and the straighten
            	// recalculation after the switch, so the previous sub-mode stays in effect. This
            	// case calls neither onButtonClicked nor ableDone and starts no handle animation.
            	if (mCropEffect.isMinimumForSegmentation(mImageData.getPreviewWidth(), mImageData.getPreviewHeight())) {
            		return;
            	}
                
                mPinchZoomEffect.resetZoom();
                if (mCropEffect != null)
                {
                    mCropEffect.pinchZoom();
                    mCropEffect.init(ViewStatus.SubMode.CROP_LASSO);
                }
                invalidateViews();
                mActionBarManager.buttonGone(15);
                mButtonsManager.setSubViewButtonSelected(ViewStatus.SubMode.CROP_LASSO, true);
                break;
            
            // Free crop enables done and, like the fixed ratios, animates the handles unless
            // mIsLassoPressed is set. The flag is cleared on both branches.
            case ViewStatus.SubMode.CROP_FREE:
                onButtonClicked(v);
                mCropEffect.pinchZoom();
                
                mButtonsManager.setSelectedButton(v, true);
                mPinchZoomEffect.resetZoom();
                if (mCropEffect != null)
                {
                    mCropEffect.init(ViewStatus.SubMode.CROP_FREE, mImageData);
                }
                mActionBarManager.ableDone();
                if (!mIsLassoPressed)
                {
                    mIsLassoPressed = false;
                    mCropEffect.setCropHandlerAnimation(6);
                    mCropHandler.post(drawRunner);
                }
                else
                {
                    mIsLassoPressed = false;
                    invalidateViews();
                }
                mButtonsManager.setSubViewButtonSelected(ViewStatus.SubMode.CROP_FREE, true);
                mActionBarManager.buttonGone(15);
                break;

            // Image-ratio crop does not call ableDone, so done keeps its previous state.
            // setResetVisibility after the switch can still enable it through setEnableDone.
            case ViewStatus.SubMode.CROP_IMAGE_RATIO:
                onButtonClicked(v);
                mCropEffect.pinchZoom();

                mButtonsManager.setSelectedButton(v, true);
                mPinchZoomEffect.resetZoom();
                if (mCropEffect != null)
                {
                    mCropEffect.init(ViewStatus.SubMode.CROP_IMAGE_RATIO, mImageData);
                }
                if (!mIsLassoPressed)
                {
                    mCropEffect.setCropHandlerAnimation(6);
                    mCropHandler.post(drawRunner);
                }
                else
                {
                    mIsLassoPressed = false;
                    invalidateViews();
                }
                mButtonsManager.setSubViewButtonSelected(ViewStatus.SubMode.CROP_IMAGE_RATIO, true);
                mActionBarManager.buttonGone(15);
                break;
            }
            
            // Stores the view's own sub-mode from the button id. initEffect and the flip starter
            // pass this value to CropEffect, and it can differ from the global ViewStatus sub-mode
            // that onDraw, backPressed and the action bar handlers read.
            mSubMode = v.getId();
            mRotateEffect.getScaleForStraightenedImage(mCropEffect);
            mCropEffect.setStraightenedImageBoundaries();
            setResetVisibility();
        }

        public void TouchFunction(View v, MotionEvent e) { }

        @Override
        public void GestureLongPress(View v) {
        }
    };

    //Segmentation Touch listener
    DefaultButtonsListener.DefaultTouchInterface   mSegmentationTouchlistener = new DefaultButtonsListener.DefaultTouchInterface() {

        public void TouchFunction(View v, MotionEvent e) {

        }

        // Handles the three segmentation buttons. Each one selects its own button through
        // setEnableSegment and sets the matching segment mode on CropEffect. Only the auto button
        // triggers a redraw.
        public void TouchFunction(View v)
        {
            switch (v.getId())
            {
            case ViewStatus.SubMode.AUTO_SEGMENTATION:
                // Auto segmentation runs only while the segment mode is still 0, which means on
                // the first press after entering segmentation. settingsAfterSegmentation sets the
                // mode back to 0, so the next session runs it again.
                if (mCropEffect.getSegmentMode() == 0)
                {
                    mCropEffect.onAutoSegmenentTouch();
                }
                setEnableSegment(ViewStatus.SubMode.AUTO_SEGMENTATION);
                mCropEffect.setSegmentMode(ViewStatus.SubMode.AUTO_SEGMENTATION);
                invalidateViews();
                break;
            case ViewStatus.SubMode.SEGMENTATION_ADD:
                setEnableSegment(ViewStatus.SubMode.SEGMENTATION_ADD);
                mCropEffect.setSegmentMode(ViewStatus.SubMode.SEGMENTATION_ADD);
                break;
            case ViewStatus.SubMode.SEGMENTATION_REMOVE:
                setEnableSegment(ViewStatus.SubMode.SEGMENTATION_REMOVE);
                mCropEffect.setSegmentMode(ViewStatus.SubMode.SEGMENTATION_REMOVE);
                break;
            }
        }

        @Override
        public void GestureLongPress(View v) {
        }
    };
    
    /**
     * Segmentation buttons built by initMagneticSubMenu in the order auto, add, remove.
     * setEnableSegment and setBtnListener look buttons up in this list. It is null until
     * initButtons creates it.
     */
    private ArrayList<LinearLayout> mMainButton = null;        // Main Button.
    
    /**
     * Toggles the crop ratio sub menu from the dynamic ratio button. Presses are ignored when
     * there is no image or while a flip runs. The sub view buttons are rebuilt at the edit view's
     * width, mCropOptions is attached again to every main button, and the rotated ratio labels are
     * restored by updateSubviewOnToggle.
     */
    DefaultButtonsListener.DefaultTouchInterface mCropDynamoRatio  = new DefaultButtonsListener.DefaultTouchInterface() {
        public void TouchFunction(View v, MotionEvent e) { }

        public void TouchFunction(View v)
        {
            if (mImageData == null || (anim != null && anim.getIsAnimate())) // At animating, dynamo button click ignore
                return;

            // The preview ratio is refreshed before the sub buttons are rebuilt.
            mImageData.updatePreviewRatio();
            if (mButtonsManager != null)
            {
                mButtonsManager.initSubViewButtons(null);
                mButtonsManager.initSubViewButtonsForCrop(null);

                int width = getImageEditViewWidth();
                mButtonsManager.showSubBottomButton(width);
                mButtonsManager.setSubViewButtonSelected(mSubMode, true);
                updateSubviewOnToggle();

                // Each button in the main list gets mCropOptions after the rebuild calls above, so
                // ratio presses go to the handler at the top of this class.
                for (int i = 0; i < mButtonsManager.getMainBtnList().size(); i++)
                {
                    View mainButton = mButtonsManager.getMainBtnList().get(i);
                    mButtonsManager.setBtnListener(mainButton.getId(), mCropOptions);
                }
                // The shared QuramUtil.isCropDialogShown flag decides the direction of the toggle.
                // If the menu is marked shown, it is closed and the seekbar returns, leaving
                // segmentation first when the global sub-mode is CROP_LASSO. Otherwise the seekbar
                // is hidden and the flag is set, so the next press closes the menu.
                if (QuramUtil.isCropDialogShown)
                {
                    QuramUtil.isCropDialogShown = false;
                    if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_LASSO)
                    {
                        settingsAfterSegmentation();
                    }
                    setCropSubMenuVisibility(false);
                    if (mSeekbarManager != null)
                        mSeekbarManager.setSeekbarVisibility(View.VISIBLE);
                }
                else
                {
                    if (mSeekbarManager != null)
                        mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);
                    QuramUtil.isCropDialogShown = true;
                }
                mButtonsManager.applygradient();
            }
        }

        @Override
        public void GestureLongPress(View v) {
        }
    };
    
    /**
     * Lets ImageEditView ask whether the zoomed image has reached each edge. Every query returns
     * false once mPinchZoomEffect is gone. initView registers it.
     */
    private ImageEditView.ImageEditViewPinchZoomCallback mPinchZoomCallback = null;
    
    /**
     * Created in initEffect and destroyed in onDestroy. Many listeners dereference it without a
     * null check, so they depend on initEffect having run first.
     */
    private CropEffect mCropEffect = null;
    
    /**
     * Created in both constructors with a second argument of true, and tied to mTouchFunction in
     * initPinchZoomCallback. Its isZoomMinRatio result feeds the reset and done checks.
     */
    private PinchZoomEffect mPinchZoomEffect = null;
    /**
     * Comes from the tray in the first constructor and is created fresh in the second. It queues
     * or cancels background applies and records history on done.
     */
    private HistoryManager mHistoryManager = null;

    /**
     * Receives every touch after OnTouch maps it out of the view transform, and reports gestures
     * to MultiTouchScaleGestureListener.
     */
    private MultiTouchGestureDetector mGestureDetector = null;

    private PinchZoomEffect.OnPinchZoomCallback mTouchFunction = null;
    
    /**
     * Preview bitmap drawn by onDraw. It is fetched again whenever the preview buffer changes:
     * after a flip, a reset or a segmentation apply.
     */
    private Bitmap mViewBitmap = null;
    /**
     * Preview-sized bitmap filled with translucent black and passed to CropEffect as the
     * background layer for the crop and magnetic overlays. It is rebuilt wherever the preview
     * dimensions can change.
     */
    private Bitmap mDarkBGBitmap = null;
    private SeekbarManager mSeekbarManager = null;

    /**
     * Handler bound to the constructing thread's looper. drawRunner reposts itself here.
     */
    private Handler mCropHandler = null;
    public boolean mStartAnimation = false;

    /**
     * Set by setConfigurationChanged while the global sub-mode is CROP_LASSO. The next ratio
     * button press consumes it.
     */
    private boolean mIsLassoPressed = false;
    // rotate animation listener
    private RotateView.OnFilp3dAnimation mOnFilp3dAnimation = null;
    /**
     * Created in initEffect on the same ImageData. It holds the straighten angle and the pending
     * turns and flips that applyToPreview bakes into the preview.
     */
    private RotateEffect mRotateEffect = null;
    DefaultButtonsListener.DefaultTouchInterface mResetTouchListener = new DefaultButtonsListener.DefaultTouchInterface()
    {
        @Override
        public void TouchFunction(View v, MotionEvent e)
        {
            
        }

        // Returns everything to its state at construction: zoom, straightening, segmentation,
        // preview pixels, and rotation and flips, then reinitialises free crop. The preview buffer
        // is restored before mViewBitmap is fetched and before the dark layer is sized from the
        // preview, because an earlier turn may have swapped the width and height.
        @Override
        public void TouchFunction(View v)
        {
            // Cancel current zoom
            if( mPinchZoomEffect != null ) {
                mPinchZoomEffect.resetZoom();
            }
            if( mCropEffect != null ) {
                mCropEffect.pinchZoom();
            }
            resetStraightning();
            resetSegmentation();
            
            // Set the bitmap to initial one
            mImageData.updatePreviewBuffer(mInitialPreviewBuffer, mInitialPreviewWidth, mInitialPreviewHeight);
            mViewBitmap = mImageData.getPreviewBitmap();
            
            mImageData.resetSuPMatrix();
            // Rotation is cleared in two places: RotateEffect's own state and the mAngle and flip
            // counters used by the change checks.
            mRotateEffect.reset();
            resetRotate();
            setViewPosition();

            mDarkBGBitmap = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
            Canvas dc = new Canvas( mDarkBGBitmap );
            dc.drawColor( 0x80000000 );
            
            startImageEditViewAnimation(null);
            
            mActionBarManager.enableButtons();
            mActionBarManager.ableDone();
            // Reset always returns to sub-mode CROP_FREE.
            mSubMode = ViewStatus.SubMode.CROP_FREE;
            if( mCropEffect != null ) {
                mCropEffect.init(ViewStatus.SubMode.CROP_FREE, mImageData);
             }
            setCropSubMenuVisibility(false);
            setSeekbarVisibility(true);
            // setDisableDone only greys out reset. Done stays enabled from the ableDone call
            // above.
            setDisableDone();
            invalidateViews();
        }

        @Override
        public void GestureLongPress(View v)
        {
        }
        
    };
    
    /**
     * Starts a turn or flip through mOnFilp3dAnimation, which exists only after initView has run
     * with image data. Presses during a running flip are ignored. Otherwise the ratio sub menu
     * closes and the seekbar is shown.
     */
    DefaultButtonsListener.DefaultTouchInterface mRotateTouchListner = new DefaultButtonsListener.DefaultTouchInterface()
    {
        public void TouchFunction(View v, MotionEvent e)  {
            
        }
        public void TouchFunction(View v)
        {
            if (anim == null || !anim.getIsAnimate())
            {
                mOnFilp3dAnimation.startAnimation(v.getId());
                QuramUtil.isCropDialogShown = false;
                setCropSubMenuVisibility(false);
                setSeekbarVisibility(true);
            }
        }
        @Override
        public void GestureLongPress(View v)
        {
        }
    };


    /**
     * Per-frame flip matrix used when isNobleFeature() is true. applyCombinationMatrix rebuilds it
     * as the straighten matrix, then the animation matrix, then the view transform, and onDraw
     * draws the bitmap through it.
     */
    Matrix mFlipAnimationMatrix = new Matrix();               // Calculate the rotated matrix

    /**
     * Routes gestures from MultiTouchGestureDetector. A pinch changes the zoom, a double-tap
     * animates a 3x zoom in or a zoom back out, and single touches are mapped into preview
     * coordinates and handed to PinchZoomEffect, which received mTouchFunction in
     * initPinchZoomCallback.
     */
    public class MultiTouchScaleGestureListener extends MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener
    {

        /**
         * A second finger clears CropEffect's pressed handle, so a pinch starts with no handle
         * held.
         */
        @Override
        public boolean onMultiTouchDown()
        {
            mCropEffect.resetHandlerIconPressed();
            QuramUtil.LogD("JW cropView onMultiTouchDown");
            return super.onMultiTouchDown();
        }

        /**
         * Two-finger scrolls are consumed and ignored. Panning happens only through the
         * single-touch scroll in mTouchFunction.
         */
        @Override
        public boolean onMultiTouchScroll(float distanceX, float distanceY)
        {
            return true;
        }

        /**
         * Each scale step zooms around the focus point and syncs the crop frame. At the minimum
         * ratio, the scroll deltas are cleared and isStepZoom becomes false. Otherwise isStepZoom
         * is true, which tells setZoomOutPivot that it must compute a pivot.
         */
        @Override
        public boolean onMultiTouchScale(float scalefactor, float focusX, float focusY)
        {
            mPinchZoomEffect.setZoom(scalefactor, focusX, focusY);

            mCropEffect.pinchZoom();

            if (mPinchZoomEffect.isZoomMinRatio())
            {
                isStepZoom = false;
                mPinchZoomEffect.setDeltaScrollX(0);
                mPinchZoomEffect.setDeltaScrollY(0);
            }
            else
            {
                isStepZoom = true;
            }

            setResetVisibility();

            return true;
        }

        /**
         * When the fingers lift, the zoom is finalised and the straightened image boundaries are
         * recomputed for the new zoom before the redraw.
         */
        @Override
        public boolean onMultiTouchUp()
        {
            mPinchZoomEffect.endZoom();
            mCropEffect.setStraightenedImageBoundaries();
            invalidateViews();
            
            QuramUtil.LogD("JW cropView onMultiTouchUp");
            
            return true;
        }

        /**
         * A double-tap zooms to 3x around the tap, or back to fit when already zoomed. It is
         * refused while the seekbar is being dragged or while another zoom or flip animates. A tap
         * outside the image is consumed without zooming. The tap is shifted by the draw canvas ROI
         * origin so that isTouchInsideImage receives canvas-relative coordinates.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            if (mIsOnProgressSeekBar)
                return false;

            float touchX = e.getX();
            float touchY = e.getY();
            touchX -= mImageData.getDrawCanvasRoi().left;
            touchY -= mImageData.getDrawCanvasRoi().top;
            if (mCropEffect != null && !mCropEffect.isTouchInsideImage(touchX, touchY))
            {
                return true;
            }

            if (!mIsAnimate && (anim == null ? true : (!anim.getIsAnimate())))
            {
                mIsAnimate = true;
                // The event is copied because the end listener uses it after this callback has
                // returned, and the framework may recycle the original MotionEvent by then.
                MotionEvent event = e.copy();
                // At minimum zoom, a ScaleAnimation grows the edit view from 1 to 3 over 200 ms
                // around the pivot from setZoomInPivot. The real zoom is applied only when the
                // animation ends. The view animation is then cleared, and 300 ms later the buttons
                // are re-enabled and mIsAnimate is released.
                if (mPinchZoomEffect.isZoomMinRatio())
                {
                    setZoomInPivot(event);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f, ScaleAnimation.RELATIVE_TO_SELF,
                            pivotX, ScaleAnimation.RELATIVE_TO_SELF, pivotY);
                    scaleAnimation.setDuration(200);
                    scaleAnimation.setAnimationListener(new Animation.AnimationListener()
                    {

                        public void onAnimationStart(Animation arg0)
                        {
                            mActionBarManager.disableButtons();
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) { }

                        @Override
                        public void onAnimationEnd(Animation arg0)
                        {
                            if (mPinchZoomEffect != null)
                            {
                                mPinchZoomEffect.setZoom(event.getX(), event.getY());
                            }
                            invalidateViews();
                            startImageEditViewAnimation(null);
                            if( mCropEffect != null ) {
                                mCropEffect.pinchZoom();
                                mCropEffect.setStraightenedImageBoundaries();
                            }
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mIsAnimate = false;
                                    mActionBarManager.enableButtons();
                                    setResetVisibility();
                                    invalidateViewsWithThread();
                                }
                            }, 300);

                        }
                    });
                    scaleAnimation.setFillAfter(true);
                    startImageEditViewAnimation(scaleAnimation);
                }
                else
                {
                    // When zoomed in, the animation shrinks from the current x scale of the zoom
                    // sub-matrix to 1, around the pivot that setZoomOutPivot derives from that
                    // matrix. The zoom itself is reset only when the animation ends, and
                    // isStepZoom is cleared.
                    float[] value = new float[9];
                    mPinchZoomEffect.getSubMatrix().getValues(value);

                    setZoomOutPivot();
                    ScaleAnimation scaleAnimation = new ScaleAnimation(value[Matrix.MSCALE_X], 1.0f, value[Matrix.MSCALE_X], 1.0f,
                            ScaleAnimation.RELATIVE_TO_SELF, pivotX, ScaleAnimation.RELATIVE_TO_SELF, pivotY);
                    scaleAnimation.setDuration(200);
                    scaleAnimation.setAnimationListener(new Animation.AnimationListener()
                    {

                        public void onAnimationStart(Animation arg0) { 
                            mActionBarManager.disableButtons();
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) { }

                        @Override
                        public void onAnimationEnd(Animation arg0)
                        {
                            if (mPinchZoomEffect != null)
                                mPinchZoomEffect.resetZoom();
                            invalidateViews();
                            startImageEditViewAnimation(null);

                            isStepZoom = false;
                            if( mCropEffect != null ) {
                                mCropEffect.pinchZoom();
                                mCropEffect.setStraightenedImageBoundaries();
                            }
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mIsAnimate = false;
                                    mActionBarManager.enableButtons();
                                    setResetVisibility();
                                    invalidateViewsWithThread();
                                }
                            }, 300);
                        }
                    });
                    scaleAnimation.setFillAfter(true);
                    mPinchZoomEffect.matrixTurning(getImageEditView().getMatrix());
                    startImageEditViewAnimation(scaleAnimation);
                }
            }
            else
            {
                return false;
            }
            return true;
        }

        /**
         * Single touches are dropped while a zoom or flip animates. Otherwise the event is moved
         * into virtual preview coordinates through the sup matrix, and every action goes to
         * PinchZoomEffect, since the switch has only a default case.
         */
        @Override
        public boolean onSingleTouchEvent(MotionEvent event)
        {
            if (mIsAnimate)
                return true;

            if (mImageData != null)
            {
                QuramDrawUtil.transformVirtualPreviewCoordinate(event, mImageData.getSupMatrix());
            }

            switch (event.getAction())
            {

            default:
                if (mPinchZoomEffect != null)
                    mPinchZoomEffect.onTouchEvent(event);
                break;
            }
            return true;
        }
    }

    private boolean isAnimation = false;
    private RectF mInitalCropRoi = null;
    private Context mContext = null;
    private ImageData mImageData = null;
    private TrayManager mTrayManager = null;
    private ActionBarManager mActionBarManager = null;
    private ViewButtonsManager mButtonsManager = null;
    private Paint mPaint = null;
    private boolean isSaving = false;
    private PhotoRetouching.NewIntentCallback mNewIntentCallback = null;
    private long mLastClickTime = 0;
    private int mAnimDuration = 300;
    private FrameLayout mMagneticSubmenuLayout = null;
    private boolean isbackPressed = false;

    /**
     * Builds the view for the tray's current image. Arrays.copyOf gives an independent copy of the
     * preview input buffer, so the cancel and reset paths can restore it after later edits replace
     * ImageData's buffer. Anything that needs RotateEffect or CropEffect must wait for initEffect.
     */
    public CropView(Context context, TrayManager trayMananger, ActionBarManager actionbarManager, DialogsManager dialogManager,
            ViewButtonsManager btnMananger) {
        super(context);
        mHandler = new Handler();
        mContext = context;
        mTrayManager = trayMananger;
        mActionBarManager = actionbarManager;
        mButtonsManager = btnMananger;
        mCropHandler = new Handler();
        setInterface(this);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(true);

        mImageData = mTrayManager.getCurrentImageData();
        mImageData.resetSuPMatrix();
        mInitialPreviewBuffer = Arrays.copyOf(mImageData.getPreviewInputBuffer(), mImageData.getPreviewInputBuffer().length);
        mInitialPreviewWidth = mImageData.getPreviewWidth();
        mInitialPreviewHeight = mImageData.getPreviewHeight();
        mHistoryManager = mTrayManager.getCurrentHistoryManager();
        setViewLayerType(View.LAYER_TYPE_HARDWARE);

        mGestureDetector = new MultiTouchGestureDetector(mContext, new MultiTouchScaleGestureListener());

        mPinchZoomEffect = new PinchZoomEffect(context, true);

        mPinchZoomCallback = new ImageEditView.ImageEditViewPinchZoomCallback()
        {
            @Override
            public boolean isTopMax()
            {
                boolean ret = false;
                if( mPinchZoomEffect != null ) {
                    ret = mPinchZoomEffect.isTopMax();
                }
                return ret;
            }

            @Override
            public boolean isRightMax()
            {
                boolean ret = false;
                if( mPinchZoomEffect != null ) {
                    ret = mPinchZoomEffect.isRightMax();
                }
                return ret;
            }

            @Override
            public boolean isLeftMax()
            {
                boolean ret = false;
                if( mPinchZoomEffect != null ) {
                    ret = mPinchZoomEffect.isLeftMax();
                }
                return ret;
            }

            @Override
            public boolean isBottomMax()
            {
                boolean ret = false;
                if( mPinchZoomEffect != null ) {
                    ret = mPinchZoomEffect.isBottomMax();
                }
                return ret;
            }
        };

        // Straightening seekbar. The progress is centred on 250 and scaled to plus or minus 25
        // degrees with the sign reversed. Progress 250 gives 0, 300 gives -(25 * 50 / 250) = -5,
        // and 0 gives 25. Every change enables done and redraws through the threaded invalidate.
        mSeekbarManager = new SeekbarManager(context, ViewStatus.CROP_VIEW, null, new SeekbarManager.ProgressInterface()
        {
            @Override
            public void onProgressChanged(int progress)
            {
                QuramUtil.LogD("JW, cropView onProgressChanged:" + progress);
                if( mRotateEffect != null ) {
                    if ((mSeekbarManager.isFocus()) && !mRotateEffect.isStraightening() )
                    {
                        mRotateEffect.setStraightening(true);
                    }
                    
                    float initValue = 250f;
                    float progress1 = (progress - initValue);        //rotAngle
                    progress1 = (-1f) * ((25f) * progress1/initValue);
                    
                    mRotateEffect.startStraighten(progress1 );
                    mActionBarManager.ableDone(); // If there are a straighten effect, change to enable done state.

                    // rotate display (use thread for draw view)
                    invalidateViewsWithThread();
                }

            }

            // While the thumb is dragged, the bottom buttons are disabled and mIsOnProgressSeekBar
            // blocks touches, double taps and action bar presses elsewhere in the class.
            @Override
            public void onStartTrackingTouch(SeekBar seekbar)
            {
                mRotateEffect.setStraightening(true);
                mActionBarManager.ableDone();
                mButtonsManager.setEnabled(false);
                mIsOnProgressSeekBar = true;
            }

            // On release, stopTrackingTouch snaps the angle before the buttons and touches are
            // enabled again.
            @Override
            public void onStopTrackingTouch(SeekBar seekbar)
            {
                stopTrackingTouch();
                mButtonsManager.setEnabled(true);
                mIsOnProgressSeekBar = false;
                invalidateViewsWithThread();
            }

        });
        mSeekbarManager.init(ViewStatus.getCurrentMode());
        setSeekbarVisibility(true);

        // The preview output buffer is written into the preview bitmap, so the first draw shows
        // the current output pixels.
        mViewBitmap = mImageData.getPreviewBitmap();
        mViewBitmap.setPixels( mImageData.getPreviewOutputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
        
        // This dark layer uses black with alpha 0x66. The second constructor and every later
        // rebuild use alpha 0x80.
        mDarkBGBitmap = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
        Canvas dc = new Canvas( mDarkBGBitmap );
        dc.drawColor( 0x66000000 );
	}

    /**
     * Snaps small straighten angles when the thumb is released. Angles in [-0.5, 0.5) become 0,
     * [-1, -0.5) become -1, and [0.5, 1) become 1. Magnitudes of 1 or more are kept. For example,
     * 0.7 becomes 1 and the seekbar text receives -1, matching the reversed sign of the progress
     * mapping. The fit scale is then recomputed, straightening mode ends, the image is marked
     * straightened only for a non-zero angle, and the zoom and frame bounds are checked again.
     */
    public void stopTrackingTouch()
    {
        float angle = mRotateEffect.getStraightenAngle();
        if( angle >= -0.5 && angle < 0.5 ) {
            angle = 0.f;
            mRotateEffect.startStraighten(angle);
            mSeekbarManager.updateText( angle );
        } else if( angle < -0.5 && angle >= -1.f ) {
            angle = -1.f;
            mRotateEffect.startStraighten(angle);
            mSeekbarManager.updateText( -angle );
        } else if( angle >= 0.5 && angle < 1.f ) {
            angle = 1.f;
            mRotateEffect.startStraighten(angle);
            mSeekbarManager.updateText( -angle );
        }
        
        mRotateEffect.getScaleForStraightenedImage(mCropEffect);
        mRotateEffect.setStraightening(false);

        if (angle != 0)
        {
            mRotateEffect.setmImageStraightned(true);
        }
        else 
        {
            mRotateEffect.setmImageStraightned(false);
        }
        
        mCropEffect.checkPinchZoomBoundary();
        mCropEffect.setStraightenedImageBoundaries();
        
        if( mActionBarManager != null ) {
            mActionBarManager.ableDone();
        }
        setResetVisibility();
    }

    /**
     * Builds the view for a given ImageData without a tray. A null image returns at once, leaving
     * mImageData, the managers and the handlers at their defaults. This constructor creates its
     * own HistoryManager, which onDestroy destroys when the host is a MultiGridActivity.
     */
    public CropView(Context context, ActionBarManager actionbarManager, DialogsManager dialogManager,
    		ViewButtonsManager btnMananger, ImageData imageData) {
        super(context);
        if ( imageData == null )
        {
        	return;
        }
        mHandler = new Handler();
        mContext = context;
        mTrayManager = null;
        mActionBarManager = actionbarManager;
        mButtonsManager = btnMananger;
        mCropHandler = new Handler();
        setInterface(this);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(true);

        mImageData = imageData;
        mImageData.resetSuPMatrix();
        mInitialPreviewBuffer = Arrays.copyOf(mImageData.getPreviewInputBuffer(), mImageData.getPreviewInputBuffer().length);
        mInitialPreviewWidth = mImageData.getPreviewWidth();
        mInitialPreviewHeight = mImageData.getPreviewHeight();
        mHistoryManager = new HistoryManager(mContext);
        setViewLayerType(View.LAYER_TYPE_HARDWARE);

        mGestureDetector = new MultiTouchGestureDetector(mContext, new MultiTouchScaleGestureListener());

        mPinchZoomEffect = new PinchZoomEffect(context, true);

        mPinchZoomCallback = new ImageEditView.ImageEditViewPinchZoomCallback()
        {
            @Override
            public boolean isTopMax()
            {
                boolean ret = false;
                if( mPinchZoomEffect != null ) {
                    ret = mPinchZoomEffect.isTopMax();
                }
                return ret;
            }

            @Override
            public boolean isRightMax()
            {
                boolean ret = false;
                if( mPinchZoomEffect != null ) {
                    ret = mPinchZoomEffect.isRightMax();
                }
                return ret;
            }

            @Override
            public boolean isLeftMax()
            {
                boolean ret = false;
                if( mPinchZoomEffect != null ) {
                    ret = mPinchZoomEffect.isLeftMax();
                }
                return ret;
            }

            @Override
            public boolean isBottomMax()
            {
                boolean ret = false;
                if( mPinchZoomEffect != null ) {
                    ret = mPinchZoomEffect.isBottomMax();
                }
                return ret;
            }
        };

        mSeekbarManager = new SeekbarManager(context, ViewStatus.CROP_VIEW, null, new SeekbarManager.ProgressInterface()
        {
            @Override
            public void onProgressChanged(int progress)
            {
                QuramUtil.LogD("JW, cropView onProgressChanged:" + progress);

                // Unlike the first constructor, done is enabled on every progress change, and the
                // redraw runs even when there is no RotateEffect.
                mActionBarManager.ableDone();
                if (mRotateEffect != null )
                {
                    if ((mSeekbarManager.isFocus()) && !mRotateEffect.isStraightening())
                    {
                        mRotateEffect.setStraightening(true);
                    }
                    
                    float initValue = 250f;
                    float progress1 = (progress - initValue);        //rotAngle
                    progress1 = (-1f) * ((25f) * progress1/initValue);
                    
                    mRotateEffect.startStraighten(progress1 );
                }
                // rotate display (use thread for draw view)
                invalidateViewsWithThread();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar)
            {
                mRotateEffect.setStraightening(true);
                mActionBarManager.ableDone();
                mButtonsManager.setEnabled(false);
                mIsOnProgressSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar)
            {
                stopTrackingTouch();
                mButtonsManager.setEnabled(true);
                mIsOnProgressSeekBar = false;
                invalidateViewsWithThread();
            }

        });
        mSeekbarManager.init(ViewStatus.getCurrentMode());
        setSeekbarVisibility(true);

        mViewBitmap = mImageData.getPreviewBitmap();
        mViewBitmap.setPixels( mImageData.getPreviewOutputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());

        mDarkBGBitmap = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
        Canvas dc = new Canvas( mDarkBGBitmap );
        dc.drawColor( 0x80000000 );
    }
    
    /**
     * Creates the effects the rest of the class depends on. resetPreview runs first, so both
     * effects start from the reset preview. CropEffect is initialised with mSubMode, which is
     * CROP_FREE unless a ratio button has already changed it. The pinch zoom callback is wired
     * last, once CropEffect exists for it to call.
     */
    @Override
    public void initEffect() {

        mImageData.resetPreview();
		
        // RotateCallback gives RotateEffect access to the action bar, the bottom buttons, the view
        // size and redraws. Its unableDone does nothing here.
        mRotateEffect = new RotateEffect(mContext, mImageData);
        mRotateEffect.setCallback(new RotateEffect.RotateCallback()
        {
            
            @Override
            public void ableDone()
            {
                mActionBarManager.ableDone();
            }

            @Override
            public int getImageEditViewWidth()
            {
                return CropView.this.getImageEditViewWidth();
            }

            @Override
            public int getImageEditViewHeight()
            {
                return CropView.this.getImageEditViewHeight();
            }

            @Override
            public boolean actionBarIsEnableDone()
            {
                return mActionBarManager.isEnabledDone();
            }

            @Override
            public void invalidate()
            {
                CropView.this.invalidateViews();

            }

            @Override
            public void setBottomButtonEnabled(boolean enable)
            {
                mButtonsManager.setEnabled(enable);
            }

			@Override
			public void unableDone() {
			}

			@Override
			public void setEnabledWithChildren(boolean enable) {
				// The whole bar is switched first, and the loop then overrides the mirror button
				// alone.
				mButtonsManager.setEnabledWithChildren(enable);
				for (int i = 0; i < mButtonsManager.getMainBtnList().size(); i++) {
					LinearLayout v = mButtonsManager.getMainBtnList().get(i);
					if(v instanceof BottomIconButtonLayout)
					{
						// Under setEnabledWithChildren, the button with id ROTATE_MIRROR_BUTTON stays
						// disabled while decoration is not enabled for the image.
						if(v.getId() == ViewStatus.SubMode.ROTATE_MIRROR_BUTTON && (!mImageData.isEnableDecoration()))
						{
							((BottomIconButtonLayout)v).setEnabledWidthChildren(false);
							((Activity)mContext).runOnUiThread(new Runnable() {
					            @Override
					            public void run() {
					            }
					        });
						}
					}
				}
			}
        });
        
        mCropEffect = new CropEffect(mContext, mImageData);
        mCropEffect.setActionBarManager(mActionBarManager);
        mCropEffect.init(mSubMode, mImageData);
        mCropEffect.calculateInitialValues(true);
		
        initPinchZoomCallback();
    }

    /**
     * Records the uncropped preview rectangle as the baseline that isImageNoChange and
     * setResetVisibility compare against, reusing one RectF. The preview size can change, so
     * initView and every onLayout call this, and it refreshes the reset state immediately.
     */
    private void setInitalCropRoi() {
    	
    	if( mInitalCropRoi == null ) {
    		mInitalCropRoi = new RectF();
    	}
    	mInitalCropRoi.set(0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight() );
    	
    	setResetVisibility();
    }
    
    /**
     * Creates the flip starter and registers the zoom edge callback only when an image exists. In
     * landscape, or with a host other than PhotoRetouching, the screen fades in from a loading
     * image. The initial crop baseline is set last.
     */
    @Override
    public void initView() {
        
        if( mImageData != null )
        {
            // Starts a turn or flip. The ROI is reset for mSubMode and saved, so onLayout can
            // restore it for the animation type once the rotated preview has been laid out. The
            // zoom is then reset, and the preview centre is mapped through the view-based sup
            // matrix to serve as the pivot. For example, a 1000x800 preview starts from (500, 400)
            // before mapping.
            mOnFilp3dAnimation = new RotateView.OnFilp3dAnimation()
            {
    
                @Override
                public void startAnimation(int id)
                {
                    mCropEffect.resetROI(mSubMode);
                    mCropEffect.saveROI();
                    mIsAnimate = true;
                    float cX = mImageData.getPreviewWidth() / 2f;
                    float cY = mImageData.getPreviewHeight() / 2f;
                    // Reset zoom.
                    mPinchZoomEffect.resetZoom();
                    if( mCropEffect != null ) { 
                        mCropEffect.pinchZoom();
                    }

                    Matrix m =  mImageData.getSupMatrixBasedOnViewTransform();
                            
		            float[] dstpt = new float[2];
		            float[] srcpt = new float[2];
		            srcpt[0] = cX;
		            srcpt[1] = cY;
		            m.mapPoints(dstpt, srcpt);
                    
                    // Without isNobleFeature(), straightening is cleared before any turn or flip.
                    // With it, the angle is kept, and after a flip it is negated by
                    // inverseStraightenAngle.
                    if (!QuramUtil.isNobleFeature())
                        resetStraightning();

                    invalidateViews();

                    switch (id)
                    {
                        // Left turn: Z rotates from 0 to 90 degrees while the scale goes from 1 to
                        // the fitted scale for 90 degrees. It pivots on the centre of the edit
                        // view rather than on the mapped image centre.
                        case ViewStatus.SubMode.ROTATE_TURN_LEFT:
	                    {
	                        int angle = 90;
	                        float scale = mRotateEffect.getScaleForFittedImage(angle);
			                anim = new Flip3dAnimation(0, 0, 0, 0, 0, angle, 1, scale, getImageEditViewWidth()/2, getImageEditViewHeight()/2, id);
			                anim.setDuration(350);
			                break;
	                    }
	                    // Right turn: Z rotates to -90 with the scale from calculateRotatedScale,
	                    // pivoting on the mapped preview centre.
	                    case ViewStatus.SubMode.ROTATE_TURN_RIGHT:
	                    {
	                        int angle = -90;
	                        float scale = mRotateEffect.calculateRotatedScale();
			                anim = new Flip3dAnimation(0, 0, 0, 0, 0, angle, 1, scale, dstpt[0], dstpt[1], id);
			                anim.setDuration(350);
	                        break;
                        }
                        // A horizontal flip turns about Y to -180. A vertical flip turns about X
                        // to 180 and first hides the sub bottom buttons. Flips run for 500 ms,
                        // against 350 ms for turns, and keep the scale at 1.
                        case ViewStatus.SubMode.ROTATE_FLIP_HORIZONTAL:
                        {
			                anim = new Flip3dAnimation(0, 0, 0, -180, 0, 0, 1, 1, dstpt[0], dstpt[1], id);
			                anim.setDuration(500);
                        break;
                        }
                        case ViewStatus.SubMode.ROTATE_FLIP_VERTICAL:
                        {
                            if (mButtonsManager != null)
                            {
                                mButtonsManager.hideSubBottomButton();
                            }

	                        anim = new Flip3dAnimation(0, 180, 0, 0, 0, 0, 1, 1, dstpt[0], dstpt[1], id);
	                        anim.setDuration(500);
                        break;
                        }
                    }
                    // An OvershootInterpolator with tension 0 does not overshoot. setFillAfter
                    // keeps the last frame on the view, and the listener records the result and
                    // bakes it into the preview when the animation ends.
                    if (anim != null)
                    {
                        anim.setInterpolator(new OvershootInterpolator(0.0f));
                        anim.setFillAfter(true);
                        anim.setAnimationListenerCallback();
                    }
                    mActionBarManager.show();
                    startImageEditViewAnimation(anim);
                }
            };
            setImageEditViewPinchZoomCallback(mPinchZoomCallback);
        }
        
        // In landscape, or with a host other than PhotoRetouching, the screen fades in from the
        // loading image. Portrait PhotoRetouching instead shows the buttons and action bar in
        // initButtons.
        if (ViewStatus.isLandscape() || !(mContext instanceof PhotoRetouching))
        {
        	fadeInAnimation();
        }
        
        setInitalCropRoi();
    }
    
    /**
     * Wires the bottom bar. Dynamic ratio, right turn, both flips and reset each get their
     * listener, while the ratio buttons receive mCropOptions in mCropDynamoRatio. Reset starts
     * disabled because nothing has changed yet, and the segmentation bar is built last.
     */
    @Override
    public void initButtons() {

        if (mButtonsManager != null)
        {
            mMainButton = new ArrayList<LinearLayout>();
            mButtonsManager.initBottomButtonWithIcon(getImageEditViewWidth());

            mButtonsManager.setBottomLayoutVisible(View.VISIBLE);
            if (!ViewStatus.isLandscape() && (mContext instanceof PhotoRetouching))
            {
                mButtonsManager.show(true);
                mActionBarManager.show();
            }
            mButtonsManager.setBtnListener(ViewStatus.SubMode.CROP_DYNAMIC_RATIO, mCropDynamoRatio);
            mButtonsManager.setBtnListener(ViewStatus.SubMode.ROTATE_TURN_RIGHT, this.mRotateTouchListner);
            mButtonsManager.setBtnListener(ViewStatus.SubMode.ROTATE_FLIP_HORIZONTAL, this.mRotateTouchListner);
            mButtonsManager.setBtnListener(ViewStatus.SubMode.ROTATE_FLIP_VERTICAL, this.mRotateTouchListner);
            mButtonsManager.setBtnListener(ViewStatus.SubMode.CROP_RESET, mResetTouchListener);
            // Entering from sub-mode CROP_DYNAMIC_RATIO or CROP_AUTOREFRAME selects the CROP_FREE button instead.
            if(ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_DYNAMIC_RATIO || ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_AUTOREFRAME)
            {
            	mButtonsManager.setSelectedButton(ViewStatus.SubMode.CROP_FREE,true);
            }
            
            mButtonsManager.setResetEnabled(false);
        }
        initMagneticSubMenu();
    }
    
    /**
     * Builds the segmentation bar inside the sub_menu_layout_segmentation frame. It is laid out
     * vertically in landscape and horizontally in portrait, and stays hidden until a lasso stroke
     * ends. mMainButton must already exist, and each call appends three buttons to it, which is
     * why a configuration change clears the list first.
     */
    private void initMagneticSubMenu()
    {
        mMagneticSubmenuLayout = (FrameLayout) ((Activity)mContext).findViewById(R.id.sub_menu_layout_segmentation);
        
        LinearLayout layout = new LinearLayout(mContext);

        if (ViewStatus.isLandscape())
        {
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundResource(R.drawable.photo_btn_bg_l);
        }
        else
        {
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setBackgroundResource(R.drawable.photo_btn_bg);
        }

        // Builds the three segmentation buttons (AUTO_SEGMENTATION, SEGMENTATION_ADD, SEGMENTATION_REMOVE) into one bar,
        // picking landscape or RTL drawables.
        for (int i = 0; i < 3; i++)
        {
            // Landscape drawables ignore RTL. In portrait, the auto and remove buttons pick an RTL
            // variant, while add uses one drawable either way.
            BottomIconButtonLayout button = new BottomIconButtonLayout(mContext, R.layout.bottom_crop_button_segmentation);
            int drawableId = 0;
            switch (i)
            {
            case 0:

                if (ViewStatus.isLandscape())
                {
                    drawableId = R.drawable.autosegmentation_land;
                }
                else
                {
                    if(!mButtonsManager.RTLCheck()){
                    	drawableId = R.drawable.autosegmentation;
                    }else{
                    	drawableId = R.drawable.autosegmentation_rtl;
                    }
                }

                button.init(ViewStatus.SubMode.AUTO_SEGMENTATION, drawableId, QuramUtil.getString(mContext, R.string.auto_shape), true,
                        1);

                button.setContentDescription(QuramUtil.getContenDescriptionButton(mContext, QuramUtil.getString(mContext, R.string.auto_shape), true));
                if (ViewStatus.isLandscape())
                {
                    button.removeDivider();
                }
                else
                {
                    button.setPaddingforDivider(0);
                }
                break;
            case 1:
                if (ViewStatus.isLandscape())
                {
                    drawableId = R.drawable.segmentation_add_land;
                }
                else
                {                    
                	drawableId = R.drawable.segmentation_add;
                }

                button.init(ViewStatus.SubMode.SEGMENTATION_ADD, drawableId, QuramUtil.getString(mContext, R.string.select_area_add), true,
                        0);
                button.setContentDescription(QuramUtil.getContenDescriptionButton(mContext, QuramUtil.getString(mContext, R.string.select_area_add), true));
                
                if (!ViewStatus.isLandscape())
                    button.setPaddingforDivider(0);

                break;
            case 2:
                if (ViewStatus.isLandscape())
                {
                    drawableId = R.drawable.segmentation_remove_land;
                }
                else
                {
                    if(!mButtonsManager.RTLCheck()){
                        drawableId = R.drawable.segmentation_remove;
                    }else{
                        drawableId = R.drawable.segmentation_remove_rtl;
                    }
                    
                }
                button.init(ViewStatus.SubMode.SEGMENTATION_REMOVE, drawableId, QuramUtil.getString(mContext, R.string.select_area_subtract),
                        true, 2);
                button.setContentDescription(QuramUtil.getContenDescriptionButton(mContext, QuramUtil.getString(mContext, R.string.select_area_subtract), true));

                if (!ViewStatus.isLandscape())
                    button.removeDivider();

                break;
            default:
                break;
            }
            mMainButton.add(button);
            button.setGravity(Gravity.CENTER_VERTICAL);
        }
        
        int i;
        View v;
        for (i = 0; i < mMainButton.size(); i++) {
            // In landscape under mode CROP_VIEW the buttons are added in reverse order.
            if (ViewStatus.isLandscape() && (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW)) {
                v = mMainButton.get(mMainButton.size() - i - 1);
            } else {
                v = mMainButton.get(i);
            }
            layout.addView(v);
        }

        layout.setPadding(0, 0, 0, 0);
        mMagneticSubmenuLayout.addView(layout);

        // The frame starts GONE. In landscape it sits at the right edge, centred vertically with a
        // 100 px right margin. In portrait only a bottom margin from resources is set.
        mMagneticSubmenuLayout.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mMagneticSubmenuLayout.getLayoutParams();        
        if (ViewStatus.isLandscape())
        {
            lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            lp.rightMargin = 100;
        }
        else
        {
            lp.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.bottom_btn_segmentation_margin_bottom);
        }

        mMagneticSubmenuLayout.setLayoutParams(lp);
        
        // Listeners are attached only after the buttons are in the list, because setBtnListener
        // finds them in mMainButton by id.
        for (i = 0; i < 3; i++) {
            v = mMainButton.get(i);
            setBtnListener(v.getId(), mSegmentationTouchlistener);
        }
    }

    /**
     * Rebuilds the segmentation bar for a new orientation. The frame and list are emptied first
     * because initMagneticSubMenu only appends. Visibility then follows the global sub-mode, and
     * the selection follows CropEffect's segment mode.
     */
    private void adjustMagneticSubMenuForConfigChange()
    {
        if (mMagneticSubmenuLayout != null)
        {
            mMagneticSubmenuLayout.removeAllViews();
        }
        if (mMainButton != null)
        {
            mMainButton.clear();
        }

        initMagneticSubMenu();

        if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.AUTO_SEGMENTATION)
        {
            magneticSubModeVisible(true);
        }
        else
        {
            magneticSubModeVisible(false);
        }
        
        setEnableSegment( mCropEffect.getSegmentMode() );
    }
    
    /**
     * Hides with INVISIBLE, whereas initMagneticSubMenu starts the frame as GONE. A null frame
     * after onDestroy is ignored.
     */
    private void magneticSubModeVisible(boolean visible)
    {
        if (mMagneticSubmenuLayout != null)
        {
            if (visible)
            {
                mMagneticSubmenuLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                mMagneticSubmenuLayout.setVisibility(View.INVISIBLE);
            }
        }
    
    }
    
	/**
	 * Restores the rotated labels after the ratio buttons are rebuilt. With the toggle set, the
	 * button matching the global sub-mode shows 9:16 or 3:4. With the toggle clear, nothing
	 * changes.
	 */
	public void updateSubviewOnToggle()
	{
		if(mCropEffect.getToggleRotate())
		{
			for (int i = 0; i < mButtonsManager.getMainBtnList().size(); i++)
			{
				BottomIconButtonLayout btn = (BottomIconButtonLayout) (mButtonsManager.getMainBtnList().get(i));
				if ((ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_SIXTEENBYNINE) && (btn.getButtonType() == ViewStatus.SubMode.CROP_SIXTEENBYNINE))
                {
					btn.changeRes(R.drawable.crop_ninebysixteen, "9:16");
                }
				else if ((ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_FOURBYTHREE) && (btn.getButtonType() == ViewStatus.SubMode.CROP_FOURBYTHREE))
                {
					btn.changeRes(R.drawable.crop_threebyfour, "3:4");
                }

            }
        }
    }
    
    /**
     * Selects the button whose id equals the argument and deselects all the others.
     * settingsAfterSegmentation passes 0 here.
     */
    private void setEnableSegment(int id)
    {
        for( View v : mMainButton )
        {
            if( v.getId() == id )
            {
                v.setSelected(true);
            }
            else
            {
                v.setSelected(false);
            }
        }
    }
    
    /**
     * Gives each button in mMainButton with a matching id a new DefaultButtonsListener over the
     * whole list. A view holds only one touch listener, so a later call replaces an earlier one.
     * Nothing happens before the list exists.
     */
    public void setBtnListener(int id, DefaultButtonsListener.DefaultTouchInterface buttonInterface) {
        if (mMainButton != null) {
            LinearLayout v;
            for (int i = 0; i < mMainButton.size(); i++) {
                v = mMainButton.get(i);
                int btnType = v.getId();
                if (btnType == id) {
                    DefaultButtonsListener listener = new DefaultButtonsListener(mContext, mMainButton, buttonInterface, false);
                    v.setOnTouchListener(listener);
                }
            }
        }
    }
    
	/**
	 * Disables reset when nothing effective has changed. That means the crop rect is within 2 px
	 * of the draw canvas ROI in both dimensions, rotation and straightening cancel out, and the
	 * zoom is at its minimum. For example, a 998x600 frame on a 1000x600 canvas still counts as
	 * unchanged.
	 */
	private void checkEnableDone()
	{
        if (mCropEffect != null && mCropEffect.getCropRect() != null
                && Math.abs(mCropEffect.getCropRect().getROIHeight() - mImageData.getDrawCanvasRoi().height()) <= 2
                && Math.abs(mCropEffect.getCropRect().getROIWidth() - mImageData.getDrawCanvasRoi().width()) <= 2
                && !checkRotateDoneCancelStatus()
                && mPinchZoomEffect != null && mPinchZoomEffect.isZoomMinRatio())
		{
            setDisableDone();	
		}
		else
        {
            setEnableDone();
        }
	}
	
    /**
     * Returns false, meaning no effective rotation, when there is no straighten angle and either
     * no turn or flip is recorded, or the state is two quarter turns with both flips. That second
     * state is the identity: 180 degrees equals mirroring both axes, so 2 + 1 + 1 cancels out. Any
     * straighten angle returns true.
     */
    private boolean checkRotateDoneCancelStatus()
    {
        if (mRotateEffect == null || mRotateEffect.getStraightenAngle() == 0)
        {
            if (mAngle + mFlipV + mFlipH == 0)
            {
                return false;
            }
            else if (mAngle == 2 && mFlipV == 1 && mFlipH == 1)
            {
                return false;
            }
        }
        return true;
    }
	
    /**
     * Negates the straighten angle after a flip and moves the seekbar to match. The progress
     * mapping gives angle = -(progress - 250) / 10, so the new angle -a needs step 250 + 10a. For
     * example, a = 2.5 gives step 275, which maps back to -2.5.
     */
    private void inverseStraightenAngle()
    {
        float angle = mRotateEffect.getStraightenAngle();
        mRotateEffect.startStraighten(-angle);
        float initValue = 250f;
        int step = (int) (angle * 10 + initValue);
        mSeekbarManager.setStep(step);
    }
    
    /**
     * Builds the flip frame matrix and redraws only when isNobleFeature() is true. Otherwise the
     * animation's own Transformation moves the view, and this method does nothing.
     */
    public void applyCombinationMatrix(Matrix animationMatrix)
    {
        if (QuramUtil.isNobleFeature())
        {
            mFlipAnimationMatrix.set(mRotateEffect.getMatrixForStraightenedImage(mCropEffect,false));
            mFlipAnimationMatrix.postConcat(animationMatrix);
            mFlipAnimationMatrix.postConcat(mImageData.getSupMatrixBasedOnViewTransform());
            invalidateViews();
        }
    }
	
    /**
     * Called at the end of every flip. It bakes RotateEffect's pending turns and flips into the
     * preview buffer through doRotateDone.
     */
    public void applyRotation() {
        doRotateDone();
    }
    
    protected void resetRotate() {
        mAngle = 0;
        mFlipH = mFlipV = 0;
    }
    
    /**
     * applyToPreview returns the rotated pixels with their new size, and the preview buffer takes
     * both.
     */
    protected void doRotateDone(){
        RotateEffect.ApplyRotateInfo info = mRotateEffect.applyToPreview();
        mImageData.updatePreviewBuffer(info.getRotatedBuff(), info.getRotatedWidth(), info.getRotatedHeight());
    }
    
    /**
     * Puts the 16:9 and 4:3 buttons back to their default labels unless that button is the one
     * pressed, so only the active ratio can show a rotated label. The view must be a
     * BottomIconButtonLayout.
     */
    private void onButtonClicked(View v) {
        BottomIconButtonLayout clickedbtn = (BottomIconButtonLayout)v;
        int clickedId = clickedbtn.getButtonType();

        for (int i = 0; i < mButtonsManager.getMainBtnList().size(); i++)
        {
            BottomIconButtonLayout btn = (BottomIconButtonLayout) (mButtonsManager.getMainBtnList().get(i));
            if (btn.getButtonType() == ViewStatus.SubMode.CROP_SIXTEENBYNINE && clickedId != ViewStatus.SubMode.CROP_SIXTEENBYNINE)
            {
                btn.changeRes(R.drawable.crop_sixteenbynine, "16:9");
            }
            if (btn.getButtonType() == ViewStatus.SubMode.CROP_FOURBYTHREE && clickedId != ViewStatus.SubMode.CROP_FOURBYTHREE)
            {
                btn.changeRes(R.drawable.crop_fourbythree, "4:3");
            }
        }
    }
    /**
     * Turns straightening off, clears the straightened flag, returns the seekbar to step 250,
     * which maps to 0 degrees, and recomputes the image scale for the crop frame. mRotateEffect
     * must already exist.
     */
    public void resetStraightning() {
        mRotateEffect.setStraightenEnable(false);
        mRotateEffect.setmImageStraightned(false);
        
        float initValue = 250f;
        mSeekbarManager.setStep( initValue );
        mRotateEffect.getScaleForStraightenedImage(mCropEffect);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void changeImage(int currentFocus) {
    	
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void backPressed() {
        // Back is ignored while an earlier back is saving, while the fade-in's loading image still
        // animates, or while a zoom or flip runs. Otherwise it applies or cancels auto
        // segmentation, closes an open ratio menu, or leaves the screen. Leaving returns without
        // saving when nothing changed, and runs doDone otherwise.
        ImageView loading = (ImageView)((Activity)mContext).findViewById(R.id.loading_crop_view);
        AlphaAnimation animation = (AlphaAnimation)(loading.getAnimation());

        if (isbackPressed || (isAnimation && animation != null) || mIsAnimate)
        {
            return;
        }

        if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.AUTO_SEGMENTATION)
		{
            if(!mCropEffect.isSegmentationReadyForApply()){
                QuramUtil.showToast(mContext, R.string.no_shape_has_been_detected);
                doCancelForSegmentataion();
                settingsAfterSegmentation();
            }
            else{
                doDoneForSegmentataion();
                settingsAfterSegmentation();
            }
		}
        else if (QuramUtil.isCropDialogShown)
        {
            setCropSubMenuVisibility(false);
            if (mSeekbarManager != null)
                mSeekbarManager.setSeekbarVisibility(View.VISIBLE);
            
            if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_LASSO)
            {
                settingsAfterSegmentation();
            }
            QuramUtil.isCropDialogShown = false;
        }
        else
        {
        	if (mSeekbarManager != null)
                mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);
            
            
        	if(isImageNoChange())
            {
                returnWithoutSaving();
            }
            else
            {
                // Further back presses are blocked once saving has begun.
                isbackPressed = true;
                doDone();
            }
        }

    }

    private void setSeekbarVisibility(boolean show)
    {
        if (mSeekbarManager != null)
        {
            if (show)
            {
                mSeekbarManager.setSeekbarVisibility(View.VISIBLE);
            }
            else
            {
                mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Leaves segmentation entirely. It hides its sub menu, clears the selection and segment mode,
     * shows the bottom bar and seekbar, and returns to sub-mode CROP_FREE.
     */
    private void settingsAfterSegmentation()
    {
       magneticSubModeVisible(false);
       setEnableSegment(0);
       // Resetting the segment mode to 0 lets the next auto segmentation press run detection
       // again.
       mCropEffect.setSegmentMode(0);
       mButtonsManager.setBottomLayoutVisible(View.VISIBLE);        
       setSeekbarVisibility(true);
       QuramUtil.isCropDialogShown = false;
       setCropSubMenuVisibility(false);
       mSubMode = ViewStatus.SubMode.CROP_FREE;
       mCropEffect.init(ViewStatus.SubMode.CROP_FREE, mImageData);
       setResetVisibility();
       invalidateViews();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void initTrayLayout() {
        // Skipped when the view was built without a tray manager.
        if (mTrayManager != null) {
            mTrayManager.init(false, null, null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initActionbar() {
        // Sets up the action bar with two custom handlers, registered under ids 4 and 3. The first
        // leaves the crop screen and restores the preview. The second applies the edits, handles
        // segmentation, or leaves without saving when done is not enabled.
        if (mActionBarManager != null) {
        	
            if (ViewStatus.isLandscape() || !(mContext instanceof PhotoRetouching))
            {
            	mActionBarManager.removeAnimation();
            }
            mActionBarManager.initActionBarLayout(false, 0, 0, null);

            mActionBarManager
                .registCustomizedActionBar(4, true, false, new ActionbarButtonsListener.TouchInterface() {

                    public void TouchFunction(View v) {
                    	// Ignored while the seekbar is being dragged. In auto segmentation, it
                    	// only cancels the segmentation and stays on the crop screen.
                    	if (mIsOnProgressSeekBar)
                    	{
                    		return;
                    	}
                        
                        if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.AUTO_SEGMENTATION)
                        {
                            doCancelForSegmentataion();
                            settingsAfterSegmentation();
                        }
                        else
                        {
                            if (mPinchZoomEffect != null)
                            {
                                mPinchZoomEffect.resetZoom();
                            }

                            if (mImageData != null)
                            {
                                // Any queued background apply is cancelled, and the preview is
                                // restored from the copy taken at construction before the screen
                                // changes.
                                mHistoryManager.cancelApplyOriginalInBackground(mImageData);
                                mImageData.updatePreviewBuffer(mInitialPreviewBuffer,
                                        mInitialPreviewWidth, mInitialPreviewHeight);
                                if (mActionBarManager != null)
                                {
                                    mActionBarManager.hide();
                                    mActionBarManager.resetMenu();
                                }
                                if (!ViewStatus.isLandscape() && (mContext instanceof PhotoRetouching) && mButtonsManager != null)
                                    mButtonsManager.hide(true);
                                if (QuramUtil.isCropDialogShown)
                                {
                                    QuramUtil.isCropDialogShown = false;
                                    setCropSubMenuVisibility(false);
                                }
                                if (mSeekbarManager != null)
                                    mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);
                                // The main layout's drawing cache is copied into the host's
                                // loading bitmap for MultiGridActivity and for landscape
                                // PhotoRetouching. PhotoRetouching switches to the normal view at
                                // once in landscape, and after mAnimDuration, 300 ms, in portrait.
                                View view = ((Activity) mContext).findViewById(R.id.main_layout);
                                view.setDrawingCacheEnabled(true);
                                if (mContext instanceof PhotoRetouching)
                                {
                                    if (ViewStatus.isLandscape())
                                    {
                                        ((PhotoRetouching) mContext).setLoadingBitmap(view.getDrawingCache(true).copy(
                                                Bitmap.Config.ARGB_8888, false));
                                        ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
                                    }
                                    else
                                    {
                                        ((Activity) mContext).runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                mHandler.postDelayed(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
                                                    }
                                                }, mAnimDuration);
                                            }
                                        });
                                    }
                                }
                                else if (mContext instanceof MultiGridActivity)
								{
                                    ((MultiGridActivity) mContext).setLoadingBitmap(view
                                            .getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false));
                                    ((MultiGridActivity) mContext)
                                            .changeViewStatus(504430592, 0);
								}

                                view.destroyDrawingCache();
                            }
                        }

                    }

                    public void TouchFunction(View v, MotionEvent e) {
                    }
                    
                    @Override
                    public void OnLongFunction(View V) {
                        
                    }
                });

            mActionBarManager
                .registCustomizedActionBar(3, true, false, new ActionbarButtonsListener.TouchInterface() {

                    public void TouchFunction(View v) {
                        if (mIsOnProgressSeekBar || mContext == null)
                        {
                            return;
                        }
                        
                        // Pressing done while done is disabled leaves without touching the image.
                        // The ratio menu closes, the screen is captured as a loading bitmap for
                        // MultiGridActivity or landscape PhotoRetouching, and the host returns to
                        // its normal view on a message posted with zero delay.
                        if (mActionBarManager == null || !mActionBarManager.isEnabledDone())
                        {
                            
                            if (QuramUtil.isCropDialogShown)
                            {
                                QuramUtil.isCropDialogShown = false;
                                setCropSubMenuVisibility(false);
                            }
                            if (!ViewStatus.isLandscape() && (mContext instanceof PhotoRetouching) && mButtonsManager != null)
                                mButtonsManager.hide(true);
                            View view = ((Activity) mContext).findViewById(R.id.main_layout);
                            view.setDrawingCacheEnabled(true);
                            if (mContext instanceof MultiGridActivity)
                            {
                                ((MultiGridActivity) mContext).setLoadingBitmap(view.getDrawingCache(true).copy(
                                        Bitmap.Config.ARGB_8888, false));
                            }
                            else if(mContext instanceof PhotoRetouching && ViewStatus.isLandscape()){
                                ((PhotoRetouching) mContext).setLoadingBitmap(view.getDrawingCache(true).copy(
                                        Bitmap.Config.ARGB_8888, false));
                            }
                            view.destroyDrawingCache();
                            ((Activity) mContext).runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mHandler.postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            if (mContext instanceof PhotoRetouching)
                                            {
                                                ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
                                            }
                                            else if (mContext instanceof MultiGridActivity)
                                            {
                                                ((MultiGridActivity) mContext).changeViewStatus(504430592, 0);
                                            }
                                        }
                                    }, 0);
                                }
                            });
                            return;
                        }
                        else if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.AUTO_SEGMENTATION)
                        {
                            // In auto segmentation, done applies the detected shape. If no shape
                            // is ready, it shows a toast and cancels. Either way the view stays
                            // open and returns to free crop.
                            if (!mCropEffect.isSegmentationReadyForApply())
                            {
                                QuramUtil.showToast(mContext, R.string.no_shape_has_been_detected);
                                doCancelForSegmentataion();
                                settingsAfterSegmentation();
                            }
                            else{
                                doDoneForSegmentataion();
                                settingsAfterSegmentation();
                            }
                        }
                        else
                        {
                            // Done can be enabled while isImageNoChange still reports no change,
                            // because setDisableDone only touches reset. In that case a toast is
                            // shown and nothing is saved.
                            if (isImageNoChange())
                            {
                                QuramUtil.showToast(mContext, R.string.no_content_to_save);
                                returnWithoutSaving();                                
                            }
                            else
                            {
                                doDone();
                            }
                        }
                    }                    
                    
    				public void TouchFunction(View v, MotionEvent e) {
                    }
                    
                    @Override
                    public void OnLongFunction(View V) {
                        
                    }
                });

            mActionBarManager.changeDoneCancelLayout();
            mActionBarManager.setActionBarBtnVisibility();
            mActionBarManager.buttonGone(12);
            if (ViewStatus.isLandscape() || !(mContext instanceof PhotoRetouching))
            	mActionBarManager.showActionBar();
            mActionBarManager.updateActionBarVisibility();
        }
    }
    
    /**
     * Leaves without applying anything. It closes the ratio menu, hides the seekbar, and posts the
     * view change with zero delay so it runs after the current message.
     */
    protected void returnWithoutSaving()
    {
        if (QuramUtil.isCropDialogShown)
        {
            QuramUtil.isCropDialogShown = false;
            setCropSubMenuVisibility(false);
        }
        if (mSeekbarManager != null)
            mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mContext instanceof PhotoRetouching)
                        {
                            ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
                        }else if(mContext instanceof MultiGridActivity)
						{
                            ((MultiGridActivity)mContext).changeViewStatus(504430592, 0);
                        }
                    }
                }, 0);
            }
        });
    }
    
    /**
     * True only when every effect exists, no turn or flip is recorded, the zoom is minimal, the
     * crop ROI equals the baseline exactly, the seekbar text reads "0", and no segmentation has
     * been applied. Unlike setResetVisibility, it compares the ROI with RectF.equals instead of a
     * 2 px tolerance, and it reads the straighten state from the seekbar text. mInitalCropRoi must
     * already have been set by initView.
     */
    protected boolean isImageNoChange()
    {
        // nothing has been changed
        if(mCropEffect != null && mRotateEffect != null && 
           mPinchZoomEffect != null &&
           mAngle == 0 && mFlipH == 0 && mFlipV == 0  
           &&
           mPinchZoomEffect.isZoomMinRatio()
           &&
           (mInitalCropRoi.equals(mCropEffect.getCropROI()))
           &&
           (mSeekbarManager.getCurrentStepText().getText().equals("0"))           
           &&
           !mIsSegmented)
        {
            return true;
        }
        // the image has been changed
        else
        {
            return false;
        }
    }

    @Override
    public void initDialog() {

    }

    @Override
    public void initProgressText() {

    }

    /**
     * Clears to opaque black, then draws the preview in one of three ways. While a flip runs with
     * isNobleFeature(), it draws through mFlipAnimationMatrix. While straightening or once
     * straightened, it draws through RotateEffect's straighten matrix. Otherwise it draws plainly.
     * The crop overlay goes on top only when no flip is running.
     */
    @Override
    public void onDraw(Canvas canvas) {

        canvas.drawColor(0xff000000);
        if( mImageData == null) { return; }
        
        if(QuramUtil.isNobleFeature() && (anim != null && anim.getIsAnimate()) )
            QuramDrawUtil.drawImageBasedonMatrix(canvas, mViewBitmap,mFlipAnimationMatrix, mImageData, mPaint);
        else
        {
            if (mRotateEffect.isStraightening() || mRotateEffect.mImageStraightned())
            {
                Matrix matrix = mRotateEffect.getViewMatrixForStraighten(mCropEffect,!mCropEffect.mCropMove);
                QuramDrawUtil.drawImageBasedonMatrix(canvas, mViewBitmap,matrix, mImageData, mPaint);
            }
            else 
                QuramDrawUtil.drawImage(canvas, mViewBitmap, mImageData, mPaint);
        }

        if ( mCropEffect != null ) {        	
                     
            // No crop overlay is drawn while a flip runs. Sub-modes CROP_LASSO and AUTO_SEGMENTATION draw
            // the magnetic overlay instead of the crop frame.
            if( anim == null || !anim.getIsAnimate()) {
                
                if( ViewStatus.SubMode.getSubMode() != ViewStatus.SubMode.CROP_LASSO && ViewStatus.SubMode.getSubMode() != ViewStatus.SubMode.AUTO_SEGMENTATION )
                {
                    mCropEffect.drawCropImageWithBackground(canvas, mViewBitmap, mDarkBGBitmap, mPaint, mRotateEffect,mIsAnimate );
                }
                else if(ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_LASSO || ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.AUTO_SEGMENTATION )
                {
                    mCropEffect.drawCropMagnetic(canvas, mDarkBGBitmap, mPaint, mRotateEffect);
                }
            }
        }
        
    }
    
    /**
     * True while a double-tap zoom or a flip runs. It blocks single touches, back, done and
     * further zoom animations. The delayed runnables, releaseAnimation and onLayout clear it.
     */
    private boolean mIsAnimate = false;
    /**
     * Pivot of the double-tap ScaleAnimation as fractions of the edit view's own size, because the
     * animation uses RELATIVE_TO_SELF. setZoomInPivot and setZoomOutPivot write it.
     */
    float pivotX = 0;
    float pivotY = 0;
    /**
     * Set once a pinch leaves the image zoomed, or by a configuration change while zoomed. It
     * makes setZoomOutPivot compute a fresh pivot even when there are no scroll deltas.
     */
    boolean isStepZoom = false;
    
    /**
     * Turns or flips the edit view with a Camera rotation about X, Y and Z plus a scale, each
     * interpolated linearly from its start to its end value around a centre point. Its end
     * listener records the result in mAngle, mFlipH and mFlipV and bakes it into the preview.
     */
    public class Flip3dAnimation extends Animation {
        private final float mFromDegreesX;
        private final float mToDegreesX;
        private final float mFromDegreesY;
        private final float mToDegreesY;
        private final float mFromDegreesZ;
        private final float mToDegreesZ;
        private final float mFromScale;
        private final float mToScale;
        private float mCenterX;
        private float mCenterY;
        private Camera mCamera;
        /**
         * ViewStatus.SubMode id of the button that started the animation. The end listener
         * switches on it, and onLayout passes it to CropEffect.restoreROI.
         */
        private int mAnimType = 0;
        /**
         * True from construction until releaseAnimation, which only onLayout calls. getIsAnimate
         * reads it, so a finished flip still counts as animating until the next layout.
         */
        private boolean mAnimate = false;
        
        public Flip3dAnimation(float fromDegreesX, float toDegreesX, float fromDegreesY, float toDegreesY, float fromDegreesZ, float toDegreesZ,
                float fromScale, float toScale, float centerX, float centerY, int animType) {
            mFromDegreesX = fromDegreesX;
            mFromDegreesY = fromDegreesY;
            mFromDegreesZ = fromDegreesZ;
            
            mToDegreesX = toDegreesX;
            mToDegreesY = toDegreesY;
            mToDegreesZ = toDegreesZ;
            
            mFromScale = fromScale;
            mToScale = toScale;
            
            mAnimType = animType;
            mAnimate = true;

            calaculateCenterForAnimation(centerX, centerY);
        }
        
        /**
         * Stores the rotation centre. With isNobleFeature(), the point is mapped back through the
         * inverse of the view-based sup matrix, because applyCombinationMatrix composes the
         * animation matrix before that sup matrix. Otherwise the point is used as given.
         */
        public void calaculateCenterForAnimation(float x, float y)
        {
            float[] pt = {x, y};
            if(QuramUtil.isNobleFeature())
            {
                Matrix m = new Matrix();
                mImageData.getSupMatrixBasedOnViewTransform().invert(m);
                m.mapPoints(pt);
            }
            
            mCenterX = pt[0];
            mCenterY = pt[1];
        }
        
        public boolean getIsAnimate() {
           return mAnimate;
        }

        /**
         * Ends the flip state for both this animation and the view's mIsAnimate.
         */
        public void releaseAnimation() {
            mAnimate = false;
            mIsAnimate = false;
        }
        
        /**
         * A new Camera is created on each initialize, before any frame is applied.
         */
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
        }

        /**
         * Worked frame for a right turn scaling from 1 to 0.8: at interpolated time 0.5, the Z
         * angle is -45 and the scale is 0.9. The Camera rotation becomes a matrix, and its
         * perspective entries values[6] and values[7] are divided by 10 to weaken the
         * foreshortening. The matrix is then shifted so it rotates and scales about the centre.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            final float degreesX = mFromDegreesX + (mToDegreesX - mFromDegreesX) * interpolatedTime;
            final float degreesY = mFromDegreesY + (mToDegreesY - mFromDegreesY) * interpolatedTime;
            final float degreesZ = mFromDegreesZ + (mToDegreesZ - mFromDegreesZ) * interpolatedTime;
            final float scale = mFromScale + (mToScale - mFromScale) * interpolatedTime;

            final Matrix matrix;

			// With isNobleFeature(), a new matrix is filled and drawn through
			// applyCombinationMatrix, leaving the Transformation untouched. Otherwise the
			// Transformation's own matrix is written, and the framework applies it to the edit
			// view.
			if(QuramUtil.isNobleFeature())
			{
			    matrix = new Matrix();
			}
			else
			{
                matrix = t.getMatrix();			    
			}
            // save and restore bracket the rotation, so the Camera starts unrotated on every
            // frame.
            mCamera.save();
            
            mCamera.rotate(degreesX, degreesY, degreesZ);
            mCamera.getMatrix(matrix);

            float[] values = new float[9];
            matrix.getValues(values);
            values[6] = values[6] / 10;
            values[7] = values[7] / 10;
            matrix.setValues(values);
            mCamera.restore();
            // preTranslate moves the centre to the origin before the rotation and scale, and
            // postTranslate moves it back, so the centre point stays fixed.
            matrix.preTranslate(-mCenterX, -mCenterY);
            matrix.postScale(scale, scale);
            matrix.postTranslate(mCenterX, mCenterY);
            applyCombinationMatrix(matrix);
        }

        public void setAnimationListenerCallback(){
            this.setAnimationListener(new Animation.AnimationListener()
            {
                // While the animation runs, the bottom buttons, action bar buttons, reset and
                // cancel are disabled, and both animate flags are set.
                public void onAnimationStart(Animation animation)
                {
                    mButtonsManager.setEnabledButtns(false);
                    if( mActionBarManager != null ) {
                        mActionBarManager.disableButtons();
                    }
                    setDisableDone();
                    mActionBarManager.unableCancel();
                    mAnimate = true;
                    mIsAnimate = true;
                }

                public void onAnimationRepeat(Animation animation)
                {
                }

                // When the flip ends, the counters change first. Then RotateEffect turns or flips
                // its own state, applyRotation bakes it into the preview, and the view is reset to
                // the new preview size. resetCropHandler asks the next onLayout to restore the
                // saved ROI, and cancel is enabled again last.
                @Override
                public void onAnimationEnd(Animation arg0)
                {
                    mButtonsManager.setEnabledButtns(true);
                    switch (mAnimType)
                    {
                    case ViewStatus.SubMode.ROTATE_TURN_LEFT:
                        mAngle--;
                        if (mAngle < 0)
                        {
                            mAngle = 3;                        
                        }
                        mRotateEffect.turnLeft(mToScale);
                        break;

                    // A right turn in the 16:9 or 4:3 sub-mode also flips the ratio toggle.
                    case ViewStatus.SubMode.ROTATE_TURN_RIGHT:
                        mAngle++;

                        if (mAngle > 3)
                        {
                            mAngle = 0;
                        }
                        mRotateEffect.turnRight(mToScale);
                        if((ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_SIXTEENBYNINE) || (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_FOURBYTHREE))
                        {
                            mCropEffect.setToggleRotate(!mCropEffect.getToggleRotate());
                        }
                        break;

                    // At 0 or 180 degrees, a horizontal flip toggles mFlipH. At 90 or 270 it
                    // mirrors along the image's vertical axis, so mFlipV toggles instead. The
                    // vertical flip below mirrors this logic.
                    case ViewStatus.SubMode.ROTATE_FLIP_HORIZONTAL:                        
                        if (mAngle == 0 || mAngle == 2)
                        {
                            if (mFlipH == 1)
                                mFlipH = 0;
                            else
                                mFlipH = 1;
                        }
                        else
                        {
                            if (mFlipV == 1)
                                mFlipV = 0;
                            else
                                mFlipV = 1;
                        }
                        mRotateEffect.flipHorizontal();
                        break;

                    case ViewStatus.SubMode.ROTATE_FLIP_VERTICAL:
                        if (mAngle == 0 || mAngle == 2)
                        {
                            if (mFlipV == 1)
                                mFlipV = 0;
                            else
                                mFlipV = 1;
                        }
                        else
                        {
                            if (mFlipH == 1)
                                mFlipH = 0;
                            else
                                mFlipH = 1;
                        }
                        mRotateEffect.flipVertical();
                        break;
                    }
                    // With isNobleFeature(), a flip also negates the straighten angle, because a
                    // mirror image reverses the direction of the tilt.
                    if (QuramUtil.isNobleFeature() && (mAnimType == ViewStatus.SubMode.ROTATE_FLIP_VERTICAL || mAnimType == ViewStatus.SubMode.ROTATE_FLIP_HORIZONTAL))
                        inverseStraightenAngle();
                    
                    applyRotation();
                    checkEnableDone();

                    // The bitmap is fetched again and RotateEffect is reset because the rotation
                    // now lives in the preview buffer. The dark layer is rebuilt at the possibly
                    // swapped size.
                    mViewBitmap = mImageData.getPreviewBitmap();
                    mRotateEffect.reset();
                    
                    setViewPosition();
                    resetCropHandler = true;
                    
                    mDarkBGBitmap = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
                    Canvas dc = new Canvas( mDarkBGBitmap );
                    dc.drawColor( 0x80000000 );
                    
                    startImageEditViewAnimation(null);
                    
                    if(mSubMode == ViewStatus.SubMode.CROP_LASSO){
                        mSubMode = ViewStatus.SubMode.CROP_FREE; //Revert segmentation submode after rotation
                    }
                    
                    invalidateViews();
                    
                    checkEnableDone();
                    mActionBarManager.ableCancel();
                }
            });
        }
    }

    // Initial preview, restored on reset and cancel
    private int mInitialPreviewBuffer[];
    private int mInitialPreviewWidth;
    private int mInitialPreviewHeight;

    // rotate animation
    private Flip3dAnimation anim = null;

    /**
     * Set at the end of each flip and consumed by the next onLayout. That layout restores the
     * saved crop ROI for the animation type, or resets the zoom if the restore fails.
     */
    private boolean resetCropHandler = false;
    /**
     * Starts as CROP_FREE. Reset, leaving segmentation, and a flip in lasso mode all set it back
     * to CROP_FREE.
     */
    private int mSubMode = ViewStatus.SubMode.CROP_FREE;

    /**
     * Marks the image as unsegmented and cancels any background apply queued by
     * doDoneForSegmentataion.
     */
    public void resetSegmentation() {        
        mIsSegmented = false;
        mHistoryManager.cancelApplyOriginalInBackground(mImageData);
    }
    
    /**
     * Decides whether reset is enabled. It is disabled when there are no turns or flips, the zoom
     * is minimal, the crop ROI is within 2 px of the baseline in width and height, and the image
     * is neither straightened nor segmented. Nothing happens until all the effects and the buttons
     * manager exist.
     */
    public void setResetVisibility() {
        if (mCropEffect != null && mRotateEffect != null && mButtonsManager != null
                && mPinchZoomEffect != null) {
            if (mAngle == 0 && mFlipH == 0 && mFlipV == 0
                    && mPinchZoomEffect.isZoomMinRatio()
                    && checkEqualRect(mInitalCropRoi, mCropEffect.getCropROI() )
                    && !mRotateEffect.mImageStraightned()
                    && !mIsSegmented)
            {
                setDisableDone();
            } else {
                setEnableDone();
            }
        }
    }

    /**
     * Enables both done and reset.
     */
    private void setEnableDone()
    {        
        if (mActionBarManager != null)
        {
            mActionBarManager.ableDone();
        }
        if (mButtonsManager != null)
        {
            mButtonsManager.setResetEnabled(true);
        }
    }

    /**
     * Disables only reset. Done keeps its current state.
     */
    private void setDisableDone()
    {
        if (mButtonsManager != null)
        {
            mButtonsManager.setResetEnabled(false);
        }
    }
    
    /**
     * Compares sizes only, with a 2 px tolerance, and ignores position. A 998x600 crop at any
     * offset equals a 1000x600 baseline.
     */
    private boolean checkEqualRect(RectF l, RectF r) {
        return (Math.abs(l.height() - r.height()) <= 2 && Math.abs(l.width() - r.width()) <= 2);
    }
    /**
     * Cross-fades into the screen. The loading view shows the preview, or the host's loading
     * bitmap for MultiGridActivity, and fades out over 500 ms while the main layout, the action
     * bar's custom view and the seekbar layout run fade_in_effect_crop_view. isAnimation stays
     * true while the loading view fades, so backPressed ignores presses during that time.
     */
    private void fadeInAnimation() {
        View abView = ((Activity)mContext).getActionBar().getCustomView();
        View v = ((Activity) mContext).findViewById(R.id.main_layout);
        View seekbarLayout = ((Activity) mContext).findViewById(R.id.main_seekbar_layout);
        v.setAlpha(0);
        
        final ImageView loading = (ImageView) ((Activity) mContext).findViewById(R.id.loading_crop_view);
        loading.setVisibility(View.VISIBLE);
        loading.setAlpha(1);
        
        if (mContext instanceof PhotoRetouching)
        {
        	loading.setImageBitmap(mViewBitmap);
        }
        else if (mContext instanceof MultiGridActivity)
		{
            loading.setImageBitmap(((MultiGridActivity) mContext).getLoadingBitmap());
		}

        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setDuration(500);
        alphaAnim.setFillAfter(true);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                isAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                loading.setImageBitmap(null);
                loading.clearAnimation();
                loading.setVisibility(View.GONE);
                isAnimation = false;
            }
        });
        loading.startAnimation(alphaAnim);
        
        v.setAlpha(1);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_effect_crop_view);
        if (animation != null)
            animation.reset();

        v.clearAnimation();
        v.startAnimation(animation);

        abView.clearAnimation();
        abView.startAnimation(animation);
        
        seekbarLayout.clearAnimation();
        seekbarLayout.startAnimation(animation);
    }

    /**
     * Shows or hides the ratio sub menu for the current orientation and keeps the shared
     * isCropDialogShown flag in step. If the layout is not found, neither the menu nor the flag
     * changes.
     */
    private void setCropSubMenuVisibility(boolean visible)
    {
        FrameLayout layout = null;
        if (ViewStatus.isLandscape())
        {
            layout = (FrameLayout) ((Activity) mContext).findViewById(R.id.sub_menu_layout_crop_land);
        }
        else
        {
            layout = (FrameLayout) ((Activity) mContext).findViewById(R.id.sub_menu_layout_crop);
        }

        if (layout != null)
        {
            if (visible)
            {
                layout.setVisibility(View.VISIBLE);
                QuramUtil.isCropDialogShown = true;
            }
            else
            {
                layout.setVisibility(View.GONE);
                QuramUtil.isCropDialogShown = false;
            }
        }
    }
    
    /**
     * Sizes and shows the segmentation bar. Its height is wrap content (-2) in crop landscape, the
     * crop view button height when the ratio menu is shown in PhotoRetouching, and the
     * segmentation height otherwise. With animation, it slides up over 600 ms from four times its
     * own height below. Both the animation start and the visibility change run on the UI thread.
     */
    public void show(boolean animation)
    {
        if (mMagneticSubmenuLayout != null)
        {
            if ((ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) && ViewStatus.isLandscape())
            {
                mMagneticSubmenuLayout.getLayoutParams().height = -2;
            }
            else if ((mContext instanceof PhotoRetouching) && (ViewStatus.getCurrentMode() == ViewStatus.CROP_VIEW) && QuramUtil.isCropDialogShown)
            {
                mMagneticSubmenuLayout.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.viewbuttons_height_for_cropview);
            }
            else
            {
                mMagneticSubmenuLayout.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.bottom_btn_segmentation_height);
            }
            if (animation)
            {

                Animation TempAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 4f, Animation.RELATIVE_TO_SELF, 0.0f);
                TempAnimation.setDuration(600);
                mIsShowing = true;

                // These callbacks set the view's own mAnimate. removeMessages(0) cancels
                // HANDLER_HIDDEN_BAR messages because that constant is 0.
                TempAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    public void onAnimationEnd(Animation animation)
                    {
                        mHandler.removeMessages(0);
                        mAnimate = false;
                    }

                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    public void onAnimationStart(Animation animation)
                    {
                        mAnimate = true;
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessageDelayed(HANDLER_HIDDEN_BAR, 500);
                    }

                });
                ((Activity) mContext).runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if (mMagneticSubmenuLayout != null)
                        {
                            mMagneticSubmenuLayout.startAnimation(TempAnimation);
                        }
                    }
                });
            }
            else
            {
                if (mMagneticSubmenuLayout != null)
                    mMagneticSubmenuLayout.setAnimation(null);
            }
            ((Activity) mContext).runOnUiThread(new Runnable()
            {
                public void run()
                {
                    magneticSubModeVisible(true);
                }
            });
        }
    }
    
    private static final int HANDLER_HIDDEN_BAR = 0;
    /**
     * Created in both constructors. It runs the delayed switches to the host's normal view and the
     * segmentation bar messages.
     */
    private Handler mHandler = null;
    /**
     * True while the segmentation bar slides in.
     */
    private boolean mAnimate = false;
    private boolean mIsShowing = true;
    /**
     * True while the straighten seekbar thumb is dragged. OnTouch, onDoubleTap and the action bar
     * handlers return early while it is set.
     */
    private boolean mIsOnProgressSeekBar = false;

    private Runnable mDrawAnimRunnable = new Runnable(){
        @Override
        public void run()
        {
            invalidateViews();
        }
    };
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void newIntent(PhotoRetouching.NewIntentCallback callback) {
        // Hands the new intent to the callback after deleting the tray's current button, then
        // returns to the normal view in every case. It expects a PhotoRetouching host and a tray
        // manager.
        mNewIntentCallback = callback;
        if (mNewIntentCallback != null) {
            mTrayManager.deleteCurrentButton();
            mNewIntentCallback.getImage();
            mNewIntentCallback = null;
        }
        ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onFrameKeyUp(int keyCode, KeyEvent event) {
        // Every key-up returns true and is consumed. Enter and D-pad centre go to the action bar
        // and the bottom buttons. D-pad left and right move the seekbar only while straightening.
        // Back records the time, then runs backPressed.
        switch (keyCode) {
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_DPAD_CENTER:
            if (mActionBarManager != null) {
                mActionBarManager.onEnter();
            }
            if (mButtonsManager != null) {
                mButtonsManager.onkey_main_Enter();
            }
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (mRotateEffect.isStraightening()) {
                mSeekbarManager.onKeyUp();
            }
            break;
        case KeyEvent.KEYCODE_BACK:
            mLastClickTime = SystemClock.elapsedRealtime();
            backPressed();
            break;
        }
        return true;
    }

    @Override
    public void initSubView() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onOptionsItemSelected(int viewId) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getActionHeight() {
        return 0;
    }

    @Override
    public int getBottomButtonHeight() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getStatusHeight() {
        // The top of the window's visible display frame is the space taken above the content, such
        // as the status bar.
        Rect frame = new Rect();
        Window w = ((Activity) mContext).getWindow();
        w.getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    // Reads the auto reframe model data from assets and asks the native engine for suggested crop rects
    private boolean initCropAutoReframe(Rect[] autoReframeRect) {
        // Copies the preview into a new array row by row, reads four cropping model assets, and
        // asks the native engine for NUM_FRAMES suggested rects. Each rect is clamped so no edge
        // goes past width - 1 or height - 1. A result counts only when the rect at index 1 is
        // non-empty with non-negative edges. Otherwise every entry is set to null and false is
        // returned.
        boolean ret = false;
        int[] data = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];
        for (int i = 0; i < mImageData.getPreviewHeight(); i++) {
            IntBuffer srcBuffer = IntBuffer.wrap(mImageData.getPreviewInputBuffer(), mImageData.getPreviewWidth() * i,
                    mImageData.getPreviewWidth());
            IntBuffer dstBuffer = IntBuffer.wrap(data, mImageData.getPreviewWidth() * i, mImageData.getPreviewWidth());
            dstBuffer.put(srcBuffer);
        }

        int[] startX = new int[NUM_FRAMES];
        int[] startY = new int[NUM_FRAMES];
        int[] rectWidth = new int[NUM_FRAMES];
        int[] rectHeight = new int[NUM_FRAMES];

        AssetManager am = mContext.getAssets();
        byte[][] croppingData = new byte[4][];
        int[] croppingDataSize = new int[4];
        String[] croppingDataFileName = { "landscape.cl", "portrait.cl", "landscape_2.cl", "portrait_2.cl" };

        InputStream in = null;
        // Each asset's size comes from available(), and the file is read in a single call. If any
        // open or read throws, the loop stops and the later entries stay null with size 0, but the
        // native call still runs.
        try {
            for (int i = 0; i < croppingDataFileName.length; i++) {
                in = am.open(croppingDataFileName[i]);
                croppingDataSize[i] = in.available();
                if (croppingDataSize[i] > 0) {
                    croppingData[i] = new byte[croppingDataSize[i]];
                    in.read(croppingData[i]);
                }
                in.close();
            }
        } catch (Exception e) {
            QuramUtil.LogE("Cannot read Cropping Data");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The four model buffers and their sizes go to the native call in file order, after the
        // pixel data and preview size. The call fills the four NUM_FRAMES arrays.
        jni.getSuggestedImageInfo(data, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), startX, startY,
                rectWidth, rectHeight, croppingData[0], croppingDataSize[0], croppingData[1], croppingDataSize[1],
                croppingData[2], croppingDataSize[2], croppingData[3], croppingDataSize[3]);

        for (int i = 0; i < NUM_FRAMES; i++) {
            autoReframeRect[i] = new Rect();
            autoReframeRect[i].left = startX[i];
            autoReframeRect[i].top = startY[i];
            autoReframeRect[i].right = startX[i] + rectWidth[i];
            autoReframeRect[i].bottom = startY[i] + rectHeight[i];
            // Clamp example: with a 640-wide preview, startX 600 and width 100 give right 700,
            // which is clamped to 639.
            if (autoReframeRect[i].left >= mImageData.getPreviewWidth()) {
                autoReframeRect[i].left = mImageData.getPreviewWidth() - 1;
            }
            if (autoReframeRect[i].right >= mImageData.getPreviewWidth()) {
                autoReframeRect[i].right = mImageData.getPreviewWidth() - 1;
            }
            if (autoReframeRect[i].top >= mImageData.getPreviewHeight()) {
                autoReframeRect[i].top = mImageData.getPreviewHeight() - 1;
            }
            if (autoReframeRect[i].bottom >= mImageData.getPreviewHeight()) {
                autoReframeRect[i].bottom = mImageData.getPreviewHeight() - 1;
            }
        }

        if (!autoReframeRect[1].isEmpty() && autoReframeRect[1].left >= 0 && autoReframeRect[1].top >= 0
                && autoReframeRect[1].right >= 0 && autoReframeRect[1].bottom >= 0) {
            ret = true;
        } else {
            for (int i = 0; i < NUM_FRAMES; i++) {
                autoReframeRect[i] = null;
            }
        }
        return ret;
    }

    @Override
    public Rect getDrawCanvasRoi() {
        return mImageData.getDrawCanvasRoi();
    }

    /**
     * Reapplies the orientation-dependent layout. The action bar animation is removed in landscape
     * and added back in portrait. The seekbar is hidden while the ratio menu or segmentation is
     * up, the segmentation bar is rebuilt, and the bottom bar is hidden during auto segmentation.
     */
    @Override
    public void setConfigurationChanged() {
        if (mTrayManager != null)
            mTrayManager.onConfigurationChanged();
        if (mActionBarManager != null) {
            if (mContext instanceof MultiGridActivity)
            {
                mActionBarManager.setConfigurationChangedFromMultigridView(true);
            }
            
            mActionBarManager.onConfigurationChanged();
            if (ViewStatus.isLandscape())
            {
            	mActionBarManager.removeAnimation();
            }
            else
            {
            	mActionBarManager.addAnimation();
            }
        }

        if (mButtonsManager != null)
            mButtonsManager.onConfigurationChanged();

        if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_LASSO)
            mIsLassoPressed = true; 

        if (mSeekbarManager != null)
        {
            mSeekbarManager.setConfigurationChanged();

            if (QuramUtil.isCropDialogShown || (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_LASSO) || (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.AUTO_SEGMENTATION))
                mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);
        }
        adjustMagneticSubMenuForConfigChange();
        if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.AUTO_SEGMENTATION)
        {
            mButtonsManager.setBottomLayoutVisible(View.INVISIBLE);
            magneticSubModeVisible(true);
        }
        else
        {
            mButtonsManager.setBottomLayoutVisible(View.VISIBLE);
        }

        // A view that is still zoomed after the change is marked isStepZoom, so a later double-tap
        // zoom-out computes its pivot.
        if (mPinchZoomEffect != null && !mPinchZoomEffect.isZoomMinRatio()){
            if (!isStepZoom) {
                isStepZoom = true;
            }
        }
    }
    
    @Override
    public void refreshView() {

    }

    /**
     * Touches are refused with false while the seekbar is being dragged, and swallowed while
     * saving or when there is no image. Otherwise the event is mapped through the inverse view
     * transform before the gesture detector sees it.
     */
    @Override
    public boolean OnTouch(View v, MotionEvent e) {
        boolean returnVal = true;
        if (mIsOnProgressSeekBar)
        {
            return false;
        }
        if (isSaving || mImageData == null)
        {
            return returnVal;
        }
        Matrix m = mImageData.getViewTransformMatrix();
        Matrix inversM = new Matrix();
        m.invert(inversM);
        e.transform(inversM);
        
        mGestureDetector.onTouchEvent(e);
        
        Matrix matrix = mImageData.getSupMatrix();
        float[] value = new float[9];
        matrix.getValues(value);
        
        return returnVal;
        
    }
    
    /**
     * Runs only once initEffect has created the crop effect. The view size and scale go to
     * ImageData first, then CropEffect sets its minimum size and RotateEffect takes the new view,
     * original and preview sizes. After a flip, the saved ROI is restored. The crop effect then
     * updates, the baseline ROI is reset, and the flip state is released.
     */
    @Override
    public void onLayout() {
        if (mCropEffect != null)
        {

            mButtonsManager.setViewWidth(getImageEditViewWidth());
            mActionBarManager.changeLayoutSize(getImageEditViewWidth());// resize the action bar to the image view width

            setScaleForImage();
            mImageData.setOrientation(mContext.getResources().getConfiguration().orientation);

            // When ImageData calls back, PinchZoomEffect.configurationChange runs so the zoom can
            // adjust.
            mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight(), mScalePercent, new ImageData.setViewSizeMatrixCallback()
            {
                @Override
                public void pinchZoomConfigurationChanged()
                {
                    if (mPinchZoomEffect != null)
                    {
                        mPinchZoomEffect.configurationChange();
                    }
                }
            }, mContext);
            
            mCropEffect.setMinimumsizeForCrop();
            
            mRotateEffect.onLayoutRotateEffect(mImageData.getViewWidth(), mImageData.getViewHeight(), mImageData.getOriginalWidth(), mImageData.getOriginalHeight(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
            mRotateEffect.setViewTransform();
            
            // reset the positions of anchors after resize the crop view. 
            if( resetCropHandler ) {
                // anim is non-null here, because only a flip's end listener sets resetCropHandler.
                // If restoreROI fails, the zoom is reset and the frame synced instead.
                if( !mCropEffect.restoreROI(anim.mAnimType) )
                {
                    mPinchZoomEffect.resetZoom();
                    mCropEffect.pinchZoom();
                }
                resetCropHandler = false;
            }
            
            if( mCropEffect != null ) {
                mCropEffect.configurationChanged();
            }

            setInitalCropRoi();
            
            invalidateViews();
            if(anim != null)
                anim.releaseAnimation();
            mIsAnimate = false;
        }
    }

    /**
     * Picks mScalePercent from the orientation and the preview shape. Portrait with a tall or
     * square preview chooses by keyboard state and isNobleFeature(). Portrait with a wide preview,
     * and each landscape case, use fixed values.
     */
    private void setScaleForImage() {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            if (mImageData.getPreviewWidth() <= mImageData.getPreviewHeight())
            {
                Configuration conf = mContext.getResources().getConfiguration();
                if (QuramUtil.isMobileKeyboardAvailable() && (conf != null) && (conf.hardKeyboardHidden == android.content.res.Configuration.HARDKEYBOARDHIDDEN_NO))
                {
                    mScalePercent = 53.125f;
                }
                else if (QuramUtil.isNobleFeature())
                {
                    mScalePercent = 68.75f;
                }
                else
                {
                    mScalePercent = 67.8125f;
                }
            }
            else
            {
                mScalePercent = 88.88889f;
            }
        }
        else
        {
            if (mImageData.getPreviewWidth() >= mImageData.getPreviewHeight())
            {
                mScalePercent = 65.833336f;
            }
            else
            {
                mScalePercent = 65.625f;
            }
        }
    }
    
    /**
     * Computes the zoom-in pivot as fractions of mDst, the screen rectangle mapped through the
     * inverse view transform; mapping through the identity matrix leaves it unchanged. When the
     * image nearly fills the view, the pivot is the tap clamped to the image. Otherwise, on an
     * axis where three image lengths still fit in mDst, the pivot is the image centre. Elsewhere
     * the tap is clamped between pivotA and pivotB, so the tripled image still covers the view on
     * that axis.
     */
    private void setZoomInPivot(MotionEvent e)
    {
        RectF displayRect = new RectF(0, 0, ((Activity) mContext).getResources().getDisplayMetrics().widthPixels,
                ((Activity) mContext).getResources().getDisplayMetrics().heightPixels);
        RectF drawRoi = new RectF();
        Matrix viewTransform = mImageData.getViewTransformMatrix();
        viewTransform.invert(viewTransform);
        viewTransform.mapRect(drawRoi, displayRect);
        Matrix matrix = new Matrix();
        matrix.invert(matrix);
        RectF mRectSrc = new RectF();
        mRectSrc.set(drawRoi);
        RectF mDst = new RectF();
        matrix.mapRect(mDst, mRectSrc); // resize left,right,top,bottom as the size of current view

        MotionEvent event = e.copy();
        if (!ViewStatus.isLandscape())
        {
            // Nearly filling means the canvas ROI is within 10% of the view size in both axes. For
            // example, 1000x1500 in a 1080x1600 view gives ratios of 0.926 and 0.9375.
            if ( Math.abs(((float)mImageData.getDrawCanvasRoi().width() / (float)mImageData.getViewWidth()) - 1) < 0.1f 
                    && Math.abs(((float)mImageData.getDrawCanvasRoi().height() / (float)mImageData.getViewHeight()) - 1) < 0.1f
                    )
            {
                if (event.getX() < 0)
                    pivotX =   -(mDst.left) / (mDst.width());
                else if (event.getX() > mImageData.getDrawCanvasRoi().right)
                    pivotX =  (-mDst.left + mImageData.getDrawCanvasRoi().width() ) / mDst.width();
                else
                    pivotX =  (event.getX() - (mDst.left))  / mDst.width() ;

                if (event.getY() < 0)
                    pivotY =   -(mDst.top) /  (mDst.height()) ;
                else if (event.getY() > mImageData.getDrawCanvasRoi().bottom)
                    pivotY = (-mDst.top + mImageData.getDrawCanvasRoi().height() ) / mDst.height();
                else
                    pivotY =  ( event.getY() - (mDst.top) ) / mDst.height();
            }
            else if ((float) mImageData.getDrawCanvasRoi().width() / (float) mImageData.getDrawCanvasRoi().height() > 1)
            {
                if (event.getX() < 0)
                    pivotX =   -(mDst.left) / (mDst.width());
                else if (event.getX() > mImageData.getDrawCanvasRoi().right)
                    pivotX =  (-mDst.left + mImageData.getDrawCanvasRoi().width() ) / mDst.width();
                else
                    pivotX =  (event.getX() - (mDst.left))  / mDst.width() ;
                
                if (mImageData.getDrawCanvasRoi().height() * 3 < mDst.height())
                {
                    pivotY =  (mImageData.getDrawCanvasRoi().height()/2 - mDst.top + mImageData.getDrawCanvasRoi().top)  / mDst.height();
                }
                else
                {
                    {
                        // Because leftAmod = 2 * height - rightA, the term rightA * leftA /
                        // (rightA + leftAmod) reduces to rightA / 2. With a 3x zoom, a pivot half
                        // the top gap past the top edge carries that edge to the view top. With
                        // mDst.top 0, a top of 100 gives pivot 150, and 150 + 3 * (100 - 150) = 0.
                        // pivotB does the same with the bottom gap.
                        float leftA = mImageData.getDrawCanvasRoi().height();
                        float rightA = (-mDst.top + mImageData.getDrawCanvasRoi().top);            
                        float leftAmod = 3 * mImageData.getDrawCanvasRoi().height() - mImageData.getDrawCanvasRoi().height() - rightA;
                        float pivotA = -mDst.top + mImageData.getDrawCanvasRoi().top + rightA * leftA / (rightA + leftAmod);
        
                        float leftB = mImageData.getDrawCanvasRoi().height();
                        float rightB = mDst.height() - Math.abs(mDst.top) - mImageData.getDrawCanvasRoi().bottom - (mDst.height() - mImageData.getViewHeight());
                        float leftBmod = 3 * mImageData.getDrawCanvasRoi().height() - mImageData.getDrawCanvasRoi().height() - rightB;
                        float pivotB = -Math.abs(mDst.top) + mImageData.getDrawCanvasRoi().top + leftBmod * leftB / (rightB + leftBmod);
        
                        if ((event.getY() - Math.abs(mDst.top)) >= pivotA && (event.getY() - Math.abs(mDst.top)) <= pivotB)
                        {
                            pivotY = ( (event.getY() - Math.abs(mDst.top) ) ) / mDst.height( );
                        }
                        else if ((event.getY() - Math.abs(mDst.top)) > pivotB)
                        {
                            pivotY =  (pivotB ) / mDst.height( );
                        }
                        else if ((event.getY() - Math.abs(mDst.top)) < pivotA)
                        {
                            pivotY =  (pivotA ) / mDst.height( );
                        }
                    }
                }
            }
            else if ((float) mImageData.getDrawCanvasRoi().height() / (float) mImageData.getDrawCanvasRoi().width() >= 1)
            {
                // Tall image in portrait: pivotY is clamped between pivotA and pivotB, each of
                // which reduces as above to an edge plus half its gap. pivotX is centred when
                // three image widths still fit in mDst, and is clamped at the sides otherwise.
                float leftA = mImageData.getDrawCanvasRoi().height();
                float rightA = mImageData.getDrawCanvasRoi().top;            
                float leftAmod = 3 * mImageData.getDrawCanvasRoi().height() - mImageData.getDrawCanvasRoi().height() - rightA;
                float pivotA = Math.abs( mDst.top ) + mImageData.getDrawCanvasRoi().top + rightA * leftA / (rightA + leftAmod);

                float leftB = mImageData.getDrawCanvasRoi().height();
                float rightB = (mImageData.getViewHeight() - mImageData.getPreviewHeight()) / 2f;
                float leftBmod = 3 * mImageData.getDrawCanvasRoi().height() - mImageData.getDrawCanvasRoi().height() - rightB;
                float pivotB = Math.abs(mDst.top) + mImageData.getDrawCanvasRoi().top + leftBmod * leftB / (rightB + leftBmod);

				if (event.getY() + Math.abs(mDst.top) < pivotA)
				{
					pivotY = (pivotA) / mDst.height();
				}
				else if (event.getY() + Math.abs(mDst.top) > pivotB)
				{
					pivotY = (pivotB) / mDst.height();
				}
				else
				{
					pivotY = (event.getY() - mDst.top) / mDst.height();
				}

                if (mImageData.getDrawCanvasRoi().width() * 3 < mDst.width())
                {
                    pivotX = (mImageData.getDrawCanvasRoi().width() / 2 - mDst.left + mImageData.getDrawCanvasRoi().left)  / mDst.width();
                }
                else
                {
                    if (event.getX() > mImageData.getDrawCanvasRoi().left && event.getX() < mImageData.getDrawCanvasRoi().right)
                    {
                        pivotX = (event.getX() - mDst.left) / mDst.width();
                    }
                    else if (event.getX() - mImageData.getDrawCanvasRoi().left > mImageData.getDrawCanvasRoi().width() / 2f)
                    {
                        float leftX = mImageData.getDrawCanvasRoi().width();
                        float rightX = mDst.width() - leftX + mDst.left - mImageData.getDrawCanvasRoi().left - (mDst.width() - mImageData.getViewWidth()) / 2f;
                        float leftXmod = 3 * mImageData.getDrawCanvasRoi().width() - mImageData.getDrawCanvasRoi().width() - rightX;
                        float pivot = -mDst.left + mImageData.getDrawCanvasRoi().left + leftXmod * leftX / (rightX + leftXmod);
                        pivotX = (pivot) / mDst.width();
                    }

					else if (event.getX() - mImageData.getDrawCanvasRoi().left < mImageData.getDrawCanvasRoi().width() / 2f)
					{
						float leftX = mImageData.getDrawCanvasRoi().width();
						float rightX = mDst.width() - leftX + mDst.left - mImageData.getDrawCanvasRoi().left - (mDst.width() - mImageData.getViewWidth()) / 2f;
						float leftXmod = 3 * mImageData.getDrawCanvasRoi().width() - mImageData.getDrawCanvasRoi().width() - rightX;
						float pivot = -mDst.left + mImageData.getDrawCanvasRoi().left + rightX * leftX / (rightX + leftXmod);
						pivotX = (pivot) / mDst.width();

					}
                }
            }
        }
        else
        {
            // Landscape repeats the same three cases with its own offsets.
            if ( Math.abs(((float)mImageData.getDrawCanvasRoi().width() / (float)mImageData.getViewWidth()) - 1) < 0.1f 
                    && Math.abs(((float)mImageData.getDrawCanvasRoi().height() / (float)mImageData.getViewHeight()) - 1) < 0.1f
                    )
            {
                if (event.getX() < 0)
                    pivotX =   -(mDst.left) / (mDst.width());
                else if (event.getX() > mImageData.getDrawCanvasRoi().right)
                    pivotX =  (-mDst.left + mImageData.getDrawCanvasRoi().width() ) / mDst.width();
                else
                    pivotX =  (event.getX() - (mDst.left))  / mDst.width() ;

                if (event.getY() < 0)
                    pivotY =   -(mDst.top) /  (mDst.height()) ;
                else if (event.getY() > mImageData.getDrawCanvasRoi().bottom)
                    pivotY = (-mDst.top + mImageData.getDrawCanvasRoi().height() ) / mDst.height();
                else
                    pivotY =  ( event.getY() - (mDst.top) ) / mDst.height();
            }
            else if ((float) mImageData.getDrawCanvasRoi().width() / (float) mImageData.getDrawCanvasRoi().height() > 1)
            {
                float leftA = mImageData.getDrawCanvasRoi().width();
                float rightA = mImageData.getDrawCanvasRoi().left;            
                float leftAmod = 3 * mImageData.getDrawCanvasRoi().width() - mImageData.getDrawCanvasRoi().width() - rightA;
                float pivotA = -mDst.left + mImageData.getDrawCanvasRoi().left + rightA * leftA / (rightA + leftAmod);

                float leftB = mImageData.getDrawCanvasRoi().width();
                float rightB = mImageData.getDrawCanvasRoi().left;
                float leftBmod = 3 * mImageData.getDrawCanvasRoi().width() - mImageData.getDrawCanvasRoi().width() - rightB;
                float pivotB = -mDst.left + mImageData.getDrawCanvasRoi().left + leftBmod * leftB / (rightB + leftBmod);

                if (event.getX() - mDst.left < pivotA) {
                    pivotX =  pivotA  / mDst.width();
                }
                else if (event.getX() - mDst.left > pivotB) {
                    pivotX =  pivotB / mDst.width();
                }
                else
                {
                    pivotX =  (event.getX() - mDst.left) / mDst.width();
                }
                    
                if (mImageData.getDrawCanvasRoi().height() * 3 < mDst.height())
                {
                    pivotY =  (mImageData.getDrawCanvasRoi().height() / 2 - mDst.top + mImageData.getDrawCanvasRoi().top)  / mDst.height();
                }
                else
                {
                    {
                        float leftA2 = mImageData.getDrawCanvasRoi().height();
                        // With rightA2 and rightB2 both 0, the lower bound is 0 and the upper
                        // bound is the top offset plus the image height. For example, a 400 px
                        // image at top 100 with mDst.top 0 allows 0 to 500 before dividing by
                        // mDst.height().
                        float rightA2 = 0;              
                        float leftAmod2 = 3 * mImageData.getDrawCanvasRoi().height() - mImageData.getDrawCanvasRoi().height() - rightA2;
                        float pivotA2 = rightA2 + rightA2 * leftA2 / (rightA2 + leftAmod2);
        
                        float leftB2 = mImageData.getDrawCanvasRoi().height();
                        float rightB2 = 0;
                        float leftBmod2 = 3 * mImageData.getDrawCanvasRoi().height() - mImageData.getDrawCanvasRoi().height() - rightB2;
                        float pivotB2 = Math.abs(mDst.top) + mImageData.getDrawCanvasRoi().top + leftBmod2 * leftB2 / (rightB2 + leftBmod2);
        
                        if ((event.getY() + Math.abs(mDst.top)) >= pivotA2 && (event.getY() + Math.abs(mDst.top)) <= pivotB2)
                        {
                            pivotY = ((event.getY() + Math.abs(mDst.top))) / mDst.height();
                        }
                        else if ((event.getY() + Math.abs(mDst.top)) > pivotB2)
                        {
                            pivotY = (pivotB2) / mDst.height();
        
                        }
                        else if ((event.getY() + Math.abs(mDst.top)) < pivotA2)
                        {
                            pivotY = (pivotA2) / mDst.height();
                        }
                    }
                }
            }
            else if ((float) mImageData.getDrawCanvasRoi().height() / (float) mImageData.getDrawCanvasRoi().width() >= 1)
            {
                if (event.getY() < 0) {
                    pivotY =   (-mDst.top + mImageData.getDrawCanvasRoi().top) / mDst.height();
                }
                else if (event.getY() > mImageData.getDrawCanvasRoi().bottom)
                    pivotY =  (-mDst.top + mImageData.getDrawCanvasRoi().top + mImageData.getDrawCanvasRoi().height()  ) / mDst.height();
                else
                {
                    pivotY = ( event.getY() - (mDst.top) ) / mDst.height();
                }
                
                if (mImageData.getDrawCanvasRoi().width() * 3 < mDst.width() + mDst.left *2)
                {
                    pivotX = (mImageData.getDrawCanvasRoi().width() / 2 - mDst.left + mImageData.getDrawCanvasRoi().left)  / mDst.width();
                }
                else
                {
                    float leftX = mImageData.getDrawCanvasRoi().width();
                    float rightX = mImageData.getDrawCanvasRoi().left;
                    float leftXmod = 3 * mImageData.getDrawCanvasRoi().width() - mImageData.getDrawCanvasRoi().width() - rightX;
                    float pivotX1 = -mDst.left + mImageData.getDrawCanvasRoi().left + rightX * leftX / (rightX + leftXmod);
        
                    float leftX_2 = mImageData.getDrawCanvasRoi().width();
                    float rightX_2 = mImageData.getDrawCanvasRoi().left;
                    float leftXmod_2 = 3 * mImageData.getDrawCanvasRoi().width() - mImageData.getDrawCanvasRoi().width() - rightX_2;
                    float pivotX1_2 = -mDst.left + mImageData.getDrawCanvasRoi().left + leftXmod_2 * leftX_2 / (rightX_2 + leftXmod_2);
        
                    if (event.getX() - mDst.left < pivotX1) {
                        pivotX =   pivotX1 / mDst.width();
                    }
                    else if (event.getX() - mDst.left > pivotX1_2) {
                        pivotX =  pivotX1_2 / mDst.width();
                    }
                    else
                    {
                        pivotX = (event.getX()  - mDst.left ) / mDst.width();
                    }
                    
                }
    
            }
        }
    
    }
    
    /**
     * Computes the zoom-out pivot so the animation's first frame matches the current zoom. A zoom
     * of scale s and translation t shows x at s * x + t, and scaling about p shows it at s * x + p
     * * (1 - s), so p = |t| / (s - 1). The term leftX * rightX / (leftX + rightXmod) reduces to
     * exactly that: s = 3 and t = -400 give p = 200. The pivot is recomputed only after scrolling
     * or a step zoom, and the scroll deltas are cleared afterwards.
     */
    private void setZoomOutPivot() {
        float[] value = new float[9];
        mPinchZoomEffect.getSubMatrix().getValues(value);

        RectF displayRect = new RectF(0, 0, ((Activity) mContext).getResources().getDisplayMetrics().widthPixels,
                ((Activity) mContext).getResources().getDisplayMetrics().heightPixels);
        RectF drawRoi = new RectF();
        Matrix viewTransform = mImageData.getViewTransformMatrix();
        viewTransform.invert(viewTransform);
        viewTransform.mapRect(drawRoi, displayRect);
        Matrix matrix = new Matrix();
        matrix.invert(matrix);
        RectF mRectSrc = new RectF();
        mRectSrc.set(drawRoi);
        RectF mDst = new RectF();
        matrix.mapRect(mDst, mRectSrc); // resize left,right,top,bottom as the size of current view

        if( !ViewStatus.isLandscape() )
        {
            if (mPinchZoomEffect.getDeltaScrollX() != 0 || mPinchZoomEffect.getDeltaScrollY() != 0 || isStepZoom )
            {
                float globalX = value[Matrix.MTRANS_X];
                float globalY = value[Matrix.MTRANS_Y];
                if (mImageData.getDrawCanvasRoi().top > 0 && mImageData.getDrawCanvasRoi().left <= 0)
                {
                    float leftX = Math.abs(globalX);
                    float rightX = mImageData.getPreviewWidth();
                    float rightXmod = mImageData.getPreviewWidth() * value[Matrix.MSCALE_X] - (leftX + rightX);
                    pivotX  = (Math.abs(mDst.left) + leftX * rightX / (leftX + rightXmod)) / (mDst.width() ) ;
                    pivotY  = (-Math.abs(mDst.top) + mImageData.getViewHeight() / 2f) / (mDst.height() ) ;
                }
                else if (mImageData.getDrawCanvasRoi().top <= 0 && mImageData.getDrawCanvasRoi().left > 0)
                {
                    // When the image has side gaps but no top gap, the horizontal pivot is the
                    // centre, 0.5.
                    pivotX  = 0.5f;
                    float leftY = Math.abs(globalY);
                    float rightY = mImageData.getPreviewHeight();
                    float rightYmod = mImageData.getPreviewHeight() * value[Matrix.MSCALE_X] - (leftY + rightY);
                    pivotY   = (Math.abs(mDst.top) + leftY * rightY / (leftY + rightYmod)) / (mDst.height() ) ;
                }
                else
                {
                    // Otherwise the vertical pivot also adds the letterbox gap, (viewHeight -
                    // previewHeight) / 2, before the same reduction.
                    float leftA = Math.abs(globalX);
                    float rightA = mImageData.getPreviewWidth();
                    float rightAmod = mImageData.getPreviewWidth() * value[Matrix.MSCALE_X] - leftA - rightA;
                    pivotX  = (Math.abs(mDst.left) + leftA * rightA /(leftA + rightAmod)) / (mDst.width() ) ;
        
                    float leftB = (mImageData.getViewHeight() - mImageData.getPreviewHeight()) / 2f - globalY;
                    float rightB = mImageData.getPreviewHeight();
                    float rightBmod = mImageData.getPreviewHeight() * value[Matrix.MSCALE_X] - leftB - rightB;
                    
                    pivotY  = (Math.abs(mDst.top) + (mImageData.getViewHeight() - mImageData.getPreviewHeight()) / 2f + leftB * rightB / (leftB + rightBmod)) / (mDst.height() ) ;
        
                }
                mPinchZoomEffect.setDeltaScrollX(0);
                mPinchZoomEffect.setDeltaScrollY(0);
            }
        }
        else {
            if (mPinchZoomEffect.getDeltaScrollX() != 0 || mPinchZoomEffect.getDeltaScrollY() != 0 || isStepZoom )
            {
                float globalX = value[Matrix.MTRANS_X];
                float globalY = value[Matrix.MTRANS_Y];
                if (mImageData.getDrawCanvasRoi().top > 0 && mImageData.getDrawCanvasRoi().left <= 0)
                {
                    float leftX = Math.abs(globalX);
                    float rightX = mImageData.getPreviewWidth();
                    float rightXmod = mImageData.getPreviewWidth() * value[Matrix.MSCALE_X] - (leftX + rightX);
                    pivotX  = (Math.abs(mDst.left) + leftX * rightX / (leftX + rightXmod)) / (mDst.width() ) ;
                    pivotY  = 0.5f;
                }
                else if (mImageData.getDrawCanvasRoi().top <= 0 && mImageData.getDrawCanvasRoi().left > 0)
                {
                    pivotX  = 0.5f;
                    float leftY = Math.abs(globalY);
                    float rightY = mImageData.getPreviewHeight();
                    float rightYmod = mImageData.getPreviewHeight() * value[Matrix.MSCALE_X] - (leftY + rightY);
                    pivotY   = (Math.abs(mDst.top) + leftY * rightY / (leftY + rightYmod)) / (mDst.height() ) ;
                }
                else
                {
                    float leftA = (mImageData.getViewWidth() - mImageData.getPreviewWidth()) / 2f - globalX;
                    float rightA = mImageData.getPreviewWidth();
                    float rightAmod = mImageData.getPreviewWidth() * value[Matrix.MSCALE_X] - leftA - rightA;
                    pivotX  = (Math.abs(mDst.left) + (mImageData.getViewWidth() - mImageData.getPreviewWidth()) / 2f + leftA * rightA /(leftA + rightAmod)) / (mDst.width() ) ;
        
                    float leftB = (mImageData.getViewHeight() - mImageData.getPreviewHeight()) / 2f - globalY;
                    float rightB = mImageData.getPreviewHeight();
                    float rightBmod = mImageData.getPreviewHeight() * value[Matrix.MSCALE_X] - leftB - rightB;
                    pivotY  = (Math.abs(mDst.top) + (mImageData.getViewHeight() - mImageData.getPreviewHeight()) / 2f + leftB * rightB / (leftB + rightBmod)) / (mDst.height() ) ;
                }
                mPinchZoomEffect.setDeltaScrollX(0);
                mPinchZoomEffect.setDeltaScrollY(0);
            }
        }
    
    }
    
    /**
     * Set once a segmentation result has been applied. It makes the change checks report a change
     * and makes doDone flag the image as lasso cropped. Only resetSegmentation clears it.
     */
    private boolean mIsSegmented = false;
    /**
     * Releases the segmentation engine without applying anything, unless a zoom or flip is
     * animating.
     */
    private void doCancelForSegmentataion()
    {
        if (!mIsAnimate)
        {
            if( mCropEffect != null )
            {
                mCropEffect.segEngineRelease();
            }
        }
    }

    /**
     * Applies a segmentation result in place. It sets Image's PNG flag, bakes the pending turns
     * and flips into the preview, tells CropEffect the rotation, applies the crop, and queues the
     * full-size apply through HistoryManager in the background. Because the rotation now lives in
     * the pixels, the counters are reset and passed to CropEffect again as zeros. The zoom is
     * reset, the engine released, and mIsSegmented set.
     */
    private void doDoneForSegmentataion()
    {

        Image.setPng( true );
        RotateEffect.ApplyRotateInfo info = mRotateEffect.applyToPreview();
        mImageData.updatePreviewBuffer(info.getRotatedBuff(), info.getRotatedWidth(), info.getRotatedHeight());
        
        mCropEffect.setRotation(mAngle, mFlipH, mFlipV);
        
        mCropEffect.applyPreview();
        mViewBitmap = mImageData.getPreviewBitmap();
        
        EffectInfo effectinfo = new EffectInfo(mCropEffect);
        mHistoryManager.applyOriginalInBackground(effectinfo, mImageData);

        resetRotate();
        mPinchZoomEffect.resetZoom();
        mCropEffect.segEngineRelease();
        mCropEffect.setRotation(mAngle, mFlipH, mFlipV);
        setViewPosition();
        invalidateViews();
        mIsSegmented = true;
    }
    
    /**
     * Applies all edits and leaves; ignored during an animation. isSaving blocks touches until the
     * view changes. The rotation is baked with the extra true flag, the crop is applied, any
     * queued background apply is cancelled, and history is added only for PhotoRetouching.
     * MultiGridActivity instead gets applyOriginal and the updated ImageData. Portrait
     * PhotoRetouching switches after mAnimDuration; the other cases switch at once.
     */
    public void doDone() {
        if (mIsAnimate)
        {
            return;
        }

        isSaving = true;
        
        if(mIsSegmented)
        {
            QuramUtil.isLassoCroppedImage = true;
        }
        
        View view = ((Activity) mContext).findViewById(R.id.main_layout);
        view.setDrawingCacheEnabled(true);
        if (mContext instanceof PhotoRetouching)
        {
            if (ViewStatus.isLandscape())
            {
                ((PhotoRetouching) mContext).setLoadingBitmap(view.getDrawingCache(true).copy(
                        Bitmap.Config.ARGB_8888, false));
            }

        }
        else if (mContext instanceof MultiGridActivity)
        {
            ((MultiGridActivity) mContext).setLoadingBitmap(view.getDrawingCache(true).copy(
                    Bitmap.Config.ARGB_8888, false));
        }
        view.destroyDrawingCache();

        if( mActionBarManager != null ) {
            mActionBarManager.hide();
            mActionBarManager.resetMenu();
        }

        RotateEffect.ApplyRotateInfo info = mRotateEffect.applyToPreview();
        mImageData.updatePreviewBuffer(info.getRotatedBuff(), info.getRotatedWidth(), info.getRotatedHeight(), true );
        mCropEffect.setRotation(mAngle, mFlipH, mFlipV);
        
        mCropEffect.applyPreview();

        EffectInfo effectinfo = new EffectInfo(mCropEffect);

        if( mHistoryManager != null ) {
            mHistoryManager.cancelApplyOriginalInBackground(null);
            if (mContext instanceof PhotoRetouching)
            {
                mHistoryManager.addHistory(mImageData.getPreviewOutputBuffer(), mImageData.getPreviewWidth(),
                        mImageData.getPreviewHeight(), effectinfo);
            }
            mPinchZoomEffect.resetZoom();
        }
        
        if (QuramUtil.isCropDialogShown)
    	{
            QuramUtil.isCropDialogShown = false;
            setCropSubMenuVisibility(false);
    	}
        
        if (!ViewStatus.isLandscape() && (mContext instanceof PhotoRetouching) && mButtonsManager != null)
            mButtonsManager.hide(true);
        if (mSeekbarManager != null)
            mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);

        QuramUtil.insertLog(mContext, "E100", "Adjustment");
        if (mContext instanceof PhotoRetouching)
        {
            if (!ViewStatus.isLandscape())
            {
                mActionBarManager.hide();
                ((Activity) mContext).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        mHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run() {
                                if (mContext != null)
                                    ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
                                isSaving = false;
                            }
                        }, mAnimDuration);
                    }
                });
            }
            else
            {
                ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
                isSaving = false;
            }

        }
        else if (mContext instanceof MultiGridActivity)
        {
            mCropEffect.applyOriginal();
            ((MultiGridActivity) mContext).changeImageData(mImageData);
            ((MultiGridActivity) mContext).changeViewStatus(504430592, 0);
            isSaving = false;
        }
    }
    
    /**
     * Tears the view down. History is destroyed only for a MultiGridActivity host. The loading
     * view is cleared, the segmentation bar, buttons, crop effect and seekbar are freed, the dark
     * bitmap is recycled, and the references are nulled. The shared isCropDialogShown flag is
     * cleared so the next view starts with the ratio menu marked closed.
     */
    @Override
    public void onDestroy() {
        if( mContext instanceof MultiGridActivity ){
            if( mHistoryManager != null ){
                mHistoryManager.destroy();
            }
        }
        if (mContext != null) {
            ImageView loading = (ImageView) ((Activity) mContext).findViewById(R.id.loading_crop_view);

            if( loading != null ) {
                loading.setImageBitmap(null);
                loading.clearAnimation();
                loading.setVisibility(View.GONE);
            }

            // mContext is nulled here, and the delayed runnable in doDone checks it before
            // switching views.
            mContext = null;
        }

        if (mMagneticSubmenuLayout != null)
        {
            mMagneticSubmenuLayout.removeAllViews();
            mMagneticSubmenuLayout = null;
        }
        if (mMainButton != null) {
            mMainButton.clear();
            mMainButton = null;
        }
        if( mImageData != null ) {
            mImageData = null;
        }
        if( mPaint != null ) {
            mPaint = null;
        }
        
        if( mActionBarManager != null ) {
            mActionBarManager = null;
        }
        
        if( mButtonsManager != null ) {
            mButtonsManager.free();
            mButtonsManager = null;
        }

        if (mTrayManager != null) {
            mTrayManager = null;
        }

        if (mHistoryManager !=null) {
            mHistoryManager = null;
        }
        if( mGestureDetector != null ) {
            mGestureDetector = null;
        }
        if( mCropEffect != null ) {
            mCropEffect.Destroy();
            mCropEffect = null;
        }
        if( mPinchZoomCallback != null ) {
            mPinchZoomCallback = null;
        }
        if( mPinchZoomEffect != null ) {
            mPinchZoomEffect = null;
        }
        if( mNewIntentCallback != null ) {
            mNewIntentCallback = null;
        }
        
        if( mTouchFunction != null ) {
            mTouchFunction = null;
        }
        
        if( mDarkBGBitmap != null ) {
            mDarkBGBitmap = QuramUtil.recycleBitmap(mDarkBGBitmap);
        }
        
        if( mViewBitmap != null ) {
            mViewBitmap = null;
        }
        
        if( mSeekbarManager != null ) {
            mSeekbarManager.Destroy();
        }
        
        if (QuramUtil.isCropDialogShown)
        {
            QuramUtil.isCropDialogShown = false;
        }
    }
    /**
     * Builds the PinchZoomEffect callback for single touches, zoom updates and redraws. It then
     * passes the callback to PinchZoomEffect with the image and resets the zoom, so the view
     * starts unzoomed. A touch first closes an open ratio menu, then goes to CropEffect. The image
     * scrolls only when neither the crop frame nor a lasso stroke is moving.
     */
    private void initPinchZoomCallback()
    {
        mTouchFunction = null;
        mTouchFunction = new PinchZoomEffect.OnPinchZoomCallback()
        {
            @Override
            public boolean onSingleTouchEvent(MotionEvent event)
            {
                // When the menu is closed in lasso or auto segmentation, the seekbar is hidden
                // with GONE instead of being shown.
                if (QuramUtil.isCropDialogShown)
                {
                    QuramUtil.isCropDialogShown = false;
                    setCropSubMenuVisibility(false);
                    if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_LASSO || ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.AUTO_SEGMENTATION)
                    {
                        if (mSeekbarManager != null)
                            mSeekbarManager.setSeekbarVisibility(View.GONE);
                    }
                    else
                    {
                        if (mSeekbarManager != null)
                            mSeekbarManager.setSeekbarVisibility(View.VISIBLE);
                    }
                }
                if( mCropEffect != null ) {
                    mCropEffect.touch(event);                    
                    setResetVisibility();
                    // If CropEffect has started a handle animation, drawRunner is posted to step
                    // it.
                    if ( mCropEffect.isAnimationStarted() )
                    {
                        mCropHandler.post( drawRunner);
                    }
                }
                if (!mCropEffect.mCropMove && !mCropEffect.mLassoMove)
		        {
	                mPinchZoomEffect.singleTouchScroll(event);
	                mPinchZoomEffect.updateMatrix();  
                    mCropEffect.setStraightenedImageBoundaries();
		        }
                
                // When a lasso stroke ends in sub-mode CROP_LASSO, the view switches to the auto
                // segmentation menu. The bottom bar and seekbar are hidden, the sub menu is shown
                // (animated in portrait), and the crop effect is reinitialised for AUTO_SEGMENTATION.
                if( (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                        && mCropEffect.mLassoMove)
                {
                    mCropEffect.mLassoMove = false;
                    if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_LASSO)
                    {
                        mButtonsManager.setBottomLayoutVisible(View.GONE);
                        setSeekbarVisibility(false);
                        if (ViewStatus.isLandscape())
                        {
                            magneticSubModeVisible(true);
                        }
                        else
                        {
                            show(true);
                        }

                        mCropEffect.init(ViewStatus.SubMode.AUTO_SEGMENTATION);
                    }
                }
                return true;
            }

            // Zoom changes keep the crop frame in step. invalidate also redraws the view.
            @Override
            public void onPinchZoom()
            {
                if( mCropEffect != null ) {
                    mCropEffect.pinchZoom();
                }
            }

            @Override
            public void invalidate()
            {
                if( mCropEffect != null ) {
                    mCropEffect.pinchZoom();
                }
                invalidateViews();
            }
        };
        
        mPinchZoomEffect.init(mImageData, mTouchFunction);
        mPinchZoomEffect.resetZoom();
    }
}
