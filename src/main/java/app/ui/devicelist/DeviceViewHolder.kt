/*
 * Looks up the three text views of one device row once, so each bind can set text without
 * searching the view again.
 */
package app.ui.devicelist

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ble.IdRes

class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val nameView: TextView = itemView.findViewById(IdRes.tvName)
    val macView: TextView = itemView.findViewById(IdRes.tvMAC)
    val rssiView: TextView = itemView.findViewById(IdRes.tvRssi)
}
