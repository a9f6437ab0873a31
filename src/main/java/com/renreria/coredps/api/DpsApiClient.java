/*
 * Builds one Retrofit `Api` over OkHttp and exposes blocking wrappers that report each call's
 * result to a handler. Every network request gets App-Id and App-Secret headers, and the
 * App-Secret value changes every two minutes. Cookies persist in SharedPreferences, so a login
 * session outlives the process. Each wrapper calls `execute` on the calling thread and routes the
 * result: a success body goes to `onData`, an HTTP error's code and reason go to `onFailure`, and
 * an IOException goes to `handleIOException`, which reports code -1. `saveNodes` chains three
 * fetches and starts `SaveIssueService` with the results, and `getBanners` reports failure by
 * broadcast instead of through its handler.
 */
package com.renreria.coredps.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renreria.coredps.R;
import com.renreria.coredps.api.data.AuthFacebookResponse;
import com.renreria.coredps.api.data.AuthResponse;
import com.renreria.coredps.api.data.AuthTwitterResponse;
import com.renreria.coredps.api.data.Banners;
import com.renreria.coredps.api.data.BaseResponse;
import com.renreria.coredps.api.data.Categories;
import com.renreria.coredps.api.data.CommentResponse;
import com.renreria.coredps.api.data.FeedbackResponse;
import com.renreria.coredps.api.data.Issues;
import com.renreria.coredps.api.data.Nodes;
import com.renreria.coredps.api.data.RegisterResponse;
import com.renreria.coredps.api.data.RootData;
import com.renreria.coredps.api.data.SendCommentResponce;
import com.renreria.coredps.api.utils.GsonBooleanTypeAdapter;
import com.renreria.coredps.api.utils.GsonDateTypeAdapter;
import com.renreria.coredps.configs.MainConfig;
import com.renreria.coredps.content.Preferences;
import com.renreria.coredps.service.BroadcastHelper;
import com.renreria.coredps.service.SaveIssueService;
import com.renreria.coredps.service.handlers.AuthFacebookHandler;
import com.renreria.coredps.service.handlers.AuthTwitterHandler;
import com.renreria.coredps.service.handlers.AuthVkontakteHandler;
import com.renreria.coredps.service.handlers.AuthenticationHandler;
import com.renreria.coredps.service.handlers.BannersHandler;
import com.renreria.coredps.service.handlers.CategoriesHandler;
import com.renreria.coredps.service.handlers.CommentHandler;
import com.renreria.coredps.service.handlers.DataHandler;
import com.renreria.coredps.service.handlers.FeedbackHandler;
import com.renreria.coredps.service.handlers.FirebaseHandler;
import com.renreria.coredps.service.handlers.IssuesHandler;
import com.renreria.coredps.service.handlers.LogOutHandler;
import com.renreria.coredps.service.handlers.NodesHandler;
import com.renreria.coredps.service.handlers.RegisterHandler;
import com.renreria.coredps.service.handlers.RelatedNodesHandler;
import com.renreria.coredps.service.handlers.SaveNodesHandler;
import com.renreria.coredps.service.handlers.SendCommentHandler;
import com.renreria.coredps.utils.EncryptionUtils;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class DpsApiClient {

    /**
     * One of these is sent as the `family` query parameter, chosen by the isTablet flag.
     */
    private static final String FAMILY_PHONE = "iPhone";
    private static final String FAMILY_TABLET = "iPad";
    private Context mContext;
    private Api mApi;

    public DpsApiClient(Context context) {
        this.mContext = context;

        // The id and secret are read once, here. A client built before the preferences change
        // keeps the old values.
        final String appId = Preferences.getAppId(mContext);
        final String appSecret = Preferences.getAppSecret(mContext);

        // Request bodies carry credentials (e.g. login password), so bodies and URLs are not logged
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        // The cookie store is backed by SharedPreferences, so server session cookies survive an
        // app restart.
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(mContext));

        // A network interceptor runs once per network request, including redirects and retries.
        // That way each outgoing request carries a freshly computed signature.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request.Builder requestBuilder = original.newBuilder();
                        requestBuilder.addHeader("App-Id", appId);
                        // The signature is computed at send time, not in the constructor, so it
                        // follows the current two-minute slot.
                        requestBuilder.addHeader("App-Secret", getSignature(appSecret));
                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(logging)
                .cookieJar(cookieJar)
                .build();

        // Retrofit rejects a base URL that does not end in a slash. Relative endpoint paths are
        // resolved against it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MainConfig.getInstance().getMainUrl())
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .client(client)
                .build();
        mApi = retrofit.create(Api.class);
    }

    // MD5 of the secret plus the current 120-second time slot
    private String getSignature(String secret) {
        // Long division already truncates, so the floor has no effect. For example, 1,000,000,000
        // ms becomes 1,000,000 s, and dividing by 120 gives slot 8333. The server must compute the
        // same slot, or the hash differs.
        int time = (int) Math.floor(new Date().getTime() / 1000L / 120);
        // The hash input is the secret followed by the slot's decimal digits, for example the
        // secret then "8333".
        return EncryptionUtils.md5(secret + time);
    }

    public void getCategories(String lang, CategoriesHandler handler) {
        Call<Categories> call = mApi.getCategories(lang);
        try {
            // `execute` blocks until the response arrives, and Gson then converts the body into
            // the response type.
            retrofit2.Response<Categories> response = call.execute();
            if (response.isSuccessful()) {
                handler.onData(response.body());
            } else {
                // An HTTP error passes the status code and reason phrase to the handler. The body
                // is not parsed.
                handler.onFailure(response.code(), response.message());
            }
        } catch (IOException e) {
            Timber.e(e);
            handleIOException(e, handler);
        }
    }

    public void getIssues(IssuesHandler handler, String lang, String ids, boolean secretMode) {
        Call<Issues> call;
        // The boolean is sent as the integer flag the endpoint expects, 1 for true and 0 for
        // false.
        if (secretMode) {
            call = mApi.getIssues(lang, ids, 1);
        } else {
            call = mApi.getIssues(lang, ids, 0);
        }
        try {
            retrofit2.Response<Issues> response = call.execute();
            if (response.isSuccessful()) {
                handler.onData(response.body());
            } else {
                handler.onFailure(response.code(), response.message());
            }
        } catch (IOException e) {
            Timber.e(e);
            handleIOException(e, handler);
        }
    }

    public void authenticate(String username, String password, AuthenticationHandler handler) {
        Call<AuthResponse> call = mApi.auth(username, password);
        try {
            retrofit2.Response<AuthResponse> response = call.execute();
            if (response.isSuccessful()) {
                handler.onData(response.body());
            } else {
                handler.onFailure(response.code(), response.message());
            }
        } catch (IOException e) {
            Timber.e(e);
            handleIOException(e, handler);
        }
    }

    public void authFacebook(String accessToken, AuthFacebookHandler handler) {
        Call<AuthFacebookResponse> call = mApi.authFacebook(accessToken);
        try {
            retrofit2.Response<AuthFacebookResponse> response = call.execute();
            if (response.isSuccessful()) {
                handler.onData(response.body());
            } else {
                handler.onFailure(response.code(), response.message());
            }
        } catch (IOException e) {
            Timber.e(e);
            handleIOException(e, handler);
        }
    }

    public void authVkontakte(String accessToken, AuthVkontakteHandler handler) {
        Call<AuthFacebookResponse> call = mApi.authVkontakte(accessToken);
        try {
            retrofit2.Response<AuthFacebookResponse> response = call.execute();
            if (response.isSuccessful()) {
                handler.onData(response.body());
            } else {
                handler.onFailure(response.code(), response.message());
            }
        } catch (IOException e) {
            Timber.e(e);
            handleIOException(e, handler);
        }
    }

    public void authTwitter(String accessToken, String accessSecret, AuthTwitterHandler handler) {
        Call<AuthTwitterResponse> call = mApi.authTwitter(accessToken, accessSecret);
        try {
            retrofit2.Response<AuthTwitterResponse> response = call.execute();
            if (response.isSuccessful()) {
                handler.onData(response.body());
            } else {
                handler.onFailure(response.code(), response.message());
            }
        } catch (IOException e) {
            Timber.e(e);
            handleIOException(e, handler);
        }
    }

    public void register(String email, String username, String password, RegisterHandler handler) {
        Call<RegisterResponse> call = mApi.register(email, username, password);
        try {
            retrofit2.Response<RegisterResponse> response = call.execute();
            if (response.isSuccessful()) {
                handler.onData(response.body());
            } else {
                handler.onFailure(response.code(), response.message());
            }
        } catch (IOException e) {
            Timber.e(e);
            handleIOException(e, handler);
        }
    }

    public void sendFeedback(String email, String username, String message, FeedbackHandler handler) {
        Call<FeedbackResponse> call = mApi.sendFeedback(email, username, message);
        try {
            retrofit2.Response<FeedbackResponse> response = call.execute();
            if (response.isSuccessful()) {
                handler.onData(response.body());
            } else {
                handler.onFailure(response.code(), response.message());
            }
        } catch (IOException e) {
            Timber.e(e);
            handleIOException(e, handler);
        }
    }

    public void sendComment(int nodeId, String text, SendCommentHandler handler) {
        Call<SendCommentResponce> call = mApi.sendComment(nodeId, text);
        try {
            retrofit2.Response<SendCommentResponce> response = call.execute();
            // A 2xx response also needs resultCode 0 to count as success. For example, HTTP 200
            // with resultCode 3 goes to `onFailure(200, message)`.
            if (response.isSuccessful() && response.body().getResultCode() == 0) {
                handler.onData(response.body());
            } else {
                // The server's own message from the body is preferred, and the HTTP reason phrase
                // is used only when there is no body.
                handler.onFailure(response.code(),
                        response.body() != null ? response.body().getMessage() : response.message());
            }
        } catch (IOException e) {
            Timber.e(e);
            handleIOException(e, handler);
        }
    }

    public void sendFirebaseToken(String deviceId, String refreshedToken, FirebaseHandler handler) {
        // os_type is always 1 for this client.
        Call<BaseResponse> call = mApi.sendFirebaseToken(deviceId, refreshedToken, 1);
        try {
            retrofit2.Response<BaseResponse> response = call.execute();
            if (response.isSuccessful()) {
                // There are three outcomes for a 2xx response. resultCode 0 calls `onData`, a
                // nonzero code calls `onMessage` with that code and the error text, and a null
                // body calls nothing.
                if(response.body() != null && response.body().resultCode == 0)
                    handler.onData(response.body());
                else if (response.body() != null)
                    handler.onMessage(response.body().resultCode, response.body().error);
            } else {
                handler.onFailure(response.code(), response.message());
            }
        } catch (IOException e) {
            // An IOException here is only logged, and the handler gets no callback.
            Timber.e(e);
        }
    }

    public void logOut(LogOutHandler handler) {
        Call<RootData> call = mApi.logOut();
        try {
            retrofit2.Response<RootData> response = call.execute();
            if (response.isSuccessful()) {
                handler.onData(response.body());
            } else {
                handler.onFailure(response.code(), response.message());
            }
        } catch (IOException e) {
            Timber.e(e);
            handleIOException(e, handler);
        }
    }

    public void getNodes(String lang, String ids, Long issueId, Long categoryId, boolean isTablet, NodesHandler handler) {
        String family = isTablet ? FAMILY_TABLET : FAMILY_PHONE;
        Call<Nodes> call = mApi.getNodes(lang, ids, issueId, categoryId, family);
        try {
            retrofit2.Response<Nodes> response = call.execute();
            if (response.isSuccessful()) {
                handler.onData(response.body());
            } else {
                handler.onFailure(response.code(), response.message());
            }
        } catch (IOException e) {
            Timber.e(e);
            handleIOException(e, handler);
        }
    }

    /**
     * Same request as `getNodes`, with the result delivered to a different handler type.
     */
    public void getRelatedNodes(String lang, String ids, Long issueId, Long categoryId, boolean isTablet, RelatedNodesHandler handler) {
        String family = isTablet ? FAMILY_TABLET : FAMILY_PHONE;
        Call<Nodes> call = mApi.getNodes(lang, ids, issueId, categoryId, family);
        try {
            retrofit2.Response<Nodes> response = call.execute();
            if (response.isSuccessful()) {
                handler.onData(response.body());
            } else {
                handler.onFailure(response.code(), response.message());
            }
        } catch (IOException e) {
            Timber.e(e);
            handleIOException(e, handler);
        }
    }

    public void saveNodes(String lang, Long issueId, boolean isTablet, SaveNodesHandler handler) {

        Timber.d("issueId%s", issueId);
        final Intent intent = new Intent(mContext, SaveIssueService.class);
        Bundle bundle = new Bundle();
        String family = isTablet ? FAMILY_TABLET : FAMILY_PHONE;
        // Fetches every node of the issue. The ids and category are null, so Retrofit leaves them
        // off the query.
        Call<Nodes> call = mApi.getNodes(lang, null, issueId, null, family);
        try {
            retrofit2.Response<Nodes> response = call.execute();
            if (response.isSuccessful()) {
                // Response bodies go into the bundle as Serializable extras, keyed "nodes", "cat"
                // and "issues".
                bundle.putSerializable("nodes", response.body());
            } else {
                handler.onFailure(response.code(), response.message());
                return;
            }
        } catch (IOException e) {
            Timber.e(e);
            // Unlike `handleIOException`, these failures always report the generic "response
            // error", with no check for a missing connection.
            handler.onFailure(-1, "response error");
            return;
        }
        // Each step returns on failure, so the service starts only when all three fetches succeed.
        // The handler's `onData` is never called. Success shows only as the service start.
        Call<Categories> callCat = mApi.getCategories(lang);
        try {
            retrofit2.Response<Categories> response = callCat.execute();
            if (response.isSuccessful()) {
                bundle.putSerializable("cat", response.body());
            } else {
                handler.onFailure(response.code(), response.message());
                return;
            }
        } catch (IOException e) {
            Timber.e(e);
            handler.onFailure(-1, "response error");
            return;
        }
        // Fetches all issues: no ids and secretMode 0.
        Call<Issues> callIss = mApi.getIssues(lang, null, 0);
        try {
            retrofit2.Response<Issues> response = callIss.execute();
            if (response.isSuccessful()) {
                bundle.putSerializable("issues", response.body());
            } else {
                handler.onFailure(response.code(), response.message());
                return;
            }
        } catch (IOException e) {
            Timber.e(e);
            handler.onFailure(-1, "response error");
            return;
        }
        intent.putExtras(bundle);
        mContext.startService(intent);
    }

    public void getBanners(BannersHandler handler) {
        Call<Banners> call = mApi.getBanners();
        try {
            retrofit2.Response<Banners> response = call.execute();

            if (response.isSuccessful()) {
                handler.onData(response.body());
            } else {
                // Banner failures are broadcast, never passed to the handler, which is used only
                // for data.
                BroadcastHelper.getBannersFailure(mContext);
            }
        } catch (IOException e) {
            Timber.e(e);
            BroadcastHelper.getBannersFailure(mContext);
        }
    }


    /**
     * Protected, so a subclass can replace the parsing. The Date and Boolean adapters apply to
     * every response this client converts.
     */
    protected Gson getGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new GsonDateTypeAdapter())
                .registerTypeAdapter(Boolean.class, new GsonBooleanTypeAdapter())
                .create();
    }

    public void getComments(int nodeId, CommentHandler handler) {
        // Comments are requested with a length of 100.
        Call<CommentResponse> call = mApi.getComments(nodeId, 100);
        try {
            retrofit2.Response<CommentResponse> response = call.execute();
            if (response.isSuccessful()) {
                handler.onData(response.body());
            } else {
                handler.onFailure(response.code(), response.message());
            }
        } catch (IOException e) {
            Timber.e(e);
            handleIOException(e, handler);
        }
    }

    /**
     * Code -1 means no HTTP status was received. If the exception message contains the localized
     * no-internet substring, the handler gets the no-internet text. Any other message, or a null
     * one, gets "response error".
     */
    private void handleIOException(IOException e, DataHandler handler) {
        String message = e.getMessage();
        if (message != null && message.contains(mContext.getString(R.string.no_internet_error_substring))) {
            handler.onFailure(-1, mContext.getString(R.string.no_internet));
        } else {
            handler.onFailure(-1, "response error");
        }
    }
}
