// Stand-in for the maker's framework class Hasher: checks a salted hex digest.
package com.ixnenor.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hasher {
	private final String algorithm;
	private final String salt;

	public Hasher(String algorithm, String salt) {
		this.algorithm = algorithm;
		this.salt = salt;
	}

	public boolean checkHashHex(String plain, String hexHash) {
		if (plain == null || hexHash == null) {
			return false;
		}
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			byte[] digest = md.digest((plain + (salt == null ? "" : salt)).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				sb.append(String.format("%02x", digest[i] & 0xff));
			}
			return sb.toString().equalsIgnoreCase(hexHash);
		}
		catch (NoSuchAlgorithmException e) {
			return false;
		}
	}
}
