/*
 * Drives the RTC view manager and the bridge module's RTC commands as JS would, against the
 * AliRtcEngine for the activity, which the After hook destroys so no engine state carries into the
 * next test. A view is laid out by its camera flag and size; handed rtcJson with the permissions
 * granted, it starts two React roots and joins the channel. Tests then fire engine callbacks
 * directly and inspect subscriptions, canvases, visibility and the ReceiveMessageEvent payloads
 * sent to JS. The xhdpi qualifier makes one dp two pixels, which the layout numbers depend on.
 */
package com.renvinia.liveclassroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioTrack;
import com.alivc.rtc.AliRtcEngine.AliRtcRotationMode;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcRemoteUserInfo;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class RtcTest {
    /**
     * All three are requested together when any is missing, with request code 2.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final JsHost js = new JsHost();
    private final RCTAliyunRTC rtcManager = js.viewManager(RCTAliyunRTC.class);

    @After
    public void leaveNoEngineBehind() {
        AliRtcEngine.getInstance(js.activity).destroy();
    }

    /**
     * JS numbers arrive as doubles, so pk is 12.0 here and is read back as the int 12. Timestamp
     * is a string that the engine's auth info holds as a long, and GSLB becomes a string array.
     */
    private static Map<String, Object> rtcJson(String launch, String realname) {
        Map<String, Object> json = new HashMap<>();
        json.put("userInfo", Map.of("owner", "u-7", "realname", realname, "name", "lilei"));
        json.put("classroomInfo", Map.of("pk", 12.0, "isfinish", false, "group_id", "g-1", "admin", "a-1",
                "teacher", "t-1", "phonenum", "13800000000"));
        json.put("userToken", "user-token");
        json.put("launch", launch);
        json.put("AppId", "app-1");
        json.put("UserId", "u-7");
        json.put("ChannelId", "room-9");
        json.put("Nonce", "nonce-1");
        json.put("Timestamp", "1700000000");
        json.put("Token", "rtc-token");
        json.put("GSLB", List.of("https://gslb.example/"));
        return json;
    }

    /** An RTC view laid out as JS sets its props: ipadIsShowCamera, then size (dp). */
    private AliyunChatView laidOutView(String ipadIsShowCamera) {
        AliyunChatView view = js.createView(rtcManager);
        rtcManager.setIpadIsShowCamera(view, ipadIsShowCamera);
        rtcManager.setSize(view, Arguments.makeNativeMap(Map.of("width", 1000.0, "height", 600.0)));
        return view;
    }

    /** A laid-out RTC view handed rtcJson, with the permissions that the test granted. */
    private AliyunChatView rtcView(String launch, String realname) {
        AliyunChatView view = laidOutView("true");
        rtcManager.setRtcJson(view, Arguments.makeNativeMap(rtcJson(launch, realname)));
        // Runs the work that setting rtcJson posts to the main looper.
        js.idle();
        return view;
    }

    private AliyunChatView joinedView(String launch, String realname) {
        // Granting before the view is handed rtcJson lets the join happen at once.
        shadowOf(js.activity.getApplication()).grantPermissions(PERMISSIONS);
        return rtcView(launch, realname);
    }

    private AliRtcEngine engine() {
        // The same activity yields the same engine each time, so separate calls inspect one
        // engine.
        return AliRtcEngine.getInstance(js.activity);
    }

    private List<Map<String, Object>> messages() {
        return js.events("ReceiveMessageEvent");
    }

    /**
     * Follows child indices in turn: child(v, 0, 1, 0) is v's first child's second child's first
     * child, and each step must be a ViewGroup.
     */
    private static ViewGroup child(View parent, int... path) {
        View view = parent;
        for (int index : path) {
            view = ((ViewGroup) view).getChildAt(index);
        }
        return (ViewGroup) view;
    }

    // The tree that layoutViews() lays out: row{left{screen}, scroll{right{ownSquare{own{camera}, medal{root}}, teacher, chat}}}
    private static View screenView(View chat) {
        return child(chat, 0, 0).getChildAt(0);
    }

    private static ViewGroup rightColumn(View chat) {
        return child(chat, 0, 1, 0);
    }

    private static View teacherCamera(View chat) {
        // Within the right column the own-camera square is child 0, the teacher camera child 1,
        // and the chat root child 2.
        return rightColumn(chat).getChildAt(1);
    }

    private static View ownCamera(View chat) {
        return child(rightColumn(chat), 0, 0).getChildAt(0);
    }

    private static ReactRootView medalRoot(View chat) {
        return (ReactRootView) child(rightColumn(chat), 0, 1).getChildAt(0);
    }

    private static ReactRootView chatRoot(View chat) {
        return (ReactRootView) rightColumn(chat).getChildAt(2);
    }

    @Test
    public void layoutTurnsTheDpSizeIntoScreensAndFalseHidesTheRightColumn() {
        AliyunChatView view = laidOutView("true");
        // 1000 by 600 dp at two pixels per dp gives 2000 by 1200 pixels.
        assertEquals(2000, child(view, 0).getLayoutParams().width);
        assertEquals(1200, child(view, 0).getLayoutParams().height);
        LinearLayout.LayoutParams left = (LinearLayout.LayoutParams) child(view, 0, 0).getLayoutParams();
        // The right column is 444 pixels wide, so the left side gets 2000 - 444 - 20 = 1536, with
        // a 20-pixel gap kept as its right margin.
        assertEquals(2000 - 444 - 20, left.width);
        assertEquals(20, left.rightMargin);
        assertEquals(444, child(view, 0, 1).getLayoutParams().width);
        assertEquals(View.VISIBLE, rightColumn(view).getVisibility());
        assertEquals(444, child(rightColumn(view), 0).getLayoutParams().height);
        assertEquals(444, ownCamera(view).getLayoutParams().width);
        assertEquals(444, medalRoot(view).getLayoutParams().height);
        assertEquals(444, teacherCamera(view).getLayoutParams().width);
        // The chat root is twice the 444-pixel column width, 888.
        assertEquals(888, chatRoot(view).getLayoutParams().height);

        AliyunChatView hidden = laidOutView("false");
        // With the flag false the left side takes the full 2000, and the column stays in place as
        // INVISIBLE rather than GONE.
        assertEquals(2000, child(hidden, 0, 0).getLayoutParams().width);
        assertEquals(View.INVISIBLE, rightColumn(hidden).getVisibility());
    }

    @Test
    public void rtcJsonStartsTheJsRootsAndJoinsTheClassAsTheTeachersSubscriber() {
        AliyunChatView view = joinedView("first", "李雷");

        assertEquals("ChatRecordView", chatRoot(view).getJSModuleName());
        // The roots' app properties are Bundles, with the nested maps as nested Bundles.
        Bundle chatProps = chatRoot(view).getAppProperties();
        assertEquals("user-token", chatProps.getString("userToken"));
        assertEquals("李雷", chatProps.getBundle("userInfo").getString("realname"));
        Bundle classroom = chatProps.getBundle("classroomInfo");
        assertEquals(12, classroom.getInt("pk"));
        assertEquals("t-1", classroom.getString("teacher"));
        assertEquals("13800000000", classroom.getString("phonenum"));
        assertEquals("ReactCameraView", medalRoot(view).getJSModuleName());
        Bundle medalProps = medalRoot(view).getAppProperties();
        assertEquals("u-7", medalProps.getString("uid"));
        assertEquals("lilei", medalProps.getBundle("ownerInfo").getString("name"));
        // 222, half of the 444-pixel column width.
        assertEquals(222, medalProps.getInt("cameraWidth"));

        AliRtcEngine engine = engine();
        // A first launch uses the front camera, with rotation 0 on the encoder.
        assertEquals(AliRtcEngine.AliRtcCameraDirection.CAMERA_FRONT, engine.getCameraCapturerConfiguration().cameraDirection);
        assertEquals(AliRtcRotationMode.AliRtcRotationMode_0, engine.getVideoEncoderConfiguration().rotationMode);
        // The student publishes audio and video but does not subscribe to everything: only the
        // teacher's audio, camera and screen tracks are subscribed, keyed as user and track.
        assertTrue(engine.isPublishingAudio() && engine.isPublishingVideo());
        assertFalse(engine.isSubscribingAllAudio() || engine.isSubscribingAllVideo());
        assertEquals(Set.of("t-1:audio", "t-1:AliRtcVideoTrackCamera", "t-1:AliRtcVideoTrackScreen"),
                engine.getSubscriptions());
        assertEquals("app-1", engine.getAuthInfo().getAppId());
        assertEquals("u-7", engine.getAuthInfo().getUserId());
        assertEquals("room-9", engine.getAuthInfo().getChannelId());
        assertEquals("nonce-1", engine.getAuthInfo().getNonce());
        // The string timestamp is parsed into a long.
        assertEquals(1700000000L, engine.getAuthInfo().getTimestamp());
        assertEquals("rtc-token", engine.getAuthInfo().getToken());
        assertArrayEquals(new String[]{"https://gslb.example/"}, engine.getAuthInfo().getGslb());
        // The user name is "Android_" plus the realname plus "(2.05)".
        assertEquals("Android_李雷(2.05)", engine.getUserName());

        assertTrue(engine.isPreviewing());
        // The local preview renders into the own-camera view.
        assertSame(ownCamera(view), engine.getLocalCanvas().view);
        assertEquals(AliRtcRotationMode.AliRtcRotationMode_0, engine.getLocalCanvas().rotationMode);
        // JS gets the first-launch status, then the join success, in that order.
        assertEquals(List.of(Map.of("status", "firstLaunch"), Map.of("status", "joinSuccess", "message", "加入房间成功")),
                messages());
    }

    @Test
    public void withoutThePermissionsAToastShowsThePermissionsAreAskedForAndNoEngineIsMade() {
        rtcView("first", "李雷");
        // Without the permissions a toast shows, the permissions are requested, no listener is set
        // on the engine, and no message reaches JS.
        assertEquals("摄像头未被允许", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadowOf(js.activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertEquals(2, request.requestCode);
        assertNull(engine().getRtcEngineEventListener());
        assertTrue(messages().isEmpty());

        // A later audio command changes no subscription, since no channel was joined.
        js.module.RNAliyunRTCAudio("t-1", "open");
        js.idle();
        assertTrue(engine().getSubscriptions().isEmpty());
    }

    @Test
    public void storageIsNotNeededOnAndroid13AndLaterWhichNeverGrantsIt() {
        // Only audio and camera are granted, and the join still happens.
        shadowOf(js.activity.getApplication()).grantPermissions(PERMISSIONS[0], PERMISSIONS[1]);
        rtcView("first", "李雷");
        assertEquals("room-9", engine().getAuthInfo().getChannelId());
    }

    @Test
    public void launchAgainRotatesEncoderAndPreview270AndABlankRealnameFallsBackToTheName() {
        // A launch of "again" rotates both the encoder and the preview canvas to 270, and the
        // blank realname falls back to the name, "lilei".
        joinedView("again", "");
        assertEquals(AliRtcRotationMode.AliRtcRotationMode_270, engine().getVideoEncoderConfiguration().rotationMode);
        assertEquals(AliRtcRotationMode.AliRtcRotationMode_270, engine().getLocalCanvas().rotationMode);
        assertEquals("Android_lilei(2.05)", engine().getUserName());
    }

    @Test
    public void aFailedJoinAndErrorsReachJsButError16974852DoesNot() {
        joinedView("first", "李雷");
        // The listener registered with the engine is called directly to play the server's part.
        AliRtcEngineEventListener server = engine().getRtcEngineEventListener();
        server.onJoinChannelResult(-1, "room-9", 0);
        server.onOccurError(16974852, "ignored");
        server.onOccurError(33620229, "network");
        List<Map<String, Object>> messages = messages();
        // Messages 0 and 1 are the first-launch and join-success messages, so the failed join is
        // at index 2 and the network error at 3. Error 16974852 adds nothing, and any other error
        // reads as its text followed by its code in parentheses.
        assertEquals(4, messages.size());
        assertEquals(Map.of("status", "joinFail", "message", "加入房间失败"), messages.get(2));
        assertEquals(Map.of("status", "occurError", "message", "network(33620229)"), messages.get(3));
    }

    @Test
    public void teacherOnlineResubscribesTheTracksSetTheCanvasesAndOfflineUnsubscribes() {
        AliyunChatView view = joinedView("first", "李雷");
        AliRtcEngine engine = engine();
        // Going offline drops all three teacher subscriptions, and coming online restores them.
        engine.remoteUserOffline("t-1");
        assertTrue(engine.getSubscriptions().isEmpty());
        engine.remoteUserOnline("t-1");
        assertEquals(Set.of("t-1:audio", "t-1:AliRtcVideoTrackCamera", "t-1:AliRtcVideoTrackScreen"),
                engine.getSubscriptions());

        // With both video tracks, the camera canvas targets the teacher-camera view, and the
        // screen canvas targets the screen view in fill mode, which is shown.
        engine.remoteTrackAvailable("t-1", AliRtcAudioTrack.AliRtcAudioTrackMic, AliRtcVideoTrack.AliRtcVideoTrackBoth);
        AliRtcRemoteUserInfo teacher = engine.getUserInfo("t-1");
        assertSame(teacherCamera(view), teacher.getCameraCanvas().view);
        assertSame(screenView(view), teacher.getScreenCanvas().view);
        assertEquals(AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeFill, teacher.getScreenCanvas().renderMode);
        assertEquals(View.VISIBLE, screenView(view).getVisibility());

        // Camera alone hides the screen view as GONE, and screen alone shows it again.
        engine.remoteTrackAvailable("t-1", AliRtcAudioTrack.AliRtcAudioTrackMic, AliRtcVideoTrack.AliRtcVideoTrackCamera);
        assertEquals(View.GONE, screenView(view).getVisibility());
        engine.remoteTrackAvailable("t-1", AliRtcAudioTrack.AliRtcAudioTrackMic, AliRtcVideoTrack.AliRtcVideoTrackScreen);
        assertEquals(View.VISIBLE, screenView(view).getVisibility());
    }

    @Test
    public void onlyTheTeachersTracksAreRenderedAndCameraAloneHidesTheScreen() {
        AliyunChatView view = joinedView("first", "李雷");
        AliRtcEngine engine = engine();
        engine.remoteUserOnline("s-2");
        // Another user gets no subscription and no canvas, even with both tracks available.
        assertFalse(engine.getSubscriptions().contains("s-2:audio"));
        engine.remoteTrackAvailable("s-2", AliRtcAudioTrack.AliRtcAudioTrackMic, AliRtcVideoTrack.AliRtcVideoTrackBoth);
        assertNull(engine.getUserInfo("s-2").getCameraCanvas());

        engine.remoteUserOnline("t-1");
        engine.remoteTrackAvailable("t-1", AliRtcAudioTrack.AliRtcAudioTrackMic, AliRtcVideoTrack.AliRtcVideoTrackCamera);
        assertSame(teacherCamera(view), engine.getUserInfo("t-1").getCameraCanvas().view);
        // With camera only, the teacher has no screen canvas.
        assertNull(engine.getUserInfo("t-1").getScreenCanvas());
        assertEquals(View.GONE, screenView(view).getVisibility());
    }

    @Test
    public void audioToggleOpenSubscribesTheUserAndAnyOtherTagUnsubscribes() {
        joinedView("first", "李雷");
        // "open" subscribes that user's audio; "close", like any other tag, unsubscribes it.
        js.module.RNAliyunRTCAudio("s-2", "open");
        js.idle();
        assertTrue(engine().getSubscriptions().contains("s-2:audio"));
        js.module.RNAliyunRTCAudio("s-2", "close");
        js.idle();
        assertFalse(engine().getSubscriptions().contains("s-2:audio"));
    }

    @Test
    public void hideCameraTrueHidesTheRightColumnAndFalseShowsItAgain() {
        AliyunChatView view = joinedView("first", "李雷");
        // The string "true" makes the right column INVISIBLE, and "false" makes it VISIBLE.
        js.module.RNAIsHideCameraAndChatView("true");
        js.idle();
        assertEquals(View.INVISIBLE, rightColumn(view).getVisibility());
        js.module.RNAIsHideCameraAndChatView("false");
        js.idle();
        assertEquals(View.VISIBLE, rightColumn(view).getVisibility());
    }

    @Test
    public void quitStopsThePreviewLeavesTheChannelAndDestroysTheEngine() {
        joinedView("first", "李雷");
        AliRtcEngine engine = engine();
        js.module.RNQuitRTC();
        js.idle();
        // Quit stops the preview, clears the auth info by leaving the channel, and destroys the
        // engine.
        assertFalse(engine.isPreviewing());
        assertNull(engine.getAuthInfo());
        assertTrue(engine.isDestroyed());
    }
}
