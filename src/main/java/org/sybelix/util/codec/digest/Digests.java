/*
 * Hashes byte arrays and strings with a MessageDigest built on each call. digestString encodes
 * text through StringBytes.toBytes, and digest2 runs the default digest over the bytes. getDigest
 * rethrows NoSuchAlgorithmException as an unchecked IllegalArgumentException.
 */
package org.sybelix.util.codec.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.sybelix.util.codec.text.StringBytes;

public class Digests {

	/**
	 * 返回默认的消息摘要算法
	 * @return 指定算法名称的 MessageDigest 对象。
	 */
	public static MessageDigest newDefaultDigest(){
		return getDigest("");
	}

	/**
	 * 返回实现指定摘要算法的 MessageDigest 对象。
	 * @param algorithm - 所请求算法的名称
	 * @return 指定算法名称的 MessageDigest 对象。
	 */
	public static MessageDigest getDigest(String algorithm){
		try {
			return MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static byte[] digest2(byte[] input){
        // A fresh MessageDigest per call means no digest state is shared between callers or
        // threads.
        return newDefaultDigest().digest(input) ;
	}


	public static byte[] digestString(String string){
		return digest2(StringBytes.toBytes(string));
	}
}
