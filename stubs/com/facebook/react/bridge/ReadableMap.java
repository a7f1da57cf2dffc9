// Stand-in for React Native's ReadableMap (its JS engine and native bridge cannot load on the JVM):
// a plain map-backed value, as the bridge hands a JS object to Java.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class ReadableMap {
    final Map<String, Object> mValues;

    ReadableMap(Map<String, Object> values) {
        mValues = values;
    }

    public String getString(String name) {
        return (String) mValues.get(name);
    }

    public int getInt(String name) {
        return ((Number) mValues.get(name)).intValue();
    }

    public boolean getBoolean(String name) {
        return (Boolean) mValues.get(name);
    }

    public ReadableMap getMap(String name) {
        return (ReadableMap) mValues.get(name);
    }

    public ReadableArray getArray(String name) {
        return (ReadableArray) mValues.get(name);
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(mValues);
    }
}
