/*
 * Runs the device camera behind a SurfaceView and feeds its preview frames to a receipt searcher.
 * Surface size changes open and configure the camera. While the scanner reports readiness and no
 * capture is running, each non-null frame is searched and the result goes to the registered
 * ReceiptSearchCallback. takePicture focuses, captures a JPEG, undoes 180 and 270 degree EXIF
 * rotations and passes the bytes to the constructor's PictureCallback. The camera field is the
 * shared state: set by setupCamera, released and nulled by stopPreviewAndFreeCamera, and checked
 * by the preview and capture paths.
 */
package de.ralbeto.cleverlotto.app.ui.scan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.helper.CLHelper;

import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;
import eu.ralbeto.scankit.generated.ReceiptScanner;
import eu.ralbeto.scankit.generated.ReceiptSearchResult;
import eu.ralbeto.scankit.generated.ReceiptSearcher;
import eu.ralbeto.scankit.generated.RelativePoint;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.sanselan.Sanselan;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.tiff.TiffField;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.ExifTagConstants;

class CameraHelper {

	private SurfaceHolder previewHolder = null;
	private Camera camera = null;
	/**
	 * Latest non-null NV21 preview frame and its size; ScanActivity reads both so that a capture
	 * only starts after at least one frame has arrived.
	 */
	public byte[] lastPreview = null;
	public Camera.Size lastPreviewSize = null;
	private Camera.Parameters cameraParameters = null;
	private Camera.PictureCallback callback = null;
	/**
	 * True from the autofocus request until the picture callback returns or focus fails; while
	 * set, frames are not searched and ScanActivity ignores back presses and captures.
	 */
	private boolean takePictureRunning = false;
	/**
	 * Both stay zero until the first surfaceChanged, which keeps restartCamera from opening the
	 * camera before a surface size is known.
	 */
	private int width = 0; // Last set width
	private int height = 0; // Last set height

	private int cameraRot = 0;
	private Context context;

	private ReceiptSearchCallback searchCallback;
	private ReceiptSearcher receiptSearcher = null;

	/**
	 * Expects R.id.camera_view in the activity's layout; the camera is opened later, when
	 * surfaceCallback reports the surface size.
	 */
	public CameraHelper(Activity activity, Camera.PictureCallback callback) {
		this.callback = callback;
		this.context = activity;
		final SurfaceView camera = (SurfaceView) activity.findViewById(R.id.camera_view);
		this.previewHolder = camera.getHolder();
		this.previewHolder.addCallback(surfaceCallback);
		this.previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		this.previewHolder.setFixedSize(activity.getWindow().getWindowManager().getDefaultDisplay().getWidth(), activity.getWindow().getWindowManager().getDefaultDisplay().getHeight());
	}

	public void registerSearchCallback(ReceiptSearchCallback callback) {
		searchCallback = callback;
	}

	/**
	 * Reopens the camera with the last size given to setupCamera, but only after it was released
	 * and once a surface size has been seen.
	 */
	public void restartCamera() {
		if (camera == null && width > 0 && height > 0) {
			setupCamera(width, height);
		}
	}

