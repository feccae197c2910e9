/*
 * Starts app-wide setup when the process creates the application, running the superclass hook
 * before the shared initializer.
 */
package com.tordarel.goodgood;

import android.app.Application;

import bootstrap.AppComponents;

public final class FruitApplication extends Application {
    public final void initialize() {
        super.onCreate();
        AppComponents.getInstance().initializer.start(this);
    }

    @Override
    public void onCreate() {
        initialize();
    }
}
