/*
 * Shows a content's title and HTML description in a tab. newInstance copies both strings from a
 * Content into the argument bundle, and onCreateView reads them back. Because of this, the system
 * can re-create the fragment from its arguments alone.
 */
package com.melvezo.veta.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvezo.veta.R;
import com.melvezo.veta.models.Content;

/**
 * Description tab of a content: its title and its HTML text.
 */
public class ContentsDescriptionFragment extends Fragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_HTML = "htmlcontent";

    public ContentsDescriptionFragment() {
        // Required empty public constructor
    }

    /**
     * Create a new instance of ContentsDescriptionFragment, providing the content's title and
     * HTML as arguments.
     */
    public static Fragment newInstance(Content content) {
        // The values go into arguments rather than fields because the system re-creates fragments
        // through the empty constructor and restores only their arguments.
        Fragment fragment = new ContentsDescriptionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, content.getTitle());
        args.putString(ARG_HTML, content.getHtmlcontent());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contents_description, container, false);

        TextView titleTextView = view.findViewById(R.id.content_title_textview);
        TextView htmlTextView = view.findViewById(R.id.content_html_textview);
        titleTextView.setText(getArguments().getString(ARG_TITLE));
        // Html.fromHtml renders the markup's tags as styled text instead of showing them as raw
        // characters.
        htmlTextView.setText(Html.fromHtml(getArguments().getString(ARG_HTML)));

        return view;
    }
}
