package com.fenletro.app.zxing.camera;

import android.content.Context;

/**
 * The name CodeCaptureActivity uses for the one camera manager.
 */
public final class CameraManager3 extends CameraManager1 {

	private CameraManager3(Context context) {
		super(context);
	}
}
