/*
 * Lets the user pick an app language from the locales in MainConfig and applies it only after
 * confirmation. The language stored in Preferences is remembered as the initial one, and the
 * current selection follows list taps and survives re-creation through the saved state. Applying a
 * different language shows a dialog whose confirm action switches the locale, stores it, deletes
 * all issues, nodes and categories, and reloads the main activity; applying the same language just
 * calls the back listener. Actions come from the options menu when an action bar exists, otherwise
 * from an inline button bar.
 */
package com.renreria.coredps.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.renreria.coredps.R;
import com.renreria.coredps.adapters.LangAdapter;
import com.renreria.coredps.configs.MainConfig;
import com.renreria.coredps.content.Preferences;
import com.renreria.coredps.db.QueryHelper;
import com.renreria.coredps.ui.Interactions;
import com.renreria.coredps.utils.Utils;

public class LanguagesFragment extends Fragment
                               implements View.OnClickListener,
                                          AdapterView.OnItemClickListener {

	public static final String TAG = LanguagesFragment.class.getName();

	public static final String KEY_CURRENT_LANG = "LanguagesFragment.CurrentLang";

	private ListView mList;
	private LangAdapter mAdapter;
	private String mInitialLang;
	private String mCurrentLang;

	/**
	 * Supplied by the host; cancel, the home button and applying an unchanged language call it,
	 * and each call site skips it when null.
	 */
	private OnBackButtonClickListener mBackButtonClickListener;


	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState){

		View view = inflater.inflate(R.layout.fragment_language, container, false);

		setHasOptionsMenu(true);

		mInitialLang = Preferences.getLanguage(getActivity());

		// A saved selection wins over the stored preference so the user's unapplied choice
		// survives rotation.
		if (savedInstanceState != null) {
			mCurrentLang = savedInstanceState.getString(KEY_CURRENT_LANG, mInitialLang);
		} else {
			mCurrentLang = mInitialLang;
		}

		mList = view.findViewById(R.id.list);
		mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mAdapter = new LangAdapter(getActivity(),
				                   R.layout.item_lang,
				                   MainConfig.getInstance().getLocales());

		// The adapter is told the current language so that entry is drawn as selected.
		mAdapter.setCurrentLang(mCurrentLang);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);

		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here because initActionButtons needs both the activity and getView(), which exist
		// only after onCreateView.
		initActionButtons();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CURRENT_LANG, mCurrentLang);
	}


	@Override
	public void onItemClick(AdapterView<?> parent,
			                View view,
			                int position,
			                long id) {

		// Only the language code is kept; the choice is not saved to Preferences until it is
		// confirmed in setLanguage.
		mCurrentLang = mAdapter.getItem(position).getLanguage();
		mAdapter.setCurrentLang(mCurrentLang);
		mList.setItemChecked(position, true);
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.language, menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_done) {
			setLanguage();
			return true;
		}
		else if (item.getItemId() == android.R.id.home) {
			if (mBackButtonClickListener != null) {
				mBackButtonClickListener.onBackButtonClicked();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_negative) {
			if (mBackButtonClickListener != null) {
				mBackButtonClickListener.onBackButtonClicked();
			}
		}
		else if (v.getId() == R.id.button_positive) {
			setLanguage();
		}
	}


	private void setLanguage() {
		// The comparison is on language codes; an unchanged choice skips the dialog and acts like
		// cancel.
		if (!mCurrentLang.equals(mInitialLang)) {

			// Если код языка изменился, очищаем БД
			Interactions.showAlertDialog(
					getActivity(),
					TAG,
					getString(R.string.dialog_change_lang_title),
					getString(R.string.dialog_change_lang_text),
					getString(R.string.dialog_change_lang_apply),
					getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The order keeps storage consistent: the locale and preference change
							// before the content tables are cleared and the activity reloads with
							// the new language.
							Utils.changeLang(getActivity(), mCurrentLang);
							Preferences.setLanguage(getActivity(), mCurrentLang);
							QueryHelper.deleteAllIssues(getActivity());
							QueryHelper.deleteAllNodes(getActivity());
							QueryHelper.deleteAllCategories(getActivity());
							Interactions.reloadMainActivity(getActivity());
						}
					},
					null
			);
		}
		else if (mBackButtonClickListener != null) {
			mBackButtonClickListener.onBackButtonClicked();
		}
	}


	/**
	 * The action-bar check is on getActivity().getActionBar(); when it is present the menu carries
	 * the actions and the inline bar is hidden, otherwise the bar shows apply and cancel and its
	 * neutral button is hidden.
	 */
	private void initActionButtons() {
		if (getActivity().getActionBar() != null) {
			getView().findViewById(R.id.button_bar).setVisibility(View.GONE);
		}
		else {
			getView().findViewById(R.id.button_neutral).setVisibility(View.GONE);

			Button positive = getView().findViewById(R.id.button_positive);
			positive.setText(R.string.dialog_change_lang_apply);
			positive.setOnClickListener(this);

			Button negative = getView().findViewById(R.id.button_negative);
			negative.setText(R.string.cancel);
			negative.setOnClickListener(this);
		}
	}


	public void setOnBackButtonClickListener(OnBackButtonClickListener listener) {
		mBackButtonClickListener = listener;
	}

}
