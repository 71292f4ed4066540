/*
 * Parcelable record of one weighing with value equality, so a result can be compared after a
 * parcel round trip. The Parcel constructor reads the fields in the order writeToParcel writes
 * them: an int queue index, then the weight, then the price.
 */
package com.tormetra.android.wiegen.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One weighing of a queue as the WiEgen app reports it when the queue is finished: the queue
 * index of the weighed product, its weight in kg and its price.
 */
public class WeighingResult implements Parcelable {

    private int queueIndex;
    private double weight;
    private double price;

    public WeighingResult(int queueIndex, double weight, double price) {
        this.queueIndex = queueIndex;
        this.weight = weight;
        this.price = price;
    }

    /**
     * Both doubles have the same size, so swapping the two reads here without changing
     * writeToParcel would silently exchange weight and price instead of failing.
     */
    protected WeighingResult(Parcel in) {
        queueIndex = in.readInt();
        weight = in.readDouble();
        price = in.readDouble();
    }

    public static final Creator<WeighingResult> CREATOR = new Creator<WeighingResult>() {
        @Override
        public WeighingResult createFromParcel(Parcel in) {
            return new WeighingResult(in);
        }

        @Override
        public WeighingResult[] newArray(int size) {
            return new WeighingResult[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WeighingResult)) return false;
        WeighingResult w = (WeighingResult) o;
        // Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0. This
        // matches the Double.equals behaviour behind Objects.hash, so equal objects always get
        // equal hash codes.
        return queueIndex == w.queueIndex && Double.compare(weight, w.weight) == 0 && Double.compare(price, w.price) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(queueIndex, weight, price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(queueIndex);
        dest.writeDouble(weight);
        dest.writeDouble(price);
    }
}
