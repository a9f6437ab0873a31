/*
 * Saves the registered user's profile into preferences when registration succeeds, then broadcasts
 * success. Both server messages and failures are reported as a registration failure carrying the
 * message text.
 */
package com.renreria.coredps.service.handlers;

import android.content.Context;

import com.renreria.coredps.api.data.RegisterResponse;
import com.renreria.coredps.content.Preferences;
import com.renreria.coredps.service.BroadcastHelper;

public class RegisterHandler extends DataHandler<RegisterResponse> {

	private Context mContext;

	public RegisterHandler(final Context context) {
		mContext = context;
	}

	@Override
	public void onData(final RegisterResponse data) {
		// The reply must carry a user, because each of the four fields is read from getUser() with
		// no null check.
		Preferences.setAvatarPath(mContext, data.getUser().getAvatarPath());
		Preferences.setUsername(mContext, data.getUser().getUsername());
		Preferences.setEmail(mContext, data.getUser().getEmail());
		Preferences.setIsAdmin(mContext, data.getUser().getIsAdmin());

		// The success broadcast is sent only after all four preferences have been written.
		BroadcastHelper.registerSuccess(mContext);
	}

	@Override
	public void onMessage(final int code, final String message) {
		BroadcastHelper.registerFailed(mContext, message);
	}

	@Override
	public void onFailure(final Integer code, final String message) {
		BroadcastHelper.registerFailed(mContext, message);
	}
}
