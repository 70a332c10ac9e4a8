package com.elremex.android.swiss_army_knife;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.elremex.android.common.HelpActivity;
import com.elremex.android.swiss_army_knife.utils.MyNumberPicker;
import com.elremex.android.utils.Log;

import java.util.Vector;

/**
 * Timer activity with four independent countdown timers.
 * 
 * Each timer is either off, running, paused or expired. The start button
 * starts, pauses or resumes the selected timer; a long press starts all
 * timers that are not running. The reset button cancels the selected timer;
 * a long press cancels all timers.
 */

public class TimerActivity extends SwissBaseActivity {
    /*
     * Main controls: a hh:mm:ss display
     */
    TextView display = null;

    /*
     * View controls: hh:mm:s number-pickers
     */
    MyNumberPicker hoursPicker;
    MyNumberPicker minutesPicker;
    MyNumberPicker secondsPicker;

    /*
     * "Start" and "reset" buttons and preferences object
     */
    Button startButton;
    Button resetButton;
    SharedPreferences timerPrefs;

    /** digits shared by the pickers, the main display and the timers */
    TimeDigits digits;

    /*
     * Describes the internal state of a timer
     */
    class TimerStatus {
	/** whether this timer is running */
	private boolean running;
	/** whether this timer is paused */
	private boolean paused;
	/** time value digits as represented on the UI */
	private int digitsValue;
	/** UI state: OFF, RUNNING, PAUSED, EXPIRED */
	private int state;
	/**
	 * start time in elapsed real-time milliseconds
	 */
	long startTime;
	/** when paused, this remembers the elapsed time of the timer */
	private long pausedElapsed;
	/** the seconds the timers need to run */
	int timeToRunSec;
	/** text labels */
	TextView timeView;
	TextView labelView;
	/** the timer alarm */
	private PendingIntent alarmIntent;
	/** the timer expired notification flag */
	private boolean notified;
	/** currently used label on timer view */
	String label;
	/** blinking animation used on "paused" timer */
	private Animation blink = null;
	/** activity that owns this status object */
	final TimerActivity activity;
	/** index 1,2,3,... */
	int num;
	/** countdown object */
	CountdownRunnable countdown;

	/** timer not running */
	public static final int OFF = 1;
	/** timer running */
	public static final int RUNNING = 2;
	/** timer state paused */
	public static final int PAUSED = 3;
	/** timer expired */
	public static final int EXPIRED = 4;

	/**
	 * Listener for the view to drive the blinking of text.
	 */
	private Animation.AnimationListener blinkListener = new Animation.AnimationListener() {
	    /** default status of the on-off blinker */
	    boolean colorOn;

	    public void onAnimationEnd(Animation animation) {
	    }

	    public void onAnimationRepeat(Animation animation) {
		if (colorOn) {
		    // Colour 0 is fully transparent, so the digits vanish and return every 500 ms.
		    timeView.setTextColor(0);
		    colorOn = false;
		} else {
		    timeView.setTextColor(0xffffffff);
		    colorOn = true;
		}
	    }

	    public void onAnimationStart(Animation animation) {
		colorOn = true;
	    }
	};

	/**
	 * Sets text and time view colors.
	 * 
	 * @param color
	 *            the color to set
	 */
	private void setColor(int color) {
	    timeView.setTextColor(color);
	    labelView.setTextColor(color);
	}

	/**
	 * Schedules an alarm for the model in this object independently of any
	 * instance of an activity.
	 * 
	 * @param delay
	 *            the time when to alarm, from now
	 */
	private void scheduleAlarm(long delay) {
	    // ELAPSED_REALTIME_WAKEUP uses the same clock as startTime, so wall-clock changes don't
	    // move the expiry, and the device wakes to deliver the broadcast even when this activity
	    // is gone.
	    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
			     SystemClock.elapsedRealtime() + delay, alarmIntent);
	}

	/**
	 * Clears timer state to run again.
	 */
	private void clearState() {
	    running = false;
	    paused = false;
	    state = OFF;
	    timeToRunSec = 0;
	    startTime = -1;
	    // Idle timers count as notified, so the expired dialog lists only timers marked expired
	    // and not yet acknowledged.
	    notified = true;

	    // handler is the activity's, shared by all timers. Removing only this timer's runnable
	    // leaves the others ticking.
	    handler.removeCallbacks(countdown);
	}

	/**
	 * Cancel an alarm for this timer.
	 */
	private void cancelAlarm() {
	    alarmManager.cancel(alarmIntent);
	}

