/*
 * Tests push handling by calling MyFirebaseMessagingService.onMessageReceived with a bundle
 * carrying "type" and "message". With no activity created, a push posts a system notification
 * whose intent opens the matching screen. Once an activity is running, the same push shows a
 * dialog instead and the posted count stays the same. Incidence pushes also reach the backend stub
 * and fill IncidenceDatabaseHandler, so those tests wait with await. build stores a user id and
 * salt before each test.
 */
package com.lorrelio.com.paiporta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.lorrelio.com.paiporta.Dialogs.*;
import com.lorrelio.com.paiporta.Incidences.SentIncidenceActivity;
import com.lorrelio.com.paiporta.Notifications.*;
import com.lorrelio.com.paiporta.database.IncidenceDatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

public class PushTest extends AppTest {

    static final String GENERAL = "{\"title\":\"Avís\",\"description\":\"Tall d'aigua\"}";
    static final String INCIDENCE = "{\"cod\":101,\"progress\":2,\"title\":\"Fanal\",\"content\":\"Brigada avisada\"}";
    static final String EDICT = "{\"id\":42,\"title\":\"Ban\",\"subtitle\":\"Festes\",\"body\":\"Programa\"}";

    MyFirebaseMessagingService service;
    IncidenceDatabaseHandler db;

    /** A screen whose edict hook records what reached it. */
    public static class Hooked extends MainActivity {
        /**
         * Set by the hook below, so the test can see exactly which extras reached the screen.
         */
        Bundle edict;

        @Override
        protected void onEdictNotificationReceivedActions(Bundle extras) {
            edict = extras;
        }
    }

    @Before
    public void build() {
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        db = IncidenceDatabaseHandler.getInstance(app);
        // The incidence pushes expect stored incidences with these values present.
        // gcmIntentService clears them first and expects nothing stored.
        prefs.edit().putInt("id", 5).putString("salt", "a1b2c3").commit();
    }

    private void push(String type, String message) {
        Bundle data = new Bundle();
        if (type != null) data.putString("type", type);
        data.putString("message", message);
        service.onMessageReceived(new RemoteMessage(data));
        // onMessageReceived runs synchronously; idling then runs whatever it posted to the main
        // looper, such as showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Intent opens(int i) {
        // The intent saved in the notification's PendingIntent, which is what tapping it would
        // open.
        return shadowOf(posted().get(i).contentIntent).getSavedIntent();
    }

