/*
 * Handles push messages and keeps the push registration id in a SharedPreferences file opened for
 * multi-process use. onMessage launches an activity when an intent URI is present. When there is
 * only a message, it shows a notification and notifies the static listener set. onApiKeyReceived
 * compares the key with the last one this instance saw, then either reuses a stored id through
 * onServiceRegistered or asks the controller to register. A new key first unregisters.
 * onServiceRegistered limits stored-id updates to once per three days unless forced, and
 * onServiceUnregistered clears the stored id on the network executor.
 */
package com.quabevik.aqua.appwidget.clock.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.controller.PushServiceController;
import com.quabevik.aqua.appwidget.clock.notification.NotificationData;
import com.quabevik.aqua.appwidget.clock.notification.NotificationUtils;
import com.quabevik.aqua.appwidget.clock.util.ThreadPoolManager;

import java.net.URI;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import libcore.dynamodb.LauncherInstallationInfo;

public class PushServiceImpl implements PushService {
	private static final boolean DEBUG = true;
	private static final String TAG = "PushService";
	/**
	 * Static, so listeners added through any instance all receive messages; a HashSet keeps one
	 * entry when the same listener is added twice.
	 */
	private static final Set<OnMessageReceivedListener> onMessageReceivedListeners = new HashSet<OnMessageReceivedListener>();
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the product fits in int arithmetic.
	 */
	private static final long REGISTER_RETRY_INTERVAL_TIME_IN_MS = 24 * 60 * 60 * 1000;
	/**
	 * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, three days, still within int range before widening
	 * to long.
	 */
	private static final long UPDATGE_PUSH_SERVICE_ID_RETRY_INTERVAL_TIME_IN_MS = 3 * 24 * 60 * 60 * 1000;
	private static final String SHARED_PREFS_NAME = "push_service_prefs";
	private static final String KEY_PUSH_SERVICE_ID = "push_service_id";
	private static final String KEY_PUSH_SERVICE_HOMEPACKBUZZ_ACCESS_TIME = "push_service_homepackbuzz_access_time";
	private static final String KEY_PUSH_SERVICE_LAUNCHER_ACCESS_TIME = "push_service_launcher_access_time";
	/**
	 * Held only in memory and starts null, so the first non-null key after construction always
	 * takes the new-key branch of onApiKeyReceived.
	 */
	private String lastApiKey;
	private long lastRegisterTryingTime = 0;
	
	private Runnable registrationRunnable = new Runnable() {
		@Override
		public void run() {
			
		}
	};
	
	private Runnable unregistrationRunnable = new Runnable() {
		public void run() {
			try {
				// Removes the server-side data for the old id only when one is stored, then clears
				// the local id; putString with null removes the key, so later reads return the
				// null default.
				String prevPushServiceId = getStoredPushServiceId();
				if (!TextUtils.isEmpty(prevPushServiceId))
					pushServiceController.removePushServiceDataInBackground(prevPushServiceId);
				updateStoredPushServiceId(null);
			} catch (Exception e) {
				// Logged rather than thrown so the executor thread is not ended by a controller
				// failure.
				Log.e(TAG, "", e);
			}
		}
	};
	/**
	 * Starting at 0 makes the first onServiceRegistered call pass the three-day window check.
	 */
	private long lastUpdatePushServiceIdTryingTime = 0;
	private PushServiceController pushServiceController;
	private SharedPreferences pushServicePrefs;
	
	public PushServiceImpl() {
		pushServiceController = ClockApplication.getInstance().getControllerLoader().createPushServiceController(this);
		pushServicePrefs = ClockApplication.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
	}
	
	@Override
	public void onMessage(final String intentUri, final String message) {
		// An intent URI takes priority and the message is then ignored; listeners hear only
		// message-only pushes, always with a null intent URI.
		try {
			if (intentUri != null) {
				startActivityByIntentUri(intentUri);
			} else {
				if (message != null) {
					showNotification(message);
					notifyMessageReceived(intentUri, message);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}
	
	@Override
	public void addMessageReceivedListener(OnMessageReceivedListener listener) {
		onMessageReceivedListeners.add(listener);
	}
	
	@Override
	public void removeMessageReceivedListener(OnMessageReceivedListener listener) {
		onMessageReceivedListeners.remove(listener);
	}
	
	private void showNotification(final String message) {
		ThreadPoolManager.getNetworkExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Off the main thread, as NotificationUtils requires; the message is the page's URL.
				// A malformed URL is logged, so it cannot end the process from this thread.
				try {
					// The notification id is the message's hash code, so repeating the same
					// message reuses the same id.
					NotificationUtils.showNotification(new NotificationData(message.hashCode(),
							ClockApplication.getInstance().getString(R.string.app_name), message, null, null,
							URI.create(message)));
				} catch (Exception e) {
					Log.e(TAG, "", e);
				}
			}
		});
	}
	
	private void notifyMessageReceived(String intentUrl, String message) {
		// Listeners run on the caller's thread, in HashSet iteration order.
		for(OnMessageReceivedListener listener : onMessageReceivedListeners) {
			listener.onMessageReceived(intentUrl, message);
		}
	}
	
	private void startActivityByIntentUri(String intentUri) {
		Intent intent;
		try {
			intent = Intent.parseUri(intentUri, 0);
			// Adding BROWSABLE and clearing component and selector leaves the parsed intent
			// resolvable only by implicit matching against browsable activities.
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			// setFlags replaces any flags parsed from the URI; NEW_TASK is needed because the
			// start comes from the application context, not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (DEBUG)
				Log.i(TAG, "startActivityByIntentUri intent = " + intent.toUri(0));
			ClockApplication.getInstance().startActivity(intent);
		} catch (Exception e) {
			// Parse or start failures are printed and swallowed.
			e.printStackTrace();
		}
	}
	
