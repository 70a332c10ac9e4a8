/*
 * Runs a magnifier on the back camera: onCreate builds the preview and wires the zoom, torch,
 * focus and freeze buttons, onResume opens the camera and restores the rotation and the last zoom,
 * and onPause releases the camera again. setZoom keeps the zoom step in zoom, copies it into
 * cameraPreview.zoom and saves it to preferences, and the step only takes effect on the next
 * applySettings call. maxZoom must be read from the open camera before setZoom clamps against it.
 * acquireWakeLock runs in onResume when the keep-screen-on preference allows it, paired with
 * releaseWakeLock in onStop.
 */
package com.elremex.android.swiss_army_knife;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elremex.android.common.HelpActivity;
import com.elremex.android.swiss_army_knife.utils.SwissCameraPreview;
import com.elremex.android.swiss_army_knife.utils.SwissPreferences;

/**
 * The magnifying glass: the back camera's preview with macro focus, zoom, torch and a frozen
 * picture.
 */
@SuppressWarnings("deprecation")
public class MagnifyingGlassActivity extends SwissBaseActivity {

	/** camera device in use, null while paused */
	protected Camera camera;
	protected SwissCameraPreview cameraPreview;
	protected TextView zoomText;
	protected Button pausePlayButton;
	/** Current zoom step, 0 to maxZoom; maxZoom is 0 without zoom support */
	protected int zoom;
	protected int maxZoom;
	/**
	 * True while a frozen picture is shown instead of the live preview, and showZoom reports this
	 * state before any zoom text.
	 */
	protected boolean paused;

	@Override
	protected final int getIconResource() {
		return R.drawable.magglass;
	}

	@Override
	protected final String getActivityName() {
		return getString(R.string.appname_magglass);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menuResourceId = R.menu.magglass_menu;
		prefsResourceId = R.xml.prefs_magglass;
		setContentView(R.layout.magglass);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		LinearLayout cameraLayout = (LinearLayout) findViewById(R.id.cameraLayout);
		// the frozen frame goes on the overlay above the live preview
		cameraPreview = new SwissCameraPreview(this, (LinearLayout) findViewById(R.id.overlayLayout), dm,
				dm.widthPixels >= dm.heightPixels);
		cameraPreview.enableMacroFocus();
		cameraLayout.addView(cameraPreview, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		zoomText = (TextView) findViewById(R.id.textViewZoom);
		findViewById(R.id.buttonZoomOut).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// setZoom clamps, so a press at either end keeps the step and only reapplies it.
				setZoom(zoom - 1);
				cameraPreview.applySettings();
			}
		});
		findViewById(R.id.buttonZoomIn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setZoom(zoom + 1);
				cameraPreview.applySettings();
			}
		});
		findViewById(R.id.buttonLight).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cameraPreview.toggleTorch();
			}
		});
		findViewById(R.id.buttonFocus).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cameraPreview.autoFocusWithRetry(2);
			}
		});
		pausePlayButton = (Button) findViewById(R.id.buttonPausePlay);
		pausePlayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// toggleSnapshot answers whether a frozen picture was shown before
				paused = !cameraPreview.toggleSnapshot();
				pausePlayButton.setText(paused ? R.string.magglass_play : R.string.magglass_pause);
				showZoom();
			}
		});
	}

	/** Sets the zoom step (within 0 and maxZoom) for the next applySettings, shows and stores it. */
	protected void setZoom(int value) {
		// For example, with maxZoom 30 a value of 31 gives 30 and -1 gives 0; without zoom support
		// maxZoom is 0, so the step is always 0.
		zoom = Math.max(0, Math.min(value, maxZoom));
		cameraPreview.zoom = zoom;
		showZoom();
		// Saved so the next onResume starts at the same step.
		SwissPreferences.setInt(R.string.pref_magglass_last_zoom_value, zoom);
	}

	protected void showZoom() {
		if (paused)
			zoomText.setText(R.string.paused);
		else if (maxZoom > 0)
			zoomText.setText(zoom + " / " + maxZoom);
		else
			zoomText.setText(R.string.zoom_not_available);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = cameraPreview.openBackCamera();
		if (camera == null) {
			Toast.makeText(this, R.string.magglass_unable_to_open_camera, Toast.LENGTH_LONG).show();
			// The activity closes and returns early, so nothing below runs with a null camera.
			finish();
			return;
		}
		cameraPreview.updateDisplayRotation(Integer.parseInt(
				preferences.getString(getString(R.string.pref_magglass_rotation), "0")), this);
		Camera.Parameters params = camera.getParameters();
		// Set before setZoom, so a saved step beyond this camera's range is clamped down.
		maxZoom = params.isZoomSupported() ? params.getMaxZoom() : 0;
		setZoom(preferences.getInt(getString(R.string.pref_magglass_last_zoom_value), 0));
		// applies the macro focus (and the zoom) and starts the preview once the surface is there
		cameraPreview.applySettings();
		if (preferences.getBoolean("magglass_keep_screen_on", true)) {
			acquireWakeLock(-1f);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is released on every pause and reopened in onResume, and null marks it as
		// closed.
		cameraPreview.releaseCamera();
		camera = null;
	}

	@Override
	protected void onStop() {
		releaseWakeLock();
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_item_help) {
			Intent intent = new Intent(this, HelpActivity.class);
			// The help screen gets the raw help file and this tool's name and icon; returning true
			// consumes the item, and other items go to the base class.
			intent.putExtra("fileResourceId", R.raw.magglass_help);
			intent.putExtra("title", getActivityName());
			intent.putExtra("iconId", R.drawable.magglass);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
