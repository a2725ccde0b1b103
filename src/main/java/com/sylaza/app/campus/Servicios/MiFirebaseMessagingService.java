/*
 * Receives Firebase Cloud Messaging pushes. When a message carries a notification payload, it
 * shows that payload as a system notification whose tap opens Principal. Data-only payloads are
 * logged and nothing else is done with them.
 */
package com.sylaza.app.campus.Servicios;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sylaza.app.campus.Principal;

import java.util.Random;

public class MiFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = "NOTICIAS";

    public MiFirebaseMessagingService() {
        super();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "Mensaje recibido de: " + remoteMessage.getFrom());

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Notificación: " + remoteMessage.getNotification().getBody());
            mostrarNotificacion(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Data: " + remoteMessage.getData());
        }
    }

    private void mostrarNotificacion(String strTitulo, String strMensaje) {
        // Al tocar la notificación, abre Principal

        Intent intent = new Intent(this, Principal.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing Principal in the task to the top and closes
        // the activities above it, rather than stacking another copy over them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // On Android 8.0 and later it posts on the CANAL_UMB channel, created below.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "CANAL_UMB")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(strTitulo)
                .setContentText(strMensaje)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose ID already exists changes nothing but its name, so repeating
        // this on every message does not duplicate it. Below Android 8.0 the builder's channel ID
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("CANAL_UMB", "Noticias", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A random int ID gives each message its own notification instead of replacing the
        // previous one; two messages replace each other only if they happen to draw the same ID.
        notificationManager.notify(new Random().nextInt(), notificationBuilder.build());
    }
}
