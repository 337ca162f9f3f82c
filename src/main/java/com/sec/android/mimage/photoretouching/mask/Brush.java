/*
 * Brush holds the state of the selection brush. That state is a radius picked from a three-entry
 * pool, an action type that picks the plus or minus cursor bitmap, and a selection mode kept in a
 * static field. The constructor calls release and then InitBrush, so the pool and both bitmaps are
 * built fresh, and draw decodes a bitmap again if it was released or recycled. The fill and
 * free-crop mode setters save the action, mode and radius into backup fields, and
 * resetFillSettingMode restores them, so a reset only gives back meaningful values after one of
 * those setters has run.
 */
package com.sec.android.mimage.photoretouching.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.sec.android.mimage.photoretouching.R;

public class Brush {
	public static final int	ACTION_NO		= 0;
	public static final int	ACTION_ADD		= 1;
	public static final int	ACTION_DEL		= 2;
	public static final int	ACTION_NEW		= 3;
	public static final int	SEL_MAGNETIC	= 0xA000;
	public static final int	SEL_LASSO 		= 0xA001;
	public static final int	SEL_BRUSH		= 0xA002;
	public static final int	SEL_RECT		= 0xA003;
	public static final int	SEL_CIRCLE 		= 0xA004;

	private Paint paint;
	private boolean mIsVisible;
	private int action_type;
	private int radius;
	private int b_action_type;
	private int b_SelectMode;
	/**
	 * Because this field is static, SetSelectMode and the fill or crop setters on one Brush change
	 * what GetSelectMode returns on every instance. mCurSelectMode is per instance and is only
	 * updated by SetSelectMode.
	 */
	private static int SelectMode	= SEL_LASSO;
	private int b_radius;
	public boolean isInterMode;
	private int brush_index;	
	private int[] radius_pool;
	private int mCurSelectArea = 0;
	private int mCurSelectMode = SEL_MAGNETIC;

	private int mSelectMode = 0;
	private final float[] mMatrixValues = new float[9];
	private Bitmap plusBrushBitmap = null;
	private Bitmap minusBrushBitmap = null;
	private Context mContext = null;
	private boolean mIsFirstStart = true;
	
