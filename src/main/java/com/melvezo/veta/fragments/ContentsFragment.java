/*
 * Lists the contents of one module as steps in a vertical stepper. It fetches the contents for the
 * module id argument and builds one step per content, titled by it. Each step shows the content's
 * thumbnail and, when tapped, opens ContentsDetailFragment for that content. The stepper's
 * configure callback marks finished and locked steps and opens the step whose index equals the
 * number of finished ones. A failed request, an error status or an empty list each end in an error
 * toast with the progress view hidden.
 */
package com.melvezo.veta.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.melvezo.veta.R;
import com.melvezo.veta.models.APIError;
import com.melvezo.veta.models.Content;
import com.melvezo.veta.services.ServiceGenerator;
import com.melvezo.veta.services.UlegacyService;
import com.melvezo.veta.util.VerticalStepperLayout;

import es.dmoral.toasty.Toasty;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentsFragment extends Fragment {

    private static final String TAG = ContentsFragment.class.getSimpleName();

    // Argument name
    public static final String ARG_ID = "modules_id";

    // Vertical stepper
    private VerticalStepperLayout verticalStepperForm;

    public ContentsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle(R.string.title_contents);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contents, container, false);

        verticalStepperForm = view.findViewById(R.id.vertical_stepper_form);

        // Must follow the lookup above, since the callback builds the stepper into
        // verticalStepperForm.
        initialize();

        return view;
    }

    private void initialize() {
        // Get all contents by module
        getActivity().findViewById(R.id.main_progress).setVisibility(View.VISIBLE);
        // Yields 0 when the argument is missing.
        final Long id = getArguments().getLong(ARG_ID);
        Log.d(TAG, "id: " + id);
        // The same id is passed for both parameters.
        Call<List<Content>> call = ServiceGenerator.createService(UlegacyService.class).getContents(
                id, id
        );
        call.enqueue(new Callback<List<Content>>() {
            @Override
            public void onResponse(Call<List<Content>> call, Response<List<Content>> response) {
                try {
                    int statusCode = response.code();
                    Log.d(TAG, "HTTP status code: " + statusCode);
                    // A non-2xx status becomes an exception carrying the parsed API error message,
                    // handled by the catch below.
                    if (!response.isSuccessful()) {
                        APIError error = ServiceGenerator.parseError(response);
                        throw new Exception(error.getError());
                    }

                    final List<Content> contents = response.body();
                    Log.d(TAG, "Contents: " + contents);

                    // If empty notify that there is no content
                    if (contents.isEmpty()) {
                        throw new Exception(getString(R.string.unavailable_error));
                    }

                    // Get contents tittles
                    String[] titles = new String[contents.size()];
                    int i = 0;
                    for (Content content : contents) {
                        titles[i] = content.getTitle();
                        i++;
                    }
                    VerticalStepperLayout.Builder.newInstance(verticalStepperForm, titles,
                            new VerticalStepperLayout.VerticalStepperForm() {
                                @Override
                                public View createStepContentView(final int stepNumber) {
                                    View view = LayoutInflater.from(getContext()).
                                            inflate(R.layout.item_contents, verticalStepperForm,
                                                    false);
                                    final ImageView coverImageView =
                                            view.findViewById(
                                                    R.id.cover_content_imageview);

                                    // Load the image
                                    Picasso.with(getActivity())
                                            .load(contents.get(stepNumber).getThumbnail())
                                            .placeholder(R.drawable.bg_noimage)
                                            .into(coverImageView);

                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The detail screen reads this id with getLong under
                                            // its own ARG_ID key.
                                            Fragment fragment = new ContentsDetailFragment();
                                            Bundle args = new Bundle();
                                            args.putLong(ContentsDetailFragment.ARG_ID,
                                                    contents.get(stepNumber).getId());
                                            fragment.setArguments(args);

                                            // Switch to Contents detail fragment
                                            getActivity().getSupportFragmentManager().
                                                    beginTransaction()
                                                    .replace(R.id.main_content, fragment)
                                                    .addToBackStack("tag")
                                                    .commit();
                                        }
                                    });
                                    return view;
                                }

                                // Required by the stepper interface; this screen does nothing on
                                // step opening or data sending.
                                @Override
                                public void onStepOpening(int stepNumber) {
                                }

                                @Override
                                public void sendData() {}

                                @Override
                                public void configure() {
                                    // currentStep counts completed contents, not the index of the
                                    // first unfinished one. For example, [done, done, open] gives
                                    // 2 and opens the third step, while [done, open, done] also
                                    // gives 2. An unfinished content whose prerequisite is not
                                    // allowed gets the prerequisite message instead.
                                    int i = 0;
                                    int currentStep = 0;
                                    for (Content content : contents) {
                                        if (content.getCompleted()) {
                                            verticalStepperForm.setStepAsCompleted(i);
                                            currentStep++;
                                        } else if (!content.getPrerequisiteAllowed()) {
                                            verticalStepperForm.setStepAsUncompleted(i,
                                                    getString(R.string.contents_prerequsite_text));
                                        }
                                        i++;
                                    }
                                    verticalStepperForm.goToStep(currentStep, true);
                                }
                            }, getActivity()
                    )
                            .primaryColor(ContextCompat.getColor(getActivity(), R.color.primary))
                            .primaryDarkColor(ContextCompat.getColor(getActivity(),
                                    R.color.primary_dark))
                            .stepTitleTextColor(ContextCompat.getColor(getActivity(),
                                    R.color.white))
                            .displayBottomNavigation(false)
                            .showButtonContainer(false)
                            .showConfirmationStep(false)
                            .init();

                    // Hide progress layout
                    getActivity().findViewById(R.id.main_progress).setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.e(TAG, "onResponse Exception: " + e.toString(), e);
                    // If the fragment is detached by the time the response arrives there is no
                    // context, so UI work is skipped.
                    if (getContext() == null) {
                        return;
                    }
                    Toast toast = Toasty.error(getContext(), e.getMessage(), Toast.LENGTH_LONG);
                    toast.show();
                    getActivity().findViewById(R.id.main_progress).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<Content>> call, Throwable throwable) {
                Log.e(TAG, "onFailure: " + throwable.getMessage(), throwable);
                if (getContext() == null) {
                    return;
                }
                Toast toast = Toasty.error(getContext(), throwable.getMessage(), Toast.LENGTH_LONG);
                toast.show();
                getActivity().findViewById(R.id.main_progress).setVisibility(View.GONE);
            }
        });
    }
}
