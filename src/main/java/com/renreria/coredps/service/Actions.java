/*
 * Shared string constants: action names that ApiService.onStartCommand switches on to choose a
 * background API request, and extra keys under which callers put request parameters into the
 * Intent and the handler methods read them back from the Bundle.
 */
package com.renreria.coredps.service;

/**
 * Interface with defined service actions and extras.
 */
public interface Actions {

    /**
     * Interface fields are implicitly public static final, which makes these compile-time
     * constants usable as case labels in the String switch of ApiService.onStartCommand; the
     * values handled there must stay distinct, since duplicate case labels do not compile.
     */
    String ACTION_AUTHENTICATE = "com.east-media.coredps.actions.API.auth";
    String ACTION_GET_CATEGORIES = "com.east-media.coredps.actions.API.get.categories";
    String ACTION_SIGN_IN_FACEBOOK = "com.east-media.coredps.actions.API.sign_in.facebook";
    String ACTION_SIGN_IN_TWITTER = "com.east-media.coredps.actions.API.sign_in.twitter";
    String ACTION_SIGN_IN_VKONTAKTE = "com.east-media.coredps.actions.API.sign_in.vkontakte";
    String ACTION_SIGN_UP = "com.east-media.coredps.actions.API.signUp";
    String ACTION_GET_ISSUES = "com.east-media.coredps.actions.API.get.issues";
    String ACTION_GET_NODES = "com.east-media.coredps.actions.API.get.nodes";
    String ACTION_GET_RELATED_NODES = "com.east-media.coredps.actions.API.get.related_nodes";
    String ACTION_SAVE_NODES = "com.east-media.coredps.actions.API.save.nodes";
    String ACTION_GET_BANNERS = "com.east-media.coredps.actions.API.get.banners";
    String ACTION_GET_BANNERS_FAILURE = "com.east-media.coredps.actions.API.get.banners.failure";
    String ACTION_GET_COMMENTS = "com.east-media.coredps.actions.API.get.comments";
    String ACTION_SEND_COMMENT = "com.east-media.coredps.extras.API.send_comment";
    String ACTION_SEND_FEEDBACK = "com.east-media.coredps.actions.API.send.feedback";
    String ACTION_LOGOUT = "com.east-media.coredps.actions.API.logout";
    String ACTION_SEND_FIREBASE_TOKEN = "com.east-media.coredps.actions.API.send.firebase.token";
    String ACTION_STOP_DOWNLOAD_SUCCESS = "com.east-media.coredps.actions.API.delete.nodes";

    /**
     * Extras are typed by how ApiService reads them: EXTRA_ISSUE_ID and EXTRA_CATEGORY_ID as long,
     * EXTRA_NODE_ID as int, EXTRA_IS_TABLET and EXTRA_WITH_SECRETS as boolean, and the other keys
     * it reads as String.
     */
    String EXTRA_SOCIAL_SECRET = "com.east-media.coredps.extras.API.social_secret";
    String EXTRA_SOCIAL_TOKEN = "com.east-media.coredps.extras.API.social_token";
    String EXTRA_NODE_ID = "com.east-media.coredps.extras.API.id.node";
    /**
     * Putting an int where a long is read, for example issue id 7 stored as an int, makes
     * Bundle.getLong return 0 rather than 7, even though containsKey still finds the key.
     */
    String EXTRA_ISSUE_ID = "com.east-media.coredps.extras.API.id.issue";
    String EXTRA_IS_TABLET = "com.east-media.coredps.extras.API.is_tablet";
    String EXTRA_CATEGORY_ID = "com.east-media.coredps.extras.API.id.category";
    String EXTRA_LANGUAGE = "com.east-media.coredps.extras.API.language";
    String EXTRA_USERNAME = "com.east-media.coredps.extras.API.username";
    String EXTRA_PASSWORD = "com.east-media.coredps.extras.API.password";
    String EXTRA_LOGIN = "com.east-media.coredps.extras.API.login";
    String EXTRA_NAME = "com.east-media.coredps.extras.API.name";
    String EXTRA_EMAIL = "com.east-media.coredps.extras.API.email";
    String EXTRA_TEXT = "com.east-media.coredps.extras.API.text";
    String EXTRA_ID_VERSIONS = "com.east-media.coredps.extras.API.id_versions";
    String EXTRA_WITH_SECRETS = "com.east-media.coredps.extras.API.withSecrets";
    String EXTRA_SAVE_NODES = "com.east-media.coredps.extras.API.save";
    String EXTRA_DEVICE_ID = "com.east-media.coredps.extras.API.device_id";
    String EXTRA_FIREBASE_TOKEN = "com.east-media.coredps.extras.API.firebase";

}
