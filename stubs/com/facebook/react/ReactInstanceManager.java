// Stand-in for React Native's ReactInstanceManager: it has a context once a ReactActivity started it;
// the JS runtime itself, native code for devices, is absent.
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.ReactContext;

public class ReactInstanceManager {

    private final Context mApplicationContext;

    private ReactContext mCurrentReactContext;

    ReactInstanceManager(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    public void createReactContextInBackground() {
        // Synchronous here; React Native builds this context on a background thread.
        mCurrentReactContext = new ReactContext(mApplicationContext);
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }
}
