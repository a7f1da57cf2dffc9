package com.renvinia.liveclassroom;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as Android would (the README's start command runs it) and prints what started. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        JsHost js = new JsHost();
        System.out.println("component: " + js.rootView().getJSModuleName());
        for (NativeModule module : js.manager.getNativeModules()) {
            System.out.println("native module: " + module.getName());
        }
        for (ViewManager viewManager : js.manager.getViewManagers()) {
            System.out.println("view manager: " + viewManager.getName());
        }
    }
}
