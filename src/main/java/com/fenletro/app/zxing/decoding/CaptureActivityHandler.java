/*
 * Scan loop of a capture screen. A MultiFormatReader decodes frames from CameraManager on a thread
 * of its own, and results come back here as decode_succeeded or decode_failed. A failure asks for
 * the next frame, while a success stops the loop until restartPreviewAndDecode runs; autofocus
 * repeats only during PREVIEW. Creating the handler starts preview and decoding, so the camera
 * must already be open, and quitSynchronously ends the loop.
 */
package com.fenletro.app.zxing.decoding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elnonor.newphonegap.CodeCaptureActivity;
import com.elnonor.sctpp.R;
import com.fenletro.app.zxing.camera.CameraManager;
import com.fenletro.app.zxing.view.ViewfinderResultPointCallback1;
import com.fenletro.app.zxing.view.ViewfinderView1;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scan of a capture screen: preview frames are decoded on a thread of
 * their own; a code goes to the screen's handleDecode, a frame without one asks
 * for the next frame.
 */
public class CaptureActivityHandler extends Handler {

	/**
	 * PREVIEW means frames are being decoded, SUCCESS means a code was found and decoding waits,
	 * and DONE means quit.
	 */
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	protected final Activity activity;
	private final ViewfinderView1 viewfinderView;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private State state;

	public CaptureActivityHandler(CodeCaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this(activity, activity.getViewfinderView(), decodeFormats, characterSet);
	}

	protected CaptureActivityHandler(Activity activity, ViewfinderView1 viewfinderView,
			Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		this.viewfinderView = viewfinderView;
		// Formats are hinted only when the list is non-empty, so otherwise the reader tries every
		// format it supports. The result point callback lets the viewfinder draw the points found.
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback1(viewfinderView));
		// The reader is used only on the decode thread.
		final MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode) {
					decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
				}
			}
		};
		// Starting in SUCCESS lets restartPreviewAndDecode run once here and move the state to
		// PREVIEW.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.auto_focus) {
			// Focus is requested again only in PREVIEW, so it stops after a success or a quit.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
		} else if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			// No bitmap is passed, so barcode is always null here.
			handleDecode((Result) message.obj, null);
		} else if (message.what == R.id.decode_failed) {
			// A frame without a code leads straight to a request for the next one.
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
		}
	}

	/** Hands a code to the screen. */
	protected void handleDecode(Result result, Bitmap barcode) {
		((CodeCaptureActivity) activity).handleDecode(result, barcode);
	}

	public void quitSynchronously() {
		// The result messages are removed only after the join, because the decode thread can post
		// nothing more by then, so none stay pending.
		state = State.DONE;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	public void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			// One frame request and one focus request start the loop, and the viewfinder is
			// redrawn.
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			viewfinderView.drawViewfinder();
		}
	}

	private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
		Result result = null;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					CameraManager.get().buildLuminanceSource(data, width, height))));
		} catch (ReaderException re) {
			// no code in this frame
		} finally {
			// reset runs in finally, so the reader's state is cleared after both success and
			// failure.
			reader.reset();
		}
		if (result != null) {
			// Posts to this handler, which is bound to the looper of the thread that built it, so
			// handleDecode runs on that thread.
			obtainMessage(R.id.decode_succeeded, result).sendToTarget();
		} else {
			obtainMessage(R.id.decode_failed).sendToTarget();
		}
	}
}
