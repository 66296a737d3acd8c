/*
 * Encrypts and decrypts strings with DESede in CBC mode, giving and taking Base64 text. Each call
 * picks its key material again: when the "token" preference is empty it uses keyString and vec;
 * otherwise the token's bytes become the key and its first eight characters the IV. The plain
 * methods read the preference through DeviceConfig.context and the "2" methods through the
 * caller's context. Decryption therefore only matches encryption when both calls see the same
 * token.
 */
package com.welrifen.live.tool;

import android.content.Context;

import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.TextUtil;
import com.umeng.socialize.utils.DeviceConfig;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Des加密／解密算法
 * 
 */
public final class DES {

	/**
	 * Fallback key bytes, used whenever no token is stored.
	 */
	public static String keyString = "REPLACE_WITH_24_BYTE_KEY";

	/**
	 * Fallback IV. CBC with DESede takes an 8-byte IV, which is also why the token branch uses
	 * substring(0, 8).
	 */
	private static String vec = "YOUR_IV8";

	/**
	 * Transformation string, which is also passed as the SecretKeySpec algorithm name.
	 */
	private static String cString = "DESede/CBC/PKCS7Padding";// DESede

	/**
	 * 加密
	 * 
	 * @param encryptString
	 * @return
	 */
	public static String encryptDES(String encryptString) throws Exception {
		Key deskey = null;
		// An empty or missing token selects the built-in key. Otherwise the token's own bytes are
		// the key, so the token's length must suit DESede or cipher.init throws.
		if (TextUtil.isEmpty(SharedPreferencesUtils.getSharedPreferences(DeviceConfig.context, "token"))) {
			deskey = new SecretKeySpec(keyString.getBytes(), cString);
		}
		else {
			deskey = new SecretKeySpec(SharedPreferencesUtils.getSharedPreferences(DeviceConfig.context, "token").getBytes(), cString);
		}

		Cipher cipher = Cipher.getInstance(cString);// DESede
		IvParameterSpec ips;
		if (TextUtil.isEmpty(SharedPreferencesUtils.getSharedPreferences(DeviceConfig.context, "token"))) {
			ips = new IvParameterSpec(vec.getBytes());
		}
		else {
			String tmptoken = SharedPreferencesUtils.getSharedPreferences(DeviceConfig.context, "token");
			// A token shorter than 8 characters makes substring throw
			// StringIndexOutOfBoundsException, which reaches the caller.
			ips = new IvParameterSpec(tmptoken.substring(0, 8).getBytes());
		}
		cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
		// getBytes uses the platform default charset, and decryptDES rebuilds the string the same
		// way, so both ends must share that charset.
		byte[] bOut = cipher.doFinal(encryptString.getBytes());
		// Ciphertext is binary, so it is Base64-encoded to travel as a string.
		return Base64.encode(bOut);
	}
	/**
	 * 加密
	 * @param context  上下文
	 * 
	 * @param encryptString  加密字符
	 * @return 
	 */
	public static String encryptDES2(Context context ,String encryptString) throws Exception {
		// Same steps as encryptDES, except that the token is read through the given context.
		Key deskey = null;
		if (TextUtil.isEmpty(SharedPreferencesUtils.getSharedPreferences(context, "token"))) {
			deskey = new SecretKeySpec(keyString.getBytes(), cString);
		}
		else {
			deskey = new SecretKeySpec(SharedPreferencesUtils.getSharedPreferences(context, "token").getBytes(), cString);
		}

		Cipher cipher = Cipher.getInstance(cString);// DESede
		IvParameterSpec ips;
		if (TextUtil.isEmpty(SharedPreferencesUtils.getSharedPreferences(context, "token"))) {
			ips = new IvParameterSpec(vec.getBytes());
		}
		else {
			String tmptoken = SharedPreferencesUtils.getSharedPreferences(context, "token");
			ips = new IvParameterSpec(tmptoken.substring(0, 8).getBytes());
		}
		cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
		byte[] bOut = cipher.doFinal(encryptString.getBytes());
		return Base64.encode(bOut);
	}
	/**
	 * 解密
	 * 
	 * @param decryptString
	 * @return
	 */
	public static String decryptDES(String decryptString) throws Exception {
		// Input must be Base64 of ciphertext made with the same key and IV. Corrupted text or a
		// different token usually makes doFinal throw a padding exception.
		byte[] byteMi = Base64.decode(decryptString);
		Key deskey = null;
		if (TextUtil.isEmpty(SharedPreferencesUtils.getSharedPreferences(DeviceConfig.context, "token"))) {
			deskey = new SecretKeySpec(keyString.getBytes(), cString);
		}
		else {
			deskey = new SecretKeySpec(SharedPreferencesUtils.getSharedPreferences(DeviceConfig.context, "token").getBytes(), cString);
		}
		Cipher cipher = Cipher.getInstance(cString);
		IvParameterSpec ips;
		if (TextUtil.isEmpty(SharedPreferencesUtils.getSharedPreferences(DeviceConfig.context, "token"))) {
			ips = new IvParameterSpec(vec.getBytes());
		}
		else {
			String tmptoken = SharedPreferencesUtils.getSharedPreferences(DeviceConfig.context, "token");

			ips = new IvParameterSpec(tmptoken.substring(0, 8).getBytes());
		}
		cipher.init(Cipher.DECRYPT_MODE, deskey, ips);
		byte[] decryptedData = cipher.doFinal(byteMi);
		return new String(decryptedData);
	}
	/**
	 * 解密
	 * @param context 上下文
	 * 
	 * @param decryptString 解密字符
	 * @return
	 */
	public static String decryptDES2(Context context,String decryptString) throws Exception {
		// Context-based counterpart of decryptDES; it has the same key, IV and failure rules.
		byte[] byteMi = Base64.decode(decryptString);
		Key deskey = null;
		if (TextUtil.isEmpty(SharedPreferencesUtils.getSharedPreferences(context, "token"))) {
			deskey = new SecretKeySpec(keyString.getBytes(), cString);
		}
		else {
			deskey = new SecretKeySpec(SharedPreferencesUtils.getSharedPreferences(context, "token").getBytes(), cString);
		}
		Cipher cipher = Cipher.getInstance(cString);
		IvParameterSpec ips;
		if (TextUtil.isEmpty(SharedPreferencesUtils.getSharedPreferences(context, "token"))) {
			ips = new IvParameterSpec(vec.getBytes());
		}
		else {
			String tmptoken = SharedPreferencesUtils.getSharedPreferences(context, "token");

			ips = new IvParameterSpec(tmptoken.substring(0, 8).getBytes());
		}
		cipher.init(Cipher.DECRYPT_MODE, deskey, ips);
		byte[] decryptedData = cipher.doFinal(byteMi);
		return new String(decryptedData);
	}
}
