/*
 * Shows a viewfinder rectangle that chases a target position, size and rotation, and recolours its
 * border when a likelihood of 5 or more arrives. Callers set the target fields through the
 * setters. A self-repeating move loop, started by jumpToTarget, steps the cur fields 75% of the
 * way toward the targets every 25 ms. A separate pulse loop holds the child view's relative size
 * at 1. Both loops are Animations whose callbacks push values into the child view. Default targets
 * are the viewfinder size at the scanning hot spot, recomputed from this layout's current width
 * and height.
 */
package com.zenberix.scanditsdk.gui.standard;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.zenberix.scanditsdk.ScanditSDKGlobals;

public class ScanditSDKBarcodeIndicator extends RelativeLayout {
	private ScanditSDKBarcodeIndicatorView mIndicatorChild;
	private RelativeLayout mIndicator;
	
	/**
	 * Counts goToDefault calls since the last setTargetLocation or setTargetSize. Reaching 3
	 * triggers a reset, and softForceDefault parks it at 3 so later calls pass it without another
	 * reset.
	 */
	private int defaultCount = 0;
	
	private int targetX;
	private int targetY;
	private int targetWidth;
	private int targetHeight;
	/**
	 * Rotations are held in radians and converted to degrees only when handed to the view.
	 */
	private double targetRotation;
	private int targetLikelihood = 0;
	
	private int curX;
	private int curY;
	private int curWidth;
	private int curHeight;
	private double curRotation;
	
	/**
	 * Set only by start and stop; onWindowFocusChanged uses it to decide whether to restart the
	 * loops.
	 */
	private boolean isAnimating = false;
	private boolean fadedIn = false;
	
	private final static long sAnimationDuration = 25;
	private final static float sRatioOfDistancePerAnimation = 0.75f;
	
	public ScanditSDKBarcodeIndicator(Context context) {
		
		super(context);
		
		mIndicatorChild = new ScanditSDKBarcodeIndicatorView(context);
		
		mIndicator = new RelativeLayout(context);
	
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mIndicator.addView(mIndicatorChild, rParams);
		
		rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mIndicator, rParams);
		
