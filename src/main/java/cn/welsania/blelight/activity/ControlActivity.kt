package cn.welsania.blelight.activity

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.ble.ArrayRes
import app.ble.BleClient
import app.ble.IdRes
import app.ble.protocol.LeResponse
import app.ble.protocol.PacketBuilder
import app.ble.protocol.ProtocolConstants
import app.ble.bind.ui.ControlFragment
import app.ble.bind.ui.InputFragment
import app.ble.bind.ui.PasswordChangeFragment
import app.ble.bind.ui.VipVerifyFragment
import app.storage.DeviceCode
import app.storage.EditTextHelper
import app.storage.MatrixEncoder
import app.storage.Prefs
import app.dialog.Dialogs

/**
 * BLE 蓝牙控制主 Activity。
 *
 * 该 Activity 是设备的中央控制台，负责：
 * - 建立与设备的 BLE 连接
 * - 显示和管理设备功能控制界面
 * - 发送开关、重置、密码修改等命令
 * - 处理设备状态更新和通知
 *
 * 实现了以下回调接口：
 * - [ControlFragment.ControlListener]: 控制界面事件
 * - [InputFragment.InputCallback]: 文本输入提交
 * - [PasswordChangeFragment.PasswordCallback]: 密码修改
 * - [VipVerifyFragment.VipCallback]: 验证结果
 * - [BleClient.GattStateCallback]: BLE GATT 连接状态变化
 *
 * @property deviceId 设备编号
 * @property macAddress 设备 MAC 地址（用于连接）
 * @property phone 手机号（用于重置密码验证）
 */
