/*
 * Shows each entry of the public devices list as a row with name, address and signal strength, and
 * passes a tapped entry to the listener. Callers fill devices directly.
 */
package app.ui.devicelist

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.ble.LayoutRes
import app.ble.protocol.LeDevice

class DeviceAdapter(
    val listener: DeviceClickListener
) : RecyclerView.Adapter<DeviceViewHolder>() {

    val devices = ArrayList<LeDevice>()

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = devices[position]
        holder.nameView.text = device.bluetoothDevice.name
        holder.macView.text = device.bluetoothDevice.address
        holder.rssiView.text = "${device.rssi} dBm"
        // The handler captures this entry, so a recycled holder gets a new listener on every bind.
        holder.itemView.setOnClickListener { listener.onDeviceClick(device) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.item_device, parent, false)
        return DeviceViewHolder(view)
    }

    override fun getItemCount(): Int {
        return devices.size
    }
}
