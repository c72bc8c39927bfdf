/*
 * Full-screen video screen driven entirely by intent extras: orientation, video path, start offset
 * and whether to start at once. Back and playback completion both end in the overridden finish, so
 * the caller gets a result holding the state at exit.
 */
package com.Brilatix.MagicScan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.Brilatix.MagicScan.R;

/**
 * 全屏播放: plays movieName full screen from currentSeekPosition. Leaving it (Back, or the video's end) gives
 * the caller movieName, whether it was playing and the position reached.
 */
public class FullscreenPlayback extends Activity
{

    private VideoView mVideoView;

    private String mMovieName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Requested before any content is set, as the window feature API requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fullscreen_playback);
        Intent intent = getIntent();
        // Landscape unless the caller asks for another orientation.
        setRequestedOrientation(intent.getIntExtra("requestedOrientation",
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        mMovieName = intent.getStringExtra("movieName");

        mVideoView = (VideoView) findViewById(R.id.vv_fullscreen);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                finish();
            }
        });
        mVideoView.setVideoPath(mMovieName);
        // The seek is issued before start, so playback begins at the caller's offset; a missing
        // extra means from the beginning.
        mVideoView.seekTo(intent.getIntExtra("currentSeekPosition", 0));
        if (intent.getBooleanExtra("shouldPlayImmediately", false))
        {
            mVideoView.start();
        }
    }

    @Override
    public void finish()
    {
        Intent result = new Intent();
        result.putExtra("movieName", mMovieName);
        // Read before super.finish while the view still holds its player; after completion
        // isPlaying is false, so the caller sees playing=false.
        result.putExtra("playing", mVideoView.isPlaying());
        result.putExtra("currentSeekPosition", mVideoView.getCurrentPosition());
        setResult(RESULT_OK, result);
        super.finish();
    }
}
