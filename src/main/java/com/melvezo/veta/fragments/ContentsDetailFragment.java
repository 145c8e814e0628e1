/*
 * Shows one content item. It fetches the item by the id argument, fills a two-tab pager with its
 * description and tools, and plays its video inline. onCreateView binds the views and then calls
 * initialize, which sends the request; the response callback wires the media controller, the
 * touch, prepared and completion listeners, and the full-screen button. When playback ends, the
 * item is reported as done through completeContent. onResume and onPause reshape the host
 * activity's shared app bar and main container for the current orientation and restore them on
 * leave. The playback position passes through the savedInstanceState field and is applied once the
 * video is prepared.
 */
package com.melvezo.veta.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.melvezo.veta.R;
import com.melvezo.veta.activities.VideoPlayerActivity;
import com.melvezo.veta.adapters.ContentsFPAdapter;
import com.melvezo.veta.models.APIError;
import com.melvezo.veta.models.Content;
import com.melvezo.veta.models.ResponseMessage;
import com.melvezo.veta.services.ServiceGenerator;
import com.melvezo.veta.services.UlegacyService;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentsDetailFragment extends Fragment {

    private static final String TAG = ContentsDetailFragment.class.getSimpleName();

    // Argument name
    public static final String ARG_ID = "contents_id";

    // Player request code
    private static final int PLAYER_REQUEST_CODE = 200;

    // ActionBar
    private ActionBar actionBar;

    // AppBarLayout
    private View appbar;

    // Main content
    private View main;

    // Video Layout
    private View videoLayout;

    // Description Layout
    private View descriptionLayout;

    // VideoView
    private VideoView videoView;

    // Fullscreen button
    private ImageButton fullscreenButton;

    // Save istance state
    private Bundle savedInstanceState;

    // ViewPager & TabLayout
    private ViewPager viewPager;
    private TabLayout tabLayout;

    // Loading dialog of the latest content request
    private ProgressDialog loadingDialog;

    public ContentsDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title is set on the host activity each time the view is built, so returning here
        // through the back stack restores it.
        getActivity().setTitle(R.string.title_contents_detail);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contents_detail, container, false);

        // The action bar, app bar and main container come from the activity's layout, not this
        // fragment's view, so they are shared with other screens; that is why onPause puts them
        // back.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        appbar = getActivity().findViewById(R.id.appbar);

        main = getActivity().findViewById(R.id.main_content);

        videoLayout = view.findViewById(R.id.video_layout);
        descriptionLayout = view.findViewById(R.id.description_layout);
        videoView = view.findViewById(R.id.content_video);
        fullscreenButton = view.findViewById(R.id.fullscreen_button);
        this.savedInstanceState = savedInstanceState;

        // ViewPager & TabLayout
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
        // Links the tabs to the pager; the tabs stay empty until the response callback sets the
        // adapter.
        tabLayout.setupWithViewPager(viewPager);

        // Must run after every view above is bound, because the asynchronous callbacks write to
        // those fields.
        initialize();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check if Actionbar or AppBarLayout is null
        if(actionBar == null || appbar == null || main == null) {
            return;
        }

        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) main.getLayoutParams();
        // In landscape the app bar is hidden and video and description sit side by side. Each gets
        // width 0 with weight 1, so for example a 1600 px wide row splits into two 800 px halves.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            actionBar.hide();
            appbar.setVisibility(View.GONE);
            // Without the scrolling behavior the container is no longer offset below the app bar,
            // so it starts at the top where the hidden bar was.
            params.setBehavior(null);
            LinearLayout.LayoutParams vparams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f
            );
            videoLayout.setLayoutParams(vparams);
            descriptionLayout.setLayoutParams(vparams);

            // The video fills its half's height, takes only the width it needs and is centred in
            // the half.
            RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
                    rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoView.setLayoutParams(rparams);
        } else {
            actionBar.show();
            appbar.setVisibility(View.VISIBLE);
            params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            LinearLayout.LayoutParams vparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            videoLayout.setLayoutParams(vparams);
            descriptionLayout.setLayoutParams(vparams);
        }

        // Triggers a new layout pass so the changed behavior and layout params take effect at
        // once.
        main.requestLayout();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Check if Actionbar or AppBarLayout is null
        if(actionBar == null || appbar == null) {
            return;
        }

        // Undoes any landscape changes whatever orientation is active, so the next screen shown in
        // the same activity gets its app bar and offset container back.
        actionBar.show();
        appbar.setVisibility(View.VISIBLE);
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) main.getLayoutParams();
                params.setBehavior(new AppBarLayout.ScrollingViewBehavior());

        main.requestLayout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request still loading when the screen goes, e.g. on rotation, must not leave its
        // dialog on the old activity.
        loadingDialog.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (videoView != null) {
            // Saved in milliseconds. After recreation, for example on rotation, the bundle comes
            // back through onCreateView into the savedInstanceState field and is used to seek.
            outState.putInt("TIME", videoView.getCurrentPosition());
        }
    }

    /**
     * Get vídeo player time after Activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the full-screen player with a nonzero "time" extra is
        // stored. For example, time=42000 makes the inline video seek to 42 s the next time it is
        // prepared. A zero leaves any earlier saved position untouched.
        if (requestCode == PLAYER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getIntExtra("time", 0) != 0) {
                    if (savedInstanceState == null) {
                        savedInstanceState = new Bundle();
                    }
                    savedInstanceState.putInt("TIME", data.getIntExtra("time", 0));
                }
            }
        }
    }

    private void initialize() {

        // Get all the contents info
        getActivity().findViewById(R.id.main_progress).setVisibility(View.VISIBLE);
        // The blocking dialog and the activity's main_progress view are shown together. Every
        // branch below hides both, except when the fragment has already lost its context.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null,
                getString(R.string.loading_message_contents), true);
        // Held in a field so onDestroyView can reach the dialog after this method has returned.
        loadingDialog = progressDialog;
        // Bundle.getLong yields 0 when the argument is missing, so the request is then made for id
        // 0.
        final Long id = getArguments().getLong(ARG_ID);
        Log.d(TAG, "id: " + id);
        // The same id is passed for all three parameters.
        Call<Content> call = ServiceGenerator.createService(UlegacyService.class).getContent(
                id, id, id
        );
        // enqueue returns at once; Retrofit calls the callback later on Android's main thread, so
        // the views can be touched inside it.
        call.enqueue(new Callback<Content>() {
            @Override
            public void onResponse(Call<Content> call, Response<Content> response) {
                try {
                    int statusCode = response.code();
                    Log.d(TAG, "HTTP status code: " + statusCode);
                    // For a non-2xx status, the error body is parsed into APIError and its message
                    // is thrown. It then takes the same catch path as any other failure and
                    // appears in the toast.
                    if (!response.isSuccessful()) {
                        APIError error = ServiceGenerator.parseError(response);
                        throw new Exception(error.getError());
                    }

                    final Content content = response.body();
                    Log.d(TAG, "Content: " + content);

                    // Configure Description & Tools fragments
                    ContentsFPAdapter adapter = new ContentsFPAdapter(getChildFragmentManager());
                    adapter.addFragment(ContentsDescriptionFragment.newInstance(content),
                            getString(R.string.title_contents_description));
                    adapter.addFragment(ContentsToolsFragment.newInstance(content.getTools()),
                            getString(R.string.title_contents_tools));
                    viewPager.setAdapter(adapter);

                    // Without a video URL no player listeners are attached, and the full-screen
                    // button keeps its layout visibility.
                    if (content.getVideo() != null) {
                        // Set video path
                        try {
                            // A failure here is only logged, so the controller and listeners below
                            // are still attached.
                            videoView.setVideoPath(content.getVideo());
                        } catch (Throwable throwable) {
                            Log.e(TAG, throwable.toString(), throwable);
                        }

                        // Set media controller
                        final MediaController controller = new MediaController(getActivity());
                        controller.setAnchorView(videoView);
                        controller.setMediaPlayer(videoView);
                        videoView.setMediaController(controller);

                        // Set prepared listener
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                // The loading dialog stays up until the stream is ready to play,
                                // not just until the response arrives.
                                progressDialog.dismiss();
                                // A colour with a zero alpha byte is fully transparent, so any
                                // background set on the view no longer hides the video frames.
                                videoView.setBackgroundColor(0x00FFFFFF);
                                videoView.start();
                                videoView.requestFocus();
                                // The full-screen button appears only once playback can start, so
                                // the position handed to the player comes from a prepared video.
                                fullscreenButton.setVisibility(View.VISIBLE);
                                // Resumes from a saved position. A missing key also reads as 0
                                // through getInt, and 0 means start from the beginning.
                                if ((savedInstanceState != null)
                                        && (savedInstanceState.getInt("TIME") != 0)) {
                                    videoView.seekTo(savedInstanceState.getInt("TIME"));
                                }
                            }
                        });

                        // Set OnTouchListener for double tap videoview
                        videoView.setOnTouchListener(new View.OnTouchListener() {
                            // Every touch is fed to this detector in onTouch, and a double tap on
                            // the video opens the full-screen player.
                            private GestureDetector gestureDetector = new GestureDetector(
                                    getActivity(),
                                    new GestureDetector.SimpleOnGestureListener() {
                                        @Override
                                        public boolean onDoubleTap(MotionEvent e) {
                                            Log.d(TAG, "onDoubleTap");
                                            goToVideoPlayerActivity(content);
                                            return super.onDoubleTap(e);
                                        }
                                    }
                            );

                            // Flipped on every ACTION_DOWN, so the first tap shows the controls
                            // and the next hides them. A double tap therefore toggles twice while
                            // also opening the player.
                            boolean mediaShow = false;

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                gestureDetector.onTouchEvent(event);
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        if (mediaShow) {
                                            controller.hide();
                                        } else {
                                            // A timeout of 0 keeps the controls on screen until
                                            // hide() is called.
                                            controller.show(0);
                                        }
                                        mediaShow = !mediaShow;
                                }
                                // Returning true consumes each event, so the VideoView's own touch
                                // handling never runs and the toggling above is the only control
                                // logic.
                                return true;
                            }
                        });

                        // Set on completion listener
                        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Log.d(TAG, "Completado ...");
                                // Reaching the end of the video reports the item as completed to
                                // the server.
                                completeContent(content.getId(), getActivity());
                            }
                        });

                        // Set on click listener
                        fullscreenButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goToVideoPlayerActivity(content);
                            }
                        });
                    } else {
                        // Logs the HTML content alongside the empty video field to help trace why
                        // no URL came back.
                        Log.e(TAG, "Dont get the URL video: " + content.getVideo() + " from " +
                                content.getHtmlcontent());
                        Toasty.error(getActivity(),
                                getString(R.string.contents_video_link_error),
                                Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }

                    // Hide progress layout
                    getActivity().findViewById(R.id.main_progress).setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.e(TAG, "onResponse Exception: " + e.toString(), e);
                    // If the fragment has been detached before the response arrives there is no
                    // context, so every UI step is skipped.
                    if (getContext() == null) {
                        return;
                    }
                    Toast toast = Toasty.error(getContext(), e.getMessage(), Toast.LENGTH_LONG);
                    toast.show();
                    progressDialog.dismiss();
                    getActivity().findViewById(R.id.main_progress).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Content> call, Throwable throwable) {
                Log.e(TAG, "onFailure: " + throwable.getMessage(), throwable);
                if (getContext() == null) {
                    return;
                }
                Toast toast = Toasty.error(getContext(), throwable.getMessage(), Toast.LENGTH_LONG);
                toast.show();
                progressDialog.dismiss();
                getActivity().findViewById(R.id.main_progress).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Restarts inline playback and focus each time the fragment starts, for example when coming
     * back from the full-screen player activity.
     */
    @Override
    public void onStart() {
        super.onStart();
        videoView.start();
        videoView.requestFocus();
    }

    /**
     * Go to VideoPlayerActivity
     */
    private void goToVideoPlayerActivity(final Content content) {
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        intent.putExtra("id", content.getId());
        intent.putExtra("url", content.getVideo());
        // The current position is passed on so full-screen playback continues from here. The
        // player returns its own "time", which onActivityResult stores.
        intent.putExtra("time", videoView.getCurrentPosition());
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with the same request code.
        startActivityForResult(intent, PLAYER_REQUEST_CODE);
    }

    /**
     * Static and given an explicit Context, so it needs no fragment instance. It sends a patch for
     * the content id, passed three times, then toasts either the server's success message or the
     * error text.
     */
    public static void completeContent(final Long id, final Context context) {
        Call<ResponseMessage> call = ServiceGenerator.createService(UlegacyService.class).
                patchContent(
                        id, id, id
                );
        call.enqueue(new Callback<ResponseMessage>() {
            @Override
            public void onResponse(Call<ResponseMessage> call,
                                   Response<ResponseMessage> response) {
                try {
                    int statusCode = response.code();
                    Log.d(TAG, "HTTP status code: " + statusCode);
                    // A non-2xx status is turned into an exception carrying the parsed API error
                    // message, which the catch below shows.
                    if (!response.isSuccessful()) {
                        APIError error = ServiceGenerator.parseError(response);
                        throw new Exception(error.getError());
                    }

                    ResponseMessage message = response.body();
                    Log.d(TAG, "message: " + message);
                    // The server's own success text is shown, not a local string.
                    Toasty.success(context, message.getSuccess(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.e(TAG, "onResponse Exception: " + e.toString(), e);
                    // With no context no toast can be built, so the error is only logged.
                    if (context == null) {
                        return;
                    }
                    Toast toast = Toasty.error(context, e.getMessage(), Toast.LENGTH_LONG);
                    toast.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseMessage> call, Throwable throwable) {
                Log.e(TAG, "onFailure: " + throwable.getMessage(), throwable);
                if (context == null) {
                    return;
                }
                Toast toast = Toasty.error(context, throwable.getMessage(), Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }
}
