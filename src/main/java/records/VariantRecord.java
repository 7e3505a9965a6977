/*
 * Models a two-byte record that keeps one short value across three kinds, picking the record type
 * number and the text dump from the kind. The serialized form is always that single short.
 */
package records;

import util.io.RecordDataOutput;
import util.io.RecordOutput;

/**
 * Two-byte record whose type depends on the kind:
 * 0 is BACKUP, 1 is FNGROUPCOUNT, any other kind is PRINTGRIDLINES.
 */
public final class VariantRecord extends BaseRecord {
   
    public final int kind;
    /**
     * Starts at 0 until a caller sets it; clone copies it only for kind 2.
     */
    public short value;

    @Override
    public final short getRecordType() {
        // Kind 0 maps to 64, kind 1 to 156, and every other int, including negatives, to 43.
        switch (kind) {
            case 0:         return 64;
            case 1:         return 156;
        }
        return 43;
    }

    @Override
    public final int getDataSize() {
        return 2;
    }

    @Override
    public final void writeTo(RecordOutput out) {
        switch (kind) {
            // Each branch writes the same short, which matches the two bytes that getDataSize
            // reports.
            case 0:         ((RecordDataOutput) out).writeShort(value); break;
            case 1:         ((RecordDataOutput) out).writeShort(value); break;
            default:        ((RecordDataOutput) out).writeShort(value); break;
        }
    }

    @Override
    public final String toString() {
        StringBuilder s = new StringBuilder();
        
        switch (kind) {
            case 0:
                s.append("[BACKUP]\n");
                // The short is widened to int before the hex conversion, so -1 prints as ffffffff
                // rather than ffff.
                s.append("    .backup          = ")     .append(Integer.toHexString(value))         .append("\n");
                s.append("[/BACKUP]\n");
                break;
            case 1:
                s.append("[FNGROUPCOUNT]\n");
                s.append("    .count            = ")    .append(value)                .append("\n");
                s.append("[/FNGROUPCOUNT]\n");
                break;
            default:
                s.append("[PRINTGRIDLINES]\n");
                // Prints true only when the value is exactly 1; for example, 2 prints false.
                s.append("    .printgridlines = ") .append(value == 1)                              .append("\n");
                s.append("[/PRINTGRIDLINES]\n");
        }
        return s.toString();
    }

    @Override
    public final Object clone() {
        switch (kind) {
            // Only kind 2 is copied by building a new record. Every other kind, including other
            // kinds that report as PRINTGRIDLINES, goes to the parent clone.
            case 2: 
                VariantRecord rec = new VariantRecord(2);
                rec.value = value;
                return rec;
        }
        try {
            super.clone();
        } catch (Throwable t) {
            // rethrow lets a checked exception from super.clone pass out of a clone that declares
            // none.
            throw rethrow(t);
        }
        // other kinds cannot be copied; the parent implementation is expected to throw
        throw null;
    }

    public VariantRecord(int kind) {
        this.kind = kind;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
