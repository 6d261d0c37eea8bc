/*
 * Starts the process: onCreate publishes the instance through ins(), sets up PreferenceUtil and
 * starts the igexin push SDK, in that order. It also owns the one ReactNativeHost. Its sendEvent
 * forwards events to JavaScript, but only after a screen has created the React context.
 */
package com.daldetor.caibao;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.caibao.tools.PreferenceUtil;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.PushService;

public class MyApp extends Application implements ReactApplication {

    private static MyApp mIns;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this);

    public static MyApp ins() {
        return mIns;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ins() returns null until this runs, so callers must come after Application.onCreate.
        mIns = this;
        PreferenceUtil.init(this);
        PushManager.getInstance().initialize(this, PushService.class);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * The app's own ApplicationInfo, or null when the package manager does not know the package.
     */
    public ApplicationInfo getMApplicationInfo() {
        try {
            // Flags 0 asks for none of the optional fields, such as meta-data.
            return getPackageManager().getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Sends an event to the JS side; does nothing while React Native has no context yet.
     */
    public void sendEvent(String eventName, WritableMap params) {
        ReactContext context = mReactNativeHost.getReactInstanceManager().getCurrentReactContext();
        // This is null until a ReactActivity has started React, so an event sent earlier, such as
        // a new client id at launch, is dropped, not queued.
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }
}
