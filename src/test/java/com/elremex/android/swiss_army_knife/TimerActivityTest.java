/*
 * Tests the timer tool, where three number pickers edit whichever of several timers is selected,
 * with timer 1 selected at the start. It checks start, pause, resume and reset, long presses that
 * act on every set timer, the expiry dialog and red text, and state saved in the timer_status
 * preferences across leaving and returning. It also covers the alarm that posts the expiry
 * notification and the help menu item. Time moves forward by idling the main looper for a set
 * duration, and these tests rely on SystemClock.elapsedRealtime advancing with it. status(n) reads
 * the timers vector with 1-based numbers, the numbering the view ids and preference keys use.
 */
package com.elremex.android.swiss_army_knife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;


import com.elremex.android.common.HelpActivity;
import com.elremex.android.swiss_army_knife.utils.MyNumberPicker;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

    /**
     * Replaced on every start, so after a restart the helpers act on the new activity.
     */
    private ActivityController<TimerActivity> controller;
    private TimerActivity timer;

    private TimerActivity start() {
        controller = LaunchHelper.startTool(TimerActivity.class);
        timer = controller.get();
        return timer;
    }

    private String text(int id) {
        return ((TextView) timer.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        timer.findViewById(id).performClick();
    }

    /**
     * Clicks a picker's increment or decrement button the given number of times; each click
     * changes the selected timer at once.
     */
    private void tap(int pickerId, int buttonId, int times) {
        for (int i = 0; i < times; i++) {
            timer.findViewById(pickerId).findViewById(buttonId).performClick();
        }
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private NotificationManager notifications() {
        return (NotificationManager) timer.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Timers are numbered from 1, so timer n sits at index n - 1.
     */
    private TimerActivity.TimerStatus status(int n) {
        return (TimerActivity.TimerStatus) timer.timers.elementAt(n - 1);
    }

    @Test
    public void pickersSetTheSelectedTimer() {
        start();
        // Two hours, five minutes and three seconds minus one second give 02:05:02. The main
        // display and timer 1 both show it, while timer 2 stays at zero.
        tap(R.id.hours_picker, R.id.increment, 2);
        tap(R.id.minutes_picker, R.id.increment, 5);
        tap(R.id.seconds_picker, R.id.increment, 3);
        tap(R.id.seconds_picker, R.id.decrement, 1);
        assertEquals("05", ((TextView) timer.findViewById(R.id.minutes_picker)
                .findViewById(R.id.timepicker_input)).getText().toString());
        assertEquals("02:05:02", text(R.id.timer_main));
        assertEquals("02:05:02", text(R.id.timer_time_1));
        assertEquals("00:00:00", text(R.id.timer_time_2));
    }

    @Test
    public void timeDigitsTextBothWays() {
        TimeDigits digits = new TimeDigits();
        // Hours are not limited to two digits, so 123 is shown in full; 3725 seconds is 1 h, 2 min
        // and 5 s.
        digits.setTime(123, 4, 5);
        assertEquals("123:04:05", digits.getText());
        digits.setTotalSeconds(3725);
        assertEquals("01:02:05", digits.getText());
        // Parsing the text sets hours, minutes and seconds, so 02:59:07 is 10747 seconds in total.
        digits.setFromText("02:59:07");
        assertEquals(2 * 3600 + 59 * 60 + 7, digits.getTotalSeconds());
        assertEquals(59, digits.getMinutes());
        assertEquals("02:59:07", digits.getText());
    }

    @Test
    public void pickerBounds() {
        start();
        // Decrementing at zero stays at zero rather than wrapping.
        tap(R.id.hours_picker, R.id.decrement, 1);
        tap(R.id.minutes_picker, R.id.decrement, 1);
        assertEquals("00:00:00", text(R.id.timer_main));
        // Pickers stop at their maximum: hours at 999, minutes and seconds at 59.
        timer.hoursPicker.setValue(998);
        timer.minutesPicker.setValue(58);
        timer.secondsPicker.setValue(58);
        tap(R.id.hours_picker, R.id.increment, 2);
        tap(R.id.minutes_picker, R.id.increment, 2);
        tap(R.id.seconds_picker, R.id.increment, 2);
        assertEquals(999, timer.hoursPicker.getValue());
        assertEquals(59, timer.minutesPicker.getValue());
        assertEquals("999:59:59", text(R.id.timer_main));
    }

    @Test
    public void startPauseResumeReset() {
        start();
        // Ten seconds; after one second of looper time the display shows 9.
        tap(R.id.seconds_picker, R.id.increment, 10);
        click(R.id.start_button);
        idle(1000);
        assertEquals("00:00:09", text(R.id.timer_main));
        assertEquals("00:00:09", text(R.id.timer_time_1));

        // Pausing changes the label, sets a blinking animation on the timer's time and turns the
        // button into Resume; paused time does not count down.
        click(R.id.start_button); // pause
        assertTrue(text(R.id.timer_label_1).contains(timer.getString(R.string.timer_paused_label)));
        assertNotNull(timer.findViewById(R.id.timer_time_1).getAnimation());
        assertEquals(timer.getString(R.string.timer_button_resume), text(R.id.start_button));
        idle(5000);
        assertEquals("00:00:09", text(R.id.timer_main));

        click(R.id.start_button); // resume
        idle(1000);
        assertEquals("00:00:08", text(R.id.timer_main));

        // Reset restores the set value, 10 s, brings back the Start text and stops the counting.
        click(R.id.reset_button);
        assertEquals("00:00:10", text(R.id.timer_main));
        assertEquals(timer.getString(R.string.timer_button_start), text(R.id.start_button));
        idle(2000);
        assertEquals("00:00:10", text(R.id.timer_main));
    }

    @Test
    public void longPressesStartAndCancelAll() {
        start();
        // Timer 1 is set to 5 s, then timer 2 is selected and set to 8 s; timer 3 stays unset.
        tap(R.id.seconds_picker, R.id.increment, 5);
        click(R.id.timer_time_2);
        tap(R.id.seconds_picker, R.id.increment, 8);
        idle(300);
        // A long press on Start starts every set timer with one shared start time.
        timer.findViewById(R.id.start_button).performLongClick();
        assertTrue(status(1).isRunning());
        assertTrue(status(2).isRunning());
        assertFalse(status(3).isRunning()); // not set
        assertEquals(status(1).startTime, status(2).startTime);
        idle(2000);
        // Two seconds later the timers show 5 - 2 = 3 and 8 - 2 = 6.
        assertEquals("00:00:03", text(R.id.timer_time_1));
        assertEquals("00:00:06", text(R.id.timer_time_2));

        // A long press on Reset stops every timer and restores the set values.
        timer.findViewById(R.id.reset_button).performLongClick();
        assertFalse(status(1).isRunning());
        assertFalse(status(2).isRunning());
        assertEquals("00:00:05", text(R.id.timer_time_1));
        assertEquals("00:00:08", text(R.id.timer_time_2));
    }

    @Test
    public void tappingATimerSelectsItAndLoadsItsTime() {
        start();
        tap(R.id.minutes_picker, R.id.increment, 3);
        // Selecting timer 3 loads its zero time into the pickers, so the next taps edit timer 3
        // and leave timer 1 at three minutes.
        click(R.id.timer_time_3);
        assertEquals(0, timer.minutesPicker.getValue());
        tap(R.id.seconds_picker, R.id.increment, 7);
        assertEquals("00:00:07", text(R.id.timer_time_3));
        assertEquals("00:03:00", text(R.id.timer_time_1));
        assertNotEquals(background(R.id.timer_time_1), background(R.id.timer_time_3));
        // The selected timer gets the btn_selected background and the others btn.
        assertEquals(R.drawable.btn_selected, background(R.id.timer_time_3));

        click(R.id.timer_time_1);
        assertEquals(3, timer.minutesPicker.getValue());
        assertEquals(0, timer.secondsPicker.getValue());
        assertEquals("00:03:00", text(R.id.timer_main));
        assertEquals(R.drawable.btn_selected, background(R.id.timer_time_1));
        assertEquals(R.drawable.btn, background(R.id.timer_time_3));
    }

    /** Starts timer 1 for s1 seconds, then timer 2 (left selected) for s2 seconds. */
    private void startTwo(int s1, int s2) {
        // Both timers run at once; timer 2 stays selected for the following clicks.
        start();
        tap(R.id.seconds_picker, R.id.increment, s1);
        click(R.id.start_button);
        click(R.id.timer_time_2);
        tap(R.id.seconds_picker, R.id.increment, s2);
        click(R.id.start_button);
    }

    private int background(int id) {
        return shadowOf(timer.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void expiryTurnsRedAndListsTheExpiredTimers() {
        // Timer 1 runs 2 s and timer 2 runs 9 s; after 3 s only timer 1 has expired.
        startTwo(2, 9);
        idle(3000);
        assertEquals(0xFFFF0000, ((TextView) timer.findViewById(R.id.timer_time_1)).getCurrentTextColor());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Timer 1", shadowOf(dialog).getMessage().toString());
        // A timer counts as notified only after OK in the expiry dialog, and the other timer keeps
        // running.
        assertFalse(status(1).isNotified());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(status(1).isNotified());
        assertTrue(status(2).isRunning());
    }

    @Test
    public void timersSurviveLeavingAndComingBack() {
        startTwo(30, 20);
        idle(2500);
        click(R.id.start_button); // pause timer 2 at 18 s
        // Stopping with a running timer posts notification 1.
        controller.pause().stop();
        assertNotNull(shadowOf(notifications()).getNotification(1));
        SharedPreferences saved = timer.getSharedPreferences("timer_status", Context.MODE_PRIVATE);
        // A running timer saves a positive start time and a paused one a negative value.
        assertTrue(saved.getLong("1_start_time", 0) > 0);
        assertTrue(saved.getLong("2_start_time", 0) < 0);

        // While the tool is away, timer 1 keeps counting and timer 2 stays paused at its time;
        // resuming removes notification 1.
        idle(5000);
        controller.restart().resume();
        assertNull(shadowOf(notifications()).getNotification(1));
        idle(100);
        assertEquals("00:00:22", text(R.id.timer_time_1));
        assertEquals("00:00:18", text(R.id.timer_time_2));
        assertTrue(status(2).isPaused());

        // Back asks whether to stop the timers; the negative button leaves them running, finishes
        // the activity and posts notification 1 again.
        timer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // leave them running
        idle(0);
        assertTrue(timer.isFinishing());
        assertNotNull(shadowOf(notifications()).getNotification(1));
        assertTrue(status(1).isRunning());
    }

    @Test
    public void savedStateEncoding() {
        // Idling a minute first makes elapsedRealtime large enough that now - 4000 is a positive
        // start time.
        idle(60000);
        long now = SystemClock.elapsedRealtime();
        RuntimeEnvironment.getApplication().getSharedPreferences("timer_status", Context.MODE_PRIVATE)
                .edit()
                .putLong("1_start_time", -3000).putInt("1_value_sec", 10) // paused after 3 s
                .putLong("2_start_time", now - 4000).putInt("2_value_sec", 10) // running for 4 s
                .putLong("3_start_time", 0).putInt("3_value_sec", 7) // idle
                .commit();
        // Running timer 2, started 4 s ago from 10 s, shows 6, and idle timer 3 shows its set 7 s.
        start();
        idle(0);
        assertTrue(status(1).isPaused());
        assertEquals("00:00:08", text(R.id.timer_time_1));
        assertTrue(status(2).isRunning() && !status(2).isPaused());
        assertEquals("00:00:06", text(R.id.timer_time_2));
        assertFalse(status(3).isRunning());
        assertEquals("00:00:07", text(R.id.timer_time_3));
        // Timer 1 is selected on start, so its remaining time is loaded into the seconds picker.
        assertEquals(8, timer.secondsPicker.getValue()); // the selected timer's time
    }

    @Test
    public void alarmPostsTheExpiryNotification() throws Exception {
        start();
        tap(R.id.seconds_picker, R.id.increment, 3);
        // The time is read before Start, so the alarm for a 3 s timer is expected at now + 3000.
        long now = SystemClock.elapsedRealtime();
        click(R.id.start_button);
        controller.pause().stop();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) timer.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(now + 3000, alarm.getTriggerAtMs());
        idle(3000);
        // Sending the alarm's pending intent after the time is up posts notification 101, whose
        // content intent opens the timer activity.
        alarm.operation.send();
        idle(0);
        android.app.Notification n = shadowOf(notifications()).getNotification(101);
        assertNotNull(n);
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(TimerActivity.class.getName(), opens.getComponent().getClassName());

        // Coming back shows the expiry dialog, and OK removes notification 101.
        controller.restart().resume();
        idle(100);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNull(shadowOf(notifications()).getNotification(101));

        alarm.operation.send(); // once more; Reset cancels the timer and its notification
        idle(0);
        assertNotNull(shadowOf(notifications()).getNotification(101));
        click(R.id.reset_button);
        assertNull(shadowOf(notifications()).getNotification(101));
    }

    @Test
    public void menuHelpOpensTheTimerHelp() {
        start();
        // The help item opens HelpActivity with the timer help raw resource passed as
        // fileResourceId.
        shadowOf(timer).clickMenuItem(R.id.timer_menu_help);
        Intent help = shadowOf(timer).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(R.raw.timer_help, help.getIntExtra("fileResourceId", 0));
    }
}
