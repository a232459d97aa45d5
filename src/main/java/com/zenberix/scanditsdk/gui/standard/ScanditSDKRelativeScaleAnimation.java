/*
 * Interpolates the indicator view's relative width and height factors linearly, writing them
 * through setRelativeSize each frame instead of using the Transformation. With equal start and end
 * values, as the indicator's pulse uses, it simply holds the factors fixed.
 */
package com.zenberix.scanditsdk.gui.standard;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ScanditSDKRelativeScaleAnimation extends Animation {
	ScanditSDKBarcodeIndicatorView mView; 
	float mFromRelativeWidth;
	float mFromRelativeHeight;
	float mToRelativeWidth;
	float mToRelativeHeight;
	
	public ScanditSDKRelativeScaleAnimation(float fromWidth, float fromHeight, float toWidth, float toHeight, ScanditSDKBarcodeIndicatorView view) {
		mView = view;
		mFromRelativeWidth = fromWidth;
		mFromRelativeHeight = fromHeight;
		mToRelativeWidth = toWidth;
		mToRelativeHeight = toHeight;
	}
	    
	@Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
		float targetWidth = mFromRelativeWidth + (mToRelativeWidth - mFromRelativeWidth)*interpolatedTime;
		float targetHeight = mFromRelativeHeight + (mToRelativeHeight - mFromRelativeHeight)*interpolatedTime;
		mView.setRelativeSize(targetWidth, targetHeight);
	} 
}
