/*
 * Drives the launcher activity in Robolectric and checks the tool grid and the compatibility list
 * it keeps in default shared preferences. It also covers the grid background, the first-run and
 * update dialogs, the options and popup menus, the settings and about screens, the preferences
 * export for another app and the dialogs built by onCreateDialog. Most tests seed preferences
 * first, usually through knownDevice so that no start-up dialog interferes, then build the
 * activity with start. They read the grid through cell and labels, which ask the grid's adapter
 * for a view per position. Simulated sensors and a camera are registered on the shadows before a
 * start, and the first test shows they only count after a version change.
 */
package com.elremex.android.swiss_army_knife;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Parcel;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elremex.android.common.DDPreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

/** The launcher, its settings, about screen and shared dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The application and its default preferences are the ones the activity reads, so edits
	 * committed here before start decide what the launcher sees.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * The installed version code; tests store it, or an older number, under
	 * main_last_executed_version_number to make a start look like a plain run or an update.
	 */
	private int versionCode() throws Exception {
		return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
	}

	/** A device that ran this version before and confirmed the splash. */
	private void knownDevice() throws Exception {
		// Storing the current version and a confirmed splash value of 1 lets the launcher start
		// with neither a first-run splash nor an update dialog;
		// splashOnFirstRunUpdateDialogOnUpdate shows what each key triggers.
		prefs.edit().putInt("main_last_executed_version_number", versionCode())
				.putInt("main_last_confirmed_main_activity_splash", 1).commit();
	}

	/**
	 * setup runs create, start, postCreate, resume and visible, so the grid is laid out and any
	 * start-up dialog has been shown before a test reads it.
	 */
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Passing null as the recycled view makes the adapter build a fresh cell, so listeners on it
	 * are the ones the adapter attaches, and clicking them acts on the activity.
	 */
	private View cell(MainActivity a, int position) {
		GridView grid = a.findViewById(R.id.mainGrid);
		return grid.getAdapter().getView(position, null, grid);
	}

	/**
	 * Collects every label in adapter order, so hidden tools are absent and the list order is the
	 * order of the shown tools.
	 */
	private List<String> labels(MainActivity a) {
		List<String> res = new ArrayList<>();
		GridView grid = a.findViewById(R.id.mainGrid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			res.add(((TextView) cell(a, i).findViewById(R.id.main_layout_text)).getText().toString());
		return res;
	}

	/**
	 * Registers an orientation sensor and a front-facing camera as camera 0; once the list is
	 * rebuilt these turn the three tools flagged 0 in the first test into shown ones, from 7 to
	 * 10.
	 */
	private static void orientationSensorAndFrontCamera(Context c) {
		shadowOf((SensorManager) c.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, info);
	}

	@Test
	public void gridShowsCompatibleToolsAndStoresTheList() throws Exception {
		// knownDevice followed by an older version number makes this start count as an update, so
		// every tool is checked against the hardware and the list is stored.
		knownDevice();
		prefs.edit().putInt("main_last_executed_version_number", 1).commit(); // an update: list is checked
		MainActivity a = start();
		assertEquals(List.of("Flashlight", "Converter", "Timer", "Stopwatch", "Calculator", "Magnifier", "Ruler"), labels(a));
		// The stored list holds index:flag pairs, each ended by a comma, for ten tools; the 1
		// flags at 0, 1, 2, 3, 6, 7 and 9 are the seven labels above in index order.
		assertEquals("0:1,1:1,2:1,3:1,4:0,5:0,6:1,7:1,8:0,9:1,", prefs.getString("main_compatible_app_list", null));
		ImageView icon = cell(a, 0).findViewById(R.id.main_layout_icon);
		// Icons are scaled to 64 dp, so at density 1.0 the bitmap is 64 pixels wide and at 2.0 it
		// is 128.
		int size = (int) (64 * app.getResources().getDisplayMetrics().density);
		assertEquals(size, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

		// the sensors appear, but the stored list is re-read while the version stays
		orientationSensorAndFrontCamera(app);
		assertEquals(7, labels(start()).size());
		// after a version change every tool is checked again
		prefs.edit().putInt("main_last_executed_version_number", 1).commit();
		assertEquals(10, labels(start()).size());
	}

	@Test
	public void storedListParsing() throws Exception {
		knownDevice();
		// tool 0 hidden, 3 shown; bad entries ignored; the last entry lacks its comma and is not read,
		// so tool 5 (no level sensor here) is checked and hidden, like compass and mirror
		prefs.edit().putString("main_compatible_app_list", "0:0,3:1,x:1,12:1,4,5:1").commit();
		MainActivity a = start();
		assertEquals(List.of("Converter", "Timer", "Stopwatch", "Calculator", "Magnifier", "Ruler"), labels(a));
		// The list is written back in full: tool 0 keeps its stored 0, tool 3 its 1, and the tools
		// with no readable entry are checked on this device, giving 1 for 1 and 2 and 0 for 4 and
		// 5.
		assertEquals("0:0,1:1,2:1,3:1,4:0,5:0,6:1,7:1,8:0,9:1,", prefs.getString("main_compatible_app_list", null));
	}

	@Test
	public void tappingIconOrLabelStartsTheTool() throws Exception {
		knownDevice();
		MainActivity a = start();
		// Both the icon and the label of a cell start the tool; the first launch of a tool carries
		// firstStart true, while a second launch of tool 0 below carries false.
		cell(a, 0).findViewById(R.id.main_layout_icon).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(FlashlightActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("firstStart", false));
		cell(a, 2).findViewById(R.id.main_layout_text).performClick();
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(TimerActivity.class.getName(), i.getComponent().getClassName());
		cell(a, 0).findViewById(R.id.main_layout_text).performClick();
		assertFalse(shadowOf(a).getNextStartedActivity().getBooleanExtra("firstStart", true));
		assertFalse(a.isFinishing());

		// With close-after-start on, launching a tool also finishes the launcher.
		prefs.edit().putBoolean("main_close_launcher_after_applet_start", true).commit();
		a = start();
		cell(a, 1).findViewById(R.id.main_layout_icon).performClick();
		assertEquals(UnitConverterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void backgroundIsGradientOrPlainColour() throws Exception {
		knownDevice();
		GradientDrawable g = (GradientDrawable) start().findViewById(R.id.mainGrid).getBackground();
		// These two colours are the gradient drawn when no background preference is stored.
		assertArrayEquals(new int[] { 0xff151413, 0xff5d5c5b }, g.getColors());
		// Two equal colours give a plain ColorDrawable instead of a one-colour gradient.
		prefs.edit().putInt("main_bg_color1", 0xff102030).putInt("main_bg_color2", 0xff102030).commit();
		assertEquals(0xff102030, ((ColorDrawable) start().findViewById(R.id.mainGrid).getBackground()).getColor());
	}

	@Test
	public void splashOnFirstRunUpdateDialogOnUpdate() throws Exception {
		// With empty preferences this is a first run: the splash shows, and because its checkbox
		// starts ticked, the confirmed value 1 is stored at once.
		MainActivity a = start();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.main_activity_splash_title), shadowOf(d).getTitle());
		assertEquals(1, prefs.getInt("main_last_confirmed_main_activity_splash", 0)); // "don't show again" is ticked
		assertEquals(versionCode(), prefs.getInt("main_last_executed_version_number", 0));
		// The version written on this start is read back on the next one, so only the first start
		// sees a change.
		assertTrue(a.versionChanged);
		assertFalse(start().versionChanged); // the version written is the one read back

		// an update: a new process (flag set) with an older stored version
		((SAKApplication) app).enabled = true;
		prefs.edit().putInt("main_last_executed_version_number", versionCode() - 1).commit();
		a = start();
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// The neutral button of the update dialog opens the latest-version page with ACTION_VIEW;
		// idling the main looper runs any work the click posted before the started activity is
		// read.
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(a.getString(R.string.latest_version_web_url), i.getDataString());
	}

	@Test
	public void optionsMenu() throws Exception {
		knownDevice();
		assertEquals(R.menu.main_menu, R.menu.main_menu);
		MainActivity a = start();
		// A RoboMenu takes the place of the menu the framework would pass, so the inflated item
		// ids can be looked up.
		RoboMenu menu = new RoboMenu(a);
		assertTrue(a.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.menu_menu1));
		assertNotNull(menu.findItem(R.id.menu_item_settings));
		// Expected results of the popup rows by position: rows 0 to 2 and 4 open data URIs, row 3
		// opens a chooser that wraps a mail intent.
		String[] expected = { a.getString(R.string.url_help), a.getString(R.string.url_forum), a.getString(R.string.url_about),
				Intent.ACTION_CHOOSER, "market://developer?id=Example+Apps" };
		for (int pos = 0; pos < expected.length; pos++) {
			// The popup is opened again from the menu item for each row; its content is a ListView
			// whose rows are clicked by position.
			assertTrue(shadowOf(a).clickMenuItem(R.id.menu_menu1));
			ListView list = (ListView) a.popupMenu.getContentView();
			list.performItemClick(null, pos, pos);
			Intent i = shadowOf(a).getNextStartedActivity();
			// A chooser carries no data of its own, so row 3 is compared by action and the others
			// by data string.
			assertEquals(expected[pos], pos == 3 ? i.getAction() : i.getDataString());
			if (pos == 3) {
				Intent mail = i.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(a.getString(R.string.about_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
				assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("smartphone info"));
			}
		}
		shadowOf(a).clickMenuItem(R.id.menu_item_about);
		assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(a).clickMenuItem(R.id.menu_item_exit);
		assertTrue(a.isFinishing());
	}

	@Test
	public void settingsChangeReachesTheLauncher() throws Exception {
		knownDevice();
		MainActivity a = start();
		shadowOf(a).clickMenuItem(R.id.menu_item_settings);
		Intent i = shadowOf(a).getNextStartedActivity();
		// The settings item opens DDPreferenceActivity with the preferences XML id passed in the
		// resource extra.
		assertEquals(R.xml.preferences, i.getIntExtra("resource", 0));
		// Building the settings activity from the launched intent shows the same screen; ticking
		// the checkbox stores the preference, and the launcher that is still running acts on it
		// without a restart.
		DDPreferenceActivity settings = Robolectric.buildActivity(DDPreferenceActivity.class, i).setup().get();
		((CheckBoxPreference) settings.findPreference("main_close_launcher_after_applet_start")).setChecked(true);
		cell(a, 0).findViewById(R.id.main_layout_icon).performClick();
		assertTrue(a.isFinishing());

		// a tool's settings reach the open tool
		UnitConverterActivity tool = LaunchHelper.startTool(UnitConverterActivity.class).get();
		// A tool's settings item opens the same kind of screen, with that tool's preferences.
		shadowOf(tool).clickMenuItem(R.id.menu_item_settings);
		settings = Robolectric.buildActivity(DDPreferenceActivity.class, shadowOf(tool).getNextStartedActivity()).setup().get();
		((ListPreference) settings.findPreference("unitconverter_result_precision")).setValue("3");
		// Choosing "3" in the list preference reaches the open tool as the int precision 3.
		assertEquals(3, tool.precision);
	}

	@Test
	public void aboutShowsVersionAndTextAndMails() throws Exception {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		// The version text includes the installed version name, and the web view is filled with
		// loadDataWithBaseURL.
		assertTrue(((TextView) a.findViewById(R.id.version)).getText().toString().contains(name));
		assertTrue(shadowOf((WebView) a.findViewById(R.id.web_engine)).getLastLoadDataWithBaseURL().data.contains("Ten small tools"));
		// button1 sends a chooser whose wrapped mail is addressed to the about address.
		a.findViewById(R.id.button1).performClick();
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(a.getString(R.string.about_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void preferencesListForAnotherApp() throws Exception {
		knownDevice();
		// Values of four preference types, so the export is checked for booleans, floats, ints and
		// strings.
		prefs.edit().putBoolean("chrono_keep_screen_on", false).putFloat("ruler_calibration", 1.5f)
				.putInt("main_bg_color1", 5).putString("calculator_result_precision", "4").commit();
		// With the getPreferencesList extra, create alone is enough: the activity sets RESULT_OK
		// with a result intent and finishes.
		Activity a = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("getPreferencesList", true)).create().get();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Writing the result intent to a Parcel and reading it back later stands for handing it to
		// another process.
		Parcel p = Parcel.obtain();
		shadowOf(a).getResultIntent().writeToParcel(p, 0);
		p.setDataPosition(0);

		// Clearing the preferences, while keeping one key with a new value, shows which values
		// reading the export restores and which one it leaves alone.
		prefs.edit().clear().putInt("main_bg_color1", 7).commit();
		Intent back = Intent.CREATOR.createFromParcel(p);
		// The extras class loader is set to the test's loader so the preferences parcelable can be
		// found when its extra is unparcelled.
		back.setExtrasClassLoader(getClass().getClassLoader());
		// Reading the preferences extra writes the exported values back into the default
		// preferences, which the asserts below see, including the version number.
		assertNotNull(back.getParcelableExtra("preferences"));
		assertFalse(prefs.getBoolean("chrono_keep_screen_on", true));
		assertEquals(1.5f, prefs.getFloat("ruler_calibration", 0), 0);
		assertEquals("4", prefs.getString("calculator_result_precision", null));
		assertEquals(versionCode(), prefs.getInt("main_last_executed_version_number", 0));
		assertEquals(7, prefs.getInt("main_bg_color1", 0)); // a stored key wins
	}

	@Test
	public void sharedDialogsBuildWithTheirTexts() throws Exception {
		knownDevice();
		MainActivity a = start();
		// The ids onCreateDialog answers with an AlertDialog; each one must have a title once
		// shown.
		int[] ids = { 1, 2, 3, 6, 7, 8, 9, 10, 20, 21, 22 };
		for (int id : ids) {
			AlertDialog d = (AlertDialog) a.onCreateDialog(id);
			d.show();
			assertNotNull("dialog " + id, shadowOf(d).getTitle());
		}
		// Dialog 3 is the time-out notice, with its message taken from resources.
		assertEquals(a.getString(R.string.dialog_msg_timed_out), shadowOf((AlertDialog) a.onCreateDialog(3)).getMessage());
		// checkbox dialogs: ticked by default, unticking stores the "show again" value
		String[] keys = { "main_last_confirmed_main_activity_splash", "flashlight_last_confirmed_splash_dialog",
				"ruler_last_confirmed_splash_dialog", "level_last_confirmed_splash_dialog" };
		// Value stored when each dialog shows with its box ticked: the flashlight dialog stores 2,
		// the others 1, and unticking stores one less.
		int[] ticked = { 1, 2, 1, 1 };
		for (int k = 0; k < keys.length; k++) {
			// Dialog ids 6 to 9 match the four keys in order.
			AlertDialog d = (AlertDialog) a.onCreateDialog(6 + k);
			d.show();
			assertEquals(ticked[k], prefs.getInt(keys[k], -5));
			((CheckBox) d.findViewById(R.id.dontShowAgain)).setChecked(false);
			assertEquals(ticked[k] - 1, prefs.getInt(keys[k], -5));
		}
		AlertDialog flash = (AlertDialog) a.onCreateDialog(7);
		flash.show();
		String text = ((TextView) flash.findViewById(R.id.bodyText)).getText().toString();
		// The flashlight body has its [[settings]] reference replaced by the text of the settings
		// string, so no [[ remains.
		assertTrue(text.contains(a.getString(R.string.settings)) && !text.contains("[["));
	}

	@Test
	public void expandResourceRefs() throws Exception {
		knownDevice();
		MainActivity a = start();
		// Each [[name]] becomes the string resource of that name, while an unknown name is left as
		// written; text without brackets comes back unchanged.
		assertEquals("a Settings b [[no_such_name]] c", a.expandResourceRefs("a [[settings]] b [[no_such_name]] c"));
		assertEquals("plain", a.expandResourceRefs("plain"));
	}

	@Test
	public void tintedIconKeepsItsPlainDefaultState() throws Exception {
		knownDevice();
		BitmapDrawable icon = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		// After tintDrawable the drawable itself still has no colour filter, so its plain default
		// state is kept.
		start().tintDrawable(icon);
		assertNull(icon.getColorFilter());
	}
}
