// Stand-in for the VK SDK (com.vk.sdk), which can't be had here: the members the app calls.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<T> {
    void onResult(T result);

    void onError(VKError error);
}
