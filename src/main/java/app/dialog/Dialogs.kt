/*
 * Builds AlertDialogs for text input, device security password entry, messages, confirmations and
 * single-choice lists, and reports the user's choices through small callback interfaces. Every
 * helper that checks the context does nothing, or returns null, when it is null. The password flow
 * works in steps. inflatePasswordView supplies the view, createPasswordDialog wires it and returns
 * the dialog unshown, and its reset text dismisses that dialog and opens showResetDialog.
 * EditTextHelper raises the soft keyboard after a dialog is shown and hides it on dismiss.
 */
package app.dialog

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.ble.DialogTheme
import app.ble.IdRes
import app.ble.LayoutRes
import app.ble.protocol.ProtocolConstants
import app.storage.EditTextHelper

/**
 * Reusable dialog helpers: confirm, credential input, item picker.
 */
class Dialogs
{

	// Receives the device id and verify code from the reset dialog, or its cancel.
	interface CredentialCallback
	{
		fun onCancel()
		fun onConfirm(deviceId : String, verifyCode : String)
	}

	interface InputCallback
	{
		fun onCancel()
		fun onConfirm(input : String)
	}

	interface ConfirmListener
	{
		fun onConfirm()
	}

	interface CancelListener
	{
		fun onCancel()
	}

	// Combines the confirm and cancel listeners, as showConfirmDialog requires.
	@Suppress("unused")
	interface DialogCallback : ConfirmListener, CancelListener

