/*
 * Base activity that forwards result launches and returned results to an
 * ActivityResultTemplateImpl and requires the must-have permissions at each start, opening the
 * grant screen and finishing itself when any are missing. While resumed it is stored as
 * ResourceUtil's current activity and in the static self field; the first is cleared on pause and
 * destroy, the second on destroy, each only while it still points to this instance.
 */
package com.quabevik.aqua.appwidget.clock.art;

import android.app.Activity;
import android.content.Intent;

import com.quabevik.aqua.appwidget.clock.MustHavePermissionGrantActivity;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.util.PermissionCheckerCompat;

public class ActivityResultTemplateActivity extends Activity implements ActivityResultTemplate {
	private ActivityResultTemplateImpl impl = new ActivityResultTemplateImpl(this);
	/**
	 * Holds the most recently resumed instance; being static, it outlives a single activity until
	 * that activity is destroyed.
	 */
	protected static Activity self = null;
	@Override
	public PendingActivityResult startActivityForResultTemplate(Intent intent, int requestCode, ActivityResultCallback callback) {
		return impl.startActivityForResultTemplate(intent, requestCode, callback);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		impl.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		checkMustHavePermission();
	}
	
	protected static void showWaitingDialog(){
	}
	protected static void cancelWaitingDialog(){
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ResourceUtil.setCurrentActivity(this);
		self = this;
	}
	
	@Override
	protected void onPause() {
		clearReferences();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		clearReferences();
		if (self == this)
			self = null;
		super.onDestroy();
	}
	
	private void checkMustHavePermission() {
		if (!PermissionCheckerCompat.hasMustHavePermissions(this)) {
			MustHavePermissionGrantActivity.startActivity(this);
			finish();
		}
	}
	
	private void clearReferences() {
		Activity currentActivity = ResourceUtil.getCurrentActivity();
		// Only the matching activity clears the reference, so a newer activity that has already
		// resumed keeps it.
		if (currentActivity != null && currentActivity.equals(this))
			ResourceUtil.setCurrentActivity(null);
	}
}
