/*
 * Builds and posts system notifications for three message kinds: general notifications open
 * NotificationListActivity, edicts open MainActivity with the edict id, and incidences open
 * SentIncidenceActivity with the incidence code. A single, lazily created instance keeps the
 * context it was first created with. On Android O and later, each kind is posted on the channel
 * named by R.string.default_notification_channel_id, whose visible name is "Alertes". It also
 * offers factory methods for the matching dialog objects.
 */
package com.lorrelio.com.paiporta.Notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.lorrelio.com.paiporta.Dialogs.EdictNotificationDialog;
import com.lorrelio.com.paiporta.Dialogs.IncidenceDialog;
import com.lorrelio.com.paiporta.Dialogs.NotificationDialog;
import com.lorrelio.com.paiporta.Incidences.SentIncidenceActivity;
import com.lorrelio.com.paiporta.MainActivity;
import com.lorrelio.com.paiporta.R;

import java.util.Random;

public class NotificationHandler {

    /**
     * Created by the first getInstance call and reused by every later call.
     */
    private static NotificationHandler instance;
    private final Context context;

    private NotificationHandler(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is stored, and later arguments are ignored. The messaging
     * service passes the application context, which doesn't depend on any one activity.
     */
    public static NotificationHandler getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHandler(context);
        }
        return instance;
    }

    /**
     * This method and the two below it only forward their arguments to the dialogs' newInstance
     * factories.
     */
    public NotificationDialog getNotificationDialog(Bundle extras) {
        return NotificationDialog.newInstance(extras);
    }

    public EdictNotificationDialog getEdictNotificationDialog(Bundle extras) {
        return EdictNotificationDialog.newInstance(extras);
    }

    public IncidenceDialog getIncidenceDialog(String cod, String title, String content) {
        return IncidenceDialog.newInstance(cod, title, content);
    }

    public void showNotification(String title, String description) {
        Log.d("DEBUG", "Notifico " + title + " | " + description);
        // The id can be any int, negative included, so each general notification gets its own id
        // and doesn't replace an earlier one, barring a chance collision.
        int id_notification = new Random().nextInt();
        Log.d("DEBUG","Show notification "+id_notification);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // BigTextStyle shows the whole description when the notification is expanded;
        // setContentText supplies the collapsed line.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.drawable.ic_notifications)
                .setLights(Color.BLUE, 300, 300)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_notifications_big))
                .setAutoCancel(true)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                .setContentText(description);

        // On Android O and later, sound, lights and importance come from the channel, and the
        // builder's settings apply only on older versions. Calling createNotificationChannel for
        // an existing id updates its name, which stays "Alertes" for all three kinds.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = context.getString(R.string.default_notification_channel_id);
            String channelName = "Alertes";
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification_title channel.
            notificationChannel.setDescription(context.getString(R.string.app_name));

            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }

        Intent action1Intent = new Intent(context.getApplicationContext(), NotificationListActivity.class);
        // SINGLE_TOP reuses NotificationListActivity when it is already on top, instead of
        // stacking another copy.
        action1Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context.getApplicationContext());
        stackBuilder.addNextIntent(action1Intent);
        // Request code -1 with FLAG_UPDATE_CURRENT gives every general notification the same
        // PendingIntent. This works because the intent carries no extras that could differ between
        // notifications.
        PendingIntent action1PendingIntent = PendingIntent.getActivity(context,
                -1, action1Intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(action1PendingIntent);

        notificationManager.notify(id_notification, builder.build());

    }

    public void showEdictNotification(String title, String subtitle, int id) {
        // nextInt(8999) gives 0 to 8998, so ids run from 1000 to 9998. The same value serves as
        // the request code below, which keeps each edict's PendingIntent, with its own id_edict,
        // separate.
        int id_notification = new Random().nextInt(8999) + 1000;
        Log.d("DEBUG","showAlertNotification "+id_notification);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.drawable.ic_notifications)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_notifications_big))
                .setLights(Color.BLUE, 300, 300)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(subtitle);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = context.getString(R.string.default_notification_channel_id);
            String channelName = "Alertes";

            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification_title channel.
            notificationChannel.setDescription(context.getString(R.string.app_name));

            // The channel is created only when missing, so an existing channel keeps its name, the
            // same "Alertes".
            NotificationChannel notiChannel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
            if(notiChannel == null) {
                Log.d("DEBUG", "ALERT: Creando el canal de notificaciones!");
                notificationManager.createNotificationChannel(notificationChannel);
            }else{
                Log.d("DEBUG", "ALERT: NO Creando el canal de notificaciones!");
            }
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }

        Intent action1Intent = new Intent(context.getApplicationContext(), MainActivity.class);
        action1Intent.putExtra("id_edict", id);
        action1Intent.putExtra("forwardTo","edicts");
        // NEW_TASK together with MULTIPLE_TASK makes a tap start MainActivity in a new task even
        // when one already exists.
        action1Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        PendingIntent action1PendingIntent = PendingIntent.getActivity(context,
                id_notification, action1Intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(action1PendingIntent);
        // Edict notifications have no BigTextStyle, so only the subtitle shows as content text.
        notificationManager.notify(id_notification, builder.build());

    }

    public void showNotificationIncidence(int id,String title,String content) {
        // A random int, as in showNotification. It is also the request code of the PendingIntent
        // below, so each incidence notification keeps its own.
        int id_notification = new Random().nextInt();
        Log.d("DEBUG","showNotificationIncidence "+id_notification);
        Intent resultIntent = new Intent(context, SentIncidenceActivity.class);
        resultIntent.putExtra("id_incidence",id);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );


        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLights(Color.BLUE, 300, 300)
                .setSmallIcon(R.drawable.ic_notifications)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notifications_big))
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentText(content);
        // As in showNotification, this updates the shared channel, which keeps the name "Alertes".
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = context.getString(R.string.default_notification_channel_id);
            String channelName = "Alertes";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, channelName, importance);
            // Configure the notification_title channel.
            notificationChannel.setDescription(context.getString(R.string.app_name));
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }

        // Tapping opens SentIncidenceActivity with id_incidence set to the cod value parsed from
        // the message JSON.
        Intent action1Intent = new Intent(context.getApplicationContext(), SentIncidenceActivity.class);
        action1Intent.putExtra("id_incidence",id);
        action1Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context.getApplicationContext());
        stackBuilder.addNextIntent(action1Intent);
        // Its own request code, as in showEdictNotification, so a later incidence's extras don't
        // replace this notification's id_incidence.
        PendingIntent action1PendingIntent = PendingIntent.getActivity(context,
                id_notification, action1Intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(action1PendingIntent);
        notificationManager.notify(id_notification, builder.build());

    }
}
