/*
 * Runs a flashlight screen that lights the display in a chosen colour and, when enabled, the
 * camera LED through one of three mechanisms picked by the stored method setting. onCreate seeds
 * or migrates settings and builds the layout. onResume reloads settings, computes the background
 * colour, takes the wake lock and starts the helper for the current mode; onStop turns off and
 * drops whichever helper is set and releases the wake lock. The toggle button and, if enabled, the
 * volume keys both call toggleFlashlight. FlashlightView paints the activity's backgroundColor
 * scaled by a drag-controlled brightness, and CameraPreview ties a camera helper's life to its
 * surface.
 */
package com.elremex.android.swiss_army_knife;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elremex.android.swiss_army_knife.flashlight.CameraHelper;
import com.elremex.android.swiss_army_knife.flashlight.CameraHelperI;
import com.elremex.android.swiss_army_knife.flashlight.extlib.FlashLEDHelper;
import com.elremex.android.swiss_army_knife.flashlight.led.LEDHelper;
import com.elremex.android.swiss_army_knife.utils.SwissPreferences;
import com.elremex.android.utils.Log;

import java.io.IOException;

public class FlashlightActivity extends SwissBaseActivity {

    FlashlightView flashlightView;
    private String backgroundColorSetting;
    LinearLayout previewContainer;
    LEDHelper ledHelper = null;
    CameraPreview cameraPreview = null;

    /**
     * Flash mechanism from the method setting: 2 uses FlashLEDHelper, 3 uses LEDHelper, and 1 or
     * any other value uses CameraPreview; loaded in onSharedPreferenceChanged.
     */
    private int flashMode;
    private int color1;
    private int color2;
    private boolean maxBrightness;
    /**
     * set to true to enable the hard volume keys (up/down) also as flashlight keys.
     */
    private boolean volumeKeysEnabled;
    Button toggleButton;
    /**
     * Opaque colour that FlashlightView paints; computed in onResume from backgroundColorSetting,
     * white when the setting matches no known form.
     */
    int backgroundColor;
    FlashLEDHelper flashLedHelper = null;

    @Override
    protected final String getActivityName() {
        return getString(R.string.flashlightActivityName);
    }

    @Override
    protected final void onPreferencesLoaded(SharedPreferences preferences, String str) {
        // Defaults to true; onResume combines it with the screen-light setting to choose the wake
        // lock brightness.
        maxBrightness = preferences.getBoolean("flashlight_set_max_bright", true);
    }

    @Override
    protected final int getIconResource() {
        return R.drawable.flashlight_icon;
    }

