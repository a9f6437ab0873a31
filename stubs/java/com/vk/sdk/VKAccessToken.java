// Stand-in for the VK SDK (com.vk.sdk), which can't be had here: the members the app calls.
package com.vk.sdk;

/** The token a finished VK sign-in hands the app. */
public class VKAccessToken {

    public final String accessToken;

    VKAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
