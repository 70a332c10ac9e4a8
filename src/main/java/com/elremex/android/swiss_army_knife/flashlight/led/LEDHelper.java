package com.elremex.android.swiss_army_knife.flashlight.led;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elremex.android.utils.Log;

import java.util.List;

/**
 * Flash method 3: the LED is lit in torch mode while a camera preview runs on a small surface
 * placed in a frame of the activity, for phones that light it only while previewing.
 */
public class LEDHelper implements SurfaceHolder.Callback {
	private static boolean available = false;
	private final Context context;
	private FrameLayout frame;
	private SurfaceView surfaceView;
	private boolean surfaceReady = false;
	private Camera camera;
	private boolean on = false;

	/**
	 * Asks the back camera once whether it offers torch mode; the camera is released right away.
	 */
	public static void init() {
		Camera c = null;
		try {
			c = Camera.open();
			List<String> modes = c.getParameters().getSupportedFlashModes();
			available = modes != null && modes.contains(Parameters.FLASH_MODE_TORCH);
		} catch (Exception e) {
			Log.logErrorWithCause("LEDHelper", "init", e);
			available = false;
		} finally {
			if (c != null) c.release();
		}
	}

	public static boolean isAvailable() {
		return available;
	}

	public LEDHelper(Context context) {
		this.context = context;
	}

	/**
	 * Puts the preview surface into the frame; the preview shows on it once the surface exists.
	 */
	public void attachPreview(FrameLayout frame) {
		this.frame = frame;
		surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(this);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		frame.addView(surfaceView);
	}

	/**
	 * Opens the camera on first use (and throws when it can't) and keeps it until release.
	 */
	public void turnOn() {
		if (camera == null) camera = Camera.open();
		setFlashMode(Parameters.FLASH_MODE_TORCH);
		on = true;
		startPreview();
	}

	public void turnOff() {
		if (camera == null) return;
		setFlashMode(Parameters.FLASH_MODE_OFF);
		camera.stopPreview();
		on = false;
	}

	public boolean isOn() {
		return on;
	}

	/**
	 * Frees the camera and takes the frame holding the preview out of the layout.
	 */
	public void release() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
		on = false;
		if (frame != null && frame.getParent() != null) {
			((ViewGroup) frame.getParent()).removeView(frame);
		}
	}

	private void setFlashMode(String mode) {
		Parameters p = camera.getParameters();
		p.setFlashMode(mode);
		camera.setParameters(p);
	}

	private void startPreview() {
		if (!on || camera == null) return;
		try {
			if (surfaceReady) camera.setPreviewDisplay(surfaceView.getHolder());
			camera.startPreview();
		} catch (Exception e) {
			Log.logErrorWithCause("LEDHelper", "startPreview", e);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startPreview();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		startPreview();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}
}
