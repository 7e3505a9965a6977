/*
 * Holds an unsigned 16-bit number read from a record and writes it back as an opcode byte,
 * baseOpcode plus 30, followed by the two-byte value.
 */
package expr.ops;

import util.io.RecordDataInput;
import util.io.RecordDataOutput;
import util.io.RecordInput;
import util.io.RecordOutput;

public final class ShortLiteral extends Operand {

	public final int value;

	public ShortLiteral(final RecordInput src) {
		int i = ((RecordDataInput) src).readUnsignedShort();
		if (i < 0 || i > 0xFFFF){
			throw new IllegalArgumentException("value is out of range: "+i); 
		}
		value = i;
	}

	@Override
	public String toText() {
		return String.valueOf(value);
	}

	@Override
	public void write(final RecordOutput out) {
		int sid = baseOpcode + 30;
		
		RecordDataOutput ro = (RecordDataOutput) out;
		// The opcode comes first, then the value, giving the three bytes that encodedLength
		// reports.
		ro.writeByte(sid);
		ro.writeShort(value);
	}

	@Override
	public int encodedLength() {
		return 1 + 2;
	}
}
