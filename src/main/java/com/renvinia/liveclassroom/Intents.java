/*
 * String constants shared across the bridge. RNBridgeModule uses the top-level values as broadcast
 * actions, so any receiver must register for exactly these strings. The nested classes group
 * further event names and integer state codes.
 */
package com.renvinia.liveclassroom;

public class Intents {
    public static final String TEST = "test";
    public static final String ALIYUN_PLAY_VIDEO = "RNPlayAliyunVideoNotification";
    public static final String ALIYUN_PRESS_PLAY_BTN = "RNOnPressPlayBtnNotification";
    public static final String ALIYUN_PAUSE_SLIDER_TIME = "RNPauseSliderTimerNotification";
    public static final String ALIYUN_SEEK_VIDEO = "RNSeekVideoAndStartSliderTimerNotification";
    public static final String ALIYUN_SET_PLAY_SPEED = "RNSetPlaySpeedNotification";
    public static final String ALIYUN_PLAY_LIVE = "RNPlayAliyunLiveNotification";
    public static final String ALIYUN_QUIT_RTC = "RNQuitRTCNotification";
    public static final String ALIYUN_PRESS_FULLSCREEN_BTN = "RNOnPressFullScreenBtnNotification";
    public static final String ALIYUN_RTC_AUDIO = "RNAliyunRTCAudioNotification";
    public static final String IS_HIDE_CAMERA = "RNAIsHideCameraAndChatViewNotification";



    /**
     * String names grouped as events; nothing in this class sends or listens for them, so their
     * use lies with whatever code refers to them.
     */
    public static class EVENTS {
        public static final String JS_EVENT_NAME_VOD_PLAYER = "AliyunVodPlayerEvent";
        public static final String JS_EVENT_NAME_SLIDER = "AliyunPlayVideoSliderEvent";
        public static final String JS_EVENT_NAME_MESSAGE = "ReceiveMessageEvent";
    }

    /**
     * Integer state codes with gaps between them (0, 2, then 5 to 8), so they cannot be treated as
     * a dense range or as array indices.
     */
    public static class PLAYER_STATES {
        public static final int STATE_PREPARE_DONE = 0;
        public static final int STATE_FIRST_FRAME = 2;
        public static final int STATE_FINISH = 5;
        public static final int STATE_LOADING = 6;
        public static final int STATE_LOADED = 7;
        public static final int STATE_SEEK_DONE = 8;
    }
}
