/*
 * Runs a compass screen. Headings come from the orientation sensor, from the accelerometer and
 * magnetometer through a rotation matrix, or on an emulator from a simulated wander. Every raw
 * heading goes through smoothHeading, which keeps a timed ring buffer of recent headings and
 * returns a weighted average of those that agree with the new one. After each update the
 * CompassView is invalidated and redrawn from the shared heading, rulerScale and usingAccelMag
 * fields. onResume resets the history and starts sensors or the wander task, and onPause stops
 * them.
 */
package com.elremex.android.swiss_army_knife;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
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
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;
import java.util.TimerTask;

public class CompassActivity extends SwissBaseActivity implements SensorEventListener {

    CompassView compassView;
    private SensorManager sensorManager;
    private Sensor orientationSensor;

    /**
     * Smoothed heading in degrees, read by CompassView on every draw. It can fall slightly outside
     * 0..360 near north, and the drawing code normalizes it.
     */
    float heading = 0;
    float simulatedHeading = 0;
    /**
     * Clamped by loadSettings to 0.75..1.30 and multiplied into every drawing size.
     */
    float rulerScale;

    /**
     * When set, orientation-sensor events are ignored and the heading comes only from the
     * accelerometer and magnetometer.
     */
    private boolean trueNorthEnabled;

