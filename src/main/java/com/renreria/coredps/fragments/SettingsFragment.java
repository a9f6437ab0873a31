/*
 * Runs the settings screen. It shows either the signed-in user's name and avatar or one of three
 * account forms (sign in, sign up, recover), switching between them by toggling container
 * visibility and recording the current form in mState so it survives recreation. Every click goes
 * through a single onClick dispatcher, which hands it to ApiServiceClient calls, Facebook or VK
 * login, in-app purchase flows or host listeners. Account results arrive later as local
 * broadcasts, which update the views or show a toast. The Facebook UiLifecycleHelper is forwarded
 * the fragment's lifecycle callbacks.
 */
package com.renreria.coredps.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renreria.coredps.R;
import com.renreria.coredps.activities.MainActivity;
import com.renreria.coredps.configs.MainConfig;
import com.renreria.coredps.content.Preferences;
import com.renreria.coredps.service.ApiServiceClient;
import com.renreria.coredps.service.Events;
import com.renreria.coredps.ui.CircleTransform;
import com.renreria.coredps.ui.Interactions;
import com.renreria.coredps.ui.widget.TypefaceFaceFBLoginButton;
import com.renreria.coredps.utils.FileUtils;
import com.renreria.coredps.utils.PicassoBigCache;
import com.renreria.coredps.utils.ToastUtils;
import com.renreria.coredps.utils.billing.IabHelper;
import com.renreria.coredps.utils.billing.IabResult;
import com.renreria.coredps.utils.billing.Purchase;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.vk.sdk.VKSdk;

import java.util.List;
import java.util.Locale;

