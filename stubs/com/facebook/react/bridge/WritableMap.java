// Stand-in for React Native's WritableMap (its JS engine and native bridge cannot load on the JVM):
// a plain map-backed value, as Java hands an object to JS.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

public class WritableMap extends ReadableMap {
    WritableMap() {
        super(new LinkedHashMap<>());
    }

    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    public void putDouble(String key, double value) {
        mValues.put(key, value);
    }

    public void putString(String key, String value) {
        mValues.put(key, value);
    }
}
