/*
 * Registers this app's native pieces with React Native: one bridge module and three view managers,
 * a button, the player and the RTC view. The same ReactApplicationContext goes to the bridge
 * module and to the player and RTC managers.
 */
package com.renvinia.liveclassroom;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class AndroidReactPackage implements ReactPackage {
    // 必须实现的方法
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // NativeModule: 供Java和JS交互
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNBridgeModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // ViewManager: 用于创建View，供JS使用
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new RCTCustomButton());
        //播放
        viewManagers.add(new RCTAliyunPlayer(reactContext));
        //rtc
        viewManagers.add(new RCTAliyunRTC(reactContext));
        return viewManagers;
    }
}
