/*
 * Runs a portrait, full-screen camera screen that feeds each preview frame to a ZBar scanner. It
 * shows the first symbol decoded, with a beep, and returns its text and format to the caller when
 * OK is pressed. On a hit the preview callback stops the preview, and cancel or focus restarts it
 * through resetCamera. Autofocus is kept going by a loop between autoFocusCB and doAutoFocus,
 * which the previewing flag halts. onPause releases the camera and onResume reopens it on a fresh
 * preview, so mCamera is null between the two.
 */
package com.zbar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;
import com.branoro.activity.BaseActivity;
import com.branoro.common.log.FxLog;
import com.branoro.core.R;
import com.branoro.helper.IntentBuilder;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * Zbar条码扫描
 *
 * Activity that scans barcodes from the camera preview with ZBar, shows the first symbol found
 * and returns it to the caller as SCAN_RESULT and SCAN_RESULT_TYPE.
 */
public class ZbarCaptureActivity extends BaseActivity {
    private static final String TAG = ZbarCaptureActivity.class.getSimpleName();

    /**
     * Null after releaseCamera until onResume opens a new one, and null from onCreate when the
     * camera could not be opened.
     */
    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler autoFocusHandler;
    private FrameLayout preview;
    private BeepManager beepManager;

    private View result_view;
    private TextView result_tv;
    private TextView type_tv;
    private ViewfinderView viewfinder_view;
    private ImageButton back_btn;
    private Button ok_btn;
    private Button cancel_btn;
    private ImageButton light_btn;
    private Button focus_btn;
    private Button codetype_btn;
    private Button fast_btn;

    private ImageScanner scanner;
    private CameraManager mCameraManager;

    /**
     * Set when a frame yields a symbol and cleared again by resetCamera.
     */
    private boolean barcodeScanned = false;
    /**
     * Gates doAutoFocus, so the focus loop stops once a scan halts the preview or the camera is
     * released.
     */
    private boolean previewing = true;
    /**
     * Tracks the torch state, so the light button knows which mode to switch to and which icon to
     * show.
     */
    private boolean isFlash = false;

    static {
        // Loaded once when the class is initialised, so the native library is in place before
        // onCreate builds the ImageScanner.
        System.loadLibrary("iconv");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        noActionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        autoFocusHandler = new Handler();
        beepManager = new BeepManager(this);
        // May be null if the camera is busy or absent; onResume then tries again and closes the
        // screen if there is still none.
        mCamera = getCameraInstance();

        /* Instance barcode scanner */
        scanner = new ImageScanner();
        // Density 3 on both axes makes ZBar scan every third pixel row and column, which speeds up
        // each frame. The first argument 0 applies the setting to all symbol types.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        // Must run after mCamera is set, because initViews hands that camera to the first
        // CameraPreview.
        initViews();
    }

