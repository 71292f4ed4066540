/*
 * Holds totals for one payment type: an id, a name, a value and a count. The id is a primitive
 * long that defaults to 0. The value and the count are boxed and stay null until set, so a missing
 * figure stays distinct from zero.
 */
package com.tormetra.android.print.pojo;

public class ZbonPaymenttypesInfo extends PrintableBase {

    private String paymenttypeName;
    private Double paymenttypeValue;
    private Long paymenttypeCount;
    private long paymenttypeId;

    public ZbonPaymenttypesInfo() {

    }

    public long getPaymenttypeId() {
        return paymenttypeId;
    }

    public void setPaymenttypeId(long paymenttypeId) {
        this.paymenttypeId = paymenttypeId;
    }

    public String getPaymenttypeName() {
        return paymenttypeName;
    }

    public void setPaymenttypeName(String paymenttypeName) {
        this.paymenttypeName = paymenttypeName;
    }

    public Double getPaymenttypeValue() {
        return paymenttypeValue;
    }

    public void setPaymenttypeValue(Double paymenttypeValue) {
        this.paymenttypeValue = paymenttypeValue;
    }

    public Long getPaymenttypeCount() {
        return paymenttypeCount;
    }

    public void setPaymenttypeCount(Long paymenttypeCount) {
        this.paymenttypeCount = paymenttypeCount;
    }

    /**
     * Equal when the ids match by == and the name, value and count match through the inherited
     * helper. The id is checked first and && stops there, so instances with different ids are
     * rejected before the other fields are looked at. Example: id 3 against id 4 returns false
     * without comparing the names.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ZbonPaymenttypesInfo) {
            ZbonPaymenttypesInfo other = (ZbonPaymenttypesInfo)obj;
            return
                paymenttypeId == other.getPaymenttypeId() &&
                equals(paymenttypeName, other.getPaymenttypeName()) &&
                equals(paymenttypeValue, other.getPaymenttypeValue()) &&
                equals(paymenttypeCount, other.getPaymenttypeCount());
        } else {
            return false;
        }
    }
}
