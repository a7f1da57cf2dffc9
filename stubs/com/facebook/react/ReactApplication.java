// Stand-in for React Native's ReactApplication (its JS engine and native bridge cannot load on the JVM).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