	@Override
	public void register(Context context) {
		register(context, false);
	}
	
	@Override
	public void register(final Context context, final boolean forceUpdate) {
		Log.d("PushService", "start register.....isForce=" + forceUpdate);
	}
	
	public void updateHomepackbuzzAccessTime() {
		// Stores the current epoch milliseconds; apply writes asynchronously.
		Date currentTime = Calendar.getInstance().getTime();
		SharedPreferences.Editor editor = pushServicePrefs.edit();
		editor.putLong(KEY_PUSH_SERVICE_HOMEPACKBUZZ_ACCESS_TIME, currentTime.getTime());
		editor.apply();
	}
	
	private long getServiceAccessTime() {
		// Returns 0 when no access time was ever recorded.
		return pushServicePrefs.getLong(KEY_PUSH_SERVICE_HOMEPACKBUZZ_ACCESS_TIME, 0);
	}
	
	public void updateLauncherAccessTime() {
		Date currentTime = Calendar.getInstance().getTime();
		SharedPreferences.Editor editor = pushServicePrefs.edit();
		editor.putLong(KEY_PUSH_SERVICE_LAUNCHER_ACCESS_TIME, currentTime.getTime());
		editor.apply();
	}
	
	private long getLauncherAccessTime() {
		return pushServicePrefs.getLong(KEY_PUSH_SERVICE_LAUNCHER_ACCESS_TIME, 0);
	}
	
	public void onApiKeyReceived(final Context context, final String currentApiKey, final boolean isForce){
		if(currentApiKey != null){
			// Same key as last time: reuse the stored id if there is one, otherwise register with
			// the current key.
			if(currentApiKey.equals(lastApiKey)){
				String prevPushServiceId = getStoredPushServiceId();
				if(TextUtils.isEmpty(prevPushServiceId)){
					try {
						Log.d("PushService", "registerService=" + currentApiKey);
						pushServiceController.registerService(context, currentApiKey, isForce);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Log.i("PushService", "Already registered : " + prevPushServiceId);
					onServiceRegistered(prevPushServiceId, isForce);
				}
			}else{
				// A changed key unregisters first; lastApiKey is set only after registerService
				// returns without throwing, so a failed attempt takes this branch again next time.
				pushServiceController.unregisterService(context);
				try {
					Log.d("PushService", "registerService=" + currentApiKey);
					pushServiceController.registerService(context, currentApiKey, isForce);
					lastApiKey = currentApiKey;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			// With the network up, a null key is only logged and nothing is retried here.
			if(ClockApplication.isNetworkAvailable(context)){
				Log.e("PushService", "Failed Get Baidu Push Api Key, We can't handle exception..... wait until next register..");
			}else{
				// retry registration once the network comes back
				IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			    // Each offline call with a null key adds its own receiver; it removes itself on
			    // the first connectivity broadcast without EXTRA_NO_CONNECTIVITY and then calls
			    // register(context), which is non-forced.
			    context.registerReceiver(new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						Boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
						if(!noConnectivity){
							context.unregisterReceiver(this);
							register(context);
						}
					}
				}, filter);
			}
		}
	}
	
	@Override
	public synchronized void onServiceRegistered(final String pushServiceId, final boolean isForce) {
		if (DEBUG)
			Log.d(TAG, "onServiceRegistered()=" + pushServiceId);
		
		String storedPushServiceId = getStoredPushServiceId();
		boolean forceUpdate = isForce;
		// A non-empty id that differs from the stored one forces the update: stored "A" and
		// incoming "B" is forced, while "A" again is not.
		if (TextUtils.isEmpty(pushServiceId) == false && pushServiceId.equals(storedPushServiceId) == false)
			forceUpdate = true;
		
		
		long time = System.currentTimeMillis();
		// Example: last attempt at 1,000,000 ms allows the next unforced one only after
		// 260,200,000 ms, so a repeated id at 200,000,000 is skipped. An empty id never forces but
		// is still stored once the window has passed.
		if (lastUpdatePushServiceIdTryingTime + UPDATGE_PUSH_SERVICE_ID_RETRY_INTERVAL_TIME_IN_MS < time || forceUpdate) {
			lastUpdatePushServiceIdTryingTime = time;
			// Sets the installation info first, then persists the id, and only then queues
			// registrationRunnable on the network executor.
			updateInstallationInfo(pushServiceId);
			updateStoredPushServiceId(pushServiceId);
			ThreadPoolManager.getNetworkExecutor().execute(registrationRunnable);
		} else {
			if (DEBUG)
				Log.d(TAG, "ignore register push service id too often called");
		}
	}
	
	private void updateInstallationInfo(String pushServiceId) {
		LauncherInstallationInfo installationInfo = ClockApplication.getInstance().getInstallationInfo();
		// Skipped when the application has no installation info.
		if (installationInfo != null) {
			installationInfo.setGcmId(pushServiceId);
		}
	}
	
	@Override
	public synchronized void onServiceUnregistered() {
		if (DEBUG)
			Log.d(TAG, "onServiceUnregistered()");
		ThreadPoolManager.getNetworkExecutor().execute(unregistrationRunnable);
	}
	
	/**
	 * Synchronized on the same monitor as onServiceRegistered and getStoredPushServiceId, so reads
	 * and writes of the id within this instance do not interleave.
	 */
	private synchronized void updateStoredPushServiceId(String pushServiceId) {
		SharedPreferences.Editor editor = pushServicePrefs.edit();
		editor.putString(KEY_PUSH_SERVICE_ID, pushServiceId);
		editor.apply();
	}
	
	private synchronized String getStoredPushServiceId() {
		return pushServicePrefs.getString(KEY_PUSH_SERVICE_ID, null);
	}
}
