/*
 * Starts Sentry error reporting when the application process is created.
 */
package com.tormetra.android.wiegen.connect.app;

import android.app.Application;

import io.sentry.android.core.SentryAndroid;

public class WiEgenConnectApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initSentry();
    }

    private void initSentry() {
        SentryAndroid.init(this);
    }
}