public class SettingsFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = "SettingsFragment";
	/**
	 * Created in onCreate with mCallback, so Facebook session changes reach onSessionStateChange.
	 */
	private UiLifecycleHelper mUiHelper;

	/**
	 * Argument key; when true, onCreateView sets the root view's padding to the small-margin
	 * dimensions.
	 */
	public static final String EXTRA_USE_SMALL_PADDING = "SettingsFragment.UseSmallPadding";

	private View mUserDataContainer, mActionsContainer, mSignInContainer, mSignUpContainer,
	mRecoverContainer;
	private ImageView mAvatar;
	private TextView mUsername, mSignInSection, mSignUpSection, mRecoverSection;
	private ApiServiceClient mApiServiceClient;
	/**
	 * Holds one of the three *_STATE values and is written only by the show*Section methods. It
	 * starts at 0, which matches no case in showSection, so a 0 that is saved and restored shows
	 * no form.
	 */
	private int mState;

	private Button mDownloadManager;

	private static final int SIGN_IN_STATE = 1;
	private static final int SIGN_UP_STATE = 2;
	private static final int RECOVER_STATE = 3;

	private static final String STATE_KEY = "SettingsFragment.State";

	private OnChangeLanguageClickListener mChangeLanguageClickListener;

	private OnFeedbackClickListener mFeedbackClickListener;
	/**
	 * Request codes passed to launchPurchaseFlow, one per product.
	 */
	private static final int BUY_ADV_OFF_REQUEST = 1000;
	private static final int BUY_SUBSCRIBE_REQUEST = 1001;
	private IabHelper mIabHelper;
	private OnPurchaseListener mOnPurchaseListener;
	private Button mTurnOffAdvBtn, mSubscribeBtn;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mCallback is a field initializer, so it is already set when the helper is built here.
		mUiHelper = new UiLifecycleHelper(getActivity(), mCallback);
		mUiHelper.onCreate(savedInstanceState);
		mApiServiceClient = new ApiServiceClient(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);

		// Binds the login button to this fragment. onActivityResult passes results on to
		// mUiHelper.
		TypefaceFaceFBLoginButton loginButton = view.findViewById(R.id.sign_in_facebook);
		loginButton.setFragment(this);
		loginButton.setOnClickListener(this);

		view.findViewById(R.id.sign_in_vkontakte).setOnClickListener(this);

		view.findViewById(R.id.sign_in).setOnClickListener(this);
		view.findViewById(R.id.feedback).setOnClickListener(this);
		view.findViewById(R.id.sign_up).setOnClickListener(this);
		view.findViewById(R.id.recover).setOnClickListener(this);
		view.findViewById(R.id.sign_out).setOnClickListener(this);
		view.findViewById(R.id.choose_language).setOnClickListener(this);

		mSignInContainer = view.findViewById(R.id.sign_in_container);
		mSignUpContainer = view.findViewById(R.id.sign_up_container);
		mRecoverContainer = view.findViewById(R.id.password_recover_container);
		mActionsContainer = view.findViewById(R.id.actions_container);
		mUserDataContainer = view.findViewById(R.id.user_data_container);

		mUsername = view.findViewById(R.id.username);
		mAvatar = view.findViewById(R.id.avatar);

		mSignInSection = view.findViewById(R.id.sign_in_section);
		mSignUpSection = view.findViewById(R.id.sign_up_section);
		mRecoverSection = view.findViewById(R.id.recover_section);
		mDownloadManager = view.findViewById(R.id.download_manager_btn);

		mTurnOffAdvBtn = view.findViewById(R.id.turn_off_advertising_btn);
		mSubscribeBtn = view.findViewById(R.id.subscribe_btn);

		// Each purchase button is shown and wired only while MainActivity's static flag says the
		// purchase is not done. Its label is the string resource, " - ", and the stored price, for
		// example "<label> - <price>".
		if (!MainActivity.isAdvOffDone) {
			mTurnOffAdvBtn.setVisibility(View.VISIBLE);
			mTurnOffAdvBtn.setText(getResources().getString(R.string.settings_billing_turn_off_advertising_btn)
					+ " - " + MainActivity.advOffPrice);
			mTurnOffAdvBtn.setOnClickListener(this);
		}

		if (!MainActivity.isSubscribeDone) {
			mSubscribeBtn.setVisibility(View.VISIBLE);
			mSubscribeBtn.setText(getResources().getString(R.string.settings_billing_subscribe_btn)
						+ " - " + MainActivity.subscribePrice);
			mSubscribeBtn.setOnClickListener(this);
		}

		mIabHelper = IabHelper.getInstance(getActivity(), null);
		mOnPurchaseListener = new OnPurchaseListener();

		mSignInSection.setOnClickListener(this);
		mSignUpSection.setOnClickListener(this);
		mRecoverSection.setOnClickListener(this);
		mDownloadManager.setOnClickListener(this);

		TextView chooseLanguage = view.findViewById(R.id.choose_language);
		// Turns the stored language code into a display name in the device's default locale, so
		// "en" shows as "English" under an English default.
		chooseLanguage.setText(new Locale(Preferences.getLanguage(getActivity())).getDisplayLanguage());

		List<Locale> locales = MainConfig.getInstance().getLocales();
		// With no locale list or only one locale there is nothing to choose, so the whole picker
		// row is hidden.
		if ((locales == null) || (locales.size() < 2)) {
			view.findViewById(R.id.choose_language_container).setVisibility(View.GONE);
		}

		// A signed-in user skips the forms entirely. Otherwise the saved form is restored, while
		// on first creation no show* method runs, the layout's own visibilities apply and mState
		// stays 0.
		if (!showUserData()) {
			if (savedInstanceState != null) {
				// The default applies only when the key is absent. A stored 0 comes back as 0.
				mState = savedInstanceState.getInt(STATE_KEY, SIGN_IN_STATE);
				showSection();
			}
		}

		// setup additional padding according to container fragment
		Bundle args = getArguments();
		if ((args != null) && (args.getBoolean(EXTRA_USE_SMALL_PADDING, false))) {
			final int vMargin = getResources().getDimensionPixelSize(R.dimen.settings_small_margin_vert);
			final int hMargin = getResources().getDimensionPixelSize(R.dimen.settings_small_margin_horiz);
			view.setPadding(hMargin, vMargin, hMargin, vMargin);
		}

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mUiHelper.onSaveInstanceState(outState);
		// Paired with the restore in onCreateView.
		outState.putInt(STATE_KEY, mState);
	}

	@Override
	public void onResume() {
		super.onResume();
		mUiHelper.onResume();
		// The receiver is registered only between onResume and onPause, so account broadcasts sent
		// while paused are not seen here.
		register();
	}

	@Override
	public void onPause() {
		super.onPause();
		mUiHelper.onPause();
		unregister();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mUiHelper.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the Facebook helper receives activity results from this fragment.
		mUiHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Dispatches on the clicked view's id. Each branch returns, and an id that matches nothing
	 * does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.recover_section) {
			showRecoverSection();
			return;
		}
		if (v.getId() == R.id.sign_up_section) {
			showSignUpSection();
			return;
		}
		if (v.getId() == R.id.sign_in_section) {
			showSignInSection();
			return;
		}
		if (v.getId() == R.id.sign_in_vkontakte) {
			loginToVkontakte();
			return;
		}
		if (v.getId() == R.id.sign_up) {
			// Fields are read at click time with no checks. Note that signUp takes email first,
			// then name, then password.
			String name = ((EditText) getView().findViewById(R.id.sign_up_name)).getText().toString();
			String email = ((EditText) getView().findViewById(R.id.sign_up_email)).getText().toString();
			String password = ((EditText) getView().findViewById(R.id.sign_up_password)).getText().toString();
			mApiServiceClient.signUp(email, name, password);
			return;
		}
		if (v.getId() == R.id.sign_in) {
			String email = ((EditText) getView().findViewById(R.id.email)).getText().toString();
			String password = ((EditText) getView().findViewById(R.id.password)).getText().toString();
			mApiServiceClient.signIn(email, password);
			return;
		}
		// The result comes back as an EVENT_LOGOUT_* broadcast handled in mReceiver.
		if (v.getId() == R.id.sign_out) {
			signOut();
			return;
		}
		if (v.getId() == R.id.choose_language) {
			if (mChangeLanguageClickListener != null) {
				mChangeLanguageClickListener.onChangeLanguageClick();
			}
			return;
		}
		if (v.getId() == R.id.feedback) {
			if (mFeedbackClickListener != null) {
				mFeedbackClickListener.onFeedbackClick();
			}
			return;
		}
		if (v.getId() == R.id.download_manager_btn){
			Interactions.startDownloadManagerActivity(getActivity());
			return;
		}
		if(v.getId() == R.id.turn_off_advertising_btn){
			// The SKU strings here must match those compared in OnPurchaseListener. The last
			// argument is an empty payload.
			mIabHelper.launchPurchaseFlow(getActivity(), "adv_off", BUY_ADV_OFF_REQUEST, mOnPurchaseListener, "");
			return;
		}
		if(v.getId() == R.id.subscribe_btn){
			mIabHelper.launchPurchaseFlow(getActivity(), "subscribe_year", BUY_SUBSCRIBE_REQUEST, mOnPurchaseListener, "");
			return;
		}
	}

	private void loginToVkontakte() {
		VKSdk.login(getActivity());
	}

	private void register() {
		// These seven actions are exactly the ones mReceiver branches on.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Events.EVENT_REGISTER_FAILED);
		filter.addAction(Events.EVENT_REGISTER_SUCCESS);
		filter.addAction(Events.EVENT_AUTHENTICATION_SUCCESS);
		filter.addAction(Events.EVENT_AUTHENTICATION_FAILED);
		filter.addAction(Events.EVENT_LOGOUT_SUCCESS);
		filter.addAction(Events.EVENT_LOGOUT_FAILED);
		filter.addAction(Events.EVENT_API_FAILED);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
	}

	private void unregister() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
	}

	/**
	 * Maps the restored mState to its form. Any other value leaves the views as they are.
	 */
	private void showSection() {
		switch (mState) {
			case SIGN_IN_STATE:
				showSignInSection();
				break;
			case SIGN_UP_STATE:
				showSignUpSection();
				break;
			case RECOVER_STATE:
				showRecoverSection();
				break;
		}
	}

	/**
	 * Each show*Section method shows its own form and hides the other two. It hides its own tab
	 * link, shows the other two links aligned START and END, then records the state.
	 */
	private void showRecoverSection() {
		mSignInContainer.setVisibility(View.GONE);
		mSignUpContainer.setVisibility(View.GONE);
		mRecoverContainer.setVisibility(View.VISIBLE);

		mRecoverSection.setVisibility(View.GONE);
		mSignUpSection.setVisibility(View.VISIBLE);
		mSignInSection.setVisibility(View.VISIBLE);

		mSignUpSection.setGravity(Gravity.START);
		mSignInSection.setGravity(Gravity.END);

		mState = RECOVER_STATE;
	}

	private void showSignUpSection() {
		mSignInContainer.setVisibility(View.GONE);
		mRecoverContainer.setVisibility(View.GONE);
		mSignUpContainer.setVisibility(View.VISIBLE);

		mSignUpSection.setVisibility(View.GONE);
		mRecoverSection.setVisibility(View.VISIBLE);
		mSignInSection.setVisibility(View.VISIBLE);

		mRecoverSection.setGravity(Gravity.START);
		mSignInSection.setGravity(Gravity.END);

		mState = SIGN_UP_STATE;
	}

	private void showSignInSection() {
		mSignUpContainer.setVisibility(View.GONE);
		mRecoverContainer.setVisibility(View.GONE);
		mSignInContainer.setVisibility(View.VISIBLE);

		mSignInSection.setVisibility(View.GONE);
		mSignUpSection.setVisibility(View.VISIBLE);
		mRecoverSection.setVisibility(View.VISIBLE);

		mRecoverSection.setGravity(Gravity.START);
		mSignUpSection.setGravity(Gravity.END);

		mState = SIGN_IN_STATE;
	}

	/**
	 * The user counts as signed in when a stored username exists. This hides the sign-in, sign-up
	 * and actions containers, fills in the name and loads the avatar, and returns whether it did
	 * so. The recover container is left untouched.
	 */
	private boolean showUserData() {
		String username = Preferences.getUsername(getActivity());
		if (username != null) {
			mSignInContainer.setVisibility(View.GONE);
			mSignUpContainer.setVisibility(View.GONE);
			mActionsContainer.setVisibility(View.GONE);
			mUserDataContainer.setVisibility(View.VISIBLE);

			mUsername.setText(username);

			int avatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_height_width);
			// Loads the stored avatar path through the cached Picasso instance. It resizes the
			// image to a square of the avatar dimension, shows user_man until the load finishes,
			// and crops it to a circle.
			PicassoBigCache.INSTANCE
					.getPicassoBigCache(getActivity())
					.load(FileUtils.getUrl(Preferences.getAvatarPath(getActivity()), getActivity()))
					.resize(avatarSize, avatarSize).placeholder(R.drawable.user_man)
					.transform(new CircleTransform()).into(mAvatar);

			return true;
		} else {
			return false;
		}
	}

	private void signOut() {
		mApiServiceClient.logOut();
	}

	/**
	 * Once the Facebook session opens, its access token goes to the API client's Facebook sign-in.
	 * The local session is then closed and its token cleared. A closed state is only logged.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (state.isOpened()) {
			mApiServiceClient.signInFacebook(session.getAccessToken());
			session.closeAndClearTokenInformation();
			Log.i(TAG, "Logged in...");
		} else if (state.isClosed()) {
			Log.i(TAG, "Logged out...");
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both successful sign-in and successful registration switch to the user data view,
			// which reads the username from Preferences.
			if (action.equals(Events.EVENT_AUTHENTICATION_SUCCESS) || action.equals(Events.EVENT_REGISTER_SUCCESS)) {
				showUserData();
			} else if (action.equals(Events.EVENT_REGISTER_FAILED) || action.equals(Events.EVENT_AUTHENTICATION_FAILED)) {
				// Each failure shows a toast whose text comes from the event's message extra.
				// Different events use different extra keys.
				Toast.makeText(getActivity(),
						intent.getStringExtra(Events.EXTRA_FAILED_MESSAGE), Toast.LENGTH_SHORT).show();
			} else if (action.equals(Events.EVENT_LOGOUT_SUCCESS)) {
				Toast.makeText(getActivity(),
						intent.getStringExtra(Events.EXTRA_LOGOUT_MESSAGE), Toast.LENGTH_SHORT).show();
				// Logout reverses showUserData: the sign-in form and actions come back and the
				// user data is hidden. The sign-up and recover containers keep their current
				// visibility.
				mSignInContainer.setVisibility(View.VISIBLE);
				getView().findViewById(R.id.actions_container).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.user_data_container).setVisibility(View.GONE);
			} else if (action.equals(Events.EVENT_LOGOUT_FAILED)) {
				Toast.makeText(getActivity(),
						intent.getStringExtra(Events.EXTRA_FAILED_MESSAGE), Toast.LENGTH_SHORT).show();
			} else if (action.equals(Events.EVENT_API_FAILED)) {
				Toast.makeText(getActivity(),
						intent.getStringExtra(Events.EXTRA_API_FAILED_MESSAGE), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Kept as a field so it exists before onCreate passes it to the helper.
	 */
	private Session.StatusCallback mCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	public interface OnChangeLanguageClickListener {
		void onChangeLanguageClick();
	}

	public interface OnFeedbackClickListener {
		void onFeedbackClick();
	}

	/**
	 * Set by the host. If it is not set, a click on the language row does nothing.
	 */
	public void setOnChangeLanguageClickListener(OnChangeLanguageClickListener l) {
		mChangeLanguageClickListener = l;
	}

	/**
	 * Set by the host. If it is not set, a click on feedback does nothing.
	 */
	public void setOnFeedbackClickListener(OnFeedbackClickListener l) {
		mFeedbackClickListener = l;
	}

	/**
	 * Handles the end of both purchase flows. A failure is only logged. On success the purchased
	 * SKU decides what happens: "adv_off" hides its button and sets the show-banner preference to
	 * false, while "subscribe_year" only hides its button. Both show the same success toast.
	 */
	private class OnPurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {

		@Override
		public void onIabPurchaseFinished(IabResult iabResult, Purchase purchase) {

			if (iabResult.isFailure()) {
				Log.d(TAG, "Error purchasing: " + iabResult);
				return;
			} else {
				Log.i(TAG, "purchase successfully done");
				if(purchase.getSku().equals("adv_off")){
					ToastUtils.showToast(getActivity(), getResources().getString(R.string.billing_purchase_issue_successful), Toast.LENGTH_SHORT);
					mTurnOffAdvBtn.setVisibility(View.GONE);
					Preferences.setShowBanner(getActivity(), false);
				}
				if(purchase.getSku().equals("subscribe_year")){
					ToastUtils.showToast(getActivity(), getResources().getString(R.string.billing_purchase_issue_successful), Toast.LENGTH_SHORT);
					mSubscribeBtn.setVisibility(View.GONE);
				}
			}
		}
	}
}
