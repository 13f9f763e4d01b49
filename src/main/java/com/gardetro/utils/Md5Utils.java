/*
 * Computes MD5 digests of bytes or strings and renders them as 32-character lowercase hex through
 * ByteArrayHex.
 */
package com.gardetro.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	public static byte[] md5(byte[] content) {
		MessageDigest digester = null;
		try {
			digester = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// digester stays null only if MD5 is unavailable, and then md5 and the byte md5Hex both
		// return null.
		if (digester != null) {
			digester.update(content);
			return digester.digest();
		}
		return null;
	}

	public static String md5Hex(byte[] bytes) {
		return ByteArrayHex.toHex(md5(bytes));
	}

	/**
	 * 将一元字符串md5加密返回
	 *
	 * @param src
	 *            加密字符串
	 * @return MD5码
	 */
	public static String md5Hex(String src) {
		if (src == null) {
			return "";
		}
		return md5Hex(src.getBytes());
	}


}
