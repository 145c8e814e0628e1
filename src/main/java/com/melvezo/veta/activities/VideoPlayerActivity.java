/*
 * Plays the video at the "url" extra with the standard media controls and resumes from the
 * caller's "time" position once the player is prepared. When playback reaches the end, it marks
 * the content as completed through ContentsDetailFragment. On Back it returns RESULT_OK with the
 * current position, which the caller can later pass back as "time".
 */
package com.melvezo.veta.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.melvezo.veta.R;
import com.melvezo.veta.fragments.ContentsDetailFragment;

/**
 * Full-screen player of a content's video. It starts at the "time" extra (ms), reports the
 * content ("id") as completed when the video ends, and gives back its current "time" when left.
 */
public class VideoPlayerActivity extends Activity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        final Intent intent = getIntent();
        videoView = findViewById(R.id.video_player_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(intent.getStringExtra("url"));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The seek and start wait for onPrepared because the video is not loaded before
                // then; a missing "time" extra starts at 0.
                videoView.seekTo(intent.getIntExtra("time", 0));
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // A missing "id" extra passes 0.
                ContentsDetailFragment.completeContent(intent.getLongExtra("id", 0),
                        getApplicationContext());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, because a result set
        // after finishing would not reach the caller.
        setResult(RESULT_OK, new Intent().putExtra("time", videoView.getCurrentPosition()));
        super.onBackPressed();
    }
}
