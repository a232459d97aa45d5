package com.zenberix.scanditsdk.gui.standard;

/**
 * Where a button of the overlay goes: x and y are fractions of the overlay's size, width and height
 * are in dp.
 */
public class ScanditSDKRect {

	/**
	 * An x of 0.5 stands for half the overlay's width.
	 */
	public float x;
	public float y;
	public int width;
	public int height;

	public ScanditSDKRect(float x, float y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
