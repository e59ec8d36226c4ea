/*
 * Collects one line of text and hands it to the host activity, which must implement InputCallback
 * or onAttach throws. onViewCreated wires the field and submit button and raises the soft
 * keyboard; the text is sent only when the button is pressed.
 */
package app.ble.bind.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.ble.IdRes
import app.ble.LayoutRes
import app.storage.EditTextHelper

class InputFragment : Fragment() {

    interface InputCallback {
        fun onInputSubmitted(input: String)
    }

    private lateinit var editText: EditText
    private lateinit var callback: InputCallback

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editText = view.findViewById(IdRes.editTextHan)
        // Any editor action only hides the keyboard and returns true to consume it; it never
        // submits.
        editText.setOnEditorActionListener { _, _, _ ->
            EditTextHelper.hideSoftInput(editText)
            true
        }
        view.findViewById<Button>(IdRes.submitButton).setOnClickListener {
            // Sends the text exactly as typed, including an empty string; no trimming or
            // validation happens here.
            callback.onInputSubmitted(editText.text.toString())
        }
        EditTextHelper.showSoftInput(editText)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? InputCallback
            ?: throw RuntimeException("activity not implementation OnInputCallback")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(LayoutRes.input, container, false)
}
