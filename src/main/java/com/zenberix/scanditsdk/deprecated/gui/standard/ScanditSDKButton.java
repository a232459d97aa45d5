package com.zenberix.scanditsdk.deprecated.gui.standard;

import android.graphics.Canvas;
import android.graphics.Color;

import com.zenberix.scanditsdk.deprecated.gui.ScanditSDKView;

/**
 * A text button on a canvas whose colors step toward target colors on each fadeColors call. A
 * press sets a highlight color that then fades back to the resting one.
 */
public class ScanditSDKButton {

	private int mX;
	private int mY;
	private int mWidth;
	private int mHeight;
	private String mContent;
	private int mFontSize;
	private boolean mBold;

	private int mTargetContentColor;
	private int mTargetBackgroundColor;
	private int mCurrentContentColor;
	private int mCurrentBackgroundColor;

	public ScanditSDKButton(int x, int y, int width, int height, String content, int fontSize, boolean bold) {
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
		mContent = content;
		mFontSize = fontSize;
		mBold = bold;
		// White text on translucent black, the resting colors.
		mTargetContentColor = Color.argb(255, 255, 255, 255);
		mTargetBackgroundColor = Color.argb(150, 0, 0, 0);
		// Current starts equal to target, so a new button shows its resting colors at once and
		// fadeColors returns false until something changes.
		mCurrentContentColor = mTargetContentColor;
		mCurrentBackgroundColor = mTargetBackgroundColor;
	}

	/**
	 * fades the current colors by taking half the way between the current and
	 * the target ones
	 * @return returns true if 'fading' was necessary
	 */
	public boolean fadeColors() {
		boolean changesOccured = false;
		if (mTargetContentColor != mCurrentContentColor) {
			mCurrentContentColor = halfWay(mCurrentContentColor, mTargetContentColor);
			changesOccured = true;
		}
		if (mTargetBackgroundColor != mCurrentBackgroundColor) {
			mCurrentBackgroundColor = halfWay(mCurrentBackgroundColor, mTargetBackgroundColor);
			changesOccured = true;
		}
		// True while either color still differs from its target, so the caller can keep redrawing
		// until this returns false.
		return changesOccured;
	}

	private static int halfWay(int current, int target) {
		int deltaRed = Color.red(target) - Color.red(current);
		int deltaGreen = Color.green(target) - Color.green(current);
		int deltaBlue = Color.blue(target) - Color.blue(current);
		int deltaAlpha = Color.alpha(target) - Color.alpha(current);
		// Integer division truncates toward zero, so a difference of 1 would halve to a step of 0
		// and the color would never reach its target.
		if (Math.abs(deltaRed) <= 1 && Math.abs(deltaGreen) <= 1 && Math.abs(deltaBlue) <= 1 && Math.abs(deltaAlpha) <= 1) {
			// Close enough: jump to the target so that fading ends
			return target;
		}
		// Each channel moves half its distance. Alpha 150 toward 0 goes 75, 38, 19, 10, 5, 3, 2, 1
		// and then snaps to 0, nine calls in all.
		return Color.argb(Color.alpha(current) + deltaAlpha / 2, Color.red(current) + deltaRed / 2,
				Color.green(current) + deltaGreen / 2, Color.blue(current) + deltaBlue / 2);
	}

	/**
	 * Only sets alpha 0 on the targets. The actual fade happens through repeated fadeColors calls.
	 */
	public void fadeOut() {
		// Red, green and blue are kept, so the fade changes only transparency.
		mTargetContentColor = Color.argb(0, Color.red(mTargetContentColor), Color.green(mTargetContentColor), Color.blue(mTargetContentColor));
		mTargetBackgroundColor = Color.argb(0, Color.red(mTargetBackgroundColor), Color.green(mTargetBackgroundColor), Color.blue(mTargetBackgroundColor));
	}

	/**
	 * The left/top edges count as inside and the right/bottom edges do not.
	 */
	public boolean isWithin(int x, int y) {
		return x >= mX && x < mX + mWidth && y >= mY && y < mY + mHeight;
	}

	/**
	 * The background with a thin frame in the text color, and the text centred on it. Nothing is
	 * drawn once the button has faded out.
	 */
	public void render(Canvas canvas, ScanditSDKView v) {
		// Skipped only when both colors are fully transparent; a visible frame or text alone still
		// draws the background too.
		if (Color.alpha(mCurrentBackgroundColor) != 0 || Color.alpha(mCurrentContentColor) != 0) {
			v.drawRectangle(mX, mY, mX + mWidth, mY + mHeight, 0, mCurrentBackgroundColor, true, canvas);
			v.drawRectangle(mX, mY, mX + mWidth, mY + mHeight, 1, mCurrentContentColor, false, canvas);
			v.drawText(mContent, mX + mWidth / 2, mY + mHeight / 2, mFontSize, mCurrentContentColor, mBold, canvas);
		}
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	/**
	 * Sets only the current color. The target stays, so later fadeColors calls step back from this
	 * highlight to the resting color.
	 */
	public void setCurrentBackgroundColor(int currentBackgroundColor) {
		mCurrentBackgroundColor = currentBackgroundColor;
	}
}
