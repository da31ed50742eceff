/*
 * Base scan screen. It sets its layout, prepares the shared CameraManager and waits for the
 * preview surface before opening the camera and starting a CaptureActivityHandler. The first
 * decoded code goes back to the caller under the extra result, and the screen finishes. Subclasses
 * pass their own layout and view ids and may override handleDecode. The camera and decode thread
 * are released on every pause.
 */
package com.elnonor.newphonegap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elnonor.sctpp.R;
import com.fenletro.app.zxing.camera.CameraManager;
import com.fenletro.app.zxing.decoding.CaptureActivityHandler;
import com.fenletro.app.zxing.view.ViewfinderView1;
import com.google.zxing.Result;

import java.io.IOException;

/**
 * 全屏扫描：读到第一个串码即以 "result" 返回；扫描页面（如调拨申请单）以自己的布局继承它
 */
public class FullscreenActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Layout and view ids fixed at construction; onCreate inflates and looks them up, so a
	 * subclass layout must contain both views.
	 */
	private final int layout, previewId, viewfinderId;
	/**
	 * Null whenever the camera is closed; surfaceCreated builds it and closeCamera clears it.
	 */
	protected CaptureActivityHandler scanHandler;
	protected ViewfinderView1 viewfinderView;
	protected SurfaceView surfaceView;

	public FullscreenActivity() {
		this(R.layout.activity_fullscreen, R.id.preview_view4, R.id.viewfinder_view4);
	}

	protected FullscreenActivity(int layout, int previewId, int viewfinderId) {
		this.layout = layout;
		this.previewId = previewId;
		this.viewfinderId = viewfinderId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// Replaces the CameraManager singleton before any surface callback can call
		// CameraManager.get().
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView1) findViewById(viewfinderId);
		surfaceView = (SurfaceView) findViewById(previewId);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	protected void closeCamera() {
		// The scan handler stops first, which stops the preview and joins the decode thread, so no
		// frame is requested from a released camera.
		if (scanHandler != null) {
			scanHandler.quitSynchronously();
			scanHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	public void handleDecode(Result result, Bitmap barcode) {
		setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// On failure the scan handler is not created, so nothing decodes until the surface is
			// created again.
			CameraManager.get().openDriver(holder);
		} catch (IOException | RuntimeException e) {
			toast("相机打开失败");
			return;
		}
		// The null check keeps a repeated surfaceCreated from starting a second decode thread.
		if (scanHandler == null) {
			scanHandler = new CaptureActivityHandler(this, viewfinderView, null, null) {
				@Override
				protected void handleDecode(Result result, Bitmap barcode) {
					FullscreenActivity.this.handleDecode(result, barcode);
				}
			};
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
