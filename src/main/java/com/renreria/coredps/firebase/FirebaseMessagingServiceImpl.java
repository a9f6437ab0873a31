/*
 * Receives Firebase Cloud Messaging messages, logs their sender and data payload, and turns only
 * those with a notification part into a system notification. sendNotification builds that
 * notification so that tapping it opens the app's launch activity, and on Android O and later it
 * first creates the channel it posts to. Data-only messages are logged and go no further.
 */
package com.renreria.coredps.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import timber.log.Timber;

public class FirebaseMessagingServiceImpl extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.d("From: %s", remoteMessage.getFrom());
        if (remoteMessage.getData() != null) {
            Timber.d("Message data payload: %s", remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Timber.d("Message Notification Body: %s", remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    private void sendNotification(@Nullable String title, String messageBody) {
        String channelId = "notify";
        // Tapping the notification starts whatever activity the package declares as its launcher
        // entry.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // updates its extras instead of creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(messageBody))
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26; below that, the channel id given to the builder is
        // ignored. Creating a channel that already exists has no effect, so this can run on every
        // message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Push Notification", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The fixed id 1 makes each new message replace the previous notification instead of
        // stacking next to it.
        notificationManager.notify(1 /* ID of notification */, notificationBuilder.build());
    }
}
