/*
 * Drives the chronometer under Robolectric by clicking its two buttons and advancing the main
 * looper's clock, then reads the time text, the lap list, its chrono_status preferences, its
 * notification and the wake lock. Totals are reached with runTo, which counts from the activity's
 * startTime, so each assertion lands on an exact elapsed time. Several tests destroy the screen
 * mid-run and launch it again to check that a running chronometer and its laps are saved and
 * restored.
 */
package com.elremex.android.swiss_army_knife;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ChronoActivityTest {

	private ActivityController<ChronoActivity> controller;
	private ChronoActivity chrono;

	private void start() {
		controller = LaunchHelper.startTool(ChronoActivity.class);
		chrono = controller.get();
	}

	private Button button(int id) {
		return (Button) chrono.findViewById(id);
	}

	private String time() {
		return ((TextView) chrono.findViewById(R.id.time)).getText().toString();
	}

	private ListView laps() {
		return (ListView) chrono.findViewById(R.id.listview);
	}

	private static void idle(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** runs the clock until the chronometer's total is ms (Robolectric's window updates also move it) */
	private void runTo(long ms) {
		// The looper is idled for the gap between the target total and the time already passed
		// since startTime.
		idle(chrono.startTime + ms - SystemClock.elapsedRealtime());
	}

	/** starts the launched chronometer and takes a lap at each total given */
	private void runWithLaps(long... totals) {
		// The first click on start_stop_button starts the run, after which lap_button takes laps.
		start();
		button(R.id.start_stop_button).performClick();
		for (long total : totals) {
			runTo(total);
			button(R.id.lap_button).performClick();
		}
	}

	/**
	 * Holds the run's saved state, kept apart from the default preferences that hold the user's
	 * settings.
	 */
	private static SharedPreferences status() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("chrono_status", Context.MODE_PRIVATE);
	}

	private static void setPref(String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(key, value).commit();
	}

	@Test
	public void startRunsTheTimeAndStopFreezesItWithHundredths() {
		start();
		button(R.id.start_stop_button).performClick();
		assertEquals("Stop", button(R.id.start_stop_button).getText().toString());
		assertEquals("Lap", button(R.id.lap_button).getText().toString());
		// While running the time shows tenths, 0:00:01:2 at 1250 ms; once stopped it shows
		// hundredths, 01:25.
		runTo(1250);
		assertEquals("0:00:01:2", time());
		button(R.id.start_stop_button).performClick();
		assertEquals("0:00:01:25", time());
		assertEquals("Start", button(R.id.start_stop_button).getText().toString());
		assertEquals("Reset", button(R.id.lap_button).getText().toString());
		// leaving and coming back while stopped keeps it stopped
		controller.pause().stop();
		// Two seconds spent away while stopped add nothing to the shown time.
		idle(2000);
		controller.restart().resume();
		idle(500);
		assertEquals("0:00:01:25", time());
		assertEquals("Start", button(R.id.start_stop_button).getText().toString());
	}

	@Test
	public void lapAddsAtTheTopAndResetClearsEverything() {
		// Each entry shows the split since the previous lap, then the total; the newest lap sits
		// at index 0.
		runWithLaps(1000, 1500);
		assertEquals(2, laps().getAdapter().getCount());
		assertEquals("Lap  2: 0:00:00:50 - 0:00:01:50", laps().getAdapter().getItem(0));
		assertEquals("Lap  1: 0:00:01:00 - 0:00:01:00", laps().getAdapter().getItem(1));
		// Once stopped, the lap button acts as Reset and empties both the list and the time.
		button(R.id.start_stop_button).performClick();
		button(R.id.lap_button).performClick();
		assertEquals(0, laps().getAdapter().getCount());
		assertEquals("0:00:00:0", time());
	}

	@Test
	public void leavingWhileRunningKeepsTheRunAndBackAsksFirst() {
		runWithLaps(1000);
		runTo(2000);
		// Destroying while running saves a positive startTime and posts notification 1, whose
		// content intent reopens this screen.
		controller.pause().stop().destroy();
		assertTrue(status().getLong("startTime", 0) > 0);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(1);
		assertNotNull(notification);
		Intent back = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ChronoActivity.class.getName(), back.getComponent().getClassName());

		runTo(5000);
		// Reopening from the notification cancels it and resumes the run at 5 s with its one lap.
		controller = Robolectric.buildActivity(ChronoActivity.class, back).setup();
		chrono = controller.get();
		assertNull(shadowOf(nm).getNotification(1));
		idle(1);
		assertEquals("0:00:05:0", time());
		assertEquals("Stop", button(R.id.start_stop_button).getText().toString());
		assertEquals(1, laps().getAdapter().getCount());
		assertEquals("Lap  1: 0:00:01:00 - 0:00:01:00", laps().getAdapter().getItem(0));

		// Back during a run asks first; No keeps the screen, Yes finishes it and stores startTime
		// as 0.
		chrono.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(chrono.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "No" stays
		idle(0);
		assertFalse(chrono.isFinishing());
		chrono.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(chrono.isFinishing());
		assertEquals(0, status().getLong("startTime", -1));
	}

	@Test
	public void aRestoredRunWithoutLapsTimesTheFirstLapFromItsStart() {
		// With no totals the run is only started, so the restored run has no lap to measure from
		// and the first split equals the total.
		runWithLaps();
		controller.pause().stop().destroy();
		start();
		runTo(1500);
		button(R.id.lap_button).performClick();
		assertEquals("Lap  1: 0:00:01:50 - 0:00:01:50", laps().getAdapter().getItem(0));
	}

	/**
	 * Volume up toggles start and stop, volume down takes a lap, and both report true; with the
	 * setting off both report false and change nothing.
	 */
	@Test
	public void volumeKeysStartStopAndLapOnlyWhenSwitchedOn() {
		start();
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertTrue(chrono.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
		assertEquals("Stop", button(R.id.start_stop_button).getText().toString());
		idle(1000);
		assertTrue(chrono.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
		assertEquals(1, laps().getAdapter().getCount());

		setPref(chrono.getString(R.string.pref_chrono_use_volume_buttons_key), false);
		assertFalse(chrono.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
		assertFalse(chrono.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
		assertEquals("Stop", button(R.id.start_stop_button).getText().toString());
		assertEquals(1, laps().getAdapter().getCount());
	}

	@Test
	public void keepScreenOnHoldsTheWakeLockWhileRunning() {
		start();
		assertNull(ShadowPowerManager.getLatestWakeLock());
		button(R.id.start_stop_button).performClick();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause().stop();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.destroy();

		// The saved run is cleared so the next start is not restored as running; resetting the
		// shadow makes a null latest lock prove that no lock was taken.
		status().edit().clear().commit();
		setPref("chrono_keep_screen_on", false);
		ShadowPowerManager.reset();
		start();
		button(R.id.start_stop_button).performClick();
		assertNull(ShadowPowerManager.getLatestWakeLock());
	}

	@Test
	public void formatTimeShowsTenthsOrHundredths() {
		// 3723456 ms is 1 h 2 min 3.456 s; digits past the shown place are cut, not rounded, so 45
		// and 4, and 59999 shows 59:9.
		ChronoActivity c = new ChronoActivity();
		assertEquals("1:02:03:45", c.formatTime(3723456, true));
		assertEquals("1:02:03:4", c.formatTime(3723456, false));
		assertEquals("0:00:00:00", c.formatTime(0, true));
		assertEquals("0:00:59:9", c.formatTime(59999, false));
	}

	@Test
	public void lapsAreSavedNewestFirstWithCommasAndRestoredInOrder() {
		runWithLaps(1000, 2000);
		controller.pause().stop().destroy();
		assertEquals("Lap  2: 0:00:01:00 - 0:00:02:00,Lap  1: 0:00:01:00 - 0:00:01:00,",
				status().getString("laps", null));

		// On restore the saved string is split on commas, its first entry going to the top of the
		// list.
		status().edit().putString("laps", "b,a,").commit();
		start();
		assertEquals(2, laps().getAdapter().getCount());
		assertEquals("b", laps().getAdapter().getItem(0));
		assertEquals("a", laps().getAdapter().getItem(1));
		// The new lap is numbered 3 after the two restored entries, and its 0.50 split at total
		// 2.50 counts from the earlier run's lap at 2.00.
		runTo(2500);
		button(R.id.lap_button).performClick();
		assertEquals("Lap  3: 0:00:00:50 - 0:00:02:50", laps().getAdapter().getItem(0));
	}
}
