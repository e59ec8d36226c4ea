/*
 * Wraps a byte array; construction throws unless length is 16.
 */
package app.ble.protocol

data class AsciiMatrix8(val ascii: ByteArray, val length: Int) {

    init {
        if (length != 8 * 2)
            throw RuntimeException("ascii 8 * 8 length must is 16")
    }
}
