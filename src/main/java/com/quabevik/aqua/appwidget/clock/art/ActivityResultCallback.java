/*
 * Receives the outcome of an activity launched for a result, split into success and cancellation.
 */
package com.quabevik.aqua.appwidget.clock.art;

import android.content.Intent;

public interface ActivityResultCallback {
	void onResultOK(int requestCode, int resultCode, Intent data);
	void onResultCancelled(int requestCode, Intent data);
}
