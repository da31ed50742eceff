/*
 * Two-state switch shown by its background. Each click flips the state, swaps the drawable and
 * gives the listener the new state. It starts off, and setChecked changes the state without
 * notifying the listener.
 */
package com.elnonor.newphonegap.comm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elnonor.sctpp.R;

/**
 * 开关控件：点击切换开、关两种状态
 */
public class WiperSwitch extends View {

	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}

	private boolean checked;
	private OnChangedListener listener;

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setChecked(false);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		setBackgroundResource(checked ? R.drawable.swtich_bg_open : R.drawable.switch_bg_close);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so checkState is the value after the click.
		setChecked(!checked);
		if (listener != null) {
			listener.OnChanged(this, checked);
		}
		return super.performClick();
	}
}
