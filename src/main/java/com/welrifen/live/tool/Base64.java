/*
 * Thin wrapper over android.util.Base64; encoding uses NO_WRAP, so the result is a single line
 * with no line breaks.
 */
package com.welrifen.live.tool;

/**
 * DES 密文与文本之间的 Base64 转换（不换行）
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
	}
}
