/*
 * Stand-in for the receiver that the Google Cloud Messaging client library supplies
 * (com.google.android.gms.gcm.GcmReceiver), a Google service not served by any registry this build
 * reaches. GCM delivers a message as the broadcast com.google.android.c2dm.intent.RECEIVE; this
 * receiver hands that intent on, extras and all, to the app's own service that takes the action
 * (GCMIntentService), started by its name as Android requires.
 */
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ResolveInfo service = context.getPackageManager().resolveService(
                new Intent(intent.getAction()).setPackage(context.getPackageName()), 0);
        if (service == null) {
            return;
        }
        context.startService(new Intent(intent).setClassName(service.serviceInfo.packageName, service.serviceInfo.name));
    }
}
