/*
 * Decodes a reply frame of 8 to 20 bytes into a hex device id taken from bytes 1 to 4 and a
 * command taken from byte 5. Any other buffer size gives a response whose fields are both null.
 */
package app.ble.protocol

data class LeResponse(val id: String?, val cmd: Int?) {

    companion object {
        fun parse(buffer: ByteArray): LeResponse {
            if (8 > buffer.size || 20 < buffer.size)
                return LeResponse(null, null)
            val idBytes = ByteArray(4)
            System.arraycopy(buffer, 1, idBytes, 0, 4)
            val result = StringBuffer()
            for (b in idBytes) {
                // Negative bytes give 8 hex digits after sign extension; keep the last two
                var s = Integer.toHexString(b.toInt())
                if (s.length == 1) {
                    s = "0$s"
                } else if (s.length == 8) {
                    s = s.substring(6)
                }
                result.append(s)
            }
            val deviceId = result.toString()
            // Masking keeps a byte of 0xFF as 255 rather than -1, so it can match the unsigned
            // command constants.
            val cmd = buffer[5].toInt() and 0xFF
            return LeResponse(deviceId, cmd)
        }
    }
}
