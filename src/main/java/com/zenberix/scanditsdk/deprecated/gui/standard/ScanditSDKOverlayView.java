/*
 * Draws the legacy scanning overlay (a title bar, two toolbar buttons, a numeric keypad for manual
 * entry and a torch toggle) and turns touches and scan updates into UI changes and listener
 * callbacks. Settings live in the ScanditSDKGlobals instance from getInstance, so the setters here
 * mostly store values that later draws and updates read. didUpdateStatus copies each scan state
 * into mUiState (main code position, flash, colors, messages), and on a fresh decode it beeps,
 * vibrates and notifies listeners by reflection. onDraw builds the button layout lazily with width
 * and height swapped, which onTouch mirrors by rotating the touch point, then paints mUiState and
 * the buttons. While any button is still fading, onDraw raises a flag that GUIRefreshThread polls
 * every 50 ms to ask for another draw.
 */
package com.zenberix.scanditsdk.deprecated.gui.standard;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zenberix.scanditsdk.LegacyPortraitScanditSDKBarcodePicker;
import com.zenberix.scanditsdk.ScanditSDKDiagnostics;
import com.zenberix.scanditsdk.ScanditSDKGlobals;
import com.zenberix.scanditsdk.ScanditSDKRoughCode;
import com.zenberix.scanditsdk.ScanditSDKScanState;
import com.zenberix.scanditsdk.deprecated.gui.ScanditSDKView;
import com.zenberix.scanditsdk.gui.standard.ScanditSDKRect;
import com.zenberix.scanditsdk.interfaces.ScanditSDKListener;
import com.zenberix.scanditsdk.interfaces.ScanditSDKOverlay;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * The scandit sdk overlay view shows the gui of the legacy barcode picker.  
 */
public class ScanditSDKOverlayView extends ScanditSDKView implements View.OnTouchListener, ScanditSDKOverlay {

	/**
	 * Torch modes: NONE means no torch has been reported yet, so the torch button is neither drawn
	 * nor touchable; onDraw moves NONE to OFF once the picker reports a torch, and OFF and ON then
	 * alternate on each toggle.
	 */
	public final static int TORCH_MODE_NONE = 0;
	public final static int TORCH_MODE_OFF = 1;
	public final static int TORCH_MODE_ON = 2;

	/**
	 * mPainter renders mUiState on every onDraw; didUpdateStatus writes mUiState through its
	 * monitored setters.
	 */
	private ScanditSDKUIStatePainter mPainter;
	private ScanditSDKUIState mUiState;
	/**
	 * The three bar buttons are null until the first onDraw builds them; mTopButton also serves as
	 * the keypad's entry display, its content holding the typed digits while the keypad is open.
	 */
	private ScanditSDKButton mTopButton;
	private ScanditSDKButton mLeftButton;
	private ScanditSDKButton mRightButton;
	private ScanditSDKImageButton mTorchButton;
	/**
	 * Left null when the constructor gets a vibrateTime of 0 or less, which turns vibration off
	 * for the life of the view.
	 */
	private Vibrator mVibrator;
	/**
	 * Stays null until loadBeep finds a nonzero beep resource; while null no beep is played.
	 */
	private MediaPlayer mMediaPlayer = null;
	private boolean mDeactivateRecognitionDuringKeypad;
	/**
	 * True while the keypad is open; it changes what the left and right buttons do and hides and
	 * blocks the torch button.
	 */
	private boolean mKeyboardVisible;
	private GUIRefreshThread mGuiRefreshingThread = null;
	/**
	 * Recomputed by each onDraw and cleared by the refresh thread before it posts a redraw.
	 */
	private boolean mExtraGuiRefreshRequired = false;
	/**
	 * After a layout build this holds exactly the top, right and left buttons; the keyboard vector
	 * holds the twelve keypad keys once addKeyboard has run.
	 */
	private Vector<ScanditSDKButton> mRegularButtons;
	private Vector<ScanditSDKButton> mKeyboardButtons;
	private long mVibrateTime;
	/**
	 * Listeners are kept without duplicates, as addListener checks contains first.
	 */
	private Vector<ScanditSDKListener> mRegisteredListeners;
	private int mTorchMode;
	/**
	 * Size seen at the previous draw; a different size discards all button layouts so they are
	 * rebuilt for the new size.
	 */
	private int mLastWidth = 0;
	private int mLastHeight = 0;

	/**
	 * Longest manual entry; a digit pressed at this length flashes the entry red instead of being
	 * appended.
	 */
	private static final int MAX_DIGITS_IN_KEYPAD = 14;

