/*
 * Runs a spirit level. Tilt readings come from the orientation sensor, or from a low-pass filtered
 * accelerometer when no orientation event has arrived for a second. handleAngles folds and remaps
 * them for the configured rotation, and smoothAngles keeps a time-stamped history and publishes a
 * weighted average in smoothedX and smoothedY. LevelView reads those fields plus the stored
 * calibration offsets on each redraw and draws a round bubble and two bar bubbles. While a
 * Calibration object exists it collects the same samples, and handleAngles turns its mean into
 * saved offsets once the readings settle.
 */
package com.elremex.android.swiss_army_knife;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.WindowManager;

import com.elremex.android.utils.Log;

import java.util.Calendar;
import java.util.List;
import java.util.TimerTask;

/**
 * onResume registers the sensor listeners and onPause drops them; sensor, timer and dialog
 * callbacks all update the shared fields below.
 */
public class LevelActivity extends SwissBaseActivity implements SensorEventListener {
    /**
     * Clamped to 0.75–1.3 in onCreate; LevelView uses it to turn the display's dpi into pixels per
     * millimetre.
     */
    float rulerScale;
    // values in degrees
    float smoothedX = 0;
    float smoothedY = 0;
    /**
     * Number of valid history entries, 0 to 50; a value of 0 makes the next smoothAngles call
     * start a fresh history.
     */
    private int sampleCount = 0;
    /**
     * Ring buffers of raw angle samples and their elapsedRealtime stamps; historyIndex points at
     * the newest entry, and writing wraps only after all 50 slots are used.
     */
    float[] historyX = new float[50];
    float[] historyY = new float[50];
    long[] historyTimes = new long[50];
    /**
     * Stays -1 until the first sample arrives, which keeps sampleTask from reading an empty
     * history.
     */
    int historyIndex = -1;
    /**
     * Cleared in onPause so that a pending sampleTask stops rescheduling itself.
     */
    boolean sensorActive = false;
    LevelView levelView;
    private SensorManager sensorManager;
    private Sensor orientationSensor;
    private Sensor accelerometer;
    private boolean hasSensor = false;
    /**
     * Time of the last orientation event; accelerometer events are ignored until a full second
     * passes without one.
     */
    private long lastOrientationTime;
    private int rotation;
    /**
     * Set from the menu; true means two measured offsets are averaged.
     */
    private boolean dualCalibration;
    /**
     * Offsets in degrees that onDraw adds to the smoothed angles; they are stored as the negated
     * calibration mean, so a settled reading shows as zero.
     */
    float calibrationX;
    float calibrationY;
    /**
     * Index into Calibration's offset arrays. Two-point calibration starts at 1 and counts down,
     * one-point starts at 0, and finishing a step at 0 is what saves the result.
     */
    int calibrationStep;
    /**
     * Non-null only while a calibration runs; LevelView shows the calibrating caption for as long
     * as it is set.
     */
    Calibration calibration = null;

    Handler handler;
    /**
     * Last whole second that onSensorChanged logged for, limiting that log to once per second.
     */
    long lastLoggedSecond = 0;
    // LPF
    double[] gravity = new double[3];

    @Override
    protected final void onDialogResult(int id, boolean accepted) {
        if (id == 20 && accepted) {
            calibration = new Calibration(this);
        } else if (id == 21 && accepted) {
            calibration = new Calibration(this);
        } else if (id == 22 && accepted) {
            // reset clears offsets only up to the new step 0, so the first measurement kept at
            // index 1 survives.
            calibrationStep--;
            calibration.reset();
        } else if (id == 22) {
            // Declining the next step ends the calibration, and nothing is saved.
            calibration = null;
        }
    }

    @Override
    protected final void onPreferencesLoaded(SharedPreferences preferences, String defaultKey) {
        calibrationX = preferences.getFloat("level_calibration_x", 0);
        calibrationY = preferences.getFloat("level_calibration_y", 0);
        try {
            // Any unparsable rotation string falls back to 0, which handleAngles treats as its
            // default remap.
            rotation = Integer.parseInt(preferences.getString(getString(R.string.pref_level_rotation), "0"));
        } catch (Exception e) {
            rotation = 0;
        }
    }

