/*
 * Abstract base for the app's screens: it builds the shared alert dialogs from a numeric id, sends
 * the Back key and options menu choices to their handlers, and adds settings and camera flash
 * modes to the device report. The dialog buttons call onDialogResult with the id and whether the
 * user confirmed, and subclasses override it to act on that choice. Dialogs with a "don't show
 * again" checkbox write a marker to the inherited preferences each time the box changes.
 * swissPreferences wraps those preferences and is only set once onCreate has run.
 */
package com.elremex.android.swiss_army_knife;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elremex.android.common.BaseActivity;
import com.elremex.android.common.DDPreferenceActivity;
import com.elremex.android.swiss_army_knife.flashlight.CameraHelper;
import com.elremex.android.swiss_army_knife.flashlight.CameraHelperI;
import com.elremex.android.swiss_army_knife.utils.SwissPreferences;
import com.elremex.android.utils.Log;

abstract class SwissBaseActivity extends BaseActivity {
	@Override
	protected abstract String getActivityName();
	protected SwissPreferences swissPreferences;
	
	/**
	 * Replaces each "[[name]]" with the string resource called name, looked up through getIntField
	 * on R.string. For example, "Tap [[ok]] now" with ok set to "OK" gives "Tap OK now". If the
	 * name is unknown (-1), the text up to and including "]]" is kept unchanged. The loop stops
	 * when either marker is missing, and the rest of the text is appended as it is.
	 */
	public String expandResourceRefs(String str) {
		StringBuffer res = new StringBuffer();
		do {
			int idx = str.indexOf("[[");
			int end = str.indexOf("]]");
			if (idx < 0 || end < 0)
				break;
			String resName = str.substring(idx + 2, end);
			int id = getIntField(resName, R.string.class);
			if (id != -1) {
				String repl = getString(id);
				if (repl != null)
					res.append(str.subSequence(0, idx) + repl);
			}
			else
				res.append(str.subSequence(0, end + 2));
			// Moves past the "]]" so the next search starts after the reference just handled.
			str = str.substring(end + 2);
		} while (true);
		res.append(str);
		return res.toString();
	}
	
	// should be overridden
	protected void onDialogResult(final int id, boolean confirmed) {}
	
	protected abstract int getIconResource();
	
	// should be overridden
	@Override
	public void handleBack() {
		finish();
	}

	@Override
	public String getDeviceInfo() {
		final StringBuffer res = new StringBuffer(super.getDeviceInfo());
		res.append("\nsettings:\n");
		res.append("ruler calibration: " + preferences.getFloat("ruler_calibration", 1.0f));
		res.append("\ncamera modes: ");
		// Opens the camera only to read its flash modes, then releases it so the report does not
		// keep hold of the camera.
		final CameraHelperI cameraHelper = new CameraHelper(logTag, false);
		cameraHelper.openCamera();
		res.append(cameraHelper.getSupportedFlashModes());
		cameraHelper.releaseCamera();
		return res.toString();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Wraps the inherited preferences together with this activity.
		swissPreferences = new SwissPreferences(preferences, this);
		Log.logBlank();
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Every case below sets all three flags, so each is assigned before it is read. isOk
		// together with isOkCancel gives an OK and Cancel pair.
		boolean isYesNo, isOkCancel, isOk;
		int icon;
		String title, msg;
		boolean checkbox = false;
		// Ids 1 and 2 ask Yes/No, ids 3 and 5 show only OK, ids 6 to 9 add the checkbox, id 10
		// offers a download, and ids 20 to 22 ask OK/Cancel. Any other id is logged and gets no
		// dialog (null).
		switch(id) {
			case 1:
				msg = getString(R.string.dialog_msg_yes_no);
				title = null; // default to app name
				isYesNo = true;
				isOkCancel = isOk = false;
				icon = -1; // default to app icon
				break;
			case 2:
				msg = getString(R.string.dialog_msg_hide_yes_no);
				title = null; // default to app name
				isYesNo = true;
				isOkCancel = isOk = false;
				icon = -1; // default to app icon
				break;
			case 3:
				msg = getString(R.string.dialog_msg_timed_out);
				title = null; // default to app name
				isOk = true;
				isYesNo = isOkCancel = false;
				icon = -1; // default to app icon
				break;
			case 5:
				title = "Test version";
				msg = "Beta version";
				try {
					msg = "version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				}
				catch (Exception ex) {}
				isOk = true;
				isYesNo = isOkCancel = false;
				icon = -1; // default to app icon
				break;
			case 6:
				title = getString(R.string.main_activity_splash_title);
				msg = getString(R.string.main_activity_splash);
				checkbox = true;
				isOk = true;
				isYesNo = isOkCancel = false;
				icon = android.R.drawable.ic_menu_preferences;
				break;
			case 7:
				title = getString(R.string.flashlight_title);
				msg = expandResourceRefs(getString(R.string.flashlight_splash_dialog));
				checkbox = true;
				isOk = true;
				isYesNo = isOkCancel = false;
				icon = android.R.drawable.ic_menu_preferences;
				break;
			// Ids 8 and 9 share one message and differ only in their title.
			case 9:
			case 8:
				msg = getString(R.string.outdated_calibration);
				checkbox = true;
				isOk = true;
				isYesNo = isOkCancel = false;
				icon = android.R.drawable.ic_menu_preferences;
				if (id == 9)
					title = getString(R.string.bubble_level_title);
				else
					title = getString(R.string.ruler_title);
				break;
			case 10:
				title = getString(R.string.main_activity_splash_title);
				try {
					String newVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					msg = "New version: " + newVersion;
				}
				catch (Exception e) {
					msg = "New version";
				}
				// The neutral button opens the download page in a browser. Because isOk is false
				// here, dialog 10 shows only Download and Cancel.
				builder.setNeutralButton(getString(R.string.main_activity_download),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int idx) {
							dlg.cancel();
							String url = getString(R.string.latest_version_web_url);
							Intent browseIntent = new Intent(Intent.ACTION_VIEW);
							browseIntent.setData(Uri.parse(url));
							startActivity(browseIntent);
						}
					});
				isOkCancel = true;
				isYesNo = isOk = false;
				icon = -1; // default to app icon
				break;
			case 20:
				msg = getString(R.string.dialog_msg_use_hide_flashlight_yes_no);
				title = getString(R.string.dialog_title_use_yes_no);
				isOk = isOkCancel = true;
				isYesNo = false;
				icon = -1; // default to app icon
				break;
			case 21:
				msg = getString(R.string.dialog_msg_use_set_volume_yes_no);
				title = getString(R.string.dialog_title_use_yes_no);
				isOk = isOkCancel = true;
				isYesNo = false;
				icon = -1; // default to app icon
				break;
			case 22:
				msg = getString(R.string.dialog_msg_use_hide_screen_yes_no);
				title = getString(R.string.dialog_title_use_yes_no);
				isOk = isOkCancel = true;
				isYesNo = false;
				icon = -1; // default to app icon
				break;
			default:
				Log.logError(logTag, "onCreateDialog: unknown id: " + id);
				return null;
		}
		
