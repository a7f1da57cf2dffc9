/*
 * Native Android view that splits its own area into a wide left block for the teacher's screen
 * share and a narrow scrollable right column. The right column holds the student's camera with a
 * React medal root in the same square, the teacher's camera, and a React chat root. layoutViews
 * builds this tree from the view's layout size in dp, and initRTC then starts both React roots
 * with props taken from rtcJson and checks permissions. Once permissions pass, it creates the
 * engine, which joins the channel, and the join callback starts the local preview. Engine
 * callbacks are posted to the current activity's UI thread, where only the teacher's streams are
 * bound to surfaces, and outcomes go to JavaScript as device events. A broadcast receiver
 * registered at the end of initRTC toggles per-user audio, shows or hides the right column, or
 * tears the engine down.
 */
package com.renvinia.liveclassroom;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcRemoteUserInfo;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import javax.annotation.Nullable;

import org.webrtc.sdk.SophonSurfaceView;

/**
 * Native view hosting the RTC surfaces and two React roots. It is used in this order: set
 * ipadIsShowCamera, call layoutViews(), then initRTC().
 */
public class AliyunChatView extends FrameLayout {
    private static final String TAG = "AliyunChatView";
    /**
     * Request code passed with every permission request made by checkSelfPermission; all three
     * permission checks use this same code.
     */
    private static final int PERMISSION_REQ_ID = 2;
    /**
     * Vertical column inside the ScrollView that stacks the camera and medal square, the teacher
     * camera and the chat root. Its visibility follows ipadIsShowCamera at layout time and the
     * IS_HIDE_CAMERA broadcast afterwards.
     */
    private LinearLayout rightView;
    /**
     * Holds only screenView, the teacher's screen-share surface.
     */
    private LinearLayout leftView;
    /**
     * Side in px of the square tiles in the right column, and the width of that column. It is set
     * in layoutViews with a floor of 200 and is read again in initRTC.
     */
    private int cameraWidth;
    // 阿里云RTC实例
    private AliRtcEngine mAliRtcEngine;
    //老师uid
    private String currentTeacher;
    // rn容器
    private ReactContext mContext;
    //第三屏容器
    private ReactRootView medalView;
    //第四屏容器
    private ReactRootView footView;
    //第二屏 渲染老师组件
    private SophonSurfaceView teacherCameraView;
    //第一屏 渲染老师组件
    private SophonSurfaceView screenView;
    //第三屏 渲染我组件
    private SophonSurfaceView ownerCameraView;
    /**
     * initRTC checks indexes 0 to 2 one by one, so adding or reordering entries needs a matching
     * change there. Index 2, storage, is checked only below Android 13, which never grants it.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Compared with "false" by equals, so it must be non-null before layoutViews runs; any other
     * value shows the camera column.
     */
    public String ipadIsShowCamera;
    /**
     * Stored by initRTC and read later by joinChannel and setRenderOrEncoderConfig, so it must
     * stay valid until the channel is joined.
     */
    public ReadableMap rtcJson;
    /**
     * Created in addReceiver and unregistered in destroyRTC.
     */
    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Each constructor only stores the React context; no child views exist until layoutViews is
     * called.
     */
    public AliyunChatView(ReactContext context) {
        super(context);
        init(context);
    }

