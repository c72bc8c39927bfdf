/*
 * Wraps one MediaPlayer for one target and tracks its state in mCurrentState, which the scan
 * renderer polls every frame and may overwrite through setStatus. load releases any earlier player
 * and prepares asynchronously; onPrepared moves to READY and may start playback, onCompletion sets
 * REACHED_END, and onError unloads back to NOT_READY. Fullscreen play pauses the local player and
 * passes the path and position through the parent activity, so setActivity must be called first.
 */
package com.Brilatix.MagicScan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;

/**
 * 一个识别目标的视频: plays it on the target (the texture) or hands it to FullscreenPlayback, which answers the
 * scan screen's request 1 with movieName, playing and currentSeekPosition.
 */
public class VideoPlayerHelper implements OnPreparedListener, OnCompletionListener, OnErrorListener
{

    private static final String LOGTAG = "VideoPlayerHelper";

    /**
     * Sentinel seek value meaning keep the present position; being negative, it never clashes with
     * a real offset.
     */
    public static final int CURRENT_POSITION = -1;

    public enum MEDIA_STATE
    {
        REACHED_END,
        PAUSED,
        STOPPED,
        PLAYING,
        READY,
        NOT_READY,
        // 广告图代替了播完的视频
        COVER_IMG,
        // 目标丢失后仍在屏幕上播放，由关闭按钮结束
        FAKE_FULLSCREEN,
        // 假全屏播完后显示广告图
        FAKE_FULLSCREEN_TO_COVER_IMG
    }

    private MediaPlayer mMediaPlayer = null;

    /**
     * Stays NOT_READY until a player is prepared. The COVER_IMG and FAKE_FULLSCREEN states are set
     * from outside and change how isPlayableOnTexture and pause treat the player.
     */
    private MEDIA_STATE mCurrentState = MEDIA_STATE.NOT_READY;

    private String mMovieName = null;

    private int mSeekPosition = 0;

    private boolean mShouldPlayImmediately = false;

    private Activity mParentActivity = null;

    public boolean init()
    {
        mCurrentState = MEDIA_STATE.NOT_READY;
        return true;
    }

    public boolean deinit()
    {
        unload();
        return true;
    }

    public void setActivity(Activity newActivity)
    {
        mParentActivity = newActivity;
    }

    /**
     * Prepares the video (a file path or URL); it is READY when prepared, and starts on the texture at once if
     * asked to.
     */
    public boolean load(String filename, boolean playOnTextureImmediately, int seekPosition)
    {
        // Releasing first means a reload never leaves two players alive; onPrepared ignores any
        // player that is no longer mMediaPlayer.
        unload();
        mMovieName = filename;
        mSeekPosition = seekPosition;
        mShouldPlayImmediately = playOnTextureImmediately;
        try
        {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(filename);
            // Returns at once: preparation failures arrive through onError, while this catch
            // covers setup such as a bad data source.
            mMediaPlayer.prepareAsync();
        }
        catch (Exception e)
        {
            Log.e(LOGTAG, "Cannot load " + filename + ": " + e);
            unload();
            return false;
        }
        return true;
    }

    public boolean unload()
    {
        if (mMediaPlayer != null)
        {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentState = MEDIA_STATE.NOT_READY;
        return true;
    }

    // A prepared video that is not replaced by its ad image
    public boolean isPlayableOnTexture()
    {
        // True in READY, PLAYING, PAUSED, STOPPED, REACHED_END and FAKE_FULLSCREEN.
        return mMediaPlayer != null && mCurrentState != MEDIA_STATE.NOT_READY
                && mCurrentState != MEDIA_STATE.COVER_IMG
                && mCurrentState != MEDIA_STATE.FAKE_FULLSCREEN_TO_COVER_IMG;
    }

    public boolean isPlayableFullscreen()
    {
        // Needs only a path, not a prepared player, because the full-screen screen opens the file
        // itself.
        return mMovieName != null;
    }

    public MEDIA_STATE getStatus()
    {
        return mCurrentState;
    }

    public void setStatus(MEDIA_STATE state)
    {
        mCurrentState = state;
    }

    /**
     * Plays from seekPosition (CURRENT_POSITION: from where it is; a video at its end starts again). Fullscreen
     * pauses it here and starts FullscreenPlayback for request 1.
     */
    public boolean play(boolean fullScreen, int seekPosition)
    {
        if (fullScreen)
        {
            if (mParentActivity == null || mMovieName == null)
            {
                return false;
            }
            // For example, CURRENT_POSITION at 12000 ms sends 12000, an explicit -5 becomes 0, and
            // an unloaded player sends 0.
            int position = seekPosition == CURRENT_POSITION ? getCurrentPosition() : Math.max(0, seekPosition);
            // Pausing stops the texture copy from playing alongside the full-screen one.
            pause();
            Intent intent = new Intent(mParentActivity, FullscreenPlayback.class);
            intent.putExtra("movieName", mMovieName);
            intent.putExtra("currentSeekPosition", position);
            intent.putExtra("shouldPlayImmediately", true);
            intent.putExtra("requestedOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mParentActivity.startActivityForResult(intent, 1);
            return true;
        }
        if (!isPlayableOnTexture())
        {
            return false;
        }
        // An explicit seek wins; otherwise a finished video is rewound to 0 before start.
        if (seekPosition != CURRENT_POSITION)
        {
            mMediaPlayer.seekTo(Math.max(0, seekPosition));
        }
        else if (mCurrentState == MEDIA_STATE.REACHED_END)
        {
            mMediaPlayer.seekTo(0);
        }
        mMediaPlayer.start();
        // Also set when called from FAKE_FULLSCREEN, so the renderer demotes it again on the next
        // frame if its target is still untracked.
        mCurrentState = MEDIA_STATE.PLAYING;
        return true;
    }

    public boolean pause()
    {
        // FAKE_FULLSCREEN counts as playing, so a video still shown after its target was lost can
        // be paused too; any other state returns false and keeps its state.
        if (mMediaPlayer != null
                && (mCurrentState == MEDIA_STATE.PLAYING || mCurrentState == MEDIA_STATE.FAKE_FULLSCREEN))
        {
            mMediaPlayer.pause();
            mCurrentState = MEDIA_STATE.PAUSED;
            return true;
        }
        return false;
    }

    public int getCurrentPosition()
    {
        // Returns 0 instead of querying a player that is unprepared or released.
        if (mMediaPlayer != null && mCurrentState != MEDIA_STATE.NOT_READY)
        {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        // Drops a late callback from a player that load or unload has already replaced.
        if (mp != mMediaPlayer)
        {
            return;
        }
        mCurrentState = MEDIA_STATE.READY;
        // Zero or negative offsets skip the seek, since the player is already at the start.
        if (mSeekPosition > 0)
        {
            mp.seekTo(mSeekPosition);
        }
        if (mShouldPlayImmediately)
        {
            // CURRENT_POSITION avoids a second seek after the one above.
            play(false, CURRENT_POSITION);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // The renderer reports onPlayToEnd once, on the first frame that sees this state after a
        // different one.
        mCurrentState = MEDIA_STATE.REACHED_END;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        Log.e(LOGTAG, "Cannot play " + mMovieName + ": " + what + "/" + extra);
        unload();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        // The NOT_READY state left by unload makes the renderer reload the video when its target
        // is next newly found.
        return true;
    }
}
