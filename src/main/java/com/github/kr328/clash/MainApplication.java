/*
 * Holds the application as a static Context for code without one, and registers Remote.broadcasts
 * at process start.
 */
package com.github.kr328.clash;

import android.app.Application;
import android.content.Context;

import com.github.kr328.clash.remote.Remote;

public class MainApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Remote.broadcasts.register(this);
    }
}
