package com.renreria.coredps.fragments;

/**
 * Callback interface that allows to custom Back button handling
 */
public interface OnBackButtonClickListener {

    void onBackButtonClicked();

}
