/*
 * Holds an int result code and an error text that may be null.
 */
package com.renreria.coredps.api.data;

import android.support.annotation.Nullable;

public class BaseResponse {
    public int resultCode;
    @Nullable
    public String error;
}
