/*
 * Describes an account as the API sends it: the username and login, email, an admin flag, Facebook
 * and Twitter ids, and two avatar forms, an id and path pair and a nested UserPic. Through
 * PrimaryData it also carries an id and timestamps and is Serializable.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

public class User extends PrimaryData
{
    @SerializedName("username")
    private String mUsername;

    /**
     * The avatar id is Integer while the inherited id is Long.
     */
    @SerializedName("avatar_id")
    private Integer mAvatarId;

    @SerializedName("avatar_path")
    private String mAvatarPath;

    /**
     * Boxed Boolean: getIsAdmin() returns null when is_admin is absent, and using it directly in a
     * condition then throws NullPointerException.
     */
    @SerializedName("is_admin")
    private Boolean mIsAdmin;

    /**
     * Social ids are kept as strings, not numbers.
     */
    @SerializedName("facebook_id")
    private String mFacebookId;

    @SerializedName("login")
    private String mLogin;

    @SerializedName("twitter_id")
    private String mTwitterId;

    @SerializedName("email")
    private String mEmail;

    /**
     * Nested object decoded from user_pic; null when that key is absent.
     */
    @SerializedName("user_pic")
    private UserPic mUserPic;

    public UserPic getUserPic()
    {
        return mUserPic;
    }

    public void setUserPic(UserPic mUserPic)
    {
        this.mUserPic = mUserPic;
    }

    public String getUsername()
    {
        return mUsername;
    }

    public Integer getAvatarId()
    {
        return mAvatarId;
    }

    public String getAvatarPath()
    {
        return mAvatarPath;
    }

    public Boolean getIsAdmin()
    {
        return mIsAdmin;
    }

    public String getFacebookId()
    {
        return mFacebookId;
    }

    public String getLogin()
    {
        return mLogin;
    }

    public String getTwitterId()
    {
        return mTwitterId;
    }

    public String getEmail()
    {
        return mEmail;
    }

    public void setAvatarPath(String mAvatarPath)
    {
        this.mAvatarPath = mAvatarPath;
    }

    public void setLogin(String mLogin)
    {
        this.mLogin = mLogin;
    }

    public void setUsername(String mUsername)
    {
        this.mUsername = mUsername;
    }

    public void setEmail(String mEmail)
    {
        this.mEmail = mEmail;
    }

    public void setFacebookId(String mFacebookId)
    {
        this.mFacebookId = mFacebookId;
    }

    public void setTwitterId(String mTwitterId)
    {
        this.mTwitterId = mTwitterId;
    }

    public void setIsAdmin(Boolean mIsAdmin)
    {
        this.mIsAdmin = mIsAdmin;
    }

    public void setAvatarId(Integer mAvatarId)
    {
        this.mAvatarId = mAvatarId;
    }

}
