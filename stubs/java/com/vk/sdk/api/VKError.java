// Stand-in for the VK SDK (com.vk.sdk), which can't be had here: the members the app calls.
package com.vk.sdk.api;

public class VKError {

    public final String errorMessage;

    public VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
