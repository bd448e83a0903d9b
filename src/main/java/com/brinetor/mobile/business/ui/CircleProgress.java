/*
 * Draws a progress ring: a light gray full circle as the track, then a blue arc from twelve
 * o'clock clockwise for progress over max. Each setter stores its value and calls invalidate, so
 * the next onDraw uses the new share.
 */
package com.brinetor.mobile.business.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: gray for the whole, blue from the top clockwise for the share of progress in max.
 */
public class CircleProgress extends View {
	private int maxProgress = 100;
	private int mainProgress = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setMaxProgress(int max) {
		maxProgress = max;
		invalidate();
	}

	public void setMainProgress(int progress) {
		mainProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side; for a 200×100 view it is 10px, and the oval
		// is inset by that much on every side.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(0xFFDDDDDD);
		canvas.drawArc(oval, 0, 360, false, paint);
		float sweep = maxProgress <= 0 ? 0 : 360f * Math.min(mainProgress, maxProgress) / maxProgress;
		paint.setColor(0xFF1976D2);
		canvas.drawArc(oval, -90, sweep, false, paint);
	}
}
