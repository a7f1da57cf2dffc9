// Stand-in for React Native's SimpleViewManager (its JS engine and native bridge cannot load on the JVM).
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
