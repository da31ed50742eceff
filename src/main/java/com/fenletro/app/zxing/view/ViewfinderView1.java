/*
 * Overlay drawn over the camera preview. onDraw masks everything outside CameraManager's framing
 * rectangle, draws the collected result points as dots and outlines the rectangle. Points added
 * through addPossibleResultPoint, from any thread, are used up by the next draw.
 */
package com.fenletro.app.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.elnonor.sctpp.R;
import com.fenletro.app.zxing.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: the mask around the framing rectangle, its
 * frame, and the points the decoder found.
 */
public class ViewfinderView1 extends View {

	private final Paint paint = new Paint();
	/**
	 * Replaced rather than cleared on each draw, and guarded by this object's lock.
	 */
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

	public ViewfinderView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.viewfinder_mask));
		// Four rectangles cover the areas above, left of, right of and below the frame; for frame
		// (135, 757, 945, 1162) on a 1080 by 1920 canvas, the top strip runs from 0 to 757 at full
		// width.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		List<ResultPoint> points;
		// Swapping the list under the lock lets drawing go on without holding it, and each point
		// is drawn in one frame only.
		synchronized (this) {
			points = possibleResultPoints;
			possibleResultPoints = new ArrayList<ResultPoint>();
		}
		paint.setColor(getResources().getColor(R.color.possible_result_points));
		for (ResultPoint point : points) {
			// Point coordinates are offset by the frame's left and top.
			canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(getResources().getColor(R.color.viewfinder_frame));
		canvas.drawRect(frame, paint);
	}

	public void drawViewfinder() {
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (this) {
			possibleResultPoints.add(point);
		}
		// postInvalidate works from off the UI thread, unlike the invalidate used in
		// drawViewfinder.
		postInvalidate();
	}
}
