/*
 * Keeps one callback per request code so a launched activity's result reaches whoever started it.
 * A launch registers the callback before starting the activity, onActivityResult removes it and
 * picks the cancelled or OK method by result code, and the returned PendingActivityResult closes
 * the launched activity only while its registration is still the current one.
 */
package com.quabevik.aqua.appwidget.clock.art;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;

import java.util.HashMap;
import java.util.Map;

public class ActivityResultTemplateImpl implements ActivityResultTemplate {
	@SuppressLint("UseSparseArrays")
	private Map<Integer, CallbackInfo> callbacks = new HashMap<Integer, CallbackInfo>();
	private final Activity activity;
	
	public ActivityResultTemplateImpl(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public PendingActivityResult startActivityForResultTemplate(Intent intent, final int requestCode, ActivityResultCallback callback) {
		PendingActivityResult pendingResult = new PendingActivityResult() {
			@Override
			public void finish() {
				// Only finish if this result is still the one registered for the request code
				CallbackInfo callbackInfo = callbacks.get(requestCode);
				if (callbackInfo != null && callbackInfo.pendingResult == this) {
					try {
						activity.finishActivity(requestCode);
					} catch (Exception e) {
					}
				}
			}
		};
		CallbackInfo callbackInfo = new CallbackInfo(callback, pendingResult);
		
		// Registering first means a reused request code replaces the earlier entry, whose pending
		// result then no longer finishes anything.
		callbacks.put(requestCode, callbackInfo);
		try {
			activity.startActivityForResult(intent, requestCode);
			return pendingResult;
		} catch (ActivityNotFoundException e) {
			Util.toastMessage(ResourceUtil.getString(R.string.activity_not_found));
			callbacks.remove(requestCode);
			// A failed launch is reported as a cancellation with request code 0 and null data, and
			// the caller gets null instead of a pending result.
			callback.onResultCancelled(0, null);
			return null;
		}
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Removal makes each callback fire at most once; results for unknown request codes are
		// ignored.
		CallbackInfo callbackInfo = callbacks.remove(requestCode);
		if (callbackInfo != null) {
			ActivityResultCallback callback = callbackInfo.callback;
			
			switch (resultCode) {
			case Activity.RESULT_CANCELED:
				callback.onResultCancelled(requestCode, data);
				break;
			// Any code other than RESULT_CANCELED, custom codes included, counts as success.
			default:
				callback.onResultOK(requestCode, resultCode, data);
				break;
			}
		}
	}
	
	private static class CallbackInfo {
		ActivityResultCallback callback;
		PendingActivityResult pendingResult;
		
		CallbackInfo(ActivityResultCallback callback, PendingActivityResult pendingResult) {
			this.callback = callback;
			this.pendingResult = pendingResult;
		}
	}
}
