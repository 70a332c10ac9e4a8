/*
 * Applies a seek bar position to the camera's exposure compensation, but only while MirrorActivity
 * has an open camera.
 */
package com.elremex.android.swiss_army_knife;

import android.hardware.Camera;
import android.view.Gravity;
import android.widget.SeekBar;
import android.widget.Toast;

import com.elremex.android.utils.Log;

@SuppressWarnings("deprecation")
class ExposureBarListener implements SeekBar.OnSeekBarChangeListener {
	final MirrorActivity activity;
	
	ExposureBarListener(MirrorActivity mirrorActivity) {
		activity=mirrorActivity;
	}
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Log.logBlank();
		// camera is null between onPause and a successful onResume, so changes made then are
		// ignored.
		if (activity.camera!=null) {
			try {
				Camera.Parameters params = activity.camera.getParameters();
				// The bar counts from zero, so it is offset by minExposure: with minExposure -2,
				// progress 3 sets +1.
				params.setExposureCompensation(activity.minExposure+progress);
				activity.camera.setParameters(params);
			} catch ( Exception e) {
				// A rejected setting is shown at the top in a long toast and logged, and the bar
				// keeps its position.
				Toast toast = Toast.makeText(activity,
						"Exception: " + e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
				Log.logErrorWithCause( "SwissArmy|MagGlass", "exception: ", e);
			}
		}
	}
}
