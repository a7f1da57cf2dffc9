/*
 * View manager that exposes a plain Android Button to JavaScript as "RCTCustomButton", with a
 * single "text" prop applied through setText.
 */
package com.renvinia.liveclassroom;

import android.widget.Button;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RCTCustomButton extends SimpleViewManager<Button> {

    /**
     * Reassigned on each view creation, so it holds the context of the last button created.
     */
    private ThemedReactContext mReactContext;

    @Override
    public String getName() {
        return "RCTCustomButton";
    }

    @Override
    protected Button createViewInstance(ThemedReactContext reactContext) {
        mReactContext = reactContext;
        return new Button(reactContext);
    }

    /**
     * text 是 JS 端对应的属性
     * setText 是对应的更新方法
     */
    @ReactProp(name = "text")
    public void setText(Button view, String text) {
        // Called by React whenever the JS "text" prop changes.
        view.setText(text);
    }


}
