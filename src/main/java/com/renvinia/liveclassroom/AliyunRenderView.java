/*
 * Embeds an AliPlayer in a React Native view and drives it from in-app broadcasts rather than
 * direct JS calls. Construction creates the player, builds a single SurfaceView or TextureView
 * child, attaches the listeners, registers the receiver, and then plays any live URL cached before
 * mount. Player callbacks become status events on the VOD player event. A once-per-second slider
 * event carries total and current seconds. The flags isPrepared and pendingSeekMs hold seeks that
 * arrive before preparation until onPrepared. quitPlayer sets isDestroyed, after which sendEvent
 * drops every event, and detaching from the window calls quitPlayer.
 */
package com.renvinia.liveclassroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

public class AliyunRenderView extends FrameLayout {
    private static final String TAG = "AliyunRenderView";
    private static final String RENDER_MODE_SURFACE = "surface";
    private static final String RENDER_MODE_TEXTURE = "texture";
    /**
     * Only the two constants are ever stored here, because setRenderMode normalizes its input
     * first.
     */
    private String renderMode = RENDER_MODE_SURFACE;
    private AliPlayer mAliPlayer;
    private ReactContext mContext;
    private SurfaceView mSurfaceView;
    private TextureView mTextureView;

    private MyBroadcastReceiver myBroadcastReceiver;
    private Handler handler;
    private Runnable runnable;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Last state reported by onStateChanged; only onPressPlayBtn reads it.
     */
    private int playerState;
    /**
     * Duration in whole seconds, 0 until onPrepared sets it; emitDurationToJs sends nothing while
     * it is 0 or less.
     */
    private long mDuration = 0;
    /**
     * Position in whole seconds, refreshed by onInfo; the slider ticker reads it.
     */
    private long mCurrentPosition = 0;
    /**
     * Set once by quitPlayer and never reset, so a destroyed view cannot play again.
     */
    private boolean isDestroyed = false;
    private boolean isReceiverRegistered = false;
    /**
     * True only from onPrepared until the next playVideo, playLive or quitPlayer.
     */
    private boolean isPrepared = false;
    /**
     * -1 means no waiting seek; otherwise a millisecond target for onPrepared to apply, and a
     * later early seek overwrites an earlier one.
     */
    private long pendingSeekMs = -1;
    /**
     * Wraps the TextureView's SurfaceTexture; releaseTextureSurface releases it and sets it to
     * null.
     */
    private Surface mTextureSurface;
    // 组件挂载前缓存的直播地址，静态持有
    private static String sPendingLiveUrl = null;
    /**
     * Null or whitespace-only input clears the cache, so "  " becomes null; other input is stored
     * untrimmed. The field is static, so the next view constructed by any caller consumes it.
     */
    public static void setPendingLiveUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            sPendingLiveUrl = null;
        } else {
            sPendingLiveUrl = url;
        }
    }
    /**
     * The receiver calls this before playing a broadcast URL so a stale cached URL is not replayed
     * by a later view.
     */
    public static void clearPendingLiveUrl() { sPendingLiveUrl = null; }

    public AliyunRenderView(ReactContext context) {
        super(context);
        init(context);
    }

    public AliyunRenderView(ReactContext context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public AliyunRenderView(ReactContext context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each constructor calls this once; each call creates a player and registers a receiver.
     */
    public void init(ReactContext context) {
        mContext = context;
        initPlayer();
    }

    private void initSurfaceView() {
        mSurfaceView = new SurfaceView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mSurfaceView, lp);
        // The holder is attached when created, redrawn on resize, and detached on destroy so the
        // player stops targeting a surface that is gone.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                if (mAliPlayer != null) {
                    mAliPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                if (mAliPlayer != null) {
                    mAliPlayer.redraw();
                }
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                if (mAliPlayer != null) {
                    mAliPlayer.setSurface(null);
                }
            }
        });
    }

    private void initTextureView() {
        mTextureView = new TextureView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mTextureView, lp);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                // Releases any earlier wrapper first, so a recreated texture does not leave the
                // previous Surface unreleased.
                releaseTextureSurface();
                mTextureSurface = new Surface(surface);
                if (mAliPlayer != null) {
                    mAliPlayer.setSurface(mTextureSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
                if (mAliPlayer != null) {
                    mAliPlayer.redraw();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                if (mAliPlayer != null) {
                    mAliPlayer.setSurface(null);
                }
                releaseTextureSurface();
                // Returning true lets the TextureView release the SurfaceTexture itself once this
                // callback returns.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
            }
        });
    }

    /**
     * Removes every child before adding one, so at most one render child exists at a time.
     */
    private void setupRenderView() {
        removeAllViews();
        releaseTextureSurface();
        mSurfaceView = null;
        mTextureView = null;
        if (RENDER_MODE_TEXTURE.equals(renderMode)) {
            initTextureView();
        } else {
            initSurfaceView();
        }
    }

    public void setRenderMode(String mode) {
        // Anything other than "texture" in any letter case, null included, becomes surface;
        // "TEXTURE" gives texture and "gl" gives surface.
        String normalizedMode = RENDER_MODE_TEXTURE.equalsIgnoreCase(mode) ? RENDER_MODE_TEXTURE : RENDER_MODE_SURFACE;
        // The constructor always leaves one child in place, so asking again for the current mode
        // changes nothing.
        if (normalizedMode.equals(renderMode) && getChildCount() > 0) {
            return;
        }
        renderMode = normalizedMode;
        setupRenderView();
    }

    private void releaseTextureSurface() {
        if (mTextureSurface != null) {
            mTextureSurface.release();
            mTextureSurface = null;
        }
    }

    private void initPlayer() {
        // Uses the application context, not the React context, to build the player.
        mAliPlayer = AliPlayerFactory.createAliPlayer(mContext.getApplicationContext());
        setupRenderView();
        //播放器事件回调监听
        initPlayerListener();
        // Listeners are attached before the cached URL is consumed, so the prepare callbacks for
        // that URL are delivered.
        addReceiver();
        // 若组件尚未挂载时触发了直播地址，此时播放器已就绪，立即消费并播放
        consumePendingLiveUrl();
    }

    /** 消费组件挂载前缓存的直播地址 */
    private void consumePendingLiveUrl() {
        if (sPendingLiveUrl != null && !sPendingLiveUrl.isEmpty()) {
            String url = sPendingLiveUrl;
            // The static field is cleared before playing so no other view picks up the same URL.
            sPendingLiveUrl = null;
            playLive(url);
        }
    }

    /** 将当前时长/进度同步到 JS */
    private void emitDurationToJs() {
        if (isDestroyed || mDuration <= 0) return;
        WritableMap params = Arguments.createMap();
        // Both values are whole seconds, sent as doubles.
        params.putDouble("total", mDuration);
        params.putDouble("current", mCurrentPosition);
        sendEvent(mContext, Intents.EVENTS.JS_EVENT_NAME_SLIDER, params);
    }

    /** 若有在 prepared 前设置的 seek，在 prepared 后执行 */
    private void applyPendingSeekIfNeeded() {
        if (pendingSeekMs < 0 || isDestroyed || mAliPlayer == null || !isPrepared) return;
        long seekMs = pendingSeekMs;
        // Resetting before the seek makes it run only once.
        pendingSeekMs = -1;
        Log.d(TAG, "执行延迟seek: " + seekMs);
        mAliPlayer.seekTo(seekMs);
        // Restarts the slider ticker at the new position.
        addTimer();
    }

    private void initPlayerListener() {
        mAliPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (isDestroyed || mAliPlayer == null) return;
                Log.d(TAG, "播放完成");
                WritableMap map = Arguments.createMap();
                map.putInt("status", Intents.PLAYER_STATES.STATE_FINISH);
                sendEvent(mContext, Intents.EVENTS.JS_EVENT_NAME_VOD_PLAYER, map);
                //关闭进度条
                closeTimer();
            }
        });

        mAliPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Log.e(TAG, "出错");
                // Status 4: playback stopped by the error.
                WritableMap map = Arguments.createMap();
                map.putInt("status", 4);
                sendEvent(mContext, Intents.EVENTS.JS_EVENT_NAME_VOD_PLAYER, map);
                closeTimer();
            }
        });

        mAliPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (isDestroyed || mAliPlayer == null) return;
                //首次获取视频时长
                mDuration = mAliPlayer.getDuration() / 1000L;
                isPrepared = true;
                Log.d(TAG, "准备完成," + mDuration);
                // 先将时长/进度同步到 JS，再发 status=0
                emitDurationToJs();
                WritableMap map = Arguments.createMap();
                map.putInt("status", Intents.PLAYER_STATES.STATE_PREPARE_DONE);
                sendEvent(mContext, Intents.EVENTS.JS_EVENT_NAME_VOD_PLAYER, map);
                // applyPendingSeekIfNeeded may call addTimer again, and that call replaces this
                // ticker, so only one ever runs.
                addTimer();
                // prepared 后执行延迟的 seek
                applyPendingSeekIfNeeded();
            }
        });
        mAliPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                if (isDestroyed || mAliPlayer == null) return;
                WritableMap map = Arguments.createMap();
                map.putInt("status", Intents.PLAYER_STATES.STATE_FIRST_FRAME);
                sendEvent(mContext, Intents.EVENTS.JS_EVENT_NAME_VOD_PLAYER, map);
            }
        });
        mAliPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                //动态获取视频播放时间
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    // The extra value is in milliseconds and is cut down to whole seconds: 61999
                    // becomes 61.
                    mCurrentPosition = infoBean.getExtraValue() / 1000L;
                }
            }
        });

        mAliPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                if (isDestroyed || mAliPlayer == null) return;
                WritableMap map = Arguments.createMap();
                map.putInt("status", Intents.PLAYER_STATES.STATE_LOADING);
                sendEvent(mContext, Intents.EVENTS.JS_EVENT_NAME_VOD_PLAYER, map);
            }

            @Override
            public void onLoadingProgress(int i, float v) {


            }

            @Override
            public void onLoadingEnd() {
                if (isDestroyed || mAliPlayer == null) return;
                Log.d(TAG, "缓冲结束");
                WritableMap map = Arguments.createMap();
                map.putInt("status", Intents.PLAYER_STATES.STATE_LOADED);
                sendEvent(mContext, Intents.EVENTS.JS_EVENT_NAME_VOD_PLAYER, map);
            }
        });

        mAliPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                if (isDestroyed || mAliPlayer == null) return;
                Log.d(TAG, "拖拽结束");
                WritableMap map = Arguments.createMap();
                map.putInt("status", Intents.PLAYER_STATES.STATE_SEEK_DONE);
                sendEvent(mContext, Intents.EVENTS.JS_EVENT_NAME_VOD_PLAYER, map);
            }
        });


        mAliPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                playerState = newState;
            }
        });


    }


    /**
     * Removes any earlier runnable before posting a new one, so repeated calls never stack
     * tickers. The first tick comes after one second and later ticks follow every second. new
     * Handler() binds to the calling thread's Looper, so the caller must be on a Looper thread.
     */
    public void addTimer() {
        Log.e(TAG, "添加定时器");
        if (handler != null) {
            if (runnable != null) {
                handler.removeCallbacks(runnable);
                runnable = null;
            }
            handler = null;
        }
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Returning without reposting ends the loop once the view is destroyed.
                    if (isDestroyed || mAliPlayer == null) return;
                    // The next tick is posted before sending, so an exception from sendEvent,
                    // which is caught below, does not stop the ticking.
                    handler.postDelayed(this, 1000L);
                    WritableMap obj = Arguments.createMap();
                    obj.putDouble("total", mDuration);
                    obj.putDouble("current", mCurrentPosition);
                    sendEvent(mContext, Intents.EVENTS.JS_EVENT_NAME_SLIDER, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.postDelayed(runnable, 1000L);
    }


    public void closeTimer() {
        Log.d(TAG, "关闭定时器");
        // Both fields are left null, so a repeated call does nothing.
        if (handler != null) {
            if (runnable != null) {
                handler.removeCallbacks(runnable);
                runnable = null;
            }
            handler = null;
        }
    }

    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap paramsMap) {
        // After quitPlayer, nothing reaches JS, even from callbacks that skip their own destroyed
        // check.
        if (isDestroyed) return;
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, paramsMap);
    }


    private void unregisterReceiverSafely() {
        // The flag keeps the receiver from being unregistered twice, and an
        // IllegalArgumentException from an unknown receiver is logged and not thrown.
        if (isReceiverRegistered && myBroadcastReceiver != null) {
            try {
                getContext().unregisterReceiver(myBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Receiver already unregistered", e);
            }
            isReceiverRegistered = false;
        }
    }


    /**
     * Maps each action registered in addReceiver to one public method of this view.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(TAG, "收到的广播消息:" + action);
            if (Intents.TEST.equals(action)) {
                Log.e(TAG, intent.getStringExtra("msg"));
            } else if (Intents.ALIYUN_PLAY_LIVE.equals(action)) {
                Log.e(TAG, "收到的广播消息 直播:");
                // Cached URL is dropped so a view mounted later does not replay it.
                clearPendingLiveUrl();
                playLive(intent.getStringExtra("liveUrl"));
            } else if (Intents.ALIYUN_PLAY_VIDEO.equals(action)) {
                Log.e(TAG, "收到的广播消息 点播:");
                playVideo(intent.getStringExtra("vid"), intent.getStringExtra("playauth"));
            } else if (Intents.ALIYUN_PAUSE_SLIDER_TIME.equals(action)) {
                pauseSliderTimer();
            } else if (Intents.ALIYUN_PRESS_FULLSCREEN_BTN.equals(action)) {
                onPressFullScreenBtn(intent.getBooleanExtra("isFullScreen", false));
            } else if (Intents.ALIYUN_PRESS_PLAY_BTN.equals(action)) {
                onPressPlayBtn(intent.getBooleanExtra("isPlay", false));
            } else if (Intents.ALIYUN_SEEK_VIDEO.equals(action)) {
                // The extra is whole seconds, defaulting to 0, and becomes milliseconds through
                // long multiplication: 90 becomes 90000.
                long duration = intent.getIntExtra("duration", 0);
                Log.e(TAG, String.valueOf(duration));
                seekVideo(duration * 1000L);
            } else if (Intents.ALIYUN_SET_PLAY_SPEED.equals(action)) {
                // A missing extra plays at normal speed 1.0.
                setPlaySpeed(intent.getFloatExtra("speed", 1.0f));
            } else if (Intents.ALIYUN_QUIT_RTC.equals(action)) {
                quitPlayer();
            }


        }
    }

    private void addReceiver() {
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intents.TEST);
        intentFilter.addAction(Intents.ALIYUN_PLAY_VIDEO);
        intentFilter.addAction(Intents.ALIYUN_PLAY_LIVE);
        intentFilter.addAction(Intents.ALIYUN_PAUSE_SLIDER_TIME);
        intentFilter.addAction(Intents.ALIYUN_PRESS_FULLSCREEN_BTN);
        intentFilter.addAction(Intents.ALIYUN_PRESS_PLAY_BTN);
        intentFilter.addAction(Intents.ALIYUN_SEEK_VIDEO);
        intentFilter.addAction(Intents.ALIYUN_SET_PLAY_SPEED);
        intentFilter.addAction(Intents.ALIYUN_QUIT_RTC);
        // RECEIVER_NOT_EXPORTED delivers only broadcasts sent from within this app.
        ContextCompat.registerReceiver(getContext(), myBroadcastReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        isReceiverRegistered = true;
    }


    /**
     * Unlike playLive, this neither clears pendingSeekMs nor stops the player first, so a seek
     * queued before this call is applied once the new source is prepared.
     */
    public void playVideo(String vid, String playauth) {
        if (isDestroyed || mAliPlayer == null) {
            Log.d(TAG, "点播事件跳过: 播放器已销毁");
            return;
        }
        Log.d(TAG, "点播事件");
        VidAuth vidAuth = new VidAuth();
        vidAuth.setVid(vid);
        vidAuth.setPlayAuth(playauth);
        // Auto-play is set before prepare, so playback starts as soon as preparation finishes.
        // A seek sent before the new source is prepared waits for it.
        isPrepared = false;
        mAliPlayer.setAutoPlay(true);
        mAliPlayer.setDataSource(vidAuth);
        mAliPlayer.prepare();
    }


    public void playLive(String liveUrl) {
        if (isDestroyed || mAliPlayer == null) {
            Log.d(TAG, "直播事件跳过: 播放器已销毁");
            return;
        }
        // Trimming is used only for the emptiness check; the URL is passed on unchanged.
        if (liveUrl == null || liveUrl.trim().isEmpty()) {
            Log.d(TAG, "直播事件跳过: url为空");
            return;
        }
        Log.d(TAG, "直播事件playLive");
        // 切换直播源前清空状态并停止当前播放
        isPrepared = false;
        // A seek queued for the previous source is discarded.
        pendingSeekMs = -1;
        try {
            // Stop failures are logged so switching to the new source goes ahead.
            mAliPlayer.stop();
        } catch (Exception e) {
            Log.w(TAG, "playLive stop failed", e);
        }
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(liveUrl);
        mAliPlayer.setDataSource(urlSource);
        mAliPlayer.prepare();
        mAliPlayer.setAutoPlay(true);
    }

    /**
     * isPlay is the state before the press: true pauses and stops the ticker, false starts
     * playback and restarts the ticker.
     */
    public void onPressPlayBtn(Boolean isPlay) {
        if (isDestroyed || mAliPlayer == null) return;
        if (isPlay) {
            Log.d(TAG, "暂停事件");
            mAliPlayer.pause();
            closeTimer();

        } else {
            Log.d(TAG, "播放事件," + playerState);
            if (playerState == 6) {
                mAliPlayer.start();

            } else if (playerState == 4) {
                mAliPlayer.start();

            } else {
                mAliPlayer.start();
            }
            addTimer();

        }
    }


    public void onPressFullScreenBtn(Boolean isFullScreen) {
        // Like isPlay, isFullScreen is the state before the press: true leaves full screen.
        if (isFullScreen) {
            mContext.getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mContext.getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    /**
     * Only the slider ticker stops; playback goes on.
     */
    public void pauseSliderTimer() {
        Log.d(TAG, "暂停定时器");
        closeTimer();
    }

    public void seekVideo(long positionMs) { //毫秒
        if (isDestroyed || mAliPlayer == null) {
            Log.d(TAG, "seek跳过: 播放器已销毁");
            return;
        }
        // prepare 未完成时 seek 无效；先记下，onPrepared 后执行
        if (!isPrepared) {
            // Only the most recent early seek is kept.
            pendingSeekMs = positionMs;
            Log.d(TAG, "seek延迟到prepared: " + positionMs);
            return;
        }
        pendingSeekMs = -1;
        Log.d(TAG, "缓冲到某个指定位置" + positionMs);
        mAliPlayer.seekTo(positionMs);
        addTimer();
    }

    public void setPlaySpeed(float speed) {
        if (isDestroyed || mAliPlayer == null) return;
        Log.d(TAG, "设置播放速度");
        mAliPlayer.setSpeed(speed);
    }

    /**
     * A second call returns at once. The flag is set first so callbacks fired during teardown send
     * nothing. stop and release sit in separate try blocks, so release still runs if stop throws.
     */
    public void quitPlayer() {
        if (isDestroyed) {
            Log.d(TAG, "销毁播放器(已销毁，跳过)");
            return;
        }
        isDestroyed = true;
        isPrepared = false;
        pendingSeekMs = -1;
        Log.d(TAG, "销毁播放器");
        closeTimer();
        unregisterReceiverSafely();
        if (mAliPlayer != null) {
            try {
                mAliPlayer.setSurface(null);
                mAliPlayer.stop();
            } catch (Exception e) {
                Log.w(TAG, "stop player failed", e);
            }
            try {
                mAliPlayer.release();
            } catch (Exception e) {
                Log.w(TAG, "release player failed", e);
            }
            mAliPlayer = null;
        }
        // The texture Surface is released from the view's message queue rather than inline.
        post(new Runnable() {
            @Override
            public void run() {
                releaseTextureSurface();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // The player is torn down before the superclass handles detachment.
        quitPlayer();
        super.onDetachedFromWindow();
    }
}
