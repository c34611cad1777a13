/*
 * FragmentActivity counterpart of the template activity: results of activities it starts are
 * routed to callbacks through an ActivityResultTemplateImpl, and each start checks the must-have
 * permissions, opening the grant screen and finishing when any are missing. It does not track the
 * current activity.
 */
package com.quabevik.aqua.appwidget.clock.art;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.quabevik.aqua.appwidget.clock.MustHavePermissionGrantActivity;
import com.quabevik.aqua.appwidget.clock.util.PermissionCheckerCompat;

public class ActivityResultTemplateFragmentActivity extends FragmentActivity implements ActivityResultTemplate {
	private ActivityResultTemplateImpl impl = new ActivityResultTemplateImpl(this);
	@Override
	protected void onStart() {
		super.onStart();
		
		checkMustHavePermission();
	}
	
	private void checkMustHavePermission() {
		if (!PermissionCheckerCompat.hasMustHavePermissions(this)) {
			MustHavePermissionGrantActivity.startActivity(this);
			finish();
		}
	}

	@Override
	public PendingActivityResult startActivityForResultTemplate(Intent intent, int requestCode, ActivityResultCallback callback) {
		return impl.startActivityForResultTemplate(intent, requestCode, callback);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		impl.onActivityResult(requestCode, resultCode, data);
	}
}
