/*
 * Contract for a camera-based flash controller: it opens and releases the camera, switches the
 * torch, reports supported modes and tracks preview state.
 */
package com.elremex.android.swiss_army_knife.flashlight;

import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Controls the camera flash LED.
 */
public interface CameraHelperI {
	public abstract String getSupportedFlashModes();

	public abstract void setPreviewDisplay(SurfaceHolder surfaceHolder) throws IOException;

	public abstract void setPreviewing(boolean val);

	public abstract void openCamera();

	public abstract void setFlash(boolean onOff);

	public abstract void closeCamera();

	public abstract void releaseCamera();

	public abstract boolean isFlashOn();

}
