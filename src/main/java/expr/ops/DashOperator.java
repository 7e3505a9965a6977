/*
 * Two-operand operator printed as its operands joined by "-", with precedence 4.
 */
package expr.ops;

public final class DashOperator extends BinaryOperator {

    public static final DashOperator INSTANCE = new DashOperator();

	@Override
	public String format(String[] operands) {
		return new StringBuffer().append(operands[0]).append("-").append(operands[1]).toString();
	}

	@Override
	public int operandCount() {
		return 2;
	}

	@Override
	public byte precedence() {
		return 4;
	}

}
