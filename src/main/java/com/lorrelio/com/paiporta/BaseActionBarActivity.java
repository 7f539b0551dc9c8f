/*
 * Base activity that routes this app's push broadcasts to either system notifications or in-app
 * dialogs and runs the profile, logout and push-token requests against the server. While an
 * activity is resumed it registers a non-exported receiver for three actions and sets the shared
 * static isAppDisplayed flag, which each handler reads to decide between NotificationHandler's
 * system notification and a dialog. The handlers parse the JSON string in the "message" extra,
 * then call an abstract hook that subclasses implement. The network methods build a Retrofit
 * ILogin client and keep user, session and deferred-logout data in the default SharedPreferences,
 * which all these methods share.
 */
package com.lorrelio.com.paiporta;

import android.app.AlarmManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorrelio.com.paiporta.Dialogs.EdictNotificationDialog;
import com.lorrelio.com.paiporta.Dialogs.IncidenceDialog;
import com.lorrelio.com.paiporta.Dialogs.NotificationDialog;
import com.lorrelio.com.paiporta.Notifications.NotificationHandler;
import com.lorrelio.com.paiporta.interfaces.ILogin;
import com.lorrelio.com.paiporta.utils.AppUtilites;
import com.lorrelio.com.paiporta.utils.LocaleUtils;
import com.lorrelio.com.paiporta.utils.StringConverter;
import com.lorrelio.com.paiporta.utils.main.Network;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

abstract public class BaseActionBarActivity extends AppCompatActivity {

    /**
     * Created anew on each onResume and unregistered in onPause, so each resumed period has its
     * own receiver instance.
     */
    private NotificationIntentsBroadcastReceiver notificationReceiver;
    /**
     * Static, so it holds across activities: true from onResume to onPause of whichever subclass
     * is in front, and read by every handler to choose between a system notification and a dialog.
     */
    public static boolean isAppDisplayed;
    /**
     * Holds the last edict dialog this activity added; it is only assigned here.
     */
    private EdictNotificationDialog edictNotificationDialog;

    /**
     * Static reference to the last notification dialog added by any subclass instance.
     */
    public static NotificationDialog notificationDialog;
    public static IncidenceDialog incidenceDialog;

