/*
 * Declares paired connect and disconnect calls taking a ConnectContextWrapper subtype.
 */
package com.tormetra.android.pos.connect.base;

public interface IAPIController<T extends ConnectContextWrapper> {
    void connect(T context);
    void disconnect(T context);
}
