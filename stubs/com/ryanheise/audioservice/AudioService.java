/*
 * Stand-in for the audio_service plugin's media service (com.ryanheise.audioservice), which no
 * registry serves: t says the media notification is showing, g() builds it.
 */
package com.ryanheise.audioservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AudioService extends Service {
    public boolean t;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public Notification g() {
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("audio_service", "Media", NotificationManager.IMPORTANCE_LOW));
        return new Notification.Builder(this, "audio_service")
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setStyle(new Notification.MediaStyle())
                .setOngoing(true)
                .build();
    }
}
