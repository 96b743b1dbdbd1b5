// Stand-in for the Elmelia video-ad SDK: turns a view around its Y axis, moving it in depth.
package com.elmelia.client.android;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class Rotate3dAnimation extends Animation {

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private Camera mCamera;

	Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	/** reverse moves the view to depthZ as it turns; otherwise it comes back from depthZ. */
	@Override
	protected void applyTransformation(float t, Transformation trans) {
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * t;
		Matrix matrix = trans.getMatrix();
		mCamera.save();
		mCamera.translate(0, 0, mReverse ? mDepthZ * t : mDepthZ * (1 - t));
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
