package com.elremex.android.common;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Local service that the activities can bind to.
 */
public class LocalService extends Service {

  /**
   * One binder is created per service instance and handed to every client.
   */
  private final IBinder binder;                 // binder returned to the clients
  private String logTag             = "DDCommon|LocalService";
  /**
   * Same id as BaseActivity.showNotification, so cancelling here removes that notification.
   */
  private int notificationId        = 1;        // the id for the notification
  private NotificationManager notificationManager; // notification manager to notify ourselves

  /**
   * Instantiates a new local service.
   */
  public LocalService() {

    // The binder holds a strong reference to this service.
    binder = new LocalBinder(this);
  }

  /******************************************************************
   *
   *
   * Class callbacks
   *
   *
   ******************************************************************/
  public IBinder onBind(final Intent intent) {
    Log.i(logTag, "onBind");
    return binder;
  }

  public void onCreate() {
    // Must be set before onDestroy runs, which uses it to cancel the notification.
    notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
    Log.i(logTag, "onCreate");
  }

  public void onDestroy() {
    super.onDestroy();

    notificationManager.cancel(notificationId);
    Log.i(logTag, "removeNotification");
    Log.i(logTag, "onDestroy");
  }

  public void onStart(final Intent intent, final int startid) {
    super.onStart(intent, startid);
    Log.i(logTag, "onStart");
  }

  /**
   * Class for clients to access.  Because we know this service always
   * runs in the same process as its clients, we don't need to deal with
   * IPC.
   */
  public static class LocalBinder extends Binder {
    final LocalService service;

    public LocalBinder(final LocalService service) {
      super();

      this.service = service;
    }

    /**
     * Package-private; BaseActivity reaches it from the same package.
     */
    LocalService getService() {
      return service;
    }
  }
}
