package com.zenberix.scanditsdk;

import android.content.Context;

/**
 * Four corner points of a roughly located code, mapped from preview coordinates into view
 * coordinates.
 */
public class ScanditSDKRoughCode {
	private int mX0; 
	private int mY0; 
	private int mX1; 
	private int mY1; 
	private int mX2; 
	private int mY2; 
	private int mX3; 
	private int mY3; 
	private double mAngle;
	private int mLikelihood;
	private int mShortSide;
	private int mLongSide;
	private boolean mIsMainBarcode;
	
	public ScanditSDKRoughCode() {
	}
	
	/**
	 * Position holds x0,y0,…,x3,y3 and needs at least 8 entries. x and y are scale factors applied
	 * before any flip, and width and height are view bounds used for mirroring.
	 */
	public ScanditSDKRoughCode(Context context, int[] position, int width, int height, float x, float y, boolean isFrontCameraMirrored, boolean is2DCode) {
		mIsMainBarcode = false;
		
		// At 90 the coordinates are only scaled. The other rotations swap axes and/or subtract
		// from width or height.
		if (ScanditSDKGlobals.getInstance(context).getPreviewRotation() == 90) { // rotation 90
			mX0 = (int)(position[0] * x);
    		mY0 = (int)(position[1] * y);
    		mX1 = (int)(position[2] * x);
    		mY1 = (int)(position[3] * y);
    		mX2 = (int)(position[4] * x);
    		mY2 = (int)(position[5] * y);
    		mX3 = (int)(position[6] * x);
    		mY3 = (int)(position[7] * y);
    	} else if (ScanditSDKGlobals.getInstance(context).getPreviewRotation() == 0) { // rotation 0
    		// At rotation 0 the axes swap. With x=2, height=100 and position[0]=10, y0 becomes
    		// 100-20=80.
    		mX0 = (int)(position[1] * y);
    		mY0 = (int)(height - position[0] * x);
    		mX1 = (int)(position[3] * y);
    		mY1 = (int)(height - position[2] * x);
    		mX2 = (int)(position[5] * y);
    		mY2 = (int)(height - position[4] * x);
    		mX3 = (int)(position[7] * y);
    		mY3 = (int)(height - position[6] * x);
    	} else if (ScanditSDKGlobals.getInstance(context).getPreviewRotation() == 180) { // rotation 180
    		mX0 = (int)(width - position[1] * y);
    		mY0 = (int)(position[0] * x);
    		mX1 = (int)(width - position[3] * y);
    		mY1 = (int)(position[2] * x);
    		mX2 = (int)(width - position[5] * y);
    		mY2 = (int)(position[4] * x);
    		mX3 = (int)(width - position[7] * y);
    		mY3 = (int)(position[6] * x);
    	} else { // rotation 270
    		mX0 = (int)(width - position[0] * x);
    		mY0 = (int)(height - position[1] * y);
    		mX1 = (int)(width - position[2] * x);
    		mY1 = (int)(height - position[3] * y);
    		mX2 = (int)(width - position[4] * x);
    		mY2 = (int)(height - position[5] * y);
    		mX3 = (int)(width - position[6] * x);
    		mY3 = (int)(height - position[7] * y);
    	}
		
		// Mirroring happens after rotation. At 90 and 270 it flips y, and at other rotations it
		// flips x.
		if (isFrontCameraMirrored) {
			ScanditSDKGlobals sdkGlobals = ScanditSDKGlobals.getInstance(context);
			if (sdkGlobals.getPreviewRotation() == 90 || sdkGlobals.getPreviewRotation() == 270) {
				mY0 = height - mY0;
				mY1 = height - mY1;
				mY2 = height - mY2;
				mY3 = height - mY3;
			} else {
				mX0 = width - mX0;
				mX1 = width - mX1;
				mX2 = width - mX2;
				mX3 = width - mX3;
			}
		}
	}
	
	/**
	 * This currently does nothing.
	 */
	public void adjustAccordingToStaticViewfinder(int stableSourceWidth) {
	}
	
	/**
	 * @return the x0
	 */
	public int getX0() {
		return mX0;
	}
	/**
	 * @param x0 the x0 to set
	 */
	public void setX0(int x0) {
		this.mX0 = x0;
	}
	/**
	 * @return the y0
	 */
	public int getY0() {
		return mY0;
	}
	/**
	 * @param y0 the y0 to set
	 */
	public void setY0(int y0) {
		this.mY0 = y0;
	}
	/**
	 * @return the x1
	 */
	public int getX1() {
		return mX1;
	}
	/**
	 * @param x1 the x1 to set
	 */
	public void setX1(int x1) {
		this.mX1 = x1;
	}
	/**
	 * @return the y1
	 */
	public int getY1() {
		return mY1;
	}
	/**
	 * @param y1 the y1 to set
	 */
	public void setY1(int y1) {
		this.mY1 = y1;
	}
	/**
	 * @return the x2
	 */
	public int getX2() {
		return mX2;
	}
	/**
	 * @param x2 the x2 to set
	 */
	public void setX2(int x2) {
		this.mX2 = x2;
	}
	/**
	 * @return the y2
	 */
	public int getY2() {
		return mY2;
	}
	/**
	 * @param y2 the y2 to set
	 */
	public void setY2(int y2) {
		this.mY2 = y2;
	}
	/**
	 * @return the x3
	 */
	public int getX3() {
		return mX3;
	}
	/**
	 * @param x3 the x3 to set
	 */
	public void setX3(int x3) {
		this.mX3 = x3;
	}
	/**
	 * @return the y3
	 */
	public int getY3() {
		return mY3;
	}
	/**
	 * @param y3 the y3 to set
	 */
	public void setY3(int y3) {
		this.mY3 = y3;
	}
	/**
	 * @return the angle
	 */
	public double getAngle() {
		return mAngle;
	}
	/**
	 * @param angle the angle to set
	 */
	public void setAngle(double angle) {
		mAngle = angle;
		// Within ±0.14 the angle snaps to 0, and beyond ±1.45 it snaps to +π/2, so -1.5 becomes
		// +π/2 too. Values in between are kept unchanged.
		if (mAngle < 0.14 && mAngle > -0.14) {
			mAngle = 0.0;
		} else if (mAngle < -1.45 || mAngle > 1.45) {
			mAngle = Math.PI/2;
		}
	}
	/**
	 * @return the likelihood
	 */
	public int getLikelihood() {
		return mLikelihood;
	}
	/**
	 * @param likelyhood the likelihood to set
	 */
	public void setLikelihood(int likelyhood) {
		this.mLikelihood = likelyhood;
	}
	/**
	 * @return the shortSide
	 */
	public int getShortSide() {
		return mShortSide;
	}
	/**
	 * @param shortSide the shortSide to set
	 */
	public void setShortSide(int shortSide) {
		this.mShortSide = shortSide;
	}
	/**
	 * @return the longSide
	 */
	public int getLongSide() {
		return mLongSide;
	}
	/**
	 * @param longSide the longSide to set
	 */
	public void setLongSide(int longSide) {
		this.mLongSide = longSide;
	}
	
	/**
	 * @return the isMainBarcode
	 */
	public boolean isMainBarcode() {
		return mIsMainBarcode;
	}

	/**
	 * @param isMainBarcode the isMainBarcode to set
	 */
	public void setIsMainBarcode(boolean isMainBarcode) {
		this.mIsMainBarcode = isMainBarcode;
	}

}
