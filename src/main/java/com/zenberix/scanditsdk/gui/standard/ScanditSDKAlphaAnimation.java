/*
 * Drives a ScanditSDKBarcodeIndicatorView frame by frame, fading its fill opacity and blending its
 * fill colour between two colours. It ignores the Transformation and calls the view's setters
 * directly, so only that view changes, whichever view the animation is started on.
 */
package com.zenberix.scanditsdk.gui.standard;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ScanditSDKAlphaAnimation extends Animation {
	ScanditSDKBarcodeIndicatorView mView; 
	float mFromAlpha;
	float mToAlpha;
	float mFromRed;
	float mFromGreen;
	float mFromBlue;
	float mToRed;
	float mToGreen;
	float mToBlue;
	
	public ScanditSDKAlphaAnimation(float fromAlpha, float toAlpha, int fromColor, int toColor, ScanditSDKBarcodeIndicatorView view) {
		mView = view;
		mFromAlpha = fromAlpha;
		mToAlpha = toAlpha;
		// The channels are split out once here so each frame only interpolates floats; e.g. red 0
		// to 255 at time 0.5 gives (int)127.5 = 127.
		mFromRed = Color.red(fromColor);
		mFromGreen = Color.green(fromColor);
		mFromBlue = Color.blue(fromColor);
		mToRed = Color.red(toColor);
		mToGreen = Color.green(toColor);
		mToBlue = Color.blue(toColor);
	}

	@TargetApi(11)
	@Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
		float targetAlpha = mFromAlpha + (mToAlpha - mFromAlpha)*interpolatedTime;
		if (Build.VERSION.SDK_INT > 10) {
			mView.setAlpha(targetAlpha);
		}
		
		int targetRed = (int)(mFromRed + (mToRed - mFromRed)*interpolatedTime);
		int targetGreen = (int)(mFromGreen + (mToGreen - mFromGreen)*interpolatedTime);
		int targetBlue = (int)(mFromBlue + (mToBlue - mFromBlue)*interpolatedTime);
		mView.setFillRGB(targetRed, targetGreen, targetBlue);
	} 
}
