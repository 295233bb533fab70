/*
 * Encrypts and decrypts with DES in ECB mode with PKCS5 padding. The byte-array methods do the
 * cipher work, and the string methods wrap them with UTF-8 text and Base64 encoding.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.business.hepler;

import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {

	private static final String PADDING = "DES/ECB/PKCS5Padding";
	private static final String DES = "DES";
	private static String key = "";
	private static  String data = "";

	/**
	 * Builds the DES key from the first eight bytes of key, so key must hold at least eight bytes.
	 * PKCS5 padding rounds the output up to the next whole 8-byte block, so 5 input bytes give 8
	 * bytes out and 8 input bytes give 16.
	 */
	public static byte[] encrypt(byte src[], byte key[]) throws Exception 
	{
		SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(1, securekey, sr);
        return cipher.doFinal(src);
	}

	public static byte[] decrypt(byte src[], byte key[]) throws Exception 
	{
		SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(2, securekey, sr);
        return cipher.doFinal(src);
	}

	/**
	 * Returns null on any failure, such as bad Base64, a key shorter than eight bytes or wrong
	 * padding. The key bytes use the platform default charset.
	 */
	public static final String decrypt(String data, String key) 
	{
		String value = null;
		try 
		{
			value = new String(decrypt(Base64.decode(data.getBytes()), key.getBytes()), "utf-8");
		}
		catch (Exception e) 
		{
		}
		return value;
	}
	
	/**
	 * Returns null if encryption throws, for example when key has fewer than eight bytes.
	 */
	public static final String encrypt(String data, String key) 
	{
		String value = null;
		try 
		{
			value = Base64.encodeBytes(encrypt(data.getBytes("utf-8"), key.getBytes()));
		}
		catch (Exception e) 
		{
		}
		return value;
	}


	public static void main(String[] args) {
	}
}
