/*
 * Draws the ruler scales for RulerActivity and carries out its touch calibration. updateGeometry
 * turns the activity's dpi and calibration into pixel lengths and a calibration arrow shape, and
 * onDraw reads those to draw either an inch layout (centimetres on the left edge, inches on the
 * right) or a centimeter layout laid along the screen diagonal. While the activity is calibrating,
 * vertical drags change activity.calibration, then geometry is recomputed and the view redrawn.
 */
package com.elremex.android.swiss_army_knife;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.elremex.android.utils.Log;

public class RulerView extends BaseView {

	/**
	 * Pixels per calibrated inch; the fields below are tick lengths in pixels.
	 */
	float inchPixels;
	float fiveMm;
	float sixPointFiveMm;
	float nineMm;

	final RulerActivity activity;

	public RulerView(final RulerActivity activity, final Context context, final DisplayMetrics metrics) {
		super(context, metrics);
		this.activity = activity;
		updateGeometry();
	}

	private void drawCentimeterScale(final Canvas canvas, final Paint paint) {
		final Paint textPaint = new Paint(paint);
		textPaint.setTextSize(5f * pixelsPerMm);
		canvas.drawText("cm",0,2,viewWidth * 2 / 3,viewHeight/6,textPaint);
		canvas.drawText("inches",0,4,5f*pixelsPerMm,viewHeight*5/6,textPaint);
		// Worked example: a 480x800 view gives a hypotenuse of about 933 and an angle of about -31
		// degrees, which rotates the y axis onto the diagonal from the top-left corner.
		final double hypotenuse = Math.sqrt((double)viewHeight*viewHeight + (double)viewWidth*viewWidth);
		final float angle = (float) (-Math.acos(viewHeight/hypotenuse) * 180d / Math.PI);
		if (activity.calibrating) drawCalibrationLine(canvas, paint, angle);
		canvas.rotate(angle);
		canvas.drawLine(0, 0, 0, (float)hypotenuse, paint);
		int centimeterCount = 0;
		final Rect bounds = new Rect();
		float y = 0;
		final Paint cmPaint = new Paint(paint);
		cmPaint.setStrokeWidth(2f);
		// Each step is one millimetre starting 2 mm in; every tenth tick is long and labelled in
		// centimetres, and every fifth tick is medium.
		while(y < hypotenuse) {
			y = 2*pixelsPerMm + pixelsPerMm*centimeterCount;
			if(centimeterCount % 10 == 0) {
				canvas.drawLine(0, y, 4.5f*pixelsPerMm, y, cmPaint);
				final String s = "" + centimeterCount / 10;
				paint.getTextBounds(s, 0, s.length(), bounds);
				canvas.drawText(s,0,s.length(),5*pixelsPerMm,y,paint);
			} else if(centimeterCount % 5 == 0) {
				canvas.drawLine(0, y, 3.5f*pixelsPerMm, y, paint);
			} else {
				canvas.drawLine(0, y, 2f*pixelsPerMm, y, paint);
			}
			centimeterCount++;
		}
		final String lastText = "10";
		y = 0;
		int inchCount = 0;
		paint.getTextBounds(lastText, 0, lastText.length(), bounds);
		// Inch ticks go on the opposite (negative x) side of the diagonal, in sixteenths: whole
		// inches labelled, halves longest, eighths medium, odd sixteenths shortest.
		while(y < hypotenuse) {
			y = 2f * pixelsPerMm + inchPixels/16f*inchCount;
			if(inchCount % 16 == 0) {
				canvas.drawLine(0, y, 4.5f*-pixelsPerMm, y, cmPaint);
				final String s = "" + inchCount / 16;
				// The label is offset by the width of "10" so that labels stay clear of the tick
				// line.
				canvas.drawText(s,0,s.length(),-(5*pixelsPerMm+bounds.right),y-bounds.top/2,paint);
			} else if(inchCount % 8 == 0) {
				canvas.drawLine(0, y, -(3.5f*pixelsPerMm), y, paint);
			} else if(inchCount % 2 == 0) {
				canvas.drawLine(0, y, -(2.2f*pixelsPerMm), y, paint);
			} else {
				canvas.drawLine(0, y, -(1.2f*pixelsPerMm), y, paint);
			}
			inchCount++;
		}
	}

	private Path arrowPath = new Path();

