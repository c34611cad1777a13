/*
 * Posts a notification built from NotificationData. It first downloads the icon synchronously on
 * the calling thread, then links the notification to a launcher PendingIntent for the item's link.
 * Sound, vibration and lights are enabled only during daytime hours. After posting, it parses the
 * link's query string into a parameter map.
 */
package com.quabevik.aqua.appwidget.clock.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.format.Time;

import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.intent.LauncherIntent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class NotificationUtils {
    static final boolean DEBUG = false;
    private static final String TAG = "NotificationUtils";

    public static boolean showNotification(NotificationData info) {

        Context ctx = ClockApplication.getInstance();
        if (info == null)
            return false;

        NotificationManager notificationMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        HttpURLConnection conn = null;
        InputStream is = null;
        Bitmap bitmap = null;
        // Any failure while fetching or decoding leaves bitmap null, and the notification is then
        // posted without a large icon.
        try{
            conn = (HttpURLConnection) info.getIcon().toURL().openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        }catch (Exception e){

        }finally {
            // The stream is closed and the connection released whether or not decoding succeeded.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) conn.disconnect();
        }

        PendingIntent pendingIntent
                = LauncherIntent.getNotificationPendingIntent(ctx, info.getLink().toString());

        Time time = new Time();
        time.set(System.currentTimeMillis());

        boolean needAlert = false;
        // Strict bounds give 8:00 to 21:59; at 7:30 the hour is 7 and the notification is silent,
        // and at 22:00 it is silent again.
        if (7 < time.hour && time.hour < 22) {
            needAlert = true;
        }

        Notification notification;

        Notification.Builder builder;
        builder = new Notification.Builder(ctx.getApplicationContext());
        if (bitmap != null) builder.setLargeIcon(bitmap);

        String title = info.getTitle();
        String text = info.getText();
        String tickerText = info.getTicker();
        builder.setContentTitle(title);
        builder.setWhen(Calendar.getInstance().getTimeInMillis());
        builder.setContentText(text);

        // Falls back to the body text when no ticker is supplied.
        if (!TextUtils.isEmpty(tickerText)) {
            builder.setTicker(tickerText);
        } else {
            builder.setTicker(text);
        }


        // DEFAULT_ALL turns on the default sound, vibration and lights, while 0 turns all of them
        // off.
        if(needAlert){
            builder.setDefaults(Notification.DEFAULT_ALL);
        }else {
            builder.setDefaults(0);
        }

        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        notification = builder.getNotification();


        // Posting again with the same id replaces the earlier notification.
        notificationMgr.notify(info.getId(), notification);

        sendShowNotificationGAEvent(ctx, info.getLink());

        return true;
    }

    public static void sendShowNotificationGAEvent(Context ctx, URI link) {
        Map<String,String> tracker_data = new HashMap<String,String>();

        try {
            // Each name=value pair is URL-decoded, and only the part after the first '=' is kept,
            // so "a=b=c" stores "b"; a link without a query throws here and leaves the map empty.
            for(String param : link.getQuery().split("&")) {
                String pair[] = param.split("=");
                if (pair.length >= 2)
                    tracker_data.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
            }
        } catch (Exception e) {

        }

        String category = tracker_data.get("ua_c");
        String action = tracker_data.get("ua_a");
        String label = tracker_data.get("ua_l");
        String value = tracker_data.get("ua_v");
    }
}
