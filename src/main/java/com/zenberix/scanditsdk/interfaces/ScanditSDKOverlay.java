/*
 * Every method returns nothing, so a caller configures the overlay and its listeners but reads no
 * state back through this type. Several settings come as pairs of overloads: a short form, and a
 * longer one that also takes landscape values or a second bitmap.
 */
package com.zenberix.scanditsdk.interfaces;

import android.graphics.Bitmap;

/**
 * The overlay that a picker draws over its camera preview: what it shows, its texts, colours,
 * buttons and feedback, and the listeners that hear about scans, manual entries and cancels.
 */
public interface ScanditSDKOverlay {

	void showTitleBar(boolean show);

	void showToolBar(boolean show);

	void showSearchBar(boolean show);

	void resetGUI();

	void showMostLikelyBarcodeUIElement(boolean show);

	void setInfoBannerY(float y);

	void setLogoOffsets(int x, int y, int landscapeX, int landscapeY);

	/**
	 * Width and height are fractions of the overlay's width and height.
	 */
	void setViewfinderDimension(float width, float height);

	/**
	 * Uses the same fractional units as the two-argument form, with a separate width and height
	 * for landscape.
	 */
	void setViewfinderDimension(float width, float height, float landscapeWidth, float landscapeHeight);

	void drawViewfinder(boolean draw);

	void drawViewfinderTextHook(boolean draw);

	void setTextForMostLikelyBarcodeUIElement(String text);

	void setTextForInitialScanScreenState(String text);

	void setTextForBarcodePresenceDetected(String text);

	void setTextForBarcodeDecodingInProgress(String text);

	void setTextIfNoBarcodeWasRecognized(String text);

	void setTextToSuggestManualEntry(String text);

	void setTitleMessage(String text);

	void setLeftButtonCaption(String caption);

	void setLeftButtonCaptionWhenKeypadVisible(String caption);

	void setRightButtonCaption(String caption);

	void setRightButtonCaptionWhenKeypadVisible(String caption);

	void setSearchBarPlaceholderText(String text);

	void setSearchBarKeyboardType(int keyboardType);

	/**
	 * Colour components from 0 to 1.
	 */
	void setViewfinderColor(float r, float g, float b);

	void setViewfinderDecodedColor(float r, float g, float b);

	void setBeepEnabled(boolean enabled);

	void setVibrateEnabled(boolean enabled);

	void setTorchEnabled(boolean enabled);

	void setTorchOffImage(Bitmap torchOffImage);

	/**
	 * Takes a second bitmap, named for the pressed look, beside the plain one; the one-argument
	 * form takes only the plain one.
	 */
	void setTorchOffImage(Bitmap torchOffImage, Bitmap torchOffImagePressed);

	void setTorchOnImage(Bitmap torchOnImage);

	void setTorchOnImage(Bitmap torchOnImage, Bitmap torchOnImagePressed);

	void setTorchButtonPosition(float x, float y, int width, int height);

	void setCameraSwitchVisibility(int visibility);

	void setCameraSwitchImage(Bitmap cameraSwitchImage, Bitmap cameraSwitchImagePressed);

	void setCameraSwitchButtonPosition(float x, float y, int width, int height);

	/**
	 * Listeners passed here receive the callbacks declared in ScanditSDKListener.
	 */
	void addListener(ScanditSDKListener listener);

	void removeListener(ScanditSDKListener listener);

	/**
	 * The name is spelled removeAllListenes, and an implementing class must declare it exactly so.
	 */
	void removeAllListenes();
}
