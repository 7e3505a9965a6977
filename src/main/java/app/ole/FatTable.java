/*
 * Models one sector of an allocation table as 128 int entries, where -1 marks a free slot, and
 * writes it out as 512 bytes. create builds a table whose slots all start free, and can mark the
 * last slot with -2. locateEntry maps a global entry number to one table in a list and a slot
 * inside it. setEntry keeps the hasFreeEntry flag in step with the array, so callers can tell
 * whether a table has room without scanning it. writeTo emits all 128 entries in order.
 */
package app.ole;

import util.io.ByteWriter;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import app.setup.AppSetup;

public final class FatTable {
    /**
     * Always 128 slots, and the constructor sets every one to -1, so a new table reports a free
     * entry.
     */
    public int[] entries;
    public int startSector;
    public AppSetup source;
    public boolean hasFreeEntry;

    public FatTable(AppSetup appsetup) {
        source = appsetup;
        Objects.requireNonNull(appsetup);
        entries = new int[128];
        hasFreeEntry = true;
        Arrays.fill(entries, -1);
    }

    public static FatTable create(AppSetup appsetup, boolean isCombined) {
        FatTable fatTable = new FatTable(appsetup);
        if (isCombined) {
            fatTable.entries[127] = -2;
        }
        return fatTable;
    }

    public static FatLocation locateEntry(int entriesPerSector, OleHeader header, List<FatTable> list) {
        Objects.requireNonNull(header);
        // The first argument is a global entry number, not a per-sector count: 300 gives table 2
        // and slot 44, and a number past the list's end makes list.get throw.
        int tableNum = entriesPerSector / 128;
        int sectorPos = entriesPerSector % 128;
        return new FatLocation(sectorPos, list.get(tableNum));
    }

    public int getEntry(int index) {
        if (index >= entries.length) {
            throw new ArrayIndexOutOfBoundsException(
                    "Unable to fetch offset " + index + " as the BAT only contains " + entries.length + " entries");
        }
        return entries[index];
    }

    public void setEntry(int index, int value) {
        int old = entries[index];
        entries[index] = value;
        // Freeing a slot always leaves a free entry. Filling a slot that was free may have used
        // the last one, so the array is rescanned. Overwriting a non-free slot with another
        // non-free value leaves the flag as it was.
        if (value == -1) {
            hasFreeEntry = true;
        } else if (old == -1) {
            boolean foundFree = false;
            for (int entry : entries) {
                if (entry == -1) {
                    foundFree = true;
                    break;
                }
            }
            hasFreeEntry = foundFree;
        }
    }

    public void writeTo(ByteBuffer out) {
        Objects.requireNonNull(source);
        // 128 entries of 4 bytes fill exactly 512 bytes; out must have that much room left, or
        // ByteBuffer.put throws BufferOverflowException.
        byte[] buffer = new byte[512];
        int offset = 0;
        for (int entry : entries) {
            ByteWriter.putInt(buffer, offset, entry);
            offset += 4;
        }
        out.put(buffer);
    }

    public static final class FatLocation {
        public final int index;
        public final FatTable table;

        public FatLocation(int entriesPerSector, FatTable fatTable) {
            index = entriesPerSector;
            table = fatTable;
        }
    }
}
