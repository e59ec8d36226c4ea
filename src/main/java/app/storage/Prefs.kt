package app.storage

import android.content.Context

/**
 * SharedPreferences wrapper providing typed get/put helpers
 * for scoped and general-purpose preference storage.
 */
class Prefs
{
	companion object
	{
		private fun getEditor(context : Context) : android.content.SharedPreferences.Editor
		{
			return getPrefs(context).edit()
		}

		private fun getPrefs(context : Context) : android.content.SharedPreferences
		{
			return context.getSharedPreferences("le.light", Context.MODE_PRIVATE)
		}

		// ===== Getters =====

		@Suppress("NAME_SHADOWING")
		fun getInt(context : Context?, key : String, defaultValue : Int) : Int
		{
			return if(null != context)
			{
				getPrefs(context).getInt(key, defaultValue)
			}
			else defaultValue
		}

		@Suppress("NAME_SHADOWING")
		fun getString(context : Context?, key : String, defaultValue : String?) : String?
		{
			return if(null != context)
			{
				getPrefs(context).getString(key, defaultValue)
			}
			else defaultValue
		}

		/**
		 * Reads a string preference stored under the key "scope-key".
		 *
		 * @param context the Android context
		 * @param scope prefix of the preference key
		 * @param key the key of the preference
		 * @param defaultValue the default value returned when the key is absent
		 * @return the value associated with the scoped key, or the default value
		 */
		@JvmStatic
		@Suppress("NAME_SHADOWING")
		fun getScopedString(context : Context?, scope : String?, key : String, defaultValue : String?) : String?
		{
			val key = scope + "-" + key
			return getString(context, key, defaultValue)
		}

		// ===== Setters =====

		@Suppress("NAME_SHADOWING")
		fun putInt(context : Context?, key : String, value : Int)
		{
			if(null != context)
			{
				val editor = getEditor(context)
				editor.putInt(key, value)
				editor.apply()
			}
		}

		@Suppress("NAME_SHADOWING")
		fun putString(context : Context?, key : String, value : String)
		{
			if(null != context)
			{
				val editor = getEditor(context)
				editor.putString(key, value)
				editor.apply()
			}
		}

		@JvmStatic
		@Suppress("NAME_SHADOWING")
		fun putScopedString(context : Context?, scope : String?, key : String, value : String)
		{
			val key = scope + "-" + key
			putString(context, key, value)
		}
	}
}
