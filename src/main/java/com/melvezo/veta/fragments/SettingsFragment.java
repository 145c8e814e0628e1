/*
 * Holds a switch for the "signals" push notifications. The "notify-signals-off" preference is
 * stored only while they are off, so a missing key means on. Toggling the switch subscribes to or
 * unsubscribes from the Firebase Messaging topic "signals" and updates the preference to match.
 */
package com.melvezo.veta.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.firebase.messaging.FirebaseMessaging;
import com.melvezo.veta.R;
import com.melvezo.veta.util.PreferencesManager;

public class SettingsFragment extends Fragment {

    private static final String TAG = SettingsFragment.class.getSimpleName();
    private PreferencesManager preferencesManager;
    private Switch signalsSwitch;

    public SettingsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle(R.string.title_settings);

        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        preferencesManager = PreferencesManager.getInstance(getActivity());
        signalsSwitch = view.findViewById(R.id.notify_signals);
        // The switch is checked before the listener is attached, so restoring the saved state does
        // not trigger a subscribe call.
        if (preferencesManager.loadPreference("notify-signals-off") == null) {
            signalsSwitch.setChecked(true);
        }
        signalsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Log.d(TAG, "subscribeToTopic FIREBASE_TOPIC_SIGNALS");
                    FirebaseMessaging.getInstance().subscribeToTopic("signals");
                    // Removing the key restores the default on state for the next time the screen
                    // opens.
                    preferencesManager.removePreference("notify-signals-off");
                } else {
                    Log.d(TAG, "unsubscribeFromTopic FIREBASE_TOPIC_SIGNALS");
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("signals");
                    // Only the presence of the key is checked when the screen opens, so the stored
                    // value "1" just marks the off state.
                    preferencesManager.savePreference("notify-signals-off", "1");
                }
            }
        });

        return view;
    }
}
