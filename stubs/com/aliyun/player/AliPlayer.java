// Stand-in for the Aliyun player SDK's AliPlayer (a renderer, not rebuilt here). It decodes and draws
// nothing: it keeps what it is told (source, auto-play, speed, state, position, released) and delivers on
// the main looper what the SDK would: prepared after prepare() (then started if auto-play), state changes,
// seek done with the new position; a seek sent while a source prepares is lost. What needs real media
// (duration, completion, errors, loading, first frame) comes from whoever plays the media's part, through
// setDuration and the listeners handed out here.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

public class AliPlayer implements IPlayer {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Object mDataSource;
    private boolean mAutoPlay;
    private float mSpeed = 1.0f;
    private int mState = IDLE;
    private long mCurrentPosition;
    private long mDuration;
    private boolean mReleased;
    private boolean mPreparing;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnPreparedListener mOnPreparedListener;
    private OnRenderingStartListener mOnRenderingStartListener;
    private OnInfoListener mOnInfoListener;
    private OnLoadingStatusListener mOnLoadingStatusListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnStateChangedListener mOnStateChangedListener;

    AliPlayer() {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        mOnRenderingStartListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        mOnLoadingStatusListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    public void setDataSource(UrlSource source) {
        mDataSource = source;
    }

    public void setDataSource(VidAuth source) {
        mDataSource = source;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setSurface(Surface surface) {
    }

    public void redraw() {
    }

    public void prepare() {
        mPreparing = true;
        deliver(() -> {
            mPreparing = false;
            setState(PREPARED);
            mOnPreparedListener.onPrepared();
            if (mAutoPlay) {
                start();
            }
        });
    }

    public void start() {
        setState(STARTED);
    }

    public void pause() {
        setState(PAUSED);
    }

    public void stop() {
        setState(STOPPED);
    }

    public void release() {
        mReleased = true;
    }

    public void seekTo(long position) {
        if (mPreparing) {
            return;
        }
        deliver(() -> {
            mCurrentPosition = position;
            mOnInfoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, position));
            mOnSeekCompleteListener.onSeekComplete();
        });
    }

    public long getDuration() {
        return mDuration;
    }

    private void setState(int state) {
        mState = state;
        deliver(() -> mOnStateChangedListener.onStateChanged(state));
    }

    private void deliver(Runnable callback) {
        mMainHandler.post(() -> {
            if (!mReleased) {
                callback.run();
            }
        });
    }

    // What the media gives, for whoever plays its part.

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public OnCompletionListener getOnCompletionListener() {
        return mOnCompletionListener;
    }

    public OnErrorListener getOnErrorListener() {
        return mOnErrorListener;
    }

    public OnRenderingStartListener getOnRenderingStartListener() {
        return mOnRenderingStartListener;
    }

    public OnLoadingStatusListener getOnLoadingStatusListener() {
        return mOnLoadingStatusListener;
    }

    // What it was told, for the host to read.

    public Object getDataSource() {
        return mDataSource;
    }

    public boolean isAutoPlay() {
        return mAutoPlay;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public int getState() {
        return mState;
    }

    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    public boolean isReleased() {
        return mReleased;
    }
}
