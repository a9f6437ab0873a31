/*
 * Decodes a registration reply: the RootData status fields plus a params object and a user record,
 * each null when its key is missing.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse extends RootData
{
    @SerializedName("params")
    private Params mParams;
    @SerializedName("user")
    private User mUser;

    public void setUser(User mUser)
    {
        this.mUser = mUser;
    }

    public void setParams(Params mParams)
    {
        this.mParams = mParams;
    }

    public Params getParams()
    {
        return mParams;
    }

    public User getUser()
    {
        return mUser;
    }
}