    @Override
    protected final String getActivityName() {
        return getString(R.string.appname_level);
    }

    @Override
    protected final int getIconResource() {
        return R.drawable.level;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // ignore
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        prefsResourceId = R.xml.prefs_level;
        menuResourceId = R.menu.level_menu;
        handler = new Handler();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // A missing sensor leaves its field null, and hasSensor stays false only when both are
        // null.
        try {
            orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        } catch (Exception e) {
            orientationSensor = null;
        }
        try {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        } catch (Exception e) {
            accelerometer = null;
        }
        if (orientationSensor != null || accelerometer != null) {
            hasSensor = true;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        levelView = new LevelView(this, this, dm);
        setContentView(levelView);
        // A stored 1.5 becomes 1.3, and 0.5 becomes 0.75.
        rulerScale = preferences.getFloat("ruler_calibration", 1.0f);
        if (rulerScale > 1.3) {
            rulerScale = 1.3f;
        } else if (rulerScale < 0.75) {
            rulerScale = 0.75f;
        }
        // The intro dialog appears only on a first start, and only while the splash preference is
        // still 0 or below.
        if (i.getBooleanExtra("firstStart", false)) {
            int last = preferences.getInt("level_last_confirmed_splash_dialog", 0);
            if (last <= 0) {
                showDialog(9);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        // One-point: a single measurement stored at offset index 0.
        case R.id.LEVEL_CALIBRATE_ONE_POINT:
            calibrationStep = 0;
            dualCalibration = false;
            showDialog(20);
            break;
        // Two-point: the first measurement goes to index 1, then dialog 22 asks for the second one
        // at index 0.
        case R.id.LEVEL_CALIBRATE_TWO_POINTS:
            calibrationStep = 1;
            dualCalibration = true;
            showDialog(21);
            break;
        case R.id.LEVEL_CALIBRATE_RESET:
            // Zeroes and saves both offsets, and cancels any running calibration.
            calibrationX = 0f;
            calibrationY = 0f;
            SharedPreferences.Editor edit = preferences.edit();
            edit.putFloat("level_calibration_x", calibrationX);
            edit.putFloat("level_calibration_y", calibrationY);
            edit.commit();
            calibration = null;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering and clearing sensorActive together stop both the event-driven updates and
        // the self-repeating sampleTask.
        sensorManager.unregisterListener(this);
        sensorActive = false;
        handler.removeCallbacks(sampleTask);
        if (isEmulator) {
            handler.removeCallbacks(jitterTask);
        }
    }

    /**
     * On an emulator without sensors, feeds the current smoothed angles plus up to ±1 degree of
     * noise through handleAngles every 40 ms, so the display moves.
     */
    TimerTask jitterTask = new TimerTask() {
        @Override
        public void run() {
            handleAngles(smoothedX + (random.nextFloat() * 2 - 1), smoothedY + (random.nextFloat() * 2 - 1));
            levelView.postInvalidate();
            handler.postDelayed(this, 40);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting makes the next smoothAngles call start a fresh history, and sampleTask waits
        // until that first sample exists.
        historyIndex = -1;
        sampleCount = 0;
        // Starting this clock now gives the orientation sensor one second to report before
        // accelerometer events are used.
        lastOrientationTime = SystemClock.elapsedRealtime();
        if (hasSensor) {
            if (orientationSensor != null) {
                try {
                    sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_FASTEST);
                    sensorActive = true;
                }
                catch (Exception e) {
                }
            }
            if (accelerometer != null) {
                try {
                    sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
                    sensorActive = true;
                }
                catch (Exception e) {
                }
            }
        } else if (isEmulator) {
            handler.postDelayed(jitterTask, 150);
        }
        // Keeping the screen on is the default when the preference is absent.
        if (preferences.getBoolean("level_keep_screen_on", true)) {
            acquireWakeLock(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        }
    }
    /**
     * Re-feeds the newest raw sample every 25 ms while sensorActive is set. As older entries age
     * past 500 ms they drop out of the weighted average, so the display settles on the last
     * reading when events pause. Each run also adds a calibration sample.
     */
    TimerTask sampleTask = new TimerTask() {

        @Override
        public void run() {
            if (historyIndex >= 0) {
                smoothAngles(historyX[historyIndex], historyY[historyIndex], SystemClock.elapsedRealtime());
                levelView.postInvalidate();
            }
            if (sensorActive) {
                handler.postDelayed(this, 25);
            }
        }
    };

    private void handleAngles(float x, float y) {
        // Pitch beyond ±90 is folded back, so 120 becomes 60 and -120 becomes -60.
        if (x < -90) {
            x = -180 - x;
        }
        if (x > 90) {
            x = 180 - x;
        }
        float newX = x;
        float newY = y;
        // rotation is the configured screen angle in degrees
        switch (rotation) {
        case 90:
            newX = -x;
            break;
        case 180:
            newX = -y;
            newY = -x;
            break;
        case 270:
            newY = -y;
            break;
        default:
            newX = y;
            newY = x;
            break;
        }
        x = newX;
        y = newY;
        // This call swaps the pair back, so with rotation 0 the inputs reach smoothAngles in their
        // original order. Rotation 90 passes (y, -x), 180 passes (-x, -y) and 270 passes (-y, x).
        // Smoothing runs first so the calibration statistics already include this sample.
        smoothAngles(y, x, SystemClock.elapsedRealtime());
        // ready is false while dialog 22 waits, which pauses this check.
        if (calibration != null && calibration.ready) {
            long delta = Calendar.getInstance().getTimeInMillis() - calibration.startTime;
            Log.logDivider();
            // A step ends after 5 s regardless, or after 2 s once both variances are below 0.2
            // square degrees, a spread of about 0.45 degrees.
            if (delta > 5000
                    || (delta > 2000 && calibration.varianceX < 0.2 && calibration.varianceY < 0.2)) {
                // Negating the mean gives an offset that onDraw adds back: a settled reading of
                // 1.5 degrees stores -1.5 and displays 0.0.
                calibration.offsetX[calibrationStep] = -calibration.meanX;
                calibration.offsetY[calibrationStep] = -calibration.meanY;
                if (calibrationStep == 0) {
                    SharedPreferences.Editor edit = preferences.edit();
                    if (dualCalibration) {
                        // Averages the two positions' offsets, so -1.0 and -2.0 give -1.5.
                        calibrationX = (calibration.offsetX[0] + calibration.offsetX[1]) / 2f;
                        calibrationY = (calibration.offsetY[0] + calibration.offsetY[1]) / 2f;
                    } else {
                        calibrationX = calibration.offsetX[0];
                        calibrationY = calibration.offsetY[0];
                    }
                    edit.putFloat("level_calibration_x", calibrationX);
                    edit.putFloat("level_calibration_y", calibrationY);
                    edit.commit();
                    calibration = null;
                } else {
                    // More steps remain, so sampling checks stop until the user confirms the next
                    // position.
                    calibration.ready = false;
                    showDialog(22);
                }
            }
        }
    }

    /**
     * Computes a linearly weighted moving average of the new sample and the history entries
     * younger than 500 ms, weighting the newest most. It then appends the new sample to the
     * history.
     */
    private void smoothAngles(float x, float y, long currentTime) {
        if (sampleCount == 0) {
            historyX[0] = x;
            smoothedX = x;
            historyY[0] = y;
            smoothedY = y;
            historyTimes[0] = currentTime;
            historyIndex = 0;
            sampleCount = 1;
            return;
        }
        int sampleCountInternal = 1;
        // Walks back from the newest entry; entries are stored in call order, so the first stale
        // one ends the walk.
        for (int i = 0; i < sampleCount; ++i) {
            int index = (historyIndex - i) % 50;
            if (index < 0) {
                index += 50;
            }
            if (currentTime - historyTimes[index] < 500) {
                sampleCountInternal++;
            } else {
                break;
            }
        }
        // With N samples in the window, weights N, N-1, …, 1 sum to N(N+1)/2. Two recent entries
        // give N = 3 and divisor 6, weighting the new sample 3/6 and the older ones 2/6 and 1/6.
        float divisor = sampleCountInternal * (sampleCountInternal + 1) / 2f;
        float scaler = sampleCountInternal;
        smoothedX = x * scaler / divisor;
        smoothedY = y * scaler / divisor;
        for (int i = 0; i < sampleCount; ++i) {
            int index = (historyIndex - i) % 50;
            if (index < 0) {
                index += 50;
            }
            if (currentTime - historyTimes[index] < 500) {
                scaler--;
                smoothedX += historyX[index] * scaler / divisor;
                smoothedY += historyY[index] * scaler / divisor;
            } else {
                break;
            }
        }
        // Calibration receives the unsmoothed sample, and its statistics are refreshed before
        // handleAngles checks them.
        if (calibration != null) {
            calibration.addSample(x, y);
            calibration.computeStatistics();
            Log.logBlank();
            Log.logBlank();
        }
        if (sampleCount < 50) {
            sampleCount++;
        }
        // Wrapping modulo the grown count fills slots 0 to 49 in order and then cycles, matching
        // the modulo-50 walks above.
        historyIndex = (historyIndex + 1) % (sampleCount);
        historyX[historyIndex] = x;
        historyY[historyIndex] = y;
        historyTimes[historyIndex] = currentTime;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long elapsedSeconds = SystemClock.elapsedRealtime() / 1000;
        synchronized (this) {
            // values[1] and values[2] of an orientation event are pitch and roll in degrees.
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                lastOrientationTime = SystemClock.elapsedRealtime();
                handleAngles(event.values[1], event.values[2]);
                levelView.postInvalidate();
                // Each event pushes sampleTask 50 ms out, so it runs only after a pause in events.
                handler.removeCallbacks(sampleTask);
                if (sensorActive) {
                    handler.postDelayed(sampleTask, 50);
                }
            } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && (orientationSensor == null || SystemClock.elapsedRealtime() - lastOrientationTime >= 1000)) {
                double a = Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2]);
                boolean skip = false;
                // A magnitude outside 0.8–1.2 g means the device is being moved, so no angle is
                // derived, though the filter below still absorbs the reading.
                if (a > SensorManager.GRAVITY_EARTH * 1.2 || a < SensorManager.GRAVITY_EARTH * 0.8) {
                    skip = true;
                    Log.logDivider();
                }
                // low-pass filter
                gravity[0] = gravity[0] * 0.800000011920929 + event.values[0] * 0.19999999f;
                gravity[1] = gravity[1] * 0.800000011920929 + event.values[1] * 0.19999999f;
                gravity[2] = gravity[2] * 0.800000011920929 + event.values[2] * 0.19999999f;
                // Dividing each component by this magnitude normalises the vector, so only its
                // direction shapes the angles.
                double g = Math.sqrt(gravity[0] * gravity[0] + gravity[1] * gravity[1] + gravity[2] * gravity[2]);
                if (!skip) {
                    float roll = (float) Math.toDegrees(Math.asin(gravity[0] / g));
                    float pitch = -(float) Math.toDegrees(Math.asin(gravity[1] / g));
                    // asin flattens near ±90, so beyond 45 degrees pitch comes from the z
                    // component instead. At a true 60 degrees gz/g is 0.5, asin gives 30, and 90 -
                    // 30 returns 60.
                    if (pitch > 45f) {
                        pitch = 90 - (float) Math.toDegrees(Math.asin(gravity[2] / g));
                    } else if (pitch < -45f) {
                        pitch = (float) Math.toDegrees(Math.asin(gravity[2] / g)) - 90;
                    }
                    // Pitch then roll, the same order as the orientation path.
                    handleAngles(pitch, roll);
                    levelView.postInvalidate();
                    handler.removeCallbacks(sampleTask);
                    if (sensorActive) {
                        handler.postDelayed(sampleTask, 50);
                    }
                }
                if (elapsedSeconds != lastLoggedSecond) {
                    Log.logDivider();
                    lastLoggedSecond = elapsedSeconds;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        releaseWakeLock();
        super.onStop();
    }

    /**
     * Returns true as soon as any element is an orientation or accelerometer sensor; an empty list
     * gives false. Each element is cast to Sensor.
     */
    public static boolean isCompatible(@SuppressWarnings("rawtypes") List sensors) {
        boolean result = false;
        for (int i = 0; i < sensors.size(); ++i) {
            if (((Sensor) sensors.get(i)).getType() == Sensor.TYPE_ORIENTATION) {
                result = true;
                break;
            } else if (((Sensor) sensors.get(i)).getType() == Sensor.TYPE_ACCELEROMETER) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Draws the level from the activity's smoothed angles and calibration offsets; all geometry
     * comes from onSizeChanged.
     */
    public static class LevelView extends BaseView {
        final LevelActivity activity;
        RectF bounds;
        float offsetX;
        float offsetY;
        float gap;
        float circleRadius;
        float centerRadius;
        float dotRadius;
        float barWidth;
        /**
         * Fractions of dim (see onSizeChanged): circle diameter 0.6, center ring 0.15, dot 0.10,
         * bar width 0.15, and margins and gaps one twelfth.
         */
        final float marginScale;
        final float circleScale;
        final float centerScale;
        final float dotScale;
        final float barScale;
        private Paint paint;
        Paint labelPaint;
        String xLabel, yLabel;
        long lastLabelUpdate;
        /**
         * Byte counter whose wrap-around drives the caption's pulse.
         */
        byte blinkPhase;

        public LevelView(LevelActivity activity, Context context, DisplayMetrics dm) {
            super(context, dm);
            this.activity = activity;
            circleScale = 0.6f;
            centerScale = 0.15f;
            dotScale = 0.10f;
            barScale = 0.15f;
            marginScale = 0.08333332f;
            paint = new Paint();
            bounds = new RectF();
            lastLabelUpdate = 0;
            blinkPhase = 0;
            labelPaint = new Paint();
            labelPaint.setTextSize(35 * displayMetrics.density);
            labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
            labelPaint.setTextAlign(Paint.Align.LEFT);
            labelPaint.setColor(Color.WHITE);
            labelPaint.setAntiAlias(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            canvas.drawColor(-12566464);
            // Offsets are applied only here, so calibration changes the display without touching
            // the smoothing history.
            float angleX = activity.smoothedX + activity.calibrationX;
            float angleY = activity.smoothedY + activity.calibrationY;
            paint.setTextSize(35 * displayMetrics.density);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            long t = Calendar.getInstance().getTimeInMillis();
            // Labels change at most every 200 ms so the digits stay readable; lastLabelUpdate
            // starts at 0, so the first draw always formats them.
            if (t - lastLabelUpdate > 200) {
                lastLabelUpdate = t;
                xLabel = String.format("%.1f\u00B0", angleX);
                yLabel = String.format("%.1f\u00B0", angleY);
            }
            canvas.drawText(xLabel, offsetX + circleRadius * 2 + gap - offsetX, offsetY - 2 * pixelsPerMm, labelPaint);
            canvas.drawText(yLabel, offsetX + circleRadius - centerRadius, offsetY + circleRadius * 2 + gap + barWidth + 6 * pixelsPerMm, labelPaint);
            paint.setARGB(255, 220, 235, 100);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(1f);
            // The origin moves to the circle center, and the bar drawing below is placed relative
            // to it.
            canvas.translate(offsetX + circleRadius, offsetY + circleRadius);

            bounds.set(-circleRadius, -circleRadius, circleRadius, circleRadius);
            canvas.drawArc(bounds, 0, 360, false, paint);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            bounds.set(-circleRadius, -circleRadius, circleRadius, circleRadius);
            canvas.drawArc(bounds, 0, 360, false, paint);
            canvas.drawLine(-circleRadius, 0, circleRadius, 0, paint);
            canvas.drawLine(0, -circleRadius, 0, circleRadius, paint);

            bounds.set(-centerRadius, -centerRadius, centerRadius, centerRadius);
            canvas.drawArc(bounds, 0, 360, false, paint);

            if (angleY > 45f) {
                angleY = 45f;
            } else if (angleY < -45f) {
                angleY = -45f;
            }
            // Angles are clamped to ±45 and mapped at (circleRadius - dotRadius)/45 pixels per
            // degree, so 45 degrees puts the dot's edge on the rim. A radius of 360 and dot of 60
            // give about 6.7 px per degree. angleY drives the horizontal position and angleX the
            // vertical.
            float screenX = ((circleRadius - dotRadius) / 45f) * angleY;
            if (angleX > 45f) {
                angleX = 45f;
            } else if (angleX < -45f) {
                angleX = -45f;
            }
            float screenY = ((circleRadius - dotRadius) / 45f) * angleX;
            // keep the bubble inside the circle
            if (Math.sqrt(screenX * screenX + screenY * screenY) > circleRadius - dotRadius) {
                // Scales both coordinates by R/length, where R = circleRadius - dotRadius, keeping
                // the direction: 300, 300 has length 424 and scale 0.707, giving about 212 each.
                // screenY is never 0 here, because the clamp keeps a single axis within R.
                double ratio = Math.abs(screenX) / Math.abs(screenY);
                ratio = Math.sqrt((circleRadius - dotRadius) * (circleRadius - dotRadius) / (ratio * ratio + 1)) / Math.abs(screenY);
                screenX *= ratio;
                screenY *= ratio;
            }
            drawBubble(canvas, screenX, screenY);

            // X-bubble
            canvas.save();
            // The vertical bar sits right of the circle, its center circleRadius + gap +
            // barWidth/2 from the circle center, and its bubble follows only screenY.
            canvas.translate(circleRadius + gap + barWidth / 2, 0);
            paint.setARGB(255, 220, 235, 100);
            paint.setStyle(Paint.Style.FILL);
            bounds.set(-barWidth / 2, -circleRadius, barWidth / 2, circleRadius);
            canvas.drawRoundRect(bounds, barWidth / 5, barWidth / 5, paint);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            bounds.set(-barWidth / 2, -circleRadius, barWidth / 2, circleRadius);
            canvas.drawRoundRect(bounds, barWidth / 5, barWidth / 5, paint);
            // Lines at ±centerRadius mark the same zone as the center ring.
            canvas.drawLine(-barWidth / 2, -centerRadius, barWidth / 2, -centerRadius, paint);
            canvas.drawLine(-barWidth / 2, centerRadius, barWidth / 2, centerRadius, paint);
            drawBubble(canvas, 0, screenY);
            canvas.restore();

            // Y-bubble
            canvas.translate(0, circleRadius + gap + barWidth / 2);
            paint.setARGB(255, 220, 235, 100);
            paint.setStyle(Paint.Style.FILL);
            bounds.set(-circleRadius, -barWidth / 2, circleRadius, barWidth / 2);
            canvas.drawRoundRect(bounds, barWidth / 5, barWidth / 5, paint);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            bounds.set(-circleRadius, -barWidth / 2, circleRadius, barWidth / 2);
            canvas.drawRoundRect(bounds, barWidth / 5, barWidth / 5, paint);
            canvas.drawLine(-centerRadius, -barWidth / 2, -centerRadius, barWidth / 2, paint);
            canvas.drawLine(centerRadius, -barWidth / 2, centerRadius, barWidth / 2, paint);
            // The horizontal bar follows only screenX; the restore below undoes this translation
            // and the one to the circle center.
            drawBubble(canvas, screenX, 0);

            canvas.restore();

            if (activity.calibration != null) {
                paint.setTextSize(35 * displayMetrics.density);
                paint.setStyle(Paint.Style.FILL);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(Color.RED);
                // Byte overflow runs the phase 0…124, then -128…-4, so its absolute value rises
                // and falls between 0 and 128 and alpha pulses from 127 to 255, one step per
                // redraw.
                blinkPhase += 4;
                paint.setAlpha(Math.abs(blinkPhase) + 127);
                canvas.drawText(activity.getString(R.string.calibration) + "...", viewWidth / 2, viewHeight - 5 * pixelsPerMm, paint);
            }

        }

        /**
         * Tints the dot red within 3 px of the center: green and blue rise by 85 per pixel, so a
         * distance of 1 gives 85 and 3 or more gives white. The bars pass one coordinate as 0, so
         * only their own axis counts.
         */
        private void drawBubble(Canvas canvas, float x, float y) {
            double distance = Math.sqrt(x * x + y * y);
            int g, b;
            if (distance < 3) {
                g = b = (int) Math.round(distance * 85);
            } else {
                g = b = 255;
            }
            paint.setARGB(200, 255, g, b);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            bounds.set(-dotRadius + x, -dotRadius + y, dotRadius + x, dotRadius + y);
            canvas.drawArc(bounds, 0, 360, false, paint);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            bounds.set(-dotRadius + x, -dotRadius + y, dotRadius + x, dotRadius + y);
            canvas.drawArc(bounds, 0, 360, false, paint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            float dim;
            // Landscape uses the height as dim and centres the circle-plus-bar group horizontally
            // below; portrait uses the width, with one margin at the side and two on top. A dim of
            // 1200 gives radius 360, center 90, dot 60, bar 180 and gap 100.
            if (w > h) {
                dim = viewHeight;
                offsetY = viewHeight * marginScale;
                gap = viewHeight * marginScale;
            } else {
                dim = viewWidth;
                offsetX = viewWidth * marginScale;
                offsetY = offsetX * 2;
                gap = viewWidth * marginScale;
            }
            circleRadius = (dim * circleScale) / 2f;
            centerRadius = (dim * centerScale) / 2f;
            dotRadius = (dim * dotScale) / 2f;
            barWidth = dim * barScale;
            // Pixels per millimetre from the vertical dpi, corrected by rulerScale; 254 dpi at
            // scale 1.0 gives 10.
            pixelsPerMm = (displayMetrics.ydpi * activity.rulerScale) / 25.4f;
            if (w > h) {
                // This must follow the radius computation, since it centres circle diameter + gap
                // + bar within viewWidth.
                offsetX = (viewWidth - ((circleRadius * 2 + gap + barWidth))) / 2;
            }
            // determine text size
            String sampleText = String.format("%.1f\u00B0", -88.8);
            Rect sampleTextBounds = new Rect();
            int maxWidth = (int) (offsetX * 2 + barWidth - pixelsPerMm);
            for (int size = 55; size > 20; --size) {
                labelPaint.setTextSize(size * displayMetrics.density);
                labelPaint.getTextBounds(sampleText, 0, sampleText.length(), sampleTextBounds);
                if (sampleTextBounds.right < maxWidth) {
                    break;
                }
            }
        }
    }

    /**
     * Ring buffer of the last 50 raw samples with their mean and population variance; offsetX and
     * offsetY hold one result per calibration step.
     */
    static class Calibration {
        final LevelActivity activity;
        final int capacity;
        int count;
        int head;
        boolean ready;
        float[] xSamples;
        float[] ySamples;
        long startTime;
        double varianceX;
        double varianceY;
        float meanX;
        float meanY;
        float[] offsetX;
        float[] offsetY;

        public Calibration(LevelActivity activity) {
            this.activity = activity;
            capacity = 50;
            xSamples = new float[50];
            ySamples = new float[50];
            offsetX = new float[2];
            offsetY = new float[2];
            reset();
        }
        
        /**
         * Restarts timing and sampling for the current step, seeding the means with the current
         * smoothed angles. Offsets above calibrationStep are kept, which preserves a two-point
         * calibration's first result.
         */
        final void reset() {
            startTime = Calendar.getInstance().getTimeInMillis();
            meanX = activity.smoothedX;
            meanY = activity.smoothedY;
            count = 0;
            head = -1;
            ready = true;
            for (int i = 0; i <= activity.calibrationStep; ++i) {
                offsetX[i] = 0;
                offsetY[i] = 0;
            }
        }

        /**
         * count grows to 50 and head wraps modulo count, so slots fill in order before the oldest
         * one is overwritten.
         */
        final void addSample(float x, float y) {
            if (count < capacity) {
                count++;
            }
            head = (head + 1) % count;
            xSamples[head] = x;
            ySamples[head] = y;
        }

        /**
         * Skipped while ready is false, which freezes the figures during the step dialog.
         * smoothAngles always adds a sample first, so count is at least 1 when called from there.
         */
        final void computeStatistics() {
            if (!ready) { return; }
            meanX = meanY = 0;
            for (int i = 0; i < count; ++i) {
                meanX += xSamples[(head + i) % count];
                meanY += ySamples[(head + i) % count];
            }
            meanX /= count;
            meanY /= count;
            varianceX = varianceY = 0;
            for (int i = 0; i < count; ++i) {
                varianceX += Math.pow(xSamples[(head + i) % count] - meanX, 2);
                varianceY += Math.pow(ySamples[(head + i) % count] - meanY, 2);
            }
            // Dividing by count gives the population variance in square degrees, which
            // handleAngles compares with 0.2.
            varianceX /= count;
            varianceY /= count;
        }
    }
}