	companion object DialogHelper
	{

		@JvmStatic
		fun showEditTextDialog(context : Context?, title : String, hint : String, cb : InputCallback)
		{
			if(null != context)
			{
				val view = LayoutInflater.from(context).inflate(LayoutRes.dialog_edittext, null)
				val editText = view.findViewById<EditText>(IdRes.edit)
				editText.hint = hint
				val builder = AlertDialog.Builder(context)
				builder.setTitle(title)
				builder.setView(view)
				// The text is read when the button is clicked, so an untouched field passes an
				// empty string.
				builder.setPositiveButton("确认") { dialog , which ->
					cb.onConfirm(editText.text.toString())
					dialog.dismiss()
				}
				// This button dismisses before reporting cancel, the reverse of the confirm order.
				builder.setNegativeButton("取消") { dialog , which ->
					dialog.dismiss()
					cb.onCancel()
				}
				builder.create().show()
				// Runs after show(), once the EditText sits inside the dialog window.
				EditTextHelper.showSoftInput(editText)
			}
		}
		/**
		 * Builds the device security password dialog. The confirm button is enabled
		 * only when the input has the length of the device password.
		 * Cancelling the dialog calls editTextCallback.onCancel(); dismissing it
		 * releases the EditText focus helper.
		 *
		 * @param editTextCallback receives the entered text on confirm, or the cancel event
		 * @param callback when not null, the reset text opens the reset dialog with it
		 */
		fun createPasswordDialog(context : Context?, view : View, editTextCallback : InputCallback, callback : CredentialCallback?) : AlertDialog?
		{
			val confirmBtn = view.findViewById<Button>(IdRes.btn_confirm)
			val countText = view.findViewById<TextView>(IdRes.tv_count)

			val passwordEdit = view.findViewById<EditText>(IdRes.edit)
			val resetText = view.findViewById<TextView>(IdRes.tv_reset)

			// Worked example: if defaultId has 6 characters, typing "12345" shows "5/6" and keeps
			// confirm disabled until the sixth character. The button state changes only when the
			// text changes, so before any typing it keeps whatever the layout sets.
			val passwordLength = ProtocolConstants.defaultId.length
			passwordEdit.addTextChangedListener(object : TextWatcher
			{
				override fun afterTextChanged(s : Editable?)
				{
					if(null != s)
					{
						confirmBtn.setEnabled(s.length == passwordLength)
						countText.text = "" + s.length + '/' + passwordLength
					}
				}

				override fun beforeTextChanged(p0 : CharSequence?, p1 : Int, p2 : Int, p3 : Int)
				{
				}

				override fun onTextChanged(p0 : CharSequence?, p1 : Int, p2 : Int, p3 : Int)
				{
				}
			})
			if(null != context)
			{
				val builder = AlertDialog.Builder(context)
				builder.setTitle("设备安全密码")
				builder.setView(view)
				// The cancel listener fires on back or outside touch, not on the dismiss() calls
				// below, so neither confirming nor the reset link reports a cancel. The dismiss
				// listener fires in every case.
				builder.setOnCancelListener { dialogInterface -> editTextCallback.onCancel() }
				builder.setOnDismissListener { EditTextHelper.hideSoftInput(passwordEdit) }
				val dialog = builder.create()
				confirmBtn.setOnClickListener { v ->
					editTextCallback.onConfirm(passwordEdit.text.toString())
					dialog.dismiss()
				}
				// With a null callback the reset text gets no click handler.
				if(null != callback) {
					resetText.setOnClickListener { v ->
						dialog.dismiss()
						showResetDialog(context, callback)
					}
				}

				// Returned unshown; the caller must call show().
				return dialog
			}
			// The text watcher above is already attached to the view even when no dialog is built.
			return null
		}

		private fun showResetDialog(context : Context?, cb : CredentialCallback)
		{
			val view = LayoutInflater.from(context).inflate(LayoutRes.dialog_reset_password, null)
			val confirmBtn = view.findViewById<Button>(IdRes.btn_confirm)
			val editId = view.findViewById<EditText>(IdRes.edit_id)
			val editCode = view.findViewById<EditText>(IdRes.edit_code)
			if(null != context)
			{
				val builder = AlertDialog.Builder(context)
				builder.setTitle("重置设备安全密码")
				builder.setView(view)
				builder.setOnCancelListener { cb.onCancel() }
				builder.setOnDismissListener { EditTextHelper.hideSoftInput(editId) }
				val dialog = builder.create()
				// Checks run in order: empty id, id length other than 8, then empty code. The
				// first failure shows a toast and leaves the dialog open. For example, a
				// 7-character id hits the length check whatever the code is. The code's format is
				// not checked here.
				confirmBtn.setOnClickListener { _ ->
					when
					{
						TextUtils.isEmpty(editId.text) ->
						{
							Toast.makeText(context, "请输入设备编码", Toast.LENGTH_SHORT).show()
						}
						editId.text.length != 8 ->
						{
							Toast.makeText(context, "设备编码不正确", Toast.LENGTH_SHORT).show()
						}
						TextUtils.isEmpty(editCode.text) ->
						{
							Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show()
						}
						else ->
						{
							cb.onConfirm(editId.text.toString(), editCode.text.toString())
							dialog.dismiss()
						}
					}
				}
				dialog.show()
				EditTextHelper.showSoftInput(editId)
			}
		}


		fun inflatePasswordView(context : Context?) : View
		{
			return LayoutInflater.from(context).inflate(LayoutRes.dialog_edittext_password, null)
		}

		// The dialog is created but not shown, and it cannot be cancelled. The caller must show
		// and dismiss it.
		fun showMessageDialog(context : Context?, message : String) : AlertDialog?
		{
			if(null != context)
			{
				val view = LayoutInflater.from(context).inflate(LayoutRes.dialog_message, null)
				val tvMessage = view.findViewById<TextView>(IdRes.tv_message)
				tvMessage.text = message
				val builder = AlertDialog.Builder(context, DialogTheme.message_dialog)
				builder.setView(view)
				builder.setCancelable(false)
				return builder.create()
			}
			return null
		}

		// ======================== Single-choice dialog ========================

		fun showSingleChoiceDialog(context : Context?, title : String, items : Array<String>, checkedItem : Int, listener : ItemSelectListener)
		{
			if(null != context)
			{
				val builder = AlertDialog.Builder(context)
				builder.setTitle(title)
				// Picking a row reports its index and closes the list. A checkedItem of -1
				// preselects nothing.
				builder.setSingleChoiceItems(items, checkedItem){
						dialogInterface, i ->
					listener.onSelect(i)
					dialogInterface.dismiss()
				}
				builder.show()
			}
		}

		// ======================== Confirm dialog (with optional cancel) ========================

		fun showConfirmDialog(context : Context?, title : String, content : String, okText : String?, showCancel : Boolean, listener : DialogCallback)
		{
			if(null != context)
			{
				val builder = AlertDialog.Builder(context)
				builder.setTitle(title)
				builder.setMessage(content)
				// A null okText falls back to the default label.
				builder.setPositiveButton(okText ?: "确认") { dialog , which ->
					listener.onConfirm()
					dialog.dismiss()
				}
				// When showCancel is false, back press can still cancel the dialog, but
				// listener.onCancel is not called because no cancel listener is set.
				if(showCancel)
				{
					builder.setNegativeButton("取消") { dialog , which ->
						listener.onCancel()
						dialog.dismiss()
					}
				}
				val dialog = builder.create()
				dialog.show()
			}
		}

		/**
		 * get a ok dialog
		 */
		fun showOkDialog(context : Context?, title : String, content : String, event : ConfirmListener)
		{
			if(null != context)
			{
				val builder = AlertDialog.Builder(context)
				builder.setTitle(title)
				builder.setMessage(content)
				// Back press and outside touch do not close this dialog, so it closes through the
				// button, which calls onConfirm first.
				builder.setCancelable(false)
				builder.setPositiveButton("确认") { dialog , which ->
					event.onConfirm()
					dialog.dismiss()
				}
				val dialog = builder.create()
				dialog.show()
			}
		}

		fun showSimpleMessage(context : Context?, title : String, content : String)
		{
			if(null != context)
			{
				val builder = AlertDialog.Builder(context)
				builder.setTitle(title)
				builder.setMessage(content)
				builder.setPositiveButton("确认") { dialog , which ->
					dialog.dismiss()
				}
				val dialog = builder.create()
				dialog.show()
			}
		}

		/**
		 * get a ok | cancel dialog
		 */
		fun showConfirmCancelDialog(context : Context?, title : String, content : String, event : ConfirmListener)
		{
			if(null != context)
			{
				val builder = AlertDialog.Builder(context)
				builder.setTitle(title)
				builder.setMessage(content)
				builder.setPositiveButton("确认") { dialog , which ->
					event.onConfirm()
					dialog.dismiss()
				}
				// Cancel only closes the dialog; nothing is reported to the caller.
				builder.setNegativeButton("取消") { dialog , which ->
					dialog.dismiss()
				}
				val dialog = builder.create()
				dialog.show()
			}
		}
	}


	/**
	 * Selection callback for showSingleChoiceDialog.
	 */
	interface ItemSelectListener
	{
		// The index is the position in the items array passed to showSingleChoiceDialog.
		fun onSelect(index : Int)
	}
}