	/**
	 * Initializes a timer
	 * 
	 * @param activity
	 *            the activity that owns this object
	 * @param num
	 *            the timer number (1, 2, ...), used to identify the views and
	 *            preferences
	 */
	public TimerStatus(TimerActivity activity, int num) {
	    this.activity = activity;
	    this.state = OFF;
	    this.timeView = null;
	    this.labelView = null;
	    this.alarmIntent = null;
	    this.blink = null;

	    this.num = num;
	    this.countdown = new CountdownRunnable(activity, this);

	    // Init intents
	    Intent intent = new Intent("swissarmyknife.intent.action.TIMER_EXPIRED");
	    intent.putExtra("timer_num", num);
	    // The request code num keeps the four alarm PendingIntents apart. Intents that differ only
	    // in extras match as the same PendingIntent, so a shared request code would give every
	    // timer one alarm and one timer_num.
	    alarmIntent = PendingIntent.getBroadcast(activity, num, intent, 0);

	    // init values
	    clearState();
	}

	/**
	 * Loads the timer state from preferences. A negative start time marks a
	 * paused timer and holds the negated elapsed time; a positive start time
	 * marks a running timer.
	 */
	public final void load() {
	    // The stored start time is positive for a timer running since that elapsed-real-time
	    // instant, negative for a paused timer holding the negated elapsed ms, and 0 for one not
	    // started.
	    startTime = activity.timerPrefs.getLong(num + "_start_time", 0);
	    timeToRunSec = activity.timerPrefs.getInt(num + "_value_sec", 0);
	    Log.logBlank();

	    if (timeToRunSec > 0) {
		if (startTime < 0) { // negative start-time: the timer is paused
		    // startTime is not needed while paused, since resume() rebuilds it from pausedElapsed.
		    pausedElapsed = (-1) * startTime;
		    startTime = 0;
		    state = PAUSED;
		    running = true;
		    paused = true;
		    activity.handler.removeCallbacks(countdown);

		    // use the time to run required from the paused timer
		    int secs = (int) ((timeToRunSec * 1000L - pausedElapsed) / 1000) + 1;
		    activity.digits.setTotalSeconds(secs);
		    applyDigits(activity.digits);
		    showPaused(false);
		    return;
		} else
		    if (startTime > 0) { // positive start-time: the timer is running
			start(startTime, timeToRunSec, true);
			return;
		    }
	    } else {
		timeToRunSec = 0;
	    }
	    activity.digits.setTotalSeconds(timeToRunSec);
	    applyDigits(activity.digits);
	}

	/**
	 * Starts the timer from the given time if it is not running.
	 * 
	 * @param startTime
	 *            the start-time in elapsed real-time milliseconds
	 */
	public final void startFrom(long startTime) {
	    if (!running) {
		start(startTime, timeToRunSec, false);
	    }
	}

	/**
	 * Starts the timer, or restores a running timer on activity restart.
	 * 
	 * @param start_time
	 *            start time in elapsed real-time milliseconds
	 * @param time_to_run
	 *            seconds to run
	 * @param restore
	 *            whether this restores a running timer (no alarm, no save)
	 */
	public final void start(long start_time, int time_to_run, boolean restore) {
	    // A zero duration or a non-positive start time is ignored. 0 means not started and a
	    // negative value is the paused encoding, so neither can start a countdown.
	    if ((start_time > 0) && (time_to_run != 0)) {
		startTime = start_time;
		timeToRunSec = time_to_run;
		state = RUNNING;
		running = true;

		activity.handler.removeCallbacks(countdown);
		paused = false;
		// A zero delay draws the first tick at once instead of a second later.
		activity.handler.postDelayed(countdown, 0);

		// On restore, the alarm set at the original start is still pending and the preferences
		// already hold these values.
		if (!restore) {
		    scheduleAlarm(timeToRunSec * 1000L); // wait for duration
		}

		setColor(0xFFFFFFFF); // view is attached
		if (!restore) {
		    // rewrite preferences
		    SharedPreferences.Editor editor = activity.timerPrefs.edit();
		    editor.putLong(num + "_start_time", startTime);
		    editor.putInt(num + "_value_sec", timeToRunSec);
		    editor.commit();
		}

		// set label
		labelView.setText(label);
	    }
	}

	/**
	 * Apply a time-digits quantity to the view (including the main one).
	 * 
	 * @param digits
	 *            the digits to set
	 */
	public final void applyDigits(TimeDigits digits) {
	    digitsValue = digits.getTotalSeconds();

	    // Update the main display
	    if ((activity.selected == this) && (activity.display != null)) {
		activity.display.setText(digits.getText());
	    }

	    // also update the view if any
	    if (timeView != null) {
		timeView.setText(digits.getText());
	    }

	    // Set values to be saved on timer start
	    if (!running) {
		// While idle, the shown digits become the duration for the next start. startTimer relies
		// on this before calling start().
		timeToRunSec = digitsValue;
		setColor(0xFFB0B0B0);
	    } else {
		setColor(0xFFFFFFFF); // must show the time on the view
	    }
	}

