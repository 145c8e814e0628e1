/*
 * Shows the modules of one level in a two-column grid. The creator must pass the level id in the
 * arguments under ARG_ID; initialize reads it, shows the host activity's progress indicator and
 * requests that level's modules asynchronously, then hands them to a ModulesRVAdapter.
 * GridSpacingItemDecoration spaces the grid cells evenly, using a 10dp gap converted to pixels by
 * dpToPx. Errors and failures are reported with an error toast.
 */
package com.melvezo.veta.fragments;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvezo.veta.R;
import com.melvezo.veta.adapters.ModulesRVAdapter;
import com.melvezo.veta.models.APIError;
import com.melvezo.veta.models.Module;
import com.melvezo.veta.services.ServiceGenerator;
import com.melvezo.veta.services.UlegacyService;

import es.dmoral.toasty.Toasty;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModulesFragment extends Fragment {

    private static final String TAG = ModulesFragment.class.getSimpleName();
    /**
     * Argument key under which the level id is stored as a long.
     */
    public static final String ARG_ID = "levels_id";
    private RecyclerView recyclerView;

    public ModulesFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle(R.string.title_modules);

        View view = inflater.inflate(R.layout.fragment_modules, container, false);

        recyclerView = view.findViewById(R.id.modules_recyclerview);
        // The column count here must match the spanCount given to the decoration below, or its
        // per-column offsets would not line up with the grid.
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(glm);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new ModulesRVAdapter(getActivity()));

        this.initialize();

        return view;
    }

    private void initialize() {
        getActivity().findViewById(R.id.main_progress).setVisibility(View.VISIBLE);
        // getArguments() must be non-null; getLong returns 0 when the key is absent, so a missing
        // id requests modules for id 0.
        Long id = getArguments().getLong(ARG_ID);
        Log.d(TAG, "id: " + id);
        UlegacyService ulegacyService = ServiceGenerator.createService(UlegacyService.class);
        Call<List<Module>> call = ulegacyService.getModules(id);
        call.enqueue(new Callback<List<Module>>() {
            @Override
            public void onResponse(Call<List<Module>> call, Response<List<Module>> response) {
                try {
                    int statusCode = response.code();
                    Log.d(TAG, "HTTP status code: " + statusCode);
                    if (!response.isSuccessful()) {
                        // A non-2xx response is converted by parseError, and its message is
                        // rethrown for the catch block to show.
                        APIError error = ServiceGenerator.parseError(response);
                        throw new Exception(error.getError());
                    }

                    List<Module> modules = response.body();
                    Log.d(TAG, "Modules: " + modules);
                    // we have modules, add them to recyclerview
                    ModulesRVAdapter mra = (ModulesRVAdapter) recyclerView.getAdapter();
                    mra.setModules(modules);
                    mra.notifyDataSetChanged();
                    getActivity().findViewById(R.id.main_progress).setVisibility(View.GONE);
                } catch (Exception e) {
                    // Catches API errors thrown above as well as runtime errors while updating the
                    // grid.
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
            public void onFailure(Call<List<Module>> call, Throwable e) {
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

    /**
     * Converts density-independent pixels to pixels for the current screen and rounds the result,
     * e.g. 10dp at density 2.0 gives 20px and at 1.5 gives 15px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Splits the horizontal spacing between neighbouring cells so every column keeps the same
     * width, and adds vertical spacing between rows.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        /**
         * When true, the outer edges of the grid also get the full spacing; when false, spacing
         * appears only between cells.
         */
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            // With spanCount 2 and spacing 20, column 0 gets left 20 and right 10, column 1 gets
            // left 10 and right 20, so the inner gap is 10+10=20 like the outer edges. Integer
            // division keeps this even for odd spacing: with 15, column 0 gets left 15 and right
            // 7, column 1 gets left 8 and right 15.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing and every item gets bottom spacing, so each
                // vertical gap equals spacing once.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With spanCount 2 and spacing 20, column 0 gets left 0 and right 10 and column 1
                // gets left 10 and right 0, so cells sit flush with the edges and are 20 apart.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Rows after the first get top spacing, so there is none above the first row or
                // below the last.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
