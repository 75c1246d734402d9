/*
 * Walks DER bytes with the cursor pos: readHeader checks a tag and length and leaves pos on the
 * content, readInteger takes one INTEGER, and getKeySpec combines them to tell the two private key
 * layouts apart. A PKCS#8 input is returned whole for the key factory to unwrap, while a PKCS#1
 * input is read into its eight numbers. getKeySpec resets pos, so it may be called again.
 */
package com.fentenix.alpha.utils;

import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;

/**
 * 读取 DER 编码的 RSA 私钥：PKCS#1 (RSAPrivateKey) 或 PKCS#8 (PrivateKeyInfo)
 */
public class KeyParser {
	private final byte[] der;
	private int pos;

	public KeyParser(byte[] der) {
		this.der = der;
	}

	public KeySpec getKeySpec() throws IOException {
		pos = 0;
		int end = readHeader(0x30);
		end += pos;
		readInteger(); // version
		// After the version, PKCS#1 continues with another INTEGER while PKCS#8 continues with a
		// SEQUENCE (tag 0x30), so this one byte decides the layout.
		if (pos < end && (der[pos] & 0xff) == 0x30) {
			// PKCS#8：version 之后是算法标识
			return new PKCS8EncodedKeySpec(der);
		}
		// The eight INTEGERs come in PKCS#1 order: modulus, public and private exponent, primes p
		// and q, the two prime exponents and the CRT coefficient, the same order the
		// RSAPrivateCrtKeySpec constructor takes.
		BigInteger[] v = new BigInteger[8];
		for (int i = 0; i < v.length; i++) {
			v[i] = readInteger();
		}
		return new RSAPrivateCrtKeySpec(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]);
	}

	private BigInteger readInteger() throws IOException {
		int len = readHeader(0x02);
		byte[] value = new byte[len];
		System.arraycopy(der, pos, value, 0, len);
		pos += len;
		return new BigInteger(value);
	}

	/** 读取标签和长度，返回内容长度，pos 指向内容 */
	private int readHeader(int tag) throws IOException {
		if (der == null || pos + 2 > der.length || (der[pos] & 0xff) != tag) {
			throw new IOException("not an RSA private key");
		}
		pos++;
		int len = der[pos++] & 0xff;
		// Long form: the low seven bits count the length bytes that follow; for example 0x82 0x04
		// 0xA3 gives two bytes and a length of 0x04A3 = 1187.
		if (len > 0x80) {
			int count = len & 0x7f;
			len = 0;
			for (int i = 0; i < count; i++) {
				if (pos >= der.length || count > 4) {
					throw new IOException("bad length");
				}
				len = (len << 8) | (der[pos++] & 0xff);
			}
		}
		// The content must fit in the bytes left after pos, so the arraycopy in readInteger never
		// runs past the end of der.
		if (len < 0 || len > der.length - pos) {
			throw new IOException("bad length");
		}
		return len;
	}
}
