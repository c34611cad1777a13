package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Rect;

/**
 * Area of one object on the widget bitmap and what tapping it does: 1 play/pause, 2 next,
 * 3 previous, 4 background, 0 nothing.
 */
public class MusicRemoteViewData {
	private Rect rect;
	private int type = 0;

	public MusicRemoteViewData() {
	}

	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