    private void initViews() {
        result_view = findViewById(R.id.result_view);
        result_tv = (TextView) findViewById(R.id.result_tv);
        type_tv = (TextView) findViewById(R.id.type_tv);
        viewfinder_view = (ViewfinderView) findViewById(R.id.viewfinder_view);
        back_btn = (ImageButton) findViewById(R.id.back_btn);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        light_btn = (ImageButton) findViewById(R.id.light_btn);
        focus_btn = (Button) findViewById(R.id.focus_btn);
        codetype_btn = (Button) findViewById(R.id.codetype_btn);
        fast_btn = (Button) findViewById(R.id.fast_btn);

        back_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                // fast_btn does the same.
                finish();
            }
        });
        // Returns whatever the result panel shows. The type extra is therefore a BarcodeFormat
        // name from handleFormat, such as QR_CODE.
        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dataIntent = new Intent();
                dataIntent.putExtra("SCAN_RESULT", result_tv.getText().toString());
                dataIntent.putExtra("SCAN_RESULT_TYPE", type_tv.getText().toString());
                setResult(Activity.RESULT_OK, dataIntent);
                finish();
            }
        });
        // Dismisses the shown result and resumes scanning. focus_btn does exactly the same.
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCamera();
            }
        });
        focus_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCamera();
            }
        });
        codetype_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to the capture screen built by IntentBuilder and closes this one, so
                // this activity returns no result.
                startActivity(IntentBuilder.buildCapture());
                finish();
            }
        });
        light_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses torch or off from the tracked flag rather than reading the mode back
                // from the camera. isFlash flips only after setParameters returns.
                Camera.Parameters parameter = mCamera.getParameters();
                parameter.setFlashMode(isFlash ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameter);
                isFlash = !isFlash;
                refreshFlash();
            }
        });
        fast_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The preview is created here with the camera opened in onCreate; after onPause releases
        // it, onResume opens a camera again on a new preview.
        mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
        preview = (FrameLayout) findViewById(R.id.cameraPreview);
        preview.addView(mPreview);

        // Syncs the icon with isFlash, which starts false.
        refreshFlash();
    }

    void refreshFlash() {
        light_btn.setBackgroundResource(isFlash ? R.drawable.ic_light_on_selector : R.drawable.ic_light_off_selector);
    }

    /**
     * Returns the default camera from Camera.open, or null when opening throws, for example
     * because the camera is in use. Callers must check for null.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open();// attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Undoes what previewCb does on a hit: hides the result, clears barcodeScanned, restarts the
     * preview and the focus loop. Exceptions from stopPreview are only logged, so the restart
     * still runs.
     */
    private void resetCamera() {
        result_view.setVisibility(View.GONE);
        if (barcodeScanned) {
            barcodeScanned = false;
        }

        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }

        mCamera.startPreview();
        // Needed because previewCb sets the callback to null on a hit. Without this line the
        // restarted preview would not be scanned.
        mCamera.setPreviewCallback(previewCb);
        // Restarts the autoFocusCB/doAutoFocus loop, which ended when previewing went false.
        mCamera.autoFocus(autoFocusCB);
        previewing = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera == null) {
            // Reopens the camera that onPause released, or that was busy in onCreate, on a new
            // preview
            mCamera = getCameraInstance();
            if (mCamera == null) {
                // Without a camera the preview and buttons have nothing to work on, so the screen
                // closes
                finish();
                return;
            }
            // Swaps the old preview view, bound to the released camera, for one bound to the new
            // camera.
            preview.removeView(mPreview);
            mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
            preview.addView(mPreview);
            previewing = true;
            // The released camera took its torch with it
            isFlash = false;
            refreshFlash();
        }
        // A new CameraManager is made on each resume and given to the viewfinder overlay.
        mCameraManager = new CameraManager(this);
        viewfinder_view.setCameraManager(mCameraManager);
        beepManager.updatePrefs();
    }

    @Override
    protected void onPause() {
        // Releases the beep resources before the camera goes, paired with updatePrefs in onResume.
        beepManager.close();
        releaseCamera();
        super.onPause();
    }

    /**
     * Drops previewing first, so a pending doAutoFocus does nothing. It then clears the frame
     * callback before release and nulls the field, which tells onResume to reopen.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // Runs a second after each focus completes. The checks end the loop once a scan or
            // onPause has halted the preview, since by then the camera may be released.
            if (previewing && mCamera != null && autoFocusCB != null) {
                mCamera.autoFocus(autoFocusCB);
            }
        }
    };

    PreviewCallback previewCb = new PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Reads the preview size on every frame, so the Image matches the buffer's dimensions.
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // Y800 is 8-bit greyscale. The default NV21 preview buffer starts with a full-size
            // luminance plane, so ZBar reads its first width*height bytes as the image.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // Returns the number of symbols found, and zero when there are none. Any nonzero
            // result ends scanning for this preview.
            int result = scanner.scanImage(barcode);

            if (result != 0) {
                // Stops frames at once so later frames cannot overwrite the shown result. Only
                // resetCamera or a new preview in onResume starts them again.
                previewing = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();

                SymbolSet syms = scanner.getResults();
                if (syms != null && !syms.isEmpty()) {
                    // Only the first symbol is used: the loop shows it, marks the scan, beeps and
                    // breaks.
                    for (Symbol sym : syms) {
                        result_tv.setText(sym.getData());
                        type_tv.setText(handleFormat(sym.getType()).toString());
                        result_view.setVisibility(View.VISIBLE);
                        barcodeScanned = true;

                        // 发出声音
                        beepManager.playBeepSoundAndVibrate();
                        break;
                    }
                }
            }
        }
    };

    // Mimic continuous auto-focusing
    AutoFocusCallback autoFocusCB = new AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Each focus result, successful or not, schedules the next attempt one second later
            // through doAutoFocus, which gives a repeating focus loop.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    /**
     * Maps a ZBar symbol type code to a BarcodeFormat for display. For example, 64 gives QR_CODE
     * and 13 gives EAN_13. Any code not listed, such as 5, falls back to CODABAR, the same result
     * as 38.
     */
    BarcodeFormat handleFormat(int type) {
        BarcodeFormat format = BarcodeFormat.CODABAR;
        switch (type) {
            case 8:
                format = BarcodeFormat.EAN_8;
                break;
            case 9:
                format = BarcodeFormat.UPC_E;
                break;
            case 12:
                format = BarcodeFormat.UPC_A;
                break;
            case 13:
                format = BarcodeFormat.EAN_13;
                break;
            case 34:
                format = BarcodeFormat.RSS_14;
                break;
            case 38:
                format = BarcodeFormat.CODABAR;
                break;
            case 39:
                format = BarcodeFormat.CODE_39;
                break;
            case 57:
                format = BarcodeFormat.PDF_417;
                break;
            case 64:
                format = BarcodeFormat.QR_CODE;
                break;
            case 93:
                format = BarcodeFormat.CODE_93;
                break;
            case 128:
                format = BarcodeFormat.CODE_128;
                break;
            default:
                break;
        }
        return format;
    }
}
