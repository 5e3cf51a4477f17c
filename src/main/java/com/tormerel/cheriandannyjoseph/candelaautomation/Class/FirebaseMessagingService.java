/*
 * Handles Firebase Cloud Messaging callbacks. It stores each refreshed registration token in
 * shared preferences and turns each incoming notification message into a system notification that
 * opens ActivityMain. onMessageReceived takes the body text and hands it to showNotification,
 * which builds the notification in one of two forms depending on the device's API level.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Class;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.tormerel.cheriandannyjoseph.candelaautomation.ActivityMain;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    public FirebaseMessagingService() {
    }


    /**
     * Keeps the FCM token in MyPref, where the notification requests read it.
     */
    @Override
    public void onNewToken(String token) {
        // apply writes in the background, and each new token replaces the previous one stored
        // under "Token".
        SharedPreferences.Editor editor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
        editor.putString("Token", token);
        editor.apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification n = remoteMessage.getNotification();
        // Messages without a notification part, such as data-only messages, are dropped and show
        // nothing.
        if (n == null)
            return;
        String message = n.getBody();

        showNotification(message);
    }



    private void showNotification(String message) {


        Intent mainIntent = new Intent(this, ActivityMain.class);
        // CLEAR_TOP closes any activities above an existing ActivityMain in the task when the
        // notification is tapped.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated in place.
        PendingIntent ip = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri default_notification_sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        NotificationCompat.Builder builder = null;
        NotificationManager nm = null;
        // Lollipop and later get the accent colour and notification_icon. Older versions use
        // ic_launcher with no colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new NotificationCompat.Builder(this)
                    .setColor(0xFF00B0E6)
                    .setAutoCancel(true)
                    .setContentTitle("Candela Automation")
                    .setContentText(message)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setSound(default_notification_sound)
                    .setContentIntent(ip)
            ;
            nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The fixed id 0 means each new message replaces the notification still on screen
            // instead of adding another.
            nm.notify(0, builder.build());
        } else {
            builder = new NotificationCompat.Builder(this)
                    .setAutoCancel(true)
                    .setContentTitle("Candela Automation")
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setSound(default_notification_sound)
                    .setContentIntent(ip);
            nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.notify(0, builder.build());
        }
    }

}
