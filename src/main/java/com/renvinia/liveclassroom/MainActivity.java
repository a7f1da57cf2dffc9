package com.renvinia.liveclassroom;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        // If this differs from the name registered in JavaScript, no component is found to render.
        return "CxyLiveClass";
    }
}
