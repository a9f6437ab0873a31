/*
 * Holds app-wide settings in one shared instance that is created eagerly: the server URL, a
 * content authority, a secret key kept as four separate strings, Twitter and Firebase credentials,
 * supported locales and an analytics flag. Values are plain fields filled through setters and read
 * back through getters, with no checks or synchronization, so startup code must set them before
 * other classes read them.
 */
package com.renreria.coredps.configs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainConfig {

    /**
     * Created when the class loads; getInstance always returns this object, so every caller sees
     * the same values.
     */
    private static MainConfig INSTANCE = new MainConfig();
    private String mMainUrl;
    private String mSecretKeyPart1;
    private String mSecretKeyPart2;
    private String mSecretKeyPart3;
    private String mSecretKeyPart4;
    private String mTwitterConsumerKey;
    private String mTwitterConsumerSecret;
    private String mAuthority;
    private Locale mDefaultLocale;
    /**
     * Stays null until the first addLocale call.
     */
    private List<Locale> mLocales;
    /**
     * Defaults to false until setUseAnalytics is called.
     */
    private boolean mUseAnalytics;
    private String mTwitterCallbackUrl;
    private String mFirebaseApplicationId;
    private String mFirebaseApiKey;
    private String mFirebaseProjectId;
    private String mFirebaseStorageBucket;

    public String getSecretKeyPart1() {
        return mSecretKeyPart1;
    }

    public void setSecretKeyPart1(String secretKeyPart1) {
        mSecretKeyPart1 = secretKeyPart1;
    }

    public String getSecretKeyPart2() {
        return mSecretKeyPart2;
    }

    public void setSecretKeyPart2(String secretKeyPart2) {
        mSecretKeyPart2 = secretKeyPart2;
    }

    public String getSecretKeyPart3() {
        return mSecretKeyPart3;
    }

    public void setSecretKeyPart3(String secretKeyPart3) {
        mSecretKeyPart3 = secretKeyPart3;
    }

    public String getSecretKeyPart4() {
        return mSecretKeyPart4;
    }

    public void setSecretKeyPart4(String secretKeyPart4) {
        mSecretKeyPart4 = secretKeyPart4;
    }

    public static MainConfig getInstance() {
        return INSTANCE;
    }

    public String getMainUrl() {
        return mMainUrl;
    }

    public void setMainUrl(String mainUrl) {
        mMainUrl = mainUrl;
    }

    public String getAuthority() {
        return mAuthority;
    }

    /**
     * DpsContract reads this value only once, when its own shared instance is built, so it must be
     * set before DpsContract is first used; later changes do not reach the provider's URIs.
     */
    public void setAuthority(String authority) {
        mAuthority = authority;
    }

    public void setTwitterConsumerKey(String key) {
        mTwitterConsumerKey = key;
    }

    public String getTwitterConsumerKey() {
        return mTwitterConsumerKey;
    }

    public void setTwitterConsumerSecret(String secret) {
        mTwitterConsumerSecret = secret;
    }

    public String getTwitterConsumerSecret() {
        return mTwitterConsumerSecret;
    }

    /**
     * Creates the list lazily on the first add; duplicates and nulls are kept as given, in
     * insertion order.
     */
    public void addLocale(Locale locale) {
        if (mLocales == null) {
            mLocales = new ArrayList<>();
        }

        mLocales.add(locale);
    }

    /**
     * Returns null if no locale was added, otherwise the live list, so changes made by callers
     * affect this config.
     */
    public List<Locale> getLocales() {
        return mLocales;
    }

    public Locale getDefaultLocale() {
        return mDefaultLocale;
    }

    /**
     * Not checked against the list built by addLocale.
     */
    public void setDefaultLocale(Locale defaultLocale) {
        mDefaultLocale = defaultLocale;
    }

    public boolean useAnalytics() {
        return mUseAnalytics;
    }

    public void setUseAnalytics(boolean useAnalytics) {
        mUseAnalytics = useAnalytics;
    }

    public String getTwitterCallbackUrl() {
        return mTwitterCallbackUrl;
    }

    public void setTwitterCallbackUrl(String twitterCallbackUrl) {
        mTwitterCallbackUrl = twitterCallbackUrl;
    }

    public String getFirebaseApplicationId() {
        return mFirebaseApplicationId;
    }

    public void setFirebaseApplicationId(String firebaseApplicationId) {
        mFirebaseApplicationId = firebaseApplicationId;
    }

    public String getFirebaseApiKey() {
        return mFirebaseApiKey;
    }

    public void setFirebaseApiKey(String firebaseApiKey) {
        mFirebaseApiKey = firebaseApiKey;
    }

    public String getFirebaseProjectId() {
        return mFirebaseProjectId;
    }

    public void setFirebaseProjectId(String firebaseProjectId) {
        mFirebaseProjectId = firebaseProjectId;
    }

    public String getFirebaseStorageBucket() {
        return mFirebaseStorageBucket;
    }

    public void setFirebaseStorageBucket(String firebaseStorageBucket) {
        mFirebaseStorageBucket = firebaseStorageBucket;
    }
}
