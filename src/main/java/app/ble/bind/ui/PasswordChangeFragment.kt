/*
 * Lets the user type a new password twice and either submit it or reset it to the initial one,
 * reporting both through PasswordCallback implemented by the host activity. Two TextWatchers keep
 * the typed lengths in firstLength and secondLength, update the counters and enable the OK button
 * only while isInputComplete holds. Submission, by button or by the keyboard's done action, checks
 * that the two entries match before calling onPasswordChanged. Reset first asks for confirmation
 * in a dialog.
 */
package app.ble.bind.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.ble.IdRes
import app.ble.LayoutRes
import app.ble.protocol.ProtocolConstants
import app.storage.EditTextHelper
import app.dialog.Dialogs

class PasswordChangeFragment : Fragment(), TextView.OnEditorActionListener {

    interface PasswordCallback {
        fun onPasswordChanged(password: String)
        fun onPasswordReset()
    }

    private lateinit var firstEditText: EditText
    private lateinit var secondEditText: EditText
    private lateinit var okButton: Button
    /**
     * Cached lengths of the two fields, written in afterTextChanged and read by isInputComplete.
     */
    private var firstLength = 0
    private var secondLength = 0
    private lateinit var firstCounter: TextView
    private lateinit var secondCounter: TextView
    private lateinit var callback: PasswordCallback

    // Both entries must have the full password length
    fun isInputComplete(): Boolean =
        (firstLength == ProtocolConstants.defaultId.length &&
                secondLength == ProtocolConstants.defaultId.length)

    /**
     * Shows the length toast and stops only when both fields are empty; if just the first is
     * empty, the code falls through to the comparison, which then reports a mismatch. E.g. entries
     * "1234" and "1243" differ, so the mismatch toast shows and the callback is not called.
     */
    private fun submit() {
        if (TextUtils.isEmpty(firstEditText.text)) {
            if (TextUtils.isEmpty(secondEditText.text)) {
                Toast.makeText(context, "请输入${ProtocolConstants.defaultId.length}位密码",
                    Toast.LENGTH_SHORT).show()
                return
            }
        }

        if (firstEditText.text.toString() != secondEditText.text.toString()) {
            Toast.makeText(context, "两次密码不一致", Toast.LENGTH_SHORT).show()
            return
        }
        // Only the first entry is sent; at this point it equals the second.
        callback.onPasswordChanged(firstEditText.text.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        firstCounter = view.findViewById(IdRes.tv1)
        secondCounter = view.findViewById(IdRes.tv2)
        firstEditText = view.findViewById(IdRes.edPassword1)
        secondEditText = view.findViewById(IdRes.edPassword2)
        firstEditText.setOnEditorActionListener(this)
        secondEditText.setOnEditorActionListener(this)

        firstEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The counter reads typed over required, e.g. three characters show "3/" followed
                // by the defaultId length.
                firstLength = s!!.length
                firstCounter.text = "$firstLength/${ProtocolConstants.defaultId.length}"
                // Jump to the confirmation field once the first entry is complete
                if (firstLength == ProtocolConstants.defaultId.length) {
                    secondEditText.requestFocus()
                }
                // Recomputed on every change, so deleting a character disables the button again.
                okButton.isEnabled = isInputComplete()
            }
        })

        secondEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                secondLength = s!!.length
                secondCounter.text = "$secondLength/${ProtocolConstants.defaultId.length}"
                okButton.isEnabled = isInputComplete()
            }
        })

        // The watchers above read okButton, so it must be assigned before the first text change
        // reaches them.
        okButton = view.findViewById(IdRes.buttonOK)
        okButton.setOnClickListener { submit() }

        view.findViewById<View>(IdRes.resetButton).setOnClickListener {
            // The reset runs only on confirm; no cancel handler is given here.
            Dialogs.showConfirmCancelDialog(context, "重置安全密码？",
                "安全密码将被重置为初始密码，是否继续？",
                object : Dialogs.ConfirmListener {
                    override fun onConfirm() {
                        callback.onPasswordReset()
                    }
                })
        }

        EditTextHelper.showSoftInput(firstEditText)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if the host context lacks PasswordCallback; this sets the lateinit callback
        // before any view handler can use it.
        callback = context as? PasswordCallback
            ?: throw RuntimeException("activity not implementation OnChangePasswordCallback")
    }

    /**
     * The done action submits only while okButton is enabled, i.e. both fields have the full
     * length; otherwise returning false leaves the action to the default editor handling.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (okButton.isEnabled) {
                submit()
                return true
            }
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(LayoutRes.passwordChange, container, false)
}
