package com.elremex.android.swiss_army_knife.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elremex.android.utils.Log;

import java.io.IOException;
import java.util.List;
import java.util.TimerTask;

/** 
 * A view group hosting a camera preview surface. It can toggle the torch,
 * request macro focus and zoom, and freeze the preview by drawing a frame
 * as the background of its container.
 */
public class SwissCameraPreview extends ViewGroup implements SurfaceHolder.Callback {
	
	private final String logTag = "SwissArmy|CameraPreview";
	
	// ===================== PROPERTIES =====================
	/**	
	 * A ref to the parent container 
	 * in order to manipulate its content for the snapshot option
	 */
	protected LinearLayout container;

	protected boolean landscape;
	
	/**
	 * Display size in pixels
	 */
	protected int viewWidth;
	protected int viewHeight;
	
	/*	Bounds of the camera preview surface. Note: NOT in dip! */
	int childLeft ;
	int childBottom ;
	int childTop ;
	int childRight ;

	/*	Dimensions for SCALED camera preview window */
	protected Size scaledPreviewSize ;

	/*	Preview size chosen from the supported sizes */
	protected Size previewSize;

	/*	Preview sizes supported by the camera */
	protected List supportedPreviewSizes;
	
	DisplayMetrics metrics;

	/*	The preview surface and its holder */
	protected SurfaceView surfaceView;
	protected SurfaceHolder surfaceHolder;

	/** The surface exists and can show the preview */
	protected boolean surfaceReady;
	
	/**
	 * The Camera Hardware object
	 */
	protected Camera camera;
	/**
	 * A flag indicating whether to mirror snapshots (front camera)
	 */
	protected boolean mirrored;
	/**
	 * ID of current camera device (only used for SDK 9 and higher)
	 */
	protected int cameraId;
	/**
	 * The camera's rotation in degrees
	 */
	protected int cameraRotation;
	/**
	 * Screen rotation
	 */
	protected int screenOrientation;
	
	/** 
	 * A flag indicating whether macro focus is requested
	 */
	protected boolean macroFocusRequested = false;
	
	/** The level of zoom; negative leaves the zoom unchanged */
	public double zoom = -1.0;
	
	/** Preview is running */
	protected boolean previewing = false;
	
	/** A frozen frame is shown instead of the live preview */
	protected boolean oneShotPending = false;
	
	/** Scale image to fill window */
	protected boolean scaleToFit = true;
	/** Dimensions swapped (typical if camera's native orientation is portrait) */
	protected boolean swappedDimensions = false;

	/**
	 * Used to schedule an autofocus run after the torch has been toggled.
	 */
	protected Handler handler;
	/** Remaining autofocus retries */
	protected int autoFocusRetries;

