/*
 * Computes message digests, either of a byte array in memory (hash) or of a file read in 128 KiB
 * blocks (hashFile, hashByFile). SHA1 and SHA256 use java.security.MessageDigest. SM3 and ECC use
 * DigestUtil or SM3Digest, optionally seeded through addId with public key info given as three
 * Base64 parts (x, y, id) separated by ###. Errors caught during digesting are logged and yield
 * null, and an unhandled algorithm name also returns null.
 */
package cn.org.bjca.client.utils;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.utils.sm3Util.SM3Digest;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class HashUtil {

	public static byte[] hash(String alg,byte[] inData,String pubInfoStr) {
		// The name is upper-cased, so "sha1" matches too. A null alg throws NullPointerException
		// before any try block.
		if("SHA1".equals(alg.toUpperCase())){
			try {
				java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-1");
				md.update(inData);
				byte[] digest = md.digest();
				return digest;
			} catch (Exception e) {
				LoggerUtil.debuglog("hash error!", e);
				LoggerUtil.errorlog("hash error!", e);
			}
			return null;
		}else if("SHA256".equals(alg.toUpperCase())){
			try{
				java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
				md.update(inData);
				byte[] digest = md.digest();
				return digest;
			} catch (Exception e) {
				LoggerUtil.debuglog("hash error!", e);
				LoggerUtil.errorlog("hash error!", e);
			}
			return null;
		} else if("SM3".equals(alg.toUpperCase()) || "ECC".equals(alg.toUpperCase())){
			Base64Util base64U = new Base64Util();
			ArrayList pubInfoList = new ArrayList();
			DigestUtil digestU = new DigestUtil();
			byte[] bHash = null;
			// A 32-byte output buffer, the SM3 digest length, which doFinal fills from offset 0.
			bHash = new byte[32];
			if (pubInfoStr != null) {
				// StringTokenizer treats each '#' as a delimiter and skips empty tokens, so
				// "A###B###C" and "A#B#C" both give three parts. An empty pubInfoStr gives no
				// parts, and get(0) below then throws IndexOutOfBoundsException out of this
				// method.
				StringTokenizer pubInfoSt = new StringTokenizer(pubInfoStr, "###");
				while (pubInfoSt.hasMoreElements()) {
					String pubInfo = pubInfoSt.nextElement().toString();
					byte pubInfoByte[] = base64U.BJS_DecodeBase64(pubInfo);
					pubInfoList.add(pubInfoByte);
				}
				// Only the first three parts are used. BigInteger reads each as big-endian two's
				// complement, so a first byte of 0x80 or more gives a negative value.
				byte[] xByte = (byte[]) pubInfoList.get(0);
				BigInteger xBigInt = new BigInteger(xByte);
				byte[] yByte = (byte[]) pubInfoList.get(1);
				BigInteger yBigInt = new BigInteger(yByte);
				byte[] idByte = (byte[]) pubInfoList.get(2);
				try {
					// The id is added before any data is fed to the digest.
					digestU.addId(xBigInt, yBigInt, idByte);
					digestU.update(inData, 0, inData.length);
					digestU.doFinal(bHash, 0);
					return bHash;
				} catch (Exception e) {
					LoggerUtil.debuglog("Hash error!", e);
					LoggerUtil.errorlog("Hash error!", e);
				}
				return null;
			} else {
				digestU.update(inData, 0, inData.length);
				digestU.doFinal(bHash, 0);
				return bHash;
			}
		}
		return null;
	}
	
	/**
	 * Same digest choices as hash, but the file is streamed and the key info is parsed inside the
	 * try, so a malformed pubInfoStr is logged and returns null. An empty pubInfoStr is treated
	 * like null.
	 */
	public static byte[] hashFile(String alg,String sFilePath,String pubInfoStr) {
		if("SM3".equals(alg.toUpperCase()) || "ECC".equals(alg.toUpperCase())){
			Base64Util base64U = new Base64Util();
			InputStream in = null;
			byte[] bHash = null;
			try {
				bHash = new byte[32];
				DigestUtil digestU = new DigestUtil();
				if (pubInfoStr != null && !"".equals(pubInfoStr)) {
					ArrayList pubInfoList = new ArrayList();
					StringTokenizer pubInfoSt = new StringTokenizer(pubInfoStr, "###");
					while (pubInfoSt.hasMoreElements()) {
						String pubInfo = pubInfoSt.nextElement().toString();
						byte pubInfoByte[] = base64U.BJS_DecodeBase64(pubInfo);
						pubInfoList.add(pubInfoByte);
					}
					byte[] xByte = (byte[]) pubInfoList.get(0);
					BigInteger xBigInt = new BigInteger(xByte);
					byte[] yByte = (byte[]) pubInfoList.get(1);
					BigInteger yBigInt = new BigInteger(yByte);
					byte[] idByte = (byte[]) pubInfoList.get(2);
					digestU.addId(xBigInt, yBigInt, idByte);
				}
				in = new FileInputStream(sFilePath);
				// Only len bytes are fed each time, since a read can return less than the buffer.
				// A 300000-byte file is read as 131072, 131072 and 37856 bytes.
				int blockSize = 131072;
				byte[] inBytes = new byte[blockSize];
				int len = 0;
				while (true) {
					len = in.read(inBytes);
					if (len == -1)
						break;
					digestU.update(inBytes, 0, len);
				}
				digestU.doFinal(bHash, 0);
				return bHash;
			} catch (Exception e) {
				LoggerUtil.debuglog("Hash file error!", e);
				LoggerUtil.errorlog("Hash file error!", e);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception ex) {
					LoggerUtil.debuglog("Close FileInputStream error!", ex);
					LoggerUtil.errorlog("Close FileInputStream error!", ex);
				}
			}
			return null;
		} else if("SHA1".equals(alg) || "SHA256".equals(alg) ) {
			String algorithm = "SHA1".equals(alg) ? "SHA-1" : "SHA-256";
			InputStream in = null;
			try{
				java.security.MessageDigest md = java.security.MessageDigest
						.getInstance(algorithm);
				in = new FileInputStream(sFilePath);
				int blockSize = 131072;
				byte[] inBytes = new byte[blockSize];
				int len = 0;
				while (true) {
					len = in.read(inBytes);
					if (len == -1)
						break;
					md.update(inBytes, 0, len);
				}
				byte[] hashValue = md.digest();
				return hashValue;
			} catch (Exception e) {
				LoggerUtil.debuglog("Hash file error!", e);
				LoggerUtil.errorlog("Hash file error!", e);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception ex) {
					LoggerUtil.debuglog("Close FileInputStream error!", ex);
					LoggerUtil.errorlog("Close FileInputStream error!", ex);
				}
			}
			return null;
		}
		return null;
	}
	
	/**
	 * Same flow as hashFile, but SM3 and ECC use SM3Digest directly instead of DigestUtil.
	 */
	public static byte[] hashByFile(String alg,String sFilePath,String pubInfoStr) {
		if("SM3".equals(alg.toUpperCase()) || "ECC".equals(alg.toUpperCase())){
		    InputStream in = null;
			byte[] bHash = null;
			try {
				bHash = new byte[32];
				SM3Digest digestU = new SM3Digest();
				if (pubInfoStr != null && !"".equals(pubInfoStr)) {
					Base64Util base64U = new Base64Util();
					ArrayList pubInfoList = new ArrayList();
					StringTokenizer pubInfoSt = new StringTokenizer(pubInfoStr, "###");
					while (pubInfoSt.hasMoreElements()) {
						String pubInfo = pubInfoSt.nextElement().toString();
						byte pubInfoByte[] = base64U.BJS_DecodeBase64(pubInfo);
						pubInfoList.add(pubInfoByte);
					}
					byte[] xByte = (byte[]) pubInfoList.get(0);
					BigInteger xBigInt = new BigInteger(xByte);
					byte[] yByte = (byte[]) pubInfoList.get(1);
					BigInteger yBigInt = new BigInteger(yByte);
					byte[] idByte = (byte[]) pubInfoList.get(2);
					digestU.addId(xBigInt, yBigInt, idByte);
				}
				in = new FileInputStream(sFilePath);
				int blockSize = 131072;
				byte[] inBytes = new byte[blockSize];
				int len = 0;
				while (true) {
					len = in.read(inBytes);
					if (len == -1)
						break;
					digestU.update(inBytes, 0, len);
				}
				digestU.doFinal(bHash, 0);
				return bHash;
			} catch (Exception e) {
				LoggerUtil.debuglog("Hash file error!", e);
				LoggerUtil.errorlog("Hash file error!", e);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception ex) {
					LoggerUtil.debuglog("Close FileInputStream error!", ex);
					LoggerUtil.errorlog("Close FileInputStream error!", ex);
				}
			}
			return null;
		} else if("SHA1".equals(alg) || "SHA256".equals(alg) ) {
			String algorithm = "SHA1".equals(alg) ? "SHA-1" : "SHA-256";
			InputStream in = null;
			try{
				java.security.MessageDigest md = java.security.MessageDigest
						.getInstance(algorithm);
				in = new FileInputStream(sFilePath);
				int blockSize = 131072;
				byte[] inBytes = new byte[blockSize];
				int len = 0;
				while (true) {
					len = in.read(inBytes);
					if (len == -1)
						break;
					md.update(inBytes, 0, len);
				}
				byte[] hashValue = md.digest();
				return hashValue;
			} catch (Exception e) {
				LoggerUtil.debuglog("Hash file error!", e);
				LoggerUtil.errorlog("Hash file error!", e);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception ex) {
					LoggerUtil.debuglog("Close FileInputStream error!", ex);
					LoggerUtil.errorlog("Close FileInputStream error!", ex);
				}
			}
			return null;
		}
		return null;
	}
}
