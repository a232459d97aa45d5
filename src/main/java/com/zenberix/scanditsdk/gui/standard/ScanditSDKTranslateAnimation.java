/*
 * Moves the indicator view's centre linearly between two pixel points, calling setLocation each
 * frame without touching the Transformation. Values are truncated to int, so 0 to 10 at time 0.25
 * gives (int)2.5 = 2.
 */
package com.zenberix.scanditsdk.gui.standard;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ScanditSDKTranslateAnimation extends Animation {
	ScanditSDKBarcodeIndicatorView mView; 
	int mFromX;
	int mFromY;
	int mToX;
	int mToY;
	
	public ScanditSDKTranslateAnimation(int fromX, int fromY, int toX, int toY, ScanditSDKBarcodeIndicatorView view) {
		mView = view;
		mFromX = fromX;
		mFromY = fromY;
		mToX = toX;
		mToY = toY;
	}
		    
	@Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
		int targetX = (int)(mFromX + (mToX - mFromX)*interpolatedTime);
		int targetY = (int)(mFromY + (mToY - mFromY)*interpolatedTime);
		mView.setLocation(targetX, targetY);
	} 
}