	// ===================== CONSTRUCTORS =====================
	private SwissCameraPreview(Context context, LinearLayout container, DisplayMetrics metrics) {
		super(context);
		// Sizes come from the display metrics, not from measurement, and the snapshot background
		// is drawn at this size.
		viewWidth = metrics.widthPixels;
		viewHeight = metrics.heightPixels;
		this.metrics = metrics;
		surfaceReady = false;
		this.container = container;

		//Install a SurfaceHolder.Callback
		//so we get notified when the underlying surface is created and destroyed.
		surfaceView = new SurfaceView(context);
		addView(surfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers are needed for a camera preview on older platforms, and newer ones ignore
		// this setting.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The handler binds to the looper of the constructing thread.
        handler = new Handler();

        // Default orientation
        landscape = false;
	}

	public SwissCameraPreview(Context context, LinearLayout container, DisplayMetrics metrics, boolean landscape) {
		this(context, container, metrics);
		this.landscape = landscape;
	}
	
	// ===================== METHODS =====================
	/** 
	 * Picks the supported size with the largest width (the first one on ties).
	 * @param sizes The list of sizes to select from
	 * @return The widest size, or null if there is none
	 */
	private static Size getOptimalPreviewSize(List sizes) { 
		// Ties keep the first size. Example: 640x480, 1280x720, 1280x960 yields 1280x720. Empty or
		// null input yields null.
		Size optimalPreviewSize = null;
		if (sizes != null) {
			for (Object size : sizes) {
				Size curSize = (Size) size;

				if (optimalPreviewSize == null || curSize.width > optimalPreviewSize.width)
				optimalPreviewSize = curSize;
			}
		}	
		return optimalPreviewSize; 
	}

	/**
	 * A utility method which converts YUV420 SP data to ARGB_8888
	 * @param rgb The buffer for holding the ARGB pixels
	 * @param yuv420sp The YUV420 SP data
	 * @param width The width
	 * @param height The height
	 */
	public static void decodeYuv420sp(int[] rgb, byte[] yuv420sp, int width, int height) {
		// The Y plane is width*height bytes, and the interleaved chroma plane follows it.
		final int frameSize = width * height;
		if (rgb == null ) throw new NullPointerException("buffer out is null");
		if (rgb .length < frameSize ) throw new IllegalArgumentException("buffer out size " + rgb.length + " < minimum " + frameSize);
		if (yuv420sp == null) throw new NullPointerException("buffer 'fg' is null");
		if (yuv420sp.length < frameSize) throw new IllegalArgumentException("buffer fg size " + yuv420sp.length + " < minimum " + frameSize * 3 / 2);
		int yp = 0;
		for (int j = 0, uvp = frameSize; j < height; j++) {
			int u = 0, v = 0;
			for (int i = 0; i < width; i++, yp++) {
				int y = yuv420sp[yp];
				// Java bytes are signed, so a luma value above 127 reads negative and is moved up
				// by 255.
				if (y < 0 ) {
					y +=255;
				}
				if ((i & 1) != 1) {
					// The chroma plane starts after frameSize luma bytes and holds one interleaved
					// pair per 2x2 block. It is read on even columns and reused for the odd column
					// after it. Example: width 4, row 3, column 2 reads index frameSize + 1*4 + 2.
					int uvIndex = uvp + (j >> 1) * width + (i >> 1) * 2;
					u = yuv420sp[uvIndex];
					// Centres chroma around zero: non-negative bytes lose 128, negative ones gain
					// 127.
					if (u < 0) {
						u += 127;
					} else {	
						u -= 128;
					}
					v = yuv420sp[uvIndex + 1];
					if (v < 0) {
						v += 127;
					} else {	
						v -= 128;
					}
				} 
				// The shift sums approximate the coefficients: red adds 1.40625*v, green subtracts
				// 0.15625*u and 0.28125*v, and blue adds 1.765625*u.
				int r = y + v + (v >> 2) + (v >> 3) + (v >> 5);
				int g = y - (u >> 2) + (u >> 4) + (u >> 5) - (v >> 1) + (v >> 3) + (v >> 4) + (v >> 5);
				int b = y + u + (u >> 1) + (u >> 2) + (u >> 6);
				r = r < 0 ? 0 : (r > 255 ? 255 : r);
				g = g < 0 ? 0 : (g > 255 ? 255 : g);
				b = b < 0 ? 0 : (b > 255 ? 255 : b);
				// Combine the octets into one opaque ARGB value
				rgb[yp] = 0xFF000000 | (b << 16) | (g << 8) | r;
			}
		}
	}
	
	
	// ===================== CAMERA INITIATION =====================
	/** 
	 * Helper for opening the back and front cameras.
	 * Open the requested camera and update supported preview size.
	 */
	private Camera openCameraByFacing( int facing) {
		// If a camera is already open it is returned as it is, whatever its facing. The search
		// relies on API level 9 camera info.
		if (camera == null) {
			int numberOfCameras = Camera.getNumberOfCameras();
			CameraInfo cameraInfo = new CameraInfo();
			cameraId = -1;
			for (int i = 0; i < numberOfCameras; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == facing) {
					cameraId = i;
					break;
				}
			}
			// cameraId stays -1 when no camera has the requested facing, and null is returned.
			if (cameraId >= 0) {
				camera = Camera.open(cameraId);
				if (camera != null) {
					supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
					// requestLayout lets onMeasure pick a preview size from the new list.
					requestLayout();
				} else {
					Log.logDivider();
				}
				return camera;
			}
		} else {
			Log.logError(logTag, "openCamera(): skip because mCamera != null");
			return camera;
		}
		return null;
	}

