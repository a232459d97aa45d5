package com.zenberix.scanditsdk;

import android.content.Context;
import android.widget.RelativeLayout;

import com.zenberix.scanditsdk.interfaces.ScanditSDK;

/**
 * Base of a barcode picker view: what its overlay asks of it about the torch and the camera.
 */
public abstract class ScanditSDKBarcodePicker extends RelativeLayout implements ScanditSDK {

	public ScanditSDKBarcodePicker(Context context) {
		super(context);
	}

	public abstract boolean hasTorch();

	/**
	 * Whether a torch switch is still being applied to the camera.
	 */
	public abstract boolean isTorchBeingSet();

	/**
	 * Applying can take time. isTorchBeingSet reports whether it has finished.
	 */
	public abstract void setTorch(boolean enabled);

	/**
	 * Whether the camera is still being opened, for example after a change of facing.
	 */
	public abstract boolean isCameraBeingStarted();

	/**
	 * 0 for the back camera, 1 for the front camera.
	 */
	public abstract int getCameraFacingDirection();

	/**
	 * cameraFacing takes the values of getCameraFacingDirection: 0 for back, 1 for front.
	 */
	public abstract boolean supportsCameraFacing(int cameraFacing);

	/**
	 * isCameraBeingStarted can stay true for a while after a switch.
	 */
	public abstract boolean changeCameraFacing(int cameraFacing);
}
