/*
 * Overlay view that, in mirrored mode, fills white and clears a rounded rectangle so whatever lies
 * beneath shows through. Otherwise it draws transparent. The rectangle starts at default
 * proportions on first sizing, then changes by touch: one finger drags it, and two fingers set its
 * opposite corners. The mirror button invalidates this view after flipping the activity's mirrored
 * flag.
 */
package com.elremex.android.swiss_army_knife;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.elremex.android.utils.Log;

public class WhiteCarpetView extends BaseView {
	private static final int INVALID_POINTER_ID = -1;

	float left;
	float top;
	/**
	 * A negative right marks the rectangle as not yet laid out, so onSizeChanged sets defaults
	 * only once.
	 */
	float right = -1;
	float bottom;
	private float lastTouchX;
	private float lastTouchY;
	private int activePointerId = INVALID_POINTER_ID;
	private int secondPointerId = INVALID_POINTER_ID;
	private Paint paint = new Paint();
	final MirrorActivity activity;
	
	public WhiteCarpetView(MirrorActivity mirrorActivity, Context context,
			DisplayMetrics metrics) {
		super(context, metrics);
		activity = mirrorActivity;
		right = -1;
		paint.reset();
		paint.setColor(Color.WHITE);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (activity.mirrored) {
			canvas.drawColor(Color.WHITE);

			// punch a transparent rounded hole into the white carpet
			paint.setARGB(0, 0, 0, 0);
			// CLEAR erases the pixels under the rectangle whatever the paint color, and it stays
			// set on the paint afterwards.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawRoundRect(new RectF(left, top, right, bottom), 20,
					20, paint);
		} else {
			canvas.drawColor(Color.TRANSPARENT);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example: a 700 by 1000 view gives left 100, right 600, top 100 and bottom about 667.
		// Later size changes keep the dragged rectangle.
		if (right < 0) {
			left = viewWidth / 7;
			right = viewWidth - left;
			top = viewHeight / 10;
			bottom = viewHeight - (viewHeight / 3);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			final float x = ev.getX();
			final float y = ev.getY();
			lastTouchX = x;
			lastTouchY = y;
			activePointerId = ev.getPointerId(0);
			Log.logBlank();

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// fetch the active pointer's position
			if (activePointerId != INVALID_POINTER_ID) {
				final float x = ev.getX(activePointerId);
				final float y = ev.getY(activePointerId);
				if (secondPointerId == -1) {
					// only move the whole thing if exactly one pointer is
					// fixed,
					final float dx = x - lastTouchX;
					final float dy = y - lastTouchY;

					// Saving the position on each move makes dx and dy incremental, so a 5 px drag
					// shifts both edges by 5.
					lastTouchX = x;
					lastTouchY = y;
					top += dy;
					bottom += dy;
					left += dx;
					right += dx;
					invalidate();
				} else {
					final float x2 = ev.getX(secondPointerId);
					final float y2 = ev.getY(secondPointerId);
					Log.logBlank();
					// Sorting keeps left below right and top below bottom. Fingers at (300,200)
					// and (100,500) give 100, 300, 200 and 500.
					if (x < x2) {
						left = x;
						right = x2;
					} else {
						left = x2;
						right = x;
					}
					if (y < y2) {
						top = y;
						bottom = y2;
					} else {
						top = y2;
						bottom = y;
					}
					invalidate();
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			Log.logBlank();
			// A cancelled gesture ends tracking, as when the last finger lifts.
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			secondPointerId = -1;
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			// We never allow more than 2 pointers
			if ((ev.getPointerCount() <= 2)
					&& (ev.getPointerCount() != 1)) {
				if (secondPointerId == -1) {
					secondPointerId = ev.getPointerId(1);
					Log.logBlank();
				}
				break;
			}
			Log.logBlank();
			break;
		}
		case MotionEvent.ACTION_UP: {
			Log.logBlank();
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			secondPointerId = -1;
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			int pointerId = ev.getPointerId((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
			Log.logBlank();
			// Lifting either tracked finger ends both tracks, so the remaining finger moves
			// nothing until a new gesture starts.
			if (pointerId == secondPointerId) {
				Log.logBlank();
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				secondPointerId = -1;
			}  else if (pointerId == activePointerId) {
				Log.logBlank();
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				secondPointerId = -1;
			} else {
				Log.logBlank();
			}
			break;
		}
		}
		// Returning true claims every event, so MOVE and UP events keep arriving.
		return true;
	}
}
