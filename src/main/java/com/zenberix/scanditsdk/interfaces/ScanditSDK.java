package com.zenberix.scanditsdk.interfaces;

/**
 * A barcode picker as the code that embeds it sees it: start and stop it, reach its overlay, and
 * choose what it scans.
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

	/**
	 * The overlay through which the embedding code sets texts, colours, buttons and listeners.
	 */
	ScanditSDKOverlay getOverlayView();

	/**
	 * Whether the engine looks for 2D codes (QR and Data Matrix).
	 */
	void set2DScanningEnabled(boolean enabled);
}
