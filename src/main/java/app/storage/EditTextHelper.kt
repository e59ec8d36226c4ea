package app.storage

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Focus and soft keyboard helpers for the input fields of the dialogs and pages.
 */
class EditTextHelper
{
	companion object EditTextFocusHelper
	{
		fun focus(editText : EditText)
		{
			editText.isFocusableInTouchMode = true
			editText.requestFocus()
			editText.setSelection(editText.text.length)
		}

		fun clearFocus(editText : EditText)
		{
			editText.clearFocus()
			hideSoftInput(editText)
		}

		fun showSoftInput(editText : EditText)
		{
			focus(editText)
			inputMethodManager(editText).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
		}

		fun hideSoftInput(editText : EditText)
		{
			inputMethodManager(editText).hideSoftInputFromWindow(editText.windowToken, 0)
		}

		private fun inputMethodManager(editText : EditText) : InputMethodManager
		{
			return editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
		}
	}
}
