// Stand-in for React Native's DeviceEventManagerModule (its JS engine and native bridge cannot load on
// the JVM): RCTDeviceEventEmitter is the JS side's emitter; it keeps every emit in order for the host to read.
package com.facebook.react.modules.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class DeviceEventManagerModule {
    public static class RCTDeviceEventEmitter {
        private final List<Map.Entry<String, Object>> mEmitted = new ArrayList<>();

        public void emit(String eventName, @Nullable Object data) {
            mEmitted.add(new AbstractMap.SimpleImmutableEntry<>(eventName, data));
        }

        public List<Map.Entry<String, Object>> getEmitted() {
            return mEmitted;
        }
    }
}
