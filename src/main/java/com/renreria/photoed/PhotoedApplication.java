/*
 * Runs at process start to fill shared app-wide state that later code reads. It stores the app id
 * and secret in preferences and loads two condensed fonts from assets into static fields. It
 * registers the decorator that reads those fields and fills the MainConfig singleton with
 * endpoints, keys and locales. It then starts Firebase, bitmap caching, cookies, image loading and
 * the network manager. Firebase is started only after its identifiers and the analytics flag are
 * in MainConfig.
 */
package com.renreria.photoed;

import android.graphics.Typeface;

import com.renreria.coredps.App;
import com.renreria.coredps.configs.MainConfig;
import com.renreria.coredps.configs.RequiredConfigs;
import com.renreria.coredps.configs.TypefaceConfig;
import com.renreria.coredps.content.Preferences;
import com.renreria.coredps.firebase.Firebase;
import com.renreria.coredps.managers.NetworkManager;
import com.renreria.coredps.utils.image.BitmapCache;
import com.renreria.photoed.widget.PhotoedTypefaceDecorator;

import java.util.Locale;

public class PhotoedApplication extends App {

	/**
	 * Both typefaces stay null until onCreate assigns them, so any view styled before then gets a
	 * null typeface.
	 */
	public static Typeface TYPEFACE_LIGHT;
    public static Typeface TYPEFACE_BOLD;

	@Override
    public void onCreate() {
        super.onCreate();
        Preferences.setAppId(this.getApplicationContext(), "YOUR_APP_ID");
        Preferences.setAppSecret(this.getApplicationContext(), "YOUR_APP_SECRET");

        TYPEFACE_LIGHT = Typeface.createFromAsset(this.getAssets(), "fonts/MyriadPro-Cond.otf");
        TYPEFACE_BOLD = Typeface.createFromAsset(this.getAssets(), "fonts/MyriadPro-BoldCond.otf");

        // The decorator reads the two static typefaces each time it styles a view, so they are
        // assigned first.
        TypefaceConfig.getInstance().setTypefaceDecorator(new PhotoedTypefaceDecorator());

        MainConfig mainConfig = MainConfig.getInstance();
        mainConfig.setFirebaseApplicationId("YOUR_FIREBASE_APPLICATION_ID");
        mainConfig.setFirebaseApiKey("YOUR_FIREBASE_API_KEY");
        mainConfig.setFirebaseProjectId("YOUR_FIREBASE_PROJECT_ID");
        mainConfig.setFirebaseStorageBucket("YOUR_FIREBASE_STORAGE_BUCKET");
        // Values come from string resources, so they can differ per resource configuration without
        // code changes.
        mainConfig.setMainUrl(getResources().getString(R.string.main_url));
        mainConfig.setAuthority(getResources().getString(R.string.authority));
        mainConfig.setTwitterConsumerKey(getResources().getString(R.string.twitter_consumer_key));
        mainConfig.setTwitterConsumerSecret(getResources().getString(R.string.twitter_consumer_secret));
        mainConfig.setTwitterCallbackUrl(getResources().getString(R.string.twitter_callback_url));
        // The key is passed in four parts, each read from its own string resource.
        mainConfig.setSecretKeyPart1(getResources().getString(R.string.billing_key_part1));
        mainConfig.setSecretKeyPart2(getResources().getString(R.string.billing_key_part2));
        mainConfig.setSecretKeyPart3(getResources().getString(R.string.billing_key_part3));
        mainConfig.setSecretKeyPart4(getResources().getString(R.string.billing_key_part4));
        // Russian is the default, and both Russian and English are registered as supported
        // locales.
        mainConfig.setDefaultLocale(new Locale("ru"));
        mainConfig.addLocale(new Locale("ru"));
        mainConfig.addLocale(new Locale("en"));

        mainConfig.setUseAnalytics(true);
        Firebase.getInstance().initFirebase(this);

        BitmapCache.initialize(this);
        RequiredConfigs.initBitmapCach(this);
        RequiredConfigs.setCookiesManager();
        RequiredConfigs.initImageLoader(this);

        configureNetworkManager();
    }

    private void configureNetworkManager() {
        NetworkManager.getInstance().initialize(this);
    }
}
