package com.lorrelio.com.paiporta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrelio.com.paiporta.Notifications.BootReceiver;
import com.lorrelio.com.paiporta.Notifications.MyFirebaseMessagingService;
import com.lorrelio.com.paiporta.database.EdictsDatabaseHandler;
import com.lorrelio.com.paiporta.models.Edicts.Edict;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.Backend;

public class SessionTest extends AppTest {

    private MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private MainActivity start() {
        return start(new Intent(app, MainActivity.class));
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String drawerRow(ListView drawer, int i) {
        return text(drawer.getAdapter().getView(i, null, drawer), R.id.drawer_item_title);
    }

    private static String bound(RecyclerView list, int position) {
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return text(h.itemView, R.id.event_title);
    }

    private void login(String salt) {
        prefs.edit().putBoolean("loggedIn", true).putInt("id", 5).putString("salt", salt).putString("fcm_id", "tok").commit();
    }

    /** Logs out through the drawer's logout row; true when the app ended the process. */
    private boolean logout(MainActivity a) throws Exception {
        ListView drawer = a.findViewById(R.id.drawer_list);
        return exits(() -> { drawer.performItemClick(null, 3, 3); await(() -> !prefs.getBoolean("loggedIn", true)); });
    }

    private Map<String, String> registration(String token, String userId) {
        Map<String, String> r = new HashMap<>(Map.of("token", token, "userId", userId));
        Backend.registrations.put(token, r);
        return r;
    }

    private void deferred(String salt) {
        prefs.edit().putBoolean("deferredLogout", true).putInt("deferred_logout_id", 5)
                .putString("deferred_logout_salt", salt).putString("deferred_logout_token", "tok").commit();
    }

    /** Job 1: MainActivity shows title, drawer rows (logout only logged in), events, and edicts on forwardTo. */
    @Test
    public void mainActivityStarts() {
        event(1, "Concert", "2099-06-15 18:00:00");
        event(2, "Fira", "2099-06-20 10:00:00");
        MainActivity a = start();
        assertEquals(app.getString(R.string.app_name), text(a.findViewById(R.id.toolbar), R.id.action_bar_title));
        ListView drawer = a.findViewById(R.id.drawer_list);
        assertEquals(3, drawer.getAdapter().getCount());
        assertEquals(List.of(app.getString(R.string.app_name), app.getString(R.string.drawer_events),
                app.getString(R.string.drawer_edicts)), List.of(drawerRow(drawer, 0), drawerRow(drawer, 1), drawerRow(drawer, 2)));
        RecyclerView list = a.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Concert", bound(list, 0));

        prefs.edit().putBoolean("loggedIn", true).commit();
        EdictsDatabaseHandler.getInstance(app).insertEdicts(new ArrayList<>(List.of(
                new Edict("Ban", "Bando", "Sub", "Sub", "2024-03-04 09:00:00", null))));
        a = start(new Intent(app, MainActivity.class).putExtra("forwardTo", "edicts"));
        drawer = a.findViewById(R.id.drawer_list);
        assertEquals(4, drawer.getAdapter().getCount());
        assertEquals(app.getString(R.string.drawer_logout), drawerRow(drawer, 3));
        list = a.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ban", bound(list, 0));
    }

    /** Job 2: a new push token is stored and registered with md5(device id), platform, version, language. */
    @Test
    public void newTokenIsStoredAndRegistered() throws Exception {
        prefs.edit().putString("language", "ca").putInt("id", 5).commit();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("tok-1");
        assertEquals("tok-1", prefs.getString("fcm_id", ""));
        await(() -> Backend.registrations.containsKey("tok-1"));
        assertEquals(Map.of("token", "tok-1", "uuid", "d111f50a599b0a9fe3ef9e1c6b68ec88", "platform", "4",
                "appVersion", "17", "language", "2", "userId", "5"), Backend.registrations.get("tok-1"));
    }

    /** Job 3: the profile of user 5 is loaded into the settings. */
    @Test
    public void profileIsLoaded() throws Exception {
        login("a1b2c3");
        start();
        await(() -> "Marta".equals(prefs.getString("name", "")));
        assertEquals(List.of("Marta", "Ferrer Puig", "marta.ferrer@example.com", "uploads/avatars/5.jpg",
                "uploads/avatars/5_thumb.jpg", "600111222"), List.of(prefs.getString("name", ""),
                prefs.getString("surname", ""), prefs.getString("email", ""), prefs.getString("avatar", ""),
                prefs.getString("avatar_thumbnail", ""), prefs.getString("telephone", "")));
    }

    /** Job 3: a 403 answer (wrong salt) leaves the stored profile. */
    @Test
    public void refusedProfileKeepsStoredOne() throws Exception {
        login("wrong");
        prefs.edit().putString("name", "Old").putString("email", "old@example.com").commit();
        start();
        await(() -> ShadowLog.getLogsForTag("DEBUG").stream().anyMatch(l -> l.msg.contains("{\"code\":403}")));
        assertTrue(ShadowLog.getLogsForTag("DEBUG").stream().anyMatch(l -> l.msg.contains("{\"code\":403}")));
        assertEquals("Old", prefs.getString("name", ""));
        assertEquals("old@example.com", prefs.getString("email", ""));
    }

    /** Rule (job 3): an "id" stored as a String is read back as an int, rewritten as one, and the profile loads. */
    @Test
    public void stringIdIsReadAsInt() throws Exception {
        prefs.edit().putBoolean("loggedIn", true).putString("id", "5").putString("salt", "a1b2c3").commit();
        start();
        await(() -> "Marta".equals(prefs.getString("name", "")));
        assertEquals("Marta", prefs.getString("name", ""));
        assertEquals(5, prefs.getInt("id", -1));
    }

    /** Job 4: logout tells the backend, wipes the session and schedules MainActivity. */
    @Test
    public void logoutWipesSessionAndRestarts() throws Exception {
        login("a1b2c3");
        MainActivity a = start();
        await(() -> Backend.registrations.containsKey("tok") && "Marta".equals(prefs.getString("name", "")));
        assertTrue(logout(a));
        assertEquals("-1", Backend.registrations.get("tok").get("userId"));
        assertEquals(List.of(false, -1, "", ""), List.of(prefs.getBoolean("loggedIn", true), prefs.getInt("id", 0),
                prefs.getString("salt", "?"), prefs.getString("name", "?")));
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(MainActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /** Job 4: with the backend unreachable, logout still ends the session and stores the deferred logout. */
    @Test
    public void offlineLogoutIsDeferred() throws Exception {
        login("a1b2c3");
        System.setProperty("backend.url", "http://127.0.0.1:1/");
        assertTrue(logout(start()));
        assertEquals(List.of(false, true, 5, "a1b2c3", "tok"), List.of(prefs.getBoolean("loggedIn", true),
                prefs.getBoolean("deferredLogout", false), prefs.getInt("deferred_logout_id", -1),
                prefs.getString("deferred_logout_salt", ""), prefs.getString("deferred_logout_token", "")));
    }

    /** Job 5: a deferred logout is sent at boot with its salt and token and the flag cleared. */
    @Test
    public void bootSendsDeferredLogout() throws Exception {
        Map<String, String> reg = registration("tok", "5");
        deferred("a1b2c3");
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        await(() -> !prefs.getBoolean("deferredLogout", true));
        assertFalse(prefs.getBoolean("deferredLogout", true));
        assertEquals("-1", reg.get("userId"));
    }

    /** Job 5: a refused deferred logout (wrong salt) is kept for the next try. */
    @Test
    public void refusedDeferredLogoutIsKept() throws Exception {
        Map<String, String> reg = registration("tok", "5");
        deferred("bad");
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        prefs.edit().clear().commit(); // the answer is still in flight: its failure path must store it again
        await(() -> prefs.getBoolean("deferredLogout", false));
        assertEquals(List.of(true, 5, "bad", "tok"), List.of(prefs.getBoolean("deferredLogout", false),
                prefs.getInt("deferred_logout_id", -1), prefs.getString("deferred_logout_salt", ""),
                prefs.getString("deferred_logout_token", "")));
        assertEquals("5", reg.get("userId"));
    }
}
