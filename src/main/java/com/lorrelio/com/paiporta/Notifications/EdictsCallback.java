/*
 * Handles the result of an edicts request and keeps the GcmIntentService and push extras it was
 * given. On success it records the update time in Preferences, stores the first edict's publish
 * date when the list has entries, and inserts the edicts into the edicts database. Only when that
 * insert reports success does it rebroadcast the extras with the alert.received action. Failures
 * are only logged.
 */
package com.lorrelio.com.paiporta.Notifications;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lorrelio.com.paiporta.database.EdictsDatabaseHandler;
import com.lorrelio.com.paiporta.models.Edicts.Edict;
import com.lorrelio.com.paiporta.models.Edicts.Edicts;
import com.lorrelio.com.paiporta.utils.Preferences;
import com.lorrelio.com.paiporta.utils.main.DateUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class EdictsCallback implements Callback<Edicts> {

    final GcmIntentService service;
    final Bundle extras;

    EdictsCallback(GcmIntentService service, Bundle extras) {
        this.service = service;
        this.extras = extras;
    }

    @Override
    public void success(Edicts e, Response response) {
        ArrayList<Edict> edicts = e.getEdicts();

        Preferences pref = Preferences.getInstance(service.getApplicationContext());
        // The update time is written even when the list is empty.
        pref.setValue("edicts_last_updated", DateUtils.getDateTimeNow());

        // An empty list keeps the previously stored "edicts_last_published" value.
        if (edicts.size() > 0) {
            pref.setValue("edicts_last_published", edicts.get(0).getPublish_at());
            Log.d("DEBUG", "Last Published :" + edicts.get(0).getPublish_at());
        }

        EdictsDatabaseHandler db = EdictsDatabaseHandler.getInstance(service.getApplicationContext());
        boolean res = db.insertEdicts(edicts);
        // The broadcast depends on insertEdicts returning true.
        if (res) {
            // Notify Broadcast receiver
            Intent i = new Intent("com.lorrelio.com.paiporta.notifications.alert.received");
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