		if (!ScanditSDKGlobals.getInstance(context).getDrawViewfinder()) {
			mIndicator.setVisibility(GONE);
		}
	}
	
	@TargetApi(11)  
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		
		// Target and cur are both set to the default, so the indicator is redrawn in place with no
		// stepping. If the loops were running, they are restarted so they pick up the new values.
		targetWidth = globals.getViewfinderWidthForView(getWidth(), getHeight());
		targetHeight = globals.getViewfinderHeightForView(getWidth(), getHeight());
		targetX = (int)(getWidth()*globals.getScanningHotSpotX());
		targetY = (int)(getHeight()*globals.getScanningHotSpotY());
		targetRotation = 0f;
		
		curWidth = targetWidth;
		curHeight = targetHeight;
		curX = targetX;
		curY = targetY;
		curRotation = 0;		
		
		mIndicatorChild.setSize(curWidth, curHeight);
		if (Build.VERSION.SDK_INT >= 11) {
			mIndicatorChild.setRotation((float)Math.toDegrees(curRotation));
		}
		mIndicatorChild.setLocation(curX, curY);

		if (isAnimating) {
			stop();
			start();
		}
	}
	
	
	@TargetApi(11) 
	public void start() {
		// forceDefault already snaps to the default and starts a pulse and a move(false, false)
		// loop. The lines below start a fresh pulse and a move(true, true) loop, which take over
		// because startAnimation replaces a view's current animation.
		forceDefault();
		jumpToTarget(false);
		mIndicatorChild.setSize(curWidth, curHeight);
		if (Build.VERSION.SDK_INT >= 11) {
			mIndicatorChild.setRotation((float)Math.toDegrees(curRotation));
		}
		mIndicatorChild.setLocation(curX, curY);

		pulse();
		move(true, true);		
		isAnimating = true;
	}
	
	public void stop() {
		// The move loop runs on mIndicator and the pulse loop on mIndicatorChild, so both views
		// must be cleared.
		mIndicator.clearAnimation();
		
		mIndicatorChild.clearAnimation();
		
		isAnimating = false;
	}
	
	private void pulse() {
		// A 1-to-1 scale holds the child's relative size at 1; it starts at 0, which would give
		// the drawn rectangle zero size. Each run lasts 2000 ms forward, then plays reversed once,
		// then restarts from its end callback.
		ScanditSDKRelativeScaleAnimation scaleAnim = new ScanditSDKRelativeScaleAnimation(1f, 1f, 1f, 1f, mIndicatorChild);
		scaleAnim.setDuration(2000);
		scaleAnim.setInterpolator(new LinearInterpolator());
		scaleAnim.setRepeatCount(1);
		scaleAnim.setRepeatMode(Animation.REVERSE);
		scaleAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				pulse(); 
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}});	
		mIndicatorChild.startAnimation(scaleAnim);
	}
	
	private void move(final boolean scale, final boolean rotate) {
		// Visibility is re-applied on every step, so a change to the draw-viewfinder setting takes
		// effect while the loop runs.
		if (!ScanditSDKGlobals.getInstance(getContext()).getDrawViewfinder()) {
			mIndicator.setVisibility(GONE);
		} else {
			mIndicator.setVisibility(VISIBLE);
		}
			
		
		// false lets each child animation keep its own interpolator.
		AnimationSet animSet = new AnimationSet(false);
		
		// Example: curX 100 and targetX 200 give steps of 75, 18, 5 and 1, reaching 199. A
		// remaining gap of 1 then truncates to a step of 0. The equality checks force a zero step
		// only when already on target.
		int diffX = (int)((targetX - curX)*sRatioOfDistancePerAnimation);
		if (targetX == curX) {
			diffX = 0;
		}
		int diffY = (int)((targetY - curY)*sRatioOfDistancePerAnimation);
		if (targetY == curY) {
			diffY = 0;
		}
		ScanditSDKTranslateAnimation slide = new ScanditSDKTranslateAnimation(curX, curY, curX + diffX, curY + diffY, mIndicatorChild);
		slide.setDuration(sAnimationDuration);
		slide.setInterpolator(new LinearInterpolator());
		// The cur fields jump to the step's end values before the animation plays, and whether or
		// not the scale and rotate parts are added below, so the next step starts from them.
		curX += diffX;
		curY += diffY;
		
		int actualTargetWidth = curWidth + (int)((targetWidth - curWidth)*sRatioOfDistancePerAnimation);
		if (targetWidth == curWidth) {
			actualTargetWidth = targetWidth;
		}
		int actualTargetHeight = curHeight + (int)((targetHeight - curHeight)*sRatioOfDistancePerAnimation);
		if (targetHeight == curHeight) {
			actualTargetHeight = targetHeight;
		}
		ScanditSDKScaleAnimation scaleAnim = new ScanditSDKScaleAnimation(curWidth, curHeight, actualTargetWidth, actualTargetHeight, mIndicatorChild);
		scaleAnim.setDuration(sAnimationDuration);
		scaleAnim.setInterpolator(new LinearInterpolator());
		curWidth = actualTargetWidth;
		curHeight = actualTargetHeight;
		
		
		// A rectangle turned by π looks the same, so the target is compared as itself and shifted
		// by ±π, and the nearest copy is chased. E.g. with cur 80° and target −80°, the +π copy is
		// 20° away versus 160° directly, so the step is 0.75 × 20° = 15°, toward 95°.
		double angleDist = Math.abs(targetRotation - curRotation);
		double upperAngleDist = Math.abs(targetRotation + Math.PI - curRotation);
		double lowerAngleDist = Math.abs(targetRotation - Math.PI  - curRotation);
		double actualDist = Math.min(angleDist, Math.min(upperAngleDist, lowerAngleDist));
		if (actualDist == angleDist) { /* angle distance = min */
			actualDist = targetRotation - curRotation;
		} else if (actualDist == upperAngleDist) { /* upper angle distance = min */
			actualDist = targetRotation + Math.PI - curRotation;
		} else if (actualDist == lowerAngleDist) { /* lower angle distance = min */
			actualDist = targetRotation - Math.PI - curRotation;
		}
		double actualTargetRotation = curRotation + (sRatioOfDistancePerAnimation*actualDist);
		// Results are wrapped into −π/2..π/2. Continuing the example, 95° exceeds 90° and becomes
		// −85°, the same orientation as 95° for a rectangle.
		if (actualTargetRotation > Math.PI/2) {
			actualTargetRotation -= Math.PI;
		} else if (actualTargetRotation < -Math.PI/2) {
			actualTargetRotation += Math.PI;
		}
		
		ScanditSDKRotateAnimation rotAnim = new ScanditSDKRotateAnimation((float)Math.toDegrees(curRotation), (float)Math.toDegrees(actualTargetRotation), mIndicatorChild);
		rotAnim.setDuration(sAnimationDuration);
		rotAnim.setInterpolator(new LinearInterpolator());
		curRotation = actualTargetRotation;  	
		
		animSet.addAnimation(slide);
		if (scale) {
			animSet.addAnimation(scaleAnim);
		}
		if (rotate) {
			animSet.addAnimation(rotAnim);
		}
		animSet.setInterpolator(new LinearInterpolator());
		animSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// When the target rotation is exactly 0, later steps rotate even if this loop
				// started with rotate false, so the indicator still turns back to upright.
				boolean actualRotate = rotate;
				if (targetRotation == 0f) {
					actualRotate = true;
				}
				// Each finished step starts the next, so the loop has no end condition of its own.
				move(scale, actualRotate);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		// The set runs on the outer layout, but the custom animations write into mIndicatorChild
		// through its setters rather than through the Transformation.
		mIndicator.startAnimation(animSet);
	}
	
	public void setTargetLocation(int x, int y) {
		targetX = x;
		targetY = y;
		// New location data resets the goToDefault counter; setTargetSize does the same, but
		// setTargetRotation does not.
		defaultCount = 0;
	}
	
	public void setTargetSize(int width, int height) {
		targetWidth = width;
		targetHeight = height;
		defaultCount = 0;
	}
	
	public void setTargetRotation(double rotation) {
		targetRotation = rotation;
	}
	
	@TargetApi(11) 
	public void setTargetLikelihood(int likelihood) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		
		// a likelihood of 5 or more counts as recognized
		if (targetLikelihood != likelihood && likelihood < 5) {
			//Jump back to start
			if (targetLikelihood > 4) {
				// Dropping from 5 or more to below 5 restores the normal border colour, scaling
				// the globals' 0..1 channels to 0..255. It snaps size and rotation back to the
				// default while keeping the target location, and restarts the move loop without
				// scale or rotation.
				mIndicator.clearAnimation();
				mIndicatorChild.clearAnimation();
				
				mIndicatorChild.setBorderRGB((int)(globals.getViewfinderRed()*255), (int)(globals.getViewfinderGreen()*255), (int)(globals.getViewfinderBlue()*255));
				
				targetWidth = globals.getViewfinderWidthForView(getWidth(), getHeight());
				targetHeight = globals.getViewfinderHeightForView(getWidth(), getHeight());
				targetRotation = 0;
				curWidth = targetWidth;
				curHeight = targetHeight;
				curRotation = targetRotation;
	
				mIndicatorChild.setLocation(targetX, targetY);
				mIndicatorChild.setSize(targetWidth, targetHeight);
				if (Build.VERSION.SDK_INT >= 11) {
					mIndicatorChild.setRotation((float)targetRotation);
				}
				move(false, false);
			} 
			
			targetLikelihood = likelihood;
		} else if (likelihood > 4 && targetLikelihood < 5) {
			// Crossing from below 5 to 5 or more switches to the recognized border colour and
			// snaps straight to the target with scale and rotation on. Further calls at 5 or more
			// change nothing more.
			mIndicatorChild.setBorderRGB((int)(globals.getViewfinderRecognizedRed()*255), (int)(globals.getViewfinderRecognizedGreen()*255), (int)(globals.getViewfinderRecognizedBlue()*255));
			
			jumpToTarget(true);
		}
		// The likelihood is stored on every call, so the colour changes fire only when the value
		// crosses the threshold.
		targetLikelihood = likelihood;
	}
	
	@TargetApi(11)
	public void jumpToTarget(boolean scaleAndRotate) {
		// All loops are stopped, cur is set equal to target and pushed to the view, then both
		// loops restart. scaleAndRotate chooses whether the new move loop animates size and
		// rotation; rotation is switched on anyway when the target rotation is 0.
		mIndicator.clearAnimation();
		mIndicatorChild.clearAnimation();
		
		curX = targetX;
		curY = targetY;
		curWidth = targetWidth;
		curHeight = targetHeight;
		curRotation = targetRotation;

		mIndicatorChild.setLocation(targetX, targetY);
		mIndicatorChild.setSize(targetWidth, targetHeight);
		if (Build.VERSION.SDK_INT >= 11) {
			mIndicatorChild.setRotation((float)Math.toDegrees(targetRotation));
		}
		pulse();
		move(scaleAndRotate, scaleAndRotate);
	}
   
   public void goToDefault() {
	   // Counts 1, 2, 3 after a reset trigger forceDefault at 3; a fourth call reaches 4 and does
	   // nothing.
	   defaultCount++;
	   if (defaultCount == 3) {
		   forceDefault();
	   }
   }

	public void forceDefault() {
		// softForceDefault recomputes the default targets, then jumpToTarget snaps the indicator
		// onto them and restarts both loops.
		softForceDefault();
		jumpToTarget(false);
	}

	public void softForceDefault() {
		if (!ScanditSDKGlobals.getInstance(getContext()).getDrawViewfinder()) {
			mIndicator.setVisibility(GONE);
		} else {
			mIndicator.setVisibility(VISIBLE);
		}
			
		// Parking the counter at 3 means later goToDefault calls reach 4, 5 and so on, and never
		// re-trigger a reset until a new location or size arrives.
		defaultCount = 3;
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		
		targetWidth = globals.getViewfinderWidthForView(getWidth(), getHeight());
		targetHeight = globals.getViewfinderHeightForView(getWidth(), getHeight());
		targetX = (int)(getWidth()*globals.getScanningHotSpotX());
		targetY = (int)(getHeight()*globals.getScanningHotSpotY());
		targetRotation = 0;
		// Dropping the likelihood to 0 restores the normal border colour if the previous
		// likelihood was 5 or more.
		setTargetLikelihood(0);
	}
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw,
			int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The default size and hot-spot position depend on this layout's width and height, so a
		// size change recomputes and snaps to them.
		forceDefault();
	}
}
