/*
 * Hosts a full-screen ruler drawn by RulerView and keeps its settings in shared preferences: the
 * ruler type (inch or centimeter), a per-type calibration factor, dark mode and keep-screen-on.
 * Its fields are read directly by the view while drawing, and the view writes calibration back
 * during touch calibration. Menu items switch type, enter or leave calibration, or reset it, and
 * onPause persists the current calibration.
 */
package com.elremex.android.swiss_army_knife;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;

import com.elremex.android.utils.Log;

public class RulerActivity extends SwissBaseActivity {
	RulerView rulerView;
	/**
	 * Screen pixels per physical inch before calibration; it must be set before RulerView is
	 * built, because the view's geometry reads it.
	 */
	float dpi;
	boolean calibrating;
	int rulerType;
	/**
	 * Multiplier applied to dpi, stored separately for each ruler type and kept within 0.1 to 10
	 * by the view's touch handling.
	 */
	float calibration;
	boolean darkMode = true;

	private void saveCalibration() {
		Log.logBlank();
		final SharedPreferences.Editor editor = preferences.edit();
		// The centimeter layout, which runs along the screen diagonal, gets its own key, so each
		// layout keeps an independent calibration.
		if (rulerType == R.id.centimeter) editor.putFloat("ruler_calibration_diagonal", calibration);
		else editor.putFloat("ruler_calibration", calibration);
		editor.commit();
	}

	private void loadCalibration() {
		if (rulerType == R.id.centimeter) {
			calibration = preferences.getFloat("ruler_calibration_diagonal", 1);
		} else {
			calibration = preferences.getFloat("ruler_calibration", 1);
		}
		// The view is still null during onCreate; its constructor computes its own geometry there.
		if (rulerView != null) rulerView.updateGeometry();
	}

	@Override
	protected final int getIconResource() {
		return R.drawable.ruler_icon;
	}

	@Override
	protected final String getActivityName() {
		return getString(R.string.ruler);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();

		prefsResourceId = R.xml.prefs_ruler;
		menuResourceId = R.menu.ruler;

		calibrating = false;

		try {
			// getInt throws if the stored value has another type, so inch becomes the fallback in
			// that case too.
			rulerType = preferences.getInt("ruler_type", R.id.inch);
		} catch (Exception ex) {
			rulerType = R.id.inch;
		}

		loadCalibration();
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		dpi = metrics.ydpi;
		// Prefers densityDpi only when it is far above ydpi, e.g. ydpi 160 and densityDpi 320 give
		// a ratio of 2 > 1.8, so dpi becomes 320.
		if (metrics.densityDpi > metrics.ydpi && metrics.densityDpi / metrics.ydpi > 1.8) {
			dpi = metrics.densityDpi;
		}
		rulerView = new RulerView(this, this, metrics);
		setContentView(rulerView);
		// The startup dialog appears only on first start, and only while the stored confirmation
		// count is zero or less.
		if (intent.getBooleanExtra("firstStart", false) && preferences.getInt("ruler_last_confirmed_splash_dialog", 0) <= 0) {
			showDialog(8);
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		boolean result = true;
		if (id == R.id.calibrate) {
			calibrating = true;
			rulerView.invalidate();
		} else if (id == R.id.doneCalibration) {
			calibrating = false;
			rulerView.invalidate();
		} else if (id == R.id.inch || id == R.id.centimeter) {
			// The outgoing type's calibration is saved under its own key before rulerType changes;
			// loadCalibration then reads the new type's value.
			saveCalibration();
			rulerType = item.getItemId();
			final SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("ruler_type", rulerType);
			editor.commit();
			loadCalibration();
			rulerView.invalidate();
		} else if (id == R.id.resetCalibration) {
			calibration = 1;
			saveCalibration();
			rulerView.updateGeometry();
			rulerView.invalidate();
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveCalibration();
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (calibrating) {
			menu.findItem(R.id.calibrate).setVisible(false);
			menu.findItem(R.id.doneCalibration).setVisible(true);
		} else {
			menu.findItem(R.id.calibrate).setVisible(true);
			menu.findItem(R.id.doneCalibration).setVisible(false);
		}
		if (rulerType == R.id.centimeter) {
			menu.findItem(R.id.inch).setVisible(true);
			menu.findItem(R.id.centimeter).setVisible(false);
		} else {
			menu.findItem(R.id.inch).setVisible(false);
			menu.findItem(R.id.centimeter).setVisible(true);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passing a null key reapplies all ruler preferences whenever the screen comes back.
		onSharedPreferenceChanged(preferences, null);
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
			final String key) {
		if (this.preferences.getBoolean("ruler_keep_screen_on", false)) {
			acquireWakeLock(-1f);
		}
		darkMode = this.preferences.getBoolean(getString(R.string.id_rulerDarkMode), false);
		rulerView.invalidate();
	}

	@Override
	protected void onStop() {
		// Releases the wake lock that may have been acquired for keep-screen-on.
		releaseWakeLock();
		super.onStop();
	}

}