	/**
	 * The view itself is its touch listener, and the refresh thread starts right away, before the
	 * view is attached.
	 */
	public ScanditSDKOverlayView(Context context, LegacyPortraitScanditSDKBarcodePicker barcodePicker, long vibrateTime) {
		super(context, barcodePicker);

		mDeactivateRecognitionDuringKeypad = true;

		mPainter = new ScanditSDKUIStatePainter(context, barcodePicker);
		mUiState = new ScanditSDKUIState(context);
		if (vibrateTime > 0) {
			mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			mVibrateTime = vibrateTime;
		}
		mKeyboardVisible = false;

		setOnTouchListener(this);

		// The refresh thread starts here and runs until the view is detached from its window.
		mGuiRefreshingThread = new GUIRefreshThread(this);
		mGuiRefreshingThread.start();

		mRegisteredListeners = new Vector<ScanditSDKListener>();

		mTorchMode = TORCH_MODE_NONE;
	}

	/**
	 * Returns the current torch mode. Should be one of TORCH_MODE_NONE, TORCH_MODE_ON or TORCH_MODE_OFF.
	 * 
	 * @return The current torch mode.
	 */
	public int getTorchMode() {
		return mTorchMode;
	}

	/**
	 * Toggles the torch on or off.
	 * 
	 * For now, two use cases are considered :
	 * 1. torch on, called to turn torch off
	 * 2. torch off, called to turn torch on
	 * 
	 * @param on Sets whether the torch should be turned on. If <code>on</code> is <code>true</code>, the torch will turn on. Otherwise the torch will be turned off.
	 */
	public void switchTorchOn(boolean on) {
		// don't change torch mode while it is being set
		if (mBarcodePicker.isTorchBeingSet()) {
			return;
		}

		// Ignored while no torch is known or the keypad is open, and a call asking for the state
		// already set (on true while ON) changes nothing; mTorchButton exists here because the
		// mode leaves NONE only in onDraw, after the button has been built.
		if (!(mTorchMode == TORCH_MODE_NONE) && !mKeyboardVisible) {
			ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
			if (mTorchMode == TORCH_MODE_OFF && on) {
				mTorchMode = TORCH_MODE_ON;
				mBarcodePicker.setTorch(true);
				Bitmap image = globals.getTorchOnImage();
				mTorchButton.setImage(image);
			} else if (mTorchMode == TORCH_MODE_ON && !on) {
				mTorchMode = TORCH_MODE_OFF;
				mBarcodePicker.setTorch(false);
				Bitmap image = globals.getTorchOffImage();
				mTorchButton.setImage(image);
			}
		}
	}

