package com.elremex.android.swiss_army_knife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

/**
 * The app's start here: runs the launcher activity that the manifest declares (or the activity
 * named by -Dactivity, e.g. .TimerActivity) in Robolectric and writes what it shows to a PNG
 * (-Dscreen, default target/screen.png). Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// stands in for the hardware of the phone the app is made for: its sensors, a back and a front camera
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		for (int type : new int[] { Sensor.TYPE_ORIENTATION, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD })
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
		for (int id : new int[] { Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT }) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty()
				? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)
				: new Intent().setClassName(pkg, name.startsWith(".") ? pkg + name : name);
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String screen = System.getProperty("screen", "target/screen.png");
		try (FileOutputStream out = new FileOutputStream(screen)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + type.getName() + "; its screen is in " + screen);
	}
}
