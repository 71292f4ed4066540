/*
 * SPay refund request that adds nothing to the shared transaction fields: transfer id, transaction
 * id, amount, currency and language code.
 */
package com.tormetra.android.pos.connect.spay.dto.params;

import com.tormetra.android.pos.connect.spay.dto.base.SPOSTransactionParamsBase;

public class RefundParams extends SPOSTransactionParamsBase {

    public RefundParams(long transferId, String transactionId, double amount, String currencyISO, String languageCode) {
        super(transferId, transactionId, amount, currencyISO, languageCode);
    }

}
