/*
 * Passes its two-argument constructor to ViewfinderView1 and adds nothing, so it behaves exactly
 * as that class does.
 */
package com.fenletro.app.zxing.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The viewfinder under the name a layout gives it.
 */
public final class ViewfinderView4 extends ViewfinderView1 {

	public ViewfinderView4(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
