/*
 * Callback that receives the device entry whose list row was tapped.
 */
package app.ui.devicelist

import app.ble.protocol.LeDevice

interface DeviceClickListener {

    fun onDeviceClick(device: LeDevice)
}
