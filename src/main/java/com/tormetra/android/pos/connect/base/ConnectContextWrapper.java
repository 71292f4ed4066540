package com.tormetra.android.pos.connect.base;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The Context a caller hands to the connect API; getBaseContext() is the caller's own Context.
 */
public class ConnectContextWrapper extends ContextWrapper {

    public ConnectContextWrapper(Context base) {
        super(base);
    }
}
