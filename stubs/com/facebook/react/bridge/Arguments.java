// Stand-in for React Native's Arguments (its JS engine and native bridge cannot load on the JVM):
// makes the map values that cross the bridge; makeNativeMap turns a JS-like object (nested maps and
// lists) into what the bridge would hand to Java.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableMap();
    }

    public static ReadableMap makeNativeMap(Map<String, Object> object) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            values.put(entry.getKey(), toNative(entry.getValue()));
        }
        return new ReadableMap(values);
    }

    @SuppressWarnings("unchecked")
    private static Object toNative(Object value) {
        if (value instanceof Map) {
            return makeNativeMap((Map<String, Object>) value);
        }
        if (value instanceof List) {
            List<Object> items = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                items.add(toNative(item));
            }
            return new ReadableArray(items);
        }
        return value;
    }
}
