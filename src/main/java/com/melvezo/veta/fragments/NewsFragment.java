/*
 * Lists news items in a vertical RecyclerView. onCreateView installs an empty NewsRVAdapter and
 * calls initialize, which shows the host activity's progress indicator and requests the news
 * asynchronously, then hands the list to the adapter. onPause and onResume forward to the
 * adapter's stopYoutube and startYoutube, so its video playback follows the fragment's lifecycle.
 * Both rely on recyclerView having been set in onCreateView.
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
import com.melvezo.veta.adapters.NewsRVAdapter;
import com.melvezo.veta.models.APIError;
import com.melvezo.veta.models.New;
import com.melvezo.veta.services.ServiceGenerator;
import com.melvezo.veta.services.UlegacyService;

import es.dmoral.toasty.Toasty;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends Fragment {

    private static final String TAG = NewsFragment.class.getSimpleName();
    private RecyclerView recyclerView;

    public NewsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle(R.string.title_news);

        View view = inflater.inflate(R.layout.fragment_news, container, false);

        recyclerView = view.findViewById(R.id.news_recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The adapter starts empty and is installed before the request, because the callback and
        // the lifecycle methods cast getAdapter() to NewsRVAdapter.
        recyclerView.setAdapter(new NewsRVAdapter(getActivity()));

        this.initialize();

        return view;
    }

    private void initialize() {
        // The progress view lives in the activity's layout and is shared with the other screens.
        getActivity().findViewById(R.id.main_progress).setVisibility(View.VISIBLE);
        UlegacyService ulegacyService = ServiceGenerator.createService(UlegacyService.class);
        Call<List<New>> call = ulegacyService.getNews();
        call.enqueue(new Callback<List<New>>() {
            @Override
            public void onResponse(Call<List<New>> call, Response<List<New>> response) {
                try {
                    int statusCode = response.code();
                    Log.d(TAG, "HTTP status code: " + statusCode);
                    // A non-2xx response is converted by parseError, and its message is rethrown
                    // for the catch block to show.
                    if (!response.isSuccessful()) {
                        APIError error = ServiceGenerator.parseError(response);
                        throw new Exception(error.getError());
                    }

                    List<New> news = response.body();
                    Log.d(TAG, "News: " + news);
                    // we have news, add them to recyclerview
                    NewsRVAdapter nra = (NewsRVAdapter) recyclerView.getAdapter();
                    nra.setNews(news);
                    nra.notifyDataSetChanged();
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
            public void onFailure(Call<List<New>> call, Throwable e) {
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

    @Override
    public void onPause() {
        super.onPause();
        // Runs each time the fragment leaves the foreground, telling the adapter to stop its video
        // playback.
        NewsRVAdapter nra = (NewsRVAdapter) recyclerView.getAdapter();
        nra.stopYoutube();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after the fragment is first shown, so startYoutube may be called before
        // the news list has arrived.
        NewsRVAdapter nra = (NewsRVAdapter) recyclerView.getAdapter();
        nra.startYoutube();
    }
}