	/**
	 * Releases any open camera, opens a new one on the preview holder, configures focus, scene,
	 * antibanding, NV21 preview, picture size, preview size and rotation, then starts the preview;
	 * any exception is caught and logged.
	 */
	private void setupCamera(int width, int height) {
		try {
			this.width = width;
			this.height = height;

			stopPreviewAndFreeCamera();

			camera = Camera.open();
			camera.setPreviewDisplay(previewHolder);

			cameraParameters = camera.getParameters();
			Camera.Size s = getBestPreviewSize(width, height, cameraParameters);

			if (camera.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else {
				cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			FKLog.i("Set Focus_Mode to " + cameraParameters.getFocusMode());

			cameraParameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			FKLog.i("Set Scene_Mode to " + cameraParameters.getSceneMode());

			cameraParameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
			FKLog.i("Set Antibanding to " + cameraParameters.getAntibanding());

			cameraParameters.setPreviewFormat(ImageFormat.NV21);

			// Keeps the supported picture size with the largest pixel area, e.g. 4000x3000
			// (12,000,000) over 3840x2160 (8,294,400); on equal areas the first listed stays
			// because the comparison is strict.
			Camera.Size bestPicureSize = null;
			List<Camera.Size> picureSizes = cameraParameters.getSupportedPictureSizes();
			for (Camera.Size picureSize : picureSizes) {
				if (bestPicureSize == null || (picureSize.height * picureSize.width) > (bestPicureSize.height * bestPicureSize.width)) {
					bestPicureSize = picureSize;
				}
				FKLog.i("Supported Size: " + picureSize.height + " x " + picureSize.width);
			}

			if (bestPicureSize == null) {
				throw new RuntimeException("Camera doesn't support any picture sizes!");
			}

			FKLog.i("Chosen Size: " + bestPicureSize.height + " x " + bestPicureSize.width);

			cameraParameters.setPictureSize(bestPicureSize.width, bestPicureSize.height);
			cameraParameters.setPreviewSize(s.width, s.height);

			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(0, info);

			cameraRot = getCorrectCameraOrientation(info, camera);

			this.cameraParameters.setRotation(cameraRot);

			startCameraPreview();

		} catch (Exception e) {
			FKLog.e("Error loading camera", e);
		}
	}

	/**
	 * Returns the supported preview size with the largest area that fits within both bounds, or
	 * null when none fits. Via surfaceChanged on a 1080x1920 surface the bounds are 1920x1080, so
	 * 1920x1080 fits and beats 1280x720, while 2560x1440 is skipped.
	 */
	private Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) {
		Camera.Size result = null;

		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			if (size.width <= width && size.height <= height) {
				if (result == null) {
					result = size;
				} else {
					int resultArea = result.width * result.height;
					int newArea = size.width * size.height;

					if (newArea > resultArea)
						result = size;
				}
			}
		}

		return (result);
	}

	/**
	 * Does nothing until setupCamera has opened a camera; otherwise applies the prepared
	 * parameters and rotation and starts sending frames to previewCallback.
	 */
	public void startCameraPreview() {
		if (this.camera == null || this.cameraParameters == null) {
			return;
		}

		this.camera.setParameters(cameraParameters);
		this.camera.setDisplayOrientation(cameraRot);
		this.camera.startPreview();
		this.camera.setPreviewCallback(previewCallback);
	}

	public void stopPreviewAndFreeCamera() {
		if (camera != null) {
			// Call stopPreview() to stop updating the preview surface.
			camera.stopPreview();
			camera.setPreviewCallback(null);
			// Important: Call release() to release the camera for use by other
			// applications. Applications should release the camera immediately
			// during onPause() and re-open() it during onResume()).
			camera.release();

			// Nulling camera lets restartCamera reopen it and makes previewCallback drop any frame
			// that still arrives.
			camera = null;
		}
	}

