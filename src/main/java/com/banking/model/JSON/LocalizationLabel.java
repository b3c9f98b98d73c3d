package com.banking.model.JSON;

import com.banking.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Maps a locale key, such as "en_US" or "es", to the text for that locale, as read from the JSON.
 */
public class LocalizationLabel extends HashMap<String, String> {

    public static String DEFAULT_LOCALE = "en_US";
    public static String CHINESE_LOCALE = "zh";
    public static String SPANISH_LOCALE = "es";

    public String getString() {
        Locale locale = DeviceUtils.getSupportedLocale();
        return getStringForLocale(locale);
    }

    /**
     * Lookup order for es_MX: "es_MX", then "es", then any key starting with "es", then "en_US",
     * then "". Returns "" for an empty map before the locale is read.
     */
    public String getStringForLocale(Locale locale) {

        // check we have values
        if (isEmpty()) {
            return "";
        }

        // convert device locale
        String locKey = locale.getLanguage() + "_" + locale.getCountry();

        // try the locale that we have
        if (containsKey(locKey)) {
            return get(locKey);
        }

        // try at the language lvl
        if (containsKey(locale.getLanguage())) {
            return get(locale.getLanguage());
        }

        // try at the language lvl for Chinese locales
        else if (locale.toString().toLowerCase().startsWith(CHINESE_LOCALE)) {
            // HashMap order is undefined, so with several "zh…" keys any one of them may win.
            for (Entry<String, String> entry : entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key.toLowerCase().startsWith(CHINESE_LOCALE)) {
                    return value;
                }
            }
        }

        // try at the language lvl for Spanish locales
        else if (locale.toString().toLowerCase().startsWith(SPANISH_LOCALE)) {
            for (Entry<String, String> entry : entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key.toLowerCase().startsWith(SPANISH_LOCALE)) {
                    return value;
                }
            }
        }

        // fallback to the en_US default if we have it
        if (containsKey(DEFAULT_LOCALE)) {
            return get(DEFAULT_LOCALE);
        }

        // finally just return empty string
        return "";
    }
}
