// Stand-in for React Native's ReactNativeHost: keeps the app's one ReactInstanceManager.
package com.facebook.react;

import android.app.Application;

/**
 * Concrete here, while React Native's ReactNativeHost is abstract.
 */
public class ReactNativeHost {

    private final Application mApplication;

    private ReactInstanceManager mReactInstanceManager;

    public ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(mApplication);
        }
        return mReactInstanceManager;
    }
}
