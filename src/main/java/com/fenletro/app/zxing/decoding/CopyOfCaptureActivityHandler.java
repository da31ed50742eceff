/*
 * Scan handler for ScanningCaptureActivity: it runs the same decode loop as
 * CaptureActivityHandler, but handleDecode forwards codes to that screen.
 */
package com.fenletro.app.zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zxing.activity.ScanningCaptureActivity;

import java.util.Vector;

/**
 * The scan handler of ScanningCaptureActivity.
 */
public final class CopyOfCaptureActivityHandler extends CaptureActivityHandler {

	public CopyOfCaptureActivityHandler(ScanningCaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(activity, activity.getViewfinderView(), decodeFormats, characterSet);
	}

	/**
	 * Replaces the parent's cast to CodeCaptureActivity, which would fail for this screen.
	 */
	@Override
	protected void handleDecode(Result result, Bitmap barcode) {
		((ScanningCaptureActivity) activity).handleDecode(result, barcode);
	}
}
