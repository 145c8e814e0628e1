/*
 * Lists promotions, but only when the "notify-vip-off" preference is absent. When it is present,
 * the list is not requested; instead a dialog shows the restriction text, and its button opens
 * SettingsFragment in main_content with a back-stack entry. When allowed, initialize shows the
 * host activity's progress indicator, requests the promos asynchronously and hands them to a
 * PromosRVAdapter, reporting errors with an error toast.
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
import com.melvezo.veta.adapters.PromosRVAdapter;
import com.melvezo.veta.models.APIError;
import com.melvezo.veta.models.Promo;
import com.melvezo.veta.services.ServiceGenerator;
import com.melvezo.veta.services.UlegacyService;
import com.melvezo.veta.util.PreferencesManager;

import es.dmoral.toasty.Toasty;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromosFragment extends Fragment {

    private static final String TAG = PromosFragment.class.getSimpleName();
    private RecyclerView recyclerView;

    public PromosFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle(R.string.title_club_promos);

        View view = inflater.inflate(R.layout.fragment_promos, container, false);

        recyclerView = view.findViewById(R.id.promos_recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts empty and stays empty when loading is blocked below.
        recyclerView.setAdapter(new PromosRVAdapter(getActivity()));

        // Only presence is checked: any stored value for the key blocks loading, and a missing key
        // (null) lets it proceed.
        if (PreferencesManager.getInstance(getActivity()).loadPreference("notify-vip-off") == null) {
            this.initialize();
        } else {
            // The dialog offers only the settings button; dismissing it leaves the empty list in
            // place.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder
            .setMessage(R.string.clublegacy_restriction_text)
            .setPositiveButton(R.string.signal_goto_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The click can come after the fragment has been detached, when getActivity()
                    // is null.
                    if (getActivity() == null) {
                        return;
                    }
                    SettingsFragment settingsFragment = new SettingsFragment();
                    // Replaces whatever is in main_content and records the change on the back
                    // stack, so pressing back recreates this fragment's view and checks the
                    // preference again.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, settingsFragment).addToBackStack("tag").commit();
                }
            });
            builder.create().show();
        }

        return view;
    }

    private void initialize() {
        // The progress view lives in the activity's layout and is shared with the other screens.
        getActivity().findViewById(R.id.main_progress).setVisibility(View.VISIBLE);
        UlegacyService ulegacyService = ServiceGenerator.createService(UlegacyService.class);
        Call<List<Promo>> call = ulegacyService.getPromos();
        call.enqueue(new Callback<List<Promo>>() {
            @Override
            public void onResponse(Call<List<Promo>> call, Response<List<Promo>> response) {
                try {
                    int statusCode = response.code();
                    Log.d(TAG, "HTTP status code: " + statusCode);
                    // A non-2xx response is converted by parseError, and its message is rethrown
                    // for the catch block to show.
                    if (!response.isSuccessful()) {
                        APIError error = ServiceGenerator.parseError(response);
                        throw new Exception(error.getError());
                    }

                    List<Promo> promos = response.body();
                    Log.d(TAG, "Promos: " + promos);
                    // we have promos, add them to recyclerview
                    PromosRVAdapter pra = (PromosRVAdapter) recyclerView.getAdapter();
                    pra.setPromos(promos);
                    pra.notifyDataSetChanged();
                    getActivity().findViewById(R.id.main_progress).setVisibility(View.GONE);
                } catch (Exception e) {
                    // Catches API errors thrown above as well as runtime errors while updating the
                    // list.
                    Log.e(TAG, "onResponse Exception: " + e.toString(), e);
                    // Check if the Context is valid, in case the response arrives after the activity has been destroyed
                    if (getContext() == null) {
                        return;
                    }
                    Toasty.error(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    getActivity().findViewById(R.id.main_progress).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<Promo>> call, Throwable e) {
                // Called when no HTTP response was obtained, such as on a network error.
                Log.e(TAG, "onFailure: " + e.getMessage(), e);
                // Check if the Context is valid, in case the response arrives after the activity has been destroyed
                if (getContext() == null) {
                    return;
                }
                Toasty.error(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                getActivity().findViewById(R.id.main_progress).setVisibility(View.GONE);
            }
        });
    }
}
