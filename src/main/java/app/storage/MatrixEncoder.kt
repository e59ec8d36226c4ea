package app.storage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import app.ble.protocol.AsciiMatrix8
import java.io.ByteArrayOutputStream

/**
 * Draws text into the dot-matrix bytes of the display: an ASCII character takes an 8x16 cell (16
 * bytes, one a row), any other character a 16x16 cell (32 bytes, two a row). A set bit is a lit
 * dot, the leftmost dot in the high bit.
 */
class MatrixEncoder
{
	companion object
	{
		private const val HEIGHT = 16

		/** Font index as stored by the font choice: 0 serif (宋体), 1 sans serif (黑体). */
		private val typefaces = arrayOf(Typeface.SERIF, Typeface.SANS_SERIF)

		@Suppress("UNUSED_PARAMETER")
		fun encode(context : Context, text : String, fontIndex : Int) : ByteArray
		{
			val paint = Paint()
			paint.color = Color.WHITE
			paint.textSize = HEIGHT.toFloat()
			paint.typeface = typefaces.getOrElse(fontIndex) { Typeface.DEFAULT }
			val metrics = paint.fontMetrics
			val baseline = (HEIGHT - (metrics.descent - metrics.ascent)) / 2 - metrics.ascent
			val out = ByteArrayOutputStream()
			for (c in text)
			{
				val width = if (c.code < 128) 8 else 16
				val cell = drawCell(paint, c.toString(), width, baseline)
				out.write(if (width == 8) AsciiMatrix8(cell, cell.size).ascii else cell)
			}
			return out.toByteArray()
		}

		private fun drawCell(paint : Paint, glyph : String, width : Int, baseline : Float) : ByteArray
		{
			val bitmap = Bitmap.createBitmap(width, HEIGHT, Bitmap.Config.ARGB_8888)
			Canvas(bitmap).drawText(glyph, (width - paint.measureText(glyph)) / 2, baseline, paint)
			val bytesPerRow = width / 8
			val cell = ByteArray(bytesPerRow * HEIGHT)
			for (y in 0 until HEIGHT)
			{
				for (x in 0 until width)
				{
					if (Color.alpha(bitmap.getPixel(x, y)) > 127)
					{
						val index = y * bytesPerRow + x / 8
						cell[index] = (cell[index].toInt() or (0x80 shr (x % 8))).toByte()
					}
				}
			}
			bitmap.recycle()
			return cell
		}
	}
}
