/*
 * Encodes text the way JavaScript's escape() does, one UTF-16 char at a time.
 */
package com.zenlanor.fz.bundle.lib.ajax;

/**
 * 与javascript的escape()相同的编码
 */
public class Escape {

	private static final String UNESCAPED = "@*_+-./";

	/**
	 * 字母、数字和@*_+-./不变, 其他字符小于256的编为%XX, 其余编为%uXXXX
	 */
	public static String escape(String src) {
		StringBuilder sb = new StringBuilder(src.length() * 3);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
					|| UNESCAPED.indexOf(c) > -1) {
				sb.append(c);
			} else if (c < 256) {
				// Two uppercase hex digits, e.g. a space becomes %20.
				sb.append(String.format("%%%02X", (int) c));
			} else {
				// Four hex digits for chars from 256 up, e.g. U+4E2D becomes %u4E2D; a surrogate
				// pair is written as two such units.
				sb.append(String.format("%%u%04X", (int) c));
			}
		}
		return sb.toString();
	}
}
