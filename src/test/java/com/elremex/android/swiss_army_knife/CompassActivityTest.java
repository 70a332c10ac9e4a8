/*
 * Feeds orientation, accelerometer and magnetometer events through Robolectric's sensor manager
 * into the compass and checks its heading, which source it reads, the texts its view draws with
 * their colours, the wake lock and the heading smoothing. The three sensors are registered before
 * each test. Drawing goes into a Canvas subclass that records each drawText call in place of
 * painting it.
 */
package com.elremex.android.swiss_army_knife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {
	private Sensor orientation, accelerometer, magnetometer;

	@Before
	public void addSensors() {
		ShadowSensorManager sm = shadowOf(sensorManager());
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sm.addSensor(orientation);
		sm.addSensor(accelerometer);
		sm.addSensor(magnetometer);
	}

	static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	static void send(Sensor sensor, float... values) {
		shadowOf(sensorManager()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Draws the compass and returns each text it drew with the colour it was drawn in. */
	static Map<String, Integer> drawnTexts(CompassActivity activity) {
		// Keyed by text, so a text drawn twice keeps the colour of its last drawing.
		final Map<String, Integer> texts = new HashMap<>();
		activity.compassView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.put(text, paint.getColor());
			}
		});
		return texts;
	}

	@Test
	public void headingFromOrientationThenFromAccelerometerAndMagnetometer() {
		CompassActivity activity = LaunchHelper.startTool(CompassActivity.class).get();
		// An orientation azimuth of 90 gives heading 90, drawn in white as 90° E.
		send(orientation, 90, 0, 0);
		assertEquals(90f, activity.heading, 0.01f);
		Map<String, Integer> texts = drawnTexts(activity);
		assertEquals(Color.WHITE, (int) texts.get("90\u00b0 E"));
		assertTrue(texts.containsKey("N") && texts.containsKey("270") && texts.containsKey("330"));

		// Device flat, its top pointing north (the field's way along the screen)
		send(accelerometer, 0, 0, 9.81f);
		send(magnetometer, 0, 30, -40);
		// With gravity along z and the field pointing along the screen's top, the pair would give
		// north, but it is ignored while the orientation sensor reported less than a second ago.
		assertFalse("the orientation sensor reported less than a second ago", activity.usingAccelMag);
		assertEquals(90f, activity.heading, 0.01f);

		// After 1.6 s with no orientation event the pair takes over and gives about 0, which is
		// drawn in red.
		idle(1600);
		send(accelerometer, 0, 0, 9.81f);
		send(magnetometer, 0, 30, -40);
		assertTrue(activity.usingAccelMag);
		assertEquals(0f, activity.heading, 0.5f);
		// Zeroing lastUpdateMillis makes the view treat its last update as long past before it
		// draws.
		activity.compassView.lastUpdateMillis = 0;
		assertEquals(Color.RED, (int) drawnTexts(activity).get("0\u00b0 N"));

		// its top pointing 200 degrees: the azimuth comes as -160
		send(accelerometer, 0, 0, 9.81f);
		// The field turned so that 10.26 to 28.19 is about tan 20 degrees gives an azimuth of
		// -160, shown as 200 with S.
		send(magnetometer, 10.26f, -28.19f, -40);
		activity.compassView.lastUpdateMillis = 0;
		assertTrue(drawnTexts(activity).containsKey("200\u00b0 S"));
	}

	@Test
	public void trueNorthAlwaysUsesAccelerometerAndMagnetometer() {
		// With true north on, the pair is used at once: the orientation reading of 200 is passed
		// over and a field to the device's left gives 90.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("compass_true_north", true).commit();
		CompassActivity activity = LaunchHelper.startTool(CompassActivity.class).get();
		send(orientation, 200, 0, 0);
		// Device flat, its top pointing east: the field points to the device's left
		send(accelerometer, 0, 0, 9.81f);
		send(magnetometer, -30, 0, -40);
		assertEquals(90f, activity.heading, 0.5f);
	}

	@Test
	public void withoutSensorToastsAndInEmulatorTheHeadingWanders() {
		Intent intent = LaunchHelper.launchIntent(CompassActivity.class);
		// Without an orientation sensor the screen shows a toast instead of a heading.
		shadowOf(sensorManager()).removeSensor(orientation);
		Robolectric.buildActivity(CompassActivity.class, intent).setup();
		assertEquals("Unable to get sensor!", ShadowToast.getTextOfLatestToast());

		// The model name sdk puts the compass into a mode where the heading moves on its own.
		ShadowBuild.setModel("sdk");
		CompassActivity demo = Robolectric.buildActivity(CompassActivity.class, intent).setup().get();
		demo.random = new Random(1); // the same random turns and pauses on every run
		idle(1000);
		float first = demo.heading;
		idle(1000);
		assertNotEquals(0f, first, 0.1f);
		assertNotEquals(first, demo.heading, 0.1f);
	}

	@Test
	public void keepScreenOnHoldsTheWakeLockUntilLeft() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("compass_keep_screen_on", true).commit();
		// the level keeps the screen on by default
		for (Class<? extends SwissBaseActivity> tool : Arrays.asList(CompassActivity.class, LevelActivity.class)) {
			ActivityController<? extends SwissBaseActivity> controller = LaunchHelper.startTool(tool);
			PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
			assertTrue(lock.isHeld());
			assertTrue(shadowOf(sensorManager()).hasListener((SensorEventListener) controller.get(), orientation));
			controller.pause().stop();
			assertFalse(lock.isHeld());
			assertFalse(shadowOf(sensorManager()).hasListener((SensorEventListener) controller.get()));
		}
	}

	@Test
	public void headingRulesAcrossTheWrap() throws Exception {
		// The private helper is reached by reflection; it returns the unsigned shorter gap around
		// the circle, at most 180.
		Method difference = CompassActivity.class.getDeclaredMethod("angleDifference", float.class, float.class);
		difference.setAccessible(true);
		assertEquals(20f, (Float) difference.invoke(null, 350f, 10f), 0.001f);
		assertEquals(20f, (Float) difference.invoke(null, 10f, 350f), 0.001f);
		assertEquals(180f, (Float) difference.invoke(null, 90f, 270f), 0.001f);

		CompassActivity activity = LaunchHelper.startTool(CompassActivity.class).get();
		// An arbitrary base time in ms; the later readings are placed by their offsets from it.
		long t = 100000;
		// A first reading has nothing to average with and comes back unchanged.
		assertEquals(350f, activity.smoothHeading(350, t), 0.01f);
		// 350 counts as -10 next to 6 (weight 1 of 3), then as -20 next to 10 (weights 2, 1, 3 of 6)
		assertEquals(0.67f, activity.smoothHeading(6, t + 10), 0.01f);
		assertEquals(5.33f, activity.smoothHeading(10, t + 20), 0.01f);
		// 40 or more degrees away: not averaged in
		assertEquals(60f, activity.smoothHeading(60, t + 30), 0.01f);
		// older than 1.5 s: not averaged in
		assertEquals(8f, activity.smoothHeading(8, t + 1600), 0.01f);
	}
}
