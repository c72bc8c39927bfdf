/*
 * A bar added to the bottom of an anchor view that drives a MediaPlayerControl: play/pause, a seek
 * bar, current and total time, and a fullscreen toggle. show adds the bar to the anchor and starts
 * a handler loop that refreshes progress about once a second while playing; hide removes it and
 * stops the loop. The seek bar works in thousandths of the duration, and a drag halts the
 * refreshes until the touch ends.
 */
package com.Brilatix.MagicScan.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 贴在播放区域底部的播放控制条：播放/暂停、进度、时间、全屏
 */
public class BottomMediaController extends FrameLayout {

    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    private static final int SHOW_PROGRESS = 1;

    MediaPlayerControl mPlayer;
    ViewGroup mAnchor;
    ImageButton mPauseButton;
    SeekBar mProgress;
    TextView mCurrentTime, mEndTime, mFullscreenButton;
    boolean mShowing, mDragging;

    /**
     * Made with no looper, so it runs on the thread that created the controller, which must have
     * one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_PROGRESS && mShowing && mPlayer != null) {
                int pos = setProgress();
                if (!mDragging && mPlayer.isPlaying()) {
                    // Re-posts itself at the next whole second of playback: at pos 3250 ms the
                    // next tick comes 750 ms later, near 4000. The loop ends when the bar is
                    // hidden, dragged or paused; show, seek release and play/pause start it again.
                    sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
                }
            }
        }
    };

    public BottomMediaController(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xCC000000);
        mPauseButton = new ImageButton(context);
        mPauseButton.setBackgroundColor(Color.TRANSPARENT);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });
        mCurrentTime = timeView(context);
        mProgress = new SeekBar(context);
        // Max 1000, so progress counts thousandths of the duration.
        mProgress.setMax(1000);
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
                if (fromuser && mPlayer != null) {
                    // Computed in long because a one-hour video (3,600,000 ms) times 1000 exceeds
                    // int range; progress 500 on a 200,000 ms video seeks to 100,000.
                    int newposition = (int) ((long) mPlayer.getDuration() * progress / 1000L);
                    mPlayer.seekTo(newposition);
                    mCurrentTime.setText(stringForTime(newposition));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // While this is set, setProgress leaves the bar alone and the refresh loop stops,
                // so neither fights the drag.
                mDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                mDragging = false;
                setProgress();
                updatePausePlay();
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
            }
        });
        mEndTime = timeView(context);
        mFullscreenButton = timeView(context);
        mFullscreenButton.setText("全屏");
        mFullscreenButton.setPadding(20, 10, 20, 10);
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.toggleFullScreen();
                }
            }
        });
        bar.addView(mPauseButton);
        bar.addView(mCurrentTime);
        bar.addView(mProgress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mEndTime);
        bar.addView(mFullscreenButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // With no player yet, this shows the play icon.
        updatePausePlay();
    }

    private static TextView timeView(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(8, 0, 8, 0);
        return tv;
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    /**
     * 控制条放到anchor的底部
     */
    public void setAnchorView(ViewGroup view) {
        mAnchor = view;
    }

    public View getAnchorView() {
        return mAnchor;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        if (!mShowing && mAnchor != null) {
            // The bar is added only once, and only when an anchor is set; without one, mShowing
            // stays false and the tick sent below does nothing.
            mAnchor.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mShowing = true;
        }
        setProgress();
        updatePausePlay();
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    public void hide() {
        if (mShowing && mAnchor != null) {
            mAnchor.removeView(this);
            mShowing = false;
        }
        // Drops any pending tick; a false mShowing would also end the loop.
        mHandler.removeMessages(SHOW_PROGRESS);
    }

    private int setProgress() {
        if (mPlayer == null || mDragging) {
            // During a drag the bar shows the user's chosen position, so nothing is refreshed.
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // A zero duration leaves the bar where it is instead of dividing by zero; 1000L keeps the
        // product in long.
        if (duration > 0) {
            mProgress.setProgress((int) (1000L * position / duration));
        }
        // Buffer percent 0 to 100 is scaled to the bar's 0 to 1000, so 45% shows as 450.
        mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        mEndTime.setText(stringForTime(duration));
        mCurrentTime.setText(stringForTime(position));
        return position;
    }

    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
        // Restarts the refresh loop, which stops while paused.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    public void updatePausePlay() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mPauseButton.setContentDescription(playing ? "暂停" : "播放");
    }

    private static String stringForTime(int timeMs) {
        // Negative times show as 00:00. Minutes do not wrap into hours, so 3,725,000 ms shows as
        // 62:05, and Locale.US keeps the digits ASCII.
        int totalSeconds = Math.max(0, timeMs) / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
