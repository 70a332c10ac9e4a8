/*
 * Tests the ruler tool with native graphics, so drawing the ruler view into a bitmap gives real
 * pixels to inspect. It covers switching between inch and diagonal centimetre scales from the menu
 * and calibrating the scale by a vertical drag. It also checks dark mode and the wake lock, the
 * first-start notice, the dpi used for geometry, clamping of the factor, and a separate factor per
 * scale type. start rebuilds the activity through LaunchHelper and keeps its controller, so tests
 * can pause, stop or destroy it and start again. draw renders rulerView at its own size, and
 * marked and red sample a 3 by 3 block around a point.
 */
package com.elremex.android.swiss_army_knife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulerActivityTest {

	/**
	 * Replaced on each start, so after a restart the test acts on the new activity.
	 */
	private ActivityController<RulerActivity> controller;
	private RulerActivity ruler;

	private void start() {
		controller = LaunchHelper.startTool(RulerActivity.class);
		ruler = controller.get();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Each call builds a fresh menu and runs both create and prepare, so item visibility reflects
	 * the ruler's state at that moment.
	 */
	private Menu menu() {
		Menu menu = new RoboMenu(ruler);
		ruler.onCreateOptionsMenu(menu);
		ruler.onPrepareOptionsMenu(menu);
		return menu;
	}

	private void select(int id) {
		shadowOf(ruler).clickMenuItem(id);
	}

	private Bitmap draw() {
		Bitmap bitmap = Bitmap.createBitmap(ruler.rulerView.getWidth(), ruler.rulerView.getHeight(),
				Bitmap.Config.ARGB_8888);
		ruler.rulerView.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** whether anything but the background colour is drawn within a pixel of x, y */
	private static boolean marked(Bitmap bitmap, int x, int y) {
		// The pixel one row below the top middle is taken as the background colour, and a block
		// counts as marked if any of its nine pixels differs from it.
		int background = bitmap.getPixel(bitmap.getWidth() / 2, 1);
		for (int i = -1; i <= 1; i++) {
			for (int j = -1; j <= 1; j++) {
				if (bitmap.getPixel(x + i, y + j) != background) return true;
			}
		}
		return false;
	}

	/** the lowest or highest red value within a pixel of x, y */
	private static int red(Bitmap bitmap, int x, int y, boolean highest) {
		// Starting at 0 for the highest or 255 for the lowest lets the first sampled pixel replace
		// the start value.
		int res = highest ? 0 : 255;
		for (int i = -1; i <= 1; i++) {
			for (int j = -1; j <= 1; j++) {
				int r = Color.red(bitmap.getPixel(x + i, y + j));
				res = highest ? Math.max(res, r) : Math.min(res, r);
			}
		}
		return res;
	}

	/**
	 * A down at x 100 and fromY, then a move to toY; no up is sent, and the next drag begins with
	 * its own down.
	 */
	private void drag(float fromY, float toY) {
		ruler.rulerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		ruler.rulerView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
	}

	@Test
	public void menuSwitchesBetweenInchAndDiagonalCentimetreScales() {
		start();
		// the scales are placed from the window's size: the view must fill it
		assertEquals(ruler.getWindow().getDecorView().getHeight(), ruler.rulerView.getHeight());
		assertEquals(R.id.inch, ruler.rulerType);
		assertFalse(menu().findItem(R.id.inch).isVisible());
		assertTrue(menu().findItem(R.id.centimeter).isVisible());
		Bitmap inch = draw();
		int w = inch.getWidth(), h = inch.getHeight();
		assertTrue(marked(inch, 10, h - 5));         // centimetre tick at the bottom left
		assertTrue(marked(inch, w - 10, 5));         // inch tick at the top right
		assertFalse(marked(inch, w / 2, h / 2));     // nothing on the diagonal

		select(R.id.centimeter);
		// The chosen scale is stored as its menu item id under ruler_type, and a new start reads
		// it back.
		assertEquals(R.id.centimeter, prefs().getInt("ruler_type", 0));
		assertTrue(menu().findItem(R.id.inch).isVisible());
		assertFalse(menu().findItem(R.id.centimeter).isVisible());
		assertTrue(marked(draw(), w / 2, h / 2));

		controller.pause().stop().destroy();
		start();
		assertEquals(R.id.centimeter, ruler.rulerType);
	}

	@Test
	public void calibrationDragChangesTheScaleAndIsSavedOnLeaving() {
		start();
		int w = ruler.rulerView.getWidth(), h = ruler.rulerView.getHeight();
		// The point a fifth of the height below the centre is empty until calibration mode draws a
		// guide there.
		assertFalse(marked(draw(), w / 2, h / 2 + h / 5));
		select(R.id.calibrate);
		assertTrue(menu().findItem(R.id.doneCalibration).isVisible());
		assertFalse(menu().findItem(R.id.calibrate).isVisible());
		assertTrue(marked(draw(), w / 2, h / 2 + h / 5));

		float inch = ruler.rulerView.inchPixels;
		// A drag of densityDpi times 50 pixels changes the factor by 1, so at 160 dpi an upward
		// drag of 1600 pixels turns 1.0 into 1.2; dragging up raises it.
		float step = ruler.rulerView.displayMetrics.densityDpi * 50 * 0.2f;
		drag(400, 400 - step);
		assertEquals(1.2f, ruler.calibration, 1e-4);
		// inchPixels scales with the factor, so a factor of 1.2 gives 1.2 times the uncalibrated
		// inch.
		assertEquals(inch * 1.2f, ruler.rulerView.inchPixels, 1e-2);

		select(R.id.doneCalibration);
		assertFalse(marked(draw(), w / 2, h / 2 + h / 5));
		// Once calibration is done, drags leave the factor unchanged.
		drag(400, 0);
		assertEquals(1.2f, ruler.calibration, 1e-4);

		controller.pause();
		// Pausing saves the factor to the preferences.
		assertEquals(1.2f, prefs().getFloat("ruler_calibration", 0), 1e-4);
		controller.resume();
		// Reset brings the factor back to 1, restores inchPixels and saves 1.
		select(R.id.resetCalibration);
		assertEquals(1f, ruler.calibration, 0);
		assertEquals(inch, ruler.rulerView.inchPixels, 1e-2);
		assertEquals(1f, prefs().getFloat("ruler_calibration", 0), 0);
	}

	@Test
	public void darkModeAndKeepScreenOn() {
		start();
		Bitmap light = draw();
		// The light scale uses a grey background of 200, 200, 200 with black ticks, whose red
		// stays below 150.
		assertEquals(Color.rgb(200, 200, 200), light.getPixel(light.getWidth() / 2, 1));
		assertTrue(red(light, 10, light.getHeight() - 5, false) < 150);    // a black tick
		// No wake lock is taken unless the keep-screen-on preference is set.
		assertNull(ShadowPowerManager.getLatestWakeLock());
		controller.pause().stop().destroy();

		prefs().edit().putBoolean(ruler.getString(R.string.id_rulerDarkMode), true)
				.putBoolean("ruler_keep_screen_on", true).commit();
		start();
		Bitmap dark = draw();
		// Dark mode draws white ticks on black.
		assertEquals(Color.BLACK, dark.getPixel(dark.getWidth() / 2, 1));
		assertTrue(red(dark, 10, dark.getHeight() - 5, true) > 100);       // a white tick
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause().stop();
		// Stopping releases the wake lock that the keep-screen-on preference took at start.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void firstStartShowsTheCalibrationNoticeUntilDontShowAgain() {
		start();
		AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		((CheckBox) first.findViewById(R.id.dontShowAgain)).setChecked(false);
		first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		controller.pause().stop().destroy();

		start();
		AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotSame(first, second);
		assertTrue(second.isShowing());
		second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		controller.pause().stop().destroy();

		start();
		Dialog latest = ShadowDialog.getLatestDialog();
		// After confirming with the box left ticked, the third start shows no new dialog, so the
		// latest is either the old one or one not showing.
		assertTrue(latest == second || !latest.isShowing());
	}

	@Test
	public void updateGeometryFollowsDpiAndFactor() {
		// Density 320 and a measured ydpi of 150 differ by a ratio of about 2.1.
		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		display.setDensityDpi(320);
		display.setYdpi(150);
		prefs().edit().putFloat("ruler_calibration", 1.25f).commit();
		start();
		assertEquals(320, ruler.dpi, 0);            // 320 / 150 is above 1.8: densityDpi is used
		// With dpi 320 and factor 1.25, one inch is 400 pixels.
		assertEquals(400, ruler.rulerView.inchPixels, 1e-3);
		// 400 / 25.4 is about 15.75 pixels per millimetre, and nine millimetres about 141.7.
		assertEquals(400 / 25.4f, ruler.rulerView.pixelsPerMm, 1e-3);
		assertEquals(9 * 400 / 25.4f, ruler.rulerView.nineMm, 1e-3);
		controller.pause().stop().destroy();

		display.setYdpi(200);                       // 1.6: the measured ydpi is kept
		start();
		assertEquals(200, ruler.dpi, 0);
		// With dpi 200 and factor 1.25, one inch is 250 pixels.
		assertEquals(250, ruler.rulerView.inchPixels, 1e-3);
	}

	@Test
	public void dragIsClampedAndOnlyCalibrates() {
		start();
		// Outside calibration mode a drag leaves the factor at 1.
		drag(400, 0);
		assertEquals(1f, ruler.calibration, 0);
		select(R.id.calibrate);
		// A huge upward drag stops the factor at 10, and a huge downward one at 0.1.
		drag(0, -1e6f);
		assertEquals(10f, ruler.calibration, 0);
		drag(0, 1e6f);
		assertEquals(0.1f, ruler.calibration, 0);
	}

	@Test
	public void eachTypeSavesAndLoadsItsOwnFactor() {
		// The inch scale reads ruler_calibration and the diagonal scale reads
		// ruler_calibration_diagonal.
		prefs().edit().putFloat("ruler_calibration", 1.5f).putFloat("ruler_calibration_diagonal", 0.8f).commit();
		start();
		assertEquals(1.5f, ruler.calibration, 0);
		// Switching type loads that type's factor, here 0.8.
		select(R.id.centimeter);
		assertEquals(0.8f, ruler.calibration, 0);
		select(R.id.calibrate);
		// A drag of densityDpi times 5 pixels adds 0.1, so the diagonal factor goes from 0.8 to
		// 0.9 while the inch factor stays 1.5.
		drag(400, 400 - ruler.rulerView.displayMetrics.densityDpi * 50 * 0.1f);
		controller.pause();
		assertEquals(0.9f, prefs().getFloat("ruler_calibration_diagonal", 0), 1e-4);
		assertEquals(1.5f, prefs().getFloat("ruler_calibration", 0), 0);
		controller.resume();
		select(R.id.resetCalibration);
		// Reset only affects the type shown, so the inch factor is still 1.5 when that scale is
		// chosen again.
		assertEquals(1f, prefs().getFloat("ruler_calibration_diagonal", 0), 0);
		assertEquals(1.5f, prefs().getFloat("ruler_calibration", 0), 0);
		select(R.id.inch);
		assertEquals(1.5f, ruler.calibration, 0);
	}
}
