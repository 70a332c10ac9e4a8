package com.elremex.android.swiss_army_knife.utils;

import android.hardware.Camera;

/**
 * Camera calls for API level 7, which can neither turn the preview nor read the display's
 * rotation: only the rotation of taken pictures is set, for a back camera mounted at 90 degrees.
 */
public class ApiLevel7 {

	/**
	 * @param screenOrientation the screen's rotation in degrees
	 * @return the clockwise rotation of the camera image in degrees (0, 90, 180 or 270)
	 */
	public static int getCameraRotation(Camera camera, int screenOrientation) {
		int result = ((90 - screenOrientation) % 360 + 360) % 360;
		Camera.Parameters parameters = camera.getParameters();
		parameters.setRotation(result);
		camera.setParameters(parameters);
		return result;
	}
}
