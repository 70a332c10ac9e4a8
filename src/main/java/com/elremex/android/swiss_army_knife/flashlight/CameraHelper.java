/*
 * Drives the camera torch through android.hardware.Camera. It finds the flash-mode setter, the
 * supported-modes getter and the torch and off constants by reflection on the Parameters object.
 * openCamera opens the camera and fills that shared state. setFlash applies torch or off mode and,
 * while previewing is set, also starts or stops the preview. setFlash opens the camera itself when
 * none is held, and closeCamera turns the flash off before it releases the camera.
 */
package com.elremex.android.swiss_army_knife.flashlight;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.view.SurfaceHolder;

import com.elremex.android.utils.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class CameraHelper implements CameraHelperI{
	String tag;
    Camera camera;
    Parameters parameters;
    boolean opened;
    
    
    private Method setFlashModeMethod;
    private Method getSupportedFlashModesMethod;

    
    /**
     * Filled from the Parameters constants in openCamera and passed to setFlashModeMethod by
     * setFlash.
     */
    protected String flashModeTorch = new String();
    protected String flashModeOff = new String();
    /**
     * Raw list returned by getSupportedFlashModes; it stays null if the camera could not be opened
     * or reports no modes.
     */
    private List supportedFlashModes = null;
    boolean	flashAvailable;
    boolean flashOn;
    private boolean assumeFlash;
    boolean previewing = false;

    
    public CameraHelper(String tag, boolean assumeFlash){
        this.opened = false;
        this.camera = null;
        this.flashOn = false;
        this.tag = tag;
        this.assumeFlash = assumeFlash;
    }
    
    @Override
    public final String getSupportedFlashModes()
    {
    	StringBuffer sb = new StringBuffer();

    	// A null list gives an empty string; otherwise each mode is followed by ", ", so modes
    	// "off" and "torch" give "off, torch, ".
    	if (supportedFlashModes != null){
	    	for (Iterator i = supportedFlashModes.iterator(); i.hasNext();) {
	    		sb.append(i.next()+", ");			
	        }
    	}
    	return sb.toString();

    }

    @Override
    public final void setPreviewDisplay(SurfaceHolder surfaceHolder){
        // Does nothing until openCamera has run and found a flash.
        if (opened == false) return;
        if (flashAvailable == false) return;
    	if (camera != null) {
        	try {
        		camera.setPreviewDisplay(surfaceHolder);
			} catch (Exception e) {
				Log.logError(tag, "setPreviewDisplay: "+e);
			}
    	}
    }
    
    @Override
    public final void setPreviewing(boolean val) {
        this.previewing = val;
    }

    @Override
    public final void openCamera(){
        // Cleared first so that every early return and every failure below leaves the flash marked
        // unavailable.
        flashAvailable = false;
        
    	try {
    		camera = Camera.open();
			// Returning here leaves opened false, so the next setFlash call retries openCamera.
			if (camera == null) return;
		} catch (Exception e) {
			camera = null;
			return;
		} 
    	
		parameters = camera.getParameters();
		
        try {
        	Class[] setFlashModeParamTypes = new Class[1];
        	setFlashModeParamTypes[0] = String.class;
        	
           	Class parametersClass = parameters.getClass();
        	
        	// Any of these lookups can throw, and the catch below then releases the camera.
        	setFlashModeMethod = parametersClass.getMethod("setFlashMode", setFlashModeParamTypes);        	
           	getSupportedFlashModesMethod = parametersClass.getMethod("getSupportedFlashModes");     	
           	
           	Field flashModeTorch_field = parametersClass.getField("FLASH_MODE_TORCH");
           	// The field is static, so the object passed to get is ignored and the constant's value
           	// is returned.
           	flashModeTorch = (String)flashModeTorch_field.get(flashModeTorch);
           	
        	Field flashModeOff_field = parametersClass.getField("FLASH_MODE_OFF");
        	flashModeOff = (String)flashModeOff_field.get(flashModeOff); 
      	
			Log.logBlank();
            supportedFlashModes = (List) getSupportedFlashModesMethod.invoke(parameters, null);
            if (supportedFlashModes != null) {
            	for (Iterator i = supportedFlashModes.iterator(); i.hasNext();) {
            		String modeMessage = "flash mode: " + (String) i.next();
            		Log.logBlank();
                }
                // The flash counts as available only when the camera returns a non-null mode list.
                flashAvailable = true;
            }
            // assumeFlash forces availability even when the mode list is null.
            if (this.assumeFlash){
            	flashAvailable = true;
            }
        }
        catch (Exception e)
        {
        	// On any reflection failure the camera is released, but opened is still set below with
        	// flashAvailable false, so later setFlash calls return at their first check.
        	camera.release();
        	camera = null;
        	setFlashModeMethod = null;
        } 
		opened = true;
		Log.logBlank();
 
    }

    @Override
    public final void setFlash(boolean onOff){
        // once the camera has been opened, skip when no flash was found
        if (opened == true && flashAvailable == false) return;
		// Opens lazily; both returns cover the cases where the open fails or finds no flash.
		if (camera == null) {
			openCamera();
			if (camera == null) return;
			if (flashAvailable == false) return;
		}
    	try {
        	Object parObj [] = new Object[1];
    		if (onOff) {
    			parObj[0] = flashModeTorch;
    			setFlashModeMethod.invoke(parameters, parObj);
                camera.setParameters(parameters);
                // The preview is started with the torch and stopped with off only when
                // setPreviewing(true) was called.
                if (this.previewing){
                    camera.startPreview();
                }
                flashOn = true;
    		} else {
    			parObj[0] = flashModeOff;
    			setFlashModeMethod.invoke(parameters, parObj);
                camera.setParameters(parameters);
                if (this.previewing){
                    camera.stopPreview();
                }
                flashOn = false;
    		}

		} catch (Exception e) {
			// A failure leaves flashOn at its previous value.
			Log.logError(tag, "setCameraFlash: "+e.toString());
		} 
    }
    
    @Override
    public final void closeCamera(){
    	if (camera != null){
    		// Switches the torch off before the release, unlike releaseCamera, which leaves
    		// flashOn as it was.
    		setFlash (false);
    		camera.release();
    		camera = null;
    	}
    }
    
    @Override
    public final void releaseCamera(){
    	if (camera != null){
    		camera.release();
    		camera = null;
    	}
    }
    
    @Override
    public final boolean isFlashOn(){
    	return flashOn;
    }

	public final boolean isFlashAvailable() {
		return flashAvailable;
	}    
}
