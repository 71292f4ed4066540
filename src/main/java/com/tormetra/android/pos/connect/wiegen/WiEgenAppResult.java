/*
 * Carries one scale action reply across process boundaries as a Parcelable: the client params that
 * match it to a waiting future, plus optional fields, each filled only for the reply kinds that
 * have them. WiEgenAppReceiver fills it from broadcast extras, and WiEgenAppHelper converts it to
 * and from typed results. Boxed fields tell a missing value (null) apart from zero, and the Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.tormetra.android.pos.connect.wiegen;

import android.os.Parcel;
import android.os.Parcelable;

import com.tormetra.android.pos.connect.base.APIResult;
import com.tormetra.android.wiegen.dto.Info;
import com.tormetra.android.wiegen.dto.WeighingResult;

import java.util.List;

public class WiEgenAppResult extends APIResult implements Parcelable {
    private final String[] clientParams; // wird für die Zuordnung mit dem Future mitgegeben

    private Info info;
    private String queueId;
    /**
     * Boxed so that null means absent; an index of 0 is a real value, set only when the
     * QUEUE_INDEX extra was present.
     */
    private Integer queueIndex;
    private Double price;
    private List<WeighingResult> weighingResults;
    private Double tara;

    public WiEgenAppResult(final String[] clientParams) {
        this.clientParams = clientParams;
    }

    public String[] getClientParams() {
        return clientParams;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public String getQueueId() {
        return queueId;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public Integer getQueueIndex() {
        return queueIndex;
    }

    public void setQueueIndex(Integer queueIndex) {
        this.queueIndex = queueIndex;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public List<WeighingResult> getWeighingResults() {
        return weighingResults;
    }

    public void setWeighingResults(List<WeighingResult> weighingResults) {
        this.weighingResults = weighingResults;
    }

    public Double getTara() {
        return tara;
    }

    public void setTara(final Double tara) {
        this.tara = tara;
    }

    /**
     * Reads in the same order as writeToParcel: string array, info, queue id, flagged index,
     * flagged price, weighing list, flagged tara. Changing either side alone misaligns every later
     * field.
     */
    protected WiEgenAppResult(Parcel in) {
        clientParams = in.createStringArray();
        info = in.readParcelable(Info.class.getClassLoader());
        queueId = in.readString();
        // A 0 byte marks null; any other byte is followed by the value, matching the 1 that
        // writeToParcel writes before each present number.
        if (in.readByte() == 0) {
            queueIndex = null;
        } else {
            queueIndex = in.readInt();
        }
        if (in.readByte() == 0) {
            price = null;
        } else {
            price = in.readDouble();
        }
        weighingResults = in.createTypedArrayList(WeighingResult.CREATOR);
        if (in.readByte() == 0) {
            tara = null;
        } else {
            tara = in.readDouble();
        }
    }

    /**
     * The static CREATOR is required by Android's Parcelable contract to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<WiEgenAppResult> CREATOR = new Creator<WiEgenAppResult>() {
        @Override
        public WiEgenAppResult createFromParcel(Parcel in) {
            return new WiEgenAppResult(in);
        }

        @Override
        public WiEgenAppResult[] newArray(int size) {
            return new WiEgenAppResult[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that no special objects, such as file descriptors, are contained.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(clientParams);
        dest.writeParcelable(info, flags);
        dest.writeString(queueId);
        if (queueIndex == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(queueIndex);
        }
        if (price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(price);
        }
        dest.writeTypedList(weighingResults);
        // Each nullable number gets a one-byte flag first; for example, tara 2.5 is written as
        // byte 1 then 2.5, while a null tara is written as byte 0 alone.
        if (tara == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(tara);
        }
    }
}