	/**
	 * Draws the guide line with the red calibration hint and an arrow at each end; save and
	 * restore keep these transforms from affecting later drawing.
	 */
	private void drawCalibrationLine(final Canvas canvas, final Paint paint, final float angle) {
		float y = canvas.getHeight() - 20*pixelsPerMm;
		canvas.save();
		final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// draw calibration guide
		canvas.translate(canvas.getWidth()/2, canvas.getHeight()/2);
		if(angle != 0) {
			// In the diagonal layout the guide is half the canvas height long and is shifted 10 mm
			// off the rotated axis.
			y = canvas.getHeight()/2;
			canvas.rotate(angle);
			canvas.translate(10*pixelsPerMm, 0);
		} 
		canvas.drawLine(0, -y/2, 0, y/2, paint);
		canvas.rotate(90);
		final String calibrateString = activity.getString(R.string.calibrateRuler);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.RED);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextSize(2.5f*pixelsPerMm);
		canvas.drawText(calibrateString, 0, calibrateString.length(), 0, -5, textPaint);
		canvas.rotate(-90);
		canvas.translate(0, -y/2);
		canvas.drawPath(arrowPath, paint);
		// The arrow path points toward negative y, so after moving to the other end a 180 degree
		// turn makes the second arrow point the opposite way.
		canvas.translate(0, y);
		canvas.rotate(180);
		canvas.drawPath(arrowPath, paint);
		canvas.restore();
	}

	private void drawInchScale(final Canvas canvas, final Paint paint) {
		final Rect bounds = new Rect();

		// The 5 pixel margin keeps the zero ticks off the screen edges.
		final int bottom = canvas.getHeight() - 5;
		if (activity.calibrating) drawCalibrationLine(canvas, paint, 0);
		// draw centimeters, measured from the bottom edge
		int centimeterCount = 0;
		while(true) {
			final float y = bottom - pixelsPerMm * centimeterCount;
			if(y < 0) {
				break;
			}
			if(centimeterCount % 10 == 0) {
				canvas.drawLine(0, y, nineMm, y, paint);
				final String s = (centimeterCount / 10) + " cm";
				paint.getTextBounds(s, 0, s.length(), bounds);
				canvas.drawText(s,0,s.length(),nineMm+1.5f*pixelsPerMm,y,paint);
			} else if(centimeterCount % 5 == 0) {
				canvas.drawLine(0, y, sixPointFiveMm, y, paint);
			} else {
				canvas.drawLine(0, y, fiveMm, y, paint);
			}
			centimeterCount++;
		}
		// draw inches, measured from the top edge
		final int maxY = canvas.getHeight() - 5;
		final int x = canvas.getWidth() - 1;
		paint.getTextBounds("10 in", 0, 5, bounds);
		// Label x uses the width of "10 in", so labels up to two digits stay to the left of the
		// long tick.
		final int xp = canvas.getWidth() - bounds.right - (int)(nineMm+1.5f*pixelsPerMm);
		final int textOffset = -bounds.top;
		int inchCount = 0;
		while(true) {
			final float y = inchPixels / 16 * inchCount + 5;
			if(y > maxY) {
				break;
			}
			if(inchCount % 16 == 0) {
				canvas.drawLine(x - nineMm, y, x, y, paint);
				final String s = (inchCount / 16) + " in";
				canvas.drawText(s, 0, s.length(), xp, y + textOffset, paint);
			} else if(inchCount % 8 == 0) {
				canvas.drawLine(x - sixPointFiveMm, y, x, y, paint);
			} else if(inchCount % 2 == 0) {
				canvas.drawLine(x - fiveMm, y, x, y, paint);
			} else {
				canvas.drawLine(x - fiveMm * 0.6f, y, x, y, paint);
			}
			inchCount++;
		}
	}

	/**
	 * Worked example: dpi 160 with calibration 1 gives 160 px per inch and about 6.3 px per mm, so
	 * the 9 mm tick is about 56.7 px long.
	 */
	public final void updateGeometry() {
		inchPixels = activity.dpi * activity.calibration;
		pixelsPerMm = inchPixels / 25.4f;
		fiveMm = 5f*pixelsPerMm;
		sixPointFiveMm = 6.5f*pixelsPerMm;
		nineMm = 9f*pixelsPerMm;
		arrowPath.reset();
		// Builds a small triangle, 2 mm wide and 3 mm tall, with its tip toward negative y.
		arrowPath.moveTo(-pixelsPerMm, 0);
		arrowPath.lineTo(0, -3f*pixelsPerMm);
		arrowPath.lineTo(pixelsPerMm, 0);
		arrowPath.close();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if(activity.darkMode) {
			canvas.drawARGB(255, 0, 0, 0);
			paint.setColor(Color.WHITE);
		} else {
			canvas.drawARGB(255, 200, 200, 200);
		}
		paint.setTextSize(3f*pixelsPerMm);
		if (activity.rulerType == R.id.centimeter) {
			drawCentimeterScale(canvas, paint);
		} else {
			drawInchScale(canvas, paint);
		};
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateGeometry();
	}

	private float lastTouchY;
	@Override
	public boolean onTouchEvent(final MotionEvent e)
	{
		final float y = e.getY();

		switch(e.getAction())
		{
		case MotionEvent.ACTION_MOVE:
			if (activity.calibrating) {
				// A drag downward lowers the factor, e.g. 100 px at densityDpi 320 subtracts
				// 100/320/50 = 0.00625.
				activity.calibration -= (y - lastTouchY) / displayMetrics.densityDpi / 50;
				if (activity.calibration < 0.1f) activity.calibration = 0.1f;
				else if (activity.calibration > 10) activity.calibration = 10;
				Log.logBlank();
				updateGeometry();
				invalidate();
			}
		// The move case continues here on purpose, so both down and move events record the y used
		// as the next move's reference.
		case MotionEvent.ACTION_DOWN:
			lastTouchY = y;
			break;
		}
		return true;
	}

}
