/*
 * Shows a grid of tool icons and starts the tool the user picks. onCreate reads the app version
 * and wraps each toolItems entry in a SwissTool. It then runs checkCompatibility, which reuses the
 * stored per-tool state or probes each tool class, and buildVisibleTools keeps only the selected
 * tools. onResume inflates the layout, binds AppsAdapter to visibleTools, sets the background and
 * key handling, and may show one dialog. tools must exist before checkCompatibility indexes it,
 * and visibleTools must exist before the adapter reads it.
 */
package com.elremex.android.swiss_army_knife;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elremex.android.calculator.CalculatorActivity;
import com.elremex.android.swiss_army_knife.flashlight.led.LEDHelper;
import com.elremex.android.swiss_army_knife.utils.SwissPreferences;
import com.elremex.android.utils.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SwissBaseActivity implements SwissIconPressedI {

	/**
	 * The stored compatibility list is parsed as indexes into tools, which is built in the same
	 * order as this array, so reordering entries changes which tool a stored state applies to.
	 */
	public static final SwissToolItem toolItems[] = {
		new SwissToolItem(0, R.drawable.ic_flashlight, FlashlightActivity.class, 0, R.string.pref_flashlight_compatibility_label, null),
		new SwissToolItem(1, R.drawable.ic_currency, UnitConverterActivity.class, 0, R.string.pref_convert_compatibility_label, null),
		new SwissToolItem(2, R.drawable.ic_timer, TimerActivity.class, 0, R.string.pref_timer_compatibility_label, null),
		new SwissToolItem(3, R.drawable.ic_chrono, ChronoActivity.class, 0, R.string.pref_chrono_compatibility_label, null),
		new SwissToolItem(4, R.drawable.ic_compass, CompassActivity.class, 0, R.string.pref_compass_compatibility_label, null),
		new SwissToolItem(5, R.drawable.ic_level, LevelActivity.class, 0, R.string.pref_level_compatibility_label, null),
		new SwissToolItem(6, R.drawable.ic_calculator, CalculatorActivity.class, 0, R.string.pref_calculator_compatibility_label, null),
		new SwissToolItem(7, R.drawable.ic_magnifier, MagnifyingGlassActivity.class, 7, R.string.pref_magnifier_compatibility_label, null),
		new SwissToolItem(8, R.drawable.ic_mirror, MirrorActivity.class, 9, R.string.pref_mirror_compatibility_label, null),
		new SwissToolItem(9, R.drawable.ic_ruler, RulerActivity.class, 0, R.string.pref_ruler_compatibility_label, null)
	};

	/**
	 * Static, so it survives across instances; onResume shows dialog 5 once and then clears it.
	 */
	static boolean showWelcomeDialog = false;

	/**
	 * tools parallels toolItems one to one; visibleTools holds only the selected tools, in the
	 * same order, and backs the grid.
	 */
	private SwissTool tools[];
	ArrayList visibleTools;

	PopupWindow popupMenu;
	GridView appGrid;

	private int bgColor1, bgColor2;

	/**
	 * Stays false in this class; when true it adds the "_DONATE" suffix to action intents, skips
	 * the preference-list shortcut and shows a toast.
	 */
	protected boolean plusVersion = false;
	protected int versionCode;
	protected int storedVersion;
	protected boolean versionChanged;

	@Override
	protected final String getActivityName() {
		return "main";
	}

	@Override
	protected final int getIconResource() {
		return R.drawable.icon;
	}

	@Override
	public final void onIconPressed(int id) {
		Log.logDivider();
		launchTool(tools[id]);
	}

	/**
	 * Uses an intent action when the tool has one and otherwise an explicit class intent, and does
	 * nothing when both are null. Any failure is logged rather than thrown, and the inner try
	 * keeps a failing getLabel from escaping the handler.
	 */
	private void launchTool(SwissTool tool) {
		Log.logBlank();
		try {
			Class toolClass = tool.getToolClass();
			String actionName = tool.getActionName();
			if (toolClass == null && actionName == null)
				return;
			Intent i;
			if (actionName != null) {
				if (plusVersion)
					i = new Intent(actionName + "_DONATE");
				else
					i = new Intent(actionName);
			} else {
				i = new Intent(MainActivity.this, toolClass);
			}
			// Read before markUnavailable on the next lines, so the started tool receives the
			// availability the tool had before this launch.
			i.putExtra("firstStart", tool.isAvailable());
			startActivity(i);
			tool.markUnavailable();
			// An optional setting closes the launcher once a tool has started.
			if (preferences.getBoolean("main_close_launcher_after_applet_start", false)) {
				finish();
			}
		} catch (Exception ex) {
			try {
				Log.logError(logTag, "exception launching icon " + tool.getLabel() + ": " + ex);
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * icon is a grid position. From the key listener it can be -1 when nothing is selected;
	 * get(-1) then throws, and the exception is caught and only logged.
	 */
	final void launchVisibleTool(int icon) {
		Log.logBlank();
		try {
			SwissTool tool = (SwissTool) visibleTools.get(icon);
			launchTool(tool);
		} catch (Exception ex) {
			Log.logError(logTag, "exception launching icon " + icon + ": " + ex);
		}
	}

	@Override
	public void onAttachedToWindow() {
		// Requests a 32-bit RGBA window surface, which together with the dithering set in onResume
		// governs how the gradient background is drawn.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.logDivider();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// prevent starting if necessary
		if (!plusVersion && getIntent().getBooleanExtra("getPreferencesList", false)) {
			Intent i = new Intent();
			i.putExtra("preferences", swissPreferences);
			this.setResult(-1, i);
			this.finish();
			return;

		}

		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionCode = pinfo.versionCode;
		} catch (Exception e) {
			// -1 marks an unknown version, which will differ from any stored code and so counts as
			// a version change.
			versionCode = -1;
		}
		storedVersion = swissPreferences.getStoredVersionCode();
		// Example: stored 12, installed 13 gives versionChanged true and stores 13.
		// checkCompatibility then discards the saved list and probes every tool again.
		if (versionCode != storedVersion) {
			// show dialog only on update (not on first install!)
			versionChanged = true;
			swissPreferences.setInt(R.string.pref_main_last_executed_version_number, versionCode);
		} else {
			versionChanged = false;
		}

		// set up data
		tools = new SwissTool[toolItems.length];
		for (int i = 0; i < toolItems.length; i++) {
			SwissTool tool = new SwissTool(toolItems[i], this, this);
			tools[i] = tool;
		}
		prefsResourceId = R.xml.preferences;
		menuResourceId = R.menu.main_menu;
		checkCompatibility();
		buildVisibleTools();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_menu1) {
			Log.logBlank();
			// A new popup is built on every selection. The switch positions below must match the
			// order of the labels array.
			popupMenu = new PopupWindow(this);

			popupMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupMenu.setTouchable(true);
			popupMenu.setFocusable(true);
			popupMenu.setOutsideTouchable(false);
			String labels[] = new String[5];
			labels[0] = getString(R.string.menu_help);
			labels[1] = getString(R.string.menu_forum);
			labels[2] = getString(R.string.menu_about);
			labels[3] = getString(R.string.comment_header);
			labels[4] = getString(R.string.menu_more_apps);
			ArrayAdapter itemsListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels);
			ListView listView = new ListView(this);
			listView.setAdapter(itemsListAdapter);
			listView.setOnItemClickListener(new ListView.OnItemClickListener() {

				public void onItemClick(AdapterView parent, View view, int position, long id) {
					Log.logDivider();
					popupMenu.dismiss();
					popupMenu = null;
					String url = null;
					switch (position) {
					case 0:
						url = getString(R.string.url_help);
						break;
					case 1:
						url = getString(R.string.url_forum);
						break;
					case 2:
						url = getString(R.string.url_about);
						break;
					case 3:
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("message/rfc822");
						// Builds a bug-report mail with the device details placed between
						// separator lines, and lets the user choose the mail app.
						i.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.dev_email_address) });
						i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + ": bug report");
						i.putExtra(Intent.EXTRA_TEXT,
								getString(R.string.dev_email_prompt)
										+ "\n\n---------------------\n"
										+ getDeviceInfo()
										+ "\n---------------------\n"
										+ getString(R.string.dev_email_content_enter_message_above_this_line)
										+ "\n");
						startActivity(Intent.createChooser(i, "Select email application."));
						break;
					case 4:
						try {
							// Without a store app the market: scheme has no handler and throws
							// ActivityNotFoundException, so the web store page is opened instead.
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://developer?id=Example+Apps")));
						} catch (ActivityNotFoundException ex) {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/developer?id=Example+Apps")));
						}
						break;
					}
					if (url != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
				}
			});
			popupMenu.setContentView(listView);
			// Anchored to appGrid, which is only assigned in onResume.
			popupMenu.showAtLocation(appGrid, Gravity.BOTTOM, 0, 0);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The layout and adapter are recreated on each resume, but visibleTools is only built in
		// onCreate.
		setContentView(R.layout.swiss_main);
		appGrid = (GridView) findViewById(R.id.mainGrid);
		appGrid.setAdapter(new AppsAdapter(this));
		appGrid.clearFocus();

		bgColor1 = preferences.getInt("main_bg_color1", 0xff151413);
		bgColor2 = preferences.getInt("main_bg_color2", 0xff5d5c5b);
		// Equal colours give a flat background; different colours give a top-to-bottom gradient
		// from bgColor1 to bgColor2.
		if (bgColor1 == bgColor2) {
			appGrid.setBackgroundColor(bgColor1);
		} else {
			GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { bgColor1,
					bgColor2 });
			grad.setShape(GradientDrawable.RECTANGLE);
			grad.setDither(true);

			appGrid.setBackgroundDrawable(grad);
			appGrid.getBackground().setDither(true);
		}
		appGrid.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Center or Enter launches the currently selected grid cell, which lets the grid
				// work without touch.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					launchVisibleTool(appGrid.getSelectedItemPosition());
					return true;
				}
				return false;
			}
		});

		final SAKApplication app = (SAKApplication) getApplication();

		// At most one dialog per resume, in priority order. The welcome dialog comes first. The
		// update dialog needs a previously stored version above 0, a version change and
		// app.enabled. Last comes the splash dialog, while its confirmation value is 0 or less.
		if (showWelcomeDialog) {
			showDialog(5);
			showWelcomeDialog = false;
		} else if (storedVersion > 0 && versionChanged && app.enabled) {
			showDialog(10);
			initFlashMode();

		} else if (preferences.getInt("main_last_confirmed_main_activity_splash", 0) <= 0) {
			showDialog(6);
			initFlashMode();

		}
		if (plusVersion) {
			Toast.makeText(this, "Plus version", Toast.LENGTH_SHORT).show();
		}
		// Cleared after every resume, so the update branch can fire only once for each time
		// app.enabled is set.
		app.enabled = false;
	}

	private void initFlashMode() {
		// Runs only on API 8 and higher. It writes a default flashlight method only when the LED
		// helper reports availability and no method has been saved yet, so it never overwrites an
		// existing choice.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			LEDHelper.init();
			if (LEDHelper.isAvailable() && !preferences.contains(getString(R.string.pref_flashlight_method_used))) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(getString(R.string.pref_flashlight_method_used), "3");
				editor.commit();
			}
		}
	}

	private void checkCompatibility() {
		// The stored format is "id:flag," repeated, with a trailing comma. An empty string yields
		// no entries.
		String string = preferences.getString("main_compatible_app_list", "");
		if (versionChanged) {
			string = "";
		}
		String sensorList[] = string.split(",", -1);
		// split with limit -1 keeps the trailing empty element, so the loop stops one short.
		// Example: "0:1,4:0," splits into "0:1", "4:0" and "", which selects tool 0 and deselects
		// tool 4. A list without the trailing comma loses its last entry.
		for (int i = 0; i < sensorList.length - 1; i++) {
			String elements[] = sensorList[i].split(":", -1);
			if (elements.length != 2) {
				Log.logError(logTag, "wrong main_compatible_app_list " + string);
			} else {
				try {
					int icon = Integer.parseInt(elements[0]);
					boolean selected = Integer.parseInt(elements[1]) == 1;
					// Out-of-range ids and non-numeric parts are logged and skipped, leaving that
					// tool unset so it is probed below.
					if (icon < 0 || icon >= tools.length) {
						throw new Exception();
					}
					tools[icon].setSelected(selected);
				} catch (Exception e) {
					Log.logError(logTag, "wrong main_compatible_app_list " + string);
				}
			}
		}

		// tools without a stored state are checked via their static isCompatible(List) method
		boolean changed = false;
		Class types[] = { List.class };
		Object[] objects = null;
		SensorManager sm = null;
		for (SwissTool tool : tools) {
			if (tool.isStateSet()) {
				continue;
			}
			// A tool whose minimum SDK is above the device level is deselected without probing.
			if (tool.getMinSdk() > Build.VERSION.SDK_INT) {
				Log.logBlank();
				tool.setSelected(false);
				changed = true;
				continue;
			}
			// The sensor manager and sensor list are fetched lazily, once, and only if some tool
			// actually needs probing.
			if (sm == null) {
				sm = (SensorManager) getSystemService(SENSOR_SERVICE);
				objects = new Object[] { sm.getSensorList(Sensor.TYPE_ALL) };
			}
			try {
				// Static method, so it is invoked with a null receiver. If it is missing or fails,
				// the tool stays unset, but changed still forces the list to be rewritten.
				Method method = tool.getToolClass().getMethod("isCompatible", types);
				try {
					boolean compatible = (Boolean) method.invoke(null, objects);
					Log.logBlank();
					tool.setSelected(compatible);
					changed = true;
				} catch (Exception ex) {
					Log.logError(this.logTag, "error invoking isCompatible: " + ex);
					changed = true;
				}
			} catch (Exception ex) {
				Log.logError(this.logTag, "error retrieving isCompatible: " + ex);
				changed = true;
			}
		}

		if (changed) {
			StringBuilder s = new StringBuilder();
			// Only tools whose state is set are written. Tools left unset are omitted and are
			// probed again on the next start.
			for (int i = 0; i < tools.length; i++) {
				if (tools[i].isStateSet()) {
					s.append(tools[i].getToolId()).append(":").append(tools[i].isSelected() ? "1" : "0").append(",");
				}
			}
			Log.logDivider();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("main_compatible_app_list", s.toString());
			editor.commit();
		}
	}

	private void buildVisibleTools() {
		visibleTools = new ArrayList();
		// Labels are loaded only for visible tools, and grid order follows the toolItems order.
		for (SwissTool tool : tools) {
			if (tool.isSelected()) {
				tool.loadLabel();
				visibleTools.add(tool);
				continue;
			}
		}
	}

	public class AppsAdapter extends BaseAdapter {
		private final MainActivity activity;

		public AppsAdapter(MainActivity activity) {
			this.activity = activity;
		}

		public final int getCount() {
			// Reads visibleTools live through the activity rather than holding a copy.
			return activity.visibleTools.size();
		}

		public final Object getItem(int position) {
			return activity.visibleTools.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SwissTool tool = (SwissTool) activity.visibleTools.get(position);
			// convertView is ignored, so every call creates a fresh view through the tool.
			return tool.createView();
		}
	}

	/**
	 * The icon scaled for the grid: 64 dp square at the screen's density.
	 */
	public final BitmapDrawable scaleIcon(BitmapDrawable drawable) {
		// Example: at density 1.5 the size is 96 px. The cast truncates fractional sizes, and
		// filtering smooths the scaled bitmap.
		int size = (int) (64 * getResources().getDisplayMetrics().density);
		return new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(drawable.getBitmap(), size, size, true));
	}

	public final Drawable tintDrawable(BitmapDrawable drawable) {
		Bitmap tinted = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tinted);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		int tintColor = Color.rgb(140, 162, 60);
		// Draws a multiply-tinted copy into the new bitmap. The filter is cleared afterwards so
		// the original drawable stays untinted for the normal state.
		drawable.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
		drawable.draw(canvas);
		drawable.clearColorFilter();
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable pressed = new BitmapDrawable(getResources(), tinted);
		// The pressed state must be added first, because a StateListDrawable uses the first
		// matching entry and the empty state set matches every state.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		stateListDrawable.addState(new int[0], drawable);
		return stateListDrawable;
	}

}
