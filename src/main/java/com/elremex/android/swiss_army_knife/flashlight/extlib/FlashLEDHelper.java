/*
 * Picks one Flashlight implementation for the device, caches it in static state and exposes static
 * on, off and status calls. The constructor must run first, because it stores the
 * SharedPreferences that probing writes to and reads the saved type. When no type is saved,
 * getFlashlight probes known device names, then each candidate's isSupported, and saves the
 * winner's getType. It maps that number to a class: 1 Moto21, 2 Htc, 3 Froyo, 4 Droid22, and any
 * other value leaves the flashlight null.
 */
package com.elremex.android.swiss_army_knife.flashlight.extlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

public class FlashLEDHelper {
    static SharedPreferences p;
    /**
     * Parsed from the string SDK field.
     */
    public static final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	public FlashLEDHelper(SharedPreferences p){
		this.p = p;
        // -1 means no type has been saved yet, so getFlashlight will probe.
        flashType = p.getInt("flashlight_flash_type", -1);
	}
	
	static int flashType;
    private static Flashlight flashlight;
	
	/**
	 * Candidate indices 0 to 3 used only while probing; a constructor exception is logged and
	 * gives null.
	 */
	private static Flashlight createFlashlight(int type) {
		switch (type) {
		case 0:
			try { 
				return new HtcLedFlashlight(); 
			} catch (Exception e) {
				Log.e("FlashLEDHelper", "led not supported", e);
			}
			break;
		case 1:
			try { 
				return new FroyoLedFlashlight(); 
			} catch (Exception e) {
				Log.e("FlashLEDHelper", "led not supported", e);
			}
			break;
		case 2:
            try { 
                return new Droid22Flashlight(); 
            } catch (Exception e) {
                Log.e("FlashLEDHelper", "led not supported", e);
            }
            break;
		case 3:
			try { 
				return new Moto21LedFlashlight(); 
			} catch (Exception e) {
				Log.e("FlashLEDHelper", "led not supported", e);
			}
			break;
		}

		return null;
	}

	
	public static void turnOn(Context context) {
		Flashlight f = getFlashlight(context);
		if (f != null) {
			try {
                // Exceptions are swallowed, so a failed switch is silent to callers.
                f.setOn(true, context);
			} catch (Exception e) {
					
			}
		}
	}
	public static void turnOff(Context context) {
		Flashlight f = getFlashlight(context);
		if (f != null) {
			try {
                f.setOn(false, context);
			} catch (Exception e) {

			}
		}
	}
	public static boolean isOn(Context context) {

        Flashlight f = getFlashlight(context);
        // Reports off when no flashlight was found.
        return f == null ? false : f.isOn(context);
	}

	private static Flashlight getFlashlight(Context context) {
		if (flashlight == null) synchronized (FlashLEDHelper.class) {
            if (flashlight == null) {
            	
				// A saved -1, meaning nothing was found last time, makes the next instance probe
				// again.
				if (flashType == -1) {

                    Flashlight f = null;

                    // check the device name:
                    if (sdkVersion >= 8 && ("sholes".equals(Build.DEVICE) || "shadow".equals(Build.BOARD) || "droid2".equals(Build.BOARD))) {
                        f = new Droid22Flashlight();
                    } else if (sdkVersion >= 7 && ("U20a".equals(Build.DEVICE) || "E10a".equals(Build.DEVICE))) {
                        f = new FroyoLedFlashlight();
                    }

                    // now check all flashlights:
					for (int i = 0; f == null && i < 4; i++) {
						Log.d("FlashLEDHelper", "checking " + i);
                        Flashlight _f = createFlashlight(i);
						if (_f != null && _f.isSupported(context)){
							f = _f;
							break;
						}
					}
                    // save the result:
                    int type = f != null ? f.getType() : -1;
					// commit writes synchronously, so the choice survives a restart.
					p.edit().putInt("flashlight_flash_type", type).commit();
					Log.i("FlashLEDHelper", "Type selected: " + type);
					flashType = type;
				} 

				switch (flashType) {
                case 1: flashlight = new Moto21LedFlashlight(); break;
                case 2: flashlight = new HtcLedFlashlight(); break;
                case 3:flashlight = new FroyoLedFlashlight(); break;
                case 4:flashlight = new Droid22Flashlight(); break;
				default: break;
				}
            }
		}
		return flashlight;
	}
}