    private static DialogFragment shown(Activity a) {
        // Pending transactions are run first, so a dialog shown by a commit already appears in
        // getFragments.
        a.getFragmentManager().executePendingTransactions();
        DialogFragment found = null;
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                assertNull("one dialog at most", found);
                found = (DialogFragment) f;
            }
        }
        return found;
    }

    private static String texts(DialogFragment f) {
        AlertDialog d = (AlertDialog) f.getDialog();
        return shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage();
    }

    private Intent open(DialogFragment f) {
        ((AlertDialog) f.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    /** Job 6: a general push notifies (opening the notification list), or shows a NotificationDialog on a screen. */
    @Test
    public void generalPush() {
        push("dbGeneralNotification", GENERAL);
        assertEquals(1, posted().size());
        assertEquals("Avís|Tall d'aigua", shadowOf(posted().get(0)).getContentTitle() + "|" + shadowOf(posted().get(0)).getContentText());
        assertEquals(NotificationListActivity.class.getName(), target(opens(0)));

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        push("dbGeneralNotification", GENERAL);
        // Still 1: with a screen shown, the push adds a dialog and no notification.
        assertEquals(1, posted().size());
        assertTrue(shown(a) instanceof NotificationDialog);
        assertEquals("Avís|Tall d'aigua", texts(shown(a)));
    }

    /** Job 7: an incidence push stores the user's incidences (no duplicate history), then notifies or shows an IncidenceDialog. */
    @Test
    public void incidencePush() throws Exception {
        push("dbIncidenceNotification", INCIDENCE);
        // Incidence handling waits on the backend, so the test polls until the notification
        // appears.
        await(() -> posted().size() == 1);
        // Two history lines, as the stub returns them for incidence 101.
        assertEquals(2, db.getIncidence(101).getInc_historial_lines().size());
        assertEquals("Carrer Major, 12", db.getIncidence(101).getAddress());
        // Incidence 102 is stored too, so the whole list of the user's incidences is saved, not
        // only the pushed one.
        assertTrue(db.existsIncidence(102));
        assertEquals(SentIncidenceActivity.class.getName(), target(opens(0)));
        assertEquals(101, opens(0).getIntExtra("id_incidence", -1));
        push("dbIncidenceNotification", INCIDENCE.replace("101", "102"));
        await(() -> posted().size() == 2);
        // 101 + 102 = 203, so both notifications are present whatever their order.
        assertEquals(203, opens(0).getIntExtra("id_incidence", -1) + opens(1).getIntExtra("id_incidence", -1));

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        push("dbIncidenceNotification", INCIDENCE);
        await(() -> shown(a) != null);
        assertEquals(2, posted().size());
        // Pushing 101 again still leaves two history lines, so storing again adds no duplicate
        // history.
        assertEquals(2, db.getIncidence(101).getInc_historial_lines().size());
        assertTrue(shown(a) instanceof IncidenceDialog);
        assertEquals("Fanal|Brigada avisada", texts(shown(a)));
        Intent started = open(shown(a));
        assertEquals(SentIncidenceActivity.class.getName(), target(started));
        assertEquals(101, started.getIntExtra("id_incidence", -1));
    }

    /** Job 8: an edict push notifies (opening the edicts of MainActivity), or reaches the screen's hook and shows an EdictNotificationDialog. */
    @Test
    public void edictPush() {
        push("edictNotification", EDICT);
        assertEquals(1, posted().size());
        assertEquals("Ban|Festes", shadowOf(posted().get(0)).getContentTitle() + "|" + shadowOf(posted().get(0)).getContentText());
        assertEdictOpened(opens(0));

        Hooked a = Robolectric.buildActivity(Hooked.class).setup().get();
        push("edictNotification", EDICT);
        assertEquals(1, posted().size());
        // The hook receives the whole extras bundle, with the message as the raw JSON text.
        assertEquals(EDICT, a.edict.getString("message"));
        assertTrue(shown(a) instanceof EdictNotificationDialog);
        // The dialog's message is the subtitle and the body separated by a blank line.
        assertEquals("Ban|Festes\n\nPrograma", texts(shown(a)));
        assertEdictOpened(open(shown(a)));
    }

    private static void assertEdictOpened(Intent i) {
        assertEquals(MainActivity.class.getName(), target(i));
        assertEquals("edicts", i.getStringExtra("forwardTo"));
        assertEquals(42, i.getIntExtra("id_edict", -1));
    }

    /** Rules: a push without type or of unknown type does nothing; a payload that is not JSON shows nothing. */
    @Test
    public void ignoredPushes() throws Exception {
        push(null, GENERAL);
        push("surveyNotification", GENERAL);
        push("dbGeneralNotification", "not json");
        push("edictNotification", "not json");
        push("dbIncidenceNotification", "not json");
        // Even with a non-JSON payload, the incidence push fetches and stores the user's
        // incidences. Waiting for 101 makes sure that work has finished before notifications are
        // counted.
        await(() -> db.existsIncidence(101));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, posted().size());

        Hooked a = Robolectric.buildActivity(Hooked.class).setup().get();
        push(null, GENERAL);
        push("surveyNotification", GENERAL);
        // A push with no type or an unknown type sends no broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // Emptied so that the await below can see the incidence refresh write this timestamp
        // again.
        prefs.edit().putString("incidences_last_updated", "").commit();
        push("dbGeneralNotification", "not json");
        push("edictNotification", "not json");
        push("dbIncidenceNotification", "not json");
        await(() -> !prefs.getString("incidences_last_updated", "").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Each of the three typed pushes sends one broadcast, even though its payload is not JSON.
        assertEquals(3, shadowOf(app).getBroadcastIntents().size());
        assertNull(shown(a));
        assertNull(a.edict);
        assertEquals(0, posted().size());
    }

    /** Job 22: GcmIntentService handles an intent with extras through to its end and stores nothing. */
    @Test
    public void gcmIntentService() throws Exception {
        // Clears every preference, so no user id or salt exists.
        prefs.edit().clear().commit();
        Intent intent = new Intent(app, GcmIntentService.class).putExtra("type", "dbIncidenceNotification").putExtra("message", INCIDENCE);
        ServiceController<GcmIntentService> c = Robolectric.buildService(GcmIntentService.class, intent).create().startCommand(0, 1);
        // The service ends by stopping itself, which marks that its handling has finished.
        await(() -> shadowOf(c.get()).isStoppedBySelf());
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        assertFalse(db.existsIncidence(101));
        // Nothing was written back to the preferences.
        assertTrue(prefs.getAll().isEmpty());
    }
}
