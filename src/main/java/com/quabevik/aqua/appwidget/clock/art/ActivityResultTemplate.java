/*
 * Lets a caller start an activity and get its result through a callback.
 */
package com.quabevik.aqua.appwidget.clock.art;

import android.content.Intent;

public interface ActivityResultTemplate {
	PendingActivityResult startActivityForResultTemplate(Intent intent, int requestCode, ActivityResultCallback callback);
}
