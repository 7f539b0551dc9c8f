/*
 * Shows the reminder notification when an alarm set by BootReceiver fires. It reads the event id
 * from the "id_event" extra, loads the event from the events database and builds a high-priority
 * notification with the default notification sound. Tapping it opens EventDetailsActivity for that
 * event through a TaskStackBuilder back stack. The event id also serves as the notification id, so
 * a second reminder for the same event replaces the first.
 */
package com.lorrelio.com.paiporta.Notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.lorrelio.com.paiporta.Events.EventDetailsActivity;
import com.lorrelio.com.paiporta.R;
import com.lorrelio.com.paiporta.database.EventsDatabaseHandler;
import com.lorrelio.com.paiporta.models.Events.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        int id_evento = intent.getIntExtra("id_event",-1);
        // -1 is the default for a missing extra, and in that case nothing is shown.
        if (id_evento == -1) return;
        EventsDatabaseHandler db = EventsDatabaseHandler.getInstance(context);
        // Cogemos el evento a notificar segun id_evento

        Event event = db.getEvent(id_evento);
        Log.d("DEBUG","El Event Receiver dice el evento "+id_evento);
        Log.d("DEBUG","El event tiene date evento "+event.getStart_date().toString());
        //El sdf tiene el formato de las fechas de la base de datos...
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {

            date = sdf.parse(event.getStart_date());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long timeInMilliseconds = date.getTime();



        // Para verificar el tiempo...
        Log.w("El receiver","el temps"+timeInMilliseconds);

        // Le metemos la fecha que queremos notificar.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMilliseconds);

        int day = cal.get(Calendar.DATE);
        // Calendar.MONTH counts from zero, so January gives 0.
        int month = cal.get(Calendar.MONTH);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.drawable.ic_notifications)
                        .setAutoCancel(true)
                .setContentTitle(context.getResources()
                        .getString(R.string.esdeveniment_proper))
                .setContentText(event.getTitle_ca());

        Intent resultIntent = new Intent(context, EventDetailsActivity.class);
        resultIntent.putExtra("id_event", event.getId());

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(resultIntent);

        // The request code is always 0, so FLAG_UPDATE_CURRENT updates the extras of one shared
        // PendingIntent to this event's id.
        PendingIntent pI2 = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pI2);

        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Reusing the event id means a later notify for the same event updates the shown
        // notification rather than adding one.
        mNotifyMgr.notify(event.getId(), mBuilder.build());
    }
}