	/**
	 * Needs a camera and a picture callback. Only a successful focus leads to a capture; a failed
	 * one just clears takePictureRunning so another attempt can start.
	 */
	public void takePicture(final AnimationHelper animationHelper) {
		if (callback != null && camera != null) {
			takePictureRunning = true;
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera mCamera) {
					FKLog.d("Auto focus result: " + Boolean.toString(success));
					if (success) {
						mCamera.cancelAutoFocus();
						mCamera.takePicture(null, null, new Camera.PictureCallback() {
							@Override
							public void onPictureTaken(byte[] data, Camera camera) {
								animationHelper.startScanAnimation();

								int angle = getExifRot(data);
								FKLog.d(getClass().getSimpleName(), "EXIF Orientation: " + angle + "\u00B0");

								// EXIF 0 and 90 pass through unchanged; 180 and 270 are applied to
								// the pixels by decoding, rotating and re-encoding at JPEG quality
								// 100.
								if (angle != 90 && angle != 0) {
									FKLog.d(this.getClass().getSimpleName(), "Rotating " + angle + "\u00B0");

									Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
									Matrix matrix = new Matrix();
									matrix.postRotate(angle);
									Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

									ByteArrayOutputStream stream = new ByteArrayOutputStream();
									rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
									data = stream.toByteArray();
								}

								callback.onPictureTaken(data, camera);

								takePictureRunning = false;
							}
						});
					} else {
						takePictureRunning = false;
					}
				}
			});
		}
	}

	public boolean isTakePictureRunning() {
		return takePictureRunning;
	}

	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(final byte[] data, Camera camera) {
			if (CameraHelper.this.camera == null) {
				// The camera is released, so can't handle the image.
				return;
			}

			if (data != null) {
				lastPreview = data;
			}

			lastPreviewSize = camera.getParameters().getPreviewSize();

			// searchCallback is called without a null check, so registerSearchCallback must run
			// before the scanner becomes ready.
			boolean callSearcher = CLM.getConfig().getScanner().isReadyToScan();
			if (callSearcher && !takePictureRunning && data != null) {

				if (receiptSearcher == null) {
					// The searcher keeps the first frame's dimensions; rotation is enabled for
					// landscape frames, e.g. 1920x1080 is rotated and 1080x1920 is not.
					receiptSearcher = ReceiptScanner.createSearcher(lastPreviewSize.width, lastPreviewSize.height);
					receiptSearcher.setRotateImage(lastPreviewSize.width > lastPreviewSize.height); // Correct rotation for portrait picture
				}
				ReceiptSearchResult result = receiptSearcher.search(data);
				FKLog.d("Error code: ", String.valueOf(result.status().id()));

				boolean hasPoints = result.points().size() > 0;

				List<Double> coordinates = new ArrayList<Double>();
				if (hasPoints) {
					for (RelativePoint p : result.points()) {
						coordinates.add(p.x());
						coordinates.add(p.y());
					}
				}

				searchCallback.onSearchResultUpdated(result);
			}
		}
	};

	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Do nothing.
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
		                           int height) {
			// Width and height are passed swapped, so setupCamera's width bound is the surface
			// height, and restartCamera reuses this swapped pair.
			setupCamera(height, width);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			stopPreviewAndFreeCamera();
		}
	};

	/**
	 * Combines the sensor mounting angle with the display rotation. Back camera at orientation 90
	 * on ROTATION_0: (90 - 0 + 360) % 360 = 90. Front camera at 270 on ROTATION_90: (270 + 90) %
	 * 360 = 0, then (360 - 0) % 360 = 0. Needs context to be an Activity.
	 */
	private int getCorrectCameraOrientation(Camera.CameraInfo info,
	                                        Camera camera) {

		int rotation = ((Activity) context).getWindowManager().getDefaultDisplay()
			.getRotation();

		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}

		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // Compensate the mirror
		} else { // Back-facing
			result = (info.orientation - degrees + 360) % 360;
		}
		return result;
	}

	/**
	 * Maps the EXIF orientation tag to degrees: 3 to 180, 6 to 90, 8 to 270; any other value,
	 * missing metadata or a parse exception gives 0.
	 */
	private int getExifRot(byte[] jpeg) {
		try {
			JpegImageMetadata metadata = (JpegImageMetadata) Sanselan.getMetadata(jpeg);
			if (metadata != null) {
				TiffImageMetadata tiffImageMetadata = metadata.getExif();
				if (tiffImageMetadata != null) {
					final TiffField orientationField = metadata.findEXIFValue(ExifTagConstants.EXIF_TAG_ORIENTATION);
					if (orientationField != null) {
						int o = orientationField.getIntValue();

						switch (o) {
							case 3:
								return 180;
							case 6:
								return 90;
							case 8:
								return 270;
						}
					}
				}
			}
		} catch (Exception e) {
			FKLog.d(this.getClass().getSimpleName(), "Error retrieving EXIF info.", e);
		}
		return 0;
	}

    /**
     * Converts an NV21 frame to a Bitmap through a JPEG round trip, then rotates it by a fixed 90
     * degrees, independent of cameraRot.
     */
    public static Bitmap previewToBitmap(byte[] data, Camera.Size size) {
        byte[] res = CLHelper.yuvToJpeg(data, size.width, size.height);
        Bitmap bitmap = BitmapFactory.decodeByteArray(res, 0, res.length);
        bitmap = CLHelper.rotateBitmap(bitmap, 90f);
        return bitmap;
    }

}
