/*
 * Hosts one of three fragments in a single container and swaps between them: the settings list,
 * the language picker and the feedback form. Intent extras can lock the screen to feedback only or
 * languages only. Otherwise it starts with the fragment tag saved in instance state, or with
 * settings when none is saved. Each show method reuses a fragment found by tag or creates one,
 * points its callbacks at this activity, replaces the container, sets the title and records the
 * tag in mCurrentFragment. That tag drives Back, Up and saved state. onActivityResult offers each
 * result first to the VK SDK, then to the billing helper, then to the superclass.
 */
package com.renreria.coredps.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MenuItem;

import com.renreria.coredps.R;
import com.renreria.coredps.fragments.FeedbackFragment;
import com.renreria.coredps.fragments.LanguagesFragment;
import com.renreria.coredps.fragments.OnBackButtonClickListener;
import com.renreria.coredps.fragments.SettingsFragment;
import com.renreria.coredps.service.ApiServiceClient;
import com.renreria.coredps.ui.Interactions;
import com.renreria.coredps.utils.billing.IabHelper;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import timber.log.Timber;

public class SettingsActivity extends BaseFragmentActivity implements
        SettingsFragment.OnChangeLanguageClickListener, OnBackButtonClickListener,
        SettingsFragment.OnFeedbackClickListener {

    /**
     * These extras are read in onCreate and passed on again when the screen redirects through the
     * banner.
     */
    public final static String EXTRA_ONLY_FEEDBACK = "SettingsActivity.Only.Feedback";
    public final static String EXTRA_ONLY_LANGUAGES = "SettingsActivity.Only.Languages";
    public final static String EXTRA_LANGUAGE_CHANGED = "SettingsActivity.LanguageChanged";
    /**
     * Bundle key under which the tag of the visible fragment is saved.
     */
    private final static String KEY_CURRENT_FRAGMENT = "SettingsActivity.CurrentFragment";

    /**
     * Tag of the fragment shown last; each show method sets it.
     */
    private String mCurrentFragment;
    private boolean mShowOnlyFeedback;
    private boolean mShowOnlyLanguages;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mShowOnlyFeedback = getIntent().getBooleanExtra(EXTRA_ONLY_FEEDBACK, false);
        mShowOnlyLanguages = getIntent().getBooleanExtra(EXTRA_ONLY_LANGUAGES, false);

        // The only-feedback extra wins when both extras are set; in either locked mode the saved
        // tag is ignored.
        if (mShowOnlyFeedback) {
            mCurrentFragment = FeedbackFragment.TAG;
        } else if (mShowOnlyLanguages) {
            mCurrentFragment = LanguagesFragment.TAG;
        } else {
            mCurrentFragment = (savedInstanceState != null)
                    ? savedInstanceState.getString(KEY_CURRENT_FRAGMENT, SettingsFragment.TAG)
                    : SettingsFragment.TAG;
        }

        // Each show method sets this activity as listener again, including on a fragment the
        // manager restored under that tag.
        if (mCurrentFragment.equals(SettingsFragment.TAG)) {
            showSettingsFragment();
        } else if (mCurrentFragment.equals(LanguagesFragment.TAG)) {
            showLanguagesFragment();
        } else if (mCurrentFragment.equals(FeedbackFragment.TAG)) {
            showFeedbackFragment();
        }

        // The helper is kept so that onActivityResult can pass billing results to it.
        mIabHelper = IabHelper.getInstance(this, "");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CURRENT_FRAGMENT, mCurrentFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The redirect intent carries the same only-feedback or only-languages mode, so the banner
        // redirect comes back to the same locked view.
        if (MainActivity.showBanner) {
            Intent intentSettings = new Intent(this, SettingsActivity.class);
            if (getIntent().getBooleanExtra(EXTRA_ONLY_FEEDBACK, false)) {
                intentSettings.putExtra(EXTRA_ONLY_FEEDBACK, true);
            } else if (getIntent().getBooleanExtra(EXTRA_ONLY_LANGUAGES, false)) {
                intentSettings.putExtra(EXTRA_ONLY_LANGUAGES, true);
            }
            Interactions.startBannerActivityRedirect(this, intentSettings);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up returns to the settings list only from a sub-fragment in normal mode;
                // otherwise the case falls through to the superclass.
                if (!mShowOnlyLanguages && !mShowOnlyFeedback && !mCurrentFragment.equals(SettingsFragment.TAG)) {
                    showSettingsFragment();
                    return true;
                }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onChangeLanguageClick() {
        showLanguagesFragment();
    }

    /**
     * The tag lookup finds a fragment already held by the manager, for example after recreation;
     * its listeners are set every time because they must point at the current activity instance.
     */
    private void showSettingsFragment() {
        SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager().
                findFragmentByTag(SettingsFragment.TAG);

        if (settingsFragment == null) {
            settingsFragment = new SettingsFragment();
        }
        settingsFragment.setOnChangeLanguageClickListener(this);
        settingsFragment.setOnFeedbackClickListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes the fragment currently in the container and adds no back-stack entry, so
        // Back is handled in onBackPressed through mCurrentFragment.
        transaction.replace(R.id.fragment_container, settingsFragment, SettingsFragment.TAG);
        transaction.commit();
        setWindowTitle(R.string.settings);
        mCurrentFragment = SettingsFragment.TAG;
    }

    private void showLanguagesFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        LanguagesFragment languagesFragment = (LanguagesFragment) fragmentManager.
                findFragmentByTag(LanguagesFragment.TAG);

        if (languagesFragment == null) {
            languagesFragment = new LanguagesFragment();
        }
        languagesFragment.setOnBackButtonClickListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, languagesFragment, LanguagesFragment.TAG);
        transaction.commit();
        setWindowTitle(R.string.dialog_change_lang_title);
        mCurrentFragment = LanguagesFragment.TAG;
    }

    private void showFeedbackFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FeedbackFragment feedbackFragment = (FeedbackFragment)fragmentManager
                .findFragmentByTag(FeedbackFragment.TAG);

        if (feedbackFragment == null) {
            feedbackFragment = new FeedbackFragment();
        }
        feedbackFragment.setOnBackButtonClickListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, feedbackFragment, FeedbackFragment.TAG);
        transaction.commit();
        setWindowTitle(R.string.feedback);
        mCurrentFragment = FeedbackFragment.TAG;
    }

    /**
     * Установка заголовка активити: в ActionBar, если он есть, иначе в заголовок окна
     *
     * @param resId Id строки для установки в качетсве заголовка
     */
    private void setWindowTitle(int resId) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resId);
            // The up indicator is set again along with each title, so every fragment switch keeps
            // the back arrow.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_black);
        } else {
            setTitle(resId);
        }
    }

    @Override
    public void onBackButtonClicked() {
        // The fragment's own back button closes the activity in locked modes and otherwise returns
        // to the list, matching onBackPressed.
        if (mShowOnlyFeedback || mShowOnlyLanguages) {
            finish();
        } else {
            showSettingsFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes from a locked view or from the settings list; from a sub-fragment it
        // returns to the list.
        if (mShowOnlyFeedback || mShowOnlyLanguages) {
            finish();
        } else {
            if (!mCurrentFragment.equals(SettingsFragment.TAG)) {
                showSettingsFragment();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onFeedbackClick() {
        showFeedbackFragment();
    }

    private IabHelper mIabHelper;
    private final static String TAG = SettingsActivity.class.getCanonicalName();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // VKSdk.onActivityResult returns true when the result belongs to VK login, and then no
        // other handler sees it. On success the access token is sent through ApiServiceClient to
        // sign in.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                ApiServiceClient client = new ApiServiceClient(SettingsActivity.this);
                client.signInVkontakte(res.accessToken);
            }

            @Override
            public void onError(VKError error) {
                Timber.e(error.errorMessage);
            }
        })) {
            // Pass on the in-app billing activity results to the helper for processing
            if (mIabHelper == null) return;
            // When the billing helper does not claim the result, it goes to the superclass.
            if (mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
