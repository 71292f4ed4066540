/*
 * Carries the outcome of one scale-app request: the client params plus whichever of info, queue
 * id, queue index, price, weighing results and tara the operation produced. It can be sent through
 * an Android Parcel. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package com.tormetra.android.wiegen.connect;

import android.os.Parcel;
import android.os.Parcelable;

import com.tormetra.android.wiegen.dto.Info;
import com.tormetra.android.wiegen.dto.WeighingResult;

import java.util.List;

public class WiEgenAppResult implements Parcelable {
	private final String[] clientParams;
	private Info info;

	private String queueId;
	/**
	 * These are boxed so an absent value stays null instead of reading as 0; queueIndex, price and
	 * tara are sent with a presence byte for that reason.
	 */
	private Integer queueIndex;
	private Double price;

	private List<WeighingResult> weighingResults;

	private Double tara;
	
	public WiEgenAppResult(String[] clientParams) {
		this.clientParams = clientParams;
	}

	protected WiEgenAppResult(Parcel in) {
		clientParams = in.createStringArray();
		info = in.readParcelable(Info.class.getClassLoader());
		queueId = in.readString();
		// A 0 byte means the value was null when written; any other value means the number
		// follows.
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

	public static final Parcelable.Creator<WiEgenAppResult> CREATOR = new Parcelable.Creator<WiEgenAppResult>() {
		@Override
		public WiEgenAppResult createFromParcel(Parcel in) {
			return new WiEgenAppResult(in);
		}

		@Override
		public WiEgenAppResult[] newArray(int size) {
			return new WiEgenAppResult[size];
		}
	};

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

	public void setTara(Double tara) {
		this.tara = tara;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor: string array, info, queue id, index
		// flag and value, price flag and value, weighing results, tara flag and value. A new field
		// has to be added at the same position on both sides.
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
		if (tara == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeDouble(tara);
		}
	}
}
