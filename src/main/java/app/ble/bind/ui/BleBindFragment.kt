/*
 * Runs a Bluetooth LE pairing flow in visible steps: step one scans and lists nearby devices, step
 * three shows the device id and a nickname choice, and step four ends the flow. Scanning starts
 * only once GPS is on and location permission is granted. Tapping a device stops the scan and
 * connects, and service discovery writes a check-password packet built from the default id.
 * Replies reach handleNotify, which opens step three on a match, asks for a password or
 * verification code on a mismatch, and reports a reset. A ten-second verify timer and its dialog
 * guard each wait, and subclasses do the binding through startBinding and report back via
 * showStep4 or onBindFailed.
 */
package app.ble.bind.ui

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ble.AnimRes
import app.ble.BleClient
import app.ble.IdRes
import app.ble.LayoutRes
import app.ble.protocol.LeDevice
import app.ble.protocol.LeResponse
import app.ble.protocol.PacketBuilder
import app.ble.protocol.ProtocolConstants
import app.dialog.Dialogs
import app.storage.DeviceCode
import app.storage.EditTextHelper
import app.ui.devicelist.DeviceAdapter
import app.ui.devicelist.DeviceClickListener
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import java.util.Timer
import java.util.TimerTask

/**
 * Abstract so the bind request itself is left to subclasses; the fragment passes itself as the
 * scan callback and as the list's click listener.
 */
abstract class BleBindFragment : Fragment(), BleClient.ScanCallback, DeviceClickListener {

    /**
     * Uses the runtime class name, so log entries carry the concrete subclass's name.
     */
    private val tag = javaClass.name
    /**
     * Created in onViewCreated and used by every BLE step after it; onDestroyView releases it.
     */
    private lateinit var bleClient: BleClient
    private lateinit var deviceAdapter: DeviceAdapter

    /**
     * The steps share one layout, and the flow moves forward only by toggling their visibility:
     * one to three in showStep3, three to four in showStep4.
     */
    private lateinit var step1View: View
    private lateinit var step3View: View
    private lateinit var step4View: View


    /**
     * Passed to startActivityForResult for the location-settings screen; in onActivityResult a
     * parameter of the same name shadows it, hence this.requestCode there.
     */
    private val requestCode = 0xC8

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        println("~~~~~~~~~~~~~~~~~~~~~")
        step1View = view.findViewById(IdRes.step1)
        step3View = view.findViewById(IdRes.step3)
        step4View = view.findViewById(IdRes.step4)

