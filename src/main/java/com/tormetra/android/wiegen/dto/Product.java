/*
 * Holds a product's name, optional quota, unit price and optional tare value, and lets it be
 * passed between Android components as a Parcelable. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, with a flag byte before each nullable Double, so
 * the two methods must always be changed together. equals compares all four fields and treats two
 * nulls as equal.
 */
package com.tormetra.android.wiegen.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {

    private String name;
    private Double quota;
    private double unitprice;
    private Double tarevalue;

    public Product(String name, Double quota, double unitprice, Double tarevalue) {
        super();
        this.name = name;
        this.quota = quota;
        this.unitprice = unitprice;
        this.tarevalue = tarevalue;
    }

    /**
     * Leaves name and quota null; writeToParcel copes with both (writeString accepts null, and
     * quota gets the 0 flag byte).
     */
    public Product(double unitprice, Double tarevalue) {
        super();
        this.unitprice = unitprice;
        this.tarevalue = tarevalue;
    }

    protected Product(Parcel in) {
        name = in.readString();
        // A 0 flag byte means the quota was null; any other value means a double follows. Reading
        // order must stay name, quota flag (and value), unitprice, tarevalue flag (and value).
        if (in.readByte() == 0) {
            quota = null;
        } else {
            quota = in.readDouble();
        }
        unitprice = in.readDouble();
        if (in.readByte() == 0) {
            tarevalue = null;
        } else {
            tarevalue = in.readDouble();
        }
    }

    /**
     * Android looks up this static CREATOR field to rebuild Product instances and arrays from a
     * Parcel.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getQuota() {
        return quota;
    }

    public void setQuota(Double quota) {
        this.quota = quota;
    }

    public double getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(double unitprice) {
        this.unitprice = unitprice;
    }

    public Double getTarevalue() {
        return tarevalue;
    }

    public void setTarevalue(Double tarevalue) {
        this.tarevalue = tarevalue;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof Product) {
            Product p = (Product)o;
            String pname = p.getName();
            Double pquota = p.getQuota();
            Double ptarevalue = p.getTarevalue();

            // Each nullable field matches only when both sides are null or both are equal;
            // unitprice is primitive and compared with ==.
            if((this.name == null && pname == null || this.name != null && this.name.equals(pname))
                    && (this.quota == null && pquota == null || this.quota != null && this.quota.equals(pquota))
                    && (this.tarevalue == null && ptarevalue == null || this.tarevalue != null && this.tarevalue.equals(ptarevalue))
                    && this.unitprice == p.getUnitprice()
                    ) {
                return true;
            }
        }
        return false;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // For example, quota null and tarevalue 0.5 write name, byte 0, unitprice, byte 1, 0.5;
        // unitprice needs no flag because it cannot be null.
        if (quota == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(quota);
        }
        dest.writeDouble(unitprice);
        if (tarevalue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(tarevalue);
        }
    }
}
