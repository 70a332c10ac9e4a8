/*
 * A stopwatch with laps, driven by two buttons or, when enabled, by the volume keys. While
 * running, a handler-posted runnable redraws the time about every tenth of a second. All times are
 * measured against SystemClock.elapsedRealtime. The run base, lap base and lap list go to the
 * private "chrono_status" preferences, so a run carries on after the activity is stopped and
 * recreated. A saved startTime of 0 means no run is in progress: stopping and confirming the back
 * dialog both save 0, and onStart resumes ticking whenever it is positive.
 */
package com.elremex.android.swiss_army_knife;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elremex.android.swiss_army_knife.utils.SwissPreferences;
import com.elremex.android.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

public class ChronoActivity extends SwissBaseActivity {

  /**
   * While running, this is the elapsedRealtime at which the current lap began. stopTimer turns it
   * into the lap's duration so far, and startTimer turns it back into a base.
   */
  long lapStartTime;
  /**
   * The elapsedRealtime base of the run, shifted back by the time already elapsed when resumed
   * after a stop.
   */
  long startTime;
  long elapsedTime;
  int lapCount;
  boolean running;
  Button startStopButton;
  Button lapButton;
  TextView timeText;
  ListView lapList;
  SharedPreferences prefs;
  boolean volumeKeysEnabled;
  Handler handler;
  /**
   * Lap strings, newest first; lapAdapter wraps this list and keeps it across layout rebuilds.
   */
  ArrayList laps = new ArrayList();
  ArrayAdapter lapAdapter;
  Calendar calendar;
  /**
   * The last text shown, so a rebuilt layout can restore the display.
   */
  String currentTimeText;

  public ChronoActivity() {
    super();
    // UTC, so a duration in milliseconds read as a date gives hour, minute and second fields with
    // no zone offset.
    calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
  }

  private Runnable tickRunnable = new Runnable() {

      public void run() {
        // Reposting stops once running is false or onPause removes the callback.
        if (running) {

          elapsedTime = SystemClock.elapsedRealtime() - startTime;

          setTimeText(formatTime(elapsedTime, false));

          // delay in milliseconds until the next tenth of a second
          final long pendingTime = 100 - (elapsedTime % 100) + 1;

          // The +1 lands the next tick just past the tenth boundary: elapsed 1234 gives 100 - 34 +
          // 1 = 67, so the next run sees 1301.
          handler.postDelayed(this, pendingTime);
        }
      }
    };

