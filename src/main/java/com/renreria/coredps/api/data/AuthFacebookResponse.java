/*
 * Holds a login reply with a user and a Facebook error message and code. The code is a primitive
 * int, so a reply without facebookErrorCode reads as 0, the same as an explicit 0. The message and
 * the user stay null when their keys are absent.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

public class AuthFacebookResponse extends RootData {

	@SerializedName("facebookErrorMessage")
	private String mFacebookErrorMessage;

	@SerializedName("facebookErrorCode")
	private int    mFacebookErrorCode;

	@SerializedName("user")
	private User   mUser;

	public String getFacebookErrorMessage() {
		return mFacebookErrorMessage;
	}

	public void setFacebookErrorMessage(String mFacebookErrorMessage) {
		this.mFacebookErrorMessage = mFacebookErrorMessage;
	}

	public int getFacebookErrorCode() {
		return mFacebookErrorCode;
	}

	public void setFacebookErrorCode(int mFacebookErrorCode) {
		this.mFacebookErrorCode = mFacebookErrorCode;
	}

	public User getUser() {
		return mUser;
	}

	public void setUser(User mUser) {
		this.mUser = mUser;
	}
}
