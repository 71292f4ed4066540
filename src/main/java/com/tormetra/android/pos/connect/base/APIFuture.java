/*
 * A CompletableFuture limited to APIResult values, adding no members.
 */
package com.tormetra.android.pos.connect.base;

import java.util.concurrent.CompletableFuture;

public class APIFuture<R extends APIResult> extends CompletableFuture<R> {
}
