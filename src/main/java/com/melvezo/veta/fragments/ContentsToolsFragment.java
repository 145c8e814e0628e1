/*
 * Shows a list of tools in a vertical RecyclerView. newInstance packs the list into the fragment
 * arguments, and onCreateView reads it back and hands it to ToolsRVAdapter.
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

import com.melvezo.veta.R;
import com.melvezo.veta.adapters.ToolsRVAdapter;
import com.melvezo.veta.models.Tool;

import java.util.ArrayList;
import java.util.List;

public class ContentsToolsFragment extends Fragment {

    private static final String TAG = ContentsToolsFragment.class.getSimpleName();

    private static final String ARG_TOOLS = "tools";

    // RecyclerView
    private RecyclerView recyclerView;

    public ContentsToolsFragment() {
        // Required empty public constructor
    }

    /**
     * Create a new instance of ContentsToolsFragment, providing tools as an Argument.
     */
    public static Fragment newInstance(List<Tool> tools) {
        Fragment fragment = new ContentsToolsFragment();

        // Supply tools as an argument.
        Bundle args = new Bundle();
        // Copied into an ArrayList because the bundle method requires one; a null list throws
        // NullPointerException here.
        args.putParcelableArrayList(ARG_TOOLS, new ArrayList<Tool>(tools));
        // Arguments are restored when the framework recreates the fragment through the empty
        // constructor, so the tools survive recreation.
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contents_tools, container, false);

        recyclerView = view.findViewById(R.id.tools_recyclerview);

        // LinearLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Lets the RecyclerView skip resizing itself when item contents change.
        recyclerView.setHasFixedSize(true);

        // Reads the same list that newInstance stored.
        ArrayList<Tool> tools = getArguments().getParcelableArrayList(ARG_TOOLS);
        Log.d(TAG, "tools: " + tools);
        recyclerView.setAdapter(new ToolsRVAdapter(getActivity(), tools));

        return view;
    }
}
