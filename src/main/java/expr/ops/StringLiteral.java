/*
 * Reads a string literal as a length, a flags byte and the characters, either two bytes each or
 * one Latin-1 byte each. It writes the literal back in the same layout after an opcode byte,
 * baseOpcode plus 23.
 */
package expr.ops;

import util.io.ByteArrays;
import util.io.RecordDataInput;
import util.io.RecordDataOutput;
import util.io.RecordInput;
import util.io.RecordOutput;
import util.io.StringUtil;

public final class StringLiteral extends Operand {

	public final String text;
	
	public final boolean wide;

	public StringLiteral(final RecordInput src) {
		RecordDataInput ri = (RecordDataInput) src;
		
		int length = ri.readLength();
		
		// bit 0 of the flags marks UTF-16 text, otherwise the text is one byte per char
		byte flags = ri.readByte();
		boolean wide = ((flags & 1) != 0);

		
		this.wide = wide;
		if (wide) {
			this.text = StringUtil.readUtf16(src, length);
		} else {
			byte[] bytes = ByteArrays.allocate(length, 10000000);
			ri.readFully(bytes);
			this.text = new String(bytes, StringUtil.LATIN1);
		}
	}

	@Override
	public String toText() {
		String s = this.text;
		int len = s.length();
		// The capacity allows for the text plus both quotes. Each inner quote is doubled, so a"b
		// prints as "a""b".
		StringBuffer sb = new StringBuffer(len + 2 * (1 + 1));
		sb.append('"');
		for(int i=0; i<len; i++) {
			char ch = s.charAt(i);
			if (ch == '"') {
				sb.append('"');
			}
			sb.append(ch);
		}
		sb.append('"');

		return sb.toString();
	}


	@Override
	public void write(final RecordOutput out) {
		int sid = baseOpcode + 23;
		
		RecordDataOutput ro = (RecordDataOutput) out;
		ro.writeByte(sid);
		
		ro.writeByte(text.length());
		ro.writeByte( wide ? 1 : 0);
		
		if (wide) {
			StringUtil.writeUtf16(text, out);
		} else {
			StringUtil.writeLatin1(text, out);
		}
	}
	
	@Override
	public int encodedLength() {
		// The length counts the opcode, length and flags bytes plus the characters, so "abc" takes
		// 6 bytes narrow and 9 bytes wide.
		return 1 + 1 + 1 + text.length() * (wide ? 2 : 1);
	}
}
