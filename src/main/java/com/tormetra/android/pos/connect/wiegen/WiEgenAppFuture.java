/*
 * Future for a WiEgen app result that also carries the integer id it was created with and the
 * client parameter array passed in, stored and returned as the same array reference.
 */
package com.tormetra.android.pos.connect.wiegen;

import com.tormetra.android.pos.connect.base.APIFuture;

public class WiEgenAppFuture extends APIFuture<WiEgenAppResult> {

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
