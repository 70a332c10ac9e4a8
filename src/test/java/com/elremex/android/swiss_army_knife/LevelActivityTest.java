/*
 * Robolectric tests for the level tool, feeding sensor readings through the compass tests' send
 * and idle helpers. Before each test an orientation sensor and an accelerometer are added to the
 * shadow sensor manager, so the activity finds them when launched through LaunchHelper. The tests
 * check the drawn bubble, bars and labels, the accelerometer fallback, one- and two-point
 * calibration stored in preferences, rotation handling and the calibration's sample statistics. An
 * angle is checked as the smoothed reading plus the calibration offset, which is what the level
 * shows.
 */
package com.elremex.android.swiss_army_knife;

import static com.elremex.android.swiss_army_knife.CompassActivityTest.idle;
import static com.elremex.android.swiss_army_knife.CompassActivityTest.send;
import static com.elremex.android.swiss_army_knife.CompassActivityTest.sensorManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {
	private Sensor orientation, accelerometer;
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void addSensors() {
		// Sensors are added before the launch because the activity looks them up when it starts,
		// as the accelerometer-only case below shows by removing one and starting again.
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager()).addSensor(orientation);
		shadowOf(sensorManager()).addSensor(accelerometer);
	}

	private static void assertAngles(LevelActivity level, float x, float y) {
		assertEquals(x, level.smoothedX + level.calibrationX, 0.01f);
		assertEquals(y, level.smoothedY + level.calibrationY, 0.01f);
	}

	/**
	 * Returns true if any recorded arc centre lies within 0.01 of (x, y) on both axes.
	 */
	private static boolean drawnAt(List<PointF> centres, float x, float y) {
		for (PointF c : centres) {
			if (Math.abs(c.x - x) < 0.01f && Math.abs(c.y - y) < 0.01f) {
				return true;
			}
		}
		return false;
	}

	private static void ok(int dialogId, LevelActivity level) {
		// Fails unless the dialog with this id is showing, then presses its positive button.
		AlertDialog dialog = (AlertDialog) shadowOf(level).getDialogById(dialogId);
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void sensorsMoveTheBubbleBarsAndLabels() {
		LevelActivity level = LaunchHelper.startTool(LevelActivity.class).get();
		send(orientation, 0, 1.5f, -2);
		final List<String> texts = new ArrayList<>();
		final List<PointF> centres = new ArrayList<>();
		// The canvas subclass records text and arc centres instead of drawing them.
		level.levelView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}

			@Override
			public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
				centres.add(new PointF(oval.centerX(), oval.centerY()));
			}
		});
		assertTrue(texts.contains("1.5\u00b0") && texts.contains("-2.0\u00b0"));
		// A 45 degree tilt moves the dot by circleRadius minus dotRadius, so 1.5 degrees moves it
		// by 1.5 times this step.
		float perDegree = (level.levelView.circleRadius - level.levelView.dotRadius) / 45f;
		// the bubble, the bar to the right (x only) and the bar below (y only)
		assertTrue(drawnAt(centres, -2 * perDegree, 1.5f * perDegree));
		assertTrue(drawnAt(centres, 0, 1.5f * perDegree));
		assertTrue(drawnAt(centres, -2 * perDegree, 0));

		// a device with an accelerometer only, tilted 10 degrees to the side
		shadowOf(sensorManager()).removeSensor(orientation);
		level = LaunchHelper.startTool(LevelActivity.class).get();
		double tilt = Math.toRadians(10);
		// Gravity of 9.81 split by sine and cosine of 10 degrees is read as a 10 degree tilt on
		// the second axis.
		send(accelerometer, (float) (9.81 * Math.sin(tilt)), 0, (float) (9.81 * Math.cos(tilt)));
		assertAngles(level, 0, 10);
		// twice the gravity: moving, skipped
		send(accelerometer, 0, 19.62f, 0);
		assertAngles(level, 0, 10);
	}

	@Test
	public void calibrationOffsetsTheAnglesAndResetZeroesIt() {
		LevelActivity level = LaunchHelper.startTool(LevelActivity.class).get();
		// Dialog 9 appears on start and must be accepted before the menu is used.
		ok(9, level);

		shadowOf(level).clickMenuItem(R.id.LEVEL_CALIBRATE_ONE_POINT);
		ok(20, level);
		// A steady reading of 1, -2 is stored as offsets -1 and 2, so the shown angles become 0, 0
		// and the calibration object is cleared.
		steady(level, 1, -2);
		assertEquals(-1f, prefs.getFloat("level_calibration_x", 0), 0.01f);
		assertEquals(2f, prefs.getFloat("level_calibration_y", 0), 0.01f);
		assertNull(level.calibration);
		assertAngles(level, 0, 0);

		// two points: the device is turned round between them, and the offsets are averaged
		shadowOf(level).clickMenuItem(R.id.LEVEL_CALIBRATE_TWO_POINTS);
		ok(21, level);
		steady(level, 1, -2);
		ok(22, level);
		// The offsets from the two steady readings are averaged: x = -(1 + 3) / 2 = -2 and y =
		// -(-2 - 4) / 2 = 3; the last reading 3, -4 then shows as 1, -1.
		steady(level, 3, -4);
		assertEquals(-2f, prefs.getFloat("level_calibration_x", 0), 0.01f);
		assertEquals(3f, prefs.getFloat("level_calibration_y", 0), 0.01f);
		assertAngles(level, 1, -1);

		// Reset stores zero offsets, so the raw reading 3, -4 shows unchanged.
		shadowOf(level).clickMenuItem(R.id.LEVEL_CALIBRATE_RESET);
		assertEquals(0f, prefs.getFloat("level_calibration_x", 1), 0f);
		assertAngles(level, 3, -4);

		// two points, the second declined: its dialog stays closed and the calibration ends
		shadowOf(level).clickMenuItem(R.id.LEVEL_CALIBRATE_TWO_POINTS);
		ok(21, level);
		steady(level, 1, -2);
		AlertDialog next = (AlertDialog) shadowOf(level).getDialogById(22);
		assertTrue(shadowOf(next).getMessage().toString().startsWith("Turn the device round"));
		next.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Running pending tasks and sending another reading give a declined dialog the chance to
		// reappear, which it must not.
		idle(0);
		send(orientation, 0, 1, -2);
		assertFalse(next.isShowing());
		assertNull(level.calibration);

		// "don't show again" was left ticked in dialog 9
		level = LaunchHelper.startTool(LevelActivity.class).get();
		assertNull(shadowOf(level).getDialogById(9));
	}

	/** Readings held steady for 2.5 s (the smoothing window is 0.5 s). */
	private void steady(LevelActivity level, float x, float y) {
		// The first reading and 600 ms of idle time let the 0.5 s smoothing settle.
		send(orientation, 0, x, y);
		idle(600);
		// Moving the start time back by 2500 ms makes the next reading complete the steady period
		// without waiting.
		level.calibration.startTime -= 2500;
		send(orientation, 0, x, y);
	}

	@Test
	public void handleAnglesFoldsAndRotates() {
		ActivityController<LevelActivity> controller = LaunchHelper.startTool(LevelActivity.class);
		LevelActivity level = controller.get();
		// At rotation 0, x 100 folds to 180 - 100 = 80 and -120 to -180 + 120 = -60; 90 gives (y,
		// -x), 180 negates both, and 270 gives (-y, x).
		float[][] cases = { // rotation, x, y, shown x, shown y
				{ 0, 100, -3, 80, -3 }, { 0, -120, 5, -60, 5 }, { 90, 1.5f, -2, -2, -1.5f },
				{ 180, 1.5f, -2, -1.5f, 2 }, { 270, 1.5f, -2, 2, 1.5f } };
		for (float[] c : cases) {
			prefs.edit().putString("level_rotation", String.valueOf((int) c[0])).commit();
			// The rotation setting is read on resume, so each case pauses and resumes.
			controller.pause().resume();
			send(orientation, 0, c[1], c[2]);
			assertAngles(level, c[3], c[4]);
		}
	}

	@Test
	public void calibrationMeanAndVariance() {
		LevelActivity level = LaunchHelper.startTool(LevelActivity.class).get();
		// A fresh Calibration is put on the activity directly so samples can be added by hand.
		LevelActivity.Calibration calibration = level.calibration = new LevelActivity.Calibration(level);
		calibration.addSample(1, 2);
		calibration.addSample(3, 2);
		calibration.addSample(5, 2);
		calibration.computeStatistics();
		assertEquals(3f, calibration.meanX, 1e-5f);
		assertEquals(2f, calibration.meanY, 1e-5f);
		// The variance divides by the sample count: ((1 - 3)^2 + 0 + (5 - 3)^2) / 3 = 8/3.
		assertEquals(8 / 3.0, calibration.varianceX, 1e-5);
		assertEquals(0, calibration.varianceY, 1e-5);

		// 50 samples at most: the 51st replaces the oldest
		calibration.reset();
		for (int i = 0; i < 50; i++) {
			calibration.addSample(0, 0);
		}
		// Fifty zeros and then 50 leave 49 zeros and one 50: mean 50 / 50 = 1, and variance (49 x
		// 1 + 49^2) / 50 = 2450 / 50 = 49.
		calibration.addSample(50, 0);
		calibration.computeStatistics();
		assertEquals(1f, calibration.meanX, 1e-5f);
		assertEquals(49, calibration.varianceX, 1e-4);
	}
}
