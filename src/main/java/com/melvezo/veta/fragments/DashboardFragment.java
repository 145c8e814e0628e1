/*
 * Fetches a User from the service's me() call and fills a profile dashboard with it. onCreateView
 * inflates the layout and binds every view into a field, then calls initialize, which shows the
 * host activity's progress indicator and enqueues the request. On success the callback fills the
 * views, loads the photo with Picasso, replaces the cached User rows with this one through
 * SugarRecord, reveals the dashboard and hides the indicator. On an HTTP error or a network
 * failure it shows an error toast and hides the indicator instead. The fields must be bound before
 * initialize runs because the callback writes to them.
 */
package com.melvezo.veta.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orm.SugarRecord;
import com.squareup.picasso.Picasso;
import com.melvezo.veta.R;
import com.melvezo.veta.models.APIError;
import com.melvezo.veta.models.Role;
import com.melvezo.veta.models.User;
import com.melvezo.veta.services.ServiceGenerator;
import com.melvezo.veta.services.UlegacyService;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardFragment extends Fragment {

    private static final String TAG = DashboardFragment.class.getSimpleName();
    private TextView fullname;
    private ImageView rankImageView;
    private TextView plpTextView;
    private TextView plvTextView;
    private TextView levelTextView;
    private TextView progressTextView;
    private ImageView profilePhoto;
    private TextView profileDescription;
    /**
     * Container for the whole dashboard; it is made visible only once the user data has been
     * applied, so it stays hidden after any error.
     */
    private View dashboardLayout;

    public DashboardFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle(R.string.title_dashboard);

        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        fullname = view.findViewById(R.id.profile_name);
        rankImageView = view.findViewById(R.id.rank_image);
        plpTextView = view.findViewById(R.id.plp_text);
        plvTextView = view.findViewById(R.id.plv_text);
        levelTextView = view.findViewById(R.id.level_text);
        progressTextView = view.findViewById(R.id.progress_text);
        profilePhoto = view.findViewById(R.id.profile_photo);
        profileDescription = view.findViewById(R.id.profile_description);
        dashboardLayout = view.findViewById(R.id.dashboard_layout);

        // Called after all views are bound, since the asynchronous callback sets text and images
        // on these fields.
        this.initialize();

        return view;
    }

    private void initialize() {
        // The progress view belongs to the activity's layout, not this fragment's, so it is looked
        // up through getActivity(); each outcome below hides it again unless the fragment is
        // already detached.
        getActivity().findViewById(R.id.main_progress).setVisibility(View.VISIBLE);
        UlegacyService ulegacyService = ServiceGenerator.createService(UlegacyService.class);
        Call<User> call = ulegacyService.me();
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                try {
                    // Logged before the context check, so the status shows up even when the result
                    // is then ignored.
                    Log.d(TAG, "HTTP status code: " + response.code());
                    // Check if the Context is valid, in case the response arrives after the activity has been destroyed
                    if (getContext() == null) {
                        return;
                    }
                    // A non-2xx response is turned into an APIError by parseError, and its message
                    // is rethrown so the catch block shows it in a toast.
                    if (!response.isSuccessful()) {
                        APIError error = ServiceGenerator.parseError(response);
                        throw new Exception(error.getError());
                    }

                    // A successful response is expected to carry a body; if anything used below is
                    // null, the resulting exception lands in the catch block and is reported as a
                    // toast.
                    User user = response.body();
                    Log.d(TAG, "User: " + user);
                    // we have user data, add them to views
                    fullname.setText(getString(R.string.login_welcome_back, user.getName()));
                    // Builds a drawable name from the ranking id, e.g. id 3 gives "ic_rank_3";
                    // getIdentifier returns 0 when no drawable has that name.
                    int rankImage = getResources().getIdentifier("ic_rank_" + user.getRanking().getId(), "drawable", getActivity().getPackageName());
                    rankImageView.setImageResource(rankImage);
                    // Scores are rounded to the nearest whole number before display, e.g. 12.5
                    // becomes "13" and 12.4 becomes "12".
                    plpTextView.setText(String.valueOf(Math.round(user.getScoreP().doubleValue())));
                    plvTextView.setText(String.valueOf(Math.round(user.getScoreG().doubleValue())));
                    levelTextView.setText(user.getLastContent());
                    // Progress is rounded and suffixed with a percent sign, e.g. 42.6 becomes
                    // "43%".
                    progressTextView.setText(Math.round(user.getProgress().doubleValue()) + "%");
                    profileDescription.setText(user.getFullname() + "\nDNI: " + user.getDni() + "\nID: " + user.getUsername());
                    // Picasso loads the photo asynchronously and shows the placeholder until the
                    // image arrives.
                    Picasso.with(getActivity())
                            .load(user.getPicture())
                            .placeholder(R.drawable.ic_profile_mb)
                            .into(profilePhoto);

                    // saving user data into cache
                    SugarRecord.deleteAll(User.class);
                    // The role is saved to the cache below, so a missing role is replaced with a
                    // default one whose id is 0 and name "Usuario".
                    if (user.getRole() == null) {
                        // no role set: fall back to a default one
                        Role role = new Role();
                        role.setId(0L);
                        role.setName("Usuario");
                        user.setRole(role);
                    }
                    // deleteAll above clears only User rows, so the cache ends up holding just
                    // this user; the ranking and role are saved first so the user row can refer to
                    // stored records.
                    SugarRecord.save(user.getRanking());
                    SugarRecord.save(user.getRole());
                    SugarRecord.save(user);

                    dashboardLayout.setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.main_progress).setVisibility(View.GONE);
                } catch (Exception e) {
                    // Catches both API errors thrown above and any runtime error raised while
                    // filling the views.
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
            public void onFailure(Call<User> call, Throwable e) {
                // Called when no HTTP response was obtained, for example on a network error; only
                // the message is shown to the user.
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
