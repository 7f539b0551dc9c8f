/*
 * Handles a list of incidences fetched for GcmIntentService. It records the update time in
 * Preferences and syncs each incidence into the incidence database. It then rebroadcasts the
 * original push extras with the incidence.received action. A null list records the time but stores
 * and broadcasts nothing, an empty list still broadcasts, and failures are only logged.
 */
package com.lorrelio.com.paiporta.Notifications;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lorrelio.com.paiporta.database.IncidenceDatabaseHandler;
import com.lorrelio.com.paiporta.models.Incidence.Incidence;
import com.lorrelio.com.paiporta.models.Incidence.IncidenceHistory;
import com.lorrelio.com.paiporta.utils.Preferences;
import com.lorrelio.com.paiporta.utils.main.DateUtils;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class IncidenceListCallback implements Callback<List<Incidence>> {

    final GcmIntentService service;
    final Bundle extras;

    IncidenceListCallback(GcmIntentService service, Bundle extras) {
        this.service = service;
        this.extras = extras;
    }

    @Override
    public void success(List<Incidence> incidences, Response response) {
        Preferences pref = Preferences.getInstance(service.getApplicationContext());
        pref.setValue("incidences_last_updated", DateUtils.getDateTimeNow());

        IncidenceDatabaseHandler db = IncidenceDatabaseHandler.getInstance(service.getApplicationContext());

        if (incidences != null) {

            if (incidences.size() > 0) {
                /// Insert incidences in database
                for (Incidence incidence : incidences) {


                    // For a known code, the stored history is cleared before the server's lines
                    // are inserted, so the local history matches the received one instead of
                    // gaining duplicate lines.
                    if (db.existsIncidence(incidence.getCod())) {
                        db.clearIncidenceHistoryForIncidence(incidence.getCod());
                        db.updateIncidenceInformation(incidence);
                        for (IncidenceHistory historyLine : incidence.getInc_historial_lines()) {
                            db.insertIncidenceHistory(historyLine);
                        }

                    } else {
                        // A new incidence is inserted before its history lines.
                        db.insertIncidence(incidence);
                        for (IncidenceHistory historyLine : incidence.getInc_historial_lines()) {
                            db.insertIncidenceHistory(historyLine);
                        }
                    }
                }

            }
            // Notify Broadcast receiver
            Intent i = new Intent("com.lorrelio.com.paiporta.incidence.received");
            // The extras of the push message that started the fetch are passed on unchanged to
            // whichever receiver handles this action.
            i.putExtras(extras);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.sendBroadcast(i);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Log.d("DEBUG", "Error! " + error.toString());
    }
}
