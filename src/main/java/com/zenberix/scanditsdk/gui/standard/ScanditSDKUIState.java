/*
 * Holds one overlay's display state and resets it to defaults on construction and on request.
 * Writing a public field directly leaves stateChanged untouched; only the monitored methods raise
 * it, after comparing the new value with the old. Nothing in this class clears stateChanged, so
 * whoever reads the state must reset the flag after drawing.
 */
package com.zenberix.scanditsdk.gui.standard;

import android.content.Context;

import com.zenberix.scanditsdk.ScanditSDKGlobals;
import com.zenberix.scanditsdk.ScanditSDKRoughCode;

import java.util.ArrayList;

/**
 * What the overlay shows, shared through public fields. The monitored setters raise stateChanged
 * only on an actual change, so a redraw can be skipped when nothing moved.
 */
public class ScanditSDKUIState {

	/**
	 * resetValues reads the initial viewfinder message through this context, so the constructor
	 * stores it before calling resetValues.
	 */
	private Context mContext;

	public float basicViewfinderTransparency;
	public float flashTransparency;
	public float roughCodePositionTransparency;

	public String viewfinderMessage;
	public String codeNumber;
	public String codeType;
	public boolean codeAlreadyRecognized;
	public String rmessage1;
	public String rmessage2;

	public ArrayList<ScanditSDKRoughCode> roughCodes;
	public float rcolorR;
	public float rcolorG;
	public float rcolorB;

	public int scanningTime;

	// Set on an accepted decode; the overlay tells its listeners on the next draw and clears it.
	public boolean sendCallback;

	public boolean stateChanged;

	public ScanditSDKUIState(Context context) {
		mContext = context;
		resetValues();
	}

	public void resetValues() {
		basicViewfinderTransparency = 0.0f;
		flashTransparency = 0.0f;
		roughCodePositionTransparency = 0.0f;

		viewfinderMessage = ScanditSDKGlobals.getInstance(mContext).getInitialScanScreenState();
		codeNumber = "";
		codeType = "";
		codeAlreadyRecognized = false;
		rmessage1 = "";
		rmessage2 = "";

		// A new list replaces the old one, so a list reference taken before the reset keeps its
		// codes.
		roughCodes = new ArrayList<ScanditSDKRoughCode>();
		rcolorR = 1.0f;
		rcolorG = 1.0f;
		rcolorB = 1.0f;

		scanningTime = -1;
		sendCallback = false;

		// Set so that a reset counts as a change even when every value was already at its default.
		stateChanged = true;
	}

	public void monitoredSetViewfinderMessage(String val) {
		// Strings are compared with equals, so an equal string in a new object does not raise the
		// flag.
		if (!viewfinderMessage.equals(val)) {
			viewfinderMessage = val;
			stateChanged = true;
		}
	}

	public void monitoredSetCodeNumber(String val) {
		if (!codeNumber.equals(val)) {
			codeNumber = val;
			stateChanged = true;
		}
	}

	public void monitoredSetCodeType(String val) {
		if (!codeType.equals(val)) {
			codeType = val;
			stateChanged = true;
		}
	}

	public void monitoredSetRMessage1(String val) {
		if (!rmessage1.equals(val)) {
			rmessage1 = val;
			stateChanged = true;
		}
	}

	public void monitoredSetRMessage2(String val) {
		if (!rmessage2.equals(val)) {
			rmessage2 = val;
			stateChanged = true;
		}
	}

	public void monitoredSetBasicViewfinderTransparency(float val) {
		if (basicViewfinderTransparency != val) {
			basicViewfinderTransparency = val;
			stateChanged = true;
		}
	}

	public void monitoredSetFlashTransparency(float val) {
		if (flashTransparency != val) {
			flashTransparency = val;
			stateChanged = true;
		}
	}

	public void monitoredSetRoughCodePositionTransparency(float val) {
		if (roughCodePositionTransparency != val) {
			roughCodePositionTransparency = val;
			stateChanged = true;
		}
	}

	public void monitoredSetCodeAlreadyRecognized(boolean val) {
		if (codeAlreadyRecognized != val) {
			codeAlreadyRecognized = val;
			stateChanged = true;
		}
	}

	/**
	 * Raises the flag on every call, and the list accepts the same code twice.
	 */
	public void monitoredAddRoughCode(ScanditSDKRoughCode code) {
		roughCodes.add(code);
		stateChanged = true;
	}

	/**
	 * Raises the flag even when the list was already empty.
	 */
	public void monitoredClearRoughCodes() {
		roughCodes.clear();
		stateChanged = true;
	}

	public void monitoredSetRColor(float r, float g, float b) {
		// A change in any one component rewrites all three and raises the flag once.
		if (rcolorR != r || rcolorG != g || rcolorB != b) {
			rcolorR = r;
			rcolorG = g;
			rcolorB = b;
			stateChanged = true;
		}
	}
}
