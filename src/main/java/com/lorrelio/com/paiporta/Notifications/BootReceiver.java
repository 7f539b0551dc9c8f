/*
 * Re-arms event reminder alarms and retries a pending logout each time this receiver fires. Each
 * key of the "events" preferences file is an event id followed by one lead-time digit. onReceive
 * strips that digit, loads the event from the events database, and then either hands the full key
 * to setNotification, which schedules an AlarmManager broadcast to EventReceiver, or drops the key
 * once the start has passed. Before that loop, makeDeferredLogout sends a stored logout request.
 * setDeferredLogoutInfo writes the logout data back whenever sending is impossible or fails, so a
 * later run tries again.
 */
package com.lorrelio.com.paiporta.Notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lorrelio.com.paiporta.database.EventsDatabaseHandler;
import com.lorrelio.com.paiporta.interfaces.ILogin;
import com.lorrelio.com.paiporta.models.Events.Event;
import com.lorrelio.com.paiporta.utils.AppUtilites;
import com.lorrelio.com.paiporta.utils.StringConverter;
import com.lorrelio.com.paiporta.utils.main.Network;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("events", Context.MODE_PRIVATE);
        // Only the keys matter here; the values are never read.
        Map<String,?> keys = prefs.getAll();

        // The deferred logout is handled first and does not depend on any stored event.
        if (AppUtilites.hasDeferredLogout(context)) {
            makeDeferredLogout(context);

        }

        EventsDatabaseHandler db = EventsDatabaseHandler.getInstance(context);

        for(Map.Entry<String,?> entry : keys.entrySet()){
            String id = entry.getKey();

            // Drops the trailing lead-time digit, so key "423" gives event id "42" and the key
            // keeps digit 3 for setNotification.
            id = id.substring(0,id.length()-1);
            Event event = db.getEvent(Integer.parseInt(id));

            // When no event exists for the id, the key is kept and no alarm is set.
            if (event != null)
            try {
                // The start date must include a time in this pattern; otherwise the ParseException
                // below is logged and the key is kept without an alarm.
                SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date now = new Date();
                // The alarm is armed only while the stored start date is still ahead. Otherwise the
                // entry is removed.
                if ( now.before(formater.parse(event.getStart_date())) ) {
                    Log.d("DEBUG", "El evento "+id + " es NUEVO, lo notificamos" );
                    setNotification(entry.getKey(), event, context);
                } else {
                    // Removing the key stops later runs from looking at an event that has already
                    // started.
                    prefs.edit().remove(entry.getKey()).commit();
                    Log.d("DEBUG", "El evento "+id + " es ANTIGUO, NO lo notificamos" );
                }
            } catch (ParseException e) {
                Log.d("DEBUG","Error al parsear el StartDate de un Evento "+id);
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a preference key and its event into one alarm; s is the full key, id plus lead digit.
     * Parsing the whole key as the request code gives each event and lead-time pair its own
     * PendingIntent. The same key set again refers to the same PendingIntent, so its alarm
     * replaces the earlier one instead of adding a second.
     */
    private void setNotification(String s, Event event, Context context) {
        Intent i = new Intent(context, EventReceiver.class);
        i.putExtra("id_event", event.getId());

        PendingIntent pI = PendingIntent.getBroadcast(context, Integer.parseInt(s), i, 0);

        // El sdf tiene el formato de las fechas de la base de datos...
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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
        // Example: a start of 18:00 with key digit "2" moves the alarm to 16:00; a digit other
        // than 1, 2 or 3 leaves the alarm at the start time itself.
        cal.setTimeInMillis(timeInMilliseconds);

        // El ultimo caracter de la clave indica la antelacion: 1 un dia antes,
        // 2 dos horas antes, 3 una hora antes.
        String leadDigit = s.substring(s.length()-1);

        if (leadDigit.equals("1")){
            cal.add(Calendar.DAY_OF_MONTH, -1);
        } else if (leadDigit.equals("2")) {
            cal.add(Calendar.HOUR_OF_DAY, -2);
        } else if (leadDigit.equals("3")) {
            cal.add(Calendar.HOUR_OF_DAY, -1);
        }

        // Esto para verificar si es correcto...
        Log.w("El calendar ",cal.getTime().toString());

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; a trigger time already in the past
        // fires right away.
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pI);

    }

    /**
     * Proceeds only when an id other than -1, a non-empty salt and a non-empty token are all
     * stored. On success only the "deferredLogout" flag is cleared, and the stored id, salt and
     * token stay in place.
     */
    public void makeDeferredLogout(Context context) {
        final SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        int id = preferences.getInt("deferred_logout_id", -1);
        String salt = preferences.getString("deferred_logout_salt", "");
        String token = preferences.getString("deferred_logout_token", "");

        if (salt.length() > 0 && token.length() > 0 && id != -1) {

            if (Network.isConnectedToNetwork(context)) {
                RestAdapter adapter = new RestAdapter.Builder()
                        .setEndpoint(AppUtilites.getPath())
                        .setLogLevel(RestAdapter.LogLevel.FULL)
                        .setClient(new OkClient())
                        .setConverter(new StringConverter())
                        .build();

                ILogin login = adapter.create(ILogin.class);

                // This Callback form of the Retrofit call runs the request asynchronously, and the
                // outcome arrives in success or failure.
                login.logout(id, salt, token, new Callback<String>() {
                    @Override
                    public void success(String s, Response response) {
                        preferences.edit().putBoolean("deferredLogout", false).commit();

                        Log.d("DEBUG", "Deferred Logout in BootReceiver " +
                                "Message received from server: " + s);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed request stores the same values again with the flag set, so the
                        // next run retries.
                        setDeferredLogoutInfo(context, id, salt, token);
                    }
                });

            } else {
                setDeferredLogoutInfo(context, id, salt, token);
            }
        }
    }

    /**
     * Writes the flag and all three logout values in one commit, which makeDeferredLogout reads
     * back later.
     */
    private void setDeferredLogoutInfo(Context context, int id, String salt, String token) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("deferredLogout", true);
        prefsEditor.putInt("deferred_logout_id", id);
        prefsEditor.putString("deferred_logout_salt", salt);
        prefsEditor.putString("deferred_logout_token", token);
        prefsEditor.commit();
    }
}
