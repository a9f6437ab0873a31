/*
 * Declares the HTTP endpoints, relative to the base URL, that the client executes through
 * Retrofit. Each method returns an unexecuted Call, which the caller runs. Content endpoints put a
 * language code in the `{lang}` path segment. Several paths carry a fixed `jsonResponse=1` query,
 * which Retrofit merges with the `@Query` parameters. Login, registration and push-token endpoints
 * send form-encoded fields, and the rest send query parameters.
 */
package com.renreria.coredps.api;

import com.renreria.coredps.api.data.AuthFacebookResponse;
import com.renreria.coredps.api.data.AuthResponse;
import com.renreria.coredps.api.data.AuthTwitterResponse;
import com.renreria.coredps.api.data.Banners;
import com.renreria.coredps.api.data.BaseResponse;
import com.renreria.coredps.api.data.Categories;
import com.renreria.coredps.api.data.CommentResponse;
import com.renreria.coredps.api.data.FeedbackResponse;
import com.renreria.coredps.api.data.Issues;
import com.renreria.coredps.api.data.Node;
import com.renreria.coredps.api.data.Nodes;
import com.renreria.coredps.api.data.RegisterResponse;
import com.renreria.coredps.api.data.RootData;
import com.renreria.coredps.api.data.SendCommentResponce;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Api {

    /**
     * The fixed query in the path stays on the URL alongside any annotated parameters.
     */
    @GET("banners/list?jsonResponse=1")
    Call<Banners> getBanners();

    @GET("{lang}/categories/list")
    Call<Categories> getCategories(@Path("lang") String lang);

    @GET("{lang}/issues/list")
    Call<Issues> getIssues(@Path("lang") String lang, @Query("ids") String ids, @Query("secretMode") int secretMode);

    /**
     * Retrofit leaves out any query parameter whose value is null. This lets callers filter by
     * ids, issue or category in any combination.
     */
    @GET("{lang}/node/list?jsonResponse=1")
    Call<Nodes> getNodes(@Path("lang") String lang,
                         @Query("ids") String ids,
                         @Query("issueID") Long issueId,
                         @Query("categoryID") Long categoryId,
                         @Query("family") String family);

    /**
     * Same URL as `getNodes`, but the response body is parsed as a single `Node` instead of a
     * `Nodes` list.
     */
    @GET("{lang}/node/list?jsonResponse=1")
    Call<Node> getNode(@Path("lang") String lang,
                       @Query("ids") String ids);

    @FormUrlEncoded
    @POST("auth/register")
    Call<RegisterResponse> register(@Field("login") String login,
                                    @Field("username") String username,
                                    @Field("password") String password);

    @FormUrlEncoded
    @POST("auth/login?jsonResponse=1")
    Call<AuthResponse> auth(@Field("login") String login,
                            @Field("password") String password);

    @GET("auth/facebook")
    Call<AuthFacebookResponse> authFacebook(@Query("socialToken") String socialToken);

    /**
     * The VK login reuses the Facebook response type, so both are parsed with the same fields.
     */
    @GET("auth/vk")
    Call<AuthFacebookResponse> authVkontakte(@Query("socialToken") String socialToken);

    @GET("auth/twitter")
    Call<AuthTwitterResponse> authTwitter(@Query("socialToken") String twitterToken,
                                          @Query("socialSecret") String twitterSecret);

    /**
     * A GET request, so the email, name and message travel in the URL query string.
     */
    @GET("feedback/send")
    Call<FeedbackResponse> sendFeedback(@Query("email") String email,
                                        @Query("name") String username,
                                        @Query("message") String message);

    /**
     * A POST without form encoding, so the node id and comment text go in the query string and the
     * body is empty.
     */
    @POST("comments/create?jsonResponse=1")
    Call<SendCommentResponce> sendComment(@Query("nodeID") int nodeId,
                                          @Query("text") String text);

    @GET("auth/logout?jsonResponse=1")
    Call<RootData> logOut();

    @FormUrlEncoded
    @POST("fcm/register?jsonResponse=1")
    Call<BaseResponse> sendFirebaseToken(@Field("device_id") String deviceId,
            @Field("token") String firebaseToken,
            @Field("os_type") int osType);

    /**
     * length is the number of comments requested. The client passes 100.
     */
    @GET("comments/load?jsonResponse=1")
    Call<CommentResponse> getComments(@Query("nodeID") int nodeId, @Query("length") int length);
}
