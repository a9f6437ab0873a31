/*
 * Same shape as AuthResponse: one user under the user key, which stays null when the key is
 * absent.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

public class AuthTwitterResponse extends RootData {

	@SerializedName("user")
	private User mUser;

	public User getUser() {
		return mUser;
	}

	public void setUser(User user) {
		this.mUser = user;
	}
}
