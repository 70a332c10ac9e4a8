package com.elremex.android.swiss_army_knife.utils;

import android.app.Activity;
import android.hardware.Camera;

/**
 * Camera calls for API level 8: the preview can be turned, but the camera's mounting is unknown,
 * so a back camera mounted at 90 degrees (a landscape sensor in a portrait phone) is assumed.
 */
public class ApiLevel8 {

	/** The display's rotation from its natural orientation, in degrees */
	static int getDisplayDegrees(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
	}

	/**
	 * Turns the preview of the given camera to the screen and returns the angle used.
	 * @param screenOrientation the screen's rotation in degrees, added to the display's own rotation
	 * @return the clockwise rotation of the camera image in degrees (0, 90, 180 or 270)
	 */
	public static int getCameraRotation(Activity activity, Camera camera, int screenOrientation) {
		int result = ((90 - getDisplayDegrees(activity) - screenOrientation) % 360 + 360) % 360;
		camera.setDisplayOrientation(result);
		return result;
	}
}
