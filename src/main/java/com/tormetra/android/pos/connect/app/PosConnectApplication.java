/*
 * Starts Sentry error reporting when the process starts, using SentryAndroid's default
 * initialization with the application as context.
 */
package com.tormetra.android.pos.connect.app;

import android.app.Application;

import io.sentry.android.core.SentryAndroid;

public class PosConnectApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initSentry();
    }

    private void initSentry() {
        SentryAndroid.init(this);
    }
}
