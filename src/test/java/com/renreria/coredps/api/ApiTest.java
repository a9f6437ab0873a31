/*
 * Checks that sign-in and sign-up requests are built as POSTs that carry the password in the form
 * body and never in the URL.
 */
package com.renreria.coredps.api;

import org.junit.Test;

import okhttp3.Request;
import okio.Buffer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** How sign-in and sign-up send the password: in the body, never in a URL that logs keep. */
public class ApiTest {

    /**
     * Requests are only built through .request() and never sent, so nothing needs to answer at
     * this base URL.
     */
    private final Api mApi = new Retrofit.Builder().baseUrl("http://localhost/")
            .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);

    /**
     * Writes the request body into an okio Buffer and reads it back as UTF-8 text; the request
     * must have a body.
     */
    private static String body(Request request) throws Exception {
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void thePasswordTravelsInTheBodyOfSignInAndSignUp() throws Exception {
        for (Request request : new Request[] {mApi.auth("reader@example.org", "s3cret").request(),
                mApi.register("reader@example.org", "Reader", "s3cret").request()}) {
            assertEquals("POST", request.method());
            assertFalse(request.url().toString().contains("s3cret"));
            // The password is form-encoded in the body as "password=s3cret".
            assertTrue(body(request).contains("password=s3cret"));
        }
    }
}
