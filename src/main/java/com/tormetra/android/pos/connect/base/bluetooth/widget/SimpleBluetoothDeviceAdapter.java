/*
 * Fills list rows with a Bluetooth device's name and address. It uses the ViewHolder pattern: the
 * first time a row is inflated, its two TextViews are looked up once and stored in the row's tag.
 * When the list hands back a recycled row, those views are read from the tag and only the texts
 * are replaced.
 */
package com.tormetra.android.pos.connect.base.bluetooth.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormetra.android.pos.connect.base.bluetooth.pojo.SimpleBluetoothDevice;
import com.tormetra.android.wiegen.connect.R;

import java.util.List;

public class SimpleBluetoothDeviceAdapter extends ArrayAdapter<SimpleBluetoothDevice>{

	/**
	 * Shared by the super constructor and by inflation in getView, so both use the same row
	 * layout.
	 */
	private static int LAYOUT_RESOURCE = R.layout.adapter_simple_bluetooth_device;
	private Context context;
	/**
	 * Keeps the same list passed to super, so values.get(position) matches the positions the base
	 * adapter reports.
	 */
	private List<SimpleBluetoothDevice> values;

	public SimpleBluetoothDeviceAdapter(Context context, List<SimpleBluetoothDevice> values) {
		super(context, LAYOUT_RESOURCE, values);
		this.context = context;
		this.values = values;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			// Der inflater "vergrößert" (inflate) ein layout zu einer View
			LayoutInflater inflator = (LayoutInflater) context
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflator.inflate(LAYOUT_RESOURCE, null);
			// der ViewHolder muss noch gesetzt werden.
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.textViewName = rowView.findViewById(R.id.name);
			viewHolder.textViewAddress = rowView.findViewById(R.id.address);
			// The tag must be set here because every call, new row or recycled, casts it back to a
			// ViewHolder below.
			rowView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) rowView.getTag();

		// Both texts are set on every call, so a recycled row never keeps the previous device's
		// values.
		SimpleBluetoothDevice device = values.get(position);
		String name = device.getName();
		String address = device.getAddress();
		// A missing name or address is shown as blank text.
		if(name==null){
			name = "";
		}
		if(address==null){
			address = "";
		}
		holder.textViewName.setText(name);
		holder.textViewAddress.setText(address);

		return rowView;
	}

	static class ViewHolder {
		protected TextView textViewName;
		protected TextView textViewAddress;
	}
}
