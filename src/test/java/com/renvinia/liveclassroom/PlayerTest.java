/*
 * Drives the player view manager and the bridge module's player commands as JS would, then checks
 * the AliPlayer instances the views made, which the factory lists in creation order. Commands sent
 * to the module act only after js.idle() runs the main looper. Once a VOD plays, a slider event
 * goes to JS each second, and tests count these with js.idleFor. Statuses arrive as
 * AliyunVodPlayerEvent payloads, and slider values as AliyunPlayVideoSliderEvent payloads holding
 * total and current in seconds.
 */
package com.renvinia.liveclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.Button;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.facebook.react.bridge.Arguments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final JsHost js = new JsHost();
    private final RCTAliyunPlayer playerManager = js.viewManager(RCTAliyunPlayer.class);

    /** Makes a player view as JS would and returns the player that the view made. */
    private AliPlayer newPlayer() {
        js.createView(playerManager);
        List<AliPlayer> players = AliPlayerFactory.getCreatedPlayers();
        // The newest player in the factory's list belongs to the view just made.
        return players.get(players.size() - 1);
    }

    /** A player view playing a VOD of the given length, prepared and started. */
    private AliPlayer playingVod(long durationMs) {
        AliPlayer player = newPlayer();
        // Set before the play command, so the first slider tick already carries the duration as
        // its total.
        player.setDuration(durationMs);
        js.module.RNPlayAliyunVideo("vid-1", "auth-1");
        js.idle();
        return player;
    }

    private List<Object> statuses() {
        List<Object> statuses = new ArrayList<>();
        for (Map<String, Object> event : js.events("AliyunVodPlayerEvent")) {
            statuses.add(event.get("status"));
        }
        return statuses;
    }

    private List<Map<String, Object>> sliderTicks() {
        return js.events("AliyunPlayVideoSliderEvent");
    }

    private static String liveUrl(AliPlayer player) {
        // Null when the player has no source yet; a live URL is set as a UrlSource.
        return player.getDataSource() == null ? null : ((UrlSource) player.getDataSource()).getUri();
    }

    @Test
    public void buttonShowsItsTextProp() {
        RCTCustomButton buttonManager = js.viewManager(RCTCustomButton.class);
        Button button = js.createView(buttonManager);
        buttonManager.setText(button, "上课");
        assertEquals("上课", button.getText().toString());
    }

    @Test
    public void playerViewTakesSizeInPixelsAndRenderModeFallingBackToSurface() {
        AliyunRenderView view = js.createView(playerManager);
        // The layout params take the numbers as given: 640 by 360.
        playerManager.setSize(view, Arguments.makeNativeMap(Map.of("width", 640.0, "height", 360.0)));
        assertEquals(640, view.getLayoutParams().width);
        assertEquals(360, view.getLayoutParams().height);
        // Texture mode puts a single TextureView in the view.
        playerManager.setRenderMode(view, "texture");
        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof TextureView);
        // A blank mode falls back to a SurfaceView, and the child count stays 1, so the
        // TextureView is replaced rather than kept alongside it.
        playerManager.setRenderMode(view, " ");
        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof SurfaceView);
    }

    @Test
    public void vodReachesEveryPlayerViewAndPlaysWithAutoPlay() {
        AliPlayer first = newPlayer();
        AliPlayer second = newPlayer();
        // A single VOD command sets the same VidAuth on every existing player view.
        js.module.RNPlayAliyunVideo("vid-1", "auth-1");
        js.idle();
        for (AliPlayer player : List.of(first, second)) {
            VidAuth source = (VidAuth) player.getDataSource();
            assertEquals("vid-1", source.getVid());
            assertEquals("auth-1", source.getPlayAuth());
            assertTrue(player.isAutoPlay());
            assertEquals(IPlayer.STARTED, player.getState());
        }
    }

    @Test
    public void liveUrlPlaysOnTheViewAndIsNotReplayedByALaterView() {
        AliPlayer player = newPlayer();
        js.module.RNPlayAliyunLive("rtmp://live.example/class-1");
        js.idle();
        assertEquals("rtmp://live.example/class-1", liveUrl(player));
        assertEquals(IPlayer.STARTED, player.getState());
        // A view made after the live command gets no source, so the URL is not replayed.
        assertNull(liveUrl(newPlayer()));
    }

    @Test
    public void liveUrlSentBeforeAnyViewIsPlayedOnceByTheNextViewAndABlankOneIsSkipped() {
        // With no view yet, the URL is held; the first view made afterwards plays it, and the one
        // after that gets nothing.
        js.module.RNPlayAliyunLive("rtmp://live.example/early");
        js.idle();
        assertEquals("rtmp://live.example/early", liveUrl(newPlayer()));
        assertNull(liveUrl(newPlayer()));

        AliPlayer player = newPlayer();
        // A blank URL neither reaches the existing view nor is kept for the next one.
        js.module.RNPlayAliyunLive("  ");
        js.idle();
        assertNull(liveUrl(player));
        assertNull(liveUrl(newPlayer()));
    }

    @Test
    public void playButtonPausesAndStopsTicksThenStartsAndResumesThem() {
        AliPlayer player = playingVod(60_000);
        // The argument is the playing state before the press: true pauses and stops ticks, false
        // starts and restarts them.
        js.module.RNOnPressPlayBtn(true);
        js.idle();
        assertEquals(IPlayer.PAUSED, player.getState());
        int ticks = sliderTicks().size();
        js.idleFor(3);
        assertEquals(ticks, sliderTicks().size());

        js.module.RNOnPressPlayBtn(false);
        js.idle();
        assertEquals(IPlayer.STARTED, player.getState());
        js.idleFor(2);
        // Two seconds of idle give two more ticks once playback starts again.
        assertEquals(ticks + 2, sliderTicks().size());
    }

    @Test
    public void fullScreenPressEntersFullScreenFromFalseAndLeavesItFromTrue() {
        newPlayer();
        // False means the view is not yet full screen, so the press sets FLAG_FULLSCREEN; true
        // clears it.
        js.module.RNOnPressFullScreenBtn(false);
        js.idle();
        assertTrue((js.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        js.module.RNOnPressFullScreenBtn(true);
        js.idle();
        assertEquals(0, js.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void sliderPauseStopsTicksAndSeekGoesToMillisecondsAndTicksAgain() {
        AliPlayer player = playingVod(120_000);
        js.module.RNPauseSliderTimer();
        js.idle();
        int ticks = sliderTicks().size();
        js.idleFor(3);
        assertEquals(ticks, sliderTicks().size());

        // 90 seconds becomes position 90_000 ms, and the restarted timer emits its first tick
        // after 1 second with current 90.0 and total 120.0, from 120_000 ms.
        js.module.RNSeekVideoAndStartSliderTimer(90);
        js.idle();
        assertEquals(90_000, player.getCurrentPosition());
        js.idleFor(1);
        assertEquals(ticks + 1, sliderTicks().size());
        assertEquals(Map.of("total", 120.0, "current", 90.0), sliderTicks().get(ticks));
    }

    @Test
    public void seekSentBeforePreparedRunsOnceAfterItAndOnlyTheLatest() {
        AliPlayer player = newPlayer();
        js.module.RNPlayAliyunVideo("vid-1", "auth-1");
        js.module.RNSeekVideoAndStartSliderTimer(10);
        // Both seeks come before preparation ends; only the latest is applied, and JS sees just 0
        // from the play and 8 from the seek.
        js.module.RNSeekVideoAndStartSliderTimer(20);
        js.idle();
        assertEquals(20_000, player.getCurrentPosition());
        assertEquals(List.of(0, 8), statuses());

        js.module.RNPlayAliyunVideo("vid-2", "auth-2");
        // A pending seek also applies after a new source on the same player, landing at 30_000 ms.
        js.module.RNSeekVideoAndStartSliderTimer(30);
        js.idle();
        assertEquals(30_000, player.getCurrentPosition());
    }

    @Test
    public void speedReachesThePlayer() {
        AliPlayer player = newPlayer();
        // The speed reaches the player unchanged, compared with zero tolerance.
        js.module.RNSetPlaySpeed(1.5f);
        js.idle();
        assertEquals(1.5f, player.getSpeed(), 0f);
    }

    @Test
    public void playerReportsReachJsAsStatusesAndTheDurationAsSliderValues() {
        AliPlayer player = playingVod(120_000);
        // Listeners are fired on the player directly, and each must reach JS as one status in
        // firing order: 2, 6, 7, then 8 from the seek and 5 from completion, after 0 from the
        // play.
        player.getOnRenderingStartListener().onRenderingStart();
        player.getOnLoadingStatusListener().onLoadingBegin();
        player.getOnLoadingStatusListener().onLoadingEnd();
        js.module.RNSeekVideoAndStartSliderTimer(30);
        js.idle();
        player.getOnCompletionListener().onCompletion();
        assertEquals(List.of(0, 2, 6, 7, 8, 5), statuses());
        // The first tick carries total 120.0 from 120_000 ms and current 0.0.
        assertEquals(Map.of("total", 120.0, "current", 0.0), sliderTicks().get(0));
    }

    @Test
    public void aPlayErrorReachesJsAndStopsTheTicks() {
        AliPlayer player = playingVod(60_000);
        // An error sends status 4 and stops the ticks.
        player.getOnErrorListener().onError(new ErrorInfo());
        int ticks = sliderTicks().size();
        js.idleFor(3);
        assertEquals(ticks, sliderTicks().size());
        assertEquals(List.of(0, 4), statuses());
    }

    @Test
    public void quitReleasesEveryPlayerAndNothingIsEmittedAfterIt() {
        AliPlayer first = playingVod(60_000);
        AliPlayer second = newPlayer();
        // Quit releases every player, including a view that never played.
        js.module.RNQuitRTC();
        js.idle();
        assertTrue(first.isReleased());
        assertTrue(second.isReleased());

        // After quit, a late completion, a second quit and three idle seconds must add no status
        // or tick.
        int emitted = js.events("AliyunVodPlayerEvent").size() + sliderTicks().size();
        first.getOnCompletionListener().onCompletion();
        js.module.RNQuitRTC();
        js.idleFor(3);
        assertEquals(emitted, js.events("AliyunVodPlayerEvent").size() + sliderTicks().size());
    }

    @Test
    public void testBroadcastReachesThePlayerViewsReceiver() {
        newPlayer();
        // The test command's broadcast reaches a receiver in the player view, which logs a fixed
        // message under the view's tag.
        js.module.test("ping");
        js.idle();
        assertTrue(ShadowLog.getLogsForTag("AliyunRenderView").stream().anyMatch(log -> "测试内容".equals(log.msg)));
    }
}
