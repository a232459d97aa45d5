package com.zenberix.scanditsdk;

import java.util.ArrayList;

/**
 * What the recognition engine reported up to the latest camera frame. The picker fills it once per
 * frame and hands it to the overlay. Each counterXChanged field holds the frame counter at which X
 * last changed.
 */
public class ScanditSDKScanState {

	public int counter;
	/**
	 * reset sets this to -1 rather than 0.
	 */
	public int scanningTime;

	public boolean codeDecoded;
	public int counterCodeDecodedChanged;
	public boolean closeToCode;
	public int counterCloseToCodeChanged;
	public boolean codeMightBePresent;
	public int counterCodeMightBePresentChanged;
	public int counterRoughPosValidChanged;

	public String codeNumber;
	public String codeType;
	public String luckyShotCodeNumber;
	public String luckyShotCodeType;

	// Corners of the decoded code in view coordinates.
	public int ex0, ey0, ex1, ey1, ex2, ey2, ex3, ey3;

	public boolean stayAtDefaultLocation;
	/**
	 * reset clears this list in place, so any reader holding it sees it empty.
	 */
	public ArrayList<ScanditSDKRoughCode> roughCodes = new ArrayList<ScanditSDKRoughCode>();

	// The last decode, so that a code held in view is not reported again and again.
	public int counterLastDecoded;
	public String lastCodeNumber;
	public long lastDecodedTime;

	public ScanditSDKScanState() {
		reset();
	}

	/**
	 * Also clears the last decode, so a code still in view can be reported again.
	 */
	public void reset() {
		counter = 0;
		scanningTime = -1;
		codeDecoded = false;
		counterCodeDecodedChanged = 0;
		closeToCode = false;
		counterCloseToCodeChanged = 0;
		codeMightBePresent = false;
		counterCodeMightBePresentChanged = 0;
		counterRoughPosValidChanged = 0;
		// Strings go back to empty, not null, so they can be compared without a null check.
		codeNumber = "";
		codeType = "";
		luckyShotCodeNumber = "";
		luckyShotCodeType = "";
		ex0 = ey0 = ex1 = ey1 = ex2 = ey2 = ex3 = ey3 = 0;
		stayAtDefaultLocation = false;
		roughCodes.clear();
		counterLastDecoded = 0;
		lastCodeNumber = "";
		lastDecodedTime = 0;
	}
}
