package com.tormetra.android.pos.connect.base.bluetooth.app;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.tormetra.android.pos.connect.base.bluetooth.Constants;
import com.tormetra.android.pos.connect.base.bluetooth.Utils;
import com.tormetra.android.pos.connect.base.bluetooth.pojo.SimpleBluetoothDevice;
import com.tormetra.android.pos.connect.base.bluetooth.widget.SimpleBluetoothDeviceAdapter;
import com.tormetra.android.wiegen.connect.R;

import java.util.List;
import java.util.Set;

/**
 * Lists the paired Bluetooth devices and returns the tapped one to the starting activity as an OK
 * result. The result carries the device's name and address and, if one was passed in, the device
 * key. The list is rebuilt from the paired devices on each resume, and a button opens the system
 * Bluetooth settings. Activity results are forwarded to a lazily created
 * BluetoothActivityExtension.
 */
public class BluetoothDeviceListActivity extends AppCompatToolbarListActivity implements IBluetoothActivity {
	
	/**
	 * Listendaten
	 */
	private List<SimpleBluetoothDevice> listData;

	/**
	 * Bluetooth-Extension
	 */
	private BluetoothActivityExtension extension;

	@Override
	public BluetoothActivityExtension getBluetoothExtension() {
		// Created on first use, so the button listener and onActivityResult share one extension
		// for the activity's lifetime.
		if(extension == null) {
			extension = new BluetoothActivityExtension<>(this);
		}
		return extension;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the extension, which acts only on its two request codes.
		getBluetoothExtension().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth_device_list);

		Button optionsButton = findViewById(R.id.options_button);
		optionsButton.setOnClickListener(v -> getBluetoothExtension().openBluetoothSettings());

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding here rather than in onCreate makes devices paired in the settings screen show
		// up when the user returns.
		setListData();
	}

	private void setListData() {
		Set<BluetoothDevice> devices = getBluetoothExtension().getPairedDevices();
		listData = Utils.toSimpleBluetoothDevices(devices);
		SimpleBluetoothDeviceAdapter adapter = new SimpleBluetoothDeviceAdapter(this, listData);
        setListAdapter(adapter);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// A null item leaves the activity open with no result set.
		SimpleBluetoothDevice selectedDevice = (SimpleBluetoothDevice) getListAdapter().getItem(position);
		if(selectedDevice != null) {
			Intent intent = new Intent();

			// Device-Key
			putExtraDeviceKey(intent);

			// Device-Name
			intent.putExtra(Constants.EXTRA_DEVICE_NAME, selectedDevice.getName());

			// Device-Address
			intent.putExtra(Constants.EXTRA_DEVICE_ADDRESS, selectedDevice.getAddress());

			// Result
			setResult(Activity.RESULT_OK, intent);
			
			// Leaving without tapping a device never calls setResult, so the caller gets
			// RESULT_CANCELED with null data, which the extension's pick branch ignores.
			finish();
		}
	}
	
	/**
	 * Uebernimmt den Key, welcher per Intent uebergeben wurde, in den Ergebnis-Intent.
	 */
	private void putExtraDeviceKey(Intent intentToPutInto) {
		String deviceKey = getIntentExtraDeviceKey();
		// The key is copied only when the starting intent carried one, so it reaches the caller
		// unchanged.
		if(deviceKey != null) {
			intentToPutInto.putExtra(Constants.EXTRA_DEVICE_KEY, deviceKey);
		}
	}

	private String getIntentExtraDeviceKey() {
		Intent intent = getIntent();
		if(intent != null) {
			return intent.getStringExtra(Constants.EXTRA_DEVICE_KEY);
		}
		return null;
	}
	/**
	 * Open settings
	 */
	public void openBluetoothSettings(View view){
		getBluetoothExtension().openBluetoothSettings();
	}
}
