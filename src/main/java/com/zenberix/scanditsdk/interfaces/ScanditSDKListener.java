package com.zenberix.scanditsdk.interfaces;

/**
 * Hears what happens on the picker's overlay. The overlay finds these methods by name, so an
 * implementing class must be public.
 */
public interface ScanditSDKListener {

	/**
	 * A code was recognized.
	 * 
	 * @param barcode The code's content.
	 * @param symbology The code's type, for example "EAN13" or "QR".
	 */
	void didScanBarcode(String barcode, String symbology);

	/**
	 * The user typed a code on the keypad or in the search bar.
	 */
	void didManualSearch(String entry);

	/**
	 * The user pressed the cancel button.
	 */
	void didCancel();
}
