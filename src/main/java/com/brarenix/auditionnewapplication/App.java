/*
 * Keeps one HttpProxyCacheServer per application, created on the first getProxy call and returned
 * on every later one.
 */
package com.brarenix.auditionnewapplication;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.danikula.videocache.HttpProxyCacheServer;

public class App extends MultiDexApplication {

    private HttpProxyCacheServer proxy;

    /**
     * The application context is cast to App, so this throws unless this class is the app's
     * Application.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        App app = (App) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }
}