        context?.let {
            bleClient = BleClient(it)
            bleClient.ensureBluetoothEnabled()
        }
        initStepOne()
    }

    /**
     * Checks the GPS provider only, so checkLocationPermission keeps sending the user to settings
     * until GPS itself is on.
     */
    private fun isGpsEnabled(): Boolean {
        val lm = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Set when a device is tapped; handleNotify takes the Bluetooth name and address for step
     * three from it and ignores a match while it is null.
     */
    private var leDevice: LeDevice? = null
    /**
     * Holds the last password written; the bind button and onBindFailed compare it with the
     * default id to compute isDefaultPwd.
     */
    private var password: String? = null

    /**
     * The state callback is installed before connect so no GATT event is missed. Service discovery
     * writes the default id first, so a device still using it passes without any user input.
     */
    private fun connectDevice(leDevice: LeDevice) {
        this.leDevice = leDevice
        bleClient.setStateCallback(object : BleClient.GattStateCallback {
            override fun onServicesDiscovered() {
                bleClient.enableNotifications(true)
                writePassword(ProtocolConstants.defaultId)
            }

            override fun onServicesFailed() {
                // Stops the timer and dialog at once instead of waiting out the ten seconds.
                cancelVerifyTimer()
            }

            override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic?) {
                Log.d(tag, "Le onLeNotify ${characteristic?.uuid}")
                characteristic?.run { handleNotify(characteristic) }
            }

            override fun onDisconnected() {
                // Disconnects arrive off the main thread, so the toast and cleanup are posted to
                // it; with no activity nothing runs.
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        Toast.makeText(context, "连接已断开，请重试", Toast.LENGTH_SHORT).show()
                        cancelVerifyTimer()
                    }
                })
            }

            override fun onConnected() {}
        })
        bleClient.connect(leDevice.bluetoothDevice)
    }

    /**
     * Carries a password match from the GATT thread to the main thread, where it opens step three
     * with the parsed id and the device's Bluetooth name and address.
     */
    private class DeviceBindRunnable(
        private val leDevice: LeDevice,
        deviceId: String,
        private val fragment: BleBindFragment,
        private val response: LeResponse
    ) : Runnable {

        override fun run() {
            // The caller has already checked response.id for null.
            fragment.showStep3(
                    response.id!!,
                    leDevice.bluetoothDevice.name,
                    leDevice.bluetoothDevice.address
            )
        }
    }

    /**
     * Clears the verify timer and dialog before telling the user the reset succeeded.
     */
    private class PasswordResetRunnable(
        private val activity: FragmentActivity,
        private val fragment: BleBindFragment
    ) : Runnable {

        override fun run() {
            fragment.cancelVerifyTimer()
            Dialogs.showSimpleMessage(activity, "提示", "您的设备已经重置密码成功！")
        }
    }

    /**
     * Disconnects and closes the GATT connection. It does not stop scanning; stopScan does
     * that.
     */
    private fun disconnectDevice() {
        bleClient.disconnect()
        bleClient.closeGatt()
    }

    /**
     * Every notification is parsed and dispatched on cmd. Anything that touches views is posted
     * to the main thread, because this is reached from the GATT callback rather than the main
     * thread.
     */
    private fun handleNotify(characteristic: BluetoothGattCharacteristic) {
        val response = LeResponse.parse(characteristic.value)
        when {
            // A null cmd is only logged, so the verify timer keeps running until it fires and
            // disconnects.
            response.cmd == null -> Log.e(tag, "非法数据.")
            response.cmd == ProtocolConstants.cmdResetPassword -> {
                Log.i(tag, "已重置密码")
                // 等2妙后再重置界面
                activity?.let { view?.postDelayed(PasswordResetRunnable(it, this), 2000) }
            }
            // showInputDialog stops the timer and lets the user try another password or reset the
            // device with an id and verification code.
            response.cmd == ProtocolConstants.cmdWrongPassword -> {
                Log.e(tag, "密码错误.")
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        showInputDialog()
                    }
                })
            }
            // Moves on only when both the parsed id and the tapped device are known; otherwise
            // nothing happens and the timer eventually disconnects.
            response.cmd == ProtocolConstants.cmdCheckPassword -> {
                val deviceId = response.id
                val device = this.leDevice
                if (deviceId == null || device == null) return
                activity?.apply {
                    Log.e(tag, "解析到设备ID=${deviceId} , 下一步绑定设备")
                    runOnUiThread(DeviceBindRunnable(device, deviceId, this@BleBindFragment, response))
                }
            }
            else -> {
                Log.e(tag, "未处理cmd ${response.cmd}.")
            }
        }
    }

    /**
     * Stores the password before writing so isDefaultPwd reflects the latest attempt. Example: the
     * write after service discovery stores defaultId, so a match on it gives isDefaultPwd true.
     */
    private fun writePassword(password: String) {
        this.password = password
        bleClient.writeYc3Data(PacketBuilder().buildCheckPassword(password))
    }

    /**
     * Filled by showStep3 and selectButton and read on every bind attempt; reading any before
     * showStep3 runs throws UninitializedPropertyAccessException.
     */
    private lateinit var step3Id : String
    private lateinit var step3BleName : String
    private lateinit var step3NickName : String
    private lateinit var step3Address : String
    private lateinit var step3Button1 : Button
    private lateinit var step3Button2 : Button
    private lateinit var step3Button3 : Button

    /**
     * verifyDialog is also reused for the binding dialog in step three, so cancelVerifyTimer and
     * showStep4 dismiss that too.
     */
    private var verifyTimer: Timer? = null
    private var verifyDialog: AlertDialog? = null

    /**
     * Reached only after DeviceCode.checkCode accepted the code; the packet pairs the entered
     * device id with the default id.
     */
    private fun resetToDefaultPassword(deviceId: String) {
        bleClient.writeYc3Data(PacketBuilder().buildSetPassword(deviceId, ProtocolConstants.defaultId))
    }

    /**
     * Appends at the current end and notifies that one slot; with three devices listed, the new
     * one lands at index 3. No duplicate check is made here.
     */
    override fun onDeviceFound(device: BluetoothDevice, rssi: Int) {
        val position = deviceAdapter.itemCount
        deviceAdapter.devices.add(LeDevice(device, rssi))
        deviceAdapter.notifyItemInserted(position)
    }

    /**
     * With GPS off the user is sent to location settings and the answer returns through
     * onActivityResult; with GPS on, fine and coarse location are requested and a grant starts the
     * scan. Cancelling the prompt or a denial finishes the activity.
     */
    private fun checkLocationPermission() {
        if (!isGpsEnabled()) {
            Dialogs.showConfirmDialog(
                context, "警告", "请打开手机“位置”定位，否则无法扫描蓝牙设备", null, true, object : Dialogs.DialogCallback {
                    override fun onCancel() {
                        activity?.finish()
                    }

                    override fun onConfirm() {
                        val intent = Intent()
                        intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                        startActivityForResult(intent, requestCode);
                    }
                }
            )
        } else {
            Log.d(tag, "定位已打开，检查定位权限...")
            AndPermission.with(this)
                    .runtime()
                    .permission(
                            Permission.ACCESS_FINE_LOCATION,
                            Permission.ACCESS_COARSE_LOCATION
                    )
                    .onGranted(object : Action<List<String>> {
                        override fun onAction(data: List<String>?) {
                            Log.d(tag, "有定位权限，开始扫描...")
                            startScan()
                        }
                    })
                    .onDenied(object : Action<List<String>> {
                        override fun onAction(data: List<String>?) {
                            Dialogs.showOkDialog(
                                    context,
                                    "警告",
                                "您已经禁止App使用位置权限，无法使用扫描蓝牙设备的功能，请手动赋予App位置权限再试。",
                                object : Dialogs.ConfirmListener{
                                    override fun onConfirm() {
                                        activity?.finish()
                                    }
                                })
                        }
                    }).start()
        }
    }

    /**
     * Open so a subclass can change what step four's finish button does.
     */
    open fun finishActivity() {
        activity?.finish()
    }

    /**
     * Called by subclasses when binding fails. Retry reuses the stored step-three values, so this
     * must only follow showStep3.
     */
    fun onBindFailed(err: String) {
        verifyDialog?.dismiss()
        Dialogs.showConfirmDialog(
            context,
            "绑定失败",
            err,
            "重试",
            true,
            object : Dialogs.DialogCallback {
                override fun onCancel() {
                    activity?.finish()
                }
                override fun onConfirm() {
                    val isDefaultPwd = password == ProtocolConstants.defaultId
                    startBinding(step3Id, step3BleName, step3NickName, step3Address, isDefaultPwd)
                }
            })
    }

    /**
     * The id, names and address come from step three; isDefaultPwd is true only when the last
     * password written was the default id.
     */
    abstract fun startBinding(id: String, bleName: String, nickName: String, address: String, isDefaultPwd: Boolean)

    private fun startScan() {
        if (context == null) return
        // Cleared without notifying the adapter; onDeviceFound then inserts from the emptied
        // count.
        deviceAdapter.devices.clear()
        bleClient.startScan(this)
    }

    /**
     * Animation and adapter are set up before the permission check so devices found by the scan
     * have a list to land in.
     */
    private fun initStepOne() {
        step1View.visibility = View.VISIBLE

        val ivSignal = step1View.findViewById<ImageView>(IdRes.scanImage)
        val anim: Animation = AnimationUtils.loadAnimation(context, AnimRes.scanning)
        ivSignal.startAnimation(anim)

        val recyclerView = step1View.findViewById<RecyclerView>(IdRes.recyclerView)
        deviceAdapter = DeviceAdapter(this)
        recyclerView.adapter = deviceAdapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        checkLocationPermission()

    }

    override fun onDeviceClick(leDevice: LeDevice) {
        // Scanning stops before the connect, and the verify dialog and timer start as soon as the
        // connect is requested.
        stopScan()
        connectDevice(leDevice)
        showVerifying()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(LayoutRes.fragmentBind, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Timer and scan stop first, and the state callback is removed before notifications are
        // turned off and the client is released.
        cancelVerifyTimer()
        stopScan()
        bleClient.setStateCallback(null)
        bleClient.enableNotifications(false);
        bleClient.release()
    }

    /**
     * Each call makes a new Timer and overwrites verifyTimer without cancelling the old one. After
     * ten seconds without a cancel, the timer thread disconnects and closes GATT, then posts a
     * toast and dialog dismissal to the main thread.
     */
    private fun showVerifying() {
        val t = Timer()
        t.schedule(object : TimerTask() {
            override fun run() {
                println("---22")
                disconnectDevice()
                (context as AppCompatActivity).runOnUiThread(object : Runnable {
                    override fun run() {
                        Toast.makeText(context, "长时间无响应，请重试", Toast.LENGTH_SHORT).show()
                        verifyDialog?.dismiss()
                    }
                })
            }
        }, 10 * 1000)
        verifyTimer = t

        verifyDialog = Dialogs.showMessageDialog(context, "正在验证...")
        verifyDialog?.show()

    }

    /**
     * With nothing pending the null-safe calls do nothing, so every reply path can call it freely.
     */
    private fun cancelVerifyTimer() {
        verifyDialog?.dismiss()
        verifyTimer?.cancel()
        verifyTimer = null
    }

    /**
     * Offers two ways out of a wrong password: another password, checked as the default was, or a
     * device id plus verification code that resets it to the default. Either cancel finishes the
     * activity.
     */
    private fun showInputDialog() {
        cancelVerifyTimer()
        val view = Dialogs.inflatePasswordView(context)
        val dialog = Dialogs.createPasswordDialog(
            context,
            view,
            object : Dialogs.InputCallback {

                override fun onCancel() {
                    Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show()
                    activity?.finish()
                }

                override fun onConfirm(password: String) {
                    // The timer starts before the write, so a fast reply always finds a timer to
                    // cancel; in the other order the timer could start after the reply and
                    // disconnect a verified device.
                    showVerifying()
                    writePassword(password)
                }
            },
            object : Dialogs.CredentialCallback {
                override fun onCancel() {
                    Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show()
                    activity?.finish()
                }

                override fun onConfirm(deviceId: String, vCode: String) {
                    // Only a positive result from DeviceCode.checkCode sends the device id. Otherwise
                    // a message is shown and no timer is started.
                    if (DeviceCode.checkCode(deviceId, vCode) > 0) {
                        showVerifying()
                        resetToDefaultPassword(deviceId)
                    } else {
                        Dialogs.showSimpleMessage(context, "提示", "您的验证码是错误的，请联系客服！")
                    }
                }
            })
        dialog?.show()
        EditTextHelper.showSoftInput(view.findViewById<EditText>(IdRes.edit))
    }

    /**
     * Runs on the main thread from DeviceBindRunnable; the stored values feed both the bind button
     * and onBindFailed's retry.
     */
    private fun showStep3(id: String, bleName: String, address: String) {
        this.step3Id = id
        this.step3BleName = bleName
        this.step3Address = address

        cancelVerifyTimer()

        step1View.visibility = View.GONE
        step3View.visibility = View.VISIBLE

        // Scales from zero to full size over 400 ms, slowing toward the end.
        step3View.scaleX = 0F
        step3View.scaleY = 0F
        step3View.animate()
            .scaleY(1F)
            .scaleX(1F)
            .setDuration(400)
            .setInterpolator(DecelerateInterpolator())
            .start()

        val tvBleName = step3View.findViewById<TextView>(IdRes.textName)
        val tvDeviceId = step3View.findViewById<TextView>(IdRes.textId)
        tvBleName.text = bleName
        tvDeviceId.text = id

        val btnComplete = step3View.findViewById<Button>(IdRes.bindButton)
        btnComplete.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Stored in verifyDialog so showStep4 or onBindFailed dismisses it.
                verifyDialog = Dialogs.showMessageDialog(v?.context, "正在绑定...")
                verifyDialog?.show()
                val isDefaultPwd = password == ProtocolConstants.defaultId
                startBinding(step3Id, step3BleName, step3NickName, step3Address, isDefaultPwd)
            }
        })

        step3Button1 = step3View.findViewById<Button>(IdRes.button1)
        step3Button2 = step3View.findViewById<Button>(IdRes.button2)
        step3Button3 = step3View.findViewById<Button>(IdRes.button3)

        // Initialises step3NickName before the bind button can be pressed, so startBinding always
        // has a nickname.
        selectButton(step3Button1)

        step3Button1.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                selectButton(v!!)
            }
        })
        step3Button2.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                selectButton(v!!)
            }
        })
        step3Button3.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                selectButton(v!!)
            }
        })
    }

    /**
     * Keeps exactly one button selected and takes the nickname from its label; tapping the second
     * clears the others and sets step3NickName to its text.
     */
    private fun selectButton(v: View) {
        step3Button1.isSelected = false
        step3Button2.isSelected = false
        step3Button3.isSelected = false
        v.isSelected = true
        step3NickName = (v as Button).text.toString()
    }

    /**
     * Called by subclasses after a successful bind.
     */
    public fun showStep4() {
        verifyDialog?.dismiss()

        step3View.visibility = View.GONE
        step4View.visibility = View.VISIBLE

        val finishButton = step4View.findViewById<Button>(IdRes.finishButton)
        finishButton.setOnClickListener(object : View.OnClickListener{

            override fun onClick(v: View?) {
                finishActivity()
            }
        })
    }

    private fun stopScan() {
        bleClient.stopScan()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(tag, "requestCode=$requestCode;resultCode=$resultCode")
        // Only the settings request is handled. A result other than RESULT_OK runs the GPS check
        // again; RESULT_OK starts scanning directly, without the permission request.
        if (requestCode == this.requestCode){
            if (resultCode != Activity.RESULT_OK) {
                checkLocationPermission()
            } else {
                startScan()
            }
        }
    }
}
