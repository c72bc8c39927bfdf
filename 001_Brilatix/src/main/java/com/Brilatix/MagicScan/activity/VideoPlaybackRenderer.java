package com.Brilatix.MagicScan.activity;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import com.Brilatix.MagicScan.activity.VideoPlayerHelper.MEDIA_STATE;
import com.qualcomm.vuforia.ImageTarget;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Vec3F;
import com.qualcomm.vuforia.Vuforia;

import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 扫描界面的渲染器. It follows each camera frame of the session while mIsActive and tells the scan screen which
 * target (index into the texture names) was found, lost or played to its end. Vuforia here gives no camera image
 * or pose, so it draws nothing but the background; a tracked target is taken to face the camera, centred and
 * TARGET_SCREEN_SHARE of the screen wide.
 */
public class VideoPlaybackRenderer implements GLSurfaceView.Renderer, Vuforia.UpdateCallbackInterface
{

    private static final float TARGET_SCREEN_SHARE = 0.8f;

    public interface onTargetFind
    {
        // a target other than lastTarget is tracked
        void onTargetFind(int index);

        // the target's video reached its end
        void onPlayToEnd(int index);

        // the tracked target is lost; true when its video was handed over to fullscreen
        boolean onTargetLost(int index);
    }

    private ScanAndPlayActivity mActivity;

    private VideoPlayerHelper[] mVideoPlayerHelper;

    private ArrayList<String> mTextureNames;

    private String[] mMovieName;

    private onTargetFind mOnTargetFind;

    // Per target: half width and height from the data set (set each frame it is tracked)
    public Vec3F[] targetPositiveDimensions;

    public int[] videoPlaybackTextureID;

    // Per target: the helper's state as of the last frame
    public MEDIA_STATE[] currentStatus;

    private boolean[] isTracking;

    // The target tracked in the last frame, -1 for none
    private int mTracked = -1;

    // 是否识别 (false in battery-saving mode)
    public boolean mIsActive = false;

    // The last target reported found; it is reported again only after another one, or after a reset to -1
    public int lastTarget = -1;

    public VideoPlaybackRenderer(ScanAndPlayActivity activity, SampleApplicationSession session)
    {
        mActivity = activity;
        int targets = ScanAndPlayActivity.NUM_TARGETS;
        mVideoPlayerHelper = new VideoPlayerHelper[targets];
        targetPositiveDimensions = new Vec3F[targets];
        videoPlaybackTextureID = new int[targets];
        currentStatus = new MEDIA_STATE[targets];
        isTracking = new boolean[targets];
        mMovieName = new String[targets];
        for (int i = 0; i < targets; i++)
        {
            targetPositiveDimensions[i] = new Vec3F();
            videoPlaybackTextureID[i] = -1;
            currentStatus[i] = MEDIA_STATE.NOT_READY;
        }
        session.setRenderer(this);
    }

    public void setVideoPlayerHelper(int target, VideoPlayerHelper helper)
    {
        mVideoPlayerHelper[target] = helper;
    }

    // There is no GL texture to wait for, so the video loads at once.
    public void requestLoad(int target, String movieName, int seekPosition, boolean playImmediately)
    {
        mMovieName[target] = movieName;
        mVideoPlayerHelper[target].load(movieName, playImmediately, seekPosition);
    }

    public void setTextureNames(ArrayList<String> textureNames)
    {
        mTextureNames = textureNames;
    }

    public void setOntagetFind(onTargetFind listener)
    {
        mOnTargetFind = listener;
    }

    // The ad image shows in place of the video (the caller sets the COVER_IMG state); nothing is drawn here.
    public void coverImg(String localImagePath)
    {
    }

    /**
     * A video playing after its target was lost fills the screen; a tracked target covers its centred rectangle.
     */
    public boolean isTapOnScreenInsideTarget(int target, float x, float y)
    {
        if (currentStatus[target] == MEDIA_STATE.FAKE_FULLSCREEN
                || currentStatus[target] == MEDIA_STATE.FAKE_FULLSCREEN_TO_COVER_IMG)
        {
            return true;
        }
        float[] half = targetPositiveDimensions[target].getData();
        if (!isTracking[target] || half[0] <= 0)
        {
            return false;
        }
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        float halfWidth = metrics.widthPixels * TARGET_SCREEN_SHARE / 2;
        float halfHeight = halfWidth * half[1] / half[0];
        return Math.abs(x - metrics.widthPixels / 2f) <= halfWidth
                && Math.abs(y - metrics.heightPixels / 2f) <= halfHeight;
    }

    // One camera frame (main thread).
    @Override
    public void QCAR_onUpdate(State state)
    {
        if (!mIsActive || mTextureNames == null || mOnTargetFind == null)
        {
            return;
        }
        Arrays.fill(isTracking, false);
        int found = -1;
        for (int r = 0; r < state.getNumTrackableResults(); r++)
        {
            ImageTarget imageTarget = (ImageTarget) state.getTrackableResult(r).getTrackable();
            int i = mTextureNames.indexOf(imageTarget.getName());
            if (i >= 0 && i < isTracking.length)
            {
                float[] size = imageTarget.getSize().getData();
                targetPositiveDimensions[i].setData(new float[]{size[0] / 2, size[1] / 2, 0});
                isTracking[i] = true;
                found = i;
            }
        }
        if (mTracked != -1 && !isTracking[mTracked])
        {
            mOnTargetFind.onTargetLost(mTracked);
        }
        mTracked = found;
        if (found != -1 && found != lastTarget)
        {
            lastTarget = found;
            // a video unloaded by the close view loads again for the new recognition
            if (mVideoPlayerHelper[found] != null && mVideoPlayerHelper[found].getStatus() == MEDIA_STATE.NOT_READY)
            {
                requestLoad(found, mMovieName[found], 0, false);
            }
            mOnTargetFind.onTargetFind(found);
        }
        for (int i = 0; i < currentStatus.length; i++)
        {
            VideoPlayerHelper helper = mVideoPlayerHelper[i];
            if (helper == null)
            {
                continue;
            }
            // A video still playing on the screen without its target is fake fullscreen, with a close view.
            if (helper.getStatus() == MEDIA_STATE.PLAYING && !isTracking[i])
            {
                helper.setStatus(MEDIA_STATE.FAKE_FULLSCREEN);
                mActivity.addCloseView(i);
            }
            if (helper.getStatus() == MEDIA_STATE.REACHED_END && currentStatus[i] != MEDIA_STATE.REACHED_END)
            {
                mOnTargetFind.onPlayToEnd(i);
            }
            currentStatus[i] = helper.getStatus();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, Vuforia.requiresAlpha() ? 0.0f : 1.0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }
}
