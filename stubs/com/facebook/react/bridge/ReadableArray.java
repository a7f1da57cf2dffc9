// Stand-in for React Native's ReadableArray (its JS engine and native bridge cannot load on the JVM):
// a plain list-backed value, as the bridge hands a JS array to Java.
package com.facebook.react.bridge;

import java.util.List;

public class ReadableArray {
    private final List<Object> mValues;

    ReadableArray(List<Object> values) {
        mValues = values;
    }

    public int size() {
        return mValues.size();
    }

    public String getString(int index) {
        return (String) mValues.get(index);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