		if (checkbox) {
			LayoutInflater inflater = LayoutInflater.from(this);

			final View checkBoxView = inflater.inflate(R.layout.alert_dialog_checkbox, null);
			CheckBox cb = (CheckBox) checkBoxView.findViewById(R.id.dontShowAgain);
			cb.setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener(){
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							SharedPreferences.Editor editor = preferences.edit();
							// The stored value is the offset for the id plus 0 if checked or -1 if
							// not. For id 7 that gives 2 checked and 1 unchecked. For ids 6, 8 and
							// 9 it gives 1 checked and 0 unchecked. Each change is committed at
							// once.
							int sim = isChecked ? 0 : -1;
							switch(id) {
								case 7:
									sim += 2;
									editor.putInt("flashlight_last_confirmed_splash_dialog", sim);
									break;
								case 8:
									sim += 1;
									editor.putInt("ruler_last_confirmed_splash_dialog", sim);
									break;
								case 9:
									sim += 1;
									editor.putInt("level_last_confirmed_splash_dialog", sim);
									break;
								case 6:
									sim += 1;
									editor.putInt("main_last_confirmed_main_activity_splash", sim);
									break;
								}
							editor.commit();
						}
					});
			cb.setText(getString(R.string.dont_show_checkbox));
			// The listener is attached first, so if the box starts unchecked in the layout, this
			// call stores the checked value straight away.
			cb.setChecked(true);
			TextView textView = (TextView) checkBoxView.findViewById(R.id.bodyText);
			textView.setText(msg);
			builder.setView(checkBoxView);
		}
		
		// A null title falls back to the activity name, and an icon of -1 falls back to the
		// subclass's icon.
		if (title != null)
			builder.setTitle(title);
		else
			builder.setTitle(getActivityName());
		if (icon == -1)
			builder.setIcon(getIconResource());
		else
			builder.setIcon(icon);
		if (!checkbox)
			builder.setMessage(msg);
		// The dialog can't be cancelled, so it only closes through a button, and each button
		// reports to onDialogResult.
		builder.setCancelable(false);
		if (isYesNo)
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int idx) {
					dlg.cancel();
					onDialogResult(id, true);
				}
			});
		if (isYesNo)
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int idx) {
					dlg.cancel();
					onDialogResult(id, false);
				}
			});
		if (isOk)
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int idx) {
					dlg.cancel();
					onDialogResult(id, true);
				}
			});
		if (isOkCancel)
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int idx) {
					dlg.cancel();
					onDialogResult(id, false);
				}
			});
		return builder.create();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// A menuResourceId of 0 means this screen has no menu, and returning false shows none.
		if (menuResourceId == 0)
			return false;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(menuResourceId, menu);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The Back key is consumed and sent to handleBack, which finishes by default. Other keys
	    // return false without reaching the base class.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	handleBack();
	    	return true;
	    }
	    return false;
	}

	/**
	 * Intent sent in can be retrieved by calling getIntent().
	 */
	@Override 
	protected void onNewIntent(Intent intent) { 
		super.onNewIntent(intent);
		Log.logBlank();
	}

	/**
	 * handle menu button selected 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Handle item selection
		if (id == R.id.menu_item_settings) {
			Intent i = new Intent(this, DDPreferenceActivity.class);
			// The preferences screen learns which resource to show from the "resource" extra.
			i.putExtra("resource", prefsResourceId);
			startActivityForResult(i, 1);
			return true;
		}
		if (id == R.id.menu_item_about) {
			Intent i = new Intent(this, AboutActivity.class);
			startActivity(i);
			return true;
		}
		if (id == R.id.menu_item_exit) {
			finish();
			return true;
		}
		
        return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
			final String key) {
		// Every preference change goes to onPreferencesLoaded with its key, so both loading and
		// later edits run through one handler.
		onPreferencesLoaded(sharedPreferences, key);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// initialized follows window focus and is true only while the window has focus.
		initialized = hasFocus;
	}
}
