/*
 * Two-operand operator carried as one opcode byte, baseOpcode plus 15, with no payload. It prints
 * its operands separated by a single space, and its own text is that space.
 */
package expr.ops;

import util.io.RecordDataOutput;
import util.io.RecordOutput;

public final class SpaceOperator extends Operator {

    public static final SpaceOperator INSTANCE = new SpaceOperator();

	@Override
	public int encodedLength() {
		return 1;
	}

	@Override
	public void write(RecordOutput out) {
		int sid = baseOpcode + 15;
		RecordDataOutput ro = (RecordDataOutput) out;
		ro.writeByte(sid);
	}

	@Override
	public int operandCount() {
		return 2;
	}

	@Override
	public String format(String[] operands) {
		return new StringBuffer().append(operands[0]).append(" ").append(operands[1]).toString();
	}
	
	@Override
	public boolean isSpaced() {
		return true;
	}

	@Override
	public String toText() {
		return " ";
	}
	
}