	/**
	 * The previous player is released before it is replaced, so the view holds at most one; a beep
	 * resource of 0 leaves any existing player in place.
	 */
	public void loadBeep() {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		int beepResourceID = globals.getBeepResource();
		if (beepResourceID != 0) {
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
			}
			mMediaPlayer = MediaPlayer.create(getContext(), beepResourceID);
		}
	}

	/**
	 * Resets the UI state values, puts the title back, and closes an open keypad; the keypad
	 * branch needs no null checks because the keypad only opens from a touch on the already built
	 * left button.
	 */
	public void resetGUI() {
		mUiState.resetValues();
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		if (mTopButton != null) {
			mTopButton.setContent(globals.getTitleMessage());
		}

		if (mKeyboardVisible) {
			mLeftButton.setContent(globals.getLeftButtonCaption());
			mRightButton.setContent(globals.getRightButtonCaption());
			mKeyboardVisible = false;
			removeKeyboard();
		}
	}

	/**
	 * Accepted and ignored, as the legacy overlay has no most-likely-barcode element.
	 */
	public void showMostLikelyBarcodeUIElement(boolean am_i_most_likely) {
		//Do nothing
	}

	/**
	 * Just overriding this method. Does not set the position of the infoview in the legacy scanning overlay view screen.
	 *
	 * @param pos  The position of the info banner.
	 */
	public void setInfoBannerY(float pos) {
		//Do nothing
	}

	/**
	 * Just overriding this method. Does not set the position of the camera logo in the legacy scanning view
	 *
	 * @param x currently unused
	 * @param y currently unused
	 * @param landscapeX currently unused
	 * @param landscapeY currently unused
	 */
	public void setLogoOffsets(int x, int y, int landscapeX, int landscapeY) {
		//This does not do anything in the legacy version
	}

	/**
	 * The legacy overlay has no search bar, so these three search bar calls do nothing.
	 */
	public void setSearchBarPlaceholderText(String placeholderText) {
		//Do nothing
	}

	public void setSearchBarKeyboardType(int keyboardType) {
		//Do nothing
	}

	public void showSearchBar(boolean shouldShow) {
		//Do nothing
	}

	/**
	 * Only stored in globals, where the painter and later layout builds can read it; nothing is
	 * redrawn here.
	 */
	public void setViewfinderDimension(float width, float height) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setViewfinderDimension(width, height);
	}

	public void setViewfinderDimension(float width, float height, float landscapeWidth, float landscapeHeight) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setViewfinderDimension(width, height, landscapeWidth, landscapeHeight);
	}

	public void drawViewfinder(boolean draw) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setDrawViewfinder(draw);
	}

	public void drawViewfinderTextHook(boolean draw) {
		Log.w("ScanditSDK", "The function 'drawViewfinderTextHook' is deprecated and has no functionality anymore.");
	}

	/**
	 * resetGUI also resets the UI state values and closes an open keypad; a hidden bar's buttons
	 * are neither drawn nor touchable.
	 */
	public void showTitleBar(boolean show) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setShowTitleBar(show);
		resetGUI();
	}

	public void showToolBar(boolean show) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setShowToolBar(show);
		resetGUI();
	}

	public void setTextForInitialScanScreenState(String text) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setInitialScanScreenState(text);
	}

	public void setTextForBarcodePresenceDetected(String text) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setBarcodePresenceDetected(text);
	}

	public void setTextForBarcodeDecodingInProgress(String text) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setBarcodeDecodingInProgress(text);
	}

	public void setTextIfNoBarcodeWasRecognized(String text) {
		//Not supported by the old GUI
	}

	public void setTextToSuggestManualEntry(String text) {
		//Not supported by the old GUI
	}

	public void setTextForMostLikelyBarcodeUIElement(String text) {
		//Not supported by the old GUI
	}

	/**
	 * The top button keeps its current text until resetGUI, a keypad close or a layout rebuild
	 * copies the title from globals again; invalidate alone does not change it.
	 */
	public void setTitleMessage(String message) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setTitleMessage(message);
		invalidate();
	}

	/**
	 * Button captions are copied from globals only when a layout is built or the keypad opens or
	 * closes, so a change shows after one of these.
	 */
	public void setLeftButtonCaption(String caption) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setLeftButtonCaption(caption);
		invalidate();
	}

	public void setLeftButtonCaptionWhenKeypadVisible(String caption) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setLeftButtonCaptionWhenKeypadVisible(caption);
		invalidate();
	}

	public void setRightButtonCaption(String caption) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setRightButtonCaption(caption);
		invalidate();
	}

	public void setRightButtonCaptionWhenKeypadVisible(String caption) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setRightButtonCaptionWhenKeypadVisible(caption);
		invalidate();
	}

	/**
	 * didUpdateStatus copies the plain viewfinder color into the UI state on each update without a
	 * decode, and the recognized color on each update with one.
	 */
	public void setViewfinderColor(float r, float g, float b) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setViewfinderColor(r, g, b);
	}

	public void setViewfinderDecodedColor(float r, float g, float b) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setViewfinderRecognizedColor(r, g, b);
	}

	public void setBeepEnabled(boolean enabled) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setBeepEnabled(enabled);
	}

	public void setVibrateEnabled(boolean enabled) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setVibrateEnabled(enabled);
	}

	public void setTorchEnabled(boolean enabled) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setTorchEnabled(enabled);
	}

	/**
	 * The single-bitmap overloads use the same image for the pressed state; the torch button takes
	 * its image when built and on each toggle, so a new image shows after one of these.
	 */
	public void setTorchOffImage(Bitmap bitmap) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setTorchOffImage(bitmap);
		globals.setTorchOffImagePressed(bitmap);
	}

	public void setTorchOffImage(Bitmap bitmap, Bitmap bitmapPressed) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setTorchOffImage(bitmap);
		globals.setTorchOffImagePressed(bitmapPressed);
	}

	public void setTorchOnImage(Bitmap bitmap) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setTorchOnImage(bitmap);
		globals.setTorchOnImagePressed(bitmap);
	}

	public void setTorchOnImage(Bitmap bitmap, Bitmap bitmapPressed) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setTorchOnImage(bitmap);
		globals.setTorchOnImagePressed(bitmapPressed);
	}

	/**
	 * onDraw reads x and y as fractions of the rotated layout size, with y shifted down by 0.15,
	 * and height in dp; the button is made twice its height wide, and the rect is only read when
	 * the torch button is rebuilt.
	 */
	public void setTorchButtonPosition(float x, float y, int width, int height) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setTorchButtonRect(new ScanditSDKRect(x, y, width, height));
	}

	/**
	 * Stored in globals only; this view builds no camera switch button of its own.
	 */
	public void setCameraSwitchVisibility(int visibility) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setCameraSwitchVisibility(visibility);
	}

	public void setCameraSwitchImage(Bitmap bitmap, Bitmap bitmapPressed) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setCameraSwitchImage(bitmap);
		globals.setCameraSwitchImagePressed(bitmapPressed);
	}

	public void setCameraSwitchButtonPosition(float x, float y, int width, int height) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		globals.setCameraSwitchButtonRect(new ScanditSDKRect(x, y, width, height));
	}

	/**
	 * Adds a ScanditSDKListener to the overlay.
	 * 
	 * @param listener The listener to be added.
	 */
	public void addListener(ScanditSDKListener listener) {
		// contains compares with equals, so a listener equal to a registered one is not added
		// again.
		if (!mRegisteredListeners.contains(listener))
			mRegisteredListeners.add(listener);
	}

	/**
	 * Removes an already registered ScanditSDKListener from the overlay.
	 * 
	 * @param listener The listener to be removed.
	 */
	public void removeListener(ScanditSDKListener listener) {
		// Removes only the first equal entry; an unregistered listener leaves the list unchanged.
		mRegisteredListeners.remove(listener);
	}

	/**
	 * Removes all already registered ScanditSDKListener from the overlay.
	 */
	public void removeAllListenes() {
		mRegisteredListeners.clear();
	}

	/**
	 * The listener interface's method is looked up by name and by the runtime classes of the
	 * arguments, so a method declaring a supertype or a primitive parameter will not match. A
	 * failure in one listener is printed and the rest are still called. With null parameters a
	 * no-argument method is looked up.
	 */
	public synchronized void callMethodOnRegisteredListeners(String methodname, Object[] parameters) {
		Class<?>[] param_types = null;
		if (parameters != null) {
			param_types = new Class<?>[parameters.length];

			for (int i = 0; i < parameters.length; i++)
				if (parameters[i] == null) {
					param_types[i] = null;
				} else {
					param_types[i] = parameters[i].getClass();
				}
		}

		for (int i = 0; i < this.mRegisteredListeners.size(); i++) {
			ScanditSDKListener listener = this.mRegisteredListeners.elementAt(i);
			try {
				// Looked up on the public interface, so listeners of any class can be called
				Method m = ScanditSDKListener.class.getMethod(methodname, param_types);
				// For example didScanBarcode with a String code and a String type looks up
				// didScanBarcode(String, String); the lookup is repeated for each listener.
				m.invoke(listener, parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Take a look into the event (only one possible pointer for interaction);
		// the button layout is rotated against the view coordinates
		int touch_x = v.getHeight() - (int)event.getY();
		int touch_y = (int)event.getX();

		// Has the user pressed a button?
		boolean user_has_pressed_button = false;
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		// Before the first draw no buttons exist, so a touch then only triggers autofocus.
		if (mRegularButtons != null)
			for (int i = 0; i < mRegularButtons.size(); i++) {
				ScanditSDKButton button = mRegularButtons.elementAt(i);

				// Same visibility rule as in onDraw, so a hidden bar cannot be pressed.
				if (((button == mTopButton) && globals.isTitleBarShown()) || ((button == mLeftButton || button == mRightButton) && globals.isToolBarShown())) {
					if (button.isWithin(touch_x, touch_y)) {
						user_has_pressed_button = true;
						button.setCurrentBackgroundColor(Color.argb(200, 255, 255, 255));
						// The handlers change mKeyboardVisible at once, so the keypad and torch
						// checks below already see the new state within this same touch.
						if (button == mLeftButton)
							onLeftButtonPressed();
						if (button == mRightButton)
							onRightButtonPressed();
					}
				}
			}

		// Keypad keys stay in their vector after the keypad closes, so this visibility check is
		// what makes closed keys ignore touches.
		if (mKeyboardButtons != null && mKeyboardVisible)
			for (int i = 0; i < mKeyboardButtons.size(); i++) {
				ScanditSDKButton button = mKeyboardButtons.elementAt(i);
				if (button.isWithin(touch_x, touch_y)) {
					user_has_pressed_button = true;
					onKeyboardButtonPressed(button);
				}
			}

		// Unlike switchTorchOn this flips whichever mode is current.
		if (mTorchButton != null && !(mTorchMode == TORCH_MODE_NONE) && !mKeyboardVisible) {
			if (mTorchButton.isWithin(touch_x, touch_y)) {
				user_has_pressed_button = true;
				Bitmap image;
				if (mTorchMode == TORCH_MODE_OFF) {
					mTorchMode = TORCH_MODE_ON;
					mBarcodePicker.setTorch(true);
					image = globals.getTorchOnImage();
				} else {
					mTorchMode = TORCH_MODE_OFF;
					mBarcodePicker.setTorch(false);
					image = globals.getTorchOffImage();
				}
				mTorchButton.setImage(image);
			}
		}

		// No button has been hit so let's focus somewhere
		if (user_has_pressed_button == false) {
			mBarcodePicker.triggerAutoFocus();
		}

		// Every event delivered, whatever its action, runs this whole check; returning false
		// leaves the event unconsumed for the view's own onTouchEvent.
		invalidate();
		return false;
	}

	/**
	 * With the keypad closed it clears the entry, shows the keypad captions and opens the keypad;
	 * with it open it closes it and either restores the title for an empty entry or flashes green
	 * and sends didManualSearch, e.g. entry 4006 gives didManualSearch("4006").
	 */
	private void onLeftButtonPressed() {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		if (mKeyboardVisible) {
			mLeftButton.setContent(globals.getLeftButtonCaption());
			mRightButton.setContent(globals.getRightButtonCaption());
			mKeyboardVisible = false;
			removeKeyboard();
			// An empty entry means nothing was typed, so the title comes back; otherwise the typed
			// digits stay shown in the top bar.
			if (mTopButton.getContent().equals("")) {
				mTopButton.setContent(globals.getTitleMessage());
			} else {
				mTopButton.setCurrentBackgroundColor(Color.argb(200, 0, 255, 0));
				Object[] parameters = new Object[1];
				parameters[0] = mTopButton.getContent();
				this.callMethodOnRegisteredListeners("didManualSearch",parameters);
			}
		} else {
			mTopButton.setCurrentBackgroundColor(Color.argb(200, 255, 255, 255));
			mTopButton.setContent("");
			mLeftButton.setContent(globals.getLeftButtonCaptionWhenKeypadVisible());
			mRightButton.setContent(globals.getRightButtonCaptionWhenKeypadVisible());
			mKeyboardVisible = true;
			addKeyboard();
		}
	}

	/**
	 * Cancel
	 */
	private void onRightButtonPressed() {
		// With the keypad open the right button discards the entry and closes the keypad;
		// otherwise it sends didCancel with no arguments.
		if (mKeyboardVisible) {
			ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
			mTopButton.setContent(globals.getTitleMessage());
			mLeftButton.setContent(globals.getLeftButtonCaption());
			mRightButton.setContent(globals.getRightButtonCaption());
			mKeyboardVisible = false;
			removeKeyboard();
		} else {
			this.callMethodOnRegisteredListeners("didCancel",null);
		}
	}

	/**
	 * Keys are told apart by the labels addKeyboard gives them: X clears, < deletes the last digit
	 * and any other key appends its label. Clearing or deleting an empty entry and appending past
	 * the limit flash red; for example entry 123 with < gives 12.
	 */
	private void onKeyboardButtonPressed(ScanditSDKButton button) {
		button.setCurrentBackgroundColor(Color.argb(200, 255, 255, 255));
		if (button.getContent().equals("X")) {
			String entry = mTopButton.getContent();
			if (entry.length() > 0) {
				mTopButton.setContent("");
			} else {
				mTopButton.setCurrentBackgroundColor(Color.argb(200, 255, 0, 0));
			}
		} else if (button.getContent().equals("<")) {
			String entry = mTopButton.getContent();
			if (entry.length() > 0) {
				mTopButton.setContent(entry.substring(0, entry.length() - 1));
			} else {
				mTopButton.setCurrentBackgroundColor(Color.argb(200, 255, 0, 0));
			}
		} else {
			String entry = mTopButton.getContent();
			if (entry.length() < MAX_DIGITS_IN_KEYPAD) {
				mTopButton.setContent(entry + button.getContent());
			} else {
				mTopButton.setCurrentBackgroundColor(Color.argb(200, 255, 0, 0));
			}
		}
	}

	@Override
	public void didUpdateStatus(ScanditSDKScanState scanState) {
		// Cleared first; the invalidate check further down only fires when stateChanged is true
		// again by then.
		mUiState.stateChanged = false;

		mUiState.scanningTime = scanState.scanningTime;

		// Fix rough position
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		// The previous update's codes are dropped, so the overlay shows at most this update's main
		// code.
		if (!mUiState.roughCodes.isEmpty()) {
			mUiState.monitoredClearRoughCodes();
		}

		boolean identifiedMainBarcode = false;
		for (ScanditSDKRoughCode rc : scanState.roughCodes) {
			// Only the first matching rough code becomes the main one: before a decode its
			// likelihood must lie strictly between 3 and 5, after a decode it must exceed 4.
			if (((rc.getLikelihood() > 3 && rc.getLikelihood() < 5 && !scanState.codeDecoded) || (rc.getLikelihood() > 4 && scanState.codeDecoded))
					&& !identifiedMainBarcode) {
				// Corners 0 and 3 are diagonal, so their midpoint is the code's center, around
				// which a linear code's rectangle is rebuilt below.
				int midX = (rc.getX0() + rc.getX3()) / 2;
				int midY = (rc.getY0() + rc.getY3()) / 2;
				int longSide = rc.getLongSide();
				int shortSide = rc.getShortSide();

				// With stayAtDefaultLocation set nothing is drawn at the code, but it still counts
				// as the main code found.
				if (!scanState.stayAtDefaultLocation) {
					ScanditSDKRoughCode mainCode = new ScanditSDKRoughCode();

					// Two-dimensional codes keep their four reported corners as they are.
					if (scanState.codeType.equals("QR") || scanState.codeType.equals("DATAMATRIX") || scanState.codeType.equals("GS1-QR") || scanState.codeType.equals("GS1-DATAMATRIX")) {
						mainCode.setX0(rc.getX0());
						mainCode.setY0(rc.getY0());
						mainCode.setX1(rc.getX1());
						mainCode.setY1(rc.getY1());
						mainCode.setX2(rc.getX2());
						mainCode.setY2(rc.getY2());
						mainCode.setX3(rc.getX3());
						mainCode.setY3(rc.getY3());
					} else {
						// A linear code's rectangle is rebuilt from angle (radians) and side
						// lengths; e.g. angle 0, long side 100, short side 20 and center (200,
						// 300) give corners (150, 290), (250, 290), (150, 310) and (250, 310).
						int local_x0 = 0;
						int local_y0 = 0;
						int local_x1 = (int)((Math.cos(rc.getAngle())) * longSide);
						int local_y1 = (int)((Math.sin(rc.getAngle())) * longSide);

						int local_x3 = local_x1 - (int)(Math.sin(rc.getAngle()) * shortSide);
						int local_y3 = local_y1 + (int)(Math.cos(rc.getAngle()) * shortSide);

						int local_x2 = local_x0 - (local_x1 - local_x3);
						int local_y2 = local_y0 + (local_y3 - local_y1);

						int local_mid_x = (local_x0 + local_x3) / 2;
						int local_mid_y = (local_y0 + local_y3) / 2;

						mainCode.setX0(midX - local_mid_x + local_x0);
						mainCode.setY0(midY - local_mid_y + local_y0);

						mainCode.setX1(midX - local_mid_x + local_x1);
						mainCode.setY1(midY - local_mid_y + local_y1);

						mainCode.setX2(midX - local_mid_x + local_x2);
						mainCode.setY2(midY - local_mid_y + local_y2);

						mainCode.setX3(midX - local_mid_x + local_x3);
						mainCode.setY3(midY - local_mid_y + local_y3);
					}

					mainCode.setAngle(rc.getAngle());
					mainCode.setLikelihood(rc.getLikelihood());
					mainCode.setIsMainBarcode(true);

					// Add or replace in case
					mUiState.monitoredAddRoughCode(mainCode);
					mUiState.monitoredSetBasicViewfinderTransparency(0);
					mUiState.monitoredSetRoughCodePositionTransparency(1.0f);
				}
				// Set even when nothing was added, so later rough codes in this update are never
				// chosen.
				identifiedMainBarcode = true;
			}
		}

		// Zero when counterCodeDecodedChanged equals counter, which the code treats as a fresh
		// decode: flash, code display, beep, vibration and listener calls all depend on it.
		int counterCodeDecodedDiff = scanState.counter - scanState.counterCodeDecodedChanged;

		if (scanState.codeDecoded) {
			if (counterCodeDecodedDiff == 0) {
				// Bring flashing into the view
				mUiState.monitoredSetFlashTransparency(0.75f);
			} else {
				mUiState.monitoredSetFlashTransparency(0);
			}
		}

		// Changes set after this point in the call (colors, messages) get no invalidate here and
		// show on the next draw.
		if (mUiState.stateChanged) {
			invalidate();
		}

		// Reset on every update and set again only for a decode that stays at the default
		// location.
		mUiState.monitoredSetCodeDecodedAndStayAtDefault(false);

		if (scanState.codeDecoded) {
			mUiState.monitoredSetCodeAlreadyRecognized(true);

			if (scanState.stayAtDefaultLocation) {
				mUiState.monitoredSetCodeDecodedAndStayAtDefault(true);
				mUiState.monitoredSetBasicViewfinderTransparency(1.0f);
			} else {
				mUiState.monitoredSetBasicViewfinderTransparency(0);
			}

			String finalBarcode = scanState.codeNumber;
			// MSI codes lose their checksum digits: type 0 strips none, 3 or 4 strip two, any
			// other type one; e.g. 12345674 with type 1 gives 1234567. A code shorter than the
			// checksum makes substring throw.
			if(scanState.codeType.equals("MSI")) {
			    int type = globals.getMsiPlesseyChecksumType();
			    int checksumSize = type == 0 ? 0 : (type == 3 || type == 4 ? 2 : 1);
			    finalBarcode = finalBarcode.substring(0, scanState.codeNumber.length() - checksumSize);
			}

			if (scanState.counterCodeDecodedChanged == scanState.counter) {
				//Type and code number block
				mUiState.monitoredSetCodeNumber(finalBarcode);
				mUiState.monitoredSetCodeType(scanState.codeType);
				mUiState.monitoredSetRMessage1(finalBarcode);
				mUiState.monitoredSetRMessage2("");

				// Vibrate if activated in globals
				AudioManager audiomanager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
				// Vibration needs a vibrator, the setting in globals, the VIBRATE permission
				// granted at runtime and the audio manager allowing vibration; all four are
				// checked on each fresh decode.
				int permissionValue = getContext().getPackageManager().checkPermission(Manifest.permission.VIBRATE, getContext().getPackageName());
				if (mVibrator != null && 
						globals.isVibrateEnabled() == true &&
						permissionValue == PackageManager.PERMISSION_GRANTED && 
						audiomanager.shouldVibrate(AudioManager.VIBRATE_SETTING_ON) == true) {
					mVibrator.vibrate(mVibrateTime);
				}

				// Play when enabled in globals and phone/mediaplayer is not muted
				if (mMediaPlayer != null && 
						globals.isBeepEnabled() == true && 
						audiomanager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
						) {
					mMediaPlayer.start();
				}


				// Scan result (keyboard)
				mUiState.monitoredSetCodeNumber(finalBarcode);
				mUiState.monitoredSetCodeType(scanState.codeType);
				// A new decode closes the keypad and fades its buttons out, even when a manual
				// entry was in progress; the bars get back their title and captions.
				if (mKeyboardVisible) {
					mTopButton.setContent(globals.getTitleMessage());
					mLeftButton.setContent(globals.getLeftButtonCaption());
					mRightButton.setContent(globals.getRightButtonCaption());
				}
				// removeKeyboard only fades keys that exist, so this is harmless when the keypad
				// was never opened.
				mKeyboardVisible = false;
				removeKeyboard();
			}

			// Fill all the registered listeners with the new result
			if (scanState.counter - scanState.counterCodeDecodedChanged == 0) {
				// Notify all listeners about the new barcode
				Object[] parameters = new Object[2];
				parameters[0] = finalBarcode;
				parameters[1] = scanState.codeType;
				// The diagnostic event records type and stripped code, for example MSI: 1234567.
				ScanditSDKDiagnostics.getInstance().addEvent("scanned barcode", scanState.codeType + ": " + finalBarcode);
				this.callMethodOnRegisteredListeners("didScanBarcode",parameters);
			}

			// Set on every update while codeDecoded holds, not only on a fresh decode.
			mUiState.monitoredSetRColor(
					globals.getViewfinderRecognizedRed(),
					globals.getViewfinderRecognizedGreen(),
					globals.getViewfinderRecognizedBlue()
					);			

		} else {
			mUiState.monitoredSetRColor(
					globals.getViewfinderRed(),
					globals.getViewfinderGreen(),
					globals.getViewfinderBlue()
					);			

			mUiState.monitoredSetCodeAlreadyRecognized(false);

			// Without closeToCode the first message keeps whatever it held before, such as the
			// last decoded code.
			if (scanState.closeToCode) {
				mUiState.monitoredSetRMessage1(globals.getBarcodeDecodingInProgress());
			}

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Dropping all three layouts makes the blocks below rebuild them for the new size; keypad
		// keys come back only when addKeyboard runs again.
		if ((mLastWidth != this.getWidth() || mLastHeight != this.getHeight())) {
			mRegularButtons = null;
			mTorchButton = null;
			mKeyboardButtons = null;
		}

		mLastWidth = this.getWidth();
		mLastHeight = this.getHeight();

		// Check if the button layout has to be rebuild
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.getContext());
		if (mRegularButtons == null) {

			// Width and height are swapped to match the rotation in onTouch; e.g. a view 800 wide
			// and 480 tall gives w 480 and h 800, bar height 104, font size 38, a top button of
			// 480x104 at the top and left and right halves at y 696.
			int h = this.getWidth();
			int w = this.getHeight();

			mRegularButtons = new Vector<ScanditSDKButton>();

			int button_height = (int)(h * 0.13);
			int font_size = (int)(w * 0.08);

			mTopButton = new ScanditSDKButton(0, 0, w, button_height, globals.getTitleMessage(), font_size, false);
			mRightButton = new ScanditSDKButton(w / 2, h - button_height, w / 2, button_height, globals.getRightButtonCaption(), font_size, false);
			mLeftButton = new ScanditSDKButton(0, h - button_height, w / 2, button_height, globals.getLeftButtonCaption(), font_size, false);

			mRegularButtons.add(mTopButton);
			mRegularButtons.add(mRightButton);
			mRegularButtons.add(mLeftButton);
		}

		if (mTorchButton == null) {
			// Built with the image for the current mode; e.g. rect x 0.8 and y 0.05 with w 480 and
			// h 800 place it at x 384 and y 160.
			int h = this.getWidth();
			int w = this.getHeight();
			Bitmap image;
			if (mTorchMode == TORCH_MODE_ON) {
				image = globals.getTorchOnImage();
			} else {
				image = globals.getTorchOffImage();
			}
			ScanditSDKRect torchButtonRect = globals.getTorchButtonRect();

			int torchButtonHeight = ScanditSDKGlobals.pxFromDp(this.getContext(), torchButtonRect.height);
			int torchButtonWidth = torchButtonHeight * 2;
			int torchButtonYOffset = (int)(h*(torchButtonRect.y+0.15));
			int torchButtonXOffset = (int)(w*torchButtonRect.x);
			mTorchButton = new ScanditSDKImageButton(torchButtonXOffset, torchButtonYOffset, torchButtonWidth, torchButtonHeight, image);
		}

		// The painter gets the view's height first and its width second.
		mPainter.drawUIState(mUiState, canvas, this.getHeight(), this.getWidth());

		// The torch button becomes available once the picker reports a torch
		if (mTorchMode == TORCH_MODE_NONE && mBarcodePicker.hasTorch()) {
			mTorchMode = TORCH_MODE_OFF;
		}

		// The torch button is drawn only when globals enable it and the keypad is closed.
		if (mTorchMode != TORCH_MODE_NONE && globals.isTorchEnabled() && !mKeyboardVisible) {
			mTorchButton.render(canvas, this);
		}

		// Draw buttons on top
		mExtraGuiRefreshRequired = false;
		for (int i = 0; i < this.mRegularButtons.size(); i++) {
			ScanditSDKButton button = this.mRegularButtons.elementAt(i);
			if (((button == mTopButton) && globals.isTitleBarShown()) || ((button == mLeftButton || button == mRightButton) && globals.isToolBarShown())) {
				button.render(canvas, this);
				if (button.fadeColors()) {
					mExtraGuiRefreshRequired = true;
				}
			}
		}

		// Closed keypad keys are still drawn here after removeKeyboard faded them, until the next
		// layout rebuild drops them.
		if (this.mKeyboardButtons != null) {
			for (int i = 0; i < this.mKeyboardButtons.size(); i++) {
				ScanditSDKButton button = this.mKeyboardButtons.elementAt(i);
				button.render(canvas, this);
				if (button.fadeColors()) {
					mExtraGuiRefreshRequired = true;
				}
			}
		}
	}

	/**
	 * Builds the keypad above the toolbar: X, 0 and < on the bottom row, then 1 to 3, 4 to 6 and 7
	 * to 9 upward. Example with w 480 and h 800: keys 160 wide and 120 high, bottom row at y 576,
	 * then 456, 336 and 216.
	 */
	private void addKeyboard() {
		// Init the vector if not available already
		if (this.mKeyboardButtons == null) {
			this.mKeyboardButtons = new Vector<ScanditSDKButton>();
		}

		// The vector is reused, so clearing it keeps repeated openings from stacking duplicate
		// keys.
		this.mKeyboardButtons.clear();

		int h = this.getWidth();
		int w = this.getHeight();

		int font_size = (int)(w * 0.08);

		int button_height = (w / 4);
		// Column edges; the last entry w closes the third column, giving each key the width
		// between two neighbouring edges.
		int[] button_x_positions = {0, w / 3, w * 2 / 3, w};

		// Forget top button, add [1-9] + [<0X]
		int digit = 1;
		for (int j = 0; j < 3; j++) {
			for (int i = 0; i < 3; i++) {
				mKeyboardButtons.add(new ScanditSDKButton(button_x_positions[i], h - (int)(h * 0.13) - (button_height * (j + 2)), button_x_positions[i + 1] - button_x_positions[i], button_height, "" + digit, font_size, false));
				digit++;
			}
		}

		int i = 0;
		mKeyboardButtons.add(new ScanditSDKButton(button_x_positions[i], h - (int)(h * 0.13) - (button_height), button_x_positions[i + 1] - button_x_positions[i], button_height, "X", font_size, false));

		i = 1;
		mKeyboardButtons.add(new ScanditSDKButton(button_x_positions[i], h - (int)(h * 0.13) - (button_height), button_x_positions[i + 1] - button_x_positions[i], button_height, "0", font_size, false));

		i = 2;
		mKeyboardButtons.add(new ScanditSDKButton(button_x_positions[i], h - (int)(h * 0.13) - (button_height), button_x_positions[i + 1] - button_x_positions[i], button_height, "<", font_size, false));
	}

	@Override
	protected void onDetachedFromWindow() {
		// Ends the refresh thread, which would otherwise poll for good and keep this view alive
		mGuiRefreshingThread.running = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view attached again after onDetachedFromWindow gets a new refresh thread
		if (!mGuiRefreshingThread.running) {
			mGuiRefreshingThread = new GUIRefreshThread(this);
			mGuiRefreshingThread.start();
		}
	}

	/**
	 * Keys are only faded, not removed; they stay in the vector and in onDraw, and the
	 * mKeyboardVisible check in onTouch makes them ignore touches.
	 */
	private void removeKeyboard() {
		if (mKeyboardButtons != null) {
			for (int i = 0; i < this.mKeyboardButtons.size(); i++) {
				ScanditSDKButton button = this.mKeyboardButtons.elementAt(i);
				button.fadeOut();
			}
		}
	}

	/**
	 * Read and cleared by the refresh thread, set by onDraw.
	 */
	public boolean isExtraGuiRefreshRequired() {
		return mExtraGuiRefreshRequired;
	}

	public void setExtra_gui_refresh_required(
			boolean extra_gui_refresh_required) {
		mExtraGuiRefreshRequired = extra_gui_refresh_required;
	}

	/**
	 * Polls the view every 50 ms and, while it is shown and a button is still fading, clears the
	 * flag and calls postInvalidate, the View call meant for threads other than the UI thread.
	 */
	public class GUIRefreshThread extends Thread {

		public volatile boolean running;
		private ScanditSDKOverlayView gui;

		public GUIRefreshThread(ScanditSDKOverlayView gui) {
			this.gui = gui;
			// Set here rather than in run, so a stop that comes before run starts is kept
			this.running = true;
		}

		public void run() {
			// Only running turning false ends the loop; an interrupted sleep is printed and
			// polling goes on.
			while (running) {
				if (this.gui != null) {
					if (this.gui.isShown() && this.gui.isExtraGuiRefreshRequired()) {
						this.gui.setExtra_gui_refresh_required(false);
						this.gui.postInvalidate();
					}

					// Sleep between updates of the gui
					try {
						Thread.sleep(50);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A thread built with a null view stops at its first pass.
					this.running = false;
				}
			}
		}
	}
}
