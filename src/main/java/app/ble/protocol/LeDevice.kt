/*
 * Pairs a Bluetooth device with the RSSI shown beside it.
 */
package app.ble.protocol

import android.bluetooth.BluetoothDevice

data class LeDevice(val bluetoothDevice: BluetoothDevice, val rssi: Int)