  /**
   * Inflates the layout and rewires the buttons. With reset false, a new adapter is made over
   * laps. With reset true, after a configuration change, the previous adapter and time text are
   * put back into the fresh views, along with the running labels.
   */
  private void setupLayout(final boolean reset) {
    setContentView(R.layout.chrono);

    startStopButton = (Button) findViewById(R.id.start_stop_button);
    startStopButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          // One button toggles between running and stopped; the lap button records a lap while
          // running and clears everything while stopped.
          if (running) {
            stopTimer();
          }
          else {
            startTimer(-1);
          }
        }
      });

    lapButton = (Button) findViewById(R.id.lap_button);
    lapButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          if (running) {
            recordLap();
          }
          else {
            reset();
          }
        }
      });

    timeText = (TextView) findViewById(R.id.time);
    lapList = (ListView) findViewById(R.id.listview);

    if (reset == false) {
      lapAdapter = new ArrayAdapter(this, R.layout.chrono_list_item, laps);
      lapList.setAdapter(lapAdapter);
    }
    else {
      setTimeText(currentTimeText);
      lapList.setAdapter(lapAdapter);
      // While stopped, the labels are left as the inflated layout sets them.
      if (running) {
        startStopButton.setText(getString(R.string.chrono_stop));
        lapButton.setText(getString(R.string.chrono_lap));
      }
    }
  }

  protected final String getActivityName() {
    return getString(R.string.appname_chrono);
  }

  @Override
  protected final int getIconResource() {
    return R.drawable.chrono;
  }

  /**
   * With showHundredths the last field is hundredths. For example, 3723456 ms gives 1:02:03:45, and
   * without it 1:02:03:4.
   */
  public final String formatTime(final long t, final boolean showHundredths) {
    // Calendar.HOUR is the 12-hour field, so the hour digit runs 0 to 11.
    calendar.setTimeInMillis(t);

    if (showHundredths) {
      return String.format("%01d:%02d:%02d:%02d", calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE),
          calendar.get(Calendar.SECOND),
          (t / 10) % 100);
    }
    return String.format("%01d:%02d:%02d:%01d", calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE),
          calendar.get(Calendar.SECOND),
          (t / 100) % 10);
  }

  /**
   * commit writes before returning.
   */
  private void saveStartTime(final long startTime) {
    prefs
        .edit()
        .putLong("startTime", startTime)
        .commit();
    Log.logBlank();
  }
  @Override
  protected final void onDialogResult(final int dialogId, final boolean buttonClicked) {
    // Dialog 1 is the confirmation that handleBack raises while running; confirming ends both the
    // run and the activity.
    if (buttonClicked) {
      running = false;

      // prevent restarting the chronometer
      saveStartTime(0);
      finish();
    }
  }

  protected final void startTimer(final long startTime) {
    running = true;
    // A negative argument means a start from the button: the stored elapsed time and lap duration
    // become new bases. For example, stopped at 5000 ms with 2000 ms into the lap, a restart at
    // now = 100000 gives startTime 95000 and lapStartTime 98000. After reset both are 0, so both
    // bases equal now.
    if (startTime < 0) {
      long now = SystemClock.elapsedRealtime();
      this.startTime = now - elapsedTime;
      this.lapStartTime = now - lapStartTime;
      saveStartTime(this.startTime);
      prefs.edit().putLong("lastLapTime", this.lapStartTime).commit();
    }
    else {
      // A non-negative argument is a base restored from preferences and already saved, so nothing
      // is written.
      this.startTime = startTime;
    }
    startStopButton.setText(getString(R.string.chrono_stop));
    lapButton.setText(getString(R.string.chrono_lap));

    // The first tick comes after 1 ms; later ticks schedule themselves.
    handler.postDelayed(tickRunnable, 1);
    // Keeps the screen on by default. -1 leaves brightness at the system default, and
    // acquireWakeLock does nothing if the lock is already held.
    if (preferences.getBoolean("chrono_keep_screen_on", true)) {
      acquireWakeLock(-1f);
    }
  }

  final void setTimeText(final String timeStr) {
    timeText.setText(timeStr);
    // Remembered for setupLayout(true).
    currentTimeText = timeStr;
  }

  public final void handleBack() {
    Log.logBlank();
    if (running) {
      showDialog(1);
    }
    else {
      finish();
    }
  }

  protected final void reset() {
    Log.logDivider();
    laps.clear();
    lapAdapter.notifyDataSetChanged();
    // Only the fields are cleared here; the saved startTime is left unchanged.
    lapStartTime = elapsedTime = startTime = 0;
    lapCount = 0;
    setTimeText(formatTime(elapsedTime, false));
  }

  protected final void stopTimer() {
    Log.logDivider();

    running = false;
    handler.removeCallbacks(tickRunnable);
    startStopButton.setText(getString(R.string.timer_start));
    lapButton.setText(getString(R.string.chrono_reset));
    // The totals are frozen as durations so that startTimer can rebase from them, and the stopped
    // display adds hundredths.
    elapsedTime = SystemClock.elapsedRealtime() - startTime;
    lapStartTime = SystemClock.elapsedRealtime() - lapStartTime;
    setTimeText(formatTime(elapsedTime, true));
    // A 0 tells onCreate and onStart not to resume the run.
    saveStartTime(0);
  }

  protected final void recordLap() {
    final long elapsedRealtime = SystemClock.elapsedRealtime();
    lapCount++;
    elapsedTime = elapsedRealtime - startTime;
    // The entry shows the lap number, this lap's time and the total time. It is inserted at 0 so
    // the newest lap is on top, and the lap base then moves to now and is saved for restoring.
    String lap = String.format("%s %2d: %s - %s",
        getString(R.string.chrono_lap),
        lapCount,
        formatTime(elapsedRealtime - lapStartTime,
        true),
        formatTime(elapsedTime, true));
    laps.add(0, lap);
    lapAdapter.notifyDataSetChanged();
    lapStartTime = elapsedRealtime;
    prefs.edit()
        .putLong("lastLapTime", lapStartTime)
        .commit();
    Log.logDivider();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Rebuilds the views for the new configuration; the run state stays in fields.
    setupLayout(true); 
  }
  /**
   * Called when the activity is first created.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // set the preferences resource id
    PreferenceManager.setDefaultValues(this.getApplicationContext(), R.xml.prefs_chrono, true);
    prefsResourceId = R.xml.prefs_chrono;
    menuResourceId = R.menu.base_menu;

    // The run state lives in its own private preferences file, apart from the default preferences
    // that BaseActivity listens to.
    prefs = getSharedPreferences("chrono_status", MODE_PRIVATE);
    volumeKeysEnabled = swissPreferences.getBoolean(R.string.pref_chrono_use_volume_buttons_key);

    setupLayout(false);
    // reset uses lapAdapter, so it must follow setupLayout.
    reset();

    handler = new Handler();
    startTime = prefs.getLong("startTime", 0);
    Log.logDivider();
    // A positive saved start means a run was active when the activity last stopped. Its lap base
    // and laps are restored here, and onStart resumes ticking.
    if (startTime > 0) {
      lapStartTime = prefs.getLong("lastLapTime", 0);
      final String ls = prefs.getString("laps", "");
      // no laps were saved: an empty string must not become an empty lap
      if (ls.length() > 0) {
        // onStop writes each lap followed by a comma, and split drops the trailing empty piece, so
        // "a,b," gives two laps. Walking backwards while inserting at 0 keeps the saved
        // newest-first order.
        final String[] split = ls.split(",");
        for (int i = split.length-1; i >=0;i--) {
          laps.add(0,split[i]);
          lapCount++;
          Log.logDivider();
        }
      }
      lapAdapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // Keys not handled here, and the volume keys when disabled, fall through to the superclass.
    boolean handled = true;
    switch(keyCode) {
      case KeyEvent.KEYCODE_BACK:
        handleBack();
        break;
      case KeyEvent.KEYCODE_VOLUME_UP:
        if (volumeKeysEnabled) {
          startStopButton.performClick();
        }
        else {
          handled = false;
        }
        break;
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        if (volumeKeysEnabled) {
          lapButton.performClick();
        }
        else {
          handled = false;
        }
        break;
      default:
        handled = false;
        break;
    }
    if (handled == false) {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  @Override
  public boolean onKeyUp(final int keyCode, final KeyEvent event) {
    boolean handled = false;
    // When the volume keys drive the stopwatch, their key-up events are consumed as well, so
    // neither half of the press reaches the superclass.
    if (volumeKeysEnabled) {
      switch(keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
          handled = true;
          break;
      }
    }

    if (handled == false) {
      handled = super.onKeyUp(keyCode, event);
    }
    return handled;
  }

  @Override
  protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    Log.logBlank();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // No ticks while paused. Since elapsed time is recomputed from startTime on each tick, nothing
    // is lost.
    handler.removeCallbacks(tickRunnable);
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (running == true) {
      handler.post(tickRunnable);
    }
  }

  @Override
  public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
    volumeKeysEnabled = swissPreferences.getBoolean(R.string.pref_chrono_use_volume_buttons_key);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // cancel the chronometer notification

    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    // Id 1 matches the notification that showNotification posts from onStop.
    notificationManager.cancel(1);

    // Any positive saved startTime restarts ticking from that base.
    if (prefs.getLong("startTime", 0) > 0) {
      // Uses the startTime field, which onCreate reads from the same preference or which was kept
      // from the running session.
      startTimer(startTime);
    }
  }

  @Override
  protected void onStop() {
    // The screen lock is dropped whenever the activity stops.
    releaseWakeLock();
    super.onStop();

    // Only a running stopwatch saves its laps and posts a notification whose intent starts this
    // activity.
    if (running) {
      StringBuilder lapsStr = new StringBuilder();
      final Iterator iterator = laps.iterator();
      while(iterator.hasNext()) {
        lapsStr.append((String)iterator.next()+",");
      }
      prefs
          .edit()
          .putString("laps", lapsStr.toString())
          .commit();
      Log.logDivider();
      showNotification(getString(R.string.appname_chrono), getString(R.string.switch_to_application), ChronoActivity.class);
    }
  }
}
