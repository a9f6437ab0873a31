/*
 * Inflates the fragment_navigation layout and adds no behaviour of its own, holding no state and
 * setting no listeners.
 */
package com.renreria.coredps.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renreria.coredps.R;

public class NavigationFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_navigation, container, false);
	}

}
