/*
 * Computes message digests over a byte array or an input stream with java.security.MessageDigest.
 * It also builds an X.509 certificate from Base64 text with CertificateFactory. Empty input gives
 * null instead of a digest, and certificate parsing logs any failure and returns null instead of
 * throwing.
 */
package cn.com.talvevo.assp.css.client.util;

import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SecurityUtil {
	private static final JITLog LOGGER = JITLogFactory.getLog(SecurityUtil.class);

	/**
	 * 摘要计算
	 * 
	 * @param _srcData
	 *            待计算摘要的数据
	 * @param _hashAlgId
	 *            摘要算法
	 * @return byte[]
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] doDigest(byte[] _srcData, String _hashAlgId) throws NoSuchAlgorithmException {
		byte[] result = null;

		// A blank algorithm name also gives null, but a non-blank unknown name still throws
		// NoSuchAlgorithmException from getInstance.
		if (null == _srcData || _srcData.length == 0)
			return result;

		if (null == _hashAlgId || _hashAlgId.trim().length() == 0)
			return result;

		MessageDigest mdigest = null;

		mdigest = MessageDigest.getInstance(_hashAlgId);

		result = mdigest.digest(_srcData);

		return result;
	}

	/**
	 * 摘要算法的具体实现
	 * 
	 * @param _srcData
	 *            待摘要数据流
	 * @param _hashAlgId
	 *            摘要算法
	 * @return byte[]
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	public static byte[] doDigest(InputStream _srcData, String _hashAlgId) throws NoSuchAlgorithmException, IOException {
		byte[] rtnbuffer = null;
		if (null == _hashAlgId || _hashAlgId.trim().length() == 0)
			return rtnbuffer;
		byte[] tmpbuffer = null;
		byte[] buffer = null;
		MessageDigest mdigest = null;

		int reallen = 0;
		int readedlen = 0;

		try {

			// Emptiness is judged by available(), the bytes readable without blocking; when it
			// reports 0 the method returns null. Because this return sits inside the try, the
			// finally block still closes the stream.
			if (null == _srcData || _srcData.available() <= 0) {
				return rtnbuffer;
			}

			mdigest = MessageDigest.getInstance(_hashAlgId);

			buffer = new byte[1024];

			// readedlen stays 0, so each read fills the buffer from its start. A short read hashes
			// only the bytes just received, never leftovers from the previous pass. A 2500-byte
			// source is hashed as 1024, 1024 and 452 bytes.
			while ((reallen = _srcData.read(buffer, readedlen, buffer.length)) != -1) {
				if (reallen < buffer.length) {

					if (null != tmpbuffer)
						tmpbuffer = null;

					tmpbuffer = new byte[reallen];
					System.arraycopy(buffer, 0, tmpbuffer, 0, reallen);
					mdigest.update(tmpbuffer);
				} else {
					mdigest.update(buffer);
				}
			}

		} catch (IOException ioe) {

			throw ioe;
		} finally {
			// Runs once the try is entered, including after an early return or
			// NoSuchAlgorithmException, so the caller's stream is closed; a failure to close is
			// ignored.
			if (null != _srcData) {
				try {
					_srcData.close();
				} catch (IOException ioe) {
				}
				_srcData = null;
			}
		}

		rtnbuffer = mdigest.digest();
		if (null != tmpbuffer)
			tmpbuffer = null;

		if (null != buffer)
			buffer = null;

		return rtnbuffer;
	}

	/**
	 * 由证书字符串生成X509证书，失败时返回null
	 * 
	 * @param base64CertStr
	 * @return X509Certificate
	 */
	public static X509Certificate getX509Cert(String base64CertStr) {
		CertificateFactory certfactory = null;
		X509Certificate cert = null;
		byte[] tbyte = null;
		InputStream in = null;

		if (null == base64CertStr || base64CertStr.length() == 0)
			return cert;
		try {
			// A Base64 decode failure or bytes that are not a certificate land in the catch blocks
			// below, which log and fall through to return null.
			tbyte = Base64.decode(base64CertStr.getBytes());

			in = new ByteArrayInputStream(tbyte);

			certfactory = CertificateFactory.getInstance("X.509");
			return (X509Certificate) certfactory.generateCertificate(in);

		} catch (CertificateException ex) {
            LOGGER.error(ex.getMessage(), ex);
		} catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
		}
		return null;

	}
}
