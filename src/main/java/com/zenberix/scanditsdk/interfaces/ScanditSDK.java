package com.zenberix.scanditsdk.interfaces;

/**
 * A barcode picker as the code that embeds it sees it: start and stop it, reach its overlay, and
 * choose where and what it scans.
 */
public interface ScanditSDK {

	/**
	 * Opens the camera and starts recognition once the preview surface exists.
	 */
	void startScanning();

	/**
	 * Stops recognition and releases the camera.
	 */
	void stopScanning();

	ScanditSDKOverlay getOverlayView();

	/**
	 * The point the engine scans around, as fractions of the preview's width and height.
	 */
	void setScanningHotSpot(float relX, float relY);

	/**
	 * The height of the band scanned around the hot spot, as a fraction of the preview height from
	 * 0 to 0.5.
	 */
	void setScanningHotSpotHeight(float height);

	void set1DScanningEnabled(boolean enabled);

	void set2DScanningEnabled(boolean enabled);

	void switchTorchOn(boolean on);
}