    public BaseActionBarActivity() {
        super();
        // Runs at construction, before onCreate and before any view exists.
        LocaleUtils.updateConfiguration(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAppDisplayed = true;
        // Registration happens on every resume and unregistration on every pause, so broadcasts
        // arriving while the activity is paused are not handled here.
        registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAppDisplayed = false;
        unregisterReceiver(notificationReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void registerReceiver() {
        // Any failure is only logged, so the activity keeps running without receiving notification
        // broadcasts.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.lorrelio.com.paiporta.incidence.received");
            intentFilter.addAction("com.lorrelio.com.paiporta.notifications.received");
            intentFilter.addAction("com.lorrelio.com.paiporta.notifications.edict.received");

            notificationReceiver = new NotificationIntentsBroadcastReceiver();
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver;
            // only intents sent inside this app with one of the three actions get through.
            ContextCompat.registerReceiver(this, notificationReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            Log.d("DEBUG", "Receiver not registered");
            Log.d("DEBUG", "Exception ", e);
        }
    }

    /**
     * Inner (non-static) class, so each handler runs on the enclosing activity and uses its
     * fragment manager and preferences.
     */
    public class NotificationIntentsBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

             // The three checks are independent ifs; an intent carries one action, so at most one
             // handler runs.
             if (action.equals("com.lorrelio.com.paiporta.incidence.received")) {
                onIncidenceNotificationReceived(intent.getExtras());
            }

            if(action.equals("com.lorrelio.com.paiporta.notifications.received")) {
                onNotificationReceived(intent.getExtras());
            }

            if(action.equals("com.lorrelio.com.paiporta.notifications.edict.received")) {
                onEdictNotificationReceived(intent.getExtras());
            }
        }
    }

    /**
     * Does nothing when offline; otherwise the request is asynchronous and the method returns
     * before the profile is stored.
     */
    protected void loadUserProfileOnline() {
        if (Network.isConnectedToNetwork(getApplicationContext())) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            int id = -1;

            // The id may have been stored as a String; getInt then throws, so the string is parsed
            // and written back as an int, e.g. "42" becomes int 42 and later reads take the first
            // branch.
            try {
                id = preferences.getInt("id", -1);
            } catch (Exception e) {
                id = Integer.parseInt(preferences.getString("id", "-1"));

                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("id", id);
                editor.commit();
            }

            final String salt = preferences.getString("salt", "");

            String endpoint = AppUtilites.getPath();
            final ILogin iLogin = new RestAdapter
                    .Builder()
                    .setEndpoint(endpoint)
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .setClient(new OkClient())
                    .setConverter(new StringConverter())
                    .build()
                    .create(ILogin.class);
            iLogin.getUserProfile(id, salt, new Callback<String>() {
                @Override
                public void success(String data, Response response) {
                    Log.d("DEBUG", "Message received from server: " + data);

                    try {
                        JSONObject dataObject = new JSONObject(data);

                        // A missing "code" key throws JSONException, which is ignored so a normal
                        // profile still gets stored; only an explicit 403 stops the update.
                        try {
                            int code = dataObject.getInt("code");

                            if(code == 403) {
                                return;
                            }

                        } catch (JSONException e) {}

                        // getString throws if any of the six keys is missing, which skips the
                        // whole commit below, so the stored profile is never partly updated.
                        String name = dataObject.getString("name");
                        String surname = dataObject.getString("surname");
                        String email = dataObject.getString("email");
                        String avatar = dataObject.getString("avatar");
                        // The server key "avatar_thumb" is stored under the preference key
                        // "avatar_thumbnail".
                        String avatar_thumbnail = dataObject.getString("avatar_thumb");
                        String telephone = dataObject.getString("telephone");

                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("name", name);
                        editor.putString("surname", surname);
                        editor.putString("email", email);
                        editor.putString("avatar", avatar);
                        editor.putString("telephone", telephone);
                        editor.putString("avatar_thumbnail", avatar_thumbnail);
                        editor.commit();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d("DEBUG", "Error while updating user profile");
                }
            });
        }
    }

    /**
     * Reads "cod", "progress", "content" and "title" from the JSON in the "message" extra.
     */
    private void onIncidenceNotificationReceived(Bundle extras) {
        Log.d("DEBUG", "He recibido una incidencia con los siguientes extras " + extras.toString());

        NotificationHandler notificationHandler = NotificationHandler.getInstance(getApplicationContext());
        
        try {
            String jsonData = extras.getString("message");
            JSONObject object = new JSONObject(jsonData);

            int cod = object.getInt("cod");
            int progress = object.getInt("progress");
            String message = object.getString("content");
            String title = object.getString("title");

            // A progress of 0 shows nothing, neither a notification nor a dialog.
            if (progress != 0) {
                if(!isAppDisplayed) {
                    notificationHandler.showNotificationIncidence(cod, title, message);
                }
                else {
                    // Dialog is shown with the tag "DIALOG", the cod converted to a string.
                    notificationHandler.getIncidenceDialog(String.valueOf(cod), title, message).show(getFragmentManager(), "DIALOG");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Placed outside the try, so subclasses are told about the incidence even when the JSON
        // fails to parse or progress is 0.
        onIncidenceReceivedActions(extras);
    }

    protected abstract void onIncidenceReceivedActions(Bundle extras);

    /**
     * Reads "title" and "description" from the JSON in the "message" extra; the description is
     * passed on as "contents".
     */
    private void onNotificationReceived(Bundle extras) {
        NotificationHandler notificationHandler = NotificationHandler.getInstance(getApplicationContext());
        try {
            JSONObject jsonObject = new JSONObject(extras.getString("message"));

            String title  = jsonObject.getString("title");
            String contents = jsonObject.getString("description");

            if(!isAppDisplayed) {
                notificationHandler.showNotification(title, contents);
            }
            else {
                // Bundle keys are "title" and "contents", the arguments NotificationHandler's
                // dialog factory receives.
                Bundle parameters = new Bundle();
                parameters.putString("title", title);
                parameters.putString("contents", contents);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                NotificationDialog dialog = notificationHandler.getNotificationDialog(parameters);
                transaction.add(dialog, null);
                // commitAllowingStateLoss lets the dialog be added even if the activity state has
                // already been saved, at the cost of the dialog not being restored after
                // recreation.
                transaction.commitAllowingStateLoss();

                notificationDialog = dialog;
            }

            // Inside the try, so the subclass hook runs only when the message parsed; a bad
            // payload skips both the display and the hook.
            onNotificationReceivedActions(extras);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected abstract void onNotificationReceivedActions(Bundle extras);

    /**
     * Reads "id", "title", "subtitle" and "body"; the system notification gets only title,
     * subtitle and id, while the dialog also gets the body.
     */
    private void onEdictNotificationReceived(Bundle extras) {
        try {
            NotificationHandler notificationHandler = NotificationHandler.getInstance(getApplicationContext());

            JSONObject jsonObject = new JSONObject(extras.getString("message"));

            int id = jsonObject.getInt("id");
            String title  = jsonObject.getString("title");
            String subtitle = jsonObject.getString("subtitle");
            String body = jsonObject.getString("body");

            if(!isAppDisplayed) {
                notificationHandler.showEdictNotification(title, subtitle, id);
            }
            else {
                Bundle parameters = new Bundle();
                parameters.putInt("id", id);
                parameters.putString("title", title);
                parameters.putString("subtitle", subtitle);
                parameters.putString("body", body);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                EdictNotificationDialog dialog = notificationHandler.getEdictNotificationDialog(parameters);
                transaction.add(dialog, null);
                transaction.commitAllowingStateLoss();

                edictNotificationDialog = dialog;
            }

            // As with plain notifications, the hook is skipped when any of the four keys is
            // missing or the JSON is invalid.
            onEdictNotificationReceivedActions(extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onEdictNotificationReceivedActions(Bundle extras);


    /**
     * Does nothing unless the push token, salt and user id are all present; otherwise the local
     * session is ended whether or not the server call succeeds.
     */
    protected void sendLogoutToServer() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final String token = preferences.getString("fcm_id", "");
        final int id = preferences.getInt("id", -1);
        final String salt = preferences.getString("salt", "");

        if(token.length() > 0 && salt.length() > 0 && id != -1) {
            SharedPreferences.Editor editor = preferences.edit();

            //Eliminamos los registros de incidencies
            editor.putString("incidences_last_updated", "");
            // The incidence timestamp is cleared before any network call, so it is reset even when
            // the logout is deferred.
            editor.commit();

            if (Network.isConnectedToNetwork(getApplicationContext())) {
                String endpoint = AppUtilites.getPath();
                final ILogin iLogin = new RestAdapter
                        .Builder()
                        .setEndpoint(endpoint)
                        .setLogLevel(RestAdapter.LogLevel.FULL)
                        .setClient(new OkClient())
                        .setConverter(new StringConverter())
                        .build()
                        .create(ILogin.class);
                iLogin.logout(id, salt, token, new Callback<String>() {
                    @Override
                    public void success(String data, Response response) {
                        Log.d("DEBUG", "Logout Message received from server: " + data);
                        // makeEffectiveLogout ends the process, so nothing can be run after it in
                        // this callback.
                        makeEffectiveLogout();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The server was not told, so its credentials are saved for
                        // makeDeferredLogout to retry before the local session is wiped.
                        setDeferredLogoutInfo(id, salt, token);
                        makeEffectiveLogout();
                    }
                });
            } else {
                setDeferredLogoutInfo(id, salt, token);
                makeEffectiveLogout();
            }
        }
    }

    /**
     * Retries a logout saved by setDeferredLogoutInfo, using the deferred_logout_* keys rather
     * than the current session's.
     */
    protected void makeDeferredLogout() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final int id = preferences.getInt("deferred_logout_id", -1);
        final String token = preferences.getString("deferred_logout_token", "");
        final String salt = preferences.getString("deferred_logout_salt", "");

        // Same completeness check as sendLogoutToServer; with any value missing no request is made
        // and the flag is left as it is.
        if(token.length() > 0 && salt.length() > 0 && id != -1) {
            if (Network.isConnectedToNetwork(getApplicationContext())) {
                String endpoint = AppUtilites.getPath();
                final ILogin iLogin = new RestAdapter
                        .Builder()
                        .setEndpoint(endpoint)
                        .setLogLevel(RestAdapter.LogLevel.FULL)
                        .setClient(new OkClient())
                        .setConverter(new StringConverter())
                        .build()
                        .create(ILogin.class);
                iLogin.logout(id, salt, token, new Callback<String>() {
                    @Override
                    public void success(String data, Response response) {
                        // Only the flag is cleared on success; the stored id, salt and token stay
                        // in preferences.
                        preferences.edit().putBoolean("deferredLogout", false).commit();
                        Log.d("DEBUG", "Deferred Logout Message received from server: " + data);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Rewrites the same values with the flag still true, so the next call
                        // retries.
                        setDeferredLogoutInfo(id, salt, token);
                    }
                });
            } else {
                setDeferredLogoutInfo(id, salt, token);
            }
        }
    }

    /**
     * Sets the "deferredLogout" flag together with the three values in one commit, so they are
     * written as a single edit.
     */
    private void setDeferredLogoutInfo(int id, String salt, String token) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("deferredLogout", true);
        editor.putInt("deferred_logout_id", id);
        editor.putString("deferred_logout_salt", salt);
        editor.putString("deferred_logout_token", token);
        editor.commit();
    }

    /**
     * Wipes the stored user and session fields, then restarts the app into MainActivity.
     */
    private void makeEffectiveLogout() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("loggedIn", false);
        editor.putInt("id", -1);
        editor.putString("name", "");
        editor.putString("surname", "");
        editor.putString("email", "");
        editor.putString("telephone", "");
        editor.putString("avatar", "");
        editor.putString("salt", "");
        editor.putString("avatar_thumbnail", "");
        editor.putString("avatar", "");
        editor.commit();

        Context ctx = getApplicationContext();
        int pendingIntentId = 998877;
        PendingIntent mPendingIntent = PendingIntent.getActivity(ctx, pendingIntentId, new Intent(ctx, MainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires at the current time to start MainActivity in a new process, because
        // System.exit on the next line kills this one.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis(), mPendingIntent);
        System.exit(0);
    }

    /**
     * Any pending deferred logout is started first; it is asynchronous, so the token request below
     * does not wait for it.
     */
    protected void sendFCMTokenToServer() {
        if(AppUtilites.hasDeferredLogout(getApplicationContext())) {
            makeDeferredLogout();
        }

        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String token = preferences.getString("fcm_id", "");
            String language = AppUtilites.getLanguageInUse(getApplicationContext());
            // The device identifier sent to the server is the md5 of ANDROID_ID, computed by
            // AppUtilites.
            String uuid = AppUtilites.md5(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

            // Only "ca" and "es" are replaced with values from AppUtilites; any other language
            // code is sent unchanged.
            language = language.equals("ca") ? String.valueOf(AppUtilites.getValencia()) : language;
            language = language.equals("es") ? String.valueOf(AppUtilites.getCastella()) : language;

            String appVersion = String.valueOf(getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode);
            // Read without the String fallback used in loadUserProfileOnline; when no user is
            // logged in the id sent is -1.
            int id = preferences.getInt("id", -1);


            // Nothing is sent without a stored push token or without a network connection, and a
            // failed request is ignored.
            if(token.length() > 0) {
                Log.d("DEBUG", "Se envía al server FCM: uuid " + uuid + " locale " + language + " userId " + id);
                if (Network.isConnectedToNetwork(getApplicationContext())) {
                    String endpoint = AppUtilites.getPath();
                    final ILogin iLogin = new RestAdapter
                            .Builder()
                            .setEndpoint(endpoint)
                            .setLogLevel(RestAdapter.LogLevel.FULL)
                            .setClient(new OkClient())
                            .setConverter(new StringConverter())
                            .build()
                            .create(ILogin.class);

                    iLogin.sendTokenToServer(token, uuid, "4", appVersion, language, id, new Callback<String>() {
                        @Override
                        public void success(String data, Response response) {
                            Log.d("DEBUG", "FCM Data Received from the server: " + data);
                        }

                        @Override
                        public void failure(RetrofitError error) {}
                    });
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the layout to contain R.id.toolbar and R.id.action_bar_title; the built-in title is
     * hidden and pageTitle is shown in the custom TextView instead.
     */
    protected void setToolbar(String pageTitle) {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Enables the up arrow on the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView title = (TextView) findViewById(R.id.action_bar_title);
        title.setText(pageTitle);

        toolbar.setTitle("");
    }
}
