/*
 * Robolectric tests for the magnifying glass launched through the launcher. addCamera registers a
 * shadow camera and returns its parameters, which a test edits to give zoom and focus modes before
 * the activity opens that camera. The main test clicks each button and checks the camera
 * parameters and the zoom label, freezes a frame into the overlay, and checks the camera is
 * released on stop and the zoom kept for the next start. Two short tests cover a camera without
 * zoom and a camera service that refuses, where a toast is shown and the activity finishes.
 */
package com.elremex.android.swiss_army_knife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MagnifyingGlassActivityTest {

	/** Adds a camera and returns the parameters it opens with. */
	static Camera.Parameters addCamera(int id, int facing, int orientation) {
		// The facing and orientation let the activity find this camera; the test relies on later
		// changes to the returned parameters showing on the camera the activity opens.
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
		Camera camera = Camera.open(id);
		Camera.Parameters parameters = camera.getParameters();
		// The camera is released so the activity can open it again.
		camera.release();
		return parameters;
	}

	private static String text(MagnifyingGlassActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void magnifierZoomsLightsFocusesFreezesAndReleasesTheBackCamera() {
		Camera.Parameters parameters = addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		// Zoom support is set through the raw parameter strings, with a largest zoom step of 2.
		parameters.set("zoom-supported", "true");
		parameters.set("max-zoom", "2");
		shadowOf(parameters).setSupportedFocusModes("auto", "macro");

		ActivityController<MagnifyingGlassActivity> controller = LaunchHelper.startTool(MagnifyingGlassActivity.class);
		MagnifyingGlassActivity activity = controller.get();
		Camera camera = activity.camera;
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// With both focus modes offered, the activity picks macro.
		assertEquals("macro", camera.getParameters().getFocusMode());
		assertEquals("0 / 2", text(activity, R.id.textViewZoom));

		// Three zoom-in clicks stop at the largest step, 2.
		for (int i = 0; i < 3; i++)
			activity.findViewById(R.id.buttonZoomIn).performClick();
		assertEquals(2, camera.getParameters().getZoom());
		activity.findViewById(R.id.buttonZoomOut).performClick();
		assertEquals(1, camera.getParameters().getZoom());
		assertEquals("1 / 2", text(activity, R.id.textViewZoom));

		activity.findViewById(R.id.buttonLight).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		activity.findViewById(R.id.buttonLight).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

		activity.findViewById(R.id.buttonFocus).performClick();
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());

		activity.findViewById(R.id.buttonPausePlay).performClick();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A preview frame of width x height x 3 / 2 bytes matches the size of the default YUV
		// 4:2:0 preview format.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		// The frozen frame becomes the overlay's background and the label shows the paused text.
		assertTrue(activity.findViewById(R.id.overlayLayout).getBackground() instanceof BitmapDrawable);
		// the frozen frame is not drawn behind the live preview, on its parent
		assertNull(((View) activity.cameraPreview.getParent()).getBackground());
		assertEquals(activity.getString(R.string.paused), text(activity, R.id.textViewZoom));
		activity.findViewById(R.id.buttonPausePlay).performClick();
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals("1 / 2", text(activity, R.id.textViewZoom));
		// frozen while the preview runs: the preview stops
		activity.findViewById(R.id.buttonPausePlay).performClick();
		// Freezing while the preview runs stops the preview once a frame arrives.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertFalse(shadowOf(camera).isPreviewing());

		controller.pause().stop();
		assertTrue(shadowOf(camera).isReleased());
		// the zoom is remembered for the next start
		assertEquals("1 / 2", text(LaunchHelper.startTool(MagnifyingGlassActivity.class).get(), R.id.textViewZoom));
	}

	@Test
	public void magnifierWithoutZoomSaysSo() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		MagnifyingGlassActivity activity = LaunchHelper.startTool(MagnifyingGlassActivity.class).get();
		assertEquals(activity.getString(R.string.zoom_not_available), text(activity, R.id.textViewZoom));
	}

	/** A device whose camera service refuses the back camera. */
	@Implements(Camera.class)
	public static class ShadowCameraRefused extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = ShadowCameraRefused.class)
	public void magnifierWithoutCameraSaysSo() {
		MagnifyingGlassActivity activity = LaunchHelper.startTool(MagnifyingGlassActivity.class).get();
		// The failure is reported in a toast and the activity finishes.
		assertEquals(activity.getString(R.string.magglass_unable_to_open_camera), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
