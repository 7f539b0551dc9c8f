package com.lorrelio.com.paiporta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorrelio.com.paiporta.Events.EventDetailsActivity;
import com.lorrelio.com.paiporta.Notifications.BootReceiver;
import com.lorrelio.com.paiporta.Notifications.EventReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ReminderTest extends AppTest {

    private static final String START = "2099-06-15 18:00:00";

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    /** Job 9: at boot each reminder key of an upcoming event is armed at start less its lead; past keys are dropped. */
    @Test
    public void bootRearmsReminders() throws Exception {
        event(12, "Concert", START);
        event(13, "Fira", "2000-01-01 10:00:00");
        SharedPreferences events = app.getSharedPreferences("events", Context.MODE_PRIVATE);
        events.edit().putBoolean("121", true).putBoolean("122", true).putBoolean("123", true)
                .putBoolean("131", true).putBoolean("991", true).commit();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(START).getTime();
        Map<Integer, Long> armed = new TreeMap<>();
        for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            assertEquals(AlarmManager.RTC_WAKEUP, a.type);
            Intent fired = shadowOf(a.operation).getSavedIntent();
            assertEquals(EventReceiver.class.getName(), fired.getComponent().getClassName());
            assertEquals(12, fired.getIntExtra("id_event", -1));
            armed.put(shadowOf(a.operation).getRequestCode(), start - a.triggerAtTime);
        }
        assertEquals(Map.of(121, 86_400_000L, 122, 7_200_000L, 123, 3_600_000L), armed);
        assertEquals(Set.of("121", "122", "123", "991"), events.getAll().keySet());
    }

    /** Job 10: a reminder alarm posts the event's notification, which opens its details; no id posts nothing. */
    @Test
    public void reminderPostsEventNotification() throws Exception {
        event(12, "Concert", START);
        new EventReceiver().onReceive(app, new Intent());
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());

        new EventReceiver().onReceive(app, new Intent().putExtra("id_event", 12));
        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(app.getString(R.string.esdeveniment_proper), shadowOf(n).getContentTitle().toString());
        assertEquals("Concert", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(EventDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(12, open.getIntExtra("id_event", -1));
        long day = new SimpleDateFormat("yyyy-MM-dd").parse(START).getTime();
        assertEquals("el temps" + day, ShadowLog.getLogsForTag("El receiver").get(0).msg);
    }
}
