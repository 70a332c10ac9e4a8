/*
 * Click handler that toggles the activity's mirrored flag, only while the carpet is visible. It
 * swaps the mirror button's background between a yellow-tinted copy of its icon and the plain
 * icon, then redraws the carpet so WhiteCarpetView reflects the new mode.
 */
package com.elremex.android.swiss_army_knife;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

@SuppressWarnings("deprecation")
class MirrorButtonListener implements View.OnClickListener{

	final MirrorActivity activity;

	MirrorButtonListener(MirrorActivity mirrorActivity) {
		super();
		activity=mirrorActivity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.carpetVisible) {
			activity.mirrored = !activity.mirrored;

			if (activity.mirrored) {
				// tint the mirror icon yellow to show the active state
				Bitmap bmpOriginal = BitmapFactory.decodeResource(
						activity.getResources(), R.drawable.ic_carpet_mirror);

				// Drawing into a new bitmap of the same size and config leaves the decoded
				// resource unchanged. A fresh copy is built each time mirroring turns on.
				Bitmap bmp = Bitmap.createBitmap(
						bmpOriginal.getWidth(),
						bmpOriginal.getHeight(),
						bmpOriginal.getConfig());

				Canvas c = new Canvas(bmp);
				Paint p1 = new Paint();
				PorterDuffColorFilter filter = new PorterDuffColorFilter(
						Color.argb(100, 255, 255, 0), PorterDuff.Mode.SRC_ATOP);
				p1.setColorFilter(filter);
				c.drawBitmap(bmpOriginal, 0, 0, p1);

				activity.mirrorButton.setBackgroundDrawable(new BitmapDrawable(bmp));
			} else {
				activity.mirrorButton.setBackgroundResource(R.drawable.ic_carpet_mirror);
			}
			activity.carpetView.invalidate();
		}
	}
}
