/*
 * Checks byte-level rules the device jobs depend on: the frame layout from PacketBuilder, the
 * length bounds of LeResponse parsing, the results of DeviceCode checks and the dot-matrix sizes
 * from MatrixEncoder. Expected frames are written out byte by byte through bytes(), so values
 * above 0x7F can be given as plain ints.
 */
package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.ble.protocol.LeResponse;
import app.ble.protocol.PacketBuilder;
import app.storage.DeviceCode;
import app.storage.MatrixEncoder;

/** The rules the controller jobs rest on: frames, reply parsing, code check, dot matrix size. */
@RunWith(RobolectricTestRunner.class)
public class BleRulesTest {
    private final PacketBuilder packets = new PacketBuilder();

    /**
     * The cast keeps the low eight bits, so 0x90 becomes the signed byte -112 that the arrays
     * compare against.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    @Test
    public void framesCarryHeaderIdCommandVersionLengthAndBody() {
        // Frame layout in these cases: 0x90, four id bytes taken from the hex id in pairs (zeros
        // when no id is given), a command byte, 1, the body length, then the body. A six-digit
        // password packs two digits per byte, so "123456" becomes 0x12 0x34 0x56.
        assertArrayEquals(bytes(0x90, 0, 0, 0, 0, 0x79, 1, 3, 0x55, 0x55, 0x55), packets.buildCheckPassword("555555"));
        assertArrayEquals(bytes(0x90, 0x1a, 0x2b, 0x3c, 0x4d, 0x81, 1, 3, 0x12, 0x34, 0x56), packets.buildOpen("1a2b3c4d", "123456"));
        assertArrayEquals(bytes(0x90, 0x1a, 0x2b, 0x3c, 0x4d, 0x50, 1, 6, 0x12, 0x34, 0x56, 0x65, 0x43, 0x21),
                packets.buildChangePassword("1a2b3c4d", "123456", "654321"));
        // The sync frame: password, then BCD time (5 bytes), weekday 1..7 and the year's last two digits.
        byte[] sync = packets.buildSyncTime("1a2b3c4d", "123456", false);
        // 18 bytes = 8 header bytes + 3 password + 5 time + 1 weekday + 1 year; byte 7 holds the
        // body length, 10.
        assertEquals(18, sync.length);
        assertEquals(0x55, sync[5] & 0xFF);
        assertEquals(10, sync[7]);
        assertTrue(sync[16] >= 1 && sync[16] <= 7);
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) % 100;
        // The year is BCD too: in 2024, 24 becomes 2*16+4 = 0x24.
        assertEquals(year / 10 * 16 + year % 10, sync[17]);
        // The boolean flag changes only the command byte expected here, 0x51 instead of 0x55.
        assertEquals(0x51, packets.buildSyncTime("1a2b3c4d", "123456", true)[5] & 0xFF);
    }

    @Test
    public void matrixFramesSendTheCellCountThenWholeRowsOnly() {
        byte[] matrix = new byte[72];
        matrix[16] = 7;
        // A 72-byte matrix gives four frames of 16 raw bytes after the header frame. Frame 2
        // therefore starts at matrix byte 16, and the last 8 bytes, short of a whole row, are not
        // sent.
        List<byte[]> frames = packets.buildMatrixFrames("1a2b3c4d", "123456", matrix);
        assertEquals(5, frames.size());
        assertArrayEquals(bytes(0x90, 0x1a, 0x2b, 0x3c, 0x4d, 0x52, 1, 2, 0x12, 0x34, 0x56), frames.get(0));
        assertEquals(16, frames.get(4).length);
        assertEquals(7, frames.get(2)[0]);
    }

    @Test
    public void repliesOutside8To20BytesHaveNoFields() {
        // Replies shorter than 8 bytes or longer than 20 bytes parse to empty fields.
        assertNull(LeResponse.Companion.parse(new byte[7]).getCmd());
        assertNull(LeResponse.Companion.parse(new byte[21]).getId());
        LeResponse response = LeResponse.Companion.parse(bytes(0x90, 0xab, 0x01, 0xff, 0x10, 0xff, 1, 0));
        // The id is bytes 1 to 4 as lower-case hex. The command byte is read unsigned, so 0xFF
        // gives 255, not -1.
        assertEquals("ab01ff10", response.getId());
        assertEquals(Integer.valueOf(0xFF), response.getCmd());
        assertEquals(Integer.valueOf(0x79), LeResponse.Companion.parse(bytes(0x90, 0, 0, 0, 0, 0x79, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)).getCmd());
    }

    @Test
    public void deviceCodeRejectsMalformedAndWrongCodes() {
        // -1 marks a code or device id that is not hex; -2 marks a well-formed code that does not
        // match.
        assertEquals(-1, DeviceCode.DeviceCodeUtil.checkCode("1a2b3c4d", "not-hex"));
        assertEquals(-1, DeviceCode.DeviceCodeUtil.checkCode("device", "00000000"));
        assertEquals(-2, DeviceCode.DeviceCodeUtil.checkCode("1a2b3c4d", "00000000"));
        assertEquals("2b3c4d5e", DeviceCode.DeviceCodeUtil.lastEight("001a2b3c4d5e"));
    }

    @Test
    public void matrixHas16BytesPerAsciiCharacterAnd32PerOther() {
        // The length counts 16 bytes per ASCII character and 32 per other character, whatever the
        // third argument: "AB" gives 32, one non-ASCII character plus "A" gives 48, and an empty
        // text gives 0.
        assertEquals(32, MatrixEncoder.Companion.encode(RuntimeEnvironment.getApplication(), "AB", 0).length);
        assertEquals(48, MatrixEncoder.Companion.encode(RuntimeEnvironment.getApplication(), "门A", 1).length);
        assertEquals(0, MatrixEncoder.Companion.encode(RuntimeEnvironment.getApplication(), "", 5).length);
    }
}
