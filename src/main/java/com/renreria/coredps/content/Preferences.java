/*
 * Wraps one private SharedPreferences file that stores app credentials, push token state, the
 * signed-in user's profile, language, text mode, secret mode and banner settings. Public static
 * getters and setters forward to typed private helpers, and each helper opens the same file by
 * name. Writes use apply(), so memory is updated at once and the disk write happens in the
 * background. Change listeners are registered on that same file, and isTextModeKey lets a listener
 * recognize the text mode key.
 */
package com.renreria.coredps.content;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private static final String TAG = Preferences.class.getCanonicalName();

    /**
     * Some keys are constants and others are inline literals; all of them live in the same file,
     * so a new key must not reuse an existing name.
     */
    private static final String APP_ID = "app_id";
    private static final String APP_SECRET = "app_secret";
    private static final String FIREBASE_TOKEN = "firebase_token";
    private static final String FIREBASE_TOKEN_SENT = "firebase_token_sent";
    private static final String PREFS = "renreria.coredps";
    private static final String SHOW_BANNER = "show_banner";
    private static final String BANNERS_COUNT = "banners_count";


    public static void setAppId(Context context, String appId) {
        setStringPreference(context, APP_ID, appId);
    }

    public static String getAppId(Context context) {
        // Returns an empty string, not null, when no app id was stored; the profile getters below
        // return null instead.
        return getStringPreference(context, APP_ID, "");
    }

    public static void setAppSecret(Context context, String secret) {
        setStringPreference(context, APP_SECRET, secret);
    }

    public static String getAppSecret(Context context) {
        return getStringPreference(context, APP_SECRET, "");
    }

    public static void setFirebaseToken(Context context, String token) {
        setStringPreference(context, FIREBASE_TOKEN, token);
    }

    public static String getFirebaseToken(Context context) {
        return getStringPreference(context, FIREBASE_TOKEN, "");
    }

    public static void setFirebaseTokenSent(Context context, boolean sent) {
        setBooleanPreference(context, FIREBASE_TOKEN_SENT, sent);
    }

    public static boolean getFirebaseTokenSent(Context context) {
        return getBooleanPreference(context, FIREBASE_TOKEN_SENT, false);
    }

    public static void setAvatarPath(Context context, String path) {
        setStringPreference(context, "avatar_path", path);
    }

    public static String getAvatarPath(Context context) {
        return getStringPreference(context, "avatar_path", null);
    }

    public static void setUsername(Context context, String username) {
        setStringPreference(context, "username", username);
    }

    public static String getUsername(Context context) {
        return getStringPreference(context, "username", null);
    }

    public static void setEmail(Context context, String email) {
        setStringPreference(context, "email", email);
    }

    public static String getEmail(Context context) {
        return getStringPreference(context, "email", null);
    }

    public static void setIsAdmin(Context context, boolean isAdmin) {
        setBooleanPreference(context, "is_admin", isAdmin);
    }

    public static boolean getIsAdmin(Context context) {
        return getBooleanPreference(context, "is_admin", false);
    }
    
    public static void setTextMode(Context context, int textMode) {
        setIntPreference(context, "text_mode", textMode);
    }

    public static int getTextMode(Context context, int defaultTextMode) {
        return getIntPreference(context, "text_mode", defaultTextMode);
    }
    
    /**
     * Compares against the same literal that setTextMode and getTextMode use; key must not be
     * null.
     */
    public static boolean isTextModeKey(String key) {
        return key.equals("text_mode");
    }

    /**
     * Clears only the profile keys and secretMode; the app id, secret, Firebase token, language,
     * text mode and banner settings survive.
     */
    public static void removeUserData(Context context) {
        Preferences.remove(context, "avatar_path");
        Preferences.remove(context, "username");
        Preferences.remove(context, "email");
        Preferences.remove(context, "is_admin");
        Preferences.remove(context, "secretMode");
    }

    /**
     * True once a language is stored; since putString with null removes the key, setLanguage(null)
     * makes this false again.
     */
    public static boolean isLanguageSettled(Context context) {
        return prefExists(context, "language");
    }

    public static void setLanguage(Context context, String language) {
        setStringPreference(context, "language", language);
    }

    public static String getLanguage(Context context) {
        return getStringPreference(context, "language", null);
    }

    public static void setSecretMode(Context context, boolean secretMode) {
        setBooleanPreference(context, "secretMode", secretMode);
    }

    public static boolean getSecretMode(Context context) {
        return getBooleanPreference(context, "secretMode", false);
    }

    /**
     * SharedPreferences holds listeners by weak reference, so callers must keep their own
     * reference or the listener may stop firing.
     */
    public static void registerChangeListener(Context context,
                                              SharedPreferences.OnSharedPreferenceChangeListener listener) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterChangeListener(Context context,
                                                SharedPreferences.OnSharedPreferenceChangeListener listener) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(listener);
    }

    private static boolean prefExists(Context context, String key) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        return prefs.contains(key);
    }

    /**
     * apply() changes the in-memory values at once and writes to disk asynchronously with no
     * result, so a read right after sees the new value.
     */
    private static void setBooleanPreference(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    private static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        // A missing key returns the default; a key stored with another type makes getBoolean throw
        // ClassCastException.
        if (prefs.contains(key)) {
            return prefs.getBoolean(key, defaultValue);
        }

        return defaultValue;
    }

    private static void setFloatPreference(Context context, String key, float value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putFloat(key, value).apply();
    }

    private static Float getFloatPreference(Context context, String key, Float defaultValue) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        if (prefs.contains(key)) {
            // The 0 here is never returned because the key exists; a missing key returns
            // defaultValue, which may be null.
            return prefs.getFloat(key, 0);
        }

        return defaultValue;
    }

    private static void setStringPreference(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    private static String getStringPreference(Context context, String key, String defaultValue) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        // A key stored as a non-string throws ClassCastException, and the long and int getters
        // behave the same way for their types.
        return prefs.getString(key, defaultValue);
    }

    private static void setLongPreference(Context context, String key, long value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    private static long getLongPreference(Context context, String key, long defaultValue) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        return prefs.getLong(key, defaultValue);
    }

    private static void setIntPreference(Context context, String key, int value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    private static int getIntPreference(Context context, String key, int defaultValue) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        return prefs.getInt(key, defaultValue);
    }

    /**
     * Removal is also applied asynchronously, and removeUserData applies one edit per key.
     */
    private static void remove(Context context, String key) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * The banner accessors read and write the file directly instead of through the helpers, with
     * the same apply() behaviour.
     */
    public static void setBannersCount(Context context, int bannersCount) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(BANNERS_COUNT, bannersCount).apply();
    }

    public static int getBannersCount(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(BANNERS_COUNT, 0);
    }

    public static void setShowBanner(Context context, boolean showBanner) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(SHOW_BANNER, showBanner).apply();
    }

    /**
     * Defaults to true, unlike the other booleans here, so banners show until setShowBanner(false)
     * is stored; getBannersCount defaults to 0.
     */
    public static boolean getShowBanner(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(SHOW_BANNER, true);
    }
}
