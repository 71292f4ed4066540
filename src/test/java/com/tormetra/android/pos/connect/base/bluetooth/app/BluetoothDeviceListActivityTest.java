/*
 * Walks the device-picking round trip: the host's extension starts BluetoothDeviceListActivity for
 * a result, Robolectric builds the picker from that recorded intent, and the test reads its rows,
 * taps one and hands the picker's result back to the extension, which passes the pick to the
 * host's onDevicePicked. The bonded devices are set on the adapter shadow first, so the rows can
 * be compared with them.
 */
package com.tormetra.android.pos.connect.base.bluetooth.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tormetra.android.pos.connect.base.bluetooth.pojo.SimpleBluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceListActivityTest {

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void pickerListsTheBondedDevicesAndReturnsTheTappedOne() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(
                device("00:11:22:33:44:01", "Scale"), device("00:11:22:33:44:02", "Printer")));
        BluetoothTestActivity host = Robolectric.buildActivity(BluetoothTestActivity.class).setup().get();

        host.getBluetoothExtension().pickDevice("pref_bluetooth_connect_app");
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        BluetoothDeviceListActivity picker = Robolectric.buildActivity(BluetoothDeviceListActivity.class, request.intent).setup().get();
        ListView list = picker.getListView();
        ListAdapter rows = list.getAdapter();
        // A set, so the check does not depend on the order the bonded devices are listed in.
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < rows.getCount(); i++) {
            SimpleBluetoothDevice row = (SimpleBluetoothDevice) rows.getItem(i);
            shown.add(row.getName() + " " + row.getAddress());
        }
        assertEquals(Set.of("Scale 00:11:22:33:44:01", "Printer 00:11:22:33:44:02"), shown);

        SimpleBluetoothDevice tapped = (SimpleBluetoothDevice) rows.getItem(1);
        list.performItemClick(rows.getView(1, null, list), 1, 1);
        // Robolectric records the picker's result instead of delivering it, so the test passes the
        // request code, result code and intent on itself.
        host.getBluetoothExtension().onActivityResult(request.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals("pref_bluetooth_connect_app " + tapped.getName() + " " + tapped.getAddress(), host.picked);
    }
}
