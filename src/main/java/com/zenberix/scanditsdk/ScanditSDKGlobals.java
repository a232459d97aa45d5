/*
 * Keeps every picker and overlay setting in one lazily made instance. getInstance builds it on the
 * first call with that call's context, loading the bundled torch images, and later calls return
 * the same object whatever context they pass. Setters only store values, and readers see a change
 * on their next get. deleteInstance drops the instance, so the next getInstance rebuilds every
 * default. Several getters return fixed values instead of stored ones.
 */
package com.zenberix.scanditsdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputType;

import com.zenberix.scanditsdk.gui.standard.ScanditSDKRect;

/**
 * Settings of the picker and its overlay, shared by all their parts through one instance per
 * process: texts, colours, viewfinder, hot spot, buttons and feedback.
 */
public class ScanditSDKGlobals {

	/**
	 * Null until the first getInstance call, and null again after deleteInstance.
	 */
	private static ScanditSDKGlobals sInstance = null;

	// The most scanlines the engine reads in the hot spot band.
	private static final int MAX_SHARP_SCANLINE_AMOUNT = 41;

	/**
	 * Overlay texts; each keeps its English default until a setter replaces it, and no setter
	 * checks for null.
	 */
	private String mTitleMessage = "Scan a barcode";
	private String mLeftButtonCaption = "Keypad";
	private String mLeftButtonCaptionWhenKeypadVisible = "OK";
	private String mRightButtonCaption = "Cancel";
	private String mRightButtonCaptionWhenKeypadVisible = "Cancel";
	private String mInitialScanScreenState = "Align code with box";
	private String mBarcodePresenceDetected = "Align code and hold still";
	private String mBarcodeDecodingInProgress = "Decoding ...";
	private String mSearchBarPlaceholder = "Scan barcode or enter it here";
	/**
	 * An android.text.InputType value for the search bar's keyboard; by default it allows digits
	 * only.
	 */
	private int mSearchBarKeyboardType = InputType.TYPE_CLASS_NUMBER;

	/**
	 * Switches read by the overlay; all of them start on.
	 */
	private boolean mShowTitleBar = true;
	private boolean mShowToolBar = true;
	private boolean mDrawViewfinder = true;
	private boolean mBeepEnabled = true;
	private boolean mVibrateEnabled = true;
	private boolean mTorchEnabled = true;

	/**
	 * Viewfinder colours as red, green and blue fractions from 0 to 1: white while searching,
	 * green once a code is recognized.
	 */
	private float mViewfinderRed = 1.0f;
	private float mViewfinderGreen = 1.0f;
	private float mViewfinderBlue = 1.0f;
	private float mViewfinderRecognizedRed = 0.0f;
	private float mViewfinderRecognizedGreen = 1.0f;
	private float mViewfinderRecognizedBlue = 0.0f;

	// Viewfinder size as fractions of the view, for portrait and for landscape views.
	private float mViewfinderWidth = 0.8f;
	private float mViewfinderHeight = 0.4f;
	private float mViewfinderLandscapeWidth = 0.6f;
	private float mViewfinderLandscapeHeight = 0.4f;
	/**
	 * Set whenever a height differs from the stored one and never cleared by this class, so it
	 * tells whether a height changed at any time since the instance was made.
	 */
	private boolean mViewfinderHeightChanged = false;

	/**
	 * Hot spot centre as fractions of the view, plus the height of its band; by default the centre
	 * is the middle of the view.
	 */
	private float mScanningHotSpotX = 0.5f;
	private float mScanningHotSpotY = 0.5f;
	private float mScanningHotSpotHeight = 0.25f;

	private Bitmap mTorchOnImage;
	private Bitmap mTorchOnImagePressed;
	private Bitmap mTorchOffImage;
	private Bitmap mTorchOffImagePressed;
	/**
	 * The torch and camera switch buttons each get their own rect object, so changing one leaves
	 * the other as it was.
	 */
	private ScanditSDKRect mTorchButtonRect = new ScanditSDKRect(0.05f, 0.01f, 67, 33);

