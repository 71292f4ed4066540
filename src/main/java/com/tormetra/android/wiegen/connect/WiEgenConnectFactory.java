/*
 * Returns whatever DefaultWiEgenConnect.getInstance supplies as the IWiEgenConnect to use.
 */
package com.tormetra.android.wiegen.connect;

public class WiEgenConnectFactory {
    
    public static IWiEgenConnect getConnect() {
        return DefaultWiEgenConnect.getInstance();
    }
}
