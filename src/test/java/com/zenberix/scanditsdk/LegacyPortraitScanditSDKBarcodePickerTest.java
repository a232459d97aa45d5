package com.zenberix.scanditsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.PreviewFrames;
import com.zenberix.scanditsdk.interfaces.ScanditSDKListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyPortraitScanditSDKBarcodePickerTest {

	public static class Heard implements ScanditSDKListener {
		public final List<String> events = new ArrayList<String>();

		public void didScanBarcode(String barcode, String symbology) {
			events.add("scan " + barcode);
		}

		public void didManualSearch(String entry) {
			events.add("search " + entry);
		}

		public void didCancel() {
			events.add("cancel");
		}
	}

	@Test
	public void scansWithoutLicenceAndHearsKeypadAndCancel() throws Exception {
		// Robolectric's camera, given a torch
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		shadowOf(parameters).setSupportedFlashModes("off", "torch");
		camera.setParameters(parameters);
		camera.release();

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LegacyPortraitScanditSDKBarcodePicker picker = new LegacyPortraitScanditSDKBarcodePicker(activity, "");
		Heard heard = new Heard();
		picker.getOverlayView().addListener(heard);
		picker.getOverlayView().setViewfinderColor(1, 0, 0);
		picker.set1DScanningEnabled(false);
		picker.setScanningHotSpot(0.5f, 0.4f);
		picker.setScanningHotSpotHeight(0.05f);
		activity.setContentView(picker);
		picker.startScanning();
		SurfaceView surface = (SurfaceView) picker.getChildAt(0);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		awaitCamera();

		Camera used = ReflectionHelpers.getField(picker, "mCamera");
		assertTrue(shadowOf(used).isPreviewing());
		// A frame that holds a real code: without a licence the engine decodes nothing
		byte[] frame = PreviewFrames.frame(BarcodeFormat.QR_CODE, "https://example.com/q?id=7", 300, 300);
		for (int i = 0; i < 5; i++) {
			shadowOf(used).invokePreviewCallback(frame);
		}
		shadowOf(getMainLooper()).idle();
		assertTrue(heard.events.isEmpty());

		View overlay = picker.getOverlayView();
		Bitmap shot = draw(overlay);
		int red = 0;
		for (int x = 0; x < shot.getWidth(); x++) {
			for (int y = 0; y < shot.getHeight(); y++) {
				if (shot.getPixel(x, y) == Color.RED) {
					red++;
				}
			}
		}
		assertTrue("viewfinder drawn", red > 100);
		// The title bar runs along the view's left edge
		assertEquals(150, Color.alpha(shot.getPixel(3, overlay.getHeight() / 4)));

		// The torch restarts the camera with its flash on
		picker.switchTorchOn(true);
		awaitCamera();
		Camera lit = ReflectionHelpers.getField(picker, "mCamera");
		assertTrue(shadowOf(lit).isPreviewing());
		assertEquals("torch", lit.getParameters().getFlashMode());

		// Keypad: open it, type 4 and 2, close it; then cancel
		draw(overlay);
		int w = overlay.getHeight();
		int h = overlay.getWidth();
		int bar = (int) (h * 0.13);
		int key = w / 4;
		tap(overlay, w / 4, h - bar / 2);
		tap(overlay, w / 6, h - bar - key * 3 + key / 2);
		tap(overlay, w / 2, h - bar - key * 2 + key / 2);
		tap(overlay, w / 4, h - bar / 2);
		tap(overlay, w * 3 / 4, h - bar / 2);

		List<String> expected = new ArrayList<String>();
		expected.add("search 42");
		expected.add("cancel");
		assertEquals(expected, heard.events);
	}

	@Test
	public void listenersOfAnyClassAreHeard() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LegacyPortraitScanditSDKBarcodePicker picker = new LegacyPortraitScanditSDKBarcodePicker(activity, "");
		final List<String> heard = new ArrayList<String>();
		picker.getOverlayView().addListener(new Heard() {
			@Override
			public void didCancel() {
				heard.add("cancel");
			}
		});
		activity.setContentView(picker);
		shadowOf(getMainLooper()).idle();
		View overlay = picker.getOverlayView();
		draw(overlay);
		int bar = (int) (overlay.getWidth() * 0.13);
		tap(overlay, overlay.getHeight() * 3 / 4, overlay.getWidth() - bar / 2);

		com.zenberix.scanditsdk.gui.standard.ScanditSDKOverlayView standard =
				new com.zenberix.scanditsdk.gui.standard.ScanditSDKOverlayView(activity, null, 0);
		standard.addListener(new Heard() {
			@Override
			public void didManualSearch(String entry) {
				heard.add("search " + entry);
			}
		});
		standard.callMethodOnRegisteredListeners("didManualSearch", new Object[] {"42"});

		List<String> expected = new ArrayList<String>();
		expected.add("cancel");
		expected.add("search 42");
		assertEquals(expected, heard);
	}

	@Test
	public void overlayRefreshesOnlyWhileInAWindow() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LegacyPortraitScanditSDKBarcodePicker picker = new LegacyPortraitScanditSDKBarcodePicker(activity, "");
		activity.setContentView(picker);
		shadowOf(getMainLooper()).idle();
		Thread refresh = ReflectionHelpers.getField(picker.getOverlayView(), "mGuiRefreshingThread");

		ViewGroup content = (ViewGroup) picker.getParent();
		content.removeView(picker);
		refresh.join(2000);
		assertFalse(refresh.isAlive());

		content.addView(picker);
		Thread again = ReflectionHelpers.getField(picker.getOverlayView(), "mGuiRefreshingThread");
		assertTrue(again.isAlive());
	}

	@Test
	public void readerTakenAgainAfterItsReleaseIsANewOne() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The picker loads the engine library and makes the shared factory
		new LegacyPortraitScanditSDKBarcodePicker(activity, "");
		ScanditSDKBarcodeReaderFactory factory = new ScanditSDKBarcodeReaderFactory(activity.getFilesDir());
		ScanditSDKBarcodeReader first = factory.subscribeForReader();
		factory.unsubscribe();
		for (int i = 0; i < 50 && ScanditSDKBarcodeReaderFactory.getInstance() != null; i++) {
			Thread.sleep(100);
		}

		assertNotSame(first, factory.subscribeForReader());
	}

	private static void awaitCamera() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().endsWith("$CameraInitThread")) {
				thread.join(10000);
			}
		}
		shadowOf(getMainLooper()).idle();
	}

	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	// The overlay lays its buttons out turned: layout point (x, y) lies at (y, height - x) in the view
	private static void tap(View overlay, int x, int y) {
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, y, overlay.getHeight() - x, 0));
	}
}
