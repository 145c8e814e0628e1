/*
 * Shows one signal, fetched from the service by the id stored in the fragment's arguments.
 * onCreateView inflates the layout, binds the text and row views into fields while the outer
 * container is hidden, then calls initialize, which enqueues an asynchronous request. On success
 * the callback fills those same fields, attaches copy-to-clipboard listeners to the entry, stop
 * and take rows, reveals the container and hides the activity's progress view. On an error
 * response or a network failure it logs, shows an error toast and hides the progress view, but it
 * skips the toast and the progress view once the fragment no longer has a context.
 */
package com.melvezo.veta.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melvezo.veta.R;
import com.melvezo.veta.models.APIError;
import com.melvezo.veta.models.Signal;
import com.melvezo.veta.services.ServiceGenerator;
import com.melvezo.veta.services.UlegacyService;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignalsDetailFragment extends Fragment {

    private static final String TAG = SignalsDetailFragment.class.getSimpleName();

    /**
     * Key under which the caller stores the signal id as a long; because initialize reads it with
     * getLong, a missing key yields 0 rather than an error.
     */
    public static final String ARG_ID = "id";

    /**
     * Wraps every detail view and stays hidden unless a response is handled to the end without an
     * exception, so a half-filled screen is not shown.
     */
    View containerView;
    TextView titleTextView;
    TextView actionTextView;
    TextView typeTextView;
    TextView lengthTextView;
    TextView entryTextView;
    TextView stopTextView;
    TextView takeTextView;
    TextView profitTextView;
    TextView riskTextView;

    /**
     * Tappable rows around the entry, stop and take values; they get their click listeners only
     * after a successful response.
     */
    View entryContainerView;
    View stopContainerView;
    View takeContainerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().setTitle(R.string.title_club_signals);

        View view = inflater.inflate(R.layout.fragment_signals_detail, container, false);

        containerView = view.findViewById(R.id.signal_container);
        containerView.setVisibility(View.GONE);

        titleTextView = view.findViewById(R.id.signal_title);
        actionTextView = view.findViewById(R.id.signal_action);
        typeTextView = view.findViewById(R.id.signal_type);
        lengthTextView = view.findViewById(R.id.signal_length);
        entryTextView = view.findViewById(R.id.signal_entry);
        stopTextView = view.findViewById(R.id.signal_stop);
        takeTextView = view.findViewById(R.id.signal_take);
        profitTextView = view.findViewById(R.id.signal_profit);
        riskTextView = view.findViewById(R.id.signal_risk);

        entryContainerView = view.findViewById(R.id.signal_entry_container);
        stopContainerView = view.findViewById(R.id.signal_stop_container);
        takeContainerView = view.findViewById(R.id.signal_take_container);

        // Must run after the views above are bound, because the response callback writes straight
        // into these fields.
        initialize();

        return view;
    }

    private void initialize() {
        // getArguments() is used without a null check, so this fragment must be created with an
        // arguments bundle.
        Long id = getArguments().getLong(SignalsDetailFragment.ARG_ID);

        Log.d(TAG, "id: " + id);

        Call<Signal> call = ServiceGenerator
                .createService(UlegacyService.class)
                .getSignal(id);

        // The request runs in the background and the callback is delivered later, so the view
        // fields may be touched after this method has returned.
        call.enqueue(new Callback<Signal>() {
            @Override
            public void onResponse(Call<Signal> call, Response<Signal> response) {

                try {

                    int statusCode = response.code();
                    Log.d(TAG, "HTTP status code: " + statusCode);

                    // A non-2xx status is turned into an exception carrying the parsed API error
                    // text, so the catch block below shows that text in a toast.
                    if (!response.isSuccessful()) {
                        APIError error = ServiceGenerator.parseError(response);
                        throw new Exception(error.getError());
                    }

                    final Signal signal = response.body();

                    Log.d(TAG, "Signal: " + signal);

                    String title ="";
                    // The title is the CFD name when it is non-empty; otherwise the from and to
                    // values are joined with a dot, e.g. from "EUR" and to "USD" give "EUR.USD".
                    if (signal.getCfd() !=null && signal.getCfd().length() > 0) {
                        title = signal.getCfd();
                    }
                    else {
                        title = signal.getFrom() + "." + signal.getTo();
                    }
                    titleTextView.setText(title);

                    actionTextView.setText(signal.getAction());

                    // Only the exact uppercase values "BUY" and "SELL" recolour the action; any
                    // other value keeps the layout's default colour.
                    if ("BUY".equals(signal.getAction())) {
                        actionTextView.setTextColor(Color.parseColor("#11C111"));
                    }
                    else if ("SELL".equals(signal.getAction())) {
                        actionTextView.setTextColor(Color.RED);
                    }

                    typeTextView.setText(signal.getCtype());

                    lengthTextView.setText(signal.getLength());

                    entryTextView.setText(signal.getEntryprice());
                    stopTextView.setText(signal.getStoploss());
                    takeTextView.setText(signal.getTakeprofit());

                    // The unit text is appended with no space, e.g. a profit of 35 shows "35PIPS"
                    // and a risk of 2 shows "2%".
                    profitTextView.setText(signal.getProfit() + "PIPS");
                    riskTextView.setText(signal.getRisk() + "%");

                    // Each listener captures the final signal from this response, so a tap copies
                    // the value that was displayed, labelled with the matching string resource.
                    entryContainerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            copyText(getActivity().getString(R.string.signal_entry_text), signal.getEntryprice());
                        }
                    });

                    stopContainerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            copyText(getActivity().getString(R.string.signal_stop_text), signal.getStoploss());
                        }
                    });

                    takeContainerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            copyText(getActivity().getString(R.string.signal_take_text), signal.getTakeprofit());
                        }
                    });

                    // Revealed only after every field and listener has been set.
                    containerView.setVisibility(View.VISIBLE);

                    // hide loading icon
                    getActivity().findViewById(R.id.main_progress).setVisibility(View.GONE);

                }
                catch (Exception ex) {
                    Log.e(TAG, "onResponse Exception: " + ex.toString(), ex);

                    // A detached fragment has no context for a toast, so the method returns early
                    // and leaves the progress view as it is.
                    if (getContext() == null){
                        return;
                    }

                    Toasty.error(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();

                    // hide loading icon
                    getActivity().findViewById(R.id.main_progress).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Signal> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage(), t);

                if (getContext() == null){
                    return;
                }

                // Guarded by the getContext() check above, which is null whenever the fragment has
                // no activity.
                Toasty.error(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();

                // hide loading icon
                getActivity().findViewById(R.id.main_progress).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Puts the text on the system clipboard as plain text under the given label, then confirms
     * with a short info toast.
     */
    private void copyText(String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clip);

        Toasty.info(getActivity(), getString(R.string.copied_value_message), Toast.LENGTH_SHORT).show();
    }
}
