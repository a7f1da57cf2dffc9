/*
 * Native module that JavaScript calls as "RNBridgeModule". Each @ReactMethod logs its call, packs
 * its arguments into an Intent whose action comes from Intents, and sends it through
 * sendAppBroadcast, which limits delivery to this app's package. Receivers must use the same
 * action strings and extra keys. RNPlayAliyunLive also stores the live URL through a static
 * AliyunRenderView setter before it broadcasts.
 */
package com.renvinia.liveclassroom;

import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNBridgeModule extends ReactContextBaseJavaModule {
    private static final String TAG = "RNBridgeModule";

    public RNBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);

    }


    @Override
    public String getName() {
        return "RNBridgeModule";
    }

    /**
     * Setting the package makes the broadcast explicit to this application, so receivers in other
     * apps are not matched.
     */
    private void sendAppBroadcast(Intent intent) {
        ReactApplicationContext context = getReactApplicationContext();
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @ReactMethod
    public void test(String eventName) {
        Log.d("tag", eventName);

        Intent sendIntent = new Intent();
        // Sends a fixed "msg" extra; the eventName argument is only logged.
        sendIntent.setAction(Intents.TEST);
        sendIntent.putExtra("msg", "测试内容");
        sendAppBroadcast(sendIntent);
    }

    @ReactMethod
    public void RNPlayAliyunVideo(String vid, String playauth) {
        Log.d(TAG, "播放阿里云点播");
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intents.ALIYUN_PLAY_VIDEO);
        sendIntent.putExtra("vid", vid);
        sendIntent.putExtra("playauth", playauth);
        sendAppBroadcast(sendIntent);
    }

    @ReactMethod
    public void RNPlayAliyunLive(String uri) {
        Log.d(TAG, "播放阿里云直播");
        // The URL is handed to AliyunRenderView before the broadcast is sent, so this call happens
        // whether or not any receiver is registered.
        AliyunRenderView.setPendingLiveUrl(uri);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intents.ALIYUN_PLAY_LIVE);
        // Receivers read the URL under the key "liveUrl", not "uri".
        sendIntent.putExtra("liveUrl", uri);
        sendAppBroadcast(sendIntent);
    }

    @ReactMethod
    public void RNOnPressPlayBtn(Boolean isPlay) {
        Log.d(TAG, "播放按钮," + isPlay);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intents.ALIYUN_PRESS_PLAY_BTN);
        // Boxed Boolean from JS; the extra key is "isPlay".
        sendIntent.putExtra("isPlay", isPlay);
        sendAppBroadcast(sendIntent);
    }

    @ReactMethod
    public void RNOnPressFullScreenBtn(Boolean isFullScreen) {
        Log.d(TAG, "全屏按钮," + isFullScreen);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intents.ALIYUN_PRESS_FULLSCREEN_BTN);
        sendIntent.putExtra("isFullScreen", isFullScreen);
        sendAppBroadcast(sendIntent);
    }

    @ReactMethod
    public void RNPauseSliderTimer() {
        Log.d(TAG, "拖拽中");
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intents.ALIYUN_PAUSE_SLIDER_TIME);
        sendAppBroadcast(sendIntent);
    }

    @ReactMethod
    public void RNSeekVideoAndStartSliderTimer(int progress) {
        Log.d(TAG, "拖拽结束," + progress);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intents.ALIYUN_SEEK_VIDEO);
        // The seek position from JS is put under the key "duration", not "progress".
        sendIntent.putExtra("duration", progress);
        sendAppBroadcast(sendIntent);
    }

    @ReactMethod
    public void RNSetPlaySpeed(float speed) {
        Log.d(TAG, "播放速度," + speed);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intents.ALIYUN_SET_PLAY_SPEED);
        // Stored as a float extra, so receivers must read it as a float.
        sendIntent.putExtra("speed", speed);
        sendAppBroadcast(sendIntent);
    }

    @ReactMethod
    public void RNQuitRTC() {
        Log.d(TAG, "销毁播放器");
        // Carries no extras; the action alone signals the request.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intents.ALIYUN_QUIT_RTC);
        sendAppBroadcast(sendIntent);
    }

    @ReactMethod
    public void RNAliyunRTCAudio(String uid, String tag) {
        Log.d(TAG, "音频广播uid:" + uid + "tag:" + tag);
        Intent intent = new Intent();
        intent.setAction(Intents.ALIYUN_RTC_AUDIO);
        // Both uid and tag are sent as strings under their own names.
        intent.putExtra("uid", uid);
        intent.putExtra("tag", tag);
        sendAppBroadcast(intent);
    }

    @ReactMethod
    public void RNAIsHideCameraAndChatView(String isHide) {
        Intent intent = new Intent();
        intent.setAction(Intents.IS_HIDE_CAMERA);
        // The flag is passed as a String rather than a boolean, so receivers must compare the
        // text.
        intent.putExtra("isHide", isHide);
        sendAppBroadcast(intent);
    }

}
