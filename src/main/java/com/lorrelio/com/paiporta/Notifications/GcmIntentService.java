/*
 * An IntentService that takes push message intents on its worker thread. onHandleIntent logs a
 * fixed type string and, when there are any, the extras. onNotificationReceived resets the stored
 * notifications update date. onIncidenceNotificationReceived turns one incidence JSON message into
 * incidence database rows: it updates the status and adds a history line when the code is known,
 * or creates the incidence with its first history line otherwise.
 */
package com.lorrelio.com.paiporta.Notifications;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lorrelio.com.paiporta.database.IncidenceDatabaseHandler;
import com.lorrelio.com.paiporta.models.Incidence.Incidence;
import com.lorrelio.com.paiporta.models.Incidence.IncidenceHistory;
import com.lorrelio.com.paiporta.utils.Preferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        // The name is passed to IntentService, which uses it for its worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        String type = "PEPE";

        Log.d("DEBUG","Me acaba de llegar un mensaje de tipo "+type);

        // The bundle is logged only when it has at least one entry.
        if (!extras.isEmpty()) {
            Log.d("DEBUG",extras.toString());
        }
    }

    /**
     * Clears the stored date of the last notifications update.
     */
    private void onNotificationReceived() {
        Preferences pref = Preferences.getInstance(getApplicationContext());

        pref.setValue("notifications_last_updated", "");
    }

    /** Notification received related to incidence
     *
     * We receive a single incidence
     * @param bundle extras whose "message" holds the incidence as JSON
     */
    private void onIncidenceNotificationReceived(Bundle bundle) {
        Log.d("DEBUG","He recibido una incidencia con los siguientes extras "+ bundle.toString());
        IncidenceDatabaseHandler database = IncidenceDatabaseHandler.getInstance(getApplicationContext());

        try {
            // Every JSON field is read before any database write, so a missing key throws
            // JSONException, which is logged below, and nothing is stored.
            String message = bundle.getString("message");
            JSONObject jsonObject = new JSONObject(message);

            int cod = jsonObject.getInt("cod");
            int progress = jsonObject.getInt("progress");
            String content = jsonObject.getString("content");
            String timestamp = jsonObject.getString("timestamp");
            String title = jsonObject.getString("title");
            String remarks = jsonObject.getString("remarks");
            String date = jsonObject.getString("date");
            int user_id = jsonObject.getInt("user_id");

            JSONObject locationObject = jsonObject.getJSONObject("location");
            String address = locationObject.getString("address");
            String coordinatesString = locationObject.getString("coordinates");
            // The coordinates string is "lat,lon"; for example "1.5,2.5" gives lat 1.5 and lon
            // 2.5.
            String[] coordinates = coordinatesString.split(",");

            double lat = Double.valueOf(coordinates[0]);
            double lon = Double.valueOf(coordinates[1]);

            JSONObject categoryObject =  jsonObject.getJSONObject("categories");
            int category_id = categoryObject.getInt("category_id");
            String category_name = categoryObject.getString("category_name");
            int subcategory_id = categoryObject.getInt("subcategory_id");
            String subcategory_name = categoryObject.getString("subcategory_name");

            Incidence recIncidence;

            // For a known code, only the status changes on the stored incidence, and the new
            // history line uses the timestamp for both of its date values.
            if (database.existsIncidence(cod)) {
                recIncidence = database.getIncidence(cod);
                recIncidence.setStatus(progress);
                database.updateIncidenceInformation(recIncidence);
                database.insertIncidenceHistory(
                        new IncidenceHistory(cod,progress,content,timestamp,timestamp));

            } else {
                // A new incidence always starts with status 0 whatever progress says, and its
                // first history line is built from remarks and date.
                Incidence createIncidence = new Incidence();
                createIncidence.setCod(cod);
                createIncidence.setStatus(0);
                createIncidence.setUser_id(user_id);
                createIncidence.setCategory(category_name);
                createIncidence.setCategory_id(category_id);
                createIncidence.setSubcategory(subcategory_name);
                createIncidence.setSubcategory_id(subcategory_id);
                createIncidence.setAddress(address);
                createIncidence.setLat(lat);
                createIncidence.setLon(lon);
                createIncidence.setCreation_date(timestamp);
                createIncidence.setInc_historial_lines(new ArrayList<IncidenceHistory>());
                IncidenceHistory firstLine = new IncidenceHistory(cod,0,remarks,timestamp,date);
                // The incidence row is inserted before its history line.
                database.insertIncidence(createIncidence);
                database.insertIncidenceHistory(firstLine);
            }

        } catch (JSONException e) {
            Log.d("DEBUG","Exception "+e.getMessage().toString());
        }
    }
}
