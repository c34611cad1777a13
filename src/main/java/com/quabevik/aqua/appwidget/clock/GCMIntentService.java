/*
 * Handles GCM intents on the IntentService worker thread. Only intents with non-empty extras and
 * message type MESSAGE are acted on; deleted and send-error types are dropped. For a message, the
 * "intentUri" and "url" string extras are passed to the application's PushService.
 */
package com.quabevik.aqua.appwidget.clock;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.quabevik.aqua.appwidget.clock.pushservice.PushService;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMIntentService extends IntentService {

    private static final String TAG = GCMIntentService.class.getSimpleName();
    static final boolean DEBUG = false;

    /**
     * Supported extra IDs
     */
    private static final String EXTRA_ID_INTENT_URI = "intentUri";
    private static final String EXTRA_ID_URL = "url";

    public GCMIntentService()
    {
	// The name passed here only names the worker thread.
	super("GCMItentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
	Bundle extras = intent.getExtras();

	GoogleCloudMessaging gcmMsg = GoogleCloudMessaging.getInstance(this);
	String messageType = gcmMsg.getMessageType(intent);

	if ( extras != null && !extras.isEmpty() ) {
	    if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
		// ignored
	    } else if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
		// ignored
	    } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
		onMessage(intent);
	    }
	}
    }

    protected void onMessage(Intent intent)
    {
	// Either extra is null when absent. A null PushService skips delivery, and any exception from
	// the lookup or the delivery is caught and dropped.
	String expandedUrl = intent.getStringExtra(EXTRA_ID_URL);
	String intentUri = intent.getStringExtra(EXTRA_ID_INTENT_URI);

	try{
	PushService pushService = ClockApplication.getInstance().getPushService();
	if ( pushService != null )
	    pushService.onMessage(intentUri, expandedUrl);
	}catch(Exception e){}
    }
}
