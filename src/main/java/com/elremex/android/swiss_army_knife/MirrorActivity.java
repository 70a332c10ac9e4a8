/*
 * Front-camera mirror screen. onCreate builds the layout, inserts a white carpet overlay and a
 * camera preview into their containers, and wires the exposure bar, carpet toggle and mirror
 * buttons to listener classes that read and write this activity's protected fields. onResume opens
 * the front camera through the preview, applies the stored display rotation and fits the exposure
 * bar to the camera's compensation range. onPause releases the camera. A wake lock is taken on
 * resume and released on stop. The requested orientation follows a landscape preference, both at
 * creation and on any preference change.
 */
package com.elremex.android.swiss_army_knife;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.elremex.android.swiss_army_knife.utils.SwissCameraPreview;
import com.elremex.android.utils.Log;

import java.util.List;

@SuppressWarnings("deprecation")
public class MirrorActivity extends SwissBaseActivity {
	
	/** camera device in use */
	protected Camera camera;
	/** Preview view instance */
	protected SwissCameraPreview cameraPreview;
	protected ImageButton carpetToggleButton;
	protected ImageButton mirrorButton;
	protected LinearLayout previewContainer;
	/**
	 * When true, the carpet is drawn as a white frame with a transparent hole. Flipped by
	 * MirrorButtonListener, and only while the carpet is visible.
	 */
	protected boolean mirrored = false;
	/**
	 * Replaced on each carpet button click by the result of the preview's snapshot toggle.
	 */
	protected boolean carpetVisible = true;
	protected WhiteCarpetView carpetView;
	protected boolean landscape;
	protected SeekBar exposureBar;
	/**
	 * Offset between exposure compensation and seek bar progress, because progress starts at 0
	 * while compensation can be negative.
	 */
	protected int minExposure;
	protected boolean exposureDirty;
	
	
	/**
	 * Returns true only on API 9 or newer when at least one camera reports front facing. The loop
	 * stops at the first match.
	 */
	public static boolean isCompatible( List configurationIssues) {
		boolean ret = false;
		// Camera.getNumberOfCameras and CameraInfo exist only from API 9, so older devices always
		// get false.
		if (Build.VERSION.SDK_INT>=9) {
			int numberOfCameras = Camera.getNumberOfCameras();
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			for (int i = 0; i < numberOfCameras; i++) {
			  Camera.getCameraInfo(i, cameraInfo);
			  if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			    ret=true; break;
			  }
			}
		}
		return ret;
	}

	@Override
	protected final int getIconResource() {
		return R.drawable.ic_feature_mirror;
	}
	
	@Override
	protected final String getActivityName() {
		return getString(R.string.title_card_mirror);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menuResourceId=R.menu.base_menu;
		prefsResourceId=R.xml.prefs_mirror;
		
		PreferenceManager.setDefaultValues(getApplicationContext(),
				R.xml.prefs_mirror, true);
		if (preferences.getBoolean(
				getString(R.string.pref_key_mirror_landscape_reverse), false)) {
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// A square display also counts as landscape, because the test is width at least height.
		landscape = metrics.widthPixels >= metrics.heightPixels;
		
		setContentView(R.layout.mirror);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		carpetView = new WhiteCarpetView(this,this, dm);
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.carpetLayout);
		ll.addView(carpetView);
		
		previewContainer = (LinearLayout) findViewById(R.id.mirrorPreviewContainer);

		RelativeLayout cameraContainer = (RelativeLayout) findViewById(R.id.mirrorCameraContainer);
		cameraPreview = new SwissCameraPreview( this, previewContainer, dm, landscape);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Index 0 puts the preview first in the container, so siblings from the layout draw over
		// it.
		cameraContainer.addView(cameraPreview, 0, lp);
		

		exposureBar = (SeekBar) findViewById(R.id.exposure);
		exposureBar.setOnSeekBarChangeListener(new ExposureBarListener(this));
		
		carpetToggleButton = (ImageButton) findViewById(R.id.carpetToggle);
		carpetToggleButton.setOnClickListener(new CarpetToggleListener(this));

		mirrorButton = (ImageButton) findViewById(R.id.carpetMirror);
		mirrorButton.setOnClickListener(new MirrorButtonListener(this));
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		cameraPreview.releaseCamera();
		// Cleared so nothing uses the released device until onResume opens it again.
		camera = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = cameraPreview.openFrontCamera();
		// A null camera skips rotation and exposure setup, but the wake lock below is still taken.
		if (camera == null) {
			Log.logBlank();
		} else {
			String rotation = preferences.getString(getString(R.string.pref_mirror_rotation), "0");
			// The rotation preference is stored as a string and parsed here, outside the try
			// block.
			cameraPreview.updateDisplayRotation(Integer.parseInt(rotation), this);
			
			exposureDirty = false;
			// Any exception while reading parameters is swallowed and leaves the exposure bar as
			// the layout set it.
			try {
				Camera.Parameters params = camera.getParameters();
				
				Log.logBlank();
				Log.logBlank();
				Log.logBlank();
				Log.logBlank();
				Log.logBlank();
				minExposure = params.getMinExposureCompensation();
				int maxExposure = params.getMaxExposureCompensation();
				Log.logBlank();
				Log.logBlank();
				
				// no exposure range: hide the exposure bar
				if (minExposure==maxExposure) {
					exposureBar.setVisibility(android.view.View.INVISIBLE);
				} else {
					// Example: a range of -2 to 2 gives count 5 and max 4, and a current
					// compensation of 0 maps to progress 2.
					int count = maxExposure - minExposure + 1;
					exposureBar.setMax(count-1);
					int exposure = params.getExposureCompensation();
					exposureBar.setProgress(exposure - minExposure);
				}
			} catch ( Exception e) {
			}
		}
		// Taken on every resume, whether or not the camera opened, and released in onStop.
		acquireWakeLock( 1.0f);
	}
	
	@Override
	protected void onStop() {
		releaseWakeLock();
		super.onStop();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Runs for any changed key, not only the landscape one, and reads the activity's
		// preferences field instead of the instance passed in.
		if ( preferences.getBoolean(
				getString(R.string.pref_key_mirror_landscape_reverse),
				false)) {
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
			
	}
}