    public AliyunChatView(ReactContext context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AliyunChatView(ReactContext context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Child views are built from the current activity, so one must exist when layoutViews() runs.
     */
    public void init(ReactContext context) {
        // The stored context is used later for display metrics, for the current activity that
        // hosts every child view and callback, and for the engine's application context.
        this.mContext = context;
    }
    /**
     * Adds a fresh set of children on every call and never removes earlier ones, so it should run
     * once per view instance.
     */
    public void layoutViews(final int width, final int height) {
        // Get the screen's density scale
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Pixels per dp, for example 2.0 on a screen twice the baseline density.
        float scale = metrics.density;
        Log.e(TAG,"scale" + scale);
        // Converts the layout size from dp to px, rounded to nearest. Example: 1000 dp at density
        // 2.0 gives 2000 px. The layout params must already hold a fixed positive size in dp
        // before layoutViews() runs.
        int parent_width = (int) (getLayoutParams().width * scale + 0.5f);
        int parent_height = (int) (getLayoutParams().height * scale + 0.5f);
        //父容器，横向布局
        LinearLayout parentView = new LinearLayout(getContext());
        LinearLayout.LayoutParams parentViewLayoutParams = new LinearLayout.LayoutParams(parent_width, parent_height);
        parentView.setPadding(0, 0, 0, 0);
        parentView.setLayoutParams(parentViewLayoutParams);
        parentView.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(parentView);
        Log.e(TAG,"parent_width" + parent_width);
        Log.e(TAG,"parent_height" + parent_height);
        //第二屏宽度=高度
        cameraWidth = (int) (parent_width / 4.5);
        // The Math.max assignment happens inside this log call, so deleting the line would also
        // drop the 200 px floor.
        Log.e(TAG,String.valueOf(cameraWidth = Math.max(cameraWidth, 200)));

        // 左边一块，第一三四屏融合
        leftView = new LinearLayout(mContext.getCurrentActivity());
        // With the camera column shown, the left block gets the rest minus the 20 px margin.
        // Example: 2000 - 444 - 20 = 1536. ipadIsShowCamera must be set before layoutViews() runs.
        int leftWidth = ipadIsShowCamera.equals("false") ? parent_width : parent_width - cameraWidth - 20;
        Log.e(TAG,"leftWidth" + leftWidth);
        ViewGroup.MarginLayoutParams leftLayoutParams = new ViewGroup.MarginLayoutParams(leftWidth, parent_height);
        leftView.setLayoutParams(leftLayoutParams);
        // Set before addView below, so the 20 px right gap is already in the params the parent
        // receives; it matches the 20 px subtracted from leftWidth.
        leftLayoutParams.setMargins(0,0,20,0);
        parentView.addView(leftView);


        // 右边一块，第二四屏，存放在可滑动的ScrollView中
        ScrollView scrollView = new ScrollView(getContext());
        // Fixed to the camera column width and the full parent height. Its content is about four
        // tiles plus 40 px of margins, so it scrolls when taller. Example: 444 gives 444 + 484 +
        // 888 = 1816 px.
        FrameLayout.LayoutParams scrollViewLayoutParams = new FrameLayout.LayoutParams(cameraWidth, parent_height);
        scrollView.setLayoutParams(scrollViewLayoutParams);
        parentView.addView(scrollView);

        // 第二四屏存放在一个纵向布局容器
        rightView = new LinearLayout(mContext.getCurrentActivity());
        rightView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rightViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rightView.setLayoutParams(rightViewLayoutParams);
        scrollView.addView(rightView);

        // 第一屏老师教学，存放老师自由屏
        screenView = new SophonSurfaceView(mContext.getCurrentActivity()); // 老师自由屏
        // Fills the left block; onRemoteTrackAvailableNotify switches it between VISIBLE and GONE.
        screenView.setLayoutParams(new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        leftView.addView(screenView);


        // 第三屏我展示，存放我的容器
        ConstraintLayout constraintLayout = new ConstraintLayout(mContext.getCurrentActivity());
        // Square cameraWidth tile holding the student's camera and medal root; the cyan background
        // shows wherever neither child draws.
        LinearLayout.LayoutParams constraintLayoutParams = new LinearLayout.LayoutParams(cameraWidth, cameraWidth);
        constraintLayout.setLayoutParams(constraintLayoutParams);
        rightView.addView(constraintLayout);
        constraintLayout.setBackgroundColor(Color.CYAN);
        // 第三屏我，我的摄像头画面容纳容器
        LinearLayout ownerCameraLayout = new LinearLayout(mContext.getCurrentActivity());
        ConstraintLayout.LayoutParams ownerCameraLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // ownerCameraLayout and medalContainer get identical constraints and the same square size,
        // so both occupy one spot, with the medal container later in child order.
        ownerCameraLayoutParams.startToEnd = constraintLayout.getId();
        ownerCameraLayoutParams.topToTop = constraintLayout.getId();
        // Overrides the WRAP_CONTENT size given in the constructor, fixing the square at
        // cameraWidth.
        ownerCameraLayoutParams.width = cameraWidth;
        ownerCameraLayoutParams.height = cameraWidth;
        ownerCameraLayout.setLayoutParams(ownerCameraLayoutParams);
        constraintLayout.addView(ownerCameraLayout);

        // 第三屏我，我的勋章展示容器
        LinearLayout medalContainer = new LinearLayout(mContext.getCurrentActivity());
        ConstraintLayout.LayoutParams medalLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        medalLp.startToEnd = constraintLayout.getId();
        medalLp.topToTop = constraintLayout.getId();
        medalLp.width = cameraWidth;
        medalLp.height = cameraWidth;
        medalContainer.setLayoutParams(medalLp);
        constraintLayout.addView(medalContainer);

        // 第三屏我，我的摄像头画面
        ownerCameraView = new SophonSurfaceView(mContext.getCurrentActivity());
        // Local preview target; startPreview binds the engine's camera canvas to this surface.
        ownerCameraView.setLayoutParams(new ConstraintLayout.LayoutParams(cameraWidth,cameraWidth));
        ownerCameraLayout.addView(ownerCameraView);

        // React root for the medal overlay; it stays empty until initRTC starts "ReactCameraView"
        // in it.
        medalView = new ReactRootView(mContext.getCurrentActivity());
        medalView.setLayoutParams(new ConstraintLayout.LayoutParams(cameraWidth,cameraWidth));
        medalContainer.addView(medalView);

        // 第二屏老师教室视频展示
        teacherCameraView = new SophonSurfaceView(mContext.getCurrentActivity());
        // The 20 px top and bottom margins separate the teacher camera from the tiles above and
        // below it, adding 40 px to the column height.
        ConstraintLayout.LayoutParams cameraLP = new ConstraintLayout.LayoutParams(cameraWidth,cameraWidth);
        cameraLP.setMargins(0,20,0,20);
        teacherCameraView.setLayoutParams(cameraLP);
        rightView.addView(teacherCameraView);

        // 第四屏聊天互动
        footView = new ReactRootView(mContext.getCurrentActivity());
        // 设置高度是宽度的2倍
        footView.setLayoutParams(new ConstraintLayout.LayoutParams(cameraWidth,cameraWidth * 2));
        rightView.addView(footView);
        // 不展示摄像头时隐藏右侧容器
        if (ipadIsShowCamera.equals("false")){
            rightView.setVisibility(INVISIBLE);
        }
    }

    public static ReactNativeHost getReactNativeHost(Activity context) {
        // Casts the Application to ReactApplication, so a host app that does not implement it
        // throws ClassCastException here.
        return ((ReactApplication) context.getApplication()).getReactNativeHost();
    }
    /**
     * 初始化RTC
     * 1. 权限检查
     * 2. 创建引擎
     * 3. 设置事件回调
     * 4. 启动本地预览
     * 5. 加入频道
     *
     * @param rtcJson
     */
    public void initRTC(ReadableMap rtcJson) {
        // layoutViews() must have run first, because footView and medalView are created there. rtcJson
        // must contain userInfo, classroomInfo, userToken and the join fields read in joinChannel.
        Log.e(TAG, "rtcJson");
        // Kept in the field because joinChannel and setRenderOrEncoderConfig read it after this
        // method returns.
        this.rtcJson = rtcJson;
        // The same userinfo bundle is passed to both the chat root and the medal root.
        Bundle userinfo = new Bundle();
        userinfo.putString("owner", rtcJson.getMap("userInfo").getString("owner"));
        userinfo.putString("realname", rtcJson.getMap("userInfo").getString("realname"));
        userinfo.putString("name", rtcJson.getMap("userInfo").getString("name"));

        Bundle classroominfo = new Bundle();
        // getInt and getBoolean need these keys present with matching types in classroomInfo.
        classroominfo.putInt("pk", rtcJson.getMap("classroomInfo").getInt("pk"));
        classroominfo.putBoolean("isfinish", rtcJson.getMap("classroomInfo").getBoolean("isfinish"));
        classroominfo.putString("group_id", rtcJson.getMap("classroomInfo").getString("group_id"));
        classroominfo.putString("admin", rtcJson.getMap("classroomInfo").getString("admin"));
        classroominfo.putString("teacher", rtcJson.getMap("classroomInfo").getString("teacher"));
        classroominfo.putString("phonenum", rtcJson.getMap("classroomInfo").getString("phonenum"));

        Bundle chatRecordProps = new Bundle();
        chatRecordProps.putBundle("userInfo", userinfo);
        chatRecordProps.putBundle("classroomInfo", classroominfo);
        chatRecordProps.putString("userToken", rtcJson.getString("userToken"));

        // 第四屏，加载第四屏对应的js文件
        footView.startReactApplication(getReactNativeHost(mContext.getCurrentActivity()).getReactInstanceManager(), "ChatRecordView", chatRecordProps);

        Bundle medal = new Bundle();
        medal.putBundle("ownerInfo", userinfo);
        medal.putString("uid", userinfo.getString("owner"));
        // The medal root receives half the tile size. Example: 444 becomes 222.
        medal.putInt("cameraWidth", cameraWidth / 2);

        // 第三屏，加载我的勋章信息到第三屏的js module
        medalView.startReactApplication(getReactNativeHost(mContext.getCurrentActivity()).getReactInstanceManager(), "ReactCameraView", medal);
        // currentTeacher is assigned inside this log call. joinChannel and the notify callbacks
        // compare user ids with it, so removing the line would leave it null.
        Log.e(TAG, currentTeacher = this.rtcJson.getMap("classroomInfo").getString("teacher"));

        //确保权限正确授予，才开始初始化RTC
        if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID) &&
                checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID) &&
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        || checkSelfPermission(REQUESTED_PERMISSIONS[2], PERMISSION_REQ_ID))) {
            initRTCEngineAndStartPreview();
        } else {
            Log.d(TAG, "摄像头未被允许 ");
            showToast("摄像头未被允许");
        }
        // Runs whether or not the engine was created, which is why the receiver's audio branch
        // checks for a null engine.
        addReceiver();
    }
    /**
     * 准备摄像头权限
     *
     * @param permission
     * @param requestCode
     * @return
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        // Returns true only when the permission is already granted. Otherwise it asks for the
        // whole REQUESTED_PERMISSIONS array and returns false.
        if (ContextCompat.checkSelfPermission(mContext.getApplicationContext(),
                permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext.getCurrentActivity(), REQUESTED_PERMISSIONS, requestCode);
            return false;
        }
        return true;
    }
    /**
     * 初始化RTC引擎并加入频道
     */
    private void initRTCEngineAndStartPreview() {

        Log.d(TAG, "初始化RTC实例");
        // Applied on every call, before the engine instance is obtained.
        AliRtcEngine.setH5CompatibleMode(1);
        // A second call finds the engine already set and does nothing, so the channel is joined
        // once per engine.
        if (mAliRtcEngine == null) {
            // 创建RTC实例，请确保传入ApplicationContext以避免可能的内存泄漏
            mAliRtcEngine = AliRtcEngine.getInstance(mContext.getApplicationContext());

            // 设置RTC回调
            mAliRtcEngine.setRtcEngineEventListener(mEventListener);
            // The listener and notify objects are attached before joinChannel, so the join result
            // reaches onJoinChannelResult.
            mAliRtcEngine.setRtcEngineNotify(mEngineNotify);

            //join channel
            joinChannel();
        }
    }
    /**
     * 启用本地视频前设置视频相关属性
     */
    private void setCameraCapturerConfig() {
        // Uses the front camera, with the output preference left to the engine's automatic choice.
        AliRtcEngine.AliEngineCameraCapturerConfiguration config = new AliRtcEngine.AliEngineCameraCapturerConfiguration();
        config.cameraDirection = AliRtcEngine.AliRtcCameraDirection.CAMERA_FRONT;
        config.preference =
                AliRtcEngine.AliRtcCaptureOutputPreference.ALIRTC_CAPTURER_OUTPUT_PREFERENCE_AUTO;
        mAliRtcEngine.setCameraCapturerConfiguration(config);
    }
    /**
     *
     * @param  localCanvas AliRtcVideoCanvas 传canvas，设置渲染信息到仅本地用户有效，如果传null，设置编码配置
     *
     */
    private void setRenderOrEncoderConfig(AliRtcEngine.AliRtcVideoCanvas localCanvas) {
        // Both branches read "launch" with equals, so the key must be present and non-null.
        // "again" selects 270° rotation and anything else selects 0°. Local rendering and encoding
        // follow the same rule, so the preview matches the stream that is sent.
        String status = rtcJson.getString("launch");
        if (localCanvas != null) {
            localCanvas.mirrorMode = AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled;
            if (status.equals("again")) {
                localCanvas.rotationMode = AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_270;
            } else {
                localCanvas.rotationMode = AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_0;
            }
        } else {
            // joinChannel passes null to set the outgoing encoder before joining, and startPreview
            // passes a canvas to set only local rendering.
            AliRtcEngine.AliRtcVideoEncoderConfiguration encoderConfig = new AliRtcEngine.AliRtcVideoEncoderConfiguration();
            encoderConfig.orientationMode = AliRtcEngine.AliRtcVideoEncoderOrientationMode.AliRtcVideoEncoderOrientationModeAdaptive;
            encoderConfig.mirrorMode = AliRtcEngine.AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeEnabled;
            if (status.equals("again")) {
                encoderConfig.rotationMode = AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_270;
            } else {
                encoderConfig.rotationMode = AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_0;
            }
            mAliRtcEngine.setVideoEncoderConfiguration(encoderConfig);
        }
    }

    /**
     * 启动本地摄像头预览
     */
    private void startPreview() {
        Log.d(TAG, "开启本地预览");
        // Called from the join-success callback, so the preview starts only after joining. The
        // canvas gets mirroring and rotation from setRenderOrEncoderConfig before it is bound to
        // ownerCameraView.
        AliRtcEngine.AliRtcVideoCanvas aliRtcVideoCanvas = new AliRtcEngine.AliRtcVideoCanvas();
        setRenderOrEncoderConfig(aliRtcVideoCanvas);
        aliRtcVideoCanvas.view = ownerCameraView;
        aliRtcVideoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        mAliRtcEngine.setLocalViewConfig(aliRtcVideoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        mAliRtcEngine.startPreview();

        // "firstLaunch" is emitted here, before onJoinChannelResult emits "joinSuccess", so
        // JavaScript sees them in that order.
        WritableMap params = Arguments.createMap();
        params.putString("status", "firstLaunch");
        sendEvent(mContext, Intents.EVENTS.JS_EVENT_NAME_MESSAGE, params);
    }

    /**
     * 加入频道
     */
    private void joinChannel() {
        // Only reached after initRTCEngineAndStartPreview assigns the engine; the guard logs and
        // skips the join otherwise.
        if (mAliRtcEngine == null) {
            Log.d(TAG, "RTC为空");
            return;
        }
        // Capture and encoder settings are applied before joining, so the first published frames
        // already use them.
        setCameraCapturerConfig();
        setRenderOrEncoderConfig(null);
        // 以下所有参数，均为业务server生成，客户端只负责获取，然后透传进来
        String mAppid = rtcJson.getString("AppId");
        String mUserId = rtcJson.getString("UserId");
        String mChannel = rtcJson.getString("ChannelId");
        String mNonce = rtcJson.getString("Nonce");
        String mTimestamp = rtcJson.getString("Timestamp");
        String mToken = rtcJson.getString("Token");

        String[] mAgent = new String[0];
        String[] mGslb;

        Log.d(TAG, "appId:" + mAppid);
        Log.d(TAG, "userId:" + mUserId);
        Log.d(TAG, "channelId:" + mChannel);
        Log.d(TAG, "nonce:" + mNonce);
        Log.d(TAG, "timestamp:" + mTimestamp);
        // Only whether the token is present is logged, never its value.
        Log.d(TAG, "token:" + (mToken != null ? "***" : null));
        Log.d(TAG, "agent:" + mAgent);
        Log.d(TAG, "gslb:" + rtcJson.getArray("GSLB").toString());
        ReadableArray gslb = rtcJson.getArray("GSLB");
        Log.d(TAG, "a:" + gslb.size());
        // Copies the ReadableArray into the String[] that the auth info needs.
        mGslb = new String[gslb.size()];

        for (int i = 0; i < gslb.size(); i++) {
            mGslb[i] = gslb.getString(i);
        }
        // GSLB must hold at least one entry, or mGslb[0] throws ArrayIndexOutOfBoundsException.
        Log.d(TAG, "gslb:" + mGslb[0]);
        String showName = rtcJson.getMap("userInfo").getString("realname");
        // Falls back to name when realname is null or empty.
        if (showName == null || showName.equals("")) {
            showName = rtcJson.getMap("userInfo").getString("name");
        }
        String nameSuff = "";
        PackageManager packageManager = this.getContext().getPackageManager();
        PackageInfo packInfo = null;
        // If the package lookup fails, the stack trace is printed and the version suffix stays
        // empty.
        try {
            packInfo = packageManager.getPackageInfo(this.getContext().getPackageName(), 0);
            nameSuff = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Display name format: "Android_" + chosen name + "(" + app versionName + ")".
        String show = "Android_" + showName + "(" + nameSuff + ")";
        Log.d(TAG, "加入房间:" + show);

        //设置是否发布自己到房间，true是发布，false是不发布
        mAliRtcEngine.publishLocalAudioStream(true);
        mAliRtcEngine.publishLocalVideoStream(true);
        //设置是否默认订阅远端用户的音视频，此处设置为不默认订阅，只订阅老师
        mAliRtcEngine.setDefaultSubscribeAllRemoteAudioStreams(false);
        mAliRtcEngine.setDefaultSubscribeAllRemoteVideoStreams(false);
        mAliRtcEngine.subscribeRemoteAudioStream(currentTeacher, true);
        mAliRtcEngine.subscribeRemoteVideoStream(currentTeacher, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, true);
        mAliRtcEngine.subscribeRemoteVideoStream(currentTeacher, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen, true);

        //设置要加入的频道的参数
        AliRtcAuthInfo aliRtcAuthInfo = new AliRtcAuthInfo();
        aliRtcAuthInfo.setAppId(mAppid);                            // SDK控制台上的appId
        aliRtcAuthInfo.setUserId(mUserId);                          // 用户的userId
        aliRtcAuthInfo.setChannelId(mChannel);                      // 频道id
        aliRtcAuthInfo.setNonce(mNonce);                            // token的随机字符串
        // Timestamp must be a decimal integer string, or Long.parseLong throws
        // NumberFormatException.
        aliRtcAuthInfo.setTimestamp(Long.parseLong(mTimestamp));    // token的生成时间
        aliRtcAuthInfo.setToken(mToken);                            // 鉴权用的token
        aliRtcAuthInfo.setGslb(mGslb);                      // gslb地址, 数据类型是字符串数组
        // Completes asynchronously; the outcome arrives in onJoinChannelResult.
        mAliRtcEngine.joinChannel(aliRtcAuthInfo, show); // 使用业务服务器返回的信息加入频道

    }

    /**
     * 添加远程视频画布
     *
     * @param remoteCanvas
     * @param remoteView
     * @return
     */
    private AliRtcEngine.AliRtcVideoCanvas createCanvasIfNull(AliRtcEngine.AliRtcVideoCanvas remoteCanvas, SophonSurfaceView remoteView) {
        // An existing canvas that already has a view is returned unchanged. Otherwise a new
        // Fill-mode canvas is built on the given surface, or on a fresh surface that is not added
        // to any layout when none is given. The surface is also made visible and placed on top.
        if (null == remoteCanvas || null == remoteCanvas.view) {
            remoteCanvas = new AliRtcEngine.AliRtcVideoCanvas();
            //没有可用的显示视图时新建一个
            if (remoteView == null) {
                remoteView = new SophonSurfaceView(getContext());
            }
            remoteView.setVisibility(View.VISIBLE);
            remoteView.setZOrderOnTop(true);
            remoteView.setZOrderMediaOverlay(true);
            remoteCanvas.view = remoteView;
            remoteCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeFill;
        }
        return remoteCanvas;
    }

    /**
     * 释放RTC资源
     */
    private void destroyRTC() {
        // Stops preview, leaves the channel and destroys the engine, in that order.
        if (mAliRtcEngine != null) {
            // 关闭本地预览
            mAliRtcEngine.stopPreview();
            mAliRtcEngine.leaveChannel();
            mAliRtcEngine.destroy();
        }
        // Reached only from the receiver's quit branch, so the receiver is registered when it is
        // unregistered here.
        getContext().unregisterReceiver(myBroadcastReceiver);
    }

    private void addReceiver() {
        // Each call builds a new receiver and replaces the field, so destroyRTC unregisters only
        // the latest one.
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intents.ALIYUN_RTC_AUDIO);//广播1：音频广播开关
        intentFilter.addAction(Intents.ALIYUN_QUIT_RTC);
        intentFilter.addAction(Intents.IS_HIDE_CAMERA);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        ContextCompat.registerReceiver(getContext(), myBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    // 接收音频开关、退出RTC等广播
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(TAG, "收到的广播消息:" + action);
            // 音频开关广播：按tag打开或关闭对uid音频的订阅
            // Without permissions no engine was made, so the audio toggle does nothing.
            if (Intents.ALIYUN_RTC_AUDIO.equals(action) && mAliRtcEngine != null) {
                String uid = intent.getStringExtra("uid");
                String tag = intent.getStringExtra("tag");
                Log.e(TAG, "音频开关:" + tag);
                // tag must be non-null; "open" subscribes to that uid's audio, and any other value
                // unsubscribes it.
                if (tag.equals("open")) {
                    Log.d(TAG, "打开" + uid + "音频广播");
                    mAliRtcEngine.subscribeRemoteAudioStream(uid, true);
                } else {
                    Log.d(TAG, "关闭" + uid + "音频广播");
                    mAliRtcEngine.subscribeRemoteAudioStream(uid, false);
                }
            } else if (Intents.ALIYUN_QUIT_RTC.equals(action)) {
                destroyRTC();
            } else if (Intents.IS_HIDE_CAMERA.equals(action)) {
                Log.e(TAG, "收到的广播消息:" + action);
                // isHide equal to "true" hides the column; any other value, including a missing
                // extra, shows it.
                rightView.setVisibility("true".equals(intent.getStringExtra("isHide")) ? INVISIBLE : VISIBLE);
            }
        }
    }

    private AliRtcEngineEventListener mEventListener = new AliRtcEngineEventListener() {
        @Override
        public void onJoinChannelResult(int result, String channelId, int elapsed) {
            // Work is posted to the current activity's UI thread, where startPreview and sendEvent
            // run.
            mContext.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "加入房间结果:" + result);
                    // A result of 0 means success; any other value is reported to JavaScript as
                    // "joinFail".
                    if (result == 0) {
                        Log.d(TAG, "加入房间成功");
                        startPreview();
                        WritableMap params = Arguments.createMap();
                        params.putString("status", "joinSuccess");
                        params.putString("message", "加入房间成功");
                        sendEvent(mContext, Intents.EVENTS.JS_EVENT_NAME_MESSAGE, params);
                    } else {
                        Log.d(TAG, "加入房间失败");
                        WritableMap params = Arguments.createMap();
                        params.putString("status", "joinFail");
                        params.putString("message", "加入房间失败");
                        sendEvent(mContext, Intents.EVENTS.JS_EVENT_NAME_MESSAGE, params);
                    }
                }
            });
        }

        @Override
        public void onOccurError(int error, String message) {
            super.onOccurError(error, message);
            mContext.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, message + "," + error);
                    // One specific error code is logged but not forwarded to JavaScript; every
                    // other code is sent as "occurError" with the code appended.
                    if (error != 16974852) {
                        WritableMap params = Arguments.createMap();
                        params.putString("status", "occurError");
                        params.putString("message", message + "(" + error + ")");
                        sendEvent(mContext, Intents.EVENTS.JS_EVENT_NAME_MESSAGE, params);
                    }
                }
            });
        }
    };

    private AliRtcEngineNotify mEngineNotify = new AliRtcEngineNotify() {
        @Override
        public void onRemoteUserOnLineNotify(final String uid, int elapsed) {
            mContext.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AliRtcRemoteUserInfo rtcRemoteUserInfo = mAliRtcEngine.getUserInfo(uid);
                    // A uid the engine has no record of is ignored.
                    if (rtcRemoteUserInfo != null) {
                        Log.d(TAG, "远端上线:" + uid);
                        // When the teacher comes online, audio, camera and screen are subscribed
                        // again; other users stay unsubscribed.
                        if (uid.equals(currentTeacher)) {
                            mAliRtcEngine.subscribeRemoteAudioStream(uid, true);
                            mAliRtcEngine.subscribeRemoteVideoStream(uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, true);
                            mAliRtcEngine.subscribeRemoteVideoStream(uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen, true);
                        }
                    }
                }
            });
        }

        @Override
        public void onRemoteUserOffLineNotify(final String uid, AliRtcEngine.AliRtcUserOfflineReason reason) {
            mContext.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every offline user is unsubscribed from all three streams, teacher or not.
                    mAliRtcEngine.subscribeRemoteAudioStream(uid, false);
                    mAliRtcEngine.subscribeRemoteVideoStream(uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, false);
                    mAliRtcEngine.subscribeRemoteVideoStream(uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen, false);
                }
            });
        }

        @Override
        public void onRemoteTrackAvailableNotify(final String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
            mContext.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the teacher's tracks are rendered. A camera-only track hides the
                    // screen-share surface, and a screen or both track shows it again.
                    if (uid.equals(currentTeacher)) {
                        Log.d(TAG, "流变化:" + uid);
                        AliRtcRemoteUserInfo remoteUserInfo = mAliRtcEngine.getUserInfo(uid);
                        if (remoteUserInfo == null) {
                            return;
                        }
                        // Either canvas may be null or lack a view; createCanvasIfNull then builds
                        // one on teacherCameraView or screenView.
                        AliRtcEngine.AliRtcVideoCanvas cameraCanvas = remoteUserInfo.getCameraCanvas();
                        AliRtcEngine.AliRtcVideoCanvas screenCanvas = remoteUserInfo.getScreenCanvas();
                        // With no video track, the surfaces keep their current visibility.
                        if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo) {
                            Log.d(TAG, "订阅无");
                        } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                            Log.d(TAG, "订阅camera");
                            AliRtcEngine.AliRtcVideoCanvas canvas = createCanvasIfNull(cameraCanvas, teacherCameraView);
                            mAliRtcEngine.setRemoteViewConfig(canvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                            screenView.setVisibility(View.GONE);
                        } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) {
                            Log.d(TAG, "订阅Screen");
                            AliRtcEngine.AliRtcVideoCanvas canvas = createCanvasIfNull(screenCanvas, screenView);
                            mAliRtcEngine.setRemoteViewConfig(canvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                            screenView.setVisibility(View.VISIBLE);
                        } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                            Log.d(TAG, "订阅both");
                            // For both tracks, the camera goes to teacherCameraView and the screen
                            // to screenView, and the screen surface is shown again.
                            AliRtcEngine.AliRtcVideoCanvas canvas = createCanvasIfNull(cameraCanvas, teacherCameraView);
                            mAliRtcEngine.setRemoteViewConfig(canvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                            AliRtcEngine.AliRtcVideoCanvas canvas2 = createCanvasIfNull(screenCanvas, screenView);
                            mAliRtcEngine.setRemoteViewConfig(canvas2, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                            screenView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    };

    /**
     * 发送参数到js
     *
     * @param reactContext
     * @param eventName
     * @param params
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        // Emits through RCTDeviceEventEmitter, so JavaScript receives it through listeners
        // registered under eventName.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    private void showToast(String msg) {
        // Posts to the UI thread because initRTC may call this from a thread other than the main
        // thread.
        mContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext.getCurrentActivity(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

}
