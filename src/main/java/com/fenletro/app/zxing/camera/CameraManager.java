/*
 * Shared camera holder: init replaces the single instance, and every screen and scan handler
 * reaches it through get. openDriver must run before startPreview. requestPreviewFrame and
 * requestAutoFocus act only while previewing, and each request yields at most one message to the
 * given handler. stopPreview drops pending requests, and closeDriver releases the camera.
 */
package com.fenletro.app.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The camera of every scanning screen: opens it, runs the preview, hands one
 * preview frame or one autofocus result to a handler on request.
 */
public class CameraManager {

	/**
	 * Null until init runs, so get before init returns null.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Rect framingRect;
	/**
	 * Keeps the preview from being started or stopped twice, and requests from being made on a
	 * stopped preview.
	 */
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	public static void init(Context context) {
		cameraManager = new CameraManager(context);
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		// A call while a camera is already open is ignored, keeping the first preview display.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// The handlers are cleared so that a frame or focus result arriving after the stop
			// sends no message.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/** The next preview frame goes to the handler as message (arg1 width, arg2 height, obj data). */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			camera.autoFocus(autoFocusCallback);
		}
	}

	/** Where the user should hold the code, in screen pixels. */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// On a 1080 by 1920 screen the width is 810, height 405, left 135 and top 757, giving
			// Rect(135, 757, 945, 1162); the result is computed once and cached.
			int width = metrics.widthPixels * 3 / 4;
			int height = width / 2;
			int left = (metrics.widthPixels - width) / 2;
			int top = (metrics.heightPixels - height) / 2;
			framingRect = new Rect(left, top, left + width, top + height);
		}
		return framingRect;
	}

	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// The luminance source covers the whole frame, not only the framing rectangle.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The handler is cleared before sending, so each request yields one frame message; the
			// frame size comes from the camera's current parameters.
			Handler handler = previewHandler;
			if (handler != null) {
				previewHandler = null;
				Camera.Size size = camera.getParameters().getPreviewSize();
				handler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				// The focus result is sent 1500 ms later with success boxed as obj, which spaces
				// out repeated focusing.
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), 1500L);
				autoFocusHandler = null;
			}
		}
	};
}