	private Bitmap mCameraSwitchImage;
	private Bitmap mCameraSwitchImagePressed;
	private ScanditSDKRect mCameraSwitchButtonRect = new ScanditSDKRect(0.05f, 0.01f, 67, 33);
	// 0: never shown, 1: only on tablets, 2: always.
	private int mCameraSwitchVisibility = 0;

	/**
	 * Logo offsets for portrait and landscape views, 0 until set.
	 */
	private int mLogoXOffset;
	private int mLogoYOffset;
	private int mLogoXLandscapeOffset;
	private int mLogoYLandscapeOffset;

	private ScanditSDKGlobals(Context context) {
		// The torch button shows the images that come with the app until others are set.
		mTorchOnImage = loadDrawable(context, "picker_torch_on");
		// Each pressed image is the same Bitmap object as its unpressed one, so both states look
		// alike until a pressed image is set.
		mTorchOnImagePressed = mTorchOnImage;
		mTorchOffImage = loadDrawable(context, "picker_torch_off");
		mTorchOffImagePressed = mTorchOffImage;
	}

	/**
	 * The context is used only when the instance is first built, to load images; later calls
	 * ignore it.
	 */
	public static ScanditSDKGlobals getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ScanditSDKGlobals(context);
		}
		return sInstance;
	}

	/**
	 * Settings made before are lost: the next getInstance starts from defaults again, while
	 * holders of the old instance keep reading that object.
	 */
	public static void deleteInstance() {
		sInstance = null;
	}

	public static int pxFromDp(Context context, float dp) {
		// Adds 0.5 before truncating, which rounds to the nearest pixel. At density 1.5, 10 dp is
		// 15.0 + 0.5, so 15, and 7 dp is 10.5 + 0.5, so 11.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private static Bitmap loadDrawable(Context context, String name) {
		Resources res = context.getResources();
		// getIdentifier returns 0 when the app has no drawable of that name; the image is then
		// null rather than an error.
		int id = res.getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? null : BitmapFactory.decodeResource(res, id);
	}

	public String getTitleMessage() {
		return mTitleMessage;
	}

	public void setTitleMessage(String message) {
		mTitleMessage = message;
	}

	public String getLeftButtonCaption() {
		return mLeftButtonCaption;
	}

	public void setLeftButtonCaption(String caption) {
		mLeftButtonCaption = caption;
	}

	public String getLeftButtonCaptionWhenKeypadVisible() {
		return mLeftButtonCaptionWhenKeypadVisible;
	}

	public void setLeftButtonCaptionWhenKeypadVisible(String caption) {
		mLeftButtonCaptionWhenKeypadVisible = caption;
	}

	public String getRightButtonCaption() {
		return mRightButtonCaption;
	}

	public void setRightButtonCaption(String caption) {
		mRightButtonCaption = caption;
	}

	public String getRightButtonCaptionWhenKeypadVisible() {
		return mRightButtonCaptionWhenKeypadVisible;
	}

	public void setRightButtonCaptionWhenKeypadVisible(String caption) {
		mRightButtonCaptionWhenKeypadVisible = caption;
	}

	public String getInitialScanScreenState() {
		return mInitialScanScreenState;
	}

	public void setInitialScanScreenState(String text) {
		mInitialScanScreenState = text;
	}

	public String getBarcodePresenceDetected() {
		return mBarcodePresenceDetected;
	}

	public void setBarcodePresenceDetected(String text) {
		mBarcodePresenceDetected = text;
	}

	public String getBarcodeDecodingInProgress() {
		return mBarcodeDecodingInProgress;
	}

	public void setBarcodeDecodingInProgress(String text) {
		mBarcodeDecodingInProgress = text;
	}

	public String getSearchBarPlaceholder() {
		return mSearchBarPlaceholder;
	}

	public void setSearchBarPlaceholder(String text) {
		mSearchBarPlaceholder = text;
	}

	public int getSearchBarKeyboardType() {
		return mSearchBarKeyboardType;
	}

	public void setSearchBarKeyboardType(int keyboardType) {
		mSearchBarKeyboardType = keyboardType;
	}

	/**
	 * No search button icon comes with the picker: the button then shows no image.
	 */
	public Bitmap getSearchButtonIcon() {
		return null;
	}

	/**
	 * No banner comes with the picker: none is drawn.
	 */
	public Bitmap getBannerImage() {
		return null;
	}

	/**
	 * No beep sound comes with the picker: 0 means none is played.
	 */
	public int getBeepResource() {
		return 0;
	}

	public boolean isTitleBarShown() {
		return mShowTitleBar;
	}

	public void setShowTitleBar(boolean show) {
		mShowTitleBar = show;
	}

	public boolean isToolBarShown() {
		return mShowToolBar;
	}

	public void setShowToolBar(boolean show) {
		mShowToolBar = show;
	}

	public boolean getDrawViewfinder() {
		return mDrawViewfinder;
	}

	public void setDrawViewfinder(boolean draw) {
		mDrawViewfinder = draw;
	}

	public boolean isBeepEnabled() {
		return mBeepEnabled;
	}

	public void setBeepEnabled(boolean enabled) {
		mBeepEnabled = enabled;
	}

	public boolean isVibrateEnabled() {
		return mVibrateEnabled;
	}

	public void setVibrateEnabled(boolean enabled) {
		mVibrateEnabled = enabled;
	}

	public boolean isTorchEnabled() {
		return mTorchEnabled;
	}

	public void setTorchEnabled(boolean enabled) {
		mTorchEnabled = enabled;
	}

	public float getViewfinderRed() {
		return mViewfinderRed;
	}

	public float getViewfinderGreen() {
		return mViewfinderGreen;
	}

	public float getViewfinderBlue() {
		return mViewfinderBlue;
	}

	public void setViewfinderColor(float r, float g, float b) {
		mViewfinderRed = r;
		mViewfinderGreen = g;
		mViewfinderBlue = b;
	}

	public float getViewfinderRecognizedRed() {
		return mViewfinderRecognizedRed;
	}

	public float getViewfinderRecognizedGreen() {
		return mViewfinderRecognizedGreen;
	}

	public float getViewfinderRecognizedBlue() {
		return mViewfinderRecognizedBlue;
	}

	public void setViewfinderRecognizedColor(float r, float g, float b) {
		mViewfinderRecognizedRed = r;
		mViewfinderRecognizedGreen = g;
		mViewfinderRecognizedBlue = b;
	}

	public void setViewfinderDimension(float width, float height) {
		// Uses the same size for landscape, so the view's shape no longer changes the viewfinder's
		// proportions.
		setViewfinderDimension(width, height, width, height);
	}

	public void setViewfinderDimension(float width, float height, float landscapeWidth, float landscapeHeight) {
		// Compares before storing, so calling again with the current heights leaves the flag as it
		// was, and a change of width alone never sets it.
		if (height != mViewfinderHeight || landscapeHeight != mViewfinderLandscapeHeight) {
			mViewfinderHeightChanged = true;
		}
		mViewfinderWidth = width;
		mViewfinderHeight = height;
		mViewfinderLandscapeWidth = landscapeWidth;
		mViewfinderLandscapeHeight = landscapeHeight;
	}

	public boolean isViewfinderHeightChanged() {
		return mViewfinderHeightChanged;
	}

	/**
	 * The viewfinder width in pixels in a view of the given size; a view wider than high counts as
	 * landscape.
	 */
	public int getViewfinderWidthForView(int width, int height) {
		// The fraction applies to the view's own width. With the defaults, 1000 by 600 is
		// landscape, so 1000 * 0.6 = 600, and 600 by 1000 gives 600 * 0.8 = 480. A square view
		// counts as portrait.
		return (int) (width * (width > height ? mViewfinderLandscapeWidth : mViewfinderWidth));
	}

	public int getViewfinderHeightForView(int width, int height) {
		// Same rule for the height: 1000 by 600 gives 600 * 0.4 = 240. The cast truncates, so 0.4
		// of 333 gives 133.
		return (int) (height * (width > height ? mViewfinderLandscapeHeight : mViewfinderHeight));
	}

	public float getScanningHotSpotX() {
		return mScanningHotSpotX;
	}

	public void setScanningHotSpotX(float x) {
		mScanningHotSpotX = x;
	}

	public float getScanningHotSpotY() {
		return mScanningHotSpotY;
	}

	public void setScanningHotSpotY(float y) {
		mScanningHotSpotY = y;
	}

	public float getScanningHotSpotHeight() {
		return mScanningHotSpotHeight;
	}

	public void setScanningHotSpotHeight(float height) {
		mScanningHotSpotHeight = height;
	}

	/**
	 * Fixed at 41; no setter changes it.
	 */
	public int getMaxSharpScanlineAmount() {
		return MAX_SHARP_SCANLINE_AMOUNT;
	}

	/**
	 * The checksum type of MSI Plessey codes, which tells how many check digits end a code: 1, one
	 * mod 10 digit.
	 */
	public int getMsiPlesseyChecksumType() {
		return 1;
	}

	/**
	 * The rotation in degrees between the camera image and the overlay. The legacy picker draws its
	 * overlay turned along with the unrotated camera image, so codes map onto it by scaling alone.
	 */
	public int getPreviewRotation() {
		return 90;
	}

	public Bitmap getTorchOnImage() {
		return mTorchOnImage;
	}

	/**
	 * Replaces only the unpressed image; the pressed one keeps what it held, the bundled image by
	 * default.
	 */
	public void setTorchOnImage(Bitmap image) {
		mTorchOnImage = image;
	}

	public Bitmap getTorchOnImagePressed() {
		return mTorchOnImagePressed;
	}

	public void setTorchOnImagePressed(Bitmap image) {
		mTorchOnImagePressed = image;
	}

	public Bitmap getTorchOffImage() {
		return mTorchOffImage;
	}

	public void setTorchOffImage(Bitmap image) {
		mTorchOffImage = image;
	}

	public Bitmap getTorchOffImagePressed() {
		return mTorchOffImagePressed;
	}

	public void setTorchOffImagePressed(Bitmap image) {
		mTorchOffImagePressed = image;
	}

	public ScanditSDKRect getTorchButtonRect() {
		return mTorchButtonRect;
	}

	/**
	 * Keeps the caller's rect object, not a copy.
	 */
	public void setTorchButtonRect(ScanditSDKRect rect) {
		mTorchButtonRect = rect;
	}

	public Bitmap getCameraSwitchImage() {
		return mCameraSwitchImage;
	}

	public void setCameraSwitchImage(Bitmap image) {
		mCameraSwitchImage = image;
	}

	public Bitmap getCameraSwitchImagePressed() {
		return mCameraSwitchImagePressed;
	}

	public void setCameraSwitchImagePressed(Bitmap image) {
		mCameraSwitchImagePressed = image;
	}

	public ScanditSDKRect getCameraSwitchButtonRect() {
		return mCameraSwitchButtonRect;
	}

	public void setCameraSwitchButtonRect(ScanditSDKRect rect) {
		mCameraSwitchButtonRect = rect;
	}

	public int getCameraSwitchVisibility() {
		return mCameraSwitchVisibility;
	}

	/**
	 * Stores any int without checking it; the field notes the values in use.
	 */
	public void setCameraSwitchVisibility(int visibility) {
		mCameraSwitchVisibility = visibility;
	}

	public void setLogoXOffset(int x) {
		mLogoXOffset = x;
	}

	public void setLogoYOffset(int y) {
		mLogoYOffset = y;
	}

	public void setLogoXLandscapeOffset(int x) {
		mLogoXLandscapeOffset = x;
	}

	public void setLogoYLandscapeOffset(int y) {
		mLogoYLandscapeOffset = y;
	}
}
