package com.lorrelio.com.paiporta;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelio.com.paiporta.Events.EventDetailsActivity;
import com.lorrelio.com.paiporta.Incidences.SentIncidenceActivity;
import com.lorrelio.com.paiporta.Notifications.NotificationListActivity;
import com.lorrelio.com.paiporta.database.EventsDatabaseHandler;
import com.lorrelio.com.paiporta.database.IncidenceDatabaseHandler;
import com.lorrelio.com.paiporta.models.Incidence.Incidence;
import com.lorrelio.com.paiporta.models.Incidence.IncidenceHistory;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends AppTest {

    private <T extends Activity> T open(Class<T> screen, String key, int id) {
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra(key, id)).setup().get();
    }

    private static String texts(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(((TextView) a.findViewById(id)).getText()).append('|');
        return s.toString();
    }

    /** Job 11: the event screen shows the stored event's title, type and dates. */
    @Test
    public void eventDetails() {
        prefs.edit().putString("language", "ca").commit();
        ContentValues v = new ContentValues();
        v.put("id", 7);
        v.put("title_ca", "Concert");
        v.put("title_es", "Concierto");
        v.put("type_ca", "Música");
        v.put("type_es", "Música en vivo");
        v.put("start_date", "2024-06-21 22:00:00");
        v.put("end_date", "2024-06-22 01:30:00");
        EventsDatabaseHandler.getInstance(app).getWritableDatabase().insert("events", null, v);
        Activity a = open(EventDetailsActivity.class, "id_event", 7);
        assertEquals("Concert|Concert|Música|21/06/2024 22:00 h |22/06/2024 01:30 h |", texts(a, R.id.action_bar_title,
                R.id.event_details_title, R.id.event_details_type, R.id.event_details_start, R.id.event_details_end));
    }

    /** Job 12: the sent-incidence screen shows the stored incidence and its history lines. */
    @Test
    public void sentIncidence() {
        IncidenceDatabaseHandler db = IncidenceDatabaseHandler.getInstance(app);
        Incidence i = new Incidence();
        i.setCod(101);
        i.setStatus(2);
        i.setCategory("Enllumenat");
        i.setSubcategory("Fanal trencat");
        i.setAddress("Carrer Major, 12");
        i.setCreation_date("2024-03-04 09:15:00");
        db.insertIncidence(i);
        db.insertIncidenceHistory(new IncidenceHistory(101, 1, "Rebuda", "1709540100", "2024-03-04 09:15:00"));
        db.insertIncidenceHistory(new IncidenceHistory(101, 2, "Avisada", "1709631000", "2024-03-05 10:30:00"));
        Activity a = open(SentIncidenceActivity.class, "id_incidence", 101);
        assertEquals("Enllumenat|Fanal trencat|Carrer Major, 12|2|04/03/2024 09:15|", texts(a, R.id.incidence_category,
                R.id.incidence_subcategory, R.id.incidence_address, R.id.incidence_status, R.id.incidence_date));
        LinearLayout history = a.findViewById(R.id.incidence_history);
        assertEquals(2, history.getChildCount());
        assertEquals("04/03/2024 09:15\nRebuda", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("05/03/2024 10:30\nAvisada", ((TextView) history.getChildAt(1)).getText().toString());
    }

    /** Job 13: the notification list shows its toolbar title. */
    @Test
    public void notificationList() {
        Activity a = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        assertEquals(app.getString(R.string.notification_list_title) + "|", texts(a, R.id.action_bar_title));
    }
}
