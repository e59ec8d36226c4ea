package app.storage

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Utility for device code verification and time formatting.
 *
 *  Code verification formula:
 *      f = id xor code xor 0x87567E68
 *      bits 31-24, 23-16 and 15-8 of f must hold the same value in [1-3]
 */
class DeviceCode
{
	companion object DeviceCodeUtil
	{

		fun lastEight(maxId : String) : String
		{
			return if(maxId.length > 8) maxId.substring(maxId.length - 8) else maxId
		}

		/**
		 * Result: the repeated byte of f, in [1-3]
		 * -1:code or id error
		 * -2:check error
		 * @param id   设备编号
		 * @param code 验证码
		 * @return     绑定码校验结果
		 */
		fun checkCode(id : String, code : String) : Int
		{
			val k = 0x87567E68
			var v = 0L
			var c = 0L
			try
			{
				v = code.toLong(16)
				c = id.toLong(16)
			}
			catch(e : java.lang.Exception)
			{
				return -1
			}
			val f = v xor c xor k.toLong()
			val b4 = f shr 24 and 0xFF
			val b3 = f shr 16 and 0xFF
			val b2 = f shr 8 and 0xFF
			if(1 <= b4 && 3 >= b4 && b4 == b2 && b4 == b3)
			{
				return b4.toInt()
			}
			return -2
		}

		/** Set once the licence server has accepted a VIP code for this run. */
		var unlocked = false
			private set

		fun markUnlocked()
		{
			unlocked = true
		}

		fun currentTime() : String
		{
			val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
			val calendar = Calendar.getInstance()
			return dateFormat.format(calendar.time)
		}
	}
}
