/*
 * Holds one labelled pre-tax sum tied to a packing unit id; the fields start as null, 0.0 and 0
 * until they are set.
 */
package com.tormetra.android.print.pojo;

public class PreTaxSumEntry extends PrintableBase {

    private String label;
    private double pretaxsum;
    private long packingunit_id;

    public PreTaxSumEntry() {

    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getPretaxsum() {
        return pretaxsum;
    }

    public void setPretaxsum(double pretaxsum) {
        this.pretaxsum = pretaxsum;
    }

    public long getPackingunit_id() {
        return packingunit_id;
    }

    public void setPackingunit_id(long packingunit_id) {
        this.packingunit_id = packingunit_id;
    }

    /**
     * Equal when the labels match through the inherited helper and both the sum and the id are
     * identical by ==. For the double sum, 0.0 equals -0.0 but NaN equals nothing, not even
     * itself.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof PreTaxSumEntry) {
            PreTaxSumEntry other = (PreTaxSumEntry) obj;
            return
                    equals(label, other.getLabel()) &&
                    pretaxsum == other.getPretaxsum() &&
                    packingunit_id == other.getPackingunit_id();
        } else {
            return false;
        }
    }

}
