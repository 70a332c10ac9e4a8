package com.elremex.android.swiss_army_knife.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class SwissCameraPreviewTest {

	private static Camera.CameraInfo info(int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		return info;
	}

	private static void layout(SwissCameraPreview preview, int width, int height) {
		preview.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		preview.layout(0, 0, width, height);
	}

	private static void assertChild(SwissCameraPreview preview, int left, int top, int right, int bottom) {
		View child = preview.getChildAt(0);
		assertArrayEquals(new int[] { left, top, right, bottom },
				new int[] { child.getLeft(), child.getTop(), child.getRight(), child.getBottom() });
	}

	@Test
	public void decodeYuv420spGivesGreyForNeutralChromaAndRedForHighCr() {
		// 2x2 luma, then one chroma pair for the block; 0x81 is neutral here
		byte[] grey = { 16, 100, (byte) 200, (byte) 235, (byte) 0x81, (byte) 0x81 };
		int[] rgb = new int[4];
		SwissCameraPreview.decodeYuv420sp(rgb, grey, 2, 2);
		// a luma byte above 127 reads one lower (200 -> 199)
		assertArrayEquals(new int[] { 0xFF101010, 0xFF646464, 0xFFC7C7C7, 0xFFEAEAEA }, rgb);

		byte[] red = { 100, 100, 100, 100, (byte) 0xC0, (byte) 0x81 };
		SwissCameraPreview.decodeYuv420sp(rgb, red, 2, 2);
		assertEquals(0xFFD15964, rgb[3]);
	}

	@Test
	public void widestPreviewSizeIsChosenAndScaledToFitCentred() {
		Camera.open(0).getParameters().set("preview-size-values", "640x480,1280x720,1280x960");
		Activity activity = Robolectric.setupActivity(Activity.class);
		SwissCameraPreview preview = new SwissCameraPreview(activity, new LinearLayout(activity), new DisplayMetrics(), true);
		preview.openBackCamera();

		// the first of the widest sizes; 800x480 is wider than 16:9, so it fits the height
		layout(preview, 800, 480);
		assertEquals(1280, preview.previewSize.width);
		assertEquals(720, preview.previewSize.height);
		assertChild(preview, 0, 15, 800, 465);

		// a portrait view shows the preview turned (720 across) and, narrower than 480:800, fits the height
		layout(preview, 480, 800);
		assertChild(preview, 15, 0, 465, 800);

		preview.supportedPreviewSizes = java.util.Arrays.asList(preview.camera.new Size(640, 480));
		layout(preview, 800, 480);
		assertChild(preview, 80, 0, 720, 480);
	}

	@Test
	public void cameraRotationFollowsTheScreenPerApiLevel() {
		ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
		ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
		Activity activity = Robolectric.setupActivity(Activity.class);
		SwissCameraPreview preview = new SwissCameraPreview(activity, new LinearLayout(activity), new DisplayMetrics(), false);

		// API 9 and later (this SDK): from the camera's mounting, the front one mirrored
		Camera back = preview.openBackCamera();
		preview.updateDisplayRotation(90, activity);
		assertEquals(0, preview.cameraRotation);
		assertEquals(0, shadowOf(back).getDisplayOrientation());
		preview.releaseCamera();
		Camera front = preview.openFrontCamera();
		preview.updateDisplayRotation(0, activity);
		assertEquals(90, preview.cameraRotation);
		assertEquals(90, shadowOf(front).getDisplayOrientation());
		// the shadow's setDisplayOrientation also overwrites the mounting it reports: add it again
		ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
		preview.updateDisplayRotation(90, activity);
		assertEquals(0, preview.cameraRotation);

		// API 8: a back camera at 90 is assumed
		assertEquals(90, ApiLevel8.getCameraRotation(activity, back, 0));
		assertEquals(270, ApiLevel8.getCameraRotation(activity, back, 180));
		assertEquals(270, shadowOf(back).getDisplayOrientation());
		// API 7: only taken pictures are turned
		assertEquals(0, ApiLevel7.getCameraRotation(back, 90));
		assertEquals(0, shadowOf(back.getParameters()).getRotation());
		assertEquals(180, ApiLevel7.getCameraRotation(back, 270));
	}
}