open class ControlActivity : BaseActivity(), ControlFragment.ControlListener, InputFragment.InputCallback, PasswordChangeFragment.PasswordCallback, VipVerifyFragment.VipCallback,
    BleClient.GattStateCallback {

    // ==================== 设备信息 ====================

    /** 设备编号 */
    private var deviceId: String? = null

    /** 设备 MAC 地址（BLE 连接标识） */
    private var macAddress: String? = null

    /** 手机号（用于重置密码验证） */
    private var phone: String? = null

    // ==================== 密码管理 ====================

    /** 当前控制密码（用于设备控制命令验证） */
    private var password: String? = null

    /** 密码输入对话框的输入框 */
    private var passwordInput: EditText? = null

    /** 新密码（修改或输入密码时的临时存储） */
    private var newPassword: String? = null

    // ==================== 通信与组件 ====================

    /** BLE 客户端（处理与设备的所有蓝牙通信） */
    private var bleClient: BleClient? = null

    /** 命令构建器 */
    private val commandBuilder = PacketBuilder()

    /** 控制界面 Fragment */
    private var controlFragment: ControlFragment? = null

    // ==================== 内部状态 ====================

    /** 日志标签（类名） */
    private val tag = javaClass.name

    /** 初始页面标题（显示屏） */
    private val defaultTitle = "显示屏"

    /** 密码输入对话框（等待用户输入设备密码） */
    private var passwordDialog: AlertDialog? = null

    /** 上次显示 Toast 的时间戳（用于节流，毫秒） */
    private var lastToastTime: Long = System.currentTimeMillis()

    // ==================== 生命周期 ====================

    /**
     * Activity 创建时的初始化。
     *
     * 执行步骤：
     * 1. 从 Intent 中提取设备参数（device_id、mac_address 等）
     * 2. 创建 BLE 协议客户端并连接到 MAC 地址指定的设备
     * 3. 创建密码输入对话框
     * 4. 设置标题栏
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 从 Intent 提取设备信息
        intent.extras?.let { extras ->
            deviceId = extras.getString("device_id")
            macAddress = extras.getString("mac_address")
            phone = extras.getString("phone")

            // 读取但暂未使用的参数
            extras.getString("vip_code")
            extras.getString("vip_code_date")

            // 初始化 BLE 通信并连接到指定设备
            initBleClient()
            // Needs a mac_address extra whenever extras exist, or the non-null assertion throws.
            // initBleClient must run first, because connectDevice reaches the client through a
            // null-safe reference and would do nothing. Without extras no client is created and
            // every later write is skipped.
            connectDevice(macAddress!!)
        }

        // ==================== 创建密码输入对话框 ====================
        val dialogView = Dialogs.inflatePasswordView(this)
        passwordInput = dialogView.findViewById(IdRes.edit)
        passwordDialog = Dialogs.createPasswordDialog(this, dialogView, object : Dialogs.InputCallback {
            override fun onConfirm(text: String) {
                // 记录输入的密码并发送验证命令
                this@ControlActivity.newPassword = text
                // The typed password is kept in newPassword so an accepted reply can store it. It
                // is then sent for verification.
                verifyDeviceNumber(text)
            }

            override fun onCancel() {
                // 用户取消密码输入，不做处理
            }
        }, null)

        // tvTitle exists here because BaseActivity.onCreate already ran initToolbar. A page restored
        // on recreation keeps its title, the tag showFragment gave it.
        setTitleText(supportFragmentManager.findFragmentById(IdRes.container)?.tag ?: defaultTitle)
    }

    /**
     * Activity 销毁时的清理工作。
     *
     * 执行步骤：
     * 1. 清空密码输入框引用（避免内存泄漏）
     * 2. 清空密码对话框引用
     * 3. 释放 BLE 协议客户端资源
     */
    override fun onDestroy() {
        super.onDestroy()
        // References are dropped and the client released. With the client null, onDisconnected can
        // no longer reconnect.
        passwordInput = null
        passwordDialog = null
        releaseBleClient()
    }

    /**
     * 返回键处理。
     *
     * 执行步骤：
     * 1. 关闭当前页面（可能返回上一页或关闭 Activity）
     */
    override fun onBackPressed() {
        super.onBackPressed()
        exitPage()
    }

    // ==================== UI 创建 ====================

    /**
     * 创建根 Fragment（控制界面）。
     *
     * 执行步骤：
     * 1. 创建 ControlFragment 实例
     * 2. 保存引用以供 Activity 回调
     */
    override fun createFragment(): Fragment {
        val fragment = ControlFragment.create()
        // Called from BaseActivity.onCreate before the intent extras are read, so the fragment
        // reference exists before any connection callback.
        controlFragment = fragment
        return fragment
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // On recreation createFragment is not called, and the restored control page is the one.
        if (fragment is ControlFragment) controlFragment = fragment
    }

    // ==================== BLE 连接与通信 ====================

    /**
     * 连接到指定 MAC 地址的设备。
     *
     * 执行步骤：
     * 1. 如果已有连接，先断开
     * 2. 通过 MAC 地址发起连接
     * 3. 设置 GATT 状态回调
     *
     * @param macAddress 设备 MAC 地址（格式：xx:xx:xx:xx:xx:xx）
     */
    private fun connectDevice(macAddress: String) {
        // Any existing connection is dropped first, because onDisconnected reuses this method to
        // reconnect.
        bleClient?.disconnect()
        bleClient?.connectByAddress(macAddress)
        bleClient?.setStateCallback(this)
    }

    override fun onDisconnected() {
        // BLE GATT 连接断开
        runOnUiThread { controlFragment?.unhighlight() }
        // 尝试自动重连
        macAddress?.apply {
            Log.e(tag, "尝试重连 $this ...")
            connectDevice(this)
        }
    }

    /**
     * GATT 服务发现完成回调。
     *
     * 执行步骤：
     * 1. 在 UI 线程高亮显示控制界面（表示设备已就绪）
     * 2. 启用通知监听（监听设备回复）
     * 3. 发送设备验证命令
     */
    override fun onServicesDiscovered() {
        // 在 UI 线程更新 UI（高亮控制按钮）
        runOnUiThread { controlFragment?.highlight() }

        // 启用特征值通知（监听设备回复的指令）
        bleClient?.enableNotifications(true)

        // 发送设备验证命令
        // It carries the stored password, so a typed or changed one still pending is dropped.
        newPassword = null
        verifyDeviceNumber(loadPassword())
    }

    /**
     * GATT 服务发现失败回调：重新发现服务。
     */
    override fun onServicesFailed() {
        // Discovery is retried on every failure, with no limit.
        bleClient?.discoverServices()
    }

    /**
     * 接收设备主动推送数据的回调。
     *
     * 执行步骤：
     * 1. 解析特征值的数据
     * 2. 根据命令类型执行对应操作（更新状态、显示提示等）
     */
    override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic?) {
        characteristic?.apply {
            handleStatusCharacteristic(this)
        }
    }

    /**
     * 查询 BLE 客户端的连接状态。
     *
     * @return 无客户端时为 false
     */
    override fun isConnected(): Boolean {
        return bleClient?.isConnected() ?: false
    }

    /**
     * 处理设备返回的状态数据。
     *
     * 解析设备响应数据，根据命令号执行相应操作：
     * 密码正常、修改密码、重置密码、开关控制、同步、密码错误等。
     *
     * @param characteristic 包含设备返回数据的特征值
     */
    private fun handleStatusCharacteristic(characteristic: BluetoothGattCharacteristic) {
        when (LeResponse.parse(characteristic.value).cmd) {
            // This code answers the device-number check and means the password sent was accepted.
            // A password typed in the dialog is persisted only here.
            ProtocolConstants.cmdCheckPassword -> {
                // 密码验证通过
                Log.i(tag, "密码正常")
                saveNewPassword()
                onPasswordAccepted()
            }

            ProtocolConstants.cmdChangePassword -> {
                // 密码修改成功返回
                Log.i(tag, "修改密码成功")
                // This toast may be dropped by the throttle, but the password is saved regardless.
                showToast("修改密码成功")
                saveNewPassword()
            }

            ProtocolConstants.cmdResetPassword -> {
                // 密码已重置为初始密码
                Log.i(tag, "已重置密码")
                showMessageDialog("成功", "已为您重置安全密码为初始密码")
                newPassword = ProtocolConstants.defaultId
                saveNewPassword()
            }

            ProtocolConstants.cmdOpen -> {
                Log.i(tag, "已打开")
                showToast("已打开")
            }

            ProtocolConstants.cmdClose -> {
                Log.i(tag, "已关闭")
                showToast("已关闭")
            }

            ProtocolConstants.cmdStop -> {
                Log.i(tag, "已停止")
                showToast("已停止")
            }

            // Two command codes report the same sync result.
            ProtocolConstants.cmdSyncTime, ProtocolConstants.cmdSyncTimeAlt -> {
                Log.i(tag, "已同步时间")
                showToast("同步完成")
            }

            // Reply for a wrong control password. The dialog reopens only if it is not already
            // showing, with the field cleared and focused, so repeated rejections never stack
            // dialogs.
            ProtocolConstants.cmdWrongPassword -> {
                // 错误的控制密码：重新弹出密码输入对话框
                Log.e(tag, "密码错误")
                runOnUiThread(object : Runnable {
                    override fun run() {
                        passwordDialog?.apply {
                            if (!isShowing) {
                                show()
                                passwordInput?.apply {
                                    setText("")
                                    EditTextHelper.focus(this)
                                }
                            }
                        }
                    }
                })
            }

            else -> {
                // 未知命令码，忽略
            }
        }
    }

    /**
     * 密码验证通过后的处理，默认空实现。
     */
    private fun onPasswordAccepted() {
    }

    // ==================== 密码管理 ====================

    /**
     * 从本地存储加载当前设备的密码。
     *
     * 如果尚未加载，会从本地存储读取并缓存到 password 字段。
     *
     * @return 当前控制密码
     */
    private fun loadPassword(): String {
        // The stored value is read once and cached, falling back to the default password when
        // nothing is stored for this deviceId. Later changes reach the cache only through
        // saveNewPassword.
        if (password == null) {
            // 从本地存储读取密码，默认为初始密码
            password = Prefs.getScopedString(this, deviceId, "password", ProtocolConstants.defaultId)
        }
        return password!!
    }

    /**
     * 初始化 BLE 协议客户端。
     *
     * 执行步骤：
     * 1. 创建 BleClient 实例
     * 2. 确保系统蓝牙已启用
     */
    private fun initBleClient() {
        bleClient = BleClient(this)
        bleClient?.ensureBluetoothEnabled()
    }

    /**
     * 当前密码是否仍为初始密码。
     *
     * @return true 表示仍为初始密码
     */
    private fun isDefaultPassword(): Boolean {
        return loadPassword() == ProtocolConstants.defaultId
    }

    /**
     * 在 UI 线程保存新密码：写入本地存储，
     * 再更新内存中的密码并刷新控制界面。
     */
    private fun saveNewPassword() {
        // Runs on the UI thread. Nothing happens while newPassword is null; onServicesDiscovered
        // clears it, so the automatic check with the stored password never rewrites storage.
        runOnUiThread(object : Runnable {
            override fun run() {
                newPassword?.let {
                    Log.d(tag, "保存新密码")
                    // Storage is written before the cached field, and the cache is set before
                    // updateIcons and isDefaultPassword, which both read it through loadPassword.
                    Prefs.putScopedString(this@ControlActivity, deviceId, "password", it)
                    password = it
                    controlFragment?.updateIcons(isActive())
                    // The second argument is true when the new password equals the default, the
                    // same meaning as isDefaultPassword.
                    onPasswordSaved(deviceId, isDefaultPassword())
                }
            }
        })
    }

    /**
     * 密码保存完成后的回调钩子方法。
     *
     * 子类可重写此方法来处理密码保存后的逻辑。
     *
     * @param deviceId 保存密码的设备 ID
     * @param isDefaultPassword 密码是否仍为初始密码
     */
    open fun onPasswordSaved(deviceId: String?, isDefaultPassword: Boolean) {
        // 默认空实现
    }

    /**
     * 释放 BLE 协议资源。
     *
     * Activity 销毁时调用此方法来清理 BLE 客户端。
     */
    private fun releaseBleClient() {
        bleClient?.release()
        bleClient = null
    }

    // ==================== UI 反馈 ====================

    /**
     * 在 UI 线程显示消息对话框。
     *
     * @param title 对话框标题
     * @param message 对话框内容
     */
    private fun showMessageDialog(title: String, message: String) {
        runOnUiThread(object : Runnable {
            override fun run() {
                Dialogs.showSimpleMessage(this@ControlActivity, title, message)
            }
        })
    }

    /**
     * 在 UI 线程显示 Toast 提示（带节流）。
     *
     * 如果距离上次 Toast 显示时间少于 2 秒，则忽略此次调用。
     *
     * @param message 要显示的文本
     */
    private fun showToast(message: String) {
        // 节流保护：如果距离上次 Toast 时间少于 2 秒，则跳过
        if (System.currentTimeMillis() - lastToastTime < 2000) {
            // Calls within 2000 ms of the last shown toast are dropped. lastToastTime starts at
            // creation, so toasts in the first two seconds are dropped too. Example: shown at
            // 3000, a call at 4500 is skipped (1500 < 2000), one at 5100 is shown.
            return
        }

        // 在 UI 线程显示 Toast
        runOnUiThread(object : Runnable {
            override fun run() {
                // The timestamp is set only when the toast actually runs on the UI thread. A burst
                // of calls made before that can each pass the check.
                lastToastTime = System.currentTimeMillis()
                Toast.makeText(this@ControlActivity, message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    // ==================== 菜单与导航 ====================

    /**
     * 显示指定 Tag 的 Fragment，切换到新界面。
     * 
     * 在显示新 Fragment 的同时更新标题文本。
     * 
     * @param simpleName Fragment 的标识符
     * @param fragment 要显示的 Fragment 实例
     */
    override fun showFragment(simpleName: String, fragment: Fragment) {
        super.showFragment(simpleName, fragment)
        setTitleText(simpleName)
    }

    /**
     * 退出当前页面（页面栈管理）。
     * 
     * 如果当前标题与默认标题相同，说明位于主界面，应关闭 Activity；
     * 否则关闭当前 Fragment 并恢复默认标题。
     */
    override fun exitPage() {
        // 检查当前是否位于主界面
        if (defaultTitle == getTitleText()) {
            // The title decides whether the main page is showing. Every page opened with
            // showFragment sets the title to its tag, so no sub-page may use the default title.
            finish()
        } else {
            // 关闭当前 Fragment，返回主界面
            popBackStack()
            setTitleText(defaultTitle)
        }
    }

    // ==================== 显示屏操作（显示点阵数据） ====================

    /**
     * 发送点阵矩阵数据到设备显示屏。
     *
     * 该任务在后台线程中执行，以避免阻塞 UI 线程。
     * 将文本编码为点阵数据，分段发送到设备。
     *
     * @param deviceId 设备编号
     * @param activity 调用此任务的 ControlActivity
     * @param text 待编码和发送的文本
     */
    private class MatrixSendTask(
        private val deviceId: String,
        private val activity: ControlActivity,
        private val text: String
    ) : Runnable {

        /**
         * Runs on a worker thread started by onInputSubmitted. Font and password are read when
         * this runs, not when the text was submitted.
         */
        override fun run() {
            // 按当前字体将文本编码为点阵数据
            val fontIndex = activity.getFontIndex()
            val matrix = MatrixEncoder.encode(activity, text, fontIndex)
            Log.d(activity.tag, "matrix.len = ${matrix.size}")

            // 将点阵数据拆分为多个数据帧
            val password = activity.loadPassword()
            // The whole matrix is split into frames signed with the current password and sent as
            // one list. Nothing is sent once the client has been released.
            val frames = activity.commandBuilder.buildMatrixFrames(deviceId, password, matrix)
            Log.d(activity.tag, "list.len = ${frames.size}")

            // 发送分段数据到设备
            activity.bleClient?.writeYc3DataList(frames)
        }
    }

    // ==================== 输入回调 ====================

    /**
     * 输入提交回调（编辑页面提交显示文本）。
     * 
     * 流程：
     * 1. 关闭输入页面
     * 2. 验证输入不为空
     * 3. 在后台线程中编码文本并发送到设备
     */
    override fun onInputSubmitted(text: String) {
        Log.i(tag, "点阵数据:$text")
        // The input page closes before validation, so an empty submission still returns to the
        // main page.
        exitPage()

        // 验证输入内容
        if (TextUtils.isEmpty(text)) {
            Log.w(tag, "没有输入内容，内容为空")
            return
        }

        // 在后台线程中编码文本并发送到设备（避免阻塞 UI）
        deviceId?.apply {
            // Encoding runs off the UI thread. Nothing is sent when deviceId is null.
            Thread(MatrixSendTask(this, this@ControlActivity, text)).start()
        }
    }

    // ==================== 密码修改相关回调 ====================

    /**
     * 显示修改密码的提醒对话框（密码仍为初始密码时）。
     * 确认后进入密码修改页面。
     */
    private fun showChangePasswordWarning() {
        Dialogs.showConfirmCancelDialog(this, "安全提醒", "您的安全密码是初始密码，安全系数过低，马上修改？", object : Dialogs.ConfirmListener {
            override fun onConfirm() {
                onChangePasswordClick()
            }
        })
    }

    /**
     * 密码修改回调（用户在密码修改页面确认新密码）。
     * 
     * 流程：
     * 1. 记录新密码到临时变量
     * 2. 关闭当前页面
     * 3. 发送密码修改命令到设备
     * 
     * @param newPassword 用户输入的新密码
     */
    override fun onPasswordChanged(newPassword: String) {
        // Recorded before sending so the cmdChangePassword reply can persist it.
        this.newPassword = newPassword
        Log.i(tag, "newPassword received")
        exitPage()  // 关闭密码修改页面，返回主界面

        // 发送密码修改命令到设备
        deviceId?.apply {
            // The change is authenticated with the current password from loadPassword. The new one
            // is saved only once the device confirms.
            bleClient?.writeYc3Data(commandBuilder.buildChangePassword(this, loadPassword(), newPassword))
        }
    }

    // ==================== 验证回调 ====================

    /**
     * 验证完成回调。
     * 
     * 支持两种验证类型：
     * 1. "vip": 解锁开关功能
     * 2. "reset": 重置设备密码为初始密码
     * 
     * @param code 验证码
     * @param verifyType 验证类型 ("vip" 或 "reset")
     */
    override fun onVerified(code: String, verifyType: String?) {
        exitPage()  // 关闭验证页面

        // A null or unrecognised verifyType only closes the page.
        verifyType?.let {
            when(it) {
                "vip" -> {
                    // 验证成功：解锁功能
                    Toast.makeText(this, "恭喜您已解锁开关功能", Toast.LENGTH_SHORT).show()
                    // Unlock state is recorded through DeviceCode, and the icons are set active
                    // regardless of the password.
                    DeviceCode.markUnlocked()
                    controlFragment?.updateIcons(true)
                }
                "reset" -> {
                    // 发送命令将密码恢复为初始密码
                    deviceId?.apply {
                        // Asks the device to restore the default password. The cmdResetPassword
                        // reply stores the default as the password.
                        bleClient?.writeYc3Data(commandBuilder.buildSetPassword(this, ProtocolConstants.defaultId))
                    }
                }
                else -> {
                    // 其他类型：不做处理
                }
            }
        }
    }

    // ==================== ControlListener 实现 ====================

    /**
     * 打开按钮点击回调。
     * 
     * 流程：
     * 1. 检查密码是否已修改过
     * 2. 如果仍为初始密码，显示修改密码提醒
     * 3. 否则发送命令
     */
    override fun onOpenClick() {
        // Device commands go out only once the password differs from the default. Otherwise the
        // change-password warning is shown.
        if (isActive()) {
            deviceId?.apply {
                bleClient?.writeYc3Data(commandBuilder.buildOpen(this, loadPassword()))
            }
        } else {
            showChangePasswordWarning()
        }
    }

    /**
     * 关闭按钮点击回调。
     * 
     * 流程：
     * 1. 检查密码是否已修改过
     * 2. 如果仍为初始密码，显示修改密码提醒
     * 3. 否则发送命令
     */
    override fun onCloseClick() {
        // Same gate as onOpenClick.
        if (isActive()) {
            deviceId?.apply {
                bleClient?.writeYc3Data(commandBuilder.buildClose(this, loadPassword()))
            }
        } else {
            showChangePasswordWarning()
        }
    }

    /**
     * 停止按钮点击回调。
     * 
     * 流程：
     * 1. 检查密码是否已修改过
     * 2. 如果仍为初始密码，显示修改密码提醒
     * 3. 否则发送命令
     */
    override fun onStopClick() {
        // Same gate as onOpenClick.
        if (isActive()) {
            deviceId?.apply {
                bleClient?.writeYc3Data(commandBuilder.buildStop(this, loadPassword()))
            }
        } else {
            showChangePasswordWarning()
        }
    }

    /**
     * 进入密码修改页面。
     */
    override fun onChangePasswordClick() {
        showFragment("修改密码", PasswordChangeFragment())
    }

    /**
     * 发送同步时间命令（不检查密码是否为初始密码）。
     */
    override fun onSyncTimeClick() {
        deviceId?.apply {
            // Unlike open, close and stop, this command is not gated on a changed password.
            bleClient?.writeYc3Data(commandBuilder.buildSyncTime(this, loadPassword(), true))
        }
    }

    override fun onFontClick() {
        // 显示字体选择对话框
        val fonts = resources.getStringArray(ArrayRes.font)
        val current = getFontIndex()
        Dialogs.showSingleChoiceDialog(this, "切换字体", fonts, current, object : Dialogs.ItemSelectListener {
            override fun onSelect(which: Int) {
                // Stored under "font", the key getFontIndex reads, so the next matrix send uses
                // the new choice.
                Prefs.putInt(this@ControlActivity, "font", which)
                // 触发 ControlFragment 刷新标签
                controlFragment?.updateFontLabel()
                Log.d("Font", "which=$which")
            }
        })

    }

    /**
     * 进入编辑界面。
     */
    override fun onEditTextClick() {
        showFragment("编辑", InputFragment())
    }

    /**
     * 获取当前字体索引。
     *
     * @return 当前选中的字体索引
     */
    override fun getFontIndex(): Int {
        // Index 0, the first font entry, applies until a font is chosen.
        return Prefs.getInt(this, "font", 0)
    }

    /**
     * 当前密码是否已不是初始密码。
     */
    override fun isActive(): Boolean {
        return !isDefaultPassword()
    }

    override fun onHistoryClick() {
        // 不执行任何操作
    }

    /**
     * 打开帮助页面。
     */
    override fun onCancel() {
        startActivity(Intent(this, LeHelpActivity::class.java))
    }


    // ==================== 其他回调 ====================

    /**
     * 重命名按钮回调：将新标签名保存到本地存储。
     * 
     * @param button 按钮标识符
     * @param newLabel 新的按钮标签文本
     */
    override fun renameButton(button: String, newLabel: String) {
        // Labels are stored per deviceId, so each device keeps its own names.
        Prefs.putScopedString(this, deviceId, button, newLabel)  // 存储到本地
    }

    /**
     * 获取按钮的标签文本。
     * 
     * 流程：
     * 1. 从本地存储读取自定义标签
     * 2. 如果未自定义，返回默认标签
     * 
     * @param button 按钮标识符
     * @param default 默认标签文本
     * @return 标签文本
     */
    override fun getButtonLabel(button: String, default: String): String {
        // Falls back to the default label when storage returns null.
        return Prefs.getScopedString(this, deviceId, button, default) ?: default
    }

    /**
     * 向设备发送设备号验证命令。
     *
     * @param pd 用于验证的密码
     */
    fun verifyDeviceNumber(pd: String) {
        // Skipped while deviceId is null, although the command itself carries only the password.
        if (deviceId != null) {
            Log.d(tag, "验证设备号...")
            bleClient?.writeYc3Data(commandBuilder.buildCheckPassword(pd))
        }
    }

    // ==================== 修改密码页面回调 ====================

    /**
     * 重置密码回调 - 进入验证流程。
     * 
     * 流程：
     * 1. 关闭修改密码页面
     * 2. 进入验证流程（密码重置类型）
     */
    override fun onPasswordReset() {
        exitPage()  // 返回
        // exitPage runs first, so the change-password page is closed before the reset page opens
        // and sets its own title.
        resetPassword()  // 进入重置逻辑
    }

    /**
     * 跳转到 "reset" 类型的验证界面。
     */
    private fun resetPassword() {
        deviceId?.let {
            // Needs the phone extra, or the non-null assertion throws.
            showFragment("重置密码", VipVerifyFragment.newInstance("reset", it, phone!!, getResetSecret()))
        }
    }

    /**
     * 获取传给重置验证界面的附加参数。
     *
     * @return 默认为空字符串
     */
    open fun getResetSecret(): String {
        return ""
    }

}
