/*
 * Holds a reply with one user under the user key, which stays null when the key is absent.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

public class AuthResponse extends RootData {

	@SerializedName("user")
	private User mUser;

	public void setUser(User user) {
		mUser = user;
	}

	public User getUser() {
		return mUser;
	}
}
