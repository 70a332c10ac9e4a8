/*
 * Runs the mirror tool with a simulated back and front camera and checks its start-up settings.
 * These are the camera it opens, the preview rotation, screen brightness, requested orientation
 * and the exposure bar. The test also covers the white carpet overlay, which freezes a frame and
 * whose window moves under one finger and spans two fingers. addFrontCamera keeps the
 * Camera.Parameters returned by MagnifyingGlassActivityTest.addCamera, and the first test shows
 * that edits to them between pause and resume reach the activity. touch builds multi-pointer
 * events with explicit ids and coordinates.
 */
package com.elremex.android.swiss_army_knife;

import static com.elremex.android.swiss_army_knife.MagnifyingGlassActivityTest.addCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class MirrorActivityTest {

	/**
	 * The back camera gets id 0 at 90 degrees and the front camera id 1 at 270, so opening the
	 * front one shows as camera 1.
	 */
	private static Camera.Parameters addFrontCamera() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		return addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
	}

	/** A touch event with one pointer per x, y pair; pointer ids are their indexes. */
	private static MotionEvent touch(int action, float... xy) {
		// For example touch(ACTION_MOVE, 200, 300, 40, 60) gives two pointers, id 0 at (200, 300)
		// and id 1 at (40, 60).
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The fixed arguments are meta state 0, button state 0, precision 1 by 1, device 0, edge
		// flags 0, source 0 and flags 0.
		return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void mirrorShowsTheFrontCameraTurnedWithExposureOrientationAndFullBrightness() {
		Camera.Parameters parameters = addFrontCamera();
		// The screen rotation preference set to 180 degrees is read when the tool starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(RuntimeEnvironment.getApplication().getString(R.string.pref_mirror_rotation), "180").commit();
		ActivityController<MirrorActivity> controller = LaunchHelper.startTool(MirrorActivity.class);
		MirrorActivity activity = controller.get();

		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// front camera at 270 on a screen turned by 180: mirrored, the preview turns by 270
		assertEquals(270, shadowOf(activity.camera).getDisplayOrientation());
		// Window brightness 1.0 is full brightness while the mirror is open.
		assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

		SeekBar exposure = (SeekBar) activity.findViewById(R.id.exposure);
		// A 12-step bar where progress 8 sets compensation 2 fits progress minus 6, with the
		// middle step at 0.
		assertEquals(12, exposure.getMax());
		exposure.setProgress(8);
		assertEquals(2, activity.camera.getParameters().getExposureCompensation());

		// Changing the landscape-reverse preference while the tool runs changes the requested
		// orientation at once.
		activity.preferences.edit().putBoolean(activity.getString(R.string.pref_key_mirror_landscape_reverse), true).commit();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		// a camera without an exposure range hides the bar
		controller.pause();
		// A range of 0 to 0 stands for a camera without exposure compensation, which resume reads
		// again.
		parameters.set("min-exposure-compensation", "0");
		parameters.set("max-exposure-compensation", "0");
		controller.resume();
		assertEquals(View.INVISIBLE, exposure.getVisibility());
	}

	@Test
	public void whiteCarpetFreezesTheFrameAndItsWindowIsDraggedAndSpanned() {
		addFrontCamera();
		MirrorActivity activity = LaunchHelper.startTool(MirrorActivity.class).get();
		View carpetLayout = activity.findViewById(R.id.carpetLayout);
		View toggle = activity.findViewById(R.id.carpetToggle);

		// The first toggle captures the next preview frame; its buffer is width times height times
		// 3/2 bytes, the size of an NV21 frame. That frame becomes the container background while
		// the carpet layout is hidden.
		toggle.performClick();
		Camera.Size size = activity.camera.getParameters().getPreviewSize();
		shadowOf(activity.camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertTrue(activity.previewContainer.getBackground() instanceof BitmapDrawable);
		assertEquals(View.INVISIBLE, carpetLayout.getVisibility());
		toggle.performClick();
		assertEquals(View.VISIBLE, carpetLayout.getVisibility());
		assertFalse(activity.previewContainer.getBackground() instanceof BitmapDrawable);

		// The mirror button flips the frozen image and gets a bitmap background.
		activity.findViewById(R.id.carpetMirror).performClick();
		assertTrue(activity.mirrored);
		assertTrue(activity.mirrorButton.getBackground() instanceof BitmapDrawable);

		WhiteCarpetView carpet = activity.carpetView;
		float left = carpet.left, top = carpet.top, right = carpet.right, bottom = carpet.bottom;
		// One finger moving by (20, 30) shifts all four edges by that amount, so the window keeps
		// its size.
		carpet.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		carpet.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 130));
		assertEquals(left + 20, carpet.left, 0f);
		assertEquals(bottom + 30, carpet.bottom, 0f);
		assertEquals(right - left, carpet.right - carpet.left, 0f);
		assertEquals(bottom - top, carpet.bottom - carpet.top, 0f);

		// The second finger goes down as pointer index 1, coded into the action with
		// ACTION_POINTER_INDEX_SHIFT.
		carpet.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120, 130, 40, 60));
		// With two fingers the window spans the rectangle between them: left and top come from
		// (40, 60), right and bottom from (200, 300).
		carpet.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 300, 40, 60));
		assertEquals(40, carpet.left, 0f);
		assertEquals(60, carpet.top, 0f);
		assertEquals(200, carpet.right, 0f);
		assertEquals(300, carpet.bottom, 0f);

		// the system cancels the gesture; one finger then drags the window again
		carpet.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 200, 300, 40, 60));
		carpet.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		carpet.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 100));
		// After the cancel, a new one-finger drag of 10 in x moves the left edge from 40 to 50.
		assertEquals(50, carpet.left, 0f);
	}
}
