package com.lorrelio.com.paiporta.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class AppUtilites {

    private static final int VALENCIA = 2;
    private static final int CASTELLA = 1;

    /**
     * Base address of the backend, ending with "/". Icon and thumbnail paths are appended to it.
     * The "backend.url" system property overrides it, e.g. to point at the local stub.
     */
    public static String getPath() {
        return System.getProperty("backend.url", "http://127.0.0.1:8089/");
    }

    public static boolean hasDeferredLogout(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("deferredLogout", false);
    }

    /**
     * "ca" or "es" for the stored "language", which may also hold the backend codes "2" (ca) and
     * "1" (es). With nothing stored it is the device language.
     */
    public static String getLanguageInUse(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("language", Locale.getDefault().getLanguage());
        if (language.equals(String.valueOf(VALENCIA))) {
            return "ca";
        }
        if (language.equals(String.valueOf(CASTELLA))) {
            return "es";
        }
        return language;
    }

    public static int getValencia() {
        return VALENCIA;
    }

    public static int getCastella() {
        return CASTELLA;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes, 32 characters. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
