package com.tormetra.android.wiegen.connect;

import java.util.concurrent.CompletableFuture;

/**
 * The id is the key under which this future is stored in the controller's listeners. The client
 * params are the ones it was created with.
 */
public class WiEgenAppFuture extends CompletableFuture<WiEgenAppResult> {

    private final int id;
    private final String[] originalClientParams;

    public WiEgenAppFuture(int id, String[] originalClientParams) {
        this.id = id;
        this.originalClientParams = originalClientParams;
    }

    public int getId() {
        return id;
    }

    public String[] getOriginalClientParams() {
        return originalClientParams;
    }
}