    /**
     * Acts only on the first helper that is set, checked as cameraPreview, then ledHelper, then
     * flashLedHelper, and the label is set before the state flips. For mode 2 the state is read
     * and changed through FlashLEDHelper's static methods, and the instance only marks that mode
     * as active. With no helper set, nothing happens.
     */
    protected final void toggleFlashlight() {
        if (cameraPreview != null) {
            if (cameraPreview.isFlashOn()) {
                toggleButton.setText(getText(R.string.flashlight_turn_off));
                cameraPreview.setFlashOn(false);
            } else {
                toggleButton.setText(getText(R.string.flashlight_turn_on));
                cameraPreview.setFlashOn(true);
            }
        } else if (ledHelper != null) {
            if (ledHelper.isOn()) {
                toggleButton.setText(getText(R.string.flashlight_turn_off));
                ledHelper.turnOff();
            } else {
                toggleButton.setText(getText(R.string.flashlight_turn_on));
                ledHelper.turnOn();
            }
        } else if (flashLedHelper != null) {
            if (FlashLEDHelper.isOn(this)) {
                toggleButton.setText(getText(R.string.flashlight_turn_off));
                FlashLEDHelper.turnOff(this);
            } else {
                toggleButton.setText(getText(R.string.flashlight_turn_on));
                FlashLEDHelper.turnOn(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        prefsResourceId = R.xml.flashlight_settings;
        menuResourceId = R.menu.flashlight_menu;
        // With readAgain true the defaults XML is applied again so keys without a value get one;
        // values already stored are kept.
        PreferenceManager.setDefaultValues(this.getApplicationContext(), R.xml.flashlight_settings, true);
        // Loads the volume-key flag, flash mode and colours now, before the seeding or migration
        // below; onResume reloads them, so a migrated method takes effect there.
        onSharedPreferenceChanged(null, null);

        // -100 marks a fresh install: the camera is probed once for a flash and the defaults are
        // chosen from the result.
        if (swissPreferences.getFlashType() == -100) {
            // app is simply freshly installed
            //check if camera torch light should be used
            boolean camera = false;
            // Short-lived helper used only to test for a flash; it is released right away so the
            // camera is free for the helper opened later.
            CameraHelper h = new CameraHelper("SwissArmy|Flashlight", false);
            h.openCamera();
            if (h.isFlashAvailable()) {
                camera = true;
            }
            h.releaseCamera();
            // -1 (type not yet detected, as FlashLEDHelper reads it) ends the fresh install, so
            // the probe and the defaults below happen once.
            swissPreferences.setInt(R.string.pref_flashlight_flash_type, -1);

            // With a flash present, screen light is switched on and camera flash left off by
            // default; on API 14 and up the method is also set to 1, the CameraPreview mode.
            if (camera) {
                swissPreferences.setBoolean(R.string.pref_flashlight_use_screen_light, true);
                swissPreferences.setBoolean(R.string.pref_flashlight_enable_camera_flash, false);
                if (Build.VERSION.SDK_INT >= 14) {
                    //camera torch is available
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(getString(R.string.pref_flashlight_method_used), "1");
                    editor.commit();
                }
            }
        } else {
            // Settings from before the method key existed are mapped once: start-preview on (also
            // the default when absent) becomes method 1, off becomes method 2.
            if(!preferences.contains(getString(R.string.pref_flashlight_method_used))) {
                //old install
                //migrate from boolean camera flash to camera flash mode setting.
                SharedPreferences.Editor editor = preferences.edit();
                if(preferences.getBoolean(getString(R.string.pref_flashlight_flash_use_start_preview), true)) {
                    editor.putString(getString(R.string.pref_flashlight_method_used), "1");
                } else {
                    editor.putString(getString(R.string.pref_flashlight_method_used), "2");
                }
                editor.commit();
            }
        }

        cameraPreview = null;

        // Handed to FlashlightView, whose drag handling divides by densityDpi to turn pixels into
        // inches.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        setContentView(R.layout.flashlight_main);

        final LinearLayout mainLayout = (LinearLayout) findViewById(R.id.flashlight_container);
        flashlightView = new FlashlightView(this, this, displayMetrics);
        mainLayout.addView(flashlightView);
        previewContainer = (LinearLayout) findViewById(R.id.bottom_lin);
        toggleButton = (Button) findViewById(R.id.button1);
        toggleButton.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                toggleFlashlight();
            }

        });

        // Dialog 7 appears only on a start flagged firstStart while the confirmed-splash counter
        // is below 2.
        if (getIntent().getBooleanExtra("firstStart", false)) {
            if (preferences.getInt("flashlight_last_confirmed_splash_dialog", 0) < 2) {
                this.showDialog(7);
            }
        }
        // Below API 7 the flash type is set back to -1 on every create.
        if (Build.VERSION.SDK_INT < 7) {
            swissPreferences.setInt(R.string.pref_flashlight_flash_type, -1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When enabled, either volume key toggles the light and the event is consumed, so the
        // default volume handling does not run.
        if (volumeKeysEnabled) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                toggleFlashlight();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                toggleFlashlight();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The matching key-up events are consumed as well, so no half of the press reaches the
        // default volume handling.
        if (volumeKeysEnabled) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onSharedPreferenceChanged(null, null);

        color1 = preferences.getInt("flashlight_color1", Color.RED);
        color2 = preferences.getInt("flashlight_color2", Color.GREEN);
        backgroundColorSetting = preferences.getString("flashlight_bg_color", "ffffff");

        backgroundColor = Color.WHITE;
        // Six characters are read as RRGGBB with full alpha put in front, e.g. "00ff00" parses as
        // #ff00ff00, opaque green; a bad hex string is logged and white kept. "c1" and "c2" select
        // the two stored colours, and any other value leaves white.
        if (backgroundColorSetting.length() == 6) {
            try {
                backgroundColor = Color.parseColor("#ff" + backgroundColorSetting);
            } catch (Exception e) {
                com.elremex.android.utils.Log.logError("SwissArmy|Flashlight", "error parsing color " + backgroundColorSetting);
            }
        } else if (backgroundColorSetting.equals("c1")) {
            backgroundColor = color1;
        } else if (backgroundColorSetting.equals("c2")) {
            backgroundColor = color2;
        }

        // Full brightness only when screen light is on and maxBrightness is set, otherwise 0.1;
        // here the screen-light key defaults to false.
        acquireWakeLock(preferences.getBoolean("flashlight_use_screen_light", false) && maxBrightness ? 1f : 0.1f);
        if (preferences.getBoolean("flashlight_enable_camera_flash", false)) {
            toggleButton.setVisibility(View.VISIBLE);
            toggleButton.setText(getText(R.string.flashlight_turn_on));
            // Modes 2 and 3 switch the LED on right here; mode 1 and any other value only add the
            // preview, whose surface callbacks open the camera and turn the flash on.
            switch (flashMode) {
                case 2:
                    // support 1.6 by branching them out of 2.1
                    if (Build.VERSION.SDK_INT >= 7) {
                        flashLedHelper = new FlashLEDHelper(preferences);
                        FlashLEDHelper.turnOn(this);
                    } else {
                        toggleButton.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 3:
                    // The helper of a pause without a stop is still on; it is released before a
                    // new one takes the camera.
                    if (ledHelper != null) {
                        ledHelper.release();
                    }
                    try {
                        FrameLayout framelayout = new FrameLayout(this);
                        // A 176 by 144 pixel frame in the bottom container holds the preview that
                        // LEDHelper attaches to.
                        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(176, 144);
                        framelayout.setLayoutParams(layoutparams);
                        previewContainer.addView(framelayout);
                        ledHelper = new LEDHelper(this);
                        ledHelper.attachPreview(framelayout);
                        ledHelper.turnOn();
                    } catch (Throwable th) {
                        com.elremex.android.utils.Log.logErrorWithCause("SwissArmy|Flashlight", "onResume", th);
                        // A failed helper lets go of its frame and any camera it opened, as onStop
                        // no longer reaches it.
                        if (ledHelper != null) {
                            ledHelper.release();
                        }
                        ledHelper = null;
                    }
                    break;
                case 1:
                default:
                    // Guarded so a resume without an intervening stop does not add a second
                    // preview to the container.
                    if (cameraPreview == null) {
                        cameraPreview = new CameraPreview(this, this);
                        previewContainer.addView(cameraPreview);
                    }
                    break;
            }
        } else {
            toggleButton.setVisibility(View.INVISIBLE);
        }

        // Repaints FlashlightView so it draws the backgroundColor just computed.
        flashlightView.postInvalidate();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s) {
        volumeKeysEnabled = swissPreferences.getBoolean(R.string.pref_flashlight_use_volume_buttons_key);

        try {
            // A missing key reads as "1", and a value that is not a number also falls back to mode
            // 1.
            flashMode = Integer.parseInt(preferences.getString(getString(R.string.pref_flashlight_method_used), "1"));
        } catch (Exception e) {
            flashMode = 1;
        }
        color1 = preferences.getInt("flashlight_color1", Color.RED);
        color2 = preferences.getInt("flashlight_color2", Color.GREEN);
        backgroundColorSetting = preferences.getString("flashlight_bg_color", "ffffff");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Each active helper is turned off and set to null so the next onResume builds a fresh
        // one; the preview is also removed from the container and its camera released even if its
        // surface still exists.
        if (flashLedHelper != null) {
            FlashLEDHelper.turnOff(this);
            flashLedHelper = null;
        }
        if (cameraPreview != null) {
            cameraPreview.releaseCamera();
            previewContainer.removeView(cameraPreview);
            cameraPreview = null;
        }
        if (ledHelper != null) {
            ledHelper.turnOff();
            ledHelper.release();
            ledHelper = null;
        }
        releaseWakeLock();
        super.onStop();
    }


    public static class FlashlightView extends BaseView {

        /**
         * Scale for the background from 0 to 255; at 255 the colour is drawn unchanged.
         */
        private double brightness = 255;
        /**
         * Reference point of the current drag; only the vertical coordinate is read.
         */
        private float touchStartX, touchStartY;
        final FlashlightActivity activity;

        public FlashlightView(FlashlightActivity flashlightactivity, Context context, DisplayMetrics dm) {
            super(context, dm);
            activity = flashlightactivity;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Here the screen-light key defaults to true; with screen light off the view is
            // painted black.
            boolean useScreenLight = activity.preferences.getBoolean("flashlight_use_screen_light", true);
            Log.logBlank();
            if (useScreenLight) {
                if (brightness < 255) {
                    // Each channel is scaled by brightness/255 and rounded, e.g. brightness 128 on
                    // a red of 200 gives round(25600/255) = round(100.39) = 100.
                    canvas.drawARGB(255, (int) Math.round((brightness * Color.red(activity.backgroundColor)) / 255.0),
                            (int) Math.round((brightness * Color.green(activity.backgroundColor)) / 255.0),
                            (int) Math.round((brightness * Color.blue(activity.backgroundColor)) / 255.0));
                } else {
                    canvas.drawARGB(255, Color.red(activity.backgroundColor),
                            Color.green(activity.backgroundColor),
                            Color.blue(activity.backgroundColor));
                }
            } else {
                canvas.drawARGB(255, 0, 0, 0);
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {

            float x = motionEvent.getX();
            float y = motionEvent.getY();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = x;
                    touchStartY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each event is measured from the point of the last change, so a slow drag's
                    // moves of under 4 px add up until they reach 4 px.
                    if (Math.abs(y - touchStartY) >= 4) {

                        // Movement in inches, so the rate is the same at any density: with
                        // densityDpi 160, an 80 px drag down gives 0.5 and lowers brightness by
                        // 64, e.g. from 255 to 191; dragging up raises it, and the result is
                        // clamped to 0..255.
                        float delta = (y - touchStartY) / displayMetrics.densityDpi;
                        brightness -= delta * 128;
                        if (brightness < 0) brightness = 0;
                        else if (brightness > 255) brightness = 255;
                        invalidate();

                        // the reference point follows each change of brightness
                        touchStartX = x;
                        touchStartY = y;
                    }
                    break;
                default:
                    break;
            }
            // Returns true for every event, ACTION_DOWN included, so the view keeps receiving the
            // MOVE events of the drag.
            return true;
        }
    }

    /**
     * The surface lifecycle drives the camera: surfaceCreated opens a helper and binds the
     * preview, surfaceChanged turns the flash on, and surfaceDestroyed or the activity's onStop
     * releases it.
     */
    static class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

        CameraHelperI cameraHelper;
        boolean surfaceReady;
        SurfaceHolder surfaceHolder;
        boolean cameraEnabled;
        boolean torchDefault;
        final FlashlightActivity activity;

        CameraPreview(FlashlightActivity flashlightactivity, Context context) {
            super(context);
            activity = flashlightactivity;
            Log.logBlank();
            // Both flags are set true here and not changed elsewhere in this class.
            cameraEnabled = true;
            torchDefault = true;
            surfaceHolder = getHolder();
            surfaceHolder.addCallback(this);
            // Push buffers are the surface type that older platform versions need for a camera
            // preview.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceReady = false;
            cameraHelper = null;
        }

        /**
         * Called from both surfaceDestroyed and the activity's onStop; clearing the field makes a
         * second call do nothing.
         */
        public final synchronized void releaseCamera() {
            if (cameraHelper != null) {
                cameraHelper.closeCamera();
                cameraHelper = null;
            }
        }

        /**
         * Does nothing until surfaceCreated has made a helper.
         */
        public final void setFlashOn(boolean flag) {
            if (cameraHelper != null) {
                cameraHelper.setFlash(flag);
            }
        }

        public final boolean isFlashOn() {
            // Reads false while no helper exists, so toggleFlashlight then goes down the turn-on
            // branch.
            return cameraHelper != null ? cameraHelper.isFlashOn() : false;
        }

        public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
            Log.logDivider();
            // Runs after surfaceCreated and on every size or format change; in mode 1 this is
            // where the flash gets switched on.
            setFlashOn(true);
        }

        public void surfaceCreated(SurfaceHolder surfaceholder) {
            Log.logDivider();
            surfaceReady = true;
            surfaceHolder = surfaceholder;
            Log.logBlank();
            // The null check keeps a surface that is created again before release from opening a
            // second helper.
            if (surfaceReady && cameraEnabled && cameraHelper == null) {
                cameraHelper = new CameraHelper("SwissArmy|Flashlight", activity.isEmulator);
                cameraHelper.setPreviewing(torchDefault);
                cameraHelper.openCamera();
                try {
                    // If binding the display fails, the trace is printed and the camera stays open
                    // until releaseCamera.
                    cameraHelper.setPreviewDisplay(surfaceHolder);
                } catch (IOException ioexception) {
                    ioexception.printStackTrace();
                }
            }
        }

        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            Log.logDivider();
            // Clears readiness and frees the camera, so the next created surface opens a fresh
            // helper.
            surfaceReady = false;
            releaseCamera();
        }
    }

}
