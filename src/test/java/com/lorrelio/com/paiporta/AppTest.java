package com.lorrelio.com.paiporta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.lorrelio.com.paiporta.Notifications.NotificationHandler;
import com.lorrelio.com.paiporta.database.EdictsDatabaseHandler;
import com.lorrelio.com.paiporta.database.EventsDatabaseHandler;
import com.lorrelio.com.paiporta.database.IncidenceDatabaseHandler;
import com.lorrelio.com.paiporta.utils.Preferences;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.Backend;

/**
 * The host's part for every test: a fresh application as Android gives one (the app's singletons
 * forgotten, Picasso's provider created, a device id), and the backend stub of stubs/ served
 * in-process, with backend.url pointing the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected SharedPreferences prefs;
    protected HttpServer backend;

    @Before
    public void startHost() throws Exception {
        for (Class<?> singleton : new Class<?>[]{NotificationHandler.class, Preferences.class,
                EventsDatabaseHandler.class, EdictsDatabaseHandler.class, IncidenceDatabaseHandler.class}) {
            set(singleton, "instance", null);
        }
        set(Picasso.class, "singleton", null);
        BaseActionBarActivity.isAppDisplayed = false;
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Robolectric.setupContentProvider(PicassoProvider.class);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        backend = Backend.start(0, "stubs/seed.txt");
        System.setProperty("backend.url", "http://127.0.0.1:" + backend.getAddress().getPort() + "/");
    }

    @After
    public void stopHost() {
        backend.stop(0);
    }

    /** Stores an event row where the app reads its events (the app itself only reads them). */
    protected void event(int id, String title, String start) {
        ContentValues v = new ContentValues();
        v.put("id", id); v.put("title_ca", title); v.put("title_es", title); v.put("start_date", start);
        EventsDatabaseHandler.getInstance(app).getWritableDatabase().insert("events", null, v);
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Idles the main looper, where Retrofit posts its answers, until done holds (10 s at most). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Thrown in place of the process's end, so a test sees System.exit as the app calls it. */
    protected static class Exit extends SecurityException {}

    /** Runs the action with System.exit caught; true when the app asked to end the process. */
    @SuppressWarnings("removal")
    protected static boolean exits(ThrowingRunnable action) throws Exception {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {}

            @Override
            public void checkExit(int status) {
                throw new Exit();
            }
        });
        try {
            action.run();
            return false;
        } catch (Exit exit) {
            return true;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    protected interface ThrowingRunnable {
        void run() throws Exception;
    }
}
