/*
 * Registers one LifecycleHandler for all activities of the process when the application starts.
 */
package ru.quarorel.dpsorder;

import android.app.Application;

import org.androidannotations.annotations.EApplication;

@EApplication
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new LifecycleHandler());
    }
}
