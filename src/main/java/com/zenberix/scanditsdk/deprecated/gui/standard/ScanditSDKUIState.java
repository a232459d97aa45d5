/*
 * Holds the drawable state of the scan screen as public fields, and tracks in stateChanged whether
 * any of them changed. Each monitored setter writes its field and raises stateChanged only when
 * the new value differs from the old, so writing the same value again leaves the flag alone. The
 * rough-code list methods raise it on every call. resetValues restores defaults and marks the
 * state changed. Nothing in this class clears the flag, so it stays true until outside code resets
 * it.
 */
package com.zenberix.scanditsdk.deprecated.gui.standard;

import android.content.Context;

import com.zenberix.scanditsdk.ScanditSDKGlobals;
import com.zenberix.scanditsdk.ScanditSDKRoughCode;

import java.util.ArrayList;

public class ScanditSDKUIState {

	/**
	 * Kept so that each reset can read the initial viewfinder message from the shared globals.
	 */
	private Context mContext;
	
	public float startScreenTransparancy;
	public float basicViewfinderTransparency;
	public float flashTransparency;
	public boolean roughCodePositionGlowEffect;
	
	public float infoBannerR;
	public float infoBannerG;
	public float infoBannerB;
	public float infoBannerTransparency;
	
	public String viewfinderMessage;
	
	public String luckyCodeNumber;
	public String luckyCodeType;
	
	public String codeNumber;
	public String codeType;
	public boolean codeAlreadyRecognized;
	
	public String rmessage1;
	public String rmessage2;
	/**
	 * Replaced by a new list on each reset, so a reference taken earlier keeps the old codes.
	 */
	public ArrayList<ScanditSDKRoughCode> roughCodes;
	public float rcolorR;
	public float rcolorG;
	public float rcolorB;
	public float roughCodePositionTransparency;
	public float roughCodePositionInfoTransparency;
	
	/**
	 * All three timings are set to -1 by each reset.
	 */
	public int scanningTime;
	public int lastUiDrawingTime;
	public int completeRoundtripTime;
	
	public boolean codeDecodedAndStayAtDefault;
	
	/**
	 * True on a new object, since the constructor runs resetValues.
	 */
	public boolean stateChanged;
	
	public ScanditSDKUIState(Context context) {
		mContext = context;
		resetValues();
	}
	
	/**
	 * codeAlreadyRecognized, roughCodePositionGlowEffect, roughCodePositionInfoTransparency and
	 * codeDecodedAndStayAtDefault are not touched here, so a reset keeps their previous values; on
	 * a new object they are false or 0.
	 */
	public void resetValues() {
		startScreenTransparancy = 0.0f;
		basicViewfinderTransparency = 0.0f;
		flashTransparency = 0.0f;
		
		infoBannerR = 1.0f;
		infoBannerG = 1.0f;
		infoBannerB = 1.0f;
		infoBannerTransparency = 0.5f;
		
		ScanditSDKGlobals sdkGlobals = ScanditSDKGlobals.getInstance(mContext); 
		viewfinderMessage = sdkGlobals.getInitialScanScreenState();
		
		luckyCodeNumber = "";
		luckyCodeType = "";
		
		codeNumber = "";
		codeType = "";
		
		rmessage1 = "";
		rmessage2 = "";
		roughCodes = new ArrayList<ScanditSDKRoughCode>();
		
		rcolorR = 1.0f;
		rcolorG = 1.0f;
		rcolorB = 1.0f;
		
		roughCodePositionTransparency = 0.0f;
		
		scanningTime = -1;
		lastUiDrawingTime = -1;
		completeRoundtripTime = -1;
		
		stateChanged = true;
	}
	
	/**
	 * A change in any one channel flags the state. The comparison is exact, so 0.5 and 0.5000001
	 * count as different.
	 */
	public void monitoredSetInfoBannerColor(float r, float g, float b) {
		if (infoBannerR != r || infoBannerG != g || infoBannerB != b) {
			infoBannerR = r;
			infoBannerG = g;
			infoBannerB = b;
			stateChanged = true;
		}
	}
	
	public void monitoredSetInfoBannerTransparency(float val) {
		if (infoBannerTransparency != val) {
			infoBannerTransparency = val;
			stateChanged = true;
		}
	}
	
	public void monitoredSetViewfinderMessage(String val) {
		// Calls equals on the stored string, so a stored null makes the next call throw
		// NullPointerException. That null may have been passed in earlier or returned by
		// getInitialScanScreenState. Passing null while a non-null string is stored counts as a
		// change.
		if (!viewfinderMessage.equals(val)) {
			viewfinderMessage = val;
			stateChanged = true;
		}
	}
	
	public void monitoredSetLuckyCodeNumber(String val) {
		if (!luckyCodeNumber.equals(val)) {
			luckyCodeNumber = val;
			stateChanged = true;
		}
	}
	
	public void monitoredSetLuckyCodeType(String val) {
		if (!luckyCodeType.equals(val)) {
			luckyCodeType = val;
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
	
	public void monitoredSetStartScreenTransparency(float val) {
		// A NaN argument never equals the stored value, so it flags a change on every call.
		if (startScreenTransparancy != val) {
			startScreenTransparancy = val;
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
	
	public void monitoredSetRoughCodePositionInfoTransparency(float val) {
		if (roughCodePositionInfoTransparency != val) {
			roughCodePositionInfoTransparency = val;
			stateChanged = true;
		}
	}
	
	public void monitoredSetCodeAlreadyRecognized(boolean val) {
		if (codeAlreadyRecognized != val) {
			codeAlreadyRecognized = val;
			stateChanged = true;
		}
	}
	
	public void monitoredRoughCodePositionGlowEffect(boolean val) {
		if (roughCodePositionGlowEffect != val) {
			roughCodePositionGlowEffect = val;
			stateChanged = true;
		}
	}
	
	/**
	 * Flags a change on every call, even when the same code object is already in the list.
	 */
	public void monitoredAddRoughCode(ScanditSDKRoughCode code) {
		roughCodes.add(code);
		stateChanged = true;
	}
	
	/**
	 * Flags a change even when the list was already empty.
	 */
	public void monitoredClearRoughCodes() {
		roughCodes.clear();
		stateChanged = true;
	}
	
	public void monitoredSetRColor(float r, float g, float b) {
		if (rcolorR != r || rcolorG != g || rcolorB != b) {
			rcolorR = r;
			rcolorG = g;
			rcolorB = b;
			stateChanged = true;
		}
	}

	public void monitoredSetCodeDecodedAndStayAtDefault(boolean val) {
		if (val != codeDecodedAndStayAtDefault) {
			codeDecodedAndStayAtDefault = val;
			stateChanged = true;
		}
	}
}
