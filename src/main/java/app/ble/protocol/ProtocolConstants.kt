package app.ble.protocol

class ProtocolConstants {
    companion object {

        val defaultId: String = "555555"

        /**
         * Every outgoing frame starts with this byte, and version goes at offset 6.
         */
        val headerByte: Int = 0x90

        val version: Int = 0x01

        val cmdSetPassword: Int = 0x00
        val cmdStop: Int = 0x80
        val cmdOpen: Int = 0x81
        val cmdClose: Int = 0x82
        val cmdChangePassword: Int = 0x50
        val cmdCheckPassword: Int = 0x79
        /** Reply to buildSetPassword: the device is back on the default password. */
        val cmdResetPassword: Int = cmdSetPassword
        /** Reply to a frame whose password the device refused. */
        val cmdWrongPassword: Int = 0xFF

        val cmdSyncTime: Int = 0x51
        val cmdSyncTimeAlt: Int = 0x55
        val cmdMatrix: Int = 0x52

        val maxByte: Int = 0xFF
    }
}
