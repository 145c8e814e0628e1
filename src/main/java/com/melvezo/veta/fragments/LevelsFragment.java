/*
 * Lists the available levels. onCreateView sets up a vertical RecyclerView with an empty
 * LevelsRVAdapter, then initialize shows the host activity's progress indicator and requests the
 * levels asynchronously. On success the list is handed to the adapter and the view is refreshed.
 * HTTP errors and network failures are shown as an error toast, and the indicator is hidden when
 * the fragment still has a context.
 */
package com.melvezo.veta.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvezo.veta.R;
import com.melvezo.veta.adapters.LevelsRVAdapter;
import com.melvezo.veta.models.APIError;
import com.melvezo.veta.models.Level;
import com.melvezo.veta.services.ServiceGenerator;
import com.melvezo.veta.services.UlegacyService;

import es.dmoral.toasty.Toasty;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LevelsFragment extends Fragment {

    private static final String TAG = LevelsFragment.class.getSimpleName();
    private RecyclerView recyclerView;

    public LevelsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle(R.string.title_levels);

        View view = inflater.inflate(R.layout.fragment_levels, container, false);

        recyclerView = view.findViewById(R.id.levels_recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells the RecyclerView that its own size does not change with the adapter's content, so
        // data changes do not force a re-layout of the list itself.
        recyclerView.setHasFixedSize(true);
        // The adapter starts empty and must be installed before initialize, because the callback
        // fetches it with getAdapter() and casts it to LevelsRVAdapter.
        recyclerView.setAdapter(new LevelsRVAdapter(getActivity()));

        this.initialize();

        return view;
    }

    private void initialize() {
        // The progress view lives in the activity's layout and is shared with the other screens.
        getActivity().findViewById(R.id.main_progress).setVisibility(View.VISIBLE);
        UlegacyService ulegacyService = ServiceGenerator.createService(UlegacyService.class);
        Call<List<Level>> call = ulegacyService.getLevels();
        call.enqueue(new Callback<List<Level>>() {
            @Override
            public void onResponse(Call<List<Level>> call, Response<List<Level>> response) {
                try {
                    int statusCode = response.code();
                    Log.d(TAG, "HTTP status code: " + statusCode);
                    // A non-2xx response is converted by parseError, and its message is rethrown
                    // so the catch block shows it.
                    if (!response.isSuccessful()) {
                        APIError error = ServiceGenerator.parseError(response);
                        throw new Exception(error.getError());
                    }

                    List<Level> levels = response.body();
                    Log.d(TAG, "Levels: " + levels);
                    // we have levels, add them to recyclerview
                    LevelsRVAdapter lra = (LevelsRVAdapter) recyclerView.getAdapter();
                    lra.setLevels(levels);
                    // Forces a full redraw so the rows reflect the new list.
                    lra.notifyDataSetChanged();
                    getActivity().findViewById(R.id.main_progress).setVisibility(View.GONE);
                } catch (Exception e) {
                    // Catches API errors thrown above as well as any runtime error while updating
                    // the list.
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
            public void onFailure(Call<List<Level>> call, Throwable e) {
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
