/*
 * Draws the scanner overlay onto a canvas from a UI state: the outline of the first rough code
 * found and a banner bitmap pinned below the viewfinder's bottom-right corner. The banner comes
 * from the globals singleton and is scaled to the display width once, in the constructor. Every
 * draw call reads that field, and the viewfinder geometry is read again from the globals on each
 * call. Status updates and GUI resets are ignored.
 */
package com.zenberix.scanditsdk.gui.standard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Display;
import android.view.WindowManager;

import com.zenberix.scanditsdk.ScanditSDKDeviceInfo;
import com.zenberix.scanditsdk.ScanditSDKGlobals;
import com.zenberix.scanditsdk.ScanditSDKRoughCode;
import com.zenberix.scanditsdk.ScanditSDKScanState;
import com.zenberix.scanditsdk.gui.ScanditSDKView;

public class ScanditSDKUIStatePainter
extends ScanditSDKView {
    private Bitmap zenberixLogo = null;
    private Context mContext = null;

    public ScanditSDKUIStatePainter(Context context) {
        super(context);
        ScanditSDKGlobals globals;
        Bitmap originalLogo;
        this.mContext = context;
        System.gc();
        globals = ScanditSDKGlobals.getInstance(context);
        originalLogo = globals.getBannerImage();
        if (originalLogo != null) {
            // The banner is scaled once, at construction, to the display width. Without a banner
            // image, zenberixLogo stays null and drawInfoBanner draws nothing.
            this.zenberixLogo = this.resizeLogoToFitDisplay(originalLogo, context);
        }
    }

    /**
     * Each element is drawn only when its transparency is above zero, but the banner is drawn on
     * every call. Elements drawn later paint over earlier ones.
     */
    public void drawUIState(ScanditSDKUIState uiState, Canvas canvas, int width, int height) {
        if (uiState.basicViewfinderTransparency > 0.0f) {
        }
        if (uiState.roughCodePositionTransparency > 0.0f) {
            this.drawRoughCodePosition(uiState, canvas, width, height);
        }
        if (uiState.flashTransparency > 0.0f) {
            this.drawFlash(uiState, canvas, width, height);
        }
        this.drawInfoBanner(uiState, canvas, width, height);
    }

    /**
     * Centres a rectangle on the hot spot, which is given as fractions of the view size. For
     * example, with width 1000, hot spot X 0.5 and viewfinder width 600, x0 is 500 - 300 = 200 and
     * the right edge is 800. The stroke is 1dp wide.
     */
    private void drawViewfinder(ScanditSDKUIState uiState, Canvas canvas, int width, int height) {
        ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.mContext);
        float viewfinderWidthValue = globals.getViewfinderWidthForView(width, height);
        float viewfinderHeightValue = globals.getViewfinderHeightForView(width, height);
        int xMiddle = (int)(width * globals.getScanningHotSpotX());
        int yMiddle = (int)(height * globals.getScanningHotSpotY());
        int viewfinderWidth = globals.getViewfinderWidthForView(width, height);
        int viewfinderHeight = globals.getViewfinderHeightForView(width, height);
        int x0 = xMiddle - viewfinderWidth / 2;
        int y0 = yMiddle - viewfinderHeight / 2;
        int color = this.getColor(globals.getViewfinderRed(), globals.getViewfinderGreen(), globals.getViewfinderBlue(), uiState.basicViewfinderTransparency);
        super.drawRectangle(x0, y0, x0 + viewfinderWidth, y0 + viewfinderHeight, ScanditSDKGlobals.pxFromDp(this.getContext(), 1), color, false, canvas);
    }

    private void drawRoughCodePosition(ScanditSDKUIState uiState, Canvas canvas, int width, int height) {
        if (!uiState.roughCodes.isEmpty()) {
            ScanditSDKRoughCode code = uiState.roughCodes.get(0);
            // The corners are listed in the order 1, 0, 2, 3, and drawPath joins them in that
            // order.
            int codePosition[] = new int[]{(code.getX1()), (code.getY1()), (code.getX0()), (code.getY0()), (code.getX2()), (code.getY2()), (code.getX3()), (code.getY3())};

            // When the blue and green components differ, two faded strokes, 10 and 6 px wide, are
            // drawn first as a halo. They use 30% of the transparency, so 1.0 becomes 0.3. The
            // solid 2dp outline is drawn over them.
            if (uiState.rcolorB != uiState.rcolorG) {
                int fadedColor = super.getColor((uiState.rcolorR), (uiState.rcolorG), (uiState.rcolorB), (uiState.roughCodePositionTransparency * 0.3f));
                super.drawPath(codePosition, 10, fadedColor, true, false, canvas);
                super.drawPath(codePosition, 6, fadedColor, true, false, canvas);
            }
            int color = super.getColor((uiState.rcolorR), (uiState.rcolorG), (uiState.rcolorB), (uiState.roughCodePositionTransparency));
            super.drawPath(codePosition, ScanditSDKGlobals.pxFromDp(this.getContext(), 2), color, true, true, canvas);

            float rotationInRad = 0.0f;
            int textRotX = 0;
            int textRotY = 0;

            // The edge from corner 0 to 1 is used when y0 < y2; otherwise the edge from 3 to 2 is
            // used. The angle is the negated arctangent of that edge's slope, so dx = dy = 100
            // gives -π/4. The anchor sits 10% along the edge, at (x0+10, y0+10). If dx is zero,
            // the double division yields an infinity, and the angle becomes ±π/2.
            if (code.getY0() < code.getY2()) {
                float dx = code.getX1() - code.getX0();
                float dy = code.getY1() - code.getY0();
                rotationInRad = (float) -Math.atan((double) dy / dx);

                textRotX = (code.getX0() + (int)(0.1f * dx));
                textRotY = (code.getY0() + (int)(0.1f * dy));
            } else {
                float dx = code.getX2() - code.getX3();
                float dy = code.getY2() - code.getY3();
                rotationInRad = (float) -Math.atan((double) dy / dx);

                textRotX = (code.getX3() + (int)(0.1f * dx));
                textRotY = (code.getY3() + (int)(0.1f * dy));
            }
        }
    }

    private void drawFlash(ScanditSDKUIState uiState, Canvas canvas, int width, int height) {
    }

    private void drawInfoBanner(ScanditSDKUIState uiState, Canvas canvas, int width, int height) {
        int x;
        int y;
        int actualHeight;
        int actualWidth;
        ScanditSDKGlobals globals = ScanditSDKGlobals.getInstance(this.mContext);
        // Computes the viewfinder's bottom-right corner. With width 1000, hot spot 0.5 and
        // viewfinder width 600, x is 500 + 300 = 800.
        x = (int)(width * globals.getScanningHotSpotX() + globals.getViewfinderWidthForView(width, height) / 2);
        y = (int)(height * globals.getScanningHotSpotY() + globals.getViewfinderHeightForView(width, height) / 2);

        if (this.zenberixLogo != null) {
            // The banner is 38dp tall, or twice that on tablets. Its width follows the bitmap's
            // aspect ratio: a 400x100 bitmap at 76 px tall gets 304 px wide. Its right edge sits
            // 5dp past the corner, and its top sits on the corner, so it hangs below the
            // viewfinder.
            actualHeight = ScanditSDKGlobals.pxFromDp(this.mContext, 38);
            if (ScanditSDKDeviceInfo.isTabletDevice(this.getContext())) {
                actualHeight *= 2;
            }
            x += ScanditSDKGlobals.pxFromDp(this.mContext, 5);
            float factor = (float)this.zenberixLogo.getWidth() / this.zenberixLogo.getHeight();
            actualWidth = (int)(actualHeight * factor);
            super.drawBitmap(this.zenberixLogo, x - actualWidth, y, actualWidth, actualHeight, false, canvas);
        }
    }

    @Override
    public void didUpdateStatus(ScanditSDKScanState scanStatus) {
        // Do nothing here, as this class should not handle any
        // status updates by itself.
    }

    @Override
    public void resetGUI() {
        // This class should not reset any state.
    }

    /**
     * One scale factor, display width divided by bitmap width, is applied to both sides, which
     * keeps the aspect ratio. For example, a 540x100 bitmap on a 1080-wide display becomes
     * 1080x200. Both results are truncated to int.
     */
    private Bitmap resizeLogoToFitDisplay(Bitmap original, Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        double scaleWidth = (double) display.getWidth()/original.getWidth();
        int imageHeight = (int)(original.getHeight()*scaleWidth);
        int imageWidth = (int)(original.getWidth()*scaleWidth);
        return this.getResizedBitmap(original, imageHeight, imageWidth);
    }

    /**
     * Takes height before width, while createScaledBitmap takes width first, so the arguments are
     * swapped here. Filtering is on.
     */
    private Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

}
