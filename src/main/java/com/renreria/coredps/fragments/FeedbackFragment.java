/*
 * Collects a name, email and feedback text, prefilled from stored preferences, and sends them
 * through ApiServiceClient while a progress dialog is shown. The result comes back as a local
 * broadcast, which mReceiver handles only while the fragment is resumed. A failure shows a toast;
 * success hides the keyboard, confirms with a toast and calls the back listener. Send and cancel
 * can come from the layout's buttons, the button bar or the options menu, and each ends in
 * sendFeedback or the back listener.
 */
package com.renreria.coredps.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renreria.coredps.R;
import com.renreria.coredps.content.Preferences;
import com.renreria.coredps.service.ApiServiceClient;
import com.renreria.coredps.service.Events;
import com.renreria.coredps.utils.Utils;

public class FeedbackFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "FeedbackFragment";

    private ApiServiceClient mApiServiceClient;
    private OnBackButtonClickListener mBackButtonClickListener;
    private ProgressDialog mProgress;

    private EditText mText;
    private EditText mEmail;
    private EditText mName;

    /**
     * Each of the three actions first dismisses the progress dialog. The two failure actions each
     * show the message carried in their own extra key.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            mProgress.dismiss();
            if (action.equals(Events.EVENT_FAILED)) {
                Toast.makeText(getActivity(), intent.getStringExtra(Events.EXTRA_FAILED_MESSAGE), 
                        Toast.LENGTH_SHORT).show();
            }
            else if (action.equals(Events.EVENT_API_FAILED)) {
                Toast.makeText(getActivity(), intent.getStringExtra(Events.EXTRA_API_FAILED_MESSAGE), 
                        Toast.LENGTH_SHORT).show();
            }
            else if (action.equals(Events.EVENT_FEEDBACK_SUCCESS)) {
                // On success the keyboard is hidden before leaving the screen through the back
                // listener, if one is set.
                Utils.hideKeyboard(getActivity(), getView());
                Toast.makeText(getActivity(), R.string.feedback_sent, Toast.LENGTH_SHORT).show();
                if (mBackButtonClickListener != null) {
                    mBackButtonClickListener.onBackButtonClicked();
                }
            }
        }
    };

    public FeedbackFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApiServiceClient = new ApiServiceClient(getActivity());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.send).setOnClickListener(this);
        mEmail = view.findViewById(R.id.email);
        mName = view.findViewById(R.id.name);
        mText = view.findViewById(R.id.feedback_text);
        // Without this, onCreateOptionsMenu is not called and the send item never appears.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionButtons();
        showUserData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered in onResume and removed in onPause, so the two calls stay
        // paired and only results broadcast while resumed are shown.
        register();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        unregister();
        Utils.hideKeyboard(getActivity(), getView());
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.feedback, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_send) {
            sendFeedback();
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
        // These are separate ifs. The layout ids (cancel, send) and the button-bar ids
        // (button_negative, button_positive) map to the same two actions.
        if (v.getId() == R.id.button_negative || v.getId() == R.id.cancel) {
            if (mBackButtonClickListener != null) {
                mBackButtonClickListener.onBackButtonClicked();
            }
        }
        if (v.getId() == R.id.button_positive || v.getId() == R.id.send) {
            sendFeedback();
        }
    }

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Events.EVENT_FAILED);
        filter.addAction(Events.EVENT_API_FAILED);
        filter.addAction(Events.EVENT_FEEDBACK_SUCCESS);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
    }
    
    private void unregister() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }
    
    private void initActionButtons() {
        // With a platform action bar, the options menu supplies send and home, so the in-layout
        // button bar is hidden. Without one, the bar's positive and negative buttons are
        // relabelled Send and Cancel and the neutral button is hidden.
        if (getActivity().getActionBar() != null) {
            getView().findViewById(R.id.button_bar).setVisibility(View.GONE);
        }
        else {
            getView().findViewById(R.id.button_neutral).setVisibility(View.GONE);
            Button btnPositive = getView().findViewById(R.id.button_positive);
            btnPositive.setText(R.string.send);
            btnPositive.setOnClickListener(this);
            
            Button btnNegative = getView().findViewById(R.id.button_negative);
            btnNegative.setText(R.string.cancel);
            btnNegative.setOnClickListener(this);
        }
    }

    private void sendFeedback() {
        // The indeterminate dialog stays up until mReceiver gets one of the three result events.
        // The fields are sent exactly as typed, with no check for empty input.
        mProgress = ProgressDialog.show(getActivity(), null, getString(R.string.sending_feedback), true);
        String email = mEmail.getText().toString();
        String name = mName.getText().toString();
        String text = mText.getText().toString();
        mApiServiceClient.sendFeedback(name, email, text);
    }

    public void setOnBackButtonClickListener(OnBackButtonClickListener listener) {
        mBackButtonClickListener = listener;
    }

    private void showUserData(){
        String name = Preferences.getUsername(getActivity());
        // A null preference leaves the field as it was; a non-null value overwrites its text.
        if (name != null) {
            mName.setText(name);
        }
        String email = Preferences.getEmail(getActivity());
        if (email != null) {
            mEmail.setText(email);
        }
    }
}
