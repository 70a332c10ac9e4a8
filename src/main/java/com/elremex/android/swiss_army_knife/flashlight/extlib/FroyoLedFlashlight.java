/*
 * Torch control through the Camera flash-mode API. setOn(true) opens the camera once, starts the
 * preview, sets torch mode and keeps the camera until it is turned off. setOn(false) sets off mode
 * and always releases the camera. isSupported opens and releases a camera only to probe it.
 */
package com.elremex.android.swiss_army_knife.flashlight.extlib;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.util.Log;

public class FroyoLedFlashlight implements Flashlight {
	private Camera camera;
	
	public FroyoLedFlashlight() {
	}
	
	@Override
	public int getType() {
		// FlashLEDHelper maps the saved value 3 back to this class.
		return 3;
	}

	@Override
	public void setOn(boolean on, Context context) {
		Camera c = camera;
		if (on) {
			if (c == null) {
				camera = c = Camera.open();
			    // Runs only when the camera is opened here; later on-calls reuse the held camera.
			    c.startPreview();
			}
			Parameters p = c.getParameters();
			p.setFlashMode(Parameters.FLASH_MODE_TORCH);
			c.setParameters(p);
			
		} else {
			if (c != null) try {
				Parameters p = c.getParameters();
				p.setFlashMode(Parameters.FLASH_MODE_OFF);
				c.setParameters(p);
			} finally {
				// The release runs even if setting off mode throws, so the camera is not left
				// held.
				c.release();
				camera = null;
			}
		}
	}

	@Override
	public boolean isOn(Context context) {
		// Off whenever no camera is held, without querying the hardware.
		return camera != null && Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
	}

	@Override
	public boolean isSupported(Context context) {
		
		int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		Camera c = null;
		try {
			c = Camera.open();
			// Needs SDK 8 or above and a non-null current flash mode; any exception, such as a
			// failed open, gives false.
			return sdkVersion >= 8 && c.getParameters().getFlashMode() != null;
		} catch (Exception e) {
			Log.e("qs.froyoled", "isSupported", e);
			return false;
		} finally {
			if (c != null) c.release();
		}
	}
}