	public  Brush(Context _context, boolean startStep)
	{
		brush_index = 0;		
		release();
		
		mIsFirstStart = startStep;
		paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAlpha(130);
		
		if( mIsFirstStart )
			action_type = ACTION_NO;
		
		mIsVisible = true;
		
		// The index is set before InitBrush reads it, so a new brush starts at radius_pool[1],
		// which is 26.
		brush_index = 1;
		InitBrush();
		isInterMode = false;
		mContext = _context;
		plusBrushBitmap 	= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photoeditor_selection_touch);
		minusBrushBitmap 	= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photoeditor_selection_touch_minus);
	}
	
	public void InitBrush()
	{
		// An existing pool is overwritten in place rather than replaced, so a pool installed by
		// setPool must have at least three entries.
		if( radius_pool == null )
			radius_pool = new int[3];
			
		radius_pool[0] = 17; 
		radius_pool[1] = 26; 
		radius_pool[2] = 35; 
		
		radius = radius_pool[brush_index];
	}
	
	/** Advances to the next brush size (wrapping around) and returns the new step. */
	public int changeSize()
	{
		int newStep = 0;
		if (radius_pool != null)
		{
			// The index wraps from 2 back to 0, so a brush at 35 goes to 17 and returns step 0. A
			// null pool also returns 0, with no change.
			if(brush_index < 2)
				brush_index++;
			else
				brush_index = 0;	
			radius = radius_pool[brush_index];
			newStep = brush_index;
		}
		return newStep;
	}
	
	
	public void SetSelectMode( int mode ) {
		SelectMode = mode;
		mCurSelectMode = mode;
		
	}
	
	public int GetSelectMode()
	{
		return SelectMode;
	}
	
	public void changeStep(int _step)
	{
		// There is no bounds check, so _step must be a valid index into radius_pool.
		brush_index = _step;
		radius = radius_pool[brush_index];
	}
	
	public int getStep()
	{
		return brush_index;
	}

	public void draw(Canvas canvas, float touch_x, float touch_y, android.graphics.Matrix DisplayMatrix) {
		if (mIsVisible){
			if(plusBrushBitmap == null)
			{
				plusBrushBitmap 	= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photoeditor_selection_touch);				
			}else {
				if(plusBrushBitmap.isRecycled())
				{
					plusBrushBitmap 	= null;
					plusBrushBitmap 	= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photoeditor_selection_touch);
				}
			}

			if(minusBrushBitmap == null)
			{
				minusBrushBitmap 	= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photoeditor_selection_touch_minus);

			}else {
				if(minusBrushBitmap.isRecycled())
				{
					minusBrushBitmap 	= null;
					minusBrushBitmap 	= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photoeditor_selection_touch_minus);
				}
			}

			// With ACTION_NO nothing is drawn. The bitmap's top-left corner is placed 30 pixels up
			// and left of the touch point.
			if (action_type == ACTION_ADD || action_type == ACTION_NEW) 
			{
				canvas.drawBitmap(plusBrushBitmap, touch_x - 30 , touch_y - 30, null);
			}
			else if (action_type == ACTION_DEL) 
			{
				canvas.drawBitmap(minusBrushBitmap, touch_x - 30, touch_y - 30, null);
			}
		}
	}

	public int getRadius() {
		return radius;
	}

	public int getRealRadius( android.graphics.Matrix DisplayMatrix) {
		float realRadius;
		DisplayMatrix.getValues(mMatrixValues);
		// Index 0 is the X scale, so this converts the on-screen radius to image pixels. For
		// example, 26 at scale 2.0 gives 13. At scale 40 it gives 0.65, which is clamped to 1 so
		// the radius is never zero.
		realRadius = (float) radius / mMatrixValues[0];
		if(realRadius < 1)
			realRadius = 1;
		return (int)realRadius;
	}

	public int getActionType() 
	{
		return action_type;
	}

	public void setVisible(boolean visible) {
		mIsVisible = visible;
	}

	public int getSizeID()
	{
		// This returns -1 when the radius is not in the pool, for example the 30 set by the fill
		// setters or any value from setRadius.
		for(int i=0; i<radius_pool.length; ++i)
		{
			if(radius== radius_pool[i]) 
			{
				return i;
			}
		}
		return -1;
	}
	
	public void setFillSettingMode() 
	{
		b_action_type = action_type;
		b_SelectMode = SelectMode;
		b_radius = radius;
		
		// Radius 30 is outside the pool, so getSizeID reports -1 until resetFillSettingMode
		// restores the saved radius.
		action_type = ACTION_NEW;
		SelectMode = SEL_BRUSH;
		radius = 30;
	}
	
	public void resetFillSettingMode() 
	{
		action_type = b_action_type;
		SelectMode = b_SelectMode;
		radius = b_radius;
	}
	
	public void setFillSetting() 
	{
		// Unlike setFillSettingMode, nothing is backed up here, so a later reset restores whatever
		// the last backup held.
		action_type = ACTION_NEW; 
		SelectMode = SEL_BRUSH;
		radius = 30;
	}
	
	public void setFreeCropSetting() 
	{
		action_type = ACTION_NEW; 
		SelectMode = SEL_LASSO;
	}
	
	public void setFreeCropMode() 
	{
		b_action_type = action_type;
		b_SelectMode = SelectMode;
		b_radius = radius;
		
		action_type = ACTION_NEW;
		SelectMode = SEL_LASSO;
	}
	
    /** mode 0 converts a screen size to image size; any other mode converts image size to screen size. */
    public int getRealBrushSize(int realSize, int mode, Matrix matrix)
    {
        float reSize = 0.0f;
        matrix.getValues(mMatrixValues);
        // The result is truncated. For example, 35 at scale 1.5 gives 23 in mode 0 and 52 in any
        // other mode.
        if (0 == mode)
            reSize = (float)realSize / mMatrixValues[Matrix.MSCALE_X];
        else
            reSize = (float)realSize * mMatrixValues[Matrix.MSCALE_X];
        
        return (int)reSize;
    }

	
	public void setRadius(int r) {
		radius = r;
	}
	
	public void setActionType(int a) 
	{
		action_type = a;
		// The action is also recorded as the current select area, which getCurrentSelectArea
		// returns.
		mCurSelectArea = a;
	}
	
	public void setPool(int [] _pool)
	{
		radius_pool = _pool;
	}
	
	public void release()
	{
		if(paint != null)
		{
			paint = null;
		}				
		// After release the pool is null, so InitBrush must run again before getSizeID or
		// changeStep use it.
		if(radius_pool != null)
		{
			radius_pool = null;
		}
		
		if(plusBrushBitmap != null)
		{
			if(plusBrushBitmap.isRecycled() == false)
			{
				plusBrushBitmap.recycle();
			}
			plusBrushBitmap = null;
		}
		if(minusBrushBitmap != null)
		{
			if(minusBrushBitmap.isRecycled() == false)
			{
				minusBrushBitmap.recycle();
			}
			minusBrushBitmap = null;
		}
	}
	 
	public int getCurrentSelectArea()
	{
		return mCurSelectArea;
	}
	
	public int getCurrentSelectMode()
	{
		return mCurSelectMode;
	}

	public boolean getIsFirstStart()
	{
		return mIsFirstStart;
	}
	
	public void setIsFirstStart(boolean startStep)
	{
		mIsFirstStart = startStep;
	}

	public void setSelectType(int mode) {
		mSelectMode = mode;
	}
	
	public int getSelectType() {
		return mSelectMode;
	}
}
