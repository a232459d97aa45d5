package com.zenberix.scanditsdk;

import android.os.Build;

import java.io.File;

/*
 * Loads the barcode reader as needed and shares it between subscribers.
 */
public class ScanditSDKBarcodeReaderFactory {
	
	private File mFilesDir;
	private ScanditSDKBarcodeReader mBarcodeReader;
	/**
	 * Count of current users of the shared reader. The reader is released when the count drops
	 * below 1.
	 */
	private int mReaderSubscriptions = 0;
	
	private static ScanditSDKBarcodeReaderFactory sInstance = null;

	public ScanditSDKBarcodeReaderFactory(File filesDir) {
		this.mFilesDir = filesDir;
	}
	
	/**
	 * The filesDir argument only takes effect on the first call. Later calls return the existing
	 * instance, until DeallocThread clears it.
	 */
	protected static ScanditSDKBarcodeReaderFactory getInstance(File filesDir) {
		if (sInstance == null) {
			sInstance = new ScanditSDKBarcodeReaderFactory(filesDir);
		}
		
		return sInstance;
	}
	
	protected static ScanditSDKBarcodeReaderFactory getInstance() {
		return sInstance;
	}
	
	protected synchronized ScanditSDKBarcodeReader subscribeForReader() {
		mReaderSubscriptions++;

		if (this.mBarcodeReader == null) {
			this.loadBarcodeReader();
		}
		
		return mBarcodeReader;
	}
	
	protected synchronized void unsubscribe() {
		mReaderSubscriptions--;
		
		if (mReaderSubscriptions < 1) {
			// This assumes a reader was loaded, which means subscribeForReader ran earlier.
			mBarcodeReader.tryingToDealloc(2);
			(new DeallocThread()).start();
		}
	}

	private void loadBarcodeReader() {
		mBarcodeReader = new ScanditSDKBarcodeReader(this.mFilesDir);

		// QR and Data Matrix are turned off below API level 8.
		if (android.os.Build.VERSION.SDK_INT < 8) {
			mBarcodeReader.enableQR(false);
			mBarcodeReader.enableDataMatrix(false);
		}
	}
	
	/*
	 * Waits until the engine can be released, then frees it.
	 */
	private class DeallocThread extends Thread {

		public DeallocThread() {}

		public void run() {
			// The thread polls once a second until the engine reports that it can be freed. It
			// exits early if a new subscriber arrives in the meantime. The check and the release
			// hold the factory's lock, so no subscriber takes the engine in between.
			while(mBarcodeReader != null && mReaderSubscriptions <= 0) {
				synchronized (ScanditSDKBarcodeReaderFactory.this) {
					if (mBarcodeReader != null && mReaderSubscriptions <= 0 && mBarcodeReader.canDealloc()) {
						mBarcodeReader.deallocRecognitionEngine();
						// Clearing the singleton makes the next getInstance(File) build a new
						// factory. The freed reader is dropped, so another release thread stops and
						// a later subscriber of this factory loads a new one.
						mBarcodeReader = null;
						sInstance = null;
						break;
					}
				}
				try {
					sleep(1000);
				}
				catch(InterruptedException ex) {

				}
			}
		}

	}
	
}