	/**
	 * Binds views for a timer status object.
	 * 
	 * @param clearValues
	 *            whether to clear the timer state and label
	 */
	public final void bindViews(boolean clearValues) {
	    switch (num) {
	    case 1:
		timeView = (TextView) activity.findViewById(R.id.timer_time_1);
		labelView = (TextView) activity.findViewById(R.id.timer_label_1);
		break;
	    case 2:
		timeView = (TextView) activity.findViewById(R.id.timer_time_2);
		labelView = (TextView) activity.findViewById(R.id.timer_label_2);
		break;
	    case 3:
		timeView = (TextView) activity.findViewById(R.id.timer_time_3);
		labelView = (TextView) activity.findViewById(R.id.timer_label_3);
		break;
	    case 4:
		timeView = (TextView) activity.findViewById(R.id.timer_time_4);
		labelView = (TextView) activity.findViewById(R.id.timer_label_4);
		break;
	    default:
		Log.logError(logTag, "Wrong timer num");
		activity.finish();
	    }
	    timeView.setOnClickListener(buttonListener);

	    // Initialize/clear values
	    if (clearValues) {
		clearState();
		setColor(0xFFB0B0B0);
		// The "[n]" placeholder in the label string becomes the timer number.
		label = activity.getString(R.string.timer_name_label).replace("[n]", "" + num);
		labelView.setText(label);
	    }
	}

	/**
	 * Set the background and text color of the view of a timer.
	 * 
	 * @param selected
	 *            whether this timer is the selected one
	 */
	public final void setButtonBackground(boolean selected) {

	    if (selected) {
		timeView.setBackgroundResource(R.drawable.btn_selected);
	    } else {
		timeView.setBackgroundResource(R.drawable.btn);
	    }

	    if (running) {
		setColor(0xFFFFFFFF);
	    } else {
		setColor(0xFFB0B0B0);
	    }
	}

	/**
	 * Returns whether this timer is running (possibly paused).
	 */
	public final boolean isRunning() {
	    return running;
	}

	/**
	 * Pauses the timer if requested and shows the blinking paused state.
	 * 
	 * @param update
	 *            whether to pause the timer, not only the view
	 */
	public final void showPaused(boolean update) {

	    if (update) {
		// remember paused time
		pausedElapsed = SystemClock.elapsedRealtime() - startTime;
		paused = true;
		state = PAUSED;

		// brutal pause includes clearing up handler's messages
		activity.handler.removeCallbacks(countdown);

		// save timer value as negative
		activity.timerPrefs.edit().putInt(num + "_value_sec", -timeToRunSec).commit();
		cancelAlarm();
	    }

	    // blink label
	    labelView.setText(label + " (" + activity.getString(R.string.timer_paused_label) + ")");
	    // An alpha of 1 to 1 leaves the view unchanged. The animation serves only as a 500 ms
	    // clock whose repeats toggle the text colour in blinkListener.
	    blink = new AlphaAnimation(1.0f, 1.0f);
	    blink.setDuration(500);
	    blink.setRepeatCount(Animation.INFINITE);
	    blink.setAnimationListener(blinkListener);
	    timeView.startAnimation(blink);
	}

	/**
	 * Returns whether this timer is paused.
	 */
	public final boolean isPaused() {
	    return paused;
	}

	protected final void reset() {
	    startTime = 0;
	    running = false;
	    paused = false;
	    state = OFF;

	    // brutal stop includes clearing up handler's messages
	    activity.handler.removeCallbacks(countdown);

	    setColor(0xFFB0B0B0);
	    labelView.setText(label);
	}

	public final void markExpired() {
	    // reset() runs first so running is false; timeToRunSec survives it and is shown again, in
	    // red. Clearing notified adds the label to the expired dialog until acknowledge().
	    reset();
	    state = EXPIRED;
	    activity.digits.setTotalSeconds(timeToRunSec);
	    applyDigits(activity.digits);
	    setColor(0xFFFF0000);

	    // Notify the user
	    notified = false;
	    saveSettings();
	}

	/**
	 * Reset timer(s).
	 * 
	 */
	public final void cancelTimer() {
	    // Unlike reset() alone, which onStop uses while leaving alarms pending, this also cancels
	    // the alarm. The view falls back to the timer's original duration.
	    reset();
	    cancelAlarm();

	    // Restore values
	    activity.digits.setTotalSeconds(timeToRunSec);
	    applyDigits(activity.digits);
	    timeView.clearAnimation();

	    // For the button state and rest...
	    if (activity.selected == this) {
		activity.showDigits(activity.digits); // show default values for timer
	    }
	    saveSettings();
	    // Per-timer notifications use ids num + 100 (101 to 104), apart from id 1 used by
	    // postTimerNotification, so cancelling one kind leaves the other.
	    activity.notificationManager.cancel(num + 100);
	}

