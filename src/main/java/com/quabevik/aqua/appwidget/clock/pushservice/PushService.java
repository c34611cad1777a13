/*
 * Contract for push handling: taking an incoming intent URI or message, registering with the push
 * provider, recording access times, and reporting registration and unregistration. Listeners added
 * through it receive intent URI and message pairs.
 */
package com.quabevik.aqua.appwidget.clock.pushservice;

import android.content.Context;

public interface PushService {
	void onMessage(final String intentUri, final String title);
	void register(Context context);
	void register(Context context, boolean forceUpdate);
	void updateHomepackbuzzAccessTime();
	void updateLauncherAccessTime();
	
	void addMessageReceivedListener(OnMessageReceivedListener listener);
	void removeMessageReceivedListener(OnMessageReceivedListener listener);
	void onServiceRegistered(final String pushServiceId, final boolean force);
	void onServiceUnregistered();
	
	public interface OnMessageReceivedListener {
		void onMessageReceived(String intentUri, String message);
	}
}
