/*
 * Checks a code the user enters for a device and, if it is accepted, reports it to the hosting
 * activity. newInstance packs type, device id, phone and token into the arguments. onCreate reads
 * them and stops if token or id is missing, and onAttach requires the host to implement
 * VipCallback. The verify button or the keyboard Done action leads to submitCode, then
 * checkExpiry, which asks the server and then checks the code against deviceNo locally. For type
 * "vip", onVipCodeValid activates on the server before calling onVerified, while "reset" calls
 * onVerified at once. Errors are shown as dialogs.
 */
package app.ble.bind.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.ble.bind.R
import app.dialog.Dialogs
import app.storage.DeviceCode
import app.storage.EditTextHelper
import cn.welsania.blelight.net.ExpireResponse
import cn.welsania.blelight.net.WebAPIClient
import cn.welsania.blelight.net.WebResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VipVerifyFragment : Fragment(), TextView.OnEditorActionListener {
    /**
     * Implemented by the host activity: onVerified gets the entered code and this fragment's type,
     * and onCancel is fired by the cancel button.
     */
    interface VipCallback {
        fun onVerified(code: String, type: String?)
        fun onCancel()
    }

    private var type: String? = null
    private var deviceId: String? = null
    // Device number shown to the user, derived from deviceId
    private var deviceNo: String? = null
    private var phone: String? = null
    private var token: String? = null
    private lateinit var callback: VipCallback
    private lateinit var textViewPhone: TextView
    private lateinit var textViewDevice: TextView
    private lateinit var editTextCode: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getString("type")
            deviceId = it.getString("id")
            phone = it.getString("phone")
            token = it.getString("token")
        }
        // Checking here makes a fragment with no token or id fail at creation rather than later,
        // when token!! and deviceId!! are used in the network calls.
        if (token == null) {
            throw RuntimeException("缺少token参数")
        }
        if (deviceId == null) {
            throw RuntimeException("缺少deviceId参数")
        }
        // Computed once here, then both displayed and passed to DeviceCode.checkCode, so the
        // number the user sees is the one checked.
        deviceNo = DeviceCode.lastEight(deviceId!!)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // callback is lateinit and set only here, before onViewCreated wires the cancel button to
        // it. A host that does not implement VipCallback throws at attach time.
        if (context is VipCallback) {
            callback = context
        } else {
            throw RuntimeException("activity not implementation OnVipCallback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_vip_verify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        textViewPhone = view.findViewById(R.id.textViewPhone)
        textViewDevice = view.findViewById(R.id.textViewDeviceId)
        editTextCode = view.findViewById(R.id.editTextCode)
        // Lets the keyboard Done action submit the code the same way the verify button does.
        editTextCode.setOnEditorActionListener(this)
        view.findViewById<View>(R.id.copyButton).setOnClickListener {
            copyIdToClipboard()
        }
        view.findViewById<View>(R.id.verifyButton).setOnClickListener {
            submitCode()
        }
        view.findViewById<View>(R.id.cancelButton).setOnClickListener {
            callback.onCancel()
        }
        // phone is optional, so when it is null the view keeps the text from the layout.
        phone?.let { textViewPhone.text = "手机号: $it" }
        deviceNo?.let { textViewDevice.text = "设备号: $it" }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only Done is consumed. Returning false for other actions leaves them to default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitCode()
            return true
        }
        return false
    }

    private fun copyIdToClipboard() {
        val clipboard = (context?.getSystemService(Context.CLIPBOARD_SERVICE)) as ClipboardManager?
        val idText = "${textViewPhone.text} ${textViewDevice.text}"
        val clip: ClipData = ClipData.newPlainText("IdText", idText)
        clipboard?.setPrimaryClip(clip)
        Toast.makeText(context, "复制成功!", Toast.LENGTH_SHORT).show()
    }

    private fun submitCode() {
        EditTextHelper.clearFocus(editTextCode)
        // The raw text is sent with no trimming, so an empty field still goes to the server.
        checkExpiry(editTextCode.text.toString())
    }

    private fun checkExpiry(code: String) {
        val api = WebAPIClient.getService()
        api.getExpire(token!!, code).enqueue(object : Callback<ExpireResponse> {
            override fun onResponse(call: Call<ExpireResponse>, response: Response<ExpireResponse>) {
                val resp = response.body()
                // Retrofit gives a null body for non-2xx HTTP responses, and this returns without
                // telling the user.
                if (resp == null) return
                if (resp.code == 200) {
                    // A 200 response must carry data and expire, otherwise !! throws.
                    val expire = resp.data!!.expire!!
                    Log.d("VipVerify", "expire=$expire")
                    // Both checks must pass. With expire 0, the error dialog shows whatever the
                    // code is. With expire 5 but checkCode returning 0, the same dialog shows.
                    if (expire > 0) {
                        val year = DeviceCode.checkCode(deviceNo!!, code)
                        if (year > 0) {
                            // Any type other than "vip" or "reset" is only logged, and the user
                            // sees nothing.
                            when (type) {
                                "vip" -> onVipCodeValid(code)
                                "reset" -> callback.onVerified(code, type)
                                else -> Log.e("VipVerify", "else param type: $type")
                            }
                        } else {
                            Log.e("VipVerify", "验证码解码年限：$year")
                            Dialogs.showSimpleMessage(context, "错误", "您输入的验证码为非法验证码！")
                        }
                    } else {
                        Log.e("VipVerify", "验证码已过期（24小时）")
                        Dialogs.showSimpleMessage(context, "错误", "您输入的验证码为非法验证码！")
                    }
                } else {
                    // Non-200 codes show the server's message, or nothing when it is null.
                    resp.message?.let {
                        Dialogs.showSimpleMessage(context, "错误", it)
                    }
                }
            }

            override fun onFailure(call: Call<ExpireResponse>, e: Throwable) {
                // Transport or parsing failures show the exception message after the fixed text.
                Dialogs.showSimpleMessage(context, "错误", "服务器发生故障${e.message}")
            }
        })
    }

    private fun onVipCodeValid(code: String) {
        val api = WebAPIClient.getService()
        // Activation sends the full deviceId, not the shortened deviceNo.
        api.activateVip(token!!, deviceId!!, code).enqueue(object : Callback<WebResponse> {
            override fun onResponse(call: Call<WebResponse>, response: Response<WebResponse>) {
                val resp = response.body()
                if (resp == null) return
                if (resp.code == 200) {
                    // For "vip", the host hears of the code only after the server accepts the
                    // activation.
                    callback.onVerified(code, type)
                } else {
                    resp.message?.let {
                        Dialogs.showSimpleMessage(context, "错误", it)
                    }
                }
            }

            override fun onFailure(call: Call<WebResponse>, e: Throwable) {
                Dialogs.showSimpleMessage(context, "错误", "服务器发生故障${e.message}")
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(paramType: String, paramId: String, paramPhone: String, paramToken: String): VipVerifyFragment {
            // The argument keys must match those read in onCreate.
            return VipVerifyFragment().apply {
                arguments = Bundle().apply {
                    putString("type", paramType)
                    putString("id", paramId)
                    putString("phone", paramPhone)
                    putString("token", paramToken)
                }
            }
        }
    }
}
