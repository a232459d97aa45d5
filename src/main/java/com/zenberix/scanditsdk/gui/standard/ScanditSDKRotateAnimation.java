/*
 * Turns the indicator view linearly from one angle in degrees to another by calling its
 * setRotation each frame. The Transformation is left unused, so the view's own drawing does the
 * turning.
 */
package com.zenberix.scanditsdk.gui.standard;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ScanditSDKRotateAnimation extends Animation {
	ScanditSDKBarcodeIndicatorView mView; 
	float mFromDegrees;
	float mToDegrees;
	
	public ScanditSDKRotateAnimation(float fromDegrees, float toDegrees, ScanditSDKBarcodeIndicatorView view) {
		mView = view;
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
	}
	
	@Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
		float targetDegrees = mFromDegrees + (mToDegrees - mFromDegrees)*interpolatedTime;
		mView.setRotation(targetDegrees);
    }
}
