/*
 * Draws the indicator as a filled rounded rectangle inside a stroked border, centred on a point
 * and rotated about it. The setters only store values and invalidate; onDraw applies them, so the
 * animation classes can update any of them every frame. Width and height are multiplied by a
 * relative factor before drawing. setRotation and setAlpha are overridden to feed only this
 * drawing, not the View's own rotation and alpha.
 */
package com.zenberix.scanditsdk.gui.standard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenberix.scanditsdk.ScanditSDKGlobals;

public class ScanditSDKBarcodeIndicatorView extends View {
    private int mWidth;
    private int mHeight;
    private float mRotation;
    
    private int mX;
    private int mY;
    
    /**
     * Fill opacity from 0 to 1. It starts at 0, so the fill is invisible until setAlpha is called,
     * while the border is always opaque.
     */
    private float mAlpha;
    
    private int mBorderR;
    private int mBorderG;
    private int mBorderB;
    private Paint mBorderPaint;
    
    private int mFillR;
    private int mFillG;
    private int mFillB;
    private Paint mFillPaint;
    
    /**
     * Both start at 0, so the drawn size is zero until setRelativeSize is called.
     */
    private float mRelativeWidth;
    private float mRelativeHeight;
   
    public ScanditSDKBarcodeIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
   
    public ScanditSDKBarcodeIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
 
    public ScanditSDKBarcodeIndicatorView(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context) {
        mWidth = 0;
        mHeight = 0;
        mRotation = 0.0f;
        mAlpha = 0.0f;
        mBorderR = 255;
        mBorderG = 255;
        mBorderB = 255;
        mFillR = 57;
        mFillG = 193;
        mFillB = 205;
        
        mBorderPaint = new Paint();
        mBorderPaint.setARGB(255, mBorderR, mBorderG, mBorderB);
        // 2 dp converted to pixels; onDraw also uses it to scale the border's corner radii.
        mBorderPaint.setStrokeWidth(ScanditSDKGlobals.pxFromDp(context, 2));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setFilterBitmap(true);
        
        mFillPaint = new Paint();
        mFillPaint.setARGB(255, mFillR, mFillG, mFillB);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setAntiAlias(true);
        mFillPaint.setFilterBitmap(true);
    }
    
    /**
     * The width is in pixels, unlike the dp value set in init.
     */
    public void setStrokeWidth(int width) {
    	mBorderPaint.setStrokeWidth(width);
    	invalidate();
    }
    
    public void setSize(int width, int height) {
    	mWidth = width;
    	mHeight = height;
    	invalidate();
    }
    
    public void setRelativeSize(float relativeWidth, float relativeHeight) {
    	mRelativeWidth = relativeWidth;
    	mRelativeHeight = relativeHeight;
    	invalidate();
    }
    
    @Override
    public void setRotation(float rotation) {
    	mRotation = rotation;
    	invalidate();
    }    
    
    public void setLocation(int x, int y) {
    	mX = x;
    	mY = y;
    	invalidate();
    }
    
    @Override
    public void setAlpha(float alpha) {
    	mAlpha = alpha;
    	invalidate();
    }
    
    public void setBorderRGB(int r, int g, int b) {
    	mBorderR = r;
    	mBorderG = g;
    	mBorderB = b;
    	invalidate();
    }
    
    public void setFillRGB(int r, int g, int b) {
    	mFillR = r;
    	mFillG = g;
    	mFillB = b;
    	invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	RectF fillRect = new RectF();
    	RectF borderRect = new RectF();
    	
    	
    	// E.g. a size of 200×100 at relative 1, centred at (300, 300), gives a border from (200,
    	// 250) to (400, 350). The fill is inset 2 px on every side, from (202, 252) to (398, 348).
    	// Odd sizes lose a pixel to integer halving.
    	int actualWidth = (int)(mRelativeWidth*mWidth);
    	int actualHeight = (int)(mRelativeHeight*mHeight);
    	
    	fillRect.set(mX - actualWidth/2 + 2, mY - actualHeight/2 + 2,
    			mX + actualWidth/2 - 2, mY + actualHeight/2 - 2);
    	borderRect.set(mX - actualWidth/2, mY - actualHeight/2,
    			mX + actualWidth/2, mY + actualHeight/2);
    	
    	
    	// Rotation is in degrees about the centre, so both rectangles turn together.
    	canvas.rotate(mRotation, mX, mY);
    	// Colours are re-applied on every draw, so setter changes show on the next frame. The
    	// alpha is set after setARGB because setARGB overwrites it.
    	mFillPaint.setARGB(255, mFillR, mFillG, mFillB);
    	mFillPaint.setAlpha((int)(mAlpha*255));
    	mBorderPaint.setARGB(255, mBorderR, mBorderG, mBorderB);
    	
    	// The fill paint keeps Paint's default stroke width of 0, so the fill has square corners.
    	// The border's corner radii are 2 and 2.5 times its stroke width.
    	canvas.drawRoundRect(fillRect, mFillPaint.getStrokeWidth()*2.0f, mFillPaint.getStrokeWidth()*2.5f, mFillPaint);
    	canvas.drawRoundRect(borderRect, mBorderPaint.getStrokeWidth()*2.0f, mBorderPaint.getStrokeWidth()*2.5f, mBorderPaint);
    }
}