	/**
	 * Returns a copy of the bitmap, mirrored horizontally if requested
	 * and rotated by the camera rotation.
	 */
	public final Bitmap transformBitmap(Bitmap bitmap, boolean mirrorBitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		// Create new matrix
		Matrix m = new Matrix();

		// Flip first
		if (mirrorBitmap) {
			Matrix flipMatrix = new Matrix();
			float flipMatrixArray[] = {
					-1, 0, 0,	// mirrored x
					0,  1, 0,
					0,  0, 1
			};
			flipMatrix.setValues(flipMatrixArray);
			// The flip is concatenated before the rotation, so mirroring happens in the camera's
			// frame and its axis does not turn with the rotation.
			m.postConcat(flipMatrix);
		}

		// Rotate
		m.postRotate(cameraRotation);
		// cameraRotation stays 0 until updateDisplayRotation runs with an open camera.
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
	}

	// ===================== UTILITY METHODS =====================
	/** 
	 * Applies the zoom and focus settings to the open camera and starts
	 * the preview if the surface is ready.
	 */
	public void applySettings () {
		Log.logBlank();

		if (camera != null) {
			Parameters parameters = camera.getParameters();
			if ((zoom >= 0) && parameters.isZoomSupported()) {
				try {
					// Rounded to the nearest step, so 2.5 becomes 3. A rejected value is ignored
					// without logging.
					parameters.setZoom((int) Math.round(zoom));
					camera.setParameters(parameters);
				} catch (Exception e) {}
			}
			Log.logBlank();

			// Optional macro focus
			if (macroFocusRequested) {
				List<String> supportedFocusModes = parameters.getSupportedFocusModes();
				if (supportedFocusModes != null) {
					for (String mode : supportedFocusModes) {
						if (mode.contentEquals(Parameters.FOCUS_MODE_MACRO)) {
							try {
								parameters.setFocusMode(Parameters.FOCUS_MODE_MACRO);
								camera.setParameters(parameters);
								break;
							} catch (Exception e) {
								Log.logError(logTag, "setFocusMode: "+e);
							}
						}
					}
				}
			}

			// Optional start of preview
			if (surfaceReady) {
				// Without a ready surface the preview is started later, in surfaceChanged.
				try {
					camera.setPreviewDisplay(surfaceHolder);
					camera.startPreview();
					previewing = true;
				} catch (Exception e) {
					Log.logError(logTag, "setCamera: "+e);
				} // catch
			}
		} // mCamera != null
	}

