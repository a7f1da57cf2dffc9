/*
 * Boots the app through JsHost and checks its wiring. It checks which JS component the launcher
 * activity starts, and which native module and view managers the host registers and in what order.
 * It also checks that WXEntryActivity is exported, passes its own launch intent to WeChatModule
 * and finishes.
 */
package com.renvinia.liveclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;
import com.renvinia.liveclassroom.wxapi.WXEntryActivity;
import com.theweflex.react.WeChatModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void launcherStartsTheMainComponentAndBecomesTheCurrentActivity() {
        JsHost js = new JsHost();
        // The root view runs this JS component, and the launcher activity is the activity the
        // React context reports as current.
        assertEquals("CxyLiveClass", js.rootView().getJSModuleName());
        assertSame(js.activity, js.manager.getCurrentReactContext().getCurrentActivity());
    }

    @Test
    public void hostRegistersTheBridgeModuleAndTheThreeViewManagers() {
        ReactInstanceManager manager = new JsHost().manager;
        List<NativeModule> modules = manager.getNativeModules();
        // Exactly one native module, so JsHost can take it by index 0.
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof RNBridgeModule);
        assertEquals("RNBridgeModule", modules.get(0).getName());
        List<String> names = new ArrayList<>();
        for (ViewManager viewManager : manager.getViewManagers()) {
            names.add(viewManager.getName());
        }
        // Order matters: the player manager must sit at index 1, as the next line checks.
        assertEquals(List.of("RCTCustomButton", "RCTAliyunPlayer", "RCTAliyunRTC"), names);
        assertTrue(manager.getViewManagers().get(1) instanceof RCTAliyunPlayer);
    }

    @Test
    public void weChatEntryHandsItsLaunchIntentToWeChatModuleAndFinishes() throws PackageManager.NameNotFoundException {
        // An explicit component intent carrying the command-type extra set to 1.
        Intent launch = new Intent().setClassName("com.renvinia.liveclassroom", "com.renvinia.liveclassroom.wxapi.WXEntryActivity")
                .putExtra("_wxapi_command_type", 1);
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(launch.getComponent(), 0);
        // The manifest must export the activity so that an intent from outside the app can start
        // it.
        assertTrue(info.exported);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, launch).setup().get();
        // The most recent intent WeChatModule handled must be this activity's own intent object,
        // not a copy.
        List<Intent> handled = WeChatModule.getHandledIntents();
        assertSame(activity.getIntent(), handled.get(handled.size() - 1));
        assertEquals(1, activity.getIntent().getIntExtra("_wxapi_command_type", 0));
        // The activity finishes itself once it has handed the intent over.
        assertTrue(activity.isFinishing());
    }
}
