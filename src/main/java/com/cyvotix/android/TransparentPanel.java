/*
 * A LinearLayout that paints a rounded, mostly opaque dark gray background with a 2-pixel white
 * border behind its children, so controls can sit over the map. Both paints are set up once in the
 * constructor; dispatchDraw draws the fill, then the border, then the children on top.
 */
package com.cyvotix.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * TransparentPanel allows settings and controls to be displayed over top of
 * MapView.
 * 
 */
public class TransparentPanel extends LinearLayout {
	
	private Paint fillPaint = new Paint();
	private Paint strokePaint;
	
	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An alpha of 225 out of 255 lets about 12% of the map show through.
		fillPaint.setARGB(225, 75, 75, 75); // This is the main transparent background color
		fillPaint.setAntiAlias(true);
		strokePaint = new Paint();
		strokePaint.setARGB(255, 255, 255, 255);// White border
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		RectF drawRect = new RectF();
		// The measured size is used on every draw, so the rectangle follows the panel's current
		// size; the corners use a 5-pixel radius on both axes.
		drawRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
		canvas.drawRoundRect(drawRect, 5, 5, fillPaint);
		canvas.drawRoundRect(drawRect, 5, 5, strokePaint);
		// Children are drawn last so they appear over the background and border.
		super.dispatchDraw(canvas);
	}
}
