// Stand-in for the VK SDK (com.vk.sdk), which can't be had here: the members the app calls.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKError;

import java.util.UUID;

/**
 * login starts a sign-in request for a result; the sign-in screen (the VK app, absent here) would
 * answer it with the intent it was given, which carries the new access token. onActivityResult
 * takes the answer to its own request code and hands the token to the callback.
 */
public class VKSdk {

    public static final int VK_SDK_REQUEST_CODE = 0xAF81;
    public static final String ACTION_LOGIN = "com.vk.sdk.action.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    public static void initialize(android.content.Context context) {
    }

    public static void login(Activity activity) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_ACCESS_TOKEN, "vk-" + UUID.randomUUID());
        activity.startActivityForResult(intent, VK_SDK_REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data,
                                           VKCallback<VKAccessToken> callback) {
        if (requestCode != VK_SDK_REQUEST_CODE) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            callback.onResult(new VKAccessToken(token));
        } else {
            callback.onError(new VKError("VK sign-in cancelled"));
        }
        return true;
    }
}
