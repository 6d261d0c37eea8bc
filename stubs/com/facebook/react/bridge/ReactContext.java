// Stand-in for React Native's ReactContext: with no JS runtime on this host, every call of a JS
// module is logged under the tag ReactNativeJS.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

public class ReactContext extends ContextWrapper {

    public ReactContext(Context base) {
        super(base);
    }

    public <T> T getJSModule(final Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only logs the call; React Native's ReactContext would pass it to the
                        // JavaScript runtime.
                        Log.i("ReactNativeJS", jsInterface.getSimpleName() + "." + method.getName() + Arrays.toString(args));
                        return null;
                    }
                }));
    }
}
