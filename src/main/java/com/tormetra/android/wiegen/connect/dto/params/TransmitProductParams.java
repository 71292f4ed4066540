/*
 * Queue-bound parameters carrying one Product. validate adds a non-null product check after the
 * queue id check. equals compares products with Product.equals after the queue id and base fields.
 */
package com.tormetra.android.wiegen.connect.dto.params;

import com.tormetra.android.wiegen.connect.dto.base.QueueIdParamsBase;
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
        // Runs first, so a bad queue id is reported even when the product is also missing.
        super.validate();
        if(product == null) throw new IllegalArgumentException("product may not be null!");
    }

    @Override
    public boolean equals(Object obj) {
        if(super.equals(obj) && obj instanceof TransmitProductParams) {
            // The instanceof test guards the cast, and products are matched with Product's own
            // equals.
            return this.product.equals(((TransmitProductParams) obj).getProduct());
        } else {
            return false;
        }
    }
}
