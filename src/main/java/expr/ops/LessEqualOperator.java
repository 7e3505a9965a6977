/*
 * Two-operand comparison printed as the left operand, "<=" and the right operand, with precedence
 * 10.
 */
package expr.ops;

public final class LessEqualOperator extends BinaryOperator {

    public static final LessEqualOperator INSTANCE = new LessEqualOperator();

	@Override
	public String format(String[] operands) {
		return new StringBuffer().append(operands[0]).append("<=").append(operands[1]).toString();
	}

	@Override
	public int operandCount() {
		return 2;
	}

	@Override
	public byte precedence() {
		return 10;
	}

}
