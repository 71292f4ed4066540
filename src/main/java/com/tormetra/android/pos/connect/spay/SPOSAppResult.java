/*
 * Holds what a transport operation returned: behaviour data for the get-behaviour request,
 * transaction data for payment-type requests, and an optional error message. The two checks derive
 * their answer from the transaction fields and treat a missing transaction as false.
 */
package com.tormetra.android.pos.connect.spay;

import com.tormetra.android.pos.connect.base.APIResult;

public final class SPOSAppResult extends APIResult {
    private SPOSAppResultBehaviour behaviour;
    private SPOSAppResultTransaction transaction;
    private String errorMessage;

    public SPOSAppResult() {
    }

    public SPOSAppResultBehaviour getBehaviour() {
        return behaviour;
    }

    public void setBehaviour(SPOSAppResultBehaviour behaviour) {
        this.behaviour = behaviour;
    }

    public SPOSAppResultTransaction getTransaction() {
        return transaction;
    }

    public void setTransaction(SPOSAppResultTransaction transaction) {
        this.transaction = transaction;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * The comparison ignores case, so "accepted" also counts; a null transaction or result string
     * gives false.
     */
    public boolean isAcceptedTransaction() {
        return transaction != null && transaction.getTransactionResult() != null && transaction.getTransactionResult().equalsIgnoreCase("ACCEPTED");
    }

    /**
     * Only a null or zero-length type is rejected; a type made of spaces still counts as a
     * transaction.
     */
    public boolean isTransaction() {
        return transaction != null && transaction.getTransactionType() != null && !transaction.getTransactionType().isEmpty();
    }

}
