package app.ble

import app.ble.bind.R

/** The resources of the Bluetooth LE screens, under the names their code uses. */
object IdRes {
    val container = R.id.container
    val toolbar = R.id.toolbar
    val toolbarTitle = R.id.toolbarTitle
    val edit = R.id.edit
    val btn_confirm = R.id.btn_confirm
    val tv_count = R.id.tv_count
    val tv_reset = R.id.tv_reset
    val edit_id = R.id.edit_id
    val edit_code = R.id.edit_code
    val tv_message = R.id.tv_message
    val panel = R.id.panel
    val imageFont = R.id.imageFont
    val labelFont = R.id.labelFont
    val labelOpen = R.id.labelOpen
    val labelClose = R.id.labelClose
    val labelStop = R.id.labelStop
    val iconOpen = R.id.iconOpen
    val iconClose = R.id.iconClose
    val iconStop = R.id.iconStop
    val backButton = R.id.backButton
    val fontButton = R.id.fontButton
    val nextFontButton = R.id.nextFontButton
    val prevFontButton = R.id.prevFontButton
    val editTextHan = R.id.editTextHan
    val submitButton = R.id.submitButton
    val tv1 = R.id.tv1
    val tv2 = R.id.tv2
    val edPassword1 = R.id.edPassword1
    val edPassword2 = R.id.edPassword2
    val buttonOK = R.id.buttonOK
    val resetButton = R.id.resetButton
    val step1 = R.id.step1
    val step3 = R.id.step3
    val step4 = R.id.step4
    val scanImage = R.id.scanImage
    val recyclerView = R.id.recyclerView
    val textName = R.id.textName
    val textId = R.id.textId
    val bindButton = R.id.bindButton
    val button1 = R.id.button1
    val button2 = R.id.button2
    val button3 = R.id.button3
    val finishButton = R.id.finishButton
    val tvName = R.id.tvName
    val tvMAC = R.id.tvMAC
    val tvRssi = R.id.tvRssi
}

object LayoutRes {
    val activityBase = R.layout.ble_activity_base
    val control = R.layout.ble_control
    val input = R.layout.ble_input
    val passwordChange = R.layout.ble_password_change
    val fragmentBind = R.layout.ble_fragment_bind
    val item_device = R.layout.ble_item_device
    val dialog_edittext = R.layout.ble_dialog_edittext
    val dialog_edittext_password = R.layout.ble_dialog_password
    val dialog_reset_password = R.layout.ble_dialog_reset_password
    val dialog_message = R.layout.ble_dialog_message
}

object ArrayRes {
    val font = R.array.ble_font
    val fontNames = R.array.ble_font_names
}

object AnimRes {
    val enter = R.anim.ble_enter
    val exit = R.anim.ble_exit
    val popEnter = R.anim.ble_pop_enter
    val popExit = R.anim.ble_pop_exit
    val scanning = R.anim.ble_scanning
}

object DrawableRes {
    val openIconActive = R.drawable.ble_open_active
    val openIconInactive = R.drawable.ble_open_inactive
    val closeIconActive = R.drawable.ble_close_active
    val closeIconInactive = R.drawable.ble_close_inactive
    val stopIconActive = R.drawable.ble_stop_active
    val stopIconInactive = R.drawable.ble_stop_inactive
    val fontIconDefault = R.drawable.ble_font_default
    val fontIconSelected = R.drawable.ble_font_selected
}

object DialogTheme {
    val message_dialog = R.style.BleMessageDialog
}
