/*
 * Footer record holding a text value, reported as record type 21, whose clone builds a new record
 * from the same text and whose toString gives a bracketed dump.
 */
package records;

public final class FooterRecord extends DataRecord implements Cloneable {

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return new FooterRecord(text);
    }

    @Override
    public final short getRecordType() {
        return 21;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("[FOOTER]\n");
        sb.append("    .footer = ").append(text).append("\n");
        sb.append("[/FOOTER]\n");
        return sb.toString();
    }

    public FooterRecord(String footer) {
        super(footer);
    }
}
