/*
 * Gives each test a running app. It launches MainActivity through Robolectric, takes the
 * ReactInstanceManager from the application's ReactNativeHost, and takes the first native module
 * as the RNBridgeModule. It then offers lookups for the root view and view managers, view
 * creation, main-looper idling and the events sent to JS. Field initializers run in declaration
 * order, so the manager and module are read only after the activity has been created, started and
 * resumed.
 */
package com.renvinia.liveclassroom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Plays JS's part: starts the app as Android would and drives it through the host's module and views. */
class JsHost {
    final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    final ReactInstanceManager manager =
            ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
    /**
     * Relies on the bridge module being the only native module, which AppTest checks.
     */
    final RNBridgeModule module = (RNBridgeModule) manager.getNativeModules().get(0);

    /** The root view that the activity started the main component on. */
    ReactRootView rootView() {
        // The content frame's first child.
        return (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    <M extends ViewManager<?>> M viewManager(Class<M> type) {
        // Returns the first manager of the wanted class, and fails the test if there is none.
        for (ViewManager<?> viewManager : manager.getViewManagers()) {
            if (type.isInstance(viewManager)) {
                return type.cast(viewManager);
            }
        }
        throw new AssertionError("no " + type);
    }

    <V extends View> V createView(ViewManager<V> viewManager) {
        return viewManager.createView(new ThemedReactContext(activity));
    }

    void idle() {
        // idle() runs only the main-looper tasks already due; idleFor advances the clock as well,
        // so a task repeating every second runs three times under idleFor(3).
        shadowOf(Looper.getMainLooper()).idle();
    }

    void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The data of each event of that name that JS received, in order. */
    List<Map<String, Object>> events(String name) {
        List<Map<String, Object>> events = new ArrayList<>();
        // Each emitted entry pairs an event name with its payload map, which is copied into a
        // HashMap so tests can compare it with Map.of.
        for (Map.Entry<String, Object> event : manager.getCurrentReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).getEmitted()) {
            if (event.getKey().equals(name)) {
                events.add(((ReadableMap) event.getValue()).toHashMap());
            }
        }
        return events;
    }
}
