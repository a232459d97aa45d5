/*
 * Shows a live camera preview with a drawing overlay and feeds each preview frame to a native
 * barcode reader, turning its results into a scan state that the overlay draws. The constructor
 * loads the native library, copies license resources into the app's files directory and creates
 * the reader. startScanning then hands camera opening and configuration to a background
 * CameraInitThread, which reports back through mHandler messages. Frames arrive in onPreviewFrame,
 * which runs recognition, fills mScanState, may trigger autofocus and polls location. Settings
 * given before the reader exists are queued in fields and replayed once it is created, and
 * stopScanning waits for the init thread before releasing the camera.
 */
package com.zenberix.scanditsdk;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zenberix.scanditsdk.analytics.LocationHub;
import com.zenberix.scanditsdk.analytics.LocationHubListener;
import com.zenberix.scanditsdk.deprecated.gui.standard.ScanditSDKOverlayView;
import com.zenberix.scanditsdk.interfaces.ScanditSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the surface, autofocus, preview-frame and location listener interfaces itself, so the
 * same object can be handed to the surface holder and the camera as their callback.
 */
public class LegacyPortraitScanditSDKBarcodePicker extends RelativeLayout
		implements ScanditSDK, SurfaceHolder.Callback, Camera.AutoFocusCallback,
		Camera.PreviewCallback, LocationHubListener
{
	/**
	 * Message codes handled by mHandler: SHOW and HIDE open and close the waiting dialog, FAILED
	 * and FAILED_PREVIEW show error alerts, and ADJUST resizes the sub-views to the preview's
	 * aspect ratio.
	 */
	public static final int SHOW = 1;
	public static final int HIDE = 2;
	public static final int FAILED = 3;
	public static final int ADJUST = 4;
	public static final int FAILED_PREVIEW = 5;

	/**
	 * Name passed to System.loadLibrary in initializeRecognitionEngine; it must match the bundled
	 * native library.
	 */
	private static final String SCANDIT_SDK_SHARED_LIBRARY_NAME = "scanditsdk-android-3.5.2";

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;

	private Camera mCamera;

	/**
	 * Per-frame recognition state that updateScanStateInformation fills and the overlay draws from
	 * via didUpdateStatus.
	 */
	private ScanditSDKScanState mScanState;
	/**
	 * Gates onPreviewFrame: frames are ignored while false, which is how stopScanning and setTorch
	 * pause recognition.
	 */
	private boolean mRecognitionRunning = false;
	/**
	 * Latches to false on the first frame whose byte count is too small for the preview size.
	 */
	private boolean mImageDataOk = true;

	private byte[] mImageDataOfFirstRecognition;
	private byte[] mLastPreviewImageData;
	/**
	 * Set by CameraInitThread in initCamera; both stay 0 until a camera has been configured.
	 */
	private int mPreviewImageWidth;
	private int mPreviewImageHeight;

	private static final String DATA_TABLE_FILES_PREFIX = "zenberix";
	private static final String LICENSE_NAME_PRODUCTION = "production_license_key_free_apps";
	private static final String LICENSE_NAME_CUSTOM = "license_key_custom";

	/**
	 * Number of frames that must pass after an autofocus start before a blurry frame alone may
	 * start another.
	 */
	private static final int AUTOFOCUS_FRAME_TRIGGER_THRESHOLD = 12;

	/**
	 * Values for mLocationGathering; onPreviewFrame polls the last known location only in the
	 * LOCATION_IF_AVAILABLE mode.
	 */
	public static final int LOCATION_NONE = 0;
	public static final int LOCATION_IF_AVAILABLE = 1;
	public static final int LOCATION_FORCED = 2;

	private final String mAppKey;
	private final String mPlatformAppId;
	private final String mDeviceId;

	private int mLocationGathering;
	private Location mQueuedLocation = null;
	private long mLastLocationPoll = 0;
	/**
	 * Boxed so that null means nothing queued; a value is stored only while mBarcodeReader is null
	 * and is replayed and cleared in initializeRecognitionEngine.
	 */
	private Boolean mQueuedEan13AndUpc12Enabled = null;
	private Boolean mQueuedEan8Enabled = null;
	private Boolean mQueuedUpceEnabled = null;
	private Boolean mQueuedCode39Enabled = null;
	private Boolean mQueuedCode128Enabled = null;
	private Boolean mQueuedItfEnabled = null;

	/**
	 * Set when a hot-spot height arrived before the preview height was known, so initCamera
	 * applies it once the size is set.
	 */
	private boolean mHotSpotHeightBuffered = false;

	// Whether the sub-views have already been resized to the aspect ratio of
	// the camera preview (or resizing was disabled).
	private boolean mAdjustedSubviewDimensions = false;

	private ScanditSDKBarcodeReader mBarcodeReader = null;

	private ScanditSDKOverlayView mOverlayView;

	/**
	 * True while an autofocus run is in progress; onAutoFocus clears it so overlapping autoFocus
	 * calls are not made.
	 */
	private boolean mAfEnabled = false;
	/**
	 * Scan-state frame counter at the moment the last autofocus started, used by
	 * shouldAFBeTriggered.
	 */
	private int mCounterAfLastEnabled = 0;

	/**
	 * mHasTorch describes the camera configured last, mTorchOn the requested torch state, and
	 * mSetTorchActive guards against a second setTorch while one is in progress.
	 */
	private boolean mHasTorch = false;
	private boolean mTorchOn = false;
	private boolean mSetTorchActive = false;
	/**
	 * Single reusable frame buffer for the buffer-based preview callback on API 8 and later.
	 */
	private byte[] mPreviewBuffer;

	/**
	 * The running init thread or null; mInitThreadFinished is the flag stopScanning polls to know
	 * the thread is done.
	 */
	private CameraInitThread mCameraInitThread = null;
	private boolean mInitThreadFinished = false;

	private boolean mSurfaceCreated = false;
	/**
	 * Set when startScanning is called before the surface exists, so surfaceCreated can start
	 * scanning then.
	 */
	private boolean mStartScanningOnSurfaceCreated = false;

	private ProgressDialog mProgressDialog = null;

	/**
	 * Created without a Looper argument, so it runs on the thread that constructed the picker;
	 * CameraInitThread posts here so dialogs and layout changes happen on that thread rather than
	 * on the background thread.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == SHOW)
			{
				// The retry loop in startCamera sends SHOW on every try, so this check keeps a
				// single dialog open.
				if (mProgressDialog == null)
				{
					mProgressDialog = ProgressDialog.show(getContext(),
							"Waiting for Camera",
							"Media server died, waiting for it to restart...",
							true, false);
				}
			}
			else if (msg.what == HIDE)
			{
				// HIDE is sent after every open attempt, including ones where no dialog was shown,
				// so a null dialog is the normal case here.
				if (mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
			else if (msg.what == FAILED)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder.setTitle("Camera Error");
				builder.setMessage("The device failed to give access to the camera.");
				builder.setNeutralButton("Ok",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
			else if (msg.what == ADJUST)
			{
				// Runs at most once per picker; ignorePreviewAspectRatio sets the flag beforehand
				// to skip resizing altogether.
				if (!mAdjustedSubviewDimensions)
				{
					RelativeLayout.LayoutParams rParams;
					// In portrait the preview's width runs along the view's height, so the preview
					// dimensions are swapped before fitting. Example: a 720x1280 view and 640x480
					// preview give scales 1280/640 = 2.0 and 720/480 = 1.5; the smaller wins, so
					// width stays 720 and height becomes 640*1.5 = 960.
					if( getHeight() > getWidth() )
					{
						float latchHeight = (float) getHeight()/mPreviewImageWidth;
						float latchWidth = (float) getWidth()/mPreviewImageHeight;
						
						int height = mPreviewImageWidth;
						int width = mPreviewImageHeight;
						
						if( latchWidth < latchHeight )
						{
							latchHeight = latchWidth;
							width = getWidth();
							height = (int)(height*latchHeight);
							// Rounds down to a multiple of 8 with a floor of 16, so 963 becomes
							// 960 and 10 becomes 16.
							height = Math.max(16, height - height%8);
						}
						else
						{
							latchWidth = latchHeight;
							height = getHeight();
							width  = (int)(width*latchWidth);
							width  = Math.max(16, width - width%8);
						}	
						
						rParams = new RelativeLayout.LayoutParams( width, height );
					}
					else
					{
						// Landscape keeps the preview axes. Example: a 1280x720 view with a
						// 640x480 preview gives 720/480 = 1.5 and 1280/640 = 2.0, so height stays
						// 720 and width becomes 640*1.5 = 960.
						float latchHeight = (float) getHeight()/mPreviewImageHeight;
						float latchWidth = (float) getWidth()/mPreviewImageWidth;
						
						int height = mPreviewImageHeight;
						int width = mPreviewImageWidth;
						
						if( latchWidth < latchHeight )
						{
							latchHeight = latchWidth;
							width = getWidth();
							height = (int)(height*latchHeight);
							height = Math.max(16, height - height%8);
						}
						else
						{
							latchWidth = latchHeight;
							height = getHeight();
							width  = (int)(width*latchWidth);
							width  = Math.max(16, width - width%8);
						}	
						
						rParams = new RelativeLayout.LayoutParams( width, height );
					}	
					// Both views get the same centered size, so overlay coordinates line up with
					// the visible preview; the smaller scale keeps the rectangle inside the view.
					rParams.addRule( RelativeLayout.CENTER_IN_PARENT );
					mSurfaceView.setLayoutParams(rParams);
					mOverlayView.setLayoutParams(rParams);
					
					mAdjustedSubviewDimensions = true;
				}
			}
			else if (msg.what == FAILED_PREVIEW)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder.setTitle("Camera Error");
				builder.setMessage("The camera failed to start the preview.");
				builder.setNeutralButton("Ok",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	};

	/**
	 * Opens and configures the camera off the UI thread. Because Camera.open is called on this
	 * thread, which has no Looper, the camera's preview and autofocus callbacks are delivered to
	 * the main Looper.
	 */
	@TargetApi(14)
	private class CameraInitThread extends Thread
	{
		public void run()
		{
			mInitThreadFinished = false;
			// A camera that is still held is not reopened or reconfigured.
			if (mCamera == null)
			{
				startCamera();
				initCamera();
			}

			// Clearing the reference lets the next startScanning create a new thread, the finished
			// flag releases stopScanning's wait loop, and clearing mSetTorchActive ends a torch
			// switch that restarted the camera.
			mCameraInitThread = null;
			mInitThreadFinished = true;
			mSetTorchActive = false;
		}

		private void startCamera()
		{
			try
			{
				// On an exception the open is retried once after 500 ms; if that also throws,
				// FAILED is posted and the method returns with mCamera null, so initCamera does
				// nothing.
				mCamera = Camera.open();
			}
			catch (Exception e)
			{
				ScanditSDKDiagnostics diagnostics = ScanditSDKDiagnostics.getInstance();
				diagnostics.addException("failed to open camera",e);
				// wait half a second and try again
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e1) {}
				// this is the second try.
				try
				{
					mCamera = Camera.open();
				}
				catch (Exception e2)
				{
					diagnostics.addException("failed to open camera again",e2);
					// Show an error dialog.
					mHandler.sendMessage(Message.obtain(mHandler, FAILED));
					mCamera = null;
					return;
				}
			}
			
			// Retry opening the camera up to 100 times, waiting 200ms
			// after each try.
			int count = 0;
			// This loop runs only when both earlier attempts returned null without throwing. It
			// polls every 200 ms, up to 100 times (about 20 s), with the progress dialog shown,
			// until stopScanning interrupts it. HIDE is always sent afterwards so the dialog is
			// dismissed.
			while (mCamera == null && count < 100)
			{
				// Show a progress dialog.
				mHandler.sendMessage(Message.obtain(mHandler, SHOW));
				count++;
				mCamera = Camera.open();
				try
				{
					Thread.sleep(200);
				}
				catch (InterruptedException e)
				{
					// stopScanning is waiting: no more tries
					break;
				}
			}
			
			// Hide the progress dialog.
			mHandler.sendMessage(Message.obtain(mHandler, HIDE));

			// Runs whether or not the camera was obtained.
			mOverlayView.loadBeep();
			if(mCamera != null)
			{
				try {
					// The preview must be bound to the surface before initCamera calls
					// startPreview; if binding fails the camera is released so configuration is
					// skipped.
					mCamera.setPreviewDisplay(mSurfaceHolder);
				} catch (IOException e) {
					// something went wrong
					ScanditSDKDiagnostics.getInstance().addException("failed to set camera parameters",e);
					mCamera.release();
					mCamera = null;
				}
			}
		}

		/**
		 * Configures the opened camera in a fixed order: preview size and frame rate, torch, a
		 * reused frame buffer, focus mode, recording hint, hot spot, preview callback, then
		 * startPreview with one retry. Each parameter group is applied separately, so a rejected
		 * group does not stop the later ones.
		 */
		private void initCamera()
		{
			// set parameters
			if (mCamera != null)
			{
				ScanditSDKGlobals globals = ScanditSDKGlobals
						.getInstance(getContext());

				WindowManager wm = (WindowManager) getContext()
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();

				// The dimensions which we put into this variable are only
				// those which can actually be achieved with this camera.
				int[] preview_size = ScanditSDKDeviceInfo
						.determinePreviewResolutionToUse(mCamera,
								display.getWidth(), display.getHeight());

				// A zero width means no usable preview size was found; configuration still
				// continues.
				if (preview_size[0] == 0) {
					Log.e("ScanditSDK", "No images can be recognized, since your device supports no camera preview images.");
				}

				int image_format = ScanditSDKDeviceInfo
						.determinePreviewFormat(mCamera);

				if (image_format != ImageFormat.NV21) {
					Log.d("ScanditSDK", "No images can be recognized, since the required image format NV21 is not supported by your device. We are sorry for the inconvenience.");
				}

				Camera.Parameters params = mCamera.getParameters();

				int frame_rate = ScanditSDKDeviceInfo
						.determinePreviewFrameRate(mCamera);

				// One device model gets a fixed 640x480 preview at 5 frames per second, replacing
				// the computed values.
				if (Build.MODEL.equals("VM670")) {
					preview_size[0] = 640;
					preview_size[1] = 480;
					frame_rate = 5;
				}

				// A frame rate of 0 or less leaves the camera's current rate unchanged.
				if (frame_rate > 0) {
					params.setPreviewFrameRate(frame_rate);
				}

				params.setPreviewSize(preview_size[0], preview_size[1]);

				// Save the preview dimensions in this object
				mPreviewImageWidth = preview_size[0];
				// Stored before ADJUST is posted, since the handler reads these to lay out the
				// views, and before the hot-spot height is replayed, which needs a nonzero height.
				mPreviewImageHeight = preview_size[1];

				// Tell the main thread to adjust the sub-view dimensions to
				// the new preview size.
				mHandler.sendMessage(Message.obtain(mHandler, ADJUST));

				if (mHotSpotHeightBuffered)
				{
					// Reads the height back from the globals, where setScanningHotSpotHeight
					// stored it before the preview size was known.
					setScanningHotSpotHeight(globals.getScanningHotSpotHeight());
				}

				// A null list of flash modes or the GT-P1000 means no torch. Devices that list only
				// "on" use it in place of "torch".
				List<String> flashModes = params.getSupportedFlashModes();
				String torchParameter = "torch";
				if (flashModes == null || Build.MODEL.equals("GT-P1000")
						// The GT-P1000 is excluded from torch support.
						|| (!flashModes.contains("torch") && !flashModes
								.contains("on")))
				{
					mHasTorch = false;
				}
				else
				{
					mHasTorch = true;
					// Some devices use "on" instead of "torch"
					if (!flashModes.contains("torch"))
					{
						torchParameter = "on";
					}
				}

				// mTorchOn holds the state last requested through setTorch, so a camera restart
				// for a torch switch applies it here.
				if (mHasTorch)
				{
					if (mTorchOn)
					{
						params.setFlashMode(torchParameter);
					}
					else
					{
						params.setFlashMode("off");
					}
				}

				ScanditSDKDiagnostics diagnostics = ScanditSDKDiagnostics.getInstance();
				int[] size = {mPreviewImageWidth, mPreviewImageHeight};
				diagnostics.addValue("resolution", size);
				diagnostics.addValue("frame rate", frame_rate);
				diagnostics.addValue("torch", mHasTorch);
				try
				{
					// A failure is recorded in the diagnostics and configuration continues with
					// the later steps.
					mCamera.setParameters(params);
				}
				catch (Exception e)
				{
					diagnostics.addException("failed to set camera parameters",e);
					e.printStackTrace();
				}

				if (Build.VERSION.SDK_INT >= 8)
				{
					// We create a buffer that we can re-use.
					int bytesPerPixel = (int) Math.ceil(ImageFormat.getBitsPerPixel(image_format) / 8.0f);
					// Example: NV21 has 12 bits per pixel, so ceil(12/8) = 2 bytes per pixel and a
					// 640x480 preview gets a 614400-byte buffer. onPreviewFrame hands the same
					// buffer back after each frame.
					mPreviewBuffer = new byte[mPreviewImageWidth
							* mPreviewImageHeight * bytesPerPixel];
					mCamera.addCallbackBuffer(mPreviewBuffer);
				}

				// Prefer the macro focus mode, fall back to auto focus.
				try
				{
					// The focus mode is set by reflection, so a failure on the lookup or invoke
					// only records the focus mode as "none" and leaves the preview running.
					Class<?> c = params.getClass();
					Method method = c.getMethod("setFocusMode", String.class);
					// Macro is preferred when listed; otherwise auto is set without checking
					// whether it is supported, and a rejection lands in the catch below.
					if (params.getSupportedFocusModes().contains("macro"))
					{
						method.invoke(params, "macro");
					}
					else
					{
						method.invoke(params, "auto");
					}

					// If it didn't throw before, it should go ok.
					mCamera.setParameters(params);
					diagnostics.addValue("focus mode", params.get("focus-mode"));
				}
				catch (Exception e)
				{
					diagnostics.addValue("focus mode", "none");
					e.printStackTrace();
				}

				if (Build.VERSION.SDK_INT >= 14)
				{
					try
					{
						// Available from API 14; a rejection is recorded as false in the
						// diagnostics and the preview still starts.
						params.setRecordingHint(true);
						mCamera.setParameters(params);
						diagnostics.addValue("recording hint", true);
					}
					catch (Exception e)
					{
						diagnostics.addValue("recording hint", false);
						e.printStackTrace();
					}
				}

				// Default to previous scanningHotSpot setting, if applicable.
				LegacyPortraitScanditSDKBarcodePicker.this.setScanningHotSpot(
						globals.getScanningHotSpotX(),
						globals.getScanningHotSpotY());

				// The buffer-based callback exists from API 8; before that the plain callback is
				// used, which delivers a new array for every frame.
				if (Build.VERSION.SDK_INT < 8)
				{
					mCamera.setPreviewCallback(LegacyPortraitScanditSDKBarcodePicker.this);
				}
				else
				{
					mCamera.setPreviewCallbackWithBuffer(LegacyPortraitScanditSDKBarcodePicker.this);
				}

				try
				{
					// Retried once after 500 ms; if both tries fail, FAILED_PREVIEW is posted and
					// the camera is detached and released, so stopScanning later finds mCamera
					// null.
					mCamera.startPreview();
				}
				catch (Exception e)
				{
					diagnostics.addException("failed to start camera preview",e);
					// wait half a second and try again
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException e1) {}
					// this is the second try.
					try
					{
						mCamera.startPreview();
					}
					catch (Exception e2)
					{
						diagnostics.addException("failed to start camera preview again",e2);
						// Send message to handler to show AlertBox
						mHandler.sendMessage(Message.obtain(mHandler, FAILED_PREVIEW));
						mCamera.setPreviewCallback(null);
						mCamera.release();
						mCamera = null;
					}				
				}
			}
		}
	}

	/**
	 * Prepares the recognition engine before any view exists, then builds the surface view and
	 * overlay. The camera is not touched here; it opens only after startScanning and
	 * surfaceCreated have both happened.
	 */
	public LegacyPortraitScanditSDKBarcodePicker(Context context, String appKey)
	{
		super(context);

		mAppKey = appKey;
		
		// Clears earlier diagnostics so the "diagnostics" property describes this picker only.
		ScanditSDKDiagnostics.getInstance().clean();

		// Determining the device ID and package name:
		mPlatformAppId = context.getPackageName();

		String deviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// An ID that is null or shorter than 16 characters is replaced by a fixed value; the ID
		// leaves this class only as a SHA-1 hex digest, in initializeRecognitionEngine.
		if (deviceId == null || deviceId.length() < 16)
		{
			mDeviceId = "0000000000000000";
		}
		else
		{
			mDeviceId = deviceId;
		}

		mLocationGathering = LOCATION_IF_AVAILABLE;

		// The identifiers of the files we have to copy:
		boolean overwriteExistingResourceFiles = false;
		// With overwriting off, a license file already present in the files directory is kept as
		// it is.
		ArrayList<Integer> list = getRawResourceIDsForFilesWithNamePrefix(DATA_TABLE_FILES_PREFIX);

		initializeRecognitionEngine(list, overwriteExistingResourceFiles);

		// Now instantiate the most important things:
		mSurfaceView = new SurfaceView(context);
		mSurfaceHolder = mSurfaceView.getHolder();
		// Push-buffer surfaces are needed for camera previews on older Android versions.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The surface callbacks drive the camera life cycle: surfaceCreated may start scanning and
		// surfaceDestroyed stops it.
		mSurfaceHolder.addCallback(this);

		mScanState = new ScanditSDKScanState();
		mRecognitionRunning = false;

		mImageDataOfFirstRecognition = null;
		mPreviewImageWidth = 0;
		mPreviewImageHeight = 0;

		mOverlayView = new ScanditSDKOverlayView(context, this, 300);

		// Added in this order so the overlay is drawn above the preview; both fill the parent
		// until ADJUST resizes them.
		addView(mSurfaceView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		addView(mOverlayView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * The class argument is not used; this delegates to the two-argument constructor.
	 */
	public LegacyPortraitScanditSDKBarcodePicker(Context context, Class<?> rawClass, String appKey) {
		this(context, appKey);
	}

	/**
	 * Only the camera returned by Camera.open is used, so the facing queries below give fixed
	 * answers and switching is refused.
	 */
	public boolean hasForwardFacingCamera()
	{
		return false;
	}

	public ScanditSDKOverlayView getOverlayView()
	{
		return mOverlayView;
	}

	/**
	 * Also clears mAfEnabled so autofocus may start again on the next frame; startScanning calls
	 * this on every start.
	 */
	public void reset()
	{
		mBarcodeReader.resetEngine();
		mScanState.reset();
		mOverlayView.resetGUI();
		mImageDataOfFirstRecognition = null;
		mAfEnabled = false;
	}

	/**
	 * Removes the shared globals, including the stored hot-spot settings that initCamera
	 * reapplies.
	 */
	public static void cleanup()
	{
		ScanditSDKGlobals.deleteInstance();
	}

	/**
	 * Returns the camera preview image data of the frame in which the first
	 * barcode was recognized, or <code>null</code> if no barcode was
	 * recognized since the last reset.
	 * 
	 * @return The byte array (see above).
	 */
	public byte[] getCameraPreviewImageOfFirstBarcodeRecognition()
	{
		return mImageDataOfFirstRecognition;
	}

	/**
	 * Returns the frame array itself, not a copy; with the reused callback buffer its contents
	 * change as later frames arrive. It is null until the first frame is processed.
	 */
	public byte[] getMostRecentCameraPreviewImage()
	{
		return mLastPreviewImageData;
	}

	/**
	 * Get the camera preview image width in pixel
	 * 
	 * @return width
	 */
	public int getCameraPreviewImageWidth()
	{
		return mPreviewImageWidth;
	}

	/**
	 * Get the camera preview image height in pixel
	 * 
	 * @return height
	 */
	public int getCameraPreviewImageHeight()
	{
		return mPreviewImageHeight;
	}

	/**
	 * Becomes true as soon as startScanning runs, before the camera has delivered any frame.
	 */
	public boolean isScanning()
	{
		return mRecognitionRunning;
	}

	/**
	 * Does nothing while recognition is running. Without a surface it only records the request;
	 * otherwise it starts the init thread and enables frame processing at once, while the camera
	 * opens in the background.
	 */
	public void startScanning()
	{
		if (!mRecognitionRunning)
		{
			if( mSurfaceCreated )
			{
				// Only start a new initialization thread if none is running.
				if( mCameraInitThread == null )
				{
					// Cleared before the start, so a stopScanning that comes before the thread's
					// first line still waits for it instead of seeing the last thread's flag.
					mInitThreadFinished = false;
					mCameraInitThread = new CameraInitThread();
					mCameraInitThread.start();
				}
				// Clears the engine, scan state and overlay from any earlier session before frames
				// are accepted again.
				reset();
				mRecognitionRunning = true;
				mOverlayView.setCameraRunning(true);
			}
			else
			{
				mStartScanningOnSurfaceCreated = true;
			}
		}
	}

	@TargetApi(8)
	public void stopScanning()
	{
		// Cleared first so that a later surfaceCreated does not restart scanning after an explicit
		// stop.
		mStartScanningOnSurfaceCreated = false;
		// Does nothing unless scanning is running.
		if (mBarcodeReader != null && mRecognitionRunning)
		{
			// This waits for CameraInitThread so the camera is not released while it is being
			// opened or configured. It blocks the calling thread in 200 ms steps; the interrupt
			// ends the thread's retries to open the camera, so the wait lasts one try at most.
			CameraInitThread initThread = mCameraInitThread;
			if (initThread != null)
			{
				initThread.interrupt();
			}
			while( !mInitThreadFinished )
			{
				try
				{
					Thread.sleep(200);
				}
				catch (InterruptedException e)
				{
				}
			}
			
			// Overlay flags are cleared so the next session's first frame marks the camera as
			// initialized again.
			mOverlayView.setCameraRunning(false);
			mOverlayView.setCameraInitialized(false);
			mRecognitionRunning = false;
			if (mCamera != null)
			{
				mCamera.stopPreview();
				if (Build.VERSION.SDK_INT < 8)
				{
					mCamera.setPreviewCallback(null);
				}
				else
				{
					mCamera.setPreviewCallbackWithBuffer(null);
				}
				mCamera.release();
				mCamera = null;
			}
			// Dropping the buffer keeps onPreviewFrame from handing it back to a camera that is
			// gone.
			mPreviewBuffer = null;
		}
	}

	/**
	 * Coordinates are relative to the preview. They are stored in the globals so initCamera can
	 * reapply them each time a camera is configured, and are sent to the reader right away when it
	 * exists.
	 */
	public void setScanningHotSpot(float relX, float relY)
	{
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());

		globals.setScanningHotSpotX(relX);
		globals.setScanningHotSpotY(relY);

		if (mBarcodeReader != null)
		{
			mBarcodeReader.setHotSpot(relX, relY);
		}
	}

	/**
	 * Accepts 0 to 0.5 of the preview height; values outside are ignored without storing. The
	 * height is turned into a number of scanlines and a spacing between them.
	 */
	public void setScanningHotSpotHeight(float height)
	{
		// Only accept values between 0 and 0.5
		if (height < 0f || height > 0.5)
			return;

		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());

		globals.setScanningHotSpotHeight(height);

		if (mBarcodeReader != null)
		{
			if (mPreviewImageHeight > 0)
			{
				int heightInPixel = (int) (mPreviewImageHeight * height);

				// Keep the scanline amount within the maximum by increasing
				// the offset between scanlines.
				int maxScanlines = globals.getMaxSharpScanlineAmount();
				// Example: a 480-pixel preview and height 0.1 give 48 scanlines one pixel apart.
				// With height 0.25 and a maximum of 100, 120 pixels exceed the limit, so the
				// offset is 120/99 = 1 by integer division and 100 lines are used.
				if (heightInPixel <= maxScanlines)
				{
					mBarcodeReader.setSharpScanlineOffset(1);
					mBarcodeReader.setSharpScanlineAmount(heightInPixel);
				}
				else
				{
					int offset = heightInPixel / (maxScanlines - 1);
					mBarcodeReader.setSharpScanlineOffset(offset);
					mBarcodeReader.setSharpScanlineAmount(maxScanlines);
				}
			}
			else
			{
				// This will be executed in CameraInitThread
				mHotSpotHeightBuffered = true;
			}
		}
	}

	/**
	 * Only has an effect before ADJUST is handled; once the views have been resized this changes
	 * nothing.
	 */
	public void ignorePreviewAspectRatio()
	{
		// Keeps the sub-views from being resized to the preview's aspect
		// ratio.
		mAdjustedSubviewDimensions = true;
	}

	/**
	 * Switches every 1D symbology in one call, each through its own setter.
	 */
	public void set1DScanningEnabled(boolean enabled)
	{
		setEan13AndUpc12Enabled(enabled);
		setEan8Enabled(enabled);
		setUpceEnabled(enabled);
		setCode39Enabled(enabled);
		setCode128Enabled(enabled);
		setItfEnabled(enabled);
		setMsiPlesseyEnabled(enabled);
	}

	public void set2DScanningEnabled(boolean enabled)
	{
		setQrEnabled(enabled);
		setDataMatrixEnabled(enabled);
	}

	/**
	 * The setters with an else branch queue their value while the reader is null;
	 * initializeRecognitionEngine replays and clears it.
	 */
	public void setEan13AndUpc12Enabled(boolean enabled)
	{
		if (mBarcodeReader != null)
		{
			mBarcodeReader.enableEan13Upc12(enabled);
		}
		else
		{
			mQueuedEan13AndUpc12Enabled = enabled;
		}
	}

	public void setEan8Enabled(boolean enabled)
	{
		if (mBarcodeReader != null)
		{
			mBarcodeReader.enableEan8(enabled);
		}
		else
		{
			mQueuedEan8Enabled = enabled;
		}
	}

	public void setUpceEnabled(boolean enabled)
	{
		if (mBarcodeReader != null)
		{
			mBarcodeReader.enableUpce(enabled);
		}
		else
		{
			mQueuedUpceEnabled = enabled;
		}
	}

	public void setCode39Enabled(boolean enabled)
	{
		if (mBarcodeReader != null)
		{
			mBarcodeReader.enableCode39(enabled);
		}
		else
		{
			mQueuedCode39Enabled = enabled;
		}
	}

	/**
	 * Code 128 is switched through the reader's EAN-128 method.
	 */
	public void setCode128Enabled(boolean enabled)
	{
		if (mBarcodeReader != null)
		{
			mBarcodeReader.enableEan128(enabled);
		}
		else
		{
			mQueuedCode128Enabled = enabled;
		}
	}

	public void setItfEnabled(boolean enabled)
	{
		if (mBarcodeReader != null)
		{
			mBarcodeReader.enableItf(enabled);
		}
		else
		{
			mQueuedItfEnabled = enabled;
		}
	}

	public void setQrEnabled(boolean enabled)
	{
		mBarcodeReader.enableQR(enabled);
	}

	public void setDataMatrixEnabled(boolean enabled)
	{
		mBarcodeReader.enableDataMatrix(enabled);
	}

	public void setMsiPlesseyEnabled(boolean enabled)
	{
		mBarcodeReader.enableMsiPlessey(enabled);
	}

	public void setMsiPlesseyChecksumType(int checksumType)
	{
		mBarcodeReader.setMsiPlesseyChecksumType(checksumType);
	}

	public void setInverseRecognitionEnabled(boolean enabled)
	{
		if (mBarcodeReader != null)
		{
			mBarcodeReader.enableInverseDetection(enabled);
		}
	}

	/**
	 * 2D recognition is forced to follow the flag; enabling also enables Data Matrix, while
	 * disabling leaves Data Matrix as it was.
	 */
	public void setMicroDataMatrixEnabled(boolean enabled)
	{
		force2dRecognition(enabled);
		if (mBarcodeReader != null)
		{
			if (enabled)
			{
				mBarcodeReader.enableDataMatrix(enabled);
			}
			mBarcodeReader.enableMicroDataMatrix(enabled);
		}
	}

	public void force2dRecognition(boolean force)
	{
		if (mBarcodeReader != null)
		{
			mBarcodeReader.force2dRecognition(force);
		}
	}

	/**
	 * Delegates to the overlay rather than calling setTorch directly.
	 */
	public void switchTorchOn(boolean on)
	{
		mOverlayView.switchTorchOn(on);
	}

	public boolean supportsCameraFacing(int cameraFacingPreference)
	{
		return cameraFacingPreference == 0;
	}

	public boolean changeCameraFacing(int cameraFacingPreference)
	{
		return false;
	}

	public boolean switchCameraFacing()
	{
		return false;
	}

	public int getCameraFacingDirection()
	{
		return 0;
	}

	/**
	 * Only two property names with Integer values are handled; any other name or value type is
	 * ignored.
	 */
	public void setProperty(String name, Object value)
	{
		if (name.equals("ean128CertaintyThreshold") && value instanceof Integer)
		{
			Integer i = (Integer) value;
			setEan128CertaintyThreshold(i);
		}
		else if (name.equals("ean128BlackWhiteWidthCorrection")
				&& value instanceof Integer)
		{
			Integer i = (Integer) value;
			setEan128BlackWhiteWidthCorrection(i);
		}
	}

	/**
	 * Only "diagnostics" is known; it returns the collected diagnostics as text, and any other
	 * name gives null.
	 */
	public Object getProperty(String name)
	{
		if (name.equals("diagnostics"))
		{
			return ScanditSDKDiagnostics.getInstance().getPlaintext();
		}
		return null;
	}

	/**
	 * Sets the certainty threshold for EAN-128 recognition. The reader
	 * receives 100 minus the threshold, limited to the range 0 to 100.
	 * 
	 * @param threshold
	 *            The certainty threshold.
	 */
	private void setEan128CertaintyThreshold(int threshold)
	{
		if (mBarcodeReader != null)
		{
			// Example: a threshold of 30 passes 70; -20 gives 120, clamped to 100; 150 gives -50,
			// clamped to 0.
			int value = 100 - threshold;
			if (value > 100)
			{
				value = 100;
			}
			else if (value < 0)
			{
				value = 0;
			}
			mBarcodeReader.setEan128Certainty(value);
		}
	}

	/**
	 * Sets the black/white width correction used for EAN-128 recognition.
	 * 
	 * @param correction
	 *            The oversize of black bars passed to the reader.
	 */
	private void setEan128BlackWhiteWidthCorrection(int correction)
	{
		if (mBarcodeReader != null)
		{
			mBarcodeReader.setEan128OversizeOfBlackBars(correction);
		}
	}

	/**
	 * Ignored when location gathering is off or the location is null; queued while the reader does
	 * not exist yet.
	 */
	private void setScanLocation(Location location)
	{
		if (mLocationGathering != LOCATION_NONE && location != null)
		{
			if (mBarcodeReader == null)
			{
				mQueuedLocation = location;
			}
			else
			{
				mBarcodeReader.setScanLocation(location);
			}
		}
	}

	public void onLocationUpdate(Location location)
	{
		if (location != null)
		{
			setScanLocation(location);
		}
	}

	/**
	 * Clears the flag whatever the result, so the next frame that meets shouldAFBeTriggered may
	 * refocus.
	 */
	public void onAutoFocus(boolean success, android.hardware.Camera camera)
	{
		mAfEnabled = false;
	}

	/**
	 * Records the frame counter at the start so shouldAFBeTriggered can count frames since this
	 * run; an exception from the camera is recorded and leaves mAfEnabled false.
	 */
	public void triggerAutoFocus()
	{
		if (!mAfEnabled)
		{
			try
			{
				mCamera.autoFocus(this);
				mAfEnabled = true;
				mCounterAfLastEnabled = mScanState.counter;
			}
			catch (Exception e)
			{
				ScanditSDKDiagnostics.getInstance().addException("auto focus not supported.",e);
			}
		}
	}

	/**
	 * Reports false while no camera is open, since mHasTorch describes the camera configured last.
	 */
	public boolean hasTorch()
	{
		if (mCamera == null)
		{
			return false;
		}
		else
		{
			return mHasTorch;
		}
	}

	/**
	 * Whether the torch is currently being switched on or off.
	 */
	public boolean isTorchBeingSet()
	{
		return mSetTorchActive;
	}

	/**
	 * Either restarts the camera so initCamera applies the new flash mode, or changes the flash
	 * mode on the running camera, depending on ScanditSDKDeviceInfo. Does nothing without a camera
	 * or while a switch is in progress.
	 */
	@TargetApi(8)
	public void setTorch(boolean enabled)
	{
		// Only one torch switch runs at a time. Recognition is paused while the torch is set,
		// and onPreviewFrame stays idle until it runs again.
		if (mCamera != null && !mSetTorchActive)
		{
			mSetTorchActive = true;
			mTorchOn = enabled;

			mOverlayView.setCameraRunning(false);
			mOverlayView.setCameraInitialized(false);
			mRecognitionRunning = false;

			// Restart path: the camera is released and surfaceCreated is called directly; with the
			// deferred-start flag set it runs startScanning, which starts a new CameraInitThread.
			// That thread applies mTorchOn and clears mSetTorchActive when it ends.
			if (ScanditSDKDeviceInfo.shouldRestartCameraOnTorchSwitch())
			{
				if (mCamera != null)
				{
					if (Build.VERSION.SDK_INT < 8)
					{
						mCamera.setPreviewCallback(null);
					}
					else
					{
						mCamera.setPreviewCallbackWithBuffer(null);
					}
					// kill the old preview
					mCamera.stopPreview();
					mCamera.release();
					mCamera = null;
					mStartScanningOnSurfaceCreated = true;
				}
				
				surfaceCreated(mSurfaceHolder);
				surfaceChanged(mSurfaceHolder, 0, 0, 0);
			}
			else
			{
				// In-place path: "torch" is preferred and "on" used when only that is listed; the
				// flash mode is left unchanged when the camera lists no flash modes or has no
				// torch.
				if (mCamera != null)
				{
					// Start using the new torch setting
					Camera.Parameters params = mCamera.getParameters();
					List<String> flashModes = params.getSupportedFlashModes();
					if (flashModes != null)
					{
						if (mHasTorch)
						{
							if (mTorchOn)
							{
								if (flashModes.contains("torch"))
									params.setFlashMode("torch");
								else if (flashModes.contains("on"))
									params.setFlashMode("on");
							}
							else
							{
								params.setFlashMode("off");
							}
							mCamera.setParameters(params);
						}
					}
				}
				// On the in-place path the switch completes right away, and recognition goes on
				// with the next frame.
				mRecognitionRunning = true;
				mSetTorchActive = false;
			}
		}
	}

	/**
	 * Runs once per preview frame on the main Looper; frames are processed only while recognition
	 * is running and a reader exists.
	 */
	@TargetApi(8)
	public void onPreviewFrame(byte[] data, android.hardware.Camera camera)
	{
		if (mOverlayView != null && mRecognitionRunning)
		{
			if (mBarcodeReader != null)
			{
				try
				{
					// Mark the camera as initialized once the first frame
					// arrives.
					if( !mOverlayView.isCameraInitialized() )
					{
						mOverlayView.setCameraInitialized(true);
						mOverlayView.setCameraRunning(true);
					}
					performRecognition(data, mPreviewImageWidth,
							mPreviewImageHeight, mOverlayView.getWidth(),
							mOverlayView.getHeight());

					if (mAfEnabled == false && shouldAFBeTriggered())
					{
						triggerAutoFocus();
					}
					if (mLocationGathering == LOCATION_IF_AVAILABLE)
					{
						long curTime = System.currentTimeMillis();
						// mLastLocationPoll starts at 0, so the first processed frame polls at
						// once, then at most once every 10 seconds.
						if (curTime - mLastLocationPoll > 10000)
						{// try every 10
							// seconds
							// (if active)
							setScanLocation(LocationHub.getInstance()
									.getLastKnownLocation(getContext()));
							mLastLocationPoll = curTime;
						}
					}
				}
				catch (Exception e)
				{
					ScanditSDKDiagnostics.getInstance().addException("failed while setting up",e);
				}
				// Add the buffer after we've used it
				if (Build.VERSION.SDK_INT >= 8 && mCamera != null
						&& mPreviewBuffer != null)
				{
					mCamera.addCallbackBuffer(mPreviewBuffer);
				}
			}
		}
	}

	/**
	 * Autofocus is wanted when nothing is decoded and the image blur exceeds 50, and either the
	 * reader sees a barcode or more than AUTOFOCUS_FRAME_TRIGGER_THRESHOLD frames have passed.
	 * Example: counter 40 and last start at 25 give 15 frames, so a blurry undecoded frame
	 * triggers even without a barcode present.
	 */
	private boolean shouldAFBeTriggered()
	{
		boolean shouldTrigger = true;
		// if camera was restarted
		if (mCounterAfLastEnabled > mScanState.counter)
		{
			// Pulls the mark down when the counter is below it, so frames_since_af cannot become
			// negative.
			mCounterAfLastEnabled = mScanState.counter;
		}
		int frames_since_af = mScanState.counter - mCounterAfLastEnabled;
		shouldTrigger = (!mBarcodeReader.isBarcodeDecoded()
				&& mBarcodeReader.isBarcodePresent() && mBarcodeReader
					.imageBlur() > 50)
				|| // case no barcode found and as barcode present and image is
					// blurry
				(!mBarcodeReader.isBarcodeDecoded()
						&& mBarcodeReader.imageBlur() > 50 && frames_since_af > AUTOFOCUS_FRAME_TRIGGER_THRESHOLD);
		// case no barcode found and image is blurry and enough frames have
		// passed since last af start
		return shouldTrigger;
	}

	/**
	 * Runs the reader on one frame, then updates the scan state, keeps a copy of the frame where
	 * decoding first succeeded and passes the state to the overlay.
	 */
	private void performRecognition(byte[] imageData, int imageWidth,
			int imageHeight, int screenWidth, int screenHeight)
	{
		// Nothing sets mImageDataOk back to true, so after one undersized frame this picker
		// processes no further frames.
		if (mImageDataOk && imageData != null)
		{
			mLastPreviewImageData = imageData;
			
			// Requires at least width*height bytes, one byte per pixel for the luminance part that
			// the reader is given below.
			if( imageData.length < imageWidth * imageHeight )
			{
				mImageDataOk = false;
				Log.e("ScanditSDK", "The image information for camera preview images ("
						+ imageData.length + " bytes) is not consistent with the image dimensions"
						+ " (" + imageWidth + "x" + imageHeight + " = min." + imageWidth*imageHeight + " bytes required). No recognition is performed.");
				return;
			}

			mBarcodeReader.processImage(imageData, imageHeight * imageWidth,
					imageWidth, imageHeight);

			int guiOverlayW = mOverlayView.getWidth();
			int guiOverlayH = mOverlayView.getHeight();

			// factorX is derived from heights and factorY from widths; updateScanStateInformation
			// applies factorX to even position indices and factorY to odd ones.
			float factorY = (float) guiOverlayW / imageWidth;
			float factorX = (float) guiOverlayH / imageHeight;

			updateScanStateInformation(factorX, factorY);

			// The change counter equals the frame counter only on the frame where the decoded flag
			// flipped, so the copy is taken once per decode.
			if (mScanState.codeDecoded
					&& mScanState.counterCodeDecodedChanged == mScanState.counter)
			{
				// A copy, as the callback buffer is reused for the next frames
				mImageDataOfFirstRecognition = imageData.clone();
			}
			mOverlayView.didUpdateStatus(mScanState);
		}
	}

	/**
	 * Increments the frame counter, stores each reader flag together with the counter of the frame
	 * where it last changed, and rebuilds the rough-code list. The change counters let other code
	 * tell how many frames a state has lasted.
	 */
	private void updateScanStateInformation(float factorX, float factorY)
	{
		// Only update the scan state once the recognition engine is ready.
		if (mBarcodeReader == null
				|| mBarcodeReader.isRecognitionEngineReady())
		{
			mScanState.counter++;
			mScanState.luckyShotCodeNumber = "";
			mScanState.luckyShotCodeType = "";

			boolean barcodeDecoded = mBarcodeReader.isBarcodeDecoded();
			if (mScanState.codeDecoded != barcodeDecoded)
			{
				mScanState.codeDecoded = barcodeDecoded;
				mScanState.counterCodeDecodedChanged = mScanState.counter;
			}
			else
			{
				mScanState.codeDecoded = barcodeDecoded;
			}

			boolean closeToCode = mBarcodeReader.isBarcodePresent();
			if (mScanState.closeToCode != closeToCode)
			{
				mScanState.closeToCode = closeToCode;
				mScanState.counterCloseToCodeChanged = mScanState.counter;
			}
			else
			{
				mScanState.closeToCode = closeToCode;
			}

			boolean codeMightBePresent = mBarcodeReader.isBarcodePossiblyClose();
			if (mScanState.codeMightBePresent != codeMightBePresent)
			{
				mScanState.codeMightBePresent = codeMightBePresent;
				mScanState.counterCodeMightBePresentChanged = mScanState.counter;
			}
			else
			{
				mScanState.codeMightBePresent = codeMightBePresent;
			}

			// The exact position holds four corners as x,y pairs, scaled into overlay pixels.
			if (mBarcodeReader.isBarcodeDecoded())
			{
				String decodedBarcode = mBarcodeReader.fetchResult();
				String[] barcode = getCodeAndSymbology(decodedBarcode);
				if (barcode != null)
				{
					mScanState.codeNumber = barcode[0];
					mScanState.codeType = barcode[1];
				}
				else
				{
					mScanState.codeNumber = "";
					mScanState.codeType = "";
				}

				int[] exactPos = mBarcodeReader.getExactPositionOfFinalBarcode();

				mScanState.ex0 = (int) (exactPos[0] * factorX);
				mScanState.ey0 = (int) (exactPos[1] * factorY);
				mScanState.ex1 = (int) (exactPos[2] * factorX);
				mScanState.ey1 = (int) (exactPos[3] * factorY);

				mScanState.ex2 = (int) (exactPos[4] * factorX);
				mScanState.ey2 = (int) (exactPos[5] * factorY);

				mScanState.ex3 = (int) (exactPos[6] * factorX);
				mScanState.ey3 = (int) (exactPos[7] * factorY);
			}

			ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());

			mScanState.stayAtDefaultLocation = false;
			mScanState.roughCodes.clear();

			// At most one rough code is added per frame, and the list is cleared before, so it
			// never carries codes over from earlier frames.
			if (closeToCode)
			{
				int[] points = mBarcodeReader.getRoughCodePosition();
				
				boolean is2dCode = false;
				if (mScanState.codeDecoded == true && (mScanState.codeType.equals("QR") ||
				mScanState.codeType.equals("DATAMATRIX")))
				{
					is2dCode = true;
				}
				
				ScanditSDKRoughCode code = new ScanditSDKRoughCode(getContext(), 
						points, mSurfaceView.getWidth(), mSurfaceView.getHeight(),
						factorX, factorY, false, is2dCode);

				// Lengths between corner pairs (0,1) and (1,3) in overlay pixels; the longer
				// becomes the long side and the shorter the short side.
				double diagonal1 = Math.sqrt(Math.pow(points[2] * factorX - points[0] * factorX, 2) + Math.pow(points[3] * factorY - points[1]* factorY, 2));
				double diagonal2 = Math.sqrt(Math.pow(points[6] * factorX - points[2] * factorX, 2) + Math.pow(points[7] * factorY - points[3]* factorY, 2));

				// A vertical first edge makes the denominator zero; with floating-point division
				// the quotient is infinite and atan gives plus or minus pi/2 instead of throwing.
				double angle = Math.atan((double) (points[3] * factorY - points[1]* factorY) / (points[2] * factorX - points[0] * factorX));
				int orientation = ScanditSDKGlobals.getInstance(getContext()).getPreviewRotation();
				// At a preview rotation of 0 or 180 the angle is turned by a quarter turn: 0.3 rad
				// becomes -pi/2 + 0.3, and -0.3 becomes pi/2 - 0.3.
				if (orientation == 0 || orientation == 180)
				{
					if (angle < 0)
					{
						code.setAngle(Math.PI / 2 + angle);
					}
					else
					{
						code.setAngle(-Math.PI / 2 + angle);
					}
				}
				else
				{
					code.setAngle(angle);
				}
				code.setLongSide((int) Math.max(diagonal1, diagonal2));
				int shortSide = (int) Math.min(diagonal1, diagonal2);

				int viewfinderHeight = globals.getViewfinderHeightForView(mSurfaceView.getWidth(), mSurfaceView.getHeight());
				// When the viewfinder height has been changed, the drawn short side is capped at
				// that height.
				if (globals.isViewfinderHeightChanged())
				{
					shortSide = Math.min(shortSide, viewfinderHeight);
				}

				code.setShortSide(shortSide);
				code.setIsMainBarcode(true);
				// Likelihood 5 marks a code decoded on this frame, 4 one that is only present.
				code.setLikelihood(4);
				if (barcodeDecoded == true)
				{
					code.setLikelihood(5);
				}
				mScanState.roughCodes.add(code);
			}

			mScanState.counterRoughPosValidChanged = mScanState.counter;
		}
	}

	/**
	 * Splits a reader result at ":symbology:" and trims both parts, so "123 :symbology: QR" gives
	 * {"123", "QR"}. Null, blank input or a missing separator give null, which the caller turns
	 * into empty strings.
	 */
	private String[] getCodeAndSymbology(String concatString)
	{
		String[] result;
		if (concatString == null || concatString.trim().length() == 0)
		{
			result = null;
		}
		else
		{
			result = new String[2];
			int i = concatString.indexOf(":symbology:");
			if (i < 0)
			{
				result = null;
			}
			else
			{
				result[0] = concatString.substring(0, i).trim();
				result[1] = concatString.substring(i + ":symbology:".length()).trim();				
			}
		}
		return result;
	}

	/**
	 * Copies only when overwriting is requested or the file is missing. The input is closed in
	 * both cases, and a copy failure is logged and then rethrown wrapped, after the close.
	 */
	private void copyResourceToNewDir(int rawId, File filesDirectory, boolean overwriteExistingResourceFiles)
			throws Exception
	{
		// Copy the raw resource into the given directory, keeping its entry
		// name as the file name.
		InputStream is = getResources().openRawResource(rawId);
		String filename = getResources().getResourceEntryName(rawId);
		Exception e = null;
		String path = filesDirectory.getAbsolutePath() + "/";
		if (overwriteExistingResourceFiles || !new File(path + filename).exists())
		{
			try
			{
				String target = path + filename;
				File f = new File(target);

				FileOutputStream out = new FileOutputStream(f);
				byte[] buffer = new byte[1024];
				int len = is.read(buffer, 0, 1024);
				while (len != -1)
				{
					out.write(buffer, 0, len);
					len = is.read(buffer, 0, 1024);
				}
				out.close();
			}
			catch (Exception ex)
			{
				ScanditSDKDiagnostics diagnostics = ScanditSDKDiagnostics.getInstance();
				diagnostics.addException("could not copy resource file '"
						+ filename + "'.", ex);
				Log.e("ScanditSDK",
						String.format(
								"Could not copy the resource file '%s'",
								filename),
						ex);
				e = ex;
			}
		}

		is.close();
		if (e != null)
		{
			throw new Exception(e);
		}
	}

	/**
	 * Looks up two raw resources by fixed names, production license first; getIdentifier returns 0
	 * for a missing one, so the list holds zero, one or two IDs.
	 */
	private ArrayList<Integer> getRawResourceIDsForFilesWithNamePrefix(String prefix) {
		ArrayList<Integer> list = new ArrayList<Integer>();

		String package_name = getContext().getPackageName();
		try {
			int raw = getContext().getResources().getIdentifier(
					LICENSE_NAME_PRODUCTION, "raw", package_name);
			if (raw != 0)
				list.add(Integer.valueOf(raw));
		} catch (Exception e) {
		}
		try {
			// The app can have a custom license to use.
			int raw = getContext().getResources().getIdentifier(LICENSE_NAME_CUSTOM, "raw",
					package_name);
			if (raw != 0)
				list.add(Integer.valueOf(raw));
		} catch (Exception e) {
		}

		return list;
	}

	/**
	 * Does nothing once a reader exists. The native library must be loaded before the factory
	 * creates the reader, and the license files are copied before it so they are in the files
	 * directory when the reader is created.
	 */
	private void initializeRecognitionEngine(
			ArrayList<Integer> resIds, boolean overwriteExistingResourceFiles) {
		if (mBarcodeReader == null) {
			// Load library
			System.loadLibrary(SCANDIT_SDK_SHARED_LIBRARY_NAME);

			// Copy the resource files (look at copyResourceToNewDir)
			if (resIds != null) {
				// The first failing copy ends the loop, so later resources are not copied; the
				// reader is still created.
				try {
					for (int res_id : resIds)
						copyResourceToNewDir(res_id, getContext().getFilesDir(),
								overwriteExistingResourceFiles);
				} catch (Exception e) {
					ScanditSDKDiagnostics.getInstance().addException(
							"could not copy required files from the resources",
							e);
					Log.e("ScanditSDK",
							"Could not copy required files from the resources.",
							e);
				}
			}

			ScanditSDKBarcodeReaderFactory factory = ScanditSDKBarcodeReaderFactory
					.getInstance(getContext().getFilesDir());
			mBarcodeReader = factory.subscribeForReader();

			File dir = getContext().getFilesDir();

			// Text values are stripped of control characters and quote-escaped, and the device ID
			// is sent only as a SHA-1 hex digest.
			mBarcodeReader.setDeviceInformation(dir.getAbsolutePath(),
					escapeJson(mAppKey),
					escapeJson(mPlatformAppId),
					sha1Digest(mDeviceId), escapeJson(Build.MODEL),
					/* os = */"android",
					/* version = */escapeJson(Build.VERSION.RELEASE));

			ScanditSDKDiagnostics diagnostics = ScanditSDKDiagnostics.getInstance();
			diagnostics.addValue("device",Build.MODEL);
			diagnostics.addValue("os version",Build.VERSION.RELEASE);
			diagnostics.addValue("absolute path",dir.getAbsolutePath());	
			diagnostics.addValue("picker", "legacy");		

			// Replays go through the public setters, which now forward to the reader because it is
			// no longer null.
			if (mQueuedLocation != null) {
				setScanLocation(mQueuedLocation);
				mQueuedLocation = null;
			}
			if (mQueuedEan13AndUpc12Enabled != null) {
				setEan13AndUpc12Enabled(mQueuedEan13AndUpc12Enabled);
				mQueuedEan13AndUpc12Enabled = null;
			}
			if (mQueuedEan8Enabled != null) {
				setEan8Enabled(mQueuedEan8Enabled);
				mQueuedEan8Enabled = null;
			}
			if (mQueuedUpceEnabled != null) {
				setUpceEnabled(mQueuedUpceEnabled);
				mQueuedUpceEnabled = null;
			}
			if (mQueuedCode39Enabled != null) {
				setCode39Enabled(mQueuedCode39Enabled);
				mQueuedCode39Enabled = null;
			}
			if (mQueuedCode128Enabled != null) {
				setCode128Enabled(mQueuedCode128Enabled);
				mQueuedCode128Enabled = null;
			}
			if (mQueuedItfEnabled != null) {
				setItfEnabled(mQueuedItfEnabled);
				mQueuedItfEnabled = null;
			}
		}
	}

	/**
	 * Escapes double quotes, then removes each character with a code from 0 to 31.
	 */
	private String escapeJson(String string)
	{
		String cleanString = string;
		cleanString = cleanString.replace("\"", "\\\"");
		for (byte i = 0; i < (byte) 32; i++)
		{
			byte[] values = { i };
			String string2 = new String(values);
			cleanString = cleanString.replaceAll(string2, "");
		}
		return cleanString;
	}

	/**
	 * Returns an empty string if SHA-1 is unavailable; the input is encoded with the platform
	 * default charset.
	 */
	private String sha1Digest(String input)
	{
		String sha1 = "";
		MessageDigest md;
		try
		{
			md = MessageDigest.getInstance("SHA-1");
			md.update(input.getBytes());
			sha1 = byteArrayToHexStr(md.digest());
		}
		catch (NoSuchAlgorithmException e)
		{
			ScanditSDKDiagnostics.getInstance().addException("sha-1 not available.",e);
		}
		return sha1;
	}

	/**
	 * Two lowercase hex digits per byte. Example: byte 0xAF gives hi = 10 and lo = 15, written as
	 * "af"; masking before the shift keeps negative bytes in 0..15.
	 */
	private String byteArrayToHexStr(byte[] data)
	{
		char[] resu = new char[data.length * 2];
		for (int i = 0; i < data.length; ++i)
		{
			byte b = data[i];
			int hi = (b & 0xF0) >> 4;
			int lo = b & 0x0F;
			resu[i * 2] = (char) (hi < 10 ? ('0' + hi) : ('a' + hi - 10));
			resu[i * 2 + 1] = (char) (lo < 10 ? ('0' + lo) : ('a' + lo - 10));
		}
		return new String(resu);
	}

	/**
	 * Also called directly by setTorch to restart the camera; scanning starts here only if it was
	 * requested earlier.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceCreated = true;
		if (mStartScanningOnSurfaceCreated) {
			startScanning();
		}
	}

	/**
	 * Stopping here releases the camera together with its surface; a later surfaceCreated restarts
	 * only if scanning has been requested again.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceCreated = false;
		stopScanning();
	}

	/**
	 * Empty; setTorch calls it with zero sizes and nothing depends on its arguments.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
}
