package com.zenberix.scanditsdk.deprecated.gui.standard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.zenberix.scanditsdk.deprecated.gui.ScanditSDKView;

/**
 * A bitmap button on a canvas whose colors step toward target colors on each fadeColors call.
 */
public class ScanditSDKImageButton {

	private int mX;
	private int mY;
	private int mWidth;
	private int mHeight;
	private Bitmap mImage;
	
	private int mTargetContentColor;
	private int mTargetBackgroundColor;
	private int mCurrentContentColor;
	private int mCurrentBackgroundColor;
	
	public ScanditSDKImageButton(int x, int y, int width, int height, Bitmap image) {
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
		setImage(image);
		mCurrentContentColor = Color.argb(255, 255, 255, 255);
        // Target colors start at 0, which is transparent black. Until targets are set, fadeColors
        // therefore moves toward full transparency.
        mCurrentBackgroundColor = Color.argb(150, 0, 0, 0);
	}
	
	/**
	 * fades the current colors by taking half the way between the current and
	 * the target ones
	 * @return returns true if 'fading' was necessary
	 */
	public boolean fadeColors() {
		boolean changesOccured =  false;
		
		if (mTargetContentColor != mCurrentContentColor) {
			int deltaRed = Color.red(mTargetContentColor) - Color.red(mCurrentContentColor);
			int deltaGreen = Color.green(mTargetContentColor) - Color.green(mCurrentContentColor);
			int deltaBlue = Color.blue(mTargetContentColor) - Color.blue(mCurrentContentColor);
			int deltaAlpha = Color.alpha(mTargetContentColor) - Color.alpha(mCurrentContentColor);
			
			if (Math.abs(deltaRed) <= 1 && Math.abs(deltaGreen) <= 1 && Math.abs(deltaBlue) <= 1 && Math.abs(deltaAlpha) <= 1) {
    			// If the difference is smaller or equal to 1, we directly forward to
    			// the target in order to prevent endless checking
    			mCurrentContentColor = mTargetContentColor;
    		} else {
    			// Halfway means current plus delta/2. Going from 255 to 0 gives
    			// 255→128→64→32→16→8→4→2→1, then a snap to 0.
    			int newRed = Color.red(mCurrentContentColor) + deltaRed / 2;
    			int newGreen = Color.green(mCurrentContentColor) + deltaGreen / 2;
    			int newBlue = Color.blue(mCurrentContentColor) + deltaBlue / 2;
    			int newAlpha = Color.alpha(mCurrentContentColor) + deltaAlpha / 2;
    			mCurrentContentColor = Color.argb(newAlpha, newRed, newGreen, newBlue); 
    		}
			changesOccured = true;
		}
		
		if (mTargetBackgroundColor != mCurrentBackgroundColor) {
			int deltaRed = Color.red(mTargetBackgroundColor) - Color.red(mCurrentBackgroundColor);
			int deltaGreen = Color.green(mTargetBackgroundColor) - Color.green(mCurrentBackgroundColor);
			int deltaBlue = Color.blue(mTargetBackgroundColor) - Color.blue(mCurrentBackgroundColor);
			int deltaAlpha = Color.alpha(mTargetBackgroundColor) - Color.alpha(mCurrentBackgroundColor);
			
			if (Math.abs(deltaRed) <= 1 && Math.abs(deltaGreen) <= 1 && Math.abs(deltaBlue) <= 1 && Math.abs(deltaAlpha) <= 1) {
    			// If the difference is smaller or equal to 1, we directly forward to
    			// the target in order to prevent endless checking
    			mCurrentBackgroundColor = mTargetBackgroundColor;
    		} else {
    			int newRed = Color.red(mCurrentBackgroundColor) + deltaRed / 2;
    			int newGreen = Color.green(mCurrentBackgroundColor) + deltaGreen / 2;
    			int newBlue = Color.blue(mCurrentBackgroundColor) + deltaBlue / 2;
    			int newAlpha = Color.alpha(mCurrentBackgroundColor) + deltaAlpha / 2;
    			mCurrentBackgroundColor = Color.argb(newAlpha, newRed, newGreen, newBlue); 
    		}
			changesOccured = true;
		}
		
		return changesOccured;
	}
	
