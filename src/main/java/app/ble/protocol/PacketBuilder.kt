/*
 * Builds outgoing byte frames from hex strings. Most builders convert id and password text to
 * bytes and pass them to buildFrame, which writes header, id, command, version, body length and
 * body in that order. Time sync adds the current clock to the body. The matrix path returns an
 * init frame followed by raw 16-byte chunks.
 */
package app.ble.protocol

import java.text.SimpleDateFormat
import java.util.Calendar

class PacketBuilder {

    /**
     * The body is only the password bytes, so byte 7 holds the password byte count.
     */
    private fun buildIdPasswordFrame(cmd: Int, id: String, password: String): ByteArray {
        return buildFrame(cmd, hexToBytes(id), hexToBytes(password))
    }

    /**
     * Byte 7 holds the frame count instead of a body length, and the array is fixed at 11 bytes,
     * so the password must be at most 3 bytes (6 hex chars) or arraycopy throws.
     */
    private fun buildMatrixInitFrame(id: ByteArray, password: ByteArray, frameCount: Int): ByteArray {
        val frame = ByteArray(8 + 3)
        frame[0] = ProtocolConstants.headerByte.toByte()
        System.arraycopy(id, 0, frame, 1, id.size)
        frame[5] = ProtocolConstants.cmdMatrix.toByte()
        frame[6] = ProtocolConstants.version.toByte()
        frame[7] = (frameCount and ProtocolConstants.maxByte).toByte()
        System.arraycopy(password, 0, frame, 8, password.size)
        return frame
    }

    // Layout: header, id at 1..4, command, version, body length, body
    private fun buildFrame(cmd: Int, id: ByteArray, body: ByteArray): ByteArray {
        val frame = ByteArray(8 + body.size)
        frame[0] = ProtocolConstants.headerByte.toByte()
        System.arraycopy(id, 0, frame, 1, id.size)
        frame[5] = cmd.toByte()
        frame[6] = ProtocolConstants.version.toByte()
        // toByte keeps only the low eight bits, so a body of 256 bytes would record length 0.
        frame[7] = body.size.toByte()
        System.arraycopy(body, 0, frame, 8, body.size)
        return frame
    }

    private fun buildTimedFrame(id: String, password: String, time: String, day: String, year: String, primaryCode: Boolean): ByteArray {
        val idBytes = hexToBytes(id)
        // Drops the first two characters of the year, which leaves two digits for a four-digit
        // year.
        val yearPart = year.substring(2)
        // Each two-digit decimal field is parsed as hex, so a value of 59 is sent as byte 0x59.
        // The body order is password, seconds, minutes, hours, day of month, month, weekday and
        // year.
        val body = hexToBytes(password + time + day + yearPart)
        val cmd = if (primaryCode) ProtocolConstants.cmdSyncTime else ProtocolConstants.cmdSyncTimeAlt
        return buildFrame(cmd, idBytes, body)
    }

    private fun hexToBytes(hex: String): ByteArray {
        // An odd-length string drops its last character. Each pair is parsed base 16, so "a5"
        // gives 0xA5 (-91 as a signed byte), and non-hex text throws NumberFormatException.
        val out = ByteArray(hex.length / 2)
        for (i in out.indices) {
            val index = i * 2
            out[i] = hex.substring(index, index + 2).toInt(16).toByte()
        }
        return out
    }

    fun buildChangePassword(id: String, passwordOld: String, passwordNew: String): ByteArray {
        val idBytes = hexToBytes(id)
        val body = hexToBytes(passwordOld + passwordNew)
        return buildFrame(ProtocolConstants.cmdChangePassword, idBytes, body)
    }

    fun buildClose(id: String, password: String): ByteArray = buildIdPasswordFrame(ProtocolConstants.cmdClose, id, password)

    fun buildMatrixFrames(id: String, password: String, matrix: ByteArray): ArrayList<ByteArray> {
        val idBytes = hexToBytes(id)
        val passwordBytes = hexToBytes(password)
        val list = ArrayList<ByteArray>()
        // Trailing bytes short of a full 16 are dropped. The init frame announces half the chunk
        // count, so 64 bytes give 4 chunks and a count of 2.
        val matrixRows = matrix.size / 16
        list.add(buildMatrixInitFrame(idBytes, passwordBytes, matrixRows / 2))

        for (i in 0..<matrixRows) {
            val rowFrame = ByteArray(16)
            System.arraycopy(matrix, i * 16, rowFrame, 0, 16)
            list.add(rowFrame)
        }

        return list
    }

    fun buildOpen(id: String, password: String): ByteArray = buildIdPasswordFrame(ProtocolConstants.cmdOpen, id, password)

    fun buildCheckPassword(password: String): ByteArray = buildIdPasswordFrame(ProtocolConstants.cmdCheckPassword, "00000000", password)

    fun buildSetPassword(id: String, passwordNew: String): ByteArray = buildIdPasswordFrame(ProtocolConstants.cmdSetPassword, id, passwordNew)

    fun buildStop(id: String, password: String): ByteArray = buildIdPasswordFrame(ProtocolConstants.cmdStop, id, password)

    fun buildSyncTime(id: String, password: String, primaryCode: Boolean): ByteArray {
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR].toString()
        // Yields ten digits: seconds, minutes, 24-hour hours, day of month and month.
        val formatter = SimpleDateFormat("ssmmHHddMM")
        val time = formatter.format(calendar.time)
        // Sunday is sent as 7
        val dayOfWeek = calendar[Calendar.DAY_OF_WEEK] - 1
        val day = "0${if (dayOfWeek == 0) 7 else dayOfWeek}"
        return buildTimedFrame(id, password, time, day, year, primaryCode)
    }
}
