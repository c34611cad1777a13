/*
 * Handle from a launch that can close the launched activity early.
 */
package com.quabevik.aqua.appwidget.clock.art;

public interface PendingActivityResult {
	void finish();
}
