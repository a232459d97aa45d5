/*
 * Resizes the indicator view in pixels by linear interpolation, calling setSize each frame and
 * ignoring the Transformation.
 */
package com.zenberix.scanditsdk.gui.standard;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ScanditSDKScaleAnimation extends Animation {
	ScanditSDKBarcodeIndicatorView mView; 
	int mFromWidth;
	int mFromHeight;
	int mToWidth;
	int mToHeight;
	
	public ScanditSDKScaleAnimation(int fromWidth, int fromHeight, int toWidth, int toHeight, ScanditSDKBarcodeIndicatorView view) {
		mView = view;
		mFromWidth = fromWidth;
		mFromHeight = fromHeight;
		mToWidth = toWidth;
		mToHeight = toHeight;
	}
	    
	@Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Truncation to int means 100 to 150 gives 125 at time 0.5 but (int)149.5 = 149 at 0.99,
		// so the exact end size is reached only at time 1.
		int targetWidth = (int)(mFromWidth + (mToWidth - mFromWidth)*interpolatedTime);
		int targetHeight = (int)(mFromHeight + (mToHeight - mFromHeight)*interpolatedTime);
		mView.setSize(targetWidth, targetHeight);
	} 
}
