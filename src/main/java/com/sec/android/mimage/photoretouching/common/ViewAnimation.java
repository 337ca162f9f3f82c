/*
 * Builds linear translate animations and runs them on views, sharing static state. The group
 * methods set isAnimating; the shared listener clears it when an animation ends and records
 * animationEndTime. mAnimationSet holds the last set started. The forward group methods slide the
 * left and right rows away and slide l in, and the cancel ones play the reverse through the UI
 * thread; each group method empties the lists it is given. The isVisible flag names the view's
 * current state, so true hides the view and false shows it.
 */
package com.sec.android.mimage.photoretouching.common;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.PhotoRetouching;

import java.util.ArrayList;

public class ViewAnimation {
    public static final int DURATION = 300;

    /**
     * Shared by startAnimation and startAnimationPostRunnable; the first of a group's animations
     * to end clears isAnimating even if the others are still running.
     */
    static Animation.AnimationListener aniListener = new Animation.AnimationListener() {

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            isAnimating = false;
            animationEndTime = System.currentTimeMillis();        
        }
    };
    public static AnimationSet mAnimationSet = null;

    /**
     * -1 until the first animation using aniListener ends; after that, the wall-clock millis of
     * the latest end.
     */
    public static long animationEndTime = -1;
    public static boolean isAnimating = false;
    
    /**
     * Slides along X from fromDeltaX to toDeltaX pixels, relative to the view's laid-out position,
     * over DURATION ms at constant speed.
     */
    public static AnimationSet horizontalMove(int fromDeltaX, int toDeltaX) {
	final AnimationSet animationSet = new AnimationSet(true);
	animationSet.setInterpolator(new LinearInterpolator());

	TranslateAnimation ta = new TranslateAnimation(fromDeltaX, toDeltaX, 0, 0);
	ta.setDuration(DURATION);
	animationSet.addAnimation(ta);
	
	return animationSet;
    }

    public static AnimationSet verticalMove(int fromDeltaY, int toDeltaY) {

        final AnimationSet animationSet = new AnimationSet(true);
	animationSet.setInterpolator(new LinearInterpolator());

	TranslateAnimation ta = new TranslateAnimation(0, 0, fromDeltaY, toDeltaY);
	// Vertical moves last 150 ms, half of DURATION.
	ta.setDuration(150);
	animationSet.addAnimation(ta);
	
	return animationSet;
    }
    
    public static boolean isRunning(View v, long time){
    	boolean ret = false;

    	if(v == null) {
    		return ret;
    	}

    	final Animation ani = v.getAnimation();
    	if(ani != null){
    		// START_ON_FIRST_FRAME means the animation was started but has not drawn a frame yet,
    		// which counts as running.
    		if(ani.getStartTime() == Animation.START_ON_FIRST_FRAME) {
    			ret = true;
    		} else {
	    		// The window is widened by 500 ms on each side: a start of 10000 gives the open
	    		// range (9500, 10800); it uses DURATION even for 150 ms vertical moves.
	    		long start = ani.getStartTime() - 500;
	    		long end = ani.getStartTime() + ViewAnimation.DURATION + 500;
	    		long cur = time;
	    		
	    		if(cur > start && cur < end) {
	    			ret = true;
    			}
			}
		}
	
    	return ret;
    }
    
    /**
     * The context must be a PhotoRetouching activity or the cast throws; the set is recorded at
     * once on the caller's thread but started later on the UI thread, and the view is left
     * enabled.
     */
    public static void startAnimationPostRunnable(Context context, final View v, final AnimationSet animationSet, final boolean isVisible) {
    	mAnimationSet = animationSet;
    	((PhotoRetouching)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				animationSet.setAnimationListener(aniListener);
				v.setAnimation(animationSet);
				animationSet.start();
				
				if(!isVisible) {
					v.setVisibility(View.VISIBLE);
			    } else {
			    	v.setVisibility(View.INVISIBLE);
			    }
				
				v.setEnabled(true);
			}
		});
    }

    /**
     * Runs on the caller's thread, so it must be called on the UI thread; unlike the posted
     * variant, it leaves the view disabled.
     */
    public static void startAnimation(View v, AnimationSet animationSet, boolean isVisible) {       
    	mAnimationSet = animationSet;
        animationSet.setAnimationListener(aniListener);

        v.setAnimation(animationSet);
        animationSet.start();

        if(!isVisible) {
            v.setVisibility(View.VISIBLE);
        } else {
        	v.setVisibility(View.INVISIBLE);
        }
        
        v.setEnabled(false);
    }

    /**
     * The caller's listener replaces aniListener, so this animation does not update isAnimating or
     * animationEndTime.
     */
    public static void startEffectFlickAnimation(View v, Animation.AnimationListener listener, AnimationSet animationSet, boolean isVisible) {       
    	mAnimationSet = animationSet;
        animationSet.setAnimationListener(listener);

        v.setAnimation(animationSet);
        animationSet.start();

        if(!isVisible) {
            v.setVisibility(View.VISIBLE);
        } else {
        	v.setVisibility(View.INVISIBLE);
        }
        
        v.setEnabled(false);
    }
    
    /**
     * leftLayoutSize ends as the width of the last leftLayout view, or 0 if the list is empty.
     * Example: two 100px left views and itemsize 80 give leftSize 200. The left views move to
     * -120, leftItem views move (100 − 80) / 2 = 10, and right views move by rightSize. l slides
     * from +120 to 0 and is shown.
     */
    public static void startAnimation(ArrayList<LinearLayout> leftLayout, ArrayList<LinearLayout> leftItem, ArrayList<LinearLayout> right, LinearLayout l, int itemsize) {
    	isAnimating = true;

	int leftSize = 0;
	int leftLayoutSize = 0;
	int rightSize = 0;
	
	for(int i = 0; i < leftLayout.size(); i++) {
	    leftSize += leftLayout.get(i).getWidth();
	    leftLayoutSize = leftLayout.get(i).getWidth();
	}
	for(int i = 0; i < right.size(); i++) {
	    rightSize += right.get(i).getWidth();
	}

	while(!leftLayout.isEmpty()) {
	    LinearLayout v = leftLayout.remove(0);
	    AnimationSet ani = horizontalMove(0, itemsize - leftSize);

	    v.setEnabled(false);
	    startAnimation(v, ani, true);
	}

	while(!leftItem.isEmpty()) {
		LinearLayout v = leftItem.remove(0);
		AnimationSet ani = horizontalMove(0, (leftLayoutSize - itemsize) / 2);
		
		v.setEnabled(false);
		startAnimation(v, ani, true);
	}
	
	while(!right.isEmpty()) {
	    LinearLayout v = right.remove(0);
	    AnimationSet ani = horizontalMove(0, rightSize);

	    v.setEnabled(false);
	    startAnimation(v, ani, true);
	}
	
	AnimationSet ani = horizontalMove(-(itemsize - leftSize), 0);
	startAnimation(l, ani, false);
    }
    
    public static void startDecorationAnimation(ArrayList<LinearLayout> left, ArrayList<LinearLayout> right, LinearLayout l) {
    	isAnimating = true;

	int leftSize = 0;
    int rightSize = 0;

    for(int i = 0; i < left.size(); i++) {
	    leftSize += left.get(i).getWidth();
	}
	for(int i = 0; i < right.size(); i++) {
	    rightSize += right.get(i).getWidth();
	}

	while(!left.isEmpty()) {
	    LinearLayout v = left.remove(0);
	    // getSelectedButtonPosition returns 0, so left views move by -leftSize and l enters from
	    // +leftSize.
	    AnimationSet ani = horizontalMove(0, getSelectedButtonPosition() - leftSize);

	    v.setEnabled(false);
	    startAnimation(v, ani, true);
	}
	while(!right.isEmpty()) {
	    LinearLayout v = right.remove(0);
	    AnimationSet ani = horizontalMove(0, rightSize);

	    v.setEnabled(false);
	    startAnimation(v, ani, true);
	}
	
	final AnimationSet ani = horizontalMove(-(getSelectedButtonPosition() - leftSize), 0);
	startAnimation(l, ani, false);
    }
    
    /**
     * Plays startAnimation's moves in reverse through the UI thread: the other views slide back
     * from their offsets to 0 and are shown, while l slides out to -(itemsize - leftSize) and is
     * hidden.
     */
    public static void startCancelAnimation(Context context, ArrayList<LinearLayout> leftLayout, ArrayList<LinearLayout> leftItem, ArrayList<LinearLayout> right, LinearLayout l, int itemsize) {
    	isAnimating = true;

	int leftSize = 0;
    int leftLayoutSize = 0;
    int rightSize = 0;

    for(int i = 0; i < leftLayout.size(); i++) {
	    leftSize += leftLayout.get(i).getWidth();
	    leftLayoutSize = leftLayout.get(i).getWidth();
	}
	for(int i = 0; i < right.size(); i++) {
	    rightSize += right.get(i).getWidth();
	}

	while(!leftLayout.isEmpty()) {
	    LinearLayout v = leftLayout.remove(0);
	    AnimationSet ani = horizontalMove(itemsize - leftSize, 0);
	    startAnimationPostRunnable(context, v, ani, false);
	}
	
	while(!leftItem.isEmpty()) {
		LinearLayout v = leftItem.remove(0);
		AnimationSet ani = horizontalMove((leftLayoutSize - itemsize) / 2, 0);
		startAnimationPostRunnable(context, v, ani, false);
	}
	
	while(!right.isEmpty()) {
	    LinearLayout v = right.remove(0);
	    AnimationSet ani = horizontalMove(rightSize, 0);
	    startAnimationPostRunnable(context, v, ani, false);
	}
	
	final AnimationSet ani = horizontalMove(0, -(itemsize - leftSize));
	startAnimationPostRunnable(context, l, ani, true);
    }

    /**
     * Reverse of startDecorationAnimation with the same offsets, posted to the UI thread.
     */
    public static void startDecorationCancelAnimation(Context context, ArrayList<LinearLayout> left, ArrayList<LinearLayout> right, LinearLayout l) {
    	isAnimating = true;

	int leftSize = 0;
    int rightSize = 0;

    for(int i = 0; i < left.size(); i++) {
	    leftSize += left.get(i).getWidth();
	}
	for(int i = 0; i < right.size(); i++) {
	    rightSize += right.get(i).getWidth();
	}

	while(!left.isEmpty()) {
	    LinearLayout v = left.remove(0);
	    AnimationSet ani = horizontalMove(getSelectedButtonPosition() - leftSize, 0);
	    startAnimationPostRunnable(context, v, ani, false);
	}
	
	while(!right.isEmpty()) {
	    LinearLayout v = right.remove(0);
	    AnimationSet ani = horizontalMove(rightSize, 0);
	    startAnimationPostRunnable(context, v, ani, false);
	}
	
	final AnimationSet ani = horizontalMove(0, -(getSelectedButtonPosition() - leftSize));
	startAnimationPostRunnable(context, l, ani, true);
    }
    
    
    public static void startStickerShowAnimation(View v) {       
    	// Starts 500px below its place and rises into it, making the view visible.
    	final AnimationSet ani = verticalMove(500, 0);
    	startAnimation(v, ani, false);
    }
    
    /**
     * Does nothing unless the view is visible; a new thread sets isAnimating and posts the 500px
     * downward slide, which hides the view on the UI thread.
     */
    public static void startStickerHideAnimation(final Context context, final View v) {       
    	if(v.getVisibility() == View.VISIBLE) {
    		final AnimationSet ani = verticalMove(0, 500);
    		Thread t = new Thread(new Runnable() {
    			@Override
    			public void run() {
    				isAnimating = true;
    				startAnimationPostRunnable(context, v, ani, true);
    			}
    		});
    		t.start();
    	}
    }
    
    private static int getSelectedButtonPosition() {
    	int ret = 0;
    	// id is fixed at 7, so no branch matches and the method returns 0.
    	int id = 7;
    	
		if(id == 0) {
	    	if(ImageInfo.getPortrait()) {
	    		ret = 284/2;
	    	} else {
	    		ret = 284/2;
	    	}
		} else if(id == 1) {
	    	if(ImageInfo.getPortrait()) {
	    		ret = 424/4;
	    	} else {
	    		ret = 424/4;
	    	}
		} else if(id == 2) {
	    	if(ImageInfo.getPortrait()) {
	    		ret = 284/2;
	    	} else {
	    		ret = 1065/4;
	    	}
		}
		
		return ret;
    }
    
    /**
     * Returns the set most recently passed to any start method, or null before the first one.
     */
    public static AnimationSet getAnimationSet(){
    	return mAnimationSet;
    }
}
