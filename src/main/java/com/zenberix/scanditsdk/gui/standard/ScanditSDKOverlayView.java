/*
 * A layout laid over a barcode picker that turns each scan status update into drawn feedback,
 * plays the beep and vibration on a new decode, and reports results to listeners. didUpdateStatus
 * takes a ScanditSDKScanState, fades the viewfinder and rough code shape, moves the barcode
 * indicator, and sets mUiState.sendCallback when a decode counts as new. dispatchDraw creates the
 * torch and camera buttons on its first pass, paints mUiState through the painter, lays the
 * buttons out from ScanditSDKGlobals, and delivers didScanBarcode through reflection. Most setters
 * only store options in the ScanditSDKGlobals singleton, which the status update and draw read
 * later. The torch mode moves from none to off once the picker reports a torch, and then toggles
 * between off and on.
 */
package com.zenberix.scanditsdk.gui.standard;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenberix.scanditsdk.ScanditSDKBarcodePicker;
import com.zenberix.scanditsdk.ScanditSDKDeviceInfo;
import com.zenberix.scanditsdk.ScanditSDKDiagnostics;
import com.zenberix.scanditsdk.ScanditSDKGlobals;
import com.zenberix.scanditsdk.ScanditSDKRoughCode;
import com.zenberix.scanditsdk.ScanditSDKScanState;
import com.zenberix.scanditsdk.interfaces.ScanditSDKListener;
import com.zenberix.scanditsdk.interfaces.ScanditSDKOverlay;

import java.lang.reflect.Method;
import java.util.Vector;

public class ScanditSDKOverlayView extends RelativeLayout implements ScanditSDKOverlay {

	/**
	 * Torch modes: NONE keeps the torch button hidden until dispatchDraw sees that the picker has
	 * a torch; OFF and ON are then toggled by the button or by switchTorchOn.
	 */
	public static final int TORCH_MODE_NONE = 0;
	public static final int TORCH_MODE_OFF = 1;
	public static final int TORCH_MODE_ON = 2;

	private int mTorchMode;
	/**
	 * True until the first dispatchDraw builds mTorchButton and mCameraSwapButton; both buttons
	 * are null before that.
	 */
	private boolean mFirstRound;
	/**
	 * Stays null until loadBeep finds a nonzero beep resource; while it is null, decodes make no
	 * sound.
	 */
	private MediaPlayer mMediaPlayer = null;
	private ScanditSDKBarcodeIndicator mBarcodeIndicator;
	private ScanditSDKBarcodePicker mBarcodePicker;
	/**
	 * Written by didUpdateStatus and read by the painter in dispatchDraw; its sendCallback flag
	 * carries an accepted decode from the status update to the next draw.
	 */
	private ScanditSDKUIState mUiState;
	private ScanditSDKUIStatePainter mPainter;
	private ImageButton mTorchButton, mCameraSwapButton;
	private RelativeLayout mSearchBar;
	private EditText mSearchEditText;
	private ImageButton mSearchButton;

	/**
	 * Set only when the constructor gets a positive vibrateTime; otherwise it stays null and no
	 * vibration ever happens.
	 */
	private Vibrator mVibrator;
	private long mVibrateTime;
	/**
	 * Listeners called in insertion order; addListener keeps out entries equal to one already
	 * present.
	 */
	private Vector<ScanditSDKListener> mRegisteredListeners;

