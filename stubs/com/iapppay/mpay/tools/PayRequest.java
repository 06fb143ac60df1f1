// Replacement for the pay SDK's request signer, which cannot be had here; written from its callers with an own
// scheme: the parameters as name=value&..., then &sign= the MD5 (hex) of that string followed by the key.
package com.iapppay.mpay.tools;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PayRequest {
	private static final String SIGN = "&sign=";
	private final StringBuilder mParams = new StringBuilder();

	public void addParam(String name, Object value) {
		if (mParams.length() > 0) {
			mParams.append('&');
		}
		mParams.append(name).append('=').append(value);
	}

	public String genSignedUrlParamString(String key) {
		return mParams + SIGN + sign(mParams.toString(), key);
	}

	public static boolean isLegalSign(String signValue, String key) {
		int at = signValue == null ? -1 : signValue.lastIndexOf(SIGN);
		return at >= 0 && signValue.substring(at + SIGN.length()).equals(sign(signValue.substring(0, at), key));
	}

	private static String sign(String params, String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((params + key).getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
