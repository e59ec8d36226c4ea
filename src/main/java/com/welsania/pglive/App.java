package com.welsania.pglive;

import android.app.Application;

/**
 * The application; instance is the running one (the crash handler and ApiClient read it).
 */
public class App extends Application {
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