    @Override
    public void onAttachedToWindow() {
        // Request a 32-bit RGBA window format.
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * Time of the last orientation event, or of onResume. Accelerometer and magnetometer events
     * are dropped within one second of it unless trueNorthEnabled is set.
     */
    private long lastOrientationMillis;
    /**
     * Set while the heading comes from accelerometer and magnetometer, which turns the heading
     * text red.
     */
    boolean usingAccelMag;

    private Sensor accelerometer, magnetometer;

    /**
     * Returns true as soon as any listed sensor reports TYPE_ORIENTATION; an empty list gives
     * false.
     */
    public static boolean isCompatible(@SuppressWarnings("rawtypes") List sensors) {
        boolean hasOrientation = false;
        for (int i = 0; i < sensors.size(); i++)
        {
            if (((Sensor) sensors.get(i)).getType() == Sensor.TYPE_ORIENTATION)
            {
                hasOrientation = true;
                break;
            }
        }

        return hasOrientation;
    }

    @Override
    protected final int getIconResource() {
        return R.drawable.compass_icon;
    }

    @Override
    protected final String getActivityName() {
        return getString(R.string.compass_name);
    }

    @Override
    protected final void onPreferencesLoaded(SharedPreferences sharedPreferences, String key) {
        loadSettings();
    }

    private void loadSettings() {
        //Loads correct preferences for this activity.
        this.rulerScale = preferences.getFloat("ruler_calibration", 1f);
        // Keeps a stored calibration within 0.75..1.30, so a saved 2.0 draws at 1.30 scale.
        if (rulerScale > 1.30) {
            rulerScale = 1.30f;
        }
        else if (rulerScale < 0.75) {
            rulerScale = 0.75f;
        }

        trueNorthEnabled = preferences.getBoolean(getString(R.string.compass_true_north), false);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		this.prefsResourceId = R.xml.preferences_compass;
        this.menuResourceId = R.menu.base_menu;

        // With readAgain true, defaults from the compass preference XML are applied to any keys
        // not yet set, so loadSettings sees them.
        PreferenceManager.setDefaultValues(this, R.xml.preferences_compass, true);

        // Must run before the view is built, because CompassView receives the clamped rulerScale
        // in its constructor.
        loadSettings();

        // Created here because onResume posts to it and onPause removes callbacks from it.
        handler = new Handler();

        // Get an instance of the SensorManager
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);

        // Get Orientation sensor
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        // A failure here only disables the accelerometer and magnetometer path; the orientation
        // sensor is still used.
        try {
	        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
        catch (Exception ex) {
        	//Some platforms may not support these sensors.
        	magnetometer = null;
        	accelerometer = null;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        compassView = new CompassView(this, this, displayMetrics, rulerScale);

        setContentView(R.layout.activity_main);
        LinearLayout frame = (LinearLayout) findViewById(R.id.frameLayout);
        frame.addView(compassView);
        frame.getBackground().setDither(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isEmulator)
        	handler.removeCallbacks(wanderTask);

        // Removes this listener from every sensor registered in onResume.
        sensorManager.unregisterListener(this);

        // Clearing the flag stops repaintTask from reposting itself; removeCallbacks then drops
        // any pending run.
        animating = false;
        handler.removeCallbacks(repaintTask);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Emptying the history makes the first heading after resume pass through unsmoothed
        // instead of blending with readings from before the pause.
        historyIndex = -1;
        historyCount = 0;

        if(preferences.getBoolean("compass_keep_screen_on", false)) {
            acquireWakeLock(-1f);
        }

        // Starting the clock now gives orientation events one second to arrive before
        // accelerometer and magnetometer events are used.
        lastOrientationMillis = SystemClock.elapsedRealtime();
        usingAccelMag = false;

        if (isEmulator) {
        	handler.postDelayed(wanderTask, 150);
        }
        else {
            // The accelerometer and magnetometer are registered only when an orientation sensor
            // exists. animating, which keeps repaintTask running, is set only on this path.
            if (this.orientationSensor != null) {
                animating = true;
                sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_FASTEST);

                if (magnetometer != null && accelerometer != null) {
	                try {
		                sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_FASTEST);
		                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
	                }
	                catch (Exception ex) {}
                }
            }
            else {
                Toast.makeText(this, "Unable to get sensor!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Gives the shorter arc between two angles in degrees. For 350 and 10 the raw difference is
     * 340, which becomes 20.
     */
    private static float angleDifference(float angle1, float angle2) {
        float diff = Math.abs(angle1 - angle2);
        if (diff > 180)
            diff = 360 - diff;
        return diff;
    }

    Handler handler;
    boolean animating = false;

    /**
     * Emulator-only heading source. It reposts itself every 20 ms until onPause removes it and
     * feeds each simulated heading through the same smoothing as sensor data.
     */
    TimerTask wanderTask = new TimerTask() {
        boolean turningRight = true;
        boolean paused=false;
        @Override
        public void run() {
            // Each tick has a 30% chance to reverse direction. It also has a 10% chance to pause
            // while moving, or a 30% chance to resume while paused.
            if (random.nextFloat() < .3) {
                turningRight = !turningRight;
            }
            if (paused) {
                if (random.nextFloat() < .3) {
                    paused = false;
                }
            }
            else {
                if (random.nextFloat() < .1) {
                    paused = true;
                }
            }

            // Unless paused, steps one degree per 20 ms tick the way it turns, about 50 degrees a
            // second, then wraps into 0..360.
            if (!paused) {
                simulatedHeading += turningRight ? 1f : -1f;
            }
            // Wraps one step past either end. Exactly 360 is left as it is.
            if (simulatedHeading > 360f) {
                simulatedHeading -= 360;
            }
            else if (simulatedHeading < 0) {
                simulatedHeading += 360;
            }

            heading = smoothHeading(simulatedHeading, SystemClock.elapsedRealtime());

            compassView.postInvalidate();

            handler.postDelayed(this, 20);
        }
    };

    /**
     * Shared entry point for sensor headings. It smooths the value, redraws, and delays
     * repaintTask while events keep arriving.
     */
    private void applyHeading(float compassOrientation, long timestamp) {
        // Animate display towards new heading
        this.heading = smoothHeading(compassOrientation, timestamp);

        // Update compass view
        compassView.postInvalidate();
        // Rescheduling on each event means repaintTask only starts once sensor events stop for 50
        // ms.
        handler.removeCallbacks(repaintTask);
        if (animating) {
            handler.postDelayed(repaintTask, 50);
        }
    }

    /**
     * Keeps the display settling between sensor events by smoothing the newest recorded heading
     * again every 25 ms.
     */
    TimerTask repaintTask = new TimerTask() {
        @Override
        public void run() {
            if (historyIndex >= 0) {
                // Re-records the newest heading with the current time, so history entries keep
                // falling inside the 1.5 second window while sensor events are absent, and the
                // shown heading settles on it.
                heading = smoothHeading(headingHistory[historyIndex], SystemClock.elapsedRealtime());

                compassView.postInvalidate();
            }
            // Stops reposting once onPause clears animating.
            if (animating) {
                handler.postDelayed(this, 25);
            }
        }
    };

    /**
     * Ring buffers of up to 100 headings and their elapsedRealtime times. historyIndex points at
     * the newest entry, and -1 means empty.
     */
    private int historyCount = 0;
    float[] headingHistory = new float[100];
    long[] timeHistory = new long[100];
    int historyIndex = -1;

    /**
     * Averages the new heading with recorded headings under 1.5 s old that are within 40 degrees
     * of it, then records the new heading. An entry that is too old or too far off gets no weight.
     */
    final float smoothHeading(float newHeading, long now) {
        float sum;

        if (historyCount == 0) {
            headingHistory[0] = newHeading;
            timeHistory[0] = now;
            historyIndex = 0;
            historyCount = 1;
            sum = newHeading;
        }
        else {
            // Compute how many heading orientations are in the history
            // that are the same as the current value.
            // the breakoff value of not being the same is 40 degrees.
            int agreementCount = 1; // count the new heading as agreeing.
            for (int i = 0; i < historyCount; i++) {
                // Walks from newest to oldest. Java's % can return a negative value, so 100 is
                // added, for example index 2 minus 5 gives -3, then 97.
                int ix = (historyIndex - i) % 100;
                if (ix < 0) {
                    ix += 100;
                }
                // Only look at values that are less than 1.5 seconds old
                if (now - timeHistory[ix] >= 1500) {
                    // Timestamps grow toward the newest entry, so the first stale entry means
                    // every older one is stale too.
                    break;
                }
                if (angleDifference(newHeading, headingHistory[ix]) < 40) {
                    agreementCount++;
                }
            }

            float total = (agreementCount + 1) * agreementCount / 2; // sum of 1 .. agreementCount
            int correctionWeight = agreementCount - 1; // newest history entry gets the highest weight

            // Weighted average of the recent agreeing headings relative to the new one.
            sum = 0;
            float value;
            for (int i = 0; i < historyCount; i++) {
                // move backwards through the history, and apply the correction weight in reverse order.
                int ix = (historyIndex - i) % 100;
                if (ix < 0) {
                    ix += 100;
                }
                // Only look at values that are less than 1.5 seconds old
                if (now - timeHistory[ix] >= 1500) {
                    break;
                }
                value = headingHistory[ix];
                if (angleDifference(newHeading, value) >= 40) {
                    // Too far from the new heading; skip it.
                    continue;
                }
                // With n agreeing headings, the history entries get weights n-1 down to 0, and the
                // new heading keeps the remaining weight n. For example new 10 with history 4 then
                // 16: n is 3 and total is 6, so the sum is -6*2/6 + 6*1/6 = -1 and the result is
                // 9, which equals (3*10+2*4+1*16)/6.
                float orderWeight = correctionWeight;
                float correction = value - newHeading;
                // Corrections stay within -180..180. For new 1 and stored 359 the raw 358 becomes
                // -2, so the average can dip just below 0.
                if (correction > 180f) {
                    // correct target for angle wrap.
                    correction -= 360f;
                }
                else if (correction < -180f) {
                    correction += 360f;
                }
                sum += correction * orderWeight / total;
                correctionWeight--;
            }
            
            // Averaging is done on offsets from the new heading so that values on either side of
            // 0/360 do not cancel out.
            sum = sum + newHeading;

            // Once 100 entries are held, the oldest slot is overwritten.
            if (historyCount < 100) {
                historyCount++;
            }
            historyIndex = (historyIndex + 1) % 100;
            headingHistory[historyIndex] = newHeading;
            timeHistory[historyIndex] = now;
        }

        return sum;
    }

    public int pendingCount = 0;
    public int pendingIndex = 0;

    private float[] orientationAngles = new float[3];

    float[] gravityValues = new float[3];
    float[] geomagneticValues = new float[3];

    float[] rotationMatrix = new float[16];
    float[] inclinationMatrix = new float[16];

    @Override
    public void onSensorChanged(SensorEvent newEvent) {
        // Holds the activity's lock while the shared gravity, geomagnetic and matrix arrays are
        // updated and used.
        synchronized (this) {
            int sensorType = newEvent.sensor.getType();

            if (sensorType == Sensor.TYPE_ORIENTATION) {
                lastOrientationMillis = SystemClock.elapsedRealtime();

                // The time is recorded even when true north mode ignores the value, so the
                // one-second preference window still tracks these events.
                if (!trueNorthEnabled) {
                    usingAccelMag = false;
                    applyHeading(newEvent.values[0], lastOrientationMillis);
                }
            }
            else {
                if (!trueNorthEnabled) {
                    // A second with no orientation event makes the device fall back to the
                    // accelerometer and magnetometer.
                    if (SystemClock.elapsedRealtime() - lastOrientationMillis < 1000) {
                        // If the device supports deprecated orientation events, then prefer
                        // using it.
                        return;
                    }
                    else {
                        usingAccelMag = true;
                    }
                }

                float[] values;
                // Each event fills only its own array. The rotation matrix always combines the
                // latest values from both sensors.
                if(sensorType == Sensor.TYPE_ACCELEROMETER){
                    values = gravityValues;
                } else if (sensorType == Sensor.TYPE_MAGNETIC_FIELD) {
                    values = geomagneticValues;
                }
                else {
                    return;
                }

                for(int i=0; i<3; i++){
                    values[i] = newEvent.values[i];
                }

                // The 16-element arrays make getRotationMatrix produce the 4x4 form.
                // getOrientation then puts the azimuth, in radians within -pi..pi, in the first
                // element.
                SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravityValues, geomagneticValues);
                SensorManager.getOrientation(rotationMatrix, orientationAngles);

                // Only magnetometer events set a heading; accelerometer events only refresh the
                // gravity values. A negative azimuth such as -pi/2 becomes -90, which the
                // smoothing treats as 270.
                if(sensorType == Sensor.TYPE_MAGNETIC_FIELD){
                    float azimuth = orientationAngles[0];
                    usingAccelMag = true;
                    // radians to degrees
                    applyHeading(azimuth * 57.29578f, SystemClock.elapsedRealtime());
                }
            }
        }
    }

    /**
     * Draws the rose with its center placed on the activity's heading, a fixed degree scale, and a
     * text label. All state is read from the owning activity on each draw.
     */
    public static class CompassView extends BaseView {
        final CompassActivity activity;

        Rect bounds = new Rect();
        private Paint paint = new Paint();

        String[] directionLabels;

        RectF arcRect = new RectF();

        float outerRadius, innerRadius;
        long lastUpdateMillis;
        int displayedHeading;

        public CompassView(CompassActivity activity, Context context, DisplayMetrics metrics, float rulerScale) {
            super(context, metrics, rulerScale);
            this.activity = activity;
            //North, Northeast, East, Southeast, South, Southwest, West, Northwest
            directionLabels = activity.getString(R.string.directionNames).split(",");
            // The eight labels must follow the order N, NE, E, SE, S, SW, W, NW, because onDraw
            // picks them by 45-degree sector and cardinal index.
            if (directionLabels.length != 8) {
                directionLabels = new String[] { "N", "NE", "E", "SE", "S", "SW", "W", "NW" };
            }

            this.lastUpdateMillis = 0;
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);

            // Determine the radii of the circles to draw
            if (width <= height) {
                outerRadius = viewWidth * .75f / 2F;
                innerRadius = viewWidth * .65f / 2F;
            }
            else {
                outerRadius = viewHeight * .75f / 2F;
                innerRadius = viewHeight * .65f / 2F;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0);

            float iScale = this.displayMetrics.density;
            
            // With density 2 and calibration 1.2, every size is multiplied by 2.4.
            iScale *= activity.rulerScale;

            paint.reset();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setAntiAlias(true);

            float labelSize = 25 * iScale;

            // First, we determine the height that is required (2 * outerRadius + 30 + 3 labelSizes)
            float viewHeightCompassHeight = 2 * outerRadius + 30 * iScale + 3 * labelSize;
            // If it's more than the actual view height, draw the heading label closer to the rose.
            float heightReduction = 3 * labelSize;
            // Needed height is the rose diameter, a 30-unit top margin and three label heights. If
            // that does not fit, the label gap shrinks to 2.1 label heights.
            if (viewHeightCompassHeight > viewHeight) {
                viewHeightCompassHeight = 2 * outerRadius + 30 * iScale + 2.1f * labelSize;
                heightReduction = labelSize * 2.1f;
            }
            // Centers the whole block vertically and puts the rose center outerRadius plus the top
            // margin below the block's top.
            float translateBy = (viewHeight - viewHeightCompassHeight) / 2 + outerRadius + 30 * iScale;

            canvas.translate(viewWidth / 2, translateBy);

            // the compass rose

            arcRect.set(-outerRadius, -outerRadius, outerRadius, outerRadius);
            canvas.drawArc(arcRect, 0, 360, false, paint);

            // start angles at the top
            canvas.rotate(-90);

            // draw a filled-pie piece indicating the current heading
            paint.setStyle(Paint.Style.FILL);
            float rlevel = outerRadius;
            paint.setARGB(100, 255, 255, 200);
            // After the -90 rotation, angle 0 points up and positive sweeps run clockwise. The
            // wedge fills the shorter arc from the top to north: heading 90 sweeps 90 degrees
            // counterclockwise, and heading 270 sweeps 90 degrees clockwise.
            if (activity.heading < 180) {
                arcRect.set(-rlevel, -rlevel, rlevel, rlevel);
                canvas.drawArc(arcRect, 0, -activity.heading, true, paint);
            }
            else {
                arcRect.set(-rlevel, -rlevel, rlevel, rlevel);
                canvas.drawArc(arcRect, 0, 360f - activity.heading, true, paint);
            }

            // draw the tick marks around the outer pie.
            paint.setStyle(Paint.Style.STROKE);

            paint.setColor(Color.WHITE);
                     
            float frameSize        =  3 * iScale;
            float frameLineLength  =  6 * iScale;
            float majorLineLength  = 10 * iScale;
            //draw lines extruding from the pie.
            for (int i = 0; i < 36; i++) {
                // 36 ticks are drawn 10 degrees apart, and every third one, each 30 degrees, is
                // longer. The full 360-degree turn returns the canvas to its starting angle.
                if (i % 3 == 0) {
                    canvas.drawLine(frameSize + outerRadius, 0, majorLineLength + outerRadius, 0, paint);
                }
                else {
                    canvas.drawLine(frameSize + outerRadius, 0, frameLineLength + outerRadius, 0, paint);
                }
                canvas.rotate(10);
            }

            // draw text on for 30 degree increments
            canvas.rotate(90);

            paint.setStrokeWidth(1);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(15 * iScale);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.DEFAULT_BOLD);

            // The degree numbers are drawn before the heading rotation, so they stay fixed while
            // the inner dial turns.
            for (int i = 0; i < 12; i++) {
            	canvas.drawText("" + i * 30, 0, -(outerRadius + 15 * iScale), paint);
                canvas.rotate(30);
            }

            // Puts angle 0 back at the top before the dial is turned by -heading, so its zero tick
            // lands at north.
            canvas.rotate(-90);

            // rotate wheel to indicate orientation of compass
            canvas.rotate(-activity.heading);

            //draw lines indicating orientation of handset.
            for (int i = 0; i < 36; i++) {
                paint.setStrokeWidth(2);

                // The zero tick is north. It also passes the i % 3 test, so it gets both the long
                // 15-unit line and the 8-unit line.
                if (i == 0) {
                    canvas.drawLine(innerRadius, 0, 15 * iScale + innerRadius, 0, paint);
                }
                if (i % 3 == 0) {
                    canvas.drawLine(innerRadius, 0, 8 * iScale + innerRadius, 0, paint);
                }
                else {
                    paint.setStrokeWidth(1);
                    canvas.drawLine(innerRadius, 0, 4 * iScale + innerRadius, 0, paint);
                }
                canvas.rotate(10);
            }
            canvas.rotate(90);

            //place the cardinal direction names on the compass, north in red.
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(30 * iScale);
            paint.setTypeface(Typeface.DEFAULT_BOLD);

            paint.setARGB(255, 220, 0, 0);
            canvas.drawText(directionLabels[0], 0, -(innerRadius - 40 * iScale), paint);    //North
            // Each -90 turn moves counterclockwise, so the labels after north land at west, south
            // and east, which are indexes 6, 4 and 2.
            canvas.rotate(-90);

            //Here on we'll use white
            paint.setColor(Color.WHITE);
            canvas.drawText(directionLabels[6], 0, -(innerRadius - 40 * iScale), paint);    //West
            canvas.rotate(-90);
            canvas.drawText(directionLabels[4], 0, -(innerRadius - 40 * iScale), paint);    //South
            canvas.rotate(-90);
            canvas.drawText(directionLabels[2], 0, -(innerRadius - 40 * iScale), paint);    //East

            // Four -90 turns complete a full circle, leaving only the heading rotation to undo
            // next, so the text is drawn upright.
            canvas.rotate(-90);

            // undo the heading rotation
            canvas.rotate(activity.heading);

            paint.setTextSize(labelSize);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.DEFAULT_BOLD);

            paint.setTextAlign(Paint.Align.LEFT);

            long now = Calendar.getInstance().getTimeInMillis();

            // The number is refreshed at most every 200 ms of wall-clock time, so it does not
            // flicker while the dial animates.
            if (now - lastUpdateMillis > 200) {
                // Rounding 359.6 gives 360, which % maps to 0; negative headings map to 0..359.
                displayedHeading = (Math.round(activity.heading) % 360 + 360) % 360;
                lastUpdateMillis = now;
            }

            // Offset by half a sector so each name covers +/- 22.5 degrees
            float adjustedHeading = (displayedHeading + 22.5f) % 360f;

            // Sector index 0..7. A heading of 350 gives 12.5, which is N, and 30 gives 52.5, which
            // is NE.
            int ix = (int) (adjustedHeading / 45);
            String ixName;
            if (ix >= 0) {
                ixName = directionLabels[ix % 8];
            }
            else {
                ixName = "";
            }

            String info = displayedHeading + "\u00b0 " + ixName;
            // The red color applies only to this text, because paint.reset at the next draw
            // restores white.
            if (activity.usingAccelMag) {
                paint.setColor(Color.RED);
            }

            canvas.drawText(info, -50, outerRadius + heightReduction, paint);
        }
    }

    @Override
    protected void onStop() {
        // Releases the wake lock that onResume acquires when the keep-screen-on preference is set.
        releaseWakeLock();
        super.onStop();
    }
}
