/*
 * Decodes Base64 text with the JDK MIME decoder, tolerating line breaks.
 */
package cn.com.britevel.vicrc.crypt;

/**
 * Base64 解码（标准 Base64）
 */
public class Base64 {

	public static byte[] decode(String str) {
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}
