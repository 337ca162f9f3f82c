/*
 * Fills the whole view with a two-colour checkerboard drawn by an AGSL RuntimeShader. The
 * constructor reads both colours from XML and builds the shader and paint once. Before each fill,
 * onDraw resets the uniforms from color1, color2, the view's position and a grid-size dimension,
 * so new colours show on the next redraw.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RuntimeShader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.sec.android.mimage.photoretouching.R;

/**
 * RuntimeShader exists only from API 33, so this view must not be created on older releases.
 */
@RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
public class ChessBoardView extends RelativeLayout {
    public final RuntimeShader shader;


    public int color1;
    public int color2;


    public final Paint paint;

    public ChessBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attributes this block is skipped and both colours stay 0, which is fully
        // transparent.
        if(attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ChessBoardView);
            try{
                color1 = ta.getColor(0, getContext().getColor(R.color.chessboard_default_color1));
                color2 = ta.getColor(1, getContext().getColor(R.color.chessboard_default_color2));
            }finally {
                if(ta != null) {
                    ta.close();
                }
            }
        }

        // Each pixel is shifted by the margin and divided by the cell size, and the parity of the
        // summed cell indices picks the colour. With size 10 and margin (0,0), pixel (15,3) lies
        // in cell (1,0), whose sum is 1, so it gets u_Color2.
        String AGSL_SHADER =
                "                layout(color) uniform half4 u_Color;\n" +
                "                layout(color) uniform half4 u_Color2;\n" +
                "                uniform float2 u_Margin;\n" +
                "                uniform float u_Size;\n" +
                "                half4 main(float2 fragCoord) {\n" +
                "                    float2 coord = (fragCoord + u_Margin) / u_Size;\n" +
                "                    float alpha = mod(floor(coord.x) + floor(coord.y), 2.0);\n" +
                "                    // Output to screen\n" +
                "                    return mix(u_Color, u_Color2, alpha);\n" +
                "                }\n";

        shader = new RuntimeShader(AGSL_SHADER);
        paint = new Paint();
        paint.setShader(shader);
        // ViewGroups skip onDraw by default, so without this line the board would never be drawn.
        setWillNotDraw(false);
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        shader.setColorUniform("u_Color", color1);
        shader.setColorUniform("u_Color2", color2);
        // Offsetting by the view's left and top in its parent anchors the grid to parent
        // coordinates, so the squares do not restart at this view's corner.
        shader.setFloatUniform("u_Margin", getLeft(), getTop());
        shader.setFloatUniform("u_Size", getResources().getDimension(R.dimen.chessboard_grid_size));

        canvas.drawPaint(paint);
    }

}
