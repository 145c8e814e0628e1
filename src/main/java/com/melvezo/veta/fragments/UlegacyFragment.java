/*
 * Entry screen for the menu_ulegacy section, where tapping the courses card asks the hosting
 * MainActivity to show the levels fragment. onAttach keeps the host only if it is a MainActivity,
 * and the click listener relies on that reference.
 */
package com.melvezo.veta.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvezo.veta.R;
import com.melvezo.veta.activities.MainActivity;

public class UlegacyFragment extends Fragment {

    private static final String TAG = UlegacyFragment.class.getSimpleName();

    public static final String ARG_DUMMY = "argument";

    private MainActivity mainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // With any other host, mainActivity stays null and a tap on the courses card would fail.
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().setTitle(R.string.menu_ulegacy);

        View view = inflater.inflate(R.layout.fragment_ulegacy, container, false);

        CardView coursesCardView = view.findViewById(R.id.courses_cardview);
        coursesCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.showLevelsFragment();
            }
        });

        return view;
    }
}
