package com.sec.android.mimage.photoretouching.common;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradationTextView extends TextView {
	private Paint mPaint = null;
	private String mText = null;
	
	public GradationTextView(Context context) {
        super(context);
        init();
    }

    public GradationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GradationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    	mPaint = new Paint();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	// The fade applies above 8 characters in portrait and above 14 in landscape.
    	int len = 8;
    	int ori = getResources().getConfiguration().orientation;
    	Configuration config = getResources().getConfiguration();

    	if(ori == Configuration.ORIENTATION_LANDSCAPE){
    		len = 14;
    	}
    	
    	// Fade out text that is too long for the view
    	if(length() > len){
    		// Fades from white at x=0 to 0xFF262626 at width-10, clamped beyond that. The shader
    		// is set on the view's own paint and is cleared again once the text is short enough.
    		Shader mShader = new LinearGradient(0.0f, 0.0f, getWidth() - 10, 0.0f, Color.WHITE, 0xFF262626, Shader.TileMode.CLAMP);
            getPaint().setShader(mShader);
    	} else {
    		getPaint().setShader(null);
    	}
    	super.onDraw(canvas);
    }
}
