package com.elremex.android.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.elremex.android.utils.Log;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;

/**
 * Base activity class
 */
public abstract class BaseActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * Assigned here only in onCreate when the build looks like an emulator, so it stays null on a
   * device unless something else sets it.
   */
  public Random        random;
  public String        logTag    = "DDCommon|BaseActivity";
  public boolean       isEmulator= false;             // to decide whether we are running in emulator or not
  protected PowerManager.WakeLock wakeLock;         // prevent the screen from being turned off
  public SharedPreferences preferences;             // access to shared preferences
  protected LocalService localService;              // reference to the local service
  protected boolean     resumed;
  protected boolean     initialized;
  /**
   * A WakeLock is reference-counted by default, so this flag keeps acquire and release paired one
   * to one. Repeated calls then never stack extra holds.
   */
  protected boolean     wakeLockHeld   = false;
  protected int         prefsResourceId;            // the resorce id of the preferences xml
  protected int         menuResourceId;

  /**
   * @return the name of the activity
   */
  protected abstract String getActivityName();

  /**
   * Acquire the wakelock so that the screen is not turned off and set the display brightness
   *
   * @param brightness the brightness for the display or -1 for the system default
   */
  protected final void acquireWakeLock(final float brightness) {
     // Created lazily on first use and reused for every later acquire and release.
     if (wakeLock == null) {
      wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
          PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
          PowerManager.ACQUIRE_CAUSES_WAKEUP  |
          PowerManager.ON_AFTER_RELEASE,
          "swissarmyknife");
    }
    // Brightness is applied only on the first acquire. A later call with a different brightness is
    // ignored while the lock is held.
    if (!wakeLockHeld) {
      Log.logBlank();
      wakeLock.acquire();
      wakeLockHeld = true;
      // A negative screenBrightness means the window uses the system brightness. Values from 0 to
      // 1 override it.
      setScreenBrightness(brightness);
    }
  }

  /**
   * Override this method to do modify the preferences
   */
  protected void onPreferencesLoaded(final SharedPreferences prefs, final String key) {
  }
  /**
   * Show a notification
   *
   * @param intentClass the class which will be started by the intent
   */
  public final void showNotification(final String title, final String text, final Class intentClass) {
    Log.logDivider();
    
    int icon = 2130837522; // the resource id for the icon of the notification

    // create the notification
    Notification notification = new Notification(icon, null, System.currentTimeMillis());
    notification.setLatestEventInfo(this, title, text,
        PendingIntent.getActivity(this, 0, new Intent(this, intentClass), 0));
    // Auto-cancel removes the notification when it is tapped. The ongoing flag keeps it from being
    // cleared with the other notifications.
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    notification.flags |= Notification.FLAG_ONGOING_EVENT;

    // notify the notification manager
    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    // Id 1 replaces any earlier notification from this method. ChronoActivity.onStart and
    // LocalService.onDestroy cancel the same id.
    notificationManager.notify(1, notification);
  }

  public void handleBack() {
    finish();
  }

  /**
   * Reads an int field by name through reflection and returns -1 when the lookup or read fails. A
   * field whose real value is -1 looks the same as a failure. The object argument is ignored only
   * for static fields; an instance field throws and also yields -1.
   */
  public static int getIntField(String name, Class someclass) {
    int ret = -1;
    try {
      Field field = someclass.getDeclaredField(name);
      ret = field.getInt(field);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Uses the same value range as screenBrightness: 0 to 1, or negative for the system default.
   */
  private void setScreenBrightness(float brightness) {
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.screenBrightness = brightness;
    getWindow().setAttributes(lp);
  }

  /**
   * Package and sensor failures are written into the text instead of thrown, so a string is always
   * returned. The sensor list ends with a trailing ", ".
   */
  public String getDeviceInfo() {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    StringBuffer sb = new StringBuffer();
    sb.append("smartphone info\n");
    sb.append("Model: " + Build.MODEL + ", Brand: " + Build.BRAND + ", Device: " + Build.DEVICE + ", Manufacturer: " +
        Build.MANUFACTURER + ", Version: " + Build.VERSION.RELEASE + ", SDK: " + Build.VERSION.SDK_INT);
    sb.append("\ndisplay metrics:\n");
    sb.append("density: " + dm.density + ", densityDpi: " + dm.densityDpi + ", heightPixels: " + dm.heightPixels +
        ", widthPixels: " + dm.widthPixels + ", xdpi: " + dm.xdpi + ", ydpi: " + dm.ydpi);

    sb.append("\napp info:\n");
    try {
      PackageManager pm = getPackageManager();
      PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
      sb.append("version: " + pi.versionName);
    }
    catch (PackageManager.NameNotFoundException e) {
      sb.append("Unable to get PackageManager: " + e);
    }
    
    try {
      SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
      List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ALL);
      sb.append("\nsensors: ");
      for (Sensor s : list) {
        sb.append(s.getName() + "(" + s.getType() + "), ");
      }
      sb.append("\n");
    }
    catch (Exception e) {
      sb.append("Unable to get SensorManager: " + e);
    }
    return sb.toString();
  }

  /******************************************************************
   *
   *
   * Class callbacks
   *
   *
   ******************************************************************/

  /**
   * Compatibility check; every activity is reported as compatible.
   *
   * @param components the list of components
   * @return always true
   */
  public static boolean isCompatible(List components) {
    return true;
  }

  public final void onServiceBound() {
    Log.logBlank();
  }

  public final void onServiceUnbound() {
    Log.logBlank();
  }

  /**
   * Called when a shared preference changes.
   *
   * @param prefs the prefs
   * @param key the key
   */
  @Override
  public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
  }

  /**
   * Release wakelock after orientation changed or when pause
   */
  protected final void releaseWakeLock() {
    // Does nothing unless a lock was actually acquired. Passing -1 hands brightness back to the
    // system.
    if ((wakeLockHeld) && (wakeLock != null)) {
      Log.logBlank();
      wakeLock.release();
      wakeLockHeld = false;
      setScreenBrightness(-1);
    }
  }

  /******************************************************************
   *
   *
   * Class service callback
   * This is where the binding to the service is handled
   *
   ******************************************************************/
  private ServiceConnection serviceConnection = new ServiceConnection() {

    public void onServiceConnected(final ComponentName className, final IBinder service) {
      Log.logDivider();
      try {
        service.getInterfaceDescriptor();
        Log.logDivider();
      }
      catch(RemoteException e) {
        e.printStackTrace();
      }

      // The cast only works for a LocalService.LocalBinder, that is a client bound in the same
      // process. Any other binder throws ClassCastException.
      localService = ((LocalService.LocalBinder) service).getService();
      onServiceBound();

    }

    public void onServiceDisconnected(final ComponentName className) {
      Log.logDivider();

      // this is called when the connection with the service has been unexpectedly disconnected -- that is, its process crashed
      localService = null;
      onServiceUnbound();
    }
  };

  /******************************************************************
   *
   *
   * Class lifecycle callbacks
   *
   *
   ******************************************************************/
  /**
   * Called when the activity is first created.
   *
   * @param savedInstanceState the saved instance state
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Overwrites the field default, which only applies to logging done before this point.
    logTag = "SwissArmy" + "|"+ getActivityName();
    Log.logBlank();
    Log.logBlank();

    // we try to see if we are running in an emulator
    if ((android.os.Build.PRODUCT.equals("sdk")) ||
        (android.os.Build.MODEL.equals("sdk")) ||
        (android.os.Build.MODEL.equals("google_sdk"))) {
      isEmulator = true;
      random = new Random();
    }
    // Defaults are loaded before the listener is registered and before onPreferencesLoaded runs.
    preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
    preferences.registerOnSharedPreferenceChangeListener(this);

    // These are zeroed after super.onCreate. Subclasses must assign them after calling
    // super.onCreate, or their values are lost.
    prefsResourceId = 0;
    menuResourceId = 0;
    localService = null;
    resumed      = false;

    // A null key marks the initial load, as opposed to a change of one key.
    onPreferencesLoaded(preferences, null);
  }

  @Override
  protected void onDestroy() {
    Log.logBlank();
    preferences.unregisterOnSharedPreferenceChangeListener(this);
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    switch(keyCode) {
      // Back is consumed and routed through handleBack, so subclasses can override the exit
      // behaviour.
      case KeyEvent.KEYCODE_BACK:
        handleBack();
        handled = true;
        break;
      // Other keys return false without being passed to super.
      default:
        Log.logDivider();
        break;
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
    Log.logBlank();
    super.onPause();
  }

  @Override
  protected void onResume() {
    Log.logBlank();
    super.onResume();
  }

  @Override
  protected void onStart() {
    Log.logBlank();
    super.onStart();
  }

  @Override
  protected void onStop() {
    Log.logBlank();
    super.onStop();
  }
}
