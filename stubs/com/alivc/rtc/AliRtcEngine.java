// Stand-in for the Aliyun RTC SDK's AliRtcEngine (a client of a server, not rebuilt here). One engine per
// process until destroy(); it keeps settings, publish and subscribe state per user and track, canvases,
// the preview and the channel joined; joinChannel answers onJoinChannelResult(0, ...) on the main looper.
// Remote users (online, tracks, offline) come from whoever plays the server's part, through the methods
// at the end.
package com.alivc.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.webrtc.sdk.SophonSurfaceView;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AliRtcEngine {
    public enum AliRtcCameraDirection { CAMERA_FRONT }

    public enum AliRtcCaptureOutputPreference { ALIRTC_CAPTURER_OUTPUT_PREFERENCE_AUTO }

    public enum AliRtcRenderMode { AliRtcRenderModeAuto, AliRtcRenderModeFill }

    public enum AliRtcRenderMirrorMode { AliRtcRenderMirrorModeAllEnabled }

    public enum AliRtcRotationMode { AliRtcRotationMode_0, AliRtcRotationMode_270 }

    public enum AliRtcVideoEncoderOrientationMode { AliRtcVideoEncoderOrientationModeAdaptive }

    public enum AliRtcVideoEncoderMirrorMode { AliRtcVideoEncoderMirrorModeEnabled }

    public enum AliRtcAudioTrack { AliRtcAudioTrackMic }

    public enum AliRtcVideoTrack { AliRtcVideoTrackNo, AliRtcVideoTrackCamera, AliRtcVideoTrackScreen, AliRtcVideoTrackBoth }

    public enum AliRtcUserOfflineReason { AliRtcUserOfflineQuit }

    public static class AliEngineCameraCapturerConfiguration {
        public AliRtcCameraDirection cameraDirection;
        public AliRtcCaptureOutputPreference preference;
    }

    public static class AliRtcVideoEncoderConfiguration {
        public AliRtcVideoEncoderOrientationMode orientationMode;
        public AliRtcVideoEncoderMirrorMode mirrorMode;
        public AliRtcRotationMode rotationMode;
    }

    public static class AliRtcVideoCanvas {
        public SophonSurfaceView view;
        public AliRtcRenderMode renderMode;
        public AliRtcRenderMirrorMode mirrorMode;
        public AliRtcRotationMode rotationMode;
    }

    private static AliRtcEngine sInstance;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> mSubscriptions = new LinkedHashSet<>();
    private final Map<String, AliRtcRemoteUserInfo> mRemoteUsers = new HashMap<>();
    private AliRtcEngineEventListener mEventListener;
    private AliRtcEngineNotify mEngineNotify;
    private AliEngineCameraCapturerConfiguration mCameraCapturerConfiguration;
    private AliRtcVideoEncoderConfiguration mVideoEncoderConfiguration;
    private AliRtcVideoCanvas mLocalCanvas;
    private boolean mPreviewing;
    private boolean mPublishingAudio;
    private boolean mPublishingVideo;
    private boolean mSubscribingAllAudio = true;
    private boolean mSubscribingAllVideo = true;
    private AliRtcAuthInfo mAuthInfo;
    private String mUserName;
    private boolean mDestroyed;

    private AliRtcEngine() {
    }

    /**
     * The mode is ignored in this stub, whereas the SDK's call switches its H5 compatibility mode.
     */
    public static void setH5CompatibleMode(int mode) {
    }

    public static synchronized AliRtcEngine getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AliRtcEngine();
        }
        return sInstance;
    }

    public void destroy() {
        mDestroyed = true;
        synchronized (AliRtcEngine.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        mEventListener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        mEngineNotify = notify;
    }

    public void setCameraCapturerConfiguration(AliEngineCameraCapturerConfiguration configuration) {
        mCameraCapturerConfiguration = configuration;
    }

    public void setVideoEncoderConfiguration(AliRtcVideoEncoderConfiguration configuration) {
        mVideoEncoderConfiguration = configuration;
    }

    /**
     * The track argument is ignored in this stub: one local canvas is kept for every track and
     * nothing is drawn into it, unlike the SDK, which binds the canvas to the given track.
     */
    public void setLocalViewConfig(AliRtcVideoCanvas canvas, AliRtcVideoTrack track) {
        mLocalCanvas = canvas;
    }

    /**
     * Only a flag is set here, whereas the SDK starts the camera and draws the preview into the
     * local canvas.
     */
    public void startPreview() {
        mPreviewing = true;
    }

    public void stopPreview() {
        mPreviewing = false;
    }

    /**
     * Only a flag is kept in this stub, whereas the SDK starts or stops sending the local audio
     * stream.
     */
    public void publishLocalAudioStream(boolean publish) {
        mPublishingAudio = publish;
    }

    public void publishLocalVideoStream(boolean publish) {
        mPublishingVideo = publish;
    }

    public void setDefaultSubscribeAllRemoteAudioStreams(boolean subscribe) {
        mSubscribingAllAudio = subscribe;
    }

    public void setDefaultSubscribeAllRemoteVideoStreams(boolean subscribe) {
        mSubscribingAllVideo = subscribe;
    }

    public void subscribeRemoteAudioStream(String uid, boolean subscribe) {
        subscribe(uid + ":audio", subscribe);
    }

    public void subscribeRemoteVideoStream(String uid, AliRtcVideoTrack track, boolean subscribe) {
        subscribe(uid + ":" + track, subscribe);
    }

    private void subscribe(String stream, boolean subscribe) {
        if (subscribe) {
            mSubscriptions.add(stream);
        } else {
            mSubscriptions.remove(stream);
        }
    }

    /**
     * No server is contacted in this stub: the join always reports result 0 with elapsed 0 on the
     * main looper, and the report is skipped if destroy() ran first, while the SDK reports the
     * real outcome of joining.
     */
    public void joinChannel(AliRtcAuthInfo authInfo, String userName) {
        mAuthInfo = authInfo;
        mUserName = userName;
        mMainHandler.post(() -> {
            if (!mDestroyed) {
                mEventListener.onJoinChannelResult(0, authInfo.getChannelId(), 0);
            }
        });
    }

    public void leaveChannel() {
        mAuthInfo = null;
        mUserName = null;
        mRemoteUsers.clear();
    }

    public AliRtcRemoteUserInfo getUserInfo(String uid) {
        return mRemoteUsers.get(uid);
    }

    public void setRemoteViewConfig(AliRtcVideoCanvas canvas, String uid, AliRtcVideoTrack track) {
        AliRtcRemoteUserInfo user = mRemoteUsers.get(uid);
        if (user == null) {
            return;
        }
        if (track == AliRtcVideoTrack.AliRtcVideoTrackCamera) {
            user.mCameraCanvas = canvas;
        } else if (track == AliRtcVideoTrack.AliRtcVideoTrackScreen) {
            user.mScreenCanvas = canvas;
        }
    }

    // What it keeps, for the host to read.

    public Set<String> getSubscriptions() {
        return mSubscriptions;
    }

    public boolean isSubscribingAllAudio() {
        return mSubscribingAllAudio;
    }

    public boolean isSubscribingAllVideo() {
        return mSubscribingAllVideo;
    }

    public boolean isPublishingAudio() {
        return mPublishingAudio;
    }

    public boolean isPublishingVideo() {
        return mPublishingVideo;
    }

    public AliEngineCameraCapturerConfiguration getCameraCapturerConfiguration() {
        return mCameraCapturerConfiguration;
    }

    public AliRtcVideoEncoderConfiguration getVideoEncoderConfiguration() {
        return mVideoEncoderConfiguration;
    }

    public AliRtcVideoCanvas getLocalCanvas() {
        return mLocalCanvas;
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }

    public AliRtcAuthInfo getAuthInfo() {
        return mAuthInfo;
    }

    public String getUserName() {
        return mUserName;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    // The server's part.

    public AliRtcEngineEventListener getRtcEngineEventListener() {
        return mEventListener;
    }

    public void remoteUserOnline(String uid) {
        mRemoteUsers.put(uid, new AliRtcRemoteUserInfo());
        mEngineNotify.onRemoteUserOnLineNotify(uid, 0);
    }

    public void remoteTrackAvailable(String uid, AliRtcAudioTrack audioTrack, AliRtcVideoTrack videoTrack) {
        mEngineNotify.onRemoteTrackAvailableNotify(uid, audioTrack, videoTrack);
    }

    public void remoteUserOffline(String uid) {
        mRemoteUsers.remove(uid);
        mEngineNotify.onRemoteUserOffLineNotify(uid, AliRtcUserOfflineReason.AliRtcUserOfflineQuit);
    }
}
