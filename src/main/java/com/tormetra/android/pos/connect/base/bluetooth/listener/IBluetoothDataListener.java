package com.tormetra.android.pos.connect.base.bluetooth.listener;

/**
 * Schnittstelle für jede Activity oder Fragment,
 * Intended to be implemented by activities or fragments
 * that are interested in bluetooth changes.
 */
public interface IBluetoothDataListener {

    /**
     * Aufgerufen, wenn eine Nachricht eines konnektierten Bluetooth-Gerätes empfangen wurde.
     * Called, if the message of a connected bluetooth device was received.
     *
     * @param deviceAddress Adresse des sendenden Gerätes
     * @param data Nachricht
     */
	void onDataReceived(String deviceAddress, byte[] data);
}
