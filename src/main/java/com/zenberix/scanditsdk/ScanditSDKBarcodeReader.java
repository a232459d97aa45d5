/*
 * Wraps a native barcode recognition engine: the constructor starts it with a directory path, and
 * nearly every other member is a native declaration that passes settings, image data and queries
 * straight to it. The one Java step is setScanLocation, which turns a Location into a
 * "latitude/longitude" string, strips control characters and hands the text to the private native
 * overload.
 */
package com.zenberix.scanditsdk;

import android.location.Location;

import java.io.File;

public class ScanditSDKBarcodeReader {

	public ScanditSDKBarcodeReader(File filesDir) {
		// The same absolute path serves as both the bytecode path and the user defaults directory;
		// filesDir must not be null.
		initializeRecognitionEngine(filesDir.getAbsolutePath(), filesDir.getAbsolutePath());
	}

	protected void setScanLocation(Location location) {
		// Latitude 47.5 and longitude 8.25 give "47.5/8.25", using Java's default double
		// formatting.
		String loc = String.valueOf(location.getLatitude()) + "/" + String.valueOf(location.getLongitude());
		loc = escapeJson(loc);
		setScanLocation(loc);
	}

	/*
	 * Simple implementation: handles quotes and strips control characters.
	 */
	private String escapeJson(String string) {
		String cleanString = string;
		cleanString = cleanString.replaceAll("\"", "\\\"");
		// Each of the 32 values below 0x20 becomes a one-character string that is removed wherever
		// it occurs; the byte counter ends at 0x20, well inside its range.
		for (byte i = 0; i < 0x20; i++) {
			byte[] chars = {i};
			String s = new String(chars);
			cleanString = cleanString.replaceAll(s, "");
		}
		return cleanString;
	}

	protected native boolean canDealloc();

	protected native boolean contains2dCode();

	protected native void deallocRecognitionEngine();

	protected native void enableCode39(boolean enabled);

	protected native void enableDataMatrix(boolean enabled);

	protected native void enableEan128(boolean enabled);

	protected native void enableEan13Upc12(boolean enabled);

	protected native void enableEan8(boolean enabled);

	protected native void enableInverseDetection(boolean enabled);

	protected native void enableItf(boolean enabled);

	protected native void enableMicroDataMatrix(boolean enabled);

	protected native void enableMsiPlessey(boolean enabled);

	protected native void enableQR(boolean enabled);

	protected native void enableUpce(boolean enabled);
	
	protected native String fetchLuckShotResult();

	protected native String fetchResult();

	protected native void force1dRecognition(boolean force);

	protected native void force2dRecognition(boolean force);

	protected native String getAnalyticsErrorMessage();

	protected native int[] getExactPositionOfFinalBarcode();

	protected native int getPreRunScanlineAmount();

	protected native int[] getRoughCodePosition();

	protected native int getSharpScanlineAmount();

	protected native int getTimeRequiredForEngineInitialization();

	protected native int getTimeRequiredForRecognitionOfLastImage();

	protected native boolean hasAnalyticsErrorOccured();

	protected native int imageBlur();

	/**
	 * Private, so the engine is started only through the constructor.
	 */
	private native void initializeRecognitionEngine(String bytecodePath, String userDefaultsDir);

	protected native boolean isBarcodeDecoded();

	protected native boolean isBarcodePossiblyClose();

	protected native boolean isBarcodePresent();

	protected native boolean isRecognitionEngineReady();

	private native boolean needsFocusedImage();

	protected native void processImage(byte[] imageData, int width, int height, int dataType);

	protected native void resetEngine();

	protected native void setDeviceInformation(String deviceName, String os, String osVersion, String model,
			String libraryVersion, String appPackageName, String screenResolution);

	protected native void setEan128Certainty(int certainty);

	protected native void setEan128OversizeOfBlackBars(int oversizeOfBlackBars);

	protected native void setHotSpot(float x, float y);

	protected native void setMsiPlesseyChecksumType(int checksumType);

	protected native void setPreRunScanlineAmount(int preRunScanlineAmount);

	protected native int setPreRunScanlineOffset(int preRunScanlineOffset);

	/**
	 * Reached only through the Location overload above, which formats and cleans the text.
	 */
	private native void setScanLocation(String json);

	protected native void setSharpScanlineAmount(int sharpScanlineAmount);

	protected native void setSharpScanlineOffset(int sharpScanlineOffset);

	protected native void tryingToDealloc(int readerSubscriptionCount);


}