	/**
	 * Resumes the timer (alarm and countdown) from the paused position.
	 */
	public final void resume() {
	    state = RUNNING;
	    paused = false;

	    // set start time to the "real" one which need to be saved
	    startTime = SystemClock.elapsedRealtime() - pausedElapsed;
	    long timeToRun = (timeToRunSec * 1000L - (SystemClock.elapsedRealtime() - startTime));
	    // The first tick is delayed to 100 ms before the next whole second. 47 650 ms remaining
	    // gives 550 ms, and with under 100 ms of remainder the delay is negative and the Handler
	    // runs it at once.
	    long period = (timeToRun % 1000) - 100;
	    activity.handler.removeCallbacks(countdown);
	    activity.handler.postDelayed(countdown, period);

	    // the update loop is restored, set the alarm for the remaining
	    scheduleAlarm(timeToRun);

	    // remove the blinking stuff
	    labelView.setText(label);
	    timeView.clearAnimation();
	}

	/**
	 * Stores the startTime and time-to-run-after-start. For paused timer, the start
	 * time is the negated elapsed time.
	 */
	public final void saveSettings() {
	    SharedPreferences.Editor editor = activity.timerPrefs.edit();

	    // assign the values to local vars
	    long start_time = this.startTime;
	    int time_to_run = this.timeToRunSec;

	    // if the timer is paused, store the negated elapsed time
	    if (paused) {
		// A paused timer stores -pausedElapsed, which load() decodes. An expired or reset timer
		// has startTime 0 and loads as idle with its duration shown.
		start_time = -pausedElapsed;
	    }

	    editor.putLong(num + "_start_time", start_time);
	    editor.putInt(num + "_value_sec", time_to_run);
	    // make them persistent
	    editor.commit();
	    Log.logBlank();
	}

	public final String getTimeText() {
	    return timeView.getText().toString();
	}

	public final boolean isNotified() {
	    return notified;
	}

	public final void acknowledge() {
	    notified = true;
	    activity.notificationManager.cancel(num + 100);
	}

	public final String getLabel() {
	    return label;
	}

