package com.tormetra.android.pos.connect.base;

public abstract class APIConnectBase<F extends APIFuture<R>, R extends APIResult> {

    /**
     * Creates the future that the answer to one request completes.
     */
    protected abstract F addNewListener(String[] originalClientParams);
}
