package com.quabevik.aqua.appwidget.clock;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that clicks once when a view is pressed and, while it stays pressed, clicks again
 * after initialInterval ms and then every normalInterval ms. One instance may serve several
 * views; each click reports the view that is held.
 */
public class RepeatListener implements View.OnTouchListener {
	private final Handler handler = new Handler();

	private final int initialInterval;
	private final int normalInterval;
	private final View.OnClickListener clickListener;

	private View downView;

	private final Runnable handlerRunnable = new Runnable() {
		@Override
		public void run() {
			if (downView == null)
				return;
			handler.postDelayed(this, normalInterval);
			clickListener.onClick(downView);
		}
	};

	/**
	 * @param initialInterval delay in ms before the first repeat
	 * @param normalInterval delay in ms between later repeats
	 * @param clickListener receives every click, the first one included
	 */
	public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
		this.initialInterval = initialInterval;
		this.normalInterval = normalInterval;
		this.clickListener = clickListener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handler.removeCallbacks(handlerRunnable);
			downView = view;
			downView.setPressed(true);
			handler.postDelayed(handlerRunnable, initialInterval);
			clickListener.onClick(view);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(handlerRunnable);
			if (downView != null)
				downView.setPressed(false);
			downView = null;
			return true;
		}
		return false;
	}
}
