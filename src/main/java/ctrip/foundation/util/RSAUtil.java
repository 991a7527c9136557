/*
 * Static RSA helpers that take keys as Base64 text: PKCS#8 private keys for signing, and X.509
 * public keys for verifying, encrypting and format checks. Each operation decodes the key with
 * decryptBASE64 and builds it through a KeyFactory from the provider named by KEY_PROVIDER. It
 * then runs a Signature or Cipher, and failures reach the caller as exceptions. The File overload
 * of RSAVerifyBySHA256 first loads the bytes with readFileBytes.
 */
package ctrip.foundation.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public abstract class RSAUtil {

	/**
	 * Every getInstance call names this provider, so it must be registered with
	 * java.security.Security or those calls throw NoSuchProviderException.
	 */
	public static final String KEY_PROVIDER = "BC";
	public static final String KEY_ALGORITHM = "RSA";
	public static final String SIGNATURE_ALGORITHM = "MD5withRSA";
	public static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

	/**
	 * Signs with MD5withRSA and returns the signature as Base64 with the default Android flags,
	 * which wrap lines and end with a newline; such a signature does not check against
	 * RSAVerifyBySHA256, which uses SHA256withRSA.
	 */
	public static String RSASignByMD5(byte[] data, String privateKey) throws Exception {
		byte[] keyBytes = decryptBASE64(privateKey);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM, KEY_PROVIDER);
		PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM, KEY_PROVIDER);
		signature.initSign(priKey);
		signature.update(data);
		return encryptBASE64(signature.sign());
	}

	/**
	 * sign is Base64 text; a signature that doesn't match returns false, while a malformed key or
	 * bad Base64 throws.
	 */
	public static boolean RSAVerifyBySHA256(byte[] data, String publicKey, String sign) throws Exception {
		byte[] keyBytes = decryptBASE64(publicKey);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM, KEY_PROVIDER);
		PublicKey pubKey = keyFactory.generatePublic(keySpec);
		Signature signature = Signature.getInstance("SHA256withRSA", KEY_PROVIDER);
		signature.initVerify(pubKey);
		signature.update(data);
		return signature.verify(decryptBASE64(sign));
	}

	public static boolean RSAVerifyBySHA256(File file, String publicKey, String sign) throws Exception {
		return RSAVerifyBySHA256(readFileBytes(file), publicKey, sign);
	}

	/**
	 * Returns a fixed Base64 key text built into the class, with newline characters between its
	 * segments.
	 */
	public static 
  String getGeneralPubKey(){
    return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCg4eSRhN+7viLTHc/QVBlV2oEt\n"+
            "c6pY/YQR9W12qzZuW8W/GJoO7wQ9yFQf9Ge6kdMMGoS+4e60Ije17goai7clfAxa\n"+
            "kew0qhktnyHa6i6rft0QmfRW78JjfVFdjMeBNUJrC9Vmx1AQ3UxiEilmQd44Aaew\n"+
            "ucrsgvc5ifV173Jt7wIDAQAB";
  }

	// 读取整个文件，未能读满时返回 null
	private static byte[] readFileBytes(File file) throws Exception {
		// Reads in a loop because one read may return fewer bytes than asked; a null file, or a
		// stream that ends before file.length() bytes, gives null, and the stream is closed in
		// finally on every path.
		byte[] buff = null;
		if (file != null) {
			InputStream instream = new FileInputStream(file);
			try {
			int fl = (int) file.length();
			if (fl <= Integer.MAX_VALUE) {
				byte[] bytes = new byte[fl];
				int offset = 0;
				while (offset < bytes.length) {
					int bytesRead = instream.read(bytes, offset, bytes.length - offset);
					if (bytesRead < 0) {
						break;
					}
					offset += bytesRead;
				}

				if (offset >= bytes.length) {
					buff = bytes;
				}
			}
			} finally {
				instream.close();
			}
		}
		return buff;
	}

	@SuppressLint("NewApi")
	public static byte[] decryptBASE64(String key) throws Exception {
		return Base64.decode(key, Base64.DEFAULT);
	}

	@SuppressLint("NewApi")
	public static String encryptBASE64(byte[] key) throws Exception {
		return Base64.encodeToString(key, Base64.DEFAULT);
	}

	public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
		byte[] keyBytes = decryptBASE64(publicKey);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM, KEY_PROVIDER);
		PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM, KEY_PROVIDER);
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		// PKCS#1 v1.5 padding in a single block limits data to the modulus size minus 11 bytes,
		// for example 117 bytes for a 1024-bit key; longer input makes doFinal throw.
		return cipher.doFinal(data);
	}

	/**
	 * x509验证公钥格式
	 * 
	 * @param publicKeyStr
	 *            公钥+不含任何非base64字符
	 */
	public static boolean isPublicKeyValid(String publicKeyStr) throws Exception {
		byte[] keyBytes = decryptBASE64(publicKeyStr);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM, KEY_PROVIDER);
		// Only InvalidKeySpecException counts as invalid; bad Base64 or a missing provider still
		// throws from the lines before the try.
		try {
			keyFactory.generatePublic(keySpec);
			return true;
		} catch (InvalidKeySpecException e) {
			return false;
		}
	}

}
