/*
 * Lists all signals in a RecyclerView. onCreateView sets up the list with a SignalsRVAdapter, then
 * checks the stored "notify-signals-off" preference: when nothing is stored it calls initialize to
 * load the list, otherwise it shows a dialog whose button opens SettingsFragment and the list is
 * never loaded. initialize shows the activity's progress view and enqueues the request; a
 * successful response is handed to the adapter, and every outcome hides the progress view again
 * unless the fragment has lost its context.
 */
package com.melvezo.veta.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvezo.veta.R;
import com.melvezo.veta.adapters.SignalsRVAdapter;
import com.melvezo.veta.models.APIError;
import com.melvezo.veta.models.Signal;
import com.melvezo.veta.services.ServiceGenerator;
import com.melvezo.veta.services.UlegacyService;
import com.melvezo.veta.util.PreferencesManager;

import es.dmoral.toasty.Toasty;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignalsFragment extends Fragment {

    private static final String TAG = SignalsFragment.class.getSimpleName();

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().setTitle(R.string.title_club_signals);

        View view = inflater.inflate(R.layout.fragment_signals, container, false);

        recyclerView = view.findViewById(R.id.signals_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // set adapter
        RecyclerView.Adapter recyclerViewAdapter = new SignalsRVAdapter(getActivity());
        // The adapter is set before any loading starts, because the response callback fetches it
        // back from recyclerView and casts it to SignalsRVAdapter.
        recyclerView.setAdapter(recyclerViewAdapter);

        // A null value means the preference has never been stored; any stored value, whatever it
        // is, takes the dialog branch.
        if (PreferencesManager.getInstance(getActivity()).loadPreference("notify-signals-off") == null) {
            initialize();
        }
        else {
            // In this branch initialize is not called, so the list stays empty until the screen is
            // created again.
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.clublegacy_restriction_text)
                    .setPositiveButton(R.string.signal_goto_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog can outlive the activity, so the tap does nothing if the
                            // fragment is no longer attached.
                            if (getActivity() == null){
                                return;
                            }

                            // Settings replaces this fragment in main_content and goes on the back
                            // stack, so Back recreates this view and checks the preference again.
                            SettingsFragment newFragment = new SettingsFragment();
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.main_content, newFragment)
                                    .addToBackStack("tag")
                                    .commit();
                        }
                    })
                    .create()
                    .show();
        }

        return view;
    }

    /**
     * The progress view is shown before the request because each completion path below hides it,
     * except when the fragment has lost its context.
     */
    private void initialize() {
        // show loading icon
        getActivity().findViewById(R.id.main_progress).setVisibility(View.VISIBLE);

        Call<List<Signal>> call = ServiceGenerator
                .createService(UlegacyService.class)
                .getSignals();

        call.enqueue(new Callback<List<Signal>>() {
            @Override
            public void onResponse(Call<List<Signal>> call, Response<List<Signal>> response) {

                try {

                    int statusCode = response.code();
                    Log.d(TAG, "HTTP status code: " + statusCode);

                    if (!response.isSuccessful()) {
                        APIError error = ServiceGenerator.parseError(response);
                        throw new Exception(error.getError());
                    }

                    List<Signal> signals = response.body();

                    Log.d(TAG, "Signals: " + signals);

                    // The cast holds only because onCreateView installed a SignalsRVAdapter on
                    // this RecyclerView.
                    SignalsRVAdapter adapter = (SignalsRVAdapter) recyclerView.getAdapter();
                    // The new list replaces the adapter's data, and notifyDataSetChanged makes the
                    // RecyclerView redraw every row.
                    adapter.setSignals(signals);
                    adapter.notifyDataSetChanged();

                    // hide loading icon
                    getActivity().findViewById(R.id.main_progress).setVisibility(View.GONE);

                }
                catch (Exception ex) {
                    Log.e(TAG, "onResponse Exception: " + ex.toString(), ex);

                    // A detached fragment has no context for a toast, so the method returns early
                    // and the progress view stays as it is.
                    if (getContext() == null){
                        return;
                    }

                    Toasty.error(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();

                    // hide loading icon
                    getActivity().findViewById(R.id.main_progress).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<Signal>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage(), t);

                if (getContext() == null){
                    return;
                }

                Toasty.error(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();

                // hide loading icon
                getActivity().findViewById(R.id.main_progress).setVisibility(View.GONE);
            }
        });
    }
}
