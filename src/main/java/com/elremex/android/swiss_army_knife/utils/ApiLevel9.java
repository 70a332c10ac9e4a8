package com.elremex.android.swiss_army_knife.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

/**
 * Camera calls that need API level 9: the camera's mounting and facing come from CameraInfo.
 */
public class ApiLevel9 {

	/**
	 * Turns the preview of the given camera to the screen and returns the angle used.
	 * @param screenOrientation the screen's rotation in degrees, added to the display's own rotation
	 * @return the clockwise rotation of the camera image in degrees (0, 90, 180 or 270)
	 */
	public static int getCameraRotation(Activity activity, int cameraId, Camera camera, int screenOrientation) {
		CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = ApiLevel8.getDisplayDegrees(activity) + screenOrientation;
		int result;
		if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
			// The front preview is shown mirrored, so its rotation runs the other way.
			result = (360 - (info.orientation + degrees) % 360) % 360;
		} else {
			result = ((info.orientation - degrees) % 360 + 360) % 360;
		}
		camera.setDisplayOrientation(result);
		return result;
	}
}
