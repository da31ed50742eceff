package com.fenletro.app.zxing.decoding;

import android.graphics.Bitmap;

import com.elnonor.newphonegap.CodeCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * The scan handler of CodeCaptureActivity.
 */
public final class CaptureActivityHandler3 extends CopyOfCaptureActivityHandler {

	public CaptureActivityHandler3(CodeCaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(activity, activity.getViewfinderView(), decodeFormats, characterSet);
	}

	@Override
	protected void handleDecode(Result result, Bitmap barcode) {
		((CodeCaptureActivity) activity).handleDecode(result, barcode);
	}
}
