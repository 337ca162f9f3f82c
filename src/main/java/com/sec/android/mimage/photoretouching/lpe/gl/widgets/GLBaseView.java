/*
 * Base class for views drawn with GL inside a GLContext. Each view keeps a screen-pixel bound, a
 * vertex buffer in normalized coordinates built from that bound, a bit set of state flags and its
 * listeners. onDraw combines the transformation, animation and scroll matrices into
 * mCombinedMatrix and then calls the subclass's draw. Smooth scaling writes the transformation
 * matrix frame by frame, a GLAnimation or the parent writes the animation matrix, and a parent can
 * share one scroll matrix among its children. While a scale or animation runs, each draw requests
 * another frame, so the on-demand context keeps drawing until it ends.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.graphics.RectF;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLAnimation;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class GLBaseView {
    
    /***********************************************************************
     * Public Interfaces
     ***********************************************************************/

    /**
    * Interface definition for a callback to be invoked when a GLUI View is clicked.
    */
    public static interface OnClickListener {
        /**
        * Called when a GLUI view has been clicked
        * @param v The view that was clicked
        */
        public void onClick(GLBaseView v);
    }
    /**
    * Interface definition for a callback to be invoked when a GLUI View has been touched.
    */
    public static interface OnTouchListener {

        /**
         * Called when a view is touched
         * @param v The view touched
         * @return True if the listener has consumed the event, false otherwise.
         */
        boolean onTouch(GLBaseView v, MotionEvent me);
    }
    /**
    * Interface definition for a callback to be invoked when a GLUI View is long clicked.
    */
    public static interface OnLongClickListener {
        /**
        * Called when a GLUI view has been long clicked
        * @param v The view that was clicked
        */
        public void onLongClick(GLBaseView v);
    }
    /**
    * Interface definition for a callback to be invoked when a GLUI View is key event.
    */
    public static interface OnKeyListener {
        
        boolean onKeyDown(GLBaseView view, KeyEvent ke);
        boolean onKeyUp(GLBaseView view, KeyEvent ke);
    }

    /***********************************************************************
     * Public Constants
     ***********************************************************************/
    public static final int STATE_ENABLED = 0x0001;
    /**
     * Each constant is the previous one shifted left, giving single bits held together in mFlags:
     * ENABLED 1, PRESSED 2, SELECTED 4, FOCUSED 8, CLICKABLE 16, DRAGGABLE 32, LONG_CLICKABLE 64,
     * VISIBLE 128, SCROLLABLE 256.
     */
    public static final int STATE_PRESSED = STATE_ENABLED << 1;
    public static final int STATE_SELECTED = STATE_PRESSED << 1;
    public static final int STATE_FOCUSED = STATE_SELECTED << 1;

    public static final int IS_CLICKABLE = STATE_FOCUSED << 1;
    public static final int IS_DRAGGABLE = IS_CLICKABLE << 1;
    public static final int IS_LONG_CLICKABLE = IS_DRAGGABLE << 1;
    public static final int IS_VISIBLE = IS_LONG_CLICKABLE << 1;
    
    public static final int IS_SCROLLABLE = IS_VISIBLE << 1;

    public static final int ID_NONE = -1;
    
    /***********************************************************************
     * Protected Variables
     ***********************************************************************/
    protected GLContext mContext;
    protected boolean mIsLoading = false;
    protected boolean mIsLoaded = false;
    /**
     * Stays false for views built with only an id until setSize gives them a bound; until then
     * they are neither drawn nor hit-tested.
     */
    protected boolean mSizeSet = false;
    /**
     * mCombinedMatrix is recomputed on every onDraw before draw runs. mTransformationMatrix holds
     * the view's own transform, which smooth scaling overwrites.
     */
    protected float mCombinedMatrix[] = new float[16];
    protected float mTransformationMatrix[] = new float[16];
    protected RectF mViewBound;
    protected int mId;

    /***********************************************************************
     * Protected Methods
     ***********************************************************************/
    protected abstract void draw();
    protected abstract boolean onLoad();
    /***********************************************************************
     * Private Variables
     ***********************************************************************/
    private float mAlpha = 1;
    /**
     * New views start enabled and visible (1 | 128 = 129) with no other flag set.
     */
    private int mFlags = STATE_ENABLED | IS_VISIBLE;
    protected OnClickListener mOnClickListener;
    private OnLongClickListener mOnLongClickListener;
    protected FloatBuffer mVertexBuffer;
    private Object mTag;
    private float[] mAnimMatrix = new float[16];
    private int mNextFocusLeftId = GLBaseView.ID_NONE;
    private int mNextFocusRightId = GLBaseView.ID_NONE;
    private int mNextFocusUpId = ID_NONE;
    private int mNextFocusDownId = ID_NONE;
    private GLAnimation mAnimation;
    private boolean mIsAnimating = false;
    private boolean mIsParentAnimating = false;
    private GLViewGroup mParent;
    private float[] mScrollMatrix = new float[16];
    {
        Matrix.setIdentityM(mScrollMatrix, 0);
    }  
    
    private boolean isSmoothScaling = false;
    /**
     * mCurrentScale starts at 1, so the first smoothScaleTo without a start value scales from the
     * unscaled size.
     */
    private float mFromScale, mToScale, mCurrentScale = 1;
    private int mScaleDuration;
    private long mScaleStartTime;
    /***********************************************************************
     * Layout
     ***********************************************************************/
    public void setSize(int x, int y, int width, int height) {
        // resetMatrix drops any scale or animation transform already applied. createBuffer then
        // rebuilds the vertices, which needs mContext and the current screen size.
        mSizeSet = true;
        mViewBound = new RectF(x, y, x + width, y + height);
        Utils.l("GLBasicView::setSize mViewBound = " + mViewBound.toShortString());
        resetMatrix();
        createBuffer();
    }
    
    protected void createBuffer() {
        // Converts the pixel bound against the current screen size, so a buffer built earlier does
        // not follow later screen size changes until createBuffer runs again.
        float[] mVertices = GLUtil.getNormalizedCoordinates(getLeft(), getTop(), mViewBound.width(), mViewBound.height(),
                mContext.getScreenWidth(), mContext.getScreenHeight());
        // Four bytes per float. GL reads vertex data from a direct buffer in native byte order,
        // and position is reset to 0 so reads start at the first vertex.
        mVertexBuffer = ByteBuffer.allocateDirect(mVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertexBuffer.put(mVertices);
        ((Buffer) mVertexBuffer).position(0);
    }
    
    public void onLongClick() {
        if(mOnLongClickListener != null) mOnLongClickListener.onLongClick(this);
    }
    
    /***********************************************************************
     * Public Methods
     ***********************************************************************/
    
    public void enable(int flag) {
        mFlags |= flag;
    }
    
    public void disable(int flag) {
        mFlags &= ~flag;
    }
    
    /**
     * True if any bit of the mask is set, so a mask of several flags reports whether at least one
     * of them is on.
     */
    public boolean getStatus(int flag) {
        return((mFlags & flag) != 0);
    }
    
    public GLBaseView(GLContext context, float x, float y, float width, float height) {
        mSizeSet = true;
        mViewBound = new RectF(x, y, x + width, y + height);
        // mContext is set before createBuffer, which reads the screen size through it.
        mContext = context;
        resetMatrix();
        createBuffer();
    }

    public GLBaseView(GLContext context, int id) {
        // Builds a view without a bound: it is not drawn or touchable until setSize.
        mContext = context;
        mId = id;
    }

    public void setOnLongClickListener(OnLongClickListener li) {
        // Setting a listener also sets the matching flag, so passing null turns long click off.
        if(li != null) {enable(IS_LONG_CLICKABLE);} else { disable(IS_LONG_CLICKABLE);}
        mOnLongClickListener = li;
    }

    public void setOnClickListener(OnClickListener li) {
        if(li != null) {enable(IS_CLICKABLE);} else { disable(IS_CLICKABLE);}
        mOnClickListener = li;
    }
    
    public void performClick() {
        if(mOnClickListener != null) mOnClickListener.onClick(this);
    }
    
    public boolean isClickable() {
        return getStatus(IS_CLICKABLE);
    }
    
    public void setClickable(boolean clickable) {
        if(clickable) {enable(IS_CLICKABLE);} else { disable(IS_CLICKABLE);}
    }

    /**
     * Resets the three per-view matrices. The scroll matrix is left alone, since other views may
     * share it.
     */
    public final synchronized void resetMatrix() {
        Matrix.setIdentityM(mCombinedMatrix, 0);
        Matrix.setIdentityM(mTransformationMatrix, 0);
        Matrix.setIdentityM(mAnimMatrix, 0);
    }
    
    public synchronized float getAlpha() {
        return mAlpha;
    }
    
    public synchronized void setAlpha(float alpha) {
        if (mAlpha != alpha) {
            mAlpha = alpha;
        }
    }

    public synchronized Object getTag() {
        return mTag;
    }
    
    public synchronized void setTag(Object tag) {
        mTag = tag;
    }
    
    public void setNextFocusLeftId(int id) {
        mNextFocusLeftId = id;
    }

    public void setNextFocusRightId(int id) {
        mNextFocusRightId = id;
    }

    public final int getId() {
        return mId;
    }       

    public void setId(int id) {
        mId = id;
    }

    public float getLeft() {
        return mViewBound.left;
    }

    public float getTop() {
        return mViewBound.top;
    }

    public float getRight() {
        return mViewBound.right;
    }

    public float getBottom() {
        return mViewBound.bottom;
    }
    
    public final float getWidth() {
        return mViewBound.right - mViewBound.left;
    }

    public final float getHeight() {
        return mViewBound.bottom - mViewBound.top;
    }
    
    public abstract void cleanUp();
    
    protected void onAnimationEnd() {
        mIsAnimating = false;
        Matrix.setIdentityM(mAnimMatrix, 0);
    }
    
    protected void onAnimationStart() {
        mIsAnimating = true;
    }
        
    public void onDraw() {
        // Hidden or unsized views skip everything, including scale and animation updates, so those
        // resume only when the view is drawn again.
        if(!getStatus(IS_VISIBLE) || !mSizeSet) return;
        
        // Scaling advances first, so this frame uses the new scale. The extra request keeps frames
        // coming until updateScaleMatrix clears isSmoothScaling.
        if (isSmoothScaling) {
        		updateScaleMatrix();
            mContext.requestRender();
        }
        
        // setAnimation may clear mAnimation while mIsAnimating is still set, so a null animation
        // also ends the animation.
        if (mIsAnimating && (mAnimation == null || !mAnimation.isAnimating())) {
            onAnimationEnd();
        }
        
        if(mIsAnimating || mIsParentAnimating) {
            updateAnimMatrix();
            mContext.requestRender();
        }

        // multiplyMM stores lhs times rhs, so the final matrix is scroll * anim * transformation,
        // applied to a vertex from right to left.
        Matrix.multiplyMM(mCombinedMatrix, 0, mAnimMatrix,0, mTransformationMatrix, 0);
        // The scroll matrix (identity unless a scrolling parent sets it) moves the view last.
        float[] animated = mCombinedMatrix.clone();
        // multiplyMM's result must not overlap its inputs, hence the copy made just above.
        Matrix.multiplyMM(mCombinedMatrix, 0, mScrollMatrix, 0, animated, 0);
        
        // An exception from a subclass's draw is printed and swallowed, so the rest of the frame
        // still draws.
        try {
		        draw();  
        } catch(Exception e) {
        		e.printStackTrace();
        }
    }
    
    public void onClick() {
        
    }
    

    public boolean onTouchEvent(MotionEvent mEvent){
        return true;
    }
    
    public void onKeyEvent(KeyEvent keyEvent){
        
    }
    
    /**
     * A running animation is cancelled before it is replaced. mIsAnimating is not cleared here;
     * onDraw does that on its next pass.
     */
    public void setAnimation(GLAnimation aniamtion) {
        if(mAnimation != null && mAnimation.isAnimating())
            mAnimation.cancelAnimation();
        mAnimation = aniamtion;
    }

    /**
     * Does nothing without an animation. Otherwise onDraw copies the animation's matrix each frame
     * until the animation stops.
     */
    public void startAnimation() {
        if(mAnimation != null) {
            mAnimation.startAnimation(mContext.getAppContext());
            onAnimationStart();
            mContext.requestRender();
        }
    }
        
   public boolean isPressed() {
       return getStatus(STATE_PRESSED);
   }
   
   public void setPressed(boolean pressed) {
       if(pressed) {enable(STATE_PRESSED);} else { disable(STATE_PRESSED);}
       mContext.requestRender();
   }
   
   public boolean isFocused() {
       return getStatus(STATE_FOCUSED);
   }
   
   public boolean isSelected() {
       return getStatus(STATE_SELECTED);
   }
   
   public void setSelected(boolean selected) {
       if(selected) {enable(STATE_SELECTED);} else { disable(STATE_SELECTED);}
   }
   
   public boolean isEnabled() {
       return getStatus(STATE_ENABLED);
   }
   
   public void setEnabled(boolean enable) {
       if(enable) {enable(STATE_ENABLED);} else {disable(STATE_ENABLED);}
   }
   
   public boolean isVisible() {
       return getStatus(IS_VISIBLE);
   }
   
   public void setVisible(boolean visible) {
       if(visible) {enable(IS_VISIBLE);} else { disable(IS_VISIBLE);}
   }
   
   public boolean load() {
       // Returns without queuing while a load is pending or done, so onLoad runs at most once
       // until onSurfaceChanged clears mIsLoaded. mIsLoading is set here but cleared on the GL
       // thread.
       if(mIsLoading || mIsLoaded) return false;
       mIsLoading = true;
       // queueEvent runs onLoad on the GL thread, where the context is current, and the render
       // request then shows the loaded content.
       mContext.queueEvent(new Runnable() {
        
           @Override
           public void run() {
               onLoad();
               mContext.requestRender();
               mIsLoading = false;
               mIsLoaded = true;
           }
       });  
       return false;
   }
   
   public RectF getBoundRect() {
       return mViewBound;
   }
   
   public boolean contains(float x, float y) {
       if(!mSizeSet) return false;
       float left = getLeft();
       float top = getTop();
       // Strict comparisons exclude the edges: with left 0 and width 100, x = 0 and x = 100 both
       // miss, while x = 0.5 hits.
       return x > left && y > top && x < left + getWidth() && y < top + getHeight();
   }

   /**
    * A plain view has no children, so a hit returns the view itself.
    */
   public GLBaseView getChildAt(float x, float y) {
       if(!contains(x, y)) {
           return null;
       }
     return this;
   }
   
   public void onSurfaceChanged() {
       mIsLoaded = false;
   }
   
   public float[] getAnimationMatrix() {
       return mAnimMatrix;
   }
   
   /**
    * The view's own animation takes precedence over the parent's. While only the parent animates,
    * tempMat is mAnimMatrix itself, so the copy leaves in place whatever the parent wrote.
    */
   public void updateAnimMatrix() {
        float[] tempMat = null;
        if(mIsAnimating) {
            tempMat = mAnimation.getAnimMatrix(mContext.getAppContext());
        } else if(mIsParentAnimating) {
            tempMat = getAnimationMatrix();
        }
        if(tempMat != null) {
            System.arraycopy(tempMat, 0, mAnimMatrix, 0, 16);       
        }
   }
   
   public boolean isAnimating() {
       return mIsAnimating;
   }
   
   public boolean isScrollable() {
       return (mFlags & IS_SCROLLABLE) != 0;
   }

   public void setScrollable(boolean scroll) {
       if (scroll) enable(IS_SCROLLABLE); else disable(IS_SCROLLABLE);
   }
   
   private void updateScaleMatrix() {
		// The identity reset means smooth scaling discards any other transform held in
		// mTransformationMatrix.
		Matrix.setIdentityM(mTransformationMatrix, 0);
	   
	   // Linear in elapsed time: scaling from 1 to 2 over 200 ms, 100 ms in, gives 1 + 1 * 100 /
	   // 200 = 1.5.
	   mCurrentScale = mFromScale +  ((mToScale - mFromScale)*(SystemClock.uptimeMillis() - mScaleStartTime)) / mScaleDuration;
	   
	   // Once the scale reaches or passes the target, it is clamped and scaling stops. When from
	   // equals to, the second test holds at once, so scaling ends on the first frame.
	   if ((mFromScale < mToScale && mCurrentScale >= mToScale) || 
			   (mFromScale >= mToScale && mCurrentScale <= mToScale)) {
		   mCurrentScale = mToScale;
		   isSmoothScaling = false;
	   }
	   // Scale around the view's center in normalized device coordinates
	   float x = (getLeft() + getWidth() / 2) * 2 / mContext.getScreenWidth() - 1;
	   // Screen y grows downward while normalized y grows upward, hence 1 minus.
	   float y = 1 - (getTop() + getHeight() / 2) * 2 / mContext.getScreenHeight();
	   // translateM then scaleM yields T*S: scale about the origin, then shift by c*(1-s), which
	   // keeps the centre c fixed. Example: left 100 and width 200 on a 1000-pixel screen give x =
	   // 200*2/1000 - 1 = -0.6; at scale 1.5 the shift is -0.6*(1-1.5) = 0.3, and -0.6*1.5 + 0.3 =
	   // -0.6.
	   Matrix.translateM(mTransformationMatrix, 0, x * (1 -  mCurrentScale), y * (1 -  mCurrentScale), 0);
	   Matrix.scaleM(mTransformationMatrix, 0, mCurrentScale, mCurrentScale, 1f);
   }

   public void setParent(GLViewGroup parent) {
       mParent = parent;
   }

   public GLViewGroup getParent() {
       return mParent;
   }

   /** While the parent animates, this view draws with the animation matrix written into it. */
   protected void setParentAnim(boolean anim) {
       mIsParentAnimating = anim;
       // Ending the parent animation returns this view's animation matrix to identity.
       if (!anim) {
           Matrix.setIdentityM(mAnimMatrix, 0);
       }
   }

   /** The live scroll matrix: writes to it move the view at its next draw. */
   public float[] getScrollMatrix() {
       return mScrollMatrix;
   }

   /** Shares the given matrix, so views given the same array scroll together. */
   public void setScrollMatrix(float[] matrix) {
       mScrollMatrix = matrix;
   }

   /** Scales the view about its centre from its current scale to toScale over duration ms. */
   public void smoothScaleTo(float toScale, int duration) {
       // Starts from the scale the previous run reached, so calling it mid-scale continues without
       // a jump.
       smoothScaleTo(mCurrentScale, toScale, duration);
   }

   public void smoothScaleTo(float fromScale, float toScale, int duration) {
       mFromScale = fromScale;
       mToScale = toScale;
       // Duration is at least 1 ms, so a zero or negative duration cannot divide by zero and the
       // target is reached almost at once.
       mScaleDuration = Math.max(1, duration);
       mScaleStartTime = SystemClock.uptimeMillis();
       // Only starts the clock; the next onDraw applies the first step.
       isSmoothScaling = true;
       mContext.requestRender();
   }
}
