// Stand-in for React Native's ThemedReactContext (its JS engine and native bridge cannot load on the JVM):
// the context, themed by the activity, in which the host makes views.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
    public ThemedReactContext(Context base) {
        super(base);
    }
}
