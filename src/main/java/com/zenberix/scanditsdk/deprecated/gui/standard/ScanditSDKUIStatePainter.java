package com.zenberix.scanditsdk.deprecated.gui.standard;

import android.content.Context;
import android.graphics.Canvas;

import com.zenberix.scanditsdk.LegacyPortraitScanditSDKBarcodePicker;
import com.zenberix.scanditsdk.ScanditSDKGlobals;
import com.zenberix.scanditsdk.ScanditSDKRoughCode;
import com.zenberix.scanditsdk.ScanditSDKScanState;
import com.zenberix.scanditsdk.deprecated.gui.ScanditSDKView;

/**
 * Draws the legacy overlay's state, in the overlay's turned frame: the viewfinder around the
 * scanning hot spot with its message, the outline of a located code, and the flash of a decode.
 */
public class ScanditSDKUIStatePainter extends ScanditSDKView {

	public ScanditSDKUIStatePainter(Context context, LegacyPortraitScanditSDKBarcodePicker barcodePicker) {
		super(context, barcodePicker);
	}

	/**
	 * Width and height are those of the turned frame.
	 */
	public void drawUIState(ScanditSDKUIState uiState, Canvas canvas, int width, int height) {
		ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(getContext());

		// The hot spot is given on the camera image, whose x runs along the frame's y and whose y
		// runs against the frame's x.
		int xMiddle = (int) (width * (1.0f - globals.getScanningHotSpotY()));
		// With hot spot (0.5, 0.25) on a 400 by 800 frame, xMiddle is 400 * 0.75 = 300 and yMiddle
		// is 800 * 0.5 = 400.
		int yMiddle = (int) (height * globals.getScanningHotSpotX());
		int viewfinderWidth = globals.getViewfinderWidthForView(width, height);
		int viewfinderHeight = globals.getViewfinderHeightForView(width, height);
		// Top-left corner of the viewfinder, centred on the hot spot. A 200 px wide viewfinder at
		// xMiddle 300 starts at x0 = 200.
		int x0 = xMiddle - viewfinderWidth / 2;
		int y0 = yMiddle - viewfinderHeight / 2;
		int color = getColor(uiState.rcolorR, uiState.rcolorG, uiState.rcolorB, 1.0f);

		// The viewfinder gives way to the outline of a located code, unless the code stays at the
		// default location.
		if (globals.getDrawViewfinder() && (uiState.roughCodes.isEmpty() || uiState.codeDecodedAndStayAtDefault)) {
			drawRectangle(x0, y0, x0 + viewfinderWidth, y0 + viewfinderHeight,
					ScanditSDKGlobals.pxFromDp(getContext(), 2), color, false, canvas);
		}

		// A non-empty rmessage1 replaces the viewfinder message. rmessage1 must not be null, while
		// the viewfinder message may be.
		String message = uiState.rmessage1.length() > 0 ? uiState.rmessage1 : uiState.viewfinderMessage;
		if (message != null && message.length() > 0) {
			int fontSize = ScanditSDKGlobals.pxFromDp(getContext(), 16);
			// The text sits one font size below the viewfinder's bottom edge.
			drawText(message, xMiddle, y0 + viewfinderHeight + fontSize, fontSize, color, false, canvas);
		}

		if (uiState.roughCodePositionTransparency > 0 && !uiState.roughCodes.isEmpty()) {
			// Only the first located code is outlined, and only while its transparency is above 0.
			ScanditSDKRoughCode code = uiState.roughCodes.get(0);
			int[] corners = {code.getX1(), code.getY1(), code.getX0(), code.getY0(),
					code.getX2(), code.getY2(), code.getX3(), code.getY3()};
			drawPath(corners, ScanditSDKGlobals.pxFromDp(getContext(), 2),
					getColor(uiState.rcolorR, uiState.rcolorG, uiState.rcolorB, uiState.roughCodePositionTransparency),
					true, true, canvas);
		}

		// Drawn last, so the white flash covers the viewfinder, message and outline.
		if (uiState.flashTransparency > 0) {
			drawRectangle(0, 0, width, height, 0, getColor(1.0f, 1.0f, 1.0f, uiState.flashTransparency), true, canvas);
		}
	}

	@Override
	public void didUpdateStatus(ScanditSDKScanState scanState) {
		// The overlay follows the scan state; its painter only draws.
	}

	@Override
	public void resetGUI() {
		// Nothing of its own to reset.
	}
}
