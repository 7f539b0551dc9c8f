package com.lorrelio.com.paiporta.utils;

import android.content.res.Configuration;
import android.view.ContextThemeWrapper;

import java.util.Locale;

public class LocaleUtils {

    private static Locale locale;

    public static void setLocale(Locale newLocale) {
        locale = newLocale;
    }

    /**
     * Applies the locale set with setLocale, if any, as an override configuration of the wrapper.
     * It is called from BaseActionBarActivity's constructor, before the activity has a base
     * context: applyOverrideConfiguration only works before the resources are first created.
     */
    public static void updateConfiguration(ContextThemeWrapper wrapper) {
        if (locale != null) {
            Configuration config = new Configuration();
            config.setLocale(locale);
            wrapper.applyOverrideConfiguration(config);
        }
    }
}
