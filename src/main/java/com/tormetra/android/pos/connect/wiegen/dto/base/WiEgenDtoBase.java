/*
 * Root of these DTOs. It holds the client parameter array that goes out with a request and comes
 * back with its result, and it extends the connect base equality by comparing that array element
 * by element.
 */
package com.tormetra.android.pos.connect.wiegen.dto.base;

import com.tormetra.android.pos.connect.base.dto.ConnectDtoBase;

import java.util.Arrays;

public abstract class WiEgenDtoBase extends ConnectDtoBase implements IWiEgenDto {

    /**
     * Arbitrary parameters that can be passed at client side and are passed back to client with result.
     */
    private String[] clientParams;

    /**
     * The array reference is stored as given, so later changes the caller makes to the array show
     * here too.
     */
    public WiEgenDtoBase(String[] clientParams) {
        this.clientParams = clientParams;
    }

    @Override
    public String[] getClientParams() {
        return clientParams;
    }

    @Override
    public void setClientParams(String[] clientParams) {
        this.clientParams = clientParams;
    }

    @Override
    public boolean equals(Object obj) {
        if(super.equals(obj)) {
            String[] objClientParams = ((WiEgenDtoBase) obj).getClientParams();
            // Two null arrays count as equal and one null against a non-null counts as unequal.
            // Otherwise Arrays.equals decides, so {"a","b"} matches a separate {"a","b"} but not
            // {"b","a"}.
            if(clientParams == null && objClientParams == null)
                return true;
            else if(clientParams != null && objClientParams != null)
                return Arrays.equals(clientParams, objClientParams);
            else
                return false;
        }
        return false;
    }
}
