/*
 * Empty abstract root type that bounds what APIFuture completes with.
 */
package com.tormetra.android.pos.connect.base;

public abstract class APIResult {
}
