package com.elnonor.newphonegap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elnonor.sctpp.R;
import com.fenletro.app.zxing.camera.CameraManager1;
import com.fenletro.app.zxing.decoding.CopyOfCaptureActivityHandler;
import com.fenletro.app.zxing.view.ViewfinderView4;
import com.google.zxing.Result;

import java.io.IOException;

/**
 * 全屏扫描：读到第一个串码即以 "result" 返回
 */
public class FullscreenActivity extends Activity implements SurfaceHolder.Callback {

	private CopyOfCaptureActivityHandler handler;
	private ViewfinderView4 viewfinderView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen);
		CameraManager1.init(getApplication());
		viewfinderView = (ViewfinderView4) findViewById(R.id.viewfinder_view4);
		((SurfaceView) findViewById(R.id.preview_view4)).getHolder().addCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager1.get().closeDriver();
	}

	public void handleDecode(Result result, Bitmap barcode) {
		setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			CameraManager1.get().openDriver(holder);
		} catch (IOException e) {
			return;
		}
		if (handler == null) {
			handler = new CopyOfCaptureActivityHandler(this, viewfinderView, null, null) {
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
