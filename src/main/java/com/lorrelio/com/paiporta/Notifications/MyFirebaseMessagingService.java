/*
 * Handles Firebase Cloud Messaging events. A new registration token is saved under fcm_id in the
 * default shared preferences, then posted to the server with a hashed device id, language, app
 * version code and user id. A data message is routed by its type value to one of three kinds:
 * general notifications, incidence updates and edicts. If BaseActionBarActivity.isAppDisplayed is
 * true, the message JSON is broadcast as a "message" extra; otherwise it is parsed here and
 * NotificationHandler shows a system notification. Incidence messages first refresh the local
 * incidence database from the server, and the broadcast or notification follows only a successful
 * response with a non-null list.
 */
package com.lorrelio.com.paiporta.Notifications;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorrelio.com.paiporta.BaseActionBarActivity;
import com.lorrelio.com.paiporta.database.IncidenceDatabaseHandler;
import com.lorrelio.com.paiporta.interfaces.ILogin;
import com.lorrelio.com.paiporta.interfaces.INotificationClient;
import com.lorrelio.com.paiporta.models.Incidence.Incidence;
import com.lorrelio.com.paiporta.models.Incidence.IncidenceHistory;
import com.lorrelio.com.paiporta.utils.AppUtilites;
import com.lorrelio.com.paiporta.utils.main.DateUtils;
import com.lorrelio.com.paiporta.utils.Preferences;
import com.lorrelio.com.paiporta.utils.StringConverter;
import com.lorrelio.com.paiporta.utils.main.Network;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The token is stored with commit before sendFCMTokenToServer runs, because that method reads
     * the token back from these preferences instead of taking it as an argument.
     */
    @Override
    public void onNewToken(String new_token) {
        super.onNewToken(new_token);

        Log.d("NEW_TOKEN", new_token);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fcm_id", new_token);
        editor.commit();

        sendFCMTokenToServer();

    }

    /**
     * Only data payloads with a type key are acted on. Type "" or "dbGeneralNotification" is a
     * general notification, "dbIncidenceNotification" an incidence and "edictNotification" an
     * edict, and any other type value is ignored. In every case the "message" extra is the raw
     * data value of "message", a JSON string whose keys depend on the kind.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("DEBUG", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        Map<String, String> data = remoteMessage.getData();

        if (remoteMessage.getData().size() > 0) {
            Log.d("DEBUG", "Message data payload: " + data.toString());

            // SI ES UNA NOTIFICACIÓN NORMAL
            if (data.containsKey("type")) {
                String flagNotification = data.get("type");
                // An empty type counts as a general notification too. The no-argument
                // onNotificationReceived runs first for both the displayed and the background
                // path.
                if (flagNotification.equals("") || flagNotification.equals("dbGeneralNotification")) {
                    Log.d("DEBUG", "La notificación es de tipo PUSH");
                    onNotificationReceived();
                    Intent intent = new Intent("com.lorrelio.com.paiporta.notifications.received");
                    Bundle extras = new Bundle();
                    extras.putString("message", data.get("message"));
                    // While the app is on screen, the JSON goes out only as a broadcast, and no
                    // system notification is shown.
                    if (BaseActionBarActivity.isAppDisplayed) {
                        intent.putExtras(extras);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendBroadcast(intent);
                    } else {
                        onNotificationReceived(extras);
                    }
                } else if (flagNotification.equals("dbIncidenceNotification")) {
                    Log.d("DEBUG", "La notificación es de tipo INCIDENCIA");
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    final String last_updated_incidences = prefs.getString("incidences_last_updated", "");
                    // When no user is stored, id falls back to -1 and salt to an empty string, and
                    // both are sent as they are.
                    int id_user = prefs.getInt("id", -1);
                    String salt = prefs.getString("salt", "");
                    String language = prefs.getString("language", "ca");
                    // The stored language may hold the string form of getValencia() or
                    // getCastella(), which becomes "ca" or "es" for the request. Any other stored
                    // value, including the default "ca", passes through unchanged.
                    // sendFCMTokenToServer does the reverse mapping.
                    if (language.equals(String.valueOf(AppUtilites.getValencia()))) {
                        language = "ca";
                    }
                    if (language.equals(String.valueOf(AppUtilites.getCastella()))) {
                        language = "es";
                    }

                    // With no network connection, an incidence message produces no request, no
                    // broadcast and no notification, and nothing retries it.
                    if (Network.isConnectedToNetwork(this)) {


                        Log.d("DEBUG", "Loading new Incidences!");
                        RestAdapter adapter = new RestAdapter.Builder()
                                .setEndpoint(AppUtilites.getPath())
                                .setClient(new OkClient())
                                .build();

                        INotificationClient gateway = adapter.create(INotificationClient.class);
                        // The call is asynchronous, so onMessageReceived returns before success or
                        // failure runs. data is captured by the callback, so it must stay
                        // effectively final.
                        gateway.getIncidences(id_user, salt, language, new Callback<List<Incidence>>() {
                            @Override
                            public void success(List<Incidence> incidentes, Response response) {
                                // Actualizar fecha última de actualización de incidence
                                Preferences.getInstance(getApplicationContext()).setValue("incidences_last_updated", DateUtils.getDateTimeNow());

                                // The timestamp is stored before the list is checked, so a null or
                                // empty response still counts as an update.
                                IncidenceDatabaseHandler handler = IncidenceDatabaseHandler.getInstance(getApplicationContext());

                                if (incidentes != null) {
                                    if (incidentes.size() > 0) {
                                        for (Incidence incidencia : incidentes) {
                                            // This is an upsert keyed on getCod. An existing
                                            // incidence has its history deleted and its fields
                                            // updated before the server's history lines go in, so
                                            // the stored history matches the response instead of
                                            // piling up duplicates.
                                            boolean exists = handler.existsIncidence(incidencia.getCod());
                                            if (exists) {
                                                // Borrar el incidence_history correspondiente a esta incidencia
                                                handler.clearIncidenceHistoryForIncidence(incidencia.getCod());
                                                // Actualizar la información de la incidencia
                                                handler.updateIncidenceInformation(incidencia);

                                                // Insertar incidencias historial
                                                List<IncidenceHistory> incidenciesHistorial = incidencia.getInc_historial_lines();
                                                // getInc_historial_lines must not return null here.
                                                // A null list throws inside the callback, and the
                                                // incidences after it in the list are not processed.
                                                for (IncidenceHistory incidenceHistory : incidenciesHistorial) {
                                                    handler.insertIncidenceHistory(incidenceHistory);
                                                }
                                            } else {
                                                // Insertar incidencia
                                                handler.insertIncidence(incidencia);

                                                // Insertar incidencias historial
                                                List<IncidenceHistory> incidenciesHistorial = incidencia.getInc_historial_lines();
                                                for (IncidenceHistory incidenceHistory : incidenciesHistorial) {
                                                    handler.insertIncidenceHistory(incidenceHistory);
                                                }
                                            }
                                        }
                                    }

                                    // Modificar las incidences en el activity si es visible
                                    Intent intent = new Intent("com.lorrelio.com.paiporta.incidence.received");
                                    Bundle extras = new Bundle();
                                    extras.putString("message", data.get("message"));
                                    // An empty list still leads to the broadcast or notification;
                                    // only a null list skips it.
                                    if (BaseActionBarActivity.isAppDisplayed) {
                                        intent.putExtras(extras);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        sendBroadcast(intent);
                                    } else {
                                        onIncidenceNotificationReceived(extras);
                                    }
                                }
                            }

                            // On failure, only a log entry is written: the stored timestamp and
                            // the database stay as they were, and no notification is shown.
                            @Override
                            public void failure(RetrofitError error) {
                                Log.d("DEBUG", "Error! " + error.toString());
                            }
                        });
                    }


                } else if (flagNotification.equals("edictNotification")) {
                    Log.d("DEBUG", "New Edict Received!");
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    int id = prefs.getInt("id", -1);
                    String salt = prefs.getString("salt", "");
                    String language = prefs.getString("language", "ca");
                    if (language.equals(String.valueOf(AppUtilites.getValencia()))) {
                        language = "ca";
                    }
                    if (language.equals(String.valueOf(AppUtilites.getCastella()))) {
                        language = "es";
                    }
                    // Edicts touch neither the network nor the database. The message JSON goes
                    // straight to a broadcast or, in the background, to
                    // onEdictNotificationReceived.
                    Intent intent = new Intent("com.lorrelio.com.paiporta.notifications.edict.received");

                    Bundle extras = new Bundle();
                    extras.putString("message", data.get("message"));

                    // Enviando el intent al listener para que pinte la nueva notification_title del edict y el tratamiento de la notification_title cuando le das click
                    intent.putExtras(extras);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Log.d("DEBUG", "Extras Notification " + extras);
                    if (BaseActionBarActivity.isAppDisplayed) {
                        intent.putExtras(extras);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendBroadcast(intent);
                    } else {
                        onEdictNotificationReceived(extras);
                    }
                }
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is never shown by this method; only its body is logged.
            Log.d("DEBUG", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Expects the message JSON to carry an int cod and string title and content. cod becomes the
     * id_incidence extra that SentIncidenceActivity is opened with. Any exception, such as
     * malformed JSON or a missing key, is caught, and no notification is shown.
     */
    private void onIncidenceNotificationReceived(Bundle extras) {
        Log.d("DEBUG", "He recibido una incidencia con los siguientes extras " + extras.toString());
        final NotificationHandler handler = NotificationHandler.getInstance(getApplicationContext());
        try {
            String data_json = extras.getString("message");
            JSONObject message = new JSONObject(data_json);
            int cod = message.getInt("cod");
            String title = message.getString("title");
            String content = message.getString("content");
            handler.showNotificationIncidence(cod, title, content);
        } catch (Exception e) {
            String error_message = e.getMessage().toString();
        }
    }

    /**
     * Recibe un bundle con datos en formato json y muestra una
     * notificación con la información extraida de este.
     *
     * @param extras El bundle con los datos
     */
    private void onEdictNotificationReceived(Bundle extras) {
        try {
            final NotificationHandler handler = NotificationHandler.getInstance(getApplicationContext());

            // Captura el contenido propio de la notificación
            String data_json = extras.getString("message");
            final JSONObject message = new JSONObject(data_json);
            // Captura propiedades
            final int id_edict = message.getInt("id");
            final String title = message.getString("title");
            final String subtitle = message.getString("subtitle");
            String body = message.getString("body");

            Log.d("DEBUG", "Soy el PushBroadCastReceiver y los datos son los siguientes " + title + " sub: " + subtitle + " id : " + id_edict);
            // id_edict is put as the id_edict extra on the MainActivity intent, together with
            // forwardTo "edicts".
            handler.showEdictNotification(title, subtitle, id_edict);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects title and description strings in the message JSON. Any parse error or missing key is
     * swallowed without logging, and nothing is shown.
     */
    private void onNotificationReceived(Bundle extras) {
        Log.d("DEBUG", "Soy el pushbroadcastReceiver y los datos que me envías son ... " + extras.toString());
        final NotificationHandler handler = NotificationHandler.getInstance(getApplicationContext());
        try {
            String data_json = extras.getString("message");
            JSONObject message = new JSONObject(data_json);
            String title = message.getString("title");
            String description = message.getString("description");
            handler.showNotification(title, description);
        } catch (Exception e) {
        }
    }


    /**
     * Stores an empty string under notifications_last_updated, replacing the last update time. It
     * runs for every general notification, whether or not the app is displayed.
     */
    private void onNotificationReceived() {
        Preferences.getInstance(getApplicationContext()).setValue("notifications_last_updated", "");

    }


    /**
     * Reads the token that onNewToken saved. Nothing is sent when the token is empty or the device
     * has no connection. The device id is ANDROID_ID hashed with AppUtilites.md5, and "ca" or "es"
     * is mapped to the string form of getValencia() or getCastella().
     */
    protected void sendFCMTokenToServer() {
        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String fcm_id = prefs.getString("fcm_id", "");
            String deviceId;
            String language = AppUtilites.getLanguageInUse(getApplicationContext());
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = AppUtilites.md5(deviceId);
            if (language.equals("ca")) language = String.valueOf(AppUtilites.getValencia());
            if (language.equals("es")) language = String.valueOf(AppUtilites.getCastella());
            // Looking up the versionCode of the app's own package declares NameNotFoundException.
            // That is the only exception caught, and it ends the method before anything is sent.
            String app_version = String.valueOf(getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode);
            int id = prefs.getInt("id", -1);
            if (fcm_id.length() > 0) {
                Log.d("DEBUG", "Se envía al server FCM: " + fcm_id + " uuid " + deviceId + " locale " + language + " userId " + id);
                // solo si hay conexión a internet
                if (Network.isConnectedToNetwork(getApplicationContext())) {
                    RestAdapter restAdapter = new RestAdapter.Builder()
                            .setEndpoint(AppUtilites.getPath())
                            .setLogLevel(RestAdapter.LogLevel.FULL)
                            .setClient(new OkClient())
                            .setConverter(new StringConverter())
                            .build();
                    ILogin api = restAdapter.create(ILogin.class);
                    api.sendTokenToServer(fcm_id, deviceId, "4", app_version, language, id, new Callback<String>() {
                        @Override
                        public void success(String data, Response response) {
                            Log.d("DEBUG", "GCM Data Received from the server: " + data);
                        }

                        // A failed upload is neither logged nor retried here.
                        @Override
                        public void failure(RetrofitError retrofitError) {

                        }
                    });
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

}
