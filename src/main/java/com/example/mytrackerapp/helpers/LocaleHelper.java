/*
 * Builds a Locale from a stored language code and returns a context configured for it, also making
 * it the JVM's default locale.
 */
package com.example.mytrackerapp.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * Gives a context whose resources use the saved language code (e.g. "en", "de", "pt-rBR").
 */
public class LocaleHelper {

    public static Context wrap(Context base, String language) {
        // Splits once at - or _ with an optional r: pt-rBR gives pt and BR, while de stays a
        // single part.
        String[] parts = language.split("[-_]r?", 2);
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        // From API 17 a new configuration context is returned; on older versions base's own
        // resources are changed in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return base.createConfigurationContext(config);
        }
        base.getResources().updateConfiguration(config, base.getResources().getDisplayMetrics());
        return base;
    }
}