	public ScanditSDKOverlayView(Context context, ScanditSDKBarcodePicker barcodePicker, long vibrateTime){
		super(context);

		mFirstRound = true;
		mBarcodePicker = barcodePicker;

		mPainter = new ScanditSDKUIStatePainter(context);
		mUiState = new ScanditSDKUIState(context);

		// A vibrateTime of zero or less turns vibration off for this view regardless of the global
		// vibrate switch.
		if(vibrateTime > 0) {
			mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			mVibrateTime = vibrateTime;
		}

		mRegisteredListeners = new Vector<ScanditSDKListener>();

		// Added as the first child so that views added later, such as the buttons, lie above it.
		mBarcodeIndicator = new ScanditSDKBarcodeIndicator(getContext());
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(mBarcodeIndicator, rParams);
		mTorchMode = TORCH_MODE_NONE;

		RelativeLayout backgroundLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rParams2 = new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT,  LayoutParams.FILL_PARENT);
		backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
		addView(backgroundLayout, rParams2);
	}

	public void setTorchButtonAlpha(int alpha) {
	}

	/**
	 * Reloads the beep from the global resource id, releasing any earlier player first so that
	 * repeated calls do not keep old players open; an id of 0 leaves the current player unchanged.
	 */
	public void loadBeep(){
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());

		int beepResourceID = globals.getBeepResource();

		if (beepResourceID!=0) {
			if(mMediaPlayer != null) mMediaPlayer.release();
			mMediaPlayer = MediaPlayer.create(getContext(), beepResourceID);
		}
	}

	protected int getTorchMode() {
		return mTorchMode;
	}

	public void startIndicator(){
		if(mBarcodeIndicator != null)
			mBarcodeIndicator.start();
	}

	public void stopIndicator(){
		if(mBarcodeIndicator != null)
			mBarcodeIndicator.stop();
	}

	/**
	 * Acts only on a real change: OFF with on=true switches to ON, and ON with on=false switches
	 * to OFF; NONE or a matching state does nothing. Calls are ignored while the picker is still
	 * applying a torch change. mTorchButton must already exist, which is after the first
	 * dispatchDraw.
	 */
	public void switchTorchOn(boolean on) {
		if(mBarcodePicker.isTorchBeingSet()) {
			return;
		}

		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		if (mTorchMode == TORCH_MODE_OFF && on) {
			mTorchMode = TORCH_MODE_ON;
			mBarcodePicker.setTorch(true);
			mTorchButton.setImageBitmap(globals.getTorchOnImage());
			return;
		}
		if (mTorchMode == TORCH_MODE_ON && !on) {
			mTorchMode = TORCH_MODE_OFF;
			mBarcodePicker.setTorch(false);
			mTorchButton.setImageBitmap(globals.getTorchOffImage());
			return;
		}
	}


	@Override
	public void showTitleBar(boolean show) {

	}

	@Override
	public void showSearchBar(boolean show) {
		// Builds the bar only when it is to be shown and none exists, so repeated calls with true
		// add nothing more.
		if(show && mSearchBar == null) {
			ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());

			mSearchBar = new RelativeLayout(getContext());

			mSearchButton = new ImageButton(getContext());
			mSearchButton.setImageBitmap(globals.getSearchButtonIcon());
			mSearchButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			// The button starts with zero width, so it takes no room until text is typed;
			// afterTextChanged widens it.
			RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mSearchBar.addView(mSearchButton, rParams);

			// The id lets the text field's LEFT_OF rule refer to the button.
			mSearchButton.setId(1234);
			mSearchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSearchClicked();
				}
			});

			mSearchEditText = new EditText(getContext());
			mSearchEditText.setHint(globals.getSearchBarPlaceholder());
			mSearchEditText.setInputType(globals.getSearchBarKeyboardType());
			mSearchEditText.setLines(1);
			mSearchEditText.setEllipsize(TextUtils.TruncateAt.END);

			rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// With both rules, the field stretches from the left edge up to the button, taking the
			// space the button gives up.
			rParams.addRule(RelativeLayout.LEFT_OF, mSearchButton.getId());
			mSearchBar.addView(mSearchEditText, rParams);

			mSearchEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) { /* Do nothing */ }
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* Do nothing */ }

				@Override
				public void afterTextChanged(Editable s) {
					// Non-empty text makes the button a square as tall as the field, e.g. 48 by 48
					// for a 48-pixel field; clearing the text sets its width back to 0.
					RelativeLayout.LayoutParams params = (LayoutParams) mSearchButton.getLayoutParams();
					if(s.length() > 0) {
						// expand
						params.width = mSearchEditText.getHeight();
						params.height = mSearchEditText.getHeight();
						mSearchButton.setLayoutParams(params);
					} else {
						// shrink
						params.width = 0;
						mSearchButton.setLayoutParams(params);
					}
				}
			});

			mSearchEditText.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean consumed = false;
					// Only the key-up of Enter searches, so one press fires once instead of on
					// both down and up; other keys are left unconsumed for the field.
					if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
						onSearchClicked();
						consumed = true;
					}
					return consumed;
				}
			});

			// The bar spans the top of the overlay; dispatchDraw moves both buttons down by its
			// height while it exists.
			rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			addView(mSearchBar, rParams);
			requestChildFocus(null, null);
		}
		else if(!show && mSearchBar != null) {
			// Dropping the reference lets a later showSearchBar(true) build a new bar.
			removeView(mSearchBar);
			mSearchBar = null;
		}
	}

	@Override
	public void showToolBar(boolean show) {

	}

	@Override
	public void resetGUI() {
		mUiState.resetValues();
	}

	@Override
	public void showMostLikelyBarcodeUIElement(boolean enabled) {
	}

	@Override
	public void setInfoBannerY(float y) {

	}

	/**
	 * Stores the portrait and landscape logo offsets globally.
	 */
	@Override
	public void setLogoOffsets(int x, int y, int landscape_x, int landscape_y) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setLogoXOffset(x);
		globals.setLogoYOffset(y);
		globals.setLogoXLandscapeOffset(landscape_x);
		globals.setLogoYLandscapeOffset(landscape_y);
	}

	@Override
	public void setViewfinderDimension(float width, float height) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setViewfinderDimension(width, height);
	}

	/**
	 * Stores separate viewfinder sizes for portrait and landscape.
	 */
	@Override
	public void setViewfinderDimension(float width_p, float height_p, float width_l,
	                                   float height_l) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setViewfinderDimension(width_p, height_p, width_l, height_l);
	}

	@Override
	public void drawViewfinder(boolean draw) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setDrawViewfinder(draw);
	}

	@Override
	public void drawViewfinderTextHook(boolean draw) {
		Log.w("ScanditSDK", "The function 'drawViewfinderTextHook' is deprecated and has no functionality anymore.");
	}

	@Override
	public void setTextForMostLikelyBarcodeUIElement(String text) {

	}

	@Override
	public void setTextForInitialScanScreenState(String text) {
		// didUpdateStatus shows this text once no code has been seen for more than 5 counter
		// steps.
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setInitialScanScreenState(text);
	}

	@Override
	public void setTextForBarcodePresenceDetected(String text) {
		// didUpdateStatus shows this text once a possible code has been seen for more than 5
		// counter steps.
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setBarcodePresenceDetected(text);
	}

	@Override
	public void setTextForBarcodeDecodingInProgress(String text) {
		// didUpdateStatus shows this text while the camera is close to a code that is not yet
		// decoded.
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setBarcodeDecodingInProgress(text);
	}

	@Override
	public void setTextIfNoBarcodeWasRecognized(String text) {
	}

	@Override
	public void setTextToSuggestManualEntry(String text) {

	}

	@Override
	public void setTitleMessage(String text) {

	}

	@Override
	public void setLeftButtonCaption(String caption) {

	}

	@Override
	public void setLeftButtonCaptionWhenKeypadVisible(String caption) {

	}

	@Override
	public void setRightButtonCaption(String caption) {

	}

	@Override
	public void setRightButtonCaptionWhenKeypadVisible(String caption) {

	}

	@Override
	public void setSearchBarPlaceholderText(String text) {
		// Saved globally for bars created later, and applied right away to the hint of any
		// existing bar.
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setSearchBarPlaceholder(text);
		if(mSearchBar != null) {
			mSearchEditText.setHint(text);
		}
	}

	@Override
	public void setSearchBarKeyboardType(int keyboardtype) {
		// Saved globally for later bars and applied to any existing field.
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setSearchBarKeyboardType(keyboardtype);
		if(mSearchEditText != null) {
			mSearchEditText.setInputType(keyboardtype);
		}
	}


	@Override
	public void setViewfinderColor(float r, float g, float b) {
		// The normal rough code color, used while the camera is not close to a code.
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setViewfinderColor(r, g, b);
	}

	@Override
	public void setViewfinderDecodedColor(float r, float g, float b) {
		// The recognized color, set on the status update in which the decode state changes.
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setViewfinderRecognizedColor(r, g, b);
	}

	@Override
	public void setBeepEnabled(boolean enabled) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		// Checked on each accepted decode together with the ringer mode.
		globals.setBeepEnabled(enabled);
	}

	@Override
	public void setVibrateEnabled(boolean enabled) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setVibrateEnabled(enabled);
	}

	@Override
	public void setTorchEnabled(boolean enabled) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		// dispatchDraw shows the torch button only when this is on and the torch mode has left
		// NONE.
		globals.setTorchEnabled(enabled);
	}

	@Override
	public void setTorchOffImage(Bitmap torchOffImage) {
		//in the case that the new images are not set, we set the off pressed to be the same.
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setTorchOffImage(torchOffImage);
		globals.setTorchOffImagePressed(torchOffImage);
	}

	@Override
	public void setTorchOffImage(Bitmap torchOffImage, Bitmap torchOffImagePressed) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setTorchOffImage(torchOffImage);
		globals.setTorchOffImagePressed(torchOffImagePressed);
	}

	@Override
	public void setTorchOnImage(Bitmap torchOnImage) {
		//in the case that the new images are not set, we set the on pressed to be the same.
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setTorchOnImage(torchOnImage);
		globals.setTorchOnImagePressed(torchOnImage);
	}

	@Override
	public void setTorchOnImage(Bitmap torchOnImage, Bitmap torchOnImagePressed) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setTorchOnImage(torchOnImage);
		globals.setTorchOnImagePressed(torchOnImagePressed);
	}

	/**
	 * x and y are fractions of the overlay's width and height; width and height set the button's
	 * size and aspect ratio in dispatchDraw.
	 */
	@Override
	public void setTorchButtonPosition(float x, float y, int width, int height){
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setTorchButtonRect(new ScanditSDKRect(x, y, width, height));
	}

	@Override
	public void setCameraSwitchVisibility(int switchVisibility) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		// dispatchDraw reads 1 as tablets only and 2 as always; any other value hides the camera
		// switch button.
		globals.setCameraSwitchVisibility(switchVisibility);
	}

	@Override
	public void setCameraSwitchImage(Bitmap cameraSwitchImage, Bitmap cameraSwitchImagePressed) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setCameraSwitchImage(cameraSwitchImage);
		globals.setCameraSwitchImagePressed(cameraSwitchImagePressed);
	}

	@Override
	public void setCameraSwitchButtonPosition(float x, float y, int width, int height) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());
		globals.setCameraSwitchButtonRect(new ScanditSDKRect(x, y, width, height));
	}

	@Override
	public void addListener(ScanditSDKListener listener) {
		// Uses equals through contains, so a listener registered twice is still called only once.
		if(!mRegisteredListeners.contains(listener)) {
			mRegisteredListeners.add(listener);
		}
	}
	@Override
	public void removeListener(ScanditSDKListener listener) {
		// Removes the first matching entry; an unknown listener leaves the list unchanged.
		mRegisteredListeners.remove(listener);
	}
	@Override
	public void removeAllListenes() {
		mRegisteredListeners.clear();
	}

	// Looks up the named method reflectively on each listener and invokes it with the given parameters.
	public synchronized void callMethodOnRegisteredListeners(String methodName, Object[] parameters) {
		// The interface method is looked up by the arguments' runtime classes, which must be
		// exactly its parameter types, for example didManualSearch(String). Any failure is printed
		// and the remaining listeners are still called.
		Class<?>[] paramTypes = null;
		// With null parameters, paramTypes stays null, which Class.getMethod treats as an empty
		// list and so looks up a method with no arguments.
		if(parameters != null) {
			paramTypes = new Class[parameters.length];
			for(int i = 0; i < parameters.length; i++) {
				if(parameters[i] == null) paramTypes[i] = null;
				else paramTypes[i] = parameters[i].getClass();
			}
		}

		// The lookup is repeated for each listener; the synchronized modifier keeps calls from
		// several threads from running at once.
		for(int i = 0; i < mRegisteredListeners.size(); i++) {
			ScanditSDKListener listener = mRegisteredListeners.elementAt(i);

			try {
				// Looked up on the public interface, so listeners of any class can be called
				Method method = ScanditSDKListener.class.getMethod(methodName, paramTypes);
				method.invoke(listener, parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void onSearchClicked() {
		// The keyboard is hidden before the listeners run; the current text is sent as is, even
		// when it is empty.
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchEditText.getApplicationWindowToken(), 0);

		Object[] array = {mSearchEditText.getText().toString()};
		callMethodOnRegisteredListeners("didManualSearch", array);
	}

	public void didUpdateStatus(ScanditSDKScanState scanState){
		// Cleared first so that afterwards it shows only changes made in this update, which
		// decides the invalidate further down.
		mUiState.stateChanged = false;
		mUiState.scanningTime = scanState.scanningTime;
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());

		// The message changes only after the presence flag has held for more than 5 counter steps:
		// if it changed at counter 10, the message updates from counter 16 on.
		if(scanState.codeMightBePresent){
			if(scanState.counter-scanState.counterCodeMightBePresentChanged > 5){
				mUiState.monitoredSetViewfinderMessage(globals.getBarcodePresenceDetected());
			}
		} else {
			if(scanState.counter-scanState.counterCodeMightBePresentChanged > 5){
				mUiState.monitoredSetViewfinderMessage(globals.getInitialScanScreenState());
			}
		}

		if(scanState.closeToCode){

			// Fading by 2.0 per update hides the viewfinder in one step: from 1.0 it would reach
			// -1.0 and is clamped to 0.
			if(mUiState.basicViewfinderTransparency>0.0f){
				mUiState.monitoredSetBasicViewfinderTransparency(mUiState.basicViewfinderTransparency-2.0f);
				if(mUiState.basicViewfinderTransparency<0.0f){
					mUiState.monitoredSetBasicViewfinderTransparency(0.0f);
				}
			}
			// On the update where the decode state changes, the rough code shape jumps to 0.75
			// opacity in the recognized color; otherwise it fades in by 0.2 per update, e.g. 0.0,
			// 0.2, 0.4, 0.6, then 0.8 clamped to 0.75.
			if(scanState.counterCodeDecodedChanged==scanState.counter){
				mUiState.monitoredSetRoughCodePositionTransparency(0.75f);
				mUiState.monitoredSetRColor(globals.getViewfinderRecognizedRed(), globals.getViewfinderRecognizedGreen(), globals.getViewfinderRecognizedBlue());
			} else {
				if(mUiState.roughCodePositionTransparency<0.75f){
					mUiState.monitoredSetRoughCodePositionTransparency(mUiState.roughCodePositionTransparency + 0.2f);
					if(mUiState.roughCodePositionTransparency>0.75f){
						mUiState.monitoredSetRoughCodePositionTransparency(0.75f);
					}
				}
			}
		} else {
			// Away from a code, the viewfinder returns by 0.2 per update up to 1.0, while the
			// rough code shape fades out at the same rate down to 0.
			if(mUiState.basicViewfinderTransparency<1.0f){
				mUiState.monitoredSetBasicViewfinderTransparency(mUiState.basicViewfinderTransparency+0.2f);
				if(mUiState.basicViewfinderTransparency>1.0f){
					mUiState.monitoredSetBasicViewfinderTransparency(1.0f);
				}
			}

			if(mUiState.roughCodePositionTransparency>0.0f){
				mUiState.monitoredSetRoughCodePositionTransparency(mUiState.roughCodePositionTransparency-0.2f);
				if(mUiState.roughCodePositionTransparency<0.0f){
					mUiState.monitoredSetRoughCodePositionTransparency(0.0f);
				}
			}

			mUiState.monitoredSetRColor(globals.getViewfinderRed(), globals.getViewfinderGreen(), globals.getViewfinderBlue());
		}

		//Delete mUiState.roughCodes
		if(!mUiState.roughCodes.isEmpty()){
			mUiState.monitoredClearRoughCodes();
		}

		// The indicator returns to its default unless some rough code has a likelihood above 1.
		boolean likelyCodeFound = false;
		for (ScanditSDKRoughCode roughCode : scanState.roughCodes) {
			if(roughCode.getLikelihood()>1) {
				likelyCodeFound = true;
				break;
			}
		}
		if(!likelyCodeFound && mBarcodeIndicator != null) {
			mBarcodeIndicator.goToDefault();
		}

		// Only the first rough code with a high enough likelihood is used
		boolean alreadyDrawn = false;
		for (ScanditSDKRoughCode roughCode : scanState.roughCodes) {
			// Before a decode, a code needs a likelihood above 3 and below 5; once decoded, a
			// likelihood above 4 is enough.
			if((roughCode.getLikelihood()>3 && roughCode.getLikelihood()<5 && !scanState.codeDecoded ||
					roughCode.getLikelihood()>4 && scanState.codeDecoded) && !alreadyDrawn) {
				// The default center is the midpoint of corners 0 and 3, e.g. (0,0) and (100,40)
				// give (50,20).
				int rough_x = (roughCode.getX0()+roughCode.getX3())/2;
				int rough_y = (roughCode.getY0()+roughCode.getY3())/2;

				int longside = roughCode.getLongSide();
				int shortside = roughCode.getShortSide();

				if(mBarcodeIndicator != null) {
					// For the 2D types, the center is the mean of all four corners, the long side
					// is the distance from corner 0 to 1, and the short side is the distance from
					// corner 1 to 3.
					if ((scanState.codeType.equals("QR") || scanState.codeType.equals("DATAMATRIX") || scanState.codeType.equals("GS1-QR") || scanState.codeType.equals("GS1-DATAMATRIX")) && !scanState.stayAtDefaultLocation) {
						rough_x = (roughCode.getX0()+roughCode.getX1()+roughCode.getX2()+roughCode.getX3())/4;
						rough_y = (roughCode.getY0()+roughCode.getY1()+roughCode.getY2()+roughCode.getY3())/4;
						mBarcodeIndicator.setTargetLocation(rough_x, rough_y);

						longside = (int)Math.sqrt(Math.pow(roughCode.getX1()-roughCode.getX0(), 2)+Math.pow(roughCode.getY1()-roughCode.getY0(), 2));
						shortside = (int)Math.sqrt(Math.pow(roughCode.getX1()-roughCode.getX3(), 2)+Math.pow(roughCode.getY1()-roughCode.getY3(), 2));
						mBarcodeIndicator.setTargetSize(longside, shortside);
						// The angle is the negated arctangent of the slope of edge 0 to 1: from
						// (0,0) to (10,10) the ratio is -10/10, so atan gives -π/4 and theta is
						// π/4. A vertical edge gives an infinite ratio and an angle of ±π/2.
						double theta = -Math.atan(((double) roughCode.getY0() -  (double) roughCode.getY1()) / ((double) roughCode.getX1() - (double) roughCode.getX0()));
						if (theta > Math.PI/2.f){
							theta -= Math.PI;
						} else if (theta < -Math.PI/2.f){
							theta += Math.PI;
						}
						mBarcodeIndicator.setTargetRotation( theta);
						mBarcodeIndicator.setTargetLikelihood(roughCode.getLikelihood());
					} else if(!scanState.stayAtDefaultLocation) {
						// Other types use the diagonal midpoint, the rough code's own side lengths
						// and its angle.
						mBarcodeIndicator.setTargetLocation(rough_x, rough_y);
						mBarcodeIndicator.setTargetSize(longside, shortside);
						mBarcodeIndicator.setTargetRotation(roughCode.getAngle());
						mBarcodeIndicator.setTargetLikelihood(roughCode.getLikelihood());
					} else {//stayAtDefaultLocation == true
						// The indicator stays at its default place but still shows the likelihood.
						mBarcodeIndicator.softForceDefault();
						mBarcodeIndicator.setTargetLikelihood(roughCode.getLikelihood());
					}
				} else {
					//Create four corners and rotate them around the center
					ScanditSDKRoughCode rightRoughCode = new ScanditSDKRoughCode();

					// Only plain QR and DATAMATRIX keep their detected corners here; every other
					// type gets a rebuilt rectangle.
					if(scanState.codeType.equals("QR") || scanState.codeType.equals("DATAMATRIX")){
						rightRoughCode.setX0(roughCode.getX0());
						rightRoughCode.setY0(roughCode.getY0());
						rightRoughCode.setX1(roughCode.getX1());
						rightRoughCode.setY1(roughCode.getY1());
						rightRoughCode.setX2(roughCode.getX2());
						rightRoughCode.setY2(roughCode.getY2());
						rightRoughCode.setX3(roughCode.getX3());
						rightRoughCode.setY3(roughCode.getY3());
					} else {
						// Builds a rectangle at the origin along the angle and then shifts it so
						// that the midpoint of corners 0 and 3 lands on the rough center. With
						// angle 0, long side 100 and short side 40, the corners are (0,0),
						// (100,0), (0,40) and (100,40), centered at (50,20); a rough center of
						// (200,150) shifts them by (150,130).
						int x0 = 0;
						int y0 = 0;
						int x1 = (int)(Math.cos(roughCode.getAngle())*longside);
						int y1 = (int)(Math.sin(roughCode.getAngle())*longside);
						int x3 = x1 - (int)(Math.sin(roughCode.getAngle())*shortside);
						int y3 = y1 + (int)(Math.cos(roughCode.getAngle())*shortside);
						int x2 = x0 - (x1-x3);
						int y2 = y0 + (y3-y1);
						int centerX = (x0 + x3) / 2;
						int centerY = (y0 + y3) / 2;

						rightRoughCode.setX0(x0 + (rough_x-centerX));
						rightRoughCode.setY0(y0 + (rough_y-centerY));
						rightRoughCode.setX1(x1 + (rough_x-centerX));
						rightRoughCode.setY1(y1 + (rough_y-centerY));
						rightRoughCode.setX2(x2 + (rough_x-centerX));
						rightRoughCode.setY2(y2 + (rough_y-centerY));
						rightRoughCode.setX3(x3 + (rough_x-centerX));
						rightRoughCode.setY3(y3 + (rough_y-centerY));
					}

					rightRoughCode.setAngle(roughCode.getAngle());

					rightRoughCode.setLikelihood(roughCode.getLikelihood());

					// Marks this as the main barcode in the UI state.
					rightRoughCode.setIsMainBarcode(true);

					mUiState.monitoredAddRoughCode(rightRoughCode);
				}
				// Stops any later rough code from also being used.
				alreadyDrawn = true;
			}
		}

		// The flash fades over the updates after a decode: 0.75 on the decode update, 0.3 one step
		// later, 0.1 two steps later, and 0 after that or when nothing is decoded.
		int counterCodeDecodedDiff = scanState.counter-scanState.counterCodeDecodedChanged;
		if(scanState.codeDecoded){
			if(counterCodeDecodedDiff==0){
				mUiState.monitoredSetFlashTransparency(0.75f);
			} else if(counterCodeDecodedDiff==1){
				mUiState.monitoredSetFlashTransparency(0.3f);
			} else if(counterCodeDecodedDiff==2){
				mUiState.monitoredSetFlashTransparency(0.1f);
			} else {
				mUiState.monitoredSetFlashTransparency(0.0f);
			}
		} else {
			mUiState.monitoredSetFlashTransparency(0.0f);
		}

		// Repaints only if some monitored setter changed the state in this update.
		if(mUiState.stateChanged){
			this.invalidate();
		}

		if(scanState.codeDecoded){



			mBarcodeIndicator.setTargetLikelihood(5);

			mUiState.monitoredSetCodeAlreadyRecognized(true);
			String finalBarcode = scanState.codeNumber;

			// MSI results lose their trailing checksum digits: type 0 keeps them all, types 3 and
			// 4 remove two, and any other type removes one, so "1234567" with type 1 becomes
			// "123456".
			if(scanState.codeType.equals("MSI")){
				int checkSumDigits = 1;
				int checkSumType = globals.getMsiPlesseyChecksumType();
				if(checkSumType == 0){
					checkSumDigits = 0;
				} else if (checkSumType == 3 || checkSumType == 4) {
					checkSumDigits = 2;
				}
				finalBarcode = finalBarcode.substring(0, scanState.codeNumber.length() - checkSumDigits);
			}

			// A decode counts as new only on the update where the decode state changes, and only
			// if the code differs from the last one, more than 5 counter steps have passed, or
			// more than 1000 ms have passed. The same code last decoded at counter 20, seen again
			// at counter 24 after 400 ms, is ignored.
			if(scanState.counterCodeDecodedChanged==scanState.counter){
				if(!scanState.lastCodeNumber.equals(scanState.codeNumber) || (scanState.counterLastDecoded < scanState.counter-5) || (System.currentTimeMillis()-scanState.lastDecodedTime)>1000){

					mUiState.monitoredSetCodeNumber(finalBarcode);
					mUiState.monitoredSetCodeType(scanState.codeType);
					mUiState.monitoredSetRMessage1(finalBarcode);
					mUiState.monitoredSetRMessage2("");



					AudioManager audioMgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

					// Vibration needs the permission and a vibrator, which exists only if
					// vibrateTime was positive, plus the global switch and the system's
					// notification vibrate setting.
					int permissionCheck = getContext().getPackageManager().checkPermission(Manifest.permission.VIBRATE, getContext().getPackageName());

					if(mVibrator!=null && globals.isVibrateEnabled() && permissionCheck==PackageManager.PERMISSION_GRANTED && audioMgr.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION))
						mVibrator.vibrate(mVibrateTime);

					// The beep plays only in normal ringer mode, never in silent or vibrate mode.
					if(mMediaPlayer != null && globals.isBeepEnabled() && audioMgr.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
						mMediaPlayer.start();

					mUiState.monitoredSetCodeNumber(finalBarcode);
					mUiState.monitoredSetCodeType(scanState.codeType);
					// Hides the basic viewfinder once a result is accepted.
					mUiState.monitoredSetBasicViewfinderTransparency(0);

					// dispatchDraw reads this flag to call didScanBarcode and then clears it.
					mUiState.sendCallback=true;
				}
			}
			// Written back into the caller's scan state on every decoded update, accepted or not,
			// so that the next update compares against the latest sighting.
			scanState.counterLastDecoded = scanState.counter;
			scanState.lastCodeNumber = scanState.codeNumber;
			scanState.lastDecodedTime = System.currentTimeMillis();
		} else {

			// While nothing is decoded, the recognized flag is cleared, and the
			// decoding-in-progress text is shown if the camera is close to a code.
			mUiState.monitoredSetCodeAlreadyRecognized(false);
			if(scanState.closeToCode){
				mUiState.monitoredSetRMessage1(globals.getBarcodeDecodingInProgress());
			}
		}
	}

	/**
	 * Draws the child views first and then paints the UI state over them, so the painted feedback
	 * covers the indicator.
	 */
	protected void dispatchDraw(Canvas canvas) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());

		super.dispatchDraw(canvas);

		if (mFirstRound) {
			mTorchButton = new ImageButton(getContext());
			mTorchButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mTorchButton.setBackgroundColor(Color.TRANSPARENT);
			mTorchButton.setImageBitmap(globals.getTorchOffImage());

			// Shows the pressed image on touch down and the normal image on touch up; returning
			// false lets the click listener still run.
			mTorchButton.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mTorchMode == TORCH_MODE_OFF) {
							mTorchButton.setImageBitmap(globals.getTorchOffImagePressed());
						} else {
							mTorchButton.setImageBitmap(globals.getTorchOnImagePressed());
						}
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						if (mTorchMode == TORCH_MODE_OFF) {
							mTorchButton.setImageBitmap(globals.getTorchOffImage());
						} else {
							mTorchButton.setImageBitmap(globals.getTorchOnImage());
						}
					}
					return false;
				}
			});

			mTorchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicks are ignored while the picker is still applying an earlier torch
					// change.
					if(mBarcodePicker.isTorchBeingSet()) {
						return;
					}

					Bitmap torchImage;
					if (mTorchMode == TORCH_MODE_OFF) {
						mTorchMode = TORCH_MODE_ON;
						mBarcodePicker.setTorch(true);
						torchImage = globals.getTorchOnImage();
					} else {
						mTorchMode = TORCH_MODE_OFF;
						mBarcodePicker.setTorch(false);
						torchImage = globals.getTorchOffImage();
					}
					mTorchButton.setImageBitmap(torchImage);
				}
			});

			addView(mTorchButton);

			mCameraSwapButton = new ImageButton(getContext());
			mCameraSwapButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mCameraSwapButton.setBackgroundColor(Color.TRANSPARENT);
			mCameraSwapButton.setImageBitmap(globals.getCameraSwitchImage());

			mCameraSwapButton.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mCameraSwapButton.setImageBitmap(globals.getCameraSwitchImagePressed());
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						mCameraSwapButton.setImageBitmap(globals.getCameraSwitchImage());
					}

					return false;
				}
			});

			mCameraSwapButton.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					// Clicks are ignored while the camera is still starting.
					if(mBarcodePicker.isCameraBeingStarted()) {
						return;
					}

					// toggle between camera facing 1 and 0
					if (mBarcodePicker.getCameraFacingDirection() == 1) {
						mBarcodePicker.changeCameraFacing(0);
					} else {
						mBarcodePicker.changeCameraFacing(1);
					}
				}
			});

			addView(mCameraSwapButton);

			mFirstRound = false;
		}

		mPainter.drawUIState(mUiState, canvas,getWidth(), getHeight());

		// The picker is asked on every draw until it reports a torch; after that the mode never
		// returns to NONE.
		if (mTorchMode == TORCH_MODE_NONE) {
			boolean hasTorch = mBarcodePicker.hasTorch();
			if (hasTorch) {
				mTorchMode = TORCH_MODE_OFF;
			}
		}

		if (mTorchMode != TORCH_MODE_NONE && globals.isTorchEnabled()) {
			mTorchButton.setVisibility(View.VISIBLE);
		} else {
			mTorchButton.setVisibility(View.GONE);
		}

		// visibility 1: only on tablets, 2: always
		boolean displayCameraSwitchButton = false;
		if(globals.getCameraSwitchVisibility() == 1) {
			if(ScanditSDKDeviceInfo.isTabletDevice(getContext())) {
				displayCameraSwitchButton = true;
			}
		} else if (globals.getCameraSwitchVisibility() == 2) {
			displayCameraSwitchButton = true;
		}

		// The switch button also needs both facing directions 0 and 1 to be supported.
		boolean displayCameraSwitchButtonCameraFacing = mBarcodePicker.supportsCameraFacing(0) && mBarcodePicker.supportsCameraFacing(1);
		if(displayCameraSwitchButtonCameraFacing && displayCameraSwitchButton) {
			mCameraSwapButton.setVisibility(View.VISIBLE);
		} else {
			mCameraSwapButton.setVisibility(View.GONE);
		}

		// The result is delivered during drawing with the code number and type as arguments;
		// clearing the flag means each accepted decode is reported once.
		if(mUiState.sendCallback) {
			Object[] array = {mUiState.codeNumber, mUiState.codeType};
			callMethodOnRegisteredListeners("didScanBarcode", array);

			ScanditSDKDiagnostics.getInstance().addEvent("scanned barcode", mUiState.codeType + ": " + mUiState.codeNumber);
			mUiState.sendCallback = false;
		}


		// The height goes through pxFromDp and the width keeps the rect's ratio: a 60 by 40 rect
		// whose height converts to 80 gets a width of 120. The top margin is the view height times
		// y, e.g. 1000 times 0.05 gives 50, plus the search bar's height if there is one.
		ScanditSDKRect torchButtonRect = globals.getTorchButtonRect();
		int height = ScanditSDKGlobals.pxFromDp(getContext(), torchButtonRect.height);
		int width = (int)((float)torchButtonRect.width/torchButtonRect.height*height);
		int top = (int) (getHeight() * torchButtonRect.y);
		if (mSearchBar != null) {
			top += mSearchBar.getHeight();
		}
		int left = (int)(getWidth() * torchButtonRect.x);
		LayoutParams rParams = new LayoutParams(width, height);
		rParams.addRule(ALIGN_PARENT_LEFT);
		rParams.addRule(ALIGN_PARENT_TOP);
		mTorchButton.setPadding(0,0,0,0);
		rParams.topMargin = top;
		rParams.leftMargin = left;
		mTorchButton.setLayoutParams(rParams);

		ScanditSDKRect cameraSwitchButtonRect = globals.getCameraSwitchButtonRect();

		height = ScanditSDKGlobals.pxFromDp(getContext(), cameraSwitchButtonRect.height);
		width = (int)((float)cameraSwitchButtonRect.width/cameraSwitchButtonRect.height*height);
		top = (int) (getHeight() * cameraSwitchButtonRect.y);
		if (mSearchBar != null) {
			top += mSearchBar.getHeight();
		}
		left = (int)(getWidth() * cameraSwitchButtonRect.x);
		rParams = new LayoutParams(width, height);
		// The camera button is anchored to the right edge, so x gives a right margin: on a
		// 720-pixel-wide view, x of 0.1 places it 72 pixels from the right.
		rParams.addRule(ALIGN_PARENT_RIGHT);
		rParams.addRule(ALIGN_PARENT_TOP);
		mCameraSwapButton.setPadding(0,0,0,0);
		rParams.topMargin = top;
		rParams.rightMargin = left;
		mCameraSwapButton.setLayoutParams(rParams);
	}

}
