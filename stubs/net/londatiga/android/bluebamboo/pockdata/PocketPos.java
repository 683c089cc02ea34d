/*
 * Stand-in for the Blue Bamboo printer's framing helper, which no package registry serves.
 * It holds only the member the app calls, written from its caller.
 */
package net.londatiga.android.bluebamboo.pockdata;

public class PocketPos {
    /**
     * One frame: STX, the command byte, the data length (low byte first), length bytes of data
     * from offset, an XOR check byte over those bytes, then ETX.
     */
    public static byte[] FramePack(byte command, byte[] data, int offset, int length) {
        byte[] frame = new byte[length + 6];
        frame[0] = 0x02;
        frame[1] = command;
        frame[2] = (byte) length;
        frame[3] = (byte) (length >> 8);
        byte check = 0;
        for (int i = 0; i < length; i++) {
            frame[4 + i] = data[offset + i];
            check ^= data[offset + i];
        }
        frame[4 + length] = check;
        frame[5 + length] = 0x03;
        return frame;
    }
}