	/**
	 * Restore UI of a timer and restart its CountdownRunnable.
	 * 
	 */
	public final void restoreUi() {
	    // kill the old counter
	    activity.handler.removeCallbacks(countdown);

	    // restore values
	    activity.digits.setTotalSeconds(digitsValue);
	    labelView.setText(label);

	    // Restore state and colors of timer
	    switch (state) {
	    case OFF:
		setColor(0xFFB0B0B0);
		break;
	    case RUNNING:
		setColor(0xFFFFFFFF); // must show the time on the view
		break;
	    // This matches showPaused(false), but shows the digits last applied to this timer.
	    case PAUSED: // this code is from showPaused()
		setColor(0xFFFFFFFF); // must show the time on the view
		timeView.setText(activity.digits.getText());
		labelView.setText(label + " (" + activity.getString(R.string.timer_paused_label) + ")");
		blink = new AlphaAnimation(1.0f, 1.0f);
		blink.setDuration(500);
		blink.setRepeatCount(Animation.INFINITE);
		blink.setAnimationListener(blinkListener);
		timeView.startAnimation(blink);
		break;
	    case EXPIRED:
		setColor(0xFFFF0000);
		activity.digits.setTotalSeconds(timeToRunSec);
		break;
	    }

	    // also update timer time and main display
	    if ((activity.selected == this) && (activity.display != null)) {
		activity.display.setText(activity.digits.getText());
	    }

	    // also update the view if any
	    if (timeView != null) {
		timeView.setText(activity.digits.getText());
	    }

	    // this starts the counter again
	    activity.handler.postDelayed(countdown, 0);
	}
    }

    /** Timer status objects */
    Vector timers = new Vector(4);
    /** timer dialog */
    Dialog timerDialog = null;
    /** selected timer (it is a reference, may point to any of the timers) */
    TimerStatus selected = null;
    /** alarm manager for setting the wakeup events */
    AlarmManager alarmManager;
    /** notification manager */
    NotificationManager notificationManager;

    /** if the cycle was started */
    boolean wasStarted;
    /** if there is a countdown running */
    boolean countingDown;
    /** if window is created */
    boolean windowAttached;
    /** vibrator manager */
    Vibrator vibrator;

    /**
     * Handler for scheduled jobs.
     */
    Handler handler;
    /**
     * The current selected timer (0-based on timers array)
     */
    private int selectedIndex = 0;

    /**
     * All timer inits and resets also values and view.
     * 
     * @param hours
     * @param minutes
     * @param seconds
     * @param initValues
     *            whether to clear the timer states
     */
    private void setupPickers(int hours, int minutes, int seconds, boolean initValues) {

	// setContentView recreates every view, so each timer rebinds. initValues false, as passed from
	// onConfigurationChanged, keeps timer states and labels.
	setContentView(R.layout.timer);

	for (Object timer : timers) {
	    ((TimerStatus) timer).bindViews(initValues);
	}

	// Init view elements
	display = (TextView) findViewById(R.id.timer_main);

	hoursPicker = (MyNumberPicker) findViewById(R.id.hours_picker);
	hoursPicker.setMaxValue(999);
	hoursPicker.setValue(hours);
	hoursPicker.setOnChangeListener(pickerListener);

	minutesPicker = (MyNumberPicker) findViewById(R.id.minutes_picker);
	minutesPicker.setMaxValue(59);
	minutesPicker.useTwoDigitFormat();
	minutesPicker.setValue(minutes);
	minutesPicker.setOnChangeListener(pickerListener);

	secondsPicker = (MyNumberPicker) findViewById(R.id.seconds_picker);
	secondsPicker.setMaxValue(59);
	secondsPicker.useTwoDigitFormat();
	secondsPicker.setValue(seconds);
	secondsPicker.setOnChangeListener(pickerListener);

	// *** START BUTTON
	startButton = (Button) findViewById(R.id.start_button);
	startButton.setOnClickListener(new Button.OnClickListener() {
	    public void onClick(View v) {
		if (selected.isRunning()) {
		    if (selected.isPaused()) {
			resumeSelected();
		    } else {
			pauseSelected();
		    }
		} else {
		    startTimer(SystemClock.elapsedRealtime());
		}
	    }
	});
	startButton.setOnLongClickListener(new Button.OnLongClickListener() {
	    public boolean onLongClick(View v) {
		syncTimers();
		return true;
	    }
	});

	// *** RESET BUTTON
	resetButton = (Button) findViewById(R.id.reset_button);
	resetButton.setOnClickListener(new Button.OnClickListener() {
	    public void onClick(View v) {
		stopTimers(false);
	    }
	});
	resetButton.setOnLongClickListener(new Button.OnLongClickListener() {
	    public boolean onLongClick(View v) {
		stopTimers(true);
		return true;
	    }
	});

	// *** INITIALIZATION
	minutesPicker.notifyChange();
	// notifyChange() above pushes the picker values into the selected timer through
	// pickerListener. selectTimer needs display, which is bound earlier in this method.
	selectTimer(selectedIndex);
	selected.setButtonBackground(true); // set current as selected
    }

    /**
     * Show the digit on the NumberPickers views
     * 
     * @param digits
     *            the digits object
     */
    private void showDigits(TimeDigits digits) {
	hoursPicker.setValue(digits.getHours());
	minutesPicker.setValue(digits.getMinutes());
	secondsPicker.setValue(digits.getSeconds());
    }

    /**
     * Counts a timer down, updating its view and reporting its expiry.
     */
    class CountdownRunnable implements Runnable {
	final TimerActivity activity; // activity that "launched" this

	// reference to the timer status object being updated
	private TimerStatus status;

	/**
	 * @param parent
	 *            the activity object
	 * @param stat
	 *            the timer state object
	 */
	public CountdownRunnable(TimerActivity parent, TimerStatus stat) {
	    activity = parent;
	    status = stat;
	}

	public void run() {
	    // a paused timer is ignored here; resume() reschedules the countdown
	    if (status.isRunning() && !status.isPaused()) {

		// compute next interval to finish and update elapsed time
		long timeToNextTick = status.timeToRunSec * 1000L - (SystemClock.elapsedRealtime() - status.startTime);

		if (timeToNextTick <= 0) {
		    // post event
		    activity.onTimerExpired(status);
		}

		// Apply a threshold for updates: if less than this many msec are
		// remaining, just wait for the end
		final int scanThreshold = 300; // ms

		// At or under 300 ms left, the runnable waits out the rest in one post, and a zero or
		// negative delay runs it again at once. After onTimerExpired the timer is no longer
		// running, so that extra run ends the loop.
		if (timeToNextTick <= scanThreshold) {
		    activity.handler.postDelayed(this, timeToNextTick);
		} else {
		    // rounding
		    long hours;

		    long minutes;
		    long secs;

		    // add the threshold as a guard against rounding
		    secs = (timeToNextTick + scanThreshold) / 1000;

		    hours = secs / 3600;
		    minutes = (secs - hours * 3600) / 60;
		    secs = secs - (minutes * 60 + hours * 3600);
		    activity.digits.setTime((int) hours, (int) minutes, (int) secs);
		    status.applyDigits(activity.digits);

		    // next tick event
		    long nextInterval = timeToNextTick
			    - (1000 * (secs + (minutes * 60 + hours * 3600) - 1))
			    - 100;
		    // Zero or negative numbers -> reschedule after 900 msec
		    if (nextInterval <= 0) {
			nextInterval = 900;
		    }
		    // never wait longer than the remaining time
		    else
			if (nextInterval > timeToNextTick) {
			    nextInterval = timeToNextTick;
			}

		    // With secs rounded as above, the next tick falls between 600 and 1 600 ms away. For
		    // example, 47 800 ms left with 48 shown gives 47 800 - 47 000 - 100 = 700. It exceeds
		    // the remaining time only while 0 seconds are shown, e.g. 500 ms left gives 1 400,
		    // clamped to 500.
		    Log.logBlank();
		    activity.handler.postDelayed(this, nextInterval);
		}
	    }
	}
    }

    final void selectTimer(int index) {
	selectedIndex = index;
	selected = (TimerStatus) timers.elementAt(index);
	display.setText(selected.getTimeText());
	updateStartButton();
    }

    /**
     * Callback passed to numberpickers.
     */
    private MyNumberPicker.OnChangedListener pickerListener = new MyNumberPicker.OnChangedListener() {
	public final void onValueChanged(MyNumberPicker picker, int newVal) {
	    // every event copies values from pickers to main_display
	    if (!selected.isRunning()) {
		// If not currently timing down, setup display
		// from whichever picker has moved
		int hoursValue = (picker == hoursPicker) ? newVal : hoursPicker.getValue();
		int minutesValue = (picker == minutesPicker) ? newVal : minutesPicker.getValue();
		int secondsValue = (picker == secondsPicker) ? newVal : secondsPicker.getValue();

		// Ignored while the selected timer runs, so the pickers cannot alter a countdown. The
		// picker that moved reports newVal, and the others are read back.
		digits.setTime(hoursValue, minutesValue, secondsValue);
		selected.applyDigits(digits);
	    }
	}
    };

    protected final void resumeSelected() {
	// update button view
	selected.resume();
	updateStartButton();
    }

    /**
     * Updates the start button.
     */
    private void updateStartButton() {
	if (selected.isRunning()) {
	    // show proper label
	    if (selected.isPaused()) {
		startButton.setText(getString(R.string.timer_button_resume));
	    } else {
		startButton.setText(getString(R.string.timer_button_pause));
	    }
	} else {
	    startButton.setText(getString(R.string.timer_button_start));
	}
    }

    /**
     * Pauses the selected timer.
     */
    protected final void pauseSelected() {
	// pause the timer and draw the relative UI elements
	selected.showPaused(true);
	updateStartButton();
    }

    protected final void syncTimers() {
	long start_time = SystemClock.elapsedRealtime();

	// redirect counters. The selected timer will be covered later
	for (Object timer : timers) {
	    // A shared start_time makes all timers started here count from the same instant. startFrom
	    // skips timers already running or paused, and start() skips those with zero duration,
	    // while the selected one starts last from the picker values.
	    if (timer != selected) {
		((TimerStatus) timer).startFrom(start_time);
	    }
	}

	// run the remaining selected timer updating all the view
	startTimer(start_time);
    }

    /**
     * Cancel the selected timer or all timers.
     * 
     * @param all
     *            whether to cancel all timers instead of only the selected one
     */
    protected final void stopTimers(boolean all) {
	if (all) {
	    for (Object timer : timers) {
		((TimerStatus) timer).cancelTimer();
	    }
	} else {
	    // cancel only selected
	    selected.cancelTimer();
	}

	// reset main timer and reset Button view state
	try {
	    stopCountdown();
	    updateStartButton();
	} catch (Exception e) {
	    Log.logError(logTag, "exception in stopTimer: " + e);
	}
    }

    @Override
    protected final String getActivityName() {
	return getString(R.string.app_name);
    }

    @Override
    protected final int getIconResource() {
	return R.drawable.timer;
    }

    @Override
    protected final void onPreferencesLoaded(SharedPreferences prefs, String key) {
	Log.logBlank();
    }

    protected void onDestroy() {
	super.onDestroy();
	stopCountdown();
    }

    protected void onPause() {
	super.onPause();
	// stopCountdown only ends vibration. The timers' posted countdowns are removed by reset() in
	// onStop.
	stopCountdown();
    }

    protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	intent.getBooleanExtra("stop_alarm", false);
    }

    /*
     * app menu
     */
    public boolean onOptionsItemSelected(MenuItem item) {
	if (item.getItemId() == R.id.timer_menu_help) {
	    Intent settingsActivity = new Intent(this, HelpActivity.class);
	    settingsActivity.putExtra("fileResourceId", R.raw.timer_help);
	    settingsActivity.putExtra("title", "Timer help");
	    settingsActivity.putExtra("iconId", R.drawable.timer);
	    startActivity(settingsActivity);
	    return true;
	} else {
	    return super.onOptionsItemSelected(item);
	}
    }

    protected final void startTimer(long start_time) {

	if (selected.isRunning()) {
	    Log.logError(logTag, "impossible status: start countdown while running");
	} else {
	    // The picker values are applied while the timer is still idle, so applyDigits sets
	    // timeToRunSec before start() is called.
	    digits.setTime(hoursPicker.getValue(), minutesPicker.getValue(), secondsPicker.getValue());
	    selected.applyDigits(digits);
	    stopCountdown();

	    selected.start(start_time, digits.getTotalSeconds(), false);
	    updateStartButton();
	}
    }

    private void stopCountdown() {
	// kill counter
	vibrator.cancel();

	try {
	    handler.removeCallbacks(stopVibrateTask);
	} catch (Exception e) {
	    // ignored
	}

	// unflag
	countingDown = false;
    }

    // called by the CountdownRunnable when a timer runs out
    protected final void onTimerExpired(TimerStatus timer) {

	Log.logBlank();

	timer.markExpired();
	if (timer == selected) {
	    digits.setTotalSeconds(timer.timeToRunSec);
	    showDigits(digits); // show default values for timer
	}
	updateStartButton();
	// show the dialog whether the app is visible or not
	showDialog(3); // timer expired dialog
    }

    /**
     * Keeps the screen on while visible, if enabled in the preferences.
     */
    protected void onResume() {
	super.onResume();
	// start keeping the screen awake
	if (preferences.getBoolean("timer_keep_screen_on", true)) {
	    acquireWakeLock(-1.0f);
	}
    }

    protected void onPrepareDialog(int id, Dialog dialog) {
	super.onPrepareDialog(id, dialog);

	if (id == 3) { // timer expired dialog
	    String info = "";
	    for (Object t : timers) {
		// Each unacknowledged timer adds a newline and its label, and substring(1) drops the
		// leading newline. With none, the message set by the builder stays.
		info = (((TimerStatus) t).isNotified()) ? info : info + "\n"
			+ ((TimerStatus) t).getLabel();
	    }
	    if (info.length() > 0) {
		((AlertDialog) dialog).setMessage(info.substring(1));
	    }
	}
    }

    /**
     * Show the "end of timer" dialog or tell the user which timer is finished.
     */
    protected Dialog onCreateDialog(int id) {
	Log.logBlank();
	Dialog dialog = null;

	switch (id) {
	case 3: // timer expired dialog
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(R.string.timer_expired_title);
	    builder.setIcon(R.drawable.timer);
	    builder.setMessage(R.string.timer_expired_title);
	    builder.setPositiveButton("OK",
				      new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id2) {
		    dialog.cancel();
		    timerDialog = null;
		    // For dialog 3 this stops vibration. Acknowledging then clears every timer's expired
		    // notification.
		    onDialogResult(id, true);
		    
		    // acknowledge and cancel notifications throughout
		    for (Object t : timers) {
			((TimerStatus) t).acknowledge();
		    }
		}
	    });
	    timerDialog = builder.create();
	    dialog = timerDialog;
	    break;
	default:
	    dialog = super.onCreateDialog(id);
	}
	return dialog;
    }

    /**
     * Handles the close dialog (stop all timers or leave them running) and the
     * timer expired dialog.
     */
    @Override
    protected final void onDialogResult(int id, boolean positive) {
	if (id == 2) { // close timer dialog
	    if (positive) {
		for (Object t : timers) {
		    ((TimerStatus) t).cancelTimer();
		}

		finish();
	    } else {
		if (anyRunning()) {

		    // Put status "timer still active" into notification bar!
		    postTimerNotification(getString(R.string.app_name),
					  getString(R.string.timer_still_active_msg),
					  TimerActivity.class);
		}
		finish();
	    }
	} else
	    if (id == 3) { // timer expired dialog
		stopCountdown();
	    }
    }

    /**
     * Returns whether there is any timer running not paused.
     */
    private boolean anyRunning() {
	for (Object t : timers) {
	    // Paused timers don't count, since they have no pending alarm. Leaving with only paused
	    // timers asks no question and posts no notification.
	    if (((TimerStatus) t).isRunning() && !((TimerStatus) t).isPaused()) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Stops the vibration.
     */
    private Runnable stopVibrateTask = new Runnable() {
	public void run() {
	    Log.logBlank();
	    vibrator.cancel();
	}
    };

    /**
     * Posts a notification to be shown on the status bar. It is removed again
     * when the activity starts.
     * 
     * @param title
     *            the title of the notification
     * @param msg
     *            the text of the notification
     */
    private void postTimerNotification(String title, String msg, Class intentClass) {
	Log.logBlank();

	Notification notification = new Notification(R.drawable.notification_icon_timer, null,
						     System.currentTimeMillis());
	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(
															    this,
															    intentClass),
								0);
	notification.setLatestEventInfo(this, title, msg, contentIntent);
	notification.flags |= Notification.FLAG_AUTO_CANCEL;
	notification.flags |= Notification.FLAG_ONGOING_EVENT;
	// Id 1 is the "still active" notification that onStart cancels.
	notificationManager.notify(1, notification);
    }

    @Override
    public void onAttachedToWindow() {
	getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    /** Rebuilds the layout on a configuration change */
    public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);

	// The current picker values carry into the new layout. restoreUi then redraws each timer from
	// its state and restarts its countdown.
	setupPickers(hoursPicker.getValue(), minutesPicker.getValue(), secondsPicker.getValue(), false);

	// re-bind views
	for (Object timer : timers) {
	    ((TimerStatus) timer).restoreUi();
	}
    }

    // ***********************************
    // *** Well known override functions
    // **********************************

    /**
     * Start of activity: init and start layout.
     * 
     * @param savedInstanceState
     */
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	timerPrefs = getSharedPreferences("timer_status", MODE_PRIVATE);

	// Init app preferences
	PreferenceManager.setDefaultValues(getApplicationContext(), R.xml.app_preferences, true);
	prefsResourceId = R.xml.app_preferences;

	menuResourceId = R.menu.timer_menu;

	// Init scheduling
	handler = new Handler();
	// handler must exist before this loop, because the TimerStatus constructor calls clearState(),
	// which removes callbacks from it.
	for (int ii = 0; ii < 4; ii++) {
	    timers.add(new TimerStatus(this, ii + 1));
	}
	// selected is set before setupPickers, because notifyChange() and selectTimer() there
	// dereference it.
	selected = (TimerStatus) timers.elementAt(0);

	// Init UI elements
	digits = new TimeDigits();

	// Remove any speaker settings that might have been remaining in the
	// shared preferences
	SharedPreferences.Editor editor = preferences.edit();
	editor.remove("speaker_saved_volume");
	editor.remove("speaker_saved_is_on");
	editor.commit();

	// This ends up calling updateStartButton()
	setupPickers(digits.getHours(), digits.getMinutes(), digits.getSeconds(), true);
	windowAttached = false;
	countingDown = false;
	wasStarted = false;
	vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

	// Get a reference to the NotificationManager
	notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    protected void onStart() {
	super.onStart();

	// Remove the notification from the status bar.
	notificationManager.cancel(1);

	// Restore timers
	for (Object timer : timers) {
	    // restore timer status from preferences
	    ((TimerStatus) timer).load();
	}

	// Set values and update view with (possibly) new values from settings
	digits.setFromText(selected.getTimeText());
	// The pickers follow the selected timer's view as restored by load().
	showDigits(digits);
	updateStartButton();
    }

    /**
     * Stop activity saving the timers.
     */
    protected void onStop() {
	// release the visibility-related locks
	releaseWakeLock();
	// Each timer is saved before reset() below, since reset() zeroes startTime. Alarms stay
	// scheduled, so expiry still fires while stopped, and onStart reloads the saved state.
	super.onStop();

	// If the timer is still required, post a notification
	if (anyRunning()) {
	    // Put status "timer still active" into notification bar!
	    postTimerNotification(getString(R.string.app_name),
				  getString(R.string.timer_still_active_msg),
				  TimerActivity.class);
	}

	// Save timers
	for (Object timer : timers) {
	    ((TimerStatus) timer).saveSettings();
	    ((TimerStatus) timer).reset();
	}
    }

    /**
     * Handles leaving the activity: asks first if a timer is running.
     */
    @Override
    public final void handleBack() {
	Log.logBlank();

	if (anyRunning()) {
	    // Let user choose whether to leave timer running or stop it
	    showDialog(2); // close timer dialog
	} else {
	    finish();
	}
    }

    /**
     * Selects the timer whose view was clicked.
     */
    View.OnClickListener buttonListener = new View.OnClickListener() {

	public void onClick(View view) {
	    // The previous selection is captured before selectTimer changes it. Clicking the selected
	    // timer again sets its background off and then on, so it stays selected, and the order of
	    // the two calls matters.
	    TimerStatus buttonTimer = selected;

	    // select one
	    switch (view.getId()) {
	    case R.id.timer_time_1:
		selectTimer(0);
		break;
	    case R.id.timer_time_2:
		selectTimer(1);
		break;
	    case R.id.timer_time_3:
		selectTimer(2);
		break;
	    case R.id.timer_time_4:
		selectTimer(3);
		break;
	    }

	    // update digits quantities, but only if not running
	    if (!selected.isRunning()) {
		// Only an idle timer's text is copied to the pickers; a running timer's text changes every
		// tick.
		digits.setFromText(selected.getTimeText());
		showDigits(digits);
	    }

	    // redraw selected
	    buttonTimer.setButtonBackground(false);
	    selected.setButtonBackground(true);
	}
    };
}
