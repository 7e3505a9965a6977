/*
 * Builds a 512-byte header block. The buffer is first filled with 0xFF bytes, then a fixed 8-byte
 * value goes at offset 0, and the IntField and ShortField constructors receive fixed offsets and
 * values along with the buffer. writeDifat then fills the table of 109 ints that runs from offset
 * 76 to the end of the block.
 */
package app.ole;

import util.io.ByteWriter;
import util.io.IntField;
import util.io.ShortField;

import java.util.Arrays;

public final class OleHeader {
    public final byte[] buffer = new byte[512];
    public int flags;
    public int dirStart;
    public int miniFatStart;
    public int difatStart;
    public int miniFatCount;
    public int difatCount;

    public OleHeader() {
        Arrays.fill(buffer, (byte) -1);
        ByteWriter.putLong(buffer, 0, 0xe11ab1a1e011cfd0L);
        new IntField(8, 0, buffer);
        new IntField(12, 0, buffer);
        new IntField(16, 0, buffer);
        new IntField(20, 0, buffer);
        new ShortField(24, (short) 0x3b, buffer);
        new ShortField(26, (short) 3, buffer);
        new ShortField(28, (short) -2, buffer);
        new ShortField(30, (short) 9, buffer);
        new IntField(32, 6, buffer);
        new IntField(36, 0, buffer);
        new IntField(40, 0, buffer);
        new IntField(52, 0, buffer);
        new IntField(56, 4096, buffer);
        flags = 0;
        dirStart = 0;
        miniFatStart = 0;
        difatStart = -2;
        miniFatCount = -2;
        difatCount = -2;
    }

    public void writeDifat(int[] difat) {
        // Only the first 109 values fit, so extra ones are dropped and missing ones are padded
        // with -1: 3 values take offsets 76 to 87, and 106 slots of -1 run up to byte 512.
        int filled = Math.min(difat.length, 109);
        int remaining = 109 - filled;
        int offset = 76;
        for (int i = 0; i < filled; i++) {
            ByteWriter.putInt(buffer, offset, difat[i]);
            offset += 4;
        }
        for (int i = 0; i < remaining; i++) {
            ByteWriter.putInt(buffer, offset, -1);
            offset += 4;
        }
    }
}