	/**
	 * Only sets alpha 0 on the targets. The actual fade happens through repeated fadeColors calls.
	 */
	public void fadeOut() {
		int red = Color.red(mTargetContentColor);
		int green = Color.green(mTargetContentColor);
		int blue = Color.blue(mTargetContentColor);
		mTargetContentColor = Color.argb(0, red, green, blue);
		
		red = Color.red(mTargetBackgroundColor);
		green = Color.green(mTargetBackgroundColor);
		blue = Color.blue(mTargetBackgroundColor);
		mTargetBackgroundColor = Color.argb(0, red, green, blue);
	}
	
	/**
	 * The left/top edges count as inside and the right/bottom edges do not.
	 */
	public boolean isWithin(int x, int y) {
		return x >= mX && x < mX + mWidth && y >= mY && y < mY + mHeight;
	}
	
	/**
	 * Drawing is skipped only when both current alphas are zero. The bitmap itself is drawn
	 * without the fading colors applied.
	 */
	public void render(Canvas canvas, ScanditSDKView v) {
		if (Color.alpha(mCurrentBackgroundColor) != 0 || Color.alpha(mCurrentContentColor) != 0) {
			if (mImage != null) {
	    		v.drawBitmap(mImage, mX, mY, mWidth, mHeight, true, canvas);
	    	}
		}
	}

	/**
	 * @return the x
	 */
	public int getX() {
		return mX;
	}

	/**
	 * @param x the x to set
	 */
	public void setX(int x) {
		mX = x;
	}

	/**
	 * @return the y
	 */
	public int getY() {
		return mY;
	}

	/**
	 * @param y the y to set
	 */
	public void setY(int y) {
		mY = y;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return mWidth;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) {
		mWidth = width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return mHeight;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(int height) {
		mHeight = height;
	}

	/**
	 * @return the targetContentColor
	 */
	public int getTargetContentColor() {
		return mTargetContentColor;
	}

	/**
	 * @param targetContentColor the targetContentColor to set
	 */
	public void setTargetContentColor(int targetContentColor) {
		mTargetContentColor = targetContentColor;
	}

	/**
	 * @return the targetBackgroundColor
	 */
	public int getTargetBackgroundColor() {
		return mTargetBackgroundColor;
	}

	/**
	 * @param targetBackgroundColor the targetBackgroundColor to set
	 */
	public void setTargetBackgroundColor(int targetBackgroundColor) {
		mTargetBackgroundColor = targetBackgroundColor;
	}

	/**
	 * @return the currentContentColor
	 */
	public int getCurrentContentColor() {
		return mCurrentContentColor;
	}

	/**
	 * @param currentContentColor the currentContentColor to set
	 */
	public void setCurrentContentColor(int currentContentColor) {
		mCurrentContentColor = currentContentColor;
	}

	/**
	 * @return the currentBackgroundColor
	 */
	public int getCurrentBackgroundColor() {
		return mCurrentBackgroundColor;
	}

	/**
	 * @param currentBackgroundColor the currentBackgroundColor to set
	 */
	public void setCurrentBackgroundColor(int currentBackgroundColor) {
		mCurrentBackgroundColor = currentBackgroundColor;
	}

	/**
	 * @param image the image to set
	 */
	public void setImage(Bitmap image) {
		if (image != null) {
			int imageWidth = image.getWidth();
	    	int imageHeight = image.getHeight();
			float xScale =  (float)mWidth / imageWidth;
			float yScale = (float)mHeight / imageHeight;
			float minScale = Math.min(xScale, yScale);
			mImage = Bitmap.createScaledBitmap(image, (int)(imageWidth * minScale), (int)(imageHeight * minScale), true);
		}
	}
}
