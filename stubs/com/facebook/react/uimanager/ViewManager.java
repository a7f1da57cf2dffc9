// Stand-in for React Native's ViewManager (its JS engine and native bridge cannot load on the JVM):
// createView is how the host makes a view for JS; props are set through the @ReactProp setters.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }
}
