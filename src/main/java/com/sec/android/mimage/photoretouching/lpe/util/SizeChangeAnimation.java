/*
 * Animates a view's layout width and height by writing interpolated sizes into its layout params
 * on each frame. setHeights and setWidths store a start and a delta, and a dimension whose start
 * is zero is left untouched.
 */
package com.sec.android.mimage.photoretouching.lpe.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SizeChangeAnimation extends Animation 
{
    private int startHeight;
    private int deltaHeight; 
    private int startWidth;
    private int deltaWidth;
    private View mView;

    public SizeChangeAnimation(View view) 
    {
        mView = view;
    }

    public void setHeights( int startHeight, int endHeight)
    {
        this.startHeight = startHeight;
        this.deltaHeight = (endHeight - startHeight);
    }
    
    public void setWidths( int startWidth, int endWidth)
    {
        this.startWidth = startWidth;
        this.deltaWidth = (endWidth - startWidth);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) 
    {
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        
        // Both branches compute start + delta * time. Example: start 100, end 40 gives a delta of
        // -60, so at time 0.5 the height is 100 - 60 * 0.5 = 70, and the int cast truncates.
        if(startHeight != 0)
        {
        	if(deltaHeight > 0)
        		lp.height = (int) (startHeight + deltaHeight * interpolatedTime);
        	else
        		lp.height = (int) (startHeight - Math.abs(deltaHeight) * interpolatedTime);
        }
        
        if(startWidth != 0)
        {
        	if(deltaWidth > 0)
        		lp.width = (int) (startWidth + deltaWidth * interpolatedTime);
        	else
        		lp.width = (int) (startWidth - Math.abs(deltaWidth) * interpolatedTime);
        }
        
        // Reassigning the params requests a new layout, so the size takes effect on this frame.
        mView.setLayoutParams(lp);
    }
}
