/*
 * Robolectric tests that launch the flashlight through the launcher and check the screen light,
 * its drag-to-dim brightness, the background colour setting, the three torch methods, the volume
 * keys, the splash dialog and the preferences set on first run. Each test seeds the default
 * preferences, starts the tool with LaunchHelper.startTool and then checks drawn pixels, the
 * shadow camera's flash mode, wake locks or stored preferences. The light view is drawn into a
 * small bitmap and its centre pixel is read, which needs the native graphics mode. FlashLEDHelper
 * keeps its chosen LED in a static field, so forgetLed clears it after every test to stop one
 * test's detection leaking into the next.
 */
package com.elremex.android.swiss_army_knife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elremex.android.swiss_army_knife.flashlight.extlib.FlashLEDHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashlightActivityTest {

	/**
	 * This is the store the activity reads, so a committed edit here is seen by the running
	 * activity.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** An install that has run the flashlight before (its LED type not yet detected). */
	private static SharedPreferences.Editor used() {
		// The editor is returned uncommitted so callers can chain more settings and commit once.
		return prefs().edit().putInt("flashlight_flash_type", -1);
	}

	/**
	 * The tests rely on a fresh Camera.open() reporting the flash mode the activity last set on
	 * its own camera.
	 */
	private static String flashMode() {
		return Camera.open().getParameters().getFlashMode();
	}

	private static int pixel(FlashlightActivity a) {
		// The view paints one colour over the whole bitmap, so 8x8 is enough and (4,4) is a pixel
		// away from the edges.
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		a.flashlightView.draw(new Canvas(b));
		return b.getPixel(4, 4);
	}

	/**
	 * The first y is a press and every later y a move, all at x 50; for example drag(a, 100, 150)
	 * presses at y 100 and moves to y 150.
	 */
	private static void drag(FlashlightActivity a, float... ys) {
		for (int i = 0; i < ys.length; i++) {
			a.flashlightView.dispatchTouchEvent(MotionEvent.obtain(0, 0,
					i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, ys[i], 0));
		}
	}

	/**
	 * The label is checked after the click, so it names the next action: after turning the light
	 * off the button offers to turn it on.
	 */
	private static void click(FlashlightActivity a, int label) {
		a.toggleButton.performClick();
		assertEquals(a.getString(label), a.toggleButton.getText().toString());
	}

	@After
	public void forgetLed() {
		// Without this, a later test would reuse the LED picked here instead of detecting one from
		// its own preferences.
		ReflectionHelpers.setStaticField(FlashLEDHelper.class, "flashlight", null);
	}

	@Test
	public void screenLightFillsWithTheColourAndDraggingDims() {
		// The colour is six hex digits RRGGBB, so ff0000 is pure red.
		used().putString("flashlight_bg_color", "ff0000").commit();
		ActivityController<FlashlightActivity> c = LaunchHelper.startTool(FlashlightActivity.class);
		FlashlightActivity a = c.get();
		assertEquals(Color.RED, pixel(a));
		// Drag distances are in inches through the view's density, so the expected brightness does
		// not depend on the test screen.
		int dpi = a.flashlightView.displayMetrics.densityDpi;
		drag(a, 100, 100 + dpi / 2f); // half an inch down: 255 - 64
		assertEquals(Color.rgb(191, 0, 0), pixel(a));
		// While the light shows, a wake lock is held and the window brightness is forced to full.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 0f);

		// No restart follows: the activity reacts to the changed setting while running and draws
		// black.
		prefs().edit().putBoolean("flashlight_use_screen_light", false).commit();
		assertEquals(Color.BLACK, pixel(a));
		// Stopping the activity releases the wake lock.
		c.pause().stop();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void brightnessStaysWithin0And255() {
		used().commit();
		FlashlightActivity a = LaunchHelper.startTool(FlashlightActivity.class).get();
		int dpi = a.flashlightView.displayMetrics.densityDpi;
		// Three inches up adds 3 x 128 = 384, which the brightness clamps to 255, white.
		drag(a, 500, 500 - 3 * dpi);
		assertEquals(Color.WHITE, pixel(a));
		drag(a, 0, 1, 2, 3); // moves under 4 px in all do nothing
		assertEquals(Color.WHITE, pixel(a));
		// Three inches down subtracts 384 from 255 and clamps at 0, black.
		drag(a, 0, 3 * dpi);
		assertEquals(Color.BLACK, pixel(a));
		// One inch up from 0 adds 128, giving grey 128,128,128.
		drag(a, 300, 300 - dpi);
		assertEquals(Color.rgb(128, 128, 128), pixel(a));
	}

	@Test
	public void backgroundColourSetting() {
		// Custom colour 1 is stored as blue; custom colour 2 is left unset.
		used().putInt("flashlight_color1", Color.BLUE).commit();
		ActivityController<FlashlightActivity> c = LaunchHelper.startTool(FlashlightActivity.class);
		// c1 picks the stored blue, c2 with nothing stored gives green, and the bad hex "zzzzzz"
		// and the three-digit "abc" both fall back to white.
		String[] values = { "00ff00", "c1", "c2", "zzzzzz", "abc", "ffffff" };
		int[] colours = { Color.GREEN, Color.BLUE, Color.GREEN, Color.WHITE, Color.WHITE, Color.WHITE };
		for (int i = 0; i < values.length; i++) {
			prefs().edit().putString("flashlight_bg_color", values[i]).commit();
			// The colour is read again on resume, so pausing and resuming applies each new value.
			c.pause().resume();
			assertEquals(values[i], colours[i], c.get().backgroundColor);
		}
	}

	@Test
	public void cameraPreviewTorchToggles() {
		// Method 1 lights the LED through the camera preview view.
		used().putBoolean("flashlight_enable_camera_flash", true).putString("flashlight_method_used", "1").commit();
		ActivityController<FlashlightActivity> c = LaunchHelper.startTool(FlashlightActivity.class);
		FlashlightActivity a = c.get();
		FlashlightActivity.CameraPreview preview = a.cameraPreview;
		assertEquals(preview, a.previewContainer.getChildAt(0));
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Robolectric creates no real surface, so the test calls each surface callback itself; the
		// torch comes on only after the surface change.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(0, 176, 144);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		click(a, R.string.flashlight_turn_off);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		click(a, R.string.flashlight_turn_on);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());

		// The helper is kept so that after the stop its camera field can be seen to be cleared.
		Object helper = preview.cameraHelper;
		c.pause().stop();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		assertNull(ReflectionHelpers.getField(helper, "camera"));
		// Stopping also removes the preview view from its container.
		assertEquals(0, a.previewContainer.getChildCount());
	}

	@Test
	public void flashLedHelperTorchToggles() {
		// Method 2 uses FlashLEDHelper's static LED control.
		used().putBoolean("flashlight_enable_camera_flash", true).putString("flashlight_method_used", "2").commit();
		ActivityController<FlashlightActivity> c = LaunchHelper.startTool(FlashlightActivity.class);
		FlashlightActivity a = c.get();
		// Starting with flash type -1 runs LED detection, which stores type 3 with the default
		// shadow camera.
		assertEquals(3, prefs().getInt("flashlight_flash_type", 0));
		assertTrue(FlashLEDHelper.isOn(a));
		click(a, R.string.flashlight_turn_off);
		assertFalse(FlashLEDHelper.isOn(a));
		click(a, R.string.flashlight_turn_on);
		// With type 3 the LED is lit by putting the camera into torch mode.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		c.pause().stop();
		assertFalse(FlashLEDHelper.isOn(a));
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
	}

	@Test
	public void ledHelperTorchToggles() {
		// Method 3 uses the activity's ledHelper, which still places one view in the preview
		// container.
		used().putBoolean("flashlight_enable_camera_flash", true).putString("flashlight_method_used", "3").commit();
		ActivityController<FlashlightActivity> c = LaunchHelper.startTool(FlashlightActivity.class);
		FlashlightActivity a = c.get();
		assertEquals(1, a.previewContainer.getChildCount());
		assertTrue(a.ledHelper.isOn());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		click(a, R.string.flashlight_turn_off);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		click(a, R.string.flashlight_turn_on);
		assertTrue(a.ledHelper.isOn());
		Object first = a.ledHelper;
		c.pause().resume(); // without a stop: the old helper is released, not left on
		assertNull(ReflectionHelpers.getField(first, "camera"));
		assertEquals(1, a.previewContainer.getChildCount());
		assertTrue(a.ledHelper.isOn());
		c.pause().stop();
		// After the stop the helper is dropped, the torch is off and the container is empty.
		assertNull(a.ledHelper);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		assertEquals(0, a.previewContainer.getChildCount());
	}

	@Test
	public void volumeKeysToggleTheLight() {
		used().putBoolean("flashlight_enable_camera_flash", true).putString("flashlight_method_used", "3").commit();
		FlashlightActivity a = LaunchHelper.startTool(FlashlightActivity.class).get();
		// The same event object serves each call; the key code argument decides which key is
		// handled.
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// The light starts on, so volume up turns it off and the key is consumed.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
		assertFalse(a.ledHelper.isOn());
		// The matching key up is consumed too.
		assertTrue(a.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, up));
		// Volume down toggles as well, turning the light back on.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, up));
		assertTrue(a.ledHelper.isOn());

		// With the volume key setting off, the key is not consumed and the light stays as it was.
		prefs().edit().putBoolean("flashlight_use_volume_buttons_key", false).commit();
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
		assertTrue(a.ledHelper.isOn());
	}

	/** The flashlight's splash dialogs shown so far. */
	private static List<AlertDialog> splashes() {
		// Only alert dialogs titled with the flashlight title count, since the shadow records
		// every dialog shown in the test.
		List<AlertDialog> res = new ArrayList<>();
		String title = RuntimeEnvironment.getApplication().getString(R.string.flashlight_title);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && title.equals(shadowOf((AlertDialog) d).getTitle())) res.add((AlertDialog) d);
		}
		return res;
	}

	@Test
	public void firstStartShowsTheSplashUntilDontShowAgain() {
		used().commit();
		LaunchHelper.startTool(FlashlightActivity.class);
		AlertDialog d = splashes().get(0);
		assertTrue(d.isShowing());
		// The body text must show the settings label and no unreplaced [[ placeholder.
		String text = ((TextView) d.findViewById(R.id.bodyText)).getText().toString();
		assertTrue(text, text.contains(d.getContext().getString(R.string.settings)));
		assertFalse(text, text.contains("[["));
		((CheckBox) d.findViewById(R.id.dontShowAgain)).setChecked(false);
		// With "don't show again" unticked, the next start shows the splash a second time.
		LaunchHelper.startTool(FlashlightActivity.class);
		assertEquals(2, splashes().size());
		((CheckBox) splashes().get(1).findViewById(R.id.dontShowAgain)).setChecked(true);
		// Once ticked, a third start adds no splash, so the count stays at 2.
		LaunchHelper.startTool(FlashlightActivity.class);
		assertEquals(2, splashes().size());
	}

	@Test
	public void freshInstallProbesTheCameraOnce() {
		// No preferences at all means a fresh install, which runs the camera probe.
		LaunchHelper.startTool(FlashlightActivity.class);
		assertEquals(-1, prefs().getInt("flashlight_flash_type", -100));
		assertTrue(prefs().getBoolean("flashlight_use_screen_light", false));
		assertFalse(prefs().getBoolean("flashlight_enable_camera_flash", true));
		assertEquals("1", prefs().getString("flashlight_method_used", null));
		// The user's later choices must survive a second start, showing the probe ran only once.
		prefs().edit().putBoolean("flashlight_enable_camera_flash", true).putString("flashlight_method_used", "3").commit();
		LaunchHelper.startTool(FlashlightActivity.class);
		assertTrue(prefs().getBoolean("flashlight_enable_camera_flash", false));
		assertEquals("3", prefs().getString("flashlight_method_used", null));
	}

	@Test
	public void oldBooleanIsMigratedToAMethodOnce() {
		// Each case is the old boolean (null for absent) and the method it must become: absent or
		// true gives 1, false gives 2.
		String[][] cases = { { null, "1" }, { "true", "1" }, { "false", "2" } };
		for (String[] k : cases) {
			// Clearing drops the previous case's keys, and flash type 3 marks an install that is
			// not fresh.
			SharedPreferences.Editor e = prefs().edit().clear().putInt("flashlight_flash_type", 3);
			if (k[0] != null) e.putBoolean("flashlight_flash_use_start_preview", Boolean.parseBoolean(k[0]));
			e.commit();
			LaunchHelper.startTool(FlashlightActivity.class);
			assertEquals(k[0], k[1], prefs().getString("flashlight_method_used", null));
		}
		// An existing method is left alone on the next start.
		prefs().edit().putString("flashlight_method_used", "3").commit();
		LaunchHelper.startTool(FlashlightActivity.class);
		assertEquals("3", prefs().getString("flashlight_method_used", null));
	}

	@Test
	public void launcherFirstRunChoosesLedMethodWhenTorchExists() {
		Camera cam = Camera.open();
		// The camera reports torch support, so the first run picks method 3.
		shadowOf(cam.getParameters()).setSupportedFlashModes("off", "torch");
		LaunchHelper.launchIntent(FlashlightActivity.class);
		assertEquals("3", prefs().getString("flashlight_method_used", null));
		prefs().edit().putString("flashlight_method_used", "2").putInt("main_last_confirmed_main_activity_splash", 0).commit();
		// A second start keeps the user's method 2 instead of probing again.
		LaunchHelper.launchIntent(FlashlightActivity.class);
		assertEquals("2", prefs().getString("flashlight_method_used", null));
	}

	@Test
	public void flashLedHelperPicksTheFirstSupportedLed() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Each constructor call reads the flash type from the preferences before the static turnOn
		// uses it.
		new FlashLEDHelper(prefs());
		FlashLEDHelper.turnOn(ctx);
		assertTrue(FlashLEDHelper.isOn(ctx));
		assertEquals(3, prefs().getInt("flashlight_flash_type", 0));
		FlashLEDHelper.turnOff(ctx);

		forgetLed();
		// With no supported flash modes nothing lights and the type stays -1.
		shadowOf(Camera.open().getParameters()).setSupportedFlashModes();
		prefs().edit().putInt("flashlight_flash_type", -1).commit();
		new FlashLEDHelper(prefs());
		FlashLEDHelper.turnOn(ctx);
		assertFalse(FlashLEDHelper.isOn(ctx));
		assertEquals(-1, prefs().getInt("flashlight_flash_type", 0));

		forgetLed();
		// A preset type 2 is kept in the preferences even though no LED lights.
		prefs().edit().putInt("flashlight_flash_type", 2).commit();
		new FlashLEDHelper(prefs());
		FlashLEDHelper.turnOn(ctx); // the HTC stand-in, without a driver here
		assertFalse(FlashLEDHelper.isOn(ctx));
		assertEquals(2, prefs().getInt("flashlight_flash_type", 0));
	}
}
