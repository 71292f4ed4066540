package com.tormetra.android.pos.connect.spay;

import com.tormetra.android.pos.connect.base.APIFuture;

/**
 * Completed with the SPOSAppResult of one request, or failed with an SPOSAppException.
 */
public class SPOSAppFuture extends APIFuture<SPOSAppResult> {
}
