package com.sec.android.mimage.photoretouching.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the view in 3D about its centre: from/to degrees about the X axis (vertical flip), the Y
 * axis (horizontal flip) and the Z axis (rotation), while scaling from one factor to another.
 * The type (1, 2 quarter turns, 3 vertical flip, 4 horizontal flip) is kept for the listener.
 */
public class Flip3dAnimation extends Animation {
	private final float mFromX, mToX, mFromY, mToY, mFromZ, mToZ;
	private final float mFromScale, mToScale;
	private final float mCenterX, mCenterY;
	private final int mType;
	private Camera mCamera;

	public Flip3dAnimation(float fromX, float toX, float fromY, float toY, float fromZ, float toZ,
			float fromScale, float toScale, float centerX, float centerY, int type) {
		mFromX = fromX;
		mToX = toX;
		mFromY = fromY;
		mToY = toY;
		mFromZ = fromZ;
		mToZ = toZ;
		mFromScale = fromScale;
		mToScale = toScale;
		mCenterX = centerX;
		mCenterY = centerY;
		mType = type;
	}

	public int getType() {
		return mType;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float t, Transformation trans) {
		Matrix matrix = trans.getMatrix();
		mCamera.save();
		mCamera.rotateX(mFromX + (mToX - mFromX) * t);
		mCamera.rotateY(mFromY + (mToY - mFromY) * t);
		mCamera.rotateZ(-(mFromZ + (mToZ - mFromZ) * t));
		mCamera.getMatrix(matrix);
		mCamera.restore();
		float scale = mFromScale + (mToScale - mFromScale) * t;
		matrix.preScale(scale, scale);
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
