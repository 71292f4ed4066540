/*
 * Parameters to send one product to a queue. validate needs a non-empty queue id and a product.
 * Equality compares the product with its own equals after the queue id and client parameters
 * match.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import com.tormetra.android.pos.connect.wiegen.dto.base.QueueIdParamsBase;
import com.tormetra.android.wiegen.dto.Product;

public class TransmitProductParams extends QueueIdParamsBase {

    private Product product;

    public TransmitProductParams(String queueId, Product product, String[] clientParams) {
        super(queueId, clientParams);
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // The queue id is checked before the product, so a request missing both reports the queue
        // id.
        super.validate();
        if(product == null){
            throw new IllegalArgumentException("product may not be null!");
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = super.equals(obj);

        if(result && obj instanceof TransmitProductParams){
            // Whether two products count as equal is left entirely to the product object's equals.
            result = product.equals(((TransmitProductParams) obj).getProduct());
        } else
            result = false;
        return result;
    }
}
