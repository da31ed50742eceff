/*
 * Adds nothing to ViewfinderView1, so a layout naming it gets the same mask, frame and point
 * drawing.
 */
package com.fenletro.app.zxing.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The viewfinder under the name a layout gives it.
 */
public final class ViewfinderView2 extends ViewfinderView1 {

	public ViewfinderView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