	public final  void autoFocusWithRetry(int retries) {
		if (camera != null) {
			Parameters parameters = camera.getParameters();
			Log.logDivider();
			Log.logDivider();
			this.autoFocusRetries = retries;

			// Simple test to ensure that auto-focus is available and OK
			try {
				// Autofocus is only triggered in the listed focus modes. Any exception here,
				// including one from a null mode, is swallowed.
				String focusMode = parameters.getFocusMode();
				if (focusMode.equals(Parameters.FOCUS_MODE_AUTO) || focusMode.equals(Parameters.FOCUS_MODE_MACRO) || focusMode.equals("FOCUS_MODE_MACRO")) {
					Log.logDivider();
					camera.autoFocus(new AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							Log.logBlank();

							if (!success) {
								// The count is decremented before the retry call, so a start value
								// of 2 gives at most three focus attempts, and after the last
								// failure the counter ends at -1.
								if (autoFocusRetries-- > 0) {
									autoFocusWithRetry(autoFocusRetries);
								}
							} else {
								// It worked, autofocus fired
								autoFocusRetries = 0;
							}
							Log.logDivider();
						}
					});
				}
			} catch (Exception e) {}

		} // camera != null
	}

	/**
	 * With no open camera only the orientation is stored, so call again after opening to compute
	 * cameraRotation.
	 */
	public final  void updateDisplayRotation (int screenOrientation, Activity activity) {

		this.screenOrientation = screenOrientation;

		if (camera != null) {
			if (Build.VERSION.SDK_INT >= 9) {
				cameraRotation = ApiLevel9.getCameraRotation(activity, cameraId, camera, this.screenOrientation);
			} else if (Build.VERSION.SDK_INT == 8 ) {
				cameraRotation = ApiLevel8.getCameraRotation(activity, camera, this.screenOrientation);
			} else {
				cameraRotation = ApiLevel7.getCameraRotation(camera, this.screenOrientation);
			}
		} 
	}

	public final  Camera openBackCamera() {
		if (camera != null) {
			Log.logError(logTag, "openCamera(): skip because mCamera != null");
			return camera;
		}
		this.mirrored = false;
		// Camera.open() opens the first back-facing camera, and id 0 is assumed for it.
		cameraId = 0;

		try {
			camera = Camera.open();
		} catch (Exception e) {
			Log.logError(logTag, "Camera.open: " + e);
			camera = null;
		}	
		if (camera == null) {
			Log.logDivider();
			// Fall back to searching for a back-facing camera
			if (Build.VERSION.SDK_INT >= 9) {
				// Below API level 9 no search is done, so null is returned.
				return openCameraByFacing(CameraInfo.CAMERA_FACING_BACK);
			}
		} 

		if (camera != null) {
			supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
			requestLayout(); 
		}
		return camera;
	}
	public final  Camera openFrontCamera() {
		// mirrored is set before opening, whether or not a front camera is found.
		this.mirrored = true;
		return openCameraByFacing(CameraInfo.CAMERA_FACING_FRONT);
	}

	/**
	 * Leaves camera null, so either open method can open one again.
	 */
	public final  void releaseCamera() {
		if (camera != null) {
			camera.release();
		}
		camera = null;
	}

	public final  void enableMacroFocus() {
		macroFocusRequested = true;
	}

	protected boolean torchOn = false;

	/**
	 * Toggles the torch and schedules an autofocus run 300 ms later.
	 * @return true if the torch is now on
	 */
	public final  boolean toggleTorch() {

		// Requires an open camera. torchOn follows the requested state even if setParameters
		// fails.
		Parameters parameters;
		if (torchOn ) {
			parameters = camera.getParameters();
			parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
			torchOn = false;
		} else	{
			parameters = camera.getParameters();
			parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
			torchOn = true;
		}

		try {
			camera.setParameters(parameters);
		} catch (Exception e) {
			Log.logError(logTag, "toggleLight: "+e);
		}

		// torchTask is a TimerTask used here only as a Runnable. It runs on the looper of the
		// thread that constructed this view.
		handler.postDelayed(torchTask, 300);
		return torchOn;
	}

	protected TimerTask torchTask = new TimerTask() {
		public void run() {
			// Focus once, without retries
			autoFocusWithRetry(0);
		}
	};

	/**
	 * Freezes the preview by drawing the next frame as the container's
	 * background, or resumes the live preview if a frame is already frozen.
	 * @return true if a frozen frame was shown before this call
	 */
	public final  boolean toggleSnapshot( ) {
		// Returns the state from before this call.
		boolean wasOneShotPending = oneShotPending;
		if (!oneShotPending) {
			// Take a snapshot of the content of the preview camera and make it a new background of our container
			camera.setOneShotPreviewCallback(new PreviewCallback() {

				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					// oneShotPending becomes true only when a frame arrives, not when the callback
					// is registered.
					oneShotPending = true;
					// The live preview stops on this frame; toggling back starts it again.
					camera.stopPreview();
					previewing = false;
					Size previewSize = SwissCameraPreview.this.camera.getParameters().getPreviewSize();
					if (previewSize != null) {
						int[] intData = new int[previewSize.width*previewSize.height+10];

						// Convert the preview frame to ARGB pixels
						decodeYuv420sp(intData, data, previewSize.width, previewSize.height);

						// Make a bitmap and perform transformations
						Bitmap bitmap = Bitmap.createBitmap(intData, previewSize.width, previewSize.height, Bitmap.Config.ARGB_8888);
						int canvasWidth, canvasHeight;
						// With a scaled layout the bitmap is resized to the on-screen child size,
						// with its axes exchanged when the camera dimensions are swapped relative
						// to the view.
						if (scaledPreviewSize != null) {
							previewSize = scaledPreviewSize;
							if (swappedDimensions) {
								bitmap = Bitmap.createScaledBitmap( bitmap, previewSize.height, previewSize.width, true);
							} else {
								bitmap = Bitmap.createScaledBitmap( bitmap, previewSize.width, previewSize.height, true);
							}
							canvasWidth = previewSize.width;
							canvasHeight = previewSize.height;
						} else  {
							if (landscape) {
								canvasWidth  = previewSize.width;
								canvasHeight = previewSize.height;
							} else {
								canvasWidth  = previewSize.height;
								canvasHeight = previewSize.width;
							}
						}
						// Put the bitmap into a new canvas, with transformations
						BitmapDrawable bitmapDrawable;
						// A frame that already matches the display size becomes the background
						// directly. Otherwise it is drawn into a display-sized bitmap at the
						// child's offset, so it lines up with where the live surface was.
						if ((canvasWidth == viewWidth) && (canvasHeight == viewHeight)) {
							bitmapDrawable = new BitmapDrawable(transformBitmap(bitmap, mirrored));
						} else {
							Bitmap transformed =  Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(transformed);
							Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight);
							Rect destinationRect = new Rect(sourceRect);
							destinationRect.offset(childLeft, childTop);
							canvas.drawBitmap(transformBitmap(bitmap, mirrored), sourceRect, destinationRect, null);
							bitmapDrawable = new BitmapDrawable(transformed);
						}

						// Set size of the container.
						ViewGroup.LayoutParams params = getLayoutParams();
						// The container is sized to the display size used for the background
						// bitmap.
						container.setMinimumWidth(viewWidth);
						container.setMinimumHeight(viewHeight);
						params = container.getLayoutParams();
						params.height = viewHeight;
						params.width = viewWidth;
						container.setLayoutParams(params);

						// Render the canvas.
						container.setBackgroundDrawable(bitmapDrawable);
					}
				}
			});
		} else {
			container.setBackgroundColor(Color.TRANSPARENT);
			camera.startPreview();
			previewing = true;
			oneShotPending = false;
		}
		return wasOneShotPending;
	}

	ShutterCallback shutterCallback = new ShutterCallback(){
		@Override
		public void onShutter(){
			Log.logBlank();
		}
	};

	PictureCallback pictureCallback = new PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			Log.logBlank();
		}
	};

	// ===================== CAMERA PREVIEW =====================

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) { 
		// Only the first child is laid out, and only when the bounds changed.
		if (changed && getChildCount() > 0) {
			final View child = getChildAt(0);

			final int width = r - l;
			final int height = b - t;

			int previewWidth;
			int previewHeight;
			if (previewSize != null) {
				previewWidth = previewSize.width;
				previewHeight = previewSize.height;
			} else {
				previewWidth = width;
				previewHeight = height;
			}

			// When the view and the preview differ in orientation, swappedDimensions is set and
			// the two values are kept; otherwise they are exchanged. Example: a 480x800 portrait
			// view with a 640x480 preview keeps them, so 480 spans x and 640 spans y.
			if (width > height && previewWidth < previewHeight) {
				swappedDimensions = true;
			} else if (width < height && previewWidth > previewHeight ) {
				swappedDimensions = true;
			} else { 
				swappedDimensions = false;
				int tempWidth = previewWidth;
				previewWidth  = previewHeight;
				previewHeight = tempWidth;
			}

			// From here on previewHeight spans the x axis and previewWidth the y axis
			childLeft   = 0;
			childRight  = previewHeight;
			childTop    = 0;
			childBottom = previewWidth;
			
			if (scaleToFit && (camera != null)) {
				// Compares aspect ratios without dividing. Example: an 800x480 view with a 640x480
				// preview leaves 640 on x and 480 on y; 800*480 > 480*640, so the preview fits the
				// height.
				if (width * previewWidth > height * previewHeight) {
					// Fit to the height, centred horizontally
					int scaledWidth = previewHeight * height / previewWidth;
					// Continuing the example, scaledWidth = 640*480/480 = 640, so the child runs
					// from x 80 to 720. Integer division can drop a pixel when the margin is odd.
					childLeft   = (width - scaledWidth) / 2;
					childRight  = (width + scaledWidth) / 2;
					childTop    = 0;
					childBottom = height;
					// Remember the size so we can use this to scale when saving
					scaledPreviewSize = camera.new Size(scaledWidth, height);
				} else {
					// Fit to the width, centred vertically
					int scaledHeight = previewWidth * width / previewHeight;
					childLeft   = 0;
					childRight  = width;
					childTop    = (height - scaledHeight) / 2;
					childBottom = (height + scaledHeight) / 2;
					// Remember the size so we can use this to scale when saving
					scaledPreviewSize = camera.new Size(width, scaledHeight);
				}
			} else { 
				// Without scaling, a preview larger than the view on one axis only is centred on
				// the other. Otherwise it stays at the top-left corner.
				if ((previewHeight > width) && (previewWidth <= height)) {
					// Centre vertically
					childTop = (height - previewWidth)/2;
					childBottom = height - (height - previewWidth)/2;
				} else if ((previewHeight <= width) && (previewWidth > height)) {
					// Centre horizontally
					childLeft = (width - previewHeight)/2;
					childRight = width - (width - previewHeight)/2;
				}
			}

			child.layout(childLeft, childTop, childRight, childBottom);
		} // getChildCount() > 0 && changed
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		Log.logDivider();
		setMeasuredDimension(width, height);

		if (supportedPreviewSizes != null) {
			// previewSize is recomputed on every measure pass while sizes are known.
			previewSize = getOptimalPreviewSize(supportedPreviewSizes);
			Log.logDivider();
		}
	}

	@Override
	public void surfaceChanged( SurfaceHolder holder, int format, int w, int h) {

		Log.logDivider();
		if (camera != null) {
			try {
				Parameters parameters = camera.getParameters();
				// The widest supported size is applied each time the surface changes. With no
				// sizes, previewSize is null and the resulting exception is logged.
				supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
				previewSize = getOptimalPreviewSize(supportedPreviewSizes);
				parameters.setPreviewSize(previewSize.width, previewSize.height);
				requestLayout(); 
				camera.setParameters(parameters);
				camera.startPreview();
				previewing = true;
			} catch (Exception exception) {
				Log.logErrorWithCause(logTag, "surfaceChanged: ", exception);
			} // try-catch
		} // camera != null
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.logDivider();
		if (camera != null) {
			try {
				// The display set here lets surfaceChanged start the preview. A camera opened
				// later gets its display in applySettings once surfaceReady is true.
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				Log.logErrorWithCause(logTag, "IOException caused by setPreviewDisplay()", e);
			}
		} else {
			Log.logError(logTag, ">>>>>>>>> NO CAMERA");
		}
		surfaceReady = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The preview stops while the surface goes away, but the camera stays open.
			camera.stopPreview();
			previewing = false;
		}
		surfaceReady = false;
	}
}
