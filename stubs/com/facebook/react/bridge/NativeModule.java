// Stand-in for React Native's NativeModule (its JS engine and native bridge cannot load on the JVM).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
