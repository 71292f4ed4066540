/*
 * Abstract root for controllers bound to AndroidXConnectContextWrapper, which carries an
 * ActivityResultCaller.
 */
package com.tormetra.android.pos.connect.base;

public abstract class AndroidXAPIControllerBase implements IAPIController<AndroidXConnectContextWrapper> {
}
